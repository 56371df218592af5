package macromedia.sybaseutil;

/**
 * Text searches.
 */
public class TextUtil
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Position of the first occurrence of pattern in text, ignoring case; -1 when there is none.
	 */
	public static int indexOfIgnoreCase(String text, String pattern)
	{
		// This is negative when the pattern is longer than the text, so the loop never runs and -1
		// comes back. An empty pattern matches at 0.
		int last = text.length() - pattern.length();
		for (int ix = 0; ix <= last; ix++)
			if (text.regionMatches(true, ix, pattern, 0, pattern.length()))
				return ix;
		return -1;
	}
}
