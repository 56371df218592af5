package macromedia.jdbc.sqlserver.tds;

import java.sql.SQLException;

import macromedia.jdbc.sqlserver.TdsPacketReader;
import macromedia.jdbc.sqlserver.TdsPacketWriter;
import macromedia.jdbc.sqlserverbase.BaseData;
import macromedia.jdbc.sqlserverbase.ColumnInfo;
import macromedia.jdbc.sqlserverbase.ColumnInfoList;
import macromedia.jdbc.sqlserverbase.ConnectionBase;
import macromedia.jdbc.sqlserverbase.WarningList;
import macromedia.sqlserverutil.CodecException;

/**
 * The base of every TDS request: it starts the message in the connection's output (with the
 * ALL_HEADERS block TDS 7.2 and later want in front of batches, RPCs and transaction requests)
 * and reads the reply token by token.
 * <p>
 * The reply reader keeps the columns of the current result (COLMETADATA) and the values of the
 * current row (ROW, NBCROW); row counts of DONE tokens, the procedure's return status and the
 * values of output parameters (RETURNVALUE) are kept as they come. ENVCHANGE, INFO and ERROR
 * tokens go to the connection; the first error is thrown once the reply has been read to its end.
 */
public class TdsStatementRoot
{
    private static String footprint = "$Revision: #1 $";

    public TdsConnection connection;
    /** The connection's output; the request is written into it. */
    public TdsPacketWriter request;
    public TdsPacketWriter writer;
    protected TdsPacketReader reader;
    protected int packetType;

    /** Whether the request went out and its reply has not been read to the end. */
    public boolean responsePending;

    /** Columns of the current result, null before the first COLMETADATA. */
    TdsTypeInfo[] columns;
    /**
     * The columns of the current result as the statement layer reads them: TDS type, description
     * and (getColumnResult) the value of the current row.
     */
    public macromedia.jdbc.sqlserver.RpcResultHolder[] resultColumns;
    /** Values of the current row in the holders' raw form. */
    Object[] rowValues;
    /** Holders handed out by getCell for the current row, one per column. */
    protected Cell[] cells;
    /** Whether nextRow stops at the DONE that ends the rows of the current result (ensureRow). */
    protected boolean stopAtResultEnd;
    /** Whether a result (COLMETADATA) began and its DONE was not read yet. */
    private boolean rowsInResult;

    /** What the reply tells of the current result: rowCount, -1 while not known. */
    public static final class Header
    {
        public long rowCount = -1;
    }

    public Header header = new Header();
    /** Row count of the last DONE token that carried one, -1 when none did. */
    public long updateCount = -1;
    public int returnStatus;
    public boolean hasReturnStatus;
    /** Output parameter values (RETURNVALUE tokens) in the order they came. */
    protected java.util.ArrayList returnValues = new java.util.ArrayList();

    // RPC state: parameter rows, the cursor/fetch settings and the parameters of the request
    protected macromedia.sqlserverutil.ObjectList rows;
    protected int cursorType;
    protected boolean scrollable;
    protected int rowLimit;
    protected int fetchMode;
    protected int fetchCount;
    protected Object pendingRows;
    protected TdsParameter statusParam;
    protected macromedia.sqlserverutil.ObjectList paramList = new macromedia.sqlserverutil.ObjectList();
    /** Parameters sent as OUTPUT in this request, in order; RETURNVALUE tokens fill them. */
    private java.util.ArrayList outputParams = new java.util.ArrayList();
    /** Whether an RPC was already written into the current message (the next needs a separator). */
    protected boolean rpcWritten;

    private SQLException pendingError;
    protected WarningList warnings;

    /**
     * One column of the current row as the callers read it: value holds the column's value.
     */
    public static final class Cell
    {
        public BaseData value;
    }

    public TdsStatementRoot(TdsConnection connection, TdsPacketReader reader, TdsPacketWriter writer)
    {
        this(connection, reader, writer, 1);
    }

