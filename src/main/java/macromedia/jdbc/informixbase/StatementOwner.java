package macromedia.jdbc.informixbase;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.util.LinkedList;

/**
 * Base class of the protocol specific statement implementations.
 */
public abstract class StatementOwner
{
	private static String footprint = "$Revision: #1 $";
	public ConnectionState	owner;
	protected EscapeProcessor	cursor;
	/** The statement's SQL as parsed and translated for the server. */
	public SqlFormatter	parsedStatement;
	/** The options set with setOptions, handed to each protocol request. */
	protected QueryOptions	requestOptions;
	/** The rows a scrollable result fetched, by number (ChecksumResultSet notes each fetch). */
	public java.util.LinkedList	fetchedRows = new java.util.LinkedList();
	/** The parameter sets of the execution (one per batch entry), filled by the JDBC statement. */
	protected java.util.ArrayList	parameterSets = new java.util.ArrayList();
	/** 0 while the result columns are described; other values ask for the parameters. */
	protected int	describeState = 0;
	/** Set when the application asked for the generated (serial) keys of the execution. */
	protected boolean	serialValuesRequested = false;
	public WarningCollector		warnings = null;
 	protected Protocol	protocol;
	protected ResultDescriptor		resultDescriptor;
 	protected macromedia.informixutil.ErrorHandler	errorHandler;
	protected int	fetchSize	= 0;
	protected int	maxRows	= 0;
	protected int	queryTimeout	= 0;
	protected int	batchCount	= 0;
    protected int fetchRows;
	public int		resultSetType;	// Resultset Type, 
	public ParameterList paramList;		// parameter list
	public ParameterMetadataInfo paramMeta; // Parameter Metadata
    protected boolean closed = false; 	// true if already closed
    protected String [] batchSql = null;
	protected ResultObject dbc = null;
	int updateCount = 0;
	LinkedList batchList = null;
	
	/**
	 * Set by markCancelled and cleared only by reset.
	 */
	private boolean cancelled = false;
	protected void markCancelled() { cancelled = true; }
	protected boolean isCancelled() { return cancelled; }

   	/** 
   	 * Return a reference to the resultDescriptor.
   	 *
   	 * @return reference to resultDescriptor
   	 */
    
	public ResultDescriptor getResultDescriptor() {
		return resultDescriptor;
	}
    
	/**
	 * Starts a new request: takes over the parsed statement, the parameter sets and the options
	 * of the request, and forgets what the previous request described. Implementations reset
	 * their own per-request state after calling this.
	 */
	public void beginRequest(RequestContext request) throws SQLException {
		parsedStatement = request.parsedStatement;
		parameterSets = (request.parameterSets != null) ? request.parameterSets : new java.util.ArrayList();
		requestOptions = request.options;
		describeState = 0;
		cancelled = false;
	}

    public void init(ConnectionState con, Protocol proto)	{
		owner		= con;
		protocol = proto;			    	    	    
    }

	protected void setMaxRows(int x) {
		maxRows = x;
	}

	public void setQueryTimeout(int timeout) throws SQLException 
	{
		queryTimeout = timeout;
	}

	public void setBatchCount(int count) throws SQLException 
	{
		batchCount = count;
	}

	public void setFetchRows(int count) throws SQLException 
	{
		fetchRows = count;
	}

	protected void setResultDescriptor(ResultDescriptor rd)
    throws SQLException {
		resultDescriptor = rd;
	}

    /**
     * This method is called to set the cursor name.
     * 
     *@param name The Cursor name.
     */
    public void setCursorName(String name)
    throws SQLException
    {
    	// Throws 6003 naming Statement.setCursorName when the connection flags cursor names as
    	// unsupported. Otherwise the name is ignored.
    	if (owner.connection.setCursorNameUnsupported) {
       		String []argument = { "Statement.setCursorName" };
        	throw owner.errors.newSqlException(6003, argument);
        }
    }

	/** 
	 * setCursor
	 *
	 * Registers an EscapeProcessor as "the cursor" for a specific query.
	 */
	protected final void setCursor( EscapeProcessor c ) {
		cursor = c;
	}
	
	/** 
	 * setParameters
	 *
	 * Sets parameter meta data
	 */
	protected final void setParameters(int type, ParameterList info, ParameterMetadataInfo meta) {
		resultSetType = type;
		paramList = info;
		paramMeta = meta;
	}

