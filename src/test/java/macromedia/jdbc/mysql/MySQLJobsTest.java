/*
 * Runs the driver's everyday jobs end to end against a live server reached through MySQLServer,
 * the way an application would, through DriverManager with the driver's URL or through
 * MySQLDataSource. The only shared state is the static URL, read once before any test runs. Each
 * test opens its own connections and drops and recreates its own tables, each under a distinct
 * name, so the tests do not depend on one another's order or leftovers. The connect, dataSource
 * and packet helpers supply a physical connection, a configured data source, and one framed wire
 * packet for the SSL relay.
 */
package macromedia.jdbc.mysql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
import java.security.KeyStore;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Savepoint;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import macromedia.jdbc.extensions.DDBulkLoad;
import macromedia.jdbc.base.BaseConnectionInternal;
import macromedia.jdbcx.mysql.MySQLDataSource;

/**
 * The driver's jobs as an application uses them: DriverManager and the driver's URL, or the data
 * source, against the MariaDB server of MySQLServer.
 */
class MySQLJobsTest {

    /**
     * The connection URL from MySQLServer, with host, port, database, user and password in it;
     * tests derive variants from it by appending properties or by string replacement.
     */
    private static String url;

    /**
     * Runs once, before any test reads url, so every connect call and every URL variant starts
     * from the same server address and credentials.
     */
    @BeforeAll
    static void driver() throws Exception {
        url = MySQLServer.url();
    }

    /**
     * Opens a new physical connection on each call; callers close it through try-with-resources.
     */
    private static Connection connect() throws SQLException {
        return DriverManager.getConnection(url);
    }

    /**
     * A good login must report the product name MySQL, even though the server is MariaDB, and a
     * bad password must fail at connect time.
     */
    @Test
    void logsInOrRefusesAWrongPassword() throws SQLException {
        try (Connection con = connect()) {
            assertEquals("MySQL", con.getMetaData().getDatabaseProductName());
        }
        // Only the password property is swapped, so the failure can come from authentication alone
        // and not from a changed host or database.
        SQLException e = assertThrows(SQLException.class,
            () -> DriverManager.getConnection(url.replace(";password=" + MySQLServer.password(), ";password=wrong")));
        // These are the SQLState and vendor code the server reports for a refused login; the
        // driver is expected to pass them through unchanged.
        assertEquals("28000", e.getSQLState());
        assertEquals(1045, e.getErrorCode());
    }

