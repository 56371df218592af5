/*
 * Checks MacromediaDriver as the common entry point. Each jdbc:macromedia and jdbc:sequelink URL
 * form must reach its own driver through DriverManager. getPropertyInfo must give the same
 * property names as the driver reached directly. URLs it does not serve must give null. Connect
 * failures are told apart by the bracketed driver tag each message carries, using a loopback port
 * where nothing listens.
 */
package macromedia.jdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

import sequelink.standin.SequeLinkStandIn;
import sybase.standin.SybaseStandIn;

/**
 * The start: each URL form reaches its driver through DriverManager, and a connection with no licence ID set
 * is refused.
 */
class MacromediaDriverTest {

    // A loopback port with no server: each driver's own connect error names the driver.
    private static final String HOST = "//127.0.0.1:1";

    @Test
    void eachUrlFormReachesItsDriver() {
        // Each row pairs a URL with the tag its driver puts in messages. The informix and db2
        // forms add one attribute each, and both sequelink forms expect the same tag.
        String[][] forms = {
            { "jdbc:macromedia:sqlserver:" + HOST, "[SQLServer JDBC Driver]" },
            { "jdbc:macromedia:sybase:" + HOST, "[Sybase JDBC Driver]" },
            { "jdbc:macromedia:oracle:" + HOST, "[Oracle JDBC Driver]" },
            { "jdbc:macromedia:mysql:" + HOST, "[MySQL JDBC Driver]" },
            { "jdbc:macromedia:informix:" + HOST + ";InformixServer=x", "[Informix JDBC Driver]" },
            { "jdbc:macromedia:db2:" + HOST + ";DatabaseName=x", "[DB2 JDBC Driver]" },
            { "jdbc:sequelink:msaccess:" + HOST, "[SequeLink JDBC Driver]" },
            { "jdbc:sequelink:odbcsocket:" + HOST, "[SequeLink JDBC Driver]" },
        };
        for (String[] form : forms) {
            // Connecting to port 1 fails either way, so only the tag in the message shows which
            // driver handled the URL; a URL routed to the wrong driver carries the wrong tag.
            SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(form[0], "u", "p"));
            assertTrue(e.getMessage().contains(form[1]), form[0] + ": " + e.getMessage());
        }
    }

    @Test
    void propertyInfoIsTheDriversOwn() throws SQLException {
        // Built directly rather than looked up, so that its own getPropertyInfo is the one called.
        Driver start = new MacromediaDriver();
        String[][] forms = {
            { "jdbc:macromedia:sqlserver:" + HOST, "macromedia.jdbc.sqlserver.SQLServerDriver" },
            { "jdbc:macromedia:sybase:" + HOST, "macromedia.jdbc.sybase.SybaseDriver" },
            { "jdbc:macromedia:oracle:" + HOST, "macromedia.jdbc.oracle.OracleDriver" },
            { "jdbc:macromedia:mysql:" + HOST, "macromedia.jdbc.mysql.MySQLDriver" },
            { "jdbc:macromedia:informix:" + HOST, "macromedia.jdbc.informix.InformixDriver" },
            { "jdbc:macromedia:db2:" + HOST, "macromedia.jdbc.db2.DB2Driver" },
        };
        for (String[] form : forms) {
            // The macromedia_direct form of the same URL is resolved by DriverManager to the
            // specific driver, whose class name is checked next.
            String direct = form[0].replace(":macromedia:", ":macromedia_direct:");
            Driver own = DriverManager.getDriver(direct);
            assertEquals(form[1], own.getClass().getName());
            // Only the property names are compared, in order; the entry point must hand back the
            // specific driver's list unchanged.
            assertArrayEquals(names(own.getPropertyInfo(direct, null)), names(start.getPropertyInfo(form[0], null)), form[0]);
        }
        // A URL outside its forms gives null rather than an empty array.
        assertNull(start.getPropertyInfo("jdbc:odbc:x", null));
    }

    private static String[] names(DriverPropertyInfo[] info) {
        return Arrays.stream(info).map(p -> p.name).toArray(String[]::new);
    }

    @Test
    void aConnectionWithNoIdIsRefused() throws Exception {
        // The expected text is read from the same bundle key, so the assertion follows any change
        // to the message wording.
        String refusal = ResourceBundle.getBundle("macromedia/jdbc/driver").getString("MacromediaDriver.NoLicense");
        // Port 0 lets the server pick its port, which getPort reads back; the credentials given to
        // DriverManager are the ones the server is started with.
        try (SybaseStandIn sybase = new SybaseStandIn(0, "sa", "standin")) {
            // The refusal comes as an UnsupportedOperationException, not an SQLException, even
            // though the credentials match the server's.
            RuntimeException e = assertThrows(UnsupportedOperationException.class, () -> DriverManager
                .getConnection("jdbc:macromedia:sybase://127.0.0.1:" + sybase.getPort(), "sa", "standin"));
            assertEquals(refusal, e.getMessage());
        }
        // The same refusal, with the same text, holds for a sequelink URL.
        try (SequeLinkStandIn sequeLink = new SequeLinkStandIn(0, "sluser", "slpass")) {
            RuntimeException e = assertThrows(UnsupportedOperationException.class, () -> DriverManager
                .getConnection("jdbc:sequelink:msaccess://127.0.0.1:" + sequeLink.getPort(), "sluser", "slpass"));
            assertEquals(refusal, e.getMessage());
        }
    }

    @Test
    void aUrlItDoesNotServeGivesNull() throws SQLException {
        Driver start = new MacromediaDriver();
        // Another subprotocol and an unknown macromedia subtype both give null rather than an
        // exception, which under the JDBC contract lets DriverManager try other drivers.
        assertNull(start.connect("jdbc:odbc:x", new Properties()));
        assertNull(start.connect("jdbc:macromedia:foo://127.0.0.1:1", new Properties()));
    }
}
