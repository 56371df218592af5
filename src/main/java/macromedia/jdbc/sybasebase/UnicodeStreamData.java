/*
 * Holds one column or parameter value as a raw InputStream under internal type code 16, and turns
 * it into the other JDBC getter results on request. The numeric, boolean, date and byte getters
 * work on the text from getString(-1, ...), trimmed, while the stream getters wrap the held stream
 * in LimitedInputStream or, through DoubleByteReader, in LimitedReader. A value arrives by
 * setValue, by bindValue from deferredValues, or by copyFrom, and every getter checks isNull
 * first. In each getter a SQLException passes through unchanged and any other failure becomes
 * error 6024 from the ErrorFactory.
 */
package macromedia.jdbc.sybasebase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

import macromedia.sybaseutil.DoubleByteReader;
import macromedia.sybaseutil.CharsetConverter;

public class UnicodeStreamData extends BaseData{
	private static String footprint = "$Revision: #1 $";
	/**
	 * The held stream; getters hand out this same object or a wrapper around it, so reading one
	 * result consumes the bytes for the others.
	 */
	private InputStream inputStream;

	// when false, the character stream is returned without the LimitedReader wrapper
	private boolean convertToReader = true;
	public UnicodeStreamData(){
		// Code 16 is the type this class reports; setNull accepts only a type equal to the one
		// held.
		super.type = 16;
	}
	
	public void setConvertToReader(boolean convert){
		convertToReader = convert;
	}

	/**
	 * A UnicodeStreamData source shares its stream object rather than copying it; any other source is
	 * turned into a binary stream through its own getBinaryStream with no size limit (-1).
	 */
	public void copyFrom(BaseData baseData) throws SQLException 	{
		super.copyFrom(baseData);
		if (!isNull)
		{
			if (baseData instanceof UnicodeStreamData)
				inputStream = ((UnicodeStreamData)baseData).inputStream;
			else
			{
				BaseConnection conn = super.connection;
				inputStream = baseData.getBinaryStream(-1, conn, conn.exceptions);
			}
		}
		// Set again after the base copy so the object reports code 16 whatever the base copy left
		// in type.
		super.type = 16;
	}
	
	protected void bindValue() throws SQLException{
		// The first deferred value is the stream to bind; a null entry marks SQL null, and
		// inputStream is replaced in both cases.
		InputStream stream = (InputStream)deferredValues[0];
		if(stream == null){
			isNull = true;
		}else{
			isNull = false;	
		}
		inputStream = stream;
	}
	
	public void setNull(int sqlType) throws SQLException{
		// Only the type this object already holds is accepted, which after construction, setValue
		// or copyFrom is 16; any other code raises HY000.
		if(super.type != sqlType){
			throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
		}
		isNull = true;
		super.type = sqlType;
		inputStream = null;
		deferred = false;
		deferredValues = null;
	}
	
	public void clear(){
		isNull = true;
		inputStream = null;
		deferred = false;
		deferredValues = null;
	}
	
	public void setValue(int type, Object data) throws SQLException{
		if(data==null){
			isNull = true;
		}else{
			inputStream = (InputStream)data;
			isNull = false;
		}
		super.type = 16;
		deferred = false;
		deferredValues = null;
	}

	public Object getObject() throws SQLException {
		if (isNull) return null;
		return inputStream;	
	}
	
	public BigDecimal getBigDecimal(ErrorFactory messages) throws SQLException {
		if (isNull)
            return null;
        try {
        	// Parses the whole text of the value, so " 12.50 " gives 12.50 after trimming, and
        	// text such as "abc" ends as 6024.
        	String strVal = getString(-1, messages);
    		return new BigDecimal(strVal.trim());
        }catch(Exception e) {
			if(e instanceof SQLException) {
				throw (SQLException)e;
			}
    		throw messages.createException(6024);
        }
	}
	
