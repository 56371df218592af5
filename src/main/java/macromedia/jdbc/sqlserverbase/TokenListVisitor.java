package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * Base visitor whose subclasses fill tokens with alternating entries: a depth as an Integer, then
 * the token. The list therefore always has an even length.
 */
class TokenListVisitor implements BaseSQLTreeTraversalVisitor
{
	/**
     * The footprint of this class consists of the following elements:
     *
     * <p><li>Revison Number
     */
	private static String footprint =  "$Revision: #1 $";

	/**
	 * List of tokens selected, stored as depth/token pairs.
	 */
	protected macromedia.sqlserverutil.ObjectList tokens;

	/**
	 * Constructor sets up the token list.
	 */
	TokenListVisitor()
	{
		tokens = new macromedia.sqlserverutil.ObjectList();
	}

	/**
	 * Returns the text of selected tokens at a given depth.
	 */
	final macromedia.sqlserverutil.ObjectList getTextAtDepth( int depth ) throws SQLException
	{
		Integer d;
		macromedia.sqlserverutil.ObjectList result = null;
		SqlToken token;
			
		int i, size = tokens.size();
		result = new macromedia.sqlserverutil.ObjectList();
		for( i = 0; i < size; i++ )
		{
			// The loop advances two entries per pass: i++ here moves to the token, and the loop
			// header moves to the next pair.
			d = (Integer)tokens.itemAt( i++ );
			token = (SqlToken)tokens.itemAt( i );
			
			if( d.intValue() == depth )
			{
				result.append( token.text );
			}
		}

		// Returns null, not an empty list, when no token is at that depth.
		if( result.size() == 0 ) result = null;
		return result;
	}

	/**
	 * Returns the selected tokens at a given depth.
	 */
	final macromedia.sqlserverutil.ObjectList getTokensAtDepth( int depth ) throws SQLException
	{
		Integer d;
		macromedia.sqlserverutil.ObjectList result = null;
		SqlToken token;
			
		int i, size = tokens.size();
		result = new macromedia.sqlserverutil.ObjectList();
		for( i = 0; i < size; i++ )
		{
			d = (Integer)tokens.itemAt( i++ );
			token = (SqlToken)tokens.itemAt( i );
			
			if( d.intValue() == depth )
			{
				result.append( token );
			}
		}

		if( result.size() == 0 ) result = null;
		return result;
	}
	
	/**
	 * Replaces the tokens at the given depth, from the first non-blank one
	 * to the last one, with the quoted name.
	 */
	final void quoteAtDepth( int depth, String name, ErrorFactory errors ) throws SQLException
	{
		Integer  d;
		SqlToken newToken,
		         firstToken = null, lastToken = null, token;
			
		int i, size = tokens.size();
		for( i = 0; i < size; i++ )
		{
			d = (Integer)tokens.itemAt( i++ );
			token = (SqlToken)tokens.itemAt( i );
			
			if( d.intValue() == depth )
			{
				// Leading blank tokens are skipped when choosing the start of the range. Trailing
				// blank tokens are kept in it.
				if( firstToken == null && token.text.trim().length() != 0 )
				{
					firstToken = token;
				}

				lastToken = token;
			}
		}
		
		if( lastToken != null )
		{
			TokenQuoter quoter = new TokenQuoter();
			quoter.init( null, errors );
			newToken = quoter.quote( name, '\"' );
			// If every matching token is blank, firstToken stays null while lastToken is set, and
			// this line throws NullPointerException.
			firstToken.owner().replaceRange( firstToken, lastToken, newToken, errors );
		}
	}

	
	/**
	 * Visit method receives nodes from the tree traversal.
	 */
	public boolean visit( SqlToken node, int currentDepth ) throws SQLException
	{
		return true;
	}

}
