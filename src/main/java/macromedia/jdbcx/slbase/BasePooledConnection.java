package macromedia.jdbcx.slbase;

import com.ellefen.jdbc.extensions.SlExtensionInterface;
import com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.List;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import macromedia.jdbc.slbase.BaseConnection;
import macromedia.jdbc.slbase.BaseExceptions;

/**
 * Physical pooled connection that forwards Connection calls to the real connection and reports
 * close and error events to pool listeners.
 */
public class BasePooledConnection
	implements
		PooledConnection,
		ExtEmbeddedConnection,
		com.ellefen.jdbc.extensions.ExtEmbeddedConnection,
		SlExtensionInterface,
		com.merant.SlExtensionInterface
{
	protected BaseConnection realConnection;

	private Vector connectionEventListeners;

	protected boolean pooledConnectionBusy;
	protected BaseExceptions exceptions;

	//This is the variable to decide if an event should be fired
	//because we already fired one and don't want to fire another
	private boolean connectionErrorOccurred;

	// The logical connections handed out, closed with this pooled connection.
	private BaseDependents dependents = new BaseDependents();

	public BasePooledConnection(BaseConnection connection)
	{
		super();
		realConnection = connection;
		connectionEventListeners = new Vector();
		pooledConnectionBusy = false;
		exceptions = connection.getExceptions();
	}

	/*  Normal Connection methods that we forward to the Real Connection */
	public java.sql.Statement createStatement() throws SQLException
	{
		return realConnection.createStatement();
	}

	public java.sql.PreparedStatement prepareStatement(String SQL)
		throws SQLException
	{
		return realConnection.prepareStatement(SQL);
	}

	public java.sql.CallableStatement prepareCall(String SQL)
		throws SQLException
	{
		return realConnection.prepareCall(SQL);
	}

	public String nativeSQL(String SQL) throws SQLException
	{
		return realConnection.nativeSQL(SQL);
	}

	public void setAutoCommit(boolean AutoCommit) throws SQLException
	{
		realConnection.setAutoCommit(AutoCommit);
	}

	public boolean getAutoCommit() throws SQLException
	{
		return realConnection.getAutoCommit();
	}

	public void commit() throws SQLException
	{
		realConnection.commit();
	}

	public void rollback() throws SQLException
	{
		realConnection.rollback();
	}

	/**
	 * A pooled connection is being aborted. Clean up any resources.
	 */	
	public void abortConnection() throws SQLException{
		// Abort the actual connection.
		realConnection.abortConnection();
	}

	public void close() throws SQLException
	{
		dependents.doClose();
		realConnection.close();
	}

	/**
	 * A closed connection whose warnings hold a SQLState starting "08" (connection exception
	 * class) fires a connection error event so the pool discards it.
	 */
	public boolean isClosed() throws SQLException
	{
		SQLWarning warnings = null;
		boolean isClosed = false;
		// The lock keeps the closed check and the warning read consistent with other users of the
		// real connection.
		synchronized(realConnection)
		{
			isClosed = realConnection.isClosed();
			if(isClosed)
			{
				warnings = realConnection.getWarnings();
			}
		}

		//Traverse the warnings to see if we should fire an event
		if(isClosed)
		{
			while(warnings != null)
			{
				String sqlState = warnings.getSQLState();
				// The length check guards charAt on SQLStates shorter than two characters.
				if(sqlState != null && sqlState.length() > 1)
				{
					if(sqlState.charAt(0) == '0' && sqlState.charAt(1) == '8')
					{
						//Send the connectionerror ocurred event
						connectionErrorOccurred(new SQLException(warnings.getMessage(),sqlState));
						// Returns at the first "08" warning so only one error event is fired per
						// call.
						return true;
					}
				}
				warnings = warnings.getNextWarning();	
			}
		}
		return isClosed;
	}

	public DatabaseMetaData getMetaData() throws SQLException
	{
		return realConnection.getMetaData();
	}

	public void setReadOnly(boolean R) throws SQLException
	{
		realConnection.setReadOnly(R);
	}

	public boolean isReadOnly() throws SQLException
	{
		return realConnection.isReadOnly();
	}

	public void setCatalog(String Catalog) throws SQLException
	{
		realConnection.setCatalog(Catalog);
	}

	public String getCatalog() throws SQLException
	{
		return realConnection.getCatalog();
	}

	public void setTransactionIsolation(int Level) throws SQLException
	{
		realConnection.setTransactionIsolation(Level);
	}

	public int getTransactionIsolation() throws SQLException
	{
		return realConnection.getTransactionIsolation();
	}

	public java.sql.SQLWarning getWarnings() throws SQLException
	{
		return realConnection.getWarnings();
	}

	public void clearWarnings() throws SQLException
	{
		realConnection.clearWarnings();
	}

	public java.sql.Statement createStatement(
		int ResultSetType,
		int ResultSetConcurrency)
		throws SQLException
	{
		return realConnection.createStatement(
			ResultSetType,
			ResultSetConcurrency);
	}

	public java.sql.PreparedStatement prepareStatement(
		String SQL,
		int ResultSetType,
		int ResultSetConcurrency)
		throws SQLException
	{
		return realConnection.prepareStatement(
			SQL,
			ResultSetType,
			ResultSetConcurrency);
	}

	public java.sql.CallableStatement prepareCall(
		String SQL,
		int ResultSetType,
		int ResultSetConcurrency)
		throws SQLException
	{
		return realConnection.prepareCall(SQL, ResultSetType, ResultSetConcurrency);
	}

	public java.util.Map getTypeMap() throws SQLException
	{
		return realConnection.getTypeMap();
	}

	public void setTypeMap(java.util.Map typemap) throws SQLException
	{
		realConnection.setTypeMap(typemap);
	}
	
	//END of normal Connection forwarding methods.
	
	/** 
	 * Reset the real Connection and close all statements.
	 */
	synchronized public void reset(List statementList, List resultSetList)
	{
		// A SQLException from closing statements or resetting becomes an error event instead of a
		// close event, so the pool does not reuse the connection.
		try
		{
			//Lock the connection so no one else can use it
			synchronized(realConnection)
			{
				//Close all loose statements and ResultSets.
				commonReset(statementList, resultSetList);
				//reset the real connection
				realConnection.reset();
			}
			//send the connectionClosed event
			connectionClosed();
		}
		catch(SQLException e)
		{
			//Probably managed to get the exception from the connection
			connectionErrorOccurred(e);	
		}
	}

	/**
	* Some Statements and ResultSets can exist even after the logical Connection
	* has been closed. This function closes those ResultSets and Statements.
	*
	* @param statementList The list of Statements to close.
	* @param resultSetList The list of ResultSets to close.
	* @exception SQLException
	*/
	void commonReset(List statementList, List resultSetList)
		throws SQLException
	{
		//Free the connection up for use.
		pooledConnectionBusy = false;

		//go down the statment List and close them.
		for (Object statement : statementList)
		{
			((java.sql.Statement) statement).close();
		}

		//go down the result set list and close them.
		for (Object resultSet : resultSetList)
		{
			((java.sql.ResultSet) resultSet).close();
		}
	}

	/**
	 * Send an event to let the listeners know that the logical connection
	 * has been closed.
	 */
	void connectionClosed() throws SQLException
	{
		//Let's figure out if we should fire the event
		if(!connectionErrorOccurred)
		{
			ConnectionEvent event = new ConnectionEvent(this);

			//go through the list of listeners and notify them
			Object[] listeners = connectionEventListeners.toArray();
			// The listeners are copied once, so listeners added during notification are not called
			// in this pass.
			for (int i = 0; i < listeners.length; i++)
			{
				ConnectionEventListener listener =
					(ConnectionEventListener) listeners[i];
				listener.connectionClosed(event);
			}
		}
	}

	/**
	 * There has been an error using this physical connection.
	 */
	void connectionErrorOccurred(SQLException ex)
	{
		//Flip out flag
		connectionErrorOccurred = true;

		ConnectionEvent event = new ConnectionEvent(this, ex);

		//go through the list of listeners and notify them an error occurred
		Object[] listeners = connectionEventListeners.toArray();
		for (int i = 0; i < listeners.length; i++)
		{
			ConnectionEventListener listener =
				(ConnectionEventListener) listeners[i];
			listener.connectionErrorOccurred(event);
		}
	}

	/**
	 * Allows to add a ConnectionEventListener
	 */
	synchronized public void addConnectionEventListener(ConnectionEventListener listener)
	{
		//Safety check
		if (listener == null)
			return;

		//If the listener is already added we should not add it again
		if (connectionEventListeners.contains(listener))
			return;

		//Add the listener to the list
		connectionEventListeners.addElement(listener);
	}

	/**
	 * Implementation for the getConnection. Returns the BaseConnectionWrapper which
	 * functions as the logical connection.
	 */
	synchronized public java.sql.Connection getConnection()
		throws SQLException
	{
		// Only one logical connection may be open at a time; a second request fails with driver
		// error 6048 until reset frees it.
		if (pooledConnectionBusy)
		{
			throw exceptions.getException(6048);
		}
		// The wrapper is the logical connection handed to the caller; closing it leads back to
		// reset, not to closing the physical connection.
		BaseConnectionWrapper wrapper = new BaseConnectionWrapper(this, exceptions);
		dependents.add(wrapper);

		//mark this connection busy so we only have one
		//user at a time
		pooledConnectionBusy = true;
		return wrapper;
	}

	/**
	 * Allows to remove a ConnectionEventListener
	 */
	public synchronized void removeConnectionEventListener(ConnectionEventListener listener)
	{
		//Safety check
		if (listener == null)
			return;

		connectionEventListeners.removeElement(listener);
	}

	// JDBC 4.0 statement event listeners, told when a prepared statement made through this
	// pooled connection's logical connection is closed or fails fatally.
	private Vector statementEventListeners = new Vector();

	public synchronized void addStatementEventListener(javax.sql.StatementEventListener listener)
	{
		if (listener != null && !statementEventListeners.contains(listener))
			statementEventListeners.addElement(listener);
	}

	public synchronized void removeStatementEventListener(javax.sql.StatementEventListener listener)
	{
		statementEventListeners.removeElement(listener);
	}

	// Given to the statements of the logical connections (BaseStatement.setStatementEventListener):
	// passes their events on to the statement event listeners.
	final javax.sql.StatementEventListener statementEvents = new javax.sql.StatementEventListener()
	{
		public void statementClosed(javax.sql.StatementEvent event)
		{
			Object[] listeners = statementEventListeners.toArray();
			for (int i = 0; i < listeners.length; i++)
				((javax.sql.StatementEventListener) listeners[i]).statementClosed(event);
		}

		public void statementErrorOccurred(javax.sql.StatementEvent event)
		{
			Object[] listeners = statementEventListeners.toArray();
			for (int i = 0; i < listeners.length; i++)
				((javax.sql.StatementEventListener) listeners[i]).statementErrorOccurred(event);
		}
	};

	/**
	 * @param key 
	 * @exception SQLException
	 * @return 
	 */
	public boolean unlock(String key) throws SQLException
	{
		return realConnection.unlock(key);
	}
	
	/**
	 * Set an OEM specific identifier
	 * @param oemIdentifier 
	 * @exception SQLException
	 */
	public void setOemId(String oemIdentifier) throws SQLException{
		realConnection.setOemId(oemIdentifier);
	}

	/**
	 * Set the per connection application id
	 * @param applicationId 
	 * @exception SQLException
	 */
	public void setApplicationId(String applicationId) throws SQLException{
		realConnection.setApplicationId(applicationId);
	}

	// JDBC 3.0 methods 
	public void setHoldability(int holdability) throws SQLException {
		realConnection.setHoldability(holdability);
	}

	public int getHoldability() throws SQLException {
		return realConnection.getHoldability();
	}

	public java.sql.Savepoint setSavepoint() throws SQLException {
		return realConnection.setSavepoint();
	}

	public java.sql.Savepoint setSavepoint(
		String name) throws SQLException {
		return realConnection.setSavepoint(name);
	}

	public void rollback(java.sql.Savepoint savepoint) throws SQLException {
		realConnection.rollback(savepoint);
	}

	public void releaseSavepoint(java.sql.Savepoint savepoint) throws SQLException {
		realConnection.releaseSavepoint(savepoint);
	}

	public java.sql.Statement createStatement(
		int resultSetType, 
		int resultSetConcurrency, 
		int resultSetHoldability) throws SQLException {
		return realConnection.createStatement(
			resultSetType, 
			resultSetConcurrency, 
			resultSetHoldability);
	}

	public java.sql.PreparedStatement prepareStatement(String sql, 
		int resultSetType, 
		int resultSetConcurrency, 
		int resultSetHoldability) throws SQLException {
		return realConnection.prepareStatement(
			sql, 
			resultSetType, 
			resultSetConcurrency, 
			resultSetHoldability);
	}

	public java.sql.CallableStatement prepareCall(String sql, 
		int resultSetType, 
		int resultSetConcurrency, 
		int resultSetHoldability) throws SQLException {
		return realConnection.prepareCall(
			sql, 
			resultSetType, 
			resultSetConcurrency, 
			resultSetHoldability);
	}

	public java.sql.PreparedStatement 
		prepareStatement(String sql, 
			int autoGeneratedKeys) throws SQLException {
		return realConnection.prepareStatement(sql, autoGeneratedKeys);
	}

	public java.sql.PreparedStatement prepareStatement(String sql, 
		int columnIndexes[]) throws SQLException {
		return realConnection.prepareStatement(sql, columnIndexes);
	}

	public java.sql.PreparedStatement prepareStatement(String sql, 
		String columnNames[]) throws SQLException {
		return realConnection.prepareStatement(sql, columnNames);
	}
	
	//
	//PRIVATE/NON JDBC methods

	/**
	 * Set the client application name (e.g. "Payroll")
	 * @param applicationName 
	 * @exception SQLException
	 */
	public void setClientApplicationName(String applicationName)
		throws SQLException
	{
		realConnection.setClientApplicationName(applicationName);
	}


	/* Retrieve the client application name */
	public String getClientApplicationName() throws SQLException
	{
		return realConnection.getClientApplicationName();
	}
	/**
	 * Set the client host name
	 * @param hostName 
	 * @exception SQLException
	 */
	public void setClientHostName(String hostName) throws SQLException
	{
		realConnection.setClientHostName(hostName);
	}

	/* Retrieve the client host name */
	public String getClientHostName() throws SQLException
	{
		return realConnection.getClientHostName();
	}

	/**
		* Set the client user name
		* @param userName 
		* @exception SQLException
	*/
	public void setClientUser(String userName) throws SQLException
	{
		realConnection.setClientUser(userName);
	}

	/* Retrieve the client user name */
	public String getClientUser() throws SQLException
	{
		return realConnection.getClientUser();
	}

	/**
		* Set the client accounting info
		* @param accountingInfo 
		* @exception SQLException
	*/
	public void setClientAccountingInfo(String accountingInfo)
		throws SQLException
	{
		realConnection.setClientAccountingInfo(accountingInfo);
	}

	/* Retrieve the client accounting info */
	public String getClientAccountingInfo() throws SQLException
	{
		return realConnection.getClientAccountingInfo();
	}
	
}
