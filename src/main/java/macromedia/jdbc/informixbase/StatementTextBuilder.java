/*
 * Picks fixed child positions of an SqlNode, chosen by getType(), to produce translated statement
 * text and an inner head node.
 */
package macromedia.jdbc.informixbase;

import java.sql.SQLException;

public class StatementTextBuilder
    extends EscapeTextBuilder
{
    private static String footprint = "$Revision: #1 $";

    public StatementTextBuilder(SqlNode node, ErrorBuilder errors)
    {
        super(node, errors);
    }

    public final StringBuffer buildText()
    {
        SqlNode left = node.firstChild();
        // Type 8209 takes the third child, and any other type takes the fifth.
        if(getType() == 8209)
        {
            left = left.nextSibling().nextSibling();
        }
        else
        {
            left = left.nextSibling().nextSibling().nextSibling().nextSibling();
        }

        try
        {
            // A checked SQLException from translate is rethrown as IllegalStateException, keeping
            // its message and cause.
            return new StringBuffer(converter.translate(left, false, context));
        }
        catch(SQLException ex)
        {
            throw new IllegalStateException(ex.getMessage(), ex);
        }

    }

    final void init()
    {
        head = node.firstChild();
        // Type 8210 moves head to the sixth child and other types to the fourth, then head
        // descends to that child's first child.
        if(getType() == 8210)
        {
            head = head.nextSibling();
            head = head.nextSibling();
        }
        head = head.nextSibling();
        head = head.nextSibling();
        head = head.nextSibling();
        head = head.firstChild();
    }
}
