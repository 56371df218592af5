package macromedia.jdbc.oraclebase;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import macromedia.oracleutil.IdentifierUtil;

/**
 * Updatable RowSource for servicing update, delete, and insert operations on rows cached in a Cursor.
 *
 */
public final class UpdatableRowCache extends ForwardingData {
  private static String footprint = "$Revision: #2 $";

  /**
   * Name of table the owning cursor is updating
   */
  private String tableName;

  /**
   * Table used to describe the one-and-only table in the query
   */
  private ResultSetMetaDataImpl tableInfo;

  /**
   * Values for cached (last fetched) row
   */
  private BaseData[] cachedValues;
  
  /**
   * Flag indicating if column is in cache
   */
  private boolean[] cachedFlags;
  
  /**
   * Values pending from the user
   */
  private BaseData[] pendingValues;

  /**
   * Connection owning the cursor
   */
  private BaseConnection connection;

  /**
   * Update, delete and insert statements (used with updateRow,
   * insertRow and deleteRow).
   */
  private PreparedStatement updateStatement;
  private PreparedStatement deleteStatement;
  private PreparedStatement insertStatement;

  /**
   * Arrays used by prepare* methods to determine whether the previous
   * PreparedStatement needs to be rebuilt. Element 0 holds the count.
   */
  private int[] updateIndexes;
  private int[] deleteIndexes;
  private int[] insertIndexes;

  /**
  * Indicate that the cache is in the middle of a multi-row update
  */
  boolean deferred;

  /**
   * Quote string placed around column names
   */
  String quote;

  /**
   * Create the UpdatableRowCache given full table name and the
   * TableDescriptor describing the single table in the query.
   *
   * @param c connection owning the cursor
   * @param tableName fully qualified table name
   * @param tinf Table description
   * @param quote quote character specific to this connection
   * @throws SQLException 
   */
  UpdatableRowCache(BaseConnection c, String tableName, ResultSetMetaDataImpl tinf, String quote) throws SQLException {
    this.connection = c;
    this.tableName = tableName;
    this.tableInfo = tinf;
    this.quote = quote;
    this.deferred = false;
  } // UpdatableRowCache(BaseConnection, String, TableDescriptor, String)

  /**
   * Override commit to release resources located in updatable row cache.
   *
   * <p>
   * throws SQLException
   */
  public void commit() throws SQLException {

    // Commit changes at the cursor level
    super.commit();

    // Close updatable row cache statements
    if (updateStatement != null) {
      updateStatement.close();
      updateStatement = null;
    }
    if (deleteStatement != null) {
      deleteStatement.close();
      deleteStatement = null;
    }
    if (insertStatement != null) {
      insertStatement.close();
      insertStatement = null;
    }
    
  } // commit()
  
  /**
   * Override rollback to pass it on to the underlying row source
   *
   * <p>
   * throws SQLException
   */
  public void rollback() throws SQLException {

    // Rollback changes at the cursor level
    super.cursor.rollback();

  } // rollback()
  
  /**
   * @return the concurrency of the rows (ResultSet.CONCUR_UPDATABLE)
   */
  public int getConcurrency() {
    return 1008;
  } // getConcurrency()
  
  /**
   * Retrieve values for specific column in the original query. This
   * routine also obtains values for other columns and stores in
   * the value cache (at the cursor level).
   * 
   * @param idx Column index used to retrieve data (first column is 1)
   * @param octetLimit maximum octets to get
   * @throws SQLException if fetch fails
   * @return Value of specifed column
   */
  public BaseData getSubRange(int idx, int octetLimit) throws SQLException {
    // Value already available through modification
    if ((pendingValues != null) && (pendingValues[idx - 1] != null)) {
      // Values the user has set take precedence over what was fetched, so a read after an update
      // sees the new value.
      return pendingValues[idx - 1];
    }

    // The value is incomplete. Prevent an out-of-sequence fetch
    if (deferred) {
      // While deferred, pending values are being rebuilt for several rows, so reading a fetched
      // column here would mix rows; the request fails with the column index as its argument.
      String[] args = new String[1];
      args[0] = Integer.toString(idx);
      throw session.exceptions.createErrorArgs(6102, args);
    }

    // Obtain first column to trigger a fetch (if needed)
    if (super.cursor.getFetchState() == 1) {
      // Key columns before idx are read now, while they can still be read in order; the WHERE
      // clause of a later UPDATE or DELETE needs them.
      fillValueCache(idx);
    }

    // Obtain the actual column that was requested
    BaseData col = super.cursor.getSubRange(idx, octetLimit);

    // Copy the value into the cache
    ensureValueArrays();
    
    // Object and collection values (22, 23) are decoded whole when read: cached as they are.
    if (col.getType() == 22 || col.getType() == 23)
      cachedValues[idx - 1] = col;
    // A different type than last time needs a new holder, since copyFrom copies into the existing
    // holder's type.
    else if ( (cachedValues[idx - 1] == null) ||
         (cachedValues[idx - 1].getType() != col.getType()) ) {
      cachedValues[idx - 1] = BaseData.create(col.getType(), connection);
    }
    if (cachedValues[idx - 1] != col)
      cachedValues[idx - 1].copyFrom(col);
    // Marks the column as holding a value of the current row; clearCachedFlags resets this on
    // every cursor move.
    cachedFlags[idx - 1] =true;


    return col;
  } // getSubRange(int, int)

