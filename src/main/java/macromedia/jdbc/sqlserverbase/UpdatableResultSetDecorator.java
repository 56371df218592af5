/*
 * Wraps a result-set stream and turns row changes into UPDATE, DELETE and INSERT statements on
 * tableName. Values given through setColumn are held in pendingValues until updateRow or insertRow
 * runs. Values read through getChunk, plus the keyed columns before them, are copied into
 * cachedValues, so the WHERE clause can identify the current row even after the delegate's data
 * moves on. executeWithParams builds the SQL, binds pending values first and non-null key values
 * after them, and records that layout in an int array, so the same PreparedStatement is reused
 * while the layout matches. Every cursor move or fetch throws away pending values and marks the
 * cache stale, so unsent changes never carry over to the next row.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.InputStream;
import java.io.Reader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *	A result set decorator that writes row changes back through
 *	UPDATE, DELETE and INSERT statements.
 *
 */
public final class UpdatableResultSetDecorator extends AbstractDelegatingStream
{
    private static String footprint = "$Revision: #2 $";
    
    private String                  tableName;
    private ColumnInfoList           rowDescriptor;
    
    /**
     * Copies of the current row's column values, indexed by column number minus one; only entries
     * whose cachedFlags bit is set belong to the current row.
     */
    private BaseData[]             cachedValues;
    /**
     * Marks which entries of cachedValues hold the current row's value. Moving the cursor resets
     * these flags but keeps the BaseData objects, so later rows can reuse them.
     */
    private boolean[]               cachedFlags;
    /**
     * Values that are set but not yet written, indexed by column number minus one; null means the
     * column is unchanged, and the whole array is null until it is first needed and again after
     * each cursor move.
     */
    private BaseData[]             pendingValues;
    
    private BaseConnection          connection;
    /**
     * Each statement stays open between calls and is reused while its recorded parameter layout
     * still matches.
     */
    private PreparedStatement       updateStatement;
    private PreparedStatement       deleteStatement;
    private PreparedStatement       insertStatement;
    
    /**
     * In each layout, slot 0 holds the count, followed by pending column indexes and then key
     * column indexes plus 10000; for example, pending columns 0 and 2 with a non-null key in
     * column 1 give {3, 0, 2, 10001}.
     */
    private int[]                   updateParamIndexes;
    private int[]                   deleteParamIndexes;
    private int[]                   insertParamIndexes;
    
    /**
     * When true, getChunk refuses any column that has no pending value, and setColumn skips key
     * caching.
     */
    boolean                         insertMode;
    /**
     * Placed on both sides of each column name in the generated SQL.
     */
    String                          identifierQuote;
    
    //////////////////////////////////////////////////////////////////////
    //
    // Constructor
    //
    //////////////////////////////////////////////////////////////////////
    
    
    UpdatableResultSetDecorator(BaseConnection connection, String tableName, ColumnInfoList rowDescriptor, String identifierQuote) throws SQLException {
        this.connection = connection;
        this.tableName  = tableName;
        this.rowDescriptor 		= rowDescriptor;
        this.identifierQuote = identifierQuote;
        this.insertMode = false;
    }
    
    //////////////////////////////////////////////////////////////////////
    //
    // ResultSetImpl overrides
    //
    //////////////////////////////////////////////////////////////////////
    
    public void close() throws SQLException {
        // The statements are closed after the stream, and only if super.close() does not throw.
        super.close();
        if (updateStatement != null) updateStatement.close();
        if (deleteStatement != null) deleteStatement.close();
        if (insertStatement != null) insertStatement.close();
    }
    
    public void clear() throws SQLException {
        // Only the delegate is cleared; cached and pending values stay until the next move or
        // fetch.
        super.delegate.clear();
    }
    
    public int getConcurrency() {
        // Always reports updatable, whatever the delegate supports.
        return ResultSet.CONCUR_UPDATABLE;
    }
    
