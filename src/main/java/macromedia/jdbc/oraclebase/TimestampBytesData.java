package macromedia.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

import macromedia.oracleutil.CharsetConverter;

/**
 * Holds a timestamp as encoded character bytes and turns them into text with the stored decoder
 * when read.
 */
public class TimestampBytesData extends BaseData
{
    /**
     * Kept only as a revision marker; nothing in this class reads it.
     */
    private static String footprint = "$Revision: #6 $";

    /**
     * The array is shared, not copied, by setBytes, setObject, populate and getBytes; use
     * copyBytes for a separate copy.
     */
    private byte[] bytes;           // Timestamp bytes

    /**
     * Defaults to true, so the stream getters wrap their result unless this is turned off.
     */
    private boolean wrapStreams = true; // If true, returned streams are wrapped in a LimitedInputStream.

    /**
     * Must be set before any text getter; setObject and readValue leave it unchanged, and a null
     * decoder makes formatTimestamp return null.
     */
    CharsetConverter decoder;        // Decoder to use when converting bytes
    /**
     * Above 9, formatTimestamp cuts the text to 29 chars for getters that parse a timestamp.
     */
    int precision;                  // Fractional second digits


    //------------------------------------------------------------------------

    public TimestampBytesData()
    {
        // Same code that populate and setBytes set.
        this.sqlType = 116;  // default
    }

    /**
     * Only affects streams created after the call.
     */
    public void setWrapStreams(boolean wrapStreams) 
    {
        this.wrapStreams = wrapStreams;
    }

    //------------------------------------------------------------------------

    public void populate(BaseData source) throws SQLException
    {
        // Call into base class
        super.populate(source);
    
        // Check for null
        if (!isNull)
        {
            // Make sure source has correct type
            if (!(source instanceof TimestampBytesData))
                throw new SQLException("It is a development-time error to " +
                    "call 'populate' with this BaseData object.",
                    "HY000");
            else
            {
                // Copy cached data fields
                TimestampBytesData from = (TimestampBytesData)source;
                // Copies the reference, so both objects share one array.
                bytes = from.bytes;
                // The decoder and precision are copied only for a non-NULL source; for NULL the
                // old ones stay.
                decoder = from.decoder;
                // Without copying precision, the cut to 29 chars would follow this object's old
                // value.
                precision = from.precision;
            }
        }

        // Capture sqlType (even if NULL value)
        this.sqlType = 116;
    }

    //------------------------------------------------------------------------

    protected void readValue() throws SQLException
    {
        // Get the value the base class read
        byte[] value = (byte[])rawValues[0];

        // Check for null
        if (value == null)
        {
            // The raw array goes into bytes below, so a NULL value leaves bytes null.
            isNull = true;
        }
        else
        {
            // The decoder and precision are not touched here; they still come from the last
            // setBytes or populate.
            isNull = false;
        }

        // Copy to bytes field
        this.bytes = value;
    }

    //------------------------------------------------------------------------

    public void setNull(int jdbcType) throws SQLException
    {
        // Sanity check
        if (sqlType != jdbcType)
            throw new SQLException("It is a development-time error to " +
                "specify this type to 'setNull' on this BaseData object.",
                "HY000");
            
        // Set value to NULL
        isNull = true;
        // The check above has already made jdbcType equal to sqlType, so this leaves the type
        // unchanged.
        sqlType = jdbcType;
        
        // Clear out any leftover value
        bytes = null;

        // Set "modified" flag and raw values
        modified = false;
        // Dropping the raw values stops readValue from bringing the old bytes back.
        rawValues = null;
    }

    //------------------------------------------------------------------------

    public void setBytes(byte[] value, CharsetConverter decoder, int precision) throws SQLException
    {
        // Capture type
        sqlType = 116;

        // Set "modified" flag and raw values
        modified = false;
        // The bytes given here replace any value read earlier.
        rawValues = null;

        // Capture precision and decoder
        this.precision = precision;
        // The decoder is stored even for a NULL value, so a later setObject can decode with it.
        this.decoder = decoder;

        // Handle null value
        if (value == null)
        {
            isNull = true;
            bytes = null;
        }

        else
        {
            isNull = false;
            // Stores the caller's array without copying; changes made to it later show through.
            bytes = value;
        }
    }


    //------------------------------------------------------------------------

    public void setObject(int jdbcType, Object value) throws SQLException
    {
        // Capture type
        sqlType = jdbcType;

        // Set "modified" flag and raw values
        modified = false;
        // Only the bytes change here; the decoder and precision from earlier calls still apply.
        rawValues = null;

        // Handle null value
        if (value == null)
        {
            isNull = true;
            bytes = null;
        }
        else
        {
            isNull = false;
            // A value that is not byte[] throws ClassCastException, and this method does not catch
            // it.
            bytes = (byte[])value;
        }
    }

    //------------------------------------------------------------------------

    public Object getObject() throws SQLException
    {
        // Check for null
        if (isNull)
            return null;

        // Return as a SqlDateTime object
        return SqlDateTime.parse(formatTimestamp(false));
    }

