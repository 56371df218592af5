/*
 * Holds a binary value as a single InputStream and serves it through the BaseData getters as a raw
 * or length-limited byte stream, a character reader, a byte array, a string, a Blob or a Clob. The
 * stream arrives through setBinaryStream, setObject, populate or extractValue from rawValues, and
 * every getter except getSourceStream tests isNull first. The stream and reader getters return
 * views over the one held stream, while getBytes and getString read it to its end and close it.
 * getBlob and getClob briefly clear wrapEnabled so that the stream and reader getters return
 * unwrapped objects.
 */
package macromedia.jdbc.sqlserverbase;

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
     * The one stream behind every getter; it is kept as given, so any read through a returned view
     * advances it for all other callers.
     */
    private InputStream stream;
    /**
     * When false, getBinaryStream and getCharacterStream return the stream or reader without a
     * LengthLimitedStream or LimitedReader around it; getBlob and getClob clear it around their
     * inner call and then set it back.
     */
    private boolean wrapEnabled = true;

    public BinaryStreamData() {
        // Type code 14 is set here and set again by each setter and by populate, because setNull
        // accepts only the code that is already held.
        super.jdbcType = 14;
    }

    public void setWrapEnabled(boolean enabled) {
        this.wrapEnabled = enabled;
    }

    public void populate(BaseData source) throws SQLException {
        super.populate(source);
        if (!isNull) {
            if (source instanceof BinaryStreamData) {
                BinaryStreamData other = (BinaryStreamData) source;
                // The other BinaryStreamData's stream object is shared, not copied, so reading
                // through either object consumes the bytes for both.
                this.stream = other.stream;
            } else {
                BaseConnection conn = super.connection;
                // Any other source is asked for its binary stream with no limit (-1), using the
                // error factory of this object's connection.
                this.stream = source.getBinaryStream(-1, conn, conn.errorFactory);
            }
        }
        // The type is set back to 14 after super.populate, whatever type the source carried.
        super.jdbcType = 14;
    }

    @Override
    protected void extractValue() throws SQLException {
        // rawValues[0] must hold an InputStream or null, because anything else fails this cast;
        // null marks the value as SQL NULL, and the stream field is assigned in both cases.
        InputStream value = (InputStream) rawValues[0];
        if (value == null) {
            isNull = true;
        } else {
            isNull = false;
        }
        this.stream = value;
    }

    @Override
    public void setNull(int type) throws SQLException {
        // Only the type code already held is accepted, which for this class is 14 unless jdbcType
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

    public void setBinaryStream(InputStream stream) throws SQLException {
        super.jdbcType = 14;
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
        // On null only isNull changes; the earlier stream stays referenced, but the getters that
        // test isNull return null before they reach it.
        if (value == null) {
            isNull = true;
        } else {
            // A non-null value must be an InputStream, because any other type fails this cast with
            // ClassCastException.
            stream = (InputStream) value;
            isNull = false;
        }
        super.jdbcType = 14;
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
    public InputStream getAsciiStream(int maxLength, BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        // The held bytes pass through InputStreamAdapter and are then wrapped in a
        // LengthLimitedStream of unknown length (-1); a maxLength other than -1 becomes its limit.
        InputStream result = new macromedia.sqlserverutil.InputStreamAdapter(stream);
        if (result != null) {
            if (!(result instanceof LengthLimitedStream)) {
                result = new LengthLimitedStream(result, -1L, connection, errorFactory);
            }

            if (maxLength != -1) {
                ((LengthLimitedStream) result).limit = maxLength;
            }
        }
        return result;
    }

    @Override
    public InputStream getAsciiStream(int maxLength, BaseConnection connection, ErrorFactory errorFactory,
                                      boolean lengthSet) throws SQLException {
        if (isNull) {
            return null;
        }
        // The lengthSet flag does not change the result, and the steps match the three-argument
        // form.
        InputStream result = new macromedia.sqlserverutil.InputStreamAdapter(stream);
        if (result != null) {
            if (!(result instanceof LengthLimitedStream)) {
                result = new LengthLimitedStream(result, -1L, connection, errorFactory);
            }

            if (maxLength != -1) {
                ((LengthLimitedStream) result).limit = maxLength;
            }
        }
        return result;
    }

    @Override
    public Blob getBlob(BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            // With wrapEnabled cleared, getBinaryStream returns the held stream itself for
            // BufferBlobAccessor to read. The flag is set back before the Blob is built.
            wrapEnabled = false;
            InputStream content = getBinaryStream(-1, connection, errorFactory);
            wrapEnabled = true;
            BufferBlobAccessor accessor = new BufferBlobAccessor(errorFactory, content);
            return new SqlServerBlob(accessor, connection, errorFactory);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw errorFactory.createError(6024);
        }
    }

    @Override
    public byte[] getBytes(int maxLength, macromedia.sqlserverutil.CharacterConverter target, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        byte[] result = null;
        int bytesRead = 0;
        Object placeholder = null;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // The loop reads 1024-byte chunks until read returns -1 and then closes the stream, so
            // the held stream is drained by this call; each IOException is turned into an
            // SQLException by the error factory.
            byte[] chunk = new byte[1024];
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
                        stream.close();
                    } catch (IOException e) {
                        throw errorFactory.createError(e);
                    }
                } else {
                    buffer.write(chunk, 0, bytesRead);
                }
            }
            result = buffer.toByteArray();
            // Truncation happens only after the whole stream has been read: with maxLength 3 and 5
            // bytes read, the first 3 bytes are returned, and -1 keeps every byte.
            if (maxLength != -1 && result.length > maxLength) {
                byte[] trimmed = new byte[maxLength];
                System.arraycopy(result, 0, trimmed, 0, maxLength);
                result = trimmed;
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
     * Decodes the bytes as characters through StreamReader. When the source carries a known byte
     * length, the reader length is doubled. The character limit is maxLength, as for getString; for
     * example, maxLength 8000 allows 8000 characters.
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
            // StreamReader decodes from the adapter rather than from the raw stream. For example,
            // a LengthLimitedStream of length 4000 with maxLength 100 gives a LimitedReader of
            // length 8000 and limit 100.
            macromedia.sqlserverutil.InputStreamAdapter adapter = new macromedia.sqlserverutil.InputStreamAdapter(stream);
            if (stream instanceof LengthLimitedStream) {
                length = (int) ((LengthLimitedStream) stream).getLength();
                // the character form is twice as long as the byte length
                if (length != -1) {
                    length <<= 1;
                }
            }
            reader = new macromedia.sqlserverutil.StreamReader(adapter);
            // With wrapEnabled false, as it is during getClob, the bare StreamReader is returned
            // with no length or limit.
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

    /**
     * Like the three-argument form, this passes the doubled source byte length to LimitedReader.
     * The lengthSet flag is otherwise ignored.
     */
    @Override
    public Reader getCharacterStream(int maxLength, BaseConnection connection, ErrorFactory errorFactory,
                                     boolean lengthSet) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            Reader reader = null;
            Object placeholder = null;
            int length = -1;
            macromedia.sqlserverutil.InputStreamAdapter adapter = new macromedia.sqlserverutil.InputStreamAdapter(stream);
            if (stream instanceof LengthLimitedStream) {
                length = (int) ((LengthLimitedStream) stream).getLength();
                // the character form is twice as long as the byte length
                if (length != -1) {
                    length <<= 1;
                }
            }
            reader = new macromedia.sqlserverutil.StreamReader(adapter);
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
    public String getString(int maxLength, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            // The bytes come from the two-argument getBytes with the same maxLength and are
            // converted by StreamUtil.bytesToString. The text is then cut to maxLength characters
            // as well, so maxLength 5 on the text abcdefg yields abcde.
            byte[] bytes = getBytes(maxLength, errorFactory);
            String text = macromedia.sqlserverutil.StreamUtil.bytesToString(bytes, bytes.length);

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
    public InputStream getBinaryStream(int maxLength, BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }

        // Length -1 marks the size as unknown. If the held stream is already a
        // LengthLimitedStream, it is returned as is and the new limit is written onto that same
        // object, so the limit stays in place for later reads.
        InputStream result = stream;
        int length = -1;
        if (result != null && wrapEnabled) {
            if (!(result instanceof LengthLimitedStream)) {
                result = new LengthLimitedStream(result, length, connection, errorFactory);
            }

            if (maxLength != -1) {
                ((LengthLimitedStream) result).limit = maxLength;
            }
        }

        return result;
    }

    @Override
    public InputStream getBinaryStream(int maxLength, BaseConnection connection, ErrorFactory errorFactory,
                                         boolean lengthSet) throws SQLException {
        if (isNull) {
            return null;
        }

        // The lengthSet flag does not change the result, and the steps match the three-argument
        // form.
        InputStream result = stream;
        int length = -1;
        if (result != null && wrapEnabled) {
            if (!(result instanceof LengthLimitedStream)) {
                result = new LengthLimitedStream(result, length, connection, errorFactory);
            }

            if (maxLength != -1) {
                ((LengthLimitedStream) result).limit = maxLength;
            }
        }

        return result;
    }

    public InputStream getSourceStream() throws SQLException {
        // Returns the held stream without the isNull test or the wrapping that the other getters
        // apply, so after setObject(null) it still returns the earlier stream.
        return stream;
    }

    @Override
    public Clob getClob(BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            // With wrapEnabled cleared, getCharacterStream returns the bare StreamReader, which
            // CharStreamSource reads on behalf of the ClobImpl.
            wrapEnabled = false;
            Reader reader = getCharacterStream(-1, connection, errorFactory);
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
            // A failure to close is swallowed so that the error from super.closeOnError is still
            // built and returned.
            if (stream != null) {
                stream.close();
            }
        } catch (Exception e) {

        }
        return super.closeOnError(errorFactory);
    }
}
