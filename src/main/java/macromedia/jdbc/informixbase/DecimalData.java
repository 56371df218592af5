/*
 * Holds one decimal value as a BigDecimal and converts it for the BaseData getters. Values arrive
 * through setBigDecimal, setObject, the first pending parameter in loadFromParams, or populate.
 * setBigDecimal and setObject clear pending parameters and fix the type code at 8. The integer
 * getters range-check against BaseData's bounds and the floating getters reject infinite results,
 * both raising the builder's error 6104. A null value gives null, false or zero.
 */
package macromedia.jdbc.informixbase;

import java.math.BigDecimal;
import java.sql.SQLException;

public class DecimalData extends BaseData
{
    private static String footprint = "$Revision: #1 $";
    /**
     * Only isNull decides whether a value is present. setObject(null), setNull and a null
     * parameter leave the previous number here, while clear and setBigDecimal(null) set it to
     * null.
     */
    private BigDecimal value;
    
    public DecimalData() {
        super.type = 8;
    }
    
    @Override
    public void populate(final BaseData baseData) throws SQLException {
        super.populate(baseData);
        if (!super.isNull) {
            if (baseData instanceof DecimalData) {
                // The BigDecimal is shared with a DecimalData source. Any other source is asked
                // for getBigDecimal using the connection's error builder.
                this.value = ((DecimalData)baseData).value;
            }
            else {
                this.value = baseData.getBigDecimal(super.connection.exceptions);
            }
        }
        super.type = 8;
    }
    
    @Override
    protected void loadFromParams() throws SQLException {
        final BigDecimal decimal = (BigDecimal)super.params[0];
        if (decimal == null) {
            super.isNull = true;
        }
        else {
            super.isNull = false;
            this.value = decimal;
        }
    }
    
    @Override
    public void setBigDecimal(final BigDecimal value) throws SQLException {
        if (value == null) {
            this.value = null;
            super.isNull = true;
        }
        else {
            this.value = value;
            super.isNull = false;
        }
        super.type = 8;
        super.paramsPending = false;
        super.params = null;
    }
    
    @Override
    public void setObject(final int n, final Object o) throws SQLException {
        if (o == null) {
            super.isNull = true;
        }
        else {
            this.value = (BigDecimal)o;
            super.isNull = false;
        }
        super.type = 8;
        super.paramsPending = false;
        super.params = null;
    }
    
    @Override
    public void setNull(final int n) throws SQLException {
        // Only the current type code, 8 unless populate or the base class changed it, is accepted.
        // Otherwise an HY000 SQLException is thrown.
        if (super.type != n) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        super.isNull = true;
        super.type = n;
        super.paramsPending = false;
        super.params = null;
    }
    
    @Override
    public void clear() {
        super.isNull = true;
        this.value = null;
        super.paramsPending = false;
        super.params = null;
    }
    
    @Override
    public Object getObject() throws SQLException {
        if (super.isNull) {
            return null;
        }
        return this.value;
    }
    
    @Override
    public BigDecimal getBigDecimal(final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        return this.value;
    }
    
    @Override
    public boolean getBoolean(final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return false;
        }
        // Tests nonzero through doubleValue. 0.00 gives false and 0.5 gives true. A value too
        // small for a double, such as 1E-400, rounds to 0.0 and gives false.
        return this.value.doubleValue() != 0.0;
    }
    
    @Override
    public byte getByte(final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return 0;
        }
        // The range is checked before byteValue, so a value above BaseData.byteMax raises 6104
        // instead of keeping only low bits. A fraction within range is truncated, so 12.9 gives
        // 12.
        if (this.value.compareTo(BaseData.byteMax) > 0 || this.value.compareTo(BaseData.byteMin) < 0) {
            throw errorBuilder.newSqlException(6104);
        }
        return this.value.byteValue();
    }
    
    @Override
    public short getShort(final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return 0;
        }
        // Same bounds check as getByte against BaseData's short limits, and fractions are
        // truncated.
        if (this.value.compareTo(BaseData.shortMax) > 0 || this.value.compareTo(BaseData.shortMin) < 0) {
            throw errorBuilder.newSqlException(6104);
        }
        return this.value.shortValue();
    }
    
    @Override
    public int getInt(final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return 0;
        }
        // A value beyond BaseData's int bounds raises 6104. Otherwise intValue drops any fraction.
        if (this.value.compareTo(BaseData.intMax) > 0 || this.value.compareTo(BaseData.intMin) < 0) {
            throw errorBuilder.newSqlException(6104);
        }
        return this.value.intValue();
    }
    
    @Override
    public long getLong(final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return 0L;
        }
        // Same check against BaseData's long bounds before longValue.
        if (this.value.compareTo(BaseData.longMax) > 0 || this.value.compareTo(BaseData.longMin) < 0) {
            throw errorBuilder.newSqlException(6104);
        }
        return this.value.longValue();
    }
    
    @Override
    public float getFloat(final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return 0.0f;
        }
        // floatValue gives infinity for magnitudes past the float range, such as 1E39, which is
        // reported as 6104. Underflow to 0.0 is not an error.
        final float floatValue = this.value.floatValue();
        if (floatValue == Float.POSITIVE_INFINITY || floatValue == Float.NEGATIVE_INFINITY) {
            throw errorBuilder.newSqlException(6104);
        }
        return floatValue;
    }
    
    @Override
    public double getDouble(final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return 0.0;
        }
        final double doubleValue = toDouble(this.value);
        if (doubleValue == Double.POSITIVE_INFINITY || doubleValue == Double.NEGATIVE_INFINITY) {
            throw errorBuilder.newSqlException(6104);
        }
        return doubleValue;
    }
    
    @Override
    public String getString(final int n, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        // toString may use exponent notation. For example, an unscaled 1 with scale -3 prints as
        // "1E+3".
        return this.value.toString();
    }
}
