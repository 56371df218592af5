package macromedia.jdbc.db2base;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.GregorianCalendar;

import macromedia.db2util.AbstractCodec;

/**
 * Holds a date-time value that is packed in a byte array.
 */
public class BinaryBaseData extends BaseData {
    /**
     * Revision tag kept as a static string; nothing in this class reads it.
     */
    private static String footprint = "$Revision: #1 $";

    private byte[] bytes;
    private boolean streamable = true;
    private int offset;

    // Number of bytes that make up the packed value.
    private int length;

    private boolean valid = true;

    /**
     * Constructor
     */
    public BinaryBaseData() {
        // Type code this class stands for. populate sets it again, so a copy never takes on the
        // source's code.
        super.dataType = 114;
    }

    /**
     * Allow the caller to indicate that the streams coming from this 
     * BaseData should be streamable streams.  This is true by default.
     */
    public void setWrapStreams(boolean canStream) {
        this.streamable = canStream;
    }

    /**
     * Copies the value of 'baseData', which must be a BinaryBaseData unless
     * it is null, into this object.
     */
    public void populate(BaseData baseData) throws SQLException {
        // The base class copies the shared state first. isNull below reflects the source only
        // after this call.
        super.populate (baseData);
        if(!super.isNull)
        {
            // A null source is accepted whatever its class; only a non-null value must be a
            // BinaryBaseData.
            if (!(baseData instanceof BinaryBaseData))
                throw new SQLException(
                    "It is a development-time error to call 'populate' with "+
                      "this BaseData object.", "HY000");
            BinaryBaseData dt = (BinaryBaseData)baseData;
            this.valid = dt.valid;
            this.length = dt.length;
            this.offset = dt.offset;
            // The array reference is shared, not copied, so both objects see any later change to
            // its contents.
            this.bytes = dt.bytes;
        }
        // Restored after the base copy so this object keeps its own type code.
        super.dataType = 114;
    }

    /**
     * Takes the value from the first raw value.
     */
    protected void loadValue() throws SQLException {
        // The first raw value must be a byte array or null; any other type fails the cast with
        // ClassCastException.
        byte[] value = (byte[])super.params[0];
        if(value == null)
            super.isNull = true;
        else
            super.isNull = false;

        this.bytes = value;
    }

    /**
     * Sets the referenced object to NULL for the given type.
     * if the type passed in is not the correct type for this object
     * then a java.sql.SQLException will be thrown.
     */
    public void setNull(int type) throws SQLException {
        // A type other than the current one is refused. The type never changes through this
        // method.
        if (super.dataType != type)
            throw new SQLException(
                "It is a development-time error to specify this type to "+
                "'setNull' on this BaseData object.",
                "HY000");

        super.isNull = true;
		super.dataType = type;
        this.bytes = null;
        super.hasParams = false;
        super.params = null;
    }

    /**
     * Sets this object to null and drops its raw values; the type is kept.
     */
    public void clear()
    {
        super.isNull = true;
        this.bytes = null;
        super.hasParams = false;
        super.params = null;
    }

    /**
     * This will place the given byte array into this object.  The 'len' field contains
     * how many of the bytes are valid and the int 'off' tells where to begin that
     * valid range.
     */
    public void setBytes(byte[] bytes, int len, int off, boolean valid, int schemaType) {
        // The type is taken from the caller, unlike populate, which forces the fixed code.
        super.dataType = schemaType;
        this.offset = off;
        super.hasParams = false;
        super.params = null;
        this.valid = valid;
        // A null array also resets length to 0, so a later buildDateTime has no stale length to
        // read.
        if(bytes == null)
        {
            super.isNull = true;
            this.bytes = null;
            this.length = 0;
        }
        else
        {
            super.isNull = false;
            this.bytes = bytes;
            this.length = len;
        }
    }

