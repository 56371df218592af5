package macromedia.jdbc.sqlserverbase;

import java.sql.DriverPropertyInfo;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

/** Stores driver property metadata information, i.e. a list 
 *  of driver specific extra properties to allow the users to
 *  query and set when the driver establishes a connection.
 */
@SuppressWarnings("unchecked")
public class PropertyInfoTable
{
	// PRIVATE DATA MEMBERS

	private static String footprint = "$Revision: #1 $";

	/** a hashtable of all driver properties */
	private Hashtable properties;

	// CONSTRUCTOR

	public PropertyInfoTable(){
		// A Hashtable refuses null keys and null values.
		properties = new Hashtable();
	}

	// CLASS METHODS
	
	/**
	 * Gets the count number of properties in the property table
	 */
	public int getSize(){
		return properties.size();
	}
	
	/** 
	 * Inserts a new property into the properties table.
	 * The property name is automatically treated as case insensitive.
	 */
	public void addProperty(String name,
			String helpText,
			String currentValue,
			String[] choices,
			boolean fRequired)
	{
		DriverPropertyInfo properyTuple = null;

		properyTuple = new DriverPropertyInfo(name, currentValue);
		properyTuple.description = helpText;
		properyTuple.choices = choices;
		properyTuple.required = fRequired;

		// Keys are upper-cased so lookups ignore case. A later property with the same name
		// replaces the earlier one, and a null name throws NullPointerException from toUpperCase
		// before the put.
		name = name.toUpperCase();
		try {
			properties.put(name, properyTuple);
		} catch (NullPointerException nullPointerException) { ; }
	}

	/** 
	 * Obtains a property information from the properties table.
	 * The property name is automatically treated as case insensitive.
	 */
	public DriverPropertyInfo getProperty(String name)
	{
		// The key must be upper-cased the same way addProperty did it, or no entry matches. A null
		// name throws NullPointerException.
		name = name.toUpperCase();
		return (DriverPropertyInfo) properties.get(name);
	}

	/** 
	 * Obtains a property information from the properties table at
	 * the specified position.
	 */
	public DriverPropertyInfo getPropertyAt(int position)
	{
		DriverPropertyInfo property = null;
		String name = null;
		// A fresh enumeration starts at the first key on every call.
		Enumeration keys = properties.keys();

		try {
			// Walks the key enumeration position+1 times. Hashtable gives no fixed order, so a
			// position picks an arbitrary entry; past the end, it returns null.
			for (int i=0; i<position+1; i++)		
				name = (String) keys.nextElement();
			// Looks the entry up again by name instead of enumerating values. position must be 0
			// or more; below 0 the loop never runs and name stays null.
			property = getProperty(name);
		} catch (NoSuchElementException noSuchElementException) { ; }

		return property;
	}

	/** 
	 * Converts the whole properties table to an array of property
	 * information tuples.
	 */
	public DriverPropertyInfo[] toArray()
	{
		// The array is sized once. Entries come in the table's enumeration order, which holds only
		// while no property is added during the loop.
		int size = getSize();
		// This local array hides the field of the same name inside this method.
		DriverPropertyInfo[] properties = new DriverPropertyInfo[size];
		// Each call re-walks the keys from the start, so this loop costs O(n²).
		for (int i=0; i<size; i++)
			properties[i] = getPropertyAt(i);

		return properties;
	}
} /** end of class PropertyInfoTable **/
