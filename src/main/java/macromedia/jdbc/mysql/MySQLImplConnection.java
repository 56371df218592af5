/*
 * Opens and logs in a MySQL client connection over a socket, then shares one packet stream among
 * the statements that run on it. connect picks the host and port, trying alternate servers on
 * failure, and login runs the steps in a fixed order: open streams, read the greeting, send the
 * login, answer any auth switch, then query the session settings. The handshake fields (seed,
 * capabilities, server version, auth plugin) are stored in instance fields that the later steps
 * read. Statements take the stream through acquirePacket and give it back through releasePacket,
 * and a previous owner drains its pending results first. Collation ids from the server map to
 * MySQL charset names, then Java charset names, then cached codecs.
 */
package macromedia.jdbc.mysql;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.Properties;

import macromedia.jdbc.mysql.sio.ExecutionOwner;
import macromedia.jdbc.mysql.sio.PacketBuffer;
import macromedia.jdbc.mysql.sio.StreamBuffer;
import macromedia.jdbc.mysqlbase.AbstractConnection;
import macromedia.jdbc.mysqlbase.AbstractStatement;
import macromedia.jdbc.mysqlbase.BaseRowCursor;
import macromedia.jdbc.mysqlbase.DriverPropertyTable;
import macromedia.jdbc.mysqlbase.ServerInfo;
import macromedia.jdbc.mysqlbase.SqlEscapeRenderer;
import macromedia.jdbc.mysqlbase.SqlFormatter;
import macromedia.jdbc.mysqlbase.WarningCollector;
import macromedia.mysqlutil.CharsetCodec;
import macromedia.mysqlutil.ErrorCodeException;
import macromedia.mysqlutil.SocketConnector;

/**
 * The MySQL connection: opens the socket, reads the server greeting (protocol 10), logs in with
 * mysql_native_password (HandshakeResponse41, or the pre-4.1 response for old servers), sets up
 * the session, and owns the packet stream that the statements share. Only one statement at a time
 * can have results on the wire; acquirePacket makes the previous owner finish first.
 */
public final class MySQLImplConnection extends AbstractConnection {

    private static String footprint = "$Revision: #1 $";

    // client/server capability flags
    private static final long CLIENT_LONG_PASSWORD = 0x00000001L;
    /**
     * Capability bits: sendInit ORs the client's bits together and keeps only those the server
     * also announced.
     */
    private static final long CLIENT_FOUND_ROWS = 0x00000002L;
    private static final long CLIENT_LONG_FLAG = 0x00000004L;
    private static final long CLIENT_CONNECT_WITH_DB = 0x00000008L;
    private static final long CLIENT_PROTOCOL_41 = 0x00000200L;
    private static final long CLIENT_SSL = 0x00000800L;
    private static final long CLIENT_TRANSACTIONS = 0x00002000L;
    private static final long CLIENT_SECURE_CONNECTION = 0x00008000L;
    private static final long CLIENT_MULTI_STATEMENTS = 0x00010000L;
    private static final long CLIENT_MULTI_RESULTS = 0x00020000L;
    private static final long CLIENT_PS_MULTI_RESULTS = 0x00040000L;
    private static final long CLIENT_PLUGIN_AUTH = 0x00080000L;

    /**
     * Bit in the server status word of the OK packet that answers the login.
     */
    private static final int SERVER_STATUS_NO_BACKSLASH_ESCAPES = 0x0200;

    private static final String NATIVE_PASSWORD = "mysql_native_password";
    private static final String OLD_PASSWORD = "mysql_old_password";

    /** Codec of the connection character set (the one queries are sent in). */
    public CharsetCodec charsetCodec;
    /** The server speaks the protocol before 4.1 (old field packets, no server-side prepare). */
    public boolean preProtocol41;
    /**
     * Set by initProtocol to the opposite of preProtocol41.
     */
    public boolean serverPrepareEnabled;
    /** MySQL 5.0 or later (MariaDB counts as such). */
    public boolean modernServer;
    public boolean charAsVarchar;
    public boolean binaryAsString;
    public boolean noBackslashEscapes;
    /** Rows can be read again column by column (the packet layer keeps whole rows in memory). */
    public boolean scrollableResults = true;
    /**
     * Read from the server greeting.
     */
    public long threadId;
    public int maxPacketLength = 1048576;
    /**
     * Set from the databaseName property during initProtocol.
     */
    public String catalogName;
    /** The capabilities both sides agreed on. */
    public long capabilityFlags;
    public StreamBuffer streamBuffer;
    public int outParamCounter;
    /**
     * How CALL statements return OUT parameters: 1 = a SELECT of the variables appended to the
     * CALL in the same request (needs multi-statements), 2 = a separate SELECT afterwards.
     */
    public int outParamMode = 2;
    /** Second connection used to send KILL QUERY for a cancel. */
    public java.sql.Connection rawConnection;

