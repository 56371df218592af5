/*
 * Holds a date as a packed byte array plus an offset, a length and a flag, and turns it into a
 * java.sql.Date or a DateTimeValue on demand. Every decoding reader goes through decodeValue,
 * which takes a day number from decodeParts and counts it from the start of year 1 on the
 * connection's shared calendar, switched to proleptic Gregorian rules. Values come in through
 * loadFromParams, setPackedBytes, setObject or populate. Calendar-adjusted results are built from
 * the plain Date via toCalendarDate. Byte and stream readers hand out the packed array unchanged,
 * and readers inside try blocks turn failures other than SQLException into error 6024.
 */
package macromedia.jdbc.informixbase;

import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import macromedia.informixutil.Transcoder;

public class PackedDateData extends BaseData {
    private static String footprint = "$Revision: #1 $";
    /**
     * Packed value, kept by reference from the setter, row or populate source and never copied.
     */
    private byte[] packedBytes;
    /**
     * length, flagged and offset only move through setPackedBytes, populate and their accessors.
     * Of the three, decodeValue reads only offset.
     */
    private int length = 0;
    private boolean flagged = false;
    private int offset = 0;

    /**
     * Whether returned streams are wrapped in a TrackedLobStream.
     */
    private boolean useStreams = true;
    
    public PackedDateData()
    {
        // Starts with type 112, which setNull then insists on until a setter passes another type.
        super.type = 112;
    }
    
    /**
     * Whether returned streams are wrapped in a TrackedLobStream.
     */
    public void setWrapEnabled(boolean chk)
    {
        useStreams = chk;
    }
    
