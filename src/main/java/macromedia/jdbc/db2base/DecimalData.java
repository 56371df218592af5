package macromedia.jdbc.db2base;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Wraps a BigDecimal instance.
 */
public class DecimalData extends BaseData {

	/** Source revision marker. */
	private static String footprint = "$Revision: #1 $"; //$NON-NLS-1$

	/** BigDecimal to be wrapped. */
	private BigDecimal value;

	/** Default BaseData constructor. */
	public DecimalData() {
		// The type code is fixed at 8. setNull rejects any other code.
		super.dataType = 8;
	}

	/**
	 * Supports conversion of a generic BaseData into this Object.
	 * @param data BaseData object.
	 * @exception SQLException Thrown if the conversion fails.
	 */
	@Override
    public void populate(BaseData data) throws SQLException {
		super.populate(data);

		if (!isNull) {
			// DecimalData sources share the BigDecimal reference. Any other source is converted
			// through its getBigDecimal.
			if (data instanceof DecimalData) {

				// Share the underlying value.
				this.value = ((DecimalData) data).value;

			} else { // Need to acquire it
				this.value = data
						.getBigDecimal(super.context.exceptions);
			}
		}

		// Always set the type to the supported type.
		super.dataType = 8;
	}

	/**
	 * Performs the initialization based on the incoming Object array. 
	 */
    @Override
	protected void loadValue() throws SQLException {
		// Get first object, it is what we are looking for.
		BigDecimal value = (BigDecimal) params[0];

		if (value == null) { // Check value...

			isNull = true;

		} else {

			isNull = false;
			// On a null deferred value, the previous value is kept, and only isNull marks the
			// object null.
			this.value = value;

		}

	}

	/**
	 * Method to set the value.
	 * @param _value The incoming BigDecimal value.
	 * @exception SQLException Thrown if conversion fails.
	 */
	public void setBigDecimal(BigDecimal _value) throws SQLException {

		if (_value == null) {
			this.value = null;

			isNull = true;

		} else {
			this.value = _value;

			isNull = false;
		}

		// This is already set to the correct type.
		super.dataType = 8;

		hasParams = false;
		params = null;
	}

	/**
	 * Method to set a value.
	 * <p>
	 * @param type The incoming type.
	 * @param object The incoming Object.
	 * @exception SQLException Thrown if types don't match or
	 *  conversion fails.
	 */
    @Override
    public void setObject(int type, Object object) throws SQLException {
		// A null object keeps the old value, and only isNull changes. A non-BigDecimal object
		// throws ClassCastException.
		if (object == null) {
			isNull = true;
		} else {

			this.value = (BigDecimal) object;
			isNull = false;

		}

		// The type is forced to 8 whatever type code the caller passes.
		super.dataType = 8;

		hasParams = false;
		params = null;

	}

	/**
	 * Sets the value to null.
	 * @param type The incoming type.
	 * @exception SQLException Thrown if the types don't match.
	 */
    @Override
    public void setNull(int type) throws SQLException {
		// Make sure the type is what is expected.
		if (this.dataType != type) {
			throw new SQLException(
					"It is a development-time error to specify this type to 'setNull' on this BaseData object.", //$NON-NLS-1$
					"HY000"); //$NON-NLS-1$
		}

		isNull = true;

		// This is already set to the correct type.
		super.dataType = type;

		hasParams = false;
		params = null;
	}

	/**
	 * Returns the value.
	 * @return The Object associated with this object. Performs no conversion.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
	public Object getObject() throws SQLException {
		if (isNull) {
			return null;
		}

		return this.value;
	}

	/**
	 * Clears all values to the default.
	 */
    @Override
    public void clear() {
		isNull = true;

		// Dereference this object.
		this.value = null;

		hasParams = false;
		params = null;
	}