    //------------------------------------------------------------------------

    public byte[] copyBytes() throws SQLException
    {
        // Create a private copy of the bytes array
        // that does not share cached values.
        byte[] newbytes = new byte[bytes.length];
        // Reads bytes.length without a NULL check, so it throws NullPointerException when the
        // value is NULL.
        System.arraycopy(bytes, 0, newbytes, 0, bytes.length);
        
        // Return the byte array
        return newbytes;
    }

    //------------------------------------------------------------------------

    public byte[] getBytes(int maxSize, CharsetConverter decoder, ErrorFactory errFactory) throws SQLException
    {
        // Check for NULL
        if (isNull)
            return null;

        // Returns the raw encoded bytes; the decoder argument is not used.
        try
        {
            // Get the raw bytes
            byte[] bytes = this.bytes;

            // Check for additional limit
            if ((maxSize != -1) && (bytes.length > maxSize))
            {
                // A new array is made only when cutting; otherwise the caller gets the shared
                // internal array.
                byte[] newbytes = new byte[maxSize];
                System.arraycopy(bytes, 0, newbytes, 0, maxSize);
                bytes = newbytes;
            }

            // Changing an uncut result changes this object's stored value.
            return bytes;
        }
        catch (Exception e)
        {
			// For example, a negative maxSize other than -1 makes new byte[] throw, which becomes
			// error 6024.
			if (e instanceof SQLException)
				throw (SQLException)e;
			else
				throw errFactory.createErrorCode(6024);
        }
    }

    //------------------------------------------------------------------------

    public String getString(int maxSize, ErrorFactory errFactory) throws SQLException
    {
        // Check for NULL
        if (isNull)
            return null;

        // Uses the full text with every fractional digit, not the 29-char cut.
        try
        {
            // Get string
            String string = formatTimestamp(true);
            if (string == null)
                throw errFactory.createErrorCode(6024);

            // Check for additional limit
            if ((maxSize != -1) && (string.length() > maxSize))
                string = string.substring(0, maxSize);

            // If formatTimestamp returned null, error 6024 was raised above.
            return string;
        }
        catch (Exception e)
        {
            // A decode failure becomes error 6024.
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw errFactory.createErrorCode(6024);
        }
    }

    //------------------------------------------------------------------------

    public Date getDate(int maxSize, ErrorFactory errFactory) throws SQLException
    {
        // Check for NULL
        if (isNull)
            return null;

        // Parses the cut form, so a precision above 9 does not reach SqlDateTime.valueOf.
        try
        {
            // Keep only the date portion
            // and return a DATE
            SqlDateTime t = SqlDateTime.parse(formatTimestamp(false));
            // Passes the parsed fields straight to the deprecated Date constructor.
            return new Date(t.getYear(), t.getMonth(), t.getDay());
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw errFactory.createErrorCode(6024);
        }
    }

    //------------------------------------------------------------------------

    public Date getDate(int maxSize, Calendar calendar, ErrorFactory errFactory) throws SQLException
    {
        // Check for NULL
        if (isNull)
            return null;

        // The calendar works on the Date from getDate, so errors in parsing show up as getDate's
        // errors.
        try
        {
    	    // maxSize only passes through; getDate does not use it.
    	    return adjustDate(getDate(maxSize, errFactory), calendar, false);
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw errFactory.createErrorCode(6024);
        }
    }

    //------------------------------------------------------------------------

    public Time getTime(int maxSize, ErrorFactory errFactory) throws SQLException
    {
        // Check for NULL
        if (isNull)
            return null;

        // Uses the full text, so SqlDateTime.valueOf must accept more than 9 fractional digits
        // on this path.
        try
        {
            // Keep only the time portion
            // and return a TIME
            SqlDateTime t = SqlDateTime.parse(formatTimestamp(true));
            // Only hours, minutes and seconds are kept; fractions of a second are dropped.
            return new Time(t.getHour(), t.getMinute(), t.getSecond());
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw errFactory.createErrorCode(6024);
        }
    }

    //------------------------------------------------------------------------

    public Time getTime(int maxSize, Calendar calendar, ErrorFactory errFactory) throws SQLException
    {
        // Check for NULL
        if (isNull)
            return null;

        // Parsing is left to getTime, so the same full-text rules apply.
        try
        {
    	    // The shift is done on the already truncated Time.
    	    return adjustTime(getTime(maxSize, errFactory), calendar, false);
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw errFactory.createErrorCode(6024);
        }
    }

    //------------------------------------------------------------------------

    public SqlDateTime getTimestamp(int maxSize, ErrorFactory errFactory) throws SQLException
    {
        // Check for NULL
        if (isNull)
            return null;

        // Uses the form cut to 29 chars, so at most 9 fractional digits are parsed.
        try
        {
            // Return a SqlDateTime object
            return SqlDateTime.parse(formatTimestamp(false));
        }
        catch (Exception e)
        {
            // Bad text or a null from formatTimestamp becomes error 6024.
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw errFactory.createErrorCode(6024);
        }
    }

