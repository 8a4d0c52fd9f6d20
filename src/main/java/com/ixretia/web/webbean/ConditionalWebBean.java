/*
 * A web bean that renders one of two sub-beans depending on a Boolean property of its property
 * object. On each initialization it drops its children, reads conditionProperty through the
 * context's reflection helper and adds trueWebBean for TRUE or falseWebBean for FALSE. If the
 * property is unset, unreadable, null or not a Boolean, no child is added. Cloning gives the copy
 * its own clones of both branches.
 */
package com.ixretia.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.util.PropertyAccessException;

public class ConditionalWebBean extends WebBeanImpl {

    private String conditionProperty = null;

    private WebBean trueWebBean = null;

    private WebBean falseWebBean = null;

    public ConditionalWebBean(Context context) {
        super(context);
    }

    /**
     * initialize this bean and all sub-beans with given object
     * @param context
     * @param obj
     * @throws InitializationException
     */
    protected void initializeBean(Context context, Object obj) throws InitializationException {
        // Without an argument the previously set property object is reused.
        if (obj == null) {
            obj = getPropertyObject();
        }
        setPropertyObject(obj);
        // Clearing first keeps a branch chosen by an earlier initialization from staying when the
        // condition changes.
        childList.clear();

        if (conditionProperty != null){
            Object condition = null;
            // A failed read is ignored and leaves condition null, so no branch is shown.
            try {
                condition = context.getReflectionHelper().readPropertyObject(obj, conditionProperty);
            } catch (PropertyAccessException e) {
            }
            // Only a real Boolean picks a branch; the string "true", for example, selects nothing.
            if (condition != null && condition instanceof Boolean) {
                if (((Boolean)condition).booleanValue() == true) {
                    if (trueWebBean != null)
                        addWebBean(trueWebBean);
                } else if (falseWebBean != null) {
                    addWebBean(falseWebBean);
                }
            }
        }

        // The chosen branch, added as the only child just above, is initialized here with the
        // same object.
        initializeChildrens(context, obj);
    }

    public String getConditionProperty() {
        return conditionProperty;
    }

    public void setConditionProperty(String conditionProperty) {
        this.conditionProperty = conditionProperty;
    }

    public WebBean getTrueWebBean() {
        return trueWebBean;
    }

    public void setTrueWebBean(WebBean trueWebBean) {
        this.trueWebBean = trueWebBean;
    }

    public WebBean getFalseWebBean() {
        return falseWebBean;
    }

    public void setFalseWebBean(WebBean falseWebBean) {
        this.falseWebBean = falseWebBean;
    }

   public Object clone() throws CloneNotSupportedException {
       // The branches are replaced with clones, so initializing the copy does not touch this
       // bean's branch objects.
       ConditionalWebBean cloned = (ConditionalWebBean)super.clone();

       if (falseWebBean != null) {
           cloned.setFalseWebBean((WebBean) falseWebBean.clone());
       }
       if (trueWebBean != null){
           cloned.setTrueWebBean((WebBean) trueWebBean.clone());
       }

       return cloned;
    }

}
