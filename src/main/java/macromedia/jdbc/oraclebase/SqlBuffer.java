package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * Puts the text of parse tree nodes back together.
 */
public class SqlBuffer
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The text of <i>token</i> and the tokens below it, in text order; with
     * <i>withFollowing</i> the tokens after it on its level are added too.
     * A missing token is an error.
     */
    public String getText(SqlToken token, boolean withFollowing, ErrorFactory errorFactory)
        throws SQLException
    {
        if (token == null)
            throw errorFactory.createException(6001, new String[] {"missing token"}, "HY000");
        StringBuffer text = new StringBuffer();
        // The do-while always appends the given token; only with withFollowing do the siblings
        // after it follow, up to the end of its level.
        do {
            append(token, text);
            token = token.next();
        } while (withFollowing && token != null);
        return text.toString();
    }

    private void append(SqlToken token, StringBuffer text)
    {
        // A null text is skipped, so a node that only holds children contributes just their text.
        if (token.text != null)
            text.append(token.text);
        // Recursion goes as deep as the tree.
        for (SqlToken t = token.firstChild(); t != null; t = t.next())
            append(t, text);
    }
}
