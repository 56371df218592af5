package macromedia.db2util;

/**
 * Naive search implementation.
 *
 */
public class NaiveSearch implements UtilSearchStrategy {

    private static String footprint = "$Revision: #1 $";

    /** Search a byte array for a substring.
     *
     * @param   input   Input to scan
     * @param   pattern Search target
     * @param   inputIndex  Offset to start scan at.
     *
     * @return  offset from beginning of input of start of match, -1 for no match
     */
    public int search(byte input[], byte pattern[], int inputIndex) throws CodecException {
        int matchOffset = -1;
        int inIndex = inputIndex;
        int patternIndex = 0;

        // A single-byte pattern is a plain linear scan from inputIndex.
        if (pattern.length == 1) {
            for (int i = inputIndex; i < input.length; i++) {
                if (input[i] == pattern[0]) {
                    return i;
                }
            }
            return -1;
        }

        while (patternIndex < pattern.length && inIndex < input.length) {
            while ((inIndex < input.length) && (input[inIndex] != pattern[patternIndex])) {
                //did not find a match
                //go back to after start of last hit and restart the pattern
                inIndex -= (patternIndex - 1);
                patternIndex = 0;
            }
            //found another match, keep going
            inIndex++;
            patternIndex++;
        }

        // The loop also stops at end of input, so a match counts only if the whole pattern was
        // consumed.
        if ( patternIndex == pattern.length ) {
           matchOffset = inIndex - pattern.length;
        }

        return matchOffset;
    }


    /** Search a char array for a substring.
     *
     * @param   input   Input to scan
     * @param   pattern Search target
     * @param   inputIndex  Offset to start scan at.
     *
     * @return  offset from beginning of input of start of match, -1 for no match
     */
    public int search(char input[], char pattern[], int inputIndex) throws CodecException {
        int matchOffset = -1;
        int inIndex = inputIndex;
        int patternIndex = 0;

        // A single-char pattern is a plain linear scan from inputIndex.
        if (pattern.length == 1) {
            for (int i = inputIndex; i < input.length; i++) {
                if (input[i] == pattern[0]) {
                    return i;
                }
            }
            return -1;
        }

        while (patternIndex < pattern.length && inIndex < input.length) {
            while ((inIndex < input.length) && (input[inIndex] != pattern[patternIndex])) {
                //did not find a match
                //go back to after start of last hit and restart the pattern
                inIndex -= (patternIndex - 1);
                patternIndex = 0;
            }
            //found another match, keep going
            inIndex++;
            patternIndex++;
        }

        if ( patternIndex == pattern.length ) {
           // inIndex sits one past the last matched char. For example, "cd" in "abcd" ends with
           // inIndex 4, which gives 2.
           matchOffset = inIndex - pattern.length;
        }

        return matchOffset;
    }
}