  /**
   * Copy the not yet cached key columns before the given column into the
   * value cache.
   *
   * @param idx Column index (first column is 1); only columns before it are read
   * @throws SQLException if fetch fails
   */
  private final void fillValueCache(int idx) throws SQLException {
    ensureValueArrays();
    // idx is 1-based and exclusive, so only columns 1..idx-1 are read; callers pass colCount + 1
    // to cover every column.
    idx--;
    for (int i = 0; i < idx; i++) {
      // Only key columns feed the WHERE clause, and columns already cached are not read again.
      if (!cachedFlags[i] && tableInfo.getColumn(i + 1).isKey) {
        BaseData col = super.cursor.getSubRange(i + 1, 0);
        int type = col.getType();
        if ((cachedValues[i] == null) || (cachedValues[i].getType() != type)) {
          cachedValues[i] = BaseData.create(type, connection);
        }
        cachedValues[i].copyFrom(col);
        cachedFlags[i] = true;
      }
    }
  } // fillValueCache(int)

  /**
   * Store new column values coming from the user. Store
   * and wrap as necessary
   *
   * @param idx Column index as larger user code sees it.
   * @param value value from user
   * @throws SQLException if error storing value
   */
  public void setAccessor(int idx, BaseData value) throws SQLException {

    // Ensure the cache is filled before generating an UPDATE statement
    if ((super.cursor.getFetchState() == 1) && (!deferred)) {
      // idx + 1 makes the column being set part of the fill as well, so its old key value is kept
      // before the pending value replaces it.
      fillValueCache(idx + 1);
    }

    ensurePendingArray();
    
    // Store the data object  in the pending values array
    pendingValues[idx - 1] = value;

  } // setAccessor(int, BaseData)

  /**
   * Prepare and execute an UPDATE to update the current row.
   * @throws SQLException if UPDATE fails
   */
  public void updateRow() throws SQLException {
    ensureIndexArrays();
    ensurePendingArray();

    // With nothing pending there is no SET list, so no UPDATE is sent and no row count is checked.
    if (countPendingValues() == 0) {
      return;  // return if no values to update
    } else {
      // Else, fire off the update
      updateStatement = 
         executeModification(updateStatement, updateIndexes, "UPDATE " + 
         tableName + " set ", " = ? ", true, "", "WHERE ",
         6057, 6056); 
      return;
    }

  } // updateRow()
  
 /**
  * Reset array indicating pending values
  *
  * @throws SQLException
  */
  public void cancelRowUpdates() throws SQLException {
    if (pendingValues != null) {
      for (int i = 0; i < pendingValues.length; i++) {
        pendingValues[i] = null;
      }
    }
  } // cancelRowUpdates()

  /**
   * Prepare and execute a DELETE to remove the current row.
   *
   * @throws SQLException if DELETE fails
   */
  public void deleteRow() throws SQLException {
    ensureIndexArrays();

    // A null template means no SET list is built; the WHERE clause comes entirely from the cached
    // key columns.
    deleteStatement = executeModification(deleteStatement, deleteIndexes, 
      "DELETE FROM " + tableName, null,
      false, " ", " WHERE ",
      6057, 6059);
  } // deleteRow()

