/*
 * Implements java.sql.Clob over a LobLocator, adding ChunkedClob and SearchableCachedClob wrappers
 * as the locator needs and turning locator failures on a dead connection into a distinct
 * exception. Locator reads and writes run under lockObject, which is the owning connection when
 * there is one, so Clobs of one connection are serialized with each other. Each of these
 * operations first checks that the locator is still present and the connection is open. Reads go
 * through reader or stream chains bounded by the locator length, and writes go through
 * ClobOutputStream or ClobWriter objects that share the same lock. At most one input and one
 * output stream are tracked at a time: opening another closes the previous one, and free closes
 * both and flushes the locator.
 */
package macromedia.jdbc.informixbase;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;
import macromedia.informixutil.Assert;

public class ClobImpl implements Clob
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Current locator, possibly wrapped; set to null by free or after a dead-connection failure,
     * after which every guarded method throws.
     */
    private LobLocator nativeClob;
    /**
     * Typed as Object because it may hold either an InputStream or a Reader; closeLastInput
     * handles both.
     */
    private Object lastInputStream;
    /**
     * May hold either an OutputStream or a Writer, mirroring lastInputStream.
     */
    private Object lastOutputStream;
    /**
     * True defers the SearchableCachedClob wrapper until the first position call; false applies it
     * during construction.
     */
    private boolean needsWrapping;
    BaseConnection connection;
    ErrorBuilder exceptions;
    /**
     * Monitor for locator access: the connection when one is given, otherwise this object, so
     * connectionless Clobs lock only themselves.
     */
    Object lockObject;

    /**
     * Delegates with needsWrapping true, so an unseekable locator is not cached for searching
     * until position is first called.
     */
    public ClobImpl( LobLocator nativeClob,
                     BaseConnection connection, ErrorBuilder exceptions )
        throws SQLException 
    {
        this( nativeClob, connection, true, exceptions );
        this.connection = connection;
        if ( connection != null )
        {
            this.lockObject = connection;
        }
        else
        {
            this.lockObject = this;
        }

    }

    /**
     * Both asserts run before any field is set; wrapNativeClob then applies the chunk wrapper and,
     * unless deferred, the searchable wrapper.
     */
    public ClobImpl(LobLocator nativeClob, BaseConnection connection, boolean needsWrapping, ErrorBuilder exceptions)
        throws SQLException {
        Assert.check("Must supply a native Clob implementation", (nativeClob != null));
        Assert.check("Must supply a BaseExceptions object", (exceptions != null));

        this.nativeClob = nativeClob;
        this.needsWrapping = needsWrapping;
        this.exceptions = exceptions;

        this.connection = connection;
        if ( connection != null )
        {
            this.lockObject = connection;
        }
        else
        {
            this.lockObject = this;
        }
        lastInputStream = null;
        lastOutputStream = null;
        wrapNativeClob();
    }

    /**
     * Follows getChain through each ChainedClob layer and returns the first locator that is not
     * one, or null if nativeClob has already been cleared.
     */
    public LobLocator unwrapNativeClob()
    {
        LobLocator orig = nativeClob;
        while ( orig instanceof ChainedClob )
        {
            orig = ((ChainedClob)orig).getChain();
        }
        return orig;
    }

    public long length() throws SQLException 
    {
        long length;
        synchronized (this.lockObject )
        {
            // Fails when the locator is gone or when the connection's implConnection is null or
            // has status 1; the same guard opens each locator method below.
            if ( (nativeClob == null) ||
                ((this.connection != null) && 
                 ( (this.connection.implConnection == null) ||
                   (((ConnectionState)this.connection.implConnection).status == 1))) )
            {
                throw exceptions.newSqlException(6009);
            }

            length = 0;
            try
            {
                length = nativeClob.length();
            }
            catch ( SQLException e )
            {
                // On a dead connection the active statement is cleared and the locator is dropped,
                // so this and every later call on the Clob raise the connection-failure exception
                // instead of reaching the locator again.
                if ( (this.connection != null) &&
                     (this.connection.isConnectionDead(e)) )
                {
                    this.connection.setActiveStatement( (LoadStatement)null );
                    nativeClob = null;
                    throw exceptions.newSqlException(6150);
                }
                else
                {
                    throw e;
                }
            }
        }
        return length;
    }

    /**
     * pos is 1-based and the length is clipped to the end of the value; with a 10-character Clob,
     * pos 8 and length 5 give (8 - 1) + 5 = 12 > 10, so length becomes 10 - 7 = 3 and characters 8
     * to 10 are returned.
     */
    public String getSubString(long pos, int length) throws SQLException {
        String s = null;

        if ((pos <= 0) || (length < 0))
        {
            throw exceptions.newSqlException(6069, new String[] { "Clob.getSubString" });
        }

        synchronized ( this.lockObject )
        {
            if ( (nativeClob == null) ||
                 ((this.connection != null) && 
                  ( (this.connection.implConnection == null) ||
                    (((ConnectionState)this.connection.implConnection).status == 1))) )
            {
                throw exceptions.newSqlException(6009);
            }

            // Re-enters the same monitor, which Java allows; the result bounds the clipping below.
            long clobLength = length();

            // pos may be exactly one past the end, which reads zero characters and returns an
            // empty string.
            if ((pos - 1) > clobLength)
            {
                throw exceptions.newSqlException(6077);
            }

            if ((pos - 1) + length > clobLength)
            {
                try
                {
                    Long tempLong = new Long(clobLength - (pos - 1));
                    length = tempLong.intValue();
                }
                catch (Exception e)
                {
                    throw exceptions.newSqlException(6065);
                }
            }

            char[] charBuf = new char[length];

            try
            {
                // The string is built from the count actually read, so a short read yields a
                // shorter string rather than trailing zero characters.
                int charsRead = nativeClob.read(charBuf, 0, pos, length);
                s = new String(charBuf, 0, charsRead);
            }
            catch ( SQLException e )
            {
                if ( (this.connection != null) && 
                     (this.connection.isConnectionDead(e)) )
                {
                    this.connection.setActiveStatement( (LoadStatement)null );
                    nativeClob = null;
                    throw exceptions.newSqlException(6150);
                }
                else
                {
                    throw e;
                }
            }
        }
        return s;
    }

    /**
     * Chains a ClobCharacterReader through a BufferedReader into a LimitedReader capped at the
     * current locator length.
     */
    public Reader getCharacterStream() throws SQLException 
    {
        LimitedReader reader;
        synchronized ( this.lockObject )
        {
            if ( (nativeClob == null) ||
                 ((this.connection != null) && 
                  ( (this.connection.implConnection == null) ||
                    (((ConnectionState)this.connection.implConnection).status == 1))) )
            {
                throw exceptions.newSqlException(6009);
            }

            ClobCharacterReader clobStream = new ClobCharacterReader(this, nativeClob, exceptions);
            BufferedReader buffStream = new BufferedReader(clobStream);
            long length = nativeClob.length();
            reader = new LimitedReader(buffStream,
                    length,
                    connection, exceptions);
            // Closes any reader or stream handed out earlier by this Clob, so a caller still
            // holding it will find it closed.
            setLastInput(reader);
        }
        return reader;
    }

    /**
     * Same chain as getCharacterStream, but passes closeOnClose to the underlying
     * ClobCharacterReader.
     */
    public Reader OpenCharacterStream(boolean closeOnClose) throws SQLException 
    {
        LimitedReader reader;
        synchronized ( this.lockObject )
        {
            if ( (nativeClob == null) ||
                 ((this.connection != null) && 
                  ( (this.connection.implConnection == null) ||
                    (((ConnectionState)this.connection.implConnection).status == 1))) )
            {
                throw exceptions.newSqlException(6009);
            }

            ClobCharacterReader clobStream = new ClobCharacterReader(this, nativeClob, exceptions);
            clobStream.closeOnClose = closeOnClose;
            BufferedReader buffStream = new BufferedReader(clobStream);
            long length = nativeClob.length();
            reader = new LimitedReader(buffStream,
                    length,
                    connection, exceptions);
            setLastInput(reader);
        }
        return reader;
    }

    /**
     * Builds a byte stream from a ClobReader, buffered and capped at the locator length by a
     * TrackedLobStream.
     */
    public InputStream getAsciiStream() throws SQLException 
    {
        TrackedLobStream stream = null;
        synchronized ( this.lockObject )
        {
            if ( (nativeClob == null) ||
                 ((this.connection != null) && 
                  ( (this.connection.implConnection == null) ||
                    (((ConnectionState)this.connection.implConnection).status == 1))) )
            {
                throw exceptions.newSqlException(6009);
            }

            ClobReader clobStream = new ClobReader(this, nativeClob, exceptions);
            BufferedInputStream buffStream = new BufferedInputStream(clobStream);
            long length = nativeClob.length();
            stream = new TrackedLobStream(buffStream,
                    length,
                    connection, exceptions);
            setLastInput(stream);
        }
        return stream;
    }

    /**
     * Same chain as getAsciiStream, with the closeOnClose flag passed to the ClobReader.
     */
    public InputStream openAsciiStream(boolean closeOnClose) throws SQLException 
    {
        TrackedLobStream stream = null;
        synchronized ( this.lockObject )
        {
            if ( (nativeClob == null) ||
                 ((this.connection != null) && 
                  ( (this.connection.implConnection == null) ||
                    (((ConnectionState)this.connection.implConnection).status == 1))) )
            {
                throw exceptions.newSqlException(6009);
            }

            ClobReader clobStream = new ClobReader(this, nativeClob, exceptions);
            clobStream.closeOnClose = closeOnClose;
            BufferedInputStream buffStream = new BufferedInputStream(clobStream);
            long length = nativeClob.length();
            stream = new TrackedLobStream(buffStream,
                    length,
                    connection, exceptions);
            setLastInput(stream);
        }
        return stream;
    }

    /**
     * start is 1-based; a start past the locator length is rejected before any search.
     */
    public long position(String searchStr, long start) throws SQLException {
        long result = -1;

        if ((searchStr == null) || (start <= 0))
        {
            throw exceptions.newSqlException(6069, new String[] { "Clob.position" });
        }
        // length takes the lock itself and can hit the dead-connection path, so this check runs
        // before any wrapping.
        if (start > length())
        {
            throw exceptions.newSqlException(6077);
        }

        // The first search applies any deferred wrapping and clears the flag, so wrapNativeClob
        // runs only once more per instance.
        if (needsWrapping)
        {
            needsWrapping = false;
            wrapNativeClob();
        }

        synchronized ( this.lockObject )
        {
            if ( (nativeClob == null) ||
                 ((this.connection != null) && 
                  ( (this.connection.implConnection == null) ||
                    (((ConnectionState)this.connection.implConnection).status == 1))) )
            {
                throw exceptions.newSqlException(6009);
            }

            try
            {
                result = nativeClob.search(searchStr, start);
            }
            catch ( SQLException e )
            {
                if ( (this.connection != null) && 
                     (this.connection.isConnectionDead(e) ))
                {
                    this.connection.setActiveStatement( (LoadStatement)null );
                    nativeClob = null;
                    throw exceptions.newSqlException(6150);
                }
                else
                {
                    throw e;
                }
            }
        }
        return result;
    }

    /**
     * Works like position(String), but first reads the whole pattern Clob into a string.
     */
    public long position(Clob searchClob, long start) throws SQLException {
        long result = -1;

        if ((searchClob == null) || (start <= 0))
        {
            throw exceptions.newSqlException(6069, new String[] { "Clob.position" });
        }

        if (start > length())
        {
            throw exceptions.newSqlException(6077);
        }

        if (needsWrapping)
        {
            needsWrapping = false;
            wrapNativeClob();
        }

        synchronized ( this.lockObject )
        {
            if ( (nativeClob == null) ||
                 ((this.connection != null) && 
                  ( (this.connection.implConnection == null) ||
                    (((ConnectionState)this.connection.implConnection).status == 1))) )
            {
    
                throw exceptions.newSqlException(6009);
            }

            int clobLength = 0;

            try
            {
                // The pattern length is narrowed to an int; any failure while getting it,
                // including an SQLException from the other Clob, is reported as a different
                // exception.
                Long tempLong = new Long(searchClob.length());
                clobLength = tempLong.intValue();
            }
            catch (Exception e)
            {
                throw exceptions.newSqlException(6064);
            }

            try
            {
                // The whole pattern is materialized in memory with getSubString before being
                // searched for in this locator.
                result = nativeClob.search(searchClob.getSubString(1, clobLength), start);
            }
            catch ( SQLException e )
            {
                if ( (this.connection != null) && 
                     (this.connection.isConnectionDead(e))  )
                {
                    this.connection.setActiveStatement( (LoadStatement)null );
                    nativeClob = null;
                    throw exceptions.newSqlException(6150);
                }
                else
                {
                    throw e;
                }
            }

        }
        return result;
    }

    /**
     * The returned stream writes from 1-based pos and shares lockObject, so its writes are
     * serialized with this Clob's other locator calls.
     */
    public OutputStream setAsciiStream(long pos) throws SQLException 
    {
        ClobOutputStream clobStream;
        synchronized ( lockObject )
        {
            if ( (nativeClob == null) ||
                 ((this.connection != null) && 
                  ( (this.connection.implConnection == null) ||
                    (((ConnectionState)this.connection.implConnection).status == 1))) )
            {
                throw exceptions.newSqlException(6009);
            }

            if (pos <= 0)
            {
                throw exceptions.newSqlException(6069, new String[] { "setAsciiStream" });
            }

            ClobOutputStream lobOutputStream = new ClobOutputStream(this, nativeClob, pos, lockObject, exceptions);
            clobStream = lobOutputStream;
            // Closes any output stream or writer handed out earlier by this Clob.
            setLastOutput(clobStream);
        }
        return clobStream;
    }

    /**
     * Character counterpart of setAsciiStream, returning a ClobWriter that starts at 1-based pos.
     */
    public Writer setCharacterStream(long pos) throws SQLException 
    {
        ClobWriter clobStream;
        synchronized ( this.lockObject )
        {
            if ( (nativeClob == null) ||
                 ((this.connection != null) && 
                  ( (this.connection.implConnection == null) ||
                    (((ConnectionState)this.connection.implConnection).status == 1))) )
            {
                throw exceptions.newSqlException(6009);
            }

            if (pos <= 0)
            {
                throw exceptions.newSqlException(6069, new String[] { "setCharacterStream" });
            }
            ClobWriter clobWriter = new ClobWriter(this, nativeClob, pos, lockObject, exceptions);
            clobStream = clobWriter;
            setLastOutput(clobStream);

        }
        return clobStream;
    }

    public int setString(long pos, String str) throws SQLException {
        // Writes the whole string starting at 1-based pos.
        return setString(pos, str, 0, str.length());
    }

    public int setString(long pos, String str, int offset, int len)
        throws SQLException 
    {
        int result = 0;
        synchronized ( this.lockObject )
        {
            if ( (nativeClob == null) ||
                 ((this.connection != null) && 
                  ( (this.connection.implConnection == null) ||
                    (((ConnectionState)this.connection.implConnection).status == 1))) )
            {
                throw exceptions.newSqlException(6009);
            }

            // A zero-length write returns 0 before any argument check, so even an invalid pos is
            // accepted in that case.
            if (len == 0)
            {
                return 0;
            }

            // offset and len select characters from str; with "hello", offset 3 and len 3 give 6 >
            // 5, which is rejected.
            if ((pos <= 0) || (offset < 0) || ((offset + len) > str.length()))
            {
                throw exceptions.newSqlException(6069, new String[] { "setString" });
            }

            char[] buff = str.toCharArray();
            result = 0;

            try
            {
                // Returns the count that the locator reports as written.
                result = nativeClob.write(pos, buff, offset, len);
            }
            catch ( SQLException e )
            {
                if ( (this.connection != null) && 
                     (this.connection.isConnectionDead(e)) )
                {
                    this.connection.setActiveStatement( (LoadStatement)null );
                    nativeClob = null;
                    throw exceptions.newSqlException(6150);
                }
                else
                {
                    throw e;
                }
            }
        }
        return result;
    }

    public void truncate(long len) throws SQLException 
    {
        synchronized ( this.lockObject )
        {
            if ( (nativeClob == null) ||
                 ((this.connection != null) && 
                  ( (this.connection.implConnection == null) ||
                    (((ConnectionState)this.connection.implConnection).status == 1))) )
            {
                throw exceptions.newSqlException(6009);
            }

            // The new length may be anything from 0 up to the current length; length re-enters the
            // same monitor.
            if ((len < 0) || (len > length()))
            {
                throw exceptions.newSqlException(6069, new String[] { "truncate" });
            }

            try
            {
                nativeClob.truncate(len);
            }
            catch ( SQLException e )
            {
                if ( (this.connection != null) && 
                     (this.connection.isConnectionDead(e)) )
                {
                    this.connection.setActiveStatement( (LoadStatement)null );
                    nativeClob = null;
                    throw exceptions.newSqlException(6150);
                }
                else
                {
                    throw e;
                }
            }
        }

    }

    /**
     * Streams are closed before the locator is flushed and dropped; after this the guard in each
     * method rejects further use.
     */
    private final void closeResources() throws SQLException {
        closeLastInput();
        closeLastOutput();

        if (nativeClob != null)
        {
            nativeClob.flush();
            nativeClob = null;
        }
    }

    /**
     * The locator offset is narrowed to an int. A positive offset wraps the locator in a
     * ChunkedClob, and the searchable cache is added only for unseekable locators and only when
     * wrapping is not deferred.
     */
    private final void wrapNativeClob() throws SQLException {
        // If the locator has a positive offset, wrap it with a ChunkedClob.
        Long tempLong = new Long(nativeClob.getOffset());
        int offset = tempLong.intValue();
        if (offset > 0)
        {
            nativeClob = new ChunkedClob(offset, nativeClob, exceptions);
        }
        // If wrapping is not deferred and the locator is not seekable,
        // wrap it with a SearchableCachedClob.
        if (!needsWrapping && !nativeClob.isSeekable())
        {
            nativeClob = new SearchableCachedClob(nativeClob, exceptions);
        }
    }

    /**
     * Closes the previous input before tracking the new one, which keeps at most one live input
     * per Clob.
     */
    private final void setLastInput(Object input) {
        closeLastInput();
        lastInputStream = input;
    }

    private final void closeLastInput() 
    {
        // Something can go wrong here, so let's do it in a safe way.
        // Avoid the most likely NullPointerException in case there is no object.

        if (lastInputStream != null)
        {
            // An IOException from close is swallowed, and an object that is neither stream nor
            // reader trips the assertion.
            try
            {
                if (lastInputStream instanceof InputStream)
                {
                    ((InputStream) lastInputStream).close();
                }
                else if (lastInputStream instanceof Reader)
                {
                    ((Reader) lastInputStream).close();
                }
                else
                {
                    Assert.check("Invalid lastInputStream object",false);
                }
            }
            catch (IOException e)
            {
                // Ignored on close 
            } 
            // Cleared even when close failed, so a broken stream is never closed twice.
            lastInputStream = null;
        }
    }

    /**
     * Closes the previous output before tracking the new one, keeping at most one live writer per
     * Clob.
     */
    private final void setLastOutput(Object output) {
        closeLastOutput();

        lastOutputStream = output;
    }

    private final void closeLastOutput() 
    {
        // Something can go wrong here, so let's do it in a safe way.
        // Avoid the most likely NullPointerException in case there is no object.

        if (lastOutputStream != null)
        {
            try
            {
                if (lastOutputStream instanceof OutputStream)
                {
                    ((OutputStream) lastOutputStream).close();
                }
                else if (lastOutputStream instanceof Writer)
                {
                    ((Writer) lastOutputStream).close();
                }
                else
                {
                    Assert.check("Invalid lastOutputStream object", false);
                }
            }
            catch (IOException e)
            {
                // Ignored on close
            } 
            // Cleared even when close failed.
            lastOutputStream = null;
        }
    }

    /**
    * The method free disposes of the Clob object and releases the resources that
    * it holds.
    * <P>
    * After free has been called, any attempt to invoke a method on the Clob
    * instance will result in an SQLException being thrown.
    *
    * @exception SQLException if an error occurs releasing the Clob's resources
    */
    public void free() throws SQLException
    {
        // Closes the tracked streams, flushes the locator and drops it; calling free again only
        // finds nothing left to release.
        closeResources();
    }


    /**
    * Retrieves the character stream that this Clob
    * object designates. The stream begins at position
    * startPos and has length len.
    *
    * @exception SQLException if there is an error accessing the stream
    */

    public Reader getCharacterStream(long startPos, long len) throws SQLException
    {
        // Unlike getSubString, this rejects a range that runs past the end instead of clipping it;
        // with length 10, startPos 4 and len 7 reach exactly position 10 and pass, while len 8 is
        // rejected.
        LimitedReader reader;
        if ((startPos <= 0) || (len < 0))
        {
            throw exceptions.newSqlException(6069, new String[] { "Clob.getCharacterStream" });
        }

        synchronized ( this.lockObject )
        {
            if ( (nativeClob == null) ||
                 ((this.connection != null) && 
                  ( (this.connection.implConnection == null) ||
                    (((ConnectionState)this.connection.implConnection).status == 1))) )
            {  
                throw exceptions.newSqlException(6009);
            }

            long length = nativeClob.length();

            if ((startPos - 1) > length)
            {
                throw exceptions.newSqlException(6077);
            }

            if ((startPos - 1) + len > length)
            {
                throw exceptions.newSqlException(6069, new String[] { "Clob.getCharacterStream" });
            }

            // This reader is given the start position and length, so the LimitedReader cap is len
            // rather than the whole locator length.
            ClobCharacterReader clobStream = new ClobCharacterReader(this, nativeClob,
                    startPos, len, exceptions);
            BufferedReader buffStream = new BufferedReader(clobStream);
            reader = new LimitedReader(buffStream, len,
                    connection, exceptions);
            setLastInput(reader);
        }
        return reader;
    }
}
