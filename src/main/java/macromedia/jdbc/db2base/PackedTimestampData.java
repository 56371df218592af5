/*
 * Holds a timestamp value as raw bytes, together with the length, scale and packed flag that tell
 * decode how to read them, and serves the JDBC getters from that state. decode splits the bytes at
 * length-5 and turns the decoded day and second counts into calendar fields through the shared
 * context calendar. It returns either a DateTimeValue or a string that carries the time zone
 * offset stored in the last two bytes. The packed flag picks between those forms for getObject and
 * getString, while the ASCII and character streams always use the string form. getBytes and
 * getBinaryStream return the bytes unchanged. Because decode relies on length and scale, setBytes
 * or the length and scale setters must match them to the bytes before any decoding getter runs.
 */
package macromedia.jdbc.db2base;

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

import macromedia.db2util.AbstractCodec;
import macromedia.db2util.StreamUtil;

public class PackedTimestampData extends BaseData {
    private static String footprint = "$Revision: #1 $";
    private byte[] bytes;
    /**
     * Number of fractional-second digits. decode indexes powersOfTen with it and sizes its text by
     * it, so it must lie between 0 and 9.
     */
    private int scale;
    /**
     * Chooses the DateTimeValue form over the string form in getObject and getString; starts true.
     */
    private boolean packed;
    /**
     * Count of meaningful bytes. decode reads the offset at positions length-2 and length-1, not
     * at the array's own end.
     */
    private int length;
    private boolean readerEnabled;
    /**
     * Entry i is ten to the power 9-i, so dividing nanoseconds by entry scale leaves scale digits.
     * With scale 6 the divisor is 1000, and 123456789 nanoseconds become 123456.
     */
    private static int[] powersOfTen = new int[]{1000000000,100000000,10000000,1000000,100000,10000,1000,100,10,1};

    public PackedTimestampData () {
	this.readerEnabled = true;
	this.packed = true;
	super.dataType = 115;
    }

    public void setWrapStreams(boolean enabled) {
	this.readerEnabled = enabled;
    }

    public void populate(BaseData source) throws SQLException {
	super.populate(source);
	if (super.isNull) {
	}
	else {
	    // Copies the bytes (by reference), the packed flag, length and scale together, so a later
	    // decode on this object reads the same layout as the source. A non-null source of another
	    // class is treated as a coding error (HY000).
	    if (source instanceof PackedTimestampData) {
		PackedTimestampData other = (PackedTimestampData)source;
		this.bytes = other.bytes;
		this.packed = other.packed;
		this.length = other.length;
		this.scale = other.scale;
	    }
	    else {
		throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
	    }
	}
	super.dataType = 115;
    }

    protected void loadValue() throws SQLException {
	byte[] value = ((byte[])(super.params[0]));
	if (value == null) {
	    super.isNull = true;
	}
	else {
	    super.isNull = false;
	}
	// Only the bytes change here. length, scale and packed keep their earlier values, so the
	// incoming array must fit the layout they describe.
	this.bytes = value;
    }

    /**
     * Accepts only the type already held; clear, by contrast, resets without checking any type.
     */
    public void setNull(int type) throws SQLException {
	if (super.dataType != type) {
	    throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
	}
	else {
	    super.isNull = true;
	    super.dataType = type;
	    this.bytes = null;
	    super.hasParams = false;
	    super.params = null;
	}
    }

    public void clear() {
	super.isNull = true;
	this.bytes = null;
	super.hasParams = false;
	super.params = null;
    }

    public void setBytes(byte[] value, int valueLength, int valueScale, boolean isPacked, int type) {
	// Unlike setObject and loadValue, this sets the whole layout. A null value resets length to 0,
	// but scale and packed are still taken from the arguments.
	super.dataType = type;
	this.scale = valueScale;
	super.hasParams = false;
	super.params = null;
	this.packed = isPacked;
	if (value == null) {
	    super.isNull = true;
	    this.bytes = null;
	    this.length = 0;
	}
	else {
	    super.isNull = false;
	    this.bytes = value;
	    this.length = valueLength;
	}
    }

    public void setObject(int type, Object value) throws SQLException {
	super.dataType = type;
	super.hasParams = false;
	super.params = null;
	if (value == null) {
	    super.isNull = true;
	    this.bytes = null;
	}
	else {
	    super.isNull = false;
	    // Only the bytes and the type change; length, scale and packed stay as they were. A
	    // non-byte[] value throws ClassCastException.
	    this.bytes = (byte[])value;
	}
    }