    public TdsStatementRoot(TdsConnection connection, TdsPacketReader reader, TdsPacketWriter writer, int packetType)
    {
        this.connection = connection;
        this.reader = reader;
        this.writer = writer;
        this.request = writer;
        this.packetType = packetType;
        this.warnings = connection.warnings;
        beginRequest();
    }

    /**
     * Starts the request message again.
     */
    public void reset()
    {
        beginRequest();
    }

    private void beginRequest()
    {
        sent = false;
        rpcWritten = false;
        if (outputParams != null)
            outputParams.clear();
        request.begin(packetType);
        if (packetType == 6 || connection.getTdsLevel() < 3)
            return;
        try
        {
            // ALL_HEADERS with the transaction descriptor header
            request.writeInt(22);
            request.writeInt(18);
            request.writeShort(2);
            request.writeLong(connection.transactionId);
            request.writeInt(1);
        }
        catch (CodecException e)
        {
            // the 22 header bytes fit in the first packet, so nothing is sent (or fails) here
        }
    }

    /**
     * Sends the request (once per message) and notes that its reply is to be read.
     */
    protected void send() throws SQLException
    {
        if (sent)
            return;
        // the reply of another request still unread is read off the connection first; that request
        // reads it on from memory
        TdsStatementRoot owner = connection.replyOwner;
        if (owner != null && owner != this && owner.responsePending)
            owner.detachReply();
        connection.replyOwner = this;
        try
        {
            connection.send(request);
        }
        catch (CodecException e)
        {
            throw connection.errorFactory.createException(e);
        }
        sent = true;
        responsePending = true;
        moreResults = true;
        cancelled = false;
        replyStarted = false;
        resultState = 0;
        rowsInResult = false;
        rowRead = false;
        returnValues.clear();
    }

    /** Whether the request message went out (reset starts a new one). */
    private boolean sent;
    private boolean replyStarted;

    /**
     * Reads the rest of this request's reply into memory, where nextRow goes on reading it.
     */
    private void detachReply() throws SQLException
    {
        try
        {
            if (!replyStarted)
            {
                reader.beginMessage();
                replyStarted = true;
            }
            reader = reader.detachMessage();
        }
        catch (CodecException e)
        {
            responsePending = false;
            throw connection.errorFactory.createException(e);
        }
    }

    /**
     * Reads reply tokens until a row is read (true) or the reply ends (false).
     */
    protected boolean nextRow() throws SQLException
    {
        // a reply read into memory (detachReply) is the one the connection's token readers read
        TdsPacketReader shared = (reader != connection.getPacketReader()) ? connection.usePacketReader(reader) : null;
        try
        {
            return readTokens();
        }
        finally
        {
            if (shared != null)
            {
                connection.usePacketReader(shared);
                if (!responsePending)
                    reader = shared;
            }
        }
    }

