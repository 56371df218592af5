package macromedia.sqlserverutil;

/**
 * Search for a pattern of one byte: a plain scan for that byte.
 */
public class UtilSingleByteSearchStrategy extends GeneralSearchStrategy
{
    private static String footprint = "$Revision: #1 $";

    public int search(byte[] source, byte[] target, int fromIndex) throws CodecException
    {
        if (target.length != 1)
            return super.search(source, target, fromIndex);
        byte b = target[0];
        // A negative fromIndex starts at 0. The result is the first match at or after it, or -1.
        for (int i = Math.max(fromIndex, 0); i < source.length; i++)
            if (source[i] == b)
                return i;
        return -1;
    }
}
