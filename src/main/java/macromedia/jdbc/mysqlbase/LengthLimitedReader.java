package macromedia.jdbc.mysqlbase;

import java.io.IOException;
import java.io.Reader;

/**
 * The character twin of BlobInputStream: hands out the chars of a value's reader, stops at
 * readLimit, and, when the length is known (not -1), insists that the reader delivers exactly that
 * many chars (error 6031 otherwise). Reads are serialized on the connection when there is one.
 */
public class LengthLimitedReader extends Reader
{
    private static String footprint = "$Revision: #1 $";

    Reader reader;
    long streamLength;
    long charsRead;
    long readLimit = Long.MAX_VALUE;
    ErrorFactory errorFactory;
    boolean closed;

    public LengthLimitedReader(Reader reader, long streamLength, BaseConnection connection, ErrorFactory errorFactory)
    {
        // The lock is the connection when one is given, so reads serialize with other work on it.
        // Otherwise the lock is a private object.
        super(connection != null ? (Object) connection : new Object());
        this.reader = reader;
        this.streamLength = streamLength;
        this.errorFactory = errorFactory;
    }

    /** Starts counting anew, before the reader is handed to a statement. */
    public void initialize()
    {
        charsRead = 0;
        closed = false;
    }

    public int read(char[] buffer, int offset, int length) throws IOException
    {
        synchronized (lock)
        {
            // Once closed, every read fails with 6009, even when the reader still has chars.
            if (closed)
                throw new IOException(errorFactory.createException(6009).getMessage());
            if (charsRead >= readLimit)
                return -1;
            // For example, readLimit 100, charsRead 90 and length 50 ask the reader for only 10
            // chars.
            if (charsRead + length > readLimit)
                length = (int) (readLimit - charsRead);
            int n = reader.read(buffer, offset, length);
            if (n > 0)
                charsRead += n;
            // An overrun is caught after any read. A shortfall is caught only when the reader
            // reports end of stream.
            if (streamLength != -1 && (charsRead > streamLength || (n == -1 && charsRead != streamLength)))
                throw new IOException(errorFactory.createException(6031).getMessage());
            return n;
        }
    }

    /**
     * Closing twice closes the underlying reader only once.
     */
    public void close() throws IOException
    {
        synchronized (lock)
        {
            if (!closed)
            {
                closed = true;
                reader.close();
            }
        }
    }
}
