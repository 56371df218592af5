package macromedia.jdbcx.oraclebase;

import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * The XAResource of an XA connection. It keeps the connection's local transaction out of the way
 * of a global one: start refuses while local work is open and suspends the local rules, end
 * restores them; the XA operations go to the connection's {@link XAResourceImpl}.
 */
public class XAResourceWrapper implements XAResource
{
	private static String footprint = "$Revision: #1 $";

	private final XAPooledConnection xaConnection;
	private final XAResourceImpl resource;

	public XAResourceWrapper(XAPooledConnection xaConnection, XAResourceImpl resource)
	{
		this.xaConnection = xaConnection;
		this.resource = resource;
	}

	private XAException error(SQLException e, int code)
	{
		XAException x = new XAException(code);
		x.initCause(e);
		return x;
	}

	public void start(Xid xid, int flags) throws XAException
	{
		// Start and end lock the XA connection so the branch and the local transaction state
		// change together.
		synchronized (xaConnection) {
			try {
				// A failure here, e.g. while local work is open, gives XAER_OUTSIDE before the
				// resource manager is asked.
				xaConnection.beginLocalTransaction();
			} catch (SQLException e) {
				throw error(e, XAException.XAER_OUTSIDE);
			}
			try {
				resource.start(xid, flags);
			} catch (XAException e) {
				// No branch was started: the local transaction rules come back.
				try {
					xaConnection.endLocalTransaction();
				} catch (SQLException ignored) {
				}
				throw e;
			}
			try {
				// Suspended only once the branch has started; a failure here leaves the branch
				// started and reports XAER_RMERR.
				xaConnection.setSuspended(true);
			} catch (SQLException e) {
				throw error(e, XAException.XAER_RMERR);
			}
		}
	}

	public void end(Xid xid, int flags) throws XAException
	{
		synchronized (xaConnection) {
			try {
				resource.end(xid, flags);
			} catch (XAException e) {
				// A rolled-back branch (XA_RB*) is still ended: the local transaction rules come back.
				// Other errors (e.g. a wrong xid) leave the branch attached.
				if (e.errorCode >= XAException.XA_RBBASE && e.errorCode <= XAException.XA_RBEND) {
					try {
						xaConnection.setSuspended(false);
						xaConnection.endLocalTransaction();
					} catch (SQLException ignored) {
					}
				}
				throw e;
			}
			try {
				// The local rules come back only after the resource ended the branch without
				// error.
				xaConnection.setSuspended(false);
				xaConnection.endLocalTransaction();
			} catch (SQLException e) {
				throw error(e, XAException.XAER_RMERR);
			}
		}
	}

	/**
	 * Prepare and the later calls go straight to the resource, without the connection lock.
	 */
	public int prepare(Xid xid) throws XAException
	{
		return resource.prepare(xid);
	}

	public void commit(Xid xid, boolean onePhase) throws XAException
	{
		resource.commit(xid, onePhase);
	}

	public void rollback(Xid xid) throws XAException
	{
		resource.rollback(xid);
	}

	public void forget(Xid xid) throws XAException
	{
		resource.forget(xid);
	}

	public Xid[] recover(int flag) throws XAException
	{
		return resource.recover(flag);
	}

	public boolean isSameRM(XAResource other) throws XAException
	{
		// Resources of any other XAResource class are never the same RM.
		return other instanceof XAResourceWrapper && resource.isSameRM(((XAResourceWrapper) other).resource);
	}

	public int getTransactionTimeout() throws XAException
	{
		return resource.getTransactionTimeout();
	}

	public boolean setTransactionTimeout(int seconds) throws XAException
	{
		return resource.setTransactionTimeout(seconds);
	}
}
