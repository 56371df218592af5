/*
 * Converts between UTF-16 chars and UTF-8 bytes by hand, joining a high and low surrogate into one
 * 4-byte sequence when encoding and splitting 4-byte sequences back into a pair when decoding.
 * Array encode and decode work in the reusable charBuffer and byteBuffer from AbstractCodec, so
 * the buffer returned by encode(String, int[]) is overwritten by the next call. Bulk transfers
 * from a Reader go through a Java OutputStreamWriter, and wrapReader uses an InputStreamReader,
 * both with charsetName. wrapStream returns a stream that yields big-endian UTF-16 bytes and keeps
 * a deferred lead byte or low surrogate between reads. Malformed input fails with CodecException
 * in decode and with IOException in the stream.
 */
package macromedia.db2util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class Utf8Codec extends AbstractCodec
{
    private static String footprint = "$Revision: #1 $";
    /**
     * Java charset name passed to the stream writer and reader; it is also reported with code
     * 1007.
     */
    private String charsetName = "UTF8";
    /**
     * One-slot out-parameter reused by encode(String).
     */
    private int[] outLength;

    public Utf8Codec() throws CodecException
    {
        ensureDefaultCapacity();
    }

    public boolean isUnicode()
    {
        return false;
    }

    public int getBytesPerChar()
    {
        return 4;
    }
    
    public int getCharsPerUnit()
    {
        return 1;
    }
    
    /**
     * encode(String, int[]) returns the shared byteBuffer with spare space at the end, so only the
     * first len bytes are copied into an exact-size result.
     */
    public byte[] encode(String str) throws CodecException
    {
        if (outLength == null)
        {
            outLength = new int[1];
        }
        byte[] bytes = encode(str, outLength);
        int len = outLength[0];
        byte[] results = new byte[len];
        System.arraycopy(bytes, 0, results, 0, len);
        return results;
    }

    public byte[] encode(char[] chars, int start,
                         int count) throws CodecException
    {
        ensureCapacity(count);

        // Counts the bytes written; it pulls ahead of index as soon as a char needs more than one
        // byte.
        int posn = 0;
        for (int index = 0; index < count; index++)
        {
            char ch = chars[start+index];
            // The lower bound always holds for a char; this range is ASCII, which takes one byte.
            if (ch >= 0x0000 && ch <= 0x007F)
            {
                byteBuffer[posn++] = (byte) ch;
            }
            else if (ch > 0x07FF)
            {
                // Masking off the low 10 bits leaves 0xD800 only for a high surrogate, taken as a
                // pair only when a low surrogate follows within count; otherwise three bytes.
                if ((ch & ~0x3FF) == 0xD800 && index + 1 < count && (chars[start+index+1] & ~0x3FF) == 0xDC00)
                {
                    // combine a UTF-16 surrogate pair into one
                    // 4-byte UTF-8 sequence
                    int ch2 = chars[start+index+1];
                    index += 1;
                    // For example, U+1F600 arrives as 0xD83D 0xDE00: 0x360F400 + 0xDE00 -
                    // 0x35FDC00 = 0x1F600, which is emitted as F0 9F 98 80.
                    int utf32 = (ch << 10) + ch2 - 0x35FDC00;
                    byteBuffer[posn++] = (byte) (0xF0 | ((utf32 >>> 18)));
                    byteBuffer[posn++] = (byte) (0x80 | ((utf32 >>> 12) & 0x3F));
                    byteBuffer[posn++] = (byte) (0x80 | ((utf32 >>> 6) & 0x3F));
                    byteBuffer[posn++] = (byte) (0x80 | ((utf32) & 0x3F));
                }
                else
                {
                    // For example, U+20AC gives E2 82 AC.
                    byteBuffer[posn++] = (byte) (0xE0 | ((ch >> 12) & 0x0F));
                    byteBuffer[posn++] = (byte) (0x80 | ((ch >> 6) & 0x3F));
                    byteBuffer[posn++] = (byte) (0x80 | (ch & 0x3F));
                }
            }
            else
            {
                // For example, U+00E9 gives C3 A9.
                byteBuffer[posn++] = (byte) (0xC0 | ((ch >> 6) & 0x1F));
                byteBuffer[posn++] = (byte) (0x80 | (ch & 0x3F));
            }
        }

        // Trimmed to posn, the number of bytes actually produced.
        return ByteArrayUtil.truncate(byteBuffer, posn);
    }

    public byte[] encode(String str,
                         int[] outlen) throws CodecException
    {
        int len = str.length();
        ensureCapacity(len);
        str.getChars(0, len, charBuffer, 0);

        int posn = 0;
        for (int index = 0; index < len; index++)
        {
            char ch = charBuffer[index];
            if (ch >= 0x0000 && ch <= 0x007F)
            {
                byteBuffer[posn++] = (byte) ch;
            }
            else if (ch > 0x07FF)
            {
                if ((ch & ~0x3FF) == 0xD800 && index + 1 < len && (charBuffer[index+1] & ~0x3FF) == 0xDC00)
                {
                    // The pre-increment consumes the low surrogate so the loop does not encode it
                    // again.
                    int ch2 = charBuffer[++index];
                    int utf32 = (ch << 10) + ch2 - 0x35FDC00;
                    byteBuffer[posn++] = (byte) (0xF0 | ((utf32 >>> 18)));
                    byteBuffer[posn++] = (byte) (0x80 | ((utf32 >>> 12) & 0x3F));
                    byteBuffer[posn++] = (byte) (0x80 | ((utf32 >>> 6) & 0x3F));
                    byteBuffer[posn++] = (byte) (0x80 | ((utf32) & 0x3F));
                }
                else
                {
                    byteBuffer[posn++] = (byte) (0xE0 | ((ch >> 12) & 0x0F));
                    byteBuffer[posn++] = (byte) (0x80 | ((ch >> 6) & 0x3F));
                    byteBuffer[posn++] = (byte) (0x80 | (ch & 0x3F));
                }
            }
            else
            {
                byteBuffer[posn++] = (byte) (0xC0 | ((ch >> 6) & 0x1F));
                byteBuffer[posn++] = (byte) (0x80 | (ch & 0x3F));
            }
        }

        // Callers must use only the first outlen[0] bytes of the returned shared buffer.
        outlen[0] = posn;
        return byteBuffer;
    }

    public void encodeTo(
        Reader ir, int limit, OutputStream stm) throws CodecException
    {
        ensureCapacity(chunkSize);

        try
        {
            // A new writer wraps the caller's stream on each call; the flush afterwards pushes out
            // what the writer has buffered, and the stream itself is left open.
            OutputStreamWriter out = 
                new OutputStreamWriter(stm, charsetName);

            while (limit > 0)
            {
                int nChars = Math.min(limit, chunkSize);
                int charsRead = ir.read(charBuffer, 0, nChars);
                // A reader that ends before limit chars have been read causes code 1002.
                if (charsRead == -1)
                {
                    throw new CodecException(1002);
                }
                out.write(charBuffer, 0, charsRead);
                limit -= charsRead;
            }

            out.flush();
        }
        catch (IOException ex)
        {
            throw CodecException.fromMessage(ex.getMessage());
        }
    }
    
    public void writeCharsLong(
        Reader ir, 
        long limit, 
        OutputStream stm) throws CodecException
    {
        ensureCapacity(chunkSize);
        
        try
        {
            OutputStreamWriter out = 
                new OutputStreamWriter(stm, charsetName);
            
            // Held as a long so it can be compared with the long limit; the int cast below runs
            // only when limit is under chunkSize, so it fits.
            long currByteBufferSize = (long) chunkSize;
            while (limit > 0)
            {
                int nChars;
                if (limit < currByteBufferSize)
                {
                    nChars = (int) limit;
                }
                else
                {
                    nChars = chunkSize;
                }
                int charsRead = ir.read(charBuffer, 0, nChars);
                if (charsRead == -1)
                {
                    throw new CodecException(1002);
                }
                out.write(charBuffer, 0, charsRead);
                limit -= charsRead;
            }
            
            out.flush();
        }
        catch (IOException ex)
        {
            throw CodecException.fromMessage(ex.getMessage());
        }
    }

    /**
     * Decodes len bytes starting at posn into result from start, and stops when either the input
     * is used up or result is full; it returns the number of chars written, not the number of
     * bytes consumed.
     */
    private final int decodeUtf8(
        byte[] bytes, 
        int posn,
        int len, 
        char[] result, 
        int start) throws CodecException
    {
        int bytePosn = 0;
        int charPosn = 0;
        while (bytePosn < len && charPosn < result.length - start)
        {
            int firstByte = bytes[posn+bytePosn] & 0xFF;

            // The high nibble gives the sequence length: 0 to 7 take one byte, 12 and 13 take two,
            // 14 takes three and 15 takes four. Nibbles 8 to 11 are continuation bytes and go to
            // the error in default.
            switch (firstByte >> 4)
            {
			    case 0: case 1: case 2: case 3:
			    case 4: case 5: case 6: case 7:
                    bytePosn += 1;
                    result[start+charPosn++] = (char) firstByte;
                    break;
			    case 12: case 13:
                    {
					    bytePosn += 2;
					    // bytePosn is advanced first, so this checks that the whole sequence lies
					    // within len.
					    if (bytePosn > len)
                        {
						    throw CodecException.fromMessage("invalid UTF8 data");
					    }

                        // These bytes are not masked with 0xFF, but the 0xC0 test and the 0x3F
                        // mask use only the low bits, so sign extension does not matter.
                        int nextByte = bytes[posn+bytePosn-1];
					    if ((nextByte & 0xC0) != 0x80)
                        {
						    throw CodecException.fromMessage("invalid UTF8 data");
					    }
					    // For example, C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
					    result[start+charPosn++] =
						    (char) (((firstByte & 
                                      0x1F) << 6) | (nextByte & 0x3F));
					    break;
				    }
			    case 14:
                    {
					    bytePosn += 3;
					    if (bytePosn > len)
                        {
						    throw CodecException.fromMessage("invalid UTF8 data");
					    }

                        int nextByte = bytes[posn+bytePosn-2];
                        int nextNextByte = bytes[posn+bytePosn-1];

					    if (((nextByte & 0xC0) != 0x80) ||
						    ((nextNextByte & 0xC0) != 0x80))
                        {
						    throw CodecException.fromMessage("invalid UTF8 data");
					    }

					    // For example, E2 82 AC gives 0x2000 | 0x80 | 0x2C = 0x20AC.
					    result[start+charPosn++] =
						    (char)(
                              ((firstByte & 0x0F) << 12) |
							  ((nextByte & 0x3F) << 6)   |
							  ((nextNextByte & 0x3F)));
					    break;
				    }
                case 15:
                    {
                        // decode the given UTF-8 byte sequence
                        // into a UTF-16 character sequence
                        bytePosn += 4;
                        if (bytePosn > len)
                        {
                            throw CodecException.fromMessage("invalid UTF8 data");
                        }

                        // A pair needs two free slots; without them the chars decoded so far are
                        // returned.
                        if (result.length - start - charPosn < 2)
                        {
                            return charPosn;
                        }

                        int nextByte = bytes[posn+bytePosn-3];
                        int nextNextByte = bytes[posn+bytePosn-2];
                        int nextNextNextByte = bytes[posn+bytePosn-1];

                        // Clearing bit 0x08 limits the lead byte to 0xF0 through 0xF7.
                        if ((firstByte & 0x08) == 0x00 &&
                            (nextByte & 0xC0) == 0x80 &&
                            (nextNextByte & 0xC0) == 0x80 &&
                            (nextNextNextByte & 0xC0) == 0x80)
                        {
                            int utf32 =
                                ((firstByte & 0x0F) << 18) |
                                ((nextByte & 0x3F) << 12)   |
                                ((nextNextByte & 0x3F) << 6)   |
                                ((nextNextNextByte & 0x3F));
                            // For example, F0 9F 98 80 gives 0x1F600, split into 0x7D + 0xD7C0 =
                            // 0xD83D and 0x200 + 0xDC00 = 0xDE00.
                            result[start+charPosn++] =
                                (char) ((utf32 >> 10) + 0xD7C0); 
                            result[start+charPosn++] =
                                (char) ((utf32 & 0x3FF) + 0xDC00); 
                        }
                        else
                        {
                            throw CodecException.fromMessage("invalid UTF8 data");
                        }
                        break;
                    }
			    default: throw CodecException.fromMessage("invalid UTF8 data");
            }
        }

        return charPosn;
    }

    /**
     * UTF-8 never gives more UTF-16 chars than it has bytes, so len is an upper bound on the chars
     * produced.
     */
    public String decode(byte[] bytes, int posn,
                         int len) throws CodecException
    {
        if (len == 0)
        {
            return emptyString;
        }

        ensureCapacity(len);

        int start = 0;
        int charPosn = decodeUtf8(bytes, posn, len, charBuffer, start);

        return new String(charBuffer, start, charPosn);
    }

    /**
     * Writes into the caller's dst, bounded by dst.length, and returns the chars written.
     */
    public int decode(byte[] src, int srcStart, int srcLen,
                      char[] dst, int dstStart) throws CodecException
    {
        if (srcLen == 0)
        {
            return 0;
        }

        return decodeUtf8(src, srcStart, srcLen, dst, dstStart);
    }
    
    /**
     * Decoding is left to InputStreamReader; a charset it does not support causes code 1007.
     */
    public Reader wrapReader(InputStream source) throws CodecException
    {
        Reader r = null;
        try
        {
            r = new InputStreamReader(source, charsetName);
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new CodecException(1007, charsetName);
        }
        return r;
    }
    
    /**
     * Hand-off slot that wrapStream sets while holding the instance lock; the anonymous stream
     * copies it when it is built.
     */
    private InputStream source;
        
    public synchronized InputStream wrapStream(
        InputStream stm, 
        int byteBufSize) throws CodecException
    {
        // specialized input stream wrapper, which
        // transcodes a data-stream from UTF-8 to UTF-16
        source = stm;
        return (new InputStream()
        {
            private InputStream source = Utf8Codec.this.source;
            // Lead byte of a four-byte sequence already read from source but deferred; zero means
            // none, which works because only bytes of 0xF0 and above are stored here.
            private int pendingByte = 0;
            // Low surrogate still to be returned when a read had room for only one char.
            private char pendingLow = 0;
                
            private final int decodeChunk(
                byte[] buf, 
                int offset, 
                int limit) throws IOException
            {
                int nBytesRead = 0;
                int charCount = 0;
                int b = 0;
                // A deferred low surrogate is returned alone as two bytes, before any more input
                // is read.
                if (pendingLow != 0)
                {
                    buf[offset++] = (byte) (pendingLow >>> 8);
                    buf[offset] = (byte) pendingLow;
                    pendingLow = 0;
                    return (2);
                }
                if (pendingByte != 0)
                {
                    b = pendingByte;
                    pendingByte = 0;
                }
                else 
                {
                    // End of stream before any char has been decoded is reported as -1.
                    b = source.read();
                    if (b == -1)
                    {
                        // end-of-stream ...
                        return (-1);
                    }
                }
                while (b != -1)
                {
                    char code;
                    // Same nibble dispatch as decodeUtf8, but the errors are IOExceptions without
                    // a message.
                    switch ((b >> 4) & 0xFF)
                    {
					    case 0: case 1: case 2: case 3:
					    case 4: case 5: case 6: case 7:
                            code = (char) b;
                            break;
					    case 12: case 13:
                            {
                                // read the second byte in the 2-byte sequence
                                int b2 = source.read();
                                if (b2 == -1)
                                {
                                    throw new IOException();
                                }
								if ((b2 & 0xC0) != 0x80)
                                {
								    throw new IOException();
                                }
                                // convert the resulting UTF-8 sequence
                                // to a single UTF-16 character
								code = (char)
									(((b & 
                                      0x1F) << 6) | (b2 & 0x3F));
								break;
                            }
					    case 14:
                            {
                                // read to the second and third bytes in
                                // the 3-byte sequence
                                int b2 = source.read();
                                if (b2 == -1)
                                {
                                    throw new IOException();
                                }
							    int b3 = source.read();
                                if (b3 == -1)
                                {
                                    throw new IOException();
                                }
								if (((b2 & 0xC0) != 0x80) ||
									((b3 & 0xC0) != 0x80))
                                {
									throw new IOException();
                                }
                                // convert the resulting UTF-8 sequence
                                // to a single UTF-16 character
								code = (char)(
                                  ((b & 0x0F) << 12) |
										((b2 & 0x3F) << 6) | (b3 & 0x3F));
								break;
                            }
                        case 15:
                            {
                                // A surrogate pair takes 4 output bytes, so the pair is put off
                                // after earlier output rather than split across calls.
                                if ((nBytesRead + 4) > limit && nBytesRead > 0)
                                {
                                    // save the byte
                                    pendingByte = b;
                                    // haven't consumed the whole 
                                    // character; return
                                    // what is decoded so far ...
                                    return (nBytesRead);
                                }
                                // read the second, third and
                                // fourth bytes in the 4-byte sequence
                                int b2 = source.read();
                                if (b2 == -1)
                                {
                                    throw new IOException();
                                }
                                int b3 = source.read();
                                if (b3 == -1)
                                {
                                    throw new IOException();
                                }
                                int b4 = source.read();
                                if (b4 == -1)
                                {
                                    throw new IOException();
                                }

                                // Only lead bytes 0xF0 to 0xF7 with three continuation bytes are
                                // accepted.
                                if ((b & 0x08) != 0x00 ||
                                    (b2 & 0xC0) != 0x80 ||
                                    (b3 & 0xC0) != 0x80 ||
                                    (b4 & 0xC0) != 0x80)
                                {
                                    throw new IOException();
                                }
                                // decode the given UTF-8 byte sequence
                                // into a UTF-16 character sequence
                                int utf32 =
                                    ((b & 0x0F) << 18) |
                                    ((b2 & 0x3F) << 12)   |
                                    ((b3 & 0x3F) << 6)   |
                                    ((b4 & 0x3F));
                                // This counts the high surrogate; the shared code after the break
                                // counts and writes the low one.
                                charCount++;
                                code = (char) ((utf32 >> 10) +
                                               0xD7C0); 
                                buf[offset++] = (byte) (code >>> 8);
                                buf[offset++] = (byte) code;
                                code = (char) ((utf32 & 0x3FF) +
                                               0xDC00); 
                                // For example, with a limit of 2 the high surrogate fills the
                                // buffer, so the low one is kept in pendingLow and returned by the
                                // next read.
                                if (2 * charCount >= limit)
                                {
                                    pendingLow = code;
                                    return (2 * charCount);
                                }
                                break;
                            }
                        default:
                        {
                            throw new IOException();
                        }
                    }
                    charCount++;
                    buf[offset++] = (byte) (code >> 8);
                    buf[offset++] = (byte) code;
                    // Despite its name, this counts output bytes, two per char.
                    nBytesRead = 2 * charCount;
                    if (nBytesRead >= limit)
                    {
                        return (nBytesRead);
                    }
                    // The next byte is read only when room remains, so an earlier return leaves
                    // the rest of the source unread.
                    b = source.read();
                }
                // End of source partway through returns what has been decoded; -1 is returned only
                // when nothing was.
                return (nBytesRead == 0) ? (-1) : 
                    (nBytesRead);
            }
                
            public int read() throws IOException
            {
                throw new IOException(
                    "Single byte reads are not supported " +
                    "by this InputStream derivative");
            }

            public int read(byte[] buf, int offset, int len) throws IOException
            {
                // Clears the low bit so that len is even, since each char takes two bytes; a
                // length of 5 becomes 4.
                len &= 0xFFFFFFFE;
                if (len == 0)
                {
                    return (0);
                }
                    
                return decodeChunk(buf, offset, len);
            }
                
            public void close() throws IOException
            {
                source.close();
            }
        });
    }
}
