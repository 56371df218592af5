package macromedia.jdbc.sqlserverbase;

/**
 * The java.sql.Wrapper answers of the driver's objects: an object is a wrapper for (and unwraps
 * to) the interfaces and classes it is an instance of.
 */
public final class WrapperSupport {
    private static String footprint = "$Revision: #1 $";

    public static boolean isWrapperFor(Class<?> iface, Object object) {
        // A null iface is never wrapped, so unwrap then gives null instead of throwing.
        return iface != null && iface.isInstance(object);
    }

    /**
     * The object as the given type, or null when it is not one.
     */
    public static Object unwrap(Class<?> iface, Object object) {
        return isWrapperFor(iface, object) ? object : null;
    }
}
