/*
 * Holds a character string and converts it on demand to numbers, booleans, dates, times, bytes,
 * streams and a Clob. Most parsing getters trim the text and use the standard Java parsers, and
 * any failure that is not already an SQLException becomes error 6024. getString and getBytes cut
 * their results to maxByteLength when it is not -1. The streamable flag decides whether
 * getCharacterStream wraps its reader in a TrackingReader. getClob switches the flag off for its
 * own read, so the Clob is fed a bare StringReader.
 */
package macromedia.jdbc.db2base;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

public class StringData extends BaseData {
    
	
	/**
	 * Set to null together with isNull by loadValue, setObject, setString, setNull and clear.
	 * populate leaves it unchanged when the source is null.
	 */
	private String stringValue;
	/**
	 * When false, getCharacterStream returns the plain StringReader with no tracking or limit.
	 * setWrapStreams sets it, and getClob clears it only around its own read.
	 */
	private boolean streamable = true;
	
	
	
	
	public StringData() {
	    super.dataType = 10;
	}
	
	public void setWrapStreams(boolean isStreamable) {
         streamable = isStreamable;  
    }
	
    
	/**
	 * Another StringData shares its string. Any other source is rendered with getString(-1, ...),
	 * so no truncation is requested.
	 */
	public void populate(BaseData source) throws SQLException {
	    super.populate(source);
	    
        if (!isNull) {
            if (source instanceof StringData) {
                stringValue = ((StringData) source).stringValue;
            } else {
                stringValue = source.getString(-1, context.exceptions);
            }
        }
        
        super.dataType = 10;
	}
		
    /**
     * Unlike setObject and setString, this leaves the type code as it is and only changes the
     * value and the null flag.
     */
    protected void loadValue() throws SQLException {
        String s = (String) params[0];
               
        if (s == null) {
            isNull = true;
        } else {
            isNull = false;
            
        }
        
        stringValue = s;
    }
        
    /**
     * Adopts the caller's dataType, so the object can carry a type code other than 10. A non-null
     * value must be a String, otherwise the cast throws.
     */
    public void setObject(int dataType, Object value) throws SQLException {
		super.dataType = dataType;
	    hasParams = false;
	    params = null;
       
        if (value == null) {
            isNull = true;
            stringValue = null;	 		    
        } else {
            isNull = false;
            stringValue = (String) value;
        }		
	}
	
	/**
	 * Delegates with the type code returned by typeOf(x).
	 */
	public void setObject(Object x) throws SQLException {
	    setObject(typeOf(x), x);
	}
		
	/**
	 * Only the current type code is accepted, so setNull cannot change the declared type. Any
	 * other code throws with SQLState HY000.
	 */
	public void setNull(int dataType) throws SQLException {
		 if (super.dataType != dataType)
            throw new SQLException(
                "It is a development-time error to specify this type to 'setNull' on this BaseData object.",
                "HY000");
	    
	    isNull = true;
	    super.dataType = dataType;	    
	    stringValue = null;
        hasParams = false;
        params = null;
	}    
	
	/**
	 * Keeps the type code, whereas setNull checks it.
	 */
	public void clear() {
	    isNull = true;

	    stringValue = null;
        hasParams = false;
        params = null;
	}
	
		/**
		 * Forces type code 10 and replaces the value. A null is accepted and stored as SQL NULL.
		 */
		public void setString(String value) throws SQLException {
	    super.dataType = 10;
	    hasParams = false;
	    params = null;
        
        if (value == null) {
            isNull = true;
            stringValue = null;
        } else {
            isNull = false;
            stringValue = value;
        }		
	}
	
	public Object getObject() throws SQLException {
		if (isNull) return null;
		return stringValue;		
	}

	
  
	/**
	 * Wraps the StreamUtil stream in a LimitedInputStream sized by the string's character count,
	 * unless it already is one. When maxByteLength is not -1, the stream's limit field is
	 * overwritten with it. A null stream from StreamUtil is returned as is.
	 */
	public InputStream getAsciiStream(int maxByteLength,
        BaseConnection conn, ErrorFactory errFactory) throws SQLException {
			if (isNull) return null;
			InputStream is = macromedia.db2util.StreamUtil.toInputStream(stringValue);
			int length = stringValue.length();
			if (is != null) {
				if (!(is instanceof LimitedInputStream))
					is = new LimitedInputStream(is, length, conn, errFactory);
				if (maxByteLength != -1)
					 ((LimitedInputStream)is).limit = maxByteLength;
			}
			return is;
			
	} 
	
	 
	
