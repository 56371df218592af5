/*
 * Holds a value as text and can reparse it as a date-time with an optional trailing offset. Values
 * arrive through setValue, bindValue for deferred values, or populate from another instance, and
 * the value getters return null while isNull is set. String and character getters hand back the
 * text unchanged, while byte getters encode it. The date and time getters go through parseValue,
 * which moves any "+hh:mm" or "-hh:mm" suffix to GMT. The pending flag, changed only by populate,
 * decides whether getObject returns the text or a parsed DateTimeValue. Non-SQL failures in the
 * getters surface as error 6024 from the supplied ErrorFactory.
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
import java.util.TimeZone;

import macromedia.sybaseutil.CharsetConverter;
import macromedia.sybaseutil.DataUtils;

public class StringValue extends BaseData {

    private static String footprint = "$Revision: #2 $";

    /**
     * Stored only as text; parseValue reparses it on every date or time request.
     */
    private String text;
    /**
     * When false, getCharacterStream and getBinaryStream return the bare reader or stream and
     * ignore maxRows. The ASCII streams are wrapped either way.
     */
    private boolean wrapStreams = true;
    /**
     * When true, getObject returns a parsed DateTimeValue instead of the text.
     */
    private boolean pending = false;

    public StringValue () {
        // setNullOfType accepts only the type already held, so a fresh instance accepts only 210
        // there.
        type = 210;
    }

    public void setWrapStreams(boolean ws) {wrapStreams = ws;}

    /**
     * Copies the text and pending flag only when the source is not null; a null source clears the
     * text.
     */
    public void populate(final BaseData data) throws SQLException {
        super.copyFrom(data);

        if (!isNull) {
            if (!(data instanceof StringValue)) {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }

            final StringValue other = (StringValue) data;

            text = other.text;
            pending = other.pending;
        }
        else {
            text = null;
        }

        // Forces the type back to 210, whatever copyFrom left.
        type = 210;

        return;
    }

    /**
     * The first deferred entry must be a String or null; anything else fails the cast.
     */
    protected void bindValue() throws SQLException {
        final String value = (String)deferredValues[0];

        if (value == null) {
            isNull = true;
        }
        else {
            isNull = false;
        }

        text = value;

        return;
    }

    public void setNullOfType(final int type) throws SQLException {
        // A null of any other type raises HY000 and leaves the state unchanged.
        if (this.type != type) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }

        isNull = true;
        this.type = type;
        text = null;
        deferred = false;
        deferredValues = null;
        return;
    }

    /**
     * Keeps type and pending, so the next value is read the same way.
     */
    public void clearValue() {
        isNull = true;
        text = null;
        deferred = false;
        deferredValues = null;
        return;
    }

    /**
     * The value must be a String or the cast fails. pending is untouched, so getObject keeps its
     * earlier form.
     */
    public void setValue(final int type, final Object value) throws SQLException {
        this.type = type;
        deferred = false;
        deferredValues = null;

        if (value == null) {
            isNull = true;
            text = null;
        }
        else {
            isNull = false;
            text = (String) value;
        }
        return;
    }

    public Object getObject() throws SQLException {
        if (isNull) {
            return null;
        }
        // Parse failures from the pending form reach the caller unwrapped here, unlike in the date
        // getters, which map non-SQL failures to 6024.
        return parseValue(pending);
    }

    /**
     * Streams the unchanged text. If DataUtils has not already returned a LimitedInputStream, one
     * is wrapped around it, sized to the character count, regardless of wrapStreams. A maxRows
     * other than -1 becomes its limit.
     */
    public InputStream getAsciiStream (final int maxRows, final BaseConnection cI, final ErrorFactory F) throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            InputStream in = null;
            int bytesLimit = -1;
            final String value = (String)parseValue(false);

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
    public InputStream getAsciiStream (final int maxRows, final BaseConnection cI, final ErrorFactory F, final boolean compress) throws SQLException {
    	if (isNull) {
            return null;
        }

        try {
            InputStream in = null;
            int bytesLimit = -1;
            final String value = (String)parseValue(false);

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

    public byte[] getBytes(final int maxLength, final CharsetConverter ff, final ErrorFactory F) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
        	// Encoding goes through stringToBytes with the converter. Truncation then cuts by
        	// bytes, not characters, and -1 means no limit.
        	byte[] bytes = stringToBytes(text, ff, F);
        	if(maxLength != -1 && bytes.length > maxLength){
        		byte[] trimmed = new byte[maxLength];
        		System.arraycopy(bytes,0,trimmed,0,maxLength);
        		bytes = trimmed;
        	}
            return bytes;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw F.createException(6024);
        }
    }

    /**
     * The limit is maxRows characters, as in getStringTruncated; for example 100 gives a limit of
     * 100 characters.
     */
    public Reader getCharacterStream (final int maxRows, final BaseConnection cI, final ErrorFactory F, final boolean compress) throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            Reader reader = null;
            int bytesLimit = -1;
            final String value = (String)parseValue(false);

            reader = new StringReader(value);

            final int originalLength = value.length();

            // The LimitedReader wrapper and the maxRows limit apply only when wrapStreams is true.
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
            final String value = (String)parseValue(false);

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
     * Returns the text, or null when the value is null.
     */
    public String getString() throws SQLException {
        if (isNull)
            return null;
        return text;
    }

    public String getStringTruncated(final int maxLength, final ErrorFactory F) throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            String tmp = text;

            // Cuts by characters, and -1 returns the whole text.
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
            // Parses the text as a timestamp whatever pending says. The deprecated java.sql.Date
            // constructor takes the year less 1900 and a zero-based month in the default time
            // zone, and the time of day is dropped.
            final DateTimeValue dtv = (DateTimeValue)parseValue(true);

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
            final DateTimeValue dtv = (DateTimeValue)parseValue(true);

            // java.sql.Time keeps whole seconds only, and its date part is the epoch day.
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
            return (DateTimeValue)parseValue(true);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw F.createException(6024);
        }
    }

    public DateTimeValue getDateTime (final int maxRows, final java.util.Calendar calendar, final ErrorFactory F) throws SQLException {
        if (isNull) {
            return null;
        }
        
        try {
            // parseValue has already moved any zone suffix to GMT before convertToCalendar applies
            // the given calendar.
            return DateTimeValue.convertToCalendar((DateTimeValue)parseValue(true), calendar);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw F.createException(6024);
        }
    }

    public InputStream getBinaryStream (final int maxRows, final BaseConnection cI, final ErrorFactory F, final boolean compression) throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            InputStream in = null;
            int bytesLimit = -1;
            // String.getBytes uses the platform default charset, unlike getBytes, which goes
            // through the converter, so the two can differ for non-ASCII text.
            final byte[] value = text.getBytes();

            in = new ByteArrayInputStream(value);

            final int originalLength = value.length;

            // The limit is sized in bytes here, and the wrapper and maxRows follow wrapStreams.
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

    public InputStream getBinaryStream (final int maxRows, final BaseConnection cI, final ErrorFactory F) throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            InputStream in = null;
            int bytesLimit = -1;
            final byte[] value = text.getBytes();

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
     * With false it returns the text untouched. With true it splits off a trailing zone, parses
     * the remainder with parseDateTime and shifts the result to GMT.
     */
    final private Object parseValue(final boolean isTimestamp) throws SQLException {
        if (isTimestamp == false) {
            return text;
        }

        final StringBuffer sb = new StringBuffer();
        int timezoneStartIndex = -1;
        int minusIndex = -1;
        String item = text;
        String timezone = null;
        DateTimeValue timestamp;

        // A '+' at index 0 is not treated as a zone, so the text falls through to the '-' search.
        timezoneStartIndex = item.indexOf('+');
        if (timezoneStartIndex > 0) {
            sb.append(item.substring(0, timezoneStartIndex));
            timezone = item.substring(timezoneStartIndex + 1, item.length());
        }
        else {
            // A '-' past the date part starts a negative time-zone offset.
            minusIndex = item.lastIndexOf('-');

            // The threshold of 10 clears the date dashes at positions 4 and 7. A text with only a
            // date keeps its last dash at 7 and is parsed whole, while a "-05:00" after the time
            // sits far beyond 10.
            if (minusIndex > 10) {
                sb.append(item.substring(0, minusIndex));
                timezone = item.substring(minusIndex + 1, item.length());
            }
            else {
                minusIndex = -1;
                sb.append(item);
            }
        }

        // trim removes the space left before the zone sign.
        timestamp = DateTimeValue.parseDateTime(sb.toString().trim());

        if (timezoneStartIndex > 0 || minusIndex > 10) {
            // Calculate the time-zone difference based on GMT times.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            cal.set(timestamp.getYear(), timestamp.getMonth(), timestamp.getDay(),
                    timestamp.getHour(), timestamp.getMinute(), timestamp.getSecond());

            int subseconds = timestamp.getNanos();

            // The zone must contain ':'. Without it indexOf gives -1 and substring throws, which
            // the date getters report as 6024. Leading zeros parse normally, so "05:30" gives 5
            // and 30.
            int dividerIndex = timezone.indexOf(':');
            int hours = Integer.valueOf(timezone.substring(0, dividerIndex));
            int minutes = Integer.valueOf(timezone.substring(dividerIndex + 1, timezone.length()));

            // A '+' zone is subtracted to reach GMT, so 10:00:00 +05:30 becomes 04:30:00. A '-'
            // zone is added, so 10:00:00 -05:00 becomes 15:00:00.
            if (timezoneStartIndex > 0) {
                // Now adjust the Calendar by this amount.
                cal.add(Calendar.HOUR, -hours);
                cal.add(Calendar.MINUTE, -minutes);
            }
            else {
                cal.add(Calendar.HOUR, hours);
                cal.add(Calendar.MINUTE, minutes);
            }

            // Rebuilds from the calendar fields and carries the subseconds over, because the
            // calendar was set to whole seconds only.
            timestamp = new DateTimeValue((cal.get(Calendar.YEAR)),
                    (cal.get(Calendar.MONTH)), (cal.get(Calendar.DATE)),
                    (cal.get(Calendar.HOUR_OF_DAY)), (cal.get(Calendar.MINUTE)), (cal.get(Calendar.SECOND)), subseconds, null);
        }

        return timestamp;
    }

}
