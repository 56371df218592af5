/*
 * Holds a nullable InputStream of encoded text as a BaseData value with type code 17 and serves it
 * through the JDBC getters. A value arrives through setValue, bindValue or copyFrom; copyFrom
 * encodes another source's string with DataUtils.toBytes. getString reads the whole stream in
 * chunks, decodes it with DataUtils.bytesToString and closes it. The numeric, boolean, date and
 * byte getters all parse or re-encode that text. The stream getters wrap the same object in
 * LowByteInputStream or DoubleByteReader and then in LimitedInputStream or LimitedReader, so every
 * getter draws from one shared stream.
 */
package macromedia.jdbc.sybasebase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

public class StreamStringData extends BaseData {
    private static String footprint = "$Revision: #1 $";
    /**
     * The single held value, returned as is by getObject and shared by reference when copyFrom
     * copies another StreamStringData.
     */
    private InputStream stream;
    /**
     * Only the two getCharacterStream overloads check this flag. getClob and getBlob clear it for
     * one call and then set it to true.
     */
    private boolean wrapEnabled = true;

    public StreamStringData() {
        // copyFrom and setValue force the code back to 17, and setNull accepts only the current
        // code.
        super.type = 17;
    }

    public void setWrapEnabled(boolean value) {
        wrapEnabled = value;
    }

    /**
     * A source of the same class shares its stream object rather than copying it. Any other source
     * is read as its text, two bytes per char, as the getters decode it. The type code is then
     * forced back to 17.
     */
    public void copyFrom(BaseData data) throws SQLException {
        super.copyFrom(data);
        if (!isNull) {
            if (data instanceof StreamStringData) {
                stream = ((StreamStringData) data).stream;
            } else {
                BaseConnection conn = this.connection;
                // -1 requests the source's full text with no truncation.
                String text = data.getString(-1, conn.exceptions);
                stream = new java.io.ByteArrayInputStream(macromedia.sybaseutil.DataUtils.toBytes(text.toCharArray(), 0, text.length()));
            }
        }
        super.type = 17;
    }

    protected void bindValue() throws SQLException {
        // Slot 0 must hold an InputStream or null; any other class throws ClassCastException.
        InputStream param = (InputStream) this.deferredValues[0];
        if (param == null) {
            isNull = true;
        } else {
            isNull = false;
        }
        stream = param;
    }

    public void setNull(int type) throws SQLException {
        // Any code other than the current one throws with SQLState HY000 and leaves the state
        // unchanged.
        if (super.type != type) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        isNull = true;
        super.type = type;
        stream = null;
        deferred = false;
        deferredValues = null;
    }

    /**
     * Keeps the type code and does no type check, so unlike setNull it cannot fail.
     */
    public void clear() {
        isNull = true;
        stream = null;
        deferred = false;
        deferredValues = null;
    }

    /**
     * A null value sets isNull but keeps the previous stream object. The type argument is ignored,
     * and clearing the deferred fields stops a later bind from restoring an old parameter.
     */
    public void setValue(int type, Object value) throws SQLException {
        if (value == null) {
            isNull = true;
        } else {
            stream = (InputStream) value;
            isNull = false;
        }
        super.type = 17;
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
     * Wraps the stream in LowByteInputStream and then in a LimitedInputStream. Its extent is the
     * known length of the held stream when that is a LimitedInputStream, otherwise -1. wrapEnabled
     * is not checked, and a length other than -1 becomes the limit.
     */
    public InputStream getAsciiStream(int length, BaseConnection connection, ErrorFactory factory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            int extent = -1;
            InputStream is = new macromedia.sybaseutil.LowByteInputStream(stream);
            if (stream instanceof LimitedInputStream) {
                extent = (int) ((LimitedInputStream) stream).getKnownLength();
            }
            if (is == null) {
                return is;
            }
            if (!(is instanceof LimitedInputStream)) {
                is = new LimitedInputStream(is, extent, connection, factory);
            }
            if (length != -1) {
                ((LimitedInputStream) is).limit = length;
            }
            return is;
        }
        catch (Exception e) {
            // SQLExceptions pass through; every other exception, including ClassCastException or
            // IOException from a wrapper, becomes error 6024 from the factory.
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw factory.createException(6024);
        }
    }

