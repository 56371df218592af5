package macromedia.jdbc.db2base;

import java.io.IOException;
import java.io.InputStream;

/**
 * The ASCII stream of a CLOB: each character as one byte (its low byte). When releaseOnClose is
 * set, closing the stream also releases the Clob it was opened on.
 */
public class ClobInputStream extends InputStream
{
    private static String footprint = "$Revision: #1 $";

    private ClobReader reader;
    private char[] chars = new char[1024];

    /** Release the owning Clob on close. */
    public boolean releaseOnClose;

    public ClobInputStream(ClobAdapter owner, ClobSource source, ErrorFactory errorFactory)
    {
        reader = new ClobReader(owner, source, errorFactory);
    }

    public int read() throws IOException
    {
        int c = reader.read();
        // Only the low byte of each char is kept. U+0141 reads as 0x41, and chars above 0xFF lose
        // their high byte.
        return (c == -1) ? -1 : (c & 0xFF);
    }

    public int read(byte[] buffer, int offset, int length) throws IOException
    {
        if (length == 0)
            return 0;
        // The char buffer grows to the largest request seen and is reused by later reads.
        if (chars.length < length)
            chars = new char[length];
        int n = reader.read(chars, 0, length);
        // The loop does not run when n is -1, so end of value passes straight through.
        for (int i = 0; i < n; i++)
            buffer[offset + i] = (byte) chars[i];
        return n;
    }

    public void close() throws IOException
    {
        // The flag is copied only at close, so it may be set at any time before closing.
        reader.releaseOnClose = releaseOnClose;
        reader.close();
    }
}
