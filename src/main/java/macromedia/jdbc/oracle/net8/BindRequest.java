/*
 * Builds and parses a statement request with code 71. The request carries option bits, optional
 * SQL text, seven execution values, bind descriptors and descriptors for the entries of bindInfo,
 * and its reply is a list of integer lengths. The caller sizes the bind arrays with allocateBinds
 * and fills them through setBindParam with 1-based indexes. writeTo then emits the message and
 * readFrom takes the reply. The option bits decide which sections writeTo emits, and the counts
 * written in the header must agree with the sections written after them.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import macromedia.jdbc.oracle.OracleImplConnection;

/**
 * A Net8 request with code 71 that describes the binds and defines of a statement.
 */
public class BindRequest extends SqlStatementMessage {

    /** Version number stuff */
    static private String footprint = "$Revision: #2 $";

    /**
     * Seven execution values written as ints after the SQL text; index 1 holds the value from
     * setExecFlags and goes back to 1 on reset and setRowsPerFetch.
     */
    private int[] bindFlags;
    private int[] bindTypes;
    private int[] bindOffsets;
    private int[] bindPrecisions;
    private int[] bindScales;
    private int[] bindFormats;
    private int[] bindCharsets;
    private byte[][] bindData;
    /**
     * Number of leading array slots that writeTo sends; it may be smaller than the arrays, which
     * are kept when a later statement needs fewer binds.
     */
    private int bindCount;
    private static final byte[] emptyBytes = new byte[0];

    public BindRequest(OracleImplConnection connection) {
        super(connection);
        super.code = 71;

        bindFlags = new int[7];
        bindFlags[0] = 1;
        bindFlags[1] = 1;
        bindFlags[2] = 0;
        bindFlags[3] = 0;
        bindFlags[4] = 0;
        bindFlags[5] = 0;
        bindFlags[6] = 0;
        // Two entries until readFrom replaces them, so a first writeTo announces a count of 2.
        fieldLengths = new int[2];
        bindCount = 0;
        bindTypes = null;
    }

    public void setRowsPerFetch(short rows) {
        super.setPrefetchRows(rows);
        bindFlags[1] = 1;
        // Clearing bindCount drops the bind section from the next writeTo even though the arrays
        // still hold earlier values.
        bindCount = 0;
    }

    public void setExecFlags(int flags) {
        bindFlags[1] = flags;
    }

    public void reset(short type) {
        super.reset(type);
        setExecFlags(1);
    }

    public void setRowLimit(int rowLimit) {
        setExecFlags(rowLimit);
    }

    /**
     * Grows the arrays only when count exceeds their capacity; growing discards every earlier
     * entry, while reuse leaves stale entries past count that writeTo never reads.
     */
    public void allocateBinds(int count) {
        bindCount = count;
        if (bindTypes == null || count > bindTypes.length) {
            bindTypes = new int[bindCount];
            bindOffsets = new int[bindCount];
            bindPrecisions = new int[bindCount];
            bindScales = new int[bindCount];
            bindFormats = new int[bindCount];
            bindCharsets = new int[bindCount];
            bindData = new byte[bindCount][];
        }
    }

    /**
     * index is 1-based and must lie within the capacity set by allocateBinds. Type 109 must carry
     * typeInfo, whose data bytes are written with the descriptor; without it a RuntimeException is
     * thrown. charsetId is stored in bindFormats and charsetForm in bindCharsets.
     */
    public void setBindParam(int index, macromedia.jdbc.oracle.ColumnMetadata param) {
        bindTypes[index - 1] = param.typeCode;
        if (param.typeCode == 109) {
            if (param.typeInfo == null) {
                throw new RuntimeException("Oops");
            }
            bindData[index - 1] = ((macromedia.jdbc.oracle.TypeInfo) param.typeInfo).data;
        }
        bindOffsets[index - 1] = 0;
        bindPrecisions[index - 1] = param.precision;
        bindScales[index - 1] = param.scale;
        bindFormats[index - 1] = param.charsetId;
        bindCharsets[index - 1] = param.charsetForm;
    }

