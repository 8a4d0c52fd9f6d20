package com.ixretia.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.util.PropertyComparator;
import com.ixretia.web.webbean.datatype.DataType;

import java.util.Collections;
import java.util.Iterator;

/**
 * GroupList whose bean list is sorted by a selected property.
 * For every pattern webbean a sort control is generated, that lets
 * the client resort the list by that property in ascending
 * or descending order.
 */
public class SortedGroupList extends GroupList {


    /**
     * Default sorting property.
     */
    private String defaultSortingField;

    /**
     * Used as sortField parameter that can be passed by client request
     * to resort value of SortedGroupList bean item.
     */
    private String sortingField;
    /**
     * One of PropertyComparator.SORT_ORDER_ASCENDING or
     * PropertyComparator.SORT_ORDER_DESCENDING
     */
    private int sortOrder = PropertyComparator.SORT_ORDER_ASCENDING;

    public SortedGroupList(Context context) {
        super(context);
    }

    /**
     * In sortBeanList method bean list is sorted based on state
     * of column sorting.
     */
     protected void sortBeanList() {
         // The first pattern bean matching sortingField decides the sort property and data type.
         // Controls match by propertyLabel, other beans by propertyName.
         boolean ok=false;
         WebBean paternWebBean=null;
         DataType dataType=null;
        for (Iterator i=this.paternWebBeans.iterator();i.hasNext();){
            paternWebBean=(WebBean) i.next();
            if (paternWebBean instanceof Control){
                // When sortingField is null, the first pattern bean matches and its property
                // becomes the sorting field.
                if (sortingField!=null && !sortingField.equals(((Control)paternWebBean).getPropertyLabel())) continue;
                sortingField=((Control)paternWebBean).getPropertyLabel();
                dataType=((Control)paternWebBean).getPropertyLabelDataType();
                ok=true;
                break;
            }else{
                if (sortingField!=null && !sortingField.equals(paternWebBean.getPropertyName())) continue;
                sortingField=paternWebBean.getPropertyName();
                dataType=paternWebBean.getDataType();
                ok=true;
                break;
            }

        }
        // If no pattern bean matches sortingField, the bean list keeps its current order.
        if (ok){
            Collections.sort(this.beanList, new PropertyComparator(sortingField,sortOrder,dataType));
        }
    }


    /**
     * Initializes and sorts the bean list and creates
     * sort controls for the pattern webbeans.
     */
    protected void initializeBean(Context context,Object propertyObject) throws InitializationException{
        this.context=context;
        // State is loaded before sorting, because sortBeanList depends on sortingField and
        // sortOrder.
        loadState();
        initializePropertyObject(context,propertyObject);
        GroupListNavigator.navigate(this,context);
        this.initBeanList();
        // Sorting happens after the bean list is built and before the pattern is initialized.
        this.sortBeanList();
        this.initializePatern();


        //first group with sort controls
        Group group=new Group(context);
        group.setName("sortingControlsGroup");
        addWebBean(group);

        for (Iterator iPatternBeans=this.paternWebBeans.iterator();iPatternBeans.hasNext();) {
            Group groupControl=new Group(context);
            groupControl.setName("controlGroup");
            group.addWebBean(groupControl);
            WebBean b=(WebBean) iPatternBeans.next();
            String property=null;
            if (b instanceof Control){
                property=((Control)b).getPropertyLabel();
            }else {
                property=b.getPropertyName();
            }
            //this part generates controls to sort pages
            if (property!=null){
                Control control=new Control(context);
                control.setActionName(ACTION_SORT_GROUPLIST+getName());
                control.addParameter("propertyName",property);
                control.setLabel(b.getCaption());
                control.setName("sortLink");
                groupControl.addWebBean(control);
                // The link toggles the order: the current column sorted ascending links to
                // descending, and every other case links to ascending.
                if (property.equals(getSortingField()) && getSortOrder()==PropertyComparator.SORT_ORDER_ASCENDING ){
                    control.addParameter("sortOrder",new Integer(PropertyComparator.SORT_ORDER_DESCENDING));
                }else{
                    control.addParameter("sortOrder",new Integer(PropertyComparator.SORT_ORDER_ASCENDING));
                }
                // Only the current sort column gets a disabled indicator. It reads "v" with name
                // sortOrderAsc when ascending, and "^" with name sortOrderDesc otherwise.
                if (sortingField!=null && sortingField.equals(property)){
                    control=new Control(context);
                    control.setName("sortOrderDesc");
                    control.setActionName(ACTION_SORT_GROUPLIST+getName());
                    control.addParameter("propertyName",property);
                    control.addParameter("sortOrder",new Integer(PropertyComparator.SORT_ORDER_DESCENDING));
                    groupControl.addWebBean(control);
                    control.setDisabled(true);
                    if (property.equals(getSortingField()) && getSortOrder()==PropertyComparator.SORT_ORDER_ASCENDING){
                        control.setName("sortOrderAsc");
                        control.setLabel("v");
                    }else{
                        control.setName("sortOrderDesc");
                        control.setLabel("^");
                    }
                }
            }
            group.initialize(context,propertyObject);
        }
    }


