/*
 * Carries a timestamp-like value whose descriptor keeps a length code in columnCount. writeHeader
 * turns that code into the wire length, writeFields formats the bound text with a scale taken from
 * precision, and readFields loads a length-prefixed byte block into content. createSection and
 * execute both wrap content in a BinaryData, decoded with the descriptor's codec or, failing that,
 * the context's default converter, along with descriptor.scale and context.ebcdicSql. reset and
 * readHeader derive precision, fetchSize and scale from one code, so one of them must run before
 * content is converted.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.AbstractCodec;
import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.BinaryData;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.BaseData;
import macromedia.jdbc.db2base.WarningCollector;

public class DateTimeParameter extends DrdaDataType {

    private static String footprint = "$Revision: #3 $";
    byte[] content;
    /**
     * Set from context.ebcdicSql at construction; the conversions below pass context.ebcdicSql
     * itself.
     */
    boolean bigEndian = false;

    public DateTimeParameter(DrdaDescriptor statement,
                             DrdaConnection connection,
                             boolean extended) {
        super(statement, connection, extended);

        if (extended) {
            drdaType = 183;
            sqlType = 2449;
        } else {
            drdaType = 182;
            sqlType = 2448;
        }

        dynamic = false;
        bigEndian = context.ebcdicSql;
    }

    public void writeHeader(DrdaPacketWriter out, ErrorFactory factory) throws CodecException, SQLException {
        out.writeByte(drdaType);
        // Each branch yields the code minus 122: 147 gives 25, 160 gives 38, and 148 gives 26.
        int drdatype = descriptor.columnCount;
        if (drdatype == 147) {
            drdatype = 25;
        } else if (drdatype == 160) {
            drdatype = 38;
        } else {
            drdatype -= 122;
        }
        out.writeShort(drdatype);
    }

    public void writeFields(DrdaPacketWriter out, ErrorFactory factory) throws CodecException, SQLException {
        String str = null;
        // Values of type code 10 are read directly with getString; any other type is converted
        // through getStringAt at index -1.
        if (descriptor.value.getTypeCode() == 10) {
            str = descriptor.value.getString();
        } else {
            str = descriptor.value.getStringAt(-1, context.exceptions);
        }
        // Worked cases: precision 25 gives scale 0, precision 128 gives scale 6.
        int scale = descriptor.precision;
        if (scale != 25) {
            // Precisions other than 25 are offset by 122 to give the scale.
            scale -= 122;
        } else {
            scale = 0;
        }
        out.formatTimestamp(str, drdaType, scale);
    }

    public void readFields(DrdaReplyHandler reply, WarningCollector warnings) throws CodecException, SQLException {
        if (nullable) {
            if (reply.input.chunkLength - reply.input.chunkPos < 1) {
                reply.readRows(1, warnings);
            }
            if (reply.input.readByte() != 0) {
                isNull = true;
                return;
            }
        }
        isNull = false;
        if (reply.input.chunkLength - reply.input.chunkPos < 2) {
            reply.readRows(2, warnings);
        }
        // The block length is a short, and a negative one is rejected before content is sized.
        int cplng = reply.input.readShort();
        if (cplng < 0) {
            throw new SQLException("Invalid length in server reply: " + cplng);
        }
        if (reply.input.chunkLength - reply.input.chunkPos < cplng) {
            reply.readRows(cplng, warnings);
        }
        // content is reused when the length matches, so createSection and execute must convert it
        // before the next row is read.
        if (content == null || content.length != cplng) {
            content = new byte[cplng];
        }
        reply.input.readBytes(content, 0, cplng);
    }

    public void reset(int n, int datatype, int digits, long len) {
        // Only n is used; precision and fetchSize both equal it.
        descriptor.columnCount = n;

        descriptor.precision = descriptor.columnCount;
        descriptor.rowCount = 0;

        descriptor.fetchSize = descriptor.columnCount;

        // 147 is special-cased to scale 0 because columnCount minus 148 would make it -1; for
        // example, 154 gives scale 6.
        if (descriptor.columnCount == 147) {
            descriptor.scale = 0;
        } else {
            descriptor.scale = descriptor.columnCount - 121 - 27;
        }
    }

    public void readHeader(DrdaReplyHandler source, WarningCollector warnings) throws CodecException, SQLException {
        // The code is read as a short from the reply, then precision, fetchSize and scale follow
        // the same rules as reset.
        descriptor.columnCount = source.input.readShort();
        descriptor.precision = descriptor.columnCount;
        descriptor.rowCount = 0;

        descriptor.fetchSize = descriptor.columnCount;

        if (descriptor.columnCount == 147) {
            descriptor.scale = 0;
        } else {
            descriptor.scale = descriptor.columnCount - 121 - 27;
        }
    }

    public macromedia.jdbc.db2base.BaseData createSection(int forType, BlockingCursor xrs) throws CodecException, SQLException {
        BinaryData result = (BinaryData) context.connection.baseConnection.newBinaryData();

        if (isNull) {
            result.setNull();
        } else {
            // The descriptor's codec takes precedence, and the context's default converter is used
            // when it is null.
            AbstractCodec converter = descriptor.codec != null ? descriptor.codec : context.defaultConverter;
            result.setData(content, converter, descriptor.scale, context.ebcdicSql);
        }

        return result;
    }

    public void execute() throws CodecException, SQLException {
        if (isNull) {
            // Type 116 is used for the null; a non-null row stores a fresh BinaryData, so later
            // reads do not alter it.
            descriptor.value.setNullOfType(116);
        } else {
            AbstractCodec converter = descriptor.codec != null ? descriptor.codec : context.defaultConverter;
            BinaryData date = new BinaryData();
            date.setData(content, converter, descriptor.scale, context.ebcdicSql);
            descriptor.value.setObjectValue(date);
        }
    }
}
