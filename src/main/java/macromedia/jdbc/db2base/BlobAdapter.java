package macromedia.jdbc.db2base;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

import macromedia.db2util.DebugCheck;

/**
 * Base implementation of the JDBC Blob interface.
 */
public class BlobAdapter implements Blob {

    private static String footprint = "$Revision: #1 $";
    
    /** native Blob object */
    private BlobSource nativeBlob;
    
    /** currently open input stream */
    private InputStream inputStream;

    /** currently open output stream */
    private OutputStream outputStream;

    /** indicates if unbuffered stream should be preferred */
    private boolean     deferred;
    
    /* associated connection; drives locking strategy */
    BaseConnection connection;
    
    /**
     * The monitor every public method synchronizes on. It is the connection when there is one,
     * otherwise this Blob, and it is also handed to output streams opened here.
     */
    Object lock;
    
    /**
     * Builds the driver's numbered SQLExceptions. Every error path in this class goes through it.
     */
    ErrorFactory exceptions;
 
    /**
     * Construct a BlobAdapter around a native Blob implementation. Eager
     * buffering of the data streams is deferred.
     *
     * @param nativeBlob
     *     a native SQL BLOB value
     * @param connection
     * 	   connection to support internal synchronization.
     * @param exceptions
     * 	   object to support localized error messages
     */
    public BlobAdapter(BlobSource nativeBlob, BaseConnection connection, ErrorFactory exceptions)
        throws SQLException {
        // Delegating with deferred set to true means wrapping skips BufferedBlob here. The
        // connection and lock assignments that follow repeat what the delegated constructor
        // already did.
        this (nativeBlob, connection, true, exceptions);
        this.connection = connection;    

        if (connection != null) {
            lock = connection;
        } else {
            lock = this;
        }
    }

    /**
     * Construct a BlobAdapter wrapped around a native Blob implementation. 
     * Set <code>deferred</code> flag to indicate whether constructor should
     * check stream caching support and protect the end user. This will result
     * in eager working buffer creation for streams that lack random access.
     * If <code>deferred</code> is true, then eager operations are deferred
     * as long as possible.
     *
     * @param nativeBlob a native Blob value, or specifically, an object that implements BlobSource
     * @param connection
     * 	   connection to support internal synchronization.
     * @param deferred
     *     if true, allow construction of unbuffered input stream; if false then
     *     automatically buffer input stream at construction time
     * @param exceptions
     * 	   object to support localized error messages
     */
    public BlobAdapter(BlobSource nativeBlob, BaseConnection connection, boolean deferred, ErrorFactory exceptions)
        throws SQLException {

        // These checks only run under the debug build of DebugCheck. In any other build, a null
        // nativeBlob fails later in applyWrappers when getMaxLength is called.
        DebugCheck.check("Must supply a native Blob implementation", nativeBlob != null);
        DebugCheck.check("Must supply a BaseExceptions object", exceptions != null);

        this.nativeBlob      = nativeBlob;
        this.deferred        = deferred;
        this.exceptions      = exceptions;
        
        this.inputStream     = null;
        this.outputStream    = null;
        this.connection      = connection;
        
        // Synchronizing on the connection serializes every LOB on that connection with the
        // connection's own work. A Blob with no connection locks only on itself.
        if (connection != null) {
            lock = connection;
        } else {
            lock = this;
        }
        
        // Wrapping has to happen after the fields are set, because applyWrappers reads deferred
        // and exceptions and replaces nativeBlob.
        applyWrappers();
    }
    
