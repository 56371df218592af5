/*
 * Adapts a LobStream to the JDBC Blob interface, adding checks on 1-based positions and wrapping
 * the stream in chunking and pattern-search layers. Each data operation synchronizes on lock and
 * first refuses to run when the stream is released, or when the connection has no implementation
 * or is at protocol level 1. A failure the connection reports as a lost connection detaches its
 * implementation and drops the stream, so later calls fail that same check. Opening a new input or
 * output stream closes the previous one.
 */
package macromedia.jdbc.mysqlbase;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

import macromedia.mysqlutil.Assertions;

public class LobStreamBlob implements Blob
{
   private static String footprint = "$Revision: #1 $";
   
    /**
     * Current stream, possibly wrapped by applyWrappers; null once released or after a lost
     * connection.
     */
    private LobStream impl;
    private InputStream stream;
    private OutputStream outStream;
    /**
     * While true, applyWrappers leaves out the BlobPatternSearch layer; the first position call
     * clears it and wraps again.
     */
    private boolean pendingInit;
    BaseConnection connection;
    /**
     * Monitor for every data operation; also passed to each LobOutputStream this blob creates.
     */
    Object lock;
    
    ErrorFactory exceptions;
    
    public LobStreamBlob(LobStream impl, BaseConnection conn, ErrorFactory exceps)
        throws SQLException
    {
        // Chains with pendingInit true, deferring the pattern-search wrapper until a position
        // search needs it.
        this(impl, conn, true, exceps);
        connection = conn;
        lock = (conn != null) ? conn : (Object) this;
    }
    
    public LobStreamBlob(LobStream impl, BaseConnection conn, boolean pendingInit, ErrorFactory exceps)
        throws SQLException
    {
        // Both checks run before impl is used, since applyWrappers below reads from impl and hands
        // exceptions to its wrappers.
        Assertions.check("Must supply a native Blob implementation", (impl != null));
        Assertions.check("Must supply a BaseExceptions object", (exceps != null));
        this.impl = impl;
        this.pendingInit = pendingInit;
        exceptions = exceps;
        stream = null;
        outStream = null;
        connection = conn;
        // Using the connection as the monitor serializes blob calls with any other code
        // synchronized on that connection.
        lock = (conn != null) ? conn : (Object) this;
        applyWrappers();
    }
    
    public LobStream getUnderlying()
    {
        LobStream strm;
        // Follows getDelegate through each DelegatingBlob layer and returns the first stream that
        // is not one.
        for (strm = impl; strm instanceof DelegatingBlob; strm = (((DelegatingBlob) strm).getDelegate()));
        return strm;
    }
    
    public long length() throws SQLException
    {
    	synchronized(lock){
	    	// Precondition shared by the data methods: a released stream, a connection with no
	    	// implementation, or protocol level 1 all give error 6009.
	    	if(impl == null || (connection != null && (connection.implConnection == null || (connection.implConnection.protocolLevel == 1)))){
	    		throw exceptions.createException(6009);
	    	}
	    	
	    	long offset = 0;
	
	    	try
	    	{
	    		offset = impl.getLength();
	    	}
	    	catch(SQLException e)
	    	{
	    		// Only a lost connection is translated: the connection's implementation and this
	    		// stream are dropped and 6150 is thrown, while other failures propagate unchanged.
	    		if (connection != null && connection.isConnectionLost(e) == true)
	    		{
	    			connection.setImplConnection(null);
	    			impl = null;
	    			throw exceptions.createException(6150);
	    		}
	    		else
	    		{
	    			throw e;
	    		}
	    	}
	    	return offset;
    	}
    }
    
