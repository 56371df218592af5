/*
 * Holds one float value for the driver, filled by setValue, setObject, populate or the first
 * pending parameter, and read back through typed getters. Each getter returns null, false or zero
 * when isNull is set. The byte, short, int and long reads check the range first and raise error
 * 6104 from the given factory. The setters also clear any pending parameters.
 */
package macromedia.jdbc.mysqlbase;

import java.math.BigDecimal;
import java.sql.SQLException;

public class FloatData extends BaseData {
    private static String footprint = "$Revision: #2 $";
    private float value;

    public FloatData() {
        this.type = 6;
    }

    public void populate(BaseData source) throws SQLException {
        super.populate(source);
        if (!this.isNull) {
            // A FloatData source is copied as it is; other sources convert through getFloat with
            // the connection's error factory, so super.connection must be set.
            if (source instanceof FloatData) {
                this.value = ((FloatData)source).value;
            } else {
                this.value = source.getFloat(super.connection.errorFactory);
            }
        }
        this.type = 6;
    }

    protected void fromParameters() throws SQLException {
        // Expects a Float or null in the first slot; on null the previous value stays but is
        // marked null.
        Float parameter = (Float)super.parameters[0];
        if (parameter == null) {
            this.isNull = true;
        } else {
            this.isNull = false;
            this.value = parameter.floatValue();
        }
    }

    public void setValue(float value) throws SQLException {
        this.value = value;
        this.type = 6;
        this.isNull = false;
        this.hasParameters = false;
        super.parameters = null;
    }

    public void setObject(int n, Object o) throws SQLException {
        if (o == null) {
            this.isNull = true;
        } else {
            this.value = ((Float)o).floatValue();
            this.isNull = false;
        }
        this.type = 6;
        this.hasParameters = false;
        super.parameters = null;
    }

    public void setNull(int n) throws SQLException {
        // Accepts only the current type code, which is 6 after construction or any setter; any
        // other code throws with SQLState HY000.
        if (this.type != n) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        this.isNull = true;
        this.type = n;
        this.hasParameters = false;
        super.parameters = null;
    }

    public Object getObject() throws SQLException {
        if (this.isNull) {
            return null;
        }
        return new Float(this.value);
    }

    public BigDecimal getBigDecimal(ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // Float.toString yields the short decimal, so 0.1f becomes 0.1 rather than
            // 0.100000001490116...; NaN or an infinity makes BigDecimal throw, and that is
            // reported as error 6024.
            return new BigDecimal(Float.toString(this.value));
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorFactory.createException(6024);
        }
    }

    public boolean getBoolean(ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return false;
        }
        return this.value != 0.0;
    }

    public byte getByte(ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return 0;
        }
        if (this.value > 127.0f || this.value < -128.0f) {
            throw errorFactory.createException(6104);
        }
        return (byte)this.value;
    }

    public short getShort(ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return 0;
        }
        if (this.value > 32767.0f || this.value < -32768.0f) {
            throw errorFactory.createException(6104);
        }
        return (short)this.value;
    }

    public int getInt(ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return 0;
        }
        // This float literal equals 2^31, so 2147483648f passes and the cast clamps it to
        // Integer.MAX_VALUE; NaN passes every check and casts to 0.
        if (this.value > 2.1474836E9f || this.value < -2.1474836E9f) {
            throw errorFactory.createException(6104);
        }
        return (int)this.value;
    }

    public long getLong(ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return 0;
        }
        if (this.value > 9.223372E18f || this.value < -9.223372E18f) {
            throw errorFactory.createException(6104);
        }
        return (long)this.value;
    }

    public float getFloat(ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return 0.0f;
        }
        return this.value;
    }

    public double getDouble(ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return 0.0;
        }
        // Widening keeps the float's binary value, so 0.1f reads back as 0.10000000149011612.
        return this.value;
    }

    public String getString(int n, ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return null;
        }
        // There is no connection check here, and the length argument n is not applied.
        return String.valueOf(this.value);
    }
}
