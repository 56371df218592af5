/*
 * Holds a time of day as text and converts it on request into the forms the driver's getters
 * return. Values come in through the setters, fromParameters or populate, which set stringValue
 * and isNull, and every getter returns null first when isNull is set. Time, DateTimeValue and
 * Object results come from Time.valueOf on the text; bytes and streams expose the text as
 * UTF-16BE, and getBytes and getString honour a length limit other than -1. Non-SQL exceptions in
 * the getters become error 6024, while getObject reports parse failures with SQLSTATE HY000.
 */
package macromedia.jdbc.mysqlbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

public class TimeStringData extends BaseData {

    private static String footprint = "$Revision: #2 $";
    /**
     * The time text as supplied, untrimmed; the setters shown set it to null whenever they mark
     * the value null.
     */
    private String stringValue;
    /**
     * Read only by getBinaryStream; the constructor sets it true and setStreamEnabled changes it.
     */
    private boolean streamEnabled;

    public TimeStringData() {
        // Constructs a BaseData object having the time type.
        streamEnabled = true;
        // 202 is the type code this class starts with and that populate restores.
        super.type = 202;
    }

    public void setStreamEnabled(boolean enabled) {
        // When false, later getBinaryStream calls return the plain ByteArrayInputStream and do not
        // apply maxBytes.
        streamEnabled = enabled;
    }

