package macromedia.sybaseutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/* 
 * Codec for the UTF-8 character set
 *
 */
public class Utf8Codec extends CharsetConverter
{

    private static String footprint = "$Revision: #1 $";

    public Utf8Codec() throws UtilException
    {
        initBuffers();
    }

    private String charsetName = "UTF8";

    public boolean isStateful()
    {
        return false;
    }

    public int getMaxBytesPerChar()
    {
        return 4;
    }

    public int getMinBytesPerChar()
    {
        return 1;
    }

    private int[] lengthHolder;

    /**
     * Returns a new array of exactly the encoded length, copied out of the shared byteBuffer that
     * encodeInto fills, so later calls cannot change it.
     */
    public byte[] encode(String s) throws UtilException
    {
        byte[] bytes;

        // The one-slot array is kept and reused across calls to carry the length out of
        // encodeInto.
        if (lengthHolder == null) lengthHolder =  new int[1];
        bytes = encodeInto(s, lengthHolder);

        int length = lengthHolder[0];
        byte[] result = new byte[length];
        System.arraycopy(bytes, 0, result, 0, length);

        return result;
    }

    public byte[] encodeChars(char[] chars, int offset, int count) throws UtilException
    {
        int i;

        // Sized for count chars; a char in 0x0800–0xFFFF takes 3 bytes, so the buffer must allow
        // at least that many bytes per char.
        ensureCapacity(count);

        int j = 0;

        for (i = 0; i < count; i++)
        {
            char current = chars[offset + i];

            if (current >= 0 && current <= 0x7F)
            {
                byteBuffer[j++] = (byte) current;
            }
            else
                if (current > 0x7FF)
                {
                    // Masking off the low 10 bits matches only high surrogates, 0xD800–0xDBFF; such
                    // a char is taken as the first half of a pair only when a low surrogate follows
                    // within count, otherwise it takes the 3 byte form.
                    if ((current & ~0x3FF) == 0xD800 && i + 1 < count && (chars[offset + i + 1] & ~0x3FF) == 0xDC00)
                    {
                        // surrogate pair -> 4 bytes sequence 
                        char next = chars[offset + i + 1];
                        // Skips the second half of the pair so the loop does not encode it again.
                        i++;
                        // Combines the high and low halves into a code point in one step:
                        // 0x35FDC00 = (0xD800 << 10) + 0xDC00 - 0x10000. For example D83D DE00
                        // gives 0x360F400 + 0xDE00 - 0x35FDC00 = 0x1F600.
                        int codePoint =
                            ((int) current << 10) + next - 0x35fdc00;

                        // Create a 4 byte sequence
                        byteBuffer[j++] =
                            (byte) (0xf0 | codePoint >>> 18);
                        // Lead byte 11110xxx carries bits 18–20, then three 10xxxxxx bytes carry 6
                        // bits each: 0x1F600 becomes F0 9F 98 80.
                        byteBuffer[j++] =
                            (byte) (0x80 | (codePoint >>> 12)
                                & 0x3f);
                        byteBuffer[j++] =
                            (byte) (0x80 | (codePoint >>> 6) & 0x3f);
                        byteBuffer[j++] = (byte) (0x80 | codePoint & 0x3f);
                    }
                    else
                    {
                        // Create a 3 byte sequence 
                        byteBuffer[j++] = (byte) (0xE0 | current >> 12 & 0x0F);
                        // 1110xxxx plus two continuation bytes, for example U+20AC becomes E2 82
                        // AC.
                        byteBuffer[j++] = (byte) (0x80 | current >> 6 & 0x3F);
                        byteBuffer[j++] = (byte) (0x80 | current & 0x3F);
                    }
                }
                else
                {
                    // Create a 2 byte sequence 
                    byteBuffer[j++] = (byte) (0xC0 | (current >> 6) & 0x1F);
                    // Covers 0x80–0x7FF: 110xxxxx 10xxxxxx, for example U+00E9 becomes C3 A9.
                    byteBuffer[j++] = (byte) (0x80 | current & 0x3F);
                }
        }

        // copy the result into a properly sized array and return
        return ArrayTrimmer.trim(byteBuffer, j);
    }

