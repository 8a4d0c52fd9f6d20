package com.ixretia.web.parser;

import com.ixretia.web.Context;
import com.ixretia.web.util.PropertyAccessException;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBean;
import com.ixretia.web.webbean.WebBeanValue;
import com.ixretia.web.webbean.datatype.DataType;

public class DefaultFormFieldParser extends DefaultParser implements Parser {
	public void parse(WebBean webbean, Context context) throws ParseException
	{
		WebBeanValue field = (WebBeanValue)webbean;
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
			
		//this parameter is value in the UI
		String webValue = context.getParams().getParameter(parameterName);
		DataType dataType = field.getDataType();
		
		//this is value converted from the web
		Object parObj=null;
		
		Object oldVal=null;
		try {
			//we obtain data from web
			parObj = dataType.webToObject(webValue); 
		} catch(NullPointerException npe) {
			return;
		} catch(Exception e) {
			throw new ParseException("Field '"+field.getName()+"' can not be saved. Value '"+webValue+"' is invalid.", e);
		}

		try {
			//this value is from bean
			oldVal = dataType.webToObject(field.getValue());
		} catch (NullPointerException npe) {
		}
		
		//set changed property
		field.setChanged(
				parObj!=null?!parObj.equals(oldVal):(oldVal!=null?!oldVal.equals(parObj):false));

		//store value into the bean
		if(property != null) {
			try {
				field.setSaveStatus("SAVED");
				//save it to bean
				context.getReflectionHelper().setObjectProperty(obj, property, parObj);
			} catch (PropertyAccessException e) {
				field.setSaveStatus("ERROR");
				throw new ParseException(e+" -- "+"Field '"+field.getName()+"' can not be saved. Value '"+webValue+"' is invalid.", e);
			}

		} else {
			// we have no property to save to, we enforce this value to object in webbean
			if (field.isChanged()) {
				field.setValue(field.getDataType().objectToWeb(parObj));
			}
		}

		super.parse(webbean, context);
	}
}
