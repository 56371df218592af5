package macromedia.jdbc.sybasebase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

/**
 * Holds a driver Numeric value (type code 21) and converts it to BigDecimal, primitive and string
 * forms.
 */
public class NumericData extends BaseData
{   
    private static String footprint = "$Revision: #1 $";

    // Associated value
    private macromedia.sybaseutil.Numeric numericValue;
	
    public NumericData()
    {
        type = 21;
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
            if(data instanceof NumericData)
                numericValue = ((NumericData)data).numericValue;
            else
                numericValue = new macromedia.sybaseutil.Numeric(data.getBigDecimal(connection.exceptions));
        }
        type = 21;
    }
        
    /**
	 * Load the first raw value and assign it to this
	 * data object.
	 */
	protected void bindValue()
      throws SQLException
    {        
        // deferredValues[0] must be a Numeric or null. A null leaves the old numericValue in place,
        // hidden by isNull.
        macromedia.sybaseutil.Numeric data = (macromedia.sybaseutil.Numeric)deferredValues[0];
        if( data == null )
        {
            //Data is null
            isNull = true;
        }
        else
        {
            isNull = false;
        	numericValue = data;
        }        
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
    	numericValue = null;
    	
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
        isNull = true;
    	numericValue = null;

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
	    if(value == null)
	    {
	        isNull = true;
	    }
	    else
	    {
	    	// Unlike setNullType, a null value here keeps the previous numericValue; only isNull
	    	// marks it null.
	    	numericValue = (macromedia.sybaseutil.Numeric)value;
	        isNull = false;
	    }
	    
        type = 21;

		// reset state
        deferred = false;
		deferredValues = null;
    }    
        
    /**
     * Get the underlying numeric value
     */
    public Object getObject()
      throws SQLException
    {
        if(isNull)
        {
            return null;
        }
        return numericValue;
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
			// Rebuilds the exact value from unscaled digits and scale, e.g. digits 12345 with
			// scale 2 gives 123.45.
			BigInteger v = new BigInteger( numericValue.getUnscaledDigits() );		
			return new BigDecimal( v, numericValue.getScale() );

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
            return false;
        }

       // The test goes through double, so a very small nonzero value could round to 0 and read as
       // false.
       return numericValue.doubleValue() == 0 ? false : true;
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
        
        // Narrowing casts wrap silently; no range error is raised, e.g. 300 becomes 44.
        return (byte)numericValue.longValue();		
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
        
        return (short)numericValue.longValue();		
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
        
        return (int)numericValue.longValue();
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
        return numericValue.longValue();		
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
        
        return (float) numericValue.doubleValue();		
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
        return numericValue.doubleValue();		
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

         // maxLength is ignored; the full text is always returned.
         return numericValue.toString(); 
    }         
    
    public macromedia.sybaseutil.Numeric getNumeric(ErrorFactory errorFactory)
      throws SQLException
    {
        if(isNull)
        {
            return null;
        }
        return numericValue;
    }     
}
