// Stand-in for the maker's unchecked wrapper exception (org.garnetor.util), which no registry serves.
package org.garnetor.util;

public class RuntimeWrappedException extends RuntimeException {

    public RuntimeWrappedException(String message) {
        super(message);
    }

    public RuntimeWrappedException(Throwable cause) {
        super(cause);
    }

    public RuntimeWrappedException(String message, Throwable cause) {
        super(message, cause);
    }
}
