/*
 * Holds one column or parameter value as a raw byte array and serves it through the BaseData
 * accessors. The bytes arrive either from the first entry of rawValues in loadValue, or directly
 * through populate, setBytes and setObject, which also clear rawValues and needsLoad. The date,
 * time, timestamp, string and object getters decode those same bytes on each call through
 * bytesToDateTime and its calendar variants, while getBytes and getBinaryStream return them
 * undecoded. Each getter returns null while isNull is set, and each wrapped in try turns a failure
 * that is not an SQLException into the driver error for code 6024.
 */
package macromedia.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import macromedia.oracleutil.CharsetConverter;

public class BinaryTimestampData extends BaseData {
    private static String footprint = "$Revision: #2 $";

    /**
     * The array is held by reference: populate and the setters store the caller's array, and
     * getRawBytes and an untruncated getBytes hand that same array back, so changes made to it
     * show through here.
     */
    private byte[] value;

    /**
     * When false, getBinaryStream returns the plain ByteArrayInputStream, with no
     * LimitedInputStream wrapper and no limit.
     */
    private boolean streamEnabled = true;  // is streamEnabled


    public BinaryTimestampData()  {
        // Starts with descriptor 103, the value populate restores and setNull compares against.
        super.descriptor = 103;
    }

    public void setStreamEnabled(boolean boo)
    {
        this.streamEnabled = boo;
    }

    public void populate (BaseData i) throws SQLException
    {
        // The base populate runs first and decides isNull; only a non-null source is type-checked
        // and has its array reference taken.
        super.populate (i);
        if (!super.isNull)  {
            if (!(i instanceof BinaryTimestampData))
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");

            BinaryTimestampData o = (BinaryTimestampData) i;
            value = o.value;
        }
        // Reset after copying, so the descriptor is 103 whatever it held before this call.
        super.descriptor = 103;
    }
    protected void loadValue () throws SQLException
    {
        // Only the first raw entry is read; a null entry marks the value null, and value is
        // assigned in both cases so an earlier array never lingers.
        byte[] bytes = (byte[]) super.rawValues[0];

        if(bytes == null)
            super.isNull = true;
        else
            super.isNull = false;
        value = bytes;
    }

    public void setNull (int i) throws SQLException
    {
        // Only the type code this object already carries is accepted; any other code fails with
        // SQLState HY000 before any state changes.
        if (super.descriptor != i)
             throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");

        super.isNull = true;
        super.descriptor = i;
        value = null;
        super.needsLoad = false;
        super.rawValues = null;
    }

    public void clear ()
    {
        // Same reset as setNull, but with no type check and the descriptor left as it was.
        super.isNull = true;
        value = null;
        super.needsLoad = false;
        super.rawValues = null;
    }

    public void setBytes (byte[] bs, int theDescrip) throws SQLException
    {
        // The caller's descriptor is taken and the pending raw load dropped before the null test,
        // so even a null array replaces an unloaded row value.
        super.descriptor = theDescrip;
        super.needsLoad = false;
        super.rawValues = null;

        if (bs == null)  {
            super.isNull = true;
            value = null;
        }
        else  {
            super.isNull = false;
            value = bs;
        }
    }

    public void setBytes (byte[] bs, int i, int theDescrip) throws SQLException
    {
        super.descriptor = theDescrip;
        super.needsLoad = false;
        super.rawValues = null;

        if (bs == null)  {
            super.isNull = true;
            value = null;
        }
        else  {
            super.isNull = false;
            value = bs;
        }
    }

    public void setObject (int descrip, Object valueToSet) throws SQLException
    {
        // A non-null value must be a byte[]; anything else throws ClassCastException here, outside
        // any try, rather than a mapped driver error.
        super.descriptor = descrip;
        super.needsLoad = false;
        super.rawValues = null;

        if (valueToSet == null)  {
            super.isNull = true;
            value = null;
        }
        else  {
            super.isNull = false;
            value = (byte[]) valueToSet;
        }
    }

    public Object getObject() throws SQLException
    {
        if (super.isNull)
            return null;
        // Nothing is cached: each call decodes value again.
        return bytesToDateTime(value);
    }

    public byte[] getRawBytes() throws SQLException
    {
         return value;
    }

    public byte[] getBytes (int i, CharsetConverter conv, ErrorFactory eFactory) throws SQLException
    {
        if (super.isNull)
            return null;
        try  {
            byte[] theData = (byte[]) value;
            // A limit of -1 means no truncation; a smaller positive i copies the first i bytes,
            // e.g. i = 4 on 7 bytes yields bytes 0 to 3, and otherwise the stored array itself is
            // returned.
            if ((i != -1) && (theData.length > i))  {
                byte[] temp = new byte[i];
                System.arraycopy (theData, 0, temp, 0, i);
                theData = temp;
            }
            return (byte[]) theData;
        } catch (Exception local){
            // SQLExceptions pass through unchanged; any other failure, such as a decode error,
            // becomes error code 6024.
            if(local instanceof SQLException)
                throw (SQLException)local;
            else
                throw eFactory.createErrorCode (6024);
        }
    }

    /**
     * A null value returns null, as getString(int, ErrorFactory) does.
     */
    public String getString() throws SQLException
    {
        if (super.isNull)
            return null;
        return bytesToDateTime(value).toString();
    }


