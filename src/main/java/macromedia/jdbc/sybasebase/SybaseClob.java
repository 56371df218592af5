package macromedia.jdbc.sybasebase;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

import macromedia.sybaseutil.Preconditions;

/**
 * Clob implementation built on top of a native ClobBase.
 */

public class SybaseClob implements Clob {

    private static String footprint = "$Revision: #1 $";

    /**
     * Reference to the driver-level object.
     */
    private ClobBase nativeClob;

    /**
     * The last open stream from this Lob, or null.
     */
    private Object lastInputStream;

    /**
     * The last open stream from this Lob, or null.
     */
    private Object lastOutputStream;

    /**
     * Does setup on this lob still need to be done.  On object creation it may
     * be necessary to wrap the native object with an appropriate wrapper, but it
     * may not be known if the program is going to call setXXX methods until later.
     * In this case, this flag will be set and wrapNativeClob() will be called as soon
     * as it is determined that this Lob is not for output.
     */
    private boolean pendingSetup;

    /**
     * Reference to the controlling BaseConnection for the data generated.
     */
    BaseConnection connection;

    /**
     * Lock reference used to synchronized methods in this class.
     */
    Object lock;

    /**
     * Factory for producing exceptions.
     */
    ErrorFactory exceptions;

    /**
     * Constructs an instance with setup still pending.
     */
    public SybaseClob(ClobBase nativeClob,
                   BaseConnection connection,
                   ErrorFactory exceptions) throws SQLException
	{
        // The four-argument constructor already sets connection and lock, so these assignments
        // repeat that work.
        this(nativeClob, connection, true, exceptions);
        this.connection = connection;
        if (connection != null)
        {
            this.lock = connection;
        }
        else
        {
            this.lock = this;
        }
    }

    /**
     * Constructs an instance.
     */
    public SybaseClob(ClobBase nativeClob,
                   BaseConnection connection,
                   boolean pendingSetup,
                   ErrorFactory exceptions) throws SQLException
    {
        // Both arguments must be non-null; connection may be null, in which case the object locks
        // on itself.
        Preconditions.check("Must supply a native Clob implementation", nativeClob != null);
        Preconditions.check("Must supply a ErrorFactory object", exceptions != null);

        this.nativeClob = nativeClob;
        this.pendingSetup = pendingSetup;
        this.exceptions = exceptions;
        this.connection = connection;

        // All operations synchronize on the connection when there is one, serializing LOB access
        // with other use of that connection.
        if (connection != null)
        {
            this.lock = connection;
        }
        else
        {
            this.lock = this;
        }

        lastInputStream = null;
        lastOutputStream = null;

        // With pendingSetup true, this call adds only the chunked offset wrapper; buffering is
        // added later once setup runs.
        wrapNativeClob();
    }

    /**
     * Determine the length of this Lob in characters.
     *
     * @throws SQLException Thrown if there is an error determining the length
     *         of this CLOB.
     * @return Size of this CLOB.
     */
    public long length() throws SQLException
    {
        synchronized(lock)
        {
            // Throw an exception if the Clob is not valid.
            if ((this.nativeClob == null) || ((this.connection != null) && ((this.connection.implConnection == null) || (this.connection.implConnection.state == BaseImplConnection.STATE_CLOSED)))) {
                    throw exceptions.createException(6009);
            }
    
            // Use the underlying driver to determine the length of the CLOB.
            long value = 0;
            try {
                value = this.nativeClob.length();
            }
            catch (SQLException sqle)
            {
                // Without a connection the error is rethrown. On a connection error the native link
                // is cleared and this clob is made invalid, so later calls fail with 6009.
                if (connection != null && connection.isConnectionError(sqle))
                {
                    connection.clearNativeConnection(null);
                    nativeClob = null;
                    throw exceptions.createException(6150);
                }
                else
                    throw sqle;
            }
            return value;
        }
    }


