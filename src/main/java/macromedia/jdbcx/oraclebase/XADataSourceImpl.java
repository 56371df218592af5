/*
 * Data source that hands out XA connections. Each request opens a physical driver connection from
 * this data source's settings and wraps it with ConnectionFactory.creator.newXAConnection. When
 * spy attributes are configured, a spy logger is created on first use and then kept. With that
 * logger, the call and its result are logged, failures are passed through it, and the returned
 * XAConnection is itself wrapped for logging. Both overloads follow the same path; the second
 * overrides the user and password.
 */
package macromedia.jdbcx.oraclebase;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.sql.XADataSource;

import macromedia.jdbc.oraclebase.BaseConnection;
import macromedia.jdbc.oraclebase.BaseDriver;
import macromedia.jdbc.oraclebase.ConnectionFactory;
import macromedia.jdbc.oraclebase.ConnectionProperties;
import macromedia.jdbc.oraclebase.DriverPropertyTable;
import macromedia.jdbc.oraclebase.ErrorFactory;
import macromedia.oracleutil.ConnectionSession;

public class XADataSourceImpl extends BaseDataSource
	implements XADataSource
{

	public XAConnection getXAConnection()
		throws SQLException
	{
		// The logger is built only once, by the first call that finds spy attributes, and every
		// later call reuses it.
		if (spyLogger == null && spyAttributes != null)
			spyLogger = BaseLog.GetSpyLoggerForDataSource(this, spyAttributes);
		if (spyLogger != null)
			BaseLog.Println(spyLogger, "\nDataSource.getXAConnection()");
		XAPooledConnection xaConnection;
		try
		{
			BaseConnection connection = openConnection();
			xaConnection = ConnectionFactory.creator.newXAConnection(this, connection);
		}
		catch (SQLException e)
		{
			// With logging on, the error is passed through the logger, and whatever it returns is
			// thrown in place of the original.
			if (spyLogger != null)
				throw BaseLog.GetSqlException(spyLogger, e);
			else
				throw e;
		}
		if (spyLogger == null)
		{
			return xaConnection;
		} else
		{
			// The caller receives the logging wrapper, not the pooled connection itself, so later
			// calls on it are logged as well.
			XAConnection loggingConnection = BaseLog.wrapXAConnection(xaConnection, spyLogger);
			BaseLog.Println(spyLogger, (new StringBuffer()).append("OK (").append(loggingConnection).append(")").toString());
			return loggingConnection;
		}
	}

	public XAConnection getXAConnection(String user, String password)
		throws SQLException
	{
		if (spyLogger == null && spyAttributes != null)
			spyLogger = BaseLog.GetSpyLoggerForDataSource(this, spyAttributes);
		if (spyLogger != null)
		{
			BaseLog.Println(spyLogger, "\nDataSource.getXAConnection(String user, String password)");
			BaseLog.Println(spyLogger, (new StringBuffer()).append("user = ").append(user).toString());
			// The password value is never written to the log; only a fixed mask is printed.
			BaseLog.Println(spyLogger, "password = ********");
		}
		XAPooledConnection xaConnection;
		try
		{
			BaseConnection connection = openConnection(user, password);
			xaConnection = ConnectionFactory.creator.newXAConnection(this, connection);
		}
		catch (SQLException e)
		{
			if (spyLogger != null)
				throw BaseLog.GetSqlException(spyLogger, e);
			else
				throw e;
		}
		if (spyLogger == null)
		{
			return xaConnection;
		} else
		{
			XAConnection loggingConnection = BaseLog.wrapXAConnection(xaConnection, spyLogger);
			BaseLog.Println(spyLogger, (new StringBuffer()).append("OK (").append(loggingConnection).append(")").toString());
			return loggingConnection;
		}
	}

	/**
	 * XAPooledConnection.init calls this for each new connection, then sets the error factory,
	 * back-reference and login timeout on the returned resource.
	 */
	protected XAResourceImpl createImplXAResource(BaseConnection connection)
		throws SQLException
	{
		return null;
	}

	/**
	 * Builds the connection in a fixed order: property table, connection properties, session,
	 * prepareConnect, defaults and property checks, then open. Each call overwrites the shared
	 * session field, so it holds the session of the most recently opened connection.
	 */
	private final BaseConnection openConnection()
		throws SQLException
	{
		ErrorFactory errors = setupExceptionHandling();
		BaseConnection connection = DataSourceHelper.createConnection(this);
		DriverPropertyTable loginProperties = connection.getPropertyTable();
		ConnectionProperties props = getConnectionProperties(loginProperties, connection, errors);
		ConnectionSession connSession = BaseDriver.createSession(props);
		session = connSession;
		connection.prepareConnect();
		props.applyDefaults(loginProperties); props.checkProperties(loginProperties, errors);
		connection.open(props, errors, connSession);
		return connection;
	}

	private final BaseConnection openConnection(String user, String password)
		throws SQLException
	{
		ErrorFactory errors = setupExceptionHandling();
		BaseConnection connection = DataSourceHelper.createConnection(this);
		DriverPropertyTable loginProperties = connection.getPropertyTable();
		ConnectionProperties props = getConnectionProperties(loginProperties, connection, errors);
		// User and password replace the configured values before the session is created, so the
		// session sees them. A null user or password throws NullPointerException at toCharArray.
		props.setUser(user.toCharArray());
		props.setPassword(password.toCharArray());
		ConnectionSession connSession = BaseDriver.createSession(props);
		session = connSession;
		connection.prepareConnect();
		props.applyDefaults(loginProperties); props.checkProperties(loginProperties, errors);
		connection.open(props, errors, connSession);
		return connection;
	}

	private static String footprint = "$Revision: #1 $";
}
