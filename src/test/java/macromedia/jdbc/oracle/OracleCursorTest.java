/*
 * Checks that the Oracle driver's TYPE_SCROLL_SENSITIVE results show changes made through another
 * statement on the same connection while the result is still open. Each test opens a connection to
 * the shared OracleStandIn server, creates and fills a table of its own, then moves through the
 * sensitive result and runs updates and deletes from the other statement between the moves. A row
 * deleted elsewhere stays in the result as a hole: rowDeleted reports it, its getters throw, and
 * it still counts in row numbers.
 */
package macromedia.jdbc.oracle;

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

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oracle.standin.OracleStandIn;

/**
 * Scroll-sensitive results of the Oracle driver (rows selected again by ROWID when the result
 * moves to them), against the TNS/TTC stand-in.
 */
public class OracleCursorTest {

    /**
     * Shared by all three tests, started once before them and closed after them, so each test
     * needs a table name of its own.
     */
    private static OracleStandIn server;
    private static String url;

    @BeforeAll
    static void start() throws Exception {
        // Created with 0 as its port; the URL reads the port actually used back through getPort.
        server = new OracleStandIn(0, "scott", "tiger");
        url = "jdbc:macromedia_direct:oracle://127.0.0.1:" + server.getPort() + ";SID=XE";
        // Loads the driver class so that DriverManager can resolve the
        // jdbc:macromedia_direct:oracle URL.
        Class.forName("macromedia.jdbc.oracle.OracleDriver");
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    @Test
    void scrollSensitiveResultsSeeOthersChanges() throws SQLException {
        try (Connection con = DriverManager.getConnection(url, "scott", "tiger");
             Statement st = con.createStatement()) {
            assertTrue(con.getMetaData().othersUpdatesAreVisible(ResultSet.TYPE_SCROLL_SENSITIVE));
            st.executeUpdate("create table cur_s (id number(10), name varchar2(10))");
            for (int i = 1; i <= 3; i++)
                st.executeUpdate("insert into cur_s values (" + i + ", 'n" + i + "')");
            try (Statement sc = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
                 ResultSet rs = sc.executeQuery("select * from cur_s order by id")) {
                assertEquals(ResultSet.TYPE_SCROLL_SENSITIVE, rs.getType());
                assertEquals(2, rs.getMetaData().getColumnCount());
                assertTrue(rs.next());
                assertEquals("n1", rs.getString("name"));
                // Both changes come from st after rs has read row 1, so the next moves must pick
                // them up: row 2 reads 'two' and row 3 is a hole.
                st.executeUpdate("update cur_s set name = 'two' where id = 2");
                st.executeUpdate("delete from cur_s where id = 3");
                assertTrue(rs.next());
                assertEquals("two", rs.getString(2));
                assertTrue(rs.next());
                assertTrue(rs.rowDeleted());
                assertThrows(SQLException.class, () -> rs.getString(1));
                assertFalse(rs.next());
                // Row 1 was already read as 'n1'; first must read it again and return the new
                // value 'one'.
                st.executeUpdate("update cur_s set name = 'one' where id = 1");
                assertTrue(rs.first());
                assertEquals("one", rs.getString(2));
                // The hole still counts, so last lands on row 3 of the original three.
                assertTrue(rs.last());
                assertEquals(3, rs.getRow());
            }
        }
    }

    @Test
    void sensitiveUpdatableResultSeesItsOwnChangesAndHoles() throws SQLException {
        try (Connection con = DriverManager.getConnection(url, "scott", "tiger");
             Statement st = con.createStatement()) {
            st.executeUpdate("create table cur_u (id number(10), name varchar2(10))");
            for (int i = 1; i <= 3; i++)
                st.executeUpdate("insert into cur_u values (" + i + ", 'n" + i + "')");
            try (Statement sc = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = sc.executeQuery("select id, name from cur_u order by id")) {
                assertEquals(ResultSet.TYPE_SCROLL_SENSITIVE, rs.getType());
                assertEquals(ResultSet.CONCUR_UPDATABLE, rs.getConcurrency());
                // Rows come in id order, so absolute(2) is id 2; updateRow writes 'two' through
                // this result, while the update of id 1 comes from st.
                assertTrue(rs.absolute(2));
                rs.updateString(2, "two");
                rs.updateRow();
                st.executeUpdate("update cur_u set name = 'one' where id = 1");
                assertTrue(rs.first());
                assertEquals("one", rs.getString(2));
                assertTrue(rs.next());
                assertEquals("two", rs.getString(2));
                st.executeUpdate("delete from cur_u where id = 3");
                assertTrue(rs.next());
                assertTrue(rs.rowDeleted());
                assertThrows(SQLException.class, () -> rs.getString(2));
                // Deletes id 1 through the result and then inserts id 4, so the plain query below
                // finds only ids 2 and 4, in that order.
                assertTrue(rs.first());
                rs.deleteRow();
                rs.moveToInsertRow();
                rs.updateInt(1, 4);
                rs.updateString(2, "n4");
                rs.insertRow();
            }
            try (ResultSet rs = st.executeQuery("select id, name from cur_u order by id")) {
                assertTrue(rs.next());
                assertEquals("two", rs.getString(2));
                assertTrue(rs.next());
                assertEquals("n4", rs.getString(2));
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void sensitivePreparedQueryWithAliasAndParameter() throws SQLException {
        try (Connection con = DriverManager.getConnection(url, "scott", "tiger");
             Statement st = con.createStatement()) {
            st.executeUpdate("create table cur_p (id number(10), name varchar2(10))");
            for (int i = 1; i <= 4; i++)
                st.executeUpdate("insert into cur_p values (" + i + ", 'n" + i + "')");
            try (PreparedStatement ps = con.prepareStatement("select e.name, e.id from cur_p e where e.id > ? order by e.id",
                     ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
                ps.setInt(1, 2);
                try (ResultSet rs = ps.executeQuery()) {
                    assertEquals(ResultSet.TYPE_SCROLL_SENSITIVE, rs.getType());
                    // With the parameter 2 only ids 3 and 4 match; id sits in column 2 because the
                    // select list puts name first.
                    assertTrue(rs.last());
                    assertEquals(4, rs.getInt(2));
                    st.executeUpdate("update cur_p set name = 'x' where id = 3");
                    // previous rereads id 3 and sees st's change; a second previous moves before
                    // the first row and returns false.
                    assertTrue(rs.previous());
                    assertEquals("x", rs.getString(1));
                    assertFalse(rs.previous());
                }
                // the same statement again, with another parameter value
                ps.setInt(1, 3);
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals(4, rs.getInt("id"));
                    assertFalse(rs.next());
                }
            }
            // a join has no single row key: its rows are cached (scroll-insensitive)
            try (Statement sc = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
                 ResultSet rs = sc.executeQuery("select a.id from cur_p a, cur_p b where a.id = b.id")) {
                assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, rs.getType());
            }
        }
    }
}
