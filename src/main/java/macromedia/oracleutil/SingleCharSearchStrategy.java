package macromedia.oracleutil;

/**
 * Search for a one-element target (the first element of target); -1 when it does not occur at or
 * after fromIndex.
 */
public class SingleCharSearchStrategy implements UtilSearchStrategy
{
    private static String footprint = "$Revision: #1 $";

    public int indexOf(byte[] source, byte[] target, int fromIndex)
        throws CodecException
    {
        // An empty target throws here; elements after target[0] are never compared.
        byte b = target[0];
        // A negative fromIndex counts as 0; a start at or past the end returns -1.
        for (int i = Math.max(fromIndex, 0); i < source.length; i++)
        {
            if (source[i] == b)
                return i;
        }
        return -1;
    }

    public int indexOf(char[] source, char[] target, int fromIndex)
        throws CodecException
    {
        char c = target[0];
        for (int i = Math.max(fromIndex, 0); i < source.length; i++)
        {
            if (source[i] == c)
                return i;
        }
        return -1;
    }
}
