package macromedia.jdbcx.oracle;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import macromedia.jdbc.oracle.OracleImplConnection;
import macromedia.jdbc.oracle.net8.Net8Request;
import macromedia.jdbc.oracle.net8.XaEndRequest;
import macromedia.jdbc.oracle.net8.XaStartRequest;
import macromedia.jdbc.oraclebase.BaseConnection;
import macromedia.jdbcx.oraclebase.XAResourceImpl;

/**
 * The XA resource of an Oracle XA connection: every XA call is one TTC transaction call on the
 * connection's session. start and end are the transaction switch call (XaStartRequest, fn 103):
 * operation 1 attaches the branch (flags new, join or resume) and the server answers the
 * transaction context, which the same request sends back with operation 2 to detach it (flag
 * suspend for TMSUSPEND). prepare, commit, rollback and forget are the change-state call
 * (XaEndRequest, fn 104): operation 1 commit, 2 abort, 3 prepare, 4 forget, with the state asked
 * for; the server answers the state the branch is then in. The operation, flag and state values
 * are those of the public TTC transaction calls.
 */
public class OracleXAResource extends XAResourceImpl
{
	private static String footprint = "$Revision: #1 $";

	private static final byte START = 1;
	private static final byte DETACH = 2;
	private static final int FLAG_NEW = 0x1;
	private static final int FLAG_JOIN = 0x2;
	private static final int FLAG_RESUME = 0x4;
	private static final int FLAG_SUSPEND = 0x100000;

	private static final byte COMMIT = 1;
	private static final byte ABORT = 2;
	private static final byte PREPARE = 3;
	private static final byte FORGET = 4;
	private static final int STATE_PREPARE = 0;
	private static final int STATE_REQUIRES_COMMIT = 1;
	private static final int STATE_COMMITTED = 2;
	private static final int STATE_ABORTED = 3;
	private static final int STATE_READ_ONLY = 4;
	private static final int STATE_FORGOTTEN = 5;

	/** The requests' own default, used while no transaction timeout is set. */
	private static final int DEFAULT_TIMEOUT = 60;

	/**
	 * Sent with every start, detach and change-state request.
	 */
	private int timeout = DEFAULT_TIMEOUT;
	/** The switch request of the attached branch; its reply keeps the context the detach sends. */
	private XaStartRequest switchRequest;
	/**
	 * Set together with switchRequest by a successful start. Both are cleared only by
	 * forgetAttached, not by end, so that the prepare, commit or rollback after end still sends
	 * the context.
	 */
	private Xid attached;

	public OracleXAResource(BaseConnection connection)
	{
		super(connection);
	}

	private OracleImplConnection impl()
	{
		return (OracleImplConnection) connection.implConnection;
	}

	/** Sends <i>request</i> and reads its reply; an error of the server becomes an XAException. */
	private void call(Net8Request request) throws XAException
	{
		OracleImplConnection impl = impl();
		try {
			impl.ttc.sendMessage(request);
			impl.ttc.endCall();
			impl.ttc.readStatus();
			impl.executeCall(request);
		} catch (SQLException e) {
			// A failure of the exchange itself, before any server status is read, is reported as
			// XAER_RMFAIL.
			throw error(XAException.XAER_RMFAIL, e);
		}
		int code = impl.callStatus.errorCode;
		// An error code of 0 means the call succeeded. Codes not listed below become XAER_RMERR.
		if (code != 0) {
			String[] args = {impl.callStatus.errorMessage};
			SQLException e = exceptionFactory.createServerError(6001, args, impl.callStatus.getSqlState(), code);
			// ORA-24756 no such transaction, ORA-24757 duplicate transaction id, ORA-24761 rolled back
			throw error(code == 24756 ? XAException.XAER_NOTA : code == 24757 ? XAException.XAER_DUPID
				: code == 24761 ? XAException.XA_RBROLLBACK : XAException.XAER_RMERR, e);
		}
	}

	private static XAException error(int code, SQLException cause)
	{
		XAException x = new XAException(code);
		x.initCause(cause);
		return x;
	}

	/** The change-state call <i>operation</i> for <i>xid</i>; returns the state the server answers. */
	private int changeState(byte operation, int state, Xid xid) throws XAException
	{
		XaEndRequest request = new XaEndRequest(impl());
		// The context goes along while the branch is the one this connection attached.
		byte[] context = switchRequest != null && sameXid(xid, attached) ? switchRequest.getPayload() : null;
		request.setParams(operation, timeout, state, context, xid);
		call(request);
		return request.status;
	}

	private static boolean sameXid(Xid a, Xid b)
	{
		// Xids match by content, not identity, so a PendingXid from recover matches the Xid that
		// started the branch. A null on either side never matches.
		return a != null && b != null && a.getFormatId() == b.getFormatId()
			&& Arrays.equals(a.getGlobalTransactionId(), b.getGlobalTransactionId())
			&& Arrays.equals(a.getBranchQualifier(), b.getBranchQualifier());
	}

