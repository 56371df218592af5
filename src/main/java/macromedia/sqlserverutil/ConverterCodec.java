/*
 * Converts between Java strings or characters and bytes in a named charset by delegating to a pair
 * of sun.io converters that the constructor looks up once, along with their per-character size
 * limits. Every call reuses the converters and the inherited work buffers, so each partial
 * conversion resets its converter first, and results from encodeInto live in a shared buffer.
 * Stream encoding goes through an OutputStreamWriter and the decoding reader through an
 * InputStreamReader. decodingStream returns a stream that decodes its whole source on the first
 * read and yields each character as two bytes, high byte first.
 */
package macromedia.sqlserverutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import sun.io.ByteToCharConverter;
import sun.io.CharToByteConverter;
import sun.io.ConversionBufferFullException;
import sun.io.MalformedInputException;
import sun.io.UnknownCharacterException;

public class ConverterCodec extends CharsetCodec {
    private static String footprint;
    private String charsetName;
    /**
     * Shared by all encoding calls and stateful, so it is reset before each partial conversion.
     */
    private CharToByteConverter encoder;
    private ByteToCharConverter decoder;
    /**
     * Upper bounds taken from the converters and used to size output buffers: a string of n chars
     * needs at most n * maxBytesPerChar bytes.
     */
    private int maxBytesPerChar;
    private int maxCharsPerByte;
    /**
     * Hand-off slots that the anonymous stream in decodingStream copies while it is being built;
     * they hold only the values from the latest call.
     */
    private InputStream sourceStream;
    private int blockSize;
    
    static {
        ConverterCodec.footprint = "$Revision: #1 $";
    }
    
    /**
     * Fails with code 1007, carrying the charset name, when either converter lookup rejects the
     * name; initBuffers runs only after both limits are known.
     */
    public ConverterCodec(final String charsetName) throws CodecException {
        try {
            this.charsetName = charsetName;
            this.encoder = CharToByteConverter.getConverter(charsetName);
            this.decoder = ByteToCharConverter.getConverter(charsetName);
            this.maxBytesPerChar = this.encoder.getMaxBytesPerChar();
            this.maxCharsPerByte = this.decoder.getMaxCharsPerByte();
            this.initBuffers();
        }
        catch (UnsupportedEncodingException ex) {
            throw new CodecException(1007, charsetName);
        }
    }
    
    @Override
    public boolean isSingleByte() {
        return this.encoder.getMaxBytesPerChar() == 1;
    }
    
    @Override
    public int getMaxBytesPerChar() {
        return this.maxBytesPerChar;
    }
    
    @Override
    public int getMaxCharsPerByte() {
        return this.maxCharsPerByte;
    }
    
    @Override
    public byte[] encode(final String s) throws CodecException {
        final int length = s.length();
        final char[] chars = new char[length];
        s.getChars(0, length, chars, 0);
        try {
            return this.encoder.convertAll(chars);
        }
        catch (MalformedInputException ex) {
            throw CodecException.fromMessage(ex.getMessage());
        }
    }
    
    @Override
    public byte[] encodeInto(final String s, final int[] lengthOut) throws CodecException {
        final int length = s.length();
        final int capacity = length * this.maxBytesPerChar;
        this.ensureCapacity(length);
        try {
            // Reset clears state left by an earlier partial conversion; substitution mode makes
            // unmappable characters take the converter's substitute instead of throwing.
            this.encoder.reset();
            this.encoder.setSubstitutionMode(true);
            s.getChars(0, length, super.workChars, 0);
            // The flush starts at nextByteIndex, just past what convert wrote, so the sum counts
            // every byte produced.
            lengthOut[0] = this.encoder.convert(super.workChars, 0, length, super.workBytes, 0, capacity) + this.encoder.flush(super.workBytes, this.encoder.nextByteIndex(), capacity);
            return super.workBytes;
        }
        catch (ConversionBufferFullException ex) {
            throw CodecException.fromMessage(ex.getMessage());
        }
        catch (UnknownCharacterException ex2) {
            throw CodecException.fromMessage(ex2.getMessage());
        }
        catch (MalformedInputException ex3) {
            throw CodecException.fromMessage(ex3.getMessage());
        }
    }
    
