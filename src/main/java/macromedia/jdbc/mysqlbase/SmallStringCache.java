package macromedia.jdbc.mysqlbase;

/**
 * The texts of small integers, made once and shared by the numeric values' getString
 * (nonNegative[n] is the text of n, negative[n] the text of -n).
 */
public final class SmallStringCache
{
    private static String footprint = "$Revision: #1 $";

    /**
     * nonNegative covers 0 to 7000 and negative covers -0 to -1000, so negative[0] is "0" as well.
     */
    public static final String[] nonNegative = new String[7001];
    public static final String[] negative = new String[1001];

    static
    {
        // Filled once when the class loads; callers only read the arrays.
        for (int i = 0; i < nonNegative.length; i++)
            nonNegative[i] = Integer.toString(i);
        for (int i = 0; i < negative.length; i++)
            negative[i] = Integer.toString(-i);
    }

    private SmallStringCache()
    {
    }
}