    public Object getObject() throws SQLException {
	Object result;
	if (super.isNull) {
	    result = null;
	}
	else {
	    // The packed flag decides the result class: a DateTimeValue when packed, otherwise the
	    // String with its offset suffix.
	    result = this.decode(this.packed);
	}
	return result;
    }

    public InputStream getAsciiStream(int maxSize, BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
	InputStream stream = null;
	if (super.isNull) {
	}
	else {
	    try {
		int streamLength = -1;
		Object value = null;
		String text = null;
		// Always uses the string form from decode(false), whatever packed says, so the stream
		// carries the offset suffix when a non-zero offset is stored.
		text = (String)this.decode(false);
		stream = StreamUtil.toInputStream(text);
		streamLength = text.length();
		// The wrapper is added whenever the stream is non-null, with the text's character count as
		// its length. Unlike getBinaryStream and getCharacterStream, this method does not check
		// readerEnabled.
		if (stream != null) {
		    if (!(stream instanceof LimitedInputStream)) {
			stream = new LimitedInputStream(stream, streamLength, connection, errorFactory);
		    }
		    if (maxSize != -1) {
			((LimitedInputStream)stream).limit = maxSize;
		    }
		}
	    }
	    catch (Exception ex) {
		if (ex instanceof SQLException) {
		    throw (SQLException)ex;
		}
		else {
		    throw errorFactory.createException(6024);
		}
	    }
	}
	return stream;
    }

    /**
     * Builds the same stream as the three-argument overload; withMetaData does not change it.
     */
    public InputStream getAsciiStream(int maxSize, BaseConnection connection, ErrorFactory errorFactory, boolean withMetaData) throws SQLException {
	InputStream stream = null;
	if (super.isNull) {
	}
	else {
	    try {
		int streamLength = -1;
		Object value = null;
		String text = null;
		text = (String)this.decode(false);
		stream = StreamUtil.toInputStream(text);
		streamLength = text.length();
		if (stream != null) {
		    if (!(stream instanceof LimitedInputStream)) {
			stream = new LimitedInputStream(stream, streamLength, connection, errorFactory);
		    }
		    if (maxSize != -1) {
			((LimitedInputStream)stream).limit = maxSize;
		    }
		}
	    }
	    catch (Exception ex) {
		if (ex instanceof SQLException) {
		    throw (SQLException)ex;
		}
		else {
		    throw errorFactory.createException(6024);
		}
	    }
	}
	return stream;
    }

    public byte[] getRawValue() throws SQLException {
	return this.bytes;
    }

    public byte[] getBytes(int maxSize, AbstractCodec converter, ErrorFactory errorFactory) throws SQLException {
	byte[] result = null;
	if (super.isNull) {
	}
	else {
	    try {
		byte[] value = this.bytes;
		// maxSize -1 means no limit. Within the limit the held array itself is returned, not a
		// copy.
		if (maxSize != -1 && value.length > maxSize) {
		    byte[] truncated = new byte[maxSize];
		    System.arraycopy(value, 0, truncated, 0, maxSize);
		    value = truncated;
		}
		result = value;
	    }
	    catch (Exception ex) {
		if (ex instanceof SQLException) {
		    throw (SQLException)ex;
		}
		else {
		    throw errorFactory.createException(6024);
		}
	    }
	}
	return result;
    }

    /**
     * The character limit is maxSize, as in getString;
     * readerEnabled false returns the bare StringReader with no limit.
     */
    public Reader getCharacterStream(int maxSize, BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
	Reader reader = null;
	if (super.isNull) {
	}
	else {
	    try {
		int readerLength = -1;
		Object value = null;
		String text = null;
		text = (String)this.decode(false);
		reader = new StringReader(text);
		readerLength = text.length();
		if (reader != null && this.readerEnabled) {
		    if (!(reader instanceof TrackingReader)) {
			reader = new TrackingReader(reader, readerLength, connection, errorFactory);
		    }
		    if (maxSize != -1) {
			((TrackingReader) reader).limit = maxSize;
		    }
		}
	    }
	    catch (Exception ex) {
		if (ex instanceof SQLException) {
		    throw (SQLException)ex;
		}
		else {
		    throw errorFactory.createException(6024);
		}
	    }
	}
	return reader;
    }

