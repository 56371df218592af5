/*
 * Holds a date-time value as its raw encoded bytes and decodes them when a getter asks for it. A
 * value comes in through setBytes, setObject, populate, or loadFromParams, which reads the first
 * entry of the inherited params array. Each of these sets isNull and data, and most also set
 * length, which may be smaller than data.length. Every getter checks isNull first. It then returns
 * the valid bytes or a stream over a copy of them, or it runs decodeValue to build a
 * DateTimeValue, from which the string, Date and Time results are derived. Non-SQL failures are
 * rethrown as the builder's 6024 error.
 */
package macromedia.jdbc.informixbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

import macromedia.informixutil.Transcoder;

//--------------------------------------------------------------------------
// EncodedDateTimeData
//
// Description:
//  This data wrapper holds a raw-byte encoding of a date/time value.
//
//----------------------------------------------------------------------------------------------

public class EncodedDateTimeData extends BaseData
{

    private static String footprint = "$Revision: #1 $";

    /**
     * Encoded bytes in the layout that decodeValue reads. Only the first length entries are
     * meaningful. The array is held by reference, so a caller that changes it after setBytes or
     * setObject changes this value.
     */
    private byte[] data;
    /**
     * When true, both getBinaryStream overloads wrap their result in a TrackedLobStream and apply
     * the precision limit. When false, they return a bare ByteArrayInputStream and ignore
     * precision.
     */
    private boolean streamEnabled = true;
    /**
     * setBytes and loadFromParams set this to 0 when the value is SQL NULL.
     */
    private int length; // number of valid bytes in data

    //---------------------------------------------------------------------------
    //  method: Constructor
    //
    //---------------------------------------------------------------------------
    public EncodedDateTimeData()
    {
        // The type code set here is checked by setNull, which rejects any type that differs from
        // the current one, and populate restores it after copying.
        super.type = 109;
    }

    /**
     * Read only by the two getBinaryStream overloads; getBytes and the decoded getters do not
     * depend on it.
     */
    public void setWrapEnabled(boolean isTrue)
    {
        streamEnabled = isTrue;
    }

    //---------------------------------------------------------------------------
    //  Method: populate
    //
    //
    //---------------------------------------------------------------------------
    public void populate(BaseData base) throws SQLException
    {
        // isNull is tested after super.populate runs, so the check sees whatever state the base
        // class leaves. Only a non-null result requires the source to be an EncodedDateTimeData.
        super.populate(base);

        if (!super.isNull) {
            if (base instanceof EncodedDateTimeData) {
                EncodedDateTimeData that = (EncodedDateTimeData) base;

                // Shares the source's array instead of copying it. length is copied with it so
                // both wrappers read the same valid prefix.
                this.data = that.data;
                this.length = that.length;
            }	
            else {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.",
                                       "HY000");
            }
        }

