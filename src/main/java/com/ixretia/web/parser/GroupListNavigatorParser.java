/*
 * Applies a page change to the navigator's group list when the request's action parameter names
 * this navigator, and then parses the children.
 */
package com.ixretia.web.parser;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.GroupListNavigator;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBean;

public class GroupListNavigatorParser extends DefaultParser implements Parser {
	public void parse(WebBean webbean, Context context) throws ParseException
	{
		GroupListNavigator nav = (GroupListNavigator)webbean;
		
		String myaction=null;
		try {
			myaction = "NAVIGATE_"+nav.getGroupList().getId();
		} catch (InitializationException e) {
			throw new ParseException(""+e, e);
		}
		
		String action = context.getParams().getParameter("action");

		// Only an action built as NAVIGATE_ plus the group list id matches, so a list with id
		// orders needs NAVIGATE_orders.
		if(action!=null && myaction.equals(action)) {
			// On a match the PAGE parameter must hold an integer, or parseInt throws
			// NumberFormatException.
			int page = Integer.parseInt(context.getParams().getParameter("PAGE"));
			nav.getGroupList().setCurrentPage(page);
			nav.getGroupList().saveState();
		}

		super.parse(webbean, context);
	}
}
