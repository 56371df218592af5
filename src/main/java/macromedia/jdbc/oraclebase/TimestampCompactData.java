package macromedia.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

import macromedia.oracleutil.CharsetConverter;

/**
 * Like TimestampBytesData, but compactForm and precision decide whether getValue returns text or a
 * parsed timestamp.
 */
public class TimestampCompactData extends BaseData
{
    /**
     * Kept only as a revision marker; nothing in this class reads it.
     */
    private static String footprint = "$Revision: #4 $";

    /**
     * Shared, not copied; use copyBytes for a separate array.
     */
    private byte[] bytes;           // Timestamp bytes

    /**
     * Defaults to true, so the stream getters wrap their result unless this is turned off.
     */
    private boolean wrapStreams = true; // If true, returned streams are wrapped in a LimitedInputStream.
    /**
     * Must be set before any text getter; a null decoder makes formatTimestamp return null.
     */
    CharsetConverter decoder;        // Decoder to use when converting bytes
    /**
     * 0 cuts the text to 19 chars, 1 to 9 to 20 plus precision, and above 9 to 29.
     */
    int precision;                  // Fractional second digits
    /**
     * When false, getValue returns the text instead of a SqlDateTime.
     */
    boolean compactForm;            // Whether getValue may return a parsed timestamp


    //------------------------------------------------------------------------

    public TimestampCompactData()
    {
        // Same code that populate and setBytes set.
        this.sqlType = 117;  // default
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
            if (!(source instanceof TimestampCompactData))
                throw new SQLException("It is a development-time error to " +
                    "call 'populate' with this BaseData object.",
                    "HY000");
            else
            {
                // Copy cached data fields
                TimestampCompactData from = (TimestampCompactData)source;
                // Copies the reference, so both objects share one array.
                bytes = from.bytes;
                // These are copied only for a non-NULL source; for NULL the old settings stay.
                precision = from.precision;
                // The decoder must come along with the bytes, or the text getters would decode
                // with the old one.
                decoder = from.decoder;
                // Without copying compactForm, getValue could return a different type than the
                // source does.
                compactForm = from.compactForm;
            }
        }

        // Capture sqlType (even if NULL value)
        this.sqlType = 117;
    }

    //------------------------------------------------------------------------

    protected void readValue() throws SQLException
    {
        // Get the value the base class read
        byte[] value = (byte[])rawValues[0];

        // Check for null
        if (value == null)
        {
            // The bytes field follows below, so NULL leaves it null.
            isNull = true;
        }
        else
        {
            // The decoder, precision and compactForm stay as last set.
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

    public void setBytes(byte[] value, CharsetConverter decoder, int precision, boolean compactForm) throws SQLException
    {
        // Capture type
        sqlType = 117;

        // Set "modified" flag and raw values
        modified = false;
        // The value given here replaces anything read earlier.
        rawValues = null;

        // Capture precision and decoder
        this.precision = precision;
        this.decoder = decoder;
        // Stored even for a NULL value, so a later setObject keeps this choice.
        this.compactForm = compactForm;

        // Handle null value
        if (value == null)
        {
            isNull = true;
            bytes = null;
        }

        else
        {
            isNull = false;
            // Stores the caller's array without copying.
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
        // Only the bytes change; the decoder, precision and compactForm stay.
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

        // Return the full string, or a SqlDateTime object when it can hold the value
        if ( (!compactForm) || (precision > 9) )
            return formatTimestamp(true);
        else
            return SqlDateTime.parse(formatTimestamp(false));
    }

    //------------------------------------------------------------------------

    public byte[] copyBytes() throws SQLException
    {
        // Create a private copy of the bytes array
        // that does not share cached values.
        byte[] newbytes = new byte[bytes.length];
        // Throws NullPointerException when the value is NULL, because bytes is then null.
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
                // A new array is made only when cutting; otherwise the shared internal array is
                // returned.
                byte[] newbytes = new byte[maxSize];
                System.arraycopy(bytes, 0, newbytes, 0, maxSize);
                bytes = newbytes;
            }

            // Changing an uncut result changes this object's stored value.
            return bytes;
        }
        catch (Exception e)
        {
			// A negative maxSize other than -1 ends up here as error 6024.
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

        // Uses the full decoded text, with the precision cut skipped.
        try
        {
            // Get string
            String string = formatTimestamp(true);

            // Check for additional limit
            if ((maxSize != -1) && (string.length() > maxSize))
                string = string.substring(0, maxSize);

            // A null from formatTimestamp makes length() throw above, which becomes error 6024.
            return string;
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

    public Date getDate(int maxSize, ErrorFactory errFactory) throws SQLException
    {
        // Check for NULL
        if (isNull)
            return null;

        // Uses the text cut to precision, so the fraction that is parsed matches the column
        // precision.
        try
        {
            // Keep only the date portion
            // and return a DATE
            SqlDateTime t = SqlDateTime.parse(formatTimestamp(false));
            // Only year, month and day are kept.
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

        // Parsing is left to getDate, so the same rules apply.
        try
        {
    	    // maxSize is passed on but not used.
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

        // Uses the full text; only whole seconds survive below.
        try
        {
            // Keep only the time portion
            // and return a TIME
            SqlDateTime t = SqlDateTime.parse(formatTimestamp(true));
            // Fractions of a second are dropped.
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

        // Parsing is left to getTime.
        try
        {
    	    // The shift is done on the truncated Time.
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

        // The text is cut to precision digits; for example, precision 3 keeps "2020-01-02
        // 03:04:05.123", which is 23 chars.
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
        	// Always a ByteArrayInputStream, so the checks below always pass.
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

            // The stream reads the shared array directly.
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
        // Any failure, including text shorter than the cut length, returns null instead of
        // throwing.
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
            // already have that layout.
            formattedSB.setCharAt(10, ' ');

            // Convert 13th and 16th char to : for ISO format Time representations
            formattedSB.setCharAt(13, ':');
            // Example: "2020-01-02T03.04.05" becomes "2020-01-02 03:04:05".
            formattedSB.setCharAt(16, ':');

            // Get the string content
            String formattedString;
            // The text getters get the full text before any precision cut.
            if (forTimeGetters) 
            {
            	// Decoded text longer than 29 chars is returned in full here.
            	formattedString = formattedSB.toString();
            	// Returns early so the precision cut below is skipped.
            	return formattedString;
            }
            
            // Cut to the number of fractional digits given by precision (at most 9)
            if (precision == 0)
                formattedString = formattedSB.substring(0, 19);
            else if (precision > 9)
                formattedString = formattedSB.substring(0, 29);
            else
                formattedString = formattedSB.substring(0, 20 + precision);
                      
            // The text must be at least the cut length; for example, precision 6 needs 26 chars,
            // or substring throws and null is returned.
            return formattedString;
        }
        catch (Exception e)
        {
            // Callers turn this null into error 6024, except getValue, which can return it as the
            // value.
            return null;
        }
    }

}