 /**
  * Start multiple actions on the updatable resultset
  * @throws SQLException
  */
  public void moveToInsertRow() throws SQLException {
     cancelRowUpdates();
     deferred = true;
  } // moveToInsertRow()

  /**
   * End multiple actions on the updatable resultset
   * @throws SQLException
   */
   public void moveToCurrentRow() throws SQLException {
    cancelRowUpdates();
    deferred = false;
  } // moveToCurrentRow()

 /**
  * Prepare and execute an INSERT using values provided by the
  * user for the current row
  * @throws SQLException if INSERT fails
  */
  public void insertRow() throws SQLException {
    ensureIndexArrays();

    String insertSQL = "INSERT INTO " + this.tableName;
    StringBuffer updateSQL;
    boolean firstColumn = false;  // has first column in insert statement

    ensurePendingArray();
    int colCt = tableInfo.getColumnCount(1);

    // With no pending values, INSERT has no column list, so the statement uses whatever empty-row
    // form the backend reports; other values fail with error 6076.
    if (countPendingValues() == 0) {
      // Syntax for inserting a row without explicit values
      switch (connection.implConnection.getEmptyInsertSyntax()) {
        default:
          throw connection.exceptions
              .createErrorCode(6076);

        case 2:
          updateSQL = new StringBuffer(insertSQL + " values ()");
          break;
        case 1:
          updateSQL = new StringBuffer(insertSQL + " default values");
          break;
        // Writes one DEFAULT per column, e.g. three columns give "values (default,default,default
        // )".
        case 3: {
          updateSQL = new StringBuffer(insertSQL + " values (");
          int count;
          int total = tableInfo.getColumnCount(1);
          for(count = 0; count < total; count++) {
            if (count!=0){
              updateSQL.append(",");
            }
            updateSQL.append("default");
          }
          updateSQL.append(" )");
          break;
        }
        case 4: {
          updateSQL = new StringBuffer(insertSQL + " values (");
          int count;
          int total = tableInfo.getColumnCount(1);
          for(count = 0; count < total; count++) {
            if (count!=0){
              updateSQL.append(",");
            }
            updateSQL.append("NULL");
          }
          updateSQL.append(" )");
          break;
        }
      }
      // A where of null skips the key lookup; an INSERT binds no parameters and needs no cached
      // row.
      insertStatement = executeModification(insertStatement, insertIndexes,
        updateSQL.toString(), "", false, "", null, 6062, 0);
      return;
    }

    // Only columns with pending values are listed; executeModification adds one "? " per value, in
    // the same column order, and the closing ")".
    updateSQL = new StringBuffer(insertSQL + " (" );
    for(int i=0; i < colCt; i++) {
      BaseColumnInfo col = tableInfo.getColumn(i + 1);
      if (pendingValues[i] == null) {
        continue;
      }
      if (firstColumn) {  // not first
        updateSQL.append(", ");
      } else {
        firstColumn = true;
      }
      updateSQL.append(quote).append(col.name).append(quote);
    }

    
    updateSQL.append(") VALUES (");

    insertStatement = executeModification(insertStatement, insertIndexes,
        updateSQL.toString(), "? ", false, ")", null, 6062, 0);

  } // insertRow()

