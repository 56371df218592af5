/*
 * Implements the CharsetCodec operations for a named charset with a sun.io converter for each
 * direction, both created once in the constructor and reused by every call. Whole-array encoding
 * goes through convertAll, while encodeStringWithLength and decodeBytes reset a converter and
 * convert into the inherited charBuffer and byteBuffer, which each such call overwrites. An
 * unknown charset name fails construction with error 1007.
 */
package macromedia.mysqlutil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import sun.io.ByteToCharConverter;
import sun.io.CharToByteConverter;
import sun.io.ConversionBufferFullException;
import sun.io.MalformedInputException;
import sun.io.UnknownCharacterException;

public class SunIoCodec extends CharsetCodec {

    private static String footprint = "$Revision: #1 $";
    private String charsetName;
    private CharToByteConverter encoder;
    private ByteToCharConverter decoder;
    private int maxBytesPerChar;
    private int maxCharsPerByte;

    public SunIoCodec(String charsetName) throws ErrorCodeException {
        try {
            this.charsetName = charsetName;
            encoder = CharToByteConverter.getConverter(charsetName);
            decoder = ByteToCharConverter.getConverter(charsetName);
            // These maxima set the output limits that encodeStringWithLength and decodeBytes pass
            // to the converters.
            maxBytesPerChar = encoder.getMaxBytesPerChar();
            maxCharsPerByte = decoder.getMaxCharsPerByte();
            ensureDefaultCapacity();
        } catch (UnsupportedEncodingException e) {
            throw new ErrorCodeException(1007, charsetName);
        }
    }

    public int maxBytesPerChar() {
        return maxBytesPerChar;
    }

    public int minBytesPerChar() {
        return maxCharsPerByte;
    }

    public byte[] encodeString(String input) throws ErrorCodeException {
        int len = input.length();
        char[] chars = new char[len];
        input.getChars(0, len, chars, 0);
        try {
            return encoder.convertAll(chars);
        } catch (MalformedInputException e) {
            throw ErrorCodeException.fromMessage(e.getMessage());
        }
    }

    public byte[] encodeChars(char[] chars, int index, int nChars) throws ErrorCodeException {
        char[] subset;
        // The whole array is passed as is; any other range is first copied, because convertAll
        // converts the whole array it is given.
        if (index == 0 && nChars == chars.length) {
            subset = chars;
        } else {
            subset = new char[nChars];
            for (int i = 0; i < nChars; i++) {
                subset[i] = chars[index + i];
            }
        }
        try {
            return encoder.convertAll(subset);
        } catch (MalformedInputException e) {
            throw ErrorCodeException.fromMessage(e.getMessage());
        }
    }

    public byte[] encodeStringWithLength(String input, int[] bytesEncoded) throws ErrorCodeException {
        int charLen = input.length();
        // Upper bound on output bytes; e.g. 5 chars at up to 3 bytes each allow 15.
        int encodedLen = charLen * maxBytesPerChar;
        ensureCapacity(charLen);
        try {
            // Reset clears converter state left by an earlier call, and substitution mode is
            // switched on for this conversion.
            encoder.reset();
            encoder.setSubstitutionMode(true);
            input.getChars(0, charLen, charBuffer, 0);
            int len = encoder.convert(charBuffer, 0, charLen, byteBuffer, 0, encodedLen);
            // The flush output is written after the converted bytes, and its count is added to the
            // total.
            len += encoder.flush(byteBuffer, encoder.nextByteIndex(), encodedLen);
            // Only the first bytesEncoded[0] bytes of the returned buffer belong to this call; the
            // rest may hold data from earlier calls.
            bytesEncoded[0] = len;
            return byteBuffer;
        } catch (ConversionBufferFullException e) {
            throw ErrorCodeException.fromMessage(e.getMessage());
        } catch (UnknownCharacterException e) {
            throw ErrorCodeException.fromMessage(e.getMessage());
        } catch (MalformedInputException e) {
            throw ErrorCodeException.fromMessage(e.getMessage());
        }
    }

    public String decodeBytes(byte[] bytes, int index, int nBytes) throws ErrorCodeException {
        // Zero bytes returns at once, without touching the converter or the buffers.
        if (nBytes == 0) {
            return EMPTY_STRING;
        }
        // Output limit in chars; e.g. 4 bytes at 1 char per byte allow 4.
        int decodedLen = nBytes * maxCharsPerByte;
        ensureCapacity(decodedLen);
        try {
            decoder.reset();
            decoder.setSubstitutionMode(true);
            // The source range is given as start and end indexes, index and index + nBytes, not as
            // a length.
            int len = decoder.convert(bytes, index, index + nBytes, charBuffer, 0, decodedLen);
            len += decoder.flush(charBuffer, len, decodedLen);
            // The String is built from the shared char buffer, so the result stays valid after
            // later calls overwrite it.
            return new String(charBuffer, 0, len);
        } catch (ConversionBufferFullException e) {
            throw ErrorCodeException.fromMessage(e.getMessage());
        } catch (UnknownCharacterException e) {
            throw ErrorCodeException.fromMessage(e.getMessage());
        } catch (MalformedInputException e) {
            throw ErrorCodeException.fromMessage(e.getMessage());
        }
    }

    public Reader openReader(InputStream source) throws ErrorCodeException {
        try {
            // Stream decoding uses InputStreamReader rather than the stored decoder, so it shares
            // no converter state with this codec.
            return new InputStreamReader(source, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new ErrorCodeException(1007, charsetName);
        }
    }
}
