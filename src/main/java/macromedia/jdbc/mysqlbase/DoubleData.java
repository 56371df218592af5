/*
 * Holds one double value for the driver and converts it to the other Java types on request. The
 * value arrives through setValue, setObject, populate from another BaseData, or fromParameters
 * from the first pending parameter, and each setter clears any pending parameter array. Every
 * getter first checks isNull and returns null, false or zero for SQL NULL. The byte, short, int
 * and long getters check the range before casting and raise error 6104 from the supplied factory
 * when the value is out of range.
 */
package macromedia.jdbc.mysqlbase;

import java.math.BigDecimal;
import java.sql.SQLException;

public class DoubleData extends BaseData {
    private static String footprint = "$Revision: #2 $";
    private double value;
    /**
     * Scratch space for formatDouble, allocated on the first getString call and reused by later
     * calls on this instance.
     */
    char[] buffer = null;

    public DoubleData() {
        super.type = 7;
    }

    public void populate(BaseData source) throws SQLException {
        super.populate(source);
        if (!super.isNull) {
            // isNull now reflects the source: a DoubleData source is copied directly, while any
            // other source converts through its getDouble, which needs super.connection to be set.
            if (source instanceof DoubleData) {
                this.value = ((DoubleData)source).value;
            } else {
                this.value = source.getDouble(super.connection.errorFactory);
            }
        }
        super.type = 7;
    }

    protected void fromParameters() throws SQLException {
        // The first parameter must be a Double or null, or a ClassCastException follows; on null
        // the old value stays but is marked null.
        Double parameter = (Double)super.parameters[0];
        if (parameter == null) {
            super.isNull = true;
        } else {
            super.isNull = false;
            this.value = parameter;
        }
    }

    public void setValue(double value) throws SQLException {
        this.value = value;
        super.type = 7;
        super.isNull = false;
        super.hasParameters = false;
        super.parameters = null;
    }

    public void setObject(int n, Object o) throws SQLException {
        if (o == null) {
            super.isNull = true;
        } else {
            // A non-null object other than a Double throws ClassCastException; n is not consulted.
            this.value = (Double)o;
            super.isNull = false;
        }
        super.type = 7;
        super.hasParameters = false;
        super.parameters = null;
    }

    public void setNull(int n) throws SQLException {
        // Only the type code already held is accepted: with type 7, setNull(7) succeeds and
        // setNull(6) throws with SQLState HY000.
        if (super.type != n) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        super.isNull = true;
        super.type = n;
        super.hasParameters = false;
        super.parameters = null;
    }

    public Object getObject() throws SQLException {
        if (super.isNull) {
            return null;
        }
        return new Double(this.value);
    }

    public BigDecimal getBigDecimal(ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // Double.toString gives the shortest decimal form, so 0.1 becomes BigDecimal 0.1
            // rather than its full binary expansion; NaN and the infinities produce strings
            // BigDecimal rejects, and that exception is reported as error 6024.
            return new BigDecimal(Double.toString(this.value));
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorFactory.createException(6024);
        }
    }

    public boolean getBoolean(ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return false;
        }
        return this.value != 0.0;
    }

    public byte getByte(ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return 0;
        }
        // NaN fails both comparisons, so it passes and casts to 0; fractions truncate toward zero,
        // so -3.7 gives -3 while 127.5 throws.
        if (this.value > 127.0 || this.value < -128.0) {
            throw errorFactory.createException(6104);
        }
        return (byte)this.value;
    }

    public short getShort(ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return 0;
        }
        if (this.value > 32767.0 || this.value < -32768.0) {
            throw errorFactory.createException(6104);
        }
        return (short)this.value;
    }

    public int getInt(ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return 0;
        }
        if (this.value > 2.147483647E9 || this.value < -2.147483648E9) {
            throw errorFactory.createException(6104);
        }
        return (int)this.value;
    }

    public long getLong(ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return 0;
        }
        // The bound equals 2^63 as a double, so a value of exactly 2^63 passes and the cast clamps
        // it to Long.MAX_VALUE.
        if (this.value > 9.223372036854776E18 || this.value < -9.223372036854776E18) {
            throw errorFactory.createException(6104);
        }
        return (long)this.value;
    }

    public float getFloat(ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return 0.0f;
        }
        return (float)this.value;
    }

    public double getDouble(ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return 0.0;
        }
        return this.value;
    }

    public String getString(int n, ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        if (super.connection == null) {
            throw errorFactory.createException(6024);
        }
        // The connection's simpleDoubleFormat flag selects plain String.valueOf; otherwise
        // formatDouble writes through the cached buffer. The length argument n is applied on
        // neither path.
        if (super.connection.simpleDoubleFormat) {
            return String.valueOf(this.value);
        }
        if (this.buffer == null) {
            this.buffer = new char[32];
        }
        return formatDouble(this.value, this.buffer);
    }
}
