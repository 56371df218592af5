/*
 * Drives the DB2 driver end to end as an application would, either through DriverManager with a
 * macromedia_direct URL or through DB2DataSource. All tests but one run against a single
 * Db2StandIn started once for the class, so each test opens its own connections and creates tables
 * under its own names. Only the lost-link test starts a private server, because it closes that
 * server mid-session. The tests cover login, multi-block fetches, typed parameters, batches,
 * transactions, LOBs, procedures, metadata, package binding, bulk load and export, call logging,
 * protocol tracing, pooling, XA, cancellation and the statement pool.
 */
package macromedia.jdbc.db2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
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
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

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
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import db2.standin.Db2StandIn;
import macromedia.jdbc.db2base.BaseBulkLoad;
import macromedia.jdbc.db2base.BaseConnection;
import macromedia.jdbc.extensions.DDBulkLoad;
import macromedia.jdbcx.db2.DB2DataSource;

/**
 * The DB2 driver's jobs as an application uses them: DriverManager and the driver's URL, or the
 * data source, against the DRDA stand-in (stubs/java/db2/standin) started in-process.
 */
public class Db2JobsTest {

    /**
     * Shared by every test except the lost-link one; it is opened in start and closed in stop.
     */
    private static Db2StandIn server;
    /**
     * Carries credentials and the catalog schema as URL attributes, so connect() needs no
     * Properties. Tests append further attributes after a semicolon.
     */
    private static String url;

