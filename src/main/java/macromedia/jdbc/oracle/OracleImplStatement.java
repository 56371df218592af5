/*
 * Runs SQL for one server cursor over the Net8/TTC wire: it turns JDBC bind values into native
 * bind definitions, sends parse, execute and fetch requests, reads the coded replies, and buffers
 * fetched rows for result cursors. A statement goes through setParser to classify the SQL,
 * optionally prepare to rename markers and parse early, then execute or executeBatch, after which
 * getUpdateCount, getResultSet, fetchRows and fetchBatch pull results. Procedure calls are
 * rewritten into anonymous PL/SQL blocks after their arguments are read from SYS.ALL_ARGUMENTS.
 * Per-cursor arrays indexed by batchIndex hold state shared by these steps, and every reply is
 * read through dispatchFetchCode.
 */
package macromedia.jdbc.oracle;

import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

import macromedia.jdbc.oracle.net8.BindRequest;
import macromedia.jdbc.oracle.net8.BitmapPacket;
import macromedia.jdbc.oracle.net8.CloseCursorRequest;
import macromedia.jdbc.oracle.net8.ColumnDescribeRequest;
import macromedia.jdbc.oracle.net8.ErrorCheckMessage;
import macromedia.jdbc.oracle.net8.CursorFetchRequest;
import macromedia.jdbc.oracle.net8.ErrorResponse;
import macromedia.jdbc.oracle.net8.ExecuteRequest;
import macromedia.jdbc.oracle.net8.ByteArrayReader;
import macromedia.jdbc.oracle.net8.LobRequest;
import macromedia.jdbc.oracle.net8.Net8Protocol;
import macromedia.jdbc.oracle.net8.NetSession;
import macromedia.jdbc.oracle.net8.PacketReader;
import macromedia.jdbc.oracle.net8.PacketWriter;
import macromedia.jdbc.oracle.net8.ParameterInfoResponse;
import macromedia.jdbc.oracle.net8.ResultDescriptor;
import macromedia.jdbc.oracle.net8.ResetRequest;
import macromedia.jdbc.oracle.net8.ReturnCodeMessage;
import macromedia.jdbc.oracle.net8.BindRowMessage;
import macromedia.jdbc.oracle.net8.Net8Message;
import macromedia.jdbc.oracle.net8.Net8Request;
import macromedia.jdbc.oracle.net8.SqlStatementMessage;
import macromedia.jdbc.oraclebase.AbstractRowSource;
import macromedia.jdbc.oraclebase.BaseConnection;
import macromedia.jdbc.oraclebase.BaseImplConnection;
import macromedia.jdbc.oraclebase.BindData;
import macromedia.jdbc.oraclebase.NativeBlobWrapper;
import macromedia.jdbc.oraclebase.BlobSource;
import macromedia.jdbc.oraclebase.ClobImpl;
import macromedia.jdbc.oraclebase.AbstractClob;
import macromedia.jdbc.oraclebase.OracleArray;
import macromedia.jdbc.oraclebase.OracleStruct;
import macromedia.jdbc.oraclebase.BaseColumnInfo;
import macromedia.jdbc.oraclebase.ResultSetMetaDataImpl;
import macromedia.jdbc.oraclebase.ColumnRow;
import macromedia.jdbc.oraclebase.ColumnSpec;
import macromedia.jdbc.oraclebase.BaseData;
import macromedia.jdbc.oraclebase.Cursor;
import macromedia.jdbc.oraclebase.SqlDateTime;
import macromedia.jdbc.oraclebase.ErrorFactory;
import macromedia.jdbc.oraclebase.LimitedInputStream;
import macromedia.jdbc.oraclebase.TrackingReader;
import macromedia.jdbc.oraclebase.ResultStream;
import macromedia.jdbc.oraclebase.StatementBase;
import macromedia.jdbc.oraclebase.ValueCursor;
import macromedia.oracleutil.StreamBuffer;
import macromedia.oracleutil.CharsetConverter;
import macromedia.oracleutil.CodecException;
import macromedia.oracleutil.StringList;

/**
 * Implementation of a statement class that uses TTC to evaluate SQL queries and
 * process row sets.
 */
public class OracleImplStatement extends StatementBase {
    private static String footprint = "$Revision: #18 $";

    /** Session to which this statement is bound */
    public NetSession session;

    /** Last error raised by the server */
    public SQLException lastError;

    /**
     * Owning connection; it supplies the wire protocol, the cursor cache, the server version, the
     * DDL and session counters and the type descriptions used throughout.
     */
    public OracleImplConnection oracleConnection;

    /** Cursor identifier on the server */
    private short cursorId;

    /** Set if the statement must be parsed again */
    private boolean rebindPending;

    /**
     * One-slot array so nextReturnParam can hand back the number of the REF CURSOR it found; 0
     * means no returned cursor is held, and closeFetch gives a non-zero one back to the
     * connection's cache.
     */
    short[] fetchCursor = new short[1];

    /**
     * Server cursor the next fetch reads from: the statement's own cursor for a query, or a
     * returned REF CURSOR once getUpdateCount has switched to it.
     */
    private short currentCursor;

    /** Next return value to look at */
    private int returnIndex;

    /**
     * Index into the per-cursor arrays (columnDefs, pendingRows, finished and the rest) for the
     * result now being read; 0 for a query, -1 after a PL/SQL call until nextReturnParam moves it
     * to the first REF CURSOR.
     */
    int batchIndex;

    /** Current update count */
    private int rowsAffected;

    /** Current state of statement */
    private int fetchState;

    /** Target number of bytes for a single fetch */
    private static int maxBufferSize = 64000;

    /**
     * One entry per parameter set of the last batch; each starts at -2 and is replaced by a row
     * count, or by -3 when that set failed.
     */
    private int[] updateCounts = null;

    /** Count of processed batch updates */
    private int batchCount;

    /**
     * Head of the chain of batch failures; batchErrorFrom appends to it and executeBatch clears it
     * before each run.
     */
    public BatchUpdateException batchException = null;

    /**
     * bindPhase value before detectBatchBinds has run for the current parse; setParser puts it
     * back.
     */
    private final int execModeNone = 0;

    /**
     * bindPhase value when detectBatchBinds set up arrayBinder, so executeBatch first tries the
     * array loader.
     */
    private final int execModeSingle = 1;

    /**
     * bindPhase value when the batch has to go through ordinary execute calls.
     */
    private final int execModeBatch = 2;

    /**
     * Which batch path this parse uses; decided once by detectBatchBinds and reset by setParser,
     * so a new SQL text is checked again.
     */
    private int bindPhase = execModeNone;

    /**
     * True when all parameter sets go to the server as one array execution (arrayBindCheck
     * passed); flushBindsToCursor then only appends the bind rows instead of executing each set on
     * its own.
     */
    private boolean multiRowExec;

    /**
     * Statement kind from the parser: the code treats 1 as a query, 3 as a procedure call that
     * gets rewritten, 4 as an insert, and 4, 5 and 6 as DML.
     */
    private int statementType;

    /**
     * Request used for the next execution: fastRequest in wire protocol mode, plainRequest when
     * that mode is off and for calls, PL/SQL text or statements with output binds.
     */
    private SqlStatementMessage currentRequest;

    /**
     * BindRequest variant, built only in wire protocol mode; fetchBatch can attach the column
     * definitions to it so the first rows come back with the execute.
     */
    private BindRequest fastRequest;

    /**
     * ExecuteRequest variant, built whatever the mode, since calls and PL/SQL always use it.
     */
    private ExecuteRequest plainRequest;

    /**
     * Built on first need and reused for each fetch after a cursor's first batch.
     */
    private CursorFetchRequest fetchRequest;

    /** Buffer to remember NULL status of fetch rows */
    private BitmapPacket rowBuffer = new BitmapPacket();

    /** Bind values of the last procedure call, kept to reuse the generated block */
    ColumnRow cachedBinds = null;

    /**
     * Parser's query flag; with stringParamsMatchChar it makes string inputs bind as type 96
     * instead of 1, and bindLargeValue falls back to 96 rather than 8 for it.
     */
    boolean queryFlag = false;

    /**
     * Per cursor: the server signalled the end of rows (error code 1403), so fetchRows sends no
     * further request.
     */
    private boolean[] rowExhausted;

    /**
     * Whether the next initial fetch attaches column definitions to a BindRequest; set from wire
     * protocol mode in setParser and cleared once fetchBatch has used it.
     */
    private boolean useFastPath = true;

    /**
     * Per cursor: rows read into the row buffers and not yet moved into columnDefs.
     */
    private int[] pendingRows;

    /**
     * Per cursor: 1-based position of the next buffered row; execute resets it to 0 and each new
     * block sets it to 1.
     */
    private int[] bufferPos;

    /**
     * Per cursor: the first execute or fetch was already sent, so fetchBatch continues with a
     * CursorFetchRequest.
     */
    private boolean[] fetchedFlag;

    /**
     * Per cursor: no more rows will come; fetchRows and fetchBatch then return false at once.
     */
    private boolean[] finished;

    /**
     * Reusable holder for the status reply (reply code 4): error code and message, row count and
     * cursor id; callers zero errorCode before each round trip so an old error is not seen again.
     */
    public ErrorResponse serverReply;

    /** Number of rows requested per fetch */
    private int rowsPerFetch = 0;

    /**
     * Per cursor request used for the first fetch, kept so dispatchFetchCode can read follow-up
     * messages into the same object.
     */
    private SqlStatementMessage[] requestArray;

    /**
     * Reply read for reply code 6; its packedLength gives the number of rows the server sends, and
     * its data serves as the null bitmap when no separate bitmap reply arrived.
     */
    private ReturnCodeMessage lobBuffer;

    /**
     * Per cursor row readers, reused across fetches and pointed at the row buffers only while a
     * block is read.
     */
    private BindRowMessage[] rowBinders;

    /** True when the statement has been parsed on the server */
    private boolean completed = false;

    /**
     * Per cursor column descriptions; fetchRows also copies each current row's values into these
     * descriptors, so they carry row data as well as metadata.
     */
    public ColumnMetadata[][] columnDefs;

    /**
     * Per cursor rows per fetch: 0 until computed, -1 when a column has no fixed size, which makes
     * fetchBatch fetch one row at a time.
     */
    public int[] prefetchSizes;

    /**
     * Last cursor handed out by getResultSet or setResultSet; fetchBatch reads its fetch size and
     * rows-fetched count to size requests.
     */
    private ResultCursor cursorResult = null;

    /**
     * Parser key of the last executed statement; a call with the same key reuses executedSql
     * instead of rebuilding the block.
     */
    private String lastSql;

    /**
     * Text sent last time, either the SQL or a generated PL/SQL block; null forces a rebuild, and
     * calls whose block depends on literal values leave it null.
     */
    private String executedSql = null;

    /** Number of cursors returned by the statement */
    int cursorCount;

    /**
     * Bind row of the current execution: the first parameter set, or its replacement by the mapped
     * call row, the merged RETURNING row or the row built for resultType 12.
     */
    private ColumnRow bindValues;

    /**
     * Native type per target column or procedure argument, consulted by bindLargeValue; a negative
     * value marks a national character column.
     */
    private int[] paramTypes;

    /**
     * Column names matching paramTypes, taken from describeTable, used to find a parameter's
     * column by name.
     */
    private String[] paramNames;

    /**
     * Per parameter: the target column name the parser reported, cached by bindLargeValue after
     * the first lookup.
     */
    String[] paramTypeNames = null;

    /**
     * Per parameter: while true, an empty string is routed to bindLargeValue; once bindLargeValue
     * has moved that parameter to a long, raw or other special bind it clears the flag and later
     * empty strings bind inline.
     */
    boolean[] nullableParams = null;

    /**
     * One-column ROWID description, built on first use by getNextRow and reused.
     */
    ResultSetMetaDataImpl rowidResult = null;

    /**
     * Values returned by getNextResultSet: the ROWID from the last reply or the RETURNING values.
     */
    BaseData[][] outputValues = null;

    /** Number of input binds ahead of the RETURNING binds */
    int bindBase;

    /**
     * Bind row with the ordinary binds first and one output bind per RETURNING column after them.
     */
    ColumnRow outBindValues = null;

    /**
     * Set when the text sent is a PL/SQL block; it changes the request chosen, the maximum output
     * lengths, the 32512-byte inline limits and how results are read.
     */
    boolean isPlsqlCall = false;

    /**
     * Protocol used for every message; taken from the connection in the constructor and
     * setConnection.
     */
    protected Net8Protocol wire;

    /**
     * Locator bytes created during bind conversion, waiting for flushLobBuffers to send them
     * before the next execute.
     */
    private byte[][] pendingLobBytes = null;

    /**
     * Number of filled slots in pendingLobBytes; reset to 0 once they are flushed.
     */
    private int pendingCount = 0;

    /**
     * Native bind lists, one per parameter set and reused between executions; slot 0 is also
     * borrowed by resolveObjectName.
     */
    private BindValueList[] bindRows = null;

    /**
     * Copy of the bind definitions last sent to the server; bindsChanged compares against it and
     * computeBindSizes uses it to grow lengths.
     */
    private BindValueList batchBinds = null;

    /**
     * Bind definitions actually sent, sized by computeBindSizes so one definition fits every
     * parameter set.
     */
    private BindValueList outBinds = null;
    /** The described columns of returningColumns, in their order. */
    private ColumnMetadata[] returningDescriptors;

    /**
     * Cached result of countOutBinds; -1 means not yet counted for this execution.
     */
    private int outBindCount = -1;

    /**
     * True for statement type 1 or text starting with WITH; such statements are fetched rather
     * than counted and are refused by executeBatch.
     */
    private boolean isSelectQuery;

    /**
     * True for text starting with ALTER, DROP, GRANT, REVOKE or CREATE; it forces a parse on each
     * execute and bumps the connection's ddlCount on success.
     */
    private boolean isDdl;
    /** Set by cancel while the server's answer to the break is still to be read. */
    private boolean cancelSent;

    /**
     * True when the trimmed text ends in UPDATE; computeRowSize then treats LOB columns as having
     * no fixed size.
     */
    private boolean endsWithUpdate;

    /**
     * True for statement types 4, 5 and 6 and for queries; prepare only parses these early, and
     * markClosed keeps their parse state.
     */
    private boolean isDml;

    /**
     * Arguments of the called procedure indexed by position, slot 0 being a function's return
     * value; null until described or taken from the connection's attributes.
     */
    private ArgumentInfo[] argInfos = null;

    /**
     * Connection's ddlCount when this statement was built; a larger current count makes execute
     * parse again.
     */
    int ddlCountSnapshot;

    /**
     * Connection's sessionChangeCount when this statement was built; a larger current count makes
     * execute parse again when no result is open.
     */
    int sessionChangeSnapshot;

    /**
     * Array loader built by detectBatchBinds for batched inserts.
     */
    private OracleCursorFetcher arrayBinder;

    /**
     * Bind row message reused to send bind rows; parameter information replies (reply code 11) are
     * also read into it.
     */
    private BindRowMessage arrayBindRow;

    /**
     * Reused for every close of a returned cursor; only its cursor id changes.
     */
    private CloseCursorRequest closeRequest;

    /**
     * Per-cursor row buffers, rowsPerFetch rows by column count.
     */
    byte[][][] outBytes = null;

    /**
     * Lengths matching the outBytes entries, in the same row by column layout.
     */
    int[][] outLengths = null;

    /**
     * Wraps the current server reply (message, SQL state and code) in driver error 6001, appends
     * it to the batch chain and returns the chain head.
     */
    public BatchUpdateException takeBatchException() {
        return batchErrorFrom(session.errorFactory.createServerError(6001,
            new String[] { serverReply.errorMessage }, serverReply.getSqlState(), serverReply.errorCode));
    }

    /** The batch exception with the update counts as they are now (an exception keeps a copy). */
    private BatchUpdateException batchExceptionNow() {
        // Only the update counts are current; message, state, code and the chained exceptions come
        // from the head of the chain.
        BatchUpdateException bue = new BatchUpdateException(batchException.getMessage(),
            batchException.getSQLState(), batchException.getErrorCode(), updateCounts);
        bue.setNextException(batchException.getNextException());
        return bue;
    }

    /**
     * Builds the exception with the present updateCounts. The first one becomes batchException and
     * later ones are chained behind it, so callers always get the head and every failure stays
     * reachable through getNextException.
     */
    public BatchUpdateException batchErrorFrom(SQLException se) {
        BatchUpdateException bue =
        new BatchUpdateException(se.getMessage(),
                                 se.getSQLState(),
                                 se.getErrorCode(),
                                 updateCounts);
        if (batchException == null)
            batchException = bue;
        else
            batchException.setNextException(bue);
        return batchException;
    } // batchErrorFrom

    /**
     * Counts positions that have an input or an output binding, once per execution; execute resets
     * outBindCount to -1 for each call statement. Example: a return value (output), one IN and one
     * IN OUT argument give 3, and the generated block then gets two :V markers plus :RETVAL.
     */
    public int countOutBinds() {
        if (outBindCount == -1) {
            outBindCount = 0;
            if (bindValues != null)
                for (int k = 1; k <= bindValues.size(); k++) {
                    // An exception while reading a position leaves it uncounted instead of failing
                    // the count.
                    try {
                        if (bindValues.inputs[k - 1] != null || bindValues.outputs[k - 1] != null)
                            outBindCount++;
                    } catch (Exception e) {
                    }
                }
        }
        return outBindCount;
    }

    public OracleImplStatement(NetSession session, OracleImplConnection conn)
    throws SQLException {
        // The per-cursor arrays start with one slot, enough for a plain query; execute grows them
        // when a call returns more cursors.
        completed = false;
        this.session = session;
        this.oracleConnection = conn;
        fetchedFlag = new boolean[1];
        fetchedFlag[0] = false;
        finished = new boolean[1];
        finished[0] = false;
        returnIndex = -1;
        batchIndex = 0;
        cursorCount = 0;
        rowBinders = new BindRowMessage[1];
        bindValues = null;
        wire = oracleConnection.ttc;
        serverReply = new ErrorResponse(oracleConnection);
        currentRequest = null;
        arrayBindRow = null;
        plainRequest = new ExecuteRequest(oracleConnection);

        // In wire protocol mode both request kinds exist and the fast one is the default;
        // otherwise only the ExecuteRequest is used.
        if (oracleConnection.wireProtocolMode) {
            requestArray = new BindRequest[1];
            fastRequest = new BindRequest(oracleConnection);
            currentRequest = fastRequest;
        } else {
            requestArray = new ExecuteRequest[1];
            currentRequest = plainRequest;
        }

        cursorId = 0;
        // Counters are copied so execute can notice DDL or session changes made through the
        // connection after this point.
        ddlCountSnapshot = oracleConnection.ddlCount;
        sessionChangeSnapshot = oracleConnection.sessionChangeCount;
    }

    /**
     * After a cancel the server's answer to the break is read and the stream is reset; without
     * one, or when the call in progress already took the answer (handleResponse), there is
     * nothing to read.
     */
    public void close() throws SQLException {
        if (!cancelSent) {
            return;
        }
        // The flag is cleared before reading so a failed read does not make the next close read
        // again.
        cancelSent = false;
        // When the running call already consumed the server's answer to the break, reading again
        // would block on data that never comes.
        if (wire.breakAnswered) {
            return;
        }
        try {
            PacketReader reader = wire.reader;
            // Re-reads the current packet; unless its type is 12, two header bytes are skipped and
            // the remaining replies drained before moving to the next packet.
            reader.reset();
            if (reader.getPacketType() != 12) {
                reader.readByte(); // packet header
                reader.readByte();
                dispatchFetchCode(currentRequest);
                reader.advancePacket();
            }
            // The reset request and its status bring the stream back in step for the next call.
            wire.sendMessage(new ResetRequest(session));
            wire.readStatus();
        } catch (CodecException e) {
            throw session.errorFactory.fromException(e);
        }
    }

    /**
     * Describes the row returned by getNextResultSet: the RETURNING columns when they were
     * requested, otherwise a single ROWID column of type code 104 and length 18, built once and
     * cached.
     */
    public ResultSetMetaDataImpl getNextRow() throws SQLException {
        // The values of a RETURNING clause are described by their columns (getNextResultSet).
        if (!returnRowId && returningColumns != null && returningDescriptors != null) {
            ResultSetMetaDataImpl returned = new ResultSetMetaDataImpl();
            for (int i = 0; i < returningDescriptors.length; i++)
                returned.addColumn(returningDescriptors[i]);
            return returned;
        }
        if (rowidResult == null) {
            ColumnMetadata col =
                  new ColumnMetadata(
                        104,
                        "ROWID",
                        18,
                        18,
                        18,
                        0,
                        0,
                        0,
                        0,
                        null,
                        null,
                        oracleConnection,
                        session.spareBuffer);

            rowidResult = new ResultSetMetaDataImpl();
            rowidResult.addColumn(col);
        }//if rowidResult
        return rowidResult;
    }//getNextRow

