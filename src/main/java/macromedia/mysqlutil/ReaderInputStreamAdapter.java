package macromedia.mysqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * A byte stream over a reader, one byte a char (the reverse of ByteStreamReader); chars above
 * U+00FF become '?'.
 */
public class ReaderInputStreamAdapter extends InputStream {

    private static String footprint = "$Revision: #1 $";

    private Reader reader;

    public ReaderInputStreamAdapter(Reader reader) {
        this.reader = reader;
    }

    public int read() throws IOException {
        int c = reader.read();
        if (c == -1)
            return -1;
        // Chars 0 to 255 pass as their own value, so the result always fits a byte: U+00E9 gives
        // 0xE9, U+20AC gives '?'.
        return c > 0xFF ? '?' : c;
    }

    public void close() throws IOException {
        reader.close();
    }
}
