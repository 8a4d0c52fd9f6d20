package com.ixretia.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.Sink;
import com.ixretia.web.config.WebBeanConfig;
import com.ixretia.web.parser.ParseException;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.webbean.datatype.DataType;

import java.util.List;
import java.util.Map;

/**
 * Default functionality of all WebBeans.
 **/

public interface WebBean {
	public List getChildList();
	public void setChildList(List newChildList); 
	public void addWebBean(WebBean webbean);
	public void removeWebBean(WebBean webbean);
	public WebBean getParent();
	public void setParent(WebBean newParent); 

	/**
	 * Unique identification string of this bean among all webbeans in
	 * application
	 */
	public String getId() throws InitializationException;
	/**
	 * Replaces the id with one taken from the context, for this bean and every descendant.
	 */
	public void generateId();

	public Context getContext();
	public void setContext(Context newContext);
	public boolean isParseAble(); 
	public void setParseAble(boolean newParseAble);

	/**
	  * Parse is not called (from task) automatically to controls
	  * which are children of ParseAble controls, for example controls
	  * in form.
	  *
	  * @param context WebBeanContext in which we parse
	  *
	  * @exception ParseException if parsing fails
	  */
	public void parse(Context context) throws ParseException;
	public void render(Sink sink) throws RenderException;
	public DataType getDataType();
	public void setDataType(DataType newDataType);

	/**
	 * Assigns ids and initializes this WebBean and its children with
	 * data from application.
	 */
	void initialize(Context context, Object newData) throws InitializationException;
	public void setPropertyName(String newPropertyName);
	public String getPropertyName();
	public void setName(String newName);
	public String getName();

	public Object getPropertyObject();
	public void setPropertyObject(Object newPropertyObject);

	// I18N
	public String getCaption();
	public void setCaption(String newCaption);
	public String getDescription();
	public void setHint(String hint);
	public String getHint();
	public void setDescription(String newDescription);
	/**
	 * Deep copy: each child is cloned and attached to the new bean.
	 */
	public Object clone() throws CloneNotSupportedException;
	public void saveState();
	public void loadState();
	
	// Events
	public Map getEvents();
	public void addEvent(String eventType, String actionJavaScript);

	/**
	 * Used for debugging. prints structure of assigned webbeans
	 */
	public void printStructure(StringBuffer buff, int level);

	/**
	 * Each call hands out a new child id. WebBeanImpl builds it from this bean's id, a dot and a
	 * counter that restarts at 1 on each initialize.
	 */
	public String getNextChildId();
	/**
	 * Returns the first direct child with that name, or null.
	 */
	public WebBean getChildByName(String beanName);

	public WebBeanConfig.WebBean getWebBeanConfig();

   /**
    * True if this bean or any descendant is marked changed.
    */
   public boolean isChanged();
   public void setChanged(boolean changed);
   
	/**
	 * Registers a checker that render adds to every control below this bean. Checkers are keyed by
	 * target, so a later call for the same target replaces the earlier one.
	 */
	public void addGlobalJavaScriptChecker(WebBeanValue target, String javaScriptName);

	public void addGlobalJavaScriptChecker(WebBeanValue target, String javaScriptName, String messageOverride);
	
	/**
	 * Looks up '<task>.<resourceKey><suffix>' in the resource bundle. The two-argument form uses
	 * the current task.
	 */
	public String getResource(String resourceKey, String suffix);
	public String getResource(String taskId, String resourceKey, String suffix);
}
