/*
 * Imitates SQL Server for the driver over loopback TDS. One accept thread gives each socket to a
 * Session. The Session's reader thread joins packets into whole messages, and its run loop answers
 * them one at a time. Statements go to that session's own H2 connection once the T-SQL the engine
 * lacks has been handled here. All state is in memory and ends with close() or the JVM. The
 * comments below mark where this stub behaves otherwise than SQL Server, as far as that server's
 * behavior is certain.
 */
package sqlserver.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Microsoft SQL Server, the host of the sqlserver JDBC driver. The real server can't
 * run here; this one listens on a loopback port and speaks TDS 7.0 to 7.4 as the public MS-TDS
 * description gives it: PRELOGIN (no encryption), LOGIN7 with a user and password that are checked
 * (LOGINACK, or ERROR 18456), ENVCHANGE for database, language, packet size, collation and
 * transactions, SQL batches, RPC requests (sp_prepare/sp_prepexec/sp_execute/sp_unprepare,
 * sp_executesql, the server cursor procedures, procedure calls with output parameters through
 * RETURNVALUE), transaction-manager requests, the catalog procedures answered from the engine's
 * catalog, bulk load (INSERT BULK and its rows), attention (cancel), and the XA procedures
 * xp_xa_start/end/prepare/commit/rollback/forget/recover the driver's XA resource calls.
 *
 * Every SQL statement is handed to an embedded H2 database in its MSSQLServer mode, which computes
 * each answer from the input. What H2 lacks of T-SQL is done here: statements of a batch without
 * separators, IF/BEGIN/END, BEGIN/COMMIT/ROLLBACK/SAVE TRAN, SET options, USE, EXEC, DECLARE,
 * variables, WAITFOR DELAY, and CREATE PROCEDURE with parameters (OUTPUT too), SET/SELECT
 * assignments and RETURN; such procedures are kept in the table sys.procedures_src.
 *
 * Usage: java -cp target/classes:h2.jar sqlserver.standin.SqlServerStandIn PORT [USER PASSWORD]
 * (the database is called "standin"; the user and password own it).
 */
public final class SqlServerStandIn implements AutoCloseable {

    static final byte[] COLLATION = { 0x09, 0x04, (byte) 0xD0, 0x00, 0x34 }; // Latin1_General_CI_AS, code page 1252
    static final Charset CP1252 = Charset.forName("windows-1252");
    static final int MAJOR = 11, MINOR = 0, BUILD = 2100;
    private static final AtomicInteger DATABASES = new AtomicInteger();
    /** -Dstandin.trace=true logs each request to stderr. */
    static final boolean TRACE = Boolean.getBoolean("standin.trace");

    private final ServerSocket listener;
    private final String h2Url;
    final String database;
    private final Connection keeper;
    private final AtomicInteger spids = new AtomicInteger(51);
    private final AtomicInteger handles = new AtomicInteger();
    final AtomicInteger transactions = new AtomicInteger();
    /** The XA branches by format id, global id and qualifier, each an H2 session of its own. */
    final Map<String, Branch> branches = new ConcurrentHashMap<>();

