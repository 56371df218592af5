package macromedia.jdbc.db2base;

import java.math.BigDecimal;
import java.sql.SQLException;

/** 
 * ByteData is a class which provides storage support for a SQL byte (8 bits) item. */

public class ByteData extends macromedia.jdbc.db2base.BaseData {

    /** Source file id. Used to display version and debug information */
    private static String footprint = "$Revision: #2 $";


	/** The actual data for this type */
	private byte value;
		
	/** Create a new ByteData structure */
	public ByteData() {
	super();
		dataType = 1;
		}

	/** Initialize a copy of this object from another one (this is not a cloning process)
	 *	@param ds The data structure to load this object from
	 */
	public void populate(BaseData ds) throws SQLException
		{
		// The superclass copies the null flag and the shared state. The value is copied only when
		// it is not null.
		super.populate(ds);
		        
		if (!isNull) {
			if (ds instanceof ByteData) {
				ByteData source = (ByteData)ds;
				this.value = source.value;
			} else {
				// A different BaseData type converts through its getByte, which may throw for
				// values it cannot represent as a byte.
				this.value = ds.getByte(super.context.exceptions);
			}
		}

		dataType = 1;
	}

	/** Copy the data to this object from the Object array */
	protected void loadFromArray() throws SQLException {
		// Load the boxed object
		Byte data = (Byte)params[0];

		if (data == null) {
			isNull = true;
		} else {
			isNull = false;
			this.value = data.byteValue();
		}
	}

	/** Set the object to contain an 8 bit integer 
	 * 	@param newValue The 8 bit integer to store
	 */
	public void setByte(byte newValue) throws SQLException {
		value = newValue;        
		dataType = 1;
		isNull = false;
		// Clearing loaded and values forces the transport form to be rebuilt from the new value.
		hasParams = false;				// invalidate transport
		params = null;
		}

	/** Store an object (Byte) in this data structure 
	 * 	@param sqlTypeCode This argument is ignored
	 * 	@param newValue The value to store in this object
	 */
	public void setObject(int sqlTypeCode, Object newValue) throws SQLException {
		if (newValue == null) {
			isNull = true;
		} else {
			this.value = ((Byte)newValue).byteValue();        
			isNull = false;
		}
		
		dataType = 1;
		hasParams = false;				// invalidate transport
		params = null;
		}
	/** Store a NULL in this object with an specific type 
	 * 	@param sqlTypeCode The sqlType of this object. Must be the same as the one used in the object.
	 */
	public void setNull(int sqlTypeCode) throws SQLException {
		// Only the type this object already has is accepted, so a ByteData can only be set to a
		// null of type 1.
		if (dataType != sqlTypeCode) {
			throw new SQLException(
				"It is a development-time error to specify this type to 'setNull' on this BaseData object.", 
				"HY000");
			}
		
		isNull = true;
		dataType = sqlTypeCode;
		hasParams = false;	// invalidate transport
		params = null;
		}

	/** @return An instance of the Byte class with the value stored in this object */
	public Object getObject() throws SQLException {
		if (isNull) {
			return null;
		} else {
			return new Byte(value);
		}
	}

	/** Provide a BigDecimal version of this data type
	 * 	@param cx The error factory
	 * 	@return A BigDecimal version of this object
	 */
	public BigDecimal getBigDecimal(ErrorFactory cx) throws SQLException {
		if (isNull) {
			return null;
		}

		try {
			// Going through double is exact for every byte value, for example -128 becomes
			// BigDecimal -128.
			return new BigDecimal((double) value);
		}		
		catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			} else {
				throw cx.createException(6024);
			}
		}
	}

	/** Provide a boolean version of this data type, note that if zero, it will return false,
	 *	if nonzero, true. 
	 * 	@param cx The error factory
	 * 	@return The boolean value associated with this object
	 */
	public boolean getBoolean(ErrorFactory cx) throws SQLException {
		// NULL reads as false, and every other getter returns 0 for NULL, matching the JDBC
		// convention for primitives.
		return isNull ? false : value != 0;
	}

	/** Provide a byte version of this data type
	 * 	@param cx The error factory
	 * 	@return The byte value associated with this object
	 */
	public byte getByte(ErrorFactory cx) throws SQLException { 
		return isNull ? (byte)0 : value;
	} 

	/** Provide a short version of this data type (its widening conversion)
	 * 	@param cx The error factory
	 * 	@return The short value associated with this object
	 */
	public short getShort(ErrorFactory cx) throws SQLException { 
		return isNull ? (short)0 : (short)value;
	} 

	/** Provide a int version of this data type (its widening conversion)
	 * 	@param cx The error factory
	 * 	@return The int value associated with this object
	 */
	public int getInt(ErrorFactory cx) throws SQLException { 
		return isNull ? 0 : (int)value;
	}

	/** Provide a long version of this data type (its widening conversion)
	 * 	@param cx The error factory
	 * 	@return The long value associated with this object
	 */
	public long getLong(ErrorFactory cx) throws SQLException 
	{
		return isNull ? (long)0 : (long)value;
	}

	/** Provide a float version of this data type (its widening conversion)
	 * 	@param cx The error factory
	 * 	@return The float value associated with this object
	 */
	public float getFloat(ErrorFactory cx) throws SQLException 
	{
		return isNull ? (float)0 : (float)value;
	}

	/** Provide a double version of this data type (its widening conversion)
	 * 	@param cx The error factory
	 * 	@return The double value associated with this object
	 */
	public double getDouble(ErrorFactory cx) throws SQLException 
	{
		return isNull ? (double)0 : (double)value;
	}

	/** Provide a string-based version of this data type
	 *	@param maxLength Maximum length of data to fetch
	 * 	@param exception The error factory
	 * 	@return The string value associated with this object or null if this object is a NULL value
	 */
	public String getString(int maxLength, ErrorFactory exception) throws SQLException 
	{
		// maxLength is ignored. The longest result is 4 characters, for example "-128".
		return isNull ? null : String.valueOf(value);
	}
}
