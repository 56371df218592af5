package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * Splits the tokens after a type 1014 marker into comma-separated arguments. Each token is stored
 * with its argument index as the depth, starting at 0.
 */
public class ArgumentSplitter extends TokenListVisitor
{

	/**
     * The footprint of this class consists of the following elements:
     *
     * <p><li>Revison Number
     */
	private static String footprint =  "$Revision: #1 $";

	private int argIndex;
	private int parenDepth;
	private int markerDepth;

	private String prefix;

	public void insertPrefix( SqlToken tree, String prefix, ErrorFactory errors ) throws SQLException
	{
		this.prefix = prefix;

		TreeWalker walker = new TreeWalker();
		parenDepth = -1;
		argIndex   = -1;
		markerDepth = -1;
		walker.setErrors( errors );
		walker.setVisitor( this );
		walker.walk(tree);
	}

	public int countArguments( SqlToken tree, ErrorFactory errors ) throws SQLException
	{
		TreeWalker walker = new TreeWalker();
		parenDepth = -1;
		argIndex   = -1;
		markerDepth = -1;
		walker.setErrors( errors );
		walker.setVisitor( this );
		walker.walk(tree);
		return argIndex < 0 ? 0 : argIndex;
	}

	/**
	 * Visit method receives nodes from the tree traversal.
	 *
	 * Returns true if descent should continue, false if no more
	 * descent is needed.
	 */
	public boolean visit( SqlToken node, int nodeDepth ) throws SQLException
	{
		boolean doDescend = true;
		char c;

		// The marker starts counting. When a prefix is set, the marker is replaced by the prefix
		// with a space on each side, and nothing below it is visited.
		if( node.type == 1014 )
		{
			argIndex = 1;
			markerDepth = nodeDepth;
			parenDepth = 0;
			if( prefix != null )
			{
				node.replaceWith( new SqlToken( 1016, " " + prefix + " " ) );
				return false;
			}
		}
		else if( markerDepth == nodeDepth )
		{
			// No need to keep examining tree, end condition detected.
			doDescend = false;
		}
		else if( node.text != null && argIndex != -1 )
		{
			c = node.text.charAt(0);
			if( c == '(' )      parenDepth++;
			else if( c == ')' ) parenDepth--;
			
			// Only commas at parenthesis depth 0 separate arguments. Commas inside nested calls
			// stay part of the argument.
			if( node.text.charAt(0) == ',' && parenDepth == 0 )
			{
				argIndex++;
			}
			else
			{
				super.tokens.append( new Integer( argIndex-1 ) );
				super.tokens.append( node );
			}
		}
		
		return doDescend;
	}

}
