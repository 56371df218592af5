package macromedia.jdbc.mysqlbase;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;
import macromedia.mysqlutil.Assertions;

/**
 * Wraps a native Clob implementation.  Access to the native data is
 * serialized on the connection (or on this object when there is none), and
 * the last stream handed out for reading and for writing is tracked so it can
 * be closed when a new one is requested or the clob is freed.
 */
public class NativeClobWrapper implements Clob
{
    private static String footprint =
       "$Revision: #1 $";

    /**
     * Pointer to the native Clob implementation to use or null if the Clob
     * has been freed.
     */
    private AbstractClob nativeClob;

    /**
     * Pointer to the last reader or writer handed to *this* clob
     */
    private Object lastInputStream;
    private Object lastOutputStream;

    /**
     * Whether the pattern search setup is deferred until the first call to
     * position().
     */
    private boolean needsSetup;

    /** The connection this clob belongs to (may be null). */
    BaseConnection connection = null;

    /** The lock we use to protect this object's data. */
    Object lock;

    /** Access to exceptions. */
    ErrorFactory exceptions;

    /**
     * Creates a new ClobWrapper on the object denoted by the native
     * implemetation.
     *
     * @param nativeClob The Clob implementation we are wrapping.
     * @param connection The Connection associated with this Clob for
     *   synchronization purposes.  That is, all methods on this object which
     *   reference native structures will serialize access on this connection.
     * @param exceptions Required since creating exceptions.
     * @throws SQLException
     */
    public NativeClobWrapper(AbstractClob nativeClob,
                             BaseConnection connection,
                             ErrorFactory exceptions) throws SQLException
    {
        // This constructor always defers the pattern search setup.
        this(nativeClob, connection, true, exceptions);

        // The delegated constructor has already set the connection and the lock; these repeated
        // assignments give the same result.
        this.connection = connection;

        // If connection is non-null, use it to synchronize.
        if (connection != null)
            lock = connection;
        else
            lock = this;
    }

    /**
     * Creates a new ClobWrapper on the object denoted by the native
     * implemetation.
     *
     * @param nativeClob The Clob implementation we are wrapping.
     * @param connection The Connection associated with this Clob for
     *   synchronization purposes.  That is, all methods on this object which
     *   reference native structures will serialize access on this connection.
     *   This value may be null.
     * @param needsSetup Whether the pattern search setup is deferred until
     *   the first call to position().
     * @param exceptions Required since creating exceptions.
     * @throws SQLException
     */
    public NativeClobWrapper(AbstractClob nativeClob,
                             BaseConnection connection,
                             boolean needsSetup,
                             ErrorFactory exceptions) throws SQLException
    {
        // Both checks run before any field is set, so a null native clob or error factory never
        // reaches prepareStorage().
        Assertions.check("Must supply a native Clob implementation",
                nativeClob != null);
        Assertions.check("Must supply a BaseExceptions object",
                exceptions != null);

        // Remember the stuff we need to remember
        this.nativeClob = nativeClob;
        // needsSetup has to be stored before prepareStorage() runs, because that method reads it
        // to decide whether to add pattern search now.
        this.needsSetup = needsSetup;
        this.exceptions = exceptions;
        this.connection = connection;

        // If connection is non-null, use it to synchronize.
        if (connection != null)
            lock = connection;
        else
            lock = this;

        // Initial state
        lastInputStream = lastOutputStream = null;

        // Wrap the native clob as configured
        prepareStorage();
    }

