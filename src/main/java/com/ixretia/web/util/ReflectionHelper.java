package com.ixretia.web.util;

import com.garnetor.debug.Category;
import com.ixretia.web.Context;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBean;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;

/**
 * Helper class for process reflection operations.
 */
public class ReflectionHelper {


  private static Category cat = Category.getCategory(ReflectionHelper.class.getName());

  private HashMap methodsCache = null;

  /**
   * That is class for read/write methods
   */
  class RWMethods {

    /**
     * Read method
     */
    public Method readMethod;

    /**
     * Write method
     */
    public Method writeMethod;
  }

  /**
   * Initialize helper
   */
  public ReflectionHelper() {
    methodsCache = new HashMap();
  }

  
  /**
   * Invoke property read method
   * @param readMethod read method 
   * @param obj bean object
   * @return Object returned from read method
   * @throws PropertyAccessException
   */
  public static Object invokeReadMethod(Method readMethod, Object obj) throws PropertyAccessException {

    try {
      return readMethod.invoke(obj);
    } catch (IllegalAccessException e) {
      throw new PropertyAccessException("Can't invoke read method.", e);
    } catch (InvocationTargetException e) {
      throw new PropertyAccessException("Can't invoke read method.", e);
    }
  }

  /**
   * Get read method for property
   * @param obj instance
   * @param propertName property name
   * @return Method read method (can be null)
   * @throws PropertyAccessException
   */
  public Method getReadMethod(Object obj, String propertName) throws PropertyAccessException {

    RWMethods rw = (RWMethods) methodsCache.get(obj.getClass().getName() + "@" + propertName);
    if (rw != null) {
      return rw.readMethod;
    }
    rw = new RWMethods();
    try {
      BeanInfo bi = Introspector.getBeanInfo(obj.getClass(), null);
      PropertyDescriptor[] properties = bi.getPropertyDescriptors();
      for (int i = 0; i < properties.length; i++) {
        if (propertName.equals(properties[i].getName())) {
            rw.readMethod = properties[i].getReadMethod();
            rw.writeMethod = properties[i].getWriteMethod();
            if (properties[i].getPropertyType().equals(Boolean.class) && rw.readMethod==null) {  
              // only for  java.lang.Boolean  - we have to call read method for type boolean
              String methodName = "is" + propertName.substring(0, 1).toUpperCase() + propertName.substring(1, propertName.length());
              rw.readMethod = obj.getClass().getMethod(methodName, new Class[0]);
            }
            break;
        }
      }
    } catch (Exception e) {
      throw new PropertyAccessException("Can't get read method.", e);
    }
    methodsCache.put(obj.getClass().getName() + "@" + propertName, rw);
    return rw.readMethod;
  }

  /**
   * Get write method for property
   * @param obj instance
   * @param propertName property name
   * @return Method write method (can be null)
   * @throws PropertyAccessException
   */
  public Method getWriteMethod(Object obj, String propertName) throws PropertyAccessException {

    RWMethods rw = (RWMethods) methodsCache.get(obj.getClass().getName() + "@" + propertName);
    if (rw != null && (rw.writeMethod != null)) {
      return rw.writeMethod;
    }
    Method writeMethod = null;

    try {
      BeanInfo bi = Introspector.getBeanInfo(obj.getClass(), null);
      PropertyDescriptor[] properties = bi.getPropertyDescriptors();
      for (int i = 0; i < properties.length; i++) {
        if (propertName.equals(properties[i].getName())) {
          writeMethod = properties[i].getWriteMethod();
          rw = new RWMethods();
          rw.readMethod = properties[i].getReadMethod();
          rw.writeMethod = properties[i].getWriteMethod();
          if (properties[i].getPropertyType().equals(Boolean.class) && rw.readMethod==null) {  
              // only for  java.lang.Boolean  - we have to call read method for type boolean
              String methodName = "is" + propertName.substring(0, 1).toUpperCase() + propertName.substring(1, propertName.length());
              rw.readMethod = obj.getClass().getMethod(methodName, new Class[0]);
          }
          methodsCache.put(obj.getClass().getName() + "@" + propertName, rw);
          return writeMethod;
        }
      }
    } catch (Exception e) {
      throw new PropertyAccessException("Can't get write method.", e);
    }
    return writeMethod;
  }

  /**
   * Get public field value by reflection
   * 
   * @param obj object
   * @param propertName field name
   * @return Object field value
   * @throws PropertyAccessException  if field is not found
   */
  private Object getProperty(Object obj, String propertName) throws PropertyAccessException {

    try {
      Field f = obj.getClass().getField(propertName);
      return f.get(obj);
    } catch (Exception e) {
      throw new PropertyAccessException("Can't find read method for property:" + propertName + "  bean " + obj.getClass(), e);
    }
  }

