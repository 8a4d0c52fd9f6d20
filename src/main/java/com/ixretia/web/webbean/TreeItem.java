/*
 * A menu tree node that holds a Control carrying its target task, target depth and parameters, and
 * rebuilds its child items from webbean configuration each time it is initialized. initializeBean
 * first initializes the control, then empties the child list, then lets initWebBeanFromConfig
 * append one item per "addItem" action, and only then runs the base initialization. An item may be
 * built from a configured class, which must offer the same five-argument constructor as this one.
 */
package com.ixretia.web.webbean;

import com.garnetor.debug.Category;
import com.ixretia.web.Context;
import com.ixretia.web.config.WebBeanConfig;
import com.ixretia.web.config.WebBeanConfigurator;
import com.ixretia.web.util.ActionPropertyComparator;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * Represents one item of menu tree
 *
 */

public class TreeItem extends WebBeanImpl {
	static Category cat = 
		Category.getCategory(TreeItem.class.getName());
	Control control;
	String iconFile; // not implemented yet
	boolean root;

	public TreeItem(
		Context context,
		String beanName,
		String beanTitle,
		String nextTaskName,
		int targetDepth) {

		super(context);
		setName(beanName);
		setCaption(beanTitle);
		// The control shares the bean's name, so a config parameter added later lands on the
		// control of the item it belongs to.
		control = new Control(context);
		control.setName(beanName);
		control.setTargetTaskId(nextTaskName);
		control.setTargetDepth(targetDepth);
	}
	//------------------------------------------------

	public Control getControl() {
		return control;
	}
	//------------------------------------------------

	public void setControl(Control newControl) {
		control = newControl;
	}
	//------------------------------------------------

	public void setRoot(boolean isRootItem) {
		root = isRootItem;
	}
	//------------------------------------------------

	public boolean isRoot() {
		return root;
	}
	//------------------------------------------------

	public void addItem(TreeItem item) {
		addWebBean(item);
	}
	//------------------------------------------------

	protected void initializeBean(Context context, Object object)
		throws InitializationException {

		if (control != null) {
			control.initialize(context, object);
		}
		// clear all children, we will recreate children according to config
		// and those from initializeChildrens()
		childList.clear();
		initWebBeanFromConfig();
		// Running the base step last makes its child loop initialize the items just created from
		// config, giving them ids and property objects.
		super.initializeBean(context, object);
	}
	
	public void initWebBeanFromConfig(){
		cat.debug(getName()+" - initWebBeanFromConfig()");
		WebBeanConfig.WebBean wbc =getWebBeanConfig();
		if (wbc!=null) {
			WebBeanConfig.Action[] actions = wbc.getAction();
			
			if (actions!=null) {
				// The comparator's order becomes the order in which items are appended, which is
				// the order of the children.
				Arrays.sort(actions, new ActionPropertyComparator(context));
				for (int i=0;i<actions.length;i++) {
					
					WebBeanConfig.Action action=actions[i];
					
					if (action.getType().equals("addItem")) {
					
						Map properties = WebBeanConfigurator.getWebBeanActionProperties(action);
						Map parameters = WebBeanConfigurator.getWebBeanActionParameters(action);
						
						String name = (String)properties.get("beanName");
						
						
						// A later action with the same beanName replaces the earlier item, and the
						// new item goes to the end of the list.
						WebBean wb = this.getChildByName(name);
						
						// if found remove from childs
						if (wb!=null) {
							removeWebBean(wb);
						}
						
						String taskId=(String)properties.get("taskId");
						
						String ds=(String)properties.get("targetDepth");
						int depth = 0;
						
						// An absent targetDepth means depth 0; text that is not a number throws
						// NumberFormatException and stops the rebuild.
						if (ds!=null) depth=Integer.parseInt(ds);
						
						String caption=context.getResourceBundle().getString((String)properties.get("caption"));
						
						TreeItem item = null;
																
						String sClass=context.getResourceBundle().getString((String)properties.get("webBean"));
						
						if (sClass!=null) {
							try {
								Class clazz = Class.forName(sClass);
								
								// Any failure here, such as a missing constructor or a class that
								// is not a TreeItem, is only logged, and the plain TreeItem below
								// is used instead.
								Constructor constr = clazz.getConstructor(
										new Class[]{Context.class,String.class,String.class,String.class,int.class}
								);
								
								item = (TreeItem)constr.newInstance(
										new Object[]{context,name,caption,taskId,new Integer(depth)}
								);
								
							} catch (Exception e) {
								cat.error(e.getLocalizedMessage());
							}
						}
						
						if (item==null) item = new TreeItem(context,name,caption,taskId,depth);
						
						Iterator it = parameters.keySet().iterator();
						
						while (it.hasNext()) {
							String key = (String)it.next();
							String value = (String)parameters.get(key);
							
							cat.debug("Adding parameter "+key+" - "+value);
							// Each action parameter becomes a parameter on the item's control,
							// keeping its key and value.
							item.getControl().addParameter(key,value);
						}
						
						cat.debug("Adding item - "+name);
						
						addItem(item);
					}
				}
			}
		}
		
		super.initWebBeanFromConfig();
		
	}

}