    protected boolean moveNext() throws SQLException {
        // Stale key copies and unsent updates are dropped before moving, so the next row starts
        // with nothing pending.
        clearCachedState();
        return super.delegate.moveNext();
    }
    protected boolean movePrevious() throws SQLException {
        clearCachedState();
        return super.delegate.movePrevious();
    }
    protected boolean moveAbsolute(int row) throws SQLException {
        clearCachedState();
        return super.delegate.moveAbsolute(row);
    }
    protected boolean moveRelative(int row) throws SQLException {
        clearCachedState();
        return super.delegate.moveRelative(row);
    }
    protected void refresh() throws SQLException {
        // A refresh keeps the cached and pending state as it is.
        super.delegate.refresh();
    }
    protected boolean moveFirst() throws SQLException {
        clearCachedState();
        return super.delegate.moveFirst();
    }
    protected boolean moveLast() throws SQLException {
        clearCachedState();
        return super.delegate.moveLast();
    }
    protected void moveBeforeFirst() throws SQLException {
        // Clearing happens even when the move lands on no row.
        clearCachedState();
        super.delegate.moveBeforeFirst();
    }
    protected void moveAfterLast() throws SQLException {
        clearCachedState();
        super.delegate.moveAfterLast();
    }
    protected boolean isBeforeFirst() throws SQLException {
        return super.delegate.isBeforeFirst();
    }
    protected boolean isAfterLast() throws SQLException {
        return super.delegate.isAfterLast();
    }
    protected boolean isFirst() throws SQLException {
        return super.delegate.isFirst();
    }
    protected boolean isLast() throws SQLException {
        return super.delegate.isLast();
    }
    protected int getRowCount() throws SQLException {
        return super.delegate.getRowCount();
    }
    protected boolean isEmpty() throws SQLException {
        return super.delegate.isEmpty();
    }
    protected int getRow() throws SQLException {
        return super.delegate.getRow();
    }
    
    /**
	Get chunk from the pending values if present, otherwise
	read it through the delegate and cache a copy.
	*/
    public BaseData getChunk(int colNum, int jdbcType) throws SQLException {
        // A pending value hides the stored one, so reads after setColumn return the new value
        // before updateRow runs.
        if (pendingValues != null && pendingValues[colNum-1] != null)
			return pendingValues[colNum-1];
        
		if (insertMode) 
		{
			// In insert mode there is no stored row to fall back on, so reading a column that has
			// not been set raises error 6102 with the column number.
			throw statement.connection.exceptionGenerator.createException(6102, new String[] { Integer.toString(colNum) });
		}
        
        // Cache the key columns that precede this one.
		if (super.delegate.getPosition() == 1)
			cacheColumns(colNum);
        
        // Read the column value and cache a copy of it.
        BaseData result = super.delegate.getChunk(colNum, jdbcType);
        ensureCaches();
        // The cached BaseData object is reused when its type matches and replaced otherwise;
        // populate copies the value, so later delegate reads do not change the copy.
        if (cachedValues[colNum-1] == null || cachedValues[colNum-1].getType() != result.getType()) {
            cachedValues[colNum-1] = BaseData.create(result.getType(), this.connection);
        }
        cachedValues[colNum-1].populate(result);
        cachedFlags[colNum-1] = true;
        
		return result;
    }
    
    /**
     * Copies the keyed columns numbered 1 to colNum-1 that are not yet cached for this row,
     * reading each one through the delegate at the column's own typeCode. For colNum 4, columns 1,
     * 2 and 3 are checked; executeWithParams passes the column count plus one to cover every
     * column. Non-keyed columns are skipped.
     */
    private final void cacheColumns(int colNum) throws SQLException 
    {
        ensureCaches();
		for (int i=0; i<colNum-1; i++) {
            if (cachedFlags[i])
				continue;
            if (rowDescriptor.getColumn(i+1).keyed) {
                int ntype = rowDescriptor.getColumn(i+1).typeCode;
                BaseData value = super.delegate.getChunk(i+1, ntype);
                if (cachedValues[i] == null || cachedValues[i].getType() != ntype) {
                    cachedValues[i] = BaseData.create(ntype, this.connection);
                }
                cachedValues[i].populate(value);
                cachedFlags[i] = true;
            }
		}
	}
    
