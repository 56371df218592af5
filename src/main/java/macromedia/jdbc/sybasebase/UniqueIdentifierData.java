/*
 * Holds a uniqueidentifier value as a raw byte array and serves it through the BaseData getters,
 * either as those bytes or as a 36-character uppercase hex text built by formatGuid. Values arrive
 * through copyFrom, setValue, or the deferred path in which bindValue reads deferredValues[0], and
 * setNull and clearValue drop the array along with the deferred state. Most getters check isNull
 * first and return null. getObject, getString, getTruncatedString, getReader and getInputStream
 * all format the bytes, while getBytes and getBinaryStream hand out the bytes themselves. The
 * wrapStreams flag decides whether getReader and getBinaryStream return length-limited wrappers;
 * getInputStream wraps in any case.
 */
package macromedia.jdbc.sybasebase;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.SQLException;

public class UniqueIdentifierData extends BaseData
{   
    private static String footprint = "$Revision: #2 $";

    // Associated value
    private byte bytes[];
    
    /**
     * When false, getReader and getBinaryStream return the plain StringReader or
     * ByteArrayInputStream without a length limit. getInputStream does not read this flag.
     */
    private boolean wrapStreams = true;
	
    public UniqueIdentifierData()
    {
        // Type code 101 is this class's own type. copyFrom forces it back, and setNull compares
        // against whatever type is currently stored.
        super.type = 101;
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
        // The isNull test below runs after the superclass copy, so it sees the null state that
        // copy leaves.
        super.copyFrom(data);
        // When the source is a UniqueIdentifierData, the array reference is shared with the
        // source, not copied. Any other non-null source type throws HY000.
        if(!isNull)
        {
            //
            // Only bother with value if we aren't null
            //
            if(data instanceof UniqueIdentifierData)
                bytes = ((UniqueIdentifierData)data).bytes;
            else
                throw new SQLException(
                       "It is a development-time error to call 'populate' with " +
                       "this BaseData object.", "HY000");     
        }
        // Reassigned after the superclass copy so the object keeps type 101 whatever the source's
        // type was.
        super.type = 101;
    }
    
	/**
	 * Load the first raw value and assign it to this
	 * data object.
	 */
	protected void bindValue()
      throws SQLException
    {               
    	// deferredValues[0] must hold a byte[] or null; any other type throws ClassCastException.
    	byte[] data = (byte[]) deferredValues[0];
        if( data == null )
        {
            //Data is null
            isNull = true;            
        }
        else
        {
            isNull = false;
        }
        // Assigned on both branches, so a null raw value also drops the previous array rather than
        // leaving it hidden behind isNull.
        bytes = data;
    }
	
    /**
	 * Assign a null value to this data object for
	 * the specified type. Make sure to reset state.
	 */
    public void setNull(int type) 
      throws SQLException
    {                   
        // Only the currently stored type is accepted. After setValue(5, ...) the stored type is 5,
        // so setNull(101) would throw HY000 and leave every field unchanged.
        if(super.type != type)
        {
            throw new SQLException(
                "It is a development-time error to specify this type to " +
                "'setNull' on this BaseData object.", "HY000");
        }
        isNull = true;        
        super.type = type;
    	bytes = null;
    	
		// reset state
        deferred = false;
		// The deferred fields are cleared together with the value so that no pending raw value
		// stays attached to a nulled object.
		deferredValues = null;
    }
    
	/**
	 * Assign a null value to this data object.
	 * Make sure to reset state.
	 */
    public void clearValue()
    {
        isNull = true;
    	bytes = null;

		// reset state
        deferred = false;
		deferredValues = null;
    }
	
	/**
	 * Set the value of this data object to that
	 * of the specified paramter
	 */
    public void setValue(int type, Object value)
      throws SQLException
    {
        // Unlike copyFrom, this method stores the caller's type as given. The value must be a
        // byte[] or null; any other type throws ClassCastException at the cast below.
        super.type = type;
		     
		// reset state
        deferred = false;
		deferredValues = null;
		
		if(value == null)
	    {
            isNull = true;
	        bytes = null;	        
	    }
	    else
	    {
	        isNull = false;
	    	bytes = (byte[])value;	    	
	    }
    }    
    
    /**
     * Get the underlying uniqueidentifier value
     */
    public Object getObject()
      throws SQLException
    {
        if(isNull)
        {
            return null;
        }
        else
        {
            // The object form is the formatted GUID string, not the byte array.
            return formatGuid();
        }
    }
    
