/*
 * Tests rules and error paths of the MySQL driver against a live server whose URL, host, port,
 * database and credentials come from MySQLServer. The URL is read once before all tests, and each
 * test opens and closes its own connections. Tests drop and recreate the tables and procedures
 * they use first, so they can run in any order and again. Server-side prepares are counted through
 * the session's Com_stmt_prepare status, comparing readings taken before and after the work.
 */
package macromedia.jdbc.mysql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.BatchUpdateException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.SQLSyntaxErrorException;
import java.sql.SQLTimeoutException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import javax.sql.XAConnection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import macromedia.jdbc.base.BaseConnectionInternal;
import macromedia.jdbc.extensions.DDBulkLoad;
import macromedia.jdbc.extensions.ExtConnection;
import macromedia.jdbcx.mysql.MySQLDataSource;

/**
 * The rules and error paths of the MySQL driver that a fault would break, against the MariaDB
 * server of MySQLServer.
 */
class MySQLRulesTest {

    /**
     * Set once in the BeforeAll method. connect and the URL variants with extra options below
     * build on it.
     */
    private static String url;

    @BeforeAll
    static void driver() throws Exception {
        url = MySQLServer.url();
    }

    /**
     * A connection on the shared URL with no extra options.
     */
    private static Connection connect() throws SQLException {
        return DriverManager.getConnection(url);
    }

