package macromedia.jdbc.sybasebase;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

/**
 * Holds a character value (type code 10 by default) and parses it on demand into numeric, boolean,
 * date and time forms, or streams it.
 */
public class StringData extends BaseData
{   
    private static String footprint = "$Revision: #2 $";
    
    // Associated value
    private String stringValue;
    
    /**
     * When false, getReader returns a bare StringReader. getClob turns this off for the length of
     * one call.
     */
    private boolean wrapStreams = true;
    
    public StringData()
    {
        // The default type code; setValue and setObject may store another.
        super.type = 10;
    }
    
    public void setWrapStreams(boolean wrap)
    {
        wrapStreams = wrap;
    }
    
    /**
     * Populate this object from another data object
     */
    public void copyFrom(BaseData data) 
    throws SQLException
    {
        super.copyFrom(data);
        if(!isNull)
        {
            //
            // Only bother with value if we aren't null
            //
            if(data instanceof StringData)
                stringValue = ((StringData)data).stringValue;
            else
                stringValue = data.getString(-1,connection.exceptions);
        }
        // Forced back to 10 after super.copyFrom, which may have taken the source's type. A
        // non-string source is converted with no length limit (-1).
        super.type = 10;
    }
    
    /**
     * Load the first raw value and assign it to this
     * data object.
     */
    protected void bindValue()
    throws SQLException
    {        
        // deferredValues[0] must be a String or null. Assigning on both branches clears an old value on
        // null.
        String data = (String)deferredValues[0];
        if( data == null )
        {
            //Data is null
            isNull = true;
        }
        else
        {
            isNull = false;
        }
        stringValue = data;   
    }
    
    /**
     * Set the value of this data object to that
     * of the specified paramter
     */
    public void setValue(int type, Object value)
    throws SQLException
    {
        // The type is stored as given. A non-null value must be a String, or the cast below throws
        // ClassCastException.
        super.type = type;
        
        // reset state
        deferred = false;
        deferredValues = null;
        
        if(value == null)
        {
            isNull = true;
            stringValue = null;
        }
        else
        {
            isNull = false;
            stringValue = (String)value;
        }
    }    
    
    /**
     * Set the value of this data object to that
     * of the specified paramter
     */
    public void setObject(Object value)
    throws SQLException
    {
        // The type comes from inferType, so it may differ from 10.
        setValue(inferType(value), value);
    }    
    
	/**
	 * Assign a null value to this data object for
	 * the specified type. Make sure to reset state.
	 */
    public void setNull(int type) 
      throws SQLException
    {            
        // Only the current type is accepted; a mismatch throws HY000 and leaves the value as it
        // was.
        if(super.type != type)
        {
            throw new SQLException(
                "It is a development-time error to specify this type to " +
                "'setNull' on this BaseData object.", "HY000");
        }
        isNull = true;
        super.type = type;
    	stringValue = null;
    	
		// reset state
        deferred = false;
		deferredValues = null;
    }
    
	/**
	 * Assign a null value to this data object.
	 * Make sure to reset state.
	 */
    public void clearValue()
    {
        // The type code is left unchanged.
        isNull = true;
    	stringValue = null;
    	
		// reset state
        deferred = false;
		deferredValues = null;
    }
    
    /**
     * Set the value of this data object to that
     * of the specified paramter
     */
    public void setString(String value)
    throws SQLException
    {
        // Unlike setValue, this always puts the type back to 10, even for null.
        super.type = 10;
        
		// reset state
        deferred = false;
		deferredValues = null;
		
        if(value == null)
        {
            isNull = true;
            stringValue = null;
        }
        else
        {
            isNull = false;
            stringValue = value;
        }
    }
    
    /**
     * Get the underlying String value
     */
    public Object getObject()
    throws SQLException
    {
        // Returns the String even when the type code is not 10.
        if(isNull)
        {
            return null;
        }
        return stringValue;
    }
    
