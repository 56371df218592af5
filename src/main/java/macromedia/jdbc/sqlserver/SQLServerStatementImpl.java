package macromedia.jdbc.sqlserver;

import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;

import macromedia.jdbc.sqlserver.tds.TdsProcedureCall;
import macromedia.jdbc.sqlserver.tds.TdsCursor;
import macromedia.jdbc.sqlserver.tds.TdsCommand;
import macromedia.jdbc.sqlserver.tds.AbstractTdsCursor;
import macromedia.jdbc.sqlserver.tds.TdsPreparedCursor;
import macromedia.jdbc.sqlserver.tds.TdsParameter;
import macromedia.jdbc.sqlserver.tds.TdsRpcRequest;
import macromedia.jdbc.sqlserver.tds.TdsStatementRoot;
import macromedia.jdbc.sqlserverbase.ParameterSet;
import macromedia.jdbc.sqlserverbase.BaseData;
import macromedia.jdbc.sqlserverbase.ErrorFactory;
import macromedia.jdbc.sqlserverbase.BaseStatement;
import macromedia.jdbc.sqlserverbase.ParameterValue;
import macromedia.jdbc.sqlserverbase.ConnectionBase;
import macromedia.jdbc.sqlserverbase.BaseResultRow;
import macromedia.jdbc.sqlserverbase.GeneratedKeyRow;
import macromedia.jdbc.sqlserverbase.ResultSource;
import macromedia.jdbc.sqlserverbase.SqlTokenizer;
import macromedia.jdbc.sqlserverbase.ParameterRow;
import macromedia.jdbc.sqlserverbase.DescribeRequest;
import macromedia.jdbc.sqlserverbase.Token;
import macromedia.sqlserverutil.ObjectList;

public final class SQLServerStatementImpl extends BaseStatement
{
	// Library revision info, for diagnostic purposes:
	private static String footprint = "$Revision: #6 $" ;

	// Internal driver objects used to process statement requests.
	TdsStatementRoot									tdsRequest;
	macromedia.jdbc.sqlserver.tds.TdsConnection	tdsConnection;
	public TdsPacketWriter							packetWriter;
	public TdsPacketReader							packetReader;

	// Cursor result helper:
	ServerCursorResult									cursorResult;

	// Result holder and metadata for the requested output columns:
	protected GeneratedKeyRow			generatedKeyRow;
	protected ParameterSet						generatedKeyValues;

	// Result set type and concurrency:
	int									resultSetType;
	int									resultSetConcurrency;

	// Factory used to raise error messages.
	public ErrorFactory							errorFactory;

	// Batch error handling
	macromedia.jdbc.sqlserverbase.BatchException	batchException = null;
	
	boolean								hasReturnValue;				// true if the procedure call has a return value
	boolean								createdByPrepare;				// true if the statement was created by prepareStatement
	boolean								needsPrepare;				// true if it needs to be sent to server for create/prepare
	String								preparedDatabase = null;		// database in which the statement was last prepared
	private boolean						isProcedureCall; // true if the command is a stored procedure call

	String								procedureName;				// The name of the procedure, only for procedure calls

	boolean								batchExecuted;				// true after a batch has been executed
	private BigDecimal					identityValue;
	boolean								executeDirectly;
	boolean								needsRowCount;				// True if SET ROWCOUNT is needed
	
	ProcedureParamLoader									procedureParamLoader;				// Helper run when parameter types need adjusting

	int									resultState;				// Execution state

	// Fields to manage access to the statement synchronously:
	private boolean						cancelled = false;
	private boolean						inUse = false;
	private boolean						closeOnComplete = false;
	
	private Hashtable					parameterMap = null;
													     
	private boolean						closed = false;

	// These fields track the state of the batch preparation
	private final int STATE_NONE = 0;
	private final int STATE_READY = 1;
	private final int STATE_PREPARING = 2;
	private int preparationState = STATE_NONE;
	private BulkInsertOperation prepareBatch;

	// True if the prepared batch was processed, false if it threw an exception
	boolean								preparedBatchProcessed;
    	
	public SQLServerStatementImpl( macromedia.jdbc.sqlserver.tds.TdsConnection conn,
				int resultSetType,
				int resultSetConcurrency,
				ErrorFactory errorFactory)
	{
		tdsConnection = conn;
		this.errorFactory = errorFactory;
		this.resultSetType = resultSetType;
		this.resultSetConcurrency = resultSetConcurrency;
		packetWriter = tdsConnection.getPacketWriter();
		packetReader = tdsConnection.getPacketReader();

		// Consolidate initialization state:
		reset();
	}

    /**
	 * Returns the current state of the in-use flag.
	 */
	public boolean isInUse()
	{
		// Use the connection hosting the statement as a global lock:
		synchronized( tdsConnection )
		{
			return inUse;
		}
	}

	// Returns the status of the cancelled flag
	public boolean isCancelled()
	{
		synchronized( tdsConnection )
		{
			return cancelled;
		}
	}

	/**
	 * Sets the state of the in-use flag.
	 */
	public void setInUse(boolean inUse)
	{
		// Use the connection hosting the statement as a global lock:
		synchronized( tdsConnection )
		{
			this.inUse = inUse;
		}
	}

	// Sets the status of the cancel flag
	public void setCancelled(boolean cancelled)
	{
		synchronized( tdsConnection )
		{
			this.cancelled = cancelled;
		}
	}

	private final void reset()
	{
		tdsRequest = null;
		cursorResult = null;
		createdByPrepare = false;
		needsPrepare = true;
		isProcedureCall = false;
		procedureName = null;
		hasReturnValue = false;
	}

	public void setRequest( DescribeRequest cmd )
		throws SQLException
	{
		// If anything pending...
		if (tdsRequest != null)
		{
			try
			{
				// Finish any active query:
				finishActiveStatement();

				tdsRequest.drainResponse( super.warnings );

				// The previous command contained COMMIT or ROLLBACK
				if( tdsConnection.getTdsLevel() > 2
					&& getConnection().connection.commitMode != 1
					&& tdsConnection.transactionEnded 
					)
				{
					getConnection().beginTransaction();
				}

				if (   tdsConnection.getTdsLevel() > 2
					&& ((SQLServerImplConnection) super.connection).fullyProcessReply
				   )
				{
					tdsRequest.processReplies(3, super.warnings);
				}

				// Line up the protocol state
				tdsRequest.reset();
			}
			catch (Exception e)
			{
			}
		}

		// State for last-used object
		reset();

		// Sets the base state
		super.setRequest( cmd );

		executeDirectly = canExecuteDirectly();
		needsRowCount = canUseRowCount();

		// Remember whether this command contains COMMIT or ROLLBACK
		tdsConnection.transactionEnded = false;
		if( tdsConnection.getTdsLevel() > 2 
			&& getConnection().connection.commitMode != 1 
			)
		{
			tdsConnection.transactionEnded = containsCommitOrRollback();
		}
	}

