package macromedia.jdbc.informixbase;

/**
 * The java.sql.Wrapper logic the driver's objects share: an object wraps (and unwraps to) an
 * interface exactly when it implements it.
 */
public final class WrapperHelper {

    private static String footprint = "$Revision: #1 $";

    public static boolean canCast(Class iface, Object object) {
        // A null iface answers false instead of throwing, and a null object is never an instance.
        return iface != null && iface.isInstance(object);
    }

    /**
     * The object itself when it implements iface, else null.
     */
    public static Object castOrNull(Class iface, Object object) {
        return canCast(iface, object) ? object : null;
    }
}
