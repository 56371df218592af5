package macromedia.jdbc.mysqlbase;

import java.io.IOException;
import java.io.InputStream;
import macromedia.mysqlutil.ErrorCodeException;
import macromedia.mysqlutil.PagedTempBuffer;

/**
 * An InputStream wrapper that checks the connection state and the expected
 * stream length while reading.
 * 
 * Each method uses <code>synchronized(lock)</code>, where lock is
 * initialized to the connection or this, if the connection is null.
 */
public class BlobInputStream extends InputStream implements MarkerInterface {
    private static String footprint = "$Revision: #1 $";
    
    // instance data
    BaseConnection connection;
    ErrorFactory errorSource;
    Object lock;
    InputStream stream;
    long streamLength;
    /**
     * bytesRead counts bytes delivered to the caller. It drives readLimit and the streamLength
     * check, and reset restores it from markPosition.
     */
    long bytesRead = 0, markPosition;
    boolean closed = false;
    PagedTempBuffer resourceHandle;
    /**
     * With Long.MAX_VALUE the limit is never reached unless something lowers it.
     */
    long readLimit = Long.MAX_VALUE;
    /**
     * While this is true, every read, available, reset and skip first verifies that the connection
     * is still usable. disableLimit turns that check off.
     */
    boolean limitPending = true;
    
    /**
     * @param stream
     * @param streamLength the expected length, or -1 if unknown length
     */
    public BlobInputStream(InputStream stream, long streamLength,
    BaseConnection connection, ErrorFactory errorSource)
    {
        this.stream = stream;
        this.errorSource = errorSource;
        this.streamLength = streamLength;
        this.connection = connection;
        this.markPosition = 0;
        
        // When there is a connection, the stream locks on it, so stream access is serialized with
        // other users of the same connection.
        if (connection != null) {
            this.lock = connection;
        }
        else {
            this.lock = this;
        }
    }
    
    final void disableLimit() {
        limitPending = false;
    }
    
    /**
     * Fails with error 6009 in these cases: the stream is closed, the connection has no
     * implementation connection, or its protocolLevel is 1.
     */
    final void checkConnectionState() throws IOException {
        if (closed ||
        (connection != null &&
        (connection.implConnection == null ||
        connection.implConnection.protocolLevel == 1))) {
            throw new IOException(errorSource.createException(6009).getMessage());
        }
    }
    
    
    public int available() throws IOException {
        synchronized(lock) {
            if (limitPending) {
                checkConnectionState();
            }
            
            return stream.available();
        }
    }
    
    
    public void close() throws IOException {
        synchronized(lock) {
            // close may be called more than once. Only the first call closes the stream and
            // destroys the temp buffer.
            if (!closed) {
                stream.close();
                closed = true;
                
                if (resourceHandle != null) {
                    try {
                        // Errors while destroying the temp buffer are swallowed, so close still
                        // succeeds and the handle stays set.
                        resourceHandle.destroy(true);
                        resourceHandle = null;
                    }
                    catch (ErrorCodeException e) {
                        // ignore this error
                    }
                }
            }
        }
    } // end, close
    
    /**
     * Like the other methods, this takes only lock.
     */
    public void mark(int readLimit) {
        synchronized(lock) {
            if(!closed) {
                stream.mark(readLimit);
                markPosition = bytesRead;
            }
        }
    } // end, mark
    
    
    public boolean markSupported() {
        synchronized(lock) {
            if (!closed) {
                return stream.markSupported();
            }
            else {
                return false;
            }
        }
    } // end, markSupported
    
    
    public int read() throws IOException {
        synchronized(lock) {
            if (limitPending) {
                checkConnectionState();
            }
            
            // stop at the read limit
            if (bytesRead == readLimit) {
                return -1;
            }
            else {
                int theByte = stream.read();
                boolean throwExcep = false;
                
                // With a known length, the stream must end exactly at streamLength. One byte too
                // many, or EOF before the length is reached, raises 6031. For example, with
                // streamLength 10, EOF after 9 bytes fails.
                if (streamLength != -1) {
                    if (theByte != -1) {
                        ++bytesRead;
                        if (bytesRead > streamLength) {
                            throwExcep = true;
                        }
                    }
                    else
                    if (bytesRead != streamLength) {
                        throwExcep = true;
                    }
                    
                    if (throwExcep) {
                        throw new IOException(errorSource.getMessages().getMessage(
                        6031, null, false));
                    }
                }
                else
                if (theByte > -1) {
                    ++bytesRead;
                }
                
                return theByte;
            }
        }
    } // end, read
    
    
    public int read(byte[] b) throws IOException {
        synchronized(lock) {
            return read(b, 0, b.length);
        }
    } // end, read
    
    
    public int read(byte[] buffer, int offset, int length) throws IOException {
        synchronized(lock) {
            if (limitPending) {
                checkConnectionState();
            }
            
            // stop at the read limit
            if (bytesRead >= readLimit) {
                return -1;
            }
            else {
                // The array must have at least length free bytes after offset, else error 6065.
                // For example, a 100-byte array with offset 90 allows length 10 at most.
                int extraSpace = buffer.length - offset;
                
                if (extraSpace < length) {
                    throw new IOException(errorSource.createException(6065).getMessage());
                }
                
                // The requested length is clipped so the read cannot cross readLimit. With
                // bytesRead 95 and readLimit 100, a request for 10 becomes 5.
                if ((bytesRead + length) > readLimit ) {
                    length = new Long(readLimit - bytesRead).intValue();
                }
                
                int lengthRead = stream.read(buffer, offset, length);
                boolean throwExcep = false;
                
                if (streamLength != -1) {
                    // eliminate wasted calls if stream length not set.
                    if (lengthRead != -1) {
                        // A read of 0 bytes is not EOF. Only -1 triggers the short-length check.
                        bytesRead += lengthRead;
                        if (bytesRead > streamLength)
                        throwExcep = true;
                    }
                    else
                    if (bytesRead != streamLength)
                    throwExcep = true;
                    
                    if (throwExcep) {
                        throw new IOException(errorSource.getMessages().getMessage(
                        6031, null, false));
                    }
                }
                else
                if (lengthRead > -1) {
                    // add to bytesRead only if actual bytes are filled!
                    bytesRead += lengthRead;
                }
                
                return lengthRead;
            }
        }
    } // end, read
    
    
    public void reset() throws IOException {
        synchronized(lock) {
            if (limitPending) {
                checkConnectionState();
            }
            
            stream.reset();
            // The count goes back to the mark together with the stream, so the length checks count
            // the replayed bytes again.
            bytesRead = markPosition;
        }
    } // end, reset
    
    
    public long skip(long length) throws IOException {
        synchronized(lock) {
            if (limitPending) {
                checkConnectionState();
            }
            
            // The count actually skipped is added, so bytesRead stays at the real position.
            long skipped = stream.skip(length);
            bytesRead += skipped;
            return skipped;
        }
    } // end, skip
    
    
    /**
     * Return the stream's length. Length might be -1 if the length was not known
     * before reading the stream.
     */
    public long getStreamLength() {
        return streamLength;
    }
}
