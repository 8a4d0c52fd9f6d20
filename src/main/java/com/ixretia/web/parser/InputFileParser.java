/*
 * Sets the file uploaded under the bean's id on an InputFile bean when the context carries a
 * multipart request.
 */
package com.ixretia.web.parser;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.InputFile;
import com.ixretia.web.webbean.WebBean;

import java.io.File;

public class InputFileParser extends DefaultParser implements Parser {
	public void parse(WebBean webbean, Context context) throws ParseException
	{
		InputFile field = (InputFile)webbean;

		// Without a multipart request the bean's file is left as it is. This parser does not call
		// super.parse, so child beans are not parsed here.
		if(context.getMrequest()!=null) {
			try {
				File file = context.getMrequest().getFile(field.getId());
				field.setFile(file);
			} catch (InitializationException e) {
				throw new ParseException(e.toString(), e);
			}
		}
	}
}
