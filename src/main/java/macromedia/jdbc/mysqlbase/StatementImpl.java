package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * The part of a statement the statement pool (WrappedStatement) and the query timeout thread
 * (QueryTimeoutThread) see: the session it runs on, the connection handle that owns it, whether
 * its query timed out, and cancel.
 * The session is the statement's BaseConnection: its implConnection is the impl connection, its
 * cursors map holds the statements by cursor id, batches the statements with a pending batch,
 * traceLevel is non-zero while calls are logged.
 */
public abstract class StatementImpl
{
	/**
	 * Revision text kept as a static field; the statement code never reads it.
	 */
	private static String footprint = "$Revision: #1 $";

	/** The connection the statement runs on; also the lock of its work. */
	public BaseConnection session;

	/** The connection handle that created the statement; null once it is gone. */
	public Object owner;

	/** Set by the query timeout thread before it cancels the statement. */
	public volatile boolean timedOut;

	/**
	 * Cancels the statement's running execution.
	 */
	public abstract void cancel() throws SQLException;
}
