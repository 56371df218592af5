/*
 * Holds a date-time value as raw encoded bytes plus an hour and minute offset, and returns the
 * value shifted by that offset. setBytes and populate record the offset, while setObject, setNull
 * and loadFromParams keep whatever offset was stored before. Every decoded getter goes through
 * decodeValue. It sets the fields on a GMT Calendar kept in a field, adds tzHours and tzMinutes,
 * and reads the fields back, so callers see the rolled-over date and time. The byte and stream
 * getters return the stored encoding without the offset. Non-SQL failures are rethrown as the
 * builder's 6024 error.
 */
package macromedia.jdbc.informixbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import macromedia.informixutil.Transcoder;

//--------------------------------------------------------------------------
// ZonedDateTimeData
//
// Description:
//  This data wrapper holds a raw-byte encoding of a date/time value
//  together with a timezone offset in hours and minutes.
//
//----------------------------------------------------------------------------------------------

public class ZonedDateTimeData extends BaseData
{

    private static String footprint = "$Revision: #1 $";

    /**
     * Uses the byte layout listed in decodeValue. It is held by reference, and only the first
     * length entries count.
     */
    private byte[] data;
    /**
     * When true, both getBinaryStream overloads wrap their result in a TrackedLobStream and apply
     * precision as its limit. When false, a bare ByteArrayInputStream is returned.
     */
    private boolean streamEnabled = true;
    private int length; // number of valid bytes in data
    /**
     * Hours added to the decoded value; negative values move it earlier. Only setBytes and a
     * non-null populate change it.
     */
    private int tzHours;
    /**
     * Minutes of the offset, added after the hours have been added.
     */
    private int tzMinutes;

    /**
     * Created on the first decode with the GMT zone and reused by every later decode on this
     * instance, so all decodes on one instance share it.
     */
    private java.util.Calendar cal = null;

    //---------------------------------------------------------------------------
    //  method: Constructor
    //
    //---------------------------------------------------------------------------
    public ZonedDateTimeData()
    {
        // Type code set at construction. setBytes always writes it back, while populate and
        // setObject take the type from their argument instead.
        super.type = 111;
    }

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
        // isNull is tested after super.populate runs. Only a non-null result requires the source
        // to be a ZonedDateTimeData; otherwise nothing else is copied.
        super.populate(base);

