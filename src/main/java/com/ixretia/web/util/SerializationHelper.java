/*
 * Turns a SessionStack into an array of text chunks and back again, and walks a web bean tree
 * calling saveState on each bean. Serialization runs the object through Java serialization, GZIP
 * compression and Base64 into an ASCII string, then cuts that string into chunks of at most
 * CARRYBAG_SPLIT_SIZE characters. Deserialization joins the chunks in array order and undoes the
 * same steps in reverse. Any failure in either direction is logged and rethrown as an IOException.
 */
package com.ixretia.web.util;

import com.garnetor.debug.Category;
import com.garnetor.util.Base64;
import com.ixretia.web.SessionStack;
import com.ixretia.web.webbean.WebBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Provides util method for serialization / deserialization
 * 
 */
public class SerializationHelper {

  /**
   * Maximum chunk length in characters; a 5000-character encoded string yields chunks of 2048,
   * 2048 and 904.
   */
  public static final int CARRYBAG_SPLIT_SIZE = 2048;

  static Category cat = Category.getCategory(SerializationHelper.class.getName());

  /**
   * Serialize session stack to String array
   * 
   * @param sessionStack
   * @return Object[]
   * @throws IOException
   */
  public static Object[] serializeSessionStack(SessionStack sessionStack) throws IOException {
    try {

      // SERIALIZATION
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      GZIPOutputStream zos = new GZIPOutputStream(bos);
      ObjectOutputStream oos = new ObjectOutputStream(zos);
      oos.writeObject(sessionStack);
      // Closing the object stream also closes the GZIP stream beneath it, which writes the
      // compressed trailer before bos.toByteArray() is read.
      oos.close();
      zos.close();
      bos.close();
      byte[] data = Base64.encode(bos.toByteArray(), false);
      String str = new String(data, "US-ASCII");

      // SPLIT

      List list = new ArrayList();
      int i;
      // The strict comparison leaves the last piece to the remainder check, so exactly 4096
      // characters gives two chunks and no empty one.
      for (i = 0; str.length() > i + CARRYBAG_SPLIT_SIZE; i += CARRYBAG_SPLIT_SIZE) {
        list.add(str.substring(i, i + CARRYBAG_SPLIT_SIZE));
      }

      // An empty encoded string produces an empty array.
      if (i < str.length()) {
        list.add(str.substring(i));
      }

      return list.toArray();
    } catch (Exception e) {
      cat.error("Can't serialize session stack", e);
      throw new IOException("Can't save session stack " + e);
    }
  }

  /**
   * Counterparty to {@link #serializeSessionStack(SessionStack)}
   * Deserialize stack from String array
   * 
   * @param carryBag
   * @return SessionStack
   * @throws IOException
   */
  public static SessionStack deserializeSessionStack(Object[] carryBag) throws IOException {
    try {
      // JOIN
      StringBuffer sb = new StringBuffer();
      // Chunks must arrive in the order serializeSessionStack returned them, since they are simply
      // concatenated.
      for (int i = 0; i < carryBag.length; i++) {
        sb.append(carryBag[i]);
      }

      // DESERIALIZE
      byte[] data = Base64.decode(sb.toString().getBytes("US-ASCII"));
      ByteArrayInputStream bis = new ByteArrayInputStream(data);
      GZIPInputStream zis = new GZIPInputStream(bis);
      ObjectInputStream ois = new ObjectInputStream(zis);
      // A result that is not a SessionStack fails at the cast below and is wrapped like other
      // errors.
      Object o = ois.readObject();
      ois.close();

      return (SessionStack) o;
    } catch (Exception e) {
      cat.error("Can't deserialize session stack", e);
      throw new IOException("Can't load session stack " + e);
    }
  }

  /**
   * Traverse the webbeans tree and invoke method {@link WebBean#saveState()}
   * on every web bean.
   * 
   * @param wb
   */
  public static void saveState(WebBean wb) {
    // Each parent saves before its children; a bean with a null child list ends that branch.
    wb.saveState();

    List childList = wb.getChildList();
    if (childList != null) {
      Iterator it = childList.iterator();
      while (it.hasNext()) {
        WebBean childBean = (WebBean) it.next();
        saveState(childBean);
      }
    }
  }
}
