/*
 * Holds a binary large object value for one column or parameter as whatever object was supplied,
 * plus a null flag. Values arrive through populate, fromParameters, setObject or setLobValue.
 * Readers go through getBlob(conn, ec), which wraps a LobStream in a LobStreamBlob and keeps that
 * wrapper, so getBytes, getString and both getBinaryStream methods then read through one Blob.
 * Byte and hex reads are capped by maxFieldSize. Stream reads get a BlobInputStream with a read
 * limit unless setStreamEnabled(false) was called.
 */
package macromedia.jdbc.mysqlbase;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

public class BlobData extends BaseData {
    private static String footprint = "$Revision: #2 $";
    /**
     * Holds whatever object was supplied; getBlob(conn, ec) replaces a LobStream here with its
     * LobStreamBlob wrapper.
     */
    private Object blobValue;
    /**
     * When false, the getBinaryStream methods hand back the Blob's own stream without a
     * BlobInputStream wrapper or read limit.
     */
    private boolean streamEnabled = true;

    public BlobData()
    {
        // Type code 19 is set here and set again by populate, setLobValue and setObject; setNull
        // accepts only a matching code.
        this.type = 19;
    }

    public void setStreamEnabled(boolean streamEnabled)
    {
        this.streamEnabled = streamEnabled;
    }

    public void populate(BaseData source)
        throws SQLException
    {
        super.populate(source);
        if(!isNull)
        {
            // Another BlobData passes its stored object by reference, so both objects share one
            // Blob or LobStream; other sources are converted through their getBlob using this
            // object's connection.
            if(source instanceof BlobData)
            {
                blobValue = ((BlobData)source).blobValue;
            } else
            {
                BaseConnection conn = super.connection;
                Blob sourceBlob = source.getBlob(conn, conn.errorFactory);
                blobValue = sourceBlob;
            }
        }
        // Keeps the type at 19 whatever super.populate left in it.
        this.type = 19;
    }

    protected void fromParameters()
        throws SQLException
    {
        // Only the first parameter is read; null marks SQL NULL.
        Object val = this.parameters[0];
        if(val == null)
            isNull = true;
        else
            isNull = false;
        blobValue = val;
    }

    public void setNull(int type)
        throws SQLException
    {
        // Any type code other than the current one is rejected with SQLState HY000.
        if(this.type != type)
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        isNull = true;
        this.type = type;
        blobValue = null;
        this.hasParameters = false;
        this.parameters = null;
    }

    /**
     * Unlike setNull, this does no type check and leaves the type code as it is.
     */
    public void clear()
    {
        isNull = true;
        blobValue = null;
        this.hasParameters = false;
        this.parameters = null;
    }

    public void setLobValue(LobStream v)
        throws SQLException
    {
        this.type = 19;
        this.hasParameters = false;
        this.parameters = null;
        if(v == null)
        {
            isNull = true;
            blobValue = null;
        } else
        {
            isNull = false;
            blobValue = v;
        }
    }

    public void setObject(int paramIndex, Object paramValue)
        throws SQLException
    {
        // paramIndex is not used; a null argument leaves the old object in blobValue, but every
        // getter checks isNull first.
        if(paramValue == null)
        {
            isNull = true;
        } else
        {
            blobValue = paramValue;
            isNull = false;
        }
        this.type = 19;
        this.hasParameters = false;
        this.parameters = null;
    }

    /**
     * May return a LobStream that is not yet wrapped, if getBlob(conn, ec) has not run.
     */
    public Object getObject()
        throws SQLException
    {
        if(isNull)
            return null;
        return blobValue;
    }

    public Blob getBlob()
        throws SQLException
    {
        // Casts the stored object directly, with no null check and no LobStream wrapping.
        return (Blob)blobValue;
    }

    public Blob getBlob(BaseConnection conn, ErrorFactory ec)
        throws SQLException
    {
        if(isNull)
            return null;
        try
        {
            // The LobStream is replaced by its LobStreamBlob wrapper, so later calls reuse the same
            // Blob.
            if(blobValue instanceof LobStream)
                blobValue = new LobStreamBlob((LobStream)blobValue, conn, ec);
            return (Blob)blobValue;
        } catch(Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;
            // Other failures, such as a ClassCastException when the stored object is not a Blob,
            // become error 6024.
            throw ec.createException(6024);
        }
    }

