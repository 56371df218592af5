/*
 * Holds a value stored as a byte array and turns its first seven bytes into date and time results
 * on demand. A value arrives through extractValue (from rawValues), populate (from another
 * instance), setBytes or setObject, and each of them sets data, length and isNull together. Each
 * getter checks isNull first, then decodes the bytes through toDateTime or toDate, or hands out
 * the bytes themselves. The guarded getters turn any exception other than SQLException into
 * ef.createError(6024).
 */
package macromedia.jdbc.sqlserverbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Calendar;

/**
 * BaseData implementation for values held as seven date bytes
 * (century, year, month, day, hour, minute, second).
 */
public class BaseDataBytes extends BaseData {

    //
    //Instance Variables
    //

    private static String footprint = "$Revision: #1 $";

    /**
     * Shared by reference with whoever supplied it: setBytes, setObject and populate store the
     * caller's array without copying it.
     */
    private byte[] data;
    /**
     * Number of leading bytes of data that make up the value; it can be smaller than data.length
     * when set through setBytes(byte[], int, int).
     */
    private int length;
    private boolean useWrapper = true;

    //
    // Methods
    //

    /**
     * Constructor
     */
    public BaseDataBytes() {
        // The type code is set again at the end of populate, so a copied value keeps 108 whatever
        // type the source had.
        super.jdbcType = 108;
    }

    public void populate(BaseData src) throws SQLException {
        super.populate(src);

        // A null source copies only the base state, so data and length keep whatever they held
        // before.
        if (!super.isNull) {
            if (!(src instanceof BaseDataBytes))
                throw new SQLException("It is a development-time error to call " +
                        "'populate' with this BaseData object.", "HY000");

            BaseDataBytes bdb = (BaseDataBytes) src;

            // Both objects now share one array, so a later change to its contents shows in both.
            this.data = bdb.data;
            this.length = bdb.length;
        }

        super.jdbcType = 108;
    }

    /* (non-Javadoc)
     * @see macromedia.jdbc.sqlserverbase.BaseData#loadFromValues()
     */
    protected void extractValue() throws SQLException {
        // Only the first raw value is used, and it must be a byte[] or the cast throws
        // ClassCastException.
        byte[] value = (byte[])this.rawValues[0];

        if (value == null)
            super.isNull = true;
        else
            super.isNull = false;

        this.data = value;
        this.length = (value == null) ? 0 : value.length;
    }

    public void setNull(int jdbcType) throws SQLException {
        // Only the type this object already carries is accepted, so it must have been set by the
        // constructor or an earlier setter.
        if (super.jdbcType != jdbcType)
            throw new SQLException("It is a development-time error to " +
                    "specify this type to 'setNull' on this BaseData object.", "HY000");

        super.isNull = true;

        super.jdbcType = jdbcType;
        this.data = null;
        // Clearing the pending extraction and the raw values stops a later extractValue from
        // bringing back the value that was just nulled.
        this.extractPending = false;
        this.rawValues = null;
    }

    public void setBytes(byte[] b, int jdbcType) throws SQLException {
        super.jdbcType = jdbcType;
        this.extractPending = false;
        this.rawValues = null;

        if (b == null) {
            super.isNull = true;

            this.data = null;
            this.length = 0;
        } else {
            super.isNull = false;

            this.data = b;
            this.length = b.length;
        }
    }

    /* (non-Javadoc)
     * @see macromedia.jdbc.sqlserverbase.BaseData#setBytes(byte[], int, int)
     */
    public void setBytes(byte[] b, int length, int jdbcType)
            throws SQLException {
        super.jdbcType = jdbcType;
        this.extractPending = false;
        this.rawValues = null;

        if (b == null) {
            super.isNull = true;

            this.data = null;
            this.length = 0;
        } else {
            super.isNull = false;

            this.data = b;
            // The caller's length is kept as given, so only the first length bytes count as the
            // value; for example, a 20-byte buffer with length 7 exposes 7 bytes.
            this.length = length;
        }

    }

    public void setObject(int jdbcType, Object value) throws SQLException {
        super.jdbcType = jdbcType;
        this.extractPending = false;
        this.rawValues = null;

        if (value == null) {
            super.isNull = true;

            this.data = null;
            this.length = 0;
        } else {
            super.isNull = false;

            // Any non-null value that is not a byte[] throws ClassCastException here.
            this.data = (byte[])value;
            this.length = this.data.length;
        }
    }

    public Object getObject() throws SQLException {
        if (super.isNull)
            return null;

        // Only the date part is returned; the hour, minute and second bytes are ignored by toDate.
        return toDate();
    }

