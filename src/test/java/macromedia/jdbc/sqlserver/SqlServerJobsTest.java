/*
 * Runs the driver's everyday jobs against a SqlServerStandIn opened once for the class, through
 * DriverManager, its data source, pooled and XA connections and the resource adapter, then checks
 * how faults surface. Each test opens its own connections and creates tables and procedures under
 * names no other test uses on the shared server. Each test asserts the values read back as well as
 * the counts, keys, error codes and SQLStates the driver reports. base is the URL without
 * credentials, so the login tests can add their own; url adds the working pair, and count reads
 * the single int of a one-row query. Several fault tests end with another request, to show that
 * the connection still answers.
 */
package macromedia.jdbc.sqlserver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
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
import sqlserver.standin.SqlServerStandIn;

/**
 * The driver's jobs through DriverManager and its own URL, against the TDS 7.x stand-in (stubs/),
 * then the faults the driver must report.
 */
class SqlServerJobsTest {

    /**
     * Shared by every test; closed in stop() once the class is done.
     */
    private static SqlServerStandIn server;
    private static String base;
    private static String url;

    @BeforeAll
    static void start() throws Exception {
        server = new SqlServerStandIn(0, "sa", "standin");
        // No user or password here, so the login test can add a wrong one; url appends the working
        // pair.
        base = "jdbc:macromedia_direct:sqlserver://127.0.0.1:" + server.getPort() + ";databaseName=" + server.getDatabaseName();
        url = base + ";user=sa;password=standin";
        // Loads the driver class so that DriverManager can match url.
        Class.forName("macromedia.jdbc.sqlserver.SQLServerDriver");
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    /**
     * Runs sql and returns column 1 of its first row; it serves both count(*) and the selection of
     * a constant or a single id. A query with no rows fails the assertion.
     */
    private static int count(Statement st, String sql) throws SQLException {
        try (ResultSet rs = st.executeQuery(sql)) {
            assertTrue(rs.next());
            return rs.getInt(1);
        }
    }

    /**
     * One statement runs DDL, inserts, an update, a query and then a three-part batch, and each
     * update count is checked.
     */
    @Test
    void statementUpdatesQueriesAndSeveralResults() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            // DDL changes no rows, hence 0.
            assertEquals(0, st.executeUpdate("create table job_st (id int primary key, name varchar(20))"));
            assertEquals(1, st.executeUpdate("insert into job_st values (1, 'one')"));
            assertEquals(1, st.executeUpdate("insert into job_st values (2, 'two')"));
            // name + 'x' appends to both rows, so the count is 2 and the names become 'onex' and
            // 'twox'.
            assertEquals(2, st.executeUpdate("update job_st set name = name + 'x'"));
            try (ResultSet rs = st.executeQuery("select id, name from job_st order by id")) {
                assertTrue(rs.next());
                assertEquals("onex", rs.getString(2));
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(1));
                assertFalse(rs.next());
            }
            // a result left unread is skipped on the way to the next one
            assertTrue(st.execute("select id from job_st select name from job_st where id = 2 delete from job_st where id = 1"));
            // getMoreResults moves past the unread first select to the second one. The delete then
            // shows as update count 1, and the end of results shows as false with -1.
            assertTrue(st.getMoreResults());
            try (ResultSet rs = st.getResultSet()) {
                assertTrue(rs.next());
                assertEquals("twox", rs.getString(1));
            }
            assertFalse(st.getMoreResults());
            assertEquals(1, st.getUpdateCount());
            assertFalse(st.getMoreResults());
            assertEquals(-1, st.getUpdateCount());
        }
    }

    @Test
    void statementLimitsRowsAndReturnsTheGeneratedKey() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_keys (id int identity primary key, name varchar(20))");
            assertEquals(1, st.executeUpdate("insert into job_keys (name) values ('a')"));
            // The identity gave 1 to 'a', so 'b' gets 2. Only this call asks for keys, and the key
            // column is named IDENTITYCOL.
            assertEquals(1, st.executeUpdate("insert into job_keys (name) values ('b')", Statement.RETURN_GENERATED_KEYS));
            try (ResultSet keys = st.getGeneratedKeys()) {
                assertTrue(keys.next());
                assertEquals(2, keys.getInt(1));
                assertEquals("IDENTITYCOL", keys.getMetaData().getColumnName(1));
            }
            // With RETURN_GENERATED_KEYS on the prepared insert, the two runs below expect keys 3
            // and 4.
            try (PreparedStatement ps = con.prepareStatement("insert into job_keys (name) values (?)", Statement.RETURN_GENERATED_KEYS)) {
                // each execution returns its own key
                for (int i = 3; i <= 4; i++) {
                    ps.setString(1, "c");
                    assertEquals(1, ps.executeUpdate());
                    try (ResultSet keys = ps.getGeneratedKeys()) {
                        assertTrue(keys.next());
                        assertEquals(i, keys.getInt(1));
                    }
                }
            }
            // maxRows 2 cuts the four-row result after two rows; setting it back to 0 removes the
            // cap, so count(*) sees all four.
            st.setMaxRows(2);
            try (ResultSet rs = st.executeQuery("select id from job_keys order by id")) {
                assertTrue(rs.next());
                assertTrue(rs.next());
                assertFalse(rs.next());
            }
            st.setMaxRows(0);
            assertEquals(4, count(st, "select count(*) from job_keys"));
        }
    }

    /**
     * Keys asked for by column name come back as those columns of the inserted row, not only as
     * the identity value.
     */
    @Test
    void generatedKeysByColumnNameComeFromAnOutputClause() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_named_keys (id int identity primary key, code varchar(10), name varchar(20))");
            // k1 is the first row, so id 1 and code "k1" come back as columns 1 and 2.
            assertEquals(1, st.executeUpdate("insert into job_named_keys (code, name) values ('k1', 'a')", new String[] {"id", "code"}));
            try (ResultSet keys = st.getGeneratedKeys()) {
                assertTrue(keys.next());
                assertEquals(1, keys.getInt(1));
                assertEquals("k1", keys.getString(2));
                assertEquals("code", keys.getMetaData().getColumnName(2).toLowerCase());
                assertFalse(keys.next());
            }
            // a plain insert afterwards gets no OUTPUT clause
            assertEquals(1, st.executeUpdate("insert into job_named_keys (code, name) values ('k2', 'b')"));
            // The plain insert just before took id 2, so the loop expects keys 3 and 4.
            try (PreparedStatement ps = con.prepareStatement("insert into job_named_keys (code, name) values (?, ?)", new String[] {"id"})) {
                for (int i = 3; i <= 4; i++) {
                    ps.setString(1, "k" + i);
                    ps.setString(2, "n");
                    assertEquals(1, ps.executeUpdate());
                    try (ResultSet keys = ps.getGeneratedKeys()) {
                        assertTrue(keys.next());
                        assertEquals(i, keys.getInt(1));
                    }
                }
            }
            // a subquery after the VALUES keyword gets no clause of its own
            assertEquals(1, st.executeUpdate("insert into job_named_keys (code, name) values ('k5', (select max(name) from job_named_keys))", new String[] {"id"}));
            // The subquery inside VALUES reads from the same table, and the fifth row's key, 5,
            // still comes back as a single row.
            try (ResultSet keys = st.getGeneratedKeys()) {
                assertTrue(keys.next());
                assertEquals(5, keys.getInt(1));
            }
            // Five rows in all: k1 through k5.
            assertEquals(5, count(st, "select count(*) from job_named_keys"));
        }
    }

    @Test
    void dataSourceAndPooledConnectionReachTheServer() throws SQLException {
        // The data source is configured by properties instead of a URL; its plain getConnection
        // and its pooled connection reach the same server.
        macromedia.jdbcx.sqlserver.SQLServerDataSource ds = new macromedia.jdbcx.sqlserver.SQLServerDataSource();
        ds.setServerName("127.0.0.1");
        ds.setPortNumber(server.getPort());
        ds.setDatabaseName(server.getDatabaseName());
        ds.setUser("sa");
        ds.setPassword("standin");
        try (Connection con = ds.getConnection();
             Statement st = con.createStatement()) {
            assertEquals(1, count(st, "select 1"));
        }
        // One pooled connection hands out the two handles below; closing a handle fires
        // connectionClosed to the listener.
        javax.sql.PooledConnection pooled = ds.getPooledConnection();
        List<String> events = new ArrayList<>();
        pooled.addConnectionEventListener(new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent event) {
                events.add("closed");
            }

            public void connectionErrorOccurred(ConnectionEvent event) {
                events.add("error");
            }
        });
        try (Connection con = pooled.getConnection();
             Statement st = con.createStatement()) {
            assertEquals(2, count(st, "select 2"));
        }
        // the physical connection stays open for the next handle
        try (Connection con = pooled.getConnection();
             Statement st = con.createStatement()) {
            assertEquals(3, count(st, "select 3"));
        } finally {
            pooled.close();
        }
        // Closing two handles gives two "closed" events; pooled.close() adds no event, and no
        // error was reported.
        assertEquals(List.of("closed", "closed"), events);
    }

    @Test
    void xaBranchesCommitAndRollBack(@TempDir Path dir) throws Exception {
        // This data source has no user or password; getXAConnection passes them. The spy attribute
        // sends a log of the calls made through it to log.
        macromedia.jdbcx.sqlserver.SQLServerDataSource ds = new macromedia.jdbcx.sqlserver.SQLServerDataSource();
        ds.setServerName("127.0.0.1");
        ds.setPortNumber(server.getPort());
        ds.setDatabaseName(server.getDatabaseName());
        Path log = dir.resolve("xa.log");
        ds.setSpyAttributes("(log=(file)" + log + ")");
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_xa (id int)");
            XAConnection xa = ds.getXAConnection("sa", "standin");
            try {
                XAResource resource = xa.getXAResource();
                Connection xc = xa.getConnection();
                // xid builds a new object on each call; ids 1 and 2 differ in the last byte of the
                // global transaction id.
                Xid one = xid(1), two = xid(2);
                resource.start(one, XAResource.TMNOFLAGS);
                xc.createStatement().executeUpdate("insert into job_xa values (1)");
                resource.end(one, XAResource.TMSUCCESS);
                // After XA_OK the branch waits for commit or rollback. Until then its row is not
                // visible to st on the other connection, so the count is 0.
                assertEquals(XAResource.XA_OK, resource.prepare(one));
                assertEquals(0, count(st, "select count(*) from job_xa"));
                // One scan with both the start and end flags returns every prepared branch; only
                // one was prepared, and its global id matches.
                Xid[] pending = resource.recover(XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN);
                assertEquals(1, pending.length);
                assertArrayEquals(one.getGlobalTransactionId(), pending[0].getGlobalTransactionId());
                // onePhase false: a two-phase commit of the branch prepared above.
                resource.commit(one, false);
                resource.start(two, XAResource.TMNOFLAGS);
                xc.createStatement().executeUpdate("insert into job_xa values (2)");
                resource.end(two, XAResource.TMSUCCESS);
                // Branch two is rolled back without a prepare, so its row 2 never appears.
                resource.rollback(two);
                // Branch one is already committed, so the resource no longer knows it and reports
                // XAER_NOTA.
                XAException e = assertThrows(XAException.class, () -> resource.commit(one, false));
                assertEquals(XAException.XAER_NOTA, e.errorCode);
                // outside a branch the connection works locally again
                xc.createStatement().executeUpdate("insert into job_xa values (3)");
            } finally {
                xa.close();
            }
            // Rows 1 (the committed branch) and 3 (the local insert) remain, so the sum is 1 + 3 =
            // 4; row 2 was rolled back.
            assertEquals(4, count(st, "select sum(id) from job_xa"));
        }
        // the data source's spy logged the XA calls and the work in the branches
        String text = new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
        // The log holds the XA calls with their outcomes, including the -4 code of the second
        // commit, and the SQL run inside branch two even though that branch was rolled back.
        assertTrue(text.contains("XAResource[") && text.contains(".prepare(Xid xid)") && text.contains("OK (0=XA_OK)")
            && text.contains("-4=XAER_NOTA") && text.contains("sql = insert into job_xa values (2)"), text);
    }

    /**
     * Fixed format id and branch qualifier, with n as the last byte of the global id. The resource
     * adapter test builds xid(3) separately for start, end and commit, so the resource must match
     * Xids by their values, not by object.
     */
    private static Xid xid(int n) {
        return new Xid() {
            public int getFormatId() { return 4660; }
            public byte[] getGlobalTransactionId() { return new byte[] {1, 2, (byte) n}; }
            public byte[] getBranchQualifier() { return new byte[] {9}; }
        };
    }

    @Test
    void resourceAdapterHandsOutConnections() throws Exception {
        // The resource adapter's factory takes the same connection properties as the data source.
        macromedia.resource.jdbc.spi.SQLServerManagedConnectionFactory factory =
            new macromedia.resource.jdbc.spi.SQLServerManagedConnectionFactory();
        factory.setServerName("127.0.0.1");
        factory.setPortNumber(server.getPort());
        factory.setDatabaseName(server.getDatabaseName());
        factory.setUser("sa");
        factory.setPassword("standin");
        // createConnectionFactory returns an object usable as a javax.sql.DataSource. Its handle
        // runs a local transaction, committed explicitly once autocommit is off.
        javax.sql.DataSource ds = (javax.sql.DataSource) factory.createConnectionFactory();
        try (Connection con = ds.getConnection();
             Statement st = con.createStatement()) {
            con.setAutoCommit(false);
            st.executeUpdate("create table job_jca (id int)");
            st.executeUpdate("insert into job_jca values (1)");
            con.commit();
            assertEquals(1, count(st, "select count(*) from job_jca"));
        }
        // the managed connection's XA resource: a branch committed in one phase
        javax.resource.spi.ManagedConnection mc = factory.createManagedConnection(null, null);
        // The managed connection was created with a null subject and null request info, so it logs
        // in with the factory's own properties.
        try (Connection con = (Connection) mc.getConnection(null, null);
             Statement st = con.createStatement()) {
            XAResource resource = mc.getXAResource();
            resource.start(xid(3), XAResource.TMNOFLAGS);
            st.executeUpdate("insert into job_jca values (2)");
            resource.end(xid(3), XAResource.TMSUCCESS);
            // onePhase true commits without a prepare, so the count rises from 1 to 2.
            resource.commit(xid(3), true);
            assertEquals(2, count(st, "select count(*) from job_jca"));
        } finally {
            // destroy ends the managed connection even when an assertion above failed.
            mc.destroy();
        }
    }

    @Test
    void bulkExportWritesTheTableAsCsvWithItsDescription(@TempDir Path dir) throws Exception {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_exp (id int, name nvarchar(20), amount decimal(10,2))");
            st.executeUpdate("insert into job_exp values (1, 'one', 1.50)");
            // The second name holds a comma and double quotes, and its amount is null.
            st.executeUpdate("insert into job_exp values (2, 'two, \"q\"', null)");
            DDBulkLoad bulk = ((BaseConnectionInternal) con).getBulkLoad();
            bulk.setTableName("job_exp");
            // export writes the rows to the CSV file and returns their count, 2.
            assertEquals(2, bulk.export(dir.resolve("job_exp.csv").toFile()));
            // In the expected text, numbers are bare and strings are quoted with inner quotes
            // doubled. A null is an empty field, hence the trailing comma. \r\n is folded to \n,
            // so either line ending passes.
            assertEquals("1,\"one\",1.50\n2,\"two, \"\"q\"\"\",\n",
                new String(Files.readAllBytes(dir.resolve("job_exp.csv")), StandardCharsets.UTF_8).replace("\r\n", "\n"));
            // export also writes an XML description beside the CSV with the same base name,
            // holding each column's type and precision.
            String xml = new String(Files.readAllBytes(dir.resolve("job_exp.xml")), StandardCharsets.UTF_8);
            assertTrue(xml.contains("datatype=\"DECIMAL\"") && xml.contains("precision=\"10\""), xml);
        }
    }

    @Test
    void bulkLoadReadsAnExportedCsvBackIntoACopy(@TempDir Path dir) throws Exception {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            // The copy has the same columns, so the exported file fits it as it is.
            String columns = "(id int, name nvarchar(20), amount decimal(10,2), d datetime, b varbinary(10))";
            st.executeUpdate("create table job_csv " + columns);
            st.executeUpdate("create table job_csv_copy " + columns);
            // Row 1 needs quoting, row 2 is all nulls, and row 3 holds an empty string that must
            // stay distinct from null.
            st.executeUpdate("insert into job_csv values (1, 'two, \"q\"', 1.50, '2020-01-02 03:04:05', 0x0aff),"
                + " (2, null, null, null, null), (3, '', -3.25, '1999-12-31 23:59:59', 0x01)");
            DDBulkLoad bulk = ((BaseConnectionInternal) con).getBulkLoad();
            bulk.setTableName("job_csv");
            File csv = dir.resolve("job_csv.csv").toFile();
            assertEquals(3, bulk.export(csv));
            bulk.setTableName("job_csv_copy");
            // A 7-byte read buffer is smaller than most fields, so quoted values, the commas
            // inside them and the line ends are split across buffer refills.
            bulk.setReadBufferSize(7);
            assertEquals(3, bulk.load(csv));
            try (ResultSet rs = st.executeQuery("select * from job_csv_copy order by id")) {
                assertTrue(rs.next());
                assertEquals("two, \"q\"", rs.getString(2));
                assertEquals(new BigDecimal("1.50"), rs.getBigDecimal(3));
                assertEquals(Timestamp.valueOf("2020-01-02 03:04:05"), rs.getTimestamp(4));
                // 0x0aff comes back as the bytes 10 and -1.
                assertArrayEquals(new byte[] {10, -1}, rs.getBytes(5));
                assertTrue(rs.next());
                assertNull(rs.getString(2));
                assertNull(rs.getBigDecimal(3));
                assertNull(rs.getTimestamp(4));
                assertNull(rs.getBytes(5));
                assertTrue(rs.next());
                // The empty string came back as "", not null: strings are written quoted, while a
                // null is an empty field.
                assertEquals("", rs.getString(2));
                assertEquals(new BigDecimal("-3.25"), rs.getBigDecimal(3));
                assertFalse(rs.next());
            }
            // The XML written by the first export describes job_csv. Checked against job_csv_copy,
            // which has the same columns, it shows no difference.
            bulk.setConfigFile(dir.resolve("job_csv.xml").toString());
            assertTrue(bulk.validateTableFromFile().isEmpty());
            st.executeUpdate("create table job_csv_other (id int, label nvarchar(20), amount int)");
            bulk.setTableName("job_csv_other");
            // job_csv_other differs: its second column is label, its amount is int and it has no b
            // column. The differences are keyed by the file's column names.
            Properties differences = bulk.validateTableFromFile();
            assertEquals("table column 2 is label", differences.getProperty("name"));
            assertEquals("type INTEGER in table, DECIMAL in file", differences.getProperty("amount"));
            assertEquals("not in table", differences.getProperty("b"));
        }
    }

    @Test
    void spyLogsTheCallsMadeThroughTheConnection(@TempDir Path dir) throws Exception {
        Path log = dir.resolve("spy.log");
        // SpyAttributes on the URL logs each call made through con and its statements to log.
        try (Connection con = DriverManager.getConnection(url + ";SpyAttributes=(log=(file)" + log + ")");
             Statement st = con.createStatement()) {
            assertEquals(3, count(st, "select 3"));
            // The URL reported by metadata leaves out the password given in url.
            assertFalse(con.getMetaData().getURL().contains("password"));
        }
        String text = new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
        // Each logged call shows the method signature and its argument, here the SQL text.
        assertTrue(text.contains("executeQuery(String sql)") && text.contains("sql = select 3"), text);
    }

    @Test
    void preparedStatementBindsEveryKindOfValue() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            // Nine columns, one per bound type; the two inserts below store one row of values and
            // one row of nulls.
            st.executeUpdate("create table job_ps (id int, amount decimal(10,2), born date, seen datetime2,"
                + " data varbinary(20), ok bit, ratio float, big bigint, name nvarchar(50))");
            try (PreparedStatement ps = con.prepareStatement("insert into job_ps values (?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                ps.setInt(1, 1);
                ps.setBigDecimal(2, new BigDecimal("12.34"));
                ps.setDate(3, Date.valueOf("2024-02-03"));
                // The .5 fraction must survive the trip into datetime2 and back.
                ps.setTimestamp(4, Timestamp.valueOf("2024-02-03 04:05:06.5"));
                ps.setBytes(5, new byte[] {1, 2, 3});
                ps.setBoolean(6, true);
                ps.setDouble(7, 1.5);
                // 1L << 40 is 1099511627776, beyond int range, so it has to travel as a bigint.
                ps.setLong(8, 1L << 40);
                ps.setString(9, "h\u00e9llo");
                // There are only nine placeholders, so index 10 is rejected when set, and the nine
                // values bound before still insert.
                assertThrows(SQLException.class, () -> ps.setInt(10, 1));
                assertEquals(1, ps.executeUpdate());
                // Row 2 keeps id 2 and nulls every other column; a VARCHAR-typed null is accepted
                // for each column type.
                ps.setInt(1, 2);
                for (int i = 2; i <= 9; i++)
                    ps.setNull(i, Types.VARCHAR);
                assertEquals(1, ps.executeUpdate());
            }
            try (PreparedStatement ps = con.prepareStatement("select * from job_ps where id = ?")) {
                ps.setInt(1, 1);
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals(new BigDecimal("12.34"), rs.getBigDecimal(2));
                    assertEquals(Date.valueOf("2024-02-03"), rs.getDate(3));
                    assertEquals(Timestamp.valueOf("2024-02-03 04:05:06.5"), rs.getTimestamp(4));
                    assertArrayEquals(new byte[] {1, 2, 3}, rs.getBytes(5));
                    assertTrue(rs.getBoolean(6));
                    assertEquals(1.5, rs.getDouble(7));
                    assertEquals(1L << 40, rs.getLong(8));
                    assertEquals("h\u00e9llo", rs.getString(9));
                    // The metadata reports nine columns, JDBC DECIMAL for column 2 and the
                    // server's type name for column 9.
                    ResultSetMetaData md = rs.getMetaData();
                    assertEquals(9, md.getColumnCount());
                    assertEquals(Types.DECIMAL, md.getColumnType(2));
                    assertEquals("nvarchar", md.getColumnTypeName(9));
                }
                // the prepared statement runs again with the next value
                ps.setInt(1, 2);
                // Rerun with id 2 to read the all-null row; wasNull confirms that the null came
                // from the data.
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertNull(rs.getString(9));
                    assertTrue(rs.wasNull());
                    assertNull(rs.getDate(3));
                }
            }
        }
    }

    @Test
    void callableStatementReturnsStatusAndOutputParameter() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create procedure job_add @x int, @y int output as begin set @y = @x + 1; return 7 end");
            // In this escape the leading ? receives the procedure's return status, so parameter 1
            // reads 7 and parameter 3 reads 41 + 1 = 42.
            try (CallableStatement cs = con.prepareCall("{? = call job_add(?, ?)}")) {
                cs.registerOutParameter(1, Types.INTEGER);
                cs.setInt(2, 41);
                cs.registerOutParameter(3, Types.INTEGER);
                cs.execute();
                assertEquals(7, cs.getInt(1));
                assertEquals(42, cs.getInt(3));
                // an input parameter has no value to read back
                assertThrows(SQLException.class, () -> cs.getInt(2));
            }
            // an INOUT parameter carries its value in and the new one back; parameters by name
            st.executeUpdate("create procedure job_greet @who nvarchar(20) output, @n int as set @who = 'hi ' + @who");
            // Naming a parameter with or without the leading @ refers to the same parameter. who
            // is both set and registered, so 'bob' goes in and 'hi bob' comes back.
            try (CallableStatement cs = con.prepareCall("{call job_greet(?, ?)}")) {
                cs.setInt("n", 1);
                cs.setString("@who", "bob");
                cs.registerOutParameter("who", Types.NVARCHAR);
                cs.execute();
                assertEquals("hi bob", cs.getString("who"));
            }
            // variables compute as their declared types; a datetime output comes back as a timestamp
            st.executeUpdate("create procedure job_typed @d datetime, @s decimal(6,2) output, @next datetime output as begin"
                + " declare @a int, @b decimal(5,2); set @a = 5; set @b = 1.25; set @s = @a + @b; set @next = dateadd(day, 1, @d) end");
            try (CallableStatement cs = con.prepareCall("{call job_typed(?, ?, ?)}")) {
                cs.setTimestamp(1, Timestamp.valueOf("2020-02-28 10:00:00"));
                // Scale 2 for the decimal output. @a int 5 plus @b decimal(5,2) 1.25 gives 6.25,
                // and one day after 2020-02-28 is 2020-02-29 because 2020 is a leap year.
                cs.registerOutParameter(2, Types.DECIMAL, 2);
                cs.registerOutParameter(3, Types.TIMESTAMP);
                cs.execute();
                assertEquals(new BigDecimal("6.25"), cs.getBigDecimal(2));
                assertEquals(Timestamp.valueOf("2020-02-29 10:00:00"), cs.getTimestamp(3));
            }
            st.executeUpdate("create table job_cs (id int, name varchar(10))");
            st.executeUpdate("insert into job_cs values (5, 'five')");
            st.executeUpdate("create procedure job_get @id int as select name from job_cs where id = @id");
            // A procedure's select comes back from executeQuery as an ordinary result.
            try (CallableStatement cs = con.prepareCall("{call job_get(?)}")) {
                cs.setInt(1, 5);
                try (ResultSet rs = cs.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals("five", rs.getString(1));
                }
            }
        }
    }

    @Test
    void outputParameterAfterTheRowsOfACall() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table cs_t (id int, name varchar(10))");
            st.executeUpdate("insert into cs_t values (1, 'a'), (2, 'b'), (3, 'c')");
            st.executeUpdate("create procedure cs_list_n @min int, @n int output as begin select name from cs_t where id >= @min"
                + " order by id; set @n = (select count(*) from cs_t where id >= @min) end");
            // @min 2 selects names b and c, and the procedure sets the count output after sending
            // those rows.
            try (CallableStatement cs = con.prepareCall("{call cs_list_n(?, ?)}")) {
                cs.setInt(1, 2);
                cs.registerOutParameter(2, Types.INTEGER);
                try (ResultSet rs = cs.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals("b", rs.getString(1));
                    assertTrue(rs.next());
                    assertEquals("c", rs.getString(1));
                }
                // The output is read after the result is closed; it counts the two rows, ids 2 and
                // 3.
                assertEquals(2, cs.getInt(2));
            }
        }
    }

    @Test
    void batchesGiveOneCountPerRow() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_batch (id int primary key, name varchar(20))");
            try (PreparedStatement ps = con.prepareStatement("insert into job_batch values (?, ?)")) {
                for (int i = 1; i <= 3; i++) {
                    ps.setInt(1, i);
                    ps.setString(2, "n" + i);
                    ps.addBatch();
                }
                // One count per batched row: three inserts of one row each.
                assertArrayEquals(new int[] {1, 1, 1}, ps.executeBatch());
            }
            st.addBatch("insert into job_batch values (10, 'a')");
            st.addBatch("update job_batch set name = 'b' where id < 10");
            // The insert adds id 10, and the update then changes ids 1, 2 and 3 (all below 10).
            // The counts are therefore 1 and 3, and four rows remain.
            assertArrayEquals(new int[] {1, 3}, st.executeBatch());
            assertEquals(4, count(st, "select count(*) from job_batch"));
        }
    }

    @Test
    void transactionsCommitRollBackAndKeepSavepoints() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_tx (id int)");
            // In autocommit mode there is no transaction to mark, so setSavepoint fails.
            assertThrows(SQLException.class, () -> con.setSavepoint());
            con.setAutoCommit(false);
            st.executeUpdate("insert into job_tx values (1)");
            con.rollback();
            // Row 1 was rolled back.
            assertEquals(0, count(st, "select count(*) from job_tx"));
            st.executeUpdate("insert into job_tx values (2)");
            Savepoint sp = con.setSavepoint("job_sp");
            st.executeUpdate("insert into job_tx values (3)");
            // Rolling back to job_sp drops row 3 but keeps row 2, which the commit then makes
            // permanent: one row, id 2.
            con.rollback(sp);
            con.commit();
            con.setAutoCommit(true);
            assertEquals(1, count(st, "select count(*) from job_tx"));
            assertEquals(2, count(st, "select id from job_tx"));
            con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
            assertEquals(Connection.TRANSACTION_SERIALIZABLE, con.getTransactionIsolation());
        }
    }

    @Test
    void isolationChangeInsideATransactionStartsTheNextOne() throws SQLException {
        // With transactionMode=explicit and autocommit off, the isolation change ends the
        // transaction that holds row 1. Row 2 starts the next one, and the rollback removes only
        // row 2, so one row is left.
        try (Connection con = DriverManager.getConnection(url + ";transactionMode=explicit");
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_iso (id int)");
            con.setAutoCommit(false);
            st.executeUpdate("insert into job_iso values (1)");
            con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
            st.executeUpdate("insert into job_iso values (2)");
            con.rollback();
            assertEquals(1, count(st, "select count(*) from job_iso"));
        }
    }

    @Test
    void metadataDescribesTablesColumnsKeysAndProcedures() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_md (id int primary key, name nvarchar(30))");
            st.executeUpdate("create procedure job_mdp @id int as select id from job_md where id = @id");
            DatabaseMetaData md = con.getMetaData();
            // The product name and catalog are the ones the server reports for this database.
            assertEquals("Microsoft SQL Server", md.getDatabaseProductName());
            assertEquals(server.getDatabaseName(), con.getCatalog());
            // the catalog results carry the JDBC column names and count
            try (ResultSet rs = md.getTables(null, null, "job_md", null)) {
                // JDBC's getTables layout has ten columns and getColumns below has 24, so the
                // server's catalog rows come back in those layouts.
                assertEquals(10, rs.getMetaData().getColumnCount());
                assertTrue(rs.next());
                assertEquals("job_md", rs.getString(3));
                assertEquals("dbo", rs.getString("TABLE_SCHEM"));
                assertEquals("TABLE", rs.getString(4));
            }
            try (ResultSet rs = md.getColumns(null, null, "job_md", null)) {
                assertEquals(24, rs.getMetaData().getColumnCount());
                assertTrue(rs.next());
                assertEquals("id", rs.getString(4));
                assertEquals(Types.INTEGER, rs.getInt(5));
                // An int's COLUMN_SIZE is its precision of 10 digits.
                assertEquals(10, rs.getInt("COLUMN_SIZE"));
                assertEquals("NO", rs.getString("IS_AUTOINCREMENT"));
                assertTrue(rs.next());
                assertEquals("name", rs.getString(4));
                assertEquals(Types.NVARCHAR, rs.getInt(5));
            }
            try (ResultSet rs = md.getPrimaryKeys(null, null, "job_md")) {
                assertTrue(rs.next());
                assertEquals("id", rs.getString(4));
                assertEquals(server.getDatabaseName(), rs.getString("TABLE_CAT"));
            }
            try (ResultSet rs = md.getBestRowIdentifier(null, null, "job_md", DatabaseMetaData.bestRowSession, false)) {
                assertTrue(rs.next());
                // In getBestRowIdentifier, column 2 is COLUMN_NAME; the primary key's single
                // column is the only row.
                assertEquals("id", rs.getString(2));
                assertFalse(rs.next());
            }
            try (ResultSet rs = md.getIndexInfo(null, null, "job_md", true, false)) {
                assertTrue(rs.next());
                // With unique true only unique indexes are listed. Column 4, NON_UNIQUE, is false,
                // and column 9 is the indexed column.
                assertFalse(rs.getBoolean(4));
                assertEquals("id", rs.getString(9));
            }
            try (ResultSet rs = md.getProcedures(null, null, "job_mdp")) {
                assertTrue(rs.next());
                assertEquals("job_mdp", rs.getString(3));
                assertEquals("dbo", rs.getString("PROCEDURE_SCHEM"));
            }
            st.executeUpdate("create table job_mdc (id int primary key, md_id int references job_md(id))");
            // Columns 3 and 4 are the referenced table and column; columns 7 and 8 are the
            // referencing ones.
            try (ResultSet rs = md.getImportedKeys(null, null, "job_mdc")) {
                assertTrue(rs.next());
                assertEquals("job_md", rs.getString("PKTABLE_NAME"));
                assertEquals("id", rs.getString(4));
                assertEquals("job_mdc", rs.getString(7));
                assertEquals("md_id", rs.getString(8));
                assertFalse(rs.next());
            }
            try (ResultSet rs = md.getTypeInfo()) {
                boolean nvarchar = false;
                // Scans every type row for nvarchar reported as JDBC NVARCHAR.
                while (rs.next())
                    nvarchar |= "nvarchar".equals(rs.getString("TYPE_NAME")) && rs.getInt("DATA_TYPE") == Types.NVARCHAR;
                assertTrue(nvarchar);
            }
        }
    }

    @Test
    void catalogRowsComeInTheJdbcOrderWhereTheProcedureSortsOtherwise() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_ora (id int primary key)");
            st.executeUpdate("create table job_orz (id int primary key)");
            // The key is (b, a), so b has KEY_SEQ 1 and a has KEY_SEQ 2; fk_1 points at job_orz
            // and fk_2 at job_ora.
            st.executeUpdate("create table job_ork (b int, a int, z_id int, a_id int, primary key (b, a),"
                + " constraint fk_1 foreign key (z_id) references job_orz(id), constraint fk_2 foreign key (a_id) references job_ora(id))");
            DatabaseMetaData md = con.getMetaData();
            // sp_pkeys sorts by KEY_SEQ, JDBC by COLUMN_NAME
            try (ResultSet rs = md.getPrimaryKeys(null, null, "job_ork")) {
                assertTrue(rs.next());
                // Ordered by column name, a comes first although its KEY_SEQ is 2.
                assertEquals("a", rs.getString(4));
                assertEquals(2, rs.getInt(5));
                assertTrue(rs.next());
                assertEquals("b", rs.getString("COLUMN_NAME"));
                assertFalse(rs.next());
            }
            // sp_fkeys sorts by the foreign key's table and KEY_SEQ, JDBC by the primary key's table;
            // the sorted rows are kept, so they scroll
            try (ResultSet rs = md.getImportedKeys(null, null, "job_ork")) {
                // Ordered by referenced table, job_ora comes before job_orz. last() and first()
                // both work on the sorted rows.
                assertTrue(rs.last());
                assertEquals("job_orz", rs.getString(3));
                assertTrue(rs.first());
                assertEquals("job_ora", rs.getString(3));
                assertEquals("a_id", rs.getString(8));
            }
        }
    }

    @Test
    void clientInfoPropertiesAreTheOnesTheConnectionKeeps() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             ResultSet rs = con.getMetaData().getClientInfoProperties()) {
            // In getClientInfoProperties, column 3 is DEFAULT_VALUE and column 2 is MAX_LEN.
            assertEquals("DEFAULT_VALUE", rs.getMetaData().getColumnName(3));
            List<String> names = new ArrayList<>();
            while (rs.next()) {
                names.add(rs.getString("NAME"));
                assertEquals(128, rs.getInt(2));
                assertNull(rs.getString(3));
                // Each listed name is set to "job n", where n is its place in the list, and must
                // read back unchanged through getClientInfo.
                con.setClientInfo(rs.getString(1), "job " + names.size());
                assertEquals("job " + names.size(), con.getClientInfo().getProperty(rs.getString(1)));
            }
            // Exactly these three names, in this order.
            assertEquals(List.of("ApplicationName", "ClientHostname", "ClientUser"), names);
        }
    }

    @Test
    void olderProtocolLevelsReadTheSameResults() throws SQLException {
        for (String level : new String[] {"7.2", "7.1"}) {
            try (Connection con = DriverManager.getConnection(url + ";protocolVersion=" + level);
                 Statement st = con.createStatement()) {
                // charAt(2) is the digit after the dot, giving job_level2 and job_level1: one
                // table per protocol level.
                String table = "job_level" + level.charAt(2);
                st.executeUpdate("create table " + table + " (id int, name nvarchar(20))");
                st.executeUpdate("insert into " + table + " values (1, 'one')");
                try (PreparedStatement ps = con.prepareStatement("select id, name from " + table + " where id = ?")) {
                    ps.setInt(1, 1);
                    try (ResultSet rs = ps.executeQuery()) {
                        // The level is the assertion message, so a failure names the protocol
                        // version.
                        assertTrue(rs.next(), level);
                        assertEquals("one", rs.getString(2));
                        assertFalse(rs.next());
                    }
                }
            }
        }
    }

    @Test
    void lobsAndXmlGoInAndComeBackAsStreams() throws Exception {
        // 10 characters repeated 1000 times: 10000 chars.
        String text = "long text ".repeat(1000);
        byte[] bytes = new byte[10000];
        // The cast wraps, so the bytes run 0 to 127, then -128 to -1, and repeat.
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) i;
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_lob (id int, doc nvarchar(max), data varbinary(max), x xml)");
            try (PreparedStatement ps = con.prepareStatement("insert into job_lob values (?, ?, ?, ?)")) {
                ps.setInt(1, 1);
                // The streams have no length, so each is read to its end.
                ps.setCharacterStream(2, new StringReader(text));
                ps.setBinaryStream(3, new ByteArrayInputStream(bytes));
                SQLXML xml = con.createSQLXML();
                xml.setString("<a>one</a>");
                ps.setSQLXML(4, xml);
                assertEquals(1, ps.executeUpdate());
                Clob clob = con.createClob();
                clob.setString(1, "clob");
                Blob blob = con.createBlob();
                blob.setBytes(1, new byte[] {7, 8});
                ps.setInt(1, 2);
                ps.setClob(2, clob);
                ps.setBlob(3, blob);
                // A typed null for row 2's xml column.
                ps.setNull(4, Types.SQLXML);
                assertEquals(1, ps.executeUpdate());
            }
            try (ResultSet rs = st.executeQuery("select doc, data, x from job_lob order by id")) {
                assertTrue(rs.next());
                Clob clob = rs.getClob(1);
                assertEquals(text.length(), clob.length());
                // Clob positions start at 1; in "long text ", "text" sits at positions 6 to 9.
                assertEquals("text", clob.getSubString(6, 4));
                try (Reader r = clob.getCharacterStream()) {
                    StringWriter w = new StringWriter();
                    r.transferTo(w);
                    assertEquals(text, w.toString());
                }
                Blob blob = rs.getBlob(2);
                assertEquals(bytes.length, blob.length());
                try (InputStream in = blob.getBinaryStream()) {
                    assertArrayEquals(bytes, in.readAllBytes());
                }
                // Position 0 lies before the first byte, so getBytes rejects it.
                assertThrows(SQLException.class, () -> blob.getBytes(0, 1));
                assertEquals("<a>one</a>", rs.getSQLXML(3).getString());
                assertTrue(rs.next());
                try (Reader r = rs.getCharacterStream(1)) {
                    StringWriter w = new StringWriter();
                    r.transferTo(w);
                    assertEquals("clob", w.toString());
                }
                try (InputStream in = rs.getBinaryStream(2)) {
                    assertArrayEquals(new byte[] {7, 8}, in.readAllBytes());
                }
                // Row 2's null XML reads back as null.
                assertNull(rs.getSQLXML(3));
            }
        }
    }

    @Test
    void snoopWritesTheSessionsPacketsToItsTraceFile(@TempDir Path dir) throws Exception {
        // Protocol trace options: the trace files go into dir and are named from the prefix tds.
        try (Connection con = DriverManager.getConnection(url + ";DDTDBG.PROTOCOLTRACEENABLE=true;DDTDBG.PROTOCOLTRACELOCATION="
                + dir + File.separator + ";DDTDBG.PROTOCOLTRACEPREFIX=tds");
             Statement st = con.createStatement()) {
            assertEquals(4, count(st, "select 4"));
        }
        // The session's first trace file is tds_0.txt. ISO-8859-1 turns any byte into one char, so
        // packet dumps read without decoding errors.
        String trace = new String(Files.readAllBytes(dir.resolve("tds_0.txt")), StandardCharsets.ISO_8859_1);
        assertTrue(trace.contains("Send") && trace.contains("Receive"), trace);
    }

    // ------------------------------------------------------------------ faults

    @Test
    void loginFailuresCarryTheServerNumberAndState() {
        // With a wrong password, the server's error number comes through as the error code, with
        // SQLState 28000.
        SQLException e = assertThrows(SQLException.class,
            () -> DriverManager.getConnection(base + ";user=sa;password=wrong"));
        assertEquals(18456, e.getErrorCode());
        assertEquals("28000", e.getSQLState());
        // An unknown database fails the login with its own number and SQLState 08001.
        e = assertThrows(SQLException.class, () -> DriverManager.getConnection(
            "jdbc:macromedia_direct:sqlserver://127.0.0.1:" + server.getPort() + ";databaseName=nodb;user=sa;password=standin"));
        assertEquals(4060, e.getErrorCode());
        assertEquals("08001", e.getSQLState());
    }

    @Test
    void aBrokenLinkIsAConnectionErrorThePoolHears() throws Exception {
        // A relay on loopback that accepts one connection sits between the driver and the server,
        // so the test can cut the link.
        try (ServerSocket relay = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Socket[] link = new Socket[1];
            Thread accept = new Thread(() -> {
                try {
                    // Accepts the driver's connection, opens one to the server and starts copying
                    // in both directions.
                    link[0] = relay.accept();
                    Socket server = new Socket("127.0.0.1", SqlServerJobsTest.server.getPort());
                    copy(link[0], server);
                    copy(server, link[0]);
                } catch (IOException e) {
                }
            });
            accept.start();
            macromedia.jdbcx.sqlserver.SQLServerDataSource ds = new macromedia.jdbcx.sqlserver.SQLServerDataSource();
            ds.setServerName("127.0.0.1");
            ds.setPortNumber(relay.getLocalPort());
            ds.setDatabaseName(server.getDatabaseName());
            // The pooled connection logs in through the relay. join waits until link[0] is set,
            // and it also makes that write visible to this thread.
            javax.sql.PooledConnection pooled = ds.getPooledConnection("sa", "standin");
            accept.join();
            List<String> errors = new ArrayList<>();
            pooled.addConnectionEventListener(new ConnectionEventListener() {
                public void connectionClosed(ConnectionEvent event) {
                }

                public void connectionErrorOccurred(ConnectionEvent event) {
                    errors.add(event.getSQLException().getSQLState());
                }
            });
            // Before the cut, the handle's statement works through the relay.
            Statement st = pooled.getConnection().createStatement();
            assertEquals(1, count(st, "select 1"));
            // Closing the driver's side of the relay ends its copy threads, and they close the
            // other sockets too.
            link[0].close();
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("select 2"));
            // 08S01 is the communication-link failure state, and the pool's listener receives that
            // same state exactly once.
            assertEquals("08S01", e.getSQLState());
            assertEquals(List.of("08S01"), errors);
        }
    }

    /** Copies what one socket reads to the other, then closes both. */
    private static void copy(Socket from, Socket to) {
        // Runs on a daemon thread, so a copy still waiting on a socket does not keep the JVM
        // alive. Both sockets close when the stream ends or fails, which passes a close on one
        // side on to the other.
        Thread t = new Thread(() -> {
            try (from; to) {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException e) {
            }
        });
        t.setDaemon(true);
        t.start();
    }

    @Test
    void serverErrorsMapToSqlStatesAndLeaveTheConnectionUsable() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            // A missing table gives server error 208 and SQLState 42S02.
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("select * from job_nosuch"));
            assertEquals(208, e.getErrorCode());
            assertEquals("42S02", e.getSQLState());
            st.executeUpdate("create table job_err (id int primary key)");
            st.executeUpdate("insert into job_err values (1)");
            // The second insert of id 1 breaks the primary key, so 2627 and 23000 come through.
            // The count, run on the same statement, shows that only the first row was kept.
            e = assertThrows(SQLException.class, () -> st.executeUpdate("insert into job_err values (1)"));
            assertEquals(2627, e.getErrorCode());
            assertEquals("23000", e.getSQLState());
            assertEquals(1, count(st, "select count(*) from job_err"));
        }
    }

    @Test
    void failedBatchRowIsMarkedAndTheOthersCount() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_bf (id int)");
            try (PreparedStatement ps = con.prepareStatement("insert into job_bf values (?)")) {
                ps.setInt(1, 1);
                ps.addBatch();
                // "x" cannot go into an int column, so the second batched row fails.
                ps.setString(1, "x");
                ps.addBatch();
                ps.setInt(1, 3);
                ps.addBatch();
                BatchUpdateException e = assertThrows(BatchUpdateException.class, ps::executeBatch);
                // The failed row is marked EXECUTE_FAILED and the row after it still runs, so two
                // rows are inserted.
                assertArrayEquals(new int[] {1, Statement.EXECUTE_FAILED, 1}, e.getUpdateCounts());
            }
            assertEquals(2, count(st, "select count(*) from job_bf"));
        }
    }

    @Test
    void anotherStatementReadsTheOpenReplyOffFirst() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st1 = con.createStatement();
             Statement st2 = con.createStatement()) {
            st1.executeUpdate("create table job_two (id int, filler nvarchar(200))");
            try (PreparedStatement ps = con.prepareStatement("insert into job_two values (?, ?)")) {
                for (int i = 1; i <= 200; i++) {
                    ps.setInt(1, i);
                    // %0200d pads each id to 200 digits. 200 rows of 200 nvarchar chars come to
                    // about 80000 bytes, far more than one packet holds.
                    ps.setString(2, String.format("%0200d", i));
                    ps.addBatch();
                }
                ps.executeBatch();
            }
            // open is left open with one row read, and it closes along with st1.
            ResultSet open = st1.executeQuery("select id, filler from job_two order by id");
            assertTrue(open.next());
            // the rest of the first reply (many packets) is still on the wire when the second
            // statement runs
            assertEquals(200, st2.executeUpdate("update job_two set id = id + 1000"));
            // All 200 ids moved above 1000.
            assertEquals(200, count(st2, "select count(*) from job_two where id > 1000"));
        }
    }

    @Test
    void queryTimeoutCancelsTheRequest() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            // One second against a five-second wait: the request must fail with HYT00. The 4000 ms
            // bound shows the cancel did not wait for the delay to end.
            st.setQueryTimeout(1);
            long start = System.currentTimeMillis();
            SQLException e = assertThrows(SQLException.class, () -> st.execute("waitfor delay '00:00:05'"));
            assertEquals("HYT00", e.getSQLState());
            assertTrue(System.currentTimeMillis() - start < 4000);
            // With the timeout cleared, the same statement answers again.
            st.setQueryTimeout(0);
            assertEquals(1, count(st, "select 1"));
        }
    }

    @Test
    void bulkExportWithZeroToleranceKeepsEveryRowAndNamesAFileInADottedDirectory(@TempDir Path dir) throws Exception {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_exp0 (id int, name nvarchar(20))");
            st.executeUpdate("insert into job_exp0 values (1, 'one'), (2, 'two')");
            DDBulkLoad bulk = ((BaseConnectionInternal) con).getBulkLoad();
            bulk.setTableName("job_exp0");
            // a tolerance of 0 stops at the first failing row, not before the first row
            bulk.setErrorTolerance(0);
            // Zero tolerance with no failing rows still exports both rows.
            bulk.setWarningTolerance(0);
            assertEquals(2, bulk.export(dir.resolve("zero.csv").toFile()));
            // a name without extension gets .csv, though its directory has a dot
            Path dotted = Files.createDirectory(dir.resolve("out.d"));
            // "rows" has no extension, and the dot in "out.d" must not count as one, so the file
            // becomes rows.csv.
            assertEquals(2, bulk.export(dotted.resolve("rows").toFile()));
            assertTrue(Files.exists(dotted.resolve("rows.csv")));
        }
    }

    @Test
    void deleteRowAfterAnUnsentUpdateDeletesTheRow() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_upd_del (id int primary key, name nvarchar(20))");
            st.executeUpdate("insert into job_upd_del values (1, 'a'), (2, 'b')");
            try (Statement up = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = up.executeQuery("select id, name from job_upd_del order by id")) {
                assertTrue(rs.next());
                rs.updateString(2, "x");
                // The pending 'x' was never sent, yet the row is deleted, so only id 2 remains.
                rs.deleteRow();
            }
            assertEquals(1, count(st, "select count(*) from job_upd_del"));
            assertEquals(2, count(st, "select id from job_upd_del"));
        }
    }

    @Test
    void aBulkLoadWithATimeoutLeavesLaterRequestsWithoutOne() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Connection from = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_bl_to (id int)");
            DDBulkLoad bulk = ((BaseConnectionInternal) con).getBulkLoad();
            bulk.setTableName("job_bl_to");
            // A one-second timeout that applies to the load only.
            bulk.setTimeout(1);
            try (ResultSet rows = from.createStatement().executeQuery("select 1")) {
                assertEquals(1, bulk.load(rows));
            }
            // the load's timeout is over: a request longer than it still gets its answer
            st.execute("waitfor delay '00:00:02'");
            // The two-second wait ran without the load's timeout, and the loaded row is there.
            assertEquals(1, count(st, "select count(*) from job_bl_to"));
        }
    }

    @Test
    void updateTimestampWithNullStoresNull() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_upd_ts (id int primary key, d datetime)");
            st.executeUpdate("insert into job_upd_ts values (1, '2020-01-02 03:04:05')");
            try (Statement up = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = up.executeQuery("select id, d from job_upd_ts")) {
                assertTrue(rs.next());
                // A null timestamp stores NULL rather than failing.
                rs.updateTimestamp(2, null);
                rs.updateRow();
            }
            assertEquals(1, count(st, "select count(*) from job_upd_ts where d is null"));
        }
    }

    @Test
    void updateBinaryStreamWithNullStoresNull() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_upd_bin (id int primary key, b varbinary(20))");
            st.executeUpdate("insert into job_upd_bin values (1, 0x0102)");
            try (Statement up = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = up.executeQuery("select id, b from job_upd_bin")) {
                assertTrue(rs.next());
                // A null stream with length 0 stores NULL.
                rs.updateBinaryStream(2, null, 0);
                rs.updateRow();
            }
            assertEquals(1, count(st, "select count(*) from job_upd_bin where b is null"));
        }
    }

    @Test
    void aVarbinaryMaxColumnIsDescribedAsLongBinary() throws SQLException {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_md_vbm (data varbinary(max))");
            try (ResultSet rs = con.getMetaData().getColumns(null, null, "job_md_vbm", "data")) {
                assertTrue(rs.next());
                // varbinary(max) is reported as LONGVARBINARY, not VARBINARY.
                assertEquals(Types.LONGVARBINARY, rs.getInt("DATA_TYPE"));
            }
        }
    }

    @Test
    void clobAsciiStreamWritesTheBytesFromTheGivenOffset() throws Exception {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_clob_ascii (id int, doc nvarchar(max))");
            Clob clob = con.createClob();
            try (java.io.OutputStream out = clob.setAsciiStream(1)) {
                // Offset 2 and length 3 of "--abc" write "abc", skipping the first two bytes.
                out.write("--abc".getBytes(StandardCharsets.US_ASCII), 2, 3);
            }
            try (PreparedStatement ps = con.prepareStatement("insert into job_clob_ascii values (?, ?)")) {
                ps.setInt(1, 1);
                ps.setClob(2, clob);
                assertEquals(1, ps.executeUpdate());
            }
            try (ResultSet rs = st.executeQuery("select doc from job_clob_ascii")) {
                assertTrue(rs.next());
                assertEquals("abc", rs.getString(1));
            }
        }
    }

    @Test
    void clobReaderOfATruncatedClobEndsInsteadOfHanging() throws Exception {
        try (Connection con = DriverManager.getConnection(url);
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_clob_trunc (doc nvarchar(max))");
            st.executeUpdate("insert into job_clob_trunc values ('abcdefghijkl')");
            try (ResultSet rs = st.executeQuery("select doc from job_clob_trunc")) {
                assertTrue(rs.next());
                Clob clob = rs.getClob(1);
                // The reader is opened before the truncate below.
                Reader r = clob.getCharacterStream();
                // The read after the truncate must end with an IOException.
                // assertTimeoutPreemptively runs it in another thread, so a blocked read fails the
                // test after ten seconds instead of stalling it.
                clob.truncate(3);
                // the reader was opened for 12 chars; the clob now holds 3
                assertTimeoutPreemptively(Duration.ofSeconds(10),
                        () -> assertThrows(IOException.class, () -> r.transferTo(new StringWriter())));
            }
        }
    }
}
