/*
 * Keeps a date-time column value as the byte array read from the wire plus a valid length, and
 * decodes it again on each typed read. Values come in through setBytes, setObject, fromParameters
 * or populate, which shares the template's array. Each getter first returns null when the BaseData
 * null flag is set. The object, string, date, time and DateTimeValue getters all decode through
 * the private toDateTime, while the byte and stream getters hand back the raw bytes, copied or cut
 * to maxLength.
 */
package macromedia.jdbc.mysqlbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Calendar;
import macromedia.mysqlutil.CharsetCodec;

/**
 * Holds a date-time value as raw wire bytes and decodes it on request.
 */
public class PackedTimestampData extends BaseData {

private static String footprint = "$Revision: #1 $";
/**
 * Raw encoded value; only the first length bytes count, and after populate it can be the same
 * array another object holds.
 */
private byte  [] data;
/**
 * When true, getAsciiStream wraps its byte stream in a BlobInputStream; it starts out true.
 */
private boolean streaming = true;
/**
 * Number of valid bytes in data; toDateTime reads the nanosecond bytes only when this is above 7.
 */
private int length;

public PackedTimestampData() {
	super.type = 109;
}

public void setStreamEnabled(boolean streaming){
	this.streaming=streaming;
}

public void populate(BaseData template) throws SQLException {
	super.populate(template);
	if (!super.isNull) {
		// Only a non-null template must be a PackedTimestampData; a null template is accepted from any
		// subclass and leaves data and length untouched.
		if (!(template instanceof PackedTimestampData)) {
			throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
		}
		PackedTimestampData actualTemplate = (PackedTimestampData) template;
		// The reference is taken over, not copied, so both objects see any in-place change to the
		// array.
		data   = actualTemplate.data;
		length = actualTemplate.length;
	}
	// Type is set back to 109 whatever type the template carried.
	super.type = 109;
}

/**
 * Takes the first raw value as the byte buffer; a null buffer marks the value as SQL NULL. The
 * length field is set to the buffer's length, or 0 for a null buffer.
 */
protected void fromParameters() throws SQLException {
	byte [] buffer = (byte []) super.parameters[0];
	if (buffer == null) {
		super.isNull = true;
	}
	else {
		super.isNull = false;
	}
	data = buffer;
	length = (buffer == null) ? 0 : buffer.length;
}

public void setNull(int columnType) throws SQLException {
	// The requested type must equal the current one, so after setBytes or setObject stored another
	// code, a call with 109 fails with SQLState HY000.
	if (super.type != columnType) {
		throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
	}
	super.isNull = true;
	super.type = columnType;
	data = null;
	this.hasParameters = false;
	this.parameters = null;
}

public void setBytes(byte[]internalData, int internalDataLength, int internalDataType) throws SQLException
{
	// The type code comes from the caller and can differ from 109; a later setNull must then pass
	// this same code.
	super.type = internalDataType;
	this.hasParameters = false;
	this.parameters = null;
	if(internalData == null) {
		super.isNull = true;
		data = null;
		length = 0;
	} else {
		super.isNull = false;
		data = internalData;
		// internalDataLength may be shorter than the array; the getters use only that prefix.
		length = internalDataLength;
	}
}

/**
 * The value must be a byte array or the cast throws ClassCastException; length becomes the array's
 * length, or 0 for a null value.
 */
public void setObject(int theType, Object theValue) throws SQLException {
	super.type = theType;
	this.hasParameters = false;
	this.parameters = null;
	if (theValue == null) {
		super.isNull = true;
		data = null;
		length = 0;
	} else {
		super.isNull = false;
		data = (byte[])theValue;
		length = data.length;
	}
}

public Object getObject() throws SQLException {
	if (super.isNull) {
		return null;
	}
	return toDateTime ((Calendar) null);
}

public byte [] getBytes() throws SQLException {
	if (super.isNull) {
		return null;
	}

	// Only the valid prefix is copied, e.g. a 16-byte array with length 11 yields a new 11-byte
	// array the caller owns.
	byte [] newbuffer = new byte[length];
	System.arraycopy(data, 0, newbuffer, 0, length);

	return newbuffer;
}

public byte [] getBytes(int maxLength, CharsetCodec sourceToUnicodeCodec, ErrorFactory errorFactory) throws SQLException {
	if (super.isNull) {
		return null;
	}
	try {
		byte [] newBuffer = null;
		int limit = length;
		// When the array is exactly the valid size, the held array itself is returned rather than
		// a copy, so writes by the caller change this object's value.
		if (length == data.length) {
			newBuffer = data;
		}
		else {
			newBuffer = new byte[length];
			System.arraycopy(data, 0, newBuffer, 0, length);
		}
		// maxLength -1 means no limit; otherwise e.g. length 11 with maxLength 7 returns a new
		// 7-byte array.
		if (maxLength != -1 && limit > maxLength) {
			limit = maxLength;
			byte [] returnBuffer = new byte[limit];
			System.arraycopy(newBuffer, 0, returnBuffer, 0, limit);
			newBuffer = returnBuffer;
		}
		return newBuffer;
	}
	catch (Exception exception) {
		// Other exceptions, such as an index error when data is shorter than length, are replaced
		// by the factory's error 6024.
		if (exception instanceof SQLException) {
			throw (SQLException) exception;
		}
		throw errorFactory.createException(6024);
	}
}

public java.lang.String getString() throws SQLException {
	if (super.isNull) {
		return null;
	}
	return toDateTime ((Calendar) null).toString();
}

public String getString(int maxLength, ErrorFactory errorFactory) throws SQLException {
	if (super.isNull) {
		return null;
	}
	try {
		String newString = toDateTime ((Calendar) null).toString();
		// maxLength -1 keeps the whole text; any other value cuts it to that many characters.
		if (maxLength != -1 && newString.length() > maxLength) {
			newString = newString.substring(0, maxLength);
		}
		return newString;
	}
	catch (Exception exception) {
		if (exception instanceof SQLException) {
			throw (SQLException) exception;
		}
		throw errorFactory.createException(6024);
	}
}

public java.sql.Date getDate() throws SQLException {
	if (super.isNull) {
		return null;
	}
	DateTimeValue actualDate = toDateTime ((Calendar) null);
	// The deprecated java.sql.Date(int,int,int) constructor takes a year counted from 1900 and a
	// 0-based month, and toDateTime already yields a 0-based month.
	return new java.sql.Date (actualDate.getLegacyYear(), actualDate.getMonth(), actualDate.getDay());
}

public java.sql.Date getDate(int maxLength, ErrorFactory errorFactory) throws SQLException {
	if (super.isNull) {
		return null;
	}
	try {
		DateTimeValue actualDate = toDateTime ((Calendar) null);
		return new java.sql.Date (actualDate.getLegacyYear(), actualDate.getMonth(), actualDate.getDay());
	}
	catch (Exception exception) {
		if (exception instanceof SQLException) {
			throw (SQLException) exception;
		}
		throw errorFactory.createException(6024);
	}
}

public java.sql.Date getDateWithCalendar(int maxLength, java.util.Calendar internalCalendar, ErrorFactory errorFactory) throws SQLException {
	if (super.isNull) {
		return null;
	}
	try {
		// The date is decoded by getDate first and then handed to the BaseData helper
		// adjustToCalendar with internalCalendar.
		return adjustToCalendar(getDate(maxLength, errorFactory), internalCalendar, false);
	}
	catch (Exception exception) {
		if (exception instanceof SQLException) {
			throw (SQLException) exception;
		}
		throw errorFactory.createException(6024);
	}
}

public java.sql.Time getTime(int maxLength, ErrorFactory errorFactory) throws SQLException {
	if (super.isNull) {
		return null;
	}
	try {
		DateTimeValue actualDate = toDateTime ((Calendar) null);
		// Only hour, minute and second reach the java.sql.Time; the nanoseconds are dropped.
		return new java.sql.Time (actualDate.getHour(), actualDate.getMinute(), actualDate.getSecond());
	}
	catch (Exception exception) {
		if (exception instanceof SQLException) {
			throw (SQLException) exception;
		}
		throw errorFactory.createException(6024);
	}
}

public java.sql.Time getTimeWithCalendar(int maxLength, java.util.Calendar internalCalendar, ErrorFactory errorFactory) throws SQLException {
	if (super.isNull) {
		return null;
	}
	try {
		return adjustToCalendar(getTime(maxLength, errorFactory), internalCalendar, false);
	}
	catch (Exception exception) {
		if (exception instanceof SQLException) {
			throw (SQLException) exception;
		}
		throw errorFactory.createException(6024);
	}
}

public DateTimeValue getDateTime(int maxLength, ErrorFactory errorFactory) throws SQLException {
	if (super.isNull) {
		return null;
	}
	try {
		return toDateTime ((Calendar) null);
	}
	catch (Exception exception) {
		if (exception instanceof SQLException) {
			throw (SQLException) exception;
		}
		throw errorFactory.createException(6024);
	}
}

public DateTimeValue getDateTimeWithCalendar(int maxLength, Calendar theCalendar, ErrorFactory errorFactory) throws SQLException {
	if (super.isNull) {
		return null;
	}
	try {
		// This getter passes the caller's calendar into the decode; the other decoding getters
		// pass null.
		return toDateTime (theCalendar);
	}
	catch (Exception exception) {
		if (exception instanceof SQLException) {
			throw (SQLException) exception;
		}
		throw errorFactory.createException(6024);
	}
}

public InputStream getAsciiStream(int maxLength, BaseConnection connectionObject, ErrorFactory errorFactory) throws SQLException {
	if (super.isNull) {
		return null;
	}
	try {
		// The stream reads a fresh copy from getBytes, so reading it never touches data.
		InputStream streamdata = new ByteArrayInputStream(getBytes());

		int streamlen = length;
		if (streamdata != null) {	
			// With streaming off, the plain ByteArrayInputStream is returned and maxLength is not
			// applied.
			if (streaming) {
				if (!(streamdata instanceof BlobInputStream)) {
					streamdata = new BlobInputStream (streamdata, streamlen, connectionObject, errorFactory);
				}
				if (maxLength != -1) {
					((BlobInputStream) streamdata).readLimit = maxLength;
				}
			}
		}
		return streamdata;
	}
	catch (Exception exception) {
		if (exception instanceof SQLException) {
			throw (SQLException) exception;
		}
		throw errorFactory.createException(6024);
	}
}

/**
 * Builds the stream the same way as the three-argument overload.
 */
public InputStream getAsciiStream(int maxLength, BaseConnection connectionObject, ErrorFactory errorFactory, boolean restartable) throws SQLException {
	if (super.isNull) {
		return null;
	}
	try {
		InputStream streamdata = new ByteArrayInputStream(getBytes());

		int streamlen = length;
		if (streamdata != null) {
			if (streaming) {
				if (!(streamdata instanceof BlobInputStream)) {
					streamdata = new BlobInputStream (streamdata, streamlen, connectionObject, errorFactory);
				}
				if (maxLength != -1) {
					((BlobInputStream) streamdata).readLimit = maxLength;
				}
			}
		}
		return streamdata;
	}
	catch (Exception exception) {
		if (exception instanceof SQLException) {
			throw (SQLException) exception;
		}
		throw errorFactory.createException(6024);
	}
}


// Bytes 0-1 hold century and year of century, each offset by 100; bytes 2-6 hold
// month, day, hour, minute and second (the last four stored plus one); bytes 7-10
// hold big-endian nanoseconds.
private final DateTimeValue toDateTime(Calendar internalCalendar)
{
	byte [] dateinfo =	data;
	// This local shadows the field and only decides whether the nanosecond bytes are read.
	int length = this.length;

	int c=0;

	// Bytes are widened as unsigned, e.g. byte -106 counts as 150; bytes 120 and 107 give
	// (120-100)*100 + (107-100) = 2007.
	c  = (dateinfo[0]>=0?(int)dateinfo[0]:256+dateinfo[0])-100; c*=100;
	c += (dateinfo[1]>=0?(int)dateinfo[1]:256+dateinfo[1])-100;

	int year, month, day, hours, mins, secs, nanos;

	year = c;
	// The month byte minus one gives a 0-based month, e.g. 12 becomes 11; the day byte is used as
	// is, while hour, minute and second each drop one, so a stored 1 means 0.
	month = dateinfo[2] - 1;
	day   = dateinfo[3];
	hours = dateinfo[4] - 1;
	mins  = dateinfo[5] - 1;
	secs  = dateinfo[6] - 1;
	nanos = 0;

	// Reading indices 7 to 10 needs at least 11 bytes; e.g. bytes 0, 0, 3, -24 give 3*256 + 232 =
	// 1000 nanoseconds.
	if (length > 7) {
		nanos =
		(dateinfo[7] >= 0 ? ((int) dateinfo[7]) : (256 + dateinfo[7])) << 24 |
		(dateinfo[8] >= 0 ? ((int) dateinfo[8]) : (256 + dateinfo[8])) << 16 |
		(dateinfo[9] >= 0 ? ((int) dateinfo[9]) : (256 + dateinfo[9])) << 8 |
		(dateinfo[10] >= 0 ? ((int) dateinfo[10]) : (256 + dateinfo[10]));
	}

	// The calendar argument goes to DateTimeValue unchanged.
	return new DateTimeValue(year,month,day,hours,mins,secs,nanos,internalCalendar);
}


}
