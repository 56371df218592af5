package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * Implemented by the classes that look at the nodes of a parsed SQL text (SqlToken tree) as
 * TreeWalker passes them; visit returns whether to go below the node.
 */
public interface BaseSQLTreeTraversalVisitor {
    public static final String footprint = "$Revision: #1 $";

    /**
     * Returning false keeps the walker from going below this node.
     */
    public boolean visit(SqlToken node, int depth) throws SQLException;
}
