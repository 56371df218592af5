/*
 * Holds one nullable double and converts it on request into the other Java types the getters ask
 * for. The value arrives directly through setDouble or setObject, by copying from another BaseData
 * in populate, or later from params[0] in loadValue. Each direct setter clears hasParams and
 * params so no pending parameter array remains. Every typed getter first checks isNull and returns
 * null, false or 0 in that case. The narrowing getters reject out-of-range values with code 6104.
 */
package macromedia.jdbc.db2base;

import java.math.BigDecimal;
import java.sql.SQLException;

public class DoubleData extends BaseData {

    private static String footprint = "$Revision: #2 $";

    /**
     * Keeps its last number when isNull is set, so it is meaningful only while isNull is false.
     */
    private double value;

    // reused buffer for formatting the value as a string
    char[] charBuffer = null;

    // CTOR:
    public DoubleData() {
        super.dataType = 7;
    }

    public void populate(BaseData other)
            throws SQLException {
        DoubleData otherDouble;

        super.populate(other);

        if (!super.isNull) {
            // A source of the same class has its raw double copied with no conversion; any other
            // class is converted through its own getDouble, passing the context's exceptions.
            if (other instanceof DoubleData) {
                otherDouble = (DoubleData) other;
                this.value = otherDouble.value;
            } else {
                this.value = other.getDouble(super.context.exceptions);
            }
        }

        // Set after the base call so this object always ends with type code 7, whatever the base
        // populate left there.
        super.dataType = 7;
    }

    protected void loadValue()
            throws SQLException {
        // The element must be a Double or the cast throws ClassCastException; a null element marks
        // SQL NULL and leaves the stored number as it was.
        Double value = (Double) params[0];

        if (value == null) {
            isNull = true;
            return;
        }

        isNull = false;
        this.value = value.doubleValue();
    }

    public void setDouble(double value)
            throws SQLException {
        this.value = value;
        super.dataType = 7;
        isNull = false;
        hasParams = false;
        params = null;
    }

    public void setObject(int jdbcType, Object value)
            throws SQLException {
        // jdbcType is ignored here; a non-null value must be a Double, and null only sets isNull,
        // keeping the previous number.
        if (value == null) {
            isNull = true;
        } else {
            this.value = ((Double) value).doubleValue();
            isNull = false;
        }

        super.dataType = 7;
        hasParams = false;
        params = null;
    }

    public void setNull(int jdbcType)
            throws SQLException {
        // -----------------------------------------------------------
        // It is a driver development-time error to call setNull with
        // any other jdbcType than the one this object holds.
        // -----------------------------------------------------------

        if (super.dataType != jdbcType) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }

        isNull = true;
        super.dataType = jdbcType;
        hasParams = false;
        params = null;
        return;
    }

    public Object getObject()
            throws SQLException {
        if (isNull) {
            return null;
        }

        return new Double(value);
    }

    public BigDecimal getBigDecimal(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            // Going through Double.toString gives the shortest decimal that round-trips, so 0.1
            // becomes BigDecimal 0.1 and not the exact binary expansion; NaN or infinity makes the
            // constructor throw NumberFormatException, which surfaces as code 6024.
            return new BigDecimal(Double.toString(value));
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

        // The range is tested on the double before the cast truncates toward zero, so 127.9 yields
        // 127 while 128.0 is rejected with code 6104.
        if ((value > (double) 127) || (value < (double) -128)) {
            throw ef.createException(6104);
        }

        return (byte) value;
    }

    public short getShort(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        if ((value > (double) 32767) || (value < (double) -32768)) {
            throw ef.createException(6104);
        }

        return (short) value;
    }

    /**
     * Returns the stored number without checking isNull, unlike getDouble, which gives 0 for SQL
     * NULL.
     */
    public double getValue()
            throws SQLException {
        return value;
    }

    public int getInt(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        if ((value > (double) 2147483647) || (value < (double) -2147483648)) {
            throw ef.createException(6104);
        }

        return (int) value;
    }

    public long getLong(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        if ((value > (double) 9223372036854775807L) || (value < (double) -9223372036854775807L)) {
            throw ef.createException(6104);
        }

        return (long) value;
    }


    public float getFloat(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        return (float) value;
    }

    public double getDouble(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        return value;
    }


    public String getString(int srcCode,
                            ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return null;
        }
        if (super.context == null) {
            throw ef.createException(6024);
        }

        // The context flag chooses between String.valueOf and the inherited formatDouble; with no
        // context the flag cannot be read, hence code 6024 above.
        if (super.context.useJavaDoubleFormat) {
            return String.valueOf(value);
        } else {
            // The 32-char buffer is allocated on first use and reused by every later call on this
            // object.
            if (charBuffer == null) {
                charBuffer = new char[32];
            }
            return formatDouble(value, charBuffer);
        }

    }
}
