/*
 * Maps Transliterator's calls onto a codec's own abstract methods. encodeString goes to encode or
 * encodeInto, transliterate goes to encodeStream or encodeReader, openReader goes to
 * decodingReader, and wrapInputStream goes to decodingStream. Subclasses supply the conversions
 * and getMaxBytesPerChar. initBuffers sizes workChars and workBytes for chunkSize chars, and later
 * calls to ensureCapacity only ever grow them.
 */
package macromedia.sqlserverutil;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

/**
 * Transliterator layer for codecs that share a pair of work buffers sized by the codec's widest
 * character; the Transliterator calls are answered by the codec's own methods.
 */
public abstract class CharsetCodec extends Transliterator {
    private static String footprint = "$Revision: #1 $";

    public static final String EMPTY = "";

    /**
     * Number of chars that initBuffers sizes the work buffers for.
     */
    protected int chunkSize = 1024;
    protected char[] workChars;
    protected byte[] workBytes;

    public abstract byte[] encode(String s) throws CodecException;

    public abstract byte[] encodeInto(String s, int[] lengthOut) throws CodecException;

    public abstract void encodeStream(InputStream in, int length, OutputStream out) throws CodecException;

    public abstract void encodeReader(Reader reader, int length, OutputStream out) throws CodecException;

    public abstract Reader decodingReader(InputStream in) throws CodecException;

    public abstract InputStream decodingStream(InputStream in, int size) throws CodecException;

    protected void initBuffers() {
        ensureCapacity(chunkSize);
    }

    /**
     * Room for count chars in workChars and for their widest encoding in workBytes.
     */
    public void ensureCapacity(int count) {
        // A width below 1 counts as 1, so workBytes always has room for at least count bytes.
        // Example: count 1024 with width 3 gives 3072 bytes.
        int maxBytes = getMaxBytesPerChar();
        if (maxBytes < 1)
            maxBytes = 1;
        // Each buffer is replaced only when it is too short. Its old contents are not carried into
        // the new array, and a larger buffer is never shrunk.
        if (workChars == null || workChars.length < count) {
            workChars = new char[count];
        }
        if (workBytes == null || workBytes.length < count * maxBytes) {
            workBytes = new byte[count * maxBytes];
        }
    }

    public byte[] encodeString(String s) throws CodecException {
        return encode(s);
    }

    /**
     * charPositions is passed on as encodeInto's lengthOut array.
     */
    public byte[] encodeString(String s, int[] charPositions) throws CodecException {
        return encodeInto(s, charPositions);
    }

    public void transliterate(InputStream istream, int istreamLen, OutputStream ostream) throws CodecException {
        encodeStream(istream, istreamLen, ostream);
    }

    public void transliterate(Reader reader, int readerLen, OutputStream ostream) throws CodecException {
        encodeReader(reader, readerLen, ostream);
    }

    public Reader openReader(InputStream stream) throws CodecException {
        return decodingReader(stream);
    }

    public InputStream wrapInputStream(InputStream in, int length) throws CodecException {
        return decodingStream(in, length);
    }
}
