package macromedia.jdbc.mysqlbase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;
import macromedia.mysqlutil.FixedDecimal;

public class NumericData extends BaseData {
	private static String footprint = "$Revision: #1 $";

	private FixedDecimal numericValue;

	/**
	 * Type code 21 marks numeric data; populate and setObject always reset it to 21.
	 */
	public NumericData() {
		super();
		this.type = 21;
	}

	public void populate(BaseData from) throws SQLException {
		super.populate(from);

		if (!this.isNull) {
			if (from instanceof NumericData) {
				this.numericValue = ((NumericData)from).numericValue;
			}
			else {
				this.numericValue = from.getNumericValue(super.connection.errorFactory);
			}
		}

		this.type = 21;
	}

	/**
	 * A null parameter only sets isNull, and the previous numericValue stays in the field.
	 */
	protected void fromParameters() throws SQLException {
		FixedDecimal value = (FixedDecimal)this.parameters[0];

		if(null == value) {
			this.isNull = true;
		}
		else {
			this.isNull = false;
			this.numericValue = value;
		}
	}

	public void setNull(int type) throws SQLException {
		if (this.type != type) {
			throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
		}

		this.isNull = true;
		this.type = type;
		this.numericValue = null;
		this.hasParameters = false;
		this.parameters = null;
	}

	public void clear() {
		this.isNull = true;
		numericValue = null;
		this.hasParameters = false;
		this.parameters = null;
	}

	/**
	 * The type argument is not read and the type is always set to 21. A non-null value must be a
	 * FixedDecimal; null leaves the old numericValue in place.
	 */
	public void setObject(int type, Object value) throws SQLException {
		if (value == null) {
			this.isNull = true;
		}
		else {
			this.numericValue = (FixedDecimal)value;
			this.isNull = false;
		}

		this.type = 21;
		this.hasParameters = false;
		this.parameters = null;
	}

	public Object getObject() throws SQLException {
		return this.isNull ? null : this.numericValue;
	}

	/**
	 * BigInteger(byte[]) reads big-endian two's complement, so toBytes must give the unscaled
	 * value in that form. For example, unscaled 12345 with scale 2 gives 123.45.
	 */
	public BigDecimal getBigDecimal(ErrorFactory ef) throws SQLException {
		try {
			if(this.isNull) {
				return null;
			}
			BigInteger i = new BigInteger(numericValue.toBytes());
			return new BigDecimal(i, numericValue.getScale());
		}
		catch(Exception cause) {
			if(cause instanceof SQLException) {
				throw (SQLException)cause;
			}
			throw ef.createException(6024);
		}
	}

	/**
	 * Any non-zero value, including a fraction such as 0.5, gives true.
	 */
	public boolean getBoolean(ErrorFactory ef) throws SQLException {
		return this.isNull ? false : (this.numericValue.toDouble() != 0.0);
	}

	public byte getByte(ErrorFactory ef) throws SQLException {
		return this.isNull ? 0 : (byte)this.numericValue.toLong();
	}

	public short getShort(ErrorFactory ef) throws SQLException {
		return this.isNull ? 0 : (short)this.numericValue.toLong();
	}

	public int getInt(ErrorFactory ef) throws SQLException {
		return this.isNull ? 0 : (int)this.numericValue.toLong();
	}

	public long getLong(ErrorFactory ef) throws SQLException {
		return this.isNull ? 0 : this.numericValue.toLong();
	}

	public float getFloat(ErrorFactory ef) throws SQLException {
		return this.isNull ? 0.0f : (float)this.numericValue.toDouble();
	}

	public double getDouble(ErrorFactory ef) throws SQLException {
		return this.isNull ? 0.0 : this.numericValue.toDouble();
	}

	/**
	 * maxLen is not applied here, so the full string is always returned.
	 */
	public String getString(int maxLen, ErrorFactory ef) throws SQLException {
		return this.isNull ? null : this.numericValue.toString();
	}

    /**
     * Returns the field without checking isNull, unlike the other getters.
     */
    public FixedDecimal getNumericValue(ErrorFactory ef) throws SQLException {
        return this.numericValue;
    }

}
