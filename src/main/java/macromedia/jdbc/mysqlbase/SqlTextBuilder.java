package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * (Internal Utility)  Accept a token and allow comma-separated-list
 *   of its children to be queried.
 */
class SqlTextBuilder extends TokenNode
{
	private static String footprint = "$Revision: #1 $";

	Token cursor;

	public SqlTextBuilder( Token root, ErrorFactory formatter )
	{
		super( root, formatter );
		initialize();
	}

	/**
	 * Return either a StringBuffer containing the n-th value, or
   	 * null if &this; doesn't contain so many.
	 */
	public final StringBuffer getNthValue( int index ) 
	{
		Token sublist = cursor;
		int number = 0;
		while( sublist != null ) 
		{
			// Tokens of type 0x400 are values; index is 1-based, so 1 returns the first value.
			if( sublist.type == 0x400 )
			{
				number++;
				if( number == index )
				{
					return( new StringBuffer() .append( renderToken(sublist) ));
				}
			}
			sublist = sublist.next();
		}
		return null;
	}

	/**
	 * Return a String containing all comma-separated values in &this;.
	 */
	public final String getFullText()
	{
		StringBuffer buffer = new StringBuffer();

		Token sublist = cursor;
		while( sublist != null ) 
		{
			if( sublist.type == 0x400 )
			{
				buffer.append( renderToken(sublist));
			}
			else if( sublist.type == 0x3FB )
			{
				// Separators of type 0x3FB are written out as ", ", so other separators are
				// dropped.
				buffer.append(", ");
			}
			sublist = sublist.next();
		}
		return new String( buffer );
	}

	void initialize()
	{
	}

	private final String renderToken( Token literal )
	{
		try	
		{
			return buffer.toSql(literal, false, super.settings);
		} 
		catch( SQLException ignore ) { }
		// A failed render returns null; StringBuffer.append then writes "null".
		return null;
	}
}
