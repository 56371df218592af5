/*
 * Runs the Oracle driver end to end against one OracleStandIn server started for the whole class.
 * It covers connecting, typed getters, binds, transactions, generated keys, metadata, data
 * sources, pooled and XA connections, LOBs, batches, timeouts, bulk load and export, tracing and
 * error paths. Most tests open a connection with open(), create a job_-prefixed table of their
 * own, and check results through count or a query. Routines and triggers are H2 aliases of Java
 * methods, some in this class, such as idsFrom and NoTrigger. The server keeps its tables and
 * aliases across tests, so every name must be unique within the class.
 */
package macromedia.jdbc.oracle;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import macromedia.jdbc.extensions.DDBulkLoad;
import macromedia.jdbc.base.BaseConnectionInternal;

import macromedia.jdbcx.oracle.OracleDataSource;
import oracle.standin.OracleStandIn;

/**
 * The Oracle driver's jobs through DriverManager, its own URL and its data source, against the
 * TNS/TTC stand-in (stubs/java/oracle/standin), then faults in its rules and error paths.
 */
public class OracleJobsTest {

    /**
     * One server for the whole class, started before the first test and closed after the last;
     * what a test creates stays there for the tests that follow.
     */
    private static OracleStandIn server;
    private static String url;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 here; the URL takes the port actually used from getPort.
        server = new OracleStandIn(0, "scott", "tiger");
        url = "jdbc:macromedia_direct:oracle://127.0.0.1:" + server.getPort() + ";SID=XE";
        // Loads the driver class so that DriverManager accepts the jdbc:macromedia_direct:oracle
        // URL.
        Class.forName("macromedia.jdbc.oracle.OracleDriver");
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    /**
     * Opens a new connection with the account the shared server was created with; the caller owns
     * it and must close it.
     */
    private static Connection open() throws SQLException {
        return DriverManager.getConnection(url, "scott", "tiger");
    }

    @Test
    void connectsAndRefusesAWrongPassword() throws SQLException {
        try (Connection con = open()) {
            assertTrue(con.isValid(5));
            // The user name comes back in upper case, although it was passed as scott.
            assertEquals("SCOTT", con.getMetaData().getUserName());
        }
        // A wrong password must refuse the logon with error code 1017 and SQLState 28000.
        SQLException e = assertThrows(SQLException.class,
            () -> DriverManager.getConnection(url, "scott", "lion"));
        assertEquals(1017, e.getErrorCode());
        assertEquals("28000", e.getSQLState());
    }

