package com.ixretia.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.Sink;
import com.ixretia.web.TaskDispatcher;
import com.ixretia.web.config.WebBeanConfig;
import com.ixretia.web.parser.ParseException;
import com.ixretia.web.parser.Parser;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.renderer.Renderer;
import com.ixretia.web.util.PropertyAccessException;
import com.ixretia.web.util.WebResourceBundle;
import com.ixretia.web.webbean.datatype.DataType;
import com.ixretia.web.webbean.datatype.TypeString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base bean holding the tree links, naming, resource lookup and id scheme. Ids are hierarchical:
 * the root is 'i', its children are 'i.1' and 'i.2', and a grandchild is 'i.1.2'. getId adds ':'
 * and the name, as in 'i.1.2:menu'.
 */
public class WebBeanImpl implements WebBean, Cloneable {

	/**
	 * Next number handed to a child by getNextChildId. Each initialize resets it to 1.
	 */
	private int idCounter;

	/**
	 * Parent webbean
	 */
	protected WebBean parent;

	/**
	 * List of all children webbeans
	 */
	protected List childList = new ArrayList();

	protected DataType dataType;

	protected Context context;

	protected String caption;
	protected String description;
	protected String hint;

	protected boolean ischanged;

	private String parserType;

	/**
	 * Selects the renderer variant used in render.
	 */
	String rendererType = "default";
	boolean parseAble = false;

	/**
	 * This identification string is unique among all webbeans in the
	 * application.
	 */
	private String id = null;


	/**
 	 * Object passed to the last initialize() call.
 	 **/
	private Object initializationObject;

	/**
	 * Object, from which is retrieved main property (name) of webbean
	 */
	private Object propertyObject;

	/**
	 * Name of property of application object passed in intialize()
	 * method through newData parameter.
	 */
	private String propertyName;

	/**
	 * Name of bean, this name is used
	 * as identification string of WebBean to access in localization resources 
	 */
	private String name = "";

	/**
	 * Map of available events. formatted as execute every event.
	 * format of key is event type(string) and format of value is event
	 * action (javaScript string)
	 */
	Map events;

	private String configurationId; 

	/**
	 * Maps each checker target to {name} or {name, message}. The weak keys let an entry disappear
	 * once its target is no longer referenced elsewhere.
	 */
	protected WeakHashMap javaCheckers;
	/** This is used to disable adding JavaScript checkers for the control
	 * if control parameter with this name is declared.
	 */
	public static final String NOGLOBALJAVASCRIPTCHECKER = "noGlobalJavaScriptChecker";

	public WebBeanImpl(Context context) {
		setContext(context);
		events = new HashMap(0);
		ischanged = false;
		javaCheckers = new WeakHashMap();
	}
	//------------------------------------------------

	/**
	 * Returns data type. If data type is set to null default data type is
	 * created and returned
	 */
	public DataType getDataType() {
		// The default TypeString is created once and kept, so later calls return the same
		// instance.
		if (dataType == null) {
			// create default string data type;
			dataType = new TypeString();
			return dataType;
		} else {
			return dataType;
		}
	}
	//------------------------------------------------

	public void setDataType(DataType newDataType) {
		dataType = newDataType;
	}
	//------------------------------------------------

	public List getChildList() {
		return childList;
	}
	//------------------------------------------------

	public void setChildList(List newChildList) {
		childList = newChildList;
	}
	//------------------------------------------------

	public void removeWebBean(WebBean webbean) {
		getChildList().remove(webbean);
	}
	//------------------------------------------------

	public void addWebBean(WebBean webbean) {
		getChildList().add(webbean);
		webbean.setParent(this);
	}
	//------------------------------------------------

	public WebBean getParent() {
		return parent;
	}
	//------------------------------------------------

	public void setParent(WebBean newParent) {
		parent = newParent;
	}
	//------------------------------------------------

	public Context getContext() {
		return context;
	}
	//------------------------------------------------

	public void setContext(Context newContext) {
		context = newContext;
	}

