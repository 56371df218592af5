/*
 * Stand-in for the JDK's removed sun.io.CharToByteConverter, on java.nio.charset.CharsetEncoder, with
 * only the members this project's codecs call. convert takes end indexes and returns the bytes written;
 * characters that end a call unfinished (a lone high surrogate) are kept for the next call or flush.
 */
package sun.io;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

public class CharToByteConverter {

    private final CharsetEncoder encoder;
    private CharBuffer pending = CharBuffer.allocate(0);
    private int byteOff;

    private CharToByteConverter(Charset charset) {
        encoder = charset.newEncoder();
        // Errors are reported by default in this stub, unlike the JDK class, which started in
        // substitution mode.
        setSubstitutionMode(false);
    }

    public static CharToByteConverter getConverter(String encoding) throws UnsupportedEncodingException {
        return new CharToByteConverter(Converters.charset(encoding));
    }

    public int getMaxBytesPerChar() {
        return (int) Math.ceil(encoder.maxBytesPerChar());
    }

    public void setSubstitutionMode(boolean doSub) {
        CodingErrorAction action = doSub ? CodingErrorAction.REPLACE : CodingErrorAction.REPORT;
        encoder.onMalformedInput(action).onUnmappableCharacter(action);
    }

    public void reset() {
        encoder.reset();
        pending = CharBuffer.allocate(0);
        byteOff = 0;
    }

    /** The index in the output array just past the last byte the last convert or flush wrote. */
    public int nextByteIndex() {
        return byteOff;
    }

    public int convert(char[] input, int inStart, int inEnd, byte[] output, int outStart, int outEnd)
        throws MalformedInputException, UnknownCharacterException, ConversionBufferFullException {
        CharBuffer in = CharBuffer.allocate(pending.remaining() + inEnd - inStart);
        in.put(pending).put(input, inStart, inEnd - inStart).flip();
        ByteBuffer out = ByteBuffer.wrap(output, outStart, outEnd - outStart);
        try {
            Converters.check(encoder.encode(in, out, false));
        } finally {
            byteOff = out.position();
            pending = in.slice();
        }
        return byteOff - outStart;
    }

    public int flush(byte[] output, int outStart, int outEnd)
        throws MalformedInputException, ConversionBufferFullException {
        ByteBuffer out = ByteBuffer.wrap(output, outStart, outEnd - outStart);
        try {
            Converters.check(encoder.encode(pending, out, true));
            Converters.check(encoder.flush(out));
        } catch (UnknownCharacterException e) {
            throw new MalformedInputException(e.getMessage());
        } finally {
            byteOff = out.position();
        }
        encoder.reset();
        pending = CharBuffer.allocate(0);
        return byteOff - outStart;
    }

    /** Encodes the whole array, unmappable characters replaced, into an array of the exact length. */
    public byte[] convertAll(char[] input) throws MalformedInputException {
        reset();
        setSubstitutionMode(true);
        byte[] out = new byte[input.length * getMaxBytesPerChar() + getMaxBytesPerChar()];
        try {
            int len = convert(input, 0, input.length, out, 0, out.length);
            len += flush(out, nextByteIndex(), out.length);
            byte[] result = new byte[len];
            System.arraycopy(out, 0, result, 0, len);
            return result;
        } catch (UnknownCharacterException | ConversionBufferFullException e) {
            throw new MalformedInputException(e.getMessage());
        }
    }
}
