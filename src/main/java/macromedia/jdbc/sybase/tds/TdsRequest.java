package macromedia.jdbc.sybase.tds;

import macromedia.sybaseutil.LobValue;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Timestamp;
import java.util.ArrayList;

import macromedia.jdbc.sybase.ColumnStatus;
import macromedia.jdbc.sybase.ColumnValue;
import macromedia.jdbc.sybasebase.BaseImplConnection;
import macromedia.jdbc.sybasebase.ColumnInfo;
import macromedia.jdbc.sybasebase.ColumnDescriptionList;
import macromedia.jdbc.sybasebase.WarningCollector;
import macromedia.sybaseutil.DataReader;
import macromedia.sybaseutil.DataWriter;
import macromedia.sybaseutil.UtilException;

/**
 * Base of the TDS 5.0 requests and the reader of their replies. A subclass writes its request
 * (after execute() has claimed the connection); the reply is then read token by token:
 * processReply stops at the next result (a row format, or a row count when resultMode is 1),
 * nextRow reads the rows of a row result, nextResult moves on, and release reads what is left.
 * Server errors (EED of severity above 10) are thrown at the DONE that ends their statement;
 * informational messages become warnings.
 */
public class TdsRequest {
  private static String footprint = "$Revision: #1 $";

  // Tokens
  static final int TDS_LANGUAGE = 0x21;
  static final int TDS_PARAMFMT2 = 0x20;
  static final int TDS_ORDERBY2 = 0x22;
  static final int TDS_ROWFMT2 = 0x61;
  static final int TDS_DYNAMIC2 = 0x62;
  static final int TDS_MSG = 0x65;
  static final int TDS_LOGOUT = 0x71;
  static final int TDS_OFFSET = 0x78;
  static final int TDS_RETURNSTATUS = 0x79;
  static final int TDS_CURCLOSE = 0x80;
  static final int TDS_CURFETCH = 0x82;
  static final int TDS_CURINFO = 0x83;
  static final int TDS_EVENTNOTICE = 0xA2;
  static final int TDS_TABNAME = 0xA4;
  static final int TDS_COLINFO = 0xA5;
  static final int TDS_OPTIONCMD = 0xA6;
  static final int TDS_ORDERBY = 0xA9;
  static final int TDS_ERROR = 0xAA;
  static final int TDS_INFO = 0xAB;
  static final int TDS_LOGINACK = 0xAD;
  static final int TDS_CONTROL = 0xAE;
  static final int TDS_ROW = 0xD1;
  static final int TDS_PARAMS = 0xD7;
  static final int TDS_CAPABILITY = 0xE2;
  static final int TDS_ENVCHANGE = 0xE3;
  static final int TDS_EED = 0xE5;
  static final int TDS_DBRPC = 0xE6;
  static final int TDS_DYNAMIC = 0xE7;
  static final int TDS_PARAMFMT = 0xEC;
  static final int TDS_ROWFMT = 0xEE;
  static final int TDS_DONE = 0xFD;
  static final int TDS_DONEPROC = 0xFE;
  static final int TDS_DONEINPROC = 0xFF;

  // DONE status bits
  static final int DONE_MORE = 0x01;
  static final int DONE_ERROR = 0x02;
  static final int DONE_COUNT = 0x10;
  static final int DONE_ATTN = 0x20;

  /** Result types returned by getResultType. */
  public static final int RESULT_NONE = 0;
  public static final int RESULT_COUNT = 1;
  public static final int RESULT_ROWS = 2;

  public TdsConnection connection;
  protected DataReader reader;
  protected DataWriter writer;

  /** The packet type of the request (15 normal, 2 login, 6 attention). */
  public int requestType;

  /** 1: processReply stops at row counts and row results; 2: only at row results. */
  public int resultMode = 1;

  /** The row count of the current result, -1 when there is none. */
  public int rowCount = -1;

  /** The columns of the current row result. */
  public ColumnValue[] currentResult;

  /** Whether a trailing "select @@identity" was added to the request. */
  public boolean selectIdentity;

  protected TdsParameter[] parameters;
  protected int parameterCount;
  protected boolean execMode;

  private ColumnDescriptionList columnList;
  private int resultType = RESULT_NONE;
  private boolean replyDone = true;
  private boolean inRow;
  private int columnsRead;
  private int returnStatus;
  private boolean hasReturnStatus;
  private ArrayList outputParameters = new ArrayList();
  private SQLException errors;

  /** The reply as read so far. */
  public final Reply response = new Reply();

  /** The last DONE-type token of a reply. */
  public static class Reply {
    public final Token token = new Token();
  }

