/*
 * Converts between chars and bytes through a java.nio Charset looked up by name. The constructor
 * builds one encoder and one decoder, both set to replace bad input. Every toBytes, encodeInto,
 * decode and decodeInto call resets and reuses those two objects, so these calls share state.
 * Encoding yields a new ByteBuffer whose bytes are then copied out to the caller. Each reader from
 * openReader gets its own decoder.
 */
package macromedia.oracleutil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

/**
 * Converter that uses the VM's own charset for the named encoding. Characters the charset cannot
 * map are replaced, as the VM's String conversions do.
 */
public class EncodingCodec extends CharsetConverter
{
    private static String footprint = "$Revision: #1 $";

    public EncodingCodec(String enc)
        throws CodecException
    {
        try
        {
            // Charset.forName throws for an illegal, unsupported or null name; any such failure
            // becomes code 1007 carrying the name.
            charset = Charset.forName(enc);
        }
        catch (Exception e)
        {
            throw new CodecException(1007, enc);
        }
        // REPLACE instead of REPORT means malformed or unmappable input is substituted rather than
        // failing the conversion.
        encoder = charset.newEncoder()
            .onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE);
        decoder = charset.newDecoder()
            .onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE);
        // The encoder's float estimate is rounded up, so 1.1 gives 2; it is stored before
        // initBuffers() is called.
        maxBytesPerChar = (int) Math.ceil(encoder.maxBytesPerChar());
        initBuffers();
    }

    public int maxBytesPerChar()
    {
        return maxBytesPerChar;
    }

    public int minBytesPerChar()
    {
        // Derived from the decoder's largest chars-per-byte value: 1.0 gives 1, 0.5 gives 2.
        return (int) Math.ceil(1.0f / decoder.maxCharsPerByte());
    }

    private ByteBuffer encode(CharBuffer in)
        throws CodecException
    {
        try
        {
            // reset() clears state left by the previous call; this encode form flushes and returns
            // a new buffer ready for reading.
            return encoder.reset().encode(in);
        }
        catch (java.nio.charset.CharacterCodingException e)
        {
            throw CodecException.fromMessage(e.getMessage());
        }
    }

    public byte[] toBytes(char[] input, int offset, int length)
        throws CodecException
    {
        ByteBuffer out = encode(CharBuffer.wrap(input, offset, length));
        // remaining() is the encoded byte count, because the returned buffer is already positioned
        // for reading.
        byte[] result = new byte[out.remaining()];
        out.get(result);
        return result;
    }

    public byte[] toBytes(String input)
        throws CodecException
    {
        return toBytes(input.toCharArray(), 0, input.length());
    }

    public byte[] toBytes(String input, int[] outLength)
        throws CodecException
    {
        byte[] result = toBytes(input);
        // The length goes back through a one-element array that the caller must supply.
        outLength[0] = result.length;
        return result;
    }

    public int encodeInto(char[] input, int inputOffset, int length,
                          byte[] outputBuffer, int outputOffset)
        throws CodecException
    {
        ByteBuffer out = encode(CharBuffer.wrap(input, inputOffset, length));
        int count = out.remaining();
        // The caller's buffer needs count bytes free from outputOffset, or get throws
        // IndexOutOfBoundsException.
        out.get(outputBuffer, outputOffset, count);
        return count;
    }

    public int encodeInto(String input, byte[] outputBuffer, int outputOffset)
        throws CodecException
    {
        return encodeInto(input.toCharArray(), 0, input.length(), outputBuffer, outputOffset);
    }

    private CharBuffer decodeBuffer(byte[] input, int offset, int length)
        throws CodecException
    {
        try
        {
            return decoder.reset().decode(ByteBuffer.wrap(input, offset, length));
        }
        catch (java.nio.charset.CharacterCodingException e)
        {
            throw CodecException.fromMessage(e.getMessage());
        }
    }

    public int decodeInto(byte[] input, int offset, int length,
                          char[] output, int charPos)
        throws CodecException
    {
        CharBuffer out = decodeBuffer(input, offset, length);
        int count = out.remaining();
        // As with encodeInto, output must have count free chars from charPos.
        out.get(output, charPos, count);
        return count;
    }

    public String decode(byte[] input, int offset, int length)
        throws CodecException
    {
        return decodeBuffer(input, offset, length).toString();
    }

    public Reader openReader(InputStream in)
        throws CodecException
    {
        // A fresh decoder with the same replacement actions, so the reader's decoding state stays
        // apart from the shared decoder.
        return new InputStreamReader(in, charset.newDecoder()
            .onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE));
    }

    private Charset charset;
    private CharsetEncoder encoder;
    private CharsetDecoder decoder;
    private int maxBytesPerChar;
}
