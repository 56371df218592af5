package macromedia.jdbc.db2base;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import macromedia.db2util.BlockFile;
import macromedia.db2util.CodecException;

/** This class allows a fixed limit to be placed on the amount of data that is to be
 * read from the stream, and checks the amount read against a known length.
 */
public class LimitedInputStream extends InputStream implements ValueMarker {
    
    private static String footprint = "$Revision: #1 $";
    
    InputStream source;
    ErrorFactory exceptionFactory;
    /**
     * A value of -1 means the length is unknown and the stream runs to its end. getKnownLength
     * buffers the data to learn the length.
     */
    long knownLength;
    long position = 0;
    /**
     * Starts at Long.MAX_VALUE, so with no other limit only the knownLength checks restrict
     * reading.
     */
    long limit = Long.MAX_VALUE;
    boolean closed = false;
    long markPosition;
    boolean checkEnabled = true;
    Object lock;
    BaseConnection connection;
    /** in-memory buffer */
    BlockFile buffer;
    
    public LimitedInputStream(InputStream source, long knownLength, BaseConnection connection, ErrorFactory exceptionFactory) {
        this.source = source;
        this.exceptionFactory = exceptionFactory;
        this.knownLength = knownLength;
        this.connection = connection;
        markPosition = 0;
          
        // When a connection is given, its lock is used, so stream access is serialized with other
        // work on that connection.
        if (connection != null) {   
            this.lock = connection;
        }
        else {
            this.lock = this;
        }
    }
    
    /**
     * After this, available, read, reset and skip no longer check the closed flag or the
     * connection state.
     */
    final void disableChecks() {
        this.checkEnabled = false;
    }
    
    final void checkOpen() throws IOException {
        // Fails once the stream is closed, the connection has lost its holder, or the holder's
        // state is 1.
        if (this.closed ||
            (this.connection != null && 
             (this.connection.holder == null || 
              this.connection.holder.state == 1))) {
            throw new java.io.IOException(exceptionFactory.createException(6009).getMessage());
        }
    }
    
    /**
     * Returns the number of bytes that can be read from the underlying
     * stream without blocking.
     *
     * @return     the number of bytes that can be read from this input stream
     *             without blocking.
     * @exception  IOException  if an I/O error occurs.
     */
    public int available() throws IOException {
        synchronized(this.lock) {
            if (this.checkEnabled) {
                checkOpen();
            }
            return source.available();
        }
    }
    
    /**
     * Closes this input stream and the underlying stream.
     *
     * @exception  IOException  if an I/O error occurs.
     */
    public void close() throws IOException {
        synchronized(this.lock) {
            if (!this.closed) {
                source.close();
                // closed is set only after source.close returns, so a close that throws can be
                // retried.
                this.closed = true;
                if (this.buffer != null) {
                    try {
                        // A CodecException here is ignored, so the stream still counts as closed
                        // even if the buffer could not be made read-only.
                        this.buffer.setReadOnly(true);
                        this.buffer = null;
                    }
                    catch(CodecException ex) {
                        // ignored
                    }
                }
            }
        }
    }

    
    /**
     * Marks the current position in this input stream.
     *
     * @param   readlimit   the maximum limit of bytes that can be read before
     *                      the mark position becomes invalid.
     */
    public void mark(int readlimit) {
        synchronized(this.lock) {
            if (!this.closed) {
                source.mark(readlimit);
                // The byte count is saved so reset can restore position along with the source's
                // own mark.
                this.markPosition = position;
            }
	}
    }

    /** 
     * Tests if the underlying stream supports the <code>mark</code>
     * and <code>reset</code> methods.
     *
     * @return  <code>true</code> if this stream type supports the 
     *          <code>mark</code> and <code>reset</code> method; 
     *          <code>false</code> otherwise.
     */
    public boolean markSupported() {
            synchronized (this.lock) {
            if (!this.closed) {
                return source.markSupported();
            }
            return false;
        }
    }

    /**
     * Reads the next byte of data from this input stream.
     *
     * @return     the next byte of data, or <code>-1</code> if the end of the
     *             stream is reached.
     * @exception  IOException  if an I/O error occurs.
     */
    public int read() 
             throws IOException 
    {
        synchronized (this.lock) {
            if (this.checkEnabled) {
                this.checkOpen();
            }
                   
    	 // At the limit, -1 is returned without touching the source.
    	 if (this.position == this.limit) {   
            return -1; // nothing left
         }
         int value = this.source.read();
         // With a declared length, a source that is longer or shorter than declared raises 6031.
         // For example, with knownLength 10, the 11th byte fails, and so does an end reached after
         // 8 bytes.
         if (this.knownLength != -1) {
             boolean error = false;
             if (value != -1) {
                 this.position++;
                 if (this.position > this.knownLength) {
                     error = true;
                 }
             }
             else {
                 if (this.position != this.knownLength) {
                     error = true;
                 }
             }
             if (error) {
                 throw new IOException(this.exceptionFactory.getMessages().getMessage(6031, null, false));
             }
         }
         else {
             // With unknown length, position only counts bytes and no length check applies.
             if (value > -1) {
                 this.position++;
             }
         }
         return value;
        }
    }