    /**
     * Copy this object as a normal query result.
     */
    public void populate(BaseData cd)  throws SQLException
    {
        // Offset, length and flag are copied with the array only when the source is non-null; a
        // null source leaves them as they were.
        super.populate(cd);
        if (!super.isNull)
        {
            if (!(cd instanceof PackedDateData)) throw new SQLException(
                  "It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            PackedDateData that = (PackedDateData) cd;
            
            this.flagged = that.flagged;
            this.offset = that.offset;
            this.length = that.length;
            this.packedBytes = that.packedBytes;
        }
        // Re-applied after the base populate so the object keeps type 112.
        super.type = 112;
    }

    /**
     * Read this object from its associated ResultSet row.
     */
    protected void loadFromParams() throws SQLException
    {
        // Reads only the first row parameter, which must be a byte[] or null. Offset, length and
        // flag are left untouched, so a row value is decoded at whatever offset was last set.
        byte[] pb = (byte[])params[0];
        if (pb == null)
        {
            isNull = true;
            this.packedBytes = null;
        }
        else
        {
            isNull = false;
            this.packedBytes = pb;
        }
    }
    
    /**
     * Set this object as a NULL value.
     */
    public void setNull(int typ) throws SQLException
    {
        // A type other than the current one is rejected, so the assignment below never changes the
        // type.
        if (super.type != typ) throw new SQLException(
             "It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        super.isNull = true;
        super.type = typ;
        this.packedBytes = null;
        super.paramsPending = false;
        super.params = null;
    }
   
    
    /**
     * Clear for local use.
     */
    public void clear()
    {
        super.isNull = true;
        this.packedBytes = null;
        super.paramsPending = false;
        super.params = null;
    }
    
    
    /**
     * Sets all four packed fields at once. For a null val the offset falls back to 0, while length
     * and flagged still take the given values.
     */
    public void setPackedBytes(byte[] val, int offset, int length, boolean flagged, int type)
    {
        this.type = type;
        this.length = length;
        this.paramsPending = false;
        params = null;
        this.flagged = flagged;

        if (val == null)
        {
            this.isNull = true;
            this.packedBytes = null;
            this.offset = 0;
        }
        else
        {
            this.isNull = false;
            this.packedBytes = val;
            this.offset = offset;
        }
    }

    public void setObject(int typ, Object o) throws SQLException
    {
        this.type = typ;
        this.paramsPending = false;
        params = null;
        if (o == null)
        {
            isNull = true;
            packedBytes = null;
        }
        else
        {
            isNull = false;
            // A non-null o must be a byte[]. The offset keeps its previous value, and with no try
            // block here a failed cast reaches the caller as ClassCastException.
            packedBytes = (byte[])o;
        }
    }
    
    
    public Object getObject() throws SQLException
    {
        if (isNull) return null;
    
        // getObject yields a java.sql.Date, not a DateTimeValue.
        return decodeValue(false);
    }
    
    public byte[] getBytes() throws SQLException
    {        
        // Returns the whole stored array, with no isNull check and without applying offset or
        // length.
        return packedBytes;
    }
    

    public byte[] getBytesWithLimit(int maxCharSize, Transcoder db, ErrorBuilder errorBuilder) throws SQLException
    {
        if (isNull) return null;
        try
        {
            byte[] ba = packedBytes;
            
            // -1 disables the limit. For example, 6 bytes with a limit of 4 give a copy of the
            // first 4, while within the limit the stored array itself comes back. The limit counts
            // bytes of the packed value, not characters.
            if ((maxCharSize != -1) && (ba.length > maxCharSize))
            {
                byte[] newba = new byte[maxCharSize];
                System.arraycopy(ba, 0, newba, 0, maxCharSize);
                ba = newba;
            }
            
            return ba;
        }
        catch (Exception e)
        {
            if (e instanceof SQLException) throw (SQLException)e;
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    public String asString() throws SQLException
    {
        // A null value returns null, like the other accessors.
        if (isNull) return null;
        return decodeValue(false).toString();
    }

    public String getString(int maxCharSize, ErrorBuilder errorBuilder) throws SQLException
    {
        if (isNull) return null;
        try
        {
            Object decoded = decodeValue(false);
            String ret = decoded.toString();
            // Truncation works on the characters of the Date's text form.
            if ((maxCharSize != -1) && (ret.length() > maxCharSize))
            {
                ret = ret.substring(0, maxCharSize);
            }
            return ret;
        }
        catch (Exception e)
        {
            if (e instanceof SQLException) throw (SQLException)e;
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    public Date getDate(int maxCharSize, ErrorBuilder errorBuilder) throws SQLException
    {
        if (isNull) return null;
        try
        {
            Object o = decodeValue(false);
            // decodeValue(false) always returns a java.sql.Date, so this cast holds.
            return (Date)o;
        }
        catch (Exception e)
        {
            if (e instanceof SQLException) throw (SQLException)e;
            throw errorBuilder.newSqlException(6024);
        }
    }
    

    
    public Date getDate(int precision, Calendar destCal, ErrorBuilder errorBuilder) throws SQLException
    {
        if (isNull) return null;
        try
        {
            // Decodes through the plain getDate first, then toCalendarDate shifts the result for
            // destCal. A failure in either step ends in the same catch.
            Date d = getDate(precision, errorBuilder);
            return toCalendarDate(d, destCal, false);
        }
        catch (Exception e)
        {
            if (e instanceof SQLException) throw (SQLException)e;
            throw errorBuilder.newSqlException(6024);
        }
    }

    public DateTimeValue getTimestamp(int maxCharSize, ErrorBuilder errorBuilder) throws SQLException
    {
        if (isNull) return null;
        try
        {
            Object o = decodeValue(true);
            // decodeValue(true) always builds a DateTimeValue, matching this cast.
            return (DateTimeValue)o;
        }
        catch (Exception e)
        {
            if (e instanceof SQLException) throw (SQLException)e;
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    public DateTimeValue getTimestamp(int maxCharSize, Calendar destCal, ErrorBuilder errorBuilder) throws SQLException
    {
        if (isNull) return null;
        try
        {
            // This path goes through a java.sql.Date, not decodeValue(true). The Calendar-shifted
            // date is wrapped in a new BaseData of type 11 on this connection, and that object's
            // getTimestamp, given the same limit, produces the result.
            java.sql.Date d = (Date) decodeValue(false);
            d = toCalendarDate(d, destCal, false);
            BaseData dt = BaseData.create(11, d, super.connection);
            return dt.getTimestamp(maxCharSize, errorBuilder);
        }
        catch (Exception e)
        {
            if (e instanceof SQLException) throw (SQLException)e;
            throw errorBuilder.newSqlException(6024);
        }
    }
    
   
    /**
     * Return as an ascii stream (for LOBs)
     */
    public InputStream getAsciiStream(int maxFieldSize, BaseConnection conn, ErrorBuilder errorBuilder) throws SQLException
    {
        if (isNull) return null;
        try
        {
            // Streams read the whole packed array from index 0; offset and length are not applied.
            InputStream is = new java.io.ByteArrayInputStream(packedBytes);
            int len = packedBytes.length;
            
            // Without wrapping, the bare stream is returned and maxFieldSize is ignored. With
            // wrapping, the full array length goes to TrackedLobStream, and a limit is set only
            // when it differs from -1.
            if (is != null && useStreams)
            {
                if (!(is instanceof TrackedLobStream))
                {
                    is = new TrackedLobStream(is, len, conn, errorBuilder);     
                }
            
                if (maxFieldSize != -1)
                {
                    ((TrackedLobStream)is).limit = maxFieldSize;
                }
            }
            
            return is;
        }
        catch (Exception e)
        {
            if (e instanceof SQLException) throw (SQLException)e;
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    /**
     * Return as a stream over the stored bytes.
     */
    public InputStream getBinaryStream(int maxFieldSize, BaseConnection conn, ErrorBuilder errorBuilder, boolean f) throws SQLException
    {
        if (isNull) return null;
        try
        {
            // Built exactly like the ascii stream, so both return the same packed bytes.
            InputStream is = new java.io.ByteArrayInputStream(packedBytes);
            int len = packedBytes.length;
            
            if (is != null && useStreams)
            {
                if (!(is instanceof TrackedLobStream))
                {
                    is = new TrackedLobStream(is, len, conn, errorBuilder);
                }
                if (maxFieldSize != -1)
                {
                   ((TrackedLobStream)is).limit = maxFieldSize;
                }
            }
            
            return is;
        }
        catch (Exception e)
        {
            if (e instanceof SQLException) throw (SQLException)e;
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    public int getOffset()
    {
        return offset;
    }
    
    /**
     * The new offset is what decodeParts receives on the next decode; the array itself is not
     * touched.
     */
    public void setOffset(int offset)
    {
        this.offset = offset;
    }
    
    public int getLength()
    {
        return length;
    }

    public void setLength(int length)
    {
        this.length = length;
    }

    public boolean isFlagged()
    {
        return flagged;
    }

    public void setFlagged(boolean flagged)
    {
        this.flagged = flagged;
    }

    /**
     * Decodes the packed day number; true yields a DateTimeValue, false a java.sql.Date.
     */
    private final Object decodeValue(boolean f)
    {
        // decodeParts writes into res, and only res[0], the day number, is read afterwards.
        int[] res = new int[3];
        
        // The steps below change the connection's shared calendar: they move its Gregorian change
        // to the earliest instant and overwrite its fields, and every other user of
        // connection.calendar sees that state. The cast throws if that calendar is not a
        // GregorianCalendar, which inside a try becomes error 6024.
        decodeParts(0, offset, res, packedBytes);
        
        // proleptic Gregorian calendar
        ((GregorianCalendar)connection.calendar).setGregorianChange(new java.util.Date(Long.MIN_VALUE));
        // year 1, January, day number taken from the packed value
        connection.calendar.set(1, 0, res[0]);
        
        // Example: a day number of 32 on a lenient calendar rolls January 32 of year 1 over to
        // February 1, so the year is 1 and the month is 1 (zero-based). The DateTimeValue takes
        // those fields with a zero time. The Date constructor needs the year minus 1900, here
        // -1899.
        if (f)
            return new DateTimeValue(connection.calendar.get(Calendar.YEAR), connection.calendar.get(Calendar.MONTH), connection.calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, null);
        else
            return new java.sql.Date((connection.calendar.get(Calendar.YEAR) - 1900), connection.calendar.get(Calendar.MONTH), connection.calendar.get(Calendar.DAY_OF_MONTH));
    }
}
