/*
 * Drives the sequelink JDBC driver end to end through DriverManager against one server started for
 * the whole class, checking login, plain, prepared and callable statements, batches, transactions,
 * metadata, LOBs, cancellation and the wire log. start runs before any test and fills the two
 * static fields that connect() reads, and stop closes the server after the last test. Each test
 * opens its own connection in try-with-resources and creates tables whose names no other test
 * uses, so no test depends on another's tables or on test order. Expected values are traced by
 * hand from the SQL each test runs.
 */
package macromedia.jdbc.sequelink;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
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
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sequelink.standin.SequeLinkStandIn;

/**
 * The sequelink driver's jobs, each run as an application runs it: DriverManager and a
 * jdbc:sequelink:// URL, against the stand-in server (stubs/) with H2 behind it.
 */
class SequeLinkJobsTest {

    /**
     * Shared by every test: set once in start and closed in stop.
     */
    private static SequeLinkStandIn server;
    private static String url;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 is passed and the real port is read back with getPort, so the URL can only be
        // built after the server exists.
        server = new SequeLinkStandIn(0, "tester", "secret");
        url = "jdbc:sequelink://127.0.0.1:" + server.getPort();
        // Loads and initialises the driver class, the usual JDBC way for a driver to register with
        // DriverManager before any getConnection call.
        Class.forName("macromedia.jdbc.sequelink.SequeLinkDriver");
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    /**
     * Credentials go as ;key=value pairs after host and port; the wire-log test builds its own URL
     * because it adds one more property.
     */
    private static Connection connect() throws SQLException {
        return DriverManager.getConnection(url + ";user=tester;password=secret");
    }

    /**
     * The result of rs.next() is not checked, so callers pass queries such as COUNT(*) or SELECT 1
     * that always yield one row.
     */
    private static int count(Statement st, String sql) throws SQLException {
        try (ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void connectsAndRefusesAWrongPassword() throws Exception {
        // A wrong password must fail with SQLState 28000, the standard class for an invalid
        // authorization, and carry the server's tag in its message.
        SQLException e = assertThrows(SQLException.class,
            () -> DriverManager.getConnection(url + ";user=tester;password=wrong"));
        assertEquals("28000", e.getSQLState());
        assertTrue(e.getMessage().contains("[SequeLink Server]"), e.getMessage());
        try (Connection c = connect()) {
            // A good login reports the product name of the database behind the server.
            assertEquals("H2", c.getMetaData().getDatabaseProductName());
        }
    }

    @Test
    void statementRunsQueriesUpdatesAndSeveralResults() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            st.executeUpdate("CREATE TABLE S1(ID INT, NAME VARCHAR(20))");
            // One multi-row INSERT counts as a single update of 2 rows.
            assertEquals(2, st.executeUpdate("INSERT INTO S1 VALUES (1, 'one'), (2, NULL)"));
            try (ResultSet rs = st.executeQuery("SELECT ID, NAME FROM S1 ORDER BY ID")) {
                assertTrue(rs.next());
                assertEquals("one", rs.getString("NAME"));
                assertTrue(rs.next());
                assertEquals(null, rs.getString(2));
                assertFalse(rs.next());
            }
            // The script yields an update count first, so execute returns false; IDs 1 and 2
            // become 11 and 12, giving a count of 2 and then SUM 23.
            assertFalse(st.execute("UPDATE S1 SET ID = ID + 10; SELECT SUM(ID) FROM S1"));
            assertEquals(2, st.getUpdateCount());
            assertTrue(st.getMoreResults());
            try (ResultSet rs = st.getResultSet()) {
                rs.next();
                assertEquals(23, rs.getInt(1));
            }
            // After the last result JDBC signals the end with false and an update count of -1.
            assertFalse(st.getMoreResults());
            assertEquals(-1, st.getUpdateCount());
            // A result kept open stays readable (from its current row on) while the next is read.
            st.execute("SELECT ID FROM S1 ORDER BY ID; SELECT COUNT(*) FROM S1");
            ResultSet first = st.getResultSet();
            assertTrue(first.next());
            // KEEP_CURRENT_RESULT moves to the COUNT(*) result without closing the ID result still
            // positioned on its first row.
            assertTrue(st.getMoreResults(Statement.KEEP_CURRENT_RESULT));
            ResultSet second = st.getResultSet();
            assertTrue(second.next());
            assertEquals(2, second.getInt(1));
            // The first result is still on row 11 and can advance to 12 after the second has been
            // read.
            assertEquals(11, first.getInt(1));
            assertTrue(first.next());
            assertEquals(12, first.getInt(1));
            // CLOSE_ALL_RESULTS closes both the current and the kept result, so neither stays
            // open.
            assertFalse(st.getMoreResults(Statement.CLOSE_ALL_RESULTS));
            assertTrue(first.isClosed());
            assertTrue(second.isClosed());
        }
    }

