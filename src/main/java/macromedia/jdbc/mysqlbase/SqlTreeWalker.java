package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * Walks a parse tree depth first, parents before their children, and hands each node with its
 * depth (the start node is depth 1) to the visitor. When the visitor returns false for a node,
 * its children are skipped and the walk goes on with the nodes after it.
 */
public class SqlTreeWalker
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

    public void traverse(SqlNode tree) throws SQLException
    {
        // A null tree is not visited.
        if (tree != null)
            visitNode(tree, 1);
    }

    private void visitNode(SqlNode node, int depth) throws SQLException
    {
        // false skips only this node's children; its followers are still walked by the parent's
        // loop.
        if (!visitor.visit(node, depth))
            return;
        // The next node is taken before the visit, since a visitor may insert nodes after a child.
        SqlNode child = node.child;
        while (child != null)
        {
            // Nodes that a visit inserts right after child are therefore not walked.
            SqlNode following = child.next;
            // Recursion follows the tree depth, one call per level.
            visitNode(child, depth + 1);
            child = following;
        }
    }
}
