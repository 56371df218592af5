package macromedia.jdbc.oraclebase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import macromedia.oracleutil.ByteStreamReader;
import macromedia.oracleutil.CharUtil;
import macromedia.oracleutil.CharsetConverter;

/**
 * Data value backed by an InputStream.
 */
public class BaseDataStream extends BaseData
{
	private static String footprint = "$Revision: #1 $";

	/** InputStream passed to setNull/setObject. */
	private InputStream stream;

    /**
     * When false, getReader() and openReader() return the reader without
     * wrapping it in a TrackingReader.
     */
    private boolean readerMode = true;

	/**
	 * Constructor.
	 */
	public BaseDataStream ()
	{
		super();
		super.type = 15;
	}

	/**
	 * Copies this object from another instance.
	 *
	 * @param src The other instance.
	 * @exception SQLException A copy operation could not be performed.
	 */
	public void copyFrom (BaseData src) throws SQLException
	{
		super.copyFrom(src);

		// When the source is null, stream keeps whatever this object held before.
		if (!isNull)		// data is not null
		{
			if (src instanceof BaseDataStream)
			{
				// Do the quick version since we know both objects are the same class type.
				BaseDataStream srcClob = (BaseDataStream)src;
				// Both objects now share one InputStream, so reading either advances the other.
				stream = srcClob.stream;
			}
			else
			{
				// Get a InputStream and use it.
				BaseConnection conn = super.connection;
				// Taken from the source with no length limit (-1).
				stream = src.getBinaryStream(-1, conn, conn.exceptions);
			}
		}

		// Set again after the copy so this object stays type 15, whatever type the source had.
		super.type = 15;
	}

	/**
	 * Loads the stream that is passed into in the 'set()' method
	 *
	 * @exception SQLException  Stream could not be accessed.
	 */
	protected void loadStream () throws SQLException
	{
		// The stream may be null, we will check for that in our get methods.
		InputStream instr = (InputStream)pendingValues[0];

		// pendingValues[0] must be an InputStream or null; anything else fails the cast with
		// ClassCastException.
		if (instr == null)
			isNull = true;
		else
			isNull = false;

		stream = instr;
	}

	/**
	 * Sets the value to NULL.
	 *
	 * @param colType  Must match the type of this object.
	 * @throws SQLException  A SQLException exception is thrown if the colType does not match.
	 */
	public void setNull (int colType) throws SQLException
	{
		if (super.type != colType)
		{
			// The only accepted colType is the type this object already has. Anything else fails
			// with SQLState HY000.
			throw new SQLException("It is a development-time error to specify this type " +
								   "to 'setNull' on this BaseData object.", "HY000");
		}

		// This method call can override a previous 'set()' call.
		isNull = true;
		super.type = colType;
		stream = null;
		// Clearing needsLoad and pendingValues drops any value that was set but not yet loaded.
		needsLoad = false;
		pendingValues = null;
	}

	/**
	 * Clears the state of the data as to be 'not set'
	 */
	public void clear ()
	{
		isNull = true;
		stream = null;
		needsLoad = false;
		pendingValues = null;
	}

	/**
	 * Sets internal state as Object of this BaseData Wrapper.
	 *
	 * @param colType  The type to set.
	 * @param val  Must be an InputStream or null.
	 * @throws SQLException  A SQLException exception is thrown if the val parameter is not an InputStream.
	 */
	public void setObject (int colType, Object val) throws SQLException
	{
		// Any colType is accepted and replaces the type. A non-InputStream val throws
		// ClassCastException rather than SQLException.
		super.type = colType;
		needsLoad = false;
		pendingValues = null;

		if ( val == null )
		{
			isNull = true;
			stream = null;
		}
		else
		{
			isNull = false;
			stream = (InputStream)val;
		}
	}

	/**
	 * Gets the stream as an Object.
	 *
	 * @return	The stream, or null if the value is null.
	 */
	public Object getObject () throws SQLException
	{
		return isNull ? null : stream;
	}

	/** Returns stream. */
	public InputStream getStream () throws SQLException
	{
		return stream;
	}

	/**
	 * Gets data as an InputStream.
	 * If the data hasn't been set for this value, then null is returned.
	 *
	 * @param maxLength	Always ignored.
	 * @param conn		Not used by this method.
	 * @param ef		Error factory.
	 */
	public InputStream getBinaryStream (int maxLength, BaseConnection conn, ErrorFactory ef)
		throws SQLException
	{
		return isNull ? null : stream;
	}

