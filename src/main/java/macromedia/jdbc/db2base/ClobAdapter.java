package macromedia.jdbc.db2base;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;
import macromedia.db2util.DebugCheck;

/**
 * Adapts a ClobSource to java.sql.Clob. Every public operation checks for a closed object under
 * the lock, and at most one input and one output stream per Clob stay tracked; opening a new one
 * closes the old one.
 */
public class ClobAdapter implements Clob {

	/**  Source file id. Used to display version and debug information*/
    private static String footprint = "$Revision: #1 $";

	/**
	 *  The native Clob object that supplies the Clob implementation.
	 */
	private ClobSource nativeClob;

	/**
	 *  Last InputStream or Reader opened by this object
	 */
	private Object lastInputStream;

	/**
	 *  Last OutputStream or Writer opened by this object
	 */
	private Object lastOutputStream;

	/**
	 *  Indicates whether wrapping the native Clob in a copy is deferred
	 *  until a search needs it.
	 */
	private boolean needsWrap;

    /** 
     * The connection this object comes from, or null if none. This may be
     * null if this is a standalone Clob object
     */
	BaseConnection connection;
	
	/**
	 *  The lock used for synchronization of access to this object, could 
	 *  be a connection or this ClobAdapter depending on whether it has a 
	 *  parent connection or not.
	 */
	Object lock;

    /**
	 *  Local reference to the error factory for this connection
	 */
	ErrorFactory exceptions;

	/**
	 *  Constructor.
	 *  <P>
	 *  This constructor sets the Clob's data from the 
	 *  ClobSource.
	 *
	 *@param  source       The native Clob object that implements the Clob's data
	 *@param  connection   The connection used by the source
	 *@param  exceptions   The local error factory for the owner connection
	 *@exception  SQLException  Thrown if an error occurs when creating this
	 *                          ClobAdapter
	 */
	public ClobAdapter(ClobSource source, BaseConnection connection, ErrorFactory exceptions) throws SQLException 
	{
		// The delegated constructor already sets the connection and the lock, so the next lines
		// repeat that work with the same values.
		this(source,connection, true, exceptions) ;
		this.connection = connection;
		if (connection != null)
		{
			lock = connection;
		}
		else
		{
			lock = this;
		}
	}
	
	/**
	 *  Lower level constructor.
	 *  <P>
	 *  This constructor uses a ClobSource object to construct the Clob. Without
	 *  a connection the ClobAdapter's lock is set to itself.
	 *
	 *@param  source       The native Clob object that implements the Clob's data
	 *@param  connection   The connection used by the source, must be set to null
	 *						if the ClobAdapter is going to exist as a standalone 
	 *						object
	 *@param  needsWrap    States whether wrapping the source in a copy is deferred
	 *@param  exceptions   The local error factory
	 *@exception  SQLException  Thrown if an error occurs when creating the Clob
	 */
	public ClobAdapter(ClobSource source, BaseConnection connection,
		boolean needsWrap, ErrorFactory exceptions) throws SQLException {
		// DebugCheck only fires in debug builds, so a null source or error factory is not rejected
		// in normal runs. It then fails later in wrapStreams or on first use.
		DebugCheck.check("Must supply a native Clob implementation",
			(source != null));
		DebugCheck.check("Must supply a BaseExceptions object",
			(exceptions != null));

		this.nativeClob = source;
		// This must be set before wrapStreams runs, because wrapStreams reads it to decide whether
		// to apply the copy wrapper now or defer it.
		this.needsWrap = needsWrap;
		this.exceptions = exceptions;
		this.connection = connection;

		// Find the appropriate lock object, the parent connection or the ClobAdapter
		if (connection != null)
		{
			lock = connection;
		}
		else
		{
			lock = this;
		}

		lastInputStream = null;
		lastOutputStream = null;

		// If needed, wrap the source in offsets and copies.
		wrapStreams();
	}

