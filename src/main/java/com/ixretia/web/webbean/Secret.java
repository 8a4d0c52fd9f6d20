package com.ixretia.web.webbean;

import com.ixretia.web.Context;

/**
 * Secret is html componenent <b>input type='password' </b>.
 */
public class Secret extends WebBeanValue {


    public Secret(Context context) {
        super(context);
        // Marked parseable like the other input components in this package.
        setParseAble(true);
    }

}