    private boolean readTokens() throws SQLException
    {
        try
        {
            if (!replyStarted)
            {
                reader.beginMessage();
                replyStarted = true;
            }
            while (!reader.atEnd())
            {
                int token = reader.readByte();
                switch (token)
                {
                    case 0x81: // COLMETADATA
                    {
                        TdsTypeInfo[] c = TdsTypeInfo.readColumns(reader, connection.getTdsLevel());
                        if (c != null)
                        {
                            columns = c;
                            cells = new Cell[c.length];
                            resultColumns = describeHolders();
                        }
                        rowsInResult = true;
                        rowRead = false;
                        if (stepping)
                        {
                            resultState = 2;
                            return false;
                        }
                        break;
                    }
                    case 0xD1: // ROW
                    case 0xD2: // NBCROW
                        readRow(token == 0xD2);
                        rowsInResult = true;
                        rowRead = true;
                        if (stepping)
                            break;          // rows of a result left unread are skipped
                        return true;
                    case 0xFD: // DONE
                    case 0xFE: // DONEPROC
                    case 0xFF: // DONEINPROC
                    {
                        // status 0x10: the token carries a row count
                        int status = connection.readDone();
                        if ((status & 0x10) != 0)
                            updateCount = connection.rowCount;
                        if ((status & 0x20) != 0 && connection.getActiveStatement() != null)
                        {
                            // the server acknowledged the attention the active statement sent
                            cancelled = true;
                            connection.setActiveStatement(null);
                        }
                        if (token == 0xFD && (status & 0x01) == 0)
                            moreResults = false;
                        if (stepping)
                        {
                            if (rowsInResult)
                            {
                                // the DONE that ends the rows of a result read before
                                rowsInResult = false;
                                if (token == 0xFD && (status & 0x01) == 0)
                                    responsePending = false;
                                break;
                            }
                            if ((status & 0x10) != 0 || (status & 0x02) != 0)
                            {
                                // an update count, or the end of a statement that failed
                                if (token == 0xFD && (status & 0x01) == 0)
                                    responsePending = false;
                                resultState = ((status & 0x10) != 0) ? 3 : 0;
                                if (resultState == 3 || pendingError != null)
                                    return false;
                            }
                            break;
                        }
                        if (stopAtResultEnd && rowsInResult)
                        {
                            // the rows of the current result end here; 0x01: more results follow
                            rowsInResult = false;
                            if ((status & 0x01) == 0 && token == 0xFD)
                                responsePending = false;
                            return false;
                        }
                        break;
                    }
                    case 0x79: // RETURNSTATUS
                        returnStatus = reader.readInt();
                        hasReturnStatus = true;
                        break;
                    case 0xAC: // RETURNVALUE
                        readReturnValue();
                        break;
                    case 0xE3: // ENVCHANGE
                        connection.readEnvChange();
                        break;
                    case 0xAA: // ERROR
                    case 0xAB: // INFO
                    {
                        // INFO messages go to this request's warnings
                        WarningList saved = connection.warnings;
                        if (warnings != null)
                            connection.warnings = warnings;
                        SQLException e;
                        try
                        {
                            e = connection.readMessage(token == 0xAA);
                        }
                        finally
                        {
                            connection.warnings = saved;
                        }
                        if (e != null)
                        {
                            if (pendingError == null)
                                pendingError = e;
                            else
                                pendingError.setNextException(e);
                        }
                        break;
                    }
                    case 0xA9: // ORDER
                    case 0xA4: // TABNAME
                    case 0xA5: // COLINFO
                        reader.skip(reader.readUnsignedShort());
                        break;
                    default:
                        throw new CodecException(1002);
                }
            }
        }
        catch (CodecException e)
        {
            responsePending = false;
            throw connection.errorFactory.createException(e);
        }
        responsePending = false;
        return false;
    }

    private void readRow(boolean nullBitmap) throws CodecException, SQLException
    {
        int n = columns.length;
        byte[] bitmap = nullBitmap ? reader.readBytes((n + 7) / 8) : null;
        rowValues = new Object[n];
        for (int i = 0; i < n; i++)
        {
            if (bitmap != null && (bitmap[i >> 3] & (1 << (i & 7))) != 0)
                continue;
            rowValues[i] = columns[i].readValue(reader, connection);
        }
        for (int i = 0; i < cells.length; i++)
            cells[i] = null;
        // each column's holder holds the row's value (the row readers read a column through another's)
        for (int i = 0; resultColumns != null && i < n && i < resultColumns.length; i++)
        {
            BaseData holder = BaseData.create(columns[i].getTypeCode(rowValues[i]), (macromedia.jdbc.sqlserverbase.BaseConnection) connection.owner);
            if (rowValues[i] == null)
                holder.setNull(columns[i].getTypeCode());
            else
                holder.setRawValues(new Object[] { rowValues[i] });
            resultColumns[i].cursor = holder;
            resultColumns[i].isNull = rowValues[i] == null;
        }
    }

