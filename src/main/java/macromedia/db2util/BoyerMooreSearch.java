package macromedia.db2util;

/**
 * Boyer-Moore substring search over byte and char arrays.
 *
 */
public class BoyerMooreSearch implements UtilSearchStrategy {

    private static String footprint = "$Revision: #1 $";

    /**
     * Boyer-Moore search.
     *
     * @param   input   Text to search
     * @param   pattern Pattern to search input for
     * @return  The offset of the first match found.
     */
    public int search(byte input[], byte pattern[], int inputIndex) throws CodecException {
        int shift[] = new int[256];
        // Returns -1 when the pattern cannot fit in what remains from inputIndex onward. An empty
        // pattern makes this check pass with room to spare.
        if (inputIndex + pattern.length - 1 >= input.length) return -1;

        buildShiftTable(shift, pattern);
        int i = inputIndex + pattern.length - 1;
        int j = pattern.length - 1;

        while ( j >= 0 ) {
            while (input[i] != pattern[j]) {
                // Compares from the pattern's end, right to left. On a mismatch, i moves by the
                // larger of the bad-character shift and the part already matched.
                int skip = shift[toIndex(input[i])];
                i += (pattern.length - j) > skip ? pattern.length - j : skip;
                // stop once the shift runs past the end of input
                if (i >= input.length) return -1;
                j = pattern.length - 1;
            }
            i--;
            j--;
        }
        // After a full match, i has stepped one past the match start to the left, so it is moved
        // back by one.
        i++;
        return i;
    }

    /**
     * Boyer-Moore search.
     *
     * @param   input   Text to search
     * @param   pattern Pattern to search input for
     * @return  The offset of the first match found.
     */
    public int search(char input[], char pattern[], int inputIndex) throws CodecException {
        // One slot per char value, 65536 entries, built fresh on every call.
        int shift[] = new int[256 * 256];
        if (inputIndex + pattern.length - 1 >= input.length) return -1;

        buildShiftTable(shift, pattern);
        int i = inputIndex + pattern.length - 1;
        int j = pattern.length - 1;

        while ( j >= 0 ) {
            while (input[i] != pattern[j]) {
                int skip = shift[toIndex(input[i])];
                i += (pattern.length - j) > skip ? pattern.length - j : skip;
                // stop once the shift runs past the end of input
                if (i >= input.length) return -1;
                j = pattern.length - 1;
            }
            i--;
            j--;
        }
        i++;
        return i;
    }

    private final void buildShiftTable(int table[], byte pattern[]) {
        for (int i = 0; i < table.length; i++) table[i] = pattern.length;
        // Later occurrences overwrite earlier ones, so each byte keeps its distance from its
        // rightmost position. For example, pattern "abca" gives 'a'→0, 'b'→2, 'c'→1, and every
        // other byte gets 4.
        for (int i = 0; i < pattern.length; i++) table[toIndex(pattern[i])] = pattern.length - i - 1;
    }

    private final void buildShiftTable(int table[], char pattern[]) {
        for (int i = 0; i < table.length; i++) table[i] = pattern.length;
        for (int i = 0; i < pattern.length; i++) table[toIndex(pattern[i])] = pattern.length - i - 1;
    }

    private final int toIndex(byte b) {
        // Maps a signed byte from -128..127 onto table slots 0..255.
        return b + 128;
    }

    private final int toIndex(char c) {
        return (int) c;
    }

}
