/*
 * Runs a TDS 5.0 server on a loopback socket for the sybase JDBC driver. Each connection gets a
 * session thread, plus a reader thread that queues each message and cancels the running H2
 * statement on an attention. The session answers requests in order, building each reply in a
 * buffer that finish closes and flush cuts into response packets. Every session has its own
 * connection to one in-memory H2 store, so tables, procedures and catalog are shared. The
 * Transact-SQL that H2 lacks is recognized by regular expressions and rewritten, so wherever H2
 * and the server differ, the replies follow H2.
 */
package sybase.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Sybase Adaptive Server Enterprise, the host of the sybase JDBC driver. The real
 * server can't run here; this one listens on a loopback port and speaks TDS 5.0 as the public
 * protocol description gives it: the login record with its CAPABILITY token (at offset 568, after
 * the 4 dummy bytes) and a user and password that are checked (LOGINACK, or EED 4002 and a failed
 * LOGINACK), LANGUAGE requests with PARAMFMT/PARAMS (and the wide PARAMFMT2; values of every
 * fixed, nullable, long and BLOB type), DYNAMIC/DYNAMIC2 prepare, execute and deallocate, DBRPC
 * procedure calls with output parameters (RETURNSTATUS, PARAMFMT/PARAMS), the cursor tokens
 * (CURDECLARE/CURDECLARE2, CUROPEN, CURINFO, CURFETCH, CURCLOSE), OPTIONCMD, LOGOUT and attention
 * (read while a request runs: it cancels the running H2 statement; DONE with the attention bit).
 * Replies are ROWFMT (ROWFMT2 once the wide-table capability is granted)/ROW, EED, RETURNSTATUS and
 * DONE/DONEPROC/DONEINPROC with counts, in the byte order the client's login declares.
 *
 * Every SQL statement is handed to an embedded H2 database (MSSQLServer mode), which computes each
 * answer. What H2 lacks of Transact-SQL is done here: several statements in one batch without
 * separators, BEGIN/COMMIT/ROLLBACK/SAVE TRANSACTION, SET options (CHAINED, FMTONLY, isolation),
 * USE, EXEC, DECLARE, @@identity/@@version/@@trancount..., the *= and =* outer joins of two tables
 * (as LEFT and RIGHT JOIN), CREATE PROCEDURE with parameters
 * (OUTPUT too), SELECT assignments and RETURN (kept in the table dbo.sysprocsrc), and the catalog
 * procedures (sp_tables, with its owner listing, sp_columns, sp_pkeys, sp_fkeys, sp_stored_procedures,
 * sp_sproc_columns, sp_table_privileges, sp_column_privileges, sp_server_info, sp_datatype_info),
 * answered from H2's INFORMATION_SCHEMA and the server's tables
 * dbo.spt_server_info and dbo.spt_datatype_info. Parameters of a LANGUAGE request bind to the @names
 * of the text by name, unnamed ones in order; those of a DYNAMIC statement to its ? markers. The
 * distributed-transaction procedures $startSybDtmXact, $endSybDtmXact, $prepareSybDtmXact,
 * $commitSybDtmXact, $rollbackSybDtmXact and $forgetSybDtmXact (transaction id first) run the branch
 * on the session's H2 transaction and return the XA code as the return status.
 *
 * Usage: java -cp target/classes:h2-2.5.252.jar sybase.standin.SybaseStandIn PORT [USER PASSWORD]
 * (databases master and tempdb share one H2 store; the user and password are the login).
 */
public final class SybaseStandIn implements AutoCloseable {

    private static final AtomicInteger STORES = new AtomicInteger();
    static final String VERSION = "Adaptive Server Enterprise/15.7/stand-in/H2";
    /** -Dstandin.trace=true logs each request to stderr. */
    static final boolean TRACE = Boolean.getBoolean("standin.trace");

    // Tokens
    static final int LANGUAGE = 0x21, CURDECLARE2 = 0x23, PARAMFMT2 = 0x20, ROWFMT2 = 0x61, DYNAMIC2 = 0x62, LOGOUT = 0x71,
            RETURNSTATUS = 0x79, CURCLOSE = 0x80, CURFETCH = 0x82, CURINFO = 0x83, CUROPEN = 0x84, CURDECLARE = 0x86,
            OPTIONCMD = 0xA6, LOGINACK = 0xAD, ROW = 0xD1, PARAMS = 0xD7, CAPABILITY = 0xE2, ENVCHANGE = 0xE3, EED = 0xE5,
            DBRPC = 0xE6, DYNAMIC = 0xE7, PARAMFMT = 0xEC, ROWFMT = 0xEE, DONE = 0xFD, DONEPROC = 0xFE, DONEINPROC = 0xFF;
    /** The request capabilities this server grants when the client asks: see the TDS 5.0 capability list. */
    static final int[] GRANTED = { 1, 2, 4, 6, 7, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27,
            28, 29, 30, 31, 32, 42, 47, 49, 50, 51, 59 };

    private final ServerSocket listener;
    private final String h2Url;
    final String user, password;
    private final Connection keeper;
    private final AtomicInteger spids = new AtomicInteger(11);
    private final AtomicInteger cursorIds = new AtomicInteger();

