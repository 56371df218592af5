/*
 * Holds a character stream value for a parameter or column and converts it on demand to strings,
 * numbers, dates, bytes, streams, a Clob or a Blob. The Reader is stored as given, so every
 * conversion that reads it consumes it: getString reads it to the end and closes it, and the
 * numeric, boolean, date, timestamp and byte getters all build on getString. Stream and Clob
 * getters instead hand the reader on, put in a TrackingReader when wrapStreams is on. getClob
 * turns wrapping off around its inner call so BufferedClob receives the bare reader.
 */
package macromedia.jdbc.oraclebase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import macromedia.oracleutil.CharsetConverter;

public class ReaderData extends BaseData {
    private static String footprint;
    /**
     * Checked by getCharacterStream and getReader; getClob and getBlob clear it during their inner
     * call and then set it to true, not back to its earlier value.
     */
    private boolean wrapStreams;
    /**
     * The single source of the value; holders filled by populate from this one share this same
     * reader object.
     */
    private Reader reader;
    
    public ReaderData() {
        this.wrapStreams = true;
        this.type = 18;
    }
    
    public void setWrapStreams(final boolean wrapStreams) {
        this.wrapStreams = wrapStreams;
    }
    
    /**
     * A ReaderData source shares its reader object with this one, so reading through either
     * advances both; any other source is asked for an unlimited (-1) character stream through this
     * object's connection.
     */
    public void populate(final BaseData source) throws SQLException {
        super.populate(source);
        if (!this.isNull) {
            if (!(source instanceof ReaderData)) {
                final BaseConnection connection = this.connection;
                this.reader = source.getCharacterStream(-1, connection, connection.exceptions);
            }
            else {
                this.reader = ((ReaderData)source).reader;
            }
        }
        this.type = 18;
    }
    
    protected void bindValue() throws SQLException {
        // The cast fails with ClassCastException if the pending value is not a Reader.
        final Reader value = (Reader)this.pendingValues[0];
        if (value == null) {
            this.isNull = true;
        }
        else {
            this.isNull = false;
        }
        this.reader = value;
    }
    
    public void setNull(final int n) throws SQLException {
        // As in the other holders, only the current type is accepted, so this call clears the
        // value without changing its type.
        if (this.type != n) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        this.isNull = true;
        this.type = n;
        this.reader = null;
        this.pending = false;
        this.pendingValues = null;
    }
    
    public void reset() {
        this.isNull = true;
        this.reader = null;
        this.pending = false;
        this.pendingValues = null;
    }
    
    public void setReader(final Reader reader) throws SQLException {
        this.type = 18;
        this.pending = false;
        this.pendingValues = null;
        if (reader == null) {
            this.isNull = true;
            this.reader = null;
        }
        else {
            this.isNull = false;
            this.reader = reader;
        }
    }
    
    public void setObject(final int n, final Object o) throws SQLException {
        // A null argument sets isNull but keeps the previous reader; getObject still returns null,
        // while the no-argument getCharacterStream returns whatever reader is stored.
        if (o == null) {
            this.isNull = true;
        }
        else {
            this.reader = (Reader)o;
            this.isNull = false;
        }
        this.type = 18;
        this.pending = false;
        this.pendingValues = null;
    }
    
    public Object getObject() throws SQLException {
        if (this.isNull) {
            return null;
        }
        return this.reader;
    }
    
    public InputStream getAsciiStream(final int limit, final BaseConnection baseConnection, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        // The ASCII stream reads from the same stored reader, so using it consumes the value; it
        // is put in a LimitedInputStream whatever wrapStreams says.
        InputStream stream = new macromedia.oracleutil.ReaderInputStream(this.reader);
        if (stream != null) {
            if (!(stream instanceof LimitedInputStream)) {
                stream = new LimitedInputStream(stream, -1L, baseConnection, exceptions);
            }
            // A limit of -1 leaves the wrapper's initial setting; any other value, such as 4000,
            // is written into it.
            if (limit != -1) {
                ((LimitedInputStream)stream).limit = limit;
            }
        }
        return stream;
    }
    
