/*
 * Maps Transliterator's calls onto a converter's own methods. encodeString goes to encode or
 * encodeCounted, transliterate goes to transcodeStream or transcodeReader, openReader goes to
 * decodeReader, wrapInputStream goes to decodeStream, and getMaxBytesPerChar goes to
 * maxBytesPerChar. init sizes byteScratch and charScratch to scratchSize entries each, one per
 * position, and ensureScratch grows them later.
 */
package macromedia.sqlserverutil;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

/**
 * Transliterator layer for converters that work through a pair of scratch buffers (one byte and
 * one char per position); the Transliterator calls are answered by the converter's own methods.
 */
public abstract class CharsetConverter extends Transliterator {
    private static String footprint = "$Revision: #1 $";

    /**
     * Number of entries per scratch array set up by init; both arrays get this same length.
     */
    protected int scratchSize = 1024;
    protected byte[] byteScratch;
    protected char[] charScratch;

    public abstract boolean hasTable();

    public abstract int minBytesPerChar();

    public abstract int maxBytesPerChar();

    public abstract byte[] encode(String s) throws UtilException;

    public abstract byte[] encodeCounted(String s, int[] length) throws UtilException;

    public abstract void transcodeStream(InputStream in, int length, OutputStream out) throws UtilException;

    public abstract void transcodeReader(Reader reader, int length, OutputStream out) throws UtilException;

    public abstract String decode(byte[] bytes, int offset, int length) throws UtilException;

    public abstract Reader decodeReader(InputStream in) throws UtilException;

    public abstract InputStream decodeStream(InputStream in, int bufferSize) throws UtilException;

    protected void init() {
        ensureScratch(scratchSize);
    }

    protected void ensureScratch(int size) {
        // Each array is reallocated only when it is shorter than size, so both end up at least
        // size long. Contents are not carried over when an array grows.
        if (byteScratch == null || byteScratch.length < size) {
            byteScratch = new byte[size];
        }
        if (charScratch == null || charScratch.length < size) {
            charScratch = new char[size];
        }
    }

    /**
     * A charset counts as single-byte only when both the least and the greatest bytes per char are
     * 1; a fixed two-byte charset returns false.
     */
    public boolean isSingleByte() {
        return minBytesPerChar() == 1 && maxBytesPerChar() == 1;
    }

    public int getMaxBytesPerChar() {
        return maxBytesPerChar();
    }

    /**
     * Fixed at 1 for every subclass that does not override it.
     */
    public int getMaxCharsPerByte() {
        return 1;
    }

    public byte[] encodeString(String s) throws CodecException {
        return encode(s);
    }

    public byte[] encodeString(String s, int[] charPositions) throws CodecException {
        // charPositions is handed to encodeCounted as its length array.
        return encodeCounted(s, charPositions);
    }

    public void transliterate(InputStream istream, int istreamLen, OutputStream ostream) throws CodecException {
        transcodeStream(istream, istreamLen, ostream);
    }

    public void transliterate(Reader reader, int readerLen, OutputStream ostream) throws CodecException {
        transcodeReader(reader, readerLen, ostream);
    }

    public Reader openReader(InputStream stream) throws CodecException {
        return decodeReader(stream);
    }

    public InputStream wrapInputStream(InputStream in, int length) throws CodecException {
        // length is passed to decodeStream as its bufferSize.
        return decodeStream(in, length);
    }
}
