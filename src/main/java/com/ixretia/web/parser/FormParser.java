/*
 * Parses a form only by delegating to DefaultParser, so each child bean parses itself in list
 * order.
 */
package com.ixretia.web.parser;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.WebBean;

public class FormParser extends DefaultParser implements Parser {
	public void parse(WebBean webbean, Context context) throws ParseException
	{
		//parse children
		super.parse(webbean, context);
	}
}
