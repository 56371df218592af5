package macromedia.jdbc.sybasebase;

/**
 * A node of the parse tree of an escape clause ({d ...}, {fn ...}, {call ...} ...): its type
 * (the escape kinds 8193 {d}, 8194 {t}, 8196 {ts}, 8200 {fn}, 8208, 8209 {call}, 8210 {? = call},
 * 8212; 1024 an argument, 1019 a separator; else the SqlToken type of a plain token), its text,
 * its first child, its next sibling and its parent. A type node of a conversion carries the
 * target's type name and precision.
 */
public class EscapeNode
{
    private static String footprint = "$Revision: #1 $";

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
        node.parentNode = this;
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
}
