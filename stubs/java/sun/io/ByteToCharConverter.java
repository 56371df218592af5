/*
 * Stand-in for the JDK's removed sun.io.ByteToCharConverter, on java.nio.charset.CharsetDecoder, with
 * only the members this project's codecs call. convert takes end indexes and returns the chars written;
 * bytes that end a call in an unfinished sequence are kept for the next call or flush.
 */
package sun.io;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class ByteToCharConverter {

    private final CharsetDecoder decoder;
    private ByteBuffer pending = ByteBuffer.allocate(0);

    private ByteToCharConverter(Charset charset) {
        decoder = charset.newDecoder();
        setSubstitutionMode(false);
    }

    public static ByteToCharConverter getConverter(String encoding) throws UnsupportedEncodingException {
        return new ByteToCharConverter(Converters.charset(encoding));
    }

    public int getMaxCharsPerByte() {
        return (int) Math.ceil(decoder.maxCharsPerByte());
    }

    public void setSubstitutionMode(boolean doSub) {
        CodingErrorAction action = doSub ? CodingErrorAction.REPLACE : CodingErrorAction.REPORT;
        decoder.onMalformedInput(action).onUnmappableCharacter(action);
    }

    public void reset() {
        decoder.reset();
        pending = ByteBuffer.allocate(0);
    }

    public int convert(byte[] input, int inStart, int inEnd, char[] output, int outStart, int outEnd)
        throws MalformedInputException, UnknownCharacterException, ConversionBufferFullException {
        ByteBuffer in = ByteBuffer.allocate(pending.remaining() + inEnd - inStart);
        in.put(pending).put(input, inStart, inEnd - inStart).flip();
        CharBuffer out = CharBuffer.wrap(output, outStart, outEnd - outStart);
        try {
            Converters.check(decoder.decode(in, out, false));
        } finally {
            // Bytes not yet consumed, including the rest of an input that filled the output, stay
            // here and go first into the next call, whereas the JDK class left them for the caller
            // to send again from nextByteIndex.
            pending = in.slice();
        }
        return out.position() - outStart;
    }

    public int flush(char[] output, int outStart, int outEnd)
        throws MalformedInputException, ConversionBufferFullException {
        CharBuffer out = CharBuffer.wrap(output, outStart, outEnd - outStart);
        try {
            Converters.check(decoder.decode(pending, out, true));
            Converters.check(decoder.flush(out));
        } catch (UnknownCharacterException e) {
            throw new MalformedInputException(e.getMessage());
        }
        reset();
        return out.position() - outStart;
    }
}