    /**
     * Return a substring of this Lob.
     *
     * @throws SQLException Thrown if there is an error accessing the substring.
     * @return Substring of this CLOB.
     */
    public String getSubString(long position, int length) throws SQLException
    {
        // Positions are 1-based. A length of 0 is allowed and gives an empty string.
        String substring = null;

        // Verify input arguments
        if (position <= 0 || length < 0) {
            String[] params = { "Clob.getSubString" };

            throw exceptions.createException(6069, params);
        }

        synchronized(lock)
        {
            // Throw an exception if the Clob is not valid.
            if ((this.nativeClob == null) || ((this.connection != null) && ((this.connection.implConnection == null) || (this.connection.implConnection.state == BaseImplConnection.STATE_CLOSED)))) {
                    throw exceptions.createException(6009);
            }
    
            // Obtain the length of the CLOB, abort if position past the end, adjust length
            // down to limit if necessary.
            long clobLength = this.length();
            // A position just past the end, such as 11 on a 10-character clob, passes this check
            // and yields an empty string.
            if ((position - 1L) > clobLength) {
                throw exceptions.createException(6077);
            }
            else if  ((position - 1L) + (long)length > clobLength) {
                try {
                    length = (new Long(clobLength - (position - 1L))).intValue();
                }
                catch (Exception e) {
                    throw exceptions.createException(6065);
                }
            }
    
            // Builds the string from the count actually read, which may be shorter than the
            // buffer.
            char[] buffer = new char[length];
            try {
                int count = this.nativeClob.readAt(buffer, 0, position, length);
                substring = new String(buffer, 0, count);
            }
            catch (SQLException sqle)
            {
                if (connection != null && connection.isConnectionError(sqle))
                {
                    connection.clearNativeConnection(null);
                    this.nativeClob = null;
                    throw exceptions.createException(6150);
                }
                else
                    throw sqle;
            }
        }

        return substring;
    }




    /**
     * Return a Reader for this Lob.
     *
     * @throws SQLException Thrown if the Clob is not valid.
     * @return Reader over this CLOB.
     */
    public Reader getCharacterStream() throws SQLException
    {
        LimitedReader reader;

        synchronized(lock)
        {
            // Throw an exception if the Clob is not valid.
            if ((this.nativeClob == null) || ((this.connection != null) && ((this.connection.implConnection == null) || (this.connection.implConnection.state == BaseImplConnection.STATE_CLOSED)))) {
                    throw exceptions.createException(6009);
            }
    
            // Wrap a ClobReader in a buffered, limited reader.
            ClobReader stream = new ClobReader(this, nativeClob, exceptions);
            // Only one input stream is tracked; opening a new reader or stream closes the previous
            // one.
            BufferedReader buf_stream = new BufferedReader(stream);
    
            long length = nativeClob.length();
    
            // The limit is the clob length read when the reader is created.
            reader = new LimitedReader(buf_stream, length, connection, exceptions);
            trackInputStream(reader);
        }
        return reader;
    }

    /**
     * Return a Reader for this Lob.
     *
     * @throws SQLException Thrown if the Clob is not valid.
     * @return Reader over this CLOB.
     */
    public Reader getCharacterStreamWithFlag(boolean flag) throws SQLException
    {
        LimitedReader reader;

        synchronized(lock)
        {
            // Throw an exception if the Clob is not valid.
            if ((this.nativeClob == null) || ((this.connection != null) && ((this.connection.implConnection == null) || (this.connection.implConnection.state == BaseImplConnection.STATE_CLOSED)))) {
                    throw exceptions.createException(6009);
            }
    
            // Wrap a ClobReader in a buffered, limited reader.
            ClobReader stream = new ClobReader(this, nativeClob, exceptions);
            // When the flag is set, closing the reader also syncs the native clob.
            stream.closeNativeOnClose = flag;
            BufferedReader buf_stream = new BufferedReader(stream);
    
            long length = nativeClob.length();
    
            reader = new LimitedReader(buf_stream, length, connection, exceptions);
            trackInputStream(reader);
        }
        return reader;
    }

