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
        // The parent's first child stays the same, since node comes after this one.
        node.parent = parent;
        node.next = next;
        next = node;
    }

    /** Adds node as the last child. */
    public final void addChild(SqlNode node)
    {
        node.parent = this;
        // node's old followers are dropped from its chain.
        node.next = null;
        if (child == null)
        {
            child = node;
            return;
        }
        // The last child is found by walking the chain, so each add is linear in the number of
        // children.
        SqlNode last = child;
        while (last.next != null)
            last = last.next;
        last.next = node;
    }

    /**
     * Puts replacement in place of the children from start to end: the children of replacement
     * when it is a group (no text), else replacement itself. start and end are children of this
     * node, end not before start.
     */
    public final void replaceChildren(SqlNode start, SqlNode end, SqlNode replacement, ErrorFactory exceptions)
        throws java.sql.SQLException
    {
        SqlNode before = null;
        SqlNode node = child;
        // before ends on the child ahead of start, or stays null when start is the first child.
        while (node != null && node != start)
        {
            before = node;
            node = node.next;
        }
        // end must be reached from start; otherwise (not a child, or before start) 6125 is thrown.
        while (node != null && node != end)
            node = node.next;
        if (node == null)
            throw exceptions.createException(6125, new String[] {"start/end"});
        // Taken before the children are relinked.
        SqlNode after = end.next;
        SqlNode first = (replacement.text == null) ? replacement.child : replacement;
        SqlNode last = before;
        // A token replacement takes one pass; for a group, each of its children moves under this
        // node.
        for (SqlNode part = first; part != null; part = (replacement.text == null) ? part.next : null)
        {
            part.parent = this;
            if (last == null)
                child = part;
            else
                last.next = part;
            last = part;
        }
        // A group with no children simply removes start through end.
        if (last == null)
            child = after;
        else
            last.next = after;
    }
}
