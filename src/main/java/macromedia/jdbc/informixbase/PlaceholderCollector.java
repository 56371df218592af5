/*
 * Gathers every type-1018 node in visit order into a list created at the first match, so the
 * result is null when the tree has none. The list is never cleared, so a second call on the same
 * instance appends to the first result.
 */
package macromedia.jdbc.informixbase;

import java.sql.SQLException;

final class PlaceholderCollector implements BaseSQLTreeTraversalVisitor
{
	private static String footprint = "$Revision: #1 $";

	private ErrorBuilder	exceptions;
	private macromedia.informixutil.ObjectList placeholders;
	
	
	public macromedia.informixutil.ObjectList collectPlaceholders(SqlNode root, ErrorBuilder exceptions)
		throws SQLException
	{
		SqlTreeTraversal parseTreeWalker = new SqlTreeTraversal();

		this.exceptions = exceptions;

		parseTreeWalker.setExceptions(exceptions);
		parseTreeWalker.setVisitor(this);
		parseTreeWalker.traverse(root);

		return this.placeholders;
	}
	
	
	public boolean visit(SqlNode node, int level)
		throws SQLException
	{
		if (node.type == 1018) {
			if (this.placeholders == null) {
				this.placeholders = new macromedia.informixutil.ObjectList();
			}

			this.placeholders.add(node);
		}
		
		return true;
	}
}
