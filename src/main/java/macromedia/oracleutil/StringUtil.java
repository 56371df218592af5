package macromedia.oracleutil;

//
// String helpers: whitespace counting and trimming, case-insensitive
// comparisons and quote escaping.
public class StringUtil
{
    private static String footprint = "$Revision: #1 $";

	/**
	 * Return the number of whitespace characters starting at 
	 * <code>startChar</code>.
	 * @param buff input string
	 * @param startChar index of the char to start at
	 * @return count of consecutive whitespace characters found. If the
	 * string has non-whitespace at startChar then this value will be 0.
	 */
	public static int skipWhitespace(String buff, int startChar)
	{
		int count = 0;

		for (int i = startChar; i < buff.length(); i++) 
		{
			if (Character.isWhitespace(buff.charAt(i)))
				count++;
			else
				break;
		}
		return count;
	}

	public static boolean isAlphanumeric(char c)
	{
		return 	(c >= 'a' && c <= 'z') || 
				(c >= 'A' && c <= 'Z') ||
				(c >= '0' && c <= '9');
	}
	
	/**
	 * Compare two <code>String</code> values ignoring the case of letters.
	 */
	public static int compareIgnoreCase(String s1, String s2)
	{
		for (int i = 0, len1 = s1.length(), len2 = s2.length(); i < len1 
																 && i < len2; i++) 
		{			
			char c1 = s1.charAt(i);
			char c2 = s2.charAt(i);
			
			if (c1 == c2) continue;
				
			c1 = Character.toUpperCase(c1);
			c2 = Character.toUpperCase(c2);
			
			if (c1 == c2) continue;
			
			if (c1 - c2 > 0) 
				return 1;
			else 
				return -1;
		}

		if (s1.length() == s2.length()) 
		{
			// They must be equal.
			return 0;
		}
		else if (s1.length() < s2.length()) 
		{
			return -1;
		}
		
		return 1;
	}

	/**
	 * Compare two <code>String</code> values using the following rules.
	 *
	 * <ul>
	 * <li>Characters other than a-z, A-Z and 0-9 sort before those
	 * characters</li>
	 * <li>Ignores the case of letters when determining ordering order so
	 * that only differences in the actual character are important</li>
	 * </ul>
	 */
	public static int compareNatural(String s1, String s2)
	{
		for (int i = 0, len1 = s1.length(), len2 = s2.length(); i < len1 
																 && i < len2; i++) 
		{			
			char c1 = s1.charAt(i);
			char c2 = s2.charAt(i);
			
			if (c1 == c2) continue;
				
			char upper1 = Character.toUpperCase(c1);
			char upper2 = Character.toUpperCase(c2);
			
			if (upper1 == upper2) continue;
				
			boolean c1IsAlphanumeric = isAlphanumeric(c1);
			boolean c2IsAlphanumeric = isAlphanumeric(c2);

			if (! c1IsAlphanumeric && c2IsAlphanumeric)
				return -1;
			else if (c1IsAlphanumeric && ! c2IsAlphanumeric)
				return 1;
			
			if (upper1 - upper2 > 0) 
				return 1;
			else 
				return -1;
		}

		if (s1.length() == s2.length()) 
		{
			// They must be equal.
			return 0;
		}
		else if (s1.length() < s2.length()) 
		{
			return -1;
		}
		
		return 1;
	}

	public static String trimSide(String in, int type)
	{
		String val = null;
		int start = 0;
		int end = 0;
		int len = 0;

		if (in != null) 
		{
			if (type == 0)
				val = in.trim();
			else
			{
				len = in.length();
				if (type == 1)
					start += countWhitespace(in, start, 1);
				else if (type == 2)
					end = len - countWhitespace(in, start, 2);

				if (type == 2)
					val = in.substring(start,end);
				else
					val = in.substring(start);
			}
		}

		return val;
	}

	public static int countWhitespace(String in, int startChar, int type)
	{
		int count = 0;
		char b;
		int length = in.length();

		if (type == 2)
		{
			int end = length - 1;

			// count trailing whitespace and control characters from the end.
			int idx = startChar;
			if (idx <= 0 && length > 0)
				idx = end;

			for(int i = idx; i >= 0 && i <= end; i--)
			{
				 b = in.charAt(i);
				 if ((Character.isWhitespace(b))||(b < 0x20))
					count++;
				 else
					break;
			}
		}
		else
			count = skipWhitespace(in, startChar);

		return count;
	}

	private static int indexOfChar(StringBuffer sb, char cval, int ind)
	{
		boolean endloop = false;

		if (ind >= sb.length())
			return -1;

		int i = ind;
		while (!endloop)
		{
			if (sb.charAt(i) == cval)
				return i;

			i++;
			if (i < sb.length())
				endloop = false;
			else
				endloop = true;
		}

		return -1;
	}

	/**
	 * Add escape quotes to the given string.
	 * A single quote is prepended to each single quote in the input
	 * string.
	 *
	 * If there are no quotes in the given string, no new string is built.
	 * The input string is returned.
	 */
	public static String escapeQuotes(String q)
	{
		String quote = "'";

		if (q == null)
			return null;

		int qpos = q.indexOf(quote, 0);
		if (qpos == -1)
			return q;

		StringBuffer qBuff = new StringBuffer(q);
		while (qpos != -1)
		{
			qBuff.insert(qpos, '\'');
			qpos += 2;

			if (qpos < qBuff.length())
				qpos = indexOfChar(qBuff, '\'', qpos);
			else
				qpos = -1;
		}

		return qBuff.toString();
	}
}
