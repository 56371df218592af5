package macromedia.jdbc.informixbase;

import java.sql.SQLException;

/**
 * This interface is implemented by things that know how to traverse an SQLTree
 */
public interface BaseSQLTreeTraversalVisitor {
    public static final String footprint = "$Revision: #1 $";

    /**
     * Receives a node together with the depth the traversal passes with it, and may throw
     * SQLException.
     */
    public boolean visit(SqlNode aBaseSQLTree, int depth) throws SQLException;
}
