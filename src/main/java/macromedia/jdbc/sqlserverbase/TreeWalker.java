package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * Passes the nodes of a SqlToken tree in text order to a visitor, with their depth (the tree
 * given is depth 0); the children of a node are passed only when visit returned true. A node may
 * replace itself while it is visited.
 */
public class TreeWalker {
    private static String footprint = "$Revision: #1 $";

    private BaseSQLTreeTraversalVisitor visitor;
    private ErrorFactory errors;

    public void setVisitor(BaseSQLTreeTraversalVisitor visitor) {
        this.visitor = visitor;
    }

    public void setErrors(ErrorFactory errors) {
        this.errors = errors;
    }

    public void walk(SqlToken tree) throws SQLException {
        if (tree != null)
            walk(tree, 0);
    }

    private void walk(SqlToken node, int depth) throws SQLException {
        // The first child is read before visit, so that a node replaced during visit can be
        // recognised by its changed child.
        SqlToken child = node.firstChild;
        // When visit returns false, the whole subtree under the node is skipped.
        if (visitor.visit(node, depth)) {
            // the node may have replaced itself; its children then go with it
            if (node.firstChild != child)
                child = node.firstChild;
            while (child != null) {
                // The next sibling is taken before the child is walked, because a child that
                // replaces itself may change its own nextSibling.
                SqlToken following = child.nextSibling;
                walk(child, depth + 1);
                child = following;
            }
        }
    }
}
