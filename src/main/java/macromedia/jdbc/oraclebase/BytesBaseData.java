/*
 * Holds one nullable byte-array value and exposes it as a byte array, a String, binary and
 * character streams, and Blob or Clob objects. The setters store the array by reference, as does
 * copyFrom from another BytesBaseData, and getObject and getBytes hand out that same array. Stream
 * getters wrap their stream in LimitedInputStream or TrackingReader, sized from the array length.
 * The wrapStreams flag lets getBlob and getClob skip that wrapping for the binary and character
 * streams they read. Most getters turn non-SQL exceptions into error code 6024 from the
 * ErrorFactory.
 */
package macromedia.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

public class BytesBaseData extends BaseData
{

    private static String footprint = "$Revision: #1 $";


    //Contains the value
    private byte bytes[]; //defaults to null

    /**
     * If true (default value), the binary stream and character stream
     * getters wrap the underlying stream or reader in a limiting wrapper.
     * getBlob() and getClob() set this to false while they read the data.
     */
    private boolean wrapStreams = true;

    /**
     * Creates a new instance of the object.
     */
    public BytesBaseData()
    {
        // Type code 2 is restored by copyFrom and by each setter except setNull and clearBytes.
        super.dataType = 2;
    }

    /**
     * getBlob and getClob set this flag to true after they run, so a false value set here does not
     * survive a call to either.
     */
    public void setWrapStreams(boolean enabled)
    {
        wrapStreams = enabled;
    }

    public void copyFrom(BaseData copyData)
        throws SQLException
    {
        super.copyFrom(copyData);
        if (!isNull)
        {
            // Another BytesBaseData shares its array with this object, so later changes to its
            // contents show in both. Other sources are converted through getBytes called with -1.
            if (copyData instanceof BytesBaseData)
                bytes = ((BytesBaseData) copyData).bytes;
            else
                bytes = copyData.getBytes(-1, super.connection.exceptions);
        }
        super.dataType = 2;
    }

    protected void loadFromCache()
        throws SQLException
    {
        // values[0] must be a byte[] or null; a cached array is kept by reference, not copied.
        byte[] cachedValue = (byte[]) values[0];
        if (cachedValue == null)
        {
            isNull = true;
        } else
        {
            isNull = false;
            bytes = cachedValue;
        }
    }

    /*
     * Setters
     */
    public void setBytes(byte[] data)
        throws SQLException
    {
        super.dataType = 2;
        hasValues = false;
        values = null;
        // A null argument makes the value SQL NULL and drops the old array; otherwise the caller's
        // array is kept without copying.
        if (data == null)
        {
            isNull = true;
            bytes = null;
        } else {
            isNull = false;
            bytes = data;
        }
    }

    /**
     * Only the current dataType, normally 2, is accepted, else SQLState HY000. On success the
     * array reference is dropped as well.
     */
    public void setNull(int sqlType)
        throws SQLException
    {
        //This is a development time problem.
        if (super.dataType != sqlType)
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        isNull = true;
        super.dataType = sqlType;
        bytes = null;
        hasValues = false;
        values = null;
    }

    /**
     * Works like setNull but skips the type check and leaves dataType as it is; afterwards every
     * null-checking getter returns null.
     */
    public void clearBytes()
    {
        isNull = true;
        bytes = null;
        hasValues = false;
        values = null;
    }

    public void setObject(int descriptorIdx, Object objData)
        throws SQLException
    {
        if (objData == null)
        {
            isNull = true;
            bytes = null;
        }
        else
        {
            // A non-null object must be a byte[], or the cast throws ClassCastException;
            // descriptorIdx plays no part in storing it.
            bytes = (byte[]) objData;
            isNull = false;
        }
        super.dataType = 2;
        hasValues = false;
        values = null;
    }

    public void setValue(Object data)
        throws SQLException
    {
        // Passes typeOf(data) as the descriptor index, so data must still be null or a byte[].
        setObject(typeOf(data), data);
    }

    public Object getObject()
        throws SQLException
    {
        if (isNull)
            return null;
        // Returns the stored array itself, so edits by the caller change this value.
        return bytes;
    }


