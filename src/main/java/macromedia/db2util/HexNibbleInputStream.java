package macromedia.db2util;

import java.io.IOException;
import java.io.InputStream;

/**
 * HexNibbleInputStream provides a stream capable of reading half-byte nibbles as hexidecimal from a binary file, returning integer bytes.
 *
 *
 */
public class HexNibbleInputStream extends InputStream {

    private static String footprint = "$Revision: #1 $";

    InputStream source;
    private int current;
    /**
     * 0 means the next call reads a fresh byte and returns its high nibble. 1 means it returns the
     * low nibble of the same byte.
     */
    private int nibbleToggle;
    private final String hexDigits = "0123456789ABCDEF";

    public HexNibbleInputStream(InputStream s) {
        source = s;
        current = 0;
        nibbleToggle = 0;
    }

    /** Get the next hex digit character from the input stream.
     *
     * @return hex character
     * @throws IOException File read errors
     */
    public int read() throws IOException {
        int result = -1;
        // After end of stream, current stays -1 and the source is not read again.
        if (( nibbleToggle == 0 ) && (current != -1)) {
            //get next byte;
            current = source.read();
        }

        if (current != -1) {  // not EOF
            int asciiHex;
            if (nibbleToggle == 0) {
                asciiHex = current >> 4;
                nibbleToggle = 1;
            }
            else {
                asciiHex = current & 0x0F;
                nibbleToggle = 0;
            }
            // Returns the character code of the uppercase digit. For example byte 0xA7 yields 'A'
            // then '7' over two calls.
            result = hexDigits.charAt(asciiHex);
        }
        return result;
    }
}