	// Wraps up the current execution:
	public void closeResults() throws SQLException
	{
		// Finish any pending query processing:
		if (tdsRequest != null)
		{
			finishActiveStatement();

			initCursorHandler();

			tdsRequest.drainResponse(super.warnings);

			try
			{
				if (   tdsConnection.getTdsLevel() > 2
					&& ((SQLServerImplConnection)super.connection).fullyProcessReply
				   )
				{
					tdsRequest.processReplies(3, super.warnings);
				}
			}
			catch (SQLException e)
			{
				// Report the problem as a warning
				getConnection().connection.warnings.addWarning( e );		
			}

			// Line up the protocol state
			tdsRequest.reset();
		}
		
	}

	public void close() throws SQLException 
    {		
		//If any active query, cancel it
		if (tdsRequest != null)
		{
			if(tdsRequest.responsePending)
			{
				tdsRequest.discardReply( super.warnings );
			}

			// Finish any active query:
			finishActiveStatement();

			try
			{
				if (   tdsConnection.getTdsLevel() > 2
					&& ((SQLServerImplConnection)super.connection).fullyProcessReply
				   )
				{
					tdsRequest.processReplies( 3, super.warnings);
				}
			}
			catch (SQLException e)
			{
				// Report the problem as a warning
				getConnection().connection.warnings.addWarning( e );		
			}

			// Line up the protocol state:
			tdsRequest.reset();
		}

		super.resetState();
    }
	
	public void parseProcedureCall() throws SQLException
	{
		SqlTokenizer st = new SqlTokenizer();
		int parseState;

		// To determine if the command is a stored procedure call, we parse the text.
		// Recognized commands look like:
		//     exec [? =] name[.name...][;number] [?, ?, ...]
		// The state machine will figure out which we have

		parseState = 1;
		st.setup(super.request.getSql(), '\'', '"');
		  
		// Loops until accept (12) or reject (11); every state moves to one of them on an
		// unexpected token, and the end-of-text token (6) is handled only in states that accept
		// it.
		while ( parseState != 12 && parseState != 11)
		{
			Token tk = st.next();
			if ( tk.type == 17) 
				continue;

			switch (parseState)
			{
				// Initial state
				case 1:
					// Empty procedure name
					procedureName = "";
		
					// Initially do NOT consider the return value
					hasReturnValue = false;

					// Initially do NOT consider the command a procedure call
					isProcedureCall = false;

					// Look for the EXEC or EXECUTE keyword:	
					if (tk.type == 9
						&& (   tk.text.equalsIgnoreCase("execute")
							|| tk.text.equalsIgnoreCase("exec")))
						parseState = 2;
					else
						parseState = 11;
					break;

				// Expecting first token for procedure name or "?"
				case 2:
					if (tk.type == 9 || tk.type == 4 )
					{
						procedureName +=  tk.text;
						parseState = 5;
					}
					else if ( tk.type == 8)
						parseState = 3;
					else
						parseState = 11;
					break;

				// Expecting "=" after the return value marker
				case 3:
					if (tk.type == 7)
					{
						hasReturnValue = true;
						parseState = 4;
					}
					else
						parseState = 11;
					break;
				
				case 4:
					if (tk.type == 9 || tk.type == 4 )
					{
						procedureName += tk.text;
						parseState = 5;
					}
					else
						parseState = 11;
					break;
				
				// Determine what follows the procedure name:
				case 5:
					
					// End of the command: Mark completion:
					if ( tk.type == 6 )
						parseState = 12;

					// Retain the "." separator of the name
					else if ( tk.type == 5 )
					{
						procedureName += tk.text;
						parseState = 6;
					}
					
					// Look for ";", followed by the procedure number
					else if (tk.type == 15 )
					{
						procedureName += tk.text;
						parseState = 7;
					}
					
					// Look for the first parameter marker
					else if ( tk.type == 8 )
						parseState = 9;
					else
						parseState = 11;
					break;
				
				case 6:
					if (   tk.type == 9
						|| tk.type == 4 )
					{
						procedureName += tk.text;
						parseState = 5;
					}
					else if ( tk.type == 5)
					{
						procedureName += tk.text;
						parseState = 6;
					}
					else
						parseState = 11;
					break;

				// Expecting the Integer
				case 7: 
					if ( tk.type == 16)
					{
						try	
						{
							// The number after ";" must parse as an int; the value is discarded,
							// only the check matters.
							Integer.parseInt(tk.text);
							procedureName += tk.text;
							parseState = 8; 
						}
						catch (Exception e)
						{
							parseState = 11;
						}
					}
					else
						parseState = 11;
					break;
					
				// Either terminate or expect the first parameter marker
				case 8:
					if( tk.type == 6 )
						parseState = 12;
					else if ( tk.type == 8 )
						parseState = 9;
					else 
						parseState = 11;
					break;
					
				// After a parameter marker: expecting the end or ","
				case 9:
					if ( tk.type  == 6)
						parseState = 12;
					else if ( tk.type == 1)
						parseState = 10;
					else
						parseState = 11;
					break;

				// After ",": expecting the next parameter marker
				case 10:
					if ( tk.type == 8 )
						parseState = 9;
					else
						parseState = 11;
					break;
			}
		}
		// On rejection the name and return-value flag are cleared so no partial procedure name
		// from a failed parse is used.
		if (parseState == 12)
			isProcedureCall = true;
		else
		{
			hasReturnValue = false;
			isProcedureCall = false;
			procedureName = "";
		}
	}

	/**
	 * Makes this statement the active one on the connection, unless another
	 * statement is active. With mode 0 this is only done while the statement
	 * is in use, and the statement is then marked as cancelled.
	 */
	public boolean makeActive(int mode) throws SQLException
	{
		// Use the connection hosting the statement as a global lock:
		synchronized( tdsConnection )
		{
			// Fails when another statement already owns the connection, and in mode 0 also when
			// this statement is not in use.
			if ( tdsConnection.getActiveStatement() != null || ( mode == 0 && !isInUse() ) )
				return false;

			new macromedia.jdbc.sqlserver.tds.TdsStatementContext( tdsConnection, packetReader, packetWriter ).sendRequest( null );

			// Mark as the active statement:
			tdsConnection.setActiveStatement(this);

			if ( mode == 0 )
				setCancelled(true);

			return true;
		}
	}

	// Cancels the statement while it is in use (query timeout, Statement.cancel): ATTENTION is
	// sent and nextResult reports the cancel (6078).
	public void cancel() throws SQLException
	{
		makeActive(0);
	}

	public int classifySql( String statementString )
	{	
		return 4;
	}

	// This method marks the statement as a prepared statement. This is used
	// by the Prepared and Callable statement implementations to mark the
	// statement for preparation.
	public void prepare() throws SQLException
	{
		this.createdByPrepare = true;
	}

