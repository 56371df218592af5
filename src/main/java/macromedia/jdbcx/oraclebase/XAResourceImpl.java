package macromedia.jdbcx.oraclebase;

import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

import macromedia.jdbc.oraclebase.BaseConnection;
import macromedia.jdbc.oraclebase.ErrorFactory;

/**
 * The XA work of one physical connection, done by the database specific subclass that the data
 * source makes (XADataSourceImpl.createImplXAResource). The XA connection sets the error
 * factory and itself, and hands the subclass the login timeout; {@link XAResourceWrapper}
 * is what the transaction manager sees.
 */
public abstract class XAResourceImpl
{
	private static String footprint = "$Revision: #1 $";

	protected BaseConnection connection;
	protected ErrorFactory exceptionFactory;
	protected XAPooledConnection xaConnection;
	/** Seconds an XA call may wait for the server, 0 for no limit. */
	protected int loginTimeout;

	/**
	 * The error factory and XA connection are filled in later by the XA connection, so they are
	 * null while the object is being built.
	 */
	protected XAResourceImpl(BaseConnection connection)
	{
		this.connection = connection;
	}

	/**
	 * Only stored; nothing is sent to the server here, and it takes effect only on later XA calls.
	 */
	public void setLoginTimeout(int seconds) throws SQLException
	{
		loginTimeout = seconds;
	}

	/** Gives up the XA work when the XA connection closes. */
	protected void close() throws SQLException
	{
	}

	/** Makes the resource ready for the next user when the handle is given back. */
	protected void reset() throws SQLException
	{
	}

	/** Whether this resource works on the same resource manager as <i>other</i>. */
	protected boolean isSameRM(XAResourceImpl other) throws XAException
	{
		// Equal only for the same concrete subclass over connections with equal driver names; a
		// null other is never the same resource manager.
		return other != null && other.getClass() == getClass()
			&& connection.driverName.equals(other.connection.driverName);
	}

	protected abstract void start(Xid xid, int flags) throws XAException;

	protected abstract void end(Xid xid, int flags) throws XAException;

	protected abstract int prepare(Xid xid) throws XAException;

	protected abstract void commit(Xid xid, boolean onePhase) throws XAException;

	protected abstract void rollback(Xid xid) throws XAException;

	protected abstract void forget(Xid xid) throws XAException;

	protected abstract Xid[] recover(int flag) throws XAException;

	protected abstract int getTransactionTimeout() throws XAException;

	protected abstract boolean setTransactionTimeout(int seconds) throws XAException;
}
