/*
 * Holds a text value whose type code is chosen by the caller and reads it back mostly as a date:
 * getObject, getDate and getTimestamp parse the text with Date.valueOf, while getString returns it
 * unchanged. Bytes and binary streams come from the text encoded as UTF-16BE. populate copies only
 * from another StringData and rejects other sources.
 */
package macromedia.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Calendar;
import macromedia.oracleutil.CharsetConverter;

public class StringData extends BaseData {
    private static String footprint;
    /**
     * Stored as given; null after setString, setObject or setNull receives no value.
     */
    private String text;
    /**
     * Set only in the constructor and read by the binary stream methods.
     */
    private boolean wrapStreams;
    
    public StringData() {
        this.wrapStreams = true;
        this.type = 201;
    }
    
    public void populate(final BaseData source) throws SQLException {
        super.populate(source);
        if (!this.isNull) {
            // Any non-null source that is not a StringData fails with SQLState HY000, since the
            // text is taken straight from the source's field.
            if (!(source instanceof StringData)) {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }
            this.text = ((StringData)source).text;
        }
        this.type = 201;
    }
    
    protected void bindValue() throws SQLException {
        final String text = (String)this.pendingValues[0];
        if (text == null) {
            this.isNull = true;
        }
        else {
            this.isNull = false;
        }
        this.text = text;
    }
    
    public void setNull(final int n) throws SQLException {
        if (this.type != n) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        this.isNull = true;
        this.type = n;
        this.text = null;
        this.pending = false;
        this.pendingValues = null;
    }
    
    /**
     * The caller's type is stored, and a later setNull must name that same type.
     */
    public void setString(final String text, final int type) throws SQLException {
        this.type = type;
        this.pending = false;
        this.pendingValues = null;
        if (text == null) {
            this.isNull = true;
            this.text = null;
        }
        else {
            this.isNull = false;
            this.text = text;
        }
    }
    
    public void setObject(final int type, final Object o) throws SQLException {
        this.type = type;
        this.pending = false;
        this.pendingValues = null;
        if (o == null) {
            this.isNull = true;
            this.text = null;
        }
        else {
            this.isNull = false;
            // A non-String object fails the cast with ClassCastException.
            this.text = (String)o;
        }
    }
    
    public Object getObject() throws SQLException {
        if (this.isNull) {
            return null;
        }
        // The text must be in yyyy-[m]m-[d]d form; Date.valueOf throws IllegalArgumentException
        // otherwise, and with no catch here it reaches the caller as is.
        return Date.valueOf(this.text);
    }
    
    public byte[] getBytes(final int n, final CharsetConverter charsetConverter, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // Each char becomes two bytes with no byte-order mark, so 'abc' yields 6 bytes.
            return this.text.getBytes("UTF-16BE");
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public String getString(final int n, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            return this.text;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public Date getDate(final int n, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // Surrounding spaces are trimmed before parsing.
            return Date.valueOf(this.text.trim());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public Date getDate(final int n, final Calendar calendar, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // The text is parsed without trimming and then shifted by adjustDate for the given
            // calendar.
            return adjustDate(Date.valueOf(this.text), calendar, false);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public SqlDateTime getTimestamp(final int n, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // Midnight of the stored date
            final Calendar instance = Calendar.getInstance();
            instance.setTime(Date.valueOf(this.text));
            // Fields 11 to 14 are Calendar.HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, set in the
            // default time zone.
            instance.set(11, 0);
            instance.set(12, 0);
            instance.set(13, 0);
            instance.set(14, 0);
            return new SqlDateTime(instance, 0);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public SqlDateTime getTimestamp(final int n, final Calendar calendar, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // The calendar-adjusted date goes into a fresh BaseData of type 11 built by create,
            // and that object produces the timestamp.
            return BaseData.create(11, adjustDate(Date.valueOf(this.text.trim()), calendar, false), this.connection).getTimestamp(n, exceptions);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public InputStream getBinaryStream(final int limit, final BaseConnection baseConnection, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            Object o = null;
            // Example: 'abc' gives 6 bytes, and the LimitedInputStream is built with that length
            // of 6; a limit other than -1 then overrides its limit field.
            final byte[] bytes = this.text.getBytes("UTF-16BE");
            o = new ByteArrayInputStream(bytes);
            final int length = bytes.length;
            if (o != null && this.wrapStreams) {
                if (!(o instanceof LimitedInputStream)) {
                    o = new LimitedInputStream((InputStream)o, length, baseConnection, exceptions);
                }
                if (limit != -1) {
                    ((LimitedInputStream)o).limit = limit;
                }
            }
            return (InputStream)o;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public InputStream getBinaryStream(final int limit, final BaseConnection baseConnection, final ErrorFactory exceptions, final boolean b) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            Object o = null;
            // Same steps as the overload above.
            final byte[] bytes = this.text.getBytes("UTF-16BE");
            o = new ByteArrayInputStream(bytes);
            final int length = bytes.length;
            if (o != null && this.wrapStreams) {
                if (!(o instanceof LimitedInputStream)) {
                    o = new LimitedInputStream((InputStream)o, length, baseConnection, exceptions);
                }
                if (limit != -1) {
                    ((LimitedInputStream)o).limit = limit;
                }
            }
            return (InputStream)o;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    static {
        StringData.footprint = "$Revision: #2 $";
    }
}
