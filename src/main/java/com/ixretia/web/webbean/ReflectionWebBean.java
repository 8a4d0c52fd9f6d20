package com.ixretia.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.datatype.TypeBoolean;
import com.ixretia.web.webbean.datatype.TypeInteger;
import com.ixretia.web.webbean.datatype.TypeLong;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;

/**
 * Container that provides all properties of object given from
 * propertyObject via reflection.
 * Default stop class for introspection process is java.lang.Object.
 */
public class ReflectionWebBean extends Group{

    /**
     * Class for stop generation of webbeans via introspection process.
     */
    protected Class stopClass;
    
    protected boolean readOnly=false;
    
    public ReflectionWebBean(Context context) {
        super(context);
        // With Object as the stop class, Object's own bean properties are left out of
        // introspection, such as "class" from getClass().
        this.stopClass=Object.class;
    }

    /**
     * Scans propertyObject and generates corresponding
     * childWebBeans based on reflection.
     */
    protected void initializeBean(Context context, Object propertyObject)
        throws InitializationException {
        // Children are cleared first so that initializing again rebuilds the tree instead of
        // appending duplicates.
        childList.clear();
        initializePropertyObject(context, propertyObject);
        // Properties are scanned on the object stored by initializePropertyObject, not on the
        // argument. When it is null the bean stays without children.
        propertyObject=getPropertyObject();
        if (propertyObject == null) return;
        try {
            generateWebBeans(this,propertyObject.getClass(),propertyObject,"");
        } catch (IntrospectionException e) {
            throw new InitializationException("Can't initialize ReflectionWebBean. ",e);
        }
    }

    /**
     * Generates WebBeans based on introspection.
     */
    protected void generateWebBeans(WebBean aggregatedWebBean,Class clazz,Object propertyObject,String parentPropertyPrefix)
        throws IntrospectionException, InitializationException {
        // Properties declared in stopClass and its superclasses are excluded. An
        // IntrospectionException from here is rethrown by initializeBean as
        // InitializationException.
        PropertyDescriptor[] propDescriptors = Introspector.getBeanInfo(clazz,stopClass).getPropertyDescriptors();
        for (int i=0;i<propDescriptors.length;i++){
            PropertyDescriptor prop=propDescriptors[i];
            Class type = prop.getPropertyType();
            generateWebBean(aggregatedWebBean,prop.getName(),type,propertyObject,parentPropertyPrefix);
        }
    }

