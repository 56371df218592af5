/*
 * Writes bytes into a ClobValue as characters, starting at a 1-based position and moving forward
 * after each write. Every write holds the lock shared with the owning ClobImpl. close only drops
 * the value reference, so any write after it fails with error 6009, wrapped in an IOException.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import macromedia.sqlserverutil.StreamUtil;

public class ClobOutputStream
extends OutputStream {
    private static String footprint = "$Revision: #1 $";
    private ClobImpl owner;
    private ClobValue nativeClob;
    private Object lock;
    private ErrorFactory errors;
    private long position;
    private boolean initialized;

    public ClobOutputStream(ClobImpl clobImpl, ClobValue clobValue, long pos, Object object, ErrorFactory errorFactory) {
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
        byte[] bytes = new byte[1];
        bytes[0] = (byte)value;
        // A single byte takes the same locked array path as a full write.
        this.write(bytes, 0, 1);
    }

    public void write(byte[] bytes) throws IOException {
        this.write(bytes, 0, bytes.length);
    }

    public void write(byte[] bytes, int offset, int length) throws IOException {
        Object object = this.lock;
        synchronized (object) {
            this.checkOpen();
            if (length == 0) {
                return;
            }
            // Offset and length are checked against the array, but a zero length has already
            // returned before this check.
            if (offset < 0 || offset + length > bytes.length) {
                throw new IOException(this.errors.createError(6069, new String[]{new String("write")}).getMessage());
            }
            try {
                int written;
                complete: {
                    int initialCount = 0;
                    // The char array begins at index 0, so setChars reads it from index 0.
                    char[] chars = StreamUtil.bytesToChars(bytes, offset, length);
                    written = this.nativeClob.setChars(this.position, chars, 0, length);
                    // position advances by the number of bytes given, even when fewer characters
                    // were stored, and that shortfall then raises 6079.
                    this.position += (long)length;
                    if (written != length) break complete;
                    return;
                }
                throw this.errors.createError(6079);
            }
            catch (SQLException sqlException) {
                // SQL errors, including 6079, reach the caller as IOExceptions that carry only the
                // message.
                throw new IOException(sqlException.getMessage());
            }
        }
    }

    public void close() throws IOException {
        this.nativeClob = null;
    }

    final void checkOpen() throws IOException {
        if (this.nativeClob != null) return;
        throw new IOException(this.errors.createError(6009).getMessage());
    }
}