  /**
   * A token's id and status: the DONE status bits, or -1 when that DONE reported an error or
   * an attention (cancel), so the values it ended are no longer usable.
   */
  public static class Token {
    public int id;
    public int status;
  }

  public TdsRequest(TdsConnection connection, DataReader reader, DataWriter writer, int requestType) {
    this.connection = connection;
    this.reader = reader;
    this.writer = writer;
    this.requestType = requestType;
  }

  // ///////////////////////////////////////////////////////////////////
  // Request side
  // ///////////////////////////////////////////////////////////////////

  /**
   * Makes the connection free for a new request: a reply another request left unread is read
   * to its end and kept, that request reads on from there.
   */
  protected void prepareRequest() throws SQLException {
    // This is a reply another request left unread. It is read whole and cached so that its owner
    // can still read it.
    DataReader pending = connection.currentStream;
    if (pending != null) {
      try {
        pending.cacheReply();
      } catch (UtilException ex) {
        throw connection.errorFactory.translateException(ex);
      } finally {
        connection.currentStream = null;
        // Balances the increment made by the owner's execute(). It sits in finally so a failed
        // cache still frees the connection.
        connection.usageCounter.decrement();
      }
    }
    // The reply to what this request sends next is its own (TdsCursorRequest sends several
    // messages and reads each reply without execute()).
    replyDone = false;
    connection.currentStream = reader;
    connection.currentRequest = this;
  }

  /**
   * Starts the request: its reply becomes the one pending on the connection and the state of a
   * former reply is cleared. Subclasses write the request after this.
   */
  public void execute() throws SQLException {
    // Clears everything a former reply left, so the getters report only this reply.
    rowCount = -1;
    resultType = RESULT_NONE;
    currentResult = null;
    columnList = null;
    inRow = false;
    hasReturnStatus = false;
    returnStatus = 0;
    outputParameters.clear();
    errors = null;
    replyDone = false;
    connection.currentStream = reader;
    connection.currentRequest = this;
    // Each increment is matched by release() or by the next prepareRequest() that caches this
    // reply.
    connection.usageCounter.increment();
  }

  public void setParameters(TdsParameter[] parameters, int count) {
    this.parameters = parameters;
    this.parameterCount = count;
  }

  public boolean hasParameters() {
    return parameters != null && parameterCount > 0;
  }

  public void setExecMode(boolean execMode) {
    this.execMode = execMode;
  }

  /**
   * PARAMFMT (or PARAMFMT2 on a wide-table connection) describing the parameters.
   */
  protected void writeParameterFormats() throws UtilException {
    boolean wide = connection.useExtendedFormat;
    // The 2 is for the parameter count short. The length covers neither the token nor itself.
    int length = 2;
    for (int i = 0; i < parameterCount; i++)
      length += parameters[i].getFormatLength(writer, wide);
    if (wide) {
      // The wide form carries a four-byte length.
      writer.writeByte(TDS_PARAMFMT2);
      writer.writeInt(length);
    } else {
      writer.writeByte(TDS_PARAMFMT);
      writer.writeShort(length);
    }
    writer.writeShort(parameterCount);
    for (int i = 0; i < parameterCount; i++)
      parameters[i].writeFormat(writer, wide);
  }

  /**
   * PARAMS with the value of each parameter.
   */
  protected void writeParameterValues() throws UtilException {
    writer.writeByte(TDS_PARAMS);
    // There is no length or count. The values follow in the order and the form of the formats just
    // written.
    for (int i = 0; i < parameterCount; i++)
      parameters[i].writeValue(writer);
  }

  // ///////////////////////////////////////////////////////////////////
  // Reply side
  // ///////////////////////////////////////////////////////////////////

  public void setMode(int mode) {
    this.resultMode = mode;
  }

  public int getResultType() {
    return resultType;
  }

  /** Whether the reply has been read to its end. */
  public boolean isReplyDone() {
    return replyDone;
  }

  /**
   * A control on the statement: 0 closes it (what is left of the reply is dropped), 1 has the
   * reply read for its row results only (a scrollable result over a statement without a cursor).
   */
  public void sendControl(int control) throws SQLException {
    if (control == 0)
      skipResults();
    else if (control == 1)
      setMode(2);
  }

  public int getRowCount() {
    return rowCount;
  }

  public int getReturnStatus() {
    return returnStatus;
  }

  public boolean hasReturnStatus() {
    return hasReturnStatus;
  }

  /**
   * The j-th output parameter (1-based) the server returned.
   */
  public TdsParameter getParameter(int j) {
    return (TdsParameter) outputParameters.get(j - 1);
  }

  public boolean hasResults() {
    return resultType != RESULT_NONE;
  }

