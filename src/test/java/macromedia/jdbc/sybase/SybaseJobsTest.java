/*
 * Drives the Sybase JDBC driver end to end, through DriverManager with the shared url and through
 * SybaseDataSource, against one SybaseStandIn server that start() opens before any test and stop()
 * closes after all of them. Each test opens its own connections, creates tables whose names no
 * other test uses, and then checks one area of the driver: statements, parameters, cursors,
 * transactions, metadata, escapes, scrollable and updatable results, bulk load and export, LOBs,
 * pooling, XA and logging. Because the server and its tables live for the whole class, a test must
 * create its tables under fresh names.
 */
package macromedia.jdbc.sybase;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEvent;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import macromedia.jdbc.base.BaseConnectionInternal;
import macromedia.jdbc.extensions.DDBulkLoad;
import macromedia.jdbcx.sybase.SybaseDataSource;
import sybase.standin.SybaseStandIn;

/**
 * The driver's jobs through DriverManager and its own URL, against the TDS 5.0 stand-in (stubs/).
 */
class SybaseJobsTest {

    /**
     * Shared by every test and by the relay in dataSourceGivesPooledAndXaConnections, which
     * forwards to its port; set once in start() and closed in stop().
     */
    private static SybaseStandIn server;
    /**
     * Base connection URL: host, the server's reported port and the login, with properties
     * separated by ';'. Tests append further ";key=value" properties to it.
     */
    private static String url;

    /**
     * Runs once before any test, so server and url are ready before the first getConnection.
     */
    @BeforeAll
    static void start() throws Exception {
        // The url is built from getPort(), not from the 0 passed here, so the test never
        // hard-codes a port.
        server = new SybaseStandIn(0, "sa", "standin");
        url = "jdbc:macromedia_direct:sybase://127.0.0.1:" + server.getPort() + ";user=sa;password=standin";
        // Loads the driver class by name, so that DriverManager.getConnection can find a driver
        // for the jdbc:macromedia_direct:sybase URL.
        Class.forName("macromedia.jdbc.sybase.SybaseDriver");
    }

    @AfterAll
    static void stop() throws Exception {
        // Closes the single server once all tests have run; the other tests never close it.
        server.close();
    }

