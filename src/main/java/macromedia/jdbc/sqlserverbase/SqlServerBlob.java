package macromedia.jdbc.sqlserverbase;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

import macromedia.sqlserverutil.Preconditions;

/**
 * Wraps a BlobAccessor as a java.sql.Blob. Every operation synchronizes on the connection when
 * there is one, otherwise on this object, and fails once the accessor has been released or the
 * connection is unusable.
 */
public class SqlServerBlob implements Blob
{

	/**
     * The footprint of this class consists of the following elements:
     *
     * <p><li>Revison Number
     */
	private static String footprint = "$Revision: #1 $";

    /** Our native Blob object */
    private BlobAccessor blob;

    /** The input stream associated with this object */
    private InputStream inputStream;

    /** The output stream associated with this object */
    private OutputStream outputStream;

    /** Do we need to wrap the native implementation? */
    private boolean needsWrap;

    /** native connection object */
    BaseConnection connection;

    Object lock;

    /** Our factory for creating SQLExceptions with the error messages */
    ErrorFactory errors;

    public SqlServerBlob(BlobAccessor nativeBlob, BaseConnection jdbcConnection,ErrorFactory error) throws SQLException
    {
        // The four-argument constructor already sets connection and lock, so the assignments below
        // repeat it.
        this(nativeBlob, jdbcConnection,true,error);
		this.connection = jdbcConnection;
		if (connection != null)
			lock = connection;
		else
			lock = this;
    }

    /**
     * needWrap set to true keeps SearchableCachingBlobAccessor off at construction. The first
     * position call clears it and wraps again, so searching is only layered on when it is needed.
     */
    public SqlServerBlob(BlobAccessor nativeBlob, BaseConnection jdbcConnection,boolean needWrap ,ErrorFactory error) throws SQLException
    {

    	Preconditions.check("Must supply a native Blob implementation",
                nativeBlob != null);
    	Preconditions.check("Must supply a ErrorFactory object",
                error != null);

    	blob = nativeBlob;
		needsWrap = needWrap;
		errors = error;
        this.inputStream = null;
        this.outputStream = null;
		this.connection = jdbcConnection;
		if (connection != null)
			lock = connection;
		else
			lock = this;

    	// This must come after blob and errors are set, because the wrappers read the accessor's
    	// start offset and searchability and are given the error factory.
    	applyWrappers();

    }

    /**
     * @return the innermost delegate, the one created by the native driver
     */
    public BlobAccessor getInnermostBlob()
    {
        // Unwraps BlobAccessorBase delegates until it reaches an accessor that is not one. If blob
        // itself is not a BlobAccessorBase, blob is returned.
        BlobAccessor current;
        for (current = blob;
                (current instanceof BlobAccessorBase);
                current = ((BlobAccessorBase)current).getDelegate());

        return current;
    }


    /**
     * Implements the <B><I>length</I></B> method required by java.sql.Blob.
     * Returns the number of bytes in the 'BLOB' attribute of this object.
     */
    public long length() throws SQLException {
		synchronized(lock){
			long res = 0;

			// the blob has been released or its connection is no longer usable
			if( blob == null || (connection != null && (connection.implConnection == null || connection.implConnection.state == 1) ) ){
				throw errors.createError(6009);
			}

			 try
			 {
				  res = blob.length();
			 }
			 catch(SQLException e)
			 {
				 // When the connection says this failure invalidates LOBs, the active statement is
				 // cleared and this blob drops its accessor. Every later call then fails with
				 // error 6009.
				 if ( this.connection != null && this.connection.invalidatesLobs(e) )
				 {
					 // invalidate the active statement for this connection
					 this.connection.setActiveStatement((DriverStatement) null);
					 this.blob = null;
					 throw errors.createError(6150);
				 }
				 else{
					 throw e;
				 }
			 }
			 return res;
		}
    }