    /**
     * Replaced by a TLS socket partway through sendInit when SSL is agreed, so it must not be
     * cached across the login.
     */
    private Socket socket;
    /**
     * Rebuilt by openStreams whenever socket changes; every read and write of the protocol goes
     * through this one buffer.
     */
    private PacketBuffer packet;
    /**
     * The statement that currently holds the packet stream, or null when it is free.
     */
    private ExecutionOwner owner;

    private String host;
    private int port;
    private String serverVersion;
    private int serverMajor;
    private int serverMinor;
    private long serverCapabilities;
    /**
     * The auth scramble seed: the 8 greeting bytes plus the rest, and replaced by the data of an
     * auth switch request.
     */
    private byte[] seed;
    /**
     * Stays null when the server does not announce plugin auth or sends no plugin name.
     */
    private String authPlugin;
    /**
     * Either 45 or 33, chosen in sendInit from the server version.
     */
    private int clientCollation;

    /**
     * One codec per collation id from 0 to 255; filled lazily by getCharsetCodec.
     */
    private CharsetCodec[] codecCache = new CharsetCodec[256];

    public MySQLImplConnection() {
    }

    ///////////////////////////////////////////////////////////////////////
    // connecting
    ///////////////////////////////////////////////////////////////////////

    /** The renderer of the JDBC escapes for this server. */
    public SqlEscapeRenderer getEscapeRenderer() throws SQLException {
        // A new translator is built on each call and bound to this connection.
        MySqlSqlTranslator translator = new MySqlSqlTranslator();
        translator.setConnection(this);
        return translator;
    }

    /** The statement with its JDBC escapes translated for MySQL. */
    protected String transformSql(String sql) throws SQLException {
        return new SqlFormatter(getEscapeRenderer(), exceptionFactory).format(sql);
    }

    protected ServerInfo openConnection() throws SQLException {
        // connect fills serverVersion, serverMajor and serverMinor while reading the handshake, so
        // they are ready here.
        connect();
        return new ServerInfo(serverVersion, serverMajor, serverMinor);
    }

    /**
     * Opens the socket and logs in; also used to reconnect after a lost connection. When the
     * server fails, the servers of alternateServers ("(host[:port], ...)") are tried in turn.
     */
    public void connect() throws SQLException {
        host = connectionProps.getValue("serverName");
        if (host == null || host.length() == 0)
            host = "localhost";
        String portValue = connectionProps.getValue("portNumber");
        // An empty or missing port falls back to 3306; a non-numeric value throws
        // NumberFormatException.
        port = (portValue == null || portValue.length() == 0) ? 3306 : Integer.parseInt(portValue.trim());
        String encryption = connectionProps.getValue("encryptionMethod");
        useSsl = encryption != null && encryption.equalsIgnoreCase("SSL");
        String alternates = connectionProps.getValue("alternateServers");
        // Parentheses and whitespace are removed before splitting, so "(h2:3307, h3)" becomes
        // {"h2:3307", "h3"}.
        String[] servers = (alternates == null) ? new String[0] : alternates.replaceAll("[()\\s]", "").split(",");
        // Attempt i failing moves to alternate i: with the list above, a failed primary sets
        // h2:3307, a second failure sets h3:3306, and a third failure finds i == 2 at the end of
        // the list and rethrows that last error.
        for (int i = 0; ; i++) {
            try {
                login();
                return;
            } catch (SQLException e) {
                // An empty alternates value splits into one empty entry, which also ends the loop
                // with the error.
                if (i >= servers.length || servers[i].length() == 0)
                    throw e;
                // The last colon splits host from port, and a host without a colon gets 3306.
                int colon = servers[i].lastIndexOf(':');
                host = (colon < 0) ? servers[i] : servers[i].substring(0, colon);
                port = (colon < 0) ? 3306 : Integer.parseInt(servers[i].substring(colon + 1));
            }
        }
    }

    /** Opens the socket to host:port and logs in. */
    private void login() throws SQLException {
        try {
            socket = SocketConnector.createSocket(host, port, connectionProps);
            int loginTimeout = connectionProps.getIntProperty("loginTimeout");
            // The timeout is in seconds and only guards the login; 0 or less leaves the socket's
            // setting unchanged.
            if (loginTimeout > 0)
                socket.setSoTimeout(loginTimeout * 1000);
            openStreams();
            readHandshake();
            sendInit();
            authenticate();
            // Cleared before initProtocol, so the session queries and all later statements read
            // with no timeout.
            socket.setSoTimeout(0);
            initProtocol();
            // Set only after every login step has succeeded; any failure before it closes the
            // socket in a catch below.
            connected = true;
            disconnected = false;
        } catch (SQLException e) {
            closeSocket();
            throw e;
        } catch (Exception e) {
            closeSocket();
            // the server could not be reached or the login broke off: a connection error
            throw exceptionFactory.translateException(e, "08001");
        }
    }