    /**
	Save update values locally until updateRow() is called.
	*/
    
    public void setColumn(int colNum, BaseData colVal) throws SQLException {
        // Passing colNum+1 caches the keys up to and including colNum, so the stored key value is
        // captured before the pending value hides it from getChunk.
        if (super.delegate.getPosition() == 1 && insertMode == false) {
            cacheColumns(colNum+1);
        }
        ensurePendingValues();
        // The value object itself is kept, not a copy, and a second set on the same column
        // replaces the first.
        pendingValues[colNum-1] = colVal;
    }
    
    //////////////////////////////////////////////////////////////////////
    //
    // UPDATE /DELETE /INSERT
    //
    //////////////////////////////////////////////////////////////////////
    
    public void updateRow() throws SQLException 
    {        
        ensureParamIndexes();
        ensurePendingValues();
        
        // Check to see if the user called updateRow() without any reason
        if (countPendingValues() == 0)
			return;
        
        // Execute the statement.
        String updateSQL = "UPDATE " + tableName + " set ";
        // The resulting SQL has the form UPDATE t set "a" = ? , "c" = ? WHERE "id" = ? , and the
        // returned statement replaces the field so the next update can reuse it.
        updateStatement = this.executeWithParams(updateStatement, updateParamIndexes, updateSQL, " = ? ", true, "", "WHERE ",
                                                 6057,
                                                 6056
												 );
    }
    
    public void cancelRowUpdates() throws SQLException {
        // The entries are set to null but the array is kept, so countPendingValues returns zero
        // afterwards.
        if (pendingValues != null) {
            for (int i = 0; i < pendingValues.length; i++) {
                pendingValues[i] = null;
            }
        }
    }
    
    public void deleteRow() throws SQLException {
        ensureParamIndexes();
        String deleteSQL = "DELETE FROM " + tableName;
        // updateSQL is null, so no pending values are bound and only key conditions follow, giving
        // DELETE FROM t  WHERE "id" = ? .
        deleteStatement = this.executeWithParams(deleteStatement, deleteParamIndexes, deleteSQL, null, false, " ", " WHERE ",
                                                 6057,
                                                 6059
												 );
    }
    
    public void moveToInsertRow() throws SQLException {
        this.cancelRowUpdates();
        // The cached keys of the current row are kept; only the pending values are cleared.
        this.insertMode = true;
    }
    
    public void moveToCurrentRow() throws SQLException {
        this.cancelRowUpdates();
        this.insertMode = false;
    }
    
