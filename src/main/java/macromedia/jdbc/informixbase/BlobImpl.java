/*
 * Implements java.sql.Blob over a BinaryLocator, layering chunked and searchable wrappers on it
 * and serializing operations on the connection object, or on itself when there is no connection.
 * Most operations first require a live locator and a connection whose state is not 1, else they
 * raise 6009. A fatal SQLException from the locator clears the connection's active statement,
 * drops the locator and raises 6150, so later calls get 6009. One input and one output stream are
 * held at a time: opening another closes the previous one, and free closes both and the locator.
 */
package macromedia.jdbc.informixbase;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import macromedia.informixutil.Assert;

public class BlobImpl implements java.sql.Blob
{
	private static String footprint = "$Revision: #1 $";
	/**
	 * Possibly wrapped locator; set to null by free and by fatal errors.
	 */
	private BinaryLocator	nativeBlob;
	private InputStream		inputStream;
	private OutputStream	outputStream;
	/**
	 * While true, the searchable layer is left off until the first position call.
	 */
	private boolean			needsSetup;
	BaseConnection			connection;
	/**
	 * Monitor shared with output streams created by setBinaryStream.
	 */
	Object					lock;
	ErrorBuilder			exceptions;

	/**
	 * Delegates with needsSetup true, so the searchable layer waits for position; the field
	 * assignments after it repeat what the delegate already set.
	 */
	public BlobImpl(BinaryLocator blobType,	BaseConnection conn, ErrorBuilder exceptions)
		throws SQLException
	{
		this(blobType, conn, true, exceptions);

		connection = conn;
		
		if (connection != null)
			lock = connection;
		else
			lock = this;		
	}

	
	public BlobImpl(BinaryLocator blobType,	BaseConnection conn, boolean needsSetup, ErrorBuilder exceptions)
						throws SQLException
	{
		Assert.check(("Must supply a native Blob implementation"), blobType != null);
		Assert.check(("Must supply a BaseExceptions object"), exceptions != null);

		nativeBlob 	 = blobType;
		this.needsSetup = needsSetup;
		this.exceptions	 = exceptions;
		inputStream		 = null;
		outputStream	 = null;
		connection		 = conn;
		
		if(connection != null)
			lock = connection;
		else
			lock = this;

		wrapNative();
	}

	
	/**
	 * Follows getChain through ChainedBlob layers to the innermost locator, whose length hint
	 * sizes the stream buffers.
	 */
	public BinaryLocator unwrapNative()
	{
		BinaryLocator blob = nativeBlob;
		
		while (blob instanceof ChainedBlob) {
			blob = ((ChainedBlob) blob).getChain();
		}
			
		return blob;
	}

	public long length() throws SQLException {
		long length = 0;
		
		synchronized(lock)	{
			// A null connection skips the connection checks, leaving only the locator check.
			if (nativeBlob == null || (connection != null && (connection.implConnection == null || ((ConnectionState) connection.implConnection).status == 1)))
				throw exceptions.newSqlException(6009);

			try {
				length = nativeBlob.getLength();
			} catch (SQLException e) {			
				// Non-fatal errors are rethrown unchanged; a fatal one leaves this object
				// unusable.
				if(connection != null && connection.isFatalError(e)) {
					connection.setActiveStatement((LoadStatement) null);
					nativeBlob = null;
					throw exceptions.newSqlException(6150);
				}	
				throw e;
			}
		}
		
		return length;
	}

		
	public byte[] getBytes(long pos, int length) throws SQLException {
		byte[] bytes;
		
		synchronized(lock) {
			// Positions are 1-based; a zero length is allowed and yields an empty array.
			if (pos <= 0 || length < 0 )
				throw exceptions.newSqlException(6069, new String[]{"Blob.getBytes"});
			if (nativeBlob == null || (connection != null && (connection.implConnection == null || ((ConnectionState) connection.implConnection).status == 1)))
				throw exceptions.newSqlException(6009);
				
			long blobLength = this.length();			
			
			// pos may be one past the end, which yields an empty array.
			if (pos-1 > blobLength)
				throw exceptions.newSqlException(6077);

			// Clip the request to the bytes that remain after pos.
			if((pos-1+length) > blobLength) {				
				// Example: blobLength 10, pos 8, length 5 gives 7+5 = 12 > 10, so length becomes 3
				// and bytes 8 to 10 are read.
				try {
					length = (new Long(blobLength - (pos-1))).intValue();
				}
				catch (Exception e) {
					exceptions.newSqlException(6065);
				}
			}
			
			bytes = new byte[length];
			
			try {
				// readBytes receives the 1-based pos and fills the array from offset 0.
				nativeBlob.readBytes(bytes, 0, pos, length);
			} catch (SQLException e){
				if (connection != null && connection.isFatalError(e)) {
					connection.setActiveStatement((LoadStatement) null);
					nativeBlob = null;
					throw exceptions.newSqlException(6150);
				}	
				throw e;
			}
		}
		
		return bytes;
	}
	
	
	public InputStream getBinaryStream() throws SQLException {
		InputStream in = null;

		synchronized(lock) {
			if (nativeBlob == null || (connection != null && (connection.implConnection == null || ((ConnectionState) connection.implConnection).status == 1)))
				throw exceptions.newSqlException(6009);

			BlobInputStream bis = new BlobInputStream(this,	nativeBlob, exceptions);

			// The stream is updatable only when the locator reports it is appendable.
			bis.updatable = nativeBlob.isAppendable();
			
			BufferedInputStream stream;
			// A hint above 100 becomes the buffer size; smaller or non-positive hints get the
			// default buffer.
			int hint = (int) unwrapNative().getLengthHint();
			
			if (hint > 100)
				stream = new BufferedInputStream(bis, hint);
			else
				stream = new BufferedInputStream(bis);
			
			long blobLength = nativeBlob.getLength();

			// The tracked stream is given the full length and replaces, and closes, any earlier
			// input stream.
			replaceInputStream(new TrackedLobStream(stream, blobLength, connection, exceptions));
			in = inputStream;
		}

		return in;
	}