    private void openStreams() throws IOException {
        // Both streams get 16 KiB buffers; called again after the TLS upgrade so the buffer wraps
        // the new socket's streams.
        packet = new PacketBuffer(new BufferedInputStream(socket.getInputStream(), 16384),
                                  new BufferedOutputStream(socket.getOutputStream(), 16384));
        // Makes the packet layer build its errors, including server error packets, through this
        // connection's factory.
        packet.errorFactory = exceptionFactory;
    }

    /**
     * HandshakeV10: protocol version, server version, thread id, first 8 bytes of the seed,
     * capabilities, character set, status, the rest of the seed and the auth plugin name.
     */
    protected void readHandshake() throws SQLException {
        try {
            // skipHeader returns the first payload byte, which in the greeting is the protocol
            // version.
            int protocol = packet.skipHeader();
            if (protocol != 10)
                throw exceptionFactory.createException(6001, new String[] {"Unsupported protocol version " + protocol}, "08001");
            serverVersion = packet.readTerminatedString(null);
            threadId = packet.readLong();
            byte[] part1 = new byte[8];
            packet.readBytes(part1, 8);
            // Bytes between the first seed part and the lower capability half are read and
            // discarded.
            packet.readShort();
            serverCapabilities = packet.readInt();
            byte[] part2 = new byte[0];
            authPlugin = null;
            // Very old greetings end after the lower capabilities; then the seed is only the first
            // 8 bytes and no plugin name is set.
            if (packet.remaining() > 0) {
                packet.readShort();                       // server character set
                packet.readInt();                         // status flags
                // The upper capability half is shifted into bits 16 and up, so flags like
                // CLIENT_MULTI_STATEMENTS and CLIENT_PLUGIN_AUTH can be tested.
                serverCapabilities |= ((long) packet.readInt()) << 16;
                int authDataLength = packet.readShort();
                packet.skip(10);
                if ((serverCapabilities & CLIENT_SECURE_CONNECTION) != 0) {
                    // At least 13 bytes are taken, or the announced length minus the 8 already
                    // read; for authDataLength 21 that is 13 bytes, of which a trailing zero is
                    // dropped below, giving a 20-byte seed.
                    int n = Math.max(13, authDataLength - 8);
                    // Clipped to what is left, so a short packet cannot read past its end.
                    n = Math.min(n, packet.remaining());
                    part2 = new byte[n];
                    packet.readBytes(part2, n);
                    // the scramble part ends with a 0 byte
                    if (n > 0 && part2[n - 1] == 0) {
                        byte[] b = new byte[n - 1];
                        System.arraycopy(part2, 0, b, 0, n - 1);
                        part2 = b;
                    }
                }
                if ((serverCapabilities & CLIENT_PLUGIN_AUTH) != 0 && packet.remaining() > 0)
                    authPlugin = packet.readTerminatedString(null);
            }
            // Frees the greeting packet before the login is written.
            packet.releaseRead();
            seed = new byte[part1.length + part2.length];
            System.arraycopy(part1, 0, seed, 0, part1.length);
            System.arraycopy(part2, 0, seed, part1.length, part2.length);
            parseServerVersion();
            // Decided from the server's bits, not the agreed ones, because sendInit needs it
            // before capabilityFlags exists.
            preProtocol41 = (serverCapabilities & CLIENT_PROTOCOL_41) == 0;
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            throw translateError(e);
        }
    }

    /**
     * "5.5.5-10.11.19-MariaDB" (MariaDB before 11 keeps the 5.5.5- prefix), "11.4.2-MariaDB",
     * "8.0.36": the real major and minor version.
     */
    private void parseServerVersion() {
        String v = serverVersion;
        // The 6-character prefix is dropped so the version after it is parsed instead.
        if (v.startsWith("5.5.5-"))
            v = v.substring(6);
        int[] parts = new int[2];
        int part = 0;
        int value = 0;
        // Digits build each number, and a dot or any other character closes it; anything other
        // than a dot also stops the scan. For "10.11.19-MariaDB" this gives 10, then 11, and the
        // loop ends once two parts are stored.
        for (int i = 0; i < v.length() && part < 2; i++) {
            char c = v.charAt(i);
            if (c >= '0' && c <= '9') {
                value = value * 10 + (c - '0');
            } else {
                parts[part++] = value;
                value = 0;
                if (c != '.')
                    break;
            }
        }
        // Stores a number the string ended on, so "8" gives major 8 and minor 0.
        if (part < 2)
            parts[part] = value;
        serverMajor = parts[0];
        serverMinor = parts[1];
        // Any major 5 or above counts, which includes MariaDB 10 and 11 after the prefix is
        // removed.
        modernServer = serverMajor >= 5;
    }