    /**
     * Return an InputStream for this Lob.
     *
     * @throws SQLException Thrown if the Clob is not valid.
     * @return InputStream over this CLOB.
     */
    public InputStream getAsciiStream() throws SQLException
    {
        LimitedInputStream reader = null;

        synchronized(lock)
        {
            // Throw an exception if the Clob is not valid.
            if ((this.nativeClob == null) || ((this.connection != null) && ((this.connection.implConnection == null) || (this.connection.implConnection.state == BaseImplConnection.STATE_CLOSED)))) {
                    throw exceptions.createException(6009);
            }
    
            // Wrap a ClobInputStream in a buffered, limited input stream.
            ClobInputStream stream = new ClobInputStream(this, nativeClob, exceptions);
            BufferedInputStream buf_stream = new BufferedInputStream(stream);
    
            long length = nativeClob.length();
    
            reader = new LimitedInputStream(buf_stream, length, connection, exceptions);
            trackInputStream(reader);
        }
        return reader;
    }

    /**
     * Return an InputStream for this Lob.
     *
     * @throws SQLException Thrown if the Clob is not valid.
     * @return InputStream over this CLOB.
     */
    public InputStream getAsciiStreamWithFlag(boolean flag) throws SQLException
    {
        LimitedInputStream reader = null;

        synchronized(lock)
        {
            // Throw an exception if the Clob is not valid.
            if ((this.nativeClob == null) || ((this.connection != null) && ((this.connection.implConnection == null) || (this.connection.implConnection.state == BaseImplConnection.STATE_CLOSED)))) {
                    throw exceptions.createException(6009);
            }
    
            // Wrap a ClobInputStream in a buffered, limited input stream.
            ClobInputStream stream = new ClobInputStream(this, nativeClob, exceptions);
            stream.closeNativeOnClose = flag;
            BufferedInputStream buf_stream = new BufferedInputStream(stream);
    
            long length = nativeClob.length();
    
            reader = new LimitedInputStream(buf_stream, length, connection, exceptions);
            trackInputStream(reader);
        }
        return reader;
    }

    /**
     * Searches for the first occurrence of the specified SearchStr in the
     * CLOB value. The search begins at the StartPosition character position.
     * The first character position in the SybaseClob character string is 1.

     * @param SearchStr      The substring of characters to be located in the
     *                        SybaseClob character string.
     * @param StartPosition The position, measured from 1, of the character from
     *                      which to begin the search in the LOB locator.
     *                      The first character has the position 1.
     * @return A long indicating the position where the specified SearchStr
     *         occurs in this CLOB value.
     * @exception invalid substring if SearchStr is null or StartPosition is < 1
     * @exception invalid position if StartPosition is > the length of the LOB
     * @exception operation on invalid Lob:  if this object has been freed
     * @exception operation on invalid lob  if the connection is dead
     */
    public long position(String SearchStr, long StartPosition) throws SQLException
    {
        long ret_value = 0;

        if (SearchStr == null || StartPosition <= 0) {
            String[] params = { "Clob.position" };

            throw exceptions.createException(6069, params);
        }

        // This check runs before the lock is taken, and uses length(), which can throw 6009 for an
        // invalid clob.
        if (StartPosition > this.length()) {
            throw exceptions.createException(6077);
        }

        // Searching counts as proof that the clob is not for output, so deferred wrapping happens
        // here. This runs outside the lock.
        if (pendingSetup)
        {
            pendingSetup = false;
            wrapNativeClob();
        }

        synchronized(lock)
        {
            // Throw an exception if the Clob is not valid.
            if ((this.nativeClob == null) || ((this.connection != null) && ((this.connection.implConnection == null) || (this.connection.implConnection.state == BaseImplConnection.STATE_CLOSED)))) {
                throw exceptions.createException(6009);
            }
    
            try {
                ret_value = this.nativeClob.indexOf(SearchStr, StartPosition);
            }
            catch (SQLException sqle)
            {
                if (connection != null && connection.isConnectionError(sqle))
                {
                    connection.clearNativeConnection(null);
                    this.nativeClob = null;
                    throw exceptions.createException(6150);
                }
                else
                    throw sqle;
            }
    
        }
        return ret_value;
    }


