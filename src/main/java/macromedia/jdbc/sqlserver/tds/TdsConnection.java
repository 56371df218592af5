package macromedia.jdbc.sqlserver.tds;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.Properties;

import macromedia.jdbc.sqlserverbase.ConnectionProperties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import macromedia.jdbc.sqlserver.TdsPacketReader;
import macromedia.jdbc.sqlserver.TdsPacketWriter;
import macromedia.jdbc.sqlserverbase.ErrorFactory;
import macromedia.jdbc.sqlserverbase.WarningList;
import macromedia.sqlserverutil.AuthenticatorBase;
import macromedia.sqlserverutil.CodecException;
import macromedia.sqlserverutil.KerberosAuthenticator;
import macromedia.sqlserverutil.NativeSecurityTokenProvider;
import macromedia.sqlserverutil.SocketConnector;
import macromedia.sqlserverutil.Transliterator;

/**
 * One TDS 7.x connection to the server: the socket, the PRELOGIN exchange (version and
 * encryption), TLS when asked for, the packet input (TdsPacketReader) and output
 * (TdsPacketWriter), and the state the server reports in its tokens (TDS level, server version,
 * database, collation, transaction descriptor). The login itself is TdsSyncToken.
 */
public class TdsConnection
{
    private static String footprint = "$Revision: #1 $";

    /** PRELOGIN encryption values. */
    static final int ENCRYPT_OFF = 0, ENCRYPT_ON = 1, ENCRYPT_NOT_SUP = 2, ENCRYPT_REQ = 3;

    public Socket socket;
    public ErrorFactory errorFactory;
    public WarningList warnings;

    /** The packet output (per-connection object #2). */
    public TdsPacketWriter packetWriter;
    private TdsPacketReader packetReader;

    /** Transaction descriptor from ENVCHANGE 8; 0 when no transaction is open. */
    public long transactionId;
    public boolean implicitTransaction;
    /** Set when the statement last sent holds COMMIT or ROLLBACK, which end the transaction the driver began. */
    public boolean transactionEnded;
    /** The request whose reply was read last or is still being read (one reply at a time on a connection). */
    public TdsStatementRoot replyOwner;
    /** Row count of the last DONE token that carried one, -1 when none did. */
    public long rowCount = -1;
    /** TDS level asked for: 1 = 7.0, 2 = 7.1, 3 = 7.2, 4 = 7.3. */
    public int protocolLevel;

    String serverName;
    int port;
    String user;
    String password;
    String authMethod;
    ConnectionProperties properties;
    java.sql.Connection owner;
    AuthenticatorBase authenticator;

    private int encryption;
    private boolean loginOnlyEncryption;
    private TlsStreams tls;
    private InputStream rawIn;
    private OutputStream rawOut;

    private int tdsLevel;
    private int serverMajorVersion;
    private String serverVersionText = "";
    private macromedia.jdbc.sqlserverbase.BaseStatement activeStatement;
    private String currentDatabase;
    private byte[] collation;
    private int codePage;
    private boolean codePageFixed;
    private Transliterator codec;
    private byte[] fallbackBytes;
    private int mode;
    int packetSize;

