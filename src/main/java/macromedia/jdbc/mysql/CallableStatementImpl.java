/*
 * Runs one parsed SQL statement or stored-procedure call over a MySQL connection in one of two
 * ways. It is either prepared on the server (COM_STMT_PREPARE in flushPending, then binary
 * COM_STMT_EXECUTE with long values streamed first) or sent as COM_QUERY text with parameter
 * values inlined as escaped literals. execute sends the command, executeUpdate reads each result
 * header and moves the state between result set, update count and done, and row cursors read the
 * rows through the leased packet. Output parameters of calls travel through session variables that
 * are SET before the call and SELECTed with it or afterwards. While results remain unread, the
 * statement owns the connection, and handleResult, detachReply, endStatement and closePending
 * drain or copy its reply.
 */
package macromedia.jdbc.mysql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

import macromedia.jdbc.mysql.sio.ExecutionOwner;
import macromedia.jdbc.mysql.sio.PacketBuffer;
import macromedia.jdbc.mysql.sio.StreamBuffer;
import macromedia.jdbc.mysqlbase.AbstractConnection;
import macromedia.jdbc.mysqlbase.AbstractStatement;
import macromedia.jdbc.mysqlbase.BaseRowCursor;
import macromedia.jdbc.mysqlbase.TypeMapper;
import macromedia.jdbc.mysqlbase.ColumnDescription;
import macromedia.jdbc.mysqlbase.ColumnValue;
import macromedia.jdbc.mysqlbase.ErrorFactory;
import macromedia.jdbc.mysqlbase.ParamDescriptor;
import macromedia.jdbc.mysqlbase.ParamRow;
import macromedia.jdbc.mysqlbase.ParsedStatement;
import macromedia.jdbc.mysqlbase.ResultColumns;
import macromedia.jdbc.mysqlbase.BaseStatement;
import macromedia.jdbc.mysqlbase.StaticResultCursor;
import macromedia.jdbc.mysqlbase.DateTimeValue;
import macromedia.jdbc.mysqlbase.BaseData;
import macromedia.jdbc.mysqlbase.WarningCollector;
import macromedia.mysqlutil.CharsetCodec;

/**
 * As an ExecutionOwner the statement can hold the connection while its reply is still on the wire.
 * The fields below carry the reply's progress between executeUpdate, the row cursors and the
 * handleResult callback.
 */
public final class CallableStatementImpl extends AbstractStatement implements ExecutionOwner {
    private static String footprint = "$Revision: #3 $";
    /**
     * Same object as super.connection, kept as the MySQL-specific type; attach and setConnection
     * set both references together so they stay in step.
     */
    MySQLImplConnection connection;
    /**
     * Progress through the current reply: executeUpdate sets 1 when no further result is ready, 2
     * when a result set's column definitions were read and its rows follow, and 3 for an update
     * count; getResultRows, setResultRows and closePending set 0.
     */
    private int state;
    /**
     * Update count and first generated key from the last OK reply; getPendingRows derives one key
     * per affected row from them.
     */
    private int affectedRows;
    private long generatedKeyStart;
    /**
     * Row cursor currently reading this statement's rows; handleResult and endStatement check
     * whether it is closed or still beforeFirst to choose between discarding and keeping the rest
     * of the reply.
     */
    private RowCursor resultHandler;
    public ResultColumns resultColumns;
    /**
     * Built lazily by getNextResult and reused for every later call.
     */
    private ResultColumns generatedKeys;
    /**
     * Column definitions of the current result, rebuilt by readFields; setFieldType rewrites
     * entries in place, indexed from 0 while its field argument counts from 1.
     */
    MySqlColumnMetadata[] fields;
    /**
     * Parameter row of the current execution, taken from messages row 0 in execute and read again
     * by bindOutParams.
     */
    private ParamRow params = null;
    /**
     * 0 when no output values are fetched, 1 when the SELECT of the output variables rides in the
     * same COM_QUERY after the CALL, 2 when it runs afterwards through preparedHelper.
     */
    private int outParamMode = 0;
    /**
     * True when the next result set's column definitions must be parsed into fields. It is set
     * whenever the server announces another result and cleared once readFields has run; when
     * false, executeUpdate skips the definitions with flushRows(true).
     */
    private boolean rowsPending;
    /**
     * Set by releaseResources in mode 2 when the results are not yet at state 1, so executeUpdate
     * performs the output fetch once they are.
     */
    boolean pendingFetch;
    /**
     * Second statement on the same connection that runs the SET statements for output variables;
     * it is kept between executions and closed in executeNext.
     */
    private Statement helperStatement;
    /**
     * Prepared once from outParamSql and rerun for every mode 2 fetch.
     */
    private PreparedStatement preparedHelper;
    /**
     * SELECT list of the output variable names, built on the first execute only.
     */
    private StringBuffer outParamSql;
    /**
     * Once true, execute no longer extends outParamSql or replaces placeholders, because both were
     * done on the first execution.
     */
    private boolean outParamsBound;
    /**
     * Server parameter definitions read right after COM_STMT_PREPARE; while null,
     * describeParameters may load them from procedure metadata instead.
     */
    private MySqlColumnMetadata[] paramFields;
    private int paramCount;
    /**
     * One bit per parameter, (paramCount + 7) / 8 bytes, cleared and refilled on every binary
     * execute.
     */
    private byte[] nullBitmap;
    private int nullBitmapLength;
    /**
     * Two bytes per parameter, a type code from MySqlTypeMapper and a zero byte, sent only when
     * params.typesChanged is set; paramTypeIndex is the write position.
     */
    private byte[] paramTypes;
    private int paramTypeIndex;
    /**
     * Buffer leased from the connection with acquirePacket. Paths that finish a reply give it back
     * with releasePacket and set it to null, while detachReply replaces it with a private copy.
     */
    PacketBuffer packet;
    /**
     * Codec of the first column charset seen by readFields, keyed by cachedCharsetIndex; attach
     * and executeNext clear it.
     */
    private CharsetCodec charset;
    private int cachedCharsetIndex;
    /**
     * Server id from COM_STMT_PREPARE; -1 means the statement was not prepared, so execute sends
     * COM_QUERY text instead.
     */
    long statementId = -1L;
    /**
     * -1 until the first long-data parameter, then fixed for this statement by writeLobParam.
     */
    private int lobChunkSize = -1;
    /**
     * True after a command is sent or when the server flags further results; executeUpdate clears
     * it before reading a result header.
     */
    boolean hasMoreRows;
    /**
     * Metadata query set by processResult. execute sends it once in place of the statement,
     * rewritten by withoutWhereClause, and clears it in its finally block.
     */
    String pendingSql;
    boolean binaryResultsAsString = false;
    /**
     * Set when an output variable's input has one of the binary precisions; it makes the SET
     * statements run under codec 8.
     */
    boolean hasBinaryParam = false;
    public String procedureName;
    /**
     * Set by flushBatch; executeUpdate and drainPackets read it to throw away the reply of the
     * killed query.
     */
    boolean cancelled = false;

    public CallableStatementImpl(int conn, int options, ErrorFactory message) {
        // rowsPending starts true so the first result set's column definitions get parsed.
        this.rowsPending = true;
    }

