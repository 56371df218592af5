/*
 * Implements the CharsetCodec operations with the platform String conversions for a named charset,
 * so each call builds new arrays or strings and no buffers are shared between calls. The name is
 * checked once in the constructor; later calls pass it again to getBytes, new String or
 * InputStreamReader.
 */
package macromedia.mysqlutil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class VmCodec extends CharsetCodec {

    private static String footprint = "$Revision: #1 $";
    private String charsetName;

    public VmCodec(String charsetName) throws ErrorCodeException {
        try {
            // Fails early if the charset is not supported.
            " ".getBytes(charsetName);
            this.charsetName = charsetName;
        } catch (UnsupportedEncodingException e) {
            throw new ErrorCodeException(1007, charsetName);
        }
        ensureDefaultCapacity();
    }

    public int maxBytesPerChar() {
        return 0;
    }

    public int minBytesPerChar() {
        return 1;
    }

    public byte[] encodeString(String input) throws ErrorCodeException {
        try {
            return input.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            throw ErrorCodeException.fromMessage(e.getMessage());
        }
    }

    public byte[] encodeChars(char[] data, int offset, int length) throws ErrorCodeException {
        try {
            // The range is turned into a String first because getBytes works on strings.
            String input = new String(data, offset, length);
            return input.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            throw ErrorCodeException.fromMessage(e.getMessage());
        }
    }

    public byte[] encodeStringWithLength(String input, int[] bytesEncoded) throws ErrorCodeException {
        byte[] encoded = encodeString(input);
        // The array is sized exactly, so the reported count is its length.
        bytesEncoded[0] = encoded.length;
        return encoded;
    }

    public String decodeBytes(byte[] bytes, int index, int length) throws ErrorCodeException {
        if (length == 0) {
            // Empty input returns the shared EMPTY_STRING without decoding.
            return EMPTY_STRING;
        }
        try {
            return new String(bytes, index, length, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw ErrorCodeException.fromMessage(e.getMessage());
        }
    }

    public Reader openReader(InputStream source) throws ErrorCodeException {
        try {
            return new InputStreamReader(source, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new ErrorCodeException(1007, charsetName);
        }
    }
}