    private void readReturnValue() throws CodecException, SQLException
    {
        reader.readUnsignedShort();                 // ordinal
        String name = reader.readBVarChar();
        reader.readByte();                          // status
        TdsTypeInfo info = new TdsTypeInfo();
        info.userType = (connection.getTdsLevel() >= 3) ? reader.readInt() : reader.readUnsignedShort();
        info.flags = reader.readUnsignedShort();
        info.readTypeInfo(reader);
        info.name = name;
        Object value = info.readValue(reader, connection);
        returnValues.add(new Object[] { info, value });
        int i = returnValues.size() - 1;
        if (i < outputParams.size())
        {
            TdsParameter p = (TdsParameter) outputParams.get(i);
            BaseData holder = BaseData.create(info.getTypeCode(value), null);
            if (value == null)
                holder.setNull(info.getTypeCode());
            else
                holder.setRawValues(new Object[] { value });
            p.valueHolder = holder;
        }
    }

    // ------------------------------------------------------------------ RPC requests

    /**
     * Starts an RPC of a system procedure by its number (10 sp_executesql, 11 sp_prepare,
     * 12 sp_execute, 13 sp_prepexec, 15 sp_unprepare ...) with the given option flags; a second
     * RPC in the same message is separated by the batch flag.
     */
    protected void setStatus(int procId, int options) throws SQLException
    {
        try
        {
            request.packetType = 3;
            if (rpcWritten)
                request.writeByte(connection.getTdsLevel() >= 3 ? 0xFF : 0x80);
            request.writeShort(0xFFFF);
            request.writeShort(procId);
            request.writeShort(options);
            rpcWritten = true;
        }
        catch (CodecException e)
        {
            throw connection.errorFactory.createException(e);
        }
    }

    /**
     * Writes a parameter into the current RPC.
     */
    protected void addParam(TdsParameter param) throws SQLException
    {
        try
        {
            if (param.isByRef())
                outputParams.add(param);
            param.write(request);
        }
        catch (CodecException e)
        {
            throw connection.errorFactory.createException(e);
        }
    }

    /**
     * Puts a parameter at a position (counted from 1) of the statement's parameter list.
     */
    protected void addParamAt(TdsParameter param, int index)
    {
        while (paramList.size() < index)
            paramList.add(null);
        paramList.set(index - 1, param);
    }

    /**
     * Writes the statement's parameters (the values of the current row) into the current RPC.
     */
    protected void resetParams() throws SQLException
    {
        for (int i = 0; i < paramList.size(); i++)
        {
            TdsParameter p = (TdsParameter) paramList.get(i);
            if (p != null)
                addParam(p);
        }
    }

    /**
     * Ends one execution of a batch of parameter rows; the first one leaves the message open for
     * the next row's RPC.
     */
    protected void writeParams(boolean first)
    {
        if (first)
            fetchCount = 0;
        fetchCount++;
    }

    /**
     * Sends the request for the statement the reply belongs to.
     */
    protected void closeCursor(macromedia.jdbc.sqlserver.SQLServerStatementImpl statement) throws SQLException
    {
        send();
    }

    public void drainResponse(WarningList handler) throws SQLException
    {
        processReplies(0, handler);
    }

    /**
     * Reads the rest of the reply and throws its first error.
     */
    protected void finish() throws SQLException
    {
        while (responsePending)
            nextRow();
        SQLException e = pendingError;
        pendingError = null;
        if (e != null)
            throw e;
    }

    /** Whether nextRow stops at the start of each result and at each update count (nextResult). */
    private boolean stepping;
    /** What nextResult last found: 2 a result with rows, 3 an update count, 1 the end of the reply. */
    private int resultState;
    /** Whether a row of the current result was read. */
    private boolean rowRead;
    /** Whether the reply may hold more results (the last DONE read said so, or none was read yet). */
    public boolean moreResults;
    /** Set when the reply ended with the server's acknowledgement of an attention. */
    public boolean cancelled;
    /** The parameter whose value the procedure's return status is (SQLServerStatementImpl.g), null when none. */
    protected macromedia.jdbc.sqlserverbase.ParameterValue returnParam;

    /**
     * Sends the request of a statement; its reply is then read with nextResult.
     */
    public void execute(macromedia.jdbc.sqlserver.SQLServerStatementImpl statement, WarningList handler) throws SQLException
    {
        if (handler != null)
            warnings = handler;
        closeCursor(statement);
    }

