/*
 * Collects, as strings, the texts of tokens lying deeper than the first FROM keyword, skipping
 * nodes of type 1020 and texts that start with ';'. A node at or above the FROM's level returns
 * false to the traversal, and a second FROM discards the list and returns false. collectFrom does
 * not reset the list, so it persists across calls on one instance.
 */
package macromedia.jdbc.informixbase;

import java.sql.SQLException;

public class FromClauseCollector implements BaseSQLTreeTraversalVisitor
{
	
	private static String footprint = "$Revision: #1 $";
	private int			   fromLevel;
	private macromedia.informixutil.ObjectList fromTokens;

	protected void collectFrom(SqlNode sqlTree, ErrorBuilder exceptions)
		throws SQLException					
	{
		SqlTreeTraversal sqlTreeTraversal = new SqlTreeTraversal();

		fromLevel = 0;

		sqlTreeTraversal.setExceptions(exceptions);
		sqlTreeTraversal.setVisitor(this);
		sqlTreeTraversal.traverse(sqlTree);
	}


	protected int getFromTokenCount() {
		int result = 0;

		if (fromTokens != null)
			result = fromTokens.size();

		return result;
	}


	protected String getFromToken(int index) {
		// With no FROM seen the list is null, so check getFromTokenCount, which is then 0, before
		// calling this.
		return (String) fromTokens.get(index);
	}


	
	public boolean visit(SqlNode tree, int level) throws SQLException
	{
		boolean result = true;

		if ((tree.text != null)
			&& (tree.type != 1020) 
			&& tree.text.charAt(0) != ';')
		{

			if (tree.text.equalsIgnoreCase("FROM")) 
			{

				// A second FROM discards what was collected and stops the walk.
				if (fromTokens == null) {
					fromTokens = new macromedia.informixutil.ObjectList();
					fromLevel = level;
				}

				else {
					fromTokens = null;
					result = false;
				}
			}

			else if (fromTokens != null)
				if (level <= fromLevel)
					result = false;
				else
					fromTokens.add(tree.text);
		}
	
		return result;
	}
    
}
