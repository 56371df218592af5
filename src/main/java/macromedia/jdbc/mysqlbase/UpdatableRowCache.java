package macromedia.jdbc.mysqlbase;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import macromedia.mysqlutil.StringUtils;

/**
 * Caches one row of a delegate result set so it can be updated, deleted or inserted through
 * prepared statements built from the column meta-data. pendingValues holds the new values and
 * fetchedValues the values last read, which identify the row in WHERE clauses.
 */
public final class UpdatableRowCache extends DelegatingRowCursor
{
  private static String footprint = "$Revision: #2 $";
 
  /**
   * Column meta-data for the rowset.
   */
  private RowsetMetaData metaData;

  /**
   *  The row from the original database,  indexed by column.
   */
  private BaseData[] fetchedValues;

  /**
   *  Flags to check which columns of the row have already been retrieved.
   *  false means not yet retrieved.
   */
  private boolean[] fetchedFlags;

  /**
   *  The row of values to be inserted or updated,  indexed by column.
   */
  private BaseData[] pendingValues;

  /**
   *  Prepared statements which update,  delete and insert rows in the original database.
   */
  private PreparedStatement updateStatement,  deleteStatement,  insertStatement;

  /**
   *  Table to insert into, update or delete from.
   */
  private String tableName;

  /**
   *  Original connection which opened the rowset. 
   */
  private BaseConnection connection;

  /**
   * The parameter columns used by the above statements; element 0 holds their count.
   */
  private int[] updateParamIndexes,  deleteParamIndexes,  insertParamIndexes;

  /**
   *  Flag for whether we are on an insert row. Set to true by
   *  enterInsertMode() and set to false by exitInsertMode().
   */
  boolean onInsertRow;

  /**
   *  Character used to quote the table and column names in dynamically
   *  composing compound SQL statements in this class.
   */
  String identifierQuote;

  /**
   * Constructor takes the connection, table name, column meta-data and the
   * identifier quote.
   */
  UpdatableRowCache(BaseConnection connection,
                    String tableName,
                    RowsetMetaData metaData,
                    String identifierQuote) throws SQLException
  {
    this.connection = connection;
    this.tableName = tableName;
    this.metaData = metaData;
    this.identifierQuote = identifierQuote;
    onInsertRow = false;
  }

  /**
   * Closes any already prepared statements.
   */
  public void open() throws SQLException
  {
    // The delegate is opened first, then statements prepared for an earlier rowset are closed. The
    // fields are then cleared, so a later executeStatement call prepares new statements.
    super.open();
    if (updateStatement != null)
      updateStatement.close();
    if (deleteStatement != null)
      deleteStatement.close();
    if (insertStatement != null)
      insertStatement.close();
    updateStatement = deleteStatement = insertStatement = null;
  }

  /**
   *  Flush results from server.
   */
  public void flush() throws SQLException
  {
    super.delegate.flush();
  }

  public int getCount()
  {
    // A fixed value, not derived from the cached row or the delegate.
    return 1008;
  }

  /**
   * Gets the value of the specified column.
   *
   * @param columnIndex the index of the column to get the value from
   * @param desiredType the type of the column to get the value from
   * @return the value in the specified column
   */
  public BaseData getValue(int columnIndex,
                       int desiredType) throws SQLException
  {
    // First check for local updates to the reference row
    if( pendingValues != null && pendingValues[ columnIndex - 1 ] != null )
    {
        // A value set through setColumnValue takes precedence over the fetched one, even on the
        // insert row, so callers read back what they wrote.
        return pendingValues[ columnIndex - 1 ];
    }
    
    // Reached only for columns with no pending value. The insert row has no fetched data, so
    // reading such a column is an error.
    if (onInsertRow)
    {
        // Bad - trying to get values while on the insert row.
        String[] messageArgs = {Integer.toString(columnIndex)};
        throw super.exceptionFactory.createException(6102,
                                             messageArgs);
    }

    // In fetch mode 1 the earlier strict-mode columns are read before this one, so their values
    // are cached before the delegate moves past them.
    if (super.delegate.getFetchMode() == 1)
    {
        // Check if any columns need to be pre-fetched.
        fetchPrecedingColumns(columnIndex);
    }

    BaseData value =
        super.delegate.getValue(columnIndex, desiredType);
    // Allocated after the delegate call, so a failed read leaves the arrays as they were.
    ensureFetchArrays();

    // Recycle the underlying value, to store the value locally.
    if (fetchedValues[columnIndex - 1] == null ||
        fetchedValues[columnIndex - 1].getType() !=
        value.getType())
    {
        // If the value doesn't exist or is of the wrong type, create a new one.
        fetchedValues[columnIndex - 1] =
            BaseData.createOfType(value.getType(), connection);
    }
    // The value is copied into a cached holder rather than kept as a reference, since the delegate
    // may reuse its own object. The holder is replaced only when its type differs.
    fetchedValues[columnIndex - 1].populate(value);
    fetchedFlags[columnIndex - 1] = true;
    return value;
  }

