package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * Gives access to the SQL text held in a statement's token tree.
 */
public class SqlTextProvider extends SqlTokenBuilder
{
    private static String footprint = "$Revision: #1 $";

    public SqlTextProvider(SqlNode qneNode, ErrorFactory errors)
    {
        super(qneNode, errors);
    }

    /**
     * Returns the text of the selected token subtree, or null on failure.
     */
    public final StringBuffer getSqlText()
    {
        // Walks fixed child paths from the token's sibling: two levels for type 8209, four
        // otherwise. The tree must have that shape, or the walk throws.
        SqlNode head = token.firstChild();

        SqlNode rowContent;
        if (getTokenType() == 8209)
            rowContent = head.next().next();
        else
            rowContent = head.next().next().next().next();

        try {
            // Any SQLException while rendering the subtree is turned into a null result.
            return new StringBuffer(tokenState.getText(rowContent, false, context));
        }
        catch (SQLException e2) {
            return null;
        }
    }

    /**
     * Sets head by a fixed walk: two extra child steps for type 8210, then three child steps and
     * one sibling step.
     */
    final void init ()
    {
        head = token.firstChild();
        if (getTokenType() == 8210)
        {
            head = head.next();
            head = head.next();
        }
        head = head.next();
        head = head.next();
        head = head.next();
        head = head.firstChild();
    }
}
