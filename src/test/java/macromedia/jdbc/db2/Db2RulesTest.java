/*
 * Tests the DB2 driver's rules and error paths against a local Db2StandIn server, which is started
 * once before all tests and closed after them. The static server and URL are the only shared
 * state, and every test opens its own connections from that URL. Tables are never dropped, so each
 * test creates tables with names of its own and uses no table another test creates. The tests
 * cover commit handling, catalog metadata, type conversion, generated keys, escape translation,
 * batches with LOB streams, procedure output parameters, schemas, errors, the db2util codecs and
 * string helpers, and updatable result sets.
 */
package macromedia.jdbc.db2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import db2.standin.Db2StandIn;

/**
 * Rules and error paths of the DB2 driver that faults were found in, against the DRDA stand-in.
 */
public class Db2RulesTest {

    /**
     * Shared by every test; created in start() and closed in stop(), so it exists before any test
     * runs.
     */
    private static Db2StandIn server;
    /**
     * Built once from the server's port; its user, password and catalogSchema match the arguments
     * the server was created with.
     */
    private static String url;

    @BeforeAll
    static void start() throws Exception {
        // Loads the driver class so that DriverManager can serve the jdbc:macromedia_direct URLs
        // below.
        Class.forName("macromedia.jdbc.db2.DB2Driver");
        // Port 0 is passed and the URL then reads the port back through getPort(), so no fixed
        // port is assumed.
        server = new Db2StandIn(0, "db2user", "db2pass", "DB2CAT");
        url = "jdbc:macromedia_direct:db2://127.0.0.1:" + server.getPort()
            + ";DatabaseName=SAMPLE;user=db2user;password=db2pass;catalogSchema=DB2CAT";
    }

    @AfterAll
    static void stop() throws Exception {
        // Runs after all tests, ending the server that every test's connections used.
        server.close();
    }