	// This method is used to look for return values in the parameter values passed
	// to the statement by the application. Should a return value exist, it is attached
	// to the request.
	public void installReturnValue() throws SQLException
	{
		int numParams = super.request.getParameterCount();

		// Sanity check: Is there anything to examine?
		if ( super.rowData == null )
			return;
		ParameterRow rowValue = (ParameterRow)super.rowData.itemAt(0);

		if ( rowValue.kind == ParameterRow.RETURN_STATUS )
		{
			if ( hasReturnValue && isProcedureCall )
			{
				ParameterValue paramValue = rowValue.getValue(1, ParameterValue.OUT);

				// Sanity check
				if ( null == paramValue )
					return;

				// Capture return code by installing it into the request
				((TdsRpcRequest)tdsRequest).setReturnValue( paramValue );
			}
		}
		else
		{
			// Loop across all paramaters in the request.
			for (int i = 1; i <= numParams; i++)
			{
				ParameterValue paramValue = rowValue.getValue(i, ParameterValue.OUT);

				if ( null != paramValue && hasReturnValue && isProcedureCall
					&& paramValue.name.equalsIgnoreCase("@RETURN_VALUE"))
				{
					// Install the item that represents the @RETURN_VALUE into the request.
					((TdsRpcRequest)tdsRequest).setReturnValue( paramValue );
					return;
				}
			}
		}
	}

	public void execute() throws SQLException
	{
		// Reset stale result holder
		generatedKeyRow = null;
		generatedKeyValues = null;
		
		batchExecuted = false;

		// Reset the execution state
		resultState = 0;

		// Update the rowcount (if needed)
		if (needsRowCount)
		{
			// SET ROWCOUNT is sent only when the wanted limit differs from the one cached on the
			// connection, avoiding a round trip per execution.
			if (  super.maxRows != ((SQLServerImplConnection)super.connection).pendingCount )
			{
				TdsCommand set_request;
				set_request = new TdsCommand ( tdsConnection, packetReader, packetWriter );
				set_request.setSql( "SET ROWCOUNT " + super.maxRows );
				set_request.setStatement((SQLServerStatementImpl) null);
				set_request.setOptions(3, super.warnings);
				set_request.execute();
				((SQLServerImplConnection)super.connection).pendingCount = super.maxRows;
			}
		}
		else if ( 0 != ((SQLServerImplConnection)super.connection).pendingCount )
		{
			TdsCommand set_request;
			set_request = new TdsCommand ( tdsConnection, packetReader, packetWriter );
			set_request.setSql( "SET ROWCOUNT 0" );
			set_request.setStatement((SQLServerStatementImpl) null);
			set_request.setOptions(3, super.warnings);
			set_request.execute();
			((SQLServerImplConnection)super.connection).pendingCount = 0;
		}

		// A text size of 0 means take the connection default; it is then sent only when different
		// from the cached value.
		if ( super.maxFieldSize == 0) {
			SQLServerImplConnection sSIConnection = (SQLServerImplConnection)super.connection;
			super.maxFieldSize = sSIConnection.defaultMaxRows;
		 }
		 if (super.maxFieldSize != ((SQLServerImplConnection)super.connection).maxRows )
 		{
	 		TdsCommand set_request;
 			set_request = new TdsCommand ( tdsConnection, packetReader, packetWriter );
 			set_request.setSql( "SET TEXTSIZE " + super.maxFieldSize);
 			set_request.setStatement((SQLServerStatementImpl) null);
 			set_request.setOptions(3, super.warnings);
 			set_request.execute();
 			((SQLServerImplConnection)super.connection).maxRows = super.maxFieldSize;
 		}

		// Handle prepared statements
		if (createdByPrepare)
		{
			// A prepared statement is re-prepared when the current database differs from the one
			// it was prepared in.
			if ( !needsPrepare) {
				if (!preparedDatabase.equalsIgnoreCase(tdsConnection.getCurrentSchema())) {
					needsPrepare = true;
				}
			} 
			// Only prepare the first time, or after the database changed
			if (needsPrepare)
			{
				parseProcedureCall();

				// Initialize the request
				if (isProcedureCall)
				{
					initProcedureRequest();
				}
				else
				{
					initSqlRequest();
				}

				needsPrepare = false;
				preparedDatabase = tdsConnection.getCurrentSchema();
			}
		}
		
		else
		{
			// Initialize the request, one time only
			initRequest();
		}

		if ( tdsRequest instanceof TdsCursor)
		{
			((TdsCursor) tdsRequest).setFetchOptions( getFetchSize(), super.maxRows);
		}
		
		if (!createdByPrepare)
		{
			if (this.shouldUseCursorPath())
			{
				((AbstractTdsCursor) tdsRequest).setCursorName(super.request.getSql());
			}
			else
			{
				String query = super.request.getSql();

				if (super.identityRequested)
				{
					query += getIdentityQuery();
				}
				else if ( super.generatedKeyColumns != null ) {
					query = addOutputClause();
				}

				((TdsCommand) tdsRequest).setSql(query);
			}
		}

		try
		{
			tdsRequest.execute( this, super.warnings);
			setInUse(false);
		}
		catch ( SQLException e )
		{
			// Release the statement
			setInUse(false);
			setCancelled(false);

			// Errors tagged ELLEFEN1 also close the TDS connection before being rethrown.
			if (e.getMessage().indexOf("ELLEFEN1") != -1 )
			{
				tdsConnection.close();
				throw e;
			}
			throw e;
		}
		
		batchExecuted = false;
	}

	public String getIdentityQuery() {
		// Add Sql query to retrieve the last identity value from the appropriate
		// scope - session or statement?
		if ( tdsConnection.getTdsLevel() == 1 ) {
			return " select @@identity";
		} else {
			return " select SCOPE_IDENTITY()";
		}
	}

	// Examines the proposed batch to determine if it can be handled by the
	// batch helper instead of direct SQL requests.
	private final void prepareBatchIfPossible()
		throws SQLException
	{
		// Set before any check so the batch helper is examined only once per statement, even when
		// a check returns early.
		preparationState = STATE_PREPARING;

		// Is the connection set up for it?
		if ( !super.connection.connection.bulkLoadBatch )
			return;

		// Is this a stored procedure call?
		if ( super.request.getKind() != 4 )
			return;

		// Get the schema and procedure name.
		String schema = super.request.getInsertTable();
		if ( null == schema )
			return;

		String name = super.request.getInsertColumns();
		if ( null == name )
			return;

		// Is each procedure argument a parameter placeholder?
		for (int i = 1, j = super.request.getInsertValueCount(); i <= j; i++) {
			if ( !super.request.getInsertValue(i).trim().equalsIgnoreCase( "?" ))
				return;
		}

		// Can we get the procedure parameters?
		RpcResultHolder[] params = ((SQLServerImplConnection) super.connection).getColumnMetadata( schema, name );
		if ( params == null )
			return;

		// Does the procedure have enough parameters?
		if ( super.request.getParameterCount() > params.length )
			return;

		// Looks good so far...
		prepareBatch = new BulkInsertOperation( this );
		prepareBatch.setTableName( schema );
		prepareBatch.setColumns( params );
		prepareBatch.setBatchSize( super.connection.connection.bulkLoadBatchSize );
		prepareBatch.setQueryTimeout( super.queryTimeout );		
		preparationState = STATE_READY;	
	}
	
