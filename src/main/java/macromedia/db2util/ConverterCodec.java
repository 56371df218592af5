/*
 * Converts between strings and bytes for a named encoding using a pair of sun.io converters, one
 * for each direction, created once in the constructor and reused by the conversions.
 * encode(String, int[]) and both decode methods reset the shared converter and turn on
 * substitution before converting, so state left by an earlier call does not carry over. Converter
 * exceptions are mapped to CodecException. Copying to a stream and wrapping a reader go through
 * the standard writer and reader classes instead. wrapStream returns a stream that loads its whole
 * source into memory on the first read and hands out the decoded text as two bytes per character.
 */
package macromedia.db2util;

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

public class ConverterCodec extends AbstractCodec {
    static private String footprint = "$Revision: #1 $";
    private String charsetName;
    private CharToByteConverter encoder;
    private ByteToCharConverter decoder;
    private int maxBytesPerChar;
    private int maxCharsPerByte;
    private InputStream source;
    private int readAhead;

    /**
     * Both converters are looked up by name, and if either lookup fails CodecException 1007 is
     * thrown with that name. Their maximum expansion ratios are cached here and later size the
     * buffers for decode and encode(String, int[]).
     */
    public ConverterCodec(String name) throws CodecException {
        super();
        try {
            charsetName = name;
            encoder = CharToByteConverter.getConverter(name);
            decoder = ByteToCharConverter.getConverter(name);
            maxBytesPerChar = encoder.getMaxBytesPerChar();
            maxCharsPerByte = decoder.getMaxCharsPerByte();
            ensureDefaultCapacity();
        }
        catch (UnsupportedEncodingException e) {
            throw new CodecException(1007, name);
        }
    }

    public boolean isUnicode() {
        return encoder.getMaxBytesPerChar() == 1;
    }

    public int getBytesPerChar() {
        return maxBytesPerChar;
    }

    public int getCharsPerUnit() {
        return maxCharsPerByte;
    }

    /**
     * The string is first copied into a fresh array because convertAll converts a whole array.
     */
    public byte[] encode(String string) throws CodecException {
        int stringLength = string.length();
        char[] chars = new char[stringLength];
        string.getChars(0, stringLength, chars, 0);
        try {
            return encoder.convertAll(chars);
        }
        catch (MalformedInputException e) {
            throw CodecException.fromMessage(e.getMessage());
        }
    }

    /**
     * convertAll takes no range, so any slice other than the whole array is first copied into an
     * exact-length array. Example: offset 2 and length 3 on a 10-element array copies elements 2
     * to 4.
     */
    public byte[] encode(char[] chars, int offset, int length) throws CodecException {
        if (offset == 0 && (length == chars.length)) {
            ;
        }
        else {
            char[] newChars = new char[length];
            for (int i = 0; i < length; i++) {
                newChars[i] = chars[offset + i];
            }
            chars = newChars;
        }
        try {
            return encoder.convertAll(chars);
        }
        catch (MalformedInputException e) {
            throw CodecException.fromMessage(e.getMessage());
        }
    }

    /**
     * Unlike the other encode methods, this returns the inherited byteBuffer itself. Only the
     * first byteCount[0] bytes belong to this call, and the next call on this codec may overwrite
     * them.
     */
    public byte[] encode(String string, int[] byteCount) throws CodecException {
        int stringLength = string.length();
        // Sets a worst-case output bound: for example, 5 characters with maxBytesPerChar 3 allow
        // 15 bytes.
        int bytesNeeded = stringLength * maxBytesPerChar;
        ensureCapacity(stringLength);
        try {
            encoder.reset();
            encoder.setSubstitutionMode(true);
            string.getChars(0, stringLength, charBuffer, 0);
            int bytesConverted = encoder.convert(charBuffer, 0, stringLength, byteBuffer, 0, bytesNeeded);
            // flush emits any bytes the converter held back, writing them from the index where
            // convert stopped.
            int bytesFlushed = encoder.flush(byteBuffer, encoder.nextByteIndex(), bytesNeeded);
            byteCount[0] = bytesConverted + bytesFlushed;
            return byteBuffer;
        }
        catch (ConversionBufferFullException e) {
            throw CodecException.fromMessage(e.getMessage());
        }
        catch (UnknownCharacterException e) {
            throw CodecException.fromMessage(e.getMessage());
        }
        catch (MalformedInputException e) {
            throw CodecException.fromMessage(e.getMessage());
        }
    }
    
    /**
     * Copies n characters from reader to output in chunks of at most chunkSize, using the standard
     * writer for charsetName rather than the encoder field. An early end of input raises code
     * 1002, and output is flushed but left open.
     */
    public void encodeTo(Reader reader, int n, OutputStream output) throws CodecException {
        ensureCapacity(chunkSize);
        try {
            OutputStreamWriter writer = new OutputStreamWriter(output, this.charsetName);
            while (n > 0) {
                int thisChunk = Math.min(n, chunkSize);
                int nRead = reader.read(charBuffer, 0, thisChunk);
                if (nRead != -1) {
                    writer.write(charBuffer, 0, nRead);
                    n -= nRead;
                }
                else {
                    throw new CodecException(1002);
                }
            }
            writer.flush();
        }
        catch (IOException e) {
            throw CodecException.fromMessage(e.getMessage());
        }
    }

