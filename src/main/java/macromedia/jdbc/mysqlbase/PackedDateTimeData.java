/*
 * Holds a temporal value as a packed byte array and decodes it into java.sql.Date, Time,
 * DateTimeValue, strings, bytes or streams. The array comes from setBytes, setObject,
 * fromParameters, or another PackedDateTimeData through populate, and it is stored by reference,
 * not copied. The length field records how many bytes belong to the value; getBytes and the stream
 * getters honour it, while the decoders read fixed positions in data directly. Every public getter
 * except getStringValue returns null when isNull is set, and most report unexpected exceptions as
 * error 6024.
 */
package macromedia.jdbc.mysqlbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import macromedia.mysqlutil.CharsetCodec;

public class PackedDateTimeData extends BaseData
{
    private static String footprint = "$Revision: #1 $";
    private byte[] data;
    /**
     * The number of meaningful bytes in data. It can be smaller than data.length after setBytes,
     * which makes getBytes copy instead of returning data.
     */
    private int length;
    /**
     * Gates the BlobInputStream wrapping in both getBinaryStream overloads; it starts true and
     * nothing in this class changes it.
     */
    private boolean streamable = true;

    public PackedDateTimeData() {
        super.type = 108;
    }

    public void populate(final BaseData source) throws SQLException {
        super.populate(source);
        if (!super.isNull) {
            // Only another PackedDateTimeData can supply a non-null value, and its array reference
            // is then shared; a NULL from any source type is accepted.
            if (!(source instanceof PackedDateTimeData)) {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }
            final PackedDateTimeData packedSource = (PackedDateTimeData)source;
            this.data = packedSource.data;
            this.length = packedSource.length;
        }
        super.type = 108;
    }

    protected void fromParameters() throws SQLException {
        final byte[] data = (byte[])super.parameters[0];
        if (data == null) {
            super.isNull = true;
        }
        else {
            super.isNull = false;
            this.length = data.length;
        }
        // Like setBytes, this updates length to match the new array.
        this.data = data;
    }

    public void setNull(final int n) throws SQLException {
        if (super.type != n) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        super.isNull = true;
        super.type = n;
        this.data = null;
        super.hasParameters = false;
        super.parameters = null;
    }

    public void setBytes(final byte[] array, final int length, final int type) throws SQLException {
        // The caller's type replaces 108, so a later setNull must pass this same type code.
        super.type = type;
        super.hasParameters = false;
        super.parameters = null;
        if (array == null) {
            super.isNull = true;
            this.data = null;
            this.length = 0;
        }
        else {
            super.isNull = false;
            this.data = array;
            // length may be less than array.length; only the first length bytes count as the value
            // for getBytes and the streams.
            this.length = length;
        }
    }

    public void setObject(final int type, final Object o) throws SQLException {
        super.type = type;
        super.hasParameters = false;
        super.parameters = null;
        if (o == null) {
            super.isNull = true;
            // length keeps its previous value here.
            this.data = null;
        }
        else {
            super.isNull = false;
            // Length is taken from the array, so getBytes uses the whole value.
            this.data = (byte[])o;
            this.length = this.data.length;
        }
    }

    public Object getObject() throws SQLException {
        if (super.isNull) {
            return null;
        }
        // Only year, month and day are decoded, so the time-of-day bytes are not part of the
        // returned object.
        return this.toDate();
    }

    public byte[] getBytes() throws SQLException {
        // This returns the internal array itself when it is exactly length long, so callers must
        // not modify the result. SQL NULL is returned as null, like the other getters.
        if (super.isNull) {
            return null;
        }
        if (this.length == this.data.length) {
            return this.data;
        }
        final byte[] array = new byte[this.length];
        System.arraycopy(this.data, 0, array, 0, this.length);
        return array;
    }

