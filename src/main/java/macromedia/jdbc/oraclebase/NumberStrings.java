package macromedia.jdbc.oraclebase;

/**
 * The text of small integers, built once: nonNegative[i] is "i" for 0..7000 and negative[i] is
 * "-i" for 1..1000 (negative[0] is "0").
 */
public final class NumberStrings {

    private static String footprint = "$Revision: #1 $";

    /**
     * nonNegative[i] is Integer.toString(i), and valid indexes run from 0 to 7000.
     */
    public static final String[] nonNegative = new String[7001];

    /**
     * negative[i] is the text of -i, e.g. negative[5] is "-5". Indexes run from 1 to 1000, and
     * index 0 holds "0".
     */
    public static final String[] negative = new String[1001];

    static {
        for (int i = 0; i < nonNegative.length; i++)
            nonNegative[i] = Integer.toString(i);
        negative[0] = "0";
        for (int i = 1; i < negative.length; i++)
            negative[i] = Integer.toString(-i);
    }
}
