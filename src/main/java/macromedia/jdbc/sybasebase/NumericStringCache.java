package macromedia.jdbc.sybasebase;

/**
 * The text of the small integers, made once: positiveStrings[n] for 0 to 7000 and
 * negativeStrings[n] for -n, n from 0 to 1000.
 */
public class NumericStringCache
{
    private static String footprint = "$Revision: #1 $";

    /**
     * 7001 entries, so 0 to 7000 are both included.
     */
    public static final String[] positiveStrings = new String[7001];
    public static final String[] negativeStrings = new String[1001];

    static
    {
        for (int i = 0; i < positiveStrings.length; i++)
            positiveStrings[i] = Integer.toString(i);
        // negativeStrings[0] is "0", the same as positiveStrings[0].
        for (int i = 0; i < negativeStrings.length; i++)
            negativeStrings[i] = Integer.toString(-i);
    }
}
