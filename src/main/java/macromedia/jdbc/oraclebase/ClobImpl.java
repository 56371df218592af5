/*
 * Exposes a native clob through java.sql.Clob: substring, length, search, truncate, character and
 * ASCII reading, and writing through strings, writers and output streams. Most operations hold a
 * lock, which is the connection when there is one and otherwise this instance. Inside the lock
 * they reject a released clob or an unusable connection, then forward to the native clob. If that
 * call fails and the connection judges the error fatal, the connection is invalidated, the clob is
 * dropped and error 6150 is raised. Opening a reader or stream closes the one handed out before,
 * and free closes both tracked streams and the native clob.
 */
package macromedia.jdbc.oraclebase;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;
import macromedia.oracleutil.ConnectionSession;

/**
 * Clob implementation on top of a native clob.
 *
 * Invariants:
 * When the nativeClob is == null, no more operations on it can be performed
 * When methods are called on this class, clients see Strings and Readers for chars, and Streams for Bytes
 */
public class ClobImpl implements java.sql.Clob
{
    //static storage fields
    private static String footprint = "$Revision: #1 $";

    //instance storage fields
    private AbstractClob nativeClob;
    /**
     * The reader or input stream most recently handed out, kept so the next read request or free
     * can close it.
     */
    private Object lastInput;
    /**
     * The writer or output stream most recently handed out, closed in the same way when another is
     * requested or on free.
     */
    private Object lastOutput;
    /**
     * While true, adding the SearchableClob layer is put off until position() is first called.
     */
    private boolean pendingWrap;

    //setting the connection for checks
    BaseConnection connection;

    //lock for synchronization operations with the actual driver connection code
    Object lock;

    /**
     * Factory for the errors this class raises; the constructor asserts that it is non-null.
     */
    ErrorFactory exceptions;

    /**
     * Passes pw = true, so the search wrapper is not built at construction but on the first
     * position() call.
     */
    public ClobImpl(AbstractClob newClob, BaseConnection con, ErrorFactory inExceptionFactory)
        throws SQLException
    {
        //the search wrapper is by default deferred until a search is requested
        this(newClob, con, true, inExceptionFactory);

        //set the connection after initial checks
        this.connection = con;

        if(con != null)
            //lock to the connection
            lock = con;
        else
        {
            //stand-alone locking
            lock = this;
        }
    }

    /**
     * pw becomes pendingWrap. When it is false, the SearchableClob layer is added now unless the
     * native clob already supports search. Both the native clob and the error factory must be
     * non-null.
     */
    public ClobImpl(AbstractClob newClob, BaseConnection con, boolean pw, ErrorFactory inExceptionFactory) throws SQLException
    {
        ConnectionSession.checkAssertion("Must supply a native Clob implementation", newClob != null);
        ConnectionSession.checkAssertion("Must supply a BaseExceptions object", inExceptionFactory != null);

        this.nativeClob = newClob;
        this.pendingWrap = pw;
        this.exceptions = inExceptionFactory;
        this.connection = con;

        // Locking on the connection serializes clob calls with anything else that synchronizes on
        // the same connection. With no connection, each instance is its own monitor.
        if(con != null)
            //lock to the connection
            lock = con;
        else
        {
            //stand-alone locking
            lock = this;
        }

        // initWrappers reads and replaces nativeClob and reads pendingWrap and exceptions, so it
        // must run after all three are assigned.
        lastInput = null;
        lastOutput = null;
        initWrappers();
    }

    /**
     * Follows getChained through every DelegatingClob layer and returns the first clob that is not
     * one, such as the clob under the ChunkedClob and SearchableClob wrappers. It returns null
     * after the clob has been released.
     */
    public AbstractClob getBaseClob()
    {
        AbstractClob tmp = nativeClob;
        while(tmp instanceof DelegatingClob)
        {
            tmp = ((DelegatingClob)tmp).getChained();
        }

        return tmp;
    }

    public long length() throws SQLException
    {
        synchronized(lock)
        {
            // nativeClob is null after free or after a fatal connection error. Either of those, or
            // a connection whose implConnection is missing or in state 1, fails with 6009.
            if( (nativeClob == null) ||
                (connection != null && (connection.implConnection == null || connection.implConnection.state == 1) ) )
                throw exceptions.createErrorCode(6009);

            long iLength = 0;

            try
            {
                iLength = nativeClob.length();
            }

            catch(SQLException aex)
            {
                // Only errors the connection reports as fatal invalidate it and drop this clob, so
                // later calls fail at once with 6009. Any other SQLException is rethrown
                // unchanged.
                if(connection != null && connection.isConnectionDead(aex))
                {
                    connection.invalidate(null);
                    nativeClob = null;
                    throw exceptions.createErrorCode(6150);
                }
                else
                    throw aex;
            }
            return iLength;
        }
    }

