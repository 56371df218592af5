package macromedia.jdbc.oraclebase;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * Reads the bytes of a blob from its source, from the first byte on. A read-only stream takes
 * the blob's length once; otherwise the length is asked again when the end seems reached, so
 * bytes written to the blob meanwhile are read too.
 */
public class BlobInputStream extends InputStream
{
    private static String footprint = "$Revision: #1 $";

    /** Whether the blob cannot change while it is read. */
    public boolean readOnly;

    private final BlobSource source;
    /** Next byte to read (from 1, as the blob source counts). */
    private long position = 1;
    /**
     * -1 until the length is first asked of the source.
     */
    private long length = -1;

    /** A stream over <i>source</i>, the blob <i>blob</i> reads from. */
    public BlobInputStream(NativeBlobWrapper blob, BlobSource source, ErrorFactory exceptions)
    {
        this.source = source;
    }

    private long remaining() throws SQLException
    {
        // The length is asked on the first call. For a blob that can change, it is asked again
        // once the position passes the known end, so bytes added meanwhile are read.
        if (length < 0 || (!readOnly && position > length))
            length = source.length();
        // Positions count from 1: with length 10 and position 4, 7 bytes are left; at position 11,
        // none.
        return length - position + 1;
    }

    public int read() throws IOException
    {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        // Masking with 0xff gives 0 to 255, so a byte of value 0xFF is not mistaken for the end
        // (-1).
        return n <= 0 ? -1 : one[0] & 0xff;
    }

    public int read(byte[] buffer, int offset, int count) throws IOException
    {
        if (count == 0)
            return 0;
        try {
            long left = remaining();
            if (left <= 0)
                return -1;
            // The min with count keeps the value within int range, whatever the blob's length.
            int n = source.readAt(buffer, offset, position, (int) Math.min(count, left));
            if (n <= 0)
                return -1;
            position += n;
            return n;
        } catch (SQLException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public long skip(long n) throws IOException
    {
        try {
            // A negative n skips nothing, and no skip goes past the known end.
            long s = Math.max(0, Math.min(n, remaining()));
            position += s;
            return s;
        } catch (SQLException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public int available() throws IOException
    {
        try {
            // Clamped to the int range; a blob longer than Integer.MAX_VALUE reports that maximum.
            return (int) Math.max(0, Math.min(Integer.MAX_VALUE, remaining()));
        } catch (SQLException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