        // Set after super.populate, so the type code is this class's own whatever the base call
        // left there.
        super.type = 109;
    }

    //---------------------------------------------------------------------------
    //  method: loadValue
    //
    //
    //---------------------------------------------------------------------------
    protected void loadFromParams() throws SQLException
    {
        // The pending parameter must be a byte array or null; any other object makes this cast
        // throw ClassCastException.
        byte[] data = (byte[]) params[0];

        // A null pending value marks the column as SQL NULL. Length is taken from the pending
        // array, or 0 when it is null.
        if (data == null) {
            super.isNull = true;
            this.length = 0;
        }
        else {
            super.isNull = false;
            this.length = data.length;
        }

        // The pending array is kept by reference, with its full length counted as valid.
        this.data = data;
    }

    //---------------------------------------------------------------------------
    //  Method: setNull
    //
    //
    //---------------------------------------------------------------------------
    public void setNull(int type) throws SQLException
    {
        // Only the type the wrapper currently holds is accepted. A mismatch is reported as a
        // general SQL error and no state changes.
        if (super.type != type) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.",
                                   "HY000");
        }
        else {
            // Clearing paramsPending and params discards any value that was set earlier but not
            // yet loaded.
            super.isNull = true;
            super.type = type;
            this.data = null;
            super.paramsPending = false;
            super.params = null;
        }
    }

    //---------------------------------------------------------------------------
    //  method: setBytes
    //
    //
    //---------------------------------------------------------------------------
    public void setBytes(byte[] data, int length, int type) throws SQLException
    {
        // A direct assignment replaces any pending parameter, so params is dropped. The caller's
        // type is taken as given, unlike populate, which writes back the class's own code.
        super.type = type;
        super.paramsPending = false;
        super.params = null;

        if (data == null) {
            super.isNull = true;
            this.data = null;
            this.length = 0;
        }
        else {
            super.isNull = false;
            // Stores the array by reference with the caller's length, which must not exceed
            // data.length, or copyBytes and getBytes fail in System.arraycopy.
            this.data = data;
            this.length = length;
        }
    }

    //---------------------------------------------------------------------------
    //  Method: setObject
    //
    //
    //---------------------------------------------------------------------------
    public void setObject(int type, Object data) throws SQLException
    {
        super.type = type;
        super.paramsPending = false;
        super.params = null;

        if (data == null) {
            super.isNull = true;
            this.data = null;
        }
        else {
            super.isNull = false;
            // Any non-null object must be a byte array, or the cast throws ClassCastException.
            this.data = (byte[]) data;
            this.length = this.data.length;
        }
    }
 
    //---------------------------------------------------------------------------
    //  Method: getObject
    //
    //
    //---------------------------------------------------------------------------
    public Object getObject() throws SQLException
    {
        // A non-null value is decoded with no calendar, and the DateTimeValue itself is returned
        // as the object.
        if (super.isNull) {
            return null;
        }
        else {
            return decodeValue(null);
        }
    }

    //---------------------------------------------------------------------------
    //  Method: copyBytes
    //  This gets only the first 'length' bytes of data
    //
    //---------------------------------------------------------------------------
    public byte[] copyBytes() throws SQLException
    {
        // Copies the first length bytes into a fresh array, so changes to the result do not reach
        // data. It does not test isNull; callers such as getBinaryStream check it before calling.
        byte[] result = new byte[length];
        System.arraycopy(this.data, 0, result, 0, this.length);
        return result;
    }

    //---------------------------------------------------------------------------
    //  Method: getBytes
    //
    //
    //---------------------------------------------------------------------------
    public byte[] getBytes(int precision, Transcoder subtype, ErrorBuilder builder) throws SQLException
    {
        if (super.isNull) {
            return null;
        }
        
        try {
            byte[] rawdata = null;
            
            // When the whole array is valid, it is returned as is, sharing storage with this
            // wrapper. Otherwise only the valid prefix is copied.
            if (this.length == this.data.length)
                rawdata = this.data;
            else {
                // copy only the valid data -- remove extra bytes
                rawdata = new byte[length];
                System.arraycopy(this.data, 0, rawdata, 0, length);
            }

            // apply precision truncation
            if (precision != -1 && rawdata.length > precision) {
                // Precision -1 means no limit. Otherwise only the first precision bytes are kept;
                // for example, an 11-byte value with precision 7 returns bytes 0 to 6.
                byte[] temp = new byte[precision];
                System.arraycopy(rawdata, 0, temp, 0, precision);
                rawdata = temp;
            }

            return rawdata;
        }
        catch (Exception e) {
            // SQL errors pass through unchanged. Any other exception, such as one from arraycopy,
            // is replaced by the builder's error 6024, and the original exception is not passed to
            // the builder.
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw builder.newSqlException(6024);
        }
    }

    //---------------------------------------------------------------------------
    //  Method: getString
    //
    //
    //---------------------------------------------------------------------------
    public String getString() throws SQLException
    {
        if (super.isNull) {
            return null;
        }
        // Unlike the precision overload, this has no catch, so a decoding failure escapes as the
        // raw runtime exception.
        return decodeValue(null).toString();
    }

    //---------------------------------------------------------------------------
    //  Method: getStringLimited
    //
    //
    //---------------------------------------------------------------------------
    public String getString(int precision, ErrorBuilder builder) throws SQLException
    {
        if (super.isNull) {
            return null;
        }

        try {
            // Truncation counts characters of DateTimeValue.toString(); precision 10 on a
            // 19-character text keeps the first 10 characters.
            String result = decodeValue(null).toString();

	    // apply precision truncation
	    if (precision != -1 && result.length() > precision)
		result = result.substring(0, precision);

            return result;
        }	
        catch (Exception e) {
            if (e instanceof SQLException) 
                throw (SQLException) e;
            else
                throw builder.newSqlException(6024);
        }
    }

    //---------------------------------------------------------------------------
    //  Method: getDate
    //
    //
    //---------------------------------------------------------------------------
    public Date getDate(int precision, ErrorBuilder builder) throws SQLException
    {
        if (super.isNull) {
            return null;
        }

        try {
            // Only the year, month and day of the decoded value feed the Date; the time of day and
            // the nanoseconds are dropped.
            DateTimeValue dt = decodeValue(null);

            return new Date(dt.getYear(), dt.getMonth(), dt.getDay());
        }	
        catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw builder.newSqlException(6024);
        }
    }

    //---------------------------------------------------------------------------
    //  Method: getDateWithCalendar
    //
    //
    //---------------------------------------------------------------------------
    public Date getDate(int precision, Calendar calendar, ErrorBuilder builder) throws SQLException
    {
        if (super.isNull) {
            return null;
        }

        try {
            // Builds the calendar-free Date first, then hands it to the inherited toCalendarDate
            // with false as the third argument. getDate cannot return null here because isNull was
            // already checked.
            Date dt = getDate(precision, builder);

            return toCalendarDate(dt, calendar, false);
        }	
        catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw builder.newSqlException(6024);
        }
    }

    //---------------------------------------------------------------------------
    //  Method: getTime
    //
    //
    //---------------------------------------------------------------------------
    public Time getTime(int precision, ErrorBuilder builder) throws SQLException
    {
        if (super.isNull) {
            return null;
        }

        try {
            DateTimeValue dt = decodeValue(null);

            // Only hour, minute and second are kept; the decoded date and the nanoseconds are
            // dropped.
            return new Time(dt.getHour(), dt.getMinute(), dt.getSecond());
        }	
        catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw builder.newSqlException(6024);
        }
    }

    //---------------------------------------------------------------------------
    //  Method: getTimeWithCalendar
    //
    //
    //---------------------------------------------------------------------------
    public Time getTime(int precision, Calendar calendar, ErrorBuilder builder) throws SQLException
    {
        if (super.isNull) {
            return null;
        }

        try {
            // Uses the same two steps as the calendar date getter: decode to a plain Time, then
            // pass it to the inherited toCalendarTime.
            Time tm = getTime(precision, builder);

            return toCalendarTime(tm, calendar, false);
        }	
        catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw builder.newSqlException(6024);
        }
    }

    //---------------------------------------------------------------------------
    //  Method: getDateTime
    //
    //
    //---------------------------------------------------------------------------
    public DateTimeValue getTimestamp(int precision, ErrorBuilder builder) throws SQLException
    {
        if (super.isNull) {
            return null;
        }

        try {
            // Returns the DateTimeValue itself, including nanoseconds when the encoding carries
            // them.
            return decodeValue(null);
        }	
        catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw builder.newSqlException(6024);
        }
    }

    //---------------------------------------------------------------------------
    //  Method: getDateTimeWithCalendar
    //
    //
    //---------------------------------------------------------------------------
    public DateTimeValue getTimestamp(int precision, Calendar calendar, ErrorBuilder builder) throws SQLException
    {
        if (super.isNull) {
            return null;
        }

        try {
            // The only getter that forwards the caller's calendar, which decodeValue passes
            // unchanged into the DateTimeValue constructor.
            return decodeValue(calendar);
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw builder.newSqlException(6024);
        }
    }

    //---------------------------------------------------------------------------
    //  Method: getInputStream
    //
    //
    //---------------------------------------------------------------------------
    public InputStream getBinaryStream(int precision, BaseConnection conn, ErrorBuilder builder) throws SQLException
    {
        if (super.isNull) {
            return null;
        }

        try {
            // The stream reads a private copy from copyBytes, so later changes to data do not
            // affect a stream already handed out.
            InputStream inner  = new ByteArrayInputStream(copyBytes());
            int length = this.length;

            if (inner != null && streamEnabled) {
                if (!(inner instanceof TrackedLobStream)) {
                    // Needs to be wrapped and tracked...
                    inner = new TrackedLobStream(inner,length, conn, builder);
                }

                // The TrackedLobStream is built with the full valid length; precision, when it is
                // not -1, is then stored as its limit.
                if (precision != -1) {
                    // A Precision value of -1 should not have an effect
                    ((TrackedLobStream) inner).limit = precision;
                }
            }

            // With wrapping disabled, the plain ByteArrayInputStream is returned and precision has
            // no effect.
            return inner;
        }	
        catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw builder.newSqlException(6024);
        }
    }

    //---------------------------------------------------------------------------
    //  Method: getInputStreamChecked
    //
    //
    //---------------------------------------------------------------------------
    public InputStream getBinaryStream(int precision, BaseConnection conn, ErrorBuilder builder, boolean checkMarkSupported) throws SQLException
    {
        if (super.isNull) {
            return null;
        }

        try {
            // Takes the same copy, wrap and limit steps as the three-argument overload.
            InputStream inner  = new ByteArrayInputStream(copyBytes());
            int length = this.length;

            if (inner != null && streamEnabled) {
                if (!(inner instanceof TrackedLobStream)) {
                    // Needs to be wrapped and tracked...
                    inner = new TrackedLobStream(inner,length, conn, builder);
                }

                if (precision != -1) {
                    // A Precision value of -1 should not have an effect
                    ((TrackedLobStream) inner).limit = precision;
                }
            }

            return inner;
        }	
        catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw builder.newSqlException(6024);
        }
    }

    //---------------------------------------------------------------------------
    //  Method: decodeValue
    //
    //
    //---------------------------------------------------------------------------
    private final DateTimeValue decodeValue(Calendar cal)
    {
        // Reads the byte layout directly, with no bounds or isNull check; every caller reaches it
        // only after testing isNull.
        int nano = 0;
        byte[] data = this.data;
        int length = this.length;

        // Each year byte is read unsigned and offset by 100, giving the century and the year of
        // the century. Bytes 121 and 142 give (21 * 100) + 42 = 2142, and a first byte below 100
        // yields a negative year. A stored byte of -56 reads as 200.
        int year = ((data[0] >= 0 ? data[0] : 256 + data[0]) - 100) * 100 + // year
                   ((data[1] >= 0 ? data[1] : 256 + data[1]) - 100);

        // Nanoseconds are read only when more than seven bytes are valid. The four bytes at
        // indexes 7 to 10 form a big-endian value, so bytes 0, 0, 1, 2 give 256 + 2 = 258.
        if (length > 7) {
            nano = ((data[7] >= 0 ? data[7] : 256 + data[7]) << 24) + // nanosecond
                   ((data[8] >= 0 ? data[8] : 256 + data[8]) << 16) +
                   ((data[9] >= 0 ? data[9] : 256 + data[9]) << 8) +
                   ((data[10] >= 0 ? data[10] : 256 + data[10])); 
        }

        // Month, hour, minute and second are read as signed bytes and decremented, and the day is
        // taken as stored; a stored month 1 becomes the 0-based month 0. The caller's calendar, or
        // null, is passed through unchanged.
        return new DateTimeValue(year, data[2] - 1,      // month is 0-based
                        data[3], data[4] - 1,   // hour is stored as hour + 1
                        data[5] - 1, data[6] - 1, // minute/second are stored as value + 1
                        nano, cal);
    }
    
}
