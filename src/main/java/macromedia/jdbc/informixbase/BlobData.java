package macromedia.jdbc.informixbase;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import macromedia.informixutil.Transcoder;
import macromedia.informixutil.StreamFactory;

/**
 * Holds one BLOB value, either as a BinaryLocator or as a Blob once getBlob has converted it; the
 * type code is fixed at 19.
 */
public class BlobData
    extends BaseData
{
    private static String footprint = "$Revision: #2 $";

    private Object value;
    private boolean wrapStreams = true;

    //==============================================================
    //
    // Public APIs
    //
    //==============================================================

    public BlobData()
    {
        super.type = 19;
    }

    //------------------------------------------------------------------------
    public void setWrapEnabled(boolean wrapEnabled)
    {
        // By default, returned InputStreams are wrapped in a TrackedLobStream;
        // this flag turns that off.
        wrapStreams = wrapEnabled;
    }

    //------------------------------------------------------------------------
    public void populate(BaseData sourceParam) throws SQLException
    {
        super.populate(sourceParam);

        if (!super.isNull)
        {
            if(sourceParam instanceof BlobData){
                // Sharing the same object rather than copying means both BaseData instances see
                // any later conversion of a locator held by the source.
                value = ((BlobData)sourceParam).value;
            }else{
                // Any other source type is asked to produce a Blob itself, so a source that cannot
                // convert throws from here.
                value = sourceParam.getBlob(super.connection, super.connection.exceptions);
            }
        }

        // Reset after super.assign, which may have copied the source's type code.
        super.type = 19;
    }
    
    //------------------------------------------------------------------------
    protected void loadFromParams() throws SQLException
    {
        // Whatever the row holds is kept as is; its conversion is left to getBlob.
        Object loaded = params[0];

        if (loaded == null){
            super.isNull = true;
        }else{
            super.isNull = false; // clear null bit
        }

        value = loaded;
    }

    //------------------------------------------------------------------------
    public void setNull(int nTypeToSetNull) throws SQLException
    {
        // Only the type this object already holds may be set null; any other type is rejected with
        // SQLState HY000.
        if(super.type != nTypeToSetNull){
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }

        super.isNull = true;       // This BaseData is now null
        super.type = nTypeToSetNull; // set the 'real' type of this null parameter
        value = null;         // free any memory that's being held

        paramsPending = false;            // No longer checking for truncations
        params = null;             // Release our reference to the SetParam object
    }

    //------------------------------------------------------------------------
    public void clear()
    {
        super.isNull = true;        // This BaseData is now invalid
        value = null;          // free any memory that's being held

        paramsPending = false;             // No longer checking for truncations
        params = null;              // Release our reference to the SetParam object
    }

    //------------------------------------------------------------------------
    public void setLocator(BinaryLocator blob) throws SQLException
    {
        super.type = 19;

        paramsPending = false;             // No longer checking for truncations
        params = null;              // Release reference to the SetParam object

        if (blob == null) {
            super.isNull = true;    // This BaseData is now invalid
            value = null;      // free any memory that's being held
        }else{
            super.isNull = false;   // This BaseData is now valid
            value = blob;      // make a reference to this blob
        }
    }

    //------------------------------------------------------------------------
    public void setObject(int nTypeToSetAs, Object newValue) throws SQLException
    {
        // A null value only sets the null flag and keeps the previous object, which getObject and
        // the getters then ignore.
        if(newValue == null){
            super.isNull = true;    // This BaseData is now invalid
        }else{
            value = newValue;
            super.isNull = false;   // This BaseData is now valid
        }

        super.type = 19;
        paramsPending = false;             // No longer checking for truncations
        params = null;              // Release reference to the SetParam object
    }
    
    //------------------------------------------------------------------------
    public Object getObject() throws SQLException
    {
        if(super.isNull == true) return null;
        return value;
    }

    //------------------------------------------------------------------------
    public Blob getBlob( BaseConnection conn, ErrorBuilder err) 
        throws SQLException
    {
        if(super.isNull == true) return null;

        try {
            // The locator is replaced by a BlobImpl the first time, so later calls return that
            // same Blob and never wrap it twice.
            if(value instanceof BinaryLocator){
                value = new BlobImpl((BinaryLocator)value, conn, err);
            }
            return (Blob)value;

        } catch (Exception e) {
            if(e instanceof SQLException) throw (SQLException)e;
            // Any non-SQL failure, including a ClassCastException from an unexpected value type,
            // becomes error 6024.
            throw err.newSqlException(6024);
        }
    }

    //------------------------------------------------------------------------
    // Obtain this data as a byte array.
    public byte [] getBytes( int maxBytes, Transcoder unused_converter, ErrorBuilder err)
        throws SQLException
    {
        if(super.isNull == true) return null;

        try {
            // A null connection is passed here; it only matters if the value is still a locator
            // and this call wraps it.
            Blob blob = getBlob(null, err);
            // The cast to int truncates lengths above Integer.MAX_VALUE.
            int len = ((int)blob.length());

            // maxBytes limits the output buffer, we can't ask for more
            if (maxBytes >= 0 && len > maxBytes)
                len = maxBytes;

            // Blob positions start at 1. With length 100 and maxBytes 40, this reads bytes 1 to
            // 40.
            byte[] b = blob.getBytes(1, len);

            // Trims again in case the Blob returned more than it was asked for; -1 means no limit.
            if (maxBytes != -1 && b.length > maxBytes) {
                byte[] res = new byte[maxBytes];
                System.arraycopy(b, 0, res, 0, maxBytes);
                b = res;
            }
            return b;
        } catch (Exception e) {
            if (e instanceof SQLException) throw (SQLException)e;
            throw err.newSqlException(6024);
        }
    }

    //------------------------------------------------------------------------
    // Obtain this data as a java.lang.String.
    public String getString(int maxChars, ErrorBuilder err)
        throws SQLException
    {
        if(super.isNull == true) return null;

        try {
            String data = null;
            Blob blob = getBlob(null, err);
            // The length is halved below, as each character is taken to need two bytes. For
            // example, maxChars 10 reads at most 5 bytes.
            int len = (int)(new Long(blob.length()).intValue());

            // len/2 is biggest 'data' buffer we can hope to use;
            // maxChars is limit on 'data' buffer

            if (maxChars >= 0 && len > maxChars/2)
                len = maxChars/2;

            byte[] b = blob.getBytes(1, len);
            data = StreamFactory.toHexString(b, b.length);

            // The converted string may still come out longer than maxChars, so it is cut to that
            // limit here.
            if (maxChars != -1 && data.length() > maxChars) {
                data = data.substring(0, maxChars);
            }
            return data;
        } catch (Exception e) {
            if (e instanceof SQLException) throw (SQLException)e;
            throw err.newSqlException(6024);
        }      
    }

    //------------------------------------------------------------------------
    // Obtain this data as a java.io.InputStream, bytes.
    public InputStream getBinaryStream(int maxBytes, BaseConnection conn, ErrorBuilder err) 
        throws SQLException
    {
        if(super.isNull == true) return null;

        try {
            Blob blob = getBlob(conn, err);
            InputStream is = null;
            long size = -1;   // -1 for unknown

            is = blob.getBinaryStream();

            if(is != null) {
                if(wrapStreams) {
                    // An existing TrackedLobStream is reused so its tracking is not layered twice.
                    if(!(is instanceof TrackedLobStream)) {
                        is = new TrackedLobStream(is, size, conn, err);
                    }
                    // Set length limitation, unless it is -1
                    if (maxBytes != -1) {
                        ((TrackedLobStream)is).limit = maxBytes;
                    }            
                }
            }
            return is;
        } catch (Exception e) {
            if (e instanceof SQLException) throw (SQLException)e;
            throw err.newSqlException(6024);
        }
    }

    //------------------------------------------------------------------------
    // Obtain this data as a java.io.InputStream.
    public InputStream getBinaryStream(int maxBytes, BaseConnection conn, 
                                          ErrorBuilder err, boolean ASCIICatalog) 
        throws SQLException
    {
        if(super.isNull == true) return null;

        try {
            InputStream is = null;
            long size = -1;   // -1 for unknown

            Blob blob = getBlob(conn, err);
            // BlobImpl has its own stream accessor that takes the ASCIICatalog flag; any other
            // Blob falls back to the standard getBinaryStream.
            if(blob instanceof BlobImpl){
                is = ((BlobImpl)blob).openStream(ASCIICatalog);
            }else{
                is = blob.getBinaryStream();
            }

            if(is != null) {
                if(wrapStreams) {
                    if(!(is instanceof TrackedLobStream)) {
                        is = new TrackedLobStream(is, size, conn, err);
                    }
                    // Set length limitation, unless it is -1
                    if (maxBytes != -1) {
                        ((TrackedLobStream)is).limit = maxBytes;
                    }            
                }
            }
            return is;
        } catch (Exception e) {
            if (e instanceof SQLException) throw (SQLException)e;
            throw err.newSqlException(6024);
        }
    }

    //------------------------------------------------------------------------
    // Release the locator this object is holding, then build the error.
    protected SQLException createError(ErrorBuilder err)
        throws SQLException
    {
        try {
            // This cast assumes value is still a locator; if it has become a BlobImpl, the
            // ClassCastException is swallowed and nothing is released.
            if(value != null) ((BinaryLocator)value).close();
        } catch (Exception e) { ; }

        // Releasing first means the locator is handed back even though building the error may
        // throw.
        return super.createError(err);
    }
}

//------------------------------------------------------------------------------
