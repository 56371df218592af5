/*
 * Runs the Oracle driver through DriverManager against one OracleStandIn server that start()
 * launches for the whole class and stop() closes. The tests bind Struct and Array values, store
 * them, nest them and read them back. They also export and load CSV data through DDBulkLoad and
 * check a table against a description file, send batched inserts with enableBulkLoad, call a trim
 * helper, and open SSL connections that check host names and store files. Each test creates tables
 * under its own obj_ names, so objects from different tests don't collide on the shared server.
 */
package macromedia.jdbc.oracle;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.math.BigDecimal;
import java.security.KeyStore;
import java.sql.Array;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Struct;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import macromedia.jdbc.base.BaseConnectionInternal;
import macromedia.jdbc.extensions.DDBulkLoad;
import oracle.standin.OracleStandIn;

/**
 * The Oracle driver's object types (arrays, structs) and its direct path load, through
 * DriverManager against the TNS/TTC stand-in (stubs/java/oracle/standin).
 */
class OracleObjectsTest {

    /**
     * Shared by every test; the SSL relay also connects to this server's port.
     */
    private static OracleStandIn server;
    private static String url;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the server pick a free port, which getPort reports. The credentials must
        // match the ones that open() and the other connects pass.
        server = new OracleStandIn(0, "scott", "tiger");
        url = "jdbc:macromedia_direct:oracle://127.0.0.1:" + server.getPort() + ";SID=XE";
        // Loads the driver class by name before any connection is requested with the
        // macromedia_direct URL.
        Class.forName("macromedia.jdbc.oracle.OracleDriver");
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    /**
     * Connects as scott, which is why type names come back qualified as SCOTT.OBJ_POINT.
     */
    private static Connection open() throws SQLException {
        return DriverManager.getConnection(url, "scott", "tiger");
    }