  /**
   * Get property object.
   * Use reflection to invoke read methods along the chain.
   * Supports nodeAttributes[0].value
   * @param o java bean
   * @param property read chain for example "authorType.name" or "nodeAttributes[0].value"
   * @return Object property object or null if property object was not found ())
   * @throws PropertyAccessException 
   */
  public Object readPropertyObject(Object o, String property) throws PropertyAccessException {

    if (".".equals(property)) {
      return o;
    }

    StringTokenizer st = new StringTokenizer(property, ".");
    Method readMethod = null;
    Object current = o;
    while (st.hasMoreTokens()) {
      if (current == null) {
        return null;
      }

      String p = st.nextToken();
      int i1 = p.indexOf("[");
      int i2 = p.indexOf("]");

      int index = -1;
      if (i1 > -1 && i2 > i1) {
        // array
        String strIndex = p.substring(i1 + 1, i2);
        index = new Integer(strIndex).intValue();
        p = p.substring(0, i1);
      }

      if (!p.equals("")) {
        readMethod = getReadMethod(current, p);

        if (readMethod == null) {
          current = getProperty(current, p);
        } else {
          try {

            current = readMethod.invoke(current);

          } catch (InvocationTargetException ie) {
            throw new PropertyAccessException(" Exception from read method for property:" + p + "  bean " + current.getClass(), ie);
          } catch (Exception e) {
            throw new PropertyAccessException(e.toString() + " Exception from read method for property:" + p + "  bean " + current.getClass(), e);
          }
        }
      }

      if (index != -1 && current != null) {
        if (!current.getClass().isArray()) {
          throw new PropertyAccessException("Can't use index [" + index + "] for non array property object " + current.getClass());
        }
        int length = Array.getLength(current);
        if (length == 0) {
          return null;
        }

        if (index < 0 || index >= length) {
          throw new PropertyAccessException("Can't use array index [" + index + "] values allowed (0 .. " + (length - 1) + ")");
        }
        current = Array.get(current, index);
      }
    }
    return current;
  }

  /**
   * Set property
   * 
   * @param obj object
   * @param property write chain for example "authorType.name"
   * @param parameterObject value to set
   * @throws PropertyAccessException
   */
  public void setObjectProperty(Object obj, String property, Object parameterObject) throws PropertyAccessException {

    StringTokenizer st = new StringTokenizer(property, ".");
    Method readMethod = null;
    Method writeMethod = null;
    Object current = obj;
    Object previous = null;
    String p = property;

    try {
      int i1 = -1, i2 = -1, index = -1;

      while (st.hasMoreTokens()) {
        if (current == null) {
          throw new PropertyAccessException("setObjectProperty failed:  Object " + obj + " - property: " + property + " is null");
        }

        p = st.nextToken();
        i1 = p.indexOf("[");
        i2 = p.indexOf("]");
        index = -1;
        if (i1 > -1 && i2 > i1) {
          // array
          String strIndex = p.substring(i1 + 1, i2);
          index = new Integer(strIndex).intValue();
          p = p.substring(0, i1);
        }

        if (!p.equals("")) {

          if (!st.hasMoreTokens() && index == -1) {
            break; // the last token is written below; an indexed one is read first
          }

          readMethod = getReadMethod(current, p);

          if (readMethod == null) {
            previous = current;
            current = getProperty(current, p);
            if (current == null && parameterObject == null) {
              // null value into a missing path: nothing to create
              return;
            }
            if (current == null) {
              try {
                Class cls = previous.getClass();
                Field field = cls.getField(p);
                Class typeClass = field.getType();
                Object created = typeClass.newInstance();
                field.set(previous, created);
                current = created;
              } catch (NoSuchFieldException nse) {
              } catch (InstantiationException ie) {
              }
            }
          } else {
            try {
              previous = current;
              current = readMethod.invoke(current);
              if (current == null && parameterObject == null) {
                // null value into a missing path: nothing to create
                return;
              }
              if (current == null) {
                try {
                  Object created = readMethod.getReturnType().newInstance();
                  writeMethod = getWriteMethod(previous, p);
                  if (writeMethod != null) {
                    Object[] parm = { created };
                    writeMethod.invoke(previous, parm);
                    current = created;
                  }
                } catch (InstantiationException ie) {
                }
              }
            } catch (InvocationTargetException ie) {
              throw new PropertyAccessException(" Exception from read method for property:" + p + "  bean " + previous.getClass(), ie);
            } catch (Exception e) {
              throw new PropertyAccessException(e.toString() + " Exception from read method for property:" + p + "  bean " + previous.getClass(), e);
            }
          }

        }
        if (index != -1 && current != null) {
          if (current.getClass().isArray()) {
            int length = Array.getLength(current);
            if (index < 0 || index >= length) {
              throw new PropertyAccessException("Can't use array index [" + index + "] values allowed (0 .. " + (length - 1) + ")");
            }
            if (st.hasMoreTokens()) {
              current = Array.get(current, index);
            }
          } else {
            throw new PropertyAccessException("Can't use index [" + index + "] for non array property object " + current.getClass());
          }
        }
      }

      Object[] parm = null;

      if (current.getClass().isArray()) {
        Array.set(current, index, parameterObject);
      } else {
        if ((writeMethod = getWriteMethod(current, p)) == null) {
          writeProperty(current, p, parameterObject);
        } else {
          parm = new Object[1];
          parm[0] = parameterObject;
          writeMethod.invoke(current, parm);
        }
      }

    } catch (IllegalAccessException e) {
      throw new PropertyAccessException("Can't invoke write method.", e);
    } catch (InvocationTargetException e) {
      throw new PropertyAccessException("Can't invoke write method.", e);
    } catch (Exception e) {
      throw new PropertyAccessException("Can't invoke write method. " + current, e);
    }
  }

