package macromedia.jdbc.oraclebase;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import macromedia.oracleutil.ConversionReader;

/**
 * <code>LongRawData</code> extends <code>BaseData</code> to hold a stream value
 * and convert it to the other supported types on request.
 */
public class LongRawData extends BaseData {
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
        charConversion = convert;
    }

    /**
     * Constructor.
     */
    public LongRawData() {
        // Set the driver type to be used when referencing this class in
        // the future.
        super.dataType = 16;
    }

    /**
     * Binds underlying stream to new underlying stream.
     *
     * @throws SQLException
     */
    public void populate(BaseData baseSource) throws SQLException {
        super.populate(baseSource);
        // The stream is set only when the source is not null. A LongRawData source shares its
        // stream object, so reading through either holder consumes it.
        if (isNull == false) {
            if (baseSource instanceof LongRawData) {
                stream = ((LongRawData) baseSource).stream;
            } else {
                BaseConnection localConn = super.connection;
                // Other source types supply their value through getStream, using this object's
                // connection and its error factory.
                stream = baseSource.getBinaryStream(-1, localConn, localConn.exceptions);
            }
        }
        // Set again after binding so this object keeps reporting type 16.
        super.dataType = 16;
    }

    /**
     * Load Stream from setterValues
     *
     * @throws SQLException
     */
    protected void loadParameter() throws SQLException {
        // The first setter value must be an InputStream or null, or the cast fails.
        Object valueToSet = setterValues[0];
        InputStream localStream = (InputStream) valueToSet;
        if (localStream == null) {
            isNull = true;
        } else {
            isNull = false;
        }
        stream = localStream;
    }

    /**
     * Sets value to specified null type.
     *
     * @param type JDBC type from <code>Types.XXXX</code>
     * @throws SQLException if the type differs from this object's type
     */
    public void setNull(int type) throws SQLException {
        // Only this object's own type, 16, is accepted, so dataType does not change here.
        if (super.dataType == type) {
            isNull = true;
            super.dataType = type;
            stream = null;

            hasSetterValues = false;
            setterValues = null;
        } else {
            throw new SQLException(
                    "It is a development-time error to specify this type to 'setNull' on this BaseData object.",
                    "HY000");
        }
    }

    /**
     * Clears value to specified null type
     */
    public void clearValue() {
        isNull = true;
        stream = null;

        hasSetterValues = false;
        setterValues = null;
    }

    public void setObject(int targetType, Object valueToSet)
            throws SQLException {
        // On null only the flag changes. getValue still returns null because it checks isNull
        // before the stream.
        if (valueToSet == null) {
            isNull = true;
        } else {
            stream = (InputStream) valueToSet;
            isNull = false;
        }

        // The reported type stays 16 regardless of targetType.
        super.dataType = 16;

        hasSetterValues = false;
        setterValues = null;
    }

    public Object getObject() throws SQLException {
        if (isNull) {
            return null;
        }
        return stream;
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
            // getString consumes and closes the stream, so only one conversion getter can read the
            // value.
            String stringNum = getString(-1, errorFactory);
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
     * Conversion of the underlying stream is disabled while the stream for the Blob is fetched.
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
            // Conversion is switched off only for the duration of the getBlobStream call.
            charConversion = false;
            InputStream tempStream = getBinaryStream(-1, conn, errorFactory);
            charConversion = true;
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
        if (isNull) {
            return false;
        }
        try {
            boolean returnValue = false;
            String stringNum = getString(-1, errorFactory).trim();
            // After trimming, only "true"/"1" and "false"/"0" are accepted, in any case. Other
            // text gives error 6024.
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
            // Values outside -128 to 127, such as "300", fail to parse and are reported as error
            // 6024.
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
     * @param length           Maximum number of bytes to return
     * @param databaseEncoding Database encoding to use to convert from getString to bytes
     * @param errorFactory     Error factory to create new error in event of problems
     * @return Returns byte[] representing the value
     * @throws SQLException
     */
    public byte[] getBytes(int length, macromedia.oracleutil.CharsetConverter
            databaseEncoding, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            // The bytes are the decoded string re-encoded with the database encoding, not the raw
            // stream bytes.
            byte returnValues[] =
                    stringToBytes(getString(-1, errorFactory), databaseEncoding, errorFactory);
            // Max length must be checked here because the data will be truncated here.
            if (length != -1 && returnValues.length > length) {
                // Example: with 10 encoded bytes and length 6, the first 6 bytes are returned.
                byte truncatedBytes[] = new byte[length];
                System.arraycopy(returnValues, 0, truncatedBytes, 0, length);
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

    public Reader getCharacterStream(int length, BaseConnection conn, ErrorFactory errorFactory)
            throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            Reader returnStream = null;
            int length2 = -1;
            returnStream = new ConversionReader(stream);
            if (stream instanceof LimitedInputStream) {
                length2 = (int) ((LimitedInputStream) stream).getLength();
            }
            // With charConversion off, as during getClob, the plain ConversionReader is returned
            // with no limit.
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
     * Retrieves the value as a Reader object.
     *
     * @param length           Number of characters to limit the reader to
     * @param conn             BaseConnection to use to create the reader
     * @param errorFactory     Error factory to use to create new error
     * @param encodedWithVer10 unused
     * @return a character stream containing the data
     * @throws SQLException if there is an error accessing the data
     */
    public Reader getCharacterStream(int length, BaseConnection conn, ErrorFactory errorFactory,
                                     boolean encodedWithVer10) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            Reader returnStream = null;
            int length2 = -1;
            // encodedWithVer10 is not read, so this matches the three-argument overload.
            returnStream = new ConversionReader(stream);
            if (stream instanceof LimitedInputStream) {
                length2 = (int) ((LimitedInputStream) stream).getLength();
            }
            if (returnStream != null && charConversion) {
                if (!(returnStream instanceof macromedia.jdbc.oraclebase.TrackingReader)) {
                    returnStream = new macromedia.jdbc.oraclebase.TrackingReader(returnStream, length2, conn, errorFactory);
                }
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
     * Returns the raw stream's content of the object in the form of a double
     *
     * @param errorFactory Error factory to create new error
     * @return Returns double representing raw stream's content
     * @throws SQLException Thrown if the stream contents cannot be
     *                      converted to a double
     */
    public double getDouble(ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return 0;
        }
        try {
            double returnDouble = 0;
            String stringNum = getString(-1, errorFactory).trim();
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
     * Returns the value as a Date
     *
     * @param length       unused
     * @param errorFactory Error factory to create new exceptions
     * @return Date representing the value
     * @throws SQLException
     */
    public java.sql.Date getDate(int length, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            // The text must be in yyyy-[m]m-[d]d form, or error 6024 results.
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
     * @param length       unused
     * @param errorFactory Error factory to create new exceptions
     * @return Time representing the value
     * @throws SQLException
     */
    public java.sql.Time getTime(int length, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            String stringNum = getString(-1, errorFactory).trim();
            // The text must be in hh:mm:ss form, or error 6024 results.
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
     * @param length       unused
     * @param errorFactory Error factory to create new exceptions
     * @return Timestamp representing the value
     * @throws SQLException
     */
    public SqlDateTime getTimestamp(int length, ErrorFactory errorFactory)
            throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            String stringNum = getString(-1, errorFactory).trim();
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
     * Returns the underlying stream, wrapped so that it can be limited to the
     * requested number of bytes.
     *
     * @param length       Number of bytes to limit current stream to.
     * @param conn         BaseConnection to use
     * @param errorFactory Error factory to use to create new exceptions
     * @return InputStream that is visible.
     * @throws SQLException
     */
    public InputStream getBinaryStream(int length, BaseConnection conn, ErrorFactory errorFactory)
            throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            InputStream returnStream = stream;
            if (returnStream != null) {
                // An existing LimitedInputStream is reused, so the limit set below changes
                // the stored stream itself.
                if (!(returnStream instanceof LimitedInputStream)) {
                    // -1L marks the total length as unknown.
                    returnStream = new LimitedInputStream(returnStream,
                            -1L,
                            conn,
                            errorFactory);
                }
                // -1 leaves the stream unlimited.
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
            // Called with charConversion false, this returns the plain ConversionReader for
            // BufferedClob to read.
            valueReader = getCharacterStream(-1, conn, errorFactory);
            charConversion = true;
            BufferedClob targetClob = new BufferedClob(errorFactory, valueReader);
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
     * This routine will close the stream connected to this data
     * and then let the base class create the SQLException.
     *
     * @param errorFactory The errorFactory used to generate error messages.
     * @return The SQLException
     */
    protected SQLException closeAndWrap(ErrorFactory errorFactory)
            throws SQLException {
        try {
            // The stream is closed before the base class builds the error. A null stream or a
            // failed close is ignored.
            stream.close();
        } catch (Exception e) {
            // Errors while closing are ignored; the original error is returned.
        }
        return super.closeAndWrap(errorFactory);
    }
}
