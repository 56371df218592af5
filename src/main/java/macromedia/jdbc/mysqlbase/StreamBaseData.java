/*
 * Holds a column or parameter value as a raw InputStream and converts it on demand. The text-based
 * getters for numbers, booleans, dates, bytes and BigDecimal first drain the whole stream into a
 * String through getString and then parse it, so each of them reads the stream to its end and
 * closes it. The stream getters instead return the stream wrapped in a BlobInputStream or a
 * LengthLimitedReader, with an optional read limit. The isNull flag decides each getter's result
 * before the stream is touched, and readerEnabled lets getClob take an unwrapped reader. Failures
 * other than SQLException become error 6024 through the caller's ErrorFactory.
 */
package macromedia.jdbc.mysqlbase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

import macromedia.mysqlutil.ByteStreamReader;
import macromedia.mysqlutil.CharsetCodec;
import macromedia.mysqlutil.InputStreamWrapper;
import macromedia.mysqlutil.StreamHelper;

public class StreamBaseData extends BaseData {

    private static String footprint = "$Revision: #1 $";

    /**
     * The value itself; populate from another StreamBaseData shares the same stream object, so
     * reading through either one advances it for both.
     */
    private java.io.InputStream stream;
    /**
     * When false, getCharacterStream returns the plain ByteStreamReader without the
     * LengthLimitedReader wrap or read limit; getBlob and getClob clear it around their inner call
     * and set it back afterwards.
     */
    private boolean readerEnabled = true;

    public StreamBaseData()
	{
		super();

	    // give "type" field of super class an initial value
	    super.type = 17;
	}
    
    public void setReaderEnabled(boolean turnOnReading){
		readerEnabled = turnOnReading;
	}


    //
    // methods
    //
    public void populate(BaseData value) throws SQLException {

        // isNull is read only after super.populate has run, and a stream is taken only when it is
        // false; a null value leaves any earlier stream reference in place.
        super.populate(value);

        if (!isNull) {

            if (value instanceof StreamBaseData) {

                // The same stream object is shared with value, not copied.
                stream = ((StreamBaseData) value).stream;

            }
            else {

                BaseConnection connection;

                // Uses the connection held by the base class and its errorFactory, so a value that
                // is not a StreamBaseData needs a non-null connection here.
                connection = super.connection;
                stream = value.getAsciiStream(-1, connection, connection.errorFactory);

            }

        }

	    // give "type" field of super class an initial value
        super.type = 17;
    }

     //loads the input stream stored in the value array
	protected void fromParameters() throws SQLException{
		// parameters[0] must hold an InputStream or null; any other type throws
		// ClassCastException, and a null entry marks the value null.
		InputStream inStream = (InputStream)this.parameters[0];
		
		if(inStream == null)
			isNull = true;
		else
			isNull = false;
			
		stream = inStream;
	}

    public void setNull(int type) throws SQLException {

        // Any type other than the one this object already carries raises an HY000 error.
        if (super.type != type) {

            throw new SQLException("It is a development-time error to specify " +
                                   "this type to 'setNull' on this BaseData object.",
                                   "HY000");

        }

        isNull      = true;
        super.type       = type;
        // Both the stream and any pending parameters are dropped.
        stream    = null;
        this.hasParameters = false;
        this.parameters = null;

    }

    public void clear() {

        isNull      = true;
        stream    = null;
        this.hasParameters = false;
        this.parameters = null;

    }

    public void setObject(int type, Object value) throws SQLException {

        // A null value sets isNull but leaves the previous stream reference; the type argument is
        // ignored and 17 is forced.
        if (value == null) { isNull = true; }
        else {

            stream = (java.io.InputStream) value;
            isNull      = false;

        }

        super.type = 17;
        this.hasParameters = false;
        this.parameters = null;

    }

    public Object getObject() throws SQLException {

        if (isNull) {

            return null;

        }

        // Returns the stored stream itself, so the caller shares its read position with every
        // other getter.
        return stream;

    }

