/*
 * Holds a character value and hands it out through the JDBC-style getters: as the raw or truncated
 * string, as bytes, as ASCII, character or binary streams, or parsed into date, time and
 * DateTimeValue results. The text arrives through loadValue (from params[0]), setObject or
 * populate, and isNull is kept beside it; every getter returns null first when isNull is set. The
 * date and time getters all go through resolveValue(true), which parses the text with
 * DateTimeValue.parse and shifts it by a trailing zone offset, while the string and stream getters
 * use the text unchanged. Inside the getters' try blocks, any exception that is not an
 * SQLException is replaced by errorFactory.createException(6024).
 */
package macromedia.jdbc.db2base;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.TimeZone;

import macromedia.db2util.AbstractCodec;

/**
 * Holds character data.  Date-time values in the text may end with a
 * '+hh:mm' or '-hh:mm' zone offset, which is applied when they are read.
 */
 public class TextBaseData extends BaseData {

    private static String footprint = "$Revision: #2 $";

    /**
     * The current value; setNull, clear and a null setObject or loadValue set it to null, but
     * populate from a null source leaves it as it was.
     */
    private String text;
    /**
     * Read only by getCharacterStream and getBinaryStream; getAsciiStream wraps its stream
     * whatever this flag holds.
     */
    private boolean streamable = true;
    /**
     * When true, getObject parses the text into a DateTimeValue instead of returning the string;
     * it starts false and is changed only by populate copying it from another TextBaseData.
     */
    private boolean adjusted = false;
    
    
    /**
     * Constructor
     */
    public TextBaseData() {
        // Type code that populate restores after copying, so this object keeps the same code
        // however it is filled.
        super.dataType = 210;
    }

    /**
     * Allow the caller to indicate that the streams coming from this 
     * BaseData should be streamable streams.  This is true by default.
     */
    public void setWrapStreams(boolean canStream) {
        this.streamable = canStream;
    }

    /**
     * Copies the value of 'baseData', which must be a TextBaseData unless
     * it is null, into this object.
     */
    public void populate(BaseData baseData) throws SQLException {
        // Runs first so that isNull reflects the source; when the source is null, the type check
        // and the copy are skipped.
        super.populate (baseData);
        if(!super.isNull)
        {
            if (!(baseData instanceof TextBaseData))
                throw new SQLException(
                    "It is a development-time error to call 'populate' with "+
                    "this BaseData object.", "HY000");
            TextBaseData dt = (TextBaseData)baseData;
            this.text = dt.text;
            this.adjusted = dt.adjusted;
        }
        // Overrides whatever type super.populate left, so populate never changes this object's
        // type code.
        super.dataType = 210;
    }

    /**
     * Takes the value from the first raw value.
     */
    protected void loadValue() throws SQLException {
        // params[0] must be a String or null; any other type fails this cast with a
        // ClassCastException.
        String value = (String)params[0];
        if(value == null)
            super.isNull = true;
        else
            super.isNull = false;

        this.text = value;
    }

    /**
     * Sets the referenced object to NULL for the given type.
     * if the type passed in is not the correct type for this object
     * then a java.sql.SQLException will be thrown.
     */
    public void setNull(int type) throws SQLException {
        // Only the object's current type is accepted, so the assignment below writes back the
        // value it already holds.
        if (super.dataType != type)
            throw new SQLException(
                "It is a development-time error to specify this type to "+
                "'setNull' on this BaseData object.",
                "HY000");

        super.isNull = true;
		super.dataType = type;
        this.text = null;
        super.hasParams = false;
        super.params = null;
    }

    /**
     * Sets this object to null and drops its raw values; the type is kept.
     */
    public void clear()
    {
        super.isNull = true;
        this.text = null;
        super.hasParams = false;
        super.params = null;
    }

    /**
     * Sets the data value in the data object, and the type of the object.
     */
    public void setObject(int type, Object object) throws SQLException {
        // Unlike setNull, any type code is accepted and stored; a non-null object must be a String
        // or the cast below fails.
        super.dataType = type;
        super.hasParams = false;
        super.params = null;
        if(object == null)
        {
            super.isNull = true;
            this.text = null;
        }
        else
        {
            super.isNull = false;
            this.text = (String)object;
        }
    }

	/**
	 * Returns the text, or a DateTimeStamp when 'adjusted' is set.
	 */
	public Object getObject() throws SQLException {
		if(super.isNull)
			return null;
        // resolveValue(false) returns the String itself, resolveValue(true) a DateTimeValue;
        // exceptions from parsing are not wrapped here, unlike in the other getters.
        return resolveValue(adjusted);
	}

    /**
     * Returns an InputStream for the value in the object.
     */
    public java.io.InputStream getAsciiStream(int columnLength, BaseConnection conn, ErrorFactory errorFactory)
    throws SQLException
    {
        if(super.isNull)
            return null;
        try
	{
            java.io.InputStream stream = null;
            int length = -1;
            // resolveValue(false) simply returns the text, and its character count is passed as
            // the stream length.
            String val = (String)resolveValue(false);
            stream = macromedia.db2util.StreamUtil.toInputStream(val);
            length = val.length();
            if(stream != null)
            {
                // Wrapped unless StreamUtil.toInputStream already returned a LimitedInputStream,
                // so the limit can be set on it below.
                if(!(stream instanceof LimitedInputStream))
                    stream = new LimitedInputStream(stream, length, conn, errorFactory);
                // -1 leaves the limit the wrapper was built with; any other value replaces it with
                // columnLength.
                if(columnLength!=-1)
                    ((LimitedInputStream)stream).limit = columnLength;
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
     * Follows the same steps as the three-argument getAsciiStream.
     */
    public java.io.InputStream getAsciiStream(int columnLength, 
			     BaseConnection conn, ErrorFactory errorFactory,
			     boolean strict)
    throws SQLException
    {
        if(super.isNull)
            return null;
        try
	{
            java.io.InputStream stream = null;
            int length = -1;
            String val = (String)resolveValue(false);
            stream = macromedia.db2util.StreamUtil.toInputStream(val);
            length = val.length();
            if(stream != null)
            {
                if(!(stream instanceof LimitedInputStream))
                    stream = new LimitedInputStream(stream, length, conn, errorFactory);
                if(columnLength!=-1)
                    ((LimitedInputStream)stream).limit = columnLength;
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
     * Returns the string converted to bytes with the binaryTools, cut to
     * 'columnLength' bytes when that is not -1.
     */
    public byte[] getBytes(
        int columnLength, AbstractCodec binaryTools, ErrorFactory errorFactory) throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            // Converts the stored text itself, not resolveValue's result, using the inherited
            // stringToBytes and the given codec.
            byte[] ba = stringToBytes(this.text, binaryTools, errorFactory);
            // Example: a 10-byte result with columnLength 4 is copied into a new 4-byte array
            // holding the first 4 bytes; -1 or a shorter result returns the array as produced.
            if(columnLength != -1 && ba.length > columnLength)
            {
                byte []both = new byte[columnLength];
                System.arraycopy(ba, 0, both, 0, columnLength);
                ba = both;
            }
            return ba;
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw errorFactory.createException(6024);
        }
    }

    public java.io.Reader getCharacterStream(int columnLength, BaseConnection conn, ErrorFactory errorFactory)
    throws SQLException
    {
        if(super.isNull)
            return null;
        try
	{
            java.io.Reader reader = null;
            int length = -1;
            String val = (String)resolveValue(false);
            length = val.length();
            reader = new java.io.StringReader(val);
            // With streamable false, the bare StringReader is returned with no tracking and no
            // limit applied.
            if(reader != null && streamable)
        {
            if(!(reader instanceof TrackingReader))
                reader = new TrackingReader(reader, length, conn, errorFactory);
            if(columnLength!=-1)
                ((TrackingReader) reader).limit = columnLength;
        }
            return reader;
        }
		catch(Exception e)
		{
			if(e instanceof SQLException)
                throw (SQLException)e;
            throw errorFactory.createException(6024);
		}
    }
    
    public java.io.Reader getCharacterStream(int columnLength, BaseConnection conn, 
					   ErrorFactory errorFactory,
					   boolean strict)
    throws SQLException
    {
        if(super.isNull)
            return null;
        try
	{
            java.io.Reader reader = null;
            int length = -1;
            String val = (String)resolveValue(false);
            length = val.length();
            reader = new java.io.StringReader(val);
            if(reader != null && streamable)
            {
                if(!(reader instanceof TrackingReader))
                    reader = new TrackingReader(reader, length, conn, errorFactory);
                if(columnLength!=-1)
                    ((TrackingReader) reader).limit = columnLength;
            }
            return reader;
        }
		catch(Exception e)
		{
			if(e instanceof SQLException)
                throw (SQLException)e;
            throw errorFactory.createException(6024);
		}
    }

	/**
	 * Returns the stored text.
	 */
	public String getString() throws SQLException
	{
        // A null object returns null, whatever text it still holds.
        if(super.isNull)
            return null;
        // The full text is returned; only the two-argument form truncates.
        return this.text;
	}

    public String getString(int columnLength, ErrorFactory errorFactory) throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            String val = this.text;
            // Truncation counts characters: "abcdef" with columnLength 3 gives "abc"; -1 never
            // truncates.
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
	 * Return a java.sql.Date (with zero time) of the date of interest
	 */
	public Date getDate(
        int columnLength, ErrorFactory errorFactory) throws SQLException
	{
		if(super.isNull)
			return null;
        try
        {
            // A text that DateTimeValue.parse or the offset handling cannot read fails here and
            // ends up as the 6024 error.
            DateTimeValue dts = (DateTimeValue)resolveValue(true);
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
            // Builds the plain date first and then adjusts it with the given calendar; a failure
            // in either step reaches the same catch.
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
            // Uses the same parsed and offset-shifted value as getDate, keeping only its hour,
            // minute and second.
            DateTimeValue dts = (DateTimeValue)resolveValue(true);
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
	public DateTimeValue getDateTime(int columnLength, ErrorFactory errorFactory) throws SQLException
	{
        if(super.isNull)
            return null;
        try
        {
            // columnLength plays no part in the result.
            return (DateTimeValue)resolveValue(true);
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
    public DateTimeValue getDateTimeWithCalendar(int columnLength, Calendar cal,
                   ErrorFactory errorFactory)
    throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            // The zone offset in the text is applied before the calendar adjustment.
            return DateTimeValue.withCalendar(
                        (DateTimeValue)resolveValue(true), cal);
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw errorFactory.createException(6024);
        }
    }

    /**
     * Returns an InputStream over the bytes of the text.
     */
    public java.io.InputStream getBinaryStream(int columnLength, BaseConnection conn, ErrorFactory errorFactory)
    throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            java.io.InputStream stream = null;
            int length = -1;
            // String.getBytes uses the platform default charset, so the length given to the
            // wrapper is a byte count, unlike the character count in getAsciiStream.
            byte[] b = this.text.getBytes();
            stream = new java.io.ByteArrayInputStream(b);
            length = b.length;
        if(stream != null && streamable)
        {
            if(!(stream instanceof LimitedInputStream))
                stream = new LimitedInputStream(stream, length, conn, errorFactory);
            if(columnLength!=-1)
                ((LimitedInputStream)stream).limit = columnLength;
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
    
    public java.io.InputStream getBinaryStream(int columnLength, BaseConnection conn,
					  ErrorFactory errorFactory,
					  boolean strict)
    throws SQLException
    {
        if(super.isNull)
            return null;
        try
	{
            java.io.InputStream stream = null;
            int length = -1;
            byte[] b = this.text.getBytes();
            stream = new java.io.ByteArrayInputStream(b);
            length = b.length;
            if(stream != null && streamable)
            {
                if(!(stream instanceof LimitedInputStream))
                    stream = new LimitedInputStream(stream, length, conn, errorFactory);
                if(columnLength!=-1)
                    ((LimitedInputStream)stream).limit = columnLength;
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

    // Returns the text as is, or parsed into a DateTimeStamp with any trailing
    // '+hh:mm' or '-hh:mm' zone offset applied
    private final Object resolveValue(boolean asDateTime) throws SQLException
    {
        Object ret = null;
        if(!asDateTime)
            ret = this.text;
        else
        {
            StringBuffer buffer = new StringBuffer();
            String s = this.text;
            // Any '+' after the first character starts the zone offset, and everything after it is
            // taken as the 'hh:mm' part.
            int pos = s.indexOf('+');
            String zone = null;
            int minus = -1;
            if(pos > 0)
            {
                buffer.append(s.substring(0, pos));
                zone = s.substring(pos+1, s.length());
            }
            else if((minus = s.lastIndexOf('-')) > 10)
            {
                buffer.append(s.substring(0, minus));
                zone = s.substring(minus+1, s.length());
            }
            else
            {
                // The condition above stored the lastIndexOf result in minus; resetting it makes
                // clear that no offset was split off.
                minus = -1;
                buffer.append(s);
            }
            // trim drops any space left between the time and the removed offset.
            String dtss = buffer.toString().trim();
            DateTimeValue dts = DateTimeValue.parse(dtss);
            if(pos > 0 || minus > 10)
            {
                // A GMT calendar keeps add() free of the default zone's daylight-saving jumps;
                // month and other fields are passed in from dts and read back the same way, so
                // they round-trip unchanged.
                Calendar gc = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                gc.set(dts.getYear(), dts.getMonth(), dts.getDay(), dts.getHour(),
                    dts.getMinute(), dts.getSecond());
                // Nanoseconds are taken from dts directly, since the calendar only carries the
                // fields set above.
                int nanos = dts.getNanos();
                // The offset must contain ':'; without it indexOf gives -1 and substring throws,
                // and non-digit parts make Integer.valueOf throw, both ending as the 6024 error in
                // the wrapping getters.
                int posap = zone.indexOf((int)':');
                int hourOffset = Integer.valueOf(zone.substring(0, posap));
                int minOffset = Integer.valueOf(zone.substring(posap+1, zone.length()));
                // A '+hh:mm' offset is subtracted to reach GMT, so 10:00+05:30 becomes 04:30; with
                // '-' the unsigned digits are added, so 10:00-05:00 becomes 15:00.
                if(pos > 0)
                {
                    gc.add(Calendar.HOUR, -hourOffset);
                    gc.add(Calendar.MINUTE, -minOffset);
                }
                else
                {
                    gc.add(Calendar.HOUR, hourOffset);
                    gc.add(Calendar.MINUTE, minOffset);
                }
                // Rebuilt from the calendar's fields so that a shift across midnight also carries
                // the day, month and year; the original nanoseconds are kept.
                dts = new DateTimeValue(
                    gc.get(Calendar.YEAR), 
                    gc.get(Calendar.MONTH), 
                    gc.get(Calendar.DAY_OF_MONTH),
                    gc.get(Calendar.HOUR_OF_DAY),
                    gc.get(Calendar.MINUTE),
                    gc.get(Calendar.SECOND),
                    nanos,
                    null);
            }
            ret = dts; 
        }
        return ret;
    }
}
