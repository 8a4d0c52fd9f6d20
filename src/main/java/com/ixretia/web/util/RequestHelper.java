package com.ixretia.web.util;

import java.io.UnsupportedEncodingException;

/**
 * Recodes request values to UTF-8.
 */
public class RequestHelper {
  
  
  /**
   * Recode string to utf-8 from defaultEncoding encoding.
   * @param value string to change encoding of.
   * @param defaultEncoding name of expected input code set. If not provided, ISO-8859-1 is assumed.
   * @return utf-8 recoded input
   */
  public static String changeEncoding(String value, String defaultEncoding) {
  
    if (defaultEncoding == null) {
      defaultEncoding = "ISO-8859-1";
    }
    
    if (value != null) {
      try {
        value = new String(value.getBytes(defaultEncoding), "UTF-8");
      } catch (UnsupportedEncodingException e) {
      }
    }
    return value;
  }
  
  /**
   * Recode string array to utf-8 from defaultEncoding. See {@link RequestHelper#changeEncoding}
   * @param values values to recode
   * @param defaultEncoding name of expected input code set
   * @return values in utf-8
   */
  public static String[] changeEncoding(String[] values, String defaultEncoding) {
  
    if (defaultEncoding == null) {
      defaultEncoding = "ISO-8859-1";
    }
    
    if (values != null) {
      try {
        for (int j = 0; j < values.length; j++) {
          if (values[j] != null) {
            values[j] = new String(values[j].getBytes(defaultEncoding), "UTF-8");
          }
        }
      } catch (UnsupportedEncodingException e) {
      }
    }
    return values;
  }


}
