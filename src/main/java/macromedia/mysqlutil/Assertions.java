package macromedia.mysqlutil;

/**
 * Internal consistency checks; a failed check is a programming error.
 */
public class Assertions {

    private static String footprint = "$Revision: #1 $";

    /**
     * This throws rather than using assert, so the checks also run without -ea.
     */
    public static void check(String message, boolean condition) {
        if (!condition)
            throw new IllegalStateException(message);
    }
}
