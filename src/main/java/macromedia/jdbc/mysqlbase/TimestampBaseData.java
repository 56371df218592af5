/*
 * Holds a timestamp column value as raw bytes, together with the layout needed to decode it.
 * dataEnd marks the end of the encoded value, fractionDigits sets the fraction precision, and
 * objectMode chooses whether getObject and getString yield a DateTimeValue or a formatted string.
 * Every decoding getter goes through buildTimestamp, which reads the time, date and UTC-offset
 * fields from the array and normalizes them in the connection's calendar, so that shared calendar
 * is changed on each decode. The stream getters pass the string form or the raw bytes through
 * BlobInputStream or LengthLimitedReader wrappers. Getters taking an ErrorFactory map unexpected
 * exceptions to its 6024 error.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.TimeZone;

public class TimestampBaseData extends BaseData
{
	private static String footprint = "$Revision: #1 $";
	/**
	 * Kept by reference; must match dataEnd and fractionDigits, since buildTimestamp reads fields
	 * at offsets derived from them.
	 */
	private byte[] bytes;
	private boolean wrapStreams = true; // will we automatically wrap streams?
	/**
	 * Fraction precision, 0 to 9. It is passed to readTimeFields and indexes scaleDivisors, so a
	 * value outside that range makes the zoned string form throw ArrayIndexOutOfBoundsException.
	 */
	private int fractionDigits;
	/**
	 * Output form for getObject and getString: true gives a DateTimeValue, false gives a string
	 * that carries the UTC offset whenever that offset is non-zero.
	 */
	private boolean objectMode = true;
	/**
	 * Index just past the encoded value. The time fields lie before dataEnd-5, three date bytes
	 * start at dataEnd-5, and the last two bytes hold the offset.
	 */
	private int dataEnd;

	/**
	 * Scale divisors.
	 */
	private static int[] scaleDivisors = 
		{	1000000000, 100000000, 10000000, 1000000, 100000,
			10000, 1000, 100, 10, 1 };
	
	/**
	 * Construct TimestampBaseData objects.
	 */
	public TimestampBaseData()
	{
		// Fixed column type code for this class; setNull compares against it and populate restores
		// it.
		this.type = 115;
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
		super.populate(x);

		// Basically, if we're going to get null info, that doesn't
		// require any checks. Otherwise, this generally calls for some
		// copying of data from the source to the destination.

		if (!isNull)
		{
			if (!(x instanceof TimestampBaseData))
				throw new SQLException("It is a development-time error" +
					" to call 'populate' with this BaseData object.", "HY000");
			TimestampBaseData y = (TimestampBaseData)x;
			// The layout fields travel with the shared array reference, because the bytes cannot
			// be decoded without them.
			bytes = y.bytes;
			objectMode = y.objectMode;
			dataEnd = y.dataEnd;
			fractionDigits = y.fractionDigits;
		}
		
		// Restore this object's column type.
		
		this.type = 115;
	}

	/**
	 * Load the byte array from the inherited values.
	 */
	protected void fromParameters() throws SQLException
	{
		// Only the array and isNull change here; dataEnd, fractionDigits and objectMode keep their
		// earlier values, so the array must fit that layout.
		byte[] y = (byte[])this.parameters[0];
		if (y == null)
			isNull = true;
		else
			isNull = false;
		bytes = y;
	}

	public void setNull(int type) throws SQLException
	{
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

	/**
	 * y is the end of the encoded value, z the fraction precision, w the output mode and type the
	 * column type. A null array also resets dataEnd to 0.
	 */
	public void setBytes(byte[] x, int y, int z, boolean w, int type)
	{
		this.type = type;
		fractionDigits = z;
		this.hasParameters = false;
		this.parameters = null;
		objectMode = w;
		if (x == null)
		{
			isNull = true;
			bytes = null;
			dataEnd = 0;
		}
		else
		{
			isNull = false;
			bytes = x;
			dataEnd = y;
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
			// Replaces only the array; dataEnd and fractionDigits stay as they were, so the new
			// bytes must use the same layout.
			bytes = (byte[])x;
		}
	}

	public Object getObject() throws SQLException
	{
		if (isNull) return null;
		
		// Yields a DateTimeValue in object mode, otherwise the formatted string built by
		// buildTimestamp.
		if (objectMode)
			return buildTimestamp(true);
		else
			return buildTimestamp(false);
	}

	public java.io.InputStream getAsciiStream(int maxFieldSize,
		BaseConnection conn, ErrorFactory ef) throws SQLException
	{
		if (isNull) return null;
		try
		{
			java.io.InputStream result = null;
			String y = null;
			int len = -1;
			// The string form is used whatever objectMode says. Unlike the binary and character
			// streams, this wrapping does not depend on wrapStreams.
			y = (String)this.buildTimestamp(false);
			result = macromedia.mysqlutil.StreamHelper.toInputStream(y);
			len = y.length();
			if (result != null)
			{
				// A stream that is already wrapped only gets its limit
				// set; any other stream is wrapped first.
				if (result instanceof BlobInputStream)
				{
					BlobInputStream bis = (BlobInputStream)result;
					if (maxFieldSize != -1)
					{
						bis.readLimit = maxFieldSize;
					}
				}
				else
				{
					// The wrapper is given the string's character count as its length.
					BlobInputStream bis =  new BlobInputStream(
						result, len, conn, ef);
					result = bis;
				
					if (maxFieldSize != -1)
					{
						bis.readLimit = maxFieldSize;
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


	public java.io.InputStream getAsciiStream(int maxFieldSize,
		BaseConnection conn, ErrorFactory ef, boolean ffw)
		throws SQLException
	{
		if (isNull) return null;
		try
		{
			java.io.InputStream result = null;
			String y = null;
			int len = -1;
			y = (String)this.buildTimestamp(false);
			// Builds the same stream as the three-argument overload.
			result = macromedia.mysqlutil.StreamHelper.toInputStream(y);
			len = y.length();
			if (result != null)
			{
				// A stream that is already wrapped only gets its limit
				// set; any other stream is wrapped first.
				if (result instanceof BlobInputStream)
				{
					BlobInputStream bis = (BlobInputStream)result;
					if (maxFieldSize != -1)
					{
						bis.readLimit = maxFieldSize;
					}
				}
				else
				{
					BlobInputStream bis =  new BlobInputStream(
						result, len, conn, ef);
					result = bis;
				
					if (maxFieldSize != -1)
					{
						bis.readLimit = maxFieldSize;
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

	public byte[] getBytes() throws SQLException
	{
		// Returns the whole stored array, not cut at dataEnd, without the NULL check or truncation
		// of the overload below.
		return bytes;
	}

	public byte[] getBytes(int maxFieldSize,
		macromedia.mysqlutil.CharsetCodec codec, ErrorFactory ef) throws SQLException
	{
		if (isNull) return null;
		try
		{
			byte[] y = bytes;
			// -1 means no limit. A 12-byte array with maxFieldSize 8 is copied into a new 8-byte
			// array; otherwise the stored array itself is returned.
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
			throw ef.createException(6024);
		}
	}

	public java.io.Reader getCharacterStream(int maxFieldSize,
		BaseConnection conn, ErrorFactory ef) throws SQLException
	{
		if (isNull) return null;
		try
		{
			java.io.Reader result = null;
			String y = null;
			int len = -1;
			// The reader always serves the string form, whatever objectMode says.
			y = (String)this.buildTimestamp(false);
			result = new java.io.StringReader(y);
			len = y.length();

			if (result != null && wrapStreams)
			{
				// Wrap the reader unless it is already wrapped; either
				// way, apply the limit.
				if (result instanceof LengthLimitedReader)
				{
					LengthLimitedReader mcr = (LengthLimitedReader)result;
					if (maxFieldSize != -1)
					{
						// The limit is half of maxFieldSize, so a maxFieldSize of 100 gives
						// readLimit 50.
						mcr.readLimit = maxFieldSize/2;
					}
				}
				else
				{
					LengthLimitedReader mcr = new LengthLimitedReader(
						result, len, conn, ef);
					result = mcr;
					if (maxFieldSize != -1)
					{
						mcr.readLimit = maxFieldSize/2;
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

	public java.io.Reader getCharacterStream(int maxFieldSize,
		BaseConnection conn, ErrorFactory ef, boolean ffw)
		throws SQLException
	{
		if (isNull) return null;
		try
		{
			java.io.Reader result = null;
			String y = null;
			int len = -1;
			// Builds the same reader as the three-argument overload.
			y = (String)this.buildTimestamp(false);
			result = new java.io.StringReader(y);
			len = y.length();

			if (result != null && wrapStreams)
			{
			// Wrap the reader unless it is already wrapped; either
			// way, apply the limit.
			if (result instanceof LengthLimitedReader)
			{
				LengthLimitedReader mcr = (LengthLimitedReader)result;
				if (maxFieldSize != -1)
				{
					mcr.readLimit = maxFieldSize/2;
				}
			}
			else
			{
				LengthLimitedReader mcr = new LengthLimitedReader(result, len, conn, ef);
				result = mcr;
				if (maxFieldSize != -1)
				{
					mcr.readLimit = maxFieldSize/2;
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

	/**
	 * A NULL value returns null.
	 */
	public String getString() throws SQLException
	{
		if (isNull) return null;
		// Otherwise buildTimestamp(false) supplies the string, which carries the offset only when
		// it is non-zero.
		if (objectMode)
			return ((DateTimeValue)buildTimestamp(true)).toString();
		else
			return (String)buildTimestamp(false);
	}

	public String getString(int maxFieldSize, ErrorFactory ef) throws SQLException
	{
		if (isNull) return null;
		try
		{
			String y = null;
			if (objectMode)
				y = ((DateTimeValue)buildTimestamp(true)).toString();
			else
				y = (String)buildTimestamp(false);
			
			// The cut is by characters: a 30-character zoned string with maxFieldSize 19 keeps its
			// first 19 characters.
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
		// Always decodes in object mode, whatever objectMode is set to.
		DateTimeValue x = (DateTimeValue)buildTimestamp(true);
		// The deprecated java.sql.Date(int,int,int) constructor takes the year as an offset from
		// 1900 and a zero-based month.
		return new java.sql.Date(x.getLegacyYear(), x.getMonth(), x.getDay());
	}

	public java.sql.Date getDate(int maxFieldSize, ErrorFactory ef) throws SQLException
	{
		if (isNull) return null;
		try
		{
			DateTimeValue x = (DateTimeValue)buildTimestamp(true);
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
			// Decodes without a calendar first, then passes the result and pstCal to the inherited
			// adjustToCalendar.
			java.sql.Date result = getDate(maxFieldSize, ef);
			result = adjustToCalendar(result, pstCal, false);
			return result;
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;
			throw ef.createException(6024);
		}
	}

	public java.sql.Time getTime(int maxFieldSize, ErrorFactory ef) throws SQLException
	{
		if (isNull) return null;
		try
		{
			DateTimeValue x = (DateTimeValue)buildTimestamp(true);
			// The deprecated java.sql.Time(int,int,int) constructor keeps only hour, minute and
			// second, so the fraction is dropped.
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
			java.sql.Time result = getTime(maxFieldSize, ef);
			result = adjustToCalendar(result, pstCal, false);
			return result;
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;
			throw ef.createException(6024);
		}
	}

	public DateTimeValue getDateTime(int maxFieldSize, ErrorFactory ef) throws SQLException
	{
		if (isNull) return null;
		try
		{
			return (DateTimeValue)buildTimestamp(true);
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
			DateTimeValue timestamp = (DateTimeValue)buildTimestamp(true);
			// The calendar conversion is left to DateTimeValue.convertToCalendar.
			return DateTimeValue.convertToCalendar(timestamp, pstCal);
		}
		catch (Exception e)
		{
			if (e instanceof SQLException)
				throw (SQLException)e;
			throw ef.createException(6024);
		}
	}

	public java.io.InputStream getBinaryStream(int maxFieldSize,
		BaseConnection conn, ErrorFactory ef) throws SQLException
	{
		if (isNull) return null;
		try
		{
			// The stream covers the whole stored array, not just the part before dataEnd.
			java.io.InputStream result = new java.io.ByteArrayInputStream(bytes);
			int len = bytes.length;
			// If wrapping is off, don't wrap the stream.
			if (result != null && wrapStreams)
			{
				// A stream that is already wrapped only gets its limit
				// set; any other stream is wrapped first.
				if (result instanceof BlobInputStream)
				{
					BlobInputStream bis = (BlobInputStream)result;
					if (maxFieldSize != -1)
					{
						bis.readLimit = maxFieldSize;
					}
				}
				else
				{
					BlobInputStream bis =  new BlobInputStream(
						result, len, conn, ef);
					result = bis;
				
					if (maxFieldSize != -1)
					{
						bis.readLimit = maxFieldSize;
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
		BaseConnection conn, ErrorFactory ef, boolean ffw) throws SQLException
	{
		if (isNull) return null;
		try
		{
			// Builds the same optionally wrapped stream as the three-argument overload.
			java.io.InputStream result =  new java.io.ByteArrayInputStream(bytes);
			int len = bytes.length;
			
			// If wrapping is off, don't wrap the stream
			if (result != null && wrapStreams)
			{
				// A stream that is already wrapped only gets its limit
				// set; any other stream is wrapped first.
				if (result instanceof BlobInputStream)
				{
					BlobInputStream bis = (BlobInputStream)result;
					if (maxFieldSize != -1)
					{
						bis.readLimit = maxFieldSize;
					}
				}
				else
				{
					BlobInputStream bis =  new BlobInputStream(
						result, len, conn, ef);
					result = bis;
				
					if (maxFieldSize != -1)
					{
						bis.readLimit = maxFieldSize;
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

	public int getDataEnd()
	{
		return dataEnd;
	}

	public void setDataEnd(int newDataEnd)
	{
		// Moving dataEnd moves where buildTimestamp looks for the date and offset bytes.
		dataEnd = newDataEnd;
	}

	public int getFractionDigits()
	{
		return fractionDigits;
	}

	public void setFractionDigits(int newFractionDigits)
	{
		fractionDigits = newFractionDigits;
	}

	public boolean isObjectMode()
	{
		return objectMode;
	}

	public void setObjectMode(boolean newObjectMode)
	{
		objectMode = newObjectMode;
	}
	
	/**
	 * Parse the bytes of the stored timestamp value.
	 * @return A <code>DateTimeValue</code> object if <code>objectMode</code> is
	 * true, a <code>String</code> if false.
	 */
	private final Object buildTimestamp(boolean objectMode)
	{
		// Filled by the two readers. Index 0 is used as a day count, index 1 as a second count,
		// and index 2 as the fraction, which is later read back through getNanos.
		int[] dateTime = new int[3];
		// The time fields come from the region before dataEnd-5, and the three date bytes from
		// dataEnd-5 onward; the two offset bytes after them are read further down.
		readTimeFields(
			0, dataEnd - 5, dateTime, fractionDigits, bytes);
		readDateField(
			dataEnd - 5, 3, dateTime, bytes);

		((java.util.GregorianCalendar)this.connection.calendar).setGregorianChange(new java.util.Date(Long.MIN_VALUE));
		// With the Gregorian cutover moved to the earliest instant, the calendar is Gregorian back
		// to year 1. Calendar.YEAR is the constant 1, so this sets year 1, January, day
		// dateTime[0], and midnight plus dateTime[1] seconds; a lenient calendar carries any
		// overflow. For example, day 32 and 3661 seconds come out as the first day of the second
		// month at 01:01:01.
		connection.calendar.set(
			Calendar.YEAR, 0,
			dateTime[0], 0, 0, dateTime[1]);
		// Calendar.MONTH is zero-based, so DateTimeValue receives a month from 0 to 11. The
		// fraction comes straight from dateTime[2] and does not pass through the calendar.
		DateTimeValue result = new DateTimeValue(
			connection.calendar.get(Calendar.YEAR),
			connection.calendar.get(Calendar.MONTH),
			connection.calendar.get(Calendar.DAY_OF_MONTH),
			connection.calendar.get(Calendar.HOUR_OF_DAY),
			connection.calendar.get(Calendar.MINUTE),
			connection.calendar.get(Calendar.SECOND),
			dateTime[3-1], null);
		
		// Object mode ignores the offset bytes entirely.
		if (objectMode) return result;
		else
		{
			// First, see if we have a zoned value we have to handle.
			byte[] x = bytes;
			// The signed high byte at dataEnd-1 and the unsigned low byte at dataEnd-2 form a
			// signed 16-bit minute count. For example, low 0x4C and high 0xFF give -256 + 76 =
			// -180.
			int utcOffset = x[dataEnd-1];
			utcOffset <<= 8;
			utcOffset += (x[dataEnd - 2] & 0xFF);

			// A zero offset falls through to the plain toString of the decoded value.
			if (utcOffset != 0)
			{
				// Zoned output.
				java.util.Calendar zoner = Calendar.getInstance(
					TimeZone.getTimeZone("GMT"));
				// The decoded fields go into a GMT calendar, which has no daylight-saving gaps,
				// and are then shifted by the offset in minutes.
				zoner.set(
					result.getYear(),
					result.getMonth(),
					result.getDay(),
					result.getHour(),
					result.getMinute(),
					result.getSecond());
				zoner.add(java.util.Calendar.MINUTE, utcOffset);
				// Reduces nanoseconds to fractionDigits digits: with 3 digits the divisor is
				// 1,000,000, so 123456789 becomes 123.
				int nanos = scaleDivisors[fractionDigits];
				int sans = result.getNanos();
				if (sans != 0)
					sans = sans/nanos;
				int sign = 0;
				// A zero offset never reaches this point, so the else branch always means a
				// positive offset.
				if (utcOffset < 0) sign = '-';
				else if (utcOffset >= 0) sign = '+';
				int index = 0;
				// Sized exactly: 20 characters for the date, the time and the dot, then
				// fractionDigits digits, then 7 for the space, sign, hours, colon and minutes.
				// With 3 digits that makes 30.
				char[] units = new char[
					4 + 1 + 2 + 1 + 2 + 1 + 2 + 1 + 2 + 1 + 2 + 1
					+ fractionDigits 
					+ 1 + 1 + 2 + 1 + 2];
				// index advances by the count that writeDigits returns for each field.
				index += writeDigits(units, index, zoner.get(java.util.Calendar.YEAR), 4);
				units[index++] = '-';
				// Adds 1 to turn the zero-based calendar month into the printed month.
				index += writeDigits(units, index, zoner.get(java.util.Calendar.MONTH)+1, 2);
				units[index++] = '-';
				index += writeDigits(units, index, zoner.get(java.util.Calendar.DAY_OF_MONTH), 2);
				units[index++] = ' ';
				index += writeDigits(units, index, zoner.get(java.util.Calendar.HOUR_OF_DAY), 2);
				units[index++] = ':';
				index += writeDigits(units, index, zoner.get(java.util.Calendar.MINUTE), 2);
				units[index++] = ':';
				index += writeDigits(units, index, zoner.get(java.util.Calendar.SECOND), 2);
				units[index++] = '.';
				index += writeDigits(units, index, sans, fractionDigits);
				units[index++] = ' ';
				units[index++] = (char)sign;
				// The sign was written separately, so the absolute value is split: -180 minutes
				// prints as 03 then 00.
				index += writeDigits(units, index, Math.abs(utcOffset)/60, 2);
				units[index++] = ':';
				index += writeDigits(units, index, Math.abs(utcOffset)%60, 2);
				return new String(units);
			}
			else
			{
				// Just take the local representation of the value
				// created above.
				return result.toString();
			}
		}
	} 
}
