/*
 * Encodes and decodes a one- or two-byte charset using lookup tables built from a text resource
 * named after the encoding and read as Cp1252. The constructor reuses tables from a class-wide
 * cache when another instance already loaded the same encoding; otherwise it parses the resource
 * and caches the result. charToCode maps each UTF-16 unit to a one- or two-byte code, and
 * byteToChar plus the rows of doubleByteToChar map bytes back; a non-null row marks a lead byte
 * whose next byte completes the character. Encoding methods share the inherited work buffers,
 * while the decoding reader and stream pull bytes from their source and decode as they go.
 */
package macromedia.sqlserverutil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.security.PrivilegedActionException;
import java.util.HashMap;

public class TableCharsetCodec extends CharsetCodec {
    private static String footprint;
    /**
     * Indexed by char value. Codes above 255 hold a lead byte in bits 8 to 15 and a trail byte in
     * bits 0 to 7, and unmapped entries stay 63, the '?' character.
     */
    private int[] charToCode;
    /**
     * Single-byte decode table; lead bytes of two-byte codes are set to -1 here, and the decoders
     * check doubleByteToChar first for those.
     */
    private int[] byteToChar;
    /**
     * One 256-entry row per lead byte, allocated only when a flag 0 two-byte entry uses that lead;
     * a null row marks a single-byte code.
     */
    private int[][] doubleByteToChar;
    /**
     * Output buffer for encodeStream, which may write two bytes for each input byte.
     */
    protected byte[] byteBuffer;
    /**
     * Reused by encode to receive the length from encodeInto without allocating on each call.
     */
    private int[] lengthHolder;
   /**
    * Keyed by encoding name; created lazily under the class lock, and entries are shared by
    * reference between every instance that uses the same encoding.
    */
   private static HashMap tableCache;
    private String encodingName;
    /**
     * Hand-off slot for decodingReader and decodingStream, which the anonymous class copies during
     * construction.
     */
    private InputStream sourceStream;
    
    static {
        TableCharsetCodec.footprint = "$Revision: #1 $";
    }
    
    public TableCharsetCodec(final String encodingName) throws CodecException {
        this.encodingName = encodingName;
        final TableSnapshot snapshot;
        // The cache is created and read under the class lock, but loading happens outside it, so
        // two constructors that miss at the same time each parse the resource and each store their
        // own tables.
        synchronized (TableCharsetCodec.class) {
            if (TableCharsetCodec.tableCache == null) {
                TableCharsetCodec.tableCache = new HashMap();
            }
            snapshot = (TableSnapshot)TableCharsetCodec.tableCache.get(encodingName);
        }
        if (snapshot != null) {
            this.restoreTable(snapshot);
        }
        else {
            Object o = null;
            // A missing resource and a failure to open it both raise code 1005 with the encoding
            // name.
            final ResourceLoader loader = new ResourceLoader(new ResourceAnchor().getClass(), encodingName);
            InputStream stream;
            try {
                stream = loader.openStream();
            }
            catch (PrivilegedActionException e) {
                throw new CodecException(1005, encodingName);
            }
            if (stream == null) {
                throw new CodecException(1005, encodingName);
            }
            try {
                // The table file is read as Cp1252; a platform without that charset gives code
                // 1007.
                final InputStreamReader reader = new InputStreamReader(stream, "Cp1252");
                this.loadTable(new BufferedReader(reader));
            }
            catch (UnsupportedEncodingException e2) {
                throw new CodecException(1007, "Cp1252");
            }
            this.cacheTable(encodingName);
        }
        // Requests work buffers for 256 units, the chunk size the stream encoders use.
        this.ensureCapacity(256);
    }
    
