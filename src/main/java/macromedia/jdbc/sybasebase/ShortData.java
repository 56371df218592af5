package macromedia.jdbc.sybasebase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Holds a 16-bit integer value (type code 3) and converts it to the other numeric, boolean and
 * string forms.
 */
public class ShortData extends BaseData
{   
    private static String footprint = "$Revision: #1 $";

    // Associated value
    private short shortValue;
    
    public ShortData()
    {
        type = 3;
    }

    public void copyFrom(BaseData data) 
    throws SQLException
    {
        super.copyFrom(data);
        if(!isNull)
        {
            //
            // Only bother with value if we aren't null
            //
            if(data instanceof ShortData)
            {
                shortValue = ((ShortData)data).shortValue;
            }
            else
            {
                // A different source type is converted through its getShort, which may throw for
                // that type.
                shortValue = data.getShort(connection.exceptions);
            }
        }
        type = 3;
    }
        
    /**
     * Load the first raw value and assign it to this
     * data object.
     */
    protected void bindValue()
      throws SQLException
    {
        // deferredValues[0] must be a Short or null. A null leaves shortValue as it was, and isNull
        // hides it.
        Short data = (Short)deferredValues[0];
        if( data == null )
        {
            //Data is null
            isNull = true;
        }
        else
        {
            isNull = false;
            shortValue = data.shortValue();
        }        
    }
        
    /**
     * Set the value of this data object to that
     * of the specified short paramter
     */
    public void setShort(short value)
      throws SQLException
    {
        // Unlike setValue, this ignores any caller type and always stores type 3.
        shortValue = value;                
        type = 3;
        
		// reset state
        isNull = false;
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
    	if(value == null)
	    {
	        isNull = true;
	    }
	    else
	    {
	        // value must be a Short; any other boxed type throws ClassCastException.
	        shortValue = ((Short)value).shortValue();
	        isNull = false;
	    }
	    
        // The type argument is ignored; the type is always 3.
        type = 3;

		// reset state
        deferred = false;
		deferredValues = null;
    }    
        
	/**
	 * Assign a null value to this data object for
	 * the specified type. Make sure to reset state.
	 */
    public void setNull(int type) 
      throws SQLException
    {                   
        if(type != type)
        {
            throw new SQLException(
                "It is a development-time error to specify this type to " +
                "'setNull' on this BaseData object.", "HY000");
        }
        isNull = true;        
        type = type;

		// reset state
        deferred = false;
		deferredValues = null;
    }
        
    /**
     * Get the underlying Short value
     */
    public Object getObject()
      throws SQLException
    {
        if(isNull)
        {
            return null;
        }
        return new Short(shortValue);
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
        
        try
        {
            // Goes through double, which holds every short exactly, so no precision is lost.
            return new BigDecimal((double) shortValue);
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
            // SQL NULL reads as false, and as 0 in the numeric getters below.
            return false;
        }

        // Any nonzero value is true, including negatives.
        return shortValue == 0 ? false : true;
    }    
    
    /**
     * Get the underlying byte data 
     */ 
    public byte getByte(ErrorFactory errorFactory)
      throws SQLException
    {
        if(isNull)
        {
            return 0;
        }         

        // Values outside -128..127 raise error 6104 rather than wrapping round.
        if (shortValue > Byte.MAX_VALUE 
	   	||  shortValue < Byte.MIN_VALUE )
        {
            throw errorFactory.createException(6104);
        }
        return (byte) shortValue;                        
    }    
    
    /**
     * Retrieve the underlying short value
     */
    public short getShort(ErrorFactory errorFactory)
      throws SQLException
    {
        if(isNull)
        {
            return 0;
        }
        return shortValue;
    }    
    
    /**
     * Retrieve the underlying int value
     */
    public int getInt(ErrorFactory errorFactory)
      throws SQLException
    {
        if(isNull)
        {
            return 0;
        }
        return (int) shortValue;
    }
    
    /**
     * Retrieve the underlying long value
     */
    public long getLong(ErrorFactory errorFactory)
      throws SQLException
    {
        if(isNull)
        {
            return 0;
        }        
        return shortValue;         
        
    }
    
    /**
     * Retrieve the underlying float value
     */
    public float getFloat(ErrorFactory errorFactory)
      throws SQLException
    {
        if(isNull)
        {
            return 0;
        }
        return (float) shortValue;
    }
    
    /**
     * Retrieve the underlying double value
     */
    public double getDouble(ErrorFactory errorFactory)
      throws SQLException
    {
        if(isNull)
        {
            return 0;
        }
        return shortValue;
    }
    
    /**
     * Retrieve the underlying String 
     */
    public String getTruncatedString(int maxLength,
                            ErrorFactory errorFactory)
	throws SQLException
    {
        if(isNull)
        {
            return null;
        }

        // Optimize this common case
        if(shortValue >= 0 && shortValue <= 7000)
        {
            return NumericStringCache.positiveStrings[shortValue];
        }

        // Optimize this common case
        if(shortValue < 0 && shortValue >= -1000)
        {
                return NumericStringCache.negativeStrings[-shortValue];
        }

    	try
    	{
            // Only values outside the cached ranges reach here and can be cut to maxLength.
            String ret = String.valueOf(shortValue);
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
}
