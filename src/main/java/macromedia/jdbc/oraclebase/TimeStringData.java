package macromedia.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

import macromedia.oracleutil.CharsetConverter;

/*
 * Holds a time value as its string form.
 */
public class TimeStringData extends BaseData
{
    /**
     * Kept as a static string so the revision marker stays in the compiled class; nothing in this
     * class reads it.
     */
    private static String footprint = "$Revision: #2 $";

    /**
     * Null exactly when isNull is true; every setter and readValue keep the two in step.
     */
    private String text;            // Time as a String

    /**
     * Defaults to true, so both stream getters wrap their result unless a caller turns this off
     * first.
     */
    private boolean wrapStreams = true; // If true, returned streams are wrapped in a LimitedInputStream.
    
    //------------------------------------------------------------------------

    public TimeStringData()
    {
        // Same type code that populate sets again, so a fresh object and a populated one report
        // the same sqlType.
        this.sqlType = 202;  // default
    }

    /**
     * Only affects streams created after the call; a stream already returned keeps its wrapping.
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
            if (!(source instanceof TimeStringData))
                throw new SQLException("It is a development-time error to " +
                    "call 'populate' with this BaseData object.",
                    "HY000");
            else
            {
                // Copy cached data fields
                text = ((TimeStringData)source).text;
            }
        }

        // Capture sqlType (even if NULL value)
        this.sqlType = 202;
    }

    //------------------------------------------------------------------------

    protected void readValue() throws SQLException
    {
        // Get the value the base class read
        String value = (String)rawValues[0];

        // Check for null
        if (value == null)
        {
            // A null raw value marks the column NULL; text is still assigned below so it becomes
            // null too.
            isNull = true;
        }
        else
        {
            // The string is stored as read, without trimming, so getValue and getTimeWithCalendar
            // see any surrounding whitespace.
            isNull = false;
        }

        // Copy to text field
        this.text = value;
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
        // The check above has already made jdbcType equal to sqlType, so this assignment leaves
        // the type unchanged.
        sqlType = jdbcType;
        
        // Clear out any leftover value
        text = null;

        // Set "modified" flag and raw values
        modified = false;
        // Dropping the raw values stops a later readValue from restoring the old value over the
        // NULL.
        rawValues = null;
    }

    //------------------------------------------------------------------------

    public void setString(String text, int jdbcType) throws SQLException
    {
        // Capture type
        sqlType = jdbcType;

        // Set "modified" flag and raw values
        modified = false;
        // Clearing the raw values means the string set here wins over anything read earlier.
        rawValues = null;

        // Handle null value
        if (text == null)
        {
            // A null string is treated as SQL NULL, not as an empty value.
            isNull = true;
            this.text = null;
        }

        else
        {
            isNull = false;
            this.text = text;
        }
    }


    //------------------------------------------------------------------------

    public void setObject(int jdbcType, Object value) throws SQLException
    {
        // Capture type
        sqlType = jdbcType;

        // Set "modified" flag and raw values
        modified = false;
        // As in setString, any earlier raw value is discarded so it cannot override this one.
        rawValues = null;

        // Handle null value
        if (value == null)
        {
            isNull = true;
            this.text = null;
        }
        else
        {
            isNull = false;
            // Any non-null value must be a String; another type throws ClassCastException, and
            // this method does not catch it.
            text = (String)value;
        }
    }

    //------------------------------------------------------------------------

    public Object getObject() throws SQLException
    {
        // Check for null
        if (isNull)
            return null;

        // Return as a Time object
        return Time.valueOf(text);
    }

    //------------------------------------------------------------------------

    public byte[] getBytes(int maxSize, CharsetConverter decoder, ErrorFactory errFactory) throws SQLException
    {
        // Check for NULL
        if (isNull)
            return null;

        // UTF-16BE takes two bytes per char with no byte order mark, so "10:15:30" yields 16
        // bytes.
        try
        {
            // Get string as bytes
            byte[] bytes = text.getBytes("UTF-16BE");

            // Check for additional limit
            if ((maxSize != -1) && (bytes.length > maxSize))
            {
                // maxSize counts bytes, so an odd limit can cut a UTF-16 char in half; for
                // example, 5 keeps two chars and half of the third.
                byte[] newbytes = new byte[maxSize];
                System.arraycopy(bytes, 0, newbytes, 0, maxSize);
                bytes = newbytes;
            }

            // When no cut is needed, this is a new array from getBytes, so the caller may change
            // it.
            return bytes;
        }
        catch (Exception e)
        {
			// Any other failure, such as an unsupported charset, becomes error 6024.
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

        // Returns the stored text unchanged, so it may differ from Time.valueOf's "hh:mm:ss" form.
        try
        {
            // Get string
            String string = text;

            // Check for additional limit
            if ((maxSize != -1) && (string.length() > maxSize))
                string = string.substring(0, maxSize);

            // maxSize counts chars here, not bytes as in getBytes; -1 means no limit.
            return string;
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

        // Unlike getValue, this trims first, so " 10:15:30 " parses here but fails in getValue.
        try
        {
            // Return as a Time object
            // Use trim() to cut off surrounding whitespace.

            return Time.valueOf(text.trim());
        }
        catch (Exception e)
        {
            // Time.valueOf rejects text that is not hh:mm:ss with IllegalArgumentException, which
            // ends up as error 6024.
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

    	// No trim is done here, so whitespace around the text causes error 6024 even though
    	// getTime would accept it.
    	try
        {
	        // Use specified Calendar to return as a time (real work done in BaseData)
            return adjustTime(Time.valueOf(text), calendar, false);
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

    	// The date part is forced to 1970-01-01, keeping only the time of day.
    	try
        {
            // Create a Calendar capable of holding returned value
            Calendar calendar = null;
            // The default time zone is used, both for splitting the Time into fields and for
            // building the result.
            calendar = Calendar.getInstance();

            // Set Calendar to specified time, with date information (y m d) set to Epoch
            calendar.setTime(Time.valueOf(text));
            // These fields are set after setTime, because setTime would overwrite them with the
            // date from Time.valueOf.
            calendar.set(Calendar.YEAR, 1970);
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
            calendar.set(Calendar.DATE, 1);

            // The nanosecond argument is 0, since Time.valueOf cannot carry fractions of a second.
            return new SqlDateTime(calendar, 0);
	    }
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw errFactory.createErrorCode(6024);
        }
    }

    /**
     * The calendar shifts the time first; the shifted Time is then turned into a timestamp by
     * another data object with type code 12.
     */
    public SqlDateTime getTimestamp(int maxSize, Calendar calendar, ErrorFactory errFactory) throws SQLException
    {
        // Check for NULL
        if (isNull)
            return null;

        // This path trims before parsing, like getTime.
        try
        {
            // Adjust the time with the specified Calendar, wrap it in a new data object
            // and read it back as a timestamp
            BaseData result = BaseData.create(12,
                                                     adjustTime(Time.valueOf(text.trim()), calendar, false),
                                                     connection);

            // Goes through the getTimestamp of the created object, not the epoch-date logic in
            // this class.
            return result.getTimestamp(maxSize, errFactory);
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

    public InputStream getBinaryStream(int maxSize, BaseConnection conn, ErrorFactory errFactory) throws SQLException
    {
        // Check for NULL
        if (isNull)
            return null;

        // Produces the same UTF-16BE bytes as getBytes, with maxSize as a byte limit.
        try
        {
            // A fresh array on every call, so each returned stream is independent.
            byte[] bytes;

        	// Always a ByteArrayInputStream here, so the null and instanceof checks below always
        	// pass.
        	InputStream binaryStream;

            // Get bytes for use by ByteArrayInputStream
            bytes = text.getBytes("UTF-16BE");
            // The stream length passed below is the full byte count, before any maxSize limit.
            binaryStream = new ByteArrayInputStream(bytes);

            // Filter stream by size if we wrap streams
            int streamLength = bytes.length;
            // With wrapping off, maxSize is ignored and the whole value is returned.
            if ((binaryStream != null) && wrapStreams)
            {
                // Determine if currently a stream that can be size limited
                if (!(binaryStream instanceof LimitedInputStream))
                    binaryStream = new LimitedInputStream(binaryStream, streamLength, conn, errFactory);

                // Limit the stream
                if (maxSize != -1)
                    ((LimitedInputStream)binaryStream).limit = maxSize;
            }

            // maxSize -1 keeps the stream's full length.
            return binaryStream;
        }
        catch (Exception e)
        {
			// An encoding failure is reported as error 6024, as in the other getters.
			if (e instanceof SQLException)
				throw (SQLException)e;
			else
				throw errFactory.createErrorCode(6024);
        }
    }

    /**
     * The escaped flag has no effect; the result is the same as getBinaryStream.
     */
    public InputStream getBinaryStream(int maxSize, BaseConnection conn, ErrorFactory errFactory, boolean escaped) throws SQLException
    {
        // Check for NULL
        if (isNull)
            return null;

        // Same body as getBinaryStream; a change to one should be made to the other too.
        try
        {
            // UTF-16BE bytes, just as getBytes produces.
            byte[] bytes;
            // This constant is never read.
            final int UNKNOWN_LENGTH = -1;

        	// Built the same way as in getBinaryStream.
        	InputStream binaryStream;

            // Get bytes for use by ByteArrayInputStream
            bytes = text.getBytes("UTF-16BE");
            // Wraps the array directly; the stream owns its bytes.
            binaryStream = new ByteArrayInputStream(bytes);

            // Filter stream by size if we wrap streams
            int streamLength = bytes.length;
            // maxSize applies only when streams are wrapped.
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
            // An encoding error becomes error 6024.
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw errFactory.createErrorCode(6024);
        }
    }


}
