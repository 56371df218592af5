/*
 * Builds the execute request (code 94) for the statement held by SqlStatementMessage. writeTo
 * sends an options word and the statement type, then text flags, cursor and bind settings and
 * padding that depends on the version. After these come the encoded SQL, the row limit,
 * scrollability and one descriptor per bind value. connection.sameCharset, wireProtocolVersion and
 * serverVersion shape the layout, so they must match the negotiated session. readFrom keeps the
 * reply's field values, takes the statement type from the third of them and skips the remaining
 * blocks.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import macromedia.jdbc.oracle.BindValue;
import macromedia.jdbc.oracle.OracleImplConnection;
import macromedia.jdbc.oracle.TypeInfo;
import macromedia.oracleutil.CodecException;

public class ExecuteRequest extends SqlStatementMessage {
   
	private static String footprint = "$Revision: #3 $";
    
    public ExecuteRequest(OracleImplConnection connection) {
        super(connection);
        code = 94;
    }
    
    /**
     * The limit goes out after the SQL text in writeTo.
     */
    public void setRowLimit(int rowLimit) {
        this.rowLimit = rowLimit;
    }
    
    
    public void writeTo(PacketWriter out) throws CodecException {
        String chars;
        byte[] bytes;
        
        // With no bind values, bit 0x8 of options is cleared, and the 16-bit mask also drops any
        // bits above 0xFFFF.
        if (bindInfo == null || (bindInfo.size() == 0)) {
            options = options & 0xfff7;
        }
        
        // The 0x100 is added only to the value written; the options field itself is not changed.
        if (connection.commitsOnExecute() && scrollable == false) {
            out.writeInt(options + 0x100);		
        } else {
            out.writeInt(options);
        }
        
        out.writeInt(type);
        
        // The SQL text goes out only when bit 1 of options is set; otherwise the length is 0 and
        // no text bytes follow.
        if ((options & 1) == 0) {
            chars = "";
            bytes = null;
        }
        else {
            chars = sql;
            bytes = encodeSql(out);
        }
        
        out.writeBoolean(chars.length() > 0);
        // With the same charset on both sides the length is the encoded byte count; otherwise it
        // is the Java character count.
        if (connection.sameCharset) {
            out.writeInt(bytes != null ? bytes.length : 0);
        } else {
            out.writeInt(chars.length());
        }
        out.writeBoolean(true);
        out.writeInt(13);
        out.writeByte((byte) 0);
        out.writeByte((byte) 0);
        out.writeInt(0);
        out.writeInt(0);
        // 32760 when the cache is enabled, else Integer.MAX_VALUE.
        if (cacheEnabled) {
            out.writeInt(32760);
        } else {
            out.writeInt(Integer.MAX_VALUE);
        }
        // Either a present flag and the bind count, or two bytes of padding in their place.
        if (bindInfo != null && bindInfo.size() > 0){
            out.writeBoolean(true);
            out.writeInt(bindInfo.size());
        } else {
            out.writePadding(2);
        }
        // The padding depends on protocol and server version. Protocol 10 against a server at
        // 1002000000 writes 9 pad bytes and a 1, and an older server gets only 7 pad bytes.
        // Servers at 1100000000 or above get 5 more pad bytes after the 1.
        if (connection.wireProtocolVersion == 11) {
            if (connection.serverVersion >= 1100000000L) {
                out.writePadding(9);
                out.writeByte((byte) 1);
                out.writePadding(5);
            } else {
                out.writePadding(9);
                out.writeByte((byte) 1);
            }
        } else if (connection.wireProtocolVersion == 10) {
            if (connection.serverVersion >= 1100000000L) {
                out.writePadding(9);
                out.writeByte((byte) 1);
                out.writePadding(5);
            } else if (connection.serverVersion >= 1002000000L) {
                out.writePadding(9);
                out.writeByte((byte) 1);
            } else {
                out.writePadding(7);
            }
        } else {
            if (connection.serverVersion >= 1002000000L) {
                out.writePadding(9);
                out.writeByte((byte) 1); 
            } else if (connection.serverVersion >= 900000000L) {
                out.writePadding(7); 
            } else {
                out.writePadding(5);
            }
        }
        // Same charset: the bytes go out through writeByteArray whenever they exist. Otherwise
        // writeBytes is used, and only for non-empty text.
        if (connection.sameCharset ) {
            if (bytes != null) {
                out.writeByteArray(bytes, 0, bytes.length);
            }
        } else if (bytes != null && bytes.length > 0) {
            out.writeBytes(bytes, 0, bytes.length);
        }
        // Repeats whether text was sent, then sends the row limit and scrollability as 1 or 0.
        out.writeInt((options & 1) == 0 ? 0 : 1);
        out.writeInt(rowLimit);
        out.writePadding(5);
        out.writeInt(scrollable ? 1 : 0);
        out.writePadding(5);
        
        if (bindInfo != null && bindInfo.size() > 0) { 
            for (int i = 0; i < bindInfo.size(); ++i) {
                BindValue bind = bindInfo.items[i];
                out.writeByte((byte) bind.dataType);
                // Type 109 is marked with 3 and sends its TypeInfo data length, the data bytes and
                // a short 1; every other type is marked with 1 and sends 2 pad bytes.
                out.writeByte((byte)(bind.dataType == 109 ? 3 : 1));
                out.writeByte((byte) bind.bindIndex);
                out.writeByte((byte) bind.colIndex);
                out.writeLong(bind.maxLength);
                out.writePadding(2);
                if (bind.dataType == 109) {
                    out.writeInt(((TypeInfo) bind.typeInfo).data.length);
                    out.writeBytes(((TypeInfo) bind.typeInfo).data, 0, ((TypeInfo) bind.typeInfo).data.length);
                    out.writeShort((short) 1);
                } else {
                    out.writePadding(2);
                }
                // The value's charset id and form (2: national, sent in the national charset).
                out.writeShort((short) bind.charsetId);
                out.writeByte((byte) bind.charsetForm);
                // Servers at 900000000 or above expect one more zero after each descriptor.
                if (connection.serverVersion >= 900000000L) {
                    out.writeZero();
                }
            }
        }
    }
    
    public void readFrom(PacketReader in) throws CodecException, SQLException {
        // The reply opens with a 2-byte count of 4-byte values. The array is reallocated only when
        // that count changes, and it needs at least three entries because the third becomes the
        // statement type.
        short nf = in.readB2();
        
        if (fieldLengths == null || nf != fieldLengths.length) {
            fieldLengths = new int[nf];
        }
        for (int i = 0; i < nf; i++) {
            fieldLengths[i] = in.readB4();
        }
        
        type = (short) fieldLengths[2];
        //Read the rest of the data, skipping what we dont need.
        
        short x = in.readB2();
        if (x > 0){
            in.skipBytes(x);
        }
        
        // Each entry holds two pieces, each a chunked block announced by a non-zero 2-byte flag,
        // followed by a 2-byte value; all are discarded.
        x = in.readB2();
        for (int i = 0; i < x; i++) {
            if (in.readB2() != 0) {
                in.skipChunked();
            }
            if (in.readB2() != 0) {
                in.skipChunked();
            }
            in.readB2();
        }
        
        // Servers at 1002000000 or above append a 4-byte length and that many bytes, which are
        // skipped.
        if (connection.serverVersion >= 1002000000L) {
            int nextra = in.readB4();
            if (nextra != 0) {
                in.skipBytes(nextra);
            }
        }
        
    }
}