	// This method is called when a batch is executed.
	public void executeBatch()
		throws SQLException, BatchUpdateException
	{
		// First look for statements that cannot execute as a batch
		if ( isSimpleQuery() && !super.request.getFirstKeyword().equalsIgnoreCase( "with" ))
			throw errorFactory.createException( 6053 );

		// Mark the incoming batch as not in error at all
		batchException = null;

		// Check once whether the batch helper can be used:
		if ( STATE_NONE == preparationState )
			prepareBatchIfPossible();

		if ( STATE_READY == preparationState )
		{
			ResultSource rows = ResultSource.ofChain( super.rowData, errorFactory );
			prepareBatch.setRowSource( rows );

			try
			{
				prepareBatch.loadRows();
				preparedBatchProcessed = true;
			}
			catch ( SQLException e )
			{
				preparedBatchProcessed = false;

				// On failure of the batch helper every row is reported as success-without-info and
				// the cause is chained behind error 6176.
				buildBatchException( errorFactory.createException( 6176 ) );
				batchException.setNextException( e );
				throw batchException;
			}

			// The model fit, so return the results of the batch operation
			if (preparedBatchProcessed)
			{
				// Check to see if there were errors during the last transmission:
				if ( null == batchException )
				{
					resultState = 3;
					batchExecuted = true;
					return;
				}
				else
				{
					throw batchException;
				}
			}
		}

		if (!needsPrepare) {
			if (!preparedDatabase.equalsIgnoreCase(tdsConnection.getCurrentSchema())) {
				needsPrepare = true;
			}
		} 

		// Only prepare the first time, or after the database changed
		if (needsPrepare)
		{
			parseProcedureCall();

			// Initialize the request
			if (isProcedureCall)
			{
				initProcedureRequest();
			}
			else
			{
				initSqlRequest();
			}

			needsPrepare = false;
			preparedDatabase = tdsConnection.getCurrentSchema();
		}

		try
		{
			batchException = null;

			tdsRequest.execute( this, super.warnings );
			setInUse(false);
		}
		catch ( SQLException e )
		{
			// Release the statement
			setInUse(false);
			setCancelled(false);

			if (e.getMessage().indexOf("ELLEFEN1") != -1 )
			{
				tdsConnection.close();
				throw e;
			}

			// Pass socket timeouts on their way up
			if (e.getMessage().indexOf("SOCKETTIMEOUT") != -1 )
			{
				throw e;
			}

			// Pass connection errors on their way up
			if ( e.getSQLState() != null && e.getSQLState().startsWith( "08") )
			{
				throw e;
			}

			// Otherwise, keep the error for the update counts
			batchException = new macromedia.jdbc.sqlserverbase.BatchException( e, new int[0] );
		}

		batchExecuted = true;
	}
	
	// Adds the given error to the batch exception chain. Every statement of the
	// batch is reported as succeeded without information.
	public BatchUpdateException buildBatchException( SQLException error )
	{
		// Builds one SUCCESS_NO_INFO entry per batch row; the new exception is chained onto any
		// existing k rather than replacing it.
		int errList[] = new int[super.rowData.size()];

		for ( int i = 0; i < super.rowData.size(); i++)
				errList[i] = Statement.SUCCESS_NO_INFO;
			
		macromedia.jdbc.sqlserverbase.BatchException newchain = new macromedia.jdbc.sqlserverbase.BatchException( error, errList);

		// If we already have one, tag the error to the end of it:
		if ( null == batchException ) batchException = newchain;
		else			 batchException.setNextException( newchain );		

		return batchException;
	}

	public int [] getBatchUpdateCounts() throws SQLException
	{
		// Create an array to hold all the results of the batch execution:
		int updated[] = new int[ super.rowData.size()];

		// The batch helper gives no per-row counts, so each row reads SUCCESS_NO_INFO.
		if ( preparedBatchProcessed )
		{
			for ( int i = 0; i < super.rowData.size(); i++)
				updated[i] = Statement.SUCCESS_NO_INFO;
			return updated;
		}
			
		// The loop counter
		int recs = 0;

		int[] values = new int[1];

		// The status returned by the request object:
		boolean done = false;
		
		//	While there are more results, get the records affected
		while ( !done )
		{
			try
			{
				// nextUpdateCount returns true when no more results remain; each false return yields one
				// update count.
				done = tdsRequest.nextUpdateCount( values, super.warnings);
				if ( done == false )
					updated[recs++] = values[0];
			}
			
			catch ( SQLException e )
			{
				if ( batchException == null )
				{
					batchException = new macromedia.jdbc.sqlserverbase.BatchException(e, null);
				}
				else
				{
					batchException.setNextException(e);
				}

				// A failed result takes a slot as EXECUTE_FAILED only while slots remain, so extra
				// errors never overflow the array.
				if ( recs < updated.length ) updated[recs++] = Statement.EXECUTE_FAILED;
			}
		}
		
		if ( null == batchException )
			return updated;

		// When every slot was filled the full array is attached; otherwise only the counts
		// received, e.g. 2 of 5 rows gives a length-2 array.
		if ( recs == updated.length )
		{		
			batchException.setUpdateCounts( updated );
			throw batchException;
		}
		
		// Return only the counts that were received
		int trimmed[] = new int[recs];

		for (int i = 0; i < recs; i++)
			trimmed[i] = updated[i];
		batchException.setUpdateCounts( trimmed );
		throw batchException;
	}
	
	public boolean hasMoreResults() throws SQLException
	{
		if ( super.resultType == 0 && super.request != null 
			&&  super.request.getKind() == 1 
			&&  tdsRequest != null )
				return tdsRequest.moreResults;
		return false;
	}

	/**
	* Fill the passed in values with the retrieved parameter values.
	*
	* @param out		The already created values object to fill.
	*/
	public ParameterSet bindParameters( ParameterSet out) throws SQLException
	{
		// Command types 3 and 4 return the passed values unchanged.
		if ( super.resultType == 3 || super.resultType == 4 )
			return out;
	
		ParameterSet source;
		if ( tdsRequest == null )
		{
			// Without a request the metadata comes from a separate SET FMTONLY round trip.
			source = fetchMetadataOnly();
		}
		else
		{
			source = tdsRequest.getOutputParameters();
			tdsRequest.moreResults = false;
		}

		if ( null == out )
			return source;

		// Otherwise, simply fill-up the current parameters:
		if ( super.resultType == 8 )
			out.get(1).value = source.get(1).value;
		else
			for (int i = 1; i <= out.getCount(); i++)
				if ( i <= source.getCount())
					out.get(i).value = source.get(i).value;
		
		// Return the completed values list:
		return out;
	}