    public TdsConnection(String serverName, String portNumber, String credentials, String authMethod,
                         String encryptionMethod, int replyBufferSize, int packetSize, int codePage,
                         String codePageOverride, ConnectionProperties props, WarningList warnings,
                         ErrorFactory errors, java.sql.Connection owner) throws SQLException
    {
        this.errorFactory = errors;
        this.warnings = warnings;
        this.properties = props;
        this.owner = owner;
        this.serverName = (serverName == null || serverName.length() == 0) ? "localhost" : serverName;
        this.authMethod = (authMethod == null) ? "auto" : authMethod;
        try
        {
            this.port = (portNumber == null || portNumber.length() == 0) ? 1433 : Integer.parseInt(portNumber.trim());
        }
        catch (NumberFormatException e)
        {
            throw errors.createError(6125, new String[] { "portNumber" });
        }
        // credentials hold the user and the password, separated by a NUL char
        if (credentials != null)
        {
            int sep = credentials.indexOf('\u0000');
            user = (sep < 0) ? credentials : credentials.substring(0, sep);
            password = (sep < 0) ? "" : credentials.substring(sep + 1);
        }
        // packet size 0 lets the server choose; the login asks for 4096 then
        this.packetSize = (packetSize <= 0) ? 4096 : Math.max(512, Math.min(packetSize, 32767));

        String pv = props.getProperty("protocolVersion");
        if ("7.0".equals(pv))
            protocolLevel = 1;
        else if ("7.1".equals(pv))
            protocolLevel = 2;
        else if ("7.2".equals(pv))
            protocolLevel = 3;
        else
            protocolLevel = 4;
        tdsLevel = protocolLevel;

        if (codePageOverride != null && codePageOverride.length() != 0)
        {
            setCodePage(codePageOverride);
            codePageFixed = true;
        }
        else if (codePage > 0)
        {
            this.codePage = codePage;
        }
        else
        {
            this.codePage = 1252;
        }

        try
        {
            socket = SocketConnector.connect(this.serverName, this.port, props.getValues());
            if (replyBufferSize > 0)
                socket.setReceiveBufferSize(replyBufferSize);
            rawIn = socket.getInputStream();
            rawOut = socket.getOutputStream();
        }
        catch (CodecException e)
        {
            throw errors.createError(e, "08001");
        }
        catch (IOException e)
        {
            throw errors.createError(e, "08001");
        }
        packetWriter = new TdsPacketWriter(rawOut, this.packetSize);
        packetReader = new TdsPacketReader(rawIn);

        preLogin(encryptionMethod);
        authenticator = createAuthenticator();
    }

    // ------------------------------------------------------------------ PRELOGIN and TLS

    private void preLogin(String encryptionMethod) throws SQLException
    {
        int wanted;
        if (encryptionMethod == null || encryptionMethod.equalsIgnoreCase("NoEncryption"))
            wanted = ENCRYPT_NOT_SUP;
        else if (encryptionMethod.equalsIgnoreCase("SSL"))
            wanted = ENCRYPT_ON;
        else
            wanted = ENCRYPT_OFF; // RequestSSL, LoginSSL

        try
        {
            // options: VERSION (6 bytes), ENCRYPTION (1), INSTOPT (1), THREADID (4), MARS (1)
            int[] lengths = { 6, 1, 1, 4, 1 };
            int offset = 5 * 5 + 1;
            packetWriter.begin(18);
            for (int i = 0; i < lengths.length; i++)
            {
                packetWriter.writeByte(i);
                packetWriter.writeByte(offset >> 8);
                packetWriter.writeByte(offset);
                packetWriter.writeByte(0);
                packetWriter.writeByte(lengths[i]);
                offset += lengths[i];
            }
            packetWriter.writeByte(0xFF);
            packetWriter.writeIntBE(0x09000000); // client version 9.0
            packetWriter.writeShort(0);
            packetWriter.writeByte(wanted);
            packetWriter.writeByte(0);
            packetWriter.writeInt((int) Thread.currentThread().getId());
            packetWriter.writeByte(0);
            packetWriter.flush();

            packetReader.beginMessage();
            byte[] reply = new byte[4096];
            int n = 0;
            while (!packetReader.atEnd() && n < reply.length)
                reply[n++] = (byte) packetReader.readByte();
            packetReader.skipMessage();

            int serverEncryption = ENCRYPT_NOT_SUP;
            for (int i = 0; i + 4 < n && (reply[i] & 0xFF) != 0xFF; i += 5)
            {
                int token = reply[i] & 0xFF;
                int off = ((reply[i + 1] & 0xFF) << 8) | (reply[i + 2] & 0xFF);
                if (token == 0 && off + 1 < n)
                    serverMajorVersion = reply[off] & 0xFF;
                else if (token == 1 && off < n)
                    serverEncryption = reply[off] & 0xFF;
            }

            if (wanted == ENCRYPT_NOT_SUP)
            {
                if (serverEncryption == ENCRYPT_REQ || serverEncryption == ENCRYPT_ON)
                    throw errorFactory.createError(6182, new String[] { "the server requires encryption" }, "08001");
                encryption = ENCRYPT_NOT_SUP;
            }
            else if (serverEncryption == ENCRYPT_NOT_SUP)
            {
                if (wanted == ENCRYPT_ON || encryptionMethod.equalsIgnoreCase("LoginSSL"))
                    throw errorFactory.createError(6182, new String[] { "the server does not support encryption" }, "08001");
                encryption = ENCRYPT_NOT_SUP; // RequestSSL: plain connection
            }
            else
            {
                encryption = (wanted == ENCRYPT_ON || serverEncryption == ENCRYPT_ON || serverEncryption == ENCRYPT_REQ) ? ENCRYPT_ON : ENCRYPT_OFF;
                startTls();
                loginOnlyEncryption = (encryption == ENCRYPT_OFF);
            }
        }
        catch (CodecException e)
        {
            throw errorFactory.createError(e, "08001");
        }
    }

