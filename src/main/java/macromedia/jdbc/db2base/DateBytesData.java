/*
 * Holds a date column value as a byte array plus an offset, a length and a padded flag, and
 * decodes the date only when a getter asks for it. Decoding happens in toDateValue: decodeParts
 * fills three parts from the bytes at offset, and the first part is resolved as a day number on
 * the context's shared calendar, counting from January of year 1. The result is either a
 * java.sql.Date or a DateTimeValue with a zero time. The calendar-aware getters apply the caller's
 * Calendar after that decoding, while the binary getters expose the whole array, cut or limited by
 * maxFieldSize unless it is -1. Setters clear the cached parameters so that loadValue cannot
 * restore an older value.
 */
package macromedia.jdbc.db2base;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import macromedia.db2util.AbstractCodec;

public class DateBytesData extends BaseData {

    private static String footprint = "$Revision: #1 $";

    // Offset pointing at start of byte data
    private int offset = 0;

    // Byte buffer of data
    private byte[] data;

    // Length of DateValue in bytes
    private int length = 0;

    // True if the data is padded data.
    // False if the data is not padded data.
    private boolean padded = false;

    /**
     * When false, the binary stream getters return the bare ByteArrayInputStream and maxFieldSize
     * is not applied to them.
     */
    private boolean streamEnabled = true;

    public DateBytesData () {
        super.dataType = 112;
    }

    public void setWrapStreams (boolean wrap) {
        streamEnabled = wrap;
    }

    /**
     * Offset, length and padded are copied only for a non-null value; for a null source they keep
     * their old values. The array is shared by reference, and type code 112 is written back at the
     * end.
     */
    public void populate (BaseData baseData) throws SQLException {
        super.populate (baseData);

        if (!super.isNull) {
            if (!(baseData instanceof macromedia.jdbc.db2base.DateBytesData))
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");

            DateBytesData sourceDate = (DateBytesData)baseData;

            padded = sourceDate.padded;
            offset = sourceDate.offset;
            length = sourceDate.length;
            data = sourceDate.data;
        }

        super.dataType = 112;
    }

    /**
     * Only the array is replaced. Offset, length and padded keep whatever they held, and
     * toDateValue will decode at that offset.
     */
    protected void loadValue () throws SQLException {

        Object [] objects = super.params;

        byte []dateBytes = (byte[])objects[0];

        if (dateBytes == null)
            super.isNull = true;
        else
            super.isNull = false;

        data = dateBytes;
    }

    public void setNull (int type) throws SQLException {

        // Only the type already held is accepted; offset, length and padded are not reset here.
        if (super.dataType != type)
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");

        // null value
        super.isNull = true;

        super.dataType = type;

        // null values
        data = null;

        // invalidate cache data
        super.hasParams = false;
        super.params = null;
    }

    public void clear () {

        super.isNull = true;

        // null values
        data = null;

        // invalidate cache data
        super.hasParams = false;
        super.params = null;
    }

    /**
     * A null array resets offset to 0 but still stores the given length and padded flag. A
     * non-null array is kept by reference together with the given offset.
     */
    public void setBytes (byte[] data, int offset, int length, boolean padded, int type) {

        super.dataType = type;

        this.length = length;

        // invalidate cache
        super.hasParams = false;
        super.params = null;
        this.padded = padded;

        // null value?
        if (data == null) {
            super.isNull = true;
            this.data = null;
            this.offset = 0;
        }
        else {
            super.isNull = false;
            this.data = data;
            this.offset = offset;
        }
    }

    /**
     * Only the array changes, so decoding reads at the offset left by earlier calls. A non-byte[]
     * argument fails the cast with an unchecked ClassCastException.
     */
    public void setObject (int type, Object data) throws SQLException {

        super.dataType = type;

        // invalidate cache
        super.hasParams = false;
        super.params = null;

        // null value?
        if (data == null) {
            super.isNull = true;
            this.data = null;
        }
        else {
            super.isNull = false;
            this.data = (byte[])data;
        }
    }

    /**
     * This returns the same value as getDate, but without the catch, so a decoding failure that is
     * not an SQLException is not turned into error 6024.
     */
    public Object getObject () throws SQLException {
        if (super.isNull)
            return null;

        java.sql.Date dateValue = (java.sql.Date)toDateValue(false);
        return dateValue;
    }

    public byte[] getRawValue() throws SQLException {
        return data;
    }