    public byte[] getBytes(long pos, int length) throws SQLException
    {
        // Positions are 1-based, so pos 0 is rejected; a zero length passes and yields an empty
        // array.
        if (pos <= 0 || length < 0) {
            String[] str = new String[1];
            str[0] = "Blob.getBytes";
            throw exceptions.createException(6069, str);
        }

        byte[] result = null;
        synchronized(lock){
	    	if(impl == null || (connection != null && (connection.implConnection == null || (connection.implConnection.protocolLevel == 1)))){
	    		throw exceptions.createException(6009);
	    	}
	        // length() takes the same monitor again, which Java allows because monitors are
	        // reentrant.
	        long len = length();
	        
	        // pos may be one past the end (pos-1 equal to len); the shortening below then reads
	        // nothing.
	        if (pos-1 > len)
	            throw exceptions.createException(6077);
	        // A request running past the end is shortened: with len 10, pos 8 and length 5, 7+5
	        // exceeds 10, so length becomes 10-7 = 3 and bytes 8 to 10 are read.
	        if ((pos-1+length) > len) {
	            try {
	                length = new Long(len-(pos-1)).intValue();
	            }
	            catch(Exception e) {
	                exceptions.createException(6065);
	            }
	        }

	        result = new byte[length];
	        
	        try
	        {
	        	// Fills result from its index 0, reading from the 1-based pos.
	        	impl.readBytes(result, 0, pos, length);
	        }
	        catch(SQLException e)
	        {
	        	if (connection != null && connection.isConnectionLost(e) == true)
	        	{
	    			connection.setImplConnection(null);
	        		impl = null;
	        		throw exceptions.createException(6150);
	        	}
	        	else
	        	{
	        		throw e;
	        	}
	        }
    	}
        
        return result;
    }
    public InputStream getBinaryStream() throws SQLException
    {
        InputStream in = null;
        synchronized(lock){
	    	if(impl == null || (connection != null && (connection.implConnection == null || (connection.implConnection.protocolLevel == 1)))){
	    		throw exceptions.createException(6009);
	    	}
	    	
	    	LobStreamInputStream strm = new LobStreamInputStream(this, impl, exceptions);
	        // Writability follows the stream itself here, unlike openBinaryStream where the caller
	        // chooses it.
	        strm.writable = impl.isWritable();
	        
	        BufferedInputStream buf;
	        // The buffer size matches the underlying stream's available count when that exceeds
	        // 100; otherwise BufferedInputStream's default size is used.
	        if((int) getUnderlying().getAvailable() > 100)
	        	buf = new BufferedInputStream(strm, (int) getUnderlying().getAvailable());
	        else
	        	buf = new BufferedInputStream(strm);
	        long length = impl.getLength();
	        // BlobInputStream receives the total length read just before it is built.
	        InputStream tmp = new BlobInputStream(buf, length, connection, exceptions);
	        // Closing and replacing the previous stream means only the most recently returned
	        // input stream from this blob stays open.
	        replaceInputStream(tmp);
	        in= stream;
    	}
        return in;
    }
     public InputStream openBinaryStream(boolean writable) throws SQLException
    {
        InputStream in = null;
        synchronized(lock){
	    	if(impl == null || (connection != null && (connection.implConnection == null || (connection.implConnection.protocolLevel == 1)))){
	    		throw exceptions.createException(6009);
	    	}
	    	
	    	LobStreamInputStream strm = new LobStreamInputStream(this, impl, exceptions);
	        strm.writable = writable;
	        
	        BufferedInputStream buf;
	        if((int) getUnderlying().getAvailable() > 100)
	        	buf = new BufferedInputStream(strm, (int) getUnderlying().getAvailable());
	        else
	        	buf = new BufferedInputStream(strm);
	        long length = impl.getLength();
	        InputStream tmp = new BlobInputStream(buf, length, connection, exceptions);
	        replaceInputStream(tmp);
	        in= stream;
    	}
        return in;
    }
    
    public long position(byte[] pattern, long start) throws SQLException
    {
        // Argument and range checks run before taking the lock; length() acquires it on its own.
        if (pattern == null || start <= 0) {
            String[] str = new String[1];
            str[0] = "Blob.position";
            throw exceptions.createException(6069, str);
        }
        
        if (start > length()) {
            throw exceptions.createException(6077);
        }
        
        // The first search clears the deferral and reruns applyWrappers, so a non-seekable stream
        // gains its BlobPatternSearch layer before findPosition is called.
        if (pendingInit) {
            pendingInit = false;
            applyWrappers();
        }

        long offset = -1;
        synchronized(lock){
	    	if(impl == null || (connection != null && (connection.implConnection == null || (connection.implConnection.protocolLevel == 1)))){
	    		throw exceptions.createException(6009);
	    	}
	
	        try
	        {
	        	offset = impl.findPosition(pattern, start);
	        }
	        catch(SQLException e)
	        {
	        	if (connection != null && connection.isConnectionLost(e) == true)
	        	{
	    			connection.setImplConnection(null);
	        		impl = null;
	        		throw exceptions.createException(6150);
	        	}
	        	else
	        	{
	        		throw e;
	        	}
	        }
    	}
        return offset;
    }

    public long position(Blob pattern, long start)
            throws java.sql.SQLException {
        if (pattern == null || start <= 0) {
            String[] str = new String[1];
            str[0] = "Blob.position";
            throw exceptions.createException(6069, str);
        }
        if (start > length()) {
            throw exceptions.createException(6077);
        }
        
        if (pendingInit) {
            pendingInit = false;
            applyWrappers();
        }

        long offset = -1;
        synchronized(lock){
	    	if(impl == null || (connection != null && (connection.implConnection == null || (connection.implConnection.protocolLevel == 1)))){
	    		throw exceptions.createException(6009);
	    	}            
	
	        int length;
	        try {
	            // Any failure reading the pattern's length, including an SQLException from it, is
	            // reported as 6064.
	            length = new Long(pattern.length()).intValue();
	        }
	        catch(Exception e) {
	            throw exceptions.createException(6064);
	        }
	
	        try
	        {
	        	// The whole pattern is read from its position 1 and searched for as a byte array.
	        	offset = impl.findPosition(pattern.getBytes(1, length), start);
	        }
	        catch(SQLException e)
	        {
	        	if (connection != null && connection.isConnectionLost(e) == true)
	        	{
	    			connection.setImplConnection(null);
	        		impl = null;
	        		throw exceptions.createException(6150);
	        	}
	        	else
	        	{
	        		throw e;
	        	}
	        }
    	}
        
        return offset;
    }