    @Test
    void arraysAndStructsAreInsertedAndReadBack() throws Exception {
        try (Connection con = open(); Statement st = con.createStatement()) {
            // The types are created unquoted, so createStruct uses the upper-case name OBJ_POINT
            // and getSQLTypeName returns it schema-qualified.
            st.executeUpdate("create type obj_point as object (x number(10), label varchar2(20), at date)");
            st.executeUpdate("create type obj_nums as varray(10) of number");
            st.executeUpdate("create table obj_shapes (id number(10), p obj_point, n obj_nums)");
            // The attribute values follow the type's order x, label, at. The date attribute goes
            // in as a Timestamp and must read back equal.
            Struct point = con.createStruct("OBJ_POINT", new Object[] { new BigDecimal(3), "three", Timestamp.valueOf("2020-01-02 00:00:00") });
            // A null element sits between two numbers to check that element nulls survive the
            // round trip.
            Array nums = con.createArrayOf("OBJ_NUMS", new Object[] { new BigDecimal(1), null, new BigDecimal("2.5") });
            PreparedStatement ps = con.prepareStatement("insert into obj_shapes values (?, ?, ?)");
            ps.setInt(1, 1);
            ps.setObject(2, point);
            ps.setArray(3, nums);
            assertEquals(1, ps.executeUpdate());
            ps.setInt(1, 2);
            // The second row binds SQL NULL to both object columns, giving each column's type
            // name.
            ps.setNull(2, Types.STRUCT, "OBJ_POINT");
            ps.setNull(3, Types.ARRAY, "OBJ_NUMS");
            assertEquals(1, ps.executeUpdate());
            // Ordered by id, so row 1 carries the objects and row 2 the nulls.
            ResultSet rs = st.executeQuery("select p, n from obj_shapes order by id");
            assertEquals(Types.STRUCT, rs.getMetaData().getColumnType(1));
            assertEquals(Types.ARRAY, rs.getMetaData().getColumnType(2));
            assertTrue(rs.next());
            Struct s = (Struct) rs.getObject(1);
            assertEquals("SCOTT.OBJ_POINT", s.getSQLTypeName());
            Object[] attributes = s.getAttributes();
            assertEquals(3, ((Number) attributes[0]).intValue());
            assertEquals("three", attributes[1]);
            assertEquals(Timestamp.valueOf("2020-01-02 00:00:00"), attributes[2]);
            Object[] values = (Object[]) rs.getArray(2).getArray();
            assertEquals(3, values.length);
            // Each number is compared through compareTo on its string form, so the check passes
            // whatever Number class or scale the driver returns.
            assertEquals(0, BigDecimal.ONE.compareTo(new BigDecimal(values[0].toString())));
            assertNull(values[1]);
            assertEquals(0, new BigDecimal("2.5").compareTo(new BigDecimal(values[2].toString())));
            assertTrue(rs.next());
            // A null object column yields null from getObject and getArray, not an empty struct or
            // array.
            assertNull(rs.getObject(1));
            assertNull(rs.getArray(2));
            assertFalse(rs.next());
            // a scrollable, updatable result keeps object values (null or not) in its row cache; an
            // object column is set there, found again by the row's other columns; a prepared query
            // run again (its columns described with the fetch) reads them too
            rs = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE)
                .executeQuery("select id, p, n from obj_shapes order by id");
            // The last row is id 2, whose point is null; first() then goes back to id 1.
            assertTrue(rs.last());
            assertNull(rs.getObject(2));
            assertTrue(rs.first());
            assertEquals("SCOTT.OBJ_POINT", ((Struct) rs.getObject(2)).getSQLTypeName());
            // On row 1 the point is cleared and the array becomes the one-element {10}; updateRow
            // writes both changes.
            rs.updateNull(2);
            rs.updateArray(3, con.createArrayOf("OBJ_NUMS", new Object[] { BigDecimal.TEN }));
            rs.updateRow();
            PreparedStatement q = con.prepareStatement("select p, n from obj_shapes where id = ?");
            // Runs id 2, then id 1, on the same prepared query, so the second run reads object
            // columns after a re-execution.
            for (int id = 2; id > 0; id--) {
                q.setInt(1, id);
                rs = q.executeQuery();
                assertTrue(rs.next());
                assertNull(rs.getObject(1));
            }
            // rs holds the id 1 row from the last loop turn, so its array is the one updateArray
            // stored.
            assertEquals(10, ((Number) ((Object[]) rs.getArray(2).getArray())[0]).intValue());
            // the values must fit the type's attributes; an unknown type is named
            SQLException e = assertThrows(SQLException.class, () -> con.createStruct("OBJ_POINT", new Object[] { 1 }));
            // One value against the three attributes of OBJ_POINT gives exactly this message.
            assertTrue(e.getMessage().contains("1 values do not match the 3 attributes of OBJ_POINT"), e.getMessage());
            e = assertThrows(SQLException.class, () -> con.createArrayOf("NO_SUCH_TYPE", new Object[0]));
            // The unknown type is reported under its schema-qualified name.
            assertTrue(e.getMessage().contains("SCOTT.NO_SUCH_TYPE"), e.getMessage());
        }
    }

    @Test
    void objectsNestInCollectionsAndObjects() throws Exception {
        try (Connection con = open(); Statement st = con.createStatement()) {
            st.executeUpdate("create type obj_pt as object (x number, y number)");
            // A varray of an object type, held inside another object that also has an obj_pt
            // attribute, gives two levels of nesting.
            st.executeUpdate("create type obj_pts as varray(5) of obj_pt");
            st.executeUpdate("create type obj_poly as object (name varchar2(10), pts obj_pts, centre obj_pt)");
            st.executeUpdate("create table obj_polys (g obj_poly)");
            Struct a = con.createStruct("OBJ_PT", new Object[] { new BigDecimal(1), new BigDecimal(2) });
            Struct b = con.createStruct("OBJ_PT", new Object[] { new BigDecimal(3), null });
            // The array mixes structs with a null element, and struct b has a null attribute.
            Array pts = con.createArrayOf("OBJ_PTS", new Object[] { a, null, b });
            PreparedStatement ps = con.prepareStatement("insert into obj_polys values (?)");
            // Struct a appears twice, as the first element of pts and as the centre.
            ps.setObject(1, con.createStruct("OBJ_POLY", new Object[] { "tri", pts, a }));
            assertEquals(1, ps.executeUpdate());
            ResultSet rs = st.executeQuery("select g from obj_polys");
            assertTrue(rs.next());
            // Nested values come back as Struct and Array objects inside the outer attributes.
            Object[] poly = ((Struct) rs.getObject(1)).getAttributes();
            assertEquals("tri", poly[0]);
            Object[] elements = (Object[]) ((Array) poly[1]).getArray();
            assertEquals(3, elements.length);
            assertEquals("SCOTT.OBJ_PT", ((Struct) elements[0]).getSQLTypeName());
            assertNull(elements[1]);
            Object[] third = ((Struct) elements[2]).getAttributes();
            assertEquals(3, ((Number) third[0]).intValue());
            assertNull(third[1]);
            // The centre's y is 2, taken from struct a.
            assertEquals(2, ((Number) ((Struct) poly[2]).getAttributes()[1]).intValue());
        }
    }

    @Test
    void bulkLoadOfAnExportedCsvFileAndItsDescription(@TempDir Path dir) throws Exception {
        try (Connection con = open(); Statement st = con.createStatement()) {
            st.executeUpdate("create table obj_src (id number(10), name varchar2(20), born date, note clob)");
            // The name holds a comma and double quotes, so the export must quote and escape them
            // for the load to rebuild the same string.
            st.executeUpdate("insert into obj_src values (1, 'a, \"b\"', date '2001-02-03', 'one')");
            // An all-null row checks that empty exported fields load back as null.
            st.executeUpdate("insert into obj_src values (2, null, null, null)");
            st.executeUpdate("insert into obj_src values (3, 'c', date '1999-12-31', 'three')");
            // The primary key is used at the end to make a load fail partway.
            st.executeUpdate("create table obj_dst (id number(10) primary key, name varchar2(20), born date, note clob)");
            // Compared with the source this table renames name to title and adds column n, for
            // validateTableFromFile.
            st.executeUpdate("create table obj_other (id number(10), title varchar2(20), born date, note clob, n number)");
            // One bulk-load object serves export, load and validation; only its table name changes
            // between calls.
            DDBulkLoad bulk = con.unwrap(BaseConnectionInternal.class).getBulkLoad();
            bulk.setTableName("OBJ_SRC");
            File csv = dir.resolve("obj.csv").toFile();
            // export returns the number of rows written: all 3 source rows.
            assertEquals(3, bulk.export(csv));
            bulk.setTableName("OBJ_DST");
            // The same file loads into OBJ_DST, and load also returns the 3 rows.
            assertEquals(3, bulk.load(csv));
            ResultSet rs = st.executeQuery("select id, name, born, note from obj_dst order by id");
            assertTrue(rs.next());
            assertEquals("a, \"b\"", rs.getString(2));
            assertEquals(java.sql.Date.valueOf("2001-02-03"), rs.getDate(3));
            assertEquals("one", rs.getString(4));
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
            assertNull(rs.getString(2));
            assertNull(rs.getDate(3));
            assertTrue(rs.next());
            assertEquals("c", rs.getString(2));
            assertEquals("three", rs.getString(4));
            assertFalse(rs.next());

            // An empty Properties from validateTableFromFile means no column difference was found
            // for OBJ_DST.
            bulk.setConfigFile(dir.resolve("obj.xml").toString());
            assertEquals(new Properties(), bulk.validateTableFromFile());
            bulk.setTableName("OBJ_OTHER");
            // The differences are keyed by column name: NAME's entry mentions TITLE, and N is
            // reported as not in the file, two entries in all.
            Properties differences = bulk.validateTableFromFile();
            assertEquals(2, differences.size(), differences.toString());
            assertTrue(differences.getProperty("NAME").contains("TITLE"), differences.toString());
            assertEquals("not in the file", differences.getProperty("N"));

            bulk.setTableName("NO_SUCH_TABLE");
            // Loading into an unknown table fails with the server's error code 942.
            assertEquals(942, assertThrows(SQLException.class, () -> bulk.load(csv)).getErrorCode());
            // the third row breaks the key: the load is aborted, the two rows before it go too
            st.executeUpdate("delete from obj_dst where id < 3");
            bulk.setTableName("OBJ_DST");
            // The load fails with error code 1, and the count of 1 shows that rows 1 and 2 were
            // undone too.
            assertEquals(1, assertThrows(SQLException.class, () -> bulk.load(csv)).getErrorCode());
            rs = st.executeQuery("select count(*) from obj_dst");
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
        }
    }

    @Test
    void batchesOfAPreparedInsertGoThroughTheDirectPath() throws Exception {
        // enableBulkLoad=true in the URL sends batches of this prepared insert through the direct
        // path.
        try (Connection con = DriverManager.getConnection(url + ";enableBulkLoad=true", "scott", "tiger");
                Statement st = con.createStatement()) {
            st.executeUpdate("create table obj_batch (id number(10), name varchar2(10))");
            PreparedStatement ps = con.prepareStatement("insert into obj_batch (id, name) values (?, ?)");
            // Autocommit is off so that rollback and commit decide how each round's load ends.
            con.setAutoCommit(false);
            // the open load ends with the transaction: rolled back, then committed
            for (int round = 0; round < 2; round++) {
                for (int i = 1; i <= 3; i++) {
                    // Ids are 1 to 3 in round 0 and 11 to 13 in round 1.
                    ps.setInt(1, 10 * round + i);
                    ps.setString(2, "n" + i);
                    ps.addBatch();
                }
                // Every batch entry is -2, the JDBC value for success without a row count.
                assertArrayEquals(new int[] { -2, -2, -2 }, ps.executeBatch());
                if (round == 0)
                    con.rollback();
                else
                    con.commit();
            }
            // Only the committed round remains: min 11, max 13, count 3.
            ResultSet rs = st.executeQuery("select min(id), max(id), count(*) from obj_batch");
            assertTrue(rs.next());
            assertEquals(11, rs.getInt(1));
            assertEquals(13, rs.getInt(2));
            assertEquals(3, rs.getInt(3));
        }
    }

    @Test
    void rightTrimOfOnlyBlanksGivesAnEmptyString() {
        // no job calls the side trim yet, so it is called directly
        assertEquals("", macromedia.oracleutil.StringUtil.trimSide("   ", 2));
        // Side 2 trims only the right: " a  " keeps its leading blank as " a", and all blanks give
        // "".
        assertEquals(" a", macromedia.oracleutil.StringUtil.trimSide(" a  ", 2));
    }

    @Test
    void sslHostCheckReadsTheCommonNameOfTheCertificateSubject(@TempDir Path dir) throws Exception {
        // self-signed certificates, the last with alternative names; a thread ends the TLS and relays to the stand-in
        for (String subject : new String[] { "CN=localhost", "OU=db, CN=localhost, O=test", "CN=db" }) {
            // Each store file is named by the subject's length (12, 27 and 5), so no store
            // overwrites another.
            String store = dir.resolve(subject.length() + ".p12").toString();
            // keytool from the running JDK makes an RSA key pair and a self-signed certificate for
            // the subject in the store file.
            java.util.List<String> command = new java.util.ArrayList<>(java.util.List.of(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "db", "-keyalg", "RSA", "-dname", subject, "-validity", "2", "-keystore", store,
                "-storepass", "secret1"));
            if (subject.equals("CN=db")) // the host is not the first alternative name
                command.addAll(java.util.List.of("-ext", "SAN=dns:db.example,dns:localhost"));
            Process keytool = new ProcessBuilder(command).inheritIO().start();
            // keytool must exit with 0, or the store is missing.
            assertEquals(0, keytool.waitFor());
            // The same store is the server's key store here and the driver's trust store below, so
            // the self-signed certificate is trusted.
            KeyStore keys = KeyStore.getInstance(new File(store), "secret1".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "secret1".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            // The TLS listener takes a free port, and the driver connects to that port instead of
            // the server's.
            try (ServerSocket listener = tls.getServerSocketFactory().createServerSocket(0)) {
                Thread relay = new Thread(() -> {
                    // Accepts one connection. A second thread copies server to client while this
                    // thread copies client to server, and I/O errors are dropped so copying just
                    // ends when a side closes.
                    try (Socket in = listener.accept(); Socket out = new Socket("127.0.0.1", server.getPort())) {
                        new Thread(() -> { try { out.getInputStream().transferTo(in.getOutputStream()); } catch (IOException e) { } }).start();
                        in.getInputStream().transferTo(out.getOutputStream());
                    } catch (IOException e) { }
                });
                // As a daemon, a relay still blocked on I/O does not keep the JVM running.
                relay.setDaemon(true);
                relay.start();
                // localhost must match each certificate: the sole CN, a CN among other name parts,
                // and, for CN=db, the second alternative name.
                String ssl = "jdbc:macromedia_direct:oracle://127.0.0.1:" + listener.getLocalPort() + ";SID=XE"
                    + ";encryptionMethod=SSL;trustStore=" + store + ";trustStorePassword=secret1;hostNameInCertificate=localhost";
                try (Connection con = DriverManager.getConnection(ssl, "scott", "tiger");
                        ResultSet rs = con.createStatement().executeQuery("select 1 from dual")) {
                    assertTrue(rs.next(), subject);
                }
            }
        }
    }

    @Test
    void sslConnectClosesTheStoreFiles(@TempDir Path dir) throws Exception {
        // load(null, null) initialises an empty PKCS12 store, which is then written to the file.
        Path store = dir.resolve("empty.p12");
        KeyStore empty = KeyStore.getInstance("PKCS12");
        empty.load(null, null);
        try (java.io.OutputStream out = Files.newOutputStream(store)) {
            empty.store(out, "secret1".toCharArray());
        }
        int port;
        // The port comes from a socket that is closed at once, so nothing listens there and the
        // connect fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // the stores are read before the socket is opened, which nothing answers; a collection
        // would close a forgotten stream, so it runs before and not during the connect
        System.gc();
        // The empty file serves as both key store and trust store, and the connect must throw.
        assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:macromedia_direct:oracle://127.0.0.1:" + port
            + ";SID=XE;encryptionMethod=SSL;keyStore=" + store + ";keyStorePassword=secret1;trustStore=" + store
            + ";trustStorePassword=secret1", "scott", "tiger"));
        // Lists the process's open descriptors. None may resolve to the store path, so the driver
        // must have closed its store streams on the failed connect.
        for (File fd : new File("/proc/self/fd").listFiles())
            assertFalse(store.toString().equals(fd.getCanonicalPath()));
    }
}
