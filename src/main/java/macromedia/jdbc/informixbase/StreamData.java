/*
 * Holds one InputStream as a type-16 value and converts it on demand. setObject, loadFromParams
 * and populate store the stream reference and the null flag; setNull and clear drop it. The scalar
 * getters read the whole value as text through getString(-1, err), trim it and parse it, turning
 * any non-SQL failure into error 6024. getBinaryStream hands out the stream inside a
 * TrackedLobStream, and getCharacterStream reads it through a ByteStreamReader. getBlob and
 * getClob build LOB objects from that stream and that reader.
 */
package macromedia.jdbc.informixbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import macromedia.informixutil.ByteStreamReader;
import macromedia.informixutil.Transcoder;

public class StreamData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The value itself. populate shares it by reference when copying from another StreamData.
     * setObject(null) leaves it untouched, and only isNull hides it.
     */
    private InputStream stream;
    /**
     * Read by getCharacterStream and getCharacterStreamEx to decide whether the reader is put
     * inside a LimitedReader; getBinaryStream wraps whatever this flag says.
     */
    private boolean wrapStreams = true;

    //==============================================================
    //
    // Public APIs
    //
    //==============================================================

    public StreamData()
    {
        super.type = 16;
    }

    //------------------------------------------------------------------------
    public void setWrapEnabled(boolean wrapEnabled)
    {
        // By default, returned streams and readers are wrapped;
        // this flag turns that off.
        wrapStreams = wrapEnabled;
    }

    //------------------------------------------------------------------------
    public void populate(BaseData sourceParam) throws SQLException
    {
        // isNull is tested only after the base populate has run.
        super.populate(sourceParam);

        if (!super.isNull)
        {
            // Another StreamData hands over its stream object directly, so both objects then read
            // from the same stream. Any other source is asked for a binary stream with no length
            // limit (-1), using the connection's own error builder.
            if(sourceParam instanceof StreamData){
                // Just use existing object, don't bother converting it.
                stream = ((StreamData)sourceParam).stream;
            }else{
                // See if the underlying data object can convert to a stream.
                stream = sourceParam.getBinaryStream(-1, super.connection, super.connection.exceptions);
            }
        }

        // set BaseData object type to the only type we know how to deal with.
        super.type = 16;
    }
    
    //------------------------------------------------------------------------
    protected void loadFromParams() throws SQLException
    {
        // params[0] must be an InputStream or null; any other object fails the cast with a
        // ClassCastException, which is not caught here.
        InputStream loaded = (InputStream) params[0];

        if (loaded == null){
            super.isNull = true;
        }else{
            super.isNull = false; // clear null bit
        }

        stream = loaded;
    }

    //------------------------------------------------------------------------
    public void setNull(int nTypeToSetNull) throws SQLException
    {
        // Only the type this object already has is accepted. For example, with type 16,
        // setNull(16) succeeds and any other code throws with SQLState HY000.
        if(super.type != nTypeToSetNull){
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }

        super.isNull = true;       // This BaseData is now null
        super.type = nTypeToSetNull; // set the 'real' type of this null parameter
        stream = null;        // free any memory that's being held

        paramsPending = false;            // No longer checking for truncations
        params = null;             // Release our reference to the SetParam object
    }

    //------------------------------------------------------------------------
    public void clear()
    {
        super.isNull = true;        // This BaseData is now invalid
        stream = null;         // free any memory that's being held

        paramsPending = false;             // No longer checking for truncations
        params = null;              // Release our reference to the SetParam object
    }

    //------------------------------------------------------------------------
    public void setObject(int nTypeToSetAs, Object newValue) throws SQLException
    {
        // Null only sets the null flag. A non-null value must be an InputStream or the cast throws
        // ClassCastException. In both cases the type goes back to 16 and any pending parameter
        // check is dropped.
        if(newValue == null){
            super.isNull = true;    // This BaseData is now invalid
        }else{
            stream = (InputStream)newValue;
            super.isNull = false;   // This BaseData is now valid
        }

        super.type = 16;
        paramsPending = false;             // No longer checking for truncations
        params = null;              // Release reference to the SetParam object
    }
    
    //------------------------------------------------------------------------
    public Object getObject() throws SQLException
    {
        if(super.isNull == true) return null;
        return stream;
    }

    //------------------------------------------------------------------------
    public BigDecimal getBigDecimal( ErrorBuilder err )
    throws SQLException
    {
        if(super.isNull == true) return null;

        try {
            // The whole value is read as text with no limit (-1) and trimmed, so " 12.50 " parses
            // as 12.50. Text that BigDecimal rejects throws NumberFormatException, which becomes
            // error 6024.
            String data = getString(-1, err); 
            return new java.math.BigDecimal(data.trim());
        } catch (Exception e) {
            if(e instanceof SQLException) throw (SQLException)e;
            throw err.newSqlException(6024);
        }
    }

    //------------------------------------------------------------------------
    public java.sql.Blob getBlob(BaseConnection conn, ErrorBuilder err) 
    throws SQLException
    {
        if(super.isNull == true) return null;

        try {
            Blob blob = null;

            // Wrapping is switched off only for this fetch and switched on again right after it.
            wrapStreams = false;              // Cannot replace the stream with a wrapped stream!
            InputStream is = getBinaryStream(-1, conn, err);   
            wrapStreams = true;

            // BlobImpl is built over the TempBufferBlob made from the stream, not over the stream
            // directly.
            TempBufferBlob lobs = new TempBufferBlob(err, is);

            blob = new BlobImpl(lobs, conn, err);
            return blob;

        } catch (Exception e) {
            if(e instanceof SQLException) throw (SQLException)e;
            throw err.newSqlException(6024);
        }
    }

    //------------------------------------------------------------------------
    public boolean getBoolean( ErrorBuilder err )
    throws SQLException
    {
        if(super.isNull == true) return false;

        try {
            String data = null;
            boolean b;

            data = getString(-1, err).trim();

            // Only four spellings are accepted after trimming: "true" or "false" in any letter
            // case, and "1" or "0". For example, "TRUE" gives true, while "yes" or "2" throw error
            // 6024.
            if (data.equalsIgnoreCase("true") || data.equals("1"))
                b = true;
            else if (data.equalsIgnoreCase("false") || data.equals("0"))
                b = false;
            else
                throw err.newSqlException(6024);

            return b;
        } catch (Exception e) {
            if(e instanceof SQLException) throw (SQLException)e;
            throw err.newSqlException(6024);
        }
    }

    //------------------------------------------------------------------------
    public byte getByte( ErrorBuilder err )
    throws SQLException
    {
        if(super.isNull == true) return 0;

        try {
            String data = null;

            // Byte.parseByte accepts only -128 to 127, so "200" throws NumberFormatException,
            // which is reported as error 6024.
            data = getString(-1, err).trim();
            return Byte.parseByte(data);
        } catch (Exception e) {
            if(e instanceof SQLException) throw (SQLException)e;
            throw err.newSqlException(6024);
        }
    }

    //------------------------------------------------------------------------
    // Obtain this data as a byte array.
    public byte [] getBytes( int maxBytes, Transcoder converter, ErrorBuilder err)
    throws SQLException
    {
        if(super.isNull == true) return null;

        try {
            byte thebytes[] = null;
            String data = getString(-1, err);
            // The full text is turned into bytes by stringToBytes using the caller's converter;
            // truncation happens only after that.
            thebytes = stringToBytes(data, converter, err);

            // -1 means no limit; otherwise only the first maxBytes bytes are kept. For example, 10
            // bytes with maxBytes 4 return bytes 0 to 3.
            if (maxBytes != -1 && thebytes.length > maxBytes) {
                byte[] res = new byte[maxBytes];
                System.arraycopy(thebytes, 0, res, 0, maxBytes);
                thebytes = res;
            }
            return thebytes;

        } catch (Exception e) {
            if(e instanceof SQLException) throw (SQLException)e;
            throw err.newSqlException(6024);
        }
    }

    //------------------------------------------------------------------------
    // Obtain this data as a java.io.Reader (i.e. a character stream)
    public Reader getCharacterStream(int maxChars, BaseConnection conn, ErrorBuilder err)
        throws SQLException
    {
        if(super.isNull == true) return null;

        try {
            Reader reader = null;
            TrackedLobStream tstr = null;
            int size = -1;   // -1 for unknown

            // A TrackedLobStream supplies its cached length, which is passed on to the
            // LimitedReader; for any other stream the size stays -1 (unknown).
            if(stream instanceof TrackedLobStream) {
                tstr = (TrackedLobStream)stream;
                size = (int) tstr.getCachedLength();
            }
            // The reader draws from the stored stream field itself, not from the wrapped stream
            // that getBinaryStream returns.
            reader = new ByteStreamReader(stream);
            if(reader != null) {
                // With wrapping on, the reader is limited to maxChars/2; for example, maxChars 100
                // gives a limit of 50. -1 leaves the limit as the LimitedReader constructor set
                // it.
                if(wrapStreams) {
                    if(!(reader instanceof LimitedReader)) {
                        reader = new LimitedReader(reader, size, conn, err);
                    }
                    // Set length limitation, unless it is -1
                    if (maxChars != -1) {
                        ((LimitedReader)reader).limit = maxChars/2;
                    }
                }               
            }
            return reader;
        } catch (Exception e) {
            if (e instanceof SQLException) throw (SQLException)e;
            throw err.newSqlException(6024);
        }
    }

    //------------------------------------------------------------------------
    // Obtain this data as a java.io.Reader.
    public Reader getCharacterStreamEx(int maxChars, BaseConnection conn, 
                                        ErrorBuilder err, boolean ASCIICatalog)
    throws SQLException
    {
        if(super.isNull == true) return null;

        try {
            Reader reader = null;
            TrackedLobStream tstr = null;
            int size = -1;   // -1 for unknown

            if(stream instanceof TrackedLobStream) {
                tstr = (TrackedLobStream)stream;
                size = (int) tstr.getCachedLength();
            }
            // Builds the reader the same way getCharacterStream does: the cached length from a
            // TrackedLobStream, a ByteStreamReader over the stored stream, and a LimitedReader
            // capped at maxChars/2 when wrapping is on.
            reader = new ByteStreamReader(stream);
            if(reader != null) {
                if(wrapStreams) {
                    if(!(reader instanceof LimitedReader)) {
                        reader = new LimitedReader(reader, size, conn, err);
                    }
                    // Set length limitation, unless it is -1
                    if (maxChars != -1) {
                        ((LimitedReader)reader).limit = maxChars/2;
                    }
                }
            }
            return reader;
        } catch (Exception e) {
            if (e instanceof SQLException) throw (SQLException)e;
            throw err.newSqlException(6024);
        }
    }

    //------------------------------------------------------------------------
    public short getShort( ErrorBuilder err )
    throws SQLException
    {
        if(super.isNull == true) return 0;

        try {
            String data = null;

            data = getString(-1, err).trim();
            return Short.parseShort(data);
        } catch (Exception e) {
            if(e instanceof SQLException) throw (SQLException)e;
            throw err.newSqlException(6024);
        }
    }

    //------------------------------------------------------------------------
    public int getInt( ErrorBuilder err )
    throws SQLException
    {
        if(super.isNull == true) return 0;

        try {
            String data = null;

            data = getString(-1, err).trim();

            // Text outside the int range, or text that is not a plain integer such as "3.5",
            // throws NumberFormatException and is reported as error 6024; getShort and getLong
            // apply the same rule within their own ranges.
            return Integer.parseInt(data);
        } catch (Exception e) {
            if(e instanceof SQLException) throw (SQLException)e;
            throw err.newSqlException(6024);
        }
    }

    //------------------------------------------------------------------------
    public long getLong( ErrorBuilder err )
    throws SQLException
    {
        if(super.isNull == true) return (long)0;

        try {
            String data = null;

            data = getString(-1, err).trim();
            return Long.parseLong(data);
        } catch (Exception e) {
            if(e instanceof SQLException) throw (SQLException)e;
            throw err.newSqlException(6024);
        }
    }

    //------------------------------------------------------------------------
    public float getFloat( ErrorBuilder err )
    throws SQLException
    {
        if(super.isNull == true) return (float)0.0;

        try {
            String data = null;

            data = getString(-1, err).trim();
            // Float.valueOf also accepts forms such as "1e3" and "NaN"; text it rejects becomes
            // error 6024.
            return Float.valueOf(data).floatValue();
        } catch (Exception e) {
            if(e instanceof SQLException) throw (SQLException)e;
            throw err.newSqlException(6024);
        }
    }

    //------------------------------------------------------------------------
    public double getDouble( ErrorBuilder err )
    throws SQLException
    {
        if(super.isNull == true) return (double)0.0;

        try {
            String data = null;

            data = getString(-1, err).trim();
            return Double.valueOf(data).doubleValue();
        } catch (Exception e) {
            if(e instanceof SQLException) throw (SQLException)e;
            throw err.newSqlException(6024);
        }
    }

    // ----------------------------------------------------------------------------
    public Date getDate( int dta, ErrorBuilder err )
    throws SQLException
    {
        if(super.isNull == true) return null;
        Date retDate = null;

        try {
            String data = null;
            data = getString(-1, err).trim();
            // Date.valueOf expects the yyyy-[m]m-[d]d form; any other text throws
            // IllegalArgumentException, which is reported as error 6024.
            retDate = java.sql.Date.valueOf(data);

        } catch (Exception e) {
            if(e instanceof SQLException) throw (SQLException)e;
            throw err.newSqlException(6024);
        }
        return retDate;
    }                    

    //------------------------------------------------------------------------
    public java.sql.Time getTime( int unused, ErrorBuilder err )
    throws SQLException
    {
        if(super.isNull == true) return null;

        try {
            Time ts = null;
            String data = getString(-1, err);
            // Time.valueOf expects hh:mm:ss after trimming; any other form throws
            // IllegalArgumentException, which becomes error 6024.
            ts = java.sql.Time.valueOf(data.trim());
            return ts;
        } catch (Exception e) {
            if(e instanceof SQLException) throw (SQLException)e;
            throw err.newSqlException(6024);
        }
    }

    //------------------------------------------------------------------------
    public DateTimeValue getTimestamp(int unused, ErrorBuilder err) throws SQLException
    {
        if(super.isNull == true) return null;

        try {
            DateTimeValue retval;
            String data = getString(-1, err);
            // The trimmed text goes to DateTimeValue.parseTimestamp; any non-SQL exception it
            // raises is reported as error 6024.
            retval = DateTimeValue.parseTimestamp(data.trim());
            return retval;
        } catch (Exception e) {
            if(e instanceof SQLException) throw (SQLException)e;
            throw err.newSqlException(6024);
        }
    }

    //------------------------------------------------------------------------
    // Obtain this data as a java.io.InputStream (raw bytes)
    public InputStream getBinaryStream(int maxBytes, BaseConnection conn, ErrorBuilder err) 
    throws SQLException
    {
        if(super.isNull == true) return null;

        try {
            InputStream is = null;
            long size = -1;   // -1 for unknown

            is = stream;
            // The stored stream is put inside a new TrackedLobStream of unknown size (-1) unless
            // it already is one, in which case the same object is returned and limited. The field
            // itself is never replaced.
            if(is != null) {
            	if(!(is instanceof TrackedLobStream)) {
                    is = new TrackedLobStream(is, size, conn, err);
                }
            	// Set length limitation, unless it is -1
                if (maxBytes != -1) {
                    ((TrackedLobStream)is).limit = maxBytes;
                }            
            }
            return is;
        } catch (Exception e) {
            if (e instanceof SQLException) throw (SQLException)e;
            throw err.newSqlException(6024);
        }
    }

    //------------------------------------------------------------------------
    // Obtain this data as a Clob.
    public Clob getClob( BaseConnection conn, ErrorBuilder err) 
    throws SQLException
    {
        if(super.isNull == true) return null;

        try {
            Clob clob = null;

            // With wrapping off, getCharacterStream returns the plain ByteStreamReader over the
            // stream; wrapping is switched on again right after.
            wrapStreams = false;              // Cannot replace the reader with a wrapped reader!
            Reader reader = getCharacterStream(-1, conn, err);
            wrapStreams = true;

            // ClobImpl is built over a ClobSource made from that reader.
            ClobSource clobs = new ClobSource(err, reader);

            clob = new ClobImpl(clobs, conn, err);
            return clob;
        } catch (Exception e) {
            if(e instanceof SQLException) throw (SQLException)e;
            throw err.newSqlException(6024);
        }
    }

    //------------------------------------------------------------------------
    // Close the stream this object is holding, then build the error.
    protected SQLException createError(ErrorBuilder err)
    throws SQLException
    {
        try {
            // A null stream throws NullPointerException here; like any other close failure it is
            // ignored, so the error can still be built.
            stream.close();
        } catch (Exception e) { ; }

        return super.createError(err);
    }
}

//------------------------------------------------------------------------------
