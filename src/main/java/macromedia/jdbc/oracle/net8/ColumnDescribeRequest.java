/*
 * Builds a describe request that sends either a request code or SQL text and reads column metadata
 * back from the reply. writeTo encodes the SQL text and writes a fixed header, then the text. The
 * length field and the body encoding both depend on the connection's sameCharset flag. readFrom
 * reads a two-byte column count and calls the static readColumn once per column. readColumn
 * decodes each descriptor in a fixed field order that varies with the connection's server version
 * and wire protocol version. getColumns returns null until readFrom has run.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import macromedia.jdbc.oracle.ColumnMetadata;
import macromedia.jdbc.oracle.OracleImplConnection;
import macromedia.oracleutil.CharsetConverter;
import macromedia.oracleutil.CodecException;

public class ColumnDescribeRequest extends Net8Request {
    
	private static String footprint = "$Revision: #4 $";
    private short requestCode;
    private String sqlText;
    /**
     * Filled by readFrom and stays null until a reply has been read.
     */
    private ColumnMetadata[] columns;
    private int columnCount;
    /**
     * Both constructors overwrite this default with connection.sameCharset.
     */
    private boolean useLongLength = true;
    private OracleImplConnection connection;
    
    /**
     * Describes by request code alone; the SQL text is empty, so the has-text flag written later
     * is false.
     */
    public ColumnDescribeRequest(short requestCode, OracleImplConnection connection) {
        super();
        family = 3;
        code = 0x62;
        
        useLongLength = connection.sameCharset;
        
        this.connection = connection;
        this.requestCode = requestCode;
        sqlText = "";
        columnCount = -1;
    }
    
    public ColumnDescribeRequest(String query, OracleImplConnection connection) {
        super();
        family = 3;
        code = 0x62;
        
        useLongLength = connection.sameCharset;
        
        this.connection = connection;
        requestCode = 0;
        sqlText = query;
        columnCount = -1;
    }
    
    public void writeTo(PacketWriter out) throws CodecException {
        byte[] buckets;
        // Encoded once so the length field and the body come from the same bytes.
        buckets = out.getEncoder().toBytes(sqlText);
        out.writeByte((byte) 7);
        out.writeShort(requestCode);
        out.writeBoolean(buckets.length > 0);
        if (useLongLength) {
            out.writeInt(buckets.length);
        } else {
            // Writes the character count, which differs from the encoded byte count whenever the
            // encoder produces more than one byte per character, for example 3 characters encoded
            // as 6 bytes.
            out.writeInt(sqlText.length());
        }
        out.writeInt(2);
        out.writeByte((byte) 1);
        out.writeByte((byte) 1);
        
        if (useLongLength) {
            out.writeByteArray(buckets, 0, buckets.length);
        } else if (buckets.length > 0) {
            out.writeBytes(buckets, 0, buckets.length);
        }
    }
    
    public void readFrom(PacketReader in) throws CodecException, SQLException {
        // The array is sized from this count, so a count of zero gives an empty array.
        columnCount = in.readB2();
        
        columns = new ColumnMetadata[columnCount];
        for (int i = 0; i < columnCount; i++) {
            ColumnMetadata c = readColumn(connection, in);
            
            columns[i] = c;
        }
    }
    
    /**
     * The fields carry no tags, so every read, including the discarded ones, must stay in this
     * order; dropping one misaligns all later fields.
     */
    public static ColumnMetadata readColumn(OracleImplConnection connection, PacketReader in) throws CodecException, SQLException {
        int type = in.readByte();
        // readByte is signed, so this maps the value into 0..255; for example -76 becomes 180.
        if (type < 0) {
            type = 256 + type;
        }
        
        in.readByte();
        
        byte scale = in.readByte();
        
        // these types carry a two-byte precision
        short precision;
        if (type == 2 || type == 180 || type == 181 || type == 183 || type == 231) {
            precision = (short) in.readB2();
        } else {
            // Every other type reads precision as one signed byte.
            precision = in.readByte();
        }
        
        int length = in.readB4();
        
        in.readB4();
        in.readB4();
        
        in.readLengthPrefixedBytes();
        
        in.readB2();
        short columnFlags = in.readB2();
        byte charsetFormValue = in.readByte();
        int bufferLen;
        // Only servers reporting a version of at least 900000000 send a separate buffer length;
        // for older servers the column length is used.
        if (connection.serverVersion >= 900000000L) {
            bufferLen = in.readB4();
        } else {
            bufferLen = length;
        }
        
        byte isNullable = in.readByte();
        in.readByte();
        
        String name;
        String schema;
        String componentName;
        byte[] buckets;
        
        // Now all these following have prefixed length
        buckets = in.readLengthPrefixedBytes();
        name = in.getOwner().decode(buckets, 0, buckets.length);
        
        buckets = in.readLengthPrefixedBytes();
        if (buckets != null && buckets.length > 0) {
            schema = in.getOwner().decode(buckets, 0, buckets.length);
        } else {
            schema = null;
        }
        
        buckets = in.readLengthPrefixedBytes();
        if (buckets != null && buckets.length > 0) {
            componentName = in.getOwner().decode(buckets, 0, buckets.length);
        } else {
            componentName = null;
        }
        
        // special case for NCHAR&NVARCHAR
        CharsetConverter conv;
        if ((type == 1 || type == 96 || type == 112)
            && charsetFormValue == 2) {
            conv = in.getMarker();
        } else {
            conv = in.getOwner();
        }
        
        // These trailing fields are present only for newer servers and protocol versions; they are
        // read solely to keep the reader aligned.
        if (connection.serverVersion >= 1000000000L) {
            in.readB4();
        }
        
        if ((connection.wireProtocolVersion > 8) && (connection.serverVersion >= 1102000000L)) {
            in.readB4();
        }
        
        return new ColumnMetadata(type, name, length, scale, bufferLen, precision, isNullable, columnFlags, charsetFormValue, schema, componentName, connection, conv);
    }
    
    public ColumnMetadata[] getColumns() {
        return columns;
    }
}
