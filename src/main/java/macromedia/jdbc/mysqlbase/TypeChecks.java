package macromedia.jdbc.mysqlbase;

/**
 * A convenience class to combine ClassCastException handling if a
 * result is not assignable to a particular class.
 */
public class TypeChecks
{
	 public static String footprint = "$Revision: #1 $";
	   
	/**
	 * Tests if a result is castable.
	 * @param clazz the class to test
	 * @param result the object to evaluate against the class
	 * @return true if the result is castable, false otherwise
	 */
	public static boolean isInstance(Class<?> clazz, Object result)
    {
		try
        {
			// A null result casts without error, so this returns true for null.
			clazz.cast(result);
		}
		catch (ClassCastException cce)
        {
			return false;
		}
		return true;
	}

	/**
	 * Casts an object into the class desired, returns null if the cast fails.
	 *
	 * @param clazz the class to test
	 * @param result the object to cast
	 * @return the casted object or null
	 */
	public static <T> T castOrNull(Class<T> clazz, Object result)
    {
		try
        {
			return clazz.cast(result);
		}
		catch (ClassCastException cce)
        {
			// Null is returned for both a failed cast and a null input.
			return null;
		}
	}
}
