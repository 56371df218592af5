/*
 * Drives the driver end to end against a local server started once for the class. One shared
 * connection, opened in start with the user and password in the URL, creates table R1 with a full
 * row and a row of nulls. The tests parse URLs and properties, read R1's values through
 * conversions, provoke server errors, parameter mistakes and a cursor downgrade, and read
 * metadata. No test changes R1's rows, and the cursor test clears the warning it leaves on the
 * shared connection.
 */
package macromedia.jdbc.sequelink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sequelink.standin.SequeLinkStandIn;

/**
 * The rules and error paths the sequelink driver's jobs rest on: URL and property parsing,
 * value conversions, server errors and client warnings.
 */
class SequeLinkRulesTest {

    private static SequeLinkStandIn server;
    private static String url;
    private static Connection con;

    @BeforeAll
    static void start() throws Exception {
        server = new SequeLinkStandIn(0, "tester", "secret");
        url = "jdbc:sequelink://127.0.0.1:" + server.getPort();
        Class.forName("macromedia.jdbc.sequelink.SequeLinkDriver");
        // User and password go in the URL as semicolon-separated properties; the URL test also
        // passes them through Properties.
        con = DriverManager.getConnection(url + ";user=tester;password=secret");
        try (Statement st = con.createStatement()) {
            st.executeUpdate("CREATE TABLE R1(I INT, S VARCHAR(10), D DECIMAL(8,3), DT DATE, F DOUBLE)");
            // Row two is NULL everywhere but S, and its 'abc' is not a number. The conversion test
            // reads row one for conversions that work, and row two for the cast failure and
            // wasNull.
            st.executeUpdate("INSERT INTO R1 VALUES (7, '12', 3.250, DATE '1999-12-31', 2.75), (NULL, 'abc', NULL, NULL, NULL)");
        }
    }

    @AfterAll
    static void stop() throws Exception {
        con.close();
        server.close();
    }

    @Test
    void urlAndPropertiesAreParsed() throws Exception {
        Driver d = new SequeLinkDriver();
        assertTrue(d.acceptsURL("jdbc:sequelink:socket://h:1"));
        assertFalse(d.acceptsURL("jdbc:h2:mem:x"));
        Properties p = new Properties();
        p.setProperty("user", "tester");
        p.setProperty("password", "secret");
        // The URL says password=wrong while Properties say secret, and the login succeeds, so the
        // Properties value wins.
        try (Connection c = DriverManager.getConnection("jdbc:sequelink:socket://127.0.0.1:" + server.getPort() + ";password=wrong", p)) {
            assertFalse(c.isClosed());
        }
        // An unknown subprotocol (foo) fails at connect with the driver's code 7729.
        assertEquals(7729, assertThrows(SQLException.class,
            () -> DriverManager.getConnection("jdbc:sequelink:foo://127.0.0.1:" + server.getPort(), p)).getErrorCode());
        // A host with no port fails as a client connection failure, 08001; a port that is not a
        // number ('x1') gives its own code, 7722, below.
        SQLException noPort = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:sequelink://127.0.0.1", p));
        assertEquals("08001", noPort.getSQLState());
        assertEquals(7722, assertThrows(SQLException.class,
            () -> DriverManager.getConnection("jdbc:sequelink://127.0.0.1:x1", p)).getErrorCode());
        // getPropertyInfo refuses a URL with no colon after the host (7396), yet answers for the
        // trailing-colon form below and reports PORTNUMBER as required.
        assertEquals(7396, assertThrows(SQLException.class,
            () -> d.getPropertyInfo("jdbc:sequelink://127.0.0.1", p)).getErrorCode());
        DriverPropertyInfo port = Arrays.stream(d.getPropertyInfo("jdbc:sequelink://127.0.0.1:", new Properties()))
            .filter(i -> i.name.equals("PORTNUMBER")).findFirst().orElseThrow();
        assertTrue(port.required);
    }