    /**
     *  Get the length of the Clob in characters.
     *
     *@return                   Length read in
     *@exception  SQLException  Thrown if connection is closed.
     */
    public long length() throws SQLException
    {
		// A state of 1 on the connection holder is treated here as closed, the same as a missing
		// implementation. Either case, or a dropped native Clob, gives error 6009.
		long result;

		// Synchronize on the interface lock
		synchronized (lock)
	    {
		    // If our connection is closed, throw a "Called closed object"
		    if (nativeClob == null ||
			    ((connection != null) &&
				(( connection.holder == null ) ||
				connection.holder.state == 1)))
		    {
			    throw exceptions.createException(6009);
		    }

		    try
		    {
			    // In the catch below, connection is checked for null, so a standalone Clob
			    // (connection == null) whose source throws gets the SQLException back.
			    result = nativeClob.length();
		    }
		    catch (SQLException exception)
		    {
			    // If the error left the connection unusable, disable it and drop the native Clob
			    if (connection != null && connection.isConnectionLost(exception))
			    {
			    	// Disable the connection
				    connection.markUnusable(null);
				    // The native Clob is dropped so that every later call fails fast with 6009
				    // rather than touching a connection marked unusable.
				    nativeClob = null;
					throw exceptions.createException(6150);
			    }
			    else
			    {
				    throw exception;
			    }
		    }
	    }

		return result;
    }

    /**
     *  Get a substring of the Clob.
     *
     *@param  pos               Starting position to read from, note that the
     *      first position of the Clob is 1.
     *@param  length            Number of characters to read
     *@return                   A string with the substring portion
     *@exception  SQLException  Thrown if an error communicating with server or
     *      service provider
     */
    public String getSubString(long pos, int length) throws SQLException
    {
    	String result;

		// Validate the position and length to read, positions are numbered
		// from 1, disallow negative values as well
		if ((pos <= 0) || (length < 0))
		{
			throw exceptions.createException(6069, 
				new String[] {"Clob.getSubString"});
		}

		// Synchronize on the interface lock
		synchronized (lock)
	    {
		    // If our connection is closed, throw a "Called closed object"
		    if (nativeClob == null ||
			    ((connection != null) &&
				(( connection.holder == null ) ||
				connection.holder.state == 1)))
		    {
			    throw exceptions.createException(6009);
		    }

		    // length() locks the same object again. Java monitors are reentrant, so calling it
		    // while holding the lock does not deadlock.
		    long currentLength = length();

		    // Check first if we're trying to get data starting beyond the length 
		    // of the Clob
		    if (pos - 1 > currentLength)
		    {
			    throw exceptions.createException(6077);
		    }

		    // Check on our destination length against the existing Clob's length
		    if ((pos - 1 + length) > currentLength)
		    {
			    // Shorten the read to the characters left in the Clob
			    try
			    {
					length = (new Long(currentLength - (pos - 1))).intValue();
			    }
			    catch (Exception exception)
			    {
			    	throw exceptions.createException(6065);
			    }
		    }

		    // Space needed for the requested characters
		    char outputData[] = new char[length];
		    int length_read;

		    // Read the whole requested Clob in one shot
		    try
		    {
				// The returned count, not the requested length, bounds the String, so a short read
				// gives a shorter result instead of trailing NUL characters.
				length_read = nativeClob.getChars(outputData, 0, pos, length);
				result = new String(outputData, 0, length_read);
		    }
		    catch (SQLException exception)
		    {
			    // If the error left the connection unusable, disable it and drop the native Clob
			    if (connection != null && connection.isConnectionLost(exception))
			    {
			    	// Disable the connection
				    connection.markUnusable(null);
				    nativeClob = null;
					throw exceptions.createException(6150);
			    }
			    else
			    {
				    throw exception;
			    }
		    }
	    }

		return result;
    }