	//------------------------------------------------
	public void render(Sink sink) throws RenderException {
		// Checkers are attached to the controls on every render call, before the renderer runs.
		initJavaCheckers();
		Context context = getContext();
		// The renderer is chosen by concrete class name and rendererType, which is 'default'
		// unless set.
		Renderer renderer = context.getLookAndFeel().getRenderer(context, getClass().getName(), rendererType);
		renderer.render(sink, this);
	}//------------------------------------------------

	protected void initJavaCheckers() {
		// Locking javaCheckers stops registration from changing the map while it is being iterated
		// here.
		synchronized (javaCheckers) {
			//now add the checkers to all controls which support it
			List allcontrols = getAllControls();
			for (Iterator itcont = allcontrols.iterator(); itcont.hasNext();) {
				Control wb = (Control) itcont.next();
				// A control whose noGlobalJavaScriptChecker parameter has a non-null value gets no
				// global checkers.
				if (wb.getParameters().get(NOGLOBALJAVASCRIPTCHECKER) != null)
					continue;
				Iterator itcheck = javaCheckers.keySet().iterator();
				while (itcheck.hasNext()) {
					WebBeanValue target = (WebBeanValue) itcheck.next();
					Object[] checkerArgs = (Object[]) javaCheckers.get(target);
					String checker = (String) checkerArgs[0];
					// A one-element entry has no message override. Otherwise the second element is
					// the message.
					if (checkerArgs.length == 1)
						wb.addJavaScriptChecker(target, checker);
					else
						wb.addJavaScriptChecker(target, checker, (String) checkerArgs[1]);
				}
			}
		}
	}

	protected List getAllControls() {
		// Every child must be a WebBeanImpl or the cast fails. Descendants are listed before this
		// bean.
		List cnt = new LinkedList();

		for (Iterator it = childList.iterator(); it.hasNext();)
			cnt.addAll(((WebBeanImpl) it.next()).getAllControls());
		if (this instanceof Control)
			cnt.add(this);

		return cnt;
	}
	//------------------------------------------------

	/**
	 * Method parse calls the parser to parse itself via parser available
	 * depending on user's settings (function is actualy called in WeBeans
	 * hierarchy). Method parse should be overriden if WeBean is data container
	 * and all children WeBeans should read submited values and move them to WebBeans.
	 * All not ParseAble children will be parsed.	 
	 */
	public void parse(Context context) throws ParseException {
		// When the context forbids parsing, nothing in this subtree is parsed.
		if (!context.isParseAllowed())
			return;

		// access resident parser and parse self
		// bypass all other methods

		if (parser != null) {
			// A parser set on the bean handles the whole subtree, and the children are not visited
			// here.
			parser.parse(this, context);
			return;
		}

		// A bean that is not parseable only passes parsing on to its children. A parseable bean
		// parses through the look and feel parser, and its children are left to that parser.
		if (!isParseAble()) {
			List children = getChildList();
			if (children != null) {
				Iterator i = children.iterator();
				while (i.hasNext()) {
					WebBean bean = (WebBean) i.next();
					bean.parse(context);
				}
			}
		} else {
			Parser p =
				context.getLookAndFeel().getParser(context, this.getClass().getName(), parserType);
			p.parse(this, context);
		}
	}

	/**
	 * When set, parse delegates the whole subtree to this parser.
	 */
	Parser parser;

	public Parser getParser() {
		return parser;
	}

	public void setParser(Parser p) {
		parser = p;
	}
	//------------------------------------------------

	public String getRendererType() {
		return rendererType;
	}
	//------------------------------------------------

	public void setRendererType(String newRendererType) {
		rendererType = newRendererType;
	}
	//------------------------------------------------

	public boolean isParseAble() {
		return parseAble;
	}
	//------------------------------------------------

	public void setParseAble(boolean newParseAble) {
		parseAble = newParseAble;
	}
	//------------------------------------------------

	/**
	 * Initialize logical structure of WebBeans hierarchy.
	 */
	public final void initialize(Context context, Object newData)
		throws InitializationException {
		// This is set before anything else, so it reflects this call even if initialization then
		// fails.
		this.initializationObject = newData;

		// Restarting the counter renumbers the children from 1 on every initialize. The id must be
		// set before initializeBean, because children call getNextChildId during it.
		idCounter = 1;
		if (getParent() != null)
			 id = getParent().getNextChildId();
		else
			id = "i";
		initializeBean(context, newData);
	}
	//------------------------------------------------

