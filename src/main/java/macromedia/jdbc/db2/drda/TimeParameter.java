/*
 * Converts time-of-day text between JDBC values and the DRDA stream. writeFields sends the bound
 * value's text through context.sbcsConverter with its separators at positions 2 and 5 turned into
 * periods. readFields stores a fixed eight bytes per row in stamp. readTimeText decodes stamp back
 * to text and turns those two positions into colons; createSection and execute pass the result to
 * java.sql.Time.valueOf and produce a type-12 value. reset and readHeader set the length fields,
 * but readFields does not consult them.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.BaseData;
import macromedia.jdbc.db2base.WarningCollector;

public class TimeParameter extends DrdaDataType {


    private static String footprint = "$Revision: #3 $";

    byte[] stamp;

    public TimeParameter(DrdaDescriptor statement,
                         DrdaConnection connection,
                         boolean extended) {
        super(statement, connection, extended);

        if (extended) {
            drdaType = 35;
            sqlType = 389;
        } else {
            drdaType = 34;
            sqlType = 388;
        }

        dynamic = false;
    }

    public void writeFields(DrdaPacketWriter out, ErrorFactory factory) throws CodecException, SQLException {
        // Text such as 12:34:56 is sent as 12.34.56; text shorter than six characters makes
        // setCharAt throw StringIndexOutOfBoundsException.
        StringBuffer sb = new StringBuffer(descriptor.value.getStringAt(-1, context.exceptions));
        sb.setCharAt(2, '.');
        sb.setCharAt(5, '.');
        out.writeStringWithConverter(sb.toString(), context.sbcsConverter);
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
        // Each non-null row is exactly eight bytes, read into stamp, which is allocated once and
        // reused.
        if (reply.input.chunkLength - reply.input.chunkPos < 8) {
            reply.readRows(8, warnings);
        }
        if (stamp == null) {
            stamp = new byte[8];
        }
        reply.input.readBytes(stamp, 0, 8);
    }

    /**
     * Convert the eight bytes from the input stream to text for the result set,
     * using colons as the separators.
     */
    private final String readTimeText() throws CodecException {
        String timeString;
        StringBuffer sb = null;
        // Without a descriptor codec the default converter is used, with no code-page fallback.
        if (descriptor.codec != null) {
            try {
                /* Decode the bytes */
                String s = descriptor.codec.decode(stamp, 0, 8);
                sb = new StringBuffer(s);
                    /* If the third character is neither a period nor a colon,
                     * decode with code page 500 instead.
                     */
                if (sb.charAt(2) != '.' && sb.charAt(2) != ':') {
                    s = context.charsetFactory.getCodec("500").decode(stamp, 0, 8);
                    sb = new StringBuffer(s);
                }
                // Both separators become colons, the form Time.valueOf accepts, so 12.34.56
                // becomes 12:34:56.
                sb.setCharAt(2, ':');
                sb.setCharAt(5, ':');
                timeString = sb.toString();
            } catch (Exception e) {
                /* If there is an exception, use code page 500. */
                String s = context.charsetFactory.getCodec("500").decode(stamp, 0, 8);
                // An exception from this second decode is not caught and leaves readTimeText.
                sb = new StringBuffer(s);
                sb.setCharAt(2, ':');
                sb.setCharAt(5, ':');
                timeString = sb.toString();
            }
        } else {
            String s = context.defaultConverter.decode(stamp, 0, 8);
            sb = new StringBuffer(s);
            /* Set the separators and return the string. */
            sb.setCharAt(2, ':');
            sb.setCharAt(5, ':');
            timeString = sb.toString();
        }

        return (timeString);
    }

    public void reset(int n, int datatype, int digits, long len) {
        // n fills columnCount, precision and fetchSize with scale 0; readFields still reads eight
        // bytes whatever n is.
        descriptor.columnCount = n;
        descriptor.precision = n;
        descriptor.rowCount = 0;
        descriptor.scale = 0;
        descriptor.fetchSize = n;
    }

    public void readHeader(DrdaReplyHandler reply, WarningCollector warnings) throws CodecException, SQLException {
        // The length is read as a short, but rows are still eight bytes long.
        descriptor.columnCount = reply.input.readShort();
        descriptor.precision = descriptor.columnCount;
        descriptor.rowCount = 0;
        descriptor.scale = 0;
        descriptor.fetchSize = descriptor.columnCount;
    }

    /**
     * A result column holds the time as a java.sql.Time (TimeData takes no text); a parameter
     * value (execute) carries type 202 text.
     */
    public macromedia.jdbc.db2base.BaseData createSection(int forType, BlockingCursor xrs) throws CodecException, SQLException {
        BaseData result = BaseData.create(12, context.connection.baseConnection);
        if (isNull) {
            result.setNull();
        } else {
            // Time.valueOf throws IllegalArgumentException when the decoded text is not in
            // hh:mm:ss form.
            result.setObject(12, java.sql.Time.valueOf(readTimeText()));
        }
        return result;
    }

    public void execute() throws CodecException, SQLException {
        if (isNull) {
            descriptor.value.setNullOfType(12);
        } else {
            // Uses the same conversion as createSection and stores a java.sql.Time under type 12;
            // a NULL row leaves a type-12 null.
            descriptor.value.setTypedValue(12, java.sql.Time.valueOf(readTimeText()));
        }
    }

}
