/*
 * Holds a date as text and converts it on request into the forms the driver's getters return. The
 * setters, fromParameters and populate store the text in stringValue and set isNull, and every
 * getter returns null first when isNull is set. Date, DateTimeValue and Object results come from
 * Date.valueOf on the text, while byte and stream results expose the text encoded as UTF-16BE.
 * Non-SQL exceptions in the getters become error 6024 from the supplied errorFactory, while
 * getObject reports parse failures as a SQLException with SQLSTATE HY000.
 */
package macromedia.jdbc.mysqlbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Calendar;

public class DateStringData extends BaseData {

    private static String footprint = "$Revision: #2 $";
    /**
     * The date text as it was supplied, untrimmed; the setters shown set it to null whenever they
     * mark the value null.
     */
    private String stringValue;
    /**
     * When true, getBinaryStream wraps its stream in a BlobInputStream; the constructor sets it
     * true.
     */
    private boolean streamEnabled;

    public DateStringData() {
        // Constructs a BaseData object having the date type.
        streamEnabled = true;
        // 201 is the type code this class starts with and that populate restores; setString and
        // setObject may overwrite it.
        super.type = 201;
    }

    public void populate(BaseData baseData)
            throws SQLException {
        // Populates fields from another BaseData object.    
        super.populate(baseData);
        // A null source leaves stringValue untouched; only a non-null source has its text copied,
        // so both objects then hold the same String.
        if (!this.isNull) {
            if (baseData instanceof DateStringData) {
                DateStringData dateStringData = (DateStringData) baseData;
                stringValue = dateStringData.stringValue;
            } else {
                // Any non-null source that is not a DateStringData is refused with SQLSTATE HY000
                // before the type is reset.
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.",
                        "HY000");
            }
        }
        // The types are normalized.
        super.type = 201;
    }

    /**
     * Reads the first parameter, which must be a String or null; any other object throws
     * ClassCastException, and a null or empty parameters array throws as well.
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
        // setNull never changes the type: the argument must equal the current type, so a value
        // holding type 201 can only be nulled with 201.
        if (super.type != type) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.",
                    "HY000");
        }
        this.isNull = true;
        super.type = type;
        stringValue = null;
        // With the parameters dropped, a later fromParameters call would find no array to read.
        super.hasParameters = false;
        this.parameters = null;
    }

    public void setString(String str, int type)
            throws SQLException {
        // Here the caller's type replaces the current one with no check, in contrast to setNull.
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
            // A non-null value must be a String; any other class throws ClassCastException, which
            // is not caught here.
            String str = (String) value;
            stringValue = str;
        }
    }

    public Object getObject()
            throws SQLException {
        if (this.isNull) {
            return null;
        }
        // Date.valueOf needs exactly yyyy-[m]m-[d]d; surrounding whitespace is trimmed first, and a
        // time part or other text throws IllegalArgumentException, which is reported as a SQLException.
        Object date;
        try {
            date = Date.valueOf(stringValue.trim());
        } catch (IllegalArgumentException exception) {
            throw new SQLException("Value can not be converted to requested type.", "HY000");
        }
        return date;
    }

    public byte[] getBytes(int maxBytes, macromedia.mysqlutil.CharsetCodec codec, ErrorFactory errorFactory)
            throws SQLException {
        if (this.isNull) {
            return null;
        }
        byte bytes[];
        try {
            // UTF-16BE uses two bytes per char, so a ten-character yyyy-mm-dd text gives 20 bytes.
            bytes = stringValue.getBytes("UTF-16BE");
        }
        // Error.
        catch (Exception exception) {
            // getBytes with a charset name declares UnsupportedEncodingException; that and any
            // other non-SQL exception become error 6024.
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
            // The stored text is returned as supplied, without trimming or parsing, so it need not
            // be a valid date.
            String text = stringValue;
            str = text;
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

    public Date getDate(int maxChars, ErrorFactory errorFactory)
            throws SQLException {
        if (this.isNull) {
            return null;
        }
        Date date;
        try {
            // Trimming lets " yyyy-mm-dd " parse; unlike getObject, a parse failure here surfaces
            // as error 6024 from errorFactory rather than as a HY000 SQLException.
            Date parsed = Date.valueOf(stringValue.trim());
            date = parsed;
        }
        // Error.
        catch (Exception exception) {
            if (exception instanceof SQLException) {
                throw (SQLException) exception;
            } else {
                throw errorFactory.createException(6024);
            }
        }
        return date;
    }

    public Date getDateWithCalendar(int maxChars, Calendar calendar, ErrorFactory errorFactory)
            throws SQLException {
        if (this.isNull) {
            return null;
        }
        Date date;
        try {
            // The text is parsed first and then shifted by adjustToCalendar with the caller's
            // calendar; a non-SQL exception from either step becomes error 6024.
            Date parsed = Date.valueOf(stringValue);
            parsed = adjustToCalendar(parsed, calendar, false);
            date = parsed;
        }
        // Error.
        catch (Exception exception) {
            if (exception instanceof SQLException) {
                throw (SQLException) exception;
            } else {
                throw errorFactory.createException(6024);
            }
        }
        return date;
    }

    public DateTimeValue getDateTime(int maxChars, ErrorFactory errorFactory)
            throws SQLException {
        if (this.isNull) {
            return null;
        }
        DateTimeValue datetimevalue;
        try {
            // getInstance uses the default time zone, the same zone Date.valueOf uses for local
            // midnight, so setTime reads back the stored day.
            Calendar calendar = Calendar.getInstance();
            Date date = Date.valueOf(stringValue);
            calendar.setTime(date);
            // Fields 11, 12 and 13 are Calendar.HOUR_OF_DAY, MINUTE and SECOND; together with
            // MILLISECOND they force 00:00:00.000 on that day.
            calendar.set(11, 0);
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(Calendar.MILLISECOND, 0);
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
            Date date = Date.valueOf(stringValue.trim());
            date = adjustToCalendar(date, calendar, false);
            // The adjusted date is wrapped by BaseData.create with type 11 and this object's
            // connection, and that object's getDateTime builds the result with the same maxChars.
            BaseData basedata = BaseData.create(11, date, super.connection);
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
            byte bytes[] = stringValue.getBytes("UTF-16BE");
            inputstream = new ByteArrayInputStream(bytes);
            int streamLength = bytes.length;
            if (inputstream != null) {
                // While streaming is enabled the stream is wrapped so that a limit maxBytes other than -1
                // can be applied through readLimit; otherwise it is a plain ByteArrayInputStream
                // with no limit.
                if (streamEnabled) {
                    boolean isBlobStream = inputstream instanceof BlobInputStream;
                    if (!isBlobStream) {
                        // streamLength gives BlobInputStream the full encoded length, while
                        // readLimit below caps reads only when maxBytes is not -1.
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
            byte bytes[] = stringValue.getBytes("UTF-16BE");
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