    /**
     * Builds the same reader as the three-argument overload; withMetaData does not change it.
     */
    public Reader getCharacterStream(int maxSize, BaseConnection connection, ErrorFactory errorFactory, boolean withMetaData) throws SQLException {
	Reader reader = null;
	if (super.isNull) {
	}
	else {
	    try {
		int readerLength = -1;
		Object value = null;
		String text = null;
		text = (String)this.decode(false);
		reader = new StringReader(text);
		readerLength = text.length();
		if (reader != null && this.readerEnabled) {
		    if (!(reader instanceof TrackingReader)) {
			reader = new TrackingReader(reader, readerLength, connection, errorFactory);
		    }
		    if (maxSize != -1) {
			((TrackingReader) reader).limit = maxSize;
		    }
		}
	    }
	    catch (Exception ex) {
		if (ex instanceof SQLException) {
		    throw (SQLException)ex;
		}
		else {
		    throw errorFactory.createException(6024);
		}
	    }
	}
	return reader;
    }

    /**
     * Packed values render through DateTimeValue; otherwise the text form includes any time zone
     * offset. A null value returns null.
     */
    public String getString() throws SQLException {
	String result;
	if (super.isNull) {
	    result = null;
	}
	else if (this.packed) {
	    result = ((DateTimeValue)this.decode(true)).toString();
	}
	else {
	    result = (String)this.decode(false);
	}
	return result;
    }

    public String getString(int maxLen, ErrorFactory errorFactory) throws SQLException {
	String result = null;
	if (super.isNull) {
	}
	else {
	    try {
		String text = null;
		if (this.packed) {
		    text = ((DateTimeValue)this.decode(true)).toString();
		}
		else {
		    text = (String)this.decode(false);
		}
		// maxLen counts characters of the chosen form. With scale 6 and a non-zero offset the
		// string form built in decode is 33 characters long.
		if (maxLen != -1 && text.length() > maxLen) {
		    text = text.substring(0, maxLen);
		}
		result = text;
	    }
	    catch (Exception ex) {
		if (ex instanceof SQLException) {
		    throw (SQLException)ex;
		}
		else {
		    throw errorFactory.createException(6024);
		}
	    }
	}
	return result;
    }

    public Date getDate(int maxSize, ErrorFactory errorFactory) throws SQLException {
	Date result = null;
	if (super.isNull) {
	}
	else {
	    try {
		DateTimeValue dateTime = (DateTimeValue)this.decode(true);
		// java.sql.Date(int, int, int) expects the year minus 1900 and a zero-based month; the
		// time fields are dropped.
		result = new Date(dateTime.getJdbcYear(), dateTime.getMonth(), dateTime.getDay());
	    }
	    catch (Exception ex) {
		if (ex instanceof SQLException) {
		    throw (SQLException)ex;
		}
		else {
		    throw errorFactory.createException(6024);
		}
	    }
	}
	return result;
    }

    public Date getDateWithCalendar(int maxSize, Calendar calendar, ErrorFactory errorFactory) throws SQLException {
	Date result = null;
	if (super.isNull) {
	}
	else {
	    try {
		// The plain Date is built first and then passed to toCalendarDate, so the calendar acts on
		// that Date, not on the raw bytes.
		Date date = this.getDate(maxSize, errorFactory);
		result = toCalendarDate(date, calendar, false);
	    }
	    catch (Exception ex) {
		if (ex instanceof SQLException) {
		    throw (SQLException)ex;
		}
		else {
		    throw errorFactory.createException(6024);
		}
	    }
	}
	return result;
    }

    public Time getTime(int maxSize, ErrorFactory errorFactory) throws SQLException {
	Time result = null;
	if (super.isNull) {
	}
	else {
	    try {
		DateTimeValue dateTime = (DateTimeValue)this.decode(true);
		// Only hour, minute and second reach the Time; the fraction is lost.
		result = new Time(dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond());
	    }
	    catch (Exception ex) {
		if (ex instanceof SQLException) {
		    throw (SQLException)ex;
		}
		else {
		    throw errorFactory.createException(6024);
		}
	    }
	}
	return result;
    }

