package macromedia.informixutil;

/**
 * Reads from a byte source through a buffer, so that small reads do not each go to the socket.
 */
public class BufferedInput implements UtilDataProvider
{
    private static String footprint = "$Revision: #1 $";

    private UtilDataProvider source;
    private byte[] buffer;
    private int position;
    private int limit;

    public BufferedInput(UtilDataProvider source)
    {
        this(source, 8192);
    }

    public BufferedInput(UtilDataProvider source, int size)
    {
        this.source = source;
        buffer = new byte[size];
    }

    public byte readByte() throws DriverException
    {
        // The buffer is empty, so it is refilled before any byte is taken.
        if (position == limit)
        {
            fill();
            // The fill got nothing, so the source's own readByte reports end of data or an error.
            if (position == limit)
                return source.readByte();
        }
        return buffer[position++];
    }

    /**
     * Returns what the buffer holds, up to len bytes; an empty buffer is filled first with one
     * read of the source. A read larger than the buffer goes to the source directly.
     */
    public int readBytes(byte[] b, int ofs, int len) throws DriverException
    {
        if (len <= 0)
            return 0;
        if (position == limit)
        {
            // Only with an empty buffer can a large read bypass it without reordering bytes.
            if (len >= buffer.length)
                return source.readBytes(b, ofs, len);
            fill();
        }
        // May return fewer than len bytes. Returns 0 when a fill got nothing, and PacketInput
        // treats that as end of data.
        int count = Math.min(len, limit - position);
        System.arraycopy(buffer, position, b, ofs, count);
        position += count;
        return count;
    }

    private void fill() throws DriverException
    {
        position = 0;
        limit = 0;
        // A zero or negative result leaves limit at 0, so the buffer counts as empty.
        int n = source.readBytes(buffer, 0, buffer.length);
        if (n > 0)
            limit = n;
    }
}
