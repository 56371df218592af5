/*
 * Holds a character value as an InputStream of encoded bytes and converts it on demand to strings,
 * numbers, booleans, dates, times, timestamps, byte arrays, readers, streams, Blobs and Clobs.
 * getString is the hub: it reads the whole stream, closes it and decodes the bytes with
 * StreamUtil.decodeBytes, and each numeric, boolean and date getter parses its trimmed result, as
 * does getBytes before it re-encodes. The stream and reader getters instead return views over the
 * same held stream, so whichever access reads first drains it. The value enters through
 * setStringStream, setObject, populate or extractValue, and setNull accepts only the current type
 * code.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.ByteArrayOutputStream;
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
     * The single source for every getter; returned streams and readers read from it either
     * directly or through wrappers, so they all advance the same position.
     */
    private InputStream stream;
    /**
     * Only the getCharacterStream overloads test this flag. getBlob and getClob clear it around
     * their inner call and then set it back.
     */
    private boolean wrapEnabled = true;

    public StreamStringData() {
        // Type code 17 is set here and set again by each setter and by populate, because setNull
        // accepts only the code that is already held.
        super.jdbcType = 17;
    }

    public void setWrapEnabled(boolean enabled) {
        this.wrapEnabled = enabled;
    }

    public void populate(BaseData source) throws SQLException {
        super.populate(source);
        if (!isNull) {
            if (source instanceof StreamStringData) {
                // The stream object is shared with the other StreamStringData, not copied, so
                // reads on either side consume it for both.
                stream = ((StreamStringData) source).stream;
            } else {
                BaseConnection conn = super.connection;
                // Any other source gives its binary stream with no limit (-1), using the error
                // factory of this object's connection; getString later decodes those bytes as
                // text.
                stream = source.getBinaryStream(-1, conn, conn.errorFactory);
            }
        }
        super.jdbcType = 17;
    }

    @Override
    protected void extractValue() throws SQLException {
        // rawValues[0] must be an InputStream or null, because anything else fails this cast; null
        // marks the value as SQL NULL.
        InputStream value = (InputStream) rawValues[0];
        if (value == null) {
            isNull = true;
        } else {
            isNull = false;
        }
        stream = value;
    }

    @Override
    public void setNull(int type) throws SQLException {
        // Only the type code already held is accepted, which for this class is 17 unless jdbcType
        // was changed elsewhere.
        if (super.jdbcType != type) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.",
                    "HY000");
        }
        isNull = true;
        super.jdbcType = type;
        stream = null;
        // extractPending and rawValues are cleared so that no earlier raw value stays tied to this
        // object.
        extractPending = false;
        rawValues = null;
    }

    @Override
    public void clear() {
        isNull = true;
        stream = null;
        extractPending = false;
        rawValues = null;
    }

    public void setStringStream(InputStream stream) throws SQLException {
        super.jdbcType = 17;
        extractPending = false;
        rawValues = null;
        if (stream == null) {
            isNull = true;
            this.stream = null;
        } else {
            isNull = false;
            this.stream = stream;
        }
    }

    @Override
    public void setObject(int index, Object value) throws SQLException {
        // On null only isNull changes; the earlier stream stays referenced, but every getter that
        // tests isNull returns null, false or zero before it reaches the stream.
        if (value == null) {
            isNull = true;
        } else {
            // A non-null value must be an InputStream, because any other type fails this cast with
            // ClassCastException.
            stream = (InputStream) value;
            isNull = false;
        }
        super.jdbcType = 17;
        extractPending = false;
        rawValues = null;
    }

    @Override
    public Object getObject() throws SQLException {
        if (isNull) {
            return null;
        }
        return stream;
    }

    @Override
    public InputStream getAsciiStream(int maxLength, BaseConnection conn, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            int length = -1;
            // The held stream is wrapped in TranscodingInputStream. A length known from a
            // LengthLimitedStream source is carried over unchanged to the outer
            // LengthLimitedStream, and a maxLength other than -1 becomes its limit. For example, a
            // source of length 200 with maxLength 50 gives a stream of length 200 and limit 50.
            InputStream result = new macromedia.sqlserverutil.TranscodingInputStream(stream);

            if (stream instanceof LengthLimitedStream) {
                length = (int) ((LengthLimitedStream) stream).getLength();
            }

            if (result != null) {
                if (!(result instanceof LengthLimitedStream)) {
                    result = new LengthLimitedStream(result, length, conn, errorFactory);
                }

                if (maxLength != -1) {
                    ((LengthLimitedStream) result).limit = maxLength;
                }
            }
            return result;
        } catch (Exception e) {
            // An SQLException passes through unchanged, and any other exception becomes error 6024
            // from the error factory.
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errorFactory.createError(6024);
        }
    }

    @Override
    public InputStream getAsciiStream(int maxLength, BaseConnection conn, ErrorFactory errorFactory,
                                      boolean doNothing) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            InputStream result = null;
            Object placeholder = null;
            int length = -1;
            // The extra flag does not change the result, and the steps match the three-argument
            // form.
            result = new macromedia.sqlserverutil.TranscodingInputStream(stream);
            if (stream instanceof LengthLimitedStream) {
                length = (int) ((LengthLimitedStream) stream).getLength();
            }
            if (result != null) {
                if (!(result instanceof LengthLimitedStream)) {
                    result = new LengthLimitedStream(result, length, conn, errorFactory);
                }

                if (maxLength != -1) {
                    ((LengthLimitedStream) result).limit = maxLength;
                }
            }
            return result;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errorFactory.createError(6024);
        }
    }

    @Override
    public BigDecimal getBigDecimal(ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            // The full string is parsed after trimming, so a value of 12.50 followed by a newline
            // gives 12.50. Text that is not a number throws NumberFormatException, which is
            // reported as error 6024.
            String text = getString(-1, errorFactory);
            return new BigDecimal(text.trim());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errorFactory.createError(6024);
        }
    }

    @Override
    public Blob getBlob(BaseConnection conn, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            Object placeholder = null;
            // wrapEnabled is cleared and set back around getBinaryStream, which here wraps the
            // stream in a LengthLimitedStream either way; BufferBlobAccessor then reads that
            // stream.
            wrapEnabled = false;
            InputStream content = getBinaryStream(-1, conn, errorFactory);
            wrapEnabled = true;
            BufferBlobAccessor accessor = new BufferBlobAccessor(errorFactory, content);
            return new SqlServerBlob(accessor, conn, errorFactory);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errorFactory.createError(6024);
        }
    }

    @Override
    public boolean getBoolean(ErrorFactory errorFactory) throws SQLException {
        boolean result = false;
        if (isNull) {
            return false;
        }
        try {
            int unused = 0;
            // After trimming, only true, 1, false or 0 are accepted, in any letter case. TRUE
            // gives true, while yes throws error 6024. A SQL NULL reads as false without touching
            // the stream.
            String text = getString(-1, errorFactory).trim();
            if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("1")) {
                if (text.equalsIgnoreCase("false") || text.equalsIgnoreCase("0")) {
                    result = false;
                } else {
                    throw errorFactory.createError(6024);
                }
            } else {
                result = true;
            }
            return result;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errorFactory.createError(6024);
        }
    }

    @Override
    public byte getByte(ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return (byte) 0;
        }
        try {
            int unused = 0;
            // Byte.parseByte takes only whole numbers from -128 to 127, so 300 or 1.0 fails with
            // NumberFormatException and becomes error 6024. A SQL NULL gives 0.
            return Byte.parseByte(getString(-1, errorFactory).trim());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errorFactory.createError(6024);
        }
    }

    @Override
    public byte[] getBytes(int maxLength, macromedia.sqlserverutil.CharacterConverter conn, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        byte[] result = null;
        try {
            Object placeholder = null;
            // The whole string is read with no limit, encoded through stringToBytes with the given
            // converter, and only then cut to maxLength bytes. With maxLength 4 and a 6-byte
            // encoding, the first 4 bytes are kept.
            result = stringToBytes(getString(-1, errorFactory), conn, errorFactory);
            if (maxLength != -1 && result.length > maxLength) {
                byte[] subset = new byte[maxLength];
                System.arraycopy(result, 0, subset, 0, maxLength);
                result = subset;
            }
            return result;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errorFactory.createError(6024);
        }
    }

    /**
     * The reader limit is maxLength, as for getString, so 100 allows 100 characters. The known source length
     * is passed without conversion.
     */
    @Override
    public Reader getCharacterStream(int maxLength, BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            Reader reader = null;
            Object placeholder = null;
            int length = -1;
            // StreamReader reads the held stream directly, with no adapter. For example, a
            // LengthLimitedStream of length 300 with maxLength 100 gives a LimitedReader of length
            // 300 and limit 100. With wrapEnabled false the bare StreamReader is returned.
            reader = new macromedia.sqlserverutil.StreamReader(stream);
            if (stream instanceof LengthLimitedStream) {
                length = (int) ((LengthLimitedStream) stream).getLength();
            }
            if (reader != null && wrapEnabled) {
                if (!(reader instanceof LimitedReader)) {
                    reader = new LimitedReader(reader, length, connection, errorFactory);
                }

                if (maxLength != -1) {
                    ((LimitedReader) reader).limit = maxLength;
                }
            }
            return reader;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errorFactory.createError(6024);
        }
    }

    @Override
    public Reader getCharacterStream(int maxLength, BaseConnection connection, ErrorFactory errorFactory,
                                     boolean doNothing) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            Reader reader = null;
            Object placeholder = null;
            int length = -1;
            // The extra flag does not change the result, and the steps match the three-argument
            // form.
            reader = new macromedia.sqlserverutil.StreamReader(stream);
            if (stream instanceof LengthLimitedStream) {
                length = (int) ((LengthLimitedStream) stream).getLength();
            }
            if (reader != null && wrapEnabled) {
                if (!(reader instanceof LimitedReader)) {
                    reader = new LimitedReader(reader, length, connection, errorFactory);
                }

                if (maxLength != -1) {
                    ((LimitedReader) reader).limit = maxLength;
                }
            }
            return reader;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errorFactory.createError(6024);
        }
    }

    @Override
    public short getShort(ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return 0;
        }
        try {
            int unused = 0;
            // Short.parseShort takes only whole numbers from -32768 to 32767; other text becomes
            // error 6024, and a SQL NULL gives 0.
            return Short.parseShort(getString(-1, errorFactory).trim());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errorFactory.createError(6024);
        }
    }

    @Override
    public int getInt(ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return 0;
        }
        try {
            int unused = 0;
            // Integer.parseInt takes only whole decimal numbers, so 12.0 or text beyond the int
            // range fails and becomes error 6024.
            return Integer.parseInt(getString(-1, errorFactory).trim());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errorFactory.createError(6024);
        }
    }

    @Override
    public long getLong(ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return 0L;
        }
        try {
            long unused = 0L;
            // Long.parseLong has the same rules as the int case but with the long range; a SQL
            // NULL gives 0.
            return Long.parseLong(getString(-1, errorFactory).trim());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errorFactory.createError(6024);
        }
    }

    @Override
    public float getFloat(ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return 0.0F;
        }
        try {
            float unused = 0.0F;
            // Float.valueOf accepts decimal and exponent forms such as 1.5e3, as well as NaN and
            // Infinity; any other text becomes error 6024.
            return Float.valueOf(getString(-1, errorFactory).trim()).floatValue();
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errorFactory.createError(6024);
        }
    }

    @Override
    public double getDouble(ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return 0.0D;
        }
        try {
            double unused = 0.0D;
            // Double.valueOf accepts the same forms as the float case, with double precision.
            return Double.valueOf(getString(-1, errorFactory).trim()).doubleValue();
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errorFactory.createError(6024);
        }
    }

    @Override
    public String getString(int maxLength, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            Object placeholder = null;
            int bufferSize = -1;

            // size the buffer from the known stream length when it fits in an int
            if (stream instanceof LengthLimitedStream) {
                // The length field sizes both the output buffer and the read chunk: a length of
                // 500 gives 500 bytes, while 0, -1 or anything above Integer.MAX_VALUE falls back
                // to 10240.
                long len = ((LengthLimitedStream) stream).length;

                if (len > 0 && len <= Integer.MAX_VALUE) {
                    bufferSize = new Long(len).intValue();
                }
            }
            if (bufferSize == -1) {
                bufferSize = 10240;
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(bufferSize);
            int bytesRead = 0;
            // The loop keeps reading until read returns -1, so a recorded length smaller than the
            // real data only means more passes, not lost bytes.
            byte[] chunk = new byte[bufferSize];
            int done = 0;
            while (done == 0) {
                try {
                    bytesRead = stream.read(chunk, 0, chunk.length);
                } catch (IOException e) {
                    throw errorFactory.createError(e);
                }

                if (bytesRead == -1) {
                    done = 1;

                    try {
                        // The stream is closed once it has been read to its end, and an
                        // IOException from close also becomes an SQLException.
                        stream.close();
                    } catch (IOException e) {
                        throw errorFactory.createError(e);
                    }
                } else {
                    // Chunks are collected and decoded together, so a multi-byte character split
                    // across a chunk boundary is decoded whole.
                    buffer.write(chunk, 0, bytesRead);
                }
            }
            // The full buffer is decoded in one pass and only then cut to maxLength characters, so
            // maxLength 3 on hello gives hel.
            String text = macromedia.sqlserverutil.StreamUtil.decodeBytes(buffer.toByteArray(), buffer.size()).toString();
            if (maxLength != -1 && text.length() > maxLength) {
                text = text.substring(0, maxLength);
            }
            return text;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errorFactory.createError(6024);
        }
    }

    @Override
    public Date getDate(int maxLength, ErrorFactory errorFactory) throws SQLException {
        Date result = null;
        if (isNull) {
            return null;
        }
        try {
            // Date.valueOf takes only year-month-day text joined by hyphens. Any other form throws
            // IllegalArgumentException, which is reported as error 6024.
            result = Date.valueOf(getString(-1, errorFactory).trim());
            return result;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errorFactory.createError(6024);
        }
    }

    @Override
    public Time getTime(int maxLength, ErrorFactory errorFactory) throws SQLException {
        Time result = null;
        if (isNull) {
            return null;
        }
        try {
            Object placeholder = null;
            // Time.valueOf takes only hours, minutes and seconds joined by colons. Any other form
            // throws IllegalArgumentException, which is reported as error 6024.
            result = Time.valueOf(getString(-1, errorFactory).trim());
            return result;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errorFactory.createError(6024);
        }
    }

    @Override
    public SqlDateTime getTimestamp(int maxLength, ErrorFactory errorFactory) throws SQLException {
        SqlDateTime result = null;
        if (isNull) {
            return null;
        }
        try {
            Object placeholder = null;
            // The trimmed text goes to SqlDateTime.parseTimestamp. An SQLException from it passes
            // through, and any other failure becomes error 6024.
            result = SqlDateTime.parseTimestamp(getString(-1, errorFactory).trim());
            return result;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errorFactory.createError(6024);
        }
    }

    @Override
    public InputStream getBinaryStream(int maxLength, BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            // This method does not test wrapEnabled. Length -1 marks the size as unknown. If the
            // held stream is already a LengthLimitedStream, the limit is written onto that same
            // object, so it stays in place for later reads.
            InputStream result = stream;

            if (result != null) {
                if (!(result instanceof LengthLimitedStream)) {
                    result = new LengthLimitedStream(result, -1L, connection, errorFactory);
                }

                if (maxLength != -1) {
                    ((LengthLimitedStream) result).limit = maxLength;
                }
            }

            return result;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errorFactory.createError(6024);
        }
    }

    @Override
    public Clob getClob(BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            Reader reader = null;
            Object placeholder = null;

            // With wrapEnabled cleared, getCharacterStream returns the bare StreamReader over the
            // held stream for CharStreamSource and the ClobImpl.
            wrapEnabled = false;
            reader = getCharacterStream(-1, connection, errorFactory);
            wrapEnabled = true;
            CharStreamSource source = new CharStreamSource(errorFactory, reader);
            return new ClobImpl(source, connection, errorFactory);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errorFactory.createError(6024);
        }
    }

    @Override
    protected SQLException closeOnError(ErrorFactory errorFactory) throws SQLException {
        try {
            // Any exception from closing, including one caused by a null stream, is swallowed so
            // that super.closeOnError always runs and its error is returned.
            stream.close();
        } catch (Exception e) {

        }
        return super.closeOnError(errorFactory);
    }
}