    public byte[] getBytes(int maxFieldSize, macromedia.mysqlutil.CharsetCodec cc, ErrorFactory ec)
        throws SQLException
    {
        if(isNull)
            return null;
        try
        {
            // A null connection is passed, so a LobStream still unwrapped at this point gets a
            // wrapper without one.
            Blob blob = getBlob(null, ec);
            int len = (int)blob.length();
            // A maxFieldSize of -1 means no limit; e.g. a 10-byte Blob with maxFieldSize 4 reads
            // getBytes(1, 4), since Blob positions start at 1.
            if(maxFieldSize >= 0 && len > maxFieldSize)
                len = maxFieldSize;
            byte data[] = blob.getBytes(1L, len);
            // A second trim covers a Blob that returns more bytes than were asked for.
            if(maxFieldSize != -1 && data.length > maxFieldSize)
            {
                byte newData[] = new byte[maxFieldSize];
                System.arraycopy(data, 0, newData, 0, maxFieldSize);
                data = newData;
            }
            return data;
        } catch(Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw ec.createException(6024);
        }
    }

    public String getString(int maxFieldSize, ErrorFactory ec)
        throws SQLException
    {
        if(isNull)
            return null;
        try
        {
            String value = null;
            Blob blob = getBlob(null, ec);
            // Example: a 10-byte Blob with maxFieldSize 8 reads 4 bytes, giving 8 hex characters.
            int len = (new Long(blob.length())).intValue();
            // each byte becomes two characters of text
            if(maxFieldSize >= 0 && len > maxFieldSize / 2)
                len = maxFieldSize / 2;
            byte data[] = blob.getBytes(1L, len);
            value = macromedia.mysqlutil.StreamHelper.toHexString(data, data.length);
            // Trims the hex text if it still exceeds the limit.
            if(maxFieldSize != -1 && value.length() > maxFieldSize)
                value = value.substring(0, maxFieldSize);
            return value;
        } catch(Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw ec.createException(6024);
        }
    }

    public InputStream getBinaryStream(int maxFieldSize, BaseConnection conn, ErrorFactory ec)
        throws SQLException
    {
        if(isNull)
            return null;
        try
        {
            // -1 is passed to BlobInputStream as the length.
            int length = -1;
            Blob b = getBlob(conn, ec);
            InputStream is = b.getBinaryStream();
            if(is != null && streamEnabled)
            {
                // A stream that is already a BlobInputStream is reused, and its read limit is set
                // on that same object.
                if(!(is instanceof BlobInputStream))
                    is = new BlobInputStream(is, length, conn, ec);
                // The read limit is maxFieldSize in bytes.
                if(maxFieldSize != -1)
                    ((BlobInputStream)is).readLimit = maxFieldSize;
            }
            return is;
        } catch(Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw ec.createException(6024);
        }
    }

    public InputStream getBinaryStream(int maxFieldSize, BaseConnection conn, ErrorFactory ec, boolean updatable)
        throws SQLException
    {
        if(isNull)
            return null;
        try
        {
            InputStream is = null;
            int length = -1;
            Blob b = getBlob(conn, ec);
            // Only LobStreamBlob accepts the updatable flag; other Blobs open their stream the usual way and
            // ignore it.
            if(b instanceof LobStreamBlob)
                is = ((LobStreamBlob)b).openBinaryStream(updatable);
            else
                is = b.getBinaryStream();
            if(is != null && streamEnabled)
            {
                if(!(is instanceof BlobInputStream))
                    is = new BlobInputStream(is, length, conn, ec);
                if(maxFieldSize != -1)
                    ((BlobInputStream)is).readLimit = maxFieldSize;
            }
            return is;
        } catch(Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;
            throw ec.createException(6024);
        }
    }

    /**
     * The stored object is cast to LobStream and closed; any failure, including a failed cast, is
     * ignored before the base class's result is returned.
     */
    protected SQLException closeOnError(ErrorFactory ec)
        throws SQLException
    {
        try
        {
            if(blobValue != null)
                ((LobStream)blobValue).close();
        } catch(Exception exception) { }
        return super.closeOnError(ec);
    }
}
