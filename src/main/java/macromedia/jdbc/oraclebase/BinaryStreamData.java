/*
 * Holds one binary value as an InputStream and hands it out as a stream, a byte array, a hex
 * string, a Reader of hex characters, a Blob or a Clob. Every accessor works on the same held
 * stream, so reading it through one form consumes it for the others, and getBytes reads it to the
 * end and closes it. getBinaryStream, and openStream and getCharacterStream while wrapEnabled is
 * set, put a LimitedInputStream or TrackingReader around the data and apply maxLen as its limit.
 * getBlob and getClob clear wrapEnabled around their internal calls so their objects are built
 * over the unwrapped stream or reader.
 */
package macromedia.jdbc.oraclebase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

import macromedia.oracleutil.ByteStreamReader;
import macromedia.oracleutil.CharUtil;
import macromedia.oracleutil.CharsetConverter;
import macromedia.oracleutil.HexEncodingInputStream;

public class BinaryStreamData extends BaseData
{
    private static String footprint = "$Revision: #2 $";

    /**
     * The single stream every accessor reads from; it may already be a LimitedInputStream, in
     * which case it is handed out without a new wrapper.
     */
    private InputStream stream;

    /**
     * Only getBlob and getClob change this flag, setting it false for one internal call and back
     * to true afterwards.
     */
    private boolean wrapEnabled = true;

    // set the wrap enabled flag.
    public void setWrapEnabled(boolean enabled)
    {
        wrapEnabled = enabled;
    }

    public BinaryStreamData()
    {
        dataType = 14;
    }

    public void copyFrom(BaseData dataSource)
            throws SQLException
    {
        super.copyFrom(dataSource);

        // A stream held by another BinaryStreamData is taken over as is.
        if (!isNull && !(dataSource instanceof BinaryStreamData))
        {
            BaseConnection sourceConnection = connection;
            // A source of another kind converts its value to a stream with maxLen -1, using the
            // connection field and its error factory.
            stream = dataSource.getBinaryStream(-1, sourceConnection, sourceConnection.exceptions);
        }
        else if (!isNull)
            stream = ((BinaryStreamData) dataSource).stream;

        dataType = 14;
    }

    protected void bindParameter()
            throws SQLException
    {
        // The first deferred argument must be an InputStream or null, or the cast throws
        // ClassCastException.
        InputStream param = (InputStream) deferredArgs[0];
        if (param == null)
            isNull = true;
        else
            isNull = false;

        // The assignment runs in both branches, so binding null also drops any previously held
        // stream.
        stream = param;
    }

    public void setNull(int nType)
            throws SQLException
    {
        if (dataType != nType)
        {
            throw new SQLException(
                "It is a development-time error to specify this type to " +
                "'setNull' on this BaseData object.", "HY000");
        }
        isNull = true;
        dataType = nType;
        // The old stream reference is dropped without being closed.
        stream = null;
        deferred = false;
        deferredArgs = null;
    }

    public void reset()
    {
        isNull = true;

        stream = null;

        deferred = false;
        deferredArgs = null;
    }

    public void setInputStream(InputStream myStream)
            throws SQLException
    {
        dataType = 14;
        deferred = false;
        deferredArgs = null;

        if(null == myStream)
        {
            isNull = true;
            stream = null;
        }
        else
        {
            isNull = false;
            stream = myStream;
        }
    }

    public void setObject(int index, Object value)
        throws SQLException
    {
        if(null == value)
            isNull = true;
        else
        {
            stream = (InputStream)value;
            isNull = false;
        }

        dataType = 14;
        deferred = false;
        deferredArgs = null;
    }

    public Object getObject()
        throws SQLException
    {
        if (isNull)
            return null;
        return stream;
    }

    public InputStream getBinaryStream(int maxLen, BaseConnection connection, ErrorFactory errorFactory)
            throws SQLException
    {
		if (isNull)
            return null;

		// A stream that is not yet a LimitedInputStream gets a new one around it; one that already
		// is gets no new wrapper, so setting its limit changes the shared object for later readers
		// too.
		InputStream complexStream = stream;
		  
        if (null != complexStream)
        {
            if (! (complexStream instanceof LimitedInputStream))
                complexStream =
                    new LimitedInputStream( complexStream ,-1L, connection, errorFactory);

            // maxLen -1 leaves the wrapper's limit as it was; any other value, such as 100,
            // becomes the limit.
            if (maxLen != -1)
                ((LimitedInputStream)complexStream).limit = maxLen;
        }
        return complexStream;
    }

