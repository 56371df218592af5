/*
 * Runs the Informix driver's features against one shared InformixStandIn server: parameter
 * binding, transactions and savepoints, metadata, bulk load and export, XA and pooled connections,
 * statement pooling, updatable and scrollable result sets, large objects, timeouts and cancel,
 * tracing and JDBC escapes. The static server and URL are set up once in start and closed in stop,
 * and most tests open their own connection through DriverManager. The failover test runs a private
 * server instead, since it stops and restarts it mid-test. Table and alias names differ from test
 * to test, so the shared database never sees the same create twice.
 */
package macromedia.jdbc.informix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import java.sql.Savepoint;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import informix.standin.InformixStandIn;
import macromedia.jdbc.base.BaseConnectionInternal;
import macromedia.jdbc.extensions.DDBulkLoad;
import macromedia.jdbcx.informix.InformixDataSource;

/**
 * The driver's jobs, one short test each, through DriverManager against the SQLI stand-in (stubs/).
 */
class InformixJobsTest {

    private static InformixStandIn server;
    private static String url;

    @BeforeAll
    static void start() throws Exception {
        server = new InformixStandIn(0, "informix", "standin");
        // The URL already carries user and password, so tests that need extra properties only
        // append ";name=value" pairs to it.
        url = "jdbc:macromedia_direct:informix://127.0.0.1:" + server.getPort()
            + ";InformixServer=standin;databaseName=stores;user=informix;password=standin";
        // Loading the driver class registers it with DriverManager before any test asks for a
        // connection.
        Class.forName("macromedia.jdbc.informix.InformixDriver");
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    @Test
    void preparedStatementBindsEachType() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            // Column i is not null and d is decimal(10,2); the metadata checks at the end of this
            // test depend on both declarations.
            st.executeUpdate("create table ptypes (i integer not null, d decimal(10,2), dt date, ts datetime year to second, v varchar(20))");
            try (PreparedStatement ps = con.prepareStatement("insert into ptypes values (?, ?, ?, ?, ?)")) {
                ps.setInt(1, 7);
                ps.setBigDecimal(2, new BigDecimal("-12.34"));
                ps.setDate(3, Date.valueOf("2024-02-29"));
                ps.setTimestamp(4, Timestamp.valueOf("2024-02-29 13:14:15"));
                ps.setString(5, "abc");
                // Each executeUpdate must report exactly one inserted row.
                assertEquals(1, ps.executeUpdate());
                ps.setInt(1, 8);
                ps.setBigDecimal(2, new BigDecimal("99.5"));
                // The second row binds typed nulls for the date, datetime and varchar columns, so
                // the read side can check null handling for each of those types.
                ps.setNull(3, Types.DATE);
                ps.setNull(4, Types.TIMESTAMP);
                ps.setNull(5, Types.VARCHAR);
                assertEquals(1, ps.executeUpdate());
            }
            // Both rows have i >= 7; ordering by i returns row 7 first, with i doubled to 14.
            try (PreparedStatement ps = con.prepareStatement("select i * 2, d, dt, ts, v from ptypes where i >= ? order by i")) {
                ps.setInt(1, 7);
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals(14, rs.getInt(1));
                    assertEquals(new BigDecimal("-12.34"), rs.getBigDecimal(2));
                    assertEquals(Date.valueOf("2024-02-29"), rs.getDate(3));
                    assertEquals(Timestamp.valueOf("2024-02-29 13:14:15"), rs.getTimestamp(4));
                    assertEquals("abc", rs.getString(5));
                    assertTrue(rs.next());
                    // 99.5 was stored in a scale-2 column, so it reads back as 99.50;
                    // BigDecimal.equals compares scale too, so expecting "99.5" would fail.
                    assertEquals(new BigDecimal("99.50"), rs.getBigDecimal(2));
                    assertNull(rs.getDate(3));
                    assertNull(rs.getTimestamp(4));
                    assertNull(rs.getString(5));
                    // wasNull refers to the last column read, here the null varchar in column 5.
                    assertTrue(rs.wasNull());
                    assertFalse(rs.next());
                }
            }
            try (ResultSet rs = st.executeQuery("select i, d, ts from ptypes where i = 7")) {
                ResultSetMetaData md = rs.getMetaData();
                // Column i was declared not null and d was not, which the driver reports as
                // columnNoNulls and columnNullable.
                assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
                assertEquals(ResultSetMetaData.columnNullable, md.isNullable(2));
                // decimal(10,2) gives precision 10 and scale 2.
                assertEquals(10, md.getPrecision(2));
                assertEquals(2, md.getScale(2));
                assertTrue(rs.next());
                // getObject on a datetime year to second column must return a Timestamp equal to
                // the value bound earlier.
                assertEquals(Timestamp.valueOf("2024-02-29 13:14:15"), rs.getObject(3));
            }
        }
    }

    @Test
    void transactionsCommitAndRollBack() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table tx (a integer)");
            // With auto-commit off, each insert stays pending until commit or rollback.
            con.setAutoCommit(false);
            st.executeUpdate("insert into tx values (1)");
            con.commit();
            st.executeUpdate("insert into tx values (2)");
            // Rolls back the insert of 2, which was never committed.
            con.rollback();
            // Nothing is pending when s1 is set, so rolling back to it drops only the insert of 4.
            Savepoint s1 = con.setSavepoint("s1");
            st.executeUpdate("insert into tx values (4)");
            con.rollback(s1);
            st.executeUpdate("insert into tx values (8)");
            // Commits the insert of 8; the committed rows are now 1 and 8.
            con.commit();
            con.setAutoCommit(true);
            // Only 1 and 8 survive: count 2 and sum 1 + 8 = 9.
            try (ResultSet rs = st.executeQuery("select count(*), sum(a) from tx")) {
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(1));
                assertEquals(9, rs.getInt(2));
            }
        }
    }

    @Test
    void byteAndTextValuesRoundTrip() throws SQLException {
        // The bytes include 0 and 0xff, the lowest and highest byte values, so both ends of the
        // range must pass unchanged; the text holds a non-ASCII é.
        byte[] bytes = { 0, 1, 2, (byte) 0xff, 42 };
        String text = "text value \u00e9";
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table blobs (id integer, b byte, t text)");
            try (PreparedStatement ps = con.prepareStatement("insert into blobs values (?, ?, ?)")) {
                ps.setInt(1, 1);
                ps.setBytes(2, bytes);
                ps.setString(3, text);
                assertEquals(1, ps.executeUpdate());
            }
            try (ResultSet rs = st.executeQuery("select b, t from blobs where id = 1")) {
                assertTrue(rs.next());
                // The byte column must come back with the same length and contents, and the text
                // column with the é intact.
                assertArrayEquals(bytes, rs.getBytes(1));
                assertEquals(text, rs.getString(2));
            }
        }
    }

    @Test
    void unknownTableReachesTheApplicationAsSQLException() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("select * from no_such_table"));
            // The failure must carry the server's error code, not just a generic driver error.
            assertEquals(-206, e.getErrorCode());
        }
    }

    @Test
    void objectsOfAClosedConnectionReport08003() throws SQLException {
        // Not opened in try-with-resources, because the test closes the connection itself and then
        // uses the objects it created.
        Connection con = DriverManager.getConnection(url);
        Statement st = con.createStatement();
        PreparedStatement ps = con.prepareStatement("select count(*) from informix.systables where tabid = ?");
        DatabaseMetaData md = con.getMetaData();
        con.close();
        // Closing the connection must also mark its statements closed.
        assertTrue(st.isClosed());
        // Each kind of child object, Statement, PreparedStatement and DatabaseMetaData, must fail
        // with SQLState 08003, the standard state for a connection that does not exist.
        assertEquals("08003", assertThrows(SQLException.class, () -> st.executeQuery("select count(*) from informix.systables")).getSQLState());
        assertEquals("08003", assertThrows(SQLException.class, () -> ps.setInt(1, 1)).getSQLState());
        assertEquals("08003", assertThrows(SQLException.class, () -> md.getTables(null, null, "%", null)).getSQLState());
    }

    @Test
    void metaDataListsTablesColumnsAndKeys() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            // The primary key gives meta_t a unique index, and meta_c references it with on delete
            // cascade for the imported-key checks.
            st.executeUpdate("create table meta_t (id integer not null primary key, name varchar(30), amount decimal(10,2))");
            st.executeUpdate("create table meta_c (cid integer, id integer references meta_t(id) on delete cascade)");
            st.executeUpdate("insert into meta_t values (1, 'one', 1.5)");
            // Two rows, so the index cardinality checked below reads 2.
            st.executeUpdate("insert into meta_t values (2, 'two', 2.5)");
            DatabaseMetaData md = con.getMetaData();
            // The version string "9.40" splits into major 9 and minor 40.
            assertEquals("9.40", md.getDatabaseProductVersion());
            assertEquals(9, md.getDatabaseMajorVersion());
            assertEquals(40, md.getDatabaseMinorVersion());
            try (ResultSet rs = md.getTables(null, null, "meta_t", null)) {
                assertTrue(rs.next());
                assertEquals("meta_t", rs.getString("TABLE_NAME"));
                assertFalse(rs.next());
            }
            // Columns come back in table order: id, then name as varchar(30), then amount as
            // decimal(10,2) with size 10 and 2 decimal digits.
            try (ResultSet rs = md.getColumns(null, null, "meta_t", null)) {
                assertTrue(rs.next());
                assertEquals("id", rs.getString("COLUMN_NAME"));
                assertEquals(Types.INTEGER, rs.getInt("DATA_TYPE"));
                assertTrue(rs.next());
                assertEquals("name", rs.getString("COLUMN_NAME"));
                assertEquals(Types.VARCHAR, rs.getInt("DATA_TYPE"));
                assertEquals(30, rs.getInt("COLUMN_SIZE"));
                assertTrue(rs.next());
                assertEquals(10, rs.getInt("COLUMN_SIZE"));
                assertEquals(2, rs.getInt("DECIMAL_DIGITS"));
                assertFalse(rs.next());
            }
            try (ResultSet rs = md.getPrimaryKeys(null, null, "meta_t")) {
                assertTrue(rs.next());
                assertEquals("id", rs.getString("COLUMN_NAME"));
                assertFalse(rs.next());
            }
            // unique = true limits the result to unique indexes, here the one on the primary key;
            // its cardinality of 2 matches the two rows inserted.
            try (ResultSet rs = md.getIndexInfo(null, null, "meta_t", true, false)) {
                assertTrue(rs.next());
                assertEquals("id", rs.getString("COLUMN_NAME"));
                assertEquals(2, rs.getInt("CARDINALITY"));
                assertFalse(rs.next());
            }
            try (ResultSet rs = md.getImportedKeys(null, null, "meta_c")) {
                assertTrue(rs.next());
                assertEquals("meta_t", rs.getString("PKTABLE_NAME"));
                assertEquals("id", rs.getString("FKCOLUMN_NAME"));
                // The on delete cascade clause must surface as importedKeyCascade in DELETE_RULE.
                assertEquals(DatabaseMetaData.importedKeyCascade, rs.getInt("DELETE_RULE"));
                assertFalse(rs.next());
            }
            // The same foreign key seen from the referenced side: meta_t exports a key to meta_c.
            try (ResultSet rs = md.getExportedKeys(null, null, "meta_t")) {
                assertTrue(rs.next());
                assertEquals("meta_c", rs.getString("FKTABLE_NAME"));
            }
            try (ResultSet rs = md.getCatalogs()) {
                assertTrue(rs.next());
                // The catalog is the database named in the URL.
                assertEquals("stores", rs.getString("TABLE_CAT"));
            }
            // create alias defines a routine from Java source; because it returns a value,
            // getProcedures must report procedureReturnsResult.
            st.executeUpdate("create alias meta_twice as 'int twice(int a, int b) { return 2 * a + b; }'");
            try (ResultSet rs = md.getProcedures(null, null, "meta_twice")) {
                assertTrue(rs.next());
                assertEquals(DatabaseMetaData.procedureReturnsResult, rs.getInt("PROCEDURE_TYPE"));
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void metaDataGivesDatetimeQualifierSizeAndLvarchar() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table m_kinds (stamp datetime year to second, note lvarchar(100))");
            try (ResultSet rs = con.getMetaData().getColumns(null, null, "m_kinds", "%")) {
                assertTrue(rs.next());
                // Columns 4 to 7 of getColumns are COLUMN_NAME, DATA_TYPE, TYPE_NAME and
                // COLUMN_SIZE; 93 is Types.TIMESTAMP, and 19 is the length of "yyyy-mm-dd
                // hh:mm:ss", 14 digits plus 5 separators.
                assertEquals("stamp|93|datetime|19", rs.getString(4) + "|" + rs.getInt(5) + "|" + rs.getString(6) + "|" + rs.getInt(7));
                assertTrue(rs.next());
                // 12 is Types.VARCHAR, and the size 100 comes from the declared lvarchar(100).
                assertEquals("note|12|lvarchar|100", rs.getString(4) + "|" + rs.getInt(5) + "|" + rs.getString(6) + "|" + rs.getInt(7));
            }
        }
    }

    @Test
    void bulkLoadExportsAndLoads(@TempDir File dir) throws Exception {
        File csv = new File(dir, "bulk.csv");
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table bulk_src (a integer, b varchar(10))");
            st.executeUpdate("create table bulk_dst (a integer, b varchar(10))");
            st.executeUpdate("insert into bulk_src values (1, 'one')");
            st.executeUpdate("insert into bulk_src values (2, 'two')");
            // The bulk-load object is reached by unwrapping to the driver's internal connection
            // interface; export and load use separate objects, each naming its own table.
            DDBulkLoad out = con.unwrap(BaseConnectionInternal.class).getBulkLoad();
            out.setTableName("bulk_src");
            // export writes the whole table to the CSV and returns the row count, 2.
            assertEquals(2, out.export(csv));
            DDBulkLoad in = con.unwrap(BaseConnectionInternal.class).getBulkLoad();
            in.setTableName("bulk_dst");
            // load reads the same file into the empty bulk_dst table and again returns 2.
            assertEquals(2, in.load(csv));
            try (ResultSet rs = st.executeQuery("select sum(a), max(b) from bulk_dst")) {
                assertTrue(rs.next());
                // Sum 1 + 2 = 3, and 'two' sorts after 'one', so max gives 'two'.
                assertEquals(3, rs.getInt(1));
                assertEquals("two", rs.getString(2));
            }
        }
    }

    @Test
    void metaDataListsPrivilegesTypesAndFunctions() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table meta_p (a integer, b varchar(10))");
            // Granted to public without WITH GRANT OPTION, so the privilege row must read
            // IS_GRANTABLE NO.
            st.executeUpdate("grant select on meta_p to public");
            st.executeUpdate("create distinct type meta_dollars as decimal(10,2)");
            DatabaseMetaData md = con.getMetaData();
            try (ResultSet rs = md.getTablePrivileges(null, null, "meta_p")) {
                assertTrue(rs.next());
                assertEquals("public", rs.getString("GRANTEE"));
                assertEquals("SELECT", rs.getString("PRIVILEGE"));
                assertEquals("NO", rs.getString("IS_GRANTABLE"));
                assertFalse(rs.next());
            }
            // The table-level grant must also show up for column b as a column privilege.
            try (ResultSet rs = md.getColumnPrivileges(null, null, "meta_p", "b")) {
                assertTrue(rs.next());
                assertEquals("b", rs.getString("COLUMN_NAME"));
                assertFalse(rs.next());
            }
            // The distinct type built over decimal(10,2) must come back as Types.DISTINCT with
            // base type DECIMAL.
            try (ResultSet rs = md.getUDTs(null, null, "meta_dollars", new int[] { Types.DISTINCT })) {
                assertTrue(rs.next());
                assertEquals(Types.DISTINCT, rs.getInt("DATA_TYPE"));
                assertEquals(Types.DECIMAL, rs.getInt("BASE_TYPE"));
            }
            // Filtering by Types.STRUCT must exclude the distinct type and return no rows.
            try (ResultSet rs = md.getUDTs(null, null, "meta_dollars", new int[] { Types.STRUCT })) {
                assertFalse(rs.next());
            }
            // Scans the whole getTypeInfo result instead of assuming where integer sits in it.
            boolean integer = false;
            try (ResultSet rs = md.getTypeInfo()) {
                while (rs.next())
                    integer |= rs.getString("TYPE_NAME").equals("integer") && rs.getInt("DATA_TYPE") == Types.INTEGER;
            }
            assertTrue(integer);
            // dbinfo is a built-in function; its return value comes first, followed by its input
            // parameter.
            try (ResultSet rs = md.getFunctionColumns(null, null, "dbinfo", null)) {
                assertTrue(rs.next());
                assertEquals(DatabaseMetaData.functionReturn, rs.getInt("COLUMN_TYPE"));
                assertTrue(rs.next());
                assertEquals(DatabaseMetaData.functionColumnIn, rs.getInt("COLUMN_TYPE"));
            }
        }
    }

    @Test
    void failoverModeRecoversStatementsOfALostConnection() throws Exception {
        // A private server, separate from the shared one, because this test closes and restarts
        // it.
        InformixStandIn own = new InformixStandIn(0, "informix", "standin");
        int port = own.getPort();
        String base = "jdbc:macromedia_direct:informix://127.0.0.1:" + port
            + ";InformixServer=standin;databaseName=stores;user=informix;password=standin";
        // The row with tabid 1 exists, so the count is 1.
        String count = "select count(*) from informix.systables where tabid = 1";
        try (Connection plain = DriverManager.getConnection(base);
             Connection failover = DriverManager.getConnection(base + ";failoverMode=select")) {
            Statement st = failover.createStatement();
            Statement plainSt = plain.createStatement();
            // Closing the server and starting a new one on the same port breaks the sessions of
            // both open connections; the new server accepts the same credentials.
            own.close();
            own = new InformixStandIn(port, "informix", "standin");
            // The failover connection must reconnect to the new server and run the select on a
            // statement created before the outage.
            try (ResultSet rs = st.executeQuery(count)) {
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
            }
            // The plain connection has no failover mode, so its statement fails instead.
            assertThrows(SQLException.class, () -> plainSt.executeQuery(count));
        } finally {
            // own is reassigned above, so this closes whichever server it refers to at that point,
            // the restarted one when the test gets that far.
            own.close();
        }
    }

    /**
     * Builds an Xid with format 7, branch qualifier {9} and n in the second byte of the global id;
     * each call makes a new object, so the test relies on the resource matching Xids by their
     * contents and n alone tells branches apart.
     */
    private static Xid xid(int n) {
        return new Xid() {
            public int getFormatId() { return 7; }
            public byte[] getGlobalTransactionId() { return new byte[] { 1, (byte) n }; }
            public byte[] getBranchQualifier() { return new byte[] { 9 }; }
        };
    }

    @Test
    void xaDataSourceCommitsTwoPhaseAndRollsBack() throws Exception {
        // The data source takes server, port and database as properties instead of a URL; the
        // plain connection creates the table and checks results outside any XA branch.
        InformixDataSource ds = new InformixDataSource();
        ds.setServerName("127.0.0.1");
        ds.setPortNumber(server.getPort());
        ds.setDatabaseName("stores");
        ds.setUser("informix");
        ds.setPassword("standin");
        try (Connection plain = ds.getConnection(); Statement st = plain.createStatement()) {
            st.executeUpdate("create table xa_t (a integer)");
            XAConnection xc = ds.getXAConnection();
            XAResource xa = xc.getXAResource();
            Connection con = xc.getConnection();
            // Work on con between start and end belongs to branch xid(1).
            xa.start(xid(1), XAResource.TMNOFLAGS);
            con.createStatement().executeUpdate("insert into xa_t values (1)");
            xa.end(xid(1), XAResource.TMSUCCESS);
            // prepare must vote XA_OK; recover with both start and end flags scans in one call and
            // must list the single prepared branch.
            assertEquals(XAResource.XA_OK, xa.prepare(xid(1)));
            assertEquals(1, xa.recover(XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN).length);
            // false requests the second phase of a two-phase commit, after the prepare above.
            xa.commit(xid(1), false);
            xa.start(xid(2), XAResource.TMNOFLAGS);
            con.createStatement().executeUpdate("insert into xa_t values (2)");
            xa.end(xid(2), XAResource.TMSUCCESS);
            // Branch 2 is rolled back without a prepare, so its insert of 2 never lands.
            xa.rollback(xid(2));
            // Only branch 1 committed: count 1 and sum 1.
            try (ResultSet rs = st.executeQuery("select count(*), sum(a) from xa_t")) {
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
                assertEquals(1, rs.getInt(2));
            }
            // xid(3) was never started, so even a one-phase commit fails with XAER_NOTA.
            assertEquals(XAException.XAER_NOTA, assertThrows(XAException.class, () -> xa.commit(xid(3), true)).errorCode);
            xa.start(xid(4), XAResource.TMNOFLAGS);
            // Starting xid(4) a second time while it is still active must fail with XAER_DUPID.
            assertEquals(XAException.XAER_DUPID, assertThrows(XAException.class, () -> xa.start(xid(4), XAResource.TMNOFLAGS)).errorCode);
            xc.close();
        }
    }

    @Test
    void pooledConnectionHandsOutOneHandleAtATime() throws Exception {
        InformixDataSource ds = new InformixDataSource();
        ds.setServerName("127.0.0.1");
        ds.setPortNumber(server.getPort());
        ds.setDatabaseName("stores");
        ds.setUser("informix");
        ds.setPassword("standin");
        // A one-element array lets the anonymous listener count close events, since it cannot
        // assign a local variable.
        PooledConnection pc = ds.getPooledConnection();
        int[] closed = new int[1];
        pc.addConnectionEventListener(new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent event) { closed[0]++; }
            public void connectionErrorOccurred(ConnectionEvent event) { }
        });
        Connection first = pc.getConnection();
        // Asking for a second handle makes the first one unusable; only the newest handle works.
        Connection second = pc.getConnection();
        assertThrows(SQLException.class, () -> first.createStatement());
        // Running a query on the second handle proves that it, not the first, owns the physical
        // connection.
        try (Statement st = second.createStatement(); ResultSet rs = st.executeQuery("execute function dbinfo('sqlca.sqlerrd1')")) {
            assertTrue(rs.next());
        }
        second.close();
        // Closing the handle fires connectionClosed exactly once; the physical connection stays
        // with pc.
        assertEquals(1, closed[0]);
        pc.close();
        // Once pc is closed, it hands out no more handles.
        assertThrows(SQLException.class, pc::getConnection);
    }

    @Test
    void statementPoolReusesClosedPreparedStatements() throws SQLException {
        String sql = "select count(*) from informix.systables where tabid = ?";
        // maxPooledStatements=1 lets the pool hold one prepared statement for this connection.
        try (Connection con = DriverManager.getConnection(url + ";maxPooledStatements=1")) {
            PreparedStatement first = con.prepareStatement(sql);
            first.setInt(1, 1);
            first.executeQuery().close();
            first.close();
            // After close the handle rejects calls, even though the statement behind it goes back
            // to the pool.
            assertThrows(SQLException.class, () -> first.setInt(1, 1));
            // Snapshot of how many statement texts the server has received, so later steps can
            // tell a reused statement from a fresh prepare.
            int texts = server.getStatementTextsReceived();
            PreparedStatement again = con.prepareStatement(sql);
            // The reused statement starts with no parameters bound; the value set on first does
            // not carry over, so executing before setInt fails.
            assertThrows(SQLException.class, again::executeQuery);
            again.setInt(1, 1);
            try (ResultSet rs = again.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
                // The result set must report the new handle again, not the closed first.
                assertSame(again, rs.getStatement());
            }
            // The count is unchanged, so again was served from the pool without sending the SQL
            // text.
            assertEquals(texts, server.getStatementTextsReceived());
            // again is still open and holds the pooled statement, so other is a fresh prepare and
            // the server count rises by one.
            PreparedStatement other = con.prepareStatement(sql);
            other.setInt(1, 1);
            other.executeQuery().close();
            assertEquals(texts + 1, server.getStatementTextsReceived());
            // other is marked not poolable, so closing it discards it, while closing again returns
            // its statement to the pool.
            other.setPoolable(false);
            other.close();
            again.close();
            PreparedStatement third = con.prepareStatement(sql);
            third.setInt(1, 1);
            third.executeQuery().close();
            // third reuses the pooled statement, so the count stays at texts + 1.
            assertEquals(texts + 1, server.getStatementTextsReceived());
        }
    }

    @Test
    void updatableResultSetUpdatesDeletesAndInsertsRows() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table upd_t (id integer not null primary key, name varchar(20), qty integer)");
            st.executeUpdate("insert into upd_t values (1, 'one', 10)");
            st.executeUpdate("insert into upd_t values (2, 'two', 20)");
            try (Statement up = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = up.executeQuery("select id, name, qty from upd_t order by id")) {
                assertEquals(ResultSet.CONCUR_UPDATABLE, rs.getConcurrency());
                assertTrue(rs.next());
                // Changes by index and, on the next line, by label; both stay pending until
                // updateRow.
                rs.updateString(2, "uno");
                rs.updateNull("qty");
                // The pending value is visible through getString before updateRow sends it.
                assertEquals("uno", rs.getString(2));
                rs.updateRow();
                assertTrue(rs.next());
                // Deletes row 2, the current row after the second next.
                rs.deleteRow();
                rs.moveToInsertRow();
                // The insert row gets id 3 and a name; qty is left unset and ends up null.
                rs.updateInt(1, 3);
                rs.updateString(2, "three");
                rs.insertRow();
                rs.moveToCurrentRow();
            }
            try (ResultSet rs = st.executeQuery("select id, name, qty from upd_t order by id")) {
                assertTrue(rs.next());
                // Row 1 now reads 'uno' with a null qty, row 2 is gone and row 3 follows as the
                // last row.
                assertEquals("uno", rs.getString(2));
                rs.getInt(3);
                assertTrue(rs.wasNull());
                assertTrue(rs.next());
                assertEquals(3, rs.getInt(1));
                assertEquals("three", rs.getString(2));
                assertFalse(rs.next());
            }
            try (Statement up = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = up.executeQuery("select count(*) from upd_t a, upd_t b")) {
                assertEquals(ResultSet.CONCUR_READ_ONLY, rs.getConcurrency());
                assertTrue(up.getWarnings() != null);
                assertTrue(rs.next());
                assertThrows(SQLException.class, () -> rs.updateInt(1, 0));
            }
        }
    }

    @Test
    void bulkExportWritesCsvAndDescriptionThatLoadReadsBack(@TempDir File dir) throws Exception {
        File csv = new File(dir, "rows.csv");
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table csv_src (a integer, b varchar(20), c decimal(8,2), d date, e byte)");
            st.executeUpdate("create table csv_dst (a integer, b varchar(20), c decimal(8,2), d date, e byte)");
            try (PreparedStatement ps = con.prepareStatement("insert into csv_src values (?, ?, ?, ?, ?)")) {
                ps.setInt(1, 1);
                // A 13-character string holding quotes and a comma, so it needs quoting in the CSV
                // or a separate file.
                ps.setString(2, "say \"hi\", bye");
                ps.setBigDecimal(3, new BigDecimal("-1.50"));
                ps.setDate(4, Date.valueOf("2024-01-31"));
                ps.setBytes(5, new byte[] { 0, (byte) 0xab });
                ps.executeUpdate();
                ps.setInt(1, 2);
                ps.setNull(2, Types.VARCHAR);
                ps.setNull(3, Types.DECIMAL);
                ps.setNull(4, Types.DATE);
                ps.setBytes(5, new byte[] { 1 });
                ps.executeUpdate();
            }
            DDBulkLoad out = con.unwrap(BaseConnectionInternal.class).getBulkLoad();
            out.setTableName("csv_src");
            // Character values longer than 10 characters and binary values longer than 1 byte go
            // to separate LOB files: the 13-character string becomes rows_1.lob, the 2-byte value
            // rows_2.lob, and the 1-byte value stays inline as 0x01.
            out.setCharacterThreshold(10);
            out.setBinaryThreshold(1);
            try (ResultSet rs = st.executeQuery("select * from csv_src order by a")) {
                // Export here takes a result set instead of a table and returns the 2 rows
                // written.
                assertEquals(2, out.export(rs, csv));
            }
            String text = new String(java.nio.file.Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8);
            // Nulls are empty fields, the decimal keeps its scale as -1.50, the date is in ISO
            // form and each line ends with CRLF; LOB files are numbered in the order they are
            // written.
            assertEquals("1,{DD LOBFILE \"rows_1.lob\"},-1.50,2024-01-31,{DD LOBFILE \"rows_2.lob\"}\r\n2,,,,0x01\r\n", text);
            // The description file sits beside the CSV with .xml in place of .csv.
            assertEquals(new File(dir, "rows.xml").getAbsolutePath(), out.getConfigFile());
            // validateTableFromFile compares the table with the description: no entries while they
            // match, one entry after column e is dropped.
            assertTrue(out.validateTableFromFile().isEmpty());
            st.executeUpdate("alter table csv_src drop e");
            assertEquals(1, out.validateTableFromFile().size());
            DDBulkLoad in = con.unwrap(BaseConnectionInternal.class).getBulkLoad();
            in.setTableName("csv_dst");
            // load reads the CSV and its LOB files back into csv_dst; the quoted string, decimal,
            // date and both byte values must survive the trip.
            assertEquals(2, in.load(csv));
            try (ResultSet rs = st.executeQuery("select b, c, d, e from csv_dst order by a")) {
                assertTrue(rs.next());
                assertEquals("say \"hi\", bye", rs.getString(1));
                assertEquals(new BigDecimal("-1.50"), rs.getBigDecimal(2));
                assertEquals(Date.valueOf("2024-01-31"), rs.getDate(3));
                assertArrayEquals(new byte[] { 0, (byte) 0xab }, rs.getBytes(4));
                assertTrue(rs.next());
                assertNull(rs.getString(1));
                assertNull(rs.getBigDecimal(2));
                assertNull(rs.getDate(3));
                assertArrayEquals(new byte[] { 1 }, rs.getBytes(4));
            }
            // After the drop, exporting csv_src again into the same file throws.
            assertThrows(SQLException.class, () -> out.export(csv));
        }
    }

    @Test
    void callableStatementEscapesAndBatches() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            // The alias computes 2 * a + b.
            st.executeUpdate("create alias call_twice as 'int twice(int a, int b) { return 2 * a + b; }'");
            try (CallableStatement cs = con.prepareCall("{? = call call_twice(?, ?)}")) {
                cs.registerOutParameter(1, Types.INTEGER);
                cs.setInt(2, 6);
                cs.setInt(3, 3);
                cs.execute();
                // Marker 1 receives the return value: 2 * 6 + 3 = 15.
                assertEquals(15, cs.getInt(1));
                // The call has three markers, so index 4 is out of range.
                assertThrows(SQLException.class, () -> cs.setInt(4, 1));
            }
            // Without "? =", the third marker registered as OUT receives the result: 2 * 5 + 1 =
            // 11.
            try (CallableStatement cs = con.prepareCall("{call call_twice(?, ?, ?)}")) {
                cs.setInt(1, 5);
                cs.setInt(2, 1);
                cs.registerOutParameter(3, Types.INTEGER);
                assertFalse(cs.execute());
                assertEquals(11, cs.getInt(3));
                // Re-executed with a = 6 and OUT re-registered as SMALLINT: 2 * 6 + 1 = 13, and
                // getObject must return a value equal to the Integer 13.
                cs.setInt(1, 6);
                cs.registerOutParameter(3, Types.SMALLINT);
                assertFalse(cs.execute());
                assertEquals(13, cs.getObject(3));
            }
            st.executeUpdate("create alias call_text as 'String text(String a) { return a + \"!\"; }'");
            try (CallableStatement cs = con.prepareCall("{call call_text(?, ?)}")) {
                cs.setString(1, "abc");
                cs.registerOutParameter(2, Types.VARCHAR);
                cs.execute();
                // The string routine appends "!", so "abc" becomes "abc!".
                assertEquals("abc!", cs.getString(2));
            }
            st.executeUpdate("create table esc_b (a integer)");
            st.addBatch("insert into esc_b values (1)");
            st.addBatch("insert into esc_b values (2)");
            // Each batched statement reports one row changed.
            assertArrayEquals(new int[] { 1, 1 }, st.executeBatch());
            try (PreparedStatement ps = con.prepareStatement("insert into esc_b values (?)")) {
                ps.setInt(1, 3);
                ps.addBatch();
                ps.setInt(1, 4);
                ps.addBatch();
                assertArrayEquals(new int[] { 1, 1 }, ps.executeBatch());
            }
            // The escapes translate into server SQL: ucase gives ABC, the d and ts literals become
            // a date and timestamp, and length('abcd') gives 4; esc_b holds 1 to 4, so count 4 and
            // sum 10.
            try (ResultSet rs = st.executeQuery("select {fn ucase('abc')}, {d '2024-01-02'}, {ts '2024-01-02 03:04:05'},"
                    + " {fn length('abcd')}, count(*), sum(a) from esc_b")) {
                assertTrue(rs.next());
                assertEquals("ABC", rs.getString(1));
                assertEquals(Date.valueOf("2024-01-02"), rs.getDate(2));
                assertEquals(Timestamp.valueOf("2024-01-02 03:04:05"), rs.getTimestamp(3));
                assertEquals(4, rs.getInt(4));
                assertEquals(4, rs.getInt(5));
                assertEquals(10, rs.getInt(6));
            }
        }
    }

    @Test
    void scrollCursorMovesByAbsoluteFetch() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table scr (a integer)");
            for (int i = 1; i <= 4; i++)
                st.executeUpdate("insert into scr values (" + i + ")");
            try (Statement s2 = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                 ResultSet rs = s2.executeQuery("select a * 10 from scr order by a")) {
                assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, rs.getType());
                assertTrue(rs.next());
                // absolute(3) lands on 30, which is not the last of the four rows.
                assertTrue(rs.absolute(3));
                assertEquals(30, rs.getInt(1));
                assertFalse(rs.isLast());
                assertTrue(rs.previous());
                assertEquals(20, rs.getInt(1));
                assertTrue(rs.next());
                assertEquals(30, rs.getInt(1));
                // absolute(9) is past the fourth row, so it returns false and leaves the cursor
                // after the last row; previous then moves back onto row 4.
                assertFalse(rs.absolute(9));
                assertTrue(rs.isAfterLast());
                assertTrue(rs.previous());
                assertTrue(rs.isLast());
                rs.beforeFirst();
                assertTrue(rs.next());
                assertEquals(10, rs.getInt(1));
                assertTrue(rs.last());
                assertEquals(40, rs.getInt(1));
                assertEquals(4, rs.getRow());
                // absolute(-2) counts from the end: with 4 rows it lands on row 3, which holds 30.
                assertTrue(rs.absolute(-2));
                assertEquals(30, rs.getInt(1));
            }
            try (Statement s2 = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                 ResultSet rs = s2.executeQuery("select a from scr order by a")) {
                // Reads to the end first, so the moves that follow must work on a result that is
                // already fully fetched.
                while (rs.next())
                    ;
                rs.beforeFirst();
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
                rs.afterLast();
                assertTrue(rs.previous());
                assertEquals(4, rs.getInt(1));
            }
            try (Statement s2 = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
                // maxRows 2 cuts the result to two rows: absolute(3) fails and last lands on the
                // value 2.
                s2.setMaxRows(2);
                try (ResultSet rs = s2.executeQuery("select a from scr order by a")) {
                    assertFalse(rs.absolute(3));
                    assertTrue(rs.absolute(1));
                    assertFalse(rs.isLast());
                    assertTrue(rs.last());
                    assertEquals(2, rs.getInt(1));
                }
            }
            try (ResultSet rs = st.executeQuery("select a from scr")) {
                // The default forward-only result set rejects absolute.
                assertThrows(SQLException.class, () -> rs.absolute(1));
            }
        }
    }

    @Test
    void scrollSensitiveResultSeesOthersUpdateAndDelete() throws SQLException {
        // other makes changes outside the scroll-sensitive result set read through con.
        try (Connection con = DriverManager.getConnection(url); Connection other = DriverManager.getConnection(url);
             Statement st = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
            st.executeUpdate("create table sens (id integer not null primary key, name varchar(10))");
            for (int i = 1; i <= 3; i++)
                st.executeUpdate("insert into sens values (" + i + ", 'n" + i + "')");
            try (ResultSet rs = st.executeQuery("select name, id from sens order by id")) {
                assertEquals(ResultSet.TYPE_SCROLL_SENSITIVE, rs.getType());
                assertTrue(rs.next());
                // The changes happen after row 1 was fetched and before rows 2 and 3 are visited.
                other.createStatement().executeUpdate("update sens set name = 'new' where id = 2");
                other.createStatement().executeUpdate("delete from sens where id = 3");
                assertTrue(rs.next());
                // Row 2 shows the name 'new' written by the other connection, so the result set is
                // sensitive to updates.
                assertEquals("new", rs.getString(1));
                assertFalse(rs.rowDeleted());
                assertTrue(rs.absolute(3));
                // Row 3 was deleted by the other connection, so rowDeleted reports true there.
                assertTrue(rs.rowDeleted());
                assertTrue(rs.previous());
                assertEquals(2, rs.getInt(2));
                other.createStatement().executeUpdate("update sens set name = 'newer' where id = 2");
                // refreshRow re-reads the current row 2 and picks up the second update, 'newer'.
                rs.refreshRow();
                assertEquals("newer", rs.getString(1));
            }
            try (ResultSet rs = st.executeQuery("select count(*) from sens")) {
                // A count(*) result cannot be sensitive, so the driver downgrades it to scroll
                // insensitive and posts a warning.
                assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, rs.getType());
                assertTrue(st.getWarnings() != null);
            }
        }
    }

    @Test
    void smartLobsAndByteTextGoAsStreams() throws Exception {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table lobs_s (b blob, c clob, bb byte, t text)");
            try (PreparedStatement ps = con.prepareStatement("insert into lobs_s values (?, ?, ?, ?)")) {
                // Each stream length matches its content: 5 bytes, 11 characters of "clob stream",
                // 3 bytes and 11 characters of "text stream".
                ps.setBinaryStream(1, new ByteArrayInputStream(new byte[] { 1, 2, 3, 4, 5 }), 5);
                ps.setCharacterStream(2, new StringReader("clob stream"), 11);
                ps.setBinaryStream(3, new ByteArrayInputStream(new byte[] { 9, 8, 7 }), 3);
                ps.setCharacterStream(4, new StringReader("text stream"), 11);
                assertEquals(1, ps.executeUpdate());
            }
            try (ResultSet rs = st.executeQuery("select b, c, bb, t from lobs_s")) {
                assertTrue(rs.next());
                // The blob is read both as a stream and as a Blob of length 5; the clob's first 4
                // characters are "clob".
                assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, rs.getBinaryStream(1).readAllBytes());
                assertEquals(5, rs.getBlob(1).length());
                assertEquals("clob", rs.getClob(2).getSubString(1, 4));
                assertArrayEquals(new byte[] { 9, 8, 7 }, rs.getBinaryStream(3).readAllBytes());
                char[] text = new char[11];
                assertEquals(11, rs.getCharacterStream(4).read(text));
                assertEquals("text stream", new String(text));
                assertEquals("text stream", new String(rs.getAsciiStream(4).readAllBytes(), StandardCharsets.US_ASCII));
                // getObject maps text to String, byte to byte[] and clob to Clob.
                assertEquals("text stream", rs.getObject(4));
                assertArrayEquals(new byte[] { 9, 8, 7 }, (byte[]) rs.getObject(3));
                assertEquals("clob stream", ((Clob) rs.getObject(2)).getSubString(1, 11));
                try (PreparedStatement ps = con.prepareStatement("insert into lobs_s (b, c) values (?, ?)")) {
                    // Reinserts the Blob and Clob taken from the open result set, then serial
                    // implementations, so both driver and non-driver LOB objects are bound.
                    ps.setBlob(1, (Blob) rs.getObject(1));
                    ps.setClob(2, rs.getClob(2));
                    assertEquals(1, ps.executeUpdate());
                    ps.setBlob(1, new SerialBlob(new byte[] { 6 }));
                    ps.setClob(2, new SerialClob("serial".toCharArray()));
                    assertEquals(1, ps.executeUpdate());
                }
            }
            // Only the two reinserted rows have bb null; ordering by c puts "clob stream" before
            // "serial".
            try (ResultSet rs = st.executeQuery("select b, c from lobs_s where bb is null order by c")) {
                assertTrue(rs.next());
                assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, rs.getBytes(1));
                assertEquals("clob stream", rs.getString(2));
                assertTrue(rs.next());
                assertArrayEquals(new byte[] { 6 }, rs.getBytes(1));
                assertEquals("serial", rs.getString(2));
            }
        }
    }

    @Test
    void queryTimeoutAndCancelEndTheQuery() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            // The alias sleeps for the given milliseconds and then returns that value.
            st.executeUpdate("create alias slow_ms as 'int slow(int ms) throws Exception { Thread.sleep(ms); return ms; }'");
            st.executeUpdate("create table slow_t (a integer)");
            st.executeUpdate("insert into slow_t values (1)");
            // A 1-second timeout against a 2500 ms sleep must end the query with HYT00, the
            // timeout state.
            st.setQueryTimeout(1);
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("select slow_ms(2500) from slow_t"));
            assertEquals("HYT00", e.getSQLState());
            // The statement stays usable after the timeout; a 10 ms call returns 10.
            try (ResultSet rs = st.executeQuery("select slow_ms(10) from slow_t")) {
                assertTrue(rs.next());
                assertEquals(10, rs.getInt(1));
            }
            // Timeout is turned off, so only the cancel can end the next query.
            st.setQueryTimeout(0);
            // The thread cancels 500 ms in, while the 2000 ms call is still running; exceptions in
            // it are dropped, and a failed cancel would let the query finish and fail the
            // assertThrows instead.
            new Thread(() -> {
                try {
                    Thread.sleep(500);
                    st.cancel();
                } catch (Exception ex) {
                }
            }).start();
            e = assertThrows(SQLException.class, () -> st.executeQuery("select slow_ms(2000) from slow_t"));
            // The cancelled query must report HY008, the state for a cancelled operation.
            assertEquals("HY008", e.getSQLState());
        }
    }

    @Test
    void spyLogsAndSnoopTracesASession(@TempDir File dir) throws Exception {
        File log = new File(dir, "spy.log");
        // SpyAttributes sends the driver's log to the given file; the query text must appear in
        // it.
        try (Connection con = DriverManager.getConnection(url + ";SpyAttributes=(log=(file)" + log.getPath() + ")");
             Statement st = con.createStatement()) {
            st.executeQuery("select count(*) from informix.systables").close();
        }
        // ISO-8859-1 maps every byte to a character, so the log decodes whatever it contains.
        String logged = new String(Files.readAllBytes(log.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(logged.contains("select count(*) from informix.systables"), logged);
        // Protocol tracing writes to the temp directory with the prefix snoop; the file read below
        // is snoop_0.txt.
        try (Connection con = DriverManager.getConnection(url + ";DDTDBG.PROTOCOLTRACEENABLE=true;DDTDBG.PROTOCOLTRACELOCATION="
                + dir.getPath() + File.separator + ";DDTDBG.PROTOCOLTRACEPREFIX=snoop");
             Statement st = con.createStatement()) {
            st.executeQuery("select count(*) from informix.systables").close();
        }
        String traced = new String(Files.readAllBytes(new File(dir, "snoop_0.txt").toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(traced.contains("Send :") && traced.contains("sqlexec"), traced);
    }

    @Test
    void metaDataPatternTakesTheSearchStringEscape() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table esc_a_b (a integer)");
            st.executeUpdate("create table esc_axb (a integer)");
            DatabaseMetaData md = con.getMetaData();
            String esc = md.getSearchStringEscape();
            // _ is a single-character wildcard, so unescaped it would match esc_axb too; escaping
            // both underscores matches only esc_a_b.
            try (ResultSet rs = md.getTables(null, null, "esc" + esc + "_a" + esc + "_b", null)) {
                assertTrue(rs.next());
                assertEquals("esc_a_b", rs.getString("TABLE_NAME"));
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void bulkLoadWithZeroToleranceLoadsCleanRows(@TempDir File dir) throws Exception {
        File csv = new File(dir, "tol.csv");
        // Two clean rows, each ending in CRLF.
        Files.write(csv.toPath(), "1,say\r\n2,bye\r\n".getBytes(StandardCharsets.US_ASCII));
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table tol_dst (a integer, b varchar(20))");
            DDBulkLoad in = con.unwrap(BaseConnectionInternal.class).getBulkLoad();
            in.setTableName("tol_dst");
            // Zero tolerance for errors and warnings; the rows are clean, so both must still load.
            in.setErrorTolerance(0);
            in.setWarningTolerance(0);
            assertEquals(2, in.load(csv));
            try (ResultSet rs = st.executeQuery("select count(*) from tol_dst")) {
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(1));
            }
        }
    }

    @Test
    void bulkLoadBindsEachValueWithItsColumnsTypePastASerialColumn() throws Exception {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table ser_src (b varchar(20), d date)");
            st.executeUpdate("insert into ser_src values ('say', '2024-01-31')");
            // The destination adds a serial column first, so source columns b and d line up with
            // its second and third columns.
            st.executeUpdate("create table ser_dst (id serial, b varchar(20), d date)");
            DDBulkLoad in = con.unwrap(BaseConnectionInternal.class).getBulkLoad();
            in.setTableName("ser_dst");
            try (Statement s2 = con.createStatement(); ResultSet src = s2.executeQuery("select b, d from ser_src")) {
                // Loading from a result set binds each value with its destination column's type
                // after skipping the serial, and returns 1 row.
                assertEquals(1, in.load(src));
            }
            try (ResultSet rs = st.executeQuery("select b, d from ser_dst")) {
                assertTrue(rs.next());
                assertEquals("say", rs.getString(1));
                // The date must arrive as a date equal to the source value.
                assertEquals(Date.valueOf("2024-01-31"), rs.getDate(2));
            }
        }
    }

    @Test
    void namedParametersOfAFunctionCallSkipTheReturnValue() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create alias named_diff as 'int diff(int a, int b) { return a - b; }'");
            String first, second;
            // Parameter names are taken from metadata, not assumed; only procedureColumnIn rows
            // are kept, so the return value's row is skipped.
            try (ResultSet rs = con.getMetaData().getProcedureColumns(null, null, "named_diff", null)) {
                java.util.List<String> names = new java.util.ArrayList<>();
                while (rs.next())
                    if (rs.getInt("COLUMN_TYPE") == DatabaseMetaData.procedureColumnIn)
                        names.add(rs.getString("COLUMN_NAME"));
                first = names.get(0);
                second = names.get(1);
            }
            try (CallableStatement cs = con.prepareCall("{? = call named_diff(?, ?)}")) {
                cs.registerOutParameter(1, Types.INTEGER);
                // The named setters bind a = 10 and b = 3, and marker 1 receives 10 - 3 = 7.
                cs.setInt(first, 10);
                cs.setInt(second, 3);
                cs.execute();
                assertEquals(7, cs.getInt(1));
            }
        }
    }

    @Test
    void outerJoinEscapesGiveOneWhereClauseOnAServerWithoutJoinSyntax() throws SQLException {
        try (Connection con = DriverManager.getConnection(url)) {
            // Unwrapping reaches the base connection so the test can set serverVersion on its
            // implementation object directly.
            macromedia.jdbc.informixbase.BaseConnection base =
                (macromedia.jdbc.informixbase.BaseConnection) con.unwrap(BaseConnectionInternal.class);
            // A 9.1 server has no ANSI join syntax, so {oj} becomes outer() and WHERE conditions.
            ((InformixImplConnection) base.implConnection).serverVersion = 9010;
            String sql = con.nativeSQL("select * from {oj t1 a left outer join t2 b on a.id = b.id}, "
                + "{oj t3 c left outer join t4 d on c.id = d.id} where a.x = 1");
            // Each {oj} becomes a table followed by outer() of the joined table, and both joins
            // merge into one FROM list.
            assertTrue(sql.startsWith("select * from t1 a, outer(t2 b), t3 c, outer(t4 d)"), sql);
            // indexOf equals lastIndexOf only when exactly one WHERE exists; the original
            // condition and both ON conditions must all be in it.
            assertEquals(sql.indexOf("WHERE"), sql.lastIndexOf("WHERE"), sql);
            assertTrue(sql.contains("a.x = 1") && sql.contains("a.id = b.id") && sql.contains("c.id = d.id"), sql);
        }
    }

    @Test
    void deleteRowAfterAnUncancelledUpdateDeletesTheRow() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table upd_del (id integer not null primary key, name varchar(20))");
            st.executeUpdate("insert into upd_del values (1, 'one')");
            st.executeUpdate("insert into upd_del values (2, 'two')");
            try (Statement up = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = up.executeQuery("select id, name from upd_del order by id")) {
                assertTrue(rs.next());
                rs.updateString(2, "uno");
                // deleteRow with an update still pending on row 1 must delete that row, not apply
                // the update.
                rs.deleteRow();
            }
            // Only id 2 remains.
            try (ResultSet rs = st.executeQuery("select id from upd_del order by id")) {
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(1));
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void floorEscapeRoundsNegativeValuesDown() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            try (ResultSet rs = st.executeQuery("select {fn floor(-1.5)}, {fn floor(1.5)}, {fn floor(-2)} from informix.systables where tabid = 1")) {
                assertTrue(rs.next());
                // floor rounds toward negative infinity: -1.5 gives -2, 1.5 gives 1 and -2 stays
                // -2.
                assertEquals(-2, rs.getInt(1));
                assertEquals(1, rs.getInt(2));
                assertEquals(-2, rs.getInt(3));
            }
            try (PreparedStatement ps = con.prepareStatement("select {fn floor(cast(? as decimal(8,2)))} from informix.systables where tabid = 1")) {
                // The bound 2.5 is cast to decimal(8,2) and floor gives 2.
                ps.setDouble(1, 2.5);
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals(2, rs.getInt(1));
                }
            }
        }
    }

    @Test
    void clobOfNonAsciiTextGoesWholeOnAUtf8Connection() throws SQLException {
        // DB_LOCALE sets a UTF-8 connection.
        try (Connection con = DriverManager.getConnection(url + ";DB_LOCALE=en_US.utf8"); Statement st = con.createStatement()) {
            st.executeUpdate("create table clob_u (id integer, c clob)");
            // 40000 é characters take 80000 bytes in UTF-8, while the length passed to
            // setCharacterStream is the 40000-character count.
            String text = "\u00e9".repeat(40000);
            try (PreparedStatement ps = con.prepareStatement("insert into clob_u values (?, ?)")) {
                ps.setInt(1, 1);
                ps.setCharacterStream(2, new StringReader(text), text.length());
                // The insert must succeed and report one row.
                assertEquals(1, ps.executeUpdate());
            }
            try (ResultSet rs = st.executeQuery("select count(*) from clob_u")) {
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
            }
        }
    }

    @Test
    void clobOfALongTextValueSpillsPastTheCachedPages() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table clob_l (t text)");
            // 50000 characters in a text column.
            String text = "abcdefghij".repeat(5000);
            try (PreparedStatement ps = con.prepareStatement("insert into clob_l values (?)")) {
                ps.setCharacterStream(1, new StringReader(text), text.length());
                assertEquals(1, ps.executeUpdate());
            }
            try (ResultSet rs = st.executeQuery("select t from clob_l")) {
                assertTrue(rs.next());
                Clob clob = rs.getClob(1);
                // The Clob must report the full 50000-character length and return the whole text;
                // free releases it.
                assertEquals(text.length(), clob.length());
                assertEquals(text, clob.getSubString(1, text.length()));
                clob.free();
            }
        }
    }

    @Test
    void protocolTraceOmitsThePassword(@TempDir File dir) throws Exception {
        // The connection only opens and closes, so the trace holds the login exchange.
        try (Connection con = DriverManager.getConnection(url + ";DDTDBG.PROTOCOLTRACEENABLE=true;DDTDBG.PROTOCOLTRACELOCATION="
                + dir.getPath() + File.separator + ";DDTDBG.PROTOCOLTRACEPREFIX=snoop")) {
            assertFalse(con.isClosed());
        }
        java.io.ByteArrayOutputStream sent = new java.io.ByteArrayOutputStream();
        for (String line : Files.readAllLines(new File(dir, "snoop_0.txt").toPath(), StandardCharsets.ISO_8859_1)) {
            // Hex dump lines start with two-digit uppercase hex bytes separated by single spaces;
            // the hex part ends at the first double space, and those bytes are collected in order.
            if (line.matches("([0-9A-F]{2} )*[0-9A-F]{2}\\s.*")) {
                for (String hex : line.substring(0, line.indexOf("  ")).trim().split(" "))
                    sent.write(Integer.parseInt(hex, 16));
            }
        }
        String bytes = new String(sent.toByteArray(), StandardCharsets.ISO_8859_1);
        // The database name must appear among the traced bytes, and the password from the URL must
        // not.
        assertTrue(bytes.contains("stores"), bytes);
        assertFalse(bytes.contains("standin"), bytes);
    }

    @Test
    void updateRowOfOtherColumnsAfterAFailedUpdateRowStillUpdates() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table upd_fail (id integer not null primary key, name varchar(20))");
            st.executeUpdate("insert into upd_fail values (1, 'one')");
            st.executeUpdate("insert into upd_fail values (2, 'two')");
            try (Statement up = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = up.executeQuery("select id, name from upd_fail order by id")) {
                assertTrue(rs.next());
                rs.updateString(2, "uno");
                // The first update to 'uno' succeeds.
                rs.updateRow();
                // Setting id to 2 collides with the existing row 2's primary key, so updateRow
                // throws.
                rs.updateInt(1, 2);
                assertThrows(SQLException.class, rs::updateRow);
                // cancelRowUpdates drops the failed id change, so the next updateRow sends only
                // the name and row 1 ends up as 'eins'.
                rs.cancelRowUpdates();
                rs.updateString(2, "eins");
                rs.updateRow();
            }
            try (ResultSet rs = st.executeQuery("select name from upd_fail where id = 1")) {
                assertTrue(rs.next());
                assertEquals("eins", rs.getString(1));
            }
        }
    }
}