    /**
     * wrapBaseStream is not read; the result matches the three-argument form.
     */
    public InputStream getAsciiStream(int length, BaseConnection connection, ErrorFactory factory, boolean wrapBaseStream) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            InputStream is = null;
            int extent = -1;
            is = new macromedia.sybaseutil.LowByteInputStream(stream);
            if (stream instanceof LimitedInputStream) {
                extent = (int) ((LimitedInputStream) stream).getKnownLength();
            }
            if (is == null) {
                return is;
            }
            if (!(is instanceof LimitedInputStream)) {
                is = new LimitedInputStream(is, extent, connection, factory);
            }
            if (length != -1) {
                ((LimitedInputStream) is).limit = length;
            }
            return is;
        }
        catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw factory.createException(6024);
        }
    }


    /**
     * Parses the trimmed text, so " 12.50 " gives 12.50. Non-numeric text makes BigDecimal throw
     * NumberFormatException, which the catch turns into error 6024.
     */
    public BigDecimal getBigDecimal(ErrorFactory factory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            String dstr = getString(-1, factory);
            return new BigDecimal(dstr.trim());
        }
        catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw factory.createException(6024);
        }
    }

    /**
     * Calls getBinaryStream with wrapping off and copies what it returns into a MemoryBlob wrapped
     * by SybaseBlob.
     */
    public Blob getBlob(BaseConnection connection, ErrorFactory factory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            InputStream is = null;
            wrapEnabled = false;
            is = getBinaryStream(-1, connection, factory);
            wrapEnabled = true;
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
     * Accepts only true, false, 1 or 0 after trimming, in any case. " TRUE " gives true, "yes"
     * raises error 6024, and a null value gives false.
     */
    public boolean getBoolean(ErrorFactory factory) throws SQLException {
        if (isNull) {
            return false;
        }
        try {
            boolean result = false;
            String str = getString(-1, factory).trim();
            if (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("1")) {
                result = true;
            }
            else if (str.equalsIgnoreCase("false") || str.equalsIgnoreCase("0")) {
                result = false;
            } else {
                throw factory.createException(6024);
            }
            return result;
        }
        catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw factory.createException(6024);
        }
    }

    /**
     * Byte.parseByte takes trimmed decimal text in -128..127, so "127" works and "128" raises
     * 6024; a null value gives 0.
     */
    public byte getByte(ErrorFactory factory) throws SQLException {
        if (isNull) {
            return 0;
        }
        try {
            byte result = 0;
            String str = getString(-1, factory).trim();
            result = Byte.parseByte(str);
            return result;
        }
        catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw factory.createException(6024);
        }
    }

    /**
     * Decodes the whole stream to text, re-encodes it with stringToBytes and the given converter,
     * then keeps at most length bytes. With length 4 and 10 encoded bytes, the first 4 remain.
     */
    public byte[] getBytes(int length, macromedia.sybaseutil.CharsetConverter dbval, ErrorFactory factory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            byte[] bytes = null;
            String data = getString(-1, factory);
            bytes = stringToBytes(data, dbval, factory);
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
     * Decodes the stream through DoubleByteReader. Unless wrapEnabled is false, it wraps that in a
     * LimitedReader whose extent is the known length of a LimitedInputStream source, or -1
     * otherwise.
     */
    public Reader getCharacterStream(int length, BaseConnection connection, ErrorFactory factory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            Reader reader = null;
            int extent = -1;
            reader = new macromedia.sybaseutil.DoubleByteReader(stream);
            if (stream instanceof LimitedInputStream) {
                extent = (int) ((LimitedInputStream) stream).getKnownLength();
            }
            if (reader == null || !wrapEnabled) {
                return reader;
            }
            if (!(reader instanceof LimitedReader)) {
                reader = new LimitedReader(reader, extent, connection, factory);
            }
            // length is halved with integer division before it becomes the character limit, so 10
            // gives 5 and 1 gives 0.
            if (length != -1) {
                ((LimitedReader) reader).limit = (length / 2);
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
     * wrapBaseStream is not read; the result matches the three-argument form.
     */
    public Reader getCharacterStream(int length, BaseConnection connection, ErrorFactory factory, boolean wrapBaseStream) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            Reader reader = null;
            int extent = -1;
            reader = new macromedia.sybaseutil.DoubleByteReader(stream);
            if (stream instanceof LimitedInputStream) {
                extent = (int) ((LimitedInputStream) stream).getKnownLength();
            }
            if (reader == null || !wrapEnabled) {
                return reader;
            }
            if (!(reader instanceof LimitedReader)) {
                reader = new LimitedReader(reader, extent, connection, factory);
            }
            if (length != -1) {
                ((LimitedReader) reader).limit = (length / 2);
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
     * Same as getByte, with the range -32768..32767.
     */
    public short getShort(ErrorFactory factory) throws SQLException {
        if (isNull) {
            return 0;
        }
        try {
            short result = 0;
            String str = getString(-1, factory).trim();
            result = Short.parseShort(str);
            return result;
        }
        catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw factory.createException(6024);
        }
    }

    /**
     * Integer.parseInt rejects decimal text, so "1.0" raises 6024 rather than giving 1.
     */
    public int getInt(ErrorFactory factory) throws SQLException {
        if (isNull) {
            return 0;
        }
        try {
            int result = 0;
            String str = getString(-1, factory).trim();
            result = Integer.parseInt(str);
            return result;
        }
        catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw factory.createException(6024);
        }
    }

    /**
     * Long.parseLong rejects decimal text, so "1.0" raises 6024.
     */
    public long getLong(ErrorFactory factory) throws SQLException {
        if (isNull) {
            return 0;
        }
        try {
            long result = 0;
            String str = getString(-1, factory).trim();
            result = Long.parseLong(str);
            return result;
        }
        catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw factory.createException(6024);
        }
    }

    /**
     * Float.valueOf also accepts exponent forms, so "1e3" gives 1000.0; a null value gives 0.
     */
    public float getFloat(ErrorFactory factory) throws SQLException {
        if (isNull) {
            return 0;
        }
        try {
            float result = 0;
            String str = getString(-1, factory).trim();
            result = Float.valueOf(str).floatValue();
            return result;
        }
        catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw factory.createException(6024);
        }
    }

    /**
     * Double.valueOf also accepts exponent forms, so "2.5E2" gives 250.0.
     */
    public double getDouble(ErrorFactory factory) throws SQLException {
        if (isNull) {
            return 0;
        }
        try {
            double result = 0;
            String str = getString(-1, factory).trim();
            result = Double.valueOf(str).doubleValue();
            return result;
        }
        catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw factory.createException(6024);
        }
    }

    /**
     * Reads the whole stream into a StringBuffer, closes it, and then cuts the text to length
     * characters, so any limit is applied only after all the data has been read.
     */
    public String getString(int length, ErrorFactory factory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            int size = -1;
            String data = null;
            // The buffer size comes from the length field of a LimitedInputStream when it is in
            // 1..Integer.MAX_VALUE. Zero, negative or larger values fall back to 10240, so a known
            // length of 500 reads in 500-byte chunks.
            if (stream instanceof LimitedInputStream) {
                long inputSize = ((LimitedInputStream) stream).length;
                if (inputSize > 0 && inputSize <= Integer.MAX_VALUE) {
                    size = new Long(inputSize).intValue();
                }
            }
            if (size == -1) {
                size = 10240;
            }

            StringBuffer temp = new StringBuffer(size);
            int offset = 0;

            byte[] buffer = new byte[size];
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
                    // Each chunk is deferred on its own. The string is cut to length characters
                    // only after the whole stream has been read.
                    data = macromedia.sybaseutil.DataUtils.bytesToString(buffer, amount);
                    temp.append(data);
                }
            }

            data = temp.toString();
            // The cut counts characters of the decoded text, so 20 decoded characters with length
            // 8 keep the first 8.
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
     * The length argument is not used. Date.valueOf needs the JDBC date escape form after
     * trimming, and any other text raises 6024.
     */
    public Date getDate(int length, ErrorFactory factory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            Date result = null;
            String str = getString(-1, factory).trim();
            result = Date.valueOf(str);
            return result;
        }
        catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw factory.createException(6024);
        }
    }

    /**
     * Time.valueOf needs hh:mm:ss after trimming; any other text raises 6024, and length is not
     * used.
     */
    public Time getTime(int length, ErrorFactory factory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            Time result = null;
            String str = getString(-1, factory).trim();
            result = Time.valueOf(str);
            return result;
        }
        catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw factory.createException(6024);
        }
    }

    /**
     * The trimmed text goes to DateTimeValue.parseDateTime; any failure that is not an
     * SQLException becomes 6024.
     */
    public DateTimeValue getTimestamp(int length, ErrorFactory factory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            DateTimeValue result = null;
            String str = getString(-1, factory).trim();
            result = DateTimeValue.parseDateTime(str);
            return result;
        }
        catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw factory.createException(6024);
        }
    }

    /**
     * Returns the undecoded byte stream in a LimitedInputStream, unless it already is one;
     * wrapEnabled is not checked. A length other than -1 sets the byte limit, on the held stream
     * itself when it already is a LimitedInputStream.
     */
    public InputStream getTextStream(int length, BaseConnection connection, ErrorFactory factory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            InputStream is = stream;
            // A non-null value with no stream object returns null rather than throwing.
            if (stream == null) {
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
        catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw factory.createException(6024);
        }
    }

    /**
     * With wrapping off, the bare DoubleByteReader is copied into a MemoryClob and wrapped in
     * SybaseClob.
     */
    public Clob getClob(BaseConnection connection, ErrorFactory factory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            Reader reader = null;
            wrapEnabled = false;
            reader = getCharacterStream(-1, connection, factory);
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
     * Any exception from close is swallowed, so the superclass error is still returned.
     */
    protected SQLException closeWithError(ErrorFactory factory) throws SQLException {
        try {
            stream.close();
        } catch(Exception ex) {
            // ignore
        }
        return super.closeWithError(factory);
    }
}
