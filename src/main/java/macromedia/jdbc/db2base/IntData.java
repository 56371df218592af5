/*
 * Holds one nullable int and converts it on request into the other Java types. The value is set by
 * setInt or setObject, copied in populate, or read from params[0] in loadValue; the direct setters
 * drop any pending parameter array. Each typed getter gives null, false or 0 for SQL NULL.
 * getString serves common small values from cached NumberStrings tables and otherwise formats and
 * optionally truncates the text.
 */
package macromedia.jdbc.db2base;

import java.math.BigDecimal;
import java.sql.SQLException;

public class IntData extends BaseData {

    private static String footprint = "$Revision: #1 $";

    /**
     * Left unchanged when SQL NULL is set, so it is meaningful only while isNull is false.
     */
    private int value;

    // CTOR:
    public IntData() {
        dataType = 4;
    }

    public void populate(BaseData other)
            throws SQLException {
        IntData otherInt;

        super.populate(other);

        if (!isNull) {
            if (other instanceof IntData) {
                otherInt = (IntData) other;
                this.value = otherInt.value;
            } else {
                // Non-IntData sources are converted by their own getInt, which may throw for
                // values that do not fit an int.
                this.value = other.getInt(super.context.exceptions);
            }
        }

        // Reassigned after the base call so the object always ends with type code 4.
        dataType = 4;
    }

    protected void loadValue()
            throws SQLException {
        // A non-Integer element fails the cast; a null element marks SQL NULL and keeps the old
        // number.
        Integer value = (Integer) params[0];

        if (value == null) {
            isNull = true;
            return;
        }

        isNull = false;
        this.value = value.intValue();
    }

    public void setInt(int value)
            throws SQLException {
        this.value = value;
        dataType = 4;
        isNull = false;
        hasParams = false;
        params = null;
    }

    public void setObject(int jdbcType, Object value)
            throws SQLException {
        if (value == null) {
            isNull = true;
        } else {
            // jdbcType is ignored; value must be an Integer.
            this.value = ((Integer) value).intValue();
            isNull = false;
        }

        dataType = 4;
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

        return new Integer(value);
    }

    public BigDecimal getBigDecimal(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return null;
        }

        try {
            // Every int is exactly representable as a double, so the BigDecimal is the exact
            // integer with scale 0, e.g. 42 gives 42.
            return new BigDecimal((double) value);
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

        // Range check against byte limits; anything outside -128..127 raises code 6104 instead of
        // wrapping.
        if ((value > 127) || (value < -128)) {
            throw ef.createException(6104);
        }

        return (byte) value;
    }

    public short getShort(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        if ((value > 32767) || (value < -32768)) {
            throw ef.createException(6104);
        }

        return (short) value;
    }

    public int getInt(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        return value;
    }

    public long getLong(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        return (long) value;
    }


    public float getFloat(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        // Ints above 2^24 in magnitude may round, e.g. 16777217 becomes 16777216.0f.
        return (float) value;
    }

    public double getDouble(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        return (double) value;
    }


    public String getString(int srcCode,
                            ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return null;
        }

        // try a lookup table first
        if ((value >= 0) && (value <= 7000)) {
            // Values 0 through 7000 come from NumberStrings.nonNegative indexed by the value
            // itself.
            return NumberStrings.nonNegative[value];
        } else if ((value < 0) && (value >= -1000)) {
            // Values -1000 through -1 use NumberStrings.negative indexed by the magnitude, so -5
            // reads negative[5]; both table hits return at once, so the srcCode cut below applies
            // only to values outside these ranges.
            return NumberStrings.negative[-value];
        }

        String string;

        try {
            string = String.valueOf(value);
        } catch (Exception x) {
            if (x instanceof SQLException) {
                throw (SQLException) x;
            } else {
                throw ef.createException(6024);
            }
        }

        // srcCode of -1 means no limit; otherwise the text is cut to srcCode characters, so 123456
        // with srcCode 3 returns 123.
        if ((srcCode != -1) && (string.length() > srcCode)) {
            return string.substring(0, srcCode);
        }

        return string;
    }
}
