package macromedia.jdbc.sybasebase;

/**
 * A growing byte buffer for a large value read in parts.
 */
public class LobBuffer
{
    private static String footprint = "$Revision: #1 $";

    private byte[] buffer;
    private int length;

    public LobBuffer(int initialSize)
    {
        // At least 64 bytes, so doubling never starts from zero.
        buffer = new byte[Math.max(initialSize, 64)];
    }

    public void append(byte[] data, int offset, int count)
    {
        if (length + count > buffer.length)
        {
            // Doubles, or grows to exactly what is needed when doubling is not enough: 64 bytes
            // with 60 used and 200 appended gives 260.
            byte[] grown = new byte[Math.max(buffer.length * 2, length + count)];
            System.arraycopy(buffer, 0, grown, 0, length);
            buffer = grown;
        }
        System.arraycopy(data, offset, buffer, length, count);
        length += count;
    }

    /**
     * The buffer itself; only the first length() bytes are data.
     */
    public byte[] getBuffer()
    {
        return buffer;
    }

    public int length()
    {
        return length;
    }

    /** Cuts the data to its first length bytes. */
    public void setLength(int length)
    {
        // Only the count changes; the array keeps its size and its bytes.
        this.length = length;
    }

    /**
     * Empties the buffer for reuse.
     */
    public void clear()
    {
        // The array is kept for reuse; release() replaces it with a new 64-byte one so the large
        // array can be collected.
        length = 0;
    }

    /**
     * Drops the data and the memory.
     */
    public void release()
    {
        length = 0;
        buffer = new byte[64];
    }
}