    public byte[] getRawBytes() throws SQLException {
        // Hand out the backing array when it holds exactly the value,
        // otherwise copy the used part.
        if (this.length == this.data.length)
            return this.data;
        else {
            // The copy is taken when setBytes was given a length shorter than the array, so the
            // caller never sees trailing buffer bytes.
            byte[] result = new byte[this.length];

            System.arraycopy(this.data, 0, result, 0, this.length);

            return result;
        }
    }

    public byte[] getBytes(int length, macromedia.sqlserverutil.CharacterConverter encoding, ErrorFactory ef) throws SQLException {
        if (super.isNull)
            return null;

        try {
            Object result = null;
            byte[] bytes;

            // When the array is exactly the value, it is returned itself, so the caller shares it
            // with this object.
            if (this.length == this.data.length)
                bytes = this.data;
            else {
                bytes = new byte[this.length];

                System.arraycopy(this.data, 0, bytes, 0, this.length);
            }

            // A length of -1 means no limit; otherwise the result is cut to the first length
            // bytes, so 7 stored bytes with a limit of 4 give 4.
            if ((length != -1) &&
                    (bytes.length > length)) {

                byte[] tempBytes = new byte[length];

                System.arraycopy(bytes, 0, tempBytes, 0, length);

                bytes = tempBytes;
            }

            return bytes;
        }
        catch (Exception e) {
            if (e instanceof SQLException)
                throw((SQLException)e);
            else
                throw ef.createError(6024);
        }        
    }
    
    public String getString() throws SQLException {
        if (super.isNull)
            return null;
        // Unlike getString(int, ErrorFactory), a failure while decoding here is not turned into an
        // ErrorFactory error.
        return toDateTime(null).toString();
    }


    public String getString(int length, ErrorFactory ef) throws SQLException {
        if (super.isNull)
            return null;

        try {
            String result = toDateTime(null).toString();

            // The decoded text is cut to at most length characters, so a limit of 10 keeps only
            // the first 10.
            if ((length != -1) &&
                    (result.length() > length))
                result = result.substring(0, length);

            return result;
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw ef.createError(6024);
        }
    }

    /* (non-Javadoc)
     * @see macromedia.jdbc.sqlserverbase.BaseData#getDate()
     */
    public Date getDate(int length, ErrorFactory ef) throws SQLException {
        if (super.isNull)
            return null;

        try {
            // A data array shorter than four bytes makes toDate throw, which the catch below
            // reports as error 6024.
            return toDate();
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw ef.createError(6024);
        }        
    }
    
    
    public Date getDate(int length, Calendar cal, ErrorFactory ef) throws SQLException {
        if (super.isNull)
            return null;

        try {
            Date date = getDate(length, ef);
            // The date is decoded first and then handed to adjustForCalendar with false, so cal
            // only changes the result afterwards, not the decoding.
            Date tempDate = adjustForCalendar(date, cal, false);

            return tempDate;
        }
        catch(Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw ef.createError(6024);
        }
    }

    public java.sql.Time getTime(int length, ErrorFactory ef) throws SQLException {
        if (super.isNull)
            return null;

        try {
            SqlDateTime sqlDate = toDateTime(null);

            // Uses the deprecated java.sql.Time(hour, minute, second) constructor, which leaves
            // the date part at the epoch day.
            return new java.sql.Time(sqlDate.getHour(), sqlDate.getMinute(), sqlDate.getSecond());
        }
        catch(Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw ef.createError(6024);
        }
    }


    public java.sql.Time getTime(int length, Calendar cal, ErrorFactory ef) throws SQLException {
        if (super.isNull)
            return null;

        try {
            java.sql.Time time = getTime(length, ef);
            java.sql.Time tempTime = adjustForCalendar(time, cal, false);


            return tempTime;
        }
        catch(Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw ef.createError(6024);
        }
    }

    public SqlDateTime getDateTime() throws SQLException {
        // There is no isNull check here, so it always decodes whatever data currently holds.
        return toDateTime(null);
    }
    
    public SqlDateTime getDateTime(int length, ErrorFactory ef) throws SQLException {
        if (super.isNull)
            return null;

        try {
            return toDateTime(null);
        }
        catch(Exception e) {
            if (e instanceof SQLException)
                throw (SQLException)e;
            else
                throw ef.createError(6024);
        } 
    }
    
    public SqlDateTime getDateTime(int length, Calendar cal, ErrorFactory ef) throws SQLException {
        if (super.isNull)
            return null;

        try {
            // Unlike the calendar variants of getDate and getTime, the calendar is handed to
            // SqlDateTime itself instead of being applied afterwards.
            return toDateTime(cal);
        }
        catch(Exception e) {
            if(e instanceof SQLException)
                throw (SQLException)e;
            else
                throw ef.createError(6024);
        } 
    }


