/*
 * Wraps a result set so its rows can be edited through UPDATE, DELETE and INSERT statements
 * against one table. getColumn caches each value it reads in columnValues and marks it in
 * columnSet; setColumn stores edits in pendingValues. updateRow, deleteRow and insertRow then
 * build SQL through prepareAndExecute, taking the SET part or column list from pending values and
 * the WHERE clause from cached key columns. Each prepared statement is kept with an index array
 * naming the columns it was built for, and is rebuilt only when that set changes. Cursor moves
 * clear cached marks and pending edits, since they belong to the row being left.
 */
package macromedia.jdbc.informixbase;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import macromedia.informixutil.NameEscaper;

final public class UpdatableResultSet extends DelegatingResultSet {
    static private String footprint = "$Revision: #2 $";

    // Some info about the result set we need
    private String tableName;
    /**
     * Shadows the inherited metadata field; only this constructor-supplied value is read in this
     * class.
     */
    private ResultDescriptor metadata;

    // Storage for column values
    private ColumnValue columnValues[];
    /**
     * Parallel to columnValues and indexed by column number minus one; true means the cached value
     * belongs to the current row.
     */
    private boolean columnSet[];
    /**
     * Edits not yet written, with a null entry meaning the column is untouched; dropped by every
     * cursor move.
     */
    private ColumnValue pendingValues[];

    // Handles, etc, for updates
    private BaseConnection connection;
    private PreparedStatement updateStatement;
    private PreparedStatement deleteStatement;
    private PreparedStatement insertStatement;

    /**
     * Column layout each cached statement was prepared for, in the format written by
     * fillParamIndexes.
     */
    private int updateParamIndexes[];
    private int deleteParamIndexes[];
    private int insertParamIndexes[];

    // State flags
    boolean onInsertRow;

    /**
     * Wrapped around column names in the generated SQL.
     */
    String quote;

    UpdatableResultSet(BaseConnection connection,
		       String tableName,
		       ResultDescriptor metadata,
		       String quote)
	throws SQLException
    {
	this.connection = connection;
	this.tableName = tableName;
	this.metadata = metadata;
	this.quote = quote;
	onInsertRow = false;
    }

    public void close() throws SQLException {
	super.close();
	if( updateStatement != null )
	    updateStatement.close();
	if( deleteStatement != null )
	    deleteStatement.close();
	if( insertStatement != null )
	    insertStatement.close();
    }

    public void reset() throws SQLException {
	super.delegate.reset();
    }

    public int getConcurrency() {
	// ResultSet.CONCUR_UPDATABLE
	return 1008;
    }

    /**
     * Returns the delegate's value but also stores a copy, reusing the cached ColumnValue unless
     * its type changed, so later WHERE clauses can match this row.
     */
    public ColumnValue getColumn(int column, int hint) throws SQLException {
	// If we've got a pending value for this column, return it
	if( pendingValues != null &&
	    pendingValues[column - 1] != null )
	    return pendingValues[column - 1];

	// If we're on the insert row, fail.
	if( onInsertRow ) {
	    String params[] = { Integer.toString( column ) };
	    // Error 6102 takes the column number as its only parameter.
	    throw super.errors.createException( 6102, params );
	}

	// In cursor mode, we need to fill in any columns between our last
	// fetched column and our target column as they're about to go away
	if( super.delegate.getMode() == 1 )
	    fetchPrecedingColumns( column );

	// Otherwise, just get the data from the wrapped result set
	ColumnValue value = super.delegate.getColumn( column, hint );

	// Now tuck away a copy
	ensureColumnArrays();
	if( columnValues[column - 1] == null ||
	    columnValues[column - 1].getType() != value.getType() )
	    columnValues[column - 1] = ColumnValue.create( value.getType(),
						 connection );
	columnValues[column - 1].copyFrom( value, connection );
	columnSet[column - 1] = true;
	return value;
    }

    /**
     * Caches only key columns to the left of the given 1-based column that are not cached yet; for
     * example, column 4 visits columns 1 to 3.
     */
    private final void fetchPrecedingColumns( int column )
        throws SQLException
    {
	ensureColumnArrays();
	column--;
	for( int i = 0; i < column; i++ ) {
	    if( !columnSet[i] && metadata.getColumn( i + 1 ).isKey ) {
		int type = metadata.getColumn( i + 1 ).valueType;
		ColumnValue value = super.delegate.getColumn( i + 1, type );
		if( columnValues[i] == null ||
		    columnValues[i].getType() != type )
		    columnValues[i] = ColumnValue.create( type,
							connection );
		columnValues[i].copyFrom( value, connection );
		columnSet[i] = true;
	    }
	}
    }

