package macromedia.jdbc.informixbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import macromedia.informixutil.StreamFactory;

/*************************
* OffsetDateTimeData
**************************/
public class OffsetDateTimeData extends BaseData
{
	private static String footprint = "$Revision: #1 $";

	private byte[] bytes;

	/**
	 * Only the three-argument character and binary stream getters read this field; the
	 * four-argument forms use their own argument, and the ASCII stream getters use neither.
	 */
	private boolean wrapStreams = true;
	
	private int scale;
	
	/**
	 * When true, getString and getObject give the DateTimeValue form with no zone; when false they
	 * give the string with the zone offset.
	 */
	private boolean datetimeMode = true;

	/**
	 * The number of stored bytes the decoder uses, which need not match bytes.length; it must be
	 * at least 5, since the last five bytes are the fixed tail.
	 */
	private int length;

/****************************
* OffsetDateTimeData: constructor.
*****************************/	
	public OffsetDateTimeData()
	{
		super();
		this.type = 0x73;

	}

/****************************
* setWrapStreams: setter for wrapStreams.
* This method enables/disables the wrapping of returned InputStream and Reader objects.
* When the wrapStreams flag is set to true, created InputStream and Reader objects
* are wrapped in an object that limits sequential read operations. When set to false,
* the returned streams won't be wrapped.
*
* @param wrappedStreams The value for wrapStreams.
*****************************/	
	public void setWrapEnabled(boolean wrappedStreams)
	{
		wrapStreams = wrappedStreams;
	}


/****************************
* populate: I add the passed in BaseData object's attributes to myself.
*
* @param value A BaseData object.
*****************************/	
	public void populate(BaseData value)
		throws SQLException
	{

		super.populate(value); //Add base attr's.

		// When the source is null, bytes, length, scale and mode here keep their earlier values;
		// only isNull marks the value as null.
		if (this.isNull == false) //The base says it's not null
		{

			// Only a non-null value has to be an OffsetDateTimeData; a null one of any class is
			// accepted.
			if (!(value instanceof OffsetDateTimeData))
			{
				String errStr = "It is a development-time error to call 'populate' with this BaseData object.";
				String errState = "HY000";
				throw new SQLException(errStr, errState);
			}
			else
			{
				OffsetDateTimeData urbd = (OffsetDateTimeData) value;
				
				// The array is shared, not copied, so the two objects then refer to the same
				// bytes.
				bytes = urbd.bytes;
				
				datetimeMode = urbd.datetimeMode;
					
				length = urbd.length;
				
				scale = urbd.scale;
	
			}
		}

		// dataType is set again after super.populate, because the base copy may have replaced it.
		this.type = 0x73;				
	}

/****************************
* loadFromRow: I load the value from the first column of the row and set the null flag.
*****************************/	
	protected void loadFromParams()
		throws SQLException
	{
		// Only the bytes come from the row; length, scale and mode stay as they were set before,
		// and decodeValue depends on them.
		bytes = (byte[]) params[0]; // first column holds the value.

		if (bytes == null)
		{
			this.isNull = true;
		}
		else
		{
			this.isNull = false;
		}
		
	}

/****************************
* setNull: set the marker that says the value of the instance is null.
* @param type The type of the data this instance represents. This must match dataType.
*****************************/
	
	public void setNull(int type)
		throws SQLException
	{

		// The type is checked before anything is cleared, so a mismatch leaves the value as it
		// was.
		if (this.type != type)
		{
			String errStr = "It is a development-time error to specify this type to 'setNull' on this BaseData object.";
			String errState = "HY000";
			throw new SQLException(errStr, errState);
		}
		
		isNull = true;
		this.type = type;
		bytes = null;
		paramsPending = false;
		params = null; 
	}

/****************************
* setToNull: set the marker that the value of the instance object is null and clear
* the loaded row.
*****************************/
	
	public void clear()
	{
		// Unlike setBytes with a null array, this leaves length, scale and mode unchanged.
		isNull = true;
	
		bytes = null; //Try to help with Garbage Collection
	
		paramsPending = false;	
		params = null;
	}


/****************************
* setBytes: set the receiver to an array of bytes that is to be passed to the wire Type that
* is set.
*****************************/