    /**
     * Searches for the first occurrence of the specified SearchClob in the
     * Clob value. The search begins at the StartPosition characrter position.
     * The first character position in the SybaseClob character string is 1.

     * @param SearchClob      The substring of characters to be located in the
     *                        CLOB character string.
     * @param StartPosition The position, measured from 1, of the character from
     *                      which to begin the search in the LOB locator.
     *                      The first character has the position 1.
     * @return A long indicating the position where the specified SearchStr
     *         occurs in the CLOB.
     * @exception invalid substring if SearchClob is null or StartPosition is < 1
     * @exception invalid position if StartPosition is > the length of the LOB
     * @exception operation on invalid Lob:  if this object has been freed
     * @exception operation on invalid lob  if the connection is dead
     */
    public long position(Clob SearchClob, long StartPosition) throws SQLException
    {
        long ret_value = 0;

        if ((SearchClob == null) || (StartPosition <= 0)) {
            String[] params = { "Clob.position" };

            throw exceptions.createException(6069, params);
        }

        if (StartPosition > this.length()) {
            throw exceptions.createException(6077);
        }

        if (pendingSetup)
        {
            pendingSetup = false;
            wrapNativeClob();
        }

        synchronized(lock)
        {
            // Throw an exception if the Clob is not valid.
            if ((this.nativeClob == null) || ((this.connection != null) && ((this.connection.implConnection == null) || (this.connection.implConnection.state == BaseImplConnection.STATE_CLOSED)))) {
                    throw exceptions.createException(6009);
            }
    
            // Obtain the size of the pattern to search for.
            int pattern_size;
            try {
                // A pattern longer than Integer.MAX_VALUE characters cannot be extracted and is
                // reported as error 6064.
                pattern_size = (new Long(SearchClob.length())).intValue();
            }
            catch (Exception e) {
               throw exceptions.createException(6064);
            }
    
            try {
                // The whole search clob is read into a String before searching.
                ret_value = this.nativeClob.indexOf(SearchClob.getSubString(1, pattern_size), StartPosition);
            }
            catch (SQLException sqle)
            {
                if (connection != null && connection.isConnectionError(sqle))
                {
                    connection.clearNativeConnection(null);
                    this.nativeClob = null;
                    throw exceptions.createException(6150);
                }
                else
                    throw sqle;
            }
        }

        return ret_value;

    }

    /**
     * Returns an OutputStream that writes ASCII characters to this CLOB.
     * The first character position in the SybaseClob character string is 1.
     *
     * @param StartPosition The character position from which to begin to
     *                      update the LOB value. The first character in the
     *                      LOB has position 1.
     * @return The output stream used by the application to update the data.
     * @exception operation on invalid Lob:  if this object has been freed
     * @exception operation on invalid lob  if the connection is dead
     */
    public OutputStream setAsciiStream(long StartPosition) throws SQLException
    {
        ClobOutputStream stream;

        synchronized(lock)
        {
            // Throw an exception if the Clob is not valid.
            if ((this.nativeClob == null) || ((this.connection != null) && ((this.connection.implConnection == null) || (this.connection.implConnection.state == BaseImplConnection.STATE_CLOSED)))) {
                    throw exceptions.createException(6009);
            }
    
            // The validity check comes before argument checks here, so an invalid clob reports
            // 6009 even for a bad position.
            if (StartPosition <= 0) {
                String[] params = { "setAsciiStream" };
    
                throw exceptions.createException(6069, params);
            }
    
            // Construct and return a new clob output stream.
            stream = new ClobOutputStream(this, nativeClob, StartPosition, lock, exceptions);
            // Opening a writer closes any previously tracked output stream or writer.
            trackOutputStream(stream);
        }

        return stream;
    }


    /**
     * return a Writer.
     *
     */
    public Writer setCharacterStream(long StartPosition) throws SQLException
    {
        ClobWriter writer;

        synchronized(lock)
        {
            // Throw an exception if the Clob is not valid.
            if ((this.nativeClob == null) || ((this.connection != null) && ((this.connection.implConnection == null) || (this.connection.implConnection.state == BaseImplConnection.STATE_CLOSED)))) {
                    throw exceptions.createException(6009);
            }
    
            if (StartPosition <= 0) {
                String[] params = { "setCharacterStream" };
    
                throw exceptions.createException(6069, params);
            }
    
            // Construct and return a new clob output stream.
            writer = new ClobWriter(this, nativeClob, StartPosition, lock, exceptions);
            trackOutputStream(writer);
        }
        return writer;
    }