    /**
     * Returns the shared byteBuffer itself, not a copy; only the first lengthHolder[0] bytes are
     * valid, and the next call on this codec overwrites them.
     */
    public byte[] encodeInto(String s, int[] lengthHolder) throws UtilException
    {
        int currlen;
        int i, j;
        byte[] result;

        currlen = s.length();

        // first step is to ensure the current buffer is large enough to handle the maximum length
        ensureCapacity(currlen);

        // extract the string, char by char
        s.getChars(0, currlen, charBuffer, 0);

        // now encode each char as UTF-8
        j = 0;
        for (i = 0; i < currlen; i++)
        {
            char current = charBuffer[i];

            if (current >= 0 && current <= 0x7F)
            {
                byteBuffer[j++] = (byte) current;
            }
            else
                if (current > 0x7FF)
                {
                    // Same surrogate test and arithmetic as in encode(char[], int, int); the two
                    // loops must be kept in step.
                    if ((current & ~0x3FF) == 0xD800 && i + 1 < currlen && (charBuffer[i + 1] & ~0x3FF) == 0xDC00)
                    {
                        // surrogate pair -> 4 bytes sequence 
                        char next = charBuffer[++i];
                        // 0x35FDC00 = (0xD800 << 10) + 0xDC00 - 0x10000, so the result is the
                        // supplementary code point.
                        int codePoint =
                            ((int) current << 10) + next - 0x35fdc00;
                        // Create a 4 byte sequence
                        byteBuffer[j++] =
                            (byte) (0xf0 | (codePoint >>> 18));
                        byteBuffer[j++] =
                            (byte) (0x80 | (codePoint >>> 12)
                                & 0x3f);
                        byteBuffer[j++] =
                            (byte) (0x80 | (codePoint >>> 6) & 0x3f);
                        byteBuffer[j++] = (byte) (0x80 | codePoint & 0x3f);
                    }
                    else
                    {
                        // Create a 3 byte sequence 
                        byteBuffer[j++] = (byte) (0xE0 | current >> 12 & 0x0F);
                        byteBuffer[j++] = (byte) (0x80 | current >> 6 & 0x3F);
                        byteBuffer[j++] = (byte) (0x80 | current & 0x3F);
                    }
                }
                else
                {
                    // Create a 2 byte sequence 
                    byteBuffer[j++] = (byte) (0xC0 | (current >> 6) & 0x1F);
                    byteBuffer[j++] = (byte) (0x80 | current & 0x3F);
                }
        }

        // after all that's done, set the length that was placed in the buffer
        lengthHolder[0] = j;

        // now return the filled buffer back to the caller
        return byteBuffer;
    }

    /**
     * Reads exactly sourceSize bytes in chunks of at most bufferSize. A stream that ends early
     * throws 1002.
     */
    public void decodeStream(
        InputStream source,
        int sourceSize,
        OutputStream sink)
        throws UtilException
    {
        int read;

        // Both buffers must hold one full chunk because each byte read becomes one char.
        ensureCapacity(super.bufferSize);

        // repeat until there is nothing left to decode
        try
        {
            OutputStreamWriter osw = new OutputStreamWriter(sink, charsetName); 
            while (sourceSize > 0)
            {
                // read in bytes
                int toRead = Math.min(sourceSize, super.bufferSize);
                read = source.read(byteBuffer, 0, toRead);
                if (read == -1)
                    throw new UtilException(1002); // unexpected end of stream

                // convert bytes to chars and write out charsets
                for (int i = 0; i < read; i++)
                    charBuffer[i] = (char) (byteBuffer[i] & 0xff);

                osw.write(charBuffer, 0, read);

                // decrement read length
                sourceSize -= read;

            }
            // Flushing is needed because the writer may keep encoded bytes that have not reached
            // the sink yet; the sink itself is left open.
            osw.flush();
        }
        catch (IOException ioe)
        {
            throw UtilException.fromMessage(ioe.getMessage());
        }
    }