    @Test
    void queriesWithTypedGetters() throws SQLException {
        try (Connection con = open(); Statement st = con.createStatement()) {
            // price is number(8,2), so -12.50 keeps two decimals; note stays null so that wasNull
            // can be checked.
            st.executeUpdate("create table job_q (id number(10), name varchar2(20), price number(8,2),"
                + " created timestamp, note varchar2(10))");
            st.executeUpdate("insert into job_q values (7, 'seven', -12.50,"
                + " timestamp '2024-02-29 13:45:01', null)");
            try (ResultSet rs = st.executeQuery("select id, name as label, price, created, note from job_q")) {
                ResultSetMetaData md = rs.getMetaData();
                assertEquals(5, md.getColumnCount());
                // The alias takes the place of the column name in the metadata, in upper case, and
                // getString("LABEL") below finds the column by it.
                assertEquals("LABEL", md.getColumnLabel(2));
                assertEquals(Types.VARCHAR, md.getColumnType(2));
                assertTrue(rs.next());
                assertEquals(7, rs.getInt(1));
                assertEquals(7L, rs.getLong("ID"));
                assertEquals("seven", rs.getString("LABEL"));
                // setScale(2) makes the result independent of the scale the driver returns,
                // because BigDecimal.equals also compares scale.
                assertEquals(new BigDecimal("-12.50"), rs.getBigDecimal(3).setScale(2));
                assertEquals(-12.5, rs.getDouble(3));
                assertEquals(Timestamp.valueOf("2024-02-29 13:45:01"), rs.getTimestamp(4));
                // wasNull refers only to the getter called just before it, so it must come right
                // after getString(5).
                assertNull(rs.getString(5));
                assertTrue(rs.wasNull());
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void preparedInsertWithNulls() throws SQLException {
        try (Connection con = open(); Statement st = con.createStatement()) {
            // at_time is a date column bound with a Timestamp below, so its time of day must
            // survive the round trip.
            st.executeUpdate("create table job_p (id number(10), name varchar2(20), amount number(10,3), at_time date)");
            try (PreparedStatement ps = con.prepareStatement("insert into job_p values (?, ?, ?, ?)")) {
                ps.setInt(1, 1);
                // A non-ASCII string checks that the bind's character conversion round-trips.
                ps.setString(2, "één");
                ps.setBigDecimal(3, new BigDecimal("3.125"));
                ps.setTimestamp(4, Timestamp.valueOf("2001-01-02 03:04:05"));
                assertEquals(1, ps.executeUpdate());
                ps.setInt(1, 2);
                // The second execution of the same statement binds every marker as a typed null.
                ps.setNull(2, Types.VARCHAR);
                ps.setNull(3, Types.NUMERIC);
                ps.setNull(4, Types.TIMESTAMP);
                assertEquals(1, ps.executeUpdate());
            }
            try (PreparedStatement ps = con.prepareStatement("select name, amount, at_time from job_p where id = ?")) {
                ps.setInt(1, 1);
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals("één", rs.getString(1));
                    // compareTo ignores scale, so 3.125 matches whatever scale comes back.
                    assertEquals(0, new BigDecimal("3.125").compareTo(rs.getBigDecimal(2)));
                    assertEquals(Timestamp.valueOf("2001-01-02 03:04:05"), rs.getTimestamp(3));
                }
                ps.setInt(1, 2);
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertNull(rs.getString(1));
                    // A null numeric column gives null from getBigDecimal, not zero, and wasNull
                    // confirms it.
                    assertNull(rs.getBigDecimal(2));
                    assertTrue(rs.wasNull());
                    assertNull(rs.getTimestamp(3));
                }
            }
        }
    }

    @Test
    void updateCountsCommitRollbackAndSavepoint() throws SQLException {
        try (Connection con = open(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_t (id number(10), v number(10))");
            st.executeUpdate("insert into job_t values (1, 0)");
            st.executeUpdate("insert into job_t values (2, 0)");
            // From here on, the statements form one transaction until commit or rollback.
            con.setAutoCommit(false);
            assertEquals(2, st.executeUpdate("update job_t set v = 1"));
            // The update of both rows is undone, so no row has v = 1 afterward.
            con.rollback();
            assertEquals(0, count(st, "select count(*) from job_t where v = 1"));
            assertEquals(1, st.executeUpdate("update job_t set v = 2 where id = 1"));
            // The savepoint lies between the two updates, so rolling back to it keeps only id 1's
            // change, and after the commit exactly one row has v = 2.
            Savepoint sp = con.setSavepoint("before_two");
            assertEquals(1, st.executeUpdate("update job_t set v = 2 where id = 2"));
            con.rollback(sp);
            con.commit();
            assertEquals(1, count(st, "select count(*) from job_t where v = 2"));
            // Autocommit is switched back on before the connection closes.
            con.setAutoCommit(true);
        }
    }

    @Test
    void generatedKeysOfAnInsert() throws SQLException {
        try (Connection con = open(); Statement st = con.createStatement()) {
            // The identity column numbers new rows from 1, so the three inserts that succeed get
            // keys 1, 2 and 3.
            st.executeUpdate("create table job_k (id number(10) generated by default as identity, name varchar2(10))");
            // Naming ID as the key column makes getGeneratedKeys return that column after each
            // executeUpdate.
            try (PreparedStatement ps = con.prepareStatement("insert into job_k (name) values (?)", new String[] {"ID"})) {
                ps.setString(1, "a");
                assertEquals(1, ps.executeUpdate());
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    assertTrue(keys.next());
                    assertEquals(1, keys.getInt(1));
                }
                // Running the same statement again must return the new row's key, 2, not the
                // earlier one.
                ps.setString(1, "b");
                assertEquals(1, ps.executeUpdate());
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    assertTrue(keys.next());
                    assertEquals(2, keys.getInt(1));
                }
            }
            // a statement without markers, and a key column the table doesn't have
            try (PreparedStatement ps = con.prepareStatement("insert into job_k (name) values ('c')", new String[] {"ID"})) {
                assertEquals(1, ps.executeUpdate());
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    assertTrue(keys.next());
                    assertEquals(3, keys.getInt(1));
                }
            }
            // A key column the table lacks fails the whole insert with error 904; the count of 3
            // below shows row d was not added.
            try (PreparedStatement ps = con.prepareStatement("insert into job_k (name) values (?)", new String[] {"NOSUCH"})) {
                ps.setString(1, "d");
                assertEquals(904, assertThrows(SQLException.class, ps::executeUpdate).getErrorCode());
            }
            assertEquals(3, count(st, "select count(*) from job_k"));
        }
    }

    @Test
    void databaseMetaData() throws SQLException {
        try (Connection con = open(); Statement st = con.createStatement()) {
            // job_m_child.mid references job_m.id, which gives the single foreign key used by the
            // imported and exported key lookups.
            st.executeUpdate("create table job_m (id number(10) primary key, name varchar2(30) not null)");
            st.executeUpdate("create table job_m_child (cid number(10) primary key, mid number(10) references job_m (id))");
            DatabaseMetaData md = con.getMetaData();
            assertEquals("Oracle", md.getDatabaseProductName());
            // Schema and table names are passed in upper case, the form the server reports them
            // in.
            try (ResultSet rs = md.getTables(null, "SCOTT", "JOB_M", new String[] {"TABLE"})) {
                assertTrue(rs.next());
                assertEquals("JOB_M", rs.getString("TABLE_NAME"));
                assertFalse(rs.next());
            }
            // The pattern % matches every column, in table order, ID then NAME; the not null on
            // NAME shows as columnNoNulls.
            try (ResultSet rs = md.getColumns(null, "SCOTT", "JOB_M", "%")) {
                assertTrue(rs.next());
                assertEquals("ID", rs.getString("COLUMN_NAME"));
                assertTrue(rs.next());
                assertEquals("NAME", rs.getString("COLUMN_NAME"));
                assertEquals(Types.VARCHAR, rs.getInt("DATA_TYPE"));
                assertEquals(30, rs.getInt("COLUMN_SIZE"));
                assertEquals(DatabaseMetaData.columnNoNulls, rs.getInt("NULLABLE"));
            }
            try (ResultSet rs = md.getPrimaryKeys(null, "SCOTT", "JOB_M")) {
                assertTrue(rs.next());
                assertEquals("ID", rs.getString("COLUMN_NAME"));
            }
            // imported keys are those of the foreign table, exported keys those of the parent
            try (ResultSet rs = md.getImportedKeys(null, "SCOTT", "JOB_M_CHILD")) {
                assertTrue(rs.next());
                assertEquals("JOB_M", rs.getString("PKTABLE_NAME"));
                assertEquals("MID", rs.getString("FKCOLUMN_NAME"));
            }
            try (ResultSet rs = md.getExportedKeys(null, "SCOTT", "JOB_M")) {
                assertTrue(rs.next());
                assertEquals("JOB_M_CHILD", rs.getString("FKTABLE_NAME"));
            }
            // The alias is listed by getProcedures as a routine named JOB_M_ABS.
            st.execute("create alias job_m_abs for \"java.lang.Math.abs(int)\"");
            try (ResultSet rs = md.getProcedures(null, "SCOTT", "JOB_M%")) {
                assertTrue(rs.next());
                assertEquals("JOB_M_ABS", rs.getString("PROCEDURE_NAME"));
                assertFalse(rs.next());
            }
            // a routine that returns rows is a procedure with its inputs and an OUT REF CURSOR
            st.execute("create alias job_m_rows for \"" + OracleJobsTest.class.getName() + ".idsFrom\"");
            // idsFrom takes a Connection and an int, and only one column is reported: P1, as an
            // input.
            try (ResultSet rs = md.getProcedureColumns(null, "SCOTT", "JOB_M_ROWS", "%")) {
                assertTrue(rs.next());
                assertEquals("P1", rs.getString(4));
                assertEquals(DatabaseMetaData.procedureColumnIn, rs.getInt(5));
                assertFalse(rs.next());
            }
            // getFunctionColumns returns a row for the routine, yet getFunctions lists nothing
            // matching JOB_M%, because these aliases are reported as procedures.
            try (ResultSet rs = md.getFunctionColumns(null, "SCOTT", "JOB_M_ROWS", "%")) {
                assertTrue(rs.next());
            }
            try (ResultSet rs = md.getFunctions(null, "SCOTT", "JOB_M%")) {
                assertFalse(rs.next());
            }
            // A before-update row trigger on JOB_M; once it exists, getVersionColumns is expected
            // to report ID.
            st.execute("create trigger job_m_trg before update on job_m for each row call \""
                + NoTrigger.class.getName() + "\"");
            try (ResultSet rs = md.getVersionColumns(null, "SCOTT", "JOB_M")) {
                assertTrue(rs.next());
                assertEquals("ID", rs.getString("COLUMN_NAME"));
            }
            // A second user gets a grant on the whole table, which getColumnPrivileges must report
            // for the NAME column.
            st.execute("create user job_m_user password 'x'");
            st.execute("grant select on job_m to job_m_user");
            // Each privilege row is collected as "GRANTEE PRIVILEGE", so a failed assertion prints
            // all of them.
            List<String> privileges = new ArrayList<>();
            try (ResultSet rs = md.getColumnPrivileges(null, "SCOTT", "JOB_M", "NAME")) {
                while (rs.next())
                    privileges.add(rs.getString("GRANTEE") + " " + rs.getString("PRIVILEGE"));
            }
            assertTrue(privileges.contains("JOB_M_USER SELECT"), privileges.toString());
            // Type rows are joined as TYPE_NAME/DATA_TYPE, so VARCHAR2 must map to Types.VARCHAR
            // and BLOB to Types.BLOB.
            List<String> types = new ArrayList<>();
            try (ResultSet rs = md.getTypeInfo()) {
                while (rs.next())
                    types.add(rs.getString("TYPE_NAME") + "/" + rs.getInt("DATA_TYPE"));
            }
            assertTrue(types.contains("VARCHAR2/" + Types.VARCHAR), types.toString());
            assertTrue(types.contains("BLOB/" + Types.BLOB), types.toString());
        }
    }

    @Test
    void dataSourceConnects() throws SQLException {
        // The data source is given host, port and SID one by one instead of a URL; user and
        // password come with getConnection.
        OracleDataSource ds = new OracleDataSource();
        ds.setServerName("127.0.0.1");
        ds.setPortNumber(server.getPort());
        ds.setSID("XE");
        try (Connection con = ds.getConnection("scott", "tiger");
             Statement st = con.createStatement()) {
            assertEquals(1, count(st, "select 1 from dual"));
        }
    }

    @Test
    void dataSourcePasswordKeepsItsSemicolonAndEquals() throws Exception {
        // Needs a server of its own, because its password differs from that of the shared server.
        try (OracleStandIn own = new OracleStandIn(0, "scott", "ti;ger=1")) {
            OracleDataSource ds = new OracleDataSource();
            ds.setServerName("127.0.0.1");
            ds.setPortNumber(own.getPort());
            ds.setSID("XE");
            ds.setUser("scott");
            // Semicolon and equals separate the attributes of this driver's URLs, so the password
            // must reach the server whole, not split into attributes.
            ds.setPassword("ti;ger=1");
            try (Connection con = ds.getConnection(); Statement st = con.createStatement()) {
                assertEquals(1, count(st, "select 1 from dual"));
            }
        }
    }

    @Test
    void serverErrorsCarryTheirCodeAndState() throws SQLException {
        try (Connection con = open(); Statement st = con.createStatement()) {
            // A missing table gives error 942 with SQLState 42S02.
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("select * from no_such_table"));
            assertEquals(942, e.getErrorCode());
            assertEquals("42S02", e.getSQLState());
            st.executeUpdate("create table job_e (id number(10) primary key)");
            st.executeUpdate("insert into job_e values (1)");
            // A second row with the same primary key fails with error code 1.
            e = assertThrows(SQLException.class, () -> st.executeUpdate("insert into job_e values (1)"));
            assertEquals(1, e.getErrorCode());
            // the connection stays usable after an error
            assertEquals(1, count(st, "select count(*) from job_e"));
        }
    }

    @Test
    void fetchesRowsOverSeveralCalls() throws SQLException {
        try (Connection con = open(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_f (id number(10))");
            try (PreparedStatement ps = con.prepareStatement("insert into job_f values (?)")) {
                for (int i = 1; i <= 120; i++) {
                    ps.setInt(1, i);
                    ps.executeUpdate();
                }
            }
            // With a fetch size of 7, the 120 rows take 18 fetches when each brings 7 rows: 17
            // full ones and a last one with a single row.
            st.setFetchSize(7);
            int sum = 0, rows = 0;
            try (ResultSet rs = st.executeQuery("select id from job_f order by id")) {
                while (rs.next()) {
                    sum += rs.getInt(1);
                    rows++;
                }
            }
            assertEquals(120, rows);
            // 1 + 2 + ... + 120 = 120 * 121 / 2 = 7260, so every row arrives exactly once.
            assertEquals(120 * 121 / 2, sum);
            // setMaxRows caps the next result at 5 rows, although 120 match.
            st.setMaxRows(5);
            try (ResultSet rs = st.executeQuery("select id from job_f")) {
                rows = 0;
                while (rs.next())
                    rows++;
            }
            assertEquals(5, rows);
        }
    }

    @Test
    void batchOfPreparedInserts() throws SQLException {
        try (Connection con = open(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_b (id number(10), name varchar2(10))");
            try (PreparedStatement ps = con.prepareStatement("insert into job_b values (?, ?)")) {
                for (int i = 1; i <= 3; i++) {
                    ps.setInt(1, i);
                    ps.setString(2, "n" + i);
                    ps.addBatch();
                }
                int[] counts = ps.executeBatch();
                assertEquals(3, counts.length);
                // a failed set: an array execution stops there, sets sent one by one go on
                st.executeUpdate("create unique index job_b_id on job_b (id)");
                for (int i : new int[] {4, 5, 1, 6}) {
                    ps.setInt(1, i);
                    ps.setString(2, "n" + i);
                    ps.addBatch();
                }
                // Sets 4 and 5 report -2 (SUCCESS_NO_INFO) and set 1 reports -3 (EXECUTE_FAILED);
                // set 6 has no count because the execution stopped at the failure.
                BatchUpdateException e = assertThrows(BatchUpdateException.class, ps::executeBatch);
                assertArrayEquals(new int[] {-2, -2, -3}, e.getUpdateCounts());
                assertEquals(1, e.getErrorCode());
                assertTrue(e.getMessage().startsWith("[Examplesoft]"), e.getMessage());
                for (int i : new int[] {7, 8, 1, 9}) {
                    ps.setInt(1, i);
                    // Unlike the batch above, set 8 binds column 2 as an int; the counts below
                    // report every set, 9 included after set 1 fails.
                    if (i == 8)
                        ps.setInt(2, 8);
                    else
                        ps.setString(2, "n" + i);
                    ps.addBatch();
                }
                e = assertThrows(BatchUpdateException.class, ps::executeBatch);
                assertArrayEquals(new int[] {1, 1, -3, 1}, e.getUpdateCounts());
                // Removes whatever the two failing batches added, so the check below finds only
                // ids 1 to 3.
                st.executeUpdate("delete from job_b where id > 3");
            }
            // each set reaches the server with its own values
            try (ResultSet rs = st.executeQuery("select id, name from job_b order by id")) {
                for (int i = 1; i <= 3; i++) {
                    assertTrue(rs.next());
                    assertEquals(i, rs.getInt(1));
                    assertEquals("n" + i, rs.getString(2));
                }
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void closedObjectsAndBadIndexesAreRefused() throws SQLException {
        try (Connection con = open()) {
            // The query has one marker, so index 2 is out of range and setInt must throw.
            PreparedStatement ps = con.prepareStatement("select ? from dual");
            assertThrows(SQLException.class, () -> ps.setInt(2, 1));
            ps.close();
            // Once closed, the statement refuses to execute.
            assertThrows(SQLException.class, () -> ps.executeQuery());
        }
    }

    @Test
    void reboundParametersOfAnotherTypeOrSize() throws SQLException {
        try (Connection con = open(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_r (id number(10), v varchar2(4000))");
            try (PreparedStatement ps = con.prepareStatement("insert into job_r values (?, ?)")) {
                // The first execution binds typed nulls; each later one changes a marker's type or
                // size: column 1 as a string and then a long, column 2 at 3000 characters and then
                // 5.
                ps.setNull(1, Types.INTEGER);
                ps.setNull(2, Types.VARCHAR);
                assertEquals(1, ps.executeUpdate());
                ps.setString(1, "2");
                ps.setString(2, "x".repeat(3000));
                assertEquals(1, ps.executeUpdate());
                ps.setLong(1, 3L);
                ps.setString(2, "short");
                assertEquals(1, ps.executeUpdate());
            }
            // nvl(id, 99) sorts the null id last, so the rows come as 2, 3 and then the null one.
            try (ResultSet rs = st.executeQuery("select id, length(v) from job_r order by nvl(id, 99)")) {
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(1));
                assertEquals(3000, rs.getInt(2));
                assertTrue(rs.next());
                assertEquals(3, rs.getInt(1));
                assertEquals(5, rs.getInt(2));
                assertTrue(rs.next());
                // getInt gives 0 for the null id, and only wasNull tells it apart from a real
                // zero.
                assertEquals(0, rs.getInt(1));
                assertTrue(rs.wasNull());
            }
        }
    }

    @Test
    void executeTellsQueriesFromUpdates() throws SQLException {
        try (Connection con = open(); Statement st = con.createStatement()) {
            // execute returns false when there is no result set; the DDL's update count is 0 and
            // the insert's is 1.
            assertFalse(st.execute("create table job_x (id number(10))"));
            assertEquals(0, st.getUpdateCount());
            assertFalse(st.execute("insert into job_x values (5)"));
            assertEquals(1, st.getUpdateCount());
            assertTrue(st.execute("select id from job_x"));
            try (ResultSet rs = st.getResultSet()) {
                assertTrue(rs.next());
                assertEquals(5, rs.getInt(1));
            }
            // After the only result there is nothing more: getMoreResults gives false, and
            // getUpdateCount gives -1, which in JDBC means no more results.
            assertFalse(st.getMoreResults());
            assertEquals(-1, st.getUpdateCount());
        }
    }

    @Test
    void rowIdAsGeneratedKey() throws SQLException {
        try (Connection con = open(); Statement st = con.createStatement()) {
            // A user column named ora_rowid sits beside the real ROWID; the key returned for the
            // insert must select row 9 when compared with rowid.
            st.executeUpdate("create table job_g (id number(10), ora_rowid varchar2(10))");
            st.executeUpdate("insert into job_g values (8, 'eight')");
            // RETURN_GENERATED_KEYS without a named column returns a key that is read as a string
            // and later matched against rowid.
            assertEquals(1, st.executeUpdate("insert into job_g values (9, 'nine')", Statement.RETURN_GENERATED_KEYS));
            String rowId;
            try (ResultSet keys = st.getGeneratedKeys()) {
                assertTrue(keys.next());
                rowId = keys.getString(1);
            }
            try (PreparedStatement ps = con.prepareStatement("select id, ora_rowid from job_g where rowid = ?")) {
                ps.setString(1, rowId);
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals(9, rs.getInt(1));
                    assertEquals("nine", rs.getString(2));
                    assertFalse(rs.next());
                }
            }
        }
    }

    @Test
    void closedConnectionRefusesWork() throws SQLException {
        // The statement is created before the connection closes, and both refuse work afterward;
        // isValid returns false instead of throwing.
        Connection con = open();
        Statement st = con.createStatement();
        con.close();
        assertTrue(con.isClosed());
        assertFalse(con.isValid(1));
        SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("select 1 from dual"));
        assertNotNull(e.getSQLState());
        assertThrows(SQLException.class, () -> con.createStatement());
    }

    @Test
    void lobsAreReadFromTheirLocators() throws Exception {
        // The 2000 z characters make the CLOB long, and the é characters check that non-ASCII text
        // is encoded properly.
        String text = "clob \u00e9t\u00e9 " + "z".repeat(2000);
        byte[] bytes = {1, 2, 3, (byte) 200};
        try (Connection con = open(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_l (id number(10), c clob, b blob)");
            try (PreparedStatement ps = con.prepareStatement("insert into job_l values (?, ?, ?)")) {
                ps.setInt(1, 1);
                ps.setString(2, text);
                ps.setBytes(3, bytes);
                ps.executeUpdate();
                ps.setInt(1, 2);
                // Row 2 holds null LOBs, which the second query reads.
                ps.setNull(2, Types.CLOB);
                ps.setNull(3, Types.BLOB);
                ps.executeUpdate();
            }
            try (ResultSet rs = st.executeQuery("select c, b from job_l where id = 1")) {
                assertTrue(rs.next());
                try (Reader in = rs.getCharacterStream(1)) {
                    StringBuilder sb = new StringBuilder();
                    // Reads one char at a time until read returns -1.
                    for (int c; (c = in.read()) != -1;)
                        sb.append((char) c);
                    assertEquals(text, sb.toString());
                }
                try (InputStream in = rs.getBlob(2).getBinaryStream()) {
                    assertArrayEquals(bytes, in.readAllBytes());
                }
            }
            try (ResultSet rs = st.executeQuery("select c, b from job_l order by id")) {
                assertEquals(Types.CLOB, rs.getMetaData().getColumnType(1));
                assertEquals(Types.BLOB, rs.getMetaData().getColumnType(2));
                assertTrue(rs.next());
                assertEquals(text, rs.getString(1));
                Clob clob = rs.getClob(1);
                assertEquals(text.length(), clob.length());
                // Positions are 1-based, so the first 8 characters are 'clob été'.
                assertEquals("clob \u00e9t\u00e9", clob.getSubString(1, 8));
                // 'clob ' takes positions 1 to 5, so 'été' starts at 6; the run of z follows 'clob
                // été ' and starts at 10, which a search from 5 finds.
                assertEquals(6, clob.position("\u00e9t\u00e9", 1));
                assertEquals(10, clob.position("z", 5));
                assertEquals(-1, clob.position("y", 1));
                Blob blob = rs.getBlob(2);
                assertEquals(4, blob.length());
                assertArrayEquals(bytes, blob.getBytes(1, 4));
                assertArrayEquals(bytes, rs.getBytes(2));
                // {3, 200} starts at the third byte; {2, 1} does not occur in that order, so the
                // search gives -1.
                assertEquals(3, blob.position(new byte[] {3, (byte) 200}, 1));
                assertEquals(-1, blob.position(new byte[] {2, 1}, 1));
                // a value written through the locator reads back new
                blob.setBytes(2, new byte[] {9, 9});
                assertArrayEquals(new byte[] {1, 9, 9, (byte) 200}, blob.getBytes(1, 4));
                assertTrue(rs.next());
                // Null LOB columns give a null Clob and null bytes, with wasNull set.
                assertNull(rs.getClob(1));
                assertNull(rs.getBytes(2));
                assertTrue(rs.wasNull());
            }
        }
    }

    @Test
    void storedFunctionsThroughCallableStatements() throws SQLException {
        try (Connection con = open(); Statement st = con.createStatement()) {
            // the stand-in's functions are H2 aliases of Java methods
            st.execute("create alias times for \"java.lang.Math.multiplyExact(int, int)\"");
            // Integer.toHexString becomes hex_of; the ? = call form puts each function's return
            // value into marker 1.
            st.execute("create alias hex_of for \"java.lang.Integer.toHexString\"");
            try (CallableStatement cs = con.prepareCall("{? = call times(?, ?)}")) {
                cs.registerOutParameter(1, Types.INTEGER);
                cs.setInt(2, 6);
                cs.setInt(3, 7);
                // execute returns false because the call yields an OUT value, not a result set.
                assertFalse(cs.execute());
                assertEquals(42, cs.getInt(1));
                // Only marker 3 changes for the second call: 6 * -1 = -6.
                cs.setInt(3, -1);
                cs.execute();
                assertEquals(-6, cs.getInt(1));
            }
            try (CallableStatement cs = con.prepareCall("{? = call hex_of(?)}")) {
                cs.registerOutParameter(1, Types.VARCHAR);
                // 255 in hex is ff.
                cs.setInt(2, 255);
                cs.execute();
                assertEquals("ff", cs.getString(1));
            }
        }
    }

    /** A procedure for the stand-in (an H2 alias) whose rows are its OUT REF CURSOR: job_rc from id on. */
    public static ResultSet idsFrom(Connection con, int id) throws SQLException {
        // Runs on the Connection that H2 passes in and returns the result still open, for the
        // caller to read.
        PreparedStatement ps = con.prepareStatement("select id, name from job_rc where id >= ? order by id");
        ps.setInt(1, id);
        return ps.executeQuery();
    }

    @Test
    void outParametersAndRefCursorsOfProcedures() throws SQLException {
        try (Connection con = open(); Statement st = con.createStatement()) {
            // a stand-in routine's value is the OUT parameter after its inputs
            st.execute("create alias octal_of for \"java.lang.Integer.toOctalString\"");
            st.execute("create alias ids_from for \"macromedia.jdbc.oracle.OracleJobsTest.idsFrom\"");
            st.executeUpdate("create table job_rc (id number(10), name varchar2(10))");
            st.executeUpdate("insert into job_rc values (3, 'three')");
            st.executeUpdate("insert into job_rc values (5, 'five')");
            // The rows are inserted out of id order, so the order by in idsFrom decides the order
            // they come back in.
            st.executeUpdate("insert into job_rc values (4, 'four')");
            try (CallableStatement cs = con.prepareCall("{call octal_of(?, ?)}")) {
                // 8 in octal is 10, which comes back in marker 2.
                cs.setInt(1, 8);
                cs.registerOutParameter(2, Types.VARCHAR);
                assertFalse(cs.execute());
                assertEquals("10", cs.getString(2));
            }
            // the REF CURSOR, described in ALL_ARGUMENTS, is the call's result
            try (CallableStatement cs = con.prepareCall("{call ids_from(?)}")) {
                // From id 4 on, idsFrom returns ids 4 and 5, read through getResultSet because
                // execute returns true.
                cs.setInt(1, 4);
                assertTrue(cs.execute());
                try (ResultSet rs = cs.getResultSet()) {
                    assertTrue(rs.next());
                    assertEquals(4, rs.getInt(1));
                    assertEquals("four", rs.getString("NAME"));
                    assertTrue(rs.next());
                    assertEquals("five", rs.getString(2));
                    assertFalse(rs.next());
                }
                // The cursor was the only result of the call.
                assertFalse(cs.getMoreResults());
                assertEquals(-1, cs.getUpdateCount());
            }
            // the name is resolved before the call: an unknown procedure is the server's error
            try (CallableStatement cs = con.prepareCall("{call no_such_proc(?)}")) {
                cs.setInt(1, 1);
                // The unknown name fails when execute runs, with error 6564.
                assertEquals(6564, assertThrows(SQLException.class, cs::execute).getErrorCode());
            }
        }
    }

    @Test
    void xaBranchesCommitAndRollBack() throws Exception {
        // The XA data source is set up like the plain one; the table is created beforehand on an
        // ordinary connection.
        OracleDataSource ds = new OracleDataSource();
        ds.setServerName("127.0.0.1");
        ds.setPortNumber(server.getPort());
        ds.setSID("XE");
        try (Connection con = open(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_xa (id number(10))");
        }
        XAConnection xa = ds.getXAConnection("scott", "tiger");
        try {
            XAResource resource = xa.getXAResource();
            Connection con = xa.getConnection();
            // xid builds different transaction and branch ids from n, so one and two are separate
            // branches.
            Xid one = xid(1), two = xid(2);
            resource.start(one, XAResource.TMNOFLAGS);
            con.createStatement().executeUpdate("insert into job_xa values (1)");
            resource.end(one, XAResource.TMSUCCESS);
            // After end, prepare leaves branch one pending; recover with a full scan must list
            // exactly that branch before the commit completes it.
            assertEquals(XAResource.XA_OK, resource.prepare(one));
            Xid[] pending = resource.recover(XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN);
            assertEquals(1, pending.length);
            assertArrayEquals(one.getGlobalTransactionId(), pending[0].getGlobalTransactionId());
            // false asks for a two-phase commit, since the branch was prepared.
            resource.commit(one, false);
            resource.start(two, XAResource.TMNOFLAGS);
            con.createStatement().executeUpdate("insert into job_xa values (2)");
            resource.end(two, XAResource.TMSUCCESS);
            // Branch two is rolled back without being prepared, so the value 2 is never stored.
            resource.rollback(two);
            // Joining a branch that was never started fails with XAER_NOTA.
            XAException e = assertThrows(XAException.class, () -> resource.start(xid(3), XAResource.TMJOIN));
            assertEquals(XAException.XAER_NOTA, e.errorCode);
            // outside a branch the connection works locally again, autocommit included
            assertTrue(con.getAutoCommit());
            // Runs outside any branch and commits at once, so the table ends up with 1 and 3: a
            // count of 2 and a sum of 4.
            con.createStatement().executeUpdate("insert into job_xa values (3)");
        } finally {
            xa.close();
        }
        try (Connection con = open(); Statement st = con.createStatement()) {
            assertEquals(2, count(st, "select count(*) from job_xa"));
            assertEquals(4, count(st, "select sum(id) from job_xa"));
        }
    }

    /**
     * Returns a new Xid on each call; the format id stays fixed, while the global id {1, 2, n} and
     * the branch qualifier {9, n} vary with n.
     */
    private static Xid xid(int n) {
        return new Xid() {
            public int getFormatId() {
                return 4660;
            }

            public byte[] getGlobalTransactionId() {
                return new byte[] {1, 2, (byte) n};
            }

            public byte[] getBranchQualifier() {
                return new byte[] {9, (byte) n};
            }
        };
    }

    @Test
    void queryTimeoutCancelsTheCall() throws SQLException {
        try (Connection con = open(); Statement st = con.createStatement()) {
            // Thread.sleep(long) becomes nap, so nap(2500) in the where clause holds the query for
            // 2.5 seconds, past the 1 second timeout.
            st.execute("create alias nap for \"java.lang.Thread.sleep(long)\"");
            st.setQueryTimeout(1);
            SQLException e = assertThrows(SQLException.class,
                () -> st.executeQuery("select count(*) from dual where nap(2500) is null"));
            assertEquals("HYT00", e.getSQLState());
            // A timeout of 0 turns it off, and the query that follows shows the connection still
            // works after the cancel.
            st.setQueryTimeout(0);
            assertEquals(1, count(st, "select 1 from dual"));
        }
    }

    @Test
    void queryTimeoutCancelsABatch() throws SQLException {
        try (Connection con = open(); Statement st = con.createStatement()) {
            st.execute("create alias nap2 for \"java.lang.Thread.sleep(long)\"");
            st.executeUpdate("create table job_bt (id number(10))");
            // Each of the two sets sleeps 1.5 seconds, longer than the statement's 1 second
            // timeout, so the batch is cancelled with HYT00.
            try (PreparedStatement ps = con.prepareStatement("insert into job_bt select ? from dual where nap2(1500) is null")) {
                ps.setQueryTimeout(1);
                for (int i = 1; i <= 2; i++) {
                    ps.setInt(1, i);
                    ps.addBatch();
                }
                SQLException e = assertThrows(SQLException.class, ps::executeBatch);
                assertEquals("HYT00", e.getSQLState());
            }
        }
    }

    @Test
    void deleteRowAfterAnUpdatedColumn() throws SQLException {
        try (Connection con = open(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_ud (id number(10) primary key, name varchar2(10))");
            st.executeUpdate("insert into job_ud values (1, 'a')");
            st.executeUpdate("insert into job_ud values (2, 'b')");
            try (Statement up = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = up.executeQuery("select id, name from job_ud where id = 2")) {
                assertTrue(rs.next());
                // A pending column update must not stop deleteRow; the count of 1 below shows id 2
                // is gone.
                rs.updateString(2, "x");
                rs.deleteRow();
            }
            assertEquals(1, count(st, "select count(*) from job_ud"));
        }
    }

    @Test
    void labelsOfAQueryWithASubqueryFactor() throws SQLException {
        // With columnLabelMode=1 and a WITH clause, the label must still be the alias B, compared
        // in upper case.
        try (Connection con = DriverManager.getConnection(url + ";columnLabelMode=1", "scott", "tiger");
             Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("with v as (select 1 a from dual) select a as b from v")) {
            assertEquals("B", rs.getMetaData().getColumnLabel(1).toUpperCase());
            assertTrue(rs.next());
            assertEquals(1, rs.getInt("B"));
        }
    }

    @Test
    void nationalCharacterBindsKeepTheirText() throws SQLException {
        // Characters outside Latin-1 go into an nvarchar2 column, bound with setNString and read
        // with getNString.
        String text = "\u00f1\u20ac \u65e5\u672c";
        try (Connection con = open(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_n (id number(10), n nvarchar2(20))");
            try (PreparedStatement ps = con.prepareStatement("insert into job_n values (?, ?)")) {
                ps.setInt(1, 1);
                ps.setNString(2, text);
                assertEquals(1, ps.executeUpdate());
            }
            try (ResultSet rs = st.executeQuery("select n from job_n")) {
                assertTrue(rs.next());
                assertEquals(text, rs.getNString(1));
            }
        }
    }

    @Test
    void anotherClientCharacterSetCarriesTheText() throws SQLException {
        String text = "\u65e5\u672c\u8a9e";
        // MS932 is the client character set, with WireProtocolMode=2; the text goes in once as a
        // literal inside the SQL and once as a bind.
        try (Connection con = DriverManager.getConnection(url + ";codePageOverride=MS932;WireProtocolMode=2", "scott", "tiger");
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_cs (id number(10), v varchar2(20))");
            st.executeUpdate("insert into job_cs values (1, '" + text + "')");
            try (PreparedStatement ps = con.prepareStatement("insert into job_cs values (?, ?)")) {
                ps.setInt(1, 2);
                ps.setString(2, text);
                ps.executeUpdate();
            }
            // The literal in the where clause must match both rows, so text sent either way is
            // stored the same.
            try (ResultSet rs = st.executeQuery("select v from job_cs where v = '" + text + "' order by id")) {
                assertTrue(rs.next());
                assertEquals(text, rs.getString(1));
                assertTrue(rs.next());
                assertEquals(text, rs.getString(1));
            }
        }
    }

    @Test
    void anotherClientCharacterSetRunsInTheDefaultWireProtocolMode() throws SQLException {
        String text = "\u65e5\u672c\u8a9e \u4e8c";
        // The same code page in the default wire protocol mode, covering binds, update counts,
        // errors, batches and transactions.
        try (Connection con = DriverManager.getConnection(url + ";codePageOverride=MS932", "scott", "tiger");
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_wp (id number(10), v varchar2(20))");
            try (PreparedStatement ps = con.prepareStatement("insert into job_wp values (?, ?)")) {
                ps.setInt(1, 1);
                ps.setString(2, text);
                assertEquals(1, ps.executeUpdate());
            }
            try (ResultSet rs = st.executeQuery("select v, length(v) from job_wp")) {
                assertTrue(rs.next());
                assertEquals(text, rs.getString(1));
                // Three characters, a space and one more make a length of 5.
                assertEquals(5, rs.getInt(2));
            }
            assertEquals(1, st.executeUpdate("update job_wp set id = 2"));
            assertEquals(942, assertThrows(SQLException.class, () -> st.executeQuery("select * from job_wp_none")).getErrorCode());
            con.setAutoCommit(false);
            try (PreparedStatement ps = con.prepareStatement("insert into job_wp values (?, 'b')")) {
                for (int i = 3; i <= 5; i++) {
                    ps.setInt(1, i);
                    ps.addBatch();
                }
                ps.executeBatch();
            }
            con.commit();
            st.executeUpdate("delete from job_wp");
            // The delete is rolled back, so the table keeps the first row (now id 2) and the batch
            // rows 3 to 5: a count of 4.
            con.rollback();
            try (ResultSet rs = st.executeQuery("select count(*) from job_wp")) {
                assertTrue(rs.next());
                assertEquals(4, rs.getInt(1));
            }
        }
    }

    @Test
    void valuesAreConvertedToTheTypesAskedFor() throws SQLException {
        Calendar gmt5 = Calendar.getInstance(TimeZone.getTimeZone("GMT+5"));
        Timestamp noon = Timestamp.valueOf("2024-05-06 12:00:00");
        try (Connection con = open(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_cv (v varchar2(10), n number(10), d number(8,2), dt date, ts timestamp, r raw(4))");
            try (PreparedStatement ps = con.prepareStatement("insert into job_cv values (?, ?, ?, ?, ?, ?)")) {
                // setObject with a target type converts the Java value: 42 to text, '17' to a
                // number, 2.5 to a decimal, a date string to a date.
                ps.setObject(1, 42, Types.VARCHAR);
                ps.setObject(2, "17", Types.INTEGER);
                ps.setObject(3, 2.5, Types.DECIMAL);
                ps.setObject(4, "2024-03-01", Types.DATE);
                ps.setTimestamp(5, noon, gmt5);
                ps.setBytes(6, new byte[] {1});
                assertEquals(1, ps.executeUpdate());
                // A string that is not a number fails in setObject itself with 22018, before any
                // execute.
                assertEquals("22018", assertThrows(SQLException.class, () -> ps.setObject(2, "x", Types.INTEGER)).getSQLState());
            }
            try (ResultSet rs = st.executeQuery("select v, n, d, dt, ts, r from job_cv")) {
                assertTrue(rs.next());
                assertEquals("42", rs.getString(1));
                assertEquals(17, rs.getInt(2));
                assertEquals(new BigDecimal("2.50"), rs.getBigDecimal(3).setScale(2));
                assertEquals(java.sql.Date.valueOf("2024-03-01"), rs.getDate(4));
                // the stored fields are read in the calendar's zone
                assertEquals(noon, rs.getTimestamp(5, gmt5));
                // A RAW column can't be read as an int: SQLState 22018 with the message ending
                // checked below.
                SQLException e = assertThrows(SQLException.class, () -> rs.getInt(6));
                assertEquals("22018", e.getSQLState());
                assertTrue(e.getMessage().endsWith("The value could not be converted."), e.getMessage());
            }
        }
    }

    @Test
    void scrollableAndUpdatableResults() throws SQLException {
        try (Connection con = open(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_s (id number(10) primary key, name varchar2(10))");
            for (int i = 1; i <= 4; i++)
                st.executeUpdate("insert into job_s values (" + i + ", 'n" + i + "')");
            try (Statement sc = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                 ResultSet rs = sc.executeQuery("select id from job_s order by id")) {
                assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, rs.getType());
                // last is row 4, absolute(2) is id 2 and previous is id 1; relative(-1) from row 1
                // then leaves the result before the first row and returns false.
                assertTrue(rs.last());
                assertEquals(4, rs.getInt(1));
                assertEquals(4, rs.getRow());
                assertTrue(rs.absolute(2));
                assertEquals(2, rs.getInt(1));
                assertTrue(rs.previous());
                assertEquals(1, rs.getInt(1));
                assertFalse(rs.relative(-1));
                assertTrue(rs.isBeforeFirst());
            }
            try (ResultSet rs = st.executeQuery("select id from job_s")) {
                assertTrue(rs.next());
                // A default result is forward only and read only, so both previous and updateInt
                // throw.
                assertThrows(SQLException.class, () -> rs.previous());
                assertThrows(SQLException.class, () -> rs.updateInt(1, 9));
            }
            try (Statement up = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = up.executeQuery("select id, name from job_s")) {
                assertEquals(ResultSet.CONCUR_UPDATABLE, rs.getConcurrency());
                // Updates id 1, deletes id 2 and then inserts id 5, so four rows remain: 1, 3, 4
                // and 5.
                while (rs.next()) {
                    if (rs.getInt(1) == 1) {
                        rs.updateString(2, "one");
                        rs.updateRow();
                    }
                    else if (rs.getInt(1) == 2)
                        rs.deleteRow();
                }
                rs.moveToInsertRow();
                rs.updateInt(1, 5);
                rs.updateString(2, "n5");
                rs.insertRow();
            }
            assertEquals(4, count(st, "select count(*) from job_s"));
            // AND binds tighter than OR, so the two matches are id 1 named 'one' and id 5 named
            // 'n5'.
            assertEquals(2, count(st, "select count(*) from job_s where id = 1 and name = 'one' or id = 5 and name = 'n5'"));
            assertEquals(0, count(st, "select count(*) from job_s where id = 2"));
            // a join can't be updated: the result is read only, with a warning
            try (Statement up = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = up.executeQuery("select a.id from job_s a, job_s b where a.id = b.id")) {
                // Asked for CONCUR_UPDATABLE, the join comes back as CONCUR_READ_ONLY, with a
                // warning on the statement.
                assertEquals(ResultSet.CONCUR_READ_ONLY, rs.getConcurrency());
                assertNotNull(up.getWarnings());
            }
        }
    }

    @Test
    void updateRowAfterOneThatFoundNoRowRunsAgain() throws SQLException {
        try (Connection con = open(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_ur (id number(10) primary key, a varchar2(10), b varchar2(10))");
            for (int i = 1; i <= 3; i++)
                st.executeUpdate("insert into job_ur values (" + i + ", 'a', 'b')");
            try (Statement up = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = up.executeQuery("select id, a, b from job_ur order by id")) {
                assertTrue(rs.next());
                rs.updateString(2, "x");
                rs.updateRow();
                assertTrue(rs.next());
                // Row 2 is deleted through st after rs has moved to it, so its updateRow finds no
                // row.
                st.executeUpdate("delete from job_ur where id = 2");
                rs.updateString(3, "y");
                // The failed updateRow must not stop the next row's update, which leaves id 3 with
                // b = 'z'.
                assertThrows(SQLException.class, rs::updateRow);
                assertTrue(rs.next());
                rs.updateString(3, "z");
                rs.updateRow();
            }
            assertEquals(1, count(st, "select count(*) from job_ur where id = 3 and b = 'z'"));
        }
    }

    @Test
    void pooledConnectionSignalsItsEvents() throws SQLException {
        OracleDataSource ds = new OracleDataSource();
        ds.setServerName("127.0.0.1");
        ds.setPortNumber(server.getPort());
        ds.setSID("XE");
        PooledConnection pc = ds.getPooledConnection("scott", "tiger");
        // The listener records each event in the order it fires, as 'closed' or 'error'.
        List<String> events = new ArrayList<>();
        pc.addConnectionEventListener(new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent event) {
                events.add("closed");
            }

            public void connectionErrorOccurred(ConnectionEvent event) {
                events.add("error");
            }
        });
        try {
            Connection first = pc.getConnection();
            assertEquals(1, count(first.createStatement(), "select 1 from dual"));
            // Closing the handle fires connectionClosed and makes this handle unusable, while pc
            // stays open.
            first.close();
            assertEquals(List.of("closed"), events);
            assertThrows(SQLException.class, () -> first.createStatement());
            // the physical connection serves the next handle
            try (Connection second = pc.getConnection(); Statement st = second.createStatement()) {
                assertEquals(2, count(st, "select 2 from dual"));
            }
            // Closing the second handle adds a second closed event.
            assertEquals(List.of("closed", "closed"), events);
        } finally {
            // Closes the physical connection, whatever the assertions did.
            pc.close();
        }
    }

    @Test
    void spyLogsTheCallsOfASession(@TempDir Path dir) throws Exception {
        Path log = dir.resolve("spy.log");
        // SpyAttributes sends a log of the JDBC calls to the file; the log must name the method
        // signature and the SQL text.
        try (Connection con = DriverManager.getConnection(url + ";SpyAttributes=(log=(file)" + log + ")", "scott", "tiger");
             Statement st = con.createStatement()) {
            assertEquals(3, count(st, "select 3 from dual"));
        }
        String text = Files.readString(log);
        assertTrue(text.contains("executeQuery(String sql)"), text);
        assertTrue(text.contains("select 3 from dual"), text);
    }

    @Test
    void snoopTracesThePacketsOfASession(@TempDir Path dir) throws Exception {
        // Protocol tracing writes into the temporary directory with the prefix ora, and the file
        // read below is ora_0.txt.
        try (Connection con = DriverManager.getConnection(url + ";DDTDBG.PROTOCOLTRACEENABLE=true;DDTDBG.PROTOCOLTRACELOCATION="
                 + dir + File.separator + ";DDTDBG.PROTOCOLTRACEPREFIX=ora", "scott", "tiger");
             Statement st = con.createStatement()) {
            assertEquals(4, count(st, "select 4 from dual"));
        }
        // a hex dump with the bytes as text beside it, 8 a line: the connect data, the query
        String text = Files.readString(dir.resolve("ora_0.txt"));
        assertTrue(text.contains("Send :") && text.contains("Receive :"), text);
        // The connect data sent to the server carries the SID.
        assertTrue(text.contains("TA=(SID="), text);
        // The pattern drops the first 24 characters of each line (8 bytes at 3 hex characters
        // each) plus the spacing, and joins what remains across line breaks, so a query split over
        // several lines can be found whole.
        assertTrue(text.replaceAll("(?m)^.{24}\\s*(.*)$|\\R", "$1").contains("select 4 from dual"), text);
    }

    @Test
    void aLostLinkIsAConnectionError() throws Exception {
        // A relay sits between the driver and the shared server, so the test can cut the link by
        // closing the relay's sockets.
        try (ServerSocket relay = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            List<Socket> link = Collections.synchronizedList(new ArrayList<>());
            // Accepts one client, connects upstream and copies in both directions; both sockets go
            // into link so the test can close them.
            Thread accept = new Thread(() -> {
                try {
                    Socket client = relay.accept();
                    Socket upstream = new Socket(InetAddress.getLoopbackAddress(), server.getPort());
                    link.add(client);
                    link.add(upstream);
                    pump(client, upstream);
                    pump(upstream, client);
                } catch (IOException e) {
                }
            });
            accept.setDaemon(true);
            accept.start();
            OracleDataSource ds = new OracleDataSource();
            ds.setServerName("127.0.0.1");
            ds.setPortNumber(relay.getLocalPort());
            ds.setSID("XE");
            PooledConnection pc = ds.getPooledConnection("scott", "tiger");
            List<String> errors = new ArrayList<>();
            pc.addConnectionEventListener(new ConnectionEventListener() {
                public void connectionClosed(ConnectionEvent event) {
                }

                public void connectionErrorOccurred(ConnectionEvent event) {
                    // The error event must carry the same SQLState the caller sees.
                    errors.add(event.getSQLException().getSQLState());
                }
            });
            Connection con = pc.getConnection();
            Statement st = con.createStatement();
            assertEquals(1, count(st, "select 1 from dual"));
            // Both sockets are added before the pumps start, and a query has already passed
            // through them, so link holds both here.
            for (Socket s : link)
                s.close();
            // The broken link gives SQLState 08S01, and the handle is closed afterward.
            assertEquals("08S01", assertThrows(SQLException.class, () -> st.executeQuery("select 2 from dual")).getSQLState());
            assertEquals("08S01", errors.get(0));
            assertTrue(con.isClosed());
            pc.close();
        }
    }

    /** Copies what one socket receives to the other until either closes. */
    private static void pump(Socket from, Socket to) {
        // The copy runs on a daemon thread so it can't keep the JVM alive; when the source ends or
        // fails, closing to passes the shutdown on.
        Thread t = new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException e) {
            } finally {
                try {
                    to.close();
                } catch (IOException e) {
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    @Test
    void bulkLoadWritesRejectedRowsToTheDiscardFile(@TempDir Path dir) throws Exception {
        try (Connection con = open(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_bd (id number(10), name varchar2(10))");
            Path csv = dir.resolve("in.csv");
            // Two of the five lines have ids that are not numbers (x2 and 4x); with an error
            // tolerance of 5 they are discarded and 3 rows load.
            Files.write(csv, List.of("1,one", "x2,two", "3,three", "4x,four", "5,five"));
            // The bulk loader is reached by unwrapping the connection to BaseConnectionInternal.
            DDBulkLoad bulk = con.unwrap(BaseConnectionInternal.class).getBulkLoad();
            bulk.setTableName("JOB_BD");
            bulk.setErrorTolerance(5);
            bulk.setDiscardFile(dir.resolve("bad.csv").toString());
            assertEquals(3, bulk.load(csv.toFile()));
            List<String> bad = Files.readAllLines(dir.resolve("bad.csv"));
            // The rejected lines follow the discard file's first line, in the order of the input.
            assertEquals(List.of("x2,two", "4x,four"), bad.subList(1, bad.size()));
            assertEquals(3, count(st, "select count(*) from job_bd"));
        }
    }

    @Test
    void bulkExportWritesTheRowsToCsv(@TempDir Path dir) throws Exception {
        try (Connection con = open(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_bl (id number(10), name varchar2(20))");
            // One name holds a comma and quotes, the other is null, to check CSV quoting.
            st.executeUpdate("insert into job_bl values (1, 'a, \"b\"')");
            st.executeUpdate("insert into job_bl values (2, null)");
            DDBulkLoad bulk = con.unwrap(BaseConnectionInternal.class).getBulkLoad();
            bulk.setTableName("JOB_BL");
            File csv = dir.resolve("job_bl.csv").toFile();
            // export returns the number of rows written, 2, and the size check shows no header
            // line.
            assertEquals(2, bulk.export(csv));
            List<String> lines = Files.readAllLines(csv.toPath());
            assertEquals(2, lines.size(), lines.toString());
            // The field is wrapped in quotes with each inner quote doubled, and the null becomes
            // an empty field after the comma.
            assertEquals("1,\"a, \"\"b\"\"\"", lines.get(0));
            assertEquals("2,", lines.get(1));
            bulk.setTableName("NO_SUCH_TABLE");
            // Exporting a table that doesn't exist fails with 942.
            SQLException e = assertThrows(SQLException.class, () -> bulk.export(dir.resolve("none.csv").toFile()));
            assertEquals(942, e.getErrorCode());
        }
    }

    @Test
    void escapesAreTranslated() throws SQLException {
        try (Connection con = open(); Statement st = con.createStatement()) {
            // Each JDBC escape is translated for the server: ucase gives ABC, the date literal a
            // date, and length 4.
            try (ResultSet rs = st.executeQuery("select {fn ucase('abc')}, {d '2024-03-01'}, {fn length('four')} from dual")) {
                assertTrue(rs.next());
                assertEquals("ABC", rs.getString(1));
                assertEquals(java.sql.Date.valueOf("2024-03-01"), rs.getDate(2));
                assertEquals(4, rs.getInt(3));
            }
        }
    }

    @Test
    void convertEscapeGivesTheAskedType() throws SQLException {
        try (Connection con = open(); Statement st = con.createStatement()) {
            // The convert escape to DOUBLE turns the string '2.5' into a number that getDouble
            // reads.
            try (ResultSet rs = st.executeQuery("select {fn convert('2.5', DOUBLE)} from dual")) {
                assertTrue(rs.next());
                assertEquals(2.5, rs.getDouble(1));
            }
        }
    }

    @Test
    void bindsOfEachTypeTheDriverWrites() throws SQLException {
        try (Connection con = open(); Statement st = con.createStatement()) {
            // One column for each bind type below: short, double, float, date, boolean, raw and
            // char.
            st.executeUpdate("create table job_v (s number(5), d binary_double, f binary_float, dt date, b number(1),"
                + " r raw(8), c char(4))");
            try (PreparedStatement ps = con.prepareStatement("insert into job_v values (?, ?, ?, ?, ?, ?, ?)")) {
                ps.setShort(1, (short) -300);
                ps.setDouble(2, 1.0 / 3);
                ps.setFloat(3, 2.5f);
                ps.setDate(4, java.sql.Date.valueOf("1999-12-31"));
                // true is stored in a number(1) column and read back with getBoolean.
                ps.setBoolean(5, true);
                ps.setBytes(6, new byte[] {0, (byte) 0xff});
                ps.setString(7, "ab");
                assertEquals(1, ps.executeUpdate());
            }
            try (ResultSet rs = st.executeQuery("select s, d, f, dt, b, r, c from job_v")) {
                assertTrue(rs.next());
                assertEquals(-300, rs.getShort(1));
                assertEquals(1.0 / 3, rs.getDouble(2));
                assertEquals(2.5f, rs.getFloat(3));
                assertEquals(java.sql.Date.valueOf("1999-12-31"), rs.getDate(4));
                assertTrue(rs.getBoolean(5));
                assertArrayEquals(new byte[] {0, (byte) 0xff}, rs.getBytes(6));
                // char(4) pads 'ab' with two spaces.
                assertEquals("ab  ", rs.getString(7));
                // The same columns also read as BigDecimal, as String and, through getObject, as
                // Double.
                assertEquals(new BigDecimal("-300"), rs.getBigDecimal(1));
                assertEquals("-300", rs.getString(1));
                assertEquals(Double.valueOf(2.5), rs.getObject(3, Double.class));
            }
        }
    }

    @Test
    void largeLobsAreReadThroughLobCalls() throws Exception {
        try (Connection con = open(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_lb (c clob, b blob)");
            // over the 64K a locator carries inline
            st.executeUpdate("insert into job_lb values (repeat('ab', 40000), stringtoutf8(repeat('xyz', 30000)))");
            try (ResultSet rs = st.executeQuery("select c, b from job_lb")) {
                assertTrue(rs.next());
                Clob clob = rs.getClob(1);
                assertEquals(80000, clob.length());
                // Odd positions hold a and even positions b, so 5 characters from position 40000
                // are babab.
                assertEquals("babab", clob.getSubString(40000, 5));
                assertEquals("ab".repeat(40000), rs.getString(1));
                Blob blob = rs.getBlob(2);
                assertEquals(90000, blob.length());
                // Byte positions that are multiples of 3 hold z, and 60000 is one, so the 3 bytes
                // from there are z, x, y.
                assertArrayEquals("zxy".getBytes(), blob.getBytes(60000, 3));
                try (InputStream in = blob.getBinaryStream()) {
                    assertArrayEquals("xyz".repeat(30000).getBytes(), in.readAllBytes());
                }
            }
        }
    }

    @Test
    void streamBindsAreWrittenAndReadBack() throws Exception {
        String text = "stream \u00e9t\u00e9";
        byte[] bytes = {9, 8, 7, 0, (byte) 255};
        // 6000 bytes, each one i cast to byte.
        byte[] big = new byte[6000];
        for (int i = 0; i < big.length; i++)
            big[i] = (byte) i;
        try (Connection con = open(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_sb (id number(10), t varchar2(40), b raw(40), a varchar2(40), l long raw)");
            try (PreparedStatement t = con.prepareStatement("insert into job_sb (id, t) values (1, ?)");
                 PreparedStatement b = con.prepareStatement("insert into job_sb (id, b, a) values (?, ?, ?)");
                 PreparedStatement a = con.prepareStatement("insert into job_sb (id, a) values (3, ?)");
                 PreparedStatement l = con.prepareStatement("insert into job_sb (id, l) values (4, ?)")) {
                // A Reader with its length given, bound to the varchar2 column.
                t.setCharacterStream(1, new StringReader(text), text.length());
                assertEquals(1, t.executeUpdate());
                // a stream bound before another value
                b.setInt(1, 2);
                b.setBinaryStream(2, new ByteArrayInputStream(bytes), bytes.length);
                b.setString(3, "s");
                assertEquals(1, b.executeUpdate());
                // An ASCII stream of 5 bytes, bound to the varchar2 column a.
                a.setAsciiStream(1, new ByteArrayInputStream("ascii".getBytes()), 5);
                assertEquals(1, a.executeUpdate());
                // over the bind limit: sent as a long value
                l.setBinaryStream(1, new ByteArrayInputStream(big), big.length);
                assertEquals(1, l.executeUpdate());
            }
            try (ResultSet rs = st.executeQuery("select t, b, a, l from job_sb order by id")) {
                assertTrue(rs.next());
                assertEquals(text, rs.getString(1));
                assertTrue(rs.next());
                assertArrayEquals(bytes, rs.getBytes(2));
                assertEquals("s", rs.getString(3));
                assertTrue(rs.next());
                assertEquals("ascii", rs.getString(3));
                assertTrue(rs.next());
                assertArrayEquals(big, rs.getBytes(4));
            }
        }
    }

    @Test
    void streamsOfUnknownLengthAreWrittenThroughTemporaryLobs() throws Exception {
        // 14 characters repeated 3000 times make 42000; together with 70000 bytes they are bound
        // as streams with no length.
        String text = "temporary \u00e9t\u00e9 ".repeat(3000);
        byte[] bytes = new byte[70000];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) (i * 7);
        try (Connection con = open(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_tl (id number(10), c clob, b blob)");
            try (PreparedStatement ps = con.prepareStatement("insert into job_tl values (?, ?, ?)")) {
                ps.setInt(1, 1);
                ps.setCharacterStream(2, new StringReader(text));
                ps.setBinaryStream(3, new ByteArrayInputStream(bytes));
                assertEquals(1, ps.executeUpdate());
                // A Clob and a Blob made by the connection and filled before binding; the second
                // row stores their contents.
                Clob clob = con.createClob();
                clob.setString(1, "made here");
                Blob blob = con.createBlob();
                blob.setBytes(1, new byte[] {1, 2, 3});
                ps.setInt(1, 2);
                ps.setClob(2, clob);
                ps.setBlob(3, blob);
                assertEquals(1, ps.executeUpdate());
            }
            try (ResultSet rs = st.executeQuery("select c, b from job_tl order by id")) {
                assertTrue(rs.next());
                assertEquals(text, rs.getString(1));
                assertArrayEquals(bytes, rs.getBytes(2));
                assertTrue(rs.next());
                assertEquals("made here", rs.getString(1));
                assertArrayEquals(new byte[] {1, 2, 3}, rs.getBytes(2));
            }
        }
    }

    @Test
    void noConvertReadsLobsThroughLobCalls() throws Exception {
        // NOCONVERT without an encoding: UTF8 (871) is used with a warning, the server converts
        try (Connection con = DriverManager.getConnection(url + ";codePageOverride=NOCONVERT", "scott", "tiger");
             Statement st = con.createStatement()) {
            assertNotNull(con.getWarnings());
            st.executeUpdate("create table job_nc (id number(10), c clob, b blob, v varchar2(4000))");
            st.executeUpdate("insert into job_nc (id, c, b) values (1, 'no conversion \u00e9', hextoraw('0A0B0C'))");
            // text over 4000 bytes / 4 (the server's character width) is then long: sent after the others
            try (PreparedStatement ps = con.prepareStatement("insert into job_nc (v, id) values (?, ?)")) {
                // 2000 characters exceed 4000 / 4 = 1000, so v is the long value; it is bound
                // first yet must be sent after id.
                ps.setString(1, "v".repeat(2000));
                ps.setInt(2, 2);
                assertEquals(1, ps.executeUpdate());
            }
            try (ResultSet rs = st.executeQuery("select c, b from job_nc where id = 1")) {
                assertTrue(rs.next());
                Clob clob = rs.getClob(1);
                assertEquals(15, clob.length());
                // 'no ' is 3 characters, so position 4 starts 'conversion é', which is 12
                // characters; the whole CLOB has 15.
                assertEquals("conversion \u00e9", clob.getSubString(4, 12));
                // hextoraw('0A0B0C') stored the bytes 10, 11 and 12.
                assertArrayEquals(new byte[] {10, 11, 12}, rs.getBlob(2).getBytes(1, 3));
            }
            try (ResultSet rs = st.executeQuery("select length(v) from job_nc where id = 2")) {
                assertTrue(rs.next());
                assertEquals(2000, rs.getInt(1));
            }
        }
    }

    @Test
    void connectsThroughATnsNamesEntry(@TempDir Path dir) throws Exception {
        Path names = dir.resolve("tnsnames.ora");
        int dead;
        // Opens and closes a socket on a free port, so nothing listens there; it is the failover
        // entry's first address.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        // failover: the second entry's first address has no listener, its second is the stand-in
        Files.writeString(names, "standin =\n  (DESCRIPTION =\n    (ADDRESS = (PROTOCOL = TCP)(HOST = 127.0.0.1)(PORT = "
            + server.getPort() + "))\n    (CONNECT_DATA = (SID = XE)))\n"
            + "failover = (DESCRIPTION = (FAILOVER = on)(ADDRESS_LIST =\n  (ADDRESS = (PROTOCOL = TCP)(HOST = 127.0.0.1)(PORT = "
            + dead + "))\n  (ADDRESS = (PROTOCOL = TCP)(HOST = 127.0.0.1)(PORT = " + server.getPort()
            + ")))\n  (CONNECT_DATA = (SID = XE)))\n");
        // The URL has no host or port: they come from the entry named by TNSServerName in the
        // file.
        String tns = "jdbc:macromedia_direct:oracle:;TNSNamesFile=" + names + ";TNSServerName=";
        for (String entry : new String[] {"standin", "failover"}) {
            try (Connection con = DriverManager.getConnection(tns + entry, "scott", "tiger");
                 Statement st = con.createStatement()) {
                assertEquals(1, count(st, "select 1 from dual"));
            }
        }
        // A name that is not in the file fails to connect with SQLState 08001.
        SQLException e = assertThrows(SQLException.class,
            () -> DriverManager.getConnection(tns + "nowhere", "scott", "tiger"));
        assertEquals("08001", e.getSQLState());
    }

    /** A trigger for the stand-in (H2) that changes nothing. */
    public static class NoTrigger implements org.h2.api.Trigger {
        /**
         * Does nothing, so that databaseMetaData can create a trigger that calls this class.
         */
        public void fire(Connection con, Object[] oldRow, Object[] newRow) {
        }
    }

    /**
     * Runs a query that must return a row and gives the first column of that row as an int; the
     * result is closed, the statement left open.
     */
    private static int count(Statement st, String sql) throws SQLException {
        try (ResultSet rs = st.executeQuery(sql)) {
            assertTrue(rs.next());
            return rs.getInt(1);
        }
    }

    @Test
    void bulkExportIntoADottedDirectoryAddsTheCsvSuffix(@TempDir Path dir) throws Exception {
        try (Connection con = open(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_bx (id number(10))");
            st.executeUpdate("insert into job_bx values (7)");
            DDBulkLoad bulk = con.unwrap(BaseConnectionInternal.class).getBulkLoad();
            bulk.setTableName("JOB_BX");
            Path out = Files.createDirectory(dir.resolve("out.d"));
            // The directory name has a dot but rows has none, so .csv is added: out.d/rows.csv.
            assertEquals(1, bulk.export(out.resolve("rows").toFile()));
            assertEquals(List.of("7"), Files.readAllLines(out.resolve("rows.csv")));
        }
    }

    @Test
    void codecsDecodeIntoTheRoomAfterTheOffset() throws Exception {
        char[] two = new char[2];
        // decodeInto writes from offset 1 of a 2-char array, so only 'a' fits: it returns 1, and
        // 'b' is not written.
        assertEquals(1, new macromedia.oracleutil.Ucs2Converter().decodeInto(new byte[] {0, 'a', 0, 'b'}, 0, 4, two, 1));
        assertEquals('a', two[1]);
        char[] three = new char[3];
        // Offset 1 of 3 leaves room for two chars: x and y are written, z is not, and slot 0 keeps
        // its zero char.
        assertEquals(2, new macromedia.oracleutil.Utf8Codec().decodeInto("xyz".getBytes("UTF-8"), 0, 3, three, 1));
        assertEquals("\0xy", new String(three));
    }

    @Test
    void bulkLoadKeepsTextWithMultiByteCharacters(@TempDir Path dir) throws Exception {
        try (Connection con = open(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_bm (id number(10), name varchar2(20))");
            Path csv = dir.resolve("in.csv");
            // The CSV is written in UTF-8, where é takes two bytes.
            Files.write(csv, List.of("1,caf\u00e9", "2,\u00e9t\u00e9"), java.nio.charset.StandardCharsets.UTF_8);
            DDBulkLoad bulk = con.unwrap(BaseConnectionInternal.class).getBulkLoad();
            bulk.setTableName("JOB_BM");
            assertEquals(2, bulk.load(csv.toFile()));
            try (ResultSet rs = st.executeQuery("select name from job_bm order by id")) {
                assertTrue(rs.next());
                assertEquals("caf\u00e9", rs.getString(1));
                assertTrue(rs.next());
                assertEquals("\u00e9t\u00e9", rs.getString(1));
            }
        }
    }

    @Test
    void bulkLoadInAnotherClientCharacterSetKeepsTheText(@TempDir Path dir) throws Exception {
        try (Connection con = DriverManager.getConnection(url + ";codePageOverride=MS932", "scott", "tiger");
             Statement st = con.createStatement()) {
            st.executeUpdate("create table job_bj (id number(10), name varchar2(20))");
            Path csv = dir.resolve("in.csv");
            // UTF-8 input loaded over an MS932 connection must read back unchanged.
            Files.write(csv, List.of("1,\u65e5\u672c", "2,\u8a9e"), java.nio.charset.StandardCharsets.UTF_8);
            DDBulkLoad bulk = con.unwrap(BaseConnectionInternal.class).getBulkLoad();
            bulk.setTableName("JOB_BJ");
            assertEquals(2, bulk.load(csv.toFile()));
            try (ResultSet rs = st.executeQuery("select name from job_bj order by id")) {
                assertTrue(rs.next());
                assertEquals("\u65e5\u672c", rs.getString(1));
                assertTrue(rs.next());
                assertEquals("\u8a9e", rs.getString(1));
            }
        }
    }

    @Test
    void clobAsciiStreamWritesASliceOfTheArray() throws Exception {
        try (Connection con = open(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_ca (id number(10), c clob)");
            Clob clob = con.createClob();
            try (java.io.OutputStream out = clob.setAsciiStream(1)) {
                // Writes the 5 bytes from offset 2 of '--slice--', which are 'slice'.
                out.write("--slice--".getBytes(), 2, 5);
            }
            // Before it is bound, the CLOB holds only those 5 characters.
            assertEquals("slice", clob.getSubString(1, 5));
            try (PreparedStatement ps = con.prepareStatement("insert into job_ca values (1, ?)")) {
                ps.setClob(1, clob);
                assertEquals(1, ps.executeUpdate());
            }
            try (ResultSet rs = st.executeQuery("select c from job_ca")) {
                assertTrue(rs.next());
                assertEquals("slice", rs.getString(1));
            }
        }
    }
}
