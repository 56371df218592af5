package macromedia.sqlserverutil;

/**
 * Search for a pattern of one element: a plain scan for that element.
 */
public class SingleCharSearchStrategy extends GeneralSearchStrategy
{
    private static String footprint = "$Revision: #1 $";

    public int search(char[] source, char[] target, int fromIndex) throws CodecException
    {
        if (target.length != 1)
            return super.search(source, target, fromIndex);
        char c = target[0];
        // A negative fromIndex starts at 0. Returns the first index at or after it, or -1.
        for (int i = Math.max(fromIndex, 0); i < source.length; i++)
            if (source[i] == c)
                return i;
        return -1;
    }
}
