package macromedia.jdbc.informixbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * A BaseData implementation class for 16-bit data types.
 */
public class ShortData extends BaseData 
{

    private static String footprint = "$Revision: #1 $";
    
    /**
     * The "real" data.
     */
    private short value;

    /**
     * Initial type code 3 is the type this class reports for a short; every setter except
     * setNullType restores it.
     */
    public ShortData() 
    {
	super();
	this.type = 3;
    }


    /**
     * Initializes us with the value of the given BaseData.
     * This may convert the incoming value in some way (such as
     * when the incoming BaseData is of a different Type), so
     * the actual value may differ even though the Type remains
     * the same.
     */
    public void populate(BaseData other) throws SQLException 
    {
	// The base copy decides isNull, so the value is read from the other object only when it is not
	// NULL.
	super.populate(other);
	if (! isNull) 
	{
	    // If the incoming BaseData object is of the same class as us,
	    // we can optimize a bit by just copying its value.
	    // Otherwise, we'll ask the other object to convert its value
	    // to the one we need.
	    // 
	    if (other instanceof ShortData) 
	    {
		value = ((ShortData) other).value;
	    } 
	    else 
	    {
		// Conversion errors from the other object are raised through this connection's error
		// builder.
		value = other.getShort(super.connection.exceptions);
	    }
	}
	// Reset after the base copy so the type stays ours even when the source had another type.
	this.type = 3;
    }

    /**
     * This method is called when some values are pulled from
     * the parameters buffer. Namely, our 'value'.
     */
    protected void loadFromParams() throws SQLException 
    {
	// The parameter buffer must hold a Short or null in slot 0; any other object fails the cast.
	Short shortObj = (Short) params[0];
	if (shortObj == null) 
        {
	    isNull = true;
	} 
        else 
        {
	    isNull = false;
	    value = shortObj.shortValue();
	}
    }
    
    /**
     * Clearing params and paramsPending keeps a later loadFromParams from overwriting this direct
     * value.
     */
    public void setShort(short value) throws SQLException 
    {
	this.value = value;
	this.type = 3;
	isNull = false;
	paramsPending = false;
	params = null;
    }    

    /**
     * Sets our internal value, namely 'value', to the specified
     * object, which is assumed to be a Short. The "type" argument
     * is ignored.
     */
    public void setObject(int type, Object newValue) throws SQLException 
    {
	// On null the old value is left in place; only isNull marks it as absent.
	if (newValue == null) 
        {
	    isNull = true;
	} 
        else 
        {
	    this.value = ((Short) newValue).shortValue();
	    isNull = false;
	}
	this.type = 3;
	paramsPending = false;
	params = null;
    }

    /**
     * Sets this BaseData to be NULL of a given type. 
     */
    public void setNull(int type) throws SQLException 
    {
	// NULL may only be set for the type this object already holds; a mismatch is treated as a
	// programming error.
	if (this.type != type) 
        {
	    throw new SQLException("It is a development-time error to specify " +
				   "this type to 'setNull' on this BaseData object.",
                                   "HY000"); 
	}
	isNull = true;
	this.type = type;
	paramsPending = false;
	params = null;
    }

    /**
     * Returns our object-form value.
     */
    public Object getObject() throws SQLException 
    {
	if (isNull) return null;
	return new Short(value);
    }

    /**
     * Converts the data to a BigDecimal.
     */
    public BigDecimal getBigDecimal(ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return null;
	try 
        {
	    // Every short is exact as a double, so this yields the integer value, for example -5
	    // becomes -5.
	    return new BigDecimal((double) value);
	} 
        catch (Exception e) 
        {
	    if (e instanceof SQLException) throw (SQLException) e;
	    throw err.newSqlException(6024);
	}
    }

    /**
     * Converts the data to a boolean.
     */
    public boolean getBoolean(ErrorBuilder err) 
	throws SQLException 
    {
	// NULL converts to false and to zero in the numeric getters below, matching JDBC getter rules.
	if (isNull) return false;
	return (value != 0);
    }

    /**
     * Converts the data to a byte.
     */
    public byte getByte(ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return 0;
	// Values outside -128..127 are rejected rather than wrapped; 300 raises error 6104 instead of
	// becoming 44.
	if (value > Byte.MAX_VALUE || value < Byte.MIN_VALUE) 
        {
	    throw err.newSqlException(6104); 
	}
	return (byte) value;
    }

    /**
     * Converts the data to a short.
     */
    public short getShort(ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return 0;
	return value;
    }


    /**
     * Converts the data to an int.
     */
    public int getInt(ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return 0;
	return (int) value;
    }

    /**
     * Converts the data to a long.
     */
    public long getLong(ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return 0;
	return (long) value;
    }

    /**
     * Converts the data to a float.
     */
    public float getFloat(ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return 0;
	return (float) value;
    }

    /**
     * Converts the data to a double.
     */
    public double getDouble(ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return (double) 0;
	return (double) value;
    }

    public String getString(int maxLength, ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return null;

	String result;
	// Small values come from precomputed string tables.
	if (value>=0 && value<=7000) {
	    // Cache hit for 0..7000: the string comes from the table, indexed by the value itself.
	    result = NumberStrings.positive[value];
	} else if (value<0 && value>=-1000) 
        {
	    // Negatives down to -1000 are indexed by their magnitude, so -42 reads entry 42.
	    result = NumberStrings.negative[-value];
	} else 
        {
	    try 
            {
		result = String.valueOf(value);
	
		// A maxLength of -1 means no limit; cached strings above skip this truncation.
		if (maxLength != -1) 
                {
		    if (result.length() > maxLength) 
                    {
			// Truncation keeps the leading characters, so -12345 with maxLength 3 gives "-12".
			result = result.substring(0, maxLength);
		    }
		}
	    } 
            catch (Exception e) 
            {
		if (e instanceof SQLException) throw (SQLException) e;
		throw err.newSqlException(6024);
	    }
	}
	return result;

    }

}   // end class ShortData