	protected void initializeBean(Context context, Object newData)
		throws InitializationException {

		// The context is stored again so that a bean initialized in a new context uses that
		// context for lookups.
		this.context = context;

		// The property object comes first, because children are initialized with it rather than
		// with newData.
		initializePropertyObject(context, newData);
		initializeChildrens(context, propertyObject);
	}
	//------------------------------------------------

	protected void initializePropertyObject(
		Context context,
		Object newData) 
		throws InitializationException {

		Object propObject = newData;

		// A null newData keeps the object from the previous initialize or setPropertyObject, which
		// is already the property, so it is not read again below.
		if (propObject == null) {
			propObject = propertyObject;
		}

		// With a propertyName, the stored object becomes that property of the source. A read
		// failure stops initialization with InitializationException.
		if ((propertyName != null) && (newData != null)) {
			try {
				propObject =
					context.getReflectionHelper().readPropertyObject(
						propObject,
						propertyName);
			} catch (PropertyAccessException e) {
				throw new InitializationException(e.toString(), e);
			}
		}

		// Stored even when null.
		propertyObject = propObject;
	}
	//------------------------------------------------

	protected void initializeChildrens(Context context, Object newData)
		throws InitializationException {

		if (childList != null) {
			Iterator i = childList.iterator();
			while (i.hasNext()) {
				WebBean bean = (WebBean) i.next();
				bean.initialize(context, newData);
			}
		}
	}
	//------------------------------------------------

	/**
	 * Returns unique identification string of this bean among all webbeans in
	 * application. id is there stored string of formated as follows:
	 * 
	 * <# of top level bean>.<# of 2 level bean>..........:
	 */
	public String getId()
		throws InitializationException {
		// Ids exist only after initialize or generateId.
		if (id == null) {
			throw new InitializationException(
				"WebBean "
					+ getClass().getName()
					+ " '"
					+ getName()
					+ "' wasn't initialized");

		}
		// A null name gives an id ending in ':'.
		String name = this.name;
		if (name == null)
			 name = "";
		return id + ":" + name;
	}
	//------------------------------------------------

	public String getNextChildId() {
		// Example: with id 'i.1', the first two calls return 'i.1.1' and 'i.1.2'.
		return id + "." + (idCounter++);
	}
	//------------------------------------------------

	/**
	 * Generate new id for this WebBean and its childrens
	 */
	public void generateId() {
		// Ids from the context replace the hierarchical ones, and idCounter is left unchanged.
		id = context.getNextId();
		if (childList != null) {
			Iterator i = childList.iterator();
			while (i.hasNext()) {
				WebBean bean = (WebBean) i.next();
				bean.generateId();
			}
		}
	}
	//------------------------------------------------

	public Object getPropertyObject() {
		return propertyObject;
	}
	//------------------------------------------------

	public void setPropertyObject(Object newPropertyObject) {
		propertyObject = newPropertyObject;
	}
	//------------------------------------------------

	public String getPropertyName() {
		return propertyName;
	}
	//------------------------------------------------

	public void setPropertyName(String newPropertyName) {
		propertyName = newPropertyName;
	}
	//------------------------------------------------

	public String getName() {
		return name;
	}
	//------------------------------------------------

	public void setName(String newName) {
		name = newName;
	}
	//------------------------------------------------

