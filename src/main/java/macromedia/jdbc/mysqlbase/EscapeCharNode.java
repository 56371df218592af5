/*
 * Extracts the escape character from a parsed escape clause, taking it from the child token two
 * places after the first child.
 */
package macromedia.jdbc.mysqlbase;

public class EscapeCharNode extends TokenNode
{
	private static String footprint = "$Revision: #1 $";

	public EscapeCharNode( Token root, ErrorFactory settings )
	{
		super( root, settings );
	}

	public final char getEscapeChar()
	{
		Token source = token.firstChild( );
		Token chosen = source.next().next();

		// a quoted single character, e.g. '\'
		char escape = 0;
		if( chosen.text.length() == 3 )
		{
			escape = chosen.text.charAt(1);
		}
		// Returns char 0 when that token's text is not three characters long.
		return escape;
	}
}
