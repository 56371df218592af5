package macromedia.jdbc.mysqlbase;

/**
 * The bytes of one CSV value that came in more than one piece (BaseCsvColumnBinary): a
 * growable array whose first getLength() bytes hold the value.
 */
final class CsvByteBuffer
{
    private static String footprint = "$Revision: #1 $";

    private final int initialSize;
    private byte[] data;
    private int length;

    CsvByteBuffer(int size)
    {
        // The first size is never below 16, so growth by doubling starts from at least 16.
        initialSize = Math.max(size, 16);
        data = new byte[initialSize];
    }

    void append(byte[] src, int offset, int count)
    {
        if (length + count > data.length)
        {
            // The array doubles, or grows to fit when one append needs more. From 16 bytes holding
            // 10, appending 20 gives 32; appending 40 gives 50.
            byte[] grown = new byte[Math.max(data.length * 2, length + count)];
            System.arraycopy(data, 0, grown, 0, length);
            data = grown;
        }
        System.arraycopy(src, offset, data, length, count);
        length += count;
    }

    byte[] getBytes()
    {
        // This is the backing array, longer than the value. Only the first getLength() bytes
        // belong to it.
        return data;
    }

    int getLength()
    {
        return length;
    }

    void setLength(int length)
    {
        // Only the length changes; the caller must keep it within the array.
        this.length = length;
    }

    /** Empties the buffer and keeps its capacity. */
    void clear()
    {
        length = 0;
    }

    /** Empties the buffer and gives back what it grew beyond its first size. */
    void reset()
    {
        length = 0;
        // The array is reallocated only if it grew, so a buffer that kept its first size does not
        // reallocate.
        if (data.length > initialSize)
            data = new byte[initialSize];
    }
}
