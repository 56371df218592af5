/*
 * Holds a BigDecimal under type code 8 and serves it as other Java types. The integral getters
 * compare the value with the BYTE, SHORT, INT and LONG bounds before narrowing, and raise error
 * 6104 when it lies outside them. The float and double getters raise the same error when the
 * result is infinite. A null value reads as null, false or zero, depending on the getter.
 */
package macromedia.jdbc.mysqlbase;

import java.math.BigDecimal;
import java.sql.SQLException;

public class DecimalData extends BaseData {
	private static String footprint = "$Revision: #1 $";
	private BigDecimal value;

	public DecimalData() {
		this.type = 8;
	}

	/**
	 * A DecimalData source shares its BigDecimal reference with this one. Any other source is
	 * converted through its own getBigDecimal.
	 */
	public void populate(BaseData baseData) throws SQLException {
		super.populate(baseData);
		if (!isNull) {
			if (baseData instanceof DecimalData)
				value = ((DecimalData) baseData).value;
			else
				value = baseData.getBigDecimal(super.connection.errorFactory);
		}
		this.type = 8;
	}

	/**
	 * The value is taken from the first deferred parameter. A parameter that is not a BigDecimal
	 * fails the cast with ClassCastException.
	 */
	protected void fromParameters() throws SQLException {
		BigDecimal bigdecimal = (BigDecimal) parameters[0];
		if (bigdecimal == null)
			isNull = true;
		else {
			isNull = false;
			value = bigdecimal;
		}
	}

	public void setDecimal(BigDecimal bigdecimal) throws SQLException {
		if (bigdecimal == null) {
			value = null;
			isNull = true;
		} else {
			value = bigdecimal;
			isNull = false;
		}
		this.type = 8;
		this.hasParameters = false;
		parameters = null;
	}

	/**
	 * The type argument is ignored and the code is forced to 8. A non-null object must be a
	 * BigDecimal, or the cast throws ClassCastException.
	 */
	public void setObject(int type, Object object) throws SQLException {
		if (object == null)
			isNull = true;
		else {
			value = (BigDecimal) object;
			isNull = false;
		}
		this.type = 8;
		this.hasParameters = false;
		parameters = null;
	}

	public void setNull(int type) throws SQLException {
		if (this.type != type)
			throw new SQLException(
					"It is a development-time error to specify this type to 'setNull' on this BaseData object.",
					"HY000");
		isNull = true;
		this.type = type;
		this.hasParameters = false;
		parameters = null;
	}

	public void clear() {
		isNull = true;
		value = null;
		this.hasParameters = false;
		parameters = null;
	}

	public Object getObject() throws SQLException {
		if (isNull)
			return null;
		else
			return value;
	}

	public BigDecimal getBigDecimal(ErrorFactory errorFactory) throws SQLException {
		if (isNull)
			return null;
		else
			return value;
	}

	/**
	 * The test goes through doubleValue, so any non-zero value is true: 0.001 gives true and 0.00
	 * gives false. A value as small as 1E-400 underflows to 0.0 and also gives false.
	 */
	public boolean getBoolean(ErrorFactory errorFactory) throws SQLException {
		if (isNull)
			return false;
		double d = value.doubleValue();
		if (d != 0.0D)
			return true;
		else
			return false;
	}

	/**
	 * The range check comes before narrowing, so byteValue never wraps around. A fraction inside
	 * the range is truncated toward zero.
	 */
	public byte getByte(ErrorFactory errorFactory) throws SQLException {
		byte byteValue = 0;
		if (isNull)
			return byteValue;
		if (value.compareTo(BYTE_MAX) > 0 || value.compareTo(BYTE_MIN) < 0)
			throw errorFactory.createException(6104);
		else
			return value.byteValue();
	}

	public short getShort(ErrorFactory errorFactory) throws SQLException {
		short shortValue = 0;
		if (isNull)
			return shortValue;
		if (value.compareTo(SHORT_MAX) > 0 || value.compareTo(SHORT_MIN) < 0)
			throw errorFactory.createException(6104);
		else
			return value.shortValue();
	}

	/**
	 * A fractional value inside the bounds loses its fraction, because intValue turns 12.9 into
	 * 12.
	 */
	public int getInt(ErrorFactory errorFactory) throws SQLException {
		int i = 0;
		if (isNull)
			return i;
		if (value.compareTo(INT_MAX) > 0 || value.compareTo(INT_MIN) < 0)
			throw errorFactory.createException(6104);
		else
			return value.intValue();
	}

	public long getLong(ErrorFactory errorFactory) throws SQLException {
		long l = 0L;
		if (isNull)
			return l;
		if (value.compareTo(LONG_MAX) > 0 || value.compareTo(LONG_MIN) < 0)
			throw errorFactory.createException(6104);
		else
			return value.longValue();
	}

	/**
	 * floatValue gives infinity when the magnitude exceeds the float range, for example 1E39, and
	 * that case becomes error 6104. Very small values become 0.0 without an error.
	 */
	public float getFloat(ErrorFactory errorFactory) throws SQLException {
		float f = 0.0F;
		if (isNull)
			return f;
		f = value.floatValue();
		if (f == (1.0F / 0.0F) || f == (-1.0F / 0.0F))
			throw errorFactory.createException(6104);
		else
			return f;
	}

	public double getDouble(ErrorFactory errorFactory) throws SQLException {
		double d = 0.0D;
		if (isNull)
			return d;
		d = toDouble(value);
		if (d == (1.0D / 0.0D) || d == (-1.0D / 0.0D))
			throw errorFactory.createException(6104);
		else
			return d;
	}

	/**
	 * maxChars is not applied. toString can use exponent notation, for example 1E+3 for a value
	 * with negative scale.
	 */
	public String getString(int maxChars, ErrorFactory errorFactory) throws SQLException {
		if (isNull)
			return null;
		else
			return value.toString();
	}
}
