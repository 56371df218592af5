/*
 * Bulk-loads rows from an AbstractRowSource into a table by defining a server-side load cursor and
 * streaming batches of rows through it, using the BulkLoader base path only when it describes the
 * table itself and finds a wide column on a server below 902000000. executeLoad resolves owner and
 * table, describes columns if none were set, reorders them with buildInsertSql, sends the define
 * through sendDefine, then fills a RowBuffer row by row and ships each full or final batch with
 * sendFetch. defined tracks whether the server cursor is open: sendCursorOp acts only while it is
 * set, and the cursor is closed at the end unless a statement load leaves it registered with the
 * connection.
 */
package macromedia.jdbc.oracle;

import java.sql.SQLException;

import macromedia.jdbc.oracle.net8.ControlRequest;
import macromedia.jdbc.oracle.net8.LoginRequest;
import macromedia.jdbc.oracle.net8.Net8Protocol;
import macromedia.jdbc.oracle.net8.ErrorResponse;
import macromedia.jdbc.oracle.net8.SessionPropertiesRequest;
import macromedia.jdbc.oraclebase.AbstractRowSource;
import macromedia.jdbc.oraclebase.BulkLoader;
import macromedia.jdbc.oraclebase.ErrorFactory;
import macromedia.oracleutil.CodecException;
import macromedia.oracleutil.ConnectionSession;

public class OracleCursorFetcher extends BulkLoader {
    private static String footprint = "$Revision: #5 $";
    private OracleImplConnection connection;
    private ErrorFactory errorFactory;
    private Net8Protocol protocol;
    private OracleImplStatement statement;
    private ColumnMetadata[] columns;
    private ColumnMetadata[] orderedColumns;
    private int[] columnIndexes;
    private RowBuffer rowBuffer;

    /**
     * Rows per batch sent with each fetch request; replaced by the fetch size the define reports.
     */
    private short prefetchRows = 300;

    private ErrorResponse response;
    /**
     * True while the cursor from sendDefine is open; set only after a define succeeds and cleared
     * whenever executeLoad closes the cursor.
     */
    public boolean defined = false;
    private LoginRequest defineRequest;
    private SessionPropertiesRequest fetchRequest;
    private ControlRequest controlRequest;
    /**
     * Cursor id taken from the define and sent with every fetch and control request.
     */
    private short cursorId;

    /**
     * Set only by the statement constructor; selects statement-level error handling and allows the
     * cursor to stay open after the load.
     */
    boolean fromStatement;

    /**
     * Connection-level fetcher: replies land in the connection's callStatus and errors use its
     * errorFactory; each constructor builds its own Net8Protocol over the shared netStream.
     */
    public OracleCursorFetcher(OracleImplConnection connection) {
        super(connection.connection);
        this.connection = connection;
        statement = null;
        protocol = new Net8Protocol(this.connection.netStream);
        response =  this.connection.callStatus;
        errorFactory = connection.errorFactory;
        fromStatement = false;
    }
    /**
     * Statement-level fetcher: replies land in the statement's serverReply and row errors are
     * passed to the statement.
     */
    public OracleCursorFetcher(OracleImplStatement stmt) {
        super(stmt.oracleConnection.connection);
        statement = stmt;
        connection = statement.oracleConnection;
        protocol = new Net8Protocol(connection.netStream);
        response = statement.serverReply;
        errorFactory = connection.netStream.errorFactory;
        fromStatement = true;
    }

    public void setColumns(ColumnMetadata[] columns) {
        this.columns = columns;
    }

    /**
     * The connection's bulkLoadOptions bits. executeLoad reads them from commitInterval, the only
     * option word of the load (0x80 selects the encrypted form of the define request).
     */
    public void setOptions(int options) {
        commitInterval = options;
    }

    /**
     * Fills orderedColumns and columnIndexes (positions in columns) in send order: ordinary
     * columns first in table order, then columns of type 112 or 113 in table order, then the type
     * 8 or 24 column. E.g. types {2, 112, 1, 8} give indexes {0, 2, 1, 3}. columnIndexes is passed
     * to RowBuffer.create together with the source.
     */
    private final void buildInsertSql() {
        columnIndexes = new int[columns.length];
        orderedColumns = new ColumnMetadata[columns.length];
        int idx = 0;
        int targetIdx = -1;
        int[] lobIndex = new int[columns.length];
        int currentLob = -1;
        int i = 0;
        for (; i < columns.length; i++) {
            ColumnMetadata column = columns[i];
            if ((column.typeCode == 8) ||
                (column.typeCode == 24)) {
                targetIdx = i;
            } else if ((column.typeCode == 112) ||
                       (column.typeCode == 113)) {
                // columns of type 112 or 113 follow the others
                currentLob++;
                lobIndex[currentLob] = i;
            } else {
                orderedColumns[idx] = column;
                columnIndexes[idx] = i;
                idx++;
            }
        }
        if (currentLob != -1) {
            for (i = 0; i <= currentLob; i++) {
                orderedColumns[idx] = columns[lobIndex[i]];
                columnIndexes[idx] = lobIndex[i];
                idx++;
            }
        }
        // a column of type 8 or 24 goes last
        if (targetIdx != -1) {
            orderedColumns[idx] = columns[targetIdx];
            columnIndexes[idx] = targetIdx;
        }
    }

