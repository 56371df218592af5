/*
 * Holds a date column value as text under type code 201 and converts it on demand. Setters store
 * the text, update isNull and clear the pending params, while loadFromParams reads the text from
 * params[0] instead. Date-typed getters parse the trimmed text with Date.valueOf, which expects
 * yyyy-[m]m-[d]d, and byte getters encode it as UTF-16BE. Inside the try blocks, errors other than
 * SQLException, such as a parse failure, become error 6024.
 */
package macromedia.jdbc.informixbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Calendar;
import macromedia.informixutil.Transcoder;

public class DateStringData extends BaseData
{
    private String dateText;
    private static String footprint;
    /**
     * Starts true and decides whether getBinaryStream wraps its stream in a TrackedLobStream.
     */
    private boolean wrapEnabled;
    
    public DateStringData() {
        this.wrapEnabled = true;
        super.type = 201;
    }
    
    /**
     * A non-null source must be another DateStringData, whose text reference is shared; when the
     * copied state is null the source type is not checked.
     */
    public void populate(final BaseData source) throws SQLException {
        super.populate(source);
        if (!super.isNull) {
            if (!(source instanceof DateStringData)) {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }
            this.dateText = ((DateStringData)source).dateText;
        }
        super.type = 201;
    }
    
    /**
     * params[0] must be a String or null; any other type throws ClassCastException here.
     */
    protected void loadFromParams() throws SQLException {
        final String dateText = (String)super.params[0];
        if (dateText == null) {
            super.isNull = true;
        }
        else {
            super.isNull = false;
        }
        this.dateText = dateText;
    }
    
    /**
     * Accepts only the type code already held, so after setString(text, 1), a call with 201 fails
     * with HY000 and changes nothing.
     */
    public void setNull(final int typeCode) throws SQLException {
        if (super.type != typeCode) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        super.isNull = true;
        super.type = typeCode;
        this.dateText = null;
        super.paramsPending = false;
        super.params = null;
    }
    
    /**
     * Unlike setNull, this stores whatever type code it is given, and later setNull calls must
     * then match that code.
     */
    public void setString(final String dateText, final int typeCode) throws SQLException {
        super.type = typeCode;
        super.paramsPending = false;
        super.params = null;
        if (dateText == null) {
            super.isNull = true;
            this.dateText = null;
        }
        else {
            super.isNull = false;
            this.dateText = dateText;
        }
    }
    
    /**
     * The value is cast to String; any other type throws ClassCastException, which is not caught
     * here.
     */
    public void setObject(final int typeCode, final Object value) throws SQLException {
        super.type = typeCode;
        super.paramsPending = false;
        super.params = null;
        if (value == null) {
            super.isNull = true;
            this.dateText = null;
        }
        else {
            super.isNull = false;
            this.dateText = (String)value;
        }
    }
    
    /**
     * There is no try block here, so text that Date.valueOf cannot parse escapes as
     * IllegalArgumentException rather than as error 6024.
     */
    public Object getObject() throws SQLException {
        if (super.isNull) {
            return null;
        }
        // As in getDate, the text is trimmed before parsing.
        return Date.valueOf(this.dateText.trim());
    }
    
    /**
     * The length limit maxLength is ignored; the full text is always returned.
     */
    public String getString(final int maxLength, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            return this.dateText;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    /**
     * maxLength is not used; the result is the parsed trimmed text.
     */
    public Date getDate(final int maxLength, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            return Date.valueOf(this.dateText.trim());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    /**
     * Parses the trimmed text, then hands the date and the caller's calendar to toCalendarDate
     * with false as its third argument.
     */
    public Date getDate(final int maxLength, final Calendar calendar, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            return toCalendarDate(Date.valueOf(this.dateText.trim()), calendar, false);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    /**
     * Returns the date at midnight in the default time zone: after the parsed date is loaded,
     * Calendar fields 11 to 14 (hour of day, minute, second, millisecond) are set to zero.
     */
    public DateTimeValue getTimestamp(final int maxLength, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(Date.valueOf(this.dateText.trim()));
            calendar.set(11, 0);
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(14, 0);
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
     * Adjusts the parsed date with the caller's calendar, wraps it in a new BaseData of type code
     * 11 on this connection, and returns that object's getTimestamp result for the same maxLength.
     */
    public DateTimeValue getTimestamp(final int maxLength, final Calendar calendar, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            return BaseData.create(11, toCalendarDate(Date.valueOf(this.dateText.trim()), calendar, false), super.connection).getTimestamp(maxLength, errorBuilder);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    /**
     * Encodes the text as UTF-16BE at two bytes per char, so a 10-char text gives a 20-byte stream
     * whose length is passed to the wrapper; a maxLength other than -1 caps the bytes read.
     */
    public InputStream getBinaryStream(final int maxLength, final BaseConnection baseConnection, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            InputStream inputStream = null;
            final byte[] bytes = this.dateText.getBytes("UTF-16BE");
            inputStream = new ByteArrayInputStream(bytes);
            final int length = bytes.length;
            // A fresh ByteArrayInputStream is never a TrackedLobStream, so it is always wrapped
            // while wrapEnabled is true.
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
     * Returns the whole UTF-16BE encoding and ignores maxLength, unlike TimeStringData.getBytes.
     */
    public byte[] getBytes(final int maxLength, final Transcoder converter, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            return this.dateText.getBytes("UTF-16BE");
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    /**
     * The trailing boolean is not used; the behaviour matches the three-argument getBinaryStream.
     */
    public InputStream getBinaryStream(final int maxLength, final BaseConnection baseConnection, final ErrorBuilder errorBuilder, final boolean b) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            InputStream inputStream = null;
            final byte[] bytes = this.dateText.getBytes("UTF-16BE");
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
        DateStringData.footprint = "$Revision: #2 $";
    }
}