    public void insertRow() throws SQLException 
	{
        ensureParamIndexes();
        
        String sql = "INSERT INTO " + tableName;
        ensurePendingValues();
        int numCols = rowDescriptor.getCount(1);
        boolean addedOne;
        
        if (countPendingValues() == 0) // raw "insert into tab default values" row
		{
            String insertRowSQL = null;
            
            // The default-values form depends on the dialect the connection reports. For three
            // columns, dialect 3 gives INSERT INTO t values (default,default,default ) and dialect
            // 4 gives the same with NULL; any other dialect raises error 6076.
            switch(connection.implConnection.getDialect()) {
                case 1:
                    insertRowSQL = sql + " default values";
                    break;
                case 2:
                    insertRowSQL = sql + " values ()";
                    break;
                case 3:
                    insertRowSQL = sql + " values (";
                    
                    numCols = rowDescriptor.getCount(1);
                    for (int colNum = 0; colNum < numCols; colNum++) {
                        if (colNum != 0)
                            insertRowSQL += ",";
						insertRowSQL += "default";
                    }
                    insertRowSQL += " )";
                    break;
                    
                case 4:
                    insertRowSQL = sql + " values (";
                    
                    numCols = rowDescriptor.getCount(1);
                    for (int colNum = 0; colNum < numCols; colNum++) {
                        if (colNum != 0)
                            insertRowSQL += ",";
						insertRowSQL += "NULL";
                    }
                    insertRowSQL += " )";
                    
                    break;
                default :
                    throw statement.connection.exceptionGenerator.createException(6076);
            }
            
            // An empty but non-null updateSQL with nothing pending adds no placeholders, and a
            // null whereSQL skips the key conditions, so the SQL runs as built.
            this.insertStatement = this.executeWithParams(insertStatement, insertParamIndexes, insertRowSQL, "", false, "",  null,
                                                          6062,
														  0);
        } 
		else 
		{
            sql += " (";
            addedOne = false;
            // Only columns that have a pending value are named, in column order, which is the same
            // order executeWithParams uses to bind them.
            for (int colNum = 0; colNum < numCols; colNum++) 
			{
                ColumnInfo column = rowDescriptor.getColumn(colNum+1);
                if (pendingValues[colNum] != null) 
				{                    
                    if (addedOne) 
						sql += ", ";
                    else 
						addedOne = true;
                    sql += this.identifierQuote + column.name + this.identifierQuote;
                }
            }            
            String insertRowSQL = sql + ") VALUES (";
            
            // With pending columns a and c this gives INSERT INTO t ("a", "c") VALUES (? , ? ):
            // each pending column adds "? " and a comma except the last, and callSQL closes the
            // list.
            this.insertStatement = this.executeWithParams(insertStatement, insertParamIndexes, insertRowSQL, "? ", false, ")", null,
                                                          6062,
														  0);
            
        }
    }
    
    //////////////////////////////////////////////////////////////////////
    //
    // Helpers
    //
    //////////////////////////////////////////////////////////////////////
    