    public void writeTo(PacketWriter wire)
            throws macromedia.oracleutil.CodecException {
        // Bit 0x8 survives only when bindInfo has entries; the field itself is changed, so the
        // cleared bit stays for later writes.
        if (bindInfo == null || bindInfo.size() == 0) {
            options &= 0xFFF7;
        }
        // Example: options 0x11 for a non-scrollable statement on a connection that commits on
        // execute go out as 0x111, while the field keeps 0x11.
        if (connection.commitsOnExecute() && !scrollable) {
            wire.writeInt(options + 0x100);
        } else {
            wire.writeInt(options);
        }
        wire.writeShort(type);
        byte[] rootStmt;
        int rootLen;
        // Bit 0x01 decides whether SQL text is sent. With sameCharset the announced length is the
        // encoded byte count, otherwise it is the character count of sql.
        if ((options & 0x01) == 0) {
            rootStmt = emptyBytes;
            rootLen = 0;
        } else {
            rootStmt = encodeSql(wire);
            if (connection.sameCharset) {
                rootLen = rootStmt.length;
            } else {
                rootLen = sql.length();
            }
        }
        // Each counted section is announced as a presence flag plus a count, or as two padding
        // bytes when absent, in the same order as the bodies written below.
        wire.writeBoolean(rootLen > 0);
        wire.writeInt(rootLen);
        wire.writePadding(2);
        // bindFlags always has seven entries, so this flag is always true.
        wire.writeBoolean(bindFlags.length > 0);
        wire.writeInt(bindFlags.length);
        if (fieldLengths != null && fieldLengths.length > 0) {
            wire.writeBoolean(true);
            wire.writeInt(fieldLengths.length);
        } else {
            wire.writePadding(2);
        }
        wire.writeZero();
        // The bind count is announced under bit 0x10, the same test that guards the bind
        // descriptors below, so the count and the entries agree.
        if ((options & 0x10) != 0) {
            wire.writeBoolean(bindCount > 0);
            wire.writeInt(bindCount);
        } else {
            wire.writePadding(2);
        }
        if (bindInfo != null && bindInfo.size() > 0) {
            wire.writeBoolean(true);
            wire.writeInt(bindInfo.size());
        } else {
            wire.writePadding(2);
        }
        // With sameCharset the SQL goes through writeByteArray even when empty; otherwise
        // writeBytes is used, and only for non-empty text.
        if (connection.sameCharset) {
            wire.writeByteArray(rootStmt, 0, rootStmt.length);
        } else if (rootStmt.length > 0) {
            wire.writeBytes(rootStmt, 0, rootStmt.length);
        }
        for (int i = 0; i < bindFlags.length; ++i) {
            wire.writeInt(bindFlags[i]);
        }
        if ((options & 0x10) != 0) {
            // Type, offset and precision are narrowed to one byte each, so a precision of 300
            // (0x12C) is sent as 44 (0x2C).
            for (int i = 0; i < bindCount; ++i) {
                wire.writeByte((byte) bindTypes[i]);
                wire.writeByte((byte) 1);
                wire.writeByte((byte) bindOffsets[i]);
                wire.writeByte((byte) bindPrecisions[i]);
                wire.writeInt(bindScales[i]);
                wire.writePadding(2);
                // Type 109 replaces the padding with the length and bytes of its type data, then
                // writes 1, the format and a zero byte instead of the charset form.
                if (bindTypes[i] == 109) {
                    wire.writeInt(bindData[i].length);
                    wire.writeBytes(bindData[i], 0, bindData[i].length);
                    wire.writeShort((short) 1);
                    wire.writeShort((short) bindFormats[i]);
                    wire.writeZero();
                } else {
                    wire.writePadding(2);
                    wire.writeShort((short) bindFormats[i]);
                    wire.writeByte((byte) bindCharsets[i]);
                }
                // Servers at or above this version get one more zero byte per descriptor; the same
                // test applies to the bindInfo entries below.
                if (connection.serverVersion >= 0x35a4e900L) {
                    wire.writeZero();
                }
            }
        }
        if (bindInfo != null && bindInfo.size() > 0) {
            for (int i = 0; i < bindInfo.size(); ++i) {
                macromedia.jdbc.oracle.BindValue bv = bindInfo.items[i];
                wire.writeByte((byte) bv.dataType);
                // The second byte is 3 for type 109 and 1 for every other type.
                wire.writeByte((byte) (bv.dataType == 109 ? 3 : 1));
                wire.writeByte((byte) bv.bindIndex);
                wire.writeByte((byte) bv.colIndex);
                wire.writeShort((short) bv.maxLength);
                wire.writePadding(2);
                if (bv.dataType == 109) {
                    wire.writeInt(((macromedia.jdbc.oracle.TypeInfo) bv.typeInfo).data.length);
                    wire.writeBytes(((macromedia.jdbc.oracle.TypeInfo) bv.typeInfo).data, 0, ((macromedia.jdbc.oracle.TypeInfo) bv.typeInfo).data.length);
                    wire.writeShort((short) 1);
                } else {
                    wire.writePadding(2);
                }
                wire.writeShort((short) bv.precision);
                wire.writeByte((byte) bv.scale);
                if (connection.serverVersion >= 0x35a4e900L) {
                    wire.writeZero();
                }
            }
        }
    }

    public void readFrom(PacketReader wire)
            throws macromedia.oracleutil.CodecException, SQLException {
        short n = wire.readB2();

        // The array is reused when its size already matches the count; a count of 0 yields an
        // empty array, so the next writeTo announces no field lengths.
        if (fieldLengths == null || n != fieldLengths.length) {
            fieldLengths = new int[n];
        }
        for (int i = 0; i < n; ++i) {
            fieldLengths[i] = wire.readB4();
        }
    }

}