    /**
     * Get the underlying String as an InputStream
     */
    public InputStream getInputStream(int maxLength,
            BaseConnection connection,
            ErrorFactory errorFactory)
    throws SQLException
    {
        if(isNull)
        {
            return null;
        }
        
        // byteLength is the character count, so the limit is only right when each character takes
        // one byte.
        InputStream is = macromedia.sybaseutil.DataUtils.toInputStream(stringValue);		
        int byteLength = stringValue.length();
		
        if (is != null)
        {
    		// Wrap returned InputStream to handle length-limited streams
    		if(!(is instanceof LimitedInputStream))
    		{
    		    is = new LimitedInputStream(is, byteLength, connection, errorFactory);
    		}

            // -1 keeps the text length as the limit. Any other maxLength replaces it, even one
            // larger than the text.
            if (maxLength != -1)
            {
                ((LimitedInputStream)is).limit = maxLength;
            }
        }
        return is;
    }
    
    /**
     * Same as the three-argument form; setcharconv is not used.
     */
    public InputStream getInputStream(int maxLength,
            BaseConnection connection,
            ErrorFactory errorFactory, boolean setcharconv)
    throws SQLException
    {
        if(isNull)
        {
            return null;
        }
        
        InputStream is = macromedia.sybaseutil.DataUtils.toInputStream(stringValue);		
        int byteLength = stringValue.length();
		
        if (is != null)
        {
    		// Wrap returned InputStream to handle length-limited streams
    		if(!(is instanceof LimitedInputStream))
    		{
    		    is = new LimitedInputStream(is, byteLength, connection, errorFactory);
    		}

            if (maxLength != -1)
            {
                ((LimitedInputStream)is).limit = maxLength;
            }
        }
        return is;
    }
    
    /**
     * Retrieve the underlying value as a BigDecimal.  
     */
    public BigDecimal getBigDecimal(ErrorFactory errorFactory)
    throws SQLException
    {
        if(isNull)
        {
            return null;
        }
        
        // The scale follows the text: " 12.50 " gives 12.50 with scale 2, and "1E+3" is accepted.
        try
        {
            // Leading and trailing blanks are trimmed first; anything BigDecimal can't parse
            // becomes error 6024.
            return new BigDecimal(stringValue.trim());
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
            {
                throw (SQLException)e;
            }
            else
            {
                throw errorFactory.createException(6024);
            }
        }        
    }
    
    /**
     * Get the underlying value as a boolean.
     */
    public boolean getBoolean(ErrorFactory errorFactory)
    throws SQLException
    {
        if(isNull)
        {
            // A null value reads as false, as a null numeric value reads as 0.
            return false;
        }
        
        String trimmed;
        
        // For type 10 the stored text is trimmed directly; other types go through
        // getTruncatedString.
        if( super.type ==  10)
            trimmed = stringValue.trim();
        else
            trimmed = getTruncatedString(-1,errorFactory).trim();
        
        boolean result;
        // Accepts only true/t/1 and false/f/0, ignoring case; any other text raises 6024 and is
        // not read as false.
        if( trimmed.equalsIgnoreCase("true") 
        || trimmed.equalsIgnoreCase("t")
        || trimmed.equalsIgnoreCase("1") )
        {
            result = true;
        }
        else  if( trimmed.equalsIgnoreCase("false") 
        || trimmed.equalsIgnoreCase("f")
        || trimmed.equalsIgnoreCase("0") ) 
        {
            result = false;
        }
        else
        {
            throw errorFactory.createException(6024);
        }
        
        return result;
    }
    
    /**
     * Retrieve the underlying value as a byte value.
     */
    public byte getByte(ErrorFactory errorFactory)
    throws SQLException
    {
        if(isNull)
        {
            return 0;
        }
        
        try
        {
            // The range is -128..127 and only whole numbers parse: "200" or "1.0" raises 6024 and
            // does not wrap.
            return Byte.parseByte(stringValue.trim());
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
            {
                throw (SQLException)e;
            }
            else
            {
                throw errorFactory.createException(6024);
            }
        }                
    }
    
