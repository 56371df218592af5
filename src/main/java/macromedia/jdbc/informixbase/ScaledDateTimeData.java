/*
 * Holds a date-time column value as a byte buffer with an offset and length, and converts it on
 * demand into DateTimeValue, strings, java.sql dates and times, raw bytes or an ASCII stream. The
 * buffer arrives through setBytes, setObject, loadFromParams or populate. The object, text,
 * string, date, time and timestamp getters all go through toDateTime, which decodes a day count, a
 * seconds count and a fraction from the buffer and normalizes them with the connection's shared
 * Gregorian calendar. Getters that take an ErrorBuilder return null while isNull is set and
 * rethrow any non-SQL exception as error 6024.
 */
package macromedia.jdbc.informixbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import macromedia.informixutil.Transcoder;

public class ScaledDateTimeData extends BaseData {
    // Revision info.
    private static String footprint = "$Revision: #1 $";

    /**
     * Held by reference, not copied. toDateTime splits the length bytes into a leading portion of
     * length-3 bytes and a final 3-byte portion.
     */
    private byte[] bytes;
    /**
     * When false, getAsciiStream returns the bare ByteArrayInputStream and its maxLength argument
     * has no effect.
     */
    private boolean streamable;
    private int offset;
    /**
     * Stored, copied and reported through isDataReady only; decoding here never checks it.
     */
    private boolean dataReady;
    private int length;


    public ScaledDateTimeData() {
        super();
        streamable = true;
        dataReady = true;
        // Type code 114 is fixed here and restored by populate, and setNull rejects any other
        // code.
        type = 114;
    }


    public void setWrapEnabled(boolean streamable) {
        this.streamable = streamable;
    }


