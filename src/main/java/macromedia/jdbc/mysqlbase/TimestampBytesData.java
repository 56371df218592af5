/*
 * Holds a timestamp as raw encoded bytes and decodes them on request into the driver's date and
 * time results. setBytes stores the bytes together with the decoder and fraction digit count that
 * formatTimestamp needs; populate copies all three, while setObject and fromParameters replace
 * only the bytes. Most getters decode through formatTimestamp, and all of those but getString then
 * parse the text with DateTimeValue.parse to derive a Date, Time or DateTimeValue, whereas
 * getBytes and the binary streams hand out the raw bytes. Non-SQL exceptions caught in the getters
 * become error 6024.
 */
package macromedia.jdbc.mysqlbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

public class TimestampBytesData extends BaseData {

    private static String footprint = "$Revision: #6 $";
    /**
     * Encoded timestamp text; populate shares this array with its source, and getBytes without a
     * limit returns it directly, so changes to it are seen by every holder.
     */
    private byte bytesValue[];
    private boolean streamEnabled;
    /**
     * Decodes bytesValue into text; only setBytes and populate set it, and formatTimestamp returns
     * null while it is null.
     */
    macromedia.mysqlutil.CharsetCodec decoder;
    /**
     * Number of fraction digits; above 9, formatTimestamp cuts the text to 29 chars unless the
     * full fraction is requested.
     */
    int fractionDigits;

    public TimestampBytesData() {

	streamEnabled = true;
	// 116 is the type code this class starts with, and that populate and setBytes restore.
	super.type = 116;

    }

    public void setStreamEnabled(boolean enabled) {

	streamEnabled = enabled;

    }