    // Each non-empty line maps a code point <Uxxxx> to one or two \xHH bytes, followed by |flag;
    // only flag 0 entries are used for decoding.
    private final void loadTable(final BufferedReader bufferedReader) throws CodecException {
        try {
            // Every char and every byte starts at 63, the '?' character, so anything the file
            // omits encodes and decodes to '?'.
            this.charToCode = new int[65536];
            for (int i = 0; i < 65536; ++i) {
                this.charToCode[i] = 63;
            }
            this.byteToChar = new int[256];
            for (int j = 0; j < 256; ++j) {
                this.byteToChar[j] = 63;
            }
            this.doubleByteToChar = new int[256][];
            String line;
            // Skips leading blank lines; the same loop at the end of each entry skips blank lines
            // between entries.
            for (line = bufferedReader.readLine(); line != null && line.length() == 0; line = bufferedReader.readLine()) {}
            while (line != null) {
                // Positions 0 to 6 must read <Uxxxx> with exactly four hex digits; anything else
                // raises code 1034.
                if (line.charAt(0) != '<' || line.charAt(1) != 'U' || line.charAt(6) != '>') {
                    throw new CodecException(1034, this.encodingName);
                }
                final int unicode = Integer.parseInt(line.substring(2, 6), 16);
                // 92 is the backslash. In an entry such as <U4E00> \x88\xEA |0, the first \x gives
                // code 0x88.
                final int sep = line.indexOf(92, 6);
                if (sep == -1 || line.charAt(sep + 1) != 'x') {
                    throw new CodecException(1034, this.encodingName);
                }
                final int code = Integer.parseInt(line.substring(sep + 2, sep + 4), 16);
                // A second backslash means a two-byte code. The bar (124) holding the flag is
                // searched for after the last \xHH, and the flag is the single digit after it.
                final int sep2 = line.indexOf(92, sep + 4);
                final int sep3 = line.indexOf(124, (sep2 == -1) ? (sep + 4) : (sep2 + 4));
                final int flag = Integer.parseInt(line.substring(sep3 + 1, sep3 + 2));
                if (sep2 == -1) {
                    // The encode mapping is recorded whatever the flag, so several chars can
                    // encode to one byte, while decoding keeps only the flag 0 entry.
                    this.charToCode[unicode] = code;
                    if (flag == 0) {
                        this.byteToChar[code] = unicode;
                    }
                }
                else {
                    if (line.charAt(sep2 + 1) != 'x') {
                        throw new CodecException(1034, this.encodingName);
                    }
                    final int second = Integer.parseInt(line.substring(sep2 + 2, sep2 + 4), 16);
                    // For the example entry this stores 0x88EA in charToCode[0x4E00] and sets
                    // byteToChar[0x88] to -1.
                    this.charToCode[unicode] = (code << 8 | second);
                    this.byteToChar[code] = -1;
                    if (flag == 0) {
                        if (this.doubleByteToChar[code] == null) {
                            // The row is filled with 63 so that trail bytes with no entry decode
                            // to '?'.
                            this.doubleByteToChar[code] = new int[256];
                            for (int k = 0; k < 256; ++k) {
                                this.doubleByteToChar[code][k] = 63;
                            }
                        }
                        this.doubleByteToChar[code][second] = unicode;
                    }
                }
                for (line = bufferedReader.readLine(); line != null && line.length() == 0; line = bufferedReader.readLine()) {}
            }
        }
        catch (IOException e) {
            // Only I/O failures are mapped here, to code 1008.
            throw new CodecException(1008, this.encodingName);
        }
    }
    
    /**
     * Publishes this instance's tables under the given key; the put happens under the same class
     * lock that guards the lookup in the constructor.
     */
    private final void cacheTable(final Object key) {
        final TableSnapshot snapshot = this.new TableSnapshot();
        snapshot.charToCode = this.charToCode;
        snapshot.byteToChar = this.byteToChar;
        snapshot.doubleByteToChar = this.doubleByteToChar;
        synchronized (TableCharsetCodec.class) {
            TableCharsetCodec.tableCache.put(key, snapshot);
        }
    }
    
