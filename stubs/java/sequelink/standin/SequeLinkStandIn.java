/*
 * Runs an SSP server on a loopback socket that answers a SequeLink JDBC client by executing its
 * requests against an embedded in-memory H2 database. Each accepted connection is served on its
 * own daemon thread: the first packet is checked against the signature and is either an
 * out-of-band cancel, found by session key in the shared map, or a handshake that starts a
 * Session. After that, each packet carries a count of requests, each handled in turn, and the
 * whole reply goes back as one length-prefixed packet. Each reply gives a status and diagnostics,
 * then the XA or count part, then the body only on success. A Stmt keeps its prepared statement,
 * cursor, column and parameter definitions and pieces of long data between requests, so a define
 * request must come before the execute or fetch that reads those definitions.
 */
package sequelink.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.h2.jdbcx.JdbcDataSource;

/**
 * Stand-in for the SequeLink proxy server that the sequelink JDBC driver talks to, the server
 * that fronts an ODBC data source (such as an Access file). The real server can't run here; this
 * one listens on a loopback port, speaks SSP as the driver's code writes and reads it (the
 * layouts documented in macromedia/sequelink/ssp/Chain.java, SspConnector.java, the codecs,
 * net/Session.java and ctxt/conn/ConnectionContext.java) and hands every SQL statement to an
 * embedded H2 database, which stands for the data source. Every answer is computed by H2 from
 * what the client sent; the logon's user and password are checked by H2.
 *
 * It does what the driver's jobs need: handshake, logon (also for XA), attribute query, describe
 * templates, settings, direct execution (a text of several statements separated by ';' gives
 * one result each), prepare, describe of parameters and columns, execute (also in arrays),
 * fetch, long data in pieces, catalog requests ("::getTables(?, ...)", getColumns,
 * getPrimaryKeys, getTypeInfo, getProcedures, getSchemas, getCatalogs, getImportedKeys,
 * getExportedKeys, getIndexInfo), the settings the driver's database metadata reads (from H2's
 * DatabaseMetaData), commit, rollback, savepoints, LOB locators, XA with recover, out-of-band
 * cancel, query timeout, and error diagnostics.
 *
 * Usage: java -cp target/classes:h2.jar sequelink.standin.SequeLinkStandIn PORT [USER PASSWORD]
 */
public final class SequeLinkStandIn implements AutoCloseable {

    private static final byte[] SIGNATURE = "SequeLink".getBytes(StandardCharsets.US_ASCII);
    private static final int SERVER_VERSION = 0x05050000;
    private static final AtomicInteger DATABASES = new AtomicInteger();

    // The ODBC function names of the function bitmasks (GET SETTINGS 11152 numeric, 11162 string,
    // 11163 system, 11165 time and date), in bit order: the i-th name is bit 1 << i.
    private static final String NUMERIC_FUNCTIONS = "ABS ACOS ASIN ATAN ATAN2 CEILING COS COT EXP FLOOR LOG MOD"
        + " SIGN SIN SQRT TAN PI RAND DEGREES LOG10 POWER RADIANS ROUND TRUNCATE";
    private static final String STRING_FUNCTIONS = "CONCAT INSERT LEFT LTRIM LENGTH LOCATE LCASE REPEAT REPLACE"
        + " RIGHT RTRIM SUBSTRING UCASE ASCII CHAR DIFFERENCE LOCATE_2 SOUNDEX SPACE BIT_LENGTH CHAR_LENGTH"
        + " CHARACTER_LENGTH OCTET_LENGTH POSITION";
    private static final String SYSTEM_FUNCTIONS = "USERNAME DBNAME IFNULL";
    private static final String TIME_DATE_FUNCTIONS = "NOW CURDATE DAYOFMONTH DAYOFWEEK DAYOFYEAR MONTH QUARTER WEEK"
        + " YEAR CURTIME HOUR MINUTE SECOND TIMESTAMPADD TIMESTAMPDIFF DAYNAME MONTHNAME CURRENT_DATE CURRENT_TIME"
        + " CURRENT_TIMESTAMP EXTRACT";
    // The conversion bitmasks (GET SETTINGS 11105-11124 but 11113): the type converted from, by
    // setting, and the types converted to, in ODBC's bit order.
    private static final int[] CONVERT_FROM = { Types.BIGINT, Types.BINARY, Types.BIT, Types.CHAR, Types.DATE,
        Types.DECIMAL, Types.DOUBLE, Types.FLOAT, 0, Types.INTEGER, Types.LONGVARBINARY, Types.LONGVARCHAR,
        Types.NUMERIC, Types.REAL, Types.SMALLINT, Types.TIME, Types.TIMESTAMP, Types.TINYINT, Types.VARBINARY,
        Types.VARCHAR };
    private static final int[] CONVERT_TO = { Types.CHAR, Types.NUMERIC, Types.DECIMAL, Types.INTEGER,
        Types.SMALLINT, Types.FLOAT, Types.REAL, Types.DOUBLE, Types.VARCHAR, Types.LONGVARCHAR, Types.BINARY,
        Types.VARBINARY, Types.BIT, Types.TINYINT, Types.BIGINT, Types.DATE, Types.TIME, Types.TIMESTAMP,
        Types.LONGVARBINARY };

    private final ServerSocket listener;
    private final String h2Url;
    private final Connection keeper;
    private final Map<Integer, Session> sessions = new ConcurrentHashMap<>();