    public java.io.InputStream
    getBinaryStream(int maxFieldSize, BaseConnection connection, ErrorFactory factory)
	        														throws SQLException {

        InputStream filtered;
        int length;

        if (isNull) {

            return null;

        }

		try {

		    // The length is known only when the stored stream is already a BlobInputStream;
		    // otherwise -1 is passed to the new BlobInputStream.
		    length    = -1;
		    filtered  = new InputStreamWrapper(stream);

            if (stream instanceof BlobInputStream) {

                length = (int) ((BlobInputStream) stream).getStreamLength();

            }

        	if (filtered != null) {

        		if (!(filtered instanceof BlobInputStream)) {

                    filtered = new BlobInputStream(filtered, length, connection, factory);

        		}

                // -1 means no limit; any other value is stored as the wrapper's readLimit as
                // given.
                if (maxFieldSize != -1) {

                    ((BlobInputStream) filtered).readLimit = maxFieldSize;

                }

        	}

        }
		catch (Exception exception) {

		    if (exception instanceof SQLException) {

		        throw (SQLException) exception;

		    }

		    // SQLExceptions pass through unchanged; any other failure, such as from building the
		    // wrappers, becomes error 6024.
		    throw factory.createException(6024);

		}

        return filtered;

    }

    /**
     * The updatable flag is not read; this overload behaves as the one above.
     */
    public java.io.InputStream
    getBinaryStream(int maxFieldSize, BaseConnection connection, ErrorFactory factory, boolean updatable)
	throws SQLException {

        InputStream filtered;
        int length;

        if (isNull) {

            return null;

        }

		try {

		    filtered  = null;
		    length    = -1;
		    filtered  = new InputStreamWrapper(stream);

            if (stream instanceof BlobInputStream) {

                length = (int) ((BlobInputStream) stream).getStreamLength();

            }

        	if (filtered != null) {

        		if (!(filtered instanceof BlobInputStream)) {

                    filtered = new BlobInputStream(filtered, length, connection, factory);

        		}

                if (maxFieldSize != -1) {

                    ((BlobInputStream) filtered).readLimit = maxFieldSize;

                }

        	}

        }
		catch (Exception exception) {

		    if (exception instanceof SQLException) {

		        throw (SQLException) exception;

		    }

		    throw factory.createException(6024);

		}

        return filtered;

    }

    
    public java.math.BigDecimal
    getBigDecimal(ErrorFactory errorFactory) throws SQLException {

        java.math.BigDecimal value;
        String temp;

        if (isNull) {

            return null;

        }

		try {

		    temp  = getString(-1, errorFactory);
		    // The text is trimmed before parsing, so ' 12.50 ' gives 12.50; text BigDecimal cannot
		    // parse becomes error 6024.
		    value = new java.math.BigDecimal(temp.trim());

        }
		catch (Exception exception) {

		    if (exception instanceof SQLException) {

		        throw (SQLException) exception;

		    }

		    throw errorFactory.createException(6024);

		}

        return value;

    }

    public Blob getBlob(BaseConnection connection, ErrorFactory errorFactory) throws SQLException {

        Blob blob;
        InputStream data;

        if (isNull) {

            return null;

        }

		try {

		    blob = null;
		    readerEnabled = false;
		    
		    // The stream is requested with no limit and fed to a PagedLobStream, which
		    // LobStreamBlob wraps together with the connection.
		    data = getUnicodeStream(-1,connection,errorFactory);
		    readerEnabled = true;
		    PagedLobStream tempBlob = new PagedLobStream(errorFactory,data);
		    blob = new LobStreamBlob(tempBlob,connection,errorFactory);

        }
		catch (Exception exception) {

		    if (exception instanceof SQLException) {

		        throw (SQLException) exception;

		    }

		    throw errorFactory.createException(6024);

		}

        return blob;

    }

    public boolean getBoolean(ErrorFactory errorFactory) throws SQLException {

        String  value;
        boolean result;

        if (isNull) {

            return false;

        }

		try {

		    result = false;
		    value  = getString(-1, errorFactory);
		    value  = value.trim();

		    // Trimmed text is compared ignoring case, so ' TRUE ' and '1' give true, 'false' and
		    // '0' give false, and anything else, such as 'yes' or '2', raises error 6024.
		    if (   value.equalsIgnoreCase("true")
                || value.equalsIgnoreCase("1")) {

                result = true;

            }
            else if (   value.equalsIgnoreCase("false")
                     || value.equalsIgnoreCase("0")) {

                result = false;

            }
            else {

                throw errorFactory.createException(6024);

            }

        }
		catch (Exception exception) {

		    if (exception instanceof SQLException) {

		        throw (SQLException) exception;

		    }

		    throw errorFactory.createException(6024);

		}

        return result;

    }