    /**
     * Sends the login: HandshakeResponse41 (capabilities, max packet, character set, user,
     * scramble, database, plugin name), preceded by an SSLRequest and the TLS handshake when SSL
     * is asked for; the pre-4.1 response for old servers.
     */
    protected void sendInit() throws SQLException {
        try {
            String user = credential(connectionProps.getUser());
            String database = connectionProps.getValue("databaseName");
            long flags = CLIENT_LONG_PASSWORD | CLIENT_FOUND_ROWS | CLIENT_LONG_FLAG | CLIENT_PROTOCOL_41
                | CLIENT_TRANSACTIONS | CLIENT_SECURE_CONNECTION | CLIENT_MULTI_STATEMENTS | CLIENT_MULTI_RESULTS
                | CLIENT_PS_MULTI_RESULTS | CLIENT_PLUGIN_AUTH;
            // An empty database name leaves the flag off, so no database is written into the login
            // packet.
            if (database != null && database.length() > 0)
                flags |= CLIENT_CONNECT_WITH_DB;
            if (useSsl) {
                // SSL requested against a server without the SSL bit fails the login instead of
                // falling back to plain text.
                if ((serverCapabilities & CLIENT_SSL) == 0)
                    throw exceptionFactory.createException(6001, new String[] {"The server does not support SSL."}, "08001");
                flags |= CLIENT_SSL;
            }
            // Only features both sides announced are kept; for example, a server without
            // CLIENT_PLUGIN_AUTH means no plugin name is written at the end.
            capabilityFlags = flags & serverCapabilities;
            // utf8mb4 (45) from MySQL 5.5.3 on, utf8 (33) before
            clientCollation = (serverMajor > 5 || (serverMajor == 5 && serverMinor >= 5)) ? 45 : 33;
            charsetCodec = getCharsetCodec(clientCollation);
            String password = credential(connectionProps.getPassword());

            if (preProtocol41) {
                packet.startPacket(packet.getSequence());
                // The pre-4.1 login carries only the lower 16 capability bits.
                packet.writeInt((int) (capabilityFlags & 0xFFFF));
                packet.writeInt(0xFFFF);
                packet.writeByte((byte) 0xFF);
                packet.writeString(user, charsetCodec, false, true);
                // An empty password writes no scramble bytes; otherwise all 8 bytes of the old
                // scramble are written.
                packet.writeBytes(scrambleOld(password, seed), 0, password.length() == 0 ? 0 : 8, false);
                packet.writeByte((byte) 0);
                packet.endPacket();
                return;
            }

            // With SSL the login header is first sent alone in the clear; the sequence number that
            // follows it is kept so the full login sent over TLS continues the same numbering.
            if ((capabilityFlags & CLIENT_SSL) != 0) {
                packet.startPacket(packet.getSequence());
                writeLoginHeader();
                packet.endPacket();
                int next = packet.getSequence();
                // The existing socket is wrapped for TLS, and openStreams then rebuilds the packet
                // buffer on it.
                socket = SocketConnector.createSocketWithProxy(host, port, socket, true, null, connectionProps);
                openStreams();
                packet.startPacket(next);
            } else {
                packet.startPacket(packet.getSequence());
            }
            writeLoginHeader();
            packet.writeString(user, charsetCodec, false, true);
            // A server asking for another plugin gets an empty scramble here and is expected to
            // answer with an auth switch, which authenticate handles.
            boolean nativeAuth = authPlugin == null || NATIVE_PASSWORD.equals(authPlugin);
            byte[] scramble = nativeAuth ? scrambleNative(password, seed) : new byte[0];
            // One length byte precedes the scramble: 20 for a password, 0 when it is empty.
            packet.writeByte((byte) scramble.length);
            packet.writeBytes(scramble, 0, scramble.length, false);
            if ((capabilityFlags & CLIENT_CONNECT_WITH_DB) != 0)
                packet.writeString(database, charsetCodec, false, true);
            if ((capabilityFlags & CLIENT_PLUGIN_AUTH) != 0)
                packet.writeString(NATIVE_PASSWORD, null, false, true);
            packet.endPacket();
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            throw translateError(e);
        }
    }

    private void writeLoginHeader() {
        packet.writeLong(capabilityFlags);
        // The largest packet the client announces, followed by the collation id and 23 zero filler
        // bytes.
        packet.writeLong(16777216L);
        packet.writeByte((byte) clientCollation);
        for (int i = 0; i < 23; i++)
            packet.writeByte((byte) 0);
    }

