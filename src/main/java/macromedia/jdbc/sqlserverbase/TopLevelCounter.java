package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * Counts the comma-separated items inside the first parenthesised group and records each item's
 * tokens under its index.
 */
public class TopLevelCounter extends TokenListVisitor
{
	/**
     * The footprint of this class consists of the following elements:
     *
     * <p><li>Revison Number
     */
	private static String footprint =  "$Revision: #1 $";

	private int topLevelCount;
	private int parenDepth;

	/**
	 * Returns number of top level items in a tree.
	 */
	public int countTopLevelItems( SqlToken tree, ErrorFactory errors ) throws SQLException
	{
		TreeWalker walker = new TreeWalker();
		parenDepth = -1;
		topLevelCount = 0;
		walker.setErrors( errors );
		walker.setVisitor( this );
		walker.walk(tree);

		// If there is just one top level item and no tokens were collected
		// for it, report no top level items.
		if( topLevelCount == 1 && super.tokens.size() == 0 )
		{
			topLevelCount = 0;
		}

		return topLevelCount;
	}

	/**
	 * Visit method receives nodes from the tree traversal.
	 */
	public boolean visit( SqlToken node, int currentDepth ) throws SQLException
	{
		boolean doDescend = true, addToList = true;
		char c;

		if( node.text != null )
		{

			c = node.text.charAt(0);

			if( c == '(' )
			{
				parenDepth++;
				if( topLevelCount == 0 )
				{
					// The first '(' opens the group and is not recorded. Item 1 starts here.
					addToList = false;
					topLevelCount = 1;
				}
			}
			else if( c == ')' )
			{
				parenDepth--;
				// The ')' that closes the outer group stops the traversal from going any deeper.
				if( parenDepth == -1 ) {
					addToList = false;
					doDescend = false;
				}
			}
			else if( parenDepth == 0 && c == ',' )
			{
				addToList = false;
				topLevelCount++;
			}

			if( topLevelCount > 0 && addToList )
			{
				super.tokens.append( new Integer( topLevelCount-1 ) );
				super.tokens.append( node );
			}
		}

		return doDescend;
	}

}