    private void startTls() throws SQLException
    {
        try
        {
            String hostInCert = properties.getProperty("hostNameInCertificate");
            boolean validate = !"false".equalsIgnoreCase(properties.getProperty("validateServerCertificate", "true"));
            TrustManager[] trust;
            if (!validate)
            {
                trust = new TrustManager[] { new X509TrustManager()
                {
                    public void checkClientTrusted(X509Certificate[] chain, String type) {}
                    public void checkServerTrusted(X509Certificate[] chain, String type) {}
                    public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
                } };
            }
            else
            {
                KeyStore store = null;
                String path = properties.getProperty("trustStore");
                if (path != null && path.length() != 0)
                {
                    store = KeyStore.getInstance(KeyStore.getDefaultType());
                    String pw = properties.getProperty("trustStorePassword");
                    InputStream is = new FileInputStream(path);
                    try
                    {
                        store.load(is, pw == null ? null : pw.toCharArray());
                    }
                    finally
                    {
                        is.close();
                    }
                }
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(store);
                trust = tmf.getTrustManagers();
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trust, null);

            tls = new TlsStreams();
            String host = (hostInCert != null && hostInCert.length() != 0) ? hostInCert : serverName;
            SSLSocket ssl = (SSLSocket) context.getSocketFactory().createSocket(tls.proxy, host, port, false);
            if (validate)
            {
                SSLParameters p = ssl.getSSLParameters();
                p.setEndpointIdentificationAlgorithm("HTTPS");
                ssl.setSSLParameters(p);
            }
            ssl.startHandshake();
            tls.handshakeDone = true;
            packetWriter.setOutputStream(ssl.getOutputStream());
            packetReader.setInputStream(ssl.getInputStream());
        }
        catch (Exception e)
        {
            throw errorFactory.createError(e, "08001");
        }
    }

    /**
     * Called by the login once LOGIN7 is out: with login-only encryption the rest of the
     * conversation is plain.
     */
    void loginSent()
    {
        if (loginOnlyEncryption)
        {
            packetWriter.setOutputStream(rawOut);
            packetReader.setInputStream(rawIn);
        }
    }

    /**
     * Streams under the TLS engine: during the handshake its records travel inside PRELOGIN
     * packets; afterwards they pass straight to the socket.
     */
    private final class TlsStreams
    {
        boolean handshakeDone;
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        private byte[] inPacket = new byte[0];
        private int inPos;
        private int inLimit;
        private boolean inLast = true;

        final Socket proxy = new Socket()
        {
            public InputStream getInputStream() { return in; }
            public OutputStream getOutputStream() { return out; }
            public boolean isConnected() { return true; }
            public synchronized void close() {}
        };

        final OutputStream out = new OutputStream()
        {
            public void write(int b) throws IOException
            {
                write(new byte[] { (byte) b }, 0, 1);
            }

            public void write(byte[] b, int off, int len) throws IOException
            {
                if (handshakeDone)
                    rawOut.write(b, off, len);
                else
                    pending.write(b, off, len);
            }

            public void flush() throws IOException
            {
                if (handshakeDone)
                {
                    rawOut.flush();
                    return;
                }
                byte[] data = pending.toByteArray();
                pending.reset();
                int off = 0;
                do
                {
                    int n = Math.min(data.length - off, packetSize - 8);
                    byte[] header = { 18, (byte) ((off + n == data.length) ? 1 : 0), (byte) ((n + 8) >> 8), (byte) (n + 8), 0, 0, 1, 0 };
                    rawOut.write(header);
                    rawOut.write(data, off, n);
                    off += n;
                }
                while (off < data.length);
                rawOut.flush();
            }
        };

