/*
 * Holds a date-time column value as text, and parses it with DateTimeValue.parse each time a date,
 * time or timestamp view is requested; the string and binary getters expose the text itself. A
 * value arrives through setObject, through populate copying another DateTimeStringData, or lazily
 * through loadValue reading element 0 of the cached parameters. The setters clear that cache so a
 * later loadValue cannot restore an older value. Getters taking maxFieldSize truncate unless it is
 * -1. Getters with a catch pass SQLExceptions through and turn any other failure into msgTable
 * error 6024.
 */
package macromedia.jdbc.db2base;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Calendar;

import macromedia.db2util.AbstractCodec;

public class DateTimeStringData extends BaseData {

    private static String footprint = "$Revision: #1 $";

    // String data
    private String text;
    /**
     * When false, the binary stream getters return the bare ByteArrayInputStream and ignore
     * maxFieldSize.
     */
    private boolean streamEnabled = true;
    private boolean isPadded = true;

    public DateTimeStringData () {
        super.dataType = 209;
    }

    public void setWrapStreams (boolean wrap) {
        streamEnabled = wrap;
    }
    public void populate (BaseData baseData) throws SQLException {

        // The type check runs only for a non-null value, so a null source of any subclass passes.
        // Type code 209 is written back afterwards.
        super.populate (baseData);

        if (!super.isNull) {
            if (!(baseData instanceof macromedia.jdbc.db2base.DateTimeStringData))
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");

            DateTimeStringData sourceString = (DateTimeStringData)baseData;

            text = sourceString.text;
        }

        super.dataType = 209;
    }

    protected void loadValue () throws SQLException {

        // Element 0 must be a String or null; another type fails the cast with an unchecked
        // ClassCastException.
        String value = (String)super.params[0];

        if (value == null)
            super.isNull= true;
        else
            super.isNull = false;

        text = value;
    }

    public void setNull (int type) throws SQLException {

        // Only the type already held is accepted; any other type throws HY000 with the text
        // unchanged.
        if (super.dataType != type)
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");

        // null value
        super.isNull = true;

        super.dataType = type;

        // null string
        text = null;

        // invalidate cache data
        super.hasParams = false;
        super.params = null;
    }

    public void clear () {

        // Unlike setNull, clear checks no type and keeps the current type code.
        super.isNull = true;

        // null string
        text = null;

        // invalidate cache data
        super.hasParams = false;
        super.params = null;
    }

    public void setObject (int type, Object d) throws SQLException {

        // d must be a String or null; another type fails the cast and is not turned into an
        // SQLException.
        super.dataType = type;

        // invalidate cache
        super.hasParams = false;
        super.params = null;

        // null value?
        if (d == null) {
            super.isNull = true;
            text = null;
        }
        else {
            super.isNull = false;
            text = (String)d;
        }
    }

    public Object getObject () throws SQLException {

        if (super.isNull)
            return null;

        // The text is parsed as stored, without the trim that getDateTime applies, and a parse
        // failure is not turned into error 6024.
        return DateTimeValue.parse (text);
    }

    public byte[] getBytes (int maxFieldSize, AbstractCodec d, ErrorFactory msgTable)
        throws SQLException {

        if (super.isNull)
            return null;

        try {
            // Encoding uses the caller's codec through stringToBytes, so the byte count, and
            // therefore where truncation cuts, depends on that codec. A longer result keeps its
            // first maxFieldSize bytes.
            byte[] b = stringToBytes (text, d, msgTable);

            // Honour maxFieldSize by truncating this data if necessary.
            if ((maxFieldSize != -1) && (b.length > maxFieldSize)) {
                byte[] temp = new byte[maxFieldSize];
                System.arraycopy(b, 0, temp, 0, maxFieldSize);
                b = temp;
            }
            return b;
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw msgTable.createException(6024);
        }
    }

    public String getString () throws SQLException {

        // There is no null check here: the stored text is returned as is, and the setters and
        // clear leave it null for a NULL value.
        return text;
    }

    public String getString (int maxFieldSize, ErrorFactory msgTable) throws SQLException {

        if (super.isNull)
            return null;

        try {
            String result = text;
            // Honour maxFieldSize by truncating this data if necessary.
            if ((maxFieldSize != -1) && (result.length() > maxFieldSize)) {
                result = result.substring(0, maxFieldSize);
            }
            return result;
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw msgTable.createException(6024);
        }
    }