    /**
     * Sends the define with the ordered columns and, after processResponses, takes the cursor id
     * and fetch size from it; the id must equal the reply's column number. Error 600 is reported
     * as 7059 naming the table, any other as 6001, and because defined is set only on success a
     * failed define is sent again on the next load.
     */
    private final void sendDefine() throws SQLException {
        defineRequest.setParams(orderedColumns);
        protocol.sendMessage(defineRequest);
        connection.lastDescribe = defineRequest;

        protocol.endCall();
        protocol.readStatus();

        // Zeroed first because response is shared with the connection or statement and may still
        // hold an earlier error.
        response.errorCode = 0;
        connection.processResponses(defineRequest, response);
        cursorId = defineRequest.getSessionFlags();
        ConnectionSession.checkAssertion("cursor IDs don't match",
                                         cursorId == response.getColumnNumber());
        prefetchRows = defineRequest.getFetchSize();
        if (response.errorCode != 0) {
            if (response.errorCode == 600) {
                String[] s1 = {getTableName()};
                throw errorFactory.createErrorArgs(7059, s1);
            } else {
                String[] s1 = {response.errorMessage};
                throw errorFactory.createError(6001,s1,
                                               response.getSqlState(),
                                               response.errorCode);
            }
        }
        defined = true;
    }

    /**
     * Sends the rows collected in rowBuffer on the open cursor; executeLoad then reads
     * rowsProcessed from response to count loaded rows.
     */
    private final void sendFetch() throws SQLException {
        fetchRequest.setClientId(cursorId);
        fetchRequest.setSessionInfo(rowBuffer);
        fetchRequest.setPacketSize(prefetchRows);
        protocol.sendMessage(fetchRequest);
        connection.lastDescribe = fetchRequest;

        protocol.endCall();
        protocol.readStatus();

        response.errorCode = 0;
        connection.processResponses(fetchRequest, response);
        if (response.errorCode != 0) {
            String[] s1 = {response.errorMessage};
            throw errorFactory.createError(6001,s1,
                                           response.getSqlState(),
                                           response.errorCode);
        }
    }
    
    /**
     * executeLoad passes 2 after a completed load and 1 after a failure; nothing is sent when no
     * cursor is defined.
     */
    public void sendCursorOp(byte opcode) throws SQLException {
        if (!defined) return;
        controlRequest.setShortArg(cursorId);
        controlRequest.setByteArg(opcode);
        protocol.sendMessage(controlRequest);
        connection.lastDescribe = controlRequest;

        protocol.endCall();
        protocol.readStatus();

        response.errorCode = 0;
        connection.processResponses(controlRequest, response);
        if (response.errorCode != 0) {
            String[] s1 = {response.errorMessage};
            throw errorFactory.createError(6001,s1,
                                           response.getSqlState(),
                                           response.errorCode);
        }

    }

