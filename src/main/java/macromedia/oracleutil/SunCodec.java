/*
 * Adapts a pair of JDK sun.io converters, one for each direction and both looked up by one
 * encoding name, to the CharsetConverter operations. The constructor resolves both converters and
 * records their size limits. The bounded encode and decode calls use those limits to cap their
 * output. Each bounded call resets the shared converter, turns on substitution mode, converts,
 * then flushes into the space left, so calls on one instance must not overlap. Every sun.io
 * failure is rethrown as a CodecException with the same message.
 */
package macromedia.oracleutil;

import sun.io.ByteToCharConverter;
import sun.io.CharToByteConverter;

public class SunCodec extends CharsetConverter
{
    private static String footprint = "$Revision: #1 $";
    
    /**
     * Both converters are looked up before any size is read, so an unknown name fails with only
     * encoding set; initBuffers runs last, after maxBytesPerChar and maxCharsPerByte hold the
     * converters' limits.
     */
    public SunCodec(String enc) 
        throws CodecException
    {
        try
        {
            encoding = enc;
            encoder = CharToByteConverter.getConverter(enc);
            decoder = ByteToCharConverter.getConverter(enc);
            maxBytesPerChar = encoder.getMaxBytesPerChar();
            maxCharsPerByte = decoder.getMaxCharsPerByte();
            initBuffers();
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            throw new CodecException(1007, enc);
        }
    }
    
    public int maxBytesPerChar()
    {
        return maxBytesPerChar;
    }
    public int minBytesPerChar()
    {
        return maxCharsPerByte;
    }
    
    /**
     * Converts the whole string in one convertAll call on a private char copy and returns the
     * converter's result array. Unlike the bounded encoders, it neither resets the converter nor
     * changes its substitution mode, and only MalformedInputException is translated.
     */
    public byte[] toBytes(String str)
        throws CodecException
    {
        int length = str.length();
        char[] source = new char[length];
        str.getChars(0, length, source, 0);
        try
        {
            return encoder.convertAll(source);
        }
        catch (sun.io.MalformedInputException e)
        {
            throw CodecException.fromMessage(e.getMessage());
        }
    }
    
    public int encodeInto(char[] chars, int offset, int length, byte[] bytes, int bufferOffset)
        throws CodecException
    {
        // The output limit is bytes.length-style absolute end passed to convert. It is computed as
        // bufferOffset plus length * maxBytesPerChar, so the room past bufferOffset covers the
        // worst case, but never past the end of bytes.
        int maxOut = Math.min(bytes.length, bufferOffset + length * maxBytesPerChar);
        try
        {
            // reset drops any state an earlier call left in the shared encoder before this
            // conversion starts.
            encoder.reset();
            encoder.setSubstitutionMode(true); // unmapped chars will be turned into substMode byte(s)
            int done = encoder.convert(chars, offset, length, bytes, bufferOffset, maxOut);
            // flush starts at nextByteIndex, the absolute index just past convert's last byte, and
            // shares the same maxOut. Example: length 3, maxBytesPerChar 2, bufferOffset 10 and
            // bytes.length 14 give maxOut = min(14, 16) = 14, which leaves room for 4 bytes.
            done += encoder.flush(bytes, encoder.nextByteIndex(), maxOut);
            return done;
        }
        catch (sun.io.ConversionBufferFullException e)
        {
            throw CodecException.fromMessage(e.getMessage());
        }
        catch (sun.io.UnknownCharacterException e)
        {
            throw CodecException.fromMessage(e.getMessage());
        }
        catch (sun.io.MalformedInputException e)
        {
            throw CodecException.fromMessage(e.getMessage());
        }
    }

    /**
     * When the range is the whole array, src goes to convertAll uncopied; otherwise the length
     * chars from offset are copied into a new array first, since convertAll takes no range.
     */
    public byte[] toBytes(char[] src, int offset, int length)
        throws CodecException
    {
        char[] source;
        if (offset == 0 && length == src.length)
        {
            source = src;
        }
        else
        {
            source = new char[length];
            for (int i = 0; i < length; i++)
            {
                source[i] = src[offset + i];
            }
        }
        try
        {
            return encoder.convertAll(source);
        }
        catch (sun.io.MalformedInputException e)
        {
            throw CodecException.fromMessage(e.getMessage());
        }
    }
    
    public int encodeInto(String str, byte[] bytes, int offset)
            throws CodecException
    {
        int length = str.length();
        // The string is copied into the inherited charBuffer, requested via
        // ensureCharBuffer(length), because convert reads only from a char array.
        ensureCharBuffer(length);
        int maxOut = Math.min(bytes.length, offset + length * maxBytesPerChar);
        try
        {
            encoder.reset();
            encoder.setSubstitutionMode(true); // unmapped chars will be turned into substMode byte(s)
            str.getChars(0, length, charBuffer, 0);
            int done = encoder.convert(charBuffer, 0, length, bytes, offset, maxOut);
            done += encoder.flush(bytes, encoder.nextByteIndex(), maxOut);
            return done;
        }
        catch (sun.io.ConversionBufferFullException e)
        {
            throw CodecException.fromMessage(e.getMessage());
        }
        catch (sun.io.UnknownCharacterException e)
        {
            throw CodecException.fromMessage(e.getMessage());
        }
        catch (sun.io.MalformedInputException e)
        {
            throw CodecException.fromMessage(e.getMessage());
        }
    }
    