	/**
	 * Does everything not accomplished by onExecute that must must be 
	 * done before query execution.
	 */
	public void onBeforeExecute() throws SQLException {
	}
	
	/**
	 * Runs onBeforeExecute by default.
	 */
	public void afterExecute(QueryOptions qo) throws SQLException {
		// The default afterExecute does nothing beyond onBeforeExecute.
		onBeforeExecute();
	}

	/**
	 * A setter method used to set the library specific error handler callback.
	 * 
	 * @param	EH	The instance for the library specific error handler callback
	 */
	protected final void setErrorHandler( macromedia.informixutil.ErrorHandler EH ) {
		errorHandler = EH;
	}

	public int getResultSetHoldability(String Cursorname) 
	{
		// Always 4, whatever cursor name is passed.
		return 4;
	}
    public boolean canHandle(macromedia.informixutil.ErrorHandler importTHandler) {
        return false;
    }
    
	public char getEscapeCharacter() {
		return ' ';
	}
    public boolean isScrollable() {
    	return false;
    }
    public boolean isUpdatable() {
    	return false;
    }
    public boolean isForwardOnly() {
        return false;
    }
    public boolean supportsFetchDirection(int direction) {
    	return false;
    }
    public String getCursorName() {
        return null;
    }

	public abstract void executeBatchStep() throws SQLException;

	/** Prepares the request of the current statement text (beginRequest gave it). */
	public abstract void execute() throws SQLException;

	/** Runs the prepared request with the current parameters. */
	public abstract void reexecute() throws SQLException;

	/** The rows of the request just run. */
	public abstract BaseResultSet createCursor() throws SQLException;

	/** Fills the descriptions of the parameters the server gave for the prepared request. */
	public abstract void describeColumns(ParameterSet rowDesc) throws SQLException;

	/** The columns the prepared request returns (null when none). */
	public abstract ResultDescriptor describeResult(ResultDescriptor results) throws SQLException;

	/** Reads the serial values the last insert generated (when serialValuesRequested). */
	public abstract int fetchSerialValues() throws SQLException;

	/** The columns of the generated serial values (null when none). */
	public abstract ResultDescriptor getSerialColumns() throws SQLException;

	/** The row of the generated serial values. */
	public abstract BaseResultSet createSerialAccessor() throws SQLException;
    
	/**
	 * The default batch execution does nothing.
	 */
	public void executeBatch() throws SQLException, BatchUpdateException {} ;
	public abstract int getUpdateCount() throws SQLException;
	public abstract ResultObject process (ResultObject ro) throws SQLException ;

	public ResultObject getResult() throws SQLException {
		return null;
	}


	public void setOptions(QueryOptions queryOptions) throws SQLException {
		requestOptions = queryOptions;
	}
	public void closeCursor() throws SQLException {}
	public int getUpdateStatus() {
		return 0;
	}
    
	/** Returns the column information row. */ 
	public abstract ResultRow getColumnInfo()
    throws SQLException;
	
	/**
	 * By default every index yields the column info row.
	 */
	public ResultRow getRowAt(int index)
    throws SQLException {
		return getColumnInfo();
	}
	public ResultRow getPrevRow()
	throws SQLException {
		return null;
	}

	public void setRow(ResultRow row)
    throws SQLException {
	}
	/**
	 * The index is ignored by default.
	 */
	public void setRowAt(int index, ResultRow row)
    throws SQLException {
	    setRow(row);
	}
    
        /** Returns the column count. */ 
    public abstract int getColumnCount()
    throws SQLException;
	
	public int[] getParamTypes()
    throws SQLException {
		return null;
	}

	public void clearParams()
	throws SQLException {
		return;
	}

	/**
	 * The default skip only clears parameters and ignores count.
	 */
	public void skipRows(int count)
    throws SQLException {
		clearParams();
	}
    
	/**
	 * The default always reports success after skipRows(position).
	 */
	public boolean moveTo(int position) 
	throws SQLException { 
		skipRows(position);
		return true; 
	}

	public void resetState() throws SQLException {}
	public abstract void release() throws SQLException;

	/**
	 * Only the cancel flag is cleared; all other state is kept.
	 */
	public void reset() throws SQLException {
	    cancelled = false;
	}
     
	public void onFetch(int rows)
    throws SQLException {
	}

	public void setOwner(ConnectionState owner) {
		this.owner = owner;
	}
	
	/** Returns true if the result set has more rows to fetch */
	public boolean hasMoreRows() throws SQLException {
	    return false;
	}
}
