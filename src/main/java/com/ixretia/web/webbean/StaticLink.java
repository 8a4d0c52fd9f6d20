/*
 * Renders a link whose target URL is kept as the inherited value, alongside target frame and
 * window feature settings. Before the inherited initialization runs, the caption can be taken from
 * a label property of the bound object. That label can optionally be converted for display by a
 * data type.
 */
package com.ixretia.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.util.PropertyAccessException;
import com.ixretia.web.util.ReflectionHelper;
import com.ixretia.web.webbean.datatype.DataType;

/**
 * StaticLink is html componenent <b>a</b>(href).
 */
public class StaticLink extends WebBeanValue{

    String targetFrame="";
    String windowFeatures="";

    String propertyLabel;

    public StaticLink(Context context) {
        super(context);
    }

    public String getTargetUrl() {
        return getValue();
    }

    public void setTargetUrl(String targetUrl) {
        setValue(targetUrl);
    }

    public String getTargetFrame() {
        return targetFrame;
    }

    public void setTargetFrame(String targetFrame) {
        this.targetFrame = targetFrame;
    }

    public String getWindowFeatures() {
        return windowFeatures;
    }

    public void setWindowFeatures(String windowFeatures) {
        this.windowFeatures = windowFeatures;
    }


    public String getPropertyLabel() {
        return propertyLabel;
    }

    public void setPropertyLabel(String propertyLabel) {
        this.propertyLabel = propertyLabel;
    }

    /**
     * Initialize link label from propertyLabel property.
     */
    protected void initializeBean(Context context,Object propertyObject) throws InitializationException{
        if (propertyLabel!=null){
            ReflectionHelper reflectionHelper=context.getReflectionHelper();
            Object objValue=null;
            try{
                objValue =reflectionHelper.readPropertyObject(propertyObject, propertyLabel);
                // Without a data type, the raw property value is used, and its toString becomes
                // the caption.
                if (propertyLabelDataType!=null){
                    objValue=propertyLabelDataType.objectToWeb( objValue);
                }
            }catch (PropertyAccessException ex){
                throw new InitializationException(ex.toString(),ex);
            }
            // The configured caption is kept when the object or the read label is null, so a fixed
            // caption acts as a fallback.
            if (propertyObject!=null && objValue!=null) this.setCaption(objValue.toString());
        }
        // Called last, so the caption is already in place when the inherited initialization runs
        // for the same object.
        super.initializeBean(context,propertyObject);
    }


    public Object getPropertyLabelDataType() {
        return propertyLabelDataType;
    }

    public void setPropertyLabelDataType(DataType newPropertyLabelDataType) {
        propertyLabelDataType = newPropertyLabelDataType;
    }

    private DataType propertyLabelDataType;

}
