/*
 * Tests updatable and scroll-sensitive DB2 result sets against a Db2StandIn server started once
 * for the class. Each test creates its own table, so tests share only the server and the URL.
 * Changes made through a result set are checked with a fresh query, flattened by the rows helper
 * into one comparable string. A sensitive result is checked against updates and deletes made by a
 * second statement on the same connection. A query over two table references is checked to fall
 * back to read only, with a warning and a refused update.
 */
package macromedia.jdbc.db2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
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

import db2.standin.Db2StandIn;

/**
 * Updatable and scroll-sensitive DB2 result sets: changes made through the result set are
 * written back to the table (checked by a fresh query), a sensitive result sees changes made by
 * others, and a query the driver cannot write back to stays read only.
 */
public class Db2UpdateTest {

    /**
     * Shared by all tests: created in start and closed in stop.
     */
    private static Db2StandIn server;
    /**
     * Built from the port read back from the server, so it is only valid after start.
     */
    private static String url;

    @BeforeAll
    static void start() throws Exception {
        // Loads the driver class so DriverManager can serve the jdbc:macromedia_direct:db2 URL.
        Class.forName("macromedia.jdbc.db2.DB2Driver");
        server = new Db2StandIn(0, "db2user", "db2pass", "DB2CAT");
        url = "jdbc:macromedia_direct:db2://127.0.0.1:" + server.getPort()
            + ";DatabaseName=SAMPLE;user=db2user;password=db2pass;catalogSchema=DB2CAT";
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    /**
     * Joins columns 1 to 3 of every row as id:name:value, separated by single spaces. A SQL NULL
     * in column 3 comes back from getObject as null, and StringBuilder appends it as "null" (for
     * example 4:washer:null). trim drops the trailing space, and an empty result gives an empty
     * string. The query must return at least three columns.
     */
    private static String rows(Statement st, String sql) throws SQLException {
        StringBuilder sb = new StringBuilder();
        try (ResultSet rs = st.executeQuery(sql)) {
            while (rs.next())
                sb.append(rs.getInt(1)).append(':').append(rs.getString(2)).append(':').append(rs.getObject(3)).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    void updatesInsertsAndDeletesRowsThroughTheResultSet() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table upd_items (id int not null primary key, name varchar(20), qty int)");
            st.executeUpdate("insert into upd_items values (1, 'bolt', 10), (2, 'nut', 20), (3, 'gear', null)");
            // Autocommit off: the result-set changes below stay in one transaction until the
            // commit, after which the fresh query reads them.
            con.setAutoCommit(false);
            try (Statement up = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                    ResultSet rs = up.executeQuery("select id, name, qty from upd_items order by id")) {
                assertEquals(ResultSet.CONCUR_UPDATABLE, rs.getConcurrency());
                assertTrue(rs.next());
                rs.updateString(2, "screw");
                // The label is given in upper case while the column was created in lower case, so
                // the lookup must ignore case.
                rs.updateInt("QTY", 11);
                // A pending change is already visible through the getter before updateRow writes
                // it to the table.
                assertEquals("screw", rs.getString(2));
                rs.updateRow();
                assertTrue(rs.next());
                // Deletes row 2 (nut) at the server; next then moves on to row 3.
                rs.deleteRow();
                assertTrue(rs.next());
                // Row 3's qty was NULL; updateRow writes 5.
                rs.updateInt(3, 5);
                rs.updateRow();
                // The insert row is a separate buffer: values set here go in only with insertRow.
                rs.moveToInsertRow();
                rs.updateInt(1, 4);
                rs.updateString(2, "washer");
                rs.updateNull(3);
                rs.insertRow();
                // Back on row 3. The inserted row 4 is not added to this forward-only result, so
                // next finds no more rows.
                rs.moveToCurrentRow();
                assertFalse(rs.next());
            }
            con.commit();
            // Row 1 updated, row 2 deleted, row 3 with qty 5, and row 4 inserted with a NULL qty
            // read back as null.
            assertEquals("1:screw:11 3:gear:5 4:washer:null", rows(st, "select id, name, qty from upd_items order by id"));
        }
    }

    @Test
    void sensitiveResultSeesChangesMadeAfterItWasOpened() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table upd_seen (id int not null primary key, name varchar(20), qty int)");
            st.executeUpdate("insert into upd_seen values (1, 'a', 1), (2, 'b', 2), (3, 'c', 3)");
            try (Statement sens = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
                    ResultSet rs = sens.executeQuery("select id, name, qty from upd_seen")) {
                assertEquals(ResultSet.TYPE_SCROLL_SENSITIVE, rs.getType());
                assertTrue(rs.next());
                assertEquals("a", rs.getString(2));
                // Changed through the other statement after row 1 was read. The sensitive result
                // must show the new name when it reaches row 3.
                st.executeUpdate("update upd_seen set name = 'changed' where id = 3");
                assertTrue(rs.last());
                // Three rows in all, and last is the third. The query has no order by, so this
                // relies on the server returning rows in insert order.
                assertEquals(3, rs.getRow());
                assertEquals("changed", rs.getString(2));
                assertTrue(rs.previous());
                // Column label in upper case; the lookup must ignore case.
                assertEquals("b", rs.getString("NAME"));
                assertTrue(rs.absolute(1));
                assertEquals("a", rs.getString(2));
                // 4 is past the three rows, so absolute returns false and the cursor is after the
                // last row.
                assertFalse(rs.absolute(4));
                assertTrue(rs.isAfterLast());
                // a row deleted by another statement is a hole: no values
                st.executeUpdate("delete from upd_seen where id = 2");
                // The deleted row keeps its position, so absolute(2) still returns true rather
                // than skipping to id 3.
                assertTrue(rs.absolute(2));
                assertTrue(rs.rowDeleted());
                assertThrows(SQLException.class, () -> rs.getString(2));
            }
        }
    }

    @Test
    void queryOfTwoTablesStaysReadOnlyWithAWarning() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table upd_left (id int not null primary key, name varchar(20))");
            st.executeUpdate("insert into upd_left values (1, 'x')");
            try (Statement up = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                    ResultSet rs = up.executeQuery("select a.id, b.name from upd_left a, upd_left b where a.id = b.id")) {
                // The requested CONCUR_UPDATABLE falls back to read only for a query that names
                // upd_left twice.
                assertEquals(ResultSet.CONCUR_READ_ONLY, rs.getConcurrency());
                // The fallback is reported on the statement, not on the result set.
                assertNotNull(up.getWarnings());
                assertTrue(rs.next());
                // The update is refused at once with a message saying the result is not updatable.
                SQLException e = assertThrows(SQLException.class, () -> rs.updateString(2, "y"));
                assertTrue(e.getMessage().contains("not updatable"));
            }
            // The rows helper reads three columns, so a constant 0 fills the third. Splitting
            // "1:x:0" on ':' leaves the name at index 1, showing the refused update left 'x' in
            // place.
            assertEquals("x", rows(st, "select id, name, 0 from upd_left").split(":")[1]);
        }
    }
}
