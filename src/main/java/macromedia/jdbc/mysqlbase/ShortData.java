/*
 * Holds a SQL smallint as a primitive short and converts it for the JDBC getters. Since a
 * primitive cannot be null, isNull alone marks nullness; setNull, a null setObject and a null
 * parameter leave the old number in the field. getByte is the only getter that range-checks; the
 * others widen the value.
 */
package macromedia.jdbc.mysqlbase;

import java.math.BigDecimal;
import java.sql.SQLException;

public class ShortData extends BaseData {
	private static String footprint = "$Revision: #1 $";

	private short value;

	/**
	 * Type code 3 marks this data; every setter and populate reset it to 3.
	 */
	public ShortData() {
		this.type = 3;
	}

	public void populate(BaseData from) throws SQLException {
		super.populate(from);

		if (!this.isNull) {
			if (from instanceof ShortData) {
				this.value = ((ShortData)from).value;
			}
			else {
				this.value = from.getShort(super.connection.errorFactory);
			}
		}

		this.type = 3;
	}

	/**
	 * The first parameter must be a Short; null only sets isNull.
	 */
	protected void fromParameters() throws SQLException {
		Short value = (Short)this.parameters[0];

		if (value == null) {
			this.isNull = true;
		}
		else {
			this.isNull = false;
			this.value = value.shortValue();
		}
	}

	public void setValue(short value) throws SQLException {
		this.value = value;
		this.type = 3;
		this.isNull = false;
		this.hasParameters = false;
		this.parameters = null;
	}

	/**
	 * The type argument is not read, and a non-null value must be a Short or the cast throws.
	 */
	public void setObject(int type, Object value) throws SQLException {
		if (value == null) {
			this.isNull = true;
		}
		else {
			this.value = ((Short)value).shortValue();
			this.isNull = false;
		}

		this.type = 3;
		this.hasParameters = false;
		this.parameters = null;
	}

	public void setNull(int type) throws SQLException {
		if (this.type != type) {
			throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
		}

		this.isNull = true;
		this.type = type;
		this.hasParameters = false;
		this.parameters = null;
	}

	public Object getObject() throws SQLException {
		return this.isNull ? null : new Short(this.value);
	}

	/**
	 * Every short is exactly representable as a double, so 42 gives a BigDecimal of 42 with scale
	 * 0.
	 */
	public BigDecimal getBigDecimal(ErrorFactory ef) throws SQLException {
		try {
			return this.isNull ? null : new BigDecimal((double)this.value);
		}
		catch(Exception cause) {
			if(cause instanceof SQLException) {
				throw (SQLException)cause;
			}
			throw ef.createException(6024);
		}
	}

	public boolean getBoolean(ErrorFactory ef) throws SQLException {
		return this.isNull ? false : (this.value != 0) ? true : false;
	}

	/**
	 * The bounds are 127 and -128, so 127 passes and 200 raises error 6104 instead of wrapping.
	 */
	public byte getByte(ErrorFactory ef) throws SQLException {
		if (this.isNull) {
			return 0;
		}

		if (this.value > ((byte) 0x7f) || this.value < -128) {
			throw ef.createException(6104);
		}

		return (byte)this.value;
	}

	public short getShort(ErrorFactory ef) throws SQLException {
		return this.isNull ? 0 : this.value;
	}

	public int getInt(ErrorFactory ef) throws SQLException {
		return this.isNull ? 0 : (int)this.value;
	}

	public long getLong(ErrorFactory ef) throws SQLException {
		return this.isNull ? 0 : this.value;
	}

	public float getFloat(ErrorFactory ef) throws SQLException {
		return this.isNull ? 0.0f : (float)this.value;
	}

	public double getDouble(ErrorFactory ef) throws SQLException {
		return this.isNull ? 0.0 : this.value;
	}

	/**
	 * Values 0..7000 come from nonNegative at index value, and -1000..-1 come from negative at
	 * index -value, so -5 reads negative[5]. These cached strings skip the maxLen cap. Other
	 * values use String.valueOf and are capped, so -12345 with maxLen 3 gives "-12".
	 */
	public String getString(int maxLen, ErrorFactory ef) throws SQLException {
		if (this.isNull) {
			return null;
		}

		// small values come from precomputed string tables
		if ((this.value >= 0) && (this.value <= 7000)) {
			return SmallStringCache.nonNegative[this.value];
		}

		if ((this.value < 0) && (this.value >= -1000)) {
			return SmallStringCache.negative[0 - this.value];
		}

		try {
			String result = String.valueOf(this.value);
			if (maxLen != -1 && result.length() > maxLen) {
				result = result.substring(0, maxLen);
			}
			return result;
		}
		catch(Exception cause) {
			if(cause instanceof SQLException) {
				throw (SQLException)cause;
			}
			throw ef.createException(6024);
		}
	}
}