    /**
     * Generate WebBean based on type of property.
     * Supports String,Integer,int,Long,long,Boolean,boolean,nested arrays and nested fields.
     * Uses WebBeanValue for base datatypes,SelectOne for boolean types and
     * generates recursively properties for nested arrays and nested objects.
     */
    protected void generateWebBean(WebBean aggregatedWebBean,String name,Class type,Object propertyObject,
                                   String parentPropertyPrefix)
        throws IntrospectionException, InitializationException {
        // Base types are checked first and arrays next. Any other type is treated as a nested
        // object and scanned recursively.
        if (type.equals(String.class)){
            WebBeanValue webBean=null;
            if (this.readOnly){
                webBean=new WebBeanValue(context);
            }else{
                webBean=new Input(context);
            }
            webBean.setName(name);
            webBean.setCaption(name);
            // The property path is the prefix plus the name, e.g. prefix "[2]." and name "title"
            // give "[2].title".
            webBean.setPropertyName(parentPropertyPrefix+name);
            aggregatedWebBean.addWebBean(webBean);
            webBean.initialize(context,propertyObject);
            return;
        }
        if (type.equals(Integer.class) || type.equals(int.class)){
            WebBeanValue webBean=null;
            if (this.readOnly){
                webBean=new WebBeanValue(context);
            }else{
                webBean=new Input(context);
            }
            webBean.setName(name);
            webBean.setCaption(name);
            webBean.setDataType(new TypeInteger());
            webBean.setPropertyName(parentPropertyPrefix+name);
            aggregatedWebBean.addWebBean(webBean);
            webBean.initialize(context,propertyObject);
            return;
        }
        if (type.equals(Long.class) || type.equals(long.class)){
            WebBeanValue webBean=null;
            if (this.readOnly){
                webBean=new WebBeanValue(context);
            }else{
                webBean=new Input(context);
            }
            webBean.setName(name);
            webBean.setCaption(name);
            webBean.setDataType(new TypeLong());
            webBean.setPropertyName(parentPropertyPrefix+name);
            aggregatedWebBean.addWebBean(webBean);
            webBean.initialize(context,propertyObject);
            return;
        }
        if (type.equals(Boolean.class) || type.equals(boolean.class)){
            WebBeanValue webBean=null;
            if (this.readOnly){
                webBean=new WebBeanValue(context);
            }else{
                // In edit mode a boolean is shown as a select with the single option value "true".
                webBean=new SelectOne(context);
                String[] values={"true"};
                ((SelectOne)webBean).setValues(values);
            }
            webBean.setName(name);
            webBean.setCaption(name);
            webBean.setPropertyName(parentPropertyPrefix+name);
            webBean.setDataType(new TypeBoolean());
            aggregatedWebBean.addWebBean(webBean);
            webBean.initialize(context,propertyObject);
            return;
        }
        if (type.isArray()){
            Group propertyGroup=new Group(context);
            propertyGroup.setName(name);
            propertyGroup.setPropertyName(parentPropertyPrefix+name);
            aggregatedWebBean.addWebBean(propertyGroup);
            propertyGroup.initialize(context,propertyObject);
            Object array=propertyGroup.getPropertyObject();
            int length=(array==null)?0:Array.getLength(array);
            Class arrayType=null;
            // The element type comes from the runtime class of the first element. For an empty
            // or null array it stays null, isBaseType returns false, and no children are made.
            if (length>0){
                arrayType=Array.get(array,0).getClass();
            }
            if (isBaseType(arrayType)){
                for (int idx=0;idx<length;idx++){
                    // Base-type elements become children named "[0]", "[1]", and so on. They are
                    // read directly from the array with an empty prefix.
                    generateWebBean(propertyGroup,"["+idx+"]",arrayType,array,"");
                }
            }else{
                for (int idx=0;idx<length;idx++){
                    // Each bean element's properties are added to the same group, told apart only
                    // by the "[idx]." prefix and resolved against the array.
                    generateWebBeans(propertyGroup,arrayType,array,"["+idx+"].");
                }
            }
        }else{
            Group propertyGroup=new Group(context);
            propertyGroup.setName(name);
            propertyGroup.setPropertyName(parentPropertyPrefix+name);
            aggregatedWebBean.addWebBean(propertyGroup);
            propertyGroup.initialize(context,propertyObject);
            // A nested object's properties are resolved against that object, so no prefix is
            // needed. A null object leaves the group empty.
            if (propertyGroup.getPropertyObject()!=null){
                generateWebBeans(propertyGroup,propertyGroup.getPropertyObject().getClass(),
                                 propertyGroup.getPropertyObject(),"");
            }
        }
    }

    /**
     * Method returns true, if type class is base type(String,Integer,Long,Boolean or their primitives)
     */
    protected boolean isBaseType(Class type){
        // A null type counts as not base, which the array branch relies on for empty arrays.
        if (type==null) return false;
        if (type.equals(String.class)) return true;
        if (type.equals(Integer.class) || type.equals(int.class)){
            return true;
        }
        if (type.equals(Long.class) || type.equals(long.class)){
            return true;
        }
        if (type.equals(Boolean.class) || type.equals(boolean.class)){
            return true;
        }
        return false;
    }

    /**
     * Returns stop class for introspection process
     */
    public Class getStopClass() {
        return stopClass;
    }

    /**
     * Sets stop class for introspection process.
     */
    public void setStopClass(Class stopClass) {
        // The same stop class is used at every nesting level, including nested objects and array
        // elements.
        this.stopClass = stopClass;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
