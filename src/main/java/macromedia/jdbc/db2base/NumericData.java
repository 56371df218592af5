/*
 * Holds a value of type macromedia.db2util.Numeric with type code 21 and converts it on request to
 * JDBC Java types. The value comes from another data object through populate, from the first
 * params entry in loadValue, or directly through setObject. Every getter checks isNull first and
 * returns null, false or zero in that case. Otherwise getBigDecimal rebuilds an exact decimal from
 * the unscaled value and scale, and the primitive getters narrow longValue or doubleValue with
 * plain casts.
 */
package macromedia.jdbc.db2base;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

public class NumericData extends BaseData {

	/**
	 * Meaningful only while isNull is false. A null from loadValue or setObject leaves the
	 * previous reference here, hidden behind isNull.
	 */
	private macromedia.db2util.Numeric numericValue;
	
	public NumericData() {
	    dataType = 21;
	}
	
	/**
	 * The base copy runs first because it sets isNull, which decides whether a value is read at
	 * all. A NumericData source shares its Numeric reference, and any other source is converted
	 * with getNumeric using the context's error factory. The type code is forced back to 21 at the
	 * end, whatever the base copy left.
	 */
	public void populate(BaseData source) throws SQLException {
	    super.populate(source);
	    
        if (!isNull) {
            if (source instanceof NumericData) {
                numericValue = ((NumericData) source).numericValue;
            } else {
                numericValue = source.getNumeric(context.exceptions);
            }
        }
        
        dataType = 21;
	}
	
    /**
     * params[0] must be a Numeric or null; any other type fails the cast with ClassCastException.
     */
    protected void loadValue() throws SQLException {
        macromedia.db2util.Numeric value = (macromedia.db2util.Numeric) params[0];
        
        if (value == null) {
            isNull = true;
        } else {
            isNull =  false;
            numericValue = value;
        }
    }
	    
	public void setNull(int dataType) throws SQLException {
	    if (dataType != dataType)
            throw new SQLException(
                "It is a development-time error to specify this type to 'setNull' on this BaseData object.",
                "HY000");
	    
	    isNull = true;
	    
	    dataType = dataType; 
		numericValue = null;
        hasParams = false;
        params = null;
	}
 
	/**
	 * Drops pending parameters along with the value, so the object is plain SQL NULL afterwards.
	 */
	public void clear() {
        isNull = true;
		numericValue = null;
        hasParams = false;
        params = null;
	}

    /**
     * A non-null value must be a Numeric, otherwise the cast throws ClassCastException. Pending
     * parameters are discarded on every call.
     */
    public void setObject(int dataType, Object value) throws SQLException {
        if (value == null) {
            isNull = true;
        } else {
            numericValue = (macromedia.db2util.Numeric) value;
            isNull = false;
        }
        
        dataType = 21;
        hasParams = false;
        params = null;
    }
	
	public java.lang.Object getObject() throws java.sql.SQLException {
		if (isNull) 
		    return null;
		return numericValue;
	}
	 
	/**
	 * Builds the result from the Numeric's unscaled value and scale; for example unscaled 12345
	 * with scale 2 gives 123.45. Any failure that is not already an SQLException is reported as
	 * error 6024.
	 */
	public java.math.BigDecimal getBigDecimal(ErrorFactory errFactory) throws java.sql.SQLException {
        if (isNull) 
            return null;
        try {
            BigInteger bi = new BigInteger(numericValue.unscaledValue());
            return new BigDecimal(bi, numericValue.scale());
        }
        catch (Exception e) {
            if (e instanceof SQLException) // Preserve SQL exceptions
                throw (SQLException)e;
            throw errFactory.createException(6024);
        }
	}
	
  
	/**
	 * Any nonzero value reads as true, including fractions such as 0.5.
	 */
	public boolean getBoolean(ErrorFactory errFactory) throws java.sql.SQLException {
		if (isNull) 
		    return false;
	    return (numericValue.doubleValue() != 0.0);
	}
	
	/**
	 * Narrows through longValue with a plain cast, so an out-of-range value wraps instead of
	 * failing; for example 300 becomes 44.
	 */
	public byte getByte(ErrorFactory errFactory) throws java.sql.SQLException {
		if (isNull) return (byte)0;
		return (byte) numericValue.longValue();
	}
	
	/**
	 * Same plain narrowing as getByte; for example 70000 becomes 4464.
	 */
	public short getShort(ErrorFactory errFactory) throws java.sql.SQLException {
		if (isNull) return (short)0;
		return (short) numericValue.longValue();		
	}
	
	public int getInt(ErrorFactory errFactory) throws java.sql.SQLException {
		if (isNull) return 0;
		return (int) numericValue.longValue();
	}
	
	public long getLong(ErrorFactory errFactory) throws java.sql.SQLException {
		if (isNull) return 0;
		return numericValue.longValue();
	}
	
	/**
	 * Goes through doubleValue, so precision beyond a float's is lost.
	 */
	public float getFloat(ErrorFactory errFactory) throws java.sql.SQLException {
		if (isNull) return (float)0;
		return (float)numericValue.doubleValue();
	}
	
	public double getDouble(ErrorFactory errFactory) throws java.sql.SQLException {
		if (isNull) return (double)0;			
		return numericValue.doubleValue();		
	}
 
	/**
	 * Text comes from the Numeric's toString, and maxByteLength is not applied here.
	 */
	public String getString(int maxByteLength, ErrorFactory errFactory) throws java.sql.SQLException {
		if (isNull) return null;
		return numericValue.toString();
	}

	public macromedia.db2util.Numeric getNumeric(ErrorFactory errFactory) throws java.sql.SQLException {
		if (isNull) return null;
		return numericValue;
	}

  private static String footprint = "$Revision: #1 $";
}
