package macromedia.sqlserverutil;

/**
 * Byte pattern search that skips ahead by the last pattern byte (Horspool); indexOf with an
 * escape value keeps the plain comparison.
 */
public class UtilMultiByteSearchStrategy extends GeneralSearchStrategy
{
    private static String footprint = "$Revision: #1 $";

    public int search(byte[] source, byte[] target, int fromIndex) throws CodecException
    {
        int m = target.length;
        if (m < 2)
            return super.search(source, target, fromIndex);
        int[] shift = new int[256];
        java.util.Arrays.fill(shift, m);
        // For "abc" (m=3), a shifts 2 and b shifts 1; every other byte, including a lone c, shifts
        // 3.
        for (int i = 0; i < m - 1; i++)
            shift[target[i] & 0xFF] = m - 1 - i;
        int i = Math.max(fromIndex, 0);
        while (i <= source.length - m)
        {
            int j = m - 1;
            // Compares from the last pattern byte back to the first.
            while (j >= 0 && source[i + j] == target[j])
                j--;
            if (j < 0)
                return i;
            // Shift by the source byte lying under the pattern's last position.
            i += shift[source[i + m - 1] & 0xFF];
        }
        return -1;
    }
}
