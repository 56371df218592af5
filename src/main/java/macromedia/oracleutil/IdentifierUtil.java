package macromedia.oracleutil;

/**
 * Prepares names for generated SQL.
 */
public final class IdentifierUtil
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Returns name with every embedded quote doubled, so that it can be placed between quotes:
     * quoteType 1 means single quotes, any other value double quotes.
     */
    public static String convert(String name, int quoteType)
    {
        if (name == null)
            return null;
        // Only the chosen quote is doubled; the other kind passes through unchanged.
        char quote = (quoteType == 1) ? '\'' : '"';
        StringBuffer buf = new StringBuffer(name.length() + 2);
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            buf.append(c);
            // Doubling is how a quote is written inside a quoted name: it's with quoteType 1 gives
            // it''s.
            if (c == quote)
                buf.append(c);
        }
        return buf.toString();
    }
}
