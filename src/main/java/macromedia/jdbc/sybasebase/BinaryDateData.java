/*
 * Holds a date column value as raw bytes with type code 116, and turns those bytes into text,
 * dates, times or DateTimeValue objects when a getter asks. setBytes stores the bytes together
 * with the CharsetConverter and version that formatTimestamp needs. copyFrom, setValue and
 * bindValue are the other ways bytes arrive. Each text or temporal getter runs formatTimestamp,
 * which decodes the bytes, writes a space and two colons at fixed indexes, and for date-only use
 * above version 9 cuts the text to 29 characters. Byte and stream getters hand out the stored
 * bytes without decoding, and most getters report non-SQL failures as error 6024.
 */
package macromedia.jdbc.sybasebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

import macromedia.sybaseutil.CharsetConverter;

/**
 * <p/>
 * Data object for a date value held as raw bytes and decoded through a converter.
 */
public class BinaryDateData extends BaseData {

    private static String footprint = "$Revision: #6 $";


    /**
     * Undecoded bytes, held by reference: setBytes, setValue, bindValue and copyFrom store the
     * array they receive without copying it.
     */
    private byte[] data;
    /**
     * When true, the stream getters wrap their ByteArrayInputStream in a LimitedInputStream;
     * setWrapStreams is its only setter.
     */
    private boolean wrapStreams = true;
    /**
     * Decoder used by formatTimestamp and set only by setBytes or copyFrom, so it must be present
     * before any getter that decodes.
     */
    CharsetConverter converter;
    /**
     * Read only by formatTimestamp: above 9, date-only callers get at most 29 characters.
     */
    int version;

    public BinaryDateData() {
        type = 116;
    }

    public void setWrapStreams(boolean on) {
        wrapStreams = on;
    }

    public void copyFrom(BaseData other) throws SQLException {
        // isNull is tested only after the base copy, so the subclass fields follow whatever null
        // state that copy leaves.
        super.copyFrom(other);
        if (!isNull) {
            // The class check runs only for non-null values; a null source of any BaseData
            // subclass is accepted and leaves data, converter and version as they were.
            if (!(other instanceof BinaryDateData)) {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }

            BinaryDateData od = (BinaryDateData) other;
            // The array, converter and version are shared with the source, so both objects decode
            // the same bytes the same way.
            data = od.data;
            converter = od.converter;
            version = od.version;
        }
        // Restoring 116 keeps the type code fixed whichever class the source was.
        type = 116;
    }

    protected void bindValue() throws SQLException {
        // The first deferred entry must be a byte array or null, since any other object makes the
        // cast throw; converter and version are not touched and come from an earlier setBytes or
        // copyFrom.
        byte[] tmpData = (byte[]) deferredValues[0];
        if (tmpData == null)
            isNull = true;
        else
            isNull = false;
        data = tmpData;
    }

    public void setNull(int type) throws SQLException {
        if (type != type)
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        isNull = true;
        type = type;
        data = null;
        deferred = false;
        deferredValues = null;
    }

    public void setBytes(byte[] value, CharsetConverter converter, int version) throws SQLException {
        // Only this setter stores converter and version with the bytes; even a null value still
        // records them, so a later non-null setValue can be decoded.
        type = 116;
        deferred = false;
        deferredValues = null;
        this.version = version;
        this.converter = converter;

        if (null == value) {
            isNull = true;
            data = null;
        } else {
            isNull = false;
            this.data = value;
        }

    }

    public void setValue(int type, Object value) throws SQLException {
        type = type;
        deferred = false;
        deferredValues = null;
        if (null == value) {
            isNull = true;
            data = null;
        } else {
            isNull = false;
            // Any object other than a byte array makes this cast throw ClassCastException rather
            // than SQLException; converter and version keep their earlier values.
            byte[] bData = (byte[]) value;
            data = bData;
        }
    }

    public Object getObject() throws SQLException {
        if (isNull)
            return null;
        else {
            // There is no try block here, so any exception from formatting or parsing reaches the
            // caller as thrown, not as error 6024.
            return DateTimeValue.parseDateTime(formatTimestamp(false));
        }
    }

    public byte[] getBytesCopy() throws SQLException {
        // copy our bytes and return them - this is like getBytes(), except we ignore the
        // maxlen parameter...
        byte[] dst = new byte[data.length];
        // There is no isNull check, so data must be non-null; the caller gets a separate array and
        // may change it freely.
        System.arraycopy(data, 0, dst, 0, data.length);
        return dst;
    }

    public byte[] getBytes(int maxlen, CharsetConverter encoder, ErrorFactory errors) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            // Without truncation the stored array itself is returned; maxlen -1 means no limit.
            // Example: 27 stored bytes with maxlen 10 give a new 10-byte array, while maxlen 40
            // returns data unchanged.
            byte[] result = data;

            // If a truncation length was specified, truncate the result.
            if (maxlen != -1 && result.length > maxlen) {
                byte[] finalresult = new byte[maxlen];
                System.arraycopy(result, 0, finalresult, 0, maxlen);
                result = finalresult;
            }

            return result;
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw ((SQLException) e); // Throw the SQLException

