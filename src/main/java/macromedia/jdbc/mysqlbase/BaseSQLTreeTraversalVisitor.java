package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * Implemented by the classes that look at every node of a parse tree (see SqlTreeWalker).
 */
public interface BaseSQLTreeTraversalVisitor
{
    /**
     * Interface fields are implicitly static and final, and every implementing class sees this
     * name.
     */
    public static final String footprint = "$Revision: #1 $";

    /**
     * Receives a node and its depth (1 is the start node); returns whether the walk goes on into
     * the node's children.
     */
    public boolean visit(SqlNode node, int depth) throws SQLException;
}
