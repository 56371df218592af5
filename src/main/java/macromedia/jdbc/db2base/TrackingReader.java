package macromedia.jdbc.db2base;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;

/** The Reader counterpart of LimitedInputStream: places a limit on the characters read from
 * the reader, checks the count read against a known length, and fails once the connection is
 * no longer usable.
 */
public class TrackingReader extends Reader implements ValueMarker {

    private static String footprint = "$Revision: #1 $";

    Reader source;
    ErrorFactory exceptionFactory;
    /** -1 means the length is unknown; load learns it by reading the data into memory. */
    long knownLength;
    long position = 0;
    /** Characters handed out at most; Long.MAX_VALUE unless set. */
    long limit = Long.MAX_VALUE;
    boolean closed = false;
    long markPosition;
    BaseConnection connection;

    public TrackingReader(Reader source, long knownLength, BaseConnection connection, ErrorFactory exceptionFactory) {
        // When a connection is given, its lock is used, so reads are serialized with other work
        // on that connection.
        super(connection != null ? (Object) connection : new Object());
        this.source = source;
        this.knownLength = knownLength;
        this.connection = connection;
        this.exceptionFactory = exceptionFactory;
    }

    /**
     * Fails with message 6009 after close, or once the connection has no holder or its holder is
     * in state 1.
     */
    final void checkOpen() throws IOException {
        if (this.closed ||
            (this.connection != null &&
             (this.connection.holder == null ||
              this.connection.holder.state == 1))) {
            throw new IOException(exceptionFactory.createException(6009).getMessage());
        }
    }

    public int read(char[] b, int off, int len) throws IOException {
        synchronized (lock) {
            checkOpen();
            if (this.position >= this.limit) {
                return -1;
            }
            // Reads are clipped at the limit: limit 100, position 90 and len 50 read at most 10.
            if (this.position + len > this.limit) {
                len = (int) (this.limit - this.position);
            }
            int read = source.read(b, off, len);
            // End of data (-1) leaves position unchanged.
            if (read > -1) {
                this.position += read;
            }
            if (this.knownLength != -1) {
                // Reading past the known length, or ending before it, means the data changed.
                if ((read != -1 && this.position > this.knownLength)
                        || (read == -1 && this.position != this.knownLength)) {
                    // With a known length of 100, reading 100 characters and then getting -1
                    // passes; getting -1 at 90, or reaching 101, fails here.
                    throw new IOException(this.exceptionFactory.getMessages().getMessage(6031, null, false));
                }
            }
            return read;
        }
    }

    public long skip(long n) throws IOException {
        synchronized (lock) {
            checkOpen();
            long skipped = source.skip(n);
            // Skipped characters count in position, so the length check in read includes them.
            this.position += skipped;
            return skipped;
        }
    }

    public boolean ready() throws IOException {
        synchronized (lock) {
            checkOpen();
            return source.ready();
        }
    }

    public boolean markSupported() {
        // Once closed, mark is no longer reported as supported.
        return !this.closed && source.markSupported();
    }

    public void mark(int readAheadLimit) throws IOException {
        synchronized (lock) {
            source.mark(readAheadLimit);
            this.markPosition = this.position;
        }
    }

    public void reset() throws IOException {
        synchronized (lock) {
            checkOpen();
            source.reset();
            // Back at the mark, the limit and length checks count again from the marked position.
            this.position = this.markPosition;
        }
    }

    public void close() throws IOException {
        synchronized (lock) {
            // A second close does not close the source again.
            if (!this.closed) {
                source.close();
                this.closed = true;
            }
        }
    }

    /**
     * The number of characters of the value; an unknown length is learnt by loading the data.
     */
    public long getLength() throws SQLException {
        if (this.knownLength == -1) {
            // After load, knownLength is set, so later calls do not load again.
            load();
        }
        return this.knownLength;
    }

    /**
     * Reads the rest of the data into memory, so that its length is known and the reader no
     * longer depends on the source; returns the length.
     */
    public long load() throws SQLException {
        try {
            CharArrayWriter data = new CharArrayWriter();
            char[] chunk = new char[1024];
            int read;
            // Reads the source directly, so the limit does not apply to what is loaded here.
            while ((read = this.source.read(chunk, 0, chunk.length)) != -1) {
                data.write(chunk, 0, read);
            }
            this.source.close();
            // Later reads come from memory; position is kept so the limit and length checks go on
            // counting from where they were.
            this.source = new CharArrayReader(data.toCharArray());
            // Characters already handed out count too: position 10 and 90 more characters loaded
            // give a length of 100.
            this.knownLength = this.position + data.size();
        }
        catch (IOException iox) {
            // A failing read or close of the source becomes an SQLException through the error
            // factory.
            throw this.exceptionFactory.fromException(iox);
        }
        return this.knownLength;
    }
}