    @Override
    public void encodeStream(final InputStream inputStream, int i, final OutputStream outputStream) throws CodecException {
        this.ensureCapacity(super.chunkSize);
        try {
            final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, this.charsetName);
            while (i > 0) {
                final int min = Math.min(i, super.chunkSize);
                final int read = inputStream.read(super.workBytes, 0, min);
                if (read == -1) {
                    throw new CodecException(1002);
                }
                for (int j = 0; j < read; ++j) {
                    // Each byte is widened to the char of the same value 0 to 255, so byte 0xE9
                    // becomes U+00E9 before the writer encodes it; the 0xFF mask keeps negative
                    // bytes from sign-extending.
                    super.workChars[j] = (char)(super.workBytes[j] & 0xFF);
                }
                outputStreamWriter.write(super.workChars, 0, read);
                i -= read;
            }
            // The writer is flushed but not closed, so the caller's output stream stays open.
            outputStreamWriter.flush();
        }
        catch (IOException ex) {
            throw CodecException.fromMessage(ex.getMessage());
        }
    }
    
    @Override
    public void encodeReader(final Reader reader, int i, final OutputStream outputStream) throws CodecException {
        this.ensureCapacity(super.chunkSize);
        try {
            final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, this.charsetName);
            while (i > 0) {
                final int min = Math.min(i, super.chunkSize);
                final int read = reader.read(super.workChars, 0, min);
                if (read == -1) {
                    throw new CodecException(1002);
                }
                outputStreamWriter.write(super.workChars, 0, read);
                i -= read;
            }
            outputStreamWriter.flush();
        }
        catch (IOException ex) {
            throw CodecException.fromMessage(ex.getMessage());
        }
    }
    
    @Override
    public String decode(final byte[] bytes, final int offset, final int length) throws CodecException {
        // Returns early so an empty range never touches the shared decoder.
        if (length == 0) {
            return CharsetCodec.EMPTY;
        }
        // Worst-case char count for the input; for example, 6 bytes with maxCharsPerByte 1 needs 6
        // chars.
        final int capacity = length * this.maxCharsPerByte;
        this.ensureCapacity(capacity);
        try {
            this.decoder.reset();
            this.decoder.setSubstitutionMode(true);
            final int converted = this.decoder.convert(bytes, offset, offset + length, super.workChars, 0, capacity);
            // Flush appends any chars the decoder still holds right after the converted ones; the
            // String copies them out of the shared workChars.
            return new String(super.workChars, 0, converted + this.decoder.flush(super.workChars, converted, capacity));
        }
        catch (ConversionBufferFullException ex) {
            throw CodecException.fromMessage(ex.getMessage());
        }
        catch (UnknownCharacterException ex2) {
            throw CodecException.fromMessage(ex2.getMessage());
        }
        catch (MalformedInputException ex3) {
            throw CodecException.fromMessage(ex3.getMessage());
        }
    }
    
    /**
     * Decodes into a caller-supplied array, bounded by out.length rather than by a computed
     * capacity, and returns the number of chars written from outOffset; the stream from
     * decodingStream uses it.
     */
    public int decodeChars(final byte[] bytes, final int offset, final int length, final char[] out, final int outOffset) throws CodecException {
        if (length == 0) {
            return 0;
        }
        try {
            this.decoder.reset();
            this.decoder.setSubstitutionMode(true);
            final int converted = this.decoder.convert(bytes, offset, offset + length, out, outOffset, out.length);
            return converted + this.decoder.flush(out, outOffset + converted, out.length);
        }
        catch (ConversionBufferFullException ex) {
            throw CodecException.fromMessage(ex.getMessage());
        }
        catch (UnknownCharacterException ex2) {
            throw CodecException.fromMessage(ex2.getMessage());
        }
        catch (MalformedInputException ex3) {
            throw CodecException.fromMessage(ex3.getMessage());
        }
    }
    
    @Override
    public Reader decodingReader(final InputStream inputStream) throws CodecException {
        try {
            return new InputStreamReader(inputStream, this.charsetName);
        }
        catch (UnsupportedEncodingException ex) {
            throw new CodecException(1007, this.charsetName);
        }
    }
    
    @Override
    public synchronized InputStream decodingStream(final InputStream inputStream, final int size) throws CodecException {
        this.sourceStream = inputStream;
        this.blockSize = size;
        return new InputStream() {
            private InputStream source = ConverterCodec.getSource(ConverterCodec.this);
            // Stays null until the first read, which triggers fill; position and count then index
            // into it.
            char[] decoded = null;
            int position = 0;
            int count = 0;
            int expectedSize = ConverterCodec.getBlockSize(ConverterCodec.this);
            
            // Reads the whole source stream and decodes it in one pass.
            private final void fill() throws IOException {
                // Starts at the expected size plus 8192 spare bytes: expectedSize 1000 gives 9192,
                // and once fewer than 8192 bytes stay free the array grows to 2 * 9192 + 8192 =
                // 26576.
                byte[] data = new byte[this.expectedSize + 8192];
                int total = 0;
                // Later reads ask for 8192 bytes from total onward, so the array grows first
                // when less room than that is left.
                for (int read = this.source.read(data, total, data.length); read != -1; read = this.source.read(data, total, 8192)) {
                    total += read;
                    if (data.length - total < 8192) {
                        final byte[] grown = new byte[data.length * 2 + 8192];
                        System.arraycopy(data, 0, grown, 0, total);
                        data = grown;
                    }
                }
                // Worst-case chars for total bytes; decodeChars reports how many it actually
                // produced, and that number is kept in count.
                this.decoded = new char[total * ConverterCodec.getCharsPerByte(ConverterCodec.this)];
                try {
                    this.count = ConverterCodec.this.decodeChars(data, 0, total, this.decoded, 0);
                }
                catch (CodecException ex) {
                    throw new IOException();
                }
            }
            
            @Override
            public int read() throws IOException {
                throw new IOException("Single byte reads are not supported by this InputStream derivative");
            }
            
            @Override
            public int read(final byte[] bytes, final int off, int len) throws IOException {
                // Clears the low bit so only whole characters are returned: each char takes two
                // bytes, so len 5 becomes 4 and yields at most 2 chars.
                len &= 0xFFFFFFFE;
                if (len == 0) {
                    return 0;
                }
                if (this.decoded == null) {
                    this.fill();
                }
                int written = 0;
                if (this.count > 0 && this.position < this.count) {
                    int chars;
                    // Takes the smaller of the room left, in chars, and the chars not yet
                    // delivered.
                    if (len / 2 < this.count - this.position) {
                        chars = len / 2;
                    }
                    else {
                        chars = this.count - this.position;
                    }
                    for (int i = 0; i < chars; ++i) {
                        // High byte first, then low byte.
                        bytes[off + written++] = (byte)(this.decoded[this.position] >> 8);
                        bytes[off + written++] = (byte)this.decoded[this.position];
                        ++this.position;
                    }
                    return written;
                }
                // End of stream once every decoded char has been delivered, or when nothing
                // decoded at all.
                return -1;
            }
            
            @Override
            public void close() throws IOException {
                this.source.close();
            }
        };
    }
    
    /**
     * Static accessors through which the anonymous stream reads private fields of its enclosing
     * codec.
     */
    static InputStream getSource(final ConverterCodec converterCodec) {
        return converterCodec.sourceStream;
    }
    
    static int getBlockSize(final ConverterCodec converterCodec) {
        return converterCodec.blockSize;
    }
    
    static int getCharsPerByte(final ConverterCodec converterCodec) {
        return converterCodec.maxCharsPerByte;
    }
}