    public byte getByte(ErrorFactory errorFactory) throws SQLException {

        byte   result;
        String temp;

        if (isNull) {

            return 0;

        }

		try {

		    temp   = null;
		    result = 0;
		    temp   = getString(-1, errorFactory);
		    temp   = temp.trim();
		    // Byte.parseByte rejects values outside -128..127, so '200' becomes error 6024.
		    result = Byte.parseByte(temp);

        }
		catch (Exception exception) {

		    if (exception instanceof SQLException) {

		        throw (SQLException) exception;

		    }

		    throw errorFactory.createException(6024);

		}

        return result;

    }

    public byte[] getBytes(int maxFieldSize, CharsetCodec encoding, ErrorFactory errorFactory) throws SQLException {

        byte[]  result;
        byte[]  temp;
        String  string;

        if (isNull) {

            return null;

        }

		try {

		    temp   =  null;
		    string =  getString(-1, errorFactory);
		    result =  encodeString(string, encoding, errorFactory);

            // Example: a 10-byte encoding with maxFieldSize 4 keeps only the first 4 bytes; the
            // cut counts bytes, not characters.
            if ((maxFieldSize != -1) && (result.length > maxFieldSize)) {

                temp = new byte[maxFieldSize];
                System.arraycopy(result, 0, temp, 0, maxFieldSize);
                result = temp;

            }

        }
		catch (Exception exception) {

		    if (exception instanceof SQLException) {

		        throw (SQLException) exception;

		    }

		    throw errorFactory.createException(6024);

		}

        return result;

    }

    public java.io.Reader
    getCharacterStream(int maxFieldSize, BaseConnection connection, ErrorFactory errorFactory) throws SQLException {

        java.io.Reader filtered;
        int length;

        if (isNull) {

            return null;

        }

		try {

		    length    = -1;
		    filtered  = null;
		    // The byte stream is read through a ByteStreamReader; when the stored stream is a
		    // BlobInputStream, its length is handed to LengthLimitedReader.
		    filtered  = new ByteStreamReader(stream);

            if (stream instanceof BlobInputStream) {
                length = (int) ((BlobInputStream) stream).getStreamLength();
            }

        	if ((filtered != null) && readerEnabled) {

        		if (!(filtered instanceof LengthLimitedReader)) {

                    filtered = new LengthLimitedReader(filtered, length, connection, errorFactory);

        		}

        		// Integer division halves the limit, so maxFieldSize 101 gives readLimit 50.
        		if ( maxFieldSize != -1 ){
        			((LengthLimitedReader)filtered).readLimit = maxFieldSize / 2;
        		}

        	}
        }
		catch (Exception exception) {

		    if (exception instanceof SQLException) {

		        throw (SQLException) exception;

		    }

		    throw errorFactory.createException(6024);

		}

        return filtered;

    }

    /**
     * The updatable flag is not read; this overload behaves as the one above.
     */
    public java.io.Reader
    getCharacterStream(int maxFieldSize, BaseConnection connection, ErrorFactory errorFactory, boolean updatable)
	throws SQLException {

        java.io.Reader filtered;
        int length;

        if (isNull) {

            return null;

        }

		try {

		    length    = -1;
		    filtered  = null;
		    filtered  = new ByteStreamReader(stream);

            if (stream instanceof BlobInputStream) {
                length = (int) ((BlobInputStream) stream).getStreamLength();
            }

        	if ((filtered != null) && readerEnabled) {

        		if (!(filtered instanceof LengthLimitedReader)) {

                    filtered = new LengthLimitedReader(filtered, length, connection, errorFactory);

        		}

        		if ( maxFieldSize != -1 ){
        			((LengthLimitedReader)filtered).readLimit = maxFieldSize / 2;
        		}

        	}
        }
		catch (Exception exception) {

		    if (exception instanceof SQLException) {

		        throw (SQLException) exception;

		    }

		    throw errorFactory.createException(6024);

		}

        return filtered;

    }

    public short getShort(ErrorFactory errorFactory) throws SQLException {

        short  result;
        String temp;

        if (isNull) {

            return 0;

        }

		try {

		    temp   = null;
		    result = 0;
		    temp   = getString(-1, errorFactory);
		    temp   = temp.trim();
		    // Short.parseShort accepts only -32768..32767, so '40000' becomes error 6024.
		    result = Short.parseShort(temp);

        }
		catch (Exception exception) {

		    if (exception instanceof SQLException) {

		        throw (SQLException) exception;

		    }

		    throw errorFactory.createException(6024);

		}

        return result;

    }

