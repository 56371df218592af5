/*
 * Implements a DB2 BLOB value backed by one of three sources: bytes in memory, a block-file
 * locator, or a DRDA stream read through a blocking cursor. On some server types, in-memory bytes
 * are sent to the server during construction to get a locator. A streamed value is read in order
 * for as long as each read starts at the current position. When a read jumps elsewhere, when the
 * size is unknown, or before writes, truncation and pattern searches, the whole value is read
 * again from the start into a locator. Callers pass 1-based JDBC positions, which become 0-based
 * locator offsets, and codec failures are rethrown as SQLExceptions.
 */
package macromedia.jdbc.db2;

import java.sql.SQLException;
import java.sql.Types;

import macromedia.db2util.BlockFile;
import macromedia.jdbc.db2.drda.BlockingCursor;
import macromedia.jdbc.db2.drda.DrdaByteOrderedDataReader;
import macromedia.jdbc.db2.drda.DrdaConnectInfo;
import macromedia.jdbc.db2.drda.DrdaPrepareRequest;
import macromedia.jdbc.db2.drda.DrdaDescriptor;
import macromedia.jdbc.db2base.BlobSource;
import macromedia.jdbc.db2base.ParameterSet;
import macromedia.jdbc.db2base.ParameterValue;

public class DB2BlobImpl extends BlobSource
{

    private static String footprint = "$Revision: #8 $";

    /**
     * Owning connection, which supplies the DRDA link, the exception factory, the warnings, and
     * the database and collection names used in server round trips.
     */
    DB2ImplConnection connection;

    /**
     * Result set used only while a locator is created from memory; createBlobLocator closes it
     * before returning.
     */
    DrdaResultSet lobFetcher;

    /**
     * Block file holding the value once it is available locally; it is null until created or
     * reopened, and close sets it back to null.
     */
    public BlockFile locator;

    /**
     * Bytes given to the first constructor; createBlobLocator binds them as its single parameter.
     */
    private byte[] blobBytes;

    /**
     * Descriptor of the streamed column; only the stream constructor sets it, and the stream paths
     * read its payload, its length and whether it is closed.
     */
    DrdaDescriptor streamInfo;

    /**
     * Cursor that sends fetches and reads data; the locator constructor leaves it null and also
     * never sets fromStream.
     */
    BlockingCursor executor;

    /**
     * True only for the stream constructor; together with a null locator it sends calls down the
     * streaming paths.
     */
    boolean fromStream;

    /**
     * Next 1-based position the stream will deliver; a read that starts here continues the stream
     * and moves this forward by the bytes read.
     */
    long position;

    DB2BlobImpl parentBlob;
    
    /**
     * Holds the bytes in memory and, for the server types checked in prepareIfRequired, turns them
     * into a server locator straight away.
     */
    public DB2BlobImpl(byte[] bytes, DB2ImplConnection c, BlockingCursor r) throws SQLException
    {
        super(c.exceptions);
        blobBytes = bytes;
        connection = c;
        // We don't have one.
        streamInfo = null;
        executor = r;
        fromStream = false;

        prepareIfRequired();
    }
    

    public DB2BlobImpl(long pos, DB2ImplConnection c, BlockFile bf)
      throws SQLException
    {
        super(c.exceptions);
        blobBytes = null;
        connection = c;
        locator = bf;

        // We don't have one.
        streamInfo = null;
        executor = null;
        fromStream = false;
    }
    

    /**
     * Stream-backed value; position starts at 1 because JDBC positions are 1-based.
     */
    public DB2BlobImpl(DB2ImplConnection c, DrdaDescriptor s, BlockingCursor r) throws SQLException
    {
        super(c.exceptions);
        blobBytes = null;
        connection = c;
        streamInfo = s;
        executor = r;
        fromStream = true;
        position = 1;
    }
    
    /**
     * Streams report the connection's maximum LOB chunk size; all other sources report 0.
     */
    public long getStreamLength()
    {
        return (fromStream) ? connection.maxLobChunkSize : 0;
    }
    

    public BlockFile getLocator()
    {
        return locator;
    }
    

    private final void prepareIfRequired() throws SQLException
    {
        // Server types 3 and 8 get the bytes back as a locator.
        if ((connection.drdaConnection.serverType == 3) || (connection.drdaConnection.serverType == 8 )) {
            createBlobLocator();
        }
    }
    

