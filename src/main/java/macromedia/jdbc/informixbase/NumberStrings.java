package macromedia.jdbc.informixbase;

/**
 * Precomputed decimal strings of small integers: positive[i] is the text of i for 0..7000,
 * negative[i] the text of -i for 0..1000.
 */
public final class NumberStrings {

    private static String footprint = "$Revision: #1 $";

    public static final String[] positive = new String[7001];
    public static final String[] negative = new String[1001];

    static {
        // Both arrays are filled once, when the class loads; index 0 of each holds "0", since -0
        // is 0 as an int.
        for (int i = 0; i < positive.length; i++)
            positive[i] = Integer.toString(i);
        for (int i = 0; i < negative.length; i++)
            negative[i] = Integer.toString(-i);
    }
}