        final InputStream in = new InputStream()
        {
            public int read() throws IOException
            {
                byte[] b = new byte[1];
                int n = read(b, 0, 1);
                return (n <= 0) ? -1 : (b[0] & 0xFF);
            }

            public int read(byte[] b, int off, int len) throws IOException
            {
                if (handshakeDone)
                    return rawIn.read(b, off, len);
                if (inPos == inLimit)
                {
                    if (pending.size() > 0)
                        out.flush();
                    byte[] header = new byte[8];
                    readFully(header, 8);
                    int length = ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
                    inPacket = new byte[length - 8];
                    readFully(inPacket, inPacket.length);
                    inPos = 0;
                    inLimit = inPacket.length;
                    inLast = (header[1] & 1) != 0;
                }
                int n = Math.min(len, inLimit - inPos);
                System.arraycopy(inPacket, inPos, b, off, n);
                inPos += n;
                return n;
            }

            private void readFully(byte[] b, int len) throws IOException
            {
                int off = 0;
                while (off < len)
                {
                    int n = rawIn.read(b, off, len - off);
                    if (n < 0)
                        throw new IOException("connection closed during the TLS handshake");
                    off += n;
                }
            }
        };
    }

    // ------------------------------------------------------------------ authentication

    /**
     * The token source for an integrated login, or null for a login with user and password.
     * "auto" uses Kerberos when no user is given.
     */
    private AuthenticatorBase createAuthenticator() throws SQLException
    {
        String m = authMethod;
        boolean haveUser = user != null && user.length() != 0;
        if (m.equalsIgnoreCase("auto"))
            m = haveUser ? "UserIdPassword" : "Kerberos";
        if (m.equalsIgnoreCase("UserIdPassword") || m.equalsIgnoreCase("type4") || m.equalsIgnoreCase("none"))
            return null;
        try
        {
            if (m.equalsIgnoreCase("Kerberos"))
                return new KerberosAuthenticator("MSSQLSvc/" + socket.getInetAddress().getCanonicalHostName() + ":" + port);
            // NTLM and type2 go through the native library
            String arch = System.getProperty("os.arch");
            String lib = (arch != null && arch.indexOf("64") >= 0) ? "DDJDBC64Auth05" : "DDJDBCAuth05";
            return new NativeSecurityTokenProvider(serverName, 0, lib);
        }
        catch (CodecException e)
        {
            throw errorFactory.createError(e, "28000");
        }
    }

    /**
     * The security context of an integrated login (null for user and password).
     */
    public AuthenticatorBase getSessionKey()
    {
        return authenticator;
    }

    // ------------------------------------------------------------------ packets

    /** Makes reader the one the token readers (readDone, readEnvChange, readMessage) read from; returns the one before. */
    TdsPacketReader usePacketReader(TdsPacketReader reader)
    {
        TdsPacketReader before = packetReader;
        packetReader = reader;
        return before;
    }

    public TdsPacketReader getPacketReader()
    {
        return packetReader;
    }

    public TdsPacketWriter getPacketWriter()
    {
        return packetWriter;
    }

    /**
     * Sends the message written into the given output.
     */
    public void send(TdsPacketWriter request) throws CodecException
    {
        request.flush();
    }

    /**
     * Mode of the conversation: 7 while a bulk load streams rows.
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public int getMode()
    {
        return mode;
    }

    /**
     * Asks the server to reset the session with the next request.
     */
    public void reset()
    {
        packetWriter.resetConnection = true;
        transactionId = 0;
    }

    public void close()
    {
        try
        {
            if (authenticator != null)
                authenticator.cleanup();
        }
        catch (CodecException e)
        {
        }
        try
        {
            socket.close();
        }
        catch (IOException e)
        {
        }
    }

