package macromedia.jdbc.sybasebase;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

import macromedia.sybaseutil.CharsetConverter;
import macromedia.sybaseutil.DataUtils;

/**
 * Holds the data for a BLOB value.
 *
*/
public class SybaseBlobData extends BaseData {

    private static String footprint = "$Revision: #2 $";
    // The BLOB value
    private Object value;
    private boolean wrapStreams = true;        // should getXXXStream method wrap the streams?

    /**
     * Create a new SybaseBlobData instance.
     **/
    public SybaseBlobData()
    {
        // Every constructor and setter forces the type back to 19, so the data always reports
        // itself as a BLOB whatever was assigned into it.
        super.type = 19;
    }

    /**
     * Set whether the getXXXStream methods wrap the streams.
     */
    public void setWrapStreams(boolean wrap)
    {
        this.wrapStreams = wrap;
    }

    /**
     * Copies null state and value from another data object; a non-BLOB source is converted through
     * its own getBlob using this object's connection.
     */
    public void copyFrom(BaseData source) throws SQLException
    {
        super.copyFrom(source);

        if (! super.isNull) {

            // Between two BLOB data objects the value reference is shared, not copied, so both see
            // the same underlying BLOB.
            if (source instanceof SybaseBlobData)
            {
                SybaseBlobData data = (SybaseBlobData) source;
                this.value = data.value;
            }
            else
            {
                this.value = source.getBlob(super.connection, super.connection.exceptions);
            }

        }

        // The type is reset after super.assign because that call may have copied the source's
        // type.
        super.type = 19;
    }

    /**
     * Takes the value from the first slot of the deferredValues array; a null there marks this data as
     * NULL.
     */
    protected void bindValue() throws SQLException
    {
        Object newValue = deferredValues[0];

        // Update isNull
        if (newValue == null) {
            super.isNull = true;
        }
        else {
            super.isNull = false;
        }

        this.value = newValue;
    }