    /**
     * Clob Method:  length()
     * Returns the number of characters of the native clob.
     *
     * @return The number of characters for this CLOB.
     * @throws SQLException Some problem while trying to retreive the length.
     */
    public long length() throws SQLException
    {
        synchronized (lock) {
            // The clob is unusable once freed, once its connection has been cleared, or while the
            // native connection reports protocol level 1; every entry point repeats this check
            // inside the lock.
            if (nativeClob == null || (connection != null && (connection.implConnection == null ||
                    connection.implConnection.protocolLevel == 1))) {
                throw exceptions.createException(6009);
            }

            // Get the actual length
            long nativeLength = 0;
            try {
                // A lost connection is turned into a generic error, and the connection and clob
                // are both cleared, so every later call fails the state check instead of retrying
                // the network.
                nativeLength = nativeClob.length();
            } catch (SQLException sqe) {
                // Need to clear network error and transform into a more generic connection error.
                if (connection != null && connection.isConnectionLost(sqe)) {
                    connection.setImplConnection(null);
                    nativeClob = null;
                    throw exceptions.createException(6150);
                } else {
                    throw sqe;
                }
            }
            return nativeLength;
        }
    }

    /**
     * Clob Method: getSubString()
     * Gets the specified substring of the native CLOB
     *
     * @param startPos Starting position of the substring to be retrieved.
     * @param length Length of the substring to be retrieved.
     * @return The substring 'length' chars long starting at 'startPos'
     * @throws SQLException Problem trying to read the clob.
     */
    public String getSubString(long startPos, int length) throws SQLException
    {
        // Positions are 1-based, so a start of 0 is rejected; a length of 0 is allowed and gives
        // an empty string.
        if ((startPos <= 0) || (length < 0)) {
            String[] s = new String[1];
            s[0] = "Clob.getSubString";
            throw exceptions.createException(6069, s);
        }

        String result = null;
        synchronized (lock) {
            if (nativeClob == null || (connection != null && (connection.implConnection == null ||
                    connection.implConnection.protocolLevel == 1))) {
                throw exceptions.createException(6009);
            }

            // length() locks the same object again; Java monitors are reentrant, so this does not
            // deadlock.
            long len = length();
            // Starting exactly one past the end is allowed. For a length of 10, a start of 11
            // gives 11 - 1 = 10, which is not greater than 10, so the result is an empty string.
            if (startPos - 1 > len) {
                throw exceptions.createException(6077);
            }
            // A request that runs past the end is clipped rather than rejected. With a length of
            // 10, a start of 8 and a request of 5, 7 + 5 = 12 > 10, so the length becomes 10 - 7 =
            // 3.
            if (startPos - 1 + length > len) {
                int adjLen;
                try {
                    // Long.intValue() truncates rather than throwing, so this catch is not reached
                    // by a large value; the clipped length is never larger than the requested int
                    // anyway.
                    adjLen = new Long(len - (startPos - 1)).intValue();
                } catch (Exception ex) {
                    throw exceptions.createException(6065);
                }
                length = adjLen;
            }
            char[] buf = new char[length];

            // Get the actual data
            try {
                int actualLength = nativeClob.writeChars(buf, 0, startPos, length);
                // The native read may return fewer characters than requested, so the string is
                // built only from what was actually filled in.
                result = new String(buf, 0, actualLength);
            } catch (SQLException sqe) {
                // Need to clear network error and transform into a more generic connection error.
                if (connection != null && connection.isConnectionLost(sqe)) {
                    connection.setImplConnection(null);
                    nativeClob = null;
                    throw exceptions.createException(6150);
                } else {
                    throw sqe;
                }
            }
        }
        return result;
    }

    /**
     * Implements the generic version of getCharacterStream() for a clob.
     * Returns an appropriate stream object.
     *
     * @return A reader on this clob.
     * @throws SQLException
     */
    public Reader getCharacterStream() throws SQLException
    {
        Reader result = null;

        synchronized (lock) {
            if (nativeClob == null || (connection != null && (connection.implConnection == null ||
                    connection.implConnection.protocolLevel == 1))) {
                throw exceptions.createException(6009);
            }

            // The reader is wrapped so its length is bounded by the clob length taken now; later
            // writes that grow the clob are not seen by this reader.
            ClobReader reader = new ClobReader(this, nativeClob, exceptions);
            BufferedReader brdr = new BufferedReader(reader);
            long len = nativeClob.length();
            result = new LengthLimitedReader(brdr, len, connection, exceptions);
            // Only one read stream per clob stays open; handing out a new one closes the previous
            // reader or input stream.
            replaceInputStream(result);
        }
        return result;
    }

