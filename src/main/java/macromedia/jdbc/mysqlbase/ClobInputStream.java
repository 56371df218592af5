package macromedia.jdbc.mysqlbase;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * The characters of a native clob as an ASCII stream: one byte a char, chars outside ASCII
 * become '?'.
 */
public class ClobInputStream extends InputStream
{
    /**
     * The revision tag is stored only as a string and is not read by anything in this class.
     */
    private static String footprint = "$Revision: #1 $";

    private ClobReader reader;
    private char[] one = new char[1];

    /** If true, the native clob is freed when this stream closes. */
    public boolean freeOnClose;

    public ClobInputStream(NativeClobWrapper owner, AbstractClob nativeClob, ErrorFactory exceptions) throws SQLException
    {
        reader = new ClobReader(owner, nativeClob, exceptions);
    }

    /**
     * Reads one char and returns it as a byte value: 0 to 127 as it is, anything from 0x80 up as
     * '?' (63).
     */
    public int read() throws IOException
    {
        int n = reader.read(one, 0, 1);
        // Zero or -1 from the reader both mean the end of the clob here.
        if (n <= 0)
            return -1;
        return one[0] < 0x80 ? one[0] : '?';
    }

    public int read(byte[] buffer, int offset, int count) throws IOException
    {
        // A zero count returns 0 at once and does not report the end of the stream.
        if (count == 0)
            return 0;
        char[] chars = new char[count];
        // When the reader is at the end, n is -1: the loop does nothing and -1 is returned as it
        // is.
        int n = reader.read(chars, 0, count);
        for (int i = 0; i < n; i++)
            buffer[offset + i] = (byte) (chars[i] < 0x80 ? chars[i] : '?');
        return n;
    }

    public void close() throws IOException
    {
        // The flag is copied only now, so setting freeOnClose at any time before close takes
        // effect.
        reader.freeOnClose = freeOnClose;
        reader.close();
    }
}
