/*
 * Holds a character value as a Reader and converts it on demand to strings, numbers, booleans,
 * dates, times, byte arrays, streams, Blob and Clob objects. getString reads the reader to its end
 * and closes it. Every numeric, boolean, date and byte-array getter goes through getString, so
 * after one such call the stored reader is closed. setReader and setObject store the reader and
 * clear pending parameters, and the type code stays 18. wrapStreams controls whether
 * getCharacterStream wraps the reader, and getBlob and getClob switch it off around their inner
 * calls.
 */
package macromedia.jdbc.mysqlbase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import macromedia.mysqlutil.CharsetCodec;
import macromedia.mysqlutil.ReaderInputStreamAdapter;

public class CharacterData extends BaseData {
    private static String footprint = "$Revision: #3 $";

    // core state variables
    private Reader reader;

    /**
     * In this class only the getCharacterStream overloads read this flag; the getBinaryStream
     * overloads do not consult it.
     */
    private boolean wrapStreams = true;


    // Create a new data object of the right type
    public CharacterData() {
        // Type code 18 marks this holder; populate and the setters put it back, and setNull
        // rejects any other code.
        type = 18;
    }

    /**
     * A later getBlob or getClob leaves the flag at true whatever is set here.
     */
    public void setStreamEnabled(boolean wrapStreams) {
        this.wrapStreams = wrapStreams;
    }


    // Load from another data object, converting the type
    public void populate(BaseData source) throws SQLException {
        // isNull is read only after the base populate, so that call must settle nullity before the
        // reader is taken.
        super.populate(source);
        if (!isNull) {
            if (source instanceof CharacterData) {
                // Both holders now share one Reader, so reading through either one uses up the
                // characters for the other.
                reader = ((CharacterData) source).reader;
            } else {
                // use the streaming interface to convert the type
                BaseConnection connection = super.connection;
                ErrorFactory errorFactory = connection.errorFactory;
                // Other types are converted by asking the source for an unlimited character stream
                // (-1), using the connection held by the base class.
                reader = source.getCharacterStream(-1, connection, errorFactory);
            }
        }
        // Set the type after checking nullity
        type = 18;
    }

    // Load from the arguments
    protected void fromParameters() throws SQLException {
        // The first stored parameter must be a Reader or null; anything else fails the cast.
        Reader internal = (Reader) this.parameters[0];
        if (internal == null) {
            isNull = true;
        } else {
            isNull = false;
        }
        // The field takes the parameter even when it is null, so a null parameter also drops the
        // old reader.
        reader = internal;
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
        reader = null;
        this.hasParameters = false;
        this.parameters = null;
    }

    // Clear the current value to an unloaded null state
    public void clear() {
        // Unlike setNull, this keeps the type code and cannot throw.
        isNull = true;
        reader = null;
        this.hasParameters = false;
        this.parameters = null;
    }

    // Set the parameter
    public void setReader(Reader input)
            throws SQLException {
        // This also allow us to 'really' set the value - and not delay it.
        type = 18;
        this.hasParameters = false;
        this.parameters = null;

        // The reader is stored without being read; its content is consumed only when a getter
        // reads it.
        if (input == null) {
            isNull = true;
            reader = null;
        } else {
            isNull = false;
            reader = input;
        }
    }

    // Set the parameter
    public void setObject(int inType, Object inValue)
            throws SQLException {
        // Check the inValue param
        if (inValue == null) {
            // A null value only sets isNull and keeps the old reader in the field; getObject still
            // returns null because it checks isNull first. A non-null value must be a Reader or
            // the cast throws, and inType is not used.
            isNull = true;
        } else {
            reader = (Reader) inValue;
            isNull = false;
        }
        type = 18;
        this.hasParameters = false;
        this.parameters = null;
    }

    public Object getObject() throws SQLException {
        if (isNull) {
            return null;
        }
        // Returns the live reader, whose position reflects any earlier reads.
        return reader;
    }

    // Adapt the reader to a byte stream
    public InputStream getBinaryStream(int specifiedReadLimit, BaseConnection connection, ErrorFactory errorFactory)
            throws SQLException {
        if (isNull) {
            return null;
        } else {
            InputStream inStream;
            // Turns the characters into bytes with ReaderInputStreamAdapter. The length passed is
            // -1L, and there is no try block, so failures reach the caller unchanged.
            inStream = new ReaderInputStreamAdapter(reader);
            if (inStream != null) {
                if (!(inStream instanceof BlobInputStream)) {
                    inStream = new BlobInputStream(inStream, -1L, connection, errorFactory);
                }
                // Byte limits are stored as given; only the character-stream limits are halved.
                if (specifiedReadLimit != -1) {
                    ((BlobInputStream) inStream).readLimit = specifiedReadLimit;
                }
            }
            return inStream;
        }
    }

