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
		// The spy logger is made on first use when spy attributes are set and kept for later
		// calls.
		if (spyLogger == null && spyAttributes != null)
			spyLogger = BaseLog.GetSpyLoggerForDataSource(this, spyAttributes);
		if (spyLogger != null)
			BaseLog.Println(spyLogger, "\nDataSource.getXAConnection()");
		XAPooledConnection xaconnection;
		try
		{
			BaseConnection baseconnection = openConnection();
			xaconnection = ConnectionFactory.creator.newXAConnection(this, baseconnection);
		}
		catch (SQLException sqlexception)
		{
			// While logging, the exception is rethrown through the logger rather than as caught.
			if (spyLogger != null)
				throw BaseLog.GetSqlException(spyLogger, sqlexception);
			else
				throw sqlexception;
		}
		if (spyLogger == null)
		{
			return xaconnection;
		} else
		{
			// Whenever a logger exists, callers get the logging wrapper instead of the pooled
			// connection itself.
			XAConnection xaconnectionspy = BaseLog.wrapXAConnection(xaconnection, spyLogger);
			BaseLog.Println(spyLogger, (new StringBuffer()).append("OK (").append(xaconnectionspy).append(")").toString());
			return xaconnectionspy;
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
			// Only a fixed mask is logged, never the password.
			BaseLog.Println(spyLogger, "password = ********");
		}
		XAPooledConnection xaconnection;
		try
		{
			BaseConnection baseconnection = openConnection(user, password);
			xaconnection = ConnectionFactory.creator.newXAConnection(this, baseconnection);
		}
		catch (SQLException sqlexception)
		{
			if (spyLogger != null)
				throw BaseLog.GetSqlException(spyLogger, sqlexception);
			else
				throw sqlexception;
		}
		if (spyLogger == null)
		{
			return xaconnection;
		} else
		{
			XAConnection xaconnectionspy = BaseLog.wrapXAConnection(xaconnection, spyLogger);
			BaseLog.Println(spyLogger, (new StringBuffer()).append("OK (").append(xaconnectionspy).append(")").toString());
			return xaconnectionspy;
		}
	}

	protected XAResourceImpl createImplXAResource(BaseConnection baseconnection)
		throws SQLException
	{
		return null;
	}

	/**
	 * Steps run in this order: properties built from the connection's table, session created,
	 * connection prepared, properties resolved, then connect. Each call replaces the data source's
	 * session field.
	 */
	private final BaseConnection openConnection()
		throws SQLException
	{
		ErrorFactory errorfactory = setupExceptionHandling();
		BaseConnection baseconnection = DataSourceHelper.createConnection(this);
		DriverPropertyTable loginproperties = baseconnection.getPropertyTable();
		ConnectionProperties props = getConnectionProperties(loginproperties, baseconnection, errorfactory);
		ConnectionSession connSession = BaseDriver.createSession(props);
		session = connSession;
		baseconnection.prepareConnect();
		props.applyDefaults(loginproperties); props.checkProperties(loginproperties, errorfactory);
		baseconnection.open(props, errorfactory, connSession);
		return baseconnection;
	}

	private final BaseConnection openConnection(String user, String password)
		throws SQLException
	{
		ErrorFactory errorfactory = setupExceptionHandling();
		BaseConnection baseconnection = DataSourceHelper.createConnection(this);
		DriverPropertyTable loginproperties = baseconnection.getPropertyTable();
		ConnectionProperties props = getConnectionProperties(loginproperties, baseconnection, errorfactory);
		// User and password are set before the session is built from these properties; a null user
		// or password throws NullPointerException here.
		props.setUser(user.toCharArray());
		props.setPassword(password.toCharArray());
		ConnectionSession connSession = BaseDriver.createSession(props);
		session = connSession;
		baseconnection.prepareConnect();
		props.applyDefaults(loginproperties); props.checkProperties(loginproperties, errorfactory);
		baseconnection.open(props, errorfactory, connSession);
		return baseconnection;
	}

	private static String footprint = "$Revision: #1 $";
}