    /**
     * Passing column + 1 makes the preceding fetch include the target column, so a key's old value
     * is cached before the edit replaces it; for example, column 3 caches keys among columns 1 to
     * 3.
     */
    public void setColumn(int column, ColumnValue newValue)
	throws SQLException
    {
	// In cursor mode, we need to fill in any columns between our last
	// fetched column and our target column as they're about to go away
	if( super.delegate.getMode() == 1 && !onInsertRow )
	    fetchPrecedingColumns( column + 1 );

	// Now stash the value for later
	ensurePendingArray();
	pendingValues[column - 1] = newValue;
    }

    public void updateRow()
	throws SQLException
    {
	// Which columns are interesting?
	ensureParamArrays();
	ensurePendingArray();

	int pendingColumns = countPendingColumns();

	// With no pending edits, no statement is prepared or run.
	if( pendingColumns == 0 )
	    return;

	// Build the statement text
	String q = "UPDATE " + tableName + " set ";
	// expand=true puts each pending column's quoted, escaped name before " = ? ", giving UPDATE t
	// set "B" = ? WHERE "A" = ? for a pending column B and key A. Error 6057 is raised when no row
	// matches and warning 6056 when several do.
	updateStatement = prepareAndExecute( updateStatement,
					     updateParamIndexes,
					     q,
					     " = ? ",
					     true,
					     "",
					     "WHERE ",
					     6057,
					     6056 );

    }

    /**
     * Keeps the array, so its length stays the column count.
     */
    public void clearPendingValues() throws SQLException {
	if (pendingValues != null) {
		for (int i = 0; i < pendingValues.length; i++)
	    		pendingValues[i] = null;
        }
    }

    public void deleteRow()
	throws SQLException
    {
	ensureParamArrays();

	// Build the statement text
	String q = "DELETE FROM " + tableName;
	// A null template means no SET part; only the key predicates follow " WHERE ".
	deleteStatement = prepareAndExecute( deleteStatement,
					     deleteParamIndexes,
					     q,
					     null,
					     false,
					     " ",
					     " WHERE ",
					     6057,
					     6059 );
    }

    /**
     * While on the insert row, getColumn throws for any column not set yet.
     */
    public void moveToInsertRow() throws SQLException {
        clearPendingValues();
	onInsertRow = true;
    }

    public void moveToCurrentRow() throws SQLException {
        clearPendingValues();
	onInsertRow = false;
    }

    public void insertRow()
	throws SQLException
    {
	ensureParamArrays();

	// Build the statement text
	String q = "INSERT INTO " + tableName;
	ensurePendingArray();
	int columns = metadata.getColumnCount( 1 );
	int pendingColumns = countPendingColumns();

	if( pendingColumns == 0 ) {
	    // How the database accepts an insert without any column values
	    switch( connection.metaData.getInsertRowSupport() ) {
	    case 1:
		q += " default values";
		break;
	    case 2:
		q += " values ()";
		break;
	    case 3:
		q += " values (";
		columns = metadata.getColumnCount( 1 );
		for( int i = 0; i < columns; i++ ) {
		    if( i != 0 )
			q += ",";
		    q += "default";
		}
		q += " )";
		break;
	    case 4:
		q += " values (";
		columns = metadata.getColumnCount( 1 );
		for( int i = 0; i < columns; i++ ) {
		    if( i != 0 )
			q += ",";
		    q += "NULL";
		}
		q += " )";
		break;
	    default:
		// Any other support code means the database cannot insert a row without values, reported
		// as error 6076.
		throw ((ConnectionState) ((StatementOwner) statement).owner).errors.createException( 6076 );
	    }
	    // Nothing is pending and the tail is null, so the statement has no placeholders and no
	    // WHERE clause.
	    insertStatement = prepareAndExecute( insertStatement,
						 insertParamIndexes,
						 q,
						 "",
						 false,
						 "",
						 null,
						 6062,
						 0 );
	} else {

	    q += " (";
	    columns = metadata.getColumnCount( 1 );
	    boolean isComma=false;
	    for( int i = 0; i < columns; i++ ) {
		ColumnInfo colInfo = metadata.getColumn( i + 1 );
		if( pendingValues[i] != null ) {
		    if( isComma )
			q += ", ";
		    else
			isComma=true;
		    // Names here are quoted but not passed through NameEscaper, unlike the update and
		    // delete paths.
		    q += quote+colInfo.name+quote;
		}
	    }
	    q += ") VALUES (";
	    // The "? " template, ", " separators and ")" tail give INSERT INTO t ("A", "C") VALUES (?
	    // , ? ) for pending columns A and C.
	    insertStatement = prepareAndExecute( insertStatement,
						 insertParamIndexes,
						 q, 
						 "? ", 
						 false,
						 ")",
						 null,
						 6062,
						 0 );
	}
    }

