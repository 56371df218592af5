/*
 * Holds one nullable double and converts it to each JDBC getter type. A value comes from setValue,
 * from copyFrom, or from bindValue reading the first deferred slot. Setting null only flips isNull
 * and leaves the old double in value, so every getter tests isNull first and returns 0, false or
 * null. The narrowing getters range-check against the target type and throw error 6104 when the
 * value is out of range. getString uses BaseData.formatDouble with a reusable char buffer, unless
 * the connection asks for the default Java format.
 */
package macromedia.jdbc.sybasebase;

import java.math.BigDecimal;
import java.sql.SQLException;

public class DoubleData extends BaseData
{

    public DoubleData()
    {
        // The buffer is allocated lazily, on the first getString that needs formatDouble.
        charBuffer = null;
        super.type = 7;
    }

    public void copyFrom(BaseData other)
        throws SQLException
    {
        super.copyFrom(other);
        if(!isNull)
            if(other instanceof DoubleData)
                value = ((DoubleData)other).value;
            else
                value = other.getDouble(super.connection.exceptions);
        super.type = 7;
    }

    protected void bindValue()
        throws SQLException
    {
        // Slot 0 must hold a Double or null. On null the previous double stays in value, hidden
        // behind isNull.
        Double boxed = (Double)deferredValues[0];
        if(boxed == null)
        {
            isNull = true;
            return;
        } else
        {
            isNull = false;
            value = boxed.doubleValue();
            return;
        }
    }

    public void setValue(double d)
        throws SQLException
    {
        value = d;
        super.type = 7;
        isNull = false;
        deferred = false;
        deferredValues = null;
    }

    public void setValue(int sqlType, Object data)
        throws SQLException
    {
        // sqlType is not used; the type becomes 7 in every case, and non-null data must be a
        // Double.
        if(data == null)
            isNull = true;
        else
        {
            value = ((Double)data).doubleValue();
            isNull = false;
        }
        super.type = 7;
        deferred = false;
        deferredValues = null;
    }

    public void setNull(int sqlType)
        throws SQLException
    {
        // Only a call with the current type code may set null; any other code throws with state
        // HY000.
        if(super.type != sqlType)
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        isNull = true;
        super.type = sqlType;
        deferred = false;
        deferredValues = null;
    }

    public Object getObject()
        throws SQLException
    {
        if(isNull)
            return null;
        else
            return new Double(value);
    }

    public BigDecimal getBigDecimal(ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return null;
        try
        {
            // Going through Double.toString gives the shortest decimal that round-trips, so 0.1
            // becomes BigDecimal 0.1 rather than the long binary expansion. NaN and infinity are
            // not valid BigDecimal text, so they surface as error 6024.
            return new BigDecimal(Double.toString(value));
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
            return value != 0.0D;
    }

    public byte getByte(ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return 0;
        // The bounds are compared as doubles, so 127.9 passes and truncates toward zero to 127,
        // while 128.0 throws 6104. NaN fails both tests and casts to 0.
        if(value > 127D)
            throw errorFactory.createException(6104);
        if(value < -128D)
            throw errorFactory.createException(6104);
        else
            return (byte)(int)value;
    }

    public short getShort(ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return 0;
        if(value > 32767D)
            throw errorFactory.createException(6104);
        if(value < -32768D)
            throw errorFactory.createException(6104);
        else
            return (short)(int)value;
    }

    public int getInt(ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return 0;
        // Within range the cast truncates toward zero, so -3.7 returns -3.
        if(value > 2147483647D)
            throw errorFactory.createException(6104);
        if(value < -2147483648D)
            throw errorFactory.createException(6104);
        else
            return (int)value;
    }

    public long getLong(ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return 0L;
        if(value > 9.2233720368547758E+018D)
            throw errorFactory.createException(6104);
        if(value < -9.2233720368547758E+018D)
            throw errorFactory.createException(6104);
        else
            return (long)value;
    }

    public float getFloat(ErrorFactory errorFactory)
        throws SQLException
    {
        // No range check is made here: doubles beyond float range become float infinity.
        if(isNull)
            return 0.0F;
        else
            return (float)value;
    }

    public double getDouble(ErrorFactory errorFactory)
        throws SQLException
    {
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
        // Without a connection no format can be chosen, so the call fails with 6024.
        if(super.connection == null)
            throw errorFactory.createException(6024);
        // When formatting, maxLength is not applied on either branch.
        if(super.connection.useDefaultDoubleFormat)
            return String.valueOf(value);
        if(charBuffer == null)
            charBuffer = new char[32];
        return formatDouble(value, charBuffer);
    }

    private static String footprint = "$Revision: #2 $";
    private double value;
    char charBuffer[];
}