	public void setBytes(byte[] passedBytes, int passedLength, int passedScale, boolean passedDatetimeMode, int wireType)
	{
		// Unlike populate, this takes the wire type given, so the type code may no longer be the
		// constructor's.
		this.type = wireType;
		scale = passedScale;		
		paramsPending = false;
		params = null;
		datetimeMode = passedDatetimeMode;
		
		// A null array clears length too, so a later decode never uses a length left over from an
		// earlier value.
		if (passedBytes == null)
		{
			isNull = true;
			bytes = null;
			length = 0;
		}
		else
		{
			isNull = false;
			bytes = passedBytes;
			length = passedLength;
		}
	}


/****************************
* setValue: sets the value of the receiver.
* @notes The wireValue must match what the wireType is supposed to be.
*****************************/
	
	
	public void setObject(int wireType, Object wireValue)
		throws SQLException
	{
	
		this.type = wireType;
		paramsPending = false;
		params = null;

		if (wireValue == null)
		{
			isNull = true;
			bytes = null;
		}
		else
		{
			isNull = false;
			// Only the bytes change here; length, scale and mode keep their earlier values, and
			// the decoder depends on them.
			bytes = (byte[]) wireValue;
		}

	}


/****************************
* getObject: get the decoded value, either as a DateTimeValue or as a String.
*****************************/	
	public Object getObject()
		throws SQLException
	{
		if (isNull == true)
		{
			return null;
		}
		else
		{
			return decodeValue(datetimeMode);
		}
	}

/****************************
* getAsciiStream: Get the value as an InputStream. 
*****************************/

	public InputStream getAsciiStream(int maxSize, BaseConnection conn, ErrorBuilder eb)
		throws SQLException
	{
		if (isNull == true)
		{
			return null;
		}
		else
		{
	    InputStream is = null;
		String theString = null;
		try
		{
			// The string form, zone suffix included, is what gets streamed, whatever datetimeMode
			// says.
			theString = (String) decodeValue(false);
			is = StreamFactory.toInputStream (theString);
			// The stream size given is the string's character count.
			int	numBytes = theString.length();
			if (is != null)
			{
				// Unlike the other stream getters, the ASCII stream is wrapped no matter what
				// wrapStreams says, so limit can be set on it.
				if (!(is instanceof TrackedLobStream))
				{
					is = new TrackedLobStream (is, numBytes, conn, eb);
				}
				// A maxSize of -1 means no limit is set.
				if (maxSize != -1)
					((TrackedLobStream) is).limit = maxSize;
			}
			return is;
		}
		catch (Exception ex)
		{
			if (ex instanceof SQLException)
			{
				throw (SQLException) ex;
			}
			else
			{
				throw eb.newSqlException(6024);
			}
		}
		}
	}

/****************************
* getAsciiStream: Get the value as an InputStream. 
*****************************/

	public InputStream getAsciiStream(
		int maxSize,
		BaseConnection conn,
		ErrorBuilder eb,
		boolean wrapStreams)
		throws SQLException
	{
		if (isNull == true)
		{
			return null;
		}
		else
		{
	    InputStream is = null;
		String theString = null;
		try
		{
			// The wrapStreams argument is not read; this form behaves like the three-argument one.
			theString = (String) decodeValue(false);
			is = StreamFactory.toInputStream(theString);
			int	numBytes = theString.length();
			if (is != null)
			{
				if (!(is instanceof TrackedLobStream))
				{
					is = new TrackedLobStream (is, numBytes, conn, eb);
				}
				if (maxSize != -1)
					((TrackedLobStream) is).limit = maxSize;
			}
			return is;
		}
		catch (Exception ex)
		{
			if (ex instanceof SQLException)
			{
				throw (SQLException) ex;
			}
			else
			{
				throw eb.newSqlException(6024);
			}
		}
		}
	}

/****************************
* getBytes: Get the value as an array of bytes. 
*****************************/
	public byte[] getBytes()
		throws SQLException
	{
		return bytes;
	}

/****************************
* getBytes: Get the value as an array of bytes. Truncate the retrieved bytes so that the number of
* bytes returned is maxsize. 
*****************************/
	public byte[] getBytes(int maxSize, macromedia.informixutil.Transcoder converter, ErrorBuilder eb)
		throws SQLException
	{
		if (isNull == true)
		{
			return null;
		}
		else
		{
	     byte [] theBytes = null;
		 try
	     {
			// The stored array itself is returned, with no copy and no transcoding; converter is
			// not used.
			theBytes = bytes;
		 
			//    If the passed in byte array length is larger than maxSize,
			//    then we must truncate to just maxSize bytes.
			if ((maxSize != -1) && (theBytes.length > maxSize))
			{
				byte[] newBytes = new byte[maxSize];
				System.arraycopy(theBytes, 0, newBytes, 0, maxSize);
				return newBytes;
			}
			return theBytes;
		}
		catch (Exception ex)
		{
			if (ex instanceof SQLException)
			{
				throw (SQLException) ex;
			}
			else
			{
				throw eb.newSqlException(6024);
			}
		}
		}
	}

/****************************
* getCharacterStream: Get the value as a Reader. 
*****************************/

