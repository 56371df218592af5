/*
 * Holds a CLOB value as an Object. Whatever the setters, fromParameters or populate stored stays
 * there until getClob finds an AbstractClob; getClob then wraps it in a NativeClobWrapper and
 * stores the wrapper in its place. Every stream, reader and string getter goes through getClob, so
 * after the first such call they all share that wrapper. setClob and setObject clear pending
 * parameters and keep type code 20, and setNull accepts only that code. closeOnError frees the
 * held value before handing over to the base class.
 */
package macromedia.jdbc.mysqlbase;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;

public class ClobData extends BaseData {
    private static String footprint = "$Revision: #2 $";

    // core state variables
    private Object value;

    /**
     * Read only by the getCharacterStream overloads; the getBinaryStream overloads wrap any
     * non-null stream.
     */
    private boolean wrapStreams = true;


    // Create a new data object of the right type
    public ClobData() {
        // Type code 20 marks this holder; populate and the setters put it back, and setNull
        // rejects any other code.
        type = 20;
    }

    public void setStreamEnabled(boolean wrapStreams) {
        this.wrapStreams = wrapStreams;
    }


    // Load from another data object, converting the type
    public void populate(BaseData source) throws SQLException {
        // isNull is read only after the base populate, so that call must settle nullity before a
        // value is taken.
        super.populate(source);
        if (!isNull) {
            if (source instanceof ClobData) {
                // Another ClobData shares its stored object, so a wrapper cached by either holder
                // is the same object.
                value = ((ClobData) source).value;
            } else {
                // use the clob interface to convert the type
                BaseConnection connection = super.connection;
                ErrorFactory errorFactory = connection.errorFactory;
                // Any other type is converted through its own getClob, so value then holds a Clob
                // rather than an AbstractClob.
                value = source.getClob(connection, errorFactory);
            }
        }
        // Set the type after checking nullity
        type = 20;
    }