    /**
     * Behaves exactly like the three-argument overload; cf is not read.
     */
    public InputStream getBinaryStream(int maxLen, BaseConnection connection, ErrorFactory errorFactory, boolean cf) 
			throws SQLException
    {
		if (isNull)
            return null;

		InputStream complexStream = stream;
		  
        if (null != complexStream)
        {
            if (! (complexStream instanceof LimitedInputStream))
                complexStream =
                    new LimitedInputStream( complexStream ,-1L, connection, errorFactory);

            if (maxLen != -1)
                ((LimitedInputStream)complexStream).limit = maxLen;
        }
        return complexStream;
	}

    public Blob getBlob(BaseConnection connection, ErrorFactory errorFactory)
            throws SQLException
    {
        if (isNull)
            return null;

        Blob complexBlob = null;
        try{
	        // Turning wrapping off makes openStream hand back the held stream without a
	        // LimitedInputStream around it. The flag is set back right after the call.
	        wrapEnabled = false;
			InputStream temp = openStream(-1, connection, errorFactory);
	        wrapEnabled = true;

            ByteArrayBlobSource blobData = new ByteArrayBlobSource( errorFactory, temp);
            complexBlob = new NativeBlobWrapper(blobData, connection, errorFactory);
        }catch(Exception e){
			// SQLExceptions pass through unchanged; any other exception is replaced by error 6024
			// from the factory, and the same pattern guards the other methods below.
			if(e instanceof SQLException)
				throw (SQLException)e;
			else
				throw errorFactory.createErrorCode(6024);
		}
        return complexBlob;
    }

    public byte[] getBytes(int maxLen, CharsetConverter support, ErrorFactory errorFactory) 
			throws SQLException
    {
        if (isNull)
            return null;

		byte[] retVal = null;

		try{
			// The whole stream is drained in 1024-byte reads before maxLen is applied: a 3000-byte
			// stream with maxLen 2048 is read as 1024, 1024 and 952 bytes, then the 3000-byte
			// result is cut to its first 2048.
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	        int nRead;
	        byte[] data = new byte[1024];
			boolean done = false;

			while(!done){
				try{
					nRead = stream.read(data, 0, data.length);
				}catch(IOException exception){
					throw errorFactory.fromException(exception);
				}

		        if (nRead != -1){
		            buffer.write(data, 0, nRead);
				}
				else{
					done = true;
					try{
						stream.close();
					}catch(IOException exception){
						throw errorFactory.fromException(exception);
					}
				}
			}

			retVal = buffer.toByteArray();

			if(maxLen != -1 && retVal.length > maxLen){
				byte[] temp = new byte[maxLen];
				System.arraycopy(retVal, 0, temp, 0, maxLen);
				retVal = temp;
			}

            return retVal;
		}catch(Exception e){
			if(e instanceof SQLException)
				throw (SQLException)e;
			else
				throw errorFactory.createErrorCode(6024);
		}
    }

    public Reader getCharacterStream(int maxLen, BaseConnection connection, ErrorFactory errorFactory) 
			throws SQLException
    {
		if (isNull)
            return null;
    
		try{
			int length = -1;
            HexEncodingInputStream temp = new HexEncodingInputStream(stream);

            // Each byte becomes two hex characters, so a known byte length is doubled to get the
            // character length: 10 bytes give 20 characters.
            if (stream instanceof LimitedInputStream)
            {
                length = (int)((LimitedInputStream)stream).getLength();
                // Double the length unless it is unknown (-1).
                if (length!=-1)
                    length = length << 1;
            }
            // The reader draws its characters from the hex-encoded stream, not from the raw bytes.
            ByteStreamReader streamReader = new ByteStreamReader(temp);

			Reader retVal = streamReader;
    		
			// With wrapping on, the reader is wrapped in a TrackingReader that gets the character
			// length and, when maxLen is not -1, a limit of maxLen characters; getClob turns
			// wrapping off to get the bare ByteStreamReader.
			if(streamReader != null && wrapEnabled)
	        {
	            if (! (retVal instanceof TrackingReader))
	                retVal =
	                    new TrackingReader(streamReader, length , connection, errorFactory);
				
				if (maxLen!=-1)
					((TrackingReader)retVal).limit = maxLen;
	        }
	        return retVal;
		}catch(Exception e){
			if(e instanceof SQLException)
				throw (SQLException)e;
			else
				throw errorFactory.createErrorCode(6024);
		}
	}