    //Returns a new stream on each call, so multiple calls are ok.
    public InputStream getInputStream(int maxlen, BaseConnection conn, ErrorFactory em)
        throws SQLException
    {
        if (isNull)
            return null;

        InputStream returnVal;
        try {
            InputStream temp;
            int realLen;
            temp = new macromedia.oracleutil.HexEncodingInputStream(new ByteArrayInputStream((byte[])bytes));
            // The declared length is twice the byte count, so 5 bytes give 10. A maxlen other than
            // -1 then overwrites the wrapper's limit field.
            realLen = ((byte[]) bytes).length << 1;
            returnVal = temp;
            if(returnVal != null)
            {
                // Unlike getBinaryStream and getCharacterStream, this wrapping happens whatever
                // wrapStreams holds.
                if(!(returnVal instanceof LimitedInputStream))
                    returnVal = new LimitedInputStream(
                        returnVal, realLen,
                        conn, em);
                if(maxlen != -1)
                    ((LimitedInputStream)returnVal).limit = maxlen;
            }
            return returnVal;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw em.createErrorCode(6024);
            }
        }
    }

    /**
     * Builds the same stream as the three-argument overload; the unicr flag does not change it.
     */
    public InputStream getInputStream(int maxlen, BaseConnection conn, ErrorFactory em, boolean unicr)
        throws SQLException
    {
        if (isNull)
            return null;

        InputStream returnVal;
        try {
            InputStream temp;
            int realLen;
            temp = new macromedia.oracleutil.HexEncodingInputStream(new ByteArrayInputStream((byte[])bytes));
            realLen = ((byte[]) bytes).length << 1;
            returnVal = temp;
            if(returnVal != null)
            {
                if(!(returnVal instanceof LimitedInputStream))
                    returnVal = new LimitedInputStream(
                        returnVal, realLen,
                        conn, em);
                if(maxlen != -1)
                    ((LimitedInputStream)returnVal).limit = maxlen;
            }
            return returnVal;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw em.createErrorCode(6024);
            }
        }
    }

    public Blob getBlob(BaseConnection conn, ErrorFactory em)
        throws SQLException
    {
        if (isNull)
            return null;

        Blob retVal;
        try {
            // With wrapping off, getBinaryStream hands back the bare ByteArrayInputStream for
            // ByteArrayBlobSource to read. The flag is set back to true before the Blob is built.
            wrapStreams = false;
            InputStream in = this.getBinaryStream(-1, conn, em);
            wrapStreams = true;
            ByteArrayBlobSource bb = new ByteArrayBlobSource(em, in);
            retVal = new NativeBlobWrapper(bb, conn, em);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw em.createErrorCode(6024);
            }
        }
        return retVal;
    }

    /**
     * Returns the field without checking isNull. While isNull is true, the result may be null or
     * an array left from an earlier value.
     */
    public byte[] getBytes()
        throws SQLException
    {
        return bytes;
    }

    public byte[] getBytesLimited(int maxlen, macromedia.oracleutil.CharsetConverter conv, ErrorFactory em)
        throws SQLException
    {
        if (isNull)
            return null;

        byte [] retVal;
        byte [] oldVal = bytes;
        try {
            retVal = oldVal;
            // maxlen -1 keeps the whole array. A longer array is cut to its first maxlen bytes: 10
            // bytes with maxlen 4 give a new 4-byte array, and a shorter array is returned as is.
            // Any other negative maxlen fails in new byte[] and surfaces as error 6024.
            if(maxlen != -1 && oldVal.length > maxlen) {
                byte [] newval = new byte[maxlen];
                System.arraycopy(oldVal, 0, newval, 0, maxlen);
                retVal = newval;
            }
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw em.createErrorCode(6024);
            }
        }

        return retVal;
    }

    public java.io.Reader getCharacterStream(int maxlen, BaseConnection conn, ErrorFactory em)
        throws SQLException
    {
        if (isNull)
            return null;

        Reader ret;
        int realLen;
        try {
            String str = macromedia.oracleutil.CharUtil.bytesToString(bytes, bytes.length);
            Reader srd = new StringReader(str);
            // The reader's length counts two per byte, and maxlen is a character limit, as in
            // getString.
            realLen = ((byte [])bytes).length << 1;
            ret = srd;
            // When wrapStreams is false, as during getClob, the bare StringReader is returned and
            // maxlen is not applied.
            if (ret != null && this.wrapStreams)
            {
                if(!(ret instanceof TrackingReader))
                    ret = new TrackingReader(
                        ret, realLen,
                        conn, em);
                if(maxlen != -1)
                    ((TrackingReader)ret).limit =  maxlen;
            }
            return ret;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            } else {
                throw em.createErrorCode(6024);
            }
        }
    }

    /**
     * Builds the same reader as the three-argument overload; the unicr flag does not change it.
     */
    public Reader getCharacterStream(int maxlen, BaseConnection conn, ErrorFactory em, boolean unicr)
        throws SQLException
    {
        if (isNull)
            return null;

        Reader ret;
        int realLen;
        try {
            String str = macromedia.oracleutil.CharUtil.bytesToString(bytes, bytes.length);
            Reader srd = new StringReader(str);
            realLen = ((byte [])bytes).length << 1;
            ret = srd;
            if (ret != null && this.wrapStreams)
            {
                if(!(ret instanceof TrackingReader))
                    ret = new TrackingReader(
                        ret, realLen,
                        conn, em);
                if(maxlen != -1)
                    ((TrackingReader)ret).limit =  maxlen;
            }
            return ret;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            } else {
                throw em.createErrorCode(6024);
            }
        }
    }

    public java.sql.Clob getClob(BaseConnection conn, ErrorFactory em)
        throws SQLException
    {
        if (isNull)
            return null;

        Clob newVal;
        BufferedClob bufferedClob;
        try {
            // With wrapping off, BufferedClob reads the bare StringReader. The flag is restored to
            // true before the ClobImpl is created.
            wrapStreams = false;
            Reader in = this.getCharacterStream(-1, conn, em);
            wrapStreams = true;
            bufferedClob = new BufferedClob(em, in);
            newVal = new ClobImpl(bufferedClob, conn, em);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw em.createErrorCode(6024);
            }
        }

        return newVal;
    }

    public String getString(int scale, ErrorFactory em)
        throws SQLException
    {
        if (isNull)
            return null;

        String str;
        try {
            // The whole array is converted first and only then cut to scale characters: a
            // 6-character result with scale 3 keeps the first 3, and -1 keeps everything.
            str = macromedia.oracleutil.CharUtil.bytesToString(bytes, bytes.length);
            //Truncate to the requested length
            if(scale != -1 && str.length() > scale) {
                str = str.substring(0, scale);
            }
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw em.createErrorCode(6024);
            }
        }

        return str;
    }

    public InputStream getBinaryStream(int maxlen, BaseConnection conn, ErrorFactory em)
        throws SQLException
    {
        if (isNull)
            return null;

        InputStream returnVal;
        int realLen;

        try {
            InputStream temp;
            temp = new ByteArrayInputStream((byte[])bytes);
            // Here the declared length is the byte count itself, unlike getInputStream, which
            // doubles it.
            realLen = ((byte[]) bytes).length;
            returnVal = temp;
            // Wrapping is skipped while wrapStreams is false, which lets getBlob receive the plain
            // ByteArrayInputStream.
            if(returnVal != null && this.wrapStreams)
            {
                if(!(returnVal instanceof LimitedInputStream))
                    returnVal = new LimitedInputStream(
                        returnVal, realLen,
                        conn, em);
                if(maxlen != -1)
                    ((LimitedInputStream)returnVal).limit = maxlen;
            }
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw em.createErrorCode(6024);
            }
        }

        return returnVal;
    }

    /**
     * Returns the same stream as the three-argument getBinaryStream; the unicr flag does not
     * change it.
     */
    public InputStream getBinaryStream(int maxlen, BaseConnection conn, ErrorFactory em, boolean unicr)
        throws SQLException
    {
        if (isNull)
            return null;

        InputStream returnVal;
        int realLen;

        try {
            InputStream temp;
            temp = new ByteArrayInputStream((byte[])bytes);
            realLen = ((byte[]) bytes).length;
            returnVal = temp;
            if(returnVal != null && this.wrapStreams)
            {
                if(!(returnVal instanceof LimitedInputStream))
                    returnVal = new LimitedInputStream(
                        returnVal, realLen,
                        conn, em);
                if(maxlen != -1)
                    ((LimitedInputStream)returnVal).limit = maxlen;
            }
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw em.createErrorCode(6024);
            }
        }

        return returnVal;
    }


}