    /**
     * Implements the <B><I>getBytes</I></B> method required by java.sql.Blob.
     * Returns some or all bytes from the 'BLOB' attribute of this object. The
     * begin parameter is a 1-based index into the 'BLOB'. Note that this is
     * different than other JDBC indexing.
     * @param begin the start index within the 'BLOB'.
     * @param how_many the number of bytes desired from the 'BLOB'.
     * @return the desired bytes from the 'BLOB'.
     */
    public byte[] getBytes(long begin, int how_many) throws SQLException {
		byte[] result_array = null;

		// Checked before the lock is taken, so bad arguments fail even on a released blob.
		if ((begin <= 0) || (how_many < 0)){
			String[] errorArgs = {"Blob.getBytes"};
			throw errors.createError(6069, errorArgs);
		}

        synchronized(lock){

			if (blob == null || (connection != null && (connection.implConnection == null || connection.implConnection.state == 1) ) ){
				throw errors.createError(6009);
			}

			long bloblen = length();

			// 'begin' is 1-based
			if ((begin-1) > bloblen){
				throw errors.createError(6077);
			}
			else if ((begin-1) + how_many > bloblen){
				try {
					how_many = (new Long(bloblen-(begin-1))).intValue();
				}
				catch (Exception e) {
					errors.createError(6065);
				}
			}

			result_array = new byte[how_many];

			try
			{
				 // The result is sized by the clamped count, so the accessor is asked for no more
				 // than the blob holds.
				 blob.readAt(result_array, 0, begin, how_many);
			}
			catch(SQLException e)
			{
				 if ( this.connection != null && this.connection.invalidatesLobs(e) )
				 {
					 // invalidate the active statement for this connection
					 this.connection.setActiveStatement((DriverStatement) null);
					 this.blob = null;
					 throw errors.createError(6150);
				 }
				 else{
					 throw e;
				 }
			}
		}

        return result_array;
    }

    /**
     * Implements the <B><I>getBinaryStream</I></B> method required by java.sql.Blob.
     * Returns an input stream through which data may be read from this 'BLOB'.
     * @return an input stream through which data may be read from this 'BLOB'.
     */
    public InputStream getBinaryStream() throws SQLException {
		BufferedInputStream bufStream = null;

        synchronized(lock){

			if (blob == null || (connection != null && (connection.implConnection == null || connection.implConnection.state == 1) ) ){
				throw errors.createError(6009);
			}

			BlobInputStream tmpStream = new BlobInputStream(this, blob, errors);

			// Add m_updatable info to the stream!
			tmpStream.m_updatable = blob.isUpdatable();

			bufStream = null;

			// Use the start offset as buffer size only when it exceeds 100
			if ((int)getInnermostBlob().getStartOffset() > 100)
			{
				bufStream = new BufferedInputStream(tmpStream, (int)getInnermostBlob().getStartOffset());
			}
			else
			{
				bufStream = new BufferedInputStream(tmpStream);
			}


			long length = blob.length();

			// The returned stream stops at the blob length taken at this moment. Handing out a new
			// stream closes the previous one.
			replaceInputStream(
				new LengthLimitedStream(bufStream, length, this.connection, this.errors));

			return this.inputStream;
		}
    }

    /**
     * Returns a binary stream for reading the blob. The boolean param is set
     * to false if the blob is readonly
     * @return an input stream through which data may be read from this 'BLOB'.
     */
    public InputStream openBinaryStream(boolean is_updatable) throws SQLException {
		BufferedInputStream bufStream = null;

        synchronized(lock){
			if (blob == null || (connection != null && (connection.implConnection == null || connection.implConnection.state == 1) ) ){
				throw errors.createError(6009);
			}

			// Unlike getBinaryStream, updatability comes from the caller rather than from the
			// accessor.
			BlobInputStream tmpStream = new BlobInputStream(this, blob, errors);

			// Add m_updatable info to the stream
			tmpStream.m_updatable = is_updatable;

			bufStream = null;

			// Use the start offset as buffer size only when it exceeds 100
			if ((int)getInnermostBlob().getStartOffset() > 100)
			{
				bufStream = new BufferedInputStream(tmpStream, (int)getInnermostBlob().getStartOffset());
			}
			else
			{
				bufStream = new BufferedInputStream(tmpStream);
			}

			long length = blob.length();

			replaceInputStream(
				new LengthLimitedStream(bufStream, length, this.connection, this.errors));

			return this.inputStream;
		}
    }

