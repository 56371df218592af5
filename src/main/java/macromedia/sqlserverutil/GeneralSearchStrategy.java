/*
 * Finds the first start position where a pattern occurs in a char or byte array by comparing the
 * pattern at each position in turn. indexOf searches from 0 and lets escAny stand for any element.
 * search starts at fromIndex and passes -1, so its matching is exact. All four public methods go
 * through the two static find overloads.
 */
package macromedia.sqlserverutil;

/**
 * Pattern search of any length by comparing at each start position. In indexOf, a pattern
 * element equal to escAny matches any element (escAny -1 means none).
 */
public class GeneralSearchStrategy implements UtilSearchStrategy
{
    private static String footprint = "$Revision: #1 $";

    static int find(char[] source, char[] target, int fromIndex, int escAny)
    {
        if (fromIndex < 0)
            fromIndex = 0;
        // Last start with room for the whole pattern. A longer pattern makes this negative, the
        // loop never runs, and the result is -1.
        int last = source.length - target.length;
        for (int i = fromIndex; i <= last; i++)
        {
            int j = 0;
            while (j < target.length && (target[j] == source[i + j] || target[j] == escAny))
                j++;
            if (j == target.length)
                return i;
        }
        return -1;
    }

    static int find(byte[] source, byte[] target, int fromIndex, int escAny)
    {
        if (fromIndex < 0)
            fromIndex = 0;
        int last = source.length - target.length;
        for (int i = fromIndex; i <= last; i++)
        {
            int j = 0;
            // A byte can hold -1 (0xFF), so this overload guards the escape test. In the char
            // overload no char equals -1, so no guard is needed there.
            while (j < target.length && (target[j] == source[i + j] || (escAny != -1 && target[j] == escAny)))
                j++;
            if (j == target.length)
                return i;
        }
        return -1;
    }

    public int indexOf(char[] source, char[] target, int escAny) throws CodecException
    {
        return find(source, target, 0, escAny);
    }

    public int indexOf(byte[] source, byte[] target, int escAny) throws CodecException
    {
        return find(source, target, 0, escAny);
    }

    public int search(char[] source, char[] target, int fromIndex) throws CodecException
    {
        return find(source, target, fromIndex, -1);
    }

    public int search(byte[] source, byte[] target, int fromIndex) throws CodecException
    {
        return find(source, target, fromIndex, -1);
    }
}
