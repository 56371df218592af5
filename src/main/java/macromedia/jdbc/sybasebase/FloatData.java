/*
 * Holds one nullable float and exposes it through the JDBC getter family. A value comes from the
 * setters, from copyFrom, or from bindValue reading deferred slot 0; each of these sets isNull and
 * clears the deferred data. Getters return 0, false or null while isNull is set. The byte, short
 * and long checks widen the float to double before comparing, while getInt compares in float
 * arithmetic. getBigDecimal goes through Float.toString, and getString uses String.valueOf without
 * applying maxLength.
 */
package macromedia.jdbc.sybasebase;

import java.math.BigDecimal;
import java.sql.SQLException;

public class FloatData extends BaseData
{

    public FloatData()
    {
        type = 6;
    }

    public void copyFrom(BaseData other)
        throws SQLException
    {
        super.copyFrom(other);
        if(!isNull)
            if(other instanceof FloatData)
                value = ((FloatData)other).value;
            else
                value = other.getFloat(super.connection.exceptions);
        type = 6;
    }

    protected void bindValue()
        throws SQLException
    {
        // Slot 0 must hold a Float or null; on null the old float stays in value behind isNull.
        Float boxed = (Float)deferredValues[0];
        if(boxed == null)
        {
            isNull = true;
            return;
        } else
        {
            isNull = false;
            value = boxed.floatValue();
            return;
        }
    }

    public void setValue(float f)
        throws SQLException
    {
        value = f;
        type = 6;
        isNull = false;
        deferred = false;
        deferredValues = null;
    }

    public void setValue(int sqlType, Object data)
        throws SQLException
    {
        // sqlType is ignored and type 6 is stored; non-null data must be a Float.
        if(data == null)
            isNull = true;
        else
        {
            value = ((Float)data).floatValue();
            isNull = false;
        }
        type = 6;
        deferred = false;
        deferredValues = null;
    }

    public void setNull(int sqlType)
        throws SQLException
    {
        // A type code other than the current one is rejected with state HY000.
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
            return new Float(value);
    }

    public BigDecimal getBigDecimal(ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return null;
        try
        {
            // Float.toString yields the shortest decimal for the float itself, so 0.1f becomes
            // BigDecimal 0.1, not the widened 0.100000001490116. NaN and the infinities cannot be
            // parsed and map to 6024.
            return new BigDecimal(Float.toString(value));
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
            return (double)value != 0.0D;
    }

    public byte getByte(ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return 0;
        // Widening to double is exact, so 127.5f passes and truncates to 127, while 128f throws
        // 6104.
        if((double)value > 127D)
            throw errorFactory.createException(6104);
        if((double)value < -128D)
            throw errorFactory.createException(6104);
        else
            return (byte)(int)value;
    }

    public short getShort(ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return 0;
        if((double)value > 32767D)
            throw errorFactory.createException(6104);
        if((double)value < -32768D)
            throw errorFactory.createException(6104);
        else
            return (short)(int)value;
    }

    public int getInt(ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return 0;
        // Unlike the neighbouring checks, this one compares float against float literals without
        // widening.
        if(value > 2.1474836E+009F)
            throw errorFactory.createException(6104);
        if(value < -2.1474836E+009F)
            throw errorFactory.createException(6104);
        else
            return (int)value;
    }

    public long getLong(ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return 0L;
        if((double)value > 9.2233720368547758E+018D)
            throw errorFactory.createException(6104);
        if((double)value < -9.2233720368547758E+018D)
            throw errorFactory.createException(6104);
        else
            return (long)value;
    }

    public float getFloat(ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return 0.0F;
        else
            return value;
    }

    public double getDouble(ErrorFactory errorFactory)
        throws SQLException
    {
        // Widening exposes the float's binary value, so 0.1f comes back as 0.10000000149011612.
        if(isNull)
            return 0.0D;
        else
            return value;
    }

    public String getString(int maxLength, ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return null;
        else
            return String.valueOf(value);
    }

    private static String footprint = "$Revision: #2 $";
    private float value;
}
