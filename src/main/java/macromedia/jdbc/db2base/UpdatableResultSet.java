/*
 * Makes a delegate result set editable by generating UPDATE, DELETE and INSERT statements against
 * tableName. Reads capture each updatable column's original value in columnValues/columnSet, and
 * update calls store pending new values in updatedValues. updateRow, deleteRow and insertRow hand
 * these to executeStatement. It writes pending values into the SET or VALUES list and uses
 * captured originals as the WHERE clause that locates the row. Each kind of statement is cached
 * together with a record of which columns it binds, and it is rebuilt only when that pattern
 * changes. Every cursor move clears the captured and pending state for the new row.
 */
package macromedia.jdbc.db2base;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public final class UpdatableResultSet
  extends ResultSetBase
{
  private static String footprint = "$Revision: #2 $";
  
  /**
   * True between moveToInsertRow and moveToCurrentRow. While set, reading a column with no pending
   * value fails with 6102, and updates do not capture originals.
   */
  boolean onInsertRow;
  
  private String tableName;
  
  private ColumnMetadata tableInfo;
  
  /**
   * Original value per column at index column-1. A slot counts only where columnSet is true; the
   * holders themselves are kept across rows for reuse.
   */
  private BaseData[] columnValues;
  
  private boolean[] columnSet;
  
  /**
   * Pending new value per column, where null means unchanged. The array is null until the first
   * update after a move.
   */
  private BaseData[] updatedValues;
  
  private BaseConnection connection;
  
  private PreparedStatement updateStatement;
  
  private PreparedStatement deleteStatement;
  
  private PreparedStatement insertStatement;
  
  /**
   * Slot 0 holds the number of parameters the cached statement binds; the following slots name the
   * bound columns. -1 in slot 0 forces a rebuild.
   */
  private int[] updateParamIndexes;
  
  private int[] deleteParamIndexes;
  
  private int[] insertParamIndexes;
  
  /**
   * Written around every column name in generated SQL.
   */
  String quoteChar;
  
  UpdatableResultSet(BaseConnection connection, String tableName, ColumnMetadata tableInfo, String quoteChar)
    throws SQLException
  {
    this.connection = connection;
    this.tableName = tableName;
    this.tableInfo = tableInfo;
    this.quoteChar = quoteChar;
    this.onInsertRow = false;
  }
  
  public void close()
    throws SQLException
  {
    super.close();
    if (this.updateStatement != null) {
      this.updateStatement.close();
    }
    if (this.deleteStatement != null) {
      this.deleteStatement.close();
    }
    if (this.insertStatement != null) {
      this.insertStatement.close();
    }
  }
  
  public void resetState()
    throws SQLException
  {
    super.delegate.reset();
  }
  
  public int getConcurrency()
  {
    // 1008 is the JDBC value of ResultSet.CONCUR_UPDATABLE.
    return 1008;
  }
  
  public BaseData getValueAt(int column, int type)
    throws SQLException
  {
    // A pending value wins over the row's data, so reading a column after updating it returns the
    // new value.
    if ((this.updatedValues != null) && (this.updatedValues[(column - 1)] != null)) {
      return this.updatedValues[(column - 1)];
    }
    if (this.onInsertRow)
    {
      String[] args = { Integer.toString(column) };
      throw super.exceptions.createException(6102, args);
    }
    // With result type 1, originals of the earlier updatable columns are captured first, so they
    // are read in column order.
    if (super.delegate.getResultType() == 1) {
      fetchPrecedingColumns(column);
    }
    BaseData value = super.delegate.getValueAt(column, type);
    allocateColumns();
    // The holder is reused when its type matches and rebuilt otherwise, then filled from the value
    // just read.
    if ((this.columnValues[(column - 1)] == null) || (this.columnValues[(column - 1)].getType() != value.getType())) {
      this.columnValues[(column - 1)] = BaseData.create(value.getType(), this.connection);
    }
    this.columnValues[(column - 1)].populate(value);
    // Marking the column captured makes it part of the WHERE clause in later statements.
    this.columnSet[(column - 1)] = true;
    return value;
  }
  
  /**
   * Captures original values of updatable columns 1 to column-1 not yet captured; column
   * itself is excluded by the decrement. Non-updatable columns are never captured.
   */
  private final void fetchPrecedingColumns(int column)
    throws SQLException
  {
    allocateColumns();
    column--;
    for (int i = 0; i < column; i++) {
      if ((!this.columnSet[i]) && (this.tableInfo.getColumn(i + 1).updatable))
      {
        int j = SqlType.toValueType(this.tableInfo.getColumn(i + 1).sqlType);
        BaseData value = super.delegate.getValueAt(i + 1, j);
        if ((this.columnValues[i] == null) || (this.columnValues[i].getType() != j)) {
          this.columnValues[i] = BaseData.create(j, this.connection);
        }
        this.columnValues[i].populate(value);
        this.columnSet[i] = true;
      }
    }
  }
  
  public void updateColumnValue(int column, BaseData value)
    throws SQLException
  {
    if ((super.delegate.getResultType() == 1) && (!this.onInsertRow)) {
      // Passing column+1 captures the column being updated as well, so its original value is
      // kept for the WHERE clause.
      fetchPrecedingColumns(column + 1);
    }
    allocateUpdates();
    this.updatedValues[(column - 1)] = value;
  }
  
  public void updateRow()
    throws SQLException
  {
    allocateParamIndexes();
    allocateUpdates();
    // With no pending values there is nothing to send, so no statement is built or run.
    if (countUpdatedColumns() == 0) {
      return;
    }
    // Produces for example UPDATE t set <a> = ? , <b> = ? WHERE <k> = ? . It fails with 6057 when
    // no row changes and warns with 6056 when several rows do.
    this.updateStatement = executeStatement(this.updateStatement, this.updateParamIndexes, "UPDATE " + this.tableName + " set ", " = ? ", true, "", "WHERE ", 6057, 6056);
  }
  
  public void cancelRowUpdates()
    throws SQLException
  {
    // Only pending values are dropped; captured originals stay, so the WHERE clause still matches
    // the row.
    if (this.updatedValues != null) {
      for (int i = 0; i < this.updatedValues.length; i++) {
        this.updatedValues[i] = null;
      }
    }
  }
  
  public void deleteRow()
    throws SQLException
  {
    allocateParamIndexes();
    // valueText is null, so no value list is built and the SQL is DELETE FROM t followed by the
    // WHERE clause; 6059 warns when more than one row is deleted.
    this.deleteStatement = executeStatement(this.deleteStatement, this.deleteParamIndexes, "DELETE FROM " + this.tableName, null, false, " ", " WHERE ", 6057, 6059);
  }
  
  public void moveToInsertRow()
    throws SQLException
  {
    // Pending values are cleared so the new row starts empty.
    cancelRowUpdates();
    this.onInsertRow = true;
  }
  
  public void moveToCurrentRow()
    throws SQLException
  {
    cancelRowUpdates();
    this.onInsertRow = false;
  }
  
  public void insertRow()
    throws SQLException
  {
    allocateParamIndexes();
    String str = "INSERT INTO " + this.tableName;
    allocateUpdates();
    int i = this.tableInfo.getColumnCount(1);
    if (countUpdatedColumns() == 0)
    {
      Object sql;
      // the server decides how a row with no explicit values is written
      switch (this.connection.holder.getEmptyInsertStyle())
      {
      case 1: 
        sql = str + " default values";
        break;
      case 2: 
        sql = str + " values ()";
        break;
      case 3: 
        sql = str + " values (";
        int k = this.tableInfo.getColumnCount(1);
        for (int m = 0; m < k; m++)
        {
          if (m != 0) {
            sql = sql + ",";
          }
          sql = sql + "default";
        }
        sql = sql + " )";
        break;
      case 4: 
        sql = str + " values (";
        int j = this.tableInfo.getColumnCount(1);
        for (int m = 0; m < j; m++)
        {
          if (m != 0) {
            sql = sql + ",";
          }
          sql = sql + "NULL";
        }
        sql = sql + " )";
        break;
      default: 
        throw ((QueryResults)super.statement).statement.errorFactory.createException(6076);
      }
      // where is null, so no originals are captured and no WHERE clause is added. With no pending
      // values, executeStatement adds no parameters.
      this.insertStatement = executeStatement(this.insertStatement, this.insertParamIndexes, (String)sql, "", false, "", null, 6062, 0);
    }
    else
    {
      str = str + " (";
      int n = 0;
      // Only columns with a pending value are named, in column order. Values pending in columns 1
      // and 3 give INSERT INTO t (<c1>, <c3>) VALUES ( and executeStatement then adds "? , ? )".
      for (int index = 0; index < i; index++)
      {
        ResultColumn column = this.tableInfo.getColumn(index + 1);
        if (this.updatedValues[index] != null)
        {
          if (n != 0) {
            str = str + ", ";
          } else {
            n = 1;
          }
          str = str + this.quoteChar + column.columnName + this.quoteChar;
        }
      }
      str = str + ") VALUES (";
      this.insertStatement = executeStatement(this.insertStatement, this.insertParamIndexes, str, "? ", false, ")", null, 6062, 0);
    }
  }
  
  /**
   * Builds, prepares if needed, binds and runs one statement, and returns it so the caller can
   * cache it. sql is the leading SQL. valueText follows each pending value (null means
   * no such list). nameColumns writes the column name before it. listEnd goes after the
   * list. where starts the WHERE clause (null means none). errorCode is the error for a
   * failure or a zero row count; warningCode is the warning when more than one row is affected.
   */
  public PreparedStatement executeStatement(PreparedStatement prepared, int[] paramIndexes, String sql, String valueText, boolean nameColumns, String listEnd, String where, int errorCode, int warningCode)
    throws SQLException
  {
    // i marks that a value was written, j counts pending values, k counts values written (and
    // later holds the row count), m counts key columns, n counts key terms written. bool records
    // that a new statement was prepared here.
    int i = 0;
    int j = valueText != null ? countUpdatedColumns() : 0;
    int k = 0;
    int m = 0;
    int n = 0;
    boolean bool = false;
    int columnCount = this.tableInfo.getColumnCount(0);
    if (where != null)
    {
      // Passing columnCount + 1 captures every updatable column, including the last, before the
      // WHERE clause is built.
      fetchPrecedingColumns(columnCount + 1);
      m = this.tableInfo.getColumnCount(3);
    }
    // The SQL text is rebuilt only when the cached statement no longer fits; otherwise the cached
    // statement is just rebound below.
    if (isStatementStale(prepared, paramIndexes))
    {
      for (int index = 0; index < columnCount; index++)
      {
        ResultColumn column = this.tableInfo.getColumn(index + 1);
        if ((valueText != null) && (index < this.updatedValues.length))
        {
          if (this.updatedValues[index] != null)
          {
            i = 1;
            if (nameColumns) {
              sql = sql + this.quoteChar + macromedia.db2util.Identifiers.quote(column.columnName, 2) + this.quoteChar;
            }
            sql = sql + valueText;
            k++;
            if ((k < j) && (i != 0)) {
              sql = sql + ", ";
            }
          }
        }
        if ((where != null) && column.updatable) {
          // A captured null becomes IS NULL and takes no parameter, since "= ?" never matches NULL
          // in SQL.
          if ((this.columnSet[index]) && (this.columnValues[index].isNull())) {
            where = where + this.quoteChar + macromedia.db2util.Identifiers.quote(column.columnName, 2) + this.quoteChar + " IS NULL ";
          } else {
            where = where + this.quoteChar + macromedia.db2util.Identifiers.quote(column.columnName, 2) + this.quoteChar + " = ? ";
          }
          if (n < m - 1) {
            where = where + "and ";
          }
          n++;
        }
      }
      sql = sql + listEnd;
      if (where != null) {
        sql = sql + where;
      }
      if (prepared != null) {
        prepared.close();
      }
      // The prepare bypasses the statement pool (the statement is this result set's own); the
      // pool is put back afterwards.
      StatementPool savedPool = this.connection.statementPool;
      this.connection.statementPool = null;
      prepared = this.connection.prepareStatement(sql);
      this.connection.statementPool = savedPool;
      bool = true;
    }
    // Pending values take parameters 1..j and keys follow from j+1, both in column order to match
    // the text. For example, with two pending values and keys in columns 1 and 4, the updates bind
    // at 1 and 2 and the keys at 3 and 4.
    int setCount = 0;
    int whereCount = 0;
    for (k = 0; k < columnCount; k++)
    {
      ResultColumn column = this.tableInfo.getColumn(k + 1);
      if ((valueText != null) && (k < this.updatedValues.length) && (this.updatedValues[k] != null))
      {
        bindParameter(prepared, setCount + 1, this.updatedValues[k], column, false);
        setCount++;
      }
      if ((where != null) && (this.columnSet[k]) && (column.updatable) && (!this.columnValues[k].isNull()))
      {
        bindParameter(prepared, j + whereCount + 1, this.columnValues[k], column, true);
        whereCount++;
      }
    }
    try
    {
      k = prepared.executeUpdate();
    }
    catch (SQLException e)
    {
      if (bool) {
        prepared.close();
        // The cached statement was closed for this one, so no recorded pattern fits any more.
        paramIndexes[0] = -1;
      }
      throw ((QueryResults)super.statement).statement.errorFactory.chainWithCode(e, errorCode);
    }
    // More than one affected row only adds a warning carrying the count, and the statement is
    // kept. Zero rows is an error, and a statement prepared in this call is closed first.
    if (k > 1)
    {
      String[] args = new String[1];
      args[0] = Integer.toString(k);
      super.requestContext.addWarningWithArgs(warningCode, args);
    }
    else if (k != 1)
    {
      if (bool) {
        prepared.close();
        // The cached statement was closed for this one, so no recorded pattern fits any more.
        paramIndexes[0] = -1;
      }
      throw ((QueryResults)super.statement).statement.errorFactory.createException(errorCode);
    }
    // The pattern is recorded only once the statement is handed back, so the next call can tell
    // whether this statement still fits.
    recordParamIndexes(paramIndexes);
    return prepared;
  }
  
  private final void allocateColumns()
  {
    if (this.columnValues == null)
    {
      int i = this.tableInfo.getColumnCount(0);
      this.columnValues = new BaseData[i];
      this.columnSet = new boolean[i];
    }
  }
  
  private final void allocateUpdates()
  {
    if (this.updatedValues == null) {
      this.updatedValues = new BaseData[this.tableInfo.getColumnCount(1)];
    }
  }
  
  private final void allocateParamIndexes()
  {
    // One count slot plus room for n pending and n key entries; for example, three columns give 7
    // slots.
    int i = (this.tableInfo.getColumnCount(0) << 1) + 1;
    if (this.deleteParamIndexes == null)
    {
      this.deleteParamIndexes = new int[i];
      this.deleteParamIndexes[0] = 0;
    }
    if (this.insertParamIndexes == null)
    {
      this.insertParamIndexes = new int[i];
      this.insertParamIndexes[0] = 0;
    }
    if (this.updateParamIndexes == null)
    {
      this.updateParamIndexes = new int[i];
      this.updateParamIndexes[0] = 0;
    }
  }
  
  private final int countUpdatedColumns()
  {
    int i = 0;
    if (this.updatedValues != null) {
      for (int j = 0; j < this.updatedValues.length; j++)
      {
        if (this.updatedValues[j] != null) {
          i++;
        }
      }
    }
    return i;
  }
  
  /**
   * Counts captured non-null originals, which are exactly the WHERE parameters.
   */
  private final int countChangedColumns()
  {
    int i = 0;
    if (this.columnValues != null) {
      for (int j = 0; j < this.columnValues.length; j++) {
        if ((this.columnSet[j]) && (!this.columnValues[j].isNull())) {
          i++;
        }
      }
    }
    return i;
  }
  
  private final void bindParameter(PreparedStatement prepared, int index, BaseData value, ResultColumn column, boolean isKey)
    throws SQLException
  {
    Object localObject1 = null;
    Object localObject2 = null;
    // Nulls are bound with setNull, using the column's flags as the SQL type.
    if (value.isNull())
    {
      prepared.setNull(index, column.flags);
    }
    else
    {
      switch (value.getType())
      {
      // Stream types are bound with the stream's known length, cast to int.
      case 14: 
        LimitedInputStream stream = (LimitedInputStream)value.getBinaryStream(-1, this.connection, ((QueryResults)super.statement).statement.errorFactory);
        prepared.setBinaryStream(index, stream, (int)stream.getKnownLength());
        break;
      case 15: 
        stream = (LimitedInputStream)value.getAsciiStream(-1, this.connection, ((QueryResults)super.statement).statement.errorFactory);
        prepared.setAsciiStream(index, stream, (int)stream.getKnownLength());
        break;
      case 16: 
      case 17: 
      case 18: 
        TrackingReader reader = (TrackingReader)value.getCharacterStream(-1, this.connection, ((QueryResults)super.statement).statement.errorFactory);
        prepared.setCharacterStream(index, reader, (int)reader.getLength());
        break;
      case 21: 
        prepared.setBigDecimal(index, value.getBigDecimal(((QueryResults)super.statement).statement.errorFactory));
        break;
      default: 
        // DateTimeValue objects are bound as Timestamps. A non-zero getFlags() value is then
        // stored as the scale of that parameter's value.
        Object object = value.getObject();
        if ((object instanceof DateTimeValue)) {
          object = ((DateTimeValue)object).toTimestamp();
        }
        prepared.setObject(index, object);
        int i = column.getFlags();
        if (i != 0) {
          ((StatementBridge)prepared).parameters.getValue(index, 1).scale = i;
        }
        break;
      }
    }
  }
  
  /**
   * A statement is stale when there is none, when the parameter count differs, or when any pending
   * or captured column is absent from the recorded list. For example, the record [2, 0, 10001]
   * fits a pending value in column index 0 plus a captured key at index 1. A pending value at
   * index 2 instead would not be found, so the statement counts as stale.
   */
  private final boolean isStatementStale(PreparedStatement prepared, int[] paramIndexes)
  {
    if (prepared == null) {
      return true;
    }
    if (paramIndexes[0] != countUpdatedColumns() + countChangedColumns()) {
      return true;
    }
    int i;
    if (this.updatedValues != null) {
      for (i = 0; i < this.updatedValues.length; i++) {
        if (this.updatedValues[i] != null)
        {
          int j;
          for (j = 0; (j < paramIndexes[0]) && 
            (paramIndexes[(j + 1)] != i); j++) {}
          if (j == paramIndexes[0]) {
            return true;
          }
        }
      }
    }
    if (this.columnValues != null) {
      for (i = 0; i < this.columnValues.length; i++) {
        if ((this.columnSet[i]) && (!this.columnValues[i].isNull()))
        {
          int j;
          for (j = 0; (j < paramIndexes[0]) && 
            (paramIndexes[(j + 1)] != i + 10000); j++) {}
          if (j == paramIndexes[0]) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  // key columns are stored offset by 10000 to keep them apart from updated columns
  private final void recordParamIndexes(int[] paramIndexes)
  {
    // Pending entries are written first, then key entries, and the total goes into slot 0.
    int i = 1;
    if (this.updatedValues != null) {
      for (int j = 0; j < this.updatedValues.length; j++) {
        if (this.updatedValues[j] != null)
        {
          paramIndexes[i] = j;
          i++;
        }
      }
    }
    if (this.columnValues != null) {
      for (int j = 0; j < this.columnValues.length; j++) {
        if ((this.columnSet[j]) && (!this.columnValues[j].isNull()))
        {
          paramIndexes[i] = (j + 10000);
          i++;
        }
      }
    }
    paramIndexes[0] = (i - 1);
  }
  
  private final void resetColumns()
  {
    // Clearing the flags makes the next row's originals be read again, and pending updates are
    // dropped.
    if (this.columnSet != null) {
      for (int i = 0; i < this.columnSet.length; i++) {
        this.columnSet[i] = false;
      }
    }
    this.updatedValues = null;
  }
  
  public boolean absolute(int row)
    throws SQLException
  {
    // Every move clears per-row state first, even when the move itself fails.
    resetColumns();
    return super.delegate.absolute(row);
  }
  
  protected boolean next()
    throws SQLException
  {
    resetColumns();
    return super.delegate.next();
  }
  
  protected boolean previous()
    throws SQLException
  {
    resetColumns();
    return super.delegate.previous();
  }
  
  protected boolean relative(int rows)
    throws SQLException
  {
    resetColumns();
    return super.delegate.relative(rows);
  }
  
  protected boolean skipRows(int rows)
    throws SQLException
  {
    resetColumns();
    // Moves the same way as relative.
    return super.delegate.relative(rows);
  }
  
  protected void clearWarnings()
    throws SQLException
  {
    super.delegate.clearWarnings();
  }
  
  protected boolean first()
    throws SQLException
  {
    resetColumns();
    return super.delegate.first();
  }
  
  protected boolean last()
    throws SQLException
  {
    resetColumns();
    return super.delegate.last();
  }
  
  protected void beforeFirst()
    throws SQLException
  {
    // Landing outside the rows still clears state.
    resetColumns();
    super.delegate.beforeFirst();
  }
  
  protected void afterLast()
    throws SQLException
  {
    resetColumns();
    super.delegate.afterLast();
  }
  
  protected boolean isBeforeFirst()
    throws SQLException
  {
    // Position queries leave captured and pending values untouched.
    return super.delegate.isBeforeFirst();
  }
  
  protected boolean isAfterLast()
    throws SQLException
  {
    return super.delegate.isAfterLast();
  }
  
  protected boolean isFirst()
    throws SQLException
  {
    return super.delegate.isFirst();
  }
  
  protected boolean isLast()
    throws SQLException
  {
    return super.delegate.isLast();
  }
  
  protected int getRow()
    throws SQLException
  {
    return super.delegate.getRow();
  }
  
  protected boolean rowUpdated()
    throws SQLException
  {
    return super.delegate.rowUpdated();
  }
  
  protected int getRowIndex()
    throws SQLException
  {
    // The delegate's position serves as the row index.
    return super.delegate.getPosition();
  }
}
