/*
 * Collects input-like web beans into a map keyed by "task.name", then writes them, sorted by that
 * key, to a file as commented-out resource-bundle entries. Set the ignore list first, call
 * addProperty for each bean while its task is current, then call writePropertyDebug once. The map
 * is the only state these steps share.
 */
package com.ixretia.web.util;

import com.garnetor.debug.Category;
import com.ixretia.web.TaskDispatcher;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Input;
import com.ixretia.web.webbean.SelectOne;
import com.ixretia.web.webbean.WebBean;
import com.ixretia.web.webbean.WebBeanValue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import org.garnetor.util.RuntimeWrappedException;

public class BundlePropertyGenerator {
    public class FieldItem {
        public String taskName;
        public String fieldId;
        public String caption;
        public String fieldClassName;
    }

    Category cat = Category.getCategory(BundlePropertyGenerator.class.getName());

    private HashMap fieldPropertyMap = new HashMap();
    
    private String[] ignoreBeanNames = null;
    
    public String[] getIgnoreBeanNames() {
        return ignoreBeanNames;
    }

    public void setIgnoreBeanNames(String[] ignoreBeanNames) {
        this.ignoreBeanNames = ignoreBeanNames;
    }

    public void addProperty(WebBean bean) {
        FieldItem fieldItem = new FieldItem();
        
        fieldItem.caption = bean.getCaption();
        fieldItem.fieldClassName = bean.getClass().getName();
        // The task is read from the bean's context when the bean is added, so a bean named
        // "amount" under task "orders" gets the id "orders.amount".
        fieldItem.fieldId = TaskDispatcher.getCurrentTask(bean.getContext()) + "." + bean.getName();
        fieldItem.taskName = TaskDispatcher.getCurrentTask(bean.getContext());

        if (Control.class.isAssignableFrom(bean.getClass())) {
            fieldItem.caption = ((Control)bean).getLabel();
        }
      
        // The null-name and "path" checks run inside the loop, so they apply only when the ignore
        // list has at least one entry. A Control whose name starts with "path" is then skipped
        // whatever the list holds.
        boolean save = true;
        
        if (ignoreBeanNames != null) {
            for (int x = 0; x < ignoreBeanNames.length; x++) {
                String s = ignoreBeanNames[x];
                if ((bean.getName() == null) || (bean.getName().equals(s)) || ((bean.getName().startsWith("path")) && Control.class.isAssignableFrom(bean.getClass())))
                    save = false;
            }
        }
        
        if (save) {
            if (Control.class.isAssignableFrom(bean.getClass())
            || Input.class.isAssignableFrom(bean.getClass())
            || WebBeanValue.class.isAssignableFrom(bean.getClass())
            || SelectOne.class.isAssignableFrom(bean.getClass())) {
                // A later bean with the same task and name replaces the earlier entry.
                fieldPropertyMap.put(fieldItem.fieldId, fieldItem);
            }
        }
    }

    public HashMap getFieldPropertyMap() {
        return fieldPropertyMap;
    }

    public void setFieldPropertyMap(HashMap fieldPropertyMap) {
        this.fieldPropertyMap = fieldPropertyMap;
    }
    
    public void writePropertyDebug(String propertyOutputFileName) {
        try {
            if (propertyOutputFileName!=null) {
                
                FieldItem fieldItems[] = (FieldItem[])fieldPropertyMap.values().toArray(new FieldItem[0]);

                // Sort:
                PropertyComparator comparator = new PropertyComparator("fieldId");
                // Items are sorted by fieldId, which begins with the task name, so for usual names
                // a task's items sit together and the loop writes one heading per run of equal
                // taskName.
                Arrays.sort(fieldItems, comparator);
                
                File fproperties = new File(propertyOutputFileName);
                FileWriter f = new FileWriter(fproperties);

                String lastTaskName = "";
                
                for (int x = 0; x < fieldItems.length; x++) {
                    FieldItem fieldItem = fieldItems[x];
                    
                    if (!lastTaskName.equals(fieldItem.taskName)) {
                        // lastTaskName starts empty, so no blank lines come before the first
                        // heading, and each later heading follows two blank lines.
                        if (lastTaskName.length() != 0)
                            f.write("\n\n");
                        
                        lastTaskName = fieldItem.taskName;
                      
                        f.write("#### --------------------------------------------------\n");
                        f.write("#### " + fieldItem.taskName + "\n");
                        f.write("#### --------------------------------------------------\n");
                    }
                    
                    // Keeps only the simple class name: for "com.ixretia.web.webbean.Input",
                    // lastIndexOf('.') + 1 points past the last dot and gives "Input". A name with
                    // no dot gives index 0 and is kept whole.
                    f.write("\n## " + fieldItem.caption + "("+ fieldItem.fieldClassName.substring(fieldItem.fieldClassName.lastIndexOf('.')+1) +")" + '\n');
                    f.write("# " + fieldItem.fieldId + "_C="+"\n");
                    f.write("# " + fieldItem.fieldId + "_H="+"\n");
                    f.write("# " + fieldItem.fieldId + "_D="+"\n");
                    // This is an exact class match, so subclasses of Control get no _L line even
                    // though their caption came from getLabel.
                    if (fieldItem.fieldClassName.equals(Control.class.getName())) {
                        f.write("# " + fieldItem.fieldId + "_L="+"\n");
                    }
                }
                f.flush();
                f.close();
            } else {
                throw new RuntimeWrappedException("Filename can not be null.");
            }
        } catch (IOException e) {
            // Write failures are only logged, and the method then returns normally.
            cat.error("Unable to write property file: " + propertyOutputFileName);
        }
        
    }
}
