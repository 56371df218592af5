/*
 * Holds one binary value as an InputStream and answers the BaseData getters from it. The stream
 * arrives through setObject, through the first pending parameter in loadFromParams, or through
 * populate, which shares or fetches it from another BaseData. Every getter checks isNull first and
 * then returns null, false or zero. The stream getters hand back the held stream or a
 * TrackedLobStream around it. getBytes and getString read the held stream to its end and close it
 * without replacing it. The numeric, boolean, date and time getters parse the trimmed getString
 * text and map any non-SQL failure to the builder's error 6024.
 */
package macromedia.jdbc.informixbase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import macromedia.informixutil.ByteStreamReader;
import macromedia.informixutil.Transcoder;
import macromedia.informixutil.StreamFactory;

public class BinaryStreamData extends BaseData
{
    private static String footprint = "$Revision: #1 $";
    /**
     * The value's data. When populate takes it from another BinaryStreamData, both holders share
     * the same stream object. getBytes and getString consume and close it.
     */
    private InputStream stream;
    /**
     * Set to true at construction and cleared only for the duration of getBlob's stream fetch. The
     * character-stream getters add a LimitedReader only while it is true.
     */
    private boolean wrapping;
    
    /**
     * Starts with wrapping on and the type code 15. A later setNull must pass this same code.
     */
    public BinaryStreamData() {
        this.wrapping = true;
        super.type = 15;
    }
    
    @Override
    public void populate(final BaseData baseData) throws SQLException {
        // The base copy runs first so that isNull reflects the source before deciding whether a
        // stream is needed.
        super.populate(baseData);
        if (!super.isNull) {
            if (baseData instanceof BinaryStreamData) {
                // A BinaryStreamData source shares its stream object here. Any other source is
                // asked for an unbounded (-1) binary stream using the connection's error builder.
                this.stream = ((BinaryStreamData)baseData).stream;
            }
            else {
                this.stream = baseData.getBinaryStream(-1, super.connection, super.connection.exceptions);
            }
        }
        // Set last, so the holder ends with type code 15 whatever the source was.
        super.type = 15;
    }
    
    @Override
    protected void loadFromParams() throws SQLException {
        // The first pending parameter becomes the stream. A null entry marks the value null and
        // also empties the field. A non-InputStream entry makes the cast throw ClassCastException.
        final InputStream loaded = (InputStream)super.params[0];
        if (loaded == null) {
            super.isNull = true;
        }
        else {
            super.isNull = false;
        }
        this.stream = loaded;
    }
    
    @Override
    public void setNull(final int type) throws SQLException {
        // Only the holder's current type code is accepted. Any other code throws an HY000
        // SQLException before any state changes.
        if (super.type != type) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        super.isNull = true;
        super.type = type;
        this.stream = null;
        super.paramsPending = false;
        super.params = null;
    }
    
    /**
     * Returns to a null value with no pending parameters. The type code is left unchanged.
     */
    @Override
    public void clear() {
        super.isNull = true;
        this.stream = null;
        super.paramsPending = false;
        super.params = null;
    }
    
    @Override
    public void setObject(final int type, final Object value) throws SQLException {
        // Unlike populate, this adopts the caller's type code, which a later setNull must then
        // match. Pending parameters are dropped so they cannot overwrite this value.
        super.type = type;
        super.paramsPending = false;
        super.params = null;
        if (value == null) {
            super.isNull = true;
            this.stream = null;
        }
        else {
            super.isNull = false;
            // A non-null value must be an InputStream, or the cast throws ClassCastException.
            this.stream = (InputStream)value;
        }
    }
    
    @Override
    public Object getObject() throws SQLException {
        if (super.isNull) {
            return null;
        }
        return this.stream;
    }
    
    /**
     * This overload returns the held stream as it is. maxLength, connection and errorBuilder play
     * no part.
     */
    @Override
    public InputStream getBinaryStream(final int maxLength, final BaseConnection connection, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        return this.stream;
    }
    
    @Override
    public InputStream getBinaryStream(final int maxLength, final BaseConnection connection, final ErrorBuilder errorBuilder, final boolean b2) throws SQLException {
        if (super.isNull) {
            return null;
        }
        // The TrackedLobStream is told the total length is unknown (-1).
        final int length = -1;
        InputStream inputStream = this.stream;
        if (inputStream != null) {
            // An untracked stream gets a new wrapper on every call, and the field keeps the
            // unwrapped stream. The maxLength cap is then set on that wrapper, for example 100
            // bytes when maxLength is 100.
            if (!(inputStream instanceof TrackedLobStream)) {
                inputStream = new TrackedLobStream(inputStream, length, connection, errorBuilder);
            }
            if (maxLength != -1) {
                ((TrackedLobStream)inputStream).limit = maxLength;
            }
        }
        return inputStream;
    }
    
