/*
 * Holds a date-and-time value as raw bytes and turns it into dates, times, timestamps or strings
 * on request. The value arrives through extractValue (from rawValues), setBytes, setObject or
 * populate, which set data, length and isNull. Most getters return null when isNull is set;
 * otherwise they decode through decodeDate. decodeDate splits the bytes into a leading time part
 * and a trailing three-byte date part, then normalizes them with the connection's shared calendar,
 * so length must match the stored bytes. getBytes and the stream getters read the stored bytes
 * without decoding.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateTime2Data extends BaseData
{
	private static String footprint = "$Revision: #1 $";

	// Constructors
    public DateTime2Data()
    {
        // The constructor and populate both set type code 114, and setNull accepts only the
        // current code, so a fresh holder can be nulled only with 114.
        jdbcType = 114;
    }

    public void setUseStream(boolean _useStream)
    {
        useStream = _useStream;
    }

	/**
	 * When the copied state is not null, the source must be another DateTime2Data. Its array is
	 * shared by reference rather than copied, so changes to that array show in both holders.
	 */
	public void populate(BaseData baseData) throws SQLException
	{
		super.populate(baseData);
		
		if (!isNull)
		{
			if (!(baseData instanceof DateTime2Data))
				throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");

			DateTime2Data binData = (DateTime2Data)baseData;

			signed = binData.signed;
			length = binData.length;
			offset = binData.offset;
			data = binData.data;
		}
		// Set last, so the holder ends with 114 whatever super.populate or the source left in
		// jdbcType.
		jdbcType = 114;
	}

	protected void extractValue() throws SQLException
	{
		// rawValues[0] must hold a byte array or null; any other type fails the cast with
		// ClassCastException.
		byte[] var = (byte[])rawValues[0];


		if (var == null)
			isNull = true;
		else
			isNull = false;

		data = var;
		// A null value gets length 0, and the null-guarded getters return before decodeDate can
		// read it.
		length = (var == null) ? 0 : var.length;
	}

	public void setNull(int newSqlType) throws SQLException
	{
		// Only the type code already held may be nulled; any other code is rejected with SQLState
		// HY000.
		if (jdbcType != newSqlType)
		{
			throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
		}

		isNull = true;
		jdbcType = newSqlType;
		data = null;
		extractPending = false;
		rawValues = null;
	}

    /**
     * Unlike setNull, clear neither checks nor changes jdbcType, and it leaves length and offset
     * as they were.
     */
    public void clear()
    {
        isNull = true;
        data = null;
        extractPending = false;
        rawValues = null;
    }

    /**
     * Stores the caller's array itself, together with its length, offset and signed flag. A null
     * array clears the value and sets length to 0, but offset and signed are still taken from the
     * arguments.
     */
    public void setBytes(byte[] array, int newLength, int newOffset, boolean newSigned, int type)
    {
    	jdbcType = type;

        offset = newOffset;
        extractPending = false;
        rawValues = null;
    	signed = newSigned;

    	if (array == null)
		{
			isNull = true;
			data = null;
			length = 0;
		}
		else
		{
			isNull = false;
    	    data = array;
        	length = newLength;

		}

    }

	/**
	 * Unlike setBytes, this leaves offset unchanged; length becomes the array's length.
	 */
	public void setObject(int objectType, Object value) throws SQLException
	{
		jdbcType = objectType;
		extractPending = false;
		rawValues = null;

		if (value == null)
		{
			isNull = true;
			data = null;
			length = 0;
		}
		else
		{
			isNull = false;
			data = (byte[])value;
			length = ((byte[])value).length;
		}
	}

	public Object getObject() throws SQLException
	{
        if (isNull)
        	return null;

        return decodeDate();
	}

	/**
	 * Returns the stored array reference without a null check, so it yields null after setNull or
	 * clear.
	 */
	public byte[] getData() throws SQLException
	{
		return data;
	}

	public byte[] getBytes(int maxFieldSize, macromedia.sqlserverutil.CharacterConverter converter, ErrorFactory error) throws SQLException
	{
		if (isNull)
    		return null;

		// Any non-SQL exception is reported as driver error 6024, while SQLExceptions pass through
		// unchanged; the other getters follow the same pattern.
		try
		{
            byte[] bytes = data;
	    	// -1 means no limit. For example, maxFieldSize 5 on an 8-byte value returns a new
	    	// 5-byte array holding the first five bytes; when no cut is needed, the stored array
	    	// itself is returned.
	    	if ((maxFieldSize != -1) && (bytes.length > maxFieldSize))
	    	{
	    		byte[] newBytes = new byte[maxFieldSize];
	    		System.arraycopy(bytes, 0, newBytes, 0, maxFieldSize);
	    		bytes = newBytes;
	    	}
	    	return bytes;
		}
		catch (Exception ex)
		{
			//if instance of sql exception throw the exception
			if (ex instanceof SQLException)
				throw (SQLException) ex;
			else
				throw error.createError(6024);
		}
	}

	/**
	 * Returns null for a null value, like the other getters.
	 */
	public String getString() throws SQLException
	{
		if (isNull)
			return null;
		return decodeDate().toString();
	}

	public String getString(int maxFieldSize, ErrorFactory error) throws SQLException
	{
		if (isNull)
            return null;

        try
        {
        	String value = decodeDate().toString();

        	// Cuts the decoded text to maxFieldSize characters unless the limit is -1.
        	if ((maxFieldSize != -1) && (value.length() > maxFieldSize))
                value = value.substring(0, maxFieldSize);
        	return value;
        }
        catch (Exception ex)
        {
            // If instance of sql exception throw the exception
            if (ex instanceof SQLException)
                throw (SQLException) ex;
            else
                throw error.createError(6024);
        }
	}

	public Date getDate(int maxFieldSize, ErrorFactory error) throws SQLException
	{
		 if (isNull)
            return null;

        try
        {
        	SqlDateTime sqlDateTime = decodeDate();
            return new Date(sqlDateTime.getJdbcYear(), sqlDateTime.getMonth(), sqlDateTime.getDay());
        }
        catch (Exception ex)
        {
            if (ex instanceof SQLException)
                throw (SQLException) ex;
            else
                throw error.createError(6024);
        }
	}

	public Date getDate(int maxFieldSize, Calendar calendar, ErrorFactory error) throws SQLException
	{
		if (isNull)
            return null;

        try
        {
            // Decodes through the two-argument getDate first, then shifts the result by the
            // caller's calendar through adjustForCalendar.
            Date date = getDate(maxFieldSize, error);
        	return adjustForCalendar(date, calendar, false);
        }
        catch (Exception ex)
        {
            if (ex instanceof SQLException)
                throw (SQLException) ex;
            else
                throw error.createError(6024);
        }
	}

	public Time getTime(int maxFieldSize, ErrorFactory error) throws SQLException
	{
		if (isNull)
            return null;

        try
        {
        	SqlDateTime sqlDateTime = decodeDate();
            return new Time(sqlDateTime.getHour(), sqlDateTime.getMinute(), sqlDateTime.getSecond());
        }
        catch (Exception ex)
        {
            if (ex instanceof SQLException)
                throw (SQLException) ex;
            else
                throw error.createError(6024);
        }
	}

	public Time getTime(int maxFieldSize, Calendar calendar, ErrorFactory error) throws SQLException
	{
		if (isNull)
            return null;

        try
        {
            Time time = getTime(maxFieldSize, error);
        	return adjustForCalendar(time, calendar, false);
        }
        catch (Exception ex)
        {
            if (ex instanceof SQLException)
                throw (SQLException) ex;
            else
                throw error.createError(6024);
        }
	}

	/**
	 * Unlike the other getters, this goes straight to decodeDate without checking isNull.
	 */
	public SqlDateTime getDateTime() throws SQLException
	{
		return decodeDate();
	}

	public SqlDateTime getTimestamp(int maxFieldSize, ErrorFactory error) throws SQLException
	{
		if (isNull)
            return null;

        try
        {
        	return decodeDate();
        }
        catch (Exception ex)
        {
            if (ex instanceof SQLException)
                throw (SQLException) ex;
            else
                throw error.createError(6024);
        }
	}

	public SqlDateTime getTimestamp(int maxFieldSize, Calendar calendar, ErrorFactory error) throws SQLException
	{
		if (isNull)
            return null;

        try
        {
            SqlDateTime dateTime = decodeDate();
        	// Decodes with the connection calendar first, then hands the value and the caller's
        	// calendar to SqlDateTime.convertTimeZone.
        	return SqlDateTime.convertTimeZone(dateTime, calendar);
        }
        catch (Exception ex)
        {
            if (ex instanceof SQLException)
                throw (SQLException) ex;
            else
                throw error.createError(6024);
        }
	}

	public InputStream getBinaryStream(int maxFieldSize, BaseConnection conn, ErrorFactory error) throws SQLException
	{
		if (isNull)
            return null;

        try
        {
        	// A new ByteArrayInputStream is never null and never a LengthLimitedStream. So when
        	// useStream is true it is always wrapped with the full array length, and any
        	// maxFieldSize other than -1 becomes the wrapper's limit. When useStream is false, the
        	// plain stream is returned and maxFieldSize is ignored.
        	InputStream result = new ByteArrayInputStream(data);
            int dataLength = data.length;

			if (result != null && useStream)
            {
                if (!(result instanceof LengthLimitedStream))
                    result = new LengthLimitedStream(result, dataLength, conn, error);

                if (maxFieldSize != -1)
                    ((LengthLimitedStream)result).limit = maxFieldSize;
            }
        	return result;
        }
        catch (Exception ex)
        {
            if (ex instanceof SQLException)
                throw (SQLException) ex;
            else
                throw error.createError(6024);
        }
	}

	/**
	 * Builds the same stream as the three-argument overload.
	 */
	public InputStream getBinaryStream(int maxFieldSize, BaseConnection conn, ErrorFactory error, boolean checked) throws SQLException
	{
		if (isNull)
            return null;

        try
        {
        	InputStream result = new ByteArrayInputStream(data);
            int dataLength = data.length;

			if (result != null && useStream)
            {
                if (!(result instanceof LengthLimitedStream))
                    result = new LengthLimitedStream(result, dataLength, conn, error);

                if (maxFieldSize != -1)
                    ((LengthLimitedStream)result).limit = maxFieldSize;
            }
        	return result;
        }
        catch (Exception ex)
        {
            if (ex instanceof SQLException)
                throw (SQLException) ex;
            else
                throw error.createError(6024);
        }
	}


    public int getLength()
    {
        return length;
    }
    /**
     * setLength and setOffset change how decodeDate splits the bytes without touching data, so
     * they must stay consistent with the stored array.
     */
    public void setLength(int len)
    {
        length = len;
    }
    public int getOffset()
    {
        return offset;
    }
    public void setOffset(int off)
    {
        offset = off;
    }
    public boolean isSigned()
    {
        return signed;
    }
    public void setSigned(boolean sign)
    {
         signed = sign;
    }


    /**
     * decodeTimeParts reads the first length-3 bytes, starting from offset, and decodeDateBytes
     * reads the last three. PackedValue[0] is then used as a day of January in year 1,
     * PackedValue[1] as seconds, and PackedValue[2] is passed to SqlDateTime unchanged. The method
     * rewrites connection.calendar, including its Gregorian cutover, and every later user of that
     * calendar sees the change.
     */
    private final SqlDateTime decodeDate()
    {
       int[] PackedValue = new int[3];

       decodeTimeParts(0, length-3, PackedValue, offset, data);
       decodeDateBytes(length-3, 3, PackedValue, data);

       // Change the cutover date to handle dates before 1582.
       ((GregorianCalendar) (connection.calendar)).setGregorianChange(new java.util.Date(Long.MIN_VALUE));

       // Let the calendar normalize the day and second counts, starting from year 1.
       connection.calendar.set(1, 0, PackedValue[0], 0, 0, PackedValue[1]);
       // Example on a lenient calendar: day 32 with 3661 seconds reads back as February 1 of year
       // 1 at 01:01:01.
       int year = connection.calendar.get(Calendar.YEAR);
       int month = connection.calendar.get(Calendar.MONTH);
       int day = connection.calendar.get(Calendar.DAY_OF_MONTH);
       int hours = connection.calendar.get(Calendar.HOUR_OF_DAY);
       int minutes = connection.calendar.get(Calendar.MINUTE);
       int seconds = connection.calendar.get(Calendar.SECOND);

       return new SqlDateTime(year, month, day, hours,
                                             minutes, seconds, PackedValue[2], null);
    }

    /**
     * Defaults to true, so the stream getters wrap their result in a LengthLimitedStream unless
     * setUseStream(false) is called.
     */
    private boolean useStream = true;

    private byte[] data;
    private int offset;
    private boolean signed = true;
    /**
     * Number of bytes decodeDate treats as the value: the last three hold the date and the rest
     * the time.
     */
    private int length;

}
