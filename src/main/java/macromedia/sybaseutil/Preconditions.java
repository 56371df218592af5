package macromedia.sybaseutil;

/**
 * Internal checks: a condition that does not hold is a fault of the driver.
 */
public class Preconditions
{
	private static String footprint = "$Revision: #1 $";

	public static void check(String message, boolean condition)
	{
		// Unchecked, so callers need no throws clause.
		if (!condition)
			throw new IllegalStateException(message);
	}
}
