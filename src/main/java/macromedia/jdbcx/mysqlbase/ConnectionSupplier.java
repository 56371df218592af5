package macromedia.jdbcx.mysqlbase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEvent;
import javax.sql.StatementEventListener;

import macromedia.jdbc.extensions.ExtConnection;
import macromedia.jdbc.extensions.ExtPooledConnection;
import macromedia.jdbc.mysqlbase.BaseConnection;
import macromedia.jdbc.mysqlbase.DriverUtils;
import macromedia.jdbc.mysqlbase.ErrorFactory;

/**
 * The pooled connection of the data sources: it owns one physical connection and hands out
 * logical connections (SessionHandle) on it, one at a time. Closing a logical connection keeps
 * the physical one open and tells the listeners (connectionClosed); a lost link on it (SQL state
 * 08S01) tells them connectionErrorOccurred. Prepared statements report statementClosed and
 * statementErrorOccurred to the statement listeners.
 */
public class ConnectionSupplier implements PooledConnection, ExtPooledConnection {

    private static String footprint = "$Revision: #1 $";

    protected BaseConnection physicalConnection;
    protected ErrorFactory errorFactory;
    private SessionHandle currentHandle;
    private Vector listeners = new Vector();
    private Vector statementListeners = new Vector();

    public ConnectionSupplier() {
    }

    public ConnectionSupplier(BaseConnection connection) {
        init(connection);
    }

    public void init(BaseConnection connection) {
        this.physicalConnection = connection;
        this.errorFactory = connection.getExceptions();
    }

    /** The physical connection, for the logical connections handed out. */
    BaseConnection getPhysicalConnection() throws SQLException {
        if (physicalConnection == null)
            throw errorFactory.createException(6106, "08003");
        return physicalConnection;
    }

    /** A new logical connection; one handed out before is closed first (without an event). */
    public Connection getConnection() throws SQLException {
        // This is checked first, so a closed supplier throws 08003 without touching the handle
        // handed out before.
        getPhysicalConnection();
        if (currentHandle != null)
            currentHandle.closeHandle(false);
        currentHandle = DriverUtils.classCreator.createSession(this, errorFactory);
        return currentHandle;
    }

    public void close() throws SQLException {
        // The logical connection is closed before the physical one it runs on. A second close does
        // nothing.
        if (currentHandle != null) {
            currentHandle.closeHandle(false);
            currentHandle = null;
        }
        if (physicalConnection != null) {
            Connection physical = physicalConnection;
            // The field is cleared before the physical close, so a close that throws still leaves
            // this supplier closed, and later calls fail with 08003.
            physicalConnection = null;
            physical.close();
        }
    }

    public void addConnectionEventListener(ConnectionEventListener listener) {
        // Duplicates are kept: a listener added twice gets each event twice, and one remove drops
        // only one of them.
        listeners.addElement(listener);
    }

    public void removeConnectionEventListener(ConnectionEventListener listener) {
        listeners.removeElement(listener);
    }

    public void addStatementEventListener(StatementEventListener listener) {
        statementListeners.addElement(listener);
    }

    public void removeStatementEventListener(StatementEventListener listener) {
        statementListeners.removeElement(listener);
    }

    /** The logical connection was closed by the application. */
    void connectionClosed(SessionHandle handle) {
        // A handle replaced by getConnection may still be closed later, and that must not clear
        // the newer current handle.
        if (handle == currentHandle)
            currentHandle = null;
        ConnectionEvent event = new ConnectionEvent(this);
        // Listeners are called on a snapshot, so one that adds or removes listeners while handling
        // the event does not disturb this loop.
        Object[] targets = listeners.toArray();
        for (int i = 0; i < targets.length; i++)
            ((ConnectionEventListener) targets[i]).connectionClosed(event);
    }

    /** A fatal error: the physical connection can no longer be used. */
    void connectionErrorOccurred(SQLException e) {
        ConnectionEvent event = new ConnectionEvent(this, e);
        Object[] targets = listeners.toArray();
        for (int i = 0; i < targets.length; i++)
            ((ConnectionEventListener) targets[i]).connectionErrorOccurred(event);
    }

    void statementClosed(PreparedStatement statement) {
        StatementEvent event = new StatementEvent(this, statement);
        Object[] targets = statementListeners.toArray();
        for (int i = 0; i < targets.length; i++)
            ((StatementEventListener) targets[i]).statementClosed(event);
    }

    void statementErrorOccurred(PreparedStatement statement, SQLException e) {
        StatementEvent event = new StatementEvent(this, statement, e);
        Object[] targets = statementListeners.toArray();
        for (int i = 0; i < targets.length; i++)
            ((StatementEventListener) targets[i]).statementErrorOccurred(event);
    }

    public String getCurrentUser() throws SQLException {
        // The physical connection must also be an ExtConnection, or this cast throws
        // ClassCastException.
        return ((ExtConnection) getPhysicalConnection()).getCurrentUser();
    }

    public void setCurrentUser(String user) throws SQLException {
        ((ExtConnection) getPhysicalConnection()).setCurrentUser(user);
    }
}
