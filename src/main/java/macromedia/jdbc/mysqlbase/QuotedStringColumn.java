/*
 * Takes the text of the token's third child and drops its first and last characters, the enclosing
 * quote marks.
 */
package macromedia.jdbc.mysqlbase;

public class QuotedStringColumn extends TokenNode
{
	 private static String footprint = "$Revision: #1 $";
	    
	private String value = "";

	public QuotedStringColumn(Token select, ErrorFactory base)
	{
		super(select, base);
		value = select.firstChild().next().next().text;
		stripQuotes();
	}

	public final void stripQuotes()
	{
		value = value.substring(1, value.length() - 1);
	}
}