    /**
     * Binds the bytes as the only parameter of a one-row query that casts them to BLOB, runs it,
     * and takes the locator from the first column of the reply.
     */
    private final void createBlobLocator() throws SQLException
    {
        String sqlText = "SELECT CAST (? AS BLOB(2147483647))" +
                         " FROM SYSIBM.SYSDUMMY1 FOR FETCH ONLY";
        executor.queued = executor.queued - 1;
        DrdaByteOrderedDataReader reader = connection.drdaConnection.newReader();
        reader.bigEndian = true;

        // One parameter, at index 1, holds the BLOB bytes; the prepare request sends it with the
        // statement.
        ParameterSet prepare = new ParameterSet(1, connection.exceptions, connection.baseConnection);
        ParameterValue handler = new ParameterValue(Types.BLOB, 2, blobBytes, connection.baseConnection);
        prepare.setValue(1, 1, handler);

        DrdaDescriptor statement = new DrdaDescriptor(false, false, null,
                false, handler, connection.drdaConnection);
        statement.setDrdaType(25, false);

        // A package section is borrowed for this query and must be returned at the end, after the
        // fetcher is closed.
        int handle = connection.drdaConnection.sectionManager.acquireSection(false,
                false);
        String cursor = connection.drdaConnection.sectionManager.getPackageName(false);
        DrdaConnectInfo section = new DrdaConnectInfo(connection.databaseName,
                connection.collectionId, cursor, handle, null);
        DrdaPrepareRequest request = new DrdaPrepareRequest(connection, connection.drdaConnection, reader, 
                        connection.writer, section);
        request.setParameters(prepare);
        request.needsCommit = false;
        request.inputDescriptor = new DrdaDescriptor[] { statement };

        // Prepare and open are queued together and sent by one flush; the replies are then read
        // with status set to 1.
        request.prepare(sqlText, true, false, false);
        request.openQuery(0, false, (short) 2);
        request.flush();

        request.status = 1;
        request.readAllReplies(connection.warnings);

        lobFetcher = new DrdaResultSet(request, connection.drdaConnection);
        lobFetcher.cursor.ready = false;

        lobFetcher.advance(0);
        DrdaDescriptor stmt = lobFetcher.cursor.columns[0];

        // Decodes the column's fields from the cursor; a codec failure becomes an SQLException
        // from the connection's exception factory.
        try {
        	stmt.type.readFields(lobFetcher.cursor, connection.warnings);
        	stmt.type.execute();
        } catch (macromedia.db2util.CodecException e2) {
        	throw connection.exceptions.fromException(e2);
        }

        // If the value was read inline, locator is left unchanged; a zero length gives an empty
        // block file, and any other length needs more replies before the reply can serve as the
        // locator.
        if (!stmt.type.valueRead)
        {
            if (stmt.type.getLength() == 0)
            {
                // Pretend to be empty locator.
                locator = new BlockFile();
            } else
            {
                // When batch is supported the replies are only read before the locator is assigned.
                if (connection.drdaConnection.supportsBatch) {
                    request.readAllReplies(connection.warnings);
                    locator = stmt.type.getReply();
                } else {
                    // Without batch support, the cursor gives up the connection and restarts reply
                    // handling, then the request is flushed again, so the remaining replies arrive
                    // before getReply is called.
                    lobFetcher.cursor.releaseConnection();
                    lobFetcher.cursor.onReplyStart(connection.warnings);
                    request.flush();
                    request.readAllReplies(connection.warnings);
                    locator = stmt.type.getReply();
                }
            }
        }

        request.releaseConnection();
        
        lobFetcher.close();

        // Frees the borrowed section and zeroes its number so the section info no longer refers to
        // it.
        connection.drdaConnection.sectionManager.releaseSection(section.sectionNumber, false);
        section.sectionNumber = 0;
    }
    

    /**
     * Memory and locator sources report the locator size, or 0 without one; a stream uses the
     * length already known, and only when that is -1 reads the whole value into a locator to
     * measure it.
     */
    public long getSize() throws SQLException
    {
        if (!fromStream || (locator != null))
        {
            if (locator == null)
                return 0;

            return locator.size();
        }

        // When streaming, the state may already know the length.
        long length = streamInfo.type.getLength();
        if (length != -1)
            return length;

        reopenLocator();
        if (locator == null)
            return 0;

        return locator.size();
    }
    

    /**
     * An open stream with a payload gets one last fetch of length 0 and a read with no destination
     * buffer; any other source marks its locator read-only and drops it.
     */
    public void close() throws SQLException
    {
        if (fromStream && (locator == null))
        {
            if (streamInfo.type.getPayload() == null)
                return;

            try {
            	executor.sendFetch(streamInfo.type.getPayload(), 0L, true, false);
            } catch (macromedia.db2util.CodecException e) {
            	throw connection.exceptions.fromException(e);
            }
            executor.readData(streamInfo, false, false, null, null, 0, 0);
        } else
        {
            try {
            	if (locator != null)
                	locator.setReadOnly(true);
            } catch (macromedia.db2util.CodecException e) {
            	throw connection.exceptions.fromException(e);
            }

            locator = null;
        }
    }
    

