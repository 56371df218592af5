package macromedia.db2util;

import java.util.StringTokenizer;

/**
 * A container for various static string manipulation methods
 * 
 */
public class StringUtil
{
	private static String footprint = "$Revision: #1 $";

 	/** Counts number of characters that render as 'space', starting at
 	 * the given position
	 * @param  a_string string to prepare
	 * @param position in string
	 * @return Number of whitespace characters at that point
 	 */
    public static int countLeadingWhitespace(String a_string, int position)
	{
		int position_limit = a_string.length();
		int white_count = 0;
		for( ; position < position_limit; position++ )
		{
			if( Character.isWhitespace(a_string.charAt( position )) == true )
			{
				white_count++;
			}
			else
			{
				break;
			}
		}

		return white_count;
	} // end countLeadingWhitespace()

	static public void appendTokens( String sql_string, String[] tokens,
							  StringBuffer sql,
							  boolean quote_string )

	{
		StringBuffer string_buf = null;
		String params_tokenized = "";

			// split sql_string on the delimiter tokens[0] and insert
			//		tokens[1..] after the parts, quoted if requested
		if(( sql_string != null ) &&
				( tokens != null ))
		{
			String delimiter = tokens[0];
            StringTokenizer token_parts = new StringTokenizer( sql_string, delimiter );
			String token_part = "";
			for( int i = 1; token_parts.hasMoreTokens() && i < tokens.length; i++ )
			{
				token_part = token_parts.nextToken();
				if ( string_buf == null )
				{
					string_buf = new StringBuffer( token_part );
				}
				else
				{
					string_buf.append( token_part );
				}

				int string_end = string_buf.length();
				if ( quote_string )
                {
                    String quoted = "'" + tokens[i] + "'";
					string_buf.insert( string_end, quoted );
				}
				else
				{
					string_buf.insert( string_end, tokens[i] );
				}
			}
			
			if ( string_buf != null )
			{
				params_tokenized = string_buf.toString();
			}

			if ( token_parts.hasMoreTokens())
			{
				params_tokenized = params_tokenized + token_parts.nextToken();
			}
		}
		else
		{
			params_tokenized = sql_string;
		}

		if ( params_tokenized != null )
		{
			sql.append( params_tokenized );
		}
	} //end appendTokens()


  /**
   * Whether a character in the set [a-zA-Z0-9]
   * @param  ss a valid character
   * @return True iff character is alphaumeric
   */
  public static boolean isAlphanumeric(char ss)
  {
    if ( ( ss >= 'a'  &&  ss <= 'z' )  ||
	   ( ss >= 'A'  &&  ss <= 'Z' )  ||
	   ( ss >= '0'  &&  ss <= '9' )
	 )
      return true;

    return false;

  } // end isAlphanumeric()

  /**
   * Case insensitive comparison of two strings
   * @param ss string
   * @param zz string to compare against
   * @return number zero, one or negative one depending on compared strings
   */
  static public int compareIgnoreCase(String ss, String zz)
  {
    int count_a = ss.length();
    int count_b = zz.length();

    int count_min = count_a;
    if (count_b < count_a)
      count_min = count_b;

    for (int ii = 0; ii < count_min; ii++)
    {
      char ch_a = ss.charAt( ii);
      char ch_b = zz.charAt( ii);

      if (ch_a == ch_b)
	continue; // exact match

      // compare uppercase versions of the letters
      ch_a = Character.toUpperCase(ch_a);
      ch_b = Character.toUpperCase(ch_b);

      if (ch_a == ch_b)
	continue; // equal

      if ((int)ch_a - (int)ch_b > 0)
	return 1;
      else
	return -1;
    }

    if (count_a == count_b)
      return 0;
    else if (count_a < count_b)
      return -1;
    else
      return 1;

  } // end compareIgnoreCase()

  /**
   * Case insensitive comparison of two strings that orders non-alphanumeric
   * characters before alphanumeric ones
   * @param ss string
   * @param zz string to compare against
   * @return number zero, one or negative one depending on compared strings
   */
  static public int compareIgnoringPunctuation(String ss, String zz)
  {
    int count_a = ss.length();
    int count_b = zz.length();

    int count_min = count_a;
    if (count_b < count_a)
      count_min = count_b;

    for (int ii = 0; ii < count_min; ii++)
    {
      char ch_a = ss.charAt( ii);
      char ch_b = zz.charAt( ii);

      if (ch_a == ch_b)
	continue; // exact match

      // compare uppercase versions of the letters
      char upper_a = Character.toUpperCase(ch_a);
      char upper_b = Character.toUpperCase(ch_b);

      if (upper_a == upper_b)
	continue; // equal

      // see if one of the two characters is simple punctuation
      boolean is_alnum_a = StringUtil.isAlphanumeric(ch_a);
      boolean is_alnum_b = StringUtil.isAlphanumeric(ch_b);

      if ( ( is_alnum_a == false )  &&
	   ( is_alnum_b == true  )
	 )
	return -1;

      if ( ( is_alnum_a == true   )  &&
	   ( is_alnum_b == false  )
	 )
	return 1;

      if ((int)upper_a - (int)upper_b > 0)
	return 1;
      else
	return -1;
    }

    if (count_a == count_b)
      return 0;
    else if (count_a < count_b)
      return -1;
    else
      return 1;

  } // end compareIgnoringPunctuation()


