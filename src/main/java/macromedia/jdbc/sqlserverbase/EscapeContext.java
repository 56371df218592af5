package macromedia.jdbc.sqlserverbase;

/**
 * Where a date/time escape stands in the parsed text.
 */
public class EscapeContext {
    private static String footprint = "$Revision: #1 $";

    final SqlToken escape;

    public EscapeContext(SqlToken escape) {
        this.escape = escape;
    }

    /**
     * The escape's keyword; its child is the operand group holding the quoted value.
     */
    public SqlToken getExpression() {
        SqlToken t = escape.firstChild();
        // The first child that has children of its own is the operand group; plain tokens before
        // it are passed over, and null means there is none.
        while (t != null && t.firstChild() == null)
            t = t.nextSibling();
        return t;
    }
}