	public Blob getBlob(BaseConnection conn, ErrorFactory ef) throws SQLException {
		
		if (isNull)
            return null;
		try{
			Blob blob = null;
			// Restored to true only when getAsciiStream returns without throwing.
			convertToReader = false;
			InputStream stream = getAsciiStream(-1, conn, ef);
			convertToReader = true;
			// The ascii stream is handed to a MemoryBlob, which SybaseBlob wraps with the
			// connection and error factory.
			MemoryBlob memBlob = new MemoryBlob(ef, stream);
			blob = new SybaseBlob(memBlob, conn, ef);
			return blob;
		}catch(Exception e){
			if (e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw ef.createException(6024);
		}
	}

	public boolean getBoolean(ErrorFactory messages) throws SQLException {
		if (isNull)
            return false;
        try {	
        	boolean val = false;
        	String str = getString(-1, messages).trim();
        	// Accepts true, false, 1 and 0 in any letter case after trimming, so " TRUE " gives
        	// true; other text such as "yes" raises 6024, which the catch rethrows as is.
        	if(str.equalsIgnoreCase("true"))
     		   val = true;
        	else if(str.equalsIgnoreCase("false"))
        		   val = false;
        	else if (str.equalsIgnoreCase("1"))
        		val = true;
        	else if (str.equalsIgnoreCase("0"))
        		val = false;
        	else
        		throw messages.createException(6024);
    		return val;
        }catch(Exception e) {
			if(e instanceof SQLException) {
				throw (SQLException)e;
			}
    		throw messages.createException(6024);
        }
	}	
	
	public byte getByte(ErrorFactory messages) throws SQLException {
		if (isNull)
            return 0;
        try {	
        	byte val = 0;
        	// Byte.parseByte takes -128 to 127 only; "200" throws NumberFormatException, which the
        	// catch turns into 6024.
        	val = Byte.parseByte(getString(-1, messages).trim());
        	return val;
        }catch(Exception e) {
			if(e instanceof SQLException) {
				throw (SQLException)e;
			}
    		throw messages.createException(6024);
        }
	}
		
	public byte[] getBytes(int maxFieldSize, CharsetConverter hex2Bin, ErrorFactory messages)throws SQLException {
		if (isNull)
            return null;
		try{
			byte [] bytes = null;
			byte [] newBytes = null;
			// The text becomes bytes through stringToBytes with the hex2Bin converter, then is cut
			// to maxFieldSize unless that is -1: 10 bytes with a limit of 4 leave the first 4.
			bytes = stringToBytes(getString(-1,messages), hex2Bin, messages);
			if (maxFieldSize != -1 && bytes.length > maxFieldSize) {
				newBytes = new byte[maxFieldSize];
				System.arraycopy(bytes, 0, newBytes, 0, maxFieldSize);
			} else {
				newBytes = bytes;
			}
			return newBytes;
		}catch(Exception e){
			if(e instanceof SQLException){
				throw (SQLException)e;
			}
			throw messages.createException(6024);
		}		
	}
	
	public Reader getCharacterStream(int maxFieldSize,BaseConnection conn, ErrorFactory ef)throws SQLException {
		if (isNull)
            return null;
		try{
		    InputStream stream = inputStream;
		    Reader streamReader = null;
		    int length = -1;
		    // The held stream is read through DoubleByteReader; a LimitedInputStream source passes
		    // its known length on to the LimitedReader, otherwise the length is -1.
		    streamReader = new DoubleByteReader(stream);
		    if(stream instanceof LimitedInputStream){
		    	length = (int) ((LimitedInputStream)stream).getKnownLength();
		    }
			if(streamReader != null && convertToReader){
				if(!(streamReader instanceof LimitedReader)) {
						streamReader = new LimitedReader(streamReader, length, conn, ef);
				}
				// maxFieldSize is halved for the reader limit by integer division, so 101 gives
				// 50.
				if (maxFieldSize != -1) {
					((LimitedReader)streamReader).limit = maxFieldSize/2;
				}
			}
		return streamReader;
		}catch(Exception e){
			if(e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw ef.createException(6024);
		}
	}

	/**
	 * Builds the reader by the same steps as getCharacterStream, with the same halving of
	 * maxFieldSize and the same convertToReader check.
	 */
	public Reader getCharacterStreamWithFlag(int maxFieldSize,BaseConnection conn, ErrorFactory ef, boolean useNStringForAdaptiveServerEnterprise)throws SQLException {
		if (isNull)
            return null;
		try{
		    InputStream stream = inputStream;
		    Reader streamReader = null;
		    int length = -1;
		    streamReader = new DoubleByteReader(stream);
		    if(stream instanceof LimitedInputStream){
		    	length = (int) ((LimitedInputStream)stream).getKnownLength();
		    }
			if(streamReader != null && convertToReader){
				if(!(streamReader instanceof LimitedReader)) {
						streamReader = new LimitedReader(streamReader, length, conn, ef);
				}
				if (maxFieldSize != -1) {
					((LimitedReader)streamReader).limit = maxFieldSize/2;
				}
			}
		return streamReader;
		}catch(Exception e){
			if(e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw ef.createException(6024);
		}
	}
	
	public short getShort(ErrorFactory messages) throws SQLException {
		if (isNull)
            return 0;
        try {	
        	short val = 0;
        	// Short.parseShort takes -32768 to 32767; "40000" ends as 6024.
        	val = Short.parseShort(getString(-1, messages).trim());
        	return val;
        }catch(Exception e) {
			if(e instanceof SQLException) {
				throw (SQLException)e;
			}
    		throw messages.createException(6024);
        }
	}

	public int getInt(ErrorFactory messages) throws SQLException {
		if (isNull)
            return 0;
        try {	
        	int val = 0;
        	// Integer.parseInt rejects decimals and out-of-range text, so "1.5" or "3000000000"
        	// ends as 6024.
        	val = Integer.parseInt(getString(-1, messages).trim());
        	return val;
        }catch(Exception e) {
			if(e instanceof SQLException) {
				throw (SQLException)e;
			}
    		throw messages.createException(6024);
        }
	}
	
	public long getLong(ErrorFactory messages) throws SQLException {
		if (isNull)
            return 0L;
        try {	
        	long val = 0L;
        	val = Long.parseLong(getString(-1, messages).trim());
        	return val;
        }catch(Exception e) {
			if(e instanceof SQLException) {
				throw (SQLException)e;
			}
    		throw messages.createException(6024);
        }
	}
	
	public float getFloat(ErrorFactory messages) throws SQLException {
		if (isNull)
            return 0.0f;
        try {	
        	float val = 0.0f;
    		// Float.valueOf accepts forms such as "1e3" and "NaN" as well as plain decimals.
    		val = Float.valueOf(getString(-1, messages).trim());
    		return val;
        }catch(Exception e) {
			if(e instanceof SQLException) {
				throw (SQLException)e;
			}
    		throw messages.createException(6024);
        }
	}
	
	public double getDouble(ErrorFactory messages) throws SQLException {
		if (isNull)
            return 0.0f;
        try {	
        	double val = 0.0f;
    		val = Double.valueOf(getString(-1, messages).trim());
    		return val;
        }catch(Exception e) {
			if(e instanceof SQLException) {
				throw (SQLException)e;
			}
    		throw messages.createException(6024);
        }
	}
	
	public Date getDate(int column, ErrorFactory messages) throws SQLException {
		if (isNull) 			return null;
		try {
			// Date.valueOf needs the yyyy-[m]m-[d]d form after trimming; text with a time part, or
			// any other form, ends as 6024.
			return Date.valueOf(getString(-1, messages).trim());
		} catch(Exception e) {
			if(e instanceof SQLException) {
				throw (SQLException)e;
			}
    		throw messages.createException(6024);
		}
	}
	
	public Time getTime(int col, ErrorFactory messages) throws SQLException {
		if (isNull) return null;
		try{
			Time val = null;
			// Time.valueOf needs hh:mm:ss; fractional seconds or a date part make it fail as 6024.
			val = Time.valueOf(getString(-1, messages).trim());
			return val;
		} catch(Exception e) {
			if(e instanceof SQLException) {
				throw (SQLException)e;
			}
    		throw messages.createException(6024);
		}
	}
		
	public DateTimeValue getUniqueIdentifier(int col, ErrorFactory messages) throws SQLException {
		if (isNull) return null;
		try{
			DateTimeValue val = null;
			// The trimmed text goes to DateTimeValue.parseDateTime; its failures other than
			// SQLException become 6024.
			val = DateTimeValue.parseDateTime(getString(-1, messages).trim());
			return val;
		} catch(Exception e) {
			if(e instanceof SQLException) {
				throw (SQLException)e;
			}
    		throw messages.createException(6024);
		}
	}
	
	public InputStream getBinaryStream(int maxFieldSize,BaseConnection conn, ErrorFactory ef)throws SQLException {
		if (isNull)
            return null;
		try{
			InputStream stream = inputStream;
			// A LimitedInputStream already held is returned itself, so setting limit below changes
			// that same object; any other stream is wrapped with an unknown length of -1.
			if(stream != null){
				if(!(stream instanceof LimitedInputStream))
				{	
					
					stream = new LimitedInputStream(stream, -1L, conn, ef);
				}
				// A maxFieldSize of -1 leaves the limit as it was.
				if (maxFieldSize != -1) {
					((LimitedInputStream)stream).limit  = maxFieldSize;
				}
			}
			return stream;
		}catch(Exception e){
			if(e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw ef.createException(6024);
		}
	}

	public Clob getClob(BaseConnection conn, ErrorFactory ef)throws SQLException {
		if (isNull)
            return null;
		try{
			Clob clob = null;
			// Cleared so getCharacterStream returns the plain DoubleByteReader for MemoryClob; it
			// is set back only when that call succeeds.
			convertToReader = false;
			Reader reader = getCharacterStream(-1, conn, ef);
			convertToReader = true;
			MemoryClob memClob = new MemoryClob(ef, reader);
			clob = new SybaseClob(memClob, conn, ef);
			return clob;
			
		}catch(Exception e){
			if(e instanceof SQLException){
				throw(SQLException)e;
			}
			throw ef.createException(6024);
		}
	}
	/**
	 * Closing failures are ignored so that the error from super.closeWithError is still returned.
	 */
	protected SQLException closeWithError(ErrorFactory messages)throws SQLException{
		try	{
				inputStream.close();
		} catch (Exception ignore) {};
		return super.closeWithError(messages); 
	}
}
