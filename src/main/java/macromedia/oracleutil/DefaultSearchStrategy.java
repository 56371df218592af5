/*
 * Finds the first index at which target occurs in source by trying each start position in turn and
 * comparing element by element; the byte and char versions run the same loop.
 */
package macromedia.oracleutil;

/**
 * Plain left-to-right search for a target sequence of any length; -1 when it does not occur at
 * or after fromIndex.
 */
public class DefaultSearchStrategy implements UtilSearchStrategy
{
    private static String footprint = "$Revision: #1 $";

    public int indexOf(byte[] source, byte[] target, int fromIndex)
        throws CodecException
    {
        // The final start that still leaves room for the whole target: source length 5 and target
        // length 2 give 3, and a target longer than source makes it negative so nothing is tried.
        int last = source.length - target.length;
        // A negative fromIndex is treated as 0.
        for (int i = Math.max(fromIndex, 0); i <= last; i++)
        {
            int j = 0;
            while (j < target.length && source[i + j] == target[j])
                j++;
            // An empty target matches at once, at the first start tried.
            if (j == target.length)
                return i;
        }
        return -1;
    }

    public int indexOf(char[] source, char[] target, int fromIndex)
        throws CodecException
    {
        int last = source.length - target.length;
        for (int i = Math.max(fromIndex, 0); i <= last; i++)
        {
            int j = 0;
            while (j < target.length && source[i + j] == target[j])
                j++;
            if (j == target.length)
                return i;
        }
        return -1;
    }
}
