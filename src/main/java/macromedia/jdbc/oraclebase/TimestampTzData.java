/*
 * Holds a timestamp-with-zone value as raw bytes plus three pieces of metadata, the decode length,
 * the fraction-digit count and the timeZoned flag, and decodes on demand in decodeTimestamp. That
 * method reads a date and time from the leading bytes and a zone offset from the last two,
 * rebuilds the date and time on the connection's calendar, and returns either a SqlDateTime with
 * no zone or text with the offset applied and appended. The Date, Time and Timestamp getters take
 * the SqlDateTime path, while the ASCII stream, the character stream and, when timeZoned is false,
 * getString and getObject take the text path; getBytes and getBinaryStream return the undecoded
 * bytes. Decoding reads length and fractionDigits as they stand, so they must be set first: length
 * by setBytes, setObject, loadValue, populate or setLength, and fractionDigits by setBytes,
 * populate or setFractionDigits.
 */
package macromedia.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import macromedia.oracleutil.CharUtil;
import macromedia.oracleutil.CharsetConverter;

public class TimestampTzData extends BaseData {
    private static String footprint = "$Revision: #1 $";

    /**
     * Held by reference, never copied: setBytes, setObject and populate keep the given array, and
     * getRawBytes and an untruncated getBytes return it.
     */
    private byte[] value;

    /**
     * Governs wrapping for getBinaryStream and getCharacterStream only; getAsciiStream wraps its
     * stream whatever this says.
     */
    private boolean streamEnabled = true;  // is streamEnabled
    /**
     * Serves both as the index into divisors and as the printed width of the fraction, so offset
     * text needs it between 0 and 9.
     */
    private int fractionDigits;  // fraction digits
    /**
     * Chooses what getObject and getString produce: a SqlDateTime or its text when true, the
     * offset-bearing text from decodeTimestamp when false.
     */
    private boolean timeZoned = true;  // is timeZoned
    /**
     * Decode length, which can be shorter than value.length when setBytes gets a smaller len;
     * decodeTimestamp finds the offset at length - 2 and length - 1 and the date bytes at length -
     * 5.
     */
    private int length; // length

    // divisors that cut nanoseconds down to a given number of fraction digits

    private static int[] divisors = { 1000000000, 100000000, 10000000, 1000000,
                               100000,      10000,    1000,     100, 
                               10,          1 };

    public TimestampTzData()  {
        // Starts with descriptor 115, which populate restores and setNull compares against.
        super.descriptor = 115;
    }

    public void setStreamEnabled(boolean boo)
    {
        this.streamEnabled = boo;
    }

    public void populate (BaseData i) throws SQLException
    {
        // Besides the bytes, the metadata is copied, because decoding the shared array needs the
        // source's length, fraction digits and zone flag.
        super.populate (i);
        if (!super.isNull)  {
            if (!(i instanceof TimestampTzData))
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");

            TimestampTzData o = (TimestampTzData) i;
            value = o.value;
            timeZoned = o.timeZoned;
            length = o.length;
            fractionDigits = o.fractionDigits;
        }
        super.descriptor = 115;
    }
    protected void loadValue () throws SQLException
    {
        byte[] bytes = (byte[]) super.rawValues[0];

        if(bytes == null)
            super.isNull = true;
        else
        {
            super.isNull = false;
            // Only length is refreshed from the loaded bytes; fractionDigits and timeZoned keep
            // whatever was set earlier, and a null entry leaves length unchanged.
            length = bytes.length;
        }
        value = bytes;
    }

    public void setNull (int i) throws SQLException
    {
        // Only the type code this object already carries is accepted; any other fails with
        // SQLState HY000 before anything changes.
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
        // Same reset as setNull without the type check; descriptor and the metadata fields are
        // left as they were.
        super.isNull = true;
        value = null;
        super.needsLoad = false;
        super.rawValues = null;
    }

    public void setBytes (byte[] bs, int len, int frac, boolean zone, int theDescrip)
    {
        // len, not bs.length, becomes the decode length, so the caller must pass the count of
        // meaningful bytes; fractionDigits and timeZoned are set even for a null array, while
        // length then drops to 0.
        super.descriptor = theDescrip;
        fractionDigits = frac;
        super.needsLoad = false;
        super.rawValues = null;
        timeZoned = zone;

        if (bs == null)  {
            super.isNull = true;
            value = null;
            length = 0;
        }
        else  {
            super.isNull = false;
            value = bs;
            length = len;
        }
    }

