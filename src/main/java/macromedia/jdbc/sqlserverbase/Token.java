package macromedia.jdbc.sqlserverbase;

/**
 * One token of SQL text as SqlTokenizer.next gives it: its kind and its text exactly as it stands
 * (quotes included), so that the texts of all tokens rebuild the statement.
 */
public class Token
{
    private static String footprint = "$Revision: #1 $";

    /** Kinds. */
    public static final int COMMA = 1, COMMENT = 2, OTHER = 3, QUOTED_NAME = 4, DOT = 5, END = 6, EQUALS = 7,
        MARKER = 8, WORD = 9, STRING = 14, SEMICOLON = 15, NUMBER = 16, SPACE = 17;

    /**
     * One of the kind constants above. The numbers skip 10 to 13, so test against the named
     * constants rather than a range.
     */
    public int type;
    public String text;

    public Token(int type, String text)
    {
        this.type = type;
        this.text = text;
    }
}