  /**
   * The column descriptions of the current row result.
   */
  public ColumnDescriptionList getColumns() {
    return columnList;
  }

  /**
   * The value holder of column i (1-based) of the current row, read as far as that column.
   */
  public ColumnValue getColumn(int i) throws SQLException {
    readColumn(i, 0);
    return currentResult[i - 1];
  }

  /**
   * Reads processReply with the given mode.
   */
  public void readResult(short mode, WarningCollector w) throws SQLException {
    setMode(mode);
    processReply(w);
  }

  /**
   * Reads tokens up to the next result: a row format (result type 2, rows follow), a row count
   * when resultMode is 1 (result type 1), or the end of the reply (result type 0).
   */
  public void processReply(WarningCollector w) throws SQLException {
    // Reset so that a call reaching the end of the reply reports RESULT_NONE.
    resultType = RESULT_NONE;
    try {
      while (!replyDone) {
        int token = reader.readUnsignedByte();
        if (!handleToken((byte) token, w))
          break;
      }
    } catch (UtilException ex) {
      // After a read failure the stream position is unknown. The reply is given up and the
      // connection no longer points at it.
      replyDone = true;
      if (connection.currentStream == reader)
        connection.currentStream = null;
      throw connection.errorFactory.translateException(ex);
    }
    // Errors collected along the way are thrown only once reading has stopped, so the reply is
    // left at a token boundary.
    throwErrors(w);
  }

  /**
   * Leaves the current result and reads to the next one; false at the end of the reply.
   */
  public boolean nextResult(WarningCollector w) throws SQLException {
    if (resultType == RESULT_ROWS) {
      // Rows the caller did not read are drained so the reader reaches the next token.
      while (nextRow(w))
        ;
    }
    processReply(w);
    return resultType != RESULT_NONE;
  }

  /**
   * Moves to the next row of the current row result; false (and the row count set) when the
   * result has no more rows.
   */
  public boolean nextRow(WarningCollector w) throws SQLException {
    if (resultType != RESULT_ROWS)
      return false;
    try {
      // The reader must be past the former row before the next token is read.
      skipRestOfRow();
      while (!replyDone) {
        int token = reader.readUnsignedByte();
        if (token == TDS_ROW) {
          inRow = true;
          columnsRead = 0;
          // The columns are read later, by readColumn, as they are asked for.
          return true;
        }
        boolean more = handleToken((byte) token, w);
        if (resultType != RESULT_ROWS || !more)
          break;
      }
    } catch (UtilException ex) {
      replyDone = true;
      if (connection.currentStream == reader)
        connection.currentStream = null;
      throw connection.errorFactory.translateException(ex);
    }
    // With no more rows the row result ends, even when the loop stopped at the end of the reply.
    if (resultType == RESULT_ROWS)
      resultType = RESULT_NONE;
    throwErrors(w);
    return false;
  }

  /**
   * Reads the columns of the current row up to column (1-based).
   */
  public void readColumn(int column, int length) throws SQLException {
    if (!inRow)
      return;
    try {
      // Columns are read forward only. Those already read stay in currentResult.
      while (columnsRead < column && columnsRead < currentResult.length) {
        ColumnValue cv = currentResult[columnsRead];
        readValue(cv);
        columnsRead++;
      }
    } catch (UtilException ex) {
      throw connection.errorFactory.translateException(ex);
    }
  }

  /**
   * The value of column (1-based) of the current row as the internal type: 1 byte, 2 bytes,
   * 3 short, 4 int, 5 long, 6 float, 7 double, 8 BigDecimal, 9 boolean, 10 String,
   * 11 date, 12 time, 13 timestamp. SQL NULL is null.
   */
  public Object getValue(int column, int type) throws SQLException {
    ColumnValue cv = getColumn(column);
    return convert(cv.value, type);
  }

  /**
   * Reads the rest of the reply, dropping its results.
   */
  public void skipResults() throws SQLException {
    // With a null collector warnings are dropped, but errors are still thrown.
    while (!replyDone)
      nextResult(null);
  }

  /**
   * Ends the use of the reply: what is left of it is read and dropped.
   */
  public void release() throws SQLException {
    release(null);
  }

  public void release(WarningCollector w) throws SQLException {
    try {
      skipResults();
    } finally {
      // Done in finally, so the counter is decremented and the stream freed even when reading the
      // rest fails.
      connection.usageCounter.decrement();
      if (connection.currentStream == reader)
        connection.currentStream = null;
    }
  }

  private void skipRestOfRow() throws UtilException {
    if (!inRow)
      return;
    while (columnsRead < currentResult.length) {
      readValue(currentResult[columnsRead]);
      columnsRead++;
    }
    inRow = false;
  }