    /** Starts listening on the loopback port (0 picks a free one) with a new in-memory database. */
    public SybaseStandIn(int port, String user, String password) throws IOException, SQLException {
        this.user = user;
        this.password = password;
        h2Url = "jdbc:h2:mem:sybstandin" + STORES.incrementAndGet()
                + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=VALUE";
        keeper = DriverManager.getConnection(h2Url, "sa", "");
        try (Statement s = keeper.createStatement()) {
            s.execute("CREATE SCHEMA IF NOT EXISTS dbo");
            s.execute("CREATE TABLE dbo.sysprocsrc(name VARCHAR(255) PRIMARY KEY, params VARCHAR(4000), body VARCHAR(1000000))");
            s.execute("CREATE TABLE dbo.sysdatabases(name VARCHAR(30) PRIMARY KEY, dbid SMALLINT)");
            // Only master and tempdb are listed, so USE of model or any other database fails with
            // error 911 here; the server always has model as well.
            s.execute("INSERT INTO dbo.sysdatabases VALUES ('master', 1), ('tempdb', 2)");
            // systypes stays empty, so queries on it return no rows; the server's systypes holds a
            // row for every built-in and user-defined type.
            s.execute("CREATE TABLE dbo.systypes(name VARCHAR(30), usertype SMALLINT, type SMALLINT, domain INT)");
            s.execute("CREATE TABLE dbo.syscharsets(id SMALLINT PRIMARY KEY, name VARCHAR(30))");
            s.execute("INSERT INTO dbo.syscharsets VALUES (1, 'iso_1'), (190, 'utf8')");
            s.execute("CREATE TABLE dbo.sysconfigures(config INT PRIMARY KEY, \"value\" INT, name VARCHAR(80))");
            // sysconfigures holds only the default character set row, whereas the server lists
            // every configuration parameter there.
            s.execute("INSERT INTO dbo.sysconfigures VALUES (131, 190, 'default character set id')");
            s.execute("CREATE TABLE dbo.spt_server_info(attribute_id INT PRIMARY KEY, attribute_name VARCHAR(60), attribute_value VARCHAR(255))");
            s.execute("INSERT INTO dbo.spt_server_info VALUES (1, 'DBMS_NAME', 'SQL Server'), (2, 'DBMS_VER', '" + VERSION + "'),"
                    + " (10, 'OWNER_TERM', 'owner'), (11, 'TABLE_TERM', 'table'), (12, 'MAX_OWNER_NAME_LENGTH', '30'),"
                    + " (13, 'TABLE_LENGTH', '30'), (14, 'MAX_QUAL_LENGTH', '30'), (15, 'COLUMN_LENGTH', '30'),"
                    + " (16, 'IDENTIFIER_CASE', 'MIXED'), (17, 'TX_ISOLATION', '2'), (18, 'COLLATION_SEQ', 'charset=utf8'),"
                    + " (19, 'SAVEPOINT_SUPPORT', 'Y'), (20, 'MULTI_RESULT_SETS', 'Y'), (22, 'ACCESSIBLE_TABLES', 'Y'),"
                    + " (100, 'USERID_LENGTH', '30'), (101, 'QUALIFIER_TERM', 'database'), (102, 'NAMED_TRANSACTIONS', 'Y'),"
                    + " (103, 'SPROC_AS_LANGUAGE', 'Y'), (104, 'ACCESSIBLE_SPROC', 'Y'), (105, 'MAX_INDEX_COLS', '31'),"
                    + " (106, 'RENAME_TABLE', 'Y'), (107, 'RENAME_COLUMN', 'Y'), (108, 'DROP_COLUMN', 'Y'),"
                    + " (109, 'INCREASE_COLUMN_LENGTH', 'N'), (110, 'DDL_IN_TRANSACTION', 'Y'), (111, 'DESCENDING_INDEXES', 'Y'),"
                    + " (112, 'SP_RENAME', 'Y'), (113, 'REMOTE_SPROC', 'Y'), (500, 'SYS_SPROC_VERSION', '15.7')");
            s.execute("CREATE TABLE dbo.spt_datatype_info(type_name VARCHAR(30), data_type SMALLINT, \"precision\" INT,"
                    + " literal_prefix VARCHAR(5), literal_suffix VARCHAR(5), create_params VARCHAR(30), nullable SMALLINT,"
                    + " case_sensitive SMALLINT, searchable SMALLINT, unsigned_attribute SMALLINT, money SMALLINT,"
                    + " auto_increment SMALLINT, local_type_name VARCHAR(30), minimum_scale SMALLINT, maximum_scale SMALLINT,"
                    + " sql_data_type SMALLINT, sql_datetime_sub SMALLINT, num_prec_radix INT, interval_precision SMALLINT)");
            Object[][] types = { { "bit", Types.BIT, 1, null, null, null, 0 }, { "tinyint", Types.TINYINT, 3, null, null, null, 1 },
                    { "bigint", Types.BIGINT, 19, null, null, null, 1 }, { "image", Types.LONGVARBINARY, Integer.MAX_VALUE, "0x", null, null, 1 },
                    { "varbinary", Types.VARBINARY, 255, "0x", null, "max length", 1 }, { "binary", Types.BINARY, 255, "0x", null, "length", 1 },
                    { "text", Types.LONGVARCHAR, Integer.MAX_VALUE, "'", "'", null, 1 }, { "char", Types.CHAR, 255, "'", "'", "length", 1 },
                    { "numeric", Types.NUMERIC, 38, null, null, "precision,scale", 1 }, { "decimal", Types.DECIMAL, 38, null, null, "precision,scale", 1 },
                    { "money", Types.DECIMAL, 19, "$", null, null, 1 }, { "int", Types.INTEGER, 10, null, null, null, 1 },
                    { "smallint", Types.SMALLINT, 5, null, null, null, 1 }, { "real", Types.REAL, 7, null, null, null, 1 },
                    { "float", Types.DOUBLE, 15, null, null, null, 1 }, { "varchar", Types.VARCHAR, 255, "'", "'", "max length", 1 },
                    { "date", Types.DATE, 10, "'", "'", null, 1 }, { "time", Types.TIME, 12, "'", "'", null, 1 },
                    { "datetime", Types.TIMESTAMP, 23, "'", "'", null, 1 } };
            try (PreparedStatement p = keeper.prepareStatement("INSERT INTO dbo.spt_datatype_info VALUES (?, ?, ?, ?, ?, ?, 1, ?, ?, 0, ?, 0, ?, 0, ?, ?, NULL, ?, NULL)")) {
                for (Object[] t : types) {
                    boolean chars = "'".equals(t[3]);
                    boolean exact = t[0].equals("numeric") || t[0].equals("decimal");
                    Object[] v = { t[0], t[1], t[2], t[3], t[4], t[5], chars ? 1 : 0, chars ? 3 : 2, t[0].equals("money") ? 1 : 0, t[0], exact ? 38 : t[0].equals("money") ? 4 : 0, t[1], chars || t[3] != null ? null : 10 };
                    for (int i = 0; i < v.length; i++)
                        p.setObject(i + 1, v[i]);
                    p.executeUpdate();
                }
            }
        }
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "sybase-standin");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return listener.getLocalPort();
    }

    public void close() throws IOException {
        listener.close();
        try (Statement s = keeper.createStatement()) {
            s.execute("SHUTDOWN");
        } catch (SQLException e) {
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : "5000");
        String user = args.length > 1 ? args[1] : "sa";
        String password = args.length > 2 ? args[2] : "standin";
        SybaseStandIn server = new SybaseStandIn(port, user, password);
        System.out.println("Sybase stand-in on 127.0.0.1:" + server.getPort() + " (user " + user + ")");
        Thread.currentThread().join();
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket s = listener.accept();
                s.setTcpNoDelay(true);
                Thread t = new Thread(new Session(s)::run, "sybase-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The reply being built, with access to its bytes. */
    static final class Buffer extends ByteArrayOutputStream {
        byte[] raw() {
            return buf;
        }
    }

    /** A server error: number, severity, message (sent as EED). */
    static final class TdsError extends Exception {
        final int number, severity;
        final String state;

        TdsError(int number, int severity, String state, String message) {
            super(message);
            this.number = number;
            this.severity = severity;
            this.state = state;
        }
    }

    /** One parameter or column format as PARAMFMT describes it, with its value. */
    static final class Param {
        String name = "";
        int status, type, length, precision, scale;
        Object value;
        boolean output;
    }

    /** An open cursor: its statement, the rows not yet fetched and how many go per fetch. */
    static final class Cursor {
        String name, sql;
        List<Param> params = new ArrayList<>();
        Statement statement;
        ResultSet rows;
        int fetchSize = 1;
    }

    final class Session {
        final Socket socket;
        DataInputStream in;
        OutputStream out;
        ByteOrder order = ByteOrder.BIG_ENDIAN;
        final Charset cs = StandardCharsets.UTF_8;
        int packetSize = 512;
        boolean wide;
        Connection db;
        String database = "master", loginUser;
        /** The distributed transaction the session works for, and whether it was prepared. */
        String xid;
        boolean prepared;
        final int spid = spids.incrementAndGet();
        boolean chained, fmtOnly;
        int tranCount;
        final Map<String, Savepoint> savepoints = new HashMap<>();
        final Map<String, String> dynamics = new HashMap<>();
        final Map<Integer, Cursor> cursors = new HashMap<>();
        Buffer reply = new Buffer();
        /** Where the last DONE/DONEPROC of the reply starts, -1 when there is none yet. */
        int lastDone = -1;
        /** Set by a RETURN inside a procedure. */
        Integer returned;
        /** Messages as the reader thread reads them: {type, body}, a null body at the end. */
        final BlockingQueue<Object[]> messages = new LinkedBlockingQueue<>();
        /** The H2 statement running, which an attention cancels at once. */
        volatile Statement current;
        /** Set by an attention until its DONE is sent. */
        volatile boolean cancelled;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (Socket s = socket) {
                in = new DataInputStream(s.getInputStream());
                out = s.getOutputStream();
                Thread reader = new Thread(this::reader, "sybase-session-reader");
                reader.setDaemon(true);
                reader.start();
                while (true) {
                    Object[] m = messages.take();
                    byte[] msg = (byte[]) m[1];
                    if (msg == null)
                        return;
                    if ((int) m[0] == 2) {
                        if (!login(msg))
                            return;
                    } else if ((int) m[0] == 6) {
                        // The attention's DONE ends the reply of the request it stopped (which sent nothing).
                        cancelled = false;
                        done(DONE, 0x20, 0);
                        flush();
                    } else if (!request(ByteBuffer.wrap(msg).order(order))) {
                        return;
                    }
                }
            } catch (IOException | InterruptedException e) {
                // The client went away.
            } finally {
                try {
                    if (db != null)
                        db.close();
                } catch (SQLException e) {
                }
            }
        }

        /** Reads the client's messages while requests run, so that an attention stops the running one. */
        void reader() {
            try {
                while (true) {
                    int[] type = new int[1];
                    byte[] msg = readMessage(type);
                    if (msg == null)
                        break;
                    if (type[0] == 6) {
                        cancelled = true;
                        Statement st = current;
                        if (st != null)
                            try {
                                st.cancel();
                            } catch (SQLException e) {
                            }
                    }
                    messages.put(new Object[] { type[0], msg });
                }
            } catch (IOException | InterruptedException e) {
                // The client went away.
            }
            messages.add(new Object[] { 0, null });
        }

        byte[] readMessage(int[] type) throws IOException {
            ByteArrayOutputStream msg = new ByteArrayOutputStream();
            byte[] header = new byte[8];
            while (true) {
                try {
                    in.readFully(header);
                } catch (java.io.EOFException e) {
                    return null;
                }
                type[0] = header[0] & 0xFF;
                int length = ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
                byte[] body = new byte[Math.max(0, length - 8)];
                in.readFully(body);
                msg.write(body, 0, body.length);
                if ((header[1] & 1) != 0)
                    return msg.toByteArray();
            }
        }

        void flush() throws IOException {
            byte[] data = reply.toByteArray();
            reply.reset();
            lastDone = -1;
            int max = Math.max(512, packetSize) - 8, pos = 0;
            do {
                int n = Math.min(max, data.length - pos);
                byte[] p = new byte[n + 8];
                p[0] = 4;
                p[1] = (byte) (pos + n >= data.length ? 1 : 0);
                p[2] = (byte) ((n + 8) >> 8);
                p[3] = (byte) (n + 8);
                System.arraycopy(data, pos, p, 8, n);
                out.write(p);
                pos += n;
            } while (pos < data.length);
            out.flush();
        }

        // ---- writing tokens in the client's byte order ----
        void b(int v) {
            reply.write(v);
        }

        void s(int v) {
            byte[] x = ByteBuffer.allocate(2).order(order).putShort((short) v).array();
            reply.write(x, 0, 2);
        }

        void i(int v) {
            byte[] x = ByteBuffer.allocate(4).order(order).putInt(v).array();
            reply.write(x, 0, 4);
        }

        void l(long v) {
            byte[] x = ByteBuffer.allocate(8).order(order).putLong(v).array();
            reply.write(x, 0, 8);
        }

        void bytes(byte[] x) {
            reply.write(x, 0, x.length);
        }

        void bstr(String v) {
            byte[] x = (v == null ? "" : v).getBytes(cs);
            int n = Math.min(255, x.length);
            b(n);
            reply.write(x, 0, n);
        }

        /** Writes a token body built by body into a length-prefixed token (short or int length). */
        void token(int token, boolean intLength, Runnable body) {
            Buffer saved = reply;
            reply = new Buffer();
            body.run();
            byte[] data = reply.toByteArray();
            reply = saved;
            b(token);
            if (intLength)
                i(data.length);
            else
                s(data.length);
            bytes(data);
        }

        void done(int token, int status, int count) {
            if (token != DONEINPROC)
                lastDone = reply.size();
            b(token);
            s(status);
            s(tranCount > 0 ? 1 : 0);
            i(count);
        }

        /** Ends the reply: the MORE bit of its last DONE is cleared, or a DONE is added. */
        void finish() {
            if (lastDone < 0)
                done(DONE, 0, 0);
            reply.raw()[lastDone + (order == ByteOrder.BIG_ENDIAN ? 2 : 1)] &= ~1;
            lastDone = -1;
        }

        void eed(TdsError e) {
            token(EED, false, () -> {
                i(e.number);
                b(1);
                b(e.severity);
                bstr(e.state == null ? "" : e.state);
                b(0);
                s(tranCount > 0 ? 1 : 0);
                byte[] text = e.getMessage().getBytes(cs);
                s(text.length);
                bytes(text);
                // Every message carries a fixed server name, an empty procedure name and line
                // number 1, whereas the server names the procedure and line that raised the error.
                bstr("STANDIN");
                bstr("");
                s(1);
            });
        }

        // ---- login ----
        String field(byte[] r, int offset, int size) {
            int n = Math.min(size, r[offset + size] & 0xFF);
            return new String(r, offset, n, cs);
        }

        boolean login(byte[] r) throws IOException {
            order = r[125] == 1 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
            String u = field(r, 31, 30), pw = field(r, 62, 30);
            try {
                packetSize = Integer.parseInt(field(r, 557, 6).trim());
            } catch (RuntimeException e) {
                packetSize = 512;
            }
            byte[] request = new byte[0], response = new byte[0];
            int p = 568; // the CAPABILITY token follows the 4 dummy bytes after the packet size
            if (r.length > p && (r[p] & 0xFF) != CAPABILITY) {
                eed(new TdsError(4002, 14, "28000", "Login failed: no CAPABILITY token at offset 568 of the login record."));
                done(DONE, 0x02, 0);
                flush();
                return false;
            }
            if (p + 3 < r.length) {
                ByteBuffer cap = ByteBuffer.wrap(r, p + 1, r.length - p - 1).order(order);
                int length = cap.getShort() & 0xFFFF;
                while (length > 0 && cap.remaining() >= 2) {
                    int kind = cap.get(), n = cap.get() & 0xFF;
                    byte[] mask = new byte[n];
                    cap.get(mask);
                    if (kind == 1)
                        request = mask;
                    else
                        response = mask;
                    length -= 2 + n;
                }
            }
            // Exactly one account exists, the user and password given at start, whereas the server
            // checks each login against its own list of logins.
            boolean ok = user.equals(u) && password.equals(pw);
            loginUser = u;
            if (ok) {
                try {
                    db = DriverManager.getConnection(h2Url, "sa", "");
                    try (Statement st = db.createStatement()) {
                        st.execute("SET SCHEMA dbo");
                    }
                } catch (SQLException e) {
                    ok = false;
                }
            }
            if (!ok) {
                eed(new TdsError(4002, 14, "28000", "Login failed."));
                token(LOGINACK, false, () -> {
                    b(6);
                    bytes(new byte[] { 5, 0, 0, 0 });
                    bstr("");
                    bytes(new byte[] { 0, 0, 0, 0 });
                });
                done(DONE, 0x02, 0);
                flush();
                return false;
            }
            byte[] granted = new byte[request.length];
            for (int bit : GRANTED) {
                int index = request.length - 1 - bit / 8;
                if (index >= 0)
                    granted[index] |= request[index] & (1 << (bit % 8));
            }
            wide = has(granted, 59);
            byte[] respMask = response;
            token(ENVCHANGE, false, () -> env(1, database));
            // The character set is always reported as utf8 and all text is coded in UTF-8,
            // whatever the login record asked for; the server converts to the client's character
            // set when it can.
            token(ENVCHANGE, false, () -> env(3, "utf8"));
            // The packet size the login asks for is granted as is, whereas the server caps it at
            // its configured maximum network packet size. When a size under 512 was asked, flush
            // still cuts replies into packets of up to 512 bytes.
            token(ENVCHANGE, false, () -> env(4, String.valueOf(packetSize)));
            token(LOGINACK, false, () -> {
                b(5);
                bytes(new byte[] { 5, 0, 0, 0 });
                bstr("sql server");
                bytes(new byte[] { 15, 7, 0, 0 });
            });
            token(CAPABILITY, false, () -> {
                b(1);
                b(granted.length);
                bytes(granted);
                b(2);
                b(respMask.length);
                bytes(respMask);
            });
            done(DONE, 0, 0);
            flush();
            return true;
        }

        boolean has(byte[] mask, int bit) {
            int index = mask.length - 1 - bit / 8;
            return index >= 0 && (mask[index] & (1 << (bit % 8))) != 0;
        }

        void env(int kind, String value) {
            b(kind);
            bstr(value);
            bstr("");
        }

        // ---- requests ----
        boolean request(ByteBuffer m) throws IOException {
            int token = m.get() & 0xFF;
            try {
                switch (token) {
                    case LANGUAGE: {
                        int length = m.getInt();
                        int status = m.get();
                        String sql = string(m, length - 1);
                        List<Param> params = status != 0 && m.hasRemaining() ? readParams(m) : new ArrayList<>();
                        trace("LANGUAGE " + sql + " " + params.stream().map(p -> p.name + ":" + Integer.toHexString(p.type) + "/" + p.length + "=" + p.value).toList());
                        batch(sql, params);
                        break;
                    }
                    case DYNAMIC:
                    case DYNAMIC2:
                        dynamic(m, token == DYNAMIC2);
                        break;
                    case DBRPC: {
                        m.getShort();
                        String name = string(m, m.get() & 0xFF);
                        int options = m.getShort();
                        List<Param> params = (options & 2) != 0 && m.hasRemaining() ? readParams(m) : new ArrayList<>();
                        trace("DBRPC " + name);
                        List<String> args = new ArrayList<>();
                        for (Param p : params)
                            args.add((p.name.isEmpty() ? "" : p.name + " = ") + "?" + (p.output ? " output" : ""));
                        exec(name, String.join(", ", args), params, new int[1]);
                        break;
                    }
                    case CURDECLARE:
                    case CURDECLARE2:
                    case CUROPEN:
                    case CURINFO:
                    case CURFETCH:
                    case CURCLOSE:
                        m.position(m.position() - 1);
                        cursorRequest(m);
                        break;
                    case OPTIONCMD: {
                        m.getShort();
                        int command = m.get(), option = m.get(), n = m.get() & 0xFF;
                        int arg = n > 0 ? m.get() : 0;
                        trace("OPTIONCMD " + command + " " + option + " " + arg);
                        // Only the set command is acted on, and only for chained mode, format-only
                        // and isolation. The other commands, such as restoring an option's default
                        // or listing its value, get no answer of their own, whereas the server
                        // resets the option or replies with its value.
                        if (command == 1)
                            option(option, arg);
                        break;
                    }
                    case LOGOUT:
                        finish();
                        flush();
                        return false;
                    default:
                        throw new TdsError(3805, 16, "08S01", "Unknown TDS token " + token);
                }
            } catch (TdsError e) {
                eed(e);
                done(DONE, 0x02, 0);
            } catch (SQLException e) {
                eed(translate(e));
                done(DONE, 0x02, 0);
            }
            if (cancelled) { // stopped by an attention: what the request made is dropped
                reply.reset();
                lastDone = -1;
                return true;
            }
            finish();
            flush();
            return true;
        }

        void trace(String s) {
            if (TRACE)
                System.err.println("[sybase-standin " + spid + "] " + s);
        }

        String string(ByteBuffer m, int n) {
            byte[] x = new byte[n];
            m.get(x);
            return new String(x, cs);
        }

        void option(int option, int arg) throws SQLException {
            switch (option) {
                case 25: // chained transactions
                    setChained(arg != 0);
                    break;
                case 24: // format only
                    fmtOnly = arg != 0;
                    break;
                case 8: // isolation level 0..3
                    db.setTransactionIsolation(new int[] { Connection.TRANSACTION_READ_UNCOMMITTED, Connection.TRANSACTION_READ_COMMITTED,
                            Connection.TRANSACTION_REPEATABLE_READ, Connection.TRANSACTION_SERIALIZABLE }[Math.max(0, Math.min(3, arg))]);
                    break;
                default:
                    break;
            }
        }

        void setChained(boolean on) throws SQLException {
            chained = on;
            if (tranCount == 0)
                db.setAutoCommit(!on);
        }

        /** PARAMFMT (or PARAMFMT2) followed by PARAMS: the formats with their values. */
        List<Param> readParams(ByteBuffer m) throws TdsError {
            int token = m.get() & 0xFF;
            boolean w = token == PARAMFMT2;
            if (token != PARAMFMT && token != PARAMFMT2)
                throw new TdsError(3805, 16, "08S01", "PARAMFMT expected, token " + token);
            List<Param> list = readFormats(m, w);
            if (m.hasRemaining() && (m.get() & 0xFF) == PARAMS)
                for (Param p : list)
                    p.value = readValue(m, p);
            return list;
        }

        List<Param> readFormats(ByteBuffer m, boolean w) {
            if (w)
                m.getInt();
            else
                m.getShort();
            int count = m.getShort() & 0xFFFF;
            List<Param> list = new ArrayList<>();
            for (int k = 0; k < count; k++) {
                Param p = new Param();
                p.name = string(m, m.get() & 0xFF);
                p.status = w ? m.getInt() : m.get() & 0xFF;
                p.output = (p.status & 1) != 0;
                m.getInt(); // user type
                p.type = m.get() & 0xFF;
                switch (p.type) {
                    case 0x23: case 0x22: case 0xAE:
                        p.length = m.getInt();
                        string(m, m.getShort() & 0xFFFF);
                        break;
                    case 0xAF: case 0xE1:
                        p.length = m.getInt();
                        break;
                    case 0x24: // BLOB: blob type (3 char, 4 binary, 5 unichar), class id
                        p.length = m.get() & 0xFF;
                        string(m, m.getShort() & 0xFFFF);
                        break;
                    case 0x6C: case 0x6A:
                        p.length = m.get() & 0xFF;
                        p.precision = m.get() & 0xFF;
                        p.scale = m.get() & 0xFF;
                        break;
                    default:
                        p.length = fixed(p.type) > 0 ? fixed(p.type) : m.get() & 0xFF;
                        break;
                }
                string(m, m.get() & 0xFF); // locale
                list.add(p);
            }
            return list;
        }

        /** The length of a fixed-length type, 0 for the types that carry a length. */
        int fixed(int type) {
            switch (type) {
                case 0x30: case 0x32: return 1;
                case 0x34: return 2;
                case 0x38: case 0x3B: case 0x3A: case 0x7A: return 4;
                case 0x3E: case 0x3D: case 0x3C: case 0xBF: return 8;
                default: return 0;
            }
        }

        Object readValue(ByteBuffer m, Param p) {
            int t = p.type, n;
            if (t == 0x24) { // serial type, class id, then chunks whose length has the high bit set while more follow
                m.get();
                string(m, m.getShort() & 0xFFFF);
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                int chunk;
                do {
                    chunk = m.getInt();
                    byte[] part = new byte[chunk & 0x7FFFFFFF];
                    m.get(part);
                    data.write(part, 0, part.length);
                } while (chunk < 0);
                byte[] d = data.toByteArray();
                return p.length == 4 ? d : new String(d, p.length == 5 ? StandardCharsets.UTF_16LE : cs);
            }
            if (t == 0x23 || t == 0x22 || t == 0xAE) {
                int ptr = m.get() & 0xFF;
                if (ptr == 0)
                    return null;
                m.position(m.position() + ptr + 8);
                n = m.getInt();
            } else if (t == 0xAF || t == 0xE1) {
                n = m.getInt();
            } else if (fixed(t) > 0) {
                n = fixed(t);
            } else {
                n = m.get() & 0xFF;
            }
            if (n == 0 && fixed(t) == 0)
                return null;
            byte[] d = new byte[n];
            m.get(d);
            ByteBuffer v = ByteBuffer.wrap(d).order(order);
            switch (t) {
                case 0x30: return d[0] & 0xFF;
                case 0x34: return (int) v.getShort();
                case 0x38: return v.getInt();
                case 0xBF: return v.getLong();
                case 0x26: case 0x44:
                    return n == 1 ? (Object) (d[0] & 0xFF) : n == 2 ? (Object) (int) v.getShort() : n == 4 ? (Object) v.getInt() : (Object) v.getLong();
                case 0x3B: return v.getFloat();
                case 0x3E: return v.getDouble();
                case 0x6D: return n == 4 ? (Object) v.getFloat() : (Object) v.getDouble();
                case 0x32: case 0x68: return d[0] != 0;
                case 0x6C: case 0x6A: {
                    BigInteger mag = new BigInteger(1, java.util.Arrays.copyOfRange(d, 1, d.length));
                    return new BigDecimal(d[0] != 0 ? mag.negate() : mag, p.scale);
                }
                case 0x3C: case 0x7A: case 0x6E:
                    if (n == 4)
                        return BigDecimal.valueOf(v.getInt(), 4);
                    return BigDecimal.valueOf(((long) v.getInt() << 32) | (v.getInt() & 0xFFFFFFFFL), 4);
                case 0x3D: case 0x3A: case 0x6F:
                    if (n == 4)
                        return java.sql.Timestamp.valueOf(BASE.plusDays(v.getShort() & 0xFFFF).plusMinutes(v.getShort() & 0xFFFF));
                    return java.sql.Timestamp.valueOf(BASE.plusDays(v.getInt()).plus((Math.round((v.getInt() & 0xFFFFFFFFL) * 10 / 3.0)), ChronoUnit.MILLIS));
                case 0x2D: case 0x25: case 0xE1: case 0x22:
                    return d;
                case 0xAE:
                    return new String(d, StandardCharsets.UTF_16LE);
                default:
                    return new String(d, cs);
            }
        }

        // ---- batches and statements ----
        void batch(String sql, List<Param> params) throws IOException {
            int[] pos = { 0 };
            runAll(split(sql), params, pos, DONE);
        }

        /**
         * Runs statements, each ending with a DONE (DONEINPROC inside a procedure) with MORE set; a
         * failed statement sends its EED and the next one runs, as the server does for errors of
         * statements. Returns false when one failed.
         */
        boolean runAll(List<String> statements, List<Param> params, int[] pos, int doneToken) throws IOException {
            boolean ok = true;
            for (String st : statements) {
                try {
                    statement(st, params, pos, doneToken);
                } catch (TdsError e) {
                    eed(e);
                    done(doneToken, 0x03, 0);
                    ok = false;
                } catch (SQLException e) {
                    eed(translate(e));
                    done(doneToken, 0x03, 0);
                    ok = false;
                }
                if (returned != null || cancelled)
                    break;
            }
            return ok;
        }

        TdsError translate(SQLException e) {
            String state = e.getSQLState() == null ? "ZZZZZ" : e.getSQLState();
            int number;
            switch (state) {
                case "42S02": number = 208; break;
                case "42S22": number = 207; break;
                case "23505": number = 2601; break;
                case "23503": case "23506": case "23513": number = 547; break;
                case "23502": number = 515; break;
                case "22018": case "22007": number = 249; break;
                // H2 rejects a string too long for its column, so this error comes back here. The
                // server, with string_rtruncation off as it is by default, silently cuts the value
                // to fit instead.
                case "22001": number = 8152; break;
                case "22012": number = 3607; break;
                case "42S01": number = 2714; break;
                default: number = state.startsWith("42") ? 102 : 7200; break;
            }
            String text = e.getMessage();
            int cut = text.indexOf("; SQL statement:");
            return new TdsError(number, 16, state, cut > 0 ? text.substring(0, cut) : text);
        }

        static final String KEYWORDS = "|select|insert|update|delete|begin|commit|rollback|save|exec|execute|set|declare|return|print|use|create|drop|alter|truncate|";

        /** Splits a batch into statements at ';' and at statement keywords (Transact-SQL needs no separators). */
        List<String> split(String sql) {
            List<String> list = new ArrayList<>();
            if (sql.trim().toLowerCase(Locale.ROOT).matches("(?s)create\\s+proc(edure)?\\b.*")) {
                list.add(sql.trim());
                return list;
            }
            StringBuilder cur = new StringBuilder();
            int depth = 0;
            String first = null, prev = "";
            for (int k = 0; k < sql.length();) {
                char c = sql.charAt(k);
                if (c == '\'' || c == '"' || c == '[') {
                    char end = c == '[' ? ']' : c;
                    int j = k + 1;
                    while (j < sql.length() && (sql.charAt(j) != end || (j + 1 < sql.length() && sql.charAt(j + 1) == end && end != ']' && ++j > 0)))
                        j++;
                    cur.append(sql, k, Math.min(j + 1, sql.length()));
                    k = j + 1;
                    prev = "'";
                    continue;
                }
                if (c == '-' && sql.startsWith("--", k)) {
                    int j = sql.indexOf('\n', k);
                    k = j < 0 ? sql.length() : j;
                    continue;
                }
                if (c == '(' || c == ')') {
                    depth += c == '(' ? 1 : -1;
                    cur.append(c);
                    k++;
                    prev = String.valueOf(c);
                    continue;
                }
                if (c == ';' && depth == 0) {
                    add(list, cur);
                    first = null;
                    prev = "";
                    k++;
                    continue;
                }
                if (Character.isLetter(c) || c == '_' || c == '@' || c == '#') {
                    int j = k;
                    while (j < sql.length() && (Character.isLetterOrDigit(sql.charAt(j)) || "_@#$.".indexOf(sql.charAt(j)) >= 0))
                        j++;
                    String word = sql.substring(k, j).toLowerCase(Locale.ROOT);
                    if (depth == 0 && "if".equals(first) && KEYWORDS.contains("|" + word + "|")) {
                        cur.append('\0'); // the condition of IF ends where its statement starts
                        first = word;
                    } else if (depth == 0 && first != null && KEYWORDS.contains("|" + word + "|") && startsStatement(word, first, prev, cur)) {
                        add(list, cur);
                        first = null;
                    }
                    if (first == null)
                        first = word;
                    cur.append(sql, k, j);
                    prev = word;
                    k = j;
                    continue;
                }
                if (!Character.isWhitespace(c))
                    prev = String.valueOf(c);
                cur.append(c);
                k++;
            }
            add(list, cur);
            return list;
        }

        boolean startsStatement(String word, String first, String prev, StringBuilder cur) {
            String low = cur.toString().toLowerCase(Locale.ROOT);
            switch (word) {
                case "select":
                    if (prev.matches("union|all|except|intersect|minus|as|exists|in|=|\\(") || first.matches("create|declare|grant|revoke"))
                        return false;
                    return !first.equals("insert") || low.matches("(?s).*\\b(values|select)\\b.*");
                case "set":
                    return !first.equals("update") && !prev.equals("on") && !prev.equals("null") && !prev.equals("default");
                case "update": case "delete": case "insert":
                    return !prev.matches("for|on|of|into|instead|after|before|,|grant|revoke") && !first.equals("grant") && !first.equals("create");
                case "begin":
                case "save": case "commit": case "rollback": case "return": case "print": case "use": case "exec": case "execute": case "declare":
                case "truncate":
                    return !prev.equals("on") && !prev.equals("with");
                default: // create, drop, alter
                    return !first.equals("create") || !prev.matches("or|if|not");
            }
        }

        void add(List<String> list, StringBuilder cur) {
            String s = cur.toString().trim();
            if (!s.isEmpty())
                list.add(s);
            cur.setLength(0);
        }

        static final Pattern TRAN = Pattern.compile("(?is)(begin|commit|rollback|save)(\\s+(tran|transaction|work))?(\\s+(\\S+))?\\s*");
        static final Pattern SET = Pattern.compile("(?is)set\\s+(\\w+)\\s*(.*?)\\s*");
        static final Pattern EXEC = Pattern.compile("(?is)(execute|exec)?\\s*(@\\w+\\s*=\\s*)?([\\w.#$]+)\\s*(.*?)\\s*");
        static final Pattern CREATEPROC = Pattern.compile("(?is)create\\s+proc(edure)?\\s+([\\w.#$]+)\\s*(.*?)\\bas\\b\\s*(.*)");
        static final Pattern DROPPROC = Pattern.compile("(?is)drop\\s+proc(edure)?\\s+([\\w.#$]+)\\s*");
        static final Pattern ASSIGN = Pattern.compile("(?is)select\\s+(@\\w+\\s*=.*)");

        /** Runs one statement: its results go out, then a DONE of the given token with MORE set. */
        void statement(String st, List<Param> params, int[] pos, int doneToken) throws SQLException, TdsError, IOException {
            st = st.trim();
            trace("statement " + st);
            String low = st.toLowerCase(Locale.ROOT);
            Matcher mt;
            int cond = st.indexOf('\0');
            // Only a single statement after the condition is run; ELSE and BEGIN...END blocks are
            // not understood as such, whereas the server runs the whole block or the ELSE branch.
            if (low.startsWith("if") && cond > 0) {
                Object yes = value("CASE WHEN " + st.substring(2, cond) + " THEN 1 ELSE 0 END", params, pos);
                if (((Number) yes).intValue() == 1)
                    statement(st.substring(cond + 1), params, pos, doneToken);
                else
                    done(doneToken, 0x01, 0);
                return;
            }
            if ((mt = TRAN.matcher(st)).matches()) {
                tran(mt.group(1).toLowerCase(Locale.ROOT), mt.group(5));
            } else if ((mt = SET.matcher(st)).matches() && !low.startsWith("set @")) {
                set(mt.group(1).toLowerCase(Locale.ROOT), mt.group(2));
            } else if (low.startsWith("use ")) {
                String name = st.substring(4).trim();
                if (one("SELECT name FROM dbo.sysdatabases WHERE name = ?", name) == null)
                    throw new TdsError(911, 16, "08004", "Attempt to locate entry in sysdatabases for database '" + name + "' by name failed - no entry found under that name.");
                String old = database;
                // Changing the database only changes the name used in replies and by db_name(),
                // and master and tempdb see the same tables; the server keeps each database's
                // objects apart.
                database = name;
                token(ENVCHANGE, false, () -> {
                    b(1);
                    bstr(name);
                    bstr(old);
                });
            } else if (low.startsWith("declare ")) {
                // Each declared variable is set to NULL and its declared type is dropped, so it
                // takes the type of whatever is assigned later; the server converts assigned
                // values to the declared type.
                for (String v : st.substring(8).split(","))
                    if (v.trim().startsWith("@"))
                        h2("SET " + v.trim().split("\\s+")[0] + " = NULL", List.of(), new int[1], doneToken, false);
            } else if (low.matches("(?s)print\\s.*")) {
                // PRINT's text goes back as an informational message (severity 10).
                eed(new TdsError(0, 10, "", String.valueOf(value(st.substring(6).trim(), params, pos))));
            } else if (low.matches("(?s)return\\b.*")) {
                String e = st.substring(6).trim();
                returned = e.isEmpty() ? 0 : ((Number) value(e, params, pos)).intValue();
                return;
            } else if ((mt = CREATEPROC.matcher(st)).matches()) {
                createProc(mt.group(2), mt.group(3), mt.group(4));
            } else if ((mt = DROPPROC.matcher(st)).matches()) {
                if (update("DELETE FROM dbo.sysprocsrc WHERE LOWER(name) = LOWER(?)", procName(mt.group(2))) == 0)
                    throw new TdsError(3701, 11, "42S02", "Cannot drop the procedure '" + mt.group(2) + "', because it doesn't exist in the system catalogs.");
            } else if (low.matches("(?s)(exec|execute)\\b.*") || low.matches("(?s)(\\w*\\.\\w*\\.)?sp_\\w+.*")) {
                mt = EXEC.matcher(st);
                mt.matches();
                exec(mt.group(3), mt.group(4), params, pos);
                return;
            } else if ((mt = ASSIGN.matcher(st)).matches()) {
                assign(mt.group(1), params, pos);
            } else {
                h2(st, params, pos, doneToken, true);
                return;
            }
            done(doneToken, 0x01, 0);
        }

        void tran(String verb, String name) throws SQLException {
            switch (verb) {
                case "begin":
                    if (tranCount++ == 0)
                        db.setAutoCommit(false);
                    break;
                case "save":
                    savepoints.put(name, db.setSavepoint(name));
                    break;
                case "commit":
                    if (tranCount <= 1) {
                        if (!db.getAutoCommit())
                            db.commit();
                        tranCount = 0;
                        savepoints.clear();
                        db.setAutoCommit(!chained);
                    } else {
                        tranCount--;
                    }
                    break;
                default:
                    if (name != null && savepoints.containsKey(name)) {
                        db.rollback(savepoints.get(name));
                    } else {
                        if (!db.getAutoCommit())
                            db.rollback();
                        tranCount = 0;
                        savepoints.clear();
                        db.setAutoCommit(!chained);
                    }
                    break;
            }
        }

        void set(String option, String arg) throws SQLException, TdsError {
            String a = arg.trim().toLowerCase(Locale.ROOT);
            switch (option) {
                case "chained":
                    setChained(a.equals("on"));
                    break;
                case "fmtonly":
                    fmtOnly = a.equals("on");
                    break;
                case "transaction": {
                    if (!a.matches("isolation\\s+level\\s+(read\\s+uncommitted|read\\s+committed|repeatable\\s+read|serializable|[0-3])"))
                        throw new TdsError(102, 15, "42000", "Incorrect syntax near '" + arg.trim() + "'.");
                    int level = a.contains("uncommitted") || a.endsWith("0") ? Connection.TRANSACTION_READ_UNCOMMITTED
                            : a.contains("committed") || a.endsWith("1") ? Connection.TRANSACTION_READ_COMMITTED
                            : a.contains("repeatable") || a.endsWith("2") ? Connection.TRANSACTION_REPEATABLE_READ
                            : Connection.TRANSACTION_SERIALIZABLE;
                    db.setTransactionIsolation(level);
                    break;
                }
                // SET TEXTSIZE is therefore ignored: text and image values go out whole and
                // @@textsize stays at its fixed maximum, whereas the server cuts such values to
                // the size set.
                default: // textsize, ansinull, quoted_identifier, clientapplname ... are accepted
                    break;
            }
        }

        // ---- H2 ----
        static final Pattern AT = Pattern.compile("@@(\\w+)");
        static final Pattern DATEPART = Pattern.compile("\\s*\\(\\s*(\\w+)\\s*,");
        /** Transact-SQL functions under their H2 names. */
        static final Map<String, String> FUNCTIONS = Map.of("datalength", "OCTET_LENGTH", "replicate", "REPEAT", "stuff", "INSERT",
                "str_replace", "REPLACE");
        static final Map<String, String> DATEPARTS = Map.ofEntries(Map.entry("yy", "YEAR"), Map.entry("mm", "MONTH"), Map.entry("dd", "DAY"),
                Map.entry("hh", "HOUR"), Map.entry("mi", "MINUTE"), Map.entry("ss", "SECOND"), Map.entry("ms", "MILLISECOND"),
                Map.entry("millisecond", "MILLISECOND"), Map.entry("dy", "DAY_OF_YEAR"), Map.entry("dayofyear", "DAY_OF_YEAR"),
                Map.entry("dw", "DAY_OF_WEEK"), Map.entry("weekday", "DAY_OF_WEEK"), Map.entry("wk", "WEEK"), Map.entry("qq", "QUARTER"));

        /** The server's outer join as the driver writes {oj}: FROM t1 a1, t2 a2 WHERE x *= y [AND ...]. */
        static final Pattern OUTER_FROM = Pattern.compile("(?is)\\bfrom\\s+([\\w.]+(?:\\s+\\w+)?)\\s*,\\s*([\\w.]+(?:\\s+\\w+)?)\\s+where\\s+(.*)");
        static final Pattern OUTER_PREDICATE = Pattern.compile("(?is)(\\s+and\\s+)?([\\w.]+)\\s*(\\*=|=\\*)\\s*([\\w.]+)(\\s+and\\s+)?");

        /** Runs that form as FROM t1 a1 LEFT JOIN t2 a2 ON x = y (RIGHT JOIN for =*), the other predicates kept in WHERE. */
        String outerJoin(String sql) {
            Matcher from = OUTER_FROM.matcher(sql);
            if (!from.find())
                return sql;
            Matcher p = OUTER_PREDICATE.matcher(from.group(3));
            StringBuilder on = new StringBuilder(), where = new StringBuilder();
            String join = null;
            while (p.find()) {
                join = p.group(3).equals("*=") ? " LEFT JOIN " : " RIGHT JOIN ";
                on.append(on.length() == 0 ? "" : " AND ").append(p.group(2)).append(" = ").append(p.group(4));
                p.appendReplacement(where, p.group(1) != null && p.group(5) != null ? " AND " : " ");
            }
            if (join == null)
                return sql;
            String rest = p.appendTail(where).toString().trim();
            return sql.substring(0, from.start()) + "FROM " + from.group(1) + join + from.group(2) + " ON " + on
                    + (rest.isEmpty() || rest.matches("(?is)(order|group|having)\\b.*") ? " " : " WHERE ") + rest;
        }

        /** Rewrites what H2 does not know: @@globals, names qualified with a database, @name parameters, *= and =* joins. */
        String rewrite(String sql, List<Param> params, int[] pos, List<Object> bind) throws TdsError {
            sql = outerJoin(sql);
            StringBuilder b = new StringBuilder();
            boolean ddl = sql.trim().toLowerCase(Locale.ROOT).matches("(?s)(create|alter)\\s+table\\b.*");
            for (int k = 0; k < sql.length();) {
                char c = sql.charAt(k);
                if (c == '\'' || c == '"') {
                    int j = k + 1;
                    while (j < sql.length() && (sql.charAt(j) != c || (j + 1 < sql.length() && sql.charAt(j + 1) == c && ++j > 0)))
                        j++;
                    b.append(sql, k, Math.min(j + 1, sql.length()));
                    k = j + 1;
                } else if (c == '@' && sql.startsWith("@@", k)) {
                    Matcher m = AT.matcher(sql).region(k, sql.length());
                    m.lookingAt();
                    b.append(global(m.group(1).toLowerCase(Locale.ROOT)));
                    k = m.end();
                } else if (c == '@' || c == '?') {
                    int j = k + 1;
                    while (c == '@' && j < sql.length() && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_'))
                        j++;
                    Param p = c == '?' ? (pos[0] < params.size() ? params.get(pos[0]++) : null) : byName(params, sql.substring(k, j));
                    if (p == null && c == '@' && (p = byName(params, "")) != null)
                        p.name = sql.substring(k, j); // unnamed parameters go to the @names in their order
                    if (p == null && c == '?')
                        throw new TdsError(7332, 16, "07001", "Not all parameters have values.");
                    if (p != null) {
                        b.append('?');
                        bind.add(p.value);
                    } else {
                        b.append(sql, k, j);
                    }
                    k = j;
                } else if (Character.isLetter(c) || c == '_') {
                    int j = k;
                    while (j < sql.length() && (Character.isLetterOrDigit(sql.charAt(j)) || "_.$#".indexOf(sql.charAt(j)) >= 0))
                        j++;
                    String word = sql.substring(k, j);
                    Matcher q = Pattern.compile("(?i)(master|tempdb|" + Pattern.quote(database) + ")\\.(dbo)?\\.(.*)").matcher(word);
                    if (ddl && word.matches("(?i)text|unitext"))
                        word = "CLOB"; // TEXT columns are large objects, as in the server
                    Matcher part = DATEPART.matcher(sql).region(j, sql.length());
                    if (word.equalsIgnoreCase("datepart") && part.lookingAt()) {
                        String unit = part.group(1).toLowerCase(Locale.ROOT);
                        word = "EXTRACT(" + DATEPARTS.getOrDefault(unit, unit) + " FROM";
                        j = part.end();
                    } else if (sql.startsWith("(", j) && FUNCTIONS.containsKey(word.toLowerCase(Locale.ROOT))) {
                        word = FUNCTIONS.get(word.toLowerCase(Locale.ROOT));
                    }
                    if (sql.startsWith("()", j) && word.matches("(?i)db_name|user_name|suser_name")) {
                        // user_name() always gives dbo here, whereas the server gives the
                        // session's user name in the current database.
                        word = "'" + (word.equalsIgnoreCase("db_name") ? database : word.equalsIgnoreCase("user_name") ? "dbo" : loginUser) + "'";
                        j += 2;
                    }
                    b.append(q.matches() ? "dbo." + q.group(3) : word);
                    k = j;
                } else {
                    b.append(c);
                    k++;
                }
            }
            return b.toString();
        }

        Param byName(List<Param> params, String name) {
            for (Param p : params)
                if (p.name.equalsIgnoreCase(name))
                    return p;
            return null;
        }

        int isolation() {
            try {
                return db.getTransactionIsolation();
            } catch (SQLException e) {
                return Connection.TRANSACTION_READ_COMMITTED;
            }
        }

        String global(String name) {
            switch (name) {
                case "identity": return "COALESCE(SCOPE_IDENTITY(), 0)";
                case "version": return "'" + VERSION + "'";
                case "maxpagesize": return "2048";
                case "trancount": return String.valueOf(chained ? Math.max(1, tranCount) : tranCount);
                case "spid": return String.valueOf(spid);
                case "servername": return "'STANDIN'";
                case "textsize": return "2147483647";
                case "isolation": return String.valueOf(Integer.numberOfTrailingZeros(isolation()));
                default: return "NULL";
            }
        }

        /** Runs a statement in H2 and sends its results; the last DONE has MORE set. */
        void h2(String sql, List<Param> params, int[] pos, int doneToken, boolean send) throws SQLException, TdsError {
            List<Object> bind = new ArrayList<>();
            String q = rewrite(sql, params, pos, bind);
            trace("h2 " + q);
            try (PreparedStatement ps = db.prepareStatement(q)) {
                for (int k = 0; k < bind.size(); k++)
                    ps.setObject(k + 1, bind.get(k));
                if (fmtOnly) { // only the format of the result; nothing runs
                    if (ps.getMetaData() != null)
                        rowFormat(ps.getMetaData());
                    done(doneToken, 0x01, 0);
                    return;
                }
                current = ps;
                boolean rows;
                try {
                    rows = ps.execute();
                } finally {
                    current = null;
                }
                if (!send)
                    return;
                while (true) {
                    if (rows) {
                        try (ResultSet rs = ps.getResultSet()) {
                            int n = sendRows(rs, Integer.MAX_VALUE);
                            done(doneToken, 0x11, n);
                        }
                    } else {
                        int count = ps.getUpdateCount();
                        if (count < 0)
                            break;
                        done(doneToken, 0x11, count);
                    }
                    rows = ps.getMoreResults();
                    if (!rows && ps.getUpdateCount() < 0)
                        break;
                }
            }
        }

        Object one(String sql, Object... args) throws SQLException {
            try (PreparedStatement ps = db.prepareStatement(sql)) {
                for (int k = 0; k < args.length; k++)
                    ps.setObject(k + 1, args[k]);
                try (ResultSet rs = ps.executeQuery()) {
                    return rs.next() ? rs.getObject(1) : null;
                }
            }
        }

        int update(String sql, Object... args) throws SQLException {
            try (PreparedStatement ps = db.prepareStatement(sql)) {
                for (int k = 0; k < args.length; k++)
                    ps.setObject(k + 1, args[k]);
                return ps.executeUpdate();
            }
        }

        /** The value of an expression (a literal, @variable, ? or @@global) computed by H2. */
        Object value(String expr, List<Param> params, int[] pos) throws SQLException, TdsError {
            List<Object> bind = new ArrayList<>();
            try (PreparedStatement ps = db.prepareStatement("SELECT " + rewrite(expr, params, pos, bind))) {
                for (int k = 0; k < bind.size(); k++)
                    ps.setObject(k + 1, bind.get(k));
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    return rs.getObject(1);
                }
            }
        }

        // ---- result rows ----
        /** The TDS type of an H2 column: {type, length, precision, scale}. */
        int[] tdsType(int sqlType, long precision, int scale) {
            switch (sqlType) {
                // tinyint goes out as a 2-byte integer, whereas the server sends a single unsigned
                // byte for it.
                case Types.TINYINT: case Types.SMALLINT: return new int[] { 0x26, 2, 0, 0 };
                case Types.INTEGER: return new int[] { 0x26, 4, 0, 0 };
                case Types.BIGINT: return new int[] { 0x26, 8, 0, 0 };
                case Types.BIT: case Types.BOOLEAN: return new int[] { 0x68, 1, 0, 0 };
                case Types.REAL: return new int[] { 0x6D, 4, 0, 0 };
                case Types.FLOAT: case Types.DOUBLE: return new int[] { 0x6D, 8, 0, 0 };
                case Types.NUMERIC: case Types.DECIMAL: {
                    int p = (int) Math.max(1, Math.min(38, precision));
                    return new int[] { 0x6C, 1 + (int) Math.ceil(p * Math.log(10) / Math.log(256)) + 1, p, Math.max(0, Math.min(p, scale)) };
                }
                // DATE and TIME columns go out as datetime, a date at midnight and a time on
                // 1900-01-01; the server has separate date and time types.
                case Types.DATE: case Types.TIME: case Types.TIMESTAMP: case Types.TIME_WITH_TIMEZONE: case Types.TIMESTAMP_WITH_TIMEZONE:
                    return new int[] { 0x6F, 8, 0, 0 };
                case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY:
                    if (precision <= 255 && precision > 0)
                        return new int[] { 0x25, 255, 0, 0 };
                    return precision >= 1000000000 || sqlType == Types.LONGVARBINARY ? new int[] { 0x22, Integer.MAX_VALUE, 0, 0 }
                            : new int[] { 0xE1, (int) precision, 0, 0 };
                case Types.BLOB: return new int[] { 0x22, Integer.MAX_VALUE, 0, 0 };
                case Types.CLOB: case Types.NCLOB: case Types.LONGVARCHAR: return new int[] { 0x23, Integer.MAX_VALUE, 0, 0 };
                case Types.NULL: return new int[] { 0x27, 255, 0, 0 };
                default:
                    if (precision <= 255 && precision > 0)
                        return new int[] { 0x27, 255, 0, 0 };
                    return new int[] { 0xAF, (int) Math.min(Integer.MAX_VALUE, precision), 0, 0 };
            }
        }

        void typeInfo(int[] t, String table) {
            b(t[0]);
            switch (t[0]) {
                case 0x23: case 0x22:
                    i(t[1]);
                    byte[] n = table.getBytes(cs);
                    s(n.length);
                    bytes(n);
                    break;
                case 0xAF: case 0xE1:
                    i(t[1]);
                    break;
                case 0x6C:
                    b(t[1]);
                    b(t[2]);
                    b(t[3]);
                    break;
                default:
                    b(t[1]);
                    break;
            }
        }

        int[][] rowFormat(ResultSetMetaData md) throws SQLException {
            int n = md.getColumnCount();
            int[][] types = new int[n][];
            String[][] names = new String[n][];
            boolean[] nullable = new boolean[n];
            for (int k = 0; k < n; k++) {
                types[k] = tdsType(md.getColumnType(k + 1), md.getPrecision(k + 1), md.getScale(k + 1));
                names[k] = new String[] { md.getColumnLabel(k + 1), md.getCatalogName(k + 1), md.getSchemaName(k + 1), md.getTableName(k + 1),
                        md.getColumnName(k + 1) };
                for (int j = 0; j < 5; j++)
                    if (names[k][j] == null)
                        names[k][j] = "";
                if ("PUBLIC".equals(names[k][2]) || "dbo".equalsIgnoreCase(names[k][2]))
                    names[k][2] = "dbo";
                if (!names[k][1].isEmpty())
                    names[k][1] = database;
                nullable[k] = md.isNullable(k + 1) != ResultSetMetaData.columnNoNulls;
            }
            token(wide ? ROWFMT2 : ROWFMT, wide, () -> {
                s(n);
                for (int k = 0; k < n; k++) {
                    int status = (nullable[k] ? 0x20 : 0) | 0x10;
                    if (wide) {
                        for (int j = 0; j < 5; j++)
                            bstr(names[k][j]);
                        i(status);
                    } else {
                        bstr(names[k][0]);
                        b(status);
                    }
                    // The user type is always 0, whereas the server sends the column's usertype
                    // from systypes.
                    i(0);
                    typeInfo(types[k], names[k][3]);
                    b(0);
                }
            });
            return types;
        }

        int sendRows(ResultSet rs, int max) throws SQLException {
            int[][] types = rowFormat(rs.getMetaData());
            return rows(rs, types, max);
        }

        int rows(ResultSet rs, int[][] types, int max) throws SQLException {
            int count = 0;
            while (count < max && rs.next()) {
                b(ROW);
                for (int k = 0; k < types.length; k++)
                    value(types[k], rs.getObject(k + 1));
                count++;
            }
            return count;
        }

        static final LocalDateTime BASE = LocalDateTime.of(1900, 1, 1, 0, 0);

        void value(int[] t, Object v) throws SQLException {
            if (v instanceof java.sql.Clob)
                v = ((java.sql.Clob) v).getSubString(1, (int) ((java.sql.Clob) v).length());
            if (v instanceof java.sql.Blob)
                v = ((java.sql.Blob) v).getBytes(1, (int) ((java.sql.Blob) v).length());
            switch (t[0]) {
                case 0x26: {
                    if (v == null) {
                        b(0);
                        break;
                    }
                    long x = v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).longValue();
                    b(t[1]);
                    if (t[1] == 2)
                        s((int) x);
                    else if (t[1] == 4)
                        i((int) x);
                    else
                        l(x);
                    break;
                }
                case 0x68:
                    b(1);
                    b(v == null ? 0 : (v instanceof Boolean ? (Boolean) v : ((Number) v).intValue() != 0) ? 1 : 0);
                    break;
                case 0x6D:
                    if (v == null) {
                        b(0);
                    } else if (t[1] == 4) {
                        b(4);
                        i(Float.floatToIntBits(((Number) v).floatValue()));
                    } else {
                        b(8);
                        l(Double.doubleToLongBits(((Number) v).doubleValue()));
                    }
                    break;
                case 0x6C: {
                    if (v == null) {
                        b(0);
                        break;
                    }
                    BigDecimal d = (v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString())).setScale(t[3], java.math.RoundingMode.HALF_UP);
                    byte[] mag = d.unscaledValue().abs().toByteArray();
                    int size = t[1] - 1;
                    byte[] out = new byte[size];
                    int from = Math.max(0, mag.length - size);
                    System.arraycopy(mag, from, out, size - (mag.length - from), mag.length - from);
                    b(t[1]);
                    b(d.signum() < 0 ? 1 : 0);
                    bytes(out);
                    break;
                }
                case 0x6F: {
                    if (v == null) {
                        b(0);
                        break;
                    }
                    LocalDateTime ts = v instanceof java.sql.Timestamp ? ((java.sql.Timestamp) v).toLocalDateTime()
                            : v instanceof java.sql.Date ? ((java.sql.Date) v).toLocalDate().atStartOfDay()
                            : v instanceof java.sql.Time ? BASE.with(((java.sql.Time) v).toLocalTime())
                            : v instanceof java.time.LocalDate ? ((java.time.LocalDate) v).atStartOfDay()
                            : v instanceof java.time.LocalTime ? BASE.with((java.time.LocalTime) v)
                            : v instanceof java.time.OffsetDateTime ? ((java.time.OffsetDateTime) v).toLocalDateTime()
                            : v instanceof java.time.OffsetTime ? BASE.with(((java.time.OffsetTime) v).toLocalTime())
                            : (LocalDateTime) v;
                    long days = ChronoUnit.DAYS.between(BASE.toLocalDate(), ts.toLocalDate());
                    long millis = ts.toLocalTime().toNanoOfDay() / 1000000;
                    b(8);
                    i((int) days);
                    i((int) ((millis * 3 + 5) / 10));
                    break;
                }
                case 0x23: case 0x22: {
                    if (v == null) {
                        b(0);
                        break;
                    }
                    byte[] data = v instanceof byte[] ? (byte[]) v : v.toString().getBytes(cs);
                    // The text pointer and timestamp are all zeros, whereas the server sends
                    // values that locate the data for later readtext and writetext.
                    b(16);
                    bytes(new byte[16]);
                    bytes(new byte[8]);
                    i(data.length);
                    bytes(data);
                    break;
                }
                default: { // 0x27, 0x25, 0xAF, 0xE1
                    boolean isLong = t[0] == 0xAF || t[0] == 0xE1;
                    byte[] data = v == null ? new byte[0] : v instanceof byte[] ? (byte[]) v : text(v).getBytes(cs);
                    if (v != null && data.length == 0)
                        data = new byte[] { ' ' };
                    if (!isLong && data.length > 255)
                        data = java.util.Arrays.copyOf(data, 255);
                    if (isLong)
                        i(data.length);
                    else
                        b(data.length);
                    bytes(data);
                    break;
                }
            }
        }

        String text(Object v) {
            return v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
        }

        // ---- procedures ----
        String procName(String name) {
            String n = name;
            int dot = n.lastIndexOf('.');
            return dot >= 0 ? n.substring(dot + 1) : n;
        }

        void createProc(String name, String params, String body) throws SQLException, TdsError {
            String p = params.trim();
            if (p.startsWith("(") && p.endsWith(")"))
                p = p.substring(1, p.length() - 1);
            if (one("SELECT name FROM dbo.sysprocsrc WHERE LOWER(name) = LOWER(?)", procName(name)) != null)
                throw new TdsError(2714, 16, "42S01", "There is already an object named '" + name + "' in the database.");
            // The body is stored as text without being parsed, so its syntax errors show only when
            // the procedure runs; the server reports them at CREATE PROCEDURE.
            update("INSERT INTO dbo.sysprocsrc VALUES (?, ?, ?)", procName(name), p, body);
        }

        static final Pattern PARAM = Pattern.compile("(?is)\\s*(@\\w+)\\s+([\\w]+(\\s*\\([^)]*\\))?)\\s*(=\\s*('[^']*'|[^,\\s]+))?\\s*(out|output)?\\s*");

        /** The declared parameters of a procedure: {name, type, default or null, "out" or null}. */
        List<String[]> procParams(String decl) {
            List<String[]> list = new ArrayList<>();
            if (decl == null || decl.isBlank())
                return list;
            StringBuilder cur = new StringBuilder();
            int depth = 0;
            List<String> parts = new ArrayList<>();
            for (char c : decl.toCharArray()) {
                depth += c == '(' ? 1 : c == ')' ? -1 : 0;
                if (c == ',' && depth == 0) {
                    parts.add(cur.toString());
                    cur.setLength(0);
                } else {
                    cur.append(c);
                }
            }
            parts.add(cur.toString());
            for (String part : parts) {
                Matcher m = PARAM.matcher(part);
                if (m.matches())
                    list.add(new String[] { m.group(1), m.group(2), m.group(5), m.group(6) });
            }
            return list;
        }

        /** Splits exec arguments at top-level commas. */
        List<String> args(String text) {
            List<String> list = new ArrayList<>();
            StringBuilder cur = new StringBuilder();
            boolean quote = false;
            int depth = 0;
            for (char c : text.toCharArray()) {
                if (c == '\'')
                    quote = !quote;
                if (!quote)
                    depth += c == '(' ? 1 : c == ')' ? -1 : 0;
                if (c == ',' && !quote && depth == 0) {
                    list.add(cur.toString().trim());
                    cur.setLength(0);
                } else {
                    cur.append(c);
                }
            }
            if (!cur.toString().isBlank() || !list.isEmpty())
                list.add(cur.toString().trim());
            return list;
        }

        /**
         * EXEC of a catalog or stored procedure. Arguments are literals, @variables or parameters;
         * an argument marked output returns its value in PARAMFMT/PARAMS after RETURNSTATUS.
         */
        void exec(String name, String argText, List<Param> params, int[] pos) throws SQLException, TdsError, IOException {
            String proc = procName(name).toLowerCase(Locale.ROOT);
            List<String> raw = args(argText);
            List<Object> values = new ArrayList<>();
            List<String> names = new ArrayList<>();
            List<Param> outs = new ArrayList<>();
            List<String> outNames = new ArrayList<>();
            for (String a : raw) {
                String named = null;
                Matcher m = Pattern.compile("(?is)(@\\w+)\\s*=\\s*(.*)").matcher(a);
                if (m.matches()) {
                    named = m.group(1);
                    a = m.group(2).trim();
                }
                boolean out = a.toLowerCase(Locale.ROOT).matches("(?s).*\\s(out|output)");
                if (out)
                    a = a.replaceAll("(?is)\\s+(out|output)$", "");
                Param target = null;
                if (out) {
                    int[] p2 = { pos[0] };
                    target = a.equals("?") ? (p2[0] < params.size() ? params.get(p2[0]) : null) : byName(params, a);
                }
                boolean word = a.matches("[A-Za-z_#][\\w#$]*") && !a.equalsIgnoreCase("null"); // a bare name is a string
                // a double-quoted argument is a string too (quoted_identifier is off)
                boolean quoted = a.length() >= 2 && a.startsWith("\"") && a.endsWith("\"");
                values.add(a.isEmpty() ? null : word ? a : quoted ? a.substring(1, a.length() - 1).replace("\"\"", "\"") : value(a, params, pos));
                names.add(named);
                outs.add(target);
                outNames.add(out ? (target == null && a.startsWith("@") ? a : "") : null);
            }
            if (proc.startsWith("$") && proc.endsWith("sybdtmxact")) {
                b(RETURNSTATUS);
                i(dtm(proc.substring(1, proc.length() - 10), values));
                done(DONEPROC, 0x01, 0);
                return;
            }
            if (proc.startsWith("sp_") && catalog(proc, values)) {
                b(RETURNSTATUS);
                i(0);
                done(DONEPROC, 0x01, 0);
                return;
            }
            Object[] src = null;
            try (PreparedStatement ps = db.prepareStatement("SELECT params, body FROM dbo.sysprocsrc WHERE LOWER(name) = LOWER(?)")) {
                ps.setString(1, procName(name));
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next())
                        src = new Object[] { rs.getString(1), rs.getString(2) };
                }
            }
            if (src == null)
                throw new TdsError(2812, 16, "42000", "Stored procedure '" + name + "' not found.");
            List<String[]> declared = procParams((String) src[0]);
            for (int k = 0; k < declared.size(); k++) {
                String[] d = declared.get(k);
                int at = names.indexOf(d[0]);
                if (at < 0 && k < names.size() && names.get(k) == null)
                    at = k;
                Object v = at >= 0 ? values.get(at) : d[2] == null ? null : value(d[2], List.of(), new int[1]);
                if (at < 0 && d[2] == null && d[3] == null)
                    throw new TdsError(201, 16, "07001", "Procedure " + name + " expects parameter " + d[0] + ", which was not supplied.");
                // Parameters become H2 session variables, visible to the whole session and
                // overwritten by a nested call to a procedure with the same parameter names; the
                // server gives each call its own local parameters.
                try (PreparedStatement ps = db.prepareStatement("SET " + d[0] + " = CAST(? AS " + h2Type(d[1]) + ")")) {
                    ps.setObject(1, v);
                    ps.execute();
                }
            }
            returned = null;
            boolean ok = runAll(split((String) src[1]), List.of(), new int[1], DONEINPROC);
            int status = returned == null ? (ok ? 0 : -6) : returned;
            returned = null;
            b(RETURNSTATUS);
            i(status);
            List<Param> back = new ArrayList<>();
            for (int k = 0; k < raw.size(); k++) {
                if (outNames.get(k) == null)
                    continue;
                String var = names.get(k) != null ? names.get(k) : k < declared.size() ? declared.get(k)[0] : null;
                Param p = new Param();
                p.name = outs.get(k) != null ? outs.get(k).name : outNames.get(k);
                p.value = var == null ? null : value(var, List.of(), new int[1]);
                back.add(p);
            }
            if (!back.isEmpty()) {
                // An output parameter's type follows the Java value it holds, with NULL going out
                // as varchar, whereas the server sends the parameter's declared type.
                int[][] types = new int[back.size()][];
                for (int k = 0; k < back.size(); k++)
                    types[k] = typeOf(back.get(k).value);
                token(wide ? PARAMFMT2 : PARAMFMT, wide, () -> {
                    s(back.size());
                    for (int k = 0; k < back.size(); k++) {
                        bstr(back.get(k).name);
                        if (wide)
                            i(0x21);
                        else
                            b(0x21);
                        i(0);
                        typeInfo(types[k], "");
                        b(0);
                    }
                });
                b(PARAMS);
                for (int k = 0; k < back.size(); k++)
                    value(types[k], back.get(k).value);
            }
            done(DONEPROC, 0x01, 0);
        }

        /**
         * The distributed-transaction procedures $<verb>SybDtmXact (start, end, prepare, commit,
         * rollback, forget) with the transaction id first: the session's H2 transaction is the
         * branch. Returns the XA code: 0 (XA_OK), -4 (XAER_NOTA, unknown id), -6 (XAER_PROTO).
         */
        int dtm(String verb, List<Object> a) throws SQLException {
            Object x = a.isEmpty() ? null : a.get(0);
            String id = x instanceof byte[] ? java.util.HexFormat.of().formatHex((byte[]) x) : String.valueOf(x);
            switch (verb) {
                case "start":
                    if (xid != null && !xid.equals(id))
                        return -6;
                    xid = id;
                    db.setAutoCommit(false);
                    return 0;
                case "end": case "forget":
                    // forget answers 0 even for an unknown transaction id, whereas XA gives
                    // XAER_NOTA for a branch it does not know.
                    return id.equals(xid) || verb.equals("forget") ? 0 : -4;
                case "prepare":
                    if (!id.equals(xid))
                        return -4;
                    // Prepare only marks the branch, which stays in this session's open H2
                    // transaction: it ends with the connection and can be finished only through
                    // this session. Under XA a prepared branch outlives its connection and can be
                    // committed or rolled back from another one.
                    prepared = true;
                    return 0;
                case "commit": case "rollback":
                    if (!id.equals(xid))
                        return -4;
                    if (verb.equals("commit"))
                        db.commit();
                    else
                        db.rollback();
                    xid = null;
                    prepared = false;
                    db.setAutoCommit(!chained && tranCount == 0);
                    return 0;
                default:
                    return -6;
            }
        }

        String h2Type(String t) {
            String x = t.toLowerCase(Locale.ROOT);
            if (x.equals("text") || x.startsWith("univarchar") || x.startsWith("nvarchar") || x.startsWith("unichar"))
                return "VARCHAR";
            if (x.equals("image"))
                return "VARBINARY";
            if (x.equals("datetime") || x.equals("smalldatetime"))
                return "TIMESTAMP";
            if (x.equals("money") || x.equals("smallmoney"))
                return "DECIMAL(19,4)";
            return t;
        }

        int[] typeOf(Object v) {
            if (v instanceof Integer || v instanceof Short || v instanceof Byte)
                return tdsType(Types.INTEGER, 10, 0);
            if (v instanceof Long)
                return tdsType(Types.BIGINT, 19, 0);
            if (v instanceof Float)
                return tdsType(Types.REAL, 7, 0);
            if (v instanceof Double)
                return tdsType(Types.DOUBLE, 15, 0);
            if (v instanceof BigDecimal)
                return tdsType(Types.DECIMAL, 38, Math.max(0, ((BigDecimal) v).scale()));
            if (v instanceof Boolean)
                return tdsType(Types.BIT, 1, 0);
            if (v instanceof byte[])
                return tdsType(Types.VARBINARY, ((byte[]) v).length > 255 ? 1000000 : 255, 0);
            if (v instanceof java.util.Date || v instanceof java.time.temporal.Temporal)
                return tdsType(Types.TIMESTAMP, 23, 0);
            return tdsType(Types.VARCHAR, v != null && v.toString().length() > 255 ? 1000000 : 255, 0);
        }

        /** SELECT @a = expr, @b = expr2 [FROM ...]: the first row's values go into the variables. */
        void assign(String text, List<Param> params, int[] pos) throws SQLException, TdsError {
            List<String> vars = new ArrayList<>();
            StringBuilder select = new StringBuilder("SELECT ");
            String rest = "";
            int from = indexOfWord(text, "from");
            String list = from < 0 ? text : text.substring(0, from);
            if (from >= 0)
                rest = " " + text.substring(from);
            for (String part : args(list)) {
                Matcher m = Pattern.compile("(?s)(@\\w+)\\s*=\\s*(.*)").matcher(part);
                if (!m.matches())
                    throw new TdsError(141, 15, "42000", "A SELECT statement that assigns a value to a variable must not be combined with data-retrieval operations.");
                vars.add(m.group(1));
                select.append(vars.size() > 1 ? ", " : "").append(m.group(2));
            }
            List<Object> bind = new ArrayList<>();
            String q = rewrite(select + rest, params, pos, bind);
            List<Object> got = new ArrayList<>();
            try (PreparedStatement ps = db.prepareStatement(q)) {
                for (int k = 0; k < bind.size(); k++)
                    ps.setObject(k + 1, bind.get(k));
                try (ResultSet rs = ps.executeQuery()) {
                    // Only the first row is read, whereas the server assigns from each row in turn
                    // and so leaves the last row's values. With no row the variables keep their
                    // values, as on the server.
                    if (!rs.next())
                        return;
                    for (int k = 0; k < vars.size(); k++)
                        got.add(rs.getObject(k + 1));
                }
            }
            for (int k = 0; k < vars.size(); k++)
                try (PreparedStatement ps = db.prepareStatement("SET " + vars.get(k) + " = ?")) {
                    ps.setObject(1, got.get(k));
                    ps.execute();
                }
        }

        int indexOfWord(String text, String word) {
            Matcher m = Pattern.compile("(?i)\\b" + word + "\\b").matcher(text);
            int depth = 0, last = 0;
            while (m.find()) {
                for (int k = last; k < m.start(); k++)
                    depth += text.charAt(k) == '(' ? 1 : text.charAt(k) == ')' ? -1 : 0;
                last = m.start();
                if (depth == 0)
                    return m.start();
            }
            return -1;
        }

        // ---- catalog procedures, answered from H2's catalog ----
        String like(Object v) {
            return v == null || v.toString().isEmpty() ? "%" : v.toString();
        }

        boolean catalog(String proc, List<Object> a) throws SQLException {
            while (a.size() < 8)
                a.add(null);
            String q;
            Object[] args;
            String schemaCase = "CASE WHEN %s IN ('PUBLIC', 'dbo') THEN 'dbo' ELSE %s END";
            String owner = "(CASE WHEN TABLE_SCHEMA = 'PUBLIC' THEN 'dbo' ELSE TABLE_SCHEMA END)";
            switch (proc) {
                case "sp_tables": {
                    if ("".equals(a.get(0)) && "%".equals(a.get(1)) && "".equals(a.get(2))) {
                        // no table name or qualifier and the owner '%': the owners, one row each
                        q = "SELECT DISTINCT CAST(? AS VARCHAR(30)) table_qualifier, " + owner + " table_owner, CAST(NULL AS VARCHAR(255)) table_name,"
                                + " CAST(NULL AS VARCHAR(30)) table_type, CAST(NULL AS VARCHAR(254)) remarks FROM INFORMATION_SCHEMA.TABLES ORDER BY table_owner";
                        args = new Object[] { database };
                        break;
                    }
                    String types = a.get(3) == null ? null : a.get(3).toString().replace("'", "").replace("\"", "").toUpperCase(Locale.ROOT);
                    q = "SELECT * FROM (SELECT CAST(? AS VARCHAR(30)) table_qualifier, " + owner + " table_owner, TABLE_NAME table_name,"
                            + " CASE WHEN TABLE_SCHEMA = 'INFORMATION_SCHEMA' THEN 'SYSTEM TABLE' WHEN TABLE_TYPE = 'VIEW' THEN 'VIEW' ELSE 'TABLE' END table_type,"
                            + " CAST(REMARKS AS VARCHAR(254)) remarks FROM INFORMATION_SCHEMA.TABLES) t WHERE table_name LIKE ? AND table_owner LIKE ?"
                            + " AND (? IS NULL OR POSITION(table_type, ?) > 0) ORDER BY table_type, table_owner, table_name";
                    args = new Object[] { database, like(a.get(0)), like(a.get(1)), types, types };
                    break;
                }
                case "sp_columns":
                    q = "SELECT * FROM (SELECT CAST(? AS VARCHAR(30)) table_qualifier, " + owner + " table_owner, TABLE_NAME table_name,"
                            + " COLUMN_NAME column_name, CAST(d.data_type AS SMALLINT) data_type, COALESCE(d.type_name, LOWER(c.DATA_TYPE)) type_name,"
                            + " CAST(CASE WHEN c.NUMERIC_PRECISION_RADIX = 2 OR c.DATETIME_PRECISION IS NOT NULL THEN d.\"precision\" ELSE LEAST(COALESCE(c.NUMERIC_PRECISION, c.CHARACTER_MAXIMUM_LENGTH), 2147483647) END AS INT) \"precision\","
                            + " CAST(CASE WHEN c.CHARACTER_OCTET_LENGTH IS NULL THEN d.\"precision\" ELSE LEAST(c.CHARACTER_OCTET_LENGTH, 2147483647) END AS INT) length, CAST(c.NUMERIC_SCALE AS SMALLINT) scale,"
                            + " CAST(d.num_prec_radix AS SMALLINT) radix, CAST(CASE WHEN c.IS_NULLABLE = 'YES' THEN 1 ELSE 0 END AS SMALLINT) nullable,"
                            + " CAST(c.REMARKS AS VARCHAR(254)) remarks, CAST(0 AS SMALLINT) ss_data_type, CAST(c.ORDINAL_POSITION AS INT) colid,"
                            + " c.COLUMN_DEFAULT column_def, CAST(d.data_type AS SMALLINT) sql_data_type, CAST(NULL AS SMALLINT) sql_datetime_sub,"
                            + " CAST(CASE WHEN c.CHARACTER_OCTET_LENGTH IS NOT NULL THEN LEAST(c.CHARACTER_OCTET_LENGTH, 2147483647) END AS INT) char_octet_length, CAST(c.ORDINAL_POSITION AS INT) ordinal_position,"
                            + " c.IS_NULLABLE is_nullable FROM INFORMATION_SCHEMA.COLUMNS c LEFT JOIN dbo.spt_datatype_info d ON d.type_name ="
                            + " CASE c.DATA_TYPE WHEN 'INTEGER' THEN 'int' WHEN 'CHARACTER VARYING' THEN CASE WHEN c.CHARACTER_MAXIMUM_LENGTH > 16384 THEN 'text' ELSE 'varchar' END"
                            + " WHEN 'CHARACTER' THEN 'char' WHEN 'BOOLEAN' THEN 'bit' WHEN 'DOUBLE PRECISION' THEN 'float' WHEN 'TIMESTAMP' THEN 'datetime'"
                            + " WHEN 'BINARY VARYING' THEN 'varbinary' WHEN 'BINARY LARGE OBJECT' THEN 'image' WHEN 'CHARACTER LARGE OBJECT' THEN 'text'"
                            + " ELSE LOWER(c.DATA_TYPE) END) t WHERE table_name LIKE ? AND table_owner LIKE ? AND column_name LIKE ?"
                            + " ORDER BY table_owner, table_name, ordinal_position";
                    args = new Object[] { database, like(a.get(0)), like(a.get(1)), like(a.get(3)) };
                    break;
                case "sp_pkeys":
                    q = "SELECT CAST(? AS VARCHAR(30)) table_qualifier, " + String.format(schemaCase, "k.TABLE_SCHEMA", "k.TABLE_SCHEMA") + " table_owner,"
                            + " k.TABLE_NAME table_name, k.COLUMN_NAME column_name, CAST(k.ORDINAL_POSITION AS SMALLINT) key_seq"
                            + " FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS tc JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE k"
                            + " ON k.CONSTRAINT_SCHEMA = tc.CONSTRAINT_SCHEMA AND k.CONSTRAINT_NAME = tc.CONSTRAINT_NAME"
                            + " WHERE tc.CONSTRAINT_TYPE = 'PRIMARY KEY' AND k.TABLE_NAME = ? AND " + String.format(schemaCase, "k.TABLE_SCHEMA", "k.TABLE_SCHEMA")
                            + " LIKE ? ORDER BY table_owner, table_name, key_seq";
                    args = new Object[] { database, a.get(0), like(a.get(1)) };
                    break;
                case "sp_fkeys":
                    q = "SELECT * FROM (SELECT CAST(? AS VARCHAR(30)) pktable_qualifier, " + String.format(schemaCase, "pk.TABLE_SCHEMA", "pk.TABLE_SCHEMA")
                            + " pktable_owner, pk.TABLE_NAME pktable_name, pk.COLUMN_NAME pkcolumn_name, CAST(? AS VARCHAR(30)) fktable_qualifier, "
                            + String.format(schemaCase, "fk.TABLE_SCHEMA", "fk.TABLE_SCHEMA") + " fktable_owner, fk.TABLE_NAME fktable_name,"
                            + " fk.COLUMN_NAME fkcolumn_name, CAST(fk.ORDINAL_POSITION AS SMALLINT) key_seq,"
                            + " CAST(CASE rc.UPDATE_RULE WHEN 'CASCADE' THEN 0 WHEN 'SET NULL' THEN 2 ELSE 1 END AS SMALLINT) update_rule,"
                            + " CAST(CASE rc.DELETE_RULE WHEN 'CASCADE' THEN 0 WHEN 'SET NULL' THEN 2 ELSE 1 END AS SMALLINT) delete_rule,"
                            + " rc.CONSTRAINT_NAME fk_name, rc.UNIQUE_CONSTRAINT_NAME pk_name"
                            + " FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS rc"
                            + " JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE fk ON fk.CONSTRAINT_SCHEMA = rc.CONSTRAINT_SCHEMA AND fk.CONSTRAINT_NAME = rc.CONSTRAINT_NAME"
                            + " JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE pk ON pk.CONSTRAINT_SCHEMA = rc.UNIQUE_CONSTRAINT_SCHEMA"
                            + " AND pk.CONSTRAINT_NAME = rc.UNIQUE_CONSTRAINT_NAME AND pk.ORDINAL_POSITION = fk.POSITION_IN_UNIQUE_CONSTRAINT) t"
                            + " WHERE (? IS NULL OR pktable_name = ?) AND pktable_owner LIKE ? AND (? IS NULL OR fktable_name = ?) AND fktable_owner LIKE ?"
                            + " ORDER BY fktable_owner, fktable_name, pktable_name, key_seq";
                    args = new Object[] { database, database, a.get(0), a.get(0), like(a.get(1)), a.get(3), a.get(3), like(a.get(4)) };
                    break;
                case "sp_statistics":
                    q = "SELECT CAST(? AS VARCHAR(30)) table_qualifier, " + String.format(schemaCase, "i.TABLE_SCHEMA", "i.TABLE_SCHEMA") + " table_owner,"
                            + " i.TABLE_NAME table_name, CAST(CASE WHEN i.INDEX_TYPE_NAME IN ('PRIMARY KEY', 'UNIQUE INDEX') THEN 0 ELSE 1 END AS SMALLINT) non_unique,"
                            + " i.TABLE_NAME index_qualifier, i.INDEX_NAME index_name, CAST(3 AS SMALLINT) type, CAST(c.ORDINAL_POSITION AS SMALLINT) seq_in_index,"
                            + " c.COLUMN_NAME column_name, CAST(CASE WHEN c.ORDERING_SPECIFICATION = 'DESC' THEN 'D' ELSE 'A' END AS VARCHAR(1)) collation,"
                            + " CAST(NULL AS INT) cardinality, CAST(NULL AS INT) pages"
                            + " FROM INFORMATION_SCHEMA.INDEXES i JOIN INFORMATION_SCHEMA.INDEX_COLUMNS c"
                            + " ON c.INDEX_SCHEMA = i.INDEX_SCHEMA AND c.INDEX_NAME = i.INDEX_NAME"
                            + " WHERE i.TABLE_NAME = ? AND " + String.format(schemaCase, "i.TABLE_SCHEMA", "i.TABLE_SCHEMA") + " LIKE ?"
                            + " AND (? <> 'Y' OR i.INDEX_TYPE_NAME IN ('PRIMARY KEY', 'UNIQUE INDEX'))"
                            + " ORDER BY non_unique, type, index_name, seq_in_index";
                    args = new Object[] { database, a.get(0), like(a.get(1)), a.get(4) == null ? "N" : a.get(4).toString() };
                    break;
                case "sp_special_columns": // the row identifier ('R'): the primary key; no version columns ('V')
                    q = "SELECT CAST(0 AS SMALLINT) scope, k.COLUMN_NAME column_name, CAST(d.data_type AS SMALLINT) data_type,"
                            + " d.type_name type_name, CAST(COALESCE(c.NUMERIC_PRECISION, c.CHARACTER_MAXIMUM_LENGTH) AS INT) \"precision\","
                            + " CAST(COALESCE(c.CHARACTER_OCTET_LENGTH, d.\"precision\") AS INT) length, CAST(c.NUMERIC_SCALE AS SMALLINT) scale,"
                            + " CAST(1 AS SMALLINT) pseudo_column"
                            + " FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS tc JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE k"
                            + " ON k.CONSTRAINT_SCHEMA = tc.CONSTRAINT_SCHEMA AND k.CONSTRAINT_NAME = tc.CONSTRAINT_NAME"
                            + " JOIN INFORMATION_SCHEMA.COLUMNS c ON c.TABLE_SCHEMA = k.TABLE_SCHEMA AND c.TABLE_NAME = k.TABLE_NAME AND c.COLUMN_NAME = k.COLUMN_NAME"
                            + " LEFT JOIN dbo.spt_datatype_info d ON d.type_name = CASE c.DATA_TYPE WHEN 'INTEGER' THEN 'int' WHEN 'CHARACTER VARYING' THEN 'varchar'"
                            + " WHEN 'CHARACTER' THEN 'char' WHEN 'BOOLEAN' THEN 'bit' WHEN 'DOUBLE PRECISION' THEN 'float' WHEN 'TIMESTAMP' THEN 'datetime'"
                            + " ELSE LOWER(c.DATA_TYPE) END"
                            + " WHERE tc.CONSTRAINT_TYPE = 'PRIMARY KEY' AND k.TABLE_NAME = ? AND " + String.format(schemaCase, "k.TABLE_SCHEMA", "k.TABLE_SCHEMA")
                            + " LIKE ? AND ? <> 'V' ORDER BY k.ORDINAL_POSITION";
                    args = new Object[] { a.get(0), like(a.get(1)), a.get(3) == null ? "R" : a.get(3).toString() };
                    break;
                case "sp_table_privileges":
                    q = "SELECT * FROM (SELECT CAST(? AS VARCHAR(30)) table_qualifier, " + owner + " table_owner, TABLE_NAME table_name,"
                            + " GRANTOR grantor, GRANTEE grantee, PRIVILEGE_TYPE privilege, IS_GRANTABLE is_grantable"
                            + " FROM INFORMATION_SCHEMA.TABLE_PRIVILEGES) t WHERE table_name LIKE ? AND table_owner LIKE ?"
                            + " ORDER BY table_owner, table_name, privilege, grantee";
                    args = new Object[] { database, like(a.get(0)), like(a.get(1)) };
                    break;
                case "sp_column_privileges":
                    q = "SELECT * FROM (SELECT CAST(? AS VARCHAR(30)) table_qualifier, " + owner + " table_owner, TABLE_NAME table_name,"
                            + " COLUMN_NAME column_name, GRANTOR grantor, GRANTEE grantee, PRIVILEGE_TYPE privilege, IS_GRANTABLE is_grantable"
                            + " FROM INFORMATION_SCHEMA.COLUMN_PRIVILEGES) t WHERE table_name = ? AND table_owner LIKE ? AND column_name LIKE ?"
                            + " ORDER BY column_name, privilege, grantee";
                    args = new Object[] { database, a.get(0), like(a.get(1)), like(a.get(3)) };
                    break;
                case "sp_stored_procedures":
                    q = "SELECT CAST(? AS VARCHAR(30)) procedure_qualifier, 'dbo' procedure_owner, name procedure_name, -1 num_input_params,"
                            + " -1 num_output_params, -1 num_result_sets, CAST(NULL AS VARCHAR(254)) remarks, CAST(1 AS SMALLINT) procedure_type"
                            + " FROM dbo.sysprocsrc WHERE name LIKE ? AND 'dbo' LIKE ? ORDER BY name";
                    args = new Object[] { database, like(a.get(0)), like(a.get(1)) };
                    break;
                case "sp_sproc_columns":
                    return sprocColumns(a);
                case "sp_server_info":
                    q = "SELECT attribute_id, attribute_name, attribute_value FROM dbo.spt_server_info WHERE ? IS NULL OR attribute_id = ? ORDER BY attribute_id";
                    args = new Object[] { a.get(0), a.get(0) };
                    break;
                case "sp_datatype_info":
                    q = "SELECT * FROM dbo.spt_datatype_info WHERE ? IS NULL OR data_type = ? ORDER BY data_type, type_name";
                    args = new Object[] { a.get(0), a.get(0) };
                    break;
                // Any other sp_ name is looked up among the user procedures, so system procedures
                // that the server has, such as sp_help or sp_who, end in error 2812 here.
                default:
                    return false;
            }
            try (PreparedStatement ps = db.prepareStatement(q)) {
                for (int k = 0; k < args.length; k++)
                    ps.setObject(k + 1, args[k]);
                try (ResultSet rs = ps.executeQuery()) {
                    int n = sendRows(rs, Integer.MAX_VALUE);
                    done(DONEINPROC, 0x11, n);
                }
            }
            return true;
        }

        /** sp_sproc_columns: the parameters declared by the stored procedures, with the return value first. */
        boolean sprocColumns(List<Object> a) throws SQLException {
            try (Statement st = db.createStatement()) {
                st.execute("CREATE LOCAL TEMPORARY TABLE IF NOT EXISTS sproc_cols(procedure_qualifier VARCHAR(30), procedure_owner VARCHAR(30),"
                        + " procedure_name VARCHAR(255), column_name VARCHAR(255), column_type SMALLINT, data_type SMALLINT, type_name VARCHAR(30),"
                        + " \"precision\" INT, length INT, scale SMALLINT, radix SMALLINT, nullable SMALLINT, remarks VARCHAR(254), ss_data_type SMALLINT,"
                        + " colid INT, column_def VARCHAR(255), sql_data_type SMALLINT, sql_datetime_sub SMALLINT, char_octet_length INT,"
                        + " ordinal_position INT, is_nullable VARCHAR(3))");
                st.execute("DELETE FROM sproc_cols");
            }
            try (PreparedStatement ps = db.prepareStatement("SELECT name, params FROM dbo.sysprocsrc WHERE name LIKE ? ORDER BY name");
                 PreparedStatement ins = db.prepareStatement("INSERT INTO sproc_cols SELECT ?, 'dbo', ?, ?, ?, data_type, type_name, \"precision\","
                         + " \"precision\", minimum_scale, num_prec_radix, 1, NULL, 0, ?, ?, data_type, NULL, NULL, ?, 'YES'"
                         + " FROM dbo.spt_datatype_info WHERE type_name = ?")) {
                ps.setString(1, like(a.get(0)));
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        List<String[]> declared = procParams(rs.getString(2));
                        declared.add(0, new String[] { "RETURN_VALUE", "int", null, "return" });
                        for (int k = 0; k < declared.size(); k++) {
                            String[] d = declared.get(k);
                            if (!d[0].matches(like(a.get(3)).replace("%", ".*").replace("_", ".")))
                                continue;
                            String type = d[1].toLowerCase(Locale.ROOT).replaceAll("\\(.*", "").trim();
                            type = type.equals("integer") ? "int" : type.equals("double") ? "float" : type;
                            Object[] v = { database, rs.getString(1), d[0], k == 0 ? 5 : d[3] != null ? 2 : 1, k, d[2], k, type };
                            for (int j = 0; j < v.length; j++)
                                ins.setObject(j + 1, v[j]);
                            ins.executeUpdate();
                        }
                    }
                }
            }
            try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM sproc_cols ORDER BY procedure_name, colid")) {
                int n = sendRows(rs, Integer.MAX_VALUE);
                done(DONEINPROC, 0x11, n);
            }
            return true;
        }

        // ---- dynamic statements ----
        void dynamic(ByteBuffer m, boolean two) throws SQLException, TdsError, IOException {
            int length = two ? m.getInt() : m.getShort() & 0xFFFF;
            int end = m.position() + length;
            int type = m.get() & 0xFF, status = m.get() & 0xFF;
            String id = string(m, m.get() & 0xFF);
            String text = "";
            if (m.position() < end) {
                int n = two ? m.getInt() : m.getShort() & 0xFFFF;
                text = string(m, n);
            }
            m.position(end);
            trace("DYNAMIC " + type + " " + id + " " + text);
            switch (type) {
                case 0x01: // prepare: "create proc id as sql"
                case 0x08: { // exec immediate
                    Matcher cp = Pattern.compile("(?is)create\\s+proc(edure)?\\s+\\S+\\s+as\\s+(.*)").matcher(text);
                    String sql = cp.matches() ? cp.group(2) : text;
                    if (type == 0x08) {
                        batch(sql, new ArrayList<>());
                        return;
                    }
                    // Each statement is described by H2; those H2 does not run itself take VARCHAR parameters.
                    List<int[]> described = new ArrayList<>();
                    List<PreparedStatement> open = new ArrayList<>();
                    ResultSetMetaData rmd = null;
                    try {
                        for (String one : split(sql)) {
                            List<Param> markers = fakeParams(one);
                            if (one.toLowerCase(Locale.ROOT).matches("(?s)(exec|execute|set|begin|commit|rollback|save|declare|use|return|print|if)\\b.*")) {
                                for (int k = 0; k < markers.size(); k++)
                                    described.add(tdsType(Types.VARCHAR, 255, 0));
                                continue;
                            }
                            PreparedStatement ps = db.prepareStatement(rewrite(one, markers, new int[1], new ArrayList<>()));
                            open.add(ps);
                            ParameterMetaData pmd = ps.getParameterMetaData();
                            for (int k = 1; k <= pmd.getParameterCount(); k++) {
                                int t = pmd.getParameterType(k), prec = pmd.getPrecision(k);
                                described.add(tdsType(t == Types.OTHER || t == Types.NULL ? Types.VARCHAR : t, prec <= 0 ? 255 : Math.min(255, prec), pmd.getScale(k)));
                            }
                            if (ps.getMetaData() != null)
                                rmd = ps.getMetaData();
                        }
                        dynamics.put(id, sql);
                        ack(id, two);
                        int count = described.size();
                        if (count > 0) {
                            int[][] types = described.toArray(new int[0][]);
                            token(wide ? PARAMFMT2 : PARAMFMT, wide, () -> {
                                s(count);
                                for (int k = 0; k < count; k++) {
                                    bstr("");
                                    if (wide)
                                        i(0x20);
                                    else
                                        b(0x20);
                                    i(0);
                                    typeInfo(types[k], "");
                                    b(0);
                                }
                            });
                        }
                        if (rmd != null)
                            rowFormat(rmd);
                    } finally {
                        for (PreparedStatement ps : open)
                            ps.close();
                    }
                    return;
                }
                case 0x02: { // execute
                    String sql = dynamics.get(id);
                    if (sql == null)
                        throw new TdsError(3805, 16, "26000", "The dynamic statement " + id + " was not prepared.");
                    List<Param> params = (status & 1) != 0 && m.hasRemaining() ? readParams(m) : new ArrayList<>();
                    ack(id, two);
                    int[] pos = { 0 };
                    for (Param p : params)
                        p.name = "";
                    runAll(split(sql), params, pos, DONE);
                    return;
                }
                default: // deallocate (0x04) and the rest
                    dynamics.remove(id);
                    ack(id, two);
            }
        }

        /** Placeholders for the ? markers while a statement is only described. */
        List<Param> fakeParams(String sql) {
            List<Param> list = new ArrayList<>();
            for (int k = 0; k < sql.length(); k++)
                if (sql.charAt(k) == '?')
                    list.add(new Param());
            return list;
        }

        void ack(String id, boolean two) {
            token(two ? DYNAMIC2 : DYNAMIC, two, () -> {
                b(0x20);
                b(0);
                bstr(id);
            });
        }

        // ---- cursors ----
        void cursorRequest(ByteBuffer m) throws SQLException, TdsError, IOException {
            Cursor declared = null;
            while (m.hasRemaining()) {
                int token = m.get() & 0xFF;
                switch (token) {
                    case CURDECLARE:
                    case CURDECLARE2: {
                        boolean two = token == CURDECLARE2;
                        int length = two ? m.getInt() : m.getShort() & 0xFFFF;
                        int end = m.position() + length;
                        Cursor c = new Cursor();
                        c.name = string(m, m.get() & 0xFF);
                        // The options byte is dropped and every cursor is read-only, so a
                        // positioned UPDATE or DELETE using WHERE CURRENT OF goes to H2 unchanged;
                        // the server allows such updates through an updatable cursor.
                        m.get(); // options: read only / updatable
                        int status = m.get();
                        c.sql = string(m, two ? m.getInt() : m.getShort() & 0xFFFF);
                        m.position(end);
                        if ((status & 1) != 0 && m.hasRemaining() && ((m.get(m.position()) & 0xFF) == PARAMFMT || (m.get(m.position()) & 0xFF) == PARAMFMT2)) {
                            boolean w = (m.get() & 0xFF) == PARAMFMT2;
                            readFormats(m, w);
                        }
                        int cid = cursorIds.incrementAndGet();
                        cursors.put(cid, c);
                        declared = c;
                        trace("CURDECLARE " + c.name + " " + c.sql);
                        curInfo(cid, 3, 0x01);
                        break;
                    }
                    case CUROPEN: {
                        m.getShort();
                        int cid = m.getInt();
                        String name = cid == 0 ? string(m, m.get() & 0xFF) : null;
                        int status = m.get();
                        Cursor c = cid != 0 ? cursors.get(cid) : null;
                        if (c == null)
                            for (Map.Entry<Integer, Cursor> e : cursors.entrySet())
                                if (e.getValue().name.equals(name)) {
                                    c = e.getValue();
                                    cid = e.getKey();
                                }
                        if (c == null)
                            throw new TdsError(557, 16, "24000", "The cursor '" + name + "' is not declared.");
                        List<Param> params = (status & 1) != 0 && m.hasRemaining() ? readParams(m) : new ArrayList<>();
                        String sql = c.sql;
                        List<Object> bind = new ArrayList<>();
                        String q = rewrite(sql, params, new int[1], bind);
                        PreparedStatement ps = db.prepareStatement(q);
                        for (int k = 0; k < bind.size(); k++)
                            ps.setObject(k + 1, bind.get(k));
                        try {
                            c.rows = ps.executeQuery();
                        } catch (SQLException e) {
                            ps.close();
                            throw e;
                        }
                        c.statement = ps;
                        curInfo(cid, 3, 0x02);
                        rowFormat(c.rows.getMetaData());
                        break;
                    }
                    case CURINFO: {
                        m.getShort();
                        int cid = m.getInt();
                        if (cid == 0)
                            string(m, m.get() & 0xFF);
                        int command = m.get();
                        int status = m.getShort();
                        int rows = (status & 0x20) != 0 ? m.getInt() : 0;
                        Cursor c = cursors.get(cid);
                        if (c == null)
                            throw new TdsError(557, 16, "24000", "The cursor " + cid + " is not declared.");
                        if (command == 1 && rows > 0)
                            c.fetchSize = rows;
                        b(CURINFO);
                        s(11);
                        i(cid);
                        b(3);
                        s(0x20 | 0x02);
                        i(c.fetchSize);
                        break;
                    }
                    case CURFETCH: {
                        m.getShort();
                        int cid = m.getInt();
                        if (cid == 0)
                            string(m, m.get() & 0xFF);
                        // The fetch type is read and ignored, so every fetch returns the next
                        // rows, whereas the server also fetches first, last, prior, absolute and
                        // relative rows on a scrollable cursor.
                        m.get(); // fetch type: next
                        Cursor c = cursors.get(cid);
                        if (c == null || c.rows == null)
                            throw new TdsError(559, 16, "24000", "The cursor " + cid + " is not open.");
                        int[][] types = rowFormat(c.rows.getMetaData());
                        int n = rows(c.rows, types, c.fetchSize);
                        done(DONE, 0x10, n);
                        return;
                    }
                    case CURCLOSE: {
                        m.getShort();
                        int cid = m.getInt();
                        if (cid == 0)
                            string(m, m.get() & 0xFF);
                        int option = m.get();
                        Cursor c = cursors.get(cid);
                        if (c == null)
                            throw new TdsError(559, 16, "24000", "The cursor " + cid + " is not open.");
                        if (c.statement != null)
                            c.statement.close();
                        c.statement = null;
                        c.rows = null;
                        if ((option & 1) != 0)
                            cursors.remove(cid);
                        curInfo(cid, 3, (option & 1) != 0 ? 0x04 | 0x40 : 0x04);
                        break;
                    }
                    default:
                        throw new TdsError(3805, 16, "08S01", "Unknown TDS token " + token);
                }
            }
        }

        void curInfo(int cid, int command, int status) {
            b(CURINFO);
            s(7);
            i(cid);
            b(command);
            s(status);
        }
    }
}