	/**
	 * Gets data as an InputStream.
	 * If the data hasn't been set for this value, then null is returned.
	 *
	 * @param maxLength	Can use this to specify a limit on the number of bytes to return.
     * Use -1 to get all data.
	 * @param conn		Needed for the creation of the returned stream.
	 * @param ef		Error factory.
	 */
	public InputStream openStream (
        int maxLength, 
        BaseConnection conn,
        ErrorFactory ef, 
        boolean closeDataAfterGet)
		throws SQLException
	{
		if (isNull) return null;

		int defaultLength = -1;
		InputStream instr = stream;

		// A non-null value whose stream is null returns null.
		if (instr != null)
		{
            // An existing LimitedInputStream is returned itself, so setting its limit also changes
            // the stream this value holds. A plain stream gets a new wrapper with unknown length
            // each call.
            if ( !(instr instanceof LimitedInputStream) )
            {
				// Replace the stream our limited capacity one.
                instr = new LimitedInputStream (
                    instr,
                    defaultLength,
                    conn,
                    ef);
            }

            // Now set the limit if needed.
            if ( maxLength != -1)
            {
                ((LimitedInputStream)instr).limit = maxLength;
            }				
		}

		return instr;
	}

	/**
	 * Gets the value as a BigDecimal.
	 *
	 * @param ef		Error factory.
	 */
	public BigDecimal getBigDecimal (ErrorFactory ef) throws SQLException
	{
		if (isNull) return null;

		try
		{
			// Every conversion reads the whole stream through getString, which closes it at the
			// end. A second conversion therefore reads a closed stream.
			String str = getString (-1, ef);
			return new BigDecimal (str.trim());
		}
		catch (Exception e)
		{
			// NumberFormatException may be thrown by BigDecimal.
			if (e instanceof SQLException)
				throw (SQLException)e;

			// Parse failures and other non-SQL exceptions become error 6024, while SQLExceptions
			// from getString pass through unchanged.
			throw ef.createErrorCode (6024);
		}
	}

	/**
	 * Gets a BLOB value with the contents of this value.
	 *
	 * @param conn	The connection that creates the BLOB object.
	 * @param ef		Error factory.
	 */
	public Blob getBlob (BaseConnection conn, ErrorFactory ef) throws SQLException
	{
		if (isNull) return null;
		try
		{
            // Skip reader tracking while the stream is built.
            readerMode = false;
            final int defaultLength = -1;
			InputStream instr = getBinaryStream(
                defaultLength, 
                conn, 
                ef);
            readerMode = true;
			ByteArrayBlobSource blobsrc = new ByteArrayBlobSource (ef, instr);
			return new NativeBlobWrapper (blobsrc, conn, ef);
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;

			throw ef.createErrorCode (6024);
		}
	}

	/**
	 * Gets a boolean value from this.
	 * @param ef		Error factory.
	 */
	public boolean getBoolean (ErrorFactory ef) throws SQLException
	{
		if (isNull) return false;

		try
		{
			// First retrieve the data and try our best to convert it to boolean.
			String str = getString (-1, ef).trim();

			// Only true/1 and false/0 are accepted, ignoring case and surrounding whitespace.
			// Anything else is error 6024.
			if (str.equalsIgnoreCase ("true") || str.equalsIgnoreCase ("1"))
				return (true);
			if (str.equalsIgnoreCase ("false") || str.equalsIgnoreCase ("0"))
				return (false);

			throw ef.createErrorCode (6024);
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;

			throw ef.createErrorCode (6024);
		}
	}

	/**
	 * Gets a byte value from this.
	 *
	 * @param ef		Error factory.
	 */
	public byte getByte (ErrorFactory ef) throws SQLException
	{
		if (isNull) return 0;

		try
		{
			String str = getString (-1, ef).trim();
			// Values outside -128..127, such as "200", fail to parse and become error 6024.
			return Byte.parseByte (str);
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;

			throw ef.createErrorCode (6024);
		}
	}

	/**
	 * Gets the string value converted to bytes.
	 * The maximum number of bytes is maxbytes.
	 *
	 * @param maxBytes		The maximum number of bytes the returned array will contain.
	 * @param cc			The character set converter that will be used to perform any conversion between strings and bytes.
	 * @param ef			Error factory.
	 */
	public byte[] getBytes (int maxBytes, CharsetConverter cc, ErrorFactory ef)
		throws SQLException
	{
		if (isNull) return null;

		try
		{
			String str = getString (-1, ef);
			byte[] result = stringToBytes(str, cc, ef);
			// The cut is made at maxBytes bytes without regard to character boundaries. Example: a
			// 10-byte result with maxBytes 4 keeps bytes 0..3.
			if (maxBytes != -1 && result.length > maxBytes)
			{
				// Truncate it.
				byte[] trunc = new byte [maxBytes];
				System.arraycopy (result, 0, trunc, 0, maxBytes);
				result = trunc;
			}
			return (result);
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;

			throw ef.createErrorCode (6024);
		}
	}