    /**
     * Reads the server's answer to the login: OK, an error (thrown by the packet layer), or an
     * auth switch request, answered for mysql_native_password and mysql_old_password.
     */
    protected void authenticate() throws SQLException {
        try {
            // Read again here because an auth switch needs the password for a new scramble.
            String password = credential(connectionProps.getPassword());
            while (true) {
                int status = packet.skipHeader();
                if (status == 0x00) {
                    // Skips the two length-encoded counts of the OK packet to reach the status
                    // word.
                    packet.readLengthEncoded();
                    packet.readLengthEncoded();
                    // The status word is read only if at least two bytes are left.
                    if (packet.remaining() >= 2) {
                        int serverStatus = packet.readInt();
                        noBackslashEscapes = (serverStatus & SERVER_STATUS_NO_BACKSLASH_ESCAPES) != 0;
                    }
                    packet.releaseRead();
                    return;
                }
                if (status == 0xFE) {
                    // An auth switch packet with no payload means mysql_old_password.
                    String plugin = packet.remaining() > 0 ? packet.readTerminatedString(null) : OLD_PASSWORD;
                    int n = packet.remaining();
                    if (n > 0) {
                        byte[] b = new byte[n];
                        packet.readBytes(b, n);
                        // A trailing zero byte of the new seed is dropped, the same way
                        // readHandshake drops it.
                        if (b[n - 1] == 0)
                            n--;
                        seed = new byte[n];
                        System.arraycopy(b, 0, seed, 0, n);
                    }
                    packet.releaseRead();
                    // The reply carries the next sequence number of the exchange, and the loop
                    // then reads the server's next answer.
                    packet.startPacket(packet.getSequence());
                    if (NATIVE_PASSWORD.equals(plugin)) {
                        byte[] scramble = scrambleNative(password, seed);
                        packet.writeBytes(scramble, 0, scramble.length, false);
                    } else if (OLD_PASSWORD.equals(plugin)) {
                        // With an empty password only the terminating zero byte is sent.
                        if (password.length() > 0)
                            packet.writeBytes(scrambleOld(password, seed), 0, 8, false);
                        packet.writeByte((byte) 0);
                    } else {
                        throw exceptionFactory.createException(6001,
                            new String[] {"Unsupported authentication method " + plugin}, "28000");
                    }
                    packet.endPacket();
                    continue;
                }
                // Any first byte other than OK or auth switch ends the login as a connection
                // error.
                throw exceptionFactory.createException(6001,
                    new String[] {"Unexpected login response " + status}, "08001");
            }
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            throw translateError(e);
        }
    }

    /**
     * Session set-up: the largest packet the server takes and the SQL mode, and the way OUT
     * parameters of CALL statements come back.
     */
    protected void initProtocol() throws SQLException {
        try {
            catalogName = connectionProps.getValue("databaseName");
            serverPrepareEnabled = !preProtocol41;
            // Mode 1 relies on multi-statements, so it is chosen only when both sides agreed on
            // them.
            outParamMode = (capabilityFlags & CLIENT_MULTI_STATEMENTS) != 0 ? 1 : 2;
            String[] values = queryRow("SELECT @@max_allowed_packet, @@sql_mode", 2);
            if (values[0] != null)
                maxPacketLength = (int) Math.min(Long.parseLong(values[0]), Integer.MAX_VALUE);
            // The test ignores case and matches the mode name anywhere in the comma-separated
            // list.
            if (values[1] != null && values[1].toUpperCase().indexOf("NO_BACKSLASH_ESCAPES") != -1)
                noBackslashEscapes = true;
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            throw translateError(e);
        }
    }

    /** Runs a query of one row on the raw packet stream and returns its first columns as text. */
    private String[] queryRow(String sql, int columns) throws Exception {
        // Sequence 0 starts a new command, and byte 3 is COM_QUERY, followed by the SQL text.
        packet.startPacket(0);
        packet.writeByte((byte) 3);
        packet.writeString(sql, charsetCodec, false, false);
        packet.endPacket();
        String[] values = new String[columns];
        // The first response packet holds the column count.
        int fields = (int) packet.readLengthEncoded();
        packet.flushRows(true);
        // When the result has no row, the values all stay null.
        if (!packet.reachedEnd(false)) {
            packet.rowOpen = true;
            for (int i = 0; i < fields; i++) {
                // A negative length marks an SQL NULL, stored as null.
                long len = packet.readLength();
                String value = len < 0 ? null : packet.readString(charsetCodec, len);
                // Columns beyond the requested count are read but dropped, and requested columns
                // the result lacks stay null.
                if (i < columns)
                    values[i] = value;
            }
            packet.skipRestOfRow();
            packet.flushRows(false);
        }
        return values;
    }

    private static String credential(char[] chars) {
        // A null char array gives the empty string, so callers never see a null user or password.
        return chars == null ? "" : new String(chars);
    }