	/**
	 * The ranged form is not supported and always raises 6137.
	 */
	public InputStream getBinaryStream(long pos, long length) throws SQLException {
		String[]	exParam = {"Blob.getBinaryStream()"};

		throw exceptions.newSqlException(6137, exParam);
	}


	/**
	 * Same as getBinaryStream except that the caller chooses whether the stream is updatable.
	 */
	public InputStream openStream(boolean updateable) throws SQLException	{
		InputStream 	in = null;

		synchronized(lock) {
			if (nativeBlob == null || (connection != null && (connection.implConnection == null || ((ConnectionState) connection.implConnection).status == 1)))
				throw exceptions.newSqlException(6009);

			BlobInputStream bis = new BlobInputStream(this,	nativeBlob, exceptions);

			bis.updatable = updateable;
			
			BufferedInputStream stream;
			int hint = (int) unwrapNative().getLengthHint();
			
			if (hint > 100)
				stream = new BufferedInputStream(bis, hint);
			else
				stream = new BufferedInputStream(bis);
			
			long blobLength = nativeBlob.getLength();

			replaceInputStream(new TrackedLobStream(stream, blobLength, connection, exceptions));
			in = inputStream;
		}

		return in;
	}
	

	/**
	 * Streams are closed before the locator; a second call finds nothing left to close.
	 */
	private final void freeResources() throws SQLException {
		replaceInputStream(null);
		replaceOutputStream(null);		

		if (nativeBlob != null) {			
			nativeBlob.close();
			nativeBlob = null;
		}
	}



	/**
	 * Validates start against the length, then hands pattern and start to the locator's
	 * appendBytes and returns its result.
	 */
	public long position(byte[] pattern, long start) throws SQLException
	{
		long result = -1;
				
		if (pattern == null || start <= 0)
			throw exceptions.newSqlException(6069, new String[]{"Blob.position"});

		// length takes the lock itself, so this check runs before this method locks.
		if (start > length())
			throw exceptions.newSqlException(6077);

		// The first call re-runs wrapNative with needsSetup false, so a non-random-access locator
		// gains the searchable layer, and a chunked layer is added again when the hint is
		// positive.
		if (needsSetup) {
			needsSetup = false;
			wrapNative();
		}

		synchronized(lock)	{
			if (nativeBlob == null || (connection != null && (connection.implConnection == null || ((ConnectionState) connection.implConnection).status == 1)))
				throw exceptions.newSqlException(6009);

			try {
				result = nativeBlob.appendBytes(pattern, start);
			} catch (SQLException e) {			
				if(connection != null && connection.isFatalError(e)) {
					connection.setActiveStatement((LoadStatement) null);
					nativeBlob = null;
					throw exceptions.newSqlException(6150);
				}	
				throw e;
			}
		}

		return result;
	}


	