	/**
	 * Gets a short value from this.
	 *
	 * @param ef		Error factory.
	 */
	public short getShort (ErrorFactory ef) throws SQLException
	{
		if (isNull) return 0;

		try
		{
			String str = getString (-1, ef).trim();
			return Short.parseShort (str);
		}
		catch (Exception e)
		{
			// NumberFormatException may be thrown by parseShort.

			if (e instanceof SQLException)
				throw (SQLException)e;

			throw ef.createErrorCode (6024);
		}
	}

	/**
	 * Gets an int value from this.
	 *
	 * @param ef		Error factory.
	 */
	public int getInt (ErrorFactory ef) throws SQLException
	{
		if (isNull) return 0;

		try
		{
			String str = getString (-1, ef).trim();
			return Integer.parseInt (str);
		}
		catch (Exception e)
		{
			// NumberFormatException may be thrown by parseInt.

			if (e instanceof SQLException)
				throw (SQLException)e;

			throw ef.createErrorCode (6024);
		}
	}

	/**
	 * Gets a long value from this.
	 *
	 * @param ef		Error factory.
	 */
	public long getLong (ErrorFactory ef) throws SQLException
	{
		if (isNull) return 0;

		try
		{
			String str = getString (-1, ef).trim();
			return Long.parseLong (str);
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;

			throw ef.createErrorCode (6024);
		}
	}

	/**
	 * Gets a float value from this.
	 *
	 * @param ef		Error factory.
	 */
	public float getFloat (ErrorFactory ef) throws SQLException
	{
		if (isNull) return (float)0.0;

		try
		{
			String str = getString (-1, ef).trim();
			return Float.valueOf (str).floatValue();
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;

			throw ef.createErrorCode (6024);
		}
	}

	/**
	 * Gets a double value from this.
	 *
	 * @param ef		Error Factory.
	 */
	public double getDouble (ErrorFactory ef) throws SQLException
	{
		if (isNull) return 0.0;

		try
		{
			String str = getString (-1, ef).trim();
			return Double.valueOf (str).doubleValue();
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;

			throw ef.createErrorCode (6024);
		}
	}

	/**
	 * Gets a String value from this.
	 *
	 * @param maxLength	This number must be smaller or equal to maxLength.
	 *					The caller is responsible for honoring the limitation.
	 *					Pass in -1 to ignore this argument.
	 * @param ef		Error Factory.
	 */
	public String getString (int maxLength, ErrorFactory ef) throws SQLException
	{
		if (isNull) return null;

		String str = null;		// Will use this value later as the return value.

		try
		{
            // If our underlying stream is a LimitedInputStream then we know 
            // its length and can size the StringBuffer to it.
            // Otherwise it will use this ideal capacity.
            int idealCapacity = -1;
            if (stream instanceof LimitedInputStream)
            {
                long defaultLength = ((LimitedInputStream)stream).length;
                if (defaultLength > 0 && defaultLength <= Integer.MAX_VALUE)
                {
                    idealCapacity = new Long(defaultLength).intValue ();
                }
            }

            if (idealCapacity == -1)
            {
                idealCapacity = 10240;
            }

			StringBuffer sb = new StringBuffer (idealCapacity);

			int offset = 0;
			int bytesread = 0;
			// The read buffer also takes idealCapacity. Example: a known length of 500 allocates a
			// 500-byte buffer and a StringBuffer of capacity 500.
			byte[] data = new byte[idealCapacity];

			// Collect the string into a StringBuffer.
			boolean done = false;
			while (!done)
			{
				try
				{
					bytesread = stream.read (data, 0, data.length);
				}
				catch (IOException ioe)
				{
					throw ef.fromException (ioe);
				}

				// Now append this data chunk to the StringBuffer pool.
				if (bytesread == -1)
				{
					done = true;
					// After having read this stream all the way through, we can close it.
					try
					{
						// Closing here means this value's stream cannot be read again.
						stream.close();
					}
					catch (IOException ioe)
					{
						throw ef.fromException (ioe);
					}
				}
				else
				{
					String strdata = CharUtil.bytesToString(data, bytesread);
					sb.append(strdata);
				}
			}

			str = sb.toString();

			// If we are told to cut the String request by maxLength then do so.
			if (maxLength != -1 && str.length() > maxLength)
				str = str.substring (0, maxLength);

			return (str);
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;

			throw ef.createErrorCode (6024);
		}
	}

