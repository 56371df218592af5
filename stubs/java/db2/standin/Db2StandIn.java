/*
 * Imitates a DB2 database server for the driver's tests. It answers DRDA on a loopback socket with
 * one thread per client, but every statement really runs in a named in-memory H2 database in DB2
 * mode. Each session uses its own H2 connection, and a keeper connection holds the database open
 * until close. Unlike DB2, results, types, SQLCODEs and catalog data come from H2 through small
 * mapping tables and rewrites. Several commands answer with fixed values or skip checks DB2 makes,
 * as noted where they occur.
 */
package db2.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for an IBM DB2 (9.7, Linux/UNIX/Windows) database server, the host that the db2 JDBC
 * driver talks to. The real server can't run here; this one listens on a loopback port, speaks
 * DRDA (the public Open Group DRDA / DDM / FD:OCA protocol) as the driver's code writes and reads
 * it (macromedia/jdbc/db2/drda: DrdaPacketWriter's DSS framing, DrdaPackageManager's login,
 * DrdaReplyHandler's SQLCA), and hands every SQL statement to an embedded H2 database in DB2 mode,
 * which stands for the database. Every answer is computed by H2 from what the client sent; the
 * login's user and password are checked by H2.
 *
 * It does what the driver's jobs need: EXCSAT, ACCSEC/SECCHK with the clear-text user/password
 * mechanism (USRIDPWD), ACCRDB (with an interrupt token for INTRRDBRQS, the cancel sent on a
 * second connection); package bind (BGNBND, BNDSQLSTT, ENDBND) recorded in SYSIBM.SYSPLAN so the
 * driver's package check counts what was bound, GRANT EXECUTE ON PACKAGE and DROP PACKAGE checked
 * against it; PRPSQLSTT and DSCSQLSTT answered with SQLDARD (SQLAM 7 layout); OPNQRY, CNTQRY and
 * CLSQRY with QRYDSC and QRYDTA blocks no larger than the client's QRYBLKSZ (LOB values follow a
 * row as EXTDTA, or as locators when CNTQRY's OUTOVR asks for them; GETNXTCHK reads a locator's
 * value in pieces; locators are accepted as parameters, FREE LOCATOR drops them); EXCSQLIMM,
 * EXCSQLSET, EXCSQLSTT with SQLDTA parameter rows (FDODSC + FDODTA, EXTDTA for LOBs; several rows
 * with NBRROW, one SQLCARD a row, undone together when ATMIND asks for atomic; with PRCNAM a CALL by
 * procedure name, whose INTEGER result is the return status in SQLERRD(1), or of a Java procedure
 * made with CREATE PROCEDURE ... LANGUAGE JAVA ... EXTERNAL NAME, whose OUT and INOUT values come
 * back as SQLDTARD); RDBCMM,
 * RDBRLLBCK, SYNCCTL for XA (start, end, prepare, commit, rollback, recover over H2's two-phase
 * commit); errors as SQLCARD with a DB2 SQLCODE and SQLSTATE (OPNQFLRM when a query can't open).
 * DB2-style catalog views (TABLES, COLUMNS, INDEXES, PROCEDURES, ...) over H2's own catalog stand
 * in an ordinary schema (default DB2CAT) that the driver reads through its catalogSchema property.
 *
 * Usage: java -cp target/classes:h2.jar db2.standin.Db2StandIn PORT [USER PASSWORD [CATALOGSCHEMA]]
 */
public final class Db2StandIn implements AutoCloseable {

    // DDM code points (DRDA volume 3)
    static final int EXCSAT = 0x1041, EXCSATRD = 0x1443, EXTNAM = 0x115E, MGRLVLLS = 0x1404,
        SRVCLSNM = 0x1147, SRVNAM = 0x116D, SRVRLSLV = 0x115A, UNICODEMGR = 0x1C08,
        ACCSEC = 0x106D, ACCSECRD = 0x14AC, SECMEC = 0x11A2, SECCHK = 0x106E, SECCHKRM = 0x1219,
        SECCHKCD = 0x11A4, USRID = 0x11A0, PASSWORD = 0x11A1, SVRCOD = 0x1149,
        ACCRDB = 0x2001, ACCRDBRM = 0x2201, RDBNAM = 0x2110, PRDID = 0x112E, TYPDEFNAM = 0x002F,
        TYPDEFOVR = 0x0035, CCSIDSBC = 0x119C, CCSIDDBC = 0x119D, CCSIDMBC = 0x119E,
        CRRTKN = 0x2135, RDBINTTKN = 0x2103, RDBAFLRM = 0x221A,
        BGNBND = 0x2002, BNDSQLSTT = 0x2004, ENDBND = 0x2009, PKGNAMCT = 0x2112,
        PKGNAMCSN = 0x2113, MAXSCTNBR = 0x2127,
        PRPSQLSTT = 0x200D, DSCSQLSTT = 0x2008, RTNSQLDA = 0x2116, TYPSQLDA = 0x2146,
        SQLDARD = 0x2411, SQLSTT = 0x2414, SQLCARD = 0x2408,
        OPNQRY = 0x200C, OPNQRYRM = 0x2205, OPNQFLRM = 0x2212, QRYBLKSZ = 0x2114, QRYCLSIMP = 0x215D,
        QRYPRCTYP = 0x2102, LMTBLKPRC = 0x2417, QRYINSID = 0x215B, SQLCSRHLD = 0x211F,
        QRYDSC = 0x241A, ENDQRYRM = 0x220B, QRYDTA = 0x241B, EXTDTA = 0x146C, CNTQRY = 0x2006, CLSQRY = 0x2005,
        EXCSQLIMM = 0x200A, EXCSQLSET = 0x2014, EXCSQLSTT = 0x200B, RDBUPDRM = 0x2218,
        NBRROW = 0x213A, ATMIND = 0x2159, SQLDTA = 0x2412, FDODSC = 0x0010, FDODTA = 0x147A, SQLDTARD = 0x2413, OUTEXP = 0x2111, PRCNAM = 0x2138,
        RDBCMM = 0x200E, RDBRLLBCK = 0x200F, ENDUOWRM = 0x220C, UOWDSP = 0x2115,
        SYNCCTL = 0x1055, SYNCCRD = 0x1248, SYNCTYPE = 0x1187, XID = 0x1801, XAFLAGS = 0x1903, XARETVAL = 0x1904,
        PRPHRCLST = 0x1905, XIDCNT = 0x1906, INTRRDBRQS = 0x2003, CMDNSPRM = 0x1250, CODPNT = 0x000C,
        OUTOVR = 0x2415, GETNXTCHK = 0x2015, GETNXTREF = 0x214F, GETNXTLEN = 0x214E, GETNXTPOS = 0x214D;

    /** DB2 9.7 for LUW: the newest level the driver's code tells apart (DrdaConnection.initPlatform). */
    static final String PRODUCT = "SQL09070";
    static final Charset EBCDIC = Charset.forName("IBM500");
    private static final AtomicInteger DATABASES = new AtomicInteger();

    private final ServerSocket listener;
    private final String h2Url;
    private final String catalogSchema;
    private final Connection keeper;
    private final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
    /** The XA branches the server holds, by name ("XID" and the hex of the xid). */
    private final Map<String, Branch> branches = new ConcurrentHashMap<>();
    private final AtomicInteger sessionIds = new AtomicInteger();

    /**
     * Starts listening on the loopback port (0 picks a free one) with a new in-memory database
     * whose owner is user/password; the catalog views go to schema DB2CAT.
     */
    public Db2StandIn(int port, String user, String password) throws IOException, SQLException {
        this(port, user, password, "DB2CAT");
    }

    public Db2StandIn(int port, String user, String password, String catalogSchema)
        throws IOException, SQLException {
        this.catalogSchema = catalogSchema.toUpperCase();
        h2Url = "jdbc:h2:mem:db2standin" + DATABASES.incrementAndGet() + ";MODE=DB2;NON_KEYWORDS=DEFAULT;DB_CLOSE_DELAY=-1";
        keeper = DriverManager.getConnection(h2Url, user, password);
        createCatalog(keeper, this.catalogSchema);
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "db2-standin");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return listener.getLocalPort();
    }

    public void close() throws IOException {
        listener.close();
        for (Session s : sessions.values())
            s.socket.close();
        try {
            keeper.createStatement().execute("SHUTDOWN");
        } catch (SQLException e) {
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : "50000");
        String user = args.length > 1 ? args[1] : "db2user";
        String password = args.length > 2 ? args[2] : "db2pass";
        String catalog = args.length > 3 ? args[3] : "DB2CAT";
        Db2StandIn server = new Db2StandIn(port, user, password, catalog);
        System.out.println("DB2 stand-in on 127.0.0.1:" + server.getPort() + " (user " + user
            + ", catalogSchema=" + catalog + ")");
        Thread.currentThread().join();
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket s = listener.accept();
                Session session = new Session(s, sessionIds.incrementAndGet());
                sessions.put(session.id, session);
                Thread t = new Thread(() -> {
                    try {
                        session.run();
                    } catch (IOException e) {
                        // the client went away
                    } finally {
                        sessions.remove(session.id);
                        // H2 rolls back the work of the session's branches as it closes, but for
                        // the prepared ones, which stay in doubt
                        branches.values().removeIf(b -> b.owner == session && !b.prepared);
                        for (Branch b : branches.values())
                            if (b.owner == session)
                                b.owner = null;
                        session.closeDatabase();
                    }
                }, "db2-standin-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // Catalog: SYSIBM.SYSPLAN for the driver's packages, and DB2 catalog views over H2's own

    private static void createCatalog(Connection c, String schema) throws SQLException {
        try (Statement s = c.createStatement()) {
            s.execute("CREATE SCHEMA IF NOT EXISTS SYSIBM");
            s.execute("CREATE TABLE IF NOT EXISTS SYSIBM.SYSPLAN(NAME VARCHAR(128) NOT NULL, "
                + "CREATOR VARCHAR(128) NOT NULL, TOTALSECT INTEGER, PRIMARY KEY(NAME, CREATOR))");
            // the Java procedures (CREATE PROCEDURE ... EXTERNAL NAME): ORDINAL 0 is the procedure
            s.execute("CREATE TABLE IF NOT EXISTS SYSIBM.SYSPROCPARMS(PROCSCHEMA VARCHAR(128), PROCNAME VARCHAR(128), "
                + "ORDINAL SMALLINT, PARMNAME VARCHAR(128), PARM_MODE VARCHAR(5), TYPENAME VARCHAR(128), "
                + "LENGTH INTEGER, SCALE SMALLINT, IMPLEMENTATION VARCHAR(254))");
            s.execute("CREATE SCHEMA IF NOT EXISTS " + schema);
            for (String view : CatalogViews.SQL)
                s.execute(view.replace("CATSCHEMA", schema));
        }
    }

    // ------------------------------------------------------------------------------------------
    // One client connection

    /** A DSS as read: its type (1 request, 3 object), correlation id and DDM objects. */
    static final class Dss {
        int type, correlation;
        boolean chained;
        List<Obj> objects = new ArrayList<>();
    }

    /** A DDM object: code point and data (without the 4-byte header). */
    static final class Obj {
        final int cp;
        final byte[] data;

        Obj(int cp, byte[] data) {
            this.cp = cp;
            this.data = data;
        }

        /** The parameters inside a command or reply object. */
        List<Obj> params() {
            return parseObjects(data, 0, data.length);
        }

        Obj param(int code) {
            for (Obj o : params())
                if (o.cp == code)
                    return o;
            return null;
        }

        int u2() {
            return ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
        }
    }

    static List<Obj> parseObjects(byte[] b, int off, int end) {
        List<Obj> list = new ArrayList<>();
        while (off + 4 <= end) {
            int ll = ((b[off] & 0xFF) << 8) | (b[off + 1] & 0xFF);
            int cp = ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
            int head = 4;
            long len;
            if ((ll & 0x8000) != 0) {
                int n = (ll & 0x7FFF) - 4;
                len = 0;
                for (int i = 0; i < n; i++)
                    len = (len << 8) | (b[off + 4 + i] & 0xFF);
                head += n;
            } else {
                len = ll - 4;
            }
            int start = off + head;
            int stop = (int) Math.min(end, start + len);
            byte[] data = new byte[stop - start];
            System.arraycopy(b, start, data, 0, data.length);
            list.add(new Obj(cp, data));
            off = stop;
        }
        return list;
    }

    /**
     * An XA branch: the session whose H2 connection holds its work (null once that session is
     * gone: a prepared branch then stays in doubt in H2, found by its name), and whether it is
     * prepared.
     */
    static final class Branch {
        Session owner;
        boolean prepared;

        Branch(Session owner, boolean prepared) {
            this.owner = owner;
            this.prepared = prepared;
        }
    }

    /** A statement section: its prepared statement and, while a query is open, its cursor. */
    static final class Section {
        String sql;
        PreparedStatement ps;
        SQLException error;
        Cursor cursor;
    }

    /** An open query: the result set, its column formats and where fetching stands. */
    static final class Cursor {
        ResultSet rs;
        Col[] cols;
        boolean hasLob, done, closeAtEnd;
        int blockSize;
        Out pending;
        List<byte[]> pendingLobs;
        int[] override;
    }

    /** How one column or parameter travels: SQL type, FD:OCA type and length. */
    static final class Col {
        int sqlType, drdaType, length, precision, scale, ccsid, jdbcType;
        boolean nullable, lob;
        String name = "", table = "", schema = "";
    }

    final class Session {
        final Socket socket;
        final int id;
        final DataInputStream in;
        final OutputStream out;
        Connection db;
        String user, password, rdbName = "";
        int managerLevel = 7;
        /** SQLERRD(1) of the next SQLCA: the return status of a call by name. */
        int returnStatus;
        Charset sbcs = StandardCharsets.UTF_8, mixed = StandardCharsets.UTF_8;
        volatile Statement running;
        final Map<String, Section> sections = new HashMap<>();
        final Map<String, String> clientInfo = new HashMap<>();
        final Map<Integer, Object> locators = new HashMap<>();
        final Map<Integer, Integer> locatorPositions = new HashMap<>();
        int nextLocator;
        String bindCollection, bindPackage;
        int bindSections;

        Session(Socket socket, int id) throws IOException {
            this.socket = socket;
            this.id = id;
            in = new DataInputStream(new java.io.BufferedInputStream(socket.getInputStream()));
            out = new java.io.BufferedOutputStream(socket.getOutputStream());
        }

        void closeDatabase() {
            try {
                if (db != null)
                    db.close();
            } catch (SQLException e) {
            }
            try {
                socket.close();
            } catch (IOException e) {
            }
        }

        /** Reads one DSS, joining continuation segments. */
        Dss readDss() throws IOException {
            int len = in.readUnsignedShort();
            int magic = in.readUnsignedByte();
            int format = in.readUnsignedByte();
            int corr = in.readUnsignedShort();
            if (magic != 0xD0)
                throw new IOException("not a DSS");
            boolean more = (len & 0x8000) != 0;
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] first = new byte[(len & 0x7FFF) - 6];
            in.readFully(first);
            body.write(first);
            while (more) {
                int l = in.readUnsignedShort();
                more = (l & 0x8000) != 0;
                byte[] part = new byte[(l & 0x7FFF) - 2];
                in.readFully(part);
                body.write(part);
            }
            Dss d = new Dss();
            d.type = format & 0x0F;
            d.chained = (format & 0x40) != 0;
            d.correlation = corr;
            byte[] b = body.toByteArray();
            d.objects = parseObjects(b, 0, b.length);
            return d;
        }

        void run() throws IOException {
            while (true) {
                List<Dss> chain = new ArrayList<>();
                Dss d;
                do {
                    d = readDss();
                    chain.add(d);
                } while (d.chained);
                Replies replies = new Replies();
                for (int i = 0; i < chain.size(); i++) {
                    Dss cmd = chain.get(i);
                    if (cmd.type != 1 || cmd.objects.isEmpty())
                        continue;
                    List<Obj> data = new ArrayList<>();
                    for (int j = i + 1; j < chain.size() && chain.get(j).type != 1; j++)
                        data.addAll(chain.get(j).objects);
                    replies.correlation = cmd.correlation;
                    try {
                        command(cmd.objects.get(0), data, replies);
                    } catch (SQLException e) {
                        replies.add(SQLCARD, sqlca(e, 0));
                    } catch (RuntimeException e) {
                        replies.add(SQLCARD, sqlca(-901, "58004", e.toString(), 0));
                    }
                }
                replies.send(out);
            }
        }

        void command(Obj cmd, List<Obj> data, Replies r) throws SQLException, IOException {
            switch (cmd.cp) {
                case EXCSAT: excsat(cmd, r); break;
                case ACCSEC: accsec(cmd, r); break;
                case SECCHK: secchk(cmd, r); break;
                case ACCRDB: accrdb(cmd, r); break;
                case INTRRDBRQS: interrupt(cmd); break;
                default:
                    if (db == null) {
                        r.add(RDBAFLRM, new Out().u2p(SVRCOD, 8).bytes());
                        return;
                    }
                    sqlCommand(cmd, data, r);
            }
        }

        // ---- login ----

        void excsat(Obj cmd, Replies r) {
            Out o = new Out();
            o.str(EXTNAM, "DB2STANDIN");
            Obj levels = cmd.param(MGRLVLLS);
            if (levels != null) {
                int at = o.begin(MGRLVLLS);
                for (int i = 0; i + 3 < levels.data.length; i += 4) {
                    int manager = ((levels.data[i] & 0xFF) << 8) | (levels.data[i + 1] & 0xFF);
                    int level = ((levels.data[i + 2] & 0xFF) << 8) | (levels.data[i + 3] & 0xFF);
                    // DDM strings stay in EBCDIC: the Unicode manager is declined.
                    if (manager == UNICODEMGR)
                        level = 0;
                    else if (level > 7)
                        level = 7;
                    if (manager == 0x2407)
                        managerLevel = level;
                    o.u2(manager).u2(level);
                }
                o.end(at);
            }
            o.str(SRVCLSNM, "QDB2/LINUXX8664");
            o.str(SRVNAM, "DB2STANDIN");
            o.str(SRVRLSLV, PRODUCT);
            r.add(EXCSATRD, o.bytes());
        }

        void accsec(Obj cmd, Replies r) {
            Obj mech = cmd.param(SECMEC);
            Obj name = cmd.param(RDBNAM);
            if (name != null)
                rdbName = new String(name.data, EBCDIC).trim();
            Out o = new Out();
            o.u2p(SECMEC, 3);
            // Only mechanism 3, user ID and password in clear text, is accepted. Any other,
            // including the encrypted user ID and password that DB2 also supports, is answered
            // with SECCHKCD 1 and mechanism 3 as the one to use.
            if (mech == null || mech.u2() != 3)
                o.u1p(SECCHKCD, 0x01); // mechanism not supported; the one offered is USRIDPWD
            r.add(ACCSECRD, o.bytes());
        }

        void secchk(Obj cmd, Replies r) {
            Obj u = cmd.param(USRID), p = cmd.param(PASSWORD);
            user = u == null ? null : new String(u.data, EBCDIC).trim();
            password = p == null ? "" : new String(p.data, EBCDIC);
            int code = 0;
            if (user == null || user.isEmpty())
                code = 0x13;
            else {
                try {
                    // The user and password are checked only as an H2 login to this one database,
                    // so exactly the users H2 accepts get in; DB2 checks them against the
                    // operating system or its configured security plugin.
                    db = DriverManager.getConnection(h2Url, user, password);
                    db.setAutoCommit(false);
                    // DB2's CURRENT SCHEMA starts as the user ID: so here where that schema exists
                    try (ResultSet rs = db.getMetaData().getSchemas(null, user.toUpperCase())) {
                        if (rs.next())
                            db.setSchema(rs.getString(1));
                    }
                } catch (SQLException e) {
                    code = 0x0F; // password invalid (or user unknown)
                }
            }
            r.add(SECCHKRM, new Out().u2p(SVRCOD, code == 0 ? 0 : 8).u1p(SECCHKCD, code).bytes());
        }

        void accrdb(Obj cmd, Replies r) {
            Obj name = cmd.param(RDBNAM);
            if (name != null)
                rdbName = new String(name.data, EBCDIC).trim();
            if (db == null) {
                Out o = new Out().u2p(SVRCOD, 8);
                o.str(RDBNAM, rdbName);
                r.add(RDBAFLRM, o.bytes());
                return;
            }
            Obj ovr = cmd.param(TYPDEFOVR);
            if (ovr != null)
                for (Obj c : ovr.params()) {
                    Charset cs = charset(c.u2());
                    if (c.cp == CCSIDSBC && cs != null)
                        sbcs = cs;
                    else if (c.cp == CCSIDMBC && cs != null)
                        mixed = cs;
                }
            // The RDBNAM sent is kept for replies but never checked, so any database name is
            // accepted, whereas DB2 refuses one it does not have. The reply also names QTDSQLASC
            // and CCSIDs 1208, 1200 and 1208 whatever TYPDEFNAM the client sent, since that is not
            // read.
            Out o = new Out().u2p(SVRCOD, 0);
            o.str(PRDID, PRODUCT);
            o.str(TYPDEFNAM, "QTDSQLASC");
            int at = o.begin(TYPDEFOVR);
            o.u2p(CCSIDSBC, 1208).u2p(CCSIDDBC, 1200).u2p(CCSIDMBC, 1208);
            o.end(at);
            Obj token = cmd.param(CRRTKN);
            if (token != null)
                o.raw(CRRTKN, token.data);
            o.raw(RDBINTTKN, new Out().i4(id).bytes());
            r.add(ACCRDBRM, o.bytes());
        }

        /** INTRRDBRQS on a second connection: cancels what the session of the token runs. */
        void interrupt(Obj cmd) {
            Obj token = cmd.param(RDBINTTKN);
            if (token == null || token.data.length < 4)
                return;
            int target = java.nio.ByteBuffer.wrap(token.data).getInt();
            Session s = sessions.get(target);
            Statement st = s == null ? null : s.running;
            if (st != null)
                try {
                    st.cancel();
                } catch (SQLException e) {
                }
        }

        // ---- SQL ----

        void sqlCommand(Obj cmd, List<Obj> data, Replies r) throws SQLException, IOException {
            switch (cmd.cp) {
                // Binding compiles nothing. BNDSQLSTT statements are neither parsed nor kept; only
                // the highest section number is counted, and ENDBND writes that count, or
                // MAXSCTNBR, to SYSIBM.SYSPLAN. DB2 compiles each bound statement into the
                // package, so a faulty statement can fail at bind there but passes here.
                case BGNBND: {
                    String[] pkg = packageName(cmd.param(PKGNAMCT));
                    bindCollection = pkg[1];
                    bindPackage = pkg[2];
                    bindSections = 0;
                    r.add(SQLCARD, sqlca(0, "00000", null, 0));
                    return;
                }
                case BNDSQLSTT: {
                    Obj sn = cmd.param(PKGNAMCSN);
                    if (sn != null)
                        bindSections = Math.max(bindSections, sectionNumber(sn));
                    r.add(SQLCARD, sqlca(0, "00000", null, 0));
                    return;
                }
                case ENDBND: {
                    Obj max = cmd.param(MAXSCTNBR);
                    int total = max != null ? max.u2() : bindSections;
                    try (PreparedStatement ps = db.prepareStatement(
                        "MERGE INTO SYSIBM.SYSPLAN KEY(NAME, CREATOR) VALUES (?, ?, ?)")) {
                        ps.setString(1, bindPackage);
                        ps.setString(2, bindCollection);
                        ps.setInt(3, total);
                        ps.executeUpdate();
                    }
                    r.add(SQLCARD, sqlca(0, "00000", null, 0));
                    return;
                }
                case PRPSQLSTT: prepare(cmd, data, r); return;
                case DSCSQLSTT: describe(cmd, r); return;
                case OPNQRY: openQuery(cmd, data, r); return;
                case CNTQRY: {
                    Section s = sections.get(sectionKey(cmd.param(PKGNAMCSN)));
                    if (s == null || s.cursor == null) {
                        r.add(SQLCARD, sqlca(-501, "24501", null, 0));
                        return;
                    }
                    Obj size = cmd.param(QRYBLKSZ);
                    if (size != null)
                        s.cursor.blockSize = java.nio.ByteBuffer.wrap(size.data).getInt();
                    for (Obj o : data)
                        if (o.cp == OUTOVR) {
                            // output override: LOB columns asked for as locators (FD:OCA 0x18-0x1D)
                            List<int[]> types = gdaTypes(o.data);
                            s.cursor.override = new int[s.cursor.cols.length];
                            for (int i = 0; i < types.size() && i < s.cursor.cols.length; i++)
                                if (types.get(i)[0] >= 0x18 && types.get(i)[0] <= 0x1D && s.cursor.cols[i].lob)
                                    s.cursor.override[i] = types.get(i)[0];
                        }
                    block(s, r);
                    return;
                }
                case GETNXTCHK: {
                    Obj ref = cmd.param(GETNXTREF), len = cmd.param(GETNXTLEN), pos = cmd.param(GETNXTPOS);
                    int loc = ref == null ? 0 : java.nio.ByteBuffer.wrap(ref.data, ref.data.length - 4, 4).getInt();
                    Object v = locators.get(loc);
                    if (v == null) {
                        r.add(SQLCARD, sqlca(-423, "0F001", null, 0));
                        return;
                    }
                    byte[] b = v instanceof String ? ((String) v).getBytes(mixed) : (byte[]) v;
                    int from = pos != null && pos.data[0] == 2 ? 0 : locatorPositions.getOrDefault(loc, 0);
                    long max = len == null ? b.length : java.nio.ByteBuffer.wrap(len.data).getLong();
                    int n = (int) Math.max(0, Math.min(b.length - from, max <= 0 ? b.length : max));
                    locatorPositions.put(loc, from + n);
                    r.add(EXTDTA, java.util.Arrays.copyOfRange(b, from, from + n), 3);
                }
                case CLSQRY: {
                    Section s = sections.get(sectionKey(cmd.param(PKGNAMCSN)));
                    if (s != null && s.cursor != null)
                        closeCursor(s);
                    r.add(SQLCARD, sqlca(0, "00000", null, 0));
                    return;
                }
                case EXCSQLIMM: {
                    int count = 0;
                    for (Obj o : data)
                        if (o.cp == SQLSTT)
                            count = executeImmediate(statementText(o));
                    if (count >= 0)
                        r.add(RDBUPDRM, new Out().u2p(SVRCOD, 0).str(RDBNAM, rdbName).bytes());
                    r.add(SQLCARD, sqlca(0, "00000", null, Math.max(count, 0)));
                    return;
                }
                case EXCSQLSET: {
                    for (Obj o : data)
                        if (o.cp == SQLSTT)
                            executeImmediate(statementText(o));
                    r.add(SQLCARD, sqlca(0, "00000", null, 0));
                    return;
                }
                case EXCSQLSTT: execute(cmd, data, r); return;
                case RDBCMM:
                case RDBRLLBCK: {
                    if (cmd.cp == RDBCMM)
                        db.commit();
                    else
                        db.rollback();
                    r.add(ENDUOWRM, new Out().u2p(SVRCOD, 4).u1p(UOWDSP, cmd.cp == RDBCMM ? 1 : 2)
                        .str(RDBNAM, rdbName).bytes());
                    r.add(SQLCARD, sqlca(0, "00000", null, 0));
                    return;
                }
                case SYNCCTL: syncControl(cmd, r); return;
                default:
                    r.add(CMDNSPRM, new Out().u2p(SVRCOD, 8).u2p(CODPNT, cmd.cp).bytes());
            }
        }

        /** SQLSTT: a nullable mixed and a nullable single-byte string (4-byte lengths). */
        String statementText(Obj o) {
            byte[] b = o.data;
            StringBuilder sb = new StringBuilder();
            int p = 0;
            for (int part = 0; part < 2 && p < b.length; part++) {
                if ((b[p++] & 0xFF) != 0)
                    continue;
                int n = java.nio.ByteBuffer.wrap(b, p, 4).getInt();
                p += 4;
                sb.append(new String(b, p, n, part == 0 ? mixed : sbcs));
                p += n;
            }
            return sb.toString();
        }

        Section section(Obj pkgnamcsn) {
            return sections.computeIfAbsent(sectionKey(pkgnamcsn), k -> new Section());
        }

        void prepare(Obj cmd, List<Obj> data, Replies r) throws SQLException {
            Section s = section(cmd.param(PKGNAMCSN));
            if (s.cursor != null)
                closeCursor(s);
            if (s.ps != null)
                s.ps.close();
            s.ps = null;
            for (Obj o : data)
                if (o.cp == SQLSTT)
                    s.sql = rewrite(statementText(o));
            s.error = null;
            try {
                s.ps = db.prepareStatement(s.sql);
            } catch (SQLException e) {
                s.error = e;
                throw e;
            }
            Obj rtn = cmd.param(RTNSQLDA);
            if (rtn != null && (rtn.data[0] & 0xFF) == 0xF1)
                r.add(SQLDARD, sqldard(columns(s.ps.getMetaData())));
            else
                r.add(SQLCARD, sqlca(0, "00000", null, 0));
        }

        void describe(Obj cmd, Replies r) throws SQLException {
            Section s = sections.get(sectionKey(cmd.param(PKGNAMCSN)));
            if (s == null || s.ps == null) {
                r.add(SQLCARD, sqlca(-518, "07003", null, 0));
                return;
            }
            Obj typ = cmd.param(TYPSQLDA);
            int kind = typ == null ? 0 : typ.data[0];
            // Only the parity of TYPSQLDA is used: odd means the input parameters, even means the
            // result columns. The light, standard and extended kinds all get the same SQLDARD
            // layout, while DB2 shapes the SQLDA by the kind asked for.
            if (kind % 2 == 1)
                r.add(SQLDARD, sqldard(parameters(s.ps.getParameterMetaData())));
            else
                r.add(SQLDARD, sqldard(columns(s.ps.getMetaData())));
        }

        void openQuery(Obj cmd, List<Obj> data, Replies r) throws SQLException, IOException {
            Section s = sections.get(sectionKey(cmd.param(PKGNAMCSN)));
            ResultSet rs;
            try {
                if (s == null || s.ps == null)
                    throw s != null && s.error != null ? s.error : new SQLException("", "07003", -518);
                if (s.cursor != null)
                    closeCursor(s);
                List<Object[]> rows = parameterRows(data, s.ps.getParameterMetaData());
                if (!rows.isEmpty())
                    bind(s.ps, rows.get(0));
                running = s.ps;
                rs = s.ps.executeQuery();
            } catch (SQLException e) {
                // open query failure: OPNQFLRM and the SQLCARD with the reason
                r.add(OPNQFLRM, new Out().u2p(SVRCOD, 8).str(RDBNAM, rdbName).bytes());
                r.add(SQLCARD, sqlca(e, 0));
                return;
            } finally {
                running = null;
            }
            Cursor c = new Cursor();
            c.rs = rs;
            c.cols = columns(rs.getMetaData());
            for (Col col : c.cols)
                c.hasLob |= col.lob;
            Obj size = cmd.param(QRYBLKSZ);
            c.blockSize = size == null ? 32767 : java.nio.ByteBuffer.wrap(size.data).getInt();
            Obj implicit = cmd.param(QRYCLSIMP);
            c.closeAtEnd = implicit != null && implicit.data[0] == 1;
            s.cursor = c;
            // The cursor is always reported as held (SQLCSRHLD F1), whatever the statement
            // declared; DB2 reports a held cursor only for one declared WITH HOLD.
            Out rm = new Out().u2p(SVRCOD, 0).u2p(QRYPRCTYP, LMTBLKPRC).u1p(SQLCSRHLD, 0xF1);
            rm.raw(QRYINSID, new Out().i4(0).i4(sectionNumber(cmd.param(PKGNAMCSN))).bytes());
            r.add(OPNQRYRM, rm.bytes());
            r.add(QRYDSC, qrydsc(c.cols), 3);
            // rows whose LOB values follow as EXTDTA come only with CNTQRY
            if (!c.hasLob)
                block(s, r);
        }

        /** One query block: whole rows up to the block size (at least one); LOBs end a block. */
        void block(Section s, Replies r) throws SQLException, IOException {
            Cursor c = s.cursor;
            Out block = new Out();
            List<byte[]> lobs = new ArrayList<>();
            int rows = 0;
            if (c.done && c.pending == null)
                block.raw(sqlca(100, "02000", null, 0)).u1(0xFF);
            while (!c.done || c.pending != null) {
                Out row = c.pending;
                List<byte[]> rowLobs = c.pendingLobs;
                c.pending = null;
                if (row == null) {
                    row = new Out();
                    rowLobs = new ArrayList<>();
                    if (!c.rs.next()) {
                        row.raw(sqlca(100, "02000", null, 0)).u1(0xFF);
                        c.done = true;
                    } else {
                        row.u1(0xFF).u1(0x00);
                        for (int i = 0; i < c.cols.length; i++)
                            if (c.override != null && c.override[i] != 0)
                                writeLocator(row, c.override[i], c.cols[i], c.rs, i + 1);
                            else
                                writeValue(row, c.cols[i], c.rs, i + 1, rowLobs);
                    }
                }
                if (rows > 0 && block.size() + row.size() > c.blockSize) {
                    c.pending = row;
                    c.pendingLobs = rowLobs;
                    break;
                }
                block.raw(row.bytes());
                lobs.addAll(rowLobs);
                rows++;
                if (!rowLobs.isEmpty())
                    break;
            }
            r.add(QRYDTA, block.bytes(), 3);
            for (byte[] lob : lobs)
                r.add(EXTDTA, lob, 3);
            if (c.done && c.closeAtEnd && c.pending == null) {
                // closed implicitly at the end of the data (QRYCLSIMP): ENDQRYRM and an SQLCARD
                closeCursor(s);
                r.add(ENDQRYRM, new Out().u2p(SVRCOD, 4).str(RDBNAM, rdbName).bytes());
                r.add(SQLCARD, sqlca(0, "00000", null, 0));
            }
        }

        void closeCursor(Section s) {
            try {
                s.cursor.rs.close();
            } catch (SQLException e) {
            }
            s.cursor = null;
        }

        void execute(Obj cmd, List<Obj> data, Replies r) throws SQLException {
            Section s = sections.get(sectionKey(cmd.param(PKGNAMCSN)));
            Obj procedure = cmd.param(PRCNAM);
            if (procedure != null && (s == null || s.ps == null)) {
                // a CALL by procedure name (PRCNAM) in a section nothing prepared: a Java
                // procedure the stand-in keeps, else the H2 routine of that name
                List<Object[]> rows = parameterRows(data, null);
                Obj out = cmd.param(OUTEXP);
                if (callJava(new String(procedure.data, EBCDIC).trim(), rows.isEmpty() ? new Object[0] : rows.get(0),
                    out != null && (out.data[0] & 0xFF) == 0xF1, r)) {
                    r.add(SQLCARD, sqlca(0, "00000", null, 0));
                    return;
                }
                int count = 0;
                for (Obj o : data)
                    if (o.cp == SQLDTA && o.param(FDODSC) != null)
                        count = gdaTypes(o.param(FDODSC).data).size();
                StringBuilder call = new StringBuilder("CALL ").append(new String(procedure.data, EBCDIC).trim()).append('(');
                for (int i = 0; i < count; i++)
                    call.append(i == 0 ? "?" : ", ?");
                s = new Section();
                s.ps = db.prepareStatement(call.append(')').toString());
            }
            if (s == null || s.ps == null) {
                r.add(SQLCARD, sqlca(-518, "07003", null, 0));
                return;
            }
            List<Object[]> rows = parameterRows(data, s.ps.getParameterMetaData());
            if (rows.isEmpty())
                rows.add(new Object[0]);
            int count = 0;
            boolean query = false;
            // a multiple-row execute (NBRROW) answers one SQLCARD a row; when atomic (ATMIND 1)
            // a failed row undoes the rows before it
            boolean multiRow = cmd.param(NBRROW) != null;
            Obj atomic = cmd.param(ATMIND);
            java.sql.Savepoint undo = multiRow && atomic != null && atomic.data[0] == 1 ? db.setSavepoint() : null;
            List<byte[]> cards = new ArrayList<>();
            running = s.ps;
            try {
                for (Object[] row : rows) try {
                    bind(s.ps, row);
                    if (s.ps.execute()) {
                        query = true;
                        ResultSet rs = s.ps.getResultSet();
                        Obj out = cmd.param(OUTEXP);
                        if (out != null && (out.data[0] & 0xFF) == 0xF1 && rs.next()) {
                            // a CALL of a function: its result is the output row (and, for a
                            // call by name with an INTEGER result, the return status in SQLERRD(1))
                            Col[] cols = columns(rs.getMetaData());
                            if (procedure != null && cols.length == 1 && rs.getMetaData().getColumnType(1) == Types.INTEGER)
                                returnStatus = rs.getInt(1);
                            outputRow(rs, r);
                        }
                        rs.close();
                    } else {
                        count += Math.max(0, s.ps.getUpdateCount());
                        // a row that changed nothing answers +100 (no row found), as DB2 does
                        cards.add(s.ps.getUpdateCount() > 0 ? sqlca(0, "00000", null, s.ps.getUpdateCount())
                            : sqlca(100, "02000", null, 0));
                    }
                } catch (SQLException e) {
                    if (!multiRow)
                        throw e;
                    if (undo != null) {
                        db.rollback(undo);
                        throw e;
                    }
                    cards.add(sqlca(e, 0));
                }
            } finally {
                running = null;
            }
            if (undo != null)
                db.releaseSavepoint(undo);
            if (!query)
                r.add(RDBUPDRM, new Out().u2p(SVRCOD, 0).str(RDBNAM, rdbName).bytes());
            if (!multiRow)
                cards = List.of(sqlca(0, "00000", null, count));
            for (byte[] card : cards)
                r.add(SQLCARD, card);
        }

        /** Runs a statement without parameters; returns the update count (-1 for others). */
        int executeImmediate(String sql) throws SQLException {
            // GRANT EXECUTE ON PACKAGE only checks that SYSIBM.SYSPLAN has the package and grants
            // nothing, and DROP PACKAGE removes only that row; an unknown package gives -204 and
            // 42704. DB2 records the grant in its catalog and drops the package itself.
            Matcher m = PACKAGE_STMT.matcher(sql);
            if (m.matches()) {
                String coll = m.group(2).toUpperCase(), pkg = m.group(3).toUpperCase();
                String check = m.group(1).toUpperCase().startsWith("DROP")
                    ? "DELETE FROM SYSIBM.SYSPLAN WHERE CREATOR = ? AND NAME = ?"
                    : "SELECT 1 FROM SYSIBM.SYSPLAN WHERE CREATOR = ? AND NAME = ?";
                try (PreparedStatement ps = db.prepareStatement(check)) {
                    ps.setString(1, coll);
                    ps.setString(2, pkg);
                    boolean found = ps.execute() ? ps.getResultSet().next() : ps.getUpdateCount() > 0;
                    if (!found)
                        throw new SQLException(coll + "." + pkg, "42704", -204);
                }
                return -1;
            }
            // Each comma-separated name that is a plain number drops that locator. Other names,
            // and numbers that no locator has, are skipped without error, whereas DB2 answers -423
            // for a locator that holds no value.
            Matcher free = FREE_LOCATOR.matcher(sql);
            if (free.matches()) {
                for (String n : free.group(1).split(","))
                    if (n.trim().matches("\\d+"))
                        locators.remove(Integer.parseInt(n.trim()));
                return -1;
            }
            Matcher proc = JAVA_PROCEDURE.matcher(sql);
            if (proc.matches()) {
                createProcedure(proc);
                return 0;
            }
            // SET CLIENT ... and SET CURRENT CLIENT_... only store the value in clientInfo, which
            // no statement reads. A query of CURRENT CLIENT_USERID and the like therefore does not
            // see it, as it would on DB2.
            Matcher client = CLIENT_REGISTER.matcher(sql);
            if (client.matches()) {
                clientInfo.put(client.group(1).toUpperCase(), client.group(2));
                return -1;
            }
            try (Statement st = db.createStatement()) {
                running = st;
                if (st.execute(rewrite(sql)))
                    return -1;
                return st.getUpdateCount();
            } finally {
                running = null;
            }
        }

        /**
         * CREATE PROCEDURE name (IN|OUT|INOUT parm type, ...) ... EXTERNAL NAME 'class.method'
         * (LANGUAGE JAVA): recorded in SYSIBM.SYSPROCPARMS, which the catalog views show.
         */
        void createProcedure(Matcher m) throws SQLException {
            String name = m.group(1).replace("\"", "").toUpperCase();
            int dot = name.lastIndexOf('.');
            String schema = dot < 0 ? db.getSchema() : name.substring(0, dot);
            List<String> parms = new ArrayList<>();
            parms.add(null);
            if (!m.group(2).isBlank())
                parms.addAll(List.of(m.group(2).split(",(?![^(]*\\))")));
            // Each parameter becomes a row, with ordinal 0 for the procedure itself. Nothing
            // checks for an existing procedure of that name: a second CREATE adds a second set of
            // rows, whereas DB2 refuses a procedure that already exists with that signature.
            try (PreparedStatement ps = db.prepareStatement(
                "INSERT INTO SYSIBM.SYSPROCPARMS VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                for (int i = 0; i < parms.size(); i++) {
                    Matcher p = i == 0 ? null : PROCEDURE_PARM.matcher(parms.get(i));
                    if (p != null && !p.matches())
                        throw new SQLException(parms.get(i), "42601", -104);
                    ps.setString(1, schema);
                    ps.setString(2, name.substring(dot + 1));
                    ps.setInt(3, i);
                    ps.setString(4, p == null ? null : p.group(2).toUpperCase());
                    ps.setString(5, p == null ? null : p.group(1) == null ? "IN" : p.group(1).toUpperCase());
                    ps.setString(6, p == null ? null : p.group(3).toUpperCase());
                    ps.setInt(7, p == null || p.group(4) == null ? 0 : Integer.parseInt(p.group(4)));
                    ps.setInt(8, p == null || p.group(5) == null ? 0 : Integer.parseInt(p.group(5)));
                    ps.setString(9, m.group(3));
                    ps.addBatch();
                }
                ps.executeBatch();
            }
        }

        /**
         * A CALL of a Java procedure, as DB2 runs PARAMETER STYLE JAVA: the static method gets
         * the IN values, and arrays of one element for the OUT and INOUT parameters, whose values
         * after the call are the output row (SQLDTARD). False when no such procedure is kept.
         */
        boolean callJava(String name, Object[] row, boolean output, Replies r) throws SQLException {
            int dot = name.lastIndexOf('.');
            List<String[]> parms = new ArrayList<>();
            try (PreparedStatement ps = db.prepareStatement("SELECT PARM_MODE, TYPENAME, LENGTH, SCALE, "
                + "IMPLEMENTATION FROM SYSIBM.SYSPROCPARMS WHERE PROCSCHEMA = ? AND PROCNAME = ? ORDER BY ORDINAL")) {
                ps.setString(1, dot < 0 ? db.getSchema() : name.substring(0, dot).toUpperCase());
                ps.setString(2, name.substring(dot + 1).toUpperCase());
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next())
                        parms.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3),
                            rs.getString(4), rs.getString(5) });
                }
            }
            if (parms.isEmpty())
                return false;
            String impl = parms.remove(0)[4];
            int at = Math.max(impl.lastIndexOf('.'), impl.lastIndexOf('!'));
            java.lang.reflect.Method method = null;
            try {
                // The class comes from this process's context class loader, with any jar id before
                // ':' skipped, and the method runs in-process, found by name and parameter count
                // alone. DB2 runs Java routines from jars installed in the database, in a separate
                // JVM process.
                for (java.lang.reflect.Method x : Class.forName(impl.substring(impl.indexOf(':') + 1, at), true,
                    Thread.currentThread().getContextClassLoader()).getMethods())
                    if (x.getName().equals(impl.substring(at + 1)) && x.getParameterCount() == parms.size())
                        method = x;
            } catch (ClassNotFoundException e) {
            }
            if (method == null)
                throw new SQLException(impl, "42724", -4304);
            Object[] args = new Object[parms.size()];
            StringBuilder values = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                boolean in = parms.get(i)[0].equals("IN");
                Object v = convert(i < row.length && !parms.get(i)[0].equals("OUT") ? row[i] : null,
                    in ? type : type.getComponentType());
                args[i] = in ? v : java.lang.reflect.Array.newInstance(type.getComponentType(), 1);
                if (!in && v != null)
                    java.lang.reflect.Array.set(args[i], 0, v);
                if (!in)
                    values.append(values.length() == 0 ? "VALUES (" : ", ").append("CAST(? AS ")
                        .append(parms.get(i)[1]).append(parms.get(i)[2].equals("0") ? ""
                            : "(" + parms.get(i)[2] + (parms.get(i)[3].equals("0") ? ")" : ", " + parms.get(i)[3] + ")"))
                        .append(')');
            }
            try {
                method.invoke(null, args);
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                Throwable t = e.getCause() == null ? e : e.getCause();
                throw new SQLException(impl + ": " + t, "38000", -4302);
            }
            if (output && values.length() > 0)
                try (PreparedStatement ps = db.prepareStatement(values.append(')').toString())) {
                    for (int i = 0, k = 1; i < args.length; i++)
                        if (!parms.get(i)[0].equals("IN"))
                            ps.setObject(k++, java.lang.reflect.Array.get(args[i], 0));
                    try (ResultSet rs = ps.executeQuery()) {
                        rs.next();
                        outputRow(rs, r);
                    }
                }
            return true;
        }

        /** The first row of a result as the output row of a call (SQLDTARD: FDODSC, FDODTA). */
        void outputRow(ResultSet rs, Replies r) throws SQLException {
            Col[] cols = columns(rs.getMetaData());
            Out o = new Out();
            o.raw(FDODSC, qrydsc(cols));
            Out row = new Out().u1(0xFF).u1(0x00);
            List<byte[]> lobs = new ArrayList<>();
            for (int i = 0; i < cols.length; i++)
                writeValue(row, cols[i], rs, i + 1, lobs);
            o.raw(FDODTA, row.bytes());
            r.add(SQLDTARD, o.bytes(), 3);
            for (byte[] lob : lobs)
                r.add(EXTDTA, lob, 3);
        }

        /**
         * SYNCCTL for XA over the branches the server holds (branches): 9 starts one (or joins it),
         * 11 ends it, 1 prepares it (H2 PREPARE COMMIT), 3 commits and 4 (and 6) roll it back on the
         * H2 connection of the session that did its work, or by its name once that session is gone,
         * 12 lists the prepared ones. An xid the server does not hold answers XAER_NOTA, a new one
         * that it holds XAER_DUPID.
         */
        void syncControl(Obj cmd, Replies r) throws SQLException {
            Obj type = cmd.param(SYNCTYPE);
            Obj x = cmd.param(XID);
            Obj flags = cmd.param(XAFLAGS);
            int t = type == null ? 0 : type.data[0] & 0xFF;
            boolean join = flags != null && (java.nio.ByteBuffer.wrap(flags.data).getInt() & 0x200000) != 0;
            String name = x == null || x.data.length <= 4 ? null : "XID" + hex(x.data);
            int ret = 0;
            Out list = null;
            try (Statement st = db.createStatement()) {
                Branch b = name == null ? null : branches.get(name);
                if (b == null && name != null && t != 0x09 && inDoubt(st).contains(name))
                    b = new Branch(null, true);
                switch (t) {
                    case 0x09:
                        // Only TMJOIN is read from XAFLAGS. A start with TMRESUME counts as a new
                        // start and answers XAER_DUPID (-8) for a branch already held, whereas XA
                        // lets a suspended branch resume.
                        if (join ? b == null : b != null)
                            ret = join ? -4 : -8;
                        else if (!join)
                            branches.put(name, new Branch(this, false));
                        break;
                    // End checks only that the branch is known and changes no state. Its suspend
                    // and fail flags are ignored, and prepare later accepts a branch that was
                    // never ended, which XA treats as a protocol error.
                    case 0x0B:
                        ret = b == null ? -4 : 0;
                        break;
                    case 0x01:
                        if (b == null || b.owner == null)
                            ret = b == null ? -4 : -6;
                        else {
                            try (Statement own = b.owner.db.createStatement()) {
                                // H2 puts the owner's whole open transaction in doubt under this
                                // name, so all work on that connection since its last commit goes
                                // with the branch, not only the work done between start and end.
                                own.execute("PREPARE COMMIT " + name);
                            }
                            b.prepared = true;
                        }
                        break;
                    case 0x03:
                    case 0x04:
                    case 0x06:
                        if (b == null) {
                            ret = -4;
                            break;
                        }
                        branches.remove(name);
                        if (b.owner == null)
                            st.execute((t == 0x03 ? "COMMIT TRANSACTION " : "ROLLBACK TRANSACTION ") + name);
                        else if (t == 0x03)
                            b.owner.db.commit();
                        else
                            b.owner.db.rollback();
                        break;
                    // Recovery ignores TMSTARTRSCAN and TMENDRSCAN and lists every in-doubt and
                    // prepared branch on each call, whereas XA lets a scan continue across calls.
                    case 0x0C: {
                        List<String> names = inDoubt(st);
                        for (Map.Entry<String, Branch> e : branches.entrySet())
                            if (e.getValue().prepared && !names.contains(e.getKey()))
                                names.add(e.getKey());
                        list = new Out().u2p(XIDCNT, names.size());
                        for (String n : names)
                            list.raw(XID, unhex(n.substring(3)));
                        break;
                    }
                    default:
                        break;
                }
            }
            Out o = new Out();
            o.raw(XARETVAL, new Out().i4(ret).bytes());
            if (list != null)
                o.raw(PRPHRCLST, list.bytes());
            r.add(SYNCCRD, o.bytes());
        }

        List<String> inDoubt(Statement st) throws SQLException {
            List<String> names = new ArrayList<>();
            try (ResultSet rs = st.executeQuery("SELECT TRANSACTION_NAME FROM INFORMATION_SCHEMA.IN_DOUBT")) {
                while (rs.next())
                    if (rs.getString(1).startsWith("XID"))
                        names.add(rs.getString(1));
            }
            return names;
        }

        // ---- SQLDA, FD:OCA, values ----

        Col[] columns(ResultSetMetaData md) throws SQLException {
            if (md == null)
                return new Col[0];
            Col[] cols = new Col[md.getColumnCount()];
            for (int i = 0; i < cols.length; i++) {
                cols[i] = col(md.getColumnType(i + 1), md.getPrecision(i + 1), md.getScale(i + 1),
                    md.isNullable(i + 1) != ResultSetMetaData.columnNoNulls);
                if ("DECFLOAT".equalsIgnoreCase(md.getColumnTypeName(i + 1)))
                    decfloatCol(cols[i], md.getPrecision(i + 1));
                cols[i].name = md.getColumnLabel(i + 1);
                cols[i].table = md.getTableName(i + 1);
                cols[i].schema = md.getSchemaName(i + 1);
            }
            return cols;
        }

        Col[] parameters(ParameterMetaData md) throws SQLException {
            Col[] cols = new Col[md.getParameterCount()];
            for (int i = 0; i < cols.length; i++)
            {
                cols[i] = col(md.getParameterType(i + 1), md.getPrecision(i + 1), md.getScale(i + 1), true);
                if ("DECFLOAT".equalsIgnoreCase(md.getParameterTypeName(i + 1)))
                    decfloatCol(cols[i], md.getPrecision(i + 1));
            }
            return cols;
        }

        /** DECFLOAT (H2 gives it as DECIMAL/NUMERIC by JDBC type): DECFLOAT(16) is decimal64, else decimal128. */
        void decfloatCol(Col c, int precision) {
            int n = c.nullable ? 1 : 0;
            if (precision == 16)
                set(c, 996 | n, 0xBA | n, 8, 16, 0);
            else
                set(c, 996 | n, 0xBA | n, 16, 34, 0);
            c.ccsid = 0;
        }

        /** SQLDARD: SQLCA, no SQLDHROW, the count, then one SQLDAGRP per column (SQLAM 7). */
        byte[] sqldard(Col[] cols) {
            Out o = new Out();
            o.raw(sqlca(0, "00000", null, 0));
            o.u1(0x00).u2(0).u2(0).u2(0).u2(0).u2(0).u2(0).vc(rdbName).vc("").vc(""); // SQLDHGRP
            o.u2(cols.length);
            for (Col c : cols) {
                o.u2(c.precision).u2(c.scale).i8(c.drdaType == 0x0E || c.drdaType == 0x0F
                    ? (c.precision << 8) | c.scale : c.length);
                o.u2(c.sqlType).u2(c.ccsid);
                o.u1(0x00).u2(0); // SQLDOPTGRP, SQLUNNAMED
                o.vc(c.name).vc("");    // SQLNAME_m, SQLNAME_s
                o.vc("").vc("");        // SQLLABEL
                o.vc("").vc("");        // SQLCOMMENTS
                o.u1(0xFF);             // SQLUDTGRP
                // The extended group is fixed: every column is reported as not a key member,
                // updatable and not generated, and the label is sent as the base column name. DB2
                // reports these from the real column.
                o.u1(0x00).u2(0).u2(1).u2(0).u2(0); // SQLDXGRP: keymem, updatable, generated, parmmode
                o.vc(rdbName);
                o.vc("").vc("");        // correlation name
                o.vc(c.table == null ? "" : c.table).vc("");
                o.vc(c.schema == null ? "" : c.schema).vc("");
                o.vc(c.name).vc("");
            }
            return o.bytes();
        }

        /** QRYDSC / FDODSC: GDA triplets for the row, then the row layout of SQLCADTA/SQLDTARD. */
        byte[] qrydsc(Col[] cols) {
            Out o = new Out();
            for (int i = 0; i < cols.length || i == 0; i += 84) {
                int n = Math.min(84, cols.length - i);
                o.u1(3 * n + 3).u1(i == 0 ? 0x76 : 0x7F).u1(i == 0 ? 0xD0 : 0x00);
                for (int j = i; j < i + n; j++)
                    o.u1(cols[j].drdaType).u2(cols[j].lob ? 0x8008 : cols[j].length);
            }
            o.u1(0x09).u1(0x71).u1(0xE0).u1(0x54).u2(1).u1(0xD0).u2(1);
            o.u1(0x06).u1(0x71).u1(0xF0).u1(0xE0).u2(0);
            return o.bytes();
        }

        Col col(int jdbcType, int precision, int scale, boolean nullable) {
            Col c = new Col();
            c.jdbcType = jdbcType;
            c.nullable = nullable;
            switch (jdbcType) {
                case Types.INTEGER: set(c, 496, 0x02, 4, 10, 0); break;
                case Types.SMALLINT: case Types.TINYINT: case Types.BOOLEAN: case Types.BIT:
                    set(c, 500, 0x04, 2, 5, 0); break;
                case Types.BIGINT: set(c, 492, 0x16, 8, 19, 0); break;
                case Types.REAL: set(c, 480, 0x0C, 4, 24, 0); break;
                case Types.FLOAT: case Types.DOUBLE: set(c, 480, 0x0A, 8, 53, 0); break;
                case Types.DECIMAL: case Types.NUMERIC: {
                    int p = Math.max(1, Math.min(31, precision));
                    int s = Math.max(0, Math.min(p, scale));
                    set(c, 484, 0x0E, (p << 8) | s, p, s);
                    break;
                }
                case Types.DATE: set(c, 384, 0x20, 10, 10, 0); break;
                case Types.TIME: case Types.TIME_WITH_TIMEZONE: set(c, 388, 0x22, 8, 8, 0); break;
                case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE: set(c, 392, 0x24, 26, 26, 6); break;
                case Types.CHAR: case Types.NCHAR:
                    set(c, 452, 0x3C, Math.max(1, Math.min(254, precision)), 0, 0);
                    c.ccsid = 1208;
                    break;
                case Types.BINARY:
                    set(c, 452, 0x26, Math.max(1, Math.min(254, precision)), 0, 0);
                    break;
                case Types.VARBINARY: case Types.LONGVARBINARY:
                    set(c, 448, 0x28, Math.max(1, Math.min(32672, precision)), 0, 0);
                    break;
                case Types.BLOB:
                    set(c, 404, 0xC8, 8, 0, 0);
                    c.lob = true;
                    break;
                case Types.CLOB: case Types.NCLOB:
                    set(c, 408, 0xCE, 8, 0, 0);
                    c.lob = true;
                    c.ccsid = 1208;
                    break;
                default: // VARCHAR and everything else, as text
                    set(c, 448, 0x3E, Math.max(1, Math.min(32672, precision)), 0, 0);
                    c.ccsid = 1208;
                    break;
            }
            if (nullable) {
                c.sqlType |= 1;
                c.drdaType |= 1;
            }
            return c;
        }

        void set(Col c, int sqlType, int drdaType, int length, int precision, int scale) {
            c.sqlType = sqlType;
            c.drdaType = drdaType;
            c.length = length;
            c.precision = precision;
            c.scale = scale;
        }

        void writeValue(Out o, Col c, ResultSet rs, int i, List<byte[]> lobs) throws SQLException {
            Object v;
            switch (c.drdaType & ~1) {
                case 0x02: v = rs.getInt(i); break;
                case 0x04: v = rs.getShort(i); break;
                case 0x16: v = rs.getLong(i); break;
                case 0x0C: v = rs.getFloat(i); break;
                case 0x0A: v = rs.getDouble(i); break;
                case 0x0E: case 0xBA: v = rs.getBigDecimal(i); break;
                case 0x20: v = rs.getObject(i, LocalDate.class); break;
                case 0x22: v = rs.getObject(i, LocalTime.class); break;
                case 0x24: v = rs.getObject(i, LocalDateTime.class); break;
                case 0x26: case 0x28: v = rs.getBytes(i); break;
                case 0xC8: {
                    Blob b = rs.getBlob(i);
                    v = b == null ? null : b.getBytes(1, (int) b.length());
                    break;
                }
                case 0xCE: {
                    Clob b = rs.getClob(i);
                    v = b == null ? null : b.getSubString(1, (int) b.length());
                    break;
                }
                default: v = rs.getString(i); break;
            }
            if (rs.wasNull())
                v = null;
            if (c.nullable) {
                o.u1(v == null ? 0xFF : 0x00);
                if (v == null)
                    return;
            }
            switch (c.drdaType & ~1) {
                case 0x02: o.i4((Integer) v); break;
                case 0x04: o.u2((Short) v); break;
                case 0x16: o.i8((Long) v); break;
                case 0x0C: o.i4(Float.floatToIntBits((Float) v)); break;
                case 0x0A: o.i8(Double.doubleToLongBits((Double) v)); break;
                case 0x0E: o.raw(packed((BigDecimal) v, c.precision, c.scale)); break;
                case 0xBA: o.raw(decfloatBytes((BigDecimal) v, c.length)); break;
                case 0x20: o.raw(v.toString().getBytes(sbcs)); break;
                case 0x22: {
                    LocalTime t = (LocalTime) v;
                    o.raw(String.format("%02d.%02d.%02d", t.getHour(), t.getMinute(), t.getSecond()).getBytes(sbcs));
                    break;
                }
                case 0x24: {
                    LocalDateTime t = (LocalDateTime) v;
                    o.raw(String.format("%s-%02d.%02d.%02d.%06d", t.toLocalDate(), t.getHour(), t.getMinute(),
                        t.getSecond(), t.getNano() / 1000).getBytes(sbcs));
                    break;
                }
                case 0x26: o.raw(fixed((byte[]) v, c.length, (byte) 0)); break;
                case 0x28: o.vb(cut((byte[]) v, c.length)); break;
                case 0x3C: o.raw(fixed(((String) v).getBytes(mixed), c.length, (byte) ' ')); break;
                case 0xC8: case 0xCE: {
                    byte[] b = v instanceof String ? ((String) v).getBytes(mixed) : (byte[]) v;
                    o.i8(b.length);
                    Out x = new Out();
                    if (c.nullable)
                        x.u1(0x00);
                    x.raw(b);
                    // an empty value has no EXTDTA
                    if (b.length > 0)
                        lobs.add(x.bytes());
                    break;
                }
                default: o.vb(cut(((String) v).getBytes(mixed), c.length)); break;
            }
        }

        /** A LOB value as a 4-byte locator that later statements and GETNXTCHK can use. */
        void writeLocator(Out o, int type, Col c, ResultSet rs, int i) throws SQLException {
            Object v;
            if ((c.drdaType & ~1) == 0xC8) {
                Blob b = rs.getBlob(i);
                v = b == null ? null : b.getBytes(1, (int) b.length());
            } else {
                Clob b = rs.getClob(i);
                v = b == null ? null : b.getSubString(1, (int) b.length());
            }
            if ((type & 1) == 1)
                o.u1(v == null ? 0xFF : 0x00);
            if (v == null)
                return;
            // Locators stay valid in the session until FREE LOCATOR names them or the connection
            // ends, and commit and rollback leave them in place; DB2 frees LOB locators at the end
            // of the unit of work.
            locators.put(++nextLocator, v);
            o.i4(nextLocator);
        }

        List<int[]> gdaTypes(byte[] d) {
            List<int[]> types = new ArrayList<>();
            for (int p = 0; p < d.length && (d[p] & 0xFF) > 0; p += d[p] & 0xFF) {
                int tt = d[p + 1] & 0xFF;
                if (tt == 0x76 || tt == 0x7F)
                    for (int q = p + 3; q + 2 < p + (d[p] & 0xFF); q += 3)
                        types.add(new int[] { d[q] & 0xFF, ((d[q + 1] & 0xFF) << 8) | (d[q + 2] & 0xFF) });
            }
            return types;
        }

        /** The rows of parameter values in the SQLDTA objects (FDODSC + FDODTA). */
        List<Object[]> parameterRows(List<Obj> data, ParameterMetaData md) throws SQLException {
            List<Object[]> rows = new ArrayList<>();
            List<byte[]> extdta = new ArrayList<>();
            for (Obj o : data)
                if (o.cp == EXTDTA)
                    extdta.add(o.data);
            int nextLob = 0;
            for (Obj o : data) {
                if (o.cp != SQLDTA)
                    continue;
                Obj dsc = o.param(FDODSC), dta = o.param(FDODTA);
                if (dsc == null || dta == null)
                    continue;
                List<int[]> types = gdaTypes(dsc.data);
                java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(dta.data);
                while (b.remaining() > 0) {
                    if ((b.get() & 0xFF) == 0xFF)
                        break;
                    Object[] row = new Object[types.size()];
                    for (int i = 0; i < row.length; i++) {
                        int type = types.get(i)[0], len = types.get(i)[1];
                        if ((type & 1) == 1 && (b.get() & 0xFF) != 0)
                            continue;
                        row[i] = readValue(b, type & ~1, len);
                        if (row[i] instanceof Long && (type & ~1) >= 0xC8 && (type & ~1) <= 0xCE) {
                            byte[] lob = nextLob < extdta.size() ? extdta.get(nextLob++) : new byte[0];
                            if ((type & 1) == 1 && lob.length > 0) {
                                if (lob[0] != 0)
                                    lob = null;
                                else
                                    lob = java.util.Arrays.copyOfRange(lob, 1, lob.length);
                            }
                            row[i] = lob == null ? null : (type & ~1) == 0xC8 ? lob
                                : new String(lob, (type & ~1) == 0xCC ? StandardCharsets.UTF_16BE
                                    : (type & ~1) == 0xCA ? sbcs : mixed);
                        }
                    }
                    rows.add(row);
                }
            }
            return rows;
        }

        Object readValue(java.nio.ByteBuffer b, int type, int len) {
            switch (type) {
                case 0x02: return b.getInt();
                case 0x04: return (int) b.getShort();
                case 0x06: return (int) b.get();
                case 0x16: return b.getLong();
                case 0x0A: return len == 4 ? (Object) b.getFloat() : (Object) b.getDouble();
                case 0x0C: return b.getFloat();
                case 0x0E: {
                    byte[] p = new byte[(len >> 8) / 2 + 1];
                    b.get(p);
                    return unpacked(p, len & 0xFF);
                }
                case 0x20: case 0x22: case 0x24: {
                    byte[] t = new byte[len];
                    b.get(t);
                    String s = new String(t, sbcs).trim();
                    if (type == 0x20)
                        return java.sql.Date.valueOf(s);
                    if (type == 0x22)
                        return java.sql.Time.valueOf(s.replace('.', ':'));
                    return java.sql.Timestamp.valueOf(s.substring(0, 10) + " "
                        + s.substring(11).replaceFirst("\\.", ":").replaceFirst("\\.", ":"));
                }
                case 0x26: {
                    byte[] t = new byte[len];
                    b.get(t);
                    return t;
                }
                case 0x28: case 0x2A: case 0xC0: case 0xC2: {
                    byte[] t = new byte[b.getShort() & 0xFFFF];
                    b.get(t);
                    return t;
                }
                case 0x30: case 0x3C: {
                    byte[] t = new byte[len];
                    b.get(t);
                    return new String(t, type == 0x30 ? sbcs : mixed);
                }
                case 0x36: {
                    byte[] t = new byte[len * 2];
                    b.get(t);
                    return new String(t, StandardCharsets.UTF_16BE);
                }
                case 0x38: case 0x3A: {
                    byte[] t = new byte[(b.getShort() & 0xFFFF) * 2];
                    b.get(t);
                    return new String(t, StandardCharsets.UTF_16BE);
                }
                case 0xBE: return b.get() != 0;
                case 0x18: case 0x1A: case 0x1C: return locators.get(b.getInt());
                case 0xBA: {
                    byte[] t = new byte[len];
                    b.get(t);
                    return decfloat(t);
                }
                case 0xC8: case 0xCA: case 0xCC: case 0xCE: {
                    int n = (len & 0x7FFF);
                    long l = 0;
                    for (int i = 0; i < n; i++)
                        l = (l << 8) | (b.get() & 0xFF);
                    return l;
                }
                default: { // 0x32, 0x34, 0x3E, 0x40: 2-byte length and text
                    byte[] t = new byte[b.getShort() & 0xFFFF];
                    b.get(t);
                    return new String(t, type == 0x32 || type == 0x34 ? sbcs : mixed);
                }
            }
        }

        void bind(PreparedStatement ps, Object[] row) throws SQLException {
            for (int i = 0; i < row.length; i++) {
                if (row[i] == null)
                    ps.setNull(i + 1, Types.NULL);
                else
                    ps.setObject(i + 1, row[i]);
            }
        }

        /** The SQLCA of a statement's outcome, as SQLCARD data (SQLAM 7 layout). */
        byte[] sqlca(int code, String state, String message, int rows) {
            Out o = new Out();
            int status = returnStatus;
            returnStatus = 0;
            if (code == 0 && rows == 0 && message == null && status == 0)
                return o.u1(0xFF).bytes();
            o.u1(0x00).i4(code);
            o.raw(fixed(state.getBytes(sbcs), 5, (byte) '0'));
            // SQLERRP is always SQLSTDIN and the SQLWARN flags are 11 blanks, so no warning such
            // as truncation is ever flagged; DB2 names its product and module in SQLERRP and sets
            // the flags.
            o.raw(fixed("SQLSTDIN".getBytes(sbcs), 8, (byte) ' '));
            o.u1(0x00);
            if (managerLevel < 7)
                o.raw(fixed(rdbName.getBytes(sbcs), 18, (byte) ' '));
            o.i4(status).i4(0).i4(rows).i4(0).i4(0).i4(0);
            o.raw(fixed(new byte[0], 11, (byte) ' '));
            if (managerLevel >= 7)
                o.vc(rdbName);
            // SQLERRMC carries the first line of H2's message, cut to 70 bytes and without token
            // separators. DB2 sends message tokens there, which the client fits into its own
            // message text.
            byte[] msg = message == null ? new byte[0] : cut(message.getBytes(mixed), 70);
            o.vb(msg).vb(new byte[0]);
            if (managerLevel >= 7)
                o.u1(0xFF);
            return o.bytes();
        }

        byte[] sqlca(SQLException e, int rows) {
            String state = e.getSQLState() == null || e.getSQLState().length() != 5 ? "58004" : e.getSQLState();
            int code = e.getErrorCode() < 0 ? e.getErrorCode() : db2Code(e.getErrorCode(), state);
            if (code < 0 && e.getErrorCode() >= 0)
                state = db2State(e.getErrorCode(), state);
            String text = e.getMessage() == null ? "" : e.getMessage().split("\n")[0];
            return sqlca(code, state, text, rows);
        }

        String[] packageName(Obj o) {
            if (o == null)
                return new String[] { "", "", "" };
            byte[] d = o.data;
            if (d.length >= 54 && (d.length == 62 || d.length == 64 || d.length == 54))
                return new String[] { s18(d, 0), s18(d, 18), s18(d, 36) };
            String[] r = new String[3];
            int p = 0;
            for (int i = 0; i < 3; i++) {
                int n = ((d[p] & 0xFF) << 8) | (d[p + 1] & 0xFF);
                r[i] = new String(d, p + 2, n, EBCDIC).trim();
                p += 2 + n;
            }
            return r;
        }

        String s18(byte[] d, int off) {
            return new String(d, off, 18, EBCDIC).trim();
        }

        int sectionNumber(Obj o) {
            byte[] d = o.data;
            return ((d[d.length - 2] & 0xFF) << 8) | (d[d.length - 1] & 0xFF);
        }

        String sectionKey(Obj o) {
            if (o == null)
                return "";
            String[] n = packageName(o);
            return n[1] + "." + n[2] + "#" + sectionNumber(o);
        }
    }

    // ------------------------------------------------------------------------------------------
    // helpers

    static final Pattern PACKAGE_STMT = Pattern.compile(
        "(?is)\\s*(GRANT\\s+EXECUTE\\s+ON\\s+PACKAGE|DROP\\s+PACKAGE)\\s+\"?(\\w+)\"?\\.\"?(\\w+)\"?.*");
    static final Pattern SET_SCHEMA = Pattern.compile(
        "(?is)\\s*SET\\s+(?:CURRENT\\s+)?(?:SCHEMA|SQLID)\\s*=?\\s*'?\"?([^'\"]+)'?\"?\\s*");
    static final Pattern CURRENT_SCHEMA = Pattern.compile("(?i)\\bCURRENT\\s+SCHEMA\\b");
    static final Pattern CLIENT_REGISTER = Pattern.compile(
        "(?is)\\s*SET\\s+(?:CLIENT\\s+|CURRENT\\s+CLIENT_)(\\w+)\\s*=?\\s*'((?:[^']|'')*)'\\s*");
    static final Pattern JAVA_PROCEDURE = Pattern.compile(
        "(?is)\\s*CREATE\\s+PROCEDURE\\s+([\\w.\"]+)\\s*\\((.*)\\)(?=.*LANGUAGE\\s+JAVA).*EXTERNAL\\s+NAME\\s+'([^']+)'.*");
    static final Pattern PROCEDURE_PARM = Pattern.compile(
        "(?is)\\s*(?:(IN|OUT|INOUT)\\s+)?(\\w+)\\s+(\\w+(?:\\s+[A-Z]+)*?)\\s*(?:\\((\\d+)(?:\\s*,\\s*(\\d+))?\\))?\\s*");
    static final Pattern FREE_LOCATOR = Pattern.compile("(?is)\\s*FREE\\s+LOCATOR\\s+(.*)");
    static final Pattern ISOLATION_CLAUSE = Pattern.compile("(?is)\\s+WITH\\s+(UR|CS|RS|RR)\\s*$");
    static final Pattern END_CASE_ALIAS = Pattern.compile("(?i)\\bEND\\s+CASE\\s*,");
    static final Pattern TABLE_VALUES = Pattern.compile("(?i)\\bTABLE\\s*\\(\\s*VALUES\\b");
    static final Pattern SAVEPOINT_OPTIONS = Pattern.compile(
        "(?is)(\\s*SAVEPOINT\\s+\\S+)(\\s+UNIQUE)?((\\s+ON\\s+ROLLBACK\\s+RETAIN\\s+(CURSORS|LOCKS))+)\\s*");

    /** The few DB2 forms H2 spells otherwise. */
    static String rewrite(String sql) {
        Matcher m = SET_SCHEMA.matcher(sql);
        if (m.matches())
            return "SET SCHEMA " + (m.group(1).trim().equals("?") ? "?" : "\"" + m.group(1).trim() + "\"");
        // the special register CURRENT SCHEMA
        sql = CURRENT_SCHEMA.matcher(sql).replaceAll("CURRENT_SCHEMA");
        // DB2's SAVEPOINT takes options H2 does not know (the driver always sends ON ROLLBACK
        // RETAIN CURSORS); H2 gets the bare SAVEPOINT name
        m = SAVEPOINT_OPTIONS.matcher(sql);
        // UNIQUE is dropped along with ON ROLLBACK RETAIN, so H2 never sees it. DB2, by contrast,
        // keeps the name of an active UNIQUE savepoint from being set again.
        if (m.matches())
            return m.group(1);
        // DB2 reads 'CASE ... END CASE,' in a select list as a column named CASE (the driver's
        // getIndexInfo query); H2 wants the name quoted
        sql = END_CASE_ALIAS.matcher(sql).replaceAll("END AS \"CASE\",");
        // DB2's table function over a VALUES row (the driver's generated-key query); H2 takes
        // the bare derived table
        sql = TABLE_VALUES.matcher(sql).replaceAll("(VALUES");
        // A trailing WITH UR, CS, RS or RR is removed, so the statement runs at the connection's
        // isolation level; DB2 runs it at the level the clause names.
        return ISOLATION_CLAUSE.matcher(sql).replaceFirst("");
    }

    /** A parameter value as the Java type of a procedure's parameter. */
    static Object convert(Object v, Class<?> type) {
        if (v == null || type.isInstance(v))
            return v;
        if (type == String.class)
            return v.toString();
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == int.class || type == Integer.class)
                return n.intValue();
            if (type == long.class || type == Long.class)
                return n.longValue();
            if (type == short.class || type == Short.class)
                return n.shortValue();
            if (type == double.class || type == Double.class)
                return n.doubleValue();
            if (type == BigDecimal.class)
                return new BigDecimal(n.toString());
        }
        return v;
    }

    /**
     * Maps only the H2 error codes listed to DB2 SQLCODEs. Every other H2 error becomes -901 with
     * H2's own SQLSTATE, so DB2 codes outside this table never reach the driver.
     */
    static int db2Code(int h2Code, String state) {
        switch (h2Code) {
            case 42102: case 90079: return -204;
            case 42101: case 90078: return -601;
            case 42122: return -206;
            case 42000: case 42001: return -104;
            case 23505: return -803;
            case 23502: return -407;
            case 23503: case 23506: return -530;
            case 22018: return -420;
            case 22001: return -433;
            case 22012: return -801;
            case 90008: case 90012: return -302;
            case 57014: return -952;
            case 40001: case 50200: return -911;
            case 28000: return -1403;
            default: return -901;
        }
    }

    static String db2State(int h2Code, String state) {
        switch (h2Code) {
            case 42102: case 90079: return "42704";
            case 42101: case 90078: return "42710";
            case 42122: return "42703";
            case 42000: case 42001: return "42601";
            case 57014: return "57014";
            case 90012: return "07004";
            default: return state;
        }
    }

    /**
     * Only these five CCSIDs are known; any other, EBCDIC ones included, leaves the session's
     * UTF-8 in place, whereas DB2 converts the many CCSIDs it supports.
     */
    static Charset charset(int ccsid) {
        switch (ccsid) {
            case 1208: return StandardCharsets.UTF_8;
            case 1200: case 13488: return StandardCharsets.UTF_16BE;
            case 1252: return Charset.forName("windows-1252");
            case 819: return StandardCharsets.ISO_8859_1;
            case 367: return StandardCharsets.US_ASCII;
            default: return null;
        }
    }

    static byte[] packed(BigDecimal v, int precision, int scale) {
        String digits = v.setScale(scale, RoundingMode.HALF_UP).unscaledValue().abs().toString();
        int nibbles = precision % 2 == 0 ? precision + 1 : precision;
        StringBuilder sb = new StringBuilder();
        for (int i = digits.length(); i < nibbles; i++)
            sb.append('0');
        sb.append(digits.length() > nibbles ? digits.substring(digits.length() - nibbles) : digits);
        byte[] b = new byte[(nibbles + 1) / 2];
        for (int i = 0; i < nibbles; i++) {
            int n = sb.charAt(i) - '0';
            b[i / 2] |= (i % 2 == 0) ? n << 4 : n;
        }
        b[b.length - 1] |= v.signum() < 0 ? 0x0D : 0x0C;
        return b;
    }

    static BigDecimal unpacked(byte[] p, int scale) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < p.length * 2 - 1; i++)
            sb.append((char) ('0' + ((i % 2 == 0 ? p[i / 2] >> 4 : p[i / 2]) & 0x0F)));
        int sign = p[p.length - 1] & 0x0F;
        BigInteger n = new BigInteger(sb.toString());
        if (sign == 0x0D || sign == 0x0B)
            n = n.negate();
        return new BigDecimal(n, scale);
    }

    /** An IEEE 754 decimal64/decimal128 in densely packed decimal (DRDA DECFLOAT), big-endian. */
    static BigDecimal decfloat(byte[] b) {
        int n = b.length * 8, ecBits = n == 128 ? 12 : 8, bias = n == 128 ? 6176 : 398;
        BigInteger v = new BigInteger(1, b);
        int comb = v.shiftRight(n - 6).intValue() & 0x1F;
        int ec = v.shiftRight(n - 6 - ecBits).intValue() & ((1 << ecBits) - 1);
        int msd, expHi;
        if ((comb >> 3) != 3) {
            expHi = comb >> 3;
            msd = comb & 7;
        } else {
            expHi = (comb >> 1) & 3;
            msd = 8 + (comb & 1);
        }
        StringBuilder digits = new StringBuilder().append(msd);
        for (int i = (n - 6 - ecBits) / 10 - 1; i >= 0; i--) {
            int d = v.shiftRight(i * 10).intValue() & 0x3FF;
            int p = (d >> 7) & 7, q = (d >> 4) & 7, r = d & 7;
            if ((d & 8) != 0) {
                int pq = ((d >> 7) & 6) | (d & 1), st = ((d >> 4) & 6) | (d & 1);
                int hi = 8 + ((d >> 7) & 1), mid = 8 + ((d >> 4) & 1), lo = 8 + (d & 1);
                switch ((d >> 1) & 3) {
                    case 0: r = lo; break;
                    case 1: q = mid; r = st; break;
                    case 2: p = hi; r = pq; break;
                    default:
                        switch ((d >> 5) & 3) {
                            case 0: p = hi; q = mid; r = pq; break;
                            case 1: p = hi; q = ((d >> 7) & 6) | ((d >> 4) & 1); r = lo; break;
                            case 2: q = mid; r = lo; break;
                            default: p = hi; q = mid; r = lo; break;
                        }
                }
            }
            digits.append(p).append(q).append(r);
        }
        BigDecimal r = new BigDecimal(new BigInteger(digits.toString()), -((expHi << ecBits | ec) - bias));
        return v.testBit(n - 1) ? r.negate() : r;
    }

    /** The big-endian decimal64 (8 bytes) or decimal128 (16) of a value, rounded to 16 or 34 digits. */
    static byte[] decfloatBytes(BigDecimal value, int size) {
        int n = size * 8, ecBits = n == 128 ? 12 : 8, bias = n == 128 ? 6176 : 398, digits = n == 128 ? 34 : 16;
        BigDecimal r = value.round(new java.math.MathContext(digits, RoundingMode.HALF_EVEN));
        BigInteger coef = r.unscaledValue().abs();
        int exp = bias - r.scale();
        while (exp > (3 << ecBits) - 1 && coef.toString().length() < digits) {
            coef = coef.multiply(BigInteger.TEN);
            exp--;
        }
        if (exp < 0 || exp > (3 << ecBits) - 1)
            throw new IllegalArgumentException("DECFLOAT exponent out of range: " + value);
        StringBuilder d = new StringBuilder();
        for (int i = coef.toString().length(); i < digits; i++)
            d.append('0');
        d.append(coef);
        int msd = d.charAt(0) - '0', expHi = exp >> ecBits;
        BigInteger v = BigInteger.valueOf(msd < 8 ? (expHi << 3) | msd : 0x18 | (expHi << 1) | (msd & 1));
        v = v.shiftLeft(ecBits).or(BigInteger.valueOf(exp & ((1 << ecBits) - 1)));
        for (int i = 1; i < digits; i += 3) {
            int a = d.charAt(i) - '0', b = d.charAt(i + 1) - '0', c = d.charAt(i + 2) - '0';
            v = v.shiftLeft(10).or(BigInteger.valueOf(declet(a, b, c)));
        }
        if (r.signum() < 0)
            v = v.setBit(n - 1);
        byte[] raw = v.toByteArray(), out = new byte[size];
        System.arraycopy(raw, Math.max(0, raw.length - size), out, Math.max(0, size - raw.length), Math.min(size, raw.length));
        return out;
    }

    /** The densely packed declet of the digits a b c (IEEE 754-2008 table). */
    static int declet(int a, int b, int c) {
        int a1 = a >> 3, b1 = b >> 3, c1 = c >> 3;
        int ah = (a >> 1) & 3, bh = (b >> 1) & 3, ch = (c >> 1) & 3, y = c & 1, u = b & 1, r = a & 1;
        switch ((a1 << 2) | (b1 << 1) | c1) {
            case 0: return (ah << 8) | (r << 7) | (bh << 5) | (u << 4) | (ch << 1) | y;
            case 1: return (ah << 8) | (r << 7) | (bh << 5) | (u << 4) | 0x8 | y;
            case 2: return (ah << 8) | (r << 7) | (ch << 5) | (u << 4) | 0xA | y;
            case 3: return (ah << 8) | (r << 7) | (2 << 5) | (u << 4) | 0xE | y;
            case 4: return (ch << 8) | (r << 7) | (bh << 5) | (u << 4) | 0xC | y;
            case 5: return (bh << 8) | (r << 7) | (1 << 5) | (u << 4) | 0xE | y;
            case 6: return (ch << 8) | (r << 7) | (u << 4) | 0xE | y;
            default: return (r << 7) | (3 << 5) | (u << 4) | 0xE | y;
        }
    }

    static byte[] fixed(byte[] b, int length, byte pad) {
        byte[] r = new byte[length];
        java.util.Arrays.fill(r, pad);
        System.arraycopy(b, 0, r, 0, Math.min(length, b.length));
        return r;
    }

    static byte[] cut(byte[] b, int max) {
        return b.length <= max ? b : java.util.Arrays.copyOf(b, max);
    }

    static byte[] unhex(String h) {
        byte[] b = new byte[h.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02X", x));
        return sb.toString();
    }

    /** A growing byte buffer with the DDM writers (big-endian). */
    static final class Out extends ByteArrayOutputStream {
        Out u1(int v) {
            write(v);
            return this;
        }

        Out u2(int v) {
            write(v >> 8);
            write(v);
            return this;
        }

        Out i4(int v) {
            return u2(v >>> 16).u2(v);
        }

        Out i8(long v) {
            return i4((int) (v >>> 32)).i4((int) v);
        }

        Out raw(byte[] b) {
            write(b, 0, b.length);
            return this;
        }

        /** A 2-byte length and the bytes (VCS/VCM, variable binary). */
        Out vb(byte[] b) {
            return u2(b.length).raw(b);
        }

        Out vc(String s) {
            return vb(s.getBytes(StandardCharsets.UTF_8));
        }

        int begin(int cp) {
            int at = count;
            u2(0).u2(cp);
            return at;
        }

        void end(int at) {
            int len = count - at;
            buf[at] = (byte) (len >> 8);
            buf[at + 1] = (byte) len;
        }

        Out raw(int cp, byte[] data) {
            if (data.length + 4 > 0x7FFF) {
                u2(0x8008).u2(cp).i4(data.length);
                return raw(data);
            }
            return u2(data.length + 4).u2(cp).raw(data);
        }

        Out str(int cp, String s) {
            return raw(cp, s.getBytes(EBCDIC));
        }

        Out u2p(int cp, int v) {
            return raw(cp, new byte[] { (byte) (v >> 8), (byte) v });
        }

        Out u1p(int cp, int v) {
            return raw(cp, new byte[] { (byte) v });
        }

        byte[] bytes() {
            return toByteArray();
        }
    }

    /** The reply DSSes of one request chain, sent together with the chaining bits set. */
    static final class Replies {
        int correlation;
        final List<int[]> heads = new ArrayList<>();
        final List<byte[]> bodies = new ArrayList<>();

        /** Reply messages (the ...RM code points 0x12xx, 0x22xx) go in an RPYDSS, data in an OBJDSS. */
        void add(int cp, byte[] data) {
            add(cp, data, (cp >> 8) == 0x22 || (cp >> 8) == 0x12 ? 2 : 3);
        }

        void add(int cp, byte[] data, int type) {
            heads.add(new int[] { type, correlation });
            bodies.add(new Out().raw(cp, data).bytes());
        }

        void send(OutputStream out) throws IOException {
            for (int i = 0; i < bodies.size(); i++) {
                int type = heads.get(i)[0], corr = heads.get(i)[1];
                if (i + 1 < bodies.size())
                    type |= heads.get(i + 1)[1] == corr ? 0x50 : 0x40;
                byte[] body = bodies.get(i);
                int first = Math.min(body.length, 0x7FFF - 6);
                boolean more = first < body.length;
                out.write(new Out().u2((first + 6) | (more ? 0x8000 : 0)).u1(0xD0).u1(type).u2(corr).bytes());
                out.write(body, 0, first);
                int p = first;
                while (p < body.length) {
                    int n = Math.min(body.length - p, 0x7FFF - 2);
                    boolean next = p + n < body.length;
                    out.write(new Out().u2((n + 2) | (next ? 0x8000 : 0)).bytes());
                    out.write(body, p, n);
                    p += n;
                }
            }
            out.flush();
        }
    }
}