    /**
     *  Return a character stream to read from the Clob. This stream
     *  will deactivate any existing stream returned on this Clob.
     *
     *@return                   Reader that can be used to read from the Clob
     *@exception  SQLException  Thrown if an error communicating with server or
     *      service provider
     */
    public Reader getCharacterStream() throws SQLException
    {
    	TrackingReader result;

		// Synchronize on the interface lock
		synchronized (lock)
	    {
		    // If our connection is closed, throw a "Called closed object"
		    if (nativeClob == null ||
			    ((connection != null) &&
				(( connection.holder == null ) ||
				connection.holder.state == 1)))
		    {
			    throw exceptions.createException(6009);
		    }

		    // Create a reader to read the Clob through
		    ClobReader reader = new ClobReader(this, nativeClob, exceptions);

		    // Wrap it in a buffered reader
		    BufferedReader buffered = new BufferedReader(reader);

		    // Wrap the buffered reader in one limited by size and connection
		    long clobLength = nativeClob.length();
		    // The TrackingReader is limited to the Clob length as measured now. Later writes or
		    // truncation do not change the limit of a reader already returned.
		    result = new TrackingReader(buffered, clobLength, connection, exceptions);
		    // Tracking closes the previously returned reader or input stream, so only one read
		    // stream per Clob stays usable.
		    trackInputStream(result);
	    }

		return result;
    }

    /**
     *  Return a character stream to read from the Clob whose reader has
     *  its releaseOnClose flag set as given. The new reader becomes the
     *  tracked input stream of this Clob.
     *
	 *@param	isSubStream Value for the releaseOnClose flag of the new reader
     *@return                   Reader that can be used to read from the Clob
     *@exception  SQLException  Thrown if an error communicating with server or
     *      service provider
     */
    public Reader openCharacterStream(boolean isSubStream) throws SQLException
    {
    	TrackingReader result;

		// Synchronize on the interface lock
		synchronized (lock)
	    {
		    // If our connection is closed, throw a "Called closed object"
		    if (nativeClob == null ||
			    ((connection != null) &&
				(( connection.holder == null ) ||
				connection.holder.state == 1)))
		    {
			    throw exceptions.createException(6009);
		    }

		    // Create a reader to read the Clob through
		    ClobReader reader = new ClobReader(this, nativeClob, exceptions);
			// This is the only difference from getCharacterStream(): the caller chooses the
			// reader's releaseOnClose flag.
			reader.releaseOnClose = isSubStream;

		    // Wrap it in a buffered reader
		    BufferedReader buffered = new BufferedReader(reader);

		    // Wrap the buffered reader in one limited by size and connection
		    long clobLength = nativeClob.length();
		    result = new TrackingReader(buffered, clobLength, connection, exceptions);
		    trackInputStream(result);
	    }

		return result;
    }
	
    /**
     *  Return an Ascii InputStream to read from the Clob. This InputStream
     *  will deactivate any existing stream returned on this Clob.
     *
     *@return                   InputStream that can be used to read from the Clob
     *@exception  SQLException  Thrown if an error communicating with server or
     *      service provider
     */
    public InputStream getAsciiStream() throws SQLException
    {
		LimitedInputStream result;

		// Synchronize on the interface lock
		synchronized (lock)
	    {
		    // If our connection is closed, throw a "Called closed object"
		    if (nativeClob == null ||
			    ((connection != null) &&
				(( connection.holder == null ) ||
				connection.holder.state == 1)))
		    {
			    throw exceptions.createException(6009);
		    }

		    // Create an input stream to read the Clob through
		    ClobInputStream stream = new ClobInputStream(this, nativeClob, exceptions);

		    // Wrap it in a buffered stream
		    BufferedInputStream buffered = new BufferedInputStream(stream);

		    // Wrap the buffered stream in a connection-limited stream
		    long clobLength = nativeClob.length();
		    // The LimitedInputStream is bounded by the Clob's character count.
		    result =  new LimitedInputStream(buffered, clobLength, connection, exceptions);
		    trackInputStream(result);
	    }

		return result;
    }
    
     
	  