   /**
    * Fetch any preceding columns that need to be prefetched.
    */
  private final void fetchPrecedingColumns(
          int columnIndex) throws SQLException
  {
      ensureFetchArrays();

      // Check if any columns need to be pre-fetched.
      for (int i = 0; i < columnIndex - 1; i++)
      {
          // Only strict-mode columns feed the WHERE clause, so the others are skipped.
          if(!fetchedFlags[i]&&metaData.getColumn(i + 1).exact)
          {
              int type = metaData.getColumn(i + 1).dataCode;
              BaseData value =
                  super.delegate.getValue(i+1, type);
              // Recycle the underlying value, to store the value locally.
              if (fetchedValues[i] == null ||
                  fetchedValues[i].getType() !=
                  type)
              {
                  fetchedValues[i] =
                      BaseData.createOfType(type, connection);
              }
              fetchedValues[i].populate( value);
              fetchedFlags[i] = true;
          }
      }      
  }
  
  /**
   * Store a column value for later use.
   * 
   * @param i        The index of the column to store.
   * @param data     The data to be stored
   */
  public void setColumnValue(int i,BaseData data) throws SQLException
  {
      // In this fetch mode the preceding columns are pre-fetched first,
      // unless we are on the insert row.
      if (super.delegate.getFetchMode() == 1 && !onInsertRow)
      {
          // Check if any columns need to be pre-fetched.
          fetchPrecedingColumns(i+1);
      }
      ensurePendingArray();

      pendingValues[i-1] = data;
  }
  
  /**
   * Synchronizes modified values with underlying database.
   */
  public void prepareUpdate() throws SQLException
  {
    ensureParamArrays();
    ensurePendingArray();
    // With no pending values the method returns without touching the database, so no error is
    // raised and no statement is prepared.
    if (countPendingValues() == 0)
    {
        // Nothing has been changed, so there is nothing to update.
        return;
    }
      // Produces "UPDATE t set `a` = ? , `b` = ? WHERE ...". Error 6057 is raised if no row
      // matches, and warning 6056 is added if more than one row matches.
      updateStatement = executeStatement(updateStatement,
                      updateParamIndexes,
                      "UPDATE " + tableName + " set ",
                      " = ? ",
                      true,
                      "",
                      "WHERE ",
                      6057,
                      6056);
  }
  
  /**
   * Resets the pending values array.
   */
  public void clearPendingValues() throws SQLException
  {
      // Entries are set to null but the array stays allocated, so its length (getColumnCount(1))
      // is kept.
      if (pendingValues != null)
      {
          for (int i = 0;i < pendingValues.length; i++)
          {
              pendingValues[i] = null;
          }
      }
  }

  /**
   * Synchronizes deleted values with underlying database.
   */
  public void prepareDelete() throws SQLException
  {
    ensureParamArrays();
    // With a null columnTemplate no SET part is added, so every parameter comes from the WHERE
    // clause on the strict-mode columns.
    deleteStatement = executeStatement(deleteStatement,
      deleteParamIndexes,
      "DELETE FROM " + tableName,
      null,
      false,
      " ",
      " WHERE ",
      6057,
      6059 );
  }

  /**
   * Enters insert row mode.
   */
  public void enterInsertMode() throws SQLException
  {
    // Values pending from an update on the current row must not leak into the insert row.
    clearPendingValues();
    onInsertRow = true;
  }

  /**
   * Exits insert row mode.
   */
  public void exitInsertMode() throws SQLException
  {
    // Values set on the insert row are discarded, whether or not prepareInsert ran.
    clearPendingValues();
    onInsertRow = false;
  }

