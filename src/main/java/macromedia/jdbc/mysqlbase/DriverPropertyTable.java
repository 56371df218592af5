package macromedia.jdbc.mysqlbase;

import java.sql.DriverPropertyInfo;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

/**
 * Table of driver properties, keyed by upper-cased property name.
 */
public class DriverPropertyTable
{

	private static String footprint = "$Revision: #1 $";

	private Hashtable properties;

	public DriverPropertyTable()
	{
		properties = new Hashtable();
	}

	/**
	 * Retrieves the number of properties in the table
	 */
	public int getPropertyCount()
	{
		return properties.size();
	}

	/**
	 * Adds the specified property (and its attributes) to the table
	 */
	public void addProperty(String name, String description, String value, String[] choices, boolean required)
	{
		// Choices and description are stored as given, not copied.
		DriverPropertyInfo info = new DriverPropertyInfo(name, value);
		info.description = description;
		info.choices = choices;
		info.required = required;

		// Add the property to the table
		String key = name.toUpperCase();
		try
		{
			// A null value makes the put fail, and the property is then silently left out.
			properties.put(key, info);
		} catch (NullPointerException ignore) {
			//  Hashtable does not allow for null key or values
		}
	}

	/**
	 * Returns the specified (by name) property from the table
	 */
	public DriverPropertyInfo getProperty(String name)
	{
		// A null name throws NullPointerException here.
		String key = name.toUpperCase();
		return (DriverPropertyInfo)(properties.get(key));
	}

	/**
	 * Returns the specified (by index) property from the table
	 * <p>
	 * NOTE: the index follows the Hashtable's key enumeration order,
	 *       not the order in which properties were added.
	 */
	public DriverPropertyInfo getPropertyAt(int index)
	{
		DriverPropertyInfo info = null;
		Enumeration e = properties.keys();
		String propertyName = null;

		try {
			// This walks index+1 keys, so reading every index in a loop takes quadratic time. A
			// negative index returns null.
			for (int n = 0; n < index + 1; n++)
				propertyName = (String)e.nextElement();
			info = getProperty(propertyName);
		} catch (NoSuchElementException ignore) {
			// in case the caller asks for an index out-of-range
		}

		return info;
	}

	/*
	 * Returns all properties in our Hashtable as a DriverPropertyInfo array.
	 */
	public DriverPropertyInfo[] getAllProperties()
	{
		int count = properties.size();
		DriverPropertyInfo[] infoArray = new DriverPropertyInfo[count];

		// The order follows the key enumeration, not the order properties were added.
		for (int n = 0; n < count; n++)
			infoArray[n] = getPropertyAt(n);

		return infoArray;
	}

} // end of DriverPropertyTable class