    /**
     * Returns false while the reply is not finished and another call is needed. When context is
     * this statement, any further results are drained and the packet returned. Otherwise the
     * branch follows this statement's progress: with a closed or missing cursor the rows may be
     * thrown away, a cursor still beforeFirst keeps its rows through detachReply, and further
     * results still on the wire are drained according to lastStatus.
     */
    public boolean handleResult(ExecutionOwner context, int lastStatus) throws Exception {
        boolean complete = true;
        if (context == this) {
            if (this.hasMoreRows) {
                drainPackets(false, true);
            }
            this.connection.releasePacket(this.packet, this);
            this.packet = null;
        } else if ((this.state == 2 && this.resultHandler == null) || (this.resultHandler != null && this.resultHandler.closed)) {
            // Statuses 1 and 2 drain inside a packet batch, including the open result's rows;
            // status 2 also reports the work as incomplete while the packet still flags
            // moreResults, so the caller comes back for the rest.
            if (lastStatus == 1) {
                drainPacketsBuffered(true, !this.connection.preProtocol41);
            } else if (lastStatus == 2) {
                drainPacketsBuffered(true, !this.connection.preProtocol41);
                if (this.packet.moreResults) {
                    complete = false;
                }
            } else if (lastStatus == 3) {
                // Status 3 drains without batching and gives the packet back; any other status
                // leaves everything for a later call.
                drainPackets(true, !this.connection.preProtocol41);
                this.connection.releasePacket(this.packet, this);
                this.packet = null;
            } else {
                complete = false;
            }
        } else if (this.resultHandler != null && this.resultHandler.beforeFirst) {
            // A cursor that has not read past its start keeps its data: the reply is copied into a
            // private buffer instead of being thrown away.
            detachReply();
        } else if (this.hasMoreRows) {
            // Here first is false, so the rows of the current result are not flushed; only the
            // results that follow it are drained.
            if (lastStatus == 1) {
                drainPacketsBuffered(false, true);
            } else if (lastStatus == 2) {
                drainPacketsBuffered(false, true);
                if (this.packet.moreResults) {
                    complete = false;
                }
            } else if (lastStatus == 3 || lastStatus == 0) {
                drainPackets(false, true);
                // nothing of the reply is left to read
                this.hasMoreRows = false;
                this.connection.releasePacket(this.packet, this);
                this.packet = null;
            }
        } else {
            // Nothing is left on the wire, so only the packet goes back.
            this.connection.releasePacket(this.packet, this);
            this.packet = null;
        }
        return complete;
    }

    public void attach(AbstractConnection conn, WarningCollector message) {
        super.attach(conn, message);
        // The charset cache is cleared because the new connection may map charset indexes to other
        // codecs.
        this.charset = null;
        this.connection = (MySQLImplConnection) conn;
    }

    /**
     * Cancels the running command. The cancel flag makes executeUpdate drain the reply and return
     * 0, and a KILL QUERY with this connection's server thread id is sent through a separate
     * statement on rawConnection.
     */
    public void flushBatch() throws SQLException {
        this.cancelled = true;
        // The statement holds the connection from here until executeUpdate has read the reply
        // header and releases it.
        this.connection.setOwner(this);
        this.connection.flushOutgoing();
        Statement killStatement = this.connection.rawConnection.createStatement();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("KILL QUERY ");
        stringBuffer.append(this.connection.threadId);
        killStatement.execute(stringBuffer.toString());
        killStatement.close();
    }

    public void executeNext() throws SQLException {
        // Finishes any reply another statement still holds, then closes the SET helper and clears
        // the charset cache before the statement is reused.
        closePending();
        if (this.helperStatement != null) {
            this.helperStatement.close();
            this.helperStatement = null;
        }
        this.charset = null;
    }

    public int getNameType(String name) {
        return 2;
    }

    /**
     * resultType values listed here count as finished: execute then sends nothing and
     * executeUpdate returns 2 without reading the wire.
     */
    final boolean isFinished() {
        switch (this.resultType) {
            case 2:
            case 6:
            case 10:
            case 11:
            case 12:
            case 24:
                return true;
            default:
                return false;
        }
    }

    /**
     * Server-side prepare happens only when preProtocol41 is off and serverPrepareEnabled is on.
     * CALL statements are never prepared. They take the connection's outParamMode, but only
     * if they have parameters.
     */
    public void flushPending() throws SQLException {
        if (!this.connection.preProtocol41 && this.connection.serverPrepareEnabled) {
            // A procedure call keeps statementId at -1, so its values always go as text and its
            // output values travel through user variables.
            if (this.cursor.getType() == 3 || this.cursor.getSql().toLowerCase().equals("call")) {
                if (this.cursor.getParamCount() > 0) {
                    this.outParamMode = this.connection.outParamMode;
                }
                this.paramCount = this.cursor.getParamCount();
                return;
            }
            try {
                // COM_STMT_PREPARE
                this.packet = this.connection.acquirePacket(this);
                // The reply starts with the statement id, the result column count and the
                // parameter count, in that order.
                this.packet.startPacket(0);
                this.packet.writeByte((byte) 22);
                this.cursor.writeTo(this.packet, this.connection.charsetCodec);
                this.packet.endPacket();
                this.packet.keepOpen = true;
                this.packet.skipHeader();
                this.statementId = this.packet.readLong();
                int totalFields = this.packet.readInt();
                this.paramCount = this.packet.readInt();
                this.packet.releaseRead();
                // Parameter definitions precede column definitions in the reply, so they are read
                // first. For 10 parameters nullBitmapLength is (10 + 7) / 8 = 2 bytes and
                // paramTypes holds 20 bytes.
                if (this.paramCount > 0) {
                    this.paramFields = readFields(this.paramCount);
                    this.nullBitmapLength = (this.paramCount + 7) / 8;
                    this.nullBitmap = new byte[this.nullBitmapLength];
                    this.paramTypes = new byte[this.paramCount << 1];
                }
                // Column definitions known at prepare time fill resultColumns, so metadata is
                // available before any execute.
                if (totalFields > 0) {
                    this.fields = readFields(totalFields);
                    this.resultColumns = new ResultColumns();
                    for (int i = 0; i < totalFields; i++) {
                        this.resultColumns.add(this.fields[i]);
                    }
                }
            } catch (Exception ex) {
                // A failure before the id was read falls back to the text protocol with the
                // parser's placeholder count; once the server has assigned an id, the error is
                // raised.
                if (this.statementId != -1L) {
                    throw this.connection.translateError(ex);
                }
                this.paramCount = this.cursor.getParamCount();
            } finally {
                // The packet is given back on both the success and the fallback path, so a failed
                // prepare does not keep the connection's buffer.
                try {
                    this.packet.releaseRead();
                    this.connection.releasePacket(this.packet, this);
                    this.packet = null;
                } catch (Exception ex2) {
                    throw this.connection.translateError(ex2);
                }
            }
        } else {
            // Text-protocol path: statementId stays -1, so execute inlines every value as an SQL
            // literal.
            this.paramCount = this.cursor.getParamCount();
        }
    }

    public void describeParameters(ParamRow row) throws SQLException {
        // For a procedure call without server parameter definitions, the descriptions come from
        // database metadata through loadProcedureParams.
        if (this.paramFields == null && (this.cursor.getType() == 3 || this.cursor.getSql().toLowerCase().equals("call"))) {
            loadProcedureParams(row);
        }
        if (this.paramFields != null) {
        }
    }

    protected void setCursor(ParsedStatement statement) throws SQLException {
        // Any reply still held on the connection is finished first. The per-statement read flags
        // are then reset for the new parsed statement, and results of a statement whose keyword is
        // show are read as strings.
        closePending();
        this.cursor = statement;
        this.rowsPending = true;
        this.cancelled = false;
        if (statement.getSql().toLowerCase().equals("show")) {
            this.binaryResultsAsString = true;
        }
    }