    /**
     * Starts listening on the loopback port (0 picks a free one) with a new in-memory database
     * whose owner is user/password.
     */
    public SqlServerStandIn(int port, String user, String password) throws IOException, SQLException {
        int n = DATABASES.incrementAndGet();
        database = (n == 1) ? "standin" : "standin" + n;
        h2Url = "jdbc:h2:mem:" + database + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
        keeper = DriverManager.getConnection(h2Url, user, password);
        try (Statement s = keeper.createStatement()) {
            s.execute("CREATE SCHEMA IF NOT EXISTS dbo");
            s.execute("CREATE DOMAIN IF NOT EXISTS dbo.xml AS CHARACTER LARGE OBJECT");
            s.execute("CREATE DOMAIN IF NOT EXISTS dbo.sysname AS NVARCHAR(128)");
            s.execute("CREATE SCHEMA IF NOT EXISTS sys");
            // Procedures are keyed by their bare name alone, and every lookup below ignores the
            // schema, so a name can exist in only one schema here; SQL Server keeps dbo.p and
            // another schema's p as separate objects.
            s.execute("CREATE TABLE IF NOT EXISTS sys.procedures_src(name VARCHAR(128) PRIMARY KEY, schema_name VARCHAR(128), definition CHARACTER LARGE OBJECT)");
        }
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "sqlserver-standin");
        t.setDaemon(true);
        t.start();
    }

    /** The name of the database the stand-in serves ("standin", then "standin2" ... for later instances in one JVM). */
    public String getDatabaseName() {
        return database;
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
        int port = Integer.parseInt(args.length > 0 ? args[0] : "14330");
        String user = args.length > 1 ? args[1] : "sa";
        String password = args.length > 2 ? args[2] : "standin";
        SqlServerStandIn server = new SqlServerStandIn(port, user, password);
        System.out.println("SQL Server stand-in on 127.0.0.1:" + server.getPort() + " (database " + server.database + ", user " + user + ")");
        Thread.currentThread().join();
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket s = listener.accept();
                s.setTcpNoDelay(true);
                Session session = new Session(s);
                Thread t = new Thread(session::run, "sqlserver-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // ================================================================== byte buffers

    /** A message being built, numbers little-endian as TDS wants. */
    static final class Out {
        final ByteArrayOutputStream b = new ByteArrayOutputStream();

        void b(int v) { b.write(v); }
        void s(int v) { b(v); b(v >> 8); }
        void i(int v) { s(v); s(v >>> 16); }
        void l(long v) { i((int) v); i((int) (v >>> 32)); }
        void bytes(byte[] x) { b.write(x, 0, x.length); }
        void ucs(String t) { for (int k = 0; k < t.length(); k++) s(t.charAt(k)); }
        void bvar(String t) { b(t.length()); ucs(t); }
        void usvar(String t) { s(t.length()); ucs(t); }
        void out(Out o) { bytes(o.b.toByteArray()); }
        int size() { return b.size(); }
    }

    /** A received message. */
    static final class In {
        final byte[] d;
        int p;

        In(byte[] d) { this.d = d; }
        boolean end() { return p >= d.length; }
        int b() { return end() ? 0 : d[p++] & 0xFF; }
        int s() { return b() | (b() << 8); }
        int i() { return s() | (s() << 16); }
        long l() { return (i() & 0xFFFFFFFFL) | ((long) i() << 32); }
        byte[] bytes(int n) {
            n = Math.max(0, Math.min(n, d.length - p));
            byte[] r = new byte[n];
            System.arraycopy(d, p, r, 0, n);
            p += n;
            return r;
        }
        String ucs(int chars) { return new String(bytes(2 * chars), StandardCharsets.UTF_16LE); }
        String bvar() { return ucs(b()); }
        String usvar() { return ucs(s()); }
    }

    static byte[] utf16(String s) { return s.getBytes(StandardCharsets.UTF_16LE); }

    /** An error that goes to the client as an ERROR token. */
    static final class TdsError extends Exception {
        final int number, state, severity;

        TdsError(int number, int severity, String text) {
            super(text);
            this.number = number;
            // The state is always 1 in this stub, while SQL Server uses the state to tell apart
            // causes that share one error number, such as the reasons behind a failed login 18456.
            this.state = 1;
            this.severity = severity;
        }
    }

    // ================================================================== column types

    /** A column or parameter type: its TDS type byte and TYPE_INFO. */
    static final class Col {
        String name = "";
        int type, len, prec, scale, jdbc;
        boolean nullable = true, identity, updatable;
        String table;

        Col(String name, int type, int len) {
            this.name = name;
            this.type = type;
            this.len = len;
        }

        boolean plp() {
            return type == 0xF1 || len == 0xFFFF && (type == 0xE7 || type == 0xA7 || type == 0xA5 || type == 0xEF || type == 0xAF || type == 0xAD);
        }

        boolean text() {
            return type == 0x23 || type == 0x63 || type == 0x22;
        }
    }

    static final class Branch {
        final Object[] xid;
        final Connection db;
        boolean active, prepared;

        Branch(Object[] xid, Connection db) {
            this.xid = xid;
            this.db = db;
        }
    }

    static Col str(String name, int chars) { return new Col(name, 0xE7, chars * 2); }
    static Col intc(String name, int bytes) { return new Col(name, 0x26, bytes); }

    // ================================================================== a connection

    final class Session {
        final Socket socket;
        final InputStream in;
        final OutputStream out;
        final int spid = spids.getAndIncrement();
        final BlockingQueue<int[]> types = new LinkedBlockingQueue<>();
        final BlockingQueue<byte[]> bodies = new LinkedBlockingQueue<>();
        Connection db, local;
        Branch branch;
        String login = "", password;
        int tds = 4;
        int packetSize = 4096;
        volatile Statement current;
        volatile boolean cancelled;
        boolean implicitTx, explicitTx;
        long txId;
        int rowcount;
        boolean nocount;
        int isolation = Connection.TRANSACTION_READ_COMMITTED;
        final Map<String, Savepoint> savepoints = new HashMap<>();
        final Map<Integer, Prepared> prepared = new HashMap<>();
        final Map<Integer, Cursor> cursors = new HashMap<>();
        Cursor capture;
        long lastCount;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            in = socket.getInputStream();
            out = socket.getOutputStream();
        }

        // ------------------------------------------------------------ packets

        private void readFully(byte[] b, int n) throws IOException {
            int off = 0;
            while (off < n) {
                int r = in.read(b, off, n - off);
                if (r < 0)
                    throw new IOException("closed");
                off += r;
            }
        }

        /** Reads packets and queues whole messages; an attention is acted on at once. */
        private void reader() {
            ByteArrayOutputStream msg = new ByteArrayOutputStream();
            byte[] header = new byte[8];
            try {
                for (;;) {
                    readFully(header, 8);
                    int length = ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
                    byte[] data = new byte[Math.max(0, length - 8)];
                    readFully(data, data.length);
                    int type = header[0] & 0xFF;
                    if (type == 6) {
                        cancelled = true;
                        Statement s = current;
                        if (s != null) {
                            try {
                                s.cancel();
                            } catch (SQLException e) {
                            }
                        }
                    }
                    msg.write(data, 0, data.length);
                    if ((header[1] & 0x01) != 0) {
                        bodies.put(msg.toByteArray());
                        types.put(new int[] { type, header[1] & 0xFF });
                        msg.reset();
                    }
                }
            } catch (IOException | InterruptedException e) {
                types.offer(new int[] { -1, 0 });
            }
        }

        private void send(Out o) throws IOException {
            if (o.size() == 0)
                return;
            byte[] data = o.b.toByteArray();
            int off = 0, id = 1;
            do {
                int n = Math.min(data.length - off, packetSize - 8);
                boolean last = off + n == data.length;
                byte[] header = { 4, (byte) (last ? 1 : 0), (byte) ((n + 8) >> 8), (byte) (n + 8), (byte) (spid >> 8), (byte) spid, (byte) id++, 0 };
                out.write(header);
                out.write(data, off, n);
                off += n;
            } while (off < data.length);
            out.flush();
        }

        void run() {
            Thread r = new Thread(this::reader, "sqlserver-session-reader");
            r.setDaemon(true);
            r.start();
            try {
                for (;;) {
                    int[] t = types.take();
                    if (t[0] < 0)
                        break;
                    In msg = new In(bodies.take());
                    Out o = new Out();
                    if (t[0] == 6) {
                        cancelled = false;
                        done(o, 0xFD, 0x20, 0, 0);
                        send(o);
                        continue;
                    }
                    if ((t[1] & 0x08) != 0 && db != null)
                        resetSession(o);
                    try {
                        switch (t[0]) {
                            case 18: preLogin(msg, o); break;
                            case 16: if (!login(msg, o)) { send(o); return; } break;
                            case 1: batch(msg, o); break;
                            case 3: rpc(msg, o); break;
                            case 14: transactionRequest(msg, o); break;
                            case 7: bulkLoad(msg, o); break;
                            default:
                                message(o, true, 50000, 16, "Unsupported request type " + t[0] + ".");
                                done(o, 0xFD, 0x02, 0, 0);
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        message(o, true, 50000, 16, String.valueOf(e));
                        done(o, 0xFD, 0x02, 0, 0);
                    }
                    send(o);
                }
            } catch (IOException | InterruptedException | SQLException e) {
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    socket.close();
                } catch (IOException e) {
                }
                try {
                    if (branch != null) {
                        branches.values().remove(branch);
                        local.close();
                    }
                    if (db != null)
                        db.close();
                } catch (SQLException e) {
                }
            }
        }

        // ------------------------------------------------------------ tokens

        void done(Out o, int token, int status, int cmd, long count) {
            o.b(token);
            o.s(status);
            o.s(cmd);
            if (tds >= 3)
                o.l(count);
            else
                o.i((int) count);
        }

        void message(Out o, boolean error, int number, int severity, String text) {
            Out m = new Out();
            m.i(number);
            m.b(1);
            m.b(severity);
            m.usvar(text.length() > 4000 ? text.substring(0, 4000) : text);
            // The server name is fixed, the procedure name is empty and the line number is always
            // 1, even for an error raised inside a procedure; SQL Server reports the procedure and
            // line where the error arose.
            m.bvar("STANDIN");
            m.bvar("");
            if (tds >= 3)
                m.i(1);
            else
                m.s(1);
            o.b(error ? 0xAA : 0xAB);
            o.s(m.size());
            o.out(m);
        }

        void envChange(Out o, int type, String newValue, String oldValue) {
            o.b(0xE3);
            o.s(3 + 2 * (newValue.length() + oldValue.length()));
            o.b(type);
            o.bvar(newValue);
            o.bvar(oldValue);
        }

        void envChange(Out o, int type, byte[] newValue, byte[] oldValue) {
            o.b(0xE3);
            o.s(3 + newValue.length + oldValue.length);
            o.b(type);
            o.b(newValue.length);
            o.bytes(newValue);
            o.b(oldValue.length);
            o.bytes(oldValue);
        }

        void error(Out o, TdsError e) {
            message(o, true, e.number, e.severity, e.getMessage());
        }

        // ------------------------------------------------------------ PRELOGIN and LOGIN7

        void preLogin(In msg, Out o) {
            int[][] options = { { 0, 6 }, { 1, 1 }, { 2, 1 }, { 3, 4 }, { 4, 1 } };
            int off = options.length * 5 + 1;
            for (int[] opt : options) {
                o.b(opt[0]);
                o.b(off >> 8);
                o.b(off);
                o.b(0);
                o.b(opt[1]);
                off += opt[1];
            }
            o.b(0xFF);
            o.b(MAJOR);
            o.b(MINOR);
            o.b(BUILD >> 8);
            o.b(BUILD);
            o.s(0);
            // Encryption is refused whatever the client asks, so a client that requires encryption
            // cannot connect; SQL Server can encrypt the login alone or the whole connection.
            o.b(2); // ENCRYPT_NOT_SUP
            o.b(0);
            o.i(spid);
            // MARS is always answered as off, even when the client asks for it, so only one
            // request per connection can be active; SQL Server turns MARS on when the client asks.
            o.b(0);
        }

        String field(In msg, int at) {
            msg.p = at;
            int off = msg.s(), len = msg.s();
            msg.p = off;
            return msg.ucs(len);
        }

        boolean login(In msg, Out o) throws IOException {
            msg.p = 4;
            int version = msg.i();
            int size = msg.i();
            String user = field(msg, 36 + 4);
            msg.p = 36 + 8;
            int pOff = msg.s(), pLen = msg.s();
            msg.p = pOff;
            byte[] scrambled = msg.bytes(2 * pLen);
            for (int k = 0; k < scrambled.length; k++) {
                int v = (scrambled[k] & 0xFF) ^ 0xA5;
                scrambled[k] = (byte) (((v & 0x0F) << 4) | (v >> 4));
            }
            String password = new String(scrambled, StandardCharsets.UTF_16LE);
            String dbName = field(msg, 36 + 32);
            // the version is written little-endian: its highest byte is the major one
            int major = version >>> 24;
            tds = major <= 0x70 ? 1 : major == 0x71 ? 2 : major == 0x72 ? 3 : major == 0x73 ? 4 : 5;
            int word = tds == 1 ? 0x07000000 : tds == 2 ? 0x71000001 : tds == 3 ? 0x72090002
                    : tds == 4 ? (version == 0x730A0003 ? 0x730A0003 : 0x730B0003) : 0x74000004;
            try {
                db = DriverManager.getConnection(h2Url, user, password);
            } catch (SQLException e) {
                message(o, true, 18456, 14, "Login failed for user '" + user + "'.");
                done(o, 0xFD, 0x02, 0, 0);
                return false;
            }
            if (dbName.length() != 0 && !dbName.equalsIgnoreCase(database)) {
                message(o, true, 4060, 11, "Cannot open database \"" + dbName + "\" requested by the login. The login failed.");
                done(o, 0xFD, 0x02, 0, 0);
                return false;
            }
            login = user;
            this.password = password;
            try (Statement s = db.createStatement()) {
                s.execute("SET SCHEMA dbo");
            } catch (SQLException e) {
            }
            envChange(o, 1, database, "master");
            message(o, false, 5701, 0, "Changed database context to '" + database + "'.");
            if (tds >= 2)
                envChange(o, 7, COLLATION, new byte[0]);
            envChange(o, 2, "us_english", "");
            message(o, false, 5703, 0, "Changed language setting to us_english.");
            Out ack = new Out();
            ack.b(1);
            ack.b(word >>> 24);
            ack.b(word >>> 16);
            ack.b(word >>> 8);
            ack.b(word);
            ack.bvar("Microsoft SQL Server");
            ack.b(MAJOR);
            ack.b(MINOR);
            ack.b(BUILD >> 8);
            ack.b(BUILD);
            o.b(0xAD);
            o.s(ack.size());
            o.out(ack);
            int wanted = size <= 0 ? 4096 : Math.max(512, Math.min(size, 32767));
            envChange(o, 4, String.valueOf(wanted), String.valueOf(size));
            done(o, 0xFD, 0, 0, 0);
            send(o);
            o.b.reset();
            packetSize = wanted;
            return true;
        }

        void resetSession(Out o) throws SQLException {
            db.rollback();
            db.setAutoCommit(true);
            implicitTx = explicitTx = false;
            txId = 0;
            // Only these settings go back to their defaults on a reset; SET TEXTSIZE and FMTONLY
            // keep their values, while SQL Server's connection reset also returns SET options such
            // as TEXTSIZE to their defaults.
            rowcount = 0;
            nocount = false;
            savepoints.clear();
            prepared.clear();
            cursors.clear();
            try (Statement s = db.createStatement()) {
                s.execute("SET SCHEMA dbo");
            }
            o.b(0xE3);
            o.s(3);
            o.b(18);
            o.b(0);
            o.b(0);
        }

        void skipAllHeaders(In msg) {
            if (tds >= 3) {
                int total = msg.i();
                msg.p = Math.max(4, total);
            }
        }

        // ------------------------------------------------------------ transactions

        int tranCount() throws SQLException {
            // @@TRANCOUNT is never more than 1 here, however many BEGIN TRAN are nested; SQL
            // Server adds one for each BEGIN TRAN.
            return db.getAutoCommit() ? 0 : (explicitTx || txId != 0 || !implicitTx ? 1 : 0);
        }

        byte[] descriptor(long id) {
            byte[] d = new byte[8];
            for (int k = 0; k < 8; k++)
                d[k] = (byte) (id >> (8 * k));
            return d;
        }

        void txStarted(Out o) {
            if (txId == 0) {
                txId = transactions.incrementAndGet();
                if (tds >= 3)
                    envChange(o, 8, descriptor(txId), new byte[0]);
            }
        }

        void txEnded(Out o, boolean commit) {
            if (txId != 0 && tds >= 3)
                envChange(o, commit ? 9 : 10, new byte[0], descriptor(txId));
            txId = 0;
            savepoints.clear();
        }

        void begin(Out o) throws SQLException {
            db.setAutoCommit(false);
            explicitTx = true;
            txStarted(o);
        }

        void commit(Out o) throws SQLException {
            if (db.getAutoCommit())
                return;
            // One COMMIT ends the whole transaction, however many BEGIN TRAN came before it; SQL
            // Server only lowers @@TRANCOUNT by one and commits when the count reaches zero.
            db.commit();
            txEnded(o, true);
            if (explicitTx) {
                explicitTx = false;
                db.setAutoCommit(!implicitTx);
            }
        }

        void rollback(Out o, String savepoint) throws SQLException, TdsError {
            // A name given to ROLLBACK is always taken as a savepoint, and BEGIN TRAN drops its
            // name, so ROLLBACK TRAN with a transaction's name fails with 6401 here; SQL Server
            // accepts the name of the outermost BEGIN TRAN and rolls the whole transaction back.
            if (savepoint != null && savepoint.length() != 0) {
                Savepoint sp = savepoints.get(savepoint.toLowerCase(Locale.ROOT));
                if (sp == null)
                    throw new TdsError(6401, 16, "Cannot roll back " + savepoint + ". No transaction or savepoint of that name was found.");
                db.rollback(sp);
                return;
            }
            if (db.getAutoCommit())
                return;
            db.rollback();
            txEnded(o, false);
            if (explicitTx) {
                explicitTx = false;
                db.setAutoCommit(!implicitTx);
            }
        }

        void save(Out o, String name) throws SQLException, TdsError {
            if (db.getAutoCommit())
                throw new TdsError(628, 16, "Cannot issue SAVE TRANSACTION when there is no active transaction.");
            savepoints.put(name.toLowerCase(Locale.ROOT), db.setSavepoint(name));
        }

        void isolation(int level) throws SQLException {
            // Level 5 (snapshot) maps to the engine's serializable, which takes locks and can
            // block or fail on conflicts; SQL Server's snapshot isolation reads a versioned copy
            // of the rows as of the transaction's start.
            int[] jdbc = { 0, Connection.TRANSACTION_READ_UNCOMMITTED, Connection.TRANSACTION_READ_COMMITTED,
                    Connection.TRANSACTION_REPEATABLE_READ, Connection.TRANSACTION_SERIALIZABLE, Connection.TRANSACTION_SERIALIZABLE };
            if (level > 0 && level < jdbc.length) {
                isolation = jdbc[level];
                db.setTransactionIsolation(isolation);
            }
        }

        void transactionRequest(In msg, Out o) {
            try {
                skipAllHeaders(msg);
                int request = msg.s();
                switch (request) {
                    case 5:
                        isolation(msg.b());
                        begin(o);
                        break;
                    case 7:
                    case 8: {
                        String name = msg.bvar();
                        int again = msg.b();
                        if (request == 7)
                            commit(o);
                        else
                            rollback(o, name);
                        if (again == 1) {
                            isolation(msg.b());
                            begin(o);
                        }
                        break;
                    }
                    case 9:
                        save(o, msg.bvar());
                        break;
                    default:
                        // Only begin, commit, rollback and save are answered. Other
                        // transaction-manager requests, such as getting the DTC address,
                        // propagating or promoting a transaction, end in this error, while SQL
                        // Server carries them out.
                        throw new TdsError(50000, 16, "Unsupported transaction request " + request + ".");
                }
                done(o, 0xFD, 0, 0, 0);
            } catch (TdsError e) {
                error(o, e);
                done(o, 0xFD, 0x02, 0, 0);
            } catch (SQLException e) {
                error(o, mapError(e));
                done(o, 0xFD, 0x02, 0, 0);
            }
        }

        // ------------------------------------------------------------ SQL batches

        void batch(In msg, Out o) {
            skipAllHeaders(msg);
            String text = msg.ucs((msg.d.length - msg.p) / 2);
            if (TRACE)
                System.err.println("batch " + text);
            int status = 0;
            try {
                // An error from any statement ends the rest of the batch here. By default, SQL
                // Server ends only the failing statement for many errors, such as a duplicate key
                // or a constraint violation, and goes on with the next statement.
                run(text, new LinkedHashMap<>(), o, 0xFD, new int[1], true);
            } catch (TdsError e) {
                error(o, e);
                status = 0x02;
            } catch (SQLException e) {
                error(o, mapError(e));
                status = 0x02;
            }
            done(o, 0xFD, status, 0, 0);
        }

        TdsError mapError(SQLException e) {
            String m = e.getMessage();
            int cut = m.indexOf("; SQL statement:");
            if (cut > 0)
                m = m.substring(0, cut);
            cut = m.lastIndexOf(" [");
            if (cut > 0 && m.endsWith("]"))
                m = m.substring(0, cut);
            int number;
            switch (e.getErrorCode()) {
                case 42102: case 42103: case 42104: case 90079: number = 208; break;
                case 42122: number = 207; break;
                case 42000: case 42001: number = 102; break;
                case 42101: case 90045: number = 2714; break;
                case 23505: number = 2627; break;
                case 23502: number = 515; break;
                case 23503: case 23506: case 23513: number = 547; break;
                case 22001: number = 8152; break;
                case 22012: number = 8134; break;
                case 22018: case 22007: number = 245; break;
                case 22003: number = 8115; break;
                case 57014: number = 3621; break;
                case 90022: number = 195; break;
                case 28000: number = 18456; break;
                default: number = 50000;
            }
            // Severity is always 16 and the text is the engine's own message. SQL Server sends its
            // own text and varies severity by error, for instance 15 for syntax error 102.
            return new TdsError(number, 16, m);
        }

        // ------------------------------------------------------------ RPC

        void rpc(In msg, Out o) {
            skipAllHeaders(msg);
            while (!msg.end()) {
                int n = msg.s();
                int id = 0;
                String name = null;
                if (n == 0xFFFF)
                    id = msg.s();
                else
                    name = msg.ucs(n);
                msg.s(); // option flags
                List<Param> params = new ArrayList<>();
                boolean more = false;
                while (!msg.end()) {
                    int b = msg.d[msg.p] & 0xFF;
                    if (b == 0xFF || b == 0xFE || b == 0x80) {
                        msg.p++;
                        more = !msg.end();
                        break;
                    }
                    Param p = readParam(msg);
                    p.ordinal = params.size();
                    params.add(p);
                }
                call(id, name, params, o, more);
                if (cancelled)
                    return;
            }
        }

        void call(int id, String name, List<Param> params, Out o, boolean more) {
            if (TRACE) {
                StringBuilder b = new StringBuilder("rpc " + (name != null ? name : String.valueOf(id)));
                for (Param p : params)
                    b.append(' ').append(p.name).append(p.output() ? "(out)" : "").append('=').append(String.valueOf(p.value).substring(0, Math.min(200, String.valueOf(p.value).length())));
                System.err.println(b);
            }
            int[] status = new int[1];
            List<Param> outputs = new ArrayList<>();
            int doneStatus = more ? 0x01 : 0;
            try {
                system(id != 0 ? id : procId(name == null ? null : bareName(name)), name, params, o, status, outputs);
            } catch (TdsError e) {
                error(o, e);
                doneStatus |= 0x02;
            } catch (SQLException e) {
                error(o, mapError(e));
                doneStatus |= 0x02;
            }
            o.b(0x79);
            o.i(status[0]);
            for (Param p : outputs)
                returnValue(o, p);
            done(o, 0xFE, doneStatus, 0xE0, 0);
        }

        /** A system procedure by its RPC id (-1: a catalog or user procedure by name). */
        void system(int id, String name, List<Param> params, Out o, int[] status, List<Param> outputs) throws SQLException, TdsError {
            boolean fmt = fmtOnly, count = nocount;
            try {
                switch (id) {
                    case 10: { // sp_executesql stmt, params, values...
                        Map<String, Var> vars = declare(params, 1, 2);
                        run(text(params, 0), vars, o, 0xFF, status, false);
                        collectOutputs(params, 2, vars, outputs);
                        break;
                    }
                    case 11: { // sp_prepare handle OUT, params, stmt, options
                        int h = handles.incrementAndGet();
                        prepared.put(h, new Prepared(text(params, 2), text(params, 1)));
                        params.get(0).value = h;
                        outputs.add(params.get(0));
                        break;
                    }
                    case 13: { // sp_prepexec handle OUT, params, stmt, values...
                        int h = handles.incrementAndGet();
                        Prepared p = new Prepared(text(params, 2), text(params, 1));
                        prepared.put(h, p);
                        params.get(0).value = h;
                        outputs.add(params.get(0));
                        Map<String, Var> vars = declare(params, 1, 3);
                        run(p.sql, vars, o, 0xFF, status, false);
                        collectOutputs(params, 3, vars, outputs);
                        break;
                    }
                    case 12: { // sp_execute handle, values...
                        Prepared p = handle(params);
                        Map<String, Var> vars = declare(p.decl, params, 1);
                        run(p.sql, vars, o, 0xFF, status, false);
                        collectOutputs(params, 1, vars, outputs);
                        break;
                    }
                    case 15: // sp_unprepare handle
                        prepared.remove(intArg(params, 0));
                        break;
                    case 2: // sp_cursoropen cursor OUT, stmt, scrollopt OUT, ccopt OUT, rowcount OUT, params, values...
                        openCursor(params, 0, text(params, 1), params.size() > 5 ? text(params, 5) : "", 2, 6, o, outputs);
                        break;
                    case 3: { // sp_cursorprepare handle OUT, params, stmt, options, scrollopt OUT, ccopt OUT
                        int h = handles.incrementAndGet();
                        prepared.put(h, new Prepared(text(params, 2), text(params, 1)));
                        params.get(0).value = h;
                        for (int k = 0; k < params.size(); k++)
                            if (k == 0 || k >= 4 && params.get(k).output())
                                outputs.add(params.get(k));
                        break;
                    }
                    case 4: { // sp_cursorexecute handle, cursor OUT, scrollopt OUT, ccopt OUT, rowcount OUT, values...
                        Prepared p = handle(params);
                        openCursor(params, 1, p.sql, p.decl, 2, 5, o, outputs);
                        break;
                    }
                    case 5: { // sp_cursorprepexec handle OUT, cursor OUT, params, stmt, scrollopt OUT, ccopt OUT, rowcount OUT, values...
                        int h = handles.incrementAndGet();
                        prepared.put(h, new Prepared(text(params, 3), text(params, 2)));
                        params.get(0).value = h;
                        outputs.add(params.get(0));
                        openCursor(params, 1, text(params, 3), text(params, 2), 4, 7, o, outputs);
                        break;
                    }
                    case 6: // sp_cursorunprepare
                        prepared.remove(intArg(params, 0));
                        break;
                    case 7: // sp_cursorfetch cursor, fetchtype, rownum, nrows
                        fetch(params, o, outputs);
                        break;
                    // Cursor options are accepted and then ignored; SQL Server applies them, for
                    // example a cursor name or text-pointer-only fetching.
                    case 8: // sp_cursoroption
                        break;
                    case 9: // sp_cursorclose
                        cursors.remove(intArg(params, 0));
                        break;
                    case 1: // sp_cursor cursor, optype, rownum, table, values...
                        positioned(params, o);
                        break;
                    default:
                        procedure(name, params, o, status, outputs);
                }
            } finally {
                fmtOnly = fmt;
                nocount = count;
            }
        }

        int procId(String proc) {
            String[] known = { null, "sp_cursor", "sp_cursoropen", "sp_cursorprepare", "sp_cursorexecute", "sp_cursorprepexec",
                    "sp_cursorunprepare", "sp_cursorfetch", "sp_cursoroption", "sp_cursorclose", "sp_executesql", "sp_prepare",
                    "sp_execute", "sp_prepexec", "sp_prepexecrpc", "sp_unprepare" };
            for (int k = 1; k < known.length; k++)
                if (known[k].equalsIgnoreCase(proc))
                    return k;
            return -1;
        }

        Prepared handle(List<Param> params) throws TdsError {
            Prepared p = prepared.get(intArg(params, 0));
            if (p == null)
                throw new TdsError(8179, 16, "Could not find prepared statement with handle " + intArg(params, 0) + ".");
            return p;
        }

        String text(List<Param> params, int k) {
            return k < params.size() && params.get(k).value != null ? params.get(k).value.toString() : "";
        }

        int intArg(List<Param> params, int k) {
            Object v = k < params.size() ? params.get(k).value : null;
            return v instanceof Number ? ((Number) v).intValue() : v == null ? 0 : Integer.parseInt(v.toString().trim());
        }

        /** The variables of a parameter declaration, valued from params[first...]. */
        Map<String, Var> declare(List<Param> params, int declAt, int first) throws TdsError {
            return declare(text(params, declAt), params, first);
        }

        Map<String, Var> declare(String decl, List<Param> params, int first) throws TdsError {
            Map<String, Var> vars = new LinkedHashMap<>();
            int k = first;
            for (String d : splitTop(decl)) {
                d = d.trim();
                if (d.isEmpty())
                    continue;
                String[] parts = d.split("\\s+", 2);
                Var v = new Var(parts[0], parts.length > 1 ? parts[1].replaceAll("(?i)\\s+out(put)?$", "") : "");
                if (k < params.size()) {
                    Param p = params.get(k++);
                    v.value = p.value;
                    p.var = v.name;
                }
                vars.put(v.name.toLowerCase(Locale.ROOT), v);
            }
            // values sent by name
            for (int j = first; j < params.size(); j++) {
                Param p = params.get(j);
                if (p.name.length() > 0 && vars.containsKey(p.name.toLowerCase(Locale.ROOT))) {
                    vars.get(p.name.toLowerCase(Locale.ROOT)).value = p.value;
                    p.var = p.name;
                }
            }
            return vars;
        }

        void collectOutputs(List<Param> params, int first, Map<String, Var> vars, List<Param> outputs) {
            for (int k = first; k < params.size(); k++) {
                Param p = params.get(k);
                if (p.output() && p.var != null) {
                    p.value = vars.get(p.var.toLowerCase(Locale.ROOT)).value;
                    outputs.add(p);
                }
            }
        }

        Param readParam(In msg) {
            Param p = new Param();
            p.name = msg.bvar();
            p.status = msg.b();
            p.col = readType(msg);
            p.ordinal = -1;
            p.value = readValue(msg, p.col);
            return p;
        }

        Col readType(In m) {
            int type = m.b();
            Col c = new Col("", type, 0);
            switch (type) {
                case 0x1F: break;
                case 0x30: case 0x32: c.len = 1; break;
                case 0x34: c.len = 2; break;
                case 0x38: case 0x3B: case 0x3A: case 0x7A: c.len = 4; break;
                case 0x7F: case 0x3E: case 0x3D: case 0x3C: c.len = 8; break;
                case 0x26: case 0x68: case 0x6D: case 0x6E: case 0x6F: case 0x24:
                case 0x27: case 0x2F: case 0x25: case 0x2D:
                    c.len = m.b();
                    break;
                case 0x6A: case 0x6C: case 0x37: case 0x3F:
                    c.len = m.b();
                    c.prec = m.b();
                    c.scale = m.b();
                    break;
                case 0x28: break;
                case 0x29: case 0x2A: case 0x2B: c.scale = m.b(); break;
                case 0xA7: case 0xAF: case 0xE7: case 0xEF:
                    c.len = m.s();
                    if (tds >= 2)
                        m.bytes(5);
                    break;
                case 0xA5: case 0xAD: c.len = m.s(); break;
                case 0x23: case 0x63:
                    c.len = m.i();
                    if (tds >= 2)
                        m.bytes(5);
                    break;
                case 0x22: c.len = m.i(); break;
                case 0xF1:
                    if (m.b() == 1) {
                        m.bvar();
                        m.bvar();
                        m.usvar();
                    }
                    break;
                default:
                    throw new IllegalArgumentException("unsupported parameter type 0x" + Integer.toHexString(type));
            }
            return c;
        }

        byte[] plp(In m) {
            long total = m.l();
            if (total == -1L)
                return null;
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int n; (n = m.i()) != 0;)
            {
                b.write(m.d, m.p, Math.min(n, m.d.length - m.p));
                m.p += n;
            }
            return b.toByteArray();
        }

        Object readValue(In m, Col c) {
            int t = c.type;
            int n;
            switch (t) {
                case 0x1F: return null;
                case 0x30: return m.b();
                case 0x32: return m.b() != 0;
                case 0x34: return (short) m.s();
                case 0x38: return m.i();
                case 0x7F: return m.l();
                case 0x3B: return Float.intBitsToFloat(m.i());
                case 0x3E: return Double.longBitsToDouble(m.l());
                case 0x3C: return money(m, 8);
                case 0x7A: return money(m, 4);
                case 0x3D: return datetime(m, 8);
                case 0x3A: return datetime(m, 4);
                case 0x26:
                    n = m.b();
                    return n == 0 ? null : n == 1 ? (Object) m.b() : n == 2 ? (Object) (short) m.s() : n == 4 ? (Object) m.i() : (Object) m.l();
                case 0x68: n = m.b(); return n == 0 ? null : (Object) (m.b() != 0);
                case 0x6D: n = m.b(); return n == 0 ? null : n == 4 ? (Object) Float.intBitsToFloat(m.i()) : (Object) Double.longBitsToDouble(m.l());
                case 0x6E: n = m.b(); return n == 0 ? null : money(m, n);
                case 0x6F: n = m.b(); return n == 0 ? null : datetime(m, n);
                case 0x24: {
                    n = m.b();
                    if (n == 0)
                        return null;
                    byte[] g = m.bytes(16);
                    long hi = ((long) le(g, 0, 4) << 32) | ((long) le(g, 4, 2) << 16) | le(g, 6, 2);
                    long lo = new BigInteger(1, java.util.Arrays.copyOfRange(g, 8, 16)).longValue();
                    return new UUID(hi, lo);
                }
                case 0x6A: case 0x6C: case 0x37: case 0x3F: {
                    n = m.b();
                    if (n == 0)
                        return null;
                    int sign = m.b();
                    byte[] mag = m.bytes(n - 1);
                    byte[] be = new byte[mag.length];
                    for (int k = 0; k < mag.length; k++)
                        be[k] = mag[mag.length - 1 - k];
                    BigDecimal d = new BigDecimal(new BigInteger(1, be), c.scale);
                    return sign == 0 ? d.negate() : d;
                }
                case 0x28: n = m.b(); return n == 0 ? null : LocalDate.of(1, 1, 1).plusDays(le(m.bytes(3), 0, 3));
                case 0x29: n = m.b(); return n == 0 ? null : time(m, n, c.scale);
                case 0x2A: {
                    n = m.b();
                    if (n == 0)
                        return null;
                    LocalTime lt = time(m, n - 3, c.scale);
                    return LocalDate.of(1, 1, 1).plusDays(le(m.bytes(3), 0, 3)).atTime(lt);
                }
                case 0x2B: {
                    n = m.b();
                    if (n == 0)
                        return null;
                    LocalTime lt = time(m, n - 5, c.scale);
                    LocalDateTime utc = LocalDate.of(1, 1, 1).plusDays(le(m.bytes(3), 0, 3)).atTime(lt);
                    ZoneOffset off = ZoneOffset.ofTotalSeconds((short) m.s() * 60);
                    return utc.atOffset(ZoneOffset.UTC).withOffsetSameInstant(off);
                }
                case 0xA7: case 0xAF: case 0xE7: case 0xEF: case 0xA5: case 0xAD: {
                    byte[] b;
                    if (c.len == 0xFFFF) {
                        b = plp(m);
                    } else {
                        n = m.s();
                        b = n == 0xFFFF ? null : m.bytes(n);
                    }
                    return bytesValue(t, b);
                }
                case 0x27: case 0x2F: case 0x25: case 0x2D: {
                    n = m.b();
                    return bytesValue(t, n == 0xFF ? null : m.bytes(n));
                }
                case 0x23: case 0x63: case 0x22: {
                    n = m.i();
                    return bytesValue(t, n == -1 ? null : m.bytes(n));
                }
                case 0xF1: {
                    byte[] b = plp(m);
                    if (b == null)
                        return null;
                    String s = new String(b, StandardCharsets.UTF_16LE);
                    return s.startsWith("\uFEFF") ? s.substring(1) : s;
                }
            }
            return null;
        }

        Object bytesValue(int t, byte[] b) {
            if (b == null)
                return null;
            if (t == 0xE7 || t == 0xEF || t == 0x63)
                return new String(b, StandardCharsets.UTF_16LE);
            if (t == 0xA7 || t == 0xAF || t == 0x27 || t == 0x2F || t == 0x23)
                return new String(b, CP1252);
            return b;
        }

        long le(byte[] b, int off, int n) {
            long v = 0;
            for (int k = n - 1; k >= 0; k--)
                v = (v << 8) | (b[off + k] & 0xFF);
            return v;
        }

        BigDecimal money(In m, int n) {
            long v = n == 4 ? m.i() : ((long) m.i() << 32) | (m.i() & 0xFFFFFFFFL);
            return BigDecimal.valueOf(v, 4);
        }

        LocalDateTime datetime(In m, int n) {
            LocalDate base = LocalDate.of(1900, 1, 1);
            if (n == 4)
                return base.plusDays(m.s()).atStartOfDay().plusMinutes(m.s());
            int days = m.i();
            long ticks = m.i() & 0xFFFFFFFFL;
            return base.plusDays(days).atStartOfDay().plusNanos(Math.round(ticks * 1e9 / 300) / 1000000 * 1000000);
        }

        LocalTime time(In m, int n, int scale) {
            long v = le(m.bytes(n), 0, n);
            for (int k = scale; k < 9; k++)
                v *= 10;
            return LocalTime.ofNanoOfDay(v);
        }

        // ------------------------------------------------------------ RETURNVALUE

        void returnValue(Out o, Param p) {
            Col c = outputType(p);
            o.b(0xAC);
            o.s(p.ordinal);
            o.bvar(p.name);
            o.b(1);
            userTypeAndFlags(o, c);
            typeInfo(o, c);
            value(o, c, p.value);
        }

        /** The type an output parameter goes back with: the one it came with, widened where TDS wants it. */
        Col outputType(Param p) {
            Col c = p.col;
            switch (c.type) {
                case 0x1F: return p.value == null ? intc("", 4) : describeValue(p.value);
                case 0x30: return intc("", 1);
                case 0x34: return intc("", 2);
                case 0x38: return intc("", 4);
                case 0x7F: return intc("", 8);
                case 0x32: return new Col("", 0x68, 1);
                case 0x3B: return new Col("", 0x6D, 4);
                case 0x3E: return new Col("", 0x6D, 8);
                case 0x3C: case 0x7A: return new Col("", 0x6E, c.len);
                case 0x3D: case 0x3A: return new Col("", 0x6F, c.len);
                case 0x27: return str("", Math.max(1, c.len));
                case 0x25: return new Col("", 0xA5, Math.max(1, c.len));
                case 0x23: case 0x63: return tds >= 3 ? new Col("", 0xE7, 0xFFFF) : new Col("", 0x63, 0x7FFFFFFF);
                case 0x22: return tds >= 3 ? new Col("", 0xA5, 0xFFFF) : new Col("", 0x22, 0x7FFFFFFF);
                case 0xE7: case 0xEF: case 0xA7: case 0xAF: case 0xA5: case 0xAD:
                    if (c.len != 0xFFFF && p.value != null && length(c.type, p.value) > c.len)
                        return new Col("", c.type, Math.min(8000, length(c.type, p.value)));
                    return c;
                default: return c;
            }
        }

        int length(int type, Object v) {
            return v instanceof byte[] ? ((byte[]) v).length : (type == 0xE7 || type == 0xEF ? 2 : 1) * v.toString().length();
        }

        Col describeValue(Object v) {
            if (v instanceof Boolean) return new Col("", 0x68, 1);
            if (v instanceof Integer || v instanceof Short || v instanceof Byte) return intc("", 4);
            if (v instanceof Long) return intc("", 8);
            if (v instanceof Float) return new Col("", 0x6D, 4);
            if (v instanceof Double) return new Col("", 0x6D, 8);
            if (v instanceof BigDecimal) {
                Col c = new Col("", 0x6A, 17);
                c.prec = 38;
                c.scale = Math.max(0, Math.min(((BigDecimal) v).scale(), 38));
                return c;
            }
            if (v instanceof byte[]) return new Col("", 0xA5, tds >= 3 ? 0xFFFF : 8000);
            if (v instanceof LocalDateTime || v instanceof java.sql.Timestamp) return tds >= 4 ? scaled(0x2A, 7) : new Col("", 0x6F, 8);
            if (v instanceof LocalDate || v instanceof java.sql.Date) return tds >= 4 ? new Col("", 0x28, 0) : new Col("", 0x6F, 8);
            if (v instanceof LocalTime || v instanceof java.sql.Time) return tds >= 4 ? scaled(0x29, 7) : new Col("", 0x6F, 8);
            if (v instanceof UUID) return new Col("", 0x24, 16);
            return tds >= 3 ? new Col("", 0xE7, 0xFFFF) : str("", 4000);
        }

        Col scaled(int type, int scale) {
            Col c = new Col("", type, 0);
            c.scale = scale;
            return c;
        }

        // ------------------------------------------------------------ result sets

        void userTypeAndFlags(Out o, Col c) {
            if (tds >= 3)
                o.i(0);
            else
                o.s(0);
            o.s((c.nullable ? 0x01 : 0) | (c.identity ? 0x10 : 0) | (c.updatable ? 0x04 : 0));
        }

        void typeInfo(Out o, Col c) {
            o.b(c.type);
            switch (c.type) {
                case 0x26: case 0x68: case 0x6D: case 0x6E: case 0x6F: case 0x24:
                    o.b(c.len);
                    break;
                case 0x6A: case 0x6C:
                    o.b(c.len);
                    o.b(c.prec);
                    o.b(c.scale);
                    break;
                case 0x29: case 0x2A: case 0x2B:
                    o.b(c.scale);
                    break;
                case 0xE7: case 0xEF: case 0xA7: case 0xAF:
                    o.s(c.len);
                    if (tds >= 2)
                        o.bytes(COLLATION);
                    break;
                case 0xA5: case 0xAD:
                    o.s(c.len);
                    break;
                case 0x63: case 0x23:
                    o.i(c.len);
                    if (tds >= 2)
                        o.bytes(COLLATION);
                    break;
                case 0x22:
                    o.i(c.len);
                    break;
                case 0xF1:
                    o.b(0);
                    break;
                default:
                    break;
            }
        }

        void colMetaData(Out o, Col[] cols) {
            o.b(0x81);
            o.s(cols.length);
            for (Col c : cols) {
                userTypeAndFlags(o, c);
                typeInfo(o, c);
                if (c.text()) {
                    String t = c.table == null ? "" : c.table;
                    if (tds >= 3) {
                        o.b(1);
                        o.usvar(t);
                    } else {
                        o.usvar(t);
                    }
                }
                o.bvar(c.name);
            }
        }

        void row(Out o, Col[] cols, Object[] values) {
            boolean anyNull = false;
            for (Object v : values)
                anyNull |= v == null;
            if (anyNull && tds >= 4) {
                o.b(0xD2);
                byte[] bits = new byte[(cols.length + 7) / 8];
                for (int k = 0; k < cols.length; k++)
                    if (values[k] == null)
                        bits[k / 8] |= 1 << (k % 8);
                o.bytes(bits);
                for (int k = 0; k < cols.length; k++)
                    if (values[k] != null)
                        value(o, cols[k], values[k]);
                return;
            }
            o.b(0xD1);
            for (int k = 0; k < cols.length; k++)
                value(o, cols[k], values[k]);
        }

        void value(Out o, Col c, Object v) {
            if (v instanceof java.sql.Timestamp)
                v = ((java.sql.Timestamp) v).toLocalDateTime();
            else if (v instanceof java.sql.Date)
                v = ((java.sql.Date) v).toLocalDate();
            else if (v instanceof java.sql.Time)
                v = ((java.sql.Time) v).toLocalTime();
            switch (c.type) {
                case 0x26: {
                    if (v == null) { o.b(0); return; }
                    long x = v instanceof Boolean ? ((Boolean) v ? 1 : 0) : v instanceof Number ? ((Number) v).longValue() : new BigDecimal(v.toString().trim()).longValue();
                    o.b(c.len);
                    for (int k = 0; k < c.len; k++)
                        o.b((int) (x >> (8 * k)));
                    return;
                }
                case 0x68:
                    if (v == null) { o.b(0); return; }
                    o.b(1);
                    o.b(v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).intValue() != 0 ? 1 : 0);
                    return;
                case 0x6D:
                    if (v == null) { o.b(0); return; }
                    o.b(c.len);
                    if (c.len == 4)
                        o.i(Float.floatToIntBits(((Number) v).floatValue()));
                    else
                        o.l(Double.doubleToLongBits(((Number) v).doubleValue()));
                    return;
                case 0x6A: case 0x6C: {
                    if (v == null) { o.b(0); return; }
                    BigDecimal d = (v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString().trim())).setScale(c.scale, RoundingMode.HALF_UP);
                    byte[] be = d.unscaledValue().abs().toByteArray();
                    o.b(c.len);
                    o.b(d.signum() < 0 ? 0 : 1);
                    for (int k = 0; k < c.len - 1; k++)
                        o.b(k < be.length ? be[be.length - 1 - k] : 0);
                    return;
                }
                case 0x6E: {
                    if (v == null) { o.b(0); return; }
                    long x = (v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString())).movePointRight(4).setScale(0, RoundingMode.HALF_UP).longValue();
                    o.b(c.len);
                    if (c.len == 4) {
                        o.i((int) x);
                    } else {
                        o.i((int) (x >>> 32));
                        o.i((int) x);
                    }
                    return;
                }
                case 0x6F: {
                    if (v == null) { o.b(0); return; }
                    LocalDateTime t = toDateTime(v);
                    long days = ChronoUnit.DAYS.between(LocalDate.of(1900, 1, 1), t.toLocalDate());
                    long ticks = Math.round(t.toLocalTime().toNanoOfDay() * 300 / 1e9);
                    if (ticks >= 300L * 86400) {
                        days++;
                        ticks = 0;
                    }
                    o.b(8);
                    o.i((int) days);
                    o.i((int) ticks);
                    return;
                }
                case 0x28:
                    if (v == null) { o.b(0); return; }
                    o.b(3);
                    date3(o, toDateTime(v).toLocalDate());
                    return;
                case 0x29:
                    if (v == null) { o.b(0); return; }
                    o.b(timeLength(c.scale));
                    time(o, toDateTime(v).toLocalTime(), c.scale);
                    return;
                case 0x2A: {
                    if (v == null) { o.b(0); return; }
                    LocalDateTime t = toDateTime(v);
                    o.b(timeLength(c.scale) + 3);
                    time(o, t.toLocalTime(), c.scale);
                    date3(o, t.toLocalDate());
                    return;
                }
                case 0x2B: {
                    if (v == null) { o.b(0); return; }
                    OffsetDateTime t = v instanceof OffsetDateTime ? (OffsetDateTime) v : toDateTime(v).atOffset(ZoneOffset.UTC);
                    LocalDateTime utc = t.withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime();
                    o.b(timeLength(c.scale) + 5);
                    time(o, utc.toLocalTime(), c.scale);
                    date3(o, utc.toLocalDate());
                    o.s(t.getOffset().getTotalSeconds() / 60);
                    return;
                }
                case 0x24: {
                    if (v == null) { o.b(0); return; }
                    UUID u = v instanceof UUID ? (UUID) v : UUID.fromString(v.toString().trim());
                    long hi = u.getMostSignificantBits(), lo = u.getLeastSignificantBits();
                    o.b(16);
                    o.i((int) (hi >>> 32));
                    o.s((int) (hi >>> 16));
                    o.s((int) hi);
                    for (int k = 7; k >= 0; k--)
                        o.b((int) (lo >>> (8 * k)));
                    return;
                }
                default:
                    break;
            }
            byte[] b = v == null ? null : encode(c.type, v);
            if (c.plp()) {
                if (b == null) {
                    o.l(-1L);
                    return;
                }
                o.l(b.length);
                if (b.length > 0) {
                    o.i(b.length);
                    o.bytes(b);
                }
                o.i(0);
            } else if (c.text()) {
                if (b == null) {
                    o.b(0);
                    return;
                }
                o.b(16);
                for (int k = 0; k < 16; k++)
                    o.b(1);
                o.l(0);
                o.i(b.length);
                o.bytes(b);
            } else {
                if (b == null) {
                    o.s(0xFFFF);
                    return;
                }
                if (c.type == 0xEF || c.type == 0xAF || c.type == 0xAD) {
                    byte[] padded = new byte[Math.max(b.length, c.len)];
                    byte pad = (byte) (c.type == 0xAD ? 0 : ' ');
                    java.util.Arrays.fill(padded, pad);
                    if (c.type == 0xEF)
                        for (int k = 1; k < padded.length; k += 2)
                            padded[k] = 0;
                    System.arraycopy(b, 0, padded, 0, b.length);
                    b = padded;
                }
                o.s(b.length);
                o.bytes(b);
            }
        }

        byte[] encode(int type, Object v) {
            if (v instanceof byte[])
                return (byte[]) v;
            if (v instanceof UUID && (type == 0xA5 || type == 0xAD || type == 0x22)) {
                UUID u = (UUID) v;
                return java.nio.ByteBuffer.allocate(16).putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits()).array();
            }
            String s = v instanceof Boolean ? ((Boolean) v ? "1" : "0") : v.toString();
            if (type == 0xA7 || type == 0xAF || type == 0x23)
                return s.getBytes(CP1252);
            if (type == 0xA5 || type == 0xAD || type == 0x22)
                return s.getBytes(StandardCharsets.UTF_8);
            return utf16(s);
        }

        LocalDateTime toDateTime(Object v) {
            if (v instanceof LocalDateTime) return (LocalDateTime) v;
            if (v instanceof LocalDate) return ((LocalDate) v).atStartOfDay();
            if (v instanceof LocalTime) return LocalDate.of(1900, 1, 1).atTime((LocalTime) v);
            if (v instanceof OffsetDateTime) return ((OffsetDateTime) v).toLocalDateTime();
            String s = v.toString().trim().replace('T', ' ');
            if (s.length() <= 10)
                return LocalDate.parse(s).atStartOfDay();
            if (s.indexOf('-') < 0)
                return LocalDate.of(1900, 1, 1).atTime(LocalTime.parse(s));
            return java.sql.Timestamp.valueOf(s).toLocalDateTime();
        }

        int timeLength(int scale) {
            return scale <= 2 ? 3 : scale <= 4 ? 4 : 5;
        }

        void time(Out o, LocalTime t, int scale) {
            long v = t.toNanoOfDay();
            for (int k = scale; k < 9; k++)
                v /= 10;
            for (int k = 0; k < timeLength(scale); k++)
                o.b((int) (v >> (8 * k)));
        }

        void date3(Out o, LocalDate d) {
            long days = ChronoUnit.DAYS.between(LocalDate.of(1, 1, 1), d);
            o.b((int) days);
            o.b((int) (days >> 8));
            o.b((int) (days >> 16));
        }

        /** The TDS type of an H2 result column. */
        Col describe(ResultSetMetaData md, int i) throws SQLException {
            String name = md.getColumnLabel(i);
            int jdbc = md.getColumnType(i);
            int prec = md.getPrecision(i), scale = md.getScale(i);
            String typeName = md.getColumnTypeName(i);
            Col c;
            switch (jdbc) {
                case Types.TINYINT: c = intc(name, 1); break;
                case Types.SMALLINT: c = intc(name, 2); break;
                case Types.INTEGER: c = intc(name, 4); break;
                case Types.BIGINT: c = intc(name, 8); break;
                case Types.BOOLEAN: case Types.BIT: c = new Col(name, 0x68, 1); break;
                case Types.DECIMAL: case Types.NUMERIC: {
                    int p = prec <= 0 || prec > 38 ? 38 : prec;
                    c = new Col(name, jdbc == Types.NUMERIC ? 0x6C : 0x6A, p <= 9 ? 5 : p <= 19 ? 9 : p <= 28 ? 13 : 17);
                    c.prec = p;
                    c.scale = Math.max(0, Math.min(scale, p));
                    break;
                }
                case Types.REAL: c = new Col(name, 0x6D, 4); break;
                case Types.FLOAT: case Types.DOUBLE: c = new Col(name, 0x6D, 8); break;
                // Before TDS 7.3, DATE, TIME, TIMESTAMP and TIMESTAMP WITH TIME ZONE columns go
                // out as datetime. SQL Server sends date, time, datetime2 and datetimeoffset to
                // such down-level clients as nvarchar strings instead.
                case Types.DATE: c = tds >= 4 ? new Col(name, 0x28, 0) : new Col(name, 0x6F, 8); break;
                case Types.TIME: c = tds >= 4 ? scaled(0x29, Math.min(7, scale)) : new Col(name, 0x6F, 8); break;
                case Types.TIMESTAMP:
                    c = tds >= 4 && scale != 3 ? scaled(0x2A, Math.min(7, scale)) : new Col(name, 0x6F, 8);
                    break;
                case Types.TIMESTAMP_WITH_TIMEZONE: c = tds >= 4 ? scaled(0x2B, Math.min(7, scale)) : new Col(name, 0x6F, 8); break;
                // Every character column goes out as a Unicode nchar or nvarchar type with the
                // fixed collation, because the engine has a single string type. SQL Server sends a
                // char or varchar column as a single-byte type (0xAF or 0xA7) with code-page text
                // and that column's own collation.
                case Types.CHAR: case Types.NCHAR:
                    c = prec > 0 && prec <= 4000 ? new Col(name, 0xEF, 2 * prec) : maxText(name);
                    break;
                case Types.VARCHAR: case Types.NVARCHAR: case Types.LONGVARCHAR: case Types.LONGNVARCHAR:
                    c = prec > 0 && prec <= 4000 ? new Col(name, 0xE7, 2 * prec) : maxText(name);
                    break;
                case Types.CLOB: case Types.NCLOB:
                    c = "xml".equalsIgnoreCase(domain(md, i)) ? (tds >= 3 ? new Col(name, 0xF1, 0) : new Col(name, 0x63, 0x7FFFFFFF)) : maxText(name);
                    break;
                case Types.BINARY:
                    if ("UUID".equals(typeName)) {
                        c = new Col(name, 0x24, 16);
                        break;
                    }
                    c = prec > 0 && prec <= 8000 ? new Col(name, 0xAD, prec) : maxBinary(name);
                    break;
                case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB:
                    c = prec > 0 && prec <= 8000 && jdbc == Types.VARBINARY ? new Col(name, 0xA5, prec) : maxBinary(name);
                    break;
                case Types.NULL: c = intc(name, 4); break;
                default: c = maxText(name);
            }
            c.name = name;
            c.jdbc = jdbc;
            c.nullable = md.isNullable(i) != ResultSetMetaData.columnNoNulls;
            c.identity = md.isAutoIncrement(i);
            c.table = md.getTableName(i);
            c.updatable = c.table != null && !c.table.isEmpty() && !c.identity;
            return c;
        }

        Col maxText(String name) {
            return tds >= 3 ? new Col(name, 0xE7, 0xFFFF) : new Col(name, 0x63, 0x7FFFFFFF);
        }

        Col maxBinary(String name) {
            return tds >= 3 ? new Col(name, 0xA5, 0xFFFF) : new Col(name, 0x22, 0x7FFFFFFF);
        }

        String domain(ResultSetMetaData md, int i) throws SQLException {
            String table = md.getTableName(i);
            if (table == null || table.isEmpty())
                return null;
            try (PreparedStatement ps = db.prepareStatement(
                    "SELECT DOMAIN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?")) {
                ps.setString(1, md.getSchemaName(i));
                ps.setString(2, table);
                ps.setString(3, md.getColumnName(i));
                try (ResultSet rs = ps.executeQuery()) {
                    return rs.next() ? rs.getString(1) : null;
                }
            }
        }

        Object fetchValue(ResultSet rs, int i, Col c) throws SQLException {
            switch (c.jdbc) {
                case Types.DATE: return rs.getObject(i, LocalDate.class);
                case Types.TIME: return rs.getObject(i, LocalTime.class);
                case Types.TIMESTAMP: return rs.getObject(i, LocalDateTime.class);
                case Types.TIMESTAMP_WITH_TIMEZONE: return rs.getObject(i, OffsetDateTime.class);
                case Types.CLOB: case Types.NCLOB: return rs.getString(i);
                case Types.BLOB: return rs.getBytes(i);
                default: return rs.getObject(i);
            }
        }

        Col[] describe(ResultSet rs) throws SQLException {
            ResultSetMetaData md = rs.getMetaData();
            Col[] cols = new Col[md.getColumnCount()];
            for (int k = 0; k < cols.length; k++)
                cols[k] = describe(md, k + 1);
            return cols;
        }

        /** Writes a result set (or keeps it for a cursor being opened) and its DONE token. */
        void result(Out o, ResultSet rs, int doneToken) throws SQLException {
            Col[] cols = describe(rs);
            if (capture != null && capture.cols == null) {
                capture.cols = cols;
                while (rs.next()) {
                    Object[] row = new Object[cols.length];
                    for (int k = 0; k < cols.length; k++)
                        row[k] = fetchValue(rs, k + 1, cols[k]);
                    capture.rows.add(row);
                }
                return;
            }
            colMetaData(o, cols);
            long n = 0;
            while (!cancelled && rs.next()) {
                Object[] row = new Object[cols.length];
                for (int k = 0; k < cols.length; k++)
                    row[k] = limit(cols[k], fetchValue(rs, k + 1, cols[k]));
                row(o, cols, row);
                n++;
            }
            lastCount = n;
            done(o, doneToken, 0x01 | (nocount ? 0 : 0x10), 0xC1, n);
        }

        /** SET TEXTSIZE limits the bytes of large character and binary values. */
        Object limit(Col c, Object v) {
            if (textSize <= 0 || !(c.plp() || c.text()))
                return v;
            if (v instanceof byte[] && ((byte[]) v).length > textSize)
                return java.util.Arrays.copyOf((byte[]) v, textSize);
            int chars = c.type == 0xA7 || c.type == 0x23 ? textSize : textSize / 2;
            if (v instanceof String && ((String) v).length() > chars)
                return ((String) v).substring(0, chars);
            return v;
        }

        void table(Out o, Col[] cols, List<Object[]> rows, int doneToken) {
            colMetaData(o, cols);
            for (Object[] r : rows)
                row(o, cols, r);
            done(o, doneToken, 0x01 | 0x10, 0xC1, rows.size());
        }

        // ------------------------------------------------------------ T-SQL text

        List<String> splitTop(String s) {
            List<String> parts = new ArrayList<>();
            StringBuilder cur = new StringBuilder();
            for (Tok t : scan(s)) {
                if (t.depth == 0 && t.text.equals(",")) {
                    parts.add(cur.toString());
                    cur.setLength(0);
                } else {
                    cur.append(t.text);
                }
            }
            parts.add(cur.toString());
            return parts;
        }

        List<Tok> scan(String s) {
            List<Tok> toks = new ArrayList<>();
            int n = s.length(), depth = 0;
            for (int i = 0; i < n;) {
                char c = s.charAt(i), next = i + 1 < n ? s.charAt(i + 1) : 0;
                int j = i + 1;
                char kind;
                if (Character.isWhitespace(c)) {
                    while (j < n && Character.isWhitespace(s.charAt(j)))
                        j++;
                    kind = ' ';
                } else if (c == '-' && next == '-') {
                    j = s.indexOf('\n', i);
                    j = j < 0 ? n : j;
                    kind = ' ';
                } else if (c == '/' && next == '*') {
                    j = s.indexOf("*/", i + 2);
                    j = j < 0 ? n : j + 2;
                    kind = ' ';
                } else if (c == '\'' || (c == 'N' || c == 'n') && next == '\'') {
                    j = c == '\'' ? i + 1 : i + 2;
                    while (j < n) {
                        if (s.charAt(j) == '\'') {
                            if (j + 1 < n && s.charAt(j + 1) == '\'') {
                                j += 2;
                                continue;
                            }
                            j++;
                            break;
                        }
                        j++;
                    }
                    kind = 's';
                } else if (c == '[' || c == '"') {
                    char close = c == '[' ? ']' : '"';
                    while (j < n && !(s.charAt(j) == close && (j + 1 >= n || s.charAt(j + 1) != close)))
                        j += s.charAt(j) == close ? 2 : 1;
                    j = Math.min(n, j + 1);
                    kind = 'q';
                } else if (c == '@') {
                    if (next == '@')
                        j++;
                    while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || "_#$@".indexOf(s.charAt(j)) >= 0))
                        j++;
                    kind = next == '@' ? 'g' : 'v';
                } else if (Character.isLetter(c) || c == '_' || c == '#') {
                    while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || "_#$".indexOf(s.charAt(j)) >= 0))
                        j++;
                    kind = 'w';
                } else if (Character.isDigit(c) || c == '.' && Character.isDigit(next)) {
                    while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '.'
                            || (s.charAt(j) == '+' || s.charAt(j) == '-') && (s.charAt(j - 1) == 'e' || s.charAt(j - 1) == 'E')))
                        j++;
                    kind = 'n';
                } else {
                    kind = 'p';
                }
                if (c == ')' && kind == 'p')
                    depth--;
                toks.add(new Tok(kind, s.substring(i, j), depth));
                if (c == '(' && kind == 'p')
                    depth++;
                i = j;
            }
            return toks;
        }

        static final String STARTERS = " SELECT INSERT UPDATE DELETE SET IF ELSE BEGIN END COMMIT ROLLBACK SAVE USE EXEC EXECUTE WAITFOR DECLARE CREATE DROP ALTER TRUNCATE PRINT RETURN MERGE GRANT REVOKE ";

        /** Cuts a batch into statements: at ';' and where a statement keyword starts a new one. */
        List<List<Tok>> split(List<Tok> toks) {
            List<List<Tok>> out = new ArrayList<>();
            List<Tok> cur = new ArrayList<>();
            String first = null, second = null, prev = "";
            boolean values = false, select = false, set = false, whole = false;
            int cases = 0;
            for (Tok t : toks) {
                String up = t.kind == 'w' ? t.up() : "";
                if (!whole && t.depth == 0 && t.text.equals(";")) {
                    if (!cur.isEmpty())
                        out.add(cur);
                    cur = new ArrayList<>();
                    first = null;
                    continue;
                }
                if (!whole && t.kind == 'w' && t.depth == 0 && first != null && STARTERS.contains(" " + up + " ")) {
                    boolean cut = true;
                    if (up.equals("END") || up.equals("ELSE"))
                        cut = cases == 0;
                    else if (first.equals("IF") || first.equals("ELSE") || first.equals("BEGIN") || first.equals("END"))
                        cut = true;
                    else if (first.equals("GRANT") || first.equals("REVOKE"))
                        cut = !" SELECT INSERT UPDATE DELETE EXEC EXECUTE ".contains(" " + up + " ");
                    else if (up.equals("SELECT"))
                        cut = !" UNION ALL EXCEPT INTERSECT AS ".contains(" " + prev + " ") && !prev.equals("(")
                                && !(first.equals("INSERT") && !values && !select) && !(first.equals("WITH") && !select);
                    else if (up.equals("UPDATE") || up.equals("DELETE") || up.equals("INSERT"))
                        cut = !" ON FOR OF INSTEAD ".contains(" " + prev + " ") && !first.equals("MERGE");
                    else if (up.equals("SET"))
                        cut = !(first.equals("UPDATE") && !set) && !" UPDATE DELETE ".contains(" " + prev + " ")
                                && !first.equals("ALTER") && !first.equals("MERGE");
                    else if (up.equals("DROP") || up.equals("ALTER"))
                        cut = !first.equals("ALTER");
                    else if (up.equals("EXEC") || up.equals("EXECUTE"))
                        cut = !first.equals("INSERT");
                    else if (up.equals("IF"))
                        cut = !first.equals("DROP") && !first.equals("CREATE");
                    if (cut) {
                        out.add(cur);
                        cur = new ArrayList<>();
                        first = null;
                    }
                }
                if (t.kind == 'w' && first == null) {
                    first = up;
                    second = null;
                    values = select = set = false;
                    cases = 0;
                } else if (t.kind == 'w' && second == null) {
                    second = up;
                    whole = first.equals("CREATE") || first.equals("ALTER")
                            ? " PROC PROCEDURE FUNCTION TRIGGER VIEW ".contains(" " + up + " ") : false;
                }
                if (t.depth == 0 && t.kind == 'w') {
                    if (up.equals("VALUES")) values = true;
                    if (up.equals("SELECT") && first != null && !first.equals("SELECT")) select = true;
                    if (up.equals("SET")) set = true;
                    if (up.equals("CASE")) cases++;
                    if (up.equals("END") && cases > 0) cases--;
                }
                if (first == null && t.kind != ' ' && cur.isEmpty() && t.kind != 'w')
                    first = "";
                cur.add(t);
                if (t.kind != ' ')
                    prev = t.kind == 'w' ? up : t.text;
            }
            if (!cur.isEmpty())
                out.add(cur);
            List<List<Tok>> result = new ArrayList<>();
            for (List<Tok> st : out) {
                for (Tok t : st)
                    if (t.kind != ' ') {
                        result.add(st);
                        break;
                    }
            }
            return result;
        }

        List<Tok> words(List<Tok> st) {
            List<Tok> w = new ArrayList<>();
            for (Tok t : st)
                if (t.kind != ' ')
                    w.add(t);
            return w;
        }

        String join(List<Tok> toks, int from) {
            StringBuilder b = new StringBuilder();
            for (int k = from; k < toks.size(); k++)
                b.append(toks.get(k).text);
            return b.toString();
        }

        String unquote(String name) {
            if (name.length() >= 2 && (name.charAt(0) == '[' || name.charAt(0) == '"'))
                return name.substring(1, name.length() - 1).replace(name.charAt(0) == '[' ? "]]" : "\"\"", name.charAt(0) == '[' ? "]" : "\"");
            return name;
        }

        String literal(String s) {
            int q = s.indexOf('\'');
            return s.substring(q + 1, s.length() - 1).replace("''", "'");
        }

        /** The last part of a possibly qualified procedure name, without brackets. */
        String bareName(String name) {
            List<Tok> w = words(scan(name));
            return w.isEmpty() ? "" : unquote(w.get(w.size() - 1).text);
        }

        // ------------------------------------------------------------ running a batch

        /**
         * Runs T-SQL text: results go to o with the given DONE token; vars are the variables in
         * scope; status[0] takes a RETURN value.
         */
        void run(String text, Map<String, Var> vars, Out o, int doneToken, int[] status, boolean batch) throws SQLException, TdsError {
            List<List<Tok>> stmts = split(scan(text));
            for (int k = 0; k < stmts.size(); k++) {
                if (cancelled)
                    return;
                List<Tok> st = stmts.get(k);
                List<Tok> w = words(st);
                String kw = w.get(0).kind == 'w' ? w.get(0).up() : "";
                String second = w.size() > 1 && w.get(1).kind == 'w' ? w.get(1).up() : "";
                // Only the control words below are run here. WHILE, BREAK, CONTINUE, GOTO and
                // RAISERROR are not handled and reach the engine as plain SQL; SQL Server runs
                // them as T-SQL.
                switch (kw) {
                    case "IF":
                        if (!condition(join(st, st.indexOf(w.get(0)) + 1), vars)) {
                            k = skip(stmts, k + 1);
                            if (k + 1 < stmts.size() && words(stmts.get(k + 1)).get(0).up().equals("ELSE")) {
                                k++;
                            }
                        }
                        continue;
                    case "ELSE":
                        k = skip(stmts, k + 1);
                        continue;
                    // BEGIN with any word other than TRAN is passed over like a block start. As a
                    // result, BEGIN TRY and BEGIN CATCH do not catch anything: an error still ends
                    // the batch, and a CATCH block's statements run even when nothing failed.
                    // BEGIN DISTRIBUTED TRAN also opens only a local transaction, where SQL Server
                    // enlists it with a distributed transaction coordinator.
                    case "BEGIN":
                        if (second.startsWith("TRAN"))
                            begin(o);
                        else if (second.equals("DISTRIBUTED"))
                            begin(o);
                        continue;
                    case "END":
                        continue;
                    case "COMMIT":
                        commit(o);
                        continue;
                    case "ROLLBACK":
                        rollback(o, w.size() > 2 && second.startsWith("TRAN") ? unquote(w.get(2).text) : w.size() == 2 && !second.startsWith("TRAN") && !second.equals("WORK") ? unquote(w.get(1).text) : null);
                        continue;
                    case "SAVE":
                        save(o, unquote(w.get(w.size() - 1).text));
                        continue;
                    case "SET":
                        set(st, w, vars, o);
                        continue;
                    case "USE": {
                        String name = unquote(w.get(1).text);
                        if (!name.equalsIgnoreCase(database))
                            throw new TdsError(911, 16, "Database '" + name + "' does not exist. Make sure that the name is entered correctly.");
                        envChange(o, 1, database, database);
                        message(o, false, 5701, 0, "Changed database context to '" + database + "'.");
                        continue;
                    }
                    case "EXEC":
                    case "EXECUTE":
                        exec(w, 1, vars, o, doneToken);
                        continue;
                    case "WAITFOR":
                        waitFor(w);
                        continue;
                    case "DECLARE":
                        declareStatement(st, vars);
                        continue;
                    case "RETURN":
                        status[0] = w.size() > 1 ? ((Number) evaluate(join(st, st.indexOf(w.get(1))), vars, Integer.class)).intValue() : 0;
                        return;
                    case "PRINT":
                        message(o, false, 0, 0, String.valueOf(evaluate(join(st, st.indexOf(w.get(1))), vars, String.class)));
                        continue;
                    case "CREATE":
                    case "ALTER":
                        // A CREATE or ALTER PROCEDURE is accepted after other statements of the
                        // same batch, and everything after it becomes its body. SQL Server refuses
                        // such a definition unless it is the first statement of its batch.
                        if (second.startsWith("PROC")) {
                            defineProcedure(join(st, 0), kw.equals("ALTER"));
                            done(o, doneToken, 0x01, 0xC6, 0);
                            continue;
                        }
                        break;
                    case "DROP":
                        if (second.startsWith("PROC")) {
                            dropProcedure(w);
                            done(o, doneToken, 0x01, 0xC6, 0);
                            continue;
                        }
                        break;
                    case "INSERT":
                        if (second.equals("BULK")) {
                            int open = 0;
                            while (open < st.size() && !(st.get(open).text.equals("(") && st.get(open).depth == 0))
                                open++;
                            bulkTable = join(st.subList(0, open), st.indexOf(w.get(1)) + 1).trim();
                            done(o, doneToken, 0x01, 0xC6, 0);
                            continue;
                        }
                        break;
                    case "SELECT":
                        if (w.size() > 2 && w.get(1).kind == 'v' && w.get(2).text.equals("=")) {
                            assignSelect(st, vars);
                            continue;
                        }
                        break;
                    default:
                        if (batch && k == 0 && (w.get(0).kind == 'w' || w.get(0).kind == 'q' || w.get(0).text.equals(".")) && isProcedure(w)) {
                            exec(w, 0, vars, o, doneToken);
                            continue;
                        }
                }
                sql(st, w, kw, vars, o, doneToken);
            }
        }

        /** Index of the last statement of the one at k (a BEGIN ... END block counts as one). */
        int skip(List<List<Tok>> stmts, int k) {
            if (k >= stmts.size())
                return k - 1;
            List<Tok> w = words(stmts.get(k));
            if (w.get(0).up().equals("BEGIN") && (w.size() == 1 || !w.get(1).up().startsWith("TRAN"))) {
                int depth = 0;
                for (; k < stmts.size(); k++) {
                    List<Tok> x = words(stmts.get(k));
                    String up = x.get(0).up();
                    if (up.equals("BEGIN") && (x.size() == 1 || !x.get(1).up().startsWith("TRAN")))
                        depth++;
                    else if (up.equals("END") && --depth == 0)
                        return k;
                }
                return k - 1;
            }
            if (w.get(0).up().equals("IF")) {
                k = skip(stmts, k + 1);
                if (k + 1 < stmts.size() && words(stmts.get(k + 1)).get(0).up().equals("ELSE"))
                    k = skip(stmts, k + 2);
            }
            return k;
        }

        boolean isProcedure(List<Tok> w) throws SQLException {
            String name = unquote(w.get(0).text);
            if (name.toLowerCase(Locale.ROOT).matches("(sp|xp)_.*|sys") || w.get(0).text.equals("."))
                return true;
            if (" SELECT INSERT UPDATE DELETE WITH MERGE TRUNCATE CALL VALUES TABLE EXPLAIN SHOW COMMENT RUNSCRIPT SCRIPT ".contains(" " + name.toUpperCase(Locale.ROOT) + " "))
                return false;
            return procedureSource(bareName(join(w, 0).split("[\\s(@]")[0])) != null;
        }

        /** Replaces the T-SQL parts H2 lacks; variables become parameters. */
        String translate(List<Tok> st, Map<String, Var> vars, List<Object> args) throws SQLException, TdsError {
            StringBuilder b = new StringBuilder();
            for (int k = 0; k < st.size(); k++) {
                Tok t = st.get(k);
                String up = t.up();
                if (t.kind == 'g') {
                    switch (up) {
                        case "@@TRANCOUNT": args.add(tranCount()); break;
                        case "@@MAX_PRECISION": args.add(38); break;
                        // @@IDENTITY becomes SCOPE_IDENTITY() here, so it ignores identities
                        // generated by triggers; SQL Server's @@IDENTITY returns the last identity
                        // from any scope of the session, triggers included.
                        case "@@IDENTITY": b.append("SCOPE_IDENTITY()"); continue;
                        case "@@VERSION": args.add("Microsoft SQL Server " + MAJOR + "." + MINOR + "." + BUILD + " (stand-in on H2)"); break;
                        case "@@SPID": args.add(spid); break;
                        case "@@ROWCOUNT": args.add(lastCount); break;
                        case "@@SERVERNAME": case "@@SERVICENAME": args.add("STANDIN"); break;
                        case "@@LANGUAGE": args.add("us_english"); break;
                        // @@ERROR is always 0 in this stub; SQL Server gives the number of the
                        // last statement's error. Here an error ends the batch before any later
                        // statement could read it.
                        case "@@ERROR": args.add(0); break;
                        default: throw new TdsError(137, 15, "Must declare the scalar variable \"" + t.text + "\".");
                    }
                    b.append('?');
                } else if (t.kind == 'v') {
                    Var v = vars.get(up.toLowerCase(Locale.ROOT));
                    if (v == null)
                        throw new TdsError(137, 15, "Must declare the scalar variable \"" + t.text + "\".");
                    b.append(typed(v, "?"));
                    args.add(v.value);
                } else if (t.kind == 'w' && k + 2 < st.size() && st.get(k + 1).text.equals("(") && st.get(k + 2).text.equals(")")
                        && " SUSER_SNAME SUSER_NAME USER_NAME SCHEMA_NAME DB_NAME ".contains(" " + up + " ")) {
                    k += 2;
                    if (up.equals("SCHEMA_NAME"))
                        b.append("CURRENT_SCHEMA");
                    else if (up.equals("USER_NAME"))
                        b.append("'dbo'");
                    else {
                        b.append('?');
                        args.add(up.equals("DB_NAME") ? database : login);
                    }
                } else if (t.kind == 'w' && up.equals("MASTER") && k + 4 < st.size() && st.get(k + 1).text.equals(".")
                        && st.get(k + 2).up().equals("DBO") && st.get(k + 3).text.equals(".") && st.get(k + 4).up().equals("SYSDATABASES")) {
                    // the server's list of databases: the one database the stand-in serves
                    k += 4;
                    b.append("(SELECT CAST(? AS NVARCHAR(128)) AS name) sysdatabases");
                    args.add(database);
                } else if (t.kind == 'w' && up.equals("SYSTEM_USER")) {
                    b.append('?');
                    args.add(login);
                } else {
                    b.append(t.text);
                }
            }
            return b.toString();
        }

        /** expr as the variable's declared type: a variable keeps its type, as on the server. */
        String typed(Var v, String expr) {
            return v.type.isEmpty() ? expr : "CAST((" + expr + ") AS " + v.type + ")";
        }

        void bind(PreparedStatement ps, List<Object> args) throws SQLException {
            for (int k = 0; k < args.size(); k++)
                ps.setObject(k + 1, args.get(k));
        }

        void sql(List<Tok> st, List<Tok> w, String kw, Map<String, Var> vars, Out o, int doneToken) throws SQLException, TdsError {
            // INSERT ... OUTPUT INSERTED.a, INSERTED.b ...: the engine returns them as generated keys
            List<String> keys = null;
            if (kw.equals("INSERT")) {
                for (int k = 0; k < st.size(); k++) {
                    if (st.get(k).depth == 0 && st.get(k).up().equals("OUTPUT")) {
                        keys = new ArrayList<>();
                        int e = k + 1;
                        for (; e < st.size(); e++) {
                            Tok t = st.get(e);
                            if (t.depth == 0 && (t.up().equals("VALUES") || t.up().equals("SELECT") || t.up().equals("DEFAULT")))
                                break;
                            if ((t.kind == 'w' || t.kind == 'q') && !t.up().equals("INSERTED"))
                                keys.add(unquote(t.text));
                        }
                        st = new ArrayList<>(st);
                        st.subList(k, e).clear();
                        st.add(k, new Tok(' ', " ", 0));
                        break;
                    }
                }
            }
            if ((kw.equals("CREATE") || kw.equals("ALTER")) && w.size() > 1 && w.get(1).up().equals("TABLE")) {
                // a column of type time without a scale has SQL Server's scale 7 (the engine's default is 0)
                st = new ArrayList<>(st);
                for (int k = 1, prev = -1; k < st.size(); k++) {
                    Tok t = st.get(k);
                    if (t.kind == ' ')
                        continue;
                    Tok next = null;
                    for (int j = k + 1; j < st.size() && next == null; j++)
                        if (st.get(j).kind != ' ')
                            next = st.get(j);
                    if (t.kind == 'w' && t.up().equals("TIME") && prev >= 0 && (st.get(prev).kind == 'w' || st.get(prev).kind == 'q')
                            && (next == null || !next.text.equals("(")))
                        st.set(k, new Tok('w', "TIME(7)", t.depth));
                    prev = k;
                }
            }
            List<Object> args = new ArrayList<>();
            String text = translate(st, vars, args);
            if (fmtOnly) {
                if (kw.equals("SELECT") || kw.equals("WITH")) {
                    try (PreparedStatement ps = db.prepareStatement(text)) {
                        ResultSetMetaData md = ps.getMetaData();
                        Col[] cols = new Col[md.getColumnCount()];
                        for (int k = 0; k < cols.length; k++)
                            cols[k] = describe(md, k + 1);
                        table(o, cols, new ArrayList<>(), doneToken);
                    }
                }
                return;
            }
            if (!db.getAutoCommit())
                txStarted(o);
            try (PreparedStatement ps = keys != null ? db.prepareStatement(text, keys.toArray(new String[0])) : db.prepareStatement(text)) {
                bind(ps, args);
                // setMaxRows only limits the rows a query returns, so SET ROWCOUNT has no effect
                // on UPDATE, DELETE or INSERT here; SQL Server's SET ROWCOUNT also stops those
                // statements after that many rows.
                if (rowcount > 0)
                    ps.setMaxRows(rowcount);
                current = ps;
                if (ps.execute()) {
                    try (ResultSet rs = ps.getResultSet()) {
                        result(o, rs, doneToken);
                    }
                    return;
                }
                long n = ps.getLargeUpdateCount();
                lastCount = n;
                if (keys != null) {
                    try (ResultSet rs = ps.getGeneratedKeys()) {
                        result(o, rs, doneToken);
                    }
                    return;
                }
                int cmd = kw.equals("INSERT") ? 0xC3 : kw.equals("DELETE") ? 0xC4 : kw.equals("UPDATE") ? 0xC5 : kw.equals("MERGE") ? 0x117 : 0;
                if (cmd != 0)
                    done(o, doneToken, 0x01 | (nocount ? 0 : 0x10), cmd, n);
                else
                    done(o, doneToken, 0x01, 0xC6, 0);
            } catch (SQLException e) {
                if (cancelled)
                    return;
                throw e;
            } finally {
                current = null;
            }
        }

        boolean fmtOnly;
        int textSize;

        Object evaluate(String expr, Map<String, Var> vars, Class<?> type) throws SQLException, TdsError {
            List<Object> args = new ArrayList<>();
            String text = translate(scan("SELECT " + expr), vars, args);
            try (PreparedStatement ps = db.prepareStatement(text)) {
                bind(ps, args);
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    return type == null ? rs.getObject(1) : rs.getObject(1, type);
                }
            }
        }

        boolean condition(String cond, Map<String, Var> vars) throws SQLException, TdsError {
            return ((Number) evaluate("CASE WHEN " + cond + " THEN 1 ELSE 0 END", vars, Integer.class)).intValue() == 1;
        }

        void set(List<Tok> st, List<Tok> w, Map<String, Var> vars, Out o) throws SQLException, TdsError {
            if (w.get(1).kind == 'v') { // SET @v = expr
                Var v = vars.get(w.get(1).up().toLowerCase(Locale.ROOT));
                if (v == null)
                    throw new TdsError(137, 15, "Must declare the scalar variable \"" + w.get(1).text + "\".");
                v.value = evaluate(typed(v, join(st, st.indexOf(w.get(2)) + 1)), vars, null);
                return;
            }
            String option = w.get(1).up();
            String arg = w.size() > 2 ? w.get(w.size() - 1).up() : "";
            switch (option) {
                case "IMPLICIT_TRANSACTIONS":
                    implicitTx = arg.equals("ON");
                    if (!explicitTx)
                        db.setAutoCommit(!implicitTx);
                    if (db.getAutoCommit())
                        txEnded(o, true);
                    break;
                case "TRANSACTION": {
                    String level = join(w, 4).toUpperCase(Locale.ROOT);
                    isolation(level.startsWith("READUNCOMMITTED") ? 1 : level.startsWith("READCOMMITTED") ? 2
                            : level.startsWith("REPEATABLE") ? 3 : level.startsWith("SERIALIZABLE") ? 4 : level.startsWith("SNAPSHOT") ? 5 : 0);
                    break;
                }
                case "ROWCOUNT":
                    rowcount = ((Number) evaluate(join(w, 2), vars, Integer.class)).intValue();
                    break;
                case "TEXTSIZE":
                    textSize = ((Number) evaluate(join(w, 2), vars, Integer.class)).intValue();
                    break;
                case "NOCOUNT":
                    nocount = arg.equals("ON");
                    break;
                case "FMTONLY":
                    fmtOnly = arg.equals("ON");
                    break;
                default:
                    // session options the engine has no counterpart for (ANSI_NULLS, LOCK_TIMEOUT, ...)
                    break;
            }
        }

        void declareStatement(List<Tok> st, Map<String, Var> vars) throws SQLException, TdsError {
            String text = join(st, st.indexOf(words(st).get(1)));
            for (String d : splitTop(text)) {
                List<Tok> w = words(scan(d));
                if (w.isEmpty())
                    continue;
                Var v = new Var(w.get(0).text, "");
                int eq = -1;
                for (int k = 1; k < w.size(); k++)
                    if (w.get(k).text.equals("=")) {
                        eq = k;
                        break;
                    }
                v.type = join(w, 1);
                vars.put(v.name.toLowerCase(Locale.ROOT), v);
                if (eq > 0) {
                    v.type = join(w.subList(0, eq), 1);
                    v.value = evaluate(typed(v, join(w, eq + 1)), vars, null);
                }
            }
        }

        void assignSelect(List<Tok> st, Map<String, Var> vars) throws SQLException, TdsError {
            List<Tok> rest = st.subList(st.indexOf(words(st).get(1)), st.size());
            int from = rest.size();
            for (int k = 0; k < rest.size(); k++)
                if (rest.get(k).depth == 0 && rest.get(k).up().equals("FROM")) {
                    from = k;
                    break;
                }
            List<String> targets = new ArrayList<>();
            StringBuilder list = new StringBuilder();
            for (String item : splitTop(join(rest.subList(0, from), 0))) {
                List<Tok> it = scan(item.trim());
                targets.add(it.get(0).up().toLowerCase(Locale.ROOT));
                int eq = item.indexOf('=');
                Var target = vars.get(it.get(0).up().toLowerCase(Locale.ROOT));
                list.append(list.length() == 0 ? "" : ", ").append(target == null ? item.substring(eq + 1) : typed(target, item.substring(eq + 1)));
            }
            List<Object> args = new ArrayList<>();
            String text = translate(scan("SELECT " + list + " " + join(rest, from)), vars, args);
            try (PreparedStatement ps = db.prepareStatement(text)) {
                bind(ps, args);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next())
                        for (int k = 0; k < targets.size(); k++) {
                            Var v = vars.get(targets.get(k));
                            if (v == null)
                                throw new TdsError(137, 15, "Must declare the scalar variable \"" + targets.get(k) + "\".");
                            v.value = rs.getObject(k + 1);
                        }
                }
            }
        }

        void waitFor(List<Tok> w) throws TdsError {
            // Only WAITFOR DELAY with a string literal is accepted. WAITFOR TIME, or a delay given
            // by a variable, ends in error 102 here, while SQL Server supports both.
            if (w.size() < 3 || !w.get(1).up().equals("DELAY"))
                throw new TdsError(102, 15, "Incorrect syntax near 'WAITFOR'.");
            LocalTime t = LocalTime.parse(literal(w.get(2).text));
            long end = System.currentTimeMillis() + t.toNanoOfDay() / 1000000;
            while (!cancelled && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(Math.min(20, Math.max(1, end - System.currentTimeMillis())));
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        /** A literal or variable argument of EXEC. */
        Object argument(List<Tok> w, Map<String, Var> vars) throws SQLException, TdsError {
            if (w.isEmpty())
                return null;
            Tok t = w.get(0);
            if (w.size() == 1) {
                if (t.kind == 's')
                    return literal(t.text);
                if (t.kind == 'v') {
                    Var v = vars.get(t.up().toLowerCase(Locale.ROOT));
                    if (v == null)
                        throw new TdsError(137, 15, "Must declare the scalar variable \"" + t.text + "\".");
                    return v.value;
                }
                if (t.kind == 'w' && t.up().equals("NULL"))
                    return null;
                if (t.kind == 'w' || t.kind == 'q')
                    return unquote(t.text);
            }
            return evaluate(join(w, 0), vars, null);
        }

        /** EXEC [@ret =] name args: w holds the words, the name at from. */
        void exec(List<Tok> w, int from, Map<String, Var> vars, Out o, int doneToken) throws SQLException, TdsError {
            String ret = null;
            if (w.size() > from + 2 && w.get(from).kind == 'v' && w.get(from + 1).text.equals("=")) {
                ret = w.get(from).up().toLowerCase(Locale.ROOT);
                from += 2;
            }
            StringBuilder name = new StringBuilder();
            int k = from;
            while (k < w.size() && (w.get(k).kind == 'w' || w.get(k).kind == 'q' || w.get(k).text.equals("."))
                    && (name.length() == 0 || w.get(k).text.equals(".") || w.get(k - 1).text.equals(".")))
                name.append(w.get(k++).text);
            List<Param> params = new ArrayList<>();
            List<String> targets = new ArrayList<>();
            List<Tok> arg = new ArrayList<>();
            for (; k <= w.size(); k++) {
                if (k == w.size() || w.get(k).text.equals(",") && w.get(k).depth == 0) {
                    if (!arg.isEmpty()) {
                        Param p = new Param();
                        if (arg.size() > 2 && arg.get(0).kind == 'v' && arg.get(1).text.equals("=")) {
                            p.name = arg.get(0).text;
                            arg = arg.subList(2, arg.size());
                        }
                        String last = arg.get(arg.size() - 1).up();
                        if (last.equals("OUTPUT") || last.equals("OUT")) {
                            p.status = 1;
                            arg = arg.subList(0, arg.size() - 1);
                        }
                        boolean isDefault = arg.size() == 1 && arg.get(0).up().equals("DEFAULT");
                        p.value = isDefault ? null : argument(arg, vars);
                        p.col = describeValue(p.value);
                        p.ordinal = params.size();
                        targets.add(p.output() && arg.get(0).kind == 'v' ? arg.get(0).up().toLowerCase(Locale.ROOT) : null);
                        if (!isDefault)
                            params.add(p);
                    }
                    arg = new ArrayList<>();
                } else {
                    arg.add(w.get(k));
                }
            }
            int[] status = new int[1];
            List<Param> outputs = new ArrayList<>();
            system(procId(bareName(name.toString())), name.toString(), params, o, status, outputs);
            for (int j = 0; j < params.size(); j++)
                if (targets.get(j) != null && vars.containsKey(targets.get(j)))
                    vars.get(targets.get(j)).value = params.get(j).value;
            if (ret != null && vars.containsKey(ret))
                vars.get(ret).value = status[0];
            o.b(0x79);
            o.i(status[0]);
            done(o, 0xFE, 0x01, 0xE0, 0);
        }

        // ------------------------------------------------------------ procedures

        String procedureSource(String name) throws SQLException {
            try (PreparedStatement ps = db.prepareStatement("SELECT definition FROM sys.procedures_src WHERE LOWER(name) = LOWER(?)")) {
                ps.setString(1, name);
                try (ResultSet rs = ps.executeQuery()) {
                    return rs.next() ? rs.getString(1) : null;
                }
            }
        }

        void defineProcedure(String text, boolean alter) throws SQLException, TdsError {
            Proc p = parseProcedure(text);
            boolean exists = procedureSource(p.name) != null;
            if (exists && !alter)
                throw new TdsError(2714, 16, "There is already an object named '" + p.name + "' in the database.");
            if (!exists && alter)
                throw new TdsError(208, 16, "Invalid object name '" + p.name + "'.");
            try (PreparedStatement ps = db.prepareStatement("MERGE INTO sys.procedures_src (name, schema_name, definition) KEY (name) VALUES (?, ?, ?)")) {
                ps.setString(1, p.name);
                ps.setString(2, p.schema);
                ps.setString(3, text);
                ps.executeUpdate();
            }
        }

        void dropProcedure(List<Tok> w) throws SQLException, TdsError {
            String name = unquote(w.get(w.size() - 1).text);
            try (PreparedStatement ps = db.prepareStatement("DELETE FROM sys.procedures_src WHERE LOWER(name) = LOWER(?)")) {
                ps.setString(1, name);
                if (ps.executeUpdate() == 0 && !(w.size() > 3 && w.get(2).up().equals("IF")))
                    throw new TdsError(3701, 11, "Cannot drop the procedure '" + name + "', because it does not exist or you do not have permission.");
            }
        }

        /** CREATE PROC[EDURE] [schema.]name [(] @p type [= default] [OUTPUT], ... [)] AS body */
        Proc parseProcedure(String text) {
            List<Tok> toks = scan(text);
            List<Tok> w = words(toks);
            Proc p = new Proc();
            int k = 2;
            p.schema = "dbo";
            p.name = unquote(w.get(k).text);
            if (k + 2 < w.size() && w.get(k + 1).text.equals(".")) {
                p.schema = p.name;
                p.name = unquote(w.get(k + 2).text);
                k += 2;
            }
            int start = toks.indexOf(w.get(k)) + 1, as = start;
            while (as < toks.size() && !(toks.get(as).kind == 'w' && toks.get(as).up().equals("AS") && toks.get(as).depth == 0))
                as++;
            String decl = join(toks.subList(0, as), start).trim();
            if (decl.startsWith("(") && decl.endsWith(")"))
                decl = decl.substring(1, decl.length() - 1);
            for (String d : splitTop(decl)) {
                List<Tok> dw = words(scan(d));
                if (dw.isEmpty() || dw.get(0).kind != 'v')
                    continue;
                ProcParam pp = new ProcParam();
                pp.name = dw.get(0).text;
                int e = 1;
                StringBuilder type = new StringBuilder();
                for (; e < dw.size() && !dw.get(e).text.equals("=") && !dw.get(e).up().startsWith("OUT") && !dw.get(e).up().equals("READONLY"); e++)
                    type.append(dw.get(e).text);
                pp.type = type.toString().toLowerCase(Locale.ROOT);
                if (e < dw.size() && dw.get(e).text.equals("=")) {
                    pp.defaultValue = new ArrayList<>();
                    for (e++; e < dw.size() && !dw.get(e).up().startsWith("OUT"); e++)
                        pp.defaultValue.add(dw.get(e));
                }
                pp.output = e < dw.size() && dw.get(e).up().startsWith("OUT");
                p.params.add(pp);
            }
            p.body = as < toks.size() ? join(toks, as + 1) : "";
            return p;
        }

        void procedure(String name, List<Param> params, Out o, int[] status, List<Param> outputs) throws SQLException, TdsError {
            String proc = bareName(name);
            if (proc.regionMatches(true, 0, "xp_xa_", 0, 6)) {
                status[0] = xa(proc.substring(6).toLowerCase(Locale.ROOT), params, o);
                return;
            }
            if (catalog(proc.toLowerCase(Locale.ROOT), params, o))
                return;
            String src = procedureSource(proc);
            if (src == null)
                throw new TdsError(2812, 16, "Could not find stored procedure '" + name + "'.");
            Proc p = parseProcedure(src);
            Map<String, Var> vars = new LinkedHashMap<>();
            for (ProcParam pp : p.params) {
                Var v = new Var(pp.name, pp.type);
                // A parameter without a default that the caller leaves out simply starts as NULL
                // here; SQL Server refuses the call with error 201 (the procedure expects a
                // parameter that was not supplied).
                v.value = pp.defaultValue == null ? null : argument(pp.defaultValue, vars);
                vars.put(pp.name.toLowerCase(Locale.ROOT), v);
            }
            for (int k = 0; k < params.size(); k++) {
                Param a = params.get(k);
                String key = a.name.length() > 0 ? a.name.toLowerCase(Locale.ROOT) : k < p.params.size() ? p.params.get(k).name.toLowerCase(Locale.ROOT) : null;
                if (key == null || !vars.containsKey(key))
                    throw new TdsError(8144, 16, "Procedure or function " + p.name + " has too many arguments specified.");
                vars.get(key).value = a.value;
                a.var = key;
            }
            run(p.body, vars, o, 0xFF, status, false);
            for (Param a : params)
                if (a.output()) {
                    a.value = vars.get(a.var).value;
                    outputs.add(a);
                }
        }

        /**
         * xp_xa_<verb>(format id, global id, qualifier, flags): a branch is an H2 session that takes this
         * session's statements from start to end. Returns the XA code: 0 XA_OK, -4 XAER_NOTA, -6 XAER_PROTO,
         * -8 XAER_DUPID, -9 XAER_OUTSIDE (a local transaction is open). xp_xa_recover(flags) answers the
         * prepared branches as rows when a scan starts (TMSTARTRSCAN); none is ever completed heuristically,
         * so there is nothing to forget.
         */
        int xa(String verb, List<Param> params, Out o) throws SQLException {
            if (verb.equals("recover")) {
                List<Object[]> rows = new ArrayList<>();
                for (Branch b : branches.values())
                    if (b.prepared && (intArg(params, 0) & 0x01000000) != 0)
                        rows.add(b.xid);
                table(o, new Col[] { intc("formatID", 4), new Col("gtrid", 0xA5, 64), new Col("bqual", 0xA5, 64) }, rows, 0xFF);
                return 0;
            }
            Object[] xid = { intArg(params, 0), params.get(1).value, params.get(2).value };
            String key = xid[0] + ":" + HexFormat.of().formatHex((byte[]) xid[1]) + ":" + HexFormat.of().formatHex((byte[]) xid[2]);
            int flags = intArg(params, 3);
            Branch b = branches.get(key);
            switch (verb) {
                case "start":
                    if (branch != null || !db.getAutoCommit())
                        return branch != null ? -6 : -9;
                    if ((flags & 0x08200000) != 0) { // TMRESUME, TMJOIN
                        if (b == null || b.active || b.prepared)
                            return b == null ? -4 : -6;
                    } else if (b != null) {
                        return -8;
                    } else {
                        b = new Branch(xid, DriverManager.getConnection(h2Url, login, password));
                        try (Statement s = b.db.createStatement()) {
                            s.execute("SET SCHEMA dbo");
                        }
                        b.db.setAutoCommit(false);
                        b.db.setTransactionIsolation(isolation);
                        branches.put(key, b);
                    }
                    b.active = true;
                    branch = b;
                    local = db;
                    db = b.db;
                    txId = -1; // the branch's transaction is no local one: no ENVCHANGE for it
                    return 0;
                case "end":
                    if (b == null || b != branch)
                        return b == null ? -4 : -6;
                    // The end flags are not read, so TMFAIL and TMSUSPEND only detach the branch
                    // and it can still be prepared and committed. Under XA, TMFAIL marks the
                    // branch rollback-only and a suspended branch can only be resumed.
                    b.active = false;
                    branch = null;
                    db = local;
                    txId = 0;
                    return 0;
                case "prepare":
                    if (b == null || b.active)
                        return b == null ? -4 : -6;
                    // Prepare only sets an in-memory flag, so a prepared branch is lost with the
                    // JVM; SQL Server writes the prepared state to its log, so recover still lists
                    // the branch after a restart.
                    b.prepared = true;
                    return 0;
                case "commit":
                case "rollback":
                    if (b == null || b.active || verb.equals("commit") && !b.prepared && (flags & 0x40000000) == 0)
                        return b == null ? -4 : -6;
                    if (verb.equals("commit"))
                        b.db.commit();
                    else
                        b.db.rollback();
                    b.db.close();
                    branches.remove(key);
                    return 0;
                default:
                    return -4;
            }
        }

        // ------------------------------------------------------------ server cursors

        void openCursor(List<Param> params, int cursorAt, String sql, String decl, int scrollAt, int first, Out o, List<Param> outputs) throws SQLException, TdsError {
            Map<String, Var> vars = declare(decl, params, first);
            Cursor c = new Cursor();
            // Every cursor is a static copy of all rows, taken at open, whatever scroll or
            // concurrency option is asked; it sees no later changes except those made through
            // sp_cursor. SQL Server can also open keyset and dynamic cursors that see later
            // changes, and it fetches rows as needed rather than all at open.
            capture = c;
            try {
                run(sql, vars, o, 0xFF, new int[1], false);
            } finally {
                capture = null;
            }
            int id = 0;
            if (c.cols != null) {
                id = handles.incrementAndGet();
                cursors.put(id, c);
                colMetaData(o, c.withRowstat());
                tabName(o, c);
            }
            params.get(cursorAt).value = id;
            outputs.add(params.get(cursorAt));
            for (int k = scrollAt; k < scrollAt + 3 && k < params.size(); k++) {
                Param p = params.get(k);
                if (k == scrollAt + 2)
                    p.value = c.cols == null ? -1 : c.rows.size();
                if (p.output())
                    outputs.add(p);
            }
        }

        void fetch(List<Param> params, Out o, List<Param> outputs) throws TdsError {
            int id = intArg(params, 0);
            Cursor c = cursors.get(id);
            if (c == null)
                throw new TdsError(16916, 16, "A cursor with the name '" + id + "' does not exist.");
            int type = intArg(params, 1), rownum = intArg(params, 2), nrows = Math.max(1, intArg(params, 3));
            int size = c.rows.size(), start;
            switch (type & 0x1FF) {
                case 0x01: start = 1; break;
                case 0x02: start = c.pos <= 0 ? 1 : c.pos + c.block; break;
                case 0x04: start = (c.pos > size ? size + 1 : c.pos) - nrows; break;
                case 0x08: start = size - nrows + 1; break;
                case 0x10: start = rownum < 0 ? size + rownum + 1 : rownum; break;
                case 0x20: start = Math.max(c.pos, 0) + rownum; break;
                case 0x80: start = c.pos; break;
                case 0x100:
                    params.get(2).value = c.pos;
                    params.get(3).value = size;
                    for (int k = 2; k < 4; k++)
                        if (params.get(k).output())
                            outputs.add(params.get(k));
                    return;
                default: throw new TdsError(16902, 16, "sp_cursorfetch: The value of the parameter 'fetchtype' is invalid.");
            }
            if (start < 1 && (type & 0x1FF) != 0x10) {
                nrows += start - 1;
                start = 1;
            }
            Col[] cols = c.withRowstat();
            colMetaData(o, cols);
            tabName(o, c);
            int count = 0;
            if (start >= 1)
                for (int r = start; r < start + nrows && r <= size; r++, count++) {
                    // a row deleted through the cursor stays a hole: no values, ROWSTAT 2 (missing)
                    Object[] kept = c.rows.get(r - 1);
                    Object[] row = java.util.Arrays.copyOf(kept == null ? new Object[0] : kept, cols.length);
                    row[cols.length - 1] = kept == null ? 2 : 1;
                    row(o, cols, row);
                }
            c.pos = start < 1 ? 0 : Math.min(start, size + 1);
            c.block = count;
            done(o, 0xFF, 0x01 | 0x10, 0xC1, count);
        }

        void tabName(Out o, Cursor c) {
            String table = null;
            for (Col col : c.cols)
                if (col.table != null && !col.table.isEmpty())
                    table = col.table;
            Out t = new Out();
            if (table != null) {
                if (tds >= 3)
                    t.b(1);
                t.usvar(table);
            }
            o.b(0xA4);
            o.s(t.size());
            o.out(t);
            o.b(0xA5);
            o.s(3 * (c.cols.length + 1));
            for (int k = 0; k <= c.cols.length; k++) {
                boolean hidden = k == c.cols.length;
                boolean fromTable = !hidden && table != null && table.equals(c.cols[k].table);
                o.b(k + 1);
                o.b(fromTable ? 1 : 0);
                o.b(hidden ? 0x10 : fromTable ? 0 : 0x04);
            }
        }

        /** sp_cursor: positioned update (1), delete (2) or insert (4) on a row of the last fetch. */
        void positioned(List<Param> params, Out o) throws SQLException, TdsError {
            Cursor c = cursors.get(intArg(params, 0));
            if (c == null)
                throw new TdsError(16916, 16, "A cursor with the name '" + intArg(params, 0) + "' does not exist.");
            int op = intArg(params, 1) & 0x7, rownum = intArg(params, 2);
            String table = bareName(text(params, 3));
            if (table.isEmpty())
                for (Col col : c.cols)
                    if (col.table != null && !col.table.isEmpty())
                        table = col.table;
            int r = c.pos + Math.max(rownum, 1) - 2;
            Map<String, Object> values = new LinkedHashMap<>();
            for (int k = 4; k < params.size(); k++) {
                Param p = params.get(k);
                String col = p.name.length() > 1 ? p.name.substring(1) : c.cols[k - 4].name;
                values.put(col, p.value);
            }
            StringBuilder sql = new StringBuilder();
            List<Object> args = new ArrayList<>();
            if (op == 4) {
                sql.append("INSERT INTO ").append(quote(table)).append(" (");
                StringBuilder marks = new StringBuilder();
                for (Map.Entry<String, Object> e : values.entrySet()) {
                    sql.append(args.isEmpty() ? "" : ", ").append(quote(e.getKey()));
                    marks.append(args.isEmpty() ? "?" : ", ?");
                    args.add(e.getValue());
                }
                sql.append(") VALUES (").append(marks).append(')');
            } else {
                if (r < 0 || r >= c.rows.size() || c.rows.get(r) == null)
                    throw new TdsError(16931, 16, "There are no rows in the current fetch buffer.");
                Object[] old = c.rows.get(r);
                if (op == 1) {
                    sql.append("UPDATE ").append(quote(table)).append(" SET ");
                    for (Map.Entry<String, Object> e : values.entrySet()) {
                        sql.append(args.isEmpty() ? "" : ", ").append(quote(e.getKey())).append(" = ?");
                        args.add(e.getValue());
                    }
                } else {
                    sql.append("DELETE FROM ").append(quote(table));
                }
                String sep = " WHERE ";
                for (int k = 0; k < c.cols.length; k++) {
                    if (!table.equals(c.cols[k].table) || c.cols[k].plp() || c.cols[k].text())
                        continue;
                    if (old[k] == null) {
                        sql.append(sep).append(quote(c.cols[k].name)).append(" IS NULL");
                    } else {
                        sql.append(sep).append(quote(c.cols[k].name)).append(" = ?");
                        args.add(old[k]);
                    }
                    sep = " AND ";
                }
            }
            if (!db.getAutoCommit())
                txStarted(o);
            try (PreparedStatement ps = db.prepareStatement(sql.toString())) {
                bind(ps, args);
                int n = ps.executeUpdate();
                if (op == 2 && n > 0)
                    c.rows.set(r, null);
                else if (op == 1 && n > 0) {
                    Object[] row = c.rows.get(r);
                    for (int k = 0; k < c.cols.length; k++)
                        if (values.containsKey(c.cols[k].name))
                            row[k] = values.get(c.cols[k].name);
                }
                done(o, 0xFF, 0x01 | 0x10, op == 4 ? 0xC3 : op == 2 ? 0xC4 : 0xC5, n);
            }
        }

        String quote(String name) {
            return "\"" + name.replace("\"", "\"\"") + "\"";
        }

        // ------------------------------------------------------------ bulk load

        String bulkTable;

        /** The rows of an INSERT BULK: COLMETADATA, ROW/NBCROW tokens, DONE. */
        void bulkLoad(In m, Out o) {
            long n = 0;
            try {
                if (bulkTable == null)
                    throw new TdsError(4022, 16, "Bulk load data was expected but not sent. The batch will be terminated.");
                if (m.b() != 0x81)
                    throw new TdsError(4804, 16, "While reading current row from host, a premature end-of-message was encountered.");
                Col[] cols = new Col[m.s()];
                StringBuilder names = new StringBuilder(), marks = new StringBuilder();
                for (int k = 0; k < cols.length; k++) {
                    if (tds >= 3)
                        m.i();
                    else
                        m.s();
                    m.s();
                    cols[k] = readType(m);
                    if (cols[k].text()) {
                        for (int parts = tds >= 3 ? m.b() : 1; parts > 0; parts--)
                            m.usvar();
                    }
                    cols[k].name = m.bvar();
                    names.append(k == 0 ? "" : ", ").append(quote(cols[k].name));
                    marks.append(k == 0 ? "?" : ", ?");
                }
                if (!db.getAutoCommit())
                    txStarted(o);
                // The rows go in as ordinary INSERTs in one JDBC batch, so the engine checks every
                // constraint and fires triggers for each row, and any WITH options of INSERT BULK
                // are ignored. By default, SQL Server skips CHECK and foreign-key constraints and
                // triggers during a bulk load unless CHECK_CONSTRAINTS or FIRE_TRIGGERS is given.
                try (PreparedStatement ps = db.prepareStatement("INSERT INTO " + bulkTable + " (" + names + ") VALUES (" + marks + ")")) {
                    for (int token; !m.end() && ((token = m.b()) == 0xD1 || token == 0xD2);) {
                        byte[] nulls = token == 0xD2 ? m.bytes((cols.length + 7) / 8) : null;
                        for (int k = 0; k < cols.length; k++) {
                            Object v = null;
                            if (nulls == null || (nulls[k / 8] & (1 << (k % 8))) == 0) {
                                if (cols[k].text()) {
                                    int ptr = m.b();
                                    if (ptr != 0) {
                                        m.bytes(ptr + 8);
                                        int len = m.i();
                                        v = bytesValue(cols[k].type, m.bytes(len));
                                    }
                                } else {
                                    v = readValue(m, cols[k]);
                                }
                            }
                            ps.setObject(k + 1, v);
                        }
                        ps.addBatch();
                        n++;
                    }
                    ps.executeBatch();
                }
                done(o, 0xFD, 0x10, 0xF0, n);
            } catch (TdsError e) {
                error(o, e);
                done(o, 0xFD, 0x02, 0xF0, 0);
            } catch (SQLException e) {
                error(o, mapError(e));
                done(o, 0xFD, 0x02, 0xF0, 0);
            } finally {
                bulkTable = null;
            }
        }

        // ------------------------------------------------------------ catalog procedures

        Col small(String name) { return intc(name, 2); }

        String like(Object v, boolean pattern) {
            if (v == null)
                return "%";
            String s = unquote(v.toString());
            return pattern ? s : s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        }

        List<Object[]> query(String sql, Object... args) throws SQLException {
            List<Object[]> rows = new ArrayList<>();
            try (PreparedStatement ps = db.prepareStatement(sql)) {
                for (int k = 0; k < args.length; k++)
                    ps.setObject(k + 1, args[k]);
                try (ResultSet rs = ps.executeQuery()) {
                    int n = rs.getMetaData().getColumnCount();
                    while (rs.next()) {
                        Object[] r = new Object[n];
                        for (int k = 0; k < n; k++)
                            r[k] = rs.getObject(k + 1) instanceof java.sql.Clob ? rs.getString(k + 1) : rs.getObject(k + 1);
                        rows.add(r);
                    }
                }
            }
            return rows;
        }

        static final String[][] CATALOG = {
            { "sp_tables", "table_name", "table_owner", "table_qualifier", "table_type", "fusepattern" },
            { "sp_columns", "table_name", "table_owner", "table_qualifier", "column_name", "odbcver" },
            { "sp_pkeys", "table_name", "table_owner", "table_qualifier" },
            { "sp_table_privileges", "table_name", "table_owner", "table_qualifier", "fusepattern" },
            { "sp_column_privileges", "table_name", "table_owner", "table_qualifier", "column_name" },
            { "sp_statistics", "table_name", "table_owner", "table_qualifier", "index_name", "is_unique", "accuracy" },
            { "sp_special_columns", "table_name", "table_owner", "table_qualifier", "col_type", "scope", "nullable", "odbcver" },
            { "sp_fkeys", "pktable_name", "pktable_owner", "pktable_qualifier", "fktable_name", "fktable_owner", "fktable_qualifier" },
            { "sp_stored_procedures", "sp_name", "sp_owner", "sp_qualifier", "fusepattern" },
            { "sp_sproc_columns", "procedure_name", "procedure_owner", "procedure_qualifier", "column_name", "odbcver" },
            { "sp_procedure_params_managed", "procedure_name", "group_number", "procedure_schema", "parameter_name" },
            { "sp_server_info", "attribute_id" },
            { "sp_datatype_info", "data_type", "odbcver" },
            { "sp_tablecollations", "object" },
        };

        boolean catalog(String proc, List<Param> params, Out o) throws SQLException, TdsError {
            String[] names = null;
            for (String[] c : CATALOG)
                if (proc.equals(c[0]) || proc.startsWith(c[0] + "_") && c[0].equals("sp_tablecollations") || proc.equals(c[0] + "_100") || proc.equals(c[0] + "_90"))
                    names = c;
            if (names == null)
                return false;
            Map<String, Object> a = new HashMap<>();
            for (int k = 0; k < params.size(); k++) {
                Param p = params.get(k);
                String key = p.name.length() > 1 ? p.name.substring(1).toLowerCase(Locale.ROOT) : k + 1 < names.length ? names[k + 1] : "";
                a.put(key, p.value);
            }
            for (String q : new String[] { "table_qualifier", "pktable_qualifier", "fktable_qualifier", "sp_qualifier", "procedure_qualifier" })
                if (a.get(q) != null && !a.get(q).toString().isEmpty() && !a.get(q).toString().equalsIgnoreCase(database))
                    throw new TdsError(15250, 16, "The database name component of the object qualifier must be the name of the current database.");
            boolean pattern = !"0".equals(String.valueOf(a.get("fusepattern")));
            List<Object[]> rows = new ArrayList<>();
            Col[] cols;
            switch (names[0]) {
                case "sp_tables": {
                    cols = new Col[] { str("TABLE_QUALIFIER", 128), str("TABLE_OWNER", 128), str("TABLE_NAME", 128), str("TABLE_TYPE", 32), str("REMARKS", 254) };
                    String types = a.get("table_type") == null ? null : a.get("table_type").toString().toUpperCase(Locale.ROOT);
                    for (Object[] r : query("SELECT TABLE_SCHEMA, TABLE_NAME, TABLE_TYPE, REMARKS FROM INFORMATION_SCHEMA.TABLES"
                            + " WHERE TABLE_NAME LIKE ? ESCAPE '\\' AND TABLE_SCHEMA LIKE ? ESCAPE '\\' AND TABLE_SCHEMA <> 'sys'"
                            + " ORDER BY CASE WHEN TABLE_SCHEMA = 'INFORMATION_SCHEMA' THEN 1 WHEN TABLE_TYPE = 'VIEW' THEN 2 ELSE 0 END, TABLE_SCHEMA, TABLE_NAME",
                            like(a.get("table_name"), pattern), like(a.get("table_owner"), pattern))) {
                        String type = "INFORMATION_SCHEMA".equals(r[0]) ? "SYSTEM TABLE" : "VIEW".equals(r[2]) ? "VIEW" : "TABLE";
                        if (types == null || types.contains("'" + type + "'") || types.equals(type))
                            rows.add(new Object[] { database, r[0], r[1], type, r[3] });
                    }
                    break;
                }
                case "sp_columns": {
                    cols = new Col[] { str("TABLE_QUALIFIER", 128), str("TABLE_OWNER", 128), str("TABLE_NAME", 128), str("COLUMN_NAME", 128),
                        small("DATA_TYPE"), str("TYPE_NAME", 128), intc("PRECISION", 4), intc("LENGTH", 4), small("SCALE"), small("RADIX"),
                        small("NULLABLE"), str("REMARKS", 254), str("COLUMN_DEF", 4000), small("SQL_DATA_TYPE"), small("SQL_DATETIME_SUB"),
                        intc("CHAR_OCTET_LENGTH", 4), intc("ORDINAL_POSITION", 4), str("IS_NULLABLE", 254), intc("SS_DATA_TYPE", 1) };
                    for (Object[] r : query("SELECT TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, DATA_TYPE, CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION,"
                            + " NUMERIC_SCALE, DATETIME_PRECISION, IS_NULLABLE, COLUMN_DEFAULT, ORDINAL_POSITION, IS_IDENTITY, DOMAIN_NAME, REMARKS"
                            + " FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME LIKE ? ESCAPE '\\' AND TABLE_SCHEMA LIKE ? ESCAPE '\\'"
                            + " AND COLUMN_NAME LIKE ? ESCAPE '\\' AND TABLE_SCHEMA <> 'sys' ORDER BY TABLE_SCHEMA, TABLE_NAME, ORDINAL_POSITION",
                            like(a.get("table_name"), true), like(a.get("table_owner"), true), like(a.get("column_name"), true))) {
                        SsType t = ssType((String) r[3], num(r[4]), num(r[5]), num(r[6]), num(r[7]), (String) r[12]);
                        boolean nullable = "YES".equals(r[8]);
                        rows.add(new Object[] { database, r[0], r[1], r[2], t.dataType, t.name + ("YES".equals(r[11]) ? " identity" : ""),
                            t.precision, t.length, t.scale, t.radix, nullable ? 1 : 0, r[13], r[9], t.sqlDataType, t.sub,
                            t.octets, r[10], nullable ? "YES" : "NO", t.ss });
                    }
                    break;
                }
                case "sp_pkeys": {
                    cols = new Col[] { str("TABLE_QUALIFIER", 128), str("TABLE_OWNER", 128), str("TABLE_NAME", 128), str("COLUMN_NAME", 128),
                        small("KEY_SEQ"), str("PK_NAME", 128) };
                    for (Object[] r : query("SELECT tc.TABLE_SCHEMA, tc.TABLE_NAME, k.COLUMN_NAME, k.ORDINAL_POSITION, tc.CONSTRAINT_NAME"
                            + " FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS tc JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE k"
                            + " ON k.CONSTRAINT_SCHEMA = tc.CONSTRAINT_SCHEMA AND k.CONSTRAINT_NAME = tc.CONSTRAINT_NAME"
                            + " WHERE tc.CONSTRAINT_TYPE = 'PRIMARY KEY' AND tc.TABLE_NAME LIKE ? ESCAPE '\\' AND tc.TABLE_SCHEMA LIKE ? ESCAPE '\\'"
                            + " ORDER BY 1, 2, 4", like(a.get("table_name"), false), like(a.get("table_owner"), false)))
                        rows.add(new Object[] { database, r[0], r[1], r[2], r[3], r[4] });
                    break;
                }
                case "sp_table_privileges": {
                    cols = new Col[] { str("TABLE_QUALIFIER", 128), str("TABLE_OWNER", 128), str("TABLE_NAME", 128), str("GRANTOR", 128),
                        str("GRANTEE", 128), str("PRIVILEGE", 32), str("IS_GRANTABLE", 3) };
                    for (Object[] r : query("SELECT TABLE_SCHEMA, TABLE_NAME, GRANTOR, GRANTEE, PRIVILEGE_TYPE, IS_GRANTABLE"
                            + " FROM INFORMATION_SCHEMA.TABLE_PRIVILEGES WHERE TABLE_NAME LIKE ? ESCAPE '\\' AND TABLE_SCHEMA LIKE ? ESCAPE '\\'"
                            + " ORDER BY 1, 2, 5", like(a.get("table_name"), true), like(a.get("table_owner"), true)))
                        rows.add(new Object[] { database, r[0], r[1], r[2], r[3], r[4], r[5] });
                    break;
                }
                case "sp_column_privileges": {
                    cols = new Col[] { str("TABLE_QUALIFIER", 128), str("TABLE_OWNER", 128), str("TABLE_NAME", 128), str("COLUMN_NAME", 128),
                        str("GRANTOR", 128), str("GRANTEE", 128), str("PRIVILEGE", 32), str("IS_GRANTABLE", 3) };
                    for (Object[] r : query("SELECT TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, GRANTOR, GRANTEE, PRIVILEGE_TYPE, IS_GRANTABLE"
                            + " FROM INFORMATION_SCHEMA.COLUMN_PRIVILEGES WHERE TABLE_NAME LIKE ? ESCAPE '\\' AND TABLE_SCHEMA LIKE ? ESCAPE '\\'"
                            + " AND COLUMN_NAME LIKE ? ESCAPE '\\' ORDER BY 3, 6", like(a.get("table_name"), false), like(a.get("table_owner"), false),
                            like(a.get("column_name"), true)))
                        rows.add(new Object[] { database, r[0], r[1], r[2], r[3], r[4], r[5], r[6] });
                    break;
                }
                case "sp_statistics": {
                    // the columns of the table's indexes (TYPE 3: other than clustered or hashed)
                    cols = new Col[] { str("TABLE_QUALIFIER", 128), str("TABLE_OWNER", 128), str("TABLE_NAME", 128), small("NON_UNIQUE"),
                        str("INDEX_QUALIFIER", 128), str("INDEX_NAME", 128), small("TYPE"), small("SEQ_IN_INDEX"), str("COLUMN_NAME", 128),
                        str("COLLATION", 1), intc("CARDINALITY", 4), intc("PAGES", 4), str("FILTER_CONDITION", 128) };
                    boolean uniqueOnly = "Y".equalsIgnoreCase(String.valueOf(a.get("is_unique")));
                    for (Object[] r : query("SELECT TABLE_SCHEMA, TABLE_NAME, IS_UNIQUE, INDEX_NAME, ORDINAL_POSITION, COLUMN_NAME, ORDERING_SPECIFICATION"
                            + " FROM INFORMATION_SCHEMA.INDEX_COLUMNS WHERE TABLE_NAME LIKE ? ESCAPE '\\' AND TABLE_SCHEMA LIKE ? ESCAPE '\\'"
                            + " ORDER BY 3 DESC, 4, 5", like(a.get("table_name"), false), like(a.get("table_owner"), false))) {
                        boolean unique = Boolean.TRUE.equals(r[2]);
                        if (uniqueOnly && !unique)
                            continue;
                        // Only index rows are returned here, with CARDINALITY and PAGES left null.
                        // SQL Server's sp_statistics also returns a table-statistics row (TYPE 0)
                        // that carries the table's row count.
                        rows.add(new Object[] { database, r[0], r[1], unique ? 0 : 1, r[1], r[3], 3, r[4], r[5],
                            "DESC".equals(r[6]) ? "D" : "A", null, null, null });
                    }
                    break;
                }
                case "sp_special_columns": {
                    // 'R': the columns that identify a row (the primary key's); 'V' (columns a change updates): none in H2
                    cols = new Col[] { small("SCOPE"), str("COLUMN_NAME", 128), small("DATA_TYPE"), str("TYPE_NAME", 128),
                        intc("PRECISION", 4), intc("LENGTH", 4), small("SCALE"), small("PSEUDO_COLUMN") };
                    if (!"V".equalsIgnoreCase(String.valueOf(a.get("col_type"))))
                        for (Object[] r : query("SELECT c.DATA_TYPE, c.CHARACTER_MAXIMUM_LENGTH, c.NUMERIC_PRECISION, c.NUMERIC_SCALE,"
                                + " c.DATETIME_PRECISION, c.DOMAIN_NAME, c.COLUMN_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS tc"
                                + " JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE k ON k.CONSTRAINT_SCHEMA = tc.CONSTRAINT_SCHEMA AND k.CONSTRAINT_NAME = tc.CONSTRAINT_NAME"
                                + " JOIN INFORMATION_SCHEMA.COLUMNS c ON c.TABLE_SCHEMA = k.TABLE_SCHEMA AND c.TABLE_NAME = k.TABLE_NAME AND c.COLUMN_NAME = k.COLUMN_NAME"
                                + " WHERE tc.CONSTRAINT_TYPE = 'PRIMARY KEY' AND tc.TABLE_NAME LIKE ? ESCAPE '\\' AND tc.TABLE_SCHEMA LIKE ? ESCAPE '\\'"
                                + " ORDER BY k.ORDINAL_POSITION", like(a.get("table_name"), false), like(a.get("table_owner"), false))) {
                            SsType t = ssType((String) r[0], num(r[1]), num(r[2]), num(r[3]), num(r[4]), (String) r[5]);
                            rows.add(new Object[] { 1, r[6], t.dataType, t.name, t.precision, t.length, t.scale, 1 });
                        }
                    break;
                }
                case "sp_fkeys": {
                    cols = new Col[] { str("PKTABLE_QUALIFIER", 128), str("PKTABLE_OWNER", 128), str("PKTABLE_NAME", 128), str("PKCOLUMN_NAME", 128),
                        str("FKTABLE_QUALIFIER", 128), str("FKTABLE_OWNER", 128), str("FKTABLE_NAME", 128), str("FKCOLUMN_NAME", 128),
                        small("KEY_SEQ"), small("UPDATE_RULE"), small("DELETE_RULE"), str("FK_NAME", 128), str("PK_NAME", 128), small("DEFERRABILITY") };
                    for (Object[] r : query("SELECT pk.TABLE_SCHEMA, pk.TABLE_NAME, pk.COLUMN_NAME, fk.TABLE_SCHEMA, fk.TABLE_NAME, fk.COLUMN_NAME,"
                            + " fk.ORDINAL_POSITION, rc.UPDATE_RULE, rc.DELETE_RULE, rc.CONSTRAINT_NAME, rc.UNIQUE_CONSTRAINT_NAME"
                            + " FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS rc"
                            + " JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE fk ON fk.CONSTRAINT_SCHEMA = rc.CONSTRAINT_SCHEMA AND fk.CONSTRAINT_NAME = rc.CONSTRAINT_NAME"
                            + " JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE pk ON pk.CONSTRAINT_SCHEMA = rc.UNIQUE_CONSTRAINT_SCHEMA"
                            + " AND pk.CONSTRAINT_NAME = rc.UNIQUE_CONSTRAINT_NAME AND pk.ORDINAL_POSITION = fk.POSITION_IN_UNIQUE_CONSTRAINT"
                            + " WHERE pk.TABLE_NAME LIKE ? ESCAPE '\\' AND pk.TABLE_SCHEMA LIKE ? ESCAPE '\\'"
                            + " AND fk.TABLE_NAME LIKE ? ESCAPE '\\' AND fk.TABLE_SCHEMA LIKE ? ESCAPE '\\' ORDER BY 4, 5, 7, 10",
                            like(a.get("pktable_name"), false), like(a.get("pktable_owner"), false),
                            like(a.get("fktable_name"), false), like(a.get("fktable_owner"), false)))
                        rows.add(new Object[] { database, r[0], r[1], r[2], database, r[3], r[4], r[5], r[6], rule(r[7]), rule(r[8]), r[9], r[10], 7 });
                    break;
                }
                case "sp_stored_procedures": {
                    cols = new Col[] { str("PROCEDURE_QUALIFIER", 128), str("PROCEDURE_OWNER", 128), str("PROCEDURE_NAME", 134),
                        intc("NUM_INPUT_PARAMS", 4), intc("NUM_OUTPUT_PARAMS", 4), intc("NUM_RESULT_SETS", 4), str("REMARKS", 254), small("PROCEDURE_TYPE") };
                    for (Object[] r : query("SELECT schema_name, name FROM sys.procedures_src WHERE name LIKE ? ESCAPE '\\' AND schema_name LIKE ? ESCAPE '\\' ORDER BY 1, 2",
                            like(a.get("sp_name"), pattern), like(a.get("sp_owner"), pattern)))
                        rows.add(new Object[] { database, r[0], r[1] + ";1", -1, -1, -1, null, 2 });
                    break;
                }
                case "sp_sproc_columns":
                case "sp_procedure_params_managed": {
                    boolean managed = names[0].equals("sp_procedure_params_managed");
                    cols = managed
                        ? new Col[] { str("PROCEDURE_CATALOG", 128), str("PROCEDURE_SCHEMA", 128), str("PROCEDURE_NAME", 134), str("PARAMETER_NAME", 128),
                            intc("ORDINAL_POSITION", 4), small("PARAMETER_TYPE"), new Col("PARAMETER_HASDEFAULT", 0x68, 1), str("PARAMETER_DEFAULT", 4000),
                            new Col("IS_NULLABLE", 0x68, 1), small("DATA_TYPE"), intc("NUMERIC_PRECISION", 4), intc("CHARACTER_MAXIMUM_LENGTH", 4),
                            intc("CHARACTER_OCTET_LENGTH", 4), small("NUMERIC_SCALE"), str("DESCRIPTION", 254), str("TYPE_NAME", 128) }
                        : new Col[] { str("PROCEDURE_QUALIFIER", 128), str("PROCEDURE_OWNER", 128), str("PROCEDURE_NAME", 134), str("COLUMN_NAME", 128),
                            small("COLUMN_TYPE"), small("DATA_TYPE"), str("TYPE_NAME", 128), intc("PRECISION", 4), intc("LENGTH", 4), small("SCALE"),
                            small("RADIX"), small("NULLABLE"), str("REMARKS", 254), str("COLUMN_DEF", 4000), small("SQL_DATA_TYPE"), small("SQL_DATETIME_SUB"),
                            intc("CHAR_OCTET_LENGTH", 4), intc("ORDINAL_POSITION", 4), str("IS_NULLABLE", 254), intc("SS_DATA_TYPE", 1) };
                    String owner = managed ? (String) a.get("procedure_schema") : (String) a.get("procedure_owner");
                    for (Object[] r : query("SELECT schema_name, name, definition FROM sys.procedures_src WHERE name LIKE ? ESCAPE '\\' AND schema_name LIKE ? ESCAPE '\\' ORDER BY 1, 2",
                            like(a.get("procedure_name"), !managed), like(owner, !managed))) {
                        Proc p = parseProcedure((String) r[2]);
                        List<ProcParam> ps = new ArrayList<>();
                        ProcParam ret = new ProcParam();
                        ret.name = "@RETURN_VALUE";
                        ret.type = "int";
                        ps.add(ret);
                        ps.addAll(p.params);
                        for (int k = 0; k < ps.size(); k++) {
                            ProcParam pp = ps.get(k);
                            Object only = a.get(managed ? "parameter_name" : "column_name");
                            if (only != null && !pp.name.toLowerCase(Locale.ROOT).matches(like(only, true).toLowerCase(Locale.ROOT)
                                    .replaceAll("([^%_\\w@])", "\\\\$1").replace("%", ".*").replace("_", ".")))
                                continue;
                            SsType t = declaredType(pp.type);
                            int mode = k == 0 ? 5 : pp.output ? 2 : 1;
                            String def = pp.defaultValue == null ? null : join(pp.defaultValue, 0);
                            if (managed)
                                rows.add(new Object[] { database, r[0], r[1], pp.name, k, mode, def != null, def, true, t.dataType,
                                    t.radix == null ? null : t.precision, t.max ? (Integer) (-1) : t.radix == null ? t.precision : null,
                                    t.max ? (Integer) (-1) : t.octets,
                                    t.scale, null, t.name });
                            else
                                rows.add(new Object[] { database, r[0], r[1] + ";1", pp.name, mode, t.dataType, t.name, t.precision, t.length, t.scale,
                                    t.radix, 1, null, def, t.sqlDataType, t.sub, t.octets, k, "YES", t.ss });
                        }
                    }
                    break;
                }
                case "sp_server_info": {
                    cols = new Col[] { intc("ATTRIBUTE_ID", 4), str("ATTRIBUTE_NAME", 60), str("ATTRIBUTE_VALUE", 255) };
                    Object[][] info = {
                        { 1, "DBMS_NAME", "Microsoft SQL Server" }, { 2, "DBMS_VER", "Microsoft SQL Server - " + MAJOR + "." + MINOR + "." + BUILD },
                        { 10, "OWNER_TERM", "owner" }, { 11, "TABLE_TERM", "table" }, { 12, "MAX_OWNER_NAME_LENGTH", "128" },
                        { 13, "TABLE_LENGTH", "128" }, { 14, "MAX_QUAL_LENGTH", "128" }, { 15, "COLUMN_LENGTH", "128" },
                        { 16, "IDENTIFIER_CASE", "MIXED" }, { 17, "TX_ISOLATION", "2" }, { 18, "COLLATION_SEQ", "charset=iso_1 sort_order=nocase_iso charset_num=1 sort_order_num=52" },
                        { 19, "SAVEPOINT_SUPPORT", "Y" }, { 20, "MULTI_RESULT_SETS", "Y" }, { 22, "ACCESSIBLE_TABLES", "Y" },
                        { 100, "USERID_LENGTH", "128" }, { 101, "QUALIFIER_TERM", "database" }, { 102, "NAMED_TRANSACTIONS", "Y" },
                        { 103, "SPROC_AS_LANGUAGE", "Y" }, { 104, "ACCESSIBLE_SPROC", "Y" }, { 105, "MAX_INDEX_COLS", "16" },
                        { 106, "RENAME_TABLE", "Y" }, { 107, "RENAME_COLUMN", "Y" }, { 108, "DROP_COLUMN", "Y" }, { 109, "INCREASE_COLUMN_LENGTH", "Y" },
                        { 110, "DDL_IN_TRANSACTION", "Y" }, { 111, "DESCENDING_INDEXES", "Y" }, { 112, "SP_RENAME", "Y" }, { 113, "REMOTE_SPROC", "Y" },
                        { 500, "SYS_SPROC_VERSION", MAJOR + ".00." + BUILD } };
                    Object id = a.get("attribute_id");
                    for (Object[] r : info)
                        if (id == null || Integer.parseInt(id.toString().trim()) == (Integer) r[0])
                            rows.add(r);
                    break;
                }
                case "sp_datatype_info": {
                    cols = new Col[] { str("TYPE_NAME", 128), small("DATA_TYPE"), intc("PRECISION", 4), str("LITERAL_PREFIX", 32), str("LITERAL_SUFFIX", 32),
                        str("CREATE_PARAMS", 32), small("NULLABLE"), small("CASE_SENSITIVE"), small("SEARCHABLE"), small("UNSIGNED_ATTRIBUTE"),
                        small("MONEY"), small("AUTO_INCREMENT"), str("LOCAL_TYPE_NAME", 128), small("MINIMUM_SCALE"), small("MAXIMUM_SCALE"),
                        small("SQL_DATA_TYPE"), small("SQL_DATETIME_SUB"), intc("NUM_PREC_RADIX", 4), small("INTERVAL_PRECISION"), small("USERTYPE") };
                    Object want = a.get("data_type");
                    for (String name : TYPE_NAMES) {
                        SsType t = declaredType(name);
                        if (want != null && Integer.parseInt(want.toString().trim()) != t.dataType)
                            continue;
                        boolean chars = t.octets != null;
                        String prefix = name.endsWith("binary") || name.equals("image") ? "0x" : name.startsWith("n") && chars ? "N'" : chars || t.sub != null || name.equals("uniqueidentifier") ? "'" : null;
                        String create = name.endsWith("char") || name.endsWith("binary") ? "max length" : name.equals("decimal") || name.equals("numeric") ? "precision,scale"
                                : name.equals("datetime2") || name.equals("time") || name.equals("datetimeoffset") ? "scale" : null;
                        boolean integer = name.endsWith("int");
                        for (int id = 0; id < (integer ? 2 : 1); id++)
                            rows.add(new Object[] { name + (id == 1 ? " identity" : ""), t.dataType, t.max ? 2147483647 : t.precision, prefix,
                                prefix == null || prefix.equals("0x") ? null : "'", id == 1 ? null : create, id == 1 ? 0 : 1, chars ? 0 : null,
                                chars && !name.endsWith("binary") ? 3 : 2, t.radix == null ? null : name.equals("tinyint") ? 1 : 0,
                                name.endsWith("money") ? 1 : 0, t.radix == null ? null : id, name, t.radix == null ? null : 0,
                                t.radix == null ? null : name.equals("decimal") || name.equals("numeric") ? 38 : 0, t.sqlDataType, t.sub, t.radix, null, 0 });
                    }
                    rows.sort((x, y) -> (Integer) x[1] != (Integer) y[1] ? Integer.compare((Integer) x[1], (Integer) y[1]) : ((String) x[0]).compareTo((String) y[0]));
                    break;
                }
                default: { // sp_tablecollations
                    cols = new Col[] { intc("colid", 4), str("name", 128), new Col("tds_collation", 0xA5, 5), str("collation_name", 128) };
                    List<Tok> w = words(scan(String.valueOf(a.get("object"))));
                    String table = unquote(w.get(w.size() - 1).text);
                    String schema = w.size() > 2 ? unquote(w.get(w.size() - 3).text) : "dbo";
                    for (Object[] r : query("SELECT ORDINAL_POSITION, COLUMN_NAME, DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS"
                            + " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY 1", schema, table)) {
                        boolean chars = ((String) r[2]).startsWith("CHARACTER");
                        rows.add(new Object[] { r[0], r[1], chars ? COLLATION : null, chars ? "Latin1_General_CI_AS" : null });
                    }
                }
            }
            table(o, cols, rows, 0xFF);
            return true;
        }

        int num(Object v) {
            return v == null ? 0 : (int) Math.min(Integer.MAX_VALUE, ((Number) v).longValue());
        }

        Integer rule(Object r) {
            String s = String.valueOf(r);
            return s.equals("CASCADE") ? 0 : s.equals("SET NULL") ? 2 : s.equals("SET DEFAULT") ? 4 : 1;
        }

        /** The SQL Server type of an engine column. */
        SsType ssType(String h2, int len, int prec, int scale, int dtPrec, String domain) {
            switch (h2) {
                case "INTEGER": return declaredType("int");
                case "SMALLINT": return declaredType("smallint");
                case "TINYINT": return declaredType("tinyint");
                case "BIGINT": return declaredType("bigint");
                case "BOOLEAN": return declaredType("bit");
                case "NUMERIC": return declaredType("numeric(" + prec + "," + scale + ")");
                case "DECIMAL": return declaredType("decimal(" + prec + "," + scale + ")");
                case "REAL": return declaredType("real");
                case "DOUBLE PRECISION": return declaredType("float");
                case "CHARACTER VARYING": return declaredType(len > 4000 ? "nvarchar(max)" : "nvarchar(" + len + ")");
                case "CHARACTER": return declaredType("nchar(" + len + ")");
                case "CHARACTER LARGE OBJECT": return declaredType("xml".equalsIgnoreCase(domain) ? "xml" : "nvarchar(max)");
                case "BINARY VARYING": return declaredType(len > 8000 ? "varbinary(max)" : "varbinary(" + len + ")");
                case "BINARY": return declaredType("binary(" + len + ")");
                case "BINARY LARGE OBJECT": return declaredType("varbinary(max)");
                case "DATE": return declaredType("date");
                case "TIME": return declaredType("time(" + dtPrec + ")");
                case "TIMESTAMP": return declaredType(dtPrec == 3 ? "datetime" : "datetime2(" + dtPrec + ")");
                case "TIMESTAMP WITH TIME ZONE": return declaredType("datetimeoffset(" + dtPrec + ")");
                case "UUID": return declaredType("uniqueidentifier");
                default: {
                    SsType t = declaredType("sql_variant");
                    t.name = h2.toLowerCase(Locale.ROOT);
                    return t;
                }
            }
        }

        /** The ODBC description of a SQL Server type written as in a declaration: "varchar(20)", "decimal(10,2)", "nvarchar(max)". */
        SsType declaredType(String decl) {
            Matcher m = Pattern.compile("\\s*([a-z0-9_ ]*?)\\s*(?:\\(\\s*(\\w+)\\s*(?:,\\s*(\\d+)\\s*)?\\))?\\s*").matcher(decl.toLowerCase(Locale.ROOT));
            m.matches();
            SsType t = new SsType();
            t.name = m.group(1);
            String n = m.group(2);
            t.max = "max".equals(n);
            int size = n == null || t.max ? -1 : Integer.parseInt(n);
            int scale = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
            Object[] d = TYPES.getOrDefault(t.name, new Object[] { -150, 8000, 8000, 0 });
            t.dataType = (Integer) d[0];
            t.precision = (Integer) d[1];
            t.length = (Integer) d[2];
            t.ss = (Integer) d[3];
            t.sqlDataType = t.dataType;
            switch (t.name) {
                case "decimal": case "numeric":
                    t.precision = size < 0 ? 18 : size;
                    t.length = t.precision + 2;
                    t.scale = scale;
                    t.radix = 10;
                    break;
                case "int": case "smallint": case "tinyint": case "bigint": case "money": case "smallmoney":
                    t.scale = 0;
                    t.radix = 10;
                    break;
                case "real": case "float":
                    t.radix = 2;
                    break;
                case "char": case "varchar": case "binary": case "varbinary":
                    t.precision = t.max ? 0 : size < 0 ? 1 : size;
                    t.length = t.precision;
                    t.octets = t.length;
                    break;
                case "nchar": case "nvarchar":
                    t.precision = t.max ? 0 : size < 0 ? 1 : size;
                    t.length = 2 * t.precision;
                    t.octets = t.length;
                    break;
                case "text": case "ntext": case "image": case "xml":
                    t.octets = t.length;
                    break;
                case "date":
                    t.sqlDataType = 9;
                    t.sub = 1;
                    break;
                case "time": case "datetime2": case "datetimeoffset": {
                    int s = size < 0 ? 7 : size;
                    t.precision = (t.name.equals("time") ? 9 : t.name.equals("datetime2") ? 20 : 27) + s - (s == 0 ? 1 : 0);
                    t.scale = s;
                    t.sqlDataType = 9;
                    t.sub = t.name.equals("time") ? 2 : 3;
                    break;
                }
                case "datetime": case "smalldatetime":
                    t.scale = t.name.equals("datetime") ? 3 : 0;
                    t.sqlDataType = 9;
                    t.sub = 3;
                    break;
                default:
                    break;
            }
            return t;
        }
    }

    /** SQL Server types: ODBC data type, precision, length, legacy type code. */
    static final Map<String, Object[]> TYPES = new LinkedHashMap<>();
    static final String[] TYPE_NAMES;
    static {
        Object[][] t = {
            { "bigint", -5, 19, 8, 38 }, { "binary", -2, 8000, 8000, 45 }, { "bit", -7, 1, 1, 50 }, { "char", 1, 8000, 8000, 47 },
            { "date", 91, 10, 6, 0 }, { "datetime", 93, 23, 16, 61 }, { "datetime2", 93, 27, 16, 0 }, { "datetimeoffset", -155, 34, 20, 0 },
            { "decimal", 3, 38, 40, 55 }, { "float", 6, 53, 8, 62 }, { "image", -4, 2147483647, 2147483647, 34 }, { "int", 4, 10, 4, 56 },
            { "money", 3, 19, 21, 60 }, { "nchar", -8, 4000, 8000, 47 }, { "ntext", -10, 1073741823, 2147483646, 35 },
            { "numeric", 2, 38, 40, 63 }, { "nvarchar", -9, 4000, 8000, 39 }, { "real", 7, 24, 4, 59 }, { "smalldatetime", 93, 16, 16, 58 },
            { "smallint", 5, 5, 2, 52 }, { "smallmoney", 3, 10, 12, 122 }, { "text", -1, 2147483647, 2147483647, 35 },
            { "time", 92, 16, 12, 0 }, { "tinyint", -6, 3, 1, 48 }, { "uniqueidentifier", 1, 36, 16, 0 }, { "varbinary", -3, 8000, 8000, 37 },
            { "varchar", 12, 8000, 8000, 39 }, { "xml", -152, 0, 0, 0 } };
        for (Object[] r : t)
            TYPES.put((String) r[0], java.util.Arrays.copyOfRange(r, 1, 5));
        TYPE_NAMES = TYPES.keySet().toArray(new String[0]);
    }

    static final class SsType {
        String name;
        Integer dataType, precision, length, scale, radix, sqlDataType, sub, octets, ss;
        boolean max;
    }

    static final class Tok {
        final char kind;
        final String text;
        final int depth;

        Tok(char kind, String text, int depth) {
            this.kind = kind;
            this.text = text;
            this.depth = depth;
        }

        String up() {
            return text.toUpperCase(Locale.ROOT);
        }
    }

    /** A T-SQL variable or declared parameter. */
    static final class Var {
        final String name;
        String type;
        Object value;

        Var(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }

    /** An RPC or EXEC parameter. */
    static final class Param {
        String name = "";
        int status, ordinal;
        Col col;
        Object value;
        String var;

        boolean output() {
            return (status & 0x01) != 0;
        }
    }

    static final class Prepared {
        final String sql, decl;

        Prepared(String sql, String decl) {
            this.sql = sql;
            this.decl = decl;
        }
    }

    static final class Cursor {
        Col[] cols;
        final List<Object[]> rows = new ArrayList<>();
        int pos, block;

        Col[] withRowstat() {
            Col[] c = java.util.Arrays.copyOf(cols, cols.length + 1);
            c[cols.length] = intc("ROWSTAT", 4);
            return c;
        }
    }

    static final class Proc {
        String name, schema, body;
        final List<ProcParam> params = new ArrayList<>();
    }

    static final class ProcParam {
        String name, type;
        List<Tok> defaultValue;
        boolean output;
    }
}