    /**
     * The action sent by sort links is this constant followed by the list's name, so each list
     * reacts only to its own links.
     */
    public static final String ACTION_SORT_GROUPLIST="ACTION_SORT_GROUPLIST";

    /**
     * Method saves sorting field and sort order to local session.
     */
    public void saveState() {
        super.saveState();
        // Session keys are prefixed with the bean name, e.g. "orders.sortingField" and
        // "orders.sortOrder".
        context.getLocalSession().putValue(getName()+".sortingField",sortingField);
        context.getLocalSession().putValue(getName()+".sortOrder",new Integer(sortOrder));
    }

    /**
     * Method loads sorting field and sort order from request parameters
     * of the sort action, otherwise from local session.
     */
    public void loadState() {
        super.loadState();
        String action=context.getParams().getParameter("action");
        // Request parameters are used only when the action targets this list. Otherwise the saved
        // session state is used.
        if (new StringBuffer().append(ACTION_SORT_GROUPLIST).append(this.getName()).toString().equals(action)) {
            // sortOrder is read as an Integer object. When it is missing, the current order is
            // kept.
            Integer i=(Integer)context.getParams().getParameterAsObject("sortOrder");
            if (i!=null) sortOrder=i.intValue();
            sortingField=context.getParams().getParameter("propertyName");
            // A sort request without propertyName falls back to defaultSortingField.
            if (sortingField==null) sortingField=defaultSortingField;
        } else {
            String s=(String)context.getLocalSession().getValue(getName()+".sortingField");
            if (s!=null){
                sortingField=s;
            }else{
                // With nothing saved in the session, the default sorting field applies.
                sortingField=defaultSortingField;
            }
            Integer i=(Integer)context.getLocalSession().getValue(getName()+".sortOrder");
            if (i!=null) sortOrder=i.intValue();
        }
    }

    /**
     * Returns propertyName that determine sorting field of bean list.
     * Property name from webbean is used to setting this field.
     */
    public String getSortingField() {
        return sortingField;
    }

    /**
     * Sets property name to sort bean list.
     */
    public void setSortingField(String sortingField) {
        this.sortingField = sortingField;
    }
    /**
     * User can change sort order of column using this parameter.
     *
     * @return one of PropertyComparator.SORT_ORDER_ASCENDING or
     * PropertyComparator.SORT_ORDER_DESCENDING
     */
    public int getSortOrder() {
        return sortOrder;
    }
    /**
     * User can change sort order of column using this parameter.
     *
     * @param sortOrder  one of PropertyComparator.SORT_ORDER_ASCENDING or
     * PropertyComparator.SORT_ORDER_DESCENDING
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }


    public String getDefaultSortingField() {
        return defaultSortingField;
    }

    public void setDefaultSortingField(String newDefaultSortingField) {
        defaultSortingField = newDefaultSortingField;
    }

}
