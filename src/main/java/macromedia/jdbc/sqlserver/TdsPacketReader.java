package macromedia.jdbc.sqlserver;

import java.io.IOException;
import java.io.InputStream;

import macromedia.sqlserverutil.CodecException;

/**
 * The connection's TDS input: a reply message is read packet by packet (8-byte header, status
 * flag 0x01 on the last packet) and handed out as one stream of bytes. Numbers are read
 * little-endian.
 */
public class TdsPacketReader
{
    private static String footprint = "$Revision: #1 $";

    private static final int HEADER = 8;

    private InputStream in;
    private byte[] packet = new byte[4096];
    private int position;
    private int limit;
    /**
     * True before any message so that atEnd never reads from the stream until beginMessage has.
     */
    private boolean lastPacket = true;
    private boolean messageStarted;

    /** Type of the packets of the message being read (4 = tabular result, 18 = prelogin). */
    public int packetType;

    public TdsPacketReader(InputStream in)
    {
        this.in = in;
    }

    public void setInputStream(InputStream in)
    {
        this.in = in;
    }

    private void readFully(byte[] b, int off, int len) throws CodecException
    {
        try
        {
            while (len > 0)
            {
                int n = in.read(b, off, len);
                if (n < 0)
                    throw new CodecException(new java.io.EOFException(), 1002, null);
                off += n;
                len -= n;
            }
        }
        catch (IOException e)
        {
            throw new CodecException(e, 1000, e.getMessage());
        }
    }

    private void readPacket() throws CodecException
    {
        readFully(packet, 0, HEADER);
        packetType = packet[0] & 0xFF;
        lastPacket = (packet[1] & 0x01) != 0;
        // Length is big-endian, unlike the payload, and counts the 8 header bytes; bytes 0x10 0x00
        // give 4096, so 4088 payload bytes.
        int length = ((packet[2] & 0xFF) << 8) | (packet[3] & 0xFF);
        // Below 8 the payload length would be negative and the read below could not proceed.
        if (length < HEADER)
            throw new CodecException(1000, "invalid packet length " + length);
        // The buffer only ever grows, so the largest packet seen sets its size for good.
        if (packet.length < length)
        {
            byte[] larger = new byte[length];
            // The header was already read into the old buffer, and packetType and lastPacket come
            // from it.
            System.arraycopy(packet, 0, larger, 0, HEADER);
            packet = larger;
        }
        readFully(packet, HEADER, length - HEADER);
        position = HEADER;
        limit = length;
    }

    /**
     * Starts on the next reply message: reads its first packet.
     */
    public void beginMessage() throws CodecException
    {
        readPacket();
        messageStarted = true;
    }

    /**
     * Reads the rest of the current message into a reader of its own (the reply of a request
     * another request has to wait for); this reader is then ready for the next message.
     */
    public TdsPacketReader detachMessage() throws CodecException
    {
        java.io.ByteArrayOutputStream rest = new java.io.ByteArrayOutputStream();
        while (!atEnd())
        {
            // Takes what is left of the loaded packet; the atEnd call of the loop then loads the
            // next one.
            rest.write(packet, position, limit - position);
            position = limit;
        }
        messageStarted = false;
        // With no stream the copy must never read; lastPacket true and a limit at the array end
        // make atEnd stop there.
        TdsPacketReader copy = new TdsPacketReader(null);
        copy.packet = rest.toByteArray();
        copy.position = 0;
        copy.limit = copy.packet.length;
        copy.lastPacket = true;
        copy.messageStarted = true;
        copy.packetType = packetType;
        return copy;
    }

    /**
     * True once every byte of the current message has been read.
     */
    public boolean atEnd() throws CodecException
    {
        // Loops rather than reading one packet, so a packet with an 8-byte header and no payload
        // does not end the message early.
        while (position == limit && !lastPacket)
            readPacket();
        return position == limit;
    }

    /**
     * Reads the rest of the current message and drops it.
     */
    public void skipMessage() throws CodecException
    {
        // Without a started message there is nothing to drain, and reading would block on the next
        // reply.
        if (!messageStarted)
            return;
        while (!atEnd())
            position = limit;
        messageStarted = false;
    }

    public int readByte() throws CodecException
    {
        if (atEnd())
            throw new CodecException(1002);
        return packet[position++] & 0xFF;
    }

    public int peekByte() throws CodecException
    {
        // -1 at the end is distinct from every byte value, which ranges from 0 to 255.
        if (atEnd())
            return -1;
        return packet[position] & 0xFF;
    }

    public short readShort() throws CodecException
    {
        int lo = readByte();
        return (short) (lo | (readByte() << 8));
    }

    public int readUnsignedShort() throws CodecException
    {
        int lo = readByte();
        return lo | (readByte() << 8);
    }

    /**
     * Big-endian 2-byte value.
     */
    public int readUnsignedShortBE() throws CodecException
    {
        int hi = readByte();
        return (hi << 8) | readByte();
    }

    public int readInt() throws CodecException
    {
        int lo = readUnsignedShort();
        return lo | (readUnsignedShort() << 16);
    }

    /**
     * Big-endian 4-byte value.
     */
    public int readIntBE() throws CodecException
    {
        int hi = readUnsignedShortBE();
        return (hi << 16) | readUnsignedShortBE();
    }

    public long readLong() throws CodecException
    {
        long lo = readInt() & 0xFFFFFFFFL;
        // Masks off the sign extension of the low word; without it a low word of -1 would set all
        // 32 high bits.
        return lo | ((long) readInt() << 32);
    }

    public void readBytes(byte[] b, int offset, int length) throws CodecException
    {
        while (length > 0)
        {
            if (atEnd())
                throw new CodecException(1002);
            int n = Math.min(length, limit - position);
            System.arraycopy(packet, position, b, offset, n);
            position += n;
            offset += n;
            length -= n;
        }
    }

    public byte[] readBytes(int length) throws CodecException
    {
        byte[] b = new byte[length];
        readBytes(b, 0, length);
        return b;
    }

    public void skip(int length) throws CodecException
    {
        while (length > 0)
        {
            if (atEnd())
                throw new CodecException(1002);
            int n = Math.min(length, limit - position);
            position += n;
            length -= n;
        }
    }

    /**
     * numChars UCS-2 chars (low byte first).
     */
    public String readUnicode(int numChars) throws CodecException
    {
        char[] chars = new char[numChars];
        for (int i = 0; i < numChars; i++)
            chars[i] = (char) readUnsignedShort();
        return new String(chars);
    }

    /**
     * A B_VARCHAR: length in chars (one byte), then the chars.
     */
    public String readBVarChar() throws CodecException
    {
        // The count is in characters, so 255 at most, which is 510 bytes.
        return readUnicode(readByte());
    }

    /**
     * A US_VARCHAR: length in chars (two bytes), then the chars.
     */
    public String readUSVarChar() throws CodecException
    {
        return readUnicode(readUnsignedShort());
    }
}
