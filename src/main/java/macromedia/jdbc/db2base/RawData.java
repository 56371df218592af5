/*
 * Holds a nullable byte array and decodes it as a date-time. The first seven bytes are read as
 * century, year of century, month, day, hour, minute and second. Values arrive through setBytes,
 * setObject, populate from another RawData, or loadValue from params[0], and length records how
 * many leading bytes count. The date and time getters decode through the private toDateTimeValue
 * or toDate, while getRawValue, getBytes and getBinaryStream return the first length bytes,
 * optionally cut to srcCode. Most getters return null for SQL NULL and report non-SQL exceptions
 * as code 6024.
 */
package macromedia.jdbc.db2base;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

import macromedia.db2util.AbstractCodec;

public class RawData extends BaseData {

    private static String footprint = "$Revision: #1 $";

    private byte[] bytes;
    /**
     * Count of meaningful leading bytes; setBytes can make it smaller than the array, while
     * loadValue and setObject use the full array length.
     */
    private int length;

    // When set, returned input streams are wrapped in a LimitedInputStream.
    private boolean wrapStreams = true;

    // CTOR:
    public RawData() {
        // 108 is only the starting type code; setBytes and setObject replace it with the caller's
        // jdbcType, and setNull then accepts only that code.
        super.dataType = 108;
    }

    public void populate(BaseData other)
            throws SQLException {
        RawData otherRaw;

        super.populate(other);

        if (!super.isNull) {
            if (other instanceof RawData) {
                otherRaw = (RawData) other;
                // Only the array reference is copied, so both objects share one array and later
                // changes to its contents show in both.
                this.bytes = otherRaw.bytes;
                this.length = otherRaw.length;
            } else {
                // Any non-RawData source is refused with SQLState HY000, since no conversion into
                // raw bytes is defined here.
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }
        }

        super.dataType = 108;
    }

    protected void loadValue()
            throws SQLException {
        // length covers the whole array.
        byte[] value = (byte[]) params[0];

        if (value == null) {
            super.isNull = true;
        } else {
            super.isNull = false;
        }

        // A null element is stored as a null array with length 0 and isNull set.
        bytes = value;
        length = (value == null) ? 0 : value.length;
    }

    public void setNull(int jdbcType)
            throws SQLException {
        // -----------------------------------------------------------
        // It is a driver development-time error to call setNull with
        // any other jdbcType than the one this object holds.
        // -----------------------------------------------------------

        if (super.dataType != jdbcType) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }

        super.isNull = true;
        super.dataType = jdbcType;
        bytes = null;
        hasParams = false;
        params = null;