    public PreparedStatement executeWithParams(PreparedStatement statement, int[] statementParamIndexes,
                                               String baseSQL, String updateSQL, boolean delimitColumnNames, String callSQL, String whereSQL, int errorMessage, int warningMessage) throws SQLException {
        
        // Builds or reuses a statement, binds its parameters, runs it and expects exactly one
        // affected row. A non-null updateSQL turns pending values into SET items or insert
        // placeholders; a non-null whereSQL turns keyed columns into conditions. More than one
        // affected row adds warningMessage as a warning, while zero rows or a driver error raises
        // errorMessage.
        int resultRowCount;
        int numSetExp = 0;
        int metaWhere = 0;
        int whereIndex = 0;
        boolean statementIsNew = false;
        int placeHolder = 0;
        
        int numElems = rowDescriptor.getCount(0);
        // Only an UPDATE binds the pending values; a DELETE binds its keys from position 1.
        int pendingValueCount = (updateSQL != null) ? countPendingValues() : 0;
        
        if (whereSQL != null) {
            // Every keyed column must be cached before the WHERE text is built, because a null key
            // becomes IS NULL and a non-null key becomes a placeholder.
            cacheColumns(numElems + 1);
            // metaWhere limits the "and " joins: with metaWhere 2, "and " follows only the first
            // key condition.
            metaWhere = rowDescriptor.getCount(3);
        }
        
        // The statement can only be reused if none of the columns being updated
		// have changed.
        if (needsNewStatement(statement, statementParamIndexes) == true) {
            
            for (int i = 0; i < numElems; i++) {
                
                ColumnInfo column = rowDescriptor.getColumn(i + 1);
                
                // pendingValues is sized from getCount(1) while this loop runs to getCount(0), so
                // the length check keeps the index in range.
                if (updateSQL != null && i < pendingValues.length && (pendingValues[i] != null )) {
                    boolean addComma = true;
                    
                    if (delimitColumnNames == true)
						baseSQL += this.identifierQuote +
                        macromedia.sqlserverutil.IdentifierUtil.escape(column.name, 2) +
                        this.identifierQuote;
                    
                    baseSQL += updateSQL; // In preparation for setColumn() binds
                    
                    // A comma follows every SET item except the last: with 3 pending values the
                    // counter reaches 3 on the last item, and no comma is added.
                    if (++numSetExp < pendingValueCount && addComma)
						baseSQL += ", ";
                }
                
                if (whereSQL != null && column.keyed) {
                    // A null key cannot match with =, so it is written as IS NULL and gets no
                    // parameter; the bind loop below skips it the same way, which keeps the
                    // positions aligned.
                    if (cachedFlags[i] == true && cachedValues[i].isNull()) {
                        whereSQL += this.identifierQuote +
                        macromedia.sqlserverutil.IdentifierUtil.escape(column.name, 2) +
                        this.identifierQuote + " IS NULL ";
					} 
					else 
					{
                        whereSQL += this.identifierQuote +
                        macromedia.sqlserverutil.IdentifierUtil.escape(column.name, 2) +
                        this.identifierQuote + " = ? ";
					}
                    
                    if (whereIndex < metaWhere - 1)
						whereSQL += "and ";
                    whereIndex++;
                }
            }
            String sql = baseSQL + callSQL;
            if (whereSQL != null)
				sql += whereSQL;
            
            // The old statement is closed only when a replacement is being built.
            if (statement != null)
				statement.close();
            
            int tempState = connection.pendingState;
            // pendingState is set to zero for the prepare and restored afterwards, so its value
            // after the call matches the value before.
            connection.pendingState = 0;
            statement = this.connection.prepareStatement(sql);
            connection.pendingState = tempState;
            
            statementIsNew = true;
        }
        
        int paramIndex = 0;
        int metaSetIndex = 0;
        // Binding runs on every call, including reuse. Pending values take positions 1 to
        // pendingValueCount in column order, and non-null keys follow; with 2 pending values and
        // one non-null key, the key binds at position 3.
        for (int i = 0; i < numElems; i++) {
            ColumnInfo column = rowDescriptor.getColumn(i + 1);
            // In preparation for setColumn() binds -- set columns being updated
			if (updateSQL != null && i < pendingValues.length && pendingValues[i] != null) {
                this.bindValue(statement, paramIndex + 1, pendingValues[i], column, false);
                paramIndex++;
            }
            if (whereSQL != null && cachedFlags[i] == true && column.keyed && !cachedValues[i].isNull()) {
                this.bindValue(statement, pendingValueCount + metaSetIndex + 1, cachedValues[i], column, true);
                metaSetIndex++;
            }
        }
        // The layout is recorded before execution, so it describes the statement even if execution
        // fails.
        fillParamIndexes(statementParamIndexes);
        
        int resultCount = 0;
        try {
            resultRowCount = statement.executeUpdate();
        } catch (SQLException ex) {
            // Throw the server message as an exception.
            if (statementIsNew) {
				statement.close();
                // The caller's statement was closed for this one, so no recorded layout fits.
                statementParamIndexes[0] = -1;
            }
            throw this.statement.connection.exceptionGenerator.createException(ex, errorMessage);
        }
        
        // Did it work?
        if (resultRowCount > 1) 
		{
            // Warn the user if number of rows is greater than expected.
            ((BaseStatement) statement).warnings.addWarning(warningMessage, new String[] { Integer.toString(resultRowCount) });
        } 
		else if (resultRowCount != 1) 
		{
            // Anything other than exactly one row is a failure.
            if (statementIsNew) {
                statement.close();
                // The caller's statement was closed for this one, so no recorded layout fits.
                statementParamIndexes[0] = -1;
            }
			// Zero rows, or any count other than one, means the target row was not matched, and
			// errorMessage is raised without a driver exception.
			throw this.statement.connection.exceptionGenerator.createException(errorMessage);
        }
        
        // The caller stores this statement so the next call can reuse it.
        return statement;
    }
    