     /**
     * Implements the generic version of getCharacterStream() for a clob.
     * Returns an appropriate stream object.
     *
     * @param freeOnEnd - whether the lob will be freed the instant reading completes.
     * @return A reader on this clob.
     * @throws SQLException
     */
    public Reader getUnconvertedCharacterStream(boolean freeOnEnd) throws SQLException
    {
        Reader result;
        synchronized (lock) {
            if (nativeClob == null || (connection != null && (connection.implConnection == null ||
                    connection.implConnection.protocolLevel == 1))) {
                throw exceptions.createException(6009);
            }

            ClobReader rdr = new ClobReader(this, nativeClob, exceptions);
            // When freeOnEnd is set, the reader frees the native clob once it is closed, so the
            // wrapper becomes unusable after the stream ends.
            rdr.freeOnClose = freeOnEnd;
            BufferedReader brdr = new BufferedReader(rdr);
            long len = nativeClob.length();
            result = new LengthLimitedReader(brdr, len, connection, exceptions);
            replaceInputStream(result);
        }
        return result;
    }

    /**
     * Clob Method: getAsciiStream()
     * Implements the generic version of getAsciiStream() for a CLOB.
     * Returns an appropriate stream object.
     *
     * @return An InputStream object on the native CLOB
     * @throws SQLException Some problem trying to get the binary stream.
     */
    public InputStream getAsciiStream() throws SQLException
    {
        BlobInputStream result = null;

        synchronized (lock) {
            if (nativeClob == null || (connection != null && (connection.implConnection == null ||
                    connection.implConnection.protocolLevel == 1))) {
                throw exceptions.createException(6009);
            }

            ClobInputStream stream = new ClobInputStream(this, nativeClob, exceptions);
            BufferedInputStream bstream = new BufferedInputStream(stream);
            long len = nativeClob.length();
            result = new BlobInputStream(bstream, len, connection, exceptions);
            replaceInputStream(result);
        }
        return result;
    }

    /**
     * Implements the generic version of getAsciiStream() for a clob.
     * Returns an appropriate stream object.
     *
     * @param freeOnEnd - whether the LOB should be freed as soon as the reading completes
     * @return An InputStream object on the native CLOB
     * @throws SQLException Some problem trying to get the binary stream.
     */
    public InputStream getUnconvertedAsciiStream(boolean freeOnEnd) throws SQLException
    {
        BlobInputStream result;
        synchronized (lock) {
            if (nativeClob == null || (connection != null && (connection.implConnection == null ||
                    connection.implConnection.protocolLevel == 1))) {
                throw exceptions.createException(6009);
            }


            ClobInputStream strm = new ClobInputStream(this, nativeClob, exceptions);
            // This is the same free-on-close behaviour as getUnconvertedCharacterStream, applied
            // to the byte stream.
            strm.freeOnClose = freeOnEnd;
            BufferedInputStream bstrm = new BufferedInputStream(strm);
            long len = nativeClob.length();
            result = new BlobInputStream(bstrm, len, connection, exceptions);
            replaceInputStream(result);
        }
        return result;
    }