	protected void start(Xid xid, int flags) throws XAException
	{
		XaStartRequest request = new XaStartRequest(impl());
		// TMJOIN wins over TMRESUME. Any other flags, including TMNOFLAGS, start a new branch.
		int mode = (flags & XAResource.TMJOIN) != 0 ? FLAG_JOIN
			: (flags & XAResource.TMRESUME) != 0 ? FLAG_RESUME : FLAG_NEW;
		request.setParams(START, timeout, mode, xid);
		call(request);
		// The branch is recorded only after the server accepts it. A failed start leaves any
		// earlier attachment as it was.
		switchRequest = request;
		attached = xid;
	}

	protected void end(Xid xid, int flags) throws XAException
	{
		// Only the branch this connection has attached can be ended. Anything else is XAER_PROTO.
		if (switchRequest == null || !sameXid(xid, attached))
			throw new XAException(XAException.XAER_PROTO);
		// The same request object is sent back so that the context from its start reply goes with
		// the detach. TMSUCCESS and TMFAIL both send flag 0; only TMSUSPEND is distinguished.
		switchRequest.setParams(DETACH, timeout, (flags & XAResource.TMSUSPEND) != 0 ? FLAG_SUSPEND : 0, xid);
		call(switchRequest);
	}

	/** XA_RDONLY when the branch changed nothing, XA_OK when it waits for its commit. */
	protected int prepare(Xid xid) throws XAException
	{
		int state = changeState(PREPARE, STATE_PREPARE, xid);
		if (state == STATE_READ_ONLY)
			return XAResource.XA_RDONLY;
		// Any state other than read-only or requires-commit is reported as the branch having
		// rolled back.
		if (state != STATE_REQUIRES_COMMIT)
			throw new XAException(XAException.XA_RBROLLBACK);
		return XAResource.XA_OK;
	}

	protected void commit(Xid xid, boolean onePhase) throws XAException
	{
		int state = changeState(COMMIT, STATE_COMMITTED, xid);
		// Read-only is accepted as done. Other states are reported as rolled back for a one-phase
		// commit, and as XAER_RMERR after a prepare.
		if (state != STATE_COMMITTED && state != STATE_READ_ONLY)
			throw new XAException(onePhase ? XAException.XA_RBROLLBACK : XAException.XAER_RMERR);
		// The attachment is dropped only after a successful call. If changeState throws, the
		// branch stays attached.
		forgetAttached(xid);
	}

	protected void rollback(Xid xid) throws XAException
	{
		// The state the server answers is not checked; only a server error fails a rollback.
		changeState(ABORT, STATE_ABORTED, xid);
		forgetAttached(xid);
	}

	protected void forget(Xid xid) throws XAException
	{
		changeState(FORGET, STATE_FORGOTTEN, xid);
		forgetAttached(xid);
	}

	/**
	 * Only drops the attachment when xid is the attached branch. Finishing another branch leaves
	 * it in place.
	 */
	private void forgetAttached(Xid xid)
	{
		if (sameXid(xid, attached)) {
			switchRequest = null;
			attached = null;
		}
	}

	/**
	 * The prepared branches the server holds (its pending transactions view), asked for once per
	 * scan (TMSTARTRSCAN); the other calls of a scan return none.
	 */
	protected Xid[] recover(int flag) throws XAException
	{
		// Without TMSTARTRSCAN, including a TMENDRSCAN on its own, the result is empty.
		// TMSTARTRSCAN|TMENDRSCAN runs the query.
		if ((flag & XAResource.TMSTARTRSCAN) == 0)
			return new Xid[0];
		ArrayList found = new ArrayList();
		try {
			Statement s = connection.createStatement();
			try {
				ResultSet rs = s.executeQuery("SELECT FORMATID, GLOBALID, BRANCHID FROM SYS.DBA_PENDING_TRANSACTIONS");
				while (rs.next())
					found.add(new PendingXid(rs.getInt(1), rs.getBytes(2), rs.getBytes(3)));
			} finally {
				// Closed even when the query or reading the rows fails.
				s.close();
			}
		} catch (SQLException e) {
			throw error(XAException.XAER_RMERR, e);
		}
		// No pending branches gives a zero-length array, not null.
		return (Xid[]) found.toArray(new Xid[found.size()]);
	}

	protected int getTransactionTimeout() throws XAException
	{
		return timeout;
	}

	/** 0 goes back to the default. */
	protected boolean setTransactionTimeout(int seconds) throws XAException
	{
		if (seconds < 0)
			throw new XAException(XAException.XAER_INVAL);
		// For example, 30 sets 30, while 0 sets 60 again, so getTransactionTimeout never returns
		// 0.
		timeout = seconds == 0 ? DEFAULT_TIMEOUT : seconds;
		return true;
	}

	/** A branch recover found on the server. */
	private static final class PendingXid implements Xid
	{
		private final int formatId;
		private final byte[] globalId;
		private final byte[] branchId;

		PendingXid(int formatId, byte[] globalId, byte[] branchId)
		{
			this.formatId = formatId;
			this.globalId = globalId;
			this.branchId = branchId;
		}

		public int getFormatId()
		{
			return formatId;
		}

		public byte[] getGlobalTransactionId()
		{
			return globalId;
		}

		public byte[] getBranchQualifier()
		{
			return branchId;
		}
	}
}
