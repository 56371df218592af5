package macromedia.jdbc.oraclebase;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.util.LinkedList;

/**
 * Base for statement implementations. Most hooks are no-ops or return false, null or 0, so a
 * subclass overrides only what it supports; execute, getUpdateCount, convertRow, getResultSet,
 * getColumnCount and cancel must be implemented.
 */
public abstract class StatementBase
  {
   private static String footprint="$Revision: #1 $";
   protected macromedia.oracleutil.ErrorInfo errors;
  public BaseImplConnection connection;
  public CursorInfo cursor;
  protected DataListener info;
  protected ResultStream parser;
  protected int startRow;
  protected int maxRows;
  protected int queryTimeout;
  protected int fetchSize;
  protected int fetchDirection;
  protected EscapeProcessor context;
  public int resultType;
  public ParamBinding paramBinding;
  public ColumnBinding columnBinding;
  protected boolean dirty;
  protected DataListener warnings;
  protected AbstractRowSource currentRow;
  int flags;
  /** Rows a ChecksumBlobCursor over the statement's scrollable rows visited, in order. */
  LinkedList pending = new LinkedList();
  /** The parameter sets of the execution (ColumnRow), one per batch row; null without parameters. */
  public macromedia.oracleutil.ObjectList parameterSets;
  /** Columns whose values an INSERT/UPDATE hands back (getGeneratedKeys), or null. */
  public String[] returningColumns;
  /** Whether the ROWID of the inserted row is handed back instead. */
  public boolean returnRowId;
  private boolean opened;
  
  protected void markOpened()
  {
    this.opened = true;
  }
  
  protected boolean isOpened()
  {
    return this.opened;
  }
  
  public ResultStream getParser()
  {
    return this.parser;
  }
  
  public void init(BaseImplConnection connection, DataListener info)
  {
    this.connection = connection;
    this.info = info;
    this.warnings = info;
  }
  
  protected void setMaxRows(int maxRows)
  {
    this.maxRows = maxRows;
  }
  
  public void setQueryTimeout(int queryTimeout)
    throws SQLException
  {
    this.queryTimeout = queryTimeout;
  }
  
  public void setFetchSize(int fetchSize)
    throws SQLException
  {
    this.fetchSize = fetchSize;
  }
  
  public void setFetchDirection(int fetchDirection)
    throws SQLException
  {
    this.fetchDirection = fetchDirection;
  }
  
  protected void setParser(ResultStream parser)
    throws SQLException
  {
    this.parser = parser;
  }
  
  public void setCursorName(String name)
    throws SQLException
  {
    // When the connection settings mark cursor names as unsupported, this throws error 6003 naming
    // the JDBC method; otherwise the name is accepted and not stored here.
    if (this.connection.cursorNamesUnsupported == true)
    {
      String[] args = new String[1];
      args[0] = "Statement.setCursorName";
      throw this.connection.errorFactory.createException(6003, args);
    }
  }
  
  protected final void setContext(EscapeProcessor context)
  {
    this.context = context;
  }
  
  protected final void setResultInfo(int resultType, ParamBinding paramBinding, ColumnBinding columnBinding)
  {
    this.resultType = resultType;
    this.paramBinding = paramBinding;
    this.columnBinding = columnBinding;
  }
  
  public void prepare()
    throws SQLException
  {}
  
  /**
   * The default just prepares. Subclasses that bind the row must still prepare before executing.
   */
  public void executeWith(ColumnRow row)
    throws SQLException
  {
    prepare();
  }
  
  protected final void setErrors(macromedia.oracleutil.ErrorInfo errors)
  {
    this.errors = errors;
  }
  
  /**
   * Every type name maps to 4 unless a subclass overrides this.
   */
  public int getTypeCode(String typeName)
  {
    return 4;
  }
  
  public boolean canHandle(macromedia.oracleutil.ErrorInfo error)
  {
    return false;
  }
  
  public char getEscapeCharacter()
  {
    return ' ';
  }
  
  public boolean supportsUpdates()
  {
    return false;
  }
  
  public boolean isReadOnly()
  {
    return false;
  }
  
  public boolean supportsBatch()
  {
    return false;
  }
  
  public boolean supportsResultType(int type)
  {
    return false;
  }
  
  /**
   * The column that finds a row of the statement's table again (SelectCursor's key), or null
   * when there is none.
   */
  public String getCursorName()
  {
    return null;
  }
  
  public abstract void execute()
    throws SQLException;
  
  public void executeBatch()
    throws SQLException, BatchUpdateException
  {}
  
  public abstract int getUpdateCount()
    throws SQLException;
  
  /**
   * The default hands the row on unchanged.
   */
  public AbstractRowSource convertRow(AbstractRowSource row)
    throws SQLException
  {
    return row;
  }
  
  /**
   * The columns of the generated keys (the rows getNextResultSet gives after an INSERT), or null
   * when the implementation does not describe them.
   */
  public ResultSetMetaDataImpl getNextRow()
    throws SQLException
  {
    return null;
  }
  
  /**
   * The number of rows the last execution changed. An implementation whose getUpdateCount
   * reports the state of the results overrides this with the count.
   */
  public int getRowsAffected()
    throws SQLException
  {
    return getUpdateCount();
  }
  
  public void afterExecute(ColumnRow row)
    throws SQLException
  {}
  
  public void onCompletion()
    throws SQLException
  {}
  
  public int getPendingCount()
  {
    return 0;
  }
  
  public abstract Cursor getResultSet()
    throws SQLException;
  
  /**
   * Without multiple result sets, every index resolves to the single result set.
   */
  public Cursor getResultSetAt(int index)
    throws SQLException
  {
    return getResultSet();
  }
  
  public Cursor getNextResultSet()
    throws SQLException
  {
    return null;
  }
  
  public void setResultSet(Cursor resultSet)
    throws SQLException
  {}
  
  /**
   * The index is ignored by default and the call is forwarded to setResultSet.
   */
  public void setResultSetAt(int index, Cursor resultSet)
    throws SQLException
  {
    setResultSet(resultSet);
  }
  
  public abstract int getColumnCount()
    throws SQLException;
  
  public int[] getBatchCounts()
    throws SQLException
  {
    return null;
  }
  
  public void flushBatch()
    throws SQLException
  {}
  
  public void flushBatchAt(int index)
    throws SQLException
  {
    flushBatch();
  }
  
  /**
   * The default flushes the batch up to the index and always reports success.
   */
  public boolean advanceTo(int index)
    throws SQLException
  {
    flushBatchAt(index);
    return true;
  }
  
  public void close()
    throws SQLException
  {}
  
  public abstract void cancel()
    throws SQLException;
  
  /**
   * This only clears the opened flag; it releases nothing, which close is for.
   */
  public void markClosed()
    throws SQLException
  {
    this.opened = false;
  }
  
  public void setOption(int option)
    throws SQLException
  {}
  
  public void setConnection(BaseImplConnection connection)
  {
    this.connection = connection;
  }
  
  public boolean hasMoreResults()
    throws SQLException
  {
    return false;
  }
  
  public StatementBase() {}
}
