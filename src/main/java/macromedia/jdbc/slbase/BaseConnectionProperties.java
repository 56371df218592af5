package macromedia.jdbc.slbase;

import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The connect properties of a connection: from the URL and from the Properties given to
 * connect. Names are matched without regard to case. Values the application gave explicitly
 * (putUserSpecifed) win over those taken from the URL.
 */
public class BaseConnectionProperties
{
	private Map values = new LinkedHashMap();
	private Map userSpecified = new LinkedHashMap();

	public String get(String name)
	{
		// Names are upper-cased, so "user" and "USER" are the same property.
		String key = name.toUpperCase();
		String v = (String) userSpecified.get(key);
		return (v != null) ? v : (String) values.get(key);
	}

	public void put(String name, String value)
	{
		// Null values are ignored, so put can never clear a value.
		if (value != null)
			values.put(name.toUpperCase(), value);
	}

	/**
	 * Adds properties given explicitly by the application (or a driver's URL parser).
	 */
	public void putUserSpecifed(Properties props)
	{
		for (Enumeration e = props.propertyNames(); e.hasMoreElements();)
		{
			String name = (String) e.nextElement();
			String value = props.getProperty(name);
			if (value != null)
				userSpecified.put(name.toUpperCase(), value);
		}
	}

	/**
	 * All properties, names in upper case.
	 */
	public Properties getAll()
	{
		Properties p = new Properties();
		p.putAll(values);
		// Added last, so user-specified values overwrite URL values of the same name.
		p.putAll(userSpecified);
		return p;
	}
}
