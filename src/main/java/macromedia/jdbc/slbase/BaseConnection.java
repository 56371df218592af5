/*
 * Implements the JDBC Connection for the driver. It keeps client-side state itself: auto-commit,
 * read-only, holdability, client info and the open statements. Server work goes to the
 * BaseImplConnection that the subclass's createImplConnection supplies. The connection starts
 * closed, so open() must run first; most methods call checkOpen, which throws error 6002 before
 * open and after close. Statements are recorded through register and unregister so that close()
 * and reset() can close those left open. Transactions, savepoints, isolation, catalog and timeouts
 * pass to the impl.
 */
package macromedia.jdbc.slbase;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverPropertyInfo;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * java.sql.Connection of the driver. The driver's subclass supplies the BaseImplConnection that
 * does the work at the server, and its database metadata.
 */
public abstract class BaseConnection implements Connection
{
	protected BaseImplConnection implConnection;
	protected BaseMessages messages;
	protected BaseExceptions exceptions;
	protected BaseWarnings warnings;
	protected BaseConnectionProperties connectProperties;
	/**
	 * This starts true, so checkOpen fails until open() succeeds.
	 */
	private boolean closed = true;
	/**
	 * This mirrors the impl's transaction mode; the impl is only called when the mode changes.
	 */
	private boolean autoCommit = true;
	private boolean readOnly;
	private int holdability = ResultSet.CLOSE_CURSORS_AT_COMMIT;
	/**
	 * This holds the last value given to setNetworkTimeout; isValid restores it after setting a
	 * temporary timeout.
	 */
	private int networkTimeout;
	private Map typeMap = new HashMap();
	private Properties clientInfo = new Properties();
	/**
	 * This list of open statements is read and changed only inside synchronized(statements).
	 */
	private ArrayList statements = new ArrayList();
	/**
	 * This numbers unnamed savepoints for the life of the connection, starting at 1.
	 */
	private int savepointCounter;

	protected BaseConnection()
	{
		// Messages are built first because the exceptions and warnings are built over them.
		// getDriverName runs inside this constructor, so a subclass's version cannot rely on its
		// own fields being set yet.
		messages = new BaseMessages(getDriverName());
		exceptions = new BaseExceptions(messages);
		warnings = new BaseWarnings(messages);
	}

	/** Name of the driver, e.g. "SequeLink": selects its message bundle. */
	protected abstract String getDriverName();

	/** Creates the driver's side of the connection. */
	protected abstract BaseImplConnection createImplConnection() throws SQLException;

	/** The driver's side of the database metadata (after open). */
	protected abstract BaseImplDatabaseMetaData getImplDatabaseMetaData() throws SQLException;

	/** Checks an embedding application's key; true when it unlocks the connection. */
	public abstract boolean unlock(String key) throws SQLException;

	/**
	 * The connect properties the driver knows for this URL and these properties, with their
	 * values (Driver.getPropertyInfo).
	 */
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
	{
		// The URL is parsed into a fresh property set, and the caller's properties are then added.
		// Only these five names are reported, with serverName and portNumber marked as required.
		BaseConnectionProperties props = new BaseConnectionProperties();
		BaseURLParserConnectDrivers parser = new BaseURLParserConnectDrivers();
		parser.parse(getDriverName(), url, props);
		if (info != null)
			props.putUserSpecifed(info);
		String[] names = { "serverName", "portNumber", "databaseName", "user", "password" };
		boolean[] required = { true, true, false, false, false };
		DriverPropertyInfo[] result = new DriverPropertyInfo[names.length];
		for (int i = 0; i < names.length; i++)
		{
			result[i] = new DriverPropertyInfo(names[i], props.get(names[i]));
			result[i].required = required[i];
		}
		return result;
	}

	public BaseExceptions getExceptions()
	{
		return exceptions;
	}

	public BaseImplConnection getImplConnection()
	{
		return implConnection;
	}

	/**
	 * Opens the connection with the connect properties.
	 */
	public void open(BaseConnectionProperties props, boolean isXA) throws SQLException
	{
		connectProperties = props;
		// A new impl is created on each open, and init hands it the warnings and exceptions that
		// this object shares.
		implConnection = createImplConnection();
		implConnection.init(props, warnings, exceptions, isXA);
		// When the impl needs a user id and none was given, error 6018 naming user is raised
		// before impl.open() runs.
		if (implConnection.requiresUserId() && props.get("user") == null)
			throw exceptions.getException(6018, "user");
		implConnection.open();
		// The connection is marked open only after impl.open() returns, so a failed open leaves it
		// closed.
		closed = false;
	}