    /**
     * Adopts a cached snapshot's arrays, which skips loading the resource.
     */
    private final void restoreTable(final TableSnapshot snapshot) {
        this.charToCode = snapshot.charToCode;
        this.byteToChar = snapshot.byteToChar;
        this.doubleByteToChar = snapshot.doubleByteToChar;
    }
    
    @Override
    public boolean isSingleByte() {
        // Reports false even for tables that contain only one-byte codes.
        return false;
    }
    
    @Override
    public int getMaxBytesPerChar() {
        // Two bytes per char and one char per byte bound every code the table format allows.
        return 2;
    }
    
    @Override
    public int getMaxCharsPerByte() {
        return 1;
    }
    
    /**
     * Writes one byte for codes up to 255 and two, lead first, for larger ones, then returns the
     * byte count. 'A' mapped to 0x41 adds one byte, and U+4E00 mapped to 0x88EA adds 0x88 then
     * 0xEA. out needs room for two bytes per char.
     */
    private final int encodeChars(final char[] chars, final int offset, final int length, final byte[] out, final int outOffset) throws CodecException {
        int count = 0;
        for (int i = 0; i < length; ++i) {
            final char c = chars[offset + i];
            final int code = this.charToCode[c];
            if (code > 255) {
                out[outOffset + count++] = (byte)(code >> 8 & 0xFF);
                out[outOffset + count++] = (byte)(code & 0xFF);
            }
            else {
                out[outOffset + count++] = (byte)code;
            }
        }
        return count;
    }
    
    @Override
    public byte[] encode(final String s) throws CodecException {
        if (this.lengthHolder == null) {
            this.lengthHolder = new int[1];
        }
        final byte[] encodeInto = this.encodeInto(s, this.lengthHolder);
        final int length = this.lengthHolder[0];
        final byte[] result = new byte[length];
        System.arraycopy(encodeInto, 0, result, 0, length);
        return result;
    }
    
    @Override
    public byte[] encodeInto(final String s, final int[] lengthOut) throws CodecException {
        final int length = s.length();
        final int capacity = length * this.getMaxBytesPerChar();
        // Uses the shared buffers when they are large enough, otherwise fresh arrays that are not
        // kept; either way only the first lengthOut[0] bytes are meaningful.
        final byte[] bytes = (super.workBytes.length >= capacity) ? super.workBytes : new byte[capacity];
        final char[] chars = (super.workChars.length >= length) ? super.workChars : new char[length];
        s.getChars(0, length, chars, 0);
        lengthOut[0] = this.encodeChars(chars, 0, length, bytes, 0);
        return bytes;
    }
    
    @Override
    public void encodeStream(final InputStream inputStream, int i, final OutputStream outputStream) throws CodecException {
        if (super.workBytes.length < 256) {
            super.workBytes = new byte[256];
        }
        if (this.byteBuffer == null || this.byteBuffer.length < 256) {
            // Allocated at 512 bytes because each input byte may become a two-byte code.
            this.byteBuffer = new byte[256 * this.getMaxBytesPerChar()];
        }
        try {
            while (i > 0) {
                final int min = Math.min(i, 256);
                final int read = inputStream.read(super.workBytes, 0, min);
                if (read == -1) {
                    throw new CodecException(1002);
                }
                int count = 0;
                for (int j = 0; j < read; ++j) {
                    final int value = super.workBytes[j] & 0xFF;
                    final int code = this.charToCode[value];
                    if (code > 255) {
                        this.byteBuffer[count++] = (byte)(code >> 8 & 0xFF);
                        this.byteBuffer[count++] = (byte)(code & 0xFF);
                    }
                    else {
                        this.byteBuffer[count++] = (byte)code;
                    }
                }
                outputStream.write(this.byteBuffer, 0, count);
                // i counts input bytes consumed, not bytes written, which may be up to twice as
                // many.
                i -= read;
            }
            outputStream.flush();
        }
        catch (IOException ex) {
            throw CodecException.fromMessage(ex.getMessage());
        }
    }
    