	public Reader getCharacterStream(int maxSize, BaseConnection conn, ErrorBuilder eb)
		throws SQLException
	{
		if (isNull == true)
		{
			return null;
		}
		else
		{
		String theString;
		Reader r = null;
		
		try
		{
			theString = (String) decodeValue(false);
			r = new StringReader(theString);
			int	numBytes = theString.length();
									
			// Wrapping is skipped when wrapStreams has been turned off, but the Reader is still
			// returned.
			if (r != null && wrapStreams)
			{
				if (!(r instanceof LimitedReader))
				{
					r = new LimitedReader (r, numBytes, conn, eb);
				}
				if (maxSize != -1)
					((LimitedReader) r).limit = maxSize / 2;
			}
			return r;
		}
		catch (Exception ex)
		{
			if (ex instanceof SQLException)
			{
				throw (SQLException) ex;
			}
			else
			{
				throw eb.newSqlException(6024);
			}
		}
		}
	}

/****************************
* getCharacterStream: Get the value as a Reader. 
*****************************/
	
	public Reader getCharacterStream(int maxSize, BaseConnection conn, ErrorBuilder eb,
		boolean wrapStreams)
		throws SQLException
	{
		if (isNull == true)
		{
			return null;
		}
		else
		{
		String theString;
		Reader r = null;
		try
		{
			
			theString = (String) decodeValue(false);
			
			r = new StringReader(theString);
			int numBytes = theString.length();
			
			// This tests the wrapStreams argument passed by the caller, not the field.
			if (r != null && wrapStreams)
			{
				if (!(r instanceof LimitedReader))
				{
					r = new LimitedReader (r, numBytes, conn, eb);
				}
				if (maxSize != -1)
					((LimitedReader) r).limit = maxSize / 2;
			}
			return r;
		}
		catch (Exception ex)
		{
			if (ex instanceof SQLException)
			{
				throw (SQLException) ex;
			}
			else
			{
				throw eb.newSqlException(6024);
			}
		}
		}
	}


/****************************
* getString: Get the value as a String. 
*****************************/
	public String getString()
		throws SQLException
	{
		// A null value returns null before the decoder is reached.
		if (isNull == true)
		{
			return null;
		}

		if (datetimeMode)
		{
			// In datetime mode the string is the DateTimeValue text, with no zone suffix.
			return ((DateTimeValue) decodeValue(true)).toString();
		}
		
		return (String)decodeValue(false);
	}
	
/****************************
* getString: Get the value as a String. Truncate the retrieved string so that the number of
* bytes returned is maxsize. 
*****************************/
	public String getString(int maxSize, ErrorBuilder eb)
		throws SQLException
	{
		if (isNull == true)
		{
			return null;
		}
		else
		{
	     String theString = null;
	     try
	     {
	     	if (datetimeMode)
	     	{
			    theString = ((DateTimeValue) decodeValue(true)).toString();
	     	}
	     	else
	     	{
	     	    theString = (String)decodeValue(false);
	     	}
			
			//If the passed in string length is larger than maxSize,
			//then we must truncate to just maxSize bytes.
			if ((maxSize != -1) && (theString.length() > maxSize))
			{
				theString = theString.substring(0, maxSize);
			}
			return theString;
		}
		catch (Exception ex)
		{
			if (ex instanceof SQLException)
			{
				throw (SQLException) ex;
			}
			else
			{
				throw eb.newSqlException(6024);
			}
		}
		}
	}


/****************************
* getDate: get the value as a SQL DATE
*****************************/

