package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import macromedia.jdbc.oraclebase.ErrorFactory;
import macromedia.oracleutil.CodecException;
import macromedia.oracleutil.ConnectionFactory;
import macromedia.oracleutil.SecurityTokenProvider;

/**
 * Advanced network option negotiation for NTLM and Kerberos logins. A message starts with the
 * magic 0xDEADBEEF (the first byte goes out as the message family, so every reply starts with
 * response code -34), a 2-byte length, a 4-byte version, the number of services and a flags
 * byte. It carries one authentication service (type 1) whose sub-packets are (2-byte length,
 * 2-byte type, value): type 5 version, type 3 a 2-byte value, type 1 raw bytes (a security token),
 * type 0 text. All numbers are sent most significant byte first.
 */
public class AuthRequest extends Net8Message
{
    private static String footprint = "$Revision: #1 $";

    static final int ANO_VERSION = 0x0B200200;
    static final int SERVICE_AUTHENTICATION = 1;
    static final int TYPE_STRING = 0;
    static final int TYPE_RAW = 1;
    static final int TYPE_UB2 = 3;
    static final int TYPE_VERSION = 5;

    /** NTLM flag sets and versions the login tries in turn. */
    public int ntlmFlagsPrimary = 0x0E;
    public int ntlmFlagsSecondary = 0x0C;
    public int ntlmVersion1 = 1;
    public int ntlmVersion2 = 2;
    public int ntlmVersion3 = 3;
    public int ntlmFlags = ntlmFlagsPrimary;
    public int ntlmVersion = ntlmVersion1;

    /** 1 when the server's NTLM answer asks for another negotiation round. */
    public int extraRound;

    /** Token to send, and the last token received. */
    public byte[] outToken;
    public byte[] inToken;

    /** Kerberos step, 1 to 4. */
    public int step;

    private int kerberosVersion;
    private ErrorFactory errorFactory;
    private boolean kerberos;
    private String servicePrincipal;
    private SecurityTokenProvider kerberosChannel;

    public AuthRequest(int kerberosVersion, ErrorFactory errorFactory)
    {
        // Only the first magic byte goes in the family; writeTo sends the other three.
        this.family = 0xDE;
        this.kerberosVersion = kerberosVersion;
        this.errorFactory = errorFactory;
    }

    /**
     * Switches the exchange to Kerberos: step 1 offers it, the server names its service
     * principal, steps 2 to 4 carry the tokens of a security context with that service.
     */
    public void initKerberos()
    {
        kerberos = true;
        step = 0;
        kerberosChannel = null;
        servicePrincipal = null;
    }

    private byte[] nextKerberosToken() throws CodecException
    {
        // The channel is built on the first Kerberos token, after readFrom has stored the server's
        // principal; initKerberos clears it, so each exchange starts a new one.
        if (kerberosChannel == null)
            kerberosChannel = ConnectionFactory.createExtendedChannel(servicePrincipal);
        return kerberosChannel.nextToken(inToken, 0);
    }

    public void writeTo(PacketWriter writer) throws CodecException, SQLException
    {
        byte[] token = outToken;
        // Kerberos step 1 sends outToken. Later steps take their token from the channel, except
        // step 4 with no server token, which sends an empty token.
        if (kerberos && step > 1)
            token = (step == 4 && inToken == null) ? new byte[0] : nextKerberosToken();
        int option = kerberos ? kerberosVersion : ntlmFlags;
        int version = kerberos ? step : ntlmVersion;

        // sub-packets: version, option value, token
        int servicesLength = 8 + (4 + 4) + (4 + 2) + ((token != null) ? 4 + token.length : 0);
        // 13 header bytes counting the family byte. For example, no token gives 8 + 8 + 6 = 22 and
        // a length of 35; a 100-byte token gives 126 and 139.
        int length = 13 + servicesLength;

        writer.writeByte((byte) 0xAD);
        writer.writeByte((byte) 0xBE);
        writer.writeByte((byte) 0xEF);
        writer.writeBigEndianShort(length);
        writer.writeBigEndianInt(ANO_VERSION);
        writer.writeBigEndianShort(1);
        writer.writeByte((byte) 0);

        writer.writeBigEndianShort(SERVICE_AUTHENTICATION);
        // Must match servicesLength: 3 sub-packets with a token, 2 without.
        writer.writeBigEndianShort((token != null) ? 3 : 2);
        writer.writeBigEndianInt(0);

        writer.writeBigEndianShort(4);
        writer.writeBigEndianShort(TYPE_VERSION);
        writer.writeBigEndianInt(version);

        writer.writeBigEndianShort(2);
        writer.writeBigEndianShort(TYPE_UB2);
        // Only the low 16 bits go out, so 0x10005 is sent as 5.
        writer.writeBigEndianShort(option & 0xFFFF);

        if (token != null)
        {
            writer.writeBigEndianShort(token.length);
            writer.writeBigEndianShort(TYPE_RAW);
            writer.writeByteArray(token, 0, token.length);
        }
    }

    /**
     * Reads the server's answer after its first magic byte: keeps the last raw sub-packet as
     * inToken and the last text as the Kerberos service principal; a non-zero 2-byte value in
     * an NTLM answer asks for another negotiation round.
     */
    public void readFrom(PacketReader reader) throws CodecException, SQLException
    {
        // The family byte has already been read, so only three magic bytes remain here.
        reader.skipBytes(3);
        readShort(reader);                              // length
        reader.skipBytes(4);                            // version
        int services = readShort(reader);
        reader.readByte();                              // flags
        // Cleared first, so an answer without a raw sub-packet leaves null, and Kerberos step 4
        // then sends an empty token.
        inToken = null;
        int status = 0;
        for (int s = 0; s < services; s++)
        {
            readShort(reader);                          // service type
            int count = readShort(reader);
            // The 4-byte error is big-endian. Any non-zero value fails the login with SQLState
            // 08001.
            int error = (readShort(reader) << 16) | readShort(reader);
            if (error != 0)
                throw errorFactory.createException(kerberos ? 7050 : 7002, "08001");
            for (int i = 0; i < count; i++)
            {
                int length = readShort(reader);
                int type = readShort(reader);
                // The length is at most 65535. A zero length yields an empty value.
                byte[] value = new byte[length];
                reader.readBytes(value, 0, length);
                if (type == TYPE_RAW)
                    inToken = value;
                else if (type == TYPE_STRING)
                    servicePrincipal = new String(value, java.nio.charset.StandardCharsets.US_ASCII);
                else if (type == TYPE_UB2 && length == 2)
                    status = ((value[0] & 0xFF) << 8) | (value[1] & 0xFF);
            }
        }
        // Kerberos answers never ask for an extra round.
        extraRound = (status != 0 && !kerberos) ? 1 : 0;
    }

    /**
     * Unsigned big-endian, 0 to 65535.
     */
    private static int readShort(PacketReader reader) throws CodecException, SQLException
    {
        int high = reader.readByte() & 0xFF;
        return (high << 8) | (reader.readByte() & 0xFF);
    }
}
