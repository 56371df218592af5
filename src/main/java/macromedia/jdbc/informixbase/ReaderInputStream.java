package macromedia.jdbc.informixbase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * The characters of a Reader as a byte stream, one byte per character (ISO 8859-1; other
 * characters become '?'), as getAsciiStream hands them out.
 */
public class ReaderInputStream extends InputStream {

    private static String footprint = "$Revision: #1 $";

    private Reader reader;
    private char[] one = new char[1];

    public ReaderInputStream(Reader reader) {
        this.reader = reader;
    }

    public int read() throws IOException {
        int n = reader.read(one, 0, 1);
        if (n <= 0)
            return -1;
        char c = one[0];
        // A char is unsigned, so the result is always 0..255; '?' keeps one byte per character.
        return c > 0xFF ? '?' : c;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0)
            return 0;
        // At most len characters are read, because each one becomes exactly one byte. A reader
        // returning 0 counts as end of stream.
        char[] chars = new char[len];
        int n = reader.read(chars, 0, len);
        if (n <= 0)
            return -1;
        for (int i = 0; i < n; i++) {
            char c = chars[i];
            b[off + i] = (c > 0xFF) ? (byte) '?' : (byte) c;
        }
        return n;
    }

    public void close() throws IOException {
        reader.close();
    }
}
