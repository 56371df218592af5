/*
 * Collects the text of tokens beneath the first FROM keyword of a tree walked by TreeWalker. Call
 * traverse before size or textAt. depth records the tree depth of the FROM node, so nodes below it
 * can be told apart from its later siblings.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

public class FromClauseFinder implements BaseSQLTreeTraversalVisitor {

	private static String footprint =  "$Revision: #1 $";

	private int depth;
	private macromedia.sqlserverutil.ObjectList fromTokens;

	protected void traverse( SqlToken n, ErrorFactory error )throws SQLException
	{
		TreeWalker walker = new TreeWalker();
		depth = 0;
		walker.setErrors( error );
		walker.setVisitor( this );
		walker.walk(n);
	}

	protected int size()
	{
		int size = 0;
		if( fromTokens != null ) size = fromTokens.size();
		return size;
	}

	protected String textAt( int i )
	{
		return (String)fromTokens.itemAt( i );
	}

	public boolean visit( SqlToken node, int nodeDepth )throws SQLException
	{
		boolean doDescend = true;

		// Tokens of type 1020, and tokens starting with ';', are never collected or treated as
		// FROM.
		if( node.text != null &&  node.type != 1020 && node.text.charAt(0) != ';' ) {
			if( node.text.equalsIgnoreCase( "FROM" ) )
			{
				if( fromTokens == null )
				{
					fromTokens = new macromedia.sqlserverutil.ObjectList();
					depth = nodeDepth;
				}
				else
				{
					// a second FROM: discard what was collected
					fromTokens = null;
					doDescend = false;
				}
			}
			else if( fromTokens != null )
			{
				// A node at or above the FROM depth ends the clause, so descent stops there.
				if( nodeDepth <= depth )
				{
					doDescend = false;
				}
				else
				{
					fromTokens.append( node.text );
				}
			}
		}
		return doDescend;
	}

}