    public void execute() throws SQLException {
        // For a non-zero resultType, a finished result means nothing is sent. With resultType 0,
        // results still waiting from the previous execution are consumed until executeUpdate
        // reports state 1.
        if (this.resultType != 0) {
            if (isFinished()) {
                return;
            }
        } else {
            while (executeUpdate() != 1) {
            }
        }
        try {
            // Output parameters of a call go through session variables. Each registered output k
            // gets a name from the connection counter, which replaces placeholder k, and a value
            // also bound as input is first stored with SET. With only parameter 1 as output and a
            // string input abc, placeholder 1 becomes @_J.D.B.C_OUTPARAM0, the list is SELECT
            // @_J.D.B.C_OUTPARAM0, and the helper runs SET @_J.D.B.C_OUTPARAM0 = 'abc'.
            if (this.paramCount > 0 && this.messages != null) {
                this.params = (ParamRow) this.messages.getRow(0);
                if (this.cursor.getType() == 3 || this.cursor.getSql().toLowerCase().equals("call")) {
                    StringBuffer paramSql = null;
                    for (int k = 0; k < this.paramCount; k++) {
                        if (this.params.outputs[k] != null) {
                            // The counter advances for every output and is reset to 0 after the
                            // loop, so later executions derive the same names the first one
                            // substituted.
                            String paramName = "@_J.D.B.C_OUTPARAM" + this.connection.outParamCounter++;
                            // The SELECT list and the placeholder substitution happen only on the
                            // first execute; later executions rebuild only the SET statements.
                            if (!this.outParamsBound) {
                                if (this.outParamSql == null) {
                                    this.outParamSql = new StringBuffer("SELECT ");
                                } else {
                                    this.outParamSql.append(", ");
                                }
                                this.outParamSql.append(paramName);
                                this.cursor.setParamValue(k, paramName);
                            }
                            ColumnValue input = this.params.inputs[k];
                            if (input != null) {
                                if (paramSql == null) {
                                    paramSql = new StringBuffer();
                                } else {
                                    paramSql.append(" ; ");
                                }
                                // A binary input makes the SET statements below run under codec 8;
                                // the finally block puts the connection's own codec back even if
                                // the helper fails.
                                if (input.precision == -2 || input.precision == -3 || input.precision == -4 || input.precision == 2004) {
                                    this.hasBinaryParam = true;
                                }
                                StringBuffer stringBuffer = new StringBuffer();
                                stringBuffer.append("SET ");
                                stringBuffer.append(paramName);
                                stringBuffer.append(" = ");
                                stringBuffer.append(paramToSql(input));
                                paramSql.append(stringBuffer.toString());
                            }
                        }
                    }
                    this.outParamsBound = true;
                    this.connection.outParamCounter = 0;
                    // Without any output parameter there is nothing to fetch, so outParamMode
                    // falls back to 0.
                    if (this.outParamSql == null) {
                        this.outParamMode = 0;
                    } else if (paramSql != null) {
                        CharsetCodec oldCharsetCodec = this.connection.charsetCodec;
                        if (this.hasBinaryParam) {
                            this.connection.charsetCodec = this.connection.getCharsetCodec(8);
                        }
                        try {
                            if (this.helperStatement == null) {
                                this.helperStatement = ((AbstractConnection) this.connection).connection.createStatement();
                            }
                            this.helperStatement.execute(paramSql.toString());
                        } finally {
                            if (this.hasBinaryParam) {
                                this.connection.charsetCodec = oldCharsetCodec;
                            }
                        }
                    }
                }
            }
            // The leased packet stays with the statement after the command is sent, so
            // executeUpdate can read the reply from it.
            this.packet = this.connection.acquirePacket(this);
            if (this.statementId == -1L) {
                // Text protocol: inputs that are not outputs are inlined as literals by
                // paramToSql, while output placeholders already carry their variable names.
                if (this.params != null) {
                    for (int i = 0; i < this.paramCount; i++) {
                        ColumnValue input = this.params.inputs[i];
                        if (input != null && this.params.outputs[i] == null) {
                            this.cursor.setParamValue(i, paramToSql(input));
                        }
                    }
                }
                // COM_QUERY
                this.packet.startPacket(0);
                this.packet.writeByte((byte) 3);
                if (this.pendingSql == null) {
                    this.cursor.writeTo(this.packet, this.connection.charsetCodec);
                    // In mode 1 the SELECT of the output variables is appended as a second
                    // statement in the same command, so its result set arrives after the call's
                    // own results.
                    if (this.outParamMode == 1 && this.outParamSql != null) {
                        StringBuffer stringBuffer2 = new StringBuffer();
                        stringBuffer2.append(" ; ");
                        stringBuffer2.append(this.outParamSql.toString());
                        this.packet.writeString(stringBuffer2.toString(), this.connection.charsetCodec, false, false);
                    }
                } else {
                    // The metadata query from processResult goes out instead of the statement,
                    // rewritten so it returns column definitions but no rows.
                    this.pendingSql = withoutWhereClause(this.pendingSql);
                    this.packet.writeString(this.pendingSql, this.connection.charsetCodec, false, false);
                }
            } else {
                // Binary protocol: the null bitmap is cleared and refilled on every execute, and
                // each long value is streamed with COM_STMT_SEND_LONG_DATA before COM_STMT_EXECUTE
                // is built.
                this.paramTypeIndex = 0;
                for (int i = 0; i < this.nullBitmapLength; i++) {
                    this.nullBitmap[i] = 0;
                }
                for (int i = 0; i < this.paramCount; i++) {
                    ColumnValue input = this.params.inputs[i];
                    if (input != null) {
                        // Inputs take the connection's codec so the string and reader conversions
                        // in writeParam and writeLobParam use it.
                        input.converter = this.connection.charsetCodec;
                        if (input.isNull()) {
                            // Bit i % 8 of byte i / 8. For example, parameter 10 sets mask 0x04
                            // in byte 1.
                            this.nullBitmap[i / 8] |= 1 << (i & 7);
                        } else if ((input.precision != 12 && input.precision != -9) || input.getString(-1, super.connection.exceptionFactory).length() <= 255) {
                            if (input.precision == 2005 || input.precision == 2011 || input.precision == -4 || input.precision == 2004 || input.precision == -1 || input.precision == -16) {
                                writeLobParam(input, i);
                            }
                        } else {
                            // long strings are sent as long data
                            input.precision = -1;
                            this.params.typesChanged = true;
                            writeLobParam(input, i);
                        }
                        // Each input with a value takes two bytes of paramTypes, the mapped type
                        // code and a zero byte; without typesChanged the bytes from an earlier
                        // execute are left as they are.
                        if (this.params.typesChanged) {
                            this.paramTypes[this.paramTypeIndex++] = (byte) MySqlTypeMapper.toMySqlType(this.connection, input.precision);
                            this.paramTypes[this.paramTypeIndex++] = 0;
                        } else {
                            this.paramTypeIndex += 2;
                        }
                    }
                }
                // COM_STMT_EXECUTE
                this.packet.startPacket(0);
                // After the command byte come the statement id, a zero flags byte, iteration count
                // 1, the null bitmap and then the new-params-bound byte.
                this.packet.writeByte((byte) 23);
                this.packet.writeLong(this.statementId);
                this.packet.writeByte((byte) 0);
                this.packet.writeLong(1L);
                this.packet.writeBytes(this.nullBitmap, 0, this.nullBitmapLength, false);
                // Types are sent with flag 1 only when they changed; with flag 0 the server keeps
                // the types bound before. Clearing typesChanged makes later executes with the same
                // types send 0.
                if (this.params != null && this.params.typesChanged) {
                    this.packet.writeByte((byte) 1);
                    this.packet.writeBytes(this.paramTypes, 0, this.paramTypeIndex, false);
                    this.params.typesChanged = false;
                } else {
                    this.packet.writeByte((byte) 0);
                }
                // Inline values follow in parameter order. The precision list excludes exactly
                // those already streamed as long data, and null values appear only in the bitmap.
                for (int i = 0; i < this.paramCount; i++) {
                    ColumnValue input = this.params.inputs[i];
                    if (input != null && input.precision != 2005 && input.precision != 2011 && input.precision != -4 && input.precision != 2004
                            && input.precision != -1 && input.precision != -16 && !input.isNull()) {
                        writeParam(input);
                    }
                }
            }
            this.packet.endPacket();
            // Tells executeUpdate that a reply header is waiting to be read.
            this.hasMoreRows = true;
        } catch (Exception ex) {
            throw this.connection.translateError(ex);
        } finally {
            // pendingSql serves one command only, even when sending fails.
            this.pendingSql = null;
        }
    }