	public InputStream getAsciiStream(int maxByteLength,
        BaseConnection conn, ErrorFactory errFactory, boolean memoryMFormat) throws SQLException {
			if (isNull) return null;
			InputStream is = macromedia.db2util.StreamUtil.toInputStream(stringValue);
			int length = stringValue.length();
			if (is != null) {
				if (!(is instanceof LimitedInputStream))
					is = new LimitedInputStream(is, length, conn, errFactory);
				if (maxByteLength != -1)
					 ((LimitedInputStream)is).limit = maxByteLength;
			}
			return is;
			
	} 
	
	

	
	
	/**
	 * Surrounding blanks are trimmed first, so " 12.50 " yields 12.50.
	 */
	public BigDecimal getBigDecimal(ErrorFactory errFactory) throws SQLException {
	   if (isNull) return null;
	   try {
	       return new BigDecimal (stringValue.trim());
	   }
	   catch (Exception e) { 
            if(e instanceof SQLException)	// Preserve SQL exceptions
                 throw (SQLException) e;
	       throw errFactory.createException(6024);    
	   }
	}      
		
	/**
	 * Accepts true, t and 1, or false, f and 0, after trimming, with the letters compared
	 * case-insensitively. Anything else throws error 6024. When the type code is not 10, the text
	 * comes through getString instead of straight from the field.
	 */
	public boolean getBoolean(ErrorFactory errFactory) throws SQLException {
	   
	    if (isNull) 
	        return false;
		String str;
		if (super.dataType == 10)
		   str = stringValue.trim();
		else
		    str = getString(-1, errFactory).trim();
		boolean value;
		if (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("t") || str.equals("1"))
			value = true;
		else if (str.equalsIgnoreCase("false") || str.equalsIgnoreCase("f") || str.equals("0"))
			value = false;
		else
			throw errFactory.createException(6024);
		return value;
	}
	
	public byte getByte(ErrorFactory errFactory) throws SQLException {
     	if (isNull) return (byte)0;
	  	try {
	  		return Byte.parseByte(stringValue.trim());
	  	}
	  	catch (Exception e) {
             if (e instanceof SQLException) // Preserve SQL exceptions
                 throw (SQLException)e;
	  	     throw errFactory.createException(6024);
	  	}
	}
    
	
	/**
	 * Encodes with stringToBytes using the given codec, then keeps only the first maxByteLength
	 * bytes if the encoded form is longer. The limit therefore counts bytes, not characters.
	 */
	public byte[] getBytes(int maxByteLength, macromedia.db2util.AbstractCodec conv,
			ErrorFactory err) throws SQLException {
		if (isNull) return null;
		byte[] bytearr = stringToBytes(stringValue, conv, err);
		if (maxByteLength != -1 && bytearr.length > maxByteLength) {
			byte[] newarr = new byte[maxByteLength];
			System.arraycopy(bytearr, 0, newarr, 0, maxByteLength);
			return newarr;
		}
		return bytearr;
	}

	
	/**
	 * When streamable, the reader is wrapped in a TrackingReader sized by the character count, and
	 * its limit is set from maxByteLength unless that is -1. When not streamable, maxByteLength
	 * has no effect and the bare StringReader is returned.
	 */
	public Reader getCharacterStream(int maxByteLength, BaseConnection conn, ErrorFactory err) throws SQLException {
	    if (isNull) return null;
	    
		Reader rdr = new StringReader(stringValue);
		int length = stringValue.length();
		if (rdr != null && streamable) {
		    if (!(rdr instanceof TrackingReader))    
		        rdr = new TrackingReader(rdr, length, conn, err);
		    if (maxByteLength != -1)
			((TrackingReader)rdr).limit = maxByteLength;
		}
		return rdr;
	}

	public Reader getCharacterStream(int maxByteLength, BaseConnection conn, ErrorFactory err, boolean valueAtExecuteEnabled)
		throws SQLException {
			
			if (isNull) return null;
	    
			Reader rdr = new StringReader(stringValue);
			int length = stringValue.length();
			if (rdr != null && streamable) {
				if (!(rdr instanceof TrackingReader))	
					rdr = new TrackingReader(rdr, length, conn, err);
				if (maxByteLength != -1)
					((TrackingReader)rdr).limit = maxByteLength;
			}
			return rdr;
	}
	

	
	public short getShort(ErrorFactory errFactory) throws SQLException {
    	if (isNull) return (short)0;
	    try {
	        return Short.parseShort(stringValue.trim());
	    }
	    catch (Exception e) {
             if(e instanceof SQLException)	// Preserve SQL exceptions
                 throw (SQLException) e;
	        throw errFactory.createException(6024);
	    }
	}
 		
