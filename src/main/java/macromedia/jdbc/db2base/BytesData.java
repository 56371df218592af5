/*
 * Holds one binary column value as a raw byte array, and decodes that same array as a timestamp
 * whenever a date, time, string or object view is requested. A value arrives in one of three ways:
 * through the setters, through populate copying another BytesData, or lazily through loadValue
 * reading the cached parameter array. Each setter clears that cache, so a later loadValue cannot
 * restore an older value. The binary getters hand out the bytes directly or as a stream, cut or
 * limited by maxFieldSize unless it is -1. Every getter with a catch passes SQLExceptions through
 * and turns any other failure into msgTable error 6024.
 */
package macromedia.jdbc.db2base;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Calendar;

import macromedia.db2util.AbstractCodec;

public class BytesData extends BaseData {

    private static String footprint = "$Revision: #2 $";

    // Byte buffer of data
    private byte[] data;

    /**
     * When false, the binary stream getters return the bare ByteArrayInputStream, so maxFieldSize
     * then has no effect on streams.
     */
    private boolean streamEnabled = true;

    public BytesData () {
        super.dataType = 102;
    }

    public void setWrapStreams (boolean wrap) {
        streamEnabled = wrap;
    }

    /**
     * The type check runs only when the copied state is non-null, so a null source of any BaseData
     * subclass is accepted. The array is shared by reference, not copied, so both objects see the
     * same bytes. Type code 102 is written back at the end, whatever super.populate left.
     */
    public void populate (BaseData baseData) throws SQLException {
        super.populate (baseData);

        if (!this.isNull) {
            if (!(baseData instanceof macromedia.jdbc.db2base.BytesData))
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");

            BytesData sourceDate = (BytesData)baseData;
            data = sourceDate.data;
        }

        super.dataType = 102;
    }

    protected void loadValue ()
	throws SQLException {

        // Element 0 of the cached parameters must be a byte[] or null; anything else fails the
        // cast with an unchecked ClassCastException. A null element marks the value NULL.
        Object [] objects = this.params;

        byte []dateBytes = (byte[])objects[0];

        if (dateBytes == null)
            this.isNull = true;
        else
            this.isNull = false;

        data = dateBytes;
    }

    public void setNull (int type)
        throws SQLException {

        // Only the type already held is accepted; any other type throws HY000 and leaves the value
        // untouched, so the assignment below never changes the type code.
        if (super.dataType != type)
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");

        // null value
        this.isNull = true;

        super.dataType = type;

        // null values
        data = null;

        // invalidate cache data
        this.hasParams = false;
        this.params = null;
    }

    /**
     * Unlike setNull, clear checks no type and keeps the current type code.
     */
    public void clear () {

        this.isNull = true;

        // null values
        data = null;

        // invalidate cache data
        this.hasParams = false;
        this.params = null;
    }

    /**
     * The array is kept by reference without copying. A null array makes the value NULL, and the
     * caller's type code is stored either way.
     */
    public void setBytes (byte[] d, int length, int type)
	throws SQLException {

        super.dataType = type;

        // invalidate cache
        this.hasParams = false;
        this.params = null;

        // null value?
        if (d == null) {
            this.isNull = true;
            this.data = null;
        }
        else {
            this.isNull = false;
            this.data = d;
        }
    }

    /**
     * d must be a byte[] or null; another object type fails the cast with a ClassCastException
     * that is not turned into an SQLException.
     */
    public void setObject (int type, Object d)
	throws SQLException {

        super.dataType = type;

        // invalidate cache
        this.hasParams = false;
        this.params = null;

        // null value?
        if (d == null) {
            this.isNull = true;
            this.data = null;
        }
        else {
            this.isNull = false;
            this.data = (byte[])d;
        }
    }

    /**
     * The bytes are read as a timestamp by decodeTimestamp, so callers get a decoded value rather
     * than the array; getRawValue is the way to reach the stored bytes.
     */
    public Object getObject ()
	throws SQLException {

        if (this.isNull)
            return null;

        return decodeTimestamp(data);
    }

    public byte[] getRawValue()
	throws SQLException {

        return data;
    }

    public byte[] getBytes (int maxFieldSize, AbstractCodec binaryData, ErrorFactory msgTable)
        throws SQLException {

        if (this.isNull)
            return null;

        try {
            // Without truncation the stored array itself is returned, so a caller that writes into
            // it changes this value. Example: with maxFieldSize 4 and a 10-byte value, a new
            // 4-byte array holding the first four bytes is returned; maxFieldSize 0 yields an
            // empty array.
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
            // The original exception is not attached to the error 6024 raised in its place.
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw msgTable.createException(6024);
        }
    }

    /**
     * This overload has no catch, so a decoding failure that is not an SQLException reaches the
     * caller as it is instead of becoming error 6024.
     */
    public String getString () throws SQLException {

        // A NULL value returns null, as the other getters do.
        if (this.isNull)
            return null;

        return decodeTimestamp(data).toString();
    }

    public String getString (int maxFieldSize, ErrorFactory msgTable) throws SQLException {

        if (this.isNull)
            return null;

        try {
            String result = decodeTimestamp(data).toString();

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

        if (this.isNull)
            return null;

        try {
            DateTimeValue tstamp = decodeTimestamp(data);
            // The deprecated java.sql.Date(int, int, int) constructor reads its first argument as
            // year minus 1900 and its second as a zero-based month. Only the date fields of the
            // decoded value are used.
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

        if (this.isNull)
            return null;

        try {
            // Applying the calendar is left entirely to decodeDate; none of the date and time
            // getters uses maxFieldSize.
            return decodeDate(cal, data);
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw msgTable.createException(6024);
        }
    }

    public java.sql.Time getTime (int maxFieldSize, ErrorFactory msgTable) throws SQLException {

        if (this.isNull)
            return null;

        try {
            DateTimeValue tstamp = decodeTimestamp(data);
            // Only hour, minute and second are passed, so any fractional seconds are lost.
            return new java.sql.Time(tstamp.getHour(), tstamp.getMinute(), tstamp.getSecond());
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw msgTable.createException(6024);
        }
    }


    public java.sql.Time getTimeWithCalendar (int maxFieldSize, Calendar cal,
        ErrorFactory msgTable) throws SQLException {

        if (this.isNull)
            return null;

        try {
            return decodeTime(cal, data);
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

        if (this.isNull)
            return null;

        try {
            return decodeTimestamp(data);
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

        if (this.isNull)
            return null;

        try {
            return decodeDateTimeWithCalendar(cal, data);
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

        if (this.isNull)
            return null;

	try {
            // The stream always covers the whole array from index 0. Its length goes to
            // LimitedInputStream as the total stream length, and maxFieldSize, when not -1, is
            // written into the wrapper's limit field afterwards. Example: a 10-byte value with
            // maxFieldSize 4 gives a wrapper with length 10 and limit 4.
            InputStream is 	= new ByteArrayInputStream(data);
            int streamLength 	= this.data.length;

            if (is != null && streamEnabled)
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
        if (this.isNull)
            return null;

	    try {
            // The construction matches the three-argument overload. Each call builds a new stream
            // over the same array, so repeated calls all start at the first byte.
            InputStream is      = new ByteArrayInputStream(data);
            int streamLength    = this.data.length;

            if (is != null && streamEnabled)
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
