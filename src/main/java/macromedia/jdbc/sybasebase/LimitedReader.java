/*
 * Wraps a Reader so that reads stop after limit characters. When charLength is not -1, it also
 * checks that the source delivers exactly that many characters. It fails with an IOException once
 * it is closed, or once its connection's implConnection is missing or in the closed state. Public
 * operations synchronize on the connection when one was given, and on the reader itself otherwise.
 * prepare may be called before reading to buffer the whole source in memory and fix charLength to
 * the buffered size. charsRead tracks position across read, skip, mark and reset.
 */
package macromedia.jdbc.sybasebase;

import java.io.IOException;
import java.io.Reader;

/**
 * The character twin of LimitedInputStream: a Reader over a value that stops at limit chars,
 * checks that the source delivers exactly charLength chars when that is known (-1: unknown),
 * and fails once it or its connection is closed.
 */
public class LimitedReader extends Reader implements Marker
{
    private static String footprint = "$Revision: #1 $";

    BaseConnection connection;
    Object lock;
    long charLength;
    long markPosition;
    long charsRead = 0;
    /**
     * Long.MAX_VALUE means no cap unless the field is set to something lower.
     */
    long limit = Long.MAX_VALUE;
    boolean closed = false;
    Reader source;
    ErrorFactory context;

    /**
     * With a connection, every method locks on that connection; without one the reader locks
     * on itself.
     */
    public LimitedReader(Reader reader, long charLength, BaseConnection connection, ErrorFactory context)
    {
        super();
        this.source = reader;
        this.charLength = charLength;
        this.connection = connection;
        this.context = context;
        this.lock = (connection != null) ? (Object) connection : this;
    }

    /**
     * Reads the whole source now (the caller binds the value later), so the length becomes known.
     */
    public void prepare() throws java.sql.SQLException
    {
        try
        {
            // The whole value is held in memory. Afterwards charLength equals the real count, so
            // the length check in read can only fail if the count changes.
            java.io.CharArrayWriter buffer = new java.io.CharArrayWriter();
            char[] chunk = new char[4096];
            for (int n = source.read(chunk, 0, chunk.length); n != -1; n = source.read(chunk, 0, chunk.length))
                buffer.write(chunk, 0, n);
            source.close();
            source = new java.io.CharArrayReader(buffer.toCharArray());
            charLength = buffer.size();
        }
        catch (IOException e)
        {
            // An I/O failure while buffering surfaces as an SQLException from the error factory.
            throw context.translateException(e);
        }
    }

    final void checkNotClosed() throws IOException
    {
        // Any one of three conditions rejects the call: this reader is closed, the connection has
        // no implConnection, or that connection is in the closed state.
        if (closed || (connection != null && (connection.implConnection == null
            || connection.implConnection.state == BaseImplConnection.STATE_CLOSED)))
        {
            throw new IOException(context.createException(6009).getMessage());
        }
    }

    public int read(char[] cbuf, int off, int len) throws IOException
    {
        synchronized (lock)
        {
            checkNotClosed();
            // Once the limit is reached, the reader returns end of stream without calling the
            // source.
            if (charsRead >= limit)
                return -1;
            if (cbuf.length - off < len)
                throw new IOException(context.createException(6065).getMessage());
            // The read is clamped to the remaining allowance. With limit 100, charsRead 90 and len
            // 50, len becomes 10.
            if (charsRead + len > limit)
                len = (int) (limit - charsRead);
            int res = source.read(cbuf, off, len);
            if (charLength != -1)
            {
                // Take charLength 10. Reads that total 12 fail; end of stream at 8 fails; end of
                // stream at exactly 10 returns -1 normally.
                boolean offEnd = false;
                if (res != -1)
                {
                    charsRead += res;
                    if (charsRead > charLength)
                        offEnd = true;
                }
                else if (charsRead != charLength)
                {
                    offEnd = true;
                }
                if (offEnd)
                    throw new IOException(context.messages.getMessage(6031, null, false));
            }
            else if (res > -1)
            {
                // When the length is unknown, characters are only counted, so the limit still
                // applies.
                charsRead += res;
            }
            return res;
        }
    }

    public boolean ready() throws IOException
    {
        synchronized (lock)
        {
            checkNotClosed();
            return source.ready();
        }
    }

    public boolean markSupported()
    {
        synchronized (lock)
        {
            // After close this reports false rather than throwing.
            return !closed && source.markSupported();
        }
    }

    public void mark(int readAheadLimit) throws IOException
    {
        synchronized (lock)
        {
            // mark is silently ignored on a closed reader.
            if (!closed)
            {
                source.mark(readAheadLimit);
                // The count is saved so that reset can restore charsRead to match the source's
                // rewound position.
                markPosition = charsRead;
            }
        }
    }

    public void reset() throws IOException
    {
        synchronized (lock)
        {
            checkNotClosed();
            source.reset();
            // Re-read characters are counted again from the marked count, so the length check
            // stays consistent.
            charsRead = markPosition;
        }
    }

    public long skip(long n) throws IOException
    {
        synchronized (lock)
        {
            checkNotClosed();
            long skipped = source.skip(n);
            // Skipped characters count toward charsRead, so they take part in later limit and
            // length checks.
            charsRead += skipped;
            return skipped;
        }
    }

    public void close() throws IOException
    {
        synchronized (lock)
        {
            // Repeated close calls close the source only once.
            if (!closed)
            {
                source.close();
                closed = true;
            }
        }
    }
}