    /**
     * Get a resultset of output parameter values: either the generated ROWID
     * or the values of a RETURNING clause.
     */
    public Cursor getNextResultSet() throws SQLException {
        // The ROWID comes from serverReply.formatTimestamp of the last reply; one BaseData is
        // created the first time and refilled on later calls.
        if (returnRowId) {
            if (outputValues == null) {
                outputValues = new BaseData[1][1];
                outputValues[0][0] = oracleConnection.createRowValue();
                outputValues[0][0].setObject(outputValues[0][0].getType(), serverReply.formatTimestamp());
            }//outputValues == null
            else {
                outputValues[0][0].setObject(outputValues[0][0].getType(), serverReply.formatTimestamp());
            }//END else
        }
        else if (returningColumns != null) {
            // RETURNING values sit in output slots bindBase+1 to bindBase+n of the merged row.
            // Example: two input binds (bindBase 2) and columns ID and NAME read positions 3 and
            // 4.
            outputValues = new BaseData[1][returningColumns.length];
            for (int k = 1; k <= returningColumns.length; k++) {
                BindData bind = bindValues.getBinding(bindBase + k, 2);
                // A null output becomes an empty value of the bind's element type so the cursor
                // still has one entry per column.
                if (bind.isNull()) {
                    outputValues[0][k - 1] = BaseData.create(BaseData.getElementTypeFor(bind.sqlType),
                    oracleConnection.connection);
                }
                else {
                    outputValues[0][k - 1] = bind.getRawData();
                }//END else
            }//For each parameter
        }

        return new ValueCursor(outputValues);
    } //getNextResultSet

    /**
     * Only non-DML statements lose their parsed state; DML keeps it so the next execute can skip
     * the parse bits.
     */
    public void markClosed() throws SQLException {
        if (!isDml)
            completed = false;
    }

    /**
     * Attach the result of a parse and clear run time settings left over from
     * the previous call.
     */
    public void setParser(ResultStream p) throws SQLException {
        // The base class keeps the parser; everything below clears state derived from the previous
        // SQL text.
        super.setParser(p);

        // Reset state information bound to the previous parser.
        paramTypeNames = null;
        nullableParams = null;
        completed = false;
        executedSql = null;
        // Wire protocol mode lets the first fetch of a query attach column definitions to a
        // BindRequest.
        useFastPath = oracleConnection.wireProtocolMode;
        queryFlag = p.isQuery();
        // A new text always needs parsing and bind definitions on the next execute.
        rebindPending = true;
        argInfos = null;
        // Dropping the snapshot makes bindsChanged report a change, so bind definitions are sent
        // again.
        batchBinds = null;
        columnDefs = null;
        bufferPos = null;
        statementType = p.getStatementType();
        // Upper-cased prefix used for the keyword tests below.
        String sql = p.getSqlPrefix().toUpperCase();

        bindPhase = execModeNone;
        // Type 1 or a prefix of WITH counts as a query.
        if (statementType != 1 && !sql.equalsIgnoreCase("WITH"))
            isSelectQuery = false;
        else
            isSelectQuery = true;

        // Types 4, 5 and 6 and queries count as DML.
        if (statementType != 4
                && statementType != 5
                && statementType != 6
                && !isSelectQuery)
            isDml = false;
        else
            isDml = true;

        // ALTER also sets the connection's tzPending flag and counts as DDL.
        if (sql.startsWith("ALTER")) {
            oracleConnection.tzPending = true;
            isDdl = true;
        } else if (!sql.startsWith("DROP")
               && !sql.startsWith("GRANT")
               && !sql.startsWith("REVOKE")
               && !sql.startsWith("CREATE")) {
            isDdl = false;
        } else
            isDdl = true;

        // Example: "SELECT * FROM T FOR UPDATE" sets endsWithUpdate.
        String sqlText = p.getSqlText().toUpperCase().trim();
        endsWithUpdate = sqlText.endsWith("UPDATE");

        // Dropping a type invalidates the type cache
        int index = sqlText.indexOf("DROP");
        // Example: "DROP   TYPE T" gives index 0 and a remainder that trims to "TYPE T", so cached
        // type descriptions are cleared; a DROP of anything else leaves the cache.
        if (index == 0 && sqlText.substring(index + 4).trim().startsWith("TYPE")
                && oracleConnection.typeCache != null) {
            oracleConnection.typeCache.clear();
        }
    }//setParser

    /**
     * The same name is returned for every statement.
     */
    public String getCursorName() {
        return "ROWID";
    }//getCursorName

    /**
     * Allocate a locator for a blob value being sent to the server. The
     * locator is flushed before the next execution.
     */
    private final OracleLobLocator createBlobLocator(BindData v, byte[] data) throws SQLException {
        // The locator bytes are queued for flushLobBuffers. pendingLobBytes is sized in execute to
        // binds times parameter sets, so each conversion has a slot; for example 3 binds and 4
        // sets give 12 slots.
        OracleLobLocator locator = new OracleLobLocator(this, v, data);
        pendingLobBytes[pendingCount++] = locator.locator;
        return locator;
    }

    private final OracleClob createClobLocator(BindData v, int charsetId, boolean national, String text,
    byte[] data) throws SQLException {
        // Same queueing as createBlobLocator, storing the CLOB locator's data bytes.
        OracleClob locator = new OracleClob(this, v, charsetId, national, text, data);
        pendingLobBytes[pendingCount++] = locator.data;
        return locator;
    }

    /**
     * Sends a break marker without setting cancelSent, so close will not read the server's answer
     * for it.
     */
    public void flushBatch() throws SQLException {
        try {
            wire.sendCancel();
        } catch (CodecException e) {
            throw session.errorFactory.fromException(e);
        }
    } //flushBatch

    /**
     * Process messages until a return code that the caller must handle is
     * encountered.
     */
    private final int dispatchFetchCode(Net8Message request) throws SQLException {
        // Reads reply codes until one needs the caller: 6, 7, 16, 19 and 21 are returned so the
        // caller reads the matching message; 4 reads the status into serverReply and ends with 0;
        // -1 and 9 end with 0; 8, 11 and 23 read their message and keep going; any other code
        // raises driver error 7002.
        boolean done = false;
        while (!done) {
            int code = wire.readResponseCode();
            switch (code) {
                case -1 :
                    break;
                case 4 :
                    wire.readMessage(serverReply);
                    // The first cursor id seen in a reply is kept when the statement has none;
                    // this is how a cursor assigned by the server reaches execute.
                    if (cursorId == 0 && serverReply.getCursorId() != 0) {
                        cursorId = serverReply.getCursorId();
                    }//if
                    // A status reply flagged for a LOB column adds warning 7071 but does not stop
                    // the call.
                    if (serverReply.isLobColumn)
                        warnings.addWarning(7071);
                    done = true;
                    continue;
                case 6 :
                case 7 :
                case 16 :
                case 19 :
                case 21 :
                    return code;
                case 8 :
                    // Code 8 messages fill the request passed in; the cursor id recorded is the
                    // one held by currentRequest.
                    wire.readMessage(request);
                    if (cursorId == 0 && currentRequest.getCursorId() != 0)
                        cursorId = currentRequest.getCursorId();
                    continue;
                case 9 :
                    // Server timestamps are read and ignored
                    if (oracleConnection.serverVersion >= 1000000000L) {
                        try {
                            wire.reader.readB4();
                        } catch (CodecException ce) {
                            throw oracleConnection.errorFactory.createException(7002,
                            "08001");
                        }
                    }//END IF >= 10g
                    break;
                case 11 : {
                    // Parameter information replies are decoded against arrayBindRow.
                    ParameterInfoResponse paramInfoResponse =
                        new ParameterInfoResponse(arrayBindRow);
                    wire.readMessage(paramInfoResponse);
                    continue;
                }
                case 23 : {
                    // The message is read into a fresh ErrorCheckMessage and the loop goes on.
                    ErrorCheckMessage connMsg =
                        new ErrorCheckMessage(oracleConnection);
                    wire.readMessage(connMsg);
                    continue;
                }
                default :
                    throw oracleConnection.errorFactory.createException(
                          7002,
                          "08001");
            } // switch
            // Reached after codes -1 and 9: the loop ends and 0 is returned.
            done = true;
        } // while
        return 0;
    }//dispatchFetchCode

    /**
     * The array itself is returned, so later batch runs replace what the caller holds only when
     * executeBatch allocates a new one.
     */
    public int[] getBatchCounts() {
        return updateCounts;
    } //getBatchCounts

    /**
     * The number of columns of the current result: the described columns of the current cursor,
     * 0 when the statement gave no rows (a PL/SQL call leaves batchIndex at -1).
     */
    public int getColumnCount() throws SQLException {
        // Guards cover no description yet, the -1 left by a PL/SQL call and an index past the
        // described cursors.
        if (columnDefs == null || batchIndex < 0 || batchIndex >= columnDefs.length || columnDefs[batchIndex] == null)
            return 0;
        return columnDefs[batchIndex].length;
    }

    /**
     * Sends a break marker; the call in progress then ends with the server's reset.
     */
    public void cancel() throws SQLException {
        // breakAnswered is cleared before sending so close can tell whether the running call has
        // since read the server's answer.
        try {
            wire.breakAnswered = false;
            wire.sendCancel();
            cancelSent = true;
        } catch (CodecException e) {
            throw session.errorFactory.fromException(e);
        }
    }

    public Cursor getResultSet() throws SQLException {
        // The new cursor reads from currentCursor at batchIndex, and its fetch size starts from
        // the statement's.
        ResultCursor rc = new ResultCursor(oracleConnection.connection);
        cursorResult = rc;
        cursorResult.fetchSize = fetchSize;
        rc.init(currentCursor, batchIndex);

        // Once the result owns a returned cursor, fetchCursor is cleared so closeFetch does not
        // hand it back to the cache while rows are still read from it.
        if (currentCursor == fetchCursor[0])
            fetchCursor[0] = 0;
        return rc;
    } // getResultSet

    /**
     * Same hand-over as getResultSet, using a cursor object the caller supplies.
     */
    public void setResultSet(Cursor result) throws SQLException {
        ((ResultCursor) result).init(currentCursor, batchIndex);
        cursorResult = (ResultCursor) result;
        cursorResult.fetchSize = fetchSize;
        if (currentCursor == fetchCursor[0])
            fetchCursor[0] = 0;
    } //setResultSet

    /**
     * Find the next REF CURSOR output parameter. The cursor number is placed in
     * the first slot of tyCur.
     *
     * @return the BindValue record for the next return, or null if no more
     *         returns exist.
     */
    public BindValue nextReturnParam(short[] tyCur) throws SQLException {
        // Nothing is searched unless an execution left returnIndex at 0 or above. Output bindings
        // after returnIndex with sqlType -999 (the REF CURSOR placeholder from mapBindValues) are
        // found in order; each one advances batchIndex and is matched to the batchIndex-th output
        // bind of native type 102 in bindRows[0], counting from 0. Example: after a call
        // batchIndex is -1, so the first REF CURSOR becomes 0 and matches the first such bind.
        if (returnIndex >= 0) {
            for (int k = returnIndex + 1; k <= bindValues.size(); k++) {
                BindData v = bindValues.outputs[k - 1];
                if (v != null && v.sqlType == -999) {
                    // batchIndex also picks the per-cursor slot the REF CURSOR's rows will use.
                    batchIndex++;

                    // batch counts matching output binds of type 102, flagged 0x10, in bind order.
                    int batch = 0;
                    for (int s = 0; s < bindRows[0].size(); s++) {
                        BindValue value = bindRows[0].items[s];
                        if ((value.paramFlags & 0x10) != 0 && value.dataType == 102) {
                            if (batch == batchIndex) {
                                tyCur[0] = v.getShort(session.errorFactory);
                                returnIndex = k;
                                return value;
                            } //if
                            batch++;
                        } //if
                    } //for s
                } //if
            } //for k
        }
        return null;
    } //nextReturnParam

    /**
     * Returns the state execute left (2 rows ready, 3 a row count, 1 otherwise) and then sets it
     * to 1 so the next call moves on. When another REF CURSOR is pending, its columns are
     * described, its per-cursor slot reset and currentCursor switched to it, and 2 is returned
     * instead.
     */
    public int getUpdateCount() throws SQLException {
        int code = fetchState;
        fetchState = 1;

        // The returned value carries the cursor's column descriptions as subParams.
        BindValue rp = nextReturnParam(fetchCursor);
        if (rp != null) {
            resolveColumnTypes(rp.subParams);
            columnDefs[batchIndex] = rp.subParams;
            fetchedFlag[batchIndex] = false;
            finished[batchIndex] = false;
            pendingRows[batchIndex] = 0;
            prefetchSizes[batchIndex] = 0;
            rowsAffected = 0;
            currentCursor = fetchCursor[0];

            // Outside wire protocol mode the null bitmap must match the new cursor's column count.
            if (!oracleConnection.wireProtocolMode) {
                // establish null bitmap size
                rowBuffer.setBitCount(rp.subParams.length);
            }
            code = 2;
        } //rp != null
        // No further result: slot 0 flags are cleared so a later fetch starts cleanly.
        if (code == 1) {
            fetchedFlag[0] = false;
            finished[0] = false;
        } //if
        return code;
    } //getUpdateCount

    /**
     * Gives back to the connection's cache the REF CURSOR still held in fetchCursor and every
     * later one not yet consumed; each nextReturnParam call advances returnIndex and batchIndex,
     * so the loop ends when no placeholder remains.
     */
    public void closeFetch() throws SQLException {
        if (fetchCursor[0] != 0) {
            oracleConnection.cacheCursor(this, fetchCursor[0]);
            fetchCursor[0] = 0;
        }
        BindValue rp = nextReturnParam(fetchCursor);
        while (rp != null) {
            oracleConnection.cacheCursor(this, fetchCursor[0]);
            rp = nextReturnParam(fetchCursor);
        }
    } // closeFetch

    /**
     * Return the Oracle type code corresponding to a data type name.
     */
    private final int sqlTypeForName(final String name) {
        // Case is ignored and unknown names give 1; for example "long raw" gives 24 and "VARCHAR2"
        // gives 1.
        if (name.equalsIgnoreCase("CLOB"))
            return 112;
        if (name.equalsIgnoreCase("BLOB"))
            return 113;
        if (name.equalsIgnoreCase("LONG"))
            return 8;
        if (name.equalsIgnoreCase("LONG RAW"))
            return 24;
        return 1;
    } // sqlTypeForName

    /**
     * Only object-type arguments (sqlType 109, set when TYPE_OWNER was present) that have an owner
     * and no descriptor yet are looked up, through the connection's type cache.
     */
    public void resolveTypeDescriptors() throws SQLException {
        for (int i = 0; i < argInfos.length; i++) {
            ArgumentInfo anArgInfo = argInfos[i];
            if (anArgInfo != null && anArgInfo.sqlType == 109 && anArgInfo.typeDesc == null
               && anArgInfo.typeOwner != null) {
                anArgInfo.typeDesc =
                   oracleConnection.describeTypeCached(anArgInfo.typeOwner,
                   anArgInfo.typeName);
            }
        }
    } //resolveTypeDescriptors