    /**
     * Reset the parameter to have a NULL value.
     */
    public void setNull(int sqlType) throws SQLException
    {
        // Verify that was used to specify this object actually matches the request.
        if (super.type == sqlType)
        {
            // Mark as a native NULL value
            super.isNull = true;

            // Change the type.
            super.type = sqlType;
            // Clearing deferWrap and deferredValues as well keeps a later loadFromArray from restoring the
            // old value.
            this.value = null;
            this.deferred = false;
            this.deferredValues = null;
        }
        else
        {
            // You must call setBlob, setClob, setNull with the same type used to
            // specify the object before calling this method.
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
    }

    /**
     * Reset the parameter to have a NULL value.
     */
    public void reset()
    {
        // Unlike setNullType, reset keeps the current type and does no type check.
        super.isNull      = true;
        this.value        = null;
        this.deferred     = false;
        this.deferredValues       = null;
    }

    /**
     * Populate the value of this BLOB.
     */
    public void setBlob(BlobBase newValue) throws SQLException
    {
        super.type = 19;
        this.deferred = false;
        this.deferredValues = null;

        // Check for null now to simplift getXXX methods.
        if (newValue == null)
        {
            super.isNull = true;
            this.value = null;
        }
        else
        {
            super.isNull = false;
            this.value = newValue;
        }
    }

    /**
     * The charset is ignored. A null val marks the data NULL but leaves the previous value in
     * place, so getValue relies on isNull to hide it.
     */
    public void setValue(int charset, Object val) throws SQLException
    {
        // Check for null now to simplift getXXX methods.
        if (val == null)
        {
            super.isNull = true;
        }
        else
        {
            this.value = val;
            super.isNull = false;
        }

        super.type = 19;
        this.deferred = false;
        this.deferredValues = null;
    }

    public Object getObject() throws SQLException
    {
        // The isNull check matters because setValue(null) does not clear the stored value.
        if (super.isNull)
            return null;
        else
            return value;
    }


    /**
     * Get the BLOB data
     */
    public Blob getBlob(BaseConnection connection, ErrorFactory exceptions) throws SQLException {
        // Return null for a NULL value
        if (this.isNull)
            return null;

        // If possible wrap the BlobBase object in SybaseBlob object
        try {
            // The BlobBase is wrapped once and the wrapper replaces the stored value, so later
            // calls get the same SybaseBlob. A value that is neither BlobBase nor Blob fails the
            // cast and surfaces as error 6024.
            if (value instanceof BlobBase)
                value = new SybaseBlob((BlobBase) value, connection, exceptions);

            // From this point on the value must be a Blob
            return (Blob) value;
        }
        catch (Exception t) {
            // SQLExceptions pass through unchanged; any other failure, such as ClassCastException,
            // becomes error 6024.
            if (t instanceof SQLException)
            {
                throw (SQLException) t;
            }
            else
                throw exceptions.createException(6024);
        }
    }

    /**
     * Get the BLOB data as a byte array
     */
    public byte[] getBytes(int limit, CharsetConverter exec, ErrorFactory exceptions) throws SQLException {
        // Return null for a NULL value
        if (this.isNull)
            return null;

        try {
            byte[] result = null;
            // A null connection is passed here, so a BlobBase first wrapped by this call is bound
            // to no connection.
            Blob blob = getBlob(null, exceptions);
            // The cast truncates lengths above Integer.MAX_VALUE.
            int byteLimit = (int)blob.length();

            // A negative limit means no limit. For example, a length of 100 with limit 40 reads 40
            // bytes.
            if (limit >= 0 && byteLimit > limit) {
                byteLimit = limit;
            }

            result = blob.getBytes(1, byteLimit);

            // If a limit is provided, then make sure the result does not exceed that maximum.
            if (limit != -1 && result.length > limit) {
                byte[] limited = new byte[limit];
                System.arraycopy(result, 0, limited, 0, limit);
                result = limited;
            }

            return result;
        }
        catch (Exception t) {
            if (t instanceof SQLException)
            {
                throw (SQLException) t;
            }
            else
                throw exceptions.createException(6024);
        }
    }

    /**
     * Get the BLOB data as a string
     */
    public String getString(int limit, ErrorFactory exceptions) throws SQLException {
        // Return null for a NULL value
        if (this.isNull)
            return null;

        try {
            String result = null;
            Blob blob = getBlob(null, exceptions);
            byte[] raw = null;
            // Here the string limit is treated as characters at two bytes each. For example, limit
            // 10 reads at most 5 bytes.
            Long longLen = new Long(blob.length());
            int byteLimit = longLen.intValue();

            // Read at most half as many bytes as the character limit.
            if (limit >= 0 && byteLimit > (limit / 2))
            {
                byteLimit = (limit / 2);
            }

            // Fails if the blob length was truncated to a negative int by the cast.
            raw = blob.getBytes(1, byteLimit);

            // Convert the bytes to a String.
            result = DataUtils.bytesToString(raw, raw.length);

            // If a limit is provided, then make sure the result does not exceed that maximum.
            if (limit != -1 && result.length() > limit) {
                // Trims the text in case the byte-to-string conversion yields more characters than
                // the limit.
                result = result.substring(0, limit);
            }

            return result;
        }
        catch (Exception t) {
            if (t instanceof SQLException)
                throw (SQLException) t;
            else
                throw exceptions.createException(6024);
        }
    }


    /**
     * Get a Java input stream supplying the BLOB's data
     */
    public InputStream getBinaryStream7(int limit, BaseConnection connection, ErrorFactory exceptions) throws SQLException
    {
        if (this.isNull)
            return null;

        try {
            InputStream stream = null;
            Blob myBlob = this.getBlob(connection, exceptions);

            // Get the binary stream from the blob.
            stream = myBlob.getBinaryStream();

            // The wrapper is built with limit -1 and only gets a real limit when the caller
            // supplies one; a stream that is already limited keeps its old limit when -1 is
            // passed.
            if ((stream != null) && this.wrapStreams)
            {

                // If the Stream is not already a limit stream then make it a
                // limit stream.
                if (stream instanceof LimitedInputStream == false) {
                    // Create instance of the LimitedInputStream if not one already.
                    stream = new LimitedInputStream(stream, -1, connection, exceptions);
                }

                // Set or reset the limit.
                if (limit != -1) {
                    ((LimitedInputStream)stream).limit = limit;
                }
            }

            // Return the resulting stream.
            return stream;
        }
        catch (Exception t) {
            if (t instanceof SQLException)
                throw (SQLException) t;
            else
                throw exceptions.createException(6024);
        }
    }

    /**
     * Get a Java input stream supplying the BLOB's data
     */
    public InputStream getBinaryStreamChecked(int limit,
                    BaseConnection connection,
                        ErrorFactory exceptions, boolean quietError) throws SQLException
    {
        if (this.isNull)
            return null;

        try {
            InputStream stream = null;
            Blob myBlob = this.getBlob(connection, exceptions);

            // Get the binary stream from the blob.
            if (myBlob instanceof SybaseBlob) {
                // The SybaseBlob path passes quietError through to openStream; other Blob types
                // fall back to getBinaryStream.
                stream = ((SybaseBlob)myBlob).openStream(quietError);
            }
            else {
                stream = myBlob.getBinaryStream();
            }

            if ((stream != null) && this.wrapStreams)
            {

                // If the Stream is not already a limit stream then make it a
                // limit stream.
                if (stream instanceof LimitedInputStream == false) {
                    // Create instance of the LimitedInputStream if not one already.
                    stream = new LimitedInputStream(stream, -1, connection, exceptions);
                }

                // Set or reset the limit.
                if (limit != -1) {
                    ((LimitedInputStream)stream).limit = limit;
                }
            }

            // Return the resulting stream.
            return stream;
        }
        catch (Exception t) {
            if (t instanceof SQLException)
                throw (SQLException) t;
            else
                throw exceptions.createException(6024);
        }
	}

    /**
     * Make a new SQLException, syncing the BLOB value first.
     */
    protected SQLException closeWithError(ErrorFactory exceptions) throws SQLException {
        // The sync is best-effort: any failure, including a non-BlobBase value failing the cast,
        // is swallowed so the requested exception is still built.
        try {
            if (value != null) {
                ((BlobBase)value).sync();
            }
        }
        catch (Exception t) {
            // ignored
        }
        return super.closeWithError(exceptions);
    }

}