    /**
     * Example: a stream at position 1 that reads 100 bytes at loc 1 moves position to 101, so a
     * later read at 101 keeps streaming, while a read at loc 50 reopens the locator and reads from
     * offset 49.
     */
    public int readAt(byte[] dest, int destIndex, long loc, int amount)
      throws SQLException
    {
        // If we're using streams, see if we can use them.
        if ((locator == null) && fromStream)
        {
            // Once the stream has closed, only a read at the first position
            // is allowed; any other location is EOF.
            boolean zero = false;
            if (streamInfo.isClosed)
            {
                if (loc != 1 /* jdbc location is 1 based */)
                    return -1;
                zero = true;
            }

            // If the user is asking to read at our current position, then just
            // read from streaming.
            if (loc == position)
            {
                try {
                	// zero is passed on only when the stream is closed and the read is at position
                	// 1.
                	executor.sendFetch(streamInfo.type.getPayload(), amount, false, zero);
                } catch (macromedia.db2util.CodecException e) {
                	throw connection.exceptions.fromException(e);
                }
                int value = executor.readData(streamInfo,
                        false, false, dest, null,
                        destIndex, amount);
                position += value;
                return value;
            }

            // If the user is doing a random read, then re-open the locator
            // and read from there.
            reopenLocator();
            if (locator == null)
                return -1;

            return readLocal(dest, destIndex, loc, amount);
        }

        return readLocal(dest, destIndex, loc, amount);
    }
    

    /**
     * Converts the 1-based position to a 0-based offset, so loc 1 reads from offset 0; returns 0
     * when there is no locator.
     */
    public int readLocal(byte[] dest, int destIndex, long loc, int amount)
      throws SQLException
    {
        if (locator == null)
            return 0;
        try {
        	return locator.readBytes(loc - 1, dest, destIndex, amount);
        } catch (macromedia.db2util.CodecException e) {
        	throw connection.exceptions.fromException(e);
        }
    }
    

    /**
     * A stream with no locator is first read into one, and if that fails error 6069 is raised,
     * naming setString.
     */
    public int writeAt(long index, byte[] bytes, int offset, int len)
      throws SQLException
    {
        if (fromStream && (locator == null))
        {
            reopenLocator();
            if (locator == null)
                throw super.exceptionGenerator.createException(
                        6069, new String[] {"setString"});
        }

        // len is widened to long here, so the sum cannot overflow; for example, index 2147483647
        // with len 2 gives 2147483648 and is rejected.
        if ((len + index - 1) > Integer.MAX_VALUE)
            throw super.exceptionGenerator.createException(
                    7078,
                    new String[] {String.valueOf(Integer.MAX_VALUE)});

        // A write may start at most one byte past the end: with size 10, index 11 appends and
        // index 12 is rejected.
        if ((index - 1) > locator.size())
            throw super.exceptionGenerator.createException(
                    7082, new String[] {
                    String.valueOf(index), String.valueOf(locator.size())});

        if (locator == null)
            super.exceptionGenerator.createException(6009);

        try {
        	return locator.writeBytes(index - 1, bytes, offset, len);
        } catch (macromedia.db2util.CodecException e) {
        	throw connection.exceptions.fromException(e);
        }
    }
    

    public boolean isSupported()
    {
        return true;
    }
    

    /**
     * Scans byte by byte for the first match at or after start and returns its 1-based position,
     * or -1 when the end is reached. Example: in ABABC, searching for ABC from 1 fails at the
     * third byte, restarts at offset 2 and returns 3.
     */
    public long findPattern(byte[] pattern, long start)
      throws SQLException
    {
        // The size is taken before the locator is reopened; for a stream, getSize may reopen it
        // itself.
        long lobLength = getSize();
        long currentPos = start - 1;
        int patternLength = pattern.length;
        int i = 0;
        long savedPosition = currentPos;

        try
        {
            if (fromStream && (locator == null))
                reopenLocator();
            while (i < patternLength)
            {
                if (currentPos == lobLength)
                    return -1;

                if (pattern[i++] != locator.readByte(currentPos++))
                {
                    // One of the bytes didn't match: search for the first
                    // pattern byte again, starting after the saved position.
                    i = 0;
                    byte first = pattern[i++];
                    // Restarts one byte after the last candidate start, so matches that overlap
                    // are still found.
                    currentPos = savedPosition + 1;
                    do
                    {
                        if (currentPos == lobLength)
                            return -1;
                    } while (first != locator.readByte(currentPos++));
                    savedPosition = currentPos - 1;
                }
            }
        } catch (Exception e) {
            // Any exception from the scan, including one from the locator, is wrapped by this
            // blob's exception factory.
            throw super.exceptionGenerator.fromException(e);
        }

        return savedPosition + 1;
    }
    

    /**
     * Streams are first read into a locator so that the length change applies to a local copy.
     */
    public void truncate(long len) throws SQLException
    {
        if (fromStream && (locator == null))
        	reopenLocator();
        try {
        	locator.setLength(len);
        } catch (macromedia.db2util.CodecException e) {
        	throw super.exceptionGenerator.fromException(e);
        }
    }

    // Reads the streamed value again from the start and takes its locator.
    public void reopenLocator() throws SQLException
    {
        // Rewind the stream position and flush any existing locator.
        if (position > 1)
        {
            position = 1;
            try {
            	if (locator != null)
            		locator.flush();
            } catch (macromedia.db2util.CodecException e) {
            	throw super.exceptionGenerator.fromException(e);
            }
        }

        // Reads the whole value from offset 0 and takes the reply as the new locator, replacing
        // any earlier one.
        executor.readLob(streamInfo, 0L, false, false);
        locator = streamInfo.type.getReply();
    }
    
}