    /**
     * Plain Statement path: DDL, row counts from inserts and updates, then a forward-only read in
     * key order.
     */
    @Test
    void statementUpdatesAndQueries() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_st (id int primary key, name varchar(20))");
            assertEquals(1, st.executeUpdate("insert into job_st values (1, 'one')"));
            assertEquals(1, st.executeUpdate("insert into job_st values (2, 'two')"));
            // Both rows match the update, so the count is 2; '+' on varchar concatenates, which
            // turns "one" into "onex".
            assertEquals(2, st.executeUpdate("update job_st set name = name + 'x'"));
            try (ResultSet rs = st.executeQuery("select id, name from job_st order by id")) {
                assertTrue(rs.next());
                assertEquals("onex", rs.getString(2));
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(1));
                assertEquals("twox", rs.getString(2));
                // A third next() must report the end, not a stale row.
                assertFalse(rs.next());
            }
        }
    }

    /**
     * Binds each common Java type through PreparedStatement, including typed nulls, and reads the
     * values back, so that a conversion error on either side shows up as a mismatch.
     */
    @Test
    void preparedStatementBindsParameters() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_ps (id int, name varchar(20), amount numeric(10,2), born date)");
            try (PreparedStatement ps = con.prepareStatement("insert into job_ps values (?, ?, ?, ?)")) {
                ps.setInt(1, 1);
                ps.setString(2, "alpha");
                ps.setBigDecimal(3, new BigDecimal("12.50"));
                // 2024-02-29 is a leap day, so a date that survives the round trip was not
                // normalised to March 1.
                ps.setDate(4, Date.valueOf("2024-02-29"));
                assertEquals(1, ps.executeUpdate());
                // The same statement is reused with new values; parameters set earlier are
                // overwritten, not appended.
                ps.setInt(1, 2);
                ps.setNull(2, Types.VARCHAR);
                ps.setNull(3, Types.NUMERIC);
                ps.setNull(4, Types.DATE);
                assertEquals(1, ps.executeUpdate());
            }
            st.executeUpdate("create table job_ps2 (big bigint, ratio float, ok bit, data varbinary(10), seen datetime, at_time time, small smallint)");
            try (PreparedStatement ps = con.prepareStatement("insert into job_ps2 values (?, ?, ?, ?, ?, ?, ?)")) {
                ps.setLong(1, 1L << 40);
                ps.setDouble(2, 0.25);
                ps.setBoolean(3, true);
                ps.setBytes(4, new byte[] {1, 2, 3});
                // The .5 fraction checks that milliseconds survive the datetime round trip.
                ps.setTimestamp(5, Timestamp.valueOf("2024-02-29 10:11:12.5"));
                ps.setTime(6, Time.valueOf("13:14:15"));
                ps.setShort(7, (short) -7);
                assertEquals(1, ps.executeUpdate());
            }
            try (ResultSet rs = st.executeQuery("select * from job_ps2")) {
                assertTrue(rs.next());
                assertEquals(1L << 40, rs.getLong(1));
                assertEquals(0.25, rs.getDouble(2));
                assertTrue(rs.getBoolean(3));
                assertArrayEquals(new byte[] {1, 2, 3}, rs.getBytes(4));
                assertEquals(Timestamp.valueOf("2024-02-29 10:11:12.5"), rs.getTimestamp(5));
                assertEquals(Time.valueOf("13:14:15"), rs.getTime(6));
                assertEquals(-7, rs.getShort(7));
            }
            try (PreparedStatement ps = con.prepareStatement("select name, amount, born from job_ps where id = ?")) {
                // described before it runs, the marker unbound
                java.sql.ResultSetMetaData md = ps.getMetaData();
                assertEquals(3, md.getColumnCount());
                assertEquals("amount", md.getColumnName(2));
                assertEquals(Types.NUMERIC, md.getColumnType(2));
                ps.setInt(1, 1);
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals("alpha", rs.getString(1));
                    // BigDecimal.equals compares scale too, so the value must come back as 12.50
                    // with scale 2, not as 12.5.
                    assertEquals(new BigDecimal("12.50"), rs.getBigDecimal(2));
                    assertEquals(Date.valueOf("2024-02-29"), rs.getDate(3));
                }
                // Row 2 was inserted with setNull for all three columns, so each getter must
                // return null, not 0 or an empty value.
                ps.setInt(1, 2);
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertNull(rs.getString(1));
                    assertNull(rs.getBigDecimal(2));
                    assertNull(rs.getDate(3));
                }
            }
        }
    }

    /**
     * setObject with an explicit target type must accept a Short boxed from (short) 7 and store it
     * into a smallint column.
     */
    @Test
    void setObjectWithATargetTypeTakesAShort() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_so (small smallint)");
            try (PreparedStatement ps = con.prepareStatement("insert into job_so values (?)")) {
                ps.setObject(1, (short) 7, Types.SMALLINT);
                assertEquals(1, ps.executeUpdate());
            }
            try (ResultSet rs = st.executeQuery("select small from job_so")) {
                assertTrue(rs.next());
                assertEquals(7, rs.getShort(1));
            }
        }
    }

    /**
     * Runs the same check under both selectMethod values. While an outer result is read two rows
     * at a time, a second statement and a metadata call run on the same connection, and neither
     * may lose rows of the outer or the inner result.
     */
    @Test
    void otherStatementsRunWhileAResultIsRead() throws SQLException {
        for (String method : new String[] {"direct", "cursor"}) {
            try (Connection con = DriverManager.getConnection(url + ";selectMethod=" + method);
                 Statement st = con.createStatement();
                 Statement other = con.createStatement()) {
                // A fetch size of 2 over 5 rows means more rows are still due from the server
                // while the inner queries run.
                st.setFetchSize(2);
                try (ResultSet rs = st.executeQuery("select x from system_range(1, 5)")) {
                    for (int i = 1; i <= 5; i++) {
                        // The method name goes into the failure message, so a failure shows which
                        // select method and which row broke.
                        assertTrue(rs.next(), method + " row " + i);
                        assertEquals(i, rs.getInt(1));
                        try (ResultSet inner = other.executeQuery("select x from system_range(1, 3)")) {
                            assertTrue(inner.next());
                            // left unread while a third request runs
                            con.getMetaData().getTables(null, null, "job_none", null).close();
                            // The inner result must still hold its rows 2 and 3 after the metadata
                            // call, and then end.
                            assertTrue(inner.next() && inner.next());
                            assertFalse(inner.next());
                        }
                    }
                    assertFalse(rs.next());
                }
            }
        }
    }

    /**
     * With a GMT+5 calendar the driver writes and reads date and time values as wall-clock times
     * in that zone. Example with the JVM in UTC: 10:00:00.5 UTC is 15:00:00.5 in GMT+5, and that
     * wall time is what gets stored.
     */
    @Test
    void calendarsConvertTimesBothWays() throws SQLException {
        java.util.TimeZone zone = java.util.TimeZone.getTimeZone("GMT+5");
        java.util.Calendar cal = java.util.Calendar.getInstance(zone);
        Timestamp ts = Timestamp.valueOf("2024-01-01 10:00:00.5");
        Time time = Time.valueOf("10:00:00");
        // wall is ts's instant seen on a GMT+5 clock; it is the value the column should hold and
        // the expected result of a read without a calendar.
        java.time.LocalDateTime wall = ts.toInstant().atZone(zone.toZoneId()).toLocalDateTime();
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_cal (ts datetime, t time)");
            try (PreparedStatement ps = con.prepareStatement("insert into job_cal values (?, ?)")) {
                ps.setTimestamp(1, ts, cal);
                ps.setTime(2, time, cal);
                ps.executeUpdate();
            }
            try (ResultSet rs = st.executeQuery("select ts, t, convert(date, ts) from job_cal")) {
                assertTrue(rs.next());
                // Read without a calendar, the stored wall time is taken in the JVM's default
                // zone, so it comes back as wall, not as ts.
                assertEquals(Timestamp.valueOf(wall), rs.getTimestamp(1));
                // Read through the same calendar, the conversion is undone and the original ts
                // comes back.
                assertEquals(ts, rs.getTimestamp(1, cal));
                // The time column holds the GMT+5 wall time of the Time's instant; a read without
                // a calendar gives that local time.
                assertEquals(new Timestamp(time.getTime()).toInstant().atZone(zone.toZoneId()).toLocalTime(), rs.getTime(2).toLocalTime());
                assertEquals(time, rs.getTime(2, cal));
                // getDate with the calendar must return midnight of the GMT+5 date, as epoch
                // milliseconds.
                assertEquals(wall.toLocalDate().atStartOfDay(zone.toZoneId()).toInstant().toEpochMilli(), rs.getDate(3, cal).getTime());
            }
        }
    }

    /**
     * Covers manual commit and rollback, the isolation level and the catalog switch on one
     * connection.
     */
    @Test
    void transactionsCommitAndRollBack() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_tx (id int)");
            con.setAutoCommit(false);
            st.executeUpdate("insert into job_tx values (1)");
            con.commit();
            st.executeUpdate("insert into job_tx values (2)");
            // Rolls back only the second insert; the committed row 1 stays, so the count is 1 and
            // the max is 1.
            con.rollback();
            con.setAutoCommit(true);
            try (ResultSet rs = st.executeQuery("select count(*), max(id) from job_tx")) {
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
                assertEquals(1, rs.getInt(2));
            }
            // Read before any change, so this is the level the connection starts with.
            assertEquals(Connection.TRANSACTION_READ_COMMITTED, con.getTransactionIsolation());
            con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
            assertEquals(Connection.TRANSACTION_SERIALIZABLE, con.getTransactionIsolation());
            // The server reports its own isolation number; after SERIALIZABLE the test expects 3.
            try (ResultSet rs = st.executeQuery("select @@isolation")) {
                assertTrue(rs.next());
                assertEquals(3, rs.getInt(1));
            }
            // 3 is not one of the JDBC isolation constants (1, 2, 4, 8 and 0), so the setter must
            // refuse it.
            assertThrows(SQLException.class, () -> con.setTransactionIsolation(3));
            con.setCatalog("tempdb");
            assertEquals("tempdb", con.getCatalog());
            SQLException e = assertThrows(SQLException.class, () -> con.setCatalog("no_such_db"));
            assertEquals(911, e.getErrorCode());
            assertEquals("tempdb", con.getCatalog());
        }
    }

    /**
     * In implicit transaction mode a second connection sees both rows, the one committed
     * explicitly and the one written after auto-commit came back on, so no transaction is left
     * open that would hide row 2.
     */
    @Test
    void implicitTransactionsEndWhenAutoCommitIsBackOn() throws SQLException {
        try (Connection con = DriverManager.getConnection(url + ";transactionMode=implicit");
             Connection other = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_itx (id int)");
            con.setAutoCommit(false);
            st.executeUpdate("insert into job_itx values (1)");
            con.commit();
            con.setAutoCommit(true);
            st.executeUpdate("insert into job_itx values (2)");
            // A separate connection is used, so it counts only rows that were committed.
            try (ResultSet rs = other.createStatement().executeQuery("select count(*) from job_itx")) {
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(1));
            }
        }
    }

    /**
     * One execute call carrying two selects must give two result sets in order, each read to the
     * end, and getMoreResults must then report the end with an update count of -1.
     */
    @Test
    void executeReadsTwoResultsFully() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_mr (id int, name varchar(20))");
            st.executeUpdate("insert into job_mr values (1, 'one')");
            st.executeUpdate("insert into job_mr values (2, 'two')");
            // The ';' separates the two selects in the batch text; execute returns true because
            // the first result is a result set.
            assertTrue(st.execute("select id from job_mr order by id ; select name from job_mr order by id"));
            try (ResultSet rs = st.getResultSet()) {
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(1));
                assertFalse(rs.next());
            }
            assertTrue(st.getMoreResults());
            try (ResultSet rs = st.getResultSet()) {
                assertTrue(rs.next());
                assertEquals("one", rs.getString(1));
                assertTrue(rs.next());
                assertEquals("two", rs.getString(1));
                assertFalse(rs.next());
            }
            assertFalse(st.getMoreResults());
            assertEquals(-1, st.getUpdateCount());
            // Without a separator between the statements the insert comes first, so execute
            // returns false and the first result is the update count 1; the count of 3 rows
            // follows as the second result.
            assertFalse(st.execute("insert into job_mr values (3, 'three') select count(*) from job_mr"));
            assertEquals(1, st.getUpdateCount());
            assertTrue(st.getMoreResults());
            try (ResultSet rs = st.getResultSet()) {
                assertTrue(rs.next());
                assertEquals(3, rs.getInt(1));
            }
            assertFalse(st.getMoreResults());
            // -1 together with getMoreResults() == false means nothing is left to read.
            assertEquals(-1, st.getUpdateCount());
        }
    }

    /**
     * A server error must arrive as an SQLException with the server's code and an SQLState; a
     * server message from print must arrive as a statement warning; an unknown client-info name
     * must become a connection warning, not an exception.
     */
    @Test
    void serverErrorsAndWarningsReachTheApplication() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("select * from no_such_table"));
            // 208 and 42S02 are the codes the server sends and the state the driver maps them to
            // for a missing table.
            assertEquals(208, e.getErrorCode());
            assertEquals("42S02", e.getSQLState());
            st.execute("print 'careful'");
            SQLWarning w = st.getWarnings();
            // String.valueOf(w) is the failure message, so the actual warning chain shows up when
            // the check fails.
            assertTrue(w != null && w.getMessage().contains("careful"), String.valueOf(w));
            assertEquals("01000", w.getSQLState());
            st.clearWarnings();
            assertNull(st.getWarnings());
            con.clearWarnings();
            con.setClientInfo("NoSuchInfo", "x");
            assertTrue(con.getWarnings().getMessage().contains("NoSuchInfo"));
        }
    }

    /**
     * Checks the DatabaseMetaData catalog calls against one table and one procedure created here,
     * including the JDBC column layout of getColumns and pattern filtering.
     */
    @Test
    void metaDataListsTablesAndColumns() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_md (id int not null primary key, label varchar(30) null)");
            st.executeUpdate("create procedure job_md_p @id int as select label from job_md where id = @id");
            DatabaseMetaData md = con.getMetaData();
            try (ResultSet rs = md.getTables(null, null, "job_md", null)) {
                assertTrue(rs.next());
                // The name is lower-cased before comparing, so the test does not depend on the
                // case the server reports names in.
                assertEquals("job_md", rs.getString("TABLE_NAME").toLowerCase());
                assertFalse(rs.next());
            }
            assertTrue(md.getDatabaseProductVersion().startsWith("Adaptive Server Enterprise/"));
            try (ResultSet rs = md.getColumns(null, null, "job_md", "%")) {
                assertEquals("TABLE_CAT", rs.getMetaData().getColumnName(1));
                // The result must follow the JDBC column order, with IS_AUTOINCREMENT as column
                // 23.
                assertEquals("IS_AUTOINCREMENT", rs.getMetaData().getColumnName(23));
                assertTrue(rs.next());
                assertEquals("id", rs.getString("COLUMN_NAME").toLowerCase());
                assertEquals(Types.INTEGER, rs.getInt("DATA_TYPE"));
                assertTrue(rs.next());
                assertEquals("label", rs.getString("COLUMN_NAME").toLowerCase());
                assertEquals(Types.VARCHAR, rs.getInt("DATA_TYPE"));
                assertFalse(rs.next());
            }
            try (ResultSet rs = md.getPrimaryKeys(null, null, "job_md")) {
                assertTrue(rs.next());
                assertEquals("id", rs.getString("COLUMN_NAME").toLowerCase());
                assertEquals(1, rs.getInt("KEY_SEQ"));
                assertFalse(rs.next());
            }
            try (ResultSet rs = md.getProcedures(null, null, "job_md_p")) {
                assertTrue(rs.next());
                // startsWith, because the name the server reports may carry a suffix after
                // job_md_p.
                assertTrue(rs.getString("PROCEDURE_NAME").toLowerCase().startsWith("job_md_p"));
                assertFalse(rs.next());
            }
            boolean intFound = false;
            try (ResultSet rs = md.getTypeInfo()) {
                while (rs.next())
                    intFound |= rs.getString("TYPE_NAME").equals("int") && rs.getInt("DATA_TYPE") == Types.INTEGER;
            }
            assertTrue(intFound);
            // A table that does not exist gives an empty result, not an exception.
            try (ResultSet rs = md.getColumns(null, null, "no_such_table", "%")) {
                assertFalse(rs.next());
            }
            // Every client information name the connection takes, with its maximum length.
            con.clearWarnings();
            // Each advertised name is then set, and no warning may follow, so the list and the
            // setter agree; the test expects exactly five names.
            int names = 0;
            try (ResultSet rs = md.getClientInfoProperties()) {
                while (rs.next()) {
                    names++;
                    assertTrue(rs.getInt("MAX_LEN") > 0);
                    con.setClientInfo(rs.getString("NAME"), "x");
                }
            }
            assertEquals(5, names);
            assertNull(con.getWarnings());
            // One row per owner, only those the pattern matches.
            try (ResultSet rs = md.getSchemas(null, "d%")) {
                assertTrue(rs.next());
                assertEquals("dbo", rs.getString("TABLE_SCHEM"));
                assertFalse(rs.next());
            }
            // Gives the table one grant, so each of the two privilege queries below returns
            // exactly one row.
            st.executeUpdate("grant select on job_md to public");
            try (ResultSet rs = md.getTablePrivileges(null, null, "job_md")) {
                assertTrue(rs.next());
                assertEquals("SELECT", rs.getString("PRIVILEGE"));
                assertFalse(rs.next());
            }
            // The l% pattern keeps only label and leaves out id.
            try (ResultSet rs = md.getColumnPrivileges(null, null, "job_md", "l%")) {
                assertTrue(rs.next());
                assertEquals("label", rs.getString("COLUMN_NAME"));
                assertFalse(rs.next());
            }
        }
    }

    /**
     * Return status and OUT values of a stored procedure through the {? = call ...} escape:
     * parameter 1 is the status, 2 is an input and 3 is an OUT varchar.
     */
    @Test
    void callableStatementReturnsStatusAndOutputParameters() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_cs (id int, name varchar(20))");
            st.executeUpdate("insert into job_cs values (1, 'one')");
            st.executeUpdate("create procedure job_cs_name @id int, @name varchar(20) output as "
                + "select @name = name from job_cs where id = @id return 7");
            try (CallableStatement cs = con.prepareCall("{? = call job_cs_name(?, ?)}")) {
                cs.registerOutParameter(1, Types.INTEGER);
                cs.setInt(2, 1);
                cs.registerOutParameter(3, Types.VARCHAR);
                cs.execute();
                assertEquals(7, cs.getInt(1));
                assertEquals("one", cs.getString(3));
                // Parameter 2 was only set, never registered, so reading it fails with a message
                // naming the cause.
                assertTrue(assertThrows(SQLException.class, () -> cs.getString(2)).getMessage().contains("not an output parameter"));
                cs.setInt(2, 2);
                // Id 2 has no row, so @name keeps its null, and wasNull must report it.
                cs.execute();
                assertNull(cs.getString(3));
                assertTrue(cs.wasNull());
            }
            // Rows, then a count inside the procedure: the status and OUT value once the rows were read.
            st.executeUpdate("create procedure job_cs_rows @id int, @name varchar(20) output as "
                + "select id from job_cs update job_cs set name = name where id = @id select @name = name from job_cs where id = @id return 8");
            // Here the procedure returns rows first; the status 8 and the OUT value only become
            // readable after the result has been read and closed.
            try (CallableStatement cs = con.prepareCall("{? = call job_cs_rows(?, ?)}")) {
                cs.registerOutParameter(1, Types.INTEGER);
                cs.setInt(2, 1);
                cs.registerOutParameter(3, Types.VARCHAR);
                try (ResultSet rs = cs.executeQuery()) {
                    assertTrue(rs.next());
                    // job_cs holds one row, so a single next() succeeds.
                    assertFalse(rs.next());
                }
                assertEquals(8, cs.getInt(1));
                assertEquals("one", cs.getString(3));
            }
        }
    }

    /**
     * nativeSQL rewrites the JDBC escapes into server syntax without running anything; the
     * expected strings pin the exact output, spaces included.
     */
    @Test
    void escapesAreTranslated() throws SQLException {
        try (Connection con = DriverManager.getConnection(url)) {
            assertEquals("select upper(name), '2024-01-02' from t where x like 'a%' escape '\\'",
                con.nativeSQL("select {fn ucase(name)}, {d '2024-01-02'} from t where x like 'a%' {escape '\\'}"));
            // The call escape becomes execute with its arguments, and '{fn x}' inside a string
            // literal must stay untouched.
            assertEquals("execute p @x, '{fn x}'", con.nativeSQL("{call p(@x, '{fn x}')}"));
            // A right outer join escape becomes the older =* join in a WHERE clause over a comma
            // list of tables.
            assertEquals("select * from t1 a, t2 b WHERE a.id =* b.id",
                con.nativeSQL("select * from {oj t1 a right outer join t2 b on a.id = b.id}"));
            // A left outer join becomes *=; the statement's own where condition is put in
            // parentheses and joined to the join condition with AND.
            assertEquals("select * from t1, t2 where  (t1.x = 1 ) AND t1.id *= t2.id",
                con.nativeSQL("select * from {oj t1 left outer join t2 on t1.id = t2.id} where t1.x = 1"));
            // The call escape on this line is missing its closing parenthesis, so the translation
            // must fail, with driver error 6010.
            SQLException e = assertThrows(SQLException.class, () -> con.nativeSQL("{call p(1, 2}"));
            assertEquals(6010, e.getErrorCode());
        }
    }

    /**
     * The convert escape takes a short JDBC type name (int) and the query must run, giving 5.
     */
    @Test
    void convertEscapeTakesAShortTypeName() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("select {fn convert('5', int)}")) {
            assertTrue(rs.next());
            assertEquals(5, rs.getInt(1));
        }
    }

    /**
     * The join condition holds a nested {fn abs(...)} escape, which is translated as well, inside
     * the *= condition.
     */
    @Test
    void outerJoinConditionMayHoldAnEscape() throws SQLException {
        try (Connection con = DriverManager.getConnection(url)) {
            assertEquals("select * from t1 a, t2 b WHERE a.id *= abs(b.id)",
                con.nativeSQL("select * from {oj t1 a left outer join t2 b on a.id = {fn abs(b.id)}}"));
        }
    }

    /**
     * Both outer join escapes, left with es_a first and right with es_a last, must give the same
     * three rows when run.
     */
    @Test
    void outerJoinEscapesRun() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            for (String sql : new String[] {"create table es_a (id int)", "create table es_b (id int, city varchar(20))",
                    "insert into es_a values (1)", "insert into es_a values (2)", "insert into es_a values (3)",
                    "insert into es_b values (1, 'Rome')", "insert into es_b values (3, 'Oslo')"})
                st.executeUpdate(sql);
            for (String join : new String[] {"{oj es_a a left outer join es_b b on a.id = b.id}",
                    "{oj es_b b right outer join es_a a on b.id = a.id}"}) {
                try (ResultSet rs = st.executeQuery("select a.id, b.city from " + join + " order by a.id")) {
                    // es_b has no row for id 2, so the middle row has a null city.
                    for (String city : new String[] {"Rome", null, "Oslo"}) {
                        assertTrue(rs.next());
                        assertEquals(city, rs.getString(2));
                    }
                    // After the loop the cursor is on the third row, so id 3 is read before the
                    // end is checked.
                    assertEquals(3, rs.getInt(1));
                    assertFalse(rs.next());
                }
            }
        }
    }

    /**
     * Moves a scroll-insensitive cursor in both directions, including a text column, and checks
     * that a forward-only cursor refuses to move back and refuses reads before the first and after
     * the last row.
     */
    @Test
    void scrollableResultSetMovesBothWays() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_sc (id int primary key, name varchar(20), note text null)");
            for (int i = 1; i <= 4; i++)
                st.executeUpdate("insert into job_sc values (" + i + ", 'n" + i + "', 'text " + i + "')");
            try (Statement scroll = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                 ResultSet rs = scroll.executeQuery("select id, name, note from job_sc order by id")) {
                // Jumping to the last row first also tells the cursor the row count: 4.
                assertTrue(rs.last());
                assertEquals(4, rs.getRow());
                assertTrue(rs.absolute(2));
                assertEquals("n2", rs.getString(2));
                assertEquals("text 2", rs.getString(3));
                // getSubString positions are 1-based, so (1, 4) of "text 2" is "text".
                assertEquals("text", rs.getClob(3).getSubString(1, 4));
                assertTrue(rs.previous());
                assertEquals(1, rs.getInt(1));
                // From row 1, relative(5) aims at row 6 of 4, so it returns false and leaves the
                // cursor after the last row.
                assertFalse(rs.relative(5));
                assertTrue(rs.isAfterLast());
                assertTrue(rs.first());
                assertEquals(1, rs.getInt(1));
            }
            try (ResultSet rs = st.executeQuery("select id from job_sc")) {
                // Before the first next() no row is current, so a read fails with SQLState 24000.
                assertEquals("24000", assertThrows(SQLException.class, () -> rs.getInt(1)).getSQLState());
                assertTrue(rs.next());
                // previous() on a forward-only result must throw.
                assertThrows(SQLException.class, rs::previous);
                while (rs.next())
                    ;
                assertEquals("24000", assertThrows(SQLException.class, () -> rs.getInt(1)).getSQLState());
            }
            // Before the first and after the last row of a scrollable result, and one read again by key.
            for (int type : new int[] {ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.TYPE_SCROLL_SENSITIVE}) {
                try (Statement scroll = con.createStatement(type, ResultSet.CONCUR_READ_ONLY);
                     ResultSet rs = scroll.executeQuery("select id, name from job_sc order by id")) {
                    assertEquals("24000", assertThrows(SQLException.class, () -> rs.getString(2)).getSQLState());
                    rs.afterLast();
                    assertEquals("24000", assertThrows(SQLException.class, () -> rs.getString(2)).getSQLState());
                }
            }
        }
    }

    /**
     * A scroll-sensitive result rereads rows by key, so another connection's update shows and its
     * delete is reported through rowDeleted().
     */
    @Test
    void scrollSensitiveResultSeesOthersChanges() throws SQLException {
        // Pooled statements: the row lookups go back to the pool open, and the connection still closes.
        try (Connection con = DriverManager.getConnection(url + ";maxPooledStatements=5");
             Connection other = DriverManager.getConnection(url);
             Statement st = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
            // A primary key is needed for the rows to be reread by key.
            st.executeUpdate("create table job_ss (id int primary key, name varchar(20))");
            for (int i = 1; i <= 3; i++)
                st.executeUpdate("insert into job_ss values (" + i + ", 'n" + i + "')");
            try (ResultSet rs = st.executeQuery("select id, name from job_ss order by id")) {
                assertEquals(ResultSet.TYPE_SCROLL_SENSITIVE, rs.getType());
                assertTrue(rs.next());
                other.createStatement().executeUpdate("update job_ss set name = 'changed' where id = 1");
                other.createStatement().executeUpdate("delete from job_ss where id = 2");
                assertTrue(rs.next());
                // Row 2 was deleted by the other connection after the result opened, so the cursor
                // reports a hole and reading the hole throws.
                assertTrue(rs.rowDeleted());
                assertThrows(SQLException.class, () -> rs.getString(2));
                // Going back to row 1 rereads it and shows the other connection's update.
                assertTrue(rs.previous());
                assertEquals("changed", rs.getString(2));
                assertFalse(rs.rowDeleted());
                assertTrue(rs.last());
                assertEquals("n3", rs.getString(2));
                assertFalse(rs.next());
            }
            // A computed result has no key to read its rows again by: scroll-insensitive, with a warning.
            try (ResultSet rs = st.executeQuery("select count(*) from job_ss")) {
                assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, rs.getType());
                assertNotNull(st.getWarnings());
            }
        }
    }

    /**
     * With statement pooling on, a prepared statement is poolable; once the application closes it,
     * any further call on that handle must fail with 6009.
     */
    @Test
    void pooledStatementAnswersAndIsRefusedOnceClosed() throws SQLException {
        try (Connection con = DriverManager.getConnection(url + ";maxPooledStatements=2")) {
            PreparedStatement ps = con.prepareStatement("select 1");
            assertTrue(ps.isPoolable());
            ps.close();
            assertEquals(6009, assertThrows(SQLException.class, () -> ps.setInt(1, 1)).getErrorCode());
        }
    }

    /**
     * A one-second query timeout must stop a long query quickly with HYT00 and leave the statement
     * usable.
     */
    @Test
    void queryTimeoutStopsTheStatement() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.setQueryTimeout(1);
            long start = System.currentTimeMillis();
            // 10^10 rows of H2's row generator: minutes, unless the attention stops it
            SQLException e = assertThrows(SQLException.class,
                () -> st.execute("select count(*) from system_range(1, 100000) a, system_range(1, 100000) b"));
            assertEquals("HYT00", e.getSQLState());
            // 5000 ms leaves room for the one-second timeout to fire and the cancel to be
            // answered; the query itself would run much longer.
            assertTrue(System.currentTimeMillis() - start < 5000);
            // 0 turns the timeout off, so the next query runs without a limit.
            st.setQueryTimeout(0);
            try (ResultSet rs = st.executeQuery("select 42")) {
                assertTrue(rs.next());
                assertEquals(42, rs.getInt(1));
            }
        }
    }

    /**
     * After a timeout, the next statement's own error must keep its own SQLState and not be
     * reported as another timeout.
     */
    @Test
    void anErrorAfterATimeoutIsReportedAsItself() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.setQueryTimeout(1);
            assertEquals("HYT00", assertThrows(SQLException.class,
                () -> st.execute("select count(*) from system_range(1, 100000) a, system_range(1, 100000) b")).getSQLState());
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("select * from no_such_table_to"));
            assertFalse("HYT00".equals(e.getSQLState()));
        }
    }

    /**
     * Generated keys from an identity column: the key of each insert when keys were asked for, an
     * empty result when they were not.
     */
    @Test
    void generatedKeysGiveTheIdentity() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            // The identity starts at 1 in a new table, so the keys are 1, 2, 3, then 4 unread, and
            // 5.
            st.executeUpdate("create table job_gk (id numeric(10,0) identity, v varchar(10))");
            try (PreparedStatement ps = con.prepareStatement("insert into job_gk (v) values (?)", Statement.RETURN_GENERATED_KEYS)) {
                for (int i = 1; i <= 2; i++) {
                    ps.setString(1, "v" + i);
                    assertEquals(1, ps.executeUpdate());
                    try (ResultSet keys = ps.getGeneratedKeys()) {
                        assertTrue(keys.next());
                        assertEquals(i, keys.getLong(1));
                    }
                }
            }
            assertEquals(1, st.executeUpdate("insert into job_gk (v) values ('v3')", Statement.RETURN_GENERATED_KEYS));
            try (ResultSet keys = st.getGeneratedKeys()) {
                assertTrue(keys.next());
                assertEquals(3, keys.getLong(1));
            }
            // This insert takes identity 4 but asks for no keys, so getGeneratedKeys is empty.
            st.executeUpdate("insert into job_gk (v) values ('v4')");
            try (ResultSet keys = st.getGeneratedKeys()) {
                assertFalse(keys.next());
            }
            // Asking for keys by column name also works; execute returns false because the first
            // result is an update count.
            assertFalse(st.execute("insert into job_gk (v) values ('v5')", new String[] {"id"}));
            try (ResultSet keys = st.getGeneratedKeys()) {
                assertTrue(keys.next());
                assertEquals(5, keys.getLong(1));
            }
        }
    }

    /**
     * With selectMethod=cursor and a fetch size of 2, five rows come in three fetches (2, 2, 1),
     * and all must arrive in order.
     */
    @Test
    void serverCursorFetchesInBlocks() throws SQLException {
        try (Connection con = DriverManager.getConnection(url + ";selectMethod=cursor");
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_cur (id int, name varchar(20))");
            for (int i = 1; i <= 5; i++)
                st.executeUpdate("insert into job_cur values (" + i + ", 'c" + i + "')");
            st.setFetchSize(2);
            try (ResultSet rs = st.executeQuery("select id, name from job_cur order by id")) {
                for (int i = 1; i <= 5; i++) {
                    assertTrue(rs.next());
                    assertEquals("c" + i, rs.getString(2));
                }
                assertFalse(rs.next());
            }
            try (PreparedStatement ps = con.prepareStatement("select name from job_cur where id > ? order by id")) {
                // id > 3 leaves ids 4 and 5, so two rows and then the end.
                ps.setInt(1, 3);
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals("c4", rs.getString(1));
                    assertTrue(rs.next());
                    assertFalse(rs.next());
                }
            }
        }
    }

    /**
     * Through an updatable result: row 1 is changed, row 2 deleted and row 3 inserted, and a plain
     * select afterwards sees all three changes.
     */
    @Test
    void updatableResultSetWritesBack() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_up (id int primary key, name varchar(20))");
            st.executeUpdate("insert into job_up values (1, 'one')");
            st.executeUpdate("insert into job_up values (2, 'two')");
            try (Statement upd = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = upd.executeQuery("select id, name from job_up order by id")) {
                assertTrue(rs.next());
                rs.updateString(2, "uno");
                rs.updateRow();
                assertTrue(rs.next());
                // deleteRow on row 2 removes it from the table; the insert row is then filled and
                // written as a new row.
                rs.deleteRow();
                rs.moveToInsertRow();
                rs.updateInt(1, 3);
                rs.updateString(2, "tres");
                rs.insertRow();
            }
            // Rows of a computed result have no table to go back to.
            try (Statement upd = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = upd.executeQuery("select count(*) from job_up")) {
                assertTrue(rs.next());
                // A result from count(*) has no base table, so updating one of its columns is
                // refused as not supported.
                assertThrows(java.sql.SQLFeatureNotSupportedException.class, () -> rs.updateInt(1, 5));
            }
            try (ResultSet rs = st.executeQuery("select id, name from job_up order by id")) {
                assertTrue(rs.next());
                assertEquals("uno", rs.getString(2));
                assertTrue(rs.next());
                assertEquals(3, rs.getInt(1));
                assertEquals("tres", rs.getString(2));
                assertFalse(rs.next());
            }
        }
    }

    /**
     * An update left pending with no updateRow must not block deleteRow; the row is deleted and
     * the pending value is dropped.
     */
    @Test
    void deleteRowAfterAnUnsavedUpdateDeletesTheRow() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_updel (id int primary key, name varchar(10))");
            st.executeUpdate("insert into job_updel values (1, 'a')");
            st.executeUpdate("insert into job_updel values (2, 'b')");
            try (Statement upd = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = upd.executeQuery("select id, name from job_updel order by id")) {
                assertTrue(rs.absolute(2));
                rs.updateString(2, "x");
                rs.deleteRow();
            }
            try (ResultSet rs = st.executeQuery("select id from job_updel")) {
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
                assertFalse(rs.next());
            }
        }
    }

    /**
     * A failed updateRow must keep the row usable: the first update sets n to 5; the second, which
     * nulls the not-null name, fails; a new name then writes, and n stays 5.
     */
    @Test
    void updateRowRetriedAfterAFailureWrites() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_upre (id int primary key, name varchar(10) not null, n int)");
            st.executeUpdate("insert into job_upre values (1, 'a', 0)");
            try (Statement upd = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = upd.executeQuery("select id, name, n from job_upre")) {
                assertTrue(rs.next());
                rs.updateInt(3, 5);
                rs.updateRow();
                rs.updateNull(2);
                // name is declared not null, so this write fails on the server.
                assertThrows(SQLException.class, rs::updateRow);
                rs.updateString(2, "b");
                rs.updateRow();
            }
            try (ResultSet rs = st.executeQuery("select name, n from job_upre")) {
                assertTrue(rs.next());
                assertEquals("b", rs.getString(1));
                assertEquals(5, rs.getInt(2));
            }
        }
    }

    /**
     * updateTimestamp with null must write SQL NULL into the datetime column, not an empty or
     * default date.
     */
    @Test
    void updateTimestampToNullStoresNull() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_upts (id int primary key, born datetime)");
            st.executeUpdate("insert into job_upts values (1, '2024-02-29 10:11:12')");
            try (Statement upd = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = upd.executeQuery("select id, born from job_upts")) {
                assertTrue(rs.next());
                rs.updateTimestamp(2, null);
                rs.updateRow();
            }
            try (ResultSet rs = st.executeQuery("select born from job_upts")) {
                assertTrue(rs.next());
                assertNull(rs.getTimestamp(1));
            }
        }
    }

    /**
     * Bulk load from a ResultSet, export to CSV, load from CSV with quoting and empty fields, and
     * two failing loads: a short last row whose error goes to the log file, and an unknown table.
     */
    @Test
    void bulkLoadCopiesAResultSetAndCsvBothWays(@TempDir File dir) throws Exception {
        // The rows are read through a second connection while con writes them, so reading and
        // loading don't share one connection.
        try (Connection con = DriverManager.getConnection(url);
             Connection source = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_bl_src (id int, name varchar(20))");
            st.executeUpdate("create table job_bl_dst (id int, name varchar(20))");
            for (int i = 1; i <= 3; i++)
                st.executeUpdate("insert into job_bl_src values (" + i + ", 'r" + i + "')");
            // Each load or export takes its own DDBulkLoad from the driver's internal connection;
            // the object is set up with a table name before use.
            DDBulkLoad load = con.unwrap(BaseConnectionInternal.class).getBulkLoad();
            load.setTableName("job_bl_dst");
            try (Statement ss = source.createStatement();
                 ResultSet rs = ss.executeQuery("select id, name from job_bl_src order by id")) {
                assertEquals(3, load.load(rs));
            }
            DDBulkLoad export = con.unwrap(BaseConnectionInternal.class).getBulkLoad();
            export.setTableName("job_bl_dst");
            File csv = new File(dir, "job_bl.csv");
            assertEquals(3, export.export(csv));
            // Numbers come out bare and strings quoted; the text is trimmed and CRLF turned into
            // LF, so the check holds for either line ending.
            assertEquals("1,\"r1\"\n2,\"r2\"\n3,\"r3\"",
                new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8).trim().replace("\r\n", "\n"));
            st.executeUpdate("create table job_bl_csv (id int, name varchar(20), born datetime)");
            File in = new File(dir, "job_in.csv");
            // Row 7 has a comma inside quotes that must stay in the value; row 8 has two empty
            // fields that must load as null.
            Files.write(in.toPath(), "7,\"a, b\",2024-02-29 10:11:12\n8,,\n".getBytes(StandardCharsets.UTF_8));
            DDBulkLoad fromFile = con.unwrap(BaseConnectionInternal.class).getBulkLoad();
            fromFile.setTableName("job_bl_csv");
            assertEquals(2, fromFile.load(in));
            File shortRow = new File(dir, "job_short.csv");
            File log = new File(dir, "job_short.log");
            // The row has no third field and no line end, so the input ends mid-row.
            Files.write(shortRow.toPath(), "9,\"c\"".getBytes(StandardCharsets.UTF_8));
            DDBulkLoad ending = con.unwrap(BaseConnectionInternal.class).getBulkLoad();
            ending.setTableName("job_bl_csv");
            ending.setLogFile(log.getPath());
            assertThrows(SQLException.class, () -> ending.load(shortRow));
            // The log file must name the cause of the failed load.
            assertTrue(Files.readString(log.toPath()).contains("the input ends before the row is complete"));
            DDBulkLoad wrong = con.unwrap(BaseConnectionInternal.class).getBulkLoad();
            wrong.setTableName("no_such_table");
            assertThrows(SQLException.class, () -> wrong.load(in));
            // Only rows 7 and 8 are present afterwards, so neither the failed short-row load nor
            // the unknown-table load left a row 9.
            try (ResultSet rs = st.executeQuery("select id, name, born from job_bl_csv order by id")) {
                assertTrue(rs.next());
                assertEquals("a, b", rs.getString(2));
                assertEquals(java.sql.Timestamp.valueOf("2024-02-29 10:11:12"), rs.getTimestamp(3));
                assertTrue(rs.next());
                assertEquals(8, rs.getInt(1));
                assertNull(rs.getString(2));
                assertNull(rs.getTimestamp(3));
                assertFalse(rs.next());
            }
        }
    }

    /**
     * A duplicate key in the middle of a long CSV goes to the discard file while the load goes on,
     * so 301 of the 302 input rows arrive.
     */
    @Test
    void bulkLoadFromCsvGoesOnPastABadRow(@TempDir File dir) throws Exception {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_bl_big (id int primary key, name varchar(20))");
            StringBuilder text = new StringBuilder();
            for (int i = 1; i <= 300; i++)
                text.append(i).append(",\"name ").append(i).append("\"\n");
            // longer than the read buffer, with a duplicate key in the middle
            text.append("7,\"again\"\n301,\"last\"\n");
            File in = new File(dir, "big.csv");
            File discard = new File(dir, "big.discard");
            Files.write(in.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
            DDBulkLoad load = con.unwrap(BaseConnectionInternal.class).getBulkLoad();
            load.setTableName("job_bl_big");
            load.setDiscardFile(discard.getPath());
            // The returned count is the rows loaded: 302 read minus 1 discarded is 301.
            assertEquals(301, load.load(in));
            assertTrue(new String(Files.readAllBytes(discard.toPath()), StandardCharsets.UTF_8).contains("7,\"again\""));
            try (ResultSet rs = st.executeQuery("select count(*), max(id) from job_bl_big")) {
                assertTrue(rs.next());
                assertEquals(301, rs.getInt(1));
                assertEquals(301, rs.getInt(2));
            }
            // Loading the same file again into the now full table is expected to fail with driver
            // error 6157.
            SQLException e = assertThrows(SQLException.class, () -> con.unwrap(BaseConnectionInternal.class).getBulkLoad().load(in));
            assertEquals(6157, e.getErrorCode());
        }
    }

    /**
     * Statement and prepared batches each give one count per entry; a parameter index beyond the
     * two markers is refused, and after clearParameters an unset marker is named in the error.
     */
    @Test
    void batchesRunEachStatementAndABadIndexIsRefused() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_ba (id int, name varchar(20))");
            st.addBatch("insert into job_ba values (1, 'a')");
            st.addBatch("update job_ba set name = 'b' where id = 1");
            // Each batched statement touches one row, so the counts are {1, 1}.
            assertArrayEquals(new int[] {1, 1}, st.executeBatch());
            try (PreparedStatement ps = con.prepareStatement("insert into job_ba values (?, ?)")) {
                for (int i = 2; i <= 3; i++) {
                    ps.setInt(1, i);
                    ps.setString(2, "p" + i);
                    ps.addBatch();
                }
                assertArrayEquals(new int[] {1, 1}, ps.executeBatch());
                // The insert has two markers, so index 3 is out of range.
                assertThrows(SQLException.class, () -> ps.setInt(3, 9));
                ps.clearParameters();
                ps.setInt(1, 4);
                // clearParameters dropped both values and only parameter 1 was set again, so the
                // error names parameter 2.
                assertTrue(assertThrows(SQLException.class, ps::executeUpdate).getMessage().contains("No value was set for parameter 2"));
            }
            try (ResultSet rs = st.executeQuery("select count(*), max(name) from job_ba")) {
                assertTrue(rs.next());
                // Rows 1, 2 and 3 with names b, p2 and p3; max(name) compares strings, so "p3"
                // sorts highest.
                assertEquals(3, rs.getInt(1));
                assertEquals("p3", rs.getString(2));
            }
        }
    }

    /**
     * Text and image values go in as character, binary and ASCII streams with their lengths and
     * come back whole, as streams and as Clob and Blob.
     */
    @Test
    void lobsGoInAndOutAsStreams() throws Exception {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_lob (id int, note text null, pic image null)");
            // 18 characters plus 3000 x's give 3018 characters, more than the 2000-character
            // repeat, so the value is not a short string.
            String text = "line one\nline two " + "x".repeat(3000);
            byte[] bytes = new byte[5000];
            for (int i = 0; i < bytes.length; i++)
                bytes[i] = (byte) i;
            try (PreparedStatement ps = con.prepareStatement("insert into job_lob values (1, ?, ?)")) {
                ps.setCharacterStream(1, new StringReader(text), text.length());
                ps.setBinaryStream(2, new ByteArrayInputStream(bytes), bytes.length);
                assertEquals(1, ps.executeUpdate());
            }
            try (PreparedStatement ps = con.prepareStatement("insert into job_lob values (2, ?, null)")) {
                // The length 10 matches the 10 ASCII bytes of "short note".
                ps.setAsciiStream(1, new ByteArrayInputStream("short note".getBytes(StandardCharsets.US_ASCII)), 10);
                assertEquals(1, ps.executeUpdate());
            }
            try (ResultSet rs = st.executeQuery("select note from job_lob where id = 2")) {
                assertTrue(rs.next());
                assertEquals("short note", rs.getString(1));
            }
            try (ResultSet rs = st.executeQuery("select note, pic from job_lob where id = 1")) {
                assertTrue(rs.next());
                try (Reader r = rs.getCharacterStream(1)) {
                    StringWriter w = new StringWriter();
                    r.transferTo(w);
                    assertEquals(text, w.toString());
                }
                try (InputStream in = rs.getBinaryStream(2)) {
                    assertArrayEquals(bytes, in.readAllBytes());
                }
            }
            // The row is read again here, so Clob and Blob access starts from a new result, not
            // after the streams above were read.
            try (ResultSet rs = st.executeQuery("select note, pic from job_lob where id = 1")) {
                assertTrue(rs.next());
                assertEquals(text.length(), rs.getClob(1).length());
                java.sql.Blob blob = rs.getBlob(2);
                // Blob positions are 1-based, so position 11 is index 10, where the bytes hold 10
                // and 11.
                assertArrayEquals(new byte[] {10, 11}, blob.getBytes(11, 2));
                // Position 0 is before the first byte and must be refused.
                assertThrows(SQLException.class, () -> blob.getBytes(0, 2));
            }
        }
    }

    /**
     * setAsciiStream writes the bytes starting at position 1: offset 2 and length 4 of "--note"
     * write "note".
     */
    @Test
    void clobAsciiStreamWritesFromAnOffset() throws Exception {
        try (Connection con = DriverManager.getConnection(url)) {
            java.sql.Clob clob = con.createClob();
            try (java.io.OutputStream out = clob.setAsciiStream(1)) {
                out.write("--note".getBytes(StandardCharsets.US_ASCII), 2, 4);
            }
            assertEquals("note", clob.getSubString(1, (int) clob.length()));
        }
    }

    /**
     * A password with ';' and '=' would collide with the URL's key=value;... syntax; set through
     * the data source, it must reach the server unchanged, so this server is opened with that
     * exact password.
     */
    @Test
    void dataSourcePasswordKeepsItsSemicolonAndEquals() throws Exception {
        try (SybaseStandIn own = new SybaseStandIn(0, "sa", "stand;in=1")) {
            SybaseDataSource ds = new SybaseDataSource();
            ds.setServerName("127.0.0.1");
            ds.setPortNumber(own.getPort());
            ds.setUser("sa");
            ds.setPassword("stand;in=1");
            try (Connection con = ds.getConnection(); Statement st = con.createStatement();
                 ResultSet rs = st.executeQuery("select 1")) {
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
            }
        }
    }

    /**
     * Ordinary, pooled and XA connections from one data source; the pooled part checks the event
     * order and that a handle handed out again starts reset, a cut link is reported to listeners,
     * and an XA branch is prepared, recovered and committed once.
     */
    @Test
    void dataSourceGivesPooledAndXaConnections() throws Exception {
        SybaseDataSource ds = new SybaseDataSource();
        ds.setServerName("127.0.0.1");
        ds.setPortNumber(server.getPort());
        ds.setUser("sa");
        ds.setPassword("standin");
        try (Connection con = ds.getConnection();
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_ds (id int)");
        }
        // Listeners record events as text, so the order can be compared as a list.
        PooledConnection pooled = ds.getPooledConnection();
        List<String> events = new ArrayList<>();
        ConnectionEventListener listener = new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent e) { events.add("closed"); }
            public void connectionErrorOccurred(ConnectionEvent e) { events.add("error " + e.getSQLException().getSQLState()); }
        };
        pooled.addConnectionEventListener(listener);
        pooled.addStatementEventListener(new StatementEventListener() {
            public void statementClosed(StatementEvent e) { events.add("statement closed"); }
            public void statementErrorOccurred(StatementEvent e) { events.add("statement error"); }
        });
        try (Connection con = pooled.getConnection();
             Statement st = con.createStatement()) {
            con.setAutoCommit(false);
            st.executeUpdate("insert into job_ds values (1)");
            con.commit();
            // Closing this prepared statement gives "statement closed", before the logical
            // connection closes at the end of the try.
            con.prepareStatement("select 1").close();
        }
        // The statement event comes first, then the connection event; no error event may appear.
        assertEquals(List.of("statement closed", "closed"), events);
        try (Connection con = pooled.getConnection()) {
            // The handle's own setAutoCommit(false) must not carry over to the next handle from
            // the same pooled connection.
            assertTrue(con.getAutoCommit());
        }
        pooled.close();

        // A pooled connection whose link is cut tells its listeners before the application sees 08S01.
        try (java.net.ServerSocket relay = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            List<java.net.Socket> sockets = new ArrayList<>();
            Thread accept = new Thread(() -> {
                try {
                    java.net.Socket in = relay.accept();
                    java.net.Socket out = new java.net.Socket("127.0.0.1", server.getPort());
                    sockets.add(in);
                    sockets.add(out);
                    for (java.net.Socket[] pair : new java.net.Socket[][] {{in, out}, {out, in}})
                        new Thread(() -> { try { pair[0].getInputStream().transferTo(pair[1].getOutputStream()); } catch (java.io.IOException e) { } }).start();
                } catch (java.io.IOException e) {
                }
            });
            accept.start();
            ds.setPortNumber(relay.getLocalPort());
            PooledConnection cut = ds.getPooledConnection();
            accept.join();
            ds.setPortNumber(server.getPort());
            // Cleared so that only the error event of the cut link is checked.
            events.clear();
            cut.addConnectionEventListener(listener);
            Connection con = cut.getConnection();
            for (java.net.Socket socket : sockets)
                socket.close();
            // The link is gone, so the query fails with 08S01, and the listener must have recorded
            // that error.
            assertEquals("08S01", assertThrows(SQLException.class, () -> con.createStatement().executeQuery("select 1")).getSQLState());
            assertEquals(List.of("error 08S01"), events);
            con.close();
            cut.close();
        }

        XAConnection xa = ds.getXAConnection();
        XAResource res = xa.getXAResource();
        // A fixed Xid, so start, end, prepare, recover and both commits all refer to the same
        // branch.
        Xid xid = new Xid() {
            public int getFormatId() { return 1; }
            public byte[] getGlobalTransactionId() { return new byte[] {1, 2, 3}; }
            public byte[] getBranchQualifier() { return new byte[] {4}; }
        };
        try (Connection con = xa.getConnection();
             Statement st = con.createStatement()) {
            res.start(xid, XAResource.TMNOFLAGS);
            st.executeUpdate("insert into job_ds values (2)");
            res.end(xid, XAResource.TMSUCCESS);
            assertEquals(XAResource.XA_OK, res.prepare(xid));
            // The prepared branch shows up in a scan begun with TMSTARTRSCAN; the next call,
            // without that flag, continues the scan and returns nothing more.
            assertEquals(1, res.recover(XAResource.TMSTARTRSCAN).length);
            assertEquals(0, res.recover(XAResource.TMNOFLAGS).length);
            res.commit(xid, false);
            // After the commit the branch is gone, so a second commit must fail with XAER_NOTA.
            XAException e = assertThrows(XAException.class, () -> res.commit(xid, false));
            assertEquals(XAException.XAER_NOTA, e.errorCode);
        }
        xa.close();
        try (Connection con = ds.getConnection();
             Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("select count(*) from job_ds")) {
            assertTrue(rs.next());
            // One row from the pooled commit and one from the XA commit: 2.
            assertEquals(2, rs.getInt(1));
        }
    }

    /**
     * SpyAttributes with log=(file)path writes a log of the session's JDBC calls; the file must
     * hold the method called and its SQL text.
     */
    @Test
    void spyLogsTheSessionToAFile(@TempDir File dir) throws Exception {
        File log = new File(dir, "spy.log");
        try (Connection con = DriverManager.getConnection(url + ";SpyAttributes=(log=(file)" + log.getPath() + ")");
             Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("select 5")) {
            assertTrue(rs.next());
            assertEquals(5, rs.getInt(1));
        }
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The whole log text is the failure message, so a failure shows what was written.
        assertTrue(text.contains("executeQuery(String sql)") && text.contains("select 5"), text);
    }

    /**
     * Reads one row through getters of other types: numbers as strings and booleans, a digit
     * string as int, a float as BigDecimal and truncated to int, a datetime as Date and String,
     * and a non-numeric string refused as int.
     */
    @Test
    void valuesConvertBetweenTypes() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("select 42, '17', convert(float, 2.5), 'abc', convert(datetime, '2024-02-29 10:11:12')")) {
            assertTrue(rs.next());
            assertEquals("42", rs.getString(1));
            assertEquals(42L, rs.getLong(1));
            assertEquals(17, rs.getInt(2));
            assertEquals(new BigDecimal("2.5"), rs.getBigDecimal(3));
            // 2.5 read with getInt is cut to 2, not rounded up to 3.
            assertEquals(2, rs.getInt(3));
            // A nonzero number reads as true.
            assertTrue(rs.getBoolean(1));
            assertThrows(SQLException.class, () -> rs.getInt(4));
            assertEquals(Date.valueOf("2024-02-29"), rs.getDate(5));
            // The string form of a datetime carries a one-digit fraction, .0 here.
            assertEquals("2024-02-29 10:11:12.0", rs.getString(5));
            // createArrayOf builds a client-side Array; its result set gives the elements in
            // order, each readable as int or as string.
            java.sql.Array array = con.createArrayOf("INTEGER", new Object[] {4, 5});
            try (ResultSet ar = array.getResultSet()) {
                assertTrue(ar.next());
                assertEquals(4, ar.getInt(1));
                assertTrue(ar.next());
                assertEquals("5", ar.getString(1));
                assertFalse(ar.next());
            }
            // A type name the driver does not know is refused even with no elements.
            assertThrows(SQLException.class, () -> con.createArrayOf("NO_SUCH_TYPE", new Object[0]));
        }
    }

    /** A tolerance of 0 errors or warnings stops at the first failing row, not before the first row. */
    @Test
    void bulkLoadWithZeroToleranceKeepsEveryGoodRow(@TempDir File dir) throws Exception {
        // A file of two valid rows, so a zero tolerance must not stop the load before any row is
        // written.
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_bl_zero (id int, name varchar(20))");
            File in = new File(dir, "zero.csv");
            Files.write(in.toPath(), "1,\"a\"\n2,\"b\"\n".getBytes(StandardCharsets.UTF_8));
            DDBulkLoad load = con.unwrap(BaseConnectionInternal.class).getBulkLoad();
            load.setTableName("job_bl_zero");
            load.setErrorTolerance(0);
            load.setWarningTolerance(0);
            assertEquals(2, load.load(in));
            try (ResultSet rs = st.executeQuery("select count(*) from job_bl_zero")) {
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(1));
            }
        }
    }

    /**
     * Exporting to a path without an extension adds .csv to the file name, even when a directory
     * on the path holds a dot, as "v1.2" does here.
     */
    @Test
    void exportAddsCsvToANameWithoutExtensionInADottedDirectory(@TempDir File dir) throws Exception {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_bl_dot (id int)");
            st.executeUpdate("insert into job_bl_dot values (1)");
            File dotted = new File(dir, "v1.2");
            // The directory must be made first, since the export writes a file inside it.
            assertTrue(dotted.mkdir());
            DDBulkLoad export = con.unwrap(BaseConnectionInternal.class).getBulkLoad();
            export.setTableName("job_bl_dot");
            assertEquals(1, export.export(new File(dotted, "rows")));
            // The file is "rows.csv" inside v1.2, so the dot in the directory name was not taken
            // as the file's extension.
            assertTrue(new File(dotted, "rows.csv").isFile());
        }
    }
}
