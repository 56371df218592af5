package macromedia.jdbc.db2;

import java.sql.SQLException;
import java.sql.Types;

import macromedia.db2util.BlockFile;
import macromedia.db2util.AbstractCodec;
import macromedia.db2util.CodecException;
import macromedia.db2util.StreamUtil;
import macromedia.jdbc.db2.drda.DrdaByteOrderedDataReader;
import macromedia.jdbc.db2.drda.DrdaConnectInfo;
import macromedia.jdbc.db2.drda.DrdaRequestHandler;
import macromedia.jdbc.db2.drda.BlockingCursor;
import macromedia.jdbc.db2.drda.DrdaDescriptor;
import macromedia.jdbc.db2.drda.DrdaStatementRequest;
import macromedia.jdbc.db2base.ColumnValue;
import macromedia.jdbc.db2base.ClobSource;
import macromedia.jdbc.db2base.ConnectionHolder;
import macromedia.jdbc.db2base.ParameterSet;
import macromedia.jdbc.db2base.ParameterValue;

public class BlobValue extends ClobSource
{
    private static String footprint = "$Revision: #9 $";

    private boolean active = false;
    public BlockFile data;

    /* Character data of a mode 1 LOB and the number of characters used. */
    public char[] buffer;
    int           charCount;

    private byte[] rawBytes;

    /* Converter supplied together with the raw bytes of a mode 0 LOB. */
    public AbstractCodec config;

    DB2ImplConnection connection;
    DrdaResultSet cursor;
    DrdaDescriptor resultSet;
    BlockingCursor fetcher;

    /* The mode identifies how the LOB data is held:

       0: Built from raw bytes, which are sent to the server and read
          back as a CLOB when the LOB is constructed.

       1: Held in the char array buffer.

       2: Held in the BlockFile passed to the constructor.

       3: Fetched from the server through the fetcher on demand.
    */
    int mode;

    /* Current read position (in characters, starting at 1) of a mode 3
       LOB. */
    long position;

    BlobValue linkedClob;

    /* Construct a LOB from raw bytes. */
    public BlobValue(byte[] rawBytes, DB2ImplConnection connection,
        BlockingCursor fetcher, AbstractCodec config) throws SQLException
    {
        super(connection.exceptions);
        this.rawBytes = rawBytes;
        this.connection = connection;
        this.config = config;
        this.resultSet = null;
        this.fetcher = fetcher;
        this.mode = 0;
        // Construction of a mode 0 LOB makes a full server round trip, so fetcher and the
        // connection's DRDA session must already be usable.
        openLocator();
    }

    /* Construct a LOB using the specified file. */
    public BlobValue(DB2ImplConnection connection, BlockFile data)
        throws SQLException
    {
        super(connection.exceptions);
        this.rawBytes = null;
        this.connection = connection;
        this.data = data;
        this.resultSet = null;
        this.fetcher = null;
        this.mode = 2;
    }

    /* Construct a LOB using the specified char array. */
    public BlobValue(DB2ImplConnection connection, char[] buffer, int charCount,
      DrdaDescriptor resultSet) throws SQLException
    {
        super(connection.exceptions);
        this.rawBytes = null;
        this.connection = connection;
        this.data = null;
        this.buffer = buffer;
        this.charCount = charCount;
        this.resultSet = resultSet;
        this.fetcher = null;
        this.mode = 1;
    }

    /* Construct a LOB whose data is fetched from the server on demand. */
    public BlobValue(DB2ImplConnection connection, DrdaDescriptor resultSet,
      BlockingCursor fetcher) throws SQLException
    {
        super(connection.exceptions);
        this.rawBytes = null;
        this.connection = connection;
        this.resultSet = resultSet;
        this.fetcher = fetcher;
        this.mode = 3;
        // Server reads of a mode 3 LOB begin at character 1.
        this.position = 1;
    }

    public long getBaseOffset()
    {
        /* Only mode 3 LOBs whose statement kind is 1 have a base offset. */
        if (mode == 3 && resultSet.codec.getBytesPerChar() == 1) {
            // Only mode 3 LOBs of statement kind 1 report the connection's maximum LOB chunk size
            // as their base offset.
            return connection.maxLobChunkSize;
        }
        else {
            return 0;
        }
    }

