/*
 * Holds one nullable float and converts it on request into the other Java types. The value is set
 * directly by setFloat or setObject, copied from another BaseData in populate, or read later from
 * params[0] by loadValue. The direct setters clear hasParams and params so no pending parameter
 * array remains. Each typed getter returns null, false or 0 for SQL NULL, and the byte, short, int
 * and long getters reject out-of-range values with code 6104.
 */
package macromedia.jdbc.db2base;

import java.math.BigDecimal;
import java.sql.SQLException;

public class FloatData extends BaseData {

    private static String footprint = "$Revision: #2 $";

    /**
     * Keeps its old number after a null is set, so it is meaningful only while isNull is false.
     */
    private float value;

    // CTOR:
    public FloatData() {
        dataType = 6;
    }

    public void populate(BaseData other)
            throws SQLException {
        FloatData otherFloat;

        super.populate(other);

        if (!isNull) {
            // Another FloatData is copied bit for bit; any other class goes through its getFloat,
            // passing the context's exceptions.
            if (other instanceof FloatData) {
                otherFloat = (FloatData) other;
                this.value = otherFloat.value;
            } else {
                this.value = other.getFloat(super.context.exceptions);
            }
        }

        // Assigned after the base populate so this object always ends with type code 6.
        dataType = 6;
    }

    protected void loadValue()
            throws SQLException {
        // The element must be a Float or the cast throws; null marks SQL NULL without changing the
        // stored number.
        Float value = (Float) params[0];

        if (value == null) {
            isNull = true;
            return;
        }

        isNull = false;
        this.value = value.floatValue();
    }

    public void setFloat(float value)
            throws SQLException {
        this.value = value;
        dataType = 6;
        isNull = false;
        hasParams = false;
        params = null;
    }

    public void setObject(int jdbcType, Object value)
            throws SQLException {
        if (value == null) {
            isNull = true;
        } else {
            // jdbcType is not consulted; the value must be a Float, and null only sets isNull.
            this.value = ((Float) value).floatValue();
            isNull = false;
        }

        dataType = 6;
        hasParams = false;
        params = null;
    }

    public void setNull(int jdbcType)
            throws SQLException {
        // -----------------------------------------------------------
        // It is a driver development-time error to call setNull with
        // any other jdbcType than the one this object holds.
        // -----------------------------------------------------------

        if (this.dataType != jdbcType) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }

        isNull = true;
        this.dataType = jdbcType;
        hasParams = false;
        params = null;

        return;
    }

    public Object getObject()
            throws SQLException {
        if (isNull) {
            return null;
        }

        return new Float(value);
    }

    public BigDecimal getBigDecimal(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            // Float.toString yields the shortest decimal for the float, so 0.1f becomes BigDecimal
            // 0.1 and not the exact binary value of 0.1f; NaN or infinity makes the constructor
            // throw, reported as code 6024.
            return new BigDecimal(Float.toString(value));
        } catch (Exception x) {
            if (x instanceof SQLException) {
                throw (SQLException) x;
            } else {
                throw ef.createException(6024);
            }
        }
    }

    public boolean getBoolean(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return false;
        }

        return (value == 0) ? false : true;
    }

    public byte getByte(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        // The test runs before the cast, which truncates toward zero, so -128.7f is rejected with
        // code 6104 while -127.9f returns -127.
        if ((value > (float) 127) || (value < (float) -128)) {
            throw ef.createException(6104);
        }

        return (byte) value;
    }

    public short getShort(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        if ((value > (float) 32767) || (value < (float) -32768)) {
            throw ef.createException(6104);
        }

        return (short) value;
    }

    /**
     * Returns the stored float without checking isNull, unlike getFloat.
     */
    public float getFloatValue()
            throws SQLException {
        return value;
    }

    public int getInt(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        if ((value > (float) 2147483647) || (value < (float) -2147483648)) {
            throw ef.createException(6104);
        }

        return (int) value;
    }

    public long getLong(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        if ((value > (float) 9223372036854775807L) || (value < (float) -9223372036854775807L)) {
            throw ef.createException(6104);
        }

        return (long) value;
    }


    public float getFloat(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        return value;
    }

    public double getDouble(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        // Widening to double is exact, so the result holds the same number the float holds.
        return (double) value;
    }


    public String getString(int scrcCode,
                            ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return null;
        }

        // Any non-null value is formatted with String.valueOf, with no length cut applied.
        return String.valueOf(value);
    }
}
