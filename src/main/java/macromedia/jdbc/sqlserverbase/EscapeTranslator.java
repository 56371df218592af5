package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * Rewrites the escape sequences of a SQL text for the server. The driver's subclass gives the
 * text for calls, date/time literals and the functions it must convert; a function it returns
 * null for stays as written, {oj ...} becomes its join text and {escape 'c'} an ESCAPE clause.
 */
public abstract class EscapeTranslator {
    private static String footprint = "$Revision: #1 $";

    public abstract String translateCall(QueryTextBuilder call);

    public abstract String translateDate(EscapeFunctions function);

    public abstract String translateLiteral(DateTimeEscape literal);

    public String translate(String sql, ErrorFactory errors) throws SQLException {
        // Without a '{' there can be no escape, so the text is returned unparsed; sql must not be
        // null.
        if (sql.indexOf('{') < 0)
            return sql;
        SqlToken root = new SqlTokenizer().parse(sql, errors);
        translate(root, errors);
        return SqlTokenizer.render(root);
    }

    /**
     * Inner escapes first, so that an escape inside the arguments of another is already
     * rewritten when the outer one is.
     */
    private void translate(SqlToken node, ErrorFactory errors) throws SQLException {
        for (SqlToken c = node.firstChild(); c != null; ) {
            // Taken before recursing, because a rewritten child is replaced in the tree.
            SqlToken following = c.nextSibling();
            translate(c, errors);
            c = following;
        }
        String text = null;
        switch (node.type) {
            case SqlTokenizer.ESCAPE_CALL:
            case SqlTokenizer.ESCAPE_CALL_RETURN:
                text = translateCall(new QueryTextBuilder(node, errors));
                break;
            case SqlTokenizer.ESCAPE_FUNCTION:
                text = translateDate(new EscapeFunctions(node, errors));
                break;
            case SqlTokenizer.ESCAPE_DATE:
            case SqlTokenizer.ESCAPE_TIME:
            case SqlTokenizer.ESCAPE_TIMESTAMP:
                text = translateLiteral(new DateTimeEscape(new EscapeContext(node), errors));
                break;
            case SqlTokenizer.ESCAPE_OUTER_JOIN:
                // Drops the 2 characters of the keyword oj, leaving the join text.
                text = new TokenTextBuilder(node, errors).buildText().toString().substring(2).trim();
                break;
            case SqlTokenizer.ESCAPE_LIKE:
                // Drops the 6 characters of the keyword escape, e.g. escape '\' gives ESCAPE '\'.
                text = "ESCAPE " + new TokenTextBuilder(node, errors).buildText().toString().substring(6).trim();
                break;
            // Not an escape: its own text stays, and its children were already rewritten above.
            default:
                return;
        }
        // A null from the subclass leaves the escape as parsed.
        if (text != null)
            node.replaceWith(new SqlToken(SqlToken.TEXT, text));
    }
}
