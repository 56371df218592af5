package macromedia.jdbc.sqlserver;

import java.io.IOException;
import java.io.OutputStream;

import macromedia.sqlserverutil.CodecException;

/**
 * The connection's TDS output: the bytes of one request are cut into packets of the negotiated
 * size, each with the 8-byte header (type, status, length, SPID, packet id, window); flush sends
 * the last packet with the end-of-message flag. Numbers are written little-endian as TDS wants.
 */
public class TdsPacketWriter
{
    private static String footprint = "$Revision: #1 $";

    private static final int HEADER = 8;

    /** Packet type of the message being written (1 SQL batch, 3 RPC, 6 attention, 7 bulk, 14 transaction, 16 login, 17 SSPI, 18 prelogin). */
    public int packetType = 1;

    /** Set for the next message only: status flag 0x08 asks the server to reset the session. */
    public boolean resetConnection;

    private OutputStream out;
    private byte[] buffer;
    public int position = HEADER;
    /** Where a bulk load's row began in the message, saved and restored around each row (BulkInsertOperation). */
    public int offset, rowStart, rowEnd, columnIndex;
    private int packetId = 1;
    /** True from begin until the message is sent, so a second flush sends nothing. */
    private boolean pending;

    public TdsPacketWriter(OutputStream out, int packetSize)
    {
        this.out = out;
        buffer = new byte[packetSize];
    }

    public void setOutputStream(OutputStream out)
    {
        this.out = out;
    }

    /**
     * A new size takes effect with the next message.
     */
    public void setPacketSize(int packetSize)
    {
        // Only takes effect while nothing is buffered; otherwise the call is ignored and the old
        // size stays.
        if (position == HEADER && packetSize != buffer.length)
            buffer = new byte[packetSize];
    }

    public int getPacketSize()
    {
        return buffer.length;
    }

    /**
     * Starts a message of the given packet type, dropping anything not yet sent.
     */
    public void begin(int type)
    {
        packetType = type;
        position = HEADER;
        packetId = 1;
        pending = true;
    }

    /** Drops the unsent part of the message (a failed bulk load) and starts it again. */
    public void reset()
    {
        begin(packetType);
    }

    public void writeByte(int b) throws CodecException
    {
        // A full packet is sent only when another byte arrives, so data that exactly fills the
        // buffer is still sent by flush as the last packet, and no empty closing packet follows.
        if (position == buffer.length)
            sendPacket(false);
        buffer[position++] = (byte) b;
    }

    public void writeShort(int s) throws CodecException
    {
        writeByte(s);
        // writeByte keeps the low 8 bits, so any bits above 16 in s are dropped.
        writeByte(s >> 8);
    }

    public void writeInt(int i) throws CodecException
    {
        writeShort(i);
        writeShort(i >> 16);
    }

    public void writeLong(long l) throws CodecException
    {
        writeInt((int) l);
        writeInt((int) (l >> 32));
    }

    /**
     * Big-endian 4-byte value (the few header fields TDS keeps in network order).
     */
    public void writeIntBE(int i) throws CodecException
    {
        writeByte(i >> 24);
        writeByte(i >> 16);
        writeByte(i >> 8);
        writeByte(i);
    }

    public void writeBytes(byte[] b) throws CodecException
    {
        writeBytes(b, 0, b.length);
    }

    public void writeBytes(byte[] b, int offset, int length) throws CodecException
    {
        while (length > 0)
        {
            if (position == buffer.length)
                sendPacket(false);
            int n = Math.min(length, buffer.length - position);
            System.arraycopy(b, offset, buffer, position, n);
            position += n;
            offset += n;
            length -= n;
        }
    }

    /**
     * The chars of s as UCS-2, two bytes each, low byte first.
     */
    public void writeString(String s) throws CodecException
    {
        // Works on chars, so a supplementary character is written as its two surrogates.
        for (int i = 0; i < s.length(); i++)
            writeShort(s.charAt(i));
    }

    /**
     * Sends what is buffered as the last packet of the message.
     */
    public void flush() throws CodecException
    {
        // Because begin sets pending, a message with no payload is still sent as a bare header; a
        // second flush sends nothing.
        if (!pending && position == HEADER)
            return;
        sendPacket(true);
    }

    private void sendPacket(boolean last) throws CodecException
    {
        int status = last ? 0x01 : 0x00;
        // The reset flag goes on the first packet of the message only.
        if (resetConnection && packetId == 1)
            status |= 0x08;
        buffer[0] = (byte) packetType;
        buffer[1] = (byte) status;
        // Length includes the header and is big-endian; position 4096 gives 0x10 0x00.
        buffer[2] = (byte) (position >> 8);
        buffer[3] = (byte) position;
        buffer[4] = 0;
        buffer[5] = 0;
        buffer[6] = (byte) packetId;
        buffer[7] = 0;
        try
        {
            out.write(buffer, 0, position);
            if (last)
                out.flush();
        }
        catch (IOException e)
        {
            throw new CodecException(e, 1000, e.getMessage());
        }
        // Wraps after 255 to 0 so the id fits its one header byte.
        packetId = (packetId + 1) & 0xFF;
        position = HEADER;
        if (last)
        {
            packetId = 1;
            // Cleared after the last packet so that the reset applies to one message only.
            resetConnection = false;
            pending = false;
        }
    }
}
