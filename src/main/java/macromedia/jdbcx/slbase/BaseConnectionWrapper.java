package macromedia.jdbcx.slbase;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import macromedia.jdbc.slbase.BaseConnection;
import macromedia.jdbc.slbase.BaseExceptions;
import macromedia.jdbc.slbase.BaseStatement;

/**
 * The logical connection a pooled connection hands out: it works on the physical connection,
 * and closing it closes the statements made through it and gives the physical connection back
 * to the pool.
 */
public class BaseConnectionWrapper implements Connection, BaseDependent
{
	private BasePooledConnection pooledConnection;
	private BaseConnection real;
	private BaseExceptions exceptions;
	private ArrayList statements = new ArrayList();
	private boolean closed;

	public BaseConnectionWrapper(BasePooledConnection pooledConnection, BaseExceptions exceptions)
	{
		this.pooledConnection = pooledConnection;
		this.real = pooledConnection.realConnection;
		this.exceptions = exceptions;
	}

	private BaseConnection real() throws SQLException
	{
		if (closed)
			throw exceptions.getException(6002);
		return real;
	}

	private Statement track(Statement s)
	{
		statements.add(s);
		((BaseStatement) s).setStatementEventListener(pooledConnection, pooledConnection.statementEvents);
		return s;
	}

	public void close() throws SQLException
	{
		if (closed)
			return;
		closed = true;
		pooledConnection.reset(statements, new ArrayList());
		statements.clear();
	}

	/**
	 * The pooled connection was closed: this logical connection is closed with it.
	 */
	public void doClose()
	{
		closed = true;
	}

	public Object realObject()
	{
		return real;
	}

	public boolean isClosed() throws SQLException
	{
		return closed || real.isClosed();
	}

	public Statement createStatement() throws SQLException { return track(real().createStatement()); }
	public Statement createStatement(int t, int c) throws SQLException { return track(real().createStatement(t, c)); }
	public Statement createStatement(int t, int c, int h) throws SQLException { return track(real().createStatement(t, c, h)); }
	public PreparedStatement prepareStatement(String sql) throws SQLException { return (PreparedStatement) track(real().prepareStatement(sql)); }
	public PreparedStatement prepareStatement(String sql, int t, int c) throws SQLException { return (PreparedStatement) track(real().prepareStatement(sql, t, c)); }
	public PreparedStatement prepareStatement(String sql, int t, int c, int h) throws SQLException { return (PreparedStatement) track(real().prepareStatement(sql, t, c, h)); }
	public PreparedStatement prepareStatement(String sql, int keys) throws SQLException { return (PreparedStatement) track(real().prepareStatement(sql, keys)); }
	public PreparedStatement prepareStatement(String sql, int[] cols) throws SQLException { return (PreparedStatement) track(real().prepareStatement(sql, cols)); }
	public PreparedStatement prepareStatement(String sql, String[] cols) throws SQLException { return (PreparedStatement) track(real().prepareStatement(sql, cols)); }
	public CallableStatement prepareCall(String sql) throws SQLException { return (CallableStatement) track(real().prepareCall(sql)); }
	public CallableStatement prepareCall(String sql, int t, int c) throws SQLException { return (CallableStatement) track(real().prepareCall(sql, t, c)); }
	public CallableStatement prepareCall(String sql, int t, int c, int h) throws SQLException { return (CallableStatement) track(real().prepareCall(sql, t, c, h)); }
	public String nativeSQL(String sql) throws SQLException { return real().nativeSQL(sql); }
	public void setAutoCommit(boolean b) throws SQLException { real().setAutoCommit(b); }
	public boolean getAutoCommit() throws SQLException { return real().getAutoCommit(); }
	public void commit() throws SQLException { real().commit(); }
	public void rollback() throws SQLException { real().rollback(); }
	public Savepoint setSavepoint() throws SQLException { return real().setSavepoint(); }
	public Savepoint setSavepoint(String name) throws SQLException { return real().setSavepoint(name); }
	public void rollback(Savepoint sp) throws SQLException { real().rollback(sp); }
	public void releaseSavepoint(Savepoint sp) throws SQLException { real().releaseSavepoint(sp); }
	public DatabaseMetaData getMetaData() throws SQLException { return real().getMetaData(); }
	public void setReadOnly(boolean b) throws SQLException { real().setReadOnly(b); }
	public boolean isReadOnly() throws SQLException { return real().isReadOnly(); }
	public void setCatalog(String c) throws SQLException { real().setCatalog(c); }
	public String getCatalog() throws SQLException { return real().getCatalog(); }
	public void setTransactionIsolation(int level) throws SQLException { real().setTransactionIsolation(level); }
	public int getTransactionIsolation() throws SQLException { return real().getTransactionIsolation(); }
	public SQLWarning getWarnings() throws SQLException { return real().getWarnings(); }
	public void clearWarnings() throws SQLException { real().clearWarnings(); }
	public Map getTypeMap() throws SQLException { return real().getTypeMap(); }
	public void setTypeMap(Map map) throws SQLException { real().setTypeMap(map); }
	public void setHoldability(int h) throws SQLException { real().setHoldability(h); }
	public int getHoldability() throws SQLException { return real().getHoldability(); }
	public Clob createClob() throws SQLException { return real().createClob(); }
	public Blob createBlob() throws SQLException { return real().createBlob(); }
	public NClob createNClob() throws SQLException { return real().createNClob(); }
	public SQLXML createSQLXML() throws SQLException { return real().createSQLXML(); }
	public boolean isValid(int timeout) throws SQLException { return !closed && real.isValid(timeout); }
	public void setClientInfo(String name, String value) throws SQLClientInfoException { real.setClientInfo(name, value); }
	public void setClientInfo(Properties p) throws SQLClientInfoException { real.setClientInfo(p); }
	public String getClientInfo(String name) throws SQLException { return real().getClientInfo(name); }
	public Properties getClientInfo() throws SQLException { return real().getClientInfo(); }
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException { return real().createArrayOf(typeName, elements); }
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException { return real().createStruct(typeName, attributes); }
	public void setSchema(String schema) throws SQLException { real().setSchema(schema); }
	public String getSchema() throws SQLException { return real().getSchema(); }

	/**
	 * Aborting the logical connection aborts the physical one: the pool learns of it as an error.
	 */
	public void abort(Executor executor) throws SQLException
	{
		if (closed)
			return;
		closed = true;
		real.abort(executor);
		pooledConnection.connectionErrorOccurred(exceptions.getException(6002));
	}

	public void setNetworkTimeout(Executor executor, int ms) throws SQLException { real().setNetworkTimeout(executor, ms); }
	public int getNetworkTimeout() throws SQLException { return real().getNetworkTimeout(); }

	public Object unwrap(Class iface) throws SQLException
	{
		if (iface.isInstance(this))
			return this;
		return real().unwrap(iface);
	}

	public boolean isWrapperFor(Class iface) throws SQLException
	{
		return iface.isInstance(this) || real().isWrapperFor(iface);
	}
}