  private void throwErrors(WarningCollector w) throws SQLException {
    if (errors != null) {
      SQLException e = errors;
      errors = null;
      throw e;
    }
  }

  /**
   * Handles one token of the reply. Returns false when the token ends the unit being read (a
   * result was found or the reply ended), true when reading goes on. Subclasses handle their
   * own tokens first and hand the others to this method.
   */
  public boolean handleToken(byte token, WarningCollector w) throws SQLException {
    try {
      switch (token & 0xFF) {
        case TDS_ROWFMT:
          readRowFormat(false);
          resultType = RESULT_ROWS;
          return false;
        case TDS_ROWFMT2:
          readRowFormat(true);
          resultType = RESULT_ROWS;
          return false;
        case TDS_ROW:
          // Rows of a result the caller does not read.
          inRow = true;
          columnsRead = 0;
          // Rows carry no length of their own. Marking the row as started lets skipRestOfRow read
          // each column by its format.
          skipRestOfRow();
          return true;
        case TDS_DONE:
        case TDS_DONEPROC:
        case TDS_DONEINPROC:
          return readDone(token & 0xFF);
        case TDS_EED:
          readMessage(true, w);
          return true;
        case TDS_ERROR:
        case TDS_INFO:
          readMessage(false, w);
          return true;
        case TDS_RETURNSTATUS:
          returnStatus = reader.readInt();
          hasReturnStatus = true;
          return true;
        case TDS_PARAMFMT:
          readParamFormat(false);
          return true;
        case TDS_PARAMFMT2:
          readParamFormat(true);
          return true;
        case TDS_PARAMS:
          readParams();
          return true;
        case TDS_ENVCHANGE:
          readEnvChange();
          return true;
        case TDS_OFFSET:
          reader.skip(4);
          return true;
        case TDS_MSG:
          // One-byte length.
          reader.skip(reader.readUnsignedByte());
          return true;
        case TDS_ORDERBY2:
        case TDS_DYNAMIC2:
          // Four-byte length.
          reader.skip(reader.readInt());
          return true;
        case TDS_ORDERBY:
        case TDS_CONTROL:
        case TDS_TABNAME:
        case TDS_COLINFO:
        case TDS_OPTIONCMD:
        case TDS_EVENTNOTICE:
        case TDS_DYNAMIC:
        case TDS_CURINFO:
        case TDS_CAPABILITY:
        case TDS_LOGINACK:
          // Two-byte length.
          reader.skip(reader.readUnsignedShort());
          return true;
        default:
          // The length of an unknown token is unknown, so nothing after it can be read and the
          // reply is given up.
          replyDone = true;
          if (connection.currentStream == reader)
            connection.currentStream = null;
          throw UtilException.fromMessage("Unknown TDS token " + (token & 0xFF));
      }
    } catch (UtilException ex) {
      throw connection.errorFactory.translateException(ex);
    }
  }

  /**
   * DONE: status, transaction state, count. A DONE without the MORE bit ends the reply.
   */
  private boolean readDone(int token) throws UtilException, SQLException {
    int status = reader.readUnsignedShort();
    // The transaction state is not used.
    reader.readUnsignedShort();
    int count = reader.readInt();
    response.token.id = token;
    // -1 marks that the values this DONE ended cannot be used, because of an error or an
    // attention.
    response.token.status = ((status & (DONE_ERROR | DONE_ATTN)) != 0) ? -1 : status;
    if ((status & DONE_COUNT) != 0) {
      rowCount = count;
    }
    // DONEINPROC ends a statement inside a procedure and never the reply, even without the MORE
    // bit.
    if ((status & DONE_MORE) == 0 && token != TDS_DONEINPROC) {
      replyDone = true;
      if (connection.currentStream == reader)
        connection.currentStream = null;
    }
    if ((status & DONE_ATTN) != 0)
      // The answer to an attention (Statement.cancel, the query timeout): the request was stopped.
      throw connection.errorFactory.createException(6078, "HY008");
    if (resultType == RESULT_ROWS) {
      // The end of the rows of the current result.
      resultType = RESULT_NONE;
      // Returning false makes nextRow report the end of the rows.
      return false;
    }
    // In mode 2 counts are read past. DONEPROC counts are left to the case below.
    if ((status & DONE_COUNT) != 0 && resultMode == 1 && token != TDS_DONEPROC) {
      resultType = RESULT_COUNT;
      return false;
    }
    if (token == TDS_DONEPROC && hasReturnStatus && resultMode == 1) {
      // The end of a procedure that returned its status (and output parameters): a result of
      // its own, on which the statement takes them.
      hasReturnStatus = false;
      if ((status & DONE_COUNT) == 0)
        rowCount = -1;
      resultType = RESULT_COUNT;
      return false;
    }
    // Otherwise reading goes on while the reply lasts.
    return !replyDone;
  }

