package macromedia.jdbc.informixbase;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;

/**
 * A Reader over a value's characters that stops after limit characters (a field-size limit set
 * by the caller, -1 for none) and knows the declared length of the data (-1 while unknown).
 * fill() reads the whole source into memory so that the length becomes known.
 */
public class LimitedReader extends Reader {

    private static String footprint = "$Revision: #1 $";

    /** The most characters handed out, or -1 for no limit. */
    public long limit = -1;

    /** The number of characters of the data, or -1 when unknown. */
    public long length;

    private Reader in;
    private long delivered;
    private BaseConnection connection;
    private ErrorBuilder errors;

    public LimitedReader(Reader in, long length, BaseConnection connection, ErrorBuilder errors) {
        this.in = in;
        this.length = length;
        this.connection = connection;
        this.errors = errors;
    }

    public long getLength() throws SQLException {
        // as TrackedLobStream.getLength: an unknown length is found by reading the source
        if (length == -1)
            fill();
        return length;
    }

    /**
     * Reads the rest of the source into memory; afterwards the length is known.
     */
    public void fill() throws SQLException {
        try {
            CharArrayWriter buffer = new CharArrayWriter();
            char[] chunk = new char[4096];
            int n;
            while ((n = in.read(chunk, 0, chunk.length)) != -1)
                buffer.write(chunk, 0, n);
            in.close();
            in = new java.io.CharArrayReader(buffer.toCharArray());
            // Characters read before fill are not counted, so length is what remained unread at
            // that time.
            length = buffer.size();
        } catch (IOException e) {
            throw errors.translateException(e);
        }
    }

    public int read(char[] cbuf, int off, int len) throws IOException {
        // A zero-length read returns 0 even once the limit is reached.
        if (len == 0)
            return 0;
        if (limit >= 0) {
            long left = limit - delivered;
            if (left <= 0)
                return -1;
            if (len > left)
                len = (int) left;
        }
        int n = in.read(cbuf, off, len);
        // End of stream (-1) and empty reads leave the delivered count unchanged.
        if (n > 0)
            delivered += n;
        return n;
    }

    public void close() throws IOException {
        in.close();
    }
}