    /**
     * Implements the <B><I>position</I></B> method required by java.sql.Blob.
     * Returns the index into this 'BLOB' where the 'pattern' BLOB first appears.
     * The start parameter is a 1-based index into this BLOB.
     * @param pattern the BLOB pattern in which to search.
     * @param start the start index within the BLOB.
     * @return the index of the pattern within the BLOB.
     */
    public long position(byte[] pattern, long start) throws SQLException {
        long searchResult = -1;

        if ((pattern == null) || (start <= 0)){
			String[] errorArgs = {"Blob.position"};
			throw errors.createError(6069, errorArgs);
		}

        // The length check runs before the lock and before the wrap below. It locks separately, so
        // the blob can change between the two.
        if (start > length()){
			throw errors.createError(6077);
		}

		if( needsWrap )
		{
			needsWrap = false;
			// Wrapping again here adds SearchableCachingBlobAccessor when the accessor cannot
			// search. A BlockBlobAccessor is added again whenever the current accessor reports a
			// positive start offset.
			applyWrappers();
		}

        synchronized(lock){

			if (blob == null || (connection != null && (connection.implConnection == null || connection.implConnection.state == 1 ) )){
				throw errors.createError(6009);
			}

			try
			{
				  searchResult = blob.searchBytes(pattern, start);
			}
			catch(SQLException e)
			{
				 if ( this.connection != null && this.connection.invalidatesLobs(e) )
				 {
					 // invalidate the active statement for this connection
					 this.connection.setActiveStatement((DriverStatement) null);
					 this.blob = null;
					 throw errors.createError(6150);
				 }
				 else{
					 throw e;
				 }
			}
		}

        return searchResult;
    }

    /**
     * Implements the <B><I>position</I></B> method required by java.sql.Blob.
     * Returns the index into this 'BLOB' where the 'pattern' BLOB first appears.
     * The start parameter is a 1-based index into this BLOB.
     * @param pattern the BLOB pattern in which to search.
     * @param start the start index within the BLOB.
     * @return the index of the pattern within the BLOB.
     */
    public long position(Blob pattern, long start) throws SQLException {
        long searchResult = -1;
        byte[] patternArray = null;
        int len = 0;

        if ((pattern == null) || (start <= 0)){
			String[] errorArgs = {"Blob.position"};
			throw errors.createError(6069, errorArgs);
		}

        if (start > length()){
			throw errors.createError(6077);
		}

		if( needsWrap )
		{
			needsWrap = false;
			applyWrappers();
		}

        synchronized(lock){

			if (blob == null || (connection != null && (connection.implConnection == null || connection.implConnection.state == 1 ) )){
				throw errors.createError(6009);
			}

			try
			{
				  // A pattern longer than Integer.MAX_VALUE bytes cannot be read into one array
				  // and is reported as error 6064.
				  len = (new Long(pattern.length())).intValue();
			}
			catch (Exception e)
			{
				// Check the limit of the pattern object
				throw errors.createError(6064);
			}

			try
			{
				  // The whole pattern blob is read into memory before the search.
				  patternArray = pattern.getBytes(1, len);
				  searchResult = blob.searchBytes(patternArray, start);
			}
			catch(SQLException e)
			{
				 if ( this.connection != null && this.connection.invalidatesLobs(e) )
				 {
					 // invalidate the active statement for this connection
					 this.connection.setActiveStatement((DriverStatement) null);
					 this.blob = null;
					 throw errors.createError(6150);
				 }
				 else{
					 throw e;
				 }
			}
		}

        return searchResult;
    }

    /**
     * Implements the <B><I>setBytes</I></B> method required by java.sql.Blob.
     * Write array of bytes to this BLOB.
     * @param pos where to start writing
     * @param bytes the array of bytes to be written.
     * @return number of bytes actually written
     */
	public int setBytes(long pos, byte[] bytes) throws SQLException {
		// A null bytes array throws NullPointerException here, before any state check.
		return setBytes(pos, bytes, 0, bytes.length);
 	}

    /**
     * Implements the <B><I>setBytes</I></B> method required by java.sql.Blob.
     * Write array of bytes to this BLOB. The offset and length allow for
     * writing a portion of this byte array to the Blob.
     * @param pos where to start writing.
     * @param bytes the array of bytes to be written.
     * @param offset beginning location in bytes to begin writing.
     * @param len number of bytes to copy to this Blob.
     * @return number of bytes actually written.
     */
	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
        int bytes_written = 0;

        synchronized(lock){

			if (blob == null || (connection != null && (connection.implConnection == null || connection.implConnection.state == 1) ) ){
				throw errors.createError(6009);
			}

			// A zero-length write returns 0 before pos and offset are checked, so invalid
			// positions are accepted when nothing is written.
			if (len == 0) return bytes_written;

			if ((pos <= 0) || (offset < 0) || ((offset + len) > bytes.length)){
				String[] errorArgs = {"setBytes"};
				throw errors.createError(6069, errorArgs);
			}

			try
			{
			     bytes_written = blob.writeAt(pos, bytes, offset, len);
			}
			catch(SQLException e)
			{
				 if ( this.connection != null && this.connection.invalidatesLobs(e) )
				 {
					 // invalidate the active statement for this connection
					 this.connection.setActiveStatement((DriverStatement) null);
					 this.blob = null;
					 throw errors.createError(6150);
				 }
				 else{
					 throw e;
				 }
			}
		}