        if (!super.isNull) {
            if (base instanceof ZonedDateTimeData) {
                ZonedDateTimeData that = (ZonedDateTimeData) base;
                // Offset and bytes are copied only for a non-null source, so a null source leaves
                // this wrapper's old offset in place. The array is shared, not duplicated.
                this.tzHours = that.tzHours;
                this.tzMinutes = that.tzMinutes;
                this.data = that.data;
                this.length = that.length;             
            } else {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.",
                        "HY000");
            }
        }
        // The type comes from the source, including a null source of another BaseData type, rather
        // than being reset to this class's code.
        super.type = base.type;
    }

    //---------------------------------------------------------------------------
    //  method: loadValue
    //
    //
    //---------------------------------------------------------------------------
    protected void loadFromParams() throws SQLException
    {
        // A pending value that is not a byte[] makes this cast throw ClassCastException.
        byte[] data = (byte[]) super.params[0];
        // A null pending value marks SQL NULL. The tz offset keeps whatever value it had before.
        if (data == null) { super.isNull = true;} else { super.isNull = false; }
        this.data = data;        
        // length follows the array, so getBytes and copyBytes use the whole pending array.
        this.length = (data == null) ? 0 : data.length;
    }

    //---------------------------------------------------------------------------
    //  Method: setNull
    //
    //
    //---------------------------------------------------------------------------
    public void setNull(int type) throws SQLException
    {
        // Only the type the wrapper currently holds is accepted; a mismatch throws and leaves
        // every field as it was.
        if (super.type != type) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.",
                    "HY000");
        } else {
            // tzHours and tzMinutes are left as they were, so a later setObject decodes with the
            // old offset.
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
    public void setBytes(byte[] data, int length, int tzHours, int tzMinutes) throws SQLException
    {
        // The type is forced to this class's code whatever the caller intends, and the offset is
        // recorded even when the value is null.
        super.type = 111;
        this.tzHours = tzHours;
        this.tzMinutes = tzMinutes;
        super.paramsPending = false;
        super.params = null;

        if (data == null) {
            super.isNull = true;
            this.data = null;
            this.length = 0;
        } else {
            super.isNull = false;
            // Stored by reference with the caller's length, which must not exceed data.length, or
            // copyBytes and getBytes fail in System.arraycopy.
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
        // The caller's type replaces the current one, and any pending parameter is dropped in
        // favour of this direct assignment.
        super.type = type;
        super.paramsPending = false;
        super.params = null;

        if (data == null) {
            super.isNull = true;
            this.data = null;
        } else {
            super.isNull = false;
            // Any non-null object must be a byte array. The tz offset is not updated here.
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
        if (super.isNull) {
            return null;
        } else {
            // Returns the offset-adjusted DateTimeValue built by decodeValue.
            return decodeValue();
        }
    }

    //---------------------------------------------------------------------------
    //  Method: copyBytes
    //  This gets only the first 'length' bytes of data
    //
    //---------------------------------------------------------------------------
    public byte[] copyBytes() throws SQLException
    {
        // Copies the first length raw bytes; the offset is neither applied nor included. It does
        // not test isNull, so callers check it first.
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
            // When fully valid, the whole array is returned as is, sharing storage; otherwise the
            // valid prefix is copied. In both cases these are the stored bytes before the offset
            // shift.
            if (this.length == this.data.length)
                rawdata = this.data;
            else {
                // copy only the valid data -- remove extra bytes
                rawdata = new byte[length];
                System.arraycopy(this.data, 0, rawdata, 0, length);
            }

            // apply precision truncation
            if (precision != -1 && rawdata.length > precision) {
                // Precision -1 means no limit. A value of 11 bytes with precision 4 keeps only
                // bytes 0 to 3, the two year bytes plus month and day.
                byte[] temp = new byte[precision];
                System.arraycopy(rawdata, 0, temp, 0, precision);
                rawdata = temp;
            }

            return rawdata;
        } catch (Exception e) {
            // SQL errors pass through unchanged; any other exception is replaced by the builder's
            // error 6024.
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
        // There is no catch here, so a runtime failure in decodeValue escapes unwrapped, unlike in
        // the precision overload.
        return decodeValue().toString();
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
            // Truncation applies to the text of the offset-adjusted value, counted in characters.
            String result = decodeValue().toString();

	    // apply precision truncation
	    if (precision != -1 && result.length() > precision)
		result = result.substring(0, precision);

            return result;
        } catch (Exception e) {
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
            // The date fields come after the offset shift, so an offset that crosses midnight
            // moves the day: 23:30 with tzHours 1 gives 00:30 on the next day.
            DateTimeValue dt = decodeValue();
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
            // Builds the shifted Date first, then passes it to the inherited toCalendarDate with
            // false as the third argument.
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
            DateTimeValue dt = decodeValue();
            // Time of day after the shift: 22:15 with tzHours 3 and tzMinutes 0 gives 01:15. The
            // date part is dropped.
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
            // Builds the shifted Time first, then passes it to the inherited toCalendarTime.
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
            // Nanoseconds come straight from the bytes and are not changed by the offset.
            return decodeValue();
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
    //  The supplied calendar is not used; the stored timezone offset applies.
    //
    //---------------------------------------------------------------------------
    public DateTimeValue getTimestamp(int precision, Calendar calendar, ErrorBuilder builder) throws SQLException
    {
        if (super.isNull) {
            return null;
        }

        try {
            return decodeValue();
        } catch (Exception e) {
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
            // Streams a private copy of the raw encoded bytes, without the offset.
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

            // With wrapping disabled, precision has no effect and the plain stream is returned.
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
                    inner = new TrackedLobStream(inner, length, conn, builder);
                }

                if (precision != -1) {
                    // A Precision value of -1 should not have an effect
                    ((TrackedLobStream) inner).limit = precision;
                }
            }

            return inner;
        } catch (Exception e) {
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
    private final DateTimeValue decodeValue()
    {
        boolean dbg = false;
        int nanos = 0;
        byte[] dataBuffer = (byte[]) data;
        // Reads the layout below with no bounds or isNull check; every caller tests isNull first.
        int length = this.length;

        // data[0] is the year/100 + 100
        // data[1] is the year%100 + 100
        // data[2] is the month (1-12)
        // data[3] is the day (1-31)
        // data[4] is hour of day [0-23] stored as (hour + 1)
        // data[5] is minute of hour [0-59] stored as (minute + 1)
        // data[6] is second (0-59) stored as (second + 1)
        // data[7-10] nanosecond, stored as a 32-bit big-endian integer.

        int year = ((dataBuffer[0] >= 0 ? (int)dataBuffer[0] : (int)(256 + dataBuffer[0])) - 100) * 100 + // year
                   ((dataBuffer[1] >= 0 ? (int)dataBuffer[1] : (int)(256 + dataBuffer[1])) - 100);
        // The year bytes were read unsigned through the 256 adjustment. Month and day are kept as
        // raw bytes here, and the month becomes 0-based only when it is set on the calendar.
        byte month = dataBuffer[2];
        byte day = dataBuffer[3];
        int hour = dataBuffer[4] - 1;
        int minute = dataBuffer[5] - 1;
        int second = dataBuffer[6] - 1;

        // Nanoseconds are read only when more than seven bytes are valid; bytes 0, 0, 1, 2 at
        // indexes 7 to 10 give 256 + 2 = 258.
        if (length > 7) {
            nanos = ((dataBuffer[7] >= 0 ? (int)dataBuffer[7] : (int)(256 + dataBuffer[7])) << 24) + // nanosecond
                    ((dataBuffer[8] >= 0 ? (int)dataBuffer[8] : (int)(256 + dataBuffer[8])) << 16) +
                    ((dataBuffer[9] >= 0 ? (int)dataBuffer[9] : (int)(256 + dataBuffer[9])) << 8) +
                    ((dataBuffer[10] >= 0 ? (int)dataBuffer[10] : (int)(256 + dataBuffer[10]))); 
        }

        // A GMT calendar means that setting and reading the fields involves no local zone or
        // daylight-saving shift; only the stored offset moves the value.
        if (cal == null) {
            // Compute date with GMT calendar and apply timezone shift.
            cal  = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        }

        // clear() removes every field left by the previous decode, because this Calendar is
        // reused.
        cal.clear();
       
        // Calendar years count within an era, so a negative year is set as its magnitude in the BC
        // era; year -5 becomes 5 BC.
        if (year < 0) {
             cal.set(Calendar.ERA, GregorianCalendar.BC);
             cal.set(-year, month-1, day, hour, minute, second);
        }
        else {
             // month-1 turns the stored 1 to 12 month into Calendar's 0-based month.
             cal.set(year, month-1, day, hour, minute, second);
        }
        if (dbg) {
            System.out.println("Before");
            System.out.println(cal.getTime().toString());
            System.out.println("Calendar.getYear="+cal.get(Calendar.YEAR));
            System.out.println("Calendar.getMonth="+cal.get(Calendar.MONTH));
            System.out.println("Calendar.getDay="+cal.get(Calendar.DAY_OF_MONTH));
            System.out.println("Calendar.getHour="+cal.get(Calendar.HOUR_OF_DAY));
            System.out.println("Calendar.getMinute="+cal.get(Calendar.MINUTE));
            System.out.println("Calendar.getSecond="+cal.get(Calendar.SECOND));
            System.out.println("Applying TZ adjustment: tzHours=" + tzHours + ",tzMinutes=" + tzMinutes);
        }
        // Hours are added first, then minutes, and add rolls the larger fields over: 23:50 with
        // tzHours 0 and tzMinutes 20 becomes 00:10 of the next day. Negative offsets move
        // backwards.
        cal.add(Calendar.HOUR,tzHours);
        cal.add(Calendar.MINUTE, tzMinutes);
        
        if (dbg) {
            System.out.println("After");
            System.out.println(cal.getTime().toString());
            System.out.println("Calendar.getYear="+cal.get(Calendar.YEAR));
            System.out.println("Calendar.getMonth="+cal.get(Calendar.MONTH));
            System.out.println("Calendar.getDay="+cal.get(Calendar.DAY_OF_MONTH));
            System.out.println("Calendar.getHour="+cal.get(Calendar.HOUR_OF_DAY));
            System.out.println("Calendar.getMinute="+cal.get(Calendar.MINUTE));
            System.out.println("Calendar.getSecond="+cal.get(Calendar.SECOND));
        }

        // Fields are read back from the shifted calendar, with the 0-based MONTH and the 24-hour
        // HOUR_OF_DAY. The offset is folded into the value, so null is passed as the calendar.
        return new DateTimeValue(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 
                        cal.get(Calendar.DAY_OF_MONTH),                        
                        cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), 
                        cal.get(Calendar.SECOND), 
                        nanos, null);
    }

}
