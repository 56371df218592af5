package macromedia.jdbc.mysql.sio;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.SQLException;

import macromedia.mysqlutil.CharsetCodec;
import macromedia.mysqlutil.ErrorCodeException;

/**
 * Reads and writes MySQL client/server packets: a 3-byte little-endian payload length and a
 * sequence number, then the payload. Payloads of 0xFFFFFF bytes continue in the next packet.
 *
 * Writing: startPacket, the write methods, endPacket (which sends). Reading is a stream over the
 * server's packets: a read that finds the current packet used up (or released with releaseRead,
 * or keepOpen set) first loads the next packet. Every incoming packet starting with 0xFF is an
 * error packet and is thrown as an SQLException with the server's message, SQL state and code.
 *
 * Fixed-size reads follow the names the statement code uses: readShort 1 byte, readInt 2 bytes,
 * readLong 4 bytes; the row reader's readByte, readInt16, readInt32, readInt64 read 1, 2, 4 and 8
 * bytes. All are little-endian.
 */
public class PacketBuffer {

    private static String footprint = "$Revision: #1 $";

    private static final int MAX_PAYLOAD = 0xFFFFFF;

    private InputStream in;
    private OutputStream out;

    // the incoming packet
    private byte[] data = new byte[1024];
    private int length;
    private int pos;
    private boolean loaded;
    private int firstByte;
    private int markPos;
    private int sequence;

    // the outgoing packet; the first 4 bytes are kept for the header
    private byte[] wbuf = new byte[1024];
    private int wlen;

    /** Set by a caller that starts reading a response: the next read begins with a new packet. */
    public boolean keepOpen;
    /** Set by the row reader while a row packet is being read. */
    public boolean rowOpen;
    /** The server status of the last EOF or OK packet says that another result follows. */
    public boolean moreResults;
    /** Warnings of the last EOF or OK packet. */
    public int warningCount;
    /** Server status flags of the last EOF or OK packet. */
    public int serverStatus;
    /** The connection's error factory, which builds the server's errors (null: plain SQLException). */
    public macromedia.jdbc.mysqlbase.ErrorFactory errorFactory;

    private boolean lastEof;
    // the row reader has read the EOF packet that ends the rows
    private boolean rowsEnded;

    // batch mode: server errors are kept until endBatch, so a drain always ends
    private boolean batch;
    private SQLException batchError;

    // the packets read while a reply is detached (header and payload as they came)
    private java.io.ByteArrayOutputStream recording;