    public String decode(byte[] bytes, int offset, int length) throws CodecException {
        if (length == 0) {
            return emptyString;
        }
        // Sizes charBuffer for the worst case before converting: for example, 100 bytes with
        // maxCharsPerByte 1 need at most 100 characters.
        int charsNeeded = length * maxCharsPerByte;
        ensureCapacity(charsNeeded);
        try {
            decoder.reset();
            decoder.setSubstitutionMode(true);
            // The third argument is an end index, hence offset + length. flush then appends any
            // characters still pending after the last byte.
            int charsConverted = decoder.convert(bytes, offset, offset + length, charBuffer, 0, charsNeeded);
            int extraChars = decoder.flush(charBuffer, charsConverted, charsNeeded);
            return new String(charBuffer, 0, charsConverted + extraChars);
        }
        catch (ConversionBufferFullException e) {
            throw CodecException.fromMessage(e.getMessage());
        }
        catch (UnknownCharacterException e) {
            throw CodecException.fromMessage(e.getMessage());
        }
        catch (MalformedInputException e) {
            throw CodecException.fromMessage(e.getMessage());
        }
    }

    public int decode(byte[] bytes, int offset, int length, char[] charBuffer, int charBufferOffset)
                      throws CodecException {
//
// Convert bytes from offset to offset + length into characters
// in charBuffer from charBufferOffset to charBuffer.length.
//
// Return the number of characters generated.
//
        if (length == 0) {
            return 0;
        }
        try {
            decoder.reset();
            decoder.setSubstitutionMode(true);
            // The output may fill the caller's array up to its end, and charBuffer here is the
            // parameter, not the inherited field.
            int charCount = decoder.convert(bytes, offset, offset + length,
                                            charBuffer, charBufferOffset, charBuffer.length);
            // flush writes just after the characters already produced, and its count is added so
            // the returned total includes both.
            charCount += decoder.flush(charBuffer, charBufferOffset + charCount, charBuffer.length);
            return charCount;
        }
        catch (ConversionBufferFullException e) {
            throw CodecException.fromMessage(e.getMessage());
        }
        catch (UnknownCharacterException e) {
            throw CodecException.fromMessage(e.getMessage());
        }
        catch (MalformedInputException e) {
            throw CodecException.fromMessage(e.getMessage());
        }
    }

    public Reader wrapReader(InputStream stream) throws CodecException {
        try {
            return new InputStreamReader(stream, this.charsetName);
        }
        catch (UnsupportedEncodingException e) {
            throw new CodecException(1007, this.charsetName);
        }
    }

    /**
     * Synchronized so that the source field read by the new stream's initializer is the one this
     * call just stored.
     */
    public synchronized InputStream wrapStream(final InputStream stream, int bufferSize) throws CodecException {
        source = stream;
        readAhead = bufferSize;
        return new InputStream() {
            // Captured at creation, so a later wrapStream call does not replace this stream's source.
            private InputStream source = ConverterCodec.this.source;
            char[] decoded = null;
            int readPos = 0;
            int decodedLength = 0;
            // Extra room for the first read buffer, taken from the bufferSize argument when the
            // stream is created.
            int padding = readAhead;

            // Reads the whole source before any byte is returned. The array grows whenever fewer
            // than 8192 bytes remain free, so each later 8192-byte read fits. Example: with
            // padding 0 the first array holds 8192 bytes, and after a read that fills it, it grows
            // to 24576. The char array is sized encodedSize times maxCharsPerByte, and a decode
            // failure becomes a plain IOException.
            private final void fillDecoded() throws IOException {
                // Read everything from our InputStream and convert it.
                byte[] encoded = new byte[8192 + padding];
                int encodedSize = 0;
                int nBytesRead = source.read(encoded, encodedSize, encoded.length);
                while (nBytesRead != -1) {
                    encodedSize += nBytesRead;
                    if (encoded.length - encodedSize < 8192) {
                        byte[] grown = new byte[encoded.length * 2 + 8192];
                        System.arraycopy(encoded, 0, grown, 0, encodedSize);
                        encoded = grown;
                    }
                    nBytesRead = source.read(encoded, encodedSize, 8192);
                }
                decoded = new char[encodedSize * maxCharsPerByte];
                try {
                    decodedLength = ConverterCodec.this.decode(encoded, 0, encodedSize, decoded, 0);
                }
                catch (CodecException e) {
                    throw new IOException();
                }
            }

            public int read() throws IOException {
                throw new IOException("Single byte reads are not supported by this InputStream derivative");
            }

            // Each call emits at most one batch and does not loop: as many next characters as fit
            // in the even byte count, two bytes each, high byte first. Example: length 5 becomes
            // 4, giving two characters. It returns -1 once every decoded character has been handed
            // out, or at once if the source decoded to nothing.
            public int read(byte[] buffer, int offset, int length) throws IOException {
                int nBytes = length & ~1;
                if (nBytes == 0)
                    return 0;
                // decoded stays null until the first read, so the source is loaded on that call
                // and never again.
                if (decoded == null) {
                    fillDecoded();
                }
                int writePos = 0;
                if (decodedLength > 0 && readPos < decodedLength) {
                    int charactersLeft;
                    if (nBytes / 2 < decodedLength - readPos) {
                        charactersLeft = nBytes / 2;
                    }
                    else {
                        charactersLeft = decodedLength - readPos;
                    }
                    for (int i = 0; i < charactersLeft; i++) {
                        buffer[offset + writePos++] = (byte) (decoded[readPos] >> 8);
                        buffer[offset + writePos++] = (byte) decoded[readPos];
                        readPos++;
                    }
                    return writePos;
                }
                else {
                    return -1;
                }
            }

            public void close() throws IOException {
                // Closing passes through to the captured source and leaves the decoded characters
                // in memory.
                source.close();
            }
        };
    }
}