    public byte[] getBytes(final int n, final CharsetCodec charsetCodec, final ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            byte[] array = null;
            if (this.length == this.data.length) {
                array = this.data;
            }
            else {
                array = new byte[this.length];
                System.arraycopy(this.data, 0, array, 0, this.length);
            }
            // The value is first trimmed to length and then cut to n bytes unless n is -1; when
            // neither applies, the internal array itself is returned.
            if (n != -1 && array.length > n) {
                final byte[] array2 = new byte[n];
                System.arraycopy(array, 0, array2, 0, n);
                array = array2;
            }
            return array;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorFactory.createException(6024);
        }
    }

    public String getStringValue() throws SQLException {
        // Reads data without checking isNull, so it needs a non-NULL value.
        return this.toDateTimeValue(null).toString();
    }

    public String getString(final int n, final ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            final String string = this.toDateTimeValue(null).toString();
            // An n of -1 means no limit; otherwise the DateTimeValue text is cut to n characters.
            return (n == -1 || string.length() <= n) ? string : string.substring(0, n);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorFactory.createException(6024);
        }
    }

    public Date getDate() throws SQLException {
        if (super.isNull) {
            return null;
        }
        return this.toDate();
    }

    public Date getDate(final int n, final ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            return this.toDate();
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorFactory.createException(6024);
        }
    }

    public Date getDateWithCalendar(final int n, final Calendar calendar, final ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // Decodes through getDate, then passes the result and calendar to adjustToCalendar
            // with false; a NULL value returns before any calendar work.
            return adjustToCalendar(this.getDate(n, errorFactory), calendar, false);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorFactory.createException(6024);
        }
    }

    public Time getTime(final int n, final ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            final DateTimeValue dateTimeValue = this.toDateTimeValue(null);
            // The deprecated java.sql.Time(hour, minute, second) constructor takes the decoded
            // fields, so the date part comes from that constructor, not from data.
            return new Time(dateTimeValue.getHour(), dateTimeValue.getMinute(), dateTimeValue.getSecond());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorFactory.createException(6024);
        }
    }

    public Time getTimeWithCalendar(final int n, final Calendar calendar, final ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            return adjustToCalendar(this.getTime(n, errorFactory), calendar, false);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorFactory.createException(6024);
        }
    }

    public DateTimeValue getDateTime(final int n, final ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            return this.toDateTimeValue(null);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorFactory.createException(6024);
        }
    }

    public DateTimeValue getDateTimeWithCalendar(final int n, final Calendar calendar, final ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // Unlike getDateTime, this passes the caller's calendar into DateTimeValue instead of
            // null.
            return this.toDateTimeValue(calendar);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorFactory.createException(6024);
        }
    }

    public InputStream getBinaryStream(final int n, final BaseConnection baseConnection, final ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            final int length = -1;
            // getBytes hands over data itself when it is exactly length long, so the stream can
            // read the live array.
            InputStream stream = new ByteArrayInputStream(this.getBytes());
            final int bytesLength = this.length;
            if (stream != null && this.streamable) {
                if (!(stream instanceof BlobInputStream)) {
                    stream = new BlobInputStream(stream, bytesLength, baseConnection, errorFactory);
                }
                // An n of -1 leaves readLimit untouched; any other n caps how much the caller can
                // read.
                if (n != -1) {
                    ((BlobInputStream)stream).readLimit = n;
                }
            }
            return stream;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorFactory.createException(6024);
        }
    }

    public InputStream getBinaryStream(final int n, final BaseConnection baseConnection, final ErrorFactory errorFactory, final boolean convertToPlaceHolders_registerOutParam) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            final int length = -1;
            // Same steps as the three-argument overload; the boolean argument does not affect the
            // stream built.
            InputStream stream = new ByteArrayInputStream(this.getBytes());
            final int bytesLength = this.length;
            if (stream != null && this.streamable) {
                if (!(stream instanceof BlobInputStream)) {
                    stream = new BlobInputStream(stream, bytesLength, baseConnection, errorFactory);
                }
                if (n != -1) {
                    ((BlobInputStream)stream).readLimit = n;
                }
            }
            return stream;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorFactory.createException(6024);
        }
    }

    // Bytes hold century and year-of-century offset by 100, then month, day, and hour/minute/second offset by 1.
    private final DateTimeValue toDateTimeValue(final Calendar calendar) {
        final byte[] data = this.data;
        // Java bytes are signed, so stored values above 127 arrive negative, and adding 256
        // restores them; for example, a stored 200 reads as -56 and becomes 200. Only bytes 0 and
        // 1 get this treatment, and data needs at least seven bytes, or an
        // ArrayIndexOutOfBoundsException follows.
        final int n = (data[0] < 0) ? (256 + data[0]) : data[0];
        final int n2 = (data[1] < 0) ? (256 + data[1]) : data[1];
        return new DateTimeValue((n - 100) * 100 + (n2 - 100), data[2] - 1, data[3], data[4] - 1, data[5] - 1, data[6] - 1, 0, calendar);
    }

    private final Date toDate() {
        final byte[] data = this.data;
        final int n = (data[0] < 0) ? (256 + data[0]) : data[0];
        final int n2 = (data[1] < 0) ? (256 + data[1]) : data[1];
        // The deprecated java.sql.Date(int, int, int) constructor takes years since 1900 and a
        // zero-based month, hence the subtraction of 1900 and data[2] - 1; only the first four
        // bytes are read.
        return new Date((n - 100) * 100 + (n2 - 100) - 1900, data[2] - 1, data[3]);
    }
}
