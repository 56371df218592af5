/*
 * Holds a TIME value as text with type code 202, and converts that text when a getter asks into
 * java.sql.Time, a DateTimeValue, UTF-16BE bytes or a byte stream. setTimeText, setValue and
 * bindValue set isNull from whether the incoming text is null, and copyFrom takes the text from
 * another StringTimeData. The time getters rely on Time.valueOf, so the text must be in hh:mm:ss
 * form; some getters trim it first and others do not. Most getters report non-SQL failures through
 * the given ErrorFactory as error 6024.
 */
package macromedia.jdbc.sybasebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

import macromedia.sybaseutil.CharsetConverter;

// Holds a TIME value kept as text.
public class StringTimeData extends BaseData {

    private static String footprint = "$Revision: #2 $";
    /**
     * Raw time text, parsed again on each getter call rather than cached.
     */
    private String timeText;
    private boolean wrapStreams = true;

    public StringTimeData() {
        type = 202;
    }

    public void setWrapStreams(boolean on) {
        wrapStreams = on;
    }

    public void copyFrom(BaseData other) throws SQLException {
        super.copyFrom(other);
        if (!isNull) {
            // The class check runs only for non-null values; a null source of any subclass leaves
            // timeText as it was.
            if (!(other instanceof StringTimeData)) {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }

            StringTimeData od = (StringTimeData) other;
            timeText = od.timeText;
        }
        type = 202;
    }

    protected void bindValue() throws SQLException {
        // The first deferred entry must be a String or null, or the cast throws.
        String tmpText = (String) deferredValues[0];

        if (tmpText == null)
            isNull = true;
        else
            isNull = false;

        timeText = tmpText;
    }

    public void setNull(int type) throws SQLException {
        if (type != type)
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        isNull = true;
        type = type;
        timeText = null;
        // Clearing deferred and deferredValues stops a later lazy load from bringing back the old
        // raw value.
        deferred = false;
        deferredValues = null;
    }


    public void setTimeText(String value, int type) throws SQLException {
        type = type;
        deferred = false;
        deferredValues = null;

        // A null value marks the object null; any other string is stored as given, with no format
        // check until a getter parses it.
        if (null == value) {
            isNull = true;
            timeText = null;
        }
        else {
            isNull = false;
            timeText = value;
        }
    }

    public void setValue(int type, Object value) throws SQLException {
        type = type;
        deferred = false;
        deferredValues = null;

        if (null == value) {
            isNull = true;
            timeText = null;
        }
        else {
            isNull = false;
            // A non-String value throws ClassCastException rather than SQLException.
            timeText = (String) value;
        }
    }

    public Object getObject() throws SQLException {
        if (isNull)
            return null;

        // Not trimmed and outside any try block, so text not in hh:mm:ss form makes Time.valueOf
        // throw IllegalArgumentException straight to the caller.
        return Time.valueOf(timeText);
    }

    public byte[] getBytes(int maxlen, CharsetConverter encoder, ErrorFactory errors) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            // The string is converted to an array of UTF16BE bytes.
            byte[] result = timeText.getBytes("UTF-16BE");

            // If a truncation length was specified, truncate the result.
            if (maxlen != -1 && result.length > maxlen) {
                // maxlen counts bytes here, two per character for text such as "12:30:45": that
                // text gives 16 bytes, and maxlen 5 keeps two characters and half of the third.
                byte[] finalresult = new byte[maxlen];
                System.arraycopy(result, 0, finalresult, 0, maxlen);
                result = finalresult;
            }

            return result;
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw ((SQLException) e); // Throw the SQLException

            throw errors.createException(6024);
        }
    }

    public String getString(int maxlen, ErrorFactory errors) throws SQLException {
        if (isNull)
            return null;

        try {
            String result = timeText;

            // If a truncation length was specified, truncate the result string.
            if ((maxlen != -1) && (result.length() > maxlen)) {
                // Here maxlen counts characters, not bytes as in getBytes.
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

    public Time getTime(int maxlen, ErrorFactory errors) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            // Whitespace around the text is trimmed before parsing; a bad format is reported as
            // error 6024.
            return Time.valueOf(timeText.trim());

        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw ((SQLException) e); // Throw the SQLException

            throw errors.createException(6024);
        }
    }

    public Time getTimeCalendar(int maxlen, Calendar cal, ErrorFactory errors) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            // Unlike getTime, this does not trim, so surrounding spaces lead to error 6024; the
            // parsed Time then goes through adjustTime with cal.
            Time result = Time.valueOf(timeText);
            return adjustTime(result, cal, false);

        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw ((SQLException) e); // Throw the SQLException

            throw errors.createException(6024);
        }
    }

    public DateTimeValue getDateTime(int maxlen, ErrorFactory errors) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            DateTimeValue result = null;

            // Put the time on 1970-01-01.
            java.util.Calendar c = Calendar.getInstance();
            // Calendar.getInstance uses the default time zone. After setTime, year 1970, month 0
            // and day 1 are set explicitly, so "12:30:45" becomes 1970-01-01 12:30:45 in that
            // zone.
            c.setTime(Time.valueOf(timeText));
            c.set(Calendar.YEAR, 1970);
            c.set(Calendar.MONTH, 0);
            c.set(Calendar.DATE, 1);
            result = new DateTimeValue(c, 0);
            return result;
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw ((SQLException) e); // Throw the SQLException

            throw errors.createException(6024);
        }
    }

    public DateTimeValue getDateTimeCalendar(int maxlen, Calendar cal, ErrorFactory errors) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            // The trimmed and adjusted Time is wrapped in a BaseData built by BaseData.create with
            // type code 12 and the inherited connection, and that object's getLocator gives the
            // result.
            Time result = Time.valueOf(timeText.trim());
            Time newResult = adjustTime(result, cal, false);

            return BaseData.create(12, newResult, connection).getLocator(maxlen, errors);
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw ((SQLException) e); // Throw the SQLException

            throw errors.createException(6024);
        }
    }

    public InputStream getStream(int maxlen,
                                 BaseConnection conn,
                                 ErrorFactory errors) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            InputStream result = null;

            // The stream holds the UTF-16BE bytes of the text, 16 bytes for "12:30:45". With
            // wrapStreams on, it is wrapped in a LimitedInputStream sized to that count, and any
            // maxlen other than -1 goes into its limit field.
            byte bytes[] = timeText.getBytes("UTF-16BE");

            result = new ByteArrayInputStream(bytes);
            int len = bytes.length;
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
                                         boolean preserveStreams) throws SQLException {
        if (isNull)  // the column data value is null
            return null;

        try {
            InputStream result = null;

            int mStreamId = -1;
            // The bytes are encoded afresh on each call, so separate streams never share an array.
            byte bytes[] = timeText.getBytes("UTF-16BE");

            result = new ByteArrayInputStream(bytes);
            int len = bytes.length;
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
}