  /**
   * Generate update statement (if needed) and fill with values
   *
   * @param statement Statement previously allocated (null if none allocated)
   * @param recordedIndexes Array of indexes where pending value are recorded
   * @param prefix Prefix clause for the update string (UPDATE, INSERT, DELETE)
   * @param updateSQL Template for each pending value (e.g. " = ? "), null if none
   * @param post Flag indicating that the quoted column name precedes the template (UPDATE)
   * @param closeSQL text appended after the pending values
   * @param where where clause (null if none)
   * @param errCode Error to generate if something goes wrong
   * @param errWarnCode warning message to generate if multiple rows updated
   * @return the statement that was executed
   * @throws SQLException on any error
   */
  public PreparedStatement executeModification(PreparedStatement statement, int[] recordedIndexes,
       String prefix, String updateSQL, boolean post, String closeSQL, String where, int errCode, int errWarnCode)
        throws SQLException {
    boolean formWhere = false;
    int updateCount = 0;
    int statementIndex = 0;
    // Pending values take parameters 1..pendingCount, and the WHERE parameters follow them,
    // matching the order in the SQL text.
    int pendingCount = (updateSQL != null) ? countPendingValues() : 0;
    int whereCount = 0;
    int colCount = tableInfo.getColumnCount(0);

    if (where != null) {
      fillValueCache(colCount + 1);
      whereCount = tableInfo.getColumnCount(3);
    }
    // The statement is reused while the same pending and non-null key columns are present as last
    // time; any change rebuilds the SQL, because IS NULL terms and the SET list change its shape.
    if (formWhere = needsRebuild(statement, recordedIndexes)) {
      String updateTable = prefix;
      for(int i=0; i < colCount; i++) {
        BaseColumnInfo col = tableInfo.getColumn(i + 1);
        if ((updateSQL != null) &&
            (i < pendingValues.length) && (pendingValues[i] != null)) {
          if (post) {
            updateTable += quote + IdentifierUtil.convert(col.name, 2) +  // quote the column name
                                     quote;
          } 
          updateTable += updateSQL;
          updateCount++;
          if (updateCount < pendingCount) {
            updateTable += ", ";
          }
        }
        if ((null != where) && col.isKey) {
          // A null key cannot match with "= ?", so it becomes IS NULL and gets no bound parameter;
          // the bind loop below skips it by the same test.
          if (cachedFlags[i] && cachedValues[i].isNull()) {
            where += quote + IdentifierUtil.convert(col.name, 2) + quote + " IS NULL ";
          } else {
            where += quote + IdentifierUtil.convert(col.name, 2) + quote + " = ? ";
          }
          // whereCount is taken to be the number of key columns, so "and " goes between terms but
          // not after the last.
          if (statementIndex < whereCount-1) {
            where += "and ";
          }
          statementIndex++;
        }

      } // for
      updateTable += closeSQL;
      if (where != null) {
        updateTable += where;
      }

      if (statement != null) {
        statement.close();
      }
      statement = connection.prepareStatement(updateTable);
    } // end create update statement

    int stepCount = 0;
    int whereStep = 0;
    for(int i=0; i < colCount; i++) {
      BaseColumnInfo col = tableInfo.getColumn(i + 1);
      if ((updateSQL != null) && (i < pendingValues.length) && (pendingValues[i] != null)) {
        bindParameter(statement, stepCount + 1, pendingValues[i], col, false);
        stepCount++;
      }
      if ((null != where) && cachedFlags[i] && col.isKey && !cachedValues[i].isNull()) {
        // The WHERE parameters start after all SET parameters, e.g. 2 pending values put the first
        // key at parameter 3.
        bindParameter(statement, pendingCount + whereStep + 1, cachedValues[i], col, true);
        whereStep++;
      }
     }

    // Recorded only after binding succeeds, so the next needsRebuild compares against the
    // statement actually used.
    recordIndexes(recordedIndexes);

    int ct = 0;
      
    try {
      ct = statement.executeUpdate();
    } catch (SQLException e) {
      // Close statement if there is a failure to prevent open cursor
      if (formWhere) {
        // Only a statement built in this call is closed; a reused one stays open for the next
        // call.
        statement.close();
        recordedIndexes[0] = -1;
      }
      // Rethrow the exception
      throw connection.exceptions
          .wrap(e, errCode, tableName);

    }

  // More than one row changed only adds a warning with the count; zero rows is an error, since the
  // cached row was not found.
  if (ct > 1) {
    // Singleton update statement affected multiple rows
    String[] errortext = new String[1];
    errortext[0] = Integer.toString(ct);
    listener.addWarning(errWarnCode, errortext);
  } else if (ct != 1) {
    if (formWhere) {
      statement.close();
      recordedIndexes[0] = -1;
    }
    throw connection.exceptions
        .createErrorCode(errCode);
  }
    return statement;
  }

  /**
   * Ensure cache for values in lastRow is allocated and ready to use.
   */
  private final void ensureValueArrays() {
    if (cachedValues == null) {
      int ct = tableInfo.getColumnCount(0);

      cachedValues = new BaseData[ct];
      cachedFlags = new boolean[ct];
    }
  } // ensureValueArrays()

  /**
   * Ensure cache for pending values is allocated and ready to use.
   */
  private final void ensurePendingArray() {
    if (pendingValues == null) {
      int ct = tableInfo.getColumnCount(1);

      pendingValues = new BaseData[ct];
    }
  } // ensurePendingArray()

