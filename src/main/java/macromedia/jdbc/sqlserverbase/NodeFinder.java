/*
 * Reports whether one given token object occurs in a tree, walking it with TreeWalker and setting
 * found when the walk reaches it.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

public class NodeFinder implements BaseSQLTreeTraversalVisitor {

	private static String footprint =  "$Revision: #1 $";

	private boolean found;
	private SqlToken target;

	public boolean containsNode( SqlToken tree, SqlToken target, ErrorFactory error ) throws SQLException
	{
		TreeWalker walker = new TreeWalker();
		this.target = target;
		found = false;
		walker.setErrors( error );
		walker.setVisitor( this );
		walker.walk(tree);
		return found;
	}

	public boolean visit( SqlToken node, int depth ) throws SQLException
	{
		boolean doDescend = true;
		// The comparison is by reference, not equality, and descent below the match stops because
		// one hit is enough.
		if( node == target ){
			found = true;
			doDescend = false;
		}
		return doDescend;
	}

}
