/*
 * Base parser that passes parsing down the webbean tree by calling each child's own parse(context)
 * in list order. Subclasses handle their own bean and then call super.parse.
 */
package com.ixretia.web.parser;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.WebBean;

import java.util.Iterator;
import java.util.List;

public class DefaultParser implements Parser {
	public void parse(WebBean webbean, Context context) throws ParseException
	{
		parseChildren(webbean,  context);
	}

	private void parseChildren(WebBean webbean, Context context) throws ParseException
	{
		List children = webbean.getChildList();
		// A null child list counts as having no children.
		if(children!=null) {
			for(Iterator i=children.iterator();i.hasNext();) {
				WebBean bean = (WebBean)i.next();
				bean.parse(context);
			}
		}
	}
}