    /**
     * Starts listening on the loopback port (0 picks a free one) with a new in-memory database
     * whose owner is user/password.
     */
    public SequeLinkStandIn(int port, String user, String password) throws IOException, SQLException {
        h2Url = "jdbc:h2:mem:sequelink" + DATABASES.incrementAndGet() + ";DB_CLOSE_DELAY=-1";
        keeper = DriverManager.getConnection(h2Url, user, password);
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "sequelink-standin");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return listener.getLocalPort();
    }

    public void close() throws IOException {
        listener.close();
        try {
            keeper.createStatement().execute("SHUTDOWN");
        } catch (SQLException e) {
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : "19996");
        String user = args.length > 1 ? args[1] : "sluser";
        String password = args.length > 2 ? args[2] : "slpass";
        SequeLinkStandIn server = new SequeLinkStandIn(port, user, password);
        System.out.println("SequeLink stand-in on 127.0.0.1:" + server.getPort() + " (user " + user + ")");
        Thread.currentThread().join();
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket s = listener.accept();
                Thread t = new Thread(() -> serve(s), "sequelink-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static byte[] readPacket(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return b;
    }

    private static void writePacket(DataOutputStream out, Out o) throws IOException {
        out.writeInt(o.size());
        o.writeTo(out);
        out.flush();
    }

    private void serve(Socket s) {
        Session session = null;
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            In hello = new In(readPacket(in));
            if (!Arrays.equals(hello.bytes(SIGNATURE.length), SIGNATURE))
                return;
            int request = hello.fullInt();
            if (request == 2) { // out-of-band cancel: the session key follows
                Session target = sessions.get(hello.fullInt());
                if (target != null)
                    target.cancel();
                return;
            }
            int version = Math.min(hello.fullInt(), 9);
            session = new Session();
            Out o = new Out();
            o.write(SIGNATURE);
            o.fullInt(0);
            o.fullInt(version);
            o.fullInt(SERVER_VERSION);
            o.ascii("UTF8");
            o.int8(1);
            o.fullInt(session.key);
            o.ascii("");
            writePacket(out, o);
            while (!session.loggedOff) {
                In p = new In(readPacket(in));
                int n = p.fullInt();
                Out reply = new Out();
                for (int i = 0; i < n; i++)
                    session.handle(p, reply);
                writePacket(out, reply);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            if (session != null)
                session.end();
        }
    }

    // ------------------------------------------------------------------ primitives

    /** Reads the SSP primitives of a packet. */
    static final class In {
        private final byte[] b;
        private int pos;

        In(byte[] b) {
            this.b = b;
        }

        byte[] bytes(int n) throws IOException {
            if (pos + n > b.length)
                throw new IOException("short packet");
            byte[] r = Arrays.copyOfRange(b, pos, pos + n);
            pos += n;
            return r;
        }

        int int8() throws IOException {
            return bytes(1)[0];
        }

        int int16() throws IOException {
            byte[] r = bytes(2);
            return (short) (((r[0] & 0xFF) << 8) | (r[1] & 0xFF));
        }

        int fullInt() throws IOException {
            byte[] r = bytes(4);
            return ((r[0] & 0xFF) << 24) | ((r[1] & 0xFF) << 16) | ((r[2] & 0xFF) << 8) | (r[3] & 0xFF);
        }

        long longValue() throws IOException {
            return ((long) fullInt() << 32) | (fullInt() & 0xFFFFFFFFL);
        }

        int int32() throws IOException {
            int first = int8();
            return first == -128 ? fullInt() : first;
        }

        int uint32() throws IOException {
            int first = int8() & 0xFF;
            return first == 255 ? fullInt() : first;
        }

        String string() throws IOException {
            return new String(bytes(uint32()), StandardCharsets.UTF_8);
        }

        byte[] binary() throws IOException {
            return bytes(fullInt());
        }

        /** A password: marker 101, a zero byte, 100 scrambled bytes (seed, length, data, pad). */
        String cipher() throws IOException {
            uint32();
            int8();
            byte[] buf = bytes(100);
            // The driver scrambles with rows of its key table; its table is a placeholder of
            // 32 rows of 8 zero bytes, which this side uses alike.
            byte[] key = new byte[8];
            int seed2 = (buf[0] & 0xFF) % 8;
            for (int i = 1; i < buf.length; i++) {
                buf[i] ^= (key[seed2] ^ key[0] * seed2);
                key[seed2] += (seed2 < 7 ? key[seed2 + 1] : key[0]);
                if (key[seed2] == 0)
                    key[seed2] = 1;
                if (++seed2 >= 8)
                    seed2 = 0;
            }
            return new String(buf, 2, buf[1] & 0xFF, StandardCharsets.UTF_8);
        }

        BigDecimal bcd() throws IOException {
            int count = int8() & 0xFF;
            int exponent = int8();
            byte[] packed = bytes(count / 2 + 1);
            StringBuilder digits = new StringBuilder();
            for (int i = 0, nibble = (count % 2 == 0) ? 1 : 0; i < count; i++, nibble++) {
                int v = packed[nibble / 2];
                digits.append((char) ('0' + ((nibble % 2 == 0) ? (v >> 4) & 0x0F : v & 0x0F)));
            }
            BigInteger unscaled = count == 0 ? BigInteger.ZERO : new BigInteger(digits.toString());
            if ((packed[packed.length - 1] & 0x0F) == 0x0D)
                unscaled = unscaled.negate();
            return new BigDecimal(unscaled, exponent);
        }

        StandInXid xid() throws IOException {
            int format = fullInt();
            int gl = int32();
            int bl = int32();
            return new StandInXid(format, bytes(gl), bytes(bl));
        }
    }

    /** Writes the SSP primitives of a packet. */
    static final class Out extends ByteArrayOutputStream {
        void int8(int v) {
            write(v);
        }

        void int16(int v) {
            write(v >>> 8);
            write(v);
        }

        void fullInt(int v) {
            write(v >>> 24);
            write(v >>> 16);
            write(v >>> 8);
            write(v);
        }

        void longValue(long v) {
            fullInt((int) (v >>> 32));
            fullInt((int) v);
        }

        void int32(int v) {
            if (v >= -127 && v < 127) {
                write(v);
            } else {
                write(128);
                fullInt(v);
            }
        }

        void uint32(int v) {
            if (v >= 0 && v <= 254) {
                write(v);
            } else {
                write(255);
                fullInt(v);
            }
        }

        void string(String s) {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            uint32(b.length);
            write(b, 0, b.length);
        }

        void ascii(String s) {
            fullInt(s.length());
            for (int i = 0; i < s.length(); i++)
                write(s.charAt(i));
        }

        void binary(byte[] b) {
            fullInt(b.length);
            write(b, 0, b.length);
        }

        void bcd(BigDecimal v) {
            if (v.scale() > 127 || v.scale() < -128 || v.unscaledValue().abs().toString().length() > 255)
                v = v.stripTrailingZeros();
            String digits = v.unscaledValue().abs().toString();
            int count = digits.length();
            StringBuilder nibbles = new StringBuilder(count % 2 == 0 ? "0" : "").append(digits);
            int[] n = new int[nibbles.length() + 1];
            for (int i = 0; i < nibbles.length(); i++)
                n[i] = nibbles.charAt(i) - '0';
            n[n.length - 1] = v.signum() < 0 ? 0x0D : 0x0C;
            write(count);
            write(v.scale());
            for (int i = 0; i < n.length; i += 2)
                write((n[i] << 4) | n[i + 1]);
        }

        void xid(Xid x) {
            fullInt(x.getFormatId());
            int32(x.getGlobalTransactionId().length);
            int32(x.getBranchQualifier().length);
            write(x.getGlobalTransactionId(), 0, x.getGlobalTransactionId().length);
            write(x.getBranchQualifier(), 0, x.getBranchQualifier().length);
        }
    }

    /** An XA transaction id as it came from the client. */
    static final class StandInXid implements Xid {
        private final int format;
        private final byte[] global;
        private final byte[] branch;

        StandInXid(int format, byte[] global, byte[] branch) {
            this.format = format;
            this.global = global;
            this.branch = branch;
        }

        public int getFormatId() {
            return format;
        }

        public byte[] getGlobalTransactionId() {
            return global;
        }

        public byte[] getBranchQualifier() {
            return branch;
        }

        public boolean equals(Object o) {
            return o instanceof Xid && ((Xid) o).getFormatId() == format
                && Arrays.equals(((Xid) o).getGlobalTransactionId(), global)
                && Arrays.equals(((Xid) o).getBranchQualifier(), branch);
        }

        public int hashCode() {
            return format ^ Arrays.hashCode(global) ^ Arrays.hashCode(branch);
        }
    }

    /** A variable definition (EXTENDED DEFINE): a column (kind 1) or a parameter (2 in, 5 out, 6 in/out). */
    static final class Def {
        int position;
        int sspType;
        int jdbcType;
        int kind;
        int size;

        boolean isInput() {
            return kind == 2 || kind == 6;
        }

        boolean isOutput() {
            return kind == 5 || kind == 6;
        }
    }

    /** A request the stand-in refuses without an error of the database behind it. */
    static final class Failure extends Exception {
        Failure(String message) {
            super(message);
        }
    }

    // ------------------------------------------------------------------ statements

    final class Stmt {
        String sql = "";
        PreparedStatement prepared;
        Statement direct;
        Statement lastExecuted;
        volatile Statement running;
        List<String> pendingTexts = new ArrayList<>();
        ResultSet rs;
        ResultSetMetaData rsmd;
        List<Def> paramDefs = new ArrayList<>();
        List<Def> outDefs = new ArrayList<>();
        List<Def> columnDefs;
        Map<Integer, ByteArrayOutputStream> longParams = new HashMap<>();
        Map<Integer, Def> longParamTypes = new HashMap<>();
        Object[] pendingRow;
        Object[] currentRow;
        Map<Integer, Integer> longOffsets = new HashMap<>();
        boolean rsDone;
        int timeout;

        void closeCursor() throws SQLException {
            if (rs != null)
                rs.close();
            rs = null;
            rsmd = null;
            columnDefs = null;
            pendingRow = null;
            currentRow = null;
            rsDone = false;
        }

        void close() throws SQLException {
            closeCursor();
            if (prepared != null)
                prepared.close();
            if (direct != null)
                direct.close();
        }
    }

    // ------------------------------------------------------------------ session

    final class Session {
        final int key = (int) (Math.random() * Integer.MAX_VALUE);
        final Map<Integer, Stmt> statements = new HashMap<>();
        final Map<Long, byte[]> lobs = new HashMap<>();
        final Map<String, Savepoint> savepoints = new HashMap<>();
        Connection con;
        XAConnection xaCon;
        XAResource xa;
        int reference;
        int[][] cursorTemplate = new int[0][];
        int[][] paramTemplate = new int[0][];
        boolean loggedOff;
        long nextLob = 1;
        int xaTimeout;
        Xid branch;
        Boolean pendingAutoCommit;
        volatile Stmt executing;

        Session() {
            sessions.put(key, this);
        }

        void cancel() {
            Stmt st = executing;
            Statement running = (st == null) ? null : st.running;
            if (running != null) {
                try {
                    running.cancel();
                } catch (SQLException e) {
                }
            }
        }

        void end() {
            sessions.remove(key);
            try {
                if (xaCon != null)
                    xaCon.close();
                else if (con != null)
                    con.close();
            } catch (SQLException e) {
            }
        }

        Stmt stmt(int ref) throws Failure {
            Stmt st = statements.get(ref);
            if (st == null)
                throw new Failure("unknown statement reference " + ref);
            return st;
        }

        void handle(In in, Out reply) throws IOException {
            int type = in.int32();
            Out body = new Out();
            Out minus = new Out();
            List<Object[]> diags = new ArrayList<>();
            boolean ok = true;
            try {
                dispatch(type, in, body, minus, diags);
            } catch (SQLException e) {
                ok = false;
                for (SQLException x = e; x != null; x = x.getNextException())
                    diags.add(new Object[] { 0, x.getErrorCode(), x.getSQLState() == null ? "HY000" : x.getSQLState(), x.getMessage() });
            } catch (Failure e) {
                ok = false;
                diags.add(new Object[] { 0, 0, "HY000", e.getMessage() });
            } catch (XAException e) {
                ok = false;
                minus.reset();
                minus.int32(e.errorCode);
                diags.add(new Object[] { 0, e.errorCode, "HY000", "XA error " + e.errorCode + ": " + e.getMessage() });
            }
            if (!ok && minus.size() == 0 && type >= 21 && type <= 29)
                minus.int32(XAException.XAER_RMERR);
            reply.fullInt(ok ? 0 : 1);
            reply.int32(diags.size());
            for (Object[] d : diags) {
                reply.int32((Integer) d[0]);
                reply.fullInt((Integer) d[1]);
                reply.ascii((String) d[2]);
                reply.string(String.valueOf(d[3]));
            }
            minus.writeTo(reply);
            if (ok)
                body.writeTo(reply);
        }

        void warnings(SQLWarning w, List<Object[]> diags) {
            for (; w != null; w = w.getNextWarning())
                diags.add(new Object[] { 1, w.getErrorCode(), w.getSQLState() == null ? "01000" : w.getSQLState(), w.getMessage() });
        }

        void dispatch(int type, In in, Out out, Out minus, List<Object[]> diags)
            throws IOException, SQLException, Failure, XAException {
            switch (type) {
            case 12: // LOGON
            case 37: // LOGON FOR XA
                logon(in, type == 37, out);
                break;
            case 13: // LOGOFF
                in.uint32();
                loggedOff = true;
                break;
            case 36: // ADMIN: attribute queries
                admin(in, out);
                break;
            case 6: // DEFINE DESCRIBE cursor
            case 8: // DEFINE DESCRIBE param
                in.uint32();
                int[][] template = new int[in.int32()][];
                for (int i = 0; i < template.length; i++)
                    template[i] = new int[] { in.int32(), in.int32() };
                if (type == 6)
                    cursorTemplate = template;
                else
                    paramTemplate = template;
                break;
            case 19: // GET SETTINGS
                getSettings(in, out);
                break;
            case 18: // SET SETTINGS
            case 34: // SET-GET SETTINGS
                setSettings(in, type == 34, out);
                break;
            case 5: // COMMIT
                in.uint32();
                con.commit();
                break;
            case 20: // ROLLBACK
                in.uint32();
                con.rollback();
                break;
            case 39: // SAVEPOINT set, rollback to, release
            case 40:
            case 41:
                savepoint(type, in);
                break;
            case 1: { // OPEN
                in.uint32();
                in.int32();
                statements.put(in.uint32(), new Stmt());
                break;
            }
            case 2: { // ASSOCIATE
                Stmt st = stmt(in.uint32());
                String sql = in.string();
                st.close();
                st.prepared = null;
                st.direct = null;
                st.sql = sql;
                String t = sql.trim();
                st.prepared = (t.startsWith("{") || t.toUpperCase().startsWith("CALL")) ? con.prepareCall(sql) : con.prepareStatement(sql);
                warnings(st.prepared.getWarnings(), diags);
                break;
            }
            case 3: { // CLOSE
                int ref = in.uint32();
                Stmt st = statements.remove(ref);
                if (st != null)
                    st.close();
                break;
            }
            case 4: // CLOSE CURSOR
                stmt(in.uint32()).closeCursor();
                break;
            case 7: // EXTENDED DEFINE
                extendedDefine(in);
                break;
            case 9: // FREE VARIABLES
                in.uint32();
                in.int32();
                break;
            case 10: // GET DESCRIBE cursor
                describeCursor(stmt(in.uint32()), out);
                break;
            case 11: // GET DESCRIBE param
                describeParams(stmt(in.uint32()), out);
                break;
            case 14: { // EXEC
                Stmt st = stmt(in.uint32());
                readInputs(st, in);
                execute(st, st.prepared, null, out, diags);
                break;
            }
            case 15: { // EXEC DIRECT
                Stmt st = stmt(in.uint32());
                String sql = in.string();
                st.closeCursor();
                st.sql = sql;
                if (sql.startsWith("::")) {
                    String[] args = new String[st.paramDefs.size()];
                    for (int i = 0; i < args.length; i++)
                        args[i] = (String) readValue(in, st.paramDefs.get(i));
                    st.paramDefs = new ArrayList<>();
                    catalog(st, sql.substring(2, sql.indexOf('(')), args, out);
                    break;
                }
                st.paramDefs = new ArrayList<>();
                st.outDefs = new ArrayList<>();
                if (st.direct == null)
                    st.direct = con.createStatement();
                st.pendingTexts = split(sql);
                execute(st, st.direct, st.pendingTexts.remove(0), out, diags);
                break;
            }
            case 17: { // NEXT RESULT
                Stmt st = stmt(in.uint32());
                st.closeCursor();
                if (!st.pendingTexts.isEmpty()) {
                    execute(st, st.direct, st.pendingTexts.remove(0), out, diags);
                    break;
                }
                Statement s = st.lastExecuted;
                if (s != null && s.getMoreResults()) {
                    st.rs = s.getResultSet();
                    st.rsmd = st.rs.getMetaData();
                    result(out, 1, -1, st);
                } else {
                    int count = (s == null) ? -1 : s.getUpdateCount();
                    result(out, count == -1 ? 3 : 0, count, st);
                }
                break;
            }
            case 16: // FETCH
                fetch(stmt(in.uint32()), in.int32(), out);
                break;
            case 32: // PARTIAL FETCH
                partialFetch(stmt(in.uint32()), in.int32(), in.int32(), out);
                break;
            case 33: // PARTIAL BIND
                partialBind(stmt(in.uint32()), in);
                break;
            case 38: // EXEC ARRAY
                execArray(stmt(in.uint32()), in, minus);
                break;
            case 31: // N IMMEDIATE
                nImmediate(in, minus);
                break;
            case 42: case 43: case 44: case 45: case 46:
                lob(type, in, out);
                break;
            case 21: // XA OPEN
            case 22: // XA CLOSE
                in.uint32();
                in.string();
                in.int32();
                minus.int32(xa == null ? XAException.XAER_PROTO : XAResource.XA_OK);
                break;
            case 23: case 24: case 25: case 26: case 27: case 29:
                xa(type, in, minus);
                break;
            case 28: { // XA RECOVER
                in.uint32();
                in.int32();
                in.int32();
                int flags = in.int32();
                if (xa == null)
                    throw new Failure("not an XA connection");
                Xid[] xids = xa.recover(flags);
                minus.int32(xids.length);
                for (Xid x : xids)
                    minus.xid(x);
                break;
            }
            default:
                throw new IOException("request " + type + " is not served by the stand-in");
            }
        }

        void logon(In in, boolean forXa, Out out) throws IOException, SQLException {
            String user = null;
            String password = null;
            int n = in.int32();
            for (int i = 0; i < n; i++) {
                int id = in.int32();
                int kind = in.int32();
                Object v = kind == 1 ? (Object) in.int32() : kind == 2 ? in.string() : kind == 3 ? (Object) in.int8() : in.cipher();
                if (id == 2)
                    user = (String) v;
                else if (id == 3)
                    password = (String) v;
            }
            if (forXa) {
                JdbcDataSource ds = new JdbcDataSource();
                ds.setURL(h2Url);
                xaCon = ds.getXAConnection(user, password);
                xa = xaCon.getXAResource();
                con = xaCon.getConnection();
            } else {
                con = DriverManager.getConnection(h2Url, user, password);
            }
            reference = 1;
            out.uint32(reference);
            out.string("UTF8");
        }

        void admin(In in, Out out) throws IOException, SQLException {
            in.uint32();
            int lists = in.int32();
            out.int32(lists);
            for (int l = 0; l < lists; l++) {
                List<Object[]> answers = new ArrayList<>();
                int n = in.int32();
                for (int i = 0; i < n; i++) {
                    int id = in.int32();
                    int kind = in.int32();
                    Object v = kind == 1 ? (Object) in.int32() : kind == 2 ? in.string() : kind == 3 ? (Object) in.int8() : in.cipher();
                    if (id == 1 && v.equals(36)) // the data source's database name
                        answers.add(new Object[] { 36, con.getCatalog() });
                }
                out.int32(answers.size());
                for (Object[] a : answers) {
                    out.int32((Integer) a[0]);
                    out.int32(2);
                    out.string((String) a[1]);
                }
            }
        }

        /** The bitmask of the names (bit order) that the comma list of the database holds. */
        int functionBits(String list, String names) {
            List<String> have = Arrays.asList(list.toUpperCase().split(","));
            String[] n = names.split(" ");
            int bits = 0;
            for (int i = 0; i < n.length; i++)
                if (have.contains(n[i]))
                    bits |= 1 << i;
            return bits;
        }

        /** The bits of each answer that is true, in order: 1, 2, 4 ... */
        int bits(boolean... answers) {
            int bits = 0;
            for (int i = 0; i < answers.length; i++)
                if (answers[i])
                    bits |= 1 << i;
            return bits;
        }

        /**
         * A server setting, from the database's metadata; the numbered answers are coded as the
         * ODBC data source's information of the same meaning (as the driver reads them).
         */
        Object setting(int pid) throws SQLException {
            DatabaseMetaData md = con.getMetaData();
            if (pid >= 11105 && pid <= 11124 && pid != 11113) {
                int bits = 0;
                for (int i = 0; i < CONVERT_TO.length; i++)
                    if (md.supportsConvert(CONVERT_FROM[pid - 11105], CONVERT_TO[i]))
                        bits |= 1 << i;
                return bits;
            }
            switch (pid) {
            case 10002: return con.getAutoCommit() ? 1 : 0;
            case 10003: return con.getTransactionIsolation();
            case 10004: return con.getCatalog();
            case 10007: return xaTimeout;
            case 11129: return md.getDatabaseProductName();
            case 11130: return md.getDatabaseProductVersion();
            case 11133: return md.getIdentifierQuoteString();
            case 11167: return md.getDefaultTransactionIsolation();
            case 11168: {
                int bits = 0;
                for (int level : new int[] { 1, 2, 4, 8 })
                    if (md.supportsTransactionIsolationLevel(level))
                        bits |= level;
                return bits;
            }
            case 11166: // transactions: 0 none, 1 DML only, 2 DDL and DML, 3 DDL commits
                return !md.supportsTransactions() ? 0 : md.dataDefinitionCausesTransactionCommit() ? 3
                    : md.supportsDataDefinitionAndDataManipulationTransactions() ? 2 : 1;
            case 11400: return md.supportsSavepoints() ? 1 : 0;
            case 11402: return md.getDatabaseMajorVersion();
            case 11403: return md.getDatabaseMinorVersion();
            case 11404: return md.supportsCatalogsInDataManipulation() ? 1 : 0;
            case 11405: return 1; // writes through a locator change the copy it stands for
            case 11406: return 8; // locator size
            case 11407: return 1; // LOB locators
            case 11408: return 1; // parameter describe
            case 11410: return 1; // query timeout
            case 11014: return bits(md.isReadOnly());
            case 11100: return bits(md.allProceduresAreCallable());
            case 11101: return bits(md.allTablesAreSelectable());
            case 11102: return md.getMaxStatements();
            case 11104: return md.nullPlusNonNullIsNull() ? 0 : 1;
            case 11113: return bits(md.supportsConvert());
            case 11125: // correlation names: 0 none, 1 different from the table's, 2 any
                return !md.supportsTableCorrelationNames() ? 0 : md.supportsDifferentTableCorrelationNames() ? 1 : 2;
            case 11126: // across commit: 2 cursors stay open, 1 statements stay prepared, 0 neither
                return md.supportsOpenCursorsAcrossCommit() ? 2 : md.supportsOpenStatementsAcrossCommit() ? 1 : 0;
            case 11127:
                return md.supportsOpenCursorsAcrossRollback() ? 2 : md.supportsOpenStatementsAcrossRollback() ? 1 : 0;
            case 11131: return bits(md.supportsExpressionsInOrderBy());
            case 11132: // identifier case: 3 sensitive, 1 upper, 2 lower, 4 mixed
                return md.supportsMixedCaseIdentifiers() ? 3 : md.storesUpperCaseIdentifiers() ? 1
                    : md.storesLowerCaseIdentifiers() ? 2 : md.storesMixedCaseIdentifiers() ? 4 : 0;
            case 11241:
                return md.supportsMixedCaseQuotedIdentifiers() ? 3 : md.storesUpperCaseQuotedIdentifiers() ? 1
                    : md.storesLowerCaseQuotedIdentifiers() ? 2 : md.storesMixedCaseQuotedIdentifiers() ? 4 : 0;
            case 11144: return md.getMaxColumnNameLength();
            case 11145: return md.getMaxCursorNameLength();
            case 11146: return md.getMaxSchemaNameLength();
            case 11147: return md.getMaxProcedureNameLength();
            case 11148: return md.getMaxCatalogNameLength();
            case 11149: return md.getMaxTableNameLength();
            case 11150: return bits(md.supportsMultipleResultSets());
            case 11151: return bits(md.supportsNonNullableColumns());
            case 11152: return functionBits(md.getNumericFunctions(), NUMERIC_FUNCTIONS);
            case 11153: // grammar: 0 minimum, 1 core, 2 extended
                return md.supportsExtendedSQLGrammar() ? 2 : md.supportsCoreSQLGrammar() ? 1
                    : md.supportsMinimumSQLGrammar() ? 0 : -1;
            case 11154: return bits(md.supportsIntegrityEnhancementFacility());
            case 11156: return md.getSchemaTerm();
            case 11157: return bits(md.supportsStoredProcedures());
            case 11158: return md.getProcedureTerm();
            case 11159: return md.getCatalogSeparator();
            case 11160: return md.getCatalogTerm();
            case 11161: return md.getSearchStringEscape();
            case 11162: return functionBits(md.getStringFunctions(), STRING_FUNCTIONS);
            case 11163: return functionBits(md.getSystemFunctions(), SYSTEM_FUNCTIONS);
            case 11165: return functionBits(md.getTimeDateFunctions(), TIME_DATE_FUNCTIONS);
            case 11169: return md.getUserName();
            case 11201: return bits(md.supportsAlterTableWithAddColumn(), md.supportsAlterTableWithDropColumn());
            case 11205: return bits(md.isCatalogAtStart());
            case 11206:
                return bits(md.supportsCatalogsInDataManipulation(), md.supportsCatalogsInProcedureCalls(),
                    md.supportsCatalogsInTableDefinitions(), md.supportsCatalogsInIndexDefinitions(),
                    md.supportsCatalogsInPrivilegeDefinitions());
            case 11207: return bits(md.supportsColumnAliasing());
            case 11226: // GROUP BY: 0 none, 1 the selected columns, 2 more than those, 3 unrelated
                return !md.supportsGroupBy() ? 0 : md.supportsGroupByUnrelated() ? 3
                    : md.supportsGroupByBeyondSelect() ? 2 : 1;
            case 11228: return md.getSQLKeywords();
            case 11229: return bits(md.supportsLikeEscapeClause());
            case 11230: return md.getMaxColumnsInGroupBy();
            case 11231: return md.getMaxColumnsInIndex();
            case 11232: return md.getMaxColumnsInOrderBy();
            case 11233: return md.getMaxColumnsInSelect();
            case 11234: return md.getMaxColumnsInTable();
            case 11236: return md.getMaxIndexLength();
            case 11237: return md.getMaxTablesInSelect();
            case 11238: // NULLs sort: 0 high, 1 low, 2 at the start, 4 at the end
                return md.nullsAreSortedHigh() ? 0 : md.nullsAreSortedLow() ? 1 : md.nullsAreSortedAtStart() ? 2
                    : md.nullsAreSortedAtEnd() ? 4 : -1;
            case 11239: // outer joins: 1 left, 2 right, 4 full
                return (md.supportsLimitedOuterJoins() ? 3 : 0) | (md.supportsFullOuterJoins() ? 4 : 0);
            case 11240: return md.supportsOrderByUnrelated() ? 0 : 1;
            case 11244:
                return bits(md.supportsSchemasInDataManipulation(), md.supportsSchemasInProcedureCalls(),
                    md.supportsSchemasInTableDefinitions(), md.supportsSchemasInIndexDefinitions(),
                    md.supportsSchemasInPrivilegeDefinitions());
            case 11245: return md.getExtraNameCharacters();
            case 11246:
                return bits(md.supportsSubqueriesInComparisons(), md.supportsSubqueriesInExists(),
                    md.supportsSubqueriesInIns(), md.supportsSubqueriesInQuantifieds(), md.supportsCorrelatedSubqueries());
            case 11249: return bits(md.supportsUnion(), md.supportsUnionAll());
            case 11257: // SQL-92: 1 entry, 4 intermediate, 8 full
                return bits(md.supportsANSI92EntryLevelSQL(), false, md.supportsANSI92IntermediateSQL(),
                    md.supportsANSI92FullSQL());
            case 11275: return md.getMaxRowSize();
            case 11276: return bits(md.doesMaxRowSizeIncludeBlobs());
            case 11278: return md.getMaxBinaryLiteralLength();
            case 11279: return md.getMaxCharLiteralLength();
            case 11280: return bits(md.supportsMultipleTransactions());
            default: return null;
            }
        }

        void writeSetting(Out out, Object v) {
            if (v instanceof Integer) {
                out.int32(1);
                out.int32((Integer) v);
            } else if (v instanceof String) {
                out.int32(2);
                out.string((String) v);
            } else {
                out.int32(0);
            }
        }

        void getSettings(In in, Out out) throws IOException, SQLException {
            in.uint32();
            in.int32();
            in.int32();
            int n = in.int32();
            int[] pids = new int[n];
            for (int i = 0; i < n; i++)
                pids[i] = in.int32();
            out.fullInt(n);
            for (int pid : pids)
                writeSetting(out, setting(pid));
        }

        void setSettings(In in, boolean answer, Out out) throws IOException, SQLException, Failure {
            int ref = in.uint32();
            in.int32();
            int n = in.int32();
            List<Integer> pids = new ArrayList<>();
            List<Object> values = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                pids.add(in.int32());
                values.add(in.int32() == 1 ? (Object) in.int32() : in.string());
            }
            for (int i = 0; i < n; i++) {
                int pid = pids.get(i);
                Object v = values.get(i);
                switch (pid) {
                case 10001: stmt(ref).timeout = (Integer) v; break;
                case 10002:
                    // The work of an XA branch stays apart from the session's local mode until
                    // the branch is committed or rolled back.
                    if (branch != null)
                        pendingAutoCommit = (Integer) v != 0;
                    else
                        con.setAutoCommit((Integer) v != 0);
                    break;
                case 10003: con.setTransactionIsolation((Integer) v); break;
                case 10004: con.setCatalog((String) v); break;
                case 10007: xaTimeout = (Integer) v; break;
                default: break; // application id, OEM id: taken as given
                }
            }
            if (answer) {
                out.fullInt(n);
                for (int pid : pids)
                    writeSetting(out, setting(pid));
            }
        }

        void savepoint(int type, In in) throws IOException, SQLException, Failure {
            in.uint32();
            String name = in.string();
            if (type == 39) {
                savepoints.put(name, con.setSavepoint(name));
                return;
            }
            Savepoint sp = savepoints.remove(name);
            if (sp == null)
                throw new Failure("no savepoint " + name);
            if (type == 40)
                con.rollback(sp);
            else
                con.releaseSavepoint(sp);
        }

        void extendedDefine(In in) throws IOException, Failure {
            Stmt st = stmt(in.uint32());
            int n = in.fullInt();
            List<Def> defs = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                Def d = new Def();
                d.position = in.int32();
                d.sspType = in.int32();
                d.jdbcType = in.int32();
                d.kind = in.int32();
                d.size = in.int32();
                in.string();
                in.int32();
                in.int32();
                defs.add(d);
            }
            if (!defs.isEmpty() && defs.get(0).kind == 1) {
                st.columnDefs = defs;
                return;
            }
            if (defs.isEmpty() && st.rs != null && st.columnDefs == null)
                st.columnDefs = defs;
            st.paramDefs = defs;
        }

        // ---------------------------------------------------------- values

        Object readValue(In in, Def d) throws IOException {
            if (in.int32() < 0)
                return null;
            switch (d.sspType) {
            case 1: return in.int8() != 0;
            case 3: return in.fullInt();
            case 4: return in.string();
            case 5: return in.binary();
            case 6: return Float.intBitsToFloat(in.fullInt());
            case 7: return Double.longBitsToDouble(in.longValue());
            case 8: return LocalTime.of(in.int8(), in.int8(), in.int8());
            case 9: return LocalDate.of(in.int16(), in.int8(), in.int8());
            case 10: return LocalDateTime.of(in.int16(), in.int8(), in.int8(), in.int8(), in.int8(), in.int8(), in.fullInt());
            case 11: return in.bcd();
            default: throw new IOException("SSP type " + d.sspType);
            }
        }

        void bind(PreparedStatement ps, Def d, Object v) throws SQLException {
            if (v == null) {
                ps.setNull(d.position, d.jdbcType == 0 ? Types.VARCHAR : d.jdbcType);
                return;
            }
            if (v instanceof byte[] && (d.jdbcType == Types.BLOB || d.jdbcType == Types.CLOB)) {
                byte[] data = lobs.get(locator((byte[]) v));
                if (data == null)
                    throw new SQLException("unknown LOB locator", "HY000");
                v = d.jdbcType == Types.CLOB ? new String(data, StandardCharsets.UTF_8) : data;
            }
            ps.setObject(d.position, v);
        }

        /** Reads the input values (the whole request is read before anything can fail) and binds them. */
        void readInputs(Stmt st, In in) throws IOException, SQLException, Failure {
            List<Object> values = new ArrayList<>();
            for (Def d : st.paramDefs)
                values.add(d.isInput() ? readValue(in, d) : null);
            PreparedStatement ps = st.prepared;
            if (ps == null)
                throw new Failure("no statement prepared");
            st.outDefs = new ArrayList<>();
            for (int i = 0; i < values.size(); i++) {
                Def d = st.paramDefs.get(i);
                if (d.isInput())
                    bind(ps, d, values.get(i));
                if (d.isOutput()) {
                    ((CallableStatement) ps).registerOutParameter(d.position, d.jdbcType == 0 ? Types.VARCHAR : d.jdbcType);
                    st.outDefs.add(d);
                }
            }
            for (Map.Entry<Integer, ByteArrayOutputStream> e : st.longParams.entrySet()) {
                Def d = st.longParamTypes.get(e.getKey());
                if (e.getValue() == null)
                    ps.setNull(d.position, d.jdbcType);
                else if (d.sspType == 4)
                    ps.setString(d.position, new String(e.getValue().toByteArray(), StandardCharsets.UTF_8));
                else
                    ps.setBytes(d.position, e.getValue().toByteArray());
            }
            st.longParams.clear();
            st.paramDefs = new ArrayList<>();
        }

        long locator(byte[] loc) {
            long id = 0;
            for (byte b : loc)
                id = (id << 8) | (b & 0xFF);
            return id;
        }

        byte[] newLocator(byte[] data) {
            long id = nextLob++;
            lobs.put(id, data);
            byte[] loc = new byte[8];
            for (int i = 7; i >= 0; i--, id >>>= 8)
                loc[i] = (byte) id;
            return loc;
        }

        void writeValue(Out out, int sspType, Object v, boolean lob) throws SQLException {
            if (v == null) {
                out.int32(-1);
                return;
            }
            out.int32(0);
            switch (sspType) {
            case 1:
                out.int8((v instanceof Boolean) ? ((Boolean) v ? 1 : 0) : (number(v).signum() != 0 ? 1 : 0));
                break;
            case 3:
                out.fullInt(number(v).intValue());
                break;
            case 5:
                byte[] b = (v instanceof byte[]) ? (byte[]) v : v.toString().getBytes(StandardCharsets.UTF_8);
                out.binary(lob ? newLocator(b) : b);
                break;
            case 6:
                out.fullInt(Float.floatToIntBits(number(v).floatValue()));
                break;
            case 7:
                long bits = Double.doubleToLongBits(number(v).doubleValue());
                out.longValue(bits);
                break;
            case 8: {
                LocalTime t = (v instanceof java.sql.Time) ? ((java.sql.Time) v).toLocalTime()
                    : (v instanceof java.sql.Timestamp) ? ((java.sql.Timestamp) v).toLocalDateTime().toLocalTime() : LocalTime.parse(v.toString());
                out.int8(t.getHour());
                out.int8(t.getMinute());
                out.int8(t.getSecond());
                break;
            }
            case 9:
            case 10: {
                LocalDateTime t = (v instanceof java.sql.Timestamp) ? ((java.sql.Timestamp) v).toLocalDateTime()
                    : (v instanceof java.sql.Date) ? ((java.sql.Date) v).toLocalDate().atStartOfDay()
                    : LocalDateTime.parse(v.toString().replace(' ', 'T'));
                out.int16(t.getYear());
                out.int8(t.getMonthValue());
                out.int8(t.getDayOfMonth());
                if (sspType == 10) {
                    out.int8(t.getHour());
                    out.int8(t.getMinute());
                    out.int8(t.getSecond());
                    out.fullInt(t.getNano());
                }
                break;
            }
            case 11:
                out.bcd(number(v));
                break;
            default:
                out.string((v instanceof byte[]) ? new String((byte[]) v, StandardCharsets.UTF_8) : v.toString());
                break;
            }
        }

        BigDecimal number(Object v) {
            if (v instanceof BigDecimal)
                return (BigDecimal) v;
            if (v instanceof Boolean)
                return ((Boolean) v) ? BigDecimal.ONE : BigDecimal.ZERO;
            return new BigDecimal(v.toString().trim());
        }

        // ---------------------------------------------------------- execution

        List<String> split(String sql) {
            List<String> parts = new ArrayList<>();
            StringBuilder cur = new StringBuilder();
            char quote = 0;
            for (char c : sql.toCharArray()) {
                if (quote != 0) {
                    if (c == quote)
                        quote = 0;
                } else if (c == '\'' || c == '"') {
                    quote = c;
                } else if (c == ';') {
                    if (cur.toString().trim().length() > 0)
                        parts.add(cur.toString());
                    cur.setLength(0);
                    continue;
                }
                cur.append(c);
            }
            if (cur.toString().trim().length() > 0 || parts.isEmpty())
                parts.add(cur.toString());
            return parts;
        }

        void execute(Stmt st, Statement s, String sql, Out out, List<Object[]> diags) throws SQLException {
            st.closeCursor();
            s.setQueryTimeout(st.timeout);
            st.running = s;
            st.lastExecuted = s;
            executing = st;
            boolean isResult;
            try {
                isResult = (sql == null) ? ((PreparedStatement) s).execute() : s.execute(sql);
            } finally {
                st.running = null;
                executing = null;
            }
            warnings(s.getWarnings(), diags);
            s.clearWarnings();
            if (isResult) {
                st.rs = s.getResultSet();
                st.rsmd = st.rs.getMetaData();
                result(out, 1, -1, st);
            } else {
                result(out, 0, s.getUpdateCount(), st);
            }
        }

        void result(Out out, int kind, int count, Stmt st) throws SQLException {
            out.int32(kind);
            out.fullInt(count);
            writeOutputs(out, st);
        }

        void writeOutputs(Out out, Stmt st) throws SQLException {
            if (st.outDefs.isEmpty()) {
                out.fullInt(0);
                return;
            }
            out.fullInt(1);
            CallableStatement cs = (CallableStatement) st.prepared;
            for (Def d : st.outDefs)
                writeValue(out, d.sspType, cs.getObject(d.position), false);
        }

        void catalog(Stmt st, String method, String[] a, Out out) throws SQLException, Failure {
            DatabaseMetaData md = con.getMetaData();
            switch (method) {
            case "getTables":
                st.rs = md.getTables(a[0], a[1], a[2], a[3] == null ? null : a[3].split(","));
                break;
            case "getColumns":
                st.rs = md.getColumns(a[0], a[1], a[2], a[3]);
                break;
            case "getPrimaryKeys":
                st.rs = md.getPrimaryKeys(a[0], a[1], a[2]);
                break;
            case "getTypeInfo":
                st.rs = md.getTypeInfo();
                break;
            case "getProcedures":
                st.rs = md.getProcedures(a[0], a[1], a[2]);
                break;
            case "getSchemas":
                st.rs = (a.length == 0) ? md.getSchemas() : md.getSchemas(a[0], a[1]);
                break;
            case "getCatalogs":
                st.rs = md.getCatalogs();
                break;
            case "getImportedKeys":
                st.rs = md.getImportedKeys(a[0], a[1], a[2]);
                break;
            case "getExportedKeys":
                st.rs = md.getExportedKeys(a[0], a[1], a[2]);
                break;
            case "getIndexInfo":
                st.rs = md.getIndexInfo(a[0], a[1], a[2], Boolean.parseBoolean(a[3]), Boolean.parseBoolean(a[4]));
                break;
            default:
                throw new Failure("catalog request " + method + " is not served by the stand-in");
            }
            st.rsmd = st.rs.getMetaData();
            st.outDefs = new ArrayList<>();
            result(out, 1, -1, st);
        }

        void describeCursor(Stmt st, Out out) throws SQLException {
            // Before execution a prepared statement's result is described from its preparation.
            ResultSetMetaData m = (st.rsmd == null && st.prepared != null) ? st.prepared.getMetaData() : st.rsmd;
            int n = (m == null) ? 0 : m.getColumnCount();
            out.int32(n);
            for (int c = 1; c <= n; c++) {
                for (int[] t : cursorTemplate) {
                    Object v;
                    switch (t[0]) {
                    case 0: v = m.isAutoIncrement(c) ? 1 : 0; break;
                    case 1: v = m.isCaseSensitive(c) ? 1 : 0; break;
                    case 2: v = m.getCatalogName(c); break;
                    case 3: v = m.isCurrency(c) ? 1 : 0; break;
                    case 4: v = m.getColumnLabel(c); break;
                    case 5: v = length(m.getColumnType(c), m.getPrecision(c), m.getScale(c), m.isSigned(c)); break;
                    case 6: v = m.getColumnName(c); break;
                    case 7: v = m.isNullable(c); break;
                    case 8: v = m.getScale(c); break;
                    case 9: v = m.getSchemaName(c); break;
                    case 10: v = m.isSearchable(c) ? 3 : 0; break;
                    case 11: v = m.getTableName(c); break;
                    case 12: v = m.getColumnType(c); break;
                    case 13: v = m.getColumnTypeName(c); break;
                    case 14: v = m.isSigned(c) ? 0 : 1; break;
                    case 15: v = m.isDefinitelyWritable(c) ? 1 : m.isWritable(c) ? 2 : 0; break;
                    default: v = null; break;
                    }
                    attribute(out, t[1], v);
                }
            }
        }

        /** The describe length as ODBC gives it: a decimal's counts its sign and point. */
        int length(int type, int precision, int scale, boolean signed) {
            if (type != Types.DECIMAL && type != Types.NUMERIC)
                return precision;
            if (scale < 0)
                return precision + 1;
            return precision + (scale > 0 ? 1 : 0) + (signed ? 1 : 0);
        }

        void attribute(Out out, int type, Object v) {
            if (type == 2)
                out.string(v == null ? "" : v.toString());
            else
                out.int32(v instanceof Integer ? (Integer) v : 0);
        }

        void describeParams(Stmt st, Out out) throws SQLException, Failure {
            if (st.prepared == null)
                throw new Failure("no statement prepared");
            ParameterMetaData m = st.prepared.getParameterMetaData();
            int n = m.getParameterCount();
            out.int32(n);
            for (int p = 1; p <= n; p++) {
                for (int[] t : paramTemplate) {
                    Object v;
                    switch (t[0]) {
                    case 0: v = m.getParameterType(p); break;
                    case 1: v = m.getParameterTypeName(p); break;
                    case 2: v = m.isSigned(p) ? 0 : 1; break;
                    case 3: v = m.isNullable(p); break;
                    case 4: v = length(m.getParameterType(p), m.getPrecision(p), m.getScale(p), m.isSigned(p)); break;
                    case 5: v = m.getScale(p); break;
                    case 6: v = m.getParameterMode(p); break;
                    default: v = null; break;
                    }
                    attribute(out, t[1], v);
                }
            }
        }

        Object[] readRow(Stmt st) throws SQLException {
            if (st.rsDone || st.rs == null || !st.rs.next()) {
                st.rsDone = true;
                return null;
            }
            int n = st.rsmd.getColumnCount();
            Object[] row = new Object[n + 1];
            for (int c = 1; c <= n; c++) {
                Object v = st.rs.getObject(c);
                if (v instanceof Blob)
                    v = ((Blob) v).getBytes(1, (int) ((Blob) v).length());
                else if (v instanceof Clob)
                    v = ((Clob) v).getSubString(1, (int) ((Clob) v).length());
                row[c] = v;
            }
            return row;
        }

        void fetch(Stmt st, int wanted, Out out) throws SQLException {
            List<Object[]> rows = new ArrayList<>();
            while (rows.size() < Math.max(wanted, 1)) {
                Object[] row = (st.pendingRow != null) ? st.pendingRow : readRow(st);
                st.pendingRow = null;
                if (row == null)
                    break;
                rows.add(row);
            }
            if (!st.rsDone)
                st.pendingRow = readRow(st);
            boolean end = st.pendingRow == null;
            out.fullInt(rows.size());
            out.int8(end ? 1 : 0);
            List<Def> defs = (st.columnDefs == null) ? new ArrayList<>() : st.columnDefs;
            for (Object[] row : rows) {
                for (Def d : defs) {
                    int jdbc = st.rsmd.getColumnType(d.position);
                    boolean lob = d.sspType == 5 && (jdbc == Types.BLOB || jdbc == Types.CLOB);
                    Object v = row[d.position];
                    if (lob && v instanceof String)
                        v = ((String) v).getBytes(StandardCharsets.UTF_8);
                    // A value longer than the size the column was bound with is cut to it.
                    if (!lob && d.size > 0 && v instanceof String && ((String) v).length() > d.size)
                        v = ((String) v).substring(0, d.size);
                    if (!lob && d.size > 0 && v instanceof byte[] && ((byte[]) v).length > d.size)
                        v = Arrays.copyOf((byte[]) v, d.size);
                    writeValue(out, d.sspType, v, lob);
                }
            }
            if (!rows.isEmpty()) {
                st.currentRow = rows.get(rows.size() - 1);
                st.longOffsets.clear();
            }
            if (end && !st.outDefs.isEmpty())
                writeOutputs(out, st);
        }

        void partialFetch(Stmt st, int position, int max, Out out) throws SQLException, Failure {
            if (st.currentRow == null || position < 1 || position >= st.currentRow.length)
                throw new Failure("no long value at column " + position);
            Object v = st.currentRow[position];
            if (v == null) {
                out.int32(-1);
                out.int8(0);
                return;
            }
            int jdbc = st.rsmd.getColumnType(position);
            boolean binary = jdbc == Types.LONGVARBINARY || jdbc == Types.VARBINARY || jdbc == Types.BINARY || jdbc == Types.BLOB;
            byte[] all = (v instanceof byte[]) ? (byte[]) v : v.toString().getBytes(StandardCharsets.UTF_8);
            int from = st.longOffsets.getOrDefault(position, 0);
            int end = Math.min(all.length, from + max);
            if (!binary)
                while (end < all.length && end > from && (all[end] & 0xC0) == 0x80)
                    end--;
            st.longOffsets.put(position, end);
            out.int32(0);
            out.int8(end < all.length ? 1 : 0);
            if (binary)
                out.fullInt(end - from);
            else
                out.uint32(end - from);
            out.write(all, from, end - from);
        }

        void partialBind(Stmt st, In in) throws IOException {
            Def d = new Def();
            d.position = in.int32();
            d.sspType = in.int32();
            d.jdbcType = in.int32();
            in.int32();
            in.string();
            boolean isNull = in.int32() < 0;
            in.int8();
            st.longParamTypes.put(d.position, d);
            if (isNull) {
                st.longParams.put(d.position, null);
                return;
            }
            byte[] chunk = in.bytes(d.sspType == 4 ? in.uint32() : in.fullInt());
            st.longParams.computeIfAbsent(d.position, k -> new ByteArrayOutputStream()).write(chunk, 0, chunk.length);
        }

        void execArray(Stmt st, In in, Out minus) throws IOException, SQLException, Failure {
            int rows = in.int32();
            List<Integer> counts = new ArrayList<>();
            List<Def> defs = st.paramDefs;
            try {
                List<Object[]> sets = new ArrayList<>();
                for (int r = 0; r < rows; r++) {
                    Object[] set = new Object[defs.size()];
                    for (int i = 0; i < set.length; i++)
                        set[i] = readValue(in, defs.get(i));
                    sets.add(set);
                }
                if (st.prepared == null)
                    throw new Failure("no statement prepared");
                for (Object[] set : sets) {
                    for (int i = 0; i < set.length; i++)
                        bind(st.prepared, defs.get(i), set[i]);
                    st.prepared.setQueryTimeout(st.timeout);
                    counts.add(st.prepared.executeUpdate());
                }
            } finally {
                st.paramDefs = new ArrayList<>();
                minus.int32(counts.size());
                for (int c : counts)
                    minus.fullInt(c);
            }
        }

        void nImmediate(In in, Out minus) throws IOException, SQLException {
            in.uint32();
            int n = in.int32();
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < n; i++)
                texts.add(in.string());
            List<Integer> counts = new ArrayList<>();
            try (Statement s = con.createStatement()) {
                for (String sql : texts)
                    counts.add(s.executeUpdate(sql));
            } finally {
                minus.int32(counts.size());
                for (int c : counts)
                    minus.fullInt(c);
            }
        }

        void lob(int type, In in, Out out) throws IOException, Failure {
            in.uint32();
            long id = locator(in.binary());
            // the request's own fields: a pattern first for POSITION, a long position or length,
            // then a length wanted (GET DATA) or the bytes (SET DATA)
            byte[] pattern = (type == 45) ? in.binary() : null;
            long position = (type == 42) ? 0 : in.longValue();
            int wanted = (type == 43) ? in.fullInt() : 0;
            byte[] chunk = (type == 44) ? in.binary() : null;
            byte[] data = lobs.get(id);
            if (data == null)
                throw new Failure("unknown LOB locator");
            switch (type) {
            case 42: // LENGTH
                out.longValue(data.length);
                break;
            case 43: { // GET DATA
                int from = (int) Math.min(data.length, position - 1);
                int len = Math.max(0, Math.min(wanted, data.length - from));
                out.fullInt(len);
                out.write(data, from, len);
                break;
            }
            case 44: { // SET DATA
                int from = (int) position - 1;
                byte[] grown = Arrays.copyOf(data, Math.max(data.length, from + chunk.length));
                System.arraycopy(chunk, 0, grown, from, chunk.length);
                lobs.put(id, grown);
                out.fullInt(chunk.length);
                break;
            }
            case 45: { // POSITION
                long found = -1;
                for (int i = (int) position - 1; found < 0 && i >= 0 && i + pattern.length <= data.length; i++)
                    if (Arrays.equals(Arrays.copyOfRange(data, i, i + pattern.length), pattern))
                        found = i + 1;
                out.longValue(found);
                break;
            }
            default: // TRUNCATE
                lobs.put(id, Arrays.copyOf(data, (int) Math.min(data.length, position)));
                break;
            }
        }

        void xa(int type, In in, Out minus) throws IOException, XAException, Failure, SQLException {
            in.uint32();
            Xid xid = in.xid();
            int flags = in.int32();
            if (xa == null)
                throw new Failure("not an XA connection");
            int rc = XAResource.XA_OK;
            switch (type) {
            case 23: xa.start(xid, flags); branch = xid; break;
            case 24: rc = xa.prepare(xid); break;
            case 25: xa.commit(xid, (flags & XAResource.TMONEPHASE) != 0); break;
            case 26: xa.rollback(xid); break;
            case 27: xa.end(xid, flags); break;
            default: xa.forget(xid); break;
            }
            if (type == 25 || type == 26 || type == 29) {
                branch = null;
                if (pendingAutoCommit != null)
                    con.setAutoCommit(pendingAutoCommit);
                pendingAutoCommit = null;
            }
            minus.int32(rc);
        }
    }
}