    @BeforeAll
    static void start() throws Exception {
        // Loads the driver class before the first macromedia_direct URL is handed to
        // DriverManager.
        Class.forName("macromedia.jdbc.db2.DB2Driver");
        // Port 0 lets the server pick its port, which getPort gives back for the URL. The last
        // argument is the same DB2CAT that the catalogSchema attribute names.
        server = new Db2StandIn(0, "db2user", "db2pass", "DB2CAT");
        url = "jdbc:macromedia_direct:db2://127.0.0.1:" + server.getPort()
            + ";DatabaseName=SAMPLE;user=db2user;password=db2pass;catalogSchema=DB2CAT";
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    /**
     * Each call opens a fresh connection on the shared URL; callers close it with
     * try-with-resources.
     */
    private static Connection connect() throws SQLException {
        return DriverManager.getConnection(url);
    }

    @Test
    void logsInOrRefusesAWrongPassword() throws SQLException {
        try (Connection con = connect()) {
            // A successful login is checked through the product name the server reports.
            assertTrue(con.getMetaData().getDatabaseProductName().startsWith("DB2"));
        }
        // Only the password attribute changes, so the refusal is due to it alone. 28000 is the
        // standard SQLState class for an invalid authorization.
        SQLException e = assertThrows(SQLException.class,
            () -> DriverManager.getConnection(url.replace("password=db2pass", "password=wrong")));
        assertEquals("28000", e.getSQLState());
    }

    @Test
    void queryReadsRowsOverSeveralBlocks() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            // The 3000 rows are meant to need several reply blocks. The loop checks each id and
            // name in order, so a row lost or repeated between blocks breaks the values or the
            // final count.
            st.executeUpdate("create table job_blocks (id int primary key, name varchar(40))");
            try (PreparedStatement ps = con.prepareStatement("insert into job_blocks values (?, ?)")) {
                for (int i = 0; i < 3000; i++) {
                    ps.setInt(1, i);
                    ps.setString(2, "row number " + i);
                    ps.addBatch();
                }
                // executeBatch gives one update count per added set, 3000 here.
                assertEquals(3000, ps.executeBatch().length);
            }
            int n = 0;
            try (ResultSet rs = st.executeQuery("select id, name from job_blocks order by id")) {
                while (rs.next()) {
                    assertEquals(n, rs.getInt(1));
                    assertEquals("row number " + n, rs.getString(2));
                    n++;
                }
            }
            // A row dropped or repeated at a block edge would move n away from 3000.
            assertEquals(3000, n);
        }
    }

    @Test
    void preparedStatementBindsTypedValuesAndNulls() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_types (id int, big bigint, amount decimal(12,3), f double, "
                + "name varchar(20), d date, ts timestamp)");
            Timestamp ts = Timestamp.valueOf("2024-01-02 03:04:05.5");
            try (PreparedStatement ps = con.prepareStatement("insert into job_types values (?, ?, ?, ?, ?, ?, ?)")) {
                // the server describes the parameters before the first execution
                ParameterMetaData pm = ps.getParameterMetaData();
                // Column 3 is decimal(12,3), so the server describes it as DECIMAL with scale 3
                // before any value is bound.
                assertEquals(Types.DECIMAL, pm.getParameterType(3));
                assertEquals(3, pm.getScale(3));
                assertEquals(Types.DATE, pm.getParameterType(6));
                ps.setInt(1, 1);
                ps.setLong(2, 12345678901L);
                // The value uses all twelve digits of decimal(12,3), nine before the point and
                // three after, so any rounding or cut shows on the way back.
                ps.setBigDecimal(3, new BigDecimal("-123456789.125"));
                ps.setDouble(4, 1.5);
                // The escaped non-ASCII characters check the character conversion in both
                // directions.
                ps.setString(5, "caf\u00e9 \u4e2d");
                // A leap day, so a conversion that mishandles February 29 fails the read-back
                // below.
                ps.setDate(6, Date.valueOf("2024-02-29"));
                ps.setTimestamp(7, ts);
                assertEquals(1, ps.executeUpdate());
                // The second row reuses the statement. Every column from 2 to 7 gets setNull with
                // VARCHAR, even the numeric, date and timestamp ones, and each must still be
                // stored as null.
                ps.setInt(1, 2);
                for (int i = 2; i <= 7; i++) {
                    ps.setNull(i, Types.VARCHAR);
                }
                assertEquals(1, ps.executeUpdate());
            }
            try (PreparedStatement ps = con.prepareStatement("select * from job_types where id = ?")) {
                ps.setInt(1, 1);
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    // The long needs more than 32 bits, so a truncated bigint shows here.
                    assertEquals(12345678901L, rs.getLong(2));
                    assertEquals(new BigDecimal("-123456789.125"), rs.getBigDecimal(3));
                    assertEquals(1.5, rs.getDouble(4));
                    assertEquals("caf\u00e9 \u4e2d", rs.getString(5));
                    assertEquals(Date.valueOf("2024-02-29"), rs.getDate(6));
                    assertEquals(ts, rs.getTimestamp(7));
                    assertEquals(Types.DECIMAL, rs.getMetaData().getColumnType(3));
                    assertFalse(rs.next());
                }
                ps.setInt(1, 2);
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    // getLong gives 0 for a null, so wasNull is what tells it apart from a stored
                    // zero.
                    assertEquals(0, rs.getLong(2));
                    assertTrue(rs.wasNull());
                    assertNull(rs.getBigDecimal(3));
                    assertNull(rs.getString(5));
                    assertNull(rs.getTimestamp(7));
                }
            }
        }
    }

    @Test
    void batchGoesAsOneAtomicArrayInsert() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_batch (id int primary key, v varchar(10))");
            try (PreparedStatement ps = con.prepareStatement("insert into job_batch values (?, ?)")) {
                // DB2 9.7 takes multi-row input: the sets go in one execute, and a duplicate key undoes them all
                for (int id : new int[] {1, 2, 1, 3}) {
                    ps.setInt(1, id);
                    ps.setString(2, "v" + id);
                    ps.addBatch();
                }
                // The third set repeats id 1 (ids 1, 2, 1, 3), so the single multi-row execute
                // fails as a whole with a unique-key SQLState.
                BatchUpdateException e = assertThrows(BatchUpdateException.class, ps::executeBatch);
                assertEquals("23505", e.getSQLState());
                // There is one EXECUTE_FAILED entry rather than four, because the four sets went
                // as one execute.
                assertArrayEquals(new int[] {Statement.EXECUTE_FAILED}, e.getUpdateCounts());
                try (ResultSet rs = st.executeQuery("select count(*) from job_batch")) {
                    assertTrue(rs.next());
                    // Zero rows: ids 1 and 2, which came before the duplicate, were undone too.
                    assertEquals(0, rs.getInt(1));
                }
                // Ids 3, 1 and 2 are all new after the undo, so each set reports one row and the
                // order of ids does not matter.
                for (int id : new int[] {3, 1, 2}) {
                    ps.setInt(1, id);
                    ps.setString(2, "v" + id);
                    ps.addBatch();
                }
                assertArrayEquals(new int[] {1, 1, 1}, ps.executeBatch());
            }
        }
    }

    @Test
    void commitRollbackAndSavepoints() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_tx (id int)");
            // Isolation is set while auto-commit is still on and must read back unchanged.
            con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
            assertEquals(Connection.TRANSACTION_SERIALIZABLE, con.getTransactionIsolation());
            con.setAutoCommit(false);
            st.executeUpdate("insert into job_tx values (1)");
            con.commit();
            st.executeUpdate("insert into job_tx values (2)");
            // The savepoint follows row 2, so rolling back to it drops only row 3, and the next
            // commit keeps row 2.
            Savepoint sp = con.setSavepoint("sp1");
            st.executeUpdate("insert into job_tx values (3)");
            con.rollback(sp);
            con.commit();
            st.executeUpdate("insert into job_tx values (4)");
            // The full rollback discards row 4, the only change since the last commit.
            con.rollback();
            con.setAutoCommit(true);
            // Read with auto-commit back on: only rows 1 and 2 may remain.
            try (ResultSet rs = st.executeQuery("select id from job_tx order by id")) {
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(1));
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void lobsGoInAndComeBack() throws Exception {
        byte[] bytes = new byte[100_000];
        // Byte i is the low eight bits of i * 31, so neighbouring bytes differ and a misplaced
        // chunk shows. For example, bytes 0, 1 and 2 are 0, 31 and 62.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        StringBuilder text = new StringBuilder();
        // The loop builds numbered lines until the text reaches 70000 characters. Each line has a
        // non-ASCII character, so the CLOB is long and needs character conversion.
        while (text.length() < 70_000) {
            text.append("line ").append(text.length()).append(" \u00e4\n");
        }
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_lob (id int, b blob, c clob)");
            try (PreparedStatement ps = con.prepareStatement("insert into job_lob values (?, ?, ?)")) {
                ps.setInt(1, 1);
                // Row 1 gets its LOBs from in-memory values; row 2 below gets them from streams.
                ps.setBytes(2, bytes);
                ps.setString(3, text.toString());
                ps.executeUpdate();
            }
            try (ResultSet rs = st.executeQuery("select b, c from job_lob")) {
                assertTrue(rs.next());
                Blob b = rs.getBlob(1);
                // The length comes from the server's LOB, not from the array that was sent.
                assertEquals(bytes.length, b.length());
                assertArrayEquals(bytes, b.getBytes(1, bytes.length));
                // The pattern is array bytes 2 and 3 (62 and 93). Positions are 1-based, so its
                // first match is at 3.
                assertEquals(3, b.position(new byte[] {bytes[2], bytes[3]}, 1));
                // Writing starts 5 bytes past the end. 100000 + 5 = 100005, the position the
                // message must name together with the length.
                SQLException e = assertThrows(SQLException.class, () -> b.setBytes(bytes.length + 5, new byte[] {1}));
                assertTrue(e.getMessage().endsWith("The position 100005 is past the end of the LOB, whose length is 100000."),
                    e.getMessage());
                try (InputStream in = b.getBinaryStream()) {
                    assertArrayEquals(bytes, in.readAllBytes());
                }
                Clob c = rs.getClob(2);
                // The whole text comes back through getSubString from position 1 for the reported
                // length, so both length and content must match.
                assertEquals(text.toString(), c.getSubString(1, (int) c.length()));
                // a driver Blob goes back as a parameter
                try (PreparedStatement ps = con.prepareStatement("insert into job_lob (id, b) values (3, ?)")) {
                    // The Blob read from this still-open result set is sent back as the parameter
                    // for row 3.
                    ps.setBlob(1, b);
                    ps.executeUpdate();
                }
            }
            try (PreparedStatement ps = con.prepareStatement("insert into job_lob values (?, ?, ?)")) {
                ps.setInt(1, 2);
                // setBinaryStream has no length, so the driver must read the stream to its end.
                // The character stream is given the text's length.
                ps.setBinaryStream(2, new ByteArrayInputStream(bytes));
                ps.setCharacterStream(3, new StringReader(text.toString()), text.length());
                ps.executeUpdate();
            }
            try (ResultSet rs = st.executeQuery("select b, c from job_lob where id = 2")) {
                assertTrue(rs.next());
                try (InputStream in = rs.getBinaryStream(1)) {
                    assertArrayEquals(bytes, in.readAllBytes());
                }
                StringBuilder read = new StringBuilder();
                try (Reader in = rs.getCharacterStream(2)) {
                    char[] buf = new char[4096];
                    // read(char[]) returns -1 at the end of the stream; otherwise it waits for at
                    // least one character, so the loop ends only at the end.
                    for (int n; (n = in.read(buf)) > 0;)
                        read.append(buf, 0, n);
                }
                assertEquals(text.toString(), read.toString());
            }
            try (ResultSet rs = st.executeQuery("select b from job_lob where id = 3")) {
                assertTrue(rs.next());
                // Row 3, filled from the Blob, must hold the same 100000 bytes as row 1.
                assertArrayEquals(bytes, rs.getBytes(1));
            }
        }
    }

    @Test
    void callableStatementCallsAProcedureByName() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            // The schema is named after the login user db2user, so the unqualified name below can
            // be found in it.
            st.executeUpdate("create schema db2user");
            // The alias maps the procedure to the static Java method Math.abs(int), which returns
            // the absolute value of its argument.
            st.executeUpdate("create alias db2user.job_abs for \"java.lang.Math.abs(int)\"");
        }
        // an unqualified name is looked up in the user's schema
        try (Connection con = connect(); CallableStatement cs = con.prepareCall("{? = call job_abs(?)}")) {
            cs.registerOutParameter(1, Types.INTEGER);
            cs.setInt(2, -7);
            // false: the call produces no result set, only the return value in parameter 1.
            assertFalse(cs.execute());
            assertEquals(7, cs.getInt(1));
            // Only parameter 2 is set again; the registration of parameter 1 carries over to the
            // second execution, which must give 12.
            cs.setInt(2, 12);
            cs.execute();
            assertEquals(12, cs.getInt(1));
        }
    }

    /** The Java procedure (DB2's PARAMETER STYLE JAVA) of the next test: OUT and INOUT values in arrays. */
    public static void addAndRepeat(int a, int b, int[] total, String[] text, String[] note) {
        total[0] = a + b;
        text[0] = text[0] + text[0];
        // The line reads text[0] after it was doubled and total[0] after it was set. So 'ab' with
        // 40 and 2 gives 'abab42'.
        note[0] = text[0] + total[0];
    }

    @Test
    void callableStatementReturnsOutAndInoutParameters() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.executeUpdate("create schema job_out");
            // The external name points at addAndRepeat above. With PARAMETER STYLE JAVA, each out
            // and inout parameter reaches the method as a one-element array.
            st.executeUpdate("create procedure job_out.add_repeat (in a integer, in b integer, out total integer, "
                + "inout text varchar(40), out note clob) language java parameter style java "
                + "external name 'macromedia.jdbc.db2.Db2JobsTest.addAndRepeat'");
            try (CallableStatement cs = con.prepareCall("{call job_out.add_repeat(?, ?, ?, ?, ?)}")) {
                ParameterMetaData pm = cs.getParameterMetaData();
                // The modes come from the server's description of the procedure: parameter 3 is
                // out and parameter 4 is inout.
                assertEquals(ParameterMetaData.parameterModeOut, pm.getParameterMode(3));
                assertEquals(ParameterMetaData.parameterModeInOut, pm.getParameterMode(4));
                cs.setInt(1, 40);
                cs.setInt(2, 2);
                cs.registerOutParameter(3, Types.INTEGER);
                cs.setString(4, "ab");
                // Parameter 4 is both set and registered, as an inout parameter needs.
                cs.registerOutParameter(4, Types.VARCHAR);
                cs.registerOutParameter(5, Types.CLOB);
                cs.execute();
                // 40 + 2 = 42, 'ab' doubled is 'abab', and the note joins them into 'abab42', the
                // six characters read from the Clob.
                assertEquals(42, cs.getInt(3));
                assertEquals("abab", cs.getString(4));
                assertEquals("abab42", cs.getClob(5).getSubString(1, 6));
                // Parameter 1 keeps 40 from the first run, so the total is 40 + (-50) = -10 and
                // the note is 'xyzxyz-10'.
                cs.setInt(2, -50);
                cs.setString(4, "xyz");
                cs.execute();
                assertEquals(-10, cs.getInt(3));
                assertEquals("xyzxyz", cs.getString(4));
                // The CLOB out parameter can also be read as a String.
                assertEquals("xyzxyz-10", cs.getString(5));
            }
            // The procedure was never created. The call fails at execute, and the assertion checks
            // the exact error code, -10013.
            try (CallableStatement cs = con.prepareCall("{call job_out.no_such(?)}")) {
                cs.registerOutParameter(1, Types.INTEGER);
                SQLException e = assertThrows(SQLException.class, cs::execute);
                assertEquals(-10013, e.getErrorCode(), e.getMessage());
            }
            DatabaseMetaData md = con.getMetaData();
            // Catalog names are upper-case. ADD_% matches only ADD_REPEAT in JOB_OUT.
            try (ResultSet rs = md.getProcedures(null, "JOB_OUT", "ADD_%")) {
                assertTrue(rs.next());
                assertEquals("ADD_REPEAT", rs.getString("PROCEDURE_NAME"));
                assertFalse(rs.next());
            }
            try (ResultSet rs = md.getProcedureColumns(null, "JOB_OUT", "ADD_REPEAT", "%")) {
                // Rows come in declared order (a, b, total, text, note) with modes in, in, out,
                // inout, out; the column name in each failure message tells which one differs.
                for (int mode : new int[] {DatabaseMetaData.procedureColumnIn, DatabaseMetaData.procedureColumnIn,
                        DatabaseMetaData.procedureColumnOut, DatabaseMetaData.procedureColumnInOut,
                        DatabaseMetaData.procedureColumnOut}) {
                    assertTrue(rs.next());
                    assertEquals(mode, rs.getInt("COLUMN_TYPE"), rs.getString("COLUMN_NAME"));
                }
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void metadataDescribesTablesAndKeys() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_parent (id int not null primary key, name varchar(10))");
            st.executeUpdate("create table job_child (cid int not null primary key, pid int, "
                + "constraint job_fk foreign key (pid) references job_parent (id) on delete cascade)");
            DatabaseMetaData md = con.getMetaData();
            String schema;
            // The schema is read from the catalog rather than assumed, because the qualified
            // cross-reference call below needs it.
            try (ResultSet rs = md.getTables(null, null, "JOB_PARENT", null)) {
                assertTrue(rs.next());
                assertEquals("TABLE", rs.getString("TABLE_TYPE"));
                schema = rs.getString("TABLE_SCHEM");
            }
            try (ResultSet rs = md.getColumns(null, null, "JOB_PARENT", "%")) {
                assertTrue(rs.next());
                assertEquals("ID", rs.getString("COLUMN_NAME"));
                assertEquals(Types.INTEGER, rs.getInt("DATA_TYPE"));
                // the catalog's LENGTH: the bytes of a binary number
                assertEquals(4, rs.getInt("COLUMN_SIZE"));
                assertTrue(rs.next());
                assertEquals("NAME", rs.getString("COLUMN_NAME"));
                // For the varchar the column size is its declared length, 10.
                assertEquals(10, rs.getInt("COLUMN_SIZE"));
                assertFalse(rs.next());
            }
            // The primary-key query finds the one key column, ID.
            try (ResultSet rs = md.getPrimaryKeys(null, null, "JOB_PARENT")) {
                assertTrue(rs.next());
                assertEquals("ID", rs.getString("COLUMN_NAME"));
            }
            // The primary table comes first and the foreign table second. With the roles swapped
            // no key matches, so the result is empty.
            try (ResultSet rs = md.getCrossReference(null, null, "JOB_CHILD", null, null, "JOB_PARENT")) {
                assertFalse(rs.next());
            }
            try (ResultSet rs = md.getCrossReference(null, schema, "JOB_PARENT", null, schema, "JOB_CHILD")) {
                assertTrue(rs.next());
                // Key column names are trimmed before comparing, so padded catalog values still
                // match.
                assertEquals("ID", rs.getString("PKCOLUMN_NAME").trim());
                assertEquals("PID", rs.getString("FKCOLUMN_NAME").trim());
                // on delete cascade in the table definition must map to importedKeyCascade.
                assertEquals(DatabaseMetaData.importedKeyCascade, rs.getShort("DELETE_RULE"));
                // The constraint name given in the table definition comes back as FK_NAME.
                assertEquals("JOB_FK", rs.getString("FK_NAME"));
                assertFalse(rs.next());
            }
            try (ResultSet rs = md.getTypeInfo()) {
                boolean integer = false;
                while (rs.next())
                    integer |= rs.getString("TYPE_NAME").equals("INTEGER") && rs.getInt("DATA_TYPE") == Types.INTEGER;
                assertTrue(integer);
            }
            // The alias is created in the user's default schema and found below with a null schema
            // pattern.
            st.executeUpdate("create alias job_max for \"java.lang.Math.max(int,int)\"");
            try (ResultSet rs = md.getFunctions(null, null, "JOB_MAX")) {
                assertTrue(rs.next());
                assertEquals("JOB_MAX", rs.getString("FUNCTION_NAME"));
            }
            try (ResultSet rs = md.getFunctionColumns(null, null, "JOB_MAX", "%")) {
                // Exactly two rows must come back, and the first has type INTEGER.
                assertTrue(rs.next());
                assertEquals(Types.INTEGER, rs.getInt("DATA_TYPE"));
                assertTrue(rs.next());
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void packagesAreDroppedAndBoundAgain() throws SQLException {
        // A first connection makes sure the packages exist before they are dropped.
        connect().close();
        // With dropDefaultPackage=true the connect fails, and the message says the packages were
        // dropped.
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url + ";dropDefaultPackage=true"));
        assertTrue(e.getMessage().contains("packages were dropped"), e.getMessage());
        // The next plain connection binds them again and reports it in a warning. The query after
        // it shows that the new packages work.
        try (Connection con = connect()) {
            boolean created = false;
            for (SQLWarning w = con.getWarnings(); w != null; w = w.getNextWarning())
                created |= w.getMessage().contains("packages were created");
            assertTrue(created);
            try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery("select 1 from sysibm.sysdummy1")) {
                assertTrue(rs.next());
            }
        }
    }

    @Test
    @Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void bulkLoadCopiesRowsAndExportsThemToCsv(@TempDir Path dir) throws Exception {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_bulk_src (id int, v varchar(20), d decimal(8,2))");
            st.executeUpdate("create table job_bulk_dst (id int, v varchar(20), d decimal(8,2))");
            st.executeUpdate("create table job_bulk_back (id int, v varchar(20), d decimal(8,2))");
            // The values hold a comma, a null and a double quote, which the CSV export must keep
            // apart from separators so that the reload gives them back unchanged.
            st.executeUpdate("insert into job_bulk_src values (1, 'a,b', 1.50), (2, null, -2.25), (3, 'q\"t', 0)");
            // The loader works on this open connection. load writes into the named table and
            // export reads from it, so setTableName decides both.
            DDBulkLoad load = new BaseBulkLoad((BaseConnection) con);
            load.setTableName("JOB_BULK_DST");
            try (Statement src = con.createStatement();
                    ResultSet rs = src.executeQuery("select id, v, d from job_bulk_src order by id")) {
                // load(ResultSet) copies the three source rows into JOB_BULK_DST and returns the
                // row count.
                assertEquals(3, load.load(rs));
            }
            File csv = dir.resolve("rows.csv").toFile();
            // The export writes one line per row, so the file has three lines.
            assertEquals(3, load.export(csv));
            assertEquals(3, Files.readAllLines(csv.toPath()).size());
            load.setTableName("JOB_BULK_BACK");
            // load(File) reads the file back into JOB_BULK_BACK, so the values have gone through
            // the CSV form and back.
            assertEquals(3, load.load(csv));
            try (ResultSet rs = st.executeQuery("select id, v, d from job_bulk_back order by id")) {
                assertTrue(rs.next());
                assertEquals("a,b", rs.getString(2));
                // The scale of decimal(8,2) keeps the trailing zero: 1.50, not 1.5.
                assertEquals(new BigDecimal("1.50"), rs.getBigDecimal(3));
                assertTrue(rs.next());
                assertNull(rs.getString(2));
                assertTrue(rs.next());
                assertEquals("q\"t", rs.getString(2));
            }
            // a file longer than the parser's buffer: fields straddle its refills
            StringBuilder rows = new StringBuilder();
            // 300 lines, each with id i, 'row number i' and i.25, so many fields start in one
            // refill and end in the next.
            for (int i = 0; i < 300; i++)
                rows.append(i).append(",row number ").append(i).append(',').append(i).append(".25\n");
            File big = dir.resolve("big.csv").toFile();
            Files.writeString(big.toPath(), rows);
            // Clears the three earlier rows, so the counts below cover only the big file.
            st.executeUpdate("delete from job_bulk_back");
            assertEquals(300, load.load(big));
            try (ResultSet rs = st.executeQuery("select count(*), sum(d), max(length(v)) from job_bulk_back")) {
                assertTrue(rs.next());
                assertEquals(300, rs.getInt(1));
                // Sum of d: 0 + 1 + ... + 299 = 44850, plus 300 * 0.25 = 75, gives 44925.00.
                assertEquals(new BigDecimal("44925.00"), rs.getBigDecimal(2));
                // The longest v is 'row number 299': 11 characters of prefix plus 3 digits, so 14.
                assertEquals(14, rs.getInt(3));
            }
        }
    }

    @Test
    void spyLogsTheCallsOfASession(@TempDir Path dir) throws Exception {
        Path log = dir.resolve("spy.log");
        // SpyAttributes with log=(file) turns on call logging to the given path for this
        // connection only.
        try (Connection con = DriverManager.getConnection(url + ";SpyAttributes=(log=(file)" + log + ")");
                Statement st = con.createStatement(); ResultSet rs = st.executeQuery("select 1 from sysibm.sysdummy1")) {
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
        }
        // The log is read after the connection is closed, so it holds the whole session.
        String text = Files.readString(log);
        // Both the logged method signature and the SQL text must appear in the log.
        assertTrue(text.contains("executeQuery(String sql)"), text);
        assertTrue(text.contains("select 1 from sysibm.sysdummy1"), text);
    }

    @Test
    void spyPassesTheLengthOfAnAsciiStreamOn(@TempDir Path dir) throws Exception {
        try (Connection con = DriverManager.getConnection(url + ";SpyAttributes=(log=(file)" + dir.resolve("spy.log") + ")");
                Statement st = con.createStatement()) {
            st.executeUpdate("create table spy_ascii (id int, c varchar(20))");
            try (PreparedStatement ps = con.prepareStatement("insert into spy_ascii values (1, ?)")) {
                // Only 3 of the 6 bytes are to be sent. The length must pass through the logging
                // layer unchanged, so 'abc' is stored.
                ps.setAsciiStream(1, new ByteArrayInputStream("abcdef".getBytes()), 3L);
                ps.executeUpdate();
            }
            try (ResultSet rs = st.executeQuery("select c from spy_ascii where id = 1")) {
                assertTrue(rs.next());
                assertEquals("abc", rs.getString(1));
            }
        }
    }

    @Test
    void snoopWritesTheSessionsPacketsToItsTraceFile(@TempDir Path dir) throws Exception {
        Properties props = new Properties();
        // Enables the protocol trace. The location ends in a separator and the prefix is db2, so
        // the file is the directory plus db2_0.txt.
        props.setProperty("DDTDBG.PROTOCOLTRACEENABLE", "true");
        props.setProperty("DDTDBG.PROTOCOLTRACELOCATION", dir.toString() + File.separator);
        props.setProperty("DDTDBG.PROTOCOLTRACEPREFIX", "db2");
        try (Connection con = DriverManager.getConnection(url, props); Statement st = con.createStatement();
                ResultSet rs = st.executeQuery("select 42 from sysibm.sysdummy1")) {
            assertTrue(rs.next());
            assertEquals(42, rs.getInt(1));
        }
        // The name is the prefix, then _0, then .txt.
        String trace = Files.readString(dir.resolve("db2_0.txt"));
        // The session starts with a packet the driver sends, so the trace begins with a Send
        // entry, and the server's replies appear as Receive entries.
        assertTrue(trace.startsWith("Send :"), trace.substring(0, 40));
        assertTrue(trace.contains("Receive :"));
    }

    @Test
    void snoopWithoutLocationWritesItsTraceFileInsideTheTempDirectory(@TempDir Path dir) throws Exception {
        // java.io.tmpdir is pointed at dir and restored in finally, so later tests see the usual
        // directory.
        String tmp = System.getProperty("java.io.tmpdir");
        System.setProperty("java.io.tmpdir", dir.toString());
        // Without PROTOCOLTRACELOCATION the trace goes to java.io.tmpdir, which is dir for the
        // length of this connection.
        try (Connection con = DriverManager.getConnection(url
                + ";DDTDBG.PROTOCOLTRACEENABLE=true;DDTDBG.PROTOCOLTRACEPREFIX=db2");
                Statement st = con.createStatement(); ResultSet rs = st.executeQuery("select 7 from sysibm.sysdummy1")) {
            assertTrue(rs.next());
            assertEquals(7, rs.getInt(1));
        } finally {
            System.setProperty("java.io.tmpdir", tmp);
            // This path has no separator between dir and the file name, so it names a file beside
            // dir. It is removed so that none is left behind, and the assertion below checks the
            // file inside dir.
            Files.deleteIfExists(Path.of(dir.toString() + "db2_0.txt"));
        }
        assertTrue(Files.readString(dir.resolve("db2_0.txt")).startsWith("Send :"));
    }

    @Test
    void dataSourceHandsOutPooledAndXaConnections() throws Exception {
        // The data source gets host, port, database and credentials through setters instead of a
        // URL.
        DB2DataSource ds = new DB2DataSource();
        ds.setServerName("127.0.0.1");
        ds.setPortNumber(server.getPort());
        ds.setDatabaseName("SAMPLE");
        ds.setUser("db2user");
        ds.setPassword("db2pass");
        // A plain connection from the data source creates the table used by the pooled and XA
        // steps.
        try (Connection con = ds.getConnection(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_ds (id int)");
        }
        // One physical connection hands out logical handles; the listener counts closed events in
        // a one-element array, which the anonymous class can change.
        PooledConnection pc = ds.getPooledConnection();
        int[] closed = new int[1];
        pc.addConnectionEventListener(new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent event) {
                closed[0]++;
            }

            public void connectionErrorOccurred(ConnectionEvent event) {
            }
        });
        try (Connection con = pc.getConnection(); Statement st = con.createStatement()) {
            assertEquals(1, st.executeUpdate("insert into job_ds values (1)"));
        } finally {
            // Closing the handle in try-with-resources must raise exactly one closed event.
            assertEquals(1, closed[0]);
            // a new handle closes the one before it
            Connection first = pc.getConnection();
            pc.getConnection().close();
            // The first handle is closed by the second getConnection call.
            assertTrue(first.isClosed());
            // Closing the pooled connection ends its physical link.
            pc.close();
        }
        XAConnection xc = ds.getXAConnection();
        try (Connection con = xc.getConnection(); Statement st = con.createStatement()) {
            XAResource xa = xc.getXAResource();
            // the handle is in auto-commit mode; the branch's work waits for the XA commit
            Xid committed = xid(1);
            xa.start(committed, XAResource.TMNOFLAGS);
            st.executeUpdate("insert into job_ds values (2)");
            xa.end(committed, XAResource.TMSUCCESS);
            assertEquals(XAResource.XA_OK, xa.prepare(committed));
            xa.commit(committed, false);
            // the server answers from the branches it holds
            assertEquals(XAException.XAER_NOTA, assertThrows(XAException.class, () -> xa.commit(committed, false)).errorCode);
            // Branch 2 holds row 3, which rollback discards.
            Xid rolledBack = xid(2);
            xa.start(rolledBack, XAResource.TMNOFLAGS);
            st.executeUpdate("insert into job_ds values (3)");
            xa.end(rolledBack, XAResource.TMSUCCESS);
            xa.rollback(rolledBack);
            // a branch prepared here is committed through another connection; this one goes on
            Xid elsewhere = xid(3);
            xa.start(elsewhere, XAResource.TMNOFLAGS);
            st.executeUpdate("insert into job_ds values (4)");
            xa.end(elsewhere, XAResource.TMSUCCESS);
            xa.prepare(elsewhere);
            // A second XAConnection commits branch 3 by its Xid alone. This connection then sees
            // row 4.
            XAConnection other = ds.getXAConnection();
            try {
                other.getXAResource().commit(elsewhere, false);
            } finally {
                other.close();
            }
            // Rows 1, 2 and 4 remain, 3 in all; row 3 was rolled back.
            try (ResultSet rs = st.executeQuery("select count(*) from job_ds")) {
                assertTrue(rs.next());
                assertEquals(3, rs.getInt(1));
            }
        } finally {
            xc.close();
        }
        // A new connection sees the same three rows, so the XA commits hold outside the branches'
        // connection.
        try (Connection con = ds.getConnection(); Statement st = con.createStatement();
                ResultSet rs = st.executeQuery("select count(*) from job_ds")) {
            assertTrue(rs.next());
            assertEquals(3, rs.getInt(1));
        }
    }

    @Test
    void aLostLinkIsAConnectionErrorForThePool() throws Exception {
        // A private server, because this test closes it while a handle is open and the shared
        // server must stay up.
        Db2StandIn own = new Db2StandIn(0, "db2user", "db2pass", "DB2CAT");
        DB2DataSource ds = new DB2DataSource();
        ds.setServerName("127.0.0.1");
        ds.setPortNumber(own.getPort());
        ds.setDatabaseName("SAMPLE");
        ds.setUser("db2user");
        ds.setPassword("db2pass");
        PooledConnection pc = ds.getPooledConnection();
        java.util.List<String> errors = new java.util.ArrayList<>();
        pc.addConnectionEventListener(new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent event) {
            }

            public void connectionErrorOccurred(ConnectionEvent event) {
                errors.add(event.getSQLException().getSQLState());
            }
        });
        try (Connection con = pc.getConnection(); Statement st = con.createStatement()) {
            // Closing the server cuts the link under the open statement.
            own.close();
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("select 1 from sysibm.sysdummy1"));
            // 08S01 is the communication-failure SQLState. The pool listener must get exactly one
            // error event with that same state.
            assertEquals("08S01", e.getSQLState());
            assertEquals(java.util.List.of("08S01"), errors);
        } finally {
            // pc.close runs even though the server is already gone.
            pc.close();
        }
    }

    /**
     * All Xids share format 1 and global id {1, 2, 3} and differ only in the one-byte branch
     * qualifier. So xid(1), xid(2) and xid(3) are three branches of one global transaction.
     */
    private static Xid xid(int branch) {
        return new Xid() {
            public int getFormatId() {
                return 1;
            }

            public byte[] getGlobalTransactionId() {
                return new byte[] {1, 2, 3};
            }

            public byte[] getBranchQualifier() {
                // The int is cast to a byte, so branch numbers above 127 wrap; the tests use only
                // 1 to 3.
                return new byte[] {(byte) branch};
            }
        };
    }

    @Test
    @Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void queryTimeoutCancelsALongQuery() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            // A one-second timeout on a cross join of two 100000-row ranges, 10^10 pairs, which
            // would run far longer.
            st.setQueryTimeout(1);
            long start = System.nanoTime();
            SQLException e = assertThrows(SQLException.class,
                () -> st.executeQuery("select sum(a.x * b.x) from system_range(1, 100000) a, system_range(1, 100000) b"));
            // 30 seconds in nanoseconds: the timeout must end the query well before it would
            // finish on its own.
            assertTrue(System.nanoTime() - start < 30_000_000_000L, e.toString());
            // The statement must stay usable after a timeout.
            try (ResultSet rs = st.executeQuery("select 1 from sysibm.sysdummy1")) {
                assertTrue(rs.next());
            }
            // cancel from another thread (again until the query has ended)
            st.setQueryTimeout(0);
            // Set once the query has failed, which ends the cancelling loop.
            AtomicBoolean done = new AtomicBoolean();
            // The thread cancels every 300 ms until done. A cancel that arrives before the query
            // starts is followed by another, and exceptions from cancel or sleep are ignored.
            Thread canceller = new Thread(() -> {
                while (!done.get()) {
                    try {
                        Thread.sleep(300);
                        st.cancel();
                    } catch (Exception ignored) {
                    }
                }
            });
            canceller.start();
            try {
                e = assertThrows(SQLException.class,
                    () -> st.executeQuery("select sum(a.x * b.x) from system_range(1, 100000) a, system_range(1, 100000) b"));
            } finally {
                // Set in finally, so the thread also stops when the assertion fails.
                done.set(true);
            }
            // HY008 is the SQLState for a cancelled operation.
            assertEquals("HY008", e.getSQLState());
        }
    }

    @Test
    void statementPoolKeepsAndReusesAClosedPreparedStatement() throws SQLException {
        // maxPooledStatements=2 lets the connection keep up to two closed prepared statements.
        try (Connection con = DriverManager.getConnection(url + ";maxPooledStatements=2")) {
            assertTrue(((macromedia.jdbc.extensions.ExtConnection) con).getStatementPoolMonitor() != null);
            // The pool's size field is read directly to follow each step.
            macromedia.jdbc.db2base.StatementPool pool = ((BaseConnection) con).statementPool;
            String sql = "select count(*) from sysibm.sysdummy1 where 1 = ?";
            PreparedStatement ps = con.prepareStatement(sql);
            // Closing puts the statement into the pool: size 1.
            ps.close();
            assertEquals(1, pool.size);
            // The same SQL takes it out again: size 0.
            ps = con.prepareStatement(sql);
            assertEquals(0, pool.size);
            ps.setInt(1, 1);
            // The reused statement must still run: 1 = 1 holds for the single dummy row, so the
            // count is 1.
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
            }
            ps.close();
            // Closing after use returns it to the pool: size 1.
            assertEquals(1, pool.size);
            // A different SQL adds a second entry: size 2, the limit.
            con.prepareStatement("select 2 from sysibm.sysdummy1").close();
            assertEquals(2, pool.size);
        }
    }

    @Test
    void timestampParameterKeepsItsFractionDigits() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_stamp (id int, ts timestamp, v varchar(10))");
            // Six fraction digits must come back unchanged, and the varchar bound after the
            // timestamp must come back intact too.
            Timestamp ts = Timestamp.valueOf("2024-01-05 10:20:30.123456");
            try (PreparedStatement ps = con.prepareStatement("insert into job_stamp values (?, ?, ?)")) {
                ps.setInt(1, 1);
                ps.setTimestamp(2, ts);
                ps.setString(3, "after");
                assertEquals(1, ps.executeUpdate());
            }
            try (ResultSet rs = st.executeQuery("select ts, v from job_stamp")) {
                assertTrue(rs.next());
                assertEquals(ts, rs.getTimestamp(1));
                assertEquals("after", rs.getString(2));
            }
        }
    }

    /** A tolerance of 0 errors or warnings stops at the first failing row, not before the first row. */
    @Test
    @Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void bulkLoadAndExportWithZeroToleranceKeepEveryRow(@TempDir Path dir) throws Exception {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_tol_src (id int, v varchar(20))");
            st.executeUpdate("create table job_tol_dst (id int, v varchar(20))");
            st.executeUpdate("insert into job_tol_src values (1, 'a'), (2, 'b')");
            DDBulkLoad load = new BaseBulkLoad((BaseConnection) con);
            // Tolerances of 0 still let rows through that raise no error or warning, so both rows
            // load and export.
            load.setErrorTolerance(0);
            load.setWarningTolerance(0);
            load.setTableName("JOB_TOL_DST");
            try (Statement src = con.createStatement();
                    ResultSet rs = src.executeQuery("select id, v from job_tol_src order by id")) {
                assertEquals(2, load.load(rs));
            }
            File csv = dir.resolve("rows.csv").toFile();
            assertEquals(2, load.export(csv));
            assertEquals(2, Files.readAllLines(csv.toPath()).size());
        }
    }

    /** A file name without extension, in a directory whose name has a dot, gets ".csv". */
    @Test
    void exportAddsCsvToANameWithoutExtensionInADottedDirectory(@TempDir Path dir) throws Exception {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_dot (id int, v varchar(20))");
            st.executeUpdate("insert into job_dot values (1, 'a'), (2, 'b')");
            DDBulkLoad load = new BaseBulkLoad((BaseConnection) con);
            load.setTableName("JOB_DOT");
            // The dot is in the directory name. The file name has no extension, so the export adds
            // .csv.
            Path dotted = Files.createDirectory(dir.resolve("out.d"));
            assertEquals(2, load.export(dotted.resolve("rows").toFile()));
            assertEquals(2, Files.readAllLines(dotted.resolve("rows.csv")).size());
        }
    }

    /** Blob.position finds a pattern that ends at the blob's last byte. */
    @Test
    void blobPositionFindsAPatternAtTheEnd() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_blobend (b blob)");
            try (PreparedStatement ps = con.prepareStatement("insert into job_blobend values (?)")) {
                // A six-byte BLOB, so the pattern below ends exactly at its last byte.
                ps.setBytes(1, new byte[] {1, 2, 3, 4, 5, 6});
                ps.executeUpdate();
            }
            try (ResultSet rs = st.executeQuery("select b from job_blobend")) {
                assertTrue(rs.next());
                // {5, 6} are the last two bytes; with 1-based positions the match starts at 5.
                assertEquals(5, rs.getBlob(1).position(new byte[] {5, 6}, 1));
            }
        }
    }

    @Test
    void maxFieldSizeCutsReaderLikeString() throws Exception {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.executeUpdate("create table job_maxfield (name varchar(20))");
            st.executeUpdate("insert into job_maxfield values ('abcdefghij')");
            // A limit of 8 cuts the 10-character value to its first 8 characters.
            st.setMaxFieldSize(8);
            try (ResultSet rs = st.executeQuery("select name from job_maxfield")) {
                assertTrue(rs.next());
                assertEquals("abcdefgh", rs.getString(1));
                StringBuilder read = new StringBuilder();
                // The Reader must apply the same limit as getString, giving the same 8 characters.
                try (Reader in = rs.getCharacterStream(1)) {
                    for (int c; (c = in.read()) != -1;)
                        read.append((char) c);
                }
                assertEquals("abcdefgh", read.toString());
            }
        }
    }
}
