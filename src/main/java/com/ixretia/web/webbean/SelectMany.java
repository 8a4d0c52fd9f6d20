/*
 * Holds a multi-selection value as a String array, together with the option values and labels.
 * During initialization the selection is read from the bound property of the given object, or from
 * the object itself when no property name is set. The result must be a String array. The object is
 * then stored, and the children are initialized with it.
 */
package com.ixretia.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.util.PropertyAccessException;
import com.ixretia.web.util.ReflectionHelper;

/**
 * SelectMany is html componenent <b>select</b>.
 */
public class SelectMany extends WebBeanImpl implements Cloneable {

    /**
     * Keeps its previous contents when the resolved property is null, because initValueFromObject
     * assigns it only for a non-null result.
     */
    private String[] value;
    private boolean required;

    private String[] itemValues;
    private String[] itemLabels;


    public SelectMany(Context context) {
        super(context);
        setParseAble(true);
    }

    public String[] getValue() {
        return value;
    }

    public void setValue(String[] newValue) {
        this.value = newValue;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean newRequired) {
        this.required = newRequired;
    }

    /**
     * Initializes <b>value</b> from <b>propertyObject</b>.
     * This method can be overrided in subclass
     * for special behaviour of WebBean.
     */
    void initValueFromObject(Object propertyObject) throws InitializationException{
        // With no property name, the object itself is the selection; for example, passing a
        // String[] directly makes it the value.
        Object propVal=propertyObject;
        if (getPropertyName()!=null && propVal!=null){
            ReflectionHelper reflectionHelper=getContext().getReflectionHelper();
            try{
                propVal=reflectionHelper.readPropertyObject(propVal,getPropertyName());
            }catch (PropertyAccessException ex) {
                throw new InitializationException("PropertyAccessException ",ex);
            }
        }
        if (propVal!=null){
            String[] propValInStringFormat=null;
            try{
                // The cast, not a type check, enforces the String[] rule: an Integer[] or a single
                // String fails here and is rethrown as InitializationException.
                propValInStringFormat=(String[])propVal;
            }catch (ClassCastException ex){
                throw new InitializationException("Can't initialize SelectMany webbean, property object is not String array.",ex);
            }
            setValue(propValInStringFormat);
        }
    }

    /**
     * Method initializes class variables
     */
    protected void initializeBean(Context context, Object propertyObject)
        throws InitializationException {
        // The value is read before the object is stored, so a failed read throws before
        // setPropertyObject runs.
        initValueFromObject(propertyObject);
        setPropertyObject(propertyObject);
        initializeChildrens(context, propertyObject);
    }


    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

     /**
      * For debug and testing purposes
      */
    public String toString(){
        StringBuffer buff=new StringBuffer();
        buff.append(super.toString());
        buff.append(" val:");
        // Only the array length is printed, not the contents; a null value adds nothing after "
        // val:".
        if (value!=null){
          buff.append("String[");
          buff.append(value.length);
          buff.append("]");
        }
        return buff.toString();
    }


    public String[] getItemLabels() {
        return itemLabels;
    }

    public void setItemLabels(String[] newLabels) {
        this.itemLabels = newLabels;
    }

    public String[] getItemValues() {
        return itemValues;
    }

    public void setItemValues(String[] newValues) {
        this.itemValues = newValues;
    }

}
