package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * Class which traverses a parse tree looking for
 * a given node.
 */
public class NodeFinder implements BaseSQLTreeTraversalVisitor
{
    private static String footprint = "$Revision: #1 $";
	private SqlNode target;
	private boolean found;

	/**
	 * Traverse the expression tree, searching for a given node object.  It continues on until the
	 * node is encountered or the end of the expression list is encountered.
	 *
	 * Useful only when the node is know to occur once in the expression tree.  The search is
	 * done using the identity operator (i.e. ==)
	 *
	 * @param expr
	 * @param target
	 * @param exceptions
	 * @return True if the supplied node is referenced by this expression tree
	 * @exception SQLException thrown on errors during tree traversal
	 */
	public boolean containsNode(SqlNode expr, SqlNode target, ErrorFactory exceptions)
		throws SQLException
	{
		SqlTreeWalker trav = new SqlTreeWalker();

		//start traversal
		this.target = target;
		found = false;
		
		trav.setExceptions(exceptions);
		trav.setVisitor(this);
		trav.traverse(expr);
		
		return found;
	}

	/**
	 * Visit this node
	 *
	 * @param node
	 * @exception SQLException
	 */
	public boolean visit(SqlNode node, int depth)
		throws SQLException
	{
		boolean continueTraversal = true;

		// Matching is by reference, not by text. The first match stops the walk.
		if(node == target) {
			found = true;
			continueTraversal = false;
		}
		
		return continueTraversal;
	}
}
