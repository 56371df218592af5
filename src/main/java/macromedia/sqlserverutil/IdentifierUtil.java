package macromedia.sqlserverutil;

/**
 * Quoting of names in generated SQL.
 */
public class IdentifierUtil
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Doubles each quote char in name so that it can stand between quotes: quoteKind 1 is the
	 * single quote, 2 the double quote.
	 */
	public static String escape(String name, int quoteKind)
	{
		// Any kind other than 1 uses the double quote.
		char quote = (quoteKind == 1) ? '\'' : '"';
		// Null, and names without the quote, come back unchanged.
		if (name == null || name.indexOf(quote) < 0)
			return name;
		// For example, a'b with kind 1 gives a''b.
		StringBuffer result = new StringBuffer(name.length() + 4);
		for (int ix = 0; ix < name.length(); ix++)
		{
			char cc = name.charAt(ix);
			result.append(cc);
			if (cc == quote)
				result.append(quote);
		}
		return result.toString();
	}
}