    /**
     * inPos is 1-based. A request that runs past the end is shortened rather than rejected, so at
     * most the remaining characters come back.
     */
    public String getSubString(long inPos, int inLength) throws SQLException
    {
        synchronized(lock)
        {
            // Arguments are checked before the released-clob check, so bad arguments report 6069
            // even on a released clob.
            if(
                (inPos <= 0) ||
                (inLength < 0) )
                throw exceptions.createError(6069, new String[] { "Clob.getSubString"});

            if( (nativeClob == null) ||
                (connection != null && (connection.implConnection == null || connection.implConnection.state == 1) ) )
                throw exceptions.createErrorCode(6009);

            // length() takes the same lock again, which is allowed because Java monitors are
            // reentrant, and it applies the same fatal-error handling. A start one past the end
            // (inPos - 1 == totalLength) is allowed and yields an empty string; a start further
            // out fails with 6077.
            long totalLength = length();

            //seek adjust
            if(inPos - 1 > totalLength)
                throw exceptions.createErrorCode(6077);

            // Example: total 10, inPos 8, inLength 5 gives 7 + 5 = 12 > 10, so inLength becomes 10
            // - 7 = 3 and characters 8 to 10 are read.
            if(inPos - 1 + inLength > totalLength)
            {
                try
                {
                    inLength = new Long( ( totalLength - (inPos - 1) ) ).intValue();
                }
                catch(Exception e)
                {
                    //the remaining length does not fit in an int
                    throw exceptions.createErrorCode(6065);
                }
            }

            char chars[] = new char[inLength];

            try
            {
                int iRetValue = nativeClob.getChars(chars, 0, inPos, inLength);
                // The string is built from the count getChars reports, which can be smaller than
                // the buffer.
                return new String(chars, 0, iRetValue);
            }

            catch(SQLException aex)
            {
                if(connection != null && connection.isConnectionDead(aex))
                {
                    connection.invalidate(null);
                    nativeClob = null;
                    throw exceptions.createErrorCode(6150);
                }
                else
                    throw aex;
            }
        }
    }

    /**
     * ClobReader reads the native clob from its first character, and BufferedReader batches those
     * reads. TrackingReader receives the length taken now. Registering the result as lastInput
     * closes whatever reader or stream this clob handed out before.
     */
    public Reader getCharacterStream() throws SQLException
    {
        TrackingReader retRead = null;

        synchronized(lock)
        {
            if( (nativeClob == null) ||
                (connection != null && (connection.implConnection == null || connection.implConnection.state == 1) ) )
                throw exceptions.createErrorCode(6009);

            ClobReader clobread = new ClobReader(this, nativeClob, exceptions);
            BufferedReader rd = new BufferedReader(clobread);

            long length = nativeClob.length();

            retRead = new TrackingReader(rd, length, connection, exceptions);
            setLastInput(retRead);
        }

        return retRead;
    }

    /**
     * A version of getCharacterStream with the autoClose parameter as well
     *
     * @param autoClose If true, closing the reader also closes the underlying native clob
     */
    public Reader getCharacterStreamAutoClose(boolean autoClose) throws SQLException
    {
        TrackingReader retRead = null;

        synchronized(lock)
        {
            if( (nativeClob == null) ||
                (connection != null && (connection.implConnection == null || connection.implConnection.state == 1) ) )
                throw exceptions.createErrorCode(6009);

            // Same chain as getCharacterStream, except that closeOnClose is set on the ClobReader,
            // the innermost layer.
            ClobReader clobread = new ClobReader(this, nativeClob, exceptions);
            clobread.closeOnClose = autoClose;
            BufferedReader rd = new BufferedReader(clobread);

            long length = nativeClob.length();

            retRead = new TrackingReader(rd, length, connection, exceptions);
            setLastInput(retRead);
        }

        return retRead;
    }