  /**
   * Set object property.
   * Use reflection directlly to set public field value.
   * @param obj
   * @param property
   * @param parameterObject
   * @throws PropertyAccessException
   */
  private void writeProperty(Object obj, String property, Object parameterObject) throws PropertyAccessException {

    try {
      Field f = obj.getClass().getField(property);
      f.set(obj, parameterObject);
    } catch (Exception e) {
      throw new PropertyAccessException("Can't find write property :" + property + "  bean " + obj.getClass(), e);
    }
  }

  /**
   * Set methods cache.
   * @param bw
   * @param obj
   * @param property
   * @throws PropertyAccessException
   */
  private void setRWMethods(WebBean bw, Object obj, String property) throws PropertyAccessException {

    if (methodsCache == null) {
      methodsCache = new HashMap();
    }

    if (obj == null) {
      return;
    }

    RWMethods rw = (RWMethods) methodsCache.get(obj.getClass().getName() + "@" + property);
    if (rw != null) {
      return;
    }

    try {
      BeanInfo bi = Introspector.getBeanInfo(obj.getClass(), null);
      PropertyDescriptor[] properties = bi.getPropertyDescriptors();
      for (int i = 0; i < properties.length; i++) {
        if (property.equals(properties[i].getName())) {
          rw = new RWMethods();
          rw.readMethod = properties[i].getReadMethod();
          rw.writeMethod = properties[i].getWriteMethod();
          methodsCache.put(obj.getClass().getName() + "@" + property, rw);
          break;
        }
      }
    } catch (Exception e) {
      throw new PropertyAccessException(e.toString(), e);
    }
  }

  /**
   * Get web bean instance.
   * Use reflection to initialize web bean
   * @param name class name of webbean
   * @param ctx context passed to the webbean constructor
   * @return WebBean
   * @throws InitializationException
   */
  public static WebBean getWebBeanInstance(String name, Context ctx) throws InitializationException {

    Class cls = null;

    try {
      cls = Class.forName(name);
    } catch (Exception e) {
      throw new InitializationException("Can't initilaize webbean " + name, e);
    }

    return getWebBeanInstance(cls, ctx);
  }

  /**
   * Get web bean instance
   * Use reflection to initialize web bean
   * @param cls class of webbean
   * @param ctx context passed to the webbean constructor
   * @return WebBean
   * @throws InitializationException
   */
  public static WebBean getWebBeanInstance(Class cls, Context ctx) throws InitializationException {

    try {

      Class[] argTypes = new Class[1];
      argTypes[0] = Context.class;

      Constructor constr = cls.getConstructor(argTypes);

      Object[] paramObjects = new Object[1];
      paramObjects[0] = ctx;

      return (WebBean) constr.newInstance(paramObjects);

    } catch (Exception e) {
      throw new InitializationException("Can't initilaize webbean " + cls, e);
    }
  }

  public static boolean isPrimitive(Class cls) {
    if (cls == String.class || cls == Boolean.class
        || cls == Boolean.TYPE || cls == Character.class || cls == Character.TYPE || cls == Byte.class || cls == Byte.TYPE
        || cls == Short.class || cls == Short.TYPE || cls == Integer.class || cls == Integer.TYPE
        || cls == Long.class || cls == Long.TYPE || cls == Float.class || cls == Float.TYPE
        || cls == Double.class || cls == Double.TYPE || cls == QName.class) {
      return true;
    }
    return false;
  }

}
