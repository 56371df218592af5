package macromedia.jdbc.db2base;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.util.LinkedList;

/**
 * This is the base class for jdbc objects that talk to the database. It
 * contains the state that is common to jdbc objects that construct and
 * handle communication messages as opposed to objects that maintain the state
 * of metadata or resultsets.
 */

public abstract class Db2StatementBase {
    /**
     * The class comment covers its role. The stored state is set through init, setConnection and
     * the protected setters, and the base versions of most operations are empty or return fixed
     * defaults.
     */
    private static String footprint = "$Revision: #1 $";
    
    /**
     * Subclasses convert a raw result into the form handed out to the caller.
     * @param rawResult a resultset (or a marker for a result)
     * @return a converted resultset (or a marker for it)
     */
    public abstract ResultCursor convertResult(ResultCursor rawResult) throws SQLException;
    
    /**
     * @return the current result that might present a cursor
     */
    public abstract ResultCursor getResultSet() throws SQLException;
    
    /**
     * @return the update count of the current result
     */
    public abstract int getUpdateCount() throws SQLException;

    /** The SQL the statement runs, as setStatement gave it. */
    public StatementRequest sqlStatement;

    /** The parameter sets of the next execution: one, or one per entry of a batch. */
    public java.util.Vector batchParameters;

    /** The parameter set being executed (with the outputs of a call). */
    public ParameterSet currentParams;

    /**
     * Gives the statement new SQL: the next execution prepares it again.
     */
    protected abstract void setStatement(StatementRequest statement) throws SQLException;

    /**
     * Sends the execution of the current SQL with batchParameters.
     */
    public abstract void executeStatement() throws SQLException;

    /**
     * Reads the next result of the execution: 1 when there are no more, 2 when a result set is
     * ready (advanceResultSet returns it), 3 when an update count is (getUpdateCount).
     */
    public abstract int executeStep() throws SQLException;

    /** The rows of the result set executeStep announced. */
    public abstract ResultCursor advanceResultSet() throws SQLException;

    /** The update count of each entry of the last batch. */
    public abstract int[] getUpdateCounts() throws SQLException;

    /** Ends the statement: releases its cursors and server resources. */
    public abstract void closeAllResources() throws SQLException;

    /**
     * Runs the query for the identity value the session's last insert generated; the columns of
     * its result, or null when it returns none (then finishIdentityQuery is not called).
     */
    public abstract ColumnMetadata fetchIdentityValue() throws SQLException;

    /**
     * Describes the parameters of the call from the procedure catalog into the set (their names,
     * modes and types).
     */
    public abstract void describeProcedureParams(ParameterSet callParams) throws SQLException;

    /**
     * Describes the parameters into the set as the server describes them (a call's from the
     * procedure catalog), once per SQL text.
     */
    public abstract void bindAndExecute(ParameterSet params) throws SQLException;

    /** The row of the identity query fetchIdentityValue ran (empty when the value is NULL). */
    public abstract ResultCursor finishIdentityQuery() throws SQLException;

    /**
     * The columns the SQL returns (described by the server when it has not run yet); null when
     * it returns none.
     */
    public abstract ColumnMetadata applyColumnNames(ColumnMetadata result) throws SQLException;

    /**
     * Public and replaced by setConnection. init sets it together with session, but setConnection
     * leaves session as it was.
     */
    public ConnectionHolder connection;
    protected EscapeHandler options;
    public BaseStatement cursor = null;
    protected WarningCollector session;
    protected RowState rowState;
    protected ErrorFactory errorFactory;
    /**
     * cursorType, concurrency, fetchSize and maxFieldSize all start at 0, and their setters store
     * values without any range check.
     */
    protected int cursorType = 0;
    protected int concurrency = 0;
    protected int fetchSize = 0;
    protected int maxFieldSize = 0;
    /**
     * Has no initializer, so it is 0 until setQueryTimeout stores a value in seconds.
     */
    protected int queryTimeout;
    public int resultSetId;
    public CatalogArgs columnInfo;
    public DatabaseMetaDataRequest rowSource;
    protected boolean closed = false;
    protected String[] columnNames = null;
    protected ResultCursor currentResult = null;
    /** this counts batch ID's */
    int batchIndex = 0;
    /** linked queue for batch requests */
    LinkedList batchQueue = null;
    
    /** indicates that this statement is actively in use by a server
     * request. Used to manage shared statements
     */
    private boolean inUse = false;
    
    /**
     * Mark statements as being in-use by a request
     *
     */
    protected void markInUse(){
      // Marking a statement that is already in use is silent; no check stops a second request from
      // claiming it.
      this.inUse = true;
    }
    
    /**
     * Test to see if a statement is currently in use
     * @return true if the statement is in use
     */
    protected boolean isInUse(){
        return inUse;
    }
    
    /**
     * Mark the statement as no longer in use.
     */
    public void markDisUse() throws SQLException {
        // Declared to throw so overrides can report failures; this base version only clears the
        // flag.
        this.inUse = false;
    }
    
    /**
     * @return the rowState
     */
    public RowState getRowState() {
        return rowState;
    }
    
    /**
     * @param connection the connection this statement is operating on
     * @param session support for warnings, etc tied to the result
     */
    public void init(ConnectionHolder connection, WarningCollector session) {
        // Only these two references are replaced, so options, column info and results from earlier
        // use survive a later init.
        this.connection = connection;
        this.session = session;
    }
    
    /**
     * Configure how the server is allowed to treat a returned cursor's concurrency.
     */
    protected void setConcurrency(int concurrency) {
        this.concurrency = concurrency;
    }
    
