/*
 * Wraps an input stream of a declared length and counts the bytes read, so a source that ends
 * early or runs past that length raises an IOException; a length of -1 means unknown, and then
 * bytes are only counted. Each operation locks the connection when one is given, and the stream
 * itself otherwise. While checkOpen is set, each operation first checks that the stream is open
 * and that the connection has an implementation not in state 1. bufferAll can swap the source for
 * an in-memory copy to learn an unknown length, and close releases that copy.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import macromedia.sqlserverutil.CodecException;
import macromedia.sqlserverutil.IndexStore;

public class LengthLimitedStream extends InputStream implements ExtendedStream {
    private static String footprint = "$Revision: #1 $";
    @Override
    public boolean markSupported() {
        synchronized (this.lock) {
            if (!this.closed) {
                return this.source.markSupported();
            }
            return false;
        }
    }

    BaseConnection connection;
    ErrorFactory context;
    long length;
    /**
     * The monitor for every operation: the connection when one was given, so that streams sharing
     * one connection take turns; otherwise this stream.
     */
    Object lock;
    InputStream source;
    boolean closed = false;
    long position = 0;
    /**
     * Reads report end of stream at this position; it starts at Long.MAX_VALUE, so by default only
     * the declared length bounds what is read.
     */
    long limit = Long.MAX_VALUE;
    long mark;
    /**
     * Once markClosed clears this, read, available, skip and reset no longer call checkState.
     */
    boolean checkOpen = true;
    IndexStore buffer;

    public LengthLimitedStream(InputStream in, long len, BaseConnection conn, ErrorFactory errorFactory) {
        this.source = in;
        this.context = errorFactory;
        this.length = len;
        this.connection = conn;
        this.mark = 0;
        if (conn != null) {
            this.lock = conn;
        } else {
            this.lock = this;
        }
    }

    final void markClosed() {
        this.checkOpen = false;
    }

    final void checkState() throws IOException {
        // Error 6009 is raised when the stream is closed, or when a connection is present but has
        // no implementation or its implementation is in state 1.
        if (this.closed || (this.connection != null && (this.connection.implementation == null || this.connection.implementation.state == 1))) {
            throw new IOException(this.context.createError(6009).getMessage());
        }
    }

    @Override
    public int available() throws IOException {
        int i;
        synchronized (this.lock) {
            if (this.checkOpen) {
                checkState();
            }
            i = this.source.available();
        }
        return i;
    }

    @Override
    public void close() throws IOException {
        // The source is closed only once; a CodecException from releasing the buffered copy is
        // swallowed, so close still completes but leaves the buffer field set.
        synchronized (this.lock) {
            if (!this.closed) {
                this.source.close();
                this.closed = true;
                if (this.buffer != null) {
                    try {
                        this.buffer.release(true);
                        this.buffer = null;
                    } catch (CodecException e) {
                    }
                }
            }
        }
    }

    @Override
    public synchronized void mark(int readlimit) {
        synchronized (this.lock) {
            if (!this.closed) {
                this.source.mark(readlimit);
                // Saves the current count so that reset can put position back in step with the
                // rewound source.
                this.mark = this.position;
            }
        }
    }

    @Override
    public int read() throws IOException {
        int i;
        synchronized (this.lock) {
            if (this.checkOpen) {
                checkState();
            }
            // At the limit the stream reports -1 without touching the source.
            if (this.position == this.limit) {
                return -1;
            }
            i = this.source.read();
            boolean sfu = false;
            // With a known length, reading a byte past it, or reaching the end before it, both
            // fail with message 6031. For example, length 3 and a source that ends after 2 bytes
            // gives position 2, not 3, at the -1.
            if (this.length != -1) {
                if (i != -1) {
                    this.position++;
                    if (this.position > this.length) {
                        sfu = true;
                    }
                } else if (this.position != this.length) {
                    sfu = true;
                }
                if (sfu) {
                    throw new IOException(this.context.messages.formatMessage(6031, null, false));
                }
            } else if (i > -1) {
                this.position++;
            }
        }
        return i;
    }

    @Override
    public int read(byte[] b) throws IOException {
        int i;
        synchronized (this.lock) {
            i = read(b, 0, b.length);
        }
        return i;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int i;
        synchronized (this.lock) {
            if (this.checkOpen) {
                checkState();
            }
            if (this.position >= this.limit) {
                return -1;
            }
            // A len that would run past the end of b is rejected with error 6065 before any byte
            // is read.
            if (b.length - off < len) {
                throw new IOException(this.context.createError(6065).getMessage());
            }
            // A read that would cross the limit is shortened: position 10, limit 12 and len 5
            // reads only 2 bytes.
            if (this.position + len > this.limit) {
                len = new Long(this.limit - this.position).intValue();
            }
            i = this.source.read(b, off, len);
            boolean sfu = false;
            if (this.length != -1) {
                if (i != -1) {
                    // Position grows by the count actually returned, so short reads keep the
                    // length check accurate.
                    this.position += (long) i;
                    if (this.position > this.length) {
                        sfu = true;
                    }
                } else if (this.position != this.length) {
                    sfu = true;
                }
                if (sfu) {
                    throw new IOException(this.context.messages.formatMessage(6031, null, false));
                }
            } else if (i > -1) {
                this.position += (long) i;
            }
        }
        return i;
    }

    @Override
    public synchronized void reset() throws IOException {
        synchronized (this.lock) {
            if (this.checkOpen) {
                checkState();
            }
            this.source.reset();
            // Restores the count saved by mark; with no earlier mark it goes back to 0.
            this.position = this.mark;
        }
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped;
        synchronized (this.lock) {
            if (this.checkOpen) {
                checkState();
            }
            // position grows by the count actually skipped, so a short skip keeps it in step.
            skipped = this.source.skip(n);
            this.position += skipped;
        }
        return skipped;
    }

    public long getLength() {
        return this.length;
    }

    /**
     * A known length is returned at once; for -1 the rest of the source is first read into memory
     * to count it.
     */
    public long ensureLength() throws SQLException {
        if (this.length == -1) {
            bufferAll();
        }
        return this.length;
    }

    /**
     * Copies what is left of the source into an IndexStore in chunks of up to 1024 bytes, then
     * closes the original and reads from the stored copy from then on. Bytes already consumed are
     * not counted, and position is left as it was. IOException and CodecException are both wrapped
     * as SQLException by the error factory.
     */
    public long bufferAll() throws SQLException {
        try {
            this.buffer = new IndexStore(2048);
            // Length restarts at zero and also serves as the write offset for each chunk.
            this.length = 0;
            byte[] temp = new byte[1024];
            int count = 0;
            while (count != -1) {
                count = this.source.read(temp);
                if (count != -1) {
                    this.buffer.write(this.length, temp, 0, count);
                    this.length += (long) count;
                }
            }
            this.source.close();
            this.source = this.buffer.getInputStream();
            return this.length;
        } catch (IOException e) {
            throw this.context.wrap(e);
        } catch (CodecException ce) {
            throw this.context.wrap(ce);
        }
    }
}
