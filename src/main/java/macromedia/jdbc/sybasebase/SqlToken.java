/*
 * Holds one token as an integer type code paired with its text; both fields are public and
 * settable, so any holder can read or change them directly.
 */
package macromedia.jdbc.sybasebase;

/**
 * A token of SQL text: its type and its text exactly as written.
 */
public class SqlToken
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The codes are not consecutive: 7 and 10 to 14 are unused here, so they do not form a dense
     * range.
     */
    public static final int STRING = 1;
    public static final int QUOTED_IDENTIFIER = 2;
    public static final int COMMENT = 3;
    public static final int OTHER = 4;
    public static final int DOT = 5;
    public static final int END = 6;
    public static final int MARKER = 8;
    public static final int WORD = 9;
    public static final int SEMICOLON = 15;
    public static final int INTEGER = 16;
    public static final int BLANK = 17;

    public int type;
    public String text;

    public SqlToken(int type, String text)
    {
        this.type = type;
        this.text = text;
    }
}