  /**
   * Synchronizes inserted value with underlying database.
   */
  public void prepareInsert() throws SQLException
  {
    ensureParamArrays();
    String sql = "INSERT INTO " + tableName;

    ensurePendingArray();

    // getColumnCount(1) is also the length of pendingValues, so the loop below stays in bounds.
    int columnCount = metaData.getColumnCount(1);

    // Set once the first column name has been written.
    boolean written = false;

    if (countPendingValues() == 0)
    {
        // No values were set: insert a row using the syntax the database expects.
        switch (connection.databaseInfo.getEmptyInsertStyle())
        {
            case 1:
                sql = sql + " default values";
                break;
            case 2:
                sql = sql + " values ()";
                break;
            // For example, with three columns this gives "values (default,default,default )".
            case 3:
                // insert in all columns the value: default.
                sql += " values (";
                int fields = metaData.getColumnCount(1);
                for (int colIndex = 0; colIndex < fields; colIndex++)
                {
                    if (colIndex != 0)
                    {
                        sql += ",";
                    }
                    sql += "default";
                }
                sql += " )";
                break;
            case 4:
                // insert in all columns the value: null.
                sql += " values (";
                fields = metaData.getColumnCount(1);
                for (int colIndex = 0; colIndex < fields; colIndex++)
                {
                    if (colIndex != 0)
                    {
                        sql += ",";
                    }
                    sql += "NULL";
                }
                sql += " )";
                break;
            default:
                throw ((AbstractStatement)super.owner).connection.exceptionFactory.createException(6076);
        }

        // The column template is "" and there is no WHERE clause, so no parameters are bound and
        // the text above is final.
        insertStatement = executeStatement(insertStatement,
                        insertParamIndexes,
                        sql,
                        "",
                        false,
                        "",
                        null,
                        6062,
                        0);
    }
    else
    {
        // Add the column list to the statement.
        sql +=" (";
        // Column names are listed in the order of column index. executeStatement appends one "? "
        // per pending value in the same order, so names and markers line up.
        for (int i = 0 ;i < columnCount;i++)
        {
            ColumnDescription column = metaData.getColumn(i+1);
            if (pendingValues[i] != null )
            {
                if (written)
                {
                    sql += ", ";
                }
                else
                {
                    written = true;
                }
                sql += identifierQuote;
                // As in the UPDATE path, the name is trimmed before it is quoted.
                sql += StringUtils.trimByMode(column.columnName, 2);
                sql += identifierQuote;                
            }
        }
        sql += ") VALUES (";


        // Then build actual params
        insertStatement = executeStatement(insertStatement,
                        insertParamIndexes,
                        sql,
                        "? ",
                        false,
                        ")",
                        null,
                        6062,
                        0);        
    }
  }

