package macromedia.jdbc.db2base;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Wraps a cursor so rows can be changed through it. Original column values (columnValues, flagged
 * in columnSet) feed the WHERE clause. Pending changes (updatedValues) feed the SET or VALUES
 * list. The UPDATE, DELETE and INSERT statements are cached and prepared again only when the set
 * of columns they use changes.
 */
public final class UpdatableResultSet
  extends ResultSetBase
{
  private static String footprint = "$Revision: #2 $";
  
  boolean onInsertRow;
  
  private String tableName;
  
  private ColumnMetadata tableInfo;
  
  private BaseData[] columnValues;
  
  private boolean[] columnSet;
  
  private BaseData[] updatedValues;
  
  private BaseConnection connection;
  
  private PreparedStatement updateStatement;
  
  private PreparedStatement deleteStatement;
  
  private PreparedStatement insertStatement;
  
  private int[] updateParamIndexes;
  
  private int[] deleteParamIndexes;
  
  private int[] insertParamIndexes;
  
  String quoteChar;
  
  UpdatableResultSet(BaseConnection paramBaseConnection, String paramString1, ColumnMetadata paramTableInfo, String paramString2)
    throws SQLException
  {
    this.connection = paramBaseConnection;
    this.tableName = paramString1;
    this.tableInfo = paramTableInfo;
    this.quoteChar = paramString2;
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
  
  public BaseData getValueAt(int paramInt1, int paramInt2)
    throws SQLException
  {
    // A pending update wins over the fetched value, so reading a column after updating it returns
    // the new value.
    if ((this.updatedValues != null) && (this.updatedValues[(paramInt1 - 1)] != null)) {
      return this.updatedValues[(paramInt1 - 1)];
    }
    // The insert row has no fetched data, so only columns already given a value can be read there.
    if (this.onInsertRow)
    {
      String[] arrayOfString = { Integer.toString(paramInt1) };
      throw super.exceptions.createException(6102, arrayOfString);
    }
    // In row mode 1, earlier updatable columns are captured before this one is read, so their
    // original values are on hand when the WHERE clause is built.
    if (super.delegate.getResultType() == 1) {
      fetchPrecedingColumns(paramInt1);
    }
    BaseData localColumnValue = super.delegate.getValueAt(paramInt1, paramInt2);
    allocateColumns();
    // The holder is reused unless the column type changed, in which case a new one of the right
    // type is created.
    if ((this.columnValues[(paramInt1 - 1)] == null) || (this.columnValues[(paramInt1 - 1)].getType() != localColumnValue.getType())) {
      this.columnValues[(paramInt1 - 1)] = BaseData.create(localColumnValue.getType(), this.connection);
    }
    // A copy is kept so the WHERE clause matches the value as read, even if the cursor's own value
    // object is reused.
    this.columnValues[(paramInt1 - 1)].populate(localColumnValue);
    this.columnSet[(paramInt1 - 1)] = true;
    return localColumnValue;
  }
  
  /**
   * Captures original values of updatable columns 1 to paramInt-1 not yet captured; column
   * paramInt itself is excluded by the decrement. Non-updatable columns are never captured.
   */
  private final void fetchPrecedingColumns(int paramInt)
    throws SQLException
  {
    allocateColumns();
    paramInt--;
    for (int i = 0; i < paramInt; i++) {
      if ((!this.columnSet[i]) && (this.tableInfo.getColumn(i + 1).updatable))
      {
        int j = SqlType.toValueType(this.tableInfo.getColumn(i + 1).sqlType);
        BaseData localColumnValue = super.delegate.getValueAt(i + 1, j);
        if ((this.columnValues[i] == null) || (this.columnValues[i].getType() != j)) {
          this.columnValues[i] = BaseData.create(j, this.connection);
        }
        this.columnValues[i].populate(localColumnValue);
        this.columnSet[i] = true;
      }
    }
  }
  
  public void updateColumnValue(int paramInt, BaseData paramColumnValue)
    throws SQLException
  {
    if ((super.delegate.getResultType() == 1) && (!this.onInsertRow)) {
      // Passing paramInt+1 captures the column being updated as well, so its original value is
      // kept for the WHERE clause.
      fetchPrecedingColumns(paramInt + 1);
    }
    allocateUpdates();
    this.updatedValues[(paramInt - 1)] = paramColumnValue;
  }
  
  public void updateRow()
    throws SQLException
  {
    allocateParamIndexes();
    allocateUpdates();
    // With no pending changes nothing is sent, and no error is raised.
    if (countUpdatedColumns() == 0) {
      return;
    }
    // Produces "UPDATE t set c1 = ? , c2 = ? WHERE ...". A row count of zero raises 6057; more
    // than one row adds warning 6056.
    this.updateStatement = executeStatement(this.updateStatement, this.updateParamIndexes, "UPDATE " + this.tableName + " set ", " = ? ", true, "", "WHERE ", 6057, 6056);
  }
  
  public void cancelRowUpdates()
    throws SQLException
  {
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
    // A null per-column text means no SET list; only the WHERE clause built from the captured
    // values follows the table name.
    this.deleteStatement = executeStatement(this.deleteStatement, this.deleteParamIndexes, "DELETE FROM " + this.tableName, null, false, " ", " WHERE ", 6057, 6059);
  }
  
  public void moveToInsertRow()
    throws SQLException
  {
    // Pending changes are dropped whenever the row context switches.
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
    // Number of columns used for the explicit column list below.
    int i = this.tableInfo.getColumnCount(1);
    if (countUpdatedColumns() == 0)
    {
      Object localObject;
      // the server decides how a row with no explicit values is written
      switch (this.connection.holder.getEmptyInsertStyle())
      {
      case 1: 
        localObject = str + " default values";
        break;
      case 2: 
        localObject = str + " values ()";
        break;
      case 3: 
        localObject = str + " values (";
        int k = this.tableInfo.getColumnCount(1);
        for (int m = 0; m < k; m++)
        {
          if (m != 0) {
            localObject = localObject + ",";
          }
          localObject = localObject + "default";
        }
        localObject = localObject + " )";
        break;
      case 4: 
        localObject = str + " values (";
        int j = this.tableInfo.getColumnCount(1);
        for (int m = 0; m < j; m++)
        {
          if (m != 0) {
            localObject = localObject + ",";
          }
          localObject = localObject + "NULL";
        }
        localObject = localObject + " )";
        break;
      default: 
        throw ((QueryResults)super.statement).statement.errorFactory.createException(6076);
      }
      // The WHERE text is null, so no original values are captured or bound, and the statement has
      // no parameters.
      this.insertStatement = executeStatement(this.insertStatement, this.insertParamIndexes, (String)localObject, "", false, "", null, 6062, 0);
    }
    else
    {
      str = str + " (";
      int n = 0;
      for (int i1 = 0; i1 < i; i1++)
      {
        ResultColumn column = this.tableInfo.getColumn(i1 + 1);
        if (this.updatedValues[i1] != null)
        {
          if (n != 0) {
            str = str + ", ";
          } else {
            n = 1;
          }
          // Only columns with a pending value are named, in column order, which is the same order
          // executeStatement binds them.
          str = str + this.quoteChar + column.columnName + this.quoteChar;
        }
      }
      str = str + ") VALUES (";
      // executeStatement appends one "? " per pending value with ", " between them, then the
      // closing ")".
      this.insertStatement = executeStatement(this.insertStatement, this.insertParamIndexes, str, "? ", false, ")", null, 6062, 0);
    }
  }
  
  /**
   * Builds, prepares if needed, binds and runs one statement, and returns it so the caller can
   * cache it. paramString1 is the leading SQL. paramString2 follows each pending value (null means
   * no such list). paramBoolean1 writes the column name before it. paramString3 goes after the
   * list. paramString4 starts the WHERE clause (null means none). paramInt1 is the error for a
   * failure or a zero row count; paramInt2 is the warning when more than one row is affected.
   */
  public PreparedStatement executeStatement(PreparedStatement paramPreparedStatement, int[] paramArrayOfInt, String paramString1, String paramString2, boolean paramBoolean1, String paramString3, String paramString4, int paramInt1, int paramInt2)
    throws SQLException
  {
    int i = 0;
    int j = paramString2 != null ? countUpdatedColumns() : 0;
    int k = 0;
    int m = 0;
    int n = 0;
    boolean bool = false;
    int i1 = this.tableInfo.getColumnCount(0);
    if (paramString4 != null)
    {
      // Every updatable column must be captured before the WHERE clause can name it.
      fetchPrecedingColumns(i1 + 1);
      m = this.tableInfo.getColumnCount(3);
    }
    // SQL text is rebuilt only when the columns in use differ from the last run; otherwise the
    // cached statement is rebound.
    if (isStatementStale(paramPreparedStatement, paramArrayOfInt))
    {
      for (int i2 = 0; i2 < i1; i2++)
      {
        ResultColumn column = this.tableInfo.getColumn(i2 + 1);
        if ((paramString2 != null) && (i2 < this.updatedValues.length))
        {
          if (this.updatedValues[i2] != null)
          {
            i = 1;
            if (paramBoolean1) {
              paramString1 = paramString1 + this.quoteChar + macromedia.db2util.Identifiers.quote(column.columnName, 2) + this.quoteChar;
            }
            paramString1 = paramString1 + paramString2;
            k++;
            // k < j puts a comma between entries but none after the last pending value.
            if ((k < j) && (i != 0)) {
              paramString1 = paramString1 + ", ";
            }
          }
        }
        if ((paramString4 != null) && column.updatable) {
          // A null original value cannot match "= ?", so it is written as IS NULL and is not
          // bound; countChangedColumns skips such columns in the same way.
          if ((this.columnSet[i2]) && (this.columnValues[i2].isNull())) {
            paramString4 = paramString4 + this.quoteChar + macromedia.db2util.Identifiers.quote(column.columnName, 2) + this.quoteChar + " IS NULL ";
          } else {
            paramString4 = paramString4 + this.quoteChar + macromedia.db2util.Identifiers.quote(column.columnName, 2) + this.quoteChar + " = ? ";
          }
          // m is the number of updatable columns, so "and" joins their terms with none after the
          // last one.
          if (n < m - 1) {
            paramString4 = paramString4 + "and ";
          }
          n++;
        }
      }
      paramString1 = paramString1 + paramString3;
      if (paramString4 != null) {
        paramString1 = paramString1 + paramString4;
      }
      if (paramPreparedStatement != null) {
        paramPreparedStatement.close();
      }
      // The prepare bypasses the statement pool (the statement is this result set's own); the
      // pool is put back afterwards.
      StatementPool localObject = this.connection.statementPool;
      this.connection.statementPool = null;
      paramPreparedStatement = this.connection.prepareStatement(paramString1);
      this.connection.statementPool = localObject;
      bool = true;
    }
    int i2 = 0;
    int i3 = 0;
    for (k = 0; k < i1; k++)
    {
      ResultColumn column = this.tableInfo.getColumn(k + 1);
      if ((paramString2 != null) && (k < this.updatedValues.length) && (this.updatedValues[k] != null))
      {
        bindParameter(paramPreparedStatement, i2 + 1, this.updatedValues[k], column, false);
        i2++;
      }
      if ((paramString4 != null) && (this.columnSet[k]) && (column.updatable) && (!this.columnValues[k].isNull()))
      {
        // WHERE parameters are numbered after all j SET parameters. With j = 2, the first key
        // value binds at index 3.
        bindParameter(paramPreparedStatement, j + i3 + 1, this.columnValues[k], column, true);
        i3++;
      }
    }
    try
    {
      k = paramPreparedStatement.executeUpdate();
    }
    catch (SQLException localSQLException)
    {
      // Only a statement prepared in this call is closed on failure.
      if (bool) {
        paramPreparedStatement.close();
        // The cached statement was closed for this one, so no recorded pattern fits any more.
        paramArrayOfInt[0] = -1;
      }
      throw ((QueryResults)super.statement).statement.errorFactory.chainWithCode(localSQLException, paramInt1);
    }
    // Several rows affected is only a warning; zero rows is an error.
    if (k > 1)
    {
      String[] arrayOfString = new String[1];
      arrayOfString[0] = Integer.toString(k);
      super.requestContext.addWarningWithArgs(paramInt2, arrayOfString);
    }
    else if (k != 1)
    {
      if (bool) {
        paramPreparedStatement.close();
        // The cached statement was closed for this one, so no recorded pattern fits any more.
        paramArrayOfInt[0] = -1;
      }
      throw ((QueryResults)super.statement).statement.errorFactory.createException(paramInt1);
    }
    // The pattern is recorded only once the statement is handed back, so the next call can tell
    // whether this statement still fits.
    recordParamIndexes(paramArrayOfInt);
    return paramPreparedStatement;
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
    // Slot 0 holds the count, followed by at most n updated and n key entries. For 5 columns that
    // is 2*5+1 = 11 slots.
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
  
  /**
   * Null values are bound with setNull using the column's flags. Stream types are bound with the
   * length held by their wrapper stream. Type 21 is bound as a double. DateTimeValue is converted
   * to Timestamp. A nonzero getFlags() value is written into the parameter's scale.
   */
  private final void bindParameter(PreparedStatement paramPreparedStatement, int paramInt, BaseData paramColumnValue, ResultColumn column, boolean paramBoolean)
    throws SQLException
  {
    Object localObject1 = null;
    Object localObject2 = null;
    if (paramColumnValue.isNull())
    {
      paramPreparedStatement.setNull(paramInt, column.flags);
    }
    else
    {
      switch (paramColumnValue.getType())
      {
      case 14: 
        LimitedInputStream localLimitedInputStream = (LimitedInputStream)paramColumnValue.getBinaryStream(-1, this.connection, ((QueryResults)super.statement).statement.errorFactory);
        paramPreparedStatement.setBinaryStream(paramInt, localLimitedInputStream, (int)localLimitedInputStream.getKnownLength());
        break;
      case 15: 
        localLimitedInputStream = (LimitedInputStream)paramColumnValue.getAsciiStream(-1, this.connection, ((QueryResults)super.statement).statement.errorFactory);
        paramPreparedStatement.setAsciiStream(paramInt, localLimitedInputStream, (int)localLimitedInputStream.getKnownLength());
        break;
      case 16: 
      case 17: 
      case 18: 
        TrackingReader localTrackingReader = (TrackingReader)paramColumnValue.getCharacterStream(-1, this.connection, ((QueryResults)super.statement).statement.errorFactory);
        paramPreparedStatement.setCharacterStream(paramInt, localTrackingReader, (int)localTrackingReader.getLength());
        break;
      case 21: 
        paramPreparedStatement.setDouble(paramInt, ((macromedia.db2util.Numeric)paramColumnValue.getObject()).doubleValue());
        break;
      default: 
        Object localObject3 = paramColumnValue.getObject();
        if ((localObject3 instanceof DateTimeValue)) {
          localObject3 = ((DateTimeValue)localObject3).toTimestamp();
        }
        paramPreparedStatement.setObject(paramInt, localObject3);
        int i = column.getFlags();
        if (i != 0) {
          ((StatementBridge)paramPreparedStatement).parameters.getValue(paramInt, 1).scale = i;
        }
        break;
      }
    }
  }
  
  /**
   * The statement is stale when none exists, when the count of pending and key columns differs, or
   * when any current column is missing from the recorded list.
   */
  private final boolean isStatementStale(PreparedStatement paramPreparedStatement, int[] paramArrayOfInt)
  {
    if (paramPreparedStatement == null) {
      return true;
    }
    if (paramArrayOfInt[0] != countUpdatedColumns() + countChangedColumns()) {
      return true;
    }
    int i;
    if (this.updatedValues != null) {
      for (i = 0; i < this.updatedValues.length; i++) {
        if (this.updatedValues[i] != null)
        {
          int j;
          for (j = 0; (j < paramArrayOfInt[0]) && 
            (paramArrayOfInt[(j + 1)] != i); j++) {}
          if (j == paramArrayOfInt[0]) {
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
          for (j = 0; (j < paramArrayOfInt[0]) && 
            (paramArrayOfInt[(j + 1)] != i + 10000); j++) {}
          if (j == paramArrayOfInt[0]) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  // key columns are stored offset by 10000 to keep them apart from updated columns
  private final void recordParamIndexes(int[] paramArrayOfInt)
  {
    int i = 1;
    if (this.updatedValues != null) {
      for (int j = 0; j < this.updatedValues.length; j++) {
        if (this.updatedValues[j] != null)
        {
          paramArrayOfInt[i] = j;
          i++;
        }
      }
    }
    if (this.columnValues != null) {
      for (int j = 0; j < this.columnValues.length; j++) {
        if ((this.columnSet[j]) && (!this.columnValues[j].isNull()))
        {
          paramArrayOfInt[i] = (j + 10000);
          i++;
        }
      }
    }
    paramArrayOfInt[0] = (i - 1);
  }
  
  /**
   * Called before every cursor move so that values captured from the previous row are never bound
   * against a new one.
   */
  private final void resetColumns()
  {
    if (this.columnSet != null) {
      for (int i = 0; i < this.columnSet.length; i++) {
        this.columnSet[i] = false;
      }
    }
    this.updatedValues = null;
  }
  
  public boolean absolute(int paramInt)
    throws SQLException
  {
    resetColumns();
    return super.delegate.absolute(paramInt);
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
  
  protected boolean relative(int paramInt)
    throws SQLException
  {
    resetColumns();
    return super.delegate.relative(paramInt);
  }
  
  protected boolean skipRows(int paramInt)
    throws SQLException
  {
    resetColumns();
    return super.delegate.relative(paramInt);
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
    return super.delegate.getPosition();
  }
}
