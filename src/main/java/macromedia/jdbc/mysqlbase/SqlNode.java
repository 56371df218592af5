package macromedia.jdbc.mysqlbase;

/**
 * A node of a parsed SQL statement: a token node carries its text; a group node has null text
 * and its parts as children (child, then the chain of next). Types as the visitors read them:
 * 1014 argument list, 1016 other text, 1018 parameter marker, 1047 predicate.
 */
public class SqlNode
{
    private static String footprint = "$Revision: #1 $";

    public int type;
    public String text;
    public SqlNode parent;
    public SqlNode child;
    public SqlNode next;

    public SqlNode(int type, String text)
    {
        this.type = type;
        this.text = text;
    }

    public final SqlNode getParent()
    {
        return parent;
    }

    public final SqlNode getFirstChild()
    {
        return child;
    }

    public final SqlNode getNext()
    {
        return next;
    }

    /** Puts node right after this one, under the same parent. */
    public final void insertAfter(SqlNode node)
    {
        node.parent = parent;
        node.next = next;
        next = node;
    }
}