    /**
     * Reads the header of the next result and returns the new state: 0 when a cancelled reply was
     * drained, 1 when no result is left, 2 for a result set whose column definitions are now in
     * fields and resultColumns, and 3 for an update count.
     */
    public int executeUpdate() throws SQLException {
        try {
            // Finished result types report 2 without touching the wire.
            if (this.resultType != 0 && isFinished()) {
                return 2;
            }
            // Unread rows of the open result set are flushed before the next header; under
            // protocol 4.1 the packet then says whether another result follows.
            if (this.state == 2) {
                this.packet.flushRows(false);
                if (this.connection.preProtocol41) {
                    this.hasMoreRows = false;
                } else {
                    this.hasMoreRows = this.packet.hasMoreRows();
                    if (this.hasMoreRows) {
                        this.rowsPending = true;
                    }
                }
            }
            // A reply still waiting after rows were read means the next column definitions must be
            // parsed again.
            if (this.state == 0 && this.hasMoreRows) {
                this.rowsPending = true;
            }
            this.state = 1;
            if (this.hasMoreRows) {
                this.hasMoreRows = false;
                this.packet.keepOpen = true;
                int totalFields;
                try {
                    // The length-encoded column count is 0 for an OK packet carrying an update
                    // count. Ownership is released in every case once the header is read.
                    totalFields = (int) this.packet.readLengthEncoded();
                    // After flushBatch the rest of the reply belongs to the killed query and is
                    // thrown away; 0 tells the caller that no result was read.
                    if (this.cancelled) {
                        drainPackets(false, true);
                        return 0;
                    }
                } catch (SQLException exception) {
                    throw exception;
                } finally {
                    this.cancelled = false;
                    this.connection.setOwner(null);
                }
                if (totalFields > 0) {
                    this.state = 2;
                    // Rows follow on the wire: the statement owns the connection until they are read.
                    this.connection.setOwner(this);
                    if (this.rowsPending) {
                        this.packet.releaseRead();
                        this.fields = readFields(totalFields);
                        this.resultColumns = new ResultColumns();
                        for (int i = 0; i < totalFields; i++) {
                            this.resultColumns.add(this.fields[i]);
                        }
                        this.rowsPending = false;
                    } else {
                        this.packet.flushRows(true);
                    }
                } else {
                    this.state = 3;
                    // OK packet: update count and first generated key, both length-encoded.
                    this.affectedRows = (int) this.packet.readLengthEncoded();
                    this.generatedKeyStart = this.packet.readLengthEncoded();
                    if (!this.connection.preProtocol41) {
                        this.hasMoreRows = this.packet.hasMoreRows();
                        if (this.hasMoreRows) {
                            this.rowsPending = true;
                        }
                        // Warnings are read with SHOW WARNINGS on a separate statement that is
                        // forward-only (1003) and read-only (1007). Levels NOTE and WARNING become
                        // SQL warnings carrying the server code; any other level is raised as an
                        // error with state 01004.
                        if (this.packet.warningCount != 0) {
                            Statement showWarnings = null;
                            try {
                                showWarnings = ((AbstractConnection) this.connection).connection.createStatement(1003, 1007);
                                if (showWarnings != null) {
                                    ((BaseStatement) showWarnings).showWarnings = true;
                                }
                                ResultSet rs = showWarnings.executeQuery("SHOW WARNINGS");
                                while (rs.next()) {
                                    // Level and Message are read as bytes and turned into strings
                                    // with the platform default charset.
                                    String level = new String(rs.getBytes("Level")).toUpperCase();
                                    int code = rs.getInt("Code");
                                    String message = new String(rs.getBytes("Message"));
                                    if (!level.startsWith("NOTE") && !level.startsWith("WARNING")) {
                                        throw this.connection.createError(message, code, "01004");
                                    }
                                    String[] sqlargs = {message};
                                    this.protocol.addWarningWithVendorCode(6001, sqlargs, "HY000", code);
                                }
                            } finally {
                                if (showWarnings != null) {
                                    showWarnings.close();
                                }
                            }
                        }
                        // More results follow on the wire: the statement owns the connection again,
                        // so the next statement makes it finish them first.
                        if (this.hasMoreRows) {
                            this.connection.setOwner(this);
                        }
                    }
                }
            }
            // In mode 1, a result set whose first column is an output variable is the appended
            // SELECT: its values are copied into the outputs and the state drops to 1, so the
            // caller sees no further result.
            if (this.state == 2) {
                if (this.outParamMode == 1 && ((ColumnDescription) this.fields[0]).columnName.startsWith("@_J.D.B.C_OUTPARAM")) {
                    bindOutParams();
                    this.state = 1;
                }
            } else if (this.state == 1) {
                if (this.outParamMode == 2 && this.pendingFetch) {
                    this.pendingFetch = false;
                    bindOutParams();
                }
            }
            return this.state;
        } catch (Exception ex) {
            throw this.connection.translateError(ex);
        }
    }

    /**
     * Column j of the SELECT belongs to the j-th non-null output, because both lists are built in
     * parameter order. In mode 1 setFieldType first rewrites each column's metadata so the value
     * decodes as the registered type. Date, time and timestamp values (91, 92, 93) keep their own
     * holder type with their text; a DECIMAL or NUMERIC registered with a scale gets that scale;
     * all others are passed on as strings.
     */
    private final void bindOutParams() throws SQLException {
        if (this.outParamMode == 1) {
            // A cursor the connection has cached is reused and registered as result 0; otherwise a
            // new one is opened on this statement. Only its first row is read.
            RowCursor resultSet = (RowCursor) this.connection.getCachedCursor(0);
            if (resultSet == null) {
                resultSet = (RowCursor) getResultRowsAt(0);
            } else {
                setResultRowsAt(0, resultSet);
            }
            resultSet.next(1);
            int field = 1;
            int limit = this.cursor.getParamCount();
            for (int j = 0; j < limit; j++) {
                ColumnValue output = this.params.outputs[j];
                if (output != null) {
                    int paramJdbcType = TypeMapper.fromSqlType(output.precision);
                    setFieldType(field, output.precision, output.scale);
                    BaseData paramData = resultSet.getValue(field++, paramJdbcType);
                    if (paramData.isNull()) {
                        output.setNullOfType(paramJdbcType);
                    } else if (paramJdbcType == 8 && output.scale >= 0) {
                        output.setObjectOfType(10, paramData.getBigDecimal(((AbstractConnection) this.connection).exceptionFactory).setScale(output.scale, java.math.RoundingMode.HALF_UP).toPlainString());
                    } else if (output.precision != 91 && output.precision != 92 && output.precision != 93) {
                        output.setObjectOfType(10, paramData.getString(-1, ((AbstractConnection) this.connection).exceptionFactory));
                    } else {
                        output.setObjectOfType(paramData.getType(), paramData.getString(-1, ((AbstractConnection) this.connection).exceptionFactory));
                    }
                }
            }
            resultSet.close();
        } else if (this.outParamMode == 2) {
            // The query is prepared on first use and rerun on each fetch. Column numbering
            // advances only on outputs, as in mode 1, and values keep the type getObject returned.
            if (this.preparedHelper == null) {
                this.preparedHelper = ((AbstractConnection) this.connection).connection.prepareStatement(this.outParamSql.toString());
            }
            ResultSet rs = this.preparedHelper.executeQuery();
            rs.next();
            ParamRow row = (ParamRow) this.messages.getRow(0);
            int column = 1;
            int limit = this.cursor.getParamCount();
            for (int j = 0; j < limit; j++) {
                ColumnValue output = row.outputs[j];
                if (output != null) {
                    Object value = rs.getObject(column++);
                    if (value == null) {
                        output.setNullOfType(TypeMapper.fromSqlType(output.precision));
                    } else {
                        output.setObject(value);
                    }
                }
            }
            rs.close();
        }
    }

