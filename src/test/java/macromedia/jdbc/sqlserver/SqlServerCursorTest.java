/*
 * Checks the driver's server-side cursors and bulk load through DriverManager, against a
 * SqlServerStandIn that start() opens on a free local port and stop() closes after the last test.
 * All tests share that server and its database, so every table or procedure a test creates needs a
 * name no other test uses. The five rows of cur_t (ids 1 to 5, names a to e) are read by several
 * tests, and each of them leaves the rows as it found them. Options added to url (selectMethod,
 * useServerSideUpdatableCursors, protocolVersion, bulkLoadOptions) choose the path the driver
 * takes, and each test traces row positions and values along that path.
 */
package macromedia.jdbc.sqlserver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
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

import macromedia.jdbc.base.BaseConnectionInternal;
import macromedia.jdbc.extensions.DDBulkLoad;
import sqlserver.standin.SqlServerStandIn;

/**
 * Server cursors (sp_cursoropen/sp_cursorfetch/sp_cursor/sp_cursorclose) and bulk load (INSERT
 * BULK and its rows), through DriverManager and the driver's own URL, against the TDS stand-in.
 */
class SqlServerCursorTest {

    /**
     * Shared by every test of the class; created in start() and closed in stop(), so it lives for
     * the whole class run.
     */
    private static SqlServerStandIn server;
    /**
     * Full connection URL with database and credentials; tests append further ;key=value options
     * to it.
     */
    private static String url;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the server take any free port, which getPort() reads back; url logs in with
        // the user and password given here.
        server = new SqlServerStandIn(0, "sa", "standin");
        url = "jdbc:macromedia_direct:sqlserver://127.0.0.1:" + server.getPort()
            + ";databaseName=" + server.getDatabaseName() + ";user=sa;password=standin";
        // Loads the driver class before the first DriverManager.getConnection call, so that a
        // driver accepting url is registered.
        Class.forName("macromedia.jdbc.sqlserver.SQLServerDriver");
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table cur_t (id int primary key, name nvarchar(20))");
            // The tests below take their expected strings, counts and row numbers from these five
            // rows, e.g. "abcde", and getRow() 5 after last().
            st.executeUpdate("insert into cur_t values (1, 'a'), (2, 'b'), (3, 'c'), (4, 'd'), (5, 'e')");
        }
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    @Test
    void selectMethodCursorReadsRowsBlockByBlock() throws SQLException {
        // With selectMethod=cursor the plain query is read through a server cursor; st and other
        // share this one connection.
        try (Connection con = DriverManager.getConnection(url + ";selectMethod=cursor");
             Statement st = con.createStatement();
             Statement other = con.createStatement()) {
            // With fetch size 2, the five rows need fetches of 2, 2 and 1, so the loop below
            // crosses fetch boundaries after the update on other has run.
            st.setFetchSize(2);
            try (ResultSet rs = st.executeQuery("select id, name from cur_t order by id")) {
                // the server's ROWSTAT column is not a column of the result
                assertEquals(2, rs.getMetaData().getColumnCount());
                StringBuilder names = new StringBuilder();
                assertTrue(rs.next());
                names.append(rs.getString(2));
                // the rows stay on the server: another statement runs between two fetches
                assertEquals(1, other.executeUpdate("update cur_t set name = 'e' where id = 5"));
                // The update writes 'e' into the row that already holds 'e'. "abcde" is therefore
                // expected whether or not the later fetch sees the change, and cur_t keeps its
                // values for the other tests.
                while (rs.next())
                    names.append(rs.getString(2));
                assertEquals("abcde", names.toString());
                // Past the last row, next() keeps returning false rather than fetching again or
                // throwing.
                assertFalse(rs.next());
            }
            // A cursor over no rows: the first next() already returns false.
            try (ResultSet rs = st.executeQuery("select id from cur_t where id > 99")) {
                assertFalse(rs.next());
            }
        }
    }

    /**
     * Scrollable results are read here without selectMethod=cursor, both from a procedure call and
     * from an updatable statement, and are moved through every positioning method.
     */
    @Test
    void scrollableResultsWithoutAServerCursorAreKeptOnTheClient() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            // The procedure returns four rows (ids 1 to 4), and the positions below are traced
            // over them; its name must stay unique on the shared server.
            st.executeUpdate("create procedure cur_rows as select id, name from cur_t where id <= 4 order by id");
            // a procedure's rows come straight from the reply; the driver keeps them to scroll
            try (java.sql.CallableStatement cs = con.prepareCall("{call cur_rows}", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                 ResultSet rs = cs.executeQuery()) {
                assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, rs.getType());
                // Trace over rows 1 to 4: last() is row 4 ('d'), absolute(2) is id 2, previous()
                // is row 1 ('a') and relative(2) from row 1 is row 3. afterLast() then previous()
                // is row 4 again, and beforeFirst() then next() is row 1.
                assertTrue(rs.last());
                assertEquals(4, rs.getRow());
                assertEquals("d", rs.getString(2));
                assertTrue(rs.absolute(2));
                assertEquals(2, rs.getInt(1));
                assertTrue(rs.previous());
                assertEquals("a", rs.getString("name"));
                assertTrue(rs.relative(2));
                assertEquals(3, rs.getInt(1));
                rs.afterLast();
                assertTrue(rs.isAfterLast());
                assertTrue(rs.previous());
                assertEquals(4, rs.getInt(1));
                rs.beforeFirst();
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
                // Only four rows are held, so absolute(9) lands past the end and returns false.
                assertFalse(rs.absolute(9));
            }
            // scrollable and updatable without server-side updatable cursors: read from the reply too
            try (Statement scroll = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = scroll.executeQuery("select id from cur_t order by id")) {
                // A negative position counts from the end: -1 is the last of the five rows, id 5.
                assertTrue(rs.absolute(-1));
                assertEquals(5, rs.getInt(1));
                assertTrue(rs.first());
                assertEquals(1, rs.getInt(1));
            }
            // Neither result changed cur_t, so it still holds its five rows.
            assertEquals(5, count(st));
        }
    }

    /**
     * Without useServerSideUpdatableCursors, changes to held rows reach the table through its
     * primary key. Tracing both blocks below gives the final table 1xy, 3c, 9w.
     */
    @Test
    void updatableResultsWithoutAServerCursorWriteThroughTheKey() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table cur_upd (id int primary key, name nvarchar(20))");
            st.executeUpdate("insert into cur_upd values (1, 'a'), (2, 'b'), (3, 'c')");
            try (Statement up = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = up.executeQuery("select id, name from cur_upd order by id")) {
                assertEquals(ResultSet.CONCUR_UPDATABLE, rs.getConcurrency());
                assertTrue(rs.next());
                // Row 1 becomes 'x' here; row 2 is deleted below, and id 9 'z' is inserted from
                // the insert row.
                rs.updateString("name", "x");
                rs.updateRow();
                assertTrue(rs.next());
                rs.deleteRow();
                rs.moveToInsertRow();
                rs.updateInt(1, 9);
                rs.updateString(2, "z");
                rs.insertRow();
                // This returns to the deleted row's position, so the next row is id 3; the
                // inserted id 9 is not among the rows the result walks.
                rs.moveToCurrentRow();
                assertTrue(rs.next());
                assertEquals(3, rs.getInt(1));
                rs.updateString(2, "y");
                // cancelRowUpdates drops the pending 'y', so id 3 keeps 'c', and the result ends
                // after id 3.
                rs.cancelRowUpdates();
                assertFalse(rs.next());
            }
            // scrollable too: the kept rows are updated through the key
            try (Statement up = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = up.executeQuery("select name, id from cur_upd order by id")) {
                // The columns come as name, id here, so the key column is second, and the updates
                // must still reach the right rows.
                assertTrue(rs.first());
                // The reader has no length. "xy" replaces row 1's 'x', and getString then reads
                // the new value from the held row.
                rs.updateCharacterStream(1, new java.io.StringReader("xy"));
                rs.updateRow();
                assertEquals("xy", rs.getString(1));
                // The last row is the inserted id 9, which gets 'w'.
                assertTrue(rs.last());
                rs.updateString(1, "w");
                rs.updateRow();
            }
            StringBuilder rows = new StringBuilder();
            try (ResultSet rs = st.executeQuery("select id, name from cur_upd order by id")) {
                while (rs.next())
                    rows.append(rs.getInt(1)).append(rs.getString(2)).append(' ');
            }
            // Trace: row 1 went a, x, xy; row 2 was deleted; row 3 stayed 'c' after the cancel; id
            // 9 was inserted as 'z', then set to 'w'. That gives "1xy 3c 9w ".
            assertEquals("1xy 3c 9w ", rows.toString());
            // no primary key: the rows stay read-only
            st.executeUpdate("create table cur_nokey (id int)");
            try (Statement up = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = up.executeQuery("select id from cur_nokey")) {
                // With no key to write through, the result comes back read-only although
                // CONCUR_UPDATABLE was asked for, and getConcurrency reports that.
                assertEquals(ResultSet.CONCUR_READ_ONLY, rs.getConcurrency());
            }
        }
    }

    /**
     * Reads cur_t's row count on the given statement; a query returning no row fails the assertion
     * instead of returning 0.
     */
    private static int count(Statement st) throws SQLException {
        try (ResultSet rs = st.executeQuery("select count(*) from cur_t")) {
            assertTrue(rs.next());
            return rs.getInt(1);
        }
    }

    /**
     * A scroll-insensitive, read-only result over cur_t's five rows, walked through every
     * positioning method.
     */
    @Test
    void scrollInsensitiveCursorMovesEveryWay() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
             ResultSet rs = st.executeQuery("select id, name from cur_t order by id")) {
            assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, rs.getType());
            assertTrue(rs.isBeforeFirst());
            assertTrue(rs.last());
            assertEquals(5, rs.getInt(1));
            assertEquals(5, rs.getRow());
            assertTrue(rs.isLast());
            assertTrue(rs.absolute(2));
            assertEquals("b", rs.getString(2));
            // From row 2, previous() reaches row 1, so isFirst() is true. A second previous()
            // leaves the rows, returns false and leaves the position before the first row.
            assertTrue(rs.previous());
            assertTrue(rs.isFirst());
            assertFalse(rs.previous());
            assertTrue(rs.isBeforeFirst());
            // relative(3) counts from the before-first position, so it lands on row 3, id 3.
            assertTrue(rs.relative(3));
            assertEquals(3, rs.getInt(1));
            rs.afterLast();
            assertTrue(rs.isAfterLast());
            // After the last row no row is current, so getRow() reports 0.
            assertEquals(0, rs.getRow());
            assertTrue(rs.previous());
            assertEquals(5, rs.getInt(1));
            // absolute(-2) is the second row from the end, id 4.
            assertTrue(rs.absolute(-2));
            assertEquals(4, rs.getInt(1));
            assertFalse(rs.absolute(9));
            assertTrue(rs.first());
            assertEquals("a", rs.getString(2));
            // a read-only result takes no changes
            assertThrows(SQLException.class, () -> rs.updateString(2, "x"));
            // back to the start from past the end, where no row is current
            rs.afterLast();
            // Moving from after-last straight to before-first must work with no current row in
            // between; next() then reads id 1.
            rs.beforeFirst();
            assertTrue(rs.isBeforeFirst());
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
        }
    }

    @Test
    void preparedCursorRunsAgainWithNewValues() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             PreparedStatement ps = con.prepareStatement("select name from cur_t where id > ? order by id",
                 ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
            // id > 3 leaves ids 4 and 5, so names returns "de".
            ps.setInt(1, 3);
            assertEquals("de", names(ps.executeQuery()));
            // The same prepared cursor runs again with id > 1, giving ids 2 to 5, so last() is row
            // 4 with name 'e'.
            ps.setInt(1, 1);
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.last());
                assertEquals("e", rs.getString(1));
                assertEquals(4, rs.getRow());
            }
        }
    }

    /**
     * useServerSideUpdatableCursors=true changes rows through the server cursor. Trace: row 1
     * stays 'a' after the cancel, row 2 becomes 'B', row 3 is deleted and 9 'z' is inserted,
     * giving "1a 2B 9z ".
     */
    @Test
    void updatableCursorUpdatesDeletesAndInsertsRows() throws SQLException {
        try (Connection con = DriverManager.getConnection(url + ";useServerSideUpdatableCursors=true");
             Statement st = con.createStatement()) {
            st.executeUpdate("create table cur_u (id int primary key, name nvarchar(20))");
            st.executeUpdate("insert into cur_u values (1, 'a'), (2, 'b'), (3, 'c')");
            try (Statement su = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = su.executeQuery("select id, name from cur_u order by id")) {
                assertEquals(ResultSet.CONCUR_UPDATABLE, rs.getConcurrency());
                assertTrue(rs.absolute(1));
                rs.updateString(2, "x");
                rs.cancelRowUpdates();
                // cancelRowUpdates drops the pending 'x', so the current row shows its stored 'a'
                // again.
                assertEquals("a", rs.getString(2));
                assertTrue(rs.absolute(2));
                rs.updateString(2, "B");
                rs.updateRow();
                assertTrue(rs.absolute(3));
                rs.deleteRow();
                rs.moveToInsertRow();
                rs.updateInt(1, 9);
                rs.updateString(2, "z");
                rs.insertRow();
            }
            try (ResultSet rs = st.executeQuery("select id, name from cur_u order by id")) {
                StringBuilder rows = new StringBuilder();
                while (rs.next())
                    rows.append(rs.getInt(1)).append(rs.getString(2)).append(' ');
                assertEquals("1a 2B 9z ", rows.toString());
            }
        }
    }

    @Test
    void positionedChangesKeepTheCursorOnItsRows() throws SQLException {
        // With both options, forward-only results are read through a server cursor, and updatable
        // results change rows through it.
        try (Connection con = DriverManager.getConnection(url + ";selectMethod=cursor;useServerSideUpdatableCursors=true");
             Statement st = con.createStatement()) {
            st.executeUpdate("create table cur_pos (id int primary key, name nvarchar(20))");
            st.executeUpdate("insert into cur_pos values (1, 'a'), (2, 'b'), (3, 'c'), (4, 'd')");
            // a forward cursor reads on after a change
            try (Statement fw = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = fw.executeQuery("select id, name from cur_pos order by id")) {
                assertTrue(rs.next());
                rs.updateString(2, "x");
                rs.updateRow();
                assertTrue(rs.next());
                rs.deleteRow();
                assertTrue(rs.next());
                // After the delete, next() moves on to id 3 rather than stopping. Once this block
                // ends, cur_pos holds 1 'x', 3 'c' and 4 'd'.
                assertEquals(3, rs.getInt(1));
            }
            // a keyset cursor keeps a hole where a row was deleted
            try (Statement ks = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = ks.executeQuery("select id, name from cur_pos order by id")) {
                // Over ids 1, 3 and 4, position 2 is id 3. Once deleted it stays in the keyset as
                // a hole between id 1 and id 4, which rowDeleted() reports.
                assertTrue(rs.absolute(2));
                rs.deleteRow();
                assertTrue(rs.rowDeleted());
                assertTrue(rs.next());
                assertEquals(4, rs.getInt(1));
                assertTrue(rs.previous());
                assertTrue(rs.rowDeleted());
                assertTrue(rs.previous());
                // Two steps back from id 4 pass the hole and reach id 1, which still holds the 'x'
                // set in the forward block.
                assertFalse(rs.rowDeleted());
                assertEquals("x", rs.getString(2));
            }
        }
    }

    /**
     * Rows read on a second connection are loaded into bulk_dst in batches of two, so the three
     * rows go as a batch of 2 and then 1. The rows cover a null in every column type and an
     * nvarchar(max) column.
     */
    @Test
    void bulkLoadSendsRowsInBatches() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Connection from = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            // Both tables share this column list, so select * from bulk_src matches bulk_dst
            // column for column.
            String columns = "(id int, name nvarchar(20), amount decimal(10,2), d datetime, b varbinary(10), note nvarchar(max))";
            st.executeUpdate("create table bulk_src " + columns);
            st.executeUpdate("create table bulk_dst " + columns);
            st.executeUpdate("insert into bulk_src values (1, 'a', 1.50, '2020-01-02 03:04:05', 0x0102, 'x'),"
                + " (2, null, null, null, null, null), (3, 'c', -3.25, '1999-12-31 23:59:59', 0xff, 'long text')");
            // getBulkLoad is reached by unwrapping to BaseConnectionInternal, not through the
            // java.sql.Connection interface.
            DDBulkLoad load = con.unwrap(BaseConnectionInternal.class).getBulkLoad();
            load.setTableName("bulk_dst");
            load.setBatchSize(2);
            // The source rows come from the separate connection from, while load sends its rows on
            // con.
            try (ResultSet rows = from.createStatement().executeQuery("select * from bulk_src order by id")) {
                // load returns the number of rows it sent, three here.
                assertEquals(3, load.load(rows));
            }
            try (ResultSet rs = st.executeQuery("select id, name, amount, d, b, note from bulk_dst order by id")) {
                assertTrue(rs.next());
                assertEquals("a", rs.getString(2));
                assertEquals(new BigDecimal("1.50"), rs.getBigDecimal(3));
                assertEquals(Timestamp.valueOf("2020-01-02 03:04:05"), rs.getTimestamp(4));
                assertArrayEquals(new byte[] {1, 2}, rs.getBytes(5));
                assertEquals("x", rs.getString(6));
                // Row 2 was all nulls in the source, and each null must arrive as SQL NULL, not as
                // an empty value.
                assertTrue(rs.next());
                assertNull(rs.getString(2));
                assertNull(rs.getBigDecimal(3));
                assertNull(rs.getBytes(5));
                assertTrue(rs.next());
                assertEquals(new BigDecimal("-3.25"), rs.getBigDecimal(3));
                assertEquals("long text", rs.getString(6));
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void bulkLoadLeavesIdentityValuesToTheServerUnlessTheOptionKeepsThem() throws SQLException {
        try (Connection from = DriverManager.getConnection(url); Statement st = from.createStatement()) {
            st.executeUpdate("create table bulk_ids (id int, name nvarchar(10))");
            st.executeUpdate("insert into bulk_ids values (10, 'a'), (20, 'b')");
            // Each option value gets its own connection and its own table, bulk_ident2 or
            // bulk_ident3, so the two runs never see each other's rows.
            for (String options : new String[] {"2", "3"}) {
                try (Connection con = DriverManager.getConnection(url + ";bulkLoadOptions=" + options);
                     Statement dst = con.createStatement()) {
                    // The target's id is an identity column, while the source sends 10 and 20 in
                    // that column.
                    dst.executeUpdate("create table bulk_ident" + options + " (id int identity primary key, name nvarchar(10))");
                    DDBulkLoad load = con.unwrap(BaseConnectionInternal.class).getBulkLoad();
                    load.setTableName("bulk_ident" + options);
                    try (ResultSet rows = st.executeQuery("select id, name from bulk_ids order by id")) {
                        assertEquals(2, load.load(rows));
                    }
                    try (ResultSet rs = dst.executeQuery("select min(id), max(id) from bulk_ident" + options)) {
                        assertTrue(rs.next());
                        // option 1 (keep identity) sends the source's values, else the server numbers the rows
                        assertEquals(options.equals("3") ? 10 : 1, rs.getInt(1));
                        // Expected: with option 3, min and max are the source's 10 and 20; with 2,
                        // the server numbers the two rows 1 and 2.
                        assertEquals(options.equals("3") ? 20 : 2, rs.getInt(2));
                    }
                }
            }
        }
    }

    @Test
    void bulkLoadReportsTheServersErrorAndTheConnectionGoesOn() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Connection from = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            // bulk_key already holds id 1, and the source below sends ids 1 to 5, so the first
            // loaded row breaks the primary key.
            st.executeUpdate("create table bulk_key (id int primary key)");
            st.executeUpdate("insert into bulk_key values (1)");
            DDBulkLoad load = con.unwrap(BaseConnectionInternal.class).getBulkLoad();
            load.setTableName("bulk_key");
            try (ResultSet rows = from.createStatement().executeQuery("select id from cur_t order by id")) {
                // The server's error surfaces as a SQLException from load rather than as a short
                // row count.
                assertThrows(SQLException.class, () -> load.load(rows));
            }
            // the connection answers the next request
            try (ResultSet rs = st.executeQuery("select count(*) from bulk_key where id = 1")) {
                assertTrue(rs.next());
                // Id 1 is found exactly once, so the load added no duplicate.
                assertEquals(1, rs.getInt(1));
            }
        }
    }

    /**
     * A catalog row's JDBC DATA_TYPE must come from the type name the server sends. This is
     * checked for a procedure parameter and, at protocol 7.1, for a table column.
     */
    @Test
    void catalogRowsGetTheirJdbcTypesFromTheTypeName() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create procedure cur_p @x int, @y nvarchar(10) output as select @y = 'a'");
            // The column pattern "@y" selects the output parameter. In getProcedureColumns, column
            // 6 is DATA_TYPE and column 7 is TYPE_NAME.
            try (ResultSet rs = con.getMetaData().getProcedureColumns(null, null, "cur_p", "@y")) {
                assertTrue(rs.next());
                assertEquals(java.sql.Types.NVARCHAR, rs.getInt(6));
                assertEquals("nvarchar", rs.getString(7));
            }
        }
        // before TDS 7.2 every column's type is looked up from its type name
        try (Connection con = DriverManager.getConnection(url + ";protocolVersion=7.1");
             ResultSet rs = con.getMetaData().getColumns(null, null, "cur_t", "id")) {
            // In getColumns, column 5 is DATA_TYPE and column 6 is TYPE_NAME.
            assertTrue(rs.next());
            assertEquals(java.sql.Types.INTEGER, rs.getInt(5));
            assertEquals("int", rs.getString(6));
        }
    }

    /**
     * Joins column 1 of every row and closes rs in finally, so a result passed straight from
     * executeQuery is closed even when a read throws.
     */
    private static String names(ResultSet rs) throws SQLException {
        StringBuilder b = new StringBuilder();
        try {
            while (rs.next())
                b.append(rs.getString(1));
        } finally {
            rs.close();
        }
        return b.toString();
    }
}