    /**
     * Reads exactly sourceSize chars and writes them through the platform UTF8 writer. A reader
     * that ends early throws 1002.
     */
    public void encodeStream(Reader source, int sourceSize, OutputStream sink)
        throws UtilException
    {
        int read;

        ensureCapacity(super.bufferSize);
        
        // read each character in and encode the byte
        try
        {
            OutputStreamWriter osw = new OutputStreamWriter(sink, charsetName);     
            
            while (sourceSize > 0)
            {
                // read the source characters
                int toRead = Math.min(sourceSize, super.bufferSize);
                read = source.read(charBuffer, 0, toRead);
                if (read == -1)
                    throw new UtilException(1002); // unexpected end of stream

                // write the encoded bytes to the sink
                osw.write(charBuffer, 0, read);

                // decrement read length
                sourceSize -= read;
            }
            osw.flush();
        }
        catch (IOException ioe)
        {
            throw UtilException.fromMessage(ioe.getMessage());
        }
    }

    public void encodeStreamLong(
        Reader source,
        long sourceSize,
        OutputStream sink)
        throws UtilException
    {
        int read;

        ensureCapacity(super.bufferSize);

        // read each character in and encode the byte
        try {
            OutputStreamWriter osw = new OutputStreamWriter(sink, charsetName);

            long bufferSize = super.bufferSize;
            // repeat until there is nothing left to encode

            while (sourceSize > 0) {
                // The int cast is only reached when sourceSize is below bufferSize, so it cannot
                // overflow. Larger sizes read one full buffer per pass.
                int toRead = sourceSize < bufferSize ? (int)sourceSize : super.bufferSize;

                read = source.read(charBuffer, 0, toRead);
                if (read == -1)
                    throw new UtilException(1002); // unexpected end of stream

                // write the encoded bytes to the sink
                osw.write(charBuffer, 0, read);

                // decrement read length
                sourceSize -= read;
            }
            osw.flush();
        } catch (IOException ioe) {
            throw UtilException.fromMessage(ioe.getMessage());
        }
    }

    /* 
      accepts a byte array, decodes it into a char array,
      returns the length of that decoded array
     */
    private final int decodeInto(
        byte[] source,
        int start,
        int length,
        char[] sink,
        int sinkOffset)
        throws UtilException
    {
        // charsMade counts chars written starting at sinkOffset, and nextPos is relative to start.
        int charsMade = 0;
        int lead;
        int nextPos = 0;
      
        while (nextPos < length && charsMade < sink.length - sinkOffset) {
            lead = source[nextPos + start] & 0xFF;
            // The high nibble picks the sequence length: 0–7 is ASCII, C–D is 2 bytes, E is 3
            // bytes, F is 4 bytes. 8–B is a stray continuation byte and falls to default.
            switch (lead >> 4) {
                case 0x00 :
                case 0x01 :
                case 0x02 :
                case 0x03 :
                case 0x04 :
                case 0x05 :
                case 0x06 :
                case 0x07 :
                    // 1 byte
                    nextPos += 1;
                    sink[sinkOffset + charsMade++] = (char) (lead);
                    break;
                case 0x0C : // check for 10
                case 0x0D : // check for 10
                    {
                    // check for tail as well
                    nextPos += 2;
                    // nextPos is advanced before the check, so a sequence cut off at the end of
                    // the input throws instead of reading past length.
                    if (nextPos <= length) {
                        byte tail = source[start + nextPos - 1];
                        if ((tail & 0xC0) == 0x80)
                            // 2 bytes with 1st of 110, 2nd of 10 
                            sink[sinkOffset + charsMade++] =
                                (char) (((lead & 0x1F) << 6) | (tail & 0x3F));
                        else
                            throw UtilException.fromMessage("invalid UTF8 data");
                    } else {
                        throw UtilException.fromMessage("invalid UTF8 data");
                    }
                    }
                    break;
                case 0x0E : // check for tail
                    {
                    nextPos += 3;
                    if (nextPos <= length) {
                        byte tail2 = source[start + nextPos - 2];
                        byte tail3 = source[start + nextPos - 1];
                        if ( // = 3 bytes with 1st of 1110, 2nd and 3rd of 10 
                            (tail2 & 0xC0) == 0x80
                                && (tail3 & 0xC0) == 0x80)
                            sink[sinkOffset + charsMade++] =
                                (char) (((lead & 0x0F) << 12)
                                    | ((tail2 & 0x3F) << 6)
                                    | (tail3 & 0x3F));
                        else
                            throw UtilException.fromMessage("invalid UTF8 data");
                    } else {
                        throw UtilException.fromMessage("invalid UTF8 data");
                    }
                    }
                    break;
                case 0x0F : // check for tail and surrogate 
                    {
                    // check start of surrogate pair
                    nextPos += 4;
                    if (nextPos <= length) {
                        // a surrogate pair needs room for two chars
                        if (sink.length - sinkOffset - charsMade < 2) {
                            // Returns early with the pair not decoded when fewer than two sink
                            // slots remain after sinkOffset.
                            return charsMade;
                        }
                        byte tail2 = source[start + nextPos - 3];
                        byte tail3 = source[start + nextPos - 2];
                        byte tail4 = source[start + nextPos - 1];
                        // (lead & 0x8) == 0 limits lead bytes to F0–F7, so the code point fits in
                        // 21 bits.
                        if (( // 4 bytes with 1st of 11110, 2nd,3rd and 4th of 
                        // 10 
                         (lead & 0x8) == 0)
                            && (tail2 & 0xC0) == 0x80
                                && (tail3 & 0xC0) == 0x80
                                && (tail4 & 0xC0) == 0x80) {
                            int codePoint =
                                ((lead & 0x07) << 18)
                                    | ((tail2 & 0x3F) << 12)
                                    | ((tail3 & 0x3F) << 6)
                                    | (tail4 & 0x3F);
                            // The high surrogate is (cp >> 10) + 0xD7C0, where 0xD7C0 = 0xD800 -
                            // (0x10000 >> 10). For example 0x1F600 gives 0x7D + 0xD7C0 = 0xD83D.
                            sink[sinkOffset + charsMade++] =
                                (char) ((codePoint >> 10) + 0xD7C0);
                            // The low surrogate keeps the bottom 10 bits: 0x1F600 gives 0x200 |
                            // 0xDC00 = 0xDE00.
                            sink[sinkOffset + charsMade++] =
                                (char) (codePoint & 0x3FF | 0xDC00);
                        } else
                            throw UtilException.fromMessage("invalid UTF8 data");
                    } else {
                        throw UtilException.fromMessage("invalid UTF8 data");
                    }
                    }
                    break;
                default :
                    // invalid sequence/data
                    throw UtilException.fromMessage("invalid UTF8 data");
            }
        }
        return charsMade;
    }