    /**
     * Clob Method: position()
     * Returns the character position at which pattern can be found,
     * starting at the specified start.
     *
     * @param pattern   pattern to be searched in clob.
     * @param start     start index to start searching from.
     * @return          position at which substring is found.
     * @throws SQLException
     */
    public long position(String pattern, long start) throws SQLException
    {
        long result = -1;

       if (pattern == null || start <= 0) {
            String[] s = new String[1];
            s[0] = "Clob.position";
            throw exceptions.createException(6069, s);
        }

        // This bounds check runs outside the lock, so the length can change between this check and
        // the search.
        if (start > length()) {
            throw exceptions.createException(6077);
        }

        //  Complete the deferred setup before searching
        if (needsSetup) {
           needsSetup = false;
           // This runs outside the lock and can add a second ChunkedClob layer, because
           // prepareStorage() wraps again whenever a cache size is reported.
           prepareStorage();
        }

        synchronized (lock) {
            if (nativeClob == null || (connection != null && (connection.implConnection == null ||
                    connection.implConnection.protocolLevel == 1))) {
                throw exceptions.createException(6009);
            }

            try {
                result = nativeClob.indexOfString(pattern, start);
            } catch (SQLException sqe) {
                // Need to clear network error and transform into a more generic connection error.
                if (connection != null && connection.isConnectionLost(sqe)) {
                    connection.setImplConnection(null);
                    nativeClob = null;
                    throw exceptions.createException(6150);
                } else {
                    throw sqe;
                }
            }
        }
        return result;
    }

    /**
     * Clob Method: position()
     * Returns the character position at which the specified Clob pattern appears,
     * starting at the specified character position
     *
     * @param pattern   Clob we are trying to match
     * @param start     Position to start search on
     * @return          The position at which the pattern appears, else -1
     * @throws SQLException
     */
    public long position(Clob pattern, long start) throws SQLException
    {
        long result = -1;

        if (pattern == null || start <= 0) {
            String[] s = new String[1];
            s[0] = "Clob.position";
            throw exceptions.createException(6069, s);
        }

        if (start > length()) {
            throw exceptions.createException(6077);
        }

        //  Complete the deferred setup before searching
        if (needsSetup) {
           needsSetup = false;
           prepareStorage();
        }

        synchronized (lock) {
            if (nativeClob == null || (connection != null && (connection.implConnection == null ||
                    connection.implConnection.protocolLevel == 1))) {
                throw exceptions.createException(6009);
            }

            int iPattern;
            try {
                // The pattern clob is loaded fully into a String, so its length must fit in an
                // int.
                iPattern = new Long(pattern.length()).intValue();
            } catch (Exception ex) {
                throw exceptions.createException(6064);
            }
            try {
                // Pattern positions are 1-based, matching getSubString.
                result = nativeClob.indexOfString(pattern.getSubString(1L, iPattern), start);
            } catch (SQLException sqe) {
                if (connection != null && connection.isConnectionLost(sqe)) {
                    connection.setImplConnection(null);
                    nativeClob = null;
                    throw exceptions.createException(6150);
                } else {
                    throw sqe;
                }
            }
        }
        return result;
    }

    /**
     * Clob Method: setAsciiStream()
     * Returns a stream that writes ASCII characters to the CLOB, starting at
     * the specified position.
     *
     * @param pos   Position to start writing
     * @throws SQLException
     */
    public OutputStream setAsciiStream(long pos) throws SQLException
    {
        ClobOutputStream result = null;
        synchronized (lock) {
            if (nativeClob == null || (connection != null && (connection.implConnection == null ||
                    connection.implConnection.protocolLevel == 1))) {
                throw exceptions.createException(6009);
            }

            if (pos <= 0) {
                String[] s = new String[1];
                s[0] = "setAsciiStream";
                throw exceptions.createException(6069, s);
            }

            // The writer receives the shared lock so its writes serialize with the other
            // operations on the same connection.
            result = new ClobOutputStream(this, nativeClob, pos, lock, exceptions);
            replaceOutputStream(result);
        }

        return result;
    }

