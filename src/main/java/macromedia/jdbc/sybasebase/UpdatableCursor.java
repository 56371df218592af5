/*
 * Turns changes made through a delegate result stream into SQL statements against one table.
 * Values read with getColumnValue are copied into cachedValues and flagged in valueLoaded, while
 * setValue parks new values in pendingValues. updateRow, deleteRow and insertRow all go through
 * executeStatement, which builds the UPDATE, DELETE or INSERT text. It binds pending values first,
 * then the cached key values used in the WHERE clause, and expects exactly one affected row. Each
 * kind of statement is prepared once and reused while the columns taking part match what its
 * params array recorded. Every positioning call clears loaded flags and pending values, so each
 * row starts fresh.
 */
package macromedia.jdbc.sybasebase;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import macromedia.sybaseutil.IdentifierUtil;

public final class UpdatableCursor
  extends DelegatingResultStream
{
  private BaseConnection connection;
  /**
   * Prepared lazily by executeStatement and kept for reuse; open() closes all three so they are
   * rebuilt.
   */
  private PreparedStatement updateStatement;
  private PreparedStatement deleteStatement;
  private PreparedStatement insertStatement;
  /**
   * Slot 0 holds how many entries follow; each entry is a pending column index, or 10000 plus the
   * index of a loaded non-null cached column, describing the statement last prepared with this
   * array.
   */
  private int[] updateParams;
  private int[] deleteParams;
  private int[] insertParams;
  private String tableName;
  private ColumnDescriptionList tableInfo;
  /**
   * Copies of values read from the current row; the BaseData objects are reused between rows when
   * the type stays the same, and only entries whose valueLoaded flag is set are current.
   */
  private BaseData[] cachedValues;
  private boolean[] valueLoaded;
  /**
   * True while on the insert row; reads of columns without a pending value then fail, and setValue
   * skips key preloading.
   */
  boolean locked;
  /**
   * New values indexed by column - 1, where null means unchanged; dropped on every move.
   */
  private BaseData[] pendingValues;
  /**
   * Written on both sides of each column name in the generated SQL.
   */
  String identifierQuote;
  private static String footprint = "$Revision: #2 $";
  
  /**
   * Statements, caches and parameter arrays are all created lazily; the cursor starts off the
   * insert row.
   */
  UpdatableCursor(BaseConnection connection, String tableName, ColumnDescriptionList tableInfo, String identifierQuote)
    throws SQLException
  {
    this.connection = connection;
    this.tableName = tableName;
    this.tableInfo = tableInfo;
    this.identifierQuote = identifierQuote;
    this.locked = false;
  }
  
  public void open()
    throws SQLException
  {
    // A null statement counts as stale in isStatementStale, so after open() the next update,
    // delete or insert prepares fresh SQL.
    super.open();
    if (this.updateStatement != null) {
      this.updateStatement.close();
      this.updateStatement = null;
    }
    if (this.deleteStatement != null) {
      this.deleteStatement.close();
      this.deleteStatement = null;
    }
    if (this.insertStatement != null) {
      this.insertStatement.close();
      this.insertStatement = null;
    }
  }
  
  public void close()
    throws SQLException
  {
    this.delegate.close();
  }
  
  public int getCount()
  {
    // Returns the same constant for every cursor.
    return 1008;
  }
  
  public BaseData getColumnValue(int column, int valueType)
    throws SQLException
  {
    // A value set by setValue wins over the row's stored value, including on the insert row.
    if ((this.pendingValues != null) && (this.pendingValues[(column - 1)] != null)) {
      return this.pendingValues[(column - 1)];
    }
    // On the insert row there is no stored value to fall back to, so an unset column raises error
    // 6102 with the column number.
    if (this.locked) {
      throw this.exceptions.createException(6102, new String[] { Integer.toString(column) });
    }
    if (this.delegate.getColumnAccessMode() == 1) {
      // In access mode 1, any unread key columns to the left of this one are read and cached
      // before this column is read.
      loadValuesBefore(column);
    }
    BaseData value = this.delegate.getColumnValue(column, valueType);
    ensureCache();
    // The cache keeps its own BaseData object, reused when the type matches and replaced when the
    // delegate returns another type, then filled by copyFrom; the caller gets the delegate's
    // object.
    if ((this.cachedValues[(column - 1)] == null) || (this.cachedValues[(column - 1)].getType() != value.getType())) {
      this.cachedValues[(column - 1)] = BaseData.create(value.getType(), this.connection);
    }
    this.cachedValues[(column - 1)].copyFrom(value);
    this.valueLoaded[(column - 1)] = true;
    return value;
  }
  
  /**
   * Reads key columns 1 to column - 1 that are not loaded yet, using the table's declared
   * dataType; loadValuesBefore(3) checks columns 1 and 2, and executeStatement passes columnCount
   * + 1 to cover all columns.
   */
  private final void loadValuesBefore(int column)
    throws SQLException
  {
    ensureCache();
    column--;
    for (int i = 0; i < column; i++) {
      if ((!this.valueLoaded[i]) && (this.tableInfo.getColumn(i + 1).keyColumn))
      {
        int j = this.tableInfo.getColumn(i + 1).dataType;
        BaseData value = this.delegate.getColumnValue(i + 1, j);
        if ((this.cachedValues[i] == null) || (this.cachedValues[i].getType() != j)) {
          this.cachedValues[i] = BaseData.create(j, this.connection);
        }
        this.cachedValues[i].copyFrom(value);
        this.valueLoaded[i] = true;
      }
    }
  }
  
  public void setValue(int column, BaseData value)
    throws SQLException
  {
    if ((this.delegate.getColumnAccessMode() == 1) && (!this.locked)) {
      // Passing column + 1 includes this column, so a key column's current value is cached before
      // the pending value replaces it in reads.
      loadValuesBefore(column + 1);
    }
    ensurePending();
    // The reference is stored as given, and nothing reaches the database until updateRow or
    // insertRow.
    this.pendingValues[(column - 1)] = value;
  }
  
  public void updateRow()
    throws SQLException
  {
    ensureParamArrays();
    ensurePending();
    // With nothing pending, no statement is prepared or run and no error is raised.
    if (countPendingValues() == 0) {
      return;
    }
    // With pending columns b and d, key a loaded and not NULL, and a double-quote identifierQuote,
    // this yields UPDATE T set "b" = ? , "d" = ? WHERE "a" = ? with b, d and a bound to parameters
    // 1, 2 and 3; error 6057 if no row changes, warning 6056 if several do.
    this.updateStatement = executeStatement(this.updateStatement, this.updateParams, new StringBuffer().append("UPDATE ").append(this.tableName).append(" set ").toString(), " = ? ", true, "", "WHERE ", 6057, 6056);
  }
  
  public void clearPendingValues()
    throws SQLException
  {
    if (this.pendingValues != null) {
      // Only the references are cleared; the array keeps its length for the next setValue.
      for (int i = 0; i < this.pendingValues.length; i++) {
        this.pendingValues[i] = null;
      }
    }
  }
  
  public void deleteRow()
    throws SQLException
  {
    ensureParamArrays();
    // A null placeholder keeps pending values out of the DELETE, so only key columns appear, as in
    // DELETE FROM T  WHERE "a" = ? .
    this.deleteStatement = executeStatement(this.deleteStatement, this.deleteParams, new StringBuffer().append("DELETE FROM ").append(this.tableName).toString(), null, false, " ", " WHERE ", 6057, 6059);
  }
  
  public void moveToInsertRow()
    throws SQLException
  {
    // Pending values are cleared on entering and on leaving the insert row, so values set for one
    // kind of change are not applied by the other.
    clearPendingValues();
    this.locked = true;
  }
  
  public void moveToCurrentRow()
    throws SQLException
  {
    clearPendingValues();
    this.locked = false;
  }
  
  public void insertRow()
    throws SQLException
  {
    ensureParamArrays();
    String prefix = new StringBuffer().append("INSERT INTO ").append(this.tableName).toString();
    ensurePending();
    // Bounds the column-name list built for the case with pending values.
    int i = this.tableInfo.getCount(1);
    int j = 0;
    String sql;
    if (countPendingValues() == 0)
    {
      // With nothing set, the server's style picks the syntax; for style 3 and three columns the
      // SQL is INSERT INTO T values (default,default,default ).
      switch (this.connection.serverInfo.getInsertDefaultsStyle())
      {
      case 1: 
        sql = new StringBuffer().append(prefix).append(" default values").toString();
        break;
      case 2: 
        sql = new StringBuffer().append(prefix).append(" values ()").toString();
        break;
      case 3: 
      {
        String values = new StringBuffer().append(prefix).append(" values (").toString();
        int k = this.tableInfo.getCount(1);
        for (int m = 0; m < k; m++)
        {
          if (m != 0) {
            values = new StringBuffer().append(values).append(",").toString();
          }
          values = new StringBuffer().append(values).append("default").toString();
        }
        sql = new StringBuffer().append(values).append(" )").toString();
        break;
      }
      case 4: 
      {
        String values = new StringBuffer().append(prefix).append(" values (").toString();
        int k = this.tableInfo.getCount(1);
        for (int m = 0; m < k; m++)
        {
          if (m != 0) {
            values = new StringBuffer().append(values).append(",").toString();
          }
          values = new StringBuffer().append(values).append("NULL").toString();
        }
        sql = new StringBuffer().append(values).append(" )").toString();
        break;
      }
      default: 
        // Styles other than 1 to 4 raise error 6076 before anything is prepared.
        throw ((DelegatingResultStream) this).handle.context.exceptionFactory.createException(6076);
      }
      // An empty placeholder adds nothing per column and a null WHERE clause skips key handling,
      // so the text built above runs as it is.
      this.insertStatement = executeStatement(this.insertStatement, this.insertParams, sql, "", false, "", null, 6062, 0);
    }
    else
    {
      prefix = new StringBuffer().append(prefix).append(" (").toString();
      // Names of pending columns are listed in table order, joined by ", "; executeStatement then
      // adds one "? " per pending column in the same order and closes with ")", as in INSERT INTO
      // T ("b", "d") VALUES (? , ? ).
      for (int n = 0; n < i; n++)
      {
        ColumnInfo column = this.tableInfo.getColumn(n + 1);
        if (this.pendingValues[n] != null)
        {
          if (j != 0) {
            prefix = new StringBuffer().append(prefix).append(", ").toString();
          } else {
            j = 1;
          }
          prefix = new StringBuffer().append(prefix).append(this.identifierQuote).append(column.name).append(this.identifierQuote).toString();
        }
      }
      prefix = new StringBuffer().append(prefix).append(") VALUES (").toString();
      this.insertStatement = executeStatement(this.insertStatement, this.insertParams, prefix, "? ", false, ")", null, 6062, 0);
    }
  }
  
  /**
   * Returns the statement to keep: the one passed in when its recorded shape still matches,
   * otherwise a newly prepared one. A non-null whereClause brings in key columns, a null
   * placeholder leaves pending values out, and exactly one affected row counts as success.
   */
  public PreparedStatement executeStatement(PreparedStatement statement, int[] params, String sql, String placeholder, boolean includeNames, String suffix, String whereClause, int errorCode, int warningCode)
    throws SQLException
  {
    boolean created = false;
    // A DELETE (null placeholder) binds no pending values, so its key parameters start at 1.
    int pendingCount = (placeholder != null) ? countPendingValues() : 0;
    int pendingWritten = 0;
    int keyCount = 0;
    int keysWritten = 0;
    int pendingSeen = 0;
    int columnCount = this.tableInfo.getCount(0);
    if (whereClause != null)
    {
      // Every key column must be cached before the WHERE clause is built and bound.
      loadValuesBefore(columnCount + 1);
      keyCount = this.tableInfo.getCount(3);
    }
    // SQL text is only built when the statement is stale; otherwise only the bindings below
    // change.
    if (isStatementStale(statement, params))
    {
      for (int index = 0; index < columnCount; index++)
      {
        ColumnInfo column = this.tableInfo.getColumn(index + 1);
        if ((placeholder != null) && (index < this.pendingValues.length) && (this.pendingValues[index] != null))
        {
          pendingSeen = 1;
          if (includeNames) {
            sql = new StringBuffer().append(sql).append(this.identifierQuote).append(IdentifierUtil.escape(column.name, 2)).append(this.identifierQuote).toString();
          }
          sql = new StringBuffer().append(sql).append(placeholder).toString();
          pendingWritten++;
          // A separator follows every pending column except the last.
          if ((pendingWritten < pendingCount) && (pendingSeen != 0)) {
            sql = new StringBuffer().append(sql).append(", ").toString();
          }
        }
        if ((whereClause != null) && (column.keyColumn))
        {
          // A key whose cached value is SQL NULL gets IS NULL and no parameter, since = ? never
          // matches NULL.
          if ((this.valueLoaded[index]) && (this.cachedValues[index].isNull())) {
            whereClause = new StringBuffer().append(whereClause).append(this.identifierQuote).append(IdentifierUtil.escape(column.name, 2)).append(this.identifierQuote).append(" IS NULL ").toString();
          } else {
            whereClause = new StringBuffer().append(whereClause).append(this.identifierQuote).append(IdentifierUtil.escape(column.name, 2)).append(this.identifierQuote).append(" = ? ").toString();
          }
          // Keys are joined with "and ", with none after the last key.
          if (keysWritten < keyCount - 1) {
            whereClause = new StringBuffer().append(whereClause).append("and ").toString();
          }
          keysWritten++;
        }
      }
      sql = new StringBuffer().append(sql).append(suffix).toString();
      if (whereClause != null) {
        sql = new StringBuffer().append(sql).append(whereClause).toString();
      }
      // The old statement is closed only when a replacement is about to be prepared.
      if (statement != null) {
        statement.close();
      }
      StatementObserver observer = this.connection.statementObserver;
      // The connection's statementObserver is set to null while this internal statement is
      // prepared, and put back afterwards.
      this.connection.statementObserver = null;
      statement = this.connection.prepareStatement(sql);
      this.connection.statementObserver = observer;
      created = true;
    }
    int boundPending = 0;
    int boundKeys = 0;
    // Binding walks the columns in the same order the text was built, so pending values take
    // parameters 1..pendingCount and key values follow them.
    for (int index = 0; index < columnCount; index++)
    {
      ColumnInfo column = this.tableInfo.getColumn(index + 1);
      if ((placeholder != null) && (index < this.pendingValues.length) && (this.pendingValues[index] != null))
      {
        bindValue(statement, boundPending + 1, this.pendingValues[index], column, false);
        boundPending++;
      }
      // NULL keys are skipped here, matching the IS NULL text that has no placeholder.
      if ((whereClause != null) && (this.valueLoaded[index]) && (column.keyColumn) && (!this.cachedValues[index].isNull()))
      {
        bindValue(statement, pendingCount + boundKeys + 1, this.cachedValues[index], column, true);
        boundKeys++;
      }
    }
    // The shape is recorded before running, so a reused statement's params describe its current
    // bindings even if execution fails.
    recordParams(params);
    int updateCount;
    try
    {
      updateCount = statement.executeUpdate();
    }
    catch (SQLException ex)
    {
      if (created) {
        statement.close();
        // A statement prepared in this call that fails is closed, and params[0] is set to -1, a
        // count that never matches, so the next call prepares again.
        params[0] = -1;
      }
      throw ((DelegatingResultStream) this).handle.context.exceptionFactory.createException(ex, errorCode);
    }
    // More than one affected row still succeeds but adds warningCode with the count; 0 or a
    // negative count raises errorCode.
    if (updateCount > 1)
    {
      String[] args = new String[1];
      args[0] = Integer.toString(updateCount);
      this.warnings.addWarningWithParams(warningCode, args);
    }
    else if (updateCount != 1)
    {
      if (created) {
        statement.close();
        params[0] = -1;
      }
      throw ((DelegatingResultStream) this).handle.context.exceptionFactory.createException(errorCode);
    }
    return statement;
  }
  
  private final void ensureCache()
  {
    if (this.cachedValues == null)
    {
      int i = this.tableInfo.getCount(0);
      this.cachedValues = new BaseData[i];
      this.valueLoaded = new boolean[i];
    }
  }
  
  private final void ensurePending()
  {
    if (this.pendingValues == null) {
      this.pendingValues = new BaseData[this.tableInfo.getCount(1)];
    }
  }
  
  /**
   * Room for the count in slot 0 plus one pending and one cached entry per column, so 5 columns
   * give 11 ints.
   */
  private final void ensureParamArrays()
  {
    int i = (this.tableInfo.getCount(0) << 1) + 1;
    if (this.deleteParams == null)
    {
      this.deleteParams = new int[i];
      this.deleteParams[0] = 0;
    }
    if (this.insertParams == null)
    {
      this.insertParams = new int[i];
      this.insertParams[0] = 0;
    }
    if (this.updateParams == null)
    {
      this.updateParams = new int[i];
      this.updateParams[0] = 0;
    }
  }
  
  private final int countPendingValues()
  {
    int i = 0;
    if (this.pendingValues != null) {
      for (int j = 0; j < this.pendingValues.length; j++) {
        if (this.pendingValues[j] != null) {
          i++;
        }
      }
    }
    return i;
  }
  
  /**
   * Counts loaded columns whose cached value is not NULL, key or not; together with
   * countPendingValues it must equal params[0] for a statement to be reused.
   */
  private final int countChangedCache()
  {
    int i = 0;
    if (this.cachedValues != null) {
      for (int j = 0; j < this.cachedValues.length; j++) {
        if ((this.valueLoaded[j]) && (!this.cachedValues[j].isNull())) {
          i++;
        }
      }
    }
    return i;
  }
  
  private final void bindValue(PreparedStatement statement, int index, BaseData value, ColumnInfo column, boolean isKey)
    throws SQLException
  {
    Object objectValue = null;
    LimitedInputStream stream = null;
    LimitedReader reader = null;
    // NULL is bound with the column's own SQL type from the table description.
    if (value.isNull())
    {
      statement.setNull(index, column.sqlType);
    }
    else
    {
      switch (value.getType())
      {
      case 16: 
      case 17: 
      case 18: 
        reader = (LimitedReader)value.getCharacterStream(-1, this.connection, ((DelegatingResultStream) this).handle.context.exceptionFactory);
        // Stream values are bound with the length their wrapper reports, cast to int.
        statement.setCharacterStream(index, reader, (int)reader.charLength);
        break;
      case 15: 
        stream = (LimitedInputStream)value.getAsciiStream(-1, this.connection, ((DelegatingResultStream) this).handle.context.exceptionFactory);
        statement.setAsciiStream(index, stream, (int)stream.length);
        break;
      case 14: 
        stream = (LimitedInputStream)value.getBinaryStream(-1, this.connection, ((DelegatingResultStream) this).handle.context.exceptionFactory);
        statement.setBinaryStream(index, stream, (int)stream.length);
        break;
      case 21: 
        statement.setBigDecimal(index, value.getBigDecimal(((DelegatingResultStream) this).handle.context.exceptionFactory));
        break;
      default: 
        objectValue = value.getObject();
        // A DateTimeValue becomes a java.sql.Timestamp before setObject.
        if ((objectValue instanceof DateTimeValue)) {
          objectValue = ((DateTimeValue)objectValue).toTimestamp();
        }
        statement.setObject(index, objectValue);
        int typeOverride = column.getTypeOverride();
        // A non-zero override replaces the field type stored for this input parameter; the cast
        // requires the statement to be a BaseStatement.
        if (typeOverride != 0) {
          ((BaseStatement)statement).parameters.getValue(index, ParameterSet.INPUT).fieldType = typeOverride;
        }
        break;
      }
    }
  }
  
  /**
   * Stale when there is no statement, when pending plus loaded non-null cached columns differ in
   * number from params[0], or when any of them is missing from the recorded entries; equal counts
   * with every entry found mean the recorded set is exactly the current one.
   */
  private final boolean isStatementStale(PreparedStatement statement, int[] params)
  {
    if (statement == null) {
      return true;
    }
    if (params[0] != countPendingValues() + countChangedCache()) {
      return true;
    }
    if (this.pendingValues != null)
    {
      for (int i = 0; i < this.pendingValues.length; i++) {
        if (this.pendingValues[i] != null)
        {
          int j;
          for (j = 0; (j < params[0]) && (params[(j + 1)] != i); j++) {}
          if (j == params[0]) {
            return true;
          }
        }
      }
    }
    if (this.cachedValues != null) {
      for (int i = 0; i < this.cachedValues.length; i++) {
        if ((this.valueLoaded[i]) && (!this.cachedValues[i].isNull()))
        {
          int j;
          // Cached columns are looked up under 10000 plus their index, so they never collide with
          // pending entries while a table has fewer than 10000 columns.
          for (j = 0; (j < params[0]) && (params[(j + 1)] != 10000 + i); j++) {}
          if (j == params[0]) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  // params[0] holds the entry count; key-column entries are offset by 10000
  private final void recordParams(int[] params)
  {
    // Entries start at slot 1, pending indexes first and then cached ones; pending index 1 and
    // loaded cached index 0 give {2, 1, 10000}.
    int i = 1;
    if (this.pendingValues != null) {
      for (int j = 0; j < this.pendingValues.length; j++) {
        if (this.pendingValues[j] != null)
        {
          params[i] = j;
          i++;
        }
      }
    }
    if (this.cachedValues != null) {
      for (int j = 0; j < this.cachedValues.length; j++) {
        if ((this.valueLoaded[j]) && (!this.cachedValues[j].isNull()))
        {
          params[i] = (10000 + j);
          i++;
        }
      }
    }
    params[0] = (i - 1);
  }
  
  private final void clearState()
  {
    // Loaded flags are reset but the BaseData objects stay for reuse on the next row, while
    // pending values are dropped.
    if (this.valueLoaded != null) {
      for (int i = 0; i < this.valueLoaded.length; i++) {
        this.valueLoaded[i] = false;
      }
    }
    this.pendingValues = null;
  }
  
  public boolean isSupported(int row)
    throws SQLException
  {
    // State is cleared before the delegate moves, even if the move then fails.
    clearState();
    return this.delegate.isSupported(row);
  }
  
  protected boolean first()
    throws SQLException
  {
    clearState();
    return this.delegate.first();
  }
  
  protected boolean last()
    throws SQLException
  {
    clearState();
    return this.delegate.last();
  }
  
  protected boolean relative(int rows)
    throws SQLException
  {
    clearState();
    return this.delegate.relative(rows);
  }
  
  protected boolean moveToRow(int row)
    throws SQLException
  {
    clearState();
    return this.delegate.moveToRow(row);
  }
  
  protected void cancelRowUpdates()
    throws SQLException
  {
    this.delegate.cancelRowUpdates();
  }
  
  protected boolean previous()
    throws SQLException
  {
    clearState();
    return this.delegate.previous();
  }
  
  protected boolean next()
    throws SQLException
  {
    clearState();
    return this.delegate.next();
  }
  
  protected void beforeFirst()
    throws SQLException
  {
    // Moving before the first row or after the last row also discards row state.
    clearState();
    this.delegate.beforeFirst();
  }
  
  protected void afterLast()
    throws SQLException
  {
    clearState();
    this.delegate.afterLast();
  }
  
  protected boolean isBeforeFirst()
    throws SQLException
  {
    // Status queries leave cached and pending values as they are.
    return this.delegate.isBeforeFirst();
  }
  
  protected boolean isAfterLast()
    throws SQLException
  {
    return this.delegate.isAfterLast();
  }
  
  protected boolean isFirst()
    throws SQLException
  {
    return this.delegate.isFirst();
  }
  
  protected boolean isLast()
    throws SQLException
  {
    return this.delegate.isLast();
  }
  
  protected int getRow()
    throws SQLException
  {
    return this.delegate.getRow();
  }
  
  protected boolean wasNull()
    throws SQLException
  {
    return this.delegate.wasNull();
  }
  
  protected int currentRow()
    throws SQLException
  {
    return this.delegate.currentRow();
  }
}