    //------------------------------------------------------------------------

    public SqlDateTime getTimestamp(int maxSize, Calendar calendar, ErrorFactory errFactory) throws SQLException
    {
        // Check for NULL
        if (isNull)
            return null;

        // The calendar is applied after parsing the cut text.
        try
        {
	        // Use specified Calendar to return as a Timestamp
            return SqlDateTime.withCalendar(SqlDateTime.parse(formatTimestamp(false)), calendar);
        }
        catch (Exception e)
        {
            // Other failures become error 6024.
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw errFactory.createErrorCode(6024);
        }
    }

    //------------------------------------------------------------------------

    public InputStream getBinaryStream(int maxSize, BaseConnection conn, ErrorFactory errFactory) throws SQLException
    {
        // Check for NULL
        if (isNull)
            return null;

        // Streams the raw encoded bytes, not decoded text.
        try
        {
        	// Always a ByteArrayInputStream, so the null and instanceof checks below always pass.
        	InputStream binaryStream;

            // Get bytes for use by ByteArrayInputStream
            binaryStream = new ByteArrayInputStream(bytes);

            // Filter stream by size if we wrap streams
            int streamLength = bytes.length;
            // With wrapping off, maxSize is ignored.
            if ((binaryStream != null) && wrapStreams)
            {
                // Determine if currently a stream that can be size limited
                if (!(binaryStream instanceof LimitedInputStream))
                    binaryStream = new LimitedInputStream(binaryStream, streamLength, conn, errFactory);

                // Limit the stream
                if (maxSize != -1)
                    ((LimitedInputStream)binaryStream).limit = maxSize;
            }

            // The stream reads the shared array directly, so later changes to it show through.
            return binaryStream;
        }
        catch (Exception e)
        {
			// Other failures become error 6024.
			if (e instanceof SQLException)
				throw (SQLException)e;
			else
				throw errFactory.createErrorCode(6024);
        }
    }

    /**
     * The escaped flag has no effect; this is the same as getBinaryStream.
     */
    public InputStream getBinaryStream(int maxSize, BaseConnection conn, ErrorFactory errFactory, boolean escaped) throws SQLException
    {
        // Check for NULL
        if (isNull)
            return null;

        // Same body as getBinaryStream; keep the two in step.
        try
        {
        	// Reads from the shared bytes array.
        	InputStream binaryStream;

            // Get bytes for use by ByteArrayInputStream
            binaryStream = new ByteArrayInputStream(bytes);

            // Filter stream by size if we wrap streams
            int streamLength = bytes.length;
            // maxSize applies only when wrapping is on.
            if ((binaryStream != null) && wrapStreams)
            {
                // Determine if currently a stream that can be size limited
                if (!(binaryStream instanceof LimitedInputStream))
                    binaryStream = new LimitedInputStream(binaryStream, streamLength, conn, errFactory);

                // Limit the stream
                if (maxSize != -1)
                    ((LimitedInputStream)binaryStream).limit = maxSize;
            }

            // NULL returned null earlier, so this is never null.
            return binaryStream;
        }
        catch (Exception e)
        {
            // Other failures become error 6024.
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw errFactory.createErrorCode(6024);
        }
    }
    
    //------------------------------------------------------------------------

    private final String formatTimestamp(boolean forTimeGetters)
    {
	    // Any failure, including a null decoder or text shorter than 17 chars, returns null
	    // instead of throwing.
	    try
	    {
	        // Convert bytes to string using specified decoder
	        String thisString = decoder.decode(bytes, 0, bytes.length);
	
	        // Format as Java friendly string
	        // YYYY-MM-DD HH:MM:SS is 19 characters,
	        // with 9 fractional digits it is 29.
	        
	        // Convert 10th char to blank for ISO format Date time representations
	        StringBuffer formattedSB = new StringBuffer(thisString);
	        // Positions 10, 13 and 16 are overwritten whatever they held, so the decoded text must
	        // already have the YYYY-MM-DD?HH?MM?SS layout.
	        formattedSB.setCharAt(10, ' ');
	
	        // Convert 13th and 16th char to : for ISO format Time representations
	        formattedSB.setCharAt(13, ':');
	        formattedSB.setCharAt(16, ':');
	
	        // Get the string content
	        String formattedString;
	        // Cut to 9 fractional digits if precision is larger,
	        // unless the full string was requested
	        if ( (!forTimeGetters) && (  (precision > 9)  ))
	        {
	            // 19 chars for date and time, 1 for the dot and 9 digits makes 29; more digits are
	            // dropped for SqlDateTime parsing.
	            formattedString = formattedSB.substring(0, 29);
	        }
	              
	        else
	            formattedString = formattedSB.toString();
	              
	        // When precision is 9 or less, the text is returned at its decoded length with no cut.
	        return formattedString;
	    }
	    catch (Exception e)
	    {
	        // Callers must handle null; getString and the other getters turn the resulting
	        // exception into error 6024.
	        return null;
	    }
    }

}
