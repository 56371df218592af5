/*
 * Holds a single signed byte for a column or parameter and widens it for the other numeric JDBC
 * getters. Setters and copyFrom write value and isNull and drop any deferred binding, while
 * bindValue fills them from deferredValues[0]. Getters return 0, false or null while isNull is
 * set.
 */
package macromedia.jdbc.sybasebase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Single signed byte holder; type stays 1 after any setter or copy.
 */
public class ByteData extends BaseData {

    private static String footprint = "$Revision: #2 $";

    /**
     * Signed range -128 to 127; kept unchanged when setValue or bindValue sets NULL.
     */
    private byte value;

    public ByteData() {
        super.type = 1;
    }

    public void copyFrom(BaseData srcData)
            throws SQLException {
        super.copyFrom(srcData);
        if (isNull == false) {
            if (srcData instanceof ByteData) {
                this.value = ((ByteData) srcData).value;
            } else {
                // Other data kinds are converted through their own getByte.
                this.value = srcData.getByte(connection.exceptions);
            }
        }

        super.type = 1;
    }

    protected void bindValue()
            throws SQLException {
        // deferredValues[0] must be a Byte or null; null marks SQL NULL.
        Byte byteVal = (Byte) deferredValues[0];

        if (byteVal == null) {
            isNull = true;
        } else {
            isNull = false;
            this.value = byteVal.byteValue();
        }
    }

    public void setByte(byte value)
            throws SQLException {
        this.value = value;
        super.type = 1;
        isNull = false;
        deferred = false;
        deferredValues = null;
    }

    public void setValue(int type, Object value)
            throws SQLException {
        if (value == null) {
            isNull = true;
        } else {
            // A non-null value must be a Byte or the cast throws ClassCastException; the type
            // argument is not read and the code is set to 1.
            this.value = ((Byte) value).byteValue();
            isNull = false;
        }
        super.type = 1;
        deferred = false;
        deferredValues = null;
    }

    public void setNull(int type)
            throws SQLException {
        if (type != type) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.",

                    "HY000");
        }
        isNull = true;
        type = type;
        deferred = false;
        deferredValues = null;
    }

    public Object getObject()
            throws SQLException {
        if (isNull) {
            return null;
        }

        return new Byte(this.value);
    }

    public BigDecimal getBigDecimal(ErrorFactory errors)
            throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            // Goes through double, which holds every byte value exactly, e.g. -5 gives a
            // BigDecimal of -5 with scale 0.
            return new BigDecimal((double) this.value);
        } catch (Exception e) {
            if ((e instanceof SQLException)) {
                throw ((SQLException) e);
            }
            throw errors.createException(6024);
        }
    }

    public boolean getBoolean(ErrorFactory errors)
            throws SQLException {
        if (isNull) {
            return false;
        }

        // Any nonzero byte, negative ones included, reads as true.
        return this.value == 0 ? false : true;
    }

    public byte getByte(ErrorFactory errors)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        return this.value;
    }

    public short getShort(ErrorFactory errors)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        return (short) this.value;
    }

    public int getInt(ErrorFactory errors)
            throws SQLException {
        if (isNull) {
            return 0;
        }

        // Widening keeps the sign, e.g. byte -1 reads as int -1, not 255.
        return this.value;
    }

    public long getLong(ErrorFactory errors)
            throws SQLException {
        if (isNull) {
            return 0L;
        }

        return this.value;
    }

    public float getFloat(ErrorFactory errors)
            throws SQLException {
        if (isNull) {
            return 0.0F;
        }

        return this.value;
    }

    public double getDouble(ErrorFactory errors)
            throws SQLException {
        if (isNull) {
            return 0.0D;
        }

        return this.value;
    }

    public String getString(int maxLen, ErrorFactory errors)
            throws SQLException {
        if (isNull) {
            return null;
        }

        // Signed decimal text, e.g. "-128".
        return String.valueOf(this.value);
    }


}
