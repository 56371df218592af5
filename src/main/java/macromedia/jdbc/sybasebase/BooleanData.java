/*
 * Holds a boolean column or parameter value and converts it to the other Java types a JDBC getter
 * may ask for. Setters and copyFrom write value and isNull and drop any deferred binding, while
 * bindValue takes the value from deferredValues[0]. Numeric getters map true to 1 and false to 0,
 * and each getter returns false, zero or null while isNull is set.
 */
package macromedia.jdbc.sybasebase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Boolean value holder; type is always 9 after any setter or copy.
 */
public class BooleanData extends BaseData {

    private static String footprint = "$Revision: #1 $";

    /**
     * Meaningful only while isNull is false; setting NULL through a setter or bindValue leaves the
     * last value here.
     */
    private boolean value;

    public BooleanData() {
        super.type = 9;
    }

    public void copyFrom(BaseData srcData)
            throws SQLException {

        super.copyFrom(srcData);
        if (isNull == false) {
            if (srcData instanceof BooleanData) {
                this.value = ((BooleanData) srcData).value;
            } else {
                // Other data kinds are converted through their own getBoolean.
                this.value = srcData.getBoolean(connection.exceptions);
            }
        }

        super.type = 9;
    }

    protected void bindValue()
            throws SQLException {
        // deferredValues[0] must be a Boolean or null; null marks SQL NULL.
        Boolean boolVal = (Boolean) deferredValues[0];

        if (boolVal == null) {
            isNull = true;
        } else {
            isNull = false;
            this.value = boolVal.booleanValue();
        }
    }

    public void setBoolean(boolean value)
            throws SQLException {
        this.value = value;
        type = 9;
        isNull = false;
        deferred = false;
        deferredValues = null;
    }

    public void setString(String value)
            throws SQLException {
        type = 9;
        deferred = false;
        deferredValues = null;

        if (value == null) {
            isNull = true;
            return;
        }

        isNull = false;

        // Trimming lets padded text such as " TRUE " match, and each comparison ignores case.
        String s = value.trim();
        type = 9;
        deferred = false;
        deferredValues = null;

        // Text other than true, false, 1 or 0 matches neither branch, yet isNull is already false,
        // so the previous value stays, e.g. "yes" after true still reads back as true.
        if ((s.equalsIgnoreCase("true")) || (s.equalsIgnoreCase("1"))) {
            this.value = true;
        } else if ((s.equalsIgnoreCase("false")) || (s.equalsIgnoreCase("0"))) {
            this.value = false;
        }
    }

    public void setValue(int type, Object value)
            throws SQLException {
        if (value == null) {
            isNull = true;
        } else {
            // A non-null value must be a Boolean or the cast throws ClassCastException.
            this.value = ((Boolean) value).booleanValue();
            isNull = false;
        }
        type = 9;
        deferred = false;
        deferredValues = null;
    }

    public void setNull(int nullType)
            throws SQLException {
        // Only the current type code passes; any other raises SQLState HY000 and leaves the value
        // unchanged.
        if (type != nullType) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.",

                    "HY000");
        }
        isNull = true;
        type = nullType;
        deferred = false;
        deferredValues = null;
    }

    public Object getObject()
            throws SQLException {
        if (isNull) {
            return null;
        }

        return new Boolean(this.value);
    }

    public BigDecimal getBigDecimal(ErrorFactory errs)
            throws SQLException {
        if (isNull) {
            return null;
        }

        // A BigDecimal built from the double 1.0 or 0.0 equals 1 or 0 with scale 0.
        return this.value ? new BigDecimal(1.0D) : new BigDecimal(0.0D);
    }

    public boolean getBoolean(ErrorFactory errs)
            throws SQLException {
        if (isNull) {
            return false;
        }

        return this.value;
    }

    public byte getByte(ErrorFactory errs)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        return (byte) (this.value ? 1 : 0);
    }

    public short getShort(ErrorFactory errs)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        return (short) (this.value ? 1 : 0);
    }

    public int getInt(ErrorFactory errs)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        return this.value ? 1 : 0;
    }

    public long getLong(ErrorFactory errs)
            throws SQLException {
        if (isNull) {
            return 0L;
        }

        return this.value ? 1L : 0L;
    }

    public float getFloat(ErrorFactory errs)
            throws SQLException {
        if (isNull) {
            return 0.0F;
        }

        return this.value ? 1.0F : 0.0F;
    }

    public double getDouble(ErrorFactory errs)
            throws SQLException {
        if (isNull) {
            return 0.0D;
        }

        return this.value ? 1.0D : 0.0D;
    }

    public String getString(int maxLen, ErrorFactory errs)
            throws SQLException {
        if (isNull) {
            return null;
        }

        // String.valueOf gives the lower-case text "true" or "false".
        return String.valueOf(this.value);
    }


}