  /**
   * Ensure arrays of indexes used by prepare* methods are allocated
   * and ready to use.
   */
  private final void ensureIndexArrays() {
    int max;
    
    // Room for a count plus up to one pending and one key entry per column; e.g. 4 columns give 1
    // + 8 = 9 slots.
    max = 1 + (tableInfo.getColumnCount(0) << 1);
    if (deleteIndexes == null) {
      deleteIndexes = new int[max];
      deleteIndexes[0] = 0;
    }
    if (insertIndexes == null) {
      insertIndexes = new int[max];
      insertIndexes[0] = 0;
    }
    if (updateIndexes == null) {
      updateIndexes = new int[max];
      updateIndexes[0] = 0;
    }
  } // ensureIndexArrays()

  /**
   * Count values in the pendingValues array.
   *
   * @return number of values in pending array
   */
  private final int countPendingValues() {
    int count = 0;
  
    if (pendingValues != null) {
      for(int i = 0; i < pendingValues.length; i++) {
        if (pendingValues[i] != null) {
          count++;
        }
      }
    }
  
    return count;
  } // countPendingValues()

  /**
   * Count cached values that are present and not null.
   *
   * @return number of such values in the cache
   */
  private final int countCachedValues() throws SQLException {
    int count = 0;
  
    if (cachedValues != null) {
      for(int i = 0; i < cachedValues.length; i++) {
        if ((cachedFlags[i]) && (!cachedValues[i].isNull())) {
          count++;
        }
      }
    }
  
    return count;
  } // countCachedValues()

  /**
   * Bind data in slot to parameter
   */
  private final void bindParameter(PreparedStatement stmt, int parameterIndex,
      BaseData slot, BaseColumnInfo col, boolean execStage) throws SQLException {

      if (slot.isNull()) { 
        // a null object or collection needs its type's name
        stmt.setNull(parameterIndex, col.jdbcType, col.jdbcType == java.sql.Types.STRUCT
          || col.jdbcType == java.sql.Types.ARRAY ? col.dbTypeName : null);
      } else {
        switch (slot.getType()) {
          // stream values are bound together with their lengths
          case 14:
            LimitedInputStream raw = (LimitedInputStream)
              slot.getBinaryStream(-1, connection,
                connection.exceptions);
            // Streams are bound with their known length, which is cast to int.
            stmt.setBinaryStream(parameterIndex, raw, (int) raw.length);
            break;
          case 15:
            LimitedInputStream ascii = (LimitedInputStream)
              slot.getAsciiStream(-1, connection,
                connection.exceptions);
            stmt.setAsciiStream(parameterIndex, ascii, (int) ascii.length);
            break;
          case 16:
          case 17:
          case 18:
            TrackingReader unicode = (TrackingReader)
              slot.getCharacterStream(-1, connection,
                connection.exceptions);
            stmt.setCharacterStream(parameterIndex, unicode, (int) unicode.length);
            break;

          case 21:
            stmt.setBigDecimal(parameterIndex, slot.getBigDecimal(connection.exceptions));
            break;

          // otherwise just allow the driver to handle the conversion
          default:
              Object tmp = slot.getObject();
              stmt.setObject(parameterIndex, tmp);
        } // switch
      } // else
  } // bindParameter(PreparedStatement, int, BaseData, ColumnDescriptor, boolean)

  /**
   * Compare current values to previously created data
   * @param stmt PreparedStatement previously stored in UpdatableRowCache
   * @param indexes array of previously-recorded indexes
   * @return true if the statement has to be prepared again
   */
  private final boolean needsRebuild(PreparedStatement stmt, int[] indexes) throws SQLException {
    if (stmt == null) {
      // Statement has not been prepared yet
      return true;
    }

    // Element 0 holds the previous count; a different total means the SQL shape has changed.
    if (indexes[0] != (countPendingValues() + countCachedValues())) {
      // The count of values is different from last time
      return true;
    }

    if (pendingValues != null) {
      for (int i = 0; i < pendingValues.length; i++) {
        if (pendingValues[i] != null) {
          int k = 0;
          
          for (k = 0; (k < indexes[0]) && (indexes[k+1] != i); k++) {
            // k has the correct value after loop finishes
          }

          if (k == indexes[0]) {  // value is missing from last time
            return true;
          }
        }
      }
    }

    if (cachedValues != null) {
      for (int i = 0; i < cachedValues.length; i++) {
        if ((cachedFlags[i]) && (!cachedValues[i].isNull())) {
          int k = 0;
          
          // Key entries are stored offset by 10000 so they are never confused with pending-column
          // entries of the same index.
          for (k = 0; (k < indexes[0]) && (indexes[k+1] != (i + 10000)); k++) {
            // k has the correct value after loop finishes
          }

          if (k == indexes[0]) {  // value is missing from last time
            return true;
          }
        }
      }
    }
    // No reason to believe this statement is different from the last one
    return false;
  } // needsRebuild(PreparedStatement, int[])