    // ------------------------------------------------------------------ server state

    public int getTdsLevel()
    {
        return tdsLevel;
    }

    /**
     * The TDS version word for the login request.
     */
    int getTdsVersionWord()
    {
        switch (protocolLevel)
        {
            case 1: return 0x70000000;
            case 2: return 0x71000001;
            case 3: return 0x72090002;
            default: return 0x730B0003;
        }
    }

    /**
     * Records the TDS version the server accepted in LOGINACK.
     */
    void setAcceptedVersion(int word)
    {
        int major = word >>> 24;
        if (major == 0x70 || word == 0x07000000)
            tdsLevel = 1;
        else if (major == 0x71 || word == 0x07010000)
            tdsLevel = 2;
        else if (major == 0x72)
            tdsLevel = 3;
        else
            tdsLevel = 4;
    }

    void setServerVersion(int major, String text)
    {
        serverMajorVersion = major;
        serverVersionText = text;
    }

    /**
     * Major version of the server (7 = 7.0, 8 = 2000, 9 = 2005, 10 = 2008, ...).
     */
    public int getServerVersion()
    {
        return serverMajorVersion;
    }

    public int getServerMajorVersion()
    {
        return serverMajorVersion;
    }

    /**
     * The statement whose request is on the wire (its reply not read to the end yet), null when
     * the connection is free; a statement that finds another one active finishes that one first.
     */
    public macromedia.jdbc.sqlserverbase.BaseStatement getActiveStatement()
    {
        return activeStatement;
    }

    public void setActiveStatement(macromedia.jdbc.sqlserverbase.BaseStatement statement)
    {
        activeStatement = statement;
    }

    public String getServerVersionText()
    {
        return serverVersionText;
    }

    public String getCurrentSchema()
    {
        return currentDatabase;
    }

    public int getPacketSize()
    {
        return packetSize;
    }

    public byte[] getCollation()
    {
        return collation;
    }

    // ------------------------------------------------------------------ character data

    private void setCodePage(String name)
    {
        try
        {
            codec = Transliterator.getTransliterator(name, properties.getValues());
            codePage = -1;
        }
        catch (CodecException e)
        {
            codec = null;
            codePage = 1252;
        }
    }

    /**
     * The converter for non-Unicode character data (the collation's code page unless
     * codePageOverride names one).
     */
    public Transliterator getTransliterator() throws SQLException
    {
        if (codec == null)
        {
            try
            {
                codec = Transliterator.getTransliterator(String.valueOf(codePage), properties.getValues());
            }
            catch (CodecException e)
            {
                throw errorFactory.createError(e);
            }
        }
        return codec;
    }

    public String bytesToString(byte[] bytes) throws SQLException
    {
        try
        {
            return getTransliterator().decode(bytes, 0, bytes.length);
        }
        catch (CodecException e)
        {
            throw errorFactory.createError(e);
        }
    }

    /**
     * The collation bytes of the last ENVCHANGE 7, kept for values that come without their own.
     */
    public byte[] getFallbackBytes()
    {
        return fallbackBytes;
    }

    /**
     * Code page of a collation (5 bytes: LCID and flags, sort id), by the language of the LCID.
     */
    static int codePageOf(byte[] c)
    {
        int lcid = (c[0] & 0xFF) | ((c[1] & 0xFF) << 8) | ((c[2] & 0x0F) << 16);
        switch (lcid & 0x3FF)
        {
            case 0x11: return 932;                 // Japanese
            case 0x04: return ((lcid & 0xFFFF) == 0x0804 || (lcid & 0xFFFF) == 0x1004) ? 936 : 950; // Chinese
            case 0x12: return 949;                 // Korean
            case 0x1E: return 874;                 // Thai
            case 0x2A: return 1258;                // Vietnamese
            case 0x05: case 0x0E: case 0x15: case 0x18: case 0x1A: case 0x1B: case 0x1C: case 0x24:
                return 1250;                       // Central European
            case 0x19: case 0x22: case 0x23: case 0x2F: case 0x3F: case 0x40: case 0x44: case 0x50:
                return 1251;                       // Cyrillic
            case 0x08: return 1253;                // Greek
            case 0x1F: case 0x2C: case 0x43: return 1254; // Turkish
            case 0x0D: return 1255;                // Hebrew
            case 0x01: case 0x20: case 0x29: return 1256; // Arabic
            case 0x25: case 0x26: case 0x27: return 1257; // Baltic
            default: return 1252;
        }
    }

