/*
 * Reads the rows of an open DRDA query from the reply stream and sends the requests that fetch
 * more rows and the data of large (LOB) items. executeCursor moves to the next row: prepareFetch
 * drains the current chunk and sends a new request through sendExecute when needed, then
 * processItems reads each item's fields in column order. fetchValue returns one column value,
 * first reading all earlier items and, for values whose data arrives separately, calling
 * readItemData. sendFetch, sendLobRequest and readLob write locator requests, and readData reads
 * their replies. While data is read on the secondary reader savedCursor, input is swapped with it
 * and set back from previousCursor afterwards.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2.DB2ImplConnection;
import macromedia.jdbc.db2base.ConnectionHolder;
import macromedia.jdbc.db2base.WarningCollector;

public class BlockingCursor extends DrdaStatementRequest {

    private static String footprint = "$Revision: #23 $";

    /**
     * Set when the reply ran out of data and no row could be read (in prepareFetch and the error
     * path of executeCursor); cleared once executeCursor reads a new row.
     */
    private boolean needsRefetch;
    /**
     * Set by fetchValue after it has processed every item of the current row once, so later column
     * reads skip that pass; cleared by executeCursor and resetCursor.
     */
    private boolean prefetched;
    /**
     * Set when a LOB item with non-zero length is seen or read; readItemData needs it before it
     * reads the trailing reply object after a first or last LOB.
     */
    private boolean dataPending;

    /** Number of fetches for this cursor. */
    public int fetchCount;

    /** Scrollability mode for this cursor. */
    public int scrollMode = connection.holdCursorsFlag ? 1 : 2;

    /** Number of items of the current row that have already been processed. */
    public int processedIndex;
    /**
     * -1 means not known yet; executeCursor sets it to columns.length the first time columns is
     * available.
     */
    int itemCount;

    /** Secondary reader used while LOB data is read. */
    public DrdaByteOrderedDataReader savedCursor;
    /** Reader that was active before switching to the secondary reader. */
    public DrdaByteOrderedDataReader previousCursor;

    /** Size of buffer to send for segmentable data. */
    int bufferSize = 2097152;

    /**
     * Set by processItems when an item of type 0 or 2 has non-zero length; executeCursor clears it
     * for each new row.
     */
    boolean hasPendingRows;

    /** Closing this cursor does not chain the auto-commit (the result set commits itself). */
    public boolean suppressCommit;

    /** Constructor that calls superclass constructor. */
    public BlockingCursor(DB2ImplConnection connection, DrdaConnection session,
            DrdaByteOrderedDataReader input, DrdaPacketWriter output,
            DrdaConnectInfo statementInfo) {
        super(connection, session, input, output, statementInfo);

        // Each new cursor starts with no row read and no data pending, and itemCount stays -1
        // until the first executeCursor.
        prefetched = false;
        dataPending = false;
        hasPendingRows = false;
        itemCount = -1;

        // The cache size is configured in kilobytes
        if (connection.longDataCacheSize > 0) {
            // Kilobytes are turned into bytes: a setting of 512 gives 512 << 10 = 524288. Zero or
            // a negative setting (fetchValue treats -1 as "skip earlier data") keeps the
            // 2097152-byte default.
            bufferSize = connection.longDataCacheSize << 10;
        } else {
            bufferSize = 2097152;
        }
    }

    /**
     * Make sure that the current data has been consumed and that the
     * next fetch has been sent before we step forward to a new row.
     */
    private final boolean prepareFetch(WarningCollector reply)
            throws CodecException, SQLException {
        // Stays true (a row can be read) unless draining the reply or the server shows that no
        // more data will come.
        boolean rc = true;

        // While the current chunk still holds unread bytes, rows are read from it and no request
        // is sent.
        if (input.isCurrentChunkConsumed()) {

            // flush the rest of the results if the chunk is not finished
            if (!input.isChunkEnd()) {
                // Drains the replies left in the chunk; if the server then reports no more data,
                // the cursor is marked for a later refetch and no row is returned.
                readAllReplies(reply);
                if (!moreData) {
                    needsRefetch = true;
                    replyState = 1;
                    rc = false;
                }
            }
            // check the saved cursor input source
            else if (session.useSecondaryReader && savedCursor != null) {
                // The secondary reader is checked through input, so input is swapped for
                // savedCursor and put back in finally, even when reading throws.
                DrdaByteOrderedDataReader tmp = input;
                try {
                    input = savedCursor;
                    // Only a secondary reader that has read its whole chunk, has no more chunks
                    // and is not at a chunk end is drained.
                    if (input.chunkLength == input.chunkPos && !input.moreChunks && !input.isChunkEnd()) {
                        readAllReplies(reply);
                        if (!moreData) {
                            needsRefetch = true;
                            replyState = 1;
                            rc = false;
                        }
                    }
                } finally {
                    input = tmp;
                }
            }

            // Without a pending row no new fetch request is sent.
            if (rc && !rowPending)
                rc = false;

            if (rc) {
                // The request must be written and completed before its replies can be read, so
                // these three calls stay in this order.
                sendExecute(reply);
                finishRequest();

                readAllReplies(reply);

                // With protocol 7 or later and locators, each LOB descriptor of the new block has
                // isUpdatable and isForwardOnly cleared, so the readItemData guards in
                // executeCursor and fetchValue no longer select it.
                if (session.protocolVersion >= 7 && usesLocators) {
                    for (int i = 1; i <= itemCount; i++) {
                        DrdaDescriptor d = columns[i - 1];
                        if (columns[i - 1].isLob()) {
                            d.isUpdatable = false;
                            d.isForwardOnly = false;
                        }
                    }
                }

                // The reply just read may still hold no row; then false is returned.
                if (!rowPending)
                    rc = false;
            }
        }

        return rc;
    }

    /**
     * Drops the rest of the current reply data: the cursor's rows are abandoned and the replies
     * that follow them can be read.
     */
    public void resetStream() throws CodecException, SQLException {
        input.skipRemainingData();
    }

    /**
     * Starts the current row over, so that its items (a LOB fetched again) are read anew.
     */
    public void resetCursor() {
        processedIndex = 0;
        prefetched = false;
        dataPending = false;
    }

    /**
     * Drops unread reply data only when a reply is pending. A CodecException with error code 1001
     * is ignored; any other is turned into an SQLException.
     */
    public void closeSilently() throws SQLException {
        try {
            if (replyPending) {
                input.skipRemainingData();
            }
        } catch (CodecException e) {
            if (e.getErrorCode() != 1001) {
                throw session.exceptions.fromException(e);
            }
        }
    }

    /**
     * Handles three code points here. Code points 8469 and 8479 are consumed fully and return
     * true. Code point 8709 and all others are passed to the superclass handler.
     */
    public boolean dispatchReply(int rplLength, int cpCode, WarningCollector reply) throws SQLException {
        try {
            switch (cpCode) {
                case 8469:
                    // The single byte of this object is read and dropped, so the reader stays
                    // aligned for the next object.
                    input.readByte();
                    return true;

                case 8479:
                    // A value byte of 240 selects scrollMode 2, but only when the connection
                    // allows scrollable cursors; any other value, or no such permission, gives
                    // mode 1.
                    if (input.readUnsignedByteAsShort() == 240
                            && ((ConnectionHolder) session.connection).allowsScrollableCursors()) {
                        scrollMode = 2;
                        return true;
                    }
                    scrollMode = 1;
                    return true;

                case 8709:
                    // The row-pending flag is set before the superclass handles the object as
                    // usual.
                    rowPending = true;
                    break;

                default:
                    break;
            }
            return super.dispatchReply(rplLength, cpCode, reply);
        } catch (CodecException e) {
            throw session.exceptions.fromException(e);
        }
    }

    /**
     * Moves the cursor to the next row, sending the next fetch if needed.
     *
     * @param reply Reply object for output stream
     * @return true if the next fetch has data
     */
    public boolean executeCursor(WarningCollector reply)
            throws SQLException {
        try {
            // First makes sure the current chunk is consumed or refilled; returns false when there
            // is no row to move to.
            if (!prepareFetch(reply))
                return false;

            // These per-row flags describe the row being left and are cleared before moving on.
            prefetched = false;
            dataPending = false;
            hasPendingRows = false;

            if (itemCount == -1 && columns != null) {
                itemCount = columns.length;
            }
            // process the rest of the current row
            if (fetchCount > 0 && this.processedIndex < itemCount) {
                processItems(null, itemCount, 10,
                        connection.warnings);
            }

            // With locators, the LOB items of the previous row are read, and data that is still
            // pending is consumed through readItemData. Without locators, the cursor stops when no
            // row is pending or the server has no more data.
            if (this.session.protocolVersion >= 7 && usesLocators) {
                for (int i = 1; i <= itemCount; i++) {
                    DrdaDescriptor d = columns[i - 1];
                    if (fetchCount > 0 && d.isLob()) {
                        processItems(d, i, 20,
                                connection.warnings);
                        if (d.isUpdatable && !d.isForwardOnly && d.type.getType() != 3) {
                            readItemData(d, true, i == firstLobIndex, i == lastLobIndex);
                        }
                    }
                }
            } else if (!rowPending || !moreData) {
                return false;
            }

            // Consuming the previous row can empty the chunk, so the fetch is checked again before
            // the next reply header is read.
            if (!prepareFetch(reply))
                return false;

            // read reply for new fetch request
            boolean morePrefetches = moreData;
            readReplyHeader(reply);

            // An error recorded while the reply header was dispatched is thrown here, not when the
            // first column is read.
            if (this.pendingError != null) {
                throw pendingError;
            }

            // check if the prefetch has any rows
            if (morePrefetches && !moreData) {
                return false;
            }
            // An empty chunk is refilled with one more row before the row's first byte is read.
            if (input.chunkLength - input.chunkPos < 1) {
                readRows(1, reply);
            }

            if (input.readByte() == 1) {
            }
            // New row: no items processed yet, no last LOB seen, and one more fetch counted.
            processedIndex = 0;
            this.lastLobIndex = 0;
            fetchCount++;
            needsRefetch = false;

            // The result is true while a row is pending or the chunk still holds data.
            return rowPending || !input.isChunkEnd();

        } catch (CodecException e) {
            // Error code 1001 is treated as end of data: the cursor is marked for refetch and
            // reports no row; other codes become SQLExceptions.
            if (e.getErrorCode() != 1001) {
                throw session.exceptions.fromException(e);
            }
            needsRefetch = true;
            replyState = 1;
            return false;
        }
    }

    /**
     * Fetch the value of a column of the current row.
     *
     * @param column Column number.
     * @param type Requested type
     * @param reply Reply object for output stream
     * @return the column value
     * @exception java.sql.SQLException
     */
    public macromedia.jdbc.db2base.BaseData fetchValue(
            int column,
            int type, WarningCollector reply) throws SQLException {
        try {
            DrdaDescriptor d = columns[column - 1];

            // Reads the fields of every item up to this column. Items already read are skipped
            // through processedIndex.
            processItems(d, column, type, reply);

            // Values that are updatable, not forward-only and not of type 3 have data that must be
            // read from the stream. All items of the row are processed once per row (tracked by
            // prefetched) before any of that data is read.
            if (d.isUpdatable && !d.isForwardOnly && d.type.getType() != 3) {
                if (!prefetched) {
                    processItems(d, columns.length, type, reply);
                    prefetched = true;
                }

                // Walks columns 1..column and reads the data of every earlier value not yet read,
                // because the data follows in column order. When longDataCacheSize is -1, the data
                // of earlier columns is skipped, not transferred.
                for (int i = 1; i <= column; i++) {
                    DrdaDescriptor previousd = columns[i - 1];
                    boolean skipData = (i < column)
                            && (connection.longDataCacheSize == -1);
                    if (previousd.isUpdatable
                            && !previousd.isForwardOnly
                            && !previousd.type.valueRead
                            && previousd.type.getType() != 1
                            && previousd.type.getType() != 3) {
                        readItemData(previousd, skipData, i == firstLobIndex, i == lastLobIndex);
                    }
                }
            }
            return d.type.createSection(type, this);
        } catch (CodecException e) {
            throw session.exceptions.fromException(e);
        }
    }

    /**
     * Reads item fields from processedIndex + 1 through end, so calls build on each other. With
     * processedIndex at 2 and end at 5, items 3, 4 and 5 are read and processedIndex becomes 5; a
     * later call with end 4 reads nothing. An end of 0 means the whole row.
     */
    private final void processItems(DrdaDescriptor d, int end, int type, WarningCollector reply)
            throws CodecException, SQLException {
        // 0 means all items of the row
        if (end == 0)
            end = itemCount;

        for (int i = processedIndex + 1; i <= end; i++) {
            DrdaDescriptor statement = columns[i - 1];
            if (statement.isLob()) {
                statement.type.readFields(this, reply);
                // each value gets data of its own; an empty one has no EXTDTA to fill it
                statement.type.setReply(statement.type.getLength() == 0L ? new macromedia.db2util.BlockFile() : null);

                // An updatable LOB with non-zero length marks the row as having data still to
                // read.
                if (statement.isUpdatable
                        && statement.type.getLength() != 0L) {
                    dataPending = true;
                }
                // Records the highest index of a non-empty type 0 or type 2 LOB; readItemData
                // treats that index as the last LOB of the row.
                if ((statement.type.getType() == 0
                        || statement.type.getType() == 2)
                        && statement.type.getLength() != 0L) {
                    hasPendingRows = true;
                    lastLobIndex = i;
                }
            } else {
                statement.type.readFields(this, reply);
            }
            // Each item leaves the reader big-endian for the next one, and processedIndex counts
            // every item read, LOB or not.
            input.bigEndian = true;
            processedIndex++;
        }
    }

    /**
     * Reads or skips the separately sent data of one value, switching to the secondary reader when
     * the session uses one. It then may read one trailing reply object and finally marks the
     * descriptor forward-only so it is not read again. A value of length 0 reads no data.
     */
    public void readItemData(DrdaDescriptor itemStatement, boolean skipData, boolean minRow, boolean maxRow)
            throws SQLException {
        try {
            long total = itemStatement.type.getLength();
            int extraByte = 0;

            // Marks that the reader state was switched and must be restored at the end
            boolean isCloseStmtSet = false;

            // A reader in state 3 is moved to state 1 for the read and set back to 3 at the end.
            // The flag also turns off the trailing-object check below.
            if (input.state == 3) {
                input.state = 1;
                isCloseStmtSet = true;
            }

            if (total != 0L) {
                dataPending = true;
                // The secondary reader is created when first needed. previousCursor keeps the main
                // reader so it can be restored, and the switch happens only when the next object
                // is not an SQLCA.
                if (session.useSecondaryReader && !isCloseStmtSet) {
                    if (savedCursor == null) {
                        savedCursor = session.newReader();
                        savedCursor.bigEndian = true;
                    }
                    // Cache previous cursor reader
                    previousCursor = input;
                    if (!input.isNextSqlca(false)) {
                        // With a chained reply still pending, the current chunk is buffered and
                        // the next chunk header is read. The switch then happens only if that
                        // chunk does not start with an SQLCA, and the flag makes the reader end in
                        // state 3.
                        if (replyPending && input.chained) {
                            input.bufferChunk();
                            isCloseStmtSet = true;
                            input.readChunkHeader(false);
                            if (!input.isNextSqlca(true)) {
                                input = savedCursor;
                            }
                        } else {
                            input = savedCursor;
                        }
                    }
                }

                // When no data is left in the chunk, a new execute request is sent so the data can
                // arrive.
                if (input.isChunkEnd()) {
                    sendExecute(connection.warnings);
                    finishRequest();
                }
                int item = input.readHeader();
                int length = input.objectType;

                // skip everything up to the row data
                while (item != 5228) {
                    input.skip(length - 4);
                    item = input.readHeader();
                    length = input.objectType;
                }
                int dataLength;
                // A length of 32776 takes the data length from correlationToken, 32772 means the
                // length is unknown (-1), and any other value minus 4 is the data size, so 104
                // gives 100 bytes.
                if (length == 32776) {
                    dataLength = input.correlationToken;
                } else if (length == 32772) {
                    dataLength = -1;
                } else {
                    dataLength = length - 4;
                }
                // a nullable value starts with its null indicator
                if (itemStatement.type.nullable
                        && session.protocolVersion >= 7) {
                    extraByte = input.readUnsignedByteAsShort() == 255 ? 1 : 0;

                    if (dataLength != -1) {
                        dataLength--;
                    }
                }

                // Unknown-length data is skipped to the end of the reply data; known-length data
                // is skipped by its byte count.
                if (skipData) {
                    if (length == 32772) {
                        input.skipRemainingData();
                    } else {
                        input.skip(dataLength);
                    }
                } else if (extraByte == 0) {
                    transferLob(itemStatement,
                            itemStatement.codec, dataLength, bufferSize,
                            connection.xmlDescribeType == 2004);
                }
            }

            // After the first or last LOB of a row, one more reply object is read and dispatched,
            // when the session asks for it and no reader state was switched. If reading from one
            // reader throws, the other reader is tried, and input is then restored from
            // previousCursor.
            if (!isCloseStmtSet && session.verifyAfterLobRead && (minRow || maxRow) && dataPending) {
                if (savedCursor != null && input != savedCursor) {
                    if (input != savedCursor) {
                        previousCursor = input;
                        input = savedCursor;
                    }
                    try {
                        int item = input.readHeader();
                        dispatchReply(input.objectType, item, connection.warnings);
                    } catch (Exception e) {
                        input = previousCursor;
                        int item = input.readHeader();
                        dispatchReply(input.objectType, item, connection.warnings);
                    }
                } else {
                    try {
                        int item = input.readHeader();
                        dispatchReply(input.objectType, item, connection.warnings);

                        if (input == savedCursor && !input.isChunkEnd()) {
                            readAllReplies(connection.warnings);
                        }
                    } catch (Exception e) {
                        if (input != savedCursor) {
                            previousCursor = input;
                            input = savedCursor;
                        }
                        if (!input.isChunkEnd()) {
                            int item = input.readHeader();
                            dispatchReply(input.objectType, item, connection.warnings);
                        }
                    }
                }
                input = previousCursor;
            }

            // After reading non-empty data with a secondary reader, the main reader becomes input
            // again.
            if (session.useSecondaryReader && total != 0L) {
                input = previousCursor;
            }

            if (isCloseStmtSet) {
                input.state = 3;
            }

            // Marking the value forward-only stops fetchValue and executeCursor from reading its
            // data a second time.
            itemStatement.isForwardOnly = true;
        } catch (CodecException se) {
            // A CodecException without a message is reported as error 7121, with the exception's
            // class as the argument.
            if (se.getMessage() == null) {
                String[] args = new String[1];
                args[0] = se.getClass().toString();
                throw session.exceptions.createException(7121, args);
            }
            throw session.exceptions.fromException(se);
        }
    }

    public final void sendFetch(byte[] locator, long offset, boolean fromStart, boolean flagLastRequest)
            throws CodecException, SQLException {
        // Before a new request is written, a reader other than savedCursor that still holds
        // unread, unbuffered data must buffer the rest of it. If that fails or throws, error 6091
        // is raised.
        if (session.activeReader != savedCursor
                && !session.activeReader.isChunkEnd()
                && !session.activeReader.hasPendingBuffer()) {
            boolean resynchronized;
            try {
                resynchronized = session.activeReader.bufferRemainingDss();
            } catch (Exception e) {
                throw session.exceptions.chainWithCode(session.exceptions.fromException(e), 6091);
            }
            if (!resynchronized) {
                throw session.exceptions.createException(6091);
            }
        }
        DrdaPacketWriter writer = output;
        // use a separate writer while the shared one is busy
        if (writer.position > 0) {
            DrdaConnection owner = session;
            writer = new DrdaPacketWriter(owner, owner.defaultCodec);
        }
        // Group 8213 carries the statement block, the segment (its length word adds 4 for the
        // length and code point shorts), a mode byte under 8525 (2 from the start, otherwise 3),
        // the locator under 8527 and the offset under 8526. Each of the last two declares 12
        // bytes, that is 4 plus 8 bytes of data.
        int p = writer.beginRequest((short) 1, (short) 0, 1);
        int s = writer.beginGroup((short) 8213);
        writer.writeStatementBlock(statementInfo, false, false);
        writer.writeShort(statementInfo.segment.length + 4);
        writer.writeShort(8539);
        writer.writeBytes(statementInfo.segment);
        writer.writeShort(5);
        writer.writeShort(8525);
        if (fromStart) {
            writer.writeByte(2);
        } else {
            writer.writeByte(3);
        }
        writer.writeShort(12);
        writer.writeShort(8527);
        writer.writeBytes(locator);
        writer.writeShort(12);
        writer.writeShort(8526);
        writer.writeLong(offset);
        if (flagLastRequest) {
            // The last-request flag is written to the same writer as the rest of the fetch
            // request.
            writer.writeShort(5);
            writer.writeShort(8546);
            writer.writeByte(241);
        }
        writer.finishGroup(s);
        writer.finishChunkedPacket(p);

        // An SQLException from flush passes through unchanged. Any other failure first resets the
        // writer's buffer (ignoring a failure there) and is then converted.
        try {
            writer.flush();
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            try {
                writer.resetBuffer();
            } catch (CodecException ex) {}

            throw session.exceptions.fromException(e);
        }
    }

    /**
     * Reads reply objects on the secondary reader until the chunk ends or dispatchReply returns
     * false. It returns the count from readBytes or readChars, or 0 when the data was streamed or
     * the value is null. input is always restored in finally.
     */
    public final int readData(DrdaDescriptor itemStatement, boolean streamLob, boolean minRow, byte[] b,
            char[] c, int offset, int length)
            throws SQLException {
        if (savedCursor == null) {
            savedCursor = session.newReader();
            savedCursor.bigEndian = true;
        }

        previousCursor = input;
        input = savedCursor;
        int extraByte = 0;
        boolean check = true;
        int result = 0;

        try {
            // Completes any read in progress and refills the buffer before the first header is
            // read.
            input.finishRead();
            input.fillBuffer();
            do {
                int item = input.readHeader();
                int itemLength = input.objectType;

                switch (item) {
                    case 5228: {
                        int len;
                        // The same length rules as in readItemData apply: 32776 takes the length
                        // from correlationToken, 32772 means unknown (-1), and other values
                        // subtract the 4 header bytes.
                        if (itemLength == 32776) {
                            len = input.correlationToken;
                        } else if (itemLength == 32772) {
                            len = -1;
                        } else {
                            len = itemLength - 4;
                        }
                        // Read null byte so we don't read it with row data
                        if (itemStatement.type.nullable) {
                            extraByte = input.readUnsignedByteAsShort() == 255 ? 1 : 0;
                            if (len != -1) {
                                len--;
                            }
                        }

                        // Non-null data is either streamed with transferLob or copied. It goes
                        // into the byte array b unless the descriptor is suspended, or it is null
                        // while xmlDescribeType is 2005; in those cases it is decoded with the
                        // codec into the char array c.
                        if (extraByte == 0) {
                            if (streamLob) {
                                transferLob(itemStatement,
                                        itemStatement.codec, len, bufferSize,
                                        connection.xmlDescribeType == 2004);
                                break;
                            }
                            if (!itemStatement.isSuspended()
                                    && (!itemStatement.isNull()
                                        || connection.xmlDescribeType != 2005)) {
                                result = readBytes(b, offset, length,
                                        itemLength == 32772);
                                break;
                            }
                            result = readChars(c, offset, length,
                                    itemLength == 32772,
                                    len,
                                    itemStatement.codec);
                        }
                        break;
                    }

                    // A flag byte of 241 clears the value's reply holder.
                    case 8547:
                        if (input.readUnsignedByteAsShort() == 241) {
                            itemStatement.type.setReply(null);
                        }
                        break;

                    // The value is marked closed when its flag byte is 241.
                    case 8548:
                        itemStatement.isClosed =
                                (input.readUnsignedByteAsShort() == 241);
                        break;

                    case 8724:
                        break;

                    // Any other object goes to dispatchReply, and a false result ends the loop.
                    default:
                        check = dispatchReply(itemLength, item,
                                connection.warnings);
                        break;
                }
            } while (check && !input.isChunkEnd());
            return result;
        } catch (CodecException e) {
            throw session.exceptions.fromException(e);
        } finally {
            input = previousCursor;
        }
    }

    /**
     * Builds the same locator request as sendFetch, but always on the shared writer, with mode
     * byte 3 and the given length as the offset, and without the last-request flag. It then reads
     * the reply at once through readData without streaming.
     */
    public final void sendLobRequest(DrdaDescriptor itemStatement, long length) throws CodecException, SQLException {
        int p = output.beginRequest((short) 1, (short) 0, 1);
        int s = output.beginGroup((short) 8213);
        output.writeStatementBlock(statementInfo, false, false);
        output.writeShort(statementInfo.segment.length + 4);
        output.writeShort(8539);
        output.writeBytes(statementInfo.segment);

        output.writeShort(12);
        output.writeShort(8527);
        output.writeBytes(itemStatement.type.getPayload());
        output.writeShort(5);
        output.writeShort(8525);
        output.writeByte(3);
        output.writeShort(12);
        output.writeShort(8526);
        output.writeLong(length);
        output.finishGroup(s);
        output.finishChunkedPacket(p);

        try {
            output.flush();
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            try {
                output.resetBuffer();
            } catch (CodecException ex) {}

            throw session.exceptions.fromException(e);
        }

        readData(itemStatement, false, false, null, null, 0, (int) length);
    }

    public void readLob(DrdaDescriptor itemStatement, long length,
            boolean minRow, boolean maxRow) throws SQLException {
        try {
            // The first request starts at offset 0 with fromStart set. Later ones send 2147483647
            // (Integer.MAX_VALUE) with the continue mode. Every request carries the last-request
            // flag.
            long offset = minRow ? 0L : 2147483647L;
            sendFetch(itemStatement.type.getPayload(), offset, minRow, true);
        } catch (Exception e) {
            try {
                output.resetBuffer();
            } catch (CodecException ex) {}

            if (e instanceof CodecException) {
                throw session.exceptions.fromException(e);
            } else {
                throw (SQLException) e;
            }
        }

        try {
            // The reply is streamed into the value through transferLob, so no arrays are passed.
            readData(itemStatement, true, maxRow, null, null, 0, 0);
        } catch (Exception e) {
            try {
                output.resetBuffer();
            } catch (CodecException ex) {}

            if (e instanceof CodecException) {
                throw session.exceptions.fromException(e);
            } else {
                throw (SQLException) e;
            }
        }
    }

    /**
     * Writes the request that opens or continues the query.
     *
     * @param reply Reply object for output stream
     * @exception SQLException
     */
    public void sendExecute(WarningCollector reply)
            throws SQLException {
        try {
            // Nothing is sent when no row is pending; sendExecute is then a no-op.
            if (!rowPending) {
                return;
            }
            inProgress = true;

            // Requests in one chain are numbered from 1. When the extra request below is added it
            // takes 1, and the main request gets 2.
            short correlation = 1;
            // The extra request goes first in the chain only for a managed connection that is
            // still connecting and uses single-row mode.
            if (connection.wasManaged
                    && connection.connecting
                    && connection.drdaConnection.useSingleRow) {
                // Prepend an extra request to the chain
                int p = output.beginRequest((short) 1, (short) 64, correlation++);
                int s = output.beginGroup((short) 4181);
                output.writeShort(5);
                output.writeShort(4487);
                output.writeByte(9);
                output.writeShort(8);
                output.writeShort(6145);
                output.writeInt(-1);
                output.writeShort(8);
                output.writeShort(6403);
                output.writeInt(0);
                output.finishGroup(s);
                output.finishChunkedPacket(p);
            }

            int p;
            // The first request of a ready cursor (no fetch yet) uses flag 80. That flag chains it
            // to the type descriptor request written after it with the same correlation number.
            if (ready && fetchCount == 0) {
                p = output.beginRequest((short) 1, (short) 80, correlation);
            } else {
                p = output.beginRequest((short) 1, (short) 0, correlation);
            }
            int s = output.beginGroup((short) 8198);

            if (sendQueryProtocolType) {
                output.writeShort(5);
                output.writeShort(8524);
                output.writeByte(240);
            }

            if (rawMode) {
                output.writeDescriptor(statementInfo);
            } else {
                output.writeStatementBlock(statementInfo, false, false);
            }

            output.writeShort(8);
            output.writeShort(8468);
            // Before protocol 7 a fixed 32767 is sent and no segment follows; from 7 on, the
            // connection's maxRowCount is sent, followed by the statement segment.
            if (session.protocolVersion < 7) {
                output.writeInt(32767);
            } else {
                output.writeInt(session.connection.maxRowCount);
                output.writeShort(statementInfo.segment.length + 4);
                output.writeShort(8539);
                output.writeBytes(statementInfo.segment);
            }
            output.writeShort(6);
            output.writeShort(8513);
            output.writeShort(0);

            output.finishGroup(s);
            output.finishChunkedPacket(p);

            // the first request also carries the type descriptors
            if (ready && fetchCount == 0) {
                int descriptorRequest = output.beginRequest((short) 3, (short) 0, correlation);
                int descriptorGroup = output.beginGroup((short) 9237);

                writeTypeDescriptors();
                output.finishGroup(descriptorGroup);
                output.finishChunkedPacket(descriptorRequest);
            }

        } catch (Exception e) {
            try {
                output.resetBuffer();
            } catch (CodecException ex) {}
            if (e instanceof CodecException) {
                throw session.exceptions.fromException(e);
            } else {
                throw (SQLException) e;
            }
        }
    }

    /**
     * The leading count byte is 3 per column plus 3 for itself and the two bytes after it, so 4
     * columns give 15.
     */
    public final void writeTypeDescriptors() throws CodecException {
        int length = columns.length;
        output.writeByte(length * 3 + 3);

        output.writeByte(118);
        output.writeByte(208);

        for (int j = 1; j <= length; j++) {
            DrdaDescriptor s = columns[j - 1];
            // Blocked values get type 24, or 25 when nullable, and suspended values get 26 or 27.
            // Each is written as a type byte and a short of 4, and is recorded on the descriptor
            // with setDrdaType.
            if (s.isBlocked()) {
                if (s.type.nullable) {
                    output.writeByte(25);
                    output.writeShort(4);
                    s.setDrdaType(25, false);
                } else {
                    output.writeByte(24);
                    output.writeShort(4);
                    s.setDrdaType(24, false);
                }
            } else if (s.isSuspended()) {
                if (s.type.nullable) {
                    output.writeByte(27);
                    output.writeShort(4);
                    s.setDrdaType(27, false);
                } else {
                    output.writeByte(26);
                    output.writeShort(4);
                    s.setDrdaType(26, false);
                }
            } else {
                // Other columns get three zero bytes, so every column entry has the same 3-byte
                // width that the count byte assumes.
                output.fillBytes((byte) 0, 3);
            }
        }

        // A fixed byte sequence follows the column entries and is not counted in the leading byte.
        output.writeByte(9);
        output.writeByte(113);
        output.writeByte(224);
        output.writeByte(84);
        output.writeByte(0);

        output.writeByte(1);
        output.writeByte(208);
        output.writeByte(0);

        output.writeByte(1);
        output.writeByte(6);
        output.writeByte(113);
        output.writeByte(240);
        output.writeByte(224);
        output.writeByte(0);
        output.writeByte(0);
    }
}
