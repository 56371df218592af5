/*
 * Holds a date value as raw bytes, which may be a slice of a larger buffer described by offset,
 * length and shared. setRawData fills all three; bindRow, setObject and populate set the array.
 * Reads of the value go through convertToDate, which decodes a day number from the bytes at offset
 * and converts it with the context's calendar into a java.sql.Date, or into a SqlDateTime at
 * midnight. getBytes and getBinaryStream return the raw slice instead. Calendar-aware getters
 * adjust that date through adjustDate, and the timestamp form goes on to a type 11 BaseData.
 * Errors other than SQLException become error code 6024.
 */
package macromedia.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import macromedia.oracleutil.CharsetConverter;

public class OracleNativeDate extends BaseData {
    private static String footprint = "$Revision: #1 $";
    /**
     * The backing buffer, stored by reference; when shared is set it may hold more than this
     * value.
     */
    private byte[] data;
    /**
     * Byte count of the value inside data; getBytes and getBinaryStream read it only when shared
     * is set.
     */
    private int length;
    /**
     * When true, the value is the slice of data that starts at offset and runs for length bytes,
     * and getBytes copies that slice out.
     */
    private boolean shared;
    /**
     * Start of the value in data. convertToDate decodes from here even when shared is false.
     */
    private int offset;
    private boolean streamable;

    public OracleNativeDate() {
        this.length = 0;
        this.shared = false;
        this.offset = 0;
        this.streamable = true;
        this.sqlType = 112;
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
            if (!(other instanceof OracleNativeDate)) {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }
            final OracleNativeDate oracleNativeDate = (OracleNativeDate)other;
            // All four slice fields are copied together, so the new object reads the same region
            // of the same buffer as the source.
            this.shared = oracleNativeDate.shared;
            this.offset = oracleNativeDate.offset;
            this.length = oracleNativeDate.length;
            this.data = oracleNativeDate.data;
        }
        this.sqlType = 112;
    }

    @Override
    protected void bindRow() throws SQLException {
        // The first bound value must be a byte array. offset, length and shared are left as they
        // were.
        final byte[] data = (byte[])super.values[0];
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

    /**
     * The buffer is kept by reference. For null data, offset is forced to 0, while length and
     * shared are stored either way.
     */
    public void setRawData(final byte[] data, final int offset, final int length, final boolean shared, final int sqlType) {
        this.sqlType = sqlType;
        this.length = length;
        this.converted = false;
        this.values = null;
        this.shared = shared;
        if (data == null) {
            this.isNull = true;
            this.data = null;
            this.offset = 0;
        }
        else {
            this.isNull = false;
            this.data = data;
            this.offset = offset;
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
            // Only the array changes here; offset, length and shared keep their earlier values.
            this.data = (byte[])o;
        }
    }

    @Override
    public Object getObject() throws SQLException {
        if (this.isNull) {
            return null;
        }
        // convertToDate(false) gives a java.sql.Date.
        return this.convertToDate(false);
    }

    @Override
    public byte[] getRawBytes() throws SQLException {
        // Returns the whole backing buffer, not the slice, even when shared is set.
        return (byte[])this.data;
    }

    @Override
    public byte[] getBytes(final int n, final CharsetConverter converter, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            byte[] array = (byte[])this.data;
            if (this.shared) {
                // With offset 8 and length 7, this gives a new 7-byte array of data[8] to
                // data[14]. Arrays.copyOfRange pads with zeros when the slice runs past the end,
                // and throws when offset exceeds the array length; such an error becomes error
                // 6024 below.
                array = Arrays.copyOfRange(array, this.offset, this.offset + this.length);
            }
            // n is a maximum byte count, and -1 means no limit. When the data fits and is not
            // shared, the internal array itself is returned, so changes a caller makes to it reach
            // this object.
            if (n != -1 && array.length > n) {
                // Cuts the result to its first n bytes.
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
        return this.convertToDate(false).toString();
    }

    @Override
    public String getString(final int n, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // The text is the toString form of the java.sql.Date, cut to n characters when n is
            // not -1.
            String s = this.convertToDate(false).toString();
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
            // The cast holds because the false argument always gives a java.sql.Date.
            return (Date)this.convertToDate(false);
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
            // Decodes through the two-argument getDate and then applies the calendar, so both
            // overloads share one decoding path.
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
    public SqlDateTime getTimestamp(final int n, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // With true, convertToDate builds a SqlDateTime with all time fields set to zero.
            return (SqlDateTime)this.convertToDate(true);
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
            // This goes through a date, then its calendar adjustment, then a BaseData of type 11.
            // The resulting SqlDateTime is built by that class, not by this one.
            return BaseData.createData(11, this.adjustDate((Date)this.convertToDate(false), calendar, false), super.context).getTimestamp(n, exceptions);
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
            // In the shared case only the slice from offset for length bytes is read; otherwise
            // the whole buffer is read.
            InputStream binaryStream = this.shared ? new ByteArrayInputStream((byte[])this.data, this.offset, this.length) : new ByteArrayInputStream((byte[])this.data);
            // The stream bound matches what is read: the slice length when shared, or the full
            // buffer length otherwise.
            final int length = this.shared ? this.length : ((byte[])this.data).length;
            if (binaryStream != null && this.streamable) {
                if (!(binaryStream instanceof LimitedInputStream)) {
                    binaryStream = new LimitedInputStream(binaryStream, length, baseConnection, exceptions);
                }
                // A limit of -1 keeps the whole value length as the stream bound.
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
            InputStream binaryStream = this.shared ? new ByteArrayInputStream((byte[])this.data, this.offset, this.length) : new ByteArrayInputStream((byte[])this.data);
            final int length = this.shared ? this.length : ((byte[])this.data).length;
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

    public int getOffset() {
        return this.offset;
    }

    /**
     * None of these setters checks against data; a mismatched offset or length shows up only when
     * getBytes, getBinaryStream or convertToDate reads the buffer.
     */
    public void setOffset(final int offset) {
        this.offset = offset;
    }

    public int getLength() {
        return this.length;
    }

    public void setLength(final int length) {
        this.length = length;
    }

    public boolean isShared() {
        return this.shared;
    }

    public void setShared(final boolean shared) {
        this.shared = shared;
    }

    private final Object convertToDate(final boolean b) {
        // decodeDate fills this array, and only element 0 is read below.
        final int[] array = new int[3];
        // Decoding starts at offset, and length is not passed.
        this.decodeDate(0, this.offset, array, this.data);
        // pure Gregorian calendar, so early dates are not shifted to the Julian calendar
        ((GregorianCalendar)super.context.calendar).setGregorianChange(new java.util.Date(Long.MIN_VALUE));
        // the decoded value is a day number counted from January of year 1
        super.context.calendar.set(1, 0, array[0]);
        // b selects the result type. true gives a SqlDateTime with midnight time; false gives a
        // java.sql.Date.
        if (b) {
            // Calendar field 1 is YEAR, 2 is MONTH (zero-based) and 5 is DAY_OF_MONTH. This call,
            // like the calendar changes above, alters the calendar held in context, and those
            // changes remain after the method returns.
            return new SqlDateTime(super.context.calendar.get(1), super.context.calendar.get(2), super.context.calendar.get(5), 0, 0, 0, 0, null);
        }
        // The java.sql.Date constructor takes the year minus 1900, so calendar year Y becomes Y -
        // 1900; the zero-based month passes through unchanged.
        return new Date(super.context.calendar.get(1) - 1900, super.context.calendar.get(2), super.context.calendar.get(5));
    }
}
