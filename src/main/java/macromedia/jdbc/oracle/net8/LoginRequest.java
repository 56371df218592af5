/*
 * Writes a login request with family 3 and code 128 and parses its reply. The caller sets the
 * credentials and the parameter list before writeTo, and the column names of that list are sent as
 * strings. A kind byte follows each string and tells proxy, user and parameter strings apart.
 * readFrom reads result column descriptions and a list of integers, and takes from them the fetch
 * size and session flags that the getters return.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import macromedia.jdbc.oracle.OracleImplConnection;

/**
 * A Net8 request with code 128 for sending login info.
 */
public class LoginRequest extends Net8Request {

    /** Version number stuff */
    static private String footprint = "$Revision: #1 $";

    // Kind written after each login string.
    final byte kindUser = 1;
    /**
     * Kind byte that follows the proxy name.
     */
    final byte kindDriver = 3;
    /**
     * Kind byte that follows each parameter name.
     */
    final byte kindEnv = 4;

    private static final byte[] plainPrefix = {};

    private static final byte[] plainSuffix = {};

    private static final byte[] secretPrefix = {};

    private static final byte[] secretSuffix = {};

    private OracleImplConnection connection;
    private String userName;
    private String proxyName;
    private macromedia.jdbc.oracle.ColumnMetadata params[];
    private macromedia.jdbc.oracle.ColumnMetadata[] resultColumns;
    /**
     * Starts at 300 until readFrom replaces it with the value the server returns; writeTo sends
     * the current value twice.
     */
    private short fetchSize = 300;
    private short sessionFlags;
    /**
     * Selects the secret or the plain prefix and suffix blocks in writeTo.
     */
    private boolean encrypted = false;

    public void setEncrypted(boolean encrypt) {
        encrypted = encrypt;
    }

    public LoginRequest(OracleImplConnection connection) {
        super();
        family = 3;
        code = 128;
        this.connection = connection;
    }

    public void setCredentials(String proxyName, String userName) {
        this.proxyName = proxyName;
        this.userName = userName;
    }

    public short getSessionFlags() {
        return sessionFlags;
    }

    public short getFetchSize() {
        return fetchSize;
    }

    public void setParams(macromedia.jdbc.oracle.ColumnMetadata[] params) {
        this.params = params;
    }

    public macromedia.jdbc.oracle.ColumnMetadata[] getResultColumns() {
        return resultColumns;
    }

    public void writeTo(PacketWriter wire)
            throws macromedia.oracleutil.CodecException {
        wire.writeByte((byte) 1);
        wire.writeByte((byte) 1);
        wire.writeBoolean(true);
        // One string for the user plus one per parameter, and one more when there is a proxy: two
        // parameters and a proxy give 4. params must be set first, since its length is read here.
        int numParams = params.length + 1;
        if (proxyName != null) {
            numParams += 1;
        }
        wire.writeInt(numParams);
        if (encrypted) {
            wire.writeByteArray(secretPrefix, 0, secretPrefix.length);
        } else {
            wire.writeByteArray(plainPrefix, 0, plainPrefix.length);
        }
        if (proxyName != null) {
            writeString(wire, proxyName, kindDriver);
        }
        writeString(wire, userName, kindUser);
        for (int i = 0; i < params.length; ++i) {
            // Each parameter must be a BaseColumn, because its name field is read through that
            // cast.
            writeString(wire, ((macromedia.jdbc.oraclebase.BaseColumn) params[i]).name, kindEnv);
        }

        wire.writeShort(fetchSize);
        wire.writeShort(fetchSize);
        if (encrypted) {
            wire.writeByteArray(secretSuffix, 0, secretSuffix.length);
        } else {
            wire.writeByteArray(plainSuffix, 0, plainSuffix.length);
        }
    }

    public void readFrom(PacketReader wire)
            throws macromedia.oracleutil.CodecException, SQLException {

        short numColumns = wire.readB2();
        resultColumns = new macromedia.jdbc.oracle.ColumnMetadata[numColumns];
        for (short i = 0; i < numColumns; ++i) {
            resultColumns[i] = ColumnDescribeRequest.readColumn(connection, wire);
        }
        wire.skipSB4();
        int outParamCount = wire.readB4();
        int outParams[] = new int[outParamCount];
        for (int i = 0; i < outParamCount; ++i) {
            outParams[i] = wire.readB4();
        }

        // Assumes the reply holds at least four values; entries 1 and 3 are narrowed to short.
        fetchSize = (short) outParams[1];
        sessionFlags = (short) outParams[3];
    }

    /**
     * Writes the encoded byte length, the bytes, a zero, a 1 and the kind byte, so every string
     * ends with the same three-field trailer.
     */
    private static void writeString(PacketWriter wire, String value, byte kind)
            throws macromedia.oracleutil.CodecException {
        byte bytes[] = wire.encoder.toBytes(value);
        wire.writeInt(bytes.length);
        wire.writeBytes(bytes, 0, bytes.length);
        wire.writeZero();
        wire.writeByte((byte) 1);
        wire.writeByte(kind);
    }

}
