/*
 * Holds one BigDecimal value behind the inherited isNull flag and converts it on request to the
 * other Java types a getter may ask for. Values come in through setBigDecimal, setObject,
 * copyFrom, or bindParameter, which reads the first deferred argument; the direct setters also
 * clear the deferred state. Every getter checks isNull first and returns null, false or zero, and
 * narrowing conversions whose result would not fit raise error 6104 from the caller's
 * ErrorFactory.
 */
package macromedia.jdbc.oraclebase;

import java.math.BigDecimal;
import java.sql.SQLException;

public class BigDecimalData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    private BigDecimal decimalValue;

    public BigDecimalData()
    {
        dataType = 8;
    }

    public void copyFrom(BaseData dataSource)
            throws SQLException
    {
        // The base copy must run first, since the branch below reads the isNull it leaves behind.
        super.copyFrom(dataSource);

        if (isNull)
            ;// Nothing to do!

        else if(dataSource instanceof BigDecimalData)
            decimalValue = ((BigDecimalData)dataSource).decimalValue;
            
        else
            decimalValue = dataSource.getBigDecimal(super.connection.exceptions);

        dataType = 8;
    }

    protected void bindParameter()
            throws SQLException
    {
		// Only the first deferred argument is read; it must be a BigDecimal or null, or the cast
		// throws ClassCastException.
		BigDecimal param = (BigDecimal) deferredArgs[0];
        if (param == null)
            isNull = true;
        else
        {
            isNull = false;
            decimalValue = param;
        }
    }

    public void setBigDecimal(BigDecimal dec)
            throws SQLException
    {
        if(null == dec)
        {
            decimalValue = null;
            isNull = true;
        }
        else
        {
            this.decimalValue = dec;
            isNull = false;
        }

        dataType = 8;

        // Clearing the deferred state records that the value was set directly and leaves no
        // argument for bindParameter.
        deferred = false;
        deferredArgs = null;
    }

    public void setObject(int nType, Object objectValue)
            throws SQLException
    {
        if(null == objectValue)
            isNull = true;
        else
        {
            decimalValue = (BigDecimal)objectValue;
            isNull = false;
        }

        dataType = 8;

        deferred = false;
        deferredArgs = null;
    }

    public void setNull(int nType)
            throws SQLException
    {
        // Only the type already held is accepted: with dataType 8, setNull(12) throws SQLException
        // with state HY000.
        if (dataType != nType)
        {
            throw new SQLException(
                "It is a development-time error to specify this type to " +
                "'setNull' on this BaseData object.", "HY000");
        }
        isNull = true;
        dataType = nType;
        deferred = false;
        deferredArgs = null;
    }

    public void reset()
    {
        isNull = true;

        decimalValue = null;

        deferred = false;
        deferredArgs = null;
    }

    public Object getObject()
            throws SQLException
    {
        if (isNull)
            return null;
        return decimalValue;
    }

    public BigDecimal getBigDecimal(ErrorFactory errorFactory)
            throws SQLException
    {
        if (isNull)
            return null;
        return decimalValue;
    }

    public boolean getBoolean(ErrorFactory errorFactory)
            throws SQLException
    {
        if (isNull)
            return false;
        // Any nonzero value is true after conversion to double, so 0.00 gives false and 0.5 gives
        // true; a magnitude too small for a double, such as 1E-400, becomes 0.0 and also gives
        // false.
        return decimalValue.doubleValue() != 0.0;
    }

    public byte getByte(ErrorFactory errorFactory)
            throws SQLException
    {
        if (isNull)
            return 0;

        // The range check comes first because byteValue keeps only the low eight bits, so an
        // out-of-range value would wrap without notice; inside the range, fractions are truncated,
        // so 3.9 gives 3.
        if ((decimalValue.compareTo(BaseData.MAX_BYTE) > 0) ||
            (decimalValue.compareTo(BaseData.MIN_BYTE) < 0))
        {
            throw errorFactory.createErrorCode(6104);
        }

        return decimalValue.byteValue();
    }

    public short getShort(ErrorFactory errorFactory)
            throws SQLException
    {
        if (isNull)
            return 0;

        if ((decimalValue.compareTo(BaseData.MAX_SHORT) > 0) ||
            (decimalValue.compareTo(BaseData.MIN_SHORT) < 0))
        {
            throw errorFactory.createErrorCode(6104);
        }

        return decimalValue.shortValue();
    }

    public int getInt(ErrorFactory errorFactory)
            throws SQLException
    {
        if (isNull)
            return 0;

        if ((decimalValue.compareTo(BaseData.MAX_INT) > 0) ||
                (decimalValue.compareTo(BaseData.MIN_INT) < 0))
        {
            throw errorFactory.createErrorCode(6104);
        }

        return decimalValue.intValue();
    }

    public long getLong(ErrorFactory errorFactory)
            throws SQLException
    {
        if (isNull)
            return 0;

        if ((decimalValue.compareTo(BaseData.MAX_LONG) > 0) ||
                (decimalValue.compareTo(BaseData.MIN_LONG) < 0))
        {
            throw errorFactory.createErrorCode(6104);
        }
        return decimalValue.longValue();
    }

    public float getFloat(ErrorFactory errorFactory)
            throws SQLException
    {
        if (isNull)
            return 0;

        // floatValue yields an infinity when the magnitude exceeds float range, and that case
        // becomes error 6104; values below float's smallest magnitude come back as zero without
        // error.
        float retval = decimalValue.floatValue();
        if (retval == Float.POSITIVE_INFINITY || retval == Float.NEGATIVE_INFINITY)
        {
            throw errorFactory.createErrorCode(6104);
        }
        return retval;
    }

    public double getDouble(ErrorFactory errorFactory)
            throws SQLException
    {
        if (isNull)
            return 0;

        double retval = toDouble(decimalValue);
        if (retval == Double.POSITIVE_INFINITY || retval == Double.NEGATIVE_INFINITY)
        {
            throw errorFactory.createErrorCode(6104);
        }
        return retval;
    }

    public String getString(int maxLen, ErrorFactory errorFactory)
            throws SQLException
    {
        if (isNull)
            return null;
        
        // toString may use exponent notation, so a value created from "1E+3" comes back as "1E+3",
        // not "1000".
        return decimalValue.toString();
    }
}
