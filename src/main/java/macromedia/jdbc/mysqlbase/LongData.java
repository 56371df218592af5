/*
 * Holds one long value and converts it for the driver's typed reads. Setters, populate and
 * fromParameters store the value and clear pending parameters. Each getter returns null, false or
 * zero for SQL NULL. Byte, short and int reads are range-checked and throw error 6104, while float
 * and double widen with possible rounding. getString uses cached strings for small values and
 * truncates every result to n.
 */
package macromedia.jdbc.mysqlbase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

public class LongData extends BaseData
{
    private static String footprint = "$Revision: #1 $";
    private long value;
    
    public LongData() {
        this.type = 5;
    }
    
    public void populate(final BaseData source) throws SQLException {
        super.populate(source);
        if (!this.isNull) {
            // Another LongData is copied directly; other sources convert through getLong with the
            // connection's error factory.
            if (source instanceof LongData) {
                this.value = ((LongData)source).value;
            }
            else {
                this.value = source.getLong(super.connection.errorFactory);
            }
        }
        this.type = 5;
    }
    
    protected void fromParameters() throws SQLException {
        // The slot must hold a Long or null; on null the previous value is kept but marked null.
        final Long parameter = (Long)super.parameters[0];
        if (parameter == null) {
            this.isNull = true;
        }
        else {
            this.isNull = false;
            this.value = parameter;
        }
    }
    
    public void setValue(final long value) throws SQLException {
        this.value = value;
        this.type = 5;
        this.isNull = false;
        this.hasParameters = false;
        super.parameters = null;
    }
    
    public void setObject(final int n, final Object o) throws SQLException {
        if (o == null) {
            this.isNull = true;
        }
        else {
            this.value = (Long)o;
            this.isNull = false;
        }
        this.type = 5;
        this.hasParameters = false;
        super.parameters = null;
    }
    
    public void setNull(final int n) throws SQLException {
        // Only the type code already held is accepted; a mismatch throws with SQLState HY000
        // before any state changes.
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
        return new Long(this.value);
    }
    
    public BigDecimal getBigDecimal(final ErrorFactory errorFactory) throws SQLException {
        // The result has scale 0 and always fits, so no error path is needed; for example, -1
        // (eight bytes of all ones) gives -1, and Long.MIN_VALUE keeps its sign.
        if (this.isNull) {
            return null;
        }
        // Big-endian two's complement bytes of the value
        return new BigDecimal(new BigInteger(new byte[] { (byte)(this.value >>> 56), (byte)(this.value >>> 48), (byte)(this.value >>> 40), (byte)(this.value >>> 32), (byte)(this.value >>> 24), (byte)(this.value >>> 16), (byte)(this.value >>> 8), (byte)this.value }));
    }
    
    public boolean getBoolean(final ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return false;
        }
        return this.value != 0L;
    }
    
    public byte getByte(final ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return 0;
        }
        if (this.value > 127L || this.value < -128L) {
            throw errorFactory.createException(6104);
        }
        return (byte)this.value;
    }
    
    public short getShort(final ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return 0;
        }
        if (this.value > 32767L || this.value < -32768L) {
            throw errorFactory.createException(6104);
        }
        return (short)this.value;
    }
    
    public int getInt(final ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return 0;
        }
        // For example, 2147483648L throws, while -2147483648L casts unchanged.
        if (this.value > 2147483647L || this.value < -2147483648L) {
            throw errorFactory.createException(6104);
        }
        return (int)this.value;
    }
    
    public long getLong(final ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return 0L;
        }
        return this.value;
    }
    
    public float getFloat(final ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return 0.0f;
        }
        return (float)this.value;
    }
    
    public double getDouble(final ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return 0.0;
        }
        // Doubles hold integers exactly only up to 2^53, so 2^53 + 1 reads back as 2^53.
        return (double)this.value;
    }
    
    public String getString(final int n, final ErrorFactory errorFactory) throws SQLException {
        String s = null;
        if (this.isNull) {
            return null;
        }
        // Small values share cached strings: 0 to 7000 by value and -1 to -1000 by magnitude;
        // every other value goes through BaseData.longToString.
        if (this.value >= 0L && this.value <= 7000L) {
            s = SmallStringCache.nonNegative[(int)this.value];
        }
        else if (this.value < 0L && this.value >= -1000L) {
            s = SmallStringCache.negative[(int)(-this.value)];
        }
        else {
            s = BaseData.longToString(this.value);
        }
        // Unlike the cache-only early return used for ints, every path is truncated here; for
        // example, 1234567 with n = 4 gives "1234", and n of -1 means no limit.
        if (n != -1 && s.length() > n) {
            s = s.substring(0, n);
        }
        return s;
    }
}