    public PacketBuffer(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    ///////////////////////////////////////////////////////////////////////
    // writing
    ///////////////////////////////////////////////////////////////////////

    /** Starts a new outgoing packet with the given sequence number (0 starts a command). */
    public void startPacket(int sequenceNumber) {
        sequence = sequenceNumber;
        // The first 4 bytes stay free for the header that endPacket fills in.
        wlen = 4;
    }

    private void ensureWrite(int n) {
        if (wlen + n > wbuf.length) {
            byte[] b = new byte[Math.max(wbuf.length * 2, wlen + n)];
            System.arraycopy(wbuf, 0, b, 0, wlen);
            wbuf = b;
        }
    }

    public void writeByte(byte b) {
        ensureWrite(1);
        wbuf[wlen++] = b;
    }

    /** 2 bytes. */
    public void writeInt(int v) {
        ensureWrite(2);
        wbuf[wlen++] = (byte) v;
        wbuf[wlen++] = (byte) (v >>> 8);
    }

    /** 4 bytes. */
    public void writeLong(long v) {
        ensureWrite(4);
        for (int i = 0; i < 4; i++)
            wbuf[wlen++] = (byte) (v >>> (8 * i));
    }

    /** 8 bytes. */
    public void writeLongLong(long v) {
        ensureWrite(8);
        for (int i = 0; i < 8; i++)
            wbuf[wlen++] = (byte) (v >>> (8 * i));
    }

    public void writeFloat(float v) {
        writeLong(Float.floatToIntBits(v) & 0xffffffffL);
    }

    public void writeDouble(double v) {
        writeLongLong(Double.doubleToLongBits(v));
    }

    /** A length-encoded integer: 1, 3, 4 or 9 bytes. */
    public void writeLengthEncoded(long v) {
        // For example, 250 takes one byte, 300 is FC 2C 01 and 65536 is FD 00 00 01. From 16777216
        // on, the value is FE plus 8 bytes.
        if (v < 251) {
            writeByte((byte) v);
        } else if (v < 0x10000) {
            writeByte((byte) 0xFC);
            writeInt((int) v);
        } else if (v < 0x1000000) {
            writeByte((byte) 0xFD);
            // writeInt keeps only the low two bytes; the third byte follows.
            writeInt((int) v);
            writeByte((byte) (v >>> 16));
        } else {
            writeByte((byte) 0xFE);
            writeLongLong(v);
        }
    }

    /**
     * Writes len bytes from off, preceded by their length-encoded count when lengthPrefix is set;
     * with len 0 b may be null (the null bitmap of a statement without parameters).
     */
    public void writeBytes(byte[] b, int off, int len, boolean lengthPrefix) {
        if (lengthPrefix)
            writeLengthEncoded(len);
        ensureWrite(len);
        if (len > 0)
            System.arraycopy(b, off, wbuf, wlen, len);
        wlen += len;
    }

    /**
     * Writes the text encoded with codec (ISO-8859-1 without one), preceded by its length-encoded
     * byte count when lengthPrefix is set and followed by a 0 byte when nullTerminated is set.
     */
    public void writeString(String s, CharsetCodec codec, boolean lengthPrefix, boolean nullTerminated)
        throws ErrorCodeException {
        if (codec == null) {
            byte[] b = latin1(s);
            writeBytes(b, 0, b.length, lengthPrefix);
        } else {
            int[] l = new int[1];
            byte[] b = codec.encodeStringWithLength(s, l);
            // Only the first l[0] bytes of the returned array are the encoding.
            writeBytes(b, 0, l[0], lengthPrefix);
        }
        if (nullTerminated)
            writeByte((byte) 0);
    }

    /**
     * Appends up to chunk bytes of the stream. Returns true when the stream has ended.
     */
    public boolean writeStream(InputStream stream, int chunk) throws ErrorCodeException {
        // The stream reads straight into wbuf after wlen, so room for the whole chunk is made
        // first.
        ensureWrite(chunk);
        int total = 0;
        try {
            while (total < chunk) {
                int n = stream.read(wbuf, wlen + total, chunk - total);
                if (n == -1) {
                    // Bytes read before the end are kept in the packet.
                    wlen += total;
                    return true;
                }
                total += n;
            }
        } catch (IOException e) {
            throw new ErrorCodeException(e, 1015, e.getMessage());
        }
        wlen += total;
        return false;
    }

    /**
     * Appends the encoding of as many chars of the reader as fit in chunk bytes. Returns true
     * when the reader has ended.
     */
    public boolean writeReader(Reader reader, int chunk, CharsetCodec codec, StreamBuffer buffer)
        throws ErrorCodeException {
        // Chars are capped by the codec's worst-case bytes per char, so their encoding fits in
        // chunk. For example, chunk 8192 at 3 bytes per char gives 2730 chars, and at least one
        // char is always taken.
        int perChar = codec == null ? 1 : Math.max(1, codec.maxBytesPerChar());
        int maxChars = Math.max(1, chunk / perChar);
        char[] chars = buffer.charArray(maxChars);
        boolean done = false;
        try {
            // Chars already counted in buffer.charCount count toward maxChars.
            while (buffer.charCount < maxChars) {
                int n = reader.read(chars, buffer.charCount, maxChars - buffer.charCount);
                if (n == -1) {
                    done = true;
                    break;
                }
                buffer.charCount += n;
            }
        } catch (IOException e) {
            throw new ErrorCodeException(e, 1015, e.getMessage());
        }
        if (buffer.charCount > 0)
            writeString(new String(chars, 0, buffer.charCount), codec, false, false);
        buffer.clear();
        return done;
    }

    /**
     * Sends the packet, split into packets of at most 0xFFFFFF payload bytes, and prepares for
     * reading the response.
     */
    public void endPacket() throws ErrorCodeException {
        int payload = wlen - 4;
        try {
            int off = 4;
            boolean first = true;
            while (true) {
                int n = Math.min(payload, MAX_PAYLOAD);
                // Each packet takes the next sequence number. A payload of exactly 0xFFFFFF bytes
                // goes out as two packets, of lengths 0xFFFFFF and 0.
                byte[] header = new byte[] { (byte) n, (byte) (n >>> 8), (byte) (n >>> 16), (byte) sequence++ };
                if (first) {
                    // The first header goes into the 4 bytes kept free by startPacket, so header
                    // and payload leave in one write.
                    System.arraycopy(header, 0, wbuf, off - 4, 4);
                    out.write(wbuf, off - 4, n + 4);
                    first = false;
                } else {
                    out.write(header);
                    out.write(wbuf, off, n);
                }
                off += n;
                payload -= n;
                // Only a packet shorter than 0xFFFFFF ends the message. An empty payload still
                // sends one empty packet.
                if (n < MAX_PAYLOAD)
                    break;
            }
            out.flush();
        } catch (IOException e) {
            throw new ErrorCodeException(e, 1018, e.getMessage());
        }
        // Clears the read state, so the response starts with a fresh packet.
        wlen = 4;
        loaded = false;
        lastEof = false;
        rowsEnded = false;
        rowOpen = false;
    }

    /** The sequence number the next outgoing packet gets (the login continues the server's count). */
    public int getSequence() {
        return sequence;
    }

    ///////////////////////////////////////////////////////////////////////
    // reading
    ///////////////////////////////////////////////////////////////////////

    private void readFully(byte[] b, int off, int n) throws ErrorCodeException {
        try {
            while (n > 0) {
                int r = in.read(b, off, n);
                if (r == -1)
                    throw new ErrorCodeException(1046);
                off += r;
                n -= r;
            }
        } catch (java.net.SocketTimeoutException e) {
            throw new ErrorCodeException(e, 1029, e.getMessage());
        } catch (EOFException e) {
            throw new ErrorCodeException(1046);
        } catch (IOException e) {
            throw new ErrorCodeException(e, 1018, e.getMessage());
        }
    }

    /** Reads the next packet (joining continuation packets) and checks for an error packet. */
    private void loadPacket() throws SQLException, ErrorCodeException {
        // After a kept batch error, every load gives an empty EOF without touching the stream, so
        // drain loops end.
        if (batch && batchError != null) {
            setSyntheticEof();
            return;
        }
        byte[] header = new byte[4];
        length = 0;
        int n;
        do {
            readFully(header, 0, 4);
            n = (header[0] & 0xFF) | ((header[1] & 0xFF) << 8) | ((header[2] & 0xFF) << 16);
            // The next outgoing packet continues the server's count: a reply with sequence 1 makes
            // the next write use 2.
            sequence = (header[3] & 0xFF) + 1;
            if (length + n > data.length) {
                byte[] b = new byte[Math.max(data.length * 2, length + n)];
                System.arraycopy(data, 0, b, 0, length);
                data = b;
            }
            readFully(data, length, n);
            if (recording != null) {
                recording.write(header, 0, 4);
                recording.write(data, length, n);
            }
            length += n;
        } while (n == MAX_PAYLOAD);
        pos = 0;
        loaded = true;
        keepOpen = false;
        lastEof = false;
        rowsEnded = false;
        // An empty packet gets -1, which matches no packet type.
        firstByte = length > 0 ? data[0] & 0xFF : -1;
        if (firstByte == 0xFF) {
            SQLException e = parseError();
            moreResults = false;
            if (batch) {
                batchError = e;
                setSyntheticEof();
                return;
            }
            // Dropping the error packet makes the next read load a fresh packet.
            loaded = false;
            throw e;
        }
    }

    private void setSyntheticEof() {
        // A 5-byte EOF with zero warnings and zero status, so isEofPacket holds and moreResults
        // becomes false. data never shrinks below 1024 bytes, so bytes 0 to 4 exist.
        data[0] = (byte) 0xFE;
        data[1] = data[2] = data[3] = data[4] = 0;
        length = 5;
        pos = 0;
        loaded = true;
        keepOpen = false;
        lastEof = false;
        firstByte = 0xFE;
    }

    /** Error packet: 0xFF, code (2 bytes), ['#' + 5-char SQL state], message. */
    private SQLException parseError() {
        int code = (data[1] & 0xFF) | ((data[2] & 0xFF) << 8);
        int p = 3;
        String state = "HY000";
        // With a '#' marker, the state is bytes 4 to 8 and the message starts at 9. Otherwise the
        // state stays HY000 and the message starts at 3.
        if (length > 9 && data[3] == '#') {
            state = new String(data, 4, 5, java.nio.charset.StandardCharsets.ISO_8859_1);
            p = 9;
        }
        String message = new String(data, p, Math.max(0, length - p), java.nio.charset.StandardCharsets.UTF_8);
        // through the connection's factory the error gets the JDBC class of its state
        if (errorFactory != null)
            return errorFactory.createException(6001, new String[] {message}, state, code);
        return new SQLException(message, state, code);
    }

    private void ensure(int n) throws SQLException, ErrorCodeException {
        // ensure(0) loads a packet only when keepOpen is set, none is loaded, or the current one
        // is used up.
        if (keepOpen || !loaded || pos >= length)
            loadPacket();
        // A value is never read across two packets; it must fit in the current one.
        if (pos + n > length)
            throw new ErrorCodeException(1018, "packet too short");
    }

    /** Discards the rest of the current packet; the next read loads a new one. */
    public void releaseRead() {
        loaded = false;
        keepOpen = false;
    }

    /** Reads one byte and returns it unsigned (the first byte of a response, or a length byte). */
    public int skipHeader() throws SQLException, ErrorCodeException {
        ensure(1);
        return data[pos++] & 0xFF;
    }

    private long readLE(int n) throws SQLException, ErrorCodeException {
        ensure(n);
        long v = 0;
        for (int i = 0; i < n; i++)
            v |= (long) (data[pos++] & 0xFF) << (8 * i);
        return v;
    }

    /** 1 byte, unsigned. */
    public int readShort() throws SQLException, ErrorCodeException {
        return (int) readLE(1);
    }

    /** 2 bytes, unsigned. */
    public int readInt() throws SQLException, ErrorCodeException {
        return (int) readLE(2);
    }

    /** 4 bytes, unsigned. */
    public long readLong() throws SQLException, ErrorCodeException {
        return readLE(4);
    }

    /** A count-prefixed integer of the pre-4.1 field packet: one byte n, then n bytes. */
    public long readLongLong() throws SQLException, ErrorCodeException {
        // For example, 02 34 12 gives 0x1234. A count of 0 gives 0 and reads nothing more.
        int n = (int) readLE(1);
        return n == 0 ? 0 : readLE(n);
    }

    public byte readByte() throws SQLException, ErrorCodeException {
        ensure(1);
        return data[pos++];
    }

    /** 2 bytes, unsigned. */
    public int readInt16() throws SQLException, ErrorCodeException {
        return (int) readLE(2);
    }

    /** 4 bytes, signed. */
    public long readInt32() throws SQLException, ErrorCodeException {
        // The int cast sign-extends: bytes FF FF FF FF give -1.
        return (int) readLE(4);
    }

    public long readInt64() throws SQLException, ErrorCodeException {
        return readLE(8);
    }

    /** A length-encoded integer; 0xFB (SQL NULL) gives -1. */
    public long readLengthEncoded() throws SQLException, ErrorCodeException {
        int b = (int) readLE(1);
        // For example, FC 2C 01 gives 300, and FD 00 00 01 gives 65536.
        switch (b) {
            case 0xFB:
                return -1;
            case 0xFC:
                return readLE(2);
            case 0xFD:
                return readLE(3);
            case 0xFE:
                return readLE(8);
            default:
                return b;
        }
    }

    public long readLength() throws SQLException, ErrorCodeException {
        return readLengthEncoded();
    }

    public void readBytes(byte[] b, int len) throws SQLException, ErrorCodeException {
        if (len <= 0)
            return;
        ensure(len);
        System.arraycopy(data, pos, b, 0, len);
        pos += len;
    }

    public void skip(int len) throws SQLException, ErrorCodeException {
        if (len <= 0)
            return;
        ensure(len);
        pos += len;
    }

    /** Decodes len bytes with codec; without a codec the bytes are taken as ISO-8859-1. */
    public String readString(CharsetCodec codec, long len) throws SQLException, ErrorCodeException {
        // A negative length (SQL NULL, -1 from readLengthEncoded) also gives an empty string.
        if (len <= 0)
            return "";
        int n = (int) len;
        ensure(n);
        String s = codec == null ? new String(data, pos, n, java.nio.charset.StandardCharsets.ISO_8859_1)
                                 : codec.decodeBytes(data, pos, n);
        pos += n;
        return s;
    }

    /** Reads up to the next 0 byte (consumed) or the end of the packet. */
    public String readTerminatedString(CharsetCodec codec) throws SQLException, ErrorCodeException {
        ensure(0);
        int end = pos;
        while (end < length && data[end] != 0)
            end++;
        String s = readString(codec, end - pos);
        // The terminator is consumed only when it was found before the end of the packet.
        if (pos < length)
            pos++;
        return s;
    }

    /** Bytes left in the current packet. */
    public int remaining() {
        return loaded ? length - pos : 0;
    }

    /**
     * A column value as a character stream. The whole packet is held in memory, so the value is
     * copied out and the stream stays valid for scrollable and forward reading alike.
     */
    public Reader readCharacterStream(CharsetCodec codec, int len, boolean scrollable)
        throws SQLException, ErrorCodeException {
        return new StringReader(readString(codec, len));
    }

    public InputStream readBinaryStream(int len, boolean scrollable) throws SQLException, ErrorCodeException {
        // A negative length (SQL NULL) gives an empty stream, because readBytes reads nothing for
        // it.
        byte[] b = new byte[Math.max(len, 0)];
        readBytes(b, len);
        return new ByteArrayInputStream(b);
    }

    /**
     * Kept so the row's columns can be read again from its start.
     */
    public void markRowStart() {
        markPos = pos;
    }

    public void resetToRowStart() {
        pos = markPos;
    }

    /** Leaves the current row; the next read starts with the next packet. */
    public void skipRestOfRow() {
        loaded = false;
        rowOpen = false;
    }

    private boolean isEofPacket() {
        // A row starting with 0xFE (an 8-byte length prefix) has at least 9 bytes, so only shorter
        // 0xFE packets are EOF.
        return firstByte == 0xFE && length < 9;
    }

    /** EOF packet: 0xFE [warnings (2 bytes), status (2 bytes)]. */
    private void readEof() {
        if (length >= 5) {
            warningCount = (data[1] & 0xFF) | ((data[2] & 0xFF) << 8);
            serverStatus = (data[3] & 0xFF) | ((data[4] & 0xFF) << 8);
        } else {
            warningCount = 0;
            serverStatus = 0;
        }
        // 0x0008 is the server's "more results exist" status flag.
        moreResults = (serverStatus & 0x0008) != 0;
        lastEof = true;
        // The EOF is used up, so the next read loads the next packet.
        loaded = false;
    }

    /**
     * Before a row: loads the next packet and returns true (after reading it) when it is the EOF
     * packet that ends the rows; otherwise the packet stays positioned at the row start.
     */
    public boolean reachedEnd(boolean release) throws SQLException, ErrorCodeException {
        // A packet not yet read stays in place to be examined. One that was released, left inside
        // a row or used up is dropped.
        if (release || rowOpen || (loaded && pos >= length))
            loaded = false;
        rowOpen = false;
        ensure(0);
        if (isEofPacket()) {
            readEof();
            rowsEnded = true;
            return true;
        }
        return false;
    }

    /**
     * Skips packets up to and including the next EOF packet (the end of column definitions or of
     * rows). With release set, or inside a row, the current packet is given up first. Nothing
     * is skipped when the row reader has already read the end of the rows.
     */
    public void flushRows(boolean release) throws SQLException, ErrorCodeException {
        // The row reader already read the closing EOF, so skipping again would consume the next
        // result's packets.
        if (rowsEnded && !keepOpen && !release)
            return;
        if (release || rowOpen)
            loaded = false;
        rowOpen = false;
        while (true) {
            // keepOpen forces a fresh packet even when the current one has bytes left.
            if (!loaded || pos >= length || keepOpen)
                loadPacket();
            if (isEofPacket()) {
                readEof();
                return;
            }
            loaded = false;
        }
    }

    public void discardRows(boolean release) throws SQLException, ErrorCodeException {
        flushRows(release);
    }

    /** Reads the EOF packet that ends a list of column or parameter definitions. */
    public void endRows(boolean release) throws SQLException, ErrorCodeException {
        if (release && loaded && pos >= length)
            loaded = false;
        ensure(0);
        if (isEofPacket())
            readEof();
    }

    /**
     * Whether another result follows: the status of the last EOF packet, or, inside an OK packet
     * after its affected rows and insert id, the status read from it (with its warning count).
     */
    public boolean hasMoreRows() {
        // The status is taken only once per response. After that lastEof is set, and later calls
        // return the stored flag.
        if (!lastEof) {
            // An OK packet starts with 0x00. pos must already be past the affected rows and insert
            // id, leaving the status and then the warnings, 2 bytes each.
            if (loaded && firstByte == 0x00 && length - pos >= 2) {
                serverStatus = (data[pos] & 0xFF) | ((data[pos + 1] & 0xFF) << 8);
                pos += 2;
                warningCount = length - pos >= 2 ? (data[pos] & 0xFF) | ((data[pos + 1] & 0xFF) << 8) : 0;
                moreResults = (serverStatus & 0x0008) != 0;
            } else {
                moreResults = false;
                warningCount = 0;
            }
            loaded = false;
            lastEof = true;
        }
        return moreResults;
    }

    public boolean hasMoreResults() {
        return hasMoreRows();
    }

    /**
     * A buffer in this one's reading state, for a statement whose reply is still being read when
     * another statement takes the connection: the packets read from here until endDetach are
     * recorded and become the input of that buffer, which only reads.
     */
    public PacketBuffer detach() {
        PacketBuffer own = new PacketBuffer(null, null);
        // A copy, so packets loaded here later do not overwrite the packet own is reading.
        own.data = data.clone();
        own.length = length;
        own.pos = pos;
        own.loaded = loaded;
        own.firstByte = firstByte;
        own.markPos = markPos;
        own.sequence = sequence;
        own.keepOpen = keepOpen;
        own.rowOpen = rowOpen;
        own.moreResults = moreResults;
        own.warningCount = warningCount;
        own.serverStatus = serverStatus;
        own.lastEof = lastEof;
        own.rowsEnded = rowsEnded;
        own.errorFactory = errorFactory;
        // From here on, loadPacket appends each header and payload as it arrives.
        recording = new java.io.ByteArrayOutputStream();
        return own;
    }

    /** Ends the recording started by detach: the packets read since are own's input. */
    public void endDetach(PacketBuffer own) {
        // own then reads the recorded packets in the order they came.
        own.in = new java.io.ByteArrayInputStream(recording.toByteArray());
        recording = null;
    }

    /** Server errors met until endBatch are kept, so that draining results always runs to the end. */
    public void beginBatch() {
        batch = true;
        batchError = null;
    }

    /** Ends batch mode and throws the first server error met in it. */
    public void endBatch() throws SQLException {
        batch = false;
        SQLException e = batchError;
        batchError = null;
        if (e != null) {
            // Drops the synthetic EOF, so the next read loads from the stream.
            loaded = false;
            throw e;
        }
    }

    private static byte[] latin1(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }
}