    /**
     *  Return an Ascii InputStream to read from the Clob whose stream has
     *  its releaseOnClose flag set as given. The new stream becomes the
     *  tracked input stream of this Clob.
	 *
	 *@param	isSubStream Value for the releaseOnClose flag of the new stream
     *@return                   InputStream that can be used to read from the Clob
     *@exception  SQLException  Thrown if an error communicating with server or
     *      service provider
     */
    public InputStream openAsciiStream (boolean isSubStream) throws SQLException {
        LimitedInputStream result;
		
		// Synchronize on the interface lock
		synchronized (lock)
	    {
		    // If our connection is closed, throw a "Called closed object"
		    if (nativeClob == null ||
			    ((connection != null) &&
				(( connection.holder == null ) ||
				connection.holder.state == 1)))
		    {
			    throw exceptions.createException(6009);
		    }
		    // Create an input stream to read the Clob through
		    ClobInputStream stream = new ClobInputStream(this, nativeClob, exceptions);
			// This is the only difference from getAsciiStream(): the caller chooses the stream's
			// releaseOnClose flag.
			stream.releaseOnClose = isSubStream;

		    // Wrap it in a buffered stream
		    BufferedInputStream buffered = new BufferedInputStream(stream);

		    // Wrap the buffered stream in a connection-limited stream
		    long clobLength = nativeClob.length();
		    result =  new LimitedInputStream(buffered, clobLength, connection, exceptions);
		    trackInputStream(result);
	    }

		return result;
	}
    /**
     * Locates the first instance of the pattern string within the Clob.
     * @param pattern String to find
     * @param start Start position within the Clob to begin search, note that the first
     *      position is 1
     * @return The position at which the pattern was found
     * @exception SQLException Thrown if an error communicating with server or service provider
     */
    public long position(String pattern, long start) throws SQLException
    {
		long result;

		// Validate the pattern and starting position
		if ((pattern == null) || (start <= 0))
		{
			throw exceptions.createException(6069,
				new String[] {"Clob.position"});
		}
		else if (start > length())
		{
			throw exceptions.createException(6077);
		}

		// Apply the deferred copy wrapping now
		if (needsWrap)
		{
			needsWrap = false;
			wrapStreams();
		}

		// Synchronize on the interface lock
		synchronized (lock)
	    {
		    // If the connection is closed, throw a "called closed object" exception
		    if (nativeClob == null ||
			    ((connection != null) &&
				(( connection.holder == null ) ||
				connection.holder.state == 1)))
		    {
			    throw exceptions.createException(6009);
		    }

		    result = -1;

		    try
		    {
				result = nativeClob.search(pattern, start);
		    }
		    catch (SQLException exception)
		    {
			    // If the error left the connection unusable, disable it and drop the native Clob
			    if (connection != null && connection.isConnectionLost(exception))
			    {
			    	// Disable the connection
				    connection.markUnusable(null);
				    nativeClob = null;
					throw exceptions.createException(6150);
			    }
			    else
			    {
				    throw exception;
			    }
		    }
	    }

		return result;
    }

    /** 
     * Locates the first instance of the contents of another Clob within this Clob.
     * 
     * @param clob Clob to find
     * @param start Start position within the Clob to begin search, note that the first
     *     position is 1
     * @return An offset into the current Clob where the clob pattern is found.
     * @throws SQLException Thrown if an error communicating with server or service provider
     */
    public long position (Clob clob, long start) throws SQLException {

		long result;

		// Validate the pattern and starting position
		if ((clob == null) || (start <= 0))
		{
			throw exceptions.createException(6069,
				new String[] {"Clob.position"});
		}
		else if (start > length())
		{
			throw exceptions.createException(6077);
		}

		// Apply the deferred copy wrapping now
		if (needsWrap)
		{
			needsWrap = false;
			wrapStreams();
		}

		// Synchronize on the interface lock
		synchronized (lock)
	    {
		    // If the connection is closed, throw a "called closed object" exception
		    if (nativeClob == null ||
			    ((connection != null) &&
				(( connection.holder == null ) ||
				connection.holder.state == 1)))
		    {
			    throw exceptions.createException(6009);
		    }

		    // Get the length of the passed-in Clob, we already know the bounds of the 
		    // destination Clob
		    int length;
		    try
		    {
				// The pattern Clob's length is narrowed to an int because getSubString takes an
				// int length. Any failure reading the length becomes 6064.
				length = (new Long(clob.length())).intValue();
			    result = -1;
		    }
		    catch (Exception exception)
		    {
		    	throw exceptions.createException(6064);
		    }

		    try
		    {
				// The pattern Clob is read whole into memory and searched as a String. An empty
				// pattern Clob gives getSubString(1, 0).
				result = nativeClob.search((clob.getSubString(1,length)),start);
		    }
		    catch (SQLException exception)
		    {
			    // If the error left the connection unusable, disable it and drop the native Clob
			    if (connection != null && connection.isConnectionLost(exception))
			    {
			    	// Disable the connection
				    connection.markUnusable(null);
				    nativeClob = null;
					throw exceptions.createException(6150);
			    }
			    else
			    {
				    throw exception;
			    }
		    }
	    }

		return result;
    }