            // Any non-SQL exception becomes error 6024 from the caller's ErrorFactory, as in each
            // getter here that has a try block.
            throw errors.createException(6024);
        }
    }

    public String getString(int maxlen, ErrorFactory errors) throws SQLException {
        if (isNull)
            return null;

        try {
            // The full decoded text is used, so version never shortens it, and maxlen then cuts by
            // characters. A null from formatTimestamp makes result.length() throw, which the catch
            // reports as error 6024.
            String result = formatTimestamp(true);

            // If a truncation length was specified, truncate the result string.
            if (maxlen != -1 && result.length() > maxlen) {
                result = result.substring(0, maxlen);
            }

            return result;
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw ((SQLException) e); // Throw the SQLException

            throw errors.createException(6024);
        }
    }

    public Date getDate(int maxlen, ErrorFactory errors) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            DateTimeValue dt = DateTimeValue.parseDateTime(formatTimestamp(false));

            // The deprecated java.sql.Date(int,int,int) constructor expects the year minus 1900
            // and a zero-based month, so getLegacyYear and getMonth must supply those forms; the
            // time of day is dropped.
            return new Date(dt.getLegacyYear(), dt.getMonth(), dt.getDay());
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw ((SQLException) e); // Throw the SQLException

            throw errors.createException(6024);
        }
    }

    public Date getDate(int maxlen, Calendar cal, ErrorFactory errors) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            Date result = getDate(maxlen, errors);
            // The date is built without a calendar first and then passed with cal to adjustDate.
            return adjustDate(result, cal, false);
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw ((SQLException) e); // Throw the SQLException

            throw errors.createException(6024);
        }
    }

    public Time getTime(int maxlen, ErrorFactory errors) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            // Unlike getDate, this parses the full uncut text; only hour, minute and second reach
            // the Time, so any fraction is lost.
            DateTimeValue dt = DateTimeValue.parseDateTime(formatTimestamp(true));

            return new Time(dt.getHour(), dt.getMinute(), dt.getSecond());
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw ((SQLException) e); // Throw the SQLException

            throw errors.createException(6024);
        }
    }

    public Time getTime(int maxlen, Calendar cal, ErrorFactory errors) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            Time result = getTime(maxlen, errors);
            return adjustTime(result, cal, false);
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw ((SQLException) e); // Throw the SQLException

            throw errors.createException(6024);
        }
    }

    public DateTimeValue getLocator(int maxlen, ErrorFactory errors) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            return DateTimeValue.parseDateTime(formatTimestamp(false));
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw ((SQLException) e); // Throw the SQLException

            throw errors.createException(6024);
        }
    }

    public DateTimeValue getLocator(int maxlen, Calendar cal, ErrorFactory errors) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            DateTimeValue result = DateTimeValue.parseDateTime(formatTimestamp(false));
            // The value parsed from the date-only text is replaced by what
            // DateTimeValue.convertToCalendar returns for cal.
            result = DateTimeValue.convertToCalendar(result, cal);
            return result;
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw ((SQLException) e); // Throw the SQLException

            throw errors.createException(6024);
        }

    }

    public InputStream getBinaryStream(int maxlen,
                                 BaseConnection conn,
                                 ErrorFactory errors) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            InputStream result = null;

            // Streams the stored bytes with no decoding. With wrapStreams on, the stream is
            // wrapped in a LimitedInputStream sized to the full byte count, and any maxlen other
            // than -1 is written to its limit field; with it off, maxlen is not applied.
            result = new ByteArrayInputStream(data);
            int len = data.length;
            if ((result != null) && wrapStreams) {
                if (!(result instanceof LimitedInputStream)) {
                    result = new LimitedInputStream(result, len, conn, errors);
                }
                if (maxlen != -1)
                    ((LimitedInputStream) result).limit = maxlen;
            }
            return result;
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw ((SQLException) e); // Throw the SQLException

            throw errors.createException(6024);
        }
    }

    // The flag is ignored; behaves like getStream.
    public InputStream getStreamWithFlag(int maxlen,
                                         BaseConnection conn,
                                         ErrorFactory errors,
                                         boolean preserveStream) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            InputStream result = null;

            // Same steps as getBinaryStream; preserveStream is never read.
            result = new ByteArrayInputStream(data);
            int len = data.length;
            if ((result != null) && wrapStreams) {
                if (!(result instanceof LimitedInputStream)) {
                    result = new LimitedInputStream(result, len, conn, errors);
                }
                if (maxlen != -1)
                    ((LimitedInputStream) result).limit = maxlen;
            }
            return result;
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw ((SQLException) e); // Throw the SQLException

            throw errors.createException(6024);
        }
    }

    // return the formatted body of the timestamp as a String
    private final String formatTimestamp(boolean isTime) {
        try {
            // converter must be set and the decoded text must be at least 17 characters long, or
            // setCharAt throws. Indexes 10, 13 and 16 are where the yyyy-MM-dd HH:mm:ss pattern
            // puts its space and colons.
            String raw = converter.decode(data, 0, data.length);
            StringBuffer stamp = new StringBuffer(raw);
            stamp.setCharAt(10, ' ');
            stamp.setCharAt(13, ':');
            stamp.setCharAt(16, ':');
            String result;
            // Example: version 10 with isTime false keeps characters 0 to 28, while version 9, or
            // any call with isTime true, keeps the whole text. With version above 9, text shorter
            // than 29 characters makes substring throw.
            if (version > 9 && !isTime)
                result = stamp.substring(0, 29);
            else
                result = stamp.toString();
            return result;
        } catch (Exception e) {
        }
        // Any exception above, such as a missing converter or text that is too short, ends here
        // with a null result.
        return null;
    }
}
