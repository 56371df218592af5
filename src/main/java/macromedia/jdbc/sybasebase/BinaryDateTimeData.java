/*
 * Holds a timestamp column value as raw bytes with type code 117, and decodes them to text only
 * when a text or temporal getter asks. setBytes supplies the bytes together with the
 * CharsetConverter, version and legacyFormat flag that formatTimestamp and getObject read.
 * copyFrom copies all four from another instance, while setValue and bindValue replace only the
 * bytes. formatTimestamp writes a space and two colons at fixed indexes, then either keeps the
 * whole text or cuts it to a length set by version. Byte and stream getters return the stored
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
 * Data object for a timestamp value held as raw bytes and decoded through a converter.
 */
public class BinaryDateTimeData
        extends BaseData {
    private static String footprint = "$Revision: #4 $";
    /**
     * Undecoded bytes, held by reference: each setter and copyFrom store the array they receive
     * without copying it.
     */
    private byte[] data;
    /**
     * When true, the stream getters wrap their ByteArrayInputStream in a LimitedInputStream.
     */
    private boolean wrapStreams = true;
    /**
     * Decoder for data, set only by setBytes or copyFrom; it must be present before any getter
     * that calls formatTimestamp.
     */
    CharsetConverter converter;
    /**
     * Sets how much text the cut form of formatTimestamp keeps: 0 gives 19 characters, 1 to 9 give
     * 20 plus the version, and above 9 gives 29.
     */
    int version;
    /**
     * Read only by getObject: when true with version 9 or lower, getObject returns a parsed
     * DateTimeValue instead of a String.
     */
    boolean legacyFormat;

    public BinaryDateTimeData() {
        type = 117;
    }

    public void setWrapStreams(boolean on) {
        wrapStreams = on;
    }

    @Override
    public void copyFrom(BaseData other) throws SQLException {
        super.copyFrom(other);
        if (!isNull) {
            // The class check runs only for non-null values; a null source of any BaseData
            // subclass passes and leaves this object's bytes and settings unchanged.
            if (!(other instanceof BinaryDateTimeData)) {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }
            BinaryDateTimeData od = (BinaryDateTimeData) other;
            // The array and converter are shared with the source rather than copied.
            data = od.data;
            version = od.version;
            converter = od.converter;
            legacyFormat = od.legacyFormat;
        }
        type = 117;
    }

    @Override
    protected void bindValue() throws SQLException {
        // The first deferred entry must be a byte array or null; converter, version and
        // legacyFormat keep whatever earlier setBytes or copyFrom stored.
        byte[] tmpData = (byte[]) deferredValues[0];
        if (tmpData == null) {
            isNull = true;
        } else {
            isNull = false;
        }
        data = tmpData;
    }

    @Override
    public void setNull(int type)
            throws SQLException {
        if (type != type) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }

        isNull = true;
        type = type;
        data = null;
        deferred = false;
        deferredValues = null;
    }

    public void setBytes(byte[] value, CharsetConverter converter, int version, boolean legacyFormat)
            throws SQLException {
        // Only this setter records converter, version and legacyFormat, and it does so even when
        // value is null.
        type = 117;
        deferred = false;
        deferredValues = null;
        this.version = version;
        this.converter = converter;
        this.legacyFormat = legacyFormat;

        if (null == value) {
            isNull = true;
            data = null;
        } else {
            isNull = false;
            this.data = value;
        }
    }

    @Override
    public void setValue(int type, Object value)
            throws SQLException {
        type = type;
        deferred = false;
        deferredValues = null;

        if (null == value) {
            isNull = true;
            data = null;
        } else {
            isNull = false;
            // A non-byte-array value throws ClassCastException rather than SQLException.
            byte[] bData = (byte[]) value;
            data = bData;
        }
    }

    @Override
    public Object getObject()
            throws SQLException {
        if (isNull) {
            return null;
        } else {
            // Example: legacyFormat true with version 3 parses the first 23 characters into a
            // DateTimeValue, while legacyFormat false or version 10 returns the full decoded
            // String, which is null if formatting failed. There is no try block, so exceptions
            // reach the caller unchanged.
            if (legacyFormat && version <= 9) return DateTimeValue.parseDateTime(formatTimestamp(false));
            else return formatTimestamp(true);
        }
    }

    public byte[] getBytesCopy()
            throws SQLException {
        // copy our bytes and return them - this is like getBytes(), except we ignore the
        // maxlen parameter...
        byte[] dst = new byte[data.length];
        // There is no isNull check, so data must be non-null; the returned array is separate from
        // the stored one.
        System.arraycopy(data, 0, dst, 0, data.length);
        return dst;
    }

    @Override
    public byte[] getBytes(int maxlen, CharsetConverter encoder, ErrorFactory errors) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            // With maxlen -1, or no more bytes than maxlen, the stored array itself is returned.
            // Example: 26 bytes with maxlen 8 give a new 8-byte array.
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

            // Any non-SQL exception is reported as error 6024 through the caller's ErrorFactory.
            throw errors.createException(6024);
        }
    }

    @Override
    public String getString(int maxlen, ErrorFactory errors) throws SQLException {
        if (isNull)
            return null;

        try {
            // The full text is used whatever the version; maxlen then cuts by characters, and a
            // null from formatTimestamp fails here as error 6024.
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

    @Override
    public Date getDate(int maxlen, ErrorFactory errors) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            // The cut text is parsed here; with version 3 that is the first 23 characters.
            DateTimeValue dt = DateTimeValue.parseDateTime(formatTimestamp(false));

            // The deprecated java.sql.Date(int,int,int) constructor expects the year minus 1900
            // and a zero-based month, which getLegacyYear and getMonth must provide; the time part
            // is dropped.
            return new Date(dt.getLegacyYear(), dt.getMonth(), dt.getDay());
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw ((SQLException) e); // Throw the SQLException

            throw errors.createException(6024);
        }
    }

    @Override
    public Date getDate(int maxlen, Calendar cal, ErrorFactory errors) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            // The plain date from getDate is passed with cal to adjustDate.
            Date result = getDate(maxlen, errors);
            return adjustDate(result, cal, false);
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw ((SQLException) e); // Throw the SQLException

            throw errors.createException(6024);
        }
    }

    @Override
    public Time getTime(int maxlen, ErrorFactory errors) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            // Parses the full text; only hour, minute and second reach the Time, so the fraction
            // is dropped.
            DateTimeValue dt = DateTimeValue.parseDateTime(formatTimestamp(true));

            return new Time(dt.getHour(), dt.getMinute(), dt.getSecond());
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw ((SQLException) e); // Throw the SQLException

            throw errors.createException(6024);
        }
    }

    @Override
    public Time getTime(int maxlen, Calendar cal, ErrorFactory errors) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            Time result = getTime(maxlen, errors);
            // The plain Time from getTime is passed with cal to adjustTime.
            return adjustTime(result, cal, false);
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw ((SQLException) e); // Throw the SQLException

            throw errors.createException(6024);
        }
    }

    @Override
    public DateTimeValue getLocator(int maxlen, ErrorFactory errors) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            // Parses the version-cut text, the same text getDate uses.
            return DateTimeValue.parseDateTime(formatTimestamp(false));
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw ((SQLException) e); // Throw the SQLException

            throw errors.createException(6024);
        }
    }

    @Override
    public DateTimeValue getLocator(int maxlen, Calendar cal, ErrorFactory errors) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            DateTimeValue result = DateTimeValue.parseDateTime(formatTimestamp(false));
            // The parsed value is replaced by what DateTimeValue.convertToCalendar returns for
            // cal.
            result = DateTimeValue.convertToCalendar(result, cal);
            return result;
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw ((SQLException) e); // Throw the SQLException

            throw errors.createException(6024);
        }
    }

    @Override
    public InputStream getBinaryStream(int maxlen,
                                 BaseConnection conn,
                                 ErrorFactory errors) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            InputStream result = null;

            // The stored bytes are streamed undecoded. With wrapStreams on they are wrapped in a
            // LimitedInputStream sized to the full length, and any maxlen other than -1 is written
            // to its limit field.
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

    // return the formatted body of the timestamp as a String;
    // without fullTimestamp the fraction is cut to the given version's number of digits
    private final String formatTimestamp(boolean fullTimestamp) {
        try {
            // converter must be set and the decoded text must be at least 17 characters, or
            // setCharAt throws. Indexes 10, 13 and 16 are where the yyyy-MM-dd HH:mm:ss pattern
            // puts its space and colons.
            String raw = converter.decode(data, 0, data.length);
            StringBuffer stamp = new StringBuffer(raw);
            stamp.setCharAt(10, ' ');
            stamp.setCharAt(13, ':');
            stamp.setCharAt(16, ':');
            String result;
            // The full form returns before any version check, so it never fails for being short.
            if (fullTimestamp)
                return stamp.toString();
            // Example: version 0 keeps 19 characters, version 3 keeps 23, and version 12 keeps 29,
            // the same as version 9. Text shorter than the target length makes substring throw.
            if (version == 0)
                result = stamp.substring(0, 19);
            else if (version > 9)
                result = stamp.substring(0, 29);
            else
                result = stamp.substring(0, 20 + version);
            return result;
        } catch (Exception e) {
        }
        // Any exception above, such as a missing converter or text that is too short, ends here
        // with a null result.
        return null;
    }
}