    private final void ensurePendingValues() {
        // Sized from getCount(1); it is created lazily, and again after each cursor move sets it
        // to null.
        if (pendingValues == null)
            pendingValues = new BaseData[rowDescriptor.getCount(1)];
    }
    
    private final void ensureCaches() {
        if (cachedValues == null) {
            // Both arrays are created together and keep the same length for the life of the
            // decorator.
            int numElems = rowDescriptor.getCount(0);
            cachedValues = new BaseData[numElems];
            cachedFlags = new boolean[numElems];               
        }
    }
    
    private final void ensureParamIndexes() {
        int numElems = rowDescriptor.getCount(0);

		// Each column can appear once as a pending value and once as a key, plus slot 0 for the
		// count, so 3 columns give 7 slots.
		int len = (numElems << 1) +1;
        if (deleteParamIndexes == null) {
            deleteParamIndexes = new int[len];
            deleteParamIndexes[0] = 0;
        }
        if (insertParamIndexes == null) {
            insertParamIndexes = new int[len];
            insertParamIndexes[0] = 0;
        }
        if (updateParamIndexes == null) {
            updateParamIndexes = new int[len];
            updateParamIndexes[0] = 0;
        }
    }
    
    /**
     * Counts the non-null entries, and returns 0 when the array is null.
     */
    private final int countPendingValues() {
        int numValues = 0;
        if (pendingValues != null) {
            for (int i = 0; i < pendingValues.length; i++) {
                if (pendingValues[i] != null)
                    numValues++;
            }
        }
        
        return numValues;
    }
    
    /**
     * Counts entries flagged for the current row whose value is non-null; non-keyed columns read
     * through getChunk count as well.
     */
    private final int countCachedChanges() {
        int numValues = 0;
        if (cachedValues != null) {
            for (int i = 0; i < cachedValues.length; i++) {
                if (cachedFlags[i] == true && cachedValues[i].isNull() == false)
                    numValues++;
            }
        }
        
        return numValues;
    }
    
    /**
     * A null value binds as SQL NULL of the column's sqlType. Other values choose a setter by
     * their BaseData type: 14 as a binary stream, 15 as an ASCII stream, 16 to 18 as character
     * streams, and 21 as a double through Number.
     */
    private final void bindValue(PreparedStatement statement, int paramIndex,
                                 BaseData value, ColumnInfo column, boolean isWhere) throws SQLException 
	{
		Reader reader 	= null; 
		InputStream blobReader = null;
		
		if (value.isNull())
			statement.setNull(paramIndex, column.sqlType);
        else {
            switch (value.getType()) {
                case 14:
                    {
                        blobReader = 
						value.getBinaryStream(-1, this.connection, this.statement.connection.exceptionGenerator);
                        statement.setBinaryStream(paramIndex, blobReader);
                    }
                    break;
                case 15:
                    {
                        blobReader = 
						value.getAsciiStream(-1, this.connection, this.statement.connection.exceptionGenerator);
                        statement.setAsciiStream(paramIndex, blobReader);
                    }
                    break;
                case 16:
                case 17:
                case 18:
                    {
                        reader = value.getCharacterStream(-1, this.connection, this.statement.connection.exceptionGenerator);
                        statement.setCharacterStream(paramIndex, reader);
                    }
                    break;
                case 21:
                    {
						Object rawValue = value.getObject();
						statement.setDouble(paramIndex, ((Number)rawValue).doubleValue());	
                    }
                    break;
                default:
                    {
                        Object rawValue = value.getObject();
						// An SqlDateTime is converted to a Timestamp so that setObject receives a
						// standard JDBC type.
						if (rawValue instanceof SqlDateTime)
						{
							rawValue = ((SqlDateTime)rawValue).toTimestamp();
						}
						statement.setObject(paramIndex, rawValue);							
						
						// A nonzero column scale overrides the scale recorded on the bound
						// parameter; this needs the statement to be a BaseStatement2.
						int scale = column.scale;
						if (scale != 0) 
						{
							// override the scale of the bound parameter
							((BaseStatement2)statement).getParameterRow().getValue(paramIndex).scale = scale;						
						}
					}
            }
        }
    }
    
