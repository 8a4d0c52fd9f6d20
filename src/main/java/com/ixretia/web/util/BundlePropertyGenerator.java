package com.ixretia.web.util;

import com.garnetor.debug.Category;
import com.ixretia.web.TaskDispatcher;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.WebBean;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import org.garnetor.util.RuntimeWrappedException;

/**
 * Collects beans keyed by task-qualified id and writes them as a commented-out properties
 * template, grouped by task.
 */
public class BundlePropertyGenerator {
    public class FieldItem {
        public String taskName;
        public String fieldId;
        public String caption;
        public String fieldClassName;
    }

    /**
     * Class objects are looked up by name on first use and then cached in the static fields below.
     */
    Category cat = Category.getCategory((bundlePropertyGeneratorClass == null? bundlePropertyGeneratorClass = loadClass("com.ixretia.web.util.BundlePropertyGenerator"): bundlePropertyGeneratorClass).getName());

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
        // The key is "<task>.<beanName>", for example "search.name". A later bean with the same
        // key replaces the earlier entry.
        fieldItem.fieldId = TaskDispatcher.getCurrentTask(bean.getContext()) + "." + bean.getName();
        fieldItem.taskName = TaskDispatcher.getCurrentTask(bean.getContext());

        if ((controlClass == null? controlClass = loadClass("com.ixretia.web.webbean.Control"): controlClass).isAssignableFrom(bean.getClass())) {
            // Controls use their label instead of their caption.
            fieldItem.caption = ((Control)bean).getLabel();
        }
      
        boolean save = true;
        
        // Filtering happens only when an ignore list is set. A bean is then skipped if it has no
        // name, equals any listed name exactly, or is a Control whose name starts with "path".
        if (ignoreBeanNames != null) {
            for (int x = 0; x < ignoreBeanNames.length; x++) {
                String s = ignoreBeanNames[x];
                if ((bean.getName() == null) || (bean.getName().equals(s)) || ((bean.getName().startsWith("path")) && (controlClass == null? controlClass = loadClass("com.ixretia.web.webbean.Control"): controlClass).isAssignableFrom(bean.getClass())))
                    save = false;
            }
        }
        
        if (save) {
            // Only Control, Input, WebBeanValue and SelectOne beans, or their subclasses, are
            // stored.
            if ((controlClass == null? controlClass = loadClass("com.ixretia.web.webbean.Control"): controlClass).isAssignableFrom(bean.getClass())
            || (inputClass == null? inputClass = loadClass("com.ixretia.web.webbean.Input"): inputClass).isAssignableFrom(bean.getClass())
            || (webBeanValueClass == null? webBeanValueClass = loadClass("com.ixretia.web.webbean.WebBeanValue"): webBeanValueClass).isAssignableFrom(bean.getClass())
            || (selectOneClass == null? selectOneClass = loadClass("com.ixretia.web.webbean.SelectOne"): selectOneClass).isAssignableFrom(bean.getClass())) {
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
                
                HashMap map = fieldPropertyMap;
                // The fieldId starts with the task name, so sorting by it puts each task's entries
                // next to each other under one header.
                FieldItem fieldItems[] = (FieldItem[])map.values().toArray(new FieldItem[0]);

                // Sort:
                PropertyComparator comparator;
                comparator = new PropertyComparator("fieldId");
                Arrays.sort(fieldItems, comparator);
                
                File fproperties = new File(propertyOutputFileName);
                FileWriter f = new FileWriter(fproperties);

                // Starts empty so that no blank lines are written before the first header.
                String lastTaskName = "";
                
                for (int x = 0; x < fieldItems.length; x++) {
                    FieldItem fieldItem = fieldItems[x];
                    
                    if (!lastTaskName.equals(fieldItem.taskName)) {
                        if (lastTaskName.length() != 0)
                            f.write("\n\n");
                        
                        lastTaskName = fieldItem.taskName;
                      
                        f.write("#### --------------------------------------------------\n");
                        f.write("#### " + fieldItem.taskName + "\n");
                        f.write("#### --------------------------------------------------\n");
                    }
                    
                    // Prints the simple class name, so "a.b.Control" gives "Control". A name
                    // without a dot is printed whole, because lastIndexOf returns -1.
                    f.write("\n## " + fieldItem.caption + "("+ fieldItem.fieldClassName.substring(fieldItem.fieldClassName.lastIndexOf('.')+1) +")" + '\n');
                    f.write("# " + fieldItem.fieldId + "_C="+"\n");
                    f.write("# " + fieldItem.fieldId + "_H="+"\n");
                    f.write("# " + fieldItem.fieldId + "_D="+"\n");
                    // Only beans whose class is exactly Control get the _L key; subclasses of
                    // Control do not.
                    if (fieldItem.fieldClassName.equals((controlClass == null? controlClass = loadClass("com.ixretia.web.webbean.Control"): controlClass).getName())) {
                        f.write("# " + fieldItem.fieldId + "_L="+"\n");
                    }
                }
                f.flush();
                f.close();
            } else {
                // This is not caught below, so a null file name reaches the caller, while write
                // errors are only logged.
                throw new RuntimeWrappedException("Filename can not be null.");
            }
        } catch (IOException e) {
            cat.error("Unable to write property file: " + propertyOutputFileName);
        }
        
    }

    static Class bundlePropertyGeneratorClass;

    static Class controlClass;

    static Class inputClass;

    static Class webBeanValueClass;

    static Class selectOneClass;

    /**
     * A class that cannot be found is reported as NoClassDefFoundError.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
