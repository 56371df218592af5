/*
 * Finds the first index at or after start where the pattern occurs, using a skip table built from
 * every pattern element but the last. The char version keeps that table in a map because chars
 * span too wide a range for a 256-entry array.
 */
package macromedia.mysqlutil;

/**
 * Boyer-Moore-Horspool search over byte and char arrays; -1 when the pattern does not occur from
 * the start index on.
 */
public class DefaultSearchStrategy implements UtilSearchStrategy {

    private static String footprint = "$Revision: #1 $";

    public int search(byte[] input, byte[] pattern, int start) throws ErrorCodeException {
        int m = pattern.length;
        // An empty pattern matches at start itself, even when start equals input.length.
        if (m == 0)
            return start <= input.length ? start : -1;
        int[] shift = new int[256];
        for (int i = 0; i < 256; i++)
            shift[i] = m;
        // Pattern "abc" gives shift['a'] = 2 and shift['b'] = 1; every other byte, 'c' included,
        // shifts by 3.
        for (int i = 0; i < m - 1; i++)
            shift[pattern[i] & 0xFF] = m - 1 - i;
        int i = start;
        while (i + m <= input.length) {
            int j = m - 1;
            while (j >= 0 && input[i + j] == pattern[j])
                j--;
            if (j < 0)
                return i;
            // The shift is chosen by the input byte under the window's last position, whatever the
            // comparison found.
            i += shift[input[i + m - 1] & 0xFF];
        }
        return -1;
    }

    public int search(char[] input, char[] pattern, int start) throws ErrorCodeException {
        int m = pattern.length;
        if (m == 0)
            return start <= input.length ? start : -1;
        java.util.HashMap shift = new java.util.HashMap();
        for (int i = 0; i < m - 1; i++)
            shift.put(Character.valueOf(pattern[i]), Integer.valueOf(m - 1 - i));
        int i = start;
        while (i + m <= input.length) {
            int j = m - 1;
            while (j >= 0 && input[i + j] == pattern[j])
                j--;
            if (j < 0)
                return i;
            Integer s = (Integer) shift.get(Character.valueOf(input[i + m - 1]));
            // A char absent from the map shifts the window by the full pattern length.
            i += s == null ? m : s.intValue();
        }
        return -1;
    }
}
