package oracle.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import macromedia.jdbc.oracle.sec.DesCipher;

/**
 * Stand-in for the Oracle database server, the host of the oracle JDBC driver. The real server
 * can't run here; this one listens on a loopback port and plays the TNS/TTC protocol as this
 * driver speaks it: the TNS connect packet is accepted (SDU 8192, no network options), the
 * protocol message (type 1) is answered with a banner, the AL32UTF8 character set (873) and the
 * capability arrays whose field version makes the driver use TTC level 10, the data type message
 * (type 2) with every type the driver offers, the version call (59) with "Release 11.2.0.4.0 -",
 * and the two-step login (0x76 gives a session key, 0x73 carries the password, checked with the
 * 3DES scheme of TTC level 10 through the driver's own DesCipher, ORA-01017 when it fails).
 * SQL comes in execute-all calls (94) with their bind descriptors and bind row (type 7; the
 * :name placeholders bind by position, a statement parsed on a cursor runs again with new binds
 * under the bind types described on it, an array execute of DML carries one bind row per
 * parameter set),
 * cursor opens (2), fetches (5), describes (0x62), cursor closes (8), commit (14), rollback (15), ping (147)
 * and logoff (9). Replies use the layouts the driver's readers parse: return parameters (8), describe
 * (16), row header (6), rows (7, NUMBER in Oracle's base-100 format, DATE in 7 bytes, TIMESTAMP in
 * 11 bytes, text in UTF-8 or the client's character set, CLOB/BLOB as a locator that carries the value inline up to 64K: CLOBs
 * in UCS2 big-endian as a multibyte database holds them; LOB calls (96) read and write any
 * locator the session was sent and make temporary LOBs), status (4, with ORA codes and rows processed,
 * 1403 at the end of data) and a break marker answered with a reset marker (read once the
 * call in progress has ended, so a call is not interrupted). A client that negotiates another
 * character set (a codePageOverride) sends and gets its texts in the length-prefixed form and in
 * that character set (see charsetOf), and by default its statements in the wire-protocol mode's
 * call 71, answered as the execute is (rows of its cursors carry an indicator after each value).
 *
 * H2 (Oracle mode) computes every answer. What H2 lacks of Oracle is done here: ALTER SESSION,
 * anonymous PL/SQL blocks calling DBMS_APPLICATION_INFO/DBMS_SESSION or one function
 * (BEGIN :v0 := f(...); END;, the value goes back as the output bind) or procedure (H2 functions
 * are Java aliases: the value of one is its OUT parameters, rows it returns an OUT REF CURSOR),
 * DBMS_UTILITY.NAME_RESOLVE, DBMS_LOB.INSTR (on the session's copy of a LOB), ROWID (Oracle's row id
 * text of H2's _ROWID_, also sent in the status after an INSERT), NLS_CHARSET_ID,
 * TZ_OFFSET(DBTIMEZONE), TO_NUMBER, SYS_CONTEXT('USERENV', ...), DATABASE_PROPERTIES and the data dictionary views that
 * DatabaseMetaData reads (see catalogViews). Object types (CREATE TYPE, binds and columns of type
 * 109) are in ObjectTypes, the direct path load (calls 128-130) in DirectPath.
 *
 * Usage: java -cp target/classes:h2-2.5.252.jar oracle.standin.OracleStandIn PORT [USER PASSWORD]
 * (connect with SID or serviceName of any value; the user and password are the login).
 */
public final class OracleStandIn implements AutoCloseable {

    private static final AtomicInteger STORES = new AtomicInteger();
    static final String BANNER = "Oracle Database 11g Release 11.2.0.4.0 - stand-in on H2";
    /** Version number sent with the banner: 11.2.0.4.0 in the server's packed form. */
    static final int VERSION_NUMBER = 0x0B204000;
    /** AL32UTF8. */
    static final int CHARSET = 873;
    /** AL16UTF16, the national character set. */
    static final int NCHAR_CHARSET = 2000;
    static final int SDU = 8192;
    /** DML with a RETURNING ... INTO clause, as the driver appends it: statement, columns, binds. */
    static final Pattern RETURNING = Pattern.compile("(?is)^((?:INSERT|UPDATE|DELETE)\\b.*?)\\s+RETURNING\\s+(.+?)\\s+INTO\\s+(.+)$");
    /** An anonymous block calling one function into a bind, or one procedure (after placeholders). */
    static final Pattern CALL = Pattern.compile("(?is)^BEGIN\\s+(\\?\\s*:=\\s*)?(.+?)\\s*;\\s*END\\s*;?$");
    /** INSERT INTO table: the table, in which the row id of the last row put in is found. */
    static final Pattern INSERT = Pattern.compile("(?is)^INSERT\\s+INTO\\s+([\\w$#.\"]+)");
    /** The object number of routine r (its number in ALL_ARGUMENTS and from DBMS_UTILITY.NAME_RESOLVE). */
    static final String OBJECT_ID = "ORA_HASH(r.ROUTINE_SCHEMA || '.' || r.ROUTINE_NAME)";
    /** -Dstandin.trace=true logs each call to stderr. */
    static final boolean TRACE = Boolean.getBoolean("standin.trace");

    private final ServerSocket server;
    private final String user;
    private final String password;
    private final String h2Url;
    private final Connection keeper;
    private final AtomicInteger sessions = new AtomicInteger(20);

