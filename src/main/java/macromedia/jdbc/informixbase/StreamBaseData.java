/*
 * Holds a value as a raw InputStream under type code 17 and converts it on demand to the JDBC
 * getter types. Scalar, date and text getters all go through getString, which reads the whole
 * stream as ISO-8859-1 text and closes it, then trim and parse the text. A null value gives null,
 * false or zero without touching the stream. Stream getters instead wrap the stream in
 * TrackedLobStream or LimitedReader so a maxFieldSize limit can apply, and getBlob and getClob
 * build LOB objects over those streams. Each getter with a try block rethrows SQLExceptions
 * unchanged and turns any other failure into message 6024 from the supplied ErrorBuilder.
 */
package macromedia.jdbc.informixbase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

public class StreamBaseData extends BaseData
{
    /**
     * The held value. populate and setObject store the reference they are given, so this object
     * and its source share one stream.
     */
    private InputStream stream;
    /**
     * Decides whether getCharacterStream wraps its reader in LimitedReader. getClob clears it
     * around its own call and then sets it back to true.
     */
    private boolean convertToReader;
    private static String footprint = "$Revision: #1 $";

    public StreamBaseData()
    {
        convertToReader = true;
        type = 17;
    }

    public void setConvertToReader(boolean ls)
    {
        convertToReader = ls;
    }

    public void populate(BaseData srcbd)
        throws SQLException
    {
        super.populate(srcbd);
        if(!isNull)
        {
            // A stream source hands over its stream reference. Any other BaseData is read through
            // its getAsciiStream with no size limit (-1).
            if(srcbd instanceof StreamBaseData)
            {
                StreamBaseData sbddata = (StreamBaseData)srcbd;
                stream = sbddata.stream;
            } else
            {
                BaseConnection errList = super.connection;
                InputStream newsbddata = srcbd.getAsciiStream(-1, errList, errList.exceptions);
                stream = newsbddata;
            }
        }
        // Set after super.populate, so this object reports type 17 whatever the source's type was.
        type = 17;
    }

    protected void loadStream()
        throws SQLException
    {
        // params[0] must hold an InputStream or null; null marks the value as SQL NULL.
        InputStream s = (InputStream)params[0];
        if(s == null)
            isNull = true;
        else
            isNull = false;
        stream = s;
    }

    public void setNull(int nullType)
        throws SQLException
    {
        // Only the type this object already has is accepted. Any other nullType throws an HY000
        // SQLException before anything is cleared.
        if(type != nullType)
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        isNull = true;
        type = nullType;
        stream = null;
        paramsPending = false;
        params = null;
    }

    public void setNull()
    {
        isNull = true;
        stream = null;
        paramsPending = false;
        params = null;
    }

    public void setObject(int i, Object value)
        throws SQLException
    {
        // A null value marks SQL NULL but keeps the old stream reference. Getters test isNull
        // first, so they return null instead.
        if(value == null)
            isNull = true;
        else
        {
            // A non-null value that is not an InputStream fails here with ClassCastException, not
            // an SQLException.
            stream = (InputStream)value;
            isNull = false;
        }
        type = 17;
        paramsPending = false;
        params = null;
    }

    public Object getObject()
        throws SQLException
    {
        if(isNull)
            return null;
        else
            return stream;
    }