    public Time getTimeWithCalendar(int maxSize, Calendar calendar, ErrorFactory errorFactory) throws SQLException {
	Time result = null;
	if (super.isNull) {
	}
	else {
	    try {
		// As in getDateWithCalendar, the plain Time is built first and then passed to
		// toCalendarTime.
		Time time = this.getTime(maxSize, errorFactory);
		result = toCalendarTime(time, calendar, false);
	    }
	    catch (Exception ex) {
		if (ex instanceof SQLException) {
		    throw (SQLException)ex;
		}
		else {
		    throw errorFactory.createException(6024);
		}
	    }
	}
	return result;
    }

    public DateTimeValue getDateTime(int maxSize, ErrorFactory errorFactory) throws SQLException {
	DateTimeValue result = null;
	if (super.isNull) {
	}
	else {
	    try {
		result = (DateTimeValue)this.decode(true);
	    }
	    catch (Exception ex) {
		if (ex instanceof SQLException) {
		    throw (SQLException)ex;
		}
		else {
		    throw errorFactory.createException(6024);
		}
	    }
	}
	return result;
    }

    public DateTimeValue getDateTimeWithCalendar(int maxSize, Calendar calendar, ErrorFactory errorFactory) throws SQLException {
	DateTimeValue result = null;
	if (super.isNull) {
	}
	else {
	    try {
		// The decoded value goes to DateTimeValue.withCalendar; the raw bytes are not read again.
		result = DateTimeValue.withCalendar((DateTimeValue)this.decode(true), calendar);
	    }
	    catch (Exception ex) {
		if (ex instanceof SQLException) {
		    throw (SQLException)ex;
		}
		else {
		    throw errorFactory.createException(6024);
		}
	    }
	}
	return result;
    }

    public InputStream getBinaryStream(int maxSize, BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
	InputStream stream = null;
	if (super.isNull) {
	}
	else {
	    try {
		stream = new ByteArrayInputStream(this.bytes);
		int streamLength = this.bytes.length;
		// Reads the held array directly. With readerEnabled false, maxSize has no effect and the
		// bare stream is returned.
		if (stream != null && this.readerEnabled) {
		    if (!(stream instanceof LimitedInputStream)) {
			stream = new LimitedInputStream(stream, streamLength, connection, errorFactory);
		    }
		    if (maxSize != -1) {
			((LimitedInputStream)stream).limit = maxSize;
		    }
		}
	    }
	    catch (Exception ex) {
		if (ex instanceof SQLException) {
		    throw (SQLException)ex;
		}
		else {
		    throw errorFactory.createException(6024);
		}
	    }
	}
	return stream;
    }

    /**
     * Builds the same stream as the three-argument overload; withMetaData does not change it.
     */
    public InputStream getBinaryStream(int maxSize, BaseConnection connection, ErrorFactory errorFactory, boolean withMetaData) throws SQLException {
	InputStream stream = null;
	if (super.isNull) {
	}
	else {
	    try {
		stream = new ByteArrayInputStream(this.bytes);
		int streamLength = this.bytes.length;
		if (stream != null && this.readerEnabled) {
		    if (!(stream instanceof LimitedInputStream)) {
			stream = new LimitedInputStream(stream, streamLength, connection, errorFactory);
		    }
		    if (maxSize != -1) {
			((LimitedInputStream)stream).limit = maxSize;
		    }
		}
	    }
	    catch (Exception ex) {
		if (ex instanceof SQLException) {
		    throw (SQLException)ex;
		}
		else {
		    throw errorFactory.createException(6024);
		}
	    }
	}
	return stream;
    }

    public int getLength() {
	return this.length;
    }

    /**
     * Changing length or scale after the bytes are set moves the point where decode splits them
     * and changes how many fraction digits it writes.
     */
    public void setLength(int newLength) {
	this.length = newLength;
    }

    public int getScale() {
	return this.scale;
    }

    public void setScale(int newScale) {
	this.scale = newScale;
    }

    public boolean isPacked() {
	return this.packed;
    }

    public void setPacked(boolean isPacked) {
	this.packed = isPacked;
    }

    // What a copy takes over (TempFileResultSet), in setBytes order: length, scale (getScale),
    // packed.
    public int getMantissa() { return this.length; }
    /**
     * setNumericPart is overloaded: the int form sets length and the boolean form sets packed.
     * getMantissa and getExponent read those same two fields.
     */
    public void setNumericPart(int newLength) { this.length = newLength; }
    public boolean getExponent() { return this.packed; }
    public void setNumericPart(boolean isPacked) { this.packed = isPacked; }

