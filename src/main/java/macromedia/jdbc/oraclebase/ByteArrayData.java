/*
 * Holds one column value as a byte array and answers getter calls from it. The bytes come from
 * bindRow, which reads them from values[0], from setBytes, setBytesRange or setObject, or from
 * another instance in populate; isNull records whether an array is held. Text, date, time and
 * timestamp getters decode the bytes with inherited helpers such as bytesToDateTime each time they
 * are called. getBytes and getBinaryStream instead return the bytes themselves, cut to a length or
 * wrapped in a LimitedInputStream. Every getter that takes an ErrorFactory rethrows an
 * SQLException unchanged and turns any other exception into error code 6024.
 */
package macromedia.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import macromedia.oracleutil.CharsetConverter;

public class ByteArrayData extends BaseData {
    private static String footprint = "$Revision: #2 $";
    /**
     * The held value, set to null by every setter here when isNull is set. It is stored by
     * reference and never copied, so populate and the setters share the array with whoever
     * supplied it.
     */
    private byte[] data;
    /**
     * When true, getBinaryStream wraps its stream in a LimitedInputStream. It is true by default
     * and changed only through setStreamable.
     */
    private boolean streamable;

    /**
     * Starts streamable with type code 102, the same code populate restores after copying.
     */
    public ByteArrayData() {
        this.streamable = true;
        this.sqlType = 102;
    }

    public void setStreamable(final boolean streamable) {
        this.streamable = streamable;
    }

    @Override
    public void populate(final BaseData other) throws SQLException {
        super.populate(other);
        // This reads the isNull state left by super.populate, so a null source skips the type
        // check and leaves data as it was.
        if (!this.isNull) {
            if (!(other instanceof ByteArrayData)) {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }
            // Shares the source's array instead of copying it, so later changes to one array show
            // in both objects.
            this.data = ((ByteArrayData)other).data;
        }
        // The type code is reset whatever code the source carried.
        this.sqlType = 102;
    }

    @Override
    protected void bindRow() throws SQLException {
        // The first bound value must be a byte array; any other type fails this cast with a
        // ClassCastException before isNull is touched.
        final byte[] data = (byte[])this.values[0];
        if (data == null) {
            this.isNull = true;
        }
        else {
            this.isNull = false;
        }
        this.data = data;
    }

    @Override
    public void setNull(final int n) throws SQLException {
        // Only the code this object currently carries may be set to null. After setBytes(x, 102),
        // setNull(102) succeeds and any other code throws with state HY000.
        if (this.sqlType != n) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        this.isNull = true;
        this.sqlType = n;
        this.data = null;
        this.converted = false;
        this.values = null;
    }

    @Override
    public void clear() {
        this.isNull = true;
        this.data = null;
        this.converted = false;
        this.values = null;
    }

    @Override
    public void setBytes(final byte[] data, final int sqlType) throws SQLException {
        // The type code is stored as given, so a later setNull must pass this same code.
        this.sqlType = sqlType;
        this.converted = false;
        this.values = null;
        if (data == null) {
            this.isNull = true;
            this.data = null;
        }
        else {
            this.isNull = false;
            this.data = data;
        }
    }

    public void setBytesRange(final byte[] data, final int n, final int sqlType) throws SQLException {
        // Stores the array by reference under the given type code, in the same way as setBytes.
        this.sqlType = sqlType;
        this.converted = false;
        this.values = null;
        if (data == null) {
            this.isNull = true;
            this.data = null;
        }
        else {
            this.isNull = false;
            this.data = data;
        }
    }

    @Override
    public void setObject(final int sqlType, final Object o) throws SQLException {
        this.sqlType = sqlType;
        this.converted = false;
        this.values = null;
        if (o == null) {
            this.isNull = true;
            this.data = null;
        }
        else {
            this.isNull = false;
            // A non-null object must be a byte array; anything else fails the cast after sqlType
            // has already been replaced.
            this.data = (byte[])o;
        }
    }

    @Override
    public Object getObject() throws SQLException {
        if (this.isNull) {
            return null;
        }
        // Returns a SqlDateTime decoded afresh from the bytes on every call.
        return bytesToDateTime(this.data);
    }

    @Override
    public byte[] getRawBytes() throws SQLException {
        // Returns the internal array itself, or null when no value is held, with no truncation.
        return this.data;
    }

    @Override
    public byte[] getBytes(final int n, final CharsetConverter converter, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            byte[] array = this.data;
            // n is a maximum byte count and -1 means no limit. A 10-byte value with n = 4 gives a
            // new 4-byte array of bytes 0 to 3, while n = 10 or more returns the internal array
            // itself.
            if (n != -1 && array.length > n) {
                final byte[] value = new byte[n];
                System.arraycopy(array, 0, value, 0, n);
                array = value;
            }
            return array;
        }
        catch (Exception ex) {
            // An SQLException passes through unchanged; any other exception, such as an
            // ArrayIndexOutOfBoundsException from decoding, becomes error 6024.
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
        // There is no catch here, so a decoding failure reaches the caller as bytesToDateTime
        // threw it.
        return bytesToDateTime(this.data).toString();
    }

    @Override
    public String getString(final int n, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            String s = bytesToDateTime(this.data).toString();
            // Truncates the text form to n characters. A 21-character string with n = 10 keeps
            // only its first 10.
            if (n != -1 && s.length() > n) {
                s = s.substring(0, n);
            }
            return s;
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
            final SqlDateTime dateTime = bytesToDateTime(this.data);
            // Only the year, month and day of the decoded value are used; its time fields are
            // dropped.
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
            // The calendar goes straight to bytesToDate, so the decoding and the calendar
            // adjustment happen in one helper.
            return bytesToDate(calendar, this.data);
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
            final SqlDateTime dateTime = bytesToDateTime(this.data);
            // Only hour, minute and second are used; the date part is dropped.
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
            return bytesToTime(calendar, this.data);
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
            return bytesToDateTime(this.data);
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
            // The calendar is handed to bytesToDateTimeWithCalendar, which decodes the bytes and
            // adjusts them in one step.
            return bytesToDateTimeWithCalendar(calendar, this.data);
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
            // The stream reads the whole internal array. When streamable, it is wrapped in a
            // LimitedInputStream bounded by the array length, and any n other than -1 then
            // replaces that bound; for example, n = 5 on a 20-byte value.
            InputStream binaryStream = new ByteArrayInputStream(this.data);
            final int length = this.data.length;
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
            InputStream binaryStream = new ByteArrayInputStream(this.data);
            final int length = this.data.length;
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
