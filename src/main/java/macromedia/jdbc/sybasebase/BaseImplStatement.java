package macromedia.jdbc.sybasebase;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.util.LinkedList;

import macromedia.sybaseutil.ObjectList;

/**
 * Base for running statements on a connection. Most hooks default to doing nothing or answering
 * false, null or 0. Subclasses supply release, advance, getResultRow, getRowCount, getUpdateCount
 * and executeQuery.
 */
public abstract class BaseImplStatement
{
    private static String footprint = "$Revision: #1 $";

	public BaseImplConnection	connection;
	protected WarningCollector	warnings;
    protected DataFormat	dataFormat;
	public PrepareState	prepareState = null; // and the prepare state for the connection
	protected ProtocolContext context;
    protected ObjectList parameterSets;

	protected int	queryTimeout = 0;
	protected int	maxFieldSize = 0;
	protected int	fetchDirection = 0;
	protected int	fetchSize = 0;
	/**
	 * No initializer, so maxRows starts at 0 like the other limits.
	 */
	protected int	maxRows;

	public int		cursorType;
	public CursorInfo	cursorInfo;
	public RowInfo		rowInfo;

	protected boolean	selectIdentity = false;

	protected String	names[] = null;
	
    protected ColumnDescriptionList pendingRow = null;
    
    int rowIndex = 0;

	LinkedList pendingBatch = null;
	
    private boolean dirty = false;
    
	/**
     * Marks the connection as dirty on a query execution
     */
    
    protected void markDirty()
    {
        // Set on query execution and stays set until clearDirty.
        dirty = true;
    }

    /**
     * @return the dirty
     */
    protected boolean isDirty() 
    {
        return dirty;
    }

	
	/**
     * @return the dataFormat
     */
    public DataFormat getDataFormat() {
        return dataFormat;
    }

    /**
     * Only connection and warnings are set here; context, dataFormat and parameterSets come
     * through their own setters.
     */
    public void initialize(BaseImplConnection connection, WarningCollector warnings) {
        this.connection = connection;
        this.warnings = warnings;
	}

	/**
     * @param maxFieldSize the maxFieldSize to set
     */
    protected void setMaxFieldSize(int maxFieldSize) {
        this.maxFieldSize = maxFieldSize;
    }

    /**
     * @param fetchDirection the fetchDirection to set
     */
    public void setFetchDirection(int fetchDirection) throws SQLException {
        // These setters store the value as given, with no range check.
        this.fetchDirection = fetchDirection;
    }

    /**
	 * @param fetchSize the fetchSize to set
	 */
	public void setFetchSize(int fetchSize) throws SQLException {
        this.fetchSize = fetchSize;
    }

    /**
     * @return the fetchSize
     */
    public int getFetchSize() {
        return fetchSize;
    }

    /**
     * @param maxRows the maxRows to set
     */
    public void setMaxRows(int maxRows) throws SQLException {
        this.maxRows = maxRows;
    }

    /**
     * @param dataFormat the dataFormat to set
     */
    protected void setDataFormat(DataFormat dataFormat) throws SQLException {
        // The format is stored as given. BaseStatement.getMetaData sets it on a new statement
        // before calling advance.
        this.dataFormat = dataFormat;
    }
    
    /**
    * Override this method to define a cursor name for the result set returned from an execution.
    * The default implementation throws an exception if the connection option flag is set,
    * and otherwise does nothing.
    * @param cursorName the name of the cursor
    */    
    /** The connection's error of the given number (PooledStatement: 6009 once closed). */
    public SQLException createException(int id)
    {
        return connection.exceptionFactory.createException(id);
    }

    public void setCursorName(String cursorName) throws SQLException
    {
        // With interfaceRestricted set, every call fails with error 6003 naming
        // Statement.setCursorName. Otherwise the name is ignored unless a subclass keeps it.
        if (connection.connectProperties.interfaceRestricted) 
        {
            String messageParams[] = new String[1];
            messageParams[0] = "Statement.setCursorName";
            throw connection.exceptionFactory.createException(6003, messageParams);
        }
    }


	/**
	 * This is final, so a subclass cannot add behaviour to setting the context.
	 */
	protected final void setContext( ProtocolContext context )
	{
		this.context = context;
	}
	
	/**
	 * The three cursor fields are always replaced together, so none is left over from an earlier
	 * cursor.
	 */
	protected final void initCursor(int cursorType, CursorInfo cursorInfo, RowInfo rowInfo)
	{
		this.cursorType = cursorType;
		this.cursorInfo = cursorInfo;
		this.rowInfo = rowInfo;
	}

	/**
	 * This is the hook that the default execute runs first. It is empty here.
	 */
	public void prepareExecute() throws SQLException
	{
	}

	/**
	 * The parameter set is not read by this default.
	 */
	public void execute( ParameterSet srb ) throws SQLException
	{
		// A subclass overriding execute must call prepareExecute itself or through super, or that
		// step is skipped.
		prepareExecute();
	}
	
	/**
	 * Saves the parameterSets.
	 */
	protected final void setParameterSets(ObjectList parameterSets)
	{
		this.parameterSets = parameterSets;
	}

    public int getCharacterWidth(String name)
    {
        // Every column gets width 4 by default, whatever the name.
        return 4;
    }


	public boolean handlesError( ObjectList context )
	{
		// false leaves the error to the caller.
		return false;	// do not handle the given error
	}


