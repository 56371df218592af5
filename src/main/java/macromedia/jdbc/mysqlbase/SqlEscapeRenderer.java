package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * Base superclass for classes which know how to convert escape
 *   sequences into SQL for the target DBMS.
 */
public class SqlEscapeRenderer
{
	private static String footprint = "$Revision: #1 $";

	protected SqlFormatter formatter;
	protected ErrorFactory settings;
	protected AbstractStatement ownerContext;
	private String clauseText;
	private String whereClause;

	public SqlEscapeRenderer()
	{
	}

	public void onReset()
	{
		// virtual
	} 

	public void setFormatter( SqlFormatter mcf )
	{
		this.formatter = mcf;
	} 

	public void setSettings( ErrorFactory settings )
	{
		this.settings = settings;
	} 

	protected void setOwnerContext( AbstractStatement parent )
	{
		this.ownerContext = parent;
	}

	/**
	 * given a token subtree rooted at a function, generate vendor-specific SQL
	 * for that function, in case one exists for that vendor.
	 *
	 * @param fn    a cursor rooted at a function token.
	 *
	 * @return      the SQL for that function, or null; the default implementation
	 *              returns null.
	 */
	public String renderFunction( ExpressionTextCursor fn )
	{
		return null;
	}

	/**
	 * given a token subtree rooted at a date literal, generate vendor-specific SQL
	 * for that literal.  The default implementation returns null.
	 *
	 * @param literal a node rooted at a date.
	 */
	public String renderDateLiteral( FunctionSqlBuilder literal ) throws SQLException
	{
		return null;
	}

	/**
	 * given a token subtree rooted at a number or a string, generate
	 * vendor-specific SQL for that literal.  The default implementation returns null.
	 *
	 * @param column a cursor on a parsed number or string.
	 */
	public String renderKeyword( QuotedStringColumn column )
	{
		return null;
	}

	/**
	 * given a token subtree rooted at an escape character clause, generate
	 * vendor-specific SQL for it.  The default implementation returns null.
	 *
	 * @param literal a cursor on a parsed SQL escape character.
	 */
	public String renderEscapeChar( EscapeCharNode literal )
	{
		return null;
	}

	/**
	 * return the number of parameters allowed for the given SQL function token.
	 * The default implementation returns 2.
	 */
	public int getArgumentCount( int token )
	{
		return 2;
	}

	/**
	 * generate the comma-separated list of key and optional value pairs.
	 *
	 * @param list a cursor on a parsed SQL list.
	 */
	public String renderList( TokenCursor list )
	{
		boolean first = true;
		StringBuffer vb = new StringBuffer("");
		// Keys are joined with ", ", and each key is followed by its value when there is one.
		while( list.moveToNextValue() )
		{
			String key   = list.getKeyText();
			String value = list.getNextValueText();
			if( first )
				first = false;
			else
				vb.append( ", " );
			vb.append( key );
			if( value != null )
			{
				vb.append( " " );
				vb.append( value );
			}
		}
		return vb.toString();
	}

	/**
	 * Does nothing by default.
	 *
	 * @param vb a StringBuffer which should contain a vendor-specific indicator.
	 * @param indicator the indicator to be appended
	 */
	public void appendTo( StringBuffer vb, int indicator )
	{
	}

	/**
	 * Returns false by default.
	 */
	public boolean isSimple( )
	{
		return false;
	}

	/**
	 * (internal) assemble a WHERE-clause output string: the conditions are
	 *   joined with AND and nested in parentheses; without an outer condition
	 *   the result starts with 'WHERE '.
	 */
	private final String renderWhereClause( TokenCursor where, String outerCondition )
	{
		boolean needsWhere = true;
		int parenCount = 0;
		StringBuffer result = null;
		if( outerCondition == null )
		{
			// The number 6 below is the length of "WHERE ", so the parentheses go right after it.
			result = new StringBuffer("WHERE ");
			needsWhere = true;
		}
		else
		{
			result = new StringBuffer(outerCondition);
			needsWhere = false;
		}
		StringBuffer vb;
		while( where.moveToNextKey() )
		{
			vb = new StringBuffer( where.getValueText() );
			appendTo( vb, where.getCurrentTokenType() );
			if( needsWhere )
				needsWhere = false;
			else
			{
				// Each further condition closes the current group, so open parentheses are added
				// later to match: A, B, C gives "WHERE  ( ( A ) AND B ) AND C".
				result.append( " ) AND " );
				parenCount++;
			} 

			result.append( vb.toString() );
		}
		while( parenCount != 0 )
		{
			// With an outer condition, 6 is still the insertion offset, so it only works if that
			// text begins with a six-character prefix.
			result.insert(6, " (");
			parenCount--;
		} 
		return( result.toString() );
	}

	/**
	 * Render the escape node according to its token type and store the
	 * results for getClauseText() and getWhereClause().
	 */
	public final void processToken( Token nodeValue, String whereClause )
		throws SQLException
	{
		switch( nodeValue.type ) 
		{
		case 8193 : 
		case 8194 : 
		case 8196 : 
			clauseText = renderKeyword( new QuotedStringColumn( nodeValue, settings ));
			// Only list escapes produce a WHERE clause; all other types clear it.
			this.whereClause = null;
			break;

		case 8200 : 
			clauseText = renderDateLiteral( new FunctionSqlBuilder( nodeValue, settings ));
			this.whereClause = null;
			break;

		case 8208 : 
			TokenCursor list = new TokenCursor( nodeValue, settings );
			clauseText = renderList( list );
			// renderList runs first and moves the cursor, so renderWhereClause reads with
			// moveToNextKey from wherever the cursor then is.
			this.whereClause = renderWhereClause( list, whereClause );
			break;

		case 8209 : 
		case 8210 : 
			clauseText = renderFunction( new ExpressionTextCursor( nodeValue, settings ));
			this.whereClause = null;
			break;

		case 8212 : 
			clauseText = renderEscapeChar( new EscapeCharNode( nodeValue, settings ));
			this.whereClause = null;
			break;

		default : 
			// An unknown type leaves clauseText and whereClause from the previous call.
			macromedia.mysqlutil.Assertions.check( "Unknown escape type.", false);
			break;
		} 
	}

	/**
	 * Return the DBMS-specific output representation for the last escape node
	 *   parsed by this object.
	 */
	public final String getClauseText()
	{
		return clauseText;
	} 

	/**
	 * Return the WHERE clause built for the last list escape node, or null
	 *   for other escape types.
	 */
	public final String getWhereClause()
	{
		return whereClause;
	} 

} // end of class SqlEscapeRenderer
