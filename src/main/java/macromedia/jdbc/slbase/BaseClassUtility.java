package macromedia.jdbc.slbase;

/**
 * Finds a driver's classes from its root name: the class name without package and suffix
 * ("macromedia.jdbc.sequelink.SequeLinkDriver" with suffix "Driver" gives "SequeLink"). The
 * driver's classes live in macromedia.jdbc.<root in lower case>.
 */
public class BaseClassUtility
{
	public static String getRootName(String className, String suffix)
	{
		String name = className;
		// Text from '@' on is dropped, so an Object.toString form such as "pkg.Name@1a2b" still
		// yields the class name.
		int at = name.indexOf('@');
		if (at >= 0)
			name = name.substring(0, at);
		name = name.substring(name.lastIndexOf('.') + 1);
		// The suffix is removed only from the end; a name without it is returned whole.
		if (name.endsWith(suffix))
			name = name.substring(0, name.length() - suffix.length());
		return name;
	}

	protected static Object newDriverObject(String root, String suffix)
	{
		// Root "SequeLink" with suffix "Connection" gives
		// macromedia.jdbc.sequelink.SequeLinkConnection.
		String className = "macromedia.jdbc." + root.toLowerCase() + "." + root + suffix;
		try
		{
			// Needs a no-argument constructor this class may call.
			return Class.forName(className).getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			// Any load or construction failure becomes an unchecked IllegalStateException that
			// keeps the cause.
			throw (IllegalStateException) new IllegalStateException("cannot create " + className).initCause(e);
		}
	}

	/**
	 * A new, unopened connection of the driver with this root name.
	 */
	public static BaseConnection getConnection(String root)
	{
		return (BaseConnection) newDriverObject(root, "Connection");
	}
}
