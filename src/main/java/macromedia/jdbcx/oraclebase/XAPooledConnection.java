package macromedia.jdbcx.oraclebase;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

import macromedia.jdbc.oraclebase.BaseConnection;

/**
 * A pooled connection that also hands out an XA resource. While suspended, local commit, rollback
 * and savepoints are refused and autocommit reads as false.
 */
public class XAPooledConnection extends PooledConnectionImpl
	implements XAConnection
{

	public XAPooledConnection()
	{
		suspended = false;
	}

	public XAPooledConnection(XADataSourceImpl xadatasourceimpl, BaseConnection baseconnection)
		throws SQLException
	{
		suspended = false;
		init(xadatasourceimpl, baseconnection);
	}

	public void init(XADataSourceImpl xadatasourceimpl, BaseConnection baseconnection)
		throws SQLException
	{
		super.init(baseconnection);
		dataSource = xadatasourceimpl;
		xaResourceWrapper = null;
		xaResource = null;
		try
		{
			xaResource = xadatasourceimpl.createImplXAResource(baseconnection);
			xaResource.exceptionFactory = super.exceptionFactory;
			xaResource.xaConnection = this;
			// A missing loginTimeout property sets a timeout of 0.
			String timeout = baseconnection.getProperties().getProperty("loginTimeout");
			if (timeout != null)
				xaResource.setLoginTimeout(Integer.parseInt(timeout));
			else
				xaResource.setLoginTimeout(0);
		}
		catch (SQLException sqlexception)
		{
			// The base connection is closed before rethrowing, so a failed init leaves it closed.
			baseconnection.close();
			throw sqlexception;
		}
	}

	public synchronized XAResource getXAResource()
		throws SQLException
	{
		if (isClosed())
			throw super.exceptionFactory.createException(6009);
		// One wrapper is made on first call and the same one returned afterwards.
		if (xaResourceWrapper == null)
			xaResourceWrapper = new XAResourceWrapper(this, xaResource);
		return xaResourceWrapper;
	}

	public synchronized void close()
		throws SQLException
	{
		if (isClosed())
			return;
		// Errors closing the XA resource are ignored so the physical connection is still closed.
		try {
			xaResource.close();
		} catch (Throwable throwable) {
		}
		super.physicalConnection.closeConnection(suspended);
	}

	final void beginLocalTransaction()
		throws SQLException
	{
		// Refused with error 6095 while the physical connection has an active transaction. The
		// current autocommit is saved for endLocalTransaction, then autocommit and XA mode are
		// switched on.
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

	public synchronized void setSuspended(boolean flag)
		throws SQLException
	{
		suspended = flag;
	}

	public synchronized boolean getAutoCommit()
		throws SQLException
	{
		if (suspended)
			return false;
		else
			return super.getAutoCommit();
	}

	public synchronized void setAutoCommit(boolean flag)
		throws SQLException
	{
		// While suspended, turning autocommit off is accepted and does nothing; only turning it on
		// fails.
		if (suspended) {
			if (flag)
				throw super.exceptionFactory.createException(6072);
		}
		else
			super.setAutoCommit(flag);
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

	public Savepoint setSavepoint(String s)
		throws SQLException
	{
		if (suspended)
			throw super.exceptionFactory.createException(6086);
		else
			return super.setSavepoint(s);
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

	public void reset(List list, List list1)
	{
		try {
			// The three resets run under the physical connection's lock, afterReset outside it.
			// Any failure becomes a connection error and, for prepared statements in the list,
			// statement errors.
			synchronized (super.physicalConnection) {
				commonReset(list, list1);
				super.physicalConnection.resetState(suspended);
				xaResource.reset();
			}
			afterReset();
		}
		catch (SQLException sqlexception) {
			handleErrors(sqlexception, list);
		}
	}

	private static String footprint = "$Revision: #1 $";
	private XADataSourceImpl dataSource;
	private XAResourceWrapper xaResourceWrapper;
	protected XAResourceImpl xaResource;
	private boolean suspended;
	private boolean savedAutoCommit;

}