        return bytes_written;
    }

    /**
     * Implements the <B><I>setBinaryStream</I></B> method required by java.sql.Blob.
     * Write bytes to this 'BLOB'.
     * @param begin where to start writing.
     * @return an output stream to standard Java specs.
     */
    public OutputStream setBinaryStream(long begin) throws SQLException {
		LobOutputStream tmpStream = null;

        synchronized(lock){

			if (blob == null || (connection != null && (connection.implConnection == null || connection.implConnection.state == 1) ) ){
				throw errors.createError(6009);
			}

			if (begin <= 0){
				String[] errorArgs = {"setBinaryStream"};
				throw errors.createError(6069, errorArgs);
			}

			// The stream is given the same lock, so its writes serialize with the calls on this
			// blob.
			tmpStream = new LobOutputStream(this, blob, begin, this.lock, this.errors);

			replaceOutputStream(tmpStream);
		}

        return tmpStream;
    }

    /**
     * Implements the <B><I>truncate</I></B> method required by java.sql.Blob.
     * Truncates the 'BLOB' to the specified number of bytes.
     * @param len the desired number of bytes in the truncated BLOB.
     */
    public void truncate(long len) throws SQLException {

        synchronized(lock){

			if (blob == null || (connection != null && (connection.implConnection == null || connection.implConnection.state == 1) ) ){
				throw errors.createError(6009);
			}

			// Only shrinking is allowed. A len equal to the current length is accepted and
			// truncates nothing.
			if ((len < 0) || (len > length())){
				String[] errorArgs = {"truncate"};
				throw errors.createError(6069, errorArgs);
			}

			try
			{
			     blob.truncate(len);
			}
			catch(SQLException e)
			{
				 if ( this.connection != null && this.connection.invalidatesLobs(e) )
				 {
					 // invalidate the active statement for this connection
					 this.connection.setActiveStatement((DriverStatement) null);
					 this.blob = null;
					 throw errors.createError(6150);
				 }
				 else{
					 throw e;
				 }
			}
		}

    }

    /**
     * Closes the streams handed out by this lob and releases the native blob.
     */
    private final void release() throws SQLException
    {
        // Open streams are closed before the accessor, so they never outlive it.
        replaceInputStream(null);
        replaceOutputStream(null);

        if (blob != null)
        {
            blob.close();
            blob = null;
        }
    }

    /**
     * Wrap the native implementation with BLOB accessors providing any missing functionality.
     */
	private final void applyWrappers() throws SQLException
	{
		// determine if we need to wrap this blob
        int offset = (new Long(blob.getStartOffset())).intValue();
        // A positive start offset puts a BlockBlobAccessor with that offset around the accessor.
        // This is checked again on every call.
        if (offset > 0) {
            blob = new BlockBlobAccessor(offset, blob, errors);
        }

		// augment searching on native implementations that don't allow it
		if (!needsWrap && !blob.isSearchable()) {
			blob = new SearchableCachingBlobAccessor(blob, errors);
		}
	}

    /**
     * Closes the current input stream and remembers the given one.
     *
     * @param stream the new input stream, or null
     */
    private final void replaceInputStream(InputStream stream)
    {
        // release the old stream
        if (this.inputStream != null)
        {
            try
            {
                // Close failures are ignored, so replacing or releasing a stream never throws.
                this.inputStream.close();
            }
            catch (IOException ex)
            {
            } // ignore exceptions for this, just a cleanup thing
        }
        this.inputStream = stream;
    }

    /**
     * Closes the current output stream and remembers the given one.
     *
     * @param stream the new output stream, or null
     */
    private final void replaceOutputStream(OutputStream stream)
    {
        // release the old stream
        if (this.outputStream != null)
        {
            try
            {
                this.outputStream.close();
            }
            // ignore exceptions for this, just a cleanup thing
            catch (IOException ex)
            {
            }
        }
        this.outputStream = stream;
    }

	public void free() throws SQLException{
		release();
	}

	/**
	 * A ranged binary stream is not supported. This overload always throws error 6137.
	 */
	public InputStream getBinaryStream(long pos, long length) throws SQLException{
            String[] errorArgs = {"Blob.getBinaryStream()"};
            throw errors.createError(6137, errorArgs);
    }

}
