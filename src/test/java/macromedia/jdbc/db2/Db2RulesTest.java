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
class Db2RulesTest {

    private static Db2StandIn server;
    private static String url;

    @BeforeAll
    static void start() throws Exception {
        Class.forName("macromedia.jdbc.db2.DB2Driver");
        server = new Db2StandIn(0, "db2user", "db2pass", "DB2CAT");
        url = "jdbc:macromedia_direct:db2://127.0.0.1:" + server.getPort()
            + ";DatabaseName=SAMPLE;user=db2user;password=db2pass;catalogSchema=DB2CAT";
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    private static int count(Connection con, String table) throws SQLException {
        try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery("select count(*) from " + table)) {
            assertTrue(rs.next());
            return rs.getInt(1);
        }
    }

    /** Auto-commit chains a commit to each update; without it the work waits for commit(). */
    @Test
    void autoCommitCommitsEachUpdate() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Connection other = DriverManager.getConnection(url);
                Statement st = con.createStatement()) {
            st.executeUpdate("create table rule_ac (id int)");
            st.executeUpdate("insert into rule_ac values (1)");
            try (PreparedStatement ps = con.prepareStatement("insert into rule_ac values (?)")) {
                ps.setInt(1, 2);
                ps.executeUpdate();
            }
            assertEquals(2, count(other, "rule_ac"));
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
            try (ResultSet rs = md.getIndexInfo(null, null, "RULE_MD", false, false)) {
                while (rs.next()) {
                    if (rs.getString("INDEX_NAME") == null)
                        continue;
                    assertFalse(rs.getBoolean("NON_UNIQUE"));
                    assertEquals("RULE_MD", rs.getString("TABLE_NAME"));
                    indexed++;
                }
            }
            assertEquals(2, indexed);
            try (ResultSet rs = md.getBestRowIdentifier(null, null, "RULE_MD", DatabaseMetaData.bestRowSession, false)) {
                assertTrue(rs.next());
                assertEquals("ID", rs.getString("COLUMN_NAME"));
            }
            boolean found = false;
            try (ResultSet rs = md.getSchemas()) {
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
            st.executeUpdate("insert into rule_ts values (1, timestamp '2020-05-06 07:08:09.123456')");
            try (ResultSet rs = st.executeQuery("select id, ts from rule_ts")) {
                assertTrue(rs.next());
                assertEquals(Timestamp.valueOf("2020-05-06 07:08:09.123456"), rs.getObject(2));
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
            st.executeUpdate("create table rule_dec (id int, d decimal(31,1))");
            try (PreparedStatement ps = con.prepareStatement("insert into rule_dec values (?, ?)")) {
                ps.setInt(1, 1);
                ps.setBigDecimal(2, new BigDecimal("-123456789012345678901234567890.125"));
                ps.executeUpdate();
                ps.setInt(1, 2);
                ps.setBigDecimal(2, new BigDecimal("1E+35"));
                SQLException e = assertThrows(SQLException.class, ps::executeUpdate);
                assertTrue(e.getMessage().contains("Numeric overflow"), e.getMessage());
            }
            try (ResultSet rs = st.executeQuery("select id, d from rule_dec")) {
                assertTrue(rs.next());
                assertEquals(new BigDecimal("-123456789012345678901234567890.1"), rs.getBigDecimal(2));
                assertFalse(rs.next());
            }
        }
    }

    /** Generated keys come from the identity value of the last insert. */
    @Test
    void generatedKeysAreTheIdentityValues() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table rule_keys (id int generated always as identity primary key, v int)");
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
            try (ResultSet rs = st.executeQuery("select {fn ucase({fn substring('hello', 2, 3)})}, {fn length('abc  ')}, "
                    + "{fn ifnull(null, 'z')}, {fn concat('a', 'b')} from sysibm.sysdummy1")) {
                assertTrue(rs.next());
                assertEquals("ELL", rs.getString(1));
                assertEquals(3, rs.getInt(2));
                assertEquals("z", rs.getString(3));
                assertEquals("ab", rs.getString(4));
            }
            try (ResultSet rs = st.executeQuery("select e.id, f.w from {oj rule_esc e left outer join rule_esc2 f on e.id = f.id} "
                    + "where e.v like 'a\\_%' {escape '\\'}")) {
                assertTrue(rs.next());
                assertEquals("w", rs.getString(2));
                assertFalse(rs.next());
            }
        }
    }

    /** Server errors keep DB2's SQLSTATE and code, and the statement stays usable. */
    @Test
    void serverErrorsKeepStateAndCode() throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            st.executeUpdate("create table rule_err (v varchar(5))");
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("select * from rule_nosuch"));
            assertEquals("42704", e.getSQLState());
            assertEquals(-204, e.getErrorCode());
            try (PreparedStatement ps = con.prepareStatement("insert into rule_err values (?)")) {
                ps.setString(1, "far too long");
                e = assertThrows(SQLException.class, ps::executeUpdate);
                assertEquals("22001", e.getSQLState());
                assertEquals(-433, e.getErrorCode());
                e = assertThrows(SQLException.class, () -> ps.setString(2, "x"));
                assertTrue(e.getMessage().contains("Invalid parameter index"), e.getMessage());
                ps.setString(1, "ok");
                assertEquals(1, ps.executeUpdate());
            }
            assertEquals(0, st.executeUpdate("update rule_err set v = 'x' where v = 'none'"));
        }
    }
}