    /**
     * Returns the row count of the table; the name is pasted into the SQL text, so it must be a
     * plain table name.
     */
    private static int count(Connection con, String table) throws SQLException {
        try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery("select count(*) from " + table)) {
            assertTrue(rs.next());
            return rs.getInt(1);
        }
    }

    /** Auto-commit chains a commit to each update; without it the work waits for commit(). */
    @Test
    void autoCommitCommitsEachUpdate() throws SQLException {
        // A second connection, other, does the counting, so it sees only work that con has
        // committed.
        try (Connection con = DriverManager.getConnection(url); Connection other = DriverManager.getConnection(url);
                Statement st = con.createStatement()) {
            st.executeUpdate("create table rule_ac (id int)");
            st.executeUpdate("insert into rule_ac values (1)");
            try (PreparedStatement ps = con.prepareStatement("insert into rule_ac values (?)")) {
                ps.setInt(1, 2);
                ps.executeUpdate();
            }
            // Two rows, one from a plain statement and one from a prepared statement, are visible
            // from the other connection, so each update committed on its own under auto-commit.
            assertEquals(2, count(other, "rule_ac"));
            // From here on, row 3 is rolled back and row 4 committed, so the other connection
            // counts rows 1, 2 and 4, which makes 3.
            con.setAutoCommit(false);
            st.executeUpdate("insert into rule_ac values (3)");
            con.rollback();
            st.executeUpdate("insert into rule_ac values (4)");
            con.commit();
            assertEquals(3, count(other, "rule_ac"));
        }
    }

    /** The server's catalog SQL names its columns its own way; the results carry the JDBC names. */
    @Test
    void catalogResultsCarryTheJdbcColumnNames() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table rule_md (id int not null primary key, code varchar(8) not null)");
            st.executeUpdate("create unique index rule_md_code on rule_md (code)");
            DatabaseMetaData md = con.getMetaData();
            int indexed = 0;
            // Rows with a null INDEX_NAME are skipped; with unique false, the rest must still all
            // be unique indexes.
            try (ResultSet rs = md.getIndexInfo(null, null, "RULE_MD", false, false)) {
                while (rs.next()) {
                    if (rs.getString("INDEX_NAME") == null)
                        continue;
                    assertFalse(rs.getBoolean("NON_UNIQUE"));
                    assertEquals("RULE_MD", rs.getString("TABLE_NAME"));
                    indexed++;
                }
            }
            // Two indexes: the one of the primary key and rule_md_code; both are unique, so
            // NON_UNIQUE is false for each.
            assertEquals(2, indexed);
            // The best row identifier is the primary key column, reported under the JDBC name
            // COLUMN_NAME.
            try (ResultSet rs = md.getBestRowIdentifier(null, null, "RULE_MD", DatabaseMetaData.bestRowSession, false)) {
                assertTrue(rs.next());
                assertEquals("ID", rs.getString("COLUMN_NAME"));
            }
            boolean found = false;
            try (ResultSet rs = md.getSchemas()) {
                // found stays true once any schema row is PUBLIC.
                while (rs.next())
                    found |= "PUBLIC".equals(rs.getString("TABLE_SCHEM"));
            }
            assertTrue(found);
        }
    }

    /** getObject keeps a timestamp's fraction; the describe tells which columns take nulls. */
    @Test
    void resultColumnsKeepFractionsAndNullability() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table rule_ts (id int not null, ts timestamp)");
            // The literal has six fraction digits, and getObject must return them all.
            st.executeUpdate("insert into rule_ts values (1, timestamp '2020-05-06 07:08:09.123456')");
            try (ResultSet rs = st.executeQuery("select id, ts from rule_ts")) {
                assertTrue(rs.next());
                assertEquals(Timestamp.valueOf("2020-05-06 07:08:09.123456"), rs.getObject(2));
                // id is declared not null and ts is not, so the describe marks them columnNoNulls
                // and columnNullable.
                assertEquals(ResultSetMetaData.columnNoNulls, rs.getMetaData().isNullable(1));
                assertEquals(ResultSetMetaData.columnNullable, rs.getMetaData().isNullable(2));
            }
        }
    }

    /**
     * A DECIMAL parameter goes with at most 31 digits: the scale gives way to the integer digits,
     * and an integer part beyond 31 digits is refused rather than cut.
     */
    @Test
    void decimalParametersKeepTheirIntegerDigits() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            // The column holds 31 digits, one of them after the point.
            st.executeUpdate("create table rule_dec (id int, d decimal(31,1))");
            try (PreparedStatement ps = con.prepareStatement("insert into rule_dec values (?, ?)")) {
                ps.setInt(1, 1);
                // The value has 30 integer and 3 fraction digits, 33 in all; giving way on scale
                // keeps all 30 integer digits and one fraction digit, so the row reads back as
                // ...890.1.
                ps.setBigDecimal(2, new BigDecimal("-123456789012345678901234567890.125"));
                ps.executeUpdate();
                ps.setInt(1, 2);
                // 1E+35 has 36 integer digits, more than 31, so the update fails with Numeric
                // overflow and no second row is stored.
                ps.setBigDecimal(2, new BigDecimal("1E+35"));
                SQLException e = assertThrows(SQLException.class, ps::executeUpdate);
                assertTrue(e.getMessage().contains("Numeric overflow"), e.getMessage());
            }
            try (ResultSet rs = st.executeQuery("select id, d from rule_dec")) {
                assertTrue(rs.next());
                assertEquals(new BigDecimal("-123456789012345678901234567890.1"), rs.getBigDecimal(2));
                // Only row 1 exists, which shows the overflowing row was refused rather than
                // stored cut.
                assertFalse(rs.next());
            }
        }
    }

    /** Generated keys come from the identity value of the last insert; the catalog marks the column. */
    @Test
    void generatedKeysAreTheIdentityValues() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            // The identity column comes first, so getColumns lists ID then V.
            st.executeUpdate("create table rule_keys (id int generated always as identity primary key, v int)");
            try (ResultSet rs = con.getMetaData().getColumns(null, null, "RULE_KEYS", "%")) {
                // ID is reported YES and V NO, both for IS_AUTOINCREMENT and for
                // IS_GENERATEDCOLUMN.
                for (String generated : new String[] {"YES", "NO"}) {
                    assertTrue(rs.next());
                    assertEquals(generated, rs.getString("IS_AUTOINCREMENT"));
                    assertEquals(generated, rs.getString("IS_GENERATEDCOLUMN"));
                }
            }
            // The first insert receives identity 1 and the prepared insert below receives 2, each
            // read through getGeneratedKeys.
            st.executeUpdate("insert into rule_keys (v) values (10)", Statement.RETURN_GENERATED_KEYS);
            try (ResultSet rs = st.getGeneratedKeys()) {
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
            }
            try (PreparedStatement ps = con.prepareStatement("insert into rule_keys (v) values (?)",
                    Statement.RETURN_GENERATED_KEYS)) {
                ps.setInt(1, 20);
                ps.executeUpdate();
                try (ResultSet rs = ps.getGeneratedKeys()) {
                    assertTrue(rs.next());
                    assertEquals(2, rs.getInt(1));
                }
            }
            assertEquals(2, count(con, "rule_keys"));
        }
    }

    /** JDBC escapes become DB2 SQL, nested ones inner first. */
    @Test
    void escapesBecomeDb2Sql() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            assertEquals("select '2020-01-02-03.04.05.5', '03.04.05' from sysibm.sysdummy1",
                con.nativeSQL("select {ts '2020-01-02 03:04:05.5'}, {t '03:04:05'} from sysibm.sysdummy1"));
            st.executeUpdate("create table rule_esc (id int, v varchar(10))");
            st.executeUpdate("create table rule_esc2 (id int, w varchar(10))");
            st.executeUpdate("insert into rule_esc values (1, 'a_b'), (2, 'axb')");
            st.executeUpdate("insert into rule_esc2 values (1, 'w')");
            // Inner first: substring('hello', 2, 3) gives 'ell', which ucase makes 'ELL';
            // length('abc  ') counts 3 because trailing blanks are left out.
            try (ResultSet rs = st.executeQuery("select {fn ucase({fn substring('hello', 2, 3)})}, {fn length('abc  ')}, "
                    + "{fn ifnull(null, 'z')}, {fn concat('a', 'b')} from sysibm.sysdummy1")) {
                assertTrue(rs.next());
                assertEquals("ELL", rs.getString(1));
                assertEquals(3, rs.getInt(2));
                assertEquals("z", rs.getString(3));
                assertEquals("ab", rs.getString(4));
            }
            // The escape clause makes the backslash escape the underscore, so 'a\_%' matches 'a_b'
            // but not 'axb'; row 1 joins to w.
            try (ResultSet rs = st.executeQuery("select e.id, f.w from {oj rule_esc e left outer join rule_esc2 f on e.id = f.id} "
                    + "where e.v like 'a\\_%' {escape '\\'}")) {
                assertTrue(rs.next());
                assertEquals("w", rs.getString(2));
                assertFalse(rs.next());
            }
        }
    }

    /** An array insert sends the stream values of every row, not only those of the last one. */
    @Test
    void arrayInsertSendsTheStreamsOfEachRow() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table rule_lobs (id int, b blob, c clob)");
            try (PreparedStatement ps = con.prepareStatement("insert into rule_lobs values (?, ?, ?)")) {
                // Row sizes are 20000, 40000 and 60000 bytes, each filled with its id, and row 2
                // sends a null BLOB instead of a stream.
                for (int id = 1; id <= 3; id++) {
                    byte[] b = new byte[id * 20000];
                    java.util.Arrays.fill(b, (byte) id);
                    ps.setInt(1, id);
                    if (id == 2)
                        ps.setNull(2, java.sql.Types.BLOB);
                    else
                        ps.setBinaryStream(2, new java.io.ByteArrayInputStream(b), b.length);
                    // The length 5 is that of "text" plus the one-digit id.
                    ps.setCharacterStream(3, new java.io.StringReader("text" + id), 5);
                    ps.addBatch();
                }
                // All three rows go in one batch, so each row's streams must be sent with that
                // row.
                ps.executeBatch();
            }
            try (ResultSet rs = st.executeQuery("select id, b, c from rule_lobs order by id")) {
                for (int id = 1; id <= 3; id++) {
                    assertTrue(rs.next());
                    byte[] b = rs.getBytes(2);
                    if (id == 2)
                        assertEquals(null, b);
                    else {
                        // The length and the last byte both depend on id, so a row that held
                        // another row's stream would fail here.
                        assertEquals(id * 20000, b.length);
                        assertEquals(id, b[b.length - 1]);
                    }
                    assertEquals("text" + id, rs.getString(3));
                }
            }
        }
    }

    /** An empty LOB comes without data of its own; each row's LOB keeps its value when the next row is read. */
    @Test
    void emptyLobsAndEarlierRowsLobsReadRight() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table rule_empty (id int, b blob, c clob)");
            // Rows 1 and 3 have an empty BLOB, and row 2 has an empty CLOB.
            st.executeUpdate("insert into rule_empty values (1, X'', 'after'), (2, X'0102', ''), (3, X'', 'x')");
            try (ResultSet rs = st.executeQuery("select b, c from rule_empty order by id")) {
                assertTrue(rs.next());
                // An empty BLOB reads as a zero-length array, not as null.
                assertEquals(0, rs.getBytes(1).length);
                assertEquals("after", rs.getString(2));
                assertTrue(rs.next());
                // This Blob is held while the cursor moves on and is read only after row 3 has
                // been read.
                java.sql.Blob second = rs.getBlob(1);
                assertEquals("", rs.getString(2));
                assertTrue(rs.next());
                assertEquals(0, rs.getBytes(1).length);
                assertEquals("x", rs.getString(2));
                // The held Blob still gives row 2's bytes 1 and 2 after later rows were read.
                org.junit.jupiter.api.Assertions.assertArrayEquals(new byte[] {1, 2}, second.getBytes(1, 2));
            }
        }
    }

    /** A later batch of the statement is not described again: all its rows go in its first row's types. */
    @Test
    void laterArrayInsertWritesEachRowInTheFirstRowsTypes() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table rule_batch (id int, n int, d date)");
            try (PreparedStatement ps = con.prepareStatement("insert into rule_batch values (?, ?, ?)")) {
                // The first batch, executed alone, sets the types the statement is described with:
                // int, int and date.
                ps.setInt(1, 1);
                ps.setInt(2, 5);
                ps.setDate(3, java.sql.Date.valueOf("2024-01-01"));
                ps.addBatch();
                ps.executeBatch();
                ps.setInt(1, 2);
                // The second batch starts with a row of typed nulls, so its types can come only
                // from the first batch.
                ps.setNull(2, java.sql.Types.INTEGER);
                ps.setNull(3, java.sql.Types.DATE);
                ps.addBatch();
                ps.setInt(1, 3);
                ps.setInt(2, 7);
                ps.setDate(3, java.sql.Date.valueOf("2024-03-03"));
                ps.addBatch();
                // Two update counts, one for each row of the second batch.
                assertEquals(2, ps.executeBatch().length);
            }
            // Row 3 reads back 7 and its date, so the later batch was written in the first batch's
            // types.
            try (ResultSet rs = st.executeQuery("select n, d from rule_batch where id = 3")) {
                assertTrue(rs.next());
                assertEquals(7, rs.getInt(1));
                assertEquals(java.sql.Date.valueOf("2024-03-03"), rs.getDate(2));
            }
        }
    }

    /** The Java procedure of the next test (DB2's PARAMETER STYLE JAVA). */
    public static void stamp(int days, Timestamp[] at, java.sql.Date[] day, java.sql.Time[] time, Integer[] counter) {
        // The base instant 2020-05-06 07:08:09.123456 is moved by days, so days 1 gives
        // 2020-05-07.
        at[0] = Timestamp.valueOf(java.time.LocalDateTime.of(2020, 5, 6, 7, 8, 9, 123456000).plusDays(days));
        day[0] = new java.sql.Date(at[0].getTime());
        time[0] = new java.sql.Time(at[0].getTime());
        // A NULL counter stays null; any other value is raised by one, so 7 becomes 8.
        counter[0] = counter[0] == null ? null : counter[0] + 1;
    }

    /** Timestamp, date and time output values reach the caller, again on the next call; a NULL INOUT stays NULL. */
    @Test
    void dateAndTimeOutputParametersAreReadOnEachCall() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            // The schema names the procedure, whose external name is the stamp method above.
            st.executeUpdate("create schema rule_call");
            st.executeUpdate("create procedure rule_call.stamp (in days integer, out at timestamp, out day date, out time time, "
                + "inout counter integer) "
                + "language java parameter style java external name 'macromedia.jdbc.db2.Db2RulesTest.stamp'");
            try (java.sql.CallableStatement cs = con.prepareCall("{call rule_call.stamp(?, ?, ?, ?, ?)}")) {
                cs.registerOutParameter(2, java.sql.Types.TIMESTAMP);
                cs.registerOutParameter(3, java.sql.Types.DATE);
                cs.registerOutParameter(4, java.sql.Types.TIME);
                cs.registerOutParameter(5, java.sql.Types.INTEGER);
                cs.setInt(1, 0);
                cs.setNull(5, java.sql.Types.INTEGER);
                // First call: days 0 and a NULL counter.
                cs.execute();
                assertEquals(Timestamp.valueOf("2020-05-06 07:08:09.123456"), cs.getTimestamp(2));
                assertEquals(java.sql.Date.valueOf("2020-05-06"), cs.getDate(3));
                assertEquals(java.sql.Time.valueOf("07:08:09"), cs.getTime(4));
                // The NULL INOUT reads as 0 from getInt, with wasNull true.
                assertEquals(0, cs.getInt(5));
                assertTrue(cs.wasNull());
                // Second call on the same statement: the values must be read anew, with days 1 and
                // counter 7 giving the next day and 8.
                cs.setInt(1, 1);
                cs.setInt(5, 7);
                cs.execute();
                // getObject must also give Timestamp and Date objects equal to the new values.
                assertEquals(Timestamp.valueOf("2020-05-07 07:08:09.123456"), cs.getObject(2));
                assertEquals(java.sql.Date.valueOf("2020-05-07"), cs.getObject(3));
                assertEquals(8, cs.getInt(5));
            }
        }
    }

    /**
     * setObject with a target type converts the value to that type; the calendar setters send the
     * instant's wall-clock time in the calendar's zone, the inverse of the getters.
     */
    @Test
    void setObjectConvertsAndCalendarSettersInvertTheGetters() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table rule_conv (id int, s smallint, t smallint, lv varchar(20), b smallint, d date, "
                + "ts timestamp, tm time)");
            // Tokyo is UTC+9, so the instant 07:08:09Z is 16:08:09 on 2024-05-06 there.
            java.util.Calendar tokyo = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Tokyo"));
            Timestamp at = Timestamp.from(java.time.Instant.parse("2024-05-06T07:08:09Z"));
            try (PreparedStatement ps = con.prepareStatement("insert into rule_conv values (?, ?, ?, ?, ?, ?, ?, ?)")) {
                ps.setInt(1, 1);
                // String "7" becomes 7, integer 3 as TINYINT fits the smallint column, 42 as
                // LONGVARCHAR becomes "42", and TRUE as SMALLINT becomes 1.
                ps.setObject(2, "7", java.sql.Types.SMALLINT);
                ps.setObject(3, 3, java.sql.Types.TINYINT);
                ps.setObject(4, 42, java.sql.Types.LONGVARCHAR);
                ps.setObject(5, Boolean.TRUE, java.sql.Types.SMALLINT);
                ps.setObject(6, java.sql.Date.valueOf("2024-03-04"), java.sql.Types.DATE);
                // Row 1 leaves timestamp and time null; only columns 1 to 5 are read back for it.
                ps.setNull(7, java.sql.Types.TIMESTAMP);
                ps.setNull(8, java.sql.Types.TIME);
                ps.executeUpdate();
                // Row 2 reuses the values of parameters 2 to 5 that were set for row 1 and changes
                // only id, date, timestamp and time.
                ps.setInt(1, 2);
                ps.setTimestamp(7, at, tokyo);
                ps.setDate(6, new java.sql.Date(at.getTime()), tokyo);
                ps.setTime(8, new java.sql.Time(at.getTime()), tokyo);
                ps.executeUpdate();
            }
            try (ResultSet rs = st.executeQuery("select s, t, lv, b, cast(d as varchar(10)), cast(ts as varchar(19)), "
                    + "cast(tm as varchar(8)) from rule_conv order by id")) {
                assertTrue(rs.next());
                assertEquals("7 3 42 1 2024-03-04", rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " "
                    + rs.getString(4) + " " + rs.getString(5));
                assertTrue(rs.next());
                // The date, timestamp and time of row 2 all show Tokyo's wall-clock day and time,
                // 16:08:09, not the UTC 07:08:09.
                assertEquals("2024-05-06 2024-05-06 16:08:09 16:08:09", rs.getString(5) + " " + rs.getString(6) + " "
                    + rs.getString(7));
            }
        }
    }

    /** getSchema reads the server's CURRENT SCHEMA; setSchema sets it for unqualified names. */
    @Test
    void schemaIsReadAndSetOnTheServer() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create schema rule_other");
            st.executeUpdate("create table rule_other.rule_in_other (v int)");
            st.executeUpdate("insert into rule_other.rule_in_other values (7)");
            // The schema in place before is kept and set again at the end.
            String before = con.getSchema();
            // After this, the unqualified name rule_in_other resolves in RULE_OTHER and reads its
            // row 7.
            con.setSchema("RULE_OTHER");
            assertEquals("RULE_OTHER", con.getSchema());
            try (ResultSet rs = st.executeQuery("select v from rule_in_other")) {
                assertTrue(rs.next());
                assertEquals(7, rs.getInt(1));
            }
            con.setSchema(before);
        }
    }

    /** Server errors keep DB2's SQLSTATE and code, and the statement stays usable. */
    @Test
    void serverErrorsKeepStateAndCode() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table rule_err (v varchar(5))");
            // A missing table gives DB2's SQLSTATE 42704 with code -204.
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("select * from rule_nosuch"));
            assertEquals("42704", e.getSQLState());
            assertEquals(-204, e.getErrorCode());
            try (PreparedStatement ps = con.prepareStatement("insert into rule_err values (?)")) {
                ps.setString(1, "far too long");
                // Twelve characters do not fit varchar(5), giving 22001 with code -433.
                e = assertThrows(SQLException.class, ps::executeUpdate);
                assertEquals("22001", e.getSQLState());
                assertEquals(-433, e.getErrorCode());
                // The statement has one marker, so index 2 is refused with Invalid parameter
                // index.
                e = assertThrows(SQLException.class, () -> ps.setString(2, "x"));
                assertTrue(e.getMessage().contains("Invalid parameter index"), e.getMessage());
                // After both errors, the same prepared statement still inserts a row.
                ps.setString(1, "ok");
                assertEquals(1, ps.executeUpdate());
            }
            // An update that matches no row returns 0 rather than failing.
            assertEquals(0, st.executeUpdate("update rule_err set v = 'x' where v = 'none'"));
        }
    }

    /** Each stream a codec wraps reads and closes its own source, not the one wrapped last. */
    @Test
    void codecStreamsKeepTheirOwnSource() throws Exception {
        // Each codec is checked in turn against its own encoding of the same strings.
        macromedia.db2util.AbstractCodec[] codecs = {
            new macromedia.db2util.Utf8Codec(), new macromedia.db2util.AsciiCodec(), new macromedia.db2util.Ucs2Codec() };
        byte[][] first = { "ab".getBytes("UTF-8"), "ab".getBytes("US-ASCII"), "ab".getBytes("UTF-16BE") };
        byte[][] second = { "xy".getBytes("UTF-8"), "xy".getBytes("US-ASCII"), "xy".getBytes("UTF-16BE") };
        for (int c = 0; c < codecs.length; c++) {
            // The stream a is kept, and the second wrap below is thrown away; a must still read
            // the first source.
            java.io.InputStream a = codecs[c].wrapStream(new java.io.ByteArrayInputStream(first[c]), 64);
            codecs[c].wrapStream(new java.io.ByteArrayInputStream(second[c]), 64);
            byte[] buf = new byte[4];
            // Four bytes are the two characters "ab" as UTF-16BE, whichever codec wrapped the
            // source.
            assertEquals(4, a.read(buf, 0, 4));
            assertEquals("ab", new String(buf, "UTF-16BE"), codecs[c].getClass().getName());
        }
    }

    /** Decoding into a char array at an offset stops at the array's end. */
    @Test
    void codecDecodeAtAnOffsetStopsAtTheArrayEnd() throws Exception {
        char[] chars = new char[4];
        // The input holds four characters, but with offset 2 only two fit in the four-char array,
        // so two are decoded into places 2 and 3.
        assertEquals(2, new macromedia.db2util.Ucs2Codec().decode("abcd".getBytes("UTF-16BE"), 0, 8, chars, 2));
        assertEquals("ab", new String(chars, 2, 2));
        chars = new char[4];
        assertEquals(2, new macromedia.db2util.Utf8Codec().decode("abcd".getBytes("UTF-8"), 0, 4, chars, 2));
        assertEquals("ab", new String(chars, 2, 2));
    }

    /**
     * Joining parts with no values after the delimiter gives the first part alone; trimming the
     * trailing whitespace of a blank string leaves it empty.
     */
    @Test
    void stringUtilJoinsAndTrimsPlainInput() {
        StringBuffer joined = new StringBuffer();
        // "a = ?" is split on "?" with nothing after it, so only "a = " is appended.
        macromedia.db2util.StringUtil.appendTokens("a = ?", new String[] {"?"}, joined, false);
        assertEquals("a = ", joined.toString());
        // A string of blanks only is trimmed down to the empty string.
        assertEquals("", macromedia.db2util.StringUtil.trimWhitespace("  ", 2));
    }

    /**
     * A failed write through an updatable result set leaves it usable for the next rows, and a
     * row with pending updates can still be deleted.
     */
    @Test
    void updatableResultSetRecoversFromAFailedUpdateAndDeletesWithPendingUpdates() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table rule_upd (id int not null primary key, name varchar(20), qty int)");
            st.executeUpdate("insert into rule_upd values (1, 'a', 1), (2, 'b', 2), (3, 'c', 3), (4, 'd', 4), "
                + "(5, 'e', 5), (6, 'f', 6)");
            // Auto-commit is off so that the cursor, the delete and the row updates all run in one
            // transaction that commit() ends.
            con.setAutoCommit(false);
            try (Statement up = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                    ResultSet rs = up.executeQuery("select id, name, qty from rule_upd order by id")) {
                // Row 1: its name becomes a1.
                assertTrue(rs.next());
                rs.updateString(2, "a1");
                rs.updateRow();
                // rows 2 and 4 are gone, so updating them matches no row
                st.executeUpdate("delete from rule_upd where id in (2, 4)");
                assertTrue(rs.next());
                rs.updateInt(3, 20);
                // The failed update is followed by cancelRowUpdates, and the cursor moves on
                // normally.
                assertThrows(SQLException.class, rs::updateRow);
                rs.cancelRowUpdates();
                assertTrue(rs.next());
                // Row 3's qty becomes 30; row 4 then fails like row 2, and row 5's qty becomes 50.
                rs.updateInt(3, 30);
                rs.updateRow();
                assertTrue(rs.next());
                rs.updateString(2, "d1");
                assertThrows(SQLException.class, rs::updateRow);
                rs.cancelRowUpdates();
                assertTrue(rs.next());
                rs.updateInt(3, 50);
                rs.updateRow();
                assertTrue(rs.next());
                // Row 6 has a pending name update when deleteRow removes it.
                rs.updateString(2, "f1");
                rs.deleteRow();
            }
            con.commit();
            StringBuilder rows = new StringBuilder();
            try (ResultSet rs = st.executeQuery("select id, name, qty from rule_upd order by id")) {
                while (rs.next())
                    rows.append(rs.getInt(1)).append(':').append(rs.getString(2)).append(':').append(rs.getInt(3)).append(' ');
            }
            // What is left: row 1 renamed, rows 3 and 5 with new qty, and rows 2, 4 and 6 gone.
            assertEquals("1:a1:1 3:c:30 5:e:50", rows.toString().trim());
        }
    }

    /** getCurrentUser asks the server for the session's user. */
    @Test
    void currentUserIsTheSessionUser() throws SQLException {
        try (Connection con = DriverManager.getConnection(url)) {
            // The session user is db2user, returned upper-cased as DB2USER.
            assertEquals("DB2USER", ((macromedia.jdbc.extensions.ExtConnection) con).getCurrentUser());
        }
    }

    /** Without the selectable-tables filter (an administrator, or checks skipped) all listed tables are selectable. */
    @Test
    void allTablesAreSelectableWhenTheListIsNotFiltered() throws SQLException {
        // The second connection adds skipConnectionChecks=true to the same URL, and both must
        // report all tables as selectable.
        try (Connection con = DriverManager.getConnection(url);
                Connection skipped = DriverManager.getConnection(url + ";skipConnectionChecks=true")) {
            assertTrue(con.getMetaData().allTablesAreSelectable());
            assertTrue(skipped.getMetaData().allTablesAreSelectable());
        }
    }
}
