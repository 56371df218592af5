package macromedia.db2util;

/**
 * Internal consistency checks. They only run in a debug run (Java assertions enabled for this
 * package); otherwise a failed check is left to the code that follows it.
 */
public class DebugCheck {

	private static String footprint = "$Revision: #1 $";

	/**
	 * Read once at class initialization; the result does not change for the rest of the run.
	 */
	private static final boolean enabled = DebugCheck.class.desiredAssertionStatus();

	public static void check(String message, boolean condition) {
		// The condition is evaluated by the caller even when checks are off.
		if (enabled && !condition)
			throw new IllegalStateException(message);
	}
}
