/*
 * Converts chars to UTF-8 and back using the base class charBuffer and byteBuffer. Both encoders
 * write one byte for chars up to 0x7F, two up to 0x7FF, three above that, and four for a high
 * surrogate followed by a low one within the range; decodeBytes checks each continuation byte and
 * turns four-byte sequences back into surrogate pairs. copyToStream and openReader use the JDK's
 * own writer and reader for the charset named UTF8 rather than these loops.
 */
package macromedia.mysqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class Utf8Codec extends CharsetCodec {

    private static String footprint = "$Revision: #1 $";
    /**
     * Charset name given to the JDK reader and writer and reported in error 1007.
     */
    private String charsetName;
    private int offset;
    /**
     * One-element out parameter reused by encodeString, created on first use.
     */
    private int lengthHolder[];

    public Utf8Codec()
    throws ErrorCodeException {
        super();
        charsetName = "UTF8";
        offset = 0;
        ensureDefaultCapacity();
    }

    public int maxBytesPerChar() {
        return 4;
    }

    public int minBytesPerChar() {
        return 1;
    }

    public byte[] encodeString(String s)
    throws ErrorCodeException {
        if (lengthHolder == null) {
            lengthHolder = new int[1];
        }
        byte encoded[] = encodeStringWithLength(s, lengthHolder);
        int length = lengthHolder[0];
        byte result[] = new byte[length];
        System.arraycopy(encoded, 0, result, 0, length);
        return result;
    }

    /**
     * Returns a new array of exactly the bytes written. Example: 0xE9 becomes C3 A9 and 0x20AC
     * becomes E2 82 AC.
     */
    public byte[] encodeChars(char chars[], int start, int count)
    throws ErrorCodeException {
        ensureCapacity(count);
        int written = 0;
        for (int i = 0; i < count; i++) {
            char c = chars[start + i];
            if (c >= 0 && c <= 0x7f) {
                byteBuffer[written++] = (byte) c;
            } else if (c > 0x7ff) {
                // 55296 is 0xD800; the 0xFC00 mask matches only high surrogates, taken as a pair
                // only when a low surrogate follows within count; otherwise the three-byte form.
                if ((c & 0xfc00) == 55296 && i + 1 < count && (chars[start + i + 1] & 0xfc00) == 0xdc00) {
                    // surrogate pair: combined into one code point, written as four bytes
                    char low = chars[(start + i + 1)];
                    // Skips the low surrogate so the loop does not encode it again.
                    i++;
                    // 56613888 is (0xD800 << 10) + 0xDC00 - 0x10000, so this yields the code
                    // point. Example: 0xD83D, 0xDE00 give 0x1F600, written as F0 9F 98 80.
                    int codePoint = (c << 10) + low - 56613888;
                    byteBuffer[written++] = (byte) (codePoint >>> 18 | 0xf0);
                    byteBuffer[written++] = (byte) (codePoint >>> 12 & 0x3f | 0x80);
                    byteBuffer[written++] = (byte) (codePoint >>> 6 & 0x3f | 0x80);
                    byteBuffer[written++] = (byte) (codePoint & 0x3f | 0x80);
                } else {
                    byteBuffer[written++] = (byte) (0xe0 | c >> 12 & 0xf);
                    byteBuffer[written++] = (byte) (0x80 | c >> 6 & 0x3f);
                    byteBuffer[written++] = (byte) (0x80 | c & 0x3f);
                }
            } else {
                byteBuffer[written++] = (byte) (0xc0 | c >> 6 & 0x1f);
                byteBuffer[written++] = (byte) (0x80 | c & 0x3f);
            }
        }

        return ByteArrays.copyOf(byteBuffer, written);
    }

    public byte[] encodeStringWithLength(String s, int lengthOut[])
    throws ErrorCodeException {
        int count = s.length();
        ensureCapacity(count);
        s.getChars(0, count, charBuffer, 0);
        int written = 0;
        for (int i = 0; i < count; i++) {
            char c = charBuffer[i];
            // Same ranges as encodeChars, with chars taken from charBuffer.
            if (c >= '\0' && c <= '\177') {
                byteBuffer[written++] = (byte) c;
            } else if (c > '\u07FF') {
                if ((c & 0xFC00) == 55296 && i + 1 < count && (charBuffer[i + 1] & 0xFC00) == 0xDC00) {
                    // ++i consumes the low surrogate; the arithmetic is the same as in
                    // encodeChars.
                    int codePoint = (c << 10) + charBuffer[++i] - 56613888;
                    byteBuffer[written++] = (byte) (codePoint >>> 18 | 0xf0);
                    byteBuffer[written++] = (byte) (codePoint >>> 12 & 0x3f | 0x80);
                    byteBuffer[written++] = (byte) (codePoint >>> 6 & 0x3f | 0x80);
                    byteBuffer[written++] = (byte) (codePoint & 0x3f | 0x80);
                } else {
                    byteBuffer[written++] = (byte) (0xe0 | c >> 12 & 0xf);
                    byteBuffer[written++] = (byte) (0x80 | c >> 6 & 0x3f);
                    byteBuffer[written++] = (byte) (0x80 | c & 0x3f);
                }
            } else {
                byteBuffer[written++] = (byte) (0xc0 | c >> 6 & 0x1f);
                byteBuffer[written++] = (byte) (0x80 | c & 0x3f);
            }
        }

        // Only the first lengthOut[0] bytes are valid; the returned buffer is shared, which is why
        // encodeString copies it.
        lengthOut[0] = written;
        return byteBuffer;
    }

    /**
     * Copies exactly count chars from reader as UTF-8, in chunks of at most initialBufferSize; early
     * end of input throws 1002.
     */
    public void copyToStream(Reader reader, long count, OutputStream out)
    throws ErrorCodeException {
        ensureCapacity(super.initialBufferSize);
        try {
            OutputStreamWriter writer = new OutputStreamWriter(out, charsetName);
            long chunkSize = super.initialBufferSize;
            int n = super.initialBufferSize;
            // Subtracts the chars actually read, so a short read leaves the rest for the next
            // pass.
            for (; count > 0L; count -= n) {
                // Only the last chunk shrinks, to the remaining count.
                if (count < chunkSize) {
                    n = (int) count;
                } else {
                    n = super.initialBufferSize;
                }
                n = reader.read(charBuffer, 0, n);
                if (n == -1) {
                    throw new ErrorCodeException(1002);
                }
                writer.write(charBuffer, 0, n);
            }
            // The writer is flushed but not closed, which leaves out open for the caller.
            writer.flush();
        } catch (IOException ioexception) {
            // An IOException from reading or writing becomes an ErrorCodeException with the same
            // message.
            throw ErrorCodeException.fromMessage(ioexception.getMessage());
        }
    }

    /**
     * Returns the number of chars written from chars[charOffset]; a bad lead byte, a cut-off sequence or a bad
     * continuation byte throws.
     */
    private final int decodeUtf8(byte bytes[], int offset, int length, char chars[], int charOffset)
    throws ErrorCodeException {
        int written = 0;
        int consumed = 0;
        while (consumed < length) {
            if (written >= charOffset + chars.length) {
                break;
            }
            int lead = bytes[consumed + offset] & 0xff;
            // Dispatches on the top four bits of the lead byte: 0-7 one byte, 8-11 a stray
            // continuation byte, 12-13 two bytes, 14 three, 15 four.
            switch (lead >> 4) {
            case 0: // '\0'
            case 1: // '\001'
            case 2: // '\002'
            case 3: // '\003'
            case 4: // '\004'
            case 5: // '\005'
            case 6: // '\006'
            case 7: // '\007'
                consumed++;
                // Bytes below 0x80 become the char of the same value.
                chars[charOffset + written++] = (char) lead;
                break;

            case 8: // '\b'
            case 9: // '\t'
            case 10: // '\n'
            case 11: // '\013'
            default:
                throw ErrorCodeException.fromMessage("invalid UTF8 data");

            case 12: // '\f'
            case 13: // '\r'
                consumed += 2;
                // consumed is advanced first, so this rejects a sequence cut off by the end of input.
                if (consumed > length) {
                    throw ErrorCodeException.fromMessage("invalid UTF8 data");
                }
                // The continuation byte must have the form 10xxxxxx; its low six bits join the
                // lead's low five. Example: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
                byte byte1 = bytes[(offset + consumed) - 1];
                if ((byte1 & 0xc0) != 128) {
                    throw ErrorCodeException.fromMessage("invalid UTF8 data");
                }
                chars[charOffset + written++] = (char) ((lead & 0x1f) << 6 | byte1 & 0x3f);
                break;

            case 14: // '\016'
                // Example: E2 82 AC gives (0x2 << 12) | (0x02 << 6) | 0x2C = 0x20AC.
                consumed += 3;
                if (consumed > length) {
                    throw ErrorCodeException.fromMessage("invalid UTF8 data");
                }
                byte byte2 = bytes[(offset + consumed) - 2];
                byte byte3 = bytes[(offset + consumed) - 1];
                if ((byte2 & 0xc0) != 128 || (byte3 & 0xc0) != 128) {
                    throw ErrorCodeException.fromMessage("invalid UTF8 data");
                }
                chars[charOffset + written++] = (char) ((lead & 0xf) << 12 | (byte2 & 0x3f) << 6 | byte3 & 0x3f);
                break;

            case 15: // '\017'
                consumed += 4;
                if (consumed > length) {
                    throw ErrorCodeException.fromMessage("invalid UTF8 data");
                }
                // Returns early when chars, counted from charOffset, has room for fewer than two chars.
                if (chars.length - charOffset < 2) {
                    return written;
                }
                byte byte4 = bytes[(offset + consumed) - 3];
                byte byte5 = bytes[(offset + consumed) - 2];
                byte byte6 = bytes[(offset + consumed) - 1];
                // Lead bytes F8 to FF have the 0x08 bit set and are rejected.
                if ((lead & 8) != 0 || (byte4 & 0xc0) != 128 || (byte5 & 0xc0) != 128 || (byte6 & 0xc0) != 128) {
                    throw ErrorCodeException.fromMessage("invalid UTF8 data");
                }
                // four-byte sequence becomes a surrogate pair
                int codePoint = (lead & 0xf) << 18 | (byte4 & 0x3f) << 12 | (byte5 & 0x3f) << 6 | byte6 & 0x3f;
                // 0xD7C0 is 0xD800 minus 0x10000 >> 10. Example: 0x1F600 gives 0xD83D and 0xDE00.
                chars[charOffset + written++] = (char) ((codePoint >> 10) + 0xd7c0);
                chars[charOffset + written++] = (char) ((codePoint & 0x3ff) + 0xdc00);
                break;
            }
        }
        return written;
    }

    public String decodeBytes(byte bytes[], int offset, int length)
    throws ErrorCodeException {
        if (length == 0) {
            return CharsetCodec.EMPTY_STRING;
        }
        // UTF-8 never yields more chars than bytes, so length bounds the decoded length.
        ensureCapacity(length);
        int written = decodeUtf8(bytes, offset, length, charBuffer, 0);
        return new String(charBuffer, 0, written);
    }

    public Reader openReader(InputStream in)
    throws ErrorCodeException {
        try {
            // Stream decoding is done by the JDK's InputStreamReader, not decodeUtf8, so malformed
            // input follows that reader's handling instead of throwing here.
            return new InputStreamReader(in, charsetName);
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            throw new ErrorCodeException(1007, charsetName);
        }
    }


}
