package macromedia.jdbc.sqlserverbase;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;

/**
 * A character stream handed out or taken in by the driver. length is the number of chars the
 * source holds (-1 when not known; initialize reads the source to learn it); limit and maxChars
 * cap what is handed on (-1 for no cap, as for the maxFieldSize truncation). A source that ends
 * before its declared length, or a connection closed meanwhile, fails the read.
 */
public class LimitedReader extends Reader {
    private static String footprint = "$Revision: #1 $";

    public int limit = -1;
    public int maxChars = -1;
    public long length;

    private Reader source;
    private final BaseConnection connection;
    private final ErrorFactory errors;
    private long delivered;

    public LimitedReader(Reader source, long length, BaseConnection connection, ErrorFactory errors) {
        this.source = source;
        this.length = length;
        this.connection = connection;
        this.errors = errors;
    }

    /**
     * Learns the length of a source of unknown length by reading it into memory.
     */
    public void initialize() throws SQLException {
        // A known length, 0 included, needs no read.
        if (length >= 0)
            return;
        try {
            // The whole source is held in memory, however long it is.
            StringBuilder b = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = source.read(buf, 0, buf.length)) != -1)
                b.append(buf, 0, n);
            // The original is closed and replaced by a reader over the copy, which starts again at
            // its first char.
            source.close();
            length = b.length();
            source = new java.io.StringReader(b.toString());
        } catch (IOException e) {
            throw errors.createError(e);
        }
    }

    private long remaining() {
        // The smallest cap set wins: limit 100, maxChars 50 and length 80 let 50 chars through.
        long cap = Long.MAX_VALUE;
        if (limit >= 0)
            cap = Math.min(cap, limit);
        if (maxChars >= 0)
            cap = Math.min(cap, maxChars);
        if (length >= 0)
            cap = Math.min(cap, length);
        return cap - delivered;
    }

    public int read(char[] buf, int off, int len) throws IOException {
        try {
            // Checked on every read, so a read after the connection closed fails with 6009.
            if (connection != null && connection.isClosed())
                throw new IOException(errors.createError(6009).getMessage());
        } catch (SQLException e) {
            // read may throw no checked type but IOException, so isClosed's failure is turned into
            // one.
            throw new IOException(e.getMessage());
        }
        long rest = remaining();
        // -1 once the cap is reached, even if the source holds more.
        if (rest <= 0)
            return -1;
        // len is cut to what the cap leaves; the cast cannot overflow because the value is at most
        // len.
        int n = source.read(buf, off, (int) Math.min(len, rest));
        if (n == -1) {
            // Ending before the declared length is error 6031; with length -1 an early end is just
            // the end.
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
