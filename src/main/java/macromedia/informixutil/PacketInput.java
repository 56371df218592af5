/*
 * Decodes the fields of a server message from a byte source. Each multi-byte number is built
 * big-endian from bytes gathered by readBytes, which loops until the full count has arrived, so
 * short reads from the source do no harm. Strings use the transcoder of the ConnectionInfo given
 * to setConnectionInfo, or one character per byte while none is set.
 */
package macromedia.informixutil;

/**
 * Reads the values of a message: big-endian numbers, byte runs and strings in the session's
 * character set.
 */
public class PacketInput
{
    private static String footprint = "$Revision: #1 $";

    private UtilDataProvider source;
    private ConnectionInfo connectionInfo;
    private byte[] scratch = new byte[8];

    public PacketInput(UtilDataProvider source)
    {
        this.source = source;
    }

    public void setConnectionInfo(ConnectionInfo info)
    {
        connectionInfo = info;
    }

    public byte readByte() throws DriverException
    {
        return source.readByte();
    }

    public short readUnsignedByte() throws DriverException
    {
        return (short) (source.readByte() & 0xFF);
    }

    public short readShort() throws DriverException
    {
        // Reading through readBytes rather than source.readBytes keeps a short read from leaving
        // half a number in scratch.
        readBytes(scratch, 0, 2);
        return (short) (((scratch[0] & 0xFF) << 8) | (scratch[1] & 0xFF));
    }

    public int readUnsignedShort() throws DriverException
    {
        return readShort() & 0xFFFF;
    }

    /**
     * A length field: an unsigned short.
     */
    public int readLength() throws DriverException
    {
        // The value is unsigned, so bytes FF FF give 65535, never -1.
        return readUnsignedShort();
    }

    public int readInt() throws DriverException
    {
        readBytes(scratch, 0, 4);
        return ((scratch[0] & 0xFF) << 24) | ((scratch[1] & 0xFF) << 16)
            | ((scratch[2] & 0xFF) << 8) | (scratch[3] & 0xFF);
    }

    public long readUnsignedInt() throws DriverException
    {
        return readInt() & 0xFFFFFFFFL;
    }

    public long readLong() throws DriverException
    {
        long high = readUnsignedInt();
        // The low word must be unsigned too: as a plain int, 0xFFFFFFFF would sign-extend and
        // overwrite the high word in the OR.
        return (high << 32) | readUnsignedInt();
    }

    /**
     * Reads exactly length bytes into b from ofs on.
     */
    public void readBytes(byte[] b, int ofs, int length) throws DriverException
    {
        while (length > 0)
        {
            int n = source.readBytes(b, ofs, length);
            // A read of zero or fewer bytes means the source has no more data; without this check
            // the loop would never end.
            if (n <= 0)
                throw new DriverException(1018, DriverException.formatMessage(1002, ""));
            ofs += n;
            length -= n;
        }
    }

    public byte[] readBytes(int length) throws DriverException
    {
        byte[] b = new byte[length];
        readBytes(b, 0, length);
        return b;
    }

    /**
     * Reads length bytes and decodes them with the session's character set (ISO 8859-1 before
     * one is set).
     */
    public String readString(int length) throws DriverException
    {
        // length counts bytes, not characters; a multi-byte character set can decode to a shorter
        // string.
        byte[] b = readBytes(length);
        if (connectionInfo != null && connectionInfo.getTranscoder() != null)
            return connectionInfo.getTranscoder().decode(b, 0, length);
        char[] chars = new char[length];
        StreamFactory.bytesToChars(b, 0, chars, 0, length);
        return new String(chars);
    }

    public void skip(int count) throws DriverException
    {
        // The scratch array is capped at 4096 bytes, so skipping a large field needs no large
        // allocation.
        byte[] b = new byte[Math.min(count, 4096)];
        while (count > 0)
        {
            int n = Math.min(count, b.length);
            readBytes(b, 0, n);
            count -= n;
        }
    }

    public void skipByte() throws DriverException
    {
        source.readByte();
    }
}
