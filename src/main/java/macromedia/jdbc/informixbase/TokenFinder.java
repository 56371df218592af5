/*
 * Reports whether a given node occurs in a tree, comparing references rather than text; target and
 * found are reset on each call.
 */
package macromedia.jdbc.informixbase;

import java.sql.SQLException;

public class TokenFinder implements BaseSQLTreeTraversalVisitor
{
	private static String footprint = "$Revision: #1 $";
	private SqlNode target;
	private boolean		found;

	public boolean containsNode(SqlNode sqlTree, SqlNode tk, ErrorBuilder exceptions)
		throws SQLException					
	{
		SqlTreeTraversal sqlTreeTraversal = new SqlTreeTraversal();

		target = tk;
		found = false;

		sqlTreeTraversal.setExceptions(exceptions);
		sqlTreeTraversal.setVisitor(this);
		sqlTreeTraversal.traverse(sqlTree);

		return found;
	}

	public boolean visit(SqlNode tree, int level) throws SQLException
	{
		boolean result = true;

		// Returns false once matched; later visits leave found true.
		if (tree == target) {
			found =	true;
			result = false;
		}

		return result;
	}


}