	public int nextResult() throws SQLException
	{		
		try
		{
			// The statement is in use while its reply is read, so a cancel (query timeout) can
			// interrupt it:
			setInUse(true);

			// Acquire the result set helpers:
			initCursorHandler();

			// Results of an executed batch are already complete
			if ( batchExecuted )
			{
				resultState = 3;
				return resultState;
			}

			// Output columns were requested: build their result holder once
			if ( super.generatedKeyColumns != null && generatedKeyRow == null )
			{
				tdsRequest.processReplies( 1, super.warnings);

				generatedKeyRow = new GeneratedKeyRow( getConnection().connection );
				generatedKeyRow.attach( this );

				generatedKeyValues = bindParameters( (ParameterSet) null );
				generatedKeyRow.setValues( generatedKeyValues );
				
				BaseResultRow newCursor = getResultRow();
				newCursor.attach( this );
				generatedKeyRow.setSource( newCursor );
				generatedKeyRow.rowLimit = -1;
				
				// The DONE ending the output rows counted the rows the statement changed
				nextResult();
				resultState = tdsRequest.countAsResult();
				return resultState;
			}
			else if (  tdsRequest instanceof TdsCursor
				 && ! ((TdsCursor) tdsRequest).isCursorOpen() )
			{
				resultState = tdsRequest.getResultState();
				try
				{
					getConnection().describeParameters( tdsRequest, super.request );
				}
				catch (Exception e)
				{
				}
				return resultState;
			}

			switch (resultState)
			{
				// Just starting:
				case 0:
					if (executeDirectly)
						tdsRequest.processReplies(5, super.warnings);
					else
					{
						tdsRequest.processReplies( 1, super.warnings);

						try
						{
							getConnection().describeParameters( tdsRequest, super.request );
						}
						catch (Exception e)
						{
						}
					}
					break;

				case 2:
				case 3:
					this.cursorResult = null;

					tdsRequest.processReplies( 1, super.warnings);
					break;
			}

			if ( tdsRequest.getResultState() == 1 )
			{
				installReturnValue();   
			}

			resultState = tdsRequest.getResultState();
			return resultState;
		}
		finally
	    {
	        // Check whether the query has been cancelled
	        if( isCancelled() )
	        {
	    		setInUse(false);
	    		setCancelled(false);
	    		
	    		throw super.connection.exceptionGenerator.createException( 6078, "HY008" );
	        }
	        setInUse(false);
	    }
	}

	/*
	 * Returns the requested output columns, or the last identity value
	 * in a column named IDENTITYCOL.
	 */
	 public ParameterSet getOutputParameters() throws SQLException
	 {
		 if ( super.generatedKeyColumns != null )
			 return generatedKeyValues;

		 // When the command was not run directly, the remaining results are read before fetching
		 // the identity column.
		 if ( !executeDirectly )
			 tdsRequest.processReplies(5, super.warnings);

		 try
		 {
			 // A missing or unreadable identity value yields null rather than an error.
			 identityValue = tdsRequest.getFirstRowCell(1).value.getBigDecimal( (ErrorFactory) null );
		 }
		 catch ( Exception e )
		 {
			 identityValue = null;
		 }

		 if ( identityValue != null )
		 {
			 ParameterSet resultRow = tdsRequest.getOutputParameters();
			 ParameterSet.Entry paramValue = resultRow.get(1);
			 paramValue.name = "IDENTITYCOL";
			 paramValue.label = "IDENTITYCOL";
			 return resultRow;
		 }	
		 else
			 return null;
	 }
	
	public BaseResultRow getGeneratedKeys() throws SQLException
	{
		if ( super.generatedKeyColumns != null )
			return generatedKeyRow;
		else
			return new ConsumableResult();
	}

	 // Adds the output clause for the requested output columns
	protected String addOutputClause() throws SQLException
	{
		SqlTokenizer st = new SqlTokenizer();
		String newQuery = "";

		st.setup(super.request.getSql(), '\'', '"');

		Token tk = st.next();
		boolean outputAdded = false;
		// Copies tokens up to end of text (type 6), inserting the output clause before the first
		// VALUES or SELECT keyword. With p = {"id","name"} the text gains "output inserted.id ,
		// inserted.name " ahead of that keyword. Later VALUES or SELECT keywords (subqueries) are
		// left as they are.
		while ( tk.type != 6 )
		{
			if ( tk.type == 9 && !outputAdded )
			{
				String tmpToken = tk.text.toLowerCase();
				if ( tmpToken.equals("values") || tmpToken.equals("select") )
				{
					outputAdded = true;
					newQuery += "output inserted."+super.generatedKeyColumns[0]+" ";
					for ( int i = 1; i < super.generatedKeyColumns.length; i++ ) 
					{
						newQuery += ", inserted." + super.generatedKeyColumns[i]+" ";
					}
				}
			}
			newQuery += tk.text;
			tk = st.next();
		}
		return newQuery;
	}

	/** 
	 * Creates the cursor handler for the current request, reusing one
	 * from the connection if available.
	 */
	public BaseResultRow getResultRow()
	{
		if (  tdsRequest instanceof TdsCursor)
		{
			cursorResult = ((SQLServerImplConnection) super.connection).popObject();  
			if ( cursorResult == null )
				cursorResult = new CursorResultSet();
			((CursorResultSet) cursorResult).setSource( (TdsCursor) tdsRequest, super.fetchSize );
		}
		else
		{
			cursorResult = ((SQLServerImplConnection) super.connection).popHandle();	  
			if ( cursorResult == null )
				cursorResult = new ServerCursorResult();
			cursorResult.setSource(tdsRequest, super.fetchSize);   
		}

		return cursorResult;
	}

	public macromedia.jdbc.sqlserverbase.ColumnInfoList getResultColumns()
	{
		macromedia.jdbc.sqlserverbase.ColumnInfoList columns = (tdsRequest == null) ? null : tdsRequest.describeColumns();
		// a catalog procedure's result: described as JDBC names its columns
		return (columns != null && super.catalogColumns != null) ? super.catalogColumns : columns;
	}

	public int getUpdateCount() throws SQLException
	{ 
		if (tdsRequest != null)
			return tdsRequest.getUpdateCount();
		else
			return 0;  // statement has not executed.
	}

	private final boolean isSimpleQuery()
	{
		return ( super.request.getKind() == 1 );
	}