    /**
     * Clob Method: setCharacterStream()
     * Returns a writer that writes characters to the CLOB, starting at the
     * specified position.
     *
     * @param pos   Position to start writing
     * @throws SQLException
     */
    public Writer setCharacterStream(long pos) throws SQLException
    {
        ClobWriter result = null;
        synchronized (lock) {
            if (nativeClob == null || (connection != null && (connection.implConnection == null ||
                    connection.implConnection.protocolLevel == 1))) {
                throw exceptions.createException(6009);
            }

            if (pos <= 0) {
                String[] s = new String[1];
                s[0] = "setCharacterStream";
                throw exceptions.createException(6069, s);
            }

            result = new ClobWriter(this, nativeClob, pos, lock, exceptions);
            // Only one write stream stays open at a time; handing out a new writer closes the
            // previous stream or writer.
            replaceOutputStream(result);
        }
        return result;
    }

    /**
     * Clob Method: setString()
     * Writes the given Java String to the CLOB starting at the specified position.
     *
     * @param pos   Position to start writing the String
     * @param str   String to be written to the CLOB
     * @return      Number of characters written
     * @throws SQLException
     */
    public int setString(long pos, String str) throws SQLException
    {
        return setString(pos, str, 0, str.length());
    }

    /**
     * Clob Method: setString()
     * Writes the given Java String to the CLOB starting at the specified position.
     *
     * @param pos       Position to start writing the String
     * @param str       String to be written to the CLOB
     * @param offset    Offset into the str where the substring to be set will start
     * @param len       Number of characters to be written
     * @return          Number of characters written
     * @throws SQLException
     */
    public int setString(long pos, String str, int offset, int len) throws SQLException
    {
        synchronized (lock) {
            if (nativeClob == null || (connection != null && (connection.implConnection == null ||
                    connection.implConnection.protocolLevel == 1))) {
                throw exceptions.createException(6009);
            }

            // A zero-length write returns before any argument check, so even an invalid position
            // or offset succeeds here.
            if (len == 0) {
                return 0;
            }
            // The range check uses offset + len in int arithmetic; a negative len is not rejected
            // here.
            if ((pos <= 0) || (offset < 0) || (offset + len > str.length())) {
                String[] s = new String[1];
                s[0] = "setString";
                throw exceptions.createException(6069, s);
            }

            char[] chars = str.toCharArray();
            int actualLength = 0;
            try {
                // The native method named readChars performs the write of chars[offset, offset +
                // len) at pos.
                actualLength = nativeClob.readChars(pos, chars, offset, len);
                return actualLength;
            } catch (SQLException sqe) {
                if (connection != null && connection.isConnectionLost(sqe)) {
                    connection.setImplConnection(null);
                    nativeClob = null;
                    throw exceptions.createException(6150);
                } else {
                    throw sqe;
                }
            }
        }
    }

    /**
     * Clob Method: truncate()
     * Truncates the CLOB to the desired length as indicated by len.
     *
     * @param   len Desired length of the CLOB after the truncate operation
     * @throws  SQLException
     */
    public void truncate(long len) throws SQLException
    {
        synchronized (lock) {
            if (nativeClob == null || (connection != null && (connection.implConnection == null ||
                    connection.implConnection.protocolLevel == 1))) {
                throw exceptions.createException(6009);
            }

            // Truncating to the current length is allowed; growing the clob through this call is
            // rejected.
            if ((len < 0) || (len > length())) {
                String[] s = new String[1];
                s[0] = "truncate";
                throw exceptions.createException(6069, s);
            }

            try {
                nativeClob.truncate(len);
            } catch (SQLException sqe) {
                if (connection != null && connection.isConnectionLost(sqe)) {
                    connection.setImplConnection(null);
                    nativeClob = null;
                    throw exceptions.createException(6150);
                } else {
                    throw sqe;
                }
            }
        }
    }

    /**
     * Dispose of this object and it's resources.
     * @throws java.sql.SQLException
     */
    private final void release() throws java.sql.SQLException
    {
        /*
         * Close any streams that are still open.
         */
        closeInputStream();
        // Open streams are closed before the native clob is freed, so no stream is left reading
        // freed storage.
        closeOutputStream();

        if (nativeClob != null)
        {
            // Freeing twice is harmless, because the native clob is set to null after the first
            // free.
            nativeClob.free();
            nativeClob = null;
        }
    }