	void checkOpen() throws SQLException
	{
		if (closed)
			throw exceptions.getException(6002);
	}

	void register(BaseStatement stmt)
	{
		synchronized (statements)
		{
			statements.add(stmt);
		}
	}

	void unregister(BaseStatement stmt)
	{
		synchronized (statements)
		{
			statements.remove(stmt);
		}
	}

	/**
	 * Closes the statements and result sets the application left open, and checks that the
	 * connection still works; for connections handed back to a pool.
	 */
	public void reset() throws SQLException
	{
		checkOpen();
		closeStatements();
		warnings.clear();
		// A manual transaction that is still open is rolled back and auto-commit switched back on,
		// so the next user gets the default mode.
		if (!autoCommit)
		{
			implConnection.rollbackTransaction();
			setAutoCommit(true);
		}
		// The impl's reset is the final check that the connection still works.
		implConnection.reset();
	}

	private void closeStatements()
	{
		Object[] open;
		synchronized (statements)
		{
			// The list is copied under the lock and closed outside it, so statements that
			// unregister while closing do not change the list being walked.
			open = statements.toArray();
		}
		for (int i = 0; i < open.length; i++)
		{
			// A failing close is ignored so that the remaining statements still get closed.
			try
			{
				((BaseStatement) open[i]).close();
			}
			catch (SQLException e)
			{
			}
		}
	}

	// ------------------------------------------------------------ statements

