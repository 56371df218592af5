/*
 * Accepts SQLI connections on a loopback port and answers them from embedded in-memory H2
 * databases, one per database name, with Informix catalog views built over H2's
 * INFORMATION_SCHEMA. The constructor binds the port and starts the accepting thread; each socket
 * gets its own Session thread. A session first handles the login, then loops over messages until
 * SQ_EXIT, collecting each reply in a buffer that it writes at SQ_EOT. Most statements are kept as
 * H2 prepared statements. XA branches and smart large objects sit in server-wide maps, so every
 * session sees them, and all of them live only in memory. Unlike Informix, every database, table
 * and large object here disappears when the process ends or close() shuts the H2 databases down.
 */
package informix.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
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
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Informix Dynamic Server, the host the informix JDBC driver talks to. The real
 * server can't run here; this one listens on a loopback port, speaks SQLI as the driver's own code
 * writes and reads it (macromedia/jdbc/informix/sqli/LoginRequest, ProtocolRequest, CursorRequest,
 * LoFunctionIds; macromedia/jdbc/informix/BindParameter, ChunkedOutputStream, RequestOutputStream,
 * ResponseInputStream, InformixStatement.readOutputValues) and hands every SQL statement to an
 * embedded H2 database (one per database name), which holds the Informix catalog views
 * (informix.systables, syscolumns, sysindexes, sysconstraints, sysreferences, sysprocedures,
 * sysproccolumns, systabauth, syscolauth, sysxtdtypes; sysmaster:sysdatabases) over its own
 * INFORMATION_SCHEMA, so every answer is computed from what the client sent.
 *
 * What it serves: the login (user and password checked; -951 otherwise), the environment
 * message, prepare and describe (SQ_PREPARE, or SQ_COMMAND followed by SQ_NDESCRIBE), bind (also
 * BYTE/TEXT data after SQ_BBIND), execute, cursors (SQ_ID/SQ_CURNAME/SQ_OPEN, SQ_NFETCH,
 * SQ_SFETCH), close and release, BYTE/TEXT fetch (SQ_FETCHBLOB), routine lookup and fast-path
 * calls (the ifx_lo_* smart large-object routines and the database's own routines), smart
 * large-object data (SQ_LODATA), begin/commit/rollback work and savepoints, errors as SQ_ERR with
 * SQLCODE and ISAM code, and SQ_EXIT. There is no SQLI cancel in the driver's code, so none here.
 *
 * Where the driver's code leaves the SQLI layout open, this follows what its sqli code
 * (ProtocolRequest) writes and reads; those places say so below.
 *
 * Usage: java -cp target/classes:h2.jar informix.standin.InformixStandIn PORT [USER PASSWORD]
 */
public final class InformixStandIn implements AutoCloseable {

    /**
     * Each server gets its own number in its H2 URLs, so two servers in one JVM never share
     * databases.
     */
    private static final AtomicInteger SERVERS = new AtomicInteger();
    /** The last serial value per H2 session id, for dbinfo('sqlca.sqlerrd1'). */
    private static final Map<Integer, Long> LAST_SERIAL = new ConcurrentHashMap<>();

    private final ServerSocket listener;
    private final String user;
    private final String password;
    private final String prefix;
    private final Map<String, Connection> keepers = new ConcurrentHashMap<>();
    /** XA branches by xid (ProtocolRequest.writeXa), each with its own H2 transaction. */
    private final Map<String, Branch> branches = new ConcurrentHashMap<>();

    private static final class Branch {
        Connection conn;
        byte[] xid;          // [int format id][short gtrid length][short bqual length][gtrid][bqual]
        boolean prepared;
        boolean rollbackOnly;
    }
    /** Smart large objects, by the id carried in their 72-byte locator. */
    private final Map<Integer, byte[]> largeObjects = new ConcurrentHashMap<>();
    /**
     * Large-object ids only go up, and nothing removes an object from the map, so every object
     * ever created stays in memory while the server runs.
     */
    private final AtomicInteger nextObject = new AtomicInteger(1);

    /** Listens on the loopback port (0 picks a free one); logins must give user/password. */
    public InformixStandIn(int port, String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        this.prefix = "jdbc:h2:mem:ifx" + SERVERS.incrementAndGet() + "_";
        listener = new ServerSocket();
        // a restart on the same port finds the old connections in TIME_WAIT
        listener.setReuseAddress(true);
        listener.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        acceptor = new Thread(this::accept, "informix-standin");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private final Thread acceptor;

    public int getPort() {
        return listener.getLocalPort();
    }

    /** SQL texts received so far (SQ_COMMAND, SQ_PREPARE): a statement kept prepared sends none. */
    private final AtomicInteger texts = new AtomicInteger();

    public int getStatementTextsReceived() {
        return texts.get();
    }

    public void close() throws IOException {
        listener.close();
        // the listening socket is released once the accepting thread has left accept()
        try {
            acceptor.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // a server going down drops its clients' connections
        synchronized (clients) {
            for (Socket c : clients) c.close();
        }
        for (Connection c : keepers.values()) {
            // SHUTDOWN discards each in-memory database, unlike Informix, which keeps databases on
            // disk across restarts.
            try {
                c.createStatement().execute("SHUTDOWN");
            } catch (SQLException e) {
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : "9088");
        String user = args.length > 1 ? args[1] : "informix";
        String password = args.length > 2 ? args[2] : "standin";
        InformixStandIn server = new InformixStandIn(port, user, password);
        System.out.println("Informix stand-in on 127.0.0.1:" + server.getPort() + " (user " + user + ")");
        Thread.currentThread().join();
    }

    private final List<Socket> clients = new ArrayList<>();

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket s = listener.accept();
                synchronized (clients) {
                    clients.add(s);
                }
                Thread t = new Thread(() -> new Session(s).run(), "informix-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The H2 database for a database name, created with the catalog views on first use. */
    private Connection open(String database) throws SQLException {
        // Any database name is created on first use, so a login naming a database that doesn't
        // exist still succeeds, unlike Informix, which refuses it with -329.
        String url = prefix + database.toLowerCase(Locale.ROOT) + ";DB_CLOSE_DELAY=-1";
        synchronized (keepers) {
            if (!keepers.containsKey(url)) {
                Connection keeper = DriverManager.getConnection(url, "sa", "");
                try (Statement s = keeper.createStatement()) {
                    for (String ddl : CATALOG) s.execute(ddl);
                }
                keepers.put(url, keeper);
            }
        }
        return DriverManager.getConnection(url, "sa", "");
    }

    private static final Pattern SYSDATABASES = Pattern.compile("(?i)\\bsysmaster\\s*:\\s*(informix\\s*\\.\\s*)?sysdatabases\\b");

    /**
     * sysmaster:sysdatabases in a statement becomes the table of the databases this server holds
     * (one H2 database each, named in their URLs), with their names in column NAME.
     */
    private String sysdatabases(String sql) {
        Matcher m = SYSDATABASES.matcher(sql);
        // The generated table has only the NAME column, unlike the real sysmaster:sysdatabases,
        // which also has the owner, the creation date and the logging flags. It lists only the
        // databases some session of this server has opened.
        if (!m.find()) return sql;
        StringBuilder names = new StringBuilder();
        for (String url : keepers.keySet()) {
            names.append(names.length() == 0 ? "(VALUES " : ", ").append("('")
                 .append(url.substring(prefix.length(), url.indexOf(';')).replace("'", "''")).append("')");
        }
        return m.replaceAll(Matcher.quoteReplacement(names + ") SYSDATABASES(NAME)"));
    }

    /** dbinfo('sqlca.sqlerrd1') and dbinfo('serial8'): the last serial value of the session. */
    public static Long dbinfo(Connection conn, String what) throws SQLException {
        // The what argument is never read, so every dbinfo call gives the last serial, unlike
        // Informix, where dbinfo takes many other options.
        try (ResultSet rs = conn.createStatement().executeQuery("SELECT SESSION_ID()")) {
            rs.next();
            Long v = LAST_SERIAL.get(rs.getInt(1));
            return v == null ? 0L : v;
        }
    }

    /** Informix type code of an H2 DATA_TYPE name, for syscolumns.coltype. */
    private static final String COLTYPE = "CASE WHEN c.DOMAIN_NAME='MONEY' THEN 8 WHEN c.DOMAIN_NAME='IFX_BYTE' THEN 11 "
        + "WHEN c.DOMAIN_NAME='IFX_TEXT' THEN 12 WHEN c.DOMAIN_NAME LIKE 'IFX_LVARCHAR%' THEN 43 WHEN c.DATA_TYPE='CHARACTER' THEN 0 WHEN c.DATA_TYPE='SMALLINT' THEN 1 "
        + "WHEN c.DATA_TYPE='TINYINT' THEN 1 WHEN c.DATA_TYPE='INTEGER' THEN CASE WHEN c.IS_IDENTITY='YES' THEN 6 ELSE 2 END "
        + "WHEN c.DATA_TYPE IN ('DOUBLE PRECISION','FLOAT') THEN 3 WHEN c.DATA_TYPE='REAL' THEN 4 "
        + "WHEN c.DATA_TYPE IN ('NUMERIC','DECIMAL') THEN 5 WHEN c.DATA_TYPE='DATE' THEN 7 "
        + "WHEN c.DATA_TYPE LIKE 'TIME%' THEN 10 WHEN c.DATA_TYPE='CHARACTER VARYING' THEN 13 "
        + "WHEN c.DATA_TYPE LIKE 'INTERVAL%' THEN 14 WHEN c.DATA_TYPE='BIGINT' THEN CASE WHEN c.IS_IDENTITY='YES' THEN 18 ELSE 17 END "
        + "WHEN c.DATA_TYPE='BOOLEAN' THEN 45 WHEN c.DATA_TYPE LIKE '%LARGE OBJECT' THEN 41 ELSE 40 END";

    /** Tables get ids from 100 in name order, as user tables do on the server. */
    private static final String TABID = "CAST(100 + (SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES t2 WHERE t2.TABLE_SCHEMA NOT IN "
        + "('INFORMATION_SCHEMA','INFORMIX') AND (t2.TABLE_SCHEMA || '.' || t2.TABLE_NAME) < (t.TABLE_SCHEMA || '.' || t.TABLE_NAME)) AS INTEGER)";

    /** Constraints get ids from 1 in name order (alias k: INFORMATION_SCHEMA.TABLE_CONSTRAINTS). */
    private static final String CONSTRID = "CAST(1 + (SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS k2 WHERE "
        + "(k2.CONSTRAINT_SCHEMA || '.' || k2.CONSTRAINT_NAME) < (k.CONSTRAINT_SCHEMA || '.' || k.CONSTRAINT_NAME)) AS INTEGER)";

    /**
     * TABID and CONSTRID count names that sort lower, so adding a table or constraint with a lower
     * name renumbers the ones after it. Informix instead keeps the id assigned at creation. The
     * CREATED column of systables is always NULL here, unlike Informix, which records the creation
     * date.
     */
    private static final String[] CATALOG = {
        "CREATE DOMAIN IF NOT EXISTS MONEY AS DECIMAL(16,2)",
        "CREATE DOMAIN IF NOT EXISTS IFX_BYTE AS BLOB",
        "CREATE DOMAIN IF NOT EXISTS IFX_TEXT AS CLOB",
        "CREATE ALIAS IF NOT EXISTS DBINFO FOR 'informix.standin.InformixStandIn.dbinfo'",
        "CREATE SCHEMA IF NOT EXISTS INFORMIX",
        "CREATE VIEW INFORMIX.SYSTABLES AS SELECT " + name("t.TABLE_NAME") + " TABNAME, " + owner("t.TABLE_SCHEMA") + " OWNER, " + TABID + " TABID, "
            + "CAST(CASE WHEN t.TABLE_TYPE='VIEW' THEN 'V' ELSE 'T' END AS CHAR(1)) TABTYPE, "
            + "CAST((SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS c WHERE c.TABLE_SCHEMA=t.TABLE_SCHEMA AND c.TABLE_NAME=t.TABLE_NAME) AS SMALLINT) NCOLS, "
            + "CAST(COALESCE(t.ROW_COUNT_ESTIMATE, 0) AS INTEGER) NROWS, "
            // pages of 2 KB that H2 holds on disk for the table
            + "CAST(CEIL(DISK_SPACE_USED('\"' || t.TABLE_SCHEMA || '\".\"' || t.TABLE_NAME || '\"') / 2048.0) AS INTEGER) NPUSED, "
            + "CAST(NULL AS DATE) CREATED, CAST(NULL AS VARCHAR(128)) REMARKS "
            + "FROM INFORMATION_SCHEMA.TABLES t WHERE t.TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA','INFORMIX') "
            // the catalog's own first table, at tabid 1 as on the server
            + "UNION ALL SELECT CAST('systables' AS VARCHAR(128)), CAST('informix' AS CHAR(32)), 1, CAST('T' AS CHAR(1)), CAST(0 AS SMALLINT), 0, 0, NULL, NULL",
        "CREATE VIEW INFORMIX.SYSCOLUMNS AS SELECT " + name("c.COLUMN_NAME") + " COLNAME, " + TABID + " TABID, CAST(c.ORDINAL_POSITION AS SMALLINT) COLNO, "
            + "CAST((" + COLTYPE + ") + CASE WHEN c.IS_NULLABLE='NO' THEN 256 ELSE 0 END AS SMALLINT) COLTYPE, "
            // a DATETIME column's domain (translate) is named after its encoded qualifier
            + "CAST(CASE WHEN c.DOMAIN_NAME LIKE 'IFX_DATETIME_%' THEN CAST(SUBSTRING(c.DOMAIN_NAME, 14) AS INTEGER) "
            + "WHEN c.DATA_TYPE IN ('NUMERIC','DECIMAL') THEN c.NUMERIC_PRECISION*256+c.NUMERIC_SCALE "
            + "ELSE COALESCE(CAST(LEAST(c.CHARACTER_MAXIMUM_LENGTH, 32767) AS INTEGER), c.NUMERIC_PRECISION, 0) END AS SMALLINT) COLLENGTH, "
            + "CAST(c.COLUMN_DEFAULT AS VARCHAR(254)) DEFAULTVALUE "
            + "FROM INFORMATION_SCHEMA.COLUMNS c JOIN INFORMATION_SCHEMA.TABLES t ON c.TABLE_SCHEMA=t.TABLE_SCHEMA AND c.TABLE_NAME=t.TABLE_NAME "
            + "WHERE t.TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA','INFORMIX')",
        "CREATE VIEW INFORMIX.SYSCONSTRAINTS AS SELECT " + name("k.CONSTRAINT_NAME") + " CONSTRNAME, " + owner("k.CONSTRAINT_SCHEMA") + " OWNER, "
            + CONSTRID + " CONSTRID, " + TABID.replace("t.TABLE", "k.TABLE") + " TABID, "
            + "CAST(CASE k.CONSTRAINT_TYPE WHEN 'PRIMARY KEY' THEN 'P' WHEN 'UNIQUE' THEN 'U' WHEN 'FOREIGN KEY' THEN 'R' ELSE 'C' END AS CHAR(1)) CONSTRTYPE, "
            + name("k.INDEX_NAME") + " IDXNAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS k WHERE k.TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA','INFORMIX')",
        // a foreign key (constrid) and the primary or unique key it references (primary), with the
        // update and delete rules: C cascade, N set null, R restrict
        "CREATE VIEW INFORMIX.SYSREFERENCES AS SELECT " + CONSTRID + " CONSTRID, "
            + CONSTRID.replace("k.CONSTRAINT_", "k.UNIQUE_CONSTRAINT_") + " \"PRIMARY\", "
            + "CAST(CASE k.UPDATE_RULE WHEN 'CASCADE' THEN 'C' WHEN 'SET NULL' THEN 'N' ELSE 'R' END AS CHAR(1)) UPDRULE, "
            + "CAST(CASE k.DELETE_RULE WHEN 'CASCADE' THEN 'C' WHEN 'SET NULL' THEN 'N' ELSE 'R' END AS CHAR(1)) DELRULE "
            + "FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS k WHERE k.CONSTRAINT_SCHEMA NOT IN ('INFORMATION_SCHEMA','INFORMIX')",
        "CREATE VIEW INFORMIX.SYSINDEXES AS SELECT " + name("i.INDEX_NAME") + " IDXNAME, " + owner("i.TABLE_SCHEMA") + " OWNER, "
            + TABID.replace("t.TABLE", "i.TABLE") + " TABID, "
            + "CAST(CASE WHEN i.INDEX_TYPE_NAME LIKE '%UNIQUE%' OR i.INDEX_TYPE_NAME LIKE 'PRIMARY%' THEN 'U' ELSE 'D' END AS CHAR(1)) IDXTYPE, "
            + partColumns()
            + " FROM INFORMATION_SCHEMA.INDEXES i WHERE i.TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA','INFORMIX')",
        "CREATE VIEW INFORMIX.SYSPROCEDURES AS SELECT " + name("r.ROUTINE_NAME") + " PROCNAME, " + owner("r.ROUTINE_SCHEMA") + " OWNER, "
            + "CAST(ROW_NUMBER() OVER (ORDER BY r.ROUTINE_SCHEMA, r.ROUTINE_NAME, r.SPECIFIC_NAME) AS INTEGER) PROCID, "
            + "CAST(CASE WHEN r.DATA_TYPE IS NULL THEN 't' ELSE 'f' END AS CHAR(1)) ISPROC, "
            + "CAST((SELECT COUNT(*) FROM INFORMATION_SCHEMA.PARAMETERS p WHERE p.SPECIFIC_SCHEMA=r.SPECIFIC_SCHEMA AND p.SPECIFIC_NAME=r.SPECIFIC_NAME) AS SMALLINT) NUMARGS "
            + ", r.SPECIFIC_SCHEMA, r.SPECIFIC_NAME "
            + "FROM INFORMATION_SCHEMA.ROUTINES r WHERE r.ROUTINE_SCHEMA NOT IN ('INFORMATION_SCHEMA','INFORMIX')",
        // parameters (paramattr 1 = IN) and the return value of a function (paramattr 5)
        "CREATE VIEW INFORMIX.SYSPROCCOLUMNS AS SELECT p.PROCID, " + name("a.PARAMETER_NAME") + " PARAMNAME, CAST(a.ORDINAL_POSITION AS SMALLINT) PARAMID, "
            + "CAST(" + COLTYPE.replace("c.DOMAIN_NAME", "CAST(NULL AS VARCHAR)").replace("c.IS_IDENTITY", "'NO'").replace("c.", "a.") + " AS SMALLINT) PARAMTYPE, "
            + "CAST(COALESCE(LEAST(a.CHARACTER_MAXIMUM_LENGTH, 32767), a.NUMERIC_PRECISION, 0) AS SMALLINT) PARAMLEN, CAST(1 AS SMALLINT) PARAMATTR "
            + "FROM INFORMATION_SCHEMA.PARAMETERS a JOIN INFORMIX.SYSPROCEDURES p ON p.SPECIFIC_SCHEMA=a.SPECIFIC_SCHEMA AND p.SPECIFIC_NAME=a.SPECIFIC_NAME "
            + "UNION ALL SELECT p.PROCID, CAST(NULL AS VARCHAR(128)), CAST(0 AS SMALLINT), "
            + "CAST(" + COLTYPE.replace("c.DOMAIN_NAME", "CAST(NULL AS VARCHAR)").replace("c.IS_IDENTITY", "'NO'").replace("c.", "r.") + " AS SMALLINT), "
            + "CAST(COALESCE(LEAST(r.CHARACTER_MAXIMUM_LENGTH, 32767), r.NUMERIC_PRECISION, 0) AS SMALLINT), CAST(5 AS SMALLINT) "
            + "FROM INFORMATION_SCHEMA.ROUTINES r JOIN INFORMIX.SYSPROCEDURES p ON p.SPECIFIC_SCHEMA=r.SPECIFIC_SCHEMA AND p.SPECIFIC_NAME=r.SPECIFIC_NAME "
            + "WHERE r.DATA_TYPE IS NOT NULL",
        // tabauth: s u * i d x a r n, a letter where the privilege is held ('-' where not), upper case when grantable
        "CREATE VIEW INFORMIX.SYSTABAUTH AS SELECT " + owner("COALESCE(g.GRANTOR, 'informix')") + " GRANTOR, " + owner("g.GRANTEE") + " GRANTEE, "
            + TABID.replace("t.TABLE", "g.TABLE") + " TABID, CAST(" + auth("g", new String[] {"SELECT:s", "UPDATE:u", "-", "INSERT:i", "DELETE:d", "-", "-", "REFERENCES:r", "-"})
            + " AS CHAR(9)) TABAUTH FROM INFORMATION_SCHEMA.TABLE_PRIVILEGES g WHERE g.TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA','INFORMIX') "
            + "GROUP BY g.GRANTOR, g.GRANTEE, g.TABLE_SCHEMA, g.TABLE_NAME",
        "CREATE VIEW INFORMIX.SYSCOLAUTH AS SELECT " + owner("COALESCE(g.GRANTOR, 'informix')") + " GRANTOR, " + owner("g.GRANTEE") + " GRANTEE, "
            + TABID.replace("t.TABLE", "g.TABLE") + " TABID, CAST(c.ORDINAL_POSITION AS SMALLINT) COLNO, CAST(" + auth("g", new String[] {"SELECT:s", "UPDATE:u", "REFERENCES:r"})
            + " AS CHAR(3)) COLAUTH FROM INFORMATION_SCHEMA.COLUMN_PRIVILEGES g JOIN INFORMATION_SCHEMA.COLUMNS c ON c.TABLE_SCHEMA=g.TABLE_SCHEMA "
            + "AND c.TABLE_NAME=g.TABLE_NAME AND c.COLUMN_NAME=g.COLUMN_NAME WHERE g.TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA','INFORMIX') "
            + "AND g.PRIVILEGE_TYPE IN ('SELECT','UPDATE','REFERENCES') GROUP BY g.GRANTOR, g.GRANTEE, g.TABLE_SCHEMA, g.TABLE_NAME, c.ORDINAL_POSITION",
        // extended types: the domains made by "create distinct type" (mode D), source = the Informix code of the base type
        "CREATE VIEW INFORMIX.SYSXTDTYPES AS SELECT CAST(ROW_NUMBER() OVER (ORDER BY d.DOMAIN_SCHEMA, d.DOMAIN_NAME) + 100 AS INTEGER) EXTENDED_ID, "
            + "CAST('D' AS CHAR(1)) MODE, " + owner("d.DOMAIN_SCHEMA") + " OWNER, " + name("d.DOMAIN_NAME") + " NAME, CAST(2048 + 17 AS SMALLINT) TYPE, "
            + "CAST(" + COLTYPE.replace("c.DOMAIN_NAME", "CAST(NULL AS VARCHAR)").replace("c.IS_IDENTITY", "'NO'").replace("c.", "d.") + " AS SMALLINT) SOURCE, "
            + "CAST(COALESCE(d.CHARACTER_MAXIMUM_LENGTH, d.NUMERIC_PRECISION, 0) AS INTEGER) LENGTH "
            + "FROM INFORMATION_SCHEMA.DOMAINS d WHERE d.DOMAIN_NAME NOT IN ('MONEY','IFX_BYTE','IFX_TEXT') "
            + "AND NOT REGEXP_LIKE(d.DOMAIN_NAME, '^IFX_(LVARCHAR|DATETIME_)')",
    };

    /** An authorization string: per place the letter of the privilege when a grant holds it, else '-'. */
    private static String auth(String g, String[] places) {
        StringBuilder b = new StringBuilder();
        for (String p : places) {
            if (b.length() > 0) b.append(" || ");
            if (p.equals("-")) { b.append("'-'"); continue; }
            String[] kv = p.split(":");
            b.append("MAX(CASE WHEN ").append(g).append(".PRIVILEGE_TYPE='").append(kv[0]).append("' THEN CASE WHEN ").append(g)
             .append(".IS_GRANTABLE='YES' THEN '").append(kv[1].toUpperCase(Locale.ROOT)).append("' ELSE '").append(kv[1]).append("' END ELSE '-' END)");
        }
        return b.toString();
    }

    /** Catalog names are varchar(128), owners char(32), as in the server's catalog. */
    private static String name(String column) {
        return "CAST(LOWER(" + column + ") AS VARCHAR(128))";
    }

    private static String owner(String column) {
        return "CAST(LOWER(" + column + ") AS CHAR(32))";
    }

    /** sysindexes.part1..part16: the column numbers of an index's columns. */
    private static String partColumns() {
        StringBuilder b = new StringBuilder();
        for (int k = 1; k <= 16; k++) {
            if (k > 1) b.append(", ");
            b.append("CAST((SELECT MAX(c.ORDINAL_POSITION) FROM INFORMATION_SCHEMA.INDEX_COLUMNS x JOIN INFORMATION_SCHEMA.COLUMNS c ON ")
             .append("c.TABLE_SCHEMA=x.TABLE_SCHEMA AND c.TABLE_NAME=x.TABLE_NAME AND c.COLUMN_NAME=x.COLUMN_NAME ")
             .append("WHERE x.INDEX_SCHEMA=i.INDEX_SCHEMA AND x.INDEX_NAME=i.INDEX_NAME AND x.ORDINAL_POSITION=").append(k)
             .append(") AS SMALLINT) PART").append(k);
        }
        return b.toString();
    }

    // ---------------------------------------------------------------- SQL text

    private static final Pattern DATETIME_LITERAL = Pattern.compile(
        "(?i)\\bDATETIME\\s*\\(\\s*([^)']*?)\\s*\\)\\s*(YEAR|MONTH|DAY|HOUR|MINUTE|SECOND)\\s+TO\\s+(YEAR|MONTH|DAY|HOUR|MINUTE|SECOND|FRACTION)(\\s*\\(\\s*\\d\\s*\\))?");
    private static final Pattern DATETIME_TYPE = Pattern.compile(
        "(?i)\\bDATETIME\\s+(YEAR|MONTH|DAY|HOUR|MINUTE|SECOND)\\s+TO\\s+(YEAR|MONTH|DAY|HOUR|MINUTE|SECOND|FRACTION)(\\s*\\(\\s*\\d\\s*\\))?");
    private static final Pattern LVARCHAR_TYPE = Pattern.compile("(?i)\\blvarchar\\b(\\s*\\(\\s*(\\d+)\\s*\\))?");
    private static final List<String> FIELDS = List.of("YEAR", "MONTH", "DAY", "HOUR", "MINUTE", "SECOND");
    private static final Pattern INSERT = Pattern.compile(
        "(?is)^\\s*insert\\s+into\\s+([\\w.\"]+)\\s*(\\(([^)]*)\\))?\\s*values\\s*\\((.*)\\)\\s*;?\\s*$");
    private static final Pattern UPDATE = Pattern.compile(
        "(?is)^\\s*update\\s+([\\w.\"]+)\\s+set\\s+(.*?)(\\s+where\\s+.*)?$");

    /** A list split at its top-level commas. */
    static List<String> split(String list) {
        List<String> out = new ArrayList<>();
        int depth = 0, from = 0;
        boolean quoted = false;
        for (int i = 0; i < list.length(); i++) {
            char ch = list.charAt(i);
            if (ch == '\'') quoted = !quoted;
            else if (!quoted && ch == '(') depth++;
            else if (!quoted && ch == ')') depth--;
            else if (!quoted && depth == 0 && ch == ',') {
                out.add(list.substring(from, i));
                from = i + 1;
            }
        }
        out.add(list.substring(from));
        return out;
    }

    private static final Pattern ROUTINE_CALL = Pattern.compile(
        "(?is)^\\s*execute\\s+(?:procedure|function)\\s+([\\w.]+)\\s*(\\((.*)\\))?\\s*;?\\s*$");

    /**
     * Informix SQL H2 does not know, written in H2's words: the type names of the DDL (serial,
     * int8, smallfloat, money, byte, text, lvarchar, datetime/interval qualifiers), DATETIME
     * literals, today and "execute procedure/function". lvarchar and datetime columns get domains
     * named after the declared type (IFX_LVARCHAR_length, IFX_DATETIME_qualifier), created ahead of
     * the statement, so that syscolumns keeps their coltype and collength.
     */
    static String translate(String sql) {
        String s = sql;
        StringBuilder domains = new StringBuilder();
        Matcher call = ROUTINE_CALL.matcher(s);
        if (call.matches()) return "CALL " + call.group(1) + "(" + (call.group(3) == null ? "" : call.group(3)) + ")";
        String head = s.trim().toUpperCase(Locale.ROOT);
        if (head.startsWith("CREATE") || head.startsWith("ALTER")) {
            s = s.replaceAll("(?i)\\bserial8\\b|\\bbigserial\\b", "BIGINT GENERATED BY DEFAULT AS IDENTITY");
            s = s.replaceAll("(?i)\\bserial\\b(\\s*\\(\\s*\\d+\\s*\\))?", "INTEGER GENERATED BY DEFAULT AS IDENTITY");
            s = s.replaceAll("(?i)\\bint8\\b", "BIGINT");
            s = s.replaceAll("(?i)\\bsmallfloat\\b", "REAL");
            s = s.replaceAll("(?i)\\bmoney\\b(\\s*\\(\\s*\\d+\\s*(,\\s*\\d+\\s*)?\\))?", "MONEY");
            s = s.replaceAll("(?i)(\\w+\\s+)byte\\b", "$1IFX_BYTE");
            s = s.replaceAll("(?i)(\\w+\\s+)text\\b", "$1IFX_TEXT");
            Matcher l = LVARCHAR_TYPE.matcher(s);
            StringBuffer lb = new StringBuffer();
            while (l.find()) {
                String domain = "IFX_LVARCHAR" + (l.group(2) == null ? "" : "_" + l.group(2));
                domains.append("CREATE DOMAIN IF NOT EXISTS ").append(domain).append(" AS VARCHAR")
                       .append(l.group(2) == null ? "" : "(" + l.group(2) + ")").append("; ");
                l.appendReplacement(lb, domain);
            }
            l.appendTail(lb);
            s = lb.toString();
            s = s.replaceAll("(?i)^\\s*create\\s+distinct\\s+type\\b", "CREATE DOMAIN");
            Matcher m = DATETIME_TYPE.matcher(s);
            StringBuffer b = new StringBuffer();
            while (m.find()) {
                String from = m.group(1).toUpperCase(Locale.ROOT), to = m.group(2).toUpperCase(Locale.ROOT);
                String type = from.equals("YEAR") ? (to.equals("DAY") ? "DATE" : "TIMESTAMP") : (from.equals("HOUR") ? "TIME" : "TIMESTAMP");
                if (!type.equals("DATE")) {
                    // qualifier = digits << 8 | start << 4 | end; YEAR 0 ... SECOND 10, FRACTION(n) 10 + n (n 3 when not given)
                    int start = FIELDS.indexOf(from) * 2;
                    int end = to.equals("FRACTION") ? 10 + (m.group(3) == null ? 3 : Integer.parseInt(m.group(3).replaceAll("\\D", "")))
                        : FIELDS.indexOf(to) * 2;
                    int digits = Math.min(end, 10) - start + (start == 0 ? 4 : 2) + Math.max(0, end - 10);
                    String domain = "IFX_DATETIME_" + (digits << 8 | start << 4 | end);
                    domains.append("CREATE DOMAIN IF NOT EXISTS ").append(domain).append(" AS ").append(type).append("; ");
                    type = domain;
                }
                m.appendReplacement(b, type);
            }
            m.appendTail(b);
            s = b.toString();
        }
        Matcher m = DATETIME_LITERAL.matcher(s);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            String from = m.group(2).toUpperCase(Locale.ROOT), to = m.group(3).toUpperCase(Locale.ROOT);
            String kind = from.equals("YEAR") ? (to.equals("DAY") ? "DATE" : "TIMESTAMP") : "TIME";
            m.appendReplacement(b, Matcher.quoteReplacement(kind + " '" + m.group(1) + "'"));
        }
        m.appendTail(b);
        s = b.toString();
        // dbinfo('sqlca.sqlerrd1') is an INTEGER on the server; dbinfo('serial8') stays BIGINT.
        s = s.replaceAll("(?i)\\bdbinfo\\s*\\(\\s*'sqlca\\.sqlerrd1'\\s*\\)", "CAST(DBINFO('sqlca.sqlerrd1') AS INTEGER)");
        // sysreferences.primary: a column name on the server, a keyword in H2
        s = s.replaceAll("(?i)\\.primary\\b", ".\"PRIMARY\"");
        return domains + s.replaceAll("(?i)\\btoday\\b", "CURRENT_DATE");
    }

    /** Informix SQLCODE and ISAM code for an H2 error. */
    static int[] sqlcode(SQLException e) {
        switch (e.getErrorCode()) {
            case 42101: return new int[] { -310, 0 };     // table already exists
            case 42102: case 42104: return new int[] { -206, -111 }; // table not in the database
            case 42122: return new int[] { -217, 0 };      // column not found
            case 42001: case 42000: return new int[] { -201, 0 }; // syntax error
            case 23505: return new int[] { -268, -100 };   // unique constraint
            case 23502: return new int[] { -391, 0 };      // null into a not-null column
            case 23503: case 23506: return new int[] { -691, -111 }; // referential constraint
            case 22018: case 22007: return new int[] { -1213, 0 }; // conversion
            case 22012: return new int[] { -1202, 0 };     // division by zero
            case 22001: return new int[] { -1279, 0 };     // value too long
            case 90079: case 90022: case 90046: return new int[] { -674, 0 }; // routine not found
            case 40001: case 50200: return new int[] { -244, -154 }; // lock
            // Any H2 error not listed becomes -999 with ISAM 0, where Informix would report a
            // specific code.
            default: return new int[] { -999, 0 };
        }
    }

    // ---------------------------------------------------------------- a session

    /** One described column or parameter: SQLI type code, extended type, encodings. */
    static final class Col {
        String name;
        int type;          // SQLI type code (0 char, 1 smallint, ... 40 lvarchar, 41 opaque)
        int ext;           // extended type id (1 lvarchar, 5 boolean, 10 blob, 11 clob)
        int encLength;     // char length, precision << 8 | scale, or datetime qualifier
        boolean notNull;
        String owner = "", typeName = "";
    }

    static final class Stmt {
        int id;
        String sql;
        PreparedStatement ps;
        boolean query, insert;
        int kind;              // statement type as DESCRIBE carries it
        List<Col> cols = new ArrayList<>();
        List<Col> params = new ArrayList<>();
        Object[] values;
        List<Object[]> rows;   // the open cursor's rows
        int pos;               // rows already fetched (1-based position of the current row)
        int routineArgs = -1;
    }

    final class Session implements Runnable {
        private final Socket socket;
        private DataInputStream in;
        private final ByteArrayOutputStream reply = new ByteArrayOutputStream();
        private final DataOutputStream out = new DataOutputStream(reply);
        private Charset cs = StandardCharsets.ISO_8859_1;
        private Connection db;
        private int h2Session;
        private final Map<Integer, Stmt> stmts = new HashMap<>();
        private int nextStmt = 1;
        private Stmt current;
        private boolean error;
        private boolean inTransaction;
        private String databaseName;
        private Connection ownDb;            // the session's H2 connection while a branch is associated
        private Branch associated;
        // a pending SQ_COMMAND/SQ_PREPARE until the next message tells whether it is described
        private int pendingCode;
        private String pendingSql;
        private boolean describe;
        // BYTE/TEXT values handed out in 56-byte descriptors, by id
        private final Map<Integer, byte[]> blobs = new HashMap<>();
        private int nextBlob = 1;
        // routines looked up by signature (ids 1..6 are the ifx_lo_* routines)
        private final Map<Integer, String> routines = new HashMap<>();
        private int nextRoutine = 1001;
        private int callRoutine;
        private List<Object> callArgs;
        // open smart large objects: fd -> [object id, position]
        private final Map<Integer, int[]> openObjects = new HashMap<>();
        private int nextFd = 1;

        Session(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            try (Socket s = socket) {
                in = new DataInputStream(new java.io.BufferedInputStream(s.getInputStream()));
                if (!login()) return;
                loop();
            } catch (IOException e) {
                // the client went away
            } finally {
                try {
                    if (db != null) db.close();
                } catch (SQLException e) {
                }
            }
        }

        private void flush() throws IOException {
            socket.getOutputStream().write(reply.toByteArray());
            socket.getOutputStream().flush();
            reply.reset();
        }

        // -------------------------------------------------- login

        /**
         * The login PDU as LoginRequest writes it: [short size][77-byte header][user][challenge,
         * only when one is set][32-byte trailer][database][password][int 0][int 0][short 106]
         * [short n][n name/value pairs][short 127]; strings are [short len incl. NUL][bytes][NUL].
         */
        private boolean login() throws IOException {
            int size = in.readUnsignedShort();
            byte[] pdu = new byte[size - 2];
            in.readFully(pdu);
            DataInputStream p = new DataInputStream(new java.io.ByteArrayInputStream(pdu));
            p.skipBytes(77);
            String userName = cstring(p);
            // the trailer starts with "ol" (0x6F6C), which no string length this short has
            p.mark(2);
            if (p.readUnsignedShort() != 0x6F6C) {
                p.reset();
                cstring(p); // the challenge answer
            } else {
                p.reset();
            }
            p.skipBytes(32);
            String database = cstring(p);
            String pass = cstring(p);
            p.readInt();
            p.readInt();
            p.readShort();
            int envCount = p.readUnsignedShort();
            for (int i = 0; i < envCount; i++) {
                String name = cstring(p), value = cstring(p);
                if (name.equalsIgnoreCase("DB_LOCALE")) cs = charsetOf(value);
            }
            int sqlcode = 0;
            // Only the single user and password given to the constructor can log in, unlike
            // Informix, which checks the user against the operating system or its configured
            // authentication.
            if (!user.equals(userName) || !password.equals(pass)) sqlcode = -951;
            else if (database.isEmpty()) sqlcode = -349;
            else {
                try {
                    db = open(database);
                    databaseName = database;
                    try (ResultSet rs = db.createStatement().executeQuery("SELECT SESSION_ID()")) {
                        rs.next();
                        h2Session = rs.getInt(1);
                    }
                } catch (SQLException e) {
                    sqlcode = -329;
                }
            }
            // The reply as LoginRequest reads it: [short len][34 bytes][3 strings][50 bytes]
            // [short sqlcode][short][short flags][rest up to len]; the first string is
            // "<name> Version <version>".
            byte[][] strings = { ("IDS Version 9.40.FC1\0").getBytes(StandardCharsets.US_ASCII),
                (userName + "\0").getBytes(cs), (database + "\0").getBytes(cs) };
            int len = 2 + 34 + 50 + 6;
            for (byte[] b : strings) len += 2 + b.length;
            out.writeShort(len);
            out.write(new byte[34]);
            for (byte[] b : strings) {
                out.writeShort(b.length);
                out.write(b);
            }
            out.write(new byte[50]);
            out.writeShort(sqlcode);
            out.writeShort(0);
            out.writeShort(1);
            flush();
            return sqlcode == 0;
        }

        private String cstring(DataInputStream p) throws IOException {
            int n = p.readUnsignedShort();
            byte[] b = new byte[n];
            p.readFully(b);
            return new String(b, 0, Math.max(0, n - 1), cs);
        }

        private Charset charsetOf(String locale) {
            String l = locale.toLowerCase(Locale.ROOT);
            if (l.endsWith("utf8") || l.endsWith("57372")) return StandardCharsets.UTF_8;
            if (l.endsWith("1252")) return Charset.forName("windows-1252");
            return StandardCharsets.ISO_8859_1;
        }

        // -------------------------------------------------- message loop

        private void loop() throws IOException {
            for (;;) {
                int code = in.readUnsignedShort();
                if (pendingCode != 0 && code != 22 && code != 49) runPending();
                switch (code) {
                    case 1: // SQ_COMMAND [short markers][sql]
                    case 2: // SQ_PREPARE [short markers][sql]
                        in.readShort();
                        pendingSql = padded();
                        texts.incrementAndGet();
                        pendingCode = code;
                        describe = false;
                        break;
                    case 22: describe = true; break;          // SQ_NDESCRIBE
                    case 49: break;                            // SQ_WANTDONE
                    case 43: break;                            // sent before SQ_OPEN; no body
                    case 104: break;                           // ends a routine call's arguments
                    case 4: {                                  // SQ_ID [int id]
                        int id = in.readInt();
                        current = stmts.get(id);
                        if (current == null && !error) fail(-410, 0, "Prepare statement failed or was not executed");
                        break;
                    }
                    case 3: padded(); break;                   // SQ_CURNAME [name]
                    case 5: bind(); break;                     // SQ_BIND
                    case 6: if (ok()) openCursor(); break;     // SQ_OPEN
                    case 7: if (ok()) execute(); break;        // SQ_EXECUTE
                    case 9: {                                  // SQ_NFETCH [short buffer size]
                        int size = in.readUnsignedShort();
                        if (ok()) fetch(size);
                        break;
                    }
                    case 23: {                                 // SQ_SFETCH [short kind][int pos][short size]
                        int kind = in.readShort();
                        int pos = in.readInt();
                        in.readShort();
                        if (ok()) scrollFetch(kind, pos);
                        break;
                    }
                    case 10: if (current != null) current.rows = null; break; // SQ_CLOSE
                    case 11: if (current != null) release(current); break;    // SQ_RELEASE
                    case 38: {                                 // SQ_FETCHBLOB [56-byte descriptor]
                        byte[] d = new byte[56];
                        in.readFully(d);
                        if (!error) sendBlob(d);
                        break;
                    }
                    case 102: {                                // routine lookup [short 0][signature]
                        in.readShort();
                        String sig = padded();
                        if (!error) lookupRoutine(sig);
                        break;
                    }
                    case 103: {                                // routine call [int id][short n]
                        callRoutine = in.readInt();
                        in.readShort();
                        callArgs = null;
                        current = null;
                        break;
                    }
                    case 97: loData(); break;                  // SQ_LODATA
                    case 110: case 111: case 112: case 113: case 114: case 115: case 116: xa(code); break;
                    case 81: {                                 // SQ_INFO [short 6][short len][body]
                        in.readShort();
                        // The SQ_INFO environment settings sent after login are read and thrown
                        // away; none of them changes how this server behaves.
                        in.skipBytes(in.readUnsignedShort());
                        break;
                    }
                    case 82: padded(); in.readInt(); in.readInt(); break;  // password after login
                    // A password-change request is consumed, and the stored password stays as it
                    // was.
                    case 36: padded(); in.readShort(); break;              // new password
                    case 56: out.writeShort(56); flush(); return;          // SQ_EXIT
                    case 12: {                                 // SQ_EOT: the request is complete
                        if (callRoutine != 0) {
                            if (!error) call();
                            callRoutine = 0;
                        }
                        out.writeShort(12);
                        flush();
                        error = false;
                        break;
                    }
                    default:
                        fail(-408, 0, "Invalid message type " + code);
                        out.writeShort(12);
                        flush();
                        return;
                }
            }
        }

        private boolean ok() throws IOException {
            if (error) return false;
            if (current == null) {
                fail(-410, 0, "Prepare statement failed or was not executed");
                return false;
            }
            return true;
        }

        /** [short len][bytes][pad to even] in the session charset. */
        private String padded() throws IOException {
            int n = in.readUnsignedShort();
            byte[] b = new byte[n];
            in.readFully(b);
            if (n % 2 == 1) in.readByte();
            return new String(b, cs);
        }

        private void writePadded(byte[] b) throws IOException {
            out.writeShort(b.length);
            out.write(b);
            if (b.length % 2 == 1) out.writeByte(0);
        }

        /** SQ_ERR as ProtocolRequest reads it: [short sqlcode][short isam][int offset][text]. */
        private void fail(int sqlcode, int isam, String text) throws IOException {
            error = true;
            out.writeShort(13);
            out.writeShort(sqlcode);
            out.writeShort(isam);
            out.writeInt(0);
            writePadded((text == null ? "" : text).getBytes(cs));
        }

        private void fail(SQLException e) throws IOException {
            int[] c = sqlcode(e);
            fail(c[0], c[1], e.getMessage());
        }

        /** SQ_DONE as ProtocolRequest reads it: [short][int rows][int rowid][int serial]. */
        private void done(int rows, long serial) throws IOException {
            out.writeShort(15);
            out.writeShort(0);
            out.writeInt(rows);
            out.writeInt(0);
            // The rowid field is always 0 here.
            out.writeInt((int) serial);
        }

        // -------------------------------------------------- XA

        /**
         * The XA requests of ProtocolRequest.writeXa: 110 start, 111 end, 112 prepare, 113 commit,
         * 114 rollback, 115 forget, 116 recover; body [int flags][int format id][short gtrid
         * length][short bqual length][gtrid][bqual][pad]. The reply is DONE with the XA return
         * code as row count, TUPLEs of prepared xids for recover, or ERR with the XA error code.
         */
        private void xa(int code) throws IOException {
            int flags = in.readInt();
            int format = in.readInt();
            int gl = in.readUnsignedShort(), bl = in.readUnsignedShort();
            byte[] raw = new byte[8 + gl + bl];
            java.nio.ByteBuffer.wrap(raw).putInt(format).putShort((short) gl).putShort((short) bl);
            in.readFully(raw, 8, gl + bl);
            if ((gl + bl) % 2 == 1) in.readByte();
            String key = java.util.Base64.getEncoder().encodeToString(raw);
            Branch b = branches.get(key);
            try {
                switch (code) {
                    case 110:
                        if ((flags & (0x200000 | 0x8000000)) != 0) {          // TMJOIN, TMRESUME
                            if (b == null) { fail(-4, 0, "XAER_NOTA"); return; }
                        } else {
                            if (b != null) { fail(-8, 0, "XAER_DUPID"); return; }
                            if (inTransaction || associated != null) { fail(-6, 0, "XAER_PROTO"); return; }
                            b = new Branch();
                            b.xid = raw;
                            b.conn = open(databaseName);
                            b.conn.setAutoCommit(false);
                            branches.put(key, b);
                        }
                        ownDb = db;
                        db = b.conn;
                        associated = b;
                        done(0, 0);
                        return;
                    case 111:
                        if (b == null) { fail(-4, 0, "XAER_NOTA"); return; }
                        if (associated == b) {
                            db = ownDb;
                            associated = null;
                        }
                        if ((flags & 0x20000000) != 0) b.rollbackOnly = true;   // TMFAIL
                        done(0, 0);
                        return;
                    case 116:
                        for (Branch p : branches.values()) {
                            if (p.prepared) writeTuple(p.xid);
                        }
                        done(0, 0);
                        return;
                    default:
                        break;
                }
                if (b == null || b == associated) { fail(b == null ? -4 : -6, 0, b == null ? "XAER_NOTA" : "XAER_PROTO"); return; }
                // Forget always answers XAER_NOTA, because no branch ever ends with a heuristic
                // outcome here.
                if (code == 115) { fail(-4, 0, "XAER_NOTA"); return; }   // no heuristic outcomes here
                boolean onePhase = (flags & 0x40000000) != 0;
                if (code == 113 && !onePhase && !b.prepared) { fail(-6, 0, "XAER_PROTO"); return; }
                if (code == 112 && !b.rollbackOnly) {
                    b.prepared = true;
                    done(0, 0);
                    return;
                }
                branches.remove(key);
                if (code == 113 && !b.rollbackOnly) b.conn.commit();
                else b.conn.rollback();
                b.conn.close();
                if (code != 114 && b.rollbackOnly) fail(100, 0, "XA_RBROLLBACK");
                else done(0, 0);
            } catch (SQLException e) {
                fail(-3, 0, e.getMessage());
            }
        }

        // -------------------------------------------------- prepare and describe

        private void runPending() throws IOException {
            int code = pendingCode;
            String sql = pendingSql;
            pendingCode = 0;
            if (error) return;
            // SQ_COMMAND followed by SQ_NDESCRIBE is CursorRequest.executeCursor's prepare and
            // describe; SQ_COMMAND alone (ProtocolRequest.executeImmediate) runs the text at once.
            if (code == 2 || describe) prepare(sql);
            else immediate(sql);
        }

        private void immediate(String sql) throws IOException {
            String t = sql.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
            try {
                if (transaction(t)) {
                    done(0, 0);
                    return;
                }
                try (Statement s = db.createStatement()) {
                    boolean rs = s.execute(translate(sysdatabases(sql)), Statement.RETURN_GENERATED_KEYS);
                    int count = rs ? 0 : Math.max(0, s.getUpdateCount());
                    done(count, rs ? 0 : serial(s));
                }
            } catch (SQLException e) {
                fail(e);
            }
        }

        /** begin work / commit work / rollback work and set isolation, on the H2 session. */
        private boolean transaction(String t) throws SQLException, IOException {
            if (t.startsWith("begin work") || t.equals("begin")) {
                if (inTransaction) {
                    fail(-535, 0, "Already in transaction");
                    return true;
                }
                db.setAutoCommit(false);
                inTransaction = true;
                return true;
            }
            // "rollback work to savepoint s" goes to H2 as it stands: the transaction stays open
            if (t.startsWith("commit") || (t.startsWith("rollback") && !t.contains(" to savepoint "))) {
                if (!inTransaction) {
                    fail(-255, 0, "Not in transaction");
                    return true;
                }
                if (t.startsWith("commit")) db.commit();
                else db.rollback();
                db.setAutoCommit(true);
                inTransaction = false;
                return true;
            }
            if (t.startsWith("set isolation to ") || t.startsWith("set transaction isolation level ")) {
                int level = t.contains("dirty") || t.contains("uncommitted") ? Connection.TRANSACTION_READ_UNCOMMITTED
                    : t.contains("repeatable") ? Connection.TRANSACTION_REPEATABLE_READ
                    : t.contains("serializable") ? Connection.TRANSACTION_SERIALIZABLE : Connection.TRANSACTION_READ_COMMITTED;
                db.setTransactionIsolation(level);
                return true;
            }
            return false;
        }

        private long serial(Statement s) throws SQLException {
            try (ResultSet keys = s.getGeneratedKeys()) {
                if (keys != null && keys.next()) {
                    long v = keys.getLong(1);
                    LAST_SERIAL.put(h2Session, v);
                    return v;
                }
            } catch (SQLException e) {
            }
            return 0;
        }

        private void prepare(String sql) throws IOException {
            String t = sql.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
            Stmt st = new Stmt();
            st.id = nextStmt++;
            st.sql = sql;
            try {
                if (!(t.startsWith("begin") || t.startsWith("commit") || (t.startsWith("rollback") && !t.contains(" to savepoint "))
                    || t.startsWith("set isolation"))) {
                    Matcher call = ROUTINE_CALL.matcher(sql);
                    if (call.matches()) {
                        // a routine call with more markers than the routine has arguments: the
                        // extra ones are output parameters (-9752 sends the driver to its
                        // routine-call path)
                        int args = routineArgs(call.group(1));
                        if (args >= 0 && args < sql.length() - sql.replace("?", "").length()) {
                            fail(-9752, 0, "User-Defined Routine contains an output parameter.");
                            return;
                        }
                    }
                    String h2 = translate(sysdatabases(sql));
                    st.insert = t.startsWith("insert");
                    st.ps = st.insert ? db.prepareStatement(h2, Statement.RETURN_GENERATED_KEYS) : db.prepareStatement(h2);
                    ResultSetMetaData md = st.ps.getMetaData();
                    if (md != null && md.getColumnCount() > 0) {
                        st.query = true;
                        for (int i = 1; i <= md.getColumnCount(); i++) st.cols.add(column(md, i));
                    }
                    ParameterMetaData pm = st.ps.getParameterMetaData();
                    List<String> targets = targets(sql);
                    String table = targets.isEmpty() ? null : targets.remove(0);
                    for (int i = 1; i <= pm.getParameterCount(); i++) {
                        String target = i <= targets.size() ? targets.get(i - 1) : null;
                        st.params.add(target != null ? targetColumn(table, target) : parameter(pm, i));
                    }
                }
            } catch (SQLException e) {
                fail(e);
                return;
            }
            stmts.put(st.id, st);
            current = st;
            st.kind = st.query ? 2 : t.startsWith("insert") ? 6 : t.startsWith("update") ? 4 : t.startsWith("delete") ? 5 : 0;
            // insert/update describe their parameters (ProtocolRequest takes the entries as the
            // parameters' columns for types 6, 33, 4); a query its columns
            List<Col> described = st.query ? st.cols : (st.kind == 6 || st.kind == 4) ? st.params : new ArrayList<>();
            describe(st, described);
            done(0, 0);
        }

        /**
         * SQ_DESCRIBE as ProtocolRequest.readDescribe reads it: [short stmt type][short stmt id]
         * [int cost][short tuple size][short n][short string table size], then per column
         * ColumnInfo.loadFrom's entry and the string table of NUL-terminated names.
         */
        private void describe(Stmt st, List<Col> cols) throws IOException {
            ByteArrayOutputStream table = new ByteArrayOutputStream();
            List<Integer> offsets = new ArrayList<>();
            int tuple = 0;
            for (Col c : cols) {
                offsets.add(table.size());
                byte[] n = (c.name == null ? "" : c.name).getBytes(cs);
                table.write(n, 0, n.length);
                table.write(0);
                tuple += tupleSize(c);
            }
            out.writeShort(8);
            out.writeShort(st.kind);
            out.writeShort(st.id);
            // The cost estimate is always 0.
            out.writeInt(0);
            out.writeShort(Math.min(tuple, 32767));
            out.writeShort(cols.size());
            out.writeShort(table.size());
            for (int i = 0; i < cols.size(); i++) {
                Col c = cols.get(i);
                out.writeShort(offsets.get(i));
                out.writeInt(0);
                out.writeShort(c.type | (c.notNull ? 0x100 : 0));
                out.writeInt(c.ext);
                writePadded(c.owner.getBytes(cs));
                writePadded(c.typeName.getBytes(cs));
                out.writeShort(Math.min(tupleSize(c), 32767));
                out.writeShort(c.type == 5 || c.type == 8 ? (c.encLength & 0xff) : 0);
                out.writeInt(tupleSize(c));
                out.writeInt(c.encLength);
            }
            byte[] t = table.toByteArray();
            out.write(t);
            if (t.length % 2 == 1) out.writeByte(0);
        }

        private Col column(ResultSetMetaData md, int i) throws SQLException {
            String domain = domain(md.getSchemaName(i), md.getTableName(i), md.getColumnName(i));
            Col c = map(md.getColumnType(i), md.getColumnTypeName(i), md.getPrecision(i), md.getScale(i), domain,
                md.isAutoIncrement(i));
            c.name = md.getColumnLabel(i).toLowerCase(Locale.ROOT);
            c.notNull = md.isNullable(i) == ResultSetMetaData.columnNoNulls;
            return c;
        }

        private Col parameter(ParameterMetaData pm, int i) throws SQLException {
            Col c = map(pm.getParameterType(i), pm.getParameterTypeName(i), pm.getPrecision(i), pm.getScale(i), null, false);
            c.name = "";
            return c;
        }

        /**
         * The columns the markers of an insert (values list) or update (set list) go to, after
         * the table name; null where a marker is not a plain column value. The server describes
         * such parameters as their columns, and BindParameter takes BYTE/TEXT/BLOB/CLOB and
         * DECIMAL/MONEY parameters' types from that description.
         */
        private List<String> targets(String sql) {
            List<String> out = new ArrayList<>();
            Matcher ins = INSERT.matcher(sql);
            Matcher upd = UPDATE.matcher(sql);
            if (ins.matches()) {
                out.add(ins.group(1));
                List<String> cols = ins.group(3) == null ? null : split(ins.group(3));
                List<String> vals = split(ins.group(4));
                if (cols == null) {
                    cols = new ArrayList<>();
                    try (ResultSet rs = db.prepareStatement("SELECT * FROM " + translate(ins.group(1)) + " WHERE 1=0").executeQuery()) {
                        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) cols.add(rs.getMetaData().getColumnName(i));
                    } catch (SQLException e) {
                        return new ArrayList<>();
                    }
                }
                for (int i = 0; i < vals.size(); i++) {
                    int marks = vals.get(i).replaceAll("'[^']*'", "").replaceAll("[^?]", "").length();
                    for (int k = 0; k < marks; k++) out.add(marks == 1 && vals.get(i).trim().equals("?") && i < cols.size() ? cols.get(i) : null);
                }
            } else if (upd.matches()) {
                out.add(upd.group(1));
                for (String a : split(upd.group(2))) {
                    String[] kv = a.split("=", 2);
                    int marks = a.replaceAll("'[^']*'", "").replaceAll("[^?]", "").length();
                    for (int k = 0; k < marks; k++) out.add(marks == 1 && kv.length == 2 && kv[1].trim().equals("?") ? kv[0].trim() : null);
                }
            }
            return out;
        }

        private Col targetColumn(String table, String column) throws SQLException {
            try (PreparedStatement p = db.prepareStatement("SELECT " + column + " FROM " + table + " WHERE 1=0")) {
                Col c = column(p.getMetaData(), 1);
                c.name = "";
                return c;
            }
        }

        private String domain(String schema, String table, String column) {
            if (table == null || table.isEmpty()) return null;
            try (PreparedStatement p = db.prepareStatement(
                "SELECT DOMAIN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA=? AND TABLE_NAME=? AND COLUMN_NAME=?")) {
                p.setString(1, schema);
                p.setString(2, table);
                p.setString(3, column);
                try (ResultSet rs = p.executeQuery()) {
                    return rs.next() ? rs.getString(1) : null;
                }
            } catch (SQLException e) {
                return null;
            }
        }

        /** The SQLI type of an H2 column (or parameter). */
        private Col map(int sqlType, String typeName, int precision, int scale, String domain, boolean identity) {
            Col c = new Col();
            String tn = typeName == null ? "" : typeName.toUpperCase(Locale.ROOT);
            if ("MONEY".equals(domain)) {
                c.type = 8;
                c.encLength = (Math.min(precision, 32) << 8) | scale;
                return c;
            }
            switch (sqlType) {
                case Types.CHAR: case Types.NCHAR:
                    c.type = 0; c.encLength = Math.max(1, Math.min(precision, 32767)); break;
                case Types.VARCHAR: case Types.NVARCHAR:
                    if (precision > 0 && precision <= 255) { c.type = 13; c.encLength = precision; }
                    else { c.type = 40; c.ext = 1; c.encLength = 32739; c.owner = "informix"; c.typeName = "lvarchar"; }
                    break;
                case Types.TINYINT: case Types.SMALLINT: c.type = 1; break;
                case Types.INTEGER: c.type = identity ? 6 : 2; break;
                case Types.BIGINT: c.type = identity ? 18 : 17; break;
                case Types.REAL: c.type = 4; break;
                case Types.FLOAT: case Types.DOUBLE: c.type = 3; break;
                case Types.DECIMAL: case Types.NUMERIC: {
                    c.type = 5;
                    int p = precision <= 0 || precision > 32 ? 32 : precision;
                    c.encLength = (p << 8) | (precision > 32 || scale < 0 ? 0xff : scale);
                    break;
                }
                case Types.DATE: c.type = 7; break;
                case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE:
                    c.type = 10; c.encLength = (19 << 8) | 0x0F; break;  // year to fraction(5)
                case Types.TIME: case Types.TIME_WITH_TIMEZONE:
                    c.type = 10; c.encLength = (6 << 8) | 0x6A; break;   // hour to second
                case Types.BOOLEAN: case Types.BIT:
                    c.type = 41; c.ext = 5; c.owner = "informix"; c.typeName = "boolean"; break;
                case Types.BLOB:
                    if ("IFX_BYTE".equals(domain)) c.type = 11;
                    else { c.type = 41; c.ext = 10; c.owner = "informix"; c.typeName = "blob"; }
                    break;
                case Types.CLOB: case Types.NCLOB:
                    if ("IFX_TEXT".equals(domain)) c.type = 12;
                    else { c.type = 41; c.ext = 11; c.owner = "informix"; c.typeName = "clob"; }
                    break;
                case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: c.type = 11; break;
                case Types.LONGVARCHAR: c.type = 12; break;
                default:
                    if (tn.startsWith("INTERVAL")) {
                        // day(2) to second: 8 digits from the day field
                        c.type = 14; c.encLength = (8 << 8) | (4 << 4) | 10;
                    } else {
                        c.type = 40; c.ext = 1; c.encLength = 32739; c.owner = "informix"; c.typeName = "lvarchar";
                    }
            }
            return c;
        }

        /** Bytes of a value in a tuple, as ProtocolRequest.RowDecoder reads them. */
        private int tupleSize(Col c) {
            switch (c.type) {
                case 0: return c.encLength;
                case 13: return 1 + c.encLength;
                case 1: return 2;
                case 2: case 6: case 7: case 4: return 4;
                case 17: case 18: return 10;
                case 3: return 8;
                case 5: case 8: case 10: case 14: return ((c.encLength >> 8) + 3) / 2;
                case 11: case 12: return 56;
                case 41: return c.ext == 5 ? 2 : 76;
                default: return 4;
            }
        }

        private void release(Stmt st) {
            try {
                if (st.ps != null) st.ps.close();
            } catch (SQLException e) {
            }
            stmts.remove(st.id);
        }

        // -------------------------------------------------- bind

        /**
         * The parameter block of BindParameter.sendParameters: [short count], per parameter
         * [short type][owner, type name for 44/45][short indicator][short encoded length][value],
         * then for BYTE/TEXT values [41][short n] and per value ([39][short len][bytes][pad])*
         * [39][0], ending [39][0]. After a routine call (103) the same block carries its
         * arguments; LoFunctionIds writes its arguments in this form too ([5][short n] ...).
         */
        private void bind() throws IOException {
            int count = in.readUnsignedShort();
            List<Object> values = new ArrayList<>();
            List<Integer> lobSlots = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                int type = in.readShort() & 0xff;
                String typeName = "";
                if (type == 44 || type == 45 || type == 41 || type == 40) {
                    padded();
                    typeName = padded().replace("\0", "");
                }
                int ind = in.readShort();
                int enc = in.readShort();
                if (ind == -1) {
                    values.add(null);
                    continue;
                }
                values.add(readValue(type, enc, typeName));
                if (type == 11 || type == 12) lobSlots.add(i);
            }
            if (!lobSlots.isEmpty()) {
                in.readShort();                 // 41 SQ_BBIND
                int n = in.readUnsignedShort();
                for (int k = 0; k < n; k++) {
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    for (;;) {
                        in.readShort();         // 39 SQ_BLOB
                        int len = in.readUnsignedShort();
                        if (len == 0) break;
                        byte[] b = new byte[len];
                        in.readFully(b);
                        if (len % 2 == 1) in.readByte();
                        data.write(b, 0, len);
                    }
                    int slot = lobSlots.get(k);
                    Object kind = values.get(slot);
                    byte[] b = data.toByteArray();
                    values.set(slot, "text".equals(kind) ? new String(b, cs) : b);
                }
                in.readShort();
                in.readShort();                 // the closing [39][0]
            }
            if (callRoutine != 0) {
                callArgs = values;
                return;
            }
            if (current != null) current.values = values.toArray();
        }

        private Object readValue(int type, int enc, String typeName) throws IOException {
            switch (type) {
                case 0: case 13: case 15: case 16: case 40: return padded();
                case 11: in.skipBytes(56); return "byte";
                case 12: in.skipBytes(56); return "text";
                case 1: return (int) in.readShort();
                case 2: case 6: return in.readInt();
                case 3: return Double.longBitsToDouble(in.readLong());
                case 4: return Float.intBitsToFloat(in.readInt());
                case 5: case 8: {
                    byte[] b = bytes();
                    return decimal(b);
                }
                case 7: return LocalDate.ofEpochDay(in.readInt() - 25568L);
                case 10: return datetime(bytes());
                case 17: case 18: {
                    int sign = in.readShort();
                    long lo = in.readInt() & 0xffffffffL, hi = in.readInt() & 0xffffffffL;
                    long v = (hi << 32) | lo;
                    return sign < 0 ? -v : v;
                }
                case 45: {
                    in.readInt();
                    int v = in.readByte();
                    in.readByte();
                    return v != 0;
                }
                case 44: case 41: {
                    if (enc > 0) {
                        // BindParameter: the 72-byte locator and an int 0
                        byte[] loc = new byte[enc];
                        in.readFully(loc);
                        in.readInt();
                        byte[] v = largeObjects.get(locatorId(loc));
                        return "clob".equals(typeName) ? (v == null ? null : new String(v, cs)) : v;
                    }
                    // LoFunctionIds: [int len][bytes]; its create specification announces 596
                    // and writes 604 bytes (two guid shorts and a reserved int come first)
                    int len = in.readInt();
                    if (typeName.equals("ifx_lo_spec")) len += 8;
                    byte[] b = new byte[len];
                    in.readFully(b);
                    if (len % 2 == 1) in.readByte();
                    return b;
                }
                default:
                    throw new IOException("parameter type " + type);
            }
        }

        private byte[] bytes() throws IOException {
            int n = in.readUnsignedShort();
            byte[] b = new byte[n];
            in.readFully(b);
            if (n % 2 == 1) in.readByte();
            return b;
        }

        // -------------------------------------------------- execute and cursors

        private void setParameters(Stmt st) throws SQLException {
            if (st.values == null) return;
            for (int i = 0; i < st.values.length && i < st.params.size() + 1; i++) {
                Object v = st.values[i];
                if (v instanceof byte[]) st.ps.setBytes(i + 1, (byte[]) v);
                else st.ps.setObject(i + 1, v);
            }
        }

        private void execute() throws IOException {
            Stmt st = current;
            try {
                if (st.ps == null) {
                    transaction(st.sql.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " "));
                    if (!error) done(0, 0);
                    return;
                }
                setParameters(st);
                if (st.query) {
                    // a row-returning statement run with SQ_EXECUTE (InformixStatement runs
                    // "execute function/procedure" so): its rows come back as tuples, and a
                    // later SQ_NFETCH finds the cursor at its end
                    openCursor();
                    if (error) return;
                    for (Object[] row : st.rows) writeTuple(tuple(st, row));
                    st.pos = st.rows.size();
                    done(st.rows.size(), 0);
                    return;
                }
                int n = st.ps.executeUpdate();
                done(n, st.insert ? serial(st.ps) : 0);
            } catch (SQLException e) {
                fail(e);
            }
        }

        private void openCursor() throws IOException {
            Stmt st = current;
            if (!st.query) {
                fail(-400, 0, "Fetch attempted on unopen cursor");
                return;
            }
            try {
                setParameters(st);
                List<Object[]> rows = new ArrayList<>();
                // The whole result is read from H2 when the cursor opens and held in memory. Rows
                // changed afterwards are never seen by later fetches, unlike Informix, which reads
                // rows as the client fetches them.
                try (ResultSet rs = st.ps.executeQuery()) {
                    int n = st.cols.size();
                    while (rs.next()) {
                        Object[] row = new Object[n];
                        for (int i = 0; i < n; i++) row[i] = fetchValue(rs, i + 1, st.cols.get(i));
                        rows.add(row);
                    }
                }
                st.rows = rows;
                st.pos = 0;
            } catch (SQLException e) {
                fail(e);
            }
        }

        private Object fetchValue(ResultSet rs, int i, Col c) throws SQLException {
            switch (c.type) {
                case 11: case 41: {
                    if (c.type == 41 && c.ext == 5) return rs.getObject(i);
                    if (c.type == 41 && c.ext == 11) {
                        String s = rs.getString(i);
                        return s == null ? null : s.getBytes(cs);
                    }
                    return rs.getBytes(i);
                }
                case 12: {
                    String s = rs.getString(i);
                    return s == null ? null : s.getBytes(cs);
                }
                default: return rs.getObject(i);
            }
        }

        private void fetch(int size) throws IOException {
            Stmt st = current;
            if (st.rows == null) {
                fail(-400, 0, "Fetch attempted on unopen cursor");
                return;
            }
            int used = 0;
            while (st.pos < st.rows.size()) {
                byte[] t = tuple(st, st.rows.get(st.pos));
                if (used > 0 && used + t.length > size) break;
                writeTuple(t);
                used += t.length;
                st.pos++;
            }
            if (st.pos >= st.rows.size()) done(0, 0);
        }

        /** SQ_SFETCH kinds: 1 next, 2 previous, 3 first, 4 last, 5 current, 6 absolute, 7 relative. */
        private void scrollFetch(int kind, int pos) throws IOException {
            Stmt st = current;
            if (st.rows == null) {
                fail(-400, 0, "Fetch attempted on unopen cursor");
                return;
            }
            int target;
            switch (kind) {
                case 1: target = st.pos + 1; break;
                case 2: target = st.pos - 1; break;
                case 3: target = 1; break;
                case 4: target = st.rows.size(); break;
                case 5: target = st.pos; break;
                case 7: target = st.pos + pos; break;
                default: target = pos;
            }
            if (target >= 1 && target <= st.rows.size()) {
                st.pos = target;
                writeTuple(tuple(st, st.rows.get(target - 1)));
            } else {
                // A target before the first row parks the cursor at 0 and one past the last at
                // size + 1. Either way the reply is DONE with no tuple, so a later relative fetch
                // starts from that edge.
                st.pos = target < 1 ? 0 : st.rows.size() + 1;
                done(0, 0);
            }
        }

        private void writeTuple(byte[] t) throws IOException {
            out.writeShort(14);
            out.writeShort(0);
            out.writeInt(t.length);
            out.write(t);
            if (t.length % 2 == 1) out.writeByte(0);
        }

        /** A row in the tuple layout ProtocolRequest.RowDecoder reads (NULLs in-band). */
        private byte[] tuple(Stmt st, Object[] row) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(b);
            for (int i = 0; i < row.length; i++) {
                Col c = st.cols.get(i);
                Object v = row[i];
                switch (c.type) {
                    case 0: {
                        byte[] t = new byte[c.encLength];
                        if (v != null) {
                            java.util.Arrays.fill(t, (byte) ' ');
                            byte[] s = v.toString().getBytes(cs);
                            System.arraycopy(s, 0, t, 0, Math.min(s.length, t.length));
                        }
                        o.write(t);
                        break;
                    }
                    case 13: {
                        if (v == null) { o.writeByte(1); o.writeByte(0); break; }
                        byte[] s = v.toString().getBytes(cs);
                        int n = Math.min(s.length, 255);
                        o.writeByte(n);
                        o.write(s, 0, n);
                        break;
                    }
                    case 40: {
                        if (v == null) { o.writeInt(-1); break; }
                        byte[] s = text(v).getBytes(cs);
                        o.writeInt(s.length);
                        o.write(s);
                        break;
                    }
                    case 1: o.writeShort(v == null ? Short.MIN_VALUE : ((Number) v).shortValue()); break;
                    case 2: case 6: o.writeInt(v == null ? Integer.MIN_VALUE : ((Number) v).intValue()); break;
                    case 17: case 18: {
                        if (v == null) { o.writeShort(0); o.writeInt(0); o.writeInt(0); break; }
                        long l = ((Number) v).longValue();
                        o.writeShort(l < 0 ? -1 : 1);
                        long m = Math.abs(l);
                        o.writeInt((int) m);
                        o.writeInt((int) (m >>> 32));
                        break;
                    }
                    case 3: o.writeLong(v == null ? -1L : Double.doubleToLongBits(((Number) v).doubleValue())); break;
                    case 4: o.writeInt(v == null ? -1 : Float.floatToIntBits(((Number) v).floatValue())); break;
                    case 7: o.writeInt(v == null ? Integer.MIN_VALUE : (int) (toDate(v).toEpochDay() + 25568)); break;
                    case 5: case 8: o.write(encodeDecimal(v == null ? null : new BigDecimal(v.toString()), tupleSize(c))); break;
                    case 10: o.write(encodeDatetime(v, c.encLength)); break;
                    case 14: o.write(encodeInterval(v, tupleSize(c))); break;
                    case 11: case 12: {
                        byte[] d = new byte[56];
                        if (v != null) {
                            int id = nextBlob++;
                            blobs.put(id, (byte[]) v);
                            d[0] = 0; d[1] = (byte) c.type;
                            putInt(d, 4, id);
                            putInt(d, 8, ((byte[]) v).length);
                        } else {
                            d[2] = 1; // null
                        }
                        o.write(d);
                        break;
                    }
                    case 41: {
                        if (c.ext == 5) {
                            o.writeByte(v == null ? 1 : 0);
                            o.writeByte(v != null && (Boolean) v ? 1 : 0);
                            break;
                        }
                        if (v == null) { o.writeInt(0); break; }
                        o.writeInt(72);
                        o.write(newLocator((byte[]) v));
                        break;
                    }
                    default:
                        throw new IOException("column type " + c.type);
                }
            }
            return b.toByteArray();
        }

        private String text(Object v) throws IOException {
            try {
                if (v instanceof Clob) return ((Clob) v).getSubString(1, (int) ((Clob) v).length());
            } catch (SQLException e) {
                throw new IOException(e);
            }
            return v.toString();
        }

        // -------------------------------------------------- BYTE/TEXT fetch

        /** ResponseInputStream: ([39][short n][bytes][pad])* [39][0], then EOT. */
        private void sendBlob(byte[] descriptor) throws IOException {
            byte[] data = descriptor[2] != 0 ? new byte[0] : blobs.get(getInt(descriptor, 4));
            if (data == null) data = new byte[0];
            for (int off = 0; off < data.length; off += 32000) {
                int n = Math.min(32000, data.length - off);
                out.writeShort(39);
                out.writeShort(n);
                out.write(data, off, n);
                if (n % 2 == 1) out.writeByte(0);
            }
            out.writeShort(39);
            out.writeShort(0);
        }

        // -------------------------------------------------- routines and smart large objects

        private static final String LO = "informix.ifx_lo_";

        /**
         * Routine lookup: the ifx_lo_* routines LoFunctionIds asks for get ids 1..6; other
         * signatures ("function name(types)" from InformixStatement.buildRoutineCall) are looked
         * up among the database's routines. The reply as ProtocolRequest reads it: [102][int id].
         */
        private void lookupRoutine(String sig) throws IOException {
            String s = sig.toLowerCase(Locale.ROOT).replace("function ", "").replace("procedure ", "").trim();
            String name = s.contains("(") ? s.substring(0, s.indexOf('(')).trim() : s;
            String[] lo = { "open", "close", "seek", "stat", "create", "truncate" };
            for (int i = 0; i < lo.length; i++) {
                if (name.equals(LO + lo[i]) || name.equals("ifx_lo_" + lo[i])) {
                    out.writeShort(102);
                    out.writeInt(i + 1);
                    return;
                }
            }
            if (routineArgs(name) < 0) {
                fail(-674, 0, "Routine (" + name + ") can not be resolved.");
                return;
            }
            int id = nextRoutine++;
            routines.put(id, name);
            out.writeShort(102);
            out.writeInt(id);
        }

        private int routineArgs(String name) {
            String n = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : name;
            try (PreparedStatement p = db.prepareStatement("SELECT MAX(SELECT COUNT(*) FROM INFORMATION_SCHEMA.PARAMETERS x "
                + "WHERE x.SPECIFIC_SCHEMA=r.SPECIFIC_SCHEMA AND x.SPECIFIC_NAME=r.SPECIFIC_NAME) "
                + "FROM INFORMATION_SCHEMA.ROUTINES r WHERE UPPER(r.ROUTINE_NAME)=UPPER(?)")) {
                p.setString(1, n);
                try (ResultSet rs = p.executeQuery()) {
                    rs.next();
                    Object v = rs.getObject(1);
                    return v == null ? -1 : ((Number) v).intValue();
                }
            } catch (SQLException e) {
                return -1;
            }
        }

        /**
         * A fast-path call, answered as LoFunctionIds and InformixStatement.readOutputValues read
         * it: [105][short value count][short rows 0], the values ([short type][short indicator]
         * [short precision/scale][value]), DONE; EOT follows.
         */
        private void call() throws IOException {
            List<Object> a = callArgs == null ? new ArrayList<>() : callArgs;
            int id = callRoutine;
            if (id >= 1 && id <= 6) {
                loCall(id, a);
                return;
            }
            String name = routines.get(id);
            if (name == null) {
                fail(-674, 0, "Routine can not be resolved.");
                return;
            }
            // the markers past the routine's arguments are its output parameters
            int args = routineArgs(name);
            if (args >= 0 && args < a.size()) a = a.subList(0, args);
            StringBuilder sql = new StringBuilder("CALL ").append(name).append('(');
            for (int i = 0; i < a.size(); i++) sql.append(i == 0 ? "?" : ", ?");
            sql.append(')');
            try (PreparedStatement p = db.prepareStatement(sql.toString())) {
                for (int i = 0; i < a.size(); i++) p.setObject(i + 1, a.get(i));
                List<Object> results = new ArrayList<>();
                if (p.execute()) {
                    try (ResultSet rs = p.getResultSet()) {
                        if (rs.next()) for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) results.add(rs.getObject(i));
                    }
                }
                out.writeShort(105);
                out.writeShort(results.size());
                out.writeShort(0);
                for (Object v : results) outputValue(v);
                done(0, 0);
            } catch (SQLException e) {
                fail(e);
            }
        }

        /** One routine output value in the layout InformixStatement.readValue reads. */
        private void outputValue(Object v) throws IOException {
            if (v == null) {
                out.writeShort(0); out.writeShort(-1); out.writeShort(0);
                return;
            }
            if (v instanceof Boolean) {
                out.writeShort(45); out.writeShort(0); out.writeShort(0);
                out.writeLong(1); out.writeByte((Boolean) v ? 1 : 0); out.writeByte(0);
            } else if (v instanceof Short || v instanceof Byte) {
                out.writeShort(1); out.writeShort(0); out.writeShort(0); out.writeShort(((Number) v).shortValue());
            } else if (v instanceof Integer) {
                out.writeShort(2); out.writeShort(0); out.writeShort(0); out.writeInt((Integer) v);
            } else if (v instanceof Long || v instanceof BigInteger) {
                long l = ((Number) v).longValue();
                out.writeShort(17); out.writeShort(0); out.writeShort(0);
                out.writeShort(l < 0 ? -1 : 1); long m = Math.abs(l);
                out.writeInt((int) m); out.writeInt((int) (m >>> 32));
            } else if (v instanceof Double) {
                out.writeShort(3); out.writeShort(0); out.writeShort(0); out.writeLong(Double.doubleToLongBits((Double) v));
            } else if (v instanceof Float) {
                out.writeShort(4); out.writeShort(0); out.writeShort(0); out.writeInt(Float.floatToIntBits((Float) v));
            } else if (v instanceof BigDecimal) {
                BigDecimal d = (BigDecimal) v;
                int size = Math.min(17, (d.precision() + 5) / 2 + 1);
                byte[] b = encodeDecimal(d, size);
                out.writeShort(5); out.writeShort(0); out.writeShort((32 << 8) | Math.max(0, Math.min(d.scale(), 254)));
                out.writeShort(b.length); out.write(b);
                if (b.length % 2 == 1) out.writeByte(0);
            } else if (v instanceof java.sql.Date || v instanceof LocalDate) {
                out.writeShort(7); out.writeShort(0); out.writeShort(0); out.writeInt((int) (toDate(v).toEpochDay() + 25568));
            } else if (v instanceof java.sql.Timestamp || v instanceof LocalDateTime) {
                // readValue: [short n][199 .. 190 tagged pairs][pad]
                byte[] b = encodeDatetime(v, (19 << 8) | 0x0F);
                out.writeShort(10); out.writeShort(0); out.writeShort(0);
                out.writeShort(b.length); out.write(b);
                if (b.length % 2 == 1) out.writeByte(0);
            } else {
                byte[] s = text(v).getBytes(cs);
                out.writeShort(0); out.writeShort(0); out.writeShort(0);
                out.writeShort(s.length); out.write(s);
            }
        }

        private void intValue(int v) throws IOException {
            out.writeShort(2); out.writeShort(0); out.writeShort(0x0A00); out.writeInt(v);
        }

        /**
         * The ifx_lo_* routines: 1 open(locator, mode) -> fd, 2 close(fd), 3 seek(fd, offset,
         * whence, int8) -> int8 offset and int, 4 stat(fd, buffer) -> status (size at bytes 4..7 of
         * the value after its length int, which LoFunctionIds reads as status bytes 8..11) and
         * int, 5 create(spec, flags, locator) -> locator and fd, 6 truncate(fd, length).
         */
        private void loCall(int id, List<Object> a) throws IOException {
            switch (id) {
                case 1: {
                    byte[] loc = (byte[]) a.get(0);
                    int obj = locatorId(loc);
                    if (!largeObjects.containsKey(obj)) {
                        fail(-9810, 0, "Smart-large-object error.");
                        return;
                    }
                    int fd = nextFd++;
                    openObjects.put(fd, new int[] { obj, 0 });
                    head(1);
                    intValue(fd);
                    break;
                }
                case 2: {
                    int[] o = openObjects.remove(((Number) a.get(0)).intValue());
                    head(1);
                    intValue(o == null ? -1 : 0);
                    break;
                }
                case 3: {
                    int[] o = fd(a.get(0));
                    if (o == null) return;
                    long off = ((Number) a.get(1)).longValue();
                    int whence = ((Number) a.get(2)).intValue();
                    int size = largeObjects.get(o[0]).length;
                    long to = whence == 0 ? off : whence == 1 ? o[1] + off : size + off;
                    o[1] = (int) Math.max(0, to);
                    head(2);
                    out.writeShort(17); out.writeShort(0); out.writeShort(0x1300);
                    out.writeShort(1); out.writeInt(o[1]); out.writeInt(0);
                    intValue(0);
                    break;
                }
                case 4: {
                    int[] o = fd(a.get(0));
                    if (o == null) return;
                    byte[] st = new byte[64];
                    putInt(st, 4, largeObjects.get(o[0]).length);
                    head(2);
                    out.writeShort(44); out.writeShort(0); out.writeShort(0); out.writeInt(st.length + 4);
                    out.writeInt(st.length + 4);
                    out.write(st);
                    intValue(0);
                    break;
                }
                case 5: {
                    int obj = nextObject.getAndIncrement();
                    // A newly created object is kept as an in-memory byte array. The create
                    // specification and flags sent with it are never looked at, so the
                    // storage-space and logging options Informix would apply have no effect.
                    largeObjects.put(obj, new byte[0]);
                    int fd = nextFd++;
                    openObjects.put(fd, new int[] { obj, 0 });
                    head(2);
                    out.writeShort(44); out.writeShort(0); out.writeShort(0); out.writeInt(72);
                    out.write(locator(obj));
                    out.writeInt(0);
                    intValue(fd);
                    break;
                }
                case 6: {
                    int[] o = fd(a.get(0));
                    if (o == null) return;
                    int len = (int) ((Number) a.get(1)).longValue();
                    byte[] v = largeObjects.get(o[0]);
                    largeObjects.put(o[0], java.util.Arrays.copyOf(v, Math.min(len, v.length)));
                    head(1);
                    intValue(0);
                    break;
                }
                default:
                    break;
            }
            done(0, 0);
        }

        private void head(int values) throws IOException {
            out.writeShort(105);
            out.writeShort(values);
            out.writeShort(0);
        }

        private int[] fd(Object fd) throws IOException {
            int[] o = openObjects.get(((Number) fd).intValue());
            if (o == null) fail(-9810, 0, "Smart-large-object error: bad descriptor.");
            return o;
        }

        /**
         * SQ_LODATA [short 0 read | 2 write][short fd][int length][short segment size]; a write
         * sends segments [short n][bytes][pad] up to the length. Replies as LoFunctionIds and
         * BindParameter.writeClob read them: [97][short 0][int bytes] (a read adds the segments),
         * then DONE and EOT.
         */
        private void loData() throws IOException {
            int op = in.readShort();
            int fdNo = in.readShort();
            int len = in.readInt();
            int seg = in.readUnsignedShort();
            byte[] written = null;
            if (op == 2) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                while (data.size() < len) {
                    int n = in.readUnsignedShort();
                    byte[] b = new byte[n];
                    in.readFully(b);
                    if (n % 2 == 1) in.readByte();
                    data.write(b, 0, n);
                    if (n == 0) break;
                }
                written = data.toByteArray();
            }
            if (error) return;
            int[] o = fd(fdNo);
            if (o == null) return;
            byte[] v = largeObjects.get(o[0]);
            if (op == 2) {
                int end = o[1] + written.length;
                byte[] nv = java.util.Arrays.copyOf(v, Math.max(end, v.length));
                System.arraycopy(written, 0, nv, o[1], written.length);
                largeObjects.put(o[0], nv);
                o[1] = end;
                out.writeShort(97);
                out.writeShort(0);
                out.writeInt(written.length);
            } else {
                int n = Math.max(0, Math.min(len, v.length - o[1]));
                out.writeShort(97);
                out.writeShort(0);
                out.writeInt(n);
                int segment = seg <= 0 ? 32000 : seg;
                for (int off = 0; off < n; off += segment) {
                    int k = Math.min(segment, n - off);
                    out.writeShort(k);
                    out.write(v, o[1] + off, k);
                    if (k % 2 == 1) out.writeByte(0);
                }
                o[1] += n;
            }
            done(0, 0);
        }

        /** A 72-byte locator; the object id sits at bytes 4..7 (BindParameter may overwrite 0..3). */
        private byte[] locator(int obj) {
            byte[] l = new byte[72];
            putInt(l, 0, 72);
            putInt(l, 4, obj);
            l[8] = 'S'; l[9] = 'L'; l[10] = 'O';
            return l;
        }

        private byte[] newLocator(byte[] content) {
            int obj = nextObject.getAndIncrement();
            largeObjects.put(obj, content);
            return locator(obj);
        }
    }

    // ---------------------------------------------------------------- value encodings

    static int locatorId(byte[] loc) {
        return loc.length >= 8 ? getInt(loc, 4) : -1;
    }

    static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24); b[at + 1] = (byte) (v >>> 16); b[at + 2] = (byte) (v >>> 8); b[at + 3] = (byte) v;
    }

    static int getInt(byte[] b, int at) {
        return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
    }

    static LocalDate toDate(Object v) {
        if (v instanceof LocalDate) return (LocalDate) v;
        if (v instanceof java.sql.Date) return ((java.sql.Date) v).toLocalDate();
        if (v instanceof LocalDateTime) return ((LocalDateTime) v).toLocalDate();
        if (v instanceof java.sql.Timestamp) return ((java.sql.Timestamp) v).toLocalDateTime().toLocalDate();
        return LocalDate.parse(v.toString().substring(0, 10));
    }

    /**
     * DECIMAL/MONEY: [exponent byte][base-100 pairs], size bytes in all. The exponent is 64 plus
     * the number of integer pairs, with bit 7 set for a value >= 0; a negative value is the
     * 100's complement of its pairs with the exponent byte xor 0x7F, the form BindParameter
     * writes. NULL is all zero bytes.
     */
    static byte[] encodeDecimal(BigDecimal v, int size) {
        byte[] b = new byte[size];
        if (v == null) return b;
        int k = size - 1;
        BigDecimal a = v.abs();
        BigInteger ip = a.toBigInteger();
        int intDigits = ip.signum() == 0 ? 0 : ip.toString().length();
        int e = (intDigits + 1) / 2;
        if (e > k) e = k;
        BigInteger n = a.movePointRight(2 * (k - e)).setScale(0, RoundingMode.HALF_UP).toBigInteger();
        BigInteger full = BigInteger.valueOf(100).pow(k);
        if (n.compareTo(full) >= 0) n = full.subtract(BigInteger.ONE);
        boolean negative = v.signum() < 0 && n.signum() != 0;
        if (negative) n = full.subtract(n);
        BigInteger hundred = BigInteger.valueOf(100);
        for (int i = k; i >= 1; i--) {
            BigInteger[] qr = n.divideAndRemainder(hundred);
            b[i] = (byte) qr[1].intValue();
            n = qr[0];
        }
        int exp = 64 + e;
        b[0] = (byte) (negative ? (exp ^ 0x7F) : (exp | 0x80));
        return b;
    }

    /** A decimal as BindParameter.writeDecimal writes it (the inverse of encodeDecimal). */
    static BigDecimal decimal(byte[] b) {
        int exp = b[0] & 0xff;
        boolean positive = (exp & 0x80) != 0;
        int e = (positive ? exp & 0x7f : (exp ^ 0x7f) & 0x7f) - 64;
        BigInteger n = BigInteger.ZERO;
        int k = b.length - 1;
        for (int i = 1; i <= k; i++) n = n.multiply(BigInteger.valueOf(100)).add(BigInteger.valueOf(b[i] & 0xff));
        if (!positive && n.signum() != 0) n = BigInteger.valueOf(100).pow(k).subtract(n);
        BigDecimal v = new BigDecimal(n).movePointLeft(2 * (k - e));
        v = v.stripTrailingZeros();
        if (v.scale() < 0) v = v.setScale(0);
        return positive ? v : v.negate();
    }

    /**
     * DATETIME: [exponent byte][pairs from the start field]; the exponent is 0xC0 plus the pairs
     * before the fraction (199 from the century, 195 from the hour), as BindParameter writes it.
     * NULL is all zero bytes. qualifier = digits << 8 | start << 4 | end.
     */
    static byte[] encodeDatetime(Object v, int qualifier) {
        int digits = qualifier >> 8, start = (qualifier >> 4) & 0xf;
        byte[] b = new byte[(digits + 3) / 2];
        if (v == null) return b;
        LocalDateTime t;
        if (v instanceof LocalTime) t = LocalDateTime.of(LocalDate.of(1970, 1, 1), (LocalTime) v);
        else if (v instanceof java.sql.Time) t = LocalDateTime.of(LocalDate.of(1970, 1, 1), ((java.sql.Time) v).toLocalTime());
        else if (v instanceof java.sql.Timestamp) t = ((java.sql.Timestamp) v).toLocalDateTime();
        else if (v instanceof LocalDateTime) t = (LocalDateTime) v;
        else if (v instanceof java.time.OffsetDateTime) t = ((java.time.OffsetDateTime) v).toLocalDateTime();
        else if (v instanceof java.time.OffsetTime) t = LocalDateTime.of(LocalDate.of(1970, 1, 1), ((java.time.OffsetTime) v).toLocalTime());
        else t = toDate(v).atStartOfDay();
        int nanos = t.getNano();
        int[] pairs = { t.getYear() / 100, t.getYear() % 100, t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(),
            t.getSecond(), nanos / 10000000, (nanos / 100000) % 100, (nanos / 1000) % 100 };
        int first = start == 0 ? 0 : start / 2 + 1;  // 0 century, 3 day, 4 hour ...
        b[0] = (byte) (0xC0 + 7 - first);
        for (int i = 1; i < b.length && first + i - 1 < pairs.length; i++) b[i] = (byte) pairs[first + i - 1];
        return b;
    }

    /** INTERVAL DAY TO SECOND as [exponent][dd][hh][mi][ss] (the driver rejects intervals). */
    static byte[] encodeInterval(Object v, int size) {
        byte[] b = new byte[size];
        if (v == null) return b;
        Duration d = v instanceof Duration ? (Duration) v : null;
        if (d == null && v instanceof org.h2.api.Interval) d = Duration.ofSeconds(((org.h2.api.Interval) v).getSeconds());
        if (d == null) return b;
        long s = Math.abs(d.getSeconds());
        b[0] = (byte) (0xC0 + 4);
        // Days above 99 are clipped to 99 and the sign of a negative interval is dropped. Only the
        // DAY TO SECOND layout is produced, unlike Informix, which supports every interval
        // qualifier.
        int[] p = { (int) Math.min(99, s / 86400), (int) (s / 3600 % 24), (int) (s / 60 % 60), (int) (s % 60) };
        for (int i = 1; i < size && i <= p.length; i++) b[i] = (byte) p[i - 1];
        return b;
    }

    /** A datetime value as BindParameter writes it: the exponent byte tells the start field. */
    static Object datetime(byte[] b) {
        int pairs = (b[0] & 0x7f) - 64;       // 7 from the century, 3 from the hour
        int[] f = { 19, 70, 1, 1, 0, 0, 0, 0, 0, 0 };
        int first = 7 - pairs;
        for (int i = 1; i < b.length && first + i - 1 < f.length; i++) f[first + i - 1] = b[i] & 0xff;
        int nanos = f[7] * 10000000 + f[8] * 100000 + f[9] * 1000;
        LocalTime time = LocalTime.of(f[4], f[5], f[6], nanos);
        if (first >= 4) return time;
        return LocalDateTime.of(LocalDate.of(f[0] * 100 + f[1], f[2], f[3]), time);
    }
}
