package macromedia.resource.jdbcsqlserver.spi;

/**
 * Small helpers of the connector classes.
 */
public final class JCAUtil
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Equal texts, or both null.
     */
    public static boolean isEqual(String a, String b)
    {
        return (a == null) ? (b == null) : a.equals(b);
    }
}
