/*
 * Holds a large-object value as an InputStream and serves it as bytes, text, readers, streams,
 * Blob or Clob. The stream comes from setObject, the first pending parameter, or populate. The
 * wrapping flag, set through setWrapEnabled, decides whether getStreamWrapped,
 * getStreamWrappedWithFlag and the character-stream getters add TrackedLobStream or LimitedReader
 * wrappers. Both getBinaryStream overloads pass the stream through InputStreamWrapper first.
 * getBytes reads the held stream directly and getString builds its text from getBytes, so both
 * read the stream to its end and close it. getBlob and getClob clear wrapping while fetching their
 * source.
 */
package macromedia.jdbc.informixbase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import macromedia.informixutil.ByteStreamReader;
import macromedia.informixutil.Transcoder;
import macromedia.informixutil.InputStreamWrapper;
import macromedia.informixutil.StreamFactory;

public class LobStreamData extends BaseData
{
    private static String footprint = "$Revision: #2 $";
    /**
     * Shared by reference with another LobStreamData after populate. getBytes and getString
     * consume and close it.
     */
    private InputStream stream;
    /**
     * Starts true. When false, getStreamWrapped returns the bare stream and the character-stream
     * getters return a bare ByteStreamReader.
     */
    private boolean wrapping;
    
    public LobStreamData() {
        this.wrapping = true;
        super.type = 14;
    }
    
    /**
     * Affects only later calls. Streams and readers already returned keep whatever wrappers they
     * got.
     */
    public void setWrapEnabled(final boolean wrapping) {
        this.wrapping = wrapping;
    }
    
    @Override
    public void populate(final BaseData baseData) throws SQLException {
        super.populate(baseData);
        if (!super.isNull) {
            if (baseData instanceof LobStreamData) {
                // When the source is another LobStreamData, its stream is taken over directly.
                final LobStreamData lobStreamData = (LobStreamData)baseData;
                this.stream = lobStreamData.stream;
            }
            else {
                // Any other source supplies its stream through getStreamWrapped, with no limit and
                // the connection's error builder.
                this.stream = baseData.getStreamWrapped(-1, super.connection, super.connection.exceptions);
            }
        }
        // Set last, so the holder keeps type code 14 whatever the source's type was.
        super.type = 14;
    }
    
    @Override
    protected void loadFromParams() throws SQLException {
        // The first pending parameter becomes the stream. A null entry marks the value null and
        // empties the field, and a non-InputStream entry makes the cast throw.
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
        // Only the holder's current type code is accepted. Otherwise an HY000 SQLException is
        // thrown before any state changes.
        if (super.type != type) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        super.isNull = true;
        super.type = type;
        this.stream = null;
        super.paramsPending = false;
        super.params = null;
    }
    
    @Override
    public void clear() {
        super.isNull = true;
        this.stream = null;
        super.paramsPending = false;
        super.params = null;
    }
    
    @Override
    public void setObject(final int type, final Object value) throws SQLException {
        // The type argument is ignored and the code stays 14. A null value sets isNull but leaves
        // the previous stream in the field, where getStream can still reach it.
        if (value == null) {
            super.isNull = true;
        }
        else {
            this.stream = (InputStream)value;
            super.isNull = false;
        }
        super.type = 14;
        super.paramsPending = false;
        super.params = null;
    }
    
    @Override
    public Object getObject() throws SQLException {
        if (super.isNull) {
            return null;
        }
        return this.stream;
    }
    
    @Override
    public InputStream getBinaryStream(final int maxLength, final BaseConnection connection, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        // The stream is passed through InputStreamWrapper before tracking, so binary readers see
        // decoded bytes, not the raw stored bytes.
        InputStream stream = new InputStreamWrapper(this.stream);
        if (stream != null) {
            if (!(stream instanceof TrackedLobStream)) {
                // The tracker receives -1L as its total length, meaning unknown. Each call creates
                // a new InputStreamWrapper and tracker over the same held stream.
                stream = new TrackedLobStream(stream, -1L, connection, errorBuilder);
            }
            // maxLength caps the number of bytes read through the tracking wrapper; -1 leaves it
            // unbounded.
            if (maxLength != -1) {
                ((TrackedLobStream)stream).limit = maxLength;
            }
        }
        return stream;
    }
    
    /**
     * Builds the same wrapper chain as the three-argument overload regardless of the boolean.
     */
    @Override
    public InputStream getBinaryStream(final int maxLength, final BaseConnection connection, final ErrorBuilder errorBuilder, final boolean b) throws SQLException {
        if (super.isNull) {
            return null;
        }
        InputStream stream = new InputStreamWrapper(this.stream);
        if (stream != null) {
            if (!(stream instanceof TrackedLobStream)) {
                stream = new TrackedLobStream(stream, -1L, connection, errorBuilder);
            }
            if (maxLength != -1) {
                ((TrackedLobStream)stream).limit = maxLength;
            }
        }
        return stream;
    }
    
