package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

import macromedia.mysqlutil.ObjectList;

/**
 * Class responsible for collecting the parameter marker nodes of a
 * SQL expression tree.
 */
final class ParameterCollector implements BaseSQLTreeTraversalVisitor
{
    private static String footprint = "$Revision: #1 $";
    
    private ErrorFactory exceptions;
	private ObjectList params;

	/**
	 * Create a new instance of this translator
	 */
	public ParameterCollector()
	{
		super();
	}

	public ObjectList collectParameters(SqlNode expr, ErrorFactory exceptions)
		throws SQLException
	{
		//start traversal
		SqlTreeWalker trav = new SqlTreeWalker();

		this.exceptions = exceptions;
		
		trav.setExceptions(exceptions);
		trav.setVisitor(this);
		trav.traverse(expr);
		
		// Returns null, not an empty list, when there are no parameter markers. The list persists
		// across calls on the same instance.
		return params;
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
		if(node.type == 1018)
		{
			if (params == null) {
				params = new ObjectList();
			}
			                
			params.add(node);
		}

		return true;
	}
}