    @Override
    public void encodeReader(final Reader reader, int i, final OutputStream outputStream) throws CodecException {
        if (super.workBytes.length < 256) {
            super.workBytes = new byte[256];
        }
        if (super.workChars.length < 256) {
            super.workChars = new char[256];
        }
        try {
            while (i > 0) {
                final int min = Math.min(i, 256);
                final int read = reader.read(super.workChars, 0, min);
                if (read == -1) {
                    throw new CodecException(1002);
                }
                final int count = this.encodeChars(super.workChars, 0, read, super.workBytes, 0);
                outputStream.write(super.workBytes, 0, count);
                i -= read;
            }
        }
        catch (IOException ex) {
            throw CodecException.fromMessage(ex.getMessage());
        }
    }
    
    /**
     * A byte whose doubleByteToChar row is non-null is a lead and consumes the next byte as its
     * trail; a lead in the last position raises 'invalid encoded data'. Each char consumes at
     * least one byte, so count never exceeds length.
     */
    private final int decodeChars(final byte[] bytes, final int offset, final int length, final char[] out, final int outOffset) throws CodecException {
        int count = 0;
        int i = 0;
        while (i < length) {
            final int lead = bytes[i + offset] & 0xFF;
            ++i;
            if (this.doubleByteToChar[lead] != null) {
                if (i >= length) {
                    throw CodecException.fromMessage("invalid encoded data");
                }
                final int trail = bytes[i + offset] & 0xFF;
                out[outOffset + count++] = (char)this.doubleByteToChar[lead][trail];
                ++i;
            }
            else {
                out[outOffset + count++] = (char)this.byteToChar[lead];
            }
        }
        return count;
    }
    
    @Override
    public String decode(final byte[] bytes, final int offset, final int length) throws CodecException {
        // At most one char per byte, so length chars always suffice.
        final int capacity = length * 1;
        final char[] chars = (super.workChars.length >= capacity) ? super.workChars : new char[capacity];
        final int count = this.decodeChars(bytes, offset, length, chars, 0);
        return new String(chars, 0, count);
    }
    
    @Override
    public synchronized Reader decodingReader(final InputStream inputStream) throws CodecException {
        this.sourceStream = inputStream;
        return new Reader() {
            private InputStream source = TableCharsetCodec.getSource(TableCharsetCodec.this);
            private byte[] buffer;
            
            @Override
            public int read() throws IOException {
                // Reads one or two bytes, depending on whether the first is a lead byte, and
                // returns the decoded char value.
                final int read = this.source.read();
                if (read == -1) {
                    return -1;
                }
                final int lead = read & 0xFF;
                if (TableCharsetCodec.getDoubleByteTable(TableCharsetCodec.this)[lead] != null) {
                    final int trail = this.source.read() & 0xFF;
                    return TableCharsetCodec.getDoubleByteTable(TableCharsetCodec.this)[lead][trail];
                }
                return TableCharsetCodec.getSingleByteTable(TableCharsetCodec.this)[lead];
            }
            
            @Override
            public int read(final char[] chars, final int offset, final int length) throws IOException {
                // The spare byte holds a trail byte fetched after the main read.
                if (this.buffer == null || this.buffer.length < length + 1) {
                    this.buffer = new byte[length + 1];
                }
                int read = this.source.read(this.buffer, 0, length);
                if (read <= 0) {
                    return read;
                }
                // A read can end between a lead and trail byte; the trail byte is then read
                // before decoding.
                int scan = 0;
                // Walks the buffer in lead/trail units; ending past read means the last byte is a
                // lead. With length 4 and lead 0x88 at positions 1 and 3, scan goes 0, 1, 3, 5, so
                // one more byte is read, and the 5 bytes decode to 3 chars, still within length.
                while (scan < read) {
                    scan += (TableCharsetCodec.getDoubleByteTable(TableCharsetCodec.this)[this.buffer[scan] & 0xFF] != null) ? 2 : 1;
                }
                if (scan > read) {
                    final int trail = this.source.read();
                    if (trail != -1) {
                        this.buffer[read++] = (byte)trail;
                    }
                }
                try {
                    return TableCharsetCodec.decodeCharsFor(TableCharsetCodec.this, this.buffer, 0, read, chars, offset);
                }
                catch (CodecException ex) {
                    throw new IOException(ex.getMessage());
                }
            }
            
            @Override
            public void close() throws IOException {
                this.source.close();
            }
        };
    }
    
