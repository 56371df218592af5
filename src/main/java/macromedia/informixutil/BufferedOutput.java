package macromedia.informixutil;

/**
 * Collects written bytes and hands them to the byte sink on flush (or when the buffer is full).
 */
public class BufferedOutput implements UtilDataConsumer
{
    private static String footprint = "$Revision: #1 $";

    private UtilDataConsumer sink;
    private byte[] buffer;
    private int count;
    /** Bytes already handed to the sink since the last flush. */
    private int passed;

    public BufferedOutput(UtilDataConsumer sink)
    {
        this(sink, 8192);
    }

    public BufferedOutput(UtilDataConsumer sink, int size)
    {
        this.sink = sink;
        buffer = new byte[size];
    }

    /**
     * The number of bytes written since the last flush, i.e. the offset of the next byte within
     * the message being built.
     */
    public int getOffset()
    {
        // For example, 8192 bytes already drained plus 10 buffered gives an offset of 8202.
        return passed + count;
    }

    public void writeByte(byte b) throws DriverException
    {
        // The buffer is handed to the sink only when full or on flush, never early.
        if (count == buffer.length)
            drain();
        buffer[count++] = b;
    }

    public void writeBytes(byte[] b, int ofs, int len) throws DriverException
    {
        while (len > 0)
        {
            if (count == buffer.length)
                drain();
            // A len of 0 or less writes nothing.
            int n = Math.min(len, buffer.length - count);
            System.arraycopy(b, ofs, buffer, count, n);
            count += n;
            ofs += n;
            len -= n;
        }
    }

    public void flush() throws DriverException
    {
        // Buffered bytes must reach the sink before sink.flush, or they would miss this message.
        drain();
        sink.flush();
        // Reset after the sink flush, so offsets restart at 0 for the next message. If the flush
        // throws, passed is not reset.
        passed = 0;
    }

    private void drain() throws DriverException
    {
        if (count > 0)
        {
            sink.writeBytes(buffer, 0, count);
            passed += count;
            count = 0;
        }
    }
}