	/**
	 * Clones this WebBean together with clones of all its children.
	 */
	public Object clone() throws CloneNotSupportedException {

		// super.clone copies fields by reference. Without a new list, the clone would share this
		// bean's children and add to them. Events, checkers, data type and parser stay shared.
		WebBean webbean = (WebBean) super.clone();

		webbean.setChildList(new ArrayList());

		List children = getChildList();
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				WebBean bean = (WebBean) children.get(i);
				// addWebBean makes the clone the parent of each cloned child.
				webbean.addWebBean((WebBean) bean.clone());
			}
		}
		return webbean;
	}
	//------------------------------------------------

	/**
	 * Returns caption from resource bundle, falling back to the caption key set
	 * on this bean.
	 */
	public String getCaption() {
		// The key is '<task>.<name>_C', for example 'home.menu_C' for task 'home' and name 'menu'.
		// A bundle entry wins over the caption field, and the field itself is used as a bundle
		// key.
		String caption =
			TaskDispatcher.getCurrentTask(context)
				+ "."
				+ name
				+ "_C";
		WebResourceBundle bundle = context.getResourceBundle();
		caption = bundle.getProperty(caption);
		if (caption == null) {
			caption = bundle.getString(this.caption);
		}
		return caption;
	}
	//------------------------------------------------

	public void setCaption(String newCaption) {
		caption = newCaption;
	}
	//------------------------------------------------

	public String getDescription() {
		// Same lookup as getCaption, with suffix '_D'.
		WebResourceBundle bundle = context.getResourceBundle();
		String description =
			TaskDispatcher.getCurrentTask(context)
				+ "."
				+ name
				+ "_D";
		description = bundle.getProperty(description);
		if (description == null) {
			description = bundle.getString(this.description);
		}
		return description;
	}
	//------------------------------------------------

	public void setDescription(String description) {
		this.description = description;
	}
	//------------------------------------------------

	public String getHint() {
		// Same lookup as getCaption, with suffix '_H'.
		WebResourceBundle bundle = context.getResourceBundle();
		String hint =
			TaskDispatcher.getCurrentTask(context)
				+ "."
				+ name
				+ "_H";
		hint = bundle.getProperty(hint);
		if (hint == null)
			 hint = bundle.getString(this.hint);
		return hint;
	}
	//------------------------------------------------

	public void setHint(String hint) {
		this.hint = hint;
	}
	//------------------------------------------------

	public WebBean getChildByName(String beanName) {
		List childs = getChildList();
		if (childs == null)
			 return null;
		Iterator i = childs.iterator();

		while (i.hasNext()) {
			WebBean bean = (WebBean) i.next();

			// Only direct children are searched and the first match wins. Beans with a null name
			// never match.
			if ((bean.getName() != null) && (bean.getName().equals(beanName))) {
				return bean;
			}
		}
		return null;
	}
	//------------------------------------------------

	public void saveState() {

	}
	//------------------------------------------------

	public void loadState() {

	}
	//------------------------------------------------

	/**
	 * @return the parserType
	 */
	public String getParserType() {
		return parserType;
	}
	//------------------------------------------------

	/**
	 * @param parserType the parserType to set
	 */
	public void setParserType(String parserType) {
		this.parserType = parserType;
	}
	//------------------------------------------------

	/**
	 * Used for debugging. prints structure of assigned webbeans
	 */
	public void printStructure(StringBuffer buff, int level) {
		// Two spaces of indent per level.
		StringBuffer indent = new StringBuffer(2 * level + 10);
		for (int i = 0; i < level; i++) {
			indent.append("  ");
		}
		buff.append(indent);
		buff.append(toString());
		buff.append("\n");
		indent.append("  ");
		buff.append(indent);
		buff.append("RB Caption     Key:"
				+ TaskDispatcher.getCurrentTask(context)
				+ "."
				+ name
				+ "_C"
				+ "\n");
		buff.append(indent);
		buff.append("RB Description Key:"
				+ TaskDispatcher.getCurrentTask(context)
				+ "."
				+ name
				+ "_D"
				+ "\n");
		buff.append(indent);
		buff.append("RB Hint        Key:"
				+ TaskDispatcher.getCurrentTask(context)
				+ "."
				+ name
				+ "_H"
				+ "\n");
		if (Control.class.isAssignableFrom(getClass())) {
			buff.append(indent);
			buff.append("RB Label       Key:"
					+ TaskDispatcher.getCurrentTask(context)
					+ "."
					+ name
					+ "_L"
					+ "\n");
		}

		// generate new property
		context.getResourceBundle().getBundlePropertyGenerator().addProperty(
			this);

		List children = getChildList();
		if (children != null) {
			Iterator i = childList.iterator();
			while (i.hasNext()) {
				WebBean bean = (WebBean) i.next();
				bean.printStructure(buff, level + 1);
			}
		}
	}
	//------------------------------------------------

	public String toString() {
		StringBuffer buff = new StringBuffer();
		try {
			// An uninitialized bean is printed without an id.
			buff.append(getId());
		} catch (InitializationException ie) {

		}
		buff.append("  ");
		buff.append(getClass().getName());
		buff.append("  ");
		buff.append(getName());
		buff.append("  ");
		if (propertyName != null) {
			buff.append("propName:");
			buff.append(propertyName);
			buff.append("  ");
		}
		if (propertyObject != null) {
			buff.append(" propObjClass:");
			buff.append(propertyObject.getClass().getName());
		}
		return buff.toString();
	}
	//------------------------------------------------

	/**
	 * Returns map of auvaliable events. events is Map formatted 
	 * as follows:
	 *
	 * each event, type of event is key of Map, action script of the event is
	 * associated value with key
	 */
	public Map getEvents() {
		return events;
	}
	//------------------------------------------------

	public void addEvent(String eventType, String action) {
		// A second action for the same event type is appended after the first. For example, 'a()'
		// then 'b()' gives 'a(); b()'.
		String script = (String) events.get(eventType);
		if (script != null) {
			action = script + "; " + action;
		}
		events.put(eventType, action);
	}
	//------------------------------------------------

	/**
	 * returns webbean configuration bean associated with this WebBean if exists
	 */
	public WebBeanConfig.WebBean getWebBeanConfig() {
		// When configurationId is set, it overrides the name as the config key.
		if (this.configurationId!=null) {
			return context.getWebConfigurator().getWebBeanConfigurator().getWebBeanConfig(configurationId);
		} else {
			return context.getWebConfigurator().getWebBeanConfigurator().getWebBeanConfig(name);
		}
	}
	//------------------------------------------------

	public boolean isChanged() {
		// Every descendant's isChanged is evaluated, even after a change has been found.
		boolean changed = ischanged;
		if (childList != null) {
			Iterator i = childList.iterator();
			while (i.hasNext()) {
				WebBean bean = (WebBean) i.next();
				changed |= bean.isChanged();
			}
		}
		return changed;
	}
	//------------------------------------------------

	public void setChanged(boolean ischanged) {
		this.ischanged = ischanged;
	}
	//------------------------------------------------

	/** Registers a JavaScript checker which is added to all controls of this
	 * bean when rendering.
	 */
	public void addGlobalJavaScriptChecker(
		WebBeanValue target,
		String functionName) {
		synchronized (javaCheckers) {
			// A later registration for the same target replaces this one.
			javaCheckers.put(target, new Object[] { functionName });
		}
	}
	
	public void addGlobalJavaScriptChecker(WebBeanValue target, String checkerName, String checkerMessage) {
		synchronized(javaCheckers) {
			javaCheckers.put(target, new Object[] {checkerName, checkerMessage});
		}
	}
	
	public String getResource(String resourceKey, String suffix) {
		return getResource(TaskDispatcher.getCurrentTask(context), resourceKey, suffix);
	}
	
	public String getResource(String taskId, String resourceKey, String suffix) {
		// For example, task 'home', key 'menu' and suffix '_L' give 'home.menu_L'. There is no
		// fallback to another key.
		String bundleID =
			taskId
				+ "."
				+ resourceKey
				+ suffix;
		WebResourceBundle bundle = context.getResourceBundle();
		return bundle.getProperty(bundleID);	
	}
	/**
	 * @return the configurationId
	 */
	public String getConfigurationId() {
		return configurationId;
	}
	/**
	 * @param configurationId the configurationId to set
	 */
	public void setConfigurationId(String configurationId) {
		this.configurationId = configurationId;
	}
	
	/// Hook method for initialization reading from webbean config files in depandency on
	/// action definitions
	public void initWebBeanFromConfig(){}
	/**
	 * @return the initializationObject
	 */
	public Object getInitializationObject() {
		return initializationObject;
	}
	/**
	 * @param initializationObject the initializationObject to set
	 */
	public void setInitializationObject(Object initializationObject) {
		this.initializationObject = initializationObject;
	}
}
