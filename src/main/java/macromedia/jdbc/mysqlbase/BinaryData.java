/*
 * Holds a binary value as a byte array and returns it as raw bytes, byte streams, character
 * readers, strings, Blob or Clob objects. Values come in through setBytes, setObject,
 * fromParameters or populate, and the isNull flag and the data array change together. Every getter
 * except the no-argument getBytes checks isNull first and returns null. The wrapStreams flag
 * decides whether getAsciiStream and the getCharacterStream overloads wrap their result. getBlob
 * and getClob turn wrapping off around their inner stream call, so the LOB objects receive the
 * bare stream or reader.
 */
package macromedia.jdbc.mysqlbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import macromedia.mysqlutil.ByteArrayStreamWrapper;
import macromedia.mysqlutil.CharsetCodec;
import macromedia.mysqlutil.StreamHelper;

public class BinaryData extends BaseData {
    private static String footprint = "$Revision: #1 $";

    // core state variables
    private byte[] data;

    /**
     * In this class only getAsciiStream and the getCharacterStream overloads read this flag; the
     * getBinaryStream overloads do not consult it. getBlob and getClob clear it for their inner
     * call and then set it to true.
     */
    private boolean wrapStreams = true;


    // Create a new data object of the right type
    public BinaryData() {
        // Type code 2 marks this holder; populate and the setters put it back, and setNull rejects
        // any other code.
        type = 2;
    }

    /**
     * Whatever is set here, a later getBlob or getClob leaves the flag at true.
     */
    public void setStreamEnabled(boolean wrapStreams) {
        this.wrapStreams = wrapStreams;
    }


    // Load from another data object, converting the type
    public void populate(BaseData source) throws SQLException {
        // isNull is read only after the base populate, so that call must settle nullity before any
        // bytes are taken.
        super.populate(source);
        if (!isNull) {
            if (source instanceof BinaryData) {
                // The other holder's array is shared by reference, not copied, so changes to its
                // contents show through both holders.
                data = ((BinaryData) source).data;
            } else {
                // Any other type is converted through its own getBytes; -1 is the value that this
                // class's getBytes treats as no truncation.
                data = source.getBytes(-1, connection.errorFactory);
            }
        }
        // Set the type after checking nullity
        type = 2;
    }

    // Load from the arguments
    protected void fromParameters() throws SQLException {
        // The first stored parameter must be a byte array or null; anything else fails the cast.
        byte[] internal = (byte[]) this.parameters[0];
        if (internal == null) {
            isNull = true;
        } else {
            isNull = false;
            data = internal;
        }
    }

    // Set a byte array value directly
    public void setBytes(byte[] input) throws SQLException {
        // This also allow us to 'really' set the value - and not delay it.
        type = 2;
        this.hasParameters = false;
        this.parameters = null;

        if (input == null) {
            isNull = true;
            data = null;
        } else {
            isNull = false;
            // The caller's array is kept as is, not copied.
            data = input;
        }
    }

    // Set the null state and type
    public void setNull(int inType) throws SQLException {
        // Verify that the type matches the current one
        if (type != inType) {
            // The check runs before any state changes, so a wrong code leaves the value untouched
            // and throws with SQLState HY000.
            throw new SQLException(
                    "It is a development-time error to specify this type to 'setNull' on this BaseData object.",
                    "HY000");
        }
        isNull = true;
        type = inType;
        data = null;
        this.hasParameters = false;
        this.parameters = null;
    }

    // Clear the current value to an unloaded null state
    public void clear() {
        // Unlike setNull, this keeps the type code and cannot throw.
        isNull = true;
        data = null;
        this.hasParameters = false;
        this.parameters = null;
    }

    // Set the parameter
    public void setObject(int inType, Object inValue)
            throws SQLException {
        // A null input clears the previous array from data as well as setting isNull.
        if (inValue == null) {
            // inType is not used; the type is forced back to 2. A non-null value must be a byte[],
            // otherwise the cast throws ClassCastException, which is not turned into an
            // SQLException.
            isNull = true;
            data = null;
        } else {
            data = (byte[]) inValue;
            isNull = false;
        }
        type = 2;
        this.hasParameters = false;
        this.parameters = null;
    }

    // Set the object
    public void setObject(Object inValue)
            throws SQLException {
        // The code from typeOf only passes through, since the two-argument form does not read
        // inType.
        setObject(typeOf(inValue), inValue);
    }

    public Object getObject() throws SQLException {
        if (isNull) {
            return null;
        }
        // Returns the stored array itself, so the caller can change the held bytes.
        return data;
    }

