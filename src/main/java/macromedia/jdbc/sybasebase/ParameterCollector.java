package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

import macromedia.sybaseutil.ObjectList;

/*******************************************************************************
 *  Collects the parameter nodes of a parsed SQL string. 
 *      
 ******************************************************************************/

final class ParameterCollector implements BaseSQLTreeTraversalVisitor
{
    // The VM footprint
    private static String footprint = "$Revision: #1 $";
   
    // The collected parameter nodes
	private ObjectList result;

    // The exception factory to use for visiting
    private ErrorFactory exceptions;

    public ObjectList collectParameters(EscapeNode root, ErrorFactory exceptions) throws SQLException
    {
        SQLTreeTraverser visitor = new SQLTreeTraverser();
        this.exceptions = exceptions;
        visitor.setExceptions(exceptions);
        visitor.setVisitor(this);
        visitor.traverse(root);
        // Returns null when no node matched, and the list keeps results from any earlier call on
        // the same instance.
        return result;
    }

	public boolean visit(EscapeNode node, int level) throws SQLException
	{
        // Collects type 1018 nodes in traversal order.
        if (node.type == 1018)
        {
            if (result == null)
                result = new ObjectList();
			result.add(node);
        }
        return true;
	}
    
}
