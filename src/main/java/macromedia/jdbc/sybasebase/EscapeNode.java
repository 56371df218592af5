package macromedia.jdbc.sybasebase;

/**
 * A node of the parse tree SqlParser builds of SQL text with escape clauses ({d ...}, {fn ...},
 * {call ...} ...): its type (the escape kinds 8193 {d}, 8194 {t}, 8196 {ts}, 8200 {fn}, 8208 {oj},
 * 8209 {call}, 8210 {? = call}, 8212 {escape}; 1003 the statement, 1014 an argument list, 1016
 * other text, 1018 a parameter marker, 1019 a comma, 1020 blanks or a comment, 1021 a quoted
 * string, 1022 a word or quoted identifier, 1023 a table reference, 1024 an argument, 1035/1036/
 * 1037 a left/right/other join, 1038 a join condition), its text (null for a group), its first
 * child, its next sibling and its parent. The name node of a {fn} escape carries the function's
 * name and its number in ScalarFunctionInfo's list (typeName, precision).
 */
public class EscapeNode
{
    private static String footprint = "$Revision: #1 $";

    /**
     * One of the type codes listed above; the parser and the formatters test it, so the numbers
     * must stay as they are.
     */
    public int type;
    public String text;
    public String typeName;
    public int precision;

    private EscapeNode firstChild;
    private EscapeNode lastChild;
    private EscapeNode nextSibling;
    private EscapeNode parentNode;

    public EscapeNode(int type, String text)
    {
        this.type = type;
        this.text = text;
    }

    /** Appends node as the last child of this node. */
    public EscapeNode add(EscapeNode node)
    {
        // The new parent is set even when node comes from another tree.
        node.parentNode = this;
        // Cleared so that a node taken from another list does not bring its old siblings along as
        // children of this one.
        node.nextSibling = null;
        // lastChild is null only while there are no children; then the node is the first child
        // too.
        if (lastChild == null)
            firstChild = node;
        else
            lastChild.nextSibling = node;
        lastChild = node;
        return node;
    }

    public EscapeNode child()
    {
        return firstChild;
    }

    public EscapeNode next()
    {
        return nextSibling;
    }

    public EscapeNode parent()
    {
        return parentNode;
    }

    /** Puts node before the first child of this node. */
    public void insert(EscapeNode node)
    {
        node.parentNode = this;
        // The old first child becomes the second, or null when there were no children.
        node.nextSibling = firstChild;
        firstChild = node;
        // lastChild is set only when the list was empty, so a later add still appends at the true
        // end.
        if (lastChild == null)
            lastChild = node;
    }

    /** The node becomes a plain token with this text: its children are dropped. */
    public void replaceContent(String text)
    {
        // The type stays; only the children go, so formatting this node gives just this text.
        this.text = text;
        firstChild = null;
        lastChild = null;
    }

    /**
     * Replaces the children from first to last (both included) with the children of newTree, or
     * with newTree itself when it has no children.
     */
    public void replace(EscapeNode first, EscapeNode last, EscapeNode newTree, ErrorFactory exceptions)
        throws java.sql.SQLException
    {
        // before ends as the sibling ahead of first, or null when first is the first child.
        EscapeNode before = null;
        EscapeNode node = firstChild;
        while (node != null && node != first)
        {
            before = node;
            node = node.nextSibling;
        }
        // The search for last goes on from first, so last must be first itself or come after it.
        while (node != null && node != last)
            node = node.nextSibling;
        // Error 6069 when first is not a child of this node, or when last is not found at or after
        // first.
        if (node == null)
            throw exceptions.createException(6069, new String[] {"escape"});
        EscapeNode after = last.nextSibling;
        // A newTree without children is spliced in as a single node.
        EscapeNode head = (newTree.firstChild != null) ? newTree.firstChild : newTree;
        EscapeNode tail = head;
        // For a single node the loop runs once; otherwise it walks every child of newTree to
        // reparent it and to find the tail.
        for (EscapeNode n = head; n != null; n = (head == newTree) ? null : n.nextSibling)
        {
            n.parentNode = this;
            tail = n;
        }
        // The new nodes are linked to what followed last, which cuts first to last out of the
        // list.
        tail.nextSibling = after;
        // A null before means first was the first child, so the head becomes the new first child.
        if (before == null)
            firstChild = head;
        else
            before.nextSibling = head;
        // lastChild changes only when last was the last child.
        if (after == null)
            lastChild = tail;
    }
}
