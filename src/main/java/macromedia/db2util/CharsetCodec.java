/*
 * Converts between Java strings and bytes in one named character set by delegating to the
 * platform's String, InputStreamReader and OutputStreamWriter conversions, and turns encoding and
 * I/O failures into CodecException. The charset name is checked once in the constructor, and every
 * later method reuses it. wrapStream stores the stream in a field under the instance lock and
 * returns a stream that decodes the source and re-emits each character as two bytes, high byte
 * first.
 */
package macromedia.db2util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class CharsetCodec extends AbstractCodec {
    static private String footprint = "$Revision: #1 $";
    private String charsetName;
    private InputStream source;
    private int readAhead;

    /**
     * Probes the name by encoding a single space. An unsupported name raises CodecException 1007
     * carrying that name before charsetName is assigned, so a constructed codec holds a charset
     * the platform accepted.
     */
    public CharsetCodec(String c) throws CodecException {
        try {
            " ".getBytes(c);
            this.charsetName = c;
        }
        catch (UnsupportedEncodingException e) {
            throw new CodecException(1007, c);
        }
        ensureDefaultCapacity();
    }

    public boolean isUnicode() {
        return false;
    }

    public int getBytesPerChar() {
        return 0;
    }

    public int getCharsPerUnit() {
        return 1;
    }

    public byte[] encode(String c) throws CodecException {
        try {
            return c.getBytes(charsetName);
        }
        catch (UnsupportedEncodingException e) {
            throw CodecException.fromMessage(e.getMessage());
        }
    }

    public byte[] encode(char[] c, int off, int len) throws CodecException {
        try {
            return new String(c, off, len).getBytes(charsetName);
        }
        catch (UnsupportedEncodingException e) {
            throw CodecException.fromMessage(e.getMessage());
        }
    }

    /**
     * Performs a full conversion through encode(String) and stores the array length in
     * byteCount[0], so the caller's array needs at least one element.
     */
    public byte[] encode(String string, int[] byteCount) throws CodecException {
        byte[] result = encode(string);
        byteCount[0] = result.length;
        return result;
    }
    
    /**
     * Copies exactly n characters from reader to output in chunks of at most chunkSize, reusing
     * the inherited charBuffer, which ensureCapacity must first make large enough. A reader that
     * ends before n characters arrive raises CodecException 1002 inside the loop. The writer is
     * flushed but not closed, so output stays open for the caller.
     */
    public void encodeTo(Reader reader, int n, OutputStream output) throws CodecException {
        ensureCapacity(chunkSize);
        try {
            OutputStreamWriter writer = new OutputStreamWriter(output, this.charsetName);
            while (n > 0) {
                // Example: if chunkSize were 4096, then n = 10000 asks for 4096, 4096 and then
                // 1808 characters. Short reads are absorbed because only nRead is subtracted from
                // n.
                int thisChunk = Math.min(n, chunkSize);
                int nRead = reader.read(this.charBuffer, 0, thisChunk);
                if (nRead != -1) {
                    writer.write(this.charBuffer, 0, nRead);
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
        // A zero length returns the shared emptyString without involving the charset.
        if (length == 0) {
            return emptyString;
        }
        else {
            try {
                return new String(bytes, offset, length, charsetName);
            }
            catch (UnsupportedEncodingException e) {
                throw CodecException.fromMessage(e.getMessage());
            }
        }
    }

    /**
     * Decodes into a caller buffer and copies only as many characters as fit between
     * charBufferOffset and the end of the array. Example: 10 decoded characters, an 8-element
     * buffer and offset 3 leave room for 5, so 5 are copied and 5 is returned.
     */
    public int decode(byte[] bytes, int offset, int length, char[] charBuffer, int charBufferOffset)
                      throws CodecException {
        if (length == 0) {
            return 0;
        }
        try {
            String cabbage = new String(bytes, offset, length, charsetName);

            int strLength = cabbage.length();
            if (strLength > (charBuffer.length - charBufferOffset))
                strLength = charBuffer.length - charBufferOffset;
            cabbage.getChars(0, strLength, charBuffer, charBufferOffset);

            return strLength;
        }
        catch (UnsupportedEncodingException e) {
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
     * Both arguments go into fields, and the returned stream copies source out of them when it is
     * created. Because the method is synchronized, another call cannot replace the field between
     * those two steps.
     */
    public synchronized InputStream wrapStream(final InputStream stream, int buffersize) throws CodecException {
        source = stream;
        readAhead = buffersize;
        return new InputStream() {
            private CharsetCodec owner = CharsetCodec.this;
            private InputStream source = owner.source;
            // Holds decoded characters between reads. bufferPos is the next character to emit, and
            // bufferLen is the count of valid characters, or -1 once the reader reports end of
            // input.
            char[] buffer = new char[8192];
            int bufferPos = 0;
            int bufferLen = 0;
            Reader reader;
            {
				try {
					reader = new InputStreamReader(source, owner.charsetName);
				}
				catch (Exception e) {
					throw new CodecException(1007, owner.charsetName);
				}
			}

            public int read() throws IOException {
                throw new IOException("Single byte reads are not supported by this InputStream derivative");
            }

            // Fills up to an even byte count, emitting each character as two bytes, high byte
            // first, and refilling buffer from the reader whenever it runs out. Example: length 7
            // becomes 6 and yields three characters, and an 'A' yields 0x00 followed by 0x41. At
            // end of input it returns the bytes written so far, or -1 if there are none.
            public int read(byte[] buff, int offset, int length) throws IOException {
                int nBytes = length & ~1;
                if (nBytes == 0)
                    return 0;
                int writePos = 0;
                while (writePos < nBytes) {
                    if (bufferLen > 0 && bufferPos < bufferLen) {
                        int charactersToWrite;
                        if ((nBytes - writePos) / 2 < bufferLen - bufferPos)
                            charactersToWrite = (nBytes - writePos) / 2;
                        else
                            charactersToWrite = bufferLen - bufferPos;
                        for (int i = 0; i < charactersToWrite; i++) {
                            buff[offset + writePos++] = (byte) (buffer[bufferPos] >> 8);
                            buff[offset + writePos++] = (byte) buffer[bufferPos];
                            bufferPos++;
                        }
                    }
                    else {
                        // A read of zero characters leaves bufferLen at 0, so the loop simply asks
                        // the reader again.
                        bufferLen = reader.read(buffer, 0, buffer.length);
                        if (bufferLen == -1) {
                            if (writePos == 0)
                                return -1;
                            else
                                return writePos;
                        }
                        bufferPos = 0;
                    }
                }
                return writePos;
            }

            public void close() throws IOException {
                this.source.close();
            }
        };
    }
}
