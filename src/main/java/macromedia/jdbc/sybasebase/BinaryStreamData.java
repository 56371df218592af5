/*
 * Holds a nullable InputStream as a BaseData value with type code 14 and serves it through the
 * JDBC-style getters. A value arrives through setValue, through bindValue from the first deferred
 * value, or through copyFrom, and is dropped by clear or setNull. The binary getters return the
 * held stream, wrapped in a LimitedInputStream unless wrapEnabled is false. The ASCII and
 * character getters first pass it through HexNibbleInputStream. getBlob and getClob turn wrapping
 * off for one call and copy the result into memory. Every getter works on the same stream object,
 * and getBytes reads it to the end and closes it.
 */
package macromedia.jdbc.sybasebase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

public class BinaryStreamData extends BaseData {
    private static String footprint = "$Revision: #2 $";
    /**
     * The single held value. copyFrom from another BinaryStreamData shares this object by
     * reference, and getObject and getInputStream return it as is.
     */
    private InputStream stream;
    /**
     * When false, getBinaryStream and getCharacterStream return the unwrapped stream or reader.
     * getBlob and getClob clear it for one call and then set it to true, not back to its earlier
     * value.
     */
    private boolean wrapEnabled = true;

    public BinaryStreamData() {
        // copyFrom and setValue force the code back to 14, and setNull accepts only the current
        // code.
        super.type = 14;
    }
    
    public void setWrapEnabled(boolean value) {
        wrapEnabled = value;
    }

    public void copyFrom(BaseData data) throws SQLException {
        super.copyFrom(data);
        if (!isNull) {
            // When the source is also a BinaryStreamData, its stream is taken directly.
            if (data instanceof BinaryStreamData) {
                BinaryStreamData bsdata = (BinaryStreamData) data;
                stream = bsdata.stream;
            } else {
                // A non-binary source is asked for its whole binary stream (-1 means no limit),
                // using this object's connection and its error factory.
                BaseConnection conn = this.connection;
                stream = data.getBinaryStream(-1, conn, conn.exceptions);
            }
        }
        // Set after super.copyFrom, so the copy keeps code 14 whatever the source's type.
        super.type = 14;
    }

    protected void bindValue() throws SQLException {
        // Slot 0 must hold an InputStream or null; any other class throws ClassCastException here.
        InputStream param = (InputStream) this.deferredValues[0];
        if (param == null) {
            isNull = true;
        } else {
            isNull = false;
        }
        stream = param;
    }

    public void setNull(int type) throws SQLException {
        // Only the current code passes, so setNull(14) works on a fresh object, and any other code
        // throws with SQLState HY000 before any state changes.
        if (super.type != type) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        isNull = true;
        super.type = type;
        stream = null;
        deferred = false;
        deferredValues = null;
    }

    public void clear() {
        // Leaves the type code as it is and, unlike setNull, does no type check and cannot fail.
        isNull = true;
        stream = null;
        deferred = false;
        deferredValues = null;
    }

    /**
     * The type argument is ignored and the code stays 14. A null value sets isNull but leaves the
     * old stream in place. deferred and deferredValues are reset so a stale bound parameter is not
     * loaded again.
     */
    public void setValue(int type, Object value) throws SQLException {
        if (value == null) {
            isNull = true;
        } else {
            stream = (InputStream) value;
            isNull = false;
        }
        super.type = 14;
        deferred = false;
        deferredValues = null;
    }

    public Object getObject() throws SQLException {
        if (isNull) {
            return null;
        }
        return stream;
    }

    /**
     * Wraps the stream in HexNibbleInputStream and then in a LimitedInputStream of unknown length
     * (-1); wrapEnabled is not checked here. A length other than -1 becomes the byte limit, so
     * length 100 sets limit 100.
     */
    public InputStream getAsciiStream(int length, BaseConnection connection, ErrorFactory factory) throws SQLException {
        if (isNull) {
            return null;
        }
        InputStream is = new macromedia.sybaseutil.HexNibbleInputStream(stream);
        if (is == null) {
            return is;
        }
        if (!(is instanceof LimitedInputStream)) {
            is = new LimitedInputStream(is, -1L, connection, factory);
        }
        if (length != -1) {
            ((LimitedInputStream) is).limit = length;
        }
        return is;
    }