	/**
	 * Writes the given Java String to the CLOB value that this Clob object designates at the position
	 * pos. The string will overwrite the existing characters in the Clob object starting at  the
	 * position pos.
	 * 
	 * @param pos - the position at which to start writing to the CLOB value 
	 * that this Clob object represents; the first position is 1 
	 * str - the string to be written to the CLOB value that this Clob designates
	 * 
	 * @return the number of characters written
	 */
    public int setString(long pos, String str) throws SQLException
    {
        // A null str throws NullPointerException here, before any validation runs.
        return setString(pos, str, 0, str.length());

    }

    /**
     * Writes len characters of str, starting at offset, to the CLOB at pos.
     *
     * <p> Returns:
     *     the number of characters written.
     *
     */
    public int setString(long pos, String str, int offset, int len) throws SQLException
    {
        synchronized(lock)
        {
            // Throw an exception if the Clob is not valid.
            if ((this.nativeClob == null) || ((this.connection != null) && ((this.connection.implConnection == null) || (this.connection.implConnection.state == BaseImplConnection.STATE_CLOSED)))) {
                    throw exceptions.createException(6009);
            }
    
            // If writing zero length then nothing is written.
            if (len == 0)
                return 0;
    
            // If the position is invalid or the string can't be copied from then throw exception.
            if ((pos <= 0) || (offset < 0) || ((offset + len) > str.length())) {
                String[] params = { "setString" };
    
                throw exceptions.createException(6069, params);
            }
    
            int count = 0;
            char[] buffer = str.toCharArray();
            
            try {
                count = nativeClob.writeAt(pos, buffer, offset, len);
            }
            catch (SQLException sqle)
            {
                if (connection != null && connection.isConnectionError(sqle))
                {
                    connection.clearNativeConnection(null);
                    this.nativeClob = null;
                    throw exceptions.createException(6150);
                }
                else
                    throw sqle;
            }
            return count;
        }
    }


	/**
	 * Truncates the Clob value that this Clob object designates to have a length of len characters.
	 *
 	 * @param len - the length, in characters, to which the CLOB value that this Clob object designates
 	 * should be truncated; the length cannot be a negative number 
	 * 
	 * @throws SQLException if there is an error accessing the CLOB
	 */
    public void truncate(long len) throws SQLException
    {
        synchronized(lock)
        {
            // Throw an exception if the Clob is not valid.
            if ((this.nativeClob == null) || ((this.connection != null) && ((this.connection.implConnection == null) || (this.connection.implConnection.state == BaseImplConnection.STATE_CLOSED)))) {
                    throw exceptions.createException(6009);
            }
    
            // Reject lengths outside the CLOB.
            if ((len < 0) || (len > this.length())) {
                String[] params = { "truncate" };
    
                throw exceptions.createException(6069, params);
            }
    
            try {
                nativeClob.truncate(len);
            }
            catch (SQLException sqle)
            {
                if (connection != null && connection.isConnectionError(sqle))
                {
                    connection.clearNativeConnection(null);
                    this.nativeClob = null;
                    throw exceptions.createException(6150);
                }
                else
                    throw sqle;
            }
        }

    }


    /**
     * Close any open streams and sync and release the native Clob.
     */
    private final void releaseResources() throws SQLException
    {
        // Streams are closed before the sync so that anything they hold is released first. After
        // this call every operation reports 6009.
        closeInputStream();
        closeOutputStream();

        if (this.nativeClob != null) {
            this.nativeClob.sync();
            this.nativeClob = null;
        }
    }

