package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import macromedia.oracleutil.CodecException;

/**
 * Data type negotiation (message type 2): the client's character sets, the capability arrays and
 * the table of data types with the representation the client wants for each; the server answers
 * with the types it accepts. negotiate picks the TTC level (8, 10 or 11) the rest of the login
 * and every later call is written for.
 */
public class ProtocolVersionRequest extends Net8Message
{
    private static String footprint = "$Revision: #1 $";

    /** Index of the TTC field version in the compile-time capability array. */
    static final int FIELD_VERSION = 7;

    /** Data types the driver reads and binds, each sent with representation 1 (native). */
    static final int[] DATA_TYPES = {
        1, 2, 8, 12, 23, 24, 96, 100, 101, 102, 104, 109, 111, 112, 113, 114,
        180, 181, 182, 183, 231
    };

    public int charsetId;
    public int ncharCharsetId;
    public byte flags;

    private byte[] compileCapabilities = new byte[0];
    private byte[] runtimeCapabilities = new byte[0];

    /** The data types the server accepted, in the order it answered. */
    public int[] acceptedTypes = new int[0];

    public ProtocolVersionRequest()
    {
        this.family = 2;
    }

    /**
     * Returns the TTC level: 11 for servers whose field version is 11 or more, 10 from field
     * version 9, else 8; a wireProtocolVersion property of 8, 10 or 11 lowers it, and a new
     * password keeps it at 10 or below so that the password change can be sent.
     */
    public int negotiate(HandshakeMessage handshake, String wireProtocolVersion, char[] newPassword)
    {
        byte[] serverCaps = handshake.getCompileCapabilities();
        // A missing or short capability array counts as field version 0 and gives level 8; byte 7
        // of 9 or 10 gives 10.
        int fieldVersion = (serverCaps != null && serverCaps.length > FIELD_VERSION)
            ? serverCaps[FIELD_VERSION] & 0xFF : 0;
        int level = (fieldVersion >= 11) ? 11 : (fieldVersion >= 9) ? 10 : 8;

        if (wireProtocolVersion != null)
        {
            try
            {
                // A non-numeric value, or any value but 8, 10 or 11, is ignored; the property can
                // only lower the level, so 11 against field version 9 stays 10.
                int requested = Integer.parseInt(wireProtocolVersion.trim());
                if ((requested == 8 || requested == 10 || requested == 11) && requested < level)
                    level = requested;
            }
            catch (NumberFormatException e)
            {
            }
        }
        if (newPassword != null && level > 10)
            level = 10;

        // The client takes over the server's capability arrays.
        if (serverCaps != null)
            compileCapabilities = (byte[]) serverCaps.clone();
        // Clones keep later changes to the handshake's arrays out of what is sent; with no server
        // arrays, the empty defaults send length 0.
        if (handshake.runtimeCapabilities != null)
            runtimeCapabilities = (byte[]) handshake.runtimeCapabilities.clone();
        return level;
    }

    public void writeTo(PacketWriter writer) throws CodecException
    {
        // Character set ids go little-endian, unlike the big-endian type table below.
        writer.writeLittleEndianShort(charsetId);
        writer.writeLittleEndianShort(ncharCharsetId);
        writer.writeByte(flags);
        // Each array length takes a single byte, so the arrays must stay under 256 bytes.
        writer.writeByte((byte) compileCapabilities.length);
        writer.writeByteArray(compileCapabilities, 0, compileCapabilities.length);
        writer.writeByte((byte) runtimeCapabilities.length);
        writer.writeByteArray(runtimeCapabilities, 0, runtimeCapabilities.length);
        for (int i = 0; i < DATA_TYPES.length; i++)
        {
            // Each entry is 8 bytes: the type twice, representation 1, then 0; 21 types give 168
            // bytes.
            writer.writeBigEndianShort(DATA_TYPES[i]);
            writer.writeBigEndianShort(DATA_TYPES[i]);
            writer.writeBigEndianShort(1);
            writer.writeBigEndianShort(0);
        }
        // A zero type ends the table, as in the server's answer.
        writer.writeBigEndianShort(0);
    }

    /**
     * Reads the accepted types: per entry the type and its conversion type (2 bytes each, most
     * significant first); a non-zero conversion type is followed by 4 more bytes. A type of 0
     * ends the list.
     */
    public void readFrom(PacketReader reader) throws CodecException, SQLException
    {
        // Starts at twice the types sent and doubles when full, so a longer answer still fits.
        int[] types = new int[DATA_TYPES.length * 2];
        int count = 0;
        while (true)
        {
            int type = readShort(reader);
            if (type == 0)
                break;
            int conversion = readShort(reader);
            if (conversion != 0)
                reader.skipBytes(4);
            if (count == types.length)
            {
                int[] bigger = new int[types.length * 2];
                System.arraycopy(types, 0, bigger, 0, count);
                types = bigger;
            }
            // The type is kept whatever its conversion type was.
            types[count++] = type;
        }
        // Trimmed to the entries read; an answer starting with 0 leaves it empty.
        acceptedTypes = new int[count];
        System.arraycopy(types, 0, acceptedTypes, 0, count);
    }

    private static int readShort(PacketReader reader) throws CodecException, SQLException
    {
        // Big-endian by hand: bytes 0x00 and 0x71 give 113.
        int high = reader.readByte() & 0xFF;
        return (high << 8) | (reader.readByte() & 0xFF);
    }
}