    public String getString(int i, ErrorFactory eFactory) throws SQLException
    {
        if (super.isNull)
            return null;
        try  {
            String s = null;
            s = bytesToDateTime(value).toString();
            // Truncates the decoded text to i characters unless i is -1; e.g. a 21-character text
            // with i = 10 keeps its first 10 characters.
            if ((i != -1) && (s.length() > i))
                s = s.substring (0, i);
            return s;
        } catch (Exception local){
            if(local instanceof SQLException)
                throw (SQLException)local;
            else
                throw eFactory.createErrorCode (6024);
        }
    }

     public java.sql.Date getDate(int i, ErrorFactory eFactory) throws SQLException
     {
        if (super.isNull)
            return null;
        try  {
            SqlDateTime temp = bytesToDateTime(value);
            // Builds the date from the decoded year, month and day through the field-based
            // java.sql.Date constructor, so the time of day is dropped.
            return new java.sql.Date (temp.getLegacyYear(), temp.getMonth(), temp.getDay());
        } catch (Exception local){
            if(local instanceof SQLException)
                throw (SQLException)local;
            else
                throw eFactory.createErrorCode (6024);
        }
     }

	public Date getDate (int i, Calendar calendar, ErrorFactory eFactory) throws SQLException
	{
        if (super.isNull)
            return null;
        try  {
			// With a calendar, decoding goes through bytesToDate instead of adjusting the
			// no-calendar result.
			return bytesToDate(calendar, value);
        } catch (Exception local){
            if(local instanceof SQLException)
                throw (SQLException)local;
            else
                throw eFactory.createErrorCode (6024);
        }
	}

    public java.sql.Time getTime(int i, ErrorFactory eFactory) throws SQLException
    {
        if (super.isNull)
            return null;
        try  {
            SqlDateTime temp = bytesToDateTime(value);
            // Only hour, minute and second reach the java.sql.Time; fractional seconds are
            // dropped.
            return new java.sql.Time (temp.getHour(), temp.getMinute(), temp.getSecond());
        } catch (Exception local){
            if(local instanceof SQLException)
                throw (SQLException)local;
            else
                throw eFactory.createErrorCode (6024);
        }
    }

	public Time getTime (int i, Calendar calendar, ErrorFactory eFactory)
	  throws SQLException
	{
        if (super.isNull)
            return null;
        try  {
			return bytesToTime(calendar, value);
        } catch (Exception local){
            if(local instanceof SQLException)
                throw (SQLException)local;
            else
                throw eFactory.createErrorCode (6024);
        }
	}

     public SqlDateTime getTimestamp(int i, ErrorFactory eFactory) throws SQLException
     {
        if (super.isNull)
            return null;
        try  {
            return bytesToDateTime(value);
        } catch (Exception local){
            if(local instanceof SQLException)
                throw (SQLException)local;
            else
                throw eFactory.createErrorCode (6024);
        }
     }

     public SqlDateTime getTimestamp(int i, Calendar calendar, ErrorFactory eFactory) throws SQLException
     {
        if (super.isNull)
            return null;
        try  {
            // The calendar form decodes through bytesToDateTimeWithCalendar rather than adjusting
            // the plain result.
            return bytesToDateTimeWithCalendar(calendar, value);
        } catch (Exception local){
            if(local instanceof SQLException)
                throw (SQLException)local;
            else
                throw eFactory.createErrorCode (6024);
        }
     }


    public java.io.InputStream getBinaryStream(int i, BaseConnection conn, ErrorFactory eFactory)
	  throws SQLException
    {
         if (super.isNull)
            return null;
        try  {
            java.io.InputStream theStream = null;
            int theLength = -1;
            // The stream always covers the whole array; when streamEnabled it is wrapped in a
            // LimitedInputStream given the full length and the connection, and i, unless -1, is
            // stored as its limit.
            ByteArrayInputStream stream = new ByteArrayInputStream ((byte[]) value);
            theStream = (java.io.InputStream) stream;
            theLength = ((byte[]) value).length;

            if ((theStream != null) && (streamEnabled))  {
                if (!(theStream instanceof LimitedInputStream))  {
                    theStream = new LimitedInputStream ((java.io.InputStream) theStream, theLength, conn, eFactory);
                }
                if (i != -1)  {
                    ((LimitedInputStream) theStream).limit = i;
                }
            }

            return (java.io.InputStream) theStream;

        } catch (Exception local){
            if(local instanceof SQLException)
                throw (SQLException)local;
            else
                throw eFactory.createErrorCode (6024);
        }
    }

	public java.io.InputStream getBinaryStream(int i, BaseConnection conn, ErrorFactory eFactory, boolean b)
	  throws SQLException
	{
        if (super.isNull)
            return null;
        try  {
            java.io.InputStream theStream = null;
            int theLength = -1;
            // Builds the same stream as the three-argument form, with the same wrapping and limit
            // rules.
            ByteArrayInputStream stream = new ByteArrayInputStream ((byte[]) value);
            theStream = (java.io.InputStream) stream;
            theLength = ((byte[]) value).length;

            if ((theStream != null) && (streamEnabled))  {
                if (!(theStream instanceof LimitedInputStream))  {
                    theStream = new LimitedInputStream ((java.io.InputStream) theStream, theLength, conn, eFactory);
                }
                if (i != -1)  {
                    ((LimitedInputStream) theStream).limit = i;
                }
            }

            return (java.io.InputStream) theStream;

        } catch (Exception local){
            if(local instanceof SQLException)
                throw (SQLException)local;
            else
                throw eFactory.createErrorCode (6024);
        }
	}
}
