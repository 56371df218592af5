package macromedia.jdbc.oraclebase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import macromedia.oracleutil.CharUtil;
import macromedia.oracleutil.ConversionInputStream;
import macromedia.oracleutil.ConversionReader;

/**
 * <code>AsciiStreamData</code> extends <code>BaseData</code> to hold a stream value
 * and convert it to the other supported types on request.
 */
public class AsciiStreamData extends BaseData {
    private static String footprint = "$Revision: #1 $";

    /**
     * Stream to use for getter
     */
    private InputStream stream;

    /**
     * Indicates whether or not to use character conversion on the stream. This will be set to false internally in cases where the stream will be converted to a BLOB or CLOB. This flag is used to keep from double conversion.
     */
    private boolean charConversion = true;

    /**
     * Sets the value of the character conversion flag.
     *
     * @param convert boolean flag
     */
    public void setCharConversion(boolean convert) {
        // getBlob and getClob set the flag back to true when they finish, so a false set here
        // lasts only until one of them is called.
        charConversion = convert;
    }

    /**
     * Constructor.
     */
    public AsciiStreamData() {
        // Set the driver type to be used when referencing this class in
        // the future.
        super.dataType = 17;
    }

    /**
     * Binds underlying stream to new underlying stream
     *
     * @throws SQLException
     */
    public void populate(BaseData baseSource) throws SQLException {
        // The base class runs first, and the isNull test below sees the flag as it stands after
        // that call.
        super.populate(baseSource);
        // The stream is set only when the source is not null. An AsciiStreamData source hands over
        // its own stream object, so both holders share one stream and reading through either one
        // consumes it for both.
        if (isNull == false) {
            if (baseSource instanceof AsciiStreamData) {
                stream = ((AsciiStreamData) baseSource).stream;
            } else {
                // Any other source type supplies its value as an ASCII stream, fetched with this
                // object's connection and error factory.
                BaseConnection localConn = super.connection;
                // -1 asks for no byte limit. This object must have a connection here, because
                // without one, reading localConn.exceptions throws NullPointerException.
                stream = baseSource.getAsciiStream(-1, localConn, localConn.exceptions);
            }
        }
        // Set again after binding so this object reports type 17 whatever type the source carried.
        super.dataType = 17;
    }

    /**
     * Load Stream from setterValues
     *
     * @throws SQLException
     */
    protected void loadParameter() throws SQLException {
        // The first setter value must be an InputStream or null; any other type fails the cast
        // with a ClassCastException.
        Object valueToSet = setterValues[0];
        // Unlike setObject, this path leaves dataType and the pending setter values untouched.
        InputStream localStream = (InputStream) valueToSet;
        // A null entry makes the value NULL and also clears the stored stream.
        if (localStream == null) {
            isNull = true;
        } else {
            isNull = false;
        }
        stream = localStream;
    }

    /**
     * Sets value to specified null type
     *
     * @param type JDBC type from <code>Types.XXXX</code>
     * @throws SQLException if the type differs from this object's type
     */
    public void setNull(int type) throws SQLException {
        // Only the type this object already carries is accepted, so the assignment below leaves
        // dataType unchanged.
        if (super.dataType == type) {
            isNull = true;
            super.dataType = type;
            stream = null;

            // Pending setter values are dropped together with the stream, so no earlier parameter
            // stays attached to the null.
            hasSetterValues = false;
            setterValues = null;
        } else {
            // HY000 is the general-error SQLSTATE.
            throw new SQLException(
                    "It is a development-time error to specify this type to 'setNull' on this BaseData object.",
                    "HY000");
        }
    }

    /**
     * Clears value to specified null type
     */
    public void clearValue() {
        // Unlike setNull, no type is checked here, and dataType is left as it is.
        isNull = true;
        stream = null;

        hasSetterValues = false;
        setterValues = null;
    }

