package macromedia.jdbc.informixbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * A BaseData implementation class for infomix decimal and money data types.
 */
public class ScaledDecimalData extends BaseData 
{

    private static String footprint = "$Revision: #1 $";
    /**
     * The "real" data.
     */
    private macromedia.informixutil.ScaledLong value;

    public ScaledDecimalData() 
    {
	super();
	// Type code 21 is the one used for decimal and money values.
	this.type = 21;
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
	super.populate(other);
	// isNull is as super.populate left it; when the source is NULL the previously held value stays
	// in place.
	if (!isNull) 
        {
	    // If the incoming BaseData object is of the same class as us,
	    // we can optimize a bit by just copying its value.
	    // Otherwise, we'll ask the other object to convert its value
	    // to the one we need.
	    // 
	    if (other instanceof ScaledDecimalData) 
	    {
		// The same decimal object is shared with the source, not duplicated.
		value = ((ScaledDecimalData) other).value;                    
	    } 
            else
            {
		// A non-decimal source supplies its value through getNumber, with errors reported via this
		// connection.
		value = other.getNumber(super.connection.exceptions);
	    }
	}
	// Set again after super.populate so the type code is 21 whatever the source's type was.
	this.type = 21;
    }

    /**
     * This method is called when some values are pulled from
     * the parameters buffer. Namely, our 'value'.
     */
    protected void loadFromParams() throws SQLException 
    {
	// Slot 0 of the parameter buffer must hold a ScaledLong or null.
	macromedia.informixutil.ScaledLong b = 
                                      (macromedia.informixutil.ScaledLong) params[0];
	// A null slot marks NULL but, as in setObject, leaves the previous value in place.
	if (b == null) 
        {
	    isNull = true;
	} else 
        {
	    isNull = false;
	    value = b;
	}
    }

    /**
     * Sets this BaseData to be NULL of a given type. 
     */
    public void setNull(int type) throws SQLException 
    {
	// Only the type already held is accepted; after construction, populate or setObject that is
	// 21.
	if (this.type != type) 
        {
	    throw new SQLException("It is a development-time error to specify " +
				   "this type to 'setNull' on this BaseData object.",
                                   "HY000"); 
	}
	isNull = true;
	this.type = type;
	// The value is dropped along with the NULL flag so no stale decimal remains reachable.
	value = null;
	paramsPending = false;
	params = null;
    }

    /**
     * Clears our value.
     */
    public void clear() 
    {
	// The type code is left as it is, so a later setNull(21) still passes.
	isNull = true;
	value = null;
	paramsPending = false;
	params = null;
    }



    /**
     * Sets our internal value, namely 'value', to the specified
     * object, which is assumed to be a ScaledLong instance. The "type" argument
     * is ignored.
     */
    public void setObject(int type, Object newValue) 
	throws SQLException 
    {
	// On null the previous value is kept; isNull alone marks it absent.
	if (newValue == null) {
	    isNull = true;
	} else {
	    value = (macromedia.informixutil.ScaledLong) newValue;
	    isNull = false;
	}

	this.type = 21;
	paramsPending = false;
	params = null;
    }


    /**
     * Returns our object-form value.
     */
    public Object getObject() throws SQLException 
    {
	// Returns null on NULL even when a previous decimal is still held.
	if (isNull) return null;

	return value;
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
	    // The unscaled digits and scale are rebuilt exactly, so no rounding occurs here, unlike a
	    // double path.
	    java.math.BigInteger b = new java.math.BigInteger(value.toBytes());
	    // BigInteger reads the bytes as big-endian two's complement; unscaled 12345 with scale 2
	    // gives 123.45.
	    return new BigDecimal(b, value.getScale());
	} 
        catch (Exception e) 
        {
	    // SQLExceptions pass through as they are; any other failure becomes error 6024.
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
	if (isNull) return false;
	// The check goes through double, so only a value that becomes exactly 0.0 is false.
	return (value.toDouble() != (double) 0);
    }

    /**
     * Converts the data to a byte.
     */
    public byte getByte(ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return 0;
	// Narrowing casts wrap without a range check, so 300 becomes 44; compare ShortData, which
	// throws.
	return (byte) value.toLong();
    }

    /**
     * Converts the data to a short.
     */
    public short getShort(ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return 0;
	// Wraps like getByte: 70000 becomes 4464.
	return (short) value.toLong();
    }


    /**
     * Converts the data to an int.
     */
    public int getInt(ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return 0;
	// Wraps modulo 2^32: 3000000000 becomes -1294967296.
	return (int) value.toLong();
    }

    /**
     * Converts the data to a long.
     */
    public long getLong(ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return 0;
	return value.toLong();
    }

    /**
     * Converts the data to a float.
     */
    public float getFloat(ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return 0;
	// Narrowing to float keeps about 7 significant digits, so 123456789.5 reads back as 123456792.
	return (float) value.toDouble();
    }

    /**
     * Converts the data to a double.
     */
    public double getDouble(ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return (double) 0;
        
	return value.toDouble();
    }

    /**
     * Converts the data to a string.
     */
    public String getString(int maxLength, ErrorBuilder err) 
	throws SQLException 
    {
	// NULL gives null, not an empty string.
	if (isNull) return null;
	/**
	 * No length limit is applied here, since a long decimal string
	 * may exceed 255 characters.
	 */
	return value.toString();
    }

    /**
     * Returns the held value as-is, with no NULL check, so a NULL object gives whatever value was
     * left behind.
     */
    public macromedia.informixutil.ScaledLong getNumber(macromedia.jdbc.informixbase.ErrorBuilder err) 
        throws SQLException 
    {

	return value;
    }
  
}   // end class ScaledDecimalData