    /** A result set still being read keeps its rows when another statement runs on the connection. */
    @Test
    void openResultSetSurvivesAnotherStatement() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement(); Statement other = con.createStatement()) {
            st.execute("drop table if exists rule_open");
            st.execute("create table rule_open (id int)");
            st.execute("insert into rule_open values (1), (2), (3)");
            try (ResultSet rs = st.executeQuery("select id from rule_open order by id")) {
                // rs is left part-way through its three rows while another statement runs.
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
                // A second statement on the same connection runs its own query while rs is still
                // open. Its count must be 3, and rs must still give rows 2 and 3 afterwards.
                try (ResultSet count = other.executeQuery("select count(*) from rule_open")) {
                    assertTrue(count.next());
                    assertEquals(3, count.getInt(1));
                }
                // The connection reports repeatable read as its isolation level while the two
                // results are in use.
                assertEquals(Connection.TRANSACTION_REPEATABLE_READ, con.getTransactionIsolation());
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(1));
                assertTrue(rs.next());
                assertEquals(3, rs.getInt(1));
                assertFalse(rs.next());
            }
        }
    }

    /**
     * A call leaves its OUT values as a second result on the wire: another statement run before
     * they are read gets its own answer, and the next call still binds its OUT values.
     */
    @Test
    void unreadResultsOfACallDoNotReachTheNextStatement() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.execute("drop procedure if exists rule_proc");
            st.execute("create procedure rule_proc(in a int, out b int) begin set b = a + 1; end");
            try (CallableStatement cs = con.prepareCall("{call rule_proc(?, ?)}")) {
                cs.setInt(1, 1);
                cs.registerOutParameter(2, Types.INTEGER);
                // The OUT value of this call is never read before the next statement runs.
                cs.execute();
                // Must get its own one-row answer, not what the call left behind.
                try (ResultSet rs = st.executeQuery("select 'other'")) {
                    assertTrue(rs.next());
                    assertEquals("other", rs.getString(1));
                }
                cs.setInt(1, 10);
                cs.execute();
                // 10 + 1 = 11 shows the second call still bound its OUT value after the
                // interleaved query.
                assertEquals(11, cs.getInt(2));
            }
        }
    }

    /** Parameter names resolve through the server's description of the procedure; an unknown name is refused. */
    @Test
    void namedParametersResolveThroughTheProcedure() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.execute("drop procedure if exists rule_named");
            st.execute("create procedure rule_named(in a int, out b int) begin set b = a * 3; end");
            try (CallableStatement cs = con.prepareCall("{call rule_named(?, ?)}")) {
                // a and b are the procedure's own parameter names. The driver maps them to
                // positions 1 and 2, so getInt("b") and getInt(2) both read 5 * 3 = 15.
                cs.setInt("a", 5);
                cs.registerOutParameter("b", Types.INTEGER);
                cs.execute();
                assertEquals(15, cs.getInt("b"));
                assertEquals(15, cs.getInt(2));
                // The procedure declares no parameter named nosuch, so the set is refused.
                assertThrows(SQLException.class, () -> cs.setInt("nosuch", 1));
            }
        }
    }

    /**
     * Reads the session's count of server-side prepares from column 2 of the status row. The
     * difference between two readings is the number of prepares done in between on this session.
     */
    private static long prepares(Statement st) throws SQLException {
        try (ResultSet rs = st.executeQuery("show session status like 'Com_stmt_prepare'")) {
            assertTrue(rs.next());
            // The value column is read as a long.
            return rs.getLong(2);
        }
    }

    /**
     * A prepared statement is prepared on the server once and run again with new values of the
     * same types; plain statements go as text and prepare nothing.
     */
    @Test
    void preparedStatementRunsAgainOnItsServerStatement() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement();
             PreparedStatement ps = con.prepareStatement("select ? * 2")) {
            // Taken before the loop. Twenty executions with new int values plus twenty plain text
            // queries must add exactly one prepare.
            long before = prepares(st);
            for (int i = 1; i <= 20; i++) {
                ps.setInt(1, i);
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    // Each run returns 2 * i for its own value, so the new parameter reached the
                    // server statement.
                    assertEquals(2 * i, rs.getInt(1));
                }
                // A plain statement with the number in its text; it adds no prepare.
                try (ResultSet rs = st.executeQuery("select " + i)) {
                    assertTrue(rs.next());
                }
            }
            // One prepare for the prepared statement. If every run or the plain queries prepared,
            // the count would grow by 20 or more.
            assertEquals(before + 1, prepares(st));
        }
    }

    /** With maxPooledStatements a closed prepared statement is taken again for the same SQL. */
    @Test
    void statementPoolKeepsClosedPreparedStatements() throws SQLException {
        // maxPooledStatements=2 turns on the pool; its monitor is then available through the
        // ExtConnection interface.
        try (Connection con = DriverManager.getConnection(url + ";maxPooledStatements=2");
             Statement st = con.createStatement()) {
            assertNotNull(((ExtConnection) con).getStatementPoolMonitor());
            long before = prepares(st);
            for (int i = 1; i <= 3; i++) {
                // Same SQL each time. Closing the statement returns it to the pool and the next
                // prepareStatement takes it again, so three rounds add only one prepare.
                try (PreparedStatement ps = con.prepareStatement("select ? + 1")) {
                    ps.setInt(1, i);
                    try (ResultSet rs = ps.executeQuery()) {
                        assertTrue(rs.next());
                        assertEquals(i + 1, rs.getInt(1));
                    }
                }
            }
            // The catalog query below runs on a pooled statement and is closed together with its
            // result.
            assertEquals(before + 1, prepares(st));
            // catalog queries run on pooled statements too, closed with their result
            con.getMetaData().getTables(null, null, "%", null).close();
        }
    }

    /** DATETIME, TIME and DATE values come back as their JDBC types, text and binary rows alike. */
    @Test
    void dateAndTimeValuesKeepTheirType() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.execute("drop procedure if exists rule_dates");
            // The procedure returns the same three values as the plain select.
            st.execute("create procedure rule_dates() select cast('2024-05-06 07:08:09' as datetime), "
                + "cast('10:11:12' as time), cast('2024-01-02' as date)");
            String select = "select cast('2024-05-06 07:08:09' as datetime), cast('10:11:12' as time), cast('2024-01-02' as date)";
            // a plain query (server-prepared, binary rows) and a call's result (text rows)
            for (String sql : new String[] {select, "{call rule_dates()}"}) {
                // executeQuery on a plain Statement also runs the call escape.
                try (ResultSet rs = st.executeQuery(sql)) {
                    assertTrue(rs.next(), sql);
                    assertEquals(Timestamp.valueOf("2024-05-06 07:08:09"), rs.getTimestamp(1), sql);
                    assertEquals(Time.valueOf("10:11:12"), rs.getTime(2), sql);
                    assertEquals(Date.valueOf("2024-01-02"), rs.getDate(3), sql);
                    // As a string, the DATETIME keeps its whole-second form with no fractional
                    // part.
                    assertEquals("2024-05-06 07:08:09", rs.getString(1), sql);
                }
            }
        }
    }

    /**
     * A DATETIME with microseconds keeps its fraction and the columns after it their values in
     * binary rows; a large BLOB comes back as its bytes in text rows.
     */
    @Test
    void valuesAfterAFractionAndLargeBlobsReadBack() throws Exception {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists rule_values");
            // datetime(3) keeps milliseconds. time follows it, so a misread fraction would shift
            // the next column.
            st.execute("create table rule_values (id int, ts datetime(3), t time, b longblob, c longtext)");
            // repeat builds 70000 equal bytes into the longblob, checked below by length and by
            // its last byte.
            st.execute("insert into rule_values values (1, '2024-01-02 03:04:05.678', '12:34:56', repeat(0x41, 70000), 'long text')");
            try (PreparedStatement ps = con.prepareStatement("select ts, t from rule_values where id = ?")) {
                ps.setInt(1, 1);
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    // The .678 fraction is kept in the binary row, and the time after it still
                    // reads right.
                    assertEquals(Timestamp.valueOf("2024-01-02 03:04:05.678"), rs.getTimestamp(1));
                    assertEquals(Time.valueOf("12:34:56"), rs.getTime(2));
                }
            }
            // A plain statement, so the BLOB comes in text rows.
            try (ResultSet rs = st.executeQuery("select b from rule_values")) {
                assertTrue(rs.next());
                byte[] b = rs.getBytes(1);
                // The full 70000 bytes come back; index 69999 is the last one.
                assertEquals(70000, b.length);
                assertEquals('A', b[69999]);
            }
            // the streamed values of a scroll-insensitive row read again, and as streams
            try (Statement scroll = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                 ResultSet rs = scroll.executeQuery("select b, c from rule_values")) {
                // last reads past the streamed values of the only row. b must then read twice,
                // once as bytes and once as a stream, and c must read again after first.
                assertTrue(rs.last());
                assertEquals(70000, rs.getBytes(1).length);
                assertEquals(70000, rs.getBinaryStream(1).readAllBytes().length);
                assertEquals("long text", rs.getString(2));
                assertTrue(rs.first());
                assertEquals("long text", rs.getString(2));
            }
        }
    }

    /** Labels, names and tables of result columns; setMaxRows limits the rows. */
    @Test
    void resultColumnsAndRowLimit() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists rule_meta");
            st.execute("create table rule_meta (id int)");
            st.execute("insert into rule_meta values (1), (2), (3)");
            // Each id appears once, so every group's count is 1.
            try (ResultSet rs = st.executeQuery("select id as ident, count(*) as cnt from rule_meta group by id")) {
                ResultSetMetaData md = rs.getMetaData();
                // The label is the alias, the name is the underlying column, and the table and
                // catalog come from the server's column description.
                assertEquals("ident", md.getColumnLabel(1));
                assertEquals("id", md.getColumnName(1));
                assertEquals("rule_meta", md.getTableName(1));
                // The catalog is the database the connection opened.
                assertEquals(MySQLServer.database(), md.getCatalogName(1));
                assertTrue(rs.next());
                assertEquals(1, rs.getInt("ident"));
                assertEquals(1, rs.getInt("cnt"));
            }
            // The limit applies to later queries on st: three rows exist but only two come back.
            st.setMaxRows(2);
            try (ResultSet rs = st.executeQuery("select id from rule_meta")) {
                assertTrue(rs.next());
                assertTrue(rs.next());
                assertFalse(rs.next());
            }
        }
    }

    /** The server's notes come to the statement as warnings with their text (SHOW WARNINGS). */
    @Test
    void serverNotesBecomeWarnings() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            // With if exists, dropping a missing table is a server note rather than an error; the
            // driver turns it into a statement warning.
            st.execute("drop table if exists rule_never_created");
            SQLWarning w = st.getWarnings();
            // The message must name the table; String.valueOf shows the warning, or null, if the
            // check fails.
            assertTrue(w != null && w.getMessage().contains("rule_never_created"), String.valueOf(w));
            // The warning carries the server's own code 1051.
            assertEquals(1051, w.getErrorCode());
        }
    }

    /** A query past its timeout is cancelled with SQLTimeoutException; the connection stays usable. */
    @Test
    void queryTimeoutCancelsTheQuery() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            // A one-second limit against a ten-second sleep: the call must fail well before the
            // sleep ends, within 8000 ms.
            st.setQueryTimeout(1);
            long start = System.currentTimeMillis();
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("select sleep(10)"));
            // The exception must be the timeout subclass with SQLState HYT00, not just any
            // SQLException.
            assertTrue(e instanceof SQLTimeoutException, e.toString());
            assertEquals("HYT00", e.getSQLState());
            assertTrue(System.currentTimeMillis() - start < 8000);
            // Zero turns the timeout off. The same statement then runs a normal query, so the
            // connection survived the cancel.
            st.setQueryTimeout(0);
            try (ResultSet rs = st.executeQuery("select 5")) {
                assertTrue(rs.next());
                assertEquals(5, rs.getInt(1));
            }
        }
    }

    /** With alternateServers, a statement whose link was killed runs again on a new link. */
    @Test
    void failoverModeReconnectsAfterALostLink() throws SQLException {
        // The alternate entry is the same host and port, so a reconnect reaches the same server
        // under a new connection id.
        try (Connection con = DriverManager.getConnection(url + ";alternateServers=" + MySQLServer.host() + ":" + MySQLServer.port());
             Connection killer = connect();
             Statement st = con.createStatement()) {
            long id;
            try (ResultSet rs = st.executeQuery("select connection_id()")) {
                assertTrue(rs.next());
                // The server's id for con's link, used by the kill below.
                id = rs.getLong(1);
            }
            try (Statement k = killer.createStatement()) {
                // A second connection kills con's link by that id.
                k.execute("kill connection " + id);
            }
            // The statement runs again on a new link; a different connection_id proves the
            // reconnect happened.
            try (ResultSet rs = st.executeQuery("select connection_id()")) {
                assertTrue(rs.next());
                assertNotEquals(id, rs.getLong(1));
            }
        }
    }

    /** Without failover a killed link is an error of class 08. */
    @Test
    void lostLinkWithoutFailoverIsAConnectionError() throws SQLException {
        try (Connection con = connect(); Connection killer = connect(); Statement st = con.createStatement()) {
            long id;
            try (ResultSet rs = st.executeQuery("select connection_id()")) {
                assertTrue(rs.next());
                id = rs.getLong(1);
            }
            try (Statement k = killer.createStatement()) {
                k.execute("kill connection " + id);
            }
            // Without alternateServers, the killed link fails the next statement.
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("select 1"));
            // SQLState class 08 marks a connection error; the state is printed if the check fails.
            assertTrue(e.getSQLState().startsWith("08"), e.getSQLState());
            // After the failure the driver treats the connection as invalid and closed.
            assertFalse(con.isValid(1));
            assertTrue(con.isClosed());
        }
    }

    /** The spy logs through the application's logger only once the driver answers its probe. */
    @Test
    void spyLogsTheCalls() throws Exception {
        // A temp file for the spy's log. SpyAttributes=(log=(file)path) in the URL writes the log
        // there.
        File log = File.createTempFile("mysqlspy", ".log");
        log.deleteOnExit();
        try (Connection con = DriverManager.getConnection(url + ";SpyAttributes=(log=(file)" + log.getPath() + ")");
             Statement st = con.createStatement(); ResultSet rs = st.executeQuery("select 7")) {
            assertTrue(rs.next());
            assertEquals(7, rs.getInt(1));
        }
        // Read after the connection closed. The log must hold the connection options and the text
        // of the query.
        String text = new String(Files.readAllBytes(log.toPath()));
        assertTrue(text.contains("Connection Options"), text);
        assertTrue(text.contains("select 7"), text);
        // A data source with the same spy setting writes its XA connection's calls to the same
        // file.
        MySQLDataSource ds = new MySQLDataSource();
        ds.setServerName(MySQLServer.host());
        ds.setPortNumber(MySQLServer.port());
        ds.setDatabaseName(MySQLServer.database());
        ds.setSpyAttributes("(log=(file)" + log.getPath() + ")");
        XAConnection xc = ds.getXAConnection(MySQLServer.user(), MySQLServer.password());
        xc.getConnection().close();
        xc.close();
        text = new String(Files.readAllBytes(log.toPath()));
        // The log must show getConnection called on the XA connection, numbered as the spy names
        // it.
        assertTrue(text.contains("XAConnection[1].getConnection()"), text);
    }

    /** A row the table refuses is counted as failed; the other rows of the batch are loaded. */
    @Test
    void bulkLoadGoesOnPastARefusedRow() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists rule_bulk_src");
            st.execute("drop table if exists rule_bulk_dst");
            st.execute("create table rule_bulk_src (id int)");
            st.execute("create table rule_bulk_dst (id int primary key)");
            // The source holds id 2 twice; the destination's primary key refuses the second one.
            st.execute("insert into rule_bulk_src values (1), (2), (2), (3)");
            // The bulk load object comes from the BaseConnectionInternal interface, and the table
            // name is set before load.
            DDBulkLoad load = ((BaseConnectionInternal) con).getBulkLoad();
            load.setTableName("rule_bulk_dst");
            try (ResultSet rs = st.executeQuery("select id from rule_bulk_src order by id")) {
                // load returns the rows loaded, 3 of 4: the refused duplicate does not stop the
                // rest.
                assertEquals(3, load.load(rs));
            }
            try (ResultSet rs = st.executeQuery("select count(*) from rule_bulk_dst")) {
                assertTrue(rs.next());
                // The destination holds exactly the three rows load reported.
                assertEquals(3, rs.getInt(1));
            }
        }
    }

    /**
     * A CSV file is read by its rules: comment lines skipped, blanks around a bare value dropped,
     * an empty field NULL, "" an empty string, quotes doubled inside quotes; a row with too few
     * fields stops the load (HY000) after the rows before it, and goes to the discard file.
     */
    @Test
    void bulkLoadFromCsvFollowsItsRulesAndStopsAtAShortRow(@TempDir Path dir) throws Exception {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists rule_csv");
            st.execute("create table rule_csv (id int, v varchar(10))");
            Path csv = dir.resolve("in.csv");
            // "// rows" is a comment line. " a " loses its blanks and becomes a. "2," has an empty
            // field, so v is NULL. A pair of quotes is an empty string. "b,""c" in quotes becomes
            // b,"c. "5" has one field of two and stops the load, so "6,d" never arrives. Lines end
            // in CRLF.
            Files.write(csv, "// rows\r\n1, a \r\n2,\r\n3,\"\"\r\n4,\"b,\"\"c\"\r\n5\r\n6,d\r\n".getBytes("UTF-8"));
            DDBulkLoad load = ((BaseConnectionInternal) con).getBulkLoad();
            load.setTableName("rule_csv");
            // The row that stops the load is written to this file.
            load.setDiscardFile(dir.resolve("bad.csv").toString());
            // The short row makes load throw instead of returning a count.
            SQLException e = assertThrows(SQLException.class, () -> load.load(csv.toFile()));
            assertEquals("HY000", e.getSQLState());
            // Rows 1 to 4, those before the short row, are in the table in id order, matching
            // expected by index.
            try (ResultSet rs = st.executeQuery("select id, v from rule_csv order by id")) {
                String[] expected = {"a", null, "", "b,\"c"};
                for (int i = 0; i < expected.length; i++) {
                    assertTrue(rs.next());
                    assertEquals(i + 1, rs.getInt(1));
                    assertEquals(expected[i], rs.getString(2));
                }
                assertFalse(rs.next());
            }
            // The short row's text, 5, is a whole line of the discard file.
            assertTrue(Files.readAllLines(dir.resolve("bad.csv")).contains("5"));
        }
    }

    /** The server's errors come as the JDBC class of their state, with the server's code. */
    @Test
    void serverErrorsAreTypedByState() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists rule_err");
            st.execute("create table rule_err (id int primary key)");
            st.executeUpdate("insert into rule_err values (1)");
            // A duplicate primary key maps to the integrity-constraint subclass, with the server's
            // code 1062.
            SQLException dup = assertThrows(SQLIntegrityConstraintViolationException.class,
                () -> st.executeUpdate("insert into rule_err values (1)"));
            assertEquals(1062, dup.getErrorCode());
            // A misspelt keyword maps to the syntax subclass.
            assertThrows(SQLSyntaxErrorException.class, () -> st.executeQuery("selec 1"));
            try (PreparedStatement ps = con.prepareStatement("insert into rule_err values (?)")) {
                // Batch of 2, 1 and 3. 2 goes in, then 1 repeats the row inserted above.
                for (int id : new int[] {2, 1, 3}) {
                    ps.setInt(1, id);
                    ps.addBatch();
                }
                BatchUpdateException e = assertThrows(BatchUpdateException.class, ps::executeBatch);
                // The counts hold one entry, for id 2, so the batch stopped at the failing id 1.
                assertArrayEquals(new int[] {1}, e.getUpdateCounts());
                // The batch exception carries SQLState 23000 from the failing row.
                assertEquals("23000", e.getSQLState());
            }
        }
    }

    /** A closed statement or connection refuses work; an unreachable server is a connection error. */
    @Test
    void closedObjectsAndUnreachableServerAreRefused() throws SQLException {
        Connection con = connect();
        Statement st = con.createStatement();
        st.close();
        // A closed statement refuses work even though its connection is open.
        assertThrows(SQLException.class, () -> st.executeQuery("select 1"));
        con.close();
        assertTrue(con.isClosed());
        // A closed connection refuses to create a statement, with SQLState 08003.
        assertEquals("08003", assertThrows(SQLException.class, con::createStatement).getSQLState());
        // Nothing is expected to listen on port 1 of the local host, so connecting fails with
        // 08001.
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(
            "jdbc:macromedia_direct:mysql://127.0.0.1:1;DatabaseName=test;user=u;password=p"));
        assertEquals("08001", e.getSQLState());
        // with the server down, the alternate servers are tried in turn
        String server = MySQLServer.host() + ":" + MySQLServer.port();
        // The primary address in the URL is replaced by the unreachable port 1. The list then
        // tries port 2, and after it the real server, which answers.
        try (Connection alt = DriverManager.getConnection(url.replace(server, "127.0.0.1:1")
                + ";alternateServers=(127.0.0.1:2, " + server + ")")) {
            // The connection that opened through the list works.
            assertTrue(alt.isValid(1));
            // A negative timeout is refused with the driver's own message.
            assertTrue(assertThrows(SQLException.class, () -> alt.isValid(-1)).getMessage().endsWith("Invalid argument or state for isValid."));
        }
    }

    /** Escapes are translated for the server; an unknown one is refused by the driver. */
    @Test
    void escapesAreTranslated() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            // The fn and d escapes are translated. The same braces inside a string literal are
            // left as they are.
            try (ResultSet rs = st.executeQuery("select {fn ucase('abc')}, {d '2024-01-02'}, '{fn not an escape}'")) {
                assertTrue(rs.next());
                assertEquals("ABC", rs.getString(1));
                assertEquals(Date.valueOf("2024-01-02"), rs.getDate(2));
                assertEquals("{fn not an escape}", rs.getString(3));
            }
            // nativeSQL shows the translation without running it: {fn ucase(...)} becomes a plain
            // ucase call.
            assertEquals("select ucase('x')", con.nativeSQL("select {fn ucase('x')}"));
            // The driver does not know {limit 5}, so even nativeSQL refuses it.
            assertThrows(SQLException.class, () -> con.nativeSQL("select 1 {limit 5}"));
        }
    }
}
