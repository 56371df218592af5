package macromedia.jdbc.db2base;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

/**
 * StreamBaseData is a BaseData class for Streams.
 */
public class StreamBaseData
extends BaseData
{
    /***************************************************************************/

    static private String footprint = "$Revision: #1 $";

    /***************************************************************************/

    //  Contents of this column.
    private java.io.InputStream stream;

    /** whether getCharacterStream wraps the reader in a TrackingReader */
    private boolean	useCharacterStream = true;

    /***************************************************************************/

    /** Default constructor. */
    public StreamBaseData()
    {
        // 17 is this class's own data type; setNull accepts only this value.
        super.dataType = 17;
    }

    /** Set the flag indicates if the CharacterStream is being used or not.
        @param shouldUseCharacterStream True if CharacterStream is used. */
    public void setWrapStreams(boolean shouldUseCharacterStream)
    {
        useCharacterStream = shouldUseCharacterStream;
    }

    /***************************************************************************/

    //
    // Standard BaseData methods.
    //

    /********************************************************************/
    /** Copy source into *this.  this and source MAY have different types. */
    public void populate(BaseData source)
    throws SQLException
    {
        // super.copyFrom sets isNull and may copy the source's type, so the type is set back to 17
        // at the end.
        super.populate(source);

        if (! isNull)
        {
            if (source instanceof StreamBaseData){
                // Another StreamBaseData shares the same stream object, so reading through either
                // one consumes it for both.
                stream = ((StreamBaseData)source).stream;
            }
            else {
                BaseConnection conn = super.context;
                // Other sources are read as an unlimited ascii stream; super.connection must be
                // set for this call.
                stream = source.getAsciiStream(-1, conn, conn.exceptions);
            }
        }

        super.dataType = 17;
    }

    /********************************************************************/
    /** Load the stream from values[0] and set the null flag. */
    protected void loadValue()
    throws SQLException
    {
        // values[0] must hold an InputStream or null; anything else fails the cast.
        stream = (InputStream)params[0];
        isNull = (stream == null);
    }

    //***************************************************************************
	// JDBC DATA Access Methods
	//**************************************************************************/

    /**
     * setNull specifies a null for this data. The type has to be the
     * type of this data object, else HY000 is thrown.
     *
     * @param longVariety    the type of this data object
     */

    public void setNull(int longVariety)
    throws SQLException
    {
        // Only this object's own type is accepted; any other type throws an HY000 error and leaves
        // the value unchanged.
        if (super.dataType != longVariety)
            throw new SQLException("It is a development-time error to specify " +
                    "this type to 'setNull' on this BaseData object.","HY000");

        isNull = true;
        super.dataType = longVariety;

        stream = null;
        hasParams = false;
        params = null;
    }

    public void clear()
    {
        isNull = true;
        stream = null;

        hasParams = false;
        params = null;
    }

    //*******************************************************************************/
    /** Set this object from the passed object, which has to be a
     *  java.io.InputStream. A null value sets this data to null.
     */
    public void setObject(int scale, Object v)
    throws SQLException
    {
        // A null value keeps the old stream reference but marks the value null, and every getter
        // checks isNull first. A non-InputStream value throws ClassCastException, which no
        // SQLException mapping catches.
        if (v == null)
            isNull = true;
        else
        {
            stream = (InputStream)v;
            isNull = false;
        }
        super.dataType = 17;

        hasParams = false;
        params = null;
    }

    //*******************************************************************************/
    /**
     * Get to the data as an object.
     */
    public Object getObject()
    throws SQLException
    {
        Object object;
        if (isNull)
            object	= null;
        else
            object	= stream;

        return object;
    }

    /*********************************************************************/

	/**
	 * Return the stream wrapped in a LimitedInputStream.
	 * @param cache specify the limit of how much data to read.  -1 means
	 *		no limit.
	 * @param connection	Connection
	 * @param error	 error factory
	 */
    public InputStream getBinaryStream(int cache, BaseConnection connection, ErrorFactory error)
        throws java.sql.SQLException
    {
        if (isNull) // null case
            return null;

	// The stream is always wrapped in PlainInputStream first. The known length comes from the
	// underlying stream only when it is a LimitedInputStream, narrowed to int.
	try
	{
	    int knownLength = -1;

	    InputStream in = new macromedia.db2util.PlainInputStream(stream);

            if (stream instanceof LimitedInputStream) {
                knownLength = (int) ((LimitedInputStream) stream).getLength();
            }
            if (in != null) {
                if (!(in instanceof LimitedInputStream))
                    in = new LimitedInputStream(in, knownLength, connection, error);
                // A cache other than -1 caps the bytes that can be read; -1 keeps the limit set by
                // the wrapper.
                if (cache != -1) {
                    ((LimitedInputStream) in).limit = cache;
                }
            }

	    return in;
	}
	catch (Exception e) {
	    if (e instanceof SQLException) throw (SQLException) e;
	    else throw error.createException(6024);
	}
    }

	/**
	 * Behaves like getBinaryStream; dirtyRead is not used.
	 */
	public InputStream getBinaryStream(int cache, BaseConnection connection, ErrorFactory error, boolean dirtyRead)
        throws java.sql.SQLException
    {
        if (isNull) // null case
            return null;

	try
	{
	    int knownLength = -1;

	    InputStream in = new macromedia.db2util.PlainInputStream(stream);

            if (stream instanceof LimitedInputStream) {
                knownLength = (int) ((LimitedInputStream) stream).getLength();
            }
            if (in != null) {
                if (!(in instanceof LimitedInputStream))
                    in = new LimitedInputStream(in, knownLength, connection, error);
                if (cache != -1) {
                    ((LimitedInputStream) in).limit = cache;
                }
            }

	    return in;
	}
	catch (Exception e) {
	    if (e instanceof SQLException) throw (SQLException) e;
	    else throw error.createException(6024);
	}
    }

	public BigDecimal getBigDecimal(ErrorFactory error)
        throws java.sql.SQLException
	{
		if (isNull)
			return null;

		try
		{
			// getString reads the stream to its end and closes it, so this getter and every typed
			// getter below can read the value only once.
			String str = this.getString(-1, error);
			str = str.trim();
			return new BigDecimal(str);
		}
		catch (Exception e) {
			if (e instanceof SQLException) throw (SQLException) e;
			else throw error.createException(6024);
		}
	}

    public java.sql.Blob	getBlob(BaseConnection connection, ErrorFactory error)
    throws java.sql.SQLException
    {
        if (isNull)
        {
            return null;
        }
        else
        {
	    try
	    {
                Blob lob	= null;
		// no character stream wrapping while the Blob stream is fetched
		useCharacterStream = false;
		InputStream blobStream = this.getBinaryStream(-1, connection, error);
		// restore the flag for other operations
		useCharacterStream = true;
		InMemoryBlob data = new InMemoryBlob(error, blobStream);
		lob	= new BlobAdapter(data, connection, error);
		return lob;
	    }
	    catch (Exception e) {
		if (e instanceof SQLException) throw (SQLException) e;
		else throw error.createException(6024);
	    }
        }
    }

    /*------------------------------------------------------------------
     *	get the value as a primitive data type.
     *	@param	error
     *	@throws	java.sql.SQLException
     */
    public boolean getBoolean(ErrorFactory error)
    throws java.sql.SQLException
    {
        if (isNull)
        {
            return false;
        }
        else
        {
            boolean	returnData	= false;
	    try
	    {
		String str = getString(-1, error);
		str = str.trim();
		// Only true, false, 1 and 0 are accepted, ignoring case after trimming. " TRUE " gives
		// true, and "yes" raises error 6024.
		if ((str.equalsIgnoreCase("true")) || str.equalsIgnoreCase("1"))
		    returnData = true;
		else if ((str.equalsIgnoreCase("false")) || str.equalsIgnoreCase("0"))
		    returnData = false;
		else 
		    throw error.createException(6024);
	    }
	    catch (Exception e) {
	    	if (e instanceof SQLException) throw (SQLException) e;
		else throw error.createException(6024);
	    }
            return returnData;
        }
    }


    /*------------------------------------------------------------------
     *	get the value as a primitive data type.
     *	@param	error
     *	@return	the data item as a primitive java data type.
     *	@throws	java.sql.SQLException
     */
    public byte getByte(ErrorFactory error)
    throws java.sql.SQLException
    {
        if (isNull)
        {
            return 0;
        }
        else
        {
            byte	returnData	= 0;
	    try
	    {
		String str = getString(-1, error);
		str = str.trim();
		// Only the byte range is accepted: "127" parses, while "128" or "1.0" raises error 6024.
		returnData	= Byte.parseByte(str);
	    }
	    catch (Exception e) {
		if (e instanceof SQLException) throw (SQLException) e;
		else throw error.createException(6024);
	    }
            return returnData;
        }
    }

    /*------------------------------------------------------------------
     *	get the value as a primitive array of bytes, truncated to val
     *	bytes unless val is -1.
     *	@param	error
     *	@return	the data item as a primitive java data type.
     *	@throws	java.sql.SQLException
     */
    public byte[] getBytes(int val, macromedia.db2util.AbstractCodec binConverter, ErrorFactory error)
    throws java.sql.SQLException
    {
        if (isNull)
        {
            return null;
        }
        else
        {
            byte[]	byteArray	= null;
	    try
	    {
		String string = getString(-1, error);
		byteArray	= stringToBytes(string, binConverter, error);
		// With val 4 on a 10-byte array, bytes 0 to 3 are kept. Shorter arrays, and any array when
		// val is -1, are returned whole.
		if (val != -1) {
		    if (byteArray.length > val) {
			byte[] tmpArray = new byte[val];
			System.arraycopy(byteArray, 0, tmpArray, 0, val);
			byteArray = tmpArray;
		    }
		}

	    }
	    catch (Exception e) {
		if (e instanceof SQLException) throw (SQLException) e;
		else throw error.createException(6024);
	    }
            return byteArray;
        }
    }

	/**
	 * Return a reader over the stream, wrapped in a TrackingReader when
	 * the character stream flag is set.
	 * @param cache specify the limit of how much data to read.  -1 means
	 *		no limit.
	 * @param connection	Connection
	 * @param error	 error factory
	 */
    public Reader getCharacterStream(int cache, BaseConnection connection, ErrorFactory error)
    throws java.sql.SQLException
    {
        if (isNull)	// null case
            return null;

	try
	{
	    int knownLength = -1;

	    Reader streamReader	= null;
	    streamReader	= new macromedia.db2util.ByteStreamReader(stream);

            if (stream instanceof LimitedInputStream) {
                knownLength = (int) ((LimitedInputStream) stream).getLength();
            }

            // With useCharacterStream false, the ByteStreamReader is returned without a
            // TrackingReader, so it has no length tracking and no cache limit.
            if (streamReader != null && useCharacterStream) {
                if (!(streamReader instanceof TrackingReader))
                    streamReader = new TrackingReader(streamReader, knownLength, connection, error);
                // The limit is the cache, in characters, as in getString.
                if (cache != -1) {
                    ((TrackingReader) streamReader).limit = cache;
                }
            }
	    return streamReader;
	}
	catch (Exception e) {
	    if (e instanceof SQLException) throw (SQLException) e;
	    else throw error.createException(6024);
	}
    }

    /**
     * Behaves like getCharacterStream; dirtyRead is not used.
     */
    public Reader getCharacterStream(int cache, BaseConnection connection, ErrorFactory error, boolean dirtyRead)
    throws java.sql.SQLException
    {
        if (isNull)	// null case
            return null;

	try
	{
	    int knownLength = -1;

	    Reader streamReader	= null;
	    streamReader	= new macromedia.db2util.ByteStreamReader(stream);

            if (stream instanceof LimitedInputStream) {
                knownLength = (int) ((LimitedInputStream) stream).getLength();
            }

            if (streamReader != null && useCharacterStream) {
                if (!(streamReader instanceof TrackingReader))
                    streamReader = new TrackingReader(streamReader, knownLength, connection, error);
                if (cache != -1) {
                    ((TrackingReader) streamReader).limit = cache;
                }
            }
	    return streamReader;
	}
	catch (Exception e) {
	    if (e instanceof SQLException) throw (SQLException) e;
	    else throw error.createException(6024);
	}
    }

    /*------------------------------------------------------------------
     *	get the value as a primitive data type.
     *	@param	error
     *	@return	the data item as a primitive java data type.
     *	@throws	java.sql.SQLException
     */
    public short getShort(ErrorFactory error)
    throws java.sql.SQLException
    {
        if (isNull)
        {
            return 0;
        }
        else
        {
            short shortNo	= 0;
	    try
	    {
		String string = getString(-1, error);
		string = string.trim();
		// Values outside the short range, such as "40000", or values with a fraction raise error
		// 6024.
		shortNo	= Short.parseShort(string);
	    }
	    catch (Exception e) {
		if (e instanceof SQLException) throw (SQLException) e;
		else throw error.createException(6024);
	    }
            return shortNo;
        }
    }

    /*------------------------------------------------------------------
     *	get the value as a primitive data type.
     *	@param	error
     *	@return	the data item as a primitive java data type.
     *	@throws	java.sql.SQLException
     */
    public int getInt(ErrorFactory error)
    throws java.sql.SQLException
    {
        if (isNull)
        {
            return 0;
        }
        else
        {
            int	intNo	= 0;
	    try
	    {
		String string = getString(-1, error);
		string = string.trim();
		intNo	= Integer.parseInt(string);
	    }
	    catch (Exception e) {
		if (e instanceof SQLException) throw (SQLException) e;
		else throw error.createException(6024);
	    }
            return intNo;
        }
    }

    public long getLong(ErrorFactory error)
    throws java.sql.SQLException
    {
        if (isNull)
        {
            return 0;
        }
        else
        {
            long	longNo	= 0;
	    try
	    {
		String string = getString(-1, error);
		string = string.trim();
		longNo	= Long.parseLong(string);
	    }
	    catch (Exception e) {
		if (e instanceof SQLException) throw (SQLException) e;
		else throw error.createException(6024);
	    }
            return longNo;
        }
    }

    /*------------------------------------------------------------------
     *	get the value as a primitive data type.
     *	@param	error
     *	@throws	java.sql.SQLException
     */
    public float getFloat(ErrorFactory error)
    throws java.sql.SQLException
    {
        if (isNull)
        {
            return 0;
        }
        else
        {
            float	floatNo	= 0.0f;
	    try
	    {
		String string = getString(-1, error);
		string = string.trim();
		// Float.valueOf also accepts forms such as "1e3" and "NaN" besides plain decimals.
		floatNo	= Float.valueOf(string).floatValue();
	    }
	    catch (Exception e) {
		if (e instanceof SQLException) throw (SQLException) e;
		else throw error.createException(6024);
	    }
            return floatNo;
        }
    }

    /*------------------------------------------------------------------
     *	get the value as a primitive data type.
     *	@param	error
     *	@return	the data item as a primitive java data type.
     *	@throws	java.sql.SQLException
     */
    public double getDouble(ErrorFactory error)
    throws java.sql.SQLException
    {
        if (isNull)
        {
            return 0.0;
        }
        else
        {
            double	doubleNo	= 0.0;
	    try
	    {
		String string = getString(-1, error);
		string = string.trim();
		doubleNo	= Double.valueOf(string).doubleValue();
	    }
	    catch (Exception e) {
		if (e instanceof SQLException) throw (SQLException) e;
		else throw error.createException(6024);
	    }
            return doubleNo;
        }
    }

    /*------------------------------------------------------------------
     *	get the value as a String, truncated to val characters unless
     *	val is -1. The stream is read to its end and closed.
     *	@param	error
     *	@return	the data item as  a String.
     *	@throws	java.sql.SQLException
     */
	public String getString(int val, ErrorFactory error)
	throws java.sql.SQLException
	{
		if (isNull)
			return null;
		else
		{
			String	sData 		= null; // the stream data value to return
			StringBuffer sBuf 	= null;
			byte[] bArray 		= null;

			try
			{
				//  Size the buffer from the known length of the stream, if any.
				int initSize = -1;

				// The buffer size is the known length when it lies between 1 and 0x7fffffff,
				// otherwise 10240. A known length of 5000 gives 5000, and 0 or unknown gives
				// 10240. The same size serves as the StringBuffer capacity and the read buffer.
				if (stream instanceof LimitedInputStream) {
					long length = ((LimitedInputStream)stream).knownLength;
					if ((length > 0) && (length <= 0x7fffffff)) {
						java.lang.Long tmpLong = new Long(length);
						initSize = tmpLong.intValue();
					}
				}
				if (initSize == -1)
					initSize = 10240;
				sBuf		= new StringBuffer(initSize);

				//  Loop until we read to the end of the InputStream.
				boolean isDone = false;
				int dataRead = 0;
				int initialSize = initSize;
				bArray = new byte[initialSize];
				while (!isDone) {
					try {
						// A read may return fewer bytes than the buffer holds. Only dataRead bytes
						// are converted, so a short read appends no stale bytes.
						dataRead = stream.read(bArray, 0, bArray.length);
					} 
					catch (IOException e) {
						// I/O errors go through fromException, so an I/O message that matches the
						// codec's becomes 08S01 and resets the connection.
						throw error.fromException(e);
					}
					if (dataRead == -1) {
						isDone = true;
						try {
							// The stream is closed at end of data, so no getter can read this
							// value again.
							stream.close();
						}
						catch (IOException e) {
							throw error.fromException(e);
						}
					} 
					else {
						sBuf.append(macromedia.db2util.StreamUtil.bytesToString(bArray, dataRead));
					}
				}
				sData = sBuf.toString();
				// The whole stream is read before truncating. val 3 on "abcdef" gives "abc"; with
				// -1 or a shorter string, the string is kept whole.
				if (val != -1) {
					if (sData.length() > val) {
						String tmpData = sData.substring(0, val);
						sData = tmpData;
					}
				}
			}
			catch (Exception e) {
				if (e instanceof SQLException) throw (SQLException) e;
				else throw error.createException(6024);
			}

			return sData;
		}
	}

	// get the value as a java.sql.Date
    public Date getDate(int val, ErrorFactory error)
	throws java.sql.SQLException
	{
		Date mDate;

		if (isNull)
			return null;
		else
		{
			try {
				String string = getString(-1, error);
				string = string.trim();
				// After trimming, the text must match the yyyy-[m]m-[d]d form of Date.valueOf; val
				// is not used.
				mDate = java.sql.Date.valueOf(string);
			}
			catch (Exception e) {
				if (e instanceof SQLException) throw (SQLException) e;
				else throw error.createException(6024);
			}

			return mDate;
		}
	}

	// get the value as a java.sql.Time
    public Time getTime(int val, ErrorFactory error)
	throws java.sql.SQLException
	{
		Time mTime;

		if (isNull)
			return null;
		else
		{
			try {
				String string = getString(-1, error);
				string = string.trim();
				// After trimming, the text must be in hh:mm:ss form for Time.valueOf; val is not
				// used.
				mTime = Time.valueOf(string);
			}
			catch (Exception e) {
				if (e instanceof SQLException) throw (SQLException) e;
				else throw error.createException(6024);
			}

			return mTime;
		}
	}

	// get the value as a BaseTimestamp
    public DateTimeValue getDateTime(int val, ErrorFactory error)
	throws java.sql.SQLException
	{
		DateTimeValue mTimestamp;

		if (isNull)
			return null;
		else
		{
			try {
				String string = getString(-1, error);
				string = string.trim();
				mTimestamp = DateTimeValue.parse(string);
			}
			catch (Exception e) {
				if (e instanceof SQLException) throw (SQLException) e;
				else throw error.createException(6024);
			}

			return mTimestamp;
		}
	}

    // returns the stream itself, wrapped in a LimitedInputStream
    public InputStream getAsciiStream(int cache, BaseConnection connection, ErrorFactory error)
    throws java.sql.SQLException
    {
	if (isNull) // null case
            return null;

	try {
	    // Unlike getBinaryStream, the stream itself is used, with unknown length. An existing
	    // LimitedInputStream is returned as is, and its limit is overwritten when cache is not -1.
	    InputStream in = stream;

            if (in != null) {
                if (!(in instanceof LimitedInputStream))
                    in = new LimitedInputStream(in, -1L, connection, error);
                if (cache != -1) {
                    ((LimitedInputStream) in).limit = cache;
                }
            }

	    return in;
	}
	catch (Exception e) {
	    if (e instanceof SQLException) throw (SQLException) e;
	    else throw error.createException(6024);
	}
    }

    public java.sql.Clob getClob(BaseConnection connection, ErrorFactory error)
    throws java.sql.SQLException
    {
        if (isNull)
        {
            return null;
        }
        else
        {
	    try
	    {
                Clob lob	= null;
		// no TrackingReader wrapping while the Clob reader is fetched
		useCharacterStream = false;
		Reader dataReader = this.getCharacterStream(-1, connection, error);
		// restore the flag for other operations
		useCharacterStream = true;
		// dataReader is the bare ByteStreamReader, because the flag was false during the call.
		ReaderClobSource data = new ReaderClobSource(error, dataReader);
		lob	= new ClobAdapter(data, connection, error);
                return lob;
	    }
	    catch (Exception e) {
		if (e instanceof SQLException) throw (SQLException) e;
		else throw error.createException(6024);
	    }
        }

    }

	/**
	 * Closes the stream before the error is handled by the base class.
	 */
	protected SQLException releaseOnError(ErrorFactory error)
	throws SQLException
	{
		//  Close the InputStream just in case.
		try {
			// Any failure from close, including a null stream, is ignored so the base class still
			// handles the original error.
			stream.close();
		} catch (Exception e) {
		}
		return super.releaseOnError(error);
	}

}
