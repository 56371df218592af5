/*
 * Holds a date-and-time value as text and parses it into a SqlDateTime each time a date, time or
 * timestamp is requested. The text arrives through extractValue (from rawValues), setString,
 * setObject or populate. Every getter except getDateTime returns null when isNull is set. Parsing
 * goes through SqlDateTime.parseTimestamp: the timestamp getters trim the text first, while
 * getObject, getDate and getTime parse it untrimmed. getBytes and getBinaryStream encode the text
 * to bytes instead of parsing it.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

public class DateTime2TextData extends BaseData
{
	private static String footprint = "$Revision: #1 $";

	// Constructors
    public DateTime2TextData()
    {
        // Type code 209 is reapplied by populate, and setNull accepts only the current code.
        jdbcType = 209;
    }

    public void setUseStream(boolean _useStream)
    {
        useStream = _useStream;
    }

	/**
	 * Copies the other object's state; a non-null value must come from another DateTime2TextData, and
	 * the type code is forced back to 209 whatever the source held.
	 */
	public void populate(BaseData baseData) throws SQLException
	{
		super.populate(baseData);
		
		if (!isNull)
		{
			if (!(baseData instanceof DateTime2TextData))
				throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");

			DateTime2TextData stringData = (DateTime2TextData)baseData;
			text = stringData.text;
		}
		jdbcType = 209;
	}

	protected void extractValue() throws SQLException
	{
		// rawValues[0] must be a String or null, and a null marks the value null.
		String var = (String)rawValues[0];

		if (var == null)
			isNull = true;
		else
			isNull = false;

		text = var;
	}

	public void setNull(int newSqlType) throws SQLException
	{
		// Any code other than the current jdbcType is rejected with SQLState HY000; a successful
		// call leaves text null.
		if (jdbcType != newSqlType)
		{
			throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
		}

		isNull = true;
		jdbcType = newSqlType;
		text = null;
		extractPending = false;
		rawValues = null;
	}

    /**
     * Resets the value to null without checking or changing jdbcType.
     */
    public void clear()
    {
        isNull = true;
        text = null;
        extractPending = false;
        rawValues = null;
    }

	/**
	 * charType becomes the type code, so a later setNull must pass that same code; ready is set to
	 * true.
	 */
	public void setString(String var, boolean isUnicode, int charType) throws SQLException
	{
		jdbcType = charType;
		extractPending = false;
		rawValues = null;
		ready = true;

		if (var == null)
		{
			isNull = true;
			text = null;
		}
		else
		{
			isNull = false;
			text = var;
		}
	}

	/**
	 * A non-null value must be a String or the cast throws ClassCastException; unlike setString,
	 * this does not touch ready.
	 */
	public void setObject(int objectType, Object value) throws SQLException
	{
		jdbcType = objectType;
		extractPending = false;
		rawValues = null;

		if (value == null)
		{
			isNull = true;
			this.text = null;
		}
		else
		{
			isNull = false;
			this.text = (String)value;
		}
	}

	public Object getObject() throws SQLException
	{
        if (isNull)
        	return null;

        // Parses the text as stored, without the trim that getDateTime and getTimestamp apply.
        return SqlDateTime.parseTimestamp(text);
	}

	public byte[] getBytes(int maxFieldSize, macromedia.sqlserverutil.CharacterConverter converter, ErrorFactory error) throws SQLException
	{
		if (isNull)
    		return null;

		try
		{
            // stringToBytes encodes with the supplied converter. The result is cut to maxFieldSize
            // bytes unless the limit is -1; for example, 30 encoded bytes with a limit of 10 keep
            // the first 10.
            byte[] bytes = stringToBytes(text, converter, error);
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

	public String getString() throws SQLException
	{
		if (isNull)
			return null;
		return text;
	}

	public String getString(int maxFieldSize, ErrorFactory error) throws SQLException
	{
		if (isNull)
            return null;

        try
        {
        	String value = text;

        	// Cuts to maxFieldSize characters unless the limit is -1; for example, a 27-character
        	// value with limit 19 keeps its first 19 characters.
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
        	SqlDateTime sqlDateTime = SqlDateTime.parseTimestamp(text);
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
            // Reuses the two-argument getDate, then shifts the result by the caller's calendar
            // through adjustForCalendar.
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
        	SqlDateTime sqlDateTime = SqlDateTime.parseTimestamp(text);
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

	public SqlDateTime getDateTime() throws SQLException
	{
		// Trims before parsing but does not check isNull, so text must be set before calling.
		return SqlDateTime.parseTimestamp(text.trim());
	}

	public SqlDateTime getTimestamp(int maxFieldSize, ErrorFactory error) throws SQLException
	{
		if (isNull)
            return null;

        try
        {
        	return SqlDateTime.parseTimestamp(text.trim());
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
            SqlDateTime dateTime = SqlDateTime.parseTimestamp(text.trim());
        	// The trimmed text is parsed first, then the result and the caller's calendar go to
        	// SqlDateTime.convertTimeZone.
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
        	// String.getBytes() uses the platform default charset, unlike getBytes, which uses the
        	// supplied converter, so the two can produce different bytes for the same text. The
        	// new stream is always wrapped when useStream is true, and any maxFieldSize other than
        	// -1 sets the wrapper's limit.
        	byte[] value = text.getBytes();
        	InputStream result = new ByteArrayInputStream(value);
            int length = value.length;

			if (result != null && useStream)
            {
                if (!(result instanceof LengthLimitedStream))
                    result = new LengthLimitedStream(result, length, conn, error);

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
        	byte[] value = text.getBytes();
        	InputStream result = new ByteArrayInputStream(value);
            int length = value.length;

			if (result != null && useStream)
            {
                if (!(result instanceof LengthLimitedStream))
                    result = new LengthLimitedStream(result, length, conn, error);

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

	private boolean ready = true;

	private String text;
    private boolean useStream = true;
}