  /**
   * Common routine that executes an update/insert/delete statement.
   *
   * @param statement          Prepared statement to execute
   * @param paramIndexes       The (previous) list of parameters
   * @param sql                The sql statement so far
   * @param columnTemplate     The sql statement fragment to append to the sql per assigned column.
   *                           If columnTemplate is null, then no column is appended.
   * @param quoteIdentifiers   True if identifiers (column names) should be quoted
   * @param suffix             Any suffix for the statement, after the columns defined
   * @param whereClause        The start of any where clause to append the where elements to.
   * @param errorCode              Error to throw if the update fails totally.
   * @param warningCode            Error (as a warning) to return if more than one row is affected.
   *
   * @return a prepared statement.
   */
  public PreparedStatement executeStatement(PreparedStatement statement, int[] paramIndexes,
                                            String sql,String columnTemplate,
                                            boolean quoteIdentifiers,
                                            String suffix,
                                            String whereClause,
                                            int errorCode,
                                            int warningCode) throws SQLException
  {
    int count = 0;
    int changeCount = countPendingValues() ;
    int position = 0;
    int targetCount = 0;
    int targetPosition = 0;
    boolean newStatement = false;

    int columnCount = metaData.getColumnCount(0);

    if (whereClause != null)
    {
        // Making sure every strict-mode key column is fetched lets the WHERE clause use the row's
        // original values.
        fetchPrecedingColumns(columnCount + 1);
        // getColumnCount(3) is taken as the number of key terms. It controls where "and "
        // separators go: with 2 keys, "and " follows only the first term.
        targetCount = metaData.getColumnCount(3);
    }

    if ( needsRebuild(statement,paramIndexes) )
    {    
        // Insert all the columns that are about to be updated in the param list.
        //
        for (int i = 0;i < columnCount;i++)
        {
            ColumnDescription column = metaData.getColumn(i+1);

            if (columnTemplate != null && i < pendingValues.length && pendingValues[i] != null )
            {
                // This column contains a new value, update it
                count++;
                if (quoteIdentifiers)
                {
                    sql += identifierQuote;
                    sql += StringUtils.trimByMode(column.columnName, 2);
                    sql += identifierQuote;
                }
                sql += columnTemplate;
                // Comparing against the total pending count keeps a trailing comma off the last
                // SET column. For example, with 3 changes commas follow only the first and second.
                if (count < changeCount )
                {
                    sql += ", ";
                }
            }

            if (whereClause != null)
            {
                // This condition clause needs to contain elements for all primary keys.
                if (column.exact)
                {
                    // A null key is written as IS NULL and takes no parameter, matching
                    // countFetchedChanges, which only counts non-null values.
                    if (fetchedFlags[i] && fetchedValues[i].isNull() )
                    {
                        // Comparing with = would never match a null, so test with IS NULL.
                        whereClause += identifierQuote;
                        whereClause += StringUtils.trimByMode(column.columnName, 2);
                        whereClause += identifierQuote + " IS NULL ";
                    }
                    else
                    {
                        whereClause += identifierQuote;
                        whereClause += StringUtils.trimByMode(column.columnName, 2);
                        whereClause += identifierQuote + " = ? ";
                    }
                    if (targetPosition < targetCount - 1)
                    {
                        whereClause += "and ";
                    }
                    targetPosition++;
                }
            }
        }

        // Then complete the constructed statement.
        sql += suffix;
        if (whereClause != null)
        {
            sql += whereClause;
        }

        if (statement != null)
        {
            statement.close();
        }

        // Prepare the statement now the parameter list has been built,
        // with the connection's statement overrides switched off meanwhile.
        StatementOverrides oldOverrides = connection.statementOverrides;
        // The overrides are cleared only for the prepare call and restored straight after. If
        // prepareStatement throws, they are not restored.
        connection.statementOverrides = null;
        statement = connection.prepareStatement(sql);
        connection.statementOverrides = oldOverrides;
        newStatement = true;
    }


    // Finally set the values for all the parameters.
    //
    int index = 0;
    int params =0;
    int whereParams = 0;
    // SET values come first as parameters 1..changeCount, and WHERE values follow from changeCount
    // + 1. This order must match how the SQL text was built.
    for (index = 0;index < columnCount;index++)
    {
        ColumnDescription column = metaData.getColumn(index+1);

        if (columnTemplate != null && index < pendingValues.length && pendingValues[index] != null )
        {
            // This column contains a value to update, update values
            bindParameter(statement,params + 1,pendingValues[index],column,false);
            params++;
        }

        if (whereClause != null && fetchedFlags[index] && column.exact)
        {
            if ( !fetchedValues[index].isNull() )
            {
                // Null values are tested with IS NULL and take no parameter.
                bindParameter(statement,(columnTemplate != null ? changeCount : 0) + whereParams + 1,fetchedValues[index],column,true);
                whereParams++;
            }
        }
    }

    // Remember the parameter columns so the statement can be reused next time
    fillParamIndexes(paramIndexes);
    
    int rowCount = 0;

    try
    {
        rowCount = statement.executeUpdate();
    }
    catch (SQLException ex)
    {
        // Only a statement prepared in this call is closed. A reused statement stays open in its
        // field.
        if (newStatement)
        {
            statement.close();
            paramIndexes[0] = -1;
        }
        throw ((AbstractStatement)super.owner).connection.exceptionFactory.chainException(ex,
            errorCode);
    }

    if (rowCount > 1)
    {
        // More than one row was affected.
        String[] messageArgs = new String[1];
        messageArgs[0] = Integer.toString(rowCount);
        super.warnings.addWarningWithParams(warningCode,
                            messageArgs);
    }
    else if (rowCount != 1)
    {
        // No rows updated.
        if (newStatement)
        {
            statement.close();
            paramIndexes[0] = -1;
        }
        throw ((AbstractStatement)super.owner).connection.exceptionFactory.createException(errorCode);
    }
    return statement;
  }

  /**
   * Ensure the fetch value arrays are allocated.
   */
  private final void ensureFetchArrays()
  {
     if( fetchedValues == null )
     {
         int length = metaData.getColumnCount(0);
         fetchedValues = new BaseData[ length ];
         fetchedFlags = new boolean[ length ];
     }
  }

  /**
   * Ensure the pending value array is allocated.
   */
  private final void ensurePendingArray()
  {
     if( pendingValues == null )
     {
         int length = metaData.getColumnCount(1);
         pendingValues = new BaseData[ length ];
     }
  }
  