    /**
     * Encodes into the inherited byteBuffer and returns that array itself, with the byte count in
     * bytesInOutput[0]. The caller should read only that many bytes, and the next call on this
     * codec overwrites them.
     */
    public byte[] toBytes(String str, int[] bytesInOutput)
        throws CodecException
    {
        int length = str.length();
        // Unlike encodeInto, maxOut is not clamped to the array length, so this relies on
        // byteBuffer holding length * maxBytesPerChar bytes after ensureCapacity(length).
        int maxOut = length * maxBytesPerChar;
        ensureCapacity(length);
        try
        {
            encoder.reset();
            encoder.setSubstitutionMode(true); // unmapped chars will be turned into substMode byte(s)
            str.getChars(0, length, charBuffer, 0);
            int done = encoder.convert(charBuffer, 0, length, byteBuffer, 0, maxOut);
            done += encoder.flush(byteBuffer, encoder.nextByteIndex(), maxOut);
            bytesInOutput[0] = done;
            return byteBuffer;
        }
        catch (sun.io.ConversionBufferFullException e)
        {
            throw CodecException.fromMessage(e.getMessage());
        }
        catch (sun.io.UnknownCharacterException e)
        {
            throw CodecException.fromMessage(e.getMessage());
        }
        catch (sun.io.MalformedInputException e)
        {
            throw CodecException.fromMessage(e.getMessage());
        }
    }   
    
    public String decode(byte[] buf, int offset, int length)
        throws CodecException
    {
        // quick bypass
        if (length == 0)
            return emptyString;
        
        // Every byte can yield up to maxCharsPerByte chars, so 5 bytes with a limit of 1 reserve 5
        // chars of charBuffer.
        int maxOut = length * maxCharsPerByte;
        ensureCapacity(maxOut);
        try
        {
            decoder.reset();
            decoder.setSubstitutionMode(true);
            // The third argument is the end index offset + length, not a count. Output starts at
            // 0, so cnt is also the index where flush writes.
            int cnt = decoder.convert(buf, offset, offset + length, charBuffer, 0, maxOut);
            cnt += decoder.flush(charBuffer, cnt, maxOut);
            return new String(charBuffer, 0, cnt);
        }
        catch (sun.io.ConversionBufferFullException e)
        {
            throw CodecException.fromMessage(e.getMessage());
        }
        catch (sun.io.UnknownCharacterException e)
        {
            throw CodecException.fromMessage(e.getMessage());
        }
        catch (sun.io.MalformedInputException e)
        {
            throw CodecException.fromMessage(e.getMessage());
        }
    }
    
    /**
     * The output limit is chars.length, so the decoder may fill the array to its end; the
     * requested length bounds only the input.
     */
    public int decodeInto(byte[] buf, int offset, int length, char[] chars, int bufferOffset)
        throws CodecException
    {
        /*
        ** Return the number of characters written into chars
        */
        // quick bypass
        if (length == 0)
            return 0;
        
        try
        {
            decoder.reset();
            decoder.setSubstitutionMode(true);
            int cnt = decoder.convert(buf, offset, offset + length, chars, bufferOffset, chars.length);
            // convert returns a count, so flush starts at bufferOffset + cnt, the absolute index
            // after the decoded chars.
            cnt += decoder.flush(chars, bufferOffset + cnt, chars.length);
            return cnt;
        }
        catch (sun.io.ConversionBufferFullException e)
        {
            throw CodecException.fromMessage(e.getMessage());
        }
        catch (sun.io.UnknownCharacterException e)
        {
            throw CodecException.fromMessage(e.getMessage());
        }
        catch (sun.io.MalformedInputException e)
        {
            throw CodecException.fromMessage(e.getMessage());
        }
    }
    
    /**
     * Returns a platform InputStreamReader for the stored encoding name; neither sun.io converter
     * is used, so reader decoding shares no state with this codec.
     */
    public java.io.Reader openReader(java.io.InputStream source)
        throws CodecException
    {
        try
        {
            return new java.io.InputStreamReader(source, encoding);
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            throw new CodecException(1007, encoding);
        }
    }        
    
    private String encoding;
    private CharToByteConverter encoder;
    private ByteToCharConverter decoder;
    /**
     * Worst-case bytes per char reported by the encoder; it sets the output limit of the bounded
     * encode calls.
     */
    private int maxBytesPerChar;
    private int maxCharsPerByte;
}