    /**
     * Returns false only when the recorded layout has the same count and contains every pending
     * column index and every flagged non-null cached index plus 10000. A layout marked -1 after a
     * failure never equals a count, so a new statement is built.
     */
    private final boolean needsNewStatement(PreparedStatement statement, int[] statementParamIndexes) {
        // If we have no statement, a new one is obviously called for...
        if (statement == null)
            return true;
        
        // Check the number of columns that have changed. 
        if (statementParamIndexes[0] != countPendingValues() + countCachedChanges())
            return true;
        
        // Check the pending values.
        if (pendingValues != null) {
            for (int i = 0; i < pendingValues.length; i++) {
                if (pendingValues[i] != null) {
                    // Find the position of any changes.
                    int paramPos = 0;
                    // Linear search of the recorded indexes; stopping at the count means the
                    // column is absent from the layout.
                    while (paramPos < statementParamIndexes[0] && statementParamIndexes[paramPos + 1] != i)
                        paramPos++;
                    // Couldn't find the parameter in the statementParamIndexes array.
                    // A new statement is needed.
                    if (paramPos == statementParamIndexes[0])
						return true;
                }
            }
        }
        
        // Check the cached values, ignoring null.
        if (cachedValues != null) {
            for (int i = 0; i < cachedValues.length; i++) {
                // Only check cached values that aren't null.
                if (cachedFlags[i] == true && cachedValues[i].isNull() == false) {
                    // Find the position of any changes.
                    int paramPos = 0;
                    // Differentiate between cached and pending positions by adding an offset
                    while (paramPos < statementParamIndexes[0] && statementParamIndexes[paramPos + 1] != i + 10000)
						paramPos++;
                    // Couldn't find the parameter in the statementParamIndexes array.
                    // A new statement is needed.
                    if (paramPos == statementParamIndexes[0])
						return true;
                }
            }
        }
        
        return false;
    }
    
    private final void fillParamIndexes(int[] statementParamIndexes) {
        // Writes pending indexes first and then cached indexes plus 10000, each group in column
        // order, which is what needsNewStatement looks for.
        int paramPos = 1;
        if (pendingValues != null) {
            // Now fill in the positions of set parameters
            for (int i = 0; i < pendingValues.length; i++) {
                if (pendingValues[i] != null) {
                    statementParamIndexes[paramPos] = i;
                    paramPos++;
                }
            }
        }
        if (cachedValues != null) {
            for (int i = 0; i < cachedValues.length; i++) {
                if (cachedFlags[i] == true && cachedValues[i].isNull() == false) {
                    statementParamIndexes[paramPos] = i + 10000;
                    paramPos++;
                }
            }
        }
        statementParamIndexes[0] = paramPos - 1;  // The 0 position is reserved for the indexCount.
	}
    
    private final void clearCachedState() {
        if (cachedFlags != null) {
            for (int i = 0; i < cachedFlags.length; i++) {
                cachedFlags[i] = false;
            }
        }
        
        // Setting the array to null discards updates that were set but not sent;
        // ensurePendingValues creates it again when needed.
        pendingValues = null;
    }
    
    public boolean fetch(int rows) throws SQLException {
        // A fetch counts as a move, so the cached and pending state is cleared first.
        clearCachedState();
        return super.delegate.fetch(rows);
    }
}
