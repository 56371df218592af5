package macromedia.informixutil;

/**
 * Writes the values of a message: big-endian numbers, byte runs and length-prefixed strings in
 * the session's character set.
 */
public class PacketOutput
{
    private static String footprint = "$Revision: #1 $";

    private UtilDataConsumer sink;
    private ConnectionInfo connectionInfo;
    private Transcoder latin1;

    public PacketOutput(UtilDataConsumer sink)
    {
        this.sink = sink;
    }

    public void setConnectionInfo(ConnectionInfo info)
    {
        connectionInfo = info;
    }

    /**
     * The transcoder of the session's character set.
     */
    public Transcoder getConverter() throws DriverException
    {
        if (connectionInfo != null && connectionInfo.getTranscoder() != null)
            return connectionInfo.getTranscoder();
        // Created once and kept. A session transcoder set later takes precedence.
        if (latin1 == null)
            latin1 = new JdkTranscoder("ISO8859_1");
        return latin1;
    }

    public void writeByte(int b) throws DriverException
    {
        sink.writeByte((byte) b);
    }

    /**
     * Only the low 16 bits are written. For example, 70000 (0x11170) gives 0x11 0x70.
     */
    public void writeShort(int v) throws DriverException
    {
        sink.writeByte((byte) (v >>> 8));
        sink.writeByte((byte) v);
    }

    public void writeInt(int v) throws DriverException
    {
        writeShort(v >>> 16);
        writeShort(v);
    }

    public void writeLong(long v) throws DriverException
    {
        writeInt((int) (v >>> 32));
        writeInt((int) v);
    }

    /**
     * A 4-byte IEEE single-precision value.
     */
    public void writeFloat(float v) throws DriverException
    {
        // Float.floatToIntBits collapses every NaN into one canonical bit pattern.
        writeInt(Float.floatToIntBits(v));
    }

    public void writeBytes(byte[] b) throws DriverException
    {
        sink.writeBytes(b, 0, b.length);
    }

    public void writeBytes(byte[] b, int ofs, int len) throws DriverException
    {
        sink.writeBytes(b, ofs, len);
    }

    /**
     * Writes count copies of b.
     */
    public void fill(byte b, int count) throws DriverException
    {
        for (int i = 0; i < count; i++)
            sink.writeByte(b);
    }

    /**
     * Writes the string as [short length][bytes] in the session's character set and returns
     * the number of bytes after the length (so a caller can pad odd lengths).
     */
    public int writeString(String value) throws DriverException
    {
        byte[] b = getConverter().encode(value);
        // Only the low 16 bits of the length are written, so an encoding over 65535 bytes gets a
        // wrapped prefix.
        writeShort(b.length);
        sink.writeBytes(b, 0, b.length);
        return b.length;
    }

    public int writeChars(char[] value) throws DriverException
    {
        byte[] b = getConverter().encode(value, 0, value.length);
        writeShort(b.length);
        sink.writeBytes(b, 0, b.length);
        return b.length;
    }

    public void flush() throws DriverException
    {
        sink.flush();
    }
}