    public void setObject (int descrip, Object valueToSet) throws SQLException
    {
        // The decode length is taken from the array; fractionDigits and timeZoned are not touched,
        // and a null value leaves length as it was.
        super.descriptor = descrip;
        super.needsLoad = false;
        super.rawValues = null;

        if (valueToSet == null)  {
            super.isNull = true;
            value = null;
        }
        else  {
            super.isNull = false;
            // Any non-byte[] value throws ClassCastException here, outside a try, so it is not
            // mapped to a driver error.
            value = (byte[]) valueToSet;
            length = value.length;
        }
    }

    public Object getObject() throws SQLException
    {
        if (super.isNull)
            return null;
        // Returns a SqlDateTime when timeZoned is true and a String otherwise, so callers must
        // check the type.
        return decodeTimestamp (timeZoned);
    }

    public java.io.InputStream getAsciiStream (int i, BaseConnection conn, ErrorFactory eFactory) throws SQLException
    {
        if (super.isNull)
            return null;
        try  {
            java.io.InputStream theStream = null;
            int theLength = -1;
            // decodeTimestamp(false) yields a String, which the cast relies on; the stream is
            // wrapped in a LimitedInputStream regardless of streamEnabled, with the character
            // count as its length and i, unless -1, as its limit.
            String s = (String) decodeTimestamp (false);
            theStream = CharUtil.stringToInputStream (s);
            theLength = s.length();
            if(theStream != null) {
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


	public java.io.InputStream getAsciiStream (int i, BaseConnection conn, ErrorFactory eFactory, boolean b)
	  throws SQLException
	{
        if (super.isNull)
            return null;
        try  {
            java.io.InputStream theStream = null;
            int theLength = -1;
            // Same decoding, wrapping and limit as the three-argument form.
            String s = (String) decodeTimestamp (false);
            theStream = CharUtil.stringToInputStream (s);
            theLength = s.length();
            if(theStream != null) {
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


    public byte[] getRawBytes() throws SQLException
    {
         // No null check: after setNull or clear this returns null, and a value set with a smaller
         // len is returned at full size.
         return (byte[]) value;
    }

    public byte[] getBytes (int i, CharsetConverter conv, ErrorFactory eFactory) throws SQLException
    {
        if (super.isNull)
            return null;
        try  {
            byte[] theData = (byte[]) value;
            // -1 means no truncation; otherwise at most i bytes come back, e.g. i = 5 on a 13-byte
            // value gives bytes 0 to 4, and a short enough value is returned as the stored array
            // itself.
            if ((i != -1) && (theData.length > i))  {
                byte[] temp = new byte[i];
                System.arraycopy (theData, 0, temp, 0, i);
                theData = temp;
            }
            return (byte[]) theData;
        } catch (Exception local){
            if(local instanceof SQLException)
                throw (SQLException)local;
            else
                throw eFactory.createErrorCode (6024);
        }
    }

    public java.io.Reader getCharacterStream (int i, BaseConnection conn, ErrorFactory eFactory) throws SQLException
    {
         if (super.isNull)
            return null;
        try  {
            java.io.Reader theReader = null;
            int theLength = -1;
            // The reader always carries the offset text; when streamEnabled it is wrapped in a
            // TrackingReader with the text length and, unless i is -1, i as its limit.
            String s = (String) decodeTimestamp (false);
            theReader = new StringReader (s);
            theLength = s.length();
            if ((theReader != null) && (streamEnabled))  {
                if (!(theReader instanceof TrackingReader))  {
                    theReader = new TrackingReader ((java.io.Reader) theReader, theLength, conn, eFactory);
                }
                if (i != -1)  {
                    ((TrackingReader) theReader).limit = i;
                }
            }
            return (java.io.Reader) theReader;
        } catch (Exception local){
            if(local instanceof SQLException)
                throw (SQLException)local;
            else
                throw eFactory.createErrorCode (6024);
        }
    }

	
	public java.io.Reader getCharacterStream (int i, BaseConnection conn,
	  ErrorFactory eFactory, boolean b)
	  throws SQLException
	{

        if (super.isNull)
            return null;
        try  {
            java.io.Reader theReader = null;
            int theLength = -1;
            // Same text, wrapping and limit as the three-argument form.
            String s = (String) decodeTimestamp (false);
            theReader = new StringReader (s);
            theLength = s.length();
            if ((theReader != null) && (streamEnabled))  {
                if (!(theReader instanceof TrackingReader))  {
                    theReader = new TrackingReader ((java.io.Reader) theReader, theLength, conn, eFactory);
                }
                if (i != -1)  {
                    ((TrackingReader) theReader).limit = i;
                }
            }
            return (java.io.Reader) theReader;
        } catch (Exception local){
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
        // With timeZoned the text is the SqlDateTime's own and has no offset; without it the text
        // comes from decodeTimestamp and includes the offset when that is not zero.
        if (timeZoned)
            return ((SqlDateTime) decodeTimestamp ( true)).toString();
        else
            return (String) decodeTimestamp ( false);
    }

    public String getString(int i, ErrorFactory eFactory) throws SQLException
    {
        if (super.isNull)
            return null;
        try  {
            String s = null;
            if (timeZoned)
                s = ((SqlDateTime) decodeTimestamp ( true)).toString();
            else
                s = (String) decodeTimestamp ( false);
            // Truncates to i characters unless i is -1; e.g. a 30-character text with i = 19 keeps
            // its first 19.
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
            // Always decodes to the zone-less SqlDateTime, whatever timeZoned says, and keeps only
            // year, month and day.
            SqlDateTime temp = (SqlDateTime) decodeTimestamp ( true);
            return new java.sql.Date (temp.getLegacyYear(), temp.getMonth(), temp.getDay());
        } catch (Exception local){
            if(local instanceof SQLException)
                throw (SQLException)local;
            else
                throw eFactory.createErrorCode (6024);
        }
     }

	public Date getDate (int i, Calendar calendar, ErrorFactory eFactory)
	  throws SQLException
	{
        if (super.isNull)
            return null;
        try  {
            // Decodes through the no-calendar getDate and hands that result, the caller's calendar
            // and false to adjustDate.
            return adjustDate (getDate (i, eFactory), calendar, false);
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
            // Only hour, minute and second survive into the java.sql.Time; the nanoseconds are
            // dropped.
            SqlDateTime temp = (SqlDateTime) decodeTimestamp ( true);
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
            // Decodes through the no-calendar getTime, then passes the result with the caller's
            // calendar and false to adjustTime.
            return adjustTime (getTime (i, eFactory), calendar, false);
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
            // Always the zone-less SqlDateTime, independent of timeZoned.
            return (SqlDateTime) decodeTimestamp ( true);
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
            // The zone-less SqlDateTime and the caller's calendar are combined by
            // SqlDateTime.withCalendar.
            return SqlDateTime.withCalendar (getTimestamp (i, eFactory), calendar);
        } catch (Exception local){
            if(local instanceof SQLException)
                throw (SQLException)local;
            else
                throw eFactory.createErrorCode (6024);
        }
     }


    public java.io.InputStream getBinaryStream(int i, BaseConnection conn, ErrorFactory eFactory) throws SQLException
    {
         if (super.isNull)
            return null;
        try  {
            java.io.InputStream theStream = null;
            int theLength = -1;
            // The stream covers the whole stored array, not just length bytes; when streamEnabled
            // it is wrapped in a LimitedInputStream and i, unless -1, is stored as its limit.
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
            // Same stream, wrapping and limit as the three-argument form.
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


    public int getLength()
    {
        return length;
    }

    public void setLength(int i)
    {
        // Takes effect on the next decode; nothing already returned is recomputed.
        length = i;
    }

    public int getFractionDigits()
    {
        return fractionDigits;
    }

    public void setFractionDigits(int i)
    {
        // Must stay within 0 to 9 for the offset text, where it indexes divisors.
        fractionDigits = i;
    }

    public boolean isTimeZoned()
    {
        return timeZoned;
    }

    public void setTimeZoned(boolean zone)
    {
        timeZoned = zone;
    }

    /**
     * Decodes the stored bytes into either a SqlDateTime (toGMT true) or a formatted text with
     * zone offset (toGMT false). Requires length to be at least 5 and the connection calendar to
     * be a GregorianCalendar.
     */
    private final Object decodeTimestamp(boolean toGMT)
    {
        // timeasints receives the day count, the second of the day and the nanoseconds;
        // the last 5 bytes of the value are not part of the date and time

        int timeasints[] = new int[3];
        // decodeTime reads the first length - 5 bytes with the fraction-digit count; for a 13-byte
        // value that is bytes 0 to 7.
        decodeTime (0, length - 5, timeasints, fractionDigits, value);

        // decodeDate reads the three bytes starting at length - 5, bytes 8 to 10 for a 13-byte
        // value, leaving bytes 11 and 12 for the offset.
        decodeDate (length - 5, 3, timeasints, value);

        // start at 1 January of year 1 and let the calendar roll the days and seconds forward

        ((GregorianCalendar) super.connection.calendar).setGregorianChange (new java.util.Date (Long.MIN_VALUE));
        // The preceding setGregorianChange leaves the shared connection calendar purely Gregorian
        // after this call returns; set relies on lenient rolling of overflowing fields, e.g. day
        // 32 with second 3661 becomes 1 February of year 1 at 01:01:01.
        super.connection.calendar.set (1, Calendar.JANUARY, timeasints[0],
            0, 0, timeasints[1]);

        // Fields are read back after the calendar normalises them; MONTH stays zero-based and the
        // nanoseconds come straight from slot 2.
        SqlDateTime aTime = new SqlDateTime (super.connection.calendar.get(Calendar.YEAR),
            super.connection.calendar.get(Calendar.MONTH), super.connection.calendar.get(Calendar.DAY_OF_MONTH),
            super.connection.calendar.get(Calendar.HOUR_OF_DAY), super.connection.calendar.get(Calendar.MINUTE),
            super.connection.calendar.get(Calendar.SECOND), timeasints[2], null);

        // With toGMT the result is a SqlDateTime with no zone; otherwise a String is returned,
        // and callers cast by this flag.
        if (toGMT)  // return as a timestamp
            return aTime;

        // the zone offset in minutes is stored in the last two bytes
        byte[] zoneoffsets = (byte[]) value;
        // Little-endian signed 16 bits: the high byte keeps its sign and the low byte is masked,
        // e.g. 0xC4 then 0xFF give -256 + 196 = -60, printed as -01:00, and 0x3C then 0x00 give
        // +01:00.
        int offsets = ((zoneoffsets[length - 1] << 8)
                       + (zoneoffsets[length - 2] & 0xFF));
        // A zero offset skips the shift and returns the plain SqlDateTime text, so no offset
        // suffix is printed.
        if (offsets != 0) {
            // A GMT calendar does the shift so no daylight-saving rule alters the minute addition,
            // e.g. 10:30 with offset -60 becomes 09:30.
            Calendar cal = Calendar.getInstance(TimeZone
                .getTimeZone("GMT"));

            cal.set(aTime.getYear(), aTime.getMonth(), aTime.getDay(),
                aTime.getHour(), aTime.getMinute(), aTime.getSecond());
            cal.add (Calendar.MINUTE, offsets);

            // get nanoseconds and the actual number of fraction seconds
            int nanos = aTime.getNanos();
            // Keeps the leading fractionDigits digits of the nanoseconds: with 3 digits the
            // divisor is 1000000 and 123456789 becomes 123; a count outside 0 to 9 throws
            // ArrayIndexOutOfBoundsException.
            int divisor = divisors[fractionDigits];
            if(nanos != 0)
                nanos = nanos / divisor;

            // constructing the String representation
            char sign = ' ';
            // offsets is not zero on this branch, so the sign printed is always '-' or '+'.
            if (offsets < 0)
                sign = '-';
            else if (offsets >= 0)
                sign = '+';

            // Sized for YYYY-MM-DD HH:MM:SS.f ±HH:MM, which is 27 plus fractionDigits characters
            // when each formatDigits call fills exactly its given width.
            char[] tempString = new char[16 + 10 + fractionDigits + 1];
            int index = 0;

            index += formatDigits (tempString, index,
                cal.get(Calendar.YEAR), 4);
            tempString[index++] = '-';
            // Calendar months are zero-based, hence the added 1.
            index += formatDigits (tempString, index,
                1 + cal.get(Calendar.MONTH), 2);
            tempString[index++] = '-';
            index += formatDigits (tempString, index,
                cal.get(Calendar.DAY_OF_MONTH), 2);
            tempString[index++] = ' ';
            index += formatDigits (tempString, index,
                cal.get(Calendar.HOUR_OF_DAY), 2);
            tempString[index++] = ':';
            index += formatDigits (tempString, index,
                cal.get(Calendar.MINUTE), 2);
            tempString[index++] = ':';
            index += formatDigits (tempString, index,
                cal.get(Calendar.SECOND), 2);
            tempString[index++] = '.';
            index += formatDigits (tempString, index,
                nanos, fractionDigits);
            tempString[index++] = ' ';
            tempString[index++] = sign;
            // The offset's hours and minutes come from its absolute value, e.g. -90 gives 01:30
            // after the '-'.
            index += formatDigits (tempString, index,
                Math.abs(offsets) / 60, 2);
            tempString[index++] = ':';
            // Its return value is not added to index, since nothing is written after it.
            formatDigits (tempString, index,
                Math.abs(offsets) % 60, 2);
            // The whole buffer becomes the string, so its length is fixed by the size above.
            return new String (tempString);
         } 
        else {
            // Zero offset: the text is the same as getString gives for timeZoned values.
            return aTime.toString();
        }
    }
}