    // ------------------------------------------------------------------ tokens every reply may carry

    /**
     * Reads an ENVCHANGE token (after its type byte) and records what it changes.
     */
    void readEnvChange() throws CodecException
    {
        int length = packetReader.readUnsignedShort();
        int type = packetReader.readByte();
        int rest = length - 1;
        switch (type)
        {
            case 1: // database
            {
                String newValue = packetReader.readBVarChar();
                String oldValue = packetReader.readBVarChar();
                currentDatabase = newValue;
                break;
            }
            case 4: // packet size
            {
                String newValue = packetReader.readBVarChar();
                packetReader.readBVarChar();
                try
                {
                    packetSize = Integer.parseInt(newValue);
                    packetWriter.setPacketSize(packetSize);
                }
                catch (NumberFormatException e)
                {
                }
                break;
            }
            case 7: // collation
            {
                int n = packetReader.readByte();
                byte[] c = packetReader.readBytes(n);
                int m = packetReader.readByte();
                packetReader.skip(m);
                if (n == 5)
                {
                    collation = c;
                    fallbackBytes = c;
                    if (!codePageFixed)
                    {
                        int cp = codePageOf(c);
                        if (cp != codePage)
                        {
                            codePage = cp;
                            codec = null;
                        }
                    }
                }
                break;
            }
            case 8: // begin transaction
            {
                int n = packetReader.readByte();
                byte[] d = packetReader.readBytes(n);
                packetReader.skip(packetReader.readByte());
                long id = 0;
                for (int i = Math.min(n, 8) - 1; i >= 0; i--)
                    id = (id << 8) | (d[i] & 0xFF);
                transactionId = id;
                break;
            }
            case 9:  // commit
            case 10: // rollback
            case 17: // transaction ended
            {
                packetReader.skip(packetReader.readByte());
                packetReader.skip(packetReader.readByte());
                transactionId = 0;
                break;
            }
            default:
                packetReader.skip(rest);
                break;
        }
    }

    /**
     * Reads an ERROR or INFO token (after its type byte). An error comes back as an
     * SQLException; an informational message is added to the warnings (5701 and 5703, the
     * database and language messages, only when suppressConnectionWarnings is not set).
     */
    SQLException readMessage(boolean error) throws CodecException
    {
        packetReader.readUnsignedShort();
        int number = packetReader.readInt();
        int msgState = packetReader.readByte();
        int severity = packetReader.readByte();
        String text = packetReader.readUSVarChar();
        String server = packetReader.readBVarChar();
        String proc = packetReader.readBVarChar();
        if (tdsLevel >= 3)
            packetReader.readInt();
        else
            packetReader.readUnsignedShort();

        if (error || severity > 10)
        {
            String sqlState = macromedia.jdbc.sqlserver.SQLServerImplConnection.sqlStateFromError(number);
            return new SQLException(text, sqlState, number);
        }
        boolean suppress = "true".equalsIgnoreCase(properties.getProperty("suppressConnectionWarnings"));
        if (warnings != null && !(suppress && (number == 5701 || number == 5703)))
            warnings.addWarning(new SQLException(text, "01000", number));
        return null;
    }

    /**
     * Reads a DONE, DONEPROC or DONEINPROC token (after its type byte); returns its status and
     * records the row count when the token carries one (status bit 0x10).
     */
    int readDone() throws CodecException
    {
        int status = packetReader.readUnsignedShort();
        packetReader.readUnsignedShort();
        long count = (tdsLevel >= 3) ? packetReader.readLong() : (packetReader.readInt() & 0xFFFFFFFFL);
        if ((status & 0x10) != 0)
            rowCount = count;
        return status;
    }
}
