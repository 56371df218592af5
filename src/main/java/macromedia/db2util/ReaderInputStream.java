package macromedia.db2util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Reads a character stream as an ASCII stream, one byte per char (the char's low byte).
 */
public class ReaderInputStream extends InputStream
{
    private static String footprint = "$Revision: #1 $";

    private Reader source;

    public ReaderInputStream(Reader source)
    {
        this.source = source;
    }

    public int read() throws IOException
    {
        int c = source.read();
        // Chars above 0xFF keep only their low byte: U+0141 reads as 0x41.
        return (c == -1) ? -1 : (c & 0xFF);
    }

    public void close() throws IOException
    {
        source.close();
    }
}