    /* Send the raw bytes to the server as a CLOB parameter and read the
       resulting CLOB back into the data file. */
    private final void openLocator() throws SQLException
    {
        String sql = "SELECT CAST (? AS CLOB(2147483647)) FROM SYSIBM.SYSDUMMY1 FOR FETCH ONLY";
        // This statement's own exchange is counted out of the fetcher's queued total.
        fetcher.queued--;

        DrdaByteOrderedDataReader reader = connection.drdaConnection.newReader();
        // The character data read back is two bytes per character, high byte first, which search
        // and readFromData depend on.
        reader.bigEndian = true;
        ConnectionHolder ch = (ConnectionHolder)connection;
        ParameterSet params = new ParameterSet(1, ch.exceptions, ch.baseConnection);
        ParameterValue value = new ParameterValue(Types.CLOB, 2, rawBytes, ch.baseConnection);
        params.setValue(1, 1, value);

        DrdaDescriptor stmt = new DrdaDescriptor(false, false, null, false, value,
            connection.drdaConnection);
        stmt.setDrdaType(26, false);

        int sectionNumber =
            connection.drdaConnection.sectionManager.acquireSection(false, false);
        String stmtLabel = connection.drdaConnection.sectionManager.getPackageName(false);
        DrdaConnectInfo section = new DrdaConnectInfo(connection.databaseName, connection.collectionId,
            stmtLabel, sectionNumber, null);

        /* Set up the request handler and run the statement. */
        DrdaRequestHandler handler = new DrdaRequestHandler(connection,
            connection.drdaConnection, reader, connection.writer, section);
        handler.setParameters(params);
        handler.needsCommit = false;
        handler.inputDescriptor = new DrdaDescriptor[] { stmt };
        handler.prepare(sql, true, false, false);
        handler.writeRequest(ch.warnings, false, (short)2);
        handler.finishRequest();
        handler.status = 1;
        handler.readAllReplies(ch.warnings);

        /* Fetch the first row and interpret the first column as a LOB. */
        cursor = new DrdaResultSet(handler, connection.drdaConnection);
        cursor.cursor.ready = false;
        cursor.advance(0);
        DrdaDescriptor resultSet = ((DrdaStatementRequest)cursor.cursor).columns[0];
        try {
            resultSet.type.readFields(cursor.cursor, ch.warnings);
        }
        catch (CodecException ce) {
            throw ch.exceptions.fromException(ce);
        }
        if (!resultSet.type.valueRead) {
            if (resultSet.type.getLength() == 0) {
                // No remaining rows means the result is empty, so an empty file is used.
                data = new BlockFile();
            }
            else if (connection.drdaConnection.supportsBatch) {
                // While a commit is pending, the replies are only drained and data is not set.
                handler.readAllReplies(ch.warnings);
            }
            else {
                // Otherwise the cursor is reset and re-executed so the whole LOB can be read into
                // data.
                cursor.cursor.resetCursor();
                cursor.cursor.sendExecute(ch.warnings);
                handler.finishRequest();
                handler.readAllReplies(ch.warnings);
                data = resultSet.type.getReply();
            }
        }
        handler.releaseConnection();
        cursor.close();
        // The token allocated above is released, and securityMechanism is cleared so it is not
        // released twice.
        connection.drdaConnection.sectionManager.releaseSection(
          section.securityMechanism, false);
        section.securityMechanism = 0;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public boolean isActive()
    {
        return active;
    }

    /* Return the file containing LOB data. */
    public BlockFile getData()
    {
        return data;
    }

    /* Compute the number of characters in the LOB.  Note that because each
       character is 16 bits wide, the number of bytes is twice the number of
       characters. */
    public long length() throws SQLException
    {
        if (mode == 3 && data == null) {
            // For statement kind 1 the remaining row count stands in for the length, unless it is
            // -1. Otherwise the whole LOB is read from the server.
            long remaining = resultSet.type.getLength();
            if (resultSet.codec.getBytesPerChar() == 1 && remaining != -1) {
                return remaining;
            }
            materialize();
            if (data == null) {
                return 0;
            }
        }
        else if (mode == 1) {
            return charCount;
        }
        else if (data == null) {
            return 0;
        }
        // The file holds two bytes per character.
        return data.size()/2;
    }

    /* Release the LOB data.  A mode 3 LOB that has not been materialized
       finishes its fetch from the server instead. */
    public void free() throws SQLException
    {
        if (mode == 3 && data == null) {
            // Without a saved cursor there is no pending server fetch to finish.
            if (resultSet.type.getPayload() == null) {
                return;
            }
            try {
                // A zero-length fetch with the final flag set, followed by readData, finishes the
                // server-side LOB fetch without keeping any data.
                fetcher.sendFetch(resultSet.type.getPayload(), 0, true, false);
            }
            catch (CodecException ce) {
                throw connection.exceptions.fromException(ce);
            }
            fetcher.readData(resultSet, false, false, null, null, 0, 0);
            return;
        }

        if (mode == 1) {
            // Marking the statement state exhausted ties the end of a mode 1 LOB to its statement.
            resultSet.type.valueRead = true;
        }
        try {
            if (data != null) {
                data.setReadOnly(true);
            }
        }
        catch (CodecException ce) {
            throw connection.exceptions.fromException(ce);
        }
        data = null;
        buffer = null;
        charCount = 0;
    }

    /* Read len characters from this LOB starting at the 1-based position
       pos into chars at offset.  Returns the actual number of characters
       read, or -1 if no data is available. */
    public int getChars(char[] chars, int offset, long pos, int len)
        throws SQLException
    {
        /* If the LOB hasn't been read into memory yet, either fetch the
           appropriate range of characters or fetch the whole thing. */
        if (data == null && mode == 3) {
            if (resultSet.isClosed) {
                return -1;
            }
            /* If we're reading at the present forward point, just do a fetch. */
            else if (pos == position) {
                try {
                    fetcher.sendFetch(resultSet.type.getPayload(), len, false, false);
                }
                catch (CodecException ce) {
                    throw connection.exceptions.fromException(ce);
                }
                int actual = fetcher.readData(resultSet, false, false, null, chars, offset, len);
                // Sequential reads only work while position tracks exactly what has been consumed
                // from the server, so it advances by the count actually read, not by len.
                position += actual;
                return actual;
            }
            /* If the statement kind is not 1, read the whole LOB into data. */
            else if (resultSet.codec.getBytesPerChar() != 1) {
                materialize();
                if (data == null) {
                    return -1;
                }
                return readFromData(chars, offset, pos, len);
            }
            /* Otherwise skip to pos on the server (starting over from the
               beginning if pos lies behind the current position), then
               fetch the next len characters. */
            else {
                try {
                    // A pos behind the current read position cannot be reached by skipping
                    // forward, so the read starts over from the beginning and the reset flag goes
                    // with the next fetch.
                    long skip = pos - position;
                    boolean reset = false;
                    if (skip < 0) {
                        reset = true;
                        position = 1;
                        skip = pos - 1;
                    }
                    fetcher.sendLobRequest(resultSet, skip);
                    position += skip;
                    fetcher.sendFetch(resultSet.type.getPayload(), len, false, reset);
                    int actual = fetcher.readData(resultSet, false, false, null, chars, offset, len);
                    position += actual;
                    return actual;
                }
                catch (CodecException ce) {
                    throw connection.exceptions.fromException(ce);
                }
            }
        }

        /* Mode 1 LOBs copy straight from the char buffer. */
        if (mode == 1) {
            // Mode 1 positions are 1-based, so pos-1 is the array index. Exactly len characters
            // are copied and len is returned; a range past the end of buffer makes
            // System.arraycopy throw IndexOutOfBoundsException.
            System.arraycopy(buffer, (int)pos - 1, chars, offset, len);
            return len;
        }

        return readFromData(chars, offset, pos, len);
    }

    /* Read len characters from the data file starting at the 1-based
       position pos.  Returns the actual number of characters read. */
    public int readFromData(char[] chars, int offset, long pos, int len)
        throws SQLException
    {
        if (data == null) {
            return 0;
        }
        try {
            // Each character takes two bytes, so a character range maps to a byte range: pos 3,
            // len 4 reads 8 bytes from byte offset 4. The byte count read is halved back to
            // characters.
            byte[] buf = new byte[len << 1];
            int n = data.readBytes((pos-1) << 1, buf, 0, (len << 1));
            StreamUtil.decodeBytes(buf, 0, chars, offset, n);
            return n/2;
        }
        catch (Exception e) {
            throw super.exceptionGenerator.fromException(e);
        }
    }

    /* Write len characters to this LOB at offset pos.  Returns the actual
       number of characters written. */
    public int setChars(long pos, char[] chars, int offset, int len)
        throws SQLException
    {
        try {
            Object ce = null;

            /* If the LOB hasn't been read into memory yet, read it from the
               server first and then write the bytes to the file. */
            if (mode == 3 && data == null) {
                // The characters are encoded before materialize so that an encoding failure leaves
                // the server fetch untouched.
                byte[] data = StreamUtil.encodeChars(chars, offset, len);
                materialize();
                // If the server returned no LOB data there is nothing to write into, and error
                // 6069 is reported against setString.
                if (this.data == null) {
                    String[] substitutions = new String[1];
                    substitutions[0] = "setString";
                    throw super.exceptionGenerator.createException(6069, substitutions);
                }
                return this.data.writeBytes((pos-1) << 1, data, 0,
                    data.length) / 2;
            }

            /* If the LOB is held as a char array, copy len characters to the
               buffer (growing it if needed) and update the charCount. */
            if (mode == 1) {
                if (buffer == null) {
                    // The buffer is sized to pos+len, one more than the highest index written.
                    buffer = new char[(int)pos+len];
                }
                else if (buffer.length < (int)pos+len) {
                    char[] newBuffer = new char[(int)pos+len];
                    // Only the first charCount characters are meaningful, so only they are carried
                    // over.
                    System.arraycopy(buffer, 0, newBuffer, 0, charCount);
                    buffer = newBuffer;
                }
                System.arraycopy(chars, offset, buffer, (int)pos-1, len);
                // charCount only grows when the write runs past the current end: charCount 10, pos
                // 9, len 5 gives charCount 13. A write inside the data leaves it unchanged.
                if (pos-1+len > charCount) {
                    charCount = (int)pos-1+len;
                }
                return len;
            }

            /* Otherwise write the encoded characters to the data file. */
            byte[] data = StreamUtil.encodeChars(chars, offset, len);
            return this.data.writeBytes((pos-1) << 1, data, 0,
                data.length) / 2;
        }
        catch (CodecException ce) {
            throw super.exceptionGenerator.fromException(ce);
        }
    }

    public boolean isWide()
    {
        // This LOB always stores two-byte characters.
        return true;
    }

    public long search(String pattern, long start) throws SQLException
    {
        long end = length() << 1;
        long cur = (start-1) << 1;
        long match = cur;
        long pos = 0;
        int patLen = pattern.length();
        byte[] bytes = new byte[2];

        try {
            /* If the CLOB is in character mode, compare each character of
               the pattern to each character of the data, and keep moving
               through the data as long as there's a match.  When we reach
               the end of the pattern, we've got a match. */
            if (mode == 1) {
                long limit = charCount;
                // Mode 1 searches character indexes, not byte offsets, so cur and match are reset
                // from start.
                cur = (int)start-1;
                match = cur;
                while (pos < patLen) {
                    if (cur == limit) {
                        return -1;
                    }
                    else if (pattern.charAt((int)pos++) != buffer[(int)cur++]) {
                        pos = 0;
                        char ch = pattern.charAt((int)pos++);
                        // On a mismatch the search restarts one character past the previous
                        // candidate and scans for the pattern's first character.
                        cur = match+1;
                        while (true) {
                            if (cur >= limit) {
                                return -1;
                            }
                            else if (ch == buffer[(int)cur++]) {
                                break;
                            }
                        }
                        match = cur-1;
                    }
                }
                // The match index is 0-based; the result is 1-based.
                return match + 1;
            }
            /* If the CLOB is in byte mode, repeat the same process on the
               byte buffer, except that if there's a mismatch we need to step
               two bytes forward rather than one character forward. */
            else {
                if (mode == 3 && data == null) {
                    materialize();
                }
                while (pos < patLen) {
                    if (cur == end) {
                        return -1;
                    }
                    else {
                        char ch = pattern.charAt((int)pos++);
                        data.readBytes(cur, bytes, 0, 2);
                        cur += 2;
                        // Bytes are combined high byte first, matching the big-endian reader set
                        // up in openLocator: bytes 0x00 0x41 give 0x0041.
                        if (ch != ((bytes[0] & 0xff) << 8) + (bytes[1] & 0xff)) {
                            pos = 0;
                            ch = pattern.charAt((int)pos++);
                            cur = match + 2;
                            while (true) {
                                if (cur >= end) {
                                    return -1;
                                }
                                else {
                                    data.readBytes(cur, bytes, 0, 2);
                                    cur += 2;
                                    if (ch == ((bytes[0] & 0xff) << 8) + (bytes[1] & 0xff)) {
                                        break;
                                    }
                                }
                            }
                            match = cur-2;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            throw super.exceptionGenerator.fromException(e);
        }
        // In byte mode match is a byte offset; offset 6 is character 4 in 1-based terms.
        return match/2 + 1;
    }

    public void truncate(long len) throws SQLException
    {
        try {
            /* A mode 3 LOB is read from the server first. */
            if (mode == 3 && data == null) {
                materialize();
            }

            /* A mode 1 LOB just moves the char count.  Otherwise, set the
               file size to the corresponding number of bytes. */
            if (mode == 1) {
                if (buffer != null && charCount > len) {
                    charCount = (int)len;
                }
            }
            else {
                // The file length is in bytes, two per character.
                data.setLength(len << 1);
            }
        }
        catch (CodecException ce) {
            throw super.exceptionGenerator.fromException(ce);
        }
    }

    /* Fetch data from the server, then set the data field. */
    public void materialize() throws SQLException
    {
        // A partly read mode 3 LOB is reset to position 1 and any file data is flushed before the
        // full LOB is read again.
        if (position > 1) {
            position = 1;
            try {
                if (data != null) {
                    data.flush();
                }
            }
            catch (CodecException ce) {
                throw super.exceptionGenerator.fromException(ce);
            }
        }
        fetcher.readLob(resultSet, 0, false, false);
        // data may still be null afterwards, and callers check for that.
        data = resultSet.type.getReply();
    }
}
