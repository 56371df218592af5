package macromedia.jdbc.sqlserverbase;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * A byte stream handed out by the driver: length is the number of bytes the source holds (-1
 * when not known), limit caps what is handed on (-1 for no cap). A source that ends before its
 * declared length, or a connection closed meanwhile, fails the read.
 */
public class BaseInputStreamWrapper extends InputStream {
    private static String footprint = "$Revision: #1 $";

    public int limit = -1;
    public long length;

    private final InputStream source;
    private final BaseConnection connection;
    private final ErrorFactory errors;
    private long delivered;

    public BaseInputStreamWrapper(InputStream source, long length, BaseConnection connection, ErrorFactory errors) {
        this.source = source;
        this.length = length;
        this.connection = connection;
        this.errors = errors;
    }

    /**
     * Bytes still allowed: the smaller of limit and length, less those already delivered. For
     * example, with limit 100, length 250 and 40 delivered, this gives 60. When both are -1, it
     * gives Long.MAX_VALUE minus delivered.
     */
    private long remaining() {
        long cap = Long.MAX_VALUE;
        if (limit >= 0)
            cap = Math.min(cap, limit);
        if (length >= 0)
            cap = Math.min(cap, length);
        return cap - delivered;
    }

    public int read() throws IOException {
        byte[] b = new byte[1];
        int n = read(b, 0, 1);
        return (n <= 0) ? -1 : (b[0] & 0xFF);
    }

    public int read(byte[] buf, int off, int len) throws IOException {
        try {
            // The closed-connection check runs on every read, before the zero-length shortcut.
            if (connection != null && connection.isClosed())
                throw new IOException(errors.createError(6009).getMessage());
        } catch (SQLException e) {
            throw new IOException(e.getMessage());
        }
        if (len == 0)
            return 0;
        long rest = remaining();
        if (rest <= 0)
            return -1;
        // The cast cannot overflow because the value is at most len.
        int n = source.read(buf, off, (int) Math.min(len, rest));
        if (n == -1) {
            // An early end counts as an error only when the length is known.
            if (length >= 0 && delivered < length)
                throw new IOException(errors.createError(6031).getMessage());
            return -1;
        }
        delivered += n;
        return n;
    }

    public void close() throws IOException {
        source.close();
    }
}