    @Override
    public synchronized InputStream decodingStream(final InputStream inputStream, final int length) throws CodecException {
        this.sourceStream = inputStream;
        return new InputStream() {
            private InputStream source = TableCharsetCodec.getSource(TableCharsetCodec.this);
            
            // Decodes into big-endian UTF-16 bytes, two bytes per character.
            private final int readChars(final byte[] bytes, int offset, int length) throws IOException {
                // count and length are byte counts that grow by two per char, so the loop ends
                // exactly only for an even length; read rounds len down to even before calling
                // this.
                int count = 0;
                while (count < length) {
                    final int read = this.source.read();
                    if (read == -1) {
                        // Returns the bytes produced so far, or -1 only when the source ended
                        // before any char.
                        return (count == 0) ? -1 : count;
                    }
                    char c;
                    if (TableCharsetCodec.getDoubleByteTable(TableCharsetCodec.this)[read] != null) {
                        final int trail = this.source.read();
                        if (trail == -1) {
                            // A lead byte with no trail before the end of the stream is an error.
                            throw new IOException();
                        }
                        c = (char)TableCharsetCodec.getDoubleByteTable(TableCharsetCodec.this)[read][trail];
                    }
                    else {
                        c = (char)TableCharsetCodec.getSingleByteTable(TableCharsetCodec.this)[read];
                    }
                    count += 2;
                    bytes[offset++] = (byte)(c >> 8);
                    bytes[offset++] = (byte)c;
                }
                return count;
            }
            
            @Override
            public int read() throws IOException {
                throw new IOException("Single byte reads are not supported by this InputStream derivative");
            }
            
            @Override
            public int read(final byte[] b, final int off, int len) throws IOException {
                // Rounds len down to an even number so that whole chars fit; len 7 gives 6, room
                // for 3 chars.
                len &= 0xFFFFFFFE;
                if (len == 0) {
                    return 0;
                }
                return this.readChars(b, off, len);
            }
            
            @Override
            public void close() throws IOException {
                this.source.close();
            }
        };
    }
    
    /**
     * Static accessors that let the anonymous reader and stream reach the private tables and
     * source.
     */
    static InputStream getSource(final TableCharsetCodec tableCharsetCodec) {
        return tableCharsetCodec.sourceStream;
    }
    
    static int[][] getDoubleByteTable(final TableCharsetCodec tableCharsetCodec) {
        return tableCharsetCodec.doubleByteToChar;
    }
    
    static int[] getSingleByteTable(final TableCharsetCodec tableCharsetCodec) {
        return tableCharsetCodec.byteToChar;
    }
    
    static int decodeCharsFor(final TableCharsetCodec tableCharsetCodec, final byte[] bytes, final int offset, final int length, final char[] out, final int outOffset) throws CodecException {
        return tableCharsetCodec.decodeChars(bytes, offset, length, out, outOffset);
    }
    
    /**
     * Holds the three table arrays for the cache; owner records the instance that built it.
     */
    private class TableSnapshot
    {
        int[] charToCode;
        int[] byteToChar;
        int[][] doubleByteToChar;
        private final TableCharsetCodec owner;
        
        private TableSnapshot() {
            this.owner = TableCharsetCodec.this;
        }
    }
}