    @Test
    void preparedStatementBindsEachType() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            // One column per setter below, so each type makes its own round trip.
            st.executeUpdate("CREATE TABLE P1(I INT, S VARCHAR(20), N DECIMAL(10,2), D DATE, T TIME, TS TIMESTAMP,"
                + " B BOOLEAN, L BIGINT, R REAL, F DOUBLE, BIN VARBINARY(10))");
            PreparedStatement ps = c.prepareStatement("INSERT INTO P1 VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            ps.setInt(1, -7);
            // The accented character checks that strings survive the wire encoding; the same value
            // is used again as a WHERE key.
            ps.setString(2, "caf\u00e9");
            ps.setBigDecimal(3, new BigDecimal("-123.45"));
            // A leap-day date checks that day values are not normalised away.
            ps.setDate(4, Date.valueOf("2024-02-29"));
            ps.setTime(5, Time.valueOf("13:45:30"));
            // The half second checks that fractional seconds keep their precision.
            ps.setTimestamp(6, Timestamp.valueOf("2004-03-15 01:02:03.5"));
            ps.setBoolean(7, true);
            // This is 2^53 + 1, which a double cannot hold exactly, so it only comes back equal if
            // sent as a 64-bit integer.
            ps.setLong(8, 9007199254740993L);
            ps.setFloat(9, 1.5f);
            ps.setDouble(10, -2.25);
            // (byte) 255 is -1, so a byte with the high bit set must not be altered.
            ps.setBytes(11, new byte[] { 1, 2, (byte) 255 });
            assertEquals(1, ps.executeUpdate());
            PreparedStatement q = c.prepareStatement("SELECT * FROM P1 WHERE I = ? AND S = ?");
            q.setInt(1, -7);
            q.setString(2, "caf\u00e9");
            try (ResultSet rs = q.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(new BigDecimal("-123.45"), rs.getBigDecimal(3));
                assertEquals(Date.valueOf("2024-02-29"), rs.getDate(4));
                assertEquals(Time.valueOf("13:45:30"), rs.getTime(5));
                assertEquals(Timestamp.valueOf("2004-03-15 01:02:03.5"), rs.getTimestamp(6));
                assertTrue(rs.getBoolean(7));
                assertEquals(9007199254740993L, rs.getLong(8));
                assertEquals(1.5f, rs.getFloat(9));
                assertEquals(-2.25, rs.getDouble(10));
                assertArrayEquals(new byte[] { 1, 2, (byte) 255 }, rs.getBytes(11));
            }
        }
    }

    @Test
    void callableStatementGivesItsOutputParameter() throws Exception {
        // JDBC escape syntax: parameter 1 is the function's return value, parameter 2 its
        // argument.
        try (Connection c = connect(); CallableStatement cs = c.prepareCall("{? = call ABS(?)}")) {
            cs.registerOutParameter(1, Types.INTEGER);
            cs.setInt(2, -42);
            cs.execute();
            assertEquals(42, cs.getInt(1));
        }
    }

    @Test
    void batchesGiveTheirUpdateCounts() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            st.executeUpdate("CREATE TABLE B1(ID INT PRIMARY KEY)");
            st.addBatch("INSERT INTO B1 VALUES (1)");
            st.addBatch("INSERT INTO B1 VALUES (2), (3)");
            // One count per batched statement: 1 row, then 2 rows.
            assertArrayEquals(new int[] { 1, 2 }, st.executeBatch());
            PreparedStatement ps = c.prepareStatement("UPDATE B1 SET ID = ID * 10 WHERE ID >= ?");
            // Batches i = 3 then i = 2: on rows 1, 2, 3 the first multiplies only 3 into 30 (count
            // 1), the second multiplies 2 and 30 (count 2).
            for (int i = 3; i >= 2; i--) {
                ps.setInt(1, i);
                ps.addBatch();
            }
            assertArrayEquals(new int[] { 1, 2 }, ps.executeBatch());
            PreparedStatement dup = c.prepareStatement("INSERT INTO B1 VALUES (?)");
            dup.setInt(1, 4);
            dup.addBatch();
            dup.setInt(1, 1);
            dup.addBatch();
            // 4 inserts fine, but 1 already exists after the updates above, so the second entry
            // breaks the primary key with SQLState 23505.
            BatchUpdateException e = assertThrows(BatchUpdateException.class, dup::executeBatch);
            assertEquals("23505", e.getSQLState());
            // The counts hold only the entry that succeeded before the failing one.
            assertArrayEquals(new int[] { 1 }, e.getUpdateCounts());
        }
    }

    @Test
    void transactionsCommitRollBackAndKeepTheirIsolation() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            st.executeUpdate("CREATE TABLE X1(ID INT)");
            c.setAutoCommit(false);
            st.executeUpdate("INSERT INTO X1 VALUES (1)");
            // Row 1 is committed on its own.
            c.commit();
            st.executeUpdate("INSERT INTO X1 VALUES (2)");
            Savepoint sp = c.setSavepoint("sp1");
            st.executeUpdate("INSERT INTO X1 VALUES (3)");
            // Rolling back to the savepoint drops row 3 but keeps row 2, which the next commit
            // makes durable.
            c.rollback(sp);
            c.commit();
            st.executeUpdate("DELETE FROM X1");
            // The DELETE is undone, so rows 1 and 2 remain and the count is 2.
            c.rollback();
            assertEquals(2, count(st, "SELECT COUNT(*) FROM X1"));
            c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
            assertEquals(Connection.TRANSACTION_SERIALIZABLE, c.getTransactionIsolation());
            assertTrue(c.getMetaData().supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_COMMITTED));
        }
    }

    @Test
    void metadataListsTablesColumnsKeysAndTypes() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            st.executeUpdate("CREATE TABLE M1(K INT PRIMARY KEY, V VARCHAR(5))");
            st.executeUpdate("CREATE TABLE M2(K INT PRIMARY KEY, M1K INT REFERENCES M1(K))");
            // The alias exposes a Java method as a database function, so getProcedures has a named
            // entry to find.
            st.executeUpdate("CREATE ALIAS M_ABS FOR \"java.lang.Math.abs(int)\"");
            DatabaseMetaData md = c.getMetaData();
            try (ResultSet rs = md.getImportedKeys(null, null, "M2")) {
                assertTrue(rs.next());
                assertEquals("M1", rs.getString("PKTABLE_NAME"));
                assertEquals("M1K", rs.getString("FKCOLUMN_NAME"));
            }
            try (ResultSet rs = md.getExportedKeys(null, null, "M1")) {
                assertTrue(rs.next());
                assertEquals("M2", rs.getString("FKTABLE_NAME"));
            }
            // unique = true limits the rows to unique indexes, and assertFalse requires the
            // primary key on K to be the only one reported for M2.
            try (ResultSet rs = md.getIndexInfo(null, null, "M2", true, false)) {
                assertTrue(rs.next());
                assertEquals("K", rs.getString("COLUMN_NAME"));
                assertFalse(rs.next());
            }
            try (ResultSet rs = md.getProcedures(null, null, "M_ABS")) {
                assertTrue(rs.next());
            }
            try (ResultSet rs = md.getSchemas(null, "PUBLIC")) {
                assertTrue(rs.next());
                assertEquals(c.getCatalog(), rs.getString("TABLE_CATALOG"));
            }
            try (ResultSet rs = md.getCatalogs()) {
                assertTrue(rs.next());
                assertEquals(c.getCatalog(), rs.getString(1));
            }
            // The statement's column metadata is read without executing it or binding its
            // parameter.
            ResultSetMetaData described = c.prepareStatement("SELECT K, V FROM M1 WHERE K = ?").getMetaData();
            assertEquals(2, described.getColumnCount());
            assertEquals(Types.VARCHAR, described.getColumnType(2));
            try (ResultSet rs = md.getTables(null, null, "M1", null)) {
                assertTrue(rs.next());
                assertEquals("M1", rs.getString("TABLE_NAME"));
            }
            // Columns come back in table order, so K is the first row and V the second with its
            // declared size of 5.
            try (ResultSet rs = md.getColumns(null, null, "M1", "%")) {
                assertTrue(rs.next());
                assertEquals("K", rs.getString("COLUMN_NAME"));
                assertTrue(rs.next());
                assertEquals(Types.VARCHAR, rs.getInt("DATA_TYPE"));
                assertEquals(5, rs.getInt("COLUMN_SIZE"));
            }
            try (ResultSet rs = md.getPrimaryKeys(null, null, "M1")) {
                assertTrue(rs.next());
                assertEquals("K", rs.getString("COLUMN_NAME"));
            }
            // Scans every type row, since INTEGER may appear at any position.
            boolean integer = false;
            try (ResultSet rs = md.getTypeInfo()) {
                while (rs.next())
                    integer |= rs.getInt("DATA_TYPE") == Types.INTEGER;
            }
            assertTrue(integer);
        }
    }

    @Test
    void lobsAreReadThroughTheirLocators() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            st.executeUpdate("CREATE TABLE L1(BL BLOB, CL CLOB)");
            // 30,000 characters, so the CLOB is far longer than its test string and must be read
            // back whole.
            String text = "0123456789".repeat(3000);
            PreparedStatement ps = c.prepareStatement("INSERT INTO L1 VALUES (?, ?)");
            ps.setBytes(1, "blob-bytes".getBytes(StandardCharsets.US_ASCII));
            ps.setCharacterStream(2, new StringReader(text), text.length());
            ps.executeUpdate();
            try (ResultSet rs = st.executeQuery("SELECT BL, CL FROM L1")) {
                assertTrue(rs.next());
                Blob b = rs.getBlob(1);
                assertEquals(10, b.length());
                // position is 1-based: in "blob-bytes" the substring "bytes" starts at the sixth
                // byte.
                assertEquals(6, b.position("bytes".getBytes(StandardCharsets.US_ASCII), 1));
                Clob cl = rs.getClob(2);
                assertEquals(text.length(), cl.length());
                assertEquals(text, cl.getSubString(1, (int) cl.length()));
            }
        }
    }

    @Test
    void binaryStreamSendsOnlyTheGivenLength() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            st.executeUpdate("CREATE TABLE L2(ID INT, BL BLOB)");
            byte[] bytes = "0123456789abcdefghij".getBytes(StandardCharsets.US_ASCII);
            PreparedStatement ps = c.prepareStatement("INSERT INTO L2 VALUES (?, ?)");
            ps.setInt(1, 1);
            // Only the first 10 of the 20 bytes are given as the length, so the stored BLOB must
            // be "0123456789".
            ps.setBinaryStream(2, new ByteArrayInputStream(bytes), 10);
            assertEquals(1, ps.executeUpdate());
            try (ResultSet rs = st.executeQuery("SELECT BL FROM L2")) {
                assertTrue(rs.next());
                assertArrayEquals("0123456789".getBytes(StandardCharsets.US_ASCII), rs.getBytes(1));
            }
        }
    }

    @Test
    void cancelAndQueryTimeoutStopARunningStatement() throws Exception {
        // Summing five billion generated rows runs long enough for the cancel and the timeout to
        // interrupt it.
        String slow = "SELECT SUM(X) FROM SYSTEM_RANGE(1, 5000000000)";
        try (Connection c = connect(); Statement st = c.createStatement()) {
            AtomicBoolean done = new AtomicBoolean();
            // Cancels every 300 ms until told to stop, so a cancel arriving before the query
            // starts is followed by another while it runs.
            Thread canceller = new Thread(() -> {
                try {
                    while (!done.get()) {
                        Thread.sleep(300);
                        st.cancel();
                    }
                } catch (Exception e) {
                }
            });
            canceller.start();
            try {
                // A cancelled query fails with SQLState 57014.
                assertEquals("57014", assertThrows(SQLException.class, () -> st.executeQuery(slow)).getSQLState());
            } finally {
                // Stops the loop and waits for the thread even if the assertion fails, so no late
                // cancel outlives this block.
                done.set(true);
                canceller.join();
            }
            // A cancel still on its way can only meet this statement, which fails alike.
            st.setQueryTimeout(1);
            // A one-second query timeout must fail the same slow query with the same SQLState as a
            // cancel.
            assertEquals("57014", assertThrows(SQLException.class, () -> st.executeQuery(slow)).getSQLState());
            // The statement still works after being cancelled and timed out.
            assertEquals(1, count(st, "SELECT 1"));
        }
    }

    @Test
    void wireLogRecordsTheTraffic(@TempDir Path dir) throws Exception {
        Path log = dir.resolve("wire.log");
        // sequeLinkLogFile names the file the driver writes its wire traffic to.
        try (Connection c = DriverManager.getConnection(url + ";user=tester;password=secret;sequeLinkLogFile=" + log)) {
            count(c.createStatement(), "SELECT 1");
        }
        String text = Files.readString(log);
        // The log shows bytes as lowercase hex pairs separated by spaces, and this run of them
        // must appear in it.
        assertTrue(text.contains("53 65 71 75 65 4c 69 6e 6b"), text);
    }
}