    /**
     * Returns the innermost native Blob, skipping all wrappers.
     */
    public BlobSource getNativeBlob() {
        // applyWrappers can stack a LimitedBlob and then a BufferedBlob. This walk reaches the
        // source that neither of them wraps.
        BlobSource iLob = nativeBlob;
        while (iLob instanceof BlobWrapper){
            iLob = ((BlobWrapper)iLob).getWrapped();
        }
        return iLob;
    }

  
    /**
     * @see java.sql.Blob#length
     */
    public long length()
        throws SQLException 
    {
        long blobLength = 0;
        
        synchronized (lock) {
        
            /* fail if the Blob was released or the connection is no longer usable */
            if (nativeBlob == null || (connection != null && ((connection.holder == null) || (connection.holder.state == 1)))) {
                throw exceptions.createException(6009);
            }
    
            try {
                // getSize is the current data size. getLength is a separate value that
                // applyWrappers and the stream buffers treat as a maximum length.
                blobLength = nativeBlob.getSize();
            }
            catch (SQLException e) {
                // On a lost connection the driver drops the connection implementation and this
                // Blob together. Every later call then fails with 6009 instead of reaching a dead
                // link.
                if (connection != null && connection.isConnectionLost(e)) {
                    connection.markUnusable(null);
                    nativeBlob = null;
                    // 6150 reports the lost connection. The original SQLException is not chained
                    // to it.
                    throw exceptions.createException(6150);
                } else {
                    // Errors other than a lost connection pass through unchanged and leave the
                    // Blob usable.
                    throw e;
                }
            }
        }
        
        return blobLength;
    }

 
    /**
     * @see java.sql.Blob#getBytes
     */
    public byte[] getBytes(long pos, int length)
        throws SQLException {
        
        byte[] bytes;
    
        /* SQL position values use one-based indexing */
        if (pos <= 0 || length < 0) {
            String msg[] = {"Blob.getBytes"};
            // The arguments are checked before the lock and the released check, so bad arguments
            // report 6069 even on a released Blob.
            throw exceptions.createException(6069, msg);
        }
        
        synchronized (lock) {
        
            /* fail if the Blob was released or the connection is no longer usable */
            if (nativeBlob == null || (connection != null && ((connection.holder == null) || (connection.holder.state == 1)))) {
                throw exceptions.createException(6009);
            }

            // length() takes the same lock again, which Java monitors allow.
            long blobLength = this.length();

            // pos one past the end is allowed and yields an empty array. For example, with length
            // 10, pos 11 returns 0 bytes and pos 12 throws 6077.
            if (pos - 1 > blobLength) {
                throw exceptions.createException(6077);
            }

            /* limit data if it would otherwise run off the end of the Blob */
            if (pos - 1  + length > blobLength) {
                try {
                    // For example, with length 10, pos 8 and a request for 5 bytes, 8 - 1 + 5 = 12
                    // exceeds 10, so length becomes 10 - 7 = 3.
                    length = (new Long(blobLength - (pos -1))).intValue();
                } catch (Exception e) {
                    // This exception is created but not thrown, so on failure length keeps the
                    // caller's value.
                    exceptions.createException(6065);
                }
            }        

            // length may be 0 here, which gives an empty array. readAt is still called with a
            // count of 0.
            bytes = new byte[length];
            try {
                // pos is passed on one-based, and the bytes land from index 0 of the array.
                nativeBlob.readAt(bytes, 0, pos, length);
            }
            catch (SQLException e) {
                if (connection != null && connection.isConnectionLost(e)) {
                    connection.markUnusable(null);
                    nativeBlob = null;
                    throw exceptions.createException(6150);
                } else {
                    throw e;
                }
            }
        }

        return bytes;
    }

