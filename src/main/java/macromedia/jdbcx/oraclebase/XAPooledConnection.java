/*
 * Pooled connection that also acts as an XAConnection, pairing the physical connection with an
 * XAResourceImpl supplied by the data source. A suspended flag, set from outside through
 * setSuspended, blocks local transaction control while it is set. During that time autocommit
 * reads false, turning it on fails, and commit, rollback and the savepoint calls fail with their
 * own error codes. beginLocalTransaction and endLocalTransaction move the physical connection into
 * and out of XA mode around autocommit, and reset and close pass the suspended state on to the
 * physical connection.
 */
package macromedia.jdbcx.oraclebase;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

import macromedia.jdbc.oraclebase.BaseConnection;

public class XAPooledConnection extends PooledConnectionImpl
	implements XAConnection
{

	public XAPooledConnection()
	{
		suspended = false;
	}

	public XAPooledConnection(XADataSourceImpl dataSourceImpl, BaseConnection connection)
		throws SQLException
	{
		suspended = false;
		init(dataSourceImpl, connection);
	}

	/**
	 * If creating or configuring the XA resource throws SQLException, the physical connection is
	 * closed before the exception is rethrown. A missing loginTimeout property gives a timeout of
	 * 0.
	 */
	public void init(XADataSourceImpl dataSourceImpl, BaseConnection connection)
		throws SQLException
	{
		super.init(connection);
		dataSource = dataSourceImpl;
		xaResourceWrapper = null;
		xaResource = null;
		try
		{
			xaResource = dataSourceImpl.createImplXAResource(connection);
			xaResource.exceptionFactory = super.exceptionFactory;
			xaResource.xaConnection = this;
			String timeout = connection.getProperties().getProperty("loginTimeout");
			if (timeout != null)
				xaResource.setLoginTimeout(Integer.parseInt(timeout));
			else
				xaResource.setLoginTimeout(0);
		}
		catch (SQLException e)
		{
			connection.close();
			throw e;
		}
	}

	/**
	 * The XAResourceWrapper is created on the first request and returned on every later one. A
	 * closed connection gives 6009.
	 */
	public synchronized XAResource getXAResource()
		throws SQLException
	{
		if (isClosed())
			throw super.exceptionFactory.createException(6009);
		if (xaResourceWrapper == null)
			xaResourceWrapper = new XAResourceWrapper(this, xaResource);
		return xaResourceWrapper;
	}

	public synchronized void close()
		throws SQLException
	{
		if (isClosed())
			return;
		// Any failure while closing the XA resource is ignored, so the physical connection is
		// still closed.
		try {
			xaResource.close();
		} catch (Throwable throwable) {
		}
		super.physicalConnection.closeConnection(suspended);
	}

	/**
	 * Refuses with 6095 while a transaction is active. Otherwise it saves the current autocommit
	 * value, turns autocommit on, and enables XA mode.
	 */
	final void beginLocalTransaction()
		throws SQLException
	{
		if (super.physicalConnection.hasActiveTransaction())
			throw super.exceptionFactory.createException(6095);
		savedAutoCommit = super.physicalConnection.getAutoCommit();
		if (!savedAutoCommit)
			super.physicalConnection.setAutoCommit(true);
		if (!super.physicalConnection.isXAMode())
			super.physicalConnection.setXAMode(true);
	}

	final void endLocalTransaction()
		throws SQLException
	{
		// Restores the value saved by the last begin; a second begin before this overwrites the
		// saved value, so begins and ends must pair. XA mode ends with the branch (begin sets it
		// again for the next one).
		super.physicalConnection.setAutoCommit(savedAutoCommit);
		super.physicalConnection.setXAMode(false);
	}

	public synchronized void setSuspended(boolean suspend)
		throws SQLException
	{
		suspended = suspend;
	}

	/**
	 * While suspended, this reports false without asking the physical connection.
	 */
	public synchronized boolean getAutoCommit()
		throws SQLException
	{
		if (suspended)
			return false;
		else
			return super.getAutoCommit();
	}

	public synchronized void setAutoCommit(boolean autoCommit)
		throws SQLException
	{
		// While suspended, asking for false is accepted and does nothing; asking for true fails
		// with 6072.
		if (suspended) {
			if (autoCommit)
				throw super.exceptionFactory.createException(6072);
		}
		else
			super.setAutoCommit(autoCommit);
	}

	public synchronized void commit()
		throws SQLException
	{
		if (suspended)
			throw super.exceptionFactory.createException(6073);
		else
			super.commit();
	}

	public synchronized void rollback()
		throws SQLException
	{
		if (suspended)
			throw super.exceptionFactory.createException(6074);
		else
			super.rollback();
	}

	public Savepoint setSavepoint()
		throws SQLException
	{
		if (suspended)
			throw super.exceptionFactory.createException(6086);
		else
			return super.setSavepoint();
	}

	public Savepoint setSavepoint(String name)
		throws SQLException
	{
		if (suspended)
			throw super.exceptionFactory.createException(6086);
		else
			return super.setSavepoint(name);
	}

	public void rollback(Savepoint savepoint)
		throws SQLException
	{
		if (suspended)
			throw super.exceptionFactory.createException(6074);
		else
			super.rollback(savepoint);
	}

	public void releaseSavepoint(Savepoint savepoint)
		throws SQLException
	{
		if (suspended)
			throw super.exceptionFactory.createException(6087);
		else
			super.releaseSavepoint(savepoint);
	}

	/**
	 * Under the physical connection's lock, resets the statements and result sets, then the
	 * connection state with the suspended flag, then the XA resource. afterReset runs after the
	 * lock is released. A SQLException from any of these steps goes to handleErrors with the
	 * statements instead of to the caller.
	 */
	public void reset(List statements, List resultSets)
	{
		try {
			synchronized (super.physicalConnection) {
				commonReset(statements, resultSets);
				super.physicalConnection.resetState(suspended);
				xaResource.reset();
			}
			afterReset();
		}
		catch (SQLException e) {
			handleErrors(e, statements);
		}
	}

	private static String footprint = "$Revision: #1 $";
	private XADataSourceImpl dataSource;
	private XAResourceWrapper xaResourceWrapper;
	protected XAResourceImpl xaResource;
	private boolean suspended;
	private boolean savedAutoCommit;

}