	/**
	 * Examined only for a single parameter row; batches never take this path.
	 */
	private final boolean requiresTypeCoercion()
	{
		if ( super.rowData != null && super.rowData.size() == 1 )
		{
			SQLServerImplConnection conn =
				getConnection();

			ParameterRow rowValue = (ParameterRow) super.rowData.itemAt(0);
			int numParams   = rowValue.getCount();

			// Each branch needs a connection setting matching one category or 5, which matches
			// all; date and time need server version 10, XML and binary version 9.
			if (   conn.outputDescribeMode == 1
				|| conn.outputDescribeMode == 5 )
			{
				for (int i = 1; i <= numParams; i++)
				{
					ParameterValue paramValue = rowValue.getValue(i);

					if ( null != paramValue
						&& (   paramValue.jdbcDataType == Types.CHAR
							|| paramValue.jdbcDataType == Types.NCHAR
							|| paramValue.jdbcDataType == Types.VARCHAR
							|| paramValue.jdbcDataType == Types.NVARCHAR
							|| paramValue.jdbcDataType == Types.LONGVARCHAR
							|| paramValue.jdbcDataType == Types.LONGNVARCHAR
							|| paramValue.jdbcDataType == Types.CLOB
							|| paramValue.jdbcDataType == Types.NCLOB ) )
					{
						return true;
					}
				}
			}

			if (   (conn.outputDescribeMode == 2
				 || conn.outputDescribeMode == 5 )
				 && tdsConnection.getServerVersion() >= 10)
			{
				for (int i = 1; i <= numParams; i++)
				{
					ParameterValue paramValue = rowValue.getValue(i);

					if ( null != paramValue
						&& (  paramValue.jdbcDataType == Types.DATE
						   || paramValue.jdbcDataType == Types.TIME
						   || paramValue.jdbcDataType == Types.TIMESTAMP ) )
					{
						return true;
					}
				}
			}

			if ( (conn.outputDescribeMode == 3
					|| conn.outputDescribeMode == 5 )
					&& tdsConnection.getServerVersion() >= 9)
			{
				for (int i = 1; i <= numParams; i++)
				{
					ParameterValue paramValue = rowValue.getValue(i);

					if ( null != paramValue && paramValue.jdbcDataType == Types.SQLXML )
					{
						return true;
					}
				}
			}

			if ( ( conn.outputDescribeMode == 4
				|| conn.outputDescribeMode == 5 )
				&& tdsConnection.getServerVersion() >= 9)
			{
				for (int i = 1; i <= numParams; i++)
				{
					ParameterValue paramValue = rowValue.getValue(i);

					if ( null != paramValue
						&& (  paramValue.jdbcDataType == Types.BINARY
						   || paramValue.jdbcDataType == Types.VARBINARY
						   || paramValue.jdbcDataType == Types.LONGVARBINARY
						   || paramValue.jdbcDataType == Types.BLOB ) )
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	private final boolean requiresStreamFallback()
	{
		// Like requiresTypeCoercion but reads inputDescribeMode; XML here falls under
		// the character types.
		if ( super.rowData != null && super.rowData.size() == 1 )
		{
			ParameterRow rowValue = (ParameterRow) super.rowData.itemAt(0);
			int numParams   = rowValue.getCount();

			SQLServerImplConnection conn =
				getConnection();

			if (    conn.inputDescribeMode == 1
				 || conn.inputDescribeMode == 5 )
			{
				for (int i = 1; i <= numParams; i++)
				{
					ParameterValue paramValue = rowValue.getValue(i);

					if ( null != paramValue
						&& (   paramValue.jdbcDataType == Types.CHAR
							|| paramValue.jdbcDataType == Types.NCHAR
							|| paramValue.jdbcDataType == Types.VARCHAR
							|| paramValue.jdbcDataType == Types.NVARCHAR
							|| paramValue.jdbcDataType == Types.LONGVARCHAR
							|| paramValue.jdbcDataType == Types.LONGNVARCHAR
							|| paramValue.jdbcDataType == Types.CLOB
							|| paramValue.jdbcDataType == Types.NCLOB
							|| paramValue.jdbcDataType == Types.SQLXML ) )
					{
						return true;
					}
				}
			}

			if ( ( conn.inputDescribeMode == 2
				 || conn.inputDescribeMode == 5 )
				 && tdsConnection.getServerVersion() >= 10)
			{
				for (int i = 1; i <= numParams; i++)
				{
					ParameterValue paramValue = rowValue.getValue(i);

					if ( null != paramValue
						&& (  paramValue.jdbcDataType == Types.DATE
						   || paramValue.jdbcDataType == Types.TIME
						   || paramValue.jdbcDataType == Types.TIMESTAMP ) )
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	// Maps the parameter types by their server type names
	final void mapParameterTypes( ObjectList params )
	{
		try
		{
 			ParameterRow rowValue = (ParameterRow) super.rowData.itemAt(0);
			int count = rowValue.getCount();
			String paramType = null;
			for (int i = 0; i < count; i++)
			{
				paramType = rowValue.values[i].typeName;

				TdsParameter tdsParam = (TdsParameter)params.get(i);

				// Dispatches on name length first; length 9, 12, 13 or 14 names that match nothing
				// keep their existing code.
				switch (paramType.length())
				{
					case 4:
						if (paramType.equalsIgnoreCase("TEXT") )
							rowValue.values[i].tdsType = 35;
						else if (paramType.equalsIgnoreCase("DATE") )
							rowValue.values[i].tdsType = 40;
						else if (paramType.equalsIgnoreCase("TIME") )
							rowValue.values[i].tdsType = 41;
						else
							rowValue.values[i].tdsType = 39;
						break;
					case 5:
						if( paramType.equalsIgnoreCase("NTEXT") )
							rowValue.values[i].tdsType = 99;
						else
							rowValue.values[i].tdsType = -17;
						break;
					case 7:
						rowValue.values[i].tdsType = 39;
						break;
					case 8:
						if (paramType.equalsIgnoreCase("DATETIME") )
							rowValue.values[i].tdsType = 111;
						else
							rowValue.values[i].tdsType = -25;
						break;
					case 9:
						if (paramType.equalsIgnoreCase("DATETIME2") )
							rowValue.values[i].tdsType = 42;
						break;
					case 12:
						if (paramType.equalsIgnoreCase("VARCHAR(MAX)"))
						{
							rowValue.values[i].tdsType = 39;
							tdsParam.length = 65535;
						}
						break;
					case 13:
						if (paramType.equalsIgnoreCase("NVARCHAR(MAX)"))
						{
							rowValue.values[i].tdsType = -25;
							tdsParam.length = 65535;
						}
						else if (paramType.equalsIgnoreCase("SMALLDATETIME"))
							rowValue.values[i].tdsType = 111;
						break;
					case 14:  
						if (paramType.equalsIgnoreCase("DATETIMEOFFSET"))
							rowValue.values[i].tdsType = 43;
						break;

					default:
						rowValue.values[i].tdsType = 0;
						break;
				}
			}
		}
		catch (Exception e)
		{}
	}

	private final boolean isCursorEnabled()
	{
		return getConnection().useCursor;
	}
	
	private final boolean canExecuteDirectly()
	  throws SQLException
	{
		// Direct execution is refused outright when alwaysReportTriggers is set or the command
		// holds more than one statement.
		if ( getConnection().alwaysReportTriggers || super.request.getStatementCount() > 1 )
			return false;

		if ( super.request.getKind() == 4 ||
			 super.request.getKind() == 5 ||
			 super.request.getKind() == 6 )
		{
			boolean allowOutput = false;
			if ( tdsConnection.getServerVersion() >= 9 ) {
				allowOutput = true;
			}
			// Procedure-like command types run directly unless they hold a nested exec; on server
			// version 9 and up an output keyword also blocks it.
			return !containsInnerExec( allowOutput, false );
		}

		// DDL and permission statements may run directly only on server version 9 or later;
		// everything else is never executed directly.
		if( tdsConnection.getServerVersion() >= 9)
		{
			String token = super.request.getFirstKeyword().toLowerCase();

			if(token.startsWith("create") ||
			   token.equals("alter") ||
			   token.equals("drop")	)
			{
				return !containsInnerExec(false, true);
			}
			else if(token.equals("grant") ||
					token.equals("deny" ) ||
					token.equals("revoke"))
			{
				return !containsInnerExec(false, false);
			}
		}

		return false;
	}

	private final boolean canUseRowCount()
	  throws SQLException
	{
		if( super.request.getStatementCount() > 1 )
		{
			return false;
		}

		// SET ROWCOUNT is used only for a single simple query with no nested exec or execute,
		// since a procedure's inner statements would also be limited.
		return ( super.request.getKind() == 1 && !containsInnerExec(false, false) );
	}

	/**
	 * Tells whether an identifier after the first one is exec or execute,
	 * optionally output or a DML/DDL keyword.
	 */
	public boolean containsInnerExec( boolean scanOutputParms, boolean guessDDL )
	{
		SqlTokenizer st = new SqlTokenizer();

		// 0 until the first identifier has been passed
		int parseState = 0;

		st.setup(super.request.getSql(), '\'', '"');

		while ( true )
		{
			Token tk = st.next();

			if ( tk.type == 6 )
				return false;

			if (   tk.type == 17
				|| tk.type == 2
				|| tk.type != 9 )
				continue;

			// The first identifier of the command is skipped, so a leading EXEC never counts; only
			// a later exec, execute, or (when asked) output or DML/DDL keyword does.
			if ( parseState == 1 )
			{
				String tmpToken = tk.text.toLowerCase();
				// If this is the word exec or execute then the search is over
				if ( (tmpToken.equals("exec") ||
					tmpToken.equals("execute")) ||
					(scanOutputParms && tmpToken.equals("output")))
				{
					return true;
				}
				else if (guessDDL && 
					(tmpToken.equals("create") ||
					 tmpToken.equals("insert") ||
					 tmpToken.equals("delete") ||
					 tmpToken.equals("update") ||
					 tmpToken.equals("select") ||
					 tmpToken.equals("drop") ))
				{						
					return true;
				}
			}
			else
			{
				parseState = 1;
			}
		}
	}

    /**
	* Tells whether the command text contains COMMIT or ROLLBACK.
	**/
	public boolean containsCommitOrRollback()
	{
		SqlTokenizer st = new SqlTokenizer();

		st.setup(super.request.getSql(), '\'', '"');

		while ( true )
		{
			Token tk = st.next();

			if ( tk.type == 6 )
			{
				return false;
			}
			if (   tk.type == 17
				|| tk.type == 2
				|| tk.type != 9 )
			{
				continue;
			}

			String tmpToken = tk.text.toLowerCase();
			if ( tmpToken.equals("commit") || tmpToken.equals("rollback") )
			{
				return true;
			}
		}
	}

	public boolean needsScrollCursor(int resultSetType)
	{
		if ( resultSetType != ResultSet.TYPE_SCROLL_INSENSITIVE
			&& resultSetType != ResultSet.TYPE_SCROLL_SENSITIVE )
			return false;

		if ( this.resultSetConcurrency == ResultSet.CONCUR_READ_ONLY )
			return true;
		else
			return getConnection().useServerCursors;
	}

	public int getCursorType()
	{
		return (tdsRequest instanceof TdsCursor && ((TdsCursor) tdsRequest).isCursorOpen()) ? 0 : 1;
	}

	public boolean usesServerCursors()
	{
		return getConnection().useServerCursors;
	}

	// Batch is currently supported:
	public boolean isBatchSupported()
	{
		return true;
	}

	// Several methods need access to the connection variables:
	private final SQLServerImplConnection getConnection()
	{
		return (SQLServerImplConnection) super.connection;
	}

	// Fetches only the result metadata of the command, using SET FMTONLY.
    private final ParameterSet fetchMetadataOnly()
	  throws SQLException
	{
		ParameterSet results = null;
		TdsCommand pseudoexce;

        SqlTokenizer st = new SqlTokenizer();

        String myFinalCmd = super.request.getSql();

		String result = "SET FMTONLY ON ";

		st.setup( myFinalCmd, '\'', '"' );

		// if there are no parameters, we'll take the command string as is
		if ( super.request.getParameterCount() > 0 )
		{
			while ( true )
			{
				Token t = st.next();

				// check for end of string
				if ( t.type == 6 ) break;

				// replace a parameter marker with null
				else if ( t.type == 8 ) result += "null";

				// otherwise set the token as is;
				else result = result + t.text;
			}
		}
		else result += myFinalCmd;
		result += " SET FMTONLY OFF";

        try
        {
        	pseudoexce = new TdsCommand ( tdsConnection, packetReader, packetWriter );

        	pseudoexce.setSql( result );

        	// Run with no owning statement; its results are consumed here and not reported to this
        	// statement.
        	pseudoexce.setStatement((SQLServerStatementImpl) null);

        	pseudoexce.setOptions(1, super.warnings);

        	pseudoexce.execute();

			try
			{
				getConnection().describeParameters( pseudoexce, super.request );
			}
			catch (Exception e)
			{
			}

            results = pseudoexce.getOutputParameters();
        }
        catch ( Exception e)
        {
        	throw e;
        }
		return results;
	}

	private final boolean shouldUseCursorPath()
	{
		if ( !isSimpleQuery() )
			return false;

		if ( isCursorEnabled() )
			return true;

		if ( needsScrollCursor(resultSetType) )
			return true;

		if ( super.request.isForUpdate() )
			return true;

		if ( super.request.isForReadOnly() )
			return true;
		
		if ( getConnection().useServerCursors )
			if ( resultSetConcurrency == ResultSet.CONCUR_UPDATABLE )
				return true;

		return false;
	}

	private final void initRequest()
	{
		if ( this.shouldUseCursorPath() )
		{
			tdsRequest = createCursorRequest();
			((TdsRpcRequest) tdsRequest).setMaxPrecision( getConnection().maxPrecision );
		}
		else
		{
			tdsRequest = new TdsCommand ( tdsConnection, packetReader, packetWriter );
		}
	}

	/*
	 *  Initializes the request for executing a SQL Query
	 */
	private final void initSqlRequest() throws SQLException
	{
		AbstractTdsCursor requestHolder = null;

		if ( shouldUseCursorPath() )
			requestHolder = createCursorRequest();
		else
			requestHolder = new TdsPreparedCursor ( tdsConnection, packetReader, packetWriter, createdByPrepare );

		requestHolder.initialize( super.rowData,
						 getConnection().maxPrecision,
						 getConnection().stringInputType == 0,
						 getConnection().outputDescribeMode,
						 getConnection().stringOutputType);

		if ( requiresTypeCoercion() )
		{
			procedureParamLoader = new ProcedureParamLoader( errorFactory, tdsConnection, packetReader, packetWriter,
						 super.request, requestHolder.getParamList(), false);

			procedureParamLoader.loadParameters();
		}

		if ( requiresStreamFallback() ) mapParameterTypes( requestHolder.getParamList() );

		renameParameters();

		String query = super.request.getSql();

		// Add Sql query to retrieve the last identity value
		if ( super.identityRequested )
		{
			query += getIdentityQuery();
		}
		else if ( super.generatedKeyColumns != null )
		{
			query = addOutputClause();
		}

		requestHolder.setCursorName(query);

		tdsRequest = requestHolder;
	}

	private final TdsCursor createCursorRequest()
	{
		boolean serverCursor;
		int fetchPolicy = getConnection().lockingMode;

		serverCursor = getConnection().useServerCursors;

		// Optimistic locking (1) of a FOR UPDATE query needs server-side updatable cursors; without
		// them it falls back to 0, with warning 7020.
		if ( !serverCursor && super.request.isForUpdate() && fetchPolicy == 1 )
		{
			fetchPolicy = 0;
			super.warnings.addWarning( 7020 );
		}

		String queryText = null;
		try
		{
			queryText = super.request.getSql();
		}
 		catch( Exception e)
 		{
 		}
		return new TdsCursor( tdsConnection, packetReader, packetWriter, createdByPrepare,
						resultSetType, resultSetConcurrency, queryText,
						serverCursor, fetchPolicy,
						super.request.isForUpdate(), super.request.isForReadOnly() );
	}

	/**
	 * Sets up the procedure request and its parameters.
	 */
	private final void initProcedureRequest() throws SQLException
	{
		TdsProcedureCall procReq;
		procReq = new TdsProcedureCall ( tdsConnection, packetReader, packetWriter,
							procedureName, hasReturnValue);
		
		procReq.initialize( super.rowData, getConnection().maxPrecision, getConnection().stringInputType == 0,
				   getConnection().outputDescribeMode, getConnection().stringOutputType );

		if ( requiresTypeCoercion() )
		{
			procedureParamLoader = new ProcedureParamLoader( errorFactory, tdsConnection, packetReader, packetWriter, 
						 super.request, procReq.getParamList(), true);

			procedureParamLoader.loadParameters();
		}
		
		// Make it the current request	
		tdsRequest = procReq;
	}
	
	// Names the parameters @P1, @P2, ... and marks output parameters
	private final void renameParameters() throws SQLException
	{
		int i;
		String paramString;

		for (i = 1; i <= super.request.getParameterCount(); i++)
		{
			ParameterRow rowValue = (ParameterRow) super.rowData.itemAt(0);
			paramString = new String( "@P" + i + " ");
			// l is reset per parameter and only records whether text before this marker ends in
			// EXEC or EXECUTE; such markers never get OUTPUT.
			hasReturnValue = false;

			// Check for output
			String arg = super.request.getTextBefore(i-1);
			if (arg != null)
			{
				arg = arg.trim();
				arg = arg.toUpperCase();
				if (arg.endsWith( "EXEC") || arg.endsWith("EXECUTE"))
					hasReturnValue = true;
			}
			if ( !hasReturnValue )
			{
				if (rowValue.getValue(i, ParameterValue.OUT) != null )
				{
					paramString = paramString + " OUTPUT";
				}
			}
			super.request.setParameterText(i-1, paramString);
		}
	}

	private final void initCursorHandler() throws SQLException
	{
		// Built only when the state is 2 and no handler exists; a failure to open it becomes a
		// warning.
		if ( resultState == 2 && this.cursorResult == null )
		{
			this.cursorResult = new ServerCursorResult( );
			this.cursorResult.attach(this);
			this.cursorResult.setSource( tdsRequest, super.fetchSize);
			try
			{
				this.cursorResult.initialize();
			}
			catch ( SQLException e )
			{
				getConnection().connection.warnings.addWarning( e );				
			}
		}
	}

	public void finishCancel() throws SQLException
	{
		tdsRequest.finishCancel();		
	}
			
	public void finishActiveStatement() throws SQLException
	{
		// See if there is an active statement on the connection
		if (tdsConnection.getActiveStatement() != null)
		{
			// With the connection ready (a bound timeout) the connection finishes its own work;
			// otherwise the active statement finishes its query.
			if (super.connection.ready)
			{
				super.connection.pingServer();
			}
			else
			{
				((SQLServerStatementImpl) tdsConnection.getActiveStatement()).finishCancel(); 
			}
			
			resultState = 0;
		}
	}

	public void setConnection( ConnectionBase newConn )
	{
		super.connection = newConn;
		tdsConnection = ((SQLServerImplConnection) newConn).tdsConnection;
		packetReader = ((SQLServerImplConnection) newConn).tdsConnection.getPacketReader();
		packetWriter = ((SQLServerImplConnection) newConn).tdsConnection.getPacketWriter();
		// The request belongs to the old connection and must be rebuilt.
		tdsRequest = null;  // Must be reinitialized after each attach
	}

	// Gives the inner result holder access to the identity value
    static BigDecimal getIdentityValue( SQLServerStatementImpl stmt )
	{
		return stmt.identityValue;
	}

	// Single-row result holding the identity value
	class ConsumableResult extends BaseResultRow
	{
		boolean	   consumed = false;
		private final SQLServerStatementImpl owner = SQLServerStatementImpl.this;

		public boolean advance(int type) throws SQLException
		{
			// Yields exactly one row; later calls report no more rows.
			if (consumed == false)
			{
				consumed = true;
				return true;
			}
			else
			{
				return false;
			}
		}

		public BaseData getChunk( int columnIndex, int columnType)
			throws SQLException
		{	
			return BaseData.createData(   8,
							 SQLServerStatementImpl.getIdentityValue( owner ),
							 owner.getConnection().connection );
		}
		
		public void initialize() throws SQLException
		{
		}
	}
}
