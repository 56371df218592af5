/*
 * Walks a token tree and gathers every node of type 1018 into a list, in the order the walker
 * visits them.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

final class ParameterCollector implements BaseSQLTreeTraversalVisitor {

	private static String footprint =  "$Revision: #1 $";

	private ErrorFactory errors;
	private macromedia.sqlserverutil.ObjectList result;

	public macromedia.sqlserverutil.ObjectList collectParameters( SqlToken n, ErrorFactory errors )throws SQLException
	{
		TreeWalker walker = new TreeWalker();
		this.errors = errors;
		walker.setErrors( errors );
		walker.setVisitor( this );
		walker.walk(n);
		return result;
	}

	public boolean visit( SqlToken node, int depth )throws SQLException
	{
		boolean doDescend = true;

		if( node.type == 1018 )
		{
			// The list is created lazily, so collectParameters returns null for a tree with no
			// such node; result is never cleared, so a second call adds to it.
			if( result == null )
			{
				result = new macromedia.sqlserverutil.ObjectList();
			}
			result.add( node );
		}
		
		return doDescend;
	}

}