    public InputStream getBinaryStream(int maxFieldSize, BaseConnection errList, ErrorBuilder errors)
        throws SQLException
    {
        // A null value returns null before any wrapper is created.
        if(isNull)
            return null;
        
        try
        {
            int streamLength = -1;
            // Length comes from the held stream only when it is a TrackedLobStream; otherwise -1
            // is passed on as unknown.
            InputStream rStream = new macromedia.informixutil.InputStreamWrapper(stream);
            if(stream instanceof TrackedLobStream)
                streamLength = (int)((TrackedLobStream)stream).getCachedLength();
            if(rStream != null)
            {
                if(!(rStream instanceof TrackedLobStream))
                    rStream = new TrackedLobStream(rStream, streamLength, errList, errors);
                // maxFieldSize -1 means no limit; any other value becomes the TrackedLobStream
                // limit.
                if(maxFieldSize != -1)
                    ((TrackedLobStream)rStream).limit = maxFieldSize;
            }
            return rStream;
        }
        catch(Exception ex)
        {
            if(ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw errors.newSqlException(6024);
        }
    }

    /**
     * Same wrapping and limit rules as the three-argument overload.
     */
    public InputStream getBinaryStream(int maxFieldSize, BaseConnection errList, ErrorBuilder errors, boolean avoidCache)
        throws SQLException
    {
        if(isNull)
            return null;

        try
        {
            int streamLength = -1;
            InputStream rStream = new macromedia.informixutil.InputStreamWrapper(stream);
            if(stream instanceof TrackedLobStream)
                streamLength = (int)((TrackedLobStream)stream).getCachedLength();
            if(rStream != null)
            {
                if(!(rStream instanceof TrackedLobStream))
                    rStream = new TrackedLobStream(rStream, streamLength, errList, errors);
                if(maxFieldSize != -1)
                    ((TrackedLobStream)rStream).limit = maxFieldSize;
            }
            return rStream;
        }
        catch(Exception ex)
        {
            if(ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw errors.newSqlException(6024);
        }
    }

    public BigDecimal getBigDecimal(ErrorBuilder errors)
        throws SQLException
    {
        if(isNull)
            return null;
        try
        {
            // Reads and closes the stream through getString. Surrounding whitespace is trimmed
            // before parsing, and malformed text becomes error 6024.
            String asString = getString(-1, errors);
            return new BigDecimal(asString.trim());
        }
        catch(Exception ex)
        {
            if(ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw errors.newSqlException(6024);
        }
    }

    public Blob getBlob(BaseConnection errList, ErrorBuilder errors)
        throws SQLException
    {
        if(isNull)
            return null;

        try
        {
            convertToReader = false;
            // The Blob is built over the binary stream fetched with no size limit (-1), then
            // wrapped in BlobImpl with errList and errors.
            InputStream bin = getBinaryStream(-1, errList, errors);
            convertToReader = true;
            TempBufferBlob blobData = new TempBufferBlob(errors, bin);
            return new BlobImpl(blobData, errList, errors);
        }
        catch (Exception ex)
        {
            if (ex instanceof SQLException)
                throw (SQLException) ex;
            else
                throw errors.newSqlException(6024);
        }
    }

    public boolean getBoolean(ErrorBuilder errors)
        throws SQLException
    {
        if(isNull)
            return false;
        boolean result = false;
        try
        {
            String asString = getString(-1, errors);
            asString = asString.trim();
            // Accepts only true/false or 1/0, case-insensitive after trimming. For example, " TRUE
            // " gives true, while "yes" throws 6024.
            if(asString.equalsIgnoreCase("true") || asString.equalsIgnoreCase("1"))
                result = true;
            else
            if(asString.equalsIgnoreCase("false") || asString.equalsIgnoreCase("0"))
                result = false;
            else
                throw errors.newSqlException(6024);
        }
        catch(Exception ex)
        {
            if(ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw errors.newSqlException(6024);
        }
        return result;
    }

    public byte getByte(ErrorBuilder errors)
        throws SQLException
    {
        if(isNull)
            return 0;
        byte result = 0;
        try
        {
            String asString = getString(-1, errors);
            asString = asString.trim();
            // Byte.parseByte rejects values outside -128..127, so text "300" ends as error 6024.
            result = Byte.parseByte(asString);
        }
        catch(Exception ex)
        {
            if(ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw errors.newSqlException(6024);
        }
        return result;
    }

    public byte[] getBytes(int maxFieldSize, macromedia.informixutil.Transcoder hexconv, ErrorBuilder errors)
        throws SQLException
    {
        if(isNull)
            return null;
        byte result[] = null;
        try
        {
            String asString = getString(-1, errors);
            // stringToBytes converts the text with the given Transcoder, and truncation happens
            // after that. For example, with maxFieldSize 4 a six-byte result keeps its first four
            // bytes.
            result = stringToBytes(asString, hexconv, errors);
            if(maxFieldSize != -1 && result.length > maxFieldSize)
            {
                byte arr[] = new byte[maxFieldSize];
                System.arraycopy(result, 0, arr, 0, maxFieldSize);
                result = arr;
            }
        }
        catch(Exception ex)
        {
            if(ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw errors.newSqlException(6024);
        }
        return result;
    }

    public Reader getCharacterStream(int maxFieldSize, BaseConnection errList, ErrorBuilder errors)
        throws SQLException
    {
        if(isNull)
            return null;
        Reader result = null;
        int streamLength = -1;
        try
        {
            // The cached length is taken only from a TrackedLobStream; otherwise the LimitedReader
            // gets -1.
            result = new macromedia.informixutil.ByteStreamReader(stream);
            if(stream instanceof TrackedLobStream)
                streamLength = (int)((TrackedLobStream)stream).getCachedLength();
            if(result != null && convertToReader)
            {
                if(!(result instanceof LimitedReader))
                    result = new LimitedReader(result, streamLength, errList, errors);
                // The reader limit is half of maxFieldSize by integer division. For example, 100
                // gives 50, and 101 also gives 50.
                if(maxFieldSize != -1)
                    ((LimitedReader) result).limit  = maxFieldSize / 2;
            }
        }
        catch(Exception ex)
        {
            if(ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw errors.newSqlException(6024);
        }
        return result;
    }

    /**
     * Same wrapping and limit rules as the three-argument overload.
     */
    public Reader getCharacterStream(int maxFieldSize, BaseConnection errList, ErrorBuilder errors, boolean readAll)
        throws SQLException
    {
        if(isNull)
                return null;

        Reader result = null;
        int streamLength = -1;
        try
        {
            result = new macromedia.informixutil.ByteStreamReader(stream);
            if(stream instanceof TrackedLobStream)
                streamLength = (int)((TrackedLobStream)stream).getCachedLength();
            if(result != null && convertToReader)
            {
                if(!(result instanceof LimitedReader))
                    result = new LimitedReader(result, streamLength, errList, errors);
                if(maxFieldSize != -1)
                    ((LimitedReader)result).limit = maxFieldSize / 2;
            }
        }
        catch(Exception ex)
        {
            if(ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw errors.newSqlException(6024);
        }
        return result;
    }

    public short getShort(ErrorBuilder errors)
        throws SQLException
    {
        if(isNull)
            return 0;
        short result = 0;
        try
        {
            String asString = getString(-1, errors);
            asString = asString.trim();
            result = Short.parseShort(asString);
        }
        catch(Exception ex)
        {
            if(ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw errors.newSqlException(6024);
        }
        return result;
    }

    public int getInt(ErrorBuilder errors)
        throws SQLException
    {
        if(isNull)
            return 0;
        int result = 0;
        try
        {
            String asString = getString(-1, errors);
            asString = asString.trim();
            // Integer.parseInt rejects text with a decimal point or an out-of-range value. For
            // example, "1.0" becomes error 6024.
            result = Integer.parseInt(asString);
        }
        catch(Exception ex)
        {
            if(ex instanceof SQLException)
                    throw (SQLException)ex;
            else
                throw errors.newSqlException(6024);
        }
        return result;
    }

    public long getLong(ErrorBuilder errors)
        throws SQLException
    {
        if(isNull)
            return 0L;
        long result = 0L;
        try
        {
            String asString = getString(-1, errors);
            asString = asString.trim();
            result = Long.parseLong(asString);
        }
        catch(Exception ex)
        {
            if(ex instanceof SQLException)
                throw (SQLException) ex;
            else
                throw errors.newSqlException(6024);
        }
        return result;
    }

    public float getFloat(ErrorBuilder errors)
        throws SQLException
    {
        if(isNull)
            return 0.0F;
        float result = 0.0F;
        try
        {
            String asString = getString(-1, errors);
            asString = asString.trim();
            // The Float constructor accepts forms such as "1.5e3" after trimming, while text like
            // "abc" becomes 6024.
            result = (new Float(asString)).floatValue();
        }
        catch(Exception ex)
        {
            if(ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw errors.newSqlException(6024);
        }
        return result;
    }

    public double getDouble(ErrorBuilder errors)
        throws SQLException
    {
        if(isNull)
            return 0.0D;
        double result = 0.0D;
        try
        {
            String asString = getString(-1, errors);
            asString = asString.trim();
            result = (new Double(asString)).doubleValue();
        }
        catch(Exception ex)
        {
            if(ex instanceof SQLException)
                    throw (SQLException)ex;
            else
                throw errors.newSqlException(6024);
        }
        return result;
    }

    public String getString(int maxFieldSize, ErrorBuilder errors)
        throws SQLException
    {
        if(isNull)
            return null;
        String result = null;
        int maxBufferSize = -1;
        try
        {
            if(stream instanceof TrackedLobStream)
            {
                // A known total length between 1 and Integer.MAX_VALUE sizes both buffers; 0,
                // unknown or larger lengths use 10240. For example, totalLength 500 gives a
                // 500-byte read buffer, though reading still loops until end of stream.
                long streamLength = ((TrackedLobStream)stream).totalLength;
                if(streamLength > 0L && streamLength <= 0x7fffffffL)
                    maxBufferSize = (new Long(streamLength)).intValue();
            }
            if(maxBufferSize == -1)
                maxBufferSize = 10240;
            StringBuffer buf = new StringBuffer(maxBufferSize);
            boolean eof = false;
            int bytesRead = 0;
            byte readBuffer[] = new byte[maxBufferSize];
            while(!eof) 
            {
                try
                {
                    // An IOException goes through translateException. An I/O error whose message
                    // matches the cached 1046 text therefore becomes an 08S01 error and closes the
                    // connection state.
                    bytesRead = stream.read(readBuffer, 0, readBuffer.length);
                }
                catch(IOException iox)
                {
                    throw errors.translateException(iox);
                }
                if(bytesRead == -1)
                {
                    eof = true;
                    try
                    {
                        // The stream is closed on reaching its end, so any later conversion on
                        // this object reads from a closed stream.
                        stream.close();
                    } catch (IOException iox) {
                        throw errors.translateException(iox);
                    }
                }
                else
                {
                    // ISO-8859-1 maps each byte to exactly one char, so the text length equals the
                    // byte count.
                    buf.append(new String(readBuffer, 0, bytesRead, "ISO-8859-1"));
                }
            }
            result = buf.toString();
            // maxFieldSize -1 keeps the full text. For example, 5 on "abcdefgh" gives "abcde".
            if(maxFieldSize != -1 && result.length() > maxFieldSize)
                result = result.substring(0, maxFieldSize);
        }
        catch(Exception ex)
        {
            if(ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw errors.newSqlException(6024);
        }
        return result;
    }

    public Date getDate(int targetCalendar, ErrorBuilder errors)
        throws SQLException
    {
        if(isNull)
            return null;
        Date result = null;
        try
        {
            String asString = getString(-1, errors);
            asString = asString.trim();
            // Date.valueOf expects yyyy-[m]m-[d]d text; other formats throw
            // IllegalArgumentException, which becomes 6024.
            result = java.sql.Date.valueOf(asString);
        }
        catch(Exception ex)
        {
            if(ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw errors.newSqlException(6024);
        }
        return result;
    }

    public Time getTime(int targetCalendar, ErrorBuilder errors)
        throws SQLException
    {
       if(isNull)
            return null;
       Time result = null;
       try
       {
           String asString = getString(-1, errors);
           asString = asString.trim();
           // Time.valueOf expects hh:mm:ss text, so a value such as "10:15" becomes error 6024.
           result = Time.valueOf(asString);
       }
       catch(Exception ex)
       {
           if(ex instanceof SQLException)
               throw (SQLException) ex;
           else
               throw errors.newSqlException(6024);
       }
       return result;
    }

    public DateTimeValue getTimestamp(int targetCalendar, ErrorBuilder errors)
        throws SQLException
    {
        if(isNull)
            return null;
        DateTimeValue result = null;
        try
        {
            String asString = getString(-1, errors);
            asString = asString.trim();
            // Parsing is left to DateTimeValue.parseTimestamp; any of its failures other than
            // SQLException become 6024.
            result = DateTimeValue.parseTimestamp(asString);
        }
        catch(Exception ex)
        {
            if(ex instanceof SQLException)
                throw (SQLException) ex;
            else
                throw errors.newSqlException(6024);
       }
       return result;
    }

    public InputStream getAsciiStream(int maxFieldSize, BaseConnection errList, ErrorBuilder errors)
        throws SQLException
    {
        if(isNull)
            return null;
        InputStream result = null;
        try
        {
            // Unlike getBinaryStream, this returns the held stream itself, wrapped only if it is
            // not yet a TrackedLobStream. When it already is one, the limit is set on the held
            // object and stays there for later readers.
            result = stream;
            if(result != null)
            {
                if(!(result instanceof TrackedLobStream))
                    result = new TrackedLobStream(result, -1L, errList, errors);
                if(maxFieldSize != -1)
                    ((TrackedLobStream)result).limit = maxFieldSize;
            }
        }
        catch(Exception ex)
        {
            if (ex instanceof SQLException)
                throw (SQLException) ex;
            else
                throw errors.newSqlException(6024);
        }
        return result;
    }

    public Clob getClob(BaseConnection errList, ErrorBuilder errors)
        throws SQLException
    {
        if(isNull)
            return null;

        try
        {
            convertToReader = false;
            // With convertToReader false, the Clob is built over the bare ByteStreamReader without
            // a LimitedReader or limit.
            Reader bin = getCharacterStream(-1, errList, errors);
            convertToReader = true;
            ClobSource clobData = new ClobSource(errors, bin);
            return new ClobImpl(clobData, errList, errors);
        }
        catch(Exception ex)
        {
            if(ex instanceof SQLException)
                throw (SQLException)ex;
            else
                throw errors.newSqlException(6024);
        }
    }

    protected SQLException createError(ErrorBuilder errors)
        throws SQLException
    {
        try
        {
            // The stream is closed first, with any failure ignored, so the base error is still
            // built and returned.
            stream.close();
        }
        catch(Exception _ex) { }
        return super.createError(errors);
    }
}
