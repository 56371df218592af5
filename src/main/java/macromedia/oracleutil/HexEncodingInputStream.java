package macromedia.oracleutil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a binary stream as its hexadecimal text: two upper-case ASCII digits per byte.
 */
public class HexEncodingInputStream extends InputStream
{
    private static String footprint = "$Revision: #1 $";

    private static final byte[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E', 'F'};

    private InputStream source;

    /** The low digit of the last byte read, or -1 when none is pending. */
    private int pending = -1;

    public HexEncodingInputStream(InputStream source)
    {
        this.source = source;
    }

    public int read() throws IOException
    {
        // A pending low digit is returned before the source is read again. End of source is
        // reported only when nothing is pending.
        if (pending != -1)
        {
            int digit = pending;
            pending = -1;
            return digit;
        }
        int b = source.read();
        if (b == -1)
            return -1;
        // Each source byte gives two reads: 0x4F returns '4' now and 'F' on the next call.
        pending = DIGITS[b & 0xF];
        return DIGITS[(b >> 4) & 0xF];
    }

    public void close() throws IOException
    {
        source.close();
    }
}
