/*
 * Renders a tree of menu items as one script element. Its text declares a JSTreeMenu for the root,
 * then a JSTreeMenuItem for every descendant with an add call linking it to its parent, and ends
 * with redrawTree(). Only the root produces output: render on any other item writes nothing, since
 * the root's script already covers the whole subtree through renderToString. getActionScript
 * supplies each item's click script and hasIcon its icon. The icon argument is left out of the
 * constructor call when none is found.
 */
package com.ixretia.web.renderer.xml;

import com.garnetor.debug.Category;
import com.ixretia.web.Sink;
import com.ixretia.web.renderer.RenderException;
import com.ixretia.web.util.WebResourceBundle;
import com.ixretia.web.util.XmlWriter;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.TreeItem;
import com.ixretia.web.webbean.WebBean;

import java.util.List;
import java.util.Map;

/**
 * Tree bean renderer, which writes a script building the JavaScript tree menu from the items.
 * 
 */
public class XMLTree extends XMLWebBean {

   static Category cat = Category.getCategory(XMLTree.class.getName());

   public void render(Sink sink, WebBean webbean) throws RenderException {

      XmlWriter out = sink.getXmlWriter();
      TreeItem treeBean = (TreeItem) webbean;

      if (treeBean.isRoot()) {
         try {
            out.enter(XMLConstants.NAMESPACE, "script");
            StringBuffer content = new StringBuffer();
            String script = getActionScript(treeBean);
            String icon = hasIcon(treeBean);
            if (icon != null) {
               content.append("var ")
                  .append(treeBean.getName())
                  .append(" = new JSTreeMenu(\"")
                  .append(treeBean.getName())
                  .append("\",\"")
                  .append(treeBean.getCaption())
                  .append("\",\"")
                  .append(script)
                  .append("\",\"")
                  .append(icon)
                  .append("\");\n");

            } else {
               content.append("var ")
                  .append(treeBean.getName())
                  .append(" = new JSTreeMenu(\"")
                  .append(treeBean.getName())
                  .append("\",\"")
                  .append(treeBean.getCaption())
                  .append("\",\"")
                  .append(script)
                  .append("\");\n");
            }

            // Items are written depth first, so each parent's variable is declared before any
            // child's add call refers to it. A root menu with child a yields var menu = new
            // JSTreeMenu(...), then var a = new JSTreeMenuItem(...) and menu.add(a).
            List childs = treeBean.getChildList();
            for (int i = 0; i < childs.size(); i++) {
               TreeItem item = (TreeItem) childs.get(i);
               content.append(renderToString(item));
            }

            content.append("redrawTree();");

            out.writeContent(content.toString());

            // Child beans still go through their own renderers, inside the script element, after
            // its text is written.
            renderChildren(sink, webbean);

            out.leave();
         } catch (Exception e) {
            throw new RenderException(e);
         }
      }
   }

   /**
    * Returns an empty script when the item has no control or its control names no target task.
    * Otherwise it returns what Control.createActionScript builds from the control's action,
    * parameters, target task, depth, URL and context.
    */
   private String getActionScript(TreeItem item) {
      Control c = item.getControl();
      if (c == null) {
         return "";
      }

      String action = c.getActionId();
      String targetTaskId = c.getTargetTaskId();
      int targetDepth = c.getTargetDepth();
      String targetURL = c.getTargetURL();
      Map parameters = c.getParameters();
      String script = null;
      if (targetTaskId == null) {
         script = "";
      } else {
         script = Control.createActionScript(action, parameters, targetTaskId, targetDepth, targetURL,
               c.getContext());
      }
      return script;
   }

   /**
    * Builds one item's declaration and add call, then appends those of its descendants
    * recursively. The add call names the object returned by getParent.
    */
   private String renderToString(TreeItem item) {
      String script = getActionScript(item);
      String icon = hasIcon(item);

      StringBuffer content = new StringBuffer();

      if (icon != null) {
         content.append("var ")
            .append(item.getName())
            .append(" = new JSTreeMenuItem(\"")
            .append(item.getName())
            .append("\",\"")
            .append(item.getCaption())
            .append("\",\"")
            .append(script)
            .append("\",\"")
            .append(icon)
            .append("\");\n")
            .append(item.getParent().getName())
            .append(".add(")
            .append(item.getName())
            .append(");\n\n");
      } else {
         content.append("var ")
            .append(item.getName())
            .append(" = new JSTreeMenuItem(\"")
            .append(item.getName())
            .append("\",\"")
            .append(item.getCaption())
            .append("\",\"")
            .append(script)
            .append("\");\n")
            .append(item.getParent().getName())
            .append(".add(")
            .append(item.getName())
            .append(");\n\n");
      }

      List childs = item.getChildList();
      for (int i = 0; i < childs.size(); i++) {
         TreeItem childItem = (TreeItem) childs.get(i);
         content.append(renderToString(childItem));
      }

      return content.toString();
   }

   /**
    * Looks up an icon under MainTask. plus the item name plus _ICON, so an item named orders uses
    * MainTask.orders_ICON. Failing that, it tries the control's target task id plus _ICON. Each
    * key is tried with getProperty, then getString, and null means no icon was found.
    */
   private String hasIcon(TreeItem item) {

      WebResourceBundle bundle = item.getContext().getResourceBundle();
      String key = "MainTask." + item.getName() + "_ICON";
      
      String icon = bundle.getProperty(key);
      if (icon == null) {
         icon = bundle.getString(key);
      }

      if (icon != null) {
         return icon;
      }

      key = item.getControl().getTargetTaskId() + "_ICON";
      icon = bundle.getProperty(key);
      if (icon == null) {
         icon = bundle.getString(key);
      }
      return icon;
   }
}
