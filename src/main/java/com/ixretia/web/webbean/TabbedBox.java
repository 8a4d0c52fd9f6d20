package com.ixretia.web.webbean;

import com.ixretia.web.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TabbedBox extends WebBeanImpl {
    public TabbedBox(Context context) {
        super(context);
        setParseAble(true);
    }

    /**
     * Control action signal
     */
    public static final String TAB_NAVIGATE_ACTION="TAB_NAVIGATE_ACTION";

    public List getTabWebBeanList() {
        return tabWebBeanList;
    }

    public void setTabWebBeanList(ArrayList tabWebBeanList) {
        this.tabWebBeanList = tabWebBeanList;
    }



    /**
     * Method saves to local session activeTab value.
     */
    public void saveState() {
        // The key matches the parameter name that tab controls send, "<name>.activeTab".
        context.getLocalSession().putValue(getName()+".activeTab",activeTab);
    }

    /**
     * Method loads from local session activeTab value.
     */
    public void loadState() {
        activeTab=(String)context.getLocalSession().getValue(getName()+".activeTab");
    }

    public void addTab(WebBean tabContent){
        // A tab added without a Control gets no target task or depth.
        this.tabWebBeanList.add(new TabbedBoxItem(tabContent,null));
    }

    /**
     * This method adds new tab(web component) to TabbedBox component.
     * @param tabContent web component that will be rendered on web as content of tab
     * @param targetTaskId see targetTaskId property of Control for more details
     * @param targetDepth see targetDepth property of Control for more details
     */
    public void addTab(WebBean tabContent,String targetTaskId,int targetDepth){
        Control c=new Control(context);
        c.setTargetTaskId(targetTaskId);
        c.setTargetDepth(targetDepth);
        tabWebBeanList.add(new TabbedBoxItem(tabContent,c));
    }

    /**
     * This method adds new tab(web component) to TabbedBox component.
     * @param tabContent web component that will be rendered on web as content of tab
     * @param targetTaskId see targetTaskId property of Control for more details
     */
    public void addTab(WebBean tabContent,String targetTaskId){
        Control c=new Control(context);
        c.setTargetTaskId(targetTaskId);
        tabWebBeanList.add(new TabbedBoxItem(tabContent,c));
    }

    public String getActiveTab() {
        return activeTab;
    }

    public void setActiveTab(String activeTab) {
        this.activeTab = activeTab;
        // Setting the active tab saves it to the session immediately.
        saveState();
    }

    private String activeTab;
    private ArrayList tabControlList;
    private ArrayList tabWebBeanList=new ArrayList();

    public static final String TABS_GROUP_NAME="TABS";
    /**
     * Method initializes all tab controls
     * which are necessary for showing boxes with tab names.
     *
     * @param context    context of page rendering
     * @param propertyObject    object to get property from
     * @throws InitializationException                 if any problem during process occurs
     */
    protected void initializeBean(Context context,Object propertyObject) throws InitializationException
    {
        // This replaces activeTab with the session value, which is null when nothing was saved.
        loadState();
        // Children are rebuilt on every initialization, so tabs added since then are included.
        getChildList().clear();
        Group tabGroup = new Group(context);
        tabGroup.setName(TABS_GROUP_NAME);
        addWebBean(tabGroup);
        for (int i=0;i<tabWebBeanList.size();i++){
            WebBean w=((TabbedBoxItem)tabWebBeanList.get(i)).getWebbean();
            //first tab is active
            if (activeTab==null) activeTab=w.getName();
            Control tabControl=new Control(context);
            // The control name joins the box and tab names, e.g. "box" and "details" give
            // "box_details".
            tabControl.setName(getName()+"_"+w.getName());
            tabControl.setActionName(TAB_NAVIGATE_ACTION);
            tabControl.setLabel(w.getCaption());
            tabControl.setCaption(w.getCaption());
            tabControl.addParameter(getName()+".activeTab",w.getName());
            tabControl.setDisabled(false);
            // The item's Control only supplies the target task and depth for the tab link.
            Control c=((TabbedBoxItem)tabWebBeanList.get(i)).getControl();
            if (c!=null){
                tabControl.setTargetTaskId(c.getTargetTaskId());
                tabControl.setTargetDepth(c.getTargetDepth());
            }

            tabGroup.addWebBean(tabControl);

            // Only the active tab's content is added, inside a TAB_CONTENT group, and its own link
            // is disabled. Every tab whose name equals activeTab is added this way.
            if (activeTab.equals(w.getName())){
                tabControl.setDisabled(true);
                Group content=new Group(context);
                content.setName("TAB_CONTENT");
                addWebBean(content);
                content.addWebBean(w);
            }
        }
        // The superclass initializes the children only after the tab controls and content have
        // been built.
        super.initializeBean(context,propertyObject);
    }

    public class TabbedBoxItem{

        public TabbedBoxItem(WebBean webbean,Control control){
            this.webbean=webbean;
            this.control=control;

        }


        WebBean webbean;
        Control control;

        public WebBean getWebbean() {
            return webbean;
        }

        public void setWebbean(WebBean webbean) {
            this.webbean = webbean;
        }

        public Control getControl() {
            return control;
        }

        public void setControl(Control control) {
            this.control = control;
        }
    }

    /**
     * Returns the active tab's bean itself, or null when no tab name equals activeTab.
     */
    public WebBean getContentGroup(){
        for (int i=0;i<tabWebBeanList.size();i++){
            WebBean w=((TabbedBoxItem)tabWebBeanList.get(i)).getWebbean();
            if (w.getName().equals(activeTab)) return w;
        }
        return null;
    }
    /**
     * Tabs are matched by exact bean name.
     */
    public boolean tabExist(String tabName){
        for (Iterator i=this.tabWebBeanList.iterator();i.hasNext();){
            WebBean webBean=((TabbedBoxItem)i.next()).getWebbean();
            if (webBean.getName().equals(tabName)) return true;
        }
        return false;
    }
}
