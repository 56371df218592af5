/*
 * Builds a login request, sends it, and reads the server's reply until the login succeeds or
 * fails. send optionally fetches a first security token, then writeLogin lays out a fixed header
 * of offset/length pairs that point into a body of UTF-16LE strings. tds.loginSent is called
 * before readReply, which walks the reply tokens message by message. Each SSPI challenge that
 * yields an answer ends the current message and starts another read. Errors are collected and
 * thrown only once the whole reply has been read.
 */
package macromedia.jdbc.sqlserver.tds;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.sql.SQLException;
import java.util.Properties;

import macromedia.jdbc.sqlserverbase.ConnectionProperties;

import macromedia.jdbc.sqlserver.TdsPacketReader;
import macromedia.jdbc.sqlserver.TdsPacketWriter;
import macromedia.jdbc.sqlserverbase.WarningList;
import macromedia.sqlserverutil.AuthenticatorBase;
import macromedia.sqlserverutil.CodecException;

/**
 * The login: a LOGIN7 request (packet type 16) with the client and session names, the user and
 * scrambled password or, for an integrated login, the first security token; further security
 * tokens travel in SSPI messages (packet type 17). The reply is read up to its final DONE:
 * LOGINACK gives the TDS and server versions, ENVCHANGE the database, packet size and collation,
 * INFO goes to the warnings and ERROR fails the login.
 */
public class TdsSyncToken
{
    private static String footprint = "$Revision: #1 $";

    private TdsConnection tds;
    private TdsPacketReader reader;
    private TdsPacketWriter writer;
    private WarningList warnings;
    private AuthenticatorBase security;
    private String database;
    private String applicationName;
    private String programID;
    private String netAddress;
    private String hostName;
    private ConnectionProperties properties;

    public TdsSyncToken(TdsConnection tds, TdsPacketReader reader, TdsPacketWriter writer,
                        WarningList warnings, AuthenticatorBase security, String database,
                        String applicationName, String programID, String netAddress,
                        String hostName, ConnectionProperties properties)
    {
        this.tds = tds;
        this.reader = reader;
        this.writer = writer;
        this.warnings = warnings;
        this.security = security;
        this.database = database;
        this.applicationName = applicationName;
        this.programID = programID;
        this.netAddress = netAddress;
        this.hostName = hostName;
        this.properties = properties;
    }

    /**
     * Turns null into an empty string so that the length and encoding code below never sees null.
     */
    private static String text(String s)
    {
        return (s == null) ? "" : s;
    }

    /**
     * TDS password scrambling: each byte has its nibbles swapped and is XORed with 0xA5.
     */
    static byte[] scramble(String password)
    {
        // Each char becomes two bytes, low byte first, and then every byte is transformed. For
        // example, 'A' gives 0x41,0x00, which becomes 0x14^0xA5=0xB1 and 0x00^0xA5=0xA5.
        byte[] b = new byte[password.length() * 2];
        for (int i = 0; i < password.length(); i++)
        {
            char c = password.charAt(i);
            b[2 * i] = (byte) c;
            b[2 * i + 1] = (byte) (c >> 8);
        }
        for (int i = 0; i < b.length; i++)
        {
            int v = b[i] & 0xFF;
            b[i] = (byte) ((((v & 0x0F) << 4) | (v >> 4)) ^ 0xA5);
        }
        return b;
    }

