package macromedia.jdbcx.db2;

import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import macromedia.jdbc.db2.DB2ImplConnection;
import macromedia.jdbc.db2.drda.XaCommand;

/**
 * The XA resource of a DB2 XA connection: each call sends one DRDA XA request (SYNCCTL, written by
 * XaCommand) on the connection's session and reads the reply. The server answers with the XA
 * return value (XARETVAL), which XaCommand keeps in recordCount, and for recover with the list of
 * branch ids.
 */
public class DB2XAResource implements XAResource {

	private static String footprint = "$Revision: #1 $";

	private final DB2ImplConnection connection;
	private final XaCommand command;
	/**
	 * 0 until setTransactionTimeout is called. It is only stored and returned.
	 */
	private int timeout;
	private boolean autoCommit;

	public DB2XAResource(DB2ImplConnection connection) {
		this.connection = connection;
		this.command = new XaCommand(connection, connection.drdaConnection,
				connection.reader, connection.writer);
	}

	/**
	 * Sends the request XaCommand has written and reads its reply; a negative XA return value
	 * or a failed exchange becomes an XAException.
	 */
	private int exchange() throws XAException {
		try {
			// Reset so a count left by an earlier exchange is never read as this reply's return
			// value.
			command.recordCount = 0;
			command.finishRequest();
			command.readAllReplies(connection.warnings);
		} catch (SQLException e) {
			// Transport and protocol failures become XAER_RMERR, with the SQLException kept as the
			// cause.
			XAException xe = new XAException(XAException.XAER_RMERR);
			xe.initCause(e);
			throw xe;
		}
		// Negative return values are thrown as the error code itself. Non-negative ones such as
		// XA_RDONLY are returned.
		if (command.recordCount < 0)
			throw new XAException(command.recordCount);
		return command.recordCount;
	}

	/**
	 * While the branch is associated, the connection's auto-commit mode (connection.active) is
	 * suspended: no commit may be chained to the branch's work.
	 */
	public void start(Xid xid, int flags) throws XAException {
		command.start(new DB2Xid(xid), flags);
		exchange();
		// The mode is saved only after the server accepted start, so a failed start leaves it
		// untouched.
		autoCommit = connection.active;
		connection.active = false;
	}

	public void end(Xid xid, int flags) throws XAException {
		// Restored before end is sent, so the mode is back even if end fails. An end with no
		// earlier start sets false, the field's default.
		connection.active = autoCommit;
		command.end(new DB2Xid(xid), flags);
		exchange();
	}

	/**
	 * XA_RDONLY when the branch did not change anything, else XA_OK.
	 */
	public int prepare(Xid xid) throws XAException {
		command.prepare(new DB2Xid(xid));
		// Any other non-negative return value is reported as XA_OK.
		return (exchange() == XA_RDONLY) ? XA_RDONLY : XA_OK;
	}

	public void commit(Xid xid, boolean onePhase) throws XAException {
		command.commit(new DB2Xid(xid), onePhase);
		exchange();
	}

	public void rollback(Xid xid) throws XAException {
		command.rollback(new DB2Xid(xid));
		exchange();
	}

	/**
	 * The prepared branches the server knows, asked for once per scan (TMSTARTRSCAN); the other
	 * calls of a scan return none.
	 */
	public Xid[] recover(int flag) throws XAException {
		if ((flag & TMSTARTRSCAN) == 0)
			return new Xid[0];
		// Cleared so that a null after the exchange means the server sent no branches, not a list
		// left from an earlier scan.
		command.xids = null;
		command.recover();
		exchange();
		// Never returns null.
		return (command.xids == null) ? new Xid[0] : command.xids;
	}

	public void forget(Xid xid) throws XAException {
		command.forget(new DB2Xid(xid));
		exchange();
	}

	public boolean isSameRM(XAResource other) throws XAException {
		if (!(other instanceof DB2XAResource))
			return false;
		DB2ImplConnection o = ((DB2XAResource) other).connection;
		// A null on either side gives false. Server and database names compare case-insensitively,
		// ports exactly.
		return o.serverName != null && o.serverName.equalsIgnoreCase(connection.serverName)
				&& o.portNumber != null && o.portNumber.equals(connection.portNumber)
				&& o.databaseName != null && o.databaseName.equalsIgnoreCase(connection.databaseName);
	}

	public int getTransactionTimeout() throws XAException {
		return timeout;
	}

	/**
	 * The timeout is kept; DB2 applies its own transaction timeout.
	 */
	public boolean setTransactionTimeout(int seconds) throws XAException {
		timeout = seconds;
		// False tells the caller, per the XAResource contract, that the timeout was not applied.
		return false;
	}
}
