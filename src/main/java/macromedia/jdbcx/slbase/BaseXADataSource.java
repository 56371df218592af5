package macromedia.jdbcx.slbase;

import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.sql.XADataSource;

import macromedia.jdbc.slbase.BaseConnection;

/**
 * A data source that also hands out pooled and XA connections of the driver.
 */
public abstract class BaseXADataSource extends BaseDataSource
	implements ConnectionPoolDataSource, XADataSource
{
	/** The driver's XA resource for a connection opened for distributed transactions. */
	protected abstract BaseImplXAResource createImplXAResource(BaseConnection conn);

	public PooledConnection getPooledConnection() throws SQLException
	{
		return getPooledConnection(user, password);
	}

	public PooledConnection getPooledConnection(String user, String password) throws SQLException
	{
		// Pooled connections are opened without XA.
		return new BasePooledConnection(openConnection(user, password, false));
	}

	public XAConnection getXAConnection() throws SQLException
	{
		return getXAConnection(user, password);
	}

	public XAConnection getXAConnection(String user, String password) throws SQLException
	{
		BaseConnection conn = openConnection(user, password, true);
		try
		{
			// The resource is made for the connection just opened.
			return new BaseXAConnection(conn, createImplXAResource(conn));
		}
		catch (SQLException e)
		{
			// If the XA resource cannot be made or opened, the physical connection is closed
			// before the error goes on.
			conn.close();
			throw e;
		}
	}
}
