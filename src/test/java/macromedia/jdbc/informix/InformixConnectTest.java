/*
 * Starts one InformixStandIn server for the whole class and builds a macromedia_direct URL for its
 * port, then checks login through DriverManager: a login that creates a table and computes a
 * value, a refused wrong password, and a login that also passes newPassword. The server and URL
 * are static and shared by all three tests, so start must run before any test and stop only after
 * all of them.
 */
package macromedia.jdbc.informix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import informix.standin.InformixStandIn;

/**
 * Connect and log in through DriverManager and the driver's own URL, against the SQLI stand-in (stubs/).
 */
class InformixConnectTest {

    private static InformixStandIn server;
    private static String url;

    @BeforeAll
    static void start() throws Exception {
        server = new InformixStandIn(0, "informix", "standin");
        // The port is read back through getPort once the server exists, so the URL always names
        // the port it listens on; user and password are left off so each test appends its own.
        url = "jdbc:macromedia_direct:informix://127.0.0.1:" + server.getPort() + ";InformixServer=standin;databaseName=stores";
        // Loading the driver class lets DriverManager find a driver for the macromedia_direct URL.
        Class.forName("macromedia.jdbc.informix.InformixDriver");
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    @Test
    void logsInAndRunsAQuery() throws SQLException {
        try (Connection con = DriverManager.getConnection(url + ";user=informix;password=standin");
             Statement st = con.createStatement()) {
            st.executeUpdate("create table t (a integer)");
            st.executeUpdate("insert into t values (6)");
            // The only row holds 6, so the query returns 6 * 7 = 42.
            try (ResultSet rs = st.executeQuery("select a * 7 from t")) {
                assertTrue(rs.next());
                assertEquals(42, rs.getInt(1));
            }
        }
    }

    @Test
    void wrongPasswordIsRefused() {
        SQLException e = assertThrows(SQLException.class,
            () -> DriverManager.getConnection(url + ";user=informix;password=wrong"));
        // Only the vendor error code is compared, so a change in message text does not fail the
        // test.
        assertEquals(-951, e.getErrorCode());
    }

    @Test
    void loginWithANewPasswordLogsInWithTheCurrentOne() throws SQLException {
        // Passes as long as the connection opens and closes without an exception; no statement is
        // run on it.
        DriverManager.getConnection(url + ";user=informix;password=standin;newPassword=other").close();
    }
}