    /**
     * Covers the plain Statement path: DDL, an update count from a multi-row insert, reading by
     * index and by column label, and the error for a missing table.
     */
    @Test
    void statementUpdatesAndQueries() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists job_st");
            st.executeUpdate("create table job_st (id int primary key, name varchar(20))");
            // A single insert carrying two value tuples reports its total row count, 2, and not
            // one count per tuple.
            assertEquals(2, st.executeUpdate("insert into job_st values (1, 'a'), (2, 'b')"));
            try (ResultSet rs = st.executeQuery("select id, name from job_st order by id")) {
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
                assertEquals("a", rs.getString("name"));
                assertTrue(rs.next());
                assertFalse(rs.next());
            }
            // The statement stays usable after the earlier result set is closed; a failed query
            // must raise SQLException carrying the server's SQLState and error code.
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("select * from job_nosuch"));
            assertEquals("42S02", e.getSQLState());
            assertEquals(1146, e.getErrorCode());
        }
    }

    /**
     * A stored procedure whose body runs an insert and two selects must surface both result sets
     * in order through execute and getMoreResults.
     */
    @Test
    void executeGivesSeveralResults() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists job_multi");
            st.execute("create table job_multi (id int)");
            st.execute("drop procedure if exists job_multi_proc");
            // The body's insert adds two rows before the first select, so that select's count(*)
            // is 2; the second select returns one row of two columns.
            st.execute("create procedure job_multi_proc() begin insert into job_multi values (1), (2); "
                + "select count(*) from job_multi; select 'two', 2; end");
            // True means the first result is a result set; it is read before getMoreResults is
            // called.
            assertTrue(st.execute("{call job_multi_proc()}"));
            try (ResultSet rs = st.getResultSet()) {
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(1));
            }
            // Moving on implicitly closes the previous result set, and true means another result
            // set follows.
            assertTrue(st.getMoreResults());
            try (ResultSet rs = st.getResultSet()) {
                assertTrue(rs.next());
                assertEquals("two", rs.getString(1));
                assertEquals(2, rs.getInt(2));
            }
            // No further result set remains after the procedure's two selects.
            assertFalse(st.getMoreResults());
            // A plain update returns false from execute; both rows, 1 and 2, match, so the update
            // count is 2.
            assertFalse(st.execute("update job_multi set id = id + 10"));
            assertEquals(2, st.getUpdateCount());
        }
    }

    /**
     * Binds string, date and decimal parameters, reads back the generated key, checks parameter
     * index bounds, and stores SQL NULLs that come back with wasNull set.
     */
    @Test
    void preparedStatementBindsParametersAndGivesKeys() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists job_ps");
            // The auto_increment key lets RETURN_GENERATED_KEYS report a value; since the table
            // was just recreated, the first key is 1.
            st.execute("create table job_ps (id int auto_increment primary key, name varchar(20), d date, amt decimal(10,2))");
            try (PreparedStatement ps = con.prepareStatement("insert into job_ps (name, d, amt) values (?, ?, ?)",
                    Statement.RETURN_GENERATED_KEYS)) {
                // The embedded apostrophe must survive binding; the later select finds the row by
                // the same value, which proves the round trip.
                ps.setString(1, "o'k");
                ps.setDate(2, Date.valueOf("2024-02-03"));
                ps.setBigDecimal(3, new BigDecimal("12.34"));
                assertEquals(1, ps.executeUpdate());
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    assertTrue(keys.next());
                    assertEquals(1, keys.getLong(1));
                }
                // The statement has three markers, so index 4 is out of range and must fail with
                // the driver's "Invalid parameter index" message.
                SQLException bad = assertThrows(SQLException.class, () -> ps.setInt(4, 1));
                assertTrue(bad.getMessage().contains("Invalid parameter index"), bad.getMessage());
                // Each parameter is rebound to NULL with its type, and the same statement runs
                // again; this second row gets key 2.
                ps.setNull(1, Types.VARCHAR);
                ps.setNull(2, Types.DATE);
                ps.setNull(3, Types.DECIMAL);
                ps.executeUpdate();
            }
            try (PreparedStatement ps = con.prepareStatement("select d, amt from job_ps where name = ?")) {
                ps.setString(1, "o'k");
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals(Date.valueOf("2024-02-03"), rs.getDate(1));
                    assertEquals(new BigDecimal("12.34"), rs.getBigDecimal(2));
                }
            }
            // Row 2 is the all-NULL insert: getString returns null, and wasNull confirms that the
            // column itself was NULL rather than an empty string.
            try (ResultSet rs = st.executeQuery("select name from job_ps where id = 2")) {
                assertTrue(rs.next());
                assertNull(rs.getString(1));
                assertTrue(rs.wasNull());
            }
        }
    }

    /**
     * A scroll-insensitive, read-only result must move forward, backward and to absolute positions
     * over its three rows.
     */
    @Test
    void scrollInsensitiveResultMovesBothWays() throws SQLException {
        try (Connection con = connect();
             Statement st = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
             ResultSet rs = st.executeQuery("select 1 union select 2 union select 3")) {
            assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, rs.getType());
            // last lands on row 3 of the three rows produced by the union, so getRow reports 3.
            assertTrue(rs.last());
            assertEquals(3, rs.getInt(1));
            assertEquals(3, rs.getRow());
            assertTrue(rs.absolute(1));
            assertEquals(1, rs.getInt(1));
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
            assertTrue(rs.previous());
            assertEquals(1, rs.getInt(1));
            // There are only three rows, so absolute(4) returns false and leaves the cursor after
            // the last row rather than on row 3.
            assertFalse(rs.absolute(4));
            assertTrue(rs.isAfterLast());
        }
    }

    /**
     * Changes made through an updatable result set (update, delete and insert) must reach the
     * table, and a select the driver cannot update must come back read only.
     */
    @Test
    void updatableResultChangesTheTable() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists job_upd");
            st.execute("create table job_upd (id int primary key, v varchar(10))");
            st.execute("insert into job_upd values (1, 'a'), (2, 'b'), (3, 'c')");
            try (Statement u = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = u.executeQuery("select id, v from job_upd")) {
                // Row 2 is changed in place, row 3 is deleted, and a new row (4, 'd') is built on
                // the insert row and then inserted.
                assertTrue(rs.absolute(2));
                rs.updateString("v", "B");
                rs.updateRow();
                assertTrue(rs.absolute(3));
                rs.deleteRow();
                rs.moveToInsertRow();
                rs.updateInt(1, 4);
                rs.updateString(2, "d");
                rs.insertRow();
                // Returns from the insert row to the row the cursor was on before moveToInsertRow.
                rs.moveToCurrentRow();
            }
            StringBuilder rows = new StringBuilder();
            try (ResultSet rs = st.executeQuery("select id, v from job_upd order by id")) {
                while (rs.next())
                    rows.append(rs.getInt(1)).append(rs.getString(2)).append(' ');
            }
            // Traced: 1a is untouched, 2b became 2B, 3c was deleted and 4d was inserted, giving
            // "1a 2B 4d " with the trailing space added by the loop.
            assertEquals("1a 2B 4d ", rows.toString());
            // a column of no table leaves the rows read only, with a warning
            try (Statement u = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = u.executeQuery("select id, concat(v, '!') from job_upd")) {
                // concat produces a column that maps to no table column, so the requested
                // CONCUR_UPDATABLE is downgraded and a warning is left on the statement.
                assertEquals(ResultSet.CONCUR_READ_ONLY, rs.getConcurrency());
                assertTrue(u.getWarnings().getMessage().contains("read only"));
            }
        }
    }

    /**
     * An update staged with updateString but never sent with updateRow must not prevent deleteRow
     * from removing the row.
     */
    @Test
    void deleteRowAfterAnUnsavedUpdateDeletesTheRow() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists job_updel");
            st.execute("create table job_updel (id int primary key, v varchar(10))");
            st.execute("insert into job_updel values (1, 'a'), (2, 'b')");
            try (Statement u = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = u.executeQuery("select id, v from job_updel")) {
                assertTrue(rs.absolute(2));
                rs.updateString("v", "x");
                // deleteRow is called while the change to v is still pending; afterwards only id 1
                // may remain in the table.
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
     * A scroll-sensitive result on one connection must see updates and deletes committed by a
     * second connection when it moves back onto those rows.
     */
    @Test
    void scrollSensitiveResultSeesOthersUpdateAndDelete() throws SQLException {
        // The second connection, other, makes the changes; with autocommit on, each of its
        // statements is committed before the first connection refetches.
        try (Connection con = connect(); Connection other = connect(); Statement st = other.createStatement()) {
            st.execute("drop table if exists job_sens");
            st.execute("create table job_sens (id int primary key, v varchar(10))");
            st.execute("insert into job_sens values (1, 'a'), (2, 'b'), (3, 'c')");
            try (Statement s = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
                // The single table carries a primary key, which the driver needs in order to serve
                // a true scroll-sensitive result; the select lists v first so that column 1 is v.
                ResultSet rs = s.executeQuery("select v, id from job_sens t order by id");
                assertEquals(ResultSet.TYPE_SCROLL_SENSITIVE, rs.getType());
                assertTrue(rs.last());
                assertEquals("c", rs.getString(1));
                // These changes happen after the cursor has already reached the last row, so only
                // a refetch on moving back can show them.
                st.execute("update job_sens set v = 'B' where id = 2");
                st.execute("delete from job_sens where id = 1");
                // Moving back from row 3 to row 2 must show the other connection's 'B', not the
                // 'b' read when the query ran.
                assertTrue(rs.previous());
                assertEquals("B", rs.getString("v"));
                assertTrue(rs.first());
                // Row 1 was deleted by the other connection; the row keeps its position but
                // reports rowDeleted, and reading a column from it fails.
                assertTrue(rs.rowDeleted());
                assertThrows(SQLException.class, () -> rs.getString(1));
                // no single table with its key: served scroll-insensitive, with a warning
                ResultSet joined = s.executeQuery("select a.v from job_sens a, job_sens b where a.id = b.id");
                // A self-join has no single table with its key, so the driver serves the query
                // scroll-insensitive and warns on the statement.
                assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, joined.getType());
                assertTrue(s.getWarnings().getMessage().contains("scroll-insensitive"));
            }
        }
    }

    /**
     * Calls procedures with IN, OUT and INOUT parameters through JDBC escape syntax, and reads the
     * OUT values back by type and scale.
     */
    @Test
    void callableStatementReturnsOutParameters() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.execute("drop procedure if exists job_proc");
            // Traced: a = 21 gives b = 42, and the INOUT c = 'hi' comes back as 'hi!'.
            st.execute("create procedure job_proc(in a int, out b int, inout c varchar(20)) "
                + "begin set b = a * 2; set c = concat(c, '!'); end");
            try (CallableStatement cs = con.prepareCall("{call job_proc(?, ?, ?)}")) {
                cs.setInt(1, 21);
                cs.registerOutParameter(2, Types.INTEGER);
                cs.setString(3, "hi");
                // Parameter 3 is both set and registered, which makes it INOUT; the input value is
                // appended to by the procedure.
                cs.registerOutParameter(3, Types.VARCHAR);
                cs.execute();
                assertEquals(42, cs.getInt(2));
                assertEquals("hi!", cs.getString(3));
            }
            st.execute("drop procedure if exists job_proc_typed");
            // Exercises the decimal, date, time and datetime OUT conversions; the 29 February
            // dates check that a leap day converts intact.
            st.execute("create procedure job_proc_typed(inout d decimal(10,2), out dt date, out t time, out ts datetime) "
                + "begin set d = d * 2; set dt = '2024-02-29'; set t = '13:14:15'; set ts = '2024-02-29 13:14:15'; end");
            try (CallableStatement cs = con.prepareCall("{call job_proc_typed(?, ?, ?, ?)}")) {
                cs.setBigDecimal(1, new BigDecimal("1.25"));
                cs.registerOutParameter(1, Types.DECIMAL);
                cs.registerOutParameter(2, Types.DATE);
                cs.registerOutParameter(3, Types.TIME);
                cs.registerOutParameter(4, Types.TIMESTAMP);
                cs.execute();
                // 1.25 doubled is 2.50; the procedure's decimal(10,2) keeps two decimal places.
                assertEquals(new BigDecimal("2.50"), cs.getBigDecimal(1));
                assertEquals(Date.valueOf("2024-02-29"), cs.getDate(2));
                assertEquals(Time.valueOf("13:14:15"), cs.getTime(3));
                assertEquals(Timestamp.valueOf("2024-02-29 13:14:15"), cs.getTimestamp(4));
                // Registering again with scale 3 and re-executing makes the same 2.50 come back as
                // 2.500, so the registered scale governs getBigDecimal.
                cs.registerOutParameter(1, Types.DECIMAL, 3);
                cs.execute();
                assertEquals(new BigDecimal("2.500"), cs.getBigDecimal(1));
            }
            // A session variable set and read by plain statements afterwards still returns its own
            // value, 1.25, with its own scale.
            st.execute("set @job_d = 1.25");
            try (ResultSet rs = st.executeQuery("select @job_d")) {
                assertTrue(rs.next());
                assertEquals(new BigDecimal("1.25"), rs.getBigDecimal(1));
            }
        }
    }

    /**
     * Runs a prepared batch and then a statement batch, and checks the per-entry counts that
     * executeBatch returns.
     */
    @Test
    void batchesRunEveryEntry() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists job_batch");
            st.execute("create table job_batch (id int primary key, v varchar(10))");
            try (PreparedStatement ps = con.prepareStatement("insert into job_batch values (?, ?)")) {
                // Each pass binds one row and adds it to the batch, so three inserts of one row
                // each give counts of 1, 1, 1.
                for (int i = 1; i <= 3; i++) {
                    ps.setInt(1, i);
                    ps.setString(2, "v" + i);
                    ps.addBatch();
                }
                assertArrayEquals(new int[] {1, 1, 1}, ps.executeBatch());
            }
            // ids 1 and 2 match id < 3, so the update counts 2; the delete then removes id 3 and
            // counts 1.
            st.addBatch("update job_batch set v = 'x' where id < 3");
            st.addBatch("delete from job_batch where id = 3");
            assertArrayEquals(new int[] {2, 1}, st.executeBatch());
        }
    }

    /**
     * Rolls back a whole transaction and then a savepoint inside one, and finally sets the
     * isolation level.
     */
    @Test
    void transactionsCommitAndRollBack() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists job_tx");
            // InnoDB is requested because rollback and savepoints need a transactional engine.
            st.execute("create table job_tx (id int) engine=InnoDB");
            con.setAutoCommit(false);
            st.executeUpdate("insert into job_tx values (1)");
            // Discards the insert of 1; the connection stays in manual commit mode.
            con.rollback();
            st.executeUpdate("insert into job_tx values (2)");
            Savepoint sp = con.setSavepoint("sp1");
            st.executeUpdate("insert into job_tx values (3)");
            // Undoes only the insert of 3; the insert of 2, made before the savepoint, survives
            // the commit that follows.
            con.rollback(sp);
            con.commit();
            // Back in autocommit, exactly one row, id 2, must be left.
            con.setAutoCommit(true);
            try (ResultSet rs = st.executeQuery("select id from job_tx")) {
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(1));
                assertFalse(rs.next());
            }
            con.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
            assertEquals(Connection.TRANSACTION_READ_COMMITTED, con.getTransactionIsolation());
        }
    }

    /**
     * Checks the DatabaseMetaData answers for tables, columns, primary keys, foreign keys,
     * procedures and type info, plus the result set metadata of a plain select.
     */
    @Test
    void metadataDescribesTables() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            // The child is dropped first because its foreign key references job_md; dropping the
            // parent first would fail once the child exists.
            st.execute("drop table if exists job_md_child");
            st.execute("drop table if exists job_md");
            st.execute("create table job_md (id int primary key, v varchar(10))");
            DatabaseMetaData md = con.getMetaData();
            // The database name is passed as the catalog, and the schema argument is null.
            try (ResultSet rs = md.getTables(MySQLServer.database(), null, "job_md", null)) {
                assertTrue(rs.next());
                assertEquals("TABLE", rs.getString("TABLE_TYPE"));
            }
            try (ResultSet rs = md.getColumns(MySQLServer.database(), null, "job_md", "%")) {
                assertTrue(rs.next());
                assertEquals("id", rs.getString("COLUMN_NAME"));
                assertEquals(Types.INTEGER, rs.getInt("DATA_TYPE"));
                assertTrue(rs.next());
                assertEquals(Types.VARCHAR, rs.getInt("DATA_TYPE"));
                assertFalse(rs.next());
            }
            try (ResultSet rs = md.getPrimaryKeys(MySQLServer.database(), null, "job_md")) {
                assertTrue(rs.next());
                assertEquals("id", rs.getString("COLUMN_NAME"));
            }
            // The child table is created only now, so the column and key checks above see job_md
            // alone; InnoDB keeps the foreign key.
            st.execute("create table job_md_child (cid int primary key, pid int, "
                + "foreign key (pid) references job_md (id) on delete cascade) engine=InnoDB");
            try (ResultSet rs = md.getImportedKeys(MySQLServer.database(), null, "job_md_child")) {
                assertTrue(rs.next());
                assertEquals("job_md", rs.getString("PKTABLE_NAME"));
                assertEquals("id", rs.getString("PKCOLUMN_NAME"));
                assertEquals("pid", rs.getString("FKCOLUMN_NAME"));
                // on delete cascade must be reported as importedKeyCascade in DELETE_RULE, and the
                // key has exactly one column.
                assertEquals(DatabaseMetaData.importedKeyCascade, rs.getInt("DELETE_RULE"));
                assertFalse(rs.next());
            }
            st.execute("drop procedure if exists job_md_proc");
            st.execute("create procedure job_md_proc(in a int) select a");
            try (ResultSet rs = md.getProcedures(MySQLServer.database(), null, "job_md_proc")) {
                assertTrue(rs.next());
                assertEquals("job_md_proc", rs.getString("PROCEDURE_NAME"));
                assertFalse(rs.next());
            }
            // getTypeInfo is scanned for a row whose JDBC type is VARCHAR under the type name
            // varchar; the order of rows does not matter.
            boolean varchar = false;
            try (ResultSet rs = md.getTypeInfo()) {
                while (rs.next())
                    varchar |= rs.getInt("DATA_TYPE") == Types.VARCHAR && "varchar".equalsIgnoreCase(rs.getString("TYPE_NAME"));
            }
            assertTrue(varchar);
            try (ResultSet rs = st.executeQuery("select id, v from job_md")) {
                assertEquals(2, rs.getMetaData().getColumnCount());
                assertEquals("v", rs.getMetaData().getColumnName(2));
            }
        }
    }

    /**
     * Sends a 100000-byte blob and 50000 characters of text as streams, then reads both back as
     * streams and compares them exactly.
     */
    @Test
    void lobsGoAndComeAsStreams() throws Exception {
        // i * 7 cast to byte wraps modulo 256, so every byte value occurs and the pattern repeats;
        // this would catch any corruption or shift.
        byte[] bytes = new byte[100000];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) (i * 7);
        // é takes two bytes in UTF-8, so the 50000 characters occupy 100000 bytes; that makes a
        // byte count and a character count differ.
        char[] chars = new char[50000];
        Arrays.fill(chars, '\u00e9');
        String text = new String(chars);
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists job_lob");
            // utf8mb4 stores é without loss; mediumblob and mediumtext hold well over 100000
            // bytes.
            st.execute("create table job_lob (id int, b mediumblob, c mediumtext) default charset utf8mb4");
            try (PreparedStatement ps = con.prepareStatement("insert into job_lob values (1, ?, ?)")) {
                // The declared lengths match the sources exactly: bytes.length bytes and
                // text.length() characters.
                ps.setBinaryStream(1, new ByteArrayInputStream(bytes), bytes.length);
                ps.setCharacterStream(2, new StringReader(text), text.length());
                assertEquals(1, ps.executeUpdate());
            }
            try (ResultSet rs = st.executeQuery("select b, c, length(b), char_length(c) from job_lob")) {
                assertTrue(rs.next());
                // length(b) counts bytes and char_length(c) counts characters, so each checks that
                // the stored value is whole: 100000 and 50000.
                assertEquals(bytes.length, rs.getInt(3));
                assertEquals(text.length(), rs.getInt(4));
                try (InputStream in = rs.getBinaryStream(1)) {
                    assertArrayEquals(bytes, in.readAllBytes());
                }
                StringWriter out = new StringWriter();
                try (Reader in = rs.getCharacterStream(2)) {
                    in.transferTo(out);
                }
                assertEquals(text, out.toString());
            }
        }
    }

    /**
     * A 50000-character CLOB must come back whole through Clob.length and getSubString.
     */
    @Test
    void clobLargerThanItsMemoryPagesReadsBack() throws Exception {
        // The letters cycle a to z, so a misplaced chunk would alter the content and fail the
        // comparison, not just the length.
        char[] chars = new char[50000];
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) ('a' + i % 26);
        String text = new String(chars);
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists job_clob");
            st.execute("create table job_clob (c mediumtext)");
            try (PreparedStatement ps = con.prepareStatement("insert into job_clob values (?)")) {
                ps.setString(1, text);
                ps.executeUpdate();
            }
            try (ResultSet rs = st.executeQuery("select c from job_clob")) {
                assertTrue(rs.next());
                java.sql.Clob clob = rs.getClob(1);
                assertEquals(text.length(), clob.length());
                // Clob positions start at 1, so getSubString(1, length) covers the whole value.
                assertEquals(text, clob.getSubString(1, text.length()));
            }
        }
    }

    /**
     * Turns on the driver's protocol trace and rebuilds the raw bytes from the dump file to check
     * that the handshake, the query and the row all went over the wire.
     */
    @Test
    void snoopTracesTheSessionsPackets(@TempDir Path dir) throws Exception {
        // The trace location is the temporary directory with a trailing separator, and the prefix
        // is snoop; the test then expects the file snoop_0.txt there.
        try (Connection con = DriverManager.getConnection(url + ";DDTDBG.PROTOCOLTRACEENABLE=true;DDTDBG.PROTOCOLTRACELOCATION="
                + dir + File.separator + ";DDTDBG.PROTOCOLTRACEPREFIX=snoop");
             Statement st = con.createStatement(); ResultSet rs = st.executeQuery("select 'traced value'")) {
            assertTrue(rs.next());
        }
        // the bytes of the dump (hex columns before the character column), sent and received
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        // ISO-8859-1 maps each byte to one char, so any bytes in the dump's character column
        // cannot make the read fail.
        for (String line : Files.readAllLines(dir.resolve("snoop_0.txt"), StandardCharsets.ISO_8859_1)) {
            // Twenty-three characters hold eight two-digit hex bytes separated by single spaces,
            // which is the width of the hex column read here.
            String hex = line.substring(0, Math.min(23, line.length())).trim();
            // Only lines that start with space-separated uppercase hex pairs count as dump rows;
            // headers and other text are skipped.
            if (hex.matches("[0-9A-F]{2}( [0-9A-F]{2})*"))
                for (String b : hex.split(" "))
                    wire.write(Integer.parseInt(b, 16));
        }
        // Decoding with ISO-8859-1 again keeps one char per byte, so contains and indexOf work on
        // the raw bytes.
        String bytes = new String(wire.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(bytes.contains("mysql_native_password"), bytes);
        assertTrue(bytes.contains(MySQLServer.user()));
        assertTrue(bytes.contains("select 'traced value'"));
        // The string must occur twice, once in the query sent and once in the row received; if it
        // appeared only once, indexOf and lastIndexOf would be equal.
        assertTrue(bytes.indexOf("traced value") != bytes.lastIndexOf("traced value"), "the row came back");
    }

    /**
     * Builds a data source from the same server settings as the URL; each call returns a new,
     * unconnected instance.
     */
    private static MySQLDataSource dataSource() {
        MySQLDataSource ds = new MySQLDataSource();
        ds.setServerName(MySQLServer.host());
        ds.setPortNumber(MySQLServer.port());
        ds.setDatabaseName(MySQLServer.database());
        ds.setUser(MySQLServer.user());
        ds.setPassword(MySQLServer.password());
        return ds;
    }

    /**
     * Gets a plain connection from the data source, then checks that a pooled connection's logical
     * handle notifies listeners on close and can be handed out again.
     */
    @Test
    void dataSourceAndPooledConnection() throws SQLException {
        MySQLDataSource ds = dataSource();
        try (Connection con = ds.getConnection(); Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("select database()")) {
            assertTrue(rs.next());
            assertEquals(MySQLServer.database(), rs.getString(1));
        }
        PooledConnection pc = ds.getPooledConnection();
        // Slot 0 counts close events and slot 1 counts error events; an array is used so the
        // anonymous listener can increment them.
        int[] closed = new int[2];
        pc.addConnectionEventListener(new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent event) {
                closed[0]++;
            }

            public void connectionErrorOccurred(ConnectionEvent event) {
                closed[1]++;
            }
        });
        // Each getConnection returns a logical handle over the same physical connection.
        Connection handle = pc.getConnection();
        try (PreparedStatement ps = handle.prepareStatement("select ? + 1")) {
            ps.setInt(1, 41);
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(42, rs.getInt(1));
            }
        }
        handle.close();
        // Closing the handle fires exactly one connectionClosed event and leaves the physical
        // connection open for reuse.
        assertEquals(1, closed[0]);
        assertTrue(handle.isClosed());
        // a closed handle's error leaves the physical connection and the listeners alone
        assertEquals("08003", assertThrows(SQLException.class, handle::createStatement).getSQLState());
        assertEquals(0, closed[1]);
        // A fresh handle from the same pooled connection must still run queries after the earlier
        // handle was closed.
        try (Connection again = pc.getConnection(); Statement st = again.createStatement();
             ResultSet rs = st.executeQuery("select 2")) {
            assertTrue(rs.next());
        }
        // Only this call closes the physical connection.
        pc.close();
    }

    /**
     * Runs one XA branch through start, end, prepare, recover and commit, and expects a second
     * commit of the same xid to fail.
     */
    @Test
    void xaTransactionCommits() throws Exception {
        XAConnection xc = dataSource().getXAConnection();
        XAResource xr = xc.getXAResource();
        Connection con = xc.getConnection();
        Statement st = con.createStatement();
        st.execute("drop table if exists job_xa");
        st.execute("create table job_xa (id int) engine=InnoDB");
        // Any fixed format id and byte arrays will do, as long as each call returns the same
        // values so the server sees one xid throughout.
        Xid xid = new Xid() {
            public int getFormatId() {
                return 7;
            }

            public byte[] getGlobalTransactionId() {
                return new byte[] {1, 2, 3};
            }

            public byte[] getBranchQualifier() {
                return new byte[] {4};
            }
        };
        // The insert between start and end belongs to this branch and becomes visible only after
        // commit.
        xr.start(xid, XAResource.TMNOFLAGS);
        st.execute("insert into job_xa values (1)");
        xr.end(xid, XAResource.TMSUCCESS);
        // Prepare must vote XA_OK, since the branch did work and was ended successfully.
        assertEquals(XAResource.XA_OK, xr.prepare(xid));
        // A scan started with TMSTARTRSCAN lists the one prepared branch; the next call with
        // TMNOFLAGS continues that scan and finds nothing left.
        assertEquals(1, xr.recover(XAResource.TMSTARTRSCAN).length);
        assertEquals(0, xr.recover(XAResource.TMNOFLAGS).length);
        // The false argument asks for a two-phase commit of the branch that was prepared above.
        xr.commit(xid, false);
        // Once committed, the xid is no longer known to the server, so committing again must raise
        // XAER_NOTA.
        XAException again = assertThrows(XAException.class, () -> xr.commit(xid, false));
        assertEquals(XAException.XAER_NOTA, again.errorCode);
        // This select runs outside any branch and must see the committed row.
        try (ResultSet rs = st.executeQuery("select count(*) from job_xa")) {
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
        }
        // The logical connection is closed before the XA connection that owns it.
        con.close();
        xc.close();
    }

    /**
     * Exports a table to CSV through the driver's bulk load object and checks CSV quoting and the
     * XML description written beside it.
     */
    @Test
    void bulkExportWritesCsvAndItsDescription(@TempDir Path dir) throws Exception {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists job_export");
            st.execute("create table job_export (id int, v varchar(10))");
            // The values exercise the three CSV cases: a comma inside a value, a NULL, and a
            // double quote inside a value.
            st.execute("insert into job_export values (1, 'a,b'), (2, null), (3, 'q\"t')");
            // The bulk load object is reached through the driver's internal connection interface,
            // so the cast relies on the driver's own Connection class.
            DDBulkLoad load = ((BaseConnectionInternal) con).getBulkLoad();
            load.setTableName("job_export");
            // export returns the number of rows written: 3.
            assertEquals(3, load.export(dir.resolve("out.csv").toFile()));
            // A value containing a comma is quoted, a NULL becomes an empty field, and an embedded
            // quote is doubled inside quotes.
            assertEquals(Arrays.asList("1,\"a,b\"", "2,", "3,\"q\"\"t\""), Files.readAllLines(dir.resolve("out.csv")));
            // The description file takes the CSV's base name with an xml extension, and it lists
            // the column names.
            String description = new String(Files.readAllBytes(dir.resolve("out.xml")), "UTF-8");
            assertTrue(description.contains(">v</column>"), description);
        }
    }

    /**
     * Exports a table with text, decimal, fractional datetime and binary columns, loads the CSV
     * into an identical table, and compares the two tables column by column.
     */
    @Test
    void bulkLoadReadsAnExportedCsvBack(@TempDir Path dir) throws Exception {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            // Both tables share one column list so the export of one and the load into the other
            // line up column for column.
            String columns = " (id int, v varchar(60), d decimal(8,2), t datetime(3), b varbinary(8))";
            st.execute("drop table if exists job_csv_src");
            st.execute("drop table if exists job_csv_dst");
            st.execute("create table job_csv_src" + columns);
            st.execute("create table job_csv_dst" + columns);
            // Row 2 is all NULL, and row 3's binary value is empty, so the round trip must keep
            // NULL apart from empty.
            st.execute("insert into job_csv_src values (1, 'a,b', 12.5, '2024-02-29 13:45:06.789', x'00ff10'),"
                + " (2, null, null, null, null), (3, 'q\"t, a text past the threshold', -1, '1999-12-31 23:59:59', x'')");
            DDBulkLoad load = ((BaseConnectionInternal) con).getBulkLoad();
            load.setTableName("job_csv_src");
            // Row 3's text is 30 characters, over the threshold of 20, while 'a,b' is 3; the test
            // then expects a rows_1.lob file beside the CSV.
            load.setCharacterThreshold(20);
            assertEquals(3, load.export(dir.resolve("rows.csv").toFile()));
            assertTrue(Files.exists(dir.resolve("rows_1.lob")));
            load.setTableName("job_csv_dst");
            // load reads rows.csv, using the description written by export, and returns the number
            // of rows loaded.
            assertEquals(3, load.load(dir.resolve("rows.csv").toFile()));
            // hex(b) turns the binary column into text, so getString comparisons cover it too; the
            // ORDER BY makes the two scans pair row for row.
            String select = "select id, v, d, t, hex(b) from %s order by id";
            try (Statement other = con.createStatement();
                 ResultSet src = st.executeQuery(String.format(select, "job_csv_src"));
                 ResultSet dst = other.executeQuery(String.format(select, "job_csv_dst"))) {
                while (src.next()) {
                    assertTrue(dst.next());
                    for (int i = 1; i <= 5; i++)
                        assertEquals(src.getString(i), dst.getString(i), "column " + i);
                }
                // The destination must hold no rows beyond the three in the source.
                assertFalse(dst.next());
            }
            // Points at the description written by export; an empty result from
            // validateTableFromFile means the description matches the current table.
            load.setConfigFile(dir.resolve("rows.xml").toString());
            assertTrue(load.validateTableFromFile().isEmpty());
        }
    }

    /**
     * Loads rows straight from an open ResultSet into another table and checks both the row count
     * and that the NULL stayed NULL.
     */
    @Test
    void bulkLoadCopiesAResultSet() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists job_bulk_src");
            st.execute("drop table if exists job_bulk_dst");
            st.execute("create table job_bulk_src (id int, v varchar(10))");
            st.execute("create table job_bulk_dst (id int, v varchar(10))");
            st.execute("insert into job_bulk_src values (1, 'a'), (2, null), (3, 'c')");
            DDBulkLoad load = ((BaseConnectionInternal) con).getBulkLoad();
            load.setTableName("job_bulk_dst");
            try (Statement src = con.createStatement();
                 ResultSet rs = src.executeQuery("select id, v from job_bulk_src order by id")) {
                // load consumes the result set and returns the number of rows loaded, 3.
                assertEquals(3, load.load(rs));
            }
            // count(v) skips NULLs, so 2 out of 3 shows that the NULL from row 2 arrived as NULL
            // and not as text.
            try (ResultSet rs = st.executeQuery("select count(*), count(v) from job_bulk_dst")) {
                assertTrue(rs.next());
                assertEquals(3, rs.getInt(1));
                assertEquals(2, rs.getInt(2));
            }
        }
    }

    /** An auto-increment key left out of the insert shifts no types; a tolerance of 0 loads clean rows. */
    @Test
    void bulkLoadSkipsAnAutoIncrementKeyAndToleratesNoErrors() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists job_bulk_ai_src");
            st.execute("drop table if exists job_bulk_ai_dst");
            st.execute("create table job_bulk_ai_src (d date, v varchar(10))");
            // The destination has an extra leading auto-increment key; the source supplies only d
            // and v, so those must map to the destination's d and v and not shift onto k.
            st.execute("create table job_bulk_ai_dst (k int auto_increment primary key, d date, v varchar(10))");
            st.execute("insert into job_bulk_ai_src values ('2024-01-31', 'a'), ('2024-02-29', 'b')");
            DDBulkLoad load = ((BaseConnectionInternal) con).getBulkLoad();
            load.setTableName("job_bulk_ai_dst");
            // With both tolerances at 0, any conversion error or warning would fail the load; the
            // test expects both rows to load.
            load.setErrorTolerance(0);
            load.setWarningTolerance(0);
            try (Statement src = con.createStatement();
                 ResultSet rs = src.executeQuery("select d, v from job_bulk_ai_src order by d")) {
                assertEquals(2, load.load(rs));
            }
            // Ordering by the generated key shows the rows in load order, each with its date and
            // text intact.
            try (ResultSet rs = st.executeQuery("select d, v from job_bulk_ai_dst order by k")) {
                assertTrue(rs.next());
                assertEquals(Date.valueOf("2024-01-31"), rs.getDate(1));
                assertEquals("a", rs.getString(2));
                assertTrue(rs.next());
                assertEquals(Date.valueOf("2024-02-29"), rs.getDate(1));
                assertFalse(rs.next());
            }
        }
    }

    /** An unsigned DECIMAL has no sign character in its length; a SMALLINT conversion is a number. */
    @Test
    void unsignedDecimalPrecisionAndSmallintConversion() throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists job_udec");
            // The same DECIMAL(5,2), signed and unsigned, must report the same precision of 5.
            st.execute("create table job_udec (s decimal(5,2), u decimal(5,2) unsigned)");
            try (ResultSet rs = st.executeQuery("select s, u from job_udec")) {
                assertEquals(5, rs.getMetaData().getPrecision(1));
                assertEquals(5, rs.getMetaData().getPrecision(2));
            }
            // The JDBC convert escape must return numbers: '0012' reads as 12 and '007' as 7, and
            // getString shows no leading zeros.
            try (ResultSet rs = st.executeQuery("select {fn convert('0012', SMALLINT)}, {fn convert('007', TINYINT)}")) {
                assertTrue(rs.next());
                assertEquals(12, rs.getInt(1));
                assertEquals("12", rs.getString(1));
                assertEquals("7", rs.getString(2));
            }
        }
    }

    /** Over SSL the expected host may be any DNS name of the server certificate, not only its first. */
    @Test
    void sslAcceptsTheHostAsAnyDnsNameOfTheCertificate(@TempDir Path dir) throws Exception {
        // keytool builds a self-signed RSA key pair whose subject alternative names are db.example
        // and localhost; the same store serves the relay as its key store and the driver as its
        // trust store.
        String store = dir.resolve("db.p12").toString();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "db",
            "-keyalg", "RSA", "-dname", "CN=db.example", "-ext", "SAN=dns:db.example,dns:localhost", "-validity", "2",
            "-keystore", store, "-storepass", "secret1").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        // The store is loaded with the same password that keytool wrote, and its key becomes the
        // relay's TLS identity.
        KeyStore keys = KeyStore.getInstance(new File(store), "secret1".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "secret1".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // No trust managers are given, because only the relay's server side of TLS is needed.
        tls.init(kmf.getKeyManagers(), null, null);
        // a relay offers SSL in the server's greeting, ends the TLS and hands the login on as if sent in the clear
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread relay = new Thread(() -> {
                // Each relay holds one client socket from the driver and one plain socket to the
                // real server.
                try (Socket client = listener.accept(); Socket server = new Socket(MySQLServer.host(), MySQLServer.port())) {
                    // The greeting is the first packet from the server; byte 4 is the protocol
                    // version, and the server version string starts at byte 5.
                    byte[] greeting = packet(server.getInputStream());
                    // end stops on the NUL that ends the version string; after it come the 4-byte
                    // connection id, the 8-byte scramble and a filler byte, so end + 14 and end +
                    // 15 are the two low capability bytes.
                    int end = 5;
                    while (greeting[end] != 0)
                        end++;
                    greeting[end + 15] |= 0x08; // CLIENT_SSL in the capabilities after the version, id and scramble
                    client.getOutputStream().write(greeting);
                    // The driver answers the SSL flag with a short SSL request packet before
                    // starting TLS; its content is read and dropped.
                    packet(client.getInputStream()); // the SSL request
                    // TLS is layered over the already connected client socket; false keeps the
                    // plain socket open if the TLS socket is closed.
                    SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), false);
                    // The relay plays the TLS server, presenting the keytool certificate to the
                    // driver.
                    secure.setUseClientMode(false);
                    // The login packet arrives decrypted and is then changed so the real server
                    // will accept it as a plain login.
                    byte[] login = packet(secure.getInputStream());
                    // Byte 3 is the sequence id; the server has sent only the greeting, number 0,
                    // so the forwarded login must carry 1 rather than the 2 that the driver used
                    // after its SSL request.
                    login[3] = 1;
                    // Byte 5 is the second capability byte; clearing 0x08 there drops CLIENT_SSL
                    // so the server does not wait for a TLS handshake of its own.
                    login[5] &= ~0x08;
                    server.getOutputStream().write(login);
                    // One thread copies server to driver while the relay thread copies driver to
                    // server, so traffic flows both ways at once.
                    Thread back = new Thread(() -> {
                        try {
                            server.getInputStream().transferTo(secure.getOutputStream());
                        } catch (IOException e) { }
                    });
                    // Daemon threads do not keep the JVM running after the test, even if a copy
                    // loop is still blocked reading.
                    back.setDaemon(true);
                    back.start();
                    secure.getInputStream().transferTo(server.getOutputStream());
                } catch (IOException e) { }
            });
            relay.setDaemon(true);
            relay.start();
            // Only host:port in the URL is replaced with the relay's address; the SSL properties
            // require the certificate to name localhost, which matches its second DNS name, not
            // db.example.
            String ssl = url.replace(MySQLServer.host() + ":" + MySQLServer.port(), "127.0.0.1:" + listener.getLocalPort())
                + ";encryptionMethod=SSL;trustStore=" + store + ";trustStorePassword=secret1;hostNameInCertificate=localhost";
            try (Connection con = DriverManager.getConnection(ssl); Statement st = con.createStatement();
                    ResultSet rs = st.executeQuery("select 'over ssl'")) {
                assertTrue(rs.next());
                assertEquals("over ssl", rs.getString(1));
            }
        }
    }

    /**
     * Reads one protocol packet: a 4-byte header of a 3-byte little-endian payload length plus a
     * sequence byte, followed by the payload.
     */
    private static byte[] packet(InputStream in) throws IOException {
        // Fewer than 4 bytes means the peer closed the stream before a complete header arrived.
        byte[] header = in.readNBytes(4);
        if (header.length < 4)
            throw new IOException("closed");
        // Example: header bytes 2C 00 00 01 give length 44 and sequence 1, so the array is 48
        // bytes long with the header already copied in.
        byte[] packet = Arrays.copyOf(header, 4 + ((header[0] & 0xFF) | (header[1] & 0xFF) << 8 | (header[2] & 0xFF) << 16));
        // Fills the payload after the 4 header bytes, so the packet can be forwarded exactly as it
        // was received.
        in.readNBytes(packet, 4, packet.length - 4);
        return packet;
    }
}
