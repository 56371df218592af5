/*
 * Holds a binary value as a byte array and returns it as bytes, a String, byte streams, character
 * readers, a Blob or a Clob. The array can be set from raw values in extractValue(), copied from
 * another data object in populate(), or set through the setters. Each setter keeps isNull and the
 * array in step and clears any raw values waiting for extraction. Streams and readers are wrapped
 * in length-limited wrappers while wrapStreams is true. getBlob() and getClob() turn that flag off
 * for their one inner call, so the Blob and Clob get an unwrapped source.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import macromedia.sqlserverutil.CharacterConverter;
import macromedia.sqlserverutil.InputStreamAdapter;
import macromedia.sqlserverutil.StreamUtil;

/**
 * Implements methods for handling binary datatypes.
 *
 * The value is a byte array. No translation is done on the value.
 *
 */

public class BinaryData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The value is contained in a byte array. No character encoding is done.
     */

    private byte[] value = null;

    /**
     * Whether returned streams are wrapped in length limited streams.
     */

    private boolean wrapStreams = true;

    /**
     * Creates a new uninitialized BinaryData with type code 2.
     */

    public BinaryData()
    {
        // setNull() requires its argument to equal this type code, so on a new object only
        // setNull(2) succeeds.
        super.jdbcType = 2;
    }

    /**
     * See -- getCharacterStream()
     */

    public void setWrapStreams(boolean doIt)
    {
        // Also affects getBinaryStream(); getAsciiStream() always wraps regardless of this flag.
        wrapStreams = doIt;
    }

    /**
     * Copy another data object into this. The type code of this stays 2.
     */

    public void populate(BaseData src)
        throws SQLException
    {
        // isNull is read only after the base copy, so a value is taken only when the flag it
        // leaves is false; for a null source the old array stays in place.
        super.populate(src);

        if (!isNull)
        {
            if (src instanceof BinaryData)
            {
                // Another BinaryData hands over its array reference, so both objects share the
                // same bytes.
                value = ((BinaryData) src).value;
            }
            else
            {
                // Any other source type is converted through its getBytes with a limit of -1,
                // which the getBytes of this class treats as no limit.
                value = src.getBytes(-1, connection.errorFactory);
            }
        }

        // Set again after the base copy, so the type code ends as 2 whatever the base copy stored.
        super.jdbcType = 2;
    }

    protected void extractValue()
        throws SQLException
    {
        // rawValues[0] must hold a byte array or null; any other type fails the cast.
        byte[] b = (byte[]) rawValues[0];

        if (b == null)
        {
            isNull = true;
            return;
        }

        isNull = false;
        // The raw array is kept by reference and is not copied.
        value = b;
    }

    /**
     * Set the byte array.
     */

    public void setBytes(byte[] x)
        throws SQLException
    {
        jdbcType = 2;
        extractPending = false;
        // The pending flag and the raw values are cleared, so nothing is left waiting for
        // extractValue() once the caller's array is set.
        rawValues = null;

        if (x == null)
        {
            isNull = true;
            value = null;
            return;
        }

        isNull = false;
        // The caller's array is stored by reference, so later writes into it change this value.
        value = x;
    }

    public void setNull(int jdbcType)
        throws SQLException
    {
        // The argument must equal the current type code, which is 2 unless setNull() already
        // stored another equal value; any other code fails with SQLState HY000.
        if (this.jdbcType != jdbcType)
        {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }

        isNull = true;
        this.jdbcType = jdbcType;
        this.value = null;
        extractPending = false;
        rawValues = null;
    }

    public void clear()
    {
        // Unlike setNull(), this takes no type code and leaves the current one unchanged.
        isNull = true;
        value = null;
        extractPending = false;
        rawValues = null;
    }
    public void setObject(int jdbcType, Object value)
        throws SQLException
    {
        // The jdbcType argument is never read and the type code always becomes 2; a non-null value
        // must be a byte[] or the cast throws ClassCastException.
        if (value == null)
        {
            isNull = true;
            this.value = null;
        }
        else
        {
            this.value = (byte[]) value;
            isNull = false;
        }

        this.jdbcType = 2;
        extractPending = false;
        rawValues = null;
    }

    public void setObjectValue(Object value)
        throws SQLException
    {
        // setObject() ignores the code it receives, so the result of typeCodeOf() has no effect on
        // what is stored.
        setObject(typeCodeOf(value), value);
    }
    public Object getObject()
        throws SQLException
    {
        if (isNull)
        {
            return null;
        }

        // Returns the held array itself, so a caller that writes into it changes this value.
        return value;
    }

    public InputStream getAsciiStream(int maxLen, BaseConnection connection, ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            // Ignores wrapStreams, unlike getBinaryStream(); the result is always a
            // LengthLimitedStream.
            InputStream s = new InputStreamAdapter(new ByteArrayInputStream(value));

            // The buffer size is twice the byte count; for example, 10 bytes give 20.
            int bufSize = value.length << 1;

            if (s != null)
            {
                if (!(s instanceof LengthLimitedStream))
                {
                    s = new LengthLimitedStream(s, bufSize, connection, ef);
                }

                // A maxLen of -1 keeps the stream's own limit; any other value is stored as the
                // limit.
                if (maxLen != -1)
                {
                    ((LengthLimitedStream) s).limit = maxLen;
                }
            }

            return s;
        }
        catch (Exception e)
        {
            // Any exception other than SQLException is replaced by the error for code 6024.
            if (e instanceof SQLException)
            {
                throw ((SQLException) e);
            }
            else
            {
                throw ef.createError(6024);
            }
        }
    }

    /**
     * Same as the three-argument getAsciiStream(); copyAll is not used.
     */

    public InputStream getAsciiStream(int maxLen, BaseConnection connection, ErrorFactory ef, boolean copyAll)
        throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            InputStream s = new InputStreamAdapter(new ByteArrayInputStream(value));

            int bufSize = value.length << 1;

            if (s != null)
            {
                if (!(s instanceof LengthLimitedStream))
                {
                    s = new LengthLimitedStream(s, bufSize, connection, ef);
                }

                if (maxLen != -1)
                {
                    ((LengthLimitedStream) s).limit = maxLen;
                }
            }

            return s;
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
            {
                throw ((SQLException) e);
            }
            else
            {
                throw ef.createError(6024);
            }
        }
    }

    public Blob getBlob(BaseConnection connection, ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
            return null;

        try
        {
            wrapStreams = false; // The stream taken below is not wrapped.
            InputStream is = getBinaryStream(-1, connection, ef);
            // The flag is set back to true after the call, even if setWrapStreams(false) was
            // called earlier.
            wrapStreams = true;

            // The bare stream over the held bytes feeds a BufferBlobAccessor, and SqlServerBlob
            // wraps that accessor with the connection and error factory.
            BufferBlobAccessor data = new BufferBlobAccessor(ef, is);
            return new SqlServerBlob(data, connection, ef);
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
            {
                throw ((SQLException) e);
            }
            else
            {
                throw ef.createError(6024);
            }
        }
    }

    public byte[] getBytes()
        throws SQLException
    {
        // Unlike the three-argument getBytes, this skips the isNull check and returns whatever
        // array is held.
        return value;
    }

    public byte[] getBytes(int maxLen, CharacterConverter lock, ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
        {
            return null;
        }

        byte[] b = value;

        try
        {
            // With maxLen -1, or an array no longer than maxLen, the held array itself is
            // returned; for example, 10 bytes with maxLen 4 give a new array holding the first 4
            // bytes. The converter argument is not used.
            if (maxLen != -1)
            {
                if (b.length > maxLen)
                {
                    byte[] b2 = new byte[maxLen];
                    System.arraycopy(b, 0, b2, 0, maxLen);
                    b = b2;
                }
            }

            return b;
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
            {
                throw ((SQLException) e);
            }
            else
            {
                throw ef.createError(6024);
            }
        }
    }

    public java.io.Reader getCharacterStream(int maxLen, BaseConnection connection, ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
        {
            return null;
        }

        try
        {
            // The whole array is turned into a String by StreamUtil.bytesToString before any limit
            // applies.
            String bString = StreamUtil.bytesToString(value, value.length);

            Reader s = new StringReader(bString);

            int bufSize = value.length << 1;

            // When wrapStreams is false, the plain StringReader is returned and maxLen has no
            // effect.
            if (s != null && wrapStreams)
            {
                if (!(s instanceof LimitedReader))
                {
                    s = new LimitedReader(s, bufSize, connection, ef);
                }

                // The length limit is counted in characters instead of bytes.
                if (maxLen != -1)
                {
                    ((LimitedReader) s).limit = maxLen;
                }
            }

            return s;
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
            {
                throw ((SQLException) e);
            }
            else
            {
                throw ef.createError(6024);
            }
        }
    }

    /**
     * Same as the three-argument getCharacterStream(); copyAll is not used.
     */
    
    public java.io.Reader getCharacterStream(int maxLen, BaseConnection connection, ErrorFactory ef, boolean copyAll)
    throws SQLException
    {
        if (isNull)
        {
            return null;
        }

        try
        {
            // The conversion and wrapping here follow the same steps as the three-argument
            // getCharacterStream().
            String bString = StreamUtil.bytesToString(value, value.length);
            Reader s = new StringReader(bString);
               int bufSize = value.length << 1;

               if (s != null && wrapStreams)
            {
                    if (!(s instanceof LimitedReader))
                    {
                         s = new LimitedReader(s, bufSize, connection, ef);
                    }

                    // The length limit is counted in characters instead of bytes.
                    if (maxLen != -1)
                    {
                    ((LimitedReader) s).limit = maxLen;
                    }
            }

               return s;
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
            {
                throw ((SQLException) e);
            }
            else
            {
                throw ef.createError(6024);
            }
        }
    }
    
    public String getString(int maxLen, ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
        {
            return null;
        }

        // Convert the bytes to a String.

        try
        {
            String s = StreamUtil.bytesToString(value, value.length);

            // maxLen counts characters of the converted String; for example, a 12-character result
            // with maxLen 5 gives its first 5 characters.
            if (maxLen != -1)
            {
                if (s.length() > maxLen)
                {
                    s = s.substring(0, maxLen);
                }
            }

            return s;
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
            {
                throw ((SQLException) e);
            }
            else
            {
                throw ef.createError(6024);
            }
        }
    }

    public InputStream getBinaryStream(int maxLen, BaseConnection connection, ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
        {
            return null;
        }

        try
        {
            // The stream reads straight from the held array, so later changes to that array show
            // through it.
            InputStream s = new ByteArrayInputStream(value);

            // Unlike getAsciiStream(), the size equals the byte count with no doubling.
            int bufSize = value.length;

            // When wrapStreams is false, the bare ByteArrayInputStream is returned and maxLen has
            // no effect.
            if (s != null && wrapStreams)
            {
                if (!(s instanceof LengthLimitedStream))
                {
                    s = new LengthLimitedStream(s, bufSize, connection, ef);
                }

                if (maxLen != -1)
                {
                    ((LengthLimitedStream) s).limit = maxLen;
                }
            }

            return s;
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
            {
                throw ((SQLException) e);
            }
            else
            {
                throw ef.createError(6024);
            }
        }
    }

    /**
    * Same as the three-argument getBinaryStream(); copyAll is not used.
    */
    public InputStream getBinaryStream(int maxLen, BaseConnection connection, ErrorFactory ef, boolean copyAll)
    throws SQLException
    {
    if (isNull)
    {
        return null;
    }

    try
    {
        // The same steps as the three-argument getBinaryStream(): buffer size equal to the byte
        // count, wrapping only while wrapStreams is true.
        InputStream s = new ByteArrayInputStream(value);

        int bufSize = value.length;

        if (s != null && wrapStreams)
        {
            if (!(s instanceof LengthLimitedStream))
            {
                s = new LengthLimitedStream(s, bufSize, connection, ef);
            }

            if (maxLen != -1)
            {
                ((LengthLimitedStream) s).limit = maxLen;
            }
        }

        return s;
    }
    catch (Exception e)
    {
        if (e instanceof SQLException)
        {
            throw ((SQLException) e);
        }
        else
        {
            throw ef.createError(6024);
        }
    }
    }

    public Clob getClob(BaseConnection connection, ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
        {
            return null;
        }

        try
        {
            wrapStreams = false; // The reader taken below is not wrapped.
            Reader is = getCharacterStream(-1, connection, ef);
            // As in getBlob(), the flag ends as true whatever it was before the call.
            wrapStreams = true;

            // The reader over the converted String feeds a CharStreamSource, which ClobImpl wraps
            // with the connection and error factory.
            CharStreamSource data = new CharStreamSource(ef, is);
            return new ClobImpl(data, connection, ef);
        }
        catch (Exception e)
        {
            if (e instanceof SQLException)
            {
                throw ((SQLException) e);
            }
            else
            {
                throw ef.createError(6024);
            }
        }
    }
}