	/**
	* Trim whitespace from the current string.  Whitespace is anything less than space
	* @param  a_string string to prepare
	* @param mode 0 trim any whitespace characters, 1 trim leading whitespace only, 2 trim trailing only
	* @return Trimmed string
	*/
	public static String trimWhitespace( String a_string, int mode )
	{
		String trimmed_string = null;

		int start_offset = 0;
		int end_offset = 0;
		int white_count = 0;
		if ( a_string != null )
		{
			if ( mode == 0 )
			{
				// use the existing trim definition
				trimmed_string = a_string.trim();
			}
			else
			{
				int string_length = a_string.length();
				if ( mode == 1 )
				{
					// trim leading white space
                    start_offset = countWhitespace(a_string, 0, 1);
				}
				else
				{
					if ( mode == 2 )
					{
						// offset where trailing white space begins
                        end_offset = string_length - countWhitespace( a_string, 0, 2);
					}
				}

				// now trim to either end of the string or trim from start to where trailng white space begins
				if ( mode == 2 )
				{
					trimmed_string = a_string.substring( start_offset, end_offset );
				}
				else
				{
					trimmed_string = a_string.substring( start_offset );
				}

			}
		}

		return trimmed_string;
	} // end trimWhitespace()


	/**
     * Counts number of characters from the position that are 'white space' according
     * to the type of space being trimmed; leading or trailing
	 * @param  a_string string to prepare
	 * @param  position position in string to start counting
	 * @param  direction 2=trailing, any other value=leading
	 * @return number of characters that are white space
	 */
	public static int countWhitespace( String a_string, int position, int direction )
	{
		int white_count = 0;
		char a_char = 0;
		int length = a_string.length();
		if ( direction == 2 )
		{
			// trailng white space
			// work backwards
			int trailing_limit = length - 1;
			if ( ( position <= 0 ) && ( length > 0 )) // Assume beginning at end of string
			{
				position = trailing_limit;
			}

			for ( ; ( position >= 0 ) && ( position <= trailing_limit ); position-- )
			{
				a_char = a_string.charAt( position );
				if ( Character.isWhitespace( a_char ) || a_char < 32 ) // Treat as space if less than min char
				{
					white_count++;
				}
				else
				{
					break;
				}

			}

		}
		else
		{
			white_count = countLeadingWhitespace( a_string, position );
		}

		return white_count;
	} // end countWhitespace()


	/**
	 * Find the index of a character in a string buffer, starting at a position
	 * @param  a_stringbuf buffer to search
	 * @param  ch character to find
	 * @param content_length position in buffer to start looking
	 * @return index of character, or -1 if not found
	 */
	private static int indexOfChar( StringBuffer a_stringbuf, char ch, int content_length)
	{
		int index = -1;
		if ( content_length >= a_stringbuf.length())
		{
			// start position is past the end of the string
			return index;
		}

		boolean looking_forward = true;
		while ( looking_forward == true )
		{
			if ( a_stringbuf.charAt( content_length ) == ch )
			{
				index = content_length;
				break;
			}

			// else go to the next character
			content_length++;

			// check for end under condition where there was not a character there
			if ( content_length >= a_stringbuf.length() )
			{
				looking_forward = false;
			}
		}
		return index;
	}

	/** Doubles each single quote in a string
	 *  
	 * @param inString
	 * @return the string with every single quote doubled, or null if inString is null
	 */
    public static String escapeQuotes( String inString)
	{
        if ( inString == null )
		{
            return null;
		}

		// find each single quote, switch out for two single quotes
        int index = inString.indexOf( "'", 0 );
		if ( index == -1 )
		{
            return inString; // no single quotes to double
		}

        StringBuffer tempString = new StringBuffer( inString );
        while ( index != -1 ) // add another quote to each quote found
		{
			tempString.insert( index, '\'' );
			// find the next quote
			index += 2; // move past the doubled quote
			if ( index < tempString.length() )
			{
				index = StringUtil.indexOfChar( tempString, '\'', index );
			}
			else
			{
				// hit the end of the string
				index = -1;
			}
		}

		return tempString.toString();
	} // end escapeQuotes()

} // end class StringUtil
