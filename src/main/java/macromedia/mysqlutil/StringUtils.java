package macromedia.mysqlutil;

/**
 * String helper methods.
 */

public class StringUtils
{
    static private String footprint =
        "$Revision: #1 $";

    static public int countLeadingWhitespace(String s, int i)
    {
        int b = 0;
        int l = s.length();

        // Counts whitespace from index i; returns 0 when i is already at or past the end.
        while (i < l && Character.isWhitespace(s.charAt(i)))
        {
            b++;
            i++;
        }

        return b;

    }

    static public boolean isAlphanumeric(char c)
    {
        // ASCII letters and digits only; other Unicode letters are not alphanumeric here.
        if ((c >= 'a' && c <= 'z') ||
            (c >= 'A' && c <= 'Z') ||
            (c >= '0' && c <= '9')) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares by upper-cased chars and returns only -1, 0 or 1. When one string is a prefix of
     * the other, the shorter sorts first.
     */
    static public int compareIgnoreCase(String a, String b)
    {
        int aL = a.length();
        int bL = b.length();

        for (int i = 0; i < aL && i < bL; i++) {
            char ac = a.charAt(i);
            char bc = b.charAt(i);
            if(ac == bc) {
                continue;
            }
            char aCap = Character.toUpperCase(ac);
            char bCap = Character.toUpperCase(bc);

            if (aCap == bCap) {
                continue;
            }

            return (((int) aCap - (int) bCap > 0) ? 1 : -1);
        }
        if (aL == bL) {
            return 0;
        } else if (aL < bL) {
            return - 1;
        } else {
            return 1;
        }

    }

    static public int compareNatural(String a, String b) {
        int aL = a.length();
        int bL = b.length();

        for (int i = 0; i < aL && i < bL; i++) {
            char ac = a.charAt(i);
            char bc = b.charAt(i);
            if (ac == bc) {
                continue;
            }
            char aCap = Character.toUpperCase(ac);
            char bCap = Character.toUpperCase(bc);

            if (aCap == bCap) {
                continue;
            }

            // Example: comparing '_' with 'a' returns -1, because non-alphanumerics sort before
            // letters and digits whatever their code values.
            boolean aA = isAlphanumeric(ac);
            boolean bA = isAlphanumeric(bc);

            if (!aA && bA) {
                return -1;
            }

            if (aA && !bA) {
                return 1;
            }

            return (((int) aCap - (int) bCap > 0) ? 1 : -1);
        }
        if (aL == bL) {
            return 0;
        } else if (aL < bL) {
            return - 1;
        } else {
            return 1;
        }

    }

    /**
     * Trims a string by mode.
     * trimMode = 0 (same as String.trim()), trimMode = 1 (leading),
     * trimMode = 2 (trailing); any other mode leaves the string as is.
     *
     * @return String
     * @param strin java.lang.String
     * @param trimMode int
     */
    static public String trimByMode(String strin, int trimMode) {
        int leading = 0;
        int trailing = 0;
        int dummy = 0;
        String strout = null;

        if (strin != null) {
            if (trimMode == 0) {
                strout = strin.trim();
            } else {
                int strLen = strin.length();
                if (trimMode == 1) {
                    leading = countEdgeWhitespace(strin, leading, 1);
                } else if (trimMode == 2) {
                    // trailing becomes the end index of the kept text: for "ab  " of length 4 with
                    // 2 trailing blanks it is 2, giving "ab".
                    trailing = strLen - countEdgeWhitespace(strin, 0, 2);
                }
                // In mode 2 the substring always gets the end index, even when it is 0 and the
                // whole string is blank.
                if (trailing > 0 || trimMode == 2) {
                	strout = strin.substring(leading, trailing);
                } else {
                    strout = strin.substring(leading);
                }
            }
        }
        return strout;
    }

    /**
     * Count number of leading or trailing spaces in a string.
     * Mode 2 counts backwards from the end (or from <start> if it is
     * positive) and also counts control characters. Any other mode
     * counts whitespace forwards from <start>.
     *
     * @return int
     * @param str java.lang.String
     * @param start int
     * @param mode int - 2 = Trailing, otherwise Leading
     */
    static public int countEdgeWhitespace(String str, int start, int mode) {
        int pre = 0;
        int end = str.length();
        if (mode == 2) {
            // -1 for non-null indexing
            end--;
            // A start of 0 or less begins the backward scan at the last char. For a one-char
            // string end is 0, so the scan starts at start itself.
            if (start <= 0 && end > 0) {
                    start = end;
            }
            for (int i = start; (i >= 0) && (i <= end); i--) {
                char c = str.charAt(i);
                // Trailing mode also strips control chars below space that isWhitespace misses.
                if (Character.isWhitespace(c) || (c < ' ')) {
                    pre++;
                } else {
                    break;
                }
            }
        } else {
            pre = countLeadingWhitespace(str, start);
        }
        return pre;
    }

    /**
     * Find a character in a StringBuffer, starting at "from".
     * If nothing could be found return -1
     *
     * @param source String in which to scan
     * @param c The character to find
     * @param from Where to start the scan
     * @return index of char
     */
    private static int indexOfChar(StringBuffer source, char c, int from) {
        if (from >= source.length()) {
            return -1;
        }
        boolean found = false;
        // Returns the first index at or after from that holds c, or -1 once the end is reached.
        while (! found) {
            if (source.charAt(from) == c) {
                return from;
            }
            if (++from >= source.length()) {
                found = true;
            }
        }
        return -1;
    }

    /**
     * Escape embedded quotes by doubling them
     * For example, "'don't'" will be changed to
     * "''don''t''".
     *
     * @param a String to operate on
     * @return String with quotes escaped
     */
    public static String escapeQuotes(String a) {
        if (a ==  null) {
            return null;
        }

        int firstQuote = a.indexOf("'", 0);
        if (firstQuote == -1) {
            return a;
        }

        StringBuffer b = new StringBuffer(a);

        // Find the first quote character and insert 1
        for (int i = firstQuote; i != -1;) {
            // The inserted quote makes the original one sit at i+1, so moving on by 2 skips both
            // quote chars.
            b.insert(i, '\'');    // Double quotes
            i += 2;         // Move up 2 chars in current string.
            // is this the last character in the old string?
            if (i < b.length()) {
                i = indexOfChar(b, '\'', i);
            } else {
                i = -1;
            }
        }
        return b.toString();
    }

}