  /**
   * Ensure the paramIndex arrays are allocated.
   */
  private final void ensureParamArrays()
  {
    // The size 2n + 1 leaves room for the count in slot 0, plus up to n pending and n key entries.
    int length = (metaData.getColumnCount(0) * 2) + 1;

    if( deleteParamIndexes == null )
    {
        deleteParamIndexes = new int[length];
        deleteParamIndexes[ 0 ] = 0;
    }
    if( insertParamIndexes == null )
    {
        insertParamIndexes = new int[length];
        insertParamIndexes[ 0 ] = 0;
    }
    if( updateParamIndexes == null )
    {
        updateParamIndexes = new int[length];
        updateParamIndexes[ 0 ] = 0;
    }
  }

  /**
   * Counts the number of changed column values.
   */
  private final int countPendingValues()
  {
      int count = 0;
      if( pendingValues != null )
      {
          for( int i = 0; i < pendingValues.length; i++)
          {
              if( pendingValues[ i ] != null )
                  count++;
          }
      }
      return count;
  }

  /**
   * Counts the fetched non-null values from the original database, which are used to
   * determine the row to be updated or deleted.
   */
  private final int countFetchedChanges()
  {
      int count = 0;

      if( fetchedValues != null )
      {
          for( int i = 0; i < fetchedValues.length; i++)
          {
              if( fetchedFlags[ i ] && !fetchedValues[ i ].isNull() )
                  count++;
          }
      }
      return count;
  }

  /**
   * Binds a column value to the statement.
   */
  private final void bindParameter(PreparedStatement statement,
                               int position,
                               BaseData data,
                               ColumnDescription column,
                               boolean findMode) throws SQLException
  {
      java.io.InputStream valueStream = null;
      java.io.Reader valueReader = null;

      if( data.isNull() )
      {
          // The SQL type comes from the column's jdbcType, so the null is bound with the
          // column's type.
          statement.setNull(position,column.jdbcType);
      }
      else
      {
          switch( data.getType() )
          {
              case 14 :
                  BlobInputStream valueStream2;
                  valueStream2 = (BlobInputStream)data.getBinaryStream(-1,
                          connection,
                          ((AbstractStatement)super.owner).connection.exceptionFactory);
                  // Stream lengths are cast to int, so the driver is given an int length.
                  statement.setBinaryStream(position, valueStream2,(int)valueStream2.streamLength);
                  break;
              case 15 :
                  valueStream2 = (BlobInputStream)data.getAsciiStream(-1,
                          connection,
                          ((AbstractStatement)super.owner).connection.exceptionFactory);
                  statement.setAsciiStream(position, valueStream2,(int)valueStream2.streamLength);
                  break;
            case 16 :
            case 17 :
            case 18 :
                LengthLimitedReader valueReader2;
                valueReader2 = (LengthLimitedReader)data.getCharacterStream(-1,
                        connection,
                        ((AbstractStatement)super.owner).connection.exceptionFactory);
                  statement.setCharacterStream(position,valueReader2,(int)valueReader2.streamLength);
                break;
              case 21 :
                  statement.setBigDecimal(position,data.getBigDecimal(((AbstractStatement)super.owner).connection.exceptionFactory));
                  break;
              default:
                  Object objValue = data.getObject();
                  
                  // Date/time values are passed to the driver as timestamps.
                  if (objValue instanceof DateTimeValue)
                  {
                      objValue = ((DateTimeValue)objValue).toTimestamp();
                  }
                  statement.setObject(position, objValue);
                  
                  // Apply the column's default length to the parameter when it has one.
                  int streamedLength = column.getDisplaySize();
                  if (streamedLength != 0)
                  {
                      ((BaseStatement)statement).parameters.inputs[position - 1].length = streamedLength;
                  }
            }
        }
  }

