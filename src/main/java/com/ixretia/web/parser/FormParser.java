package com.ixretia.web.parser;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.Form;
import com.ixretia.web.webbean.WebBean;

public class FormParser extends DefaultParser implements Parser {
	public void parse(WebBean webbean, Context context) throws ParseException
	{
		Form form = (Form)webbean;
		//parse children
		super.parse(webbean, context);
	}
}