    /**
     * Same steps as the three-argument overload; cf is not read.
     */
    public Reader getCharacterStream(int maxLen, BaseConnection connection, ErrorFactory errorFactory, boolean cf)
			throws SQLException
    {
		if (isNull)
            return null;

		try{
			int length = -1;
            HexEncodingInputStream temp = new HexEncodingInputStream(stream);

            // As in the three-argument overload, the byte length is doubled unless it is unknown (-1).
            if (stream instanceof LimitedInputStream)
            {
                length = (int)((LimitedInputStream)stream).getLength();
                if (length!=-1)
                    length = length << 1;
            }
            ByteStreamReader streamReader = new ByteStreamReader(temp);

			Reader retVal = streamReader;


			if(streamReader != null  && wrapEnabled)
	        {
	            if (! (retVal instanceof TrackingReader))
	                retVal =
	                    new TrackingReader(streamReader, length , connection, errorFactory);

				if (maxLen!=-1)
					((TrackingReader)retVal).limit = maxLen;
	        }
	        return retVal;
		}catch(Exception e){
			if(e instanceof SQLException)
				throw (SQLException)e;
			else
				throw errorFactory.createErrorCode(6024);
		}
	}

    public String getString(int maxLen, ErrorFactory errorFactory)
            throws SQLException
    {
        if (isNull)
            return null;

		try{
			// maxLen is applied twice, once to the bytes and once to the hex string, which holds
			// two characters per byte; 4 bytes with maxLen 4 give 8 hex characters, cut to the
			// first 4.
			byte[] bytes = getBytes(maxLen, errorFactory);
		    String returnStr = CharUtil.bytesToHex(bytes, bytes.length);
			if((maxLen != -1) && (returnStr.length() > maxLen))
				returnStr = returnStr.substring(0, maxLen);
			return returnStr;
		}catch(Exception e){
			if(e instanceof SQLException)
				throw (SQLException)e;
			else
				throw errorFactory.createErrorCode(6024);
		}
	}

    /**
     * Unlike getBinaryStream, this respects wrapEnabled: with it off the held stream comes back as
     * is and maxLen has no effect.
     */
    public InputStream openStream(int maxLen, BaseConnection connection, ErrorFactory errorFactory)
            throws SQLException
    {
        if (isNull)
            return null;

        InputStream complexStream = stream;
        // If the held stream is already a LimitedInputStream, it is returned as is, and setting
        // the limit changes that shared stream for all later readers.
        if (null != complexStream && wrapEnabled)
        {
            if (! (complexStream instanceof LimitedInputStream))
                complexStream =
                    new LimitedInputStream(complexStream,-1, connection, errorFactory);

            if (maxLen != -1)
                ((LimitedInputStream)complexStream).limit = maxLen;
        }
        return complexStream;
    }

    /**
     * Same as the three-argument openStream; cf is not read.
     */
    public InputStream openStream(int maxLen, BaseConnection connection, ErrorFactory errorFactory, boolean cf)
			throws SQLException
    {
        if (isNull)
            return null;

        InputStream complexStream = stream;
        if (null != complexStream && wrapEnabled)
        {
            if (! (complexStream instanceof LimitedInputStream))
                complexStream =
                    new LimitedInputStream(complexStream,-1, connection, errorFactory);

            if (maxLen != -1)
                ((LimitedInputStream)complexStream).limit = maxLen;
        }
        return complexStream;
	}

    public InputStream getInputStream()
            throws SQLException
    {
        // Returns the held stream directly, without the isNull check or any wrapper.
        return stream;
    }

    public Clob getClob(BaseConnection connection, ErrorFactory errorFactory)
            throws SQLException
    {
        if (isNull)
            return null;

        Clob complexClob = null;
        try{
	        // With wrapping off, getCharacterStream returns the ByteStreamReader itself rather
	        // than a TrackingReader.
	        wrapEnabled = false;
			Reader clobReader = getCharacterStream(-1, connection, errorFactory);
	        wrapEnabled = true;

            // The Clob is fed the hex reader, so its characters are the hex digits of the bytes.
            BufferedClob clob = new BufferedClob( errorFactory, clobReader);
			complexClob = new ClobImpl(clob, connection, errorFactory);
        }catch(Exception e){
			if(e instanceof SQLException)
				throw (SQLException)e;
			else
				throw errorFactory.createErrorCode(6024);
		}
        return complexClob;

    }

	protected SQLException closeAndWrap(ErrorFactory errorFactory)
        throws SQLException
    {
        // The stream is closed first and any failure is ignored, so the base class's wrapping
        // still runs.
        try {
            if (stream != null)
                stream.close();
        } catch (Exception e) {
        }

       return super.closeAndWrap(errorFactory);
    }
}
