package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

/**
 * This interface defines the semantics of a classes that 
 * will be responsible for walking a tree structure.
 * 
 */
public interface BaseSQLTreeTraversalVisitor {

    public static final String footprint = "$Revision: #1 $";

    /**
     * This is called for each EscapeNode together with the queryType. An SQLException thrown here
     * propagates to the caller of the walk.
     */
    public boolean visit(EscapeNode node, int queryType) throws SQLException;
}
