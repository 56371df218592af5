/*
 * Encodes Java strings to UTF-8 and decodes UTF-8 bytes back to chars, building and splitting
 * surrogate pairs for characters above U+FFFF itself. encodeString and decode work in the shared
 * inherited byteBuffer and charBuffer. The transliterate and encodeStreamLong methods push chars
 * through an OutputStreamWriter for the UTF8 charset and flush it without closing out. openReader
 * hands decoding to InputStreamReader. wrapInputStream returns a stream that decodes UTF-8 from
 * source and yields UTF-16 code units as two bytes each, high byte first, carrying a sequence that
 * does not fit the caller's buffer over to the next read.
 */
package macromedia.sqlserverutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

// Utf8Transliterator
//
// This class implements a simple UTF8 codec.
//
public class Utf8Transliterator extends Transliterator {
    private static String footprint = "$Revision: #1 $";

    public Utf8Transliterator() 
        throws CodecException
    {
        resetBuffers();
    }

    public boolean isSingleByte() { return false; }

    public int getMaxBytesPerChar() { return 4; }

    public int getMaxCharsPerByte() { return 1; }

    public byte[] encodeString(String str) throws CodecException {
        if (lengthHolder == null)
            lengthHolder = new int[1];

        // The two-argument form returns the shared byteBuffer; copying exactly lengthHolder[0]
        // bytes gives the caller an array of the right length that later calls on this codec do
        // not change.
        byte[] bytes = encodeString(str, lengthHolder);
        int length = lengthHolder[0];

        byte[] output = new byte[length];
        System.arraycopy (bytes, 0, output, 0, length);

        return output;
    }

    public byte[] encodeString(String str, int[] length) throws CodecException {
        int len = str.length();
        
        ensureCapacity(len);
    
        str.getChars (0, len, charBuffer, 0);

        char ch;
        int encoded = 0;

        // Each char picks its form by value: 0 to 127 take one byte, 128 to 2047 take two, higher
        // values take three, and a high surrogate followed by a low surrogate takes four for the
        // pair.
        for (int i = 0; i < len; i++)
        {
            ch = charBuffer [i];

            if (ch >= 0 && ch <= 127)
            {
                byteBuffer[encoded++] = (byte)ch;
            }
            else
            if (ch > 2047)
            {
                // Clearing the low 10 bits matches only high surrogates, 0xD800-0xDBFF, and this
                // branch is taken only when a low surrogate follows within len; otherwise the
                // char takes the 3-byte form.
                if ((ch & ~0x3ff) == 0xd800 && i + 1 < len && (charBuffer[i + 1] & ~0x3ff) == 0xdc00)
                {
                    //
                    // surrogate: combine with the next char into a code point
                    // and encode it as a 4-byte value
                    //
                    int codepoint = (ch << 10) + charBuffer[++i] - ((0xd800 << 10) + 0xdc00 - 0x10000);

                    // The ++i in the computation consumes the low surrogate so the loop skips it.
                    // The subtracted constant removes both surrogate bases and adds 0x10000 in one
                    // step: D83D DE00 gives (0x3D << 10) + 0x200 + 0x10000 = 0x1F600, written as
                    // F0 9F 98 80.
                    byteBuffer[encoded++] = (byte)(0xf0 | (codepoint >>> 18));
                    byteBuffer[encoded++] = (byte)(0x80 | (codepoint >>> 12) & 0x3f);
                    byteBuffer[encoded++] = (byte)(0x80 | (codepoint >>> 6) & 0x3f);
                    byteBuffer[encoded++] = (byte)(0x80 | codepoint & 0x3f);
                }
                else // character falls into 3-byte UTF8 range
                {
                    // Example: U+20AC gives E2 82 AC. A surrogate without its partner, such as
                    // U+D800 alone, also takes this form.
                    byteBuffer[encoded++] = (byte)(0xe0 | (ch >> 12 & 0x0f));
                    byteBuffer[encoded++] = (byte)(0x80 | (ch >> 6 & 0x3f));
                    byteBuffer[encoded++] = (byte)(0x80 | (ch & 0x3f));
                }

            }
            else // character falls into 2-byte UTF8 range
            {
                // Example: U+00E9 gives 0xC0 | 3 = C3 and 0x80 | 0x29 = A9.
                byteBuffer[encoded++] = (byte)(0xc0 | (ch >> 6 & 0x1f));
                byteBuffer[encoded++] = (byte)(0x80 | (ch & 0x3f));
            }
        }

        // encoded counts bytes, which can exceed the char count.
        length[0] = encoded;
        return byteBuffer;
    }