    public java.sql.Date getDate (int maxFieldSize, ErrorFactory msgTable)
        throws SQLException
    {

        if (super.isNull)
            return null;

        try {
            // The text is parsed untrimmed. The deprecated java.sql.Date constructor reads its
            // first argument as year minus 1900 and its second as a zero-based month, and the time
            // fields are dropped.
            DateTimeValue tstamp = DateTimeValue.parse(text);
            return new java.sql.Date(tstamp.getJdbcYear(), tstamp.getMonth(), tstamp.getDay());
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw msgTable.createException(6024);
        }
    }

    public java.sql.Date getDateWithCalendar (int maxFieldSize, Calendar cal,
        ErrorFactory msgTable) throws SQLException {

        if (super.isNull)
            return null;

        try {
            // getDate ignores maxFieldSize; toCalendarDate then adjusts the plain date for cal.
            java.sql.Date dateValue = getDate(maxFieldSize, msgTable);
            return toCalendarDate(dateValue, cal, false);
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw msgTable.createException(6024);
        }
    }


    public java.sql.Time getTime (int maxFieldSize, ErrorFactory msgTable)
        throws SQLException
    {
        if (super.isNull)
            return null;

        try {
            DateTimeValue tstamp =  DateTimeValue.parse(text);
            // Only hour, minute and second are passed, so fractional seconds are lost.
            return new java.sql.Time(tstamp.getHour(),tstamp.getMinute(),tstamp.getSecond());
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw msgTable.createException(6024);
        }
    }

    public java.sql.Time getTimeWithCalendar (int maxFieldSize, Calendar cal,
        ErrorFactory msgTable) throws SQLException
    {

        if (super.isNull)
            return null;

        try {
            java.sql.Time timeValue = getTime(maxFieldSize, msgTable);
            return toCalendarTime(timeValue, cal, false);
       }
       catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw msgTable.createException(6024);
       }

    }

    public DateTimeValue getDateTime (int maxFieldSize, ErrorFactory msgTable) throws SQLException {

        if (super.isNull)
            return null;

        try {
            // The text is trimmed before parsing, unlike getObject, getDate and getTime, so
            // surrounding blanks are accepted only on this path and the calendar variant.
            return DateTimeValue.parse(text.trim());
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw msgTable.createException(6024);
        }
    }

    public DateTimeValue getDateTimeWithCalendar (int maxFieldSize, Calendar cal,
        ErrorFactory msgTable) throws SQLException {

        if (super.isNull)
            return null;

        try {
            DateTimeValue dateTimeValue = DateTimeValue.parse(text.trim());
            // The calendar is applied by DateTimeValue.withCalendar after the trimmed text has
            // been parsed.
            return DateTimeValue.withCalendar (dateTimeValue, cal);
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw msgTable.createException(6024);
        }
    }

    public InputStream getBinaryStream (int maxFieldSize,
            BaseConnection con, ErrorFactory msgTable)
            throws SQLException
    {
        if (super.isNull)
            return null;

        try {
            // String.getBytes() encodes with the platform default charset rather than the codec
            // used by getBytes, so for non-ASCII text the stream's bytes and streamLength can
            // differ from getBytes output. When maxFieldSize is not -1 it goes into the wrapper's
            // limit field.
            byte []tmp = text.getBytes();
	    InputStream is = new ByteArrayInputStream(tmp);
	    int streamLength = tmp.length;

	    if ( is != null && streamEnabled )
	    {
		// Wrap stream in a LimitedInputStream if needed.
                if (!(is instanceof LimitedInputStream)) {
                    is = new LimitedInputStream(
                        is, streamLength,
                        con, msgTable);
                }

                if (maxFieldSize != -1) {
                    ((LimitedInputStream) is).limit = maxFieldSize;
                }
	    }
            return is;
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw msgTable.createException(6024);
        }
    }

    public InputStream getBinaryStream (int maxFieldSize, BaseConnection con,
        ErrorFactory msgTable, boolean allowMultipleCalls)
        throws SQLException {
        // The allowMultipleCalls flag has no effect here
        if (super.isNull)
            return null;

        try {
            // Each call encodes the text again and returns a new stream that starts at the first
            // byte.
            byte []tmp = text.getBytes();
	    InputStream is = new ByteArrayInputStream(tmp);
	    int streamLength = tmp.length;

	    if ( is != null && streamEnabled )
	    {
		// Wrap stream in a LimitedInputStream if needed.
                if (!(is instanceof LimitedInputStream)) {
                    is = new LimitedInputStream(
                        is, streamLength,
			con, msgTable);
                }

                if (maxFieldSize != -1) {
                    ((LimitedInputStream) is).limit = maxFieldSize;
                }
	    }
            return is;
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw msgTable.createException(6024);
        }
    }
}