    /**
     * Sets the data value in the data object, and the type of the object.
     */
    public void setObject(int type, Object object) throws SQLException {
        super.dataType = type;
        super.hasParams = false;
        super.params = null;
        if(object == null)
        {
            super.isNull = true;
            this.bytes = null;
        }
        else
        {
            super.isNull = false;
            // Only the array is replaced. offset, length and valid keep their earlier values and
            // must still fit the new array.
            this.bytes = (byte[])object;
        }
    }

	/**
	 * Returns the value as a DateTimeStamp.
	 */
	public Object getObject() throws SQLException {
		if(super.isNull)
			return null;
        return buildDateTime();
	}

    /**
     * Returns the stored byte array without copying it.
     */
    public byte[] getRawValue() throws SQLException
    {
        return bytes;
    }

    /**
     * Returns a byte array with a length of at most 'columnLength'. 
     */
    public byte[] getBytes(int columnLength, AbstractCodec binaryTools,
                                    ErrorFactory errorFactory) throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            byte [] val = bytes;
            // -1 means no limit. Bytes are taken from index 0, not from offset, and only the first
            // columnLength are kept.
            if(columnLength != -1 && val.length > columnLength)
            {
                byte []both = new byte[columnLength];
                System.arraycopy(val, 0, both, 0, columnLength);
                val = both;
            }
            return val;
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;
            // Anything other than an SQLException, such as a failed cast, is reported as error
            // 6024.
            throw errorFactory.createException(6024);
        }
    }

	/**
	 * Returns the timestamp as a string.
	 */
	public String getString() throws SQLException
	{
        // A null value returns null, as the other getters do.
        if(super.isNull)
            return null;
        return buildDateTime().toString();
	}

    public String getString(int columnLength, ErrorFactory errorFactory) throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            String val = buildDateTime().toString();
            if(columnLength != -1 && val.length() > columnLength)
                val = val.substring(0, columnLength);
            return val;
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw errorFactory.createException(6024);
        }
    }

	/**
	 * Return a java.sql.Date for 0 seconds on the date of interest
	 */
	public Date getDate(
        int columnLength, ErrorFactory errorFactory) throws SQLException
	{
		if(super.isNull)
			return null;
        try
        {
    	    DateTimeValue dts = buildDateTime();
    		// The DateTimeStamp parts feed the deprecated Date constructor, which expects its own
    		// year and 0-based month form.
    		return new Date(dts.getJdbcYear(), dts.getMonth(), dts.getDay());
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw errorFactory.createException(6024);
        }
	}
    
    public Date getDateWithCalendar(int columnLength, Calendar cal,
                   ErrorFactory errorFactory)
    throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            // getDate does the null and decode work; the calendar adjustment happens only
            // afterwards.
            return toCalendarDate(getDate(columnLength, errorFactory), cal, false);
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw errorFactory.createException(6024);
        }
    }

	/**
	 * Return a java.sql.Time for the time of day of the value
	 */
	public Time getTime(
        int columnLength, ErrorFactory errorFactory) throws SQLException
	{
		if(super.isNull)
			return null;
        try
        {
            DateTimeValue dts = buildDateTime();
    		return new Time(dts.getHour(), dts.getMinute(), dts.getSecond());
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw errorFactory.createException(6024);
        }
	}
    
    public Time getTimeWithCalendar(int columnLength, Calendar cal,
                   ErrorFactory errorFactory)
    throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            return toCalendarTime(getTime(columnLength, errorFactory), cal, false);
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw errorFactory.createException(6024);
        }
    }

	/**
	 * Returns a DateTimeStamp.
	 */
	public DateTimeValue getDateTime(int cl, ErrorFactory errorFactory) throws SQLException
	{
        if(super.isNull)
            return null;
        try
        {
            return buildDateTime();
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw errorFactory.createException(6024);
        }
	}

    /**
     * Returns a DateTimeStamp adjusted with the given calendar.
     */
    public DateTimeValue getDateTimeWithCalendar(int cl, Calendar cal,
                   ErrorFactory errorFactory)
    throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            // The value is decoded first, then shifted with the caller's calendar; cal is not used
            // to decode.
            return DateTimeValue.withCalendar(buildDateTime(), cal);
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw errorFactory.createException(6024);
        }
    }

    /**
     * Returns an InputStream over the stored bytes.
     */
    public java.io.InputStream getBinaryStream(int byteLimit, BaseConnection conn, ErrorFactory errorFactory)
    throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            byte[] b = bytes;
            java.io.InputStream stream = new java.io.ByteArrayInputStream(b);
        int length = b.length;
        // Only streamable objects get the LimitedInputStream wrapper; otherwise the plain array
        // stream is returned with no limit.
        if(stream != null && streamable)
        {
            if(!(stream instanceof LimitedInputStream))
                stream = new LimitedInputStream(stream, length, conn, errorFactory);
            // A byteLimit of -1 keeps the limit at the full array length given to the wrapper.
            if(byteLimit!=-1)
                ((LimitedInputStream)stream).limit = byteLimit;
        }
        return stream;
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw errorFactory.createException(6024);
        }
    }
    
     public java.io.InputStream getBinaryStream(int byteLimit, BaseConnection conn, ErrorFactory errorFactory, boolean strict)
    throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            byte[] b = bytes;
            java.io.InputStream stream = new java.io.ByteArrayInputStream(b);
            int length = b.length;
            if(stream != null && streamable)
            {
                if(!(stream instanceof LimitedInputStream))
                    stream = new LimitedInputStream(stream, length, conn, errorFactory);
                if(byteLimit!=-1)
                    ((LimitedInputStream)stream).limit = byteLimit;
            }
            return stream;
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw errorFactory.createException(6024);
        }
    }

    /**
     * length of the binary data
     */
     public int getLength()
     {
        return length;
     }

     public void setLength(int length)
     {
     	this.length = length;
     }

     public int getOffset()
     {
        return offset;
     }

     public void setOffset(int offset)
     {
     	this.offset = offset;
     }
     
     public boolean isValid()
     {
        return valid;
     }

     public void setValid(boolean valid)
     {
     	this.valid = valid;
     }

     // What a copy takes over (TempFileResultSet), in setBytes order: length, offset, valid.
     public int getMantissa() { return length; }
     public void setNumericPart(int length) { this.length = length; }
     public int getNumericScale() { return offset; }
     public void setScale(int offset) { this.offset = offset; }
     public boolean getExponent() { return valid; }
     public void setNumericPart(boolean valid) { this.valid = valid; }

    private final DateTimeValue buildDateTime()
    {
        // parts[0] holds days, parts[1] seconds and parts[2] nanoseconds, as the calendar step
        // below uses them.
        int [] parts = new int[3];

        // All bytes but the last three, then the last three bytes
        decodeScaledParts(0, length-3, parts, offset, bytes);
        // The last three bytes always hold the sub-second part, so length must be at least 3 and
        // offset must point at the value.
        decodeParts(length-3, 3, parts, bytes);

		// use the calendar to build the dts: parts[0] counts days from year 1,
		// parts[1] seconds, parts[2] nanoseconds
        ((GregorianCalendar) super.context.calendar).setGregorianChange(new java.util.Date(Long.MIN_VALUE));
        // This relies on a lenient calendar: day and second overflow roll into month, year, hour
        // and minute. For example, 3661 seconds becomes 01:01:01. It writes the shared context
        // calendar, so concurrent use of that calendar interferes.
        super.context.calendar.set(Calendar.YEAR, 0, parts[0], 0, 0, parts[1]);
		return new DateTimeValue(super.context.calendar.get(Calendar.YEAR),
			super.context.calendar.get(Calendar.MONTH), super.context.calendar.get(Calendar.DAY_OF_MONTH),
			super.context.calendar.get(Calendar.HOUR_OF_DAY), super.context.calendar.get(Calendar.MINUTE),
			super.context.calendar.get(Calendar.SECOND), parts[2], null);
    }
}
