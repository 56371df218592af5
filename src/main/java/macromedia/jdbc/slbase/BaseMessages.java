package macromedia.jdbc.slbase;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The driver's numbered messages: looked up first in the driver's own bundle
 * (macromedia.jdbc.<driver in lower case>.<driver>Local), then in the base bundle
 * (macromedia.jdbc.slbase.BaseLocal). Arguments go in places {0}, {1}, ...
 */
public class BaseMessages
{
	private static final String BASE_BUNDLE = "macromedia.jdbc.slbase.BaseLocal";

	private String driverName;
	private ResourceBundle driverBundle;
	private ResourceBundle baseBundle;

	public BaseMessages(String driverName)
	{
		this.driverName = driverName;
		try
		{
			// Example: driver name Foo looks in macromedia.jdbc.foo.FooLocal. A driver without its
			// own bundle uses only the base bundle.
			driverBundle = ResourceBundle.getBundle("macromedia.jdbc." + driverName.toLowerCase() + "." + driverName + "Local");
		}
		catch (MissingResourceException e)
		{
			driverBundle = null;
		}
		try
		{
			baseBundle = ResourceBundle.getBundle(BASE_BUNDLE);
		}
		catch (MissingResourceException e)
		{
			baseBundle = null;
		}
	}

	public String getDriverName()
	{
		return driverName;
	}

	/**
	 * Driver bundle first, so a driver can override any base message. Null when neither bundle has
	 * the key, or neither bundle was found.
	 */
	private String lookup(String key)
	{
		if (driverBundle != null)
		{
			try
			{
				return driverBundle.getString(key);
			}
			catch (MissingResourceException e)
			{
			}
		}
		if (baseBundle != null)
		{
			try
			{
				return baseBundle.getString(key);
			}
			catch (MissingResourceException e)
			{
			}
		}
		return null;
	}

	/**
	 * The text of the message; with prefix it starts with the vendor and driver tag.
	 */
	public String getMessage(int id, String[] args, boolean prefix)
	{
		String text = lookup(Integer.toString(id));
		// An unknown id still gives text, such as "Message 6007", never null.
		if (text == null)
			text = "Message " + id;
		if (args != null && args.length > 0)
			text = MessageFormat.format(text.replace("'", "''"), (Object[]) args);
		return prefix ? getPrefix() + text : text;
	}

	/**
	 * SQL state of the message ("HY000" when none is given).
	 */
	public String getSQLState(int id)
	{
		// The key is the id with ".sqlstate" after it, such as 6007.sqlstate.
		String state = lookup(id + ".sqlstate");
		return (state == null) ? "HY000" : state;
	}

	public String getPrefix()
	{
		return "[Macromedia][" + driverName + " JDBC Driver]";
	}
}