    public OracleStandIn(int port, String user, String password) throws IOException, SQLException {
        this.user = user;
        this.password = password;
        h2Url = "jdbc:h2:mem:orastandin" + STORES.incrementAndGet() + ";MODE=Oracle;DB_CLOSE_DELAY=-1";
        keeper = DriverManager.getConnection(h2Url, "sa", "");
        try (Statement s = keeper.createStatement()) {
            s.execute("CREATE USER IF NOT EXISTS \"" + user.toUpperCase(Locale.ROOT) + "\" PASSWORD '' ADMIN");
            s.execute("CREATE SCHEMA IF NOT EXISTS " + user.toUpperCase(Locale.ROOT));
            s.execute("CREATE ALIAS NLS_CHARSET_ID FOR \"oracle.standin.OracleStandIn.nlsCharsetId\"");
            s.execute("CREATE ALIAS TZ_OFFSET FOR \"oracle.standin.OracleStandIn.tzOffset\"");
            s.execute("CREATE ALIAS TO_NUMBER FOR \"oracle.standin.OracleStandIn.toNumber\"");
            s.execute("CREATE ALIAS SYS_CONTEXT FOR \"oracle.standin.OracleStandIn.sysContext\"");
            s.execute("CREATE ALIAS ORACLE_ROWID FOR \"oracle.standin.OracleStandIn.oracleRowid\"");
            // Only the one DEFAULT_EDITION row is kept, where Oracle's DATABASE_PROPERTIES also
            // lists the database's character sets and other settings.
            s.execute("CREATE TABLE DATABASE_PROPERTIES(PROPERTY_NAME VARCHAR(30), PROPERTY_VALUE VARCHAR(4000))");
            s.execute("INSERT INTO DATABASE_PROPERTIES VALUES ('DEFAULT_EDITION', 'ORA$BASE')");
            catalogViews(s);
            ObjectTypes.catalog(s);
        }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "oracle-standin");
        t.setDaemon(true);
        t.start();
    }

    /**
     * The data dictionary views the driver's DatabaseMetaData reads, over H2's INFORMATION_SCHEMA,
     * in schema SYS and under the same names for everyone: ALL_USERS, ALL_OBJECTS, ALL_TABLES,
     * ALL_TAB_COLUMNS (Oracle type names), ALL_CONSTRAINTS (P, U, R, C), ALL_CONS_COLUMNS,
     * ALL_INDEXES, ALL_IND_COLUMNS, ALL_COL_PRIVS, ALL_TRIGGER_COLS, ALL_ARGUMENTS (of the routines that
     * return rows: their inputs and an OUT REF CURSOR); ALL_SYNONYMS and ALL_TAB_PRIVS are empty.
     */
    private static void catalogViews(Statement s) throws SQLException {
        String mine = " NOT IN ('INFORMATION_SCHEMA', 'SYS')";
        // the routines that return rows, as procedures with their inputs and an OUT REF CURSOR after them
        String routines = " FROM INFORMATION_SCHEMA.ROUTINES r";
        String cursor = " WHERE r.ROUTINE_TYPE = 'FUNCTION' AND r.DATA_TYPE IS NULL AND r.ROUTINE_SCHEMA" + mine;
        String same = "p.SPECIFIC_SCHEMA = r.SPECIFIC_SCHEMA AND p.SPECIFIC_NAME = r.SPECIFIC_NAME";
        // These views differ from Oracle's in several ways. ALL_USERS has only USERNAME, where
        // Oracle's view also has USER_ID and CREATED. ALL_CONSTRAINTS reports every constraint as
        // ENABLED, NOT DEFERRABLE and IMMEDIATE, and any kind other than P, U or R as C.
        // ALL_ARGUMENTS lists only the routines that return rows, typing their inputs only as
        // VARCHAR2 or NUMBER, where Oracle lists every routine's arguments with their own types.
        String[][] views = {
            { "ALL_USERS", "SELECT SCHEMA_NAME AS USERNAME FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME" + mine },
            { "ALL_OBJECTS", "SELECT TABLE_SCHEMA AS OWNER, TABLE_NAME AS OBJECT_NAME,"
                + " CASE TABLE_TYPE WHEN 'VIEW' THEN 'VIEW' ELSE 'TABLE' END AS OBJECT_TYPE, 'VALID' AS STATUS,"
                + " ORA_HASH(TABLE_SCHEMA || '.' || TABLE_NAME) AS OBJECT_ID"
                + " FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA" + mine
                + " UNION ALL SELECT r.ROUTINE_SCHEMA, r.ROUTINE_NAME, r.ROUTINE_TYPE, 'VALID', " + OBJECT_ID
                + routines + " WHERE r.ROUTINE_SCHEMA" + mine },
            { "ALL_TABLES", "SELECT TABLE_SCHEMA AS OWNER, TABLE_NAME, CAST(NULL AS INT) AS NUM_ROWS,"
                + " CAST(NULL AS INT) AS BLOCKS FROM INFORMATION_SCHEMA.TABLES"
                + " WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA" + mine },
            { "ALL_TAB_COLUMNS", "SELECT TABLE_SCHEMA AS OWNER, TABLE_NAME, COLUMN_NAME,"
                + " CASE DATA_TYPE WHEN 'CHARACTER VARYING' THEN 'VARCHAR2' WHEN 'CHARACTER' THEN 'CHAR'"
                + " WHEN 'CHARACTER LARGE OBJECT' THEN 'CLOB' WHEN 'BINARY LARGE OBJECT' THEN 'BLOB'"
                + " WHEN 'BINARY VARYING' THEN 'RAW' WHEN 'BINARY' THEN 'RAW' WHEN 'DATE' THEN 'DATE'"
                + " WHEN 'TIMESTAMP' THEN 'TIMESTAMP(6)' WHEN 'REAL' THEN 'BINARY_FLOAT'"
                + " WHEN 'DOUBLE PRECISION' THEN 'BINARY_DOUBLE' ELSE 'NUMBER' END AS DATA_TYPE,"
                + " CAST(NULL AS VARCHAR(30)) AS DATA_TYPE_OWNER,"
                + " CASE WHEN DATA_TYPE IN ('NUMERIC', 'DECIMAL') THEN NUMERIC_PRECISION"
                + " WHEN DATA_TYPE IN ('INTEGER', 'BIGINT', 'SMALLINT', 'TINYINT') THEN 38 END AS DATA_PRECISION,"
                + " CASE WHEN DATA_TYPE IN ('NUMERIC', 'DECIMAL') THEN NUMERIC_SCALE"
                + " WHEN DATA_TYPE IN ('INTEGER', 'BIGINT', 'SMALLINT', 'TINYINT') THEN 0 END AS DATA_SCALE,"
                + " CASE WHEN CHARACTER_MAXIMUM_LENGTH IS NOT NULL AND CHARACTER_MAXIMUM_LENGTH < 32768"
                + " THEN CHARACTER_MAXIMUM_LENGTH WHEN DATA_TYPE = 'DATE' THEN 7 WHEN DATA_TYPE = 'TIMESTAMP' THEN 11"
                + " ELSE 22 END AS DATA_LENGTH,"
                + " CASE WHEN CHARACTER_MAXIMUM_LENGTH < 32768 THEN CHARACTER_MAXIMUM_LENGTH ELSE 0 END AS CHAR_LENGTH,"
                + " CASE IS_NULLABLE WHEN 'NO' THEN 'N' ELSE 'Y' END AS NULLABLE, ORDINAL_POSITION AS COLUMN_ID,"
                + " COLUMN_DEFAULT AS DATA_DEFAULT FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA" + mine },
            { "ALL_CONSTRAINTS", "SELECT t.CONSTRAINT_SCHEMA AS OWNER, t.CONSTRAINT_NAME,"
                + " CASE t.CONSTRAINT_TYPE WHEN 'PRIMARY KEY' THEN 'P' WHEN 'UNIQUE' THEN 'U' WHEN 'FOREIGN KEY' THEN 'R'"
                + " ELSE 'C' END AS CONSTRAINT_TYPE, t.TABLE_NAME, r.UNIQUE_CONSTRAINT_SCHEMA AS R_OWNER,"
                + " r.UNIQUE_CONSTRAINT_NAME AS R_CONSTRAINT_NAME, r.DELETE_RULE, 'ENABLED' AS STATUS,"
                + " 'NOT DEFERRABLE' AS DEFERRABLE, 'IMMEDIATE' AS DEFERRED"
                + " FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS t LEFT JOIN INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS r"
                + " ON r.CONSTRAINT_SCHEMA = t.CONSTRAINT_SCHEMA AND r.CONSTRAINT_NAME = t.CONSTRAINT_NAME"
                + " WHERE t.CONSTRAINT_SCHEMA" + mine },
            { "ALL_CONS_COLUMNS", "SELECT CONSTRAINT_SCHEMA AS OWNER, CONSTRAINT_NAME, TABLE_NAME, COLUMN_NAME,"
                + " ORDINAL_POSITION AS POSITION FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE WHERE CONSTRAINT_SCHEMA" + mine },
            { "ALL_INDEXES", "SELECT INDEX_SCHEMA AS OWNER, INDEX_NAME, TABLE_SCHEMA AS TABLE_OWNER, TABLE_NAME,"
                + " CASE WHEN INDEX_TYPE_NAME IN ('PRIMARY KEY', 'UNIQUE INDEX') THEN 'UNIQUE' ELSE 'NONUNIQUE' END"
                + " AS UNIQUENESS, CAST(NULL AS INT) AS DISTINCT_KEYS, CAST(NULL AS INT) AS LEAF_BLOCKS,"
                + " CAST(NULL AS INT) AS NUM_ROWS FROM INFORMATION_SCHEMA.INDEXES WHERE INDEX_SCHEMA" + mine },
            { "ALL_COL_PRIVS", "SELECT GRANTOR, GRANTEE, TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME,"
                + " PRIVILEGE_TYPE AS PRIVILEGE, IS_GRANTABLE AS GRANTABLE FROM INFORMATION_SCHEMA.COLUMN_PRIVILEGES"
                + " WHERE TABLE_SCHEMA" + mine },
            // an H2 trigger is a Java class that sees the whole row: it uses every column of its table
            { "ALL_TRIGGER_COLS", "SELECT t.TRIGGER_SCHEMA AS TRIGGER_OWNER, t.TRIGGER_NAME, c.TABLE_SCHEMA AS TABLE_OWNER,"
                + " c.TABLE_NAME, c.COLUMN_NAME, 'NO' AS COLUMN_LIST, 'NEW IN OUT' AS COLUMN_USAGE"
                + " FROM INFORMATION_SCHEMA.TRIGGERS t JOIN INFORMATION_SCHEMA.COLUMNS c ON c.TABLE_SCHEMA ="
                + " t.EVENT_OBJECT_SCHEMA AND c.TABLE_NAME = t.EVENT_OBJECT_TABLE WHERE t.TRIGGER_SCHEMA" + mine },
            { "ALL_IND_COLUMNS", "SELECT INDEX_SCHEMA AS INDEX_OWNER, INDEX_NAME, TABLE_SCHEMA AS TABLE_OWNER,"
                + " TABLE_NAME, COLUMN_NAME, ORDINAL_POSITION AS COLUMN_POSITION, ORDERING_SPECIFICATION AS DESCEND"
                + " FROM INFORMATION_SCHEMA.INDEX_COLUMNS WHERE INDEX_SCHEMA" + mine },
            { "ALL_ARGUMENTS", "SELECT OWNER, OBJECT_NAME, CAST(NULL AS VARCHAR(128)) AS PACKAGE_NAME,"
                + " CAST(NULL AS VARCHAR(40)) AS OVERLOAD, ARGUMENT_NAME, POSITION, POSITION AS SEQUENCE, 0 AS DATA_LEVEL,"
                + " DATA_TYPE, IN_OUT, CAST(NULL AS INT) AS DATA_LENGTH, CAST(NULL AS INT) AS DATA_PRECISION,"
                + " CAST(NULL AS INT) AS DATA_SCALE, CAST(NULL AS VARCHAR(128)) AS TYPE_OWNER,"
                + " CAST(NULL AS VARCHAR(128)) AS TYPE_NAME, CAST(NULL AS VARCHAR(128)) AS TYPE_SUBNAME,"
                + " CAST(NULL AS INT) AS CHAR_LENGTH, OBJECT_ID, CAST(NULL AS INT) AS SUBPROGRAM_ID FROM"
                + " (SELECT r.ROUTINE_SCHEMA AS OWNER, r.ROUTINE_NAME AS OBJECT_NAME, p.PARAMETER_NAME AS ARGUMENT_NAME,"
                + " p.ORDINAL_POSITION AS POSITION, CASE WHEN p.DATA_TYPE LIKE 'CHARACTER%' THEN 'VARCHAR2'"
                + " ELSE 'NUMBER' END AS DATA_TYPE, 'IN' AS IN_OUT, " + OBJECT_ID + " AS OBJECT_ID" + routines
                + " JOIN INFORMATION_SCHEMA.PARAMETERS p ON " + same + cursor
                + " UNION ALL SELECT r.ROUTINE_SCHEMA, r.ROUTINE_NAME, NULL, (SELECT COUNT(*) FROM"
                + " INFORMATION_SCHEMA.PARAMETERS p WHERE " + same + ") + 1, 'REF CURSOR', 'OUT', " + OBJECT_ID
                + routines + cursor + ")" },
        };
        s.execute("CREATE SCHEMA SYS");
        for (String[] v : views) {
            s.execute("CREATE VIEW SYS." + v[0] + " AS " + v[1]);
            s.execute("CREATE VIEW PUBLIC." + v[0] + " AS SELECT * FROM SYS." + v[0]);
        }
        // Nothing ever fills these tables, so ALL_SYNONYMS is always empty, where Oracle's lists
        // the public synonyms of its dictionary.
        String[][] empty = {
            { "ALL_SYNONYMS", "OWNER VARCHAR(128), SYNONYM_NAME VARCHAR(128), TABLE_OWNER VARCHAR(128),"
                + " TABLE_NAME VARCHAR(128), DB_LINK VARCHAR(128)" },
            { "ALL_TAB_PRIVS", "GRANTOR VARCHAR(128), GRANTEE VARCHAR(128), TABLE_SCHEMA VARCHAR(128),"
                + " TABLE_NAME VARCHAR(128), PRIVILEGE VARCHAR(40), GRANTABLE VARCHAR(3)" },
            { "DBA_PENDING_TRANSACTIONS", "FORMATID INT, GLOBALID VARBINARY(64), BRANCHID VARBINARY(64)" },
        };
        for (String[] t : empty) {
            s.execute("CREATE TABLE SYS." + t[0] + "(" + t[1] + ")");
            s.execute("CREATE VIEW PUBLIC." + t[0] + " AS SELECT * FROM SYS." + t[0]);
        }
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
        try {
            keeper.close();
        } catch (SQLException e) {
            // the store goes with the last connection anyway
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        OracleStandIn s = new OracleStandIn(port, args.length > 1 ? args[1] : "scott", args.length > 2 ? args[2] : "tiger");
        System.out.println("Oracle stand-in listening on 127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(new Session(s)::run, "oracle-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** NLS_CHARSET_ID of H2: the ids of the two character sets this server has. */
    public static Integer nlsCharsetId(String name) {
        // Only these four names are known here. Any other character set name Oracle has gives
        // null.
        if ("NCHAR_CS".equalsIgnoreCase(name) || "AL16UTF16".equalsIgnoreCase(name))
            return NCHAR_CHARSET;
        if ("CHAR_CS".equalsIgnoreCase(name) || "AL32UTF8".equalsIgnoreCase(name))
            return CHARSET;
        return null;
    }

    /** TO_NUMBER of H2 for text (a null stays null). */
    public static BigDecimal toNumber(String text) {
        // Only the text is taken. Oracle's TO_NUMBER also accepts a format and NLS parameters,
        // which this alias does not offer.
        return text == null ? null : new BigDecimal(text.trim());
    }

    /** SYS_CONTEXT('USERENV', ...): the session's schema and user; null for other names. */
    public static String sysContext(Connection c, String namespace, String name) throws SQLException {
        if (!"USERENV".equalsIgnoreCase(namespace))
            return null;
        // Only three USERENV names answer here. Names Oracle also answers, such as SESSIONID or
        // DB_NAME, give null.
        switch (name.toUpperCase(Locale.ROOT)) {
        case "CURRENT_SCHEMA":
            return c.getSchema();
        case "SESSION_USER":
        case "CURRENT_USER":
            return c.getMetaData().getUserName();
        default:
            return null;
        }
    }

    /**
     * ORACLE_ROWID of H2: Oracle's row id text (the driver's encoding of object, file, block and
     * row) of a row whose _ROWID_ is its block number, the other parts 0.
     */
    public static String oracleRowid(long id) {
        // Characters 0-5 are the object, 6-8 the file, 9-14 the block and 15-17 the row. Only the
        // block carries the id here and the rest stay A (0), where Oracle fills all four. For
        // example, _ROWID_ 1 gives fourteen A, then B, then three A.
        String digits = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        char[] r = "AAAAAAAAAAAAAAAAAA".toCharArray();
        for (int i = 14; i >= 9; i--, id >>>= 6)
            r[i] = digits.charAt((int) (id & 63));
        return new String(r);
    }

    /** TZ_OFFSET of H2: the offset of a zone as [+|-]hh:mi. */
    public static String tzOffset(String zone) {
        java.time.ZoneId id = zone.matches("[+-]\\d{1,2}:\\d{2}") ? java.time.ZoneOffset.of(zone.length() == 5 ? zone.charAt(0) + "0" + zone.substring(1) : zone)
                : java.time.ZoneId.of(zone);
        int seconds = id.getRules().getOffset(java.time.Instant.now()).getTotalSeconds();
        return String.format("%s%02d:%02d", seconds < 0 ? "-" : "+", Math.abs(seconds) / 3600, Math.abs(seconds) % 3600 / 60);
    }

    // ------------------------------------------------------------------------------------------
    // TTC encoding

    /** A request message: the payload of one or more TNS data packets. */
    static final class In {
        final byte[] b;
        int pos;

        In(byte[] b) {
            this.b = b;
        }

        boolean more() {
            return pos < b.length;
        }

        int ub1() {
            return b[pos++] & 0xFF;
        }

        /** A number: length byte (0x80 set when negative) and the big-endian magnitude. */
        long num() {
            int len = ub1();
            boolean negative = (len & 0x80) != 0;
            len &= 0x7F;
            long v = 0;
            for (int i = 0; i < len; i++)
                v = (v << 8) | ub1();
            return negative ? -v : v;
        }

        int i() {
            return (int) num();
        }

        /** Bytes with a length byte, or 0xFE, chunks with a length byte each and a zero byte. */
        byte[] clr() {
            int len = ub1();
            if (len == 0 || len == 0xFD || len == 0xFF)
                return new byte[0];
            if (len != 0xFE)
                return raw(len);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int n = ub1(); n > 0; n = ub1())
                out.write(raw(n), 0, n);
            return out.toByteArray();
        }

        byte[] raw(int n) {
            byte[] r = new byte[n];
            System.arraycopy(b, pos, r, 0, n);
            pos += n;
            return r;
        }

        void skip(int n) {
            pos += n;
        }

        int beShort() {
            return (ub1() << 8) | ub1();
        }

        int leShort() {
            return ub1() | (ub1() << 8);
        }
    }

    /** A call of a session that may fail with an SQL error. */
    interface SqlCall {
        void run() throws SQLException;
    }

    /** A reply message, cut into data packets when it is sent. */
    static final class Out {
        final ByteArrayOutputStream b = new ByteArrayOutputStream();

        Out ub1(int v) {
            b.write(v);
            return this;
        }

        /** A number in the driver's reading: length byte, 0x80 when negative, magnitude bytes. */
        Out num(long v) {
            if (v == 0)
                return ub1(0);
            long m = Math.abs(v);
            int len = 0;
            for (long t = m; t != 0; t >>>= 8)
                len++;
            ub1(len | (v < 0 ? 0x80 : 0));
            for (int i = len - 1; i >= 0; i--)
                ub1((int) (m >>> (8 * i)));
            return this;
        }

        Out raw(byte[] v) {
            b.write(v, 0, v.length);
            return this;
        }

        /** Bytes with a length byte, or chunked (0xFE, 64-byte chunks, 0) when longer than 64. */
        Out clr(byte[] v) {
            if (v.length <= 64)
                return ub1(v.length).raw(v);
            ub1(0xFE);
            for (int i = 0; i < v.length; i += 64) {
                int n = Math.min(64, v.length - i);
                ub1(n);
                b.write(v, i, n);
            }
            return ub1(0);
        }

        /** A length as a number, then the bytes in the clr form (an empty value is the number 0 alone). */
        Out lclr(byte[] v) {
            num(v.length);
            return v.length == 0 ? this : clr(v);
        }

        Out beShort(int v) {
            return ub1(v >> 8).ub1(v);
        }

        Out leShort(int v) {
            return ub1(v).ub1(v >> 8);
        }

        Out zeros(int n) {
            for (int i = 0; i < n; i++)
                ub1(0);
            return this;
        }
    }

    /**
     * The Java character set of an Oracle character set a client negotiates: JA16EUC (830), the
     * Shift-JIS ones (832, 834, 838) as MS932; the rest are this server's Unicode ones (UTF8, AL32UTF8).
     */
    static java.nio.charset.Charset charsetOf(int id) {
        // Any other id is read and written as UTF-8, where Oracle converts texts to whatever
        // character set the client negotiated.
        switch (id) {
        case 830:
            return java.nio.charset.Charset.forName("EUC-JP");
        case 832:
        case 834:
        case 838:
            return java.nio.charset.Charset.forName("windows-31j");
        default:
            return StandardCharsets.UTF_8;
        }
    }

    static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** NUMBER in Oracle's format: exponent byte, base-100 digits (+1, or 101-d when negative), 102 after a negative. */
    static byte[] number(BigDecimal v) {
        if (v.signum() == 0)
            return new byte[] { (byte) 0x80 };
        boolean negative = v.signum() < 0;
        BigDecimal a = v.abs().stripTrailingZeros();
        String digits = a.unscaledValue().toString();
        int pointPos = digits.length() - a.scale();   // digits before the decimal point
        // align to base-100 pairs: an even number of digits before the point
        if (pointPos % 2 != 0) {
            digits = "0" + digits;
            pointPos++;
        }
        if ((digits.length() - pointPos) % 2 != 0)
            digits = digits + "0";
        while (pointPos < 0) {
            digits = "00" + digits;
            pointPos += 2;
        }
        List<Integer> pairs = new ArrayList<>();
        for (int i = 0; i < digits.length(); i += 2)
            pairs.add(Integer.parseInt(digits.substring(i, i + 2)));
        int exponent = pointPos / 2;
        while (!pairs.isEmpty() && pairs.get(0) == 0) {
            pairs.remove(0);
            exponent--;
        }
        while (!pairs.isEmpty() && pairs.get(pairs.size() - 1) == 0)
            pairs.remove(pairs.size() - 1);
        // Base-100 pairs after the 20th are dropped, not rounded as Oracle rounds a value with
        // more digits than NUMBER holds.
        int n = Math.min(pairs.size(), 20);
        byte[] r = new byte[1 + n + (negative && n < 20 ? 1 : 0)];
        r[0] = (byte) (negative ? ~(exponent + 192) & 0xFF : exponent + 192);
        for (int i = 0; i < n; i++)
            r[i + 1] = (byte) (negative ? 101 - pairs.get(i) : pairs.get(i) + 1);
        if (negative && n < 20)
            r[r.length - 1] = 102;
        return r;
    }

    /** NUMBER back to a decimal (the driver's binds). */
    static BigDecimal decodeNumber(byte[] b) {
        if (b.length == 0)
            return null;
        int e = b[0] & 0xFF;
        if (e == 0x80 && b.length == 1)
            return BigDecimal.ZERO;
        boolean negative = (e & 0x80) == 0;
        int exponent = (negative ? ~e & 0xFF : e) - 192;
        BigDecimal r = BigDecimal.ZERO;
        int scale = 0;
        for (int i = 1; i < b.length; i++) {
            int d = b[i] & 0xFF;
            if (negative && d == 102)
                break;
            d = negative ? 101 - d : d - 1;
            r = r.multiply(BigDecimal.valueOf(100)).add(BigDecimal.valueOf(d));
            scale += 2;
        }
        r = r.movePointRight(exponent * 2 - scale);
        return negative ? r.negate() : r;
    }

    /** DATE (7 bytes) or TIMESTAMP (11 bytes, nanoseconds big-endian). */
    static byte[] dateTime(LocalDateTime t, boolean timestamp) {
        byte[] r = new byte[timestamp ? 11 : 7];
        r[0] = (byte) (t.getYear() / 100 + 100);
        r[1] = (byte) (t.getYear() % 100 + 100);
        r[2] = (byte) t.getMonthValue();
        r[3] = (byte) t.getDayOfMonth();
        r[4] = (byte) (t.getHour() + 1);
        r[5] = (byte) (t.getMinute() + 1);
        r[6] = (byte) (t.getSecond() + 1);
        if (timestamp) {
            int n = t.getNano();
            r[7] = (byte) (n >> 24);
            r[8] = (byte) (n >> 16);
            r[9] = (byte) (n >> 8);
            r[10] = (byte) n;
        }
        return r;
    }

    static LocalDateTime decodeDateTime(byte[] b) {
        int nanos = b.length >= 11 ? ((b[7] & 0xFF) << 24) | ((b[8] & 0xFF) << 16) | ((b[9] & 0xFF) << 8) | (b[10] & 0xFF) : 0;
        return LocalDateTime.of(((b[0] & 0xFF) - 100) * 100 + (b[1] & 0xFF) - 100, b[2], b[3], (b[4] & 0xFF) - 1,
                (b[5] & 0xFF) - 1, (b[6] & 0xFF) - 1, nanos);
    }

    // ------------------------------------------------------------------------------------------

    /** A described column of a result: the Oracle type and how its values are written. */
    static final class Column {
        String name;
        int type;          // 1 VARCHAR2, 2 NUMBER, 12 DATE, 180 TIMESTAMP, 23 RAW, 96 CHAR
        int length;
        int precision;
        int scale;
        boolean nullable;
        /** Of a column of an object type (109): its owner, name and type OID. */
        Object[] objectType;
    }

    /** An open cursor: its statement and the rows not yet sent. */
    static final class Cursor {
        Statement statement;
        ResultSet rows;
        Column[] columns;
        int fetched;
        boolean done;
        /** Opened by call 71: an indicator (0, or -1 for null) follows each value. */
        boolean compact;
    }

    final class Session {
        private final Socket socket;
        private DataInputStream in;
        private OutputStream out;
        private Connection db;
        /** The H2 session id of db, which a break cancels. */
        private int h2Session;
        private boolean loggedIn;
        /** Server version the driver knows; statuses carry an extra number from 10.0 on. */
        private boolean versionKnown;
        /** The client's character set is this server's: its texts come as they are, else in the clr form. */
        private boolean sameCharset = true;
        /** The client's character set, in which its texts come and go. */
        java.nio.charset.Charset charset = StandardCharsets.UTF_8;
        private byte[] serverKey;
        private String loginUser;
        private final Map<Integer, Cursor> cursors = new HashMap<>();
        /** The SQL text parsed on each cursor, run again by an execute without text. */
        private final Map<Integer, String> statements = new HashMap<>();
        /** The XA branches this session attached: the xid's text and its context. */
        private final Map<String, byte[]> branches = new HashMap<>();
        /** The bind types described on each cursor, which an execute without descriptors reuses. */
        private final Map<Integer, int[]> bindTypesOf = new HashMap<>();
        private final Map<Integer, int[]> bindFormsOf = new HashMap<>();
        private final Map<Integer, boolean[]> bindLongOf = new HashMap<>();
        /** The LOB values this session sent locators of, by the number in the locator. */
        private final List<byte[]> lobs = new ArrayList<>();
        private int nextCursor = 1;
        /** Rows an array execute of DML processed before the set that failed, told in the error status. */
        private int processed;
        /** H2's _ROWID_ of the row an INSERT put in last, sent (as the row id) in the next status. */
        private long rowId;
        /** The call in progress is 71: its cursors' rows carry indicators, its return parameters are its fields. */
        private boolean bindCall;
        /** The number of return parameter fields call 71 asks for. */
        private int fields;
        /** The column types call 71 defines, taken by the cursor it fetches from. */
        private int[] defines = {};
        private final DirectPath directPath = new DirectPath(this);
        private final int sessionId = sessions.incrementAndGet();

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (Socket s = socket) {
                in = new DataInputStream(s.getInputStream());
                out = s.getOutputStream();
                if (!connect())
                    return;
                while (true) {
                    byte[] message = readMessage();
                    if (message == null)
                        return;
                    Out reply = new Out();
                    if (!dispatch(new In(message), reply))
                        return;
                    send(reply);
                }
            } catch (IOException e) {
                // the client went away
            } catch (RuntimeException | SQLException e) {
                if (TRACE)
                    e.printStackTrace();
            } finally {
                for (Cursor c : cursors.values())
                    closeQuietly(c);
                if (db != null) {
                    try {
                        db.close();
                    } catch (SQLException e) {
                        // gone with the session
                    }
                }
            }
        }

        // ---- TNS packets

        private int packetType;

        private byte[] readPacket() throws IOException {
            int length = in.readUnsignedShort();
            byte[] header = new byte[6];
            in.readFully(header);
            packetType = header[2] & 0xFF;
            byte[] body = new byte[length - 8];
            in.readFully(body);
            return body;
        }

        private void writePacket(int type, byte[] body, int off, int len) throws IOException {
            int length = len + 8;
            byte[] p = new byte[length];
            p[0] = (byte) (length >> 8);
            p[1] = (byte) length;
            p[4] = (byte) type;
            System.arraycopy(body, off, p, 8, len);
            out.write(p);
        }

        /** CONNECT, answered with ACCEPT: version 314, no service options, SDU 8192, no connect flags. */
        private boolean connect() throws IOException {
            // Any SID or service name is accepted, and the client's SDU and options are not read.
            // An Oracle listener refuses a service it does not know and negotiates the SDU.
            byte[] body = readPacket();
            if (packetType != 1)
                return false;
            int dataLength = ((body[16] & 0xFF) << 8) | (body[17] & 0xFF);
            if (dataLength > 230)
                readPacket();                 // the connect data in a data packet of its own
            Out a = new Out();
            a.beShort(314).beShort(0).beShort(SDU).beShort(0x7FFF).beShort(0x0100).beShort(0).beShort(32).ub1(0).ub1(0);
            byte[] b = a.b.toByteArray();
            writePacket(2, b, 0, b.length);
            out.flush();
            return true;
        }

        /** One message: data packets until one without the more-data flag (0x20). */
        private byte[] readMessage() throws IOException {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                byte[] body;
                try {
                    body = readPacket();
                } catch (java.io.EOFException e) {
                    return null;
                }
                if (packetType == 12) {
                    // break marker: answer with a reset marker
                    if (body.length >= 3 && body[2] == 1) {
                        writePacket(12, new byte[] { 1, 0, 2 }, 0, 3);
                        out.flush();
                    }
                    continue;
                }
                if (packetType != 6)
                    return null;
                int flags = ((body[0] & 0xFF) << 8) | (body[1] & 0xFF);
                message.write(body, 2, body.length - 2);
                if (body.length == 3 && body[2] == 19)
                    return null;              // end of session
                if ((flags & 0x20) == 0)
                    return message.toByteArray();
            }
        }

        private void send(Out reply) throws IOException {
            byte[] b = reply.b.toByteArray();
            int max = SDU - 10;
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (int i = 0; i == 0 || i < b.length; i += max) {
                int n = Math.min(max, b.length - i);
                byte[] body = new byte[n + 2];
                System.arraycopy(b, i, body, 2, n);
                int length = body.length + 8;
                all.write(length >> 8);
                all.write(length);
                all.write(new byte[] { 0, 0, 6, 0, 0, 0 }, 0, 6);
                all.write(body, 0, body.length);
            }
            out.write(all.toByteArray());
            out.flush();
        }

        // ---- messages

        private boolean dispatch(In m, Out r) throws IOException, SQLException {
            while (m.more()) {
                int family = m.ub1();
                if (family == 1) {
                    protocol(m, r);
                    return true;
                }
                if (family == 2) {
                    dataTypes(m, r);
                    return true;
                }
                if (family != 3 && family != 17)
                    return true;
                int code = m.ub1();
                m.ub1();                      // sequence
                bindCall = code == 71;
                if (TRACE)
                    System.err.println("standin: call " + code + " (" + m.b.length + " bytes)");
                switch (code) {
                case 59:
                    version(r);
                    return true;
                case 0x76:
                case 0x73:
                    auth(code, m, r);
                    return true;
                case 94:
                case 71:
                    watched(() -> execute(m, r), r);
                    return true;
                case 5:
                    watched(() -> fetch(m, r), r);
                    return true;
                case 0x62:
                    describeRequest(m, r);
                    return true;
                case 8:
                    closeCursors(m);
                    if (family == 17)
                        continue;
                    status(r, 0, 0, 0, null);
                    return true;
                case 14:
                    db().commit();
                    status(r, 0, 0, 0, null);
                    return true;
                case 15:
                    db().rollback();
                    status(r, 0, 0, 0, null);
                    return true;
                case 9:
                    status(r, 0, 0, 0, null);
                    send(r);
                    return false;
                case 147:
                    status(r, 0, 0, 0, null);
                    return true;
                case 2:
                    // open a cursor: its number, which the client's next statement is parsed on
                    r.ub1(8).num(nextCursor++);
                    status(r, 0, 0, 0, null);
                    return true;
                case 103:
                    xaSwitch(m, r);
                    return true;
                case 104:
                    xaChange(m, r);
                    return true;
                case 96:
                    lob(m, r);
                    return true;
                case 128:
                case 129:
                case 130:
                    directPath.call(code, m, r);
                    return true;
                default:
                    status(r, 0, 0, 3021, "ORA-03021: call " + code + " is not offered by this server\n");
                    return true;
                }
            }
            return true;
        }

        /** Protocol message: the client's versions and banner; the server's version, banner, charset and capabilities. */
        private void protocol(In m, Out r) {
            r.ub1(1).ub1(6).ub1(0).raw(text(BANNER)).ub1(0);
            r.leShort(CHARSET).ub1(0).leShort(0);
            r.beShort(0);                     // no FDO block
            byte[] compile = new byte[40];
            compile[7] = 10;                  // field version: TTC level 10
            byte[] runtime = new byte[7];
            runtime[0] = 2;
            r.ub1(compile.length).raw(compile).ub1(runtime.length).raw(runtime);
        }

        /** Data type message: every type the client lists is taken in the representation it asked for. */
        private void dataTypes(In m, Out r) {
            int client = m.leShort();
            sameCharset = client == CHARSET;
            charset = charsetOf(client);
            m.leShort();
            m.ub1();
            m.skip(m.ub1());
            m.skip(m.ub1());
            r.ub1(2);
            while (m.more()) {
                int type = m.beShort();
                if (type == 0)
                    break;
                int conversion = m.beShort();
                int representation = m.beShort();
                m.beShort();
                r.beShort(type).beShort(conversion);
                if (conversion != 0)
                    r.beShort(representation).beShort(0);
            }
            r.beShort(0);
        }

        /** A text of the client (SQL, user name) of <i>length</i> bytes, or characters in the clr form. */
        private String chars(In m, int length) {
            return new String(length == 0 ? new byte[0] : sameCharset ? m.raw(length) : m.clr(), charset);
        }

        /** Text for the client, in its character set. */
        byte[] text(String s) {
            return s.getBytes(charset);
        }

        private void version(Out r) {
            byte[] banner = text(BANNER);
            r.ub1(8).num(banner.length);
            (sameCharset ? r.raw(banner) : r.clr(banner)).num(VERSION_NUMBER);
            status(r, 0, 0, 0, null);
            versionKnown = true;
        }

        /** 0x76: user and client names, answered with a session key; 0x73: the password under it. */
        private void auth(int code, In m, Out r) throws SQLException {
            m.ub1();
            int userLength = m.i();
            m.i();                            // mode
            m.ub1();
            int pairs = m.i();
            m.ub1();
            m.ub1();
            String name = chars(m, userLength);
            Map<String, byte[]> values = new HashMap<>();
            for (int i = 0; i < pairs; i++) {
                byte[] key = m.i() > 0 ? m.clr() : new byte[0];
                byte[] value = m.i() > 0 ? m.clr() : new byte[0];
                m.i();
                values.put(new String(key, StandardCharsets.UTF_8).trim(), value);
            }
            if (code == 0x76) {
                loginUser = name;
                byte[] key = new byte[16];
                new SecureRandom().nextBytes(key);
                serverKey = hex(key);
                r.ub1(8).num(1);
                pair(r, "AUTH_SESSKEY", serverKey, 0);
                status(r, 0, 0, 0, null);
                return;
            }
            byte[] sent = values.get("AUTH_PASSWORD");
            if (serverKey == null || sent == null || !loginUser.equalsIgnoreCase(user)
                    || !java.util.Arrays.equals(sent, expectedPassword())) {
                status(r, 0, 0, 1017, "ORA-01017: invalid username/password; logon denied\n");
                return;
            }
            loggedIn = true;
            r.ub1(8).num(2);
            pair(r, "AUTH_SESSION_ID", text(String.valueOf(sessionId)), 0);
            pair(r, "AUTH_SERIAL_NUM", text(String.valueOf(sessionId * 7 + 1)), 0);
            status(r, 0, 0, 0, null);
        }

        /** The AUTH_PASSWORD the client must send: TTC level 10 without a verifier. */
        private byte[] expectedPassword() {
            DesCipher cipher = new DesCipher(true);
            byte[] sessionKey = cipher.deriveKey(user.toUpperCase(Locale.ROOT).toCharArray(), password.toCharArray(), serverKey);
            byte[] pw = password.getBytes();
            int pad = pw.length % 8 > 0 ? 8 - pw.length % 8 : 0;
            byte[] buf = new byte[pw.length + pad];
            System.arraycopy(pw, 0, buf, 0, pw.length);
            byte[] e = cipher.encrypt(sessionKey, buf);
            byte[] h = hex(e);
            byte[] r = new byte[h.length + 1];
            System.arraycopy(h, 0, r, 0, h.length);
            r[h.length] = (byte) Character.toUpperCase(Character.forDigit(pad, 16));
            return r;
        }

        private void pair(Out r, String key, byte[] value, int flag) {
            r.lclr(text(key)).lclr(value).num(flag);
        }

        Connection db() throws SQLException {
            if (db == null) {
                // the login user, so that USER answers with its name
                db = DriverManager.getConnection(h2Url, user.toUpperCase(Locale.ROOT), "");
                db.setAutoCommit(false);
                try (Statement s = db.createStatement()) {
                    s.execute("SET SCHEMA " + user.toUpperCase(Locale.ROOT));
                    s.execute("SET SCHEMA_SEARCH_PATH " + user.toUpperCase(Locale.ROOT) + ", PUBLIC");
                    try (ResultSet rs = s.executeQuery("SELECT SESSION_ID()")) {
                        rs.next();
                        h2Session = rs.getInt(1);
                    }
                }
            }
            return db;
        }

        // ---- SQL

        /**
         * Execute-all (94): options, cursor, SQL text, row limit and bind descriptors; then the bind row.
         * Call 71 (the wire-protocol mode's) has the counts of its return parameter fields, defines and
         * binds, the SQL text, its flags (the second is the row limit), the defines (the types its
         * cursor's rows go in), then the bind descriptors with precision and scale for the charset.
         */
        private void execute(In m, Out r) throws SQLException {
            int options = m.i();
            int cursorId = m.i();
            m.ub1();                          // text present
            int sqlLength = m.i();
            if (bindCall) {
                m.skip(2);
                m.ub1();
                int[] flags = new int[m.i()];
                fields = count(m);
                m.ub1();
                defines = new int[count(m)];
                int bindCount = count(m);
                String sql = chars(m, sqlLength);
                for (int i = 0; i < flags.length; i++)
                    flags[i] = m.i();
                for (int i = 0; i < defines.length; i++) {
                    defines[i] = m.ub1();
                    m.skip(3);                // 1, offset, precision
                    m.num();                  // scale
                    m.skip(2);
                    if (defines[i] == 109) {
                        m.i();                // the type OID
                        m.clr();
                        m.i();
                    } else {
                        m.skip(2);
                    }
                    m.num();                  // charset id
                    m.ub1();                  // charset form
                    m.ub1();
                }
                execute(options, cursorId, sql, flags.length > 1 ? flags[1] : 1, bindCount, m, r);
                return;
            }
            m.ub1();
            m.i();                            // 13
            m.ub1();
            m.ub1();
            m.i();
            m.i();
            m.i();                            // maximum long size
            int bindCount = 0;
            if (m.b[m.pos] == 1) {
                m.ub1();
                bindCount = m.i();
            } else {
                m.skip(2);
            }
            m.skip(9);
            m.ub1();
            m.skip(5);
            String sql = chars(m, sqlLength);
            m.i();
            int rowLimit = m.i();
            m.skip(5);
            m.i();                            // scrollable
            m.skip(5);
            execute(options, cursorId, sql, rowLimit, bindCount, m, r);
        }

        /** A count after its presence flag, or two zero bytes. */
        private int count(In m) {
            if (m.b[m.pos] != 1) {
                m.skip(2);
                return 0;
            }
            m.ub1();
            return m.i();
        }

        /** The bind descriptors and rows of an execute, then the statement run or the cursor fetched. */
        private void execute(int options, int cursorId, String sql, int rowLimit, int bindCount, In m, Out r) throws SQLException {
            int[] bindTypes = new int[bindCount];
            int[] forms = new int[bindCount];
            boolean[] longs = new boolean[bindCount];
            // binds declared over 4000 bytes (LONG, LONG RAW) come after the others, except in a PL/SQL block
            boolean block = (sql.length() > 0 ? sql : statements.getOrDefault(cursorId, "")).trim().endsWith(";");
            for (int i = 0; i < bindCount; i++) {
                bindTypes[i] = m.ub1();
                m.ub1();
                m.ub1();
                m.ub1();
                // maximum length; a client of another character set sends text over 4000 bytes / 4 (the
                // width of AL32UTF8) as long
                int t = bindTypes[i];
                longs[i] = m.num() > (sameCharset || t != 1 && t != 96 && t != 8 ? 4000 : 4000 / 4) && !block;
                m.skip(2);
                if (bindTypes[i] == 109) {
                    m.i();                    // the type OID
                    m.clr();
                    m.i();
                } else {
                    m.skip(2);
                }
                m.num();                      // charset id (in call 71 the precision)
                int form = m.ub1();           // charset form: 2 national (AL16UTF16) (in call 71 the scale)
                forms[i] = bindCall ? 0 : form;
                m.ub1();
            }
            if (bindCount == 0 && cursorId != 0 && bindTypesOf.containsKey(cursorId) && m.more() && m.b[m.pos] == 7) {
                bindTypes = bindTypesOf.get(cursorId);
                forms = bindFormsOf.get(cursorId);
                longs = bindLongOf.get(cursorId);
                bindCount = bindTypes.length;
            }
            Object[] binds = new Object[bindCount];
            if (bindCount > 0 && m.more() && m.ub1() == 7)
                binds = bindRow(m, bindTypes, forms, longs);
            // an array execute of DML: the row limit counts the parameter sets, one bind row each
            List<Object[]> more = new ArrayList<>();
            while (bindCount > 0 && more.size() + 1 < rowLimit && m.more() && m.b[m.pos] == 7) {
                m.ub1();
                more.add(bindRow(m, bindTypes, forms, longs));
            }
            if (TRACE)
                System.err.println("standin: execute " + Integer.toHexString(options) + " cursor " + cursorId + ": " + sql
                        + (bindCount > 0 ? " binds " + java.util.Arrays.deepToString(binds) + (more.isEmpty() ? "" : " and " + java.util.Arrays.deepToString(more.toArray())) : ""));
            if ((options & 1) == 0) {
                // no text: fetch from the cursor, or run its statement again (with the new binds)
                String parsed = statements.get(cursorId);
                if ((options & 0x20) == 0 || parsed == null) {
                    Cursor c = cursors.get(cursorId);
                    if (c == null) {
                        status(r, cursorId, 0, 1001, "ORA-01001: invalid cursor\n");
                        return;
                    }
                    fetchRows(c, cursorId, rowLimit, r);
                    return;
                }
                sql = parsed;
            }
            if (cursorId == 0 || cursors.containsKey(cursorId))
                closeQuietly(cursors.remove(cursorId));
            if (cursorId == 0)
                cursorId = nextCursor++;
            statements.put(cursorId, sql);
            if (bindTypes.length > 0) {
                bindTypesOf.put(cursorId, bindTypes);
                bindFormsOf.put(cursorId, forms);
                bindLongOf.put(cursorId, longs);
            }
            processed = 0;
            try {
                run(sql, binds, more, bindTypes, options, cursorId, rowLimit, r);
            } catch (SQLException e) {
                if (TRACE)
                    System.err.println("standin: " + e);
                status(r, cursorId, processed, oraCode(e), "ORA-" + String.format("%05d", oraCode(e)) + ": " + e.getMessage() + "\n");
            }
        }

        /** A call that may take long (execute, fetch), under a watch for the client's break. */
        private void watched(SqlCall call, Out r) throws SQLException {
            BreakWatch watch = new BreakWatch();
            try {
                call.run();
            } catch (SQLException e) {
                if (!watch.end())
                    throw e;
            } finally {
                if (watch.end()) {
                    r.b.reset();
                    interrupted(r);
                }
            }
        }

        /**
         * Watches the socket while a statement runs: a packet from the client then is its break
         * marker, and the session's H2 statement is cancelled (CANCEL_SESSION on the keeper).
         */
        final class BreakWatch extends Thread {
            private volatile boolean running = true;
            private volatile boolean broke;

            BreakWatch() {
                setDaemon(true);
                start();
            }

            public void run() {
                try {
                    while (running) {
                        if (in.available() > 0) {
                            broke = true;
                            synchronized (keeper) {
                                try (Statement s = keeper.createStatement()) {
                                    s.execute("CALL CANCEL_SESSION(" + h2Session + ")");
                                }
                            }
                            return;
                        }
                        synchronized (this) {
                            if (running)
                                wait(10);
                        }
                    }
                } catch (IOException | InterruptedException | SQLException e) {
                    // the session ends anyway
                }
            }

            /** Ends the watch; true when a break cancelled the statement. */
            boolean end() {
                synchronized (this) {
                    running = false;
                    notify();
                }
                try {
                    join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return broke;
            }
        }

        /**
         * A call ended by the client's break: the break is read and answered with a break marker,
         * the client's reset with a reset marker, then the status carries ORA-01013.
         */
        private void interrupted(Out r) throws SQLException {
            try {
                readPacket();
                writePacket(12, new byte[] { 1, 0, 1 }, 0, 3);
                out.flush();
                readPacket();
                writePacket(12, new byte[] { 1, 0, 2 }, 0, 3);
                out.flush();
            } catch (IOException e) {
                throw new SQLException(e);
            }
            status(r, 0, 0, 1013, "ORA-01013: user requested cancel of current operation\n");
        }

        /** One bind row: the short binds in order, then the long ones. */
        private Object[] bindRow(In m, int[] types, int[] forms, boolean[] longs) {
            Object[] row = new Object[types.length];
            for (int pass = 0; pass < 2; pass++)
                for (int i = 0; i < types.length; i++)
                    if (longs[i] == (pass == 1)) {
                        if (types[i] == 112 || types[i] == 113)
                            m.num();          // a locator's maximum length comes first
                        row[i] = types[i] == 109 ? ObjectTypes.image(m) : bindValue(types[i], forms[i], m.clr());
                    }
            return row;
        }

        Object bindValue(int type, int form, byte[] v) {
            if (v.length == 0)
                return null;
            switch (type) {
            case 2:
            case 6:
                return decodeNumber(v);
            case 100:
            case 101: {
                // IEEE bits with the sign bit flipped (positive) or all bits inverted (negative)
                long bits = 0;
                for (byte b : v)
                    bits = (bits << 8) | (b & 0xFF);
                long sign = 1L << (v.length * 8 - 1);
                bits = (bits & sign) != 0 ? bits & ~sign : ~bits & (sign | (sign - 1));
                return v.length == 4 ? (Object) Float.intBitsToFloat((int) bits) : (Object) Double.longBitsToDouble(bits);
            }
            case 12:
            case 180:
                return Timestamp.valueOf(decodeDateTime(v));
            case 23:
            case 24:
                return v;
            case 112:
                return new String(lobs.get(lobId(v)), StandardCharsets.UTF_16BE);
            case 113:
                return lobs.get(lobId(v));
            default:
                return new String(v, form == 2 ? StandardCharsets.UTF_16BE : charset);
            }
        }

        private void run(String sql, Object[] binds, List<Object[]> more, int[] bindTypes, int options, int cursorId, int rowLimit, Out r) throws SQLException {
            String s = sql.trim();
            String upper = s.toUpperCase(Locale.ROOT);
            if (upper.contains("DBMS_UTILITY.NAME_RESOLVE")) {
                nameResolve(binds, r);
                return;
            }
            if (upper.contains("DBMS_LOB.INSTR")) {
                instr(binds, r);
                return;
            }
            // session settings (ALTER SESSION, DBMS_APPLICATION_INFO, DBMS_SESSION) and CREATE TYPE give nothing back
            if (upper.startsWith("ALTER SESSION") || upper.startsWith("BEGIN")
                    && (upper.contains("DBMS_APPLICATION_INFO.") || upper.contains("DBMS_SESSION."))
                    || ObjectTypes.create(db(), user.toUpperCase(Locale.ROOT), s)) {
                // ALTER SESSION settings and the module or action names given to
                // DBMS_APPLICATION_INFO are dropped, so NLS formats, time zone and schema stay as
                // they were, where Oracle applies them to later statements.
                returnParameters(r, cursorId);
                status(r, cursorId, 0, 0, null);
                return;
            }
            // DBMS_UTILITY-free DBTIMEZONE is always +00:00 here, where Oracle gives the
            // database's own time zone.
            s = placeholders(s.replaceAll("(?i)\\bDBTIMEZONE\\b", "'+00:00'").replaceFirst("(?i)^SELECT\\s+UNIQUE\\b", "SELECT DISTINCT"));
            Matcher returning = RETURNING.matcher(s);
            if (returning.matches()) {
                returning(returning, binds, bindTypes, options, cursorId, r);
                return;
            }
            Matcher call = CALL.matcher(s);
            if (call.matches()) {
                call(call, binds, bindTypes, options, cursorId, r);
                return;
            }
            Matcher insert = INSERT.matcher(s);
            boolean inserts = insert.find();
            PreparedStatement ps = db().prepareStatement(inserts ? "SELECT * FROM FINAL TABLE (" + s + ")" : s,
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            for (int i = 0; i < binds.length; i++)
                ps.setObject(i + 1, binds[i]);
            if (!inserts && ps.execute()) {
                Cursor c = new Cursor();
                c.statement = ps;
                c.rows = ps.getResultSet();
                c.columns = describe(c.rows.getMetaData());
                c.compact = bindCall;
                cursors.put(cursorId, c);
                returnParameters(r, cursorId);
                describe(r.ub1(16), c.columns);
                if ((options & 0x40) != 0)
                    fetchRows(c, cursorId, rowLimit, r);
                else
                    status(r, cursorId, 0, 0, null);
                return;
            }
            int count = inserts ? inserted(ps, insert.group(1)) : ps.getUpdateCount();
            for (Object[] row : more) {
                processed = count;
                for (int i = 0; i < row.length; i++)
                    ps.setObject(i + 1, row[i]);
                count += inserts ? inserted(ps, insert.group(1)) : ps.executeUpdate();
            }
            ps.close();
            if ((options & 0x100) != 0)
                db().commit();
            returnParameters(r, cursorId);
            status(r, cursorId, count, 0, null);
        }

        /**
         * Runs an INSERT read through FINAL TABLE: the number of rows it put in. The row id of the
         * last is kept for the status: the highest _ROWID_ of the table's rows with its values (LOBs
         * aside), which is the new row's (H2 numbers rows upward, or by a key of one integer column).
         */
        private int inserted(PreparedStatement ps, String table) throws SQLException {
            int n = 0;
            StringBuilder q = new StringBuilder("SELECT MAX(_ROWID_) FROM ").append(table).append(" WHERE TRUE");
            int where = q.length();
            List<Object> values = new ArrayList<>();
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                for (; rs.next(); n++) {
                    q.setLength(where);
                    values.clear();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        int t = md.getColumnType(i);
                        if (t != Types.CLOB && t != Types.NCLOB && t != Types.BLOB) {
                            q.append(" AND \"").append(md.getColumnName(i)).append("\" IS NOT DISTINCT FROM ?");
                            values.add(rs.getObject(i));
                        }
                    }
                }
            }
            if (n == 0)
                return 0;
            try (PreparedStatement find = db().prepareStatement(q.toString())) {
                for (int i = 0; i < values.size(); i++)
                    find.setObject(i + 1, values.get(i));
                try (ResultSet rs = find.executeQuery()) {
                    rowId = rs.next() ? rs.getLong(1) : 0;
                }
            }
            return n;
        }

        /**
         * Oracle's bind placeholders (:name, :1) as JDBC markers and ROWID as Oracle's row id text
         * of H2's _ROWID_ (ORACLE_ROWID), outside quoted text; the binds go by position.
         */
        private String placeholders(String sql) {
            StringBuilder b = new StringBuilder(sql.length());
            for (int i = 0; i < sql.length(); i++) {
                char c = sql.charAt(i);
                if (c == '\'' || c == '"') {
                    int end = sql.indexOf(c, i + 1);
                    end = end < 0 ? sql.length() - 1 : end;
                    b.append(sql, i, end + 1);
                    i = end;
                } else if (c == ':' && i + 1 < sql.length() && Character.isLetterOrDigit(sql.charAt(i + 1))) {
                    b.append('?');
                    while (i + 1 < sql.length() && (Character.isLetterOrDigit(sql.charAt(i + 1)) || sql.charAt(i + 1) == '_'))
                        i++;
                } else if (sql.regionMatches(true, i, "ROWID", 0, 5) && (i == 0 || !namePart(sql.charAt(i - 1)))
                        && (i + 5 == sql.length() || !namePart(sql.charAt(i + 5)))) {
                    // H2's name of the row id, with the table's name or alias before it if any
                    int q = b.length();
                    if (q > 0 && b.charAt(q - 1) == '.')
                        for (q--; q > 0 && (namePart(b.charAt(q - 1)) || b.charAt(q - 1) == '"'); q--)
                            ;
                    String table = b.substring(q);
                    b.setLength(q);
                    b.append("CAST(ORACLE_ROWID(").append(table).append("_ROWID_) AS VARCHAR(18))");
                    i += 4;
                } else {
                    b.append(c);
                }
            }
            return b.toString();
        }

        /**
         * INSERT/UPDATE/DELETE ... RETURNING columns INTO binds: the last binds are the outputs.
         * After the return parameters comes a row (7) with, per output, the number of values and
         * each value with its indicator (0, or 1 for null), then the status.
         */
        private void returning(Matcher m, Object[] binds, int[] bindTypes, int options, int cursorId, Out r) throws SQLException {
            String[] columns = m.group(2).split(",");
            for (int i = 0; i < columns.length; i++)
                columns[i] = columns[i].trim();
            int inputs = binds.length - columns.length;
            List<Object[]> rows = new ArrayList<>();
            int count;
            try (PreparedStatement ps = db().prepareStatement(m.group(1), columns)) {
                for (int i = 0; i < inputs; i++)
                    ps.setObject(i + 1, binds[i]);
                count = ps.executeUpdate();
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    while (keys.next()) {
                        Object[] row = new Object[columns.length];
                        for (int i = 0; i < row.length; i++)
                            row[i] = keys.getObject(i + 1);
                        rows.add(row);
                    }
                }
            }
            if ((options & 0x100) != 0)
                db().commit();
            if (TRACE)
                System.err.println("standin: returning " + rows.size() + " rows into bind types "
                        + java.util.Arrays.toString(java.util.Arrays.copyOfRange(bindTypes, inputs, binds.length)));
            returnParameters(r, cursorId);
            r.ub1(7);
            for (int j = 0; j < columns.length; j++) {
                r.num(rows.size());
                for (Object[] row : rows) {
                    byte[] v = encode(row[j], bindTypes[inputs + j]);
                    r.clr(v == null ? new byte[0] : v).num(v == null ? 1 : 0);
                }
            }
            status(r, cursorId, count, 0, null);
        }

        /**
         * BEGIN ? := f(...); END; runs SELECT f(...) (H2 functions are Java aliases), the value
         * goes back in a row (7) as the output bind's value and indicator; BEGIN p(...); END;
         * runs CALL p(...). The first bind of a function call is its output, the rest are inputs.
         * The binds of a procedure after its H2 routine's parameters are its OUT parameters: they
         * take the routine's value (an array's elements in turn); a REF CURSOR (102) takes its rows
         * as a new cursor, sent as the cursor's describe and its number.
         */
        private void call(Matcher m, Object[] binds, int[] bindTypes, int options, int cursorId, Out r) throws SQLException {
            boolean function = m.group(1) != null;
            int first = function ? 1 : 0;
            String name = m.group(2).replaceFirst("(?s)\\s*\\(.*", "");
            int inputs = function ? binds.length - 1 : parameters(name, binds.length);
            int outputs = binds.length - inputs;
            int out = function ? 0 : inputs;
            String text = function || outputs == 0 ? m.group(2) : name + "(" + String.join(", ", Collections.nCopies(inputs, "?")) + ")";
            PreparedStatement ps = db().prepareStatement((function ? "SELECT " : "CALL ") + text,
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            Object[] values = {};
            Cursor c = null;
            try {
                for (int i = 0; i < inputs; i++)
                    ps.setObject(i + 1, binds[first + i]);
                if (ps.execute() && outputs > 0) {
                    ResultSet rs = ps.getResultSet();
                    if (bindTypes[out] == 102) {
                        c = new Cursor();
                        c.statement = ps;
                        c.rows = rs;
                        c.columns = describe(rs.getMetaData());
                    } else if (rs.next()) {
                        values = new Object[] { rs.getObject(1) };
                        if (outputs > 1 && values[0] instanceof java.sql.Array)
                            values = (Object[]) ((java.sql.Array) values[0]).getArray();
                    }
                }
            } finally {
                if (c == null)
                    ps.close();
            }
            if ((options & 0x100) != 0)
                db().commit();
            returnParameters(r, cursorId);
            if (c != null) {
                int id = nextCursor++;
                cursors.put(id, c);
                describe(r.ub1(7), c.columns);
                r.clr(new byte[] { (byte) (id >> 8), (byte) id }).num(0);
            } else if (outputs > 0) {
                r.ub1(7);
                for (int j = 0; j < outputs; j++) {
                    byte[] v = encode(j < values.length ? values[j] : null, bindTypes[out + j]);
                    r.clr(v == null ? new byte[0] : v).num(v == null ? 1 : 0);
                }
            }
            status(r, cursorId, 1, 0, null);
        }

        /**
         * DBMS_UTILITY.NAME_RESOLVE (binds: name, context, then the outputs schema, part 1, part 2,
         * database link, part 1 type and object number) of an H2 routine: a row (7) of the outputs,
         * then the status; ORA-06564 when there is no such routine.
         */
        private void nameResolve(Object[] binds, Out r) throws SQLException {
            // Only H2 routines resolve, by the last part of the name alone, with the session's
            // schema first, and the context bind is not read. Oracle also resolves packages and
            // synonyms.
            String name = binds[0].toString().toUpperCase(Locale.ROOT);
            try (PreparedStatement ps = db().prepareStatement("SELECT r.ROUTINE_SCHEMA, r.ROUTINE_NAME, NULL, NULL,"
                    + " CASE WHEN r.DATA_TYPE IS NULL THEN 7 ELSE 8 END, " + OBJECT_ID + " FROM INFORMATION_SCHEMA.ROUTINES r"
                    + " WHERE r.ROUTINE_NAME = ? ORDER BY r.ROUTINE_SCHEMA = SCHEMA() DESC")) {
                ps.setString(1, name.substring(name.lastIndexOf('.') + 1));
                try (ResultSet rs = ps.executeQuery()) {
                    if (!rs.next()) {
                        status(r, 0, 0, 6564, "ORA-06564: object " + name + " does not exist\n");
                        return;
                    }
                    r.ub1(7);
                    for (int i = 1; i <= 6; i++) {
                        String v = rs.getString(i);
                        r.clr(v == null ? new byte[0] : text(v)).num(v == null ? 1 : 0);
                    }
                }
            }
            status(r, 0, 0, 0, null);
        }

        /**
         * BEGIN :r := DBMS_LOB.INSTR(:lob, :pattern, :offset, :nth); END; on this session's copy of
         * the LOB (a CLOB's text, a BLOB's bytes): the position of the nth match from the offset on,
         * 0 for none; answered as the name resolve is, the output in a row (7), then the status.
         */
        private void instr(Object[] binds, Out r) {
            java.nio.charset.Charset bytes = StandardCharsets.ISO_8859_1;
            String lob = binds[1] instanceof byte[] ? new String((byte[]) binds[1], bytes) : (String) binds[1];
            String pattern = binds[2] instanceof byte[] ? new String((byte[]) binds[2], bytes) : (String) binds[2];
            int at = ((BigDecimal) binds[3]).intValue() - 2;
            for (int n = ((BigDecimal) binds[4]).intValue(); n > 0; n--)
                if ((at = lob.indexOf(pattern, at + 1)) < 0)
                    break;
            r.ub1(7).clr(encode(BigDecimal.valueOf(at < 0 ? 0 : at + 1), 2)).num(0);
            status(r, 0, 0, 0, null);
        }

        /** The parameter count of the H2 routine <i>name</i> with the most parameters up to max (max when none). */
        private int parameters(String name, int max) throws SQLException {
            try (PreparedStatement ps = db().prepareStatement("SELECT COUNT(p.SPECIFIC_NAME) FROM INFORMATION_SCHEMA.ROUTINES r"
                    + " LEFT JOIN INFORMATION_SCHEMA.PARAMETERS p ON p.SPECIFIC_SCHEMA = r.SPECIFIC_SCHEMA"
                    + " AND p.SPECIFIC_NAME = r.SPECIFIC_NAME WHERE r.ROUTINE_NAME = UPPER(?)"
                    + " GROUP BY r.SPECIFIC_NAME HAVING COUNT(p.SPECIFIC_NAME) <= ? ORDER BY 1 DESC")) {
                ps.setString(1, name.replaceFirst(".*\\.", "").trim());
                ps.setInt(2, max);
                try (ResultSet rs = ps.executeQuery()) {
                    return rs.next() ? rs.getInt(1) : max;
                }
            }
        }

        /** A value in the Oracle form of bind type <i>type</i>, null for SQL NULL. */
        private byte[] encode(Object v, int type) {
            if (v == null)
                return null;
            switch (type) {
            case 2:
            case 6:
                return number(new BigDecimal(v.toString()));
            case 12:
            case 180:
                return dateTime(v instanceof Timestamp ? ((Timestamp) v).toLocalDateTime()
                        : LocalDateTime.parse(v.toString().replace(' ', 'T')), type == 180);
            case 23:
            case 24:
                return (byte[]) v;
            default:
                return text(v.toString());
            }
        }

        /** Return parameters (8): field 2 is the cursor id; call 71 has no more than its fields. */
        private void returnParameters(Out r, int cursorId) {
            int n = bindCall ? fields : 13;
            r.ub1(8).num(n);
            for (int i = 0; i < n; i++)
                r.num(i == 2 ? cursorId : 0);
            if (!bindCall)
                r.num(0).num(0).num(0);
        }

        Column[] describe(ResultSetMetaData md) throws SQLException {
            Column[] cols = new Column[md.getColumnCount()];
            for (int i = 0; i < cols.length; i++) {
                Column c = new Column();
                c.name = md.getColumnLabel(i + 1).toUpperCase(Locale.ROOT);
                c.nullable = md.isNullable(i + 1) != ResultSetMetaData.columnNoNulls;
                c.objectType = ObjectTypes.typeOf(db(), md, i + 1);
                switch (c.objectType != null ? Types.STRUCT : md.getColumnType(i + 1)) {
                case Types.STRUCT:
                    c.type = 109;
                    c.length = 2000;          // a length: the value is sent
                    break;
                case Types.TINYINT:
                case Types.SMALLINT:
                case Types.INTEGER:
                case Types.BIGINT:
                case Types.NUMERIC:
                case Types.DECIMAL:
                    c.type = 2;
                    c.length = 22;
                    c.precision = Math.min(md.getPrecision(i + 1), 38);
                    c.scale = md.getScale(i + 1);
                    break;
                case Types.REAL:
                case Types.FLOAT:
                case Types.DOUBLE:
                    c.type = 2;
                    c.length = 22;
                    c.precision = 126;
                    c.scale = -127;
                    break;
                case Types.DATE:
                    c.type = 12;
                    c.length = 7;
                    break;
                case Types.TIMESTAMP:
                case Types.TIME:
                    c.type = 180;
                    c.length = 11;
                    c.scale = 6;
                    break;
                case Types.BINARY:
                case Types.VARBINARY:
                case Types.LONGVARBINARY:
                    c.type = 23;
                    c.length = Math.min(Math.max(md.getPrecision(i + 1), 1), 2000);
                    break;
                case Types.CLOB:
                case Types.NCLOB:
                    c.type = 112;
                    c.length = 4000;
                    break;
                case Types.BLOB:
                    c.type = 113;
                    c.length = 4000;
                    break;
                case Types.CHAR:
                    c.type = 96;
                    c.length = Math.min(Math.max(md.getPrecision(i + 1), 1), 2000);
                    break;
                default:
                    c.type = 1;
                    c.length = Math.min(Math.max(md.getPrecision(i + 1), 1), 4000);
                    break;
                }
                cols[i] = c;
            }
            return cols;
        }

        /** Describe (after its code 16, or in a REF CURSOR's output bind): the columns, then the trailer. */
        private void describe(Out r, Column[] cols) {
            r.ub1(0);                         // no describe text
            r.num(0);
            r.num(cols.length);
            if (cols.length > 0)
                r.ub1(0);
            for (Column c : cols)
                column(r, c);
            r.num(0);                         // no trailer bytes
            r.num(0).num(0).num(0).num(0);    // from 10.0 and 10.2
            r.num(0);                         // from 11.0 at level 10
        }

        /** One described column: type, precision, scale, lengths, charset, nullability and names. */
        void column(Out r, Column c) {
            boolean text = c.type == 1 || c.type == 96 || c.type == 112;
            r.ub1(c.type).ub1(0).ub1(c.precision);
            if (c.type == 2 || c.type == 180 || c.type == 181 || c.type == 183 || c.type == 231)
                r.num(c.scale);
            else
                r.ub1(c.scale);
            r.num(c.length).num(0).num(0);
            r.num(0);                         // no type OID
            // Every text column is described in AL32UTF8 with form 1, where Oracle describes NCHAR
            // and NVARCHAR2 columns with form 2 and AL16UTF16.
            r.num(0).num(text ? CHARSET : 0).ub1(text ? 1 : 0);
            r.num(c.length);                  // buffer length
            r.ub1(c.nullable ? 1 : 0).ub1(0);
            r.lclr(text(c.name));
            r.lclr(c.objectType == null ? new byte[0] : text((String) c.objectType[0]));
            r.lclr(c.objectType == null ? new byte[0] : text((String) c.objectType[1]));
            r.num(0);                         // from 10.0
            r.num(0);                         // from 11.2 at level 10
        }

        /** Describe (0x62) of a cursor or of a query text: return parameters with the columns, then the status. */
        private void describeRequest(In m, Out r) throws SQLException {
            m.ub1();
            int cursorId = m.i();
            m.ub1();
            int length = m.i();
            m.i();
            m.ub1();
            m.ub1();
            String sql = chars(m, length);
            Column[] cols;
            if (length > 0) {
                try (PreparedStatement ps = db().prepareStatement(sql)) {
                    ResultSetMetaData md = ps.getMetaData();
                    cols = md == null ? new Column[0] : describe(md);
                } catch (SQLException e) {
                    status(r, cursorId, 0, oraCode(e), "ORA-" + String.format("%05d", oraCode(e)) + ": " + e.getMessage() + "\n");
                    return;
                }
            } else {
                Cursor c = cursors.get(cursorId);
                if (c == null) {
                    status(r, cursorId, 0, 1001, "ORA-01001: invalid cursor\n");
                    return;
                }
                cols = c.columns;
            }
            r.ub1(8).num(cols.length);
            for (Column c : cols)
                column(r, c);
            status(r, cursorId, 0, 0, null);
        }

        private void fetch(In m, Out r) throws SQLException {
            int cursorId = m.i();
            int rows = m.i();
            Cursor c = cursors.get(cursorId);
            if (c == null) {
                status(r, cursorId, 0, 1001, "ORA-01001: invalid cursor\n");
                return;
            }
            fetchRows(c, cursorId, rows, r);
        }

        /**
         * Row header (6) with the number of rows that follow, the rows (7), then the status: 1403
         * once the last row has gone.
         */
        private void fetchRows(Cursor c, int cursorId, int limit, Out r) throws SQLException {
            for (int i = 0; bindCall && i < Math.min(defines.length, c.columns.length); i++)
                c.columns[i].type = defines[i];
            List<byte[][]> rows = new ArrayList<>();
            while (!c.done && rows.size() < Math.max(limit, 1)) {
                if (!c.rows.next()) {
                    c.done = true;
                    break;
                }
                byte[][] row = new byte[c.columns.length][];
                for (int i = 0; i < row.length; i++)
                    row[i] = value(c.rows, i + 1, c.columns[i]);
                rows.add(row);
                c.fetched++;
            }
            if (!c.done) {
                // look ahead, so that the last batch carries the end of data
                if (!c.rows.next())
                    c.done = true;
                else
                    c.rows.previous();
            }
            if (TRACE)
                System.err.println("standin: cursor " + cursorId + " sends " + rows.size() + " rows (limit " + limit + ")" + (c.done ? ", the last" : ""));
            if (!rows.isEmpty()) {
                r.ub1(6).ub1(0).num(1).num(0).num(rows.size()).num(0).num(0).num(0);
                for (byte[][] row : rows) {
                    r.ub1(7);
                    for (int i = 0; i < row.length; i++) {
                        // a LOB goes as the locator's length and the locator; null is length 0
                        if (c.columns[i].type == 112 || c.columns[i].type == 113) {
                            r.num(row[i].length);
                            if (row[i].length > 0)
                                r.clr(row[i]);
                        } else if (c.columns[i].type == 109) {
                            ObjectTypes.value(r, (byte[]) c.columns[i].objectType[2], row[i]);
                        } else {
                            r.clr(row[i]);
                        }
                        if (c.compact)
                            r.num(row[i].length == 0 ? -1 : 0);
                    }
                }
            }
            if (c.done)
                status(r, cursorId, c.fetched, 1403, "ORA-01403: no data found\n");
            else
                status(r, cursorId, c.fetched, 0, null);
        }

        private byte[] value(ResultSet rs, int i, Column c) throws SQLException {
            switch (c.type) {
            case 2: {
                BigDecimal v = rs.getBigDecimal(i);
                return v == null ? new byte[0] : number(v);
            }
            case 12:
            case 180: {
                Timestamp t = rs.getTimestamp(i);
                return t == null ? new byte[0] : dateTime(t.toLocalDateTime(), c.type == 180);
            }
            case 23:
            case 109: {
                byte[] v = rs.getBytes(i);
                return v == null ? new byte[0] : v;
            }
            case 112: {
                String v = rs.getString(i);
                return v == null ? new byte[0] : locator(v.getBytes(StandardCharsets.UTF_16BE), true);
            }
            case 113: {
                byte[] v = rs.getBytes(i);
                return v == null ? new byte[0] : locator(v, false);
            }
            default: {
                String v = rs.getString(i);
                return v == null ? new byte[0] : text(v);
            }
            }
        }

        /**
         * A LOB locator (the layout the driver's OracleClob/OracleLobLocator read): the value's
         * number in this session's LOB list at 10..13; a value that fits the 16-bit length goes
         * inline too: length at 94, marker 1 at 101, the value from 102. A CLOB is flagged as
         * multibyte (bit 0x80 of byte 6, UCS2 big-endian) with AL16UTF16 (2000) at 32.
         */
        private byte[] locator(byte[] value, boolean clob) {
            boolean inline = value.length <= 0xFFFF;
            byte[] loc = new byte[102 + (inline ? value.length : 0)];
            loc[1] = 84;
            if (clob) {
                loc[6] = (byte) 0x80;
                loc[32] = (byte) (NCHAR_CHARSET >> 8);
                loc[33] = (byte) NCHAR_CHARSET;
            }
            int id = lobs.size();
            lobs.add(value);
            for (int i = 0; i < 4; i++)
                loc[10 + i] = (byte) (id >> (24 - 8 * i));
            if (inline) {
                loc[94] = (byte) (value.length >> 8);
                loc[95] = (byte) value.length;
                loc[101] = 1;
                System.arraycopy(value, 0, loc, 102, value.length);
            }
            return loc;
        }

        /**
         * The locator of a LOB whose value changed, of the same length: the new value inline
         * where it fills the room the old one had, else none (read by LOB calls then).
         */
        private byte[] inline(byte[] loc, byte[] value) {
            if (loc.length < 102)
                return loc;
            byte[] r = loc.clone();
            boolean fits = value.length == loc.length - 102;
            r[101] = (byte) (fits ? 1 : 0);
            if (fits)
                System.arraycopy(value, 0, r, 102, value.length);
            return r;
        }

        /** The number of a LOB in this session's list, from its locator (-1 when too short). */
        private int lobId(byte[] loc) {
            return loc.length < 14 ? -1
                : ((loc[10] & 0xFF) << 24) | ((loc[11] & 0xFF) << 16) | ((loc[12] & 0xFF) << 8) | (loc[13] & 0xFF);
        }

        /**
         * LOB call (96) on a locator this session sent: length (1) answers the value's length,
         * read (2) sends the bytes from the 1-based offset (14), write (64) puts the bytes of the
         * row (14) after the call there, trim (32) cuts the value to the amount, open (256) and
         * close (512) change nothing; create temporary (272) makes a new empty CLOB (type 112) or
         * BLOB, free temporary (273) drops it. Then the locator, the character set when asked, the amount and the result code
         * when asked (8). A CLOB counts in characters of its UCS2 bytes. Other operations: ORA-22275.
         */
        private void lob(In m, Out r) {
            m.ub1();
            m.i();                        // locator length (the locator follows as chunked bytes)
            m.ub1();
            m.i();                        // parameter data
            m.skip(2);
            boolean charset = m.ub1() != 0;   // extra length: a new CLOB's character set
            m.ub1();                      // old extended flag
            boolean defaults = m.ub1() != 0;
            int op = m.i();
            m.ub1();
            int types = m.i();            // column types
            long offset = m.num();
            int lobType = m.i();
            boolean extended = m.ub1() != 0;
            m.skip(6);
            byte[] loc = m.clr();
            if (charset)
                m.num();
            for (int i = 0; i < types; i++)
                m.num();
            long amount = extended ? m.num() : 0;
            if (op == 272)
                loc = Arrays.copyOf(locator(new byte[0], lobType == 112), loc.length);
            int id = lobId(loc);
            if (id < 0 || id >= lobs.size() || lobs.get(id) == null
                    || op != 1 && op != 2 && op != 32 && op != 64 && op != 256 && op != 512 && op != 272 && op != 273) {
                status(r, 0, 0, 22275, "ORA-22275: invalid LOB locator specified\n");
                return;
            }
            byte[] v = lobs.get(id);
            int unit = (loc[6] & 0x80) != 0 ? 2 : 1;
            long length = op == 1 ? v.length / unit : amount;
            if (op == 2) {
                int from = (int) Math.min(v.length, (offset - 1) * unit);
                int n = (int) Math.min(v.length - from, amount * unit);
                r.ub1(14).clr(Arrays.copyOfRange(v, from, from + n));
                length = n / unit;
            } else if (op == 64) {
                m.ub1();                  // the row (14) with the bytes
                byte[] data = m.clr();
                int at = (int) (offset - 1) * unit;
                v = Arrays.copyOf(v, Math.max(v.length, at + data.length));
                System.arraycopy(data, 0, v, at, data.length);
                lobs.set(id, v);
            } else if (op == 32) {
                lobs.set(id, Arrays.copyOf(v, (int) Math.min(v.length, amount * unit)));
            } else if (op == 273) {
                lobs.set(id, null);       // free temporary
            }
            if (op == 64 || op == 32)
                loc = inline(loc, lobs.get(id));
            r.ub1(8).raw(loc);
            if (charset)
                r.num(NCHAR_CHARSET);
            r.num(length);
            if (defaults)
                r.num(0);
            status(r, 0, 0, 0, null);
        }

        /**
         * Transaction switch (103): attach (1) starts or joins a branch and answers with its
         * context, detach (2) gives the context back. The branch's work is this session's
         * transaction. ORA-24757 for a new branch that exists, ORA-24756 to join an unknown one.
         */
        private void xaSwitch(In m, Out r) {
            int mode = m.i();
            m.ub1();
            int contextLength = m.i();
            int[] header = xidHeader(m);
            int flags = m.i();
            m.i();                            // timeout
            m.skip(3);
            byte[] context = contextLength > 0 ? m.clr() : new byte[0];
            byte[][] parts = xid(m, header);
            String xid = header[0] + ":" + new String(hex(parts[0])) + ":" + new String(hex(parts[1]));
            if (mode == 1) {
                // Branches live in this session's map alone, so another session can neither join
                // nor end one, which Oracle allows.
                boolean known = branches.containsKey(xid);
                if ((flags & 1) != 0 && known) {
                    status(r, 0, 0, 24757, "ORA-24757: duplicate transaction identifier\n");
                    return;
                }
                if ((flags & 1) == 0 && !known) {
                    status(r, 0, 0, 24756, "ORA-24756: transaction does not exist\n");
                    return;
                }
                if (!known)
                    branches.put(xid, text(sessionId + "/" + branches.size()));
                context = branches.get(xid);
            }
            if (TRACE)
                System.err.println("standin: xa " + (mode == 1 ? "attach " : "detach ") + xid + " flags " + flags);
            r.ub1(8).num(0).num(context.length).raw(context);
            status(r, 0, 0, 0, null);
        }

        /**
         * Transaction state change (104): prepare (3) lists the branch in DBA_PENDING_TRANSACTIONS
         * and answers 1 (requires commit), commit (1) answers 2, abort (2) 3, forget (4) 5; the
         * branch is this session's transaction.
         */
        private void xaChange(In m, Out r) throws SQLException {
            int operation = m.i();
            m.ub1();
            int contextLength = m.i();
            int[] header = xidHeader(m);
            m.i();                            // timeout
            m.i();                            // the state asked for
            m.ub1();
            if (contextLength > 0)
                m.clr();
            if (versionKnown)
                m.i();
            byte[][] parts = xid(m, header);
            String xid = header[0] + ":" + new String(hex(parts[0])) + ":" + new String(hex(parts[1]));
            if (!branches.containsKey(xid)) {
                status(r, 0, 0, 24756, "ORA-24756: transaction does not exist\n");
                return;
            }
            int state;
            switch (operation) {
            case 3:
                // Prepare only lists the branch, and its work stays in this session's open
                // transaction. Oracle keeps a prepared branch apart from the session, for any
                // session to commit.
                pending(true, header[0], parts);
                state = 1;
                break;
            case 1:
                db().commit();
                state = 2;
                break;
            case 2:
                db().rollback();
                state = 3;
                break;
            default:
                state = 5;
                break;
            }
            if (operation != 3) {
                branches.remove(xid);
                pending(false, header[0], parts);
            }
            if (TRACE)
                System.err.println("standin: xa operation " + operation + " on " + xid + " -> state " + state);
            r.ub1(8).num(state);
            status(r, 0, 0, 0, null);
        }

        /** Format id, global id length and branch length; then a flag and the block size 128. */
        private int[] xidHeader(In m) {
            int[] header = { m.i(), m.i(), m.i() };
            m.ub1();
            m.i();
            return header;
        }

        /** The global id and the branch qualifier (the block is padded to 128 bytes). */
        private byte[][] xid(In m, int[] header) {
            byte[][] parts = { m.clr(), m.clr() };
            m.skip(Math.max(0, 128 - header[1] - header[2]));
            return parts;
        }

        /** Lists (or drops) a prepared branch in SYS.DBA_PENDING_TRANSACTIONS. */
        private void pending(boolean add, int formatId, byte[][] parts) throws SQLException {
            String sql = add ? "INSERT INTO SYS.DBA_PENDING_TRANSACTIONS VALUES (?, ?, ?)"
                    : "DELETE FROM SYS.DBA_PENDING_TRANSACTIONS WHERE FORMATID = ? AND GLOBALID = ? AND BRANCHID = ?";
            synchronized (keeper) {
                try (PreparedStatement ps = keeper.prepareStatement(sql)) {
                    ps.setInt(1, formatId);
                    ps.setBytes(2, parts[0]);
                    ps.setBytes(3, parts[1]);
                    ps.executeUpdate();
                }
            }
        }

        /** Close (8): the cursor id alone. */
        private void closeCursors(In m) {
            int cursorId = m.i();
            statements.remove(cursorId);
            bindTypesOf.remove(cursorId);
            bindFormsOf.remove(cursorId);
            bindLongOf.remove(cursorId);
            closeQuietly(cursors.remove(cursorId));
        }

        private void closeQuietly(Cursor c) {
            if (c == null)
                return;
            try {
                c.statement.close();
            } catch (SQLException e) {
                // closed with the session
            }
        }

        /** ORA code for an H2 error. */
        int oraCode(SQLException e) {
            // Any H2 error not listed here comes out as ORA-20000, where Oracle reports its own
            // code for each.
            switch (e.getErrorCode()) {
            case 42102:
            case 42104:
                return 942;
            case 42122:
                return 904;
            case 23505:
                return 1;
            case 23502:
                return 1400;
            case 42101:
                return 955;
            case 22018:
                return 1722;
            case 42000:
            case 42001:
                return 900;
            default:
                return 20000;
            }
        }

        /** Status (4): cursor, error code, row count and rows processed, and the error text when the code isn't 0. */
        void status(Out r, int cursorId, int rows, int error, String message) {
            status(r, cursorId, 0, rows, error, message);
        }

        /** The same with a column number (the direct path load's define sends its cursor there). */
        void status(Out r, int cursorId, int column, int rows, int error, String message) {
            r.ub1(4);
            if (versionKnown)
                r.num(0);
            r.num(cursorId).num(error);
            r.num(0).num(0).num(column).num(0);    // warning flags, parameter count, column, fetch flags
            r.ub1(0).ub1(0);
            r.num(rows).num(0);               // row count (what the driver reports), row size
            r.ub1(0).ub1(0);
            // Only the block part carries a row id, from H2's _ROWID_. Object, file and row go as
            // 0, where Oracle fills all four.
            r.num(0).num(0).ub1(0).num(rowId).num(0);   // row id parts: object, file, block, row
            rowId = 0;
            r.num(rows);
            r.ub1(0).ub1(0).num(0).num(0);
            r.num(0);                         // no extra text
            r.num(0);                         // no warning list
            r.ub1(0);
            r.num(0);
            if (error != 0)
                r.clr(text(message));
        }
    }

    /** A character that continues a name (ROWID inside ora_rowid is no row id). */
    static boolean namePart(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
    }

    static byte[] hex(byte[] b) {
        byte[] r = new byte[b.length * 2];
        for (int i = 0; i < b.length; i++) {
            r[2 * i] = (byte) Character.toUpperCase(Character.forDigit((b[i] >> 4) & 0xF, 16));
            r[2 * i + 1] = (byte) Character.toUpperCase(Character.forDigit(b[i] & 0xF, 16));
        }
        return r;
    }
}