    /** mysql_native_password: SHA1(password) XOR SHA1(seed + SHA1(SHA1(password))). */
    static byte[] scrambleNative(String password, byte[] seed) throws Exception {
        if (password.length() == 0)
            return new byte[0];
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] stage1 = md.digest(password.getBytes("UTF-8"));
        byte[] stage2 = md.digest(stage1);
        // At most 20 seed bytes enter the hash.
        md.update(seed, 0, Math.min(seed.length, 20));
        md.update(stage2);
        byte[] result = md.digest();
        // The 20-byte result is XORed with SHA1(password), giving a 20-byte scramble.
        for (int i = 0; i < result.length; i++)
            result[i] ^= stage1[i];
        return result;
    }

    /** The pre-4.1 password scramble (8 bytes) of mysql_old_password. */
    static byte[] scrambleOld(String password, byte[] seed) {
        long[] hp = oldHash(password);
        // Only the first 8 seed bytes are hashed, each byte taken as one ISO-8859-1 character.
        long[] hm = oldHash(new String(seed, 0, Math.min(8, seed.length), java.nio.charset.StandardCharsets.ISO_8859_1));
        long max = 0x3FFFFFFFL;
        long seed1 = (hp[0] ^ hm[0]) % max;
        long seed2 = (hp[1] ^ hm[1]) % max;
        byte[] out = new byte[8];
        for (int i = 0; i < 8; i++) {
            seed1 = (seed1 * 3 + seed2) % max;
            seed2 = (seed1 + seed2 + 33) % max;
            // seed1 is always below max, so each byte is 64 plus a value from 0 to 30.
            out[i] = (byte) (Math.floor((double) seed1 / max * 31) + 64);
        }
        seed1 = (seed1 * 3 + seed2) % max;
        seed2 = (seed1 + seed2 + 33) % max;
        // One more step of the same generator gives a mask from 0 to 30 applied to all 8 bytes.
        byte extra = (byte) Math.floor((double) seed1 / max * 31);
        for (int i = 0; i < 8; i++)
            out[i] ^= extra;
        return out;
    }

    private static long[] oldHash(String text) {
        long nr = 1345345333L, add = 7, nr2 = 0x12345671L;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Spaces and tabs are skipped, so they do not change the hash.
            if (c == ' ' || c == '\t')
                continue;
            nr ^= (((nr & 63) + add) * c) + (nr << 8);
            nr2 += (nr2 << 8) ^ nr;
            add += c;
        }
        // Both halves are masked to 31 bits before scrambleOld combines them.
        return new long[] { nr & 0x7FFFFFFFL, nr2 & 0x7FFFFFFFL };
    }

    public void close() throws SQLException {
        try {
            // COM_QUIT is sent only on a live socket, and a failure while sending it is ignored so
            // the socket still gets closed.
            if (packet != null && socket != null && !socket.isClosed()) {
                packet.startPacket(0);
                packet.writeByte((byte) 1);       // COM_QUIT
                packet.endPacket();
            }
        } catch (Exception e) {
        } finally {
            closeSocket();
            connected = false;
            if (rawConnection != null) {
                // The field is cleared before the close so a failing close leaves no stale second
                // connection behind.
                java.sql.Connection raw = rawConnection;
                rawConnection = null;
                raw.close();
            }
        }
    }

    /**
     * Used by every failing login path as well as close; an IOException from close is ignored.
     */
    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
        // Runs whether or not a socket existed.
        markDisconnected();
    }

    public Socket getSocket() {
        return socket;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public int getDefaultPort() {
        return 3306;
    }

    /**
     * The properties this driver reads, with their defaults.
     */
    protected void processEvent(DriverPropertyTable table) {
        // Each entry gives name, description, default value and allowed values; only
        // encryptionMethod restricts its values.
        table.addProperty("serverName", "Host name or IP address of the server", "localhost", null, false);
        table.addProperty("portNumber", "TCP port of the server", "3306", null, false);
        table.addProperty("databaseName", "Database to connect to", "", null, false);
        table.addProperty("user", "Login name", "", null, false);
        table.addProperty("password", "Login password", "", null, false);
        table.addProperty("loginTimeout", "Seconds to wait for the login", "0", null, false);
        table.addProperty("lobCommandSize", "Bytes sent per long data packet", "52428800", null, false);
        table.addProperty("encryptionMethod", "noEncryption or SSL", "noEncryption",
                          new String[] {"noEncryption", "SSL"}, false);
    }

    ///////////////////////////////////////////////////////////////////////
    // statements and the packet stream
    ///////////////////////////////////////////////////////////////////////

    protected AbstractStatement createStream(int autoGeneratedKeys, int resultType) throws SQLException {
        // Every statement this connection creates is a CallableStatementImpl.
        CallableStatementImpl statement = new CallableStatementImpl(autoGeneratedKeys, resultType, exceptionFactory);
        statement.attach(this, warnings);
        return statement;
    }

    /**
     * Hands the packet stream to a statement. A previous owner with results on the wire drains
     * them first (status 3: read to the end and give the stream back).
     */
    public PacketBuffer acquirePacket(ExecutionOwner newOwner) throws SQLException {
        // A statement acquiring the stream it already holds skips the drain.
        if (owner != null && owner != newOwner) {
            ExecutionOwner previous = owner;
            try {
                // Status 3 makes the previous owner read its results to the end before the new
                // owner writes.
                previous.handleResult(newOwner, 3);
            } catch (SQLException e) {
                throw e;
            } catch (Exception e) {
                throw translateError(e);
            } finally {
                // Clears ownership only if the drain did not already hand the stream to someone
                // else; if the drain throws, newOwner is not installed.
                if (owner == previous)
                    owner = null;
            }
        }
        owner = newOwner;
        return packet;
    }

    public void releasePacket(PacketBuffer released, ExecutionOwner releasingOwner) {
        // A release by a statement that no longer owns the stream is ignored, so it cannot free
        // the current owner's claim.
        if (owner == releasingOwner)
            owner = null;
    }

    public void setOwner(ExecutionOwner newOwner) {
        // Sets the owner directly, without draining the previous one.
        owner = newOwner;
    }

    /** The statement whose results are on the wire, if any. */
    public CallableStatementImpl getActiveStatement() {
        return (owner instanceof CallableStatementImpl) ? (CallableStatementImpl) owner : null;
    }

    /**
     * Before a cancel: makes sure the request is on the wire and that the second connection which
     * sends KILL QUERY is open.
     */
    public void flushOutgoing() throws SQLException {
        try {
            // Flushes the socket's output so the request being cancelled reaches the server.
            socket.getOutputStream().flush();
        } catch (IOException e) {
            throw translateError(e);
        }
        // The second connection is opened once on the first cancel and reused afterwards.
        if (rawConnection == null) {
            Properties info = new Properties();
            info.setProperty("user", credential(connectionProps.getUser()));
            info.setProperty("password", credential(connectionProps.getPassword()));
            String encryption = connectionProps.getValue("encryptionMethod");
            if (encryption != null)
                info.setProperty("encryptionMethod", encryption);
            // Uses the current host and port, which after a failover in connect are those of the
            // alternate server.
            rawConnection = new MySQLDriver().connect("jdbc:macromedia_direct:mysql://" + host + ":" + port, info);
        }
    }

    /** A cursor object kept by the connection for reuse, or null. */
    public BaseRowCursor getCachedCursor(int index) {
        // Delegates to the pool of AbstractConnection.
        return acquireFromPool(index);
    }

    ///////////////////////////////////////////////////////////////////////
    // character sets
    ///////////////////////////////////////////////////////////////////////

    public boolean isUnicode() {
        String name = getCharsetName(clientCollation);
        // True for utf8, utf8mb4, utf16, utf16le, utf32 and ucs2; with collation 45 or 33 it is
        // always true.
        return name != null && (name.startsWith("utf") || name.equals("ucs2"));
    }

    /**
     * The MySQL character set of a collation id (as sent in column definitions).
     */
    public static String getCharsetName(int collation) {
        // Several ids name one charset, for example 8 and 47 both give latin1.
        switch (collation) {
            case 1: case 84: return "big5";
            case 3: case 69: return "dec8";
            case 4: case 80: return "cp850";
            case 6: case 72: return "hp8";
            case 7: case 74: return "koi8r";
            case 5: case 8: case 15: case 31: case 47: case 48: case 49: case 94: return "latin1";
            case 9: case 21: case 27: case 77: return "latin2";
            case 10: case 82: return "swe7";
            case 11: case 65: return "ascii";
            case 12: case 91: return "ujis";
            case 13: case 88: return "sjis";
            case 16: case 71: return "hebrew";
            case 18: case 89: return "tis620";
            case 19: case 85: return "euckr";
            case 22: case 75: return "koi8u";
            case 24: case 86: return "gb2312";
            case 25: case 70: return "greek";
            case 26: case 34: case 44: case 66: case 99: return "cp1250";
            case 28: case 87: return "gbk";
            case 30: case 78: return "latin5";
            case 32: case 64: return "armscii8";
            case 33: case 83: return "utf8";
            case 35: case 90: return "ucs2";
            case 36: case 68: return "cp866";
            case 37: case 73: return "keybcs2";
            case 38: case 43: return "macce";
            case 39: case 53: return "macroman";
            case 40: case 81: return "cp852";
            case 41: case 42: case 20: case 79: return "latin7";
            case 45: case 46: return "utf8mb4";
            case 51: case 50: case 14: case 23: case 52: return "cp1251";
            case 54: case 55: return "utf16";
            case 56: case 62: return "utf16le";
            case 57: case 67: return "cp1256";
            case 59: case 29: case 58: return "cp1257";
            case 60: case 61: return "utf32";
            case 63: return "binary";
            case 92: case 93: return "geostd8";
            case 95: case 96: return "cp932";
            case 97: case 98: return "eucjpms";
            // Ids outside the listed cases and ranges, 255 and above included, are treated as
            // utf8mb4.
            default:
                if (collation >= 128 && collation <= 159) return "ucs2";
                if (collation >= 192 && collation <= 215) return "utf8";
                if (collation >= 224 && collation <= 247) return "utf8mb4";
                if (collation >= 255) return "utf8mb4";
                return "utf8mb4";
        }
    }

    /** The Java name of a MySQL character set. */
    private static String toJavaCharset(String mysqlName) {
        // The specific names are tested before the "cp" prefix rule, so cp932 becomes MS932 and
        // not Cp932.
        if (mysqlName.equals("utf8") || mysqlName.equals("utf8mb4")) return "UTF8";
        if (mysqlName.equals("latin1")) return "Cp1252";
        if (mysqlName.equals("binary")) return "ISO8859_1";
        if (mysqlName.equals("ascii")) return "ASCII";
        if (mysqlName.equals("latin2")) return "ISO8859_2";
        if (mysqlName.equals("latin5")) return "ISO8859_9";
        if (mysqlName.equals("latin7")) return "ISO8859_13";
        if (mysqlName.equals("greek")) return "ISO8859_7";
        if (mysqlName.equals("hebrew")) return "ISO8859_8";
        if (mysqlName.equals("koi8r")) return "KOI8_R";
        if (mysqlName.equals("koi8u")) return "KOI8_U";
        if (mysqlName.equals("ucs2")) return "UCS2";
        if (mysqlName.equals("utf16")) return "UTF-16BE";
        if (mysqlName.equals("utf16le")) return "UTF-16LE";
        if (mysqlName.equals("utf32")) return "UTF-32";
        if (mysqlName.equals("sjis")) return "SJIS";
        if (mysqlName.equals("cp932")) return "MS932";
        if (mysqlName.equals("ujis") || mysqlName.equals("eucjpms")) return "EUC_JP";
        if (mysqlName.equals("euckr")) return "EUC_KR";
        if (mysqlName.equals("gb2312")) return "EUC_CN";
        if (mysqlName.equals("gbk")) return "GBK";
        if (mysqlName.equals("big5")) return "Big5";
        if (mysqlName.equals("tis620")) return "TIS620";
        // Other cp names keep their number: cp1250 becomes Cp1250.
        if (mysqlName.startsWith("cp")) return "Cp" + mysqlName.substring(2);
        if (mysqlName.equals("macroman")) return "MacRoman";
        if (mysqlName.equals("macce")) return "MacCentralEurope";
        // Names with no mapping, such as dec8, hp8 or armscii8, fall back to UTF8.
        return "UTF8";
    }

    /**
     * The codec of a collation id; charsets Java does not know fall back to UTF-8.
     */
    public CharsetCodec getCharsetCodec(int collation) throws SQLException {
        // The cache is used only for ids 0 to 255; other ids get a new codec on every call.
        int slot = collation & 0xFF;
        CharsetCodec codec = (collation >= 0 && collation < 256) ? codecCache[slot] : null;
        if (codec != null)
            return codec;
        // An empty property set is used when no connection properties exist.
        Properties props = connectionProps != null ? connectionProps : new Properties();
        try {
            codec = CharsetCodec.forCharset(toJavaCharset(getCharsetName(collation)), props);
        } catch (ErrorCodeException e) {
            try {
                // A charset Java does not support is replaced by UTF8, and that codec is cached
                // under the same collation id.
                codec = CharsetCodec.forCharset("UTF8", props);
            } catch (ErrorCodeException e2) {
                throw translateError(e2);
            }
        }
        if (collation >= 0 && collation < 256)
            codecCache[slot] = codec;
        return codec;
    }

    ///////////////////////////////////////////////////////////////////////
    // errors
    ///////////////////////////////////////////////////////////////////////

    /** SQLExceptions (the server's errors among them) pass unchanged; others are translated. */
    public SQLException translateError(Exception e) {
        if (e instanceof SQLException)
            return (SQLException) e;
        return exceptionFactory.translateException(e);
    }

    /** An error with a server message, the server's error code and the given SQL state. */
    public SQLException createError(String message, int code, String sqlState) {
        // Every server error goes out under message id 6001, carrying the server's own error code
        // and SQL state.
        return exceptionFactory.createException(6001, new String[] {message}, sqlState, code);
    }
}
