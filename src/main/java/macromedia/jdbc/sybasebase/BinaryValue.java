/*
 * Holds one raw byte value and decodes it as a date-time. The leading bytes carry the time, the
 * next three the date, and the last two a signed offset in minutes. A value arrives through
 * setBinaryValue, setValue, bindValue for a deferred value, or populate from another instance. The
 * value getters, except getRawBytes, return null while isNull is set. Otherwise they go through
 * decodeDateTime, which yields a DateTimeValue for the timestamp form and a String for the text
 * form. Only getRawBytes, getBytes and getBinaryStream read the array directly. Non-SQL failures
 * in the getters are reported as error 6024 from the supplied ErrorFactory.
 */
package macromedia.jdbc.sybasebase;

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

import macromedia.sybaseutil.CharsetConverter;
import macromedia.sybaseutil.DataUtils;

public class BinaryValue extends BaseData {

    private static String footprint = "$Revision: #1 $";

    /**
     * Encoded bytes, held by reference from whoever set them. decodeDateTime reads index
     * dataLength - 1, so the array must hold at least dataLength bytes.
     */
    private byte[] bytes;
    /**
     * When false, getCharacterStream and getBinaryStream return the bare reader or stream and
     * ignore maxRows. The ASCII streams are wrapped either way.
     */
    private boolean wrapStreams = true;
    /**
     * Count of fractional-second digits in the text form, and also the index into powersOfTen. It
     * must stay between 0 and 9 or that lookup fails.
     */
    private int scale = 0;
    /**
     * Chooses what getObject and getString produce. True gives the decoded DateTimeValue or its
     * toString; false gives the String from decodeDateTime.
     */
    private boolean textMode = true;
    /**
     * Number of encoded bytes that decodeDateTime uses. The time runs from 0 up to dataLength - 5,
     * the date takes 3 bytes at dataLength - 5, and the offset takes the last two. It may be
     * smaller than bytes.length, which the binary streams and getBytes use instead.
     */
    private int dataLength;
    /**
     * Divisors that reduce nanoseconds to scale digits. For example, index 3 gives 1000000, so
     * 123000000 nanoseconds become 123.
     */
    private static int[] powersOfTen = {1000000000, 100000000, 10000000, 1000000, 100000, 10000, 1000, 100, 10, 1};

    /**
     * setNullOfType accepts only the type already held, so a fresh instance accepts only 115
     * there.
     */
    public BinaryValue () {
        type = 115;
    }

    public void setWrapStreams(boolean ws) {wrapStreams = ws;}

    public void populate(final BaseData data) throws SQLException {
        // copyFrom runs first so that isNull reflects the source before the byte fields are
        // considered.
        super.copyFrom(data);

        if (!isNull) {
            if (!(data instanceof BinaryValue)) {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }

            final BinaryValue other = (BinaryValue) data;

            // The array is shared with the source, not copied.
            bytes = other.bytes;
            textMode = other.textMode;
            dataLength = other.dataLength;
            scale = other.scale;
        }

        // Forces the type back to 115, whatever copyFrom left.
        type = 115;

        return;
    }

    /**
     * The first deferred entry must be a byte array or null; anything else fails the cast.
     * dataLength, scale and textMode are left as they were, so they must already describe the
     * bound bytes.
     */
    protected void bindValue() throws SQLException {
        final byte [] value = (byte []) deferredValues[0];

        if (value == null) {
            isNull = true;
        }
        else {
            isNull = false;
        }

        bytes = value;

        return;
    }

    public void setNullOfType(final int type) throws SQLException {
        // A null of any other type raises HY000 and leaves the state unchanged.
        if (this.type != type) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }

        isNull = true;
        this.type = type;
        bytes = null;
        deferred = false;
        deferredValues = null;