        return;
    }

    public void setBytes(byte[] value, int length, int jdbcType)
            throws SQLException {
        // The caller's jdbcType becomes this object's type code, so a later setNull must pass the
        // same code.
        super.dataType = jdbcType;
        hasParams = false;
        params = null;

        if (value == null) {
            super.isNull = true;
            this.bytes = null;
            this.length = 0;
        } else {
            super.isNull = false;
            this.bytes = value;
            // The caller's length is kept as given and later limits how many bytes getRawValue,
            // getBytes and getBinaryStream return.
            this.length = length;
        }
    }

    public void setObject(int jdbcType, Object value)
            throws SQLException {
        super.dataType = jdbcType;
        hasParams = false;
        params = null;

        if (value == null) {
            super.isNull = true;
            bytes = null;
            length = 0;
        } else {
            super.isNull = false;
            // length covers the whole array.
            bytes = (byte[]) value;
            length = bytes.length;
        }
    }

    public Object getObject()
            throws SQLException {
        if (super.isNull) {
            return null;
        }

        // Only the first four bytes are decoded, so getObject yields a java.sql.Date and ignores
        // the time-of-day bytes.
        java.sql.Date dateValue = toDate();
        return dateValue;
    }

    public byte[] getRawValue()
            throws SQLException {
        // length may be shorter than bytes array
        if (length == bytes.length) {
            return bytes;
        }
        // Copies the first length bytes into a new array when the stored array is longer, e.g.
        // length 7 of a 12-byte array gives a fresh 7-byte array; otherwise the stored array
        // itself is returned.
        byte[] ret = new byte[length];
        System.arraycopy(bytes, 0, ret, 0, length);
        return ret;
    }

    public byte[] getBytes(int srcCode,
                           AbstractCodec config,
                           ErrorFactory ef)
            throws SQLException {
        byte[] retval;
        if (super.isNull) {
            return null;
        }

        try {
            byte[] bbb;
            // length may be shorter than bytes array
            if (length == bytes.length) {
                bbb = bytes;
            } else {
                bbb = new byte[length];
                System.arraycopy(bytes, 0, bbb, 0, length);
            }
            // srcCode -1 keeps the whole result; otherwise a longer result is trimmed again, so 7
            // bytes with srcCode 4 return the first 4.
            if ((srcCode != -1) && (bbb.length > srcCode)) {
                retval = new byte[srcCode];
                System.arraycopy(bbb, 0, retval, 0, srcCode);
            } else {
                retval = bbb;
            }
        } catch (Exception x) {
            if (x instanceof SQLException) {
                throw (SQLException) x;
            } else {
                throw ef.createException(6024);
            }
        }
        return retval;
    }

    public String getDateString()
            throws SQLException {
        // Decodes all seven date-time bytes with no calendar; unlike getString it does not check
        // isNull first.
        return (toDateTimeValue((Calendar) null)).toString();
    }


    public String getString(int srcCode, ErrorFactory ef)
            throws SQLException {
        String string;

        if (super.isNull) {
            return null;
        }

        try {
            // The text is the decoded value's toString, cut to srcCode characters when srcCode is
            // not -1 and shorter than the text.
            string = (toDateTimeValue((Calendar) null)).toString();
            if ((srcCode != -1) && (string.length() > srcCode)) {
                return string.substring(0, srcCode);
            }
        } catch (Exception x) {
            if (x instanceof SQLException) {
                throw (SQLException) x;
            } else {
                throw ef.createException(6024);
            }
        }
        return string;
    }

    public Date getDate(int srcCode,
                        ErrorFactory ef)
            throws SQLException {
        if (super.isNull) {
            return null;
        }

        try {
            // Decodes only the first four bytes through toDate; too few bytes raise an exception
            // that is reported as code 6024.
            return toDate();
        } catch (Exception x) {
            if (x instanceof SQLException) {
                throw (SQLException) x;
            } else {
                throw ef.createException(6024);
            }
        }
    }

    public Date getDateWithCalendar(int srcCode,
                                    Calendar cal,
                                    ErrorFactory ef)
            throws SQLException {
        if (super.isNull) {
            return null;
        }

        try {
            // Decodes through getDate first, then passes that date to toCalendarDate with cal and
            // a false flag.
            return toCalendarDate(getDate(srcCode, ef), cal, false);
        } catch (Exception x) {
            if (x instanceof SQLException) {
                throw (SQLException) x;
            } else {
                throw ef.createException(6024);
            }
        }
    }

    public Time getTime(int srcCode,
                        ErrorFactory ef)
            throws SQLException {
        if (super.isNull) {
            return null;
        }

        try {
            DateTimeValue value = toDateTimeValue((Calendar) null);
            // The Time is built from the hour, minute and second of the value decoded without a
            // calendar.
            return new Time(value.getHour(),
                    value.getMinute(),
                    value.getSecond());
        } catch (Exception x) {
            if (x instanceof SQLException) {
                throw (SQLException) x;
            } else {
                throw ef.createException(6024);
            }
        }
    }

    public Time getTimeWithCalendar(int srcCode,
                                    Calendar cal,
                                    ErrorFactory ef)
            throws SQLException {
        if (super.isNull) {
            return null;
        }

        try {
            // Decodes through getTime, then hands the result to toCalendarTime with cal and a
            // false flag.
            return toCalendarTime(getTime(srcCode, ef), cal, false);
        } catch (Exception x) {
            if (x instanceof SQLException) {
                throw (SQLException) x;
            } else {
                throw ef.createException(6024);
            }
        }
    }

    public DateTimeValue getDateTime(int srcCode,
                                          ErrorFactory ef)
            throws SQLException {
        if (super.isNull) {
            return null;
        }

        try {
            // Decodes with no calendar; getDateTimeWithCalendar differs only in passing cal.
            return toDateTimeValue((Calendar) null);
        } catch (Exception x) {
            if (x instanceof SQLException) {
                throw (SQLException) x;
            } else {
                throw ef.createException(6024);
            }
        }
    }

    public DateTimeValue getDateTimeWithCalendar(int srcCode,
                                                 Calendar cal,
                                                 ErrorFactory ef)
            throws SQLException {
        if (super.isNull) {
            return null;
        }

        try {
            // The supplied cal goes straight into the decoded value instead of null.
            return toDateTimeValue(cal);
        } catch (Exception x) {
            if (x instanceof SQLException) {
                throw (SQLException) x;
            } else {
                throw ef.createException(6024);
            }
        }
    }

    public InputStream getBinaryStream(int srcCode,
                                      BaseConnection con,
                                      ErrorFactory ef)
            throws SQLException {
        if (super.isNull) {
            return null;
        }

        try {
            int limit = -1;
            // Reading from getRawValue makes the stream cover exactly the first length bytes.
            InputStream st = new ByteArrayInputStream(this.getRawValue());
            limit = length;
            if (st != null && wrapStreams) {
                if (st instanceof LimitedInputStream) {
                } else {
                    // The wrapper starts with a limit of length, which is replaced by srcCode
                    // whenever srcCode is not -1.
                    st = new LimitedInputStream(st, limit, con, ef);
                }
                if (srcCode != -1) {
                    ((LimitedInputStream) st).limit = srcCode;
                }
            }
            return st;

        } catch (Exception x) {
            if (x instanceof SQLException) {
                throw (SQLException) x;
            } else {
                throw ef.createException(6024);
            }
        }

    }

    public InputStream getBinaryStream(int srcCode,
                                              BaseConnection con,
                                              ErrorFactory ef,
                                              boolean wrapStreams)
            throws SQLException {
        if (super.isNull) {
            return null;
        }

        try {
            int limit = -1;
            // Builds the stream as the three-argument overload does: the first length bytes,
            // wrapped in a LimitedInputStream and limited to srcCode when srcCode is not -1.
            InputStream st = new ByteArrayInputStream(this.getRawValue());
            limit = length;
            if (st != null && this.wrapStreams) {
                if (st instanceof LimitedInputStream) {
                } else {
                    st = new LimitedInputStream(st, limit, con, ef);
                }
                if (srcCode != -1) {
                    ((LimitedInputStream) st).limit = srcCode;
                }
            }
            return st;

        } catch (Exception x) {
            if (x instanceof SQLException) {
                throw (SQLException) x;
            } else {
                throw ef.createException(6024);
            }
        }
    }

    // -----------------------------------------------------------------------------
    // Private methods
    // -----------------------------------------------------------------------------

    private final DateTimeValue toDateTimeValue(Calendar tz) {
        // Needs at least seven bytes, with index 0 holding the century and index 6 the second;
        // fewer bytes throw ArrayIndexOutOfBoundsException, which the callers that catch
        // exceptions report as code 6024.
        int century = 0;
        int yearOfCentury = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;
        int second = 0;
        // century and year of century are unsigned bytes, each offset by 100
        century = (bytes[0] >= 0) ? (int) bytes[0] : 256 + bytes[0];
        // A stored byte of -56, for example, reads as 256 - 56 = 200 here.
        yearOfCentury = (bytes[1] >= 0) ? (int) bytes[1] : 256 + bytes[1];
        // Month, hour, minute and second are stored one higher than the value passed on; the day
        // is used as stored.
        month = bytes[2];
        day = bytes[3];
        hour = bytes[4];
        minute = bytes[5];
        second = bytes[6];

        // The year is (century - 100) * 100 + (yearOfCentury - 100): century byte 120 and year
        // byte 105 give 20 * 100 + 5 = 2005, and month byte 3 is passed as 2. Nanoseconds are
        // always 0 and tz goes through unchanged.
        return new DateTimeValue(
                (century - 100) * 100 + (yearOfCentury - 100),
                month - 1,
                day,
                hour - 1,
                minute - 1,
                second - 1,
                0,
                tz);
    }

    /**
     * Reads only bytes 0 to 3, so four bytes suffice; century and year decode as in
     * toDateTimeValue.
     */
    private final Date toDate() {
        int century = 0;
        int yearOfCentury = 0;
        int month = 0;
        // century and year of century are unsigned bytes, each offset by 100
        century = (bytes[0] >= 0) ? (int) bytes[0] : 256 + bytes[0];
        yearOfCentury = (bytes[1] >= 0) ? (int) bytes[1] : 256 + bytes[1];
        month = bytes[2];

        // The java.sql.Date(int, int, int) constructor counts years from 1900 and months from 0,
        // hence the -1900 and month - 1; the day byte is passed as stored.
        return new Date((century - 100) * 100 + (yearOfCentury - 100) - 1900,
                month - 1,
                bytes[3]);
    }
}