    /**
     *  Opens an OutputStream for writing to this Clob.
     *
     *@param  pos               Position in the Clob to write to, note that the first
     *      position is 1
     *@return                   OutputStream to write to
     *@exception  SQLException  Thrown if the Clob is closed or the position is invalid
     */
    public OutputStream setAsciiStream(long pos) throws SQLException
    {
		ClobOutputStream result;

		// Synchronize on the interface lock
		synchronized (lock)
	    {
		    // If our connection is closed, throw a "Called closed object"
		    if (nativeClob == null ||
			    ((connection != null) &&
				(( connection.holder == null ) ||
				connection.holder.state == 1)))
		    {
			    throw exceptions.createException(6009);
		    }

		    // Validate the position argument
		    if (pos <= 0)
		    {
		    	throw exceptions.createException( 6069,
				       	new String[] {"setAsciiStream"});
		    }

		    // The lock is handed to the output stream, presumably so its writes can synchronize on
		    // the same object as this adapter.
		    result = new ClobOutputStream(this, nativeClob, pos, lock, exceptions);
		    // Opening a writer closes the previously tracked output stream or writer.
		    trackOutputStream(result);
	    }

	    return result;
    }
    

    /**
     *  Opens a Writer for writing to this Clob.
     *
     *@param  pos               Position in the Clob to write to, note that the first
     *      position is 1
     *@return                   Writer to write to
     *@exception  SQLException  Thrown if the Clob is closed or the position is invalid
     */
    public Writer setCharacterStream(long pos) throws SQLException
    {
		ClobWriter result;

		// Synchronize on the interface lock
		synchronized (lock)
	    {
		    // If our connection is closed, throw a "Called closed object"
		    if (nativeClob == null ||
			    ((connection != null) &&
				(( connection.holder == null ) ||
				connection.holder.state == 1)))
		    {
			    throw exceptions.createException(6009);
		    }

		    // Validate the position argument
		    if (pos <= 0)
		    {
		    	throw exceptions.createException( 6069,
				       	new String[] {"setCharacterStream"});
		    }

		    result = new ClobWriter(this, nativeClob, pos, lock, exceptions);
		    trackOutputStream(result);
	    }

	    return result;
    }
    
    /**
     * Writes str to the Clob starting at position pos.
     * @param pos The position in the Clob to start writing, note that the first
     *        position is 1
     * @param str The string to be written to the Clob
     * @return The number of characters written
     * @exception SQLException Thrown if the Clob is closed or the arguments are invalid
     */
    public int setString(long pos, String str) throws SQLException
    {
		// A null str throws NullPointerException here, before any closed-object check.
		return setString (pos, str, 0, str.length());
    }