    public InputStream getAsciiStream(final int limit, final BaseConnection baseConnection, final ErrorFactory exceptions, final boolean b) throws SQLException {
        if (this.isNull) {
            return null;
        }
        InputStream stream = new macromedia.oracleutil.ReaderInputStream(this.reader);
        if (stream != null) {
            if (!(stream instanceof LimitedInputStream)) {
                stream = new LimitedInputStream(stream, -1L, baseConnection, exceptions);
            }
            if (limit != -1) {
                ((LimitedInputStream)stream).limit = limit;
            }
        }
        return stream;
    }
    
    public BigDecimal getBigDecimal(final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // Leading and trailing spaces are trimmed first, so ' 12.50 ' becomes 12.50; text
            // BigDecimal cannot parse becomes error 6024.
            return new BigDecimal(this.getString(-1, exceptions).trim());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public Blob getBlob(final BaseConnection baseConnection, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // Wrapping is cleared around the call; if getBinaryStream throws, the flag stays false
            // for this holder.
            this.wrapStreams = false;
            final InputStream stream = this.getBinaryStream(-1, baseConnection, exceptions);
            this.wrapStreams = true;
            // The stream is handed to a ByteArrayBlobSource, and NativeBlobWrapper gives it the
            // Blob interface.
            final ByteArrayBlobSource byteArrayBlobSource = new ByteArrayBlobSource(exceptions, stream);
            return new NativeBlobWrapper(byteArrayBlobSource, baseConnection, exceptions);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public boolean getBoolean(final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return false;
        }
        try {
            // Compared without case after trimming: true or 1 give true, false or 0 give false;
            // anything else, such as 'yes', raises error 6024, which the catch below passes on
            // unchanged if it is an SQLException.
            final String trim = this.getString(-1, exceptions).trim();
            if (trim.equalsIgnoreCase("true") || trim.equalsIgnoreCase("1")) {
                return true;
            }
            if (trim.equalsIgnoreCase("false") || trim.equalsIgnoreCase("0")) {
                return false;
            }
            throw exceptions.createErrorCode(6024);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public byte getByte(final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return 0;
        }
        try {
            // Byte.parseByte rejects values outside -128 to 127, so '200' ends as error 6024.
            return Byte.parseByte(this.getString(-1, exceptions).trim());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public byte[] getBytes(final int n, final CharsetConverter charsetConverter, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // The whole reader is read and encoded with the charset converter before any cut, so
            // the cap counts bytes, not characters.
            final byte[] bytes = stringToBytes(this.getString(-1, exceptions), charsetConverter, exceptions);
            // Example: 10 encoded bytes with n 4 return the first 4 bytes; n -1 returns all 10.
            if (n != -1 && bytes.length > n) {
                final byte[] truncated = new byte[n];
                System.arraycopy(bytes, 0, truncated, 0, n);
                return truncated;
            }
            return bytes;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    /**
     * Returns the stored reader as is, with no null check and no wrapping.
     */
    public Reader getCharacterStream() throws SQLException {
        return this.reader;
    }
    
    /**
     * When wrapping is on, the reader is put inside a TrackingReader limited to maxAmount
     * characters. -1 means no limit.
     */
    public Reader getCharacterStream(final int maxAmount, final BaseConnection baseConnection, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            Object reader = this.reader;
            // Only with wrapping on is the reader put in a TrackingReader; a reader that already
            // is one is reused and only its limit changes, so repeated calls do not stack
            // wrappers.
            if (reader != null && this.wrapStreams) {
                if (!(reader instanceof TrackingReader)) {
                    reader = new TrackingReader((Reader)reader, -1L, baseConnection, exceptions);
                }
                // A maxAmount of -1 leaves the tracker's limit untouched.
                if (maxAmount != -1) {
                    ((TrackingReader)reader).limit = maxAmount;
                }
            }
            return (Reader)reader;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    /**
     * Gives the same reader as getCharacterStream for the same maxAmount.
     */
    public Reader getReader(final int maxAmount, final BaseConnection baseConnection, final ErrorFactory exceptions, final boolean b) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            Object reader = this.reader;
            if (reader != null && this.wrapStreams) {
                if (!(reader instanceof TrackingReader)) {
                    reader = new TrackingReader((Reader)reader, -1L, baseConnection, exceptions);
                }
                if (maxAmount != -1) {
                    ((TrackingReader)reader).limit = maxAmount;
                }
            }
            return (Reader)reader;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public Clob getClob(final BaseConnection baseConnection, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // Wrapping is turned off so BufferedClob gets the bare reader rather than a
            // TrackingReader, then turned back on.
            this.wrapStreams = false;
            final Reader reader = this.getCharacterStream(-1, baseConnection, exceptions);
            this.wrapStreams = true;
            // BufferedClob takes over the reader, and ClobImpl gives it the Clob interface.
            final BufferedClob bufferedClob = new BufferedClob(exceptions, reader);
            return new ClobImpl(bufferedClob, baseConnection, exceptions);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public short getShort(final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return 0;
        }
        try {
            // Short.parseShort accepts only -32768 to 32767 after trimming.
            return Short.parseShort(this.getString(-1, exceptions).trim());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public int getInt(final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return 0;
        }
        try {
            // Integer.parseInt does not accept a decimal point, so '1.0' becomes error 6024.
            return Integer.parseInt(this.getString(-1, exceptions).trim());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public long getLong(final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return 0L;
        }
        try {
            // As with getInt, the trimmed text must be a plain whole number, here within the long
            // range.
            return Long.parseLong(this.getString(-1, exceptions).trim());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public float getFloat(final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return 0.0f;
        }
        try {
            // Float.valueOf also accepts forms such as '1e3' or 'NaN'.
            return Float.valueOf(this.getString(-1, exceptions).trim());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public double getDouble(final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return 0.0;
        }
        try {
            return Double.valueOf(this.getString(-1, exceptions).trim());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public String getString(final int n, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            final StringBuffer sb = new StringBuffer();
            int count = 0;
            // Example: a 2500-character reader is read as 1024, 1024 and 452 characters, and the
            // next read returns -1.
            final char[] buffer = new char[1024];
            int done = 0;
            // Reads the whole reader and closes it once the end is reached
            while (done == 0) {
                try {
                    count = this.reader.read(buffer, 0, buffer.length);
                }
                catch (IOException ex) {
                    // An IOException from read or close is converted by the factory and passes the
                    // outer catch unchanged if it is an SQLException.
                    throw exceptions.fromException(ex);
                }
                if (count == -1) {
                    done = 1;
                    try {
                        this.reader.close();
                    }
                    catch (IOException ex) {
                        throw exceptions.fromException(ex);
                    }
                }
                else {
                    sb.append(buffer, 0, count);
                }
            }
            String s = sb.toString();
            // The cut happens only after the whole reader is consumed; with n 5, 'hello world'
            // gives 'hello'.
            if (n != -1 && s.length() > n) {
                s = s.substring(0, n);
            }
            return s;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public Date getDate(final int n, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // Date.valueOf needs the form yyyy-[m]m-[d]d after trimming; other text ends as error
            // 6024.
            return Date.valueOf(this.getString(-1, exceptions).trim());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public Time getTime(final int n, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // Time.valueOf needs the form hh:mm:ss after trimming.
            return Time.valueOf(this.getString(-1, exceptions).trim());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public SqlDateTime getTimestamp(final int n, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // Parsing of the trimmed text is left to SqlDateTime.parse.
            return SqlDateTime.parse(this.getString(-1, exceptions).trim());
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    /**
     * Closes the reader before the base class builds its exception; a close that throws, for
     * instance on a reader getString already closed, is ignored.
     */
    protected SQLException closeAndWrap(final ErrorFactory exceptions) throws SQLException {
        try {
            if (this.reader != null) {
                this.reader.close();
            }
        }
        catch (Exception ex) {}
        return super.closeAndWrap(exceptions);
    }
    
    static {
        ReaderData.footprint = "$Revision: #3 $";
    }
}
