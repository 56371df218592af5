package macromedia.jdbc.informixbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Holds one byte column value; every numeric getter returns 0 and getString returns null when
 * isNull is set, so callers cannot tell a zero from a null without checking isNull.
 */
public class ByteData extends BaseData {
	private static String footprint = "$Revision: #2 $";

	/**
	 * Cached value.
	 */
	private byte value;

	/**
	 * Creates a new ByteData object.
	 */
	public ByteData() {
		this.type = 1;
	}

	/**
	 * Copies the value from another BaseData object of the same type.
	 * @param srcData BaseData    source object
	 */
	public void populate(BaseData srcData) throws SQLException {
		// The base copy runs first because it sets isNull; the value is only copied when the
		// source is not null, so a null source leaves the old byte in place.
		super.populate(srcData);
		if (!isNull) {
			if (srcData instanceof ByteData) {
				ByteData srcByte = (ByteData)srcData;
				value = srcByte.value;
			} else {
				// Any other BaseData is converted through its own getByte, so a failed or
				// narrowing conversion is reported by the source type, not here.
				value = srcData.getByte(connection.exceptions);
			}
		}
		// The type is reset after the base copy, so a source of another type never changes this
		// object's type.
		this.type = 1;
	}

	/**
	 * Loads value from the value object.
	 * @throws SQLException
	 */
	protected void loadFromParams() throws SQLException {
		// The first pending value must be a Byte or null; any other class throws
		// ClassCastException here.
		Byte valObj = (Byte)params[0];
		if (valObj == null) {
			isNull = true;
		} else {
			isNull = false;
			value = valObj.byteValue();
		}
	}

	/**
	 * Sets the value
	 * @param value byte    source value
	 */
	public void setValue(byte value) throws SQLException {
		this.value = value;
		this.type = 1;
		isNull = false;
		paramsPending = false;
		params = null;
	}

	/**
	 * Sets the value from an object.
	 * @param srcIndex int       ignored
	 * @param valObj Object    source object
	 */
	public void setObject(int srcIndex, Object valObj) throws SQLException {
		if (valObj == null) {
			isNull = true;
		} else {
			value = ((Byte)valObj).byteValue();
			isNull = false;
		}
		this.type = 1;
		paramsPending = false;
		params = null;
	}

	/**
	 * Sets null value.
	 */
	public void setNull(int dataType) throws SQLException {
		// Only this object's own type code (1) is accepted, so setNull can never change the type.
		if (this.type != dataType) {
			// development-time error
			throw new SQLException(
				"It is a development-time error to specify this type to" +
				" 'setNull' on this BaseData object.",
				"HY000");
		}
		isNull = true;
		this.type = dataType;
		paramsPending = false;
		params = null;
	}

	/**
	 * Returns value as an object.
	 * @return Object
	 */
	public Object getObject() throws SQLException {
		if (isNull) {
			return null;
		}

		// There is no synonym
		// of a "byte" value.  So we basically have to
		// wrap a byte in a Byte Object

		return new Byte(value);
	}

	/**
	 * Returns value as a BigDecimal.
	 * @return BigDecimal
	 */
	public BigDecimal getBigDecimal(ErrorBuilder errorBuilder)
	throws SQLException {
		if (isNull) {
			return null;
		}

		try {
			// The byte is widened to double first; every byte from -128 to 127 is exact in a
			// double, so -5 gives BigDecimal -5.
			return new BigDecimal((double)value);
		} catch (Exception ex) {
			if (ex instanceof SQLException) {
				throw (SQLException)ex;
			}
			throw errorBuilder.newSqlException(6024);
		}
	}

	/**
	 * Returns value as a boolean.
	 * @return boolean
	 */
	public boolean getBoolean(ErrorBuilder errorBuilder) throws SQLException {
		if (isNull) {
			return false;
		}
		// Any nonzero byte, negative ones included, reads as true; for example -1 gives true.
		return (value != 0);
	}

	/**
	 * Returns value as a byte.
	 * @return byte
	 */
	public byte getByte(ErrorBuilder errorBuilder) throws SQLException {
		if (isNull) {
			return (byte)0;
		}
		return value;
	}

	/**
	 * Returns value as a short.
	 * @return short
	 */
	public short getShort(ErrorBuilder errorBuilder) throws SQLException {
		if (isNull) {
			return 0;
		}
		return (short)value;
	}

	/**
	 * Returns value as an int.
	 * @return int
	 */
	public int getInt(ErrorBuilder errorBuilder) throws SQLException {
		if (isNull) {
			return 0;
		}
		return (int)value;
	}

	/**
	 * Returns value as a long.
	 * @return long
	 */
	public long getLong(ErrorBuilder errorBuilder) throws SQLException {
		if (isNull) {
			return 0;
		}
		return (long)value;
	}

	/**
	 * Returns value as a float.
	 * @return float
	 */
	public float getFloat(ErrorBuilder errorBuilder) throws SQLException {
		if (isNull) {
			return 0;
		}
		return (float)value;
	}

	/**
	 * Returns value as a double.
	 * @return double
	 */
	public double getDouble(ErrorBuilder errorBuilder) throws SQLException {
		if (isNull) {
			return 0;
		}
		return (double)value;
	}

	/**
	 * Returns value as a String.
	 * @return String
	 */
	public String getString(int maxLen, ErrorBuilder errorBuilder)
	throws SQLException {
		if (isNull) {
			return null;
		}

		return String.valueOf(value);
    }
}
