/*
 * Holds one nullable int and converts it to each JDBC getter type. A value is set directly, copied
 * with copyFrom, or bound lazily from deferred slot 0; each of these clears the deferred state.
 * Every getter checks isNull first and returns 0, false or null. Narrowing to byte or short is
 * range-checked and fails with 6104, while the widening getters pass the value through. getString
 * serves 0 to 7000 and -1 to -1000 from NumericStringCache tables and formats every other value.
 */
package macromedia.jdbc.sybasebase;

import java.math.BigDecimal;
import java.sql.SQLException;

public class IntegerData extends BaseData
{

    public IntegerData()
    {
        type = 4;
    }

    public void copyFrom(BaseData other)
        throws SQLException
    {
        super.copyFrom(other);
        if(!isNull)
            if(other instanceof IntegerData)
                value = ((IntegerData)other).value;
            else
                value = other.getInt(super.connection.exceptions);
        type = 4;
    }

    protected void bindValue()
        throws SQLException
    {
        // Slot 0 must hold an Integer or null; on null the previous int remains in value behind
        // isNull.
        Integer integer = (Integer)deferredValues[0];
        if(integer == null)
        {
            isNull = true;
            return;
        } else
        {
            isNull = false;
            value = integer.intValue();
            return;
        }
    }

    public void setValue(int i)
        throws SQLException
    {
        value = i;
        type = 4;
        isNull = false;
        deferred = false;
        deferredValues = null;
    }

    public void setValue(int sqlType, Object data)
        throws SQLException
    {
        // sqlType is not consulted; type 4 is stored, and non-null data must be an Integer.
        if(data == null)
            isNull = true;
        else
        {
            value = ((Integer)data).intValue();
            isNull = false;
        }
        type = 4;
        deferred = false;
        deferredValues = null;
    }

    public void setNull(int sqlType)
        throws SQLException
    {
        // Any type code other than the current one is refused with state HY000.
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
            return new Integer(value);
    }

    public BigDecimal getBigDecimal(ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return null;
        try
        {
            // The detour through double is exact, because every int fits in a double's 53-bit
            // mantissa; 42 becomes BigDecimal 42 with scale 0.
            return new BigDecimal((double)value);
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            else
                throw errorFactory.createException(6024);
        }
    }

    public boolean getBoolean(ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return false;
        else
            return value != 0;
    }

    public byte getByte(ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return 0;
        // Values outside -128 to 127 throw 6104, so 200 fails while -128 returns -128.
        if(value > 127)
            throw errorFactory.createException(6104);
        if(value < -128)
            throw errorFactory.createException(6104);
        else
            return (byte)value;
    }

    public short getShort(ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return 0;
        // Values outside the short range -32768 to 32767 throw 6104.
        if(value > 32767)
            throw errorFactory.createException(6104);
        if(value < -32768)
            throw errorFactory.createException(6104);
        else
            return (short)value;
    }

    public int getInt(ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return 0;
        else
            return value;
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
        // Above 2^24 the int-to-float step rounds, so 16777217 reads as 16777216.0.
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
        // small values come from precomputed string tables
        if(value >= 0 && value <= 7000)
            return NumericStringCache.positiveStrings[value];
        // The negative table is indexed by -value, so -5 reads negativeStrings[5]; strings from
        // either table skip the maxLength cut.
        if(value < 0 && value >= -1000)
            return NumericStringCache.negativeStrings[-value];
        try
        {
            // Outside the cached ranges the decimal text is cut to maxLength unless that is -1, so
            // 123456 with maxLength 3 gives "123".
            String s = String.valueOf(value);
            if(maxLength != -1 && s.length() > maxLength)
                s = s.substring(0, maxLength);
            return s;
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            else
                throw errorFactory.createException(6024);
        }
    }

    private static String footprint = "$Revision: #1 $";
    private int value;
}
