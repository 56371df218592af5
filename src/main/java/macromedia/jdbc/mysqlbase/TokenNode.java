package macromedia.jdbc.mysqlbase;

/**
 * Fields shared by the classes that work on a parsed token.
*/
public class TokenNode
{
	private static String footprint = "$Revision: #1 $";

	ErrorFactory settings;
	SqlBuilder buffer;
	Token token;

	public TokenNode( Token root, ErrorFactory settings )
	{
		token = root;
		this.settings = settings;
		// Each node gets its own builder for rendering SQL text.
		buffer = new SqlBuilder();
	} 

	public final int getTokenType( ) 
	{
		return token.type;
	}	
}  // end class TokenNode