    public InputStream getInputStream(int maxLength,
                                      BaseConnection connection,
                                      ErrorFactory errorFactory)
      throws SQLException
    {
        if(isNull)
        {
            return null;
        }

        try
        {
            // The stream carries the formatted text, so the full length is that text's 36
            // characters, not the 16 raw bytes.
            String rep = formatGuid();
            InputStream is = macromedia.sybaseutil.DataUtils.toInputStream(rep);
            int byteLength = rep.length();
            
            if (is != null)
            {
            	//wrap to limited stream
                if(!(is instanceof LimitedInputStream))
                {
                    is = new LimitedInputStream(is, byteLength, connection, errorFactory);
                }

                // A maxLength of -1 keeps the full length as the limit. Any other value replaces
                // it, for example 8 instead of 36.
                if(maxLength != -1)
                {
                    ((LimitedInputStream)is).limit = maxLength;
                }
            }            
            
            return is;
        }
        catch(Exception e)
        {
            // SQLExceptions pass through unchanged. Anything else becomes error 6024; for example,
            // an array shorter than 16 bytes makes formatGuid throw
            // ArrayIndexOutOfBoundsException.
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
     * The setcharconv flag is not read. This overload behaves exactly like the three-argument
     * version.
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

        try
        {
            String rep = formatGuid();
            InputStream is = macromedia.sybaseutil.DataUtils.toInputStream(rep);
            int byteLength = rep.length();            
            if (is != null)
            {
            	//wrap to limited stream
                if(!(is instanceof LimitedInputStream))
                {
                    is = new LimitedInputStream(is, byteLength, connection, errorFactory);
                }

                if(maxLength != -1)
                {
                    ((LimitedInputStream)is).limit = maxLength;
                }
            }                        
            return is;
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
     * Retrieve the underlying byte data 
     */ 
    public byte[] getBytes()
    	throws SQLException
    
    {        
        // Returns the field directly, with no isNull check. The caller gets the held array itself,
        // not a copy.
        return bytes;
    }
    
    public byte[] getBytes(int maxLength,
            macromedia.sybaseutil.CharsetConverter converter,
            ErrorFactory errorFactory)
    	throws SQLException
    
    {
        if(isNull)
        {
            return null;
        }
        
        try
        {
        	// Without truncation the held array itself is returned. With it, the first maxLength
        	// bytes are copied into a new array, so 16 bytes with maxLength 4 give bytes 0 to 3.
        	// The converter argument plays no part here.
        	byte[] ret = bytes;           
            if(maxLength != -1 && ret.length > maxLength)
            {                     
                byte[] tmp = new byte[maxLength];
                System.arraycopy(ret, 0,tmp,0,maxLength);
                ret = tmp;
            }
            return ret;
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
     * Returns the GUID text as a Reader. When wrapped, a maxLength other than -1 is the
     * character limit, as in getTruncatedString.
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
        
        try
        {                        
            // The Reader is built over text newly formatted on each call, so later changes to the
            // value do not affect a reader already returned.
            String rep = formatGuid();            
            Reader reader = new StringReader(rep);
            int charLength = rep.length();

            if(reader != null && wrapStreams)
            {
            	//wrap to limited stream
                if(!(reader instanceof LimitedReader))
                {
                    reader = new LimitedReader(reader, charLength, connection, errorFactory);
                }
                                
                if(maxLength != -1)
                {
                    ((LimitedReader)reader).limit = maxLength;
                }
            }
            return reader;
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
     * The setcharconv flag is not read. This overload behaves exactly like the three-argument
     * getReader.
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
	
	try
	{                        
	String rep = formatGuid();            
	Reader reader = new StringReader(rep);
	int charLength = rep.length();
	
	if(reader != null && wrapStreams)
	{
	//wrap to limited stream
	if(!(reader instanceof LimitedReader))
	{
	reader = new LimitedReader(reader, charLength, connection, errorFactory);
	}
	
	if(maxLength != -1)
	{
	((LimitedReader)reader).limit = maxLength;
	}
	}
	return reader;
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
     * Returns null when the value is null, like the other getters.
     */
    public String getString()
		throws SQLException
	{
		if(isNull)
		{
			return null;
		}
		// Nothing is cached; the text is formatted again on every call.
		return formatGuid();
	}    
    
    public String getTruncatedString(int maxLength,
                                     ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
        {
            return null;
        }
		
        try
        {
            // Truncation counts characters of the formatted text. A maxLength of 8 returns only
            // the first group, before the first dash.
            String ret = formatGuid();
            if(maxLength != -1 && ret.length() > maxLength)
            {           
                ret = ret.substring(0, maxLength);
            }
            return ret;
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
    
    public InputStream getBinaryStream(int maxLength,
                                       BaseConnection connection,
                                       ErrorFactory errorFactory)
      throws SQLException
    {
        if(isNull)
        {
            return null;
        }

        try
        {
            // This stream reads the raw bytes, so its length is bytes.length (16 for a full GUID)
            // rather than the 36-character text length.
            InputStream is = new java.io.ByteArrayInputStream(bytes);            
            int byteLength = bytes.length;            
            
            if (is != null && wrapStreams)
            {
            	//wrap to limited stream
                if(!(is instanceof LimitedInputStream))
                {
                    is = new LimitedInputStream(is, byteLength, connection, errorFactory);
                }
                
                if(maxLength != -1)
                {
                    ((LimitedInputStream)is).limit = maxLength;
                }            
            }            
            
            return is;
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
     * The setcharconv flag is not read. This overload behaves exactly like the three-argument
     * getBinaryStream.
     */
    public InputStream getBinaryStream(int maxLength,
            BaseConnection connection,
            ErrorFactory errorFactory, boolean setcharconv)
    	throws SQLException
    {
    	if(isNull)
    	{
    		return null;
    	}
    	
    	try
    	{
    		InputStream is = new java.io.ByteArrayInputStream(bytes);            
            int byteLength = bytes.length;            
            
            if (is != null && wrapStreams)
            {
            	//wrap to limited stream
                if(!(is instanceof LimitedInputStream))
                {
                    is = new LimitedInputStream(is, byteLength, connection, errorFactory);
                }
                
                if(maxLength != -1)
                {
                    ((LimitedInputStream)is).limit = maxLength;
                }                
            }                         
            return is;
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
    
    // Formats the 16 bytes as a GUID string; the first three groups are byte-reversed
    private final String formatGuid(){

    	// Reads b[0] to b[15], so the array needs at least 16 bytes; any bytes after index 15 are
    	// ignored. Each byte yields two digits, high nibble first. The mask strips sign extension:
    	// byte 0xA7 is -89, -89 >> 4 is 0xFFFFFFFA, and masking with 0x0F leaves 0xA, which gives
    	// 'A'.
    	byte[] b = bytes;
    	char[] digit = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A','B', 'C', 'D', 'E', 'F'};
    	char[] uid = new char[36];
    	// The first group takes b[3] down to b[0], so leading bytes 01 02 03 04 print as
    	// "04030201".
    	uid[0] = digit[(b[3] >> 4) & 0x0F];
    	uid[1] = digit[(b[3]) & 0x0F];
    	uid[2] = digit[(b[2] >> 4) & 0x0F];
    	uid[3] = digit[(b[2]) & 0x0F];
    	uid[4] = digit[(b[1] >> 4) & 0x0F];
    	uid[5] = digit[(b[1]) & 0x0F];
    	uid[6] = digit[(b[0] >> 4) & 0x0F];
    	uid[7] = digit[(b[0]) & 0x0F];
    	// Dashes sit at positions 8, 13, 18 and 23, giving group widths of 8, 4, 4, 4 and 12
    	// characters.
    	uid[8] = '-';
    	uid[9] = digit[(b[5] >> 4) & 0x0F];
    	uid[10] = digit[(b[5]) & 0x0F];
    	uid[11] = digit[(b[4] >> 4) & 0x0F];
    	uid[12] = digit[(b[4]) & 0x0F];
    	uid[13] = '-';
    	uid[14] = digit[(b[7] >> 4) & 0x0F];
    	uid[15] = digit[(b[7]) & 0x0F];
    	uid[16] = digit[(b[6] >> 4) & 0x0F];
    	uid[17] = digit[(b[6]) & 0x0F];
    	uid[18] = '-';
    	// From b[8] onward the bytes are written in array order, with no reversal.
    	uid[19] = digit[(b[8] >> 4) & 0x0F];
    	uid[20] = digit[(b[8]) & 0x0F];
    	uid[21] = digit[(b[9] >> 4) & 0x0F];
    	uid[22] = digit[(b[9]) & 0x0F];
    	uid[23] = '-';
    	uid[24] = digit[(b[10] >> 4) & 0x0F];
    	uid[25] = digit[(b[10]) & 0x0F];
    	uid[26] = digit[(b[11] >> 4) & 0x0F];
    	uid[27] = digit[(b[11]) & 0x0F];
    	uid[28] = digit[(b[12] >> 4) & 0x0F];
    	uid[29] = digit[(b[12]) & 0x0F];
    	uid[30] = digit[(b[13] >> 4) & 0x0F];
    	uid[31] = digit[(b[13]) & 0x0F];
    	uid[32] = digit[(b[14] >> 4) & 0x0F];
    	uid[33] = digit[(b[14]) & 0x0F];
    	uid[34] = digit[(b[15] >> 4) & 0x0F];
    	uid[35] = digit[(b[15]) & 0x0F];

    	return (new String(uid));
    }
}