    /**
     * Retrieve the underlying value as an array of bytes, using the
     * given converter
     */
    public byte[] getBytes(int maxLength,
            macromedia.sybaseutil.CharsetConverter converter,
            ErrorFactory errorFactory)
    throws SQLException
    {
        if(isNull)
        {
            return null;
        }
        
        // Unlike the numeric getters, the cut is in encoded bytes, so a multibyte character can be
        // split at maxLength.
        byte[] ret = stringToBytes(stringValue, converter, errorFactory);
        // With a UTF-8 converter, "hé" is 3 bytes; maxLength 2 keeps 'h' and half of 'é'.
        if(maxLength != -1 && ret.length > maxLength)
        {       
            byte[] tmp = new byte[maxLength];
            System.arraycopy(ret, 0,tmp,0,maxLength);
            ret = tmp;
        }
        return ret;
    }
    
    /**
     * Get the underlying String as a Reader
     */
    public Reader getReader(int maxLength, 
            BaseConnection connection,
            ErrorFactory errorFactory)
    throws SQLException
    {
        if(isNull)
        {
            return null;
        }
        
        Reader reader = new StringReader(stringValue);
        
        int charLength = stringValue.length();
		
        // When wrapStreams is off, maxLength is ignored and the whole text can be read.
        if(reader != null && wrapStreams)
        {
    		//wrap to limited stream
    		if(!(reader instanceof LimitedReader))
    		{
    		    reader = new LimitedReader(reader, charLength, connection, errorFactory);
    		}
			
            // If user specifed a maxLength, use that instead of the
            // entire length of the stream
            if(maxLength != -1)
            {
                ((LimitedReader)reader).limit = maxLength;
            }
        }
        return reader;
    }
    
    
    /**
     * Same as the three-argument form; setcharconv is not used.
     */
    public Reader getReader(int maxLength, 
            BaseConnection connection,
            ErrorFactory errorFactory, boolean setcharconv)
    throws SQLException
    {
        if(isNull)
        {
            return null;
        }
        
        Reader reader = new StringReader(stringValue);
        
        int charLength = stringValue.length();
		
        if(reader != null && wrapStreams)
        {
    		//wrap to limited stream
    		if(!(reader instanceof LimitedReader))
    		{
    		    reader = new LimitedReader(reader, charLength, connection, errorFactory);
    		}
			
            // If user specifed a maxLength, use that instead of the
            // entire length of the stream
            if(maxLength != -1)
            {
                ((LimitedReader)reader).limit = maxLength;
            }
        }
        return reader;
    }
    
    /**
     * Retrieve the underlying value as a short value.
     */
    public short getShort(ErrorFactory errorFactory)
    throws SQLException
    {
        if(isNull)
        {
            return 0;
        }
        
        try
        {
            // The range is -32768..32767: "40000" raises 6024 and does not wrap.
            return Short.parseShort(stringValue.trim());
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
            {
                throw (SQLException)e;
            }
            else
            {
                throw errorFactory.createException(6024);
            }
        }                        
    }
    
    /**
     * Retrieve the underlying value as a int value.
     */
    public int getInt(ErrorFactory errorFactory)
    throws SQLException
    {
        if(isNull)
        {
            return 0;
        }
        
        try
        {
            // "2147483648" or "3.5" raises 6024; there is no rounding and no wrap.
            return Integer.parseInt(stringValue.trim());
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
            {
                throw (SQLException)e;
            }
            else
            {
                throw errorFactory.createException(6024);
            }
        }                                            
    }
    
    /**
     * Retrieve the underlying value as a long value
     */
    public long getLong(ErrorFactory errorFactory)
    throws SQLException
    {
        if(isNull)
        {
            return 0;
        }
        
        try
        {
            // Uses the inherited parseLong on the trimmed text.
            return parseLong(stringValue.trim());
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
            {
                throw (SQLException)e;
            }
            else
            {
                throw errorFactory.createException(6024);
            }
        }                                            
    }
    
    /**
     * Retrieve the underlying value as a float
     */
    public float getFloat(ErrorFactory errorFactory)
    throws SQLException
    {
        if(isNull)
        {
            return 0;
        }
        
        try
        {
            // Out-of-range text does not fail: "1e40" gives Infinity, and "NaN" is accepted.
            return Float.valueOf(stringValue.trim()).floatValue();
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
            {
                throw (SQLException)e;
            }
            else
            {
                throw errorFactory.createException(6024);
            }
        }                       
    }
    