    public InputStream getBinaryStream(int specifiedReadLimit, BaseConnection connection, ErrorFactory errorFactory)
            throws SQLException {
        // wrapping in blobinputstream, returning it as a binary type stream
        if (isNull) {
            return null;
        } else {
            try {
                InputStream stream;
                // Each call builds a new stream over the array, so repeated calls each start at
                // the first byte.
                stream = new ByteArrayStreamWrapper(new ByteArrayInputStream(
                        data));
                // The stream holds exactly the bytes, so their count is its length.
                int bestLengthGuess = data.length;
                // The stream is wrapped whether or not wrapStreams is set. readLimit is written
                // only when a limit other than -1 is given; for example, 100 sets it to 100.
                if (stream != null) {
                    if (!(stream instanceof BlobInputStream)) {
                        stream = new BlobInputStream(stream, bestLengthGuess, connection, errorFactory);
                    }
                    if (specifiedReadLimit != -1) {
                        ((BlobInputStream) stream).readLimit = specifiedReadLimit;
                    }
                }
                return stream;
            } catch (Exception e) {
                // SQLExceptions pass through unchanged; any other failure is replaced by error
                // 6024 from the factory.
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw errorFactory.createException(6024);
            }
        }
    }

    /**
     * Works like the three-argument overload; bUseRevisedJDBCTypes is not read.
     */
    public InputStream getBinaryStream(int maxBytes, BaseConnection connection, ErrorFactory errorFactory,
                                       boolean bUseRevisedJDBCTypes) throws SQLException {
        // wrapping in blobinputstream, returning it as a binary type stream
        if (isNull) {
            return null;
        } else {
            try {
                InputStream stream;
                stream = new ByteArrayStreamWrapper(new ByteArrayInputStream(
                        data));
                // The guess is the exact byte count, for example 10 for a 10-byte value.
                int bestLengthGuess = data.length;
                if (stream != null) {
                    if (!(stream instanceof BlobInputStream)) {
                        stream = new BlobInputStream(stream, bestLengthGuess, connection, errorFactory);
                    }
                    if (maxBytes != -1) {
                        ((BlobInputStream) stream).readLimit = maxBytes;
                    }
                }
                return stream;
            } catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw errorFactory.createException(6024);
            }
        }
    }

    /**
     * Clears wrapStreams so that getAsciiStream returns the plain stream over the bytes, sets the
     * flag back to true, then pages that stream into a PagedLobStream inside a LobStreamBlob.
     */
    public Blob getBlob(BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
        Blob returnBlob = null;

        if (isNull) {
            return null;
        } else {
            try {
                wrapStreams = false;
                InputStream input;
                input = getAsciiStream(-1, connection, errorFactory);
                wrapStreams = true;
                PagedLobStream binaryLobStream = new PagedLobStream(errorFactory, input);
                returnBlob = new LobStreamBlob(binaryLobStream, connection, errorFactory);
            } catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                } else {
                    throw errorFactory.createException(6024);
                }
            }
        }
        return returnBlob;
    }


    /**
     * Returns data without checking isNull. After setBytes(null), setObject with null, setNull or
     * clear, data is null, so the result is null.
     */
    public byte[] getBytes() throws SQLException {
        // We know this "should" be a byte[], so this is safe
        return data;
    }

    /**
     * codec is not used for binary data. With specifiedLength 4, a 10-byte value comes back as a
     * new 4-byte array holding the first four bytes. A length of 10 or more, or -1, returns the
     * stored array itself.
     */
    public byte[] getBytes(int specifiedLength, CharsetCodec codec, ErrorFactory errorFactory)
            throws SQLException {
        if (isNull) {
            return null;
        } else {
            try {
                // We know this "should" be a byte[], so this is safe
                byte[] output = data;

                // When we have a specified length (but not -1),
                // truncate to the specified length
                if ((specifiedLength != -1) && (output.length > specifiedLength)) {
                    byte[] small = new byte[specifiedLength];
                    System.arraycopy(output, 0, small, 0, specifiedLength);
                    output = small;
                }

                return output;
            } catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw errorFactory.createException(6024);
            }
        }
    }


    /**
     * Decodes the whole array to a String with StreamHelper.bytesToString and serves it through a
     * StringReader; each call decodes again.
     */
    public Reader getCharacterStream(int specifiedReadLimit, BaseConnection connection, ErrorFactory errorFactory)
            throws SQLException {
        if (isNull) {
            return null;
        } else {
            try {
                // Use the string value to fill the reader
                String input = StreamHelper.bytesToString(data, data.length);
                Reader reader = new StringReader(input);

                // The length guess is twice the byte count, for example 20 for 10 bytes.
                int bestLengthGuess = (data.length << 1);
                // With wrapStreams off, as it is during getClob, the plain StringReader is
                // returned.
                if ((reader != null) && (wrapStreams)) {
                    if (!(reader instanceof LengthLimitedReader)) {
                        reader = new LengthLimitedReader(reader, bestLengthGuess, connection, errorFactory);
                    }
                    // The limit is halved before it is stored and rounds down, so 100 and 101 both
                    // become 50.
                    if (specifiedReadLimit != -1) {
                        ((LengthLimitedReader) reader).readLimit = specifiedReadLimit / 2;
                    }
                }
                return reader;
            } catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw errorFactory.createException(6024);
            }
        }
    }

    /**
     * Same steps as the three-argument overload; the flag is not read and maxChars is halved the
     * same way.
     */
    public Reader getCharacterStream(int maxChars, BaseConnection connection, ErrorFactory errorFactory,
                                     boolean bUseRevisedJDBCTypes) throws SQLException {
        if (isNull) {
            return null;
        } else {
            try {
                // Use the string value to fill the reader
                String input = StreamHelper.bytesToString(data, data.length);
                Reader reader = new StringReader(input);

                int bestLengthGuess = (data.length << 1);
                if ((reader != null) && (wrapStreams)) {
                    if (!(reader instanceof LengthLimitedReader)) {
                        reader = new LengthLimitedReader(reader, bestLengthGuess, connection, errorFactory);
                    }
                    if (maxChars != -1) {
                        ((LengthLimitedReader) reader).readLimit = maxChars / 2;
                    }
                }
                return reader;
            } catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw errorFactory.createException(6024);
            }
        }
    }

    /**
     * Decodes every byte first, then cuts by characters rather than bytes: a 10-character result
     * with maxFieldSize 4 keeps the first four, and -1 keeps all ten.
     */
    public String getString(int maxFieldSize, ErrorFactory errorFactory)
            throws SQLException {
        if (isNull) {
            return null;
        } else {
            try {
                // Handle to the return string
                String output = null;

                // Create the string from the byte array
                output = StreamHelper.bytesToString(data, data.length);

                // Limit the size if there is a restriction
                if ((maxFieldSize != -1) && (output.length() > maxFieldSize)) {
                    output = output.substring(0, maxFieldSize);
                }
                return output;
            } catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw errorFactory.createException(6024);
            }
        }
    }

    /**
     * Unlike getBinaryStream, the bytes go straight into a ByteArrayInputStream, and wrapping
     * depends on wrapStreams.
     */
    public InputStream getAsciiStream(int specifiedReadLimit, BaseConnection connection, ErrorFactory errorFactory)
            throws SQLException {
        if (isNull) {
            return null;
        } else {
            try {
                // Just fill the stream with the bytes used ...
                InputStream stream;
                stream = new ByteArrayInputStream(data);
                int bestLengthGuess = data.length;
                if ((stream != null) && (wrapStreams)) {
                    if (!(stream instanceof BlobInputStream)) {
                        stream = new BlobInputStream(stream, bestLengthGuess, connection, errorFactory);
                    }
                    if (specifiedReadLimit != -1) {
                        ((BlobInputStream) stream).readLimit = specifiedReadLimit;
                    }
                }
                return stream;
            } catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw errorFactory.createException(6024);
            }
        }
    }

    /**
     * Same steps as the three-argument overload; the flag is not read.
     */
    public InputStream getAsciiStream(int maxBytes, BaseConnection connection, ErrorFactory errorFactory,
                                      boolean bUseRevisedJDBCTypes) throws SQLException {
        if (isNull) {
            return null;
        } else {
            try {
                // Just fill the stream with the bytes used ...
                InputStream stream;
                stream = new ByteArrayInputStream(data);
                int bestLengthGuess = data.length;
                if ((stream != null) && (wrapStreams)) {
                    if (!(stream instanceof BlobInputStream)) {
                        stream = new BlobInputStream(stream, bestLengthGuess, connection, errorFactory);
                    }
                    if (maxBytes != -1) {
                        ((BlobInputStream) stream).readLimit = maxBytes;
                    }
                }
                return stream;
            } catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw errorFactory.createException(6024);
            }
        }
    }

    /**
     * With wrapping off, getCharacterStream returns the bare StringReader over the decoded text.
     * That reader is then held by a UnicodeClob inside a NativeClobWrapper.
     */
    public Clob getClob(BaseConnection connection, ErrorFactory errorFactory)
            throws SQLException {
        NativeClobWrapper returnClob = null;

        if (isNull) {
            return null;
        } else {
            try {
                // Must be cleared before getCharacterStream runs, or the clob would receive a
                // LengthLimitedReader.
                wrapStreams = false;
                Reader input;
                input = getCharacterStream(-1, connection, errorFactory);
                wrapStreams = true;
                UnicodeClob unicodeClob = new UnicodeClob(errorFactory, input);
                returnClob = new NativeClobWrapper(unicodeClob, connection, errorFactory);
            } catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                } else {
                    throw errorFactory.createException(6024);
                }
            }
        }
        return returnClob;
    }
}
