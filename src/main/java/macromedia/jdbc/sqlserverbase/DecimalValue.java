/*
 * Holds one BigDecimal and a null flag, filled by a setter, copied from another BaseData, or
 * extracted from rawValues[0]. The getters narrow it to other types and fail with error 6104 when
 * it lies outside the target's range. Each setter and clear drop rawValues and clear
 * extractPending.
 */
package macromedia.jdbc.sqlserverbase;

import java.math.BigDecimal;
import java.sql.SQLException;

public class DecimalValue extends BaseData {
    private static String footprint = "$Revision: #1 $";
    private BigDecimal value;

    public DecimalValue() {
        jdbcType = 8;
    }

    /**
     * A DecimalValue source shares its BigDecimal reference, and any other source is converted
     * through its getBigDecimal; jdbcType is forced back to 8 afterwards, whatever super.populate
     * set.
     */
    @Override
    public void populate(BaseData otherBaseData) throws SQLException {
        super.populate(otherBaseData);
        if (!isNull) {
            if (otherBaseData instanceof DecimalValue) {
                value = ((DecimalValue) otherBaseData).value;
            } else {
                value = otherBaseData.getBigDecimal(super.connection.errorFactory);
            }
        }
        jdbcType = 8;
    }

    @Override
    protected void extractValue() throws SQLException {
        // A null raw value only raises the null flag and leaves the previous value in place.
        BigDecimal newValue = (BigDecimal) rawValues[0];
        if (newValue == null) {
            isNull = true;
        } else {
            isNull = false;
            value = newValue;
        }
    }

    public void setDecimal(BigDecimal newValue) throws SQLException {
        if (newValue == null) {
            value = null;
            isNull = true;
        } else {
            value = newValue;
            isNull = false;
        }
        jdbcType = 8;
        extractPending = false;
        rawValues = null;
    }

    /**
     * typeCode is not consulted; a non-null value must be a BigDecimal, and null keeps the old
     * value behind the null flag.
     */
    @Override
    public void setObject(int typeCode, Object newValue) throws SQLException {
        if (newValue == null) {
            isNull = true;
        } else {
            value = (BigDecimal) newValue;
            isNull = false;
        }
        jdbcType = 8;
        extractPending = false;
        rawValues = null;
    }

    /**
     * Accepts only the current jdbcType, which every setter here leaves at 8; any other code
     * throws HY000.
     */
    public void setNull(int typeCode) throws SQLException {
        if (jdbcType != typeCode) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        isNull = true;
        jdbcType = typeCode;
        extractPending = false;
        rawValues = null;
    }

    public void clear() {
        isNull = true;
        value = null;
        extractPending = false;
        rawValues = null;
    }

    public Object getObject() throws SQLException {
        if (isNull) {
            return null;
        }
        return value;
    }

    /**
     * Returns the held value without looking at the null flag.
     */
    public BigDecimal getDecimal() throws SQLException {
        return value;
    }

    @Override
    public BigDecimal getBigDecimal(ErrorFactory err) throws SQLException {
        if (isNull) {
            return null;
        }
        return value;
    }

    /**
     * Any nonzero value is true, judged after conversion to double, so a magnitude too small for a
     * double, such as 1E-400, reads as false.
     */
    public boolean getBoolean(ErrorFactory err) throws SQLException {
        if (isNull) {
            return false;
        }
        return value.doubleValue() != 0.0;
    }

    public byte getByte(ErrorFactory err) throws SQLException {
        if (isNull) {
            return 0;
        }
        // Within range the fraction is discarded by byteValue, so 12.9 gives 12; the short, int
        // and long getters below use the same rule.
        if (value.compareTo(BYTE_MAX) <= 0 && value.compareTo(BYTE_MIN) >= 0) {
            return value.byteValue();
        }
        throw err.createError(6104);
    }

    public short getShort(ErrorFactory err) throws SQLException {
        if (isNull) {
            return 0;
        }
        if (value.compareTo(SHORT_MAX) <= 0 && value.compareTo(SHORT_MIN) >= 0) {
            return value.shortValue();
        }
        throw err.createError(6104);
    }

    public int getInt(ErrorFactory err) throws SQLException {
        if (isNull) {
            return 0;
        }
        if (value.compareTo(INT_MAX) <= 0 && value.compareTo(INT_MIN) >= 0) {
            return value.intValue();
        }
        throw err.createError(6104);
    }

    public long getLong(ErrorFactory err) throws SQLException {
        if (isNull) {
            return 0;
        }
        if (value.compareTo(LONG_MAX) <= 0 && value.compareTo(LONG_MIN) >= 0) {
            return value.longValue();
        }
        throw err.createError(6104);
    }

    /**
     * A value too large for a float becomes infinite and is rejected with 6104, while one too
     * small for a float rounds toward zero and is returned.
     */
    public float getFloat(ErrorFactory err) throws SQLException {
        if (isNull) {
            return 0.0f;
        }
        float rtnValue = value.floatValue();
        if (rtnValue == Float.POSITIVE_INFINITY || rtnValue == Float.NEGATIVE_INFINITY) {
            throw err.createError(6104);
        }
        return rtnValue;
    }

    public double getDouble(ErrorFactory err) throws SQLException {
        if (isNull) {
            return 0.0;
        }
        double rtnValue = toDouble(value);
        if (rtnValue == Double.POSITIVE_INFINITY || rtnValue == Double.NEGATIVE_INFINITY) {
            throw err.createError(6104);
        }
        return rtnValue;
    }

    /**
     * srcCcsid is ignored, and BigDecimal.toString may use exponent notation, as 1E+3 does.
     */
    public String getString(int srcCcsid, ErrorFactory err) throws SQLException {
        if (isNull) {
            return null;
        }
        return value.toString();
    }
}
