package macromedia.jdbc.informixbase;

/**
 * Helpers for checked casts.
 * 
 * 
 */
public class ClassCasts {
	public static String footprint = "$Revision: #1 $";

	/**
	 * Returns true if the caller can cast thing to the referenced class.
	 * 
	 * @param otherClass
	 *            the class to cast to.
	 * @param thing
	 *            the thing to be cast.
	 * @return true if the caller can cast thing to the referenced class.
	 */
	public static boolean canCast(Class<?> otherClass, Object thing) {
		try {
			// Class.cast succeeds on null, so a null thing always counts as castable.
			otherClass.cast(thing);
			return true;
		} catch (ClassCastException e) {
			return false;
		}
	}

	/**
	 * Casts thing to referenced class or returns null if cast is impossible
	 * 
	 */
	public static <T> T castOrNull(Class<T> otherClass, Object thing) {
		// Also returns null when thing itself is null, so null does not tell a failed cast from a
		// null input.
		T rval = null;
		try {
			rval = otherClass.cast(thing);
		} catch (ClassCastException e) {
			// intentionally blank
		}
		return rval;
	}
}
