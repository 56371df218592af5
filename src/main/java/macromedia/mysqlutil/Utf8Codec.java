package macromedia.mysqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * UTF-8 codec working in shared buffers; a supplementary character takes four bytes and two chars.
 */
public class Utf8Codec extends CharsetCodec {

    private static String footprint = "$Revision: #1 $";
    private String charsetName;
    private int offset;
    private int lengthHolder[];

    public Utf8Codec()
    throws ErrorCodeException {
        super();
        charsetName = "UTF8";
        offset = 0;
        ensureDefaultCapacity();
    }

    /**
     * Four bytes cover a supplementary character, which is two chars.
     */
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
        byte abyte0[] = encodeStringWithLength(s, lengthHolder);
        int i = lengthHolder[0];
        byte abyte1[] = new byte[i];
        System.arraycopy(abyte0, 0, abyte1, 0, i);
        return abyte1;
    }

    public byte[] encodeChars(char ac[], int j, int k)
    throws ErrorCodeException {
        ensureCapacity(k);
        int i1 = 0;
        for (int i = 0; i < k; i++) {
            char c = ac[j + i];
            if (c >= 0 && c <= 0x7f) {
                byteBuffer[i1++] = (byte) c;
            } else if (c > 0x7ff) {
                // 55296 is 0xD800; the 0xFC00 mask matches only high surrogates, taken as a pair
                // only when a low surrogate follows within k; otherwise the three-byte form.
                if ((c & 0xfc00) == 55296 && i + 1 < k && (ac[j + i + 1] & 0xfc00) == 0xdc00) {
                    // surrogate pair: combined into one code point, written as four bytes
                    char c2 = ac[(j + i + 1)];
                    i++;
                    // 56613888 is (0xD800 << 10) + 0xDC00 - 0x10000, so D83D DE00 yields 0x1F600.
                    int k1 = (c << 10) + c2 - 56613888;
                    byteBuffer[i1++] = (byte) (k1 >>> 18 | 0xf0);
                    byteBuffer[i1++] = (byte) (k1 >>> 12 & 0x3f | 0x80);
                    byteBuffer[i1++] = (byte) (k1 >>> 6 & 0x3f | 0x80);
                    byteBuffer[i1++] = (byte) (k1 & 0x3f | 0x80);
                } else {
                    // Three bytes for 0x800 to 0xFFFF: 1110xxxx followed by two 10xxxxxx bytes.
                    byteBuffer[i1++] = (byte) (0xe0 | c >> 12 & 0xf);
                    byteBuffer[i1++] = (byte) (0x80 | c >> 6 & 0x3f);
                    byteBuffer[i1++] = (byte) (0x80 | c & 0x3f);
                }
            } else {
                // Two bytes for 0x80 to 0x7FF, so U+00E9 becomes C3 A9.
                byteBuffer[i1++] = (byte) (0xc0 | c >> 6 & 0x1f);
                byteBuffer[i1++] = (byte) (0x80 | c & 0x3f);
            }
        }

        // A copy is needed because byteBuffer is reused by the next call.
        return ByteArrays.copyOf(byteBuffer, i1);
    }

    public byte[] encodeStringWithLength(String s, int ai[])
    throws ErrorCodeException {
        int j = s.length();
        ensureCapacity(j);
        s.getChars(0, j, charBuffer, 0);
        int i1 = 0;
        for (int i = 0; i < j; i++) {
            char c = charBuffer[i];
            if (c >= '\0' && c <= '\177') {
                byteBuffer[i1++] = (byte) c;
            } else if (c > '\u07FF') {
                if ((c & 0xFC00) == 55296 && i + 1 < j && (charBuffer[i + 1] & 0xFC00) == 0xDC00) {
                    int k = (c << 10) + charBuffer[++i] - 56613888;
                    byteBuffer[i1++] = (byte) (k >>> 18 | 0xf0);
                    byteBuffer[i1++] = (byte) (k >>> 12 & 0x3f | 0x80);
                    byteBuffer[i1++] = (byte) (k >>> 6 & 0x3f | 0x80);
                    byteBuffer[i1++] = (byte) (k & 0x3f | 0x80);
                } else {
                    byteBuffer[i1++] = (byte) (0xe0 | c >> 12 & 0xf);
                    byteBuffer[i1++] = (byte) (0x80 | c >> 6 & 0x3f);
                    byteBuffer[i1++] = (byte) (0x80 | c & 0x3f);
                }
            } else {
                byteBuffer[i1++] = (byte) (0xc0 | c >> 6 & 0x1f);
                byteBuffer[i1++] = (byte) (0x80 | c & 0x3f);
            }
        }

        // Only the first ai[0] bytes are valid; the returned buffer is shared, which is why
        // encodeString copies it.
        ai[0] = i1;
        return byteBuffer;
    }

    /**
     * Copies exactly l1 chars from reader as UTF-8, in chunks of at most initialBufferSize; early
     * end of input throws 1002.
     */
    public void copyToStream(Reader reader, long l1, OutputStream outputstream)
    throws ErrorCodeException {
        ensureCapacity(super.initialBufferSize);
        try {
            OutputStreamWriter outputstreamwriter = new OutputStreamWriter(outputstream, charsetName);
            long l = super.initialBufferSize;
            int j = super.initialBufferSize;
            for (; l1 > 0L; l1 -= j) {
                if (l1 < l) {
                    j = (int) l1;
                } else {
                    j = super.initialBufferSize;
                }
                // A short read only shrinks this round's step, and the loop reads again.
                j = reader.read(charBuffer, 0, j);
                if (j == -1) {
                    throw new ErrorCodeException(1002);
                }
                outputstreamwriter.write(charBuffer, 0, j);
            }
            // The writer buffers output, so it must be flushed; the stream stays open.
            outputstreamwriter.flush();
        } catch (IOException ioexception) {
            throw ErrorCodeException.fromMessage(ioexception.getMessage());
        }
    }

    /**
     * Returns the number of chars written from ac[k]; a bad lead byte, a cut-off sequence or a bad
     * continuation byte throws.
     */
    private final int decodeUtf8(byte abyte0[], int i, int j, char ac[], int k)
    throws ErrorCodeException {
        int i1 = 0;
        int j1 = 0;
        while (j1 < j) {
            if (i1 >= k + ac.length) {
                break;
            }
            int k1 = abyte0[j1 + i] & 0xff;
            // The lead byte's high nibble gives the length: 0-7 one byte, C-D two, E three, F
            // four; 8-B are continuation bytes.
            switch (k1 >> 4) {
            case 0: // '\0'
            case 1: // '\001'
            case 2: // '\002'
            case 3: // '\003'
            case 4: // '\004'
            case 5: // '\005'
            case 6: // '\006'
            case 7: // '\007'
                j1++;
                ac[k + i1++] = (char) k1;
                break;

            case 8: // '\b'
            case 9: // '\t'
            case 10: // '\n'
            case 11: // '\013'
            default:
                throw ErrorCodeException.fromMessage("invalid UTF8 data");

            case 12: // '\f'
            case 13: // '\r'
                j1 += 2;
                // j1 is advanced first, so this rejects a sequence cut off by the end of input.
                if (j1 > j) {
                    throw ErrorCodeException.fromMessage("invalid UTF8 data");
                }
                byte byte1 = abyte0[(i + j1) - 1];
                if ((byte1 & 0xc0) != 128) {
                    throw ErrorCodeException.fromMessage("invalid UTF8 data");
                }
                ac[k + i1++] = (char) ((k1 & 0x1f) << 6 | byte1 & 0x3f);
                break;

            case 14: // '\016'
                j1 += 3;
                if (j1 > j) {
                    throw ErrorCodeException.fromMessage("invalid UTF8 data");
                }
                byte byte2 = abyte0[(i + j1) - 2];
                byte byte3 = abyte0[(i + j1) - 1];
                if ((byte2 & 0xc0) != 128 || (byte3 & 0xc0) != 128) {
                    throw ErrorCodeException.fromMessage("invalid UTF8 data");
                }
                ac[k + i1++] = (char) ((k1 & 0xf) << 12 | (byte2 & 0x3f) << 6 | byte3 & 0x3f);
                break;

            case 15: // '\017'
                j1 += 4;
                if (j1 > j) {
                    throw ErrorCodeException.fromMessage("invalid UTF8 data");
                }
                // Returns early when ac, counted from k, has room for fewer than two chars.
                if (ac.length - k < 2) {
                    return i1;
                }
                byte byte4 = abyte0[(i + j1) - 3];
                byte byte5 = abyte0[(i + j1) - 2];
                byte byte6 = abyte0[(i + j1) - 1];
                // Bit 3 rejects lead bytes F8 to FF.
                if ((k1 & 8) != 0 || (byte4 & 0xc0) != 128 || (byte5 & 0xc0) != 128 || (byte6 & 0xc0) != 128) {
                    throw ErrorCodeException.fromMessage("invalid UTF8 data");
                }
                // four-byte sequence becomes a surrogate pair
                int i2 = (k1 & 0xf) << 18 | (byte4 & 0x3f) << 12 | (byte5 & 0x3f) << 6 | byte6 & 0x3f;
                // 0xD7C0 is 0xD800 - (0x10000 >> 10); 0x1F600 becomes D83D DE00.
                ac[k + i1++] = (char) ((i2 >> 10) + 0xd7c0);
                ac[k + i1++] = (char) ((i2 & 0x3ff) + 0xdc00);
                break;
            }
        }
        return i1;
    }

    public String decodeBytes(byte abyte0[], int i, int j)
    throws ErrorCodeException {
        if (j == 0) {
            return CharsetCodec.EMPTY_STRING;
        }
        // UTF-8 never yields more chars than bytes, so j bounds the decoded length.
        ensureCapacity(j);
        int k = decodeUtf8(abyte0, i, j, charBuffer, 0);
        return new String(charBuffer, 0, k);
    }

    /**
     * Stream decoding uses the platform's UTF8 charset; if that is unsupported, error 1007 is
     * raised.
     */
    public Reader openReader(InputStream inputstream)
    throws ErrorCodeException {
        try {
            return new InputStreamReader(inputstream, charsetName);
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            throw new ErrorCodeException(1007, charsetName);
        }
    }


}