    /**
     * Builds the statement when needed, then runs it. The SQL is localQuery, then for each pending
     * column in column order an optional quoted name plus localTemplate joined by ", ", then
     * localQueryTail, then one predicate per key column when localTemplateTail is non-null. The
     * returned statement is cached by the caller. The index array is refilled only when at least
     * one row changed. localError is raised when no row changes, and localCountabend is the
     * warning when several do.
     */
    public PreparedStatement prepareAndExecute( PreparedStatement localStmt,
						int[] localParamIndexes,
						String localQuery,
						String localTemplate,
						boolean expand,
						String localQueryTail,
						String localTemplateTail,
						int localError,
						int localCountabend 
						)
	throws SQLException
    {
	PreparedStatement s = localStmt;
        String q;
	int repeatCount = countPendingColumns();
	int templateCount = 0;
	int predicateCount = 0;
	boolean isStmtRecreate = false;
	int columns = metadata.getColumnCount( 0 );
	int changedColumns = 0;
	ColumnInfo colInfo;
	
	// Update and delete cache every key column not yet read (columns + 1 reaches the last column),
	// so the WHERE clause can be built.
	if( localTemplateTail != null ) {
		fetchPrecedingColumns( columns + 1);
		changedColumns = metadata.getColumnCount( 3 );
	}
	
	// The text depends on which columns are pending and which cached values are null, so it is
	// rebuilt only when that pattern differs from the one recorded for the statement.
	if( isStatementStale( localStmt, localParamIndexes ) ) {
	    q = localQuery;
	    templateCount = 0;
	    for( int i = 0; i < columns; i++ ) {
		colInfo = metadata.getColumn( i + 1 );
		boolean compose = true;

		if( localTemplate != null &&
		    i < pendingValues.length &&
		    pendingValues[i] != null ) {

		    if( expand )
			q += quote + 
				NameEscaper.escape( colInfo.name, 
						2 ) + 
							quote;
		    q += localTemplate;

		    templateCount++;
		    if( templateCount < repeatCount &&
                        compose ) {
                        q += ", ";
                    }
		}

		// A key whose cached value is null gets IS NULL and no placeholder, since "= ?" would not
		// match null; "and " is appended while predicateCount is below changedColumns - 1.
		if (localTemplateTail != null && colInfo.isKey) {
		    if( columnSet[i] && 
				columnValues[i].isNull()) 
			    localTemplateTail += quote + 
				NameEscaper.escape( colInfo.name, 
						2 ) + 
							quote + " IS NULL ";
		    else 
			    localTemplateTail += quote +
				NameEscaper.escape( colInfo.name, 
						2 ) + 
							quote + " = ? ";
		    if(predicateCount < changedColumns - 1)
			localTemplateTail += "and ";
		    predicateCount++;
		}
	    }

	    q += localQueryTail;

	    if( localTemplateTail != null )
		q += localTemplateTail;

	    // The caller keeps the closed statement until a rebuilt one is returned, so its indexes
	    // must not mark it current if this call fails.
	    localParamIndexes[0] = -1;
	    if( localStmt != null )
		localStmt.close();
	    // The connection's active statement is set to null only while prepareStatement runs, then
	    // restored.
	    LoadStatement oldRowBlock =
	       connection.activeStatement;
	    connection.activeStatement = null;
	    s = connection.prepareStatement( q );
	    connection.activeStatement = oldRowBlock;
	    isStmtRecreate = true;	
	}

	// Binding follows the text: SET parameters take positions 1 to repeatCount in column order,
	// and key predicates follow from repeatCount + 1, skipping null keys that became IS NULL. For
	// example, pending B with keys A=5 and C=null binds B at 1 and A=5 at 2.
	repeatCount = ( localTemplate != null ) ? countPendingColumns() : 0;
	templateCount = 0;
	predicateCount = 0;
	for( int i = 0; i < columns; i++ ) {
	    colInfo = metadata.getColumn( i + 1 );
	    if( localTemplate != null &&
		i < pendingValues.length &&
		pendingValues[i] != null ) {
		bindParameter( s, templateCount + 1, pendingValues[i], colInfo,
			       false );
		templateCount++;
	    }

	    if( localTemplateTail != null) {
		if( columnSet[i] && 
		    colInfo.isKey) {
				if( !columnValues[i].isNull() ) {
			bindParameter( s, repeatCount + predicateCount + 1, columnValues[i],
					 colInfo,
				       true );
			 		predicateCount++;	
			}
		} 
	    }
	}

	int count = 0;
	try {
	    count = s.executeUpdate();

	} catch( SQLException excp ) {
  
	    // A statement built in this call is closed on failure, since it is not returned.
	    if( isStmtRecreate )
		s.close();
	    throw ((ConnectionState) ((StatementOwner) statement).owner).errors.wrapException( excp, localError );
	}
	// More than one changed row adds warning localCountabend with the count as its parameter; zero
	// rows throws localError.
	if( count > 1 ) {
	    String[] params = new String[1];
	    params[0] = Integer.toString(count);
	    super.warnings.addWarningParams( localCountabend, params );
	} else if( count != 1 ) {
	    if( isStmtRecreate )
		s.close();
	    throw ((ConnectionState) ((StatementOwner) statement).owner).errors.createException( localError );
	}
	// Recorded only after success, so the next call with the same pattern reuses s without
	// preparing again.
	fillParamIndexes( localParamIndexes );
	return s;
    }