	public long position(Blob pattern, long start) throws SQLException
	{
		long result = -1;
				
		if (pattern == null || start <= 0)
			throw exceptions.newSqlException(6069, new String[]{"Blob.position"});

		if (start > length())
			throw exceptions.newSqlException(6077);

		if (needsSetup) {
			needsSetup = false;
			wrapNative();
		}

		synchronized(lock)	{
			if (nativeBlob == null || (connection != null && (connection.implConnection == null || ((ConnectionState) connection.implConnection).status == 1)))
				throw exceptions.newSqlException(6009);

			// Any exception while reading the pattern length becomes 6064; the whole pattern is
			// then read from position 1 and passed on.
			int patternLength = -1;
			try {
				patternLength =	new Long(pattern.length()).intValue();
			}
			catch (Exception e) {
				throw exceptions.newSqlException(6064);
			}

			try {
				result = nativeBlob.appendBytes(pattern.getBytes(1, patternLength), start);
			} catch (SQLException e) {			
				if(connection != null && connection.isFatalError(e)) {
					connection.setActiveStatement((LoadStatement) null);
					nativeBlob = null;
					throw exceptions.newSqlException(6150);
				}	
				throw e;
			}
		}

		return result;
	}
	
		
	public int setBytes(long pos, byte[] bytes) throws SQLException {		
		// Writes the whole array, starting from its first byte.
		return setBytes(pos, bytes, 0, bytes.length);
	}
		

	public int setBytes(long pos, byte[] bytes, int offset, int len) 
		throws SQLException {
		int result = 0;

		synchronized(lock)	{
			if (nativeBlob == null || (connection != null && (connection.implConnection == null || ((ConnectionState) connection.implConnection).status == 1)))
				throw exceptions.newSqlException(6009);

			// A zero length returns 0 before pos and offset are validated.
			if(len == 0)
				return result;
			
			// Example: offset 2 and len 4 on a 5-byte array gives 6 > 5 and raises 6069.
			if (pos <= 0 || offset < 0 || offset + len > bytes.length)
				throw exceptions.newSqlException(6069, new String[]{"setBytes"});

			try {				
				result = nativeBlob.writeBytes(pos, bytes, offset, len);				
			} catch (SQLException e) {			
				if(connection != null && connection.isFatalError(e)) {
					connection.setActiveStatement((LoadStatement) null);
					nativeBlob = null;
					throw exceptions.newSqlException(6150);
				}	
				throw e;
			}
		}
		return result;
	}
	

	
	public OutputStream setBinaryStream(long pos) throws SQLException {
		
		OutputStream result;
		
		synchronized(lock)	{
			if (nativeBlob == null || (connection != null && (connection.implConnection == null || ((ConnectionState) connection.implConnection).status == 1)))
				throw exceptions.newSqlException(6009);

			if (pos <= 0)
				throw exceptions.newSqlException(6069, new String[]{"setBinaryStream"});

			// The output stream shares this lock, and storing it closes any earlier output stream.
			result = new LobOutputStream(this, nativeBlob, pos, lock, exceptions);
			replaceOutputStream(result);
		}

		return result;
	}
	

	public void truncate(long len) throws SQLException {
		synchronized(lock)	{
			if (nativeBlob == null || (connection != null && (connection.implConnection == null || ((ConnectionState) connection.implConnection).status == 1)))
				throw exceptions.newSqlException(6009);

			// len must lie between 0 and the current length, so truncation cannot grow the blob.
			if (len < 0 || len > length())
				throw exceptions.newSqlException(6069, new String[]{"truncate"});

			try {				
				nativeBlob.truncate(len);
			} catch (SQLException e) {			
				if(connection != null && connection.isFatalError(e)) {
					connection.setActiveStatement((LoadStatement) null);
					nativeBlob = null;
					throw exceptions.newSqlException(6150);
				}	
				throw e;
			}
		}
	}


	// Layers chunking and, when needed, search support over the native blob.
	private final void wrapNative() throws SQLException {
		// A positive length hint adds a chunked layer of that size; the searchable layer is added
		// only when needsSetup is false and the locator is not random access.
		int hint = (new Long(nativeBlob.getLengthHint())).intValue();
		
		if(hint > 0)
			nativeBlob = new ChunkedBlobStream(hint, nativeBlob, exceptions);		

		if (!needsSetup && !nativeBlob.isRandomAccess())
			nativeBlob = new SearchableChainedBlob(nativeBlob, exceptions);
	}
	

	private final void replaceInputStream(InputStream replacement) {
		// Close failures are ignored so that the replacement is always stored.
		if (inputStream != null)
			try { inputStream.close(); } catch (IOException e) {}

		inputStream = replacement;
	}


	private final void replaceOutputStream(OutputStream replacement) {
		if (outputStream != null)
			try { outputStream.close(); } catch (IOException e) {}

		outputStream = replacement;
	}


	public void free() throws SQLException {
		// After this, most calls raise 6009 because the locator is gone.
		freeResources();
	}
	
}