  /**
   * Create array of indexes to use in later needsRebuild calls
   * @param indexes the array to fill, as allocated by ensureIndexArrays;
   *   element 0 receives the number of recorded indexes
   */
  private final void recordIndexes(int[] indexes) throws SQLException {
    // Record current values
    int k = 1;  // Index zero contains array length

    // Record pending values
    if (pendingValues != null) {
      for (int i = 0; i < pendingValues.length; i++) {
        if (pendingValues[i] != null) {
          indexes[k++] = i;
        }
      }
    }

    // Record cached values data (WHERE clause)
    if (cachedValues != null) {
      for (int i = 0; i < cachedValues.length; i++) {
        if ((cachedFlags[i]) && (!cachedValues[i].isNull())) {
          indexes[k++] = i + 10000;
        }
      }
    }
    
    indexes[0] = k-1;
  } // recordIndexes(int[])

  /**
   * reset cache to force refresh
   */
  private final void clearCachedFlags() {
    if (cachedFlags != null) {
      for (int i = 0; i < cachedFlags.length; i++) {
        cachedFlags[i] = false;
      }
    }
    // Dropping pending values on a move discards changes made but not applied to the row just
    // left.
    pendingValues = null;
  } // clearCachedFlags()

  public boolean supports(int feat) throws SQLException {
    // The cache is reset here too, so a feature query also drops cached and pending values.
    clearCachedFlags();
    return super.cursor.supports(feat);
  } // supports()

  protected boolean moveToFirst() throws SQLException {
    clearCachedFlags();

    return super.cursor.moveToFirst();
  } // moveToFirst()

  protected boolean moveToLast() throws SQLException {
    clearCachedFlags();

    return super.cursor.moveToLast();
  } // moveToLast()

  protected boolean moveRelative(int offset) throws SQLException {
    clearCachedFlags();

    return super.cursor.moveRelative(offset);
  } // moveRelative()

  protected boolean skipRows(int num) throws SQLException {
    clearCachedFlags();

    return super.cursor.skipRows(num);
  } // skipRows()

  protected void resetCursor() throws SQLException {
    super.cursor.resetCursor();
  } // resetCursor()

  protected boolean moveNext() throws SQLException {
    clearCachedFlags();

    return super.cursor.moveNext();
  } // moveNext()

  protected boolean movePrevious() throws SQLException {
    clearCachedFlags();

    return super.cursor.movePrevious();
  } // movePrevious()

  protected void moveBeforeFirst() throws SQLException {
    clearCachedFlags();
    super.cursor.moveBeforeFirst();
  } // moveBeforeFirst()

  protected void moveAfterLast() throws SQLException {
    clearCachedFlags();
    super.cursor.moveAfterLast();
  } // moveAfterLast()

  protected boolean isBeforeFirst() throws SQLException {
    return super.cursor.isBeforeFirst();
  } // isBeforeFirst()

  protected boolean isAfterLast() throws SQLException {
    return super.cursor.isAfterLast();
  } // isAfterLast()

  protected boolean isFirst() throws SQLException {
    return super.cursor.isFirst();
  } // isFirst()

  protected boolean isLast() throws SQLException {
    return super.cursor.isLast();
  } // isLast()

  protected int getRowNumber() throws SQLException {
    return super.cursor.getRowNumber();
  } // getRowNumber()

  protected boolean hasMoreRows() throws SQLException {
    return super.cursor.hasMoreRows();
  } // hasMoreRows()

  protected int getRowCount() throws SQLException {
    return super.cursor.getRowCount();
  } // getRowCount()


} // class UpdatableRowCache
