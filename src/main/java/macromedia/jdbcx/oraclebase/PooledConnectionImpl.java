package macromedia.jdbcx.oraclebase;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

import macromedia.jdbc.extensions.ExtPooledConnection;
import macromedia.jdbc.oraclebase.BaseConnection;
import macromedia.jdbc.oraclebase.ConnectionFactory;
import macromedia.jdbc.oraclebase.ErrorFactory;

/**
 * A physical connection kept for a pool. getConnection hands out a logical ProtocolConnection
 * (an earlier one is taken back); the handle runs its transaction calls through this object, so
 * that XAPooledConnection can refuse them while suspended. When the handle closes, reset closes
 * its statements and result sets, resets the session and tells the listeners.
 */
public class PooledConnectionImpl
	implements PooledConnection, ExtPooledConnection
{

	public PooledConnectionImpl()
	{
	}

	public PooledConnectionImpl(BaseConnection baseconnection)
	{
		init(baseconnection);
	}

	public void init(BaseConnection baseconnection)
	{
		physicalConnection = baseconnection;
		exceptionFactory = baseconnection.getExceptions();
		statementEvents = new StatementEventSupport(this);
		listeners = new Vector();
		currentHandle = null;
		statementsOpen = false;
	}

	public synchronized Connection getConnection()
		throws SQLException
	{
		if (isClosed())
			throw exceptionFactory.createException(6009);
		// A second getConnection takes the first handle back before a new one is made.
		if (currentHandle != null)
			currentHandle.invalidate();
		currentHandle = ConnectionFactory.creator.newProtocolConnection(this, exceptionFactory);
		return currentHandle;
	}

	public synchronized void close()
		throws SQLException
	{
		if (isClosed())
			return;
		if (currentHandle != null)
			currentHandle.invalidate();
		currentHandle = null;
		physicalConnection.closeConnection(false);
	}

	public boolean isClosed()
		throws SQLException
	{
		return physicalConnection.isClosed();
	}

	BaseConnection getPhysicalConnection()
	{
		return physicalConnection;
	}

	// transaction calls of the handle

	public synchronized boolean getAutoCommit()
		throws SQLException
	{
		return physicalConnection.getAutoCommit();
	}

	public synchronized void setAutoCommit(boolean flag)
		throws SQLException
	{
		physicalConnection.setAutoCommit(flag);
	}

	public synchronized void commit()
		throws SQLException
	{
		physicalConnection.commit();
	}

	public synchronized void rollback()
		throws SQLException
	{
		physicalConnection.rollback();
	}

	public Savepoint setSavepoint()
		throws SQLException
	{
		return physicalConnection.setSavepoint();
	}

	public Savepoint setSavepoint(String s)
		throws SQLException
	{
		return physicalConnection.setSavepoint(s);
	}

	public void rollback(Savepoint savepoint)
		throws SQLException
	{
		physicalConnection.rollback(savepoint);
	}

	public void releaseSavepoint(Savepoint savepoint)
		throws SQLException
	{
		physicalConnection.releaseSavepoint(savepoint);
	}

	// giving the connection back

	/**
	 * Called when the handle closes, with the statements and result sets it left open.
	 */
	public void reset(List list, List list1)
	{
		try {
			synchronized (physicalConnection) {
				commonReset(list, list1);
				physicalConnection.resetState(false);
			}
			afterReset();
		}
		catch (SQLException sqlexception) {
			handleErrors(sqlexception, list);
		}
	}

	final void commonReset(List list, List list1)
		throws SQLException
	{
		statementEvents.closeStatements(list, list1);
	}

	/**
	 * The handle is gone: the listeners may hand the connection out again.
	 */
	final void afterReset()
	{
		synchronized (this) {
			currentHandle = null;
		}
		ConnectionEvent connectionevent = new ConnectionEvent(this);
		Object[] aobj = listeners.toArray();
		for (int i = 0; i < aobj.length; i++)
			((ConnectionEventListener)aobj[i]).connectionClosed(connectionevent);
	}

	final void handleErrors(SQLException sqlexception, List list)
	{
		statementEvents.handleErrors(sqlexception, list);
	}

	void fireConnectionError(SQLException sqlexception)
	{
		ConnectionEvent connectionevent = new ConnectionEvent(this, sqlexception);
		Object[] aobj = listeners.toArray();
		for (int i = 0; i < aobj.length; i++)
			((ConnectionEventListener)aobj[i]).connectionErrorOccurred(connectionevent);
	}

	StatementEventSupport getStatementEvents()
	{
		return statementEvents;
	}

	// listeners

	public void addConnectionEventListener(ConnectionEventListener connectioneventlistener)
	{
		if (connectioneventlistener != null && !listeners.contains(connectioneventlistener))
			listeners.addElement(connectioneventlistener);
	}

	public void removeConnectionEventListener(ConnectionEventListener connectioneventlistener)
	{
		listeners.removeElement(connectioneventlistener);
	}

	public void addStatementEventListener(StatementEventListener statementeventlistener)
	{
		statementEvents.addStatementEventListener(statementeventlistener);
	}

	public void removeStatementEventListener(StatementEventListener statementeventlistener)
	{
		statementEvents.removeStatementEventListener(statementeventlistener);
	}

	// ExtPooledConnection

	public String getCurrentUser()
		throws SQLException
	{
		return physicalConnection.getCurrentUser();
	}

	public void setCurrentUser(String s)
		throws SQLException
	{
		physicalConnection.setCurrentUser(s);
	}

	private static String footprint = "$Revision: #1 $";
	protected BaseConnection physicalConnection;
	protected ErrorFactory exceptionFactory;
	boolean statementsOpen;
	private StatementEventSupport statementEvents;
	private Vector listeners;
	private ProtocolConnection currentHandle;
}