    /**
     * Treats each input byte as the char with the same value from 0 to 255 and writes it through
     * the UTF8 writer. ASCII bytes pass unchanged, while byte 0xE9 comes out as C3 A9.
     * octetsToRead counts input bytes.
     */
    public void transliterate(InputStream byteStream, int octetsToRead, OutputStream out)
    throws CodecException 
    {
        ensureCapacity (bufferSize);

        try {
            //
            // read the encoded bytes, then write strings
            //
            OutputStreamWriter writer = new OutputStreamWriter (out, charsetName);

            while (octetsToRead > 0)
            {
                int count = Math.min (octetsToRead, bufferSize);
                count = byteStream.read (byteBuffer, 0, count);

                if (count == -1)
                    throw new CodecException (1002);

                //
                // expand ASCII values to full 2-byte UCS2 range
                //
                for (int i = 0; i < count; i++)
                    charBuffer[i] = (char)(byteBuffer[i] & 0xff);

                writer.write (charBuffer, 0, count);
                octetsToRead -= count;
            }
            // The writer buffers encoded bytes, so flush is needed before returning for all of
            // them to reach out; the writer is not closed, which leaves out open for the caller.
            writer.flush();
        } catch (IOException e) {
            throw CodecException.wrap (e.getMessage());
        }
    }

    /**
     * octetsToRead is decremented by chars read, not by bytes written, since one char can encode
     * to up to three bytes.
     */
    public void transliterate(Reader reader, int octetsToRead, OutputStream out)
    throws CodecException 
    {
        ensureCapacity (bufferSize);

        try {
            //
            // just the write half of transliterate()
            //

            OutputStreamWriter writer = new OutputStreamWriter (out, charsetName);

            while (octetsToRead > 0)
            {
                int count = Math.min (octetsToRead, bufferSize);
                count = reader.read (charBuffer, 0, count);

                if (count == -1)
                    throw new CodecException (1002);

                writer.write (charBuffer, 0, count);
                octetsToRead -= count;
            }
            writer.flush();
        } catch (IOException e) {
            throw CodecException.wrap (e.getMessage());
        }
    }

    /**
     * Works like the Reader transliterate but takes the char count as a long, so counts beyond the
     * int range can be streamed.
     */
    public void encodeStreamLong(Reader r, long length, OutputStream out) throws CodecException
    {
        ensureCapacity(bufferSize);
  
        try
        {
          OutputStreamWriter writer = new OutputStreamWriter(out, charsetName); 

          long lengRemaining = length;

          while(lengRemaining > 0)  
          {
           int nRead;          

           // Example: with a bufferSize of 4096 and a length of 10000, each read asks for up to
           // 4096 chars until fewer than 4096 remain, and a short read just leaves more for later
           // passes.
           int maxchars = bufferSize;

           /* narrow the remaining length to int only once it is below bufferSize */

           if(lengRemaining < maxchars )
             maxchars = (int) lengRemaining; 
          
           if((nRead = r.read(charBuffer,0,maxchars)) == -1)
            throw new CodecException(1002);

           writer.write (charBuffer, 0, nRead);
           lengRemaining -= nRead;
          }
          writer.flush();
        }
        catch(IOException e)
        {
           throw CodecException.wrap(e.getMessage());
        }
   }


