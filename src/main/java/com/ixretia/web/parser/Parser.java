/*
 * Contract for reading a request's values into one webbean using the current Context.
 */
package com.ixretia.web.parser;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.WebBean;

public interface Parser {

	public void parse(WebBean webbean, Context context) throws ParseException;
}