    /**
     * Sized by getColumnCount(0) and created once; values are reused across rows and only
     * columnSet is cleared.
     */
    private final void ensureColumnArrays() {
	if( columnValues == null ) {
	    int columns = metadata.getColumnCount( 0 );
	    columnValues = new ColumnValue[columns];
	    columnSet = new boolean[columns];
	}
    }

    /**
     * Sized by getColumnCount(1); cleared entry by entry, or set to null by cursor moves and
     * recreated here.
     */
    private final void ensurePendingArray() {
	if( pendingValues == null ) {
	    int columns = metadata.getColumnCount( 1 );
	    pendingValues = new ColumnValue[columns];
	}
    }

    private final void ensureParamArrays() {
	// Slot 0 holds the count, plus room for one entry per pending column and one per cached
	// column; 4 columns give 9 slots.
	int pcount = (metadata.getColumnCount( 0 ) << 1) + 1;
	if( deleteParamIndexes == null ) {
	    deleteParamIndexes = new int[pcount];
	    deleteParamIndexes[0] = 0;
	}
	if( insertParamIndexes == null ) {
	    insertParamIndexes = new int[pcount];
	    insertParamIndexes[0] = 0;
	}
	if( updateParamIndexes == null ) {
	    updateParamIndexes = new int[pcount];
	    updateParamIndexes[0] = 0;
	}
    }

    private final int countPendingColumns() {
	int pendingColumns = 0;
	if (pendingValues != null) {
		for (int i = 0; i < pendingValues.length; i++)
	    	if (pendingValues[i] != null)
	 		   pendingColumns++;
	}
	return pendingColumns;
    }

    /**
     * Counts cached non-null values in every column, not just keys, matching what fillParamIndexes
     * records with the 10000 offset.
     */
    private final int countChangedColumns() {
	int changedColumns = 0;
	if (columnValues != null) {
		for (int i = 0; i < columnValues.length; i++)
	    	if (columnSet[i] &&
                        !columnValues[i].isNull())
	 		   changedColumns++;
	}
	return changedColumns;
    }

    /**
     * Stale when there is no statement, when the recorded count differs, or when a pending or
     * cached non-null column is missing from the recorded indexes. For example, recorded [1, 2]
     * with only column index 3 pending returns true.
     */
    private final boolean isStatementStale( PreparedStatement stmt, int[] indexes ) {

	if( stmt == null )
	    return true;

	if( indexes[0] != (countPendingColumns() + countChangedColumns()) )
	    return true;

	if (pendingValues != null) {
		for (int i = 0; i < pendingValues.length; i++) {
	   	 if (pendingValues[i] != null) {
	 		   int j;
			   for( j = 0; j < indexes[0]; j++ ) {
			       if( indexes[j + 1] == i )
				   break;
			   }
			   if( j == indexes[0] )
			       return true;
		 	}
		}
	}

	if (columnValues != null) {
		for (int i = 0; i < columnValues.length; i++) {
	   		 if (columnSet[i] && 
                            !columnValues[i].isNull()) {
	 		   int j;
			   for( j = 0; j < indexes[0]; j++ ) {
			       if( indexes[j + 1] == (i + 10000) )
				   break;
			   }
			   if( j == indexes[0] )
			       return true;
		 	}
		}
	}

	return false;
    }

