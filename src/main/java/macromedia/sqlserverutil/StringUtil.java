package macromedia.sqlserverutil;

/**
 * Contains a collection of useful string utility functions.
 */
public class StringUtil
{
	private static String footprint = "$Revision: #1 $";
	
	/**
	 * Returns the number of whitespace characters at str[index]
	 */
	public static int skipWhitespace(String str, int index)
	{
		int count = 0;
		while (index < str.length() && Character.isWhitespace(str.charAt(index)))
		{
			count++;
			index++;
		}//end while loop

		return count;
	}//end skipWhitespace()

	/**
	 * returns true if c is an ASCII alpha-numeric character
	 * (36 characters: a-z, A-Z, and 0-9)
	 */
	public static boolean isAsciiAlphanumeric(char c)
	{
		if (	(c >= 'a' && c <= 'z')
				|| (c >= 'A' && c <= 'Z')
				|| (c >= '0' && c <= '9'))
		{
			return true;
		}//end if
		else
			return false;
		
	}//end isAsciiAlphanumeric()

	/**
	 * An "ignore case" string comparison, returns an integer less than zero, zero, 
	 * or an integer greater than zero, depending on whether str1 is less than, equal to, 
	 * or greater than str2.
	 */
	public static int compareIgnoreCase(String str1, String str2)
	{
		int str1Len = str1.length();
		int str2Len = str2.length();
		
		char char1, char2;
		char char1Upper, char2Upper;
		
		for (int i=0; i<str1Len && i<str2Len; i++)
		{
			char1 = str1.charAt(i);
			char2 = str2.charAt(i);
			
			if (char1 == char2)
				continue;
			
			// uppercase characters
			char1Upper = Character.toUpperCase(char1);
			char2Upper = Character.toUpperCase(char2);
			if (char1Upper == char2Upper)
				continue;
			
			// compare the upper-case characters as unsigned shorts
			if ((char1Upper - char2Upper) > 0)
				return 1;
			else
				return -1;
		}//end for loop
		
		// the two strings are equals up to the point
		if (str1Len == str2Len)
			return 0;
		else if (str1Len < str2Len) // shorter string sorted first
			return -1;
		else
			return 1;
	}//end compareIgnoreCase();
	
	/**
	 * An "ignore case" string comparison, returns an integer less than zero, zero, 
	 * or an integer greater than zero, depending on whether str1 is less than, equal to, 
	 * or greater than str2.
	 *
	 * Where the characters differ, a character that is not ASCII alpha-numeric
	 * (punctuation, space, tab, ...) sorts before an alpha-numeric one.
	 */
	public static int compareIgnoringPunctuation(String str1, String str2)
	{
		int str1Len = str1.length();
		int str2Len = str2.length();
		
		char char1, char2;
		char char1Upper, char2Upper;
		
		for (int i=0; i<str1Len && i<str2Len; i++)
		{
			char1 = str1.charAt(i);
			char2 = str2.charAt(i);
			
			if (char1 == char2)
				continue;
			
			// uppercase characters
			char1Upper = Character.toUpperCase(char1);
			char2Upper = Character.toUpperCase(char2);
			if (char1Upper == char2Upper)
				continue;
			
			// non alpha-numeric characters get the lowest priority
			boolean bChar1IsAlphaNum = isAsciiAlphanumeric(char1);
			boolean bChar2IsAlphaNum = isAsciiAlphanumeric(char2);
			if (bChar1IsAlphaNum == false && bChar2IsAlphaNum == true) //char1 is punct., char2 isn't
				return -1;
			else if (bChar1IsAlphaNum == true && bChar2IsAlphaNum == false) //char1 isn't punct., char2 is
				return 1;
			
			// compare the upper-case characters as unsigned shorts
			if ((char1Upper - char2Upper) > 0)
				return 1;
			else
				return -1;
		}//end for loop
		
		// the two strings are equals up to the point
		if (str1Len == str2Len)
			return 0;
		else if (str1Len < str2Len) // shorter string sorted first
			return -1;
		else
			return 1;
	}//end compareIgnoringPunctuation()

	/**
	 * Returns a trimmed version of originalStr.
	 *
	 * If trimFlag == 0, both ends are trimmed using the Java String trim().
	 *
	 * If trimFlag == 1, leading whitespace (as counted by countWhitespace()) is removed.
	 *
	 * If trimFlag == 2, trailing characters that are whitespace or below ' '
	 * (as counted by countWhitespace()) are removed.
	 *
	 * For any other value, originalStr is returned as is.
	 *
	 * @param originalStr the string to be trimmed; null returns null
	 * @param trimFlag which side(s) to trim
	 */
	public static String trimSpaces(String originalStr, int trimFlag)
	{
		String retStr = null;
		int startIndex = 0;
		int endIndex = 0;
		int numSpaces = 0;
		
		if (originalStr == null) return retStr;
		
		// if TRIM_RIGHT_AND_LEFT(0): then trim using java String trim()
		if (trimFlag == 0)
		{
			retStr = originalStr.trim();
		}
		else
		{
			int origStrLen = originalStr.length();
			
			// Determine how many spaces there are at the beginning & end of the string, for later use in trimming
		
			// if TRIM_LEFT_ONLY(1): look for beginning white space. 
			if (trimFlag == 1)
				startIndex = countWhitespace(originalStr, 0, trimFlag);
			// else if TRIM_RIGHT_ONLY (2): count the trailing characters to trim off.
			else if (trimFlag == 2)
			{
				// the position argument is ignored for a right-hand trim
				numSpaces = countWhitespace(originalStr, 0, trimFlag);
				endIndex = origStrLen - numSpaces;
			}//end if-elseif chain
			
			// return the trimmed string
			if (trimFlag == 2)
				retStr = originalStr.substring(startIndex, endIndex);
			else
				// There's startIndex, but no endIndex, return startIndex to end of string
				retStr = originalStr.substring(startIndex);
				
		}//end if-else (trim flag)
		
		return retStr;
	}//end trimSpaces()
	
	/**
	 * Returns the number of trimmable characters in input.
	 *
	 * If trimFlag equals TRIM_RIGHT_ONLY (2), the search runs backward from the
	 * END of input when startIndex <= 0 (otherwise from startIndex), counting
	 * characters that are whitespace or below ' '.
	 *
	 * For any other trimFlag, the whitespace starting at startIndex is counted
	 * forward using skipWhitespace().
	 */
	public static int countWhitespace(String input, int startIndex, int trimFlag)
	{
		int retVal = 0;
		int inputLen = input.length();
		
		// handle trim on RIGHT
		if (trimFlag == 2)
		{
			int lastCharIndex = inputLen - 1;
			char currentChar = ' ';
			int count = 0;
			
			// start at the end of the string unless a positive start index was given
			if (startIndex <= 0 && inputLen > 0)
				count = lastCharIndex;
			else
				count = startIndex;
			
			// work index position backward, until a character is found
			// that is not to be trimmed
			while (count >= 0 && count <= lastCharIndex && 
					(((currentChar = input.charAt(count)) == ' ') ||
						(Character.isWhitespace(currentChar)) ||
						  (currentChar < ' ')) )
			{
				retVal = retVal + 1;
				count = count-1;
			}
		}
		else
		{
			retVal = skipWhitespace(input, startIndex);
		}//end if-else chain
		
		return retVal;
	}//end countWhitespace()

} //end class
