package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * This interface defines the semantics of a classes that 
 * will be responsible for walking a tree structure.
 * 
 */
public interface BaseSQLTreeTraversalVisitor {

    public static final String footprint = "$Revision: #1 $";

    public boolean visit(SqlToken node, int queryType) throws SQLException;
}
