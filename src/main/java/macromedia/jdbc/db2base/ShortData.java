/*
 * Holds a 16-bit integer with type code 3 and converts it to other JDBC types. The value arrives
 * through populate from another data object, from the first params entry in loadValue, or through
 * setShort and setObject. Each getter returns null, false or zero while isNull is set. Widening
 * getters cast directly, while getByte range-checks first. getString serves small values from
 * shared string tables and falls back to String.valueOf with optional truncation.
 */
package macromedia.jdbc.db2base;

import java.math.BigDecimal;
import java.sql.SQLException;

public class ShortData extends BaseData {
	/**
	 * May hold a stale value while isNull is true, but every getter checks isNull before reading
	 * it.
	 */
	private short shortValue;
	
	public ShortData() {
	    dataType = 3;
	}
	
	/**
	 * A ShortData source is copied field to field. Any other source is converted through its own
	 * getShort with the context's error factory.
	 */
	public void populate(BaseData source) throws SQLException {
	    super.populate(source);
	    
        if (!isNull) {
            if (source instanceof ShortData) {
                shortValue = ((ShortData) source).shortValue;
            } else {
                shortValue = source.getShort(context.exceptions);                
            }
        }
        
        dataType = 3;
	}
	
	/**
	 * params[0] must be a Short or null. A null only sets isNull and keeps the previous
	 * shortValue.
	 */
	protected void loadValue() throws SQLException {
	    Short s = (Short) params[0];
		if (s == null) {
			  isNull = true;
		} 
		else {
			  isNull =  false;
			 shortValue = s.shortValue();
		}

	}
	
	/**
	 * Clearing hasParams and params with the value makes the object hold this non-null short
	 * directly.
	 */
	public void setShort(short value) throws SQLException {
	    shortValue = value;     
        dataType = 3;
        isNull = false;        
        hasParams = false;
	    params = null;
	}
	
    /**
     * A non-null value must be a Short, otherwise the cast throws ClassCastException. A null
     * leaves shortValue unchanged but hidden behind isNull.
     */
    public void setObject(int dataType, Object value) throws SQLException {
    	if (value == null) {
            isNull = true;
        } else {
        	 shortValue = ((Short) value).shortValue();
             isNull = false;
        }
    	 
        dataType = 3;
        hasParams = false;
	    params = null;
    }
    
    public void setNull(int dataType) throws SQLException {
        if (dataType != dataType)
            throw new SQLException(
                "It is a development-time error to specify this type to 'setNull' on this BaseData object.",
                "HY000");
        isNull = true;
        dataType = dataType;
        hasParams = false;
        params = null;
    }

    
    
    public java.lang.Object getObject() throws java.sql.SQLException { 
        if (isNull) return null;
        else return new Short(shortValue);
   }
   
    /**
     * The value passes through a double, which holds every short exactly; for example -42 gives
     * BigDecimal -42.
     */
    public BigDecimal getBigDecimal(ErrorFactory errFactory) throws java.sql.SQLException {
        if (isNull) return null;
        try {
            return new BigDecimal((double)this.shortValue);
        }
        catch (Exception e) {
            if (e instanceof SQLException) // Preserve SQL exceptions
                throw (SQLException)e;
            throw errFactory.createException(6024);
        }
    }
 
  
    public boolean getBoolean(ErrorFactory errFactory) throws java.sql.SQLException {
        if (isNull) return false;
       return (this.shortValue != 0);
                        
    }
    
    /**
     * Rejects values outside -128 to 127 with error 6104 instead of wrapping. For example, 200
     * throws, while -128 is returned as is.
     */
    public byte getByte(ErrorFactory errFactory) throws java.sql.SQLException {
       if (isNull) return (byte)0;
       if (shortValue > (long) Byte.MAX_VALUE || shortValue < (long) Byte.MIN_VALUE)
            throw errFactory.createException(6104);
        else            
            return (byte)this.shortValue;
    }
    
    public short getShort(ErrorFactory errFactory) throws java.sql.SQLException {
    if (isNull) return (short)0;
        return this.shortValue;                                        
    }
    
    public int getInt(ErrorFactory errFactory) throws java.sql.SQLException {
    if (isNull) return 0;
  return (int) shortValue;
    }
    
    public long getLong(ErrorFactory errFactory) throws java.sql.SQLException {
    if (isNull) return (long)0;
        return shortValue;
    }
    
    public float getFloat(ErrorFactory errFactory) throws java.sql.SQLException {
    if (isNull) return (float)0;
    return (float) shortValue;
    }
    
    public double getDouble(ErrorFactory errFactory) throws java.sql.SQLException {
    if (isNull) return (double)0;
    return (double) shortValue;
    }
    
  
    
    /**
     * Values from 0 to 7000 are looked up in NumberStrings.nonNegative by the value itself. Values
     * from -1000 to -1 are looked up in NumberStrings.negative by the negated value. Results from
     * either table are returned without applying maxByteLength.
     */
    public String getString(int maxByteLength, ErrorFactory errFactory) throws java.sql.SQLException {
    if (isNull) return null;
    // small values come from precomputed string tables
    if (shortValue >= 0 && shortValue <= 7000)
    	return NumberStrings.nonNegative[shortValue];
    else if (shortValue < 0 && shortValue >= -1000)
    	return NumberStrings.negative[-shortValue];
        
    try {        
        String res = String.valueOf(shortValue);
        // Truncation counts characters; for example 12345 with maxByteLength 3 gives "123", and -1
        // means no cut.
        if (maxByteLength != -1 && res.length() > maxByteLength)
            res = res.substring(0, maxByteLength);
        return res;
        
    }
    catch (Exception e) {
        if (e instanceof SQLException) // Preserve SQL exceptions
            throw (SQLException)e;
        throw errFactory.createException(6024);
    }
    }

  private static String footprint = "$Revision: #1 $";
}