  /**
   * EED (extended) or ERROR/INFO message. Severity above 10 is an error, else a warning.
   */
  private void readMessage(boolean extended, WarningCollector w) throws UtilException {
    // A length short, the message number, one unused byte, then the severity.
    reader.readUnsignedShort();
    int number = reader.readInt();
    reader.readUnsignedByte();
    int severity = reader.readUnsignedByte();
    String sqlState = null;
    boolean paramsFollow = false;
    if (extended) {
      int stateLength = reader.readUnsignedByte();
      sqlState = new String(reader.readBytes(stateLength), java.nio.charset.StandardCharsets.US_ASCII);
      // Bit 0x01 of the status byte says the message carries parameters.
      paramsFollow = (reader.readUnsignedByte() & 0x01) != 0;
      reader.readUnsignedShort();
    }
    String text = reader.readShortLengthString();
    // The text is followed by two byte-length strings and a short, which are read only to move
    // past them.
    reader.readByteLengthString();
    reader.readByteLengthString();
    reader.readUnsignedShort();
    if (paramsFollow) {
      // The message's own parameters (PARAMFMT and PARAMS) are read with it and dropped.
      ArrayList formats = new ArrayList();
      readParamFormatInto(reader.readUnsignedByte() == TDS_PARAMFMT2, formats);
      // This is the PARAMS token byte between the formats and the values.
      reader.readUnsignedByte();
      for (int i = 0; i < formats.size(); i++)
        readValue(newColumnValue((ColumnStatus) formats.get(i)));
    }
    // When the server sends no state, an error gets HY000 and a warning gets 01000.
    if (sqlState == null || sqlState.length() == 0)
      sqlState = severity > 10 ? "HY000" : "01000";
    String message = connection.errorFactory.getMessages().getMessage(text, null, true);
    if (severity > 10) {
      SQLException e = connection.errorFactory.newSQLException(number, message, sqlState, number);
      // The first error is the one thrown. Later errors are chained to it.
      if (errors == null)
        errors = e;
      else
        errors.setNextException(e);
    } else if (w != null) {
      // Without a collector the warning is dropped.
      w.addSqlException(new SQLWarning(message, sqlState, number));
    }
  }

  /**
   * pendingParamFormats pairs a PARAMFMT with the PARAMS after it and is cleared by that PARAMS.
   * lastParamFormats stays for prepare().
   */
  private ArrayList pendingParamFormats;

  /** The parameter formats (ColumnStatus) of the last PARAMFMT of the reply. */
  protected ArrayList lastParamFormats;

  private void readParamFormat(boolean wide) throws UtilException {
    pendingParamFormats = new ArrayList();
    readParamFormatInto(wide, pendingParamFormats);
    lastParamFormats = pendingParamFormats;
  }

  private void readParamFormatInto(boolean wide, ArrayList formats) throws UtilException {
    if (wide)
      reader.readInt();
    else
      reader.readUnsignedShort();
    int count = reader.readUnsignedShort();
    for (int i = 0; i < count; i++) {
      ColumnStatus format = new ColumnStatus();
      format.name = reader.readByteLengthString();
      format.status = wide ? reader.readInt() : reader.readUnsignedByte();
      format.userType = reader.readInt();
      readTypeInfo(format);
      format.locale = reader.readByteLengthString();
      formats.add(format);
    }
  }

  /**
   * PARAMS after PARAMFMT: the output parameters of a procedure.
   */
  private void readParams() throws UtilException {
    // PARAMS can be read only with the formats of a PARAMFMT before it.
    if (pendingParamFormats == null)
      throw UtilException.fromMessage("PARAMS without PARAMFMT");
    for (int i = 0; i < pendingParamFormats.size(); i++) {
      ColumnStatus format = (ColumnStatus) pendingParamFormats.get(i);
      ColumnValue cv = newColumnValue(format);
      readValue(cv);
      TdsParameter p = new TdsParameter(reader.getConverter());
      p.output = true;
      p.value = cv.value;
      p.type = internalTypeOf(format);
      p.format = format;
      outputParameters.add(p);
    }
    pendingParamFormats = null;
  }

