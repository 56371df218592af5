package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

/*******************************************************************************
 *  Find a node inside of a larger tree
 * 
 ******************************************************************************/
public class NodeFinder implements BaseSQLTreeTraversalVisitor
{
    // The VM footprint
    private static String footprint = "$Revision: #1 $";

    // Indicates if we found our node or not
    private boolean found;

    // The node we're looking for in the tree
    private EscapeNode target;

    public boolean containsNode(EscapeNode root, EscapeNode target, ErrorFactory exceptions) throws SQLException
    {
        SQLTreeTraverser visitor = new SQLTreeTraverser();
        this.target = target;
        this.found = false;
        visitor.setExceptions(exceptions);
        visitor.setVisitor(this);
        visitor.traverse(root);
        return found;

    }

    /**
     * Visit a node. Just check to see if it is the target node and set a flag if so
     */
    public boolean visit(EscapeNode node, int level) throws SQLException 
    {
        boolean visitChildren = true;
        // Nodes are matched by identity, not by text, and the target's subtree is then skipped.
        if (node == target) 
        {
            found = true;
            visitChildren = false;
        }
        return visitChildren;
    }

}
