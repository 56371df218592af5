/*
 * Provides stateless static helpers for counting whitespace, testing ASCII alphanumerics,
 * comparing strings ignoring case, and trimming. trimMode relies on countWhitespace, which hands
 * forward scans to countLeadingWhitespace and runs backward scans itself.
 */
package macromedia.informixutil;

public class StringUtil {
  private static String footprint = "$Revision: #1 $";

  /**
   * Counts whitespace from startOffset up to the first other char, e.g. "  ab" from 0 gives 2; a
   * start at or past the end gives 0.
   */
  public static int countLeadingWhitespace(String value, int startOffset) {
    int result = 0;
    
    for (int i=startOffset; (i<value.length() && Character.isWhitespace(value.charAt(i))); i++)
      { result++; }
    return result;
  }
  
  /**
   * Only ASCII letters and digits count, so accented letters give false.
   */
  public static boolean isAlphanumeric(char src) {
	if ((src >= 'a' && src <= 'z') ||
		(src >= 'A' && src <= 'Z') ||
		(src >= '0' && src <= '9')) {
      return true;
	} else {
	  return false;
	}
  }
  
  /**
   * Returns only -1, 0 or 1 from the upper-cased chars at the first difference, e.g. "abc" vs
   * "ABD" compares 'C' with 'D' and gives -1; if one string is a prefix of the other, the shorter
   * sorts first.
   */
  public static int compareIgnoreCase(String lh, String rh) {
	int l = lh.length();
	int r = rh.length();
	
	for (int i=0; (i<l && i<r); i++) {
		char lc = lh.charAt(i);
		char rc = rh.charAt(i);
		if (lc == rc) {
			continue;
		}
		char lu = Character.toUpperCase(lc);
		char ru = Character.toUpperCase(rc);
		if (lu == ru) {
			continue;
		}
		
		if (lu - ru > 0) {
		    return 1;
		} else { 
		    return -1;
		}
	}
	if (l == r) {
		return 0;
	} else if (l < r) {
		return -1;
	} else {
		return 1;
	}
  }
  
  public static int compareIgnoreCaseAlnumFirst(String lh, String rh) {
		int l = lh.length();
		int r = rh.length();
		
		for (int i=0; (i<l && i<r); i++) {
			char lc = lh.charAt(i);
			char rc = rh.charAt(i);
			if (lc == rc) {
				continue;
			}
			char lu = Character.toUpperCase(lc);
			char ru = Character.toUpperCase(rc);
			if (lu == ru) {
				continue;
			}
			
			// At a real difference, a non-alphanumeric char sorts before an alphanumeric one, so
			// "a_" vs "ab" gives -1 although '_' (95) is above 'B' (66).
			boolean lAlnum = isAlphanumeric(lc);
			boolean rAlnum = isAlphanumeric(rc);
			
			if (!lAlnum && rAlnum) {
				return -1;
			} else if (lAlnum && !rAlnum) {
				return 1;
			}
			
			if (lu - ru > 0) {
			    return 1;
			} else { 
			    return -1;
			}
		}
		if (l == r) {
			return 0;
		} else if (l < r) {
			return -1;
		} else {
			return 1;
		}
	  }
  
  /**
   * Mode 0 trims both ends, 1 the start and 2 the end; any other mode returns the string whole,
   * and null gives null.
   */
  public static String trimMode(String src, int mode) {
  	String result = null;
  	int start = 0;
  	int end = 0;
  	int offset = 0;
  	
  	if (null != src) {
  		if (0 == mode) {
  			return src.trim();
  		} else {
			int srcLen = src.length();

			if (1 == mode) { // left
				start = countWhitespace(src, 0, 1);
			} else if (2 == mode) { // right
			  end = srcLen - countWhitespace(src, 0, 2);
			}

			if (2 == mode) {
				result = src.substring(start, end);
			} else {
				result = src.substring(start);
			}
  		}
  	}
  	return result;
  }
  
  public static int countWhitespace(String value, int startOffset, int endOffset) {
    int result = 0;
    int endIdx = value.length()-1;

    // The backward scan also counts chars below ' ', so "ab \t" gives 2; a start of 0 or less
    // begins at the last char, and an empty string gives 0.
    if (endOffset == 2) {
		// scan backwards from the end when no explicit start is given
		if (startOffset <= 0 && value.length() > 0) {
			startOffset = endIdx;
		}
		for (int i=startOffset; (i>=0 && i<=endIdx); i--) {
		  char ch = value.charAt(i);
		  if (Character.isWhitespace(ch) || ch < ' ') {
		    result++; 
		  } else {
		    break;
		  }
		}
    } else {
      	result = countLeadingWhitespace(value, startOffset);
    }
    return result;
  }
}