    @Override
    public BigDecimal getBigDecimal(final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // Reading the text consumes the stream, so a second numeric read of the same value
            // gets no data from it.
            return new BigDecimal(this.getString(-1, errorBuilder).trim());
        }
        catch (Exception ex) {
            // SQLExceptions from getString pass through unchanged. Every other exception, such as
            // NumberFormatException, becomes error 6024. The other parsing getters follow the same
            // pattern.
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    @Override
    public Blob getBlob(final BaseConnection connection, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // Wrapping is cleared only around the fetch and restored before the Blob is built. If
            // the fetch throws, the flag stays false.
            this.wrapping = false;
            final InputStream streamWrapped = this.getBinaryStream(-1, connection, errorBuilder);
            this.wrapping = true;
            // The fetched stream goes to a TempBufferBlob, which the returned BlobImpl wraps
            // together with the connection and error builder.
            return new BlobImpl(new TempBufferBlob(errorBuilder, streamWrapped), connection, errorBuilder);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    @Override
    public boolean getBoolean(final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return false;
        }
        try {
            final String trim = this.getString(-1, errorBuilder).trim();
            // Only true/false in any case, or 1/0, are accepted after trimming. For example, "
            // TRUE " gives true, while "yes" falls through to error 6024.
            if (trim.equalsIgnoreCase("true") || trim.equalsIgnoreCase("1")) {
                return true;
            }
            if (trim.equalsIgnoreCase("false") || trim.equalsIgnoreCase("0")) {
                return false;
            }
            throw errorBuilder.newSqlException(6024);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    @Override
    public byte getByte(final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return 0;
        }
        try {
            // Byte.parseByte on the trimmed text: "127" gives 127, while "128" overflows and
            // becomes 6024.
            return Byte.parseByte(this.getString(-1, errorBuilder).trim());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    @Override
    public byte[] getBytes(final int maxLength, final Transcoder charsetConverter, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // Truncation applies to the raw column bytes; maxLength of -1 means no limit.
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole value is buffered in memory before any truncation, even when maxLength is
            // small. The Transcoder argument is not read.
            final byte[] buffer = new byte[10240];
            try {
                int read;
                while ((read = this.stream.read(buffer, 0, buffer.length)) != -1) {
                    out.write(buffer, 0, read);
                }
                this.stream.close();
            }
            catch (IOException ex) {
                // Read and close failures are converted here. The outer catch then rethrows the
                // resulting SQLException unchanged.
                throw errorBuilder.translateException(ex);
            }
            byte[] bytes = out.toByteArray();
            // For example, with maxLength 4 a 10-byte value is copied down to its first 4 bytes,
            // while a 3-byte value is returned as is.
            if (maxLength != -1 && bytes.length > maxLength) {
                final byte[] truncated = new byte[maxLength];
                System.arraycopy(bytes, 0, truncated, 0, maxLength);
                bytes = truncated;
            }
            return bytes;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    @Override
    public short getShort(final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return 0;
        }
        try {
            // "-32768" parses, but "40000" is outside the short range and becomes 6024.
            return Short.parseShort(this.getString(-1, errorBuilder).trim());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    @Override
    public int getInt(final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return 0;
        }
        try {
            // Only whole numbers parse, so "1.5" is rejected with 6024.
            return Integer.parseInt(this.getString(-1, errorBuilder).trim());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    @Override
    public long getLong(final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return 0L;
        }
        try {
            // Long.parseLong on the trimmed text. Overflow or any non-digit text maps to 6024.
            return Long.parseLong(this.getString(-1, errorBuilder).trim());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    @Override
    public float getFloat(final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return 0.0f;
        }
        try {
            // Float.valueOf also accepts forms such as "1e3" and "NaN". Text beyond the float
            // range, such as "1e40", yields infinity rather than an error.
            return Float.valueOf(this.getString(-1, errorBuilder).trim());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    @Override
    public double getDouble(final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return 0.0;
        }
        try {
            // Double.valueOf, so "1e400" yields infinity rather than an error.
            return Double.valueOf(this.getString(-1, errorBuilder).trim());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    /**
     * Reads the stream chunk by chunk, passes each chunk and its read count to
     * StreamFactory.toHexString, and appends the results. The stream is closed at end of stream.
     */
    @Override
    public String getString(final int maxLength, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            int bufferSize = -1;
            InputStream inputStream = this.stream;
            if (inputStream instanceof TrackedLobStream) {
                // A TrackedLobStream's totalLength sizes both the buffer and the chunk. For
                // example, 300 gives 300-byte reads, while 0, a negative value or a length above
                // Integer.MAX_VALUE falls back to 10240.
                final long cachedLength = ((TrackedLobStream)inputStream).totalLength;
                if (cachedLength > 0L && cachedLength <= Integer.MAX_VALUE) {
                    bufferSize = new Long(cachedLength).intValue();
                }
            }
            if (bufferSize == -1) {
                bufferSize = 10240;
            }
            final StringBuffer sb = new StringBuffer(bufferSize);
            final byte[] chunk = new byte[bufferSize];
            boolean atEnd = false;
            while (!atEnd) {
                int read;
                try {
                    // A short read is fine, because only the first read bytes are passed on.
                    read = this.stream.read(chunk, 0, chunk.length);
                }
                catch (IOException ex) {
                    throw errorBuilder.translateException(ex);
                }
                if (read == -1) {
                    atEnd = true;
                    try {
                        this.stream.close();
                        // continue skips the append for the -1 read, and the loop then ends
                        // because atEnd is set.
                        continue;
                    }
                    catch (IOException ex) {
                        throw errorBuilder.translateException(ex);
                    }
                }
                sb.append(StreamFactory.toHexString(chunk, read));
            }
            String text = sb.toString();
            // Trims to maxLength characters after decoding. For example, with maxLength = 5, the text
            // "123456" becomes "12345".
            if (maxLength != -1 && text.length() > maxLength) {
                text = text.substring(0, maxLength);
            }
            return text;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    /**
     * Each call builds a new ByteStreamReader over the held stream. While wrapping is on, it is
     * placed inside a LimitedReader that carries the cached length, or -1 when the stream is not a
     * TrackedLobStream.
     */
    @Override
    public Reader getCharacterStream(final int maxLength, final BaseConnection connection, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            int cachedLength = -1;
            Reader reader = new ByteStreamReader(this.stream);
            if (this.stream instanceof TrackedLobStream) {
                // getCachedLength's long result is cast to int here.
                cachedLength = (int)((TrackedLobStream)this.stream).getCachedLength();
            }
            if (reader != null && this.wrapping) {
                if (!(reader instanceof LimitedReader)) {
                    reader = new LimitedReader(reader, cachedLength, connection, errorBuilder);
                }
                // The reader limit is half of maxLength, rounded down. For example, 10 gives 5 and
                // 7 gives 3.
                if (maxLength != -1) {
                    ((LimitedReader)reader).limit = maxLength / 2;
                }
            }
            return reader;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    /**
     * Runs the same steps as the three-argument overload whatever the boolean is.
     */
    @Override
    public Reader getCharacterStream(final int maxLength, final BaseConnection connection, final ErrorBuilder errorBuilder, final boolean b) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            int cachedLength = -1;
            Reader reader = new ByteStreamReader(this.stream);
            if (this.stream instanceof TrackedLobStream) {
                cachedLength = (int)((TrackedLobStream)this.stream).getCachedLength();
            }
            if (reader != null && this.wrapping) {
                if (!(reader instanceof LimitedReader)) {
                    reader = new LimitedReader(reader, cachedLength, connection, errorBuilder);
                }
                if (maxLength != -1) {
                    ((LimitedReader)reader).limit = maxLength / 2;
                }
            }
            return reader;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    @Override
    public Date getDate(final int maxLength, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // Date.valueOf needs the year-month-day escape form. Any other text throws
            // IllegalArgumentException, mapped to 6024. maxLength is not applied.
            return Date.valueOf(this.getString(-1, errorBuilder).trim());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    @Override
    public Time getTime(final int maxLength, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // Time.valueOf needs hh:mm:ss, and other text maps to 6024. maxLength is not applied.
            return Time.valueOf(this.getString(-1, errorBuilder).trim());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    @Override
    public DateTimeValue getInterval(final int maxLength, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // The full value is read and parsed by DateTimeValue.parseTimestamp. maxLength is
            // ignored.
            return DateTimeValue.parseTimestamp(this.getString(-1, errorBuilder).trim());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    protected SQLException createError(final ErrorBuilder errorBuilder) throws SQLException {
        // The held stream is closed before the base error is built. Any close failure, including a
        // NullPointerException when the field is null, is swallowed so the base error is still
        // returned.
        try {
            this.stream.close();
        }
        catch (Exception ex) {}
        return super.createError(errorBuilder);
    }
}