    public byte[] getBytes (int maxFieldSize, AbstractCodec binaryData, ErrorFactory msgTable)
        throws SQLException {

        if (super.isNull)
            return null;

        try {
            byte[] result = this.data;

            // Honour maxFieldSize by truncating this data if necessary.
            if ((maxFieldSize != -1) && (result.length > maxFieldSize)) {
                byte[] temp = new byte[maxFieldSize];
                System.arraycopy(result, 0, temp, 0, maxFieldSize);
                result = temp;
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

    public String getString () throws SQLException {

        // A null value returns null, like the other getters.
        if (super.isNull)
            return null;

        java.sql.Date dateValue = (java.sql.Date)toDateValue(false);
        return dateValue.toString();
    }

    public String getString (int maxFieldSize, ErrorFactory msgTable) throws SQLException {

        if (super.isNull)
            return null;

        try {
            java.sql.Date dateValue = (java.sql.Date)toDateValue(false);
            String result = dateValue.toString();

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

    public java.sql.Date getDate (int maxFieldSize, ErrorFactory msgTable) throws SQLException {

        if (super.isNull)
            return null;

        try {
           java.sql.Date dateValue = (java.sql.Date)toDateValue(false);
           return dateValue;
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
            // The maxFieldSize passed on has no effect in getDate. toCalendarDate then adjusts the
            // plain date for cal.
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

    public DateTimeValue getDateTime (int maxFieldSize, ErrorFactory msgTable)
        throws SQLException {

        if (super.isNull)
            return null;

        try {
            // The DateTimeValue carries the full calendar year and Calendar's zero-based month as
            // they are, with hour, minute, second and fraction all 0.
            return (DateTimeValue)toDateValue(true);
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
            // The value goes through three steps: it is decoded to a java.sql.Date, adjusted for
            // cal by toCalendarDate, then wrapped in a new BaseData of type code 11 that shares
            // this object's context, and that object builds the DateTimeValue.
            java.sql.Date dateValue = (java.sql.Date)toDateValue(false);
            dateValue = toCalendarDate(dateValue, cal, false);
            BaseData dBD = BaseData.create(11,
                dateValue, super.context);
            return dBD.getDateTime (maxFieldSize, msgTable);
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw msgTable.createException(6024);
        }
    }

    public InputStream getBinaryStream (
        int        maxFieldSize,
        BaseConnection con,
        ErrorFactory    msgTable
    ) throws SQLException {

        if (super.isNull)
            return null;

	    try {
            // The stream spans the whole array from index 0, independent of offset and length, and
            // its total length is data.length.
            InputStream is = new ByteArrayInputStream(data);

            int streamLength = data.length;

            if (is != null && streamEnabled) {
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

    public InputStream getBinaryStream (
        int        maxFieldSize,
        BaseConnection con,
        ErrorFactory    msgTable,
        boolean        allowMultipleCalls
    ) throws SQLException {

        // The allowMultipleCalls flag has no effect here
        if (super.isNull)
            return null;

	    try {
            // Each call encodes nothing new but builds a fresh stream over the same array, so
            // every call starts at the first byte.
            InputStream is = new ByteArrayInputStream(data);

            int streamLength = data.length;

            if (is != null && streamEnabled) {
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

    public int getOffset () {
        return this.offset;
    }

    public void setOffset (int offset) {
        this.offset = offset;
    }

    public int getLength () {
        return this.length;
    }

    public void setLength (int length) {
        this.length = length;
    }

    public boolean isPadded () {
        return this.padded;
    }

    public void setPadded (boolean padded) {
        this.padded = padded;
    }

    // What a copy takes over (TempFileResultSet), in setBytes order: offset, length, padded.
    public int getMantissa () { return this.offset; }
    /**
     * The two setNumericPart overloads differ only in argument type: an int sets offset and a
     * boolean sets padded.
     */
    public void setNumericPart (int offset) { this.offset = offset; }
    public int getNumericScale () { return this.length; }
    public void setScale (int length) { this.length = length; }
    public boolean getExponent () { return this.padded; }
    public void setNumericPart (boolean padded) { this.padded = padded; }

    // returns a DateTimeValue or java.sql.Date based on DateBytesData
    // if (getTime == true) returns DateTimeValue
    // if (getTime == false) returns java.sql.Date
    private final Object toDateValue (boolean getTime) {
        // Three slots are given to decodeParts, but only slot 0 is read below, as a day number.
        int[] dateData = new int[3];

        // fills dateData from the bytes starting at offset
        decodeParts (0, this.offset, dateData, this.data);

        // switch to a pure Gregorian calendar, then place the decoded
        // day number relative to January of year 1
        ((GregorianCalendar)this.context.calendar).setGregorianChange(
            new java.util.Date(Long.MIN_VALUE));
        // The calendar belongs to the shared context, so the Gregorian change set above stays in
        // effect after return, and this set overwrites its year, month and day. Day number 1 gives
        // January 1 of year 1. A larger day number moves into later months or years only if the
        // calendar is lenient; for example, 32 then becomes February 1 of year 1. The cast above
        // throws ClassCastException if the context calendar is not a GregorianCalendar.
        this.context.calendar.set(1, Calendar.JANUARY, dateData[0]);

        if (getTime) {
            // Reading YEAR makes the calendar resolve the day number into year, month and day.
            // MONTH is zero-based, which java.sql.Date also expects.
            int year = this.context.calendar.get(Calendar.YEAR);
            int month = this.context.calendar.get(Calendar.MONTH);
            int day = this.context.calendar.get(Calendar.DAY_OF_MONTH);
            int hour = 0;
            int minute = 0;
            int second = 0;
            int fraction = 0;

            return new DateTimeValue(year, month, day,
                            hour, minute, second, fraction,
                            null);
        }

        //java.sql.Date expects years since 1900
        int year = this.context.calendar.get(Calendar.YEAR) - 1900;
        int month = this.context.calendar.get(Calendar.MONTH);
        int day = this.context.calendar.get(Calendar.DAY_OF_MONTH);

        // Example: a resolved calendar year 2000 is passed as 100 to this deprecated constructor,
        // together with a month from 0 to 11.
        return new java.sql.Date(year, month, day);
    }

}