    /**
     * @see java.sql.Blob#getBinaryStream
     */
    public InputStream getBinaryStream() 
        throws SQLException {

        BufferedInputStream buffer = null;
        InputStream stream;
        synchronized (lock) {
        
            /* fail if the Blob was released or the connection is no longer usable */
            if (nativeBlob == null || (connection != null && ((connection.holder == null) || (connection.holder.state == 1)))) {
                throw exceptions.createException(6009);
            }
            // Each call builds a new reader that starts at the first byte and reads through the
            // wrapped source, not the innermost one.
            BlobInputStream bInput = new BlobInputStream(this,  nativeBlob, exceptions);
            // A stream from getBinaryStream leaves the Blob valid when it is closed.
            bInput.flag = false;
            
	    // A positive max length larger than 100 becomes the buffer size. Anything smaller falls
	    // back to BufferedInputStream's default size.
	    if ((int)getNativeBlob().getLength() > 100) {
                // The cast keeps the low 32 bits, so a length above int range can turn negative
                // and take the default size. The size comes from the innermost source, whatever
                // wrappers sit above it.
                buffer = new BufferedInputStream(bInput, (int)getNativeBlob().getLength());
	    }
	    else {
                buffer = new BufferedInputStream(bInput);
	    }

  
            long length = nativeBlob.getSize();

            // LimitedInputStream caps reads at the length seen now. Opening a new stream closes
            // the previous one, so only one input stream is open at a time.
            replaceInputStream(new LimitedInputStream(buffer, length, connection, exceptions));
            // The stream is read into a local inside the lock, so the caller gets the stream
            // installed here even if another thread replaces it afterwards.
            stream = inputStream;
        }

        return stream;
    }
    
    /**
     * Opens a binary stream whose stream flag is set to the given value.
     */
    public InputStream openBinaryStream(boolean setLocal) 
        throws SQLException {

        BufferedInputStream buffer = null;
        InputStream stream;
        synchronized (lock) {
        
            /* fail if the Blob was released or the connection is no longer usable */
            if (nativeBlob == null || (connection != null && ((connection.holder == null) || (connection.holder.state == 1)))) {
                throw exceptions.createException(6009);
            }
            BlobInputStream bInput = new BlobInputStream(this,  nativeBlob, exceptions);
            // With setLocal true, closing the BlobInputStream also frees this Blob.
            bInput.flag = setLocal;
            
	    if ((int)getNativeBlob().getLength() > 100) {
                buffer = new BufferedInputStream(bInput, (int)getNativeBlob().getLength());
	    }
	    else {
                buffer = new BufferedInputStream(bInput);
	    }
  
            long length = nativeBlob.getSize();

            replaceInputStream(new LimitedInputStream(buffer, length, connection,exceptions));
            stream = inputStream;
        }

        return stream;
    }
    
    /**
     * @see java.sql.Blob#position
     */
    public long position(byte[] pattern, long start)
        throws SQLException {

        long blobLength;
        long position = -1;

        /* SQL position values use one-based indexing */   
        if (pattern == null || start <= 0) {
            String msg[] = {"Blob.position"};
            throw exceptions.createException(6069, msg);
        }
        
        blobLength = this.length();

        // start may equal the length, but it may not lie beyond the end.
        if (start > blobLength) {
            throw exceptions.createException(6077);
        }

        // The first search switches to eager mode and re-runs wrapping, so BufferedBlob is added
        // when the source is unbuffered. Clearing deferred first keeps this from happening twice.
        // Because maxLength is also positive, re-wrapping adds a second LimitedBlob on top.
        if (deferred) {
            /* set this before applying stream wrappers to avoid looping */
            deferred = false;
            applyWrappers();
        }

        synchronized (lock) {
            /* fail if the Blob was released or the connection is no longer usable */
            if (nativeBlob == null || (connection != null && ((connection.holder == null) || (connection.holder.state == 1)))) {
                throw exceptions.createException(6009);
            }
            try {
                // writeBytes performs the search, and its result is returned unchanged as the
                // position.
                position = nativeBlob.writeBytes(pattern, start);
            }
            catch (SQLException e) {
                if (connection != null && connection.isConnectionLost(e)) {
                    connection.markUnusable(null);
                    nativeBlob = null;
                    throw exceptions.createException(6150);
                } else {
                    throw e;
                }
            }
        }
        return(position);
    }
        
    
    /**
     * @see java.sql.Blob#position
     */
    public long position(Blob blobPattern, long start)
        throws SQLException {

        long blobLength;
        int patternLength;
        long position = -1;

        /* SQL position values use one-based indexing */
        if (blobPattern == null || start <= 0) {
            String msg[] = {"Blob.position"};
            throw exceptions.createException(6069, msg);
        }
   
        blobLength = this.length();
        
        if (start > blobLength) {
            throw exceptions.createException(6077);
        }

        // This is the same one-time switch to eager mode as in the byte-array search.
        if (deferred) {
            /* set this before applying stream wrappers to avoid looping */
            deferred = false;
            applyWrappers();
        }
        
        synchronized (lock) {
            /* fail if the Blob was released or the connection is no longer usable */
            if (nativeBlob == null || (connection != null && ((connection.holder == null) || (connection.holder.state == 1)))) {
                throw exceptions.createException(6009);
            }

            try {
                // A pattern longer than Integer.MAX_VALUE cannot be read into one array. Any
                // failure here, including SQLException from the pattern, is reported as 6064.
                patternLength = new Long(blobPattern.length()).intValue();
            } catch (Exception e) {
                throw exceptions.createException(6064);
            }

            try {
                // The whole pattern Blob is loaded into memory and searched as bytes.
                position = nativeBlob.writeBytes(blobPattern.getBytes(1, patternLength), start);
            }
            catch (SQLException e) {
                if (connection != null && connection.isConnectionLost(e)) {
                    connection.markUnusable(null);
                    nativeBlob = null;
                    throw exceptions.createException(6150);
                } else {
                    throw e;
                }
            }
        }
        return(position);
    }