    public void populate(BaseData baseData) throws SQLException {

	super.populate(baseData);
	if(!super.isNull) {
	    boolean isTimestampBytes = baseData instanceof TimestampBytesData;
	    if(isTimestampBytes) {
		TimestampBytesData timestampBytesData = (TimestampBytesData)baseData;
		// These assignments share the source's array and decoder rather than copying them; a null
		// source copies none of the three fields and throws nothing.
		bytesValue = timestampBytesData.bytesValue;
		decoder = timestampBytesData.decoder;
		fractionDigits = timestampBytesData.fractionDigits;
            } else {
		throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.",
			"HY000");
            }
	}
	super.type = 116;

    }

    protected void fromParameters() throws SQLException {

	// The parameter must be a byte array or null; decoder and fractionDigits keep their earlier
	// values.
	byte bytes[] = (byte[])this.parameters[0];
	if(bytes == null) {
	    super.isNull = true;
        } else {
	    super.isNull = false;
        }
	bytesValue = bytes;

    }

    public void setNull(int type) throws SQLException {

	// The argument must equal the current type; setNull clears the value but never changes its
	// type.
	if(super.type != type)
	    throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.",
		    "HY000");
	super.isNull = true;
	super.type = type;
	bytesValue = null;
	super.hasParameters = false;
	this.parameters = null;

    }

    public void setBytes(byte bytes[], macromedia.mysqlutil.CharsetCodec codec, int digits) throws SQLException {

	super.type = 116;
	super.hasParameters = false;
	this.parameters = null;
	fractionDigits = digits;
	decoder = codec;
	if(bytes == null) {
	    super.isNull = true;
	    bytesValue = null;
        } else {
	    super.isNull = false;
	    bytesValue = bytes;
        }

    }

    /**
     * Only the bytes change here: decoder and fractionDigits stay as set by an earlier setBytes or
     * populate, and a value that is not a byte array throws ClassCastException.
     */
    public void setObject(int type, Object value) throws SQLException {

	super.type = type;
	super.hasParameters = false;
	this.parameters = null;
	if(value == null) {
	    super.isNull = true;
	    bytesValue = null;
        } else {
	    super.isNull = false;
	    byte bytes[] = (byte[])value;
	    bytesValue = bytes;
        }

    }

    public Object getObject() throws SQLException {

	if(super.isNull) {
	    return null;
        } else {
	    // The fraction is cut to nine digits before DateTimeValue.parse sees it, while getString
	    // and getTime keep it in full.
	    return DateTimeValue.parse(formatTimestamp(false));
        }

    }

    public byte[] getBytesCopy() throws SQLException {

	// Precondition: the value is not null, so bytesValue is set; the returned copy is independent
	// of the stored array.
	byte copy[] = new byte[bytesValue.length];
	System.arraycopy(bytesValue, 0, copy, 0, bytesValue.length);
	return copy;

    }

    public byte[] getBytes(int maxBytes, macromedia.mysqlutil.CharsetCodec codec, ErrorFactory errorFactory) throws SQLException {
	byte bytes[];

	if(super.isNull) {
	    return null;
        }
	try {
	    bytes = bytesValue;
	    // A limit maxBytes other than -1 returns a truncated copy; otherwise the stored array itself is
	    // returned.
	    if(maxBytes != -1 && bytes.length > maxBytes) {
		byte truncated[] = new byte[maxBytes];
		System.arraycopy(bytes, 0, truncated, 0, maxBytes);
		bytes = truncated;
            }
        }
	catch(Exception exception) {
	    if(exception instanceof SQLException)
		throw (SQLException)exception;
	    else
		throw errorFactory.createException(6024);
        }

	return bytes;

    }

    public String getString(int maxChars, ErrorFactory errorFactory) throws SQLException {

	if(super.isNull) {
	    return null;
        }
	String s;
	try {
	    // The full fraction is kept before the maxChars cut: with maxChars 19, "yyyy-mm-dd
	    // hh:mm:ss.123" becomes "yyyy-mm-dd hh:mm:ss".
	    String formatted = formatTimestamp(true);
	    if(maxChars != -1 && formatted.length() > maxChars)
		formatted = formatted.substring(0, maxChars);
	    s = formatted;
        }
	catch(Exception exception) {
	    if(exception instanceof SQLException)
		throw (SQLException)exception;
	    else
		throw errorFactory.createException(6024);
        }
	return s;

    }

    public Date getDate(int maxChars, ErrorFactory errorFactory) throws SQLException {

	if(super.isNull) {
	    return null;
        }
	Date date;
	try {
	    DateTimeValue datetimevalue = DateTimeValue.parse(formatTimestamp(false));
	    // The Date(int, int, int) constructor takes the year minus 1900 and a zero-based month, so
	    // getLegacyYear and getMonth must supply those forms; the time part is dropped.
	    Date converted = new Date(datetimevalue.getLegacyYear(), datetimevalue.getMonth(), datetimevalue.getDay());
	    date = converted;
        }
	catch(Exception exception) {
	    if(exception instanceof SQLException)
		throw (SQLException)exception;
	    else
		throw errorFactory.createException(6024);
        }
	return date;

    }

    public Date getDateWithCalendar(int maxChars, Calendar calendar, ErrorFactory errorFactory) throws SQLException {

	if(super.isNull) {
	    return null;
        }
	Date date;
	try {
	    // The day comes from getDate with the same limit and is then shifted by adjustToCalendar
	    // using the caller's calendar.
	    Date adjusted = getDate(maxChars, errorFactory);
	    adjusted = adjustToCalendar(adjusted, calendar, false);
	    date = adjusted;
        }
	catch(Exception exception) {
	    if(exception instanceof SQLException)
		throw (SQLException)exception;
	    else
		throw errorFactory.createException(6024);
        }
	return date;

    }

    public Time getTime(int maxChars, ErrorFactory errorFactory) throws SQLException {

	if(super.isNull) {
	    return null;
        }
	Time time;
	try {
	    DateTimeValue datetimevalue = DateTimeValue.parse(formatTimestamp(true));
	    // Time(int, int, int) keeps hours, minutes and seconds only, so any fraction in the text
	    // is dropped.
	    Time converted = new Time(datetimevalue.getHour(), datetimevalue.getMinute(), datetimevalue.getSecond());
	    time = converted;
        }
	catch(Exception exception) {
	    if(exception instanceof SQLException)
		throw (SQLException)exception;
	    else
		throw errorFactory.createException(6024);
        }
	return time;

    }

    public Time getTimeWithCalendar(int maxChars, Calendar calendar, ErrorFactory errorFactory) throws SQLException {

	if(super.isNull) {
	    return null;
        }
	Time time;
	try {
	    // Built on getTime, then shifted by adjustToCalendar with the caller's calendar.
	    Time adjusted = getTime(maxChars, errorFactory);
	    adjusted = adjustToCalendar(adjusted, calendar, false);
	    time = adjusted;
        }
	catch(Exception exception) {
	    if(exception instanceof SQLException)
		throw (SQLException)exception;
	    else
		throw errorFactory.createException(6024);
        }
	return time;

    }

    public DateTimeValue getDateTime(int maxChars, ErrorFactory errorFactory) throws SQLException {

	if(super.isNull) {
	    return null;
        }
	DateTimeValue datetimevalue;
	try {
	    DateTimeValue parsed = DateTimeValue.parse(formatTimestamp(false));
	    datetimevalue = parsed;
        }
	catch(Exception exception) {
	    if(exception instanceof SQLException)
		throw (SQLException)exception;
	    else
		throw errorFactory.createException(6024);
        }
	return datetimevalue;

    }

    public DateTimeValue getDateTimeWithCalendar(int maxChars, Calendar calendar, ErrorFactory errorFactory) throws SQLException {

	if(super.isNull) {
	    return null;
        }
	DateTimeValue datetimevalue;
	try {
	    DateTimeValue parsed = DateTimeValue.parse(formatTimestamp(false));
	    // The parsed value is converted through DateTimeValue.convertToCalendar instead of
	    // adjustToCalendar, which the Date and Time variants use.
	    parsed = DateTimeValue.convertToCalendar(parsed, calendar);
	    datetimevalue = parsed;
        }
	catch(Exception exception) {
	    if(exception instanceof SQLException)
		throw (SQLException)exception;
	    else
		throw errorFactory.createException(6024);
        }
	return datetimevalue;

    }

    public InputStream getBinaryStream(int maxBytes, BaseConnection connection, ErrorFactory errorFactory) throws SQLException {

	if(super.isNull) {
	    return null;
        }
	InputStream inputstream;
	try {
	    Object obj = null;
	    // The stream serves the raw encoded bytes, not the formatted text, and reads from
	    // bytesValue itself rather than a copy.
	    byte bytes[] = bytesValue;
	    inputstream = new ByteArrayInputStream(bytes);
	    int streamLength = bytes.length;
	    if(inputstream != null)
		if(streamEnabled) {
		    boolean isBlobStream = inputstream instanceof BlobInputStream;
		    if(!isBlobStream) {
			inputstream = new BlobInputStream(inputstream, streamLength, connection, errorFactory);
                    }
		    if(maxBytes != -1) {
			BlobInputStream blobinputstream = (BlobInputStream)inputstream;
			blobinputstream.readLimit = maxBytes;
                    }
                }
        }
	catch(Exception exception) {
	    if(exception instanceof SQLException)
		throw (SQLException)exception;
	    else
		throw errorFactory.createException(6024);
        }

	return inputstream;

    }

    /**
     * Builds the same stream, wrapped the same way, as the three-argument overload.
     */
    public InputStream getBinaryStream(int maxBytes, BaseConnection connection, ErrorFactory errorFactory, boolean updatable)
           throws SQLException {

	if(super.isNull) {
	    return null;
        }
	InputStream inputstream;
	try {
	    Object obj = null;
	    byte bytes[] = bytesValue;
	    inputstream = new ByteArrayInputStream(bytes);
	    int streamLength = bytes.length;
	    if(inputstream != null)
		if(streamEnabled) {
		    boolean isBlobStream = inputstream instanceof BlobInputStream;
		    if(!isBlobStream) {
			inputstream = new BlobInputStream(inputstream, streamLength, connection, errorFactory);
                    }
		    if(maxBytes != -1) {
			BlobInputStream blobinputstream = (BlobInputStream)inputstream;
			blobinputstream.readLimit = maxBytes;
                    }
                }
        }
	catch(Exception exception) {
	    if(exception instanceof SQLException)
		throw (SQLException)exception;
	    else
		throw errorFactory.createException(6024);
        }

	return inputstream;

    }

    // Decodes the bytes into "yyyy-mm-dd hh:mm:ss[.f...]" form; the fraction is cut
    // to nine digits unless the full text is asked for. Returns null on any failure.
    private final String formatTimestamp(boolean fullFraction) 
    {
	try {
	    // A null decoder or bytesValue throws here and ends in the catch below.
	    String s = decoder.decodeBytes(bytesValue, 0, bytesValue.length);
	    StringBuffer sb = new StringBuffer(s);
	    // Indexes 10, 13 and 16 are the separators of yyyy-mm-dd?hh?mm?ss; overwriting them makes
	    // them a space and two colons whatever the decoded text had, and text of under 17 chars
	    // throws, giving null.
	    sb.setCharAt(10, ' ');
	    sb.setCharAt(13, ':');
	    sb.setCharAt(16, ':');
	    String formatted;
	    if(fractionDigits > 9 && fullFraction == false) {
		// 29 is 19 chars of yyyy-mm-dd hh:mm:ss plus the point and nine digits; with
		// fractionDigits 12 the text has 32 chars and the last three digits go.
		formatted = sb.substring(0, 29);
	    }
	    else {
		formatted = sb.toString();
	    }
	    return formatted;
	}
	catch(Exception exception) {
	    // On null, getString fails at length() and reports error 6024, while the other callers
	    // pass null to DateTimeValue.parse.
	    return null;
	}

    }

}