    protected long executeLoad() throws SQLException {
        long[] startSequence = new long[1];
        // The socket read timeout is the query timeout in milliseconds, e.g. 30 becomes 30000, and
        // is set back to 0 in finally.
        if (super.queryTimeout > 0L) {
            try {
                connection.netStream.socket.setSoTimeout((int)super.queryTimeout*1000);
            } catch (Exception e) {}

        }
        try {
            // The name is split at its first dot, e.g. "app.orders" gives owner app and table
            // orders; without a dot owner stays null.
            String dotted = getTableName();
            int posn = dotted.indexOf('.',0);
            String owner = null;
            String table;
            if (posn != -1) {
                owner = dotted.substring(0,posn).trim();
                table = dotted.substring(posn+1).trim();
            } else {
                table = dotted.trim();
            }
            // Obtain information about this table, unless already supplied
            if (columns == null) {
                columns = connection.describeTable((owner == null ? table : owner + "." + table), "*");
                if (columns == null) {
                    throw super.connection.getExceptions().createErrorCode(6167);
                }
                // Only when the columns were described here can an old server with a wide column
                // fall back to the base loader.
                if ((connection.serverVersion < 902000000)
                    && OracleImplConnection.hasWideColumn(columns)) {
                    return super.executeLoad();
                }
            }
            buildInsertSql();
            // return immediately if the source has no rows
            if (!super.source.next()) return 0;

            if (defineRequest == null) defineRequest = new LoginRequest(connection);
            defineRequest.setEncrypted((commitInterval & 0x80) != 0);
            defineRequest.setCredentials(owner, table);
            if (!defined) sendDefine();
            AbstractRowSource source = getSource();
            rowBuffer = RowBuffer.create(connection,defineRequest.getResultColumns(),errorFactory, source, columnIndexes, (int) getBatchSize(), defineRequest.getFetchSize());
            if (fetchRequest == null) fetchRequest = new SessionPropertiesRequest();
            if (controlRequest == null) controlRequest = new ControlRequest();
            long restartCount;
            // startTime caps the number of successfully added rows; -1 means no cap, stored as
            // 2147483647.
            if (super.startTime == -1) restartCount = 2147483647L;
            else restartCount = super.startTime;
            int i1;
            super.rowsRead = 0L;
            i1 = 0;
            boolean sendBatch;
            if (!defined) sendDefine();
            rowBuffer.reset();
            boolean needsData = true;
            while (needsData) {
                super.rowsRead++;
                // A row that fails to encode is not counted in i1. Statement loads hand the error
                // to the statement; other loads record the row number when the source mode is 1,
                // log the error, and stop with 6175 once errorCount exceeds errorTolerance, unless
                // the tolerance is -1.
                try {
                    rowBuffer.writeRow();
                    rowBuffer.addRow();
                    i1++;
                } catch (SQLException e) {
                    if (fromStatement) {
                        statement.batchErrorFrom(e);
                    } else {
                        if (source.getMode() == 1)
                            errorRows.add(new Long(source.getCurrentRow()));
                        logException(e);
                        errorCount += 1L;
                        if (((errorTolerance != -1L) &&
                             (errorCount > errorTolerance))) {
                            logMessage("Error tolerance limit exceeded.\n", null);
                            throw errorFactory.createErrorText(6175, "HY000");
                        }
                    }
                }
                sendBatch = false;
                // Below the cap a batch is sent only when the buffer is full, or the source is
                // exhausted with rows pending; otherwise the loop goes on to the next row.
                if (i1 < restartCount) {
                    needsData = source.next();
                    // If the batch is filled or the last row has
                    // been read, execute it...
                    if (rowBuffer.hasRoom()) {
                        if (needsData) continue;
                        if (rowBuffer.getRowCount() > 0) sendBatch = true;
                    } else {
                        sendBatch = true;
                    }
                } else {
                    // Reaching the cap sends the final batch and ends the loop; if the source
                    // still has rows and startTime has been reached, error 6173 is logged, handed
                    // to errorHandler and printed.
                    sendBatch = true;
                    needsData = false;
                    if (source.next() &&
                        (super.startTime > 0) &&
                        (super.startTime-super.rowsRead <= 0)) {
                        SQLException ebr = super.connection.getExceptions().createErrorCode(6173);
                        logException(ebr);
                        errorHandler.handleError(ebr);
                        System.out.println(errorHandler.getLastError().getMessage());
                        System.err.println(errorHandler.getLastError().getMessage());
                    }
                }
                // Execute the batch (starting at position 0)
                if (sendBatch) {
                    sendFetch();
                    // The loaded row count for each batch is taken from the response's rows processed.
                    super.rowsLoaded += (long)response.rowsProcessed;
                    rowBuffer.reset();
                }
            }
            // close the cursor or keep it for reuse
            if (fromStatement) {
                // Statement cursors stay open and registered until commit or rollback ends them;
                // under autocommit no commit comes, so they are finished at once. Connection-level
                // cursors are always closed.
                if (connection.commitsOnExecute()) {
                    sendCursorOp((byte) 2);
                    defined = false;
                } else {
                    connection.registerLob(this);
                }
            } else {
                sendCursorOp((byte) 2);
                defined = false;
            }
            return super.rowsLoaded;
        } catch (Exception e) {
            // A timeout, seen as SOCKETTIMEOUT in the message, cancels the call, marks the session
            // for reset and raises 6161 with SQLState HYT00; other failures close an open cursor,
            // ignoring errors from that close, before rethrowing.
            if (e.getMessage() != null && e.getMessage().indexOf("SOCKETTIMEOUT") != -1) {
                try {
                    protocol.sendCancel();
                } catch (CodecException ignored) {}
                connection.sessionResetPending = true;
                throw super.connection.getExceptions().createErrorText(6161, "HYT00");
            } else if (defined) {
                try {
                    sendCursorOp((byte) 1);
                } catch (Exception ex) {}
                defined = false;
            }
            if (e instanceof SQLException) throw (SQLException) e;
            throw errorFactory.fromException(e);
        } finally {
            if (super.queryTimeout > 0) {
                try {
                    connection.netStream.socket.setSoTimeout(0);
                } catch (Exception e) {}
            }
        }
    }


    /**
     * Dropping columns makes the next executeLoad describe the table again.
     */
    public void reset() {
        super.reset();
        columns = null;
    }
}
