/*
 * Holds a value whose first seven bytes encode a date and time without fractional seconds, plus a
 * count of valid bytes. It returns that value as bytes, a stream, a string, a java.sql.Date, a
 * Time or a DateTimeValue. The set, bind and copy methods fill bytes, length and the inherited
 * isNull, type and deferred fields, and each getter returns null when isNull is set. getObject and
 * getDate decode through toDate, while the string, time and DateTimeValue getters decode through
 * toDateTime; both read the same packed layout. In the getters that take an ErrorFactory, a
 * failure that is not an SQLException becomes error 6024.
 */
package macromedia.jdbc.sybasebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

import macromedia.sybaseutil.DataBuffer;

/**
 * <strong>Binary data read as date and time deferredValues</strong>
 */
public class SevenByteDateData extends BaseData {
    private static String footprint = "$Revision: #1 $";

    /******************************* Sybase Datatype *************************************/

    /**
     * Raw value bytes.
     */
    private byte[] bytes;

    /**
     * Whether binary streams are wrapped.
     */
    private boolean wrapStreams = true;

    /**
     * Number of valid bytes in {@code bytes}.
     */
    private int length;

    /**
     * New instances carry type code 108; copyFrom reassigns the same code after copying.
     */
    public SevenByteDateData() {
        super.type = 108;
    }

    public void copyFrom(BaseData srcBaseData)
            throws SQLException {
        super.copyFrom(srcBaseData);
        if (!super.isNull) {
            // The type check runs only when the value is not null after the inherited copy; a
            // non-null source of another class raises SQLSTATE HY000.
            if (!(srcBaseData instanceof SevenByteDateData)) {
                throw new SQLException("It is a development-time error to call " + "'populate' with this " + "BaseData object.", "HY000");
            }
            SevenByteDateData srcStrVal = (SevenByteDateData) srcBaseData;
            // The source's array is shared, not copied, so both objects see any later change to
            // its contents.
            bytes = srcStrVal.bytes;
            length = srcStrVal.length;
        }
        // Type 108 is reassigned after the inherited copy, so this object keeps its own type code
        // whatever that copy set.
        super.type = 108;
    }

    /**
     * Takes the pending value from the first deferred slot; anything there other than a byte[] or
     * null fails with ClassCastException. A null value leaves length at zero.
     */
    protected void bindValue() throws SQLException {
        byte[] val = (byte[]) deferredValues[0];
        if (val == null) {
            super.isNull = true;
        } else {
            super.isNull = false;
        }
        bytes = val;
        length = (val == null) ? 0 : val.length;
    }

    /**
     * Marks the value as null; the given type must match the current type.
     *
     * @param jdbcType the current type
     */
    public void setNull(int jdbcType)
            throws SQLException {
        // The type passed in must already be this object's type, or SQLSTATE HY000 is raised; on
        // success the value and all deferred state are cleared.
        if (super.type != jdbcType) {
            throw new SQLException("It is a development-time error to specify " + "this type to 'setNull' on this " + "BaseData object.", "HY000");
        }
        super.isNull = true;
        super.type = jdbcType;
        bytes = null;
        deferred = false;
        deferredValues = null;
    }

    /**
     * dataLength counts the valid bytes and may be less than data.length; getBytes and
     * getBytesTruncated copy exactly that many when they differ, so it must not exceed
     * data.length.
     */
    public void setBytes(byte[] data, int dataLength, int jdbcType)
            throws SQLException {
        super.type = jdbcType;
        deferred = false;
        deferredValues = null;
        if (data == null) {
            super.isNull = true;
            bytes = null;
            length = 0;
        } else {
            super.isNull = false;
            bytes = data;
            length = dataLength;
        }
    }

    /**
     * A non-null data must be a byte[], and all of its bytes count as valid.
     */
    public void setValue(int jdbcType, Object data)
            throws SQLException {
        super.type = jdbcType;
        deferred = false;
        deferredValues = null;
        if (data == null) {
            super.isNull = true;
            bytes = null;
        } else {
            super.isNull = false;
            bytes = (byte[]) data;
            length = bytes.length;
        }
    }

    // methods for getting back deferred data
    public Object getObject() throws SQLException {
        if (super.isNull) {
            return null;
        }
        // A non-null value comes back as a java.sql.Date from toDate, so the hour, minute and
        // second bytes play no part in it.
        return toDate();
    }