    private static byte[] macAddress(String hex)
    {
        byte[] mac = new byte[6];
        if (hex == null)
            return mac;
        // Reads up to six hex pairs. Missing pairs stay zero, and a pair that is not valid hex
        // becomes zero. For example, "0A1B" gives 0A 1B 00 00 00 00, and an odd trailing digit is
        // ignored.
        for (int i = 0; i < 6 && 2 * i + 1 < hex.length(); i++)
        {
            try
            {
                mac[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            catch (NumberFormatException e)
            {
                mac[i] = 0;
            }
        }
        return mac;
    }

    /**
     * Sends the login and reads its reply. The argument is not used by the login (it stands for
     * the statement a request belongs to; a login belongs to none).
     */
    public void send(Object statement) throws SQLException
    {
        try
        {
            // A null token means a user/password login; a non-null token switches writeLogin to
            // integrated mode.
            byte[] token = null;
            if (security != null)
                token = security.getSecurityToken(new byte[0]);
            writeLogin(token);
            tds.loginSent();
            readReply();
        }
        catch (CodecException e)
        {
            // Codec failures while sending or reading are reported with SQLState 08001.
            throw tds.errorFactory.createError(e, "08001");
        }
    }

    private void writeLogin(byte[] sspi) throws CodecException
    {
        String host = hostName;
        // With no configured host name, the local host's name is looked up; if the lookup fails,
        // an empty name is sent.
        if (host == null || host.length() == 0)
        {
            try
            {
                host = InetAddress.getLocalHost().getHostName();
            }
            catch (Exception e)
            {
                host = "";
            }
        }
        // Integrated mode depends only on whether a token exists, and in that mode the user and
        // password are sent empty.
        boolean integrated = (sspi != null);
        String user = integrated ? "" : text(tds.user);
        byte[] password = integrated ? new byte[0] : scramble(text(tds.password));
        String app = text(applicationName);
        // The program ID is used only when no application name is given.
        if (programID != null && programID.length() != 0 && app.length() == 0)
            app = programID;
        String server = tds.serverName;
        String library = "JDBC";
        String language = "";
        String db = text(database);
        if (sspi == null)
            sspi = new byte[0];

        int pid = 0;
        // A non-numeric hostProcess property leaves the process id at 0.
        try
        {
            pid = Integer.parseInt(properties.getProperty("hostProcess", "0"));
        }
        catch (NumberFormatException e)
        {
        }

        // fixed part: 36 bytes, nine offset/length pairs, client id, SSPI and attach-file pairs;
        // 7.2 and later add the change-password pair and the long SSPI length
        int fixed = 36 + 9 * 4 + 6 + 4 + 4 + ((tds.protocolLevel >= 3) ? 8 : 0);
        // There are nine slots, in the order of the header's pairs. The fixed part is 86 bytes, or
        // 94 at protocol level 3 and above. Slot 2 takes the scrambled password, and the other
        // null slots get an offset with length 0.
        String[] names = { host, user, null, app, server, null, library, language, db };
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int[] offsets = new int[9];
        int[] lengths = new int[9];
        for (int i = 0; i < names.length; i++)
        {
            // Offsets count from the start of the login record. At level 3, a host "PC" gets
            // offset 94 and length 2, so the next slot starts at 98.
            offsets[i] = fixed + data.size();
            if (i == 2)
            {
                data.write(password, 0, password.length);
                // Lengths are counted in characters, and the password holds two bytes per
                // character, so its byte count is halved.
                lengths[i] = password.length / 2;
            }
            else if (names[i] != null)
            {
                byte[] b = ucs2(names[i]);
                data.write(b, 0, b.length);
                lengths[i] = names[i].length();
            }
        }
        int sspiOffset = fixed + data.size();
        data.write(sspi, 0, sspi.length);
        // The attach offset points just past the SSPI bytes. The attach-file and new-password
        // pairs use it with length 0.
        int attachOffset = fixed + data.size();
        byte[] body = data.toByteArray();

        writer.begin(16);
        // The first field is the total record length, which is the fixed part plus the body.
        writer.writeInt(fixed + body.length);
        writer.writeInt(tds.getTdsVersionWord());
        writer.writeInt(tds.packetSize);
        writer.writeInt(0x07000000);   // client program version
        writer.writeInt(pid);
        writer.writeInt(0);            // connection id
        writer.writeByte(0xE0);        // option flags 1: USE_DB_ON, INIT_DB_FATAL, SET_LANG_ON
        writer.writeByte(0x03 | (integrated ? 0x80 : 0)); // option flags 2: INIT_LANG_FATAL, ODBC, integrated security
        writer.writeByte(0);           // type flags
        writer.writeByte(0);           // option flags 3
        writer.writeInt(0);            // client time zone
        writer.writeInt(0x0409);       // client LCID
        for (int i = 0; i < 9; i++)
        {
            writer.writeShort(offsets[i]);
            writer.writeShort(lengths[i]);
        }
        writer.writeBytes(macAddress(netAddress));
        writer.writeShort(sspiOffset);
        // The 16-bit field holds lengths below 0xFFFF. Longer tokens write 0xFFFF here and put the
        // real length in the 32-bit field, which exists only at level 3 and above.
        writer.writeShort(sspi.length < 0xFFFF ? sspi.length : 0xFFFF);
        writer.writeShort(attachOffset); // attach db file name
        writer.writeShort(0);
        if (tds.protocolLevel >= 3)
        {
            writer.writeShort(attachOffset); // new password
            writer.writeShort(0);
            writer.writeInt(sspi.length < 0xFFFF ? 0 : sspi.length);
        }
        // The body goes last so that every offset computed above points at its data.
        writer.writeBytes(body);
        writer.flush();
    }

    private static byte[] ucs2(String s)
    {
        byte[] b = new byte[s.length() * 2];
        for (int i = 0; i < s.length(); i++)
        {
            b[2 * i] = (byte) s.charAt(i);
            b[2 * i + 1] = (byte) (s.charAt(i) >> 8);
        }
        return b;
    }

    private void readReply() throws CodecException, SQLException
    {
        // The first error is kept and later ones are chained to it, so the rest of the reply is
        // still read before anything is thrown.
        SQLException failure = null;
        boolean loggedIn = false;
        // Each pass reads one server message. Another pass happens only after an SSPI answer has
        // been sent.
        for (;;)
        {
            reader.beginMessage();
            boolean sentSspi = false;
            while (!reader.atEnd())
            {
                int token = reader.readByte();
                switch (token)
                {
                    case 0xAD: // LOGINACK
                    {
                        // The token holds a length, an interface byte, the TDS version
                        // (big-endian), the server program name, and then major, minor and a
                        // two-byte build number with the high byte first.
                        reader.readUnsignedShort();
                        reader.readByte();
                        int version = reader.readIntBE();
                        String prog = reader.readBVarChar();
                        int major = reader.readByte();
                        int minor = reader.readByte();
                        int build = (reader.readByte() << 8) | reader.readByte();
                        tds.setAcceptedVersion(version);
                        tds.setServerVersion(major, major + "." + minor + "." + build);
                        loggedIn = true;
                        break;
                    }
                    case 0xE3: // ENVCHANGE
                        tds.readEnvChange();
                        break;
                    case 0xAA: // ERROR
                    case 0xAB: // INFO
                    {
                        // The flag is true for ERROR, and any exception returned is added to the
                        // failure chain.
                        SQLException e = tds.readMessage(token == 0xAA);
                        if (e != null)
                        {
                            if (failure == null)
                                failure = e;
                            else
                                failure.setNextException(e);
                        }
                        break;
                    }
                    case 0xED: // SSPI: next security round
                    {
                        // The incoming security token carries a 16-bit length.
                        int n = reader.readUnsignedShort();
                        byte[] in = reader.readBytes(n);
                        byte[] out = security.getSecurityToken(in);
                        // If the authenticator has nothing more to send, reading continues in the
                        // current message.
                        if (out != null && out.length != 0)
                        {
                            // The rest of this message is dropped before answering. The breaks
                            // below then start reading the next message.
                            reader.skipMessage();
                            writer.begin(17);
                            writer.writeBytes(out);
                            writer.flush();
                            sentSspi = true;
                        }
                        break;
                    }
                    case 0xAE: // FEATUREEXTACK
                    {
                        int id;
                        // Each feature is an id followed by a four-byte data length, and the list
                        // ends at id 0xFF.
                        while ((id = reader.readByte()) != 0xFF)
                            reader.skip(reader.readInt());
                        break;
                    }
                    case 0xFD: // DONE
                    case 0xFE:
                    case 0xFF:
                        // DONE tokens are handed to the connection, and the message loop ends when
                        // the reader reaches the end of the message.
                        tds.readDone();
                        break;
                    default:
                        // An unknown token stops the login, and send reports it with SQLState
                        // 08001.
                        throw new CodecException(1000, "unexpected token 0x" + Integer.toHexString(token) + " in the login reply");
                }
                if (sentSspi)
                    break;
            }
            if (!sentSspi)
                break;
        }
        // Server errors take precedence over a missing LOGINACK.
        if (failure != null)
            throw failure;
        if (!loggedIn)
            throw tds.errorFactory.createError(6183, new String[] { tds.serverName }, "08001");
    }
}