    /**
     * Copies the buffer reference and decode positions from another ScaledDateTimeData; any other
     * subclass with a non-null value is rejected.
     */
    public void populate(BaseData other) throws SQLException {
        super.populate(other);
        if (!isNull) {
            if (other instanceof ScaledDateTimeData) {
                ScaledDateTimeData that = (ScaledDateTimeData)other;
                dataReady = that.dataReady;
                length = that.length;
                offset = that.offset;
                // The array is shared rather than copied, so both objects see later writes to the
                // same buffer.
                bytes = that.bytes;
            } else {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.",
                        "HY000");
            }
        }
        // Reset after the copy so the object ends with code 114 whatever the source held.
        type = 114;
    }


    /**
     * Takes the first pending parameter as the buffer, and a null entry marks the value null;
     * offset and length keep their earlier values.
     */
    protected void loadFromParams() throws SQLException {
        byte[] temp = (byte[])params[0];
        if (temp == null) {
            isNull = true;
        } else {
            isNull = false;
        }
        bytes = temp;
    }


    public void setNull(int type) throws SQLException {
        // Only the code the object already has is accepted; any other code is reported with
        // SQLState HY000.
        if (this.type != type) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.",
                    "HY000");
        }
        isNull = true;
        this.type = type;
        bytes = null;
        paramsPending = false;
        params = null;
    }


    /**
     * Empties the value but leaves type, offset and length as they were.
     */
    public void clear() {
        isNull = true;
        bytes = null;
        paramsPending = false;
        params = null;
    }


    /**
     * @param bytes Binary raw data
     * @param length Length of this object's data.
     * @param offset Offset of this object's data.
     */
    public void setBytes(byte[] bytes, int length, int offset, boolean dataReady, int datatype) {
        this.type = datatype;
        this.offset = offset;
        paramsPending = false;
        params = null;
        this.dataReady = dataReady;
        // The offset is stored even for a null buffer, while the length drops to 0 in that case.
        if (bytes == null) {
            isNull = true;
            this.bytes = null;
            this.length = 0;
        } else {
            isNull = false;
            this.bytes = bytes;
            this.length = length;
        }
    }


    /**
     * Offset and length are not touched here, so toDateTime decodes the new array with the
     * positions set earlier. A non-null object that is not a byte[] fails the cast with
     * ClassCastException.
     */
    public void setObject(int type, Object object) throws SQLException {
        this.type = type;
        paramsPending = false;
        params = null;
        if (object == null) {
            isNull = true;
            bytes = null;
        } else {
            isNull = false;
            bytes = (byte[])object;
        }
    }


    public Object getObject() throws SQLException {
        if (isNull) {
            return null;
        }

        return toDateTime();
    }


    public byte[] getRawBytes() throws SQLException {
        return bytes;
    }


    /**
     * Works on the whole backing array, ignoring offset and length, and returns that same
     * reference when no cut is needed. With maxLength 4 and a 6-byte array, a new array holding
     * the first 4 bytes is returned.
     */
    public byte[] getBytes(int maxLength, Transcoder driverAdapter,
                           ErrorBuilder eb) throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            byte[] retBytes = bytes;
            if (maxLength != -1 && retBytes.length > maxLength) {
                retBytes = new byte[maxLength];
                System.arraycopy(bytes, 0, retBytes, 0, maxLength);
            }
            return retBytes;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eb.newSqlException(6024);
        }
    }


    /**
     * Unlike getString, this method lets any decoding exception propagate unchanged.
     */
    public String getText() throws SQLException {
        if (isNull) {
            return null;
        }
        return toDateTime().toString();
    }


    public String getString(int maxLength, ErrorBuilder eb) throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            String str = toDateTime().toString();

            if (maxLength != -1 && str.length() > maxLength) {
                str = str.substring(0, maxLength);
            }

            return str;

        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eb.newSqlException(6024);
        }
    }


    public java.sql.Date getDate(int maxLength, ErrorBuilder eb) throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            DateTimeValue dts = toDateTime();
            // The deprecated java.sql.Date constructor expects the year minus 1900 and a
            // zero-based month, the same base as the Calendar.MONTH value toDateTime stores.
            return new java.sql.Date(dts.getLegacyYear(), dts.getMonth(), dts.getDay());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eb.newSqlException(6024);
        }
    }


    public java.sql.Date getDate(int maxLength, Calendar calendar, ErrorBuilder errorBuilder) throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            // Decodes through the plain getDate, then applies the caller's calendar with the
            // inherited toCalendarDate.
            java.sql.Date dt = getDate(maxLength, errorBuilder);

            return toCalendarDate(dt, calendar, false);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }


    public java.sql.Time getTime(int maxLength, ErrorBuilder eb) throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            DateTimeValue dts = toDateTime();
            // Builds a time on the epoch day from hour, minute and second; the fraction is
            // dropped.
            return new java.sql.Time(dts.getHour(), dts.getMinute(), dts.getSecond());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eb.newSqlException(6024);
        }
    }


    public java.sql.Time getTime(int maxLength, java.util.Calendar calendar, ErrorBuilder errorBuilder)
        throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            java.sql.Time t = getTime(maxLength, errorBuilder);

            return toCalendarTime(t, calendar, false);

        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }


    public DateTimeValue getTimestamp(int maxLength, ErrorBuilder errorBuilder)
        throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            return toDateTime();
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }


    public DateTimeValue getTimestamp(int maxLength, Calendar calendar, ErrorBuilder errorBuilder)
        throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            DateTimeValue custom = toDateTime();
            // The decoded fields are reinterpreted in the caller's calendar by
            // DateTimeValue.withCalendar.
            return DateTimeValue.withCalendar(custom, calendar);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }


    public InputStream getAsciiStream(int maxLength, BaseConnection conn, ErrorBuilder errorBuilder)
    throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            // Streams every byte of the array, not just the length bytes starting at offset.
            InputStream value = new ByteArrayInputStream(bytes);
            int length = bytes.length;

            // Only with wrapping enabled does the stream get TrackedLobStream tracking and the
            // maxLength cap.
            if (value != null && streamable) {
                if (! (value instanceof TrackedLobStream)) {
                    value = new TrackedLobStream(value, length, conn, errorBuilder);
                }
                if (maxLength != -1) {
                    ((TrackedLobStream)value).limit = maxLength;
                }
            }

            return value;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }


    /**
     * Behaves exactly like the three-argument overload; the boolean is never read.
     */
    public InputStream getAsciiStream(int maxLength, BaseConnection conn, ErrorBuilder errorBuilder, boolean unused)
    throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            InputStream value = new ByteArrayInputStream(bytes);
            int length = bytes.length;
            if (value != null && streamable) {
                if (! (value instanceof TrackedLobStream)) {
                    value = new TrackedLobStream(value, length, conn, errorBuilder);
                }
                if (maxLength != -1) {
                    ((TrackedLobStream)value).limit = maxLength;
                }
            }

            return value;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }


    public int getLength() {
        return length;
    }


    public void setLength(int len) {
        length = len;
    }


    public int getOffset() {
        return offset;
    }


    public void setOffset(int ofs) {
        offset = ofs;
    }


    public boolean isDataReady() {
        return dataReady;
    }


    public void setDataReady(boolean ready) {
        dataReady = ready;
    }


    /**
     * Convert to date-time
     */
    private final DateTimeValue toDateTime() {
        // [0] day count, [1] seconds, [2] fraction
        int [] parts = new int[3];

        // Fills the three slots of parts: the leading length-3 bytes are decoded from offset, then
        // the trailing 3 bytes are decoded separately.
        decodeScaledParts(0, length - 3, parts, offset, bytes);
        decodeParts(length - 3, 3, parts, bytes);

        // Set the behavior of the Gregorian calendar proleptically - i.e., before Oct 15, 1582, just keep on going
        ((GregorianCalendar)connection.gregorianCalendar).setGregorianChange(new java.util.Date(Long.MIN_VALUE));

        // The calendar belongs to the connection, so this call overwrites state shared with other
        // values on it. Year 1, January and the raw counts are set, and a lenient calendar rolls
        // the excess into real fields: day count 32 with 3661 seconds gives February 1 of year 1
        // at 01:01:01. Without the proleptic change made just above, days before October 1582
        // would follow the Julian calendar.
        connection.gregorianCalendar.set(1, 0, parts[0], 0, 0, parts[1]);

        // parts[2] is passed unscaled as the sub-second argument.
        return new DateTimeValue(connection.gregorianCalendar.get(Calendar.YEAR),
                        connection.gregorianCalendar.get(Calendar.MONTH),
                        connection.gregorianCalendar.get(Calendar.DATE),
                        connection.gregorianCalendar.get(Calendar.HOUR_OF_DAY),
                        connection.gregorianCalendar.get(Calendar.MINUTE),
                        connection.gregorianCalendar.get(Calendar.SECOND),
                        parts[2],
                        null);
    }
}