  /**
   * ENVCHANGE: type, new value, old value, for as many changes as the token holds.
   */
  private void readEnvChange() throws UtilException {
    int length = reader.readUnsignedShort();
    while (length > 0) {
      int kind = reader.readUnsignedByte();
      int newLength = reader.readUnsignedByte();
      String newValue = reader.readString(newLength);
      int oldLength = reader.readUnsignedByte();
      reader.skip(oldLength);
      // Each entry takes its type byte, two length bytes and both values. A new value of 4 bytes
      // and an old one of 6 take 3+4+6 = 13.
      length -= 3 + newLength + oldLength;
      // Changes are passed on only when a result state is set.
      if (connection.resultState != null)
        connection.resultState.change(kind, newValue);
    }
  }

  private void readRowFormat(boolean wide) throws UtilException {
    if (wide)
      reader.readInt();
    else
      reader.readUnsignedShort();
    int count = reader.readUnsignedShort();
    ColumnValue[] columns = new ColumnValue[count];
    ColumnDescriptionList list = new ColumnDescriptionList();
    for (int i = 0; i < count; i++) {
      ColumnStatus format = new ColumnStatus();
      if (wide) {
        format.name = reader.readByteLengthString();
        format.catalogName = reader.readByteLengthString();
        format.schemaName = reader.readByteLengthString();
        format.tableName = reader.readByteLengthString();
        format.columnName = reader.readByteLengthString();
        format.status = reader.readInt();
      } else {
        format.name = reader.readByteLengthString();
        // The short form has one name, used as both the label and the column name.
        format.columnName = format.name;
        format.status = reader.readUnsignedByte();
      }
      format.userType = reader.readInt();
      readTypeInfo(format);
      format.locale = reader.readByteLengthString();
      columns[i] = newColumnValue(format);
      list.add(describe(format));
    }
    currentResult = columns;
    columnList = list;
    // A new format means no row has been started yet.
    inRow = false;
  }

  /**
   * The type byte and the length information that follows it in a format.
   */
  private void readTypeInfo(ColumnStatus format) throws UtilException {
    format.dataType = reader.readByte();
    switch (format.dataType & 0xFF) {
      case 0x23: case 0x22: case 0xAE: // TEXT, IMAGE, UNITEXT
        format.length = reader.readInt();
        format.blobTable = reader.readShortLengthString();
        break;
      case 0xAF: case 0xE1: // LONGCHAR, LONGBINARY
        format.length = reader.readInt();
        break;
      case 0x6C: case 0x6A: // NUMN, DECN
        format.length = reader.readUnsignedByte();
        format.precision = reader.readUnsignedByte();
        format.scale = reader.readUnsignedByte();
        break;
      default:
        // Other types take a one-byte length when variable, else the length the type fixes.
        if (format.isVariableLength())
          format.length = reader.readUnsignedByte();
        else
          format.length = fixedLength(format.dataType & 0xFF);
        break;
    }
    format.resolveUnderlyingType();
    // Applies only when the format gave no precision.
    if (format.precision == 0)
      format.precision = defaultPrecision(format);
  }

  private static int fixedLength(int type) {
    switch (type) {
      case 0x30: case 0x32: return 1;
      case 0x34: case 0x41: return 2;
      case 0x38: case 0x3B: case 0x3A: case 0x31: case 0x33: case 0x7A: case 0x42: return 4;
      default: return 8;
    }
  }

  private static int defaultPrecision(ColumnStatus format) {
    switch (format.underlyingType & 0xFF) {
      case 0x30: return 3;
      case 0x34: return 5;
      case 0x38: return 10;
      case 0xBF: return 19;
      case 0x3B: return 7;
      case 0x3E: return 15;
      case 0x32: return 1;
      case 0x3D: return 23;
      case 0x3A: return 16;
      case 0x31: return 10;
      case 0x33: return 12;
      case 0x3C: return 19;
      case 0x7A: return 10;
      case 0x23: case 0x22: case 0xAE: return Integer.MAX_VALUE;
      default: return format.length;
    }
  }

  private ColumnValue newColumnValue(ColumnStatus format) {
    ColumnValue cv = new ColumnValue(((BaseImplConnection) connection.connection).baseConnection);
    cv.status = format;
    cv.type = internalTypeOf(format);
    return cv;
  }

  private static ColumnInfo describe(ColumnStatus format) {
    ColumnInfo d = new ColumnInfo();
    d.name = format.columnName;
    d.label = format.name;
    d.sqlType = format.getSqlType();
    d.precision = format.precision;
    d.scale = format.scale;
    d.nullable = format.isNullable();
    // Status bit 0x02 marks a key column and 0x01 a hidden one.
    d.keyColumn = (format.status & 0x02) != 0;
    // UNITEXT is read as UTF-16LE, as readValue decodes it.
    if ((format.dataType & 0xFF) == 0xAE)
      d.encoding = "UTF-16LE";
    d.tableName = format.tableName;
    d.dataType = internalTypeOf(format);
    d.hidden = (format.status & 0x01) != 0;
    d.length = format.length;
    return d;
  }