    /**
     * Limit the number of rows the database will return on each fetch.
     */
    public void setFetchSize(int n)  throws SQLException {
        fetchSize = n;
    }

    public void setMaxFieldSize(int max) throws SQLException {
        maxFieldSize = max;
    }

    public void setQueryTimeout(int timeOutSeconds) throws SQLException {
        queryTimeout = timeOutSeconds;
    }

    protected void setRowState(final RowState rowState) throws SQLException {
        this.rowState = rowState;
    }

    /**
     * Not implemented; raises error 6003 when the connection asks for it.
     */
    public void setCursorName(String name) throws SQLException {
        // When throwOnUnsupported is false, the name is ignored without a warning and nothing is
        // stored.
        if (this.connection.throwOnUnsupported) {
            String args[] ={"Statement.setCursorName"};
            throw this.connection.exceptions.createException(6003, args);
        }
    }

    /**
     * @param o options instance for the proc or query
     */
    protected final void setOptions(final EscapeHandler o) {
        this.options = o;
    }

    /** 
     * @param resultSetId table of resultsets
     * @param columnInfo the table creator & history
     * @param rowSource source for dynamic column info
     */
    protected final void setColumnInfo(
        final int resultSetId,
        final CatalogArgs columnInfo,
        final DatabaseMetaDataRequest rowSource) {
        this.resultSetId = resultSetId;
        this.columnInfo = columnInfo;
        this.rowSource = rowSource;
    }

    /**
     * Empty in the base class. executeStep relies on overrides to discard or read out results
     * still pending from earlier work.
     */
    public void flushPending() throws SQLException {
    }
    
    public void executeStep(StatementRequest se) throws SQLException {
        // flush the results of any pending work
        flushPending();
    }

    protected final void setErrorFactory(ErrorFactory ef) {
        this.errorFactory = ef;
    }
    
    /**
     * Get the type of a column by reference name
     * @param columnName head of names associated with values
     * @return the integer code for the column type
     */
    public int getColumnTypeByName(String columnName) {
        // Returns 4 for every name, including null.
        return 4;
    }
    
    public void prepareExecute() throws SQLException {
        
    }

    public char getEscapeChar() {
        // The default escape character is a space.
        return ' ';
    }
    
    public boolean isUpdatable() {
        return false;
    }
    
    public boolean isForwardOnly() {
        return false;
    }
    
    /**
     * @return true if there are more rows waiting.
     */
    public boolean hasMoreRows() {
        return false;
    }

    public boolean isSupported(int feature) {
        return false;
    }
    
    /**
     * @return the warning message to copy to the connection 
     */
    public String getWarningMessage() {
        return null;
    }
        
    public boolean hasPendingError(ErrorFactory connection) {
        return false;
    }

    public abstract void execute() throws SQLException;
    
    /**
     * Batches will likely need to override
     */
    public void executeBatch() throws SQLException, BatchUpdateException {
        
    }
    
    /**
     * Batches will also want to give batch counts
     */
    public int[] getBatchCounts() throws SQLException {
        // Returns null, not an empty array, so callers must handle null when no batch was run.
        return null;
    }

    public ResultCursor getNextResult() throws SQLException {
        return null;
    }
    
    public void beforeExecute(StatementRequest se) throws SQLException {
    }

    public int getPendingResultCount() {
        return 0;
    }
    
    /**
     * Register an active result.
     * @param crs a server-side cursor result
     */
    public void setResultSet(ResultCursor crs) throws SQLException {
    }
    
    /**
     * Register an active result at a position.
     * @param index the number of the resultset to assign to
     * @param crs a server-side cursor result
     */
    public void setResultSetAt(int index, ResultCursor crs) throws SQLException {
        // The index is ignored, so every position maps to the single setResultSet, which the base
        // class leaves empty.
        setResultSet(crs);
    }
   
    public ResultCursor getResultSetAt(int index) throws SQLException {
        // The index is ignored; every position reads the single current result.
        return getResultSet();
    }
    
    public ResultCursor getCurrentResultSet() throws SQLException {
        return null;
    }
    
    public abstract int getRowCount() throws SQLException;
    
    public void resetRows() throws SQLException {
        
    }
    
    public void advanceRows(int n) throws SQLException {
        // n is ignored here; the base class only resets.
        resetRows();
    }

    /**
     * @param n the 1-bias relative row starting at 1
     */
    public boolean moveToRow(int n) throws SQLException {
        // Returns true for any n, even one past the last row, unless an override of advanceRows or
        // resetRows throws.
        advanceRows(n);
        return true;
    }
    
    /**
     * Forgets the results and the batch of the last execution.
     */
    public void resetState() throws SQLException {
        currentResult = null;
        batchQueue = null;
        batchIndex = 0;
    }

    /**
     * Drop any accumulated commands
     */
    public void clearBatch() throws SQLException {
        
    }
    
    /**
     * Drop any accumulated warnings
     */
    public abstract void clearWarnings() throws SQLException;

    /**
     * @param n the number of seconds to allow to elapse
     */
    public void setPollInterval(int n) throws SQLException {
        
    }

    /**
     * Associate a new connection with this statement.
     * 
     * @param connection the connection this statement is operating on
     */
    public void setConnection(final ConnectionHolder connection) 
    {
        // Only the connection is swapped; session, results and batch state stay as they were.
        this.connection = connection;
    }

    public boolean hasBatch() throws SQLException {
        return false;
    }


}
