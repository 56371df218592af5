/*
 * Carries fixed-length timestamp text. writeFields formats the bound string using
 * descriptor.precision, and readFields copies exactly columnCount bytes, with no length prefix,
 * into content. createSection and execute then wrap those bytes in a TimestampBytesData, decoded
 * with the descriptor's codec or the default converter together with descriptor.scale. reset and
 * readHeader set columnCount, precision, fetchSize and scale from one length, so one of them must
 * run before readFields, which uses columnCount as the row size.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.AbstractCodec;
import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.BaseData;
import macromedia.jdbc.db2base.TimestampBytesData;
import macromedia.jdbc.db2base.WarningCollector;

public class StringParameter extends DrdaDataType {

    private static String footprint = "$Revision: #4 $";

    byte[] content;

    public StringParameter(DrdaDescriptor statement,
                            DrdaConnection connection,
                            boolean extended) {
        super(statement, connection, extended);

        if (extended) {
            drdaType = 37;
            sqlType = 393;
        } else {
            drdaType = 36;
            sqlType = 392;
        }

        dynamic = false;
    }

    public void writeFields(DrdaPacketWriter out, ErrorFactory factory) throws CodecException, SQLException {
        String str = null;
        // Type code 10 values are read with getString; other types are converted by getStringAt at
        // index -1.
        if (descriptor.value.getTypeCode() == 10) {
            str = descriptor.value.getString();
        } else {
            str = descriptor.value.getStringAt(-1, context.exceptions);
        }
        // Precision, the full length of the timestamp text, is passed; formatTimestamp takes the
        // number of fractional digits from it.
        out.formatTimestamp(str, drdaType, descriptor.precision);
    }

    public void readFields(DrdaReplyHandler reply, WarningCollector warnings) throws CodecException, SQLException {
        if (nullable) {
            if (reply.input.chunkLength - reply.input.chunkPos < 1) {
                reply.readRows(1, warnings);
            }
            // A nonzero indicator byte marks NULL, and no timestamp bytes follow.
            if (reply.input.readByte() != 0) {
                isNull = true;
                return;
            }
        }
        isNull = false;
        // The fixed length is the column count. The buffer is reallocated when the column count
        // changes.
        if (reply.input.chunkLength - reply.input.chunkPos < descriptor.columnCount) {
            // The amount requested from readRows is the full fixed length, e.g. 26 bytes when
            // columnCount is 26.
            reply.readRows(descriptor.columnCount, warnings);
        }
        // content is reused while columnCount is unchanged; createSection and execute copy it into
        // new TimestampBytesData objects.
        if (content == null || content.length != descriptor.columnCount) {
            content = new byte[descriptor.columnCount];
        }
        reply.input.readBytes(content, 0, descriptor.columnCount);
    }

    public void reset(int n, int datatype, int digits, long len) {
        // Only n is used; precision and fetchSize equal it.
        descriptor.columnCount = n;

        descriptor.precision = descriptor.columnCount;
        descriptor.rowCount = 0;

        descriptor.fetchSize = descriptor.columnCount;

        // 19 is special-cased because columnCount minus 20 would give -1; for example, 26 gives
        // scale 6 and 20 gives scale 0.
        if (descriptor.columnCount == 19)
            descriptor.scale = 0;
        else
            descriptor.scale = descriptor.columnCount - 20;
    }

    public void readHeader(DrdaReplyHandler source, WarningCollector warnings) throws CodecException, SQLException {
        // The length comes from the reply as a short, and the fields follow reset's rules.
        descriptor.columnCount = source.input.readShort();
        descriptor.precision = descriptor.columnCount;
        descriptor.rowCount = 0;

        descriptor.fetchSize = descriptor.columnCount;

        if (descriptor.columnCount == 19)
            descriptor.scale = 0;
        else
            descriptor.scale = descriptor.columnCount - 20;
    }

    public macromedia.jdbc.db2base.BaseData createSection(int forType, BlockingCursor xrs) throws CodecException, SQLException {
        TimestampBytesData result = (TimestampBytesData) context.connection.baseConnection.newTimestampData();

        if (isNull) {
            result.setNull();
        } else {
            // The descriptor's codec wins, and the context's default converter is used when it is
            // null.
            AbstractCodec converter = descriptor.codec != null ? descriptor.codec : context.defaultConverter;
            result.setBytesValue(content, converter, descriptor.scale);
        }

        return result;
    }

    public void execute() throws CodecException, SQLException {
        if (isNull) {
            // Type 116 marks the null, the same code DateTimeParameter uses.
            descriptor.value.setNullOfType(116);
        } else {
            AbstractCodec converter = descriptor.codec != null ? descriptor.codec : context.defaultConverter;
            TimestampBytesData date = new TimestampBytesData();
            date.setBytesValue(content, converter, descriptor.scale);
            descriptor.value.setObjectValue(date);
        }
    }

}
