package com.ixretia.web.parser;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.TabbedBox;
import com.ixretia.web.webbean.WebBean;

public class TabbedBoxParser extends DefaultParser implements Parser {
	public void parse(WebBean webbean, Context context) throws ParseException {
		
		TabbedBox tabbox = (TabbedBox) webbean;
		
		Context.Params request = context.getParams();
		
		// obtain current tabbox tap 
		String newTab = request.getParameter(tabbox.getName() + ".activeTab");
		
		// if there is newly selected tab witch should be active, 
		if(newTab != null){
			// save it as active tab
			tabbox.setActiveTab(newTab);
	
			// and save tabbox state
			tabbox.saveState();
		}
		
		// continue with children
		super.parse(webbean, context);
	}

}
