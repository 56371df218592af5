/*
 * Holds one nullable long and converts it on request into the other Java types. The value is set
 * by setLong or setObject, copied in populate, or read from params[0] in loadValue, and the direct
 * setters drop any pending parameter array. Typed getters answer SQL NULL with null, false or 0.
 * getBigDecimal converts through the value's bytes to stay exact. getString uses cached
 * NumberStrings entries for small values and BaseData.formatLong otherwise, then applies the
 * srcCode length cut.
 */
package macromedia.jdbc.db2base;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

public class LongData extends BaseData {

    private static String footprint = "$Revision: #1 $";

    /**
     * Not cleared when SQL NULL is set, so it is meaningful only while isNull is false.
     */
    private long value;

    // CTOR:
    public LongData() {
        dataType = 5;
    }

    public void populate(BaseData other)
            throws SQLException {
        LongData otherLong;
        super.populate(other);

        if (!isNull) {
            if (other instanceof LongData) {
                otherLong = (LongData) other;
                this.value = otherLong.value;
            } else {
                // Other classes are converted through their getLong, which may throw if their
                // value does not fit a long.
                this.value = other.getLong(super.context.exceptions);
            }
        }

        // Set after the base populate so the object always ends with type code 5.
        dataType = 5;
    }

    protected void loadValue()
            throws SQLException {
        // The element must be a Long or the cast throws; a null element marks SQL NULL.
        Long value = (Long) params[0];

        if (value == null) {
            isNull = true;
            return;
        }

        isNull = false;
        this.value = value.longValue();
    }

    public void setLong(long value)
            throws SQLException {
        this.value = value;
        dataType = 5;
        isNull = false;
        hasParams = false;
        params = null;
    }

    public void setObject(int jdbcType, Object value)
            throws SQLException {
        if (value == null) {
            isNull = true;
        } else {
            // jdbcType is ignored; value must be a Long.
            this.value = ((Long) value).longValue();
            isNull = false;
        }

        dataType = 5;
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

        return new Long(value);
    }

    public BigDecimal getBigDecimal(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return null;
        }

        // big-endian two's complement bytes of the value
        byte temp[] = new byte[]{
                (byte) (value >>> 56),
                (byte) (value >>> 48),
                (byte) (value >>> 40),
                (byte) (value >>> 32),
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value
        };
        // BigInteger reads the eight bytes as a signed two's complement number, so every long
        // converts exactly without a double in between; -1 gives eight 0xFF bytes and comes back
        // as -1.
        return new BigDecimal(new BigInteger(temp));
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

        // The bounds are compared as longs before the narrowing cast, so 200 raises code 6104
        // instead of wrapping to -56.
        if ((value > (long) 127) || (value < (long) -128)) {
            throw ef.createException(6104);
        }

        return (byte) value;
    }

    public short getShort(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        if ((value > (long) 32767) || (value < (long) -32768)) {
            throw ef.createException(6104);
        }

        return (short) value;
    }

    public int getInt(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        // Same pattern for int: values outside the int range raise code 6104 before the cast.
        if ((value > (long) 2147483647) || (value < (long) -2147483648)) {
            throw ef.createException(6104);
        }

        return (int) value;
    }

    public long getLong(ErrorFactory ef)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        return value;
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

        // Longs beyond 2^53 in magnitude can round when widened to double, e.g. 9007199254740993
        // becomes 9007199254740992.0.
        return (double) value;
    }


    public String getString(int srcCode,
                            ErrorFactory ef)
            throws SQLException {
        String string;

        if (isNull) {
            return null;
        }

        // try a lookup table first
        if ((value >= 0) && (value <= 7000)) {
            // The int cast is exact because the branch has already limited the value to 0..7000.
            string = NumberStrings.nonNegative[(int) value];
        } else if ((value < 0) && (value >= -1000)) {
            // -1000 through -1 read NumberStrings.negative by magnitude, so -5 reads negative[5].
            string = NumberStrings.negative[-(int) value];
        } else {
            // All other values are formatted by the shared BaseData.formatLong helper.
            string = BaseData.formatLong(value);
        }

        // Applied to every path, table hits included: srcCode -1 means no limit, otherwise the
        // text is cut to srcCode characters.
        if ((srcCode != -1) && (string.length() > srcCode)) {
            return string.substring(0, srcCode);
        }

        return string;
    }
}