    // Slot 0 holds the count; where-clause columns are stored offset by 10000
    private final void fillParamIndexes( int[] indexes ) {

	// For example, pending column index 1 and cached non-null indexes 0 and 2 give [3, 1, 10000,
	// 10002].
	int count = 1;
	if (pendingValues != null) {
		for (int i = 0; i < pendingValues.length; i++) {
	   		 if (pendingValues[i] != null) {
	 		   indexes[count] = i;
	 		   count++;
			}
		}
	}

	if (columnValues != null) {
		for (int i = 0; i < columnValues.length; i++) {
	   		 if (columnSet[i] && 
                             !columnValues[i].isNull()) {
	 		   indexes[count] = i + 10000;
	 		   count++;
			}
		}
	}
	
	indexes[0] = (count - 1);
    }

    /**
     * Picks a JDBC setter from the value's type code; stream lengths are cast to int.
     */
    private final void bindParameter( PreparedStatement stmt,
				      int index,
				      ColumnValue value,
				      ColumnInfo colInfo,
				      boolean isWherePredicate )
	throws SQLException
    {
	Object param = null;
	Object proxy = null;

	// Null values are bound with the column's SQL type from metadata.
	if( value.isNull() ) {
	    stmt.setNull( index, colInfo.sqlType );
	} else {
	    switch( value.getType() ) {
	    case 14:
		{
		    TrackedLobStream bs = 
			(TrackedLobStream) value.getBinaryStream( -1 ,
							connection,
							((ConnectionState) ((StatementOwner) statement).owner).errors );
		    stmt.setBinaryStream( index,
					  bs,
					  (int) bs.totalLength );
		}
		break;
	    case 15:
		{
		    TrackedLobStream bs =
			(TrackedLobStream) value.getAsciiStream( -1,
							connection,
							((ConnectionState) ((StatementOwner) statement).owner).errors );
		    stmt.setAsciiStream( index,
					 bs,
					 (int ) bs.totalLength );
		}
		break;
	    case 16:
	    case 17:
	    case 18:
		{
		    LimitedReader rs =
			(LimitedReader) value.getCharacterStream( -1,
							   connection,
							   ((ConnectionState) ((StatementOwner) statement).owner).errors );

	            stmt.setCharacterStream( index,
					     rs,
					     (int) rs.length );
		}
		break;
	    case 21:
		stmt.setBigDecimal( index, value.getBigDecimal( ((ConnectionState) ((StatementOwner) statement).owner).errors ) );
		break;
	    default:
		// A DateTimeValue is converted to a Timestamp before binding; a column with nonzero scale
		// is bound again with its SQL type and scale, replacing the first setObject.
		param = value.getObject();
		if ( param instanceof DateTimeValue ) {
			param = ( (DateTimeValue)(param) ).toTimestamp();
		}
        stmt.setObject( index, param );
		int scale = colInfo.getScale();

		if (scale != 0) {
			stmt.setObject( index, param, colInfo.sqlType, scale );
		}
		break;

	    }
	}
    }

    /**
     * Each move first drops cached marks and pending edits, since they describe the row being
     * left.
     */
    public boolean absolute( int row )
	throws SQLException
    {
	clearColumnState();
	return super.delegate.absolute( row );
    }

    protected boolean next() throws SQLException {
	clearColumnState();
	return super.delegate.next();
    }

    protected boolean previous() throws SQLException {
	clearColumnState();
	return super.delegate.previous();
    }

    protected boolean relative( int row )
	throws SQLException
    {
	clearColumnState();
	return super.delegate.relative( row );
    }

    protected boolean moveToRow( int row )
	throws SQLException
    {
	clearColumnState();
	return super.delegate.moveToRow( row );
    }

    protected void clearWarnings() throws SQLException {
	super.delegate.clearWarnings();
    }

    protected boolean first() throws SQLException {
	clearColumnState();
	return super.delegate.first();
    }

    protected boolean last() throws SQLException { 
	clearColumnState();
	return super.delegate.last();
    }

    protected void beforeFirst() throws SQLException {
	clearColumnState();
	super.delegate.beforeFirst();
    }

    protected void afterLast() throws SQLException {
	clearColumnState();
	super.delegate.afterLast();
    }

    /**
     * Position queries do not move the cursor, so cached and pending state is kept.
     */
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

    protected int getRow() throws SQLException {
	return super.delegate.getRow();
    }

    protected boolean rowUpdated() throws SQLException {
	return super.delegate.rowUpdated();
    }

    protected int getRowPosition() throws SQLException {
		return super.delegate.getRowPosition();
    }

    /**
     * Cached values are kept for reuse and only unmarked; pendingValues is dropped and recreated
     * on demand by ensurePendingArray.
     */
    private final void clearColumnState() {
	if( columnSet != null ) {
	    for( int i = 0; i < columnSet.length; i++ )
		columnSet[i] = false;
	}
	pendingValues = null;
    }
}