    // Load from the arguments
    protected void fromParameters() throws SQLException {
        // Any object is accepted here without a type check; a wrong type shows up later when
        // getClob casts it.
        Object internal = this.parameters[0];
        if (internal == null) {
            isNull = true;
        } else {
            isNull = false;
        }
        value = internal;
    }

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
        value = null;
        this.hasParameters = false;
        this.parameters = null;
    }

    public void clear() {
        // Unlike setNull, this keeps the type code and cannot throw.
        isNull = true;
        value = null;
        this.hasParameters = false;
        this.parameters = null;
    }

    public void setClob(AbstractClob input)
            throws SQLException {
        type = 20;
        this.hasParameters = false;
        this.parameters = null;

        if (input == null) {
            isNull = true;
            value = null;
        } else {
            isNull = false;
            value = input;
        }
    }

    public void setObject(int inType, Object inValue)
            throws SQLException {
        // A null value only sets isNull and keeps the old object. A non-null object is stored
        // without a cast, and inType is not used.
        if (inValue == null) {
            isNull = true;
        } else {
            value = inValue;
            isNull = false;
        }
        type = 20;
        this.hasParameters = false;
        this.parameters = null;
    }

    /**
     * Returns the stored AbstractClob, or the cached NativeClobWrapper once getClob has run.
     */
    public Object getObject() throws SQLException {
        if (isNull) {
            return null;
        }
        return value;
    }

    public InputStream getBinaryStream(int specifiedReadLimit, BaseConnection connection, ErrorFactory errorFactory)
            throws SQLException {
        if (isNull) {
            return null;
        } else {
            try {
                InputStream inStream = null;
                int bestLengthGuess = -1;
                // The bytes come from the clob's ASCII stream, and -1 is passed as the length
                // guess.
                inStream = getClob(connection, errorFactory).getAsciiStream();
                if (inStream != null) {
                    if (!(inStream instanceof BlobInputStream)) {
                        inStream = new BlobInputStream(inStream, bestLengthGuess, connection, errorFactory);
                    }
                    // Byte limits are stored as given; only the character limits are halved.
                    if (specifiedReadLimit != -1) {
                        ((BlobInputStream) inStream).readLimit = specifiedReadLimit;
                    }
                }
                return inStream;
            } catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw errorFactory.createException(6024);
            }
        }
    }

    public InputStream getBinaryStream(int maxBytes, BaseConnection connection, ErrorFactory errorFactory,
                                       boolean bUseRevisedJDBCTypes) throws SQLException {
        if (isNull) {
            return null;
        } else {
            try {
                InputStream stream;
                int bestLengthGuess = -1;
                Clob cl = getClob(connection, errorFactory);
                // A NativeClobWrapper supplies its unconverted ASCII stream and receives the flag;
                // any other Clob falls back to the standard getAsciiStream.
                if (cl instanceof NativeClobWrapper) {
                    stream = ((NativeClobWrapper) cl).getUnconvertedAsciiStream(bUseRevisedJDBCTypes);
                } else {
                    stream = cl.getAsciiStream();
                }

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

    public Reader getCharacterStream(int specifiedReadLimit, BaseConnection connection, ErrorFactory errorFactory)
            throws SQLException {
        if (isNull) {
            return null;
        } else {
            try {
                Reader reader = null;
                int bestLengthGuess = -1;
                // The reader comes from the Clob's standard getCharacterStream and is wrapped only
                // when wrapStreams is set.
                reader = getClob(connection, errorFactory).getCharacterStream();
                if ((reader != null) && (wrapStreams)) {
                    if (!(reader instanceof LengthLimitedReader)) {
                        reader = new LengthLimitedReader(reader, bestLengthGuess, connection, errorFactory);
                    }
                    // The limit is halved and rounds down, so 100 and 101 both become 50.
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

    public Reader getCharacterStream(int maxChars, BaseConnection connection, ErrorFactory errorFactory,
                                     boolean bUseRevisedJDBCTypes) throws SQLException {
        if (isNull) {
            return null;
        } else {
            try {
                Reader reader = null;
                int bestLengthGuess = -1;
                Clob cl = getClob(connection, errorFactory);
                if (cl instanceof NativeClobWrapper) {
                    // As with the byte stream, a NativeClobWrapper supplies its unconverted reader
                    // and receives the flag.
                    reader = ((NativeClobWrapper) cl).getUnconvertedCharacterStream(bUseRevisedJDBCTypes);
                } else {
                    reader = cl.getCharacterStream();
                }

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
     * Fetches at most maxFieldSize characters from position 1, since Clob positions start at 1.
     * For example, a length of 500 with maxFieldSize 100 fetches 100, while -1 fetches all 500.
     */
    public String getString(int maxFieldSize, ErrorFactory errorFactory)
            throws SQLException {
        if (isNull) {
            return null;
        } else {
            try {
                String result = null;
                Clob clob = null;
                Long tempLong;
                int intLen;

                // Get the clob wrapper from the Object
                clob = getClob(null, errorFactory);
                // check the size for maxFieldSize constraint
                tempLong = new Long(clob.length());
                // intValue narrows the long length to an int by keeping its low 32 bits.
                intLen = tempLong.intValue();
                // A maxFieldSize of 0 passes the check and gives an empty string.
                if ((maxFieldSize >= 0) && (intLen > maxFieldSize)) {
                    intLen = maxFieldSize;
                }
                // Only take the subset of the string
                result = clob.getSubString(1, intLen);
                // Now we can return the new string given the max field size
                if ((maxFieldSize != -1) && (result.length() > maxFieldSize)) {
                    result = result.substring(0, maxFieldSize);
                }
                return result;
            } catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw errorFactory.createException(6024);
            }
        }
    }

    /**
     * Casts the stored object without checking isNull or wrapping it. Before getClob has run, this
     * returns whatever was stored.
     */
    public Clob getClobValue() throws SQLException {
        return (Clob) value;
    }

    /**
     * Wraps an AbstractClob in a NativeClobWrapper once and stores the wrapper in value, so later
     * calls return that same wrapper built with the first caller's connection. Objects that are
     * not AbstractClob are cast to Clob directly, and a failed cast becomes error 6024.
     */
    public Clob getClob(BaseConnection connection, ErrorFactory errorFactory)
            throws SQLException {
        if (isNull) {
            return null;
        } else {
            try {
                NativeClobWrapper returnClob = null;
                if (value instanceof AbstractClob) {
                    returnClob = new NativeClobWrapper((AbstractClob) value, connection, errorFactory);
                    // Convert this to a clob wrapper ...
                    value = returnClob;
                }
                return (Clob) value;
            } catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw errorFactory.createException(6024);
            }
        }
    }

    protected SQLException closeOnError(ErrorFactory errorFactory) throws SQLException {
        // If we are used, free the underlying clob
        try {
            // Any exception from the cast or from free is ignored, so the base closeOnError still
            // runs and its exception is returned.
            if (value != null) {
                ((AbstractClob) value).free();
            }
        } catch (Exception e) {
            // Ignore
        }
        return super.closeOnError(errorFactory);
    }
}
