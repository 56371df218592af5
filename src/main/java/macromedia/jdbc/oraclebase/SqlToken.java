package macromedia.jdbc.oraclebase;

/**
 * A token of SQL text and, once the statement is parsed, a node of its
 * parse tree: the tokens of an escape clause or a list hang below the node
 * that stands for them, in text order.
 */
public class SqlToken
{
    private static String footprint = "$Revision: #1 $";

    /** A word: keyword, name or number. */
    public static final int WORD = 1;
    /** A literal in the string quote. */
    public static final int STRING = 2;
    /** A name in the identifier quote. */
    public static final int QUOTED_NAME = 3;
    /** A parameter marker '?'. */
    public static final int MARKER = 4;
    /** Any other character. */
    public static final int SYMBOL = 5;
    /** End of the text. */
    public static final int END = 6;
    /** A run of white space. */
    public static final int SPACE = 7;
    /** A comment, -- to the end of the line or between slash-star and star-slash. */
    public static final int COMMENT = 8;

    /** The kind of the token, or of the node. */
    public int type;
    /** The text of the token; empty for a node that only holds children. */
    public String text;

    private SqlToken child;
    private SqlToken sibling;

    public SqlToken(int type, String text)
    {
        this.type = type;
        this.text = text;
    }

    /** The first token below this one, or null. */
    public SqlToken firstChild()
    {
        return child;
    }

    /** The token after this one on the same level, or null. */
    public SqlToken next()
    {
        return sibling;
    }

    /** The last token of the subtree of this token (this token when it has no children). */
    public SqlToken end()
    {
        // At each level the walk takes the last child, so it ends on the last token in text order.
        SqlToken last = this;
        while (last.child != null) {
            last = last.child;
            while (last.sibling != null)
                last = last.sibling;
        }
        return last;
    }

    /** Appends <i>token</i> as the last child of this one. */
    public void addChild(SqlToken token)
    {
        // Each call walks the whole child chain, so adding n children costs about n²/2 steps in
        // all.
        if (child == null) {
            child = token;
            return;
        }
        SqlToken last = child;
        while (last.sibling != null)
            last = last.sibling;
        // The appended token keeps its own sibling link, so a token with followers brings that
        // whole chain in as children.
        last.sibling = token;
    }

    public String toString()
    {
        // Only this token's own text, not its children's; null for a node without text.
        return text;
    }
}