	public Date getDate(int maxSize, ErrorBuilder eb)
		throws SQLException
	{
		if (isNull == true)
		{
			return null;
		}
		else
		{
	     try
	     {
			// datetimeMode is not consulted here; the date always comes from the decoded value
			// without its zone.
			DateTimeValue valueAsDateTime = (DateTimeValue) decodeValue(true);

			// The deprecated Date constructor takes the year as an offset from 1900, which is why
			// the legacy year is used here. The month index is passed as it is.
			return new Date(
					valueAsDateTime.getLegacyYear(),
					valueAsDateTime.getMonth(),
					valueAsDateTime.getDay());
		}
		catch (Exception ex)
		{
			if (ex instanceof SQLException)
			{
				throw (SQLException) ex;
			}
			else
			{
				throw eb.newSqlException(6024);
			}
		}
		}
	}

////////////////////////////////////////////////////////////////////////////////////
//getDate: Get the value as a SQL DATE using the passed in Calendar object.
////////////////////////////////////////////////////////////////////////////////////
	public Date getDate(int maxLength, Calendar passedCal, ErrorBuilder eb)
		throws SQLException
	{
		if (isNull == true)
		{
			return null;
		}
		else
		{

		 try
	     {
			Date d = getDate(maxLength, eb);

			// The Calendar applies only after the value has been decoded the usual way; the stored
			// offset bytes are never used.
			d = toCalendarDate(d, passedCal, false);

			return d;

		 }
	     catch (Exception ex)
		 {
				if (ex instanceof SQLException)
				{
					throw (SQLException) ex;
				}
				else
				{
					throw eb.newSqlException(6024);
				}
	     }

  		}

	}

/****************************
* getTime: get the value as a SQL TIME
*****************************/

	public Time getTime(int maxSize, ErrorBuilder eb)
		throws SQLException
	{
		if (isNull == true)
		{
			return null;
		}
		else
		{
	     try
	     {

            DateTimeValue aValue = (DateTimeValue) decodeValue(true);

            // The date part of the value is dropped; only hour, minute and second go into the
            // Time.
            return new Time(aValue.getHour(),
                            aValue.getMinute(),
                            aValue.getSecond());
	
		}
		catch (Exception ex)
		{
			if (ex instanceof SQLException)
			{
				throw (SQLException)ex;
			}
			else
			{
				throw eb.newSqlException(6024);
			}		
		}
		}
	}

////////////////////////////////////////////////////////////////////////////////////
//getTime: Get the value as a SQL TIME using the passed in Calendar object.
////////////////////////////////////////////////////////////////////////////////////
	public Time getTime(int maxLength, Calendar passedCal, ErrorBuilder eb)
		throws SQLException
	{
		if (isNull == true)
		{
			return null;
		}
		else
		{

		 try
	      {
			Time t = getTime(maxLength, eb);

			t = toCalendarTime(t, passedCal, false);

			return t;

		 }
	     catch (Exception ex)
		 {
				if (ex instanceof SQLException)
				{
					throw (SQLException) ex;
				}
				else
				{
					throw eb.newSqlException(6024);
				}
	     }

  		}

	}

	/*
	* getDateTime(DateTimeValue): get the value as a DateTimeValue.
	*/
	public DateTimeValue getTimestamp(int maxLength, ErrorBuilder eb)
	   throws SQLException
	{
		if (isNull == true)
		{
			return null;
		}
		else
		{
	 	 try
	     {
			return (DateTimeValue) decodeValue(true);
		}
		 catch (Exception ex)
		 {
				if (ex instanceof SQLException)
				{
					throw (SQLException) ex;
				}
				else
				{
					throw eb.newSqlException(6024);
				}
	     }
		}
	}


