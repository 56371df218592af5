/*
 * Reads framed packets from the session's socket into one reusable buffer and decodes the
 * variable-length integers and chunked byte fields carried in their payloads. Each decoder
 * consumes bytes by advancing pos and lowering remaining. When remaining reaches zero, it calls
 * awaitDataPacket, which goes through readPacket and fillBuffer down to readFromStream. buf, pos,
 * end and remaining are shared by every method, so reads must happen in wire order. reset starts
 * reading from an empty buffer. mark and rewind let a caller re-read bytes within the packet it is
 * currently in.
 */
package macromedia.jdbc.oracle.net8;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

import macromedia.jdbc.oraclebase.BaseConnection;
import macromedia.oracleutil.CharsetConverter;
import macromedia.oracleutil.ConnectionSession;
import macromedia.oracleutil.CodecException;

// This class implements the Oracle TNS protocol layer for reading
// packets.  It's called the PacketReader class because it reads
// data from the Net layer.
public class PacketReader
{
    private static String 		footprint = "$Revision: #4 $";

    /**
     * Supplies the socket, the SDU size, the error factory and linkLost, which turns I/O failures
     * into exceptions.
     */
    private NetSession			connection;

    private CharsetConverter	owner;
    private CharsetConverter	marker;
    /**
     * Index in buf of the next byte to hand out; it lies within the current packet while remaining
     * is above zero.
     */
    protected int				pos;
    /**
     * Count of valid bytes in buf. Bytes between the end of the current packet and end belong to
     * packets already received but not yet started.
     */
    protected int				end;
    /**
     * Bytes of the current packet left from pos onward, header excluded once readPacket has
     * stepped past it. Byte-wise decoders fetch a new data packet only when this reaches zero.
     */
    protected int				remaining;

    protected byte[]            buf;      // The buffer.
    /**
     * Starts at the session SDU size; fillBuffer and readPacket reject any packet whose length
     * field exceeds it.
     */
    protected int               bufSize;  // The current buffer size.
    /**
     * Taken from offset 4 of the most recent packet header.
     */
    protected int				packetType;

    /**
     * When set, the chunked readers treat a chunk length of 254 after a shorter chunk as an escape
     * followed by the real length byte.
     */
    private boolean 			chunked;

    /**
     * Shared zero-length result; readChunkedBytes hands out clones of it, while
     * readLengthPrefixedBytes returns it directly.
     */
    private static byte[]       EMPTY_BYTES = new byte[0];

    // Net8 Packet Header, preceding each packet without exception
    protected final int         HEADER_LEN = 8;

    // Number of total byte read from the network
    private int			  		bytesRead = 0;

    /**
     * All reads in readFromStream come from this stream; the marker write and timeout query go to
     * the socket directly.
     */
    private InputStream			inputStream;

    /**
     * Constructs a PacketReader object.
     */
    public PacketReader(NetSession connection, boolean chunked) {
        this.connection = connection;
        try {
            inputStream = connection.socket.getInputStream();
        } catch (Exception e) {
        }
        // The buffer is sized to the SDU so that one whole packet fits. Packets longer than this
        // are rejected rather than split.
        bufSize = this.connection.sduSize;
        buf = new byte[bufSize];
        this.owner = connection.spareBuffer;
        this.marker = null;
        this.chunked = chunked;
    }

    public void setBufferSize(int bufSize) {
        // A new array replaces the old one and pos, end and remaining are left as they are. Call
        // this only when no unread bytes are held in buf.
        if(bufSize != this.bufSize) {
            this.bufSize = bufSize;
            this.buf = new byte[this.bufSize];
        }
    }

    /**
     * Resets the total byte read
     */
    public void resetBytesRead() {
        bytesRead = 0;
    }

    /**
     * Returns the total byte read from the network
     */
    public int getBytesRead() {
        return bytesRead;
    }

    public CharsetConverter getOwner() {
        return owner;
    }

    public CharsetConverter getMarker() {
        return marker;
    }

    public void setOwner(CharsetConverter cs) {
        this.owner = cs;
    }

    public void setMarker(CharsetConverter cs) {
        this.marker = cs;
    }

    public int getPacketType() {
        return packetType;
    }

    /**
     * Saved pos and remaining; rewind restores both together so the pair stays consistent.
     */
    private int markPos;
    private int markRemaining;

    /**
     * Remembers the read position, so that rewind can return to it within the same packet.
     */
    public void mark() {
        // readPacket can compact or refill buf. Positions saved before the reader moves to another
        // packet no longer point at the same bytes.
        markPos = pos;
        markRemaining = remaining;
    }

    /**
     * Returns to the position remembered by mark.
     */
    public void rewind() {
        pos = markPos;
        remaining = markRemaining;
    }

    /**
     * Returns the next byte (a response code) without consuming it.
     */
    public byte peekCode() throws CodecException, SQLException {
        // Fetches the next data packet first if the current one is used up, so the peeked byte is
        // always payload, never header.
        if(remaining == 0)
            awaitDataPacket();
        return buf[pos];
    }

    /**
     * Skips one byte.
     */
    public void skip() throws CodecException, SQLException {
        readByte();
    }

    /**
     * Reads and returns a single byte.
     */
    public byte readByte() throws CodecException, SQLException {
        // Every byte-at-a-time decoder funnels through here, so this is where reads transparently
        // cross packet boundaries.
        if(remaining == 0)
            awaitDataPacket();
        byte ret = buf[pos];
        pos++;
        remaining--;
        return ret;
    }

