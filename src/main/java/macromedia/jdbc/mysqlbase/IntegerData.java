/*
 * Holds one int value and serves the driver's typed reads of it; the value is set directly, copied
 * through populate, or taken from the first pending parameter. Getters return null, false or zero
 * for SQL NULL. Byte and short reads are range-checked and throw error 6104, while long, float and
 * double reads widen without a check. getString serves small values from precomputed strings and
 * formats the rest.
 */
package macromedia.jdbc.mysqlbase;

import java.math.BigDecimal;
import java.sql.SQLException;

public class IntegerData extends BaseData
{
    private static String footprint = "$Revision: #1 $";
    private int value;
    
    public IntegerData() {
        this.type = 4;
    }
    
    public void populate(final BaseData source) throws SQLException {
        super.populate(source);
        if (!this.isNull) {
            // Another IntegerData is copied directly; any other source converts through its
            // getInt, using the connection's error factory.
            if (source instanceof IntegerData) {
                this.value = ((IntegerData)source).value;
            }
            else {
                this.value = source.getInt(super.connection.errorFactory);
            }
        }
        this.type = 4;
    }
    
    protected void fromParameters() throws SQLException {
        // The slot must hold an Integer or null; on null the old value stays and is only marked
        // null.
        final Integer parameter = (Integer)super.parameters[0];
        if (parameter == null) {
            this.isNull = true;
        }
        else {
            this.isNull = false;
            this.value = parameter;
        }
    }
    
    public void setValue(final int value) throws SQLException {
        this.value = value;
        this.type = 4;
        this.isNull = false;
        this.hasParameters = false;
        super.parameters = null;
    }
    
    public void setObject(final int n, final Object o) throws SQLException {
        if (o == null) {
            this.isNull = true;
        }
        else {
            this.value = (Integer)o;
            this.isNull = false;
        }
        this.type = 4;
        this.hasParameters = false;
        super.parameters = null;
    }
    
    public void setNull(final int n) throws SQLException {
        // Only the type code already held (4 after any setter) is accepted; any other code throws
        // with SQLState HY000.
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
        return new Integer(this.value);
    }
    
    public BigDecimal getBigDecimal(final ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // Every int fits exactly in a double, so this gives the exact integer; for example, 42
            // becomes BigDecimal 42 with scale 0.
            return new BigDecimal((double)this.value);
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorFactory.createException(6024);
        }
    }
    
    public boolean getBoolean(final ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return false;
        }
        return this.value != 0;
    }
    
    public byte getByte(final ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return 0;
        }
        // For example, 200 throws while -128 casts unchanged.
        if (this.value > 127 || this.value < -128) {
            throw errorFactory.createException(6104);
        }
        return (byte)this.value;
    }
    
    public short getShort(final ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return 0;
        }
        if (this.value > 32767 || this.value < -32768) {
            throw errorFactory.createException(6104);
        }
        return (short)this.value;
    }
    
    public int getInt(final ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return 0;
        }
        return this.value;
    }
    
    public long getLong(final ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return 0L;
        }
        return (long)this.value;
    }
    
    public float getFloat(final ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return 0.0f;
        }
        // Above 2^24 a float cannot hold every integer, so 16777217 returns 1.6777216E7.
        return (float)this.value;
    }
    
    public double getDouble(final ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return 0.0;
        }
        return this.value;
    }
    
    public String getString(final int n, final ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return null;
        }
        // Values from 0 to 7000 come from nonNegative by value, and values from -1 to -1000 come
        // from negative by magnitude, so -5 reads negative[5]; these cached strings are returned
        // whole, without applying n.
        if (this.value >= 0 && this.value <= 7000) {
            return SmallStringCache.nonNegative[this.value];
        }
        if (this.value < 0 && this.value >= -1000) {
            return SmallStringCache.negative[-this.value];
        }
        try {
            String substring = String.valueOf(this.value);
            // An n of -1 means no limit; otherwise the decimal text is cut to n characters, so
            // 123456 with n = 3 gives "123".
            if (n != -1 && substring.length() > n) {
                substring = substring.substring(0, n);
            }
            return substring;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorFactory.createException(6024);
        }
    }
}