	/*
	* getTimestamp(DateTimeValue, Calendar): get the value as a DateTimeValue using the given Calendar object.
	*/
	public DateTimeValue getTimestamp(int maxLength, Calendar passedCal, ErrorBuilder eb)
	   throws SQLException
	{
		if (isNull == true)
		{
			return null;
		}
		else
		{
	 	 try
	     {
	     	DateTimeValue dateTimeValue = (DateTimeValue) decodeValue(true);
	     	
	     	// The stored zone offset bytes are not used here either; only the passed Calendar is
	     	// applied.
	     	return DateTimeValue.withCalendar(dateTimeValue, passedCal);
		}
		 catch (Exception ex)
		 {
				if (ex instanceof SQLException)
				{
					throw (SQLException) ex;
				}
				else
				{
					throw eb.newSqlException(6024);
				}
	     }
		}
	}


/****************************
* getBinaryStream: Get the value as an InputStream. 
*****************************/
	public InputStream getBinaryStream(int maxSize, BaseConnection conn, ErrorBuilder eb)
		throws SQLException
	{
		if (isNull == true)
		{
			return null;
		}
		else
		{
		InputStream is;
		try
		{
			is = new ByteArrayInputStream(this.bytes);
			// The whole array is streamed as raw stored bytes, not decoded text, whatever length
			// says.
			int	numBytes = this.bytes.length;

			if (is != null && wrapStreams)
			{
				if (!(is instanceof TrackedLobStream))
				{
					is = new TrackedLobStream (is, numBytes, conn, eb);
				}
				if (maxSize != -1)
					((TrackedLobStream) is).limit = maxSize;
			}
			return is;
		}
		catch (Exception ex)
		{
			if (ex instanceof SQLException)
			{
				throw (SQLException) ex;
			}
			else
			{
				throw eb.newSqlException(6024);
			}
		}
		}
	}

/****************************
* getBinaryStream: Get the value as an InputStream. 
*****************************/
	public InputStream getBinaryStream(
		int maxSize,
		BaseConnection conn,
		ErrorBuilder eb,
		boolean wrapStreams)
		throws SQLException
	{
		if (isNull == true)
		{
			return null;
		}
		else
		{
		InputStream is;
		try
		{
			is = new ByteArrayInputStream(this.bytes);
			int	numBytes = this.bytes.length;

			// This tests the wrapStreams argument passed by the caller, not the field.
			if (is != null && wrapStreams)
			{
				if (!(is instanceof TrackedLobStream))
				{
					is = new TrackedLobStream (is, numBytes, conn, eb);
				}
				if (maxSize != -1)
					((TrackedLobStream) is).limit = maxSize;
			}
			return is;
		}
		catch (Exception ex)
		{
			if (ex instanceof SQLException)
			{
				throw (SQLException) ex;
			}
			else
			{
				throw eb.newSqlException(6024);
			}
		}
		}
	}

