/*
 * Holds a time column value as text under type code 202 and converts it on demand. Setters store
 * the text, update isNull and clear the pending params, while loadFromParams reads the text from
 * params[0]. Time getters parse the trimmed text with Time.valueOf, which expects hh:mm:ss;
 * getString and getBytes cut their result to maxLength unless it is -1. Inside the try blocks,
 * failures other than SQLException become error 6024.
 */
package macromedia.jdbc.informixbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import macromedia.informixutil.Transcoder;

public class TimeStringData extends BaseData
{
    private String timeText;
    /**
     * Decides whether getBinaryStream wraps its stream in a TrackedLobStream; it starts true and
     * changes through setWrapEnabled.
     */
    private boolean wrapEnabled;
    private static String footprint;
    
    public TimeStringData() {
        this.wrapEnabled = true;
        super.type = 202;
    }
    
    public void setWrapEnabled(final boolean wrapEnabled) {
        this.wrapEnabled = wrapEnabled;
    }
    
    /**
     * A non-null source must be another TimeStringData, whose text reference is shared; otherwise
     * HY000 is thrown. The type is set back to 202 afterwards.
     */
    public void populate(final BaseData source) throws SQLException {
        super.populate(source);
        if (!super.isNull) {
            if (!(source instanceof TimeStringData)) {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }
            this.timeText = ((TimeStringData)source).timeText;
        }
        super.type = 202;
    }
    
    /**
     * params[0] must be a String or null; any other type throws ClassCastException.
     */
    protected void loadFromParams() throws SQLException {
        final String timeText = (String)super.params[0];
        if (timeText == null) {
            super.isNull = true;
        }
        else {
            super.isNull = false;
        }
        this.timeText = timeText;
    }
    
    /**
     * Accepts only the type code already held; a mismatch throws HY000 and changes nothing.
     */
    public void setNull(final int typeCode) throws SQLException {
        if (super.type != typeCode) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        super.isNull = true;
        super.type = typeCode;
        this.timeText = null;
        super.paramsPending = false;
        super.params = null;
    }
    
    /**
     * Stores any type code it is given, and a later setNull call must then match that code.
     */
    public void setString(final String timeText, final int typeCode) throws SQLException {
        super.type = typeCode;
        super.paramsPending = false;
        super.params = null;
        if (timeText == null) {
            super.isNull = true;
            this.timeText = null;
        }
        else {
            super.isNull = false;
            this.timeText = timeText;
        }
    }
    
    /**
     * The value is cast to String, so a value that is not a String throws ClassCastException.
     */
    public void setObject(final int typeCode, final Object value) throws SQLException {
        super.type = typeCode;
        super.paramsPending = false;
        super.params = null;
        if (value == null) {
            super.isNull = true;
            this.timeText = null;
        }
        else {
            super.isNull = false;
            this.timeText = (String)value;
        }
    }
    
    /**
     * There is no try block here, so text that Time.valueOf rejects surfaces as
     * IllegalArgumentException rather than as error 6024.
     */
    public Object getObject() throws SQLException {
        if (super.isNull) {
            return null;
        }
        // Trimmed here, as in getTime, so padded text parses.
        return Time.valueOf(this.timeText.trim());
    }
    
    /**
     * Cuts the text to maxLength chars when maxLength is not -1; for example, "12:34:56" with
     * maxLength = 5 gives "12:34".
     */
    public String getString(final int maxLength, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            String timeText = this.timeText;
            // Any maxLength below -1 makes substring throw, which is reported as error 6024.
            if (maxLength != -1 && timeText.length() > maxLength) {
                timeText = timeText.substring(0, maxLength);
            }
            return timeText;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    /**
     * maxLength is not used; the trimmed text is parsed whole.
     */
    public Time getTime(final int maxLength, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            return Time.valueOf(this.timeText.trim());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    /**
     * Parses the trimmed text, then passes the time and the caller's calendar to toCalendarTime
     * with false as its third argument.
     */
    public Time getTime(final int maxLength, final Calendar calendar, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            return toCalendarTime(Time.valueOf(this.timeText.trim()), calendar, false);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    /**
     * Places the parsed time in a default-zone Calendar, then sets year (field 1) to 1970, month
     * (field 2) to 0, which is January, and day of month (field 5) to 1, so only the time of day
     * comes from the text.
     */
    public DateTimeValue getTimestamp(final int maxLength, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            Calendar calendar = null;
            calendar = Calendar.getInstance();
            calendar.setTime(Time.valueOf(this.timeText.trim()));
            calendar.set(1, 1970);
            calendar.set(2, 0);
            calendar.set(5, 1);
            return new DateTimeValue(calendar, 0);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    /**
     * Adjusts the parsed time with the caller's calendar, wraps it in a new BaseData of type code
     * 12 on this connection, and returns that object's getTimestamp result.
     */
    public DateTimeValue getTimestamp(final int maxLength, final Calendar calendar, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            return BaseData.create(12, toCalendarTime(Time.valueOf(this.timeText.trim()), calendar, false), super.connection).getTimestamp(maxLength, errorBuilder);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    /**
     * Encodes the text as UTF-16BE, so "12:34:56" becomes 16 bytes, and passes that length to the
     * TrackedLobStream; a maxLength other than -1 caps the bytes read.
     */
    public InputStream getBinaryStream(final int maxLength, final BaseConnection baseConnection, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            InputStream inputStream = null;
            final byte[] bytes = this.timeText.getBytes("UTF-16BE");
            inputStream = new ByteArrayInputStream(bytes);
            final int length = bytes.length;
            // A fresh ByteArrayInputStream is never a TrackedLobStream, so it is always wrapped
            // while wrapEnabled is true; otherwise the raw stream is returned and maxLength has no
            // effect.
            if (inputStream != null && this.wrapEnabled) {
                if (!(inputStream instanceof TrackedLobStream)) {
                    inputStream = new TrackedLobStream(inputStream, length, baseConnection, errorBuilder);
                }
                if (maxLength != -1) {
                    ((TrackedLobStream)inputStream).limit = maxLength;
                }
            }
            return inputStream;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    /**
     * Cuts to maxLength bytes, which can split a UTF-16 char if maxLength is odd; with maxLength = 5,
     * "12:34:56" keeps two chars plus half of the third.
     */
    public byte[] getBytes(final int maxLength, final Transcoder converter, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            byte[] bytes = this.timeText.getBytes("UTF-16BE");
            // A maxLength below -1 passes this test and makes the array size negative, which is
            // reported as error 6024.
            if (maxLength != -1 && bytes.length > maxLength) {
                final byte[] truncated = new byte[maxLength];
                System.arraycopy(bytes, 0, truncated, 0, maxLength);
                bytes = truncated;
            }
            return bytes;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    /**
     * The trailing boolean is not used; the result is the same as from the three-argument form.
     */
    public InputStream getBinaryStream(final int maxLength, final BaseConnection baseConnection, final ErrorBuilder errorBuilder, final boolean b) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            InputStream inputStream = null;
            final byte[] bytes = this.timeText.getBytes("UTF-16BE");
            inputStream = new ByteArrayInputStream(bytes);
            final int length = bytes.length;
            if (inputStream != null && this.wrapEnabled) {
                if (!(inputStream instanceof TrackedLobStream)) {
                    inputStream = new TrackedLobStream(inputStream, length, baseConnection, errorBuilder);
                }
                if (maxLength != -1) {
                    ((TrackedLobStream)inputStream).limit = maxLength;
                }
            }
            return inputStream;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    static {
        TimeStringData.footprint = "$Revision: #2 $";
    }
}