    public int getInt(ErrorFactory errorFactory) throws SQLException {

        int    result;
        String temp;

        if (isNull) {

            return 0;

        }

		try {

		    temp   = null;
		    result = 0;
		    temp   = getString(-1, errorFactory);
		    temp   = temp.trim();
		    // Integer.parseInt takes no decimal point, so '3.0' becomes error 6024.
		    result = Integer.parseInt(temp);

        }
		catch (Exception exception) {

		    if (exception instanceof SQLException) {

		        throw (SQLException) exception;

		    }

		    throw errorFactory.createException(6024);

		}

        return result;

    }

    public long getLong(ErrorFactory errorFactory) throws SQLException {

        long   result;
        String temp;

        if (isNull) {

            return 0;

        }

		try {

		    temp   = null;
		    result = 0;
		    temp   = getString(-1, errorFactory);
		    temp   = temp.trim();
		    result = Long.parseLong(temp);

        }
		catch (Exception exception) {

		    if (exception instanceof SQLException) {

		        throw (SQLException) exception;

		    }

		    throw errorFactory.createException(6024);

		}

        return result;

    }

    public float getFloat(ErrorFactory errorFactory) throws SQLException {

        float  result;
        String temp;

        if (isNull) {

            return 0;

        }

		try {

		    temp   = null;
		    result = 0;
		    temp   = getString(-1, errorFactory);
		    temp   = temp.trim();
		    // Float.valueOf also accepts forms such as '1e3' and 'NaN', so those parse rather than
		    // fail.
		    result = Float.valueOf(temp).floatValue();

        }
		catch (Exception exception) {

		    if (exception instanceof SQLException) {

		        throw (SQLException) exception;

		    }

		    throw errorFactory.createException(6024);

		}

        return result;

    }

    public double getDouble(ErrorFactory errorFactory) throws SQLException {

        double result;
        String temp;

        if (isNull) {

            return 0;

        }

		try {

		    temp   = null;
		    result = 0;
		    temp   = getString(-1, errorFactory);
		    temp   = temp.trim();
		    result = Double.valueOf(temp).doubleValue();

        }
		catch (Exception exception) {

		    if (exception instanceof SQLException) {

		        throw (SQLException) exception;

		    }

		    throw errorFactory.createException(6024);

		}

        return result;

    }

    public String getString(int maxFieldSize, ErrorFactory errorFactory) throws SQLException {

        int next;
        int index;
        byte[] temp;
        String result;
        StringBuffer buffer;

        if (isNull) {

            return null;

        }

		try {

		    temp       =  null;
		    buffer     =  null;
		    index      =  -1;

            // Chunk size: a BlobInputStream's streamLength is used when it lies in
            // 1..Integer.MAX_VALUE, so 500 gives 500-byte reads; a zero, negative or larger
            // length, or any other stream, falls back to 10240.
            if (stream instanceof BlobInputStream) {

                long streamLength = ((BlobInputStream)stream).streamLength;

		        if ( (streamLength > 0 ) && (streamLength <= Integer.MAX_VALUE)) {

		        	Long tmpReadLimit = new Long(streamLength);
		        	index = tmpReadLimit.intValue();

		        }

            }

            if ( index == -1) {

                index = 10240;

            }

		    // The StringBuffer starts with the chunk size as capacity and grows past it as needed.
		    buffer = new StringBuffer(index);
		    temp   = new byte[index];

            for (boolean done = false; !done; )
            {
                try {

                    next = stream.read(temp, 0, temp.length);

                }
				catch (IOException exception) {

				    // Read failures go through translateException, which may map a lost-link
				    // IOException to state 08S01.
				    throw errorFactory.translateException(exception);

				}

				// End of stream closes it, so the stored stream is used up after one full read.
				if (next == -1) {

                    done = true;

                    try {

                        stream.close();

                    }
					catch (IOException exception) {

					    throw errorFactory.translateException(exception);

					}

                }
                else {

                    // Each chunk is decoded on its own by StreamHelper.bytesToString, using the
                    // byte count actually read rather than the array length.
                    buffer.append(StreamHelper.bytesToString(temp, next));

                }

            }

            result = buffer.toString();

            // Example: with maxFieldSize 5 the text 'abcdefg' becomes 'abcde'; the getters in this
            // class pass -1 and get the whole text.
            if ((maxFieldSize != -1) && (result.length() > maxFieldSize)) {

                result = result.substring(0, maxFieldSize);

            }

        }
		catch (Exception exception) {

		    if (exception instanceof SQLException) {

		        throw (SQLException) exception;

		    }

		    throw errorFactory.createException(6024);

		}

        return result;

    }