    /**
     * Retrieve the underlying value as a double
     */
    public double getDouble(ErrorFactory errorFactory)
    throws SQLException
    {
        if(isNull)
        {
            return 0;
        }
        
        try
        {
            // Passes the text without trimming, unlike the other numeric getters.
            return parseDouble(stringValue);
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
            {
                throw (SQLException)e;
            }
            else
            {
                throw errorFactory.createException(6024);
            }
        }                        
    }
    
    /**
     * Retrieve the underlying String 
     */
    public String getString()
    throws SQLException
    {
        // A null value returns null directly.
        if(isNull)
        {
            return null;
        }
        return stringValue;
    }
    
    public String getTruncatedString(int maxLength,
            ErrorFactory errorFactory)
    throws SQLException
    {
        if(isNull)
        {
            return null;
        }
        
        String ret = stringValue;
        // The cut is in characters: "abcdef" with maxLength 4 gives "abcd", and 0 gives "". A
        // surrogate pair can be split.
        if(maxLength != -1 && ret.length() > maxLength)
        {           
            ret = ret.substring(0, maxLength);
        }
        return ret;
    }    
    
    /**
     * serverFlags is not read; only the text decides the date.
     */
    public Date getDate(int serverFlags,
                            ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
        {
            return null;
        }
		
        try
        {
            // Needs yyyy-[m]m-[d]d; other forms raise 6024.
            return Date.valueOf(stringValue.trim());
        }
        catch(Exception e)
        {
            if(e instanceof SQLException)
            {
                throw (SQLException)e;
            }
            else
            {
                throw errorFactory.createException(6024);
            }
        }                                    
    }
    
    /**
     * serverFlags is not read here either.
     */
    public Time getTime(int serverFlags,
                            ErrorFactory errorFactory)
	throws SQLException
    {
        if(isNull)
        {
            return null;
        }

		try
		{
			// Needs hh:mm:ss; other forms raise 6024.
			return Time.valueOf(stringValue.trim());
		}
	    catch(Exception e)
    	{
    	    if(e instanceof SQLException)
    	    {
    	        throw (SQLException)e;
    	    }
    	    else
    	    {
    	        throw errorFactory.createException(6024);
    	    }
	    }        
    }
        
    /**
     * maxLength is not a length here: only -9999 is checked, and it selects parsing without the
     * connection context.
     */
    public DateTimeValue getTextLocator(int maxLength,
                            ErrorFactory errorFactory)
	throws SQLException
    {
        // A maxLength of -9999 parses the trimmed text without the context
        if( isNull || maxLength == -9999 )
        { 
            if( isNull )
                return null;   
            
            try
    		{
				return DateTimeValue.parseDateTime(stringValue.trim());
			}
			catch(Exception e)
    		{
    		    if(e instanceof SQLException)
    		    {
    		        throw (SQLException)e;
    		    }
    		    else
    		    {
    		        throw errorFactory.createException(6024);
    		    }
		    }        
        }
		
        // Passes the untrimmed text to the context-aware parser.
        return DateTimeValue.parseDateTimeWithConnection( 
			stringValue,
			connection);
    }
    
    /*
     * Get a representation of this string as a {@link java.sql.Clob}.
     * 
     * @param connection The {@link BaseConnection} managing connectivity with
     *                   the server.
     * @param localErrorFactory The connection's local {@link ErrorFactory}
     *                          object for generating exceptions and messages.
     */
    public Clob getClob(BaseConnection connection,
                        ErrorFactory localErrorFactory)
    throws SQLException
    {
        // getClob reads the whole text through an unwrapped reader, so nothing limits it.
        if(isNull)
        {
            return null;
        }
        
        // Always load the entire Clob into memory when converting a String
        // to Clob
        wrapStreams = false;
        // wrapStreams is turned off only so the reader is unwrapped, then restored. If getReader
        // throws, the flag stays false.
        Reader reader = getReader(-1, connection, localErrorFactory);
        wrapStreams = true;
        
        MemoryClob memClob = new MemoryClob(localErrorFactory, reader);
        
        return new SybaseClob(memClob, connection, localErrorFactory);
    } // getClob()
}