    @Override
    public Blob getBlob(final BaseConnection connection, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            this.wrapping = false;
            // With wrapping off, getStreamWrapped returns the held stream itself, so the
            // TempBufferBlob reads it without a TrackedLobStream limit. The flag is restored only
            // if the fetch succeeds.
            final InputStream streamWrapped = this.getStreamWrapped(-1, connection, errorBuilder);
            this.wrapping = true;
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
    public Clob getClob(final BaseConnection connection, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            this.wrapping = false;
            // With wrapping off, this gives a bare ByteStreamReader over InputStreamWrapper.
            // ClobSource reads from it for the returned ClobImpl.
            final Reader characterStream = this.getCharacterStream(-1, connection, errorBuilder);
            this.wrapping = true;
            return new ClobImpl(new ClobSource(errorBuilder, characterStream), connection, errorBuilder);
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
        // The Transcoder argument is not read. Bytes come straight from the held stream, not
        // through InputStreamWrapper.
        ByteArrayOutputStream buffer = null;
        try {
            buffer = new ByteArrayOutputStream();
            // Drains the stream in 1024-byte chunks and closes it at end of stream; the result is
            // then cut to maxLength bytes.
            final byte[] chunk = new byte[1024];
            boolean atEnd = false;
            while (!atEnd) {
                int read;
                try {
                    read = this.stream.read(chunk, 0, chunk.length);
                }
                catch (IOException ex) {
                    // Read and close failures become SQLExceptions, which the outer catch rethrows
                    // unchanged. Other exceptions map to 6024.
                    throw errorBuilder.translateException(ex);
                }
                if (read == -1) {
                    atEnd = true;
                    try {
                        this.stream.close();
                        continue;
                    }
                    catch (IOException ex) {
                        throw errorBuilder.translateException(ex);
                    }
                }
                buffer.write(chunk, 0, read);
            }
            byte[] bytes = buffer.toByteArray();
            // For example, with maxLength = 3, a five-byte value keeps only its first three bytes;
            // maxLength of -1 keeps all of them.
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
    public Reader getCharacterStream(final int maxLength, final BaseConnection connection, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            int cachedLength = -1;
            final InputStreamWrapper decodingStream = new InputStreamWrapper(this.stream);
            if (this.stream instanceof TrackedLobStream) {
                cachedLength = (int)((TrackedLobStream)this.stream).getCachedLength();
                if (cachedLength != -1) {
                    // A known cached length is doubled before it is handed to LimitedReader. For
                    // example, 500 becomes 1000, while the unknown value -1 stays -1.
                    cachedLength <<= 1;
                }
            }
            Reader reader = new ByteStreamReader(decodingStream);
            if (reader != null && this.wrapping) {
                if (!(reader instanceof LimitedReader)) {
                    reader = new LimitedReader(reader, cachedLength, connection, errorBuilder);
                }
                // The limit is half of maxLength, rounded down. For example, 9 gives 4.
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
    public Reader getCharacterStream(final int maxLength, final BaseConnection connection, final ErrorBuilder errorBuilder, final boolean b) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            int cachedLength = -1;
            final InputStreamWrapper decodingStream = new InputStreamWrapper(this.stream);
            if (this.stream instanceof TrackedLobStream) {
                // Unlike the three-argument overload, the cached length goes to LimitedReader
                // without doubling, and the boolean is not consulted.
                cachedLength = (int)((TrackedLobStream)this.stream).getCachedLength();
            }
            Reader reader = new ByteStreamReader(decodingStream);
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
    public String getString(final int maxLength, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // The raw bytes are fetched with the same limit maxLength; after decoding, the text is cut
            // again to at most maxLength characters.
            final byte[] rawBytes = this.getBytes(maxLength, (Transcoder) null, errorBuilder);
            // StreamFactory.toHexString receives the possibly shortened byte array and its full
            // length.
            String text = StreamFactory.toHexString(rawBytes, rawBytes.length);
            // For example, with maxLength 4, getBytes keeps at most 4 bytes, and any text longer
            // than 4 characters keeps only its first 4.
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
    
    public InputStream getStreamWrapped(final int maxLength, final BaseConnection connection, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        final int length = -1;
        // Unlike getBinaryStream, no InputStreamWrapper is added here, so callers receive the
        // stored bytes. With wrapping on, each call over an untracked stream creates a new
        // TrackedLobStream of unknown length (-1).
        InputStream inputStream = this.stream;
        // Wrapping happens only when the wrapping flag is set. Otherwise the raw stream is
        // returned and maxLength is ignored.
        if (inputStream != null && this.wrapping) {
            if (!(inputStream instanceof TrackedLobStream)) {
                inputStream = new TrackedLobStream(inputStream, length, connection, errorBuilder);
            }
            if (maxLength != -1) {
                ((TrackedLobStream)inputStream).limit = maxLength;
            }
        }
        return inputStream;
    }
    
    /**
     * Runs the same steps as getStreamWrapped, and the boolean has no effect.
     */
    public InputStream getStreamWrappedWithFlag(final int maxLength, final BaseConnection connection, final ErrorBuilder errorBuilder, final boolean b) throws SQLException {
        if (super.isNull) {
            return null;
        }
        final int length = -1;
        InputStream inputStream = this.stream;
        if (inputStream != null && this.wrapping) {
            if (!(inputStream instanceof TrackedLobStream)) {
                inputStream = new TrackedLobStream(inputStream, length, connection, errorBuilder);
            }
            if (maxLength != -1) {
                ((TrackedLobStream)inputStream).limit = maxLength;
            }
        }
        return inputStream;
    }
    
    /**
     * Returns the field directly, with no isNull check and no wrappers, so it may return a stream
     * left over after setObject(null).
     */
    public InputStream getStream() throws SQLException {
        return this.stream;
    }
    
    protected SQLException createError(final ErrorBuilder errorBuilder) throws SQLException {
        // The held stream is closed if present, and any close failure is ignored so the base error
        // is still returned.
        try {
            if (this.stream != null) {
                this.stream.close();
            }
        }
        catch (Exception ex) {}
        return super.createError(errorBuilder);
    }
}
