/*
 * Collects DriverPropertyInfo records in a Hashtable keyed by the upper-cased property name, so
 * getProperty ignores case and adding a name twice replaces the earlier record. Positional access
 * walks the key enumeration, so indexes follow the Hashtable's internal order, not the order of
 * addProperty calls.
 */
package macromedia.jdbc.db2base;

import java.sql.DriverPropertyInfo;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

public class DriverPropertyTable {
   private static String footprint = "$Revision: #1 $";
   private Hashtable properties = new Hashtable();

   public int size() {
      return this.properties.size();
   }

   public void addProperty(String name, String description, String value, String[] choices, boolean reqd) {
      DriverPropertyInfo info = new DriverPropertyInfo(name, value);
      Object o = null;
      info.description = description;
      info.choices = choices;
      info.required = reqd;
      String tmpKey = name.toUpperCase();

      try {
         this.properties.put(tmpKey, info);
      } catch (NullPointerException e) {
      }

   }

   public DriverPropertyInfo getProperty(String name) {
      String tmpKey = name.toUpperCase();
      return (DriverPropertyInfo)this.properties.get(tmpKey);
   }

   /**
    * Advances the enumeration index + 1 times and looks up the last key reached; an index past the
    * end exhausts the enumeration and returns null. Each call starts a fresh walk, so
    * getAllProperties does work quadratic in the size.
    */
   public DriverPropertyInfo getPropertyAt(int index) {
      DriverPropertyInfo info = null;
      String tmpKey = null;
      Enumeration keys = this.properties.keys();

      try {
         for(int i = 0; i < index + 1; ++i) {
            tmpKey = (String)keys.nextElement();
         }

         info = this.getProperty(tmpKey);
      } catch (NoSuchElementException e) {
      }

      return info;
   }

   public DriverPropertyInfo[] getAllProperties() {
      int size = this.properties.size();
      DriverPropertyInfo[] arrayProperties = new DriverPropertyInfo[size];

      for(int i = 0; i < size; ++i) {
         arrayProperties[i] = this.getPropertyAt(i);
      }

      return arrayProperties;
   }
}