    /**
     * Reads up to <code>b.length</code> bytes of data from this input 
     * stream into an array of bytes.
     *
     * @param      b   the buffer into which the data is read.
     * @return     the total number of bytes read into the buffer, or
     *             <code>-1</code> is there is no more data because the end of
     *             the stream has been reached.
     * @exception  IOException  if an I/O error occurs.
     */
    public int read(byte b[]) throws IOException {
        synchronized (this.lock) {
            // Re-entrant with the lock taken again inside read(b, off, len).
            return read(b, 0, b.length);
        }
    }

    /**
     * Reads up to <code>len</code> bytes of data from this input stream 
     * into an array of bytes.
     *
     * @param      b     the buffer into which the data is read.
     * @param      off   the start offset in the destination array
     *                   <code>b</code>
     * @param      len   the maximum number of bytes read.
     * @return     int   the total number of bytes read into the buffer, or
     *                   <code>-1</code> if there is no more data because the end
     *                   of the stream has been reached.
     * @exception  IOException  if an I/O error occurs.
     */
    public int read(byte b[], int off, int len) throws IOException {
        synchronized (this.lock) {
            if (this.checkEnabled) {
                checkOpen();
            }
            if (this.position >= this.limit) {   
                return -1;
            }
            // off + len must fit inside b. This is checked before reading, so nothing is written
            // on failure.
            if ((b.length - off) < len) {
                throw new java.io.IOException(this.exceptionFactory.createException(6065).getMessage());
            }
            if (this.position + len > this.limit) {
                // Shrink the request to what the limit still allows. For example, with limit 100,
                // position 90 and len 50, at most 10 bytes are read.
                len = ((Long)(this.limit - this.position)).intValue(); // max we can really deliver
            }
            int read = source.read(b, off, len);
            if (this.knownLength != -1) {
                boolean error = false;
                if (read != -1) {
                    this.position += read;
                    if (this.position > this.knownLength) {
                        error = true;
                    }
                }
                else {
                    if (this.position != this.knownLength) {
                        error = true;
                    }
                }
                if (error) {
                    throw new IOException(this.exceptionFactory.getMessages().getMessage(6031, null, false));
                }
            }
            else {
                if (read > -1) {
                    this.position += read;
                }
            }
            return read;
        }
    }

    /** 
     * Repositions this stream to the position at the time the 
     * <code>mark</code> method was last called on this input stream.
     * @exception  IOException  if an I/O error occurs.
     */
    public void reset() throws IOException {
            synchronized (this.lock) {
            if (this.checkEnabled) {
                checkOpen();
            }
            this.source.reset();
            // If mark was never called, position returns to 0.
            this.position = this.markPosition;
        }
    }

    /** 
     * Skips <code>n</code> bytes of input from the underlying stream.
     *
     * @param      n   the number of bytes to be skipped.
     * @return     the actual number of bytes skipped.
     * @exception  IOException  if an I/O error occurs.
     */
    public long skip(long n) throws IOException {
        synchronized (this.lock) {
            if (this.checkEnabled) {
                checkOpen();
            }
            long skipped = source.skip(n);
            this.position += skipped;
            return skipped;
        }
    }
    
    /** Retrieve the length value passed into the stream
     * -1 means read to the end of the stream.
     */    
    public long getLength() {
        return this.knownLength;
    }
    
    /** Some streams may have received an indeterminate length, -1, meaning run to the end.
     * Such streams are read into memory to get their length.
     */
    public long getKnownLength() throws SQLException {
        // The first call on an unknown-length stream consumes the whole source into memory; later
        // calls return the stored length.
        if (this.knownLength == -1) {
            loadIntoMemory();
        }
        return this.knownLength;
    }
    
    /** reads the entire remaining stream into storage, converting from a stream
     * to a seekable bytestream
     * @return the size of the stream
     */
    public long loadIntoMemory() throws SQLException {
        try {
            this.buffer = new BlockFile(2048);
            // knownLength doubles as the write offset, so the bytes are stored in the order they
            // were read.
            this.knownLength = 0;
            byte[] buffer = new byte[1024];
            int read = 0;
            while (read != -1) {
                read = this.source.read(buffer);
                if (read != -1) {
                    this.buffer.writeBytes(this.knownLength, buffer, 0, read);
                    this.knownLength += read;
                }
            }
            this.source.close();
            // From here on, reads come from the in-memory copy. Only bytes not already read are
            // captured, and knownLength counts just those.
            this.source = this.buffer.getInputStream();
        }
        catch(java.io.IOException iox) {
            // Both read failures and buffer failures are reported as SQLException.
            throw this.exceptionFactory.fromException(iox);
        }
        catch(macromedia.db2util.CodecException cex) {
            throw this.exceptionFactory.fromException(cex);
        }
        return this.knownLength;
    }
}