    public int getMaxFieldSize() {
        if (this.resultType == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * In mode 2 the output values are fetched right away if the results are done; otherwise
     * pendingFetch hands the fetch to executeUpdate once it reaches state 1.
     */
    public void releaseResources() throws SQLException {
        if (this.outParamMode == 2) {
            if (this.state == 1) {
                bindOutParams();
            } else {
                this.pendingFetch = true;
            }
        }
    }

    /**
     * When no column metadata is known, the metadata query from getSqlOverride is run and its rows
     * read through, which fills resultColumns.
     */
    public ResultColumns processResult(ResultColumns rows) throws SQLException {
        // Column metadata supplied by the caller is returned unchanged.
        if (rows != null) {
            return rows;
        }
        if (this.resultColumns == null) {
            // When getSqlOverride gives null, resultColumns stays null and null is returned.
            // Otherwise reading the empty rows through and closing the cursor leaves no reply on
            // the connection.
            this.pendingSql = this.cursor.getSqlOverride();
            if (this.pendingSql != null) {
                execute();
                if (executeUpdate() == 2) {
                    BaseRowCursor metadataRows = getResultRows();
                    setResultRows(metadataRows);
                    while (metadataRows.next(0)) {
                    }
                    metadataRows.close();
                }
            }
        }
        return this.resultColumns;
    }

    public BaseRowCursor getResultRows() throws SQLException {
        RowCursor rows;
        // A forward-only cursor for resultType 0, a scrollable one otherwise. It becomes
        // resultHandler so handleResult and endStatement can see how far its rows were read, and
        // state 0 marks rows as being read.
        if (this.resultType == 0) {
            rows = new RowCursor();
        } else {
            rows = new ScrollableRowCursor();
        }
        try {
            this.resultHandler = rows;
            this.state = 0;
            rows.open(this);
            return rows;
        } catch (Exception ex) {
            throw this.connection.translateError(ex);
        }
    }

    public void setResultRows(BaseRowCursor rows) throws SQLException {
        try {
            // Same as getResultRows but for a cursor the caller already has.
            this.resultHandler = (RowCursor) rows;
            this.state = 0;
            this.resultHandler.open(this);
        } catch (Exception ex) {
            throw this.connection.translateError(ex);
        }
    }

    /**
     * Drops the cursor. The packet is kept while further results remain on the wire; otherwise it
     * is returned and state 1 marks the results as done.
     */
    final void reset() throws Exception {
        this.resultHandler = null;
        if (!this.hasMoreRows) {
            if (this.packet != null) {
                this.connection.releasePacket(this.packet, this);
                this.packet = null;
            }
            this.state = 1;
        }
    }

    public int getRowCount() throws SQLException {
        return this.affectedRows;
    }

    public ResultColumns getNextResult() throws SQLException {
        try {
            // Builds the single GENERATED_KEY column description once and returns the same object
            // afterwards.
            if (this.generatedKeys == null) {
                this.generatedKeys = new ResultColumns();
                this.generatedKeys.add(new MySqlColumnMetadata(this.connection, this, "GENERATED_KEY", "", "", "", "", -5, 0, 0, 17L, 0, null));
            }
            return this.generatedKeys;
        } catch (Exception ex) {
            throw this.connection.translateError(ex);
        }
    }

    public BaseRowCursor getPendingRows() throws SQLException {
        // One row per affected row, counting up from the first generated key: 3 rows with first
        // key 41 give 41, 42 and 43. A key of 0 gives an empty cursor.
        if (this.generatedKeyStart > 0L) {
            BaseData[][] keys = new BaseData[this.affectedRows][];
            for (int i = 0; i < this.affectedRows; i++) {
                BaseData[] keyRow = new BaseData[1];
                keyRow[0] = BaseData.createOfType(5, ((AbstractConnection) this.connection).connection);
                keyRow[0].setValue(this.generatedKeyStart + i);
                keys[i] = keyRow;
            }
            return new StaticResultCursor(keys);
        }
        return new StaticResultCursor(new BaseData[0][0]);
    }

    /**
     * Reads totalFields column definition packets in the pre-4.1 or 4.1 layout, stores them in
     * fields and returns that array. A name with length 0 keeps the empty string, and nothing is
     * read for it.
     */
    private final MySqlColumnMetadata[] readFields(int totalFields) throws Exception {
        String empty = "";
        this.fields = new MySqlColumnMetadata[totalFields];
        for (int i = 0; i < totalFields; i++) {
            short charsetIndex = 0;
            String catalog = empty;
            String schema = empty;
            String tableName = empty;
            String columnName = empty;
            String columnLabel = empty;
            long length;
            int type;
            int flags;
            int decimals;
            // Old layout: table, name, length and type, then flags and decimals. It has no
            // catalog, schema, label or charset, so the connection's codec is used.
            if (this.connection.preProtocol41) {
                long tableNameLength = this.packet.readLengthEncoded();
                if (tableNameLength > 0L) {
                    tableName = this.packet.readString(this.connection.charsetCodec, tableNameLength);
                }
                long nameLength = this.packet.readLengthEncoded();
                if (nameLength > 0L) {
                    columnName = this.packet.readString(this.connection.charsetCodec, nameLength);
                }
                length = this.packet.readLongLong();
                type = (int) this.packet.readLongLong();
                this.packet.skipHeader();
                flags = this.packet.readInt();
                decimals = this.packet.readShort();
            } else {
                long catalogLength = this.packet.readLengthEncoded();
                if (catalogLength > 0L) {
                    catalog = this.packet.readString(this.connection.charsetCodec, catalogLength);
                }
                long schemaLength = this.packet.readLengthEncoded();
                if (schemaLength > 0L) {
                    schema = this.packet.readString(this.connection.charsetCodec, schemaLength);
                }
                // table alias, read and discarded
                long tableAliasLength = this.packet.readLengthEncoded();
                if (tableAliasLength > 0L) {
                    this.packet.readString(this.connection.charsetCodec, tableAliasLength);
                }
                long tableNameLength = this.packet.readLengthEncoded();
                if (tableNameLength > 0L) {
                    tableName = this.packet.readString(this.connection.charsetCodec, tableNameLength);
                }
                long labelLength = this.packet.readLengthEncoded();
                if (labelLength > 0L) {
                    columnLabel = this.packet.readString(this.connection.charsetCodec, labelLength);
                }
                long nameLength = this.packet.readLengthEncoded();
                if (nameLength > 0L) {
                    columnName = this.packet.readString(this.connection.charsetCodec, nameLength);
                }
                // The mask keeps only the low 32 bits of the length, so a length read as -1
                // becomes 4294967295. The width of the flags depends on capability bit 4.
                this.packet.skipHeader();
                charsetIndex = (short) this.packet.readInt();
                length = 0xffffffffL & this.packet.readLong();
                type = this.packet.readShort();
                if ((this.connection.capabilityFlags & 4L) != 0L) {
                    flags = this.packet.readInt();
                } else {
                    flags = this.packet.readShort();
                }
                decimals = this.packet.readShort();
                // filler
                this.packet.readInt();
            }
            CharsetCodec codec;
            if (this.connection.preProtocol41) {
                codec = this.connection.charsetCodec;
            } else {
                // The first column's charset codec is cached; columns with the same index reuse
                // it, while any other index is looked up for each column.
                if (this.charset == null) {
                    this.cachedCharsetIndex = charsetIndex;
                    this.charset = this.connection.getCharsetCodec(charsetIndex);
                }
                if (this.cachedCharsetIndex == charsetIndex) {
                    codec = this.charset;
                } else {
                    codec = this.connection.getCharsetCodec(charsetIndex);
                }
            }
            this.fields[i] = new MySqlColumnMetadata(this.connection, this, columnName, columnLabel, tableName, schema, catalog, type, flags, decimals, length, charsetIndex, codec);
        }
        this.packet.endRows(true);
        return this.fields;
    }

    /**
     * Writes one non-null value in the binary execute format chosen by its precision. Precisions
     * not listed write nothing, and long-data precisions never reach this method.
     */
    private final void writeParam(ColumnValue param) throws Exception {
        switch (param.precision) {
            case -15:
            case -9:
            case -8:
            case 1:
            case 12:
                this.packet.writeString(param.getString(-1, super.connection.exceptionFactory), param.converter, true, false);
                return;
            case -7:
            case -6:
            case 16:
                // Older servers get a range check first, unless the value's type code equals the
                // one listed for that precision.
                if (this.connection.preProtocol41 && param.getTypeCode() != 1) {
                    checkIntRange(param);
                }
                this.packet.writeLong((long) param.getInt(super.connection.exceptionFactory));
                return;
            case -5:
                this.packet.writeLongLong(param.getLong(super.connection.exceptionFactory));
                return;
            case -3:
            case -2:
                byte[] bytes = param.getBytesAt(-1, super.connection.exceptionFactory);
                this.packet.writeBytes(bytes, 0, bytes.length, true);
                return;
            case 2:
            case 3:
                // Example: 1.5e10 becomes 1.5e+10, while 2E-3 stays as it is, and so does text
                // ending in E, which fails the length check.
                String numDot = param.getString(-1, super.connection.exceptionFactory);
                int indexE = numDot.indexOf("E");
                if (indexE == -1) {
                    indexE = numDot.indexOf("e");
                }
                // an exponent not followed by '-' gets an explicit '+'
                if (indexE != -1 && numDot.length() > indexE + 1 && numDot.charAt(indexE + 1) != '-') {
                    StringBuffer numBuffer = new StringBuffer(numDot.length() + 1);
                    numBuffer.append(numDot.substring(0, indexE + 1));
                    numBuffer.append('+');
                    numBuffer.append(numDot.substring(indexE + 1, numDot.length()));
                    numDot = numBuffer.toString();
                }
                this.packet.writeString(numDot, this.connection.charsetCodec, true, false);
                return;
            case 4:
                if (this.connection.preProtocol41 && param.getTypeCode() != 4) {
                    checkIntRange(param);
                }
                this.packet.writeLong((long) param.getInt(super.connection.exceptionFactory));
                return;
            case 5:
                if (this.connection.preProtocol41 && param.getTypeCode() != 3) {
                    checkIntRange(param);
                }
                this.packet.writeLong((long) param.getInt(super.connection.exceptionFactory));
                return;
            case 6:
            case 8:
                this.packet.writeDouble(param.getDouble(super.connection.exceptionFactory));
                return;
            case 7:
                this.packet.writeFloat(param.getFloat(super.connection.exceptionFactory));
                return;
            case 91:
                if (this.connection.preProtocol41) {
                    checkDateRange(param);
                }
                // Calendar field 1 is YEAR, 2 the zero-based MONTH (hence + 1) and 5 DAY_OF_MONTH.
                // After length byte 7 come zero hour, minute and second.
                Calendar dateValue = Calendar.getInstance();
                dateValue.setTime(param.getDate(super.connection.exceptionFactory));
                this.packet.writeByte((byte) 7);
                this.packet.writeInt(dateValue.get(1));
                this.packet.writeByte((byte) (dateValue.get(2) + 1));
                this.packet.writeByte((byte) dateValue.get(5));
                this.packet.writeByte((byte) 0);
                this.packet.writeByte((byte) 0);
                this.packet.writeByte((byte) 0);
                return;
            case 92:
                // Fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND; before them come a zero
                // sign byte and a zero day count.
                Calendar timeValue = Calendar.getInstance();
                timeValue.setTime(param.getTime(super.connection.exceptionFactory));
                this.packet.writeByte((byte) 8);
                this.packet.writeByte((byte) 0);
                this.packet.writeLong(0L);
                this.packet.writeByte((byte) timeValue.get(11));
                this.packet.writeByte((byte) timeValue.get(12));
                this.packet.writeByte((byte) timeValue.get(13));
                return;
            case 93:
                if (this.connection.preProtocol41) {
                    checkDateRange(param);
                }
                DateTimeValue timestampValue = param.getDateTime(super.connection.exceptionFactory);
                // Length byte 11: date, time, then the fraction in microseconds (getNanos / 1000).
                this.packet.writeByte((byte) 11);
                this.packet.writeInt(timestampValue.getYear());
                this.packet.writeByte((byte) (timestampValue.getMonth() + 1));
                this.packet.writeByte((byte) timestampValue.getDay());
                this.packet.writeByte((byte) timestampValue.getHour());
                this.packet.writeByte((byte) timestampValue.getMinute());
                this.packet.writeByte((byte) timestampValue.getSecond());
                this.packet.writeLong((long) (timestampValue.getNanos() / 1000));
                return;
            default:
                return;
        }
    }

    /**
     * Streams one value in chunks, each in its own COM_STMT_SEND_LONG_DATA packet tagged with the
     * statement id and parameter index, which the server joins before COM_STMT_EXECUTE. Depending
     * on the type code, the source is opened as an InputStream or a Reader, and any unlisted code
     * falls back to its string form.
     */
    private final void writeLobParam(ColumnValue value, int keyColumnIndex) throws Exception {
        InputStream byteStream = null;
        Reader binaryStream = null;
        switch (value.getTypeCode()) {
            case 2:
                byteStream = new ByteArrayInputStream(value.getBytes());
                break;
            case 10:
                binaryStream = new StringReader(value.getStringValue());
                break;
            case 14:
                byteStream = value.getUnicodeStream();
                break;
            case 15:
                byteStream = value.getBinaryStream();
                break;
            case 16:
                byteStream = value.getBinaryStreamValue();
                break;
            case 17:
                byteStream = value.getUnicodeStream();
                break;
            case 18:
                binaryStream = value.getCharacterStream();
                break;
            case 19:
                byteStream = value.getBlobValue().getBinaryStream();
                break;
            case 20:
                binaryStream = value.getClobValue().getCharacterStream();
                break;
            default:
                binaryStream = new StringReader(value.getString(-1, super.connection.exceptionFactory));
                break;
        }
        // The chunk size is read from the lobCommandSize property once per statement and capped at
        // maxPacketLength minus 11. With a setting of 1000000 and a maximum of 65536, chunks hold
        // 65525.
        if (this.lobChunkSize == -1) {
            this.lobChunkSize = super.connection.connectionProps.getIntProperty("lobCommandSize");
            int i = this.connection.maxPacketLength - 11;
            if (this.lobChunkSize > i) {
                this.lobChunkSize = i;
            }
        }
        boolean done = false;
        // At least one packet is always sent, even for an empty value, and the loop ends when the
        // writer reports the source exhausted.
        while (true) {
            // COM_STMT_SEND_LONG_DATA
            this.packet.startPacket(0);
            this.packet.writeByte((byte) 24);
            this.packet.writeLong(this.statementId);
            this.packet.writeInt(keyColumnIndex);
            if (byteStream != null) {
                done = this.packet.writeStream(byteStream, this.lobChunkSize);
            } else {
                // Readers share one StreamBuffer on the connection, created on first use and
                // cleared before each chunk.
                if (this.connection.streamBuffer == null) {
                    this.connection.streamBuffer = new StreamBuffer();
                } else {
                    this.connection.streamBuffer.clear();
                }
                done = this.packet.writeReader(binaryStream, this.lobChunkSize, value.converter, this.connection.streamBuffer);
            }
            this.packet.endPacket();
            if (done) {
                return;
            }
        }
    }

    /**
     * Renders one value as an SQL literal for the text protocol: null as null, strings quoted and
     * escaped, integers, floats and dates through appendQuoted, decimals bare once they parse, and
     * binary values behind 0x. Precisions not listed give an empty string.
     */
    private final String paramToSql(ColumnValue value) throws Exception {
        if (value.isNull()) {
            return "null";
        }
        StringBuffer buffer = new StringBuffer();
        switch (value.precision) {
            case -16:
            case -15:
            case -10:
            case -9:
            case -8:
            case -1:
            case 1:
            case 12:
            case 2005:
            case 2011:
                // Escaping starts at index 1 to skip the opening quote. Backslashes are doubled
                // first unless noBackslashEscapes is set, then single quotes are doubled, with j
                // += 2 stepping past each inserted character. Example: it's\x becomes 'it''s\\x'.
                buffer.append('\'');
                buffer.append(value.getString(-1, super.connection.exceptionFactory));
                int length = buffer.length();
                if (!this.connection.noBackslashEscapes) {
                    int j = 1;
                    while (j < length) {
                        if (buffer.charAt(j) == '\\') {
                            buffer.insert(j, '\\');
                            length++;
                            j += 2;
                        } else {
                            j++;
                        }
                    }
                }
                int i = 1;
                while (i < length) {
                    if (buffer.charAt(i) == '\'') {
                        buffer.insert(i, '\'');
                        length++;
                        i += 2;
                    } else {
                        i++;
                    }
                }
                buffer.append('\'');
                break;
            case -7:
            case -6:
            case -5:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 16:
                // Values with type code 9 become '1' or '0' from getBooleanLocal, whatever their
                // precision.
                if (value.getTypeCode() == 9) {
                    buffer.append('\'');
                    if (value.getBooleanLocal()) {
                        buffer.append('1');
                    } else {
                        buffer.append('0');
                    }
                    buffer.append('\'');
                    break;
                }
                if (this.connection.preProtocol41) {
                    checkIntRange(value);
                }
                appendQuoted(buffer, value.getString(-1, super.connection.exceptionFactory));
                break;
            case -4:
            case -3:
            case -2:
            case 2004:
                // The string form goes after 0x as it is, so it must already consist of
                // hexadecimal digits.
                buffer.append("0x");
                buffer.append(value.getString(-1, super.connection.exceptionFactory));
                break;
            case 2:
            case 3:
                String number = value.getString(-1, super.connection.exceptionFactory).trim();
                // Constructing a BigDecimal throws NumberFormatException for text that is not a
                // number, so only numeric text is inlined without quotes.
                new BigDecimal(number);
                buffer.append(number);
                break;
            case 91:
            case 92:
            case 93:
                if (this.connection.preProtocol41) {
                    checkDateRange(value);
                }
                appendQuoted(buffer, value.getString(-1, super.connection.exceptionFactory));
                break;
            default:
                break;
        }
        return buffer.toString();
    }

    /**
     * Single-pass form of the quoting in paramToSql: a backslash is doubled unless
     * noBackslashEscapes is set, and a quote is doubled, so 12'3 gives '12''3'.
     */
    private final void appendQuoted(StringBuffer buffer, String text) {
        buffer.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && !this.connection.noBackslashEscapes) {
                buffer.append('\\');
            } else if (c == '\'') {
                buffer.append('\'');
            }
            buffer.append(c);
        }
        buffer.append('\'');
    }

