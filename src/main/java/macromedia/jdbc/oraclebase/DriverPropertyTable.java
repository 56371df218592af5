package macromedia.jdbc.oraclebase;

import java.sql.DriverPropertyInfo;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

/**
 * Creating this class hides most of the details of the driver
 * property storage concept from the driver writers.
 */
public class DriverPropertyTable {
    private static String footprint = "$Revision: #1 $";

    /**
     * Hashtable of <code>java.sql.DriverPropertyInfo</code>, keyed by upper-case name
     */
    private Hashtable properties;

    /**
     * Constructor
     */
    public DriverPropertyTable() {
        // Create storage to hold property names and values
        properties = new Hashtable();
    }


    /**
     * This method returns the number of properties stored.
     *
     * @return int number of properties stored in property storage
     */
    public int getCount() {
        return properties.size();
    }


    /**
     * Stores the designated property under its upper-cased name.
     * A property with the same name replaces the earlier one.
     *
     * @param name        Name of driver property
     * @param description Driver property description
     * @param value       Driver property value
     * @param choices     Possible choices of value
     * @param required    If this property is required or not
     */
    public void addProperty(String name, String description, String value, String choices[], boolean required) {
        DriverPropertyInfo property = new DriverPropertyInfo(name, value);
        Object o = null;

        property.description = description;
        property.choices = choices;
        property.required = required;

        // Keys are upper-cased, so names that differ only in case replace each other and lookups
        // ignore case.
        String nameObj = name.toUpperCase();

        try {
            properties.put(nameObj, property);
        } catch (NullPointerException e) {
            // Hashtable rejects null keys and values; such a property is not stored.
        }
    }


    /**
     * Find the property with the designated name.
     *
     * @param name name of property to find
     * @return the DriverPropertyInfo object
     */
    public DriverPropertyInfo getProperty(String name) {
        //Returns a DriverProperty object given name.
        String nameObj = name.toUpperCase();
        // The same upper-casing as in addProperty makes lookups case-insensitive. A null name
        // throws NullPointerException.
        return (DriverPropertyInfo) properties.get(nameObj);
    }

    /**
     * Find the property at the designated index.
     *
     * @param index int containing index of the property to find
     * @return DriverPropertyInfo or null if index out of bounds
     */
    public DriverPropertyInfo getPropertyAt(int index) {
        //Returns a DriverProperty object given its position in the key enumeration.
        //If the index is out of bounds, null is returned.
        DriverPropertyInfo tempUX = null;
        String key = null;
        // The order follows the Hashtable's key enumeration, not insertion order, so an index is
        // stable only while the table is unchanged.
        Enumeration e = properties.keys();
        try {
            // Advances index + 1 keys. An index at or past the count runs out of keys, and null is
            // returned.
            for (int i = 0; i < index + 1; i++)
                key = (String) e.nextElement();
            tempUX = getProperty(key);
        } catch (NoSuchElementException ioobe) {
        }

        return tempUX;
    }


    /**
     * Makes an array of driver-specific properties.
     *
     * @return an array of DriverPropertyInfo[]
     */
    public DriverPropertyInfo[] toArray() {
        //This method creates an array of DriverPropertyInfo.
        int size = properties.size();
        DriverPropertyInfo[] array = new DriverPropertyInfo[size];

        // Each getPropertyAt call walks the keys from the start, and the array follows the table's
        // enumeration order.
        for (int i = 0; i < size; i++)
            array[i] = getPropertyAt(i);

        return array;
    }
}
