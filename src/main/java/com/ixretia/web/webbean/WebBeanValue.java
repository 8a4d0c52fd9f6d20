package com.ixretia.web.webbean;

import com.garnetor.debug.Category;
import com.ixretia.web.Context;
import com.ixretia.web.util.PropertyAccessException;

/**
 * WebBeanValue has simple string value.
 */
public class WebBeanValue extends WebBeanImpl implements Cloneable {

   protected static Category cat =
      Category.getCategory(WebBeanValue.class.getName());

   /**
    * Current value of Webwean
    */
   String value;

   String saveStatus;

   /**
    * Is true if this WebBeanValue must be filled by user
    */
   boolean required;

   public boolean disabled = false;

   public WebBeanValue(Context context) {
      super(context);
   }

   public String getValue() {
      return value;
   }

   public void setValue(String newValue) {
      value = newValue;
   }

   public boolean isRequired() {
      return required;
   }

   public void setRequired(boolean newRequired) {
      required = newRequired;
   }

   /**
    	If propertyName is set, try to read value via propertyName from given object and write value 
    	from read object to this bean's value.
    */
   void initValueFromObject(Object object) throws InitializationException {

      // Without a propertyName, the current value is kept.
      if (getPropertyName() == null)
         return;

      Object o = null;

      // A failed property read is ignored, and the data type then builds the value from null.
      if (object != null) {
         try {
            o =
               getContext().getReflectionHelper().readPropertyObject(
                  object,
                  getPropertyName());
         } catch (PropertyAccessException e) {
         }
      }

      String value = getDataType().objectToWeb(o);

      setValue(value);
   }
   //--------------------------------------------

   /**
    * @return the saveStatus
    */
   public String getSaveStatus() {
      return saveStatus;
   }

   /**
    * @param saveStatus the saveStatus to set
    */
   public void setSaveStatus(String saveStatus) {
      this.saveStatus = saveStatus;
   }

   //--------------------------------------------
   protected void initializeBean(Context context, Object object)
      throws InitializationException {

      // check if top level result is assigned and in case we don't get
      // one, get it from scratch now
      if (object == null)
         object = getPropertyObject();
      // A null object falls back to the stored property object. propertyName selects only this
      // bean's value, and the children receive the whole object.
      setPropertyObject(object);

      initValueFromObject(object);
      initializeChildrens(context, object);
   }
   //--------------------------------------------

   public Object clone() throws CloneNotSupportedException {

      return super.clone();
   }
   //--------------------------------------------

   public String toString() {
      StringBuffer buff = new StringBuffer();
      buff.append(super.toString());
      buff.append(" val:");
      // Values over 10 characters are cut to their first 9 plus '...'. For example, 'abcdefghijk'
      // prints as 'abcdefghi...'.
      if ((value != null) && (value.length() > 10)) {
         buff.append(value.substring(0, 9));
         buff.append("...");
      } else
         buff.append(value);
      return buff.toString();
   }

}
