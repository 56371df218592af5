/*
 * Holds a binary column or parameter value as a byte array and hands it out in the forms a JDBC
 * getter may ask for: the array itself, a clipped copy, a byte stream, a HexNibbleInputStream, a
 * string from DataUtils.bytesToString, a Reader, a Blob or a Clob. Setters and copyFrom write
 * bytes and isNull and drop any deferred binding, while bindValue fills them from
 * deferredValues[0]. Getters other than getBytes return null while isNull is set. Stream and
 * reader getters wrap their result in LimitedInputStream or LimitedReader with a default limit
 * that a maxLen other than -1 replaces. The wrapStreams flag lets getBlob and getClob get bare
 * streams, and failures that are not SQLException become error 6024.
 */
package macromedia.jdbc.sybasebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import macromedia.sybaseutil.CharsetConverter;
import macromedia.sybaseutil.DataUtils;

public class BinaryData extends BaseData {

    private static String footprint = "$Revision: #1 $";
    /**
     * Holds the value by reference: setters, bindValue and copyFrom store the given array, and
     * getObject, getBytes and an unclipped getBytesLimited hand that same array back, so changes
     * on either side show through.
     */
    private byte[] bytes;
    /**
     * When false, getReader and getBinaryStream return the bare StringReader or
     * ByteArrayInputStream with no limit wrapper; getBlob and getClob clear it for one call and
     * then set it back.
     */
    private boolean wrapStreams = true;

    public BinaryData() {
        super.type = 2;
    }

    public void setWrapStreams(boolean bool) {
        wrapStreams = bool;
    }

    public void copyFrom(BaseData srcData)
            throws SQLException {

        super.copyFrom(srcData);
        if (isNull == false) {
            if (srcData instanceof BinaryData) {
                // Another BinaryData shares its array rather than copying it; other source kinds
                // are converted through their own getBytes.
                this.bytes = ((BinaryData) srcData).bytes;
            } else {
                this.bytes = srcData.getBytes(-1, connection.exceptions);
            }
        }

        // Sets type code 2 last, whatever super.copyFrom left in it.
        super.type = 2;
    }

    /**
     * deferredValues[0] must be a byte[] or null; null marks SQL NULL.
     */
    protected void bindValue()
            throws SQLException {
        byte[] byteVal = (byte[]) deferredValues[0];

        // On null the old bytes stay in the field; only isNull marks the value as SQL NULL.
        if (byteVal == null) {
            isNull = true;
        } else {
            isNull = false;
            this.bytes = byteVal;
        }
    }

    public void setBytes(byte[] value)
            throws SQLException {
        super.type = 2;
        deferred = false;
        deferredValues = null;
        if (value == null) {
            isNull = true;
            this.bytes = null;
        } else {
            isNull = false;
            this.bytes = value;
        }
    }

