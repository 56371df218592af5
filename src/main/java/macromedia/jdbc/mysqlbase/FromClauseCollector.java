package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

import macromedia.mysqlutil.ObjectList;

/**
 * Visitor responsible for returning a list of table names given a select
 * statement.
 */
public class FromClauseCollector implements BaseSQLTreeTraversalVisitor
{
    private static String footprint = "$Revision: #1 $";
	/**
	 * Depth at which the FROM keyword was first observed.
	 */
	private int fromDepth;
	
	/**
	 * List of table names from the FROM clause
	 */
	private ObjectList tableNames;
	
	/**
	 * Create a new instance of this translator
	 */
	public FromClauseCollector()
	{
		super();
	}

	/**
	 * Run the tree traversal
	 *
	 * @param expr
	 * @param exceps
	 * @throws SQLException
	 */
	protected void runTraversal(SqlNode expr, ErrorFactory exceps)
		throws SQLException
	{
		SqlTreeWalker trav = new SqlTreeWalker();

		// fromDepth is reset here, but tableNames is not, so a collector reused after a FROM keeps
		// its old list.
		fromDepth = 0;	
		trav.setExceptions(exceps);
		trav.setVisitor(this);
		trav.traverse(expr);
	}
	
	/**
	 * Return the number of tables discovered when the tree is walked.
	 */
	protected int getTableCount()
	{
		int size = 0;
		
		if(tableNames != null)
			size = tableNames.size();
		
		return size;
	}

	/**
	 * Return the table name of the table index directed
	 *
	 * @param index
	 */
	protected String getTableName(int index)
	{
		// Throws if no FROM was found, because tableNames is then null. Check getTableCount first.
		return (String) tableNames.getItem(index);	
	}
	
	/**
	 * Visit this node
	 */
	public boolean visit(SqlNode expr, int currentDepth)
	throws SQLException
	{
		boolean ret = true;
		
		//ignore values without a valid token
		if(expr.text == null || expr.type == 1020 || expr.text.charAt(0) == ';')
			return ret;

		if(expr.text.equalsIgnoreCase("FROM"))
		{
			if(tableNames == null)
			{
				tableNames = new ObjectList();
				fromDepth = currentDepth;
			}
			else
			{
				//more than one from clause encountered
				tableNames = null;
				ret = false;
			}
		} 
		else if(tableNames != null)
		{
			// Returning to the FROM depth or above ends collection, since the clause has closed.
			if(currentDepth <= fromDepth)
				ret = false;
			else
				tableNames.addItem(expr.text);
		}
		
		return ret;
	}
}
