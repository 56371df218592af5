package macromedia.mysqlutil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Conversions between binary values, text and streams.
 */
public class StreamHelper {

    private static String footprint = "$Revision: #1 $";

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** The first len bytes as hexadecimal text, two digits a byte: {0x1F, 0xA0} gives "1FA0". */
    public static String toHexString(byte[] bytes, int len) {
        // len must not exceed bytes.length; len 0 gives an empty string.
        char[] chars = new char[len * 2];
        for (int i = 0; i < len; i++) {
            // Mask after the shift because bytes are signed: (byte) 0xA0 >> 4 is -6 without &
            // 0x0F.
            chars[2 * i] = HEX[(bytes[i] >> 4) & 0x0F];
            chars[2 * i + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    /** The text form of binary data (hexadecimal). */
    public static String bytesToString(byte[] bytes, int len) {
        return toHexString(bytes, len);
    }

    public static String binaryToString(byte[] bytes, int len) {
        return toHexString(bytes, len);
    }

    /** Two bytes a char, high byte first. */
    public static byte[] charsToBytes(char[] chars, int offset, int length) {
        // The result is twice as long as the range, and offset + length must lie within chars.
        byte[] bytes = new byte[length * 2];
        for (int i = 0; i < length; i++) {
            char c = chars[offset + i];
            // The unsigned shift takes the high byte: 'A' (0x0041) gives 0x00, then 0x41.
            bytes[2 * i] = (byte) (c >>> 8);
            bytes[2 * i + 1] = (byte) c;
        }
        return bytes;
    }

    /** The text as an ASCII stream (chars outside ASCII become '?'). */
    public static InputStream toInputStream(String text) {
        return new ByteArrayInputStream(text.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    }

    public static InputStream toStream(String text) {
        return toInputStream(text);
    }
}