	public int getInt(ErrorFactory errFactory) throws SQLException {
	    if (isNull) return 0;
	    try {
	        return Integer.parseInt(stringValue.trim());
	    }
	    catch (Exception e) {
            if(e instanceof SQLException)	// Preserve SQL exceptions
	    	      throw (SQLException) e;
	        throw errFactory.createException(6024);
	    }
	}
   
	/**
	 * Parsing of the trimmed text is done by toLong.
	 */
	public long getLong(ErrorFactory errFactory) throws SQLException {
	    if (isNull) return 0;
	    try {
	        return toLong(stringValue.trim());
	    }
	    catch (Exception e) {
          if(e instanceof SQLException)	// Preserve SQL exceptions
	    	        throw (SQLException) e;
	        throw errFactory.createException(6024);
	    }
	}
		
	public float getFloat(ErrorFactory errFactory) throws SQLException {
	    if (isNull) return 0;
	    try {
	       return Float.valueOf(stringValue.trim()).floatValue();
	    }
	    catch(Exception e) {
          if(e instanceof SQLException)	// Preserve SQL exceptions
	    	        throw (SQLException) e;
	        throw errFactory.createException(6024);
	    }  
	}
	
	public double getDouble(ErrorFactory errFactory) throws SQLException {
	    if (isNull) return 0;
	    try {
	        return toDouble(stringValue);
	    }
	    catch (Exception e) {
          if(e instanceof SQLException)	// Preserve SQL exceptions
	    	        throw (SQLException) e;
	        throw errFactory.createException(6024);
	    }
	}
	
	
	public String getStringValue() throws SQLException{
		return stringValue;
	}
	
	/**
	 * Truncation counts characters of the Java string; for example "abcdef" with limit 4 gives
	 * "abcd".
	 */
	public String getString(int maxByteLength, ErrorFactory errFactory) throws SQLException {
	    if (isNull) return null;
	    String res = stringValue;
        if (maxByteLength != -1 && res.length() > maxByteLength)
            res = res.substring(0, maxByteLength);
        return res;
	}
	
	/**
	 * Date.valueOf expects the JDBC date escape form yyyy-mm-dd after trimming. Any other text
	 * fails with error 6024.
	 */
	public java.sql.Date getDate(int targetType, ErrorFactory errFactory) throws SQLException {
	    if (isNull) return null;
	    try {
	        return Date.valueOf(stringValue.trim());
	    }
	    catch(Exception e) {
          if(e instanceof SQLException)	// Preserve SQL exceptions
	    	        throw (SQLException) e;
	        throw errFactory.createException(6024);
	    }
	}
	
	/**
	 * Time.valueOf expects the JDBC time escape form hh:mm:ss after trimming.
	 */
	public java.sql.Time getTime(int targetType, ErrorFactory errFactory) throws SQLException {
	    if (isNull) return null;
	    try {
	        return Time.valueOf(stringValue.trim());
	    }
	    catch(Exception e) {
          if(e instanceof SQLException)	// Preserve SQL exceptions
	    	        throw (SQLException) e;
	        throw errFactory.createException(6024);
	    }
	}
	
	/**
	 * With a target type other than -9999, the untrimmed text is parsed together with context, and
	 * any exception propagates unwrapped. With -9999, the trimmed text goes to the one-argument
	 * parse, and failures become error 6024.
	 */
	public DateTimeValue getDateTime(int targetType, ErrorFactory errFactory) throws SQLException {
	    if (!isNull && targetType != -9999)
	        return DateTimeValue.parse(stringValue, context);
	    if (isNull) return null;
	    try {
	    	return DateTimeValue.parse(stringValue.trim());
	    }
	    catch(Exception e) {
          if(e instanceof SQLException)	// Preserve SQL exceptions
	    	        throw (SQLException) e;
	        throw errFactory.createException(6024);
	    }
	}

	/**
	 * With streamable off, getCharacterStream returns a plain StringReader, which then backs a
	 * ReaderClobSource inside a ClobAdapter. Afterwards the flag is set to true, whatever its
	 * earlier value was.
	 */
	public Clob getClob(BaseConnection con, ErrorFactory errFactory)
	throws SQLException {
		if (isNull) return null;
		streamable = false;
		Reader rdr = getCharacterStream(-1,con, errFactory);
		streamable = true;
		ReaderClobSource source = new ReaderClobSource(errFactory, rdr);
		         
        final Clob clob = new ClobAdapter(source, con, errFactory);      
		return clob;			
	}
  private static String footprint = "$Revision: #2 $";
}