    /**
     * @see java.sql.Blob#setBytes
     *
     * @param pos the position to start from
     * @param bytes the data
     * @return the number of bytes written
     */
    public int setBytes(long pos, byte[] bytes) 
        throws SQLException {
        
        // A null bytes array throws NullPointerException here, before the lock and the released
        // check.
        return setBytes(pos, bytes, 0, bytes.length);
    }

    /**
     * @see java.sql.Blob#setBytes
     *
     * @param pos the position to start from
     * @param bytes the data
     * @param offset byte offset to start at
     * @param len length of data to write
     * @return the number of bytes written
     */
    public int setBytes(long pos, byte[] bytes, int offset, int len) 
        throws SQLException {
        
        synchronized (lock) {

            /* fail if the Blob was released or the connection is no longer usable */
            if (nativeBlob == null || (connection != null && ((connection.holder == null) || (connection.holder.state == 1)))) {
                throw exceptions.createException(6009);
            }            
                
            // A zero-length write returns before its arguments are checked, so even an invalid pos
            // is accepted when len is 0.
            if (len == 0) {
                return 0;   
            }

            // If bytes is null, this throws NullPointerException rather than a driver error. A
            // negative len passes this check and goes on to the native setBytes.
            if (pos <= 0 || offset < 0 || offset+len > bytes.length) {
                String msg[] = {"setBytes"};
                throw exceptions.createException(6069, msg);
            }

            int result = 0;
            try {
                // The count comes from the native writeAt and is returned unchanged.
                result = nativeBlob.writeAt(pos, bytes, offset, len);
            }
            catch (SQLException e) {
                if (connection != null && connection.isConnectionLost(e)) {
                    connection.markUnusable(null);
                    nativeBlob = null;
                    throw exceptions.createException(6150);
                } else {
                    throw e;
                }
            }
            return result;
        }

    }