    /**
     * Reads and discards the rest of a reply. With first set, the current result's rows are
     * flushed; with more false, nothing beyond that is read. Each further result is either a
     * result set, whose parts go through flushRows, or an OK packet, whose two length-encoded
     * counts are dropped. rowsPending is set whenever another result is announced.
     */
    private final void drainPackets(boolean first, boolean more) throws Exception {
        boolean moreRows = true;
        if (first) {
            this.packet.flushRows(false);
            if (more) {
                moreRows = this.packet.hasMoreRows();
                if (moreRows) {
                    this.rowsPending = true;
                }
            }
        }
        while (more && moreRows) {
            if (this.packet.skipHeader() > 0) {
                this.packet.flushRows(false);
                if (this.cancelled) {
                    this.packet.keepOpen = true;
                }
                this.packet.flushRows(false);
            } else {
                this.packet.readLengthEncoded();
                this.packet.readLengthEncoded();
            }
            moreRows = this.packet.hasMoreRows();
            if (moreRows) {
                this.rowsPending = true;
            }
        }
    }

    private final void drainPacketsBuffered(boolean first, boolean more) throws Exception {
        // The same drain, wrapped between beginBatch and endBatch on the packet.
        this.packet.beginBatch();
        drainPackets(first, more);
        this.packet.endBatch();
    }

