/*
 * Holds an InputStream column value with a null flag; the stream is kept by reference, whether set
 * directly, extracted from rawValues[0], or taken from another BaseData. getString reads the
 * stream to its end and closes it, and the numeric, boolean, date, time, timestamp, byte-array and
 * BigDecimal getters all parse that text, so any one of them consumes the stream. Failures in
 * those getters that are not SQLExceptions become error 6024. getBinaryStream returns the stream
 * plain or inside a LengthLimitedStream, getCharacterStream wraps it in a StreamReader and, when
 * wrapReader is set, a LimitedReader, and getBlob builds a blob over it.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import macromedia.sqlserverutil.CharacterConverter;
import macromedia.sqlserverutil.StreamReader;
import macromedia.sqlserverutil.StreamUtil;

public class StreamValue extends BaseData {
    private static String footprint = "$Revision: #1 $";
    private InputStream stream;
    /**
     * When true, the character-stream getters wrap their reader in a LimitedReader; getBlob clears
     * it only while it fetches the binary stream.
     */
    private boolean wrapReader;

    public StreamValue() {
        wrapReader = true;
        super.jdbcType = 15;
    }

    /**
     * A StreamValue source shares its stream object, so both values then read from the same
     * stream; any other source is asked for its binary stream with -1 as the first argument.
     */
    @Override
    public void populate(BaseData otherBaseData) throws SQLException {
        super.populate(otherBaseData);
        if (!super.isNull) {
            if (otherBaseData instanceof StreamValue) {
                stream = ((StreamValue) otherBaseData).stream;
            } else {
                final BaseConnection connection = super.connection;
                stream = otherBaseData.getBinaryStream(-1, connection, connection.errorFactory);
            }
        }
        super.jdbcType = 15;
    }

    @Override
    protected void extractValue() throws SQLException {
        // The stream field is overwritten even when the raw value is null.
        final InputStream source = (InputStream) super.rawValues[0];
        if (source == null) {
            super.isNull = true;
        } else {
            super.isNull = false;
        }
        stream = source;
    }

    /**
     * Accepts only the current jdbcType: 15 after setStream or the constructor, but whatever type
     * the last setObject stored.
     */
    @Override
    public void setNull(final int type) throws SQLException {
        if (super.jdbcType != type) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        super.isNull = true;
        super.jdbcType = type;
        stream = null;
        super.extractPending = false;
        super.rawValues = null;
    }

    /**
     * Drops the stream reference without closing it.
     */
    @Override
    public void clear() {
        super.isNull = true;
        stream = null;
        super.extractPending = false;
        super.rawValues = null;
    }

    /**
     * A null stream marks the value null; otherwise the stream is held by reference and read later
     * by the getters.
     */
    public void setStream(final InputStream newInStream) throws SQLException {
        super.jdbcType = 15;
        super.extractPending = false;
        super.rawValues = null;
        if (newInStream == null) {
            super.isNull = true;
            stream = null;
        } else {
            super.isNull = false;
            stream = newInStream;
        }
    }

    /**
     * Unlike setStream, this stores the given type as jdbcType, so a later setNull must pass that
     * same type; a non-null src must be an InputStream.
     */
    @Override
    public void setObject(final int type, final Object src) throws SQLException {
        super.jdbcType = type;
        super.extractPending = false;
        super.rawValues = null;
        if (src == null) {
            super.isNull = true;
            stream = null;
        } else {
            super.isNull = false;
            stream = (InputStream) src;
        }
    }

    /**
     * Returns the stream object itself, so reading from it advances the stream that every later
     * getter reads.
     */
    @Override
    public Object getObject() throws SQLException {
        if (super.isNull) {
            return null;
        }
        return stream;
    }

    public InputStream getStream() throws SQLException {
        return stream;
    }

    /**
     * Returns the held stream unwrapped; srcCcsid is ignored, unlike in the four-argument form.
     */
    @Override
    public InputStream getBinaryStream(final int srcCcsid, final BaseConnection conn, final ErrorFactory errFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        return stream;
    }

    /**
     * isUnicode is not consulted. The stream is wrapped in a LengthLimitedStream with length -1
     * unless it already is one, and a srcCcsid other than -1 becomes the wrapper's limit, so 100
     * sets limit 100.
     */
    @Override
    public InputStream getBinaryStream(final int srcCcsid, final BaseConnection conn, final ErrorFactory errFactory, final boolean isUnicode) throws SQLException {
        if (super.isNull) {
            return null;
        }
        final int length = -1;
        InputStream retStream = stream;
        if (retStream != null) {
            // A new wrapper is built on each call and never stored, while an existing
            // LengthLimitedStream has its limit set on the held object itself, where later callers
            // see it.
            if (!(retStream instanceof LengthLimitedStream)) {
                retStream = new LengthLimitedStream(retStream, length, conn, errFactory);
            }
            if (srcCcsid != -1) {
                ((LengthLimitedStream) retStream).limit = srcCcsid;
            }
        }
        return retStream;
    }

    /**
     * Parses the whole text after trimming, so " 12.50 " gives 12.50; text that is not a number
     * fails with 6024.
     */
    @Override
    public BigDecimal getBigDecimal(final ErrorFactory errFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            String stringVal = getString(-1, errFactory);
            return new BigDecimal(stringVal.trim());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errFactory.createError(6024);
        }
    }

    /**
     * The held stream is handed to a BufferBlobAccessor inside a new SqlServerBlob; wrapReader is
     * set back to true once the stream is fetched.
     */
    @Override
    public Blob getBlob(final BaseConnection conn, final ErrorFactory errFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            wrapReader = false;
            final InputStream retStream = getBinaryStream(-1, conn, errFactory);
            wrapReader = true;
            final BufferBlobAccessor blobAccessor = new BufferBlobAccessor(errFactory, retStream);
            final SqlServerBlob blob = new SqlServerBlob(blobAccessor, conn, errFactory);
            return blob;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errFactory.createError(6024);
        }
    }

    /**
     * Only true, false, 1 and 0 are accepted, in any case and with surrounding spaces; anything
     * else, such as yes, fails with 6024.
     */
    @Override
    public boolean getBoolean(final ErrorFactory errFactory) throws SQLException {
        if (super.isNull) {
            return false;
        }
        try {
            String stringVal = getString(-1, errFactory);
            stringVal = stringVal.trim();
            // The 6024 thrown here is an SQLException, so the catch below rethrows it unchanged.
            if (!stringVal.equalsIgnoreCase("true") && !stringVal.equalsIgnoreCase("1")) {
                if (stringVal.equalsIgnoreCase("false") || stringVal.equalsIgnoreCase("0")) {
                    return false;
                }
                throw errFactory.createError(6024);
            }
            return true;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errFactory.createError(6024);
        }
    }

    /**
     * Byte.parseByte rejects fractions and out-of-range text, so 1.5 or 200 fail with 6024; the
     * short, int and long getters below work the same way with their own ranges.
     */
    @Override
    public byte getByte(final ErrorFactory errFactory) throws SQLException {
        if (super.isNull) {
            return 0;
        }
        try {
            String stringVal = getString(-1, errFactory);
            stringVal = stringVal.trim();
            final byte newVal = Byte.parseByte(stringVal);
            return newVal;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errFactory.createError(6024);
        }
    }

    /**
     * A srcCcsid other than -1 caps the byte count, so 300 converted bytes with srcCcsid 256 keep
     * the first 256.
     */
    @Override
    public byte[] getBytes(final int srcCcsid, final CharacterConverter trans, final ErrorFactory errFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            final String stringVal = getString(-1, errFactory);
            byte[] bytes = stringToBytes(stringVal, trans, errFactory);
            if (srcCcsid != -1 && bytes.length > srcCcsid) {
                final byte[] newBuf = new byte[srcCcsid];
                System.arraycopy(bytes, 0, newBuf, 0, srcCcsid);
                bytes = newBuf;
            }
            return bytes;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errFactory.createError(6024);
        }
    }

    @Override
    public short getShort(final ErrorFactory errFactory) throws SQLException {
        if (super.isNull) {
            return 0;
        }
        try {
            String stringVal = getString(-1, errFactory);
            stringVal = stringVal.trim();
            final short newVal = Short.parseShort(stringVal);
            return newVal;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errFactory.createError(6024);
        }
    }

    @Override
    public int getInt(final ErrorFactory errFactory) throws SQLException {
        if (super.isNull) {
            return 0;
        }
        try {
            String stringVal = getString(-1, errFactory);
            stringVal = stringVal.trim();
            final int newVal = Integer.parseInt(stringVal);
            return newVal;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errFactory.createError(6024);
        }
    }

    @Override
    public long getLong(final ErrorFactory errFactory) throws SQLException {
        if (super.isNull) {
            return 0L;
        }
        try {
            String stringVal = getString(-1, errFactory);
            stringVal = stringVal.trim();
            final long newVal = Long.parseLong(stringVal);
            return newVal;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errFactory.createError(6024);
        }
    }

    /**
     * Float.valueOf also accepts NaN, Infinity and exponent forms such as 1e3; the double getter
     * below follows the same rules through Double.valueOf.
     */
    @Override
    public float getFloat(final ErrorFactory errFactory) throws SQLException {
        if (super.isNull) {
            return 0.0f;
        }
        try {
            String stringVal = getString(-1, errFactory);
            stringVal = stringVal.trim();
            final float newVal = Float.valueOf(stringVal);
            return newVal;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errFactory.createError(6024);
        }
    }

    @Override
    public double getDouble(final ErrorFactory errFactory) throws SQLException {
        if (super.isNull) {
            return 0.0;
        }
        try {
            String stringVal = getString(-1, errFactory);
            stringVal = stringVal.trim();
            final double newVal = Double.valueOf(stringVal);
            return newVal;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errFactory.createError(6024);
        }
    }

    // Reads the whole stream and closes it afterwards.
    @Override
    public String getString(final int srcCcsid, final ErrorFactory errFactory) throws SQLException {
        // The read buffer is sized from a LengthLimitedStream length between 1 and
        // Integer.MAX_VALUE, and otherwise holds 10240 bytes; a length of 500 gives 500-byte
        // chunks.
        if (super.isNull) {
            return null;
        }
        String retStr = null;
        try {
            int initialSize = -1;
            if (stream instanceof LengthLimitedStream) {
                final LengthLimitedStream limStream = (LengthLimitedStream) stream;
                final long length = limStream.length;
                if (length > 0L && length <= 2147483647L) {
                    final Long longInt = new Long(length);
                    initialSize = longInt.intValue();
                }
            }
            if (initialSize == -1) {
                initialSize = 10240;
            }
            final StringBuffer buf = new StringBuffer(initialSize);
            int length = 0;
            byte[] strBuf = new byte[initialSize];
            boolean done = false;
            while (!done) {
                try {
                    // A read that returns 0 simply loops again; only -1 ends the loop.
                    length = stream.read(strBuf, 0, strBuf.length);
                } catch (IOException e) {
                    throw errFactory.createError(e);
                }
                // The stream is closed only on reaching its end; a read failure leaves it open and
                // surfaces as the error built from the IOException.
                if (length == -1) {
                    done = true;
                    try {
                        stream.close();
                    } catch (IOException e2) {
                        throw errFactory.createError(e2);
                    }
                } else {
                    // Each chunk is turned into text on its own by StreamUtil.bytesToString, then
                    // appended.
                    buf.append(StreamUtil.bytesToString(strBuf, length));
                }
            }
            retStr = buf.toString();
            // A srcCcsid other than -1 truncates the assembled text, so 15000 characters with
            // srcCcsid 4000 keep the first 4000.
            if (srcCcsid != -1 && retStr.length() > srcCcsid) {
                retStr = retStr.substring(0, srcCcsid);
            }
        } catch (Exception e3) {
            if (e3 instanceof SQLException) {
                throw (SQLException) e3;
            }
            throw errFactory.createError(6024);
        }
        return retStr;
    }

    /**
     * Wraps the held stream in a StreamReader; the LimitedReader limit is the LengthLimitedStream
     * length cast to int, or -1 when the stream is of another type.
     */
    @Override
    public Reader getCharacterStream(final int srcCcsid, final BaseConnection conn, final ErrorFactory errFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            Reader retValue = null;
            int limit = -1;
            retValue = new StreamReader(stream);
            if (stream instanceof LengthLimitedStream) {
                limit = (int) ((LengthLimitedStream) stream).getLength();
            }
            // With wrapReader false the bare StreamReader is returned, and srcCcsid has no effect.
            if (retValue != null && wrapReader) {
                if (!(retValue instanceof LimitedReader)) {
                    retValue = new LimitedReader(retValue, limit, conn, errFactory);
                }
                // A non-negative srcCcsid is the character limit, as for getString, e.g. 100 gives
                // 100 characters.
                if (srcCcsid != -1) {
                    ((LimitedReader) retValue).maxChars = srcCcsid;
                }
            }
            return retValue;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errFactory.createError(6024);
        }
    }

    /**
     * Same steps as the three-argument form; isUnicode is not consulted.
     */
    @Override
    public Reader getCharacterStream(final int srcCcsid, final BaseConnection conn, final ErrorFactory errFactory, final boolean isUnicode) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            Reader retValue = null;
            int limit = -1;
            retValue = new StreamReader(stream);
            if (stream instanceof LengthLimitedStream) {
                limit = (int) ((LengthLimitedStream) stream).getLength();
            }
            if (retValue != null && wrapReader) {
                if (!(retValue instanceof LimitedReader)) {
                    retValue = new LimitedReader(retValue, limit, conn, errFactory);
                }
                if (srcCcsid != -1) {
                    ((LimitedReader) retValue).maxChars = srcCcsid;
                }
            }
            return retValue;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errFactory.createError(6024);
        }
    }

    /**
     * The cal argument is unused; the trimmed text must be in the form Date.valueOf accepts, so
     * text carrying a time part fails with 6024.
     */
    @Override
    public Date getDate(final int cal, final ErrorFactory errFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            String asString = getString(-1, errFactory);
            asString = asString.trim();
            final Date newVal = Date.valueOf(asString);
            return newVal;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errFactory.createError(6024);
        }
    }

    /**
     * The trimmed text must be in the hh:mm:ss form that Time.valueOf accepts; cal is unused.
     */
    @Override
    public Time getTime(final int cal, final ErrorFactory errFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            String asString = getString(-1, errFactory);
            asString = asString.trim();
            final Time newVal = Time.valueOf(asString);
            return newVal;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errFactory.createError(6024);
        }
    }

    /**
     * Parsing is left to SqlDateTime.parseTimestamp; cal is unused, and a parse failure that is
     * not an SQLException becomes 6024.
     */
    @Override
    public SqlDateTime getTimestamp(final int cal, final ErrorFactory errFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            String asString = getString(-1, errFactory);
            asString = asString.trim();
            final SqlDateTime newVal = SqlDateTime.parseTimestamp(asString);
            return newVal;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errFactory.createError(6024);
        }
    }

    /**
     * The close is attempted before delegating, and any failure is swallowed, including the
     * exception raised when the stream is null.
     */
    @Override
    protected SQLException closeOnError(final ErrorFactory errFactory) throws SQLException {
        try {
            stream.close();
        } catch (Exception ex) {
        }
        return super.closeOnError(errFactory);
    }
}