    /**
     * The native Clob may need to be wrapped prior to being returned to the user.
     * In some cases the NativeClob may be positioned to begin at a non-zero position
     * so the first task here is to determine if this is the case.  If it is, then
     * wrap the NativeClob with the Chunked object.  Next determine if the lob data
     * is of an appropraite type that no additional wrapping is required.  If not
     * we wrap it with the Buffered object.
     */
    private final void wrapNativeClob() throws SQLException
    {
        // The intValue conversion truncates offsets above Integer.MAX_VALUE.
        Long loffset = new Long(nativeClob.getBaseOffset());
        int offset = loffset.intValue();

        if (offset > 0)
            nativeClob = new ChunkedClob(offset, nativeClob, this.exceptions);
        // BufferedClob is added only once setup is no longer pending and the native clob is not
        // already streamed.
        if (!pendingSetup && !nativeClob.isStreamed())
            nativeClob = new BufferedClob(nativeClob, exceptions);
    }


    /**
     * Set the last input stream created on this Clob.
     *
     * @param value Last opened stream.
     */
    private final void trackInputStream(Object value)
    {
        // Only the most recent input stream is kept open.
        closeInputStream();
        lastInputStream = value;
    }

    /**
     * close the last input stream created on this Clob.
     */
    private final void closeInputStream()
    {
        if (lastInputStream != null)
        {
            try
            {
                // Close failures are ignored. Any tracked object that is neither a stream nor a
                // reader fails the precondition check.
                if (lastInputStream instanceof InputStream)
                    ((InputStream)lastInputStream).close();
                else if (lastInputStream instanceof Reader)
                    ((Reader)lastInputStream).close();
                else
                    Preconditions.check("Invalid lastInputStream object", false);
            } catch (IOException e) {}
            lastInputStream = null;
        }
    }

    /**
     * Set the last output stream created on this Clob.
     *
     * @param value Last opened stream.
     */
    private final void trackOutputStream(Object value)
    {
        closeOutputStream();
        lastOutputStream = value;
    }

    /**
     * Close the last output stream created on this Clob.
     */
    private final void closeOutputStream()
    {
        if (lastOutputStream != null)
        {
            try
            {
                if (lastOutputStream instanceof OutputStream)
                    ((OutputStream)lastOutputStream).close();
                else if (lastOutputStream instanceof Writer)
                    ((Writer)lastOutputStream).close();
                else
                    Preconditions.check("Invalid lastOutputStream object", false);
            } catch (IOException e) {}
            lastOutputStream = null;
        }
    }

	/**
	 * This method frees the Clob object and releases all of the resources and
	 * references associated with the object.
	 *	 
	 * @throws SQLException - if an error occurs releasing the Clob's resources 
	 */
    public void free() throws SQLException
	{
        releaseResources();
	}


	/**
	 * Returns a Reader object that contains the partial Clob value specified by pos and length.
	 * 
	 * @param pos - the offset to the first character of the partial value to be retrieved.  
	 * The first character in the Clob is at position 1 
	 * length - the length in characters of the partial value to be retrieved
	 * 
	 * @throws SQLException if pos is less than 1 or if pos is greater than the number of chars
	 * in the Clob or if pos + length is greater than the number of chars in the CLob
	 */
    public Reader getCharacterStream(long pos, long length) throws SQLException
	{
        LimitedReader reader;

        // Verify input arguments
        if (pos <= 0 || length < 0) {
            String[] params = { "Clob.getCharacterStream" };

            throw exceptions.createException(6069, params);
        }

        synchronized(lock)
        {
            // Throw an exception if the Clob is not valid.
            if ((this.nativeClob == null) || ((this.connection != null) && ((this.connection.implConnection == null) || (this.connection.implConnection.state == BaseImplConnection.STATE_CLOSED)))) {
                    throw exceptions.createException(6009);
            }

            long clobLength = this.nativeClob.length();

            // Unlike getSubString, a requested range that runs past the end is an error here
            // rather than being clamped.
            if ((pos - 1L) > clobLength) {
                throw exceptions.createException(6077);
            }
            
			if ((pos - 1L) + length > clobLength) {
	            String[] params = { "Clob.getCharacterStream" };
	
	            throw exceptions.createException(6069, params);
	        }
			

            // Wrap a ClobReader over the requested range in a buffered, limited reader.
            ClobReader stream = new ClobReader(this, nativeClob, pos, length, exceptions);
            BufferedReader buf_stream = new BufferedReader(stream);

            reader = new LimitedReader(buf_stream, length, connection, exceptions);
            trackInputStream(reader);
        }
        return reader;
	}

}
