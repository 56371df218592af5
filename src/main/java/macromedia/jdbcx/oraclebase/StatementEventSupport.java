package macromedia.jdbcx.oraclebase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.sql.StatementEvent;
import javax.sql.StatementEventListener;

/**
 * Keeps the statement event listeners of one pooled connection and sends closed and error events
 * to them in the order they were added.
 */
public class StatementEventSupport
{

	public StatementEventSupport(PooledConnectionImpl pooledconnectionimpl)
	{
		this.pooledConnection = pooledconnectionimpl;
		this.listeners = new Vector();
	}

	/**
	 * Null is ignored, and a listener already present is not added again, so each listener gets
	 * each event once.
	 */
	public void addStatementEventListener(StatementEventListener statementeventlistener)
	{
		if (statementeventlistener == null)
			return;
		if (this.listeners.contains(statementeventlistener))
		{
			return;
		} else
		{
			this.listeners.addElement(statementeventlistener);
			return;
		}
	}

	public void removeStatementEventListener(StatementEventListener statementeventlistener)
	{
		if (statementeventlistener == null)
		{
			return;
		} else
		{
			this.listeners.removeElement(statementeventlistener);
			return;
		}
	}

	/**
	 * Once any error event has fired, closed events are no longer sent for this connection;
	 * nothing here clears that flag.
	 */
	final void fireStatementClosed(PreparedStatement preparedstatement)
		throws SQLException
	{
		if (this.errorOccurred)
		{
			return;
		} else
		{
			StatementEvent statementevent = new StatementEvent(this.pooledConnection, preparedstatement);
			Object[] aobj = this.listeners.toArray();
			for (int j = 0; j < aobj.length; j++)
				((StatementEventListener)aobj[j]).statementClosed(statementevent);

			return;
		}
	}

	final void fireStatementErrorOccurred(PreparedStatement preparedstatement, SQLException sqlexception)
	{
		this.errorOccurred = true;
		StatementEvent statementevent = new StatementEvent(this.pooledConnection, preparedstatement, sqlexception);
		Object[] aobj = this.listeners.toArray();
		for (int j = 0; j < aobj.length; j++)
			((StatementEventListener)aobj[j]).statementErrorOccurred(statementevent);

	}

	/**
	 * Marks the connection as having no open statements before closing them. Each statement is
	 * closed before its closed event fires, and result sets are closed only after all statements.
	 */
	final void closeStatements(List list, List list1)
		throws SQLException
	{
		((PooledConnectionImpl)this.pooledConnection).statementsOpen = false;
		Statement statement;
		for (Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			statement = (Statement)iterator.next();
			statement.close();
			if (statement instanceof PreparedStatement)
				fireStatementClosed((PreparedStatement)statement);
		}

		ResultSet resultset;
		for (Iterator iterator1 = list1.iterator(); iterator1.hasNext(); resultset.close())
			resultset = (ResultSet)iterator1.next();

	}

	/**
	 * The connection error always fires first; a null list means no statement events follow.
	 */
	final void handleErrors(SQLException sqlexception, List list)
	{
		this.pooledConnection.fireConnectionError(sqlexception);
		if (list == null)
			return;
		Iterator iterator = list.iterator();
		do
		{
			if (!iterator.hasNext())
				break;
			Statement statement = (Statement)iterator.next();
			// Only prepared statements produce statement events; plain statements in the list are
			// skipped.
			if (statement instanceof PreparedStatement)
				fireStatementErrorOccurred((PreparedStatement)statement, sqlexception);
		} while (true);
	}

	private static String footprint = "$Revision: #1 $";
	PooledConnectionImpl pooledConnection;
	private Vector listeners;
	private boolean errorOccurred;

}