  /**
   *  Checks whether the statement needs rebuilding.
   *  The existing statement can be reused when the list of columns to be updated,
   *  and list of columns to be used in the where clause are the same. The actual values
   *  do not have to be the same.
   */
  private final boolean needsRebuild(PreparedStatement statement,
                                     int[] paramIndexes)
  {
      // If there is no previous statement prepared fully build a new statement.
      if( statement == null )
          return true;
      
      // If the number of params is different from what we have now the statement
      // must be rebuilt.
      if (paramIndexes[0] != (countPendingValues() + countFetchedChanges()))
      {
          return true;
      }
      
      // Check each column that requires updating is included in the current statement.
      if (pendingValues != null)
      {
          for( int i = 0;i < pendingValues.length; i++)
          {
              if( pendingValues[ i ] != null )
              {
                  int j=0;
                  // This is a linear search over the recorded entries. If it runs to the end,
                  // column i is missing from the cached statement.
                  for (j = 0;j < paramIndexes[0] && paramIndexes[j+1] != i; j++)
                  {
                      
                  }
                  if (j == paramIndexes[0])
                  {
                      // Found a value that wasn't found in the current statement
                      return true;
                  }
              }
          }
      }

      // Check each column used in the where clause is included in the current statement.
      if (fetchedValues != null)
      {
          for( int i = 0;i < fetchedValues.length; i++)
          {
              if( fetchedFlags[ i ] && !fetchedValues[ i ].isNull() )
              {
                  int j = 0;
                  for (j = 0;j < paramIndexes[0] && paramIndexes[j+1] != i + 10000; j++)
                  {
                      
                  }
                  if (j == paramIndexes[0])
                  {
                      // Found a value that wasn't found in the current statement
                      return true;
                  }
              }
          }
      }
      return false;
  }

  /**
   * Helper to build parameter list.
   */
  private final void fillParamIndexes(
      int[] paramIndexes)
  {
    // Slot 0 is reserved for the count, so entries start at 1. The final count is count - 1.
    int count =1 ;
    if( pendingValues != null )
    {
        for( int i = 0; i < pendingValues.length; i++)
        {
            if( pendingValues[ i ] != null )
            {
                paramIndexes[ count ] = i;
                count++;
            }
        }
    }
    
    if (fetchedValues != null)
    {
      for (int i = 0;i < fetchedValues.length;i++)
      {
          if (fetchedFlags[i] && !fetchedValues[ i ].isNull() )
          {
              paramIndexes[ count ] = i + 10000;
              count++;
          }
      }
    }
    
    paramIndexes[ 0 ] = count - 1;
  }

  /**
   *  Clears the fetched flags.
   */
  private final void clearFlags()
  {
      // Only the 'fetched' flags are reset, the fetchedValues are kept.
      if( fetchedFlags != null )
      {
          for( int i = 0; i < fetchedFlags.length; i++)
          {
              fetchedFlags[ i ] = false;
          }
      }
      pendingValues = null;
  }


  /**
   * Clears the row state and forwards to the delegate.
   */
  public boolean supportsOption( int option ) throws SQLException
  {
    // Moving to another row invalidates the cached row state before the delegate moves.
    clearFlags();
    return super.delegate.supportsOption(option );
  }

  protected boolean next() throws SQLException
  {
    clearFlags();
    return super.delegate.next();
  }

  protected boolean previous
      () throws SQLException
  {
    clearFlags();
    return super.delegate.previous();
  }

  protected boolean relative
      (int skip) throws SQLException
  {
    clearFlags();
    return super.delegate.relative(skip);
  }

  protected boolean absolute
      (int targetRow) throws SQLException
  {
      clearFlags();
    return super.delegate.absolute(targetRow);
  }

  protected void beforeFirst
      () throws SQLException
  {
    // Unlike the other moves, this one leaves the flags and pending values as they were.
    super.delegate.beforeFirst();
  }

  protected boolean first
      () throws SQLException
  {
    clearFlags();
    return super.delegate.first();
  }

  protected boolean last
      () throws SQLException
  {
    clearFlags();
    return super.delegate.last();
  }

  protected void afterLast
      () throws SQLException
  {
    clearFlags();
    super.delegate.afterLast();
  }

  protected void clearRowFlags
      () throws SQLException
  {
    clearFlags();
    super.delegate.clearRowFlags();
  }
  
  protected boolean isFirst
      () throws SQLException
  {
      return super.delegate.isFirst();
  }

  protected boolean isLast
      () throws SQLException
  {
      return super.delegate.isLast();
  }

  protected boolean isBeforeFirst
      () throws SQLException
  {
      return super.delegate.isBeforeFirst();

  }

  protected boolean isAfterLast
      () throws SQLException
  {
      return super.delegate.isAfterLast();
  }

  protected int getRowCount() throws SQLException
  {
    return super.delegate.getRowCount();
  }

  protected boolean isRowDeleted() throws SQLException
  {
    return super.delegate.isRowDeleted();
  }
  protected int getCurrentRow() throws SQLException
  {
    return super.delegate.getCurrentRow();
  }
  
}
