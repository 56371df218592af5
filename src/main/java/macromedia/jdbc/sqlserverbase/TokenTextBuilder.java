package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Text of the parts of a call or function escape: its name and its arguments. head is the first
 * token of the arguments (init places it for each kind of escape).
 */
public class TokenTextBuilder extends EscapeSequence {
    private static String footprint = "$Revision: #1 $";

    protected SqlToken startToken;
    protected SqlToken head;
    protected SqlTokenizer tokenizer;

    public TokenTextBuilder(SqlToken token, ErrorFactory context) {
        super(token, context);
        this.startToken = token;
        this.tokenizer = super.tokens;
        init();
    }

    void init() {
        head = token.firstChild();
    }

    /**
     * The escape's text without its braces.
     */
    public StringBuffer buildText() {
        StringBuffer b = new StringBuffer();
        // Only braces that are direct children of the escape are dropped. Braces nested inside
        // arguments are rendered.
        for (SqlToken t = token.firstChild(); t != null; t = t.nextSibling())
            if (!"{".equals(t.text) && !"}".equals(t.text))
                SqlTokenizer.render(t, b);
        return b;
    }

    /**
     * The group of the escape's keyword (call or fn), which holds the name and the arguments.
     */
    private SqlToken keyword() {
        SqlToken t = token.firstChild();
        // The keyword group is the first child that has children of its own. Leaf tokens before
        // it, such as the opening brace, are passed over.
        while (t != null && t.firstChild() == null)
            t = t.nextSibling();
        return t;
    }

    private SqlToken arguments() {
        SqlToken k = keyword();
        if (k == null)
            return null;
        for (SqlToken t = k.firstChild(); t != null; t = t.nextSibling())
            if (t.type == SqlToken.ARGUMENTS)
                return t;
        return null;
    }

    /**
     * Name of the procedure (call escapes) or function (fn escapes).
     */
    public String getProcedureName() {
        SqlToken k = keyword();
        // The name is the first child of the keyword group. Null when there is no keyword group or
        // it is empty.
        return (k == null || k.firstChild() == null) ? null : k.firstChild().text;
    }

    /**
     * The argument text without the parentheses ("" when there are none).
     */
    public String getArguments() {
        SqlToken args = arguments();
        if (args == null || args.firstChild() == null)
            return "";
        StringBuffer b = new StringBuffer();
        for (SqlToken t = args.firstChild(); t != null; t = t.nextSibling())
            SqlTokenizer.render(t, b);
        // Trimmed, so spaces next to the parentheses do not reach the caller.
        return b.toString().trim();
    }

    /**
     * The arguments one by one, split at the commas outside parentheses.
     */
    private ArrayList argumentList() {
        ArrayList list = new ArrayList();
        SqlToken args = arguments();
        if (args == null || args.firstChild() == null)
            return list;
        StringBuffer b = new StringBuffer();
        // depth counts open parentheses, so a comma inside a nested call does not split: f(a, g(b,
        // c)) has two arguments, a and g(b, c).
        int depth = 0;
        for (SqlToken t = args.firstChild(); t != null; t = t.nextSibling()) {
            if (t.type == SqlToken.TEXT && "(".equals(t.text))
                depth++;
            else if (t.type == SqlToken.TEXT && ")".equals(t.text))
                depth--;
            if (depth == 0 && t.type == SqlToken.TEXT && ",".equals(t.text)) {
                list.add(b.toString().trim());
                b.setLength(0);
            } else {
                SqlTokenizer.render(t, b);
            }
        }
        // The text after the last top-level comma is always added, so n such commas give n + 1
        // entries, empty ones included.
        list.add(b.toString().trim());
        return list;
    }

    /**
     * The n-th argument (from 1), or null.
     */
    public String getArgument(int n) {
        ArrayList list = argumentList();
        // Numbering starts at 1. Zero, negative or too-high positions give null rather than
        // throwing.
        return (n >= 1 && n <= list.size()) ? (String) list.get(n - 1) : null;
    }

    public int getArgumentCount() {
        // The list is rebuilt from the tree on each call, so it reflects changes made to the tree
        // since the last call.
        return argumentList().size();
    }

    /**
     * Index of the function in EscapeFunctions.functionNames (-1 if unknown).
     */
    public int getFunctionCode() {
        String name = getProcedureName();
        // A missing name gives -1, the same as a name EscapeFunctions does not know.
        return (name == null) ? -1 : EscapeFunctions.findFunction(name);
    }
}
