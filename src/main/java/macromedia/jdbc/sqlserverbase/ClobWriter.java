/*
 * Writes characters into a ClobValue starting at a 1-based position, and holds the lock shared
 * with the owning ClobImpl for each write. Unlike ClobOutputStream, it advances position only by
 * the count actually stored. close drops the value reference, after which writes fail with error
 * 6009 as an IOException. flush does nothing, since each write calls setChars at once.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;

public class ClobWriter
extends Writer {
    private static String footprint = "$Revision: #1 $";
    private ClobImpl owner;
    private ClobValue nativeClob;
    private Object lock;
    private ErrorFactory errors;
    private long position;
    private boolean initialized;

    public ClobWriter(ClobImpl clobImpl, ClobValue clobValue, long pos, Object object, ErrorFactory errorFactory) {
        this.owner = clobImpl;
        this.nativeClob = clobValue;
        this.lock = object;
        this.errors = errorFactory;
        // Positions below 1 are raised to 1.
        if (pos >= 1L) {
            this.position = pos;
        } else {
            this.position = 1L;
        }
        this.initialized = false;
    }

    public void write(int value) throws IOException {
        char[] chars = new char[1];
        chars[0] = (char)value;
        this.write(chars, 0, 1);
    }

    public void write(char[] chars) throws IOException {
        this.write(chars, 0, chars.length);
    }

    public void write(char[] chars, int offset, int length) throws IOException {
        Object object = this.lock;
        synchronized (object) {
            this.checkOpen();
            if (length == 0) {
                return;
            }
            // The range check on the caller's array runs after the zero-length shortcut, so an
            // empty write never fails here.
            if (offset < 0 || offset + length > chars.length) {
                throw new IOException(this.errors.createError(6069, new String[]{new String("write")}).getMessage());
            }
            try {
                int written = this.nativeClob.setChars(this.position, chars, offset, length);
                this.position += (long)written;
                // A short write raises 6079 after position has moved past only the characters that
                // were stored.
                if (written != length) throw this.errors.createError(6079);
                return;
            }
            catch (SQLException sqlException) {
                throw new IOException(sqlException.getMessage());
            }
        }
    }

    public void flush() throws IOException {
    }

    public void close() throws IOException {
        this.nativeClob = null;
    }

    final void checkOpen() throws IOException {
        if (this.nativeClob != null) return;
        throw new IOException(this.errors.createError(6009).getMessage());
    }
}
