/*
 * Keeps a timestamp as the text it was given and parses it with DateTimeValue.parseTimestamp
 * whenever a date, time, timestamp or object is requested. Text enters through loadFromParams,
 * setObject or populate, and setNull and clear reset it. Date and time readers build their values
 * from the parsed fields, and the Calendar variants shift those results with toCalendarDate,
 * toCalendarTime or DateTimeValue.withCalendar. The string, byte and stream readers return the
 * text itself, truncated or encoded, without parsing it.
 */
package macromedia.jdbc.informixbase;

import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

import macromedia.informixutil.Transcoder;

/**
 * Holds a date-time as text and parses it with DateTimeValue on each access, so bad text fails at
 * read time rather than when set.
 */
public class TimestampStringData extends BaseData {
    private static String footprint = "$Revision: #1 $";
    /**
     * Raw timestamp text, never trimmed when stored. Only the timestamp readers trim it before
     * parsing.
     */
    private String stringValue;
    private boolean useStreams = true;
    private boolean nullAllowed = true;
    
    public TimestampStringData()
    {
        // Starts with type 209, the only type setNull accepts until a setter passes another.
        super.type = 209;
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
        super.populate(cd);
        if (!super.isNull)
        {
            if (!(cd instanceof TimestampStringData)) throw new SQLException(
                  "It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            TimestampStringData that = (TimestampStringData) cd;
            
            // Copied only from a non-null source; a null source leaves the earlier text in place.
            this.stringValue = that.stringValue;
        }
        super.type = 209;
    }

    /**
     * Read this object from its associated ResultSet row.
     */
    protected void loadFromParams() throws SQLException
    {
        // Only the first row parameter is read, and it must be a String or null or the cast
        // throws. The text is stored even when null, so a null row leaves stringValue null.
        String s = (String) params[0];
        if (s == null)
        {
            isNull = true;
        }
        else
        {
            isNull = false;
        }
        
        this.stringValue = s;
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
        this.stringValue = null;
        paramsPending = false;
        params = null;
    }
    
    /**
     * Clear for local use.
     */
    public void clear()
    {
        super.isNull = true;
        this.stringValue = null;
        paramsPending = false;
        params = null;
    }
    
    
    public void setObject(int typ, Object o) throws SQLException
    {
        this.type = typ;
        this.paramsPending = false;
        params = null;
        if (o == null)
        {
            isNull = true;
            stringValue = null;
        }
        else
        {
            isNull = false;
            // A non-null o must be a String. Other types fail the cast here, outside any try
            // block.
            stringValue = (String) o;
        }
    }
    
    
    public Object getObject() throws SQLException
    {
        if (isNull) return null;
        // Parses the untrimmed text, and with no try block any exception from parseTimestamp
        // reaches the caller as thrown.
        return DateTimeValue.parseTimestamp(stringValue);
    }
    
    public byte[] getBytesWithLimit(int maxFieldSize, Transcoder db, ErrorBuilder errorBuilder) throws SQLException
    {
        if (isNull) return null;
        try
        {
            // These bytes come from stringToBytes with the given Transcoder, whereas the streams
            // use String.getBytes. The limit then counts bytes, not characters.
            byte[] ba = stringToBytes(stringValue, db, errorBuilder);
            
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
            if (e instanceof SQLException) throw (SQLException)e;
            throw errorBuilder.newSqlException(6024);
        }
    }

    public String asString() throws SQLException
    {
        // Returns the text unparsed and untrimmed, without checking isNull.
        return stringValue;
    }

    public String getString(int maxFieldSize, ErrorBuilder errorBuilder) throws SQLException
    {
        if (isNull) return null;
        try
        {
            String ret = this.stringValue;
            // Truncates the raw text by characters: a 19-character value with a limit of 10 keeps
            // its first 10. The text is not validated on this path.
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
            // Parses the untrimmed text. The deprecated Date constructor reads the value from
            // getLegacyYear as years since 1900, and the parsed time fields are dropped.
            DateTimeValue sdt = DateTimeValue.parseTimestamp(stringValue);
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
            // Builds the plain Date first, then shifts it for destCal; a failure in either step
            // ends in the same catch.
            java.sql.Date d = getDate(precision, errorBuilder);
            return toCalendarDate(d, destCal, false);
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
            DateTimeValue sdt = DateTimeValue.parseTimestamp(stringValue);
            // The deprecated Time constructor places the parsed hour, minute and second on the
            // epoch day, and fractions of a second are dropped.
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
            // Builds the plain Time first, then toCalendarTime shifts it for destCal.
            java.sql.Time t = getTime(precision, errorBuilder);
            return toCalendarTime(t, destCal, false);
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
            // Only the two timestamp readers trim surrounding whitespace before parsing;
            // getObject, getDate and getTime parse the text as stored.
            return DateTimeValue.parseTimestamp(stringValue.trim());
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
            DateTimeValue dt = DateTimeValue.parseTimestamp(stringValue.trim());
            // The parsed value is passed with destCal to DateTimeValue.withCalendar, and the
            // returned value replaces it.
            dt = DateTimeValue.withCalendar(dt, destCal);
            return dt;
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
            // String.getBytes uses the platform default charset, so the stream's bytes and length
            // depend on the JVM's setting.
            byte[] ba = stringValue.getBytes();
            InputStream is = new java.io.ByteArrayInputStream(ba);
            int len = ba.length;
            
            // Without wrapping, the bare stream is returned and maxFieldSize is ignored. With
            // wrapping, TrackedLobStream gets the encoded length, and a limit is set only when it
            // differs from -1.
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
     * Return as a stream over the string's bytes.
     */
    public InputStream getBinaryStream(int maxFieldSize, BaseConnection conn, ErrorBuilder errorBuilder, boolean f) throws SQLException
    {
        if (isNull) return null;
        try
        {
            // Built exactly like the ascii stream, so both streams return the same default-charset
            // bytes.
            byte[] ba = stringValue.getBytes();
            InputStream is = new java.io.ByteArrayInputStream(ba);
            int len = ba.length;
            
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