	public int getLength() {
		// This is the decoder's length, which can differ from getBytes().length.
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public boolean isDatetimeMode() {
		return datetimeMode;
	}

	public void setDatetimeMode(boolean datetimeMode) {
		this.datetimeMode = datetimeMode;
	}

	/**
	 * Indexed by scale, so powersOfTen[scale] is 10 to the power 9 minus scale; scale 3 gives
	 * 1000000.
	 */
	private static int powersOfTen[] = new int[]
	{
		1000000000,
		100000000,
		10000000,
		1000000,
		100000,
		10000,
		1000,
		100,
		10,
		1
	};

	/*
	* decodeValue: decodes the stored bytes. Returns a DateTimeValue when asDatetime is true,
	* otherwise a String that carries the time zone offset when one is stored.
	*/
	private final Object decodeValue(boolean asDatetime)
	{
		// Filled with a day count, a second count and the fraction, in that order.
		int[] ary = new int[3];
		// The stored bytes hold a scaled part first and a fixed tail of five bytes; the part
		// before the tail is decoded with the scale, the first three tail bytes unscaled. With
		// length 12, bytes 0 to 6 are scaled and bytes 7 to 9 are read as three parts, leaving
		// bytes 10 and 11.
		decodeScaledParts(0, length - 5, ary, scale, bytes);
		// This must run after the scaled decode so that both calls fill the same three-element
		// array; the last two bytes are never read here and are kept for the zone offset.
		decodeParts(length - 5, 3, ary, bytes);

		((GregorianCalendar)(connection.calendar)).setGregorianChange(
			new java.util.Date(-9223372036854775808L));

		// Year, month and hour are zeroed and the decoded day and second counts are passed as day
		// of month and minute-free seconds, so a lenient calendar rolls them over into a real date
		// and time. Setting the Gregorian change to the earliest possible instant first makes the
		// whole range proleptic Gregorian, with no Julian switch.
		connection.calendar.set(
			Calendar.YEAR,
			0,
			ary[0],
			0,
			0,
			ary[1]);

		// The calendar belongs to the shared context, so its fields are read straight away, before
		// any other call can change it; the third decoded part is passed on unchanged as the
		// fraction.
		DateTimeValue dt =
			new DateTimeValue(
				connection.calendar.get(Calendar.YEAR),
				connection.calendar.get(Calendar.MONTH),
				connection.calendar.get(Calendar.DAY_OF_MONTH),
				connection.calendar.get(Calendar.HOUR_OF_DAY),
				connection.calendar.get(Calendar.MINUTE),
				connection.calendar.get(Calendar.SECOND),
				ary[2],
				null);

		// Callers asking for a DateTimeValue get the value with no zone applied; only the string
		// form looks at the offset.
		if (asDatetime)
		{
			return dt;
		}

		// time zone offset in minutes, stored in the last two bytes
		int offset = ((bytes[length - 1] << 8) + (bytes[length - 2] & 0xff));

		// A zero offset gives the plain DateTimeValue text with no zone suffix, so this string and
		// the one from getString match only in that case.
		if (offset == 0)
		{
			return dt.toString();
		}

		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		
		// The GMT calendar does the minute arithmetic, so adding the offset can carry into the
		// hour, day, month or year.
		cal.set(dt.getYear(), dt.getMonth(), dt.getDay(), dt.getHour(), dt.getMinute(), dt.getSecond());
		
		// With an offset of -60, a decoded 10:30 is printed as 09:30 with the suffix -01:00.
		cal.add(Calendar.MINUTE, offset);
		
		// scale is used as an index here, so it must lie from 0 to 9. With scale 3, the multiplier
		// is 10^6, and 123,000,000 nanoseconds become 123 written as three digits.
		int multiplier = powersOfTen[scale];
		
		int nanos = dt.getNanos();
		
		if (nanos != 0)
		{
			// Integer division drops the digits beyond scale without rounding: 123,456,789
			// nanoseconds at scale 3 give 123.
			nanos = nanos / multiplier;
		}

		// The final ' ' branch can never be chosen, since every int is either below zero or not.
		int sign =
			offset < 0 ? '-'
				: offset >= 0 ? '+'
				: ' ';

		// The length is 20 + scale + 7: "YYYY-MM-DD HH:MM:SS." takes 20 characters, then the
		// fraction digits, then " +HH:MM". Every write below must stay in this order and width, or
		// the buffer will overflow or leave trailing zero characters.
		char[] buffer = new char[24 + 3 + scale]; //20 for "YYYY-MM-DD HH:MM:SS.", the fraction digits, 7 for " +HH:MM"

		int i = 0;

		i += writeDigits(buffer, i, cal.get(Calendar.YEAR), 4);

		buffer[i++] = '-';

		// Calendar months start at zero, so one is added to print the usual month number.
		i += writeDigits(buffer, i, cal.get(Calendar.MONTH) + 1, 2);

		buffer[i++] = '-';

		i += writeDigits(buffer, i, cal.get(Calendar.DAY_OF_MONTH), 2);

		buffer[i++] = ' ';

		i += writeDigits(buffer, i, cal.get(Calendar.HOUR_OF_DAY), 2);

		buffer[i++] = ':';

		i += writeDigits(buffer, i, cal.get(Calendar.MINUTE), 2);

		buffer[i++] = ':';

		i += writeDigits(buffer, i, cal.get(Calendar.SECOND), 2);

		buffer[i++] = '.';

		// When scale is 0, no fraction digits are written, but the '.' above is still there.
		i += writeDigits(buffer, i, nanos, scale);

		buffer[i++] = ' ';

		buffer[i++] = (char) sign;

		// Hours and minutes are both taken from the absolute offset, so -330 minutes prints as
		// -05:30.
		i += writeDigits(buffer, i, Math.abs(offset) / 60, 2);

		buffer[i++] = ':';

		// The return value is not needed; this is the last field and it fills the buffer exactly.
		writeDigits(buffer, i, Math.abs(offset) % 60, 2);

		return new String(buffer);
	}
}