    /**
     * @see java.sql.Blob#setBinaryStream
     *
     * @param pos the position to start from, 1 is first byte
     * @return an output stream; a previously opened one is closed.
     */
    public OutputStream setBinaryStream(long pos) 
        throws SQLException {
        
        OutputStream result = null;
        
        synchronized (lock) {
        
            /* fail if the Blob was released or the connection is no longer usable */
            if (nativeBlob == null || (connection != null && ((connection.holder == null) || (connection.holder.state == 1)))) {
                throw exceptions.createException(6009);
            }
            // Only the lower bound is checked here. A start beyond the end goes on to
            // LobOutputStream.
            if (pos <= 0) {
                String msg[] = {"setBinaryStream"};
                throw exceptions.createException(6069, msg);
             }

            // The stream receives the shared lock so its writes serialize with this Blob's calls.
            // Opening it closes any output stream opened earlier.
            LobOutputStream ls = new LobOutputStream(this, nativeBlob, pos, lock, exceptions);

            replaceOutputStream(ls);

            result = ls;
        }
        
        return result;
    }

 
    
    /**
     * @see java.sql.Blob#truncate
     */
    public void truncate(long len)
        throws SQLException {
        
        synchronized (lock) {

            /* fail if the Blob was released or the connection is no longer usable */
            if (nativeBlob == null || (connection != null && ((connection.holder == null) || (connection.holder.state == 1)))) {
                throw exceptions.createException(6009);
            }

            // Only shrinking or keeping the length is allowed. len equal to length() is a valid
            // no-op.
            if (len < 0 || len > length()) {
                String msg[] = {"truncate"};
                throw exceptions.createException(6069, msg);
            }
            
            try {
                nativeBlob.truncate(len);
            }
            catch (SQLException e) {
                if (connection != null && connection.isConnectionLost(e)) {
                    connection.markUnusable(null);
                    nativeBlob  = null;
                    throw exceptions.createException(6150);
                } else {
                    throw e;
                }
            }
        }
    }
        
    /**
     * Release the BlobAdapter and its underlying database resources
     */
    private final void release() throws SQLException  {
        // Streams are closed first, then the source. Clearing nativeBlob makes every later call
        // fail with 6009.
        replaceInputStream(null);
        replaceOutputStream(null);
        if (nativeBlob != null) {
            // If close throws, nativeBlob stays set and free can be called again.
            nativeBlob.close();
            nativeBlob = null;
        }
    }

    /**
     * Apply any stream enhancements needed at this time.
     */
    private final void applyWrappers() throws SQLException {

        // Lengths above int range are truncated by intValue. Zero or a negative value means no
        // length limit is applied.
        int maxLength = new Long(nativeBlob.getLength()).intValue();

        if( maxLength > 0)
        {
            nativeBlob = new LimitedBlob(maxLength, nativeBlob, exceptions);
        }

        // Buffering is added only in eager mode, and only when the source is not already buffered.
        if (!deferred && !nativeBlob.isLengthKnown()) {
            // isLengthKnown is asked of the outermost source, which may be the LimitedBlob just
            // added.
            nativeBlob = new BufferedBlob(nativeBlob, exceptions);
        }        
    }

    /**
     * Install a new active input stream, closing the old one if any.
     */
    private final void replaceInputStream(InputStream newStream) {
        if (inputStream != null) {
            try {
                // Close errors are ignored so that replacing a stream never fails.
                inputStream.close();
            } catch (IOException ignored) {
            }
         }
        // A null argument just closes and uninstalls the current stream, as release does.
        inputStream = newStream;
    }

    /**
     * Install a new active output stream, closing the old one if any.
     */
    private final void replaceOutputStream(OutputStream newStream) {
        if (outputStream != null) {
            try {
                // Close errors are ignored here too, as in replaceInputStream.
                outputStream.close();
            } catch (IOException ignored) {
            }
        }
        outputStream = newStream;
    }
    
    
    /**
     * @see java.sql.Blob#free
     */
    public void free() throws SQLException{
        // free may be called more than once. Later calls find nativeBlob null and only clear the
        // stream fields.
        release();
    }

    
    /**
     * @see java.sql.Blob#getBinaryStream
     *
     * Not supported; always throws an exception with error 6137.
     */
    public InputStream getBinaryStream(long pos, long len) throws SQLException {
	String msg[] = {"Blob.getBinaryStream()"};
        throw exceptions.createException(6137, msg);
    }
    
    
}