    public void setNull(int nullType)
            throws SQLException {
        // Only the current type code is accepted, which is 2 after construction or any setter; any
        // other code raises SQLState HY000 and leaves the value unchanged.
        if (super.type != nullType) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.",

                    "HY000");
        }
        isNull = true;
        super.type = nullType;
        this.bytes = null;
        deferred = false;
        deferredValues = null;
    }

    /**
     * The type code is left as it is; only the value and any deferred binding are dropped.
     */
    public void clear() {
        isNull = true;
        this.bytes = null;
        deferred = false;
        deferredValues = null;
    }

    public void setValue(int type, Object value)
            throws SQLException {
        // A null value keeps the old bytes and only sets isNull; a non-null value must be a byte[]
        // or the cast throws ClassCastException.
        if (value == null) {
            isNull = true;
        } else {
            this.bytes = ((byte[]) value);
            isNull = false;
        }
        // The type argument is never read, so the code is always 2 afterwards.
        super.type = 2;
        deferred = false;
        deferredValues = null;
    }

    public void setValue(Object value)
            throws SQLException {
        // The code from BaseStatement.typeOf is passed on but does not change the stored type.
        setValue(BaseStatement.typeOf(value), value);
    }

    public Object getObject()
            throws SQLException {
        if (isNull) {
            return null;
        }
        return this.bytes;
    }

    public InputStream getInputStream(int maxLen, BaseConnection connection, ErrorFactory e)
            throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            // Unlike getBinaryStream, this stream is wrapped in LimitedInputStream whether or not
            // wrapStreams is set.
            InputStream value = new macromedia.sybaseutil.HexNibbleInputStream(
                    new ByteArrayInputStream(this.bytes));
            // The default limit is twice the byte count, e.g. 5 bytes give 10; a maxLen other than
            // -1 replaces it outright, even when it is larger.
            int len = this.bytes.length << 1;
            if (value != null) {
                if (!(value instanceof LimitedInputStream)) {
                    value = new LimitedInputStream(value, len, connection, e);
                }
                if (maxLen != -1) {
                    ((LimitedInputStream) value).limit = maxLen;
                }
            }
            return value;
        } catch (Exception ex) {
            if ((ex instanceof SQLException)) {
                throw ((SQLException) ex);
            }
            // Any other failure is reported as error 6024 from the caller's ErrorFactory.
            throw e.createException(6024);
        }
    }

    public InputStream getInputStream(int maxLen, BaseConnection connection, ErrorFactory e, boolean doBinaryCheck)
            throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            InputStream value = new macromedia.sybaseutil.HexNibbleInputStream(
                    new ByteArrayInputStream(this.bytes));
            int len = this.bytes.length << 1;
            if (value != null) {
                if (!(value instanceof LimitedInputStream)) {
                    value = new LimitedInputStream(value, len, connection, e);
                }
                if (maxLen != -1) {
                    ((LimitedInputStream) value).limit = maxLen;
                }
            }
            return value;
        } catch (Exception ex) {
            if ((ex instanceof SQLException)) {
                throw ((SQLException) ex);
            }
            throw e.createException(6024);
        }
    }

    public Blob getBlob(BaseConnection connection, ErrorFactory e)
            throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            // Clearing wrapStreams makes getBinaryStream return the bare ByteArrayInputStream for
            // MemoryBlob to read; the null check above means the stream is never null here.
            wrapStreams = false;
            InputStream value = getBinaryStream(-1, connection, e);
            wrapStreams = true;
            MemoryBlob blob = new MemoryBlob(e, value);
            return new SybaseBlob(blob, connection, e);
        } catch (Exception ex) {
            if ((ex instanceof SQLException)) {
                throw ((SQLException) ex);
            }
            throw e.createException(6024);
        }
    }

    public byte[] getBytes()
            throws SQLException {
        // Returns the stored array without checking isNull and without copying it.
        return this.bytes;
    }

    public byte[] getBytesLimited(int maxLen, CharsetConverter context, ErrorFactory e)
            throws SQLException {
        if (isNull) {
            return null;
        }

        byte[] value = this.bytes;
        try {
            // Clips to the first maxLen bytes in a new array, e.g. 10 bytes with maxLen 4 give
            // bytes 0 to 3; a shorter value or -1 returns the stored array itself.
            if ((maxLen != -1) && (value.length > maxLen)) {
                byte[] partial = new byte[maxLen];
                System.arraycopy(value, 0, partial, 0, maxLen);
                value = partial;
            }
            return value;
        } catch (Exception ex) {
            if ((ex instanceof SQLException)) {
                throw ((SQLException) ex);
            }
            throw e.createException(6024);
        }
    }

    public Reader getReader(int maxLen, BaseConnection connection, ErrorFactory e)
            throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            // The whole array is converted first; any maxLen is applied afterwards as the reader's
            // limit.
            String tmpStr = DataUtils.bytesToString(this.bytes,
                    this.bytes.length);
            Reader value = new StringReader(tmpStr);
            // Reader limit starts at twice the byte count; a caller maxLen counts characters, as
            // in getString.
            int len = this.bytes.length << 1;
            if ((value != null) && (wrapStreams)) {
                if (!(value instanceof LimitedReader)) {
                    value = new LimitedReader(value, len, connection, e);
                }
                if (maxLen != -1) {
                    ((LimitedReader) value).limit = maxLen;
                }
            }
            return value;
        } catch (Exception ex) {
            if ((ex instanceof SQLException)) {
                throw ((SQLException) ex);
            }
            throw e.createException(6024);
        }
    }

    public Reader getReader(int maxLen, BaseConnection connection, ErrorFactory e, boolean doBinaryCheck)
            throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            String tmpStr = DataUtils.bytesToString(this.bytes,
                    this.bytes.length);
            Reader value = new StringReader(tmpStr);
            int len = this.bytes.length << 1;
            if ((value != null) && (wrapStreams)) {
                if (!(value instanceof LimitedReader)) {
                    value = new LimitedReader(value, len, connection, e);
                }
                if (maxLen != -1) {
                    ((LimitedReader) value).limit = maxLen;
                }
            }
            return value;
        } catch (Exception ex) {
            if ((ex instanceof SQLException)) {
                throw ((SQLException) ex);
            }
            throw e.createException(6024);
        }
    }

    public String getString(int maxLen, ErrorFactory e)
            throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            String value = DataUtils.bytesToString(this.bytes,
                    this.bytes.length);
            // maxLen counts characters of the converted string, not bytes, e.g. maxLen 3 keeps its
            // first 3 characters.
            if ((maxLen != -1) && (value.length() > maxLen)) {
                value = value.substring(0, maxLen);
            }
            return value;
        } catch (Exception ex) {
            if ((ex instanceof SQLException)) {
                throw ((SQLException) ex);
            }
            throw e.createException(6024);
        }
    }

    public InputStream getBinaryStream(int maxLen, BaseConnection connection, ErrorFactory e)
            throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            InputStream value = new ByteArrayInputStream(this.bytes);
            // Here the default limit is the byte count itself, not twice it as in getInputStream
            // and getReader.
            int len = this.bytes.length;
            if ((value != null) && (wrapStreams)) {
                if (!(value instanceof LimitedInputStream)) {
                    value = new LimitedInputStream(value, len, connection, e);
                }
                if (maxLen != -1) {
                    ((LimitedInputStream) value).limit = maxLen;
                }
            }
            return value;
        } catch (Exception ex) {
            if ((ex instanceof SQLException)) {
                throw ((SQLException) ex);
            }
            throw e.createException(6024);
        }
    }

    public InputStream getBinaryStream(int maxLen, BaseConnection connection, ErrorFactory e, boolean doBinaryCheck)
            throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            InputStream value = new ByteArrayInputStream(this.bytes);
            int len = this.bytes.length;
            if ((value != null) && (wrapStreams)) {
                if (!(value instanceof LimitedInputStream)) {
                    value = new LimitedInputStream(value, len, connection, e);
                }
                if (maxLen != -1) {
                    ((LimitedInputStream) value).limit = maxLen;
                }
            }
            return value;
        } catch (Exception ex) {
            if ((ex instanceof SQLException)) {
                throw ((SQLException) ex);
            }
            throw e.createException(6024);
        }
    }

    public Clob getClob(BaseConnection connection, ErrorFactory e)
            throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            // Same pattern as getBlob: the bare reader lets MemoryClob read the full converted
            // text.
            wrapStreams = false;
            Reader value = getReader(-1, connection, e);
            wrapStreams = true;
            MemoryClob clob = new MemoryClob(e, value);
            return new SybaseClob(clob, connection, e);
        } catch (Exception ex) {
            if ((ex instanceof SQLException)) {
                throw ((SQLException) ex);
            }
            throw e.createException(6024);
        }
    }


}
