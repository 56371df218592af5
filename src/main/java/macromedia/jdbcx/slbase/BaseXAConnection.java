/*
 * Makes one pooled connection serve as its own XAResource: every XA call goes to the driver's
 * BaseImplXAResource, which the constructor links to this connection and opens. start and end
 * switch the real connection's auto-commit off and back on unless the resource asks for no local
 * auto-commit handling, and recover fits a resource that returns all branches in one call to the
 * scan flags.
 */
package macromedia.jdbcx.slbase;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import macromedia.jdbc.slbase.BaseConnection;

/**
 * A pooled connection taking part in distributed transactions; it is also its XAResource,
 * working through the driver's BaseImplXAResource. Around a transaction branch the local
 * auto-commit is switched off (start) and back on (end) as the resource requires.
 */
public class BaseXAConnection extends BasePooledConnection implements XAConnection, XAResource
{
	protected BaseImplXAResource implXAResource;
	/**
	 * True while a one-call recovery scan has delivered its branches and has not yet ended.
	 */
	private boolean recoverScanDone;

	public BaseXAConnection(BaseConnection connection, BaseImplXAResource implXAResource) throws SQLException
	{
		super(connection);
		this.implXAResource = implXAResource;
		// The resource gets the connection, the exception source and this XA connection before
		// open runs; if open throws, construction fails and the XA data source closes the
		// connection.
		implXAResource.connection = connection;
		implXAResource.exceptions = exceptions;
		implXAResource.xaConnection = this;
		implXAResource.open();
	}

	public XAResource getXAResource() throws SQLException
	{
		return this;
	}

	public void close() throws SQLException
	{
		try
		{
			// The finally block closes the pooled connection even when the XA close throws; that
			// exception still reaches the caller.
			implXAResource.close();
		}
		finally
		{
			super.close();
		}
	}

	private XAException xa(SQLException e)
	{
		XAException xe = new XAException(XAException.XAER_RMERR);
		xe.initCause(e);
		return xe;
	}

	public void start(Xid xid, int flags) throws XAException
	{
		if (implXAResource.requiredLocalAutoCommit != BaseImplXAResource.LOCAL_AUTOCOMMIT_NONE)
		{
			try
			{
				// Auto-commit goes off before the branch starts; if this fails, start is never
				// sent and XAER_RMERR carries the cause.
				realConnection.setAutoCommit(false);
			}
			catch (SQLException e)
			{
				throw xa(e);
			}
		}
		implXAResource.start(xid, flags);
	}

	public void end(Xid xid, int flags) throws XAException
	{
		// End goes first; if it throws, auto-commit is not switched back on.
		implXAResource.end(xid, flags);
		if (implXAResource.requiredLocalAutoCommit != BaseImplXAResource.LOCAL_AUTOCOMMIT_NONE)
		{
			try
			{
				realConnection.setAutoCommit(true);
			}
			catch (SQLException e)
			{
				throw xa(e);
			}
		}
	}

	public int prepare(Xid xid) throws XAException
	{
		return implXAResource.prepare(xid);
	}

	public void commit(Xid xid, boolean onePhase) throws XAException
	{
		implXAResource.commit(xid, onePhase);
	}

	public void rollback(Xid xid) throws XAException
	{
		implXAResource.rollback(xid);
	}

	public void forget(Xid xid) throws XAException
	{
		implXAResource.forget(xid);
	}

	/**
	 * With a resource that gives all branches at once, they come with TMSTARTRSCAN and later
	 * calls of the same scan give none.
	 */
	public Xid[] recover(int flag) throws XAException
	{
		if (!implXAResource.recoverReturnsAllXidsAtOnce())
			return implXAResource.recover(flag);
		// Trace: TMSTARTRSCAN clears the flag, fetches and sets it; a following TMNOFLAGS call
		// returns an empty array; TMENDRSCAN also returns empty and clears it. A first call
		// without TMSTARTRSCAN still fetches, with TMSTARTRSCAN added.
		if ((flag & TMSTARTRSCAN) != 0)
			recoverScanDone = false;
		Xid[] xids = recoverScanDone ? new Xid[0] : implXAResource.recover(flag | TMSTARTRSCAN);
		recoverScanDone = (flag & TMENDRSCAN) == 0;
		return xids;
	}

	public int getTransactionTimeout() throws XAException
	{
		return implXAResource.getTransactionTimeout();
	}

	public boolean setTransactionTimeout(int seconds) throws XAException
	{
		return implXAResource.setTransactionTimeout(seconds);
	}

	public boolean isSameRM(XAResource xares) throws XAException
	{
		// Only another BaseXAConnection can match; the two resources then decide.
		if (!(xares instanceof BaseXAConnection))
			return false;
		return implXAResource.isSameRM(((BaseXAConnection) xares).implXAResource);
	}
}
