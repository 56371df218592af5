/*
 * Holds a date-time column value as its raw byte array and decodes it only when read, through the
 * inherited decodeDateTime, decodeDate, decodeTime and decodeDateTimeWithCalendar helpers. The
 * bytes arrive from a result row via loadFromParams, from another instance via populate, or
 * through setBytes and setObject, and those three loaders set isNull and the bytes field together.
 * Most readers return null for a null value, then either decode the bytes or hand them out as they
 * are, through getBytes, getBytesWithLimit and the two streams. Readers inside try blocks pass
 * SQLExceptions through and turn any other failure into error 6024 from the given ErrorBuilder.
 */
package macromedia.jdbc.informixbase;

import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

import macromedia.informixutil.Transcoder;

public class DateTimeBytesData extends BaseData 
{
    private static String footprint = "$Revision: #2 $";
    /**
     * Encoded date-time bytes; null after setNull or clear, and after a null argument to
     * loadFromParams, setBytes or setObject.
     */
    private byte[] bytes;

    /**
     * Whether returned streams are wrapped in a TrackedLobStream.
     */
    private boolean useStreams = true;
    
    public DateTimeBytesData()
    {
        // Starts with type 102. setNull later accepts only the type currently held, so it expects
        // this code until a setter passes another one.
        super.type = 102;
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
        // The null check below reads isNull after the base populate has run, so it sees whatever
        // state the base class left. When the source is null, the bytes field keeps its earlier
        // contents.
        super.populate(cd);
        if (!super.isNull)
        {
            // Only a non-null source has to be this same class; a null source of any BaseData
            // subclass is accepted.
            if (!(cd instanceof DateTimeBytesData)) throw new SQLException(
                  "It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            DateTimeBytesData that = (DateTimeBytesData) cd;
            
            // The array is shared with the source object, not copied.
            this.bytes = that.bytes;
        }
        // Re-applied after the base populate so this object keeps type 102 whatever type the base
        // copy set.
        super.type = 102;
    }

    /**
     * Read this object from its associated ResultSet row.
     */
    protected void loadFromParams() throws SQLException
    {
        // Only the first row parameter is read. It must be a byte[] or null, or the cast throws
        // ClassCastException.
        byte[] pb = (byte[])params[0];
        if (pb == null)
        {
            isNull = true;
            this.bytes = null;
        }
        else
        {
            isNull = false;
            this.bytes = pb;
        }
    }
    
    /**
     * Set this object as a NULL value.
     */
    public void setNull(int typ) throws SQLException
    {
        // A type other than the one currently held is rejected, so the assignment below never
        // actually changes the type.
        if (super.type != typ) throw new SQLException(
             "It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        super.isNull = true;
        super.type = typ;
        this.bytes = null;
        // Pending params are dropped along with the value, the same reset that clear performs.
        super.paramsPending = false;
        super.params = null;
    }
    
    /**
     * Clear for local use.
     */
    public void clear()
    {
        super.isNull = true;
        this.bytes = null;
        super.paramsPending = false;
        super.params = null;
    }
    
    
    /**
     * Stores val by reference and takes the given type, so a later setNull must pass this same
     * type.
     */
    public void setBytes(byte[] val, int capacity, int type) throws SQLException
    {
        this.type = type;
        this.paramsPending = false;
        params = null;

        if (val == null)
        {
            this.isNull = true;
            bytes = null;
        }
        else
        {
            this.isNull = false;
            bytes = val;
        }
    }

    /**
     * A non-null o must be a byte[]. Anything else fails the cast outside any try block, so the
     * ClassCastException reaches the caller unchanged.
     */
    public void setObject(int typ, Object o) throws SQLException
    {
        this.type = typ;
        this.paramsPending = false;
        params = null;
        if (o == null)
        {
            isNull = true;
            bytes = null;
        }
        else
        {
            isNull = false;
            bytes = (byte[])o;
        }
    }
    
    
    public Object getObject() throws SQLException
    {
        if (isNull) return null;
        // Decoding runs again on every call; the decoded object is not cached.
        return decodeDateTime(bytes);
    }
    
    public byte[] getBytes() throws SQLException
    {        
        // Returns the stored array itself, without an isNull check; after clear or setNull this is
        // null.
        return bytes;
    }
    

    public byte[] getBytesWithLimit(int maxFieldSize, Transcoder db, ErrorBuilder errorBuilder) throws SQLException
    {
        if (isNull) return null;
        try
        {
            byte[] ba = bytes;
            
            // -1 means no limit. For example, 12 stored bytes with a limit of 8 give a new 8-byte
            // copy of the first 8, while within the limit the stored array itself comes back. A
            // negative limit other than -1 makes the allocation throw, and the catch turns that
            // into error 6024.
            if ((maxFieldSize != -1) && (ba.length > maxFieldSize))
            {
                byte[] newba = new byte[maxFieldSize];
                System.arraycopy(ba, 0, newba, 0, maxFieldSize);
                ba = newba;
            }
            
            return ba;
        }
        catch (Exception e)
        {
            // SQLExceptions pass through unchanged. Any other failure is replaced by error 6024,
            // and the original exception is not attached.
            if (e instanceof SQLException) throw (SQLException)e;
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    public String asString() throws SQLException
    {
        // A null value returns null, like the other accessors.
        if (isNull) return null;
        return decodeDateTime(bytes).toString();
    }
    
    public String getString(int maxFieldSize, ErrorBuilder errorBuilder) throws SQLException
    {
        if (isNull) return null;
        try
        {
            Object decoded = decodeDateTime(bytes);
            String ret = decoded.toString();
            // Truncation counts characters of the decoded text: a 21-character result with a limit
            // of 10 keeps its first 10.
            if ((maxFieldSize != -1) && (ret.length() > maxFieldSize))
            {
                ret = ret.substring(0, maxFieldSize);
            }
            return ret;
        }
        catch (Exception e)
        {
            if (e instanceof SQLException) throw (SQLException)e;
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    public Date getDate(int precision, ErrorBuilder errorBuilder) throws SQLException
    {
        if (isNull) return null;
        try
        {
            DateTimeValue sdt = decodeDateTime(bytes);
            // The deprecated java.sql.Date constructor reads its first argument as years since
            // 1900 and its month as zero-based. The decoded time of day is dropped.
            return new java.sql.Date((sdt.getLegacyYear()), sdt.getMonth(), sdt.getDay());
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
            // With a Calendar, decoding goes through decodeDate instead of the DateTimeValue path
            // used above.
            return decodeDate(destCal, bytes);
        }
        catch (Exception e)
        {
            if (e instanceof SQLException) throw (SQLException)e;
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    public Time getTime(int precision, ErrorBuilder errorBuilder) throws SQLException
    {
        if (isNull) return null;
        try
        {
            DateTimeValue sdt = decodeDateTime(bytes);
            // The deprecated java.sql.Time constructor places the time on the epoch day, and
            // sub-second parts of the decoded value are dropped.
            return new java.sql.Time(sdt.getHour(), sdt.getMinute(), sdt.getSecond());
        }
        catch (Exception e)
        {
            if (e instanceof SQLException) throw (SQLException)e;
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    public Time getTime(int precision, Calendar destCal, ErrorBuilder errorBuilder) throws SQLException
    {
        if (isNull) return null;
        try
        {
            return decodeTime(destCal, bytes);
        }
        catch (Exception e)
        {
            if (e instanceof SQLException) throw (SQLException)e;
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    public DateTimeValue getTimestamp(int precision, ErrorBuilder errorBuilder) throws SQLException
    {
        if (isNull) return null;
        try
        {
            return decodeDateTime(bytes);
        }
        catch (Exception e)
        {
            if (e instanceof SQLException) throw (SQLException)e;
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    public DateTimeValue getTimestamp(int precision, Calendar destCal, ErrorBuilder errorBuilder) throws SQLException
    {
        if (isNull) return null;
        try
        {
            // The Calendar variant delegates to decodeDateTimeWithCalendar rather than adjusting
            // the plain decoded result.
            return decodeDateTimeWithCalendar(destCal, bytes);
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
            // The stream reads the stored array directly, so it reflects the array this object
            // holds at call time.
            InputStream is = new java.io.ByteArrayInputStream(bytes);
            int len = bytes.length;
            
            // When wrapping is off, the bare stream is returned and maxFieldSize has no effect.
            // When it is on, TrackedLobStream receives the full length and the connection, and its
            // limit is set only for a value other than -1.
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
            // Built exactly like the ascii stream, so both streams carry the same stored bytes
            // with no character conversion.
            InputStream is = new java.io.ByteArrayInputStream(bytes);
            int len = bytes.length;
            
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
}
