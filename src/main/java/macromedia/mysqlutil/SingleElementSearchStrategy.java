package macromedia.mysqlutil;

/**
 * Search for a pattern of one element: a linear scan from the start index; -1 when not found.
 */
public class SingleElementSearchStrategy implements UtilSearchStrategy {

    private static String footprint = "$Revision: #1 $";

    /**
     * Only pattern[0] is compared. A start at or past the end returns -1, and a negative start
     * throws.
     */
    public int search(byte[] input, byte[] pattern, int start) throws ErrorCodeException {
        for (int i = start; i < input.length; i++)
            if (input[i] == pattern[0])
                return i;
        return -1;
    }

    public int search(char[] input, char[] pattern, int start) throws ErrorCodeException {
        for (int i = start; i < input.length; i++)
            if (input[i] == pattern[0])
                return i;
        return -1;
    }
}