    /**
     * Decodes numbytes bytes from offset into charBuffer from basePos and returns the count of
     * chars stored, with two for each four-byte sequence. The high nibble of each lead byte sets
     * the sequence length, and nibbles 8 to 11, which mark continuation bytes, throw when found in
     * lead position.
     */
    private final int decodeChars(byte[] bytes, int offset, int numbytes,
                                  char[] charBuffer, int basePos)
        throws CodecException  
    {
        int idx = 0;
        int dst = 0;

        while(idx < numbytes && dst < basePos + charBuffer.length)
        {
            int byt1 = (bytes[idx+offset] & 0xff);
            char ch;
            switch (byt1 >> 4) {
                case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
                    /* 0xxxxxxx*/
                    idx++;
                    ch = (char)byt1;
                    break;
                case 12: case 13:
                    /* 110x xxxx   10xx xxxx*/
                    idx += 2;
                    // idx is advanced before the check, so a sequence cut off by the end of the
                    // input throws instead of reading past numbytes.
                    if (idx > numbytes) {
                        throw CodecException.wrap("invalid UTF8 data");
                    }

                    // Continuation bytes are read without masking and can be negative, but the &
                    // 0xC0 test and the & 0x3F extraction give the same result either way.
                    // Example: C3 A9 gives (0x03 << 6) | 0x29 = U+00E9.
                    int byt2 = bytes[offset+idx-1];
                    if ((byt2 & 0xC0) != 0x80) {
                        throw CodecException.wrap("invalid UTF8 data");
                    }
                    ch = (char)(((byt1 & 0x1F) << 6) | (byt2 & 0x3F));
                    break;
                case 14:
                    /* 1110xxxx   10xx xxxx 10xx xxxx*/
                    idx += 3;

                    if (idx > numbytes) {
                        throw CodecException.wrap("invalid UTF8 data");
                    }
                    byt2 = bytes[offset+idx-2];
                    int byt3 = bytes[offset+idx-1];
                    if ((byt2 & 0xC0) != 0x80 || (byt3 & 0xC0) != 0x80) {
                        throw CodecException.wrap("invalid UTF8 data");
                    }
                    // Example: E2 82 AC gives (0x2 << 12) | (0x02 << 6) | 0x2C = U+20AC.
                    ch = (char)(((byt1 & 0xf) << 12) |
                                ((byt2 & 0x3f) << 6) | (byt3 & 0x3f));
                    break;
                case 15: 
                    /* 11110xxx     10xx xxxx 10xx xxxx 10xx xxxx*/
                    idx += 4;

                    if (idx > numbytes) {
                        throw CodecException.wrap("invalid UTF8 data");
                    }

                    if (charBuffer.length - basePos < 2) {
                        return dst;  // no room for the surrogate pair
                    }
                    byt2 = bytes[offset+idx-3]; 
                    byt3 = bytes[offset+idx-2]; 
                    int byt4 = bytes[offset+idx-1];

                    /* Note that 5- or 6-byte sequences are illegal.
                     * Since max value is  11110100 10xxxxxx 10xxxxxx 10xxxxxx
                     * testing just for (byt1 & 8) is sufficient; byt2 is checked
                     * for conformance below.
                     */

                    if ( (byt1 & 8) != 0 ||
                         ((byt2 & 0xC0) != 0x80) ||
                         ((byt3 & 0xC0) != 0x80) || 
                         ((byt4 & 0xC0) != 0x80)) {
                        throw CodecException.wrap("invalid UTF8 data");
                    }

                    /* split the code point into a UTF16 surrogate pair */

                    int codepoint = ((byt1 & 0xf) << 18) |
                        ((byt2 & 0x3f) << 12) |
                        ((byt3 & 0x3f) << 6)  |
                        (byt4 & 0x3f);

                    // Adding 0xD800 minus 0x40 to codepoint >> 10 also removes the 0x10000 offset.
                    // For U+1F600 this gives 0x7D + 0xD7C0 = 0xD83D, and the low surrogate below
                    // is 0x200 | 0xDC00 = 0xDE00. The high half is stored here and the low half by
                    // the store after the switch.
                    ch = (char)((codepoint >> 10) + (0xd800 - (0x10000 >> 10)));
                    charBuffer[dst+basePos] = ch; dst++;

                    ch = (char)((codepoint & 0x3ff) | 0xdc00);
                    break;
                default:
                    /* 10xxxxxx */
                    throw CodecException.wrap("invalid UTF8 data");
            }
            charBuffer[dst+basePos] = ch; dst++;
        }
        return dst;
    }

