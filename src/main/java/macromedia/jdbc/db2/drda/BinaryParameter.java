/*
 * Maps a length-prefixed byte value between a statement descriptor and the DRDA stream. On the way
 * out, writeFields sends the bound value as a short length followed by its bytes. On the way in,
 * readFields fills the reused bytes buffer from a reply, and createSection or execute pass that
 * buffer on as a type-2 value. reset and readHeader both store the column length in columnCount
 * and precision and set fetchSize to twice that length. readFields sets isNull, which
 * createSection and execute test, so it must run before either of them.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.BaseData;
import macromedia.jdbc.db2base.WarningCollector;

public class BinaryParameter extends DrdaDataType {

    private static String footprint = "$Revision: #3 $";

    /**
     * Storage for data from reply.
     */
    byte[] bytes;

    public BinaryParameter(DrdaDescriptor statement,
                         DrdaConnection connection,
                         boolean extended) {
        super(statement, connection, extended);

        // The extended flag picks one of two drdaType/sqlType pairs; each non-extended code is one
        // less than its extended partner, e.g. 194/908 against 195/909.
        if (extended) {
            drdaType = 195;
            sqlType = 909;
        } else {
            drdaType = 194;
            sqlType = 908;
        }

        dynamic = false;
    }

    public void writeFields(DrdaPacketWriter out, ErrorFactory factory) throws CodecException, SQLException {
        // The value is fetched as bytes at index -1, and its length goes out as a short ahead of
        // the data, so a three-byte value is written as length 3 and then the three bytes.
        byte[] value = descriptor.value.getBytesAt(-1, context.exceptions);
        out.writeShort(value.length);
        out.writeBytes(value);
    }

    public void readFields(DrdaReplyHandler reply, WarningCollector warnings) throws CodecException, SQLException {
        if (nullable) {
            // chunkLength minus chunkPos is what is left in the current chunk; readRows is asked
            // for more whenever that is smaller than the next read needs.
            if (reply.input.chunkLength - reply.input.chunkPos < 1) {
                reply.readRows(1, warnings);
            }
            // A nonzero indicator byte means SQL NULL; the method returns without touching bytes,
            // so the buffer still holds the earlier row.
            if (reply.input.readByte() != 0) {
                isNull = true;
                return;
            }
        }
        isNull = false;
        if (reply.input.chunkLength - reply.input.chunkPos < 2) {
            reply.readRows(2, warnings);
        }
        int length = reply.input.readShort();
        // A short above 32767 reads back negative, and such a length is rejected before any array
        // is made.
        if (length < 0) {
            throw new SQLException("Invalid length in server reply: " + length);
        }
        if (reply.input.chunkLength - reply.input.chunkPos < length) {
            reply.readRows(length, warnings);
        }
        // The array is reused when the size matches: 5 bytes after 5 bytes keeps it, 6 after 5
        // allocates anew. createSection hands out a copy, whereas execute stores this array
        // itself.
        if (bytes == null || bytes.length != length) {
            bytes = new byte[length];
        }
        reply.input.readBytes(bytes, 0, length);
    }

    public void reset(int n, int datatype, int digits, long len) {
        // datatype, digits and len are ignored; n = 10 gives precision 10 and fetchSize 20.
        descriptor.columnCount = n;
        descriptor.precision = descriptor.columnCount;
        descriptor.rowCount = 0;
        descriptor.scale = 0;
        descriptor.fetchSize = descriptor.columnCount << 1;
    }

    public void readHeader(DrdaReplyHandler source, WarningCollector warnings) throws CodecException, SQLException {
        // Reads the length from the reply as a short and derives the same fields as reset.
        descriptor.columnCount = source.input.readShort();
        descriptor.precision = descriptor.columnCount;
        descriptor.rowCount = 0;
        descriptor.scale = 0;
        descriptor.fetchSize = descriptor.columnCount << 1;
    }

    public macromedia.jdbc.db2base.BaseData createSection(int forType, BlockingCursor xrs) throws CodecException, SQLException {
        // Type code 2 is used for both the null and the non-null result.
        BaseData result = BaseData.create(2, context.connection.baseConnection);
        if (isNull) {
            result.setNull();
        } else {
            result.setBytes(copyBytes(bytes));
        }
        return result;
    }

    public void execute() throws CodecException, SQLException {
        if (isNull) {
            descriptor.value.setNullOfType(2);
        } else {
            descriptor.value.setObjectValue(bytes);
        }
    }

}
