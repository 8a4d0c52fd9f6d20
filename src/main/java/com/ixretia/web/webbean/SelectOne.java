package com.ixretia.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.util.PropertyAccessException;
import com.ixretia.web.util.ReflectionHelper;

/**
 * SelectOne is html componenent <b>select</b>.
 */
public class SelectOne extends WebBeanValue {

    //This is array od labels for select options see labelsPropertyName.
    String[] labels;
    //This is array od values for select options see valuesPropertyName.
    String[] values;
    //Default value for select box. It is value of selected value when page is rendered.
    String defaultValue;

    String valuesPropertyName;
    String labelsPropertyName;


    public SelectOne(Context context) {
        super(context);
        setParseAble(true);
    }

    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] newLabels) {
        this.labels = newLabels;
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] newValues) {
        this.values = newValues;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String newDefaultValue) {
        this.defaultValue = newDefaultValue;
    }


    /**
     * Returns name of the property of propertyObject whose value
     * (single object or Object[]) is used as values for select box.
     */
    public String getValuesPropertyName() {
        return valuesPropertyName;
    }
    /**
     * Sets name of the property of propertyObject whose value
     * (single object or Object[]) is used as values for select box.
     */
    public void setValuesPropertyName(String valuesPropertyName) {
        this.valuesPropertyName = valuesPropertyName;
    }
    /**
     * Returns name of the property of propertyObject whose value
     * (single object or Object[]) is used as labels for select box.
     */
    public String getLabelsPropertyName() {
        return labelsPropertyName;
    }
    /**
     * Sets name of the property of propertyObject whose value
     * (single object or Object[]) is used as labels for select box.
     */
    public void setLabelsPropertyName(String labelsPropertyName) {
        this.labelsPropertyName = labelsPropertyName;
    }

    /**
     * Initializes <b>value</b> , <b>values</b> and <b>labels</b>
     * from <b>propertyObject</b>.
     * This method can be overrided in subclass
     * for special behaviour of WebBean.
     */
    void initValueFromObject(Object propertyObject) throws InitializationException{
        // The superclass reads the selected value first. Options and labels are read afterwards
        // from their own properties.
        super.initValueFromObject(propertyObject);
        initPropertyValues(propertyObject);
        initPropertyLabels(propertyObject);
    }

    void initPropertyValues(Object propertyObject) throws InitializationException{
        // Without valuesPropertyName, values stay as set through setValues.
        if (valuesPropertyName==null) return;
        ReflectionHelper reflectionHelper=getContext().getReflectionHelper();
        Object propertyValues=null;
        if (propertyObject!=null){
            try{
                propertyValues=reflectionHelper.readPropertyObject(propertyObject,valuesPropertyName);
            }catch (PropertyAccessException ex){
                throw new InitializationException(ex.toString(), ex);
            }
        }
        if (propertyValues!=null){
            // Each array element is converted with toString, e.g. Integer[]{1,2} gives {"1","2"}.
            // A single non-array value gives a one-element array, e.g. "a" gives {"a"}.
            if (propertyValues instanceof Object[]){
                Object[] objectValues=(Object[])propertyValues;
                values=new String[objectValues.length];
                for (int idx=0;idx< objectValues.length;idx++){
                    values[idx]=objectValues[idx].toString();
                }
            }else{
                values=new String[1];
                values[0]=propertyValues.toString();
            }
        }
    }

    void initPropertyLabels(Object propertyObject) throws InitializationException{
        // Labels are built independently of values. Their lengths are not compared.
        if (labelsPropertyName==null) return;
        ReflectionHelper reflectionHelper=getContext().getReflectionHelper();
        Object propertyLabels=null;
        if (propertyObject!=null){
            try{
                propertyLabels=reflectionHelper.readPropertyObject(propertyObject,labelsPropertyName);
            }catch (PropertyAccessException ex){
                throw new InitializationException(ex.toString(), ex);
            }
        }
        if (propertyLabels!=null){
            if (propertyLabels instanceof Object[]){
                Object[] objectLabels=(Object[])propertyLabels;
                labels=new String[objectLabels.length];
                for (int idx=0;idx< objectLabels.length;idx++){
                    labels[idx]=objectLabels[idx].toString();
                }
            }else{
                labels=new String[1];
                labels[0]=propertyLabels.toString();
            }
        }
    }

}