    public int setBytes(long pos, byte[] array) throws SQLException
    {
        // Writes the whole array; a null array fails here with a NullPointerException before any
        // check.
        return setBytes(pos, array, 0, array.length);
    }

    public int setBytes(long pos, byte[] array, int offset, int len)
        throws SQLException
    {
    	synchronized(lock){
	    	if(impl == null || (connection != null && (connection.implConnection == null || (connection.implConnection.protocolLevel == 1)))){
	    		throw exceptions.createException(6009);
	    	}
	        // An empty write returns 0 before the position and bounds checks, so even pos 0 is
	        // accepted when len is 0.
	        if (len == 0) {
	            return 0;
	        }
	        // The slice must fit the array: with 10 bytes, offset 4 and len 7 give 11, which
	        // exceeds 10 and is rejected.
	        if (pos <= 0 || offset < 0 || ( (offset+len) > array.length) ) {
	            String[] str = new String[1];
	            str[0] = "setBytes";
	            throw exceptions.createException(6069, str);
	        }
	        
	        int bytesWritten = 0;
			try
			{
				bytesWritten = impl.writeBytes(pos, array, offset, len);
			}
			catch(SQLException e)
			{
				if (connection != null && connection.isConnectionLost(e) == true)
				{
					connection.setImplConnection(null);
					impl = null;
					throw exceptions.createException(6150);
				}
				else
				{
					throw e;
				}
			}
    	// Returns the count reported by the stream's writeBytes.
    	return bytesWritten;
    	}
    }
    public OutputStream setBinaryStream(long pos)
            throws SQLException {
    	LobOutputStream bos;
    	synchronized(lock){
        if(impl == null || (connection != null && (connection.implConnection == null || (connection.implConnection.protocolLevel == 1)))){
    		throw exceptions.createException(6009);
    	}
        
        if (pos <= 0) {
            String[] str = new String[1];
            str[0] = "setBinaryStream";
            throw exceptions.createException(6069, str);
        }

        // The output stream gets the same lock; replacing closes any output stream returned
        // earlier from this blob.
        bos = new LobOutputStream(this, impl, pos, lock, exceptions);
        replaceOutputStream(bos);
    	}
        return bos;
    }

    public void truncate(long len)
        throws SQLException {
    	synchronized(lock){
	    	if(impl == null || (connection != null && (connection.implConnection == null || (connection.implConnection.protocolLevel == 1)))){
	    		throw exceptions.createException(6009);
	    	}
	        // Truncation may only shrink or keep the length; len equal to the current length is
	        // allowed.
	        if (len < 0 || len > length()) 
	        {
	            String[] str = new String[1];
	            str[0] = "truncate";
	            throw exceptions.createException(6069, str);
	        }
	        
			try
			{
				impl.truncate(len);
			}
			catch(SQLException e)
			{
				if (connection != null && connection.isConnectionLost(e) == true)
				{
					connection.setImplConnection(null);
					impl = null;
					throw exceptions.createException(6150);
				}
				else
				{
					throw e;
				}
			}
    	}
    }
    
	private final void releaseResources()
        throws SQLException
    {
        // Handed-out streams are closed before the underlying stream; since both are nulled, a
        // second call does nothing.
        replaceInputStream(null);
        replaceOutputStream(null);
        
        if (impl != null) {
            impl.close();
            impl = null;
        }
    }

    private final void applyWrappers()
        throws SQLException
    {
        // The available count is narrowed to int and, when positive, becomes the chunk size for
        // ChunkedLobStream.
        long lsize = impl.getAvailable();
        int avail = new Long(lsize).intValue();
        
        if (avail > 0) {
            impl = new ChunkedLobStream(avail, impl, exceptions);
        }

        // non-seekable streams get a pattern search wrapper unless initialization is deferred
        if (pendingInit || impl.isSeekable()) {
            ;
        }
        else {
            impl = new BlobPatternSearch(impl, exceptions);
        }
    }
    private final void replaceInputStream(InputStream s)
    {
        if (stream != null) {
            try {
                // An IOException on close is ignored so replacing a stream never fails.
                stream.close();
            }
            catch(IOException e) {}
        }
    
        stream = s;
    }
    
    private final void replaceOutputStream(OutputStream o)
    {
        if (outStream != null) {
            try {
                outStream.close();
            }
            catch(IOException e) {}
        }
    
        outStream = o;
    }
    
    public void free() throws java.sql.SQLException{
    	releaseResources();
    }
    /**
     * This ranged variant always throws 6137, naming the method.
     */
    public InputStream getBinaryStream(long pos,long length) throws java.sql.SQLException{
    	 String[] str = new String[1];
         str[0] = "Blob.getBinaryStream()";
         throw exceptions.createException(6137, str);
    }
    
}
