/*
 * Presents a ClobValue's characters as a byte InputStream, reading them through getChars and
 * converting them with StreamUtil.charsToBytes. position counts the characters consumed, starting
 * from 0, while getChars takes 1-based positions, so each read passes position + 1. The end of the
 * stream is the length measured when the stream was built.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import macromedia.sqlserverutil.Preconditions;
import macromedia.sqlserverutil.StreamUtil;

public class ClobInputStream
extends InputStream {
    private static String footprint = "$Revision: #1 $";
    private long position;
    private long length;
    private ClobValue nativeClob;
    private ClobImpl owner;
    ErrorFactory errors;
    public boolean closeOnClose;

    public ClobInputStream(ClobImpl clobImpl, ClobValue clobValue, ErrorFactory errorFactory) throws SQLException {
        Preconditions.check("Must supplay a BaseImplClob derivative", clobValue != null);
        Preconditions.check("Must supply an exception generator", errorFactory != null);
        this.owner = clobImpl;
        this.position = 0L;
        this.nativeClob = clobValue;
        this.errors = errorFactory;
        this.length = clobValue.length();
    }

    public int read() throws IOException {
        char[] chars = new char[1];
        if (this.position >= this.length) {
            return -1;
        }
        try {
            // A returned count of 0 is treated as end of data and leaves position unchanged.
            int result = this.nativeClob.getChars(chars, 0, this.position + 1L, 1) == 0 ? -1 : (int)chars[0];
            if (result != -1) {
                this.position += 1L;
            }
            return result;
        }
        catch (SQLException sqlException) {
            throw new IOException(sqlException.getMessage());
        }
    }

    public int read(byte[] buffer) throws IOException {
        return this.read(buffer, 0, buffer.length);
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (this.position >= this.length) {
            return -1;
        }
        // Requests are clamped to what is left. With length 10 and position 7, a request for 8
        // reads only 3 characters. If more than Integer.MAX_VALUE characters remain, the request
        // is not clamped.
        long remaining = this.length - this.position;
        if (remaining < Integer.MAX_VALUE) {
            int remainingInt = new Long(remaining).intValue();
            if (length > remainingInt) {
                length = remainingInt;
            }
        }
        try {
            long readPosition = this.position + 1L;
            char[] chars = new char[length];
            int count = this.nativeClob.getChars(chars, 0, readPosition, length);
            // Only the count actually returned is converted and added to position.
            StreamUtil.charsToBytes(chars, 0, buffer, offset, count);
            this.position += (long)count;
            // Nothing read before the computed end: the value ended early.
            if (count == 0 && length > 0) return -1;
            return count;
        }
        catch (SQLException sqlException) {
            throw new IOException(sqlException.getMessage());
        }
    }

    public void close() throws IOException {
        try {
            // Closing frees the native value only when closeOnClose is set. Otherwise close does
            // nothing, and further reads still work.
            if (this.closeOnClose) {
                this.nativeClob.free();
            }
            return;
        }
        catch (SQLException sqlException) {
            throw new IOException(sqlException.getMessage());
        }
    }
}
