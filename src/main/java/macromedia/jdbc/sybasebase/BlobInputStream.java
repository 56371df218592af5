/*
 * Exposes a native blob as an InputStream, reading forward from its first byte up to the length
 * the blob reported when the stream was built. Each read asks the native blob for at most the
 * remaining bytes and advances the position by what it returned. SQLExceptions are rethrown as
 * IOException carrying only their message.
 */
package macromedia.jdbc.sybasebase;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import macromedia.sybaseutil.Preconditions;

/**
 * Reads the bytes of a native blob from its start. When readOnly is set, closing the stream
 * also syncs the native blob, as closeNativeOnClose does for ClobInputStream.
 */
public class BlobInputStream extends InputStream
{
    private static String footprint = "$Revision: #1 $";

    private BlobBase nativeBlob;
    private SybaseBlob owner;
    private long position;
    private long length;
    ErrorFactory exceptions;
    public boolean readOnly;

    public BlobInputStream(SybaseBlob owner, BlobBase nativeBlob, ErrorFactory exceptions) throws SQLException
    {
        Preconditions.check("Must supply a native blob", nativeBlob != null);
        Preconditions.check("Must supply an exception generator", exceptions != null);
        this.owner = owner;
        this.position = 0;
        this.nativeBlob = nativeBlob;
        this.exceptions = exceptions;
        // Read once, so the stream's end is fixed at construction.
        this.length = nativeBlob.length();
    }

    public int read() throws IOException
    {
        byte[] one = new byte[1];
        // Masking with 0xFF makes a byte 0xFF return 255 rather than -1, which would mean end of
        // stream.
        return (read(one, 0, 1) <= 0) ? -1 : (one[0] & 0xFF);
    }

    public int read(byte[] array, int offset, int count) throws IOException
    {
        if (this.position >= this.length)
            return -1;
        // Clamped to what is left: with length 10, position 8 and count 5, only 2 bytes are
        // requested.
        if (count > this.length - this.position)
            count = (int) (this.length - this.position);
        try
        {
            // position counts bytes read from 0, while readAt receives it plus one, so the first
            // read asks from position 1.
            int numberRead = nativeBlob.readAt(array, offset, this.position + 1, count);
            if (numberRead <= 0)
                return -1;
            this.position += numberRead;
            return numberRead;
        }
        catch (SQLException e)
        {
            throw new IOException(e.getMessage());
        }
    }

    public void close() throws IOException
    {
        try
        {
            // Only a stream with readOnly set syncs the blob; otherwise close does nothing.
            if (this.readOnly)
                nativeBlob.sync();
        }
        catch (SQLException e)
        {
            throw new IOException(e.getMessage());
        }
    }
}
