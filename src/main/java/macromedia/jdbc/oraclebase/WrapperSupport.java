package macromedia.jdbc.oraclebase;

/**
 * The java.sql.Wrapper logic shared by the driver's JDBC objects: an object can be used as (and
 * unwrapped to) every interface and class it is an instance of.
 */
public final class WrapperSupport
{
    private static String footprint = "$Revision: #1 $";

    public static boolean isWrapperFor(Class<?> iface, Object wrapper)
    {
        // A null iface is never wrapped, so unwrap returns null for it instead of throwing.
        return iface != null && iface.isInstance(wrapper);
    }

    /**
     * Returns wrapper itself when it is an instance of iface, else null.
     */
    public static Object unwrap(Class<?> iface, Object wrapper)
    {
        // A mismatch gives null, not an SQLException.
        return isWrapperFor(iface, wrapper) ? wrapper : null;
    }
}