    /**
     * Same steps as the three-argument overload; the flag is not read.
     */
    public InputStream getBinaryStream(int maxBytes, BaseConnection connection, ErrorFactory errorFactory,
                                       boolean bUseRevisedJDBCTypes) throws SQLException {
        if (isNull) {
            return null;
        } else {
            InputStream inStream;
            inStream = new ReaderInputStreamAdapter(reader);
            if (inStream != null) {
                if (!(inStream instanceof BlobInputStream)) {
                    inStream = new BlobInputStream(inStream, -1L, connection, errorFactory);
                }
                if (maxBytes != -1) {
                    ((BlobInputStream) inStream).readLimit = maxBytes;
                }
            }
            return inStream;
        }
    }

    public BigDecimal getBigDecimal(ErrorFactory errorFactory)
            throws SQLException {
        BigDecimal returnBigDecimal;
        if (isNull) {
            return null;
        } else {
            try {
                // Reads the whole value, trims surrounding whitespace and parses it, so " 12.50 "
                // gives 12.50. Text that BigDecimal cannot parse becomes error 6024.
                String input = getString(-1, errorFactory);
                input = input.trim();
                returnBigDecimal = new BigDecimal(input);
            } catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw errorFactory.createException(6024);
            }
        }
        return returnBigDecimal;
    }

    public Blob getBlob(BaseConnection connection, ErrorFactory errorFactory)
            throws SQLException {
        Blob returnBlob = null;

        if (isNull) {
            return null;
        } else {
            try {
                // getAsciiStream is inherited. Wrapping is cleared only around that call and set
                // back to true before the stream is paged into a LobStreamBlob.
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
     * A null value reads as false. After trimming, only true, false, 1 and 0 are accepted, in any
     * case: " TRUE " gives true and "yes" raises error 6024.
     */
    public boolean getBoolean(ErrorFactory errorFactory) throws SQLException {
        boolean returnBoolean;
        if (isNull) {
            return false;
        } else {
            try {
                String input = getString(-1, errorFactory);
                input = input.trim();
                // Compare the string with the supported true and false keywords
                if (input.equalsIgnoreCase("true") ||
                        input.equalsIgnoreCase("1")) {
                    returnBoolean = true;
                } else if (input.equalsIgnoreCase("false") ||
                        input.equalsIgnoreCase("0")) {
                    returnBoolean = false;
                } else {
                    // This is an invalid string (well, we can't convert it)
                    throw errorFactory.createException(6024);
                }
                return returnBoolean;
            } catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw errorFactory.createException(6024);
            }
        }
    }

    /**
     * A null value reads as 0. The trimmed text must be a whole number in the byte range, so "127"
     * works but "128" or "1.0" raises error 6024.
     */
    public byte getByte(ErrorFactory errorFactory) throws SQLException {
        byte returnByte;
        if (isNull) {
            return (byte) 0;
        } else {
            try {
                String input = getString(-1, errorFactory);
                input = input.trim();
                returnByte = Byte.parseByte(input);
            } catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw errorFactory.createException(6024);
            }
        }
        return returnByte;
    }

    /**
     * Reads the full text, encodes it with the given codec through encodeString, then truncates by
     * bytes rather than characters. For example, 5 encoded bytes with specifiedLength 3 keep the
     * first three bytes, which can cut a multi-byte character.
     */
    public byte[] getBytes(int specifiedLength, CharsetCodec codec, ErrorFactory errorFactory)
            throws SQLException {
        if (isNull) {
            return null;
        } else {
            try {
                // Convert the characters into bytes
                byte[] output = encodeString(getString(-1, errorFactory),
                        codec, errorFactory);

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

    // Handle to the original reader used to load from
    public Reader getReader() throws SQLException {
        // Returns the stored reader without checking isNull and without wrapping.
        return reader;
    }

    /**
     * The local reader shadows the field, so wrapping never replaces the stored reader. Each call
     * wraps the same underlying stream again, unless it already is a LengthLimitedReader.
     */
    public Reader getCharacterStream(int specifiedReadLimit, BaseConnection connection, ErrorFactory errorFactory)
            throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            Reader reader = this.reader;
            // Wrap the reader to limit what is read
            int bestLengthGuess = -1;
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

    /**
     * Same steps as the three-argument overload; the flag is not read.
     */
    public Reader getCharacterStream(int maxChars, BaseConnection connection, ErrorFactory errorFactory,
                                     boolean bUseRevisedJDBCTypes) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            Reader reader = this.reader;
            // Wrap the reader to limit what is read
            int bestLengthGuess = -1;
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

    /**
     * With wrapping off, getCharacterStream returns the stored reader itself. The UnicodeClob
     * therefore reads from the same stream that getString would drain.
     */
    public Clob getClob(BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
        NativeClobWrapper returnClob = null;

        if (isNull) {
            return null;
        } else {
            try {
                wrapStreams = false;
                Reader reader = null;
                reader = getCharacterStream(-1, connection, errorFactory);
                wrapStreams = true;
                UnicodeClob unicodeClob = new UnicodeClob(errorFactory, reader);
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

    /**
     * A null value reads as 0. The trimmed text must be a whole number from -32768 to 32767;
     * anything else raises error 6024.
     */
    public short getShort(ErrorFactory errorFactory) throws SQLException {
        short returnShort;
        if (isNull) {
            return (short) 0;
        } else {
            try {
                String input = getString(-1, errorFactory);
                input = input.trim();
                returnShort = Short.parseShort(input);
            } catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw errorFactory.createException(6024);
            }
        }
        return returnShort;
    }

    /**
     * A null value reads as 0. Integer.parseInt accepts "42" or "-7" but not "42.0" or "4e2",
     * which become error 6024.
     */
    public int getInt(ErrorFactory errorFactory) throws SQLException {
        int returnInt;
        if (isNull) {
            return 0;
        } else {
            try {
                String input = getString(-1, errorFactory);
                input = input.trim();
                returnInt = Integer.parseInt(input);
            } catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw errorFactory.createException(6024);
            }
        }
        return returnInt;
    }

    /**
     * Same rules as getInt, but for the long range.
     */
    public long getLong(ErrorFactory errorFactory) throws SQLException {
        long returnLong;
        if (isNull) {
            return 0;
        } else {
            try {
                String input = getString(-1, errorFactory);
                input = input.trim();
                returnLong = Long.parseLong(input);
            } catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw errorFactory.createException(6024);
            }
        }
        return returnLong;
    }

    /**
     * Float.valueOf also accepts forms such as "1e3" or "NaN". Text beyond the float range becomes
     * infinity rather than an error.
     */
    public float getFloat(ErrorFactory errorFactory) throws SQLException {
        float returnFloat;
        if (isNull) {
            return 0f;
        } else {
            try {
                String input = getString(-1, errorFactory);
                input = input.trim();
                returnFloat = Float.valueOf(input).floatValue();
            } catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw errorFactory.createException(6024);
            }
        }
        return returnFloat;
    }

    /**
     * Same parsing rules as getFloat, at double precision.
     */
    public double getDouble(ErrorFactory errorFactory) throws SQLException {
        double returnDouble;
        if (isNull) {
            return 0;
        } else {
            try {
                String input = getString(-1, errorFactory);
                input = input.trim();
                Double tempDouble = Double.valueOf(input);
                returnDouble = tempDouble.doubleValue();
            } catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw errorFactory.createException(6024);
            }
        }
        return returnDouble;
    }

    /**
     * Drains the reader in 1024-character chunks into a StringBuffer and closes it once read
     * returns -1. maxFieldSize is applied only after the full read: a 3000-character value needs
     * at least three reads before the -1, and maxFieldSize 100 then keeps the first 100
     * characters.
     */
    public String getString(int maxFieldSize, ErrorFactory errorFactory)
            throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            String result = null;

            // Use a string buffer to fetch the reader
            StringBuffer sb = new StringBuffer();
            int i = 0;
            char[] buffer = new char[1024];
            // Read from the stream ...
            boolean eof = false;
            while (!eof) {
                try {
                    i = reader.read(buffer, 0, buffer.length);
                } catch (IOException ioe) {
                    // IOExceptions are translated by the error factory, and that result is
                    // rethrown by the outer catch.
                    throw errorFactory.translateException(ioe);
                }
                if (i == -1) {
                    // End of stream reached, release the reader
                    eof = true;
                    try {
                        // Once closed, the stored reader stays closed, so any later getter that
                        // reads it works on a closed stream.
                        reader.close();
                    } catch (IOException ioe) {
                        throw errorFactory.translateException(ioe);
                    }
                } else {
                    sb.append(buffer, 0, i);
                }
            }
            result = sb.toString();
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

    /**
     * After trimming, Date.valueOf needs the year-month-day escape form with dashes; other text
     * becomes error 6024. The hint is not used.
     */
    public Date getDate(int hint, ErrorFactory errorFactory)
            throws SQLException {
        Date returnDate;
        if (isNull) {
            return null;
        } else {
            try {
                String input = getString(-1, errorFactory);
                input = input.trim();
                returnDate = Date.valueOf(input);
            } catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw errorFactory.createException(6024);
            }
        }
        return returnDate;
    }

    /**
     * After trimming, Time.valueOf needs hh:mm:ss; other text becomes error 6024. The hint is not
     * used.
     */
    public Time getTime(int hint, ErrorFactory errorFactory)
            throws SQLException {
        Time returnTime;
        if (isNull) {
            return null;
        } else {
            try {
                String input = getString(-1, errorFactory);
                input = input.trim();
                returnTime = Time.valueOf(input);
            } catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw errorFactory.createException(6024);
            }
        }
        return returnTime;
    }

    /**
     * Parsing is done by DateTimeValue.parse; its failures other than SQLException become error
     * 6024.
     */
    public DateTimeValue getDateTime(int hint, ErrorFactory errorFactory)
            throws SQLException {
        DateTimeValue pdt;
        if (isNull) {
            return null;
        } else {
            try {
                String input = getString(-1, errorFactory);
                input = input.trim();
                pdt = DateTimeValue.parse(input);
            } catch (Exception e) {
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw errorFactory.createException(6024);
            }
        }
        return pdt;
    }

    // We need to release the reader too here
    protected SQLException closeOnError(ErrorFactory errorFactory) throws SQLException {
        // A failure while closing is swallowed, so the base closeOnError always runs and its
        // exception is returned.
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (Exception e) {
            // Ignore
        }
        return super.closeOnError(errorFactory);
    }
}
