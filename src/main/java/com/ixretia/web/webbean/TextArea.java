package com.ixretia.web.webbean;

import com.ixretia.web.Context;

/**
 * Area is html componenent <b>textarea</b>.
 */
public class TextArea extends WebBeanValue {

    public TextArea(Context context) {
        super(context);
        // Marked parseable like the other input components in this package.
        setParseAble(true);
    }

}
