package macromedia.jdbc.oraclebase;

/**
 * Character classes of SQL text: white space, and the characters that may start an unquoted
 * identifier.
 */
public final class CharTypes
{
    private static String footprint = "$Revision: #1 $";

    private CharTypes()
    {
    }

    public static boolean isWhitespace(char c)
    {
        // Java's rule: tabs, line ends and Unicode space separators count; no-break spaces do not.
        return Character.isWhitespace(c);
    }

    /** A letter, or one of the characters SQL allows at the start of a name (_, $, #, @). */
    public static boolean isIdentifierStart(char c)
    {
        // Any Unicode letter counts, not only ASCII ones.
        return Character.isLetter(c) || c == '_' || c == '$' || c == '#' || c == '@';
    }
}
