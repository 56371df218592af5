/*
 * Tests the data source class against a local server. It covers plain connections for setup and
 * row counts, a pooled connection whose listeners must hear statement and connection events in
 * order, login and query timeouts, and an XA branch taken through prepare, recover and commit. All
 * tests share ds and table D1, created empty in start. Tests that insert compare rows() before and
 * after rather than fixed totals, so their order does not matter.
 */
package macromedia.jdbcx.sequelink;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.net.InetAddress;
import java.net.ServerSocket;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEvent;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sequelink.standin.SequeLinkStandIn;

/**
 * The data source of the sequelink driver against the stand-in server: plain, pooled and XA
 * connections.
 */
class SequeLinkDataSourceTest {

    private static SequeLinkStandIn server;
    /**
     * Set once in start and not changed afterwards; tests take plain, pooled and XA connections
     * from it.
     */
    private static SequeLinkDataSource ds;

    @BeforeAll
    static void start() throws Exception {
        server = new SequeLinkStandIn(0, "tester", "secret");
        ds = new SequeLinkDataSource();
        ds.setServerName("127.0.0.1");
        ds.setPortNumber(server.getPort());
        ds.setUser("tester");
        ds.setPassword("secret");
        try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
            st.executeUpdate("CREATE TABLE D1(ID INT)");
        }
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    /**
     * Counts on a fresh connection; the XA test relies on this count not seeing the branch's
     * insert before commit.
     */
    private static int rows() throws SQLException {
        try (Connection c = ds.getConnection(); ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM D1")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void pooledConnectionTellsOfTheCloseAndTheBreakOfItsConnections() throws Exception {
        PooledConnection pc = ds.getPooledConnection();
        List<String> events = new ArrayList<>();
        pc.addConnectionEventListener(new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent e) {
                events.add("closed");
            }

            public void connectionErrorOccurred(ConnectionEvent e) {
                events.add("error");
            }
        });
        pc.addStatementEventListener(new StatementEventListener() {
            public void statementClosed(StatementEvent e) {
                events.add("statement closed");
            }

            public void statementErrorOccurred(StatementEvent e) {
                events.add("statement error " + e.getSQLException().getSQLState());
            }
        });
        int before = rows();
        Connection c = pc.getConnection();
        PreparedStatement insert = c.prepareStatement("INSERT INTO D1 VALUES (1)");
        insert.executeUpdate();
        insert.close();
        // Closing the statement and then the logical connection fires statementClosed and then
        // connectionClosed; pc stays usable for the next getConnection.
        c.close();
        assertEquals(List.of("statement closed", "closed"), events);
        // Another connection sees the insert, so it was committed.
        assertEquals(before + 1, rows());
        // A connection that breaks (its reply does not come in time) is reported as an error.
        try (Connection holder = ds.getConnection()) {
            // holder keeps an uncommitted update of D1, so the same update through pc has to wait
            // for it.
            holder.setAutoCommit(false);
            holder.createStatement().executeUpdate("UPDATE D1 SET ID = ID");
            Connection again = pc.getConnection();
            PreparedStatement update = again.prepareStatement("UPDATE D1 SET ID = ID");
            // Runnable::run runs the timeout's work on the calling thread; 200 ms without a reply
            // ends the wait as a broken connection.
            again.setNetworkTimeout(Runnable::run, 200);
            SQLException e = assertThrows(SQLException.class, update::executeUpdate);
            // 08S01 is a communication failure; the message must not keep an unfilled {0}
            // placeholder.
            assertEquals("08S01", e.getSQLState());
            assertFalse(e.getMessage().contains("{0}"), e.getMessage());
            again.close();
            // Undoes holder's update, leaving D1 as it was.
            holder.rollback();
        }
        // After the first two events come the statement's error with 08S01, then its close as
        // again closes, then a connection error instead of a second 'closed'.
        assertEquals(List.of("statement closed", "closed", "statement error 08S01", "statement closed", "error"), events);
    }

    @Test
    void listenerThatRemovesItselfOnCloseLeavesTheOthersTheirEvent() throws Exception {
        PooledConnection pc = ds.getPooledConnection();
        List<String> events = new ArrayList<>();
        pc.addConnectionEventListener(new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent e) {
                events.add("first closed");
                // The listener removes itself while the close is being reported; the second
                // listener must still get the event.
                pc.removeConnectionEventListener(this);
            }

            public void connectionErrorOccurred(ConnectionEvent e) {
            }
        });
        pc.addConnectionEventListener(new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent e) {
                events.add("second closed");
            }

            public void connectionErrorOccurred(ConnectionEvent e) {
            }
        });
        pc.getConnection().close();
        assertEquals(List.of("first closed", "second closed"), events);
        pc.close();
    }

    @Test
    void loginAndQueryTimeoutsOfTheDataSourceHold() throws Exception {
        SequeLinkDataSource timed = new SequeLinkDataSource();
        timed.setServerName("127.0.0.1");
        timed.setUser("tester");
        timed.setPassword("secret");
        timed.setLoginTimeout(1);
        // A server that accepts the connection and never answers.
        try (ServerSocket mute = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Backlog 1 and no accept call: the TCP connect succeeds, but no login reply ever
            // comes.
            timed.setPortNumber(mute.getLocalPort());
            // The inner assertion fails the test if the login hangs past 5 s; the one-second login
            // timeout must end it first, with 08001.
            assertEquals("08001", assertThrows(SQLException.class,
                () -> assertTimeoutPreemptively(Duration.ofSeconds(5), () -> timed.getConnection().close())).getSQLState());
        }
        timed.setPortNumber(server.getPort());
        timed.setQueryTimeout(1);
        try (Connection c = timed.getConnection(); Statement st = c.createStatement()) {
            // The data source's query timeout reaches each statement, prepared ones included.
            assertEquals(1, c.prepareStatement("SELECT 1").getQueryTimeout());
            // Summing five billion generated rows takes far longer than 1 s, so the query is
            // cancelled with 57014.
            assertEquals("57014", assertThrows(SQLException.class,
                () -> st.executeQuery("SELECT SUM(X) FROM SYSTEM_RANGE(1, 5000000000)")).getSQLState());
        }
    }

    @Test
    void xaBranchIsPreparedRecoveredAndCommitted() throws Exception {
        XAConnection xc = ds.getXAConnection();
        XAResource xa = xc.getXAResource();
        // Format id 7, global id {1, 2, 3} and qualifier {4}; recover must give them back.
        Xid xid = new Xid() {
            public int getFormatId() {
                return 7;
            }

            public byte[] getGlobalTransactionId() {
                return new byte[] { 1, 2, 3 };
            }

            public byte[] getBranchQualifier() {
                return new byte[] { 4 };
            }
        };
        int before = rows();
        Connection c = xc.getConnection();
        // The insert between start and end is the branch's work; end comes before prepare.
        xa.start(xid, XAResource.TMNOFLAGS);
        c.createStatement().executeUpdate("INSERT INTO D1 VALUES (2)");
        xa.end(xid, XAResource.TMSUCCESS);
        assertEquals(XAResource.XA_OK, xa.prepare(xid));
        // One call with both scan flags returns all prepared branches; only this test prepares
        // one.
        Xid[] found = xa.recover(XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN);
        assertEquals(1, found.length);
        assertEquals(7, found[0].getFormatId());
        assertArrayEquals(new byte[] { 1, 2, 3 }, found[0].getGlobalTransactionId());
        // The branch is prepared but not committed, so the insert is not visible yet.
        assertEquals(before, rows());
        xa.commit(xid, false);
        // Commit with onePhase false ends the two-phase commit of the prepared branch.
        assertEquals(before + 1, rows());
        xc.close();
    }
}