    /** Double the single quotes of a value placed inside a SQL string literal. */
    private static String escapeLiteral(String value) {
        // Example: O'Brien becomes O''Brien; null stays null so callers can pass optional names.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Fill out the argument list of a stored procedure from
     * SYS.ALL_ARGUMENTS.
     */
    private final void describeArguments(String objectID, String schemaName,
    String packageName, String methodName) throws CodecException,
    SQLException {
        String s;
        // Without an object id the query filters by package and owner when they are given; with
        // one it filters by that id. Rows come ordered by POSITION descending, so the first row
        // holds the highest position and fixes the array size.
        if (objectID == null) {
            String query = "SELECT UNIQUE POSITION, ARGUMENT_NAME, decode(DATA_TYPE, 'UNDEFINED', TYPE_NAME, DATA_TYPE), IN_OUT, OVERLOAD, TYPE_OWNER, TYPE_NAME FROM SYS.ALL_ARGUMENTS WHERE DATA_LEVEL=0 ";
            if (packageName != null) {
                query = query + "AND PACKAGE_NAME = '" + escapeLiteral(packageName) + "' ";
            }
            if (schemaName != null) {
                query = query + "AND OWNER = '" + escapeLiteral(schemaName) + "' ";
            }
            s = query + " AND OBJECT_NAME = '" + escapeLiteral(methodName) + "' ORDER BY POSITION DESC";
        } else {
            s = "SELECT UNIQUE POSITION, ARGUMENT_NAME, decode(DATA_TYPE, 'UNDEFINED', TYPE_NAME, DATA_TYPE), IN_OUT, OVERLOAD, TYPE_OWNER, TYPE_NAME FROM SYS.ALL_ARGUMENTS WHERE OBJECT_ID = "
                + objectID
                + " AND OBJECT_NAME = '" + escapeLiteral(methodName)
                + "' AND DATA_LEVEL=0 ORDER BY POSITION DESC";
        }

        // wire normally comes from the connection; it is created here only if it is missing.
        if (wire == null)
            wire = new Net8Protocol(session);

        // The lookup runs on its own cursor from getCallSequence and asks for up to 1000 rows.
        ExecuteRequest request = new ExecuteRequest(oracleConnection);
        request.setOptions(32865);
        request.setSql(s);
        request.setBindInfo((BindValueList) null);
        request.setCursorId(oracleConnection.getCallSequence());
        request.setRowLimit(1000);
        request.setScrollable(true);

        // The request is sent, the call ended and the status read before the reply codes are
        // examined.
        wire.sendMessage(request);
        wire.endCall();
        wire.readStatus();

        // A column description (16) must come first; any other code leaves argInfos null, which
        // mapBindValues treats as keeping the caller's binds.
        if (oracleConnection.executeCall(request) != 16) {
            argInfos = null;
            return;
        }

        // Describes the seven selected columns; their order matches the SELECT list.
        ResultDescriptor rd = new ResultDescriptor(oracleConnection);
        wire.readMessage(rd);
        ColumnMetadata[] columns = rd.getColumns();

        // A row-count reply (6) must follow the description, otherwise no arguments are recorded.
        if (oracleConnection.executeCall(request) != 6) {
            argInfos = null;
            return;
        }

        if (lobBuffer == null)
            lobBuffer = new ReturnCodeMessage();
        this.wire.readMessage(lobBuffer);

        // Each fetched row is decoded into these descriptors, which is why the values are read
        // from their nameBytes below.
        ColumnMetadata positionData = columns[0];
        ColumnMetadata nameData = columns[1];
        ColumnMetadata typeData = columns[2];
        ColumnMetadata inOutData = columns[3];
        ColumnMetadata overloadData = columns[4];
        ColumnMetadata typeOwnerData = columns[5];
        ColumnMetadata typeNameData = columns[6];

        BindRowMessage rowData = new BindRowMessage(oracleConnection, false, columns);
        byte[] lastRow = null;

        oracleConnection.executeCall(requestArray[0]);
        rowData.nullBitmap = lastRow;
        wire.readMessage(rowData);
        int argCount = -1;
        boolean fetchMore = true;

        boolean needInnerResolve = false;
        while (fetchMore) {
            byte[] data = positionData.nameBytes;
            // POSITION is an Oracle number. The first row has the highest position, so argCount
            // takes it and the array gets argCount + 1 slots, slot 0 being a function's return
            // value; for example highest position 3 gives 4 slots.
            int argNo =
                (int) NumberCodec.decodeLong(
                      data,
                      data.length,
                      session.errorFactory);
            if (argCount == -1) {
                argCount = argNo;
                argInfos = new ArgumentInfo[argCount + 1];
            }

            // Each row fills the slot at its own position, so gaps stay null and mapBindValues
            // skips them.
            argInfos[argNo] = new ArgumentInfo();
            argInfos[argNo].argName =
                session.spareBuffer.decode(
                      nameData.nameBytes,
                      0,
                      nameData.nameBytes.length);
            argInfos[argNo].dataType =
                session.spareBuffer.decode(
                      typeData.nameBytes,
                      0,
                      typeData.nameBytes.length);

            // A present TYPE_OWNER (radix -1 marks a null column value, as fetchRows sets it)
            // makes this an object argument of sqlType 109 whose descriptor is resolved after the
            // loop.
            if (typeOwnerData.nameBytes.length > 0 && typeOwnerData.radix != -1) {
                argInfos[argNo].typeOwner =
                    session.spareBuffer.decode(
                          typeOwnerData.nameBytes,
                          0,
                          typeOwnerData.nameBytes.length);
                // A record with an owner must also have a type name.
                if (typeNameData.radix == -1) {
                    System.out.println("Yikes");
                    throw new SQLException("Owner ("
                                           + argInfos[argNo].typeOwner
                                           + ") without a type name");
                }
                argInfos[argNo].typeName =
                    session.spareBuffer.decode(
                          typeNameData.nameBytes,
                          0,
                          typeNameData.nameBytes.length);
                argInfos[argNo].sqlType = 109;
                needInnerResolve = true;
            } else {
                argInfos[argNo].typeOwner = null;
                argInfos[argNo].typeName = null;
                // Arguments without an owner get the native code sqlTypeForName assigns to
                // DATA_TYPE.
                argInfos[argNo].sqlType = sqlTypeForName(argInfos[argNo].dataType);
            }

            argInfos[argNo].inOut =
                session.spareBuffer.decode(
                      inOutData.nameBytes,
                      0,
                      inOutData.nameBytes.length);
            argInfos[argNo].overload =
                session.spareBuffer.decode(
                      overloadData.nameBytes,
                      0,
                      overloadData.nameBytes.length);

            // After each row: code 21 brings a new null bitmap, 6 a row-count reply whose data is
            // the next bitmap, and 7 another row; any other code ends the loop, with 4 reading the
            // final status and 8 reading into the request.
            int retVal = this.wire.readResponseCode();
            if (retVal == 21) {
                rowBuffer.setBitCount(columns.length);
                wire.readMessage(rowBuffer);
                lastRow = rowBuffer.getBitmap();
                retVal = oracleConnection.executeCall(requestArray[0]);
            } else if (retVal == 6) {
                this.wire.readMessage(lobBuffer);
                retVal = this.wire.readResponseCode();
                lastRow = lobBuffer.getData();
            }
            if (retVal == 7) {
                rowData.nullBitmap = lastRow;
                this.wire.readMessage(rowData);
                continue;
            }
            fetchMore = false;
            if (retVal == 4) {
                this.wire.readMessage(serverReply);
                continue;
            }
            if (retVal == 8) {
                this.wire.readMessage(request);
                oracleConnection.executeCall(request);
            }
        } // while

        // Object descriptors are fetched only after the row loop, since they need their own round
        // trips.
        if (needInnerResolve)
            resolveTypeDescriptors();
    } // describeArguments

    /**
     * Map the bind values of a procedure call onto the described argument
     * list. Return the proposed row if the mapping fails for any reason.
     */
    private final ColumnRow mapBindValues(ColumnRow proposed,
    boolean[] returnPending, boolean[] noCache) {
        try {

            // No description means the caller's row is used unchanged.
            if (argInfos == null)
                return proposed;

            int literalIndex = 0;
            int proposedIndex = 0;
            int position = 1;

            // cursorCount counts REF CURSOR outputs so execute can size the per-cursor arrays.
            cursorCount = 0;

            int len = argInfos.length;
            ColumnRow bList = new ColumnRow(len, session.errorFactory, oracleConnection.connection);

            // types is filled by the parser and then used to pull the text of each argument in the
            // call.
            StringList types = new StringList(len);
            parser.fillValues(types);
            for (int i = 0; i < len; i++) {

                ArgumentInfo a = argInfos[i];
                if (a == null)
                    continue;

                // Overloaded procedures are not handled
                if (a.overload != null && a.overload.length() > 0)
                    return proposed;

                // Example: IN_OUT "IN/OUT" sets both flags, "OUT" only output.
                boolean input = (a.inOut.indexOf("IN") >= 0);
                boolean output = (a.inOut.indexOf("OUT") >= 0);

                boolean hasCursor = (a.dataType.equalsIgnoreCase("REF CURSOR"));

                // First parameter is the return value. Handle it specially.
                if (output && i == 0) {
                    // When the call text already had a return marker (returnPending), the first
                    // proposed output fills it; otherwise a placeholder output is made and
                    // returnPending is set so execute writes ":RETVAL :=" into the block.
                    if (returnPending[0]) {
                        bList.setBinding(position, 2, proposed.outputs[proposedIndex]);
                        proposedIndex++;
                    } else {
                        noCache[0] = true;
                        if (hasCursor) {
                            cursorCount++;
                            bList.setBinding(position, 2, new BindData(-999,
                                  10, null, oracleConnection.connection));
                            if (i > 0)
                                bList.setBinding(position, 1, new BindData(-999,
                                 10, null, oracleConnection.connection));

                        } else
                            bList.setBinding(position, 2, new BindData(1, 10,
                                  null, oracleConnection.connection));
                    }
                    position++;
                    returnPending[0] = true;
                    continue;
                }

                // REF CURSOR arguments take no text from the call; they get an output placeholder
                // of sqlType -999, and past slot 0 an input placeholder too.
                if (hasCursor) {
                    noCache[0] = true;
                    cursorCount++;
                    bList.setBinding(position, 2, new BindData(-999, 10,
                          null, oracleConnection.connection));
                    if (i > 0)
                        bList.setBinding(position, 1, new BindData(-999, 10,
                              null, oracleConnection.connection));
                    position++;
                    continue;
                }

                // Possible parameter values: a :name marker, a quoted string,
                // NULL, or another literal
                StringList w = parser.getValueList(types, literalIndex);
                // literalIndex walks the call's argument texts and advances even when no text is
                // found.
                literalIndex++;
                if (w == null)
                    continue;
                // The argument text's pieces are joined with empty pieces dropped.
                String s = ((String) w.getFirst()).trim();
                for (int k = 1; k < w.size(); k++) {
                    String pfx = ((String) w.get(k)).trim();
                    if (pfx.length() > 0) {
                        s = s + pfx;
                    }
                }

                // Strip an N prefix from national string constants
                if (s.charAt(0) == 'N' && s.charAt(1) == '\''
                        && s.charAt(s.length() - 1) == '\'') {
                    s = s.substring(2, s.length() - 1);
                }

                boolean wrappedXml = false;
                // Example: xmltype('<a/>') leaves '<a/>' and marks the bind's originalType 109.
                if (s.regionMatches(true, 0, "xmltype(", 0, 8) && s.charAt(s.length() - 1) == ')') {
                    s = s.substring(8, s.length() - 1);
                    wrappedXml = true;
                } //if
                // Doubled quotes inside a literal collapse, e.g. 'it''s' becomes 'it's'; the empty
                // literal '' is left as it is.
                if (s.compareTo("''") != 0)
                    for (int ph = s.indexOf('\''); ph != -1
                    && ph < s.length() - 1; ph = s.indexOf('\'', ph + 1)) {
                        // collapse doubled quotes
                        if (s.charAt(ph + 1) == '\'')
                            s = s.substring(0, ph) + s.substring(ph + 1);
                    }

                // A NULL literal binds as an empty input of type 12 and makes the block
                // uncachable.
                if (s.equalsIgnoreCase("null")) {
                    bList.setBinding(position, 1, new BindData(12, 1, null, oracleConnection.connection));
                    noCache[0] = true;
                } else if (s.charAt(0) == ':') {
                    // A :name marker takes the next proposed binding; proposedIndex advances only
                    // here and for the return value, keeping markers and proposed values in step.
                    if (proposed != null) {
                        int sqlType = 0;
                        BindData inBind = proposed.inputs[proposedIndex], outBind = proposed.outputs[proposedIndex];
                        if (inBind != null && input) {
                            sqlType = inBind.sqlType;
                            // Each type swap keeps the old type in originalType, which
                            // copyOutputValues restores after reading the result.
                            if (a.dataType.compareTo("CLOB") == 0) {
                                inBind.originalType = inBind.sqlType;
                                inBind.sqlType = 2005;
                                noCache[0] = true;
                            } //if
                            else if (a.dataType.compareTo("NCLOB") == 0) {
                                inBind.originalType = inBind.sqlType;
                                inBind.sqlType = 2011;
                                noCache[0] = true;
                            } //else if
                            else if (a.dataType.compareTo("XMLTYPE") == 0) {
                                inBind.originalType = inBind.sqlType;
                                inBind.sqlType = 2009;
                                noCache[0] = true;
                            } //else if
                            else if (a.dataType.compareTo("BLOB") == 0) {
                                inBind.originalType = inBind.sqlType;
                                inBind.sqlType = 2004;
                                noCache[0] = true;
                            } //else if
                            else if (a.typeOwner != null) {
                                inBind.originalType = inBind.sqlType;
                                inBind.sqlType = a.typeDesc.oracleType;
                                noCache[0] = true;
                            } //if
                            bList.setBinding(position, 1, inBind);
                        } //if
                        else if (inBind == null && input) {
                            // An IN argument without a proposed input gets an empty one; sqlType
                            // is 0 here because no input was read.
                            inBind = new BindData(sqlType, oracleConnection.connection);
                            bList.setBinding(position, 1, inBind);
                        } //else if
                        if (inBind != null && wrappedXml) {
                            inBind.originalType = 109;
                        } //if
                        // Outputs get the same swaps, except object arguments, whose output only
                        // records the type name.
                        if (outBind != null && output) {
                            if (a.dataType.compareTo("CLOB") == 0) {
                                outBind.originalType = outBind.sqlType;
                                outBind.sqlType = 2005;
                                noCache[0] = true;
                            } //IF CLOB
                            else if (a.dataType.compareTo("NCLOB") == 0) {
                                outBind.originalType = outBind.sqlType;
                                outBind.sqlType = 2011;
                                noCache[0] = true;
                            } //else if NCLOB
                            else if (a.dataType.compareTo("XMLTYPE") == 0) {
                                outBind.originalType = outBind.sqlType;
                                outBind.sqlType = 2009;
                                noCache[0] = true;
                            } //else if
                            else if (a.dataType.compareTo("BLOB") == 0) {
                                outBind.originalType = outBind.sqlType;
                                outBind.sqlType = 2004;
                                noCache[0] = true;
                            } //else if
                            else if (a.typeOwner != null) {
                                outBind.typeName = a.typeName;
                            } //else
                            bList.setBinding(position, 2, outBind);
                        } //IF outBind != null...
                        else if (outBind == null && output) {
                            // An OUT argument without a proposed output gets one typed like the
                            // input, or type 1 when it is OUT only.
                            bList.setBinding(position, 2, new BindData((input ? sqlType : 1), oracleConnection.connection));
                        } //ELSE IF

                        proposedIndex++;
                    } // inputs != null
                } else { // simple non-parameter constants
                    // Other literals lose their surrounding quotes and bind as text inputs of type
                    // 12; e.g. 'abc' binds abc and 42 binds "42".
                    if (s.charAt(0) == '\'')
                        s = s.substring(1, s.length() - 1);
                    BindData d = new BindData(12, 10, s, oracleConnection.connection);

                    if (wrappedXml) {
                        d.originalType = 109;
                    } //if
                    bList.setBinding(position, 1, d);
                    noCache[0] = true;
                } // simple literal
                // position counts the markers of the generated block, one per non-null argument.
                position++;
            }
            return bList;
        } catch (Exception e) {
            // Any exception, such as an argument with no text, falls back to the caller's row.
            return proposed;
        }
    } // mapBindValues

    public int getRowsAffected() throws SQLException {
        return rowsAffected;
    }

    /**
     * The value does not depend on the statement.
     */
    public boolean isReadOnly() {
        return true;
    }

    /**
     * Apply standard rules for mapping an identifier to an internal form:
     * quoted identifiers keep their case, others are upper-cased.
     */
    private final String normalizeIdentifier(String s) {
        // Examples: "\"MyProc\"" gives MyProc with case kept, my_proc gives MY_PROC, and null
        // stays null.
        if (s == null)
            return s;
        String t = s.trim();
        boolean usePlain = false;
        // A quote at either end is removed independently, and either one keeps the case.
        if (t.charAt(0) == '\"') {
            t = t.substring(1, t.length());
            usePlain = true;
        }
        if (t.charAt(t.length() - 1) == '\"') {
            t = t.substring(0, t.length() - 1);
            usePlain = true;
        }
        if (usePlain)
            return t;
        return t.toUpperCase();
    }//normalizeIdentifier

    /**
     * Resolve a procedure name with dbms_utility.name_resolve and return the
     * object number.
     */
    private final String resolveObjectName(String name) throws SQLException {
        // Runs dbms_utility.name_resolve with eight binds, the first two inputs and six outputs,
        // and decodes the eighth bind; decoding failure returns null, which describeArguments
        // treats as no object id.
        if (wire == null)
            wire = new Net8Protocol(session);

        ExecuteRequest sts = new ExecuteRequest(oracleConnection);

        sts.setSql("begin dbms_utility.name_resolve(:v1,:v2,:v3,:v4,:v5,:v6,:v7,:v8);end;");
        sts.setOptions(1065);
        sts.setCursorId(oracleConnection.getCallSequence());

        // bindRows[0] is borrowed as scratch space; execute rebuilds it before its own use.
        if (bindRows == null) {
            bindRows = new BindValueList[1];
            bindRows[0] = new BindValueList();
        } //if
        BindValueList bindBuffer = bindRows[0];

        bindBuffer.clear();
        // Two binds are inputs, six are outputs
        BindValue bv = bindBuffer.allocate();
        // The name is bound as text with room for two bytes per character.
        bv.setup(1, 0, 0, 2 * name.length(), 0, 0, null,
              session.spareBuffer);
        byte[] data;

        try {
            data = session.spareBuffer.toBytes(name);
        } catch (CodecException ce) {
            throw session.errorFactory.fromException(ce);
        }

        bv.buffer = data;
        bv.bufferLength = data.length;
        bv.paramFlags = 32;

        bv = bindBuffer.allocate();
        bv.setup(6, 0, 0, 16, 0, 0, null, session.spareBuffer);
        byte[] context = new byte[22];
        // The second input is the number 1 in Oracle number format, up to 22 bytes.
        int len = NumberCodec.encodeInt(context, 0, 1);
        bv.buffer = context;
        bv.bufferLength = len;
        bv.paramFlags = 32;

        // paramFlags 16 marks outputs and 32 inputs, the same bits buildBindRow sets.
        for (int k = 0; k < 5; k++) {
            bv = bindBuffer.allocate();
            bv.setup(1, 0, 0, 32, 0, 0, null, session.spareBuffer);
            bv.paramFlags = 16;
        }

        bv = bindBuffer.allocate();
        bv.setup(1, 0, 0, 16, 0, 0, null, session.spareBuffer);
        bv.paramFlags = 16;

        // Bind definitions are attached and the cursor id is taken again from getCallSequence
        // before sending.
        sts.setBindInfo(bindBuffer);
        sts.setCursorId(oracleConnection.getCallSequence());
        wire.sendMessage(sts);
        BindRowMessage rowMsg = new BindRowMessage(oracleConnection, false, bindBuffer);
        wire.sendMessage(rowMsg);

        wire.endCall();
        wire.readStatus();
        // Replies go into a fresh ErrorResponse so the statement's own serverReply is untouched; a
        // non-zero code becomes error 6001 with the server's message.
        ErrorResponse errrst = new ErrorResponse(oracleConnection);
        oracleConnection.processResponses((Net8Request) null, errrst);
        if (errrst.errorCode != 0) {
            String[] messageParams = new String[] { errrst.errorMessage };
            throw session.errorFactory.createServerError(6001,
                  messageParams,
                  errrst.getSqlState(),
                  errrst.errorCode);
        }

        // The output row fills the bindBuffer items that are read next.
        wire.readMessage(rowMsg);

        // Index 7 is the last of the six outputs.
        BindValue bvret = bindBuffer.items[7];
        String ret = null;
        try {
            ErrorFactory factory = session.errorFactory;
            ret =
                session.spareBuffer.decode(
                      bvret.getFirstBytes(factory),
                      0,
                      bvret.getFirstLength(factory));
        } catch (CodecException ce) {
        }
        return ret;
    }//resolveObjectName

    public void executeBatch() throws SQLException, BatchUpdateException {
        // Queries cannot be batched and raise error 6053.
        if (isSelectQuery)
            throw session.errorFactory.createError(6053);

        // Each count starts at -2 and stays so for sets that never report their own count.
        int callCount = parameterSets == null ? 0 : parameterSets.size();
        updateCounts = new int[callCount];
        for (int k = 0; k < callCount; k++)
            updateCounts[k] = -2;
        batchCount = 0;

        batchException = null;

        // detectBatchBinds runs once per parse; setParser puts bindPhase back to none.
        if (bindPhase == execModeNone) {
            detectBatchBinds();
        } //if
        // Try the array insert path first
        if (bindPhase == execModeSingle) {
            boolean opFlag;
            // All parameter sets go to the array loader as one source, and its total row count
            // lands in rowsAffected.
            AbstractRowSource argSet = AbstractRowSource.forObjectList(parameterSets, session.errorFactory);
            arrayBinder.setSource(argSet);
            arrayBinder.setOptions(oracleConnection.bulkLoadOptions);
            try {
                rowsAffected = (int) arrayBinder.executeLoad();
                opFlag = true;
            } catch (SQLException e) {
                opFlag = false;
                // With a non-zero error mode a loader failure surfaces as error 6176 chained with
                // the cause; otherwise warning 6177 is added and the batch falls back to the
                // ordinary path below.
                if (oracleConnection.connection.getErrorMode() != 0) {
                    batchErrorFrom(session.errorFactory.createError(6176));
                    batchException.setNextException(e);
                    throw (batchException);
                }
                batchException = null;
                warnings.addWarning(6177);
            } //catch
            // fetchState 3 makes getUpdateCount report a count.
            if (opFlag) {
                if (batchException == null) {
                    fetchState = 3;
                    return;
                }
                throw (batchException);
            }
        } //bindPhase = 1

        // Handle the case of a statement without parameters.
        if (callCount > 0 && ((ColumnRow) parameterSets.get(0)).size() == 0) {
            // Without parameters each set is one full execute, and its count is recorded in order.
            for (int k = 0; k < callCount; k++) {
                execute();
                updateCounts[batchCount++] = rowsAffected;
            }
            return;
        }

        // One execute handles every set; when they are not sent as one array, flushBindsToCursor
        // records a count for each set but the last, which is filled in here.
        execute();
        // With multiRowExec the single rowsAffected covers all sets and is not written to a slot.
        if (batchCount < updateCounts.length && !multiRowExec)
            updateCounts[batchCount] = rowsAffected;
        // Failures chained during execute are thrown with the counts as they now stand.
        if (batchException != null)
            throw batchExceptionNow();
    } //executeBatch

    private final void flushLobBuffers() throws SQLException {
        // Each queued locator goes out in its own LobRequest (code 273) and its replies are
        // drained before the next one.
        Net8Protocol ttc = oracleConnection.ttc;
        for (int p = 0; p < pendingCount; p++) {
            byte[] data = pendingLobBytes[p];
            LobRequest req =
                new LobRequest(273, data, oracleConnection);
            ttc.sendMessage(req);
            ttc.endCall();
            ttc.readStatus();
            dispatchFetchCode(req);
        }
        // The queue is emptied only after every locator has gone out.
        pendingCount = 0;
    }//flushLobBuffers

    /**
     * Build a RETURNING ... INTO clause for the requested columns.
     */
    private final String buildReturningClause() {
        // Example: columns ID and NAME give " RETURNING ID, NAME INTO :RC1, :RC2".
        String t = " RETURNING ";
        String u = " INTO ";
        for (int k = 1; k <= returningColumns.length; k++) {
            if (k != 1) {
                t = t + ", ";
                u = u + ", ";
            }
            t = t + returningColumns[k - 1];
            u = u + ":RC" + k;
        }
        return t + u;
    } //buildReturningClause

    /**
     * Decide whether a batch of inserts can be sent through the array binder.
     */
    private final void detectBatchBinds() throws SQLException {
        // bindPhase is set to the ordinary path first, so every early return below leaves that
        // path chosen.
        bindPhase = execModeBatch;

        // The connection can turn array batching off altogether.
        if (!oracleConnection.connection.isBatchEnabled())
            return;

        // Only insert statements
        if (statementType != 4)
            return;

        // Table and column names must come from the parser for the loader to know the target.
        String tabName = parser.getTableName();
        if (tabName == null)
            return;
        String columnNames = parser.getColumnNames();
        if (columnNames == null)
            return;

        ColumnMetadata[] cols = oracleConnection.describeTable(tabName, columnNames);
        if (cols == null)
            return;

        // Servers numbered below 902000000 are excluded when any column is wide.
        if (oracleConnection.serverVersion < 902000000L
                && OracleImplConnection.hasWideColumn(cols))
            return;
        // Every argument must be a :v marker as prepare writes them, e.g. " :v0 "; any literal or
        // other value keeps the ordinary path.
        int nargs = parser.getArgCount();
        for (int k = 1; k <= nargs; k++) {
            if (!parser.getArgName(k).trim().startsWith(":v"))
                return;
        }

        // The loader gets the table, its described columns and the connection's batch size, and
        // bindPhase is switched to the array path.
        arrayBinder = new OracleCursorFetcher(this);
        arrayBinder.setTableName(tabName);
        arrayBinder.setColumns(cols);
        arrayBinder.setBatchSize((long) oracleConnection.connection.getBatchSize());
        bindPhase = execModeSingle;
    }//detectBatchBinds

    /**
     * Resolve the object type descriptors of the given columns.
     */
    public void resolveColumnTypes(final ColumnMetadata[] s) throws SQLException {
        // Only object columns (type 109) with a type name and no descriptor are looked up. XMLTYPE
        // gets 2005 when the connection maps XML to CLOB, else 2009; other types get 2002 when the
        // descriptor is an object, 2003 otherwise, the two codes buildBindRow handles with
        // OracleStruct and OracleArray.
        for (int k = 0; k < s.length; k++) {
            ColumnMetadata md = s[k];
            if (md.typeCode == 109 && md.typeInfo == null && md.typeName != null) {
                md.typeInfo = oracleConnection.describeTypeCached(md.schemaName, md.typeName);
                md.setJdbcType(md.typeName.equals("XMLTYPE") ? (oracleConnection.connection.isXmlAsClob() ? 2005 : 2009)
                                                             : (((TypeInfo) md.typeInfo).isObject ? 2002 : 2003));
            } //if
        } //for
    } //resolveColumnTypes

    /**
     * Execute the current prepared statement.
     */
    public void execute() throws SQLException {
        // Open LOBs on the connection block any execute with error 7056, before anything is sent.
        if (oracleConnection.getLobCount() > 0) {
            throw session.errorFactory.createError(7056);
        }

        // Locators created while binding an earlier execute must reach the server before the
        // statement that uses them.
        if (pendingCount > 0) {
            flushLobBuffers();
        }

        // Without a cursor, one is taken from the connection cache. In wire protocol mode the
        // server opens one instead. With 0 left, the server assigns one, and
        // dispatchFetchCode records it from the reply.
        if (cursorId == 0) {
            cursorId = oracleConnection.takeCachedCursor();
            if (cursorId == 0 && oracleConnection.wireProtocolMode)
                cursorId = oracleConnection.openCursor();
        }// if cursorId == 0
        else if (ddlCountSnapshot < oracleConnection.ddlCount) {
            // DDL run since the snapshot may have changed what was described: with an open result
            // this is error 7052, otherwise the statement is parsed again on a new cursor or one
            // from the server.
            if (cursor != null) {
                throw session.errorFactory.createError(7052);
            }
            rebindPending = true;
            columnDefs = null;
            if (oracleConnection.wireProtocolMode)
                cursorId = oracleConnection.openCursor();
            else
                cursorId = 0;
        } else if (sessionChangeSnapshot < oracleConnection.sessionChangeCount && cursor == null) {
            // A session change forces a new parse and description, but only when no result is
            // open.
            rebindPending = true;
            columnDefs = null;
        }

        // REF CURSORs left by the previous run go back to the cache before its binds are dropped.
        closeFetch();
        bindValues = null;
        cursorCount = 1;
        returnIndex = -1;
        batchIndex = 0;

        String executableText;
        isPlsqlCall = false;
        // Only the first parameter set decides whether output binds exist.
        boolean hasOutputs = hasOutputBinds();
        if (parameterSets != null)
            bindValues = (ColumnRow) parameterSets.elementAt(0);
        // The default request follows the mode; the branches below may switch to plainRequest.
        if (oracleConnection.wireProtocolMode)
            currentRequest = fastRequest;
        else
            currentRequest = plainRequest;

        // Calls always use plainRequest, and outBindCount is reset so the marker count reflects
        // this execution's binds.
        if (statementType == 3) {
            // Calls are rewritten into anonymous PL/SQL blocks
            currentRequest = plainRequest;
            outBindCount = -1;
            String raw = parser.getSqlKey();
            // Same call text as last time with a cached block: the bind row is fitted to the
            // cached one by dropping inputs the block does not take, borrowing outputs the block
            // has, and removing outputs it lacks.
            if (lastSql != null && executedSql != null && lastSql.compareToIgnoreCase(raw) == 0) {
                executableText = executedSql;
                bindValues = (ColumnRow) parameterSets.elementAt(0);

                // Match bind values to the cached block
                for (int i = 1; i <= bindValues.size(); i++) {
                    boolean hasOut = (cachedBinds.outputs[i - 1] != null);
                    boolean wasIn = (cachedBinds.inputs[i - 1] != null);

                    if (bindValues.inputs[i - 1] != null && !wasIn)
                        bindValues.setBinding(i, 1, null);

                    BindData poke = bindValues.outputs[i - 1];
                    if (poke == null && hasOut)
                        bindValues.setBinding(i, 2, cachedBinds.outputs[i - 1]);
                    if (poke != null && !hasOut)
                        bindValues.setBinding(i, 2, null);
                } // for
            } else {
                // A new call is parsed. hasReturn holds when "=" comes before CALL, e.g. "{? =
                // call pkg.f(?)}".
                cachedBinds = null;
                int len = raw.length();
                int eq = raw.indexOf("=");
                int callTokenPos = raw.toUpperCase().indexOf("CALL");
                boolean hasReturn = eq > 0 && eq < callTokenPos;
                int lb;
                // lb starts after the CALL keyword and skips spaces to the start of the name.
                for (lb = callTokenPos + 5; raw.charAt(lb) == ' ' && lb < len; lb++) {
                }
                // The name ends at "(", else at "}", else at the end of the text.
                int np = raw.indexOf("(", lb);
                if (np == -1) {
                    np = raw.indexOf("}", lb);
                    if (np == -1)
                        np = len;
                }
                // The name can be proc, pkg.proc or owner.pkg.proc
                String name = raw.substring(lb, np).trim();
                String pn = null;
                String ownerName = null;
                String oname;
                int firstDot, lastDot;

                // Examples: "pkg.proc" gives package pkg and name proc; "own.pkg.proc" also gives
                // owner own.
                if ((firstDot = name.indexOf('.')) > 0) {
                    if ((lastDot = name.lastIndexOf('.')) == firstDot) {
                        pn = name.substring(0, firstDot);
                        oname = name.substring(firstDot + 1);
                    } else {
                        ownerName = name.substring(0, firstDot);
                        pn = name.substring(firstDot + 1, lastDot);
                        oname = name.substring(lastDot + 1);
                    }
                } else
                    oname = name;
                pn = normalizeIdentifier(pn);
                String sn = normalizeIdentifier(ownerName);
                oname = normalizeIdentifier(oname);

                boolean[] noCache = new boolean[1];
                noCache[0] = false;

                // Calls into the JAVA_XA package skip argument description and mapping.
                if (pn == null || pn.compareToIgnoreCase("JAVA_XA") != 0) {
                    boolean[] changeStack = new boolean[1];
                    changeStack[0] = hasReturn;
                    // Argument lists are cached on the connection under the call name, so each
                    // procedure is described once per connection.
                    if (argInfos == null) {
                        argInfos =
                            (ArgumentInfo[]) oracleConnection.getAttribute(name);
                        if (argInfos == null) {
                            try {
                                describeArguments(resolveObjectName(name), sn, pn, oname);
                                oracleConnection.setAttribute(name, (Object) argInfos);
                            } catch (CodecException ce) {
                                ce.printStackTrace();
                            }
                        }
                        // paramTypes gets one sqlType per argument, skipping slot 0 when it is
                        // empty. Example: a procedure with three arguments has argInfos of length
                        // 4 with slot 0 null, giving three types.
                        if (argInfos != null) {
                            if (argInfos[0] != null) {
                                int cardinality = argInfos.length;
                                paramTypes = new int[cardinality];
                                for (int i = 0; i < cardinality; i++) {
                                    paramTypes[i] = argInfos[i].sqlType;
                                }
                            } else {
                                int cardinality = argInfos.length - 1;
                                paramTypes = new int[cardinality];
                                for (int i = 0; i < cardinality; i++) {
                                    paramTypes[i] = argInfos[i + 1].sqlType;
                                }
                            }
                        }
                    }
                    // Mapping needs refCursorSupport; without it the block is never cached.
                    if (oracleConnection.refCursorSupport) {
                        cachedBinds =
                            mapBindValues(bindValues, changeStack, noCache);
                        bindValues = cachedBinds;
                    } else {
                        noCache[0] = true;
                    }

                    // With several parameter sets a return value raises 6092 and a REF CURSOR
                    // input raises 6053.
                    if (parameterSets != null && parameterSets.size() > 1) {
                        if (changeStack[0])
                            throw (session.errorFactory.createError(6092));

                        for (int i = 1; i <= bindValues.size(); i++) {
                            BindData input = bindValues.inputs[i - 1];
                            if (input != null && input.sqlType == -999)
                                throw session.errorFactory.createError(6053);
                        } //FOR bindValues
                    }
                    // mapBindValues may have added a return placeholder, which then needs ":RETVAL
                    // :=".
                    hasReturn = changeStack[0];
                } // if

                // Example: three binds with a return value give "BEGIN :RETVAL := pkg.proc ( :V1,
                // :V2); END;".
                if (bindValues != null) {
                    int nb = countOutBinds();
                    // Make up an anonymous PL/SQL block
                    String token = "BEGIN " + (hasReturn ? ":RETVAL := " : "") + name + " (";
                    // The return value is bound by :RETVAL, so it is left out of the argument
                    // markers.
                    int end = nb - (hasReturn ? 1 : 0);
                    for (int i = 0; i < end; i++) {
                        token = token + " :V" + (i + 1);
                        if (i < end - 1)
                            token = token + ", ";
                    }
                    executableText = token + "); END;";
                } else {
                    executableText = parser.getSqlText();
                }
                // Blocks built from literal values or placeholders are not cached, so the next
                // call rebuilds them.
                executedSql = noCache[0] ? null : executableText;
            }//if cacheFlag
            isPlsqlCall = true;
        } //if
        else {
            // Plain statements reuse the text cached on the first execute after setParser.
            if (executedSql != null) {
                executableText = executedSql;
            }//if executedSql != null
            else {
                executableText = parser.getSqlText();
                executedSql = executableText;
            }//else
            // RETURNING columns are appended and described only when a reparse is due; later
            // executes reuse outBindValues and bindBase.
            if (!returnRowId && returningColumns != null) {
                if (rebindPending) {
                    executableText = executableText + buildReturningClause();
                    completed = false;

                    // bindBase is the count of ordinary binds. Example: 2 input binds and 2
                    // columns give a row of 4, with :RC1 and :RC2 at positions 3 and 4.
                    bindBase = bindValues == null ? 0 : bindValues.size();
                    outBindValues = new ColumnRow(bindBase + returningColumns.length, session.errorFactory, oracleConnection.connection);
                    // The table is described for the listed columns so each output bind gets the
                    // column's JDBC type.
                    returningDescriptors = oracleConnection.describeTable(parser.getTableName(), String.join(", ", returningColumns));
                    for (int i = 1; i <= returningColumns.length; i++) {
                        BindData d = new BindData(((BaseColumnInfo) returningDescriptors[i - 1]).jdbcType, oracleConnection.connection);
                        outBindValues.setBinding(bindBase + i, 2, d);
                    } // for

                    // The old bind snapshot no longer matches the grown row, so it is dropped.
                    batchBinds = null;
                } // if rebindPending

                // Merge the input and output binds
                if (bindBase > 0) {
                    // Ordinary binds are copied into the leading positions on every execute, since
                    // their values change.
                    for (int i = 1; i <= bindBase; i++) {
                        outBindValues.setBinding(i, 1, bindValues.getInput(i));
                        outBindValues.setBinding(i, 2, bindValues.getOutput(i));
                    } //for
                } //if
                bindValues = outBindValues;
                hasOutputs = true;
            } //IF !returnRowId...
            // Text ending in ";" is PL/SQL: it goes through plainRequest and is parsed again each
            // time.
            if (executableText.trim().endsWith(";")) {
                isPlsqlCall = true;
                completed = false;
                currentRequest = plainRequest;
            } else if (hasOutputs)
                currentRequest = plainRequest;
        }//else

        // -1 until the server reports a count.
        rowsAffected = -1;
        currentRequest.reset(cursorId);
        currentRequest.setSql(executableText);

        // Only statement type 1 is sent as scrollable.
        currentRequest.setScrollable(statementType == 1);
        // Options start at 32; PL/SQL enables caching instead, and other unparsed statements add
        // 32768. Later, 8 accompanies bind definitions, 1 a due parse, and 1024 outputs on a
        // single set.
        int bitmap = 32;
        if (isPlsqlCall)
            currentRequest.setCacheEnabled(true);
        else if (!completed)
            bitmap += 32768;

        // For resultType 12 the binds are paramBinding values 7 and 6 when set, plus both again as
        // strings (empty for null) when the statement cache is disabled, all as inputs of a new
        // row.
        if (resultType == 12) {
            BindData[] binds = new BindData[4];
            int b = 0;
            String primaryValue = (String) paramBinding.getValue(7);
            if (primaryValue != null) {
                binds[b++] =
                    new BindData(1,
                          10,
                          primaryValue, oracleConnection.connection);
            }
            String secondaryValue = (String) paramBinding.getValue(6);
            if (secondaryValue != null) {
                binds[b++] =
                    new BindData(1,
                          10,
                          secondaryValue, oracleConnection.connection);
            }
            if (oracleConnection.disableStatementCache) {
                binds[b++] = new BindData(1, 10,
                    primaryValue == null ? "" : primaryValue, oracleConnection.connection);
                binds[b++] = new BindData(1, 10,
                    secondaryValue == null ? "" : secondaryValue, oracleConnection.connection);
            }//if
            ColumnRow tbv = new ColumnRow(b, session.errorFactory, oracleConnection.connection);
            for (int a = 1; a <= b; a++) {
                tbv.setBinding(a, 1, binds[a - 1]);
            }//for
            // paramBinding is cleared once its values are copied into the row.
            paramBinding.clear();
            bindValues = tbv;
        }
        // multiRowExec is decided afresh below for every execute.
        multiRowExec = false;
        if (bindValues != null && bindValues.size() != 0) {

            // One locator slot per bind per parameter set; e.g. 3 binds and 5 sets need 15.
            if (pendingLobBytes == null
                    || pendingLobBytes.length < bindValues.size() * (parameterSets == null ? 1
                          : parameterSets.size()))
                pendingLobBytes =
                    new byte[bindValues.size() * (parameterSets == null ? 1
                          : parameterSets.size())][];

            // Per-parameter caches are made on the first execute after a parse, with every
            // parameter nullable.
            if (paramTypeNames == null) {
                int b = bindValues.size();
                paramTypeNames = new String[b];
                nullableParams = new boolean[b];
                for (int i = 0; i < b; i++)
                    nullableParams[i] = true;
            }

            // The first set is converted into bindRows[0], reusing its list when present.
            BindValueList baseList = buildBindRow(bindValues, bindRows == null ? null : bindRows[0]);

            // With several sets bindRows grows to one list per set, keeping existing lists for
            // reuse, and each set is converted.
            if (parameterSets != null && parameterSets.size() > 1) {
                if (bindRows == null) {
                    bindRows = new BindValueList[parameterSets.size()];
                } else if (parameterSets.size() > bindRows.length) {
                    BindValueList[] tmpValueList = new BindValueList[parameterSets.size()];
                    for (int i = 0; i < bindRows.length; i++) {
                        tmpValueList[i] = bindRows[i];
                    }
                    bindRows = tmpValueList;
                }

                bindRows[0] = baseList;

                for (int i = 1; i < parameterSets.size(); i++) {
                    bindRows[i] =
                        buildBindRow((ColumnRow) parameterSets.get(i), bindRows[i]);
                } // for each param list

                // All parameter sets must share bind types to be sent as arrays
                if (arrayBindCheck()) {
                    // When all sets share bind types they go as one array: the row limit is the
                    // set count, except queries outside wire protocol mode, which use 0.
                    currentRequest.setRowLimit((statementType == 1 && !oracleConnection.wireProtocolMode) ? 0
                                                : parameterSets.size());
                    multiRowExec = true;
                } // if
            } else {
                if (bindRows == null) {
                    bindRows = new BindValueList[1];
                }
                bindRows[0] = baseList;
            }
            // outBinds must fit the longest value in any set.
            int icount = (parameterSets == null ? 1 : parameterSets.size());
            computeBindSizes(bindRows, icount);
            // a change to the bind sizes requires a re-bind
            if (baseList.size() > 0 && (rebindPending || bindsChanged(outBinds))) {
                // Bind definitions go out on a reparse or when a bind grew or changed type or
                // charset; the snapshot then records what was sent.
                currentRequest.setBindInfo(outBinds);
                bitmap |= 8;
                snapshotBinds(outBinds);
                if (arrayBindRow == null) {
                    arrayBindRow =
                        new BindRowMessage(
                              oracleConnection,
                              currentRequest == fastRequest,
                              (BindValueList) null);
                }
                // Long-column setup only applies outside PL/SQL.
                if (!isPlsqlCall) {
                    arrayBindRow.initLongColumns(batchBinds);
                }
            } else {
                // No definitions are sent when the server already has suitable ones.
                currentRequest.setBindInfo((BindValueList) null);
            }//else
        } //bindVals != null || bindVals.size() != 0
        else {
            // A statement without binds also empties the reused bind list so flushBindsToCursor
            // sends nothing.
            currentRequest.setBindInfo((BindValueList) null);
            if (bindRows != null)
                bindRows[0].clear();
        } //else
        // Parse bit 1 is set when the statement is unparsed with a rebind pending, for DDL, or
        // when bind definitions go to a server numbered below 902000000.
        if (!completed && rebindPending || isDdl || (bitmap & 8) != 0 && oracleConnection.serverVersion < 902000000L) {
            bitmap |= 1;
            if (isSelectQuery && oracleConnection.wireProtocolMode)
                useFastPath = true;
            // When the statement key object differs from lastSql and a cursor is current,
            // descriptions and fetch sizes are dropped; on servers numbered 900000000 or later
            // they are also dropped whenever the socket has a read timeout.
            if (parser.getSqlKey() != lastSql && currentCursor != 0) {
                columnDefs = null;
                prefetchSizes = null;
            } else if (oracleConnection.serverVersion >= 900000000L) {
                int sto = 0;
                try {
                    sto = session.socket.getSoTimeout();
                } catch (Exception e1) {
                }
                if (sto != 0) {
                    columnDefs = null;
                    prefetchSizes = null;
                } //if
            } //else if
        } //if rebindPending

        // 1024 is added for PL/SQL or output binds only when at most one set is sent.
        if ((isPlsqlCall || hasOutputs)
              && (parameterSets == null || parameterSets.size() <= 1)) {
            bitmap += 1024;
        } //if
        currentRequest.setOptions(bitmap);
        // A described query can be opened with a fetch alone
        boolean fetch = false;
        // An undescribed query asks for 1 row in wire protocol mode, else 0, with the execute.
        if (isSelectQuery) {
            if ((columnDefs != null) && (columnDefs[0] != null)) {
                fetch = true;
            } //if
            else {
                currentRequest.setRowLimit(
                      oracleConnection.wireProtocolMode ? 1 : 0);
            } //else
        } //if isSelectQuery
        // On the fetch path nothing is sent here; fetchRows sends currentRequest with fetch bits
        // merged in.
        if (!fetch) {
            wire.sendMessage(currentRequest);
        } //if (!fetch)
        // lastSql is stored before the reply, so a failed execute still counts as the last
        // statement.
        lastSql = parser.getSqlKey();
        // Per-cursor arrays grow to cursorCount; arrays already large enough keep their contents,
        // except the flags reset below.
        if (columnDefs == null || (columnDefs.length < cursorCount)) {
            columnDefs = new ColumnMetadata[cursorCount][];
        }
        if (prefetchSizes == null || (prefetchSizes.length < cursorCount))
            prefetchSizes = new int[cursorCount];

        if (requestArray == null || requestArray.length < cursorCount) {
            if (oracleConnection.wireProtocolMode) {
                requestArray = new BindRequest[cursorCount];
            } else
                requestArray = new ExecuteRequest[cursorCount];
        } // if

        if (rowBinders == null || (rowBinders.length < cursorCount))
            rowBinders = new BindRowMessage[cursorCount];

        if (pendingRows == null || (pendingRows.length < cursorCount))
            pendingRows = new int[cursorCount];

        if (fetchedFlag == null || (fetchedFlag.length < cursorCount))
            fetchedFlag = new boolean[cursorCount];

        // finished, bufferPos and rowExhausted are reset in place when large enough.
        if (finished != null && finished.length >= cursorCount)
            for (int i = 0; i < finished.length; i++)
                finished[i] = false;
        else
            finished = new boolean[cursorCount];

        // outBytes and outLengths are replaced together, so old row buffers are dropped.
        if (outBytes == null || outBytes.length < cursorCount) {
            outBytes = new byte[cursorCount][][];
            outLengths = new int[cursorCount][];
        }

        if (bufferPos != null && bufferPos.length >= cursorCount)
            for (int i = 0; i < bufferPos.length; i++)
                bufferPos[i] = 0;
        else
            bufferPos = new int[cursorCount];

        if (rowExhausted != null && rowExhausted.length >= cursorCount)
            for (int i = 0; i < rowExhausted.length; i++)
                rowExhausted[i] = false;
        else
            rowExhausted = new boolean[cursorCount];

        // A described query is opened by fetchRows alone, which executes and fetches in one round
        // trip.
        if (fetch) {
            currentCursor = cursorId;
            fetchState = 2;
            fetchedFlag[0] = false;
            returnIndex = -1;
            cursorCount = 1;
            batchIndex = 0;
            finished[0] = false;
            pendingRows[0] = 0;
            rowsAffected = 0;
            rowExhausted[0] = false;
            fetchRows(true, 0, currentRequest);
            rebindPending = false;
            return;
        } //if

        // Bind rows follow the request in the same call.
        if (bindRows != null && bindRows[0].size() > 0)
            flushBindsToCursor(wire);

        // The call is ended and its status read before the reply codes.
        wire.endCall();
        wire.readStatus();

        // errorCode is cleared so only this call's reply counts.
        serverReply.errorCode = 0;
        int retVal = dispatchFetchCode(currentRequest);

        // Code 19 asks for a session end; each one is answered and the replies read again.
        while (retVal == 19) {
            wire.sendSessionEnd();
            wire.endCall();
            wire.readStatus();
            retVal = dispatchFetchCode(currentRequest);
        }

        // On an error the reply's cursor id is kept; PL/SQL errors also force a reparse.
        if (serverReply.errorCode != 0) {
            cursorId = serverReply.getCursorId();
            if (serverReply.isPlsqlErr()) {
                completed = false;
                rebindPending = true;
            }// if plsql err
            String[] messageParams = new String[] { serverReply.errorMessage };
            // With several sets an error ends the batch: the reply's row count gives how many sets
            // succeeded.
            if (parameterSets != null && parameterSets.size() > 1) {
                rowsAffected = serverReply.rowCount;
                fetchState = 3;
                // An array execution stops at the failed set, after the sets the reply counts
                // (no count of their own, as when it succeeds); a set sent alone is the last one.
                if (multiRowExec) {
                    // Example: 5 sets with a reply count of 2 give batchCount 2, counts cut to
                    // length 3, and slot 2 set to -3; a negative count becomes 0.
                    batchCount = Math.min(Math.max(rowsAffected, 0), updateCounts.length - 1);
                    updateCounts = java.util.Arrays.copyOf(updateCounts, batchCount + 1);
                }
                // The failed set, or the last one sent alone, is marked -3.
                if (batchCount < updateCounts.length)
                    updateCounts[batchCount++] = -3;
                // The reply is appended to the chain and the caller gets it with the current
                // counts.
                takeBatchException();
                throw batchExceptionNow();
            } // if batch

            // Outside a batch the error is kept in lastError as well as thrown.
            lastError =
                  session.errorFactory.createServerError(
                        6001,
                        messageParams,
                        serverReply.getSqlState(),
                        serverReply.errorCode);
            throw lastError;
        }// if error

        // A DDL statement may have changed what prepared statements described.
        if (isDdl) {
            // The count is compared with other statements' snapshots in their execute.
            oracleConnection.ddlCount++;
        }

        // Each describe reply (16) fills the current cursor's columns and resets its fetch size;
        // object types are resolved once after the loop.
        boolean describeFlag = false;
        while (retVal == 16) {
            ResultDescriptor rd = new ResultDescriptor(oracleConnection);
            wire.readMessage(rd);
            columnDefs[batchIndex] = rd.getColumns();
            describeFlag = true;
            prefetchSizes[batchIndex] = 0;
            rowBuffer.setBitCount(columnDefs[batchIndex].length);
            retVal = dispatchFetchCode(currentRequest);
        } // while

        if (describeFlag) {
            resolveColumnTypes(columnDefs[batchIndex]);
        }

        // A successful execute has parsed and bound, so later executes skip the parse unless
        // something changes.
        rebindPending = false;
        if (isPlsqlCall) {
            if (retVal == 7 && bindValues != null) {
                // The output row of a PL/SQL call is read with long values kept as streams and
                // copied into bindValues.
                BindRowMessage rm = new BindRowMessage(oracleConnection, false, bindRows[0]);
                rm.sendLongAsStream = true;
                wire.readMessage(rm);

                // A decode failure is raised only after the rest of the replies are read, so the
                // stream stays aligned for the next call.
                SQLException decodeError = null;
                try {
                    copyOutputValues(bindRows[0], bindValues);
                } catch (CodecException ce) {
                    decodeError = session.errorFactory.fromException(ce);
                }
                dispatchFetchCode(currentRequest);
                if (decodeError != null)
                    throw decodeError;
            }
            // batchIndex -1 lets the first nextReturnParam land on slot 0; returnIndex 0 enables
            // that search only when binds exist.
            batchIndex = -1;
            if (bindValues != null) {
                returnIndex = 0;
            } else {
                returnIndex = -1;
            }
            // A non-negative count gives state 3, otherwise 1.
            rowsAffected = serverReply.rowCount;
            if (rowsAffected >= 0)
                fetchState = 3;
            else
                fetchState = 1;
            // The call path always used plainRequest; the default request is put back.
            if (oracleConnection.wireProtocolMode)
                currentRequest = fastRequest;
            else
                currentRequest = plainRequest;
        } else if (isSelectQuery) {
            // Plain query path: slot 0 is reset and the first block fetched; fetchRows builds its
            // own request because none is passed.
            if (!fetch) {
                currentCursor = cursorId;
                fetchState = 2;
                fetchedFlag[0] = false;
                returnIndex = -1;
                cursorCount = 1;
                batchIndex = 0;
                finished[0] = false;
                pendingRows[0] = 0;
                rowsAffected = 0;
                rowExhausted[0] = false;
                // currentRequest loses its options and bind info, since it is not used for the
                // fetch.
                currentRequest.setOptions(0);
                currentRequest.setBindInfo((BindValueList) null);

                fetchRows(true, 0, null);
            } //if
        } else { // standard DML update case
            if (retVal == 7 && hasOutputs) {
                BindRowMessage rm = new BindRowMessage(oracleConnection, false, bindRows[0]);
                // isPlsqlCall is false here, so long values are not read as streams.
                rm.sendLongAsStream = isPlsqlCall;
                wire.readMessage(rm);

                SQLException decodeError = null;
                try {
                    copyOutputValues(bindRows[0], bindValues);
                } catch (CodecException ce) {
                    decodeError = session.errorFactory.fromException(ce);
                }
                dispatchFetchCode(currentRequest);
                if (decodeError != null)
                    throw decodeError;
            }
            // Same count rule as for calls.
            rowsAffected = serverReply.rowCount;
            if (rowsAffected >= 0)
                fetchState = 3;
            else
                fetchState = 1;
        }
    } // execute

    private final boolean hasOutputBinds() {
        // Outputs are looked for in the first parameter set only.
        if (parameterSets != null) {
            ColumnRow row = (ColumnRow) parameterSets.get(0);
            int count = row.size();
            for (int i = 1; i <= count; i++) {
                if (row.outputs[i - 1] != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Send the bind rows. Parameter sets that cannot go as one array are sent
     * one execution at a time, collecting their update counts.
     */
    private final void flushBindsToCursor(Net8Protocol protocol) throws SQLException {
        // Two paths. When several sets are not one array, each set is executed on its own: the
        // first row is sent after the request and completed here, each later set re-sends the
        // request, with bind definitions only if bindsChanged, and its row, and all but the last
        // are completed here; the last is completed by execute. A failing set gets -3 and is
        // chained.
        if (bindRows != null && !bindRows[0].isEmpty()) {
            int count = parameterSets == null ? 1 : parameterSets.size();
            if (count != 1 && !multiRowExec) {
                // Bit 8 is added after the request was already written, for the later re-sends.
                currentRequest.addOptions(8);
                arrayBindRow.setColumnInfo(bindRows[0]);
                protocol.sendMessage(arrayBindRow);
                wire.endCall();
                wire.readStatus();
                // Row count and error are cleared before each set so one set's result does not
                // leak into the next.
                serverReply.errorCode = 0;
                serverReply.rowCount = 0;
                dispatchFetchCode(currentRequest);
                if (serverReply.errorCode != 0) {
                    takeBatchException();
                    updateCounts[batchCount++] = -3;
                } else {
                    updateCounts[batchCount++] = serverReply.rowCount;
                }
                // Later sets are not parsed again; on servers numbered below 902000000 the parse
                // bit comes back when binds change.
                currentRequest.clearOptions(1);
                for (int i = 1; i < count; i++) {
                    // Example: a string set that grew from 10 to 200 bytes re-sends the bind
                    // definitions with its own request.
                    if (bindsChanged(bindRows[i])) {
                        currentRequest.addOptions(8);
                        currentRequest.setBindInfo(bindRows[i]);
                        snapshotBinds(bindRows[i]);
                        if (oracleConnection.serverVersion < 902000000L) {
                            currentRequest.addOptions(1);
                        }
                        if (!isPlsqlCall) {
                            arrayBindRow.initLongColumns(bindRows[i]);
                        }
                    } else {
                        currentRequest.clearOptions(8);
                        currentRequest.setBindInfo((BindValueList) null);
                    }
                    wire.sendMessage(currentRequest);
                    arrayBindRow.setColumnInfo(bindRows[i]);
                    protocol.sendMessage(arrayBindRow);
                    // The last set's reply is read by execute, so only its snapshot is taken here.
                    if (i != count - 1) {
                        wire.endCall();
                        wire.readStatus();
                        serverReply.errorCode = 0;
                        serverReply.rowCount = 0;
                        dispatchFetchCode(currentRequest);
                        if (serverReply.errorCode != 0) {
                            takeBatchException();
                            updateCounts[batchCount++] = -3;
                        } else {
                            updateCounts[batchCount++] = serverReply.rowCount;
                        }
                    } else {
                        snapshotBinds(bindRows[i]);
                    }
                }
            } else {
                // A single set or a single array: each non-empty row is appended in order to the
                // request already written.
                for (int i = 0; i < count; i++) {
                    if (bindRows[i].size() > 0) {
                        arrayBindRow.setColumnInfo(bindRows[i]);
                        protocol.sendMessage(arrayBindRow);
                    }
                }
            }
        }
    }

    /**
     * Replace the parameter markers and, if the connection asks for it, parse
     * the statement on the server right away.
     */
    public void prepare() throws SQLException {
        // Marker i becomes " :v" + i + " ", e.g. two markers become :v0 and :v1, the form
        // detectBatchBinds checks for.
        int markers = parser.getMarkerCount();
        columnDefs = null;
        prefetchSizes = null;
        paramTypes = null;
        paramNames = null;
        for (int i = 0; i < markers; i++) {
            parser.setMarkerText(i, " :v" + i + " ");
        }
        // Only DML goes on to an early parse.
        if (!isDml) {
            return;
        }
        // With describeAtPrepare the text is parsed now on a cursor from the cache or a new one:
        // option 1 for PL/SQL text, 32769 otherwise, and no rows.
        if (oracleConnection.describeAtPrepare) {
            if (cursorId == 0) {
                cursorId = oracleConnection.takeCachedCursor();
                if (cursorId == 0 && oracleConnection.wireProtocolMode) {
                    cursorId = oracleConnection.openCursor();
                }
            }
            String s = parser.getSqlText();
            if (s.trim().endsWith(";")) {
                currentRequest.setOptions(1);
            } else {
                currentRequest.setOptions(32769);
            }
            currentRequest.setSql(s);
            currentRequest.setCursorId(cursorId);
            currentRequest.setRowLimit(0);
            currentRequest.setScrollable(false);
            wire.sendMessage(currentRequest);
            wire.endCall();
            wire.readStatus();
            serverReply.errorCode = 0;
            dispatchFetchCode(currentRequest);
            // On error the cursor goes back to the cache and the id is cleared before throwing, so
            // the next execute takes a fresh one.
            if (serverReply.errorCode != 0) {
                cursorId = serverReply.getCursorId();
                String[] messageParams = {serverReply.errorMessage};
                lastError = session.errorFactory.createServerError(6001, messageParams, serverReply.getSqlState(), serverReply.errorCode);
                oracleConnection.cacheCursor(this, cursorId);
                cursorId = 0;
                throw lastError;
            }
            // completed tells execute the parse is done; currentCursor lets describeCursor ask by
            // cursor number.
            completed = true;
            currentCursor = cursorId;
        }
    }

    public ResultStream getParser() {
        return parser;
    }

    final void closeReturnCursor(short cursor, int index) throws SQLException {
        // A close is sent unless a non-PL/SQL statement's rows already ran out; server errors
        // become error 6001.
        if (!rowExhausted[index] || this.isPlsqlCall) {
            if (closeRequest == null) {
                closeRequest = new CloseCursorRequest(cursor);
            } else {
                closeRequest.setCursorId(cursor);
            }
            wire.sendMessage(closeRequest);
            wire.endCall();
            wire.readStatus();
            serverReply.errorCode = 0;
            dispatchFetchCode(closeRequest);
            if (serverReply.errorCode != 0) {
                String[] messageParams = {serverReply.errorMessage};
                lastError = session.errorFactory.createServerError(6001, messageParams, serverReply.getSqlState(), serverReply.errorCode);
                throw lastError;
            }
            // A returned cursor, not the statement's own, is also released through the connection
            // and its slot marked finished.
            if (cursor != cursorId && cursor != 0) {
                oracleConnection.closeCursor(cursor);
                finished[index] = true;
                currentCursor = 0;
            }
        }
    }

    /**
     * Fetch a block of rows into the row buffers of a cursor and move the next
     * buffered row into the column descriptors.
     */
    final boolean fetchRows(boolean prefetchOnly, int index, SqlStatementMessage request) throws SQLException {
        int columnCount = -1;
        // When the cursor's buffer is empty and rows remain, fetchBatch sends the request and
        // reads the row count, then this loop reads rows (code 7) into outBytes, taking null
        // bitmaps from codes 21 or 6. With prefetchOnly it stops there; otherwise the next
        // buffered row goes into columnDefs and true is returned, or false at the end.
        if (finished[index]) {
            return false;
        }
        if (pendingRows[index] == 0 && !rowExhausted[index]) {
            fetchBatch(true, index, request);
            int rowCount = 0;
            boolean done = finished[index];
            while (!done) {
                // reuseText is on only while dispatching row replies.
                serverReply.reuseText = true;
                int code = dispatchFetchCode(requestArray[index]);
                serverReply.reuseText = false;
                // Server error 1013 becomes driver error 6078.
                if (serverReply.errorCode == 1013) {
                    throw session.errorFactory.createError(6078);
                }
                // Error code 1403 ends the rows, but rows already read in this block are kept.
                if (serverReply.errorCode == 1403) {
                    rowExhausted[index] = true;
                    done = true;
                }
                // Without a new bitmap message the last row-count reply's data is used.
                byte[] bitmap = lobBuffer.getData();
                if (code == 21) {
                    wire.readMessage(rowBuffer);
                    bitmap = rowBuffer.getBitmap();
                    code = dispatchFetchCode(requestArray[index]);
                }
                if (code == 6) {
                    wire.readMessage(lobBuffer);
                    bitmap = lobBuffer.getData();
                    code = dispatchFetchCode(requestArray[index]);
                }
                // Any code other than a row ends the block; the rows read so far become
                // pendingRows.
                if (code != 7) {
                    pendingRows[index] = rowCount;
                    done = true;
                    continue;
                }
                if (rowBinders[index] == null) {
                    rowBinders[index] = new BindRowMessage(oracleConnection, oracleConnection.wireProtocolMode, columnDefs[index]);
                } else {
                    rowBinders[index].setBindValues(columnDefs[index]);
                }
                rowBinders[index].nullBitmap = bitmap;
                byte[][] bytes = outBytes[index];
                int[] lengths = outLengths[index];
                // Example: rowsPerFetch 100 and 5 columns need 500 slots.
                if (columnCount == -1) {
                    columnCount = columnDefs[index].length;
                }
                // Row buffers hold rowsPerFetch rows of columnCount values each. Existing entries
                // are kept when the byte array grows.
                int needed = rowsPerFetch * columnCount;
                if (bytes == null) {
                    outBytes[index] = bytes = new byte[needed][];
                } else if (bytes.length < needed) {
                    byte[][] grown = new byte[needed][];
                    for (int k = 0; k < bytes.length; k++) {
                        grown[k] = bytes[k];
                    }
                    bytes = grown;
                    outBytes[index] = bytes;
                }
                // The lengths array is replaced, not copied, when it grows.
                if (lengths == null) {
                    outLengths[index] = lengths = new int[needed];
                } else if (lengths.length < needed) {
                    lengths = new int[needed];
                    outLengths[index] = lengths;
                }
                // A row writes from rowCount × columnCount; e.g. the third row (rowCount 2) of 5
                // columns starts at slot 10.
                rowBinders[index].setBuffers(bytes, lengths, rowCount * columnCount);
                rowCount++;
                wire.readMessage(rowBinders[index]);
            }
            // Adjust the fetch size to the observed row size
            if (rowCount > 0 && !rowExhausted[index] && prefetchSizes[index] != -1) {
                // Example: 100 rows in 32000 bytes is 320 bytes a row, so (64000 - 32000) / 320 =
                // 100 rows are added to the prefetch size.
                int bytesRead = wire.reader.getBytesRead();
                if (bytesRead < maxBufferSize) {
                    int rowBytes = bytesRead / rowCount;
                    int extraRows = (maxBufferSize - bytesRead) / rowBytes;
                    rowsPerFetch = prefetchSizes[index] + extraRows;
                    prefetchSizes[index] = rowsPerFetch;
                } else if (bytesRead > maxBufferSize * 1.5) {
                    // Example: 100 rows in 120000 bytes (over 96000) is 1200 bytes a row, so the
                    // size drops to 64000 / 1200 = 53.
                    int rowBytes = bytesRead / rowCount;
                    rowsPerFetch = maxBufferSize / rowBytes;
                    prefetchSizes[index] = rowsPerFetch;
                }
            }
            // Position 1 is the first buffered row of the new block.
            bufferPos[index] = 1;
            // The reader lets go of the buffers so only outBytes holds the rows.
            if (rowBinders[index] != null) {
                rowBinders[index].setBuffers((byte[][]) null, null, 0);
            }
        }
        if (prefetchOnly) {
            return false;
        }
        // No buffered rows left means the cursor is finished.
        if (pendingRows[index] == 0) {
            finished[index] = true;
            return false;
        }
        if (columnCount == -1) {
            columnCount = columnDefs[index].length;
        }
        // Example: 3 columns and bufferPos 2 read slots 3 to 5.
        int base = (bufferPos[index] - 1) * columnCount;
        byte[][] bytes = outBytes[index];
        int[] lengths = outLengths[index];
        for (int k = 0; k < columnCount; k++) {
            ColumnMetadata col = columnDefs[index][k];
            col.nameBytes = bytes[base + k];
            col.dataLength = lengths[base + k];
            // radix 0 marks a value, -1 a null or empty one.
            col.radix = col.nameBytes != null && col.dataLength > 0 ? 0 : -1;
        }
        bufferPos[index]++;
        pendingRows[index]--;
        return true;
    }

    /**
     * Sum the byte sizes of the columns of a row; -1 if a column has no fixed
     * limit.
     */
    public static int computeRowSize(ColumnMetadata[] columns, boolean includeLobs) {
        // Sums column lengths; types 8 and 24 (LONG and LONG RAW as sqlTypeForName maps them) give
        // -1, and 112 and 113 (CLOB and BLOB) do so only with includeLobs. Example: columns of 22
        // and 100 bytes give 122.
        int total = 0;
        boolean unbounded = false;
        for (ColumnMetadata col : columns) {
            int size = col.length;
            if (col.typeCode == 8 || col.typeCode == 24) {
                unbounded = true;
                break;
            }
            if (includeLobs && (col.typeCode == 112 || col.typeCode == 113)) {
                unbounded = true;
                break;
            }
            total += size;
        }
        if (unbounded) {
            return -1;
        }
        return total;
    }

    final boolean fetchBatch(boolean prefetchOnly, int index, SqlStatementMessage request) throws SQLException {
        // Sends one request for cursor index when its buffer is empty: a CursorFetchRequest after
        // the first, otherwise the first request, either new or the caller's with fetch bits
        // merged, describing the cursor first if needed. The row count from the reply becomes
        // pendingRows; without prefetchOnly one row is also read into rowBinders.
        boolean result = true;
        if (finished[index]) {
            return false;
        }
        if (pendingRows[index] == 0) {
            boolean useFetchRequest = false;
            // After the first fetch only the fetch count changes.
            if (fetchedFlag[index]) {
                if (fetchRequest == null) {
                    fetchRequest = new CursorFetchRequest();
                }
                fetchRequest.setCursorId(currentCursor);
                useFetchRequest = true;
            } else {
                rowExhausted[index] = false;
                finished[index] = false;
                // Without a caller request a new one is built: 80 with column definitions in wire
                // protocol mode, 64 otherwise.
                if (request == null) {
                    if (this.oracleConnection.wireProtocolMode) {
                        requestArray[index] = new BindRequest(this.oracleConnection);
                        requestArray[index].setOptions(80);
                        useFastPath = true;
                    } else {
                        requestArray[index] = new ExecuteRequest(this.oracleConnection);
                        requestArray[index].setOptions(64);
                    }
                    requestArray[index].setCursorId(currentCursor);
                    requestArray[index].setScrollable(true);
                } else {
                    // The caller's request keeps its options and gains 0x40, plus 0x10 on the fast
                    // path.
                    if (useFastPath) {
                        request.setOptions(request.getOptions() | 0x10 | 0x40);
                    } else {
                        request.setOptions(request.getOptions() | 0x40);
                    }
                    requestArray[index] = request;
                }
                if (lobBuffer == null) {
                    lobBuffer = new ReturnCodeMessage();
                }
                // An undescribed cursor is described before its rows are requested, and the bitmap
                // sized to it.
                if (columnDefs[index] == null) {
                    describeCursor(index);
                    this.rowBuffer.setBitCount(columnDefs[index].length);
                }
                // The fast path attaches each column's definition to the request, once.
                if (useFastPath) {
                    int length = columnDefs[index].length;
                    ((BindRequest) requestArray[index]).allocateBinds(length);
                    resolveColumnTypes(columnDefs[index]);
                    for (int k = 0; k < length; k++) {
                        ColumnMetadata col = columnDefs[index][k];
                        ((BindRequest) requestArray[index]).setBindParam(k + 1, col);
                    }
                    useFastPath = false;
                }
            }
            // The first size comes from the row size: 64000 / rowSize, at least 1; e.g. 200-byte
            // rows give 320.
            if (prefetchSizes[index] == 0) {
                int rowSize = computeRowSize(columnDefs[index], endsWithUpdate);
                if (rowSize == -1) {
                    prefetchSizes[index] = -1;
                } else {
                    this.rowsPerFetch = maxBufferSize / rowSize;
                    this.rowsPerFetch = this.rowsPerFetch < 1 ? 1 : this.rowsPerFetch;
                    prefetchSizes[index] = this.rowsPerFetch;
                }
            }
            // Columns with no fixed size are fetched one row at a time.
            if (prefetchSizes[index] == -1) {
                this.rowsPerFetch = 1;
            } else {
                // maxRows bounds the count. Example: maxRows 100 with 90 fetched and no fetch size
                // gives min(prefetch, 10). When the limit is already reached 1 row is still asked
                // for.
                int rowLimit = super.maxRows;
                int rowsFetched;
                int requested;
                if (cursorResult == null) {
                    rowsFetched = 0;
                    requested = super.fetchSize;
                } else {
                    rowsFetched = cursorResult.getRowsFetched();
                    requested = cursorResult.fetchSize;
                }
                if (rowLimit > 0) {
                    int remaining = rowLimit - rowsFetched;
                    if (remaining <= 0) {
                        remaining = 1;
                    }
                    if (requested > 0) {
                        this.rowsPerFetch = Math.min(requested, remaining);
                    } else {
                        this.rowsPerFetch = Math.min(prefetchSizes[index], remaining);
                    }
                } else if (requested > 0) {
                    this.rowsPerFetch = requested;
                } else {
                    this.rowsPerFetch = prefetchSizes[index];
                }
                // No request asks for more than 25000 rows.
                this.rowsPerFetch = this.rowsPerFetch > 25000 ? 25000 : this.rowsPerFetch;
            }
            if (useFetchRequest) {
                fetchRequest.setFetchCount(this.rowsPerFetch);
                wire.sendMessage(fetchRequest);
            } else {
                requestArray[index].setRowLimit(this.rowsPerFetch);
                wire.sendMessage(requestArray[index]);
            }
            // Bind rows follow the caller's request in the same call.
            if (request != null) {
                flushBindsToCursor(wire);
            }
            // The byte count restarts so fetchRows can measure this block.
            wire.reader.resetBytesRead();
            // Row buffers longer than the new row count times columns are replaced by a shorter
            // array.
            if (outBytes[index] != null && outBytes[index].length > this.rowsPerFetch * columnDefs[index].length) {
                byte[][] trimmed = new byte[this.rowsPerFetch * columnDefs[index].length][];
                for (int k = 0; k < this.rowsPerFetch; k++) {
                    trimmed[k] = outBytes[index][k];
                }
                for (int k = this.rowsPerFetch; k < outBytes[index].length; k++) {
                    outBytes[index][k] = null;
                }
                outBytes[index] = trimmed;
            }
            wire.endCall();
            wire.readStatus();
            serverReply.errorCode = 0;
            int code = dispatchFetchCode(requestArray[index]);
            // 1403 on the first reply means no rows: the request and row-count reply are dropped,
            // the slot finished, and the code cleared so it is not raised.
            if (serverReply.errorCode == 1403) {
                requestArray[index] = null;
                lobBuffer = null;
                finished[index] = true;
                serverReply.errorCode = 0;
                rowExhausted[index] = true;
            }
            if (serverReply.errorCode != 0) {
                if (serverReply.isPlsqlErr()) {
                    completed = false;
                    rebindPending = true;
                }
                String[] messageParams = {serverReply.errorMessage};
                lastError = session.errorFactory.createServerError(6001, messageParams, serverReply.getSqlState(), serverReply.errorCode);
                throw lastError;
            }
            // Any later call for this cursor uses the fetch request.
            fetchedFlag[index] = true;
            // A describe reply here replaces the columns and restarts the fetch size.
            if (code == 16) {
                ResultDescriptor rd = new ResultDescriptor(this.oracleConnection);
                wire.readMessage(rd);
                columnDefs[index] = rd.getColumns();
                resolveColumnTypes(columnDefs[index]);
                prefetchSizes[index] = 0;
                code = dispatchFetchCode(requestArray[index]);
            }
            // Without a row-count reply there are no rows.
            if (code != 6) {
                pendingRows[index] = 0;
                finished[index] = true;
                return false;
            }
            wire.readMessage(lobBuffer);
            // packedLength is the number of rows coming in this block.
            pendingRows[index] = lobBuffer.packedLength;
        }
        // Callers wanting only the request and count stop here.
        if (prefetchOnly) {
            return false;
        }
        // Reads one row; 1403 marks the end, and anything other than a row finishes the cursor.
        int code = dispatchFetchCode(requestArray[index]);
        if (serverReply.errorCode == 1403) {
            rowExhausted[index] = true;
        }
        if (code == 6) {
            wire.readMessage(lobBuffer);
            code = dispatchFetchCode(requestArray[index]);
        }
        if (code != 7) {
            pendingRows[index] = 0;
            result = false;
            finished[index] = true;
        } else {
            if (this.rowBinders[index] == null) {
                this.rowBinders[index] = new BindRowMessage(this.oracleConnection, this.oracleConnection.wireProtocolMode, columnDefs[index]);
            } else {
                this.rowBinders[index].setBindValues(columnDefs[index]);
            }
            wire.readMessage(this.rowBinders[index]);
            pendingRows[index]--;
        }
        return result;
    }

    public void closeCursor() throws SQLException {
        // Queued locators are sent before the cursor is given up.
        if (pendingCount > 0) {
            flushLobBuffers();
        }
        // The statement's cursor goes back to the cache and returned cursors follow in closeFetch.
        oracleConnection.cacheCursor(this, cursorId);
        closeFetch();
        cursorId = 0;
        completed = false;
        // Per-cursor arrays are dropped; execute and fetchBatch build them again.
        finished = null;
        requestArray = null;
        lobBuffer = null;
        rowBinders = null;
    }

    private final void applyColumnAliases(ResultSetMetaDataImpl columns) throws SQLException {
        // Select items without a parse give no labels.
        ColumnSpec[] items = parser.getSelectItems();
        if (items == null) {
            return;
        }
        int length = items.length;
        for (int i = 0; i < length; i++) {
            ColumnSpec item = items[i];
            // Items beyond the described columns are ignored.
            if (i + 1 <= columns.getColumnCount(1)) {
                ((ColumnMetadata) columns.getColumn(i + 1)).setColumnLabel(item.getAlias());
            }
        }
    }

    public ResultSetMetaDataImpl describeResultColumns(ResultSetMetaDataImpl columns) throws SQLException {
        // The current cursor is described if needed and the bitmap sized to it; a non-zero
        // resultType returns the given columns unchanged.
        BaseColumnInfo[] descriptors = describeCursor(this.batchIndex);
        rowBuffer.setBitCount(descriptors.length);
        if (resultType != 0) {
            return columns;
        }
        ResultSetMetaDataImpl list = new ResultSetMetaDataImpl();
        for (int i = 0; i < columnDefs[this.batchIndex].length; i++) {
            list.addColumn(columnDefs[this.batchIndex][i]);
        }
        // Aliases are applied only in label mode 1, for the first cursor of a query.
        if (oracleConnection.connection.columnLabelMode == 1 && this.batchIndex == 0 && statementType == 1) {
            applyColumnAliases(list);
        }
        return list;
    }

    public BaseColumnInfo[] describeCursor(int index) throws SQLException {
        // Missing arrays are made just large enough for index.
        if (columnDefs == null) {
            columnDefs = new ColumnMetadata[index + 1][];
        }
        if (prefetchSizes == null) {
            prefetchSizes = new int[index + 1];
        }
        // A description already held is returned without a round trip.
        if (columnDefs[index] != null) {
            return columnDefs[index];
        }
        ColumnDescribeRequest request;
        // An unparsed statement without a cursor, or with a rebind pending, is described by its
        // text; otherwise by cursor number.
        if (!completed && (currentCursor == 0 || rebindPending)) {
            request = new ColumnDescribeRequest(parser.getSqlText(), oracleConnection);
        } else {
            request = new ColumnDescribeRequest(currentCursor, oracleConnection);
        }
        wire.sendMessage(request);
        wire.endCall();
        wire.readStatus();
        serverReply.errorCode = 0;
        dispatchFetchCode(request);
        if (serverReply.errorCode != 0) {
            String[] messageParams = {serverReply.errorMessage};
            lastError = session.errorFactory.createServerError(6001, messageParams, serverReply.getSqlState(), serverReply.errorCode);
            throw lastError;
        }
        ColumnMetadata[] columns = request.getColumns();
        resolveColumnTypes(columns);
        columnDefs[index] = columns;
        // The fetch size is recomputed from the new description.
        prefetchSizes[index] = 0;
        return columnDefs[index];
    }

    /** Native bind type used for floating point values. */
    private final int floatBindType(int sqlType) {
        // Mode 0: strings when the connection sends floats as text, type 6 on servers numbered
        // below 1000000000, 100 for sqlType 7, else 101. Mode 1 always uses 6 and any other mode
        // uses strings. buildBindRow encodes 6 as an Oracle number, 100 in 4 bytes and 101 in 8.
        switch (oracleConnection.floatBindType) {
            case 0:
                if (oracleConnection.isSendFloatAsString()) {
                    return 1;
                }
                if (oracleConnection.serverVersion < 1000000000L) {
                    return 6;
                }
                if (sqlType == 7) {
                    return 100;
                }
                return 101;
            case 1:
                return 6;
            default:
                return 1;
        }
    }

    /**
     * Convert a row of bind data into native bind values.
     */
    private final BindValueList buildBindRow(ColumnRow row, BindValueList list) throws SQLException {
        // Each binding with an input or output becomes one BindValue whose native type, maximum
        // length and encoded bytes follow from its sqlType and value. Positions with neither are
        // skipped, so bind indexes match only the bound positions. Oversized or stream values go
        // to bindLargeValue and LOB values may become locators queued for flushLobBuffers.
        try {
            if (list == null) {
                list = new BindValueList();
            } else {
                list.clear();
            }
            // A null or empty row gives an empty list.
            if (row == null) {
                return list;
            }
            int count = row.size();
            if (count == 0) {
                return list;
            }
            for (int i = 0; i < count; i++) {
                boolean isInput = false;
                boolean isOutput = false;
                int flags = 0;
                BindData input = row.inputs[i];
                // Inputs get flag 32 and outputs 0x10; an IN OUT value is the input retyped to the
                // output's type.
                if (input != null) {
                    isInput = true;
                    flags = 32;
                }
                BindData output = row.outputs[i];
                if (output != null) {
                    isOutput = true;
                    flags |= 0x10;
                }
                BindData value;
                if (isInput) {
                    value = input;
                    if (isOutput) {
                        value.sqlType = output.sqlType;
                    }
                } else {
                    if (!isOutput) {
                        continue;
                    }
                    value = output;
                }
                // Negative scales are clamped to 0.
                if (value.scale < 0) {
                    value.scale = 0;
                }
                boolean national = false;
                BindValue bind = list.allocate();
                bind.paramFlags = flags;
                boolean customEncoding = false;
                switch (value.sqlType) {
                    case -999:
                        // REF CURSOR placeholder: one zero byte of type 102, which the server
                        // fills with a cursor number that nextReturnParam reads.
                        bind.maxLength = 1L;
                        bind.dataType = 102;
                        bind.precision = 0;
                        bind.scale = 0;
                        bind.allocateBuffer(1);
                        bind.buffer[0] = 0;
                        bind.bufferLength = 1;
                        break;
                    // 999 is national and otherwise handled like 998: values held as bytes (value
                    // type 2) bind raw as type 1; outputs get 4000 or 32767 bytes; anything else
                    // falls through to the character cases.
                    case 999:
                        national = true;
                    case 998:
                        if (value.getValueType() == 2) {
                            bind.dataType = 1;
                            byte[] bs = value.getBytes(-1, session.errorFactory);
                            int length = bs.length;
                            bind.buffer = bs;
                            bind.bufferLength = length;
                            bind.maxLength = oracleConnection.useLargeMaxLen;
                            if (bind.bufferLength > bind.maxLength) {
                                bind.maxLength = bind.bufferLength;
                            }
                            bind.precision = 0;
                            bind.scale = 0;
                            break;
                        }
                        if (isOutput) {
                            bind.dataType = 1;
                            if (!this.isPlsqlCall && oracleConnection.serverVersion < 1000000000L) {
                                bind.maxLength = 4000L;
                                break;
                            }
                            bind.maxLength = 32767L;
                            break;
                        }
                    case -16:
                    case -15:
                    case -10:
                    case -9:
                    case -8:
                    case 2011:
                        national = true;
                    case -1:
                    case 1:
                    case 12:
                    case 2005:
                        // Character values bind inline unless a 2005, -10 or 2011 value is an
                        // output or the server is numbered below 902000000, in which case a CLOB
                        // locator is made.
                        if (!isOutput && oracleConnection.serverVersion >= 902000000L || value.sqlType != 2005 && value.sqlType != -10 && value.sqlType != 2011) {
                            int limit;
                            // National types use maxNVarcharLen as their limit, others
                            // maxVarcharBind.
                            if (value.sqlType != -8 && value.sqlType != -10 && value.sqlType != -15 && value.sqlType != -9 && value.sqlType != 2011) {
                                limit = oracleConnection.maxVarcharBind;
                            } else {
                                national = true;
                                limit = oracleConnection.maxNVarcharLen;
                            }
                            bind.dataType = 1;
                            if (!isOutput && queryFlag && oracleConnection.stringParamsMatchChar) {
                                bind.dataType = 96;
                            }
                            // Outputs allow 4000 bytes for non-PL/SQL on servers below 1000000000,
                            // 32767 otherwise.
                            if (isOutput) {
                                if (!this.isPlsqlCall && oracleConnection.serverVersion < 1000000000L) {
                                    bind.maxLength = 4000L;
                                } else {
                                    bind.maxLength = 32767L;
                                }
                            } else {
                                bind.maxLength = oracleConnection.useLargeMaxLen;
                            }
                            // A null value sends no bytes.
                            if (value.isNull()) {
                                bind.bufferLength = 0;
                            } else {
                                byte[] bs = null;
                                int byteLength = 0;
                                String s = null;
                                long length = -1L;
                                // Streams (14, 15, 17) and readers (18) become a string only when
                                // their length is known and within the limit; 19 never does.
                                switch (value.getValueType()) {
                                    case 14:
                                    case 15:
                                    case 17:
                                        length = ((LimitedInputStream) value.getTextStream()).getLength();
                                        if (length != -1L && length <= limit) {
                                            s = value.getString(-1, session.errorFactory);
                                        }
                                        break;
                                    case 18:
                                        length = ((TrackingReader) value.getReader()).getLength();
                                        if (length != -1L && length <= limit) {
                                            s = value.getString(-1, session.errorFactory);
                                        }
                                        break;
                                    case 19:
                                        break;
                                    case 20: {
                                        // An existing server CLOB is bound by its locator
                                        Clob clob = value.getClob(oracleConnection.connection, session.errorFactory);
                                        // A CLOB already on the server binds by its locator bytes
                                        // and skips the charset step.
                                        if (clob instanceof ClobImpl) {
                                            AbstractClob source = ((ClobImpl) clob).getBaseClob();
                                            if (source instanceof OracleClob) {
                                                OracleClob locator = (OracleClob) source;
                                                value.setValue(locator.data);
                                                bind.dataType = 112;
                                                bind.buffer = locator.data;
                                                bind.bufferLength = locator.data.length;
                                                bind.maxLength = 86L;
                                                bind.charsetId = locator.charsetId;
                                                if (locator.charsetId == oracleConnection.ncharCsId) {
                                                    bind.charsetForm = 2;
                                                } else {
                                                    bind.charsetForm = 0;
                                                }
                                                bind.precision = 0;
                                                bind.scale = 0;
                                                bind.conn = session.spareBuffer;
                                                continue;
                                            }
                                        }
                                        break;
                                    }
                                    default:
                                        s = value.getString(-1, session.errorFactory);
                                        length = s.length();
                                        break;
                                }
                                boolean needsLongBind = false;
                                // Example: with a limit of 4000, 3000 characters that encode to
                                // 6000 bytes go to bindLargeValue, as do unknown streams and empty
                                // strings still nullable.
                                if (s == null) {
                                    needsLongBind = true;
                                } else if (s.length() == 0 && nullableParams[i]) {
                                    needsLongBind = true;
                                } else if (s.length() <= limit) {
                                    if (national) {
                                        bs = session.outBuffer.toBytes(s);
                                    } else {
                                        bs = session.spareBuffer.toBytes(s);
                                    }
                                    byteLength = bs.length;
                                    if (byteLength > limit) {
                                        needsLongBind = true;
                                    }
                                } else {
                                    needsLongBind = true;
                                }
                                // bindLargeValue sets the charset itself, so customEncoding stops
                                // the generic step below.
                                if (needsLongBind) {
                                    bindLargeValue(i, value, bs, s, length, bind);
                                    customEncoding = true;
                                } else {
                                    bind.buffer = bs;
                                    bind.bufferLength = byteLength;
                                    if (bind.bufferLength > bind.maxLength) {
                                        bind.maxLength = bind.bufferLength;
                                    }
                                }
                            }
                            bind.precision = 0;
                            bind.scale = 0;
                        } else {
                            // Locator path: 86-byte CLOB locator built from the value, or no bytes
                            // for null.
                            bind.dataType = 112;
                            bind.scale = 0;
                            bind.maxLength = 86L;
                            bind.precision = 0;
                            if (value.isNull()) {
                                bind.bufferLength = 0;
                            } else {
                                // The locator data replaces the value, so later uses see the
                                // locator.
                                OracleClob locator = createClobLocator(value, national ? oracleConnection.ncharCsId : oracleConnection.charsetId, national, null, null);
                                value.setValue(locator.data);
                                bind.bufferLength = 86;
                                bind.buffer = locator.data;
                            }
                        }
                        break;
                    case -7:
                    case -6:
                    case -5:
                    case 4:
                    case 5:
                        // Integers become Oracle numbers of up to 22 bytes; value type 4 uses the
                        // int encoder.
                        bind.dataType = 6;
                        bind.maxLength = 22L;
                        bind.allocateBuffer(22);
                        if (value.isNull()) {
                            bind.bufferLength = 0;
                        } else if (value.getValueType() == 4) {
                            bind.bufferLength = NumberCodec.encodeInt(bind.buffer, 0, value.getIntValue());
                        } else {
                            long l = value.getLong(session.errorFactory);
                            bind.bufferLength = NumberCodec.encodeLong(bind.buffer, 0, l);
                        }
                        bind.precision = 0;
                        bind.scale = 0;
                        break;
                    case -4:
                    case -3:
                    case -2:
                    case 2004: {
                        // Binary values bind inline as raw type 23 unless a 2004 value is an
                        // output or the server is numbered below 902000000, which uses a BLOB
                        // locator.
                        if (oracleConnection.serverVersion >= 902000000L && !isOutput || value.sqlType != 2004) {
                            bind.dataType = 23;
                            if (isOutput) {
                                if (!this.isPlsqlCall && oracleConnection.serverVersion < 1000000000L) {
                                    bind.maxLength = 4000L;
                                } else {
                                    bind.maxLength = 32767L;
                                }
                            } else {
                                bind.maxLength = 4000L;
                            }
                            if (value.isNull()) {
                                bind.bufferLength = 0;
                            } else {
                                long length = -1L;
                                byte[] bs = null;
                                // Streams and readers are read only when their length is known and
                                // within maxCharBindLen.
                                switch (value.getValueType()) {
                                    case 14:
                                        length = ((LimitedInputStream) value.getBinaryStream()).getLength();
                                        if (length != -1L && length <= oracleConnection.maxCharBindLen) {
                                            bs = value.getBytes(-1, session.errorFactory);
                                        }
                                        break;
                                    case 15:
                                        length = ((LimitedInputStream) value.getTextStream()).getLength();
                                        if (length != -1L && length <= oracleConnection.maxCharBindLen) {
                                            bs = value.getBytes(-1, session.errorFactory);
                                        }
                                        break;
                                    case 17:
                                        length = ((LimitedInputStream) value.getUnicodeStream()).getLength();
                                        if (length != -1L && length <= oracleConnection.maxCharBindLen) {
                                            bs = value.getBytes(-1, session.errorFactory);
                                        }
                                        break;
                                    case 18:
                                        length = ((TrackingReader) value.getReader()).getLength();
                                        if (length != -1L && length <= oracleConnection.maxCharBindLen) {
                                            bs = value.getBytes(-1, session.errorFactory);
                                        }
                                        break;
                                    case 19: {
                                        // An existing server BLOB is bound by its locator
                                        Blob blob = value.getBlob(oracleConnection.connection, session.errorFactory);
                                        // A BLOB already on the server binds by its locator bytes.
                                        if (blob instanceof NativeBlobWrapper) {
                                            BlobSource source = ((NativeBlobWrapper) blob).getNativeBlob();
                                            if (source instanceof OracleLobLocator) {
                                                OracleLobLocator locator = (OracleLobLocator) source;
                                                value.setValue(locator.locator);
                                                bind.dataType = 113;
                                                bind.buffer = locator.locator;
                                                bind.bufferLength = locator.locator.length;
                                                bind.maxLength = 86L;
                                                bind.charsetId = 0;
                                                bind.charsetForm = 0;
                                                bind.precision = 0;
                                                bind.scale = 0;
                                                bind.conn = session.spareBuffer;
                                                continue;
                                            }
                                        }
                                        break;
                                    }
                                    case 20:
                                        break;
                                    default:
                                        bs = value.getBytes(-1, session.errorFactory);
                                        length = bs.length;
                                        break;
                                }
                                // Bytes bind inline when present, within maxCharBindLen and not an
                                // empty value still marked nullable; otherwise bindLargeValue
                                // decides.
                                if (bs != null && (bs.length != 0 || !nullableParams[i]) && bs.length <= oracleConnection.maxCharBindLen) {
                                    bind.buffer = bs;
                                    bind.bufferLength = bind.buffer.length;
                                } else {
                                    bindLargeValue(i, value, bs, null, length, bind);
                                    customEncoding = true;
                                }
                            }
                            bind.precision = 0;
                            bind.scale = 0;
                            break;
                        }
                        // Locator path: 86-byte BLOB locator made from the value.
                        bind.dataType = 113;
                        bind.precision = 0;
                        bind.scale = 0;
                        bind.maxLength = 86L;
                        if (value.isNull()) {
                            bind.bufferLength = 0;
                            break;
                        }
                        OracleLobLocator locator = createBlobLocator(value, null);
                        value.setValue(locator.locator);
                        bind.bufferLength = 86;
                        bind.buffer = locator.locator;
                        break;
                    }
                    case 2:
                    case 3:
                        // Decimals become Oracle numbers of up to 22 bytes.
                        bind.dataType = 6;
                        bind.maxLength = 22L;
                        if (value.isNull()) {
                            bind.bufferLength = 0;
                        } else {
                            BigDecimal decimal = value.getBigDecimal(session.errorFactory);
                            bind.allocateBuffer(22);
                            bind.bufferLength = NumberCodec.encodeDecimal(bind.buffer, 0, decimal, oracleConnection, session.errorFactory);
                        }
                        bind.precision = 0;
                        bind.scale = 0;
                        break;
                    case 6:
                    case 7:
                    case 8:
                        // floatBindType picks the wire form.
                        bind.dataType = floatBindType(value.sqlType);
                        if (bind.dataType == 1) {
                            bind.maxLength = oracleConnection.maxVarcharBind;
                            if (value.isNull()) {
                                bind.bufferLength = 0;
                            } else {
                                String s = value.getString(-1, session.errorFactory);
                                bind.buffer = session.spareBuffer.toBytes(s);
                                bind.bufferLength = bind.buffer.length;
                            }
                            bind.precision = 0;
                            bind.scale = 0;
                            break;
                        }
                        if (bind.dataType == 6) {
                            if (value.isNull()) {
                                bind.bufferLength = 0;
                            } else {
                                String s;
                                // A boolean becomes "1" or "0" before number encoding.
                                if (value.getValueType() == 9) {
                                    if (value.getBoolean(session.errorFactory)) {
                                        s = "1";
                                    } else {
                                        s = "0";
                                    }
                                } else {
                                    s = value.getString(-1, session.errorFactory);
                                }
                                bind.allocateBuffer(22);
                                bind.bufferLength = NumberCodec.encodeNumber(bind.buffer, 0, s, oracleConnection, session.errorFactory);
                            }
                            bind.maxLength = 22L;
                            bind.precision = 0;
                            bind.scale = 0;
                            break;
                        }
                        if (bind.dataType == 100) {
                            if (value.isNull()) {
                                bind.bufferLength = 0;
                            } else {
                                float f = value.getFloat(session.errorFactory);
                                bind.allocateBuffer(4);
                                bind.bufferLength = DatumCodec.encodeFloat(f, bind.buffer, 0);
                            }
                            bind.maxLength = 4L;
                            bind.precision = 0;
                            bind.scale = 0;
                            break;
                        }
                        if (value.isNull()) {
                            bind.bufferLength = 0;
                        } else {
                            double d = value.getDouble(session.errorFactory);
                            bind.allocateBuffer(8);
                            bind.bufferLength = DatumCodec.encodeDouble(d, bind.buffer, 0);
                        }
                        bind.maxLength = 8L;
                        bind.precision = 0;
                        bind.scale = 0;
                        break;
                    case 91:
                    case 92:
                    case 93:
                        // A null timestamp on servers numbered 900000000 or later keeps type 180
                        // so the definition matches non-null sets.
                        if (value.isNull()) {
                            bind.bufferLength = 0;
                            if (value.sqlType == 93 && oracleConnection.serverVersion >= 900000000L) {
                                bind.dataType = 180;
                                bind.maxLength = 11L;
                            } else {
                                bind.dataType = 12;
                                bind.maxLength = 7L;
                            }
                        } else {
                            SqlDateTime dateTime = value.getDateTime(session.errorFactory);
                            // Years beyond 9999 are refused with SQL state 22008.
                            if (dateTime.getYear() > 9999) {
                                String[] ss = {"Conversion error - Year in date/timestamp parameter is out of range"};
                                throw session.errorFactory.createErrorWithArgs(6001, ss, "22008");
                            }
                            bind.allocateBuffer(11);
                            DatumCodec.encodeDate(dateTime, bind.buffer, 0);
                            int nanos = dateTime.getNanos();
                            boolean asTimestamp;
                            // Timestamps on servers numbered 900000000 or later bind as type 180:
                            // outputs always, and with useDateBindingForTimestamp inputs only when
                            // they have nanoseconds. Example: 12:00:00.5 uses 11 bytes, 12:00:00
                            // binds as a 7-byte date.
                            if (value.sqlType == 93 && oracleConnection.serverVersion >= 900000000L) {
                                if (isOutput) {
                                    asTimestamp = true;
                                } else if (oracleConnection.useDateBindingForTimestamp) {
                                    asTimestamp = nanos > 0;
                                } else {
                                    asTimestamp = true;
                                }
                            } else {
                                asTimestamp = false;
                            }
                            if (asTimestamp) {
                                bind.dataType = 180;
                                bind.maxLength = 11L;
                                // Whole seconds leave out the four nanosecond bytes.
                                if (nanos == 0) {
                                    bind.bufferLength = 7;
                                } else {
                                    DatumCodec.encodeNanos(nanos, bind.buffer, 7);
                                    bind.bufferLength = 11;
                                }
                            } else {
                                bind.dataType = 12;
                                bind.maxLength = 7L;
                                bind.bufferLength = 7;
                            }
                        }
                        bind.precision = 0;
                        bind.scale = 0;
                        break;
                    case 2002: {
                        // A null object takes its type from the type name or the value; with
                        // neither, error 7061 names the 1-based parameter.
                        bind.dataType = 109;
                        if (value.isNull()) {
                            bind.stream = null;
                            if (value.typeName != null) {
                                String[] parts = oracleConnection.parseQualifiedName(value.typeName);
                                bind.typeInfo = oracleConnection.describeTypeCached(parts[0] != null ? parts[0] : new String(oracleConnection.defaultUser), parts[1]);
                                break;
                            }
                            OracleStruct struct = (OracleStruct) value.getObject();
                            if (struct == null) {
                                String s = String.valueOf(i + 1);
                                throw session.errorFactory.createErrorWithArgs(7061, new String[]{s});
                            }
                            bind.typeInfo = ((StructData) struct.getValue()).typeDescriptor;
                            break;
                        }
                        // A non-null struct is written by TypeWriter into a stream buffer.
                        StreamBuffer image = new StreamBuffer();
                        OracleStruct struct = (OracleStruct) value.getStruct(session.errorFactory);
                        bind.bufferLength = TypeWriter.writeValue(struct.getValue(), image, this);
                        bind.stream = image;
                        bind.typeInfo = ((StructData) struct.getValue()).typeDescriptor;
                        break;
                    }
                    case 2003: {
                        // Arrays follow the struct rules, taking the descriptor from the array's
                        // source.
                        bind.dataType = 109;
                        if (value.isNull()) {
                            bind.stream = null;
                            if (value.typeName != null) {
                                String[] parts = oracleConnection.parseQualifiedName(value.typeName);
                                bind.typeInfo = oracleConnection.describeTypeCached(parts[0] != null ? parts[0] : new String(oracleConnection.defaultUser), parts[1]);
                                break;
                            }
                            OracleArray array = (OracleArray) value.getObject();
                            if (array == null) {
                                String s = String.valueOf(i + 1);
                                throw session.errorFactory.createErrorWithArgs(7061, new String[]{s});
                            }
                            bind.typeInfo = ((ArrayData) array.getSource()).descriptor;
                            break;
                        }
                        StreamBuffer image = new StreamBuffer();
                        OracleArray array = (OracleArray) value.getArray(session.errorFactory);
                        bind.bufferLength = TypeWriter.writeValue(array.getSource(), image, this);
                        bind.stream = image;
                        bind.typeInfo = ((ArrayData) array.getSource()).descriptor;
                        break;
                    }
                    case 2009: {
                        // XMLTYPE is sent as a struct of one attribute holding the raw value.
                        bind.dataType = 109;
                        bind.maxLength = 11L;
                        TypeInfo type;
                        if (value.typeName == null) {
                            type = oracleConnection.describeTypeCached(null, "XMLTYPE");
                        } else {
                            String[] parts = oracleConnection.parseQualifiedName(value.typeName);
                            type = oracleConnection.describeTypeCached(parts[0] != null ? parts[0] : new String(oracleConnection.defaultUser), parts[1]);
                        }
                        bind.typeInfo = type;
                        if (value.isNull()) {
                            bind.stream = null;
                            break;
                        }
                        StreamBuffer image = new StreamBuffer();
                        StructData struct = new StructData((StructType) type, false, oracleConnection.connection);
                        struct.attributes = new BaseData[1];
                        struct.attributes[0] = value.getRawData();
                        bind.bufferLength = TypeWriter.writeValue(struct, image, this);
                        bind.stream = image;
                        bind.typeInfo = struct.typeDescriptor;
                        break;
                    }
                    default: {
                        String[] ss = {"Unhandled sql type"};
                        throw session.errorFactory.createErrorWithArgs(6001, ss);
                    }
                }
                // Unless bindLargeValue set it, national binds use the national charset and form
                // 2, others the database charset.
                if (!customEncoding) {
                    if (national) {
                        bind.charsetId = oracleConnection.ncharCsId;
                        bind.charsetForm = 2;
                        bind.conn = session.outBuffer;
                    } else {
                        bind.charsetId = 0;
                        bind.charsetForm = 0;
                        bind.conn = session.spareBuffer;
                    }
                }
            }
            return list;
        } catch (CodecException ce) {
            throw session.errorFactory.fromException(ce);
        }
    }

    /** Decode an unsigned one or two byte big-endian value. */
    private final short decodeShort(byte[] bs, int length) {
        // Example: bytes 0x01 and 0xFF give 511; one byte 0xFF gives 255.
        if (length == 1) {
            return (short) (bs[0] >= 0 ? (int) bs[0] : bs[0] + 256);
        }
        return (short) (((short) (bs[0] >= 0 ? (int) bs[0] : bs[0] + 256) << 8)
                + (short) (bs[1] >= 0 ? (int) bs[1] : bs[1] + 256));
    }

    /**
     * Copy returned output bind values into the output slots of a row.
     */
    private final void copyOutputValues(BindValueList list, ColumnRow row) throws CodecException, SQLException {
        // Output binds (flag 0x10) are matched in order to the row's output slots, skipping slots
        // without an output. Zero values give null, several values an array, one a single value,
        // decoded by the native type and the slot's sqlType.
        int next = 1;
        for (int k = 0; k < list.size(); k++) {
            BindValue bind = list.items[k];
            if ((bind.paramFlags & 0x10) != 0) {
                for (int p = next; p <= row.size(); p++) {
                    BindData out = row.outputs[p - 1];
                    int count = bind.getValueCount();
                    boolean national = false;
                    if (out != null) {
                        // A bind that returned no values moves to the next slot without changing
                        // this one.
                        if (bind.getValueCount() == 0) {
                            next = p + 1;
                            break;
                        }
                        switch (bind.dataType) {
                            case 1:
                            case 8:
                            case 96:
                                // JDBC national types decode with the national charset.
                                if (out.sqlType == -8 || out.sqlType == -15 || out.sqlType == -9) {
                                    national = true;
                                }
                                if (count == 0) {
                                    out.setNull(10);
                                    break;
                                }
                                // Several values become an array: strings, or byte arrays for
                                // types 998 and 999.
                                if (count > 1) {
                                    if (out.sqlType != 998 && out.sqlType != 999) {
                                        String[] values = new String[count];
                                        for (int j = 0; j < count; j++) {
                                            byte[] bs = bind.getBytesAt(j, session.errorFactory);
                                            if (bs == null) {
                                                values[j] = null;
                                            } else if (national) {
                                                values[j] = session.outBuffer.decode(bs, 0, bind.getLengthAt(j, session.errorFactory));
                                            } else {
                                                values[j] = session.spareBuffer.decode(bs, 0, bind.getLengthAt(j, session.errorFactory));
                                            }
                                        }
                                        out.setValue(values, 10);
                                        break;
                                    }
                                    byte[][] values = new byte[count][];
                                    for (int j = 0; j < count; j++) {
                                        byte[] bs = bind.getBytesAt(j, session.errorFactory);
                                        if (bs == null) {
                                            values[j] = null;
                                        } else {
                                            values[j] = bs;
                                        }
                                    }
                                    out.setValue(values, 2);
                                    break;
                                }
                                // One value decodes to a string in the right charset; 998 and 999
                                // keep the bytes.
                                if (out.sqlType != 998 && out.sqlType != 999) {
                                    byte[] bs = bind.getFirstBytes(session.errorFactory);
                                    if (national) {
                                        out.setValue(session.outBuffer.decode(bs, 0, bind.getFirstLength(session.errorFactory)));
                                        break;
                                    }
                                    out.setValue(session.spareBuffer.decode(bs, 0, bind.getFirstLength(session.errorFactory)));
                                    break;
                                }
                                out.setValue(bind.getFirstBytes(session.errorFactory));
                                break;
                            case 6:
                                // Oracle numbers decode as longs, decimal strings or doubles by
                                // the slot's sqlType; any other sqlType is refused.
                                switch (out.sqlType) {
                                    case -7:
                                    case -6:
                                    case -5:
                                    case 4:
                                    case 5:
                                        if (count == 0) {
                                            out.setNull(4);
                                            break;
                                        }
                                        if (count > 1) {
                                            Long[] values = new Long[count];
                                            for (int j = 0; j < count; j++) {
                                                byte[] bs = bind.getBytesAt(j, session.errorFactory);
                                                if (bs == null) {
                                                    values[j] = null;
                                                } else {
                                                    values[j] = new Long(NumberCodec.decodeLong(bs, bind.getLengthAt(j, session.errorFactory), session.errorFactory));
                                                }
                                            }
                                            out.setValue(values, 5);
                                            break;
                                        }
                                        out.setValue(NumberCodec.decodeLong(bind.getFirstBytes(session.errorFactory), bind.getFirstLength(session.errorFactory), session.errorFactory));
                                        break;
                                    case 2:
                                    case 3:
                                        if (count == 0) {
                                            out.setValue(8, (Object) null);
                                            break;
                                        }
                                        if (count > 1) {
                                            String[] values = new String[count];
                                            for (int j = 0; j < count; j++) {
                                                byte[] bs = bind.getBytesAt(j, session.errorFactory);
                                                if (bs == null) {
                                                    values[j] = null;
                                                } else {
                                                    values[j] = NumberCodec.decodeToString(bs, 0, bind.getLengthAt(j, session.errorFactory), out.scale,
                                                            (OracleImplConnection) super.connection);
                                                }
                                            }
                                            out.setValue(values, 10);
                                            break;
                                        }
                                        out.setValue(10,
                                                NumberCodec.decodeToString(bind.getFirstBytes(session.errorFactory), 0, bind.getFirstLength(session.errorFactory), out.scale,
                                                (OracleImplConnection) super.connection));
                                        break;
                                    case 6:
                                    case 7:
                                    case 8:
                                        if (count == 0) {
                                            out.setValue(7, (Object) null);
                                            break;
                                        }
                                        if (count > 1) {
                                            Double[] values = new Double[count];
                                            for (int j = 0; j < count; j++) {
                                                byte[] bs = bind.getBytesAt(j, session.errorFactory);
                                                if (bs == null) {
                                                    values[j] = null;
                                                } else {
                                                    values[j] = new Double(NumberCodec.decodeDouble(bs, bind.getLengthAt(j, session.errorFactory)));
                                                }
                                            }
                                            out.setValue(values, 7);
                                            break;
                                        }
                                        out.setValue(NumberCodec.decodeDouble(bind.getFirstBytes(session.errorFactory), bind.getFirstLength(session.errorFactory)));
                                        break;
                                    default: {
                                        String[] ss = {"Unexpected sqlType"};
                                        throw session.errorFactory.createErrorWithArgs(6001, ss);
                                    }
                                }
                                break;
                            // Dates keep their raw bytes under type 108.
                            case 12:
                                if (count == 0) {
                                    out.setNull(108);
                                    break;
                                }
                                if (count > 1) {
                                    out.setValue(bind.getValues(), 108);
                                    break;
                                }
                                out.setValue(bind.getFirstBytes(session.errorFactory), 108);
                                break;
                            // Raw types keep bytes under type 2.
                            case 23:
                            case 24:
                                if (count == 0) {
                                    out.setNull(2);
                                    break;
                                }
                                if (count > 1) {
                                    out.setValue(bind.getValues(), 2);
                                    break;
                                }
                                out.setValue(bind.getFirstBytes(session.errorFactory));
                                break;
                            case 100:
                                if (count == 0) {
                                    out.setValue(6, (Object) null);
                                    break;
                                }
                                if (count > 1) {
                                    Float[] values = new Float[count];
                                    for (int j = 0; j < count; j++) {
                                        byte[] bs = bind.getBytesAt(j, session.errorFactory);
                                        if (bs == null) {
                                            values[j] = null;
                                        } else {
                                            values[j] = new Float(DatumCodec.decodeFloat(bs));
                                        }
                                    }
                                    out.setValue(values, 6);
                                    break;
                                }
                                out.setValue(DatumCodec.decodeFloat(bind.getFirstBytes(session.errorFactory)));
                                break;
                            case 101:
                                if (count == 0) {
                                    out.setValue(7, (Object) null);
                                    break;
                                }
                                if (count > 1) {
                                    Double[] values = new Double[count];
                                    for (int j = 0; j < count; j++) {
                                        byte[] bs = bind.getBytesAt(j, session.errorFactory);
                                        if (bs == null) {
                                            values[j] = null;
                                        } else {
                                            values[j] = new Double(DatumCodec.decodeDouble(bs));
                                        }
                                    }
                                    out.setValue(values, 7);
                                    break;
                                }
                                out.setValue(DatumCodec.decodeDouble(bind.getFirstBytes(session.errorFactory)));
                                break;
                            case 102: {
                                if (count == 0) {
                                    out.setNull(3);
                                    break;
                                }
                                if (count > 1) {
                                    Short[] values = new Short[count];
                                    for (int j = 0; j < count; j++) {
                                        byte[] bs = bind.getBytesAt(j, session.errorFactory);
                                        if (bs == null) {
                                            values[j] = null;
                                        } else {
                                            int length = bind.getLengthAt(j, session.errorFactory);
                                            // Values longer than two bytes give null.
                                            if (length > 2) {
                                                values[j] = null;
                                            } else {
                                                values[j] = new Short(decodeShort(bs, length));
                                            }
                                        }
                                    }
                                    out.setValue(values, 3);
                                    break;
                                }
                                byte[] bs = bind.getFirstBytes(session.errorFactory);
                                int length = bind.getLengthAt(0, session.errorFactory);
                                if (length == 0) {
                                    out.setNull(3);
                                    break;
                                }
                                if (length > 2) {
                                    out.setNull(3);
                                    break;
                                }
                                out.setValue(decodeShort(bs, length));
                                break;
                            }
                            case 109: {
                                // Objects decode to structs or collections by the bind's type; a
                                // failed struct decode raises 7051.
                                TypeInfo type = bind.typeInfo;
                                char[] scratch = null;
                                if (count == 0) {
                                    out.setNull(type.isObject ? ((StructType) type).attributes.size() > 0 ? 23 : 20 : 22);
                                    break;
                                }
                                if (count > 1) {
                                    BaseData[] values = new BaseData[count];
                                    if (type.isObject) {
                                        for (int j = 0; j < count; j++) {
                                            byte[] bs = bind.getBytesAt(j, session.errorFactory);
                                            if (bs == null) {
                                                values[j] = null;
                                            } else {
                                                ByteArrayReader reader = new ByteArrayReader(bs);
                                                BaseData decoded = ResultCursor.decodeStruct((StructType) type, reader, true, session.errorFactory, this, scratch);
                                                if (decoded == null) {
                                                    throw session.errorFactory.createError(7051);
                                                }
                                                values[j] = decoded;
                                            }
                                        }
                                        out.setValue(values, ((StructType) type).attributes.size() > 0 ? 23 : 20);
                                        break;
                                    }
                                    for (int j = 0; j < count; j++) {
                                        byte[] bs = bind.getBytesAt(j, session.errorFactory);
                                        if (bs == null) {
                                            values[j] = null;
                                        } else {
                                            ByteArrayReader reader = new ByteArrayReader(bs);
                                            values[j] = ResultCursor.decodeCollection((ArrayType) type, reader, session.errorFactory, this, scratch);
                                        }
                                    }
                                    out.setValue(values, 22);
                                    break;
                                }
                                byte[] bs = bind.getFirstBytes(session.errorFactory);
                                if (bs.length == 0) {
                                    out.setNull(type.isObject ? ((StructType) type).attributes.size() > 0 ? 23 : 20 : 22);
                                    break;
                                }
                                ByteArrayReader reader = new ByteArrayReader(bs);
                                if (type.isObject) {
                                    BaseData decoded = ResultCursor.decodeStruct((StructType) type, reader, true, session.errorFactory, this, scratch);
                                    if (decoded == null) {
                                        throw session.errorFactory.createError(7051);
                                    }
                                    out.setValue(decoded);
                                    break;
                                }
                                out.setValue(ResultCursor.decodeCollection((ArrayType) type, reader, session.errorFactory, this, scratch));
                                break;
                            }
                            case 112: {
                                // CLOB locators become OracleClob values bound to this statement.
                                if (count == 0) {
                                    out.setNull(20);
                                    break;
                                }
                                if (count > 1) {
                                    OracleClob[] values = new OracleClob[count];
                                    for (int j = 0; j < count; j++) {
                                        byte[] bs = bind.getBytesAt(j, session.errorFactory);
                                        if (bs == null) {
                                            values[j] = null;
                                        } else {
                                            values[j] = new OracleClob(bs, this);
                                        }
                                    }
                                    out.setValue(values, 20);
                                    break;
                                }
                                byte[] bs = bind.getFirstBytes(session.errorFactory);
                                if (bs.length == 0) {
                                    out.setNull(20);
                                    break;
                                }
                                out.setValue(new OracleClob(bs, this));
                                break;
                            }
                            case 113: {
                                if (count == 0) {
                                    out.setNull(19);
                                    break;
                                }
                                if (count > 1) {
                                    OracleLobLocator[] values = new OracleLobLocator[count];
                                    for (int j = 0; j < count; j++) {
                                        byte[] bs = bind.getBytesAt(j, session.errorFactory);
                                        if (bs == null) {
                                            values[j] = null;
                                        } else {
                                            values[j] = new OracleLobLocator(bs, this);
                                        }
                                    }
                                    out.setValue(values, 19);
                                    break;
                                }
                                byte[] bs = bind.getFirstBytes(session.errorFactory);
                                out.setValue(new OracleLobLocator(bs, this));
                                break;
                            }
                            // Timestamps keep their raw bytes under type 109.
                            case 180:
                                if (count == 0) {
                                    out.setNull(109);
                                    break;
                                }
                                if (count > 1) {
                                    out.setValue(bind.getValues(), 109);
                                    break;
                                }
                                out.setValue(bind.getFirstBytes(session.errorFactory), 109);
                                break;
                            default: {
                                String[] ss = {"Unexpected native bind type"};
                                throw session.errorFactory.createErrorWithArgs(6001, ss);
                            }
                        }
                        // The type mapBindValues swapped in is put back.
                        if (out.originalType != 0) {
                            out.sqlType = out.originalType;
                        }
                        next = p + 1;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Bind a value that does not fit the ordinary bind limits, using the
     * native type of its target column where it can be found.
     */
    private final void bindLargeValue(int index, BindData value, byte[] bytes, String text, long length, BindValue bind) throws CodecException,
            SQLException {
        // Picks a native bind for a value too big for the ordinary path: the target column's type
        // comes from a table description or the call's argument types, and falls back to one
        // derived from the value's sqlType. Bytes of the wrong family are discarded, then the
        // value binds inline, as a stream reference or as a LOB locator.
        int columnCount = 0;
        // The table is described once; national columns (charsetForm 2) are stored negative.
        if (this.paramTypes == null) {
            String tableName = parser.getTableName();
            if (tableName != null) {
                ColumnMetadata[] cols = oracleConnection.describeTable(tableName, "*");
                if (cols != null) {
                    columnCount = cols.length;
                    this.paramTypes = new int[columnCount];
                    paramNames = new String[columnCount];
                    for (int k = 0; k < columnCount; k++) {
                        ColumnMetadata col = cols[k];
                        paramNames[k] = ((BaseColumnInfo) col).columnName;
                        if (col.charsetForm == 2) {
                            this.paramTypes[k] = -col.typeCode;
                        } else {
                            this.paramTypes[k] = col.typeCode;
                        }
                    }
                }
            }
        } else {
            columnCount = this.paramTypes.length;
        }
        int nativeType = 0;
        if (columnCount != 0) {
            String column;
            // The parser's column for the parameter is cached per parameter.
            if (paramTypeNames[index] == null) {
                column = parser.getParamColumn(index + 1);
                paramTypeNames[index] = column;
            } else {
                column = paramTypeNames[index];
            }
            // Without a column, PL/SQL uses the argument type at the same index.
            if (column == null) {
                if (isPlsqlCall) {
                    nativeType = this.paramTypes[index];
                }
            } else {
                String name = column.trim();
                try {
                    // A numeric name is a 1-based column position.
                    int position = Integer.parseInt(name);
                    nativeType = this.paramTypes[position - 1];
                } catch (Exception e) {
                    // A quoted name keeps the text inside its last pair of quotes and compares
                    // exactly, e.g. t."Name" gives Name; an unquoted one keeps the part after the
                    // last dot and ignores case, e.g. s.t.col gives col.
                    boolean quoted = false;
                    if (name.charAt(name.length() - 1) == '"') {
                        int k;
                        for (k = name.length() - 2; k >= 0 && name.charAt(k) != '"'; k--) {
                        }
                        if (k >= 0) {
                            name = name.substring(k + 1, name.length() - 1);
                            quoted = true;
                        }
                    } else {
                        int dot = name.indexOf('.');
                        if (dot != -1) {
                            int k;
                            int nextDot;
                            for (k = dot; (nextDot = name.indexOf('.', k + 1)) != -1; k = nextDot) {
                            }
                            name = name.substring(k + 1);
                        }
                    }
                    for (int k = 0; k < columnCount; k++) {
                        if (quoted) {
                            if (name.equals(paramNames[k])) {
                                nativeType = this.paramTypes[k];
                                break;
                            }
                        } else if (name.equalsIgnoreCase(paramNames[k])) {
                            nativeType = this.paramTypes[k];
                            break;
                        }
                    }
                }
            }
        }
        if (nativeType == 0) {
            // Fallback: empty text binds as 1, CLOB-typed values as 112, other non-text values as
            // 24, text as 96 in queries or 8 otherwise, national types as -8.
            if (text != null && text.length() == 0) {
                nativeType = 1;
            } else if (value.sqlType != -8 && value.sqlType != -10 && value.sqlType != -15 && value.sqlType != -9 && value.sqlType != -16 && value.sqlType != 2011) {
                if (value.sqlType != 1 && value.sqlType != 12 && value.sqlType != -1) {
                    if (value.sqlType == 2005) {
                        nativeType = 112;
                    } else {
                        nativeType = 24;
                    }
                } else if (queryFlag) {
                    nativeType = 96;
                } else {
                    nativeType = 8;
                }
            } else {
                nativeType = -8;
            }
        }
        // Negative column types mark national character columns
        boolean national = false;
        if (nativeType < 0) {
            nativeType = -nativeType;
            national = true;
        }
        CharsetConverter codec = session.spareBuffer;
        short charsetId = oracleConnection.charsetId;
        int charWidth = oracleConnection.charWidth;
        // National columns or types use the national codec, charset and width.
        if (national || value.sqlType == -8 || value.sqlType == -10 || value.sqlType == -15 || value.sqlType == -9 || value.sqlType == 2011) {
            codec = session.outBuffer;
            charsetId = oracleConnection.ncharCsId;
            charWidth = oracleConnection.ncharWidth;
        }
        // Bytes are kept only when the value's type family matches the native type; otherwise they
        // are rebuilt from the value.
        if (bytes != null) {
            switch (nativeType) {
                case 1:
                case 2:
                case 8:
                case 96:
                case 109:
                case 112:
                    if (national) {
                        if (value.sqlType != -8 && value.sqlType != -10 && value.sqlType != -15 && value.sqlType != -9 && value.sqlType != -16 && value.sqlType != 2011) {
                            bytes = null;
                        }
                        break;
                    }
                    if (value.sqlType != 1 && value.sqlType != 12 && value.sqlType != -1 && value.sqlType != 2005) {
                        bytes = null;
                    }
                    break;
                case 23:
                case 24:
                case 113:
                    if (value.sqlType != -2 && value.sqlType != -3 && value.sqlType != -4 && value.sqlType != 2004) {
                        bytes = null;
                    }
                    break;
                default: {
                    String[] ss = {"Unexpected native column type"};
                    throw session.errorFactory.createErrorWithArgs(6001, ss);
                }
            }
        }
        int bindType;
        long maxLength;
        switch (nativeType) {
            // Type 8: the bytes, the encoded text, or a stream reference to the value; in PL/SQL
            // over 32512 bytes it becomes a CLOB locator.
            case 8:
                nullableParams[index] = false;
                bindType = 8;
                maxLength = 2147483647L;
                if (bytes == null) {
                    if (text == null) {
                        bind.buffer = null;
                        bind.ref = value;
                        break;
                    }
                    bind.buffer = codec.toBytes(text);
                } else {
                    bind.buffer = bytes;
                }
                if (isPlsqlCall && bind.buffer.length > 32512) {
                    bindType = 112;
                    OracleClob locator = createClobLocator(value, charsetId, national, text, bytes);
                    value.setValue(locator.data);
                    bind.buffer = locator.data;
                    maxLength = 86L;
                }
                break;
            // Type 23: bytes, read whole from the value when none were given.
            case 23:
                nullableParams[index] = false;
                bindType = 23;
                maxLength = oracleConnection.maxLobBindLen;
                if (bytes == null) {
                    bind.buffer = value.getBytes(-1, session.errorFactory);
                    break;
                }
                bind.buffer = bytes;
                break;
            // Type 24: inline bytes or a stream reference of known length; unknown length or over
            // 32512 bytes in PL/SQL becomes a BLOB locator.
            case 24: {
                nullableParams[index] = false;
                boolean inline = true;
                maxLength = 32767L;
                if (bytes == null) {
                    if (length == -1L) {
                        inline = false;
                    } else if (isPlsqlCall && length > 32512L) {
                        inline = false;
                    } else {
                        maxLength = length;
                    }
                    bind.buffer = null;
                    bind.ref = value;
                } else if (isPlsqlCall && bytes.length > 32512) {
                    inline = false;
                } else {
                    bind.buffer = bytes;
                }
                if (inline) {
                    bindType = 24;
                    break;
                }
                bindType = 113;
                OracleLobLocator locator = createBlobLocator(value, bytes);
                value.setValue(locator.locator);
                bind.buffer = locator.locator;
                maxLength = 86L;
                break;
            }
            // Type 109 always goes through a CLOB locator.
            case 109: {
                bindType = 112;
                OracleClob locator = createClobLocator(value, charsetId, national, text, bytes);
                value.setValue(locator.data);
                bind.buffer = locator.data;
                maxLength = 86L;
                break;
            }
            // Type 112 binds inline as type 1 within the limit, min(32512, maxLobBindLen) for
            // PL/SQL. A stream of known length binds by reference; e.g. 1000 characters at width 3
            // need 3000 bytes. Empty or larger values become CLOB locators.
            case 112: {
                boolean inline = true;
                int limit;
                if (isPlsqlCall) {
                    limit = Math.min(32512, oracleConnection.maxLobBindLen);
                } else {
                    limit = oracleConnection.maxLobBindLen;
                }
                if (bytes == null) {
                    if (text != null) {
                        if (text.length() == 0) {
                            inline = false;
                        } else {
                            bytes = codec.toBytes(text);
                            if (bytes.length > limit) {
                                inline = false;
                            }
                        }
                    } else {
                        if (length != 0L && length != -1L && length * charWidth <= limit) {
                            bind.buffer = null;
                            bindType = 1;
                            maxLength = length * charWidth;
                            bind.ref = value;
                            break;
                        }
                        inline = false;
                    }
                } else if (bytes.length > limit) {
                    inline = false;
                }
                if (inline) {
                    bind.buffer = bytes;
                    bindType = 1;
                    maxLength = bind.buffer.length;
                    break;
                }
                bindType = 112;
                OracleClob locator = createClobLocator(value, charsetId, national, text, bytes);
                value.setValue(locator.data);
                bind.buffer = locator.data;
                maxLength = 86L;
                break;
            }
            // Type 113 binds inline or by reference as type 23 within the same limit; empty or
            // larger values become BLOB locators.
            case 113: {
                int limit;
                if (isPlsqlCall) {
                    limit = Math.min(32512, oracleConnection.maxLobBindLen);
                } else {
                    limit = oracleConnection.maxLobBindLen;
                }
                boolean inline;
                if (bytes == null) {
                    if (length != 0L && length != -1L && length <= limit) {
                        bind.buffer = null;
                        bindType = 23;
                        maxLength = length;
                        bind.ref = value;
                        break;
                    }
                    inline = false;
                } else if (bytes.length != 0 && bytes.length <= limit) {
                    inline = true;
                } else {
                    inline = false;
                }
                if (inline) {
                    bind.buffer = bytes;
                    bindType = 23;
                    maxLength = bind.buffer.length;
                    break;
                }
                bindType = 113;
                OracleLobLocator locator = createBlobLocator(value, bytes);
                value.setValue(locator.locator);
                bind.buffer = locator.locator;
                maxLength = 86L;
                break;
            }
            // Other types bind the bytes or text: non-PL/SQL inputs as 96 with at least
            // useLargeMaxLen, others as 8.
            default:
                nullableParams[index] = false;
                if (bytes == null) {
                    if (text == null) {
                        text = value.getString(-1, session.errorFactory);
                    }
                    bind.buffer = codec.toBytes(text);
                } else {
                    bind.buffer = bytes;
                }
                if (!isPlsqlCall && (bind.paramFlags & 0x10) == 0) {
                    bindType = 96;
                    maxLength = bind.buffer.length > oracleConnection.useLargeMaxLen ? (long) bind.buffer.length : oracleConnection.useLargeMaxLen;
                    break;
                }
                bindType = 8;
                maxLength = 2147483647L;
                break;
        }
        // The native type, length and codec are applied together; charset follows the national
        // decision above.
        bind.dataType = bindType;
        bind.precision = 0;
        bind.scale = 0;
        bind.maxLength = maxLength;
        bind.conn = codec;
        if (national) {
            bind.charsetId = oracleConnection.ncharCsId;
            bind.charsetForm = 2;
        } else {
            bind.charsetId = 0;
            bind.charsetForm = 0;
        }
        // A stream reference has no buffer, so its length stays as maxLength.
        if (bind.buffer != null) {
            bind.bufferLength = bind.buffer.length;
        }
    }

    /** Remember the bind values last sent to the server. */
    private final void snapshotBinds(BindValueList list) {
        // The snapshot is a copy, so later edits to the sent list do not change it.
        if (batchBinds == null) {
            batchBinds = new BindValueList();
        } else {
            batchBinds.clear();
        }
        for (int i = 0; i < list.size(); i++) {
            batchBinds.allocate().copyFrom(list.items[i]);
        }
    }

    /**
     * Build the bind definitions sent to the server, sized to hold the values
     * of every parameter set.
     */
    private final void computeBindSizes(BindValueList[] lists, int count) {
        // Each bind starts as a copy of the first set's definition; only text and raw types (96,
        // 1, 23) are resized.
        if (outBinds == null) {
            outBinds = new BindValueList();
        } else {
            outBinds.clear();
        }
        int size = lists[0].size();
        for (int bindIndex = 0; bindIndex < size; bindIndex++) {
            BindValue merged = outBinds.allocate();
            BindValue first = lists[0].items[bindIndex];
            merged.copyFrom(first);
            if (first.dataType == 96 || first.dataType == 1 || first.dataType == 23) {
                // With several sets the longest length wins, scanning until a set's type differs.
                if (count != 1) {
                    long max = first.maxLength;
                    for (int setIndex = 1; setIndex < count; setIndex++) {
                        BindValue other = lists[setIndex].items[bindIndex];
                        if (first.dataType != other.dataType) {
                            break;
                        }
                        if (max < other.maxLength) {
                            max = other.maxLength;
                        }
                    }
                    merged.maxLength = max;
                    continue;
                }
                // For one set, a length that grew since the last snapshot is grown again by the
                // same step, capped by the type's limit. Example: 100 then 150 gives 200, or
                // maxVarcharBind if smaller.
                if (batchBinds != null) {
                    long previous = batchBinds.items[bindIndex].maxLength;
                    if (first.maxLength > previous) {
                        if (first.dataType == 23) {
                            if (first.maxLength < oracleConnection.maxLobBindLen) {
                                long current = first.maxLength;
                                long grown = current + (current - previous);
                                if (grown > oracleConnection.maxLobBindLen) {
                                    merged.maxLength = oracleConnection.maxLobBindLen;
                                } else {
                                    merged.maxLength = grown;
                                }
                            }
                        } else if (first.maxLength < oracleConnection.maxVarcharBind) {
                            long current = first.maxLength;
                            long grown = current + (current - previous);
                            if (grown > oracleConnection.maxVarcharBind) {
                                merged.maxLength = oracleConnection.maxVarcharBind;
                            } else {
                                merged.maxLength = grown;
                            }
                        }
                    }
                }
            }
        }
    }

    /** True if the binds differ from the ones last sent to the server. */
    private final boolean bindsChanged(BindValueList list) {
        // A change is any bind whose type differs, whose length grew or whose charset changed;
        // with no snapshot the answer is always true.
        if (batchBinds != null) {
            for (int i = 0; i < batchBinds.size(); i++) {
                BindValue previous = batchBinds.items[i];
                BindValue current = list.items[i];
                if (previous.dataType != current.dataType || previous.maxLength < current.maxLength || previous.charsetId != current.charsetId) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private final void promoteToTimestamp(BindValue bind) {
        // Type 180 with 11 bytes, the timestamp form buildBindRow uses.
        bind.dataType = 180;
        bind.maxLength = 11L;
    }

    /**
     * Check that every parameter set uses the same bind types, promoting
     * dates to timestamps where needed.
     */
    private final boolean arrayBindCheck() {
        // Every set must share each bind's type; dates (12) and timestamps (180) mix by promoting
        // the dates. Example: set 0 a date and set 1 a timestamp promotes set 0, and later dates
        // are promoted in turn.
        int count = parameterSets == null ? 1 : parameterSets.size();
        int size = bindRows[0].size();
        for (int bindIndex = 0; bindIndex < size; bindIndex++) {
            int type = bindRows[0].items[bindIndex].dataType;
            for (int setIndex = 1; setIndex < count; setIndex++) {
                BindValue other = bindRows[setIndex].items[bindIndex];
                if (other == null || other.dataType != type) {
                    if (type == 180 && other.dataType == 12) {
                        promoteToTimestamp(other);
                    } else {
                        // Any other mismatch means the sets cannot go as one array.
                        if (type != 12 || other.dataType != 180) {
                            return false;
                        }
                        for (int earlierSet = 0; earlierSet < setIndex; earlierSet++) {
                            promoteToTimestamp(bindRows[earlierSet].items[bindIndex]);
                        }
                        type = 180;
                    }
                }
            }
        }
        return true;
    }

    public void setConnection(BaseImplConnection conn) {
        super.connection = conn;
        oracleConnection = (OracleImplConnection) conn;
        // Session, wire and reply holder are taken from the new connection and fresh requests
        // built for its mode.
        session = ((OracleImplConnection) conn).netStream;
        wire = ((OracleImplConnection) conn).ttc;
        serverReply = new ErrorResponse(oracleConnection);
        plainRequest = new ExecuteRequest(oracleConnection);
        if (oracleConnection.wireProtocolMode) {
            requestArray = new BindRequest[1];
            fastRequest = new BindRequest(oracleConnection);
            currentRequest = fastRequest;
        } else {
            requestArray = new ExecuteRequest[1];
            currentRequest = plainRequest;
        }
        // The old cursor id belongs to the previous connection, so it is dropped.
        cursorId = 0;
    }

    /** Description of one stored procedure argument. */
    private class ArgumentInfo {
        String argName;
        String dataType;
        /**
         * 109 for arguments with a TYPE_OWNER, otherwise the code from sqlTypeForName.
         */
        int sqlType;
        /**
         * A non-empty value makes mapBindValues keep the caller's binds.
         */
        String overload;
        /**
         * IN_OUT text such as "IN", "OUT" or "IN/OUT", searched for IN and OUT.
         */
        String inOut;
        String typeName;
        String typeOwner;
        /**
         * Filled by resolveTypeDescriptors for object arguments.
         */
        TypeInfo typeDesc;

        private ArgumentInfo() {
        }
    }
} // class OracleImplStatement