    /**
     * Writes len characters of str, starting at character offset to the Clob at
     * the position pos.
     *
     * @param pos The position in the Clob to start writing, note that the first
     *        position is 1
     * @param str The string to be written to the Clob
     * @param offset The offset into str to start reading the characters to be
     *      written
     * @param len The number of characters to be written
     * @return The number of characters written
     * @exception SQLException Thrown if the Clob is closed or the arguments are invalid
     */
    public int setString (long pos, String str, int offset, int len) throws SQLException {
		// Synchronize on the interface lock
		synchronized (lock)
	    {
		    // If our connection is closed, throw a "Called closed object"
		    if (nativeClob == null ||
			    ((connection != null) &&
				(( connection.holder == null ) ||
				connection.holder.state == 1)))
		    {
			    throw exceptions.createException(6009);
		    }
		    
		    // Validate the length to write, if it's zero, return no characters written
		    if (len == 0)
		    {
		    	return 0;
		    }
		    
		    // Validate the arguments for this method
		    if (pos <= 0 || offset < 0 || (offset + len) > str.length())
		    {
		    	throw exceptions.createException( 6069,
				       	new String[] {"setString"});
		    }

		    // Get the string as an array of chars for the possibility of only
		    // writing a substring of the passed string
			char[] byteData = str.toCharArray();
		    
		    int charData = 0;

		    try
		    {
		    	charData = nativeClob.setChars(pos, byteData, offset, len);
		    }
		    catch (SQLException exception)
		    {
			    // If the error left the connection unusable, disable it and drop the native Clob
			    if (connection != null && connection.isConnectionLost(exception))
			    {
			    	// Disable the connection
				    connection.markUnusable(null);
				    nativeClob = null;
					throw exceptions.createException(6150);
			    }
			    else
			    {
				    throw exception;
			    }
		    }

		    return charData;
	    }
     }

    /**
     * Truncates the Clob to a specified length
     * @param  len                Length to truncate at
     * @exception  SQLException  Thrown if trying to truncate at a position beyond
     *      the current length of the Clob
     */
    public void truncate(long len) throws SQLException
    {
		// Synchronize on the interface lock
		synchronized (lock)
	    {
		    // If our connection is closed, throw a "Called closed object"
		    if (nativeClob == null ||
			    ((connection != null) &&
				(( connection.holder == null ) ||
				connection.holder.state == 1)))
		    {
			    throw exceptions.createException(6009);
		    }

			// Validate the length, if it's smaller than zero or bigger than the length, throw an exception
		    if (len < 0 || len > length())
		    {
		    	throw exceptions.createException( 6069,
				       	new String[] {"truncate"});
		    }

		    try
		    {
			    nativeClob.truncate(len);
		    }
		    catch (SQLException exception)
		    {
			    // If the error left the connection unusable, disable it and drop the native Clob
			    if (connection != null && connection.isConnectionLost(exception))
			    {
			    	// Disable the connection
				    connection.markUnusable(null);
				    nativeClob = null;
					throw exceptions.createException(6150);
			    }
			    else
			    {
				    throw exception;
			    }
		    }
	    }
    }

	/**
	 *  Closes the streams derived from this Clob and releases the native Clob.
	 *
	 *@exception  SQLException  Thrown if the native Clob can't be released
	 */
	private final void releaseResources() throws SQLException
	{
		// Close all streams derived from this Clob
		closeLastInput();
		// Both tracked streams are closed before the native Clob is freed, so none of them is left
		// reading or writing a released source.
		closeLastOutput();

		// The null check makes a second free() call a no-op. It also skips sources already dropped
		// after a connection failure.
		if (nativeClob != null)
		{
			nativeClob.free();
			nativeClob = null;
		}
	}

	/**
	 *  Wraps the native Clob in an offset wrapper when it reports a positive
	 *  segment size, and in a copying wrapper when copying isn't deferred and
	 *  the native Clob doesn't support multiple streams.
	 */
	private final void wrapStreams() throws SQLException {
		int maxSize;

		// Find out the segment size of the native Clob
		maxSize = new Long(nativeClob.getBaseOffset()).intValue();

		// Only wrap streams if this segment size is greater than zero
		if (maxSize > 0) {
			// First wrap it in an offset wrapper
			nativeClob = new ChunkedClob(maxSize, nativeClob, exceptions);
		}

		// Unless deferred, copy the data of a Clob that can't serve several streams
		if ((!needsWrap) && ((nativeClob.isWide())==false)) {
			// The copying wrapper is applied around any offset wrapper, so it becomes the
			// outermost layer.
			nativeClob = new CachingClob(nativeClob, exceptions);
		}
	}

	/**
	 *  Start tracking an input stream that has been opened on behalf of this object.
	 *
	 *@param  theStream  The input stream to track
	 */
	private final void trackInputStream(Object theStream) {
		// Close the last open input stream, if any
		closeLastInput();
		lastInputStream = theStream;
	}