        return;
    }

    /**
     * Keeps type, scale, textMode and dataLength, so a later setValue that supplies only bytes
     * decodes them with the old layout.
     */
    public void clearValue() {
        isNull = true;
        bytes = null;
        deferred = false;
        deferredValues = null;

        return;
    }

    public void setBinaryValue(final byte[] bytes, final int dataLength, final int scale, final boolean textMode, final int type) {
        this.type = type; // Set the type first.
        this.scale = scale;
        deferred = false;
        deferredValues = null;

        this.textMode = textMode;

        // A null array forces dataLength to 0. A non-null array keeps the caller's length, which
        // must not exceed the array.
        if (bytes == null) {
            isNull = true;
            this.bytes = null;
            this.dataLength = 0;
        }
        else {
            isNull = false;
            this.bytes = bytes;
            this.dataLength = dataLength;
        }

        return;
    }

    /**
     * The array is stored by reference and dataLength, scale and textMode are left unchanged, so
     * the decoders read the new bytes with the previous layout.
     */
    public void setValue(final int type, final Object value) throws SQLException {
        this.type = type;
        deferred = false;
        deferredValues = null;

        if (value == null) {
            isNull = true;
            bytes = null;
        }
        else {
            isNull = false;
            bytes = (byte[])value;
        }

        return;
    }

    public Object getObject() throws SQLException {
        if (isNull)
            return null;
        // textMode true returns a DateTimeValue; false returns a String.
        return decodeDateTime(textMode);
    }

    /**
     * Streams the text form of the value, never the raw bytes. If DataUtils has not already
     * returned a LimitedInputStream, one is wrapped around it, sized to the string's character
     * count, regardless of wrapStreams. A maxRows other than -1 becomes its limit.
     */
    public InputStream getAsciiStream(final int maxRows, final BaseConnection cI, final ErrorFactory F) throws SQLException{
        if (isNull) {
            return null;
        }

        try {
            InputStream in = null;
            int bytesLimit = -1;
            final String value = (String)decodeDateTime(false);

            in = DataUtils.toInputStream(value);

            final int originalLength = value.length();

            if (in != null) {
                if (!(in instanceof LimitedInputStream)) {
                    in = new LimitedInputStream(in, originalLength, cI, F);
                }
                if (maxRows != -1) {
                    ((LimitedInputStream)in).limit = maxRows;
                }
            }
            return in;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw F.createException(6024);
        }
    }

    /**
     * Produces the same stream as the three-argument form; the extra flag does not change it.
     */
    public InputStream getAsciiStream(final int maxRows, final BaseConnection cI, final ErrorFactory F, final boolean compression) throws SQLException {
    	if (isNull) {
                return null;
            }

            try {
                InputStream in = null;
                int bytesLimit = -1;
                final String value = (String)decodeDateTime(false);

                in = DataUtils.toInputStream(value);

                final int originalLength = value.length();

                if (in != null) {
                    if (!(in instanceof LimitedInputStream)) {
                        in = new LimitedInputStream(in, originalLength, cI, F);
                    }
                    if (maxRows != -1) {
                        ((LimitedInputStream)in).limit = maxRows;
                    }
                }
                return in;
            }
            catch (Exception ex) {
                if (ex instanceof SQLException)
                    throw (SQLException)ex;
                else
                    throw F.createException(6024);
            }
    }

    /**
     * Returns the stored field without checking isNull and without copying.
     */
    public byte[] getRawBytes() throws SQLException {
        return bytes;
    }

    /**
     * Truncates by bytes against the array length, not dataLength.
     */
    public byte[] getBytes(final int maxLength, final CharsetConverter ff, final ErrorFactory F) throws SQLException {
        if (isNull) {
            return null;
        }

        try
        {
            byte[] tmp = bytes;

            // When the array fits, the stored array itself is returned, so callers share it. Only
            // an oversized array is copied, keeping the first maxLength bytes; -1 means no limit.
            if (maxLength != -1 && tmp.length > maxLength)
            {
            	byte[] newArray = new byte[maxLength];
            	System.arraycopy(tmp, 0, newArray, 0, maxLength);
            	tmp = newArray;
            }

            return tmp;
        }
        catch (Exception ex)
        {
            if (ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw F.createException(6024);
        }
    }

    /**
     * Reads the same text form as getAsciiStream. The LimitedReader wrapper and the maxRows limit
     * apply only when wrapStreams is true.
     */
    public Reader getCharacterStream (final int maxRows, final BaseConnection cI, final ErrorFactory F, final boolean compression) throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            Reader reader = null;
            int bytesLimit = -1;
            final String value = (String)decodeDateTime(false);

            reader = new StringReader(value);

            final int originalLength = value.length();

            if (reader != null) {
                if (wrapStreams) {
                	if (!(reader instanceof LimitedReader)) {
                		reader = new LimitedReader(reader, originalLength, cI, F);
                	}
                	if (maxRows != -1) {
                		((LimitedReader)reader).limit = maxRows;
                	}
                }
            }
            return reader;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw F.createException(6024);
        }
    }
    
    /**
     * Produces the same reader as the four-argument form.
     */
    public Reader getCharacterStream (final int maxRows, final BaseConnection cI, final ErrorFactory F) throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            Reader reader = null;
            int bytesLimit = -1;
            final String value = (String)decodeDateTime(false);

            reader = new StringReader(value);

            final int originalLength = value.length();

            if (reader != null) {
                if (wrapStreams) {
                	if (!(reader instanceof LimitedReader)) {
                		reader = new LimitedReader(reader, originalLength, cI, F);
                	}
                	if (maxRows != -1) {
                		((LimitedReader)reader).limit = maxRows;
                	}
                }
            }
            return reader;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw F.createException(6024);
        }
    }

    /**
     * Like the other getters this returns null for a null value.
     */
    public String getString() throws SQLException {
        if (isNull) {
            return null;
        }

        // The DateTimeValue printout carries no offset, while decodeDateTime's String includes a
        // non-zero offset.
        if (textMode == true) {
            final DateTimeValue ts = (DateTimeValue)decodeDateTime(true);

            return ts.toString();
        }
        else {
            return (String)decodeDateTime(false);
        }
    }

    public String getStringTruncated(final int maxLength, final ErrorFactory F) throws SQLException
    {
        if (isNull) {
            return null;
        }

        try
        {
            String tmp = null;

            if (textMode == true) {
                final DateTimeValue ts = (DateTimeValue)decodeDateTime(true);
                tmp = ts.toString();
            }
            else {
                tmp = (String)decodeDateTime(false);
            }

            // Cuts by characters, and -1 keeps everything. For the offset-bearing text form, 10
            // keeps just the YYYY-MM-DD part.
            if (maxLength != -1 && tmp.length() > maxLength)
            {
                tmp = tmp.substring(0, maxLength);
            }

            return tmp;
        }
        catch (Exception ex)
        {
            if (ex instanceof SQLException)
            {
                throw (SQLException)ex;
            }
            else
            {
                throw F.createException(6024);
            }
        }
    }    

    public Date getDate (final int maxLength, final ErrorFactory F) throws SQLException {
        if (isNull) {
            return null;
        }
        
        try {
            final DateTimeValue dtv = (DateTimeValue)decodeDateTime(true);

            // The deprecated java.sql.Date constructor takes the year less 1900 and a zero-based
            // month and interprets them in the default time zone. The time of day is dropped.
            return new Date(dtv.getLegacyYear(), dtv.getMonth(), dtv.getDay());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw F.createException(6024);
        }
    }

    public Date getDate (final int maxLength, final Calendar calendar, final ErrorFactory F) throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            // Builds the default-zone date first, then hands it to adjustDate to move it into the
            // given calendar.
            return adjustDate(getDate(maxLength, F), calendar, false);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw F.createException(6024);
        }
    }

    public Time getTime (final int maxLength, final ErrorFactory F) throws SQLException {
        if (isNull) {
            return null;
        }
        
        try {
            final DateTimeValue dtv = (DateTimeValue)decodeDateTime(true);

            // java.sql.Time takes whole hours, minutes and seconds only, so fractional seconds are
            // lost and the date part is the epoch day.
            return new Time(dtv.getHour(), dtv.getMinute(), dtv.getSecond());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw F.createException(6024);
        }
    }

    public Time getTime (final int maxLength, final java.util.Calendar calendar, final ErrorFactory F) throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            return adjustTime(getTime(maxLength, F), calendar, false);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw F.createException(6024);
        }
    }

    public DateTimeValue getDateTime (final int maxLength, final ErrorFactory F) throws SQLException {
        if (isNull) {
            return null;
        }
        
        try {
            return (DateTimeValue)decodeDateTime(true);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw F.createException(6024);
        }
    }

    public DateTimeValue getDateTime(final int maxRows, final java.util.Calendar calendar, final ErrorFactory F) throws SQLException {
        if (isNull) {
            return null;
        }
        
        try {
            // The timestamp form skips the offset bytes, so only convertToCalendar shifts this
            // value.
            return DateTimeValue.convertToCalendar((DateTimeValue)decodeDateTime(true), calendar);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw F.createException(6024);
        }
    }

    /**
     * Streams the raw array in full, bytes.length long rather than dataLength, with no decoding.
     * Wrapping and maxRows follow the getCharacterStream rules.
     */
    public InputStream getBinaryStream (final int maxRows, final BaseConnection cI, final ErrorFactory F, final boolean compression) throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            InputStream in = null;
            int bytesLimit = -1;
            final byte[] value = bytes;

            in = new ByteArrayInputStream(value);

            final int originalLength = value.length;

            if (in != null) {
                if (wrapStreams) { 
	                if (!(in instanceof LimitedInputStream)) {
	                    in = new LimitedInputStream(in, originalLength, cI, F);
	                }
	                if (maxRows != -1) {
	                    ((LimitedInputStream)in).limit = maxRows;
	                }
                }
            }
            return in;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw F.createException(6024);
        }
    }

    /**
     * Produces the same stream as the four-argument form.
     */
    public InputStream getBinaryStream(final int maxRows, final BaseConnection cI, final ErrorFactory F) throws SQLException
    {
        if (isNull) {
            return null;
        }

        try {
            InputStream in = null;
            int bytesLimit = -1;
            final byte[] value = bytes;

            in = new ByteArrayInputStream(value);

            final int originalLength = value.length;

            if (in != null) {
                if (wrapStreams) {
                	if (!(in instanceof LimitedInputStream)) {
                		in = new LimitedInputStream(in, originalLength, cI, F);
                	}
                	if (maxRows != -1) {
                		((LimitedInputStream)in).limit = maxRows;
                	}
                }
            }
            return in;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw F.createException(6024);
        }
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(final int dataLength) {
        this.dataLength = dataLength;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(final int scale) {
        this.scale = scale;
    }

    public boolean isTextMode() {
        return textMode;
    }

    public void setTextMode(final boolean textMode) {
        this.textMode = textMode;
    }

    /**
     * With isTimestamp true it returns a DateTimeValue and ignores the offset bytes. With false it
     * returns a String, formatted with the offset applied when that offset is non-zero. It sets
     * fields on connection.calendar, which is state shared with any other user of that calendar.
     */
    final private Object decodeDateTime(final boolean isTimestamp) {
        final int[] tsIntArray = new int[3];
        int tzOffset;

        // decodeTime reads the bytes before the last five using scale, and decodeDate reads the
        // three after them. Afterwards slot 0 serves as a day count, slot 1 as seconds and slot 2
        // as the subsecond part.
        decodeTime(0, dataLength - 5, tsIntArray, scale, bytes);
        decodeDate(dataLength - 5, 3, tsIntArray, bytes);

        ((GregorianCalendar) connection.calendar).setGregorianChange(new java.util.Date(Long.MIN_VALUE));
        // The Gregorian change was just moved to the earliest instant, so the calendar is purely
        // Gregorian. Year 1, January, is then set with day and second fields that may exceed their
        // usual ranges, and the calendar's normalisation turns them into a real date and time. For
        // example, day 32 with second 3661 lands on the first day of the second month at 01:01:01.
        connection.calendar.set(1, 0, tsIntArray[0], 0, 0, tsIntArray[1]);
        
        // Build the timestamp from the decoded parts; the last two bytes
        // hold the time-zone offset in minutes.
        final DateTimeValue ts = new DateTimeValue( connection.calendar.get(1), connection.calendar.get(2), connection.calendar.get(5), connection.calendar.get(11), connection.calendar.get(12), connection.calendar.get(13), tsIntArray[2], null);

        // The timestamp form returns here, before the offset is read.
        if (isTimestamp == true) {
            return ts;
        }

        // The offset is little-endian: the last byte is the signed high byte and the one before it
        // the unsigned low byte. A low byte 0x2C followed by 0x01 gives 256 + 44 = 300 minutes;
        // 0xC4 followed by 0xFF gives -256 + 196 = -60.
        tzOffset = ((bytes[dataLength - 1] << 8) + (bytes[dataLength - 2] & 0xff));

        if (tzOffset != 0) {
            // The decoded fields are treated as GMT and moved forward by the offset, so 10:00 with
            // offset 300 prints as 15:00 +05:00. Day and month rollover are left to the calendar.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            cal.set(ts.getYear(), ts.getMonth(), ts.getDay(),
                    ts.getHour(), ts.getMinute(), ts.getSecond());
            
            cal.add(Calendar.MINUTE, tzOffset);

            final int divisor = powersOfTen[scale];
            // Zero nanos skip the division. Otherwise scale 0 divides by 1000000000 and always
            // yields 0.
            int subseconds = ts.getNanos();
            if(subseconds != 0)
            	subseconds = subseconds / divisor;
            
            // Negative offsets print '-' and all others '+'. The magnitude is split into hours and
            // minutes, so -90 prints as -01:30.
            final char tzSign = (tzOffset < 0) ? '-' : (tzOffset >= 0) ? '+' : ' ';

            // 27 + scale is the exact layout length: 20 characters through the '.', then scale
            // fraction digits, then " +hh:mm" (7 characters). With scale 0 the '.' is followed
            // directly by the space.
            char[] chars = new char[27+scale];
            int i=0;
            
            // Each writeDigits result advances i. The year takes 4 digits, and the calendar's
            // zero-based month is shifted by 1.
            i += writeDigits(chars, 0, cal.get(Calendar.YEAR), 4);
            chars[i++]='-';
            i += writeDigits(chars, i, cal.get(Calendar.MONTH)+1, 2);
            chars[i++]='-';
            i += writeDigits(chars, i, cal.get(Calendar.DATE), 2);
            chars[i++]=' ';
            i += writeDigits(chars, i, cal.get(Calendar.HOUR_OF_DAY), 2);
            chars[i++]=':';
            i += writeDigits(chars, i, cal.get(Calendar.MINUTE), 2);
            chars[i++]=':';
            i += writeDigits(chars, i, cal.get(Calendar.SECOND), 2);
            chars[i++]='.';
            i += writeDigits(chars, i, subseconds, scale);
            chars[i++]=' ';
			chars[i++]=tzSign;

			i += writeDigits(chars, i, Math.abs(tzOffset)/60, 2);
			chars[i++]=':';
			i += writeDigits(chars, i, (Math.abs(tzOffset))%60, 2);
			
			return new String(chars);
            
        } else {
            // A zero offset yields the DateTimeValue printout with no offset suffix.
            return ts.toString();
        }
    }

}