  /**
   * The internal type code the value of a format is read as.
   */
  static int internalTypeOf(ColumnStatus format) {
    switch (format.underlyingType & 0xFF) {
      case 0x30: case 0x34: return 3;
      case 0x38: case 0x41: return 4;
      case 0xBF: case 0x42: return 5;
      case 0x3B: return 6;
      case 0x3E: return 7;
      case 0x32: return 9;
      case 0x2F: case 0x27: case 0xAF: return 10;
      case 0x2D: case 0x25: case 0xE1: return 2;
      case 0x31: return 11;
      case 0x33: return 12;
      case 0x3D: case 0x3A: return 13;
      case 0x3C: case 0x7A: case 0x6C: case 0x6A: case 0x43: return 8;
      case 0x23: case 0xAE: return 20;
      case 0x22: return 19;
      default: return 10;
    }
  }

  /**
   * Reads the value of one column into cv as a Java object (null for SQL NULL).
   */
  private void readValue(ColumnValue cv) throws UtilException {
    ColumnStatus f = cv.status;
    int type = f.dataType & 0xFF;
    Object value;
    int length;
    switch (type) {
      case 0x23: case 0x22: case 0xAE: { // TEXT, IMAGE, UNITEXT: text pointer block
        int pointerLength = reader.readUnsignedByte();
        // A text pointer length of 0 is NULL.
        if (pointerLength == 0) {
          cv.setValue(null, 0);
          return;
        }
        // The pointer and the 8 bytes after it are skipped. The value's four-byte length follows.
        reader.skip(pointerLength + 8);
        length = reader.readInt();
        byte[] data = reader.readBytes(length);
        if (type == 0x22)
          value = data;
        else if (type == 0xAE)
          value = new String(data, java.nio.charset.StandardCharsets.UTF_16LE);
        else
          value = reader.getConverter().decode(data, 0, length);
        cv.type = -1;
        cv.setValue((value instanceof String) ? new LobValue((String) value) : new LobValue((byte[]) value), length);
        return;
      }
      default:
        break;
    }
    int prefix = f.lengthPrefixSize();
    if (prefix == 4)
      length = reader.readInt();
    else if (prefix == 1)
      length = reader.readUnsignedByte();
    else
      length = f.length;
    // Only length-prefixed types can be NULL this way. Fixed-length types always read f.length
    // bytes.
    if (prefix != 0 && length == 0) {
      // A value of length 0 is NULL (the server sends an empty string as one blank).
      cv.setValue(null, 0);
      return;
    }
    byte[] data = reader.readBytes(length);
    cv.setValue(decode(f.underlyingType & 0xFF, data, f), length);
  }

