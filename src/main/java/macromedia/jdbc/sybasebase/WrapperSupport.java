package macromedia.jdbc.sybasebase;

/**
 * The JDBC 4 Wrapper methods of the driver's objects: an object wraps the interfaces it
 * implements itself.
 */
public class WrapperSupport
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * A null iface gives false instead of throwing, so unwrap then returns null.
	 */
	public static boolean isWrapperFor(Class iface, Object wrapper)
	{
		return iface != null && iface.isInstance(wrapper);
	}

	/**
	 * The object as iface, or null when it is none.
	 */
	public static Object unwrap(Class iface, Object wrapper)
	{
		return isWrapperFor(iface, wrapper) ? wrapper : null;
	}
}