    /**
     * ClobInputStream turns the clob's characters into bytes, BufferedInputStream batches reads,
     * and LimitedInputStream wraps the whole with the current length. It replaces, and closes, any
     * earlier reader or stream from this clob.
     */
    public InputStream getAsciiStream() throws SQLException
    {
        LimitedInputStream retStr = null;

        synchronized(lock)
        {
            if( (nativeClob == null) ||
                (connection != null && (connection.implConnection == null || connection.implConnection.state == 1) ) )
                throw exceptions.createErrorCode(6009);

            ClobInputStream clobread = new ClobInputStream(this, nativeClob, exceptions);
            java.io.BufferedInputStream rd = new java.io.BufferedInputStream(clobread);

            long length = nativeClob.length();

            retStr = new LimitedInputStream(rd, length, connection, exceptions);
            setLastInput(retStr);
        }

        return retStr;
    }

    /**
     * A version of getAsciiStream with the autoClose parameter as well
     *
     * @param autoClose If true, closing the stream also closes the underlying native clob
     */
    public InputStream getAsciiStreamAutoClose(boolean autoClose) throws SQLException
    {
        LimitedInputStream retStr = null;

        synchronized(lock)
        {
            if( (nativeClob == null) ||
                (connection != null && (connection.implConnection == null || connection.implConnection.state == 1) ) )
                throw exceptions.createErrorCode(6009);

            ClobInputStream clobread = new ClobInputStream(this, nativeClob, exceptions);
            clobread.closeOnClose = autoClose;
            java.io.BufferedInputStream rd = new java.io.BufferedInputStream(clobread);

            long length = nativeClob.length();

            retStr = new LimitedInputStream(rd, length, connection, exceptions);
            setLastInput(retStr);
        }

        return retStr;
    }

    /**
     * Returns whatever the native search reports for the pattern from 1-based inStartPos. A start
     * equal to length() is accepted, and one beyond it fails with 6077. These checks and the
     * deferred wrapping run before the lock is taken, although length() takes the lock itself.
     */
    public long position(String inPattern, long inStartPos) throws SQLException
    {
        if(
            (inPattern == null) ||
            (inStartPos <= 0) )
            throw exceptions.createError(6069, new String[] { "Clob.position"});

        if(inStartPos > length())
            throw exceptions.createErrorCode(6077);

        // Clearing pendingWrap first lets initWrappers add the SearchableClob layer, unless the
        // native clob supports search. It also keeps a later call from doing so again through this
        // branch.
        if(pendingWrap)
        {
            //add the search wrapper now that a search is requested
            pendingWrap = false;
            initWrappers();
        }

        synchronized(lock)
        {
            if( (nativeClob == null) ||
                (connection != null && (connection.implConnection == null || connection.implConnection.state == 1) ) )
                throw exceptions.createErrorCode(6009);

            long retLong = -1;

            try
            {
                retLong = nativeClob.search(inPattern, inStartPos);
            }

            catch(SQLException aex)
            {
                if(connection != null && connection.isConnectionDead(aex))
                {
                    connection.invalidate(null);
                    nativeClob = null;
                    throw exceptions.createErrorCode(6150);
                }
                else
                    throw aex;
            }

            return retLong;
        }
    }

    /**
     * Reads the whole pattern clob into a String with getSubString(1, length) and searches for it
     * as in the String overload, with the same argument and start checks.
     */
    public long position(Clob inClob, long inStartPos) throws SQLException
    {
        if(
            (inClob == null) ||
            (inStartPos <= 0) )
            throw exceptions.createError(6069, new String[] { "Clob.position"});

        if(inStartPos > length())
            throw exceptions.createErrorCode(6077);

        if(pendingWrap)
        {
            //add the search wrapper now that a search is requested
            pendingWrap = false;
            initWrappers();
        }

        synchronized(lock)
        {
            if( (nativeClob == null) ||
                (connection != null && (connection.implConnection == null || connection.implConnection.state == 1) ) )
                throw exceptions.createErrorCode(6009);

            long retLong = -1;

            int lobLength = 0;

            try
            {
                // If reading the pattern clob's length throws, error 6064 is raised instead of the
                // original exception.
                lobLength = new Long(inClob.length()).intValue();
            }
            catch(Exception e)
            {
                throw exceptions.createErrorCode(6064);
            }

            try
            {
                retLong = nativeClob.search(inClob.getSubString(1, lobLength), inStartPos);
            }

            catch(SQLException aex)
            {
                if(connection != null && connection.isConnectionDead(aex))
                {
                    connection.invalidate(null);
                    nativeClob = null;
                    throw exceptions.createErrorCode(6150);
                }
                else
                    throw aex;
            }

            return retLong;
        }
    }