    // Turns the query into one that returns no rows, keeping any GROUP BY part.
    private final String withoutWhereClause(String sql) throws Exception {
        // The cut point is the first marker found, tried in the order where, having, for, order,
        // union. Example: select a from t where b = 1 order by a becomes select a from t where
        // 0=1.
        int where = sql.toLowerCase().indexOf(" where ");
        if (where == -1) {
            where = sql.toLowerCase().indexOf(" where(");
            if (where == -1) {
                where = sql.toLowerCase().indexOf(" having ");
                if (where == -1) {
                    where = sql.toLowerCase().indexOf(" having(");
                    if (where == -1) {
                        where = sql.toLowerCase().indexOf(" for ");
                        if (where == -1) {
                            where = sql.toLowerCase().indexOf(" for(");
                            if (where == -1) {
                                where = sql.toLowerCase().indexOf(" order ");
                                if (where == -1) {
                                    where = sql.toLowerCase().indexOf(" order(");
                                    if (where == -1) {
                                        where = sql.toLowerCase().indexOf(" union ");
                                        if (where == -1) {
                                            where = sql.toLowerCase().indexOf(" union(");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // A GROUP BY right after a closing parenthesis is found as ')group ' and then placed at
        // the first 'group ' in the text. If it starts before the cut, the cut moves to it so the
        // grouping follows the false condition. With GROUP BY but none of the other markers, the
        // query is returned unchanged.
        int groupBy = sql.toLowerCase().indexOf(" group ");
        if (groupBy == -1) {
            groupBy = sql.toLowerCase().indexOf(")group ");
            if (groupBy != -1) {
                groupBy = sql.toLowerCase().indexOf("group ");
            }
        }
        if (groupBy != -1 && where > groupBy) {
            where = groupBy;
        }
        if (where != -1) {
            String absWhere = sql.substring(0, where) + " where 0=1 ";
            if (groupBy == -1) {
                sql = absWhere;
            } else {
                // The GROUP BY part runs to the next marker after its start (groupBy + 6 skips the
                // word group) or to the end of the text. Example: select a from t where b = 1
                // group by a order by a becomes select a from t where 0=1  group by a.
                int orderBy = sql.toLowerCase().indexOf(" order ", groupBy + 6);
                if (orderBy == -1) {
                    orderBy = sql.toLowerCase().indexOf(" order(", groupBy + 6);
                }
                if (orderBy == -1) {
                    orderBy = sql.toLowerCase().indexOf(" where ", groupBy + 6);
                }
                if (orderBy == -1) {
                    orderBy = sql.toLowerCase().indexOf(" where(", groupBy + 6);
                }
                if (orderBy == -1) {
                    orderBy = sql.toLowerCase().indexOf(" having ", groupBy + 6);
                }
                if (orderBy == -1) {
                    orderBy = sql.toLowerCase().indexOf(" having(", groupBy + 6);
                }
                if (orderBy == -1) {
                    orderBy = sql.toLowerCase().indexOf(" for ", groupBy + 6);
                }
                if (orderBy == -1) {
                    orderBy = sql.toLowerCase().indexOf(" for(", groupBy + 6);
                }
                if (orderBy == -1) {
                    orderBy = sql.toLowerCase().indexOf(" union ", groupBy + 6);
                }
                if (orderBy == -1) {
                    orderBy = sql.toLowerCase().indexOf(" union(", groupBy + 6);
                }
                if (orderBy == -1) {
                    orderBy = sql.length();
                }
                sql = absWhere + sql.substring(groupBy, orderBy);
            }
        }
        return sql;
    }

    /**
     * Called only when preProtocol41 is set. Type code 11 values need a year from 1000 to 9999 and
     * type code 13 values a year from 1970 to 2037; anything outside raises 7010. Date.getYear
     * counts from 1900, hence the + 1900.
     */
    private final void checkDateRange(ColumnValue value) throws SQLException {
        switch (value.getTypeCode()) {
            case 11:
                Date date = value.getDateValue();
                if (date.getYear() + 1900 > 9999 || date.getYear() + 1900 < 1000) {
                    throw ((AbstractConnection) this.connection).exceptionFactory.createException(7010);
                }
                return;
            case 13:
                DateTimeValue ts = (DateTimeValue) value.getObject();
                if (ts.getYear() > 2037 || ts.getYear() < 1970) {
                    throw ((AbstractConnection) this.connection).exceptionFactory.createException(7010);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Accepts both the signed and the unsigned range of each width: -128 to 255 for -6, -32768 to
     * 65535 for 5, and -2147483648 to 4294967295 for 4. The listed type codes skip the check, so
     * 300 at precision -6 raises 6104 only for other codes.
     */
    private final void checkIntRange(ColumnValue value) throws SQLException {
        switch (value.precision) {
            case -6:
                if (value.getTypeCode() != 1) {
                    long number = value.getLong(super.connection.exceptionFactory);
                    if (number < -128L || number > 255L) {
                        throw ((AbstractConnection) this.connection).exceptionFactory.createException(6104);
                    }
                    return;
                }
                return;
            case 4:
                if (value.getTypeCode() != 4 && value.getTypeCode() != 3 && value.getTypeCode() != 1) {
                    long number = value.getLong(super.connection.exceptionFactory);
                    if (number < -2147483648L || number > 4294967295L) {
                        throw ((AbstractConnection) this.connection).exceptionFactory.createException(6104);
                    }
                    return;
                }
                return;
            case 5:
                if (value.getTypeCode() != 3 && value.getTypeCode() != 1) {
                    long number = value.getLong(super.connection.exceptionFactory);
                    if (number < -32768L || number > 65535L) {
                        throw ((AbstractConnection) this.connection).exceptionFactory.createException(6104);
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Rewrites the definition of result column field (1-based) so getValue decodes it as the
     * registered type, using a MySQL type code and display size per precision; unlisted precisions
     * get 253 and 10.
     */
    private final void setFieldType(int field, int sqlType, int decimals) {
        int mysqlType = 253;
        int columnLength = 10;
        switch (sqlType) {
            case -16:
            case -10:
            case -1:
            case 2005:
            case 2011:
                mysqlType = 252;
                columnLength = 18;
                break;
            case -15:
            case -8:
            case 1:
                mysqlType = 254;
                columnLength = 10;
                break;
            case -9:
            case 12:
                mysqlType = 253;
                columnLength = 10;
                break;
            case -7:
            case -6:
            case 16:
                mysqlType = 1;
                columnLength = 3;
                break;
            case -5:
                mysqlType = 8;
                columnLength = 8;
                break;
            case -4:
            case 2004:
                mysqlType = 252;
                columnLength = 14;
                break;
            case -3:
                mysqlType = 253;
                columnLength = 2;
                break;
            case -2:
                mysqlType = 254;
                columnLength = 2;
                break;
            case 2:
            case 3:
                mysqlType = 0;
                columnLength = 8;
                this.fields[field - 1].scale = decimals;
                break;
            case 4:
                mysqlType = 3;
                columnLength = 5;
                break;
            case 5:
                mysqlType = 2;
                columnLength = 4;
                break;
            case 6:
            case 7:
                mysqlType = 4;
                columnLength = 6;
                break;
            case 8:
                mysqlType = 5;
                columnLength = 7;
                break;
            case 91:
                mysqlType = 10;
                columnLength = 11;
                break;
            case 92:
                mysqlType = 11;
                columnLength = 12;
                break;
            case 93:
                mysqlType = 12;
                columnLength = 13;
                break;
            default:
                break;
        }
        this.fields[field - 1].mysqlType = mysqlType;
        this.fields[field - 1].displaySize = columnLength;
    }

    /**
     * Reads procedure columns of the current catalog, one row per parameter in order. JDBC column
     * type 1, 2 or 4 is kept as the direction; anything else becomes 0. param.name comes from
     * column 4, COLUMN_NAME. No rows at all raises 42000 with the procedure name; too few rows raise
     * 6010.
     */
    public void loadProcedureParams(ParamRow row) throws SQLException {
        String schema = this.connection.catalogName;
        // catalogName goes in as the catalog argument, with a null schema pattern and % matching
        // every column.
        ResultSet procCols = ((AbstractConnection) this.connection).connection.getMetaData().getProcedureColumns(schema, null, this.procedureName, "%");
        // Rows are matched to parameters by position, and rows beyond paramCount are left unread.
        for (int k = 0; k < this.paramCount; k++) {
            if (!procCols.next()) {
                if (k == 0) {
                    String[] sqlargs = {this.procedureName};
                    throw ((AbstractConnection) this.connection).exceptionFactory.createException(42000, sqlargs, "HY000", 42000);
                }
                throw ((AbstractConnection) this.connection).exceptionFactory.createException(6010);
            }
            ParamDescriptor param = new ParamDescriptor();
            param.optional = false;
            switch (procCols.getInt(5)) {
                case 1:
                    param.direction = 1;
                    break;
                case 2:
                    param.direction = 2;
                    break;
                case 4:
                    param.direction = 4;
                    break;
                default:
                    param.direction = 0;
                    break;
            }
            param.name = procCols.getString(4).trim();
            // In the JDBC procedure column layout, column 8 is PRECISION, 10 SCALE, 12 NULLABLE (1
            // meaning nullable) and 6 DATA_TYPE.
            param.precision = procCols.getInt(8);
            param.scale = procCols.getInt(10);
            if (procCols.getInt(12) == 1) {
                param.nullable = 1;
            } else {
                param.nullable = 0;
            }
            param.setSqlType(procCols.getInt(6));
            row.setParam(k, param);
        }
        procCols.close();
    }

    /**
     * Both connection references switch together, and the packet reference is dropped so the next
     * command leases one from the new connection.
     */
    public void setConnection(AbstractConnection conn) {
        super.connection = conn;
        this.connection = (MySQLImplConnection) conn;
        this.packet = null;
    }

    /**
     * Another statement takes the connection while this statement's result set is still being
     * read: the rest of the reply is read off the wire into a buffer of the statement's own, from
     * which the result set goes on, and the connection is given up. A server error later in the
     * reply stays in that buffer.
     */
    private void detachReply() throws Exception {
        // endDetach runs in the finally block, so the copy is closed even when draining throws;
        // only then does the live packet go back to the connection.
        PacketBuffer live = this.packet;
        PacketBuffer own = live.detach();
        try {
            drainPacketsBuffered(true, !this.connection.preProtocol41);
        } catch (SQLException ignored) {
        } finally {
            live.endDetach(own);
        }
        this.connection.releasePacket(live, this);
        this.packet = own;
    }

    /**
     * Drains the rest of the responses, after which the statement gives up the connection; an
     * open result set keeps its rows (detachReply). Error 1317 clears the cancel flag and
     * ownership; every exception is dropped.
     */
    public void endStatement() throws SQLException {
        try {
            if (!this.cancelled && this.resultHandler != null && this.resultHandler.beforeFirst) {
                detachReply();
                return;
            }
            // Reached when the cursor is already past its start or the query was cancelled: every
            // remaining result is drained and the packet returned.
            this.packet.keepOpen = true;
            drainPackets(false, true);
            this.hasMoreRows = false;
            this.connection.releasePacket(this.packet, this);
        } catch (Exception ex) {
            if ((ex instanceof SQLException) && ((SQLException) ex).getErrorCode() == 1317) {
                this.cancelled = false;
                this.connection.setOwner(null);
            }
        }
    }

    /**
     * Before this statement reuses the connection, an active statement is dealt with: while the
     * connection is connected, only its socket timeout is reset; otherwise the active statement's
     * endStatement drains its reply. state 0 then marks that no header has been read for this
     * statement.
     */
    public void closePending() throws SQLException {
        if (this.connection.getActiveStatement() != null) {
            if (super.connection.connected) {
                super.connection.resetSocketTimeout();
            } else {
                this.connection.getActiveStatement().endStatement();
            }
            this.state = 0;
        }
    }
}