	/**
	 * Returns a BigDecimal instance.
	 * @return BigDecimal associated with this object. 
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
    public BigDecimal getBigDecimal(ErrorFactory errors) throws SQLException {
		if (isNull) {
			return null;
		}

		return this.value;
	}

	/**
	 * Returns a resolved boolean value.
	 * <p>
	 * The value from the underlying BigDecimal is evaluated to be true or
	 * false. All values except 0 are considered to be true.
	 * @return The boolean value of the underlying data.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
    public boolean getBoolean(ErrorFactory errors) throws SQLException {
		if (isNull) {
			return false;
		}

		// Use the double across the board of comparison.
		double test = this.value.doubleValue();

		return (test != 0.0);

	}

	/**
	 * Returns a resolved byte value.
	 * @return The byte value of the underlying data.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
    public byte getByte(ErrorFactory errors) throws SQLException {
		if (isNull) {
			return (byte) 0;
		}

		// The range check is made before narrowing, because byteValue would otherwise silently
		// wrap. For example, 200 raises error 6104 instead of returning -56.
		if (this.value.compareTo(maxByte) <= 0
				&& this.value.compareTo(minByte) >= 0) {
			// The fractional part is dropped. For example, 12.9 gives 12.
			return this.value.byteValue();
		}

		// Out of range.
		throw errors.createException(6104);

	}

	/**
	 * Returns a resolved double value.
	 * @return The double value of the underlying data.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
	public double getDouble(ErrorFactory errors) throws SQLException {

		if (isNull) {
			return 0;
		}

		double result = BaseData.toDouble(this.value);

		// Values beyond the double range convert to Infinity, and that is reported as out of
		// range, error 6104.
		if (result == Double.POSITIVE_INFINITY
				|| result == Double.NEGATIVE_INFINITY) {
			throw errors.createException(6104);

		}

		return result;

	}

	/**
	 * Returns a resolved float value.
	 * @return The float value of the underlying data.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
	public float getFloat(ErrorFactory errors) throws SQLException {
		if (isNull) {
			return 0;
		}

		float result = this.value.floatValue();

		// The float range is narrower, so a value that fits a double, such as 1E39, still raises
		// error 6104 here.
		if (result == Float.POSITIVE_INFINITY
				|| result == Float.NEGATIVE_INFINITY) {
			throw errors.createException(6104);
		}

		return result;
	}

	/**
	 * Returns a resolved int value.
	 * @return The int value of the underlying data.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
    public int getInt(ErrorFactory errors) throws SQLException {
		if (isNull) {
			return 0;
		}

		// The same range check guards int, long and short. Fractions within the range are
		// truncated toward zero.
		if (this.value.compareTo(maxInt) <= 0
				&& this.value.compareTo(minInt) >= 0) {

			return this.value.intValue();
		} else {
			throw errors.createException(6104);
		}

	}

	/**
	 * Returns a resolved long value.
	 * @return The long value of the underlying data.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
    public long getLong(ErrorFactory errors) throws SQLException {
		if (isNull) {
			return 0;
		}

		if (this.value.compareTo(maxLong) <= 0
				&& this.value.compareTo(minLong) >= 0) {

			return this.value.longValue();
		} else {
			throw errors.createException(6104);
		}

	}

	/**
	 * Returns a resolved short value.
	 * @return The short value of the underlying data.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
    public short getShort(ErrorFactory errors) throws SQLException {
		if (isNull) {
			return 0;
		}

		if (this.value.compareTo(maxShort) <= 0
				&& this.value.compareTo(minShort) >= 0) {

			return this.value.shortValue();
		} else {
			throw errors.createException(6104);
		}
	}

	/**
	 * Returns a string representation of the value.
	 * @param maxField Not used.
	 * @exception SQLException Thrown if the conversion fails.
	 * @return A string representation of the value.
	 */
    @Override
    public String getString(int maxField, ErrorFactory errors) throws SQLException {
		if (isNull) {
			return null;
		}

		// toString may use exponent notation. For example, a scale of -3 gives "1E+3".
		return this.value.toString();
	}

}
