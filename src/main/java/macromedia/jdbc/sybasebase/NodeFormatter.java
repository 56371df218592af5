package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

/**
 * Gives the SQL text of a part of an escape's parse tree: the texts of the node and of all the
 * nodes under it, in order; with withSiblings also of the siblings that follow it.
 */
public class NodeFormatter
{
    private static String footprint = "$Revision: #1 $";

    public String format(EscapeNode node, boolean withSiblings, ErrorFactory owner) throws SQLException
    {
        // A null node fails with 6069, the same error EscapeNode.replace gives for a bad range.
        if (node == null)
            throw owner.createException(6069, new String[] {"escape"});
        StringBuffer buf = new StringBuffer();
        append(buf, node);
        // Only the siblings after node are included, each with all its children; its parent and
        // earlier siblings never are.
        if (withSiblings)
            for (EscapeNode n = node.next(); n != null; n = n.next())
                append(buf, n);
        return buf.toString();
    }

    private static void append(StringBuffer buf, EscapeNode node)
    {
        // Group nodes have no text and add only what their children give.
        if (node.text != null)
            buf.append(node.text);
        for (EscapeNode c = node.child(); c != null; c = c.next())
            append(buf, c);
    }
}