    /**
     * Here the released-clob check comes before the start-position check, the reverse of
     * getSubString. The stream writes from inStartPos and synchronizes on this clob's lock.
     * Becoming lastOutput closes any earlier writer or output stream.
     */
    public OutputStream setAsciiStream(long inStartPos) throws SQLException
    {
        OutputStream retStr = null;

        synchronized(lock)
        {
            if( (nativeClob == null) ||
                (connection != null && (connection.implConnection == null || connection.implConnection.state == 1) ) )
                throw exceptions.createErrorCode(6009);

            if(inStartPos <= 0)
                throw exceptions.createError(6069, new String[] { "setAsciiStream"});

            retStr = new ClobOutputStream(this, nativeClob, inStartPos, lock, exceptions);
            setLastOutput(retStr);
        }

        return retStr;
    }

    /**
     * Writes characters from 1-based inStartPos onward under this clob's lock. The new writer
     * becomes lastOutput, which closes the writer or output stream handed out before.
     */
    public Writer setCharacterStream(long inStartPos) throws SQLException
    {
        Writer retRead = null;

        synchronized(lock)
        {
            if( (nativeClob == null) ||
                (connection != null && (connection.implConnection == null || connection.implConnection.state == 1) ) )
                throw exceptions.createErrorCode(6009);

            if(inStartPos <= 0)
                throw exceptions.createError(6069, new String[] { "setCharacterStream"});

            retRead = new ClobWriter(this, nativeClob, inStartPos, lock, exceptions);
            setLastOutput(retRead);
        }

        return retRead;
    }

    /**
     * Writes the whole string. inString.length() is evaluated first, so a null string throws
     * NullPointerException.
     */
    public int setString(long inStartPos, String inString) throws SQLException
    {
        return setString(inStartPos, inString, 0, inString.length());
    }

    /**
     * Writes inLength characters of inString, starting at inOffset, to 1-based clob position
     * inStartPos, and returns the count the native clob reports. inLength 0 returns 0 before any
     * argument check.
     */
    public int setString(long inStartPos, String inString, int inOffset, int inLength) throws SQLException
    {
        synchronized(lock)
        {
            if( (nativeClob == null) ||
                (connection != null && (connection.implConnection == null || connection.implConnection.state == 1) ) )
                throw exceptions.createErrorCode(6009);

            if(inLength == 0)
                //nothing to do
                return 0;

            // Example: a 5-character string with offset 3 and length 3 fails, since 3 + 3 = 6 > 5.
            if( (inStartPos <= 0) ||
                (inOffset < 0) ||
                (inOffset + inLength > inString.length()) )
                throw exceptions.createError(6069, new String[] { "setString"});

            // The whole string is converted, and inOffset selects the slice inside the native
            // call.
            char[] chars = inString.toCharArray();

            int iRetInt = 0;

            try
            {
                iRetInt = nativeClob.setChars(inStartPos, chars, inOffset, inLength);
            }

            catch(SQLException aex)
            {
                if(connection != null && connection.isConnectionDead(aex))
                {
                    connection.invalidate(null);
                    nativeClob = null;
                    throw exceptions.createErrorCode(6150);
                }
                else
                    throw aex;
            }

            return iRetInt;
        }
    }

    public void truncate(long inLength) throws SQLException
    {
        synchronized(lock)
        {
            if( (nativeClob == null) ||
                (connection != null && (connection.implConnection == null || connection.implConnection.state == 1) ) )
                throw exceptions.createErrorCode(6009);

            // The new length must lie between 0 and the current length, so truncate cannot grow
            // the clob. length() re-enters the same lock.
            if( (inLength < 0) ||
                (inLength > length()) )
                throw exceptions.createError(6069, new String[] { "truncate"});

            try
            {
                nativeClob.truncate(inLength);
            }

            catch(SQLException aex)
            {
                if(connection != null && connection.isConnectionDead(aex))
                {
                    connection.invalidate(null);
                    nativeClob = null;
                    throw exceptions.createErrorCode(6150);
                }
                else
                    throw aex;
            }
        }
    }