    public byte[] getBytes()
            throws SQLException {
        if (super.isNull) {
            return null;
        }
        // When every stored byte is valid, the stored array itself is returned, so a caller that
        // changes it changes this value; only a shorter valid count forces a copy of the first
        // length bytes.
        if (length == bytes.length) {
            return bytes;
        }
        byte[] tempBytes = new byte[length];
        System.arraycopy(bytes, 0, tempBytes, 0, length);
        return tempBytes;
    }

    public byte[] getBytesTruncated(int limit,
                                    DataBuffer intermediateBuffer,
                                    ErrorFactory dataStreamExceptions)
            throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            Object javaVal = null;
            byte[] data = null;
            // This repeats the valid-length rule from getBytes: it uses the stored array as is
            // when every byte is valid, and otherwise copies the first length bytes.
            if (length == bytes.length) {
                data = bytes;
            } else {
                data = new byte[length];
                System.arraycopy(bytes, 0, data, 0, length);
            }
            // A limit of -1 means no limit; with 10 valid bytes and a limit of 4, a new 4-byte
            // array is returned.
            if (limit != -1) {
                if (data.length > limit) {
                    byte[] array = new byte[limit];
                    System.arraycopy(data, 0, array, 0, limit);
                    data = array;
                }
            }
            return data;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw dataStreamExceptions.createException(6024);
            }
        }
    }

    public String getString()
            throws SQLException {
        // Like the truncated form, a null value gives a null result.
        if (super.isNull) {
            return null;
        }
        return toDateTime(null).toString();
    }

    public String getStringTruncated(int limit,
                                     ErrorFactory dataStreamExceptions)
            throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            String stringToReturn = toDateTime(null).toString();
            // The limit counts characters of the decoded string, so a 19-character string with a
            // limit of 10 keeps its first 10 characters.
            if (limit != -1) {
                if (stringToReturn.length() > limit) {
                    stringToReturn = stringToReturn.substring(0, limit);
                }
            }
            return stringToReturn;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw dataStreamExceptions.createException(6024);
            }
        }
    }

    public Date getDate(int limit, ErrorFactory dataStreamExceptions)
            throws SQLException {
        if (super.isNull)
            return null;

        try {
            // The date comes straight from toDate rather than from a DateTimeValue, and the limit
            // plays no part.
            return toDate();
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw dataStreamExceptions.createException(6024);
        }
    }

    public Date getDateWithCalendar(int limit,
                                    Calendar cal,
                                    ErrorFactory dataStreamExceptions)
            throws SQLException {
        if (super.isNull)
            return null;
        try {
            Date date = getDate(limit, dataStreamExceptions);
            // The calendar is applied after the plain date is built, through the inherited
            // adjustDate.
            return adjustDate(date, cal, false);
        } catch (Exception ex) {
            if (ex instanceof SQLException)
                throw (SQLException) ex;
            else
                throw dataStreamExceptions.createException(6024);
        }
    }

    public Time getTime(int limit, ErrorFactory dataStreamExceptions)
            throws SQLException {
        if (super.isNull)
            return null;
        try {
            DateTimeValue dtv = toDateTime(null);
            // Only hour, minute and second are taken from the decoded value; the date part is
            // dropped.
            return new Time(dtv.getHour(), dtv.getMinute(), dtv.getSecond());
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw dataStreamExceptions.createException(6024);
        }
    }

    public Time getTimeWithCalendar(int limit,
                                    Calendar cal,
                                    ErrorFactory dataStreamExceptions)
            throws SQLException {
        if (super.isNull)
            return null;
        try {
            Time time = getTime(limit, dataStreamExceptions);
            // The calendar is applied after the plain time is built, through the inherited
            // adjustTime.
            return adjustTime(time, cal, false);
        } catch (Exception ex) {
            if (ex instanceof SQLException)
                throw (SQLException) ex;
            else
                throw dataStreamExceptions.createException(6024);
        }
    }

    public DateTimeValue getDateTime(int limit, ErrorFactory dataStreamExceptions)
            throws SQLException {
        if (super.isNull)
            return null;

        try {
            return toDateTime(null);
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw dataStreamExceptions.createException(6024);
        }
    }

    public DateTimeValue getDateTimeWithCalendar(int limit,
                                                 Calendar cal,
                                                 ErrorFactory dataStreamExceptions)
            throws SQLException {
        if (super.isNull)
            return null;

        try {
            // Unlike the date and time forms, the calendar goes into the DateTimeValue as it is
            // built rather than being applied afterwards.
            return toDateTime(cal);
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw dataStreamExceptions.createException(6024);
        }
    }

    public java.io.InputStream getBinaryStream(
            int limit,
            BaseConnection conn,
            ErrorFactory dataStreamExceptions)
            throws SQLException {
        if (super.isNull)
            return null;
        try {
            InputStream stream = null;
            int origLen = -1;
            // getBytes may return the stored array itself, in which case the byte-array stream
            // reads this object's array directly rather than a copy.
            byte[] data = getBytes();
            stream = new ByteArrayInputStream(data);
            origLen = length;
            // When wrapStreams is set, the stream is wrapped in a LimitedInputStream sized to the
            // valid length, and any limit other than -1 is stored on that wrapper. When it is
            // clear, the limit is ignored.
            if ((stream != null) && wrapStreams) {
                stream = (stream instanceof LimitedInputStream
                                        ? stream
                                        : new LimitedInputStream(stream, origLen, conn, dataStreamExceptions));
                if (limit != -1)
                    ((LimitedInputStream) stream).limit = limit;
            }
            return stream;
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw dataStreamExceptions.createException(6024);
        }
    }

    /**
     * Builds the same wrapped or bare stream that getBinaryStream does, from the same bytes,
     * length, limit and wrapStreams setting.
     */
    public java.io.InputStream getBinaryStreamChecked(int limit,
                                                      BaseConnection conn,
                                                      ErrorFactory dataStreamExceptions,
                                                      boolean check_length)
            throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            InputStream stream = null;
            int origLen = -1;
            byte[] data = getBytes();
            stream = new ByteArrayInputStream(data);
            origLen = length;
            if ((stream != null) && wrapStreams) {
                stream = (stream instanceof LimitedInputStream
                                        ? stream
                                        : new LimitedInputStream(stream, origLen, conn, dataStreamExceptions));
                if (limit != -1) {
                    ((LimitedInputStream) stream).limit = limit;
                }
            }
            return stream;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw dataStreamExceptions.createException(6024);
            }
        }
    }

    // DateTimeValue, used by getString(), getTime() and getDateTime()
    private final DateTimeValue toDateTime(Calendar cal) {
        // Only indexes 0 to 6 are read, so at least seven bytes are expected, and nanoseconds are
        // always zero. The year is (b0-100)*100 + (b1-100) with both bytes read unsigned, so 120
        // and 124 give 2024. Month, hour, minute and second are stored one higher, so month byte 1
        // gives 0; the day is used as stored.
        byte[] dBytes = bytes;
        int ayear = (((dBytes[0] >= 0 ? (int) dBytes[0] : 256 + dBytes[0]) - 100) * 100) + ((dBytes[1] >= 0 ? (int) dBytes[1] : 256 + dBytes[1]) - 100);
        int amonth = dBytes[2] - 1;
        int adayOfMonth = dBytes[3];
        int ahour = dBytes[4] - 1;
        int aminute = dBytes[5] - 1;
        int asecond = dBytes[6] - 1;
        return new DateTimeValue(ayear, amonth, adayOfMonth, ahour, aminute, asecond, 0 /* nanoseconds */, cal);
    }

    private final java.sql.Date toDate() {
        byte[] dbytes = bytes;
        // The year is decoded as in toDateTime and then reduced by 1900, because the
        // java.sql.Date(int, int, int) constructor takes years since 1900 and a zero-based month.
        // Bytes 120, 124, 2 and 15 give the arguments 124, 1 and 15.
        int ayear = (((dbytes[0] >= 0 ? (int) dbytes[0] : 256 + dbytes[0]) - 100) * 100) + ((dbytes[1] >= 0 ? (int) dbytes[1] : 256 + dbytes[1]) - 100) - 1900;
        return new java.sql.Date(ayear, dbytes[2] - 1, dbytes[3]);
    }

}

;
