package macromedia.jdbc.mysqlbase;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.util.LinkedList;
import macromedia.mysqlutil.MessageCatalog;

/**
 * Base for driver statements. Most operations are no-op defaults or fixed answers that subclasses
 * override. Only execute, executeUpdate, processResult, getResultRows, getRowCount and executeNext
 * must be supplied.
 */
public abstract class AbstractStatement implements LobOwner
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Marks the statement as running until endExecution clears the flag. Callers can test it with
	 * isExecuting.
	 */
	protected void beginExecution() {
		executing = true;
	}
	
	protected boolean isExecuting() {
		return executing;
	}
	
	
	// accessors/mutators
	
	public ParsedStatement getCursor() {
		return cursor;
	}
	
	/**
	 * Attaches the statement to the connection and sets the protocol.
	 */
	public void attach(AbstractConnection connection, WarningCollector protocol) {
		this.connection = connection;
		this.protocol = protocol;
	}
	
	/*
	 * Sets the query timeout
	 */
	protected void setQueryTimeout(int timeout) {
		queryTimeout = timeout;
	}

	/**
	 * Sets the maximum number of rows returned by results.
	 */
	public void setMaxRows(int maxRows) throws SQLException {
		this.maxRows = maxRows;
	}
	
	/**
	 * Sets the desired FETCH size.
	 */
	public void setFetchSize(int rows) throws SQLException {
		this.fetchSize = rows;
	}
	
	/**
	 * Sets the direction that rows will be processed.
	 */
	public void setFetchDirection(int direction) throws SQLException {
		this.fetchDirection = direction;
	}
	
	protected void setCursor(macromedia.jdbc.mysqlbase.ParsedStatement cursor) throws SQLException {
		this.cursor = cursor;
	}
	
	/**
	 * Sets the name for the cursor.
	 */
	public void setCursorName(String cursorName) throws SQLException {
		// Reads a flag from the connection's inner connection, so attach or setConnection must
		// have run first.
		if(connection.connection.cursorNamesUnsupported) {
			String[] exceptionArgs = {"Statement.setCursorName"};
			throw connection.exceptionFactory.createException(6003, exceptionArgs);
		}
	}



	// initializers
	protected final void setResultBuffer(SqlEscapeRenderer buffer) {
		this.resultBuffer = buffer;
	}
	
	/**
	 * Sets all three result attributes together so that type, scroll and update state always come
	 * from one call.
	 */
	protected final void setResultState(int resultType, ScrollState scrollState, UpdateState updateState) {
		this.resultType = resultType;
		this.scrollState = scrollState;
		this.updateState = updateState;
	}
	
	// operations
	public void flushPending() throws SQLException {
		// noop
	}

	/**
	 * By default an event only flushes pending work, and flushPending itself does nothing here.
	 */
	public void handleEvent(ProtocolEvent event) throws SQLException {
		flushPending();
	}

	// helpers
	protected final void setMessages(MessageCatalog messages) {
		this.messages = messages;
	}

	// implementation
	public int getNameType(String text) {
		return 4;
	}
	
	public boolean isCompatible(MessageCatalog tokens) {
		return false;
	}
	
	/**
	 * A space is returned as the default escape character.
	 */
	public char getEscapeCharacter() {
		return ' ';
	}
	
	public boolean isBatchable() {
		return false;
	}
	
	public boolean isScrollable() {
		return false;
	}
	
	public boolean isUpdatable() {
		return false;
	}
	
	public boolean supportsFetchDirection(int direction) {
		return false;
	}
	
	public String getQueryText() {
		return null;
	}
	
	public abstract void execute() throws SQLException;
	
	public void executeBatch() throws SQLException, BatchUpdateException {
		/*NOOP*/
	}
	
	public abstract int executeUpdate() throws SQLException;
	
	public abstract ResultColumns processResult(ResultColumns result) throws SQLException;
	
	public ResultColumns getNextResult() throws SQLException {
		return null;
	}
	
	public void onEvent(ProtocolEvent event) throws SQLException {
		/*NOOP*/
	}

	/**
	 * Fills the descriptions of the statement's parameters into row (a call's parameters, from
	 * the server's description of the procedure); by default nothing is known.
	 */
	public void describeParameters(ParamRow row) throws SQLException {
		/*NOOP*/
	}
	
	/**
	 * Release all the statement's resources.
	 */
	public void releaseResources() throws SQLException {
	}
	
	/**
	 * Retrieves the maximum number of bytes that can be returned as the value of
	 * a column.
	 */
	public int getMaxFieldSize() {
		return 0;
	}
	
	
	/**
	 * Get the data rows for the result set.
	 */
	public abstract BaseRowCursor getResultRows() throws SQLException;
	
	/**
	 * Get the data rows for the result set.
	 */
	public BaseRowCursor getResultRowsAt(int resultIndex) throws SQLException {
		return getResultRows();
	}
	
	/**
	 * Get any pending data rows.
	 */
	public BaseRowCursor getPendingRows() throws SQLException {
		return null;
	}
	
	
	
	
	
	/**
	 * Set the data rows for the result set.
	 */
	public void setResultRows(BaseRowCursor Rows) throws SQLException {
	}
	
	/**
	 * Set the data rows for the result set.
	 */
	public void setResultRowsAt(int resultIndex, BaseRowCursor rows) throws SQLException {
		setResultRows(rows);
	}
	
	public abstract int getRowCount() throws SQLException;
	
	public int[] getBatchUpdateCounts() throws SQLException {
		return null;
	}
	
	public void flushBatch() throws SQLException {
		/* NOOP */
	}
	
	/**
	 * The index is ignored and the whole batch is flushed.
	 */
	public void flushBatchUpTo(int resultIndex) throws SQLException {
		flushBatch();
	}
	
	/**
	 * Always reports that execution may continue after flushing up to the given index.
	 */
	public boolean flushBatchAndContinue(int resultIndex) throws SQLException {
		flushBatchUpTo(resultIndex);
		return true;
	}
	
	/**
	 * Initiate necessary actions to terminate the statement.
	 */
	public void endStatement() throws SQLException {
	}
	
	public abstract void executeNext() throws SQLException;
	
	/**
	 * Clears the flag set by beginExecution. Callers should pair the two so isExecuting does not
	 * stay true after a failure.
	 */
	public void endExecution() throws SQLException {
		executing = false;
	}
	
	public void notifyRowCount(int count) throws SQLException {
		/*
		 * noop: just ignore
		 */
	}
	
	public void setConnection( AbstractConnection conn ) {
		this.connection = conn;
	}
	
	public boolean isMoreResults() throws SQLException {
		return false;
	}

	
	// properties
	public AbstractConnection connection;
	protected SqlEscapeRenderer resultBuffer;
	public BaseStatement warnings = null;
	protected WarningCollector protocol;
	protected ParsedStatement cursor;
	protected MessageCatalog messages;
	protected int concurrency = 0;
	
	/** The current query timeout. */
	protected int queryTimeout = 0;
	
	/** The current maximum rows. */
	protected int maxRows = 0;
	
	/** The current fetch size. */
	protected int fetchSize = 0;
	
	/** The fetch direction. */
	protected int fetchDirection;
	
	/** The current result type. */
	public int resultType;
	
	/** The current scrolling state. */
	public ScrollState scrollState;
	
	/** The current updating state. */
	public UpdateState updateState;
	
	protected boolean streaming = false;
	
	/** The pending batch SQL updates. */
	protected String[] batchSql = null;
	
	protected ResultColumns currentResult = null;

	/**
	 * The columns of the current result (LobOwner): the row sources that cache or spool its rows
	 * type their values by them.
	 */
	public ColumnDescription getColumnInfo(int column) {
		return currentResult.getColumn(column);
	}

	public ColumnDescription getColumn(int column) {
		return currentResult.getColumn(column);
	}

	public int getColumnCount(int which) {
		return (currentResult == null) ? 0 : currentResult.size();
	}
	int updateCount = 0;
	
	LinkedList batchList = null;
	
	
	/**
	 * This flag is only changed through beginExecution and endExecution.
	 */
	private boolean executing = false;
}