    /**
     * Reads the reply: modes 1 and 5 move on to its next result (getResultState tells what it
     * is), any other mode reads the reply to its end. The first error of the reply is thrown when
     * the reply, or the statement that failed, has been read.
     */
    public void processReplies(int mode, WarningList handler) throws SQLException
    {
        if (handler != null)
            warnings = handler;
        if (mode != 1 && mode != 5)
        {
            finish();
            resultState = 1;
            return;
        }
        stepping = true;
        resultState = 0;
        try
        {
            while (resultState == 0 && responsePending)
            {
                nextRow();
                if (resultState == 0 && pendingError != null)
                    break;
            }
        }
        finally
        {
            stepping = false;
        }
        if (resultState == 0)
            resultState = 1;
        SQLException e = pendingError;
        if (e != null && resultState != 2)
        {
            pendingError = null;
            if (!responsePending)
                resultState = 1;
            throw e;
        }
    }

    /** What the last nextResult step found: 2 a result with rows, 3 an update count, 1 the end. */
    public int getResultState()
    {
        return resultState;
    }

    /** The update count of the current result, -1 when it has none. */
    public int getUpdateCount()
    {
        return (resultState == 3) ? (int) updateCount : -1;
    }

    /**
     * With no result left, makes the count of the DONE that ended the last rows read (the rows of an
     * OUTPUT clause) the current result, an update count; returns the result state.
     */
    public int countAsResult()
    {
        if (resultState == 1 && updateCount >= 0)
            resultState = 3;
        return resultState;
    }

    /**
     * Moves on to the next update count of the reply (a batch): false with values[0] set to it,
     * true once the reply has no more.
     */
    public boolean nextUpdateCount(int[] values, WarningList handler) throws SQLException
    {
        do
        {
            processReplies(1, handler);
        }
        while (resultState == 2);
        if (resultState == 3)
        {
            values[0] = (int) updateCount;
            return false;
        }
        return true;
    }

    /**
     * Reads the rest of the reply and drops its errors: a statement closed before its results
     * were read.
     */
    public void discardReply(WarningList handler) throws SQLException
    {
        try
        {
            drainResponse(handler);
        }
        catch (SQLException e)
        {
            if (e.getSQLState() != null && e.getSQLState().startsWith("08"))
                throw e;
        }
    }

    /**
     * Reads the reply of a cancelled request up to the server's acknowledgement of the attention.
     */
    public void finishCancel() throws SQLException
    {
        try
        {
            discardReply(null);
            if (!cancelled && connection.getActiveStatement() != null)
            {
                // the reply had ended before the attention went: its acknowledgement comes alone
                responsePending = true;
                replyStarted = false;
                discardReply(null);
            }
        }
        finally
        {
            connection.setActiveStatement(null);
        }
    }

    /** Installs the parameter that receives the procedure's return status. */
    public void setReturnParam(macromedia.jdbc.sqlserverbase.ParameterValue param)
    {
        returnParam = param;
    }

    /**
     * The values the reply returned for the statement: the return status (when a parameter takes
     * it) and the output parameters in the order they stand; a reply without any gives the
     * columns of the current row (an identity value, generated keys).
     */
    public macromedia.jdbc.sqlserverbase.ParameterSet getOutputParameters() throws SQLException
    {
        macromedia.jdbc.sqlserverbase.ParameterSet set = new macromedia.jdbc.sqlserverbase.ParameterSet();
        if (returnParam != null)
        {
            BaseData status = BaseData.create(4, null);
            if (hasReturnStatus)
                status.setInt(returnStatus);
            else
                status.setNull(4);
            set.add(new macromedia.jdbc.sqlserverbase.ParameterSet.Entry(status, "@RETURN_VALUE"));
        }
        boolean any = false;
        for (int i = 0; i < paramList.size(); i++)
        {
            TdsParameter p = (TdsParameter) paramList.get(i);
            if (p != null && p.output)
            {
                set.add(new macromedia.jdbc.sqlserverbase.ParameterSet.Entry(p.valueHolder, p.name));
                any = true;
            }
        }
        if (!any && returnParam == null && rowValues != null)
        {
            for (int i = 1; i <= rowValues.length; i++)
                set.add(new macromedia.jdbc.sqlserverbase.ParameterSet.Entry(getCell(i).value, columns[i - 1].name));
        }
        return set;
    }

