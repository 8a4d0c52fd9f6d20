package com.ixretia.web.parser;

import com.ixretia.web.Context;
import com.ixretia.web.util.PropertyAccessException;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.SelectMany;
import com.ixretia.web.webbean.WebBean;

public class SelectManyParser extends DefaultParser implements Parser {
	public void parse(WebBean webbean, Context context) throws ParseException
	{
		SelectMany field = (SelectMany)webbean;
		Object obj = field.getPropertyObject();
		String property = field.getPropertyName();

		String parameterName=null;
		try {
			parameterName=field.getId();
		} catch (InitializationException e) {
			throw new ParseException(""+e, e);
		}

		if(parameterName==null)
			return;
			
		//we obtain data from web
		// TODO: cast to String[] or String on parmeters may fail
		Object webValue = context.getParams().getParameterAsObject(parameterName);

		String[] values=null;
		if(webValue instanceof String) {
			values=new String[1];
			values[0]=(String)webValue;
		} else
			if(webValue instanceof String[])
				values=(String[])webValue;
			else {
				//TODO: throw some exception
				values=new String[0];
			}

		//store value into the bean
		if(property != null) {
			try {
				//save it to bean
				context.getReflectionHelper().setObjectProperty(obj, property, values);
			} catch (PropertyAccessException e) {
				throw new ParseException(e+" -- "+"Field '"+field.getName()+"' can not be saved. Value '"+webValue+"' is invalid.", e);
			}

		} else {
			// we have no property to save to, we enforce this value to object in webbean
			if (values!=null) {
				field.setValue(values);
			}
		}

		super.parse(webbean, context);
	}
}
