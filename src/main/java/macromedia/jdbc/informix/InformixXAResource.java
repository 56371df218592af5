package macromedia.jdbc.informix;

import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.List;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import macromedia.informixutil.DriverException;
import macromedia.jdbc.informix.sqli.ProtocolRequest;
import macromedia.jdbc.informixbase.BaseConnection;

/**
 * The XA resource of a physical connection (the data source's createXAResource): each call is
 * one XA request on the connection's session (ProtocolRequest.writeXa). A server error whose
 * SQLCODE is an XA code reaches the caller as XAException with that code, any other failure
 * as XAER_RMERR (XAER_RMFAIL when the session is gone).
 */
public class InformixXAResource implements XAResource
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * The physical connection. Its implConnection must be an InformixImplConnection, because
	 * request casts it.
	 */
	private BaseConnection connection;
	/** The request of the last XA call (recover reads its tuples). */
	private ProtocolRequest lastReply;

	public InformixXAResource(BaseConnection connection)
	{
		this.connection = connection;
	}

	/** Sends one XA request; the reply's row count is the XA return code. */
	private int request(int message, Xid xid, int flags) throws XAException
	{
		// Holding the connection's monitor keeps two XA calls from writing to its one session at
		// once, and keeps lastReply theirs until it is read.
		synchronized (connection)
		{
			try
			{
				InformixImplConnection impl = (InformixImplConnection) connection.implConnection;
				// No session means the connection is gone, so this gives XAER_RMFAIL and sends
				// nothing.
				if (impl.session == null)
					throw new XAException(XAException.XAER_RMFAIL);
				ProtocolRequest request = new ProtocolRequest(impl.session, null);
				// Only recover passes no xid. It goes out as format id 0 with an empty gtrid and
				// bqual.
				if (xid == null)
					request.writeXa(message, flags, 0, new byte[0], new byte[0]);
				else
					request.writeXa(message, flags, xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier());
				lastReply = request;
				return request.rowCount;
			}
			catch (SQLException ex)
			{
				int code = ex.getErrorCode();
				// XAER_OUTSIDE to XAER_ASYNC (-9 to -2) and XA_RBBASE to XA_RBEND (100 to 107)
				// pass through as they are; any other SQLCODE, such as -1, becomes XAER_RMERR.
				boolean xaCode = (code >= XAException.XAER_OUTSIDE && code <= XAException.XAER_ASYNC)
						|| (code >= XAException.XA_RBBASE && code <= XAException.XA_RBEND);
				XAException xa = new XAException(xaCode ? code : XAException.XAER_RMERR);
				xa.initCause(ex);
				throw xa;
			}
			catch (DriverException ex)
			{
				// A DriverException means the session itself failed, so the code is XAER_RMFAIL
				// rather than XAER_RMERR.
				XAException xa = new XAException(XAException.XAER_RMFAIL);
				xa.initCause(ex);
				throw xa;
			}
		}
	}

	public void start(Xid xid, int flags) throws XAException
	{
		request(110, xid, flags);
	}

	public void end(Xid xid, int flags) throws XAException
	{
		request(111, xid, flags);
	}

	/** XA_OK, or XA_RDONLY when the branch changed nothing (then it is already ended). */
	public int prepare(Xid xid) throws XAException
	{
		return request(112, xid, TMNOFLAGS);
	}

	public void commit(Xid xid, boolean onePhase) throws XAException
	{
		request(113, xid, onePhase ? TMONEPHASE : TMNOFLAGS);
	}

	public void rollback(Xid xid) throws XAException
	{
		request(114, xid, TMNOFLAGS);
	}

	public void forget(Xid xid) throws XAException
	{
		request(115, xid, TMNOFLAGS);
	}

	/** The prepared branches of the server, a tuple each: [int format id][short gtrid length][short bqual length][gtrid][bqual]. */
	public Xid[] recover(int flag) throws XAException
	{
		// Java monitors are reentrant, so the lock request takes on the same connection does not
		// block here.
		synchronized (connection)
		{
			request(116, null, flag);
			List rows = lastReply.takeRows();
			Xid[] xids = new Xid[rows.size()];
			for (int i = 0; i < xids.length; i++)
			{
				// ByteBuffer reads big-endian by default. A gtrid of 4 bytes and a bqual of 2 make
				// a tuple of 4 + 2 + 2 + 4 + 2 = 14 bytes.
				ByteBuffer row = ByteBuffer.wrap((byte[]) rows.get(i));
				final int formatId = row.getInt();
				final byte[] gtrid = new byte[row.getShort()];
				final byte[] bqual = new byte[row.getShort()];
				row.get(gtrid);
				row.get(bqual);
				// The returned Xid hands out these arrays themselves, not copies.
				xids[i] = new Xid()
				{
					public int getFormatId() { return formatId; }
					public byte[] getGlobalTransactionId() { return gtrid; }
					public byte[] getBranchQualifier() { return bqual; }
				};
			}
			return xids;
		}
	}

	/** Branches of the same server and database share one resource manager. */
	public boolean isSameRM(XAResource other) throws XAException
	{
		// A resource of any other class is never the same RM, even on the same server.
		if (!(other instanceof InformixXAResource))
			return false;
		BaseConnection them = ((InformixXAResource) other).connection;
		return key(connection).equals(key(them));
	}

	private static String key(BaseConnection c)
	{
		// Unset properties concatenate as "null", so two connections that lack the same property
		// still match on it.
		return c.properties.getValue("serverName") + ":" + c.properties.getValue("portNumber") + "/" + c.properties.getValue("databaseName");
	}

	/** Transaction timeouts are the server's (the XA requests carry none). */
	public int getTransactionTimeout() throws XAException
	{
		return 0;
	}

	public boolean setTransactionTimeout(int seconds) throws XAException
	{
		// False tells the transaction manager that the timeout was not applied.
		return false;
	}
}