    /**
     * This method will return an InputStream that gives access to the data
     * in the BaseData object.
     *
     * @param length an integer greater than 0 if (bounding is to be done)
     *
     * @param con the connection passed to the wrapping stream
     *
     * @param ef an ErrorFactory used to throw, or add, SQLExceptions as
     * the need arises
     */
    public InputStream getAsciiStream(
            int length,
            BaseConnection con,
            ErrorFactory ef) throws SQLException {

        if (super.isNull)
            return null;

        try {
            int idx = -1;

            // Get a 'raw stream' based on our type
            InputStream raw = new ByteArrayInputStream(getRawBytes());

            // Get idx
            idx = this.length;

            if ((raw != null) &&
                    (this.useWrapper)) {
                if (!(raw instanceof LengthLimitedStream))
                    raw = new LengthLimitedStream(raw, idx, con, ef);

                // With a limit other than -1, the wrapper's limit field is set after construction,
                // so the stream is bounded by it.
                if (length != -1)
                    ((LengthLimitedStream)raw).limit = length;
            }

            return raw;
        }
        catch(Exception e) {
            if(e instanceof SQLException)
                throw (SQLException)e;
            else
                throw ef.createError(6024);
        }
    }

    /**
     * This method will return an InputStream that gives access to the data
     * in the BaseData object.
     *
     * @param length an integer greater than 0 if (bounding is to be done)
     *
     * @param con the connection passed to the wrapping stream
     *
     * @param ef an ErrorFactory used to throw, or add, SQLExceptions as
     * the need arises
     */
    public InputStream getAsciiStream(
            int length,
            BaseConnection con,
            ErrorFactory ef,
            boolean genStrProtocol) throws SQLException {

        if (super.isNull)
            return null;

        try {
            int idx = -1;

            // Get a 'raw stream' based on our type
            InputStream raw = new ByteArrayInputStream(getRawBytes());

            // Get idx
            idx = this.length;

            if ((raw != null) &&
                    (this.useWrapper)) {
                if (!(raw instanceof LengthLimitedStream))
                    raw = new LengthLimitedStream(raw, idx, con, ef);

                if (length != -1) {
                    ((LengthLimitedStream)raw).limit = length;
                }
            }

            return raw;
        }
        catch(Exception e) {
            if(e instanceof SQLException)
                throw (SQLException)e;
            else
                throw ef.createError(6024);
        }
    }


    //
    // HELPER METHODS
    //

    /**
     * Helper method that returns a SqlDateTime built from the stored date bytes.
     */
    private final SqlDateTime toDateTime(Calendar cal) {
        byte[] data = this.data;

        //YY
        int year0 = (data[0] >= 0) ? data[0] : 256 + data[0];
        // Java bytes are signed, so values above 127 arrive negative and adding 256 restores them;
        // for example -56 becomes 200.
        int year1 = (data[1] >= 0) ? data[1] : 256 + data[1];
        // Both bytes carry an offset of 100: century byte 121 and year byte 107 give (21*100)+7 =
        // 2107.
        int year = ((year0 - 100) * 100) + (year1 - 100);

        //MM
        int month = data[2] - 1;	// SqlDateTime expects values to be 0-based
        
        //DD
        int day = data[3];

        //HH
        int hour = data[4] - 1;	// SqlDateTime expects values to be 0-based
        
        //MM
        int minute = data[5] - 1;	// SqlDateTime expects values to be 0-based
        
        //SS
        int second = data[6] - 1;	// SqlDateTime expects values to be 0-based
        
        // Nanoseconds are always zero, because only seven bytes are read and any bytes after
        // data[6] are ignored.
        int nanos = 0;

        // The calendar is passed straight through; toDateTime(null) is used everywhere except the
        // calendar variant of getDateTime.
        return new SqlDateTime(year, month, day, hour, minute, second, nanos, cal);
    }
    
    private final Date toDate() {
        byte[] data = this.data;

        //YY
        int year0 = (data[0] >= 0) ? data[0] : 256 + data[0];
        int year1 = (data[1] >= 0) ? data[1] : 256 + data[1];
        // The extra 1900 is subtracted because the deprecated java.sql.Date(year, month, day)
        // constructor takes years since 1900; bytes 121 and 107 give 207.
        int year = ((year0 - 100) * 100) + (year1 - 100) - 1900;

        //MM
        int month = data[2] - 1;	// java.sql.Date expects a 0-based month
        
        //DD
        int day = data[3];
        
        // Time bytes are never read here, so the Date carries only the calendar day.
        return new java.sql.Date(year, month, day);
    }
}