    /**
     * Closes the tracked input, then the tracked output, then closes and drops the native clob.
     * After that the nativeClob checks fail with 6009, and a second call skips the native close.
     */
    private final void releaseInput() throws SQLException
    {
        closeInput();
        closeOutput();
        if(nativeClob != null)
        {
            nativeClob.close();
            nativeClob = null;
        }
    }

    /**
     * getMaxLength is narrowed to int. A positive value wraps the clob in a ChunkedClob of that
     * size. The SearchableClob layer, when added, goes outside the ChunkedClob.
     */
    private final void initWrappers() throws SQLException
    {
        int maxLength = new Long(nativeClob.getMaxLength()).intValue();

        //a clob with a maximum length is read and written in chunks of that size
        if(maxLength > 0)
        {
            nativeClob = new ChunkedClob(maxLength, nativeClob, exceptions);
        }

        //add search support unless it is deferred or already supported
        if(pendingWrap || nativeClob.supportsSearch() == true)
        {
        }
        else
        {
            nativeClob = new SearchableClob(nativeClob, exceptions);
        }
    }

    /**
     * The previous input is closed before the new one is stored, so at most one reader or input
     * stream is tracked at a time.
     */
    private final void setLastInput(Object stream)
    {
        closeInput();
        lastInput = stream;
    }

    private final void closeInput()
    {
        if(lastInput != null)
        {
            try
            {
                // Only InputStream and Reader are expected here; any other type fails the
                // assertion.
                if(lastInput instanceof InputStream)
                    ((InputStream)lastInput).close();
                else if(lastInput instanceof Reader)
                    ((Reader)lastInput).close();
                else
                    ConnectionSession.checkAssertion("Invalid lastInputStream object", false);

            }
            catch(java.io.IOException ex)
            {
                //ignore
            }
            // The reference is cleared even when close threw an IOException, so a failed close is
            // not tried again.
            lastInput = null;
        }
    }

    private final void setLastOutput(Object stream)
    {
        closeOutput();
        lastOutput = stream;
    }

    private final void closeOutput()
    {
        if(lastOutput != null)
        {
            try
            {
                if(lastOutput instanceof OutputStream)
                    ((OutputStream)lastOutput).close();
                else if(lastOutput instanceof Writer)
                    ((Writer)lastOutput).close();
                else
                    ConnectionSession.checkAssertion("Invalid lastOutputStream object", false);

            }
            catch(java.io.IOException ex)
            {
                //ignore
            }
            lastOutput = null;
        }
    }

    /**
     * Closes the last streams and releases the native clob.
     */
    @Override
	public void free() throws SQLException {
        // Not synchronized on lock; it closes the tracked reader and writer, then the native clob.
        releaseInput();
    }

    /**
     * Returns a character stream reader for a sub-portion of this CLOB value designated by its
     * start position and length.
     *
     * @param start  Start position in CLOB.
     * @param length Length of sub portion to be returned.
     * @return Character stream reader.
     * @throws SQLException
     */
	@Override
	public Reader getCharacterStream(long start, long length) throws SQLException {
        // start is 1-based, and the whole range must fit, because overlong ranges are rejected
        // rather than clamped as in getSubString. Example: clob length 10 with start 4 and length
        // 7 gives 3 + 7 = 10, which is accepted; length 8 fails with 6069. A start past 11 fails
        // with 6077, and a start of 0 or a negative length fails with 6069.
        TrackingReader retRead = null;
        if (start > 0 && length >= 0) {
            synchronized (lock) {
                if ((nativeClob == null) ||
                        (connection != null && (connection.implConnection == null || connection.implConnection.state == 1))
                        )
                    throw exceptions.createErrorCode(6009);
                long clobLength = nativeClob.length();
                if (start - 1 > clobLength) {
                    throw exceptions.createErrorCode(6077);
                }
                if ((start - 1 + length) > clobLength) {
                    throw exceptions.createError(6069, new String[]{"Clob.getCharacterStream"});
                }

                ClobReader clobread = new ClobReader(this, nativeClob, start, length, exceptions);
                BufferedReader rd = new BufferedReader(clobread);
                // TrackingReader gets the requested slice length, not the clob's full length.
                retRead = new TrackingReader(rd, length, connection, exceptions);
                setLastInput(retRead);
            }
        }
        else {
            throw exceptions.createError(6069, new String[]{"Clob.getCharacterStream"});
        }

        return retRead;
    }
}