    /**
     * The utf8 flag is not read; the result matches the three-argument form.
     */
    public InputStream getAsciiStream(int length, BaseConnection connection, ErrorFactory factory, boolean utf8) throws SQLException {
        if (isNull) {
            return null;
        }
        InputStream is = new macromedia.sybaseutil.HexNibbleInputStream(stream);
        if (is == null) {
            return is;
        }
        if (!(is instanceof LimitedInputStream)) {
            is = new LimitedInputStream(is, -1L, connection, factory);
        }
        if (length != -1) {
            ((LimitedInputStream) is).limit = length;
        }
        return is;
    }

    public Blob getBlob(BaseConnection connection, ErrorFactory factory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            // take the unwrapped stream for the in-memory blob
            wrapEnabled = false;
            InputStream is = getBinaryStream(-1, connection, factory);
            wrapEnabled = true;
            // MemoryBlob reads the raw stream, and SybaseBlob ties that copy to the connection and
            // factory.
            MemoryBlob mblob = new MemoryBlob(factory, is);
            return new SybaseBlob(mblob, connection, factory);
        }
        catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw factory.createException(6024);
        }
    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1, closes it, then keeps at most
     * length bytes; the converter is not used. For example, 3000 bytes with length 1000 are read
     * as 1024, 1024 and 952, and the first 1000 are returned.
     */
    public byte[] getBytes(int length, macromedia.sybaseutil.CharsetConverter dbval, ErrorFactory factory) throws SQLException {
        if (isNull) {
            return null;
        }
        byte[] bytes = null;
        try {
            ByteArrayOutputStream writer = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            boolean complete = false;
            while (!complete) {
                int amount = 0;
                try {
                    amount = stream.read(buffer, 0, buffer.length);
                }
                catch (IOException ioe) {
                    // The translated SQLException is rethrown unchanged by the outer catch.
                    throw factory.translateException(ioe);
                }
                if (amount == -1) {
                    complete = true;
                    try {
                        stream.close();
                    }
                    catch (IOException ioe2) {
                        throw factory.translateException(ioe2);
                    }
                } else {
                    writer.write(buffer, 0, amount);
                }
            }
            bytes = writer.toByteArray();
            // Truncation happens only after the whole stream is buffered, so a small length does
            // not shorten the read.
            if (length != -1 && bytes.length > length) {
                byte[] temp = new byte[length];
                System.arraycopy(bytes, 0, temp, 0, length);
                bytes = temp;
            }
            return bytes;
        }
        catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw factory.createException(6024);
        }
    }

    /**
     * Builds a Reader from HexNibbleInputStream and AsciiInputStreamReader over the held stream.
     * With wrapEnabled it adds a LimitedReader whose extent is the doubled known length, or -1
     * when the stream is not a LimitedInputStream or its length is unknown.
     */
    public Reader getCharacterStream(int length, BaseConnection connection, ErrorFactory factory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            Reader reader = null;
            int extent = -1;
            macromedia.sybaseutil.HexNibbleInputStream is = new macromedia.sybaseutil.HexNibbleInputStream(stream);
            if (stream instanceof LimitedInputStream) {
                // The remaining count is in source bytes. Each byte becomes two ASCII characters
                // in the deferred form, so it is doubled; 10 bytes give an extent of 20.
                extent = (int) ((LimitedInputStream) stream).getKnownLength();
                if (extent != -1) {
                    extent <<= 1;
                }
            }
            reader = new macromedia.sybaseutil.AsciiInputStreamReader(is);
            // With wrapping off, getClob gets the bare AsciiInputStreamReader here.
            if (reader == null || !wrapEnabled) {
                return reader;
            }
            if (!(reader instanceof LimitedReader)) {
                reader = new LimitedReader(reader, extent, connection, factory);
            }
            // The limit counts characters of the reader, not source bytes.
            if (length != -1) {
                ((LimitedReader) reader).limit = length;
            }
            return reader;
        }
        catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw factory.createException(6024);
        }
    }

    /**
     * The utf8 flag is not read; the result matches the three-argument form.
     */
    public Reader getCharacterStream(int length, BaseConnection connection, ErrorFactory factory, boolean utf8) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            Reader reader = null;
            int extent = -1;
            macromedia.sybaseutil.HexNibbleInputStream is = new macromedia.sybaseutil.HexNibbleInputStream(stream);
            if (stream instanceof LimitedInputStream) {
                // As in the three-argument form, the extent is doubled for two characters per byte.
                extent = (int) ((LimitedInputStream) stream).getKnownLength();
                if (extent != -1) {
                    extent <<= 1;
                }
            }
            reader = new macromedia.sybaseutil.AsciiInputStreamReader(is);
            if (reader == null || !wrapEnabled) {
                return reader;
            }
            if (!(reader instanceof LimitedReader)) {
                reader = new LimitedReader(reader, extent, connection, factory);
            }
            if (length != -1) {
                ((LimitedReader) reader).limit = length;
            }
            return reader;
        }
        catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw factory.createException(6024);
        }
    }

    /**
     * Gets the bytes through getBytes(length, factory), which consumes the stream, turns them into
     * text with DataUtils.bytesToString, and then cuts the text to length characters.
     */
    public String getString(int length, ErrorFactory factory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            byte[] bytes = getBytes(length, factory);
            String data = macromedia.sybaseutil.DataUtils.bytesToString(bytes, bytes.length);
            if (length != -1 && data.length() > length) {
                data = data.substring(0, length);
            }
            return data;
        }
        catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw factory.createException(6024);
        }
    }

    /**
     * Returns the held stream itself when wrapEnabled is false. Otherwise it wraps the stream in a
     * new LimitedInputStream, unless the stream already is one; in that case length overwrites
     * that stream's own limit, and a later call with -1 leaves the old limit in place.
     */
    public InputStream getBinaryStream(int length, BaseConnection connection, ErrorFactory factory) throws SQLException {
        if (isNull) {
            return null;
        }
        InputStream is = stream;
        if (stream == null || !wrapEnabled) {
            return is;
        }
        if (!(is instanceof LimitedInputStream)) {
            is = new LimitedInputStream(is, -1, connection, factory);
        }
        if (length != -1) {
            ((LimitedInputStream) is).limit = length;
        }
        return is;
    }

    /**
     * The size flag is not read; the result matches the three-argument form.
     */
    public InputStream getBinaryStream(int length, BaseConnection connection, ErrorFactory factory, boolean size) throws SQLException {
        if (isNull) {
            return null;
        }
        InputStream is = stream;
        if (stream == null || !wrapEnabled) {
            return is;
        }
        if (!(is instanceof LimitedInputStream)) {
            is = new LimitedInputStream(is, -1, connection, factory);
        }
        if (length != -1) {
            ((LimitedInputStream) is).limit = length;
        }
        return is;
    }


    /**
     * Skips the isNull check and any wrapping, so after setValue(type, null) it still returns the
     * previous stream.
     */
    public InputStream getInputStream() throws SQLException {
        return stream;
    }

    /**
     * Uses the same pattern as getBlob: with wrapping off, the bare reader from getCharacterStream
     * is copied into a MemoryClob.
     */
    public Clob getClob(BaseConnection connection, ErrorFactory factory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            wrapEnabled = false;
            Reader reader = getCharacterStream(-1, connection, factory);
            wrapEnabled = true;
            MemoryClob mclob = new MemoryClob(factory, reader);
            return new SybaseClob(mclob, connection, factory);
        }
        catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw factory.createException(6024);
        }
    }

    /**
     * Any exception from closing is swallowed, so the superclass result is still returned.
     */
    protected SQLException closeWithError(ErrorFactory factory) throws SQLException {
        try {
            if (stream != null) {
                stream.close();
            }
        }
        catch (Exception ex) {}
        return super.closeWithError(factory);
    }
}
