package macromedia.jdbc.db2base;

/**
 * The java.sql.Wrapper support shared by the driver's objects and the spy wrappers.
 */
public class WrapperUtil {

    private static String footprint = "$Revision: #1 $";

    /**
     * Whether the object can be used as the given interface.
     */
    public static boolean isCastable(Class iface, Object object) {
        // A null interface gives false, and so does a null object, because isInstance(null) is
        // false.
        return iface != null && iface.isInstance(object);
    }

    /**
     * The object as the given interface, or null when it is not one.
     */
    public static Object castOrNull(Class iface, Object object) {
        if (isCastable(iface, object))
            return object;
        return null;
    }
}