	/**
	 *  Closes the current tracked input stream, ignoring IO errors.
	 */
	private final void closeLastInput() 
	{
		// Close the last open input stream, if any
		if (lastInputStream != null)
		{
			// IOExceptions on close are swallowed so that opening a new stream or freeing the Clob
			// never fails because the old stream could not close.
			try
			{
				if (lastInputStream instanceof InputStream)
				{
					((InputStream)lastInputStream).close();
				}
				else if (lastInputStream instanceof Reader)
				{
					((Reader)lastInputStream).close();
				}
				else
				{
					DebugCheck.check("Invalid lastInputStream object", false);
				}
			}
			catch (IOException exception) {
				// Ignore IO errors
			}
			// The field is cleared even if close failed, so the same object is never closed twice.
			lastInputStream = null;
		}
	}

	/**
	 *  Start tracking an output stream that has been opened on behalf of this object.
	 *
	 *@param  theStream  The output stream to track
	 */
	private final void trackOutputStream(Object theStream) {
		// Close the last open output stream, if any
		closeLastOutput();
		lastOutputStream = theStream;
	}

	/**
	 *  Closes the tracked output stream or writer, ignoring IO errors.
	 */
	private final void closeLastOutput() 
	{
		// Close the last open output stream, if any, ignore IO errors
		if (lastOutputStream != null)
		{
			try
			{
				if (lastOutputStream instanceof OutputStream)
				{
					((OutputStream)lastOutputStream).close();
				}
				else if (lastOutputStream instanceof Writer)
				{
					((Writer)lastOutputStream).close();
				}
				else
				{
					DebugCheck.check("Invalid lastOutputStream object", false);
				}
			}
			catch (IOException exception)
			{
			}
			lastOutputStream = null;
		}
	}

	/**
	 *  Free all of the object's resources. After this call this object can't
	 *  have streams opened.
	 *
	 *@exception  SQLException  Thrown if there's problems on freeing the Clob
	 */
	public void free() throws SQLException
	{
		// Only streams and the native Clob are released. The connection and lock references are
		// kept, and later calls fail with 6009 because nativeClob is null.
		releaseResources();
	}

	/**
	 *  Return a character stream to read from the Clob. This stream
	 *  will deactivate any existing stream returned on this Clob.
	 *
	 *@param  pos    Position to start reading from, the first position is 1
	 *@param  length  Number of characters to read
	 *@return         Reader that can be used to read from the Clob
	 *@exception  SQLException  Thrown if an error communicating with server or
	 *      service provider
	 */
	public Reader getCharacterStream(long pos, long length) throws SQLException
	{
		TrackingReader result;

		// Validate the position and length to read, positions are numbered
		// from 1, disallow negative values as well
		if ((pos <= 0) || (length < 0))
		{
			throw exceptions.createException(6069, 
				new String[] {"Clob.getCharacterStream"});
		}

		// Synchronize on the interface lock
		synchronized (lock)
	    {
		    // If our connection is closed, throw a "Called closed object"
		    if (nativeClob == null ||
			    ((connection != null) &&
				(( connection.holder == null ) ||
				connection.holder.state == 1)))
		    {
			    throw exceptions.createException(6009);
		    }

		    long clobLength = nativeClob.length();

		    // Check first if we're trying to read starting beyond the length of the Clob
		    if (pos - 1 > clobLength)
		    {
			    throw exceptions.createException(6077);
		    }

		   // Check on our source length to see if it's larger than the existing Clob's length
		    if ((pos - 1 + length) > clobLength)
		    {
			    throw exceptions.createException(6069, 
				    new String[] {"Clob.getCharacterStream"});
		    }

		    // Create a reader to read the Clob through
		    ClobReader reader = new ClobReader(this, nativeClob, pos, length, exceptions);

		    // Wrap it in a buffered reader
		    BufferedReader buffered = new BufferedReader(reader);

		    // Wrap the buffered reader in a connection-limited reader
		    result =  new TrackingReader(buffered, length, connection, exceptions);
		    // The reader is limited to the requested length, not the Clob length.
		    trackInputStream(result);
	    }

		return result;
	}
}
