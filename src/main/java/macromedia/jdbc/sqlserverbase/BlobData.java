/*
 * Holds one BLOB column or parameter value, as a raw value taken from rawValues, a BlobAccessor
 * set natively, or a Blob that is already built. The first call to getBlob turns a BlobAccessor
 * into a SqlServerBlob and caches it in value. getBytes, getString and the two stream getters all
 * read through getBlob. Every getter tests isNull before looking at value. setNull, clear,
 * setNative and setObject also clear extractPending and rawValues, so no pending extraction later
 * overwrites what they set.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import macromedia.sqlserverutil.CharacterConverter;
import macromedia.sqlserverutil.StreamUtil;

public class BlobData
extends BaseData {
    private static String footprint = "$Revision: #2 $";
    private Object value;
    /**
     * When false, the stream getters return the Blob's own stream as is, with no
     * LengthLimitedStream wrapper and no length limit applied.
     */
    private boolean streamEnabled = true;

    public BlobData() {
        // Type code 19 marks this holder, and setNull accepts only the code held here.
        super.jdbcType = 19;
    }

    public void setStreamEnabled(boolean enabled) {
        this.streamEnabled = enabled;
    }

    public void populate(BaseData other) throws SQLException {
        super.populate(other);
        // After the base copy, the value is shared by reference when the source is also a
        // BlobData. Otherwise the source is asked for a Blob through this object's connection. The
        // type code is then forced back to 19 in case the base copy changed it.
        if (!super.isNull) {
            if (other instanceof BlobData) {
                this.value = ((BlobData)other).value;
            } else {
                BaseConnection baseConnection = super.connection;
                this.value = other.getBlob(baseConnection, baseConnection.exceptions);
            }
        }
        super.jdbcType = 19;
    }

    protected void extractValue() throws SQLException {
        // Only the first raw value is used, and a null there makes the whole value SQL NULL.
        Object object = super.rawValues[0];
        if (object == null) {
            super.isNull = true;
        } else {
            super.isNull = false;
        }
        this.value = object;
    }

    public void setNull(int type) throws SQLException {
        // Only the type code this object already holds is accepted, so a call with any other code
        // fails instead of retyping the holder.
        if (super.jdbcType != type) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        super.isNull = true;
        super.jdbcType = type;
        this.value = null;
        super.extractPending = false;
        super.rawValues = null;
    }

    public void clear() {
        super.isNull = true;
        this.value = null;
        super.extractPending = false;
        super.rawValues = null;
    }

    public void setNative(BlobAccessor blobAccessor) throws SQLException {
        super.jdbcType = 19;
        super.extractPending = false;
        super.rawValues = null;
        if (blobAccessor == null) {
            super.isNull = true;
            this.value = null;
        } else {
            super.isNull = false;
            this.value = blobAccessor;
        }
    }

    public void setObject(int index, Object object) throws SQLException {
        // A null argument only sets isNull and leaves the old value in place. The getters test
        // isNull first, so that old value is never returned.
        if (object == null) {
            super.isNull = true;
        } else {
            this.value = object;
            super.isNull = false;
        }
        super.jdbcType = 19;
        super.extractPending = false;
        super.rawValues = null;
    }

    public Object getObject() throws SQLException {
        if (super.isNull) {
            return null;
        }
        return this.value;
    }

    public Blob getBlob(BaseConnection baseConnection, ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // The wrapper is stored back into value, so later calls return the same SqlServerBlob
            // instead of building a new one each time.
            if (this.value instanceof BlobAccessor) {
                this.value = new SqlServerBlob((BlobAccessor)this.value, baseConnection, errorFactory);
            }
            return (Blob)this.value;
        }
        catch (Exception exception) {
            if (exception instanceof SQLException) {
                throw (SQLException)exception;
            }
            // Any failure that is not an SQLException, such as a value that cannot be cast to
            // Blob, is reported as driver error 6024.
            throw errorFactory.createError(6024);
        }
    }

    public byte[] getBytes(int maxLength, CharacterConverter context, ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // No connection is passed here, so if the value is still a BlobAccessor, the cached
            // SqlServerBlob is built without one.
            Blob blob = this.getBlob(null, errorFactory);
            // A negative maxLength means no cap. For example, maxLength 100 on a 250-byte blob
            // reads only bytes 1 to 100.
            int length = (int)blob.length();
            if (maxLength >= 0 && length > maxLength) {
                length = maxLength;
            }
            byte[] bytes = blob.getBytes(1L, length);
            // Trims a second time in case the Blob returned more bytes than were asked for.
            if (maxLength != -1 && bytes.length > maxLength) {
                byte[] truncated = new byte[maxLength];
                System.arraycopy(bytes, 0, truncated, 0, maxLength);
                bytes = truncated;
            }
            return bytes;
        }
        catch (Exception exception) {
            if (exception instanceof SQLException) {
                throw (SQLException)exception;
            }
            throw errorFactory.createError(6024);
        }
    }

    public String getString(int maxLength, ErrorFactory errorFactory) throws SQLException {
        String string;
        result: {
            if (super.isNull) {
                return null;
            }
            try {
                Object object = null;
                Blob blob = this.getBlob(null, errorFactory);
                // Example: maxLength 9 on a 10-byte blob reads 9 / 2 = 4 bytes, while maxLength -1
                // reads the whole blob.
                int length = new Long(blob.length()).intValue();
                // each byte is rendered as two characters
                if (maxLength >= 0 && length > maxLength / 2) {
                    length = maxLength / 2;
                }
                byte[] bytes = blob.getBytes(1L, length);
                string = StreamUtil.bytesToHex(bytes, bytes.length);
                // With no cap the hex string is returned whole; otherwise it is cut to maxLength
                // characters.
                if (maxLength == -1) break result;
                if (string.length() > maxLength) {
                    string = string.substring(0, maxLength);
                }
            }
            catch (Exception exception) {
                if (exception instanceof SQLException) {
                    throw (SQLException)exception;
                }
                throw errorFactory.createError(6024);
            }
        }
        return string;
    }

    public InputStream getBinaryStream6(int lengthLimit, BaseConnection baseConnection, ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // An unknown length of -1 is handed to the wrapper. The caller's lengthLimit, when it
            // is not -1, is then set directly on the wrapper's limit field.
            int streamLength = -1;
            InputStream inputStream = this.getBlob(baseConnection, errorFactory).getBinaryStream();
            if (inputStream == null || !this.streamEnabled) return inputStream;
            // A stream that is already a LengthLimitedStream is reused, so only its limit is
            // changed.
            if (!(inputStream instanceof LengthLimitedStream)) {
                inputStream = new LengthLimitedStream(inputStream, streamLength, baseConnection, errorFactory);
            }
            if (lengthLimit != -1) {
                ((LengthLimitedStream)inputStream).limit = lengthLimit;
            }
            return inputStream;
        }
        catch (Exception exception) {
            if (exception instanceof SQLException) {
                throw (SQLException)exception;
            }
            throw errorFactory.createError(6024);
        }
    }

    public InputStream getBinaryStreamLazy(int lengthLimit, BaseConnection baseConnection, ErrorFactory errorFactory, boolean isDataSourceInput) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            InputStream inputStream;
            Object object = null;
            int streamLength = -1;
            Blob blob = this.getBlob(baseConnection, errorFactory);
            // A SqlServerBlob opens its stream using the isDataSourceInput flag, and any other
            // Blob falls back to its standard getBinaryStream.
            if (blob instanceof SqlServerBlob) {
                inputStream = ((SqlServerBlob)blob).openBinaryStream(isDataSourceInput);
            } else {
                inputStream = blob.getBinaryStream();
            }
            if (inputStream == null || !this.streamEnabled) return inputStream;
            if (!(inputStream instanceof LengthLimitedStream)) {
                inputStream = new LengthLimitedStream(inputStream, streamLength, baseConnection, errorFactory);
            }
            if (lengthLimit != -1) {
                ((LengthLimitedStream)inputStream).limit = lengthLimit;
            }
            return inputStream;
        }
        catch (Exception exception) {
            if (exception instanceof SQLException) {
                throw (SQLException)exception;
            }
            throw errorFactory.createError(6024);
        }
    }

    protected SQLException closeOnError(ErrorFactory errorFactory) throws SQLException {
        try {
            // Any failure while closing is ignored, including a value that is not a BlobAccessor,
            // so the base class error handling still runs.
            if (this.value != null) {
                ((BlobAccessor)this.value).close();
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
        return super.closeOnError(errorFactory);
    }
}
