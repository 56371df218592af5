package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

/**
 * Walks a parse tree depth first, parents before their children, and hands each node with its
 * level (the start node is level 1) to the visitor. When the visitor returns false for a node,
 * its children are skipped and the walk goes on with the nodes after it.
 */
public class SQLTreeTraverser
{
    private static String footprint = "$Revision: #1 $";

    private BaseSQLTreeTraversalVisitor visitor;
    private ErrorFactory exceptions;

    public void setVisitor(BaseSQLTreeTraversalVisitor visitor)
    {
        this.visitor = visitor;
    }

    public void setExceptions(ErrorFactory exceptions)
    {
        this.exceptions = exceptions;
    }

    public void traverse(EscapeNode tree) throws SQLException
    {
        // A null tree visits nothing.
        if (tree != null)
            visitNode(tree, 1);
    }

    private void visitNode(EscapeNode node, int level) throws SQLException
    {
        // The visitor must be set before traverse. False skips this node's whole subtree, but its
        // later siblings are still visited.
        if (!visitor.visit(node, level))
            return;
        // The next node is taken before the visit, since a visitor may replace nodes.
        EscapeNode child = node.child();
        while (child != null)
        {
            EscapeNode following = child.next();
            // Recursion uses one stack frame per tree level.
            visitNode(child, level + 1);
            child = following;
        }
    }
}