    public void populate(BaseData baseData)
            throws SQLException {
        // Populates fields from another BaseData object.    
        super.populate(baseData);
        // Only a non-null source has its text copied, and that source must be a TimeStringData or
        // SQLSTATE HY000 is thrown; a null source leaves stringValue as it was.
        if (!this.isNull) {
            if (baseData instanceof TimeStringData) {
                TimeStringData timeStringData = (TimeStringData) baseData;
                stringValue = timeStringData.stringValue;
            } else {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.",
                        "HY000");
            }
        }
        // The types are normalized.
        super.type = 202;
    }

    /**
     * Reads the first parameter, which must be a String or null; any other object throws
     * ClassCastException, and a null or empty array throws as well.
     */
    protected void fromParameters()
            throws SQLException {
        // Reads from element.
        String str = (String) this.parameters[0];
        if (str == null) {
            this.isNull = true;
        } else {
            this.isNull = false;
        }
        stringValue = str;
    }

    public void setNull(int type)
            throws SQLException {
        // The argument must equal the current type, so setNull clears the value but never changes
        // its type.
        if (super.type != type) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.",
                    "HY000");
        }
        this.isNull = true;
        super.type = type;
        stringValue = null;
        super.hasParameters = false;
        // With the parameters dropped, a later fromParameters call would find no array to read.
        this.parameters = null;
    }

    public void setString(String str, int type)
            throws SQLException {
        // The caller's type replaces the current one unchecked, unlike setNull.
        super.type = type;
        super.hasParameters = false;
        this.parameters = null;
        if (str == null) {
            this.isNull = true;
            stringValue = null;
        } else {
            this.isNull = false;
            stringValue = str;
        }
    }

    public void setObject(int type, Object value)
            throws SQLException {
        super.type = type;
        super.hasParameters = false;
        this.parameters = null;
        if (value == null) {
            this.isNull = true;
            stringValue = null;
        } else {
            this.isNull = false;
            // A non-null value must be a String; any other class throws an uncaught
            // ClassCastException.
            String str = (String) value;
            stringValue = str;
        }
    }

    public Object getObject()
            throws SQLException {
        if (this.isNull) {
            return null;
        }
        // Time.valueOf needs hh:mm:ss; surrounding whitespace is trimmed first, and other text
        // throws IllegalArgumentException, which is reported as a SQLException.
        Object time;
        try {
            time = Time.valueOf(stringValue.trim());
        } catch (IllegalArgumentException exception) {
            throw new SQLException("Value can not be converted to requested type.", "HY000");
        }
        return time;
    }

    public byte[] getBytes(int maxBytes, macromedia.mysqlutil.CharsetCodec codec, ErrorFactory errorFactory)
            throws SQLException {
        if (this.isNull) {
            return null;
        }
        byte bytes[];
        try {
            bytes = stringValue.getBytes("UTF-16BE");
            // A limit maxBytes other than -1 cuts the UTF-16BE bytes: with maxBytes = 3, "10:30:00" (16 bytes)
            // gives 3 bytes, which can split a character.
            if (maxBytes != -1 && bytes.length > maxBytes) {
                byte truncated[] = new byte[maxBytes];
                System.arraycopy(bytes, 0, truncated, 0, maxBytes);
                bytes = truncated;
            }
        }
        // Error.
        catch (Exception exception) {
            if (exception instanceof SQLException) {
                throw (SQLException) exception;
            } else {
                throw errorFactory.createException(6024);
            }
        }
        return bytes;
    }

    public String getString(int maxChars, ErrorFactory errorFactory)
            throws SQLException {
        if (this.isNull) {
            return null;
        }
        String str;
        try {
            String s = stringValue;
            // The limit is in chars: with maxChars = 5, "10:30:00" becomes "10:30".
            if (maxChars != -1 && s.length() > maxChars) {
                s = s.substring(0, maxChars);
            }
            str = s;
        }
        // Error.
        catch (Exception exception) {
            if (exception instanceof SQLException) {
                throw (SQLException) exception;
            } else {
                throw errorFactory.createException(6024);
            }
        }
        return str;
    }

    public Time getTime(int maxChars, ErrorFactory errorFactory)
            throws SQLException {
        if (this.isNull) {
            return null;
        }
        Time time;
        try {
            // Trimming lets " 10:30:00 " parse; a failure such as "10:30" without seconds surfaces
            // as error 6024, not as the HY000 exception getObject throws.
            Time parsed = Time.valueOf(stringValue.trim());
            time = parsed;
        }
        // Error.
        catch (Exception exception) {
            if (exception instanceof SQLException) {
                throw (SQLException) exception;
            } else {
                throw errorFactory.createException(6024);
            }
        }
        return time;
    }

    public Time getTimeWithCalendar(int maxChars, Calendar calendar, ErrorFactory errorFactory)
            throws SQLException {
        if (this.isNull) {
            return null;
        }
        Time time;
        try {
            // The text is parsed and then shifted by adjustToCalendar with the caller's calendar;
            // a non-SQL exception from either step becomes error 6024.
            Time parsed = Time.valueOf(stringValue);
            parsed = adjustToCalendar(parsed, calendar, false);
            time = parsed;
        }
        // Error.
        catch (Exception exception) {
            if (exception instanceof SQLException) {
                throw (SQLException) exception;
            } else {
                throw errorFactory.createException(6024);
            }
        }
        return time;
    }

    public DateTimeValue getDateTime(int maxChars, ErrorFactory errorFactory)
            throws SQLException {
        if (this.isNull) {
            return null;
        }
        DateTimeValue datetimevalue;
        try {
            Calendar calendar = null;
            calendar = Calendar.getInstance();
            // Time.valueOf places the time on the epoch day in the default time zone, and
            // getInstance uses that same zone, so setTime yields the stored hour, minute and
            // second.
            Time time = Time.valueOf(stringValue);
            calendar.setTime(time);
            // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH; setting them to 1970, 0
            // and 1 pins the date so only the time of day varies.
            calendar.set(1, 1970);
            calendar.set(2, 0);
            // Java is zero based, month 0 = January 
            calendar.set(5, 1);
            datetimevalue = new DateTimeValue(calendar, 0);
        }
        // Error.
        catch (Exception exception) {
            if (exception instanceof SQLException) {
                throw (SQLException) exception;
            } else {
                throw errorFactory.createException(6024);
            }
        }
        return datetimevalue;
    }

    public DateTimeValue getDateTimeWithCalendar(int maxChars, Calendar calendar, ErrorFactory errorFactory)
            throws SQLException {
        if (this.isNull) {
            return null;
        }
        DateTimeValue datetimevalue;
        try {
            Time time = Time.valueOf(stringValue.trim());
            time = adjustToCalendar(time, calendar, false);
            // The adjusted time is wrapped by BaseData.create with type 12 and this object's
            // connection, and that object's getDateTime builds the result.
            BaseData basedata = BaseData.create(12, time, super.connection);
            datetimevalue = basedata.getDateTime(maxChars, errorFactory);
        }
        // Error.
        catch (Exception exception) {
            if (exception instanceof SQLException) {
                throw (SQLException) exception;
            } else {
                throw errorFactory.createException(6024);
            }
        }
        return datetimevalue;
    }

    public InputStream getBinaryStream(int maxBytes, BaseConnection connection, ErrorFactory errorFactory)
            throws SQLException {
        if (this.isNull) {
            return null;
        }
        InputStream inputstream;
        try {
            Object obj = null;
            // UTF-16BE uses two bytes per char, so "10:30:00" becomes a 16-byte stream; maxBytes
            // is applied only through readLimit on the wrapper.
            byte bytes[] = stringValue.getBytes("UTF-16BE");
            inputstream = new ByteArrayInputStream(bytes);
            int streamLength = bytes.length;
            if (inputstream != null) {
                if (streamEnabled) {
                    boolean isBlobStream = inputstream instanceof BlobInputStream;
                    if (!isBlobStream) {
                        // A new ByteArrayInputStream is never a BlobInputStream, so with streaming
                        // enabled the wrap always happens, with the full encoded length as
                        // streamLength.
                        inputstream = new BlobInputStream(inputstream, streamLength, connection, errorFactory);
                    }
                    if (maxBytes != -1) {
                        BlobInputStream blobinputstream = (BlobInputStream) inputstream;
                        blobinputstream.readLimit = maxBytes;
                    }
                }
            }
        }
        // Error.
        catch (Exception exception) {
            if (exception instanceof SQLException) {
                throw (SQLException) exception;
            } else {
                throw errorFactory.createException(6024);
            }
        }
        return inputstream;
    }

    /**
     * Builds the same UTF-16BE stream, wrapped the same way, as the three-argument overload.
     */
    public InputStream getBinaryStream(int maxBytes, BaseConnection connection, ErrorFactory errorFactory, boolean updatable)
            throws SQLException {
        if (this.isNull) {
            return null;
        }
        InputStream inputstream;
        try {
            Object obj = null;
            byte bytes[] = null;
            int j = -1;
            bytes = stringValue.getBytes("UTF-16BE");
            inputstream = new ByteArrayInputStream(bytes);
            int streamLength = bytes.length;
            if (inputstream != null) {
                if (streamEnabled) {
                    boolean isBlobStream = inputstream instanceof BlobInputStream;
                    if (!isBlobStream) {
                        inputstream = new BlobInputStream(inputstream, streamLength, connection, errorFactory);
                    }
                    if (maxBytes != -1) {
                        BlobInputStream blobinputstream = (BlobInputStream) inputstream;
                        blobinputstream.readLimit = maxBytes;
                    }
                }
            }
        }
        // Error.
        catch (Exception exception) {
            if (exception instanceof SQLException) {
                throw (SQLException) exception;
            } else {
                throw errorFactory.createException(6024);
            }
        }
        return inputstream;
    }
}