    public String decode(byte[] source, int start, int length) throws UtilException
    {
        // empty input yields the shared empty string
        if (length == 0)
            return EMPTY_STRING;

        // make sure the char buffer is large enough
        ensureCapacity(length);

        // now we can decode from the byte buffer into the character buffer
        int result = decodeInto(source, start, length, charBuffer, 0);

        // return with the string
        return new String(charBuffer, 0, result);
    }

    /**
     * Delegates to the platform reader for UTF8. An unsupported name is reported as 1007.
     */
    public Reader openReader(InputStream source) throws UtilException
    {

        try
        {
            return new InputStreamReader(source, charsetName);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new UtilException(1007, charsetName);
        }
    }

    private InputStream input;

    /**
     * Wraps the source in a stream that converts the UTF-8 input
     * into big-endian UTF-16 bytes.
     */
    public synchronized InputStream openDecodingStream(InputStream source, int streamLength) throws UtilException
    {
        // Passed through a field so the anonymous stream can pick it up; the method is
        // synchronized so two opens do not swap sources.
        input = source;

        return new InputStream()
        {

            private InputStream source = input;

            /**
             * Holds a 4-byte lead byte that did not fit the caller's buffer; 0 means nothing is
             * pending.
             */
            private int pendingByte = 0;

            /** Low surrogate still to be returned when a read had room for only one char. */
            private char pendingLow = 0;

            private final int readChars(byte buffer[], int offset, int length) throws IOException
            {
                int lead = -1;
                int log = 0;

                if (pendingLow != 0)
                {
                    buffer[offset++] = (byte) (pendingLow >>> 8);
                    buffer[offset] = (byte) pendingLow;
                    pendingLow = 0;
                    return 2;
                }

                // check for a byte left over from last time
                if (pendingByte != 0)
                {
                    lead = pendingByte;
                    pendingByte = 0;
                }
                else
                {
                    // read the first possible leading byte
                    lead = source.read();
                    if (lead == -1)
                        return -1;
                }

                // test for the leading bit to know from how many
                // bytes a character of the source is composed
                do
                {
                    char curChar;

                    switch (lead >> 4)
                    {
                        case 0x00:
                        case 0x01:
                        case 0x02:
                        case 0x03:
                        case 0x04:
                        case 0x05:
                        case 0x06:
                        case 0x07:
                            // 1-byte
                            curChar = (char) lead;
                            break;
                        case 0x0C: // 11xxxxxx
                        case 0x0D :
                            {  // 2-bytes
                            int second = source.read();
                            if (second == -1)
                                throw new IOException();

                            if ((second & 0xC0) != 0x80)
                                throw new IOException();
                            curChar =
                                (char) (((lead & 0x1F) << 6)
                                    | (second & 0x3F));
                            break;}
                        case 0x0E :
                            {  // 3-bytes
                            int second = source.read();
                            if (second == -1)
                                throw new IOException();

                            int third = source.read();
                            if (third == -1)
                                throw new IOException();

                            if ((second & 0xC0) != 0x80
                                || (third & 0xC0) != 0x80)
                                throw new IOException();
                            curChar =
                                (char) ((lead & 0xF) << 12
                                    | (second & 0x3F) << 6
                                    | (third & 0x3F));
                            break;}
                        case 0x0F :
                            {  // 4-bytes
                            int second;
                            int third;
                            int fourth;

                            // A supplementary char needs 4 output bytes (two UTF-16 units).
                            // Without room after earlier output, only the lead has been read, so
                            // it is parked for the next call instead of being lost.
                            if (log + 4 > length && log > 0)
                            {
                                // no room for a surrogate pair --
                                // keep the lead byte for the next call
                                pendingByte = lead;
                                return log;
                            }

                            second = source.read();
                            if (second == -1)
                                throw new IOException();

                            third = source.read();
                            if (third == -1)
                                throw new IOException();

                            fourth = source.read();
                            if (fourth == -1)
                                throw new IOException();

                            if ((second & 0xC0) != 0x80
                                || (third & 0xC0) != 0x80
                                || (fourth & 0xC0) != 0x80
                                || (lead & 0x8) != 0)
                                // invalid byte sequence
                                throw new IOException();

                            int codePoint =
                                ((lead & 0xF) << 18)
                                    | ((second & 0x3F) << 12)
                                    | ((third & 0x3F) << 6)
                                    | (fourth & 0x3F);
                            // Counts the high surrogate here; the low one is counted by the shared
                            // "log += 2" below, 4 bytes in all.
                            log += 2;
                            char next =
                                (char) ((codePoint >> 10) + 0xD7C0);
                            // Big-endian order: high byte first, matching the UTF-16 layout
                            // described for this stream.
                            buffer[offset++] = (byte) (next >>> 8);
                            buffer[offset++] = (byte) next;
                            curChar =
                                (char) (codePoint & 0x3FF | 0xDC00);
                            if (log >= length)
                            {
                                pendingLow = curChar;
                                return log;
                            }

                            break;}
                        default: // 0x80 .. 0xBF
                            // invalid input
                            throw new IOException();
                    }

                    // write the two bytes out to a byte array for InputStreamReader
                    log += 2;
                    buffer[offset++] = (byte) (curChar >> 8);
                    buffer[offset++] = (byte) curChar;

                    // do another iteration through the loop if we need to
                    if (log >= length)
                        break;

                    lead = source.read();
                    if (lead == -1)
                        break;
                } while (true);

                // indicate end of stream if we made no characters
                if (log == 0)
                    return -1;
                return log;
            }

            public int read() throws IOException
            {
                throw new IOException(
                    "Single byte reads are not supported by this InputStream derivative");
            }

            public int read(byte b[], int off, int len) throws IOException
            {
                // Clears bit 0 so only whole 2-byte UTF-16 units are requested; a len of 1 becomes
                // 0 and returns 0.
                len = len & 0xFFFFFFFE; // make len even
                if (len == 0)
                    return 0;
                return readChars(b, off, len);
            }

            public void close() throws IOException
            {
                source.close();
            }

        };
    }

}