	/**
	 * Gets a Reader.
	 *
	 * @param maxLength	Can use this to specify a limit on the number of bytes to return.
     * Use -1 to get all data.
	 * @param conn		Needed for the creation of the returned stream.
	 * @param ef		Error factory.
	 */
	public Reader getReader (int maxLength, BaseConnection conn, ErrorFactory ef)
		throws SQLException
	{
		if (isNull) return null;

		try
		{
			Reader rd = null;
            int knownLength = -1;

			// The reader wraps the stored stream directly, so it consumes the same stream that
			// getString and the other getters use.
			rd = new ByteStreamReader (stream);

            if(stream instanceof LimitedInputStream)
                knownLength = (int)((LimitedInputStream)stream).getLength();

			// With readerMode false, the plain reader is returned and maxLength has no effect.
			if (rd != null && readerMode)
			{
				if (!(rd instanceof TrackingReader))
                {
                    rd = new TrackingReader (
                        rd,
                        knownLength,
                        conn,
                        ef);
                }

                // Now set the limit if needed.
                if (maxLength != -1)
                {
                    ((TrackingReader)rd).limit = maxLength;
                }
			}

			return (rd);
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;

			throw ef.createErrorCode (6024);
		}
	}

    /**
     * Gets a Reader.
     *
     * @param maxLength Can use this to specify a limit on the number of bytes to return. 
     * Use -1 to get all data.
     * @param conn Needed for the creation of the returned reader.
     * @param ef Error factory.
     */
    public Reader openReader(int maxLength, BaseConnection conn, ErrorFactory ef, boolean closeDataAfterGet) throws SQLException
    {
        // Same steps as getReader.
        if (isNull) return null;

        try
        {
            Reader rd = null;
            int knownLength = -1;

            rd = new ByteStreamReader (stream);

            if(stream instanceof LimitedInputStream)
                knownLength = (int)((LimitedInputStream)stream).getLength();

            if (rd != null && readerMode)
            {
                if (!(rd instanceof TrackingReader))
                {
                    rd = new TrackingReader (
                        rd,
                        knownLength,
                        conn,
                        ef);
                }

                // Now set the limit if needed.
                if (maxLength != -1)
                {
                    ((TrackingReader)rd).limit = maxLength;
                }
            }

            return (rd);
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException)e;

            throw ef.createErrorCode (6024);
        }
    }

	/**
	 * Gets a Date from this.
	 *
	 * @param maxLength		Always ignored.
	 * @param ef			Error factory.
	 */
	public Date getDate (int maxLength, ErrorFactory ef) throws SQLException
	{
		if (isNull) return null;

		try
		{
			String str = getString (-1, ef);
			str = str.trim();
			// Date.valueOf needs yyyy-[m]m-[d]d. Other forms throw IllegalArgumentException, which
			// becomes error 6024.
			return Date.valueOf (str);
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;

			throw ef.createErrorCode (6024);
		}
	}

	/**
	 * Gets a Time from this.
	 *
	 * @param maxLength		Always ignored.
	 * @param ef			Error factory.
	 */
	public Time getTime (int maxLength, ErrorFactory ef) throws SQLException
	{
		if (isNull) return null;

		try
		{
			String str = getString (-1, ef).trim();
			// Time.valueOf needs hh:mm:ss. Other forms become error 6024.
			return Time.valueOf (str);
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;

			throw ef.createErrorCode (6024);
		}
	}

	/**
	 * Gets a SqlDateTime parsed from the string value.
	 * @param maxLength      Always ignored.
	 * @param ef             Error factory.
     */
	public SqlDateTime getValue (int maxLength, ErrorFactory ef) throws SQLException
	{
		if (isNull) return null;

		try
		{
			String str = getString (-1, ef).trim();
			return SqlDateTime.parse(str);
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;

			throw ef.createErrorCode (6024);
		}
	}

	/**
	 * Closes the stream and returns the error created by the superclass.
	 *
	 * @param ef	Error factory.
	 */
	protected SQLException closeAndWrap (ErrorFactory ef) throws SQLException
	{
		try
		{
			// Every failure here is ignored, including a null stream, so the superclass error is
			// still returned.
			stream.close();
		}
		catch (Exception e)
		{
			// Ignore this.
		}

		return super.closeAndWrap (ef);
	}
}