    public void setObject(int targetType, Object valueToSet)
            throws SQLException {
        // On null only the flag changes and the old stream reference is kept. getValue still
        // returns null because it checks isNull first.
        if (valueToSet == null) {
            isNull = true;
        } else {
            // A value that is not an InputStream throws ClassCastException here. Nothing catches
            // it, so it reaches the caller unwrapped, and isNull and the stream stay as they were.
            stream = (InputStream) valueToSet;
            isNull = false;
        }

        // Whatever targetType was passed, the object keeps reporting type 17.
        super.dataType = 17;

        // Any pending setter values are dropped, so only the value given here remains.
        hasSetterValues = false;
        setterValues = null;
    }

    public Object getObject() throws SQLException {
        if (isNull) {
            return null;
        }
        // The stored stream is returned as it is, with no character conversion and no
        // LimitedInputStream wrapper, unlike getAsciiStream and getBinaryStream.
        return stream;
    }

    /**
     * Returns the value as a converted InputStream.
     *
     * @param length       Maximum number of bytes to return, or -1
     * @param conn         BaseConnection to use
     * @param errorFactory Error factory to use to make errors
     * @return InputStream over the value
     * @throws SQLException
     */
    public InputStream getBinaryStream(int length, BaseConnection conn,
                                       ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            InputStream returnStream = null;
            int length2 = -1;
            // The length hint comes from the raw stream, not the wrapper. It is known only when
            // the raw stream is a LimitedInputStream and is -1 otherwise.
            returnStream = charConversion ? new ConversionInputStream(stream) : stream;
            if (stream instanceof LimitedInputStream) {
                length2 = (int) ((LimitedInputStream) stream).getLength();
            }
            // returnStream is null only when charConversion is off and no stream is stored, and
            // null is then returned unwrapped. With the flag off and a raw LimitedInputStream, the
            // stored stream itself is returned and takes the limit below.
            if (returnStream != null) {
                // Wrapping in a LimitedInputStream is what allows a byte limit to be placed on
                // the returned stream.
                if (!(returnStream instanceof LimitedInputStream)) {
                    returnStream = new LimitedInputStream(returnStream, length2,
                            conn, errorFactory);
                }
                // -1 means no limit. Any other value becomes the tracking stream's maximum number
                // of bytes.
                if (length != -1) {
                    ((LimitedInputStream) returnStream).limit = length;
                }
            }
            return returnStream;
        } catch (Exception e) {
            // SQLExceptions pass through unchanged. Every other failure is reported as error 6024.
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createErrorCode(6024);
            }
        }
    }

    /**
     * Returns the value as a converted InputStream.
     *
     * @param length           Maximum number of bytes to return, or -1
     * @param conn             BaseConnection to use
     * @param errorFactory     Error factory to use to make errors
     * @param encodedWithVer10 unused
     * @return InputStream over the value
     * @throws SQLException
     */
    public InputStream getBinaryStream(int length, BaseConnection conn,
                                       ErrorFactory errorFactory, boolean encodedWithVer10) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            InputStream returnStream = null;
            InputStream localStream = null;
            int length2 = -1;
            // encodedWithVer10 is not read, so this overload behaves exactly like the
            // three-argument version.
            returnStream = new ConversionInputStream(stream);
            if (stream instanceof LimitedInputStream) {
                length2 = (int) ((LimitedInputStream) stream).getLength();
            }
            // returnStream is always a new ConversionInputStream here, whatever charConversion
            // holds, so the value is always converted and always wrapped in a new
            // LimitedInputStream.
            if (returnStream != null) {

                if (!(returnStream instanceof LimitedInputStream)) {
                    returnStream = new LimitedInputStream(returnStream, length2,
                            conn, errorFactory);
                }
                if (length != -1) {
                    ((LimitedInputStream) returnStream).limit = length;
                }
            }
            return returnStream;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createErrorCode(6024);
            }
        }
    }

    /**
     * Returns the value as a BigDecimal
     *
     * @param errorFactory Error factory to use to create new error
     * @return BigDecimal representing the value
     * @throws SQLException
     */
    public java.math.BigDecimal getBigDecimal(ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            // The whole stream is read and closed by getString, so each numeric, date or boolean
            // getter can succeed only once per bound stream.
            String stringNum = getString(-1, errorFactory);
            // Example: " 12.50 " gives 12.50, while "1,000" makes BigDecimal throw, and the caller
            // gets error 6024.
            return new java.math.BigDecimal(stringNum.trim());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createErrorCode(6024);
            }
        }
    }

    /**
     * Gets the value as a Blob.
     * Character conversion is disabled while the stream for the Blob is fetched.
     *
     * @param conn         BaseConnection
     * @param errorFactory Error factory to use to create new errors
     * @return Blob containing bytes represented by this object
     * @throws SQLException
     */
    public java.sql.Blob getBlob(BaseConnection conn, ErrorFactory errorFactory)
            throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            java.sql.Blob returnBlob = null;
            ByteArrayBlobSource blobSource = null;
            // Disable character conversion so the bytes come back out unchanged
            charConversion = false;
            // The flag is switched off only around this one call and switched back on right after
            // it succeeds.
            InputStream tempStream = getBinaryStream(-1, conn, errorFactory);
            // Re-enable character conversion
            charConversion = true;
            // tempStream reads from the stored stream itself, so whatever is read through it is
            // consumed from this object's stream.
            blobSource = new ByteArrayBlobSource(errorFactory, tempStream);
            returnBlob = new NativeBlobWrapper(blobSource, conn, errorFactory);
            return returnBlob;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createErrorCode(6024);
            }
        }
    }

    /**
     * Returns the value as a boolean
     *
     * @param errorFactory Error factory to use to create new error
     * @return boolean representing the value
     * @throws SQLException
     */
    public boolean getBoolean(ErrorFactory errorFactory) throws SQLException {
        // A NULL value gives false, just as the numeric getters give 0.
        if (isNull) {
            return false;
        }
        try {
            boolean returnValue = false;
            String stringNum = getString(-1, errorFactory).trim();
            // After trimming, only "true" or "1" and "false" or "0" are accepted, in any case. For
            // example " TRUE " gives true, while "yes" raises error 6024.
            if (stringNum.equalsIgnoreCase("true") || stringNum.equalsIgnoreCase("1")) {
                returnValue = true;
            } else if (stringNum.equalsIgnoreCase("false") || stringNum.equalsIgnoreCase("0")) {
                returnValue = false;
            } else {
                throw errorFactory.createErrorCode(6024);
            }
            return returnValue;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createErrorCode(6024);
            }
        }
    }


    /**
     * Returns the value as a byte
     *
     * @param errorFactory Error factory to use to create new error
     * @return byte representing the value
     * @throws SQLException
     */
    public byte getByte(ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return (byte) 0;
        }
        try {
            byte returnByte = 0;
            String stringNum = getString(-1, errorFactory).trim();
            // For example " 42 " gives 42. "200" is outside the byte range, so Byte.parseByte
            // throws and the caller gets error 6024.
            returnByte = Byte.parseByte(stringNum);
            return returnByte;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createErrorCode(6024);
            }
        }
    }

    /**
     * Returns the value as a byte[]
     *
     * @param maxLength        Maximum number of bytes to return
     * @param databaseEncoding Database encoding to use to convert from getString to bytes
     * @param errorFactory     Error factory to create new error in event of problems
     * @return Returns byte[] representing the value
     * @throws SQLException
     */
    public byte[] getBytes(int maxLength, macromedia.oracleutil.CharsetConverter
            databaseEncoding, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            // The bytes come from the decoded string re-encoded with the database encoding, not
            // from the raw stream bytes.
            byte returnValues[] =
                    stringToBytes(getString(-1, errorFactory), databaseEncoding, errorFactory);
            // Max length must be checked here because the data will be truncated here.
            if (maxLength != -1 && returnValues.length > maxLength) {
                // Example: with 10 encoded bytes and maxLength 4, only the first 4 bytes are
                // returned.
                byte truncatedBytes[] = new byte[maxLength];
                System.arraycopy(returnValues, 0, truncatedBytes, 0, maxLength);
                return truncatedBytes;
            }
            return returnValues;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createErrorCode(6024);
            }
        }
    }

    /**
     * Returns the value as a character stream.
     *
     * @param length       Number of characters to limit the reader to
     * @param conn         BaseConnection to use
     * @param errorFactory Error factory to use to create exception
     * @return Reader over the converted stream
     */
    public Reader getCharacterStream(int length, BaseConnection conn, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            Reader returnStream = null;
            int length2 = -1;
            // The length hint again comes from the raw stream and stays -1 unless that stream is a
            // LimitedInputStream.
            returnStream = new ConversionReader(stream);
            if (stream instanceof LimitedInputStream) {
                length2 = (int) ((LimitedInputStream) stream).getLength();
            }
            // With charConversion off, as set by getClob, the plain ConversionReader is returned
            // with no tracking wrapper and no limit.
            if (returnStream != null && charConversion) {
                if (!(returnStream instanceof macromedia.jdbc.oraclebase.TrackingReader)) {
                    returnStream = new macromedia.jdbc.oraclebase.TrackingReader(returnStream, length2, conn, errorFactory);
                }
                // The limit is a number of characters, as in getString.
                if (length != -1) {
                    ((macromedia.jdbc.oraclebase.TrackingReader) returnStream).limit = length;
                }
            }
            return returnStream;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createErrorCode(6024);
            }
        }
    }

    /**
     * Returns the value as a character stream.
     *
     * @param length           Number of characters to limit the reader to
     * @param conn             BaseConnection to use
     * @param errorFactory     Error factory to use to create exception
     * @param encodedWithVer10 unused
     * @return Reader over the converted stream
     */
    public Reader getCharacterStream(int length, BaseConnection conn,
                                     ErrorFactory errorFactory, boolean encodedWithVer10) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            Reader returnStream = null;
            InputStream localStream = null;
            int length2 = -1;
            // encodedWithVer10 is ignored here too; the steps match the three-argument overload.
            returnStream = new ConversionReader(stream);
            if (stream instanceof LimitedInputStream) {
                length2 = (int) ((LimitedInputStream) stream).getLength();
            }
            // charConversion is read here, unlike the four-argument getBinaryStream, which ignores
            // it.
            if (returnStream != null && charConversion) {
                if (!(returnStream instanceof macromedia.jdbc.oraclebase.TrackingReader)) {
                    returnStream = new macromedia.jdbc.oraclebase.TrackingReader(returnStream,
                            length2,
                            conn,
                            errorFactory);
                }
                if (length != -1)
                    ((macromedia.jdbc.oraclebase.TrackingReader) returnStream).limit =
                            length;
            }
            return returnStream;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createErrorCode(6024);
            }
        }
    }

    /**
     * Returns the value as a short
     *
     * @param errorFactory Error factory to use to create new error
     * @return short representing the value
     * @throws SQLException
     */
    public short getShort(ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return 0;
        }
        try {
            short returnShort = 0;
            String stringNum = getString(-1, errorFactory).trim();
            // Example: "40000" is beyond the short range, so parseShort throws and error 6024
            // follows.
            returnShort = Short.parseShort(stringNum);
            return returnShort;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createErrorCode(6024);
            }
        }
    }

    /**
     * Returns the value as a int
     *
     * @param errorFactory Error factory to use to create new error
     * @return int representing the value
     * @throws SQLException
     */
    public int getInt(ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return 0;
        }
        try {
            int returnInt = 0;
            String stringNum = getString(-1, errorFactory).trim();
            // Only whole numbers parse. " -7 " gives -7, but "3.5" throws and becomes error 6024.
            returnInt = Integer.parseInt(stringNum);
            return returnInt;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createErrorCode(6024);
            }
        }
    }

    /**
     * Returns the value as a long
     *
     * @param errorFactory Error factory to use to create new error
     * @return long representing the value
     * @throws SQLException
     */
    public long getLong(ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return 0;
        }
        try {
            long returnLong = 0;
            String stringNum = getString(-1, errorFactory).trim();
            // "9223372036854775808" is one past Long.MAX_VALUE and fails with error 6024.
            returnLong = Long.parseLong(stringNum);
            return returnLong;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createErrorCode(6024);
            }
        }
    }

    /**
     * Returns the value as a float
     *
     * @param errorFactory Error factory to use to create new error
     * @return float representing the value
     * @throws SQLException
     */
    public float getFloat(ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return 0;
        }
        try {
            float returnFloat = 0;
            String stringNum = getString(-1, errorFactory).trim();
            // Float.valueOf also accepts forms such as "1e3" (1000.0) and "NaN". A value beyond
            // the float range, such as "1e39", becomes Infinity and not an error.
            returnFloat = Float.valueOf(stringNum);
            return returnFloat;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createErrorCode(6024);
            }
        }
    }

    /**
     * Returns the value as a double
     *
     * @param errorFactory Error factory to use to create new error
     * @return double representing the value
     * @throws SQLException
     */
    public double getDouble(ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return 0;
        }
        try {
            double returnDouble = 0;
            String stringNum = getString(-1, errorFactory).trim();
            // As with getFloat, a value such as "1e400" gives Infinity instead of error 6024.
            returnDouble = Double.valueOf(stringNum);
            return returnDouble;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createErrorCode(6024);
            }
        }
    }

    /**
     * Returns the value as a String.
     * Reads the whole stream and truncates the result to maxLength characters.
     *
     * @param maxLength    Maximum number of characters to return, or -1
     * @param errorFactory ErrorFactory to create new errors if need be
     * @return String representing byte stream
     * @throws SQLException
     */
    public String getString(int maxLength, ErrorFactory errorFactory) throws SQLException {
        // A NULL value gives null, and the stream is neither read nor closed.
        if (isNull) {
            return null;
        }
        try {
            int newSize;
            String returnValue = null;
            newSize = -1;
            // The buffer is sized from the tracked length only when it is between 1 and
            // Integer.MAX_VALUE. Otherwise a 10240-byte buffer is used.
            if (stream instanceof LimitedInputStream) {
                long oldSize = ((LimitedInputStream) stream).length;
                if ((oldSize > 0) && (oldSize <= Integer.MAX_VALUE)) {
                    // Example: a tracked length of 500 gives a 500-byte read buffer and a
                    // StringBuffer of that capacity. A length of 0, or one above
                    // Integer.MAX_VALUE, falls back to 10240.
                    newSize = new Long(oldSize).intValue();
                }
            }
            if (newSize == -1)
                newSize = 10240;
            StringBuffer sb = new StringBuffer(newSize);
            int bytesRead = 0;
            byte[] buf = new byte[newSize];
            boolean eof = false;
            while (!eof) {
                try {
                    // A read may fill only part of the buffer, so only the first bytesRead bytes
                    // are converted below.
                    bytesRead = stream.read(buf, 0, buf.length);
                } catch (IOException e) {
                    // The SQLException built here passes through the outer catch unchanged and
                    // does not become error 6024.
                    throw errorFactory.fromException(e);
                }
                // At end of stream the stream is closed before the loop ends.
                if (bytesRead == -1) {
                    eof = true;
                    try {
                        // An IOException on close is turned into an SQLException by the error
                        // factory, the same as for a failed read.
                        stream.close();
                    } catch (IOException e) {
                        throw errorFactory.fromException(e);
                    }
                    continue;
                }
                // Each chunk of bytesRead bytes is converted to text on its own and then appended.
                sb.append(CharUtil.bytesToString(buf, bytesRead));
            }
            returnValue = sb.toString();
            // The limit is applied after the whole stream has been read. For example, 5000
            // characters with maxLength 100 returns the first 100.
            if (maxLength != -1 && returnValue.length() > maxLength) {
                returnValue = returnValue.substring(0, maxLength);
            }
            return returnValue;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createErrorCode(6024);
            }
        }
    }

    /**
     * Returns the value as a Date
     *
     * @param maxLength    unused
     * @param errorFactory Error factory to create new exceptions
     * @return Date representing the value
     * @throws SQLException
     */
    public java.sql.Date getDate(int maxLength, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            // Date.valueOf expects the trimmed text in yyyy-[m]m-[d]d form. Any other form throws,
            // and the caller gets error 6024.
            return Date.valueOf(getString(-1, errorFactory).trim());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createErrorCode(6024);
            }
        }
    }

    /**
     * Returns the value as a Time
     *
     * @param maxLength    unused
     * @param errorFactory Error factory to create new exceptions
     * @return Time representing the value
     * @throws SQLException
     */
    public java.sql.Time getTime(int maxLength, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            String stringNum = getString(-1, errorFactory).trim();
            // Time.valueOf expects hh:mm:ss. Other text is reported as error 6024.
            return Time.valueOf(stringNum);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createErrorCode(6024);
            }
        }
    }

    /**
     * Returns the value as a Timestamp
     *
     * @param maxLength    unused
     * @param errorFactory Error factory to create new exceptions
     * @return Timestamp representing the value
     * @throws SQLException
     */
    public SqlDateTime getTimestamp(int maxLength, ErrorFactory errorFactory)
            throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            String stringNum = getString(-1, errorFactory).trim();
            // The text must match the format SqlDateTime.valueOf accepts, or error 6024
            // results.
            return SqlDateTime.parse(stringNum);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createErrorCode(6024);
            }
        }
    }

    /**
     * Returns the underlying raw stream.
     *
     * @return This is the unchanged stream.
     */
    public InputStream getRawStream() throws SQLException {
        // Unlike the other getters, this one does not check isNull and returns the stored
        // reference as it is.
        return stream;
    }

    /**
     * Returns the underlying stream, wrapped so that it can be limited to the
     * requested number of bytes.
     *
     * @param length       Number of bytes to limit current stream to.
     * @param conn         BaseConnection to use
     * @param errorFactory Error factory to use to create new exceptions
     * @return InputStream that is visible.
     * @throws SQLException
     */
    public InputStream getAsciiStream(int length, BaseConnection conn, ErrorFactory errorFactory)
            throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            // No character conversion is applied on this path, whatever charConversion holds.
            InputStream returnStream = stream;
            if (returnStream != null) {
                // A stream that is already a LimitedInputStream is returned as is. Setting
                // the limit below then changes the stored stream itself, not a copy.
                if (!(returnStream instanceof LimitedInputStream)) {
                    // -1L marks the total length as unknown.
                    returnStream = new LimitedInputStream(returnStream,
                            -1L,
                            conn,
                            errorFactory);
                }
                // With length -1, any limit already set on a stored LimitedInputStream stays in
                // place.
                if (length != -1) {
                    ((LimitedInputStream) returnStream).limit = length;
                }
            }
            return returnStream;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createErrorCode(6024);
            }
        }
    }

    /**
     * Gets the value as a Clob, reading the character stream without character conversion.
     */
    public java.sql.Clob getClob(BaseConnection conn, ErrorFactory errorFactory)
            throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            java.sql.Clob returnValue = null;
            Reader valueReader = null;

            // The buffered Clob reads the stream without character conversion
            charConversion = false;
            // With charConversion false, getCharacterStream returns the plain ConversionReader,
            // with no tracking or length limit.
            valueReader = getCharacterStream(-1, conn, errorFactory);
            charConversion = true;
            // The reader is handed to BufferedClob, and the Clob is built from that.
            BufferedClob targetClob = new BufferedClob(errorFactory, valueReader);
            // The Clob is built with the connection and error factory passed by the caller, not
            // the ones this object holds.
            returnValue = new ClobImpl(targetClob, conn, errorFactory);
            return returnValue;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createErrorCode(6024);
            }
        }
    }

    /**
     * This routine will close the stream connected to this binary stream data
     * and then let the base class create the SQLException.
     *
     * @param errorFactory The errorFactory used to generate error messages.
     * @return The SQLException
     */
    protected SQLException closeAndWrap(ErrorFactory errorFactory) throws SQLException {
        try {
            // Closing comes first so the stream is released before the error is built. A null
            // stream throws here, and that is caught too.
            stream.close();
        } catch (Exception e) {
            // Errors while closing are ignored; the original error is returned.
        }
        // The returned exception comes from the base class, whatever happened during close.
        return super.closeAndWrap(errorFactory);
    }
}
