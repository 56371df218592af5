/*
 * Reads a ClobValue's characters as a Reader, either from the start or over a window given by a
 * 1-based start and a count. position is a 0-based count of characters already passed, and length
 * holds the 0-based end, so reads stop once position reaches length. Each read passes position + 1
 * to getChars and fills the caller's buffer directly.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;
import macromedia.sqlserverutil.Preconditions;

public class ClobReader
extends Reader {
    private static String footprint = "$Revision: #1 $";
    private long position;
    private long length;
    private ClobValue nativeClob;
    private ClobImpl owner;
    ErrorFactory errors;
    public boolean closeOnClose;

    public ClobReader(ClobImpl clobImpl, ClobValue clobValue, ErrorFactory errorFactory) throws SQLException {
        Preconditions.check("Must supplay a BaseImplClob derivative", clobValue != null);
        Preconditions.check("Must supply an exception generator", errorFactory != null);
        this.owner = clobImpl;
        this.position = 0L;
        this.nativeClob = clobValue;
        this.errors = errorFactory;
        // The end is fixed at the value's length when the reader is built.
        this.length = clobValue.length();
    }

    public ClobReader(ClobImpl clobImpl, ClobValue clobValue, long pos, long length, ErrorFactory errorFactory) throws SQLException {
        Preconditions.check("Must supplay a BaseImplClob derivative", clobValue != null);
        Preconditions.check("Must supply an exception generator", errorFactory != null);
        this.owner = clobImpl;
        // Example: pos 3 with length 4 sets position to 2 and the end to 6, so characters 3 to 6
        // are read.
        this.position = pos - 1L;
        this.nativeClob = clobValue;
        this.errors = errorFactory;
        // the end position is stored, not the count
        this.length = pos - 1L + length;
    }

    public int read() throws IOException {
        int result;
        char[] chars = new char[1];
        if (this.position >= this.length) {
            return -1;
        }
        try {
            // A zero count from getChars ends the stream without moving position.
            result = this.nativeClob.getChars(chars, 0, this.position + 1L, 1) == 0 ? -1 : chars[0];
            if (result == -1) return result;
            this.position += 1L;
            return result;
        }
        catch (SQLException sqlException) {
            throw new IOException(sqlException.getMessage());
        }
    }

    public int read(char[] buffer) throws IOException {
        return this.read(buffer, 0, buffer.length);
    }

    public int read(char[] buffer, int offset, int length) throws IOException {
        if (this.position >= this.length) {
            return -1;
        }
        // Requests are cut to the characters left before the end. If more than Integer.MAX_VALUE
        // characters remain, the caller's length is used as given.
        long remaining = this.length - this.position;
        if (remaining < Integer.MAX_VALUE) {
            int remainingInt = new Long(remaining).intValue();
            if (length > remainingInt) {
                length = remainingInt;
            }
        }
        try {
            int count = length;
            long readPosition = this.position + 1L;
            int read = this.nativeClob.getChars(buffer, offset, readPosition, count);
            // position moves only by the count actually read, so a short read is resumed correctly
            // by the next call.
            this.position += (long)read;
            // Nothing read before the computed end: the value ended early.
            if (read == 0 && count > 0) return -1;
            return read;
        }
        catch (SQLException sqlException) {
            sqlException.printStackTrace();
            throw new IOException(sqlException.getMessage());
        }
    }

    public void close() throws IOException {
        try {
            // Only a reader built with closeOnClose frees the native value on close; otherwise
            // close has no effect.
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