    /** The parameters of the request, in the order they stand (from 1). */
    public macromedia.sqlserverutil.ObjectList getParamList()
    {
        return paramList;
    }

    /** Column col of the current result's first row, read when no row of the result was read yet. */
    public Cell getFirstRowCell(int col) throws SQLException
    {
        if (!rowRead && !ensureRow(1, 0))
            throw connection.errorFactory.createError(6024);
        return getCell(col);
    }

    /**
     * The value of column col (counted from 1) of the current row, in a holder of the given type
     * code (an sql_variant's, asked for as the column's own code, in its base type's holder).
     */
    public Cell getCell(int col, int type) throws SQLException
    {
        if (rowValues == null || col < 1 || col > rowValues.length)
            throw connection.errorFactory.createError(6024);
        Cell cell = new Cell();
        TdsTypeInfo info = columns[col - 1];
        Object raw = rowValues[col - 1];
        BaseData holder = BaseData.create(info.getTypeCode(raw), (macromedia.jdbc.sqlserverbase.BaseConnection) connection.owner);
        if (raw == null)
            holder.setNull(info.getTypeCode());
        else
            holder.setRawValues(new Object[] { raw });
        if (type != info.getTypeCode())
        {
            BaseData converted = BaseData.create(type, null);
            converted.setObject(type, convert(holder, type));
            holder = converted;
        }
        cell.value = holder;
        cells[col - 1] = cell;
        return cell;
    }

    /**
     * The holder getCell(col, type) last gave for column col of the current row.
     */
    public Cell getCell(int col) throws SQLException
    {
        if (cells == null || col < 1 || col > cells.length || cells[col - 1] == null)
            return getCell(col, columns[col - 1].getTypeCode());
        return cells[col - 1];
    }

    private Object convert(BaseData holder, int type) throws SQLException
    {
        if (holder.isNull())
            return null;
        switch (type)
        {
            case 2: return holder.getBytes(-1, null, connection.errorFactory);
            case 3: return Short.valueOf(holder.getShort(connection.errorFactory));
            case 4: return Integer.valueOf(holder.getInt(connection.errorFactory));
            case 5: return Long.valueOf(holder.getLong(connection.errorFactory));
            case 6: return Float.valueOf(holder.getFloat(connection.errorFactory));
            case 7: return Double.valueOf(holder.getDouble(connection.errorFactory));
            case 8: return holder.getBigDecimal(connection.errorFactory);
            case 9: return Boolean.valueOf(holder.getBoolean(connection.errorFactory));
            default: return holder.getString(-1, connection.errorFactory);
        }
    }

    /**
     * Reads on to row rowNumber of the current result: true when it was read, false at the end of
     * the result's rows. A batch reply carries its rows in order, one after the other, so the
     * next row read is the one asked for; rowIndex (a row of a fetch buffer) is unused here.
     */
    public boolean ensureRow(int rowNumber, int rowIndex) throws SQLException
    {
        if (!responsePending)
            return false;
        stopAtResultEnd = true;
        try
        {
            return nextRow();
        }
        finally
        {
            stopAtResultEnd = false;
        }
    }

    /**
     * Asks the server for the rows from rowNumber on. A batch reply already holds all its rows,
     * so only a server cursor's fetch (TdsCursor) sends anything.
     */
    public void sendRowRequest(int rowNumber) throws SQLException
    {
    }

    /** Whether the rows are read into a fetch buffer (a server cursor), not one by one from the reply. */
    public boolean isBuffered()
    {
        return false;
    }