    /**
     * The bytes before position length-5 go through the scale-aware helper, and three bytes from
     * length-5 go through the plain one, both filling parts. parts[0] and parts[1] then serve as a
     * day count and a second count, and parts[2] as the fraction.
     */
    private final Object decode(boolean asDateTime) {
	Object result = null;
	int[] parts = new int[3];
	decodeScaledParts(0, this.length - 5, parts, this.scale, this.bytes);
	decodeParts(this.length - 5, 3, parts, this.bytes);
	((GregorianCalendar)super.context.calendar).setGregorianChange(new java.util.Date(Long.MIN_VALUE));
	// The shared context calendar is switched to pure Gregorian rules (change date at
	// Long.MIN_VALUE) and then set to January of year 1. The day and second counts are left for a
	// lenient calendar to normalize: day 32 and second 3661 read back as February 1, 01:01:01.
	// That state stays on the shared calendar after the call, and a calendar that is not a
	// GregorianCalendar fails the cast.
	super.context.calendar.set(1, 0, parts[0], 0, 0, parts[1]);
	// Calendar fields 1, 2, 5, 11, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE
	// and SECOND, so the month passes on zero-based.
	DateTimeValue dateTime = new DateTimeValue(super.context.calendar.get(1), super.context.calendar.get(2), super.context.calendar.get(5), super.context.calendar.get(11), super.context.calendar.get(12), super.context.calendar.get(13), parts[2], null);
	if (asDateTime) {
	    result = dateTime;
	}
	else {
	    byte[] data = this.bytes;
	    // the last two bytes hold the time zone offset in minutes
	    int offsetMinutes = (data[this.length - 1] << 8) + (data[this.length - 2] & 0xFF);
	    // The high byte keeps its sign and the low byte is masked to 0..255, giving a signed
	    // 16-bit little-endian value: bytes 0x2C then 0x01 give 300, and 0xD4 then 0xFE give -300.
	    // A zero offset skips the GMT arithmetic and returns dateTime.toString(), the same text
	    // the packed form gives.
	    if (offsetMinutes != 0) {
		Calendar gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		gmtCalendar.set(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(), dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond());
		// The stored wall time is placed in a GMT calendar and shifted by the offset in minutes
		// (field 12 is MINUTE); with offset 300, a stored 10:00 prints as 15:00.
		gmtCalendar.add(12, offsetMinutes);
		// Cuts the nanoseconds down to scale digits: scale 3 divides by 1000000, so 500000000
		// becomes 500.
		int divisor = powersOfTen[this.scale];
		int fraction = dateTime.getNanos();
		if (fraction != 0) {
		    fraction /= divisor;
		}
		// Character code for the offset sign: 45 is '-' for a negative offset, and 43 is '+' for a
		// positive one.
		int sign = 32;
		if (offsetMinutes < 0) {
		    sign = 45;
		}
		else if (offsetMinutes >= 0) {
		    sign = 43;
		}
		// Twenty characters come before the fraction (date, space, time and the dot), then scale
		// digits, then seven after it (space, sign, hh:mm), giving 27 + scale; scale 6 gives 33.
		char[] chars = new char[27 + this.scale];
		int pos = 0;
		pos += writeDigits(chars, pos, gmtCalendar.get(1), 4);
		chars[pos++] = '-';
		pos += writeDigits(chars, pos, 1 + gmtCalendar.get(2), 2);
		chars[pos++] = '-';
		pos += writeDigits(chars, pos, gmtCalendar.get(5), 2);
		chars[pos++] = ' ';
		pos += writeDigits(chars, pos, gmtCalendar.get(11), 2);
		chars[pos++] = ':';
		pos += writeDigits(chars, pos, gmtCalendar.get(12), 2);
		chars[pos++] = ':';
		pos += writeDigits(chars, pos, gmtCalendar.get(13), 2);
		chars[pos++] = '.';
		pos += writeDigits(chars, pos, fraction, this.scale);
		chars[pos++] = ' ';
		chars[pos++] = ((char)sign);
		// Both offset parts use the absolute value, so -300 minutes prints as '-' followed by
		// 05:00.
		pos += writeDigits(chars, pos, Math.abs(offsetMinutes) / 60, 2);
		chars[pos++] = ':';
		pos += writeDigits(chars, pos, Math.abs(offsetMinutes) % 60, 2);
		result = new String(chars);
	    }
	    else {
		result = dateTime.toString();
	    }
	}
	return result;
    }

}
