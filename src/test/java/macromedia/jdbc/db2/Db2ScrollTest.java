/*
 * Tests scroll-insensitive DB2 result sets against a Db2StandIn server run inside the test
 * process. The start method builds the shared table scroll_rows once with five rows, including a
 * CLOB column whose third row is NULL, and both tests read that table. The first test walks a
 * single result with last, absolute, relative, previous, afterLast and beforeFirst, checking the
 * values at each stop. The second test checks that moving past the end gives no current row and
 * that rows outside the result stay unseen: one inserted after the query, and those cut off by
 * setMaxRows.
 */
package macromedia.jdbc.db2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import db2.standin.Db2StandIn;

/**
 * Scroll-insensitive results: the rows are read forward from the server and kept by the driver
 * (values in memory, LOBs in a temp file), so the application moves over them both ways.
 */
class Db2ScrollTest {

    /**
     * Shared by both tests: created in start and closed in stop after every test has run.
     */
    private static Db2StandIn server;
    /**
     * Built from the port the server reports, so it is valid only once start has run.
     */
    private static String url;

    @BeforeAll
    static void start() throws Exception {
        // Loads the driver class so DriverManager can serve the jdbc:macromedia_direct:db2 URL
        // below.
        Class.forName("macromedia.jdbc.db2.DB2Driver");
        // Port 0 is passed in and the real port is read back with getPort for the URL. User,
        // password and catalog schema must match the URL's options.
        server = new Db2StandIn(0, "db2user", "db2pass", "DB2CAT");
        url = "jdbc:macromedia_direct:db2://127.0.0.1:" + server.getPort()
            + ";DatabaseName=SAMPLE;user=db2user;password=db2pass;catalogSchema=DB2CAT";
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            // Created once for the class, so any row a test adds must be removed again for the
            // other test's counts to hold.
            st.executeUpdate("create table scroll_rows (id int, name varchar(20), note clob(1M), ts timestamp)");
            try (PreparedStatement ps = con.prepareStatement("insert into scroll_rows values (?, ?, ?, ?)")) {
                for (int i = 1; i <= 5; i++) {
                    ps.setInt(1, i);
                    ps.setString(2, "name " + i);
                    // Row 3 gets a NULL note. Any other row i gets "note " plus i*1000 x's, so row
                    // 2 has 2005 characters and row 5 has 5005, large enough to be kept as LOBs.
                    ps.setString(3, i == 3 ? null : "note " + "x".repeat(i * 1000));
                    // i runs from 1 to 5, so appending it as a single digit keeps the day field
                    // two characters wide. The six fractional digits test that microseconds
                    // survive.
                    ps.setTimestamp(4, Timestamp.valueOf("2024-01-0" + i + " 10:20:30.123456"));
                    ps.executeUpdate();
                }
            }
        }
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    @Test
    void scrollInsensitiveQueryMovesBothWays() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
                PreparedStatement ps = con.prepareStatement("select id, name, note, ts from scroll_rows where id > ? order by id",
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
            // id > 0 selects all five rows, ordered by id.
            ps.setInt(1, 0);
            try (ResultSet rs = ps.executeQuery()) {
                assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, rs.getType());
                // Jumping straight to the last row gives row number 5, the full count.
                assertTrue(rs.last());
                assertEquals(5, rs.getRow());
                assertTrue(rs.isLast());
                assertEquals("note " + "x".repeat(5000), rs.getString(3));
                // absolute(2) after last moves backward over rows the driver already holds.
                assertTrue(rs.absolute(2));
                assertEquals("name 2", rs.getString(2));
                assertEquals(Timestamp.valueOf("2024-01-02 10:20:30.123456"), rs.getTimestamp(4));
                assertTrue(rs.previous());
                assertEquals(1, rs.getInt(1));
                // From row 1, relative(2) lands on row 3, the row whose note is NULL.
                assertTrue(rs.relative(2));
                assertEquals(3, rs.getInt(1));
                // The value is ignored; only wasNull after this read is checked.
                rs.getString(3);
                assertTrue(rs.wasNull());
                // A negative position counts from the end: with five rows, absolute(-2) is row 4,
                // whose note has 4000 x's.
                assertTrue(rs.absolute(-2));
                assertEquals(4, rs.getInt(1));
                assertEquals("note " + "x".repeat(4000), rs.getString(3));
                // Going back to row 2 after reading the LOBs of rows 4 and 5 shows an earlier
                // row's LOB is still readable.
                assertTrue(rs.absolute(2));
                assertEquals("note " + "x".repeat(2000), rs.getString(3));
                rs.afterLast();
                assertTrue(rs.isAfterLast());
                assertTrue(rs.previous());
                assertEquals(5, rs.getInt(1));
                // 9 is past the five rows, so absolute returns false and leaves the cursor after
                // the last row, not on row 5.
                assertFalse(rs.absolute(9));
                assertTrue(rs.isAfterLast());
                rs.beforeFirst();
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
                assertTrue(rs.first());
                // previous from the first row returns false and moves the cursor before the first
                // row.
                assertFalse(rs.previous());
                assertTrue(rs.isBeforeFirst());
            }
        }
    }

    @Test
    void valueOffTheRowsIsAnErrorAndLaterRowsStayUnseen() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
                Statement st = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                ResultSet rs = st.executeQuery("select id from scroll_rows order by id")) {
            // 6 is one past the five rows, so there is no current row and reading a column must
            // throw.
            assertFalse(rs.absolute(6));
            assertThrows(SQLException.class, () -> rs.getInt(1));
            try (Statement other = con.createStatement()) {
                // Inserted after the query ran. The result keeps its own rows, so last still ends
                // on id 5.
                other.executeUpdate("insert into scroll_rows (id, name) values (6, 'name 6')");
                assertTrue(rs.last());
                assertEquals(5, rs.getInt(1));
            } finally {
                try (Statement other = con.createStatement()) {
                    other.executeUpdate("delete from scroll_rows where id = 6");
                }
            }
            // The limit applies to later executions on this statement, so last on the new result
            // lands on its second row, id 2.
            st.setMaxRows(2);
            try (ResultSet limited = st.executeQuery("select id from scroll_rows order by id")) {
                assertTrue(limited.last());
                assertEquals(2, limited.getInt(1));
            }
        }
    }
}
