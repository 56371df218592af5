/*
 * Abstract base for a driver's XA resource work: subclasses implement the XA verbs and the
 * resource-manager identification string, while open, close and reset default to doing nothing.
 * open(int) discards its argument and delegates to open(), and isSameRM compares identification
 * strings.
 */
package macromedia.jdbcx.slbase;

import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

import macromedia.jdbc.slbase.BaseConnection;
import macromedia.jdbc.slbase.BaseExceptions;

public abstract class BaseImplXAResource
{
	// The Base Connection that this ImplXAResource is operating on.
	protected BaseConnection connection;
	protected BaseExceptions exceptions;
	protected BaseXAConnection xaConnection;

	//Local variables to set autocommit to
	protected static final int LOCAL_AUTOCOMMIT_NONE = 0;
	protected static final int LOCAL_AUTOCOMMIT_START_END = 1;
	protected static final int LOCAL_AUTOCOMMIT_ALL = 2;
	/**
	 * Starts at the highest of the three levels (2); subclasses can assign a lower one since the
	 * field is protected.
	 */
	protected int requiredLocalAutoCommit = LOCAL_AUTOCOMMIT_ALL;

	public BaseImplXAResource()
	{
		super();
	}

	protected void open(int noPrepareLogging) throws SQLException
	{
		// The logging flag is ignored here; a subclass must override this overload to act on it.
		open();
	}

	protected void open() throws SQLException
	{
	}

	protected void close() throws SQLException
	{
	}
	
	protected void reset() throws SQLException
	{
	}

	protected boolean recoverReturnsAllXidsAtOnce()
	{
		// Subclasses override to return false when recovery yields Xids across several calls.
		return true;
	}

	protected abstract void commit(Xid xid, boolean onePhase)
		throws XAException;

	protected abstract void end(Xid xid, int flags) throws XAException;

	protected abstract void forget(Xid xid) throws XAException;

	protected abstract int getTransactionTimeout() throws XAException;

	protected abstract int prepare(Xid xid) throws XAException;

	protected abstract Xid[] recover(int flag) throws XAException;

	protected abstract void rollback(Xid xid) throws XAException;

	protected abstract boolean setTransactionTimeout(int seconds)
		throws XAException;

	protected abstract void start(Xid xid, int flags) throws XAException;

	//ImplXAResource: We added this getRmIdentification to XAResource
	protected abstract String getRmIdentification() throws XAException;

	//ImplXAResource: isSameRM isn't a part of XAResource but lts talk
	//about it as if it was.
	protected boolean isSameRM(BaseImplXAResource rm) throws XAException
	{
		boolean isSameRM = false;
		// Two resources match only on equal identification strings; a null identification from
		// this side throws NullPointerException.
		isSameRM = getRmIdentification().equals(rm.getRmIdentification());
		return isSameRM;
	}

}
