/*
 * Logs in, runs a query, checks that a wrong password is refused, and parses URLs and properties.
 * Each test opens its own connection to a local server created once for the class.
 */
package macromedia.jdbc.sybase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sybase.standin.SybaseStandIn;

/**
 * Connect and log in through DriverManager and the driver's own URL, against the TDS 5.0 stand-in (stubs/).
 */
class SybaseConnectTest {

    private static SybaseStandIn server;
    private static String url;

    @BeforeAll
    static void start() throws Exception {
        server = new SybaseStandIn(0, "sa", "standin");
        // Base URL without properties; each test appends ;name=value pairs.
        url = "jdbc:macromedia_direct:sybase://127.0.0.1:" + server.getPort();
        Class.forName("macromedia.jdbc.sybase.SybaseDriver");
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    @Test
    void logsInAndRunsAQuery() throws SQLException {
        try (Connection con = DriverManager.getConnection(url + ";user=sa;password=standin");
             Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("select 6 * 7")) {
            assertTrue(rs.next());
            assertEquals(42, rs.getInt(1));
        }
    }

    @Test
    void wrongPasswordIsRefused() {
        SQLException e = assertThrows(SQLException.class,
            () -> DriverManager.getConnection(url + ";user=sa;password=wrong"));
        // A wrong password fails with the server's login error code 4002 rather than a generic
        // failure.
        assertEquals(4002, e.getErrorCode());
    }

    @Test
    void urlAndPropertiesAreParsed() throws SQLException {
        Driver driver = DriverManager.getDriver(url);
        // A URL for another subprotocol is refused, so DriverManager offers it to other drivers.
        assertFalse(driver.acceptsURL("jdbc:macromedia_direct:sqlserver://127.0.0.1:1433"));
        // The properties part is checked too. Text right after the port, a property with no value,
        // and an unclosed parenthesis in SpyAttributes each make acceptsURL refuse.
        assertFalse(driver.acceptsURL(url + "x;user=sa"));
        assertFalse(driver.acceptsURL(url + ";user"));
        assertFalse(driver.acceptsURL(url + ";SpyAttributes=(log=(file)x.log"));
        Properties info = new Properties();
        // Property names match in any case: PASSWORD from Properties and USER in the URL both
        // count, and databaseName becomes the catalog.
        info.setProperty("PASSWORD", "standin");
        try (Connection con = DriverManager.getConnection(url + ";USER=sa;databaseName=tempdb", info)) {
            assertEquals("tempdb", con.getCatalog());
        }
        SQLException e = assertThrows(SQLException.class,
            () -> DriverManager.getConnection(url + ";user=sa;password=standin;selectMethod=sideways"));
        assertEquals("08001", e.getSQLState());
    }
}