    /**
     * Skips the specified number of bytes.
     * This code handles requests to skip over packet boundaries
     * by recursively calling itself.
     */
    public void skipBytes(int len) throws CodecException, SQLException {
        // Example: with remaining 3, skipBytes(10) moves past the 3 bytes, loads the next data
        // packet and recurses with 7.
        if(len <= remaining) {
            pos += len;
            remaining -= len;
        } else {
            pos += remaining;
            len -= remaining;
            remaining = 0;
            awaitDataPacket();
            skipBytes(len);
        }
    }

    /**
     * Reads the specified number of bytes into the specified byte array,
     * at the specified offset.
     * This routine handles requests to read over packet boundaries
     * by recursively calling itself..
     */
    public void readBytes(byte[] out, int offset, int len) throws CodecException, SQLException {
        if(len <= remaining) {
            // Copies shorter than 15 bytes use a plain loop instead of System.arraycopy.
            if(len < 15) {
                while(len > 0) {
                    out[offset++] = buf[pos++];
                    len--;
                    remaining--;
                }
            } else {
                System.arraycopy(buf, pos, out, offset, len);
                pos += len;
                remaining -= len;
            }
        } else {
            // Neither copy branch lowers remaining, so it still equals the count just copied when
            // it is subtracted from len below.
            if(remaining < 15) {
                for(int i = remaining; i > 0; i--) {
                    out[offset++] = buf[pos++];
                }
            } else {
                System.arraycopy(buf, pos, out, offset, remaining);
                pos += remaining;
                offset += remaining;
            }
            len -= remaining;
            remaining = 0;
            awaitDataPacket();
            this.readBytes(out, offset, len);
        }
    }

    /**
     * Resets and reads a new data packet.
     */
    public void reset() throws CodecException, SQLException {
        // Drops every buffered byte, including any already-received later packets, then reads a
        // packet straight from the stream. Unlike awaitDataPacket, it does not check for type 12
        // or skip the first two payload bytes.
        end = remaining = pos = 0;
        readPacket();
    }

    /**
     * Reads the next packet.
     */
    public void advancePacket() throws CodecException, SQLException {
        // Moves to the next packet without the type 12 check or the two-byte skip done by
        // awaitDataPacket.
        readPacket();
    }

    /**
     * Blocks and awaits a Data packet from Net8.
     */
    private final void awaitDataPacket() throws CodecException, SQLException {
        // Repeats until a packet has payload left after its first two bytes; a packet carrying
        // only those two bytes is passed over.
        do {
            readPacket();
            // packet type 12 signals a cancelled operation
            if (packetType == 12) {
                // Type 12 is turned into a cancellation error with SQL state HY008 instead of
                // being decoded as data.
                throw this.connection.errorFactory.createException(6078, "HY008");
            }
            // A data packet with fewer than two payload bytes cannot hold the two leading bytes
            // that are skipped here, so it is treated as a protocol error.
            if (remaining < 2) {
                throw new CodecException(1001);
            }
            pos += 2;
            remaining -= 2;
        } while(remaining == 0);
    }

