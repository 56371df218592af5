/*
 * Tests or performs a cast with Class.cast without throwing. A null object passes every cast, so
 * isCastable returns true and castOrNull returns null for it.
 */
package macromedia.jdbc.db2base;

public class TypeCasts
{
    public static String footprint = "$Revision: #1 $";

    public static boolean isCastable(Class<?> type, Object object)
    {
        try
        {
            type.cast(object);
            return true;
        }
        catch (ClassCastException ex)
        {
            return false;
        }
    }
    
    public static <T> T castOrNull(Class<T> type, Object object)
    {
        try
        {
            return type.cast(object);
        }
        catch (ClassCastException ex)
        {
            return null;
        }
    }
}