    /** The columns of the current result as RpcResultHolder (0-based, as resultColumns holds them). */
    private macromedia.jdbc.sqlserver.RpcResultHolder[] describeHolders()
    {
        ColumnInfoList list = describeColumns();
        macromedia.jdbc.sqlserver.RpcResultHolder[] holders = new macromedia.jdbc.sqlserver.RpcResultHolder[columns.length];
        for (int i = 0; i < columns.length; i++)
        {
            macromedia.jdbc.sqlserver.RpcResultHolder h =
                new macromedia.jdbc.sqlserver.RpcResultHolder((macromedia.jdbc.sqlserverbase.BaseConnection) connection.owner);
            ColumnInfo info = list.getColumn(i + 1);
            ColumnInfo d = h;
            d.name = info.name;
            d.label = info.label;
            d.tableName = info.tableName;
            d.typeCode = info.typeCode;
            d.sqlType = info.sqlType;
            d.precision = info.precision;
            d.scale = info.scale;
            d.length = info.length;
            d.nullable = info.nullable;
            d.isIdentity = info.isIdentity;
            h.sqlType = (byte) columns[i].tdsType;
            h.isLob = columns[i].isLob();
            h.precision = columns[i].precision;
            h.scale = columns[i].scale;
            d.typeName = columns[i].getTypeName();
            switch (columns[i].tdsType)
            {
                case 0x27: case 0x2F: case 0xA7: case 0xAF: case 0xE7: case 0xEF:
                case 0x25: case 0x2D: case 0xA5: case 0xAD:
                    // character and binary columns: their length in bytes (65535 for max)
                    h.precision = columns[i].maxLength;
                    // a max column is declared by its type name with (max), as ProcedureParamLoader names it
                    if (columns[i].isPlp())
                        d.typeName = d.typeName + "(max)";
                    break;
            }
            holders[i] = h;
        }
        return holders;
    }

    /**
     * Column col (from 1) of the current row read as type code type: its holder in
     * resultColumns, whose cursor then holds the value.
     */
    public macromedia.jdbc.sqlserver.RpcResultHolder getColumnResult(int col, int type, int rowIndex) throws SQLException
    {
        macromedia.jdbc.sqlserver.RpcResultHolder h = resultColumns[col - 1];
        h.cursor = getCell(col, type).value;
        h.isNull = h.cursor.isNull();
        return h;
    }

    /**
     * The store a parameter's value of bufferLen bytes is received into: the holder's earlier
     * store when it has one, else a new one.
     */
    public macromedia.sqlserverutil.IndexStore createResultHolder(int bufferLen, TdsPacketReader opts, int paramIndex,
        ColumnInfo colDesc, boolean isOutParam, long[] handle, boolean isEncrypted,
        macromedia.sqlserverutil.IndexStore existing, macromedia.jdbc.sqlserverbase.ErrorFactory errors)
    {
        return (existing != null) ? existing : new macromedia.sqlserverutil.IndexStore(bufferLen);
    }

    /**
     * The columns of the current result (COLMETADATA) as the driver's column descriptions; null
     * when the current result has none.
     */
    public ColumnInfoList describeColumns()
    {
        if (columns == null)
            return null;
        ColumnInfoList list = new ColumnInfoList();
        for (int i = 0; i < columns.length; i++)
        {
            TdsTypeInfo c = columns[i];
            ColumnInfo info = new ColumnInfo();
            info.name = c.name;
            info.label = c.name;
            if (c.tableName != null)
                info.tableName = c.tableName;
            info.typeCode = c.getTypeCode();
            info.sqlType = c.getSqlType();
            info.typeName = c.getTypeName();
            info.precision = c.precision;
            switch (c.tdsType)
            {
                case 0xE7: case 0xEF:
                    // the length of character and binary columns, in characters (max: 2^30 - 1 or 2^31 - 1)
                    info.precision = c.isPlp() ? 1073741823 : c.maxLength / 2;
                    break;
                case 0x27: case 0x2F: case 0xA7: case 0xAF: case 0x25: case 0x2D: case 0xA5: case 0xAD:
                    info.precision = c.isPlp() ? Integer.MAX_VALUE : c.maxLength;
                    break;
            }
            info.scale = c.scale;
            info.length = c.maxLength;
            info.nullable = c.isNullable();
            info.isIdentity = c.isIdentity();
            list.add(info);
        }
        return list;
    }
}