    public boolean sendMarker() {
        // Built with the same header layout that readPacket parses: the first two bytes give the
        // total length (10, the array length) and byte 4 holds the packet type.
        byte[] markerPacket = new byte[]{(byte) 0, (byte) 10, (byte) 0, (byte)0, (byte)6, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0};
        try {
            // Any write or flush failure is reported as false, never thrown; readFromStream
            // decides what to throw.
            this.connection.socket.getOutputStream().write(markerPacket);
            this.connection.socket.getOutputStream().flush();
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns a count of at least 1 or throws. This lets fillBuffer treat every return as
     * progress.
     */
    protected int readFromStream(byte[] b, int offset, int len) throws CodecException, SQLException {
        // read from input stream
        int bytesRead = 0 ;
        try {
            // The local bytesRead shadows the field; the field is updated with this.bytesRead only
            // after a successful read.
            bytesRead = this.inputStream.read(b, offset, len);
        } catch (InterruptedIOException e) {
            int socketTimeout = -1;
            // Do verification that this interrupt was based on Socket timeout. Not Qt timeout, if it was just a Qt timeout
            // then throw back a timeout error.
            try {
                socketTimeout = this.connection.socket.getSoTimeout();
            } catch (Exception e1) {

            }
            // The interruption counts as the configured socket read timeout only when the socket's
            // current timeout equals the connection's socketTimeout setting. If getSoTimeout
            // failed, the value stays -1.
            if (socketTimeout == this.connection.connection.connection.socketTimeout) {
                boolean keepGoing = false;
                while (keepGoing == false) {
                    // After a timeout, a marker packet is sent and the read is retried once. A
                    // second interruption or any I/O error is reported through linkLost.
                    if (sendMarker() == false) {
                        throw new CodecException(1001);
                    }
                    try {
                        bytesRead = this.inputStream.read(b, offset, len);
                        keepGoing = true;
                    } catch (InterruptedIOException e1) {
                        throw this.connection.linkLost(e1, 1001, null);
                    } catch (IOException e1) {
                        throw this.connection.linkLost(e1, 1001, null);
                    }
                }
            } else {
                // A timeout that does not match the configured socket timeout surfaces as a plain
                // SQLException.
                throw new SQLException("SOCKETTIMEOUT");
            }
        }
        catch (IOException e) {
            throw this.connection.linkLost(e, 1001, null);
        }
        // verify that the call succeeded in reading something
        if (bytesRead == 0) {
            throw this.connection.errorFactory.createException(7004);
        }
        if (bytesRead == -1) {
            // End of stream means the peer closed the connection, so it is reported as a lost link
            // wrapping an EOFException.
            throw this.connection.linkLost(new java.io.EOFException(), 1001, null);
        }
        this.bytesRead += bytesRead ;
        return bytesRead ;
    }

    /**
     * Skips the unpadded byte encoding, which has a length of 2 bytes.
     */
    public final void skipB2() throws CodecException, SQLException {
        // The fast path reads straight from buf when the indicator and up to two value bytes are
        // surely inside the current packet. Otherwise it uses readByte, which can cross packets.
        if (remaining >= 3) {
            // The indicator's low bits give how many value bytes follow; 0x80 only marks a
            // negative value and does not change the count.
            switch (buf[pos++]) {
                case 0x01:
                case (byte)0x81:  // skip 2
                    remaining -= 2;
                    pos++;
                    return;
                case 0x02:
                case (byte)0x82:  // skip 3
                    remaining -= 3;
                    pos += 2;
                    return;
                case 0x00:  // return zero
                    remaining--;
                    return;
                default:
                    ConnectionSession.checkAssertion("Unexpected length indicator for skipB2", false);
                    return;
            }
        } else {
            // The slow path has no default case; an unknown indicator falls through to the
            // assertion after the switch.
            switch (readByte()) {
                case 0x01:
                case (byte)0x81: // skip 2
                    readByte();
                    return;
                case 0x02:
                case (byte)0x82: // skip 3
                    readByte(); readByte();
                    return;
                case 0x00: // return zero
                    return;
            }
        }
        ConnectionSession.checkAssertion("Unexpected length indicator for readB4", false);
    }

    /**
     * Reads the unpadded byte encoding, which has a length of 2 bytes.
     */
    public final short readB2() throws CodecException, SQLException {
        // Example: bytes 02 01 2C give 0x012C = 300; bytes 81 05 give -5; byte 00 gives 0 and
        // consumes only the indicator.
        if (remaining >= 3) {
            switch (buf[pos++]) {
                case 0x01:  //  read 1
                    remaining -= 2;
                    return (short) (buf[pos++] & 0xFF);
                case 0x02:  //  read 2
                    remaining -= 3;
                    // Java evaluates operands left to right, so the first pos++ fetches the high
                    // byte and the second the low byte.
                    return (short) ((buf[pos++] << 8) + (buf[pos++] & 0xFF));
                case 0x00:  //  return zero
                    remaining--;
                    return 0;
                case (byte)0x81:  //  read 1 negative
                    remaining -= 2;
                    return (short) -(buf[pos++] & 0xFF);
                case (byte)0x82:  //  read 2 negative
                    remaining -= 3;
                    return (short) -((buf[pos++] << 8) + (buf[pos++] & 0xFF));
            }
        } else {
            // Each readByte call may load a new packet, so a value split across two packets is
            // still assembled in order.
            switch (readByte()) {
                case 0x01:  // read 1
                    return (short) (readByte() & 0xFF);
                case 0x02:  // read 2
                    return (short) ((readByte() << 8) + (readByte() & 0xFF));
                case 0x00:  // return zero
                    return 0;
                case (byte)0x81: // read 1 negative
                    return (short) -(readByte() & 0xFF);
                case (byte)0x82: // read 2 negative
                    return (short) -((readByte() << 8) + (readByte() & 0xFF));
            }
        }
        // Reached only for an unrecognised indicator; the result is 0 once checkAssertion returns.
        ConnectionSession.checkAssertion("Unexpected length indicator for readB2", false);
        return 0;
    }

    /**
     * Reads the unpadded byte encoding, which has a length of 4 bytes.
     */
    public final int readB4() throws CodecException, SQLException {
        // Fast path needs 5 bytes, the indicator plus up to four value bytes. Example: 03 01 00 00
        // gives 0x010000 = 65536.
        if(remaining >= 5) {
            // Only unsigned indicators 0x00 to 0x04 are accepted here; any other byte ends in the
            // assertion below.
            switch (buf[pos++]) {
            case 0x01:  //  read 1
                remaining -= 2;
                return (buf[pos++] & 0xFF);
            case 0x02:  //  read 2
                remaining -= 3;
                return (((buf[pos++] & 0xFF) << 8) + (buf[pos++] & 0xFF));
            case 0x03:  //  read 3
                remaining -= 4;
                return (((buf[pos++] & 0xFF) << 16) | ((buf[pos++] & 0xFF) << 8) | (buf[pos++] & 0xFF));
            case 0x04:  //  read 4
                remaining -= 5;
                // With four value bytes, a top byte of 0x80 or more makes the int result negative,
                // because it is shifted into the sign bit.
                return (((buf[pos++] & 0xFF) << 24) | ((buf[pos++] & 0xFF) << 16) | ((buf[pos++] & 0xFF) << 8) | (buf[pos++] & 0xFF));
            case 0x00:  //  return zero
                remaining--;
                return 0;
            }
        } else {
            switch (readByte()) {
            case 0x01:  // read 1
                return (int) (readByte() & 0xFF);
            case 0x02:  // read 2
                return (int) (((readByte() & 0xFF) << 8) + (readByte() & 0xFF));
            case 0x03:  // read 3
                return (int) (((readByte() & 0xFF) << 16) | ((readByte() & 0xFF) << 8) | (readByte() & 0xFF));
            case 0x04:  // read 4
                return (int) (((readByte() & 0xFF) << 24) | ((readByte() & 0xFF) << 16) | ((readByte() & 0xFF) << 8) | (readByte() & 0xFF));
            case 0x00:  // return zero
                return 0;
            }
        }
        ConnectionSession.checkAssertion("Unexpected length indicator for readB4", false);
        return 0;
    }

    /**
     * Skips the unpadded byte encoding, which has a length of 4 bytes.
     */
    public final void skipB4() throws CodecException, SQLException {
        // Accepts only indicators 0x00 to 0x04; signed forms with the 0x80 bit need skipSB4.
        if(remaining >= 5) {
            switch(buf[pos++]) {
            case 0x01:  //  skip 1
                remaining -= 2;
                pos++;
                return;
            case 0x02:  //  skip 2
                remaining -= 3;
                pos += 2;
                return;
            case 0x03:  //  skip 3
                remaining -= 4;
                pos += 3;
                return;
            case 0x04:  //  skip 4
                remaining -= 5;
                pos += 4;
                return;
            case 0x00:  //  return zero
                remaining--;
                return;
            default:
                ConnectionSession.checkAssertion("Unexpected length indicator for skipB4", false);
                return;
            }
        } else {
            switch (readByte()) {
            case 0x01:  // skip 1
                readByte();
                return;
            case 0x02:  // skip 2
                readByte(); readByte();
                return;
            case 0x03:  // skip 3
                readByte(); readByte(); readByte();
                return;
            case 0x04:  // skip 4
                readByte(); readByte(); readByte(); readByte();
                return;
            case 0x00:  // return zero
                return;
            }
        }
        ConnectionSession.checkAssertion("Unexpected length indicator for readB4", false);
    }

    /**
     * Skips the signed byte encoding, which has a length of 4 bytes.
     */
    public final void skipSB4() throws CodecException, SQLException {
        // Same layout as skipB4, but indicators with 0x80 set are also accepted, since a negative
        // value uses the same number of value bytes.
        if(remaining >= 5) {
            switch(buf[pos++]) {
            case 0x01: case (byte)0x81:     // skip 1
                remaining -= 2;
                pos++;
                return;
            case 0x02: case (byte)0x82:     // skip 2
                remaining -= 3;
                pos += 2;
                return;
            case 0x03: case (byte)0x83:     // skip 3
                remaining -= 4;
                pos += 3;
                return;
            case 0x04: case (byte)0x84:     // skip 4
                remaining -= 5;
                pos += 4;
                return;
            case 0x00:                      // constant 0
                remaining--;
                return;
            default:
                ConnectionSession.checkAssertion("Unexpected length indicator for skipSB4", false);
                return;
            }
        } else {
            switch(readByte()) {
            case 0x01: case (byte)0x81:     // skip 1
                readByte();
                return;
            case 0x02: case (byte)0x82:     // skip 2
                readByte(); readByte();
                return;
            case 0x03: case (byte)0x83:     // skip 3
                readByte(); readByte(); readByte();
                return;
            case 0x04: case (byte)0x84:     // skip 4
                readByte(); readByte(); readByte(); readByte();
                return;
            case 0x00:                      // constant 0
                return;
            }
        }
        ConnectionSession.checkAssertion("Unexpected length indicator for readB4", false);
    }

    /**
     * Reads the padded unshort encoding, which has a length of 2 bytes.
     */
    public final int readUB2() throws CodecException, SQLException {
        // Always uses readByte, so the value may span packets; there is no fast path.
        int i;
        switch(readByte()) {
        case 0x01:  // read 1
            i = readByte() & 0xFF;
            break;
        case 0x02:  // read 2
            i = ((readByte() & 0xFF) << 8) + (readByte() & 0xFF);
            break;
        case 0x00:  // return zero
            i = 0;
            break;
        case (byte)0x81:  // return 1 negative
            i = -((int) (readByte() & 0xFF));
            break;
        case (byte)0x82:  // return 2 negative
            i = -(int) (((readByte() & 0xFF) << 8) + (readByte() & 0xFF));
            break;
        default:
            ConnectionSession.checkAssertion("Unexpected length indicator for readUB2", false);
            i = 0;
            break;
        }
        // The mask folds negative forms into 16 bits. Example: 81 01 gives -1, returned as 0xFFFF
        // = 65535.
        return (i & 0xFFFF);
    }

    /**
     * Reads the padded byte encoding, which has a length of 4 bytes.
     * Uses longs, since it could be 4 bytes, unsigned.
     */
    public final long readLongB4() throws CodecException, SQLException {
        // Returns a long so that four-byte magnitudes keep their full unsigned range. Example: 04
        // FF FF FF FF gives 4294967295.
        switch (readByte()) {
        case 0x01:  // read 1 bytes
            return (long) (readByte() & 0xFF);
        case 0x02:  // read 2 bytes
            return (long) (((readByte() & 0xFF) << 8) + (readByte() & 0xFF));
        case 0x03:  // read 3 bytes
            return (long) (((readByte() & 0xFF) << 16) | ((readByte() & 0xFF) << 8) | (readByte() & 0xFF));
        case 0x04:  // read 4 bytes
            // Every byte except the last is widened to long before shifting, so a top byte of 0x80
            // or more does not turn the value negative.
            return (long) (((long)(readByte() & 0xFF) << 24) | ((long)(readByte() & 0xFF) << 16) | ((long)(readByte() & 0xFF) << 8) | (readByte() & 0xFF));
        case (byte)0x81:   // read 1 unsigned negative
            return -(long) (readByte() & 0xFF);
        case (byte)0x82:   // read 2 unsigned negative
            return -(long) (((readByte() & 0xFF) << 8) + (readByte() & 0xFF));
        case (byte)0x83:   // read 3 unsigned negative
            return -(long) (((readByte() & 0xFF) << 16) | ((readByte() & 0xFF) << 8) | (readByte() & 0xFF));
        case (byte)0x84:   // read 4 unsigned negative
            return -(long) (((long)(readByte() & 0xFF) << 24) | ((long)(readByte() & 0xFF) << 16) | ((long)(readByte() & 0xFF) << 8) | (readByte() & 0xFF));
        case 0x00:  // return 0
            return 0L;
        }
        ConnectionSession.checkAssertion("Unexpected length indicator for readB4", false);
        return 0L;
    }

    /**
     * Reads the padded byte encoding, which has a length of 8 bytes.
     * Uses longs, since it can be 8 bytes, unsigned.
     */
    public final long readLongB8() throws CodecException, SQLException {
        // Indicators 0x01 to 0x08 give the number of big-endian value bytes, and 0x81 to 0x88 give
        // the same with the result negated.
        switch (readByte()) {
        case 0x01:  // read 1 byte
            return (long) (readByte() & 0xFF);
        case 0x02:  // read 2 bytes
            return (long) (((readByte() & 0xFF) << 8) + (readByte() & 0xFF));
        case 0x03:  // read 3 bytes
            return (long) (((readByte() & 0xFF) << 16) | ((readByte() & 0xFF) << 8) | (readByte() & 0xFF));
        case 0x04:  // read 4 bytes
            return (long) (((long)(readByte() & 0xFF) << 24) | ((long)(readByte() & 0xFF) << 16) | ((long)(readByte() & 0xFF) << 8) | (readByte() & 0xFF));
        case 0x05:  // read 5 bytes
            return (long) (((long)(readByte() & 0xFF) << 32) | ((long)(readByte() & 0xFF) << 24) | ((long)(readByte() & 0xFF) << 16) | 
                           ((long)(readByte() & 0xFF) << 8) | (readByte() & 0xFF));
        case 0x06:  // read 6 bytes
            return (long) (((long)(readByte() & 0xFF) << 40) | ((long)(readByte() & 0xFF) << 32) | ((long)(readByte() & 0xFF) << 24) |
                           ((long)(readByte() & 0xFF) << 16) | ((long)(readByte() & 0xFF) << 8) | (readByte() & 0xFF));
        case 0x07:  // read 7 bytes
            return (long) (((long)(readByte() & 0xFF) << 48) | ((long)(readByte() & 0xFF) << 40) | ((long)(readByte() & 0xFF) << 32) | 
                           ((long)(readByte() & 0xFF) << 24) | ((long)(readByte() & 0xFF) << 16) | ((long)(readByte() & 0xFF) << 8) |
                           (readByte() & 0xFF));
        case 0x08:  // read 8 bytes
            // With eight value bytes, a top byte of 0x80 or more shifts into the long's sign bit,
            // so the result is negative.
            return (long) (((long)(readByte() & 0xFF) << 56) | ((long)(readByte() & 0xFF) << 48) | ((long)(readByte() & 0xFF) << 40) |
                           ((long)(readByte() & 0xFF) << 32) | ((long)(readByte() & 0xFF) << 24) | ((long)(readByte() & 0xFF) << 16) |
                           ((long)(readByte() & 0xFF) << 8) | (readByte() & 0xFF));
        case (byte)0x81:  // read 1 unsigned negative
            return -(long) (readByte() & 0xFF);
        case (byte)0x82:  // read 2 unsigned negative
            return -(long) (((readByte() & 0xFF) << 8) + (readByte() & 0xFF));
        case (byte)0x83:  // read 3 unsigned negative
            return -(long) (((readByte() & 0xFF) << 16) | ((readByte() & 0xFF) << 8) | (readByte() & 0xFF));
        case (byte)0x84:  // read 4 unsigned negative
            return -(long) (((long)(readByte() & 0xFF) << 24) | ((long)(readByte() & 0xFF) << 16) | ((long)(readByte() & 0xFF) << 8) | (readByte() & 0xFF));
        case (byte)0x85:  // read 5 unsigned negative
            return -(long) (((long)(readByte() & 0xFF) << 32) | ((long)(readByte() & 0xFF) << 24) | ((long)(readByte() & 0xFF) << 16) |
                            ((long)(readByte() & 0xFF) << 8) | (readByte() & 0xFF));
        case (byte)0x86:  // read 6 unsigned negative
            return -(long) (((long)(readByte() & 0xFF) << 40) | ((long)(readByte() & 0xFF) << 32) | ((long)(readByte() & 0xFF) << 24) |
                            ((long)(readByte() & 0xFF) << 16) | ((long)(readByte() & 0xFF) << 8) | (readByte() & 0xFF));
        case (byte)0x87:  // read 7 unsigned negative
            return -(long) (((long)(readByte() & 0xFF) << 48) | ((long)(readByte() & 0xFF) << 40) | ((long)(readByte() & 0xFF) << 32) |
                            ((long)(readByte() & 0xFF) << 24) | ((long)(readByte() & 0xFF) << 16) | ((long)(readByte() & 0xFF) << 8) |
                            (readByte() & 0xFF));
        case (byte)0x88:  // read 8 unsigned negative
            return -(long) (((long)(readByte() & 0xFF) << 56) | ((long)(readByte() & 0xFF) << 48) | ((long)(readByte() & 0xFF) << 40) |
                            ((long)(readByte() & 0xFF) << 32) | ((long)(readByte() & 0xFF) << 24) | ((long)(readByte() & 0xFF) << 16) |
                            ((long)(readByte() & 0xFF) << 8) | (readByte() & 0xFF));
        case 0x00:  // return 0
            return 0L;
        }
        ConnectionSession.checkAssertion("Unexpected length indicator for readS8", false);
        return 0L;
    }

    /**
     * Reads data into the specified byte array using the "Chunked Bytes" format.
     *
     * @return the number of bytes read in
     */
    public int readChunkedInto(byte[] buf, int pos, int capacity) throws CodecException, SQLException {
        // The first byte chooses the form. 254 starts a series of length-prefixed chunks ended by
        // a zero length. 0, 253 and 255 mean no data. Any other value is the length of a single
        // segment.
        int length, ndx;
        // When remaining is at least 1, the length byte is taken from buf directly; otherwise
        // readByte fetches the next data packet first.
        if (remaining >= 1) {
            length = this.buf[this.pos++] & 0xFF;
            remaining--;
        } else {
            length = (readByte() & 0xFF);
        }
        if(length == 254) {
            ndx = 0;
            boolean first = true;
            if (remaining >= 1) {
                length = this.buf[this.pos++] & 0xFF;
                remaining--;
            } else {
                length = (readByte() & 0xFF);
            }
            while(length > 0) {
                // first stays true until a chunk shorter than 254 has been seen. Until then, 254
                // is an ordinary length; afterwards, it is followed by a byte holding the real
                // length.
                if(chunked) {
                    if(length == 254 && !first)
                        length = (readByte() & 0xFF);
                    if(length < 254)
                        first = false;
                }
                // Nothing checks the destination against capacity; out must have room for the
                // whole value starting at pos.
                if(length <= remaining) {
                    System.arraycopy(this.buf, this.pos, buf, pos + ndx, length);
                    this.pos += length;
                    ndx += length;
                    this.remaining -= length;
                } else {
                    // A chunk that runs past the packet is copied in two parts, and the second
                    // part must lie wholly in the next data packet.
                    System.arraycopy(this.buf, this.pos, buf, pos + ndx, remaining);
                    this.pos += remaining;
                    ndx += remaining;
                    length -= remaining;
                    remaining = 0;
                    awaitDataPacket();
                    System.arraycopy(this.buf, this.pos, buf, pos + ndx, length);
                    this.pos += length;
                    ndx += length;
                    this.remaining -= length;
                }
                // The next chunk length is read before the loop test, so a zero length ends the
                // series and consumes the terminator.
                if (remaining >= 1) {
                    length = this.buf[this.pos++] & 0xFF;
                    remaining--;
                } else {
                    length = (readByte() & 0xFF);
                }
            }
            return ndx;
        } else if(length == 0 || length == 253 || length == 255) {
            return 0;
        } else {
            // Single-segment form: at most 252 bytes, copied across at most one packet boundary.
            ndx = 0;
            if(length <= remaining) {
                System.arraycopy(this.buf, this.pos, buf, pos + ndx, length);
                this.pos += length;
                this.remaining -= length;
                ndx += length;
            } else {
                System.arraycopy(this.buf, this.pos, buf, pos + ndx, remaining);
                this.pos += remaining;
                ndx += remaining;
                length -= remaining;
                remaining = 0;
                awaitDataPacket();
                System.arraycopy(this.buf, this.pos, buf, pos + ndx, length);
                this.pos += length;
                this.remaining -= length;
                ndx += length;
            }
            return ndx;
        }
    }

    /**
     * @see readChunkedInto
     */
    public byte[] readChunkedBytes(int size) throws CodecException, SQLException {
        // size is only the starting capacity; the array grows as chunks arrive and is trimmed to
        // the bytes actually read.
        int ndx = 0;
        int length;
        if (remaining >= 1) {
            length = this.buf[this.pos++] & 0xFF;
            remaining--;
        } else {
            length = (readByte() & 0xFF);
        }
        byte[] buffer = null;
        if(length == 254) {
            buffer = new byte[size];
            boolean first = true;
            if (remaining >= 1) {
                length = this.buf[this.pos++] & 0xFF;
                remaining--;
            } else {
                length = (readByte() & 0xFF);
            }
            while(length > 0) {
                if(chunked) {
                    if(length == 254 && !first)
                        length = (readByte() & 0xFF);
                    if(length < 254)
                        first = false;
                }
                // Grows by a factor of 8 when the next chunk would not fit. Example: size 100 with
                // chunks of 90 and 40 grows to 800 before the second copy.
                if(ndx + length > size) {
                    byte[] newbuf = new byte[size * 8];
                    System.arraycopy(buffer, 0, newbuf, 0, size);
                    size *= 8;
                    buffer = newbuf;
                }
                if(length <= remaining) {
                    System.arraycopy(this.buf, this.pos, buffer, ndx, length);
                    this.pos += length;
                    ndx += length;
                    this.remaining -= length;
                } else {
                    System.arraycopy(this.buf, this.pos, buffer, ndx, remaining);
                    this.pos += remaining;
                    ndx += remaining;
                    length -= remaining;
                    remaining = 0;
                    awaitDataPacket();
                    System.arraycopy(this.buf, this.pos, buffer, ndx, length);
                    this.pos += length;
                    ndx += length;
                    this.remaining -= length;
                }
                if (remaining >= 1) {
                    length = this.buf[this.pos++] & 0xFF;
                    remaining--;
                } else {
                    length = (readByte() & 0xFF);
                }
            }
            // Trimming gives a result exactly as long as the data, e.g. 130 bytes out of the
            // 800-byte array above.
            if(buffer.length != ndx) {
                byte[] newbuffer = new byte[ndx];
                System.arraycopy(buffer, 0, newbuffer, 0, ndx);
                buffer = newbuffer;
            }
            return buffer;
        } else if(length == 0 || length == 253 || length == 255) {
            // A clone gives each caller its own empty array.
            return (byte[]) EMPTY_BYTES.clone();
        } else {
            // The array is sized to the single-segment length, so no trimming is needed.
            buffer = new byte[length];
            if(length <= remaining) {
                System.arraycopy(this.buf, this.pos, buffer, ndx, length);
                this.pos += length;
                this.remaining -= length;
                ndx += length;
            } else {
                System.arraycopy(this.buf, this.pos, buffer, ndx, remaining);
                this.pos += remaining;
                ndx += remaining;
                length -= remaining;
                remaining = 0;
                awaitDataPacket();
                System.arraycopy(this.buf, this.pos, buffer, ndx, length);
                this.pos += length;
                this.remaining -= length;
                ndx += length;
            }
            return buffer;
        }
    }

    /**
     * @see readChunkedInto
     */
    public int readChunkedBytesRef(byte[][] buffer) throws CodecException, SQLException {
        // buffer[0] is both input and output. The caller passes a reusable array, and it is
        // replaced with a larger one whenever the data does not fit. The return value is the count
        // of data bytes, or -1 for the no-data indicators.
        int length;
        if (remaining >= 1) {
            length = this.buf[this.pos++] & 0xFF;
            remaining--;
        } else {
            length = (readByte() & 0xFF);
        }
        if(length == 254) {
            int ndx = 0;
            boolean first = true;
            if (remaining >= 1) {
                length = this.buf[this.pos++] & 0xFF;
                remaining--;
            } else {
                length = (readByte() & 0xFF);
            }
            while(length > 0) {
                if(chunked) {
                    if(length == 254 && !first)
                        length = (readByte() & 0xFF);
                    if(length < 254)
                        first = false;
                }
                // The check uses >= and the new size adds 1 because each copy also writes the
                // following length byte. Example: a 100-byte array with ndx 0 and length 200
                // becomes 201 bytes. Arrays of 255 or more grow eightfold.
                if(ndx + length >= buffer[0].length) {
                    byte[] newbuf = new byte[(buffer[0].length < 255 ? ndx + length : buffer[0].length * 8) + 1];
                    System.arraycopy(buffer[0], 0, newbuf, 0, buffer[0].length);
                    buffer[0] = newbuf;
                }
                // The strict comparison makes sure the chunk and the length byte after it both lie
                // in the current packet before copying length + 1 bytes.
                if(length < remaining) {
                    System.arraycopy(this.buf, this.pos, buffer[0], ndx, length + 1);
                    this.pos += length + 1;
                    this.remaining -= (length + 1);
                    ndx += length;
                } else {
                    System.arraycopy(this.buf, this.pos, buffer[0], ndx, remaining);
                    this.pos += remaining;
                    ndx += remaining;
                    length -= remaining;
                    remaining = 0;
                    awaitDataPacket();
                    // The second part again includes the next length byte, so that byte must also
                    // be in the new packet.
                    System.arraycopy(this.buf, this.pos, buffer[0], ndx, length + 1);
                    this.pos += (length + 1);
                    this.remaining -= (length + 1);
                    ndx += length;
                }
                // The next chunk length is the byte just copied past the data. The next chunk's
                // copy overwrites it, since ndx points at it.
                length = buffer[0][ndx] & 0xFF;
            }
            return ndx;
        } else if(length == 0 || length == 253 || length == 255) {
            // -1 marks no data, unlike 0, which an empty chunk series returns.
            return -1;
        } else {
            int ndx = 0;
            // The old array is kept when it is large enough, so its length can exceed the returned
            // count.
            if(length > buffer[0].length)
                buffer[0] = new byte[length];
            if(length <= remaining) {
                System.arraycopy(this.buf, this.pos, buffer[0], ndx, length);
                this.pos += length;
                this.remaining -= length;
                ndx += length;
            } else {
                System.arraycopy(this.buf, this.pos, buffer[0], ndx, remaining);
                this.pos += remaining;
                ndx += remaining;
                length -= remaining;
                remaining = 0;
                awaitDataPacket();
                System.arraycopy(this.buf, this.pos, buffer[0], ndx, length);
                this.pos += length;
                this.remaining -= length;
                ndx += length;
            }
            return ndx;
        }
    }

    public void skipChunked() throws CodecException, SQLException {
        // Mirrors readChunkedInto without copying. Here the 254 escape rule after the first short
        // chunk applies whether or not chunked is set.
        int length = (readByte() & 0xFF);
        if(length == 254) {
            boolean first = true;
            length = (readByte() & 0xFF);
            while(length > 0) {
                if(length == 254 && !first)
                    length = (readByte() & 0xFF);
                if(length < 254)
                    first = false;
                // skipBytes follows chunks across packet boundaries, however many packets they
                // span.
                skipBytes(length);
                length = (readByte() & 0xFF);
            }
        } else if(length == 0 || length == 253 || length == 255) {
            return;
        } else {
            skipBytes(length);
        }
    }

    /**
     * Skips length-prefixed B4-prefixed bytes.
     *
     * @see skipChunked
     */
    public void skipLengthPrefixed() throws CodecException, SQLException {
        // The B4 value only decides whether a chunked field follows; its size plays no other part.
        int len = readB4();
        if (len != 0) {
            skipChunked();
        }
    }

    /**
     * Reads length-prefixed B4-prefix bytes.
     *
     * @see readChunkedBytes
     */
    public byte[] readLengthPrefixedBytes() throws CodecException, SQLException {
        // The B4 value serves as the starting capacity for readChunkedBytes. Zero returns the
        // shared empty array without reading further.
        int len = readB4();
        if(len == 0)
            return EMPTY_BYTES;
        return readChunkedBytes(len);
    }

    /**
     * Reads a 2-byte short, encoded big-endian.
     */
    public short readShortBE() {
        // Reads buf directly without checking remaining. The caller must know both bytes are
        // inside the current packet.
        remaining -= 2;
        return (short) (((buf[pos++] & 0xFF) << 8) + (buf[pos++] & 0xFF));
    }

    /**
     * Reads a 2-byte short, encoded little-endian.
     */
    public short readShortLE() {
        remaining -= 2;
        return (short) ((buf[pos++] & 0xFF) + ((buf[pos++] & 0xFF) << 8));
    }

    /**
     * Reads a 4-byte int, encoded little-endian.
     */
    public int readIntLE() {
        // Like readShortBE, this never fetches a new packet; four bytes must remain in the current
        // one.
        remaining -= 4;
        return ((buf[pos++] & 0xFF) + ((buf[pos++] & 0xFF) << 8) + ((buf[pos++] & 0xFF) << 16) + ((buf[pos++] & 0xFF) << 24));
    }

    /**
     * Reads a string of the given byte length, decoded as Cp1252.
     */
    public String readString(int size) throws CodecException, SQLException {
        // readBytes fills the array across packet boundaries before any decoding, so multi-packet
        // strings decode in one piece.
        byte[] bytes = new byte[size];
        readBytes(bytes, 0, size);
        String str = null;
        try {
            str = new String(bytes, 0,size, "Cp1252");
        }
        catch (UnsupportedEncodingException e) {
            // If Cp1252 is not supported by the runtime, the platform default charset is used.
            str = new String(bytes, 0, size);
        }
        return str;
    }

    /**
     * Fills the buffer, reading in data packets until the correct size is achieved.
     */
    private final void fillBuffer() throws CodecException, SQLException {
        // Callers set end first. It is 0, or the count of bytes of a partial packet already moved
        // to the front of buf, and reading continues after them.
        pos = 0;
        end += readFromStream(buf, end, bufSize - end);
        // The length field needs two bytes, so a read that yields only one byte is followed at
        // once by another.
        if (end == 1) {
            end = end + readFromStream(buf, 1, bufSize -1);
        }
        // Bytes 0 and 1 hold the packet length big-endian, header included. Example: 01 23 gives
        // 291 bytes in total.
        int packetLength = ((buf[0] & 0xFF) << 8) + (buf[1] & 0xFF);
        // A length below the 8-byte header or above the buffer cannot be framed, so it is a
        // protocol error.
        if (packetLength < HEADER_LEN || packetLength > bufSize) {
            throw new CodecException(1001);
        }
        // A single read may bring in more than one packet; bytes beyond packetLength stay in buf
        // for the next readPacket.
        while(end < packetLength)
            end += readFromStream(buf, end, bufSize - end);
        // remaining covers the whole packet here; readPacket then subtracts the header.
        remaining = packetLength;
    }

    protected void readPacket() throws CodecException, SQLException {
        // left counts buffered bytes not yet handed out, which can include the start of the next
        // packet.
        int left = end - pos;
        if(left == 0) {
            end = 0;
            fillBuffer();
        } else if (left == 1) {
            buf[0] = buf[pos];
            end = 1;
            fillBuffer();
        } else {
            int packetLength = ((buf[pos] & 0xFF) << 8) + (buf[pos+1] & 0xFF);
            if (packetLength < HEADER_LEN || packetLength > bufSize) {
                throw new CodecException(1001);
            }
            // A next packet that is only partly buffered is moved to the front of buf so the rest
            // can be read after it.
            if (packetLength + pos > end) {
                System.arraycopy(buf, pos, buf, 0, left);
                end = left;
                fillBuffer();
            } else {
                // When the current packet has been consumed, remaining is 0 and pos already sits
                // on the next header, which is fully buffered.
                pos += remaining;
                remaining = packetLength;
            }
        }
        // Byte 4 of the header is the type; with pos moved past the 8 header bytes, remaining
        // holds only payload, e.g. 283 for a 291-byte packet.
        packetType = buf[pos + 4];
        pos += HEADER_LEN;
        remaining -= HEADER_LEN;
    }
}
