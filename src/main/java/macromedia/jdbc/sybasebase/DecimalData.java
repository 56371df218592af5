/*
 * Holds one decimal value and converts it to other Java types. The constructor, copyFrom and each
 * setter put the type code back to 8. Values arrive through setDecimal, setValue, copyFrom or a
 * deferred bindValue, and each setter clears the deferred state. Every getter checks isNull before
 * touching the stored BigDecimal.
 */
package macromedia.jdbc.sybasebase;

import java.math.BigDecimal;
import java.sql.SQLException;

public class DecimalData extends BaseData {
	private static String footprint = "$Revision: #1 $";

	//Data
	private BigDecimal decimal;

	public DecimalData() {
		type = 8;
	}

	/**
	 * Another DecimalData shares its BigDecimal reference. Any other source is converted by its
	 * own getBigDecimal, so conversion errors come from that object.
	 */
	public void copyFrom(BaseData data) throws SQLException {
		super.copyFrom(data);

		if (!isNull) {
			if (data instanceof DecimalData) {
				decimal = ((DecimalData) data).decimal;
			} else {
				decimal = data.getBigDecimal(super.connection.exceptions);
			}
		}
		type = 8;
	}

	/**
	 * A null deferred value only sets isNull and keeps the previous decimal, which the getters
	 * then ignore.
	 */
	protected void bindValue() throws SQLException {
		BigDecimal dec = (BigDecimal) deferredValues[0];
		if (dec == null) {
			isNull = true;
		} else {
			isNull = false;
			decimal = dec;
		}
	}

	public void setDecimal(BigDecimal dsv) throws SQLException {
		if (dsv == null) {
			decimal = null;
			isNull = true;
		} else {
			decimal = dsv;
			isNull = false;
		}
		type = 8;

		// clear deferredValues
		deferred = false;
		deferredValues = null;
	}

	public void setValue(int type, Object data) throws SQLException {
		if (data == null) {
			isNull = true;
		} else {
			decimal = (BigDecimal) data;
			isNull = false;
		}
		this.type = 8;

		deferred = false;
		deferredValues = null;
	}

	/**
	 * Passes only when t equals the current type code, which is 8 after any setter.
	 */
	public void setNull(int t) throws SQLException {
		// Verify that the type of the null value is the same as the definition
		if (type
			!= t)
			throw new SQLException(
				"It is a development-time error to specify this type to 'setNull' on this BaseData object.",
				"HY000");

		isNull = true;
		type = t;

		deferred = false;
		deferredValues = null;
	}

	public void clear() {
		isNull = true;
		decimal = null;
		deferred = false;
		deferredValues = null;
	}

	public Object getObject() throws SQLException {
		if (isNull)
			return null;
		else
			return decimal;
	}

	public BigDecimal getBigDecimal(ErrorFactory ef) throws SQLException {
		if (isNull)
			return null;
		else {
			return decimal;
		}
	}
	/**
	 * The nonzero test goes through doubleValue, so a value below double's range, such as 1E-400,
	 * gives false like 0.00 does.
	 */
	public boolean getBoolean(ErrorFactory ef) throws SQLException {
		if (isNull)
			return false;
		else
			return (decimal.doubleValue() != 0);
	}
	/**
	 * Range checks against BaseData's bounds run before narrowing. An out-of-range value raises
	 * error 6104 instead of wrapping, where byteValue alone would turn 300 into 44.
	 */
	public byte getByte(ErrorFactory errors) throws SQLException {
		if (isNull)
			return 0;
		else if (decimal.compareTo(BaseData.MAX_BYTE) > 0
			|| decimal.compareTo(BaseData.MIN_BYTE) < 0)
			throw errors.createException(
				6104);
		else
			return decimal.byteValue();
	}
	public short getShort(ErrorFactory errors) throws SQLException {
		if (isNull)
			return 0;
		else if (decimal.compareTo(BaseData.MAX_SHORT) > 0
			|| decimal.compareTo(BaseData.MIN_SHORT) < 0)
			throw errors.createException(
				6104);
		else
			return decimal.shortValue();
	}
	public int getInt(ErrorFactory errors) throws SQLException {
		if (isNull)
			return 0;
		else if (decimal.compareTo(BaseData.MAX_INT) > 0
			|| decimal.compareTo(BaseData.MIN_INT) < 0)
			throw errors.createException(
				6104);
		else
			return decimal.intValue();
	}
	public long getLong(ErrorFactory errors) throws SQLException {
		if (isNull)
			return 0;
		else if (decimal.compareTo(BaseData.MAX_LONG) > 0
			|| decimal.compareTo(BaseData.MIN_LONG) < 0)
			throw errors.createException(
				6104);
		else
			return decimal.longValue();
	}

	/**
	 * Only an infinite result is rejected. A value too large for float, such as 1E40, becomes
	 * infinity and fails, while one too small rounds to 0.
	 */
	public float getFloat(ErrorFactory errors) throws SQLException {
		if (isNull)
			return 0;
		else {
			float result = decimal.floatValue();
			if (result == Float.POSITIVE_INFINITY
				|| result == Float.NEGATIVE_INFINITY)
				throw errors.createException(
					6104);

			return result;
		}
	}

	public double getDouble(ErrorFactory errors) throws SQLException {
		if (isNull)
			return 0;
		else {
			double result = bigDecimalToDouble(decimal);
			if (result == Double.POSITIVE_INFINITY
				|| result == Double.NEGATIVE_INFINITY)
				throw errors.createException(
					6104);
			return result;
		}
	}

	/**
	 * Returns the full toString form whatever maxsize is, which may use exponent notation such as
	 * 1E+3.
	 */
	public String getString(int maxsize, ErrorFactory errors)
		throws SQLException {
		if (isNull)
			return null;
		else {
			return decimal.toString();

		}
	}

} //end class DecimalData
