/*
 * Holds one date/time column value as a raw byte array and serves it through the getters of
 * BaseData. A value arrives through setBytes, setObject, fromParameters (from parameters[0]) or
 * populate. setBytes, setObject and fromParameters set isNull from whether the array is null, and
 * clear and setNull reset it. The date, time, string and object getters decode the array with the
 * inherited toDateTime and calendar helpers, while the byte and stream getters hand out the raw
 * bytes. Getters taking an ErrorFactory rethrow SQLExceptions unchanged and turn any other
 * exception into the factory's 6024 error.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

public class BinaryDateBaseData extends BaseData 
{
	private static String footprint = "$Revision: #2 $";
	/**
	 * Kept by reference: the setters and populate store the caller's array itself, so later
	 * changes to that array show through here.
	 */
	private byte[] bytes;
	/**
	 * When false, getBinaryStream returns the plain ByteArrayInputStream, with no BlobInputStream
	 * wrapper and no read limit.
	 */
	private boolean wrapStreams = true; // will we automatically wrap streams?

	public BinaryDateBaseData()
	{
		// Fixed column type code for this class; setNull compares against it and populate restores
		// it after the superclass copy.
		this.type = 103;
	}

	/**
	 * Tell the object if it should wrap streams with stream objects.
	 * @param wrap Whether to wrap streams.
	 */
	public void setStreamEnabled(boolean wrap)
	{
		wrapStreams = wrap;
	}
	
	/**
	 * Populates this object with the information contained in another
	 * BaseData.
	 * @param x The other BaseData object to pick information from.
	 */
	public void populate(BaseData x) throws SQLException
	{
		// isNull is tested after this call, so the source's bytes are copied only when the value
		// left by super.populate is not NULL.
		super.populate(x);

		if (!isNull)
		{
			if (!(x instanceof BinaryDateBaseData))
				throw new SQLException("It is a development-time error" +
					" to call 'populate' with this BaseData object.", "HY000");
			BinaryDateBaseData y = (BinaryDateBaseData)x;
			// Copies the reference, not the contents, so both objects then share one array.
			bytes = y.bytes;
		}
		
		// Restore this object's column type.
		
		this.type = 103;
	}

	/**
	 * Load the byte array from the inherited values.
	 */
	protected void fromParameters() throws SQLException
	{
		// The first parameter must be a byte array or null; any other type fails this cast with a
		// ClassCastException that is not caught here.
		byte[] y = (byte[])this.parameters[0];
		if (y == null)
			isNull = true;
		else
			isNull = false;
		bytes = y;
	}

	public void setNull(int type) throws SQLException
	{
		// Only the type this object already holds is accepted: 103 unless a setter has changed it.
		if (this.type != type)
			throw new SQLException("It is a development-time error" +
				" to specify this type to 'setNull' on this BaseData object.", "HY000");
		isNull = true;
		this.type = type;
		bytes = null;
		this.hasParameters = false;
		this.parameters = null;
	}
	
	public void clear()
	{
		isNull = true;
		bytes = null;
		this.hasParameters = false;
		this.parameters = null;
	}

	public void setBytes(byte[] x, int y, int z) throws SQLException
	{
		// The third argument becomes the column type; a null array marks the value NULL.
		this.type = z;
		this.hasParameters = false;
		this.parameters = null;
		if (x == null)
		{
			isNull = true;
			bytes = null;
		}
		else
		{
			isNull = false;
			bytes = x;
		}
	}

	public void setObject(int type, Object x) throws SQLException
	{
		this.type = type;
		this.hasParameters = false;
		this.parameters = null;
		if (x == null)
		{
			isNull = true;
			bytes = null;
		}
		else
		{
			isNull = false;
			// A non-null object must be a byte[]; anything else fails the cast with
			// ClassCastException.
			bytes = (byte[])x;
		}
	}

	public Object getObject() throws SQLException
	{
		if (isNull) return null;
		
		byte[] y = bytes;
		return toDateTime(y);
	}

	public byte[] getBytes() throws SQLException
	{
		// Returns the field as it is, without the NULL check or truncation of the overload below.
		return bytes;
	}

	public byte[] getBytes(int maxFieldSize,
		macromedia.mysqlutil.CharsetCodec codec, ErrorFactory ef)
		throws SQLException
	{
		if (isNull) return null;
		try
		{
			byte[] y = bytes;
			// A maxFieldSize of -1 means no limit. A 10-byte value with maxFieldSize 4 yields a
			// new array holding its first 4 bytes; when no cut is needed, the stored array itself
			// is returned.
			if (maxFieldSize != -1 && y.length > maxFieldSize)
			{
				byte[] z = new byte[maxFieldSize];
				System.arraycopy(y, 0, z, 0, z.length);
				y = z;
			}
			return y;
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;
			// Any other exception, such as a NullPointerException, is reported as the factory's
			// error 6024.
			throw ef.createException(6024);
		}
	}

	public String getString() throws SQLException
	{
		// A NULL value yields null, like the other getters.
		if (isNull) return null;
		return toDateTime(bytes).toString();
	}

	public String getString(int maxFieldSize, ErrorFactory ef)
		throws SQLException
	{
		if (isNull) return null;
		try
		{
			String y = toDateTime(bytes).toString();
			// The cut is by characters: with maxFieldSize 10, a 19-character string keeps its
			// first 10 characters.
			if (maxFieldSize != -1 && y.length() > maxFieldSize)
			{
				y = y.substring(0, maxFieldSize);
			}
			return y;
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;
			throw ef.createException(6024);
		}
	}

	public java.sql.Date getDate() throws SQLException
	{
		if (isNull) return null;
		DateTimeValue x = toDateTime(bytes);
		// The deprecated java.sql.Date(int,int,int) constructor takes the year as an offset from
		// 1900 and a zero-based month.
		return new java.sql.Date(x.getLegacyYear(), x.getMonth(), x.getDay());
	}

	public java.sql.Date getDate(int maxFieldSize, ErrorFactory ef)
		throws SQLException
	{
		if (isNull) return null;
		try
		{
			DateTimeValue x = toDateTime(bytes);
			return new java.sql.Date(x.getLegacyYear(), x.getMonth(), x.getDay());
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;
			throw ef.createException(6024);
		}
	}

	public java.sql.Date getDateWithCalendar(int maxFieldSize,
		java.util.Calendar pstCal, ErrorFactory ef) throws SQLException
	{
		if (isNull) return null;
		try
		{
			byte[] x = bytes;
			// Calendar-aware decoding is left to the inherited toDate, which gets the caller's
			// calendar.
			return toDate(pstCal, x);
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;
			throw ef.createException(6024);
		}
	}

	public java.sql.Time getTime(int maxFieldSize, ErrorFactory ef)
		throws SQLException
	{
		if (isNull) return null;
		try
		{
			DateTimeValue x = toDateTime(bytes);
			// The deprecated java.sql.Time(int,int,int) constructor keeps only hour, minute and
			// second, so any fraction is dropped.
			return new java.sql.Time(x.getHour(), x.getMinute(), x.getSecond());
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;
			throw ef.createException(6024);
		}
	}

	public java.sql.Time getTimeWithCalendar(int maxFieldSize,
		java.util.Calendar pstCal, ErrorFactory ef) throws SQLException
	{
		if (isNull) return null;
		try
		{
			byte[] x = bytes;
			return toTime(pstCal, x);
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;
			throw ef.createException(6024);
		}
	}

	public DateTimeValue getDateTime(int maxFieldSize,
		ErrorFactory ef) throws SQLException
	{
		if (isNull) return null;
		try
		{
			return toDateTime(bytes);
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;
			throw ef.createException(6024);
		}
	}

	public DateTimeValue getDateTimeWithCalendar(int maxFieldSize,
		java.util.Calendar pstCal, ErrorFactory ef) throws SQLException
	{
		if (isNull) return null;
		try
		{
			return toDateTime(pstCal, bytes);
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;
			throw ef.createException(6024);
		}
	}

	public java.io.InputStream getBinaryStream(int maxFieldSize,
		BaseConnection conn, ErrorFactory ef)
		throws SQLException
	{
		if (isNull) return null;
		try
		{
			// ByteArrayInputStream reads the stored array directly, without copying it.
			java.io.InputStream result = new java.io.ByteArrayInputStream(bytes);
			int len = bytes.length;
			// Don't wrap the stream if wrapping is off.
			if (result != null && wrapStreams)
			{
				// A stream that is already wrapped only gets its limit
				// set; any other stream is wrapped first.
				if (result instanceof BlobInputStream)
				{
					BlobInputStream bs = (BlobInputStream)result;
					if (maxFieldSize != -1)
					{
						bs.readLimit = maxFieldSize;
					}
				}
				else
				{
					// The wrapper is given the full array length; readLimit is set only when
					// maxFieldSize is not -1.
					BlobInputStream bs =  new BlobInputStream(
						result, len, conn, ef);
					result = bs;
					if (maxFieldSize != -1)
					{
						bs.readLimit = maxFieldSize;
					}					
				}
			}
			return result;
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;
			throw ef.createException(6024);
		}
	}

	public java.io.InputStream getBinaryStream(int maxFieldSize,
		BaseConnection conn, ErrorFactory ef, boolean ffw)
		throws SQLException
	{
		if (isNull) return null;
		try
		{
			// Builds the same optionally wrapped stream as the three-argument overload.
			java.io.InputStream result = new java.io.ByteArrayInputStream(bytes);
			int len = bytes.length;
			if (result != null && wrapStreams)
			{
				if (result instanceof BlobInputStream)
				{
					BlobInputStream bs = (BlobInputStream)result;
					if (maxFieldSize != -1)
					{
						bs.readLimit = maxFieldSize;
					}
				}
				else
				{
					BlobInputStream bs = new BlobInputStream(
						result, len, conn, ef);
					result = bs;
					if (maxFieldSize != -1)
					{
						bs.readLimit = maxFieldSize;
					}					
				}
			}
			return result;
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;
			throw ef.createException(6024);
		}
	}
}