	public Statement createStatement() throws SQLException
	{
		return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
	{
		return createStatement(resultSetType, resultSetConcurrency, holdability);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
		throws SQLException
	{
		checkOpen();
		// The holdability argument is not handed to the statement; only type and concurrency are.
		return new BaseStatement(this, resultSetType, resultSetConcurrency);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException
	{
		return prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
		throws SQLException
	{
		return prepareStatement(sql, resultSetType, resultSetConcurrency, holdability);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
		int resultSetHoldability) throws SQLException
	{
		checkOpen();
		return new BasePreparedStatement(this, sql, resultSetType, resultSetConcurrency);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
	{
		// Only NO_GENERATED_KEYS is accepted, and it falls through to the plain prepareStatement.
		if (autoGeneratedKeys != Statement.NO_GENERATED_KEYS)
			throw exceptions.notSupported("prepareStatement(String, RETURN_GENERATED_KEYS)");
		return prepareStatement(sql);
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
	{
		throw exceptions.notSupported("prepareStatement(String, int[])");
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
	{
		throw exceptions.notSupported("prepareStatement(String, String[])");
	}

	public CallableStatement prepareCall(String sql) throws SQLException
	{
		return prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
		throws SQLException
	{
		return prepareCall(sql, resultSetType, resultSetConcurrency, holdability);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
		int resultSetHoldability) throws SQLException
	{
		checkOpen();
		return new BaseCallableStatement(this, sql, resultSetType, resultSetConcurrency);
	}

	BaseImplStatement newImplStatement(int type, int concurrency) throws SQLException
	{
		checkOpen();
		// Statements get their server-side part here, so none is created on a closed connection.
		return implConnection.createImplStatement(type, concurrency);
	}

	public String nativeSQL(String sql) throws SQLException
	{
		checkOpen();
		// The SQL comes back unchanged; no escape translation happens here.
		return sql;
	}

	// ------------------------------------------------------------ transactions

	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		checkOpen();
		// Nothing reaches the impl when the mode is unchanged. Switching auto-commit on ends the
		// impl's manual transaction mode, and switching it off starts that mode.
		if (autoCommit == this.autoCommit)
			return;
		if (autoCommit)
			implConnection.stopManualTransactionMode();
		else
			implConnection.startManualTransactionMode();
		this.autoCommit = autoCommit;
	}

	public boolean getAutoCommit() throws SQLException
	{
		checkOpen();
		return autoCommit;
	}

	public void commit() throws SQLException
	{
		checkOpen();
		// In auto-commit mode commit and rollback do nothing and raise no error.
		if (!autoCommit)
			implConnection.commitTransaction();
	}

	public void rollback() throws SQLException
	{
		checkOpen();
		if (!autoCommit)
			implConnection.rollbackTransaction();
	}

	public Savepoint setSavepoint() throws SQLException
	{
		checkOpen();
		// Unnamed savepoints are numbered 1, 2, 3 and so on; the internal name is what the impl
		// receives.
		BaseSavepoint sp = new BaseSavepoint(++savepointCounter);
		implConnection.setSavepoint(sp.getInternalName());
		return sp;
	}

	public Savepoint setSavepoint(String name) throws SQLException
	{
		checkOpen();
		BaseSavepoint sp = new BaseSavepoint(name);
		implConnection.setSavepoint(sp.getInternalName());
		return sp;
	}

	public void rollback(Savepoint savepoint) throws SQLException
	{
		checkOpen();
		// The cast requires a savepoint created by this driver.
		implConnection.rollbackTransaction(((BaseSavepoint) savepoint).getInternalName());
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException
	{
		checkOpen();
		implConnection.releaseSavepoint(((BaseSavepoint) savepoint).getInternalName());
	}

	public void setTransactionIsolation(int level) throws SQLException
	{
		checkOpen();
		implConnection.setTransactionIsolation(level);
	}

	public int getTransactionIsolation() throws SQLException
	{
		checkOpen();
		return implConnection.getTransactionIsolation();
	}

	// ------------------------------------------------------------ state

	public void close() throws SQLException
	{
		if (closed)
			return;
		// Statements are closed first. The flag is then set before impl.close(), so the connection
		// counts as closed even if impl.close throws.
		closeStatements();
		closed = true;
		implConnection.close();
	}

	/**
	 * Closes the connection at once, without waiting for the server.
	 */
	public void abortConnection() throws SQLException
	{
		if (closed)
			return;
		// Unlike close(), this does not close open statements, and errors from the impl are
		// swallowed.
		closed = true;
		try
		{
			implConnection.close();
		}
		catch (SQLException e)
		{
		}
	}

	public boolean isClosed() throws SQLException
	{
		return closed;
	}

	public DatabaseMetaData getMetaData() throws SQLException
	{
		checkOpen();
		// Each call builds a new metadata object over the subclass's impl metadata.
		return new BaseDatabaseMetaData(this, getImplDatabaseMetaData());
	}

	public void setReadOnly(boolean readOnly) throws SQLException
	{
		checkOpen();
		// Read-only is only recorded here and is not sent to the impl.
		this.readOnly = readOnly;
	}

	public boolean isReadOnly() throws SQLException
	{
		checkOpen();
		return readOnly;
	}

	public void setCatalog(String catalog) throws SQLException
	{
		checkOpen();
		implConnection.setCatalog(catalog);
	}

	public String getCatalog() throws SQLException
	{
		checkOpen();
		return implConnection.getCatalog();
	}

	public SQLWarning getWarnings() throws SQLException
	{
		// Warnings can be read and cleared even on a closed connection.
		return warnings.get();
	}

	public void clearWarnings() throws SQLException
	{
		warnings.clear();
	}

	public Map getTypeMap() throws SQLException
	{
		return typeMap;
	}

	public void setTypeMap(Map map) throws SQLException
	{
		typeMap = map;
	}

	public void setHoldability(int holdability) throws SQLException
	{
		checkOpen();
		this.holdability = holdability;
	}

	public int getHoldability() throws SQLException
	{
		return holdability;
	}

	// ------------------------------------------------------------ identification

	public void setOemId(String oemId) throws SQLException
	{
		checkOpen();
		implConnection.setOemId(oemId);
	}

	public void setApplicationId(String applicationId) throws SQLException
	{
		checkOpen();
		implConnection.setApplicationId(applicationId);
	}

	/**
	 * These use the standard client-info names; a null value removes the entry.
	 */
	public void setClientApplicationName(String name) throws SQLException { setClientValue("ApplicationName", name); }
	public String getClientApplicationName() throws SQLException { return clientInfo.getProperty("ApplicationName"); }
	public void setClientHostName(String name) throws SQLException { setClientValue("ClientHostname", name); }
	public String getClientHostName() throws SQLException { return clientInfo.getProperty("ClientHostname"); }
	public void setClientUser(String name) throws SQLException { setClientValue("ClientUser", name); }
	public String getClientUser() throws SQLException { return clientInfo.getProperty("ClientUser"); }
	public void setClientAccountingInfo(String info) throws SQLException { setClientValue("AccountingInfo", info); }
	public String getClientAccountingInfo() throws SQLException { return clientInfo.getProperty("AccountingInfo"); }

	private void setClientValue(String name, String value)
	{
		if (value == null)
			clientInfo.remove(name);
		else
			clientInfo.setProperty(name, value);
	}

	public void setClientInfo(String name, String value) throws SQLClientInfoException
	{
		setClientValue(name, value);
	}

	public void setClientInfo(Properties properties) throws SQLClientInfoException
	{
		// All existing client info is replaced, and a null argument leaves it empty.
		clientInfo.clear();
		if (properties != null)
			clientInfo.putAll(properties);
	}

	public String getClientInfo(String name) throws SQLException
	{
		return clientInfo.getProperty(name);
	}

	public Properties getClientInfo() throws SQLException
	{
		// A copy is returned, so changes made by the caller do not reach the connection.
		return (Properties) clientInfo.clone();
	}

	// ------------------------------------------------------------ JDBC 4

	public Clob createClob() throws SQLException
	{
		throw exceptions.notSupported("createClob");
	}

	public Blob createBlob() throws SQLException
	{
		throw exceptions.notSupported("createBlob");
	}

	public NClob createNClob() throws SQLException
	{
		throw exceptions.notSupported("createNClob");
	}

	public SQLXML createSQLXML() throws SQLException
	{
		throw exceptions.notSupported("createSQLXML");
	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException
	{
		throw exceptions.notSupported("createArrayOf");
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException
	{
		throw exceptions.notSupported("createStruct");
	}

	public boolean isValid(int timeout) throws SQLException
	{
		// A negative timeout is error 6018; a closed connection is reported invalid without
		// contacting the server.
		if (timeout < 0)
			throw exceptions.getException(6018, "timeout");
		if (closed)
			return false;
		try
		{
			// The timeout is given in seconds and the impl takes milliseconds, capped at
			// Integer.MAX_VALUE: 5 becomes 5000. A timeout of 0 sets no temporary limit.
			if (timeout > 0)
				implConnection.setNetworkTimeout((int) Math.min((long) timeout * 1000, Integer.MAX_VALUE));
			// A successful impl reset is the liveness test, and any SQLException means the
			// connection is invalid.
			implConnection.reset();
			return true;
		}
		catch (SQLException e)
		{
			return false;
		}
		finally
		{
			if (timeout > 0)
			{
				try
				{
					// The timeout stored by setNetworkTimeout is put back, and a failure to
					// restore it is ignored.
					implConnection.setNetworkTimeout(networkTimeout);
				}
				catch (SQLException e)
				{
				}
			}
		}
	}

	public void setSchema(String schema) throws SQLException
	{
		// Schemas are not kept: setSchema only checks that the connection is open, and getSchema
		// always gives null.
		checkOpen();
	}

	public String getSchema() throws SQLException
	{
		checkOpen();
		return null;
	}

	public void abort(Executor executor) throws SQLException
	{
		if (executor == null)
			throw exceptions.getException(6018, "executor");
		// The abort runs on the given executor, so this call returns without waiting for it.
		executor.execute(new Runnable()
		{
			public void run()
			{
				try
				{
					abortConnection();
				}
				catch (SQLException e)
				{
				}
			}
		});
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
	{
		checkOpen();
		if (milliseconds < 0)
			throw exceptions.getException(6018, "milliseconds");
		// The impl is set first, so the stored value changes only when that call succeeds; the
		// executor is not used.
		implConnection.setNetworkTimeout(milliseconds);
		networkTimeout = milliseconds;
	}

	public int getNetworkTimeout() throws SQLException
	{
		checkOpen();
		return networkTimeout;
	}

	public Object unwrap(Class iface) throws SQLException
	{
		// Only this object itself can be unwrapped; any interface it does not implement raises
		// error 6018 with that interface's name.
		if (iface.isInstance(this))
			return this;
		throw exceptions.getException(6018, iface.getName());
	}

	public boolean isWrapperFor(Class iface) throws SQLException
	{
		return iface.isInstance(this);
	}
}
