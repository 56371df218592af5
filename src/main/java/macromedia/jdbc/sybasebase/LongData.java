/*
 * Holds one nullable long and exposes it through the JDBC getter family, with the same set, copy
 * and deferred-bind rules as the other numeric BaseData subclasses. Getters check isNull first and
 * return 0, false or null. Byte, short and int reads are range-checked with error 6104.
 * getBigDecimal builds an exact BigInteger from the value's eight bytes. getString uses
 * NumericStringCache for small values and BaseData.longToString otherwise, then applies maxLength
 * to both.
 */
package macromedia.jdbc.sybasebase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

public class LongData extends BaseData
{

    public LongData()
    {
        type = 5;
    }

    public void copyFrom(BaseData other)
        throws SQLException
    {
        super.copyFrom(other);
        if(!isNull)
            if(other instanceof LongData)
                value = ((LongData)other).value;
            else
                value = other.getLong(super.connection.exceptions);
        type = 5;
    }

    protected void bindValue()
        throws SQLException
    {
        // Slot 0 must hold a Long or null; on null the old long stays in value, hidden behind
        // isNull.
        Long boxed = (Long)deferredValues[0];
        if(boxed == null)
        {
            isNull = true;
            return;
        } else
        {
            isNull = false;
            value = boxed.longValue();
            return;
        }
    }

    public void setValue(long l)
        throws SQLException
    {
        value = l;
        type = 5;
        isNull = false;
        deferred = false;
        deferredValues = null;
    }

    public void setValue(int sqlType, Object data)
        throws SQLException
    {
        // The sqlType argument is unused: type 5 is stored, and non-null data must be a Long.
        if(data == null)
            isNull = true;
        else
        {
            value = ((Long)data).longValue();
            isNull = false;
        }
        type = 5;
        deferred = false;
        deferredValues = null;
    }

    public void setNull(int sqlType)
        throws SQLException
    {
        // A type code that differs from the current one throws with state HY000.
        if(type != sqlType)
        {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        } else
        {
            isNull = true;
            type = sqlType;
            deferred = false;
            deferredValues = null;
            return;
        }
    }

    public Object getObject()
        throws SQLException
    {
        if(isNull)
            return null;
        else
            return new Long(value);
    }

    public BigDecimal getBigDecimal(ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return null;
        // big-endian two's complement bytes of the value
        byte bytes[] = new byte[8];
        // Each unsigned shift brings one byte down to the low eight bits. For example -1 gives
        // eight 0xFF bytes, read back as -1, and 256 gives 0 0 0 0 0 0 1 0.
        bytes[0] = (byte)(int)(value >>> 56);
        bytes[1] = (byte)(int)(value >>> 48);
        bytes[2] = (byte)(int)(value >>> 40);
        bytes[3] = (byte)(int)(value >>> 32);
        bytes[4] = (byte)(int)(value >>> 24);
        bytes[5] = (byte)(int)(value >>> 16);
        bytes[6] = (byte)(int)(value >>> 8);
        bytes[7] = (byte)(int)value;
        return new BigDecimal(new BigInteger(bytes));
    }

    public boolean getBoolean(ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return false;
        else
            return value != 0L;
    }

    public byte getByte(ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return 0;
        if(value > 127L)
            throw errorFactory.createException(6104);
        if(value < -128L)
            throw errorFactory.createException(6104);
        else
            return (byte)(int)value;
    }

    public short getShort(ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return 0;
        if(value > 32767L)
            throw errorFactory.createException(6104);
        if(value < -32768L)
            throw errorFactory.createException(6104);
        else
            return (short)(int)value;
    }

    public long getRawLong()
        throws SQLException
    {
        // isNull is not checked here, so after a null is set this returns whatever long was stored
        // last.
        return value;
    }

    public int getInt(ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return 0;
        if(value > 0x7fffffffL)
            throw errorFactory.createException(6104);
        // 0xffffffff80000000L is -2147483648, so the accepted range is exactly the int range.
        if(value < 0xffffffff80000000L)
            throw errorFactory.createException(6104);
        else
            return (int)value;
    }

    public long getLong(ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return 0L;
        else
            return value;
    }

    public float getFloat(ErrorFactory errorFactory)
        throws SQLException
    {
        // The float keeps 24 bits of precision and the double 53, so larger values may round, for
        // example 2^53+1 becomes 2^53 as a double.
        if(isNull)
            return 0.0F;
        else
            return value;
    }

    public double getDouble(ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return 0.0D;
        else
            return (double)value;
    }

    public String getString(int maxLength, ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return null;
        String s;
        // small values come from precomputed string tables
        if(value >= 0L && value <= 7000L)
            s = NumericStringCache.positiveStrings[(int)value];
        else
        if(value < 0L && value >= -1000L)
            s = NumericStringCache.negativeStrings[-(int)value];
        else
            s = BaseData.longToString(value);
        // Unlike in IntegerData, cached strings also pass through this cut, although the cached
        // values hold at most five characters.
        if(maxLength != -1 && s.length() > maxLength)
            s = s.substring(0, maxLength);
        return s;
    }

    private static String footprint = "$Revision: #1 $";
    private long value;
}