    /**
     * Wraps the native clob for chunking and pattern search as needed.
     *
     * @throws java.sql.SQLException
     */
    private final void prepareStorage() throws java.sql.SQLException
    {
        /*
         * wrap for chunking only if a cache size is set.
         */
        int chunkSize = new Long(nativeClob.getCacheSize()).intValue();
        // A cache size of 0 or less means no chunking layer is added.
        if (chunkSize > 0)
        {
            nativeClob = new ChunkedClob(chunkSize, nativeClob, exceptions);
        }

        /*
         * add pattern search only when setup is not deferred and the
         * underlying clob is not lazy.
         */
        if (!needsSetup && !nativeClob.isLazy())
        {
            // Pattern search wraps the outermost layer, which sits on top of any chunking layer.
            nativeClob = new ClobPatternSearch(nativeClob, exceptions);
        }
    }

    /**
     * Replace the old lastInputStream with a new one.
     *
     * @param newStream The new stream to point to (may be null).
     */
    private final void replaceInputStream(Object newStream)
    {
      closeInputStream();
      lastInputStream = newStream;
    }

    /**
     * Close the last stream or reader handed out for reading, if any.
     *
     */
    private final void closeInputStream()
    {
      if (lastInputStream != null)
      {
        try {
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
                // close() failures are ignored so that a broken stream cannot block a replacement
                // or a free.
                Assertions.check("Invalid lastInputStream object",false);
            }
        }
        catch (IOException e)
        {
            // ignored
        }

        // The field is cleared even when close() failed, so nothing tries to close the same object
        // twice.
        lastInputStream = null;
      }
    }

    /**
     * Replace the old lastOutputStream with a new one.
     *
     * @param newStream The new stream to point to (may be null).
     */
    private final void replaceOutputStream(Object newStream)
    {
      closeOutputStream();
      lastOutputStream = newStream;
    }

    /**
     * Close the last stream or writer handed out for writing, if any.
     *
     */
    private final void closeOutputStream()
    {
      if (lastOutputStream != null)
      {
        try {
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
                Assertions.check("Invalid lastOutputStream object",false);
            }
        }
        catch (IOException e)
        {
            // ignored
        }

        lastOutputStream = null;
      }
    }

    /**
     * This method frees the Clob object and releases the resources that it holds.
     */
    public void free() throws SQLException
    {
        this.release();
    }

    /**
     * This method returns a Reader object that contains partial Clob value, starting with
     * the accessed character(pos) and containing the next length numbers of characters.
     *
     * @param pos  Position of the first character to be extracted.
     * @param length  Length of the  sub string to be extracted.
     * @return  Reader object that contains the Clob data.
     */
    public Reader getCharacterStream(long pos, long length) throws SQLException
    {
        Reader result = null;

        if ((pos <= 0) || (length < 0)) {
            String[] s = new String[1];
            s[0] = "Clob.getCharacterStream";
            throw exceptions.createException(6069, s);
        }

        synchronized (lock) {
            if (nativeClob == null || (connection != null && (connection.implConnection == null ||
                    connection.implConnection.protocolLevel == 1))) {
                throw exceptions.createException(6009);
            }

            long lobLength = nativeClob.length();
            if (pos - 1 > lobLength) {
                throw exceptions.createException(6077);
            }
            // Unlike getSubString, a range that runs past the end is an error here rather than
            // being clipped.
            if (pos - 1 + length > lobLength) {
                String[] s = new String[1];
                s[0] = "Clob.getCharacterStream";
                throw exceptions.createException(6069, s);
            }

            ClobReader reader = new ClobReader(this, nativeClob, pos, length, exceptions);
            BufferedReader brdr = new BufferedReader(reader);
            result = new LengthLimitedReader(brdr, length, connection, exceptions);
            replaceInputStream(result);
        }
        return result;
    }

}