  private Object decode(int type, byte[] d, ColumnStatus f) throws UtilException {
    switch (type) {
      case 0x30: return Short.valueOf((short) (d[0] & 0xFF));
      case 0x34: return Short.valueOf((short) (((d[0] & 0xFF) << 8) | (d[1] & 0xFF)));
      // Unsigned, so 0xFFFF gives 65535.
      case 0x41: return Integer.valueOf(((d[0] & 0xFF) << 8) | (d[1] & 0xFF));
      case 0x38: return Integer.valueOf(toInt(d, 0));
      // Four unsigned bytes, kept in a long.
      case 0x42: return Long.valueOf(toInt(d, 0) & 0xFFFFFFFFL);
      case 0xBF: return Long.valueOf(toLong(d, 0));
      // The magnitude is unsigned, so the bytes are never read as negative.
      case 0x43: return new BigDecimal(new BigInteger(1, d));
      case 0x3B: return Float.valueOf(Float.intBitsToFloat(toInt(d, 0)));
      case 0x3E: return Double.valueOf(Double.longBitsToDouble(toLong(d, 0)));
      case 0x32: return Boolean.valueOf(d[0] != 0);
      case 0x2F: case 0x27: case 0xAF:
        return reader.getConverter().decode(d, 0, d.length);
      case 0x2D: case 0x25: case 0xE1:
        return d;
      case 0x3D: { // DATETIME: days since 1900-01-01, 1/300 seconds
        long days = toInt(d, 0);
        long ticks = toInt(d, 4) & 0xFFFFFFFFL;
        // 1/300 seconds become milliseconds. 300 ticks give 1000 ms, 1 tick 3 ms and 2 ticks 7 ms.
        // encodeDateTime maps 3 and 7 ms back to 1 and 2.
        return toTimestamp(days, (ticks * 10 + 1) / 3);
      }
      case 0x3A: { // SMALLDATETIME: days, minutes
        // Both values are unsigned 16-bit.
        long days = ((d[0] & 0xFF) << 8) | (d[1] & 0xFF);
        long minutes = ((d[2] & 0xFF) << 8) | (d[3] & 0xFF);
        return toTimestamp(days, minutes * 60000L);
      }
      case 0x31: { // DATE: days since 1900-01-01
        Timestamp ts = toTimestamp(toInt(d, 0), 0);
        return new java.sql.Date(ts.getTime());
      }
      case 0x33: { // TIME: 1/300 seconds since midnight
        long ticks = toInt(d, 0) & 0xFFFFFFFFL;
        Timestamp ts = toTimestamp(0, (ticks * 10 + 1) / 3);
        return new java.sql.Time(ts.getTime());
      }
      case 0x3C: { // MONEY: high int, low unsigned int, scaled by 10000
        long v = ((long) toInt(d, 0) << 32) | (toInt(d, 4) & 0xFFFFFFFFL);
        // Scale 4, so 12345 reads as 1.2345.
        return BigDecimal.valueOf(v, 4);
      }
      case 0x7A:
        return BigDecimal.valueOf(toInt(d, 0), 4);
      case 0x6C: case 0x6A: { // NUMERIC: sign byte (1 = negative), magnitude
        BigInteger magnitude = new BigInteger(1, java.util.Arrays.copyOfRange(d, 1, d.length));
        if (d[0] != 0)
          magnitude = magnitude.negate();
        // The scale comes from the format, not from the data.
        return new BigDecimal(magnitude, f.scale);
      }
      default:
        return d;
    }
  }

  private static int toInt(byte[] d, int o) {
    return ((d[o] & 0xFF) << 24) | ((d[o + 1] & 0xFF) << 16) | ((d[o + 2] & 0xFF) << 8) | (d[o + 3] & 0xFF);
  }

  private static long toLong(byte[] d, int o) {
    return ((long) toInt(d, o) << 32) | (toInt(d, o + 4) & 0xFFFFFFFFL);
  }

  private static Timestamp toTimestamp(long days, long millis) {
    java.util.Calendar cal = java.util.Calendar.getInstance();
    // Day 0 is midnight of 1900-01-01 in the default time zone.
    cal.clear();
    cal.set(1900, java.util.Calendar.JANUARY, 1, 0, 0, 0);
    // Days and milliseconds are added separately, days first.
    cal.add(java.util.Calendar.DATE, (int) days);
    cal.add(java.util.Calendar.MILLISECOND, (int) millis);
    return new Timestamp(cal.getTimeInMillis());
  }

  /**
   * Converts a value read from the reply to the Java class of an internal type.
   */
  static Object convert(Object value, int type) throws SQLException {
    if (value == null)
      return null;
    switch (type) {
      case 3:
        return Short.valueOf(((Number) toNumber(value)).shortValue());
      case 4:
        return Integer.valueOf(((Number) toNumber(value)).intValue());
      case 5:
        return Long.valueOf(((Number) toNumber(value)).longValue());
      case 6:
        return Float.valueOf(((Number) toNumber(value)).floatValue());
      case 7:
        return Double.valueOf(((Number) toNumber(value)).doubleValue());
      case 8:
        Object n = toNumber(value);
        // Other numbers go through their text, so Double 0.1 gives 0.1 and not its binary
        // expansion.
        return (n instanceof BigDecimal) ? n : new BigDecimal(n.toString());
      case 9:
        if (value instanceof Boolean)
          return value;
        // Text such as "1" is parsed as a number, and any non-zero value gives true.
        return Boolean.valueOf(((Number) toNumber(value)).intValue() != 0);
      case 10:
        if (value instanceof byte[])
          return macromedia.sybaseutil.DataUtils.bytesToString((byte[]) value, ((byte[]) value).length);
        // toPlainString keeps the digits without an exponent, so 1E+3 gives "1000".
        if (value instanceof BigDecimal)
          return ((BigDecimal) value).toPlainString();
        return value.toString();
      default:
        return value;
    }
  }

  private static Object toNumber(Object value) throws SQLException {
    if (value instanceof Number)
      return value;
    if (value instanceof Boolean)
      return Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
    try {
      // Surrounding blanks are allowed.
      return new BigDecimal(value.toString().trim());
    } catch (NumberFormatException e) {
      // Text that is not a number gives SQLSTATE 22018.
      throw new SQLException("Value can not be converted to a number: " + value, "22018");
    }
  }
}