    public String decode(byte[] bytes, int offset, int length)
        throws CodecException
    {
        if (length == 0)
            return EMPTY_STRING;

        ensureCapacity (length);

        // charBuffer holds length entries because no sequence yields more chars than it has bytes;
        // four bytes give two chars.
        int numchars = decodeChars(bytes, offset, length, charBuffer, 0);
        return new String (charBuffer, 0, numchars);
    }

    public Reader openReader (InputStream byteStream)
        throws CodecException
    {
        try {
            // Decoding is left to the platform reader for charsetName; an unsupported name becomes
            // CodecException 1007 carrying that name.
            return new InputStreamReader (byteStream, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new CodecException (1007, charsetName);
        }
    }

    /**
     * Synchronized so another call cannot replace source between the store below and its capture
     * into the new stream's input field.
     */
    public synchronized InputStream wrapInputStream(InputStream byteStream, int length) 
        throws CodecException 
    {
        this.source = byteStream;
        
        return new InputStream() {
                //
                // InputStream that we're wrapping
                //
                private InputStream input = source;

                // Lead byte of a four-byte sequence held back by this stream only.
                private int pendingByte = 0;

                // Low surrogate still to be returned when a read had room for only one unit.
                private char pendingLow = 0;

                // Zero marks both pending fields empty, since no four-byte lead byte and no low
                // surrogate is zero. Fills buffer from startPos with at most numbytes bytes, where
                // read passes an even numbytes of at least 2, and returns the bytes written, or -1
                // when input ends before anything is written.
                private final int readChars(byte[] buffer, int startPos, int numbytes) throws IOException {
                    // byteswritten is the number of bytes written to buffer[]
                    int byteswritten = 0;

                    int byte1;

                    // A low surrogate left by the last call is sent alone, so this call returns 2
                    // even when more room is free.
                    if (pendingLow != 0) {
                        buffer[startPos++] = (byte)((pendingLow >>> 8) & 0xff);
                        buffer[startPos] = (byte)(pendingLow & 0xff);
                        pendingLow = 0;
                        return 2;
                    }
        
                    if (pendingByte != 0) {
                        /* lead byte of a 4-byte sequence held back by the
                         * previous call for lack of room in its buffer
                         */
                        byte1 = pendingByte;
                        pendingByte = 0;
                    }
                    else 
                        if ((byte1 = input.read()) == -1) {
                            return -1;  // end of stream
                        }
        
                    // Each pass decodes one sequence starting at byte1 and then reads the next
                    // lead byte. An invalid lead or continuation byte, or end of input inside a
                    // sequence, throws IOException.
                    while (true) {
                        char ch;  
                        switch (byte1 >> 4) {
                            case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
                                /* 0xxxxxxx*/
                                ch = (char)byte1;
                                break;
                            case 12: case 13:
                                /* 110x xxxx   10xx xxxx*/
                                {
                                    int byte2;
                                    if ((byte2 = input.read()) == -1) {
                                        throw new IOException();
                                        // premature EOF
                                    }
        
                                    if ((byte2 & 0xC0) != 0x80) {
                                        throw new IOException();
                                    }
                                    ch = ((char) (((byte1 & 0x1F) << 6) | (byte2 & 0x3F)));
                                    break;
                                }

                            case 14:
                                /* 1110xxxx   10xx xxxx 10xx xxxx*/
                                {
                                    int byte2, byte3;

                                    if ((byte2 = input.read()) == -1) {
                                        throw new IOException();
                                        // premature EOF
                                    }

                                    if ((byte3 = input.read()) == -1) {
                                        throw new IOException();
                                        // premature EOF
                                    }

                                    if ((byte2 & 0xC0) != 0x80 ||
                                        (byte3 & 0xC0) != 0x80) {
                                        throw new IOException();
                                    }

                                    ch = (char) (((byte1 & 0x0F) << 12) |
                                                 ((byte2 & 0x3F) << 6) | (byte3 & 0x3F));
                                    break;
                                }

                            case 15: 
                                /* 11110xxx     10xx xxxx 10xx xxxx 10xx xxxx*/
                                {
                                    // A four-byte sequence needs four output bytes. If they do not
                                    // fit after earlier output, its lead byte is kept in pendingByte
                                    // and the next call starts with it, so no input is lost.
                                    if ((byteswritten+4) > numbytes && byteswritten > 0) {
                                        pendingByte = byte1;
                                        return byteswritten;
                                    }

                                    int byte2, byte3, byte4;

                                    if ((byte2 = input.read()) == -1) {
                                        throw new IOException();
                                        // premature EOF
                                    }

                                    if ((byte3 = input.read()) == -1) {
                                        throw new IOException();
                                        // premature EOF
                                    }

                                    if ((byte4 = input.read()) == -1) {
                                        throw new IOException();
                                        // premature EOF
                                    }
                                    /* Note that 5- or 6-byte sequences are illegal.
                                     * Since max value is  11110100 10xxxxxx 10xxxxxx 10xxxxxx
                                     * testing just for (byte1 & 8) is
                                     * sufficient; byte2 is checked for
                                     * conformance below.  */

                                    if ( ((byte1 & 0x08) != 0) ||
                                         ((byte2 & 0xC0) != 0x80) ||
                                         ((byte3 & 0xC0) != 0x80) || 
                                         ((byte4 & 0xC0) != 0x80) ) {
                                        throw new IOException();
                                    }

                                    // converting 4-byte to surrogate pair
                                    int codepoint = ((byte1 & 0xf) << 18) |
                                        ((byte2 & 0x3f) << 12) |
                                        ((byte3 & 0x3f) << 6)  |
                                        (byte4 & 0x3f);

                                    // For F0 9F 98 80 the code point is 0x1F600, so D8 3D is
                                    // written here and DE 00 after the switch.
                                    ch = ((char) ((codepoint >> 10) + (0xd800 - (0x10000 >> 10))));
                                    buffer[startPos++] = (byte)((ch >>> 8) & 0xff);
                                    buffer[startPos++] = (byte)(ch  & 0xff);
                                    byteswritten += 2;

                                    ch = ((char) ((codepoint & 0x3ff) | 0xdc00));
                                    // If the high surrogate fills the buffer, the low one waits in
                                    // pendingLow: a 2-byte read over F0 9F 98 80 returns D8 3D,
                                    // and the next returns DE 00.
                                    if (byteswritten >= numbytes) {
                                        pendingLow = ch;
                                        return byteswritten;
                                    }
                                    break;
                                }
                            default:
                                /* 10xxxxxx */
                                throw new IOException();
                        }

                        buffer[startPos++] = (byte)((ch >> 8) & 0xff);   // higher byte first
                        buffer[startPos++] = (byte)(ch & 0xff);
                        byteswritten += 2;

                        // numbytes is even and each char adds 2, so byteswritten reaches numbytes
                        // exactly and never overruns it.
                        if (byteswritten >= numbytes) {
                            return byteswritten;
                        }

                        // End of input after a char has been written ends the loop, so the bytes
                        // already written are returned; the next call then reaches the end check
                        // at its start.
                        byte1 = input.read();
                        if (byte1 == -1) {
                            break;
                        }
                    }

                    if (byteswritten == 0) {
                        return -1;
                    }
                    else {
                        return byteswritten;
                    }
                }

                public int read() throws IOException {
                    throw new IOException ("Single byte reads are not supported by this InputStream derivative");
                }

                // Rounds the request down to even so every count returned is made of whole code
                // units; a length of 1 returns 0.
                public int read (byte[] buffer, int offset, int length) throws IOException {
                    int evenLength = length & (~1);

                    if (evenLength == 0)
                        return 0;

                    return readChars(buffer, offset, evenLength);
                }

                public void close() throws IOException {
                    input.close();
                }
            };
    }

    /**
     * Charset name passed to each OutputStreamWriter and InputStreamReader created here;
     * openReader reports it in its exception.
     */
    private String charsetName = "UTF8";

    /**
     * One-element out-parameter for the two-argument encodeString, allocated on first use.
     */
    private int[] lengthHolder;

    /**
     * Set by wrapInputStream and read only while the returned stream is being built.
     */
    private InputStream source;

}