	public char getPadChar()
	{
		return ' ';	// pad character is a space
	}

	/**
	 * Is the data BINARY or CHAR?
	 */
	public boolean isBinary()
	{
		// Returning false answers CHAR to the question above.
		return false;
	}

	/**
	 * Is the resultset updatable?
	 */
	public boolean isUpdatable()
	{
		return false;
	}
	
	/**
	 * Is the resultset readonly?
	 */
	public boolean isReadOnly()
	{
		// With this default and isUpdatable both false, a statement reports neither updatable nor
		// read-only until a subclass overrides one of them.
		return false;
	}
	
	/**
	 * Is the column type supported?
	 */
	public boolean isTypeSupported(int ctType)
	{
		// Every column type is reported as unsupported until a subclass says otherwise.
		return false;
	}
	
	/**
	 * returnTypeName
	 */
	public String getTypeName()
	{
		return null;
	}

	/**
	* Release any resources used by this BaseImplStatement.
	*/
	public abstract void release( ) throws SQLException;


	/**
	 * Flush pending items in the batch.
	 * The default implementation does nothing.
	 */	
	public void flushBatch( ) throws SQLException, BatchUpdateException
	{
	}

		
	/**
	 * Concrete statements must supply the update count. BaseStatement reads it after each
	 * execution that returns no result set.
	 */
	public abstract int getUpdateCount( )
	throws SQLException;


	/**
	 * BaseStatement.getMetaData calls advance(null) on a new statement and treats a null return as
	 * columns that cannot be described.
	 */
	public abstract ColumnDescriptionList advance( ColumnDescriptionList oldRow ) 
	throws SQLException;

    /**
    * Identical to advance(ColumnDescriptionList row), but does not cause the result set to advance.
    */
    public ColumnDescriptionList peekRow() throws SQLException
    {
        // null by default, the same answer as having no row to look at.
        return null; // subclasses should override this.
    }

	/**
	* The default implementation of this method does nothing.
	*/
	public void afterExecute( ParameterSet anEvent ) throws SQLException
	{
	}

	/**
	* The default implementation of this method does nothing.
	*/
	public void flushResults( ) throws SQLException
	{
	}

	
	/**
	 * The default implementation returns 0.
	 */
	public int getResultCount( )
	{
		return 0;
	}

	/**
	 * getResultRowAt falls back to this, so it also sets the default for indexed access.
	 */
	public abstract CursorLink getResultRow( )
	throws SQLException;


    /**
    * Retrieves the previous ResultRow.
   **/
    public CursorLink peekPrevious()
    throws SQLException
    {
        return null;  // we are just looking, not changing anything here...
    }
	
    
    /**
     * The default implementation returns getResultRow().
     */
	public CursorLink getResultRowAt(int index)
	throws SQLException
	{
		// The index is ignored by default, so every index yields the current row.
		return getResultRow();
	}

    /**
     * The default implementation does nothing.
     */
    public void handleRow(CursorLink row)
    throws SQLException
    {
	  // EMPTY BY DESIGN.  Subclasses override to implement their behavior.
	}
    
    /**
     * The default implementation passes the row to handleRow(row).
     */
    public void handleRowAt(int index, CursorLink row)
    throws SQLException
    {
    	// The index is likewise ignored here.
    	handleRow(row);
	}
    
	public abstract int getRowCount( ) throws SQLException;


	/**
	 * Returns an array of update counts when executing a batch.
	 * The default implementation returns null.
	 */
	public int[] getBatchCounts() throws SQLException
	{
		// null means no batch counts are available.
		return null;
	}
    
    /**
     * The default implementation does nothing.
     * 
     * @throws SQLException
     */
    public void flush() throws SQLException
	{
	}

    /**
     * The default implementation ignores the limit and calls flush().
     * 
     * @param howMany the maximum number of rows that the caller is interested in. 
     */
    public void flushRows(int howMany) throws SQLException
    {
        // by default, flush doesn't handle a limit -- this is an optimization.
        flush();
    }
    
    /**
     * The default implementation calls flushRows(howMany) and returns true.
     * 
     * @param howMany the maximum number of rows that the caller is interested in. 
     */
    public boolean tryFlushRows(int howMany) throws SQLException
    {
        // by default, flush doesn't handle a limit -- this is an optimization.
        flushRows(howMany);
        // Always true by default, after a full flush.
        return true;
    }
	
    /**
	* The default implementation does nothing.
	*/
	public void onRelease( ) throws SQLException
	{
	}


	public abstract void executeQuery( ) throws SQLException;

    /**
     * Clear dirty flag.
     * 
     * @throws SQLException
     */
    public void clearDirty() throws SQLException
	{
    	// Only the flag is reset here. The next markDirty sets it again.
    	dirty = false;
	}

	/**
     * The default implementation does nothing.
	 */
	public void beforeFetch( int fetchDirection ) throws SQLException
	{ }

	/**
	 * Associate this BaseImplStatement with the given connection
	 *
	 * @param theConnection Sybase connection
	 */
	public void setConnection(BaseImplConnection theConnection)
	{
	  // Replaces only the connection; warnings and other state stay as they were.
	  connection = theConnection;
	}
	
	public boolean isEndOfData() throws SQLException
	{
		// Never reports end of data by default.
		return false;
	}
}
