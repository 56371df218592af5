/*
 * Encodes and decodes UTF-8 by hand. Chars 0 to 127 take one byte, 128 to 2047 take two, and other
 * chars take three, except that a high surrogate followed by a low surrogate becomes one four-byte
 * sequence. The four encoders repeat the same loop and differ in where input comes from and
 * whether output goes to the inherited byteBuffer or a caller's array. decodeChunk reverses the
 * mapping for both decode calls, checking continuation bytes and rebuilding surrogate pairs.
 * openReader and transcode hand the work to the platform's UTF8 charset instead.
 */
package macromedia.oracleutil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Utf8Codec extends CharsetConverter
{
    private static String footprint = "$Revision: #1 $";
    
    /**
     * Platform charset name used by openReader and transcode.
     */
    private String encoding;
    
    public Utf8Codec() throws CodecException
    {
        encoding = "UTF8";
        initBuffers();
    }
    
    public int maxBytesPerChar()
    {
        // Four is the longest sequence the encoder writes, for a surrogate pair.
        return 4;
    }
    public int minBytesPerChar()
    {
        return 1;
    }
    
    /**
     * Copies exactly the counted bytes out of the shared byteBuffer that the two-argument overload
     * returns; outLength is a reused one-element holder.
     */
    public byte[] toBytes(String str)
        throws CodecException
    {
        if (outLength == null) {
            outLength = new int[1];
        }
        byte[] ret = toBytes(str, outLength);
        byte[] retval = new byte[outLength[0]];
        System.arraycopy(ret, 0, retval, 0, retval.length);
        return retval;         
    }
    
    public byte[] toBytes(char[] buf, int offset, int length)
        throws CodecException
    {
        ensureCapacity(length);
        int out = 0;
        int in = 0;
        char c;
        while(in < length)
        {
           c = buf[offset + in++];
           if((c >= 0) && (c <= 127))
           {
              byteBuffer[out++] = (byte)c;
           }
           else
           {
              // Chars above 2047 need more than 11 bits, so they take three bytes or join a pair;
              // 128 to 2047 fit the two-byte form, e.g. U+00E9 gives 0xC3 0xA9.
              if(c > 2047)
              {
                 // The mask 0xFC00 matches only high surrogates, 0xD800 to 0xDBFF. It is taken as
                 // a pair only when a low surrogate follows within length; otherwise the char
                 // takes the three-byte form.
                 if ((c & 0xFC00) == 0xD800 && in < length && (buf[offset + in] & 0xFC00) == 0xDC00)
                 {
                     /*
                     ** UTF-16 surrogate pair
                     */
                     char c2 = buf[offset + in++];
                     // The constant folds the surrogate formula into one subtraction: 0xD83D with
                     // 0xDE00 gives 0x360F400 + 0xDE00 - 0x35FDC00 = 0x1F600, written as F0 9F 98
                     // 80.
                     int cp = (c << 10) + c2 - 0x35FDC00;
                     byteBuffer[out++] = (byte)(0xF0 | (cp >>> 18));
                     byteBuffer[out++] = (byte)(0x80 | ((cp >>> 12) & 0x3f));
                     byteBuffer[out++] = (byte)(0x80 | ((cp >>> 6) & 0x3f));
                     byteBuffer[out++] = (byte)(0x80 | (cp & 0x3f));
                 }
                 else
                 {
                     // The three bytes hold 4, 6 and 6 bits: U+20AC gives 0xE2 0x82 0xAC.
                     byteBuffer[out++] = (byte)(0xe0 | ((c >> 12) & 0x0f));
                     byteBuffer[out++] = (byte)(0x80 | ((c >> 6) & 0x3f));
                     byteBuffer[out++] = (byte)(0x80 | ((c >> 0) & 0x3f));
                 }
              }
              else
              {
                 byteBuffer[out++] = (byte)(0xc0 | ((c >> 6) & 0x1f));
                 byteBuffer[out++] = (byte)(0x80 | ((c >> 0) & 0x3f));
              }
           }
        }
        
        return ArrayTrimmer.trim(byteBuffer, out);
    }

    /**
     * Writes into the caller's bytes from bufferOffset and returns the byte count; nothing checks
     * room, so up to 3 bytes per char must fit past bufferOffset.
     */
    public int encodeInto(char[] chars, int offset, int length, byte[] bytes, int bufferOffset)
            throws CodecException
    {
        int out = 0;
        int in = 0;
        char c;
        while(in < length)
        {
           c = chars[offset + in++];
           if((c >= 0) && (c <= 127))
           {
              bytes[bufferOffset+out++] = (byte)c;
           }
           else
           {
              if(c > 2047)
              {
                 if ((c & 0xFC00) == 0xD800 && in < length && (chars[offset + in] & 0xFC00) == 0xDC00)
                 {
                     /*
                     ** UTF-16 surrogate pair
                     */
                     char c2 = chars[offset + in++];
                     int cp = (c << 10) + c2 - 0x35FDC00;
                     bytes[bufferOffset+out++] = (byte)(0xF0 | (cp >>> 18));
                     bytes[bufferOffset+out++] = (byte)(0x80 | ((cp >>> 12) & 0x3f));
                     bytes[bufferOffset+out++] = (byte)(0x80 | ((cp >>> 6) & 0x3f));
                     bytes[bufferOffset+out++] = (byte)(0x80 | (cp & 0x3f));
                 }
                 else
                 {
                     bytes[bufferOffset+out++] = (byte)(0xe0 | ((c >> 12) & 0x0f));
                     bytes[bufferOffset+out++] = (byte)(0x80 | ((c >> 6) & 0x3f));
                     bytes[bufferOffset+out++] = (byte)(0x80 | ((c >> 0) & 0x3f));
                 }
              }
              else
              {
                 bytes[bufferOffset+out++] = (byte)(0xc0 | ((c >> 6) & 0x1f));
                 bytes[bufferOffset+out++] = (byte)(0x80 | ((c >> 0) & 0x3f));
              }
           }
        }
        
        return out;
    }

    /**
     * Same loop as the array form, run over a copy of the string in charBuffer and writing into
     * the caller's bytes from offset.
     */
    public int encodeInto(String str, byte[] bytes, int offset)
            throws CodecException
    {
        int length = str.length();
        ensureCharBuffer(length);
        str.getChars(0, length, charBuffer, 0);

        int out = 0;
        int in = 0;
        char c;
        while(in < length)
        {
           c = charBuffer[in++];
           if((c >= 0) && (c <= 127))
           {
              bytes[offset+out++] = (byte)c;
           }
           else
           {
              if(c > 2047)
              {
                 if ((c & 0xFC00) == 0xD800 && in < length && (charBuffer[in] & 0xFC00) == 0xDC00)
                 {
                     /*
                     ** UTF-16 surrogate pair
                     */
                     char c2 = charBuffer[in++];
                     int cp = (c << 10) + c2 - 0x35FDC00;
                     bytes[offset+out++] = (byte)(0xF0 | (cp >>> 18));
                     bytes[offset+out++] = (byte)(0x80 | ((cp >>> 12) & 0x3f));
                     bytes[offset+out++] = (byte)(0x80 | ((cp >>> 6) & 0x3f));
                     bytes[offset+out++] = (byte)(0x80 | (cp & 0x3f));
                 }
                 else
                 {
                     bytes[offset+out++] = (byte)(0xe0 | ((c >> 12) & 0x0f));
                     bytes[offset+out++] = (byte)(0x80 | ((c >> 6) & 0x3f));
                     bytes[offset+out++] = (byte)(0x80 | ((c >> 0) & 0x3f));
                 }
              }
              else
              {
                 bytes[offset+out++] = (byte)(0xc0 | ((c >> 6) & 0x1f));
                 bytes[offset+out++] = (byte)(0x80 | ((c >> 0) & 0x3f));
              }
           }
        }
        
        return out;
    }
    
    /**
     * Returns byteBuffer itself with the count in outputLength[0]; the next call on this codec
     * overwrites it, so callers copy the bytes they need.
     */
    public byte[] toBytes(String str, int[] outputLength)
        throws CodecException
    {
        int length = str.length();
        ensureCapacity(length);
        str.getChars(0, length, charBuffer, 0);

        int out = 0;
        int in = 0;
        char c;
        while(in < length)
        {
           c = charBuffer[in++];
           if((c >= 0) && (c <= 127))
           {
              byteBuffer[out++] = (byte)c;
           }
           else
           {
              if(c > 2047)
              {
                 if ((c & 0xFC00) == 0xD800 && in < length && (charBuffer[in] & 0xFC00) == 0xDC00)
                 {
                     /*
                     ** UTF-16 surrogate pair
                     */
                     char c2 = charBuffer[in++];
                     int cp = (c << 10) + c2 - 0x35FDC00;
                     byteBuffer[out++] = (byte)(0xF0 | (cp >>> 18));
                     byteBuffer[out++] = (byte)(0x80 | ((cp >>> 12) & 0x3f));
                     byteBuffer[out++] = (byte)(0x80 | ((cp >>> 6) & 0x3f));
                     byteBuffer[out++] = (byte)(0x80 | (cp & 0x3f));
                 }
                 else
                 {
                     byteBuffer[out++] = (byte)(0xe0 | ((c >> 12) & 0x0f));
                     byteBuffer[out++] = (byte)(0x80 | ((c >> 6) & 0x3f));
                     byteBuffer[out++] = (byte)(0x80 | ((c >> 0) & 0x3f));
                 }
              }
              else
              {
                 byteBuffer[out++] = (byte)(0xc0 | ((c >> 6) & 0x1f));
                 byteBuffer[out++] = (byte)(0x80 | ((c >> 0) & 0x3f));
              }
           }
        }
        outputLength[0] = out;
        return byteBuffer;
    }
    
    /**
     * Reads size chars from source and writes them through a platform UTF8 writer to sink; size
     * counts chars, not bytes.
     */
    public void transcode(java.io.Reader source,
                          long size,
                          java.io.OutputStream sink)
        throws CodecException
    {
        ensureCapacity(CharsetConverter.bufferSize);
        int remaining = CharsetConverter.bufferSize;
        try
        {
            OutputStreamWriter w = new OutputStreamWriter(sink, encoding);
            while(size > 0)
            {
                // Each read asks for min(size, bufferSize) chars; for example, if bufferSize were
                // 1000 and size 2500, full reads would request 1000, 1000, then 500.
                remaining = (size < remaining) ? (int)size : CharsetConverter.bufferSize;
                int count = source.read(charBuffer, 0, remaining);
                // End of input before size chars arrive is an error with code 1002.
                if(count == -1)
                    throw new CodecException(1002);
                w.write(charBuffer, 0, count);
                size -= count;
            }
            // flush pushes out the writer's pending bytes; neither the writer nor sink is closed,
            // so the caller keeps the stream.
            w.flush();
        }
        catch(IOException e)
        {
            throw CodecException.fromMessage(e.getMessage());
        }
    }
    
    /**
     * Returns the chars written from dstOffset; it also stops when chars has no room left, leaving
     * the rest of the input undecoded.
     */
    private final int decodeChunk(byte[] buf, int offset, int length, char[] chars, int dstOffset)
        throws CodecException
    {
        int in = 0;
        int out = 0;
        while((in < length) && (out < chars.length - dstOffset))
        {
            int tmp = 0xFF & buf[in + offset];

            // The lead byte's high nibble picks the length: 0-7 one byte, C-D two, E three, F
            // four. 8-B are continuation bytes and are rejected.
            switch(tmp >> 4 & 0xF)
            {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
              in++;
              chars[dstOffset+out++] = (char)tmp;
              break;
              
            case 12:
            case 13:
            {
              in += 2;
              // in is advanced before the check, so in > length means the sequence runs past the
              // input.
              if(in > length)
              {
                  throw CodecException.fromMessage("invalid UTF8 data");
              }
              byte tmp2 = buf[offset + in - 1];
              if((tmp2 & 0xC0) != 0x80)
              {
                  throw CodecException.fromMessage("invalid UTF8 data");
              }

              // 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
              chars[dstOffset+out++] = (char)(((tmp & 0x1F) << 6) | (tmp2 & 0x3F));
              break;
            }

            case 14:
            {
              in += 3;
              if(in > length)
              {
                  throw CodecException.fromMessage("invalid UTF8 data");
              }
              byte tmp2 = buf[offset + in - 2];
              byte tmp3 = buf[offset + in - 1];
              if( ((tmp2 & 0xC0) != 0x80) || ((tmp3 & 0xC0) != 0x80) )
              {
                  throw CodecException.fromMessage("invalid UTF8 data");
              }

              // 0xE2 0x82 0xAC gives 0x2000 | 0x80 | 0x2C = 0x20AC.
              chars[dstOffset+out++] = (char)(((tmp & 0xF) << 12) | 
                                       ((tmp2 & 0x3F) << 6) | tmp3 & 0x3F);
              break;
            }

            case 15:
            {
              in += 4;
              if(in > length)
              {
                  throw CodecException.fromMessage("invalid UTF8 data");
              }

              // Tests the space after the chars already written. When it returns early, the
              // remaining input is left undecoded.
              if (chars.length - dstOffset - out < 2)
              {
                  // Not enough space for surrogate sequence
                  return out;
              }

              byte tmp2 = buf[offset + in - 3];
              byte tmp3 = buf[offset + in - 2];
              byte tmp4 = buf[offset + in - 1];
              // Bit 3 set means a lead byte of F8 or above, which has no four-byte form; only F0
              // to F7 pass.
              if((tmp & 0x8) != 0) {
                  throw CodecException.fromMessage("invalid UTF8 data");
              }
                    
              if( ((tmp2 & 0xC0) != 0x80) || ((tmp3 & 0xC0) != 0x80) || ((tmp4 & 0xC0) != 0x80) )
              {
                  throw CodecException.fromMessage("invalid UTF8 data");
              }

              // F0 9F 98 80 gives cp 0x1F600. 0xD7C0 is 0xD800 minus 0x10000 >> 10, so the offset
              // needs no separate subtraction: 0xD7C0 + 0x7D = 0xD83D and 0xDC00 + 0x200 = 0xDE00.
              int cp = ((tmp & 0xF) << 18) | ((tmp2 & 0x3F) << 12) | ((tmp3 & 0x3F) << 6) | (tmp4 & 0x3F);
              /*
              ** make the surrogates pair
              */
              chars[dstOffset+out++] = (char) (0xD7C0 + (cp >> 10));
              chars[dstOffset+out++] = (char) (0xDC00 + (cp & 0x3FF));
              break;
            }

            case 8:
            case 9:
            case 10:
            case 11:
            default:
                throw CodecException.fromMessage("invalid UTF8 data");
            }
        }
        return out;
    }
    
    /**
     * Each byte yields at most one char and four bytes yield two, so length chars of charBuffer
     * are enough.
     */
    public String decode(byte[] buf, int offset, int length)
        throws CodecException
    {
        // quick bypass
        if (length == 0)
            return emptyString;

        ensureCapacity(length);
        int size = decodeChunk(buf, offset, length, charBuffer, 0);
        return new String(charBuffer, 0, size);
    }
    
    /**
     * Decodes straight into the caller's array; output stops at chars.length, not at a count the
     * caller gives.
     */
    public int decodeInto(byte[] buf, int offset, int length, char[] chars, int dstOffset)
        throws CodecException
    {
        // quick bypass
        if (length == 0)
            return 0;
        
        return decodeChunk(buf, offset, length, chars, dstOffset);
    }

    /**
     * Returns a platform reader for UTF8, so stream decoding does not go through decodeChunk and
     * its checks.
     */
    public java.io.Reader openReader(java.io.InputStream source)
        throws CodecException
    {
        try
        {
            return new InputStreamReader(source, encoding);
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            throw new CodecException(1007, encoding);
        }
    }        
    
    private int[] outLength;
    
    private int state = 0;
}