    public java.sql.Date getDate(int maxFieldSize, ErrorFactory errorFactory) throws SQLException {

        java.sql.Date value;
        String        temp;

        if (isNull) {

            return null;

        }

		try {

		    value = null;
		    temp  = getString(-1, errorFactory);
		    temp  = temp.trim();
		    // java.sql.Date.valueOf expects yyyy-[m]m-[d]d; maxFieldSize is not used.
		    value = java.sql.Date.valueOf(temp);

        }
		catch (Exception exception) {

		    if (exception instanceof SQLException) {

		        throw (SQLException) exception;

		    }

		    throw errorFactory.createException(6024);

		}

        return value;

    }

    public java.sql.Time getTime(int maxFieldSize, ErrorFactory errorFactory) throws SQLException {

        java.sql.Time value;
        String        temp;

        if (isNull) {

            return null;

        }

		try {

		    temp  = null;
		    value = null;
		    temp  = getString(-1, errorFactory);
		    temp  = temp.trim();
		    // Time.valueOf expects hh:mm:ss; other forms throw IllegalArgumentException, which is
		    // reported as error 6024.
		    value = java.sql.Time.valueOf(temp);

        }
		catch (Exception exception) {

		    if (exception instanceof SQLException) {

		        throw (SQLException) exception;

		    }

		    throw errorFactory.createException(6024);

		}

        return value;

    }

    public DateTimeValue getDateTime(int maxFieldSize, ErrorFactory errorFactory) throws SQLException {

        String temp;
        DateTimeValue value;

        if (isNull) {

            return null;

        }

		try {

		    temp  = null;
		    value = null;
		    temp  = getString(-1, errorFactory);
		    temp  = temp.trim();
		    // Parsing is left to DateTimeValue.parse; maxFieldSize is not used.
		    value = DateTimeValue.parse(temp);

        }
		catch (Exception exception) {

		    if (exception instanceof SQLException) {

		        throw (SQLException) exception;

		    }

		    throw errorFactory.createException(6024);

		}

        return value;

    }

    public InputStream getAsciiStream(int maxFieldSize, BaseConnection connection, ErrorFactory errorFactory) throws SQLException
    {
    	InputStream streamToReturn = null;

		try
 {
			if (isNull) {
				streamToReturn = null;
			} else {
				streamToReturn = stream;
			}
			// Unlike getBinaryStream, no InputStreamWrapper is added. An existing BlobInputStream
			// is returned itself, so the readLimit set below lands on the stored stream and stays
			// for later reads.
			if (streamToReturn != null) {
				// just wrap it in a BlobInputStream if it's not BlobInputStream already.
				if (!(streamToReturn instanceof BlobInputStream)) {
					streamToReturn = new BlobInputStream(streamToReturn, -1L, connection, errorFactory);
				}

				if (maxFieldSize != -1) {
					((BlobInputStream) streamToReturn).readLimit = maxFieldSize;
				} else {
					// do nothing, no need to limit read size
				}

			}
		}
		catch (Exception e)
 {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}
			throw errorFactory.createException(6024);
		}
		return streamToReturn;
	}

    public java.sql.Clob getClob(BaseConnection connection, ErrorFactory errorFactory) throws SQLException {

        Clob   clob;
        Reader data;

        if (isNull) {

            return null;

        }

		try {

		    clob = null;
		    readerEnabled = false;
		    // With readerEnabled false, getCharacterStream returns the bare ByteStreamReader with
		    // no length wrap, and UnicodeClob receives that reader.
		    data = getCharacterStream(-1,connection,errorFactory);

		    readerEnabled = true;
		    UnicodeClob tempClob = new UnicodeClob(errorFactory,data);

		    clob = new NativeClobWrapper(tempClob,connection,errorFactory);

        }
		catch (Exception exception) {

		    if (exception instanceof SQLException) {

		        throw (SQLException) exception;

		    }

		    throw errorFactory.createException(6024);

		}

        return clob;

    }

    protected SQLException closeOnError(ErrorFactory errorFactory) throws SQLException{
		try{
			// A null stream throws here and is ignored like any close failure, so the base cleanup
			// still runs.
			stream.close();
		}
		catch(Exception e){
		}
		return super.closeOnError(errorFactory);
	}
}
