package macromedia.oracleutil;

/**
 * Growable byte image written at explicit offsets (object images, pickled values). The data
 * runs up to the highest byte written so far.
 */
public class StreamBuffer
{
    private static String footprint = "$Revision: #1 $";

    private byte[] data = new byte[256];
    private int length;

    private void ensure(int end)
    {
        if (end > data.length)
        {
            // Growth at least doubles the array: a write at offset 300 into 256 bytes gives 512,
            // not 301.
            byte[] bigger = new byte[Math.max(end, data.length * 2)];
            // Only the first length bytes are data, so only they are copied.
            System.arraycopy(data, 0, bigger, 0, length);
            data = bigger;
        }
        // length only grows, so overwriting earlier bytes keeps the end of the data where it was.
        if (end > length)
            length = end;
    }

    public void putByte(int offset, byte value)
    {
        ensure(offset + 1);
        data[offset] = value;
    }

    public void putBytes(int offset, byte[] bytes)
    {
        putRange(offset, bytes, 0, bytes.length);
    }

    public void putRange(int offset, byte[] bytes, int start, int count)
    {
        ensure(offset + count);
        System.arraycopy(bytes, start, data, offset, count);
    }

    /**
     * Four bytes, most significant first.
     */
    public void putInt(int offset, int value)
    {
        ensure(offset + 4);
        // The sign-extending shift is harmless because the cast keeps only the low 8 bits: -1
        // gives FF FF FF FF.
        data[offset] = (byte) (value >> 24);
        data[offset + 1] = (byte) (value >> 16);
        data[offset + 2] = (byte) (value >> 8);
        data[offset + 3] = (byte) value;
    }

    /**
     * Returns a copy of the bytes from 0 to the highest offset written.
     */
    public byte[] getData()
    {
        byte[] result = new byte[length];
        System.arraycopy(data, 0, result, 0, length);
        return result;
    }

    /**
     * Empties the image; with destroy the storage is given up too.
     */
    public void release(boolean destroy)
    {
        // Without destroy the array is kept for reuse; its old bytes stay but lie beyond length.
        length = 0;
        if (destroy)
            data = new byte[0];
    }
}