    @Test
    void valuesConvertBetweenTypes() throws Exception {
        // NULLS LAST puts the I = 7 row first.
        try (ResultSet rs = con.createStatement().executeQuery("SELECT I, S, D, DT, F FROM R1 ORDER BY I NULLS LAST")) {
            assertEquals(8, rs.getMetaData().getPrecision(3));
            rs.next();
            assertEquals(12, rs.getInt("S"));
            assertEquals("7", rs.getString("I"));
            // getString keeps the declared scale, 3.250 and not 3.25. getInt and getLong then drop
            // the fraction of 3.250 and 2.75, giving 3 and 2.
            assertEquals("3.250", rs.getString("D"));
            assertEquals(3, rs.getInt("D"));
            assertEquals(2L, rs.getLong("F"));
            assertEquals(new BigDecimal("7"), rs.getBigDecimal("I"));
            // A DATE read as a Timestamp gets midnight, and getBoolean of 7 is true.
            assertEquals(Timestamp.valueOf("1999-12-31 00:00:00"), rs.getTimestamp("DT"));
            assertTrue(rs.getBoolean("I"));
            // '12' is not a date, so this fails with 22018, invalid character value for cast, as
            // getInt of 'abc' does on row two.
            assertEquals("22018", assertThrows(SQLException.class, () -> rs.getDate("S")).getSQLState());
            rs.next();
            assertEquals("22018", assertThrows(SQLException.class, () -> rs.getInt("S")).getSQLState());
            // NULL reads as 0; only wasNull tells it apart from a real zero.
            assertEquals(0, rs.getInt("I"));
            assertTrue(rs.wasNull());
        }
        Statement limited = con.createStatement();
        // Values from this statement are cut to 2, so 'abc' comes back as 'ab'.
        limited.setMaxFieldSize(2);
        try (ResultSet rs = limited.executeQuery("SELECT S FROM R1 WHERE I IS NULL")) {
            rs.next();
            assertEquals("ab", rs.getString(1));
        }
        PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM R1 WHERE I = ? AND D < ?");
        // A string for the INT parameter and 1.2E+5 (120000) for the DECIMAL one are both
        // converted, so row one matches (7, 3.250 < 120000) and the count is 1.
        ps.setString(1, "7");
        ps.setBigDecimal(2, new BigDecimal("1.2E+5"));
        try (ResultSet rs = ps.executeQuery()) {
            rs.next();
            assertEquals(1, rs.getInt(1));
        }
    }

    @Test
    void serverErrorsReachTheApplicationWithStateAndCode() throws Exception {
        Statement st = con.createStatement();
        // The server's missing-table error keeps SQLState 42S02 (base table not found) and code
        // 42102 on its way through the driver.
        SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM NO_SUCH_TABLE"));
        assertEquals("42S02", e.getSQLState());
        assertEquals(42102, e.getErrorCode());
        assertTrue(e.getMessage().startsWith("[Macromedia][SequeLink JDBC Driver][SequeLink Server]"), e.getMessage());
        assertEquals("42S02", assertThrows(SQLException.class, () -> con.prepareStatement("DELETE FROM NO_SUCH_TABLE")).getSQLState());
        // After both errors the statement still works; R1 still has the two rows made in start.
        try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM R1")) {
            rs.next();
            assertEquals(2, rs.getInt(1));
        }
    }

    @Test
    void parameterMistakesAreRefused() throws Exception {
        PreparedStatement ps = con.prepareStatement("SELECT I FROM R1 WHERE S = ? AND I > ?");
        // Parameter indexes start at 1, so index 0 is refused at once with 07009.
        assertEquals("07009", assertThrows(SQLException.class, () -> ps.setInt(0, 1)).getSQLState());
        ps.setInt(2, 1);
        // Parameter 1 has no value, so execute fails with 07002.
        assertEquals("07002", assertThrows(SQLException.class, ps::executeQuery).getSQLState());
        ps.setString(1, "12");
        // Index 3 is past the two markers, yet setInt accepts it; executeQuery then fails.
        ps.setInt(3, 1);
        assertThrows(SQLException.class, ps::executeQuery);
        ps.clearParameters();
        ps.setString(1, "12");
        ps.setInt(2, 1);
        try (ResultSet rs = ps.executeQuery()) {
            assertTrue(rs.next());
        }
        assertEquals(2, ps.getParameterMetaData().getParameterCount());
    }

    @Test
    void scalarMetadataComesFromTheServersSettings() throws Exception {
        DatabaseMetaData md = con.getMetaData();
        assertEquals(2, md.getDatabaseMajorVersion());
        assertTrue(md.supportsSavepoints());
        assertTrue(md.supportsTransactions());
        assertEquals(0, md.getMaxStatements());
        assertEquals(Connection.TRANSACTION_READ_COMMITTED, md.getDefaultTransactionIsolation());
        assertEquals("TESTER", md.getUserName());
        assertTrue(md.supportsUnion() && md.supportsGroupBy() && md.supportsOuterJoins());
        assertTrue(md.nullsAreSortedLow() && !md.nullsAreSortedHigh());
        assertTrue(md.supportsConvert(Types.INTEGER, Types.VARCHAR));
        assertTrue(md.getNumericFunctions().contains("ABS"));
        assertEquals("\\", md.getSearchStringEscape());
    }

    @Test
    void unsupportedCursorIsDowngradedWithAWarning() throws Exception {
        // An unsupported cursor kind does not fail: the statement gets a lesser kind and the
        // connection gets a warning.
        Statement st = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
        SQLWarning w = con.getWarnings();
        assertNotNull(w);
        assertEquals(6021, w.getErrorCode());
        assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, st.getResultSetType());
        // The downgraded cursor still scrolls. last is row 2, absolute(1) is the I = 7 row, and
        // previous from row 1 moves before the first row and returns false.
        try (ResultSet rs = st.executeQuery("SELECT I FROM R1 ORDER BY I NULLS LAST")) {
            assertTrue(rs.last());
            assertEquals(2, rs.getRow());
            assertTrue(rs.absolute(1));
            assertEquals(7, rs.getInt(1));
            assertFalse(rs.previous());
        }
        // Clears the warning from the shared connection so later tests do not see it.
        con.clearWarnings();
    }
}
