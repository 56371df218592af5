package macromedia.jdbc.informixbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

/**
 * INFORMIX byte-manipulation class which holds a byte array container object and its type.
 *
 * @version $Revision: #1 $
 */
public class DateBytesData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * the byte array obect which is the data value
     */
    private byte [] bytes;

    /**
     * the byte array length
     */
    private int length;

    /**
     * indicates if a streamable version is requested
     */
    private boolean streamable = true;

    /**
     * Constructs a class for storing an INFORMIX type that works with 
     * a bytearray. (No data) 
     */
    public DateBytesData()
    {
        // Holds an Informix date-time as raw bytes: century and year digits each offset by 100,
        // then month, day, hour, minute and second stored as value plus 1 (the day is stored as
        // is). At least seven bytes are needed to read the time, and four to read the date.
        super.type = 108;
    }

    /****************************************************************************************
     **** populate() and loadFromParams() *****************************************************
     ****************************************************************************************/

    /**
     * Reinitialize this object with the values of the specified object
     *
     * @param other The object with the information to be used for reinitialization
     * @exception  SQLException if the object can't be reinitialized
     */
    public void populate(BaseData other) throws SQLException
    {
        // The base populate sets the null flag first; only a DateBytesData source can be
        // copied.
        super.populate(other);

        // Set the values in this object only if it's different from a JDBC null
        if (!(super.isNull))
        {
            if (other instanceof DateBytesData)
            {
                DateBytesData ddobj = (DateBytesData) other;

                // The array is shared with the source, not copied, so changes through either
                // object are seen by both.
                this.bytes = ddobj.bytes;
                this.length = ddobj.length;
            }
            else
            {
                throw new SQLException(
                    "It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }
        }

        // The type is set back to 108 whether or not the source was null, so setNull keeps
        // accepting 108 after a populate.
        super.type = 108;
    }

    /**
     * Fill this object with data supplied with a call to setXXX()
     *
     * @exception  SQLException if the data can't be unpacked
     */
    protected void loadFromParams() throws SQLException
    {
        // params[0] must be a byte array or null. length is taken from the new array when it is
        // not null.
        byte [] newByteArray = (byte [])params[0];
        if (newByteArray == null)
        {
            super.isNull = true;
        }
        else
            super.isNull = false;

        this.bytes = newByteArray;
        // On a null parameter, the previous length is left in place.
        if (newByteArray != null)
            this.length = newByteArray.length;
    }

    /**
     * Set this BaseData object to a NULL database value with the specified type.
     *
     * @param param The type of null database value to set within the data.
     * @exception SQLException if the data type is not setable
     */
    public void setNull(int param) throws SQLException
    {
        // A mismatch throws before anything is cleared, so the old value and parameters stay as
        // they were.
        if (super.type != param)
        {
            // Since the current type doesn't match the type specified, then the type
            // of the original BaseData object wasn't the type expected.
            throw new SQLException(
                "It is a development-time error to specify this type to 'setNull' on this BaseData object.",
                "HY000");
        }

        super.isNull = true;
        super.type = param;

        // length is not reset here. Only setBytes and the array setters change it.
        this.bytes = null;
        this.paramsPending = false;
        // With paramsPending cleared and params dropped, loadFromParams has no earlier parameter
        // to read back over this null.
        this.params = null;
    }

    /**
     * Sets the JDBC byte array data within this BaseData object.
     *
     * @param  param The JDBC byte array data to put in this BaseData object
     * @param  length_val The exact length used in this byte array
     * @param  param_type The JDBC Type to put in this BaseData object
     * @exception  SQLException if the byte aray could not be set
     */
    public void setBytes(byte [] param,int length_val, int param_type) throws SQLException
    {
        // The type is taken from the caller, so setNull will afterwards expect param_type rather
        // than 108.
        super.type = param_type;
        // A direct set replaces any pending parameter, so loadFromParams cannot overwrite it
        // later.
        this.paramsPending = false;
        this.params = null;

        if (param == null)
        {
            super.isNull = true;
            this.bytes = null;
            this.length = 0;
        }
        else
        {
            super.isNull = false;
            // The array is kept, not copied, so later changes by the caller show through this
            // object.
            this.bytes = param;
            // length_val may be smaller than the array; getBytes then returns only that prefix.
            this.length = length_val;
        }
    }

    /**
     * Sets the data within this BaseData object from the byte array value
     * which is contained within the specified object.
     *
     * @param  param_type The JDBC Type to put in this BaseData object
     * @param  param The object which contains a JDBC byte array to put in this BaseData object
     * @exception  SQLException if the object could not be set
     */
    public void setObject(int param_type, Object param) throws SQLException
    {
        super.type = param_type;
        this.paramsPending = false;
        this.params = null;

        // A non-null value that is not a byte array fails the cast below with a
        // ClassCastException, not an SQLException.
        if (param == null)
        {
            super.isNull = true;
            this.bytes = null;
        }
        else
        {
            super.isNull = false;
            // length is taken from the new array so getBytes copies the whole value.
            this.bytes = (byte [])param;
            this.length = this.bytes.length;
        }

    }

    // JDBC Conversion Routines *******************************************************************


    /**
     * Returns the JDBC object from within this BaseData object.
     *
     * @return The JDBC object of some Java type
     * @exception SQLException if the object could not be obtained.
     */
    public Object getObject() throws SQLException
    {
        // The result is a java.sql.Date at midnight of the stored day in the default time zone.
        if (super.isNull)
            return null;

        // getObject returns only the date part; the time of day is dropped.
        return this.getDate();
    }

    /**
     * Returns the JDBC byte array data contained within this BaseData object.
     *
     * @return The JDBC byte array
     * @exception SQLException if the byte array could not be obtained.
     */
    public byte [] getBytes() throws SQLException
    {
        byte[] theData;

        // There is no null check here: a null value throws a NullPointerException. When the whole
        // array is used it is returned without copying and stays shared.
        if( this.length == bytes.length )
            return bytes;

        // Only the used prefix is copied. For example, a length of 5 on an 8-byte array gives a
        // new 5-byte array.
        theData = new byte[this.length];
        System.arraycopy(this.bytes, 0, theData, 0, this.length);

        return theData;
    }

    /**
     * Returns a byte array version of the JDBC data within this BaseData object.
     *
     * @param  maxlen  the maximum number of bytes to be returned
     * @param ddBin converter object
     * @param trace source of the SQL exceptions
     * @return The byte array candidate of the contained binary data.
     * @exception SQLException if the data could not be obtained.
     */
    public byte [] getBytes( int maxlen,
        macromedia.informixutil.Transcoder ddBin,
        ErrorBuilder trace) throws SQLException
    {
        byte[] theData;

        if (super.isNull)
            return null;


        try
        {
            // A length larger than the array makes arraycopy throw IndexOutOfBoundsException,
            // which the catch below reports as error 6024.
            if( this.length == bytes.length )
                theData = bytes;
            else
            {
                theData = new byte[this.length];
                System.arraycopy(this.bytes, 0, theData, 0, this.length);
            }

            // A maxlen of -1 means no limit; otherwise the result keeps only the first maxlen
            // bytes.
            if( (maxlen != -1) && (theData.length > maxlen) )
            {
                // For example, maxlen 4 on 7 bytes keeps the first 4. A maxlen of 0 gives an empty
                // array.
                byte[] temp = new byte[maxlen];
                System.arraycopy(theData, 0, temp, 0, maxlen);
                theData = temp;
            }

            return theData;
        }
        catch (Exception e)
        {
            // SQLExceptions pass through unchanged. Any other exception, such as an index error
            // from a short array, becomes error 6024. The other getters below follow the same
            // rule.
            if (( e instanceof SQLException))
            {
                throw (SQLException) e;
            }
            else
            {
                throw trace.newSqlException(6024);
            }
        }

    }

    /**
     * Returns a String version of the JDBC data, within this BaseData object.
     *
     * @return The corresponding string
     * @exception SQLException if there is an error in retrieving the value
     */
    public String getStringValue() throws SQLException
    {
         // This reads the bytes with no null check and no calendar.
         DateTimeValue tmPermanent = this.toDateTime(null);

        // There is no catch here, so an array shorter than seven bytes raises
        // ArrayIndexOutOfBoundsException directly instead of error 6024.
        return tmPermanent.toString();
    }

    /**
     * Returns a String version of the JDBC data, within this BaseData object.
     *
     * @param  maxlen  the maximum number of characters to be returned
     * @return The corresponding string or null if this is a JDBC null
     * @exception SQLException if there is an error in retrieving the value
     */
    public String getString(int maxlen, ErrorBuilder trace) throws SQLException
    {
        if (super.isNull)
            return null;

        try
        {
            // Reading the time needs at least seven bytes. A shorter array ends as error 6024.
            DateTimeValue d = this.toDateTime(null);

            String str = d.toString();

            // The limit counts chars of the date-time text, not stored bytes.
            if (maxlen != -1 && str.length() > maxlen)
            {
                str = str.substring(0, maxlen);
            }

            return str;
        }
        catch (Exception e)
        {
            if (( e instanceof SQLException))
            {
                throw (SQLException) e;
            }
            else
            {
                throw trace.newSqlException(6024);
            }
        }
    }

    /**
     * Returns a Date version of the JDBC data within this BaseData object.
     *
     * @param  maxlen  the maximum number of characters to be returned
     * @return The JDBC data as a Date
     * @exception SQLException if the data could not be obtained.
     */
    public Date getDate(int maxlen, ErrorBuilder trace) throws SQLException
    {
        if (super.isNull)
            return null;

        try
        {
            // maxlen is not applied to dates, and only the first four bytes are read.
            return this.getDate();
        }
        catch (Exception e)
        {
            if (( e instanceof SQLException))
            {
                throw (SQLException) e;
            }
            else
            {
                throw trace.newSqlException(6024);
            }
        }

    }

    /**
     * Returns a Date version of the JDBC data within this BaseData object.
     *
     * @param  maxlen The maximum number of characters to be returned
     * @param  cal The Calendar to be used to hold the returned Date
     * @return The JDBC data as a Date
     * @exception SQLException if the data could not be obtained.
     */
    public Date getDate(int maxlen, Calendar cal, ErrorBuilder trace) throws SQLException
    {
        if (super.isNull)
            return null;

        try
        {
            // The plain date is built first and then shifted into the caller's calendar.
            return toCalendarDate(getDate(maxlen, trace), cal, false);
        }
        catch (Exception e)
        {
            if (( e instanceof SQLException))
            {
                throw (SQLException) e;
            }
            else
            {
                throw trace.newSqlException(6024);
            }
        }
    }

    /**
     * Returns a Time version of the JDBC data within this BaseData object.
     *
     * @param  maxlen  the maximum number of characters to be returned
     * @return The JDBC data as a Time
     * @exception SQLException if the data could not be obtained.
     */
    public Time getTime(int maxlen, ErrorBuilder trace) throws SQLException
    {
        if (super.isNull)
            return null;

        try
        {
            // All seven bytes are read even though only the time is kept.
            DateTimeValue tmPermanent = this.toDateTime(null);

            // Only hour, minute and second are carried; this Time constructor places them on the
            // epoch date.
            return new Time(
                tmPermanent.getHour(),
                tmPermanent.getMinute(),
                tmPermanent.getSecond());
        }
        catch (Exception e)
        {
            if (( e instanceof SQLException))
            {
                throw (SQLException) e;
            }
            else
            {
                throw trace.newSqlException(6024);
            }
        }

    }

    /**
     * Returns a Time version of the JDBC data within this BaseData object.
     *
     * @param  maxlen The maximum number of characters to be returned
     * @param  cal The Calendar to be used to hold the returned Date
     * @return The JDBC data as a Time
     * @exception SQLException if the data could not be obtained.
     */
    public Time getTime(int maxlen, Calendar cal, ErrorBuilder trace) throws SQLException
    {
        if (super.isNull)
            return null;

        try
        {
            return toCalendarTime(getTime(maxlen, trace), cal, false);
        }
        catch (Exception e)
        {
            if (( e instanceof SQLException))
            {
                throw (SQLException) e;
            }
            else
            {
                throw trace.newSqlException(6024);
            }
        }
    }

    /**
     * Returns a DateTime version of the JDBC data within this BaseData object.
     *
     * @param  maxlen The maximum number of characters to be returned
     * @return The JDBC data as a DateTimeValue
     * @exception SQLException if the data could not be obtained.
     */
    public DateTimeValue getTimestamp(int maxlen, ErrorBuilder trace) throws SQLException
    {
        if (super.isNull)
            return null;

        try
        {
            // No calendar is passed, so the value is built without any time zone shift.
            return this.toDateTime(null);
        }
        catch (Exception e)
        {
            if (( e instanceof SQLException))
            {
                throw (SQLException) e;
            }
            else
            {
                throw trace.newSqlException(6024);
            }
        }
    }

    /**
     * Returns a DateTime version of the JDBC data within this BaseData object.
     *
     * @param  maxlen The maximum number of characters to be returned
     * @param  cal The Calendar to be used to hold the returned Date
     * @return The JDBC data as a DateTimeValue
     * @exception SQLException if the data could not be obtained.
     */
    public DateTimeValue getTimestamp(int maxlen, Calendar cal, ErrorBuilder trace) throws SQLException
    {
        if (super.isNull)
            return null;

        try
        {
            // Unlike the other getters, this passes the caller's calendar into the date-time
            // construction itself.
            return this.toDateTime(cal);
        }
        catch (Exception e)
        {
            if (( e instanceof SQLException))
            {
                throw (SQLException) e;
            }
            else
            {
                throw trace.newSqlException(6024);
            }
        }
    }

    /**
     * Returns a InputStream version of the JDBC data within this BaseData object.
     *
     * @param  maxlen  the maximum number of bytes to be returned
     * @return The InputStream candidate of the contained binary data.
     * @exception SQLException if the data could not be obtained.
     */
    public InputStream getStream(
        int maxlen,
        BaseConnection coni,
        ErrorBuilder trace) throws SQLException
    {
        if (super.isNull)
            return null;

        try
        {
            int len = -1;

            // getBytes already trims to length, so the stream and len describe the same bytes.
            InputStream is = new ByteArrayInputStream(this.getBytes());
            // len becomes the stored length, not the array size, when only a prefix is in use.
            len = this.length;

            // streamable is always true in this class, so the byte stream is always wrapped, with
            // the stored length and the optional maxlen limit.
            if (is != null && streamable == true)
            {
                // be sure the object is the correct type
                if (is instanceof TrackedLobStream == false)
                {
                    // wrap the input stream
                    is = new TrackedLobStream(is, len, coni, trace);
                }

                // check to see if the limit value needs to be used
                if (maxlen != -1)
                {
                    ((TrackedLobStream)is).limit = maxlen;
                }
            }

            return is;
        }
        catch (Exception e)
        {
            if (( e instanceof SQLException))
            {
                throw (SQLException) e;
            }
            else
            {
                throw trace.newSqlException(6024);
            }
        }

    }

    /**
     * Returns a InputStream version of the JDBC data within this BaseData object.
     *
     * @param  maxlen  the maximum number of bytes to be returned
     * @param  streamableFlag  not used
     * @return The InputStream candidate of the contained binary data.
     * @exception SQLException if the data could not be obtained.
     */
    public InputStream getStream(
        int maxlen,
        BaseConnection coni,
        ErrorBuilder trace,
        boolean streamableFlag) throws SQLException
    {
        // streamableFlag is ignored; this behaves exactly like the three-argument getStream.
        if (super.isNull)
            return null;

        try
        {
            int len = -1;

            InputStream is = new ByteArrayInputStream(this.getBytes());
            len = this.length;

            if (is != null && streamable == true)
            {
                // be sure the object is the correct type
                if (is instanceof TrackedLobStream == false)
                {
                    // wrap the input stream
                    is = new TrackedLobStream(is, len, coni, trace);
                }

                // check to see if the limit value needs to be used
                if (maxlen != -1)
                {
                    ((TrackedLobStream)is).limit = maxlen;
                }
            }

            return is;
        }
        catch (Exception e)
        {
            if (( e instanceof SQLException))
            {
                throw (SQLException) e;
            }
            else
            {
                throw trace.newSqlException(6024);
            }
        }

    }


    // Helper Routines ****************************************************************************

    /**
     * Method toDateTime
     *
     * @return                    DateTimeValue
     */
    private final DateTimeValue toDateTime(Calendar cal)
    {
        // Indexes 0 through 6 are read, so the array must hold at least seven bytes.
        byte[] bArr = this.bytes;

        // Adding 256 reads each signed byte as unsigned 0 to 255; for example 119 and 124 give
        // year (119-100)*100 + (124-100) = 1924.
        int lowDigit = (bArr[0] >= 0 ? bArr[0] : 256 + bArr[0]);
        int highDigit = (bArr[1] >= 0 ? bArr[1] : 256 + bArr[1]);
        int year  = (lowDigit - 100) * 100 + (highDigit - 100);
        // Month is shifted to 0-based; hour, minute and second are stored one higher and are
        // decremented here.
        int month = bArr[2] - 1;
        int day   = bArr[3];
        // For example, a stored 13 gives hour 12 and a stored 1 gives minute 0.
        int hours   = bArr[4] - 1;
        int minutes = bArr[5] - 1;
        int seconds = bArr[6] - 1;

        // we can not determine the subsecond field
        int subSeconds = 0;

        // subSeconds is always 0, so any fraction in the source is lost.
        return new DateTimeValue(year, month, day, hours, minutes, seconds, subSeconds, cal);
    }

    /**
     * Method toDate.
     *
     * @return                    Date
     */
    private final Date getDate()
    {
        // Only indexes 0 through 3 are read, so four bytes are enough for a date.
        byte[] bArr = this.bytes;

        int lowDigit = (bArr[0] >= 0 ? bArr[0] : 256 + bArr[0]);
        int highDigit = (bArr[1] >= 0 ? bArr[1] : 256 + bArr[1]);
        int year  = (lowDigit - 100) * 100 + (highDigit - 100);
        int month = bArr[2] - 1;
        int day   = bArr[3];

        // java.sql.Date takes years since 1900 and a 0-based month, which is why the month was
        // decremented above.
        return new Date(year - 1900, month, day);
    }

}
