package macromedia.db2util;

/**
 * Names written into generated SQL.
 */
public final class Identifiers {

	private static String footprint = "$Revision: #1 $";

	/**
	 * The name with each quote character in it doubled, so that it can stand between quotes:
	 * quoteType 1 is the single quote, any other the double quote.
	 */
	public static String quote(String name, int quoteType) {
		if (name == null)
			return null;
		// For example "it's" with quoteType 1 gives "it''s"; the surrounding quotes are not added.
		char q = (quoteType == 1) ? '\'' : '"';
		// Two extra chars is only a starting size; the buffer grows as more quotes are doubled.
		StringBuffer buf = new StringBuffer(name.length() + 2);
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			buf.append(c);
			if (c == q)
				buf.append(c);
		}
		return buf.toString();
	}
}
