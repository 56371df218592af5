/*
 * The value arrives as a String through bindRow, setObject or populate, and isNull tracks whether
 * one is held. getString returns the text as stored, cut to n characters when a limit is given.
 * getBytes encodes it with the supplied CharsetConverter, while getBinaryStream uses
 * String.getBytes() with the platform default charset. Calendar variants adjust the parsed value
 * through adjustDate, adjustTime or SqlDateTime.withCalendar. The timestamp getters trim the text
 * before parsing, but getObject, getDate and getTime parse it as stored. Failures other than
 * SQLException become error code 6024.
 */
package macromedia.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import macromedia.oracleutil.CharsetConverter;

/**
 * Holds a date/time as text. Date, time and timestamp getters parse it with SqlDateTime.parse on
 * every call.
 */
public class TimestampStringData extends BaseData {
    private static String footprint = "$Revision: #1 $";
    /**
     * The text as given; the setters here set it to null whenever they set isNull.
     */
    private String value;
    private boolean streamable;
    private boolean valid;

    /**
     * Starts streamable with type code 209, the same code populate restores.
     */
    public TimestampStringData() {
        this.streamable = true;
        this.valid = true;
        this.sqlType = 209;
    }

    public void setStreamable(final boolean streamable) {
        this.streamable = streamable;
    }

    @Override
    public void populate(final BaseData other) throws SQLException {
        super.populate(other);
        if (!this.isNull) {
            // Only a null source may come from another class; a non-null one must be this type or
            // the call throws with state HY000.
            if (!(other instanceof TimestampStringData)) {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }
            this.value = ((TimestampStringData)other).value;
        }
        this.sqlType = 209;
    }

    @Override
    protected void bindRow() throws SQLException {
        // The first bound value must be a String; any other type fails the cast.
        final String s = (String)this.values[0];
        if (s == null) {
            this.isNull = true;
        }
        else {
            this.isNull = false;
        }
        this.value = s;
    }

    @Override
    public void setNull(final int n) throws SQLException {
        // Only the code this object currently carries may be set to null; any other code throws
        // with state HY000.
        if (this.sqlType != n) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        this.isNull = true;
        this.sqlType = n;
        this.value = null;
        this.converted = false;
        this.values = null;
    }

    @Override
    public void clear() {
        this.isNull = true;
        this.value = null;
        this.converted = false;
        this.values = null;
    }

    @Override
    public void setObject(final int sqlType, final Object o) throws SQLException {
        this.sqlType = sqlType;
        this.converted = false;
        this.values = null;
        if (o == null) {
            this.isNull = true;
            this.value = null;
        }
        else {
            this.isNull = false;
            // A non-null object must be a String, and the cast fails after sqlType has already
            // been replaced.
            this.value = (String)o;
        }
    }

    @Override
    public Object getObject() throws SQLException {
        if (this.isNull) {
            return null;
        }
        // Parses the text without trimming it, unlike the getTimestamp overloads, and has no
        // catch.
        return SqlDateTime.parse(this.value);
    }

    @Override
    public byte[] getBytes(final int n, final CharsetConverter converter, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // Truncation below counts encoded bytes, not characters. A 19-character ASCII value
            // with n = 10 keeps 10 bytes; in a multibyte encoding, the cut can fall inside a
            // character.
            byte[] array = this.stringToBytes(this.value, converter, exceptions);
            if (n != -1 && array.length > n) {
                final byte[] value = new byte[n];
                System.arraycopy(array, 0, value, 0, n);
                array = value;
            }
            return array;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }

    @Override
    public String getString() throws SQLException {
        if (this.isNull) {
            return null;
        }
        // Returns the stored text without parsing it, so text that getDate would reject still
        // comes back here.
        return this.value;
    }

    @Override
    public String getString(final int n, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            String value = this.value;
            // Cuts by characters. A 23-character value with n = 10 keeps its first 10.
            if (n != -1 && value.length() > n) {
                value = value.substring(0, n);
            }
            return value;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }

    @Override
    public Date getDate(final int n, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // Parses the text as stored, untrimmed, and keeps only year, month and day.
            final SqlDateTime dateTime = SqlDateTime.parse(this.value);
            return new Date(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }

    @Override
    public Date getDate(final int n, final Calendar calendar, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // Parses through the two-argument getDate, then applies the calendar.
            return this.adjustDate(this.getDate(n, exceptions), calendar, false);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }

    @Override
    public Time getTime(final int n, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // Only hour, minute and second are kept from the parsed value.
            final SqlDateTime dateTime = SqlDateTime.parse(this.value);
            return new Time(dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }

    @Override
    public Time getTime(final int n, final Calendar calendar, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // Parses through the two-argument getTime, then applies the calendar.
            return this.adjustTime(this.getTime(n, exceptions), calendar, false);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }

    @Override
    public SqlDateTime getTimestamp(final int n, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // Trimming lets text with leading or trailing spaces parse here even when the
            // untrimmed getters reject it.
            return SqlDateTime.parse(this.value.trim());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }

    @Override
    public SqlDateTime getTimestamp(final int n, final Calendar calendar, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // Parses the trimmed text first, then hands the result and the calendar to
            // SqlDateTime.withCalendar.
            return SqlDateTime.withCalendar(SqlDateTime.parse(this.value.trim()), calendar);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }

    @Override
    public InputStream getBinaryStream(final int n, final BaseConnection baseConnection, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // Encodes with the platform default charset, not the CharsetConverter used by
            // getBytes, so the two can return different bytes for non-ASCII text.
            final byte[] bytes = this.value.getBytes();
            InputStream binaryStream = new ByteArrayInputStream(bytes);
            final int length = bytes.length;
            if (binaryStream != null && this.streamable) {
                if (!(binaryStream instanceof LimitedInputStream)) {
                    binaryStream = new LimitedInputStream(binaryStream, length, baseConnection, exceptions);
                }
                if (n != -1) {
                    ((LimitedInputStream)binaryStream).limit = n;
                }
            }
            return binaryStream;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }

    @Override
    public InputStream getBinaryStream(final int n, final BaseConnection baseConnection, final ErrorFactory exceptions, final boolean b) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // Follows the same steps as the three-argument overload.
            final byte[] bytes = this.value.getBytes();
            InputStream binaryStream = new ByteArrayInputStream(bytes);
            final int length = bytes.length;
            if (binaryStream != null && this.streamable) {
                if (!(binaryStream instanceof LimitedInputStream)) {
                    binaryStream = new LimitedInputStream(binaryStream, length, baseConnection, exceptions);
                }
                if (n != -1) {
                    ((LimitedInputStream)binaryStream).limit = n;
                }
            }
            return binaryStream;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
}
