/*
 * Holds one nullable byte value and converts it to wider numeric types, boolean, BigDecimal and
 * String. State comes from copyFrom, loadFromCache or the setters, which all set isNull. The
 * setters also clear hasValues and values, and every path except setNull leaves type code 1 in
 * dataType. While isNull is set, the getters return 0, false or null. getRawInt is the one getter
 * that skips that check.
 */
package macromedia.jdbc.oraclebase;

import java.math.BigDecimal;
import java.sql.SQLException;

public class ByteBaseData extends BaseData
{

    private static String footprint = "$Revision: #2 $";

    // Contains the value
    private byte value;

    /**
     * Creates a new instance of the object.
     */
    public ByteBaseData()
    {
        // Type code 1 is restored at the end of copyFrom and by each setter except setNull,
        // whatever super.copyFrom assigned.
        super.dataType = 1;
    }

    public void copyFrom(BaseData copyData)
        throws SQLException
    {
        super.copyFrom(copyData);
        if (!isNull)
        {
            // A ByteBaseData source is copied directly; other sources convert through their own
            // getByte with the connection's error factory.
            if (copyData instanceof ByteBaseData)
                value = ((ByteBaseData) copyData).value;
            else
                value = copyData.getByte(super.connection.exceptions);
        }
        super.dataType = 1;
    }

    protected void loadFromCache()
        throws SQLException
    {
        // values[0] must be a Byte or null, otherwise the cast throws ClassCastException.
        Byte cachedValue = (Byte) values[0];
        if (cachedValue == null)
        {
            isNull = true;
        } else
        {
            isNull = false;
            value = cachedValue.byteValue();
        }
    }

    /*
     * Setters
     */

    public void setByte(byte data)
        throws SQLException
    {
        // Storing the byte and then clearing hasValues and values leaves no cached entry beside
        // the new value.
        value = data;
        super.dataType = 1;
        isNull = false;
        hasValues = false;
        values = null;
    }

    public void setObject(int descriptorIdx, Object objData)
        throws SQLException
    {
        if (objData == null)
        {
            isNull = true;
        } else
        {
            // A non-null object must be a Byte; an Integer, for example, throws ClassCastException
            // instead of being narrowed.
            value = ((Byte) objData).byteValue();
            isNull = false;
        }
        super.dataType = 1;
        hasValues = false;
        values = null;
    }

    /**
     * Accepts only a sqlType equal to the current dataType, normally 1; any other code throws
     * SQLState HY000 and nothing changes.
     */
    public void setNull(int sqlType)
        throws SQLException
    {
        // This is a development time problem.
        if (super.dataType != sqlType)
            throw new SQLException(
                "It is a development-time error to specify this type to 'setNull' on this BaseData object.",
                "HY000");
        isNull = true;
        super.dataType = sqlType;
        hasValues = false;
        values = null;
    }

    public Object getObject()
        throws SQLException
    {
        if (isNull)
            return null;
        return new Byte(value);
    }

    /*
     * Value conversions
     */

    public BigDecimal getBigDecimal(ErrorFactory em)
        throws SQLException
    {
        if (isNull)
            return null;

        BigDecimal dRetValue;
        try
        {
            // Widening a byte to double is exact, so -5 becomes BigDecimal -5. Any non-SQL failure
            // is reported as error code 6024 from the factory.
            dRetValue = new BigDecimal((double) value);
        } catch (Exception e)
        {
            if (e instanceof SQLException)
            {
                throw (SQLException)e;
            } else
            {
                throw em.createErrorCode(6024);
            }
        }
        return dRetValue;
    }

    public boolean getBoolean(ErrorFactory em)
        throws SQLException
    {
        if (isNull)
        {
            return false;
        }
        // Any non-zero byte, such as -1 or 7, reads as true.
        return value != 0;
    }

    public byte getByte(ErrorFactory em)
        throws SQLException
    {
        if (isNull)
            return 0;
        return value;
    }

    public short getShort(ErrorFactory em)
        throws SQLException
    {
        if (isNull)
            return 0;
        // Widening keeps the sign, so -128 stays -128 here and in the int, long, float and double
        // getters.
        return value;
    }

    /**
     * Returns the field even while isNull is true: 0 if nothing was ever stored, otherwise the
     * last byte held.
     */
    public int getRawInt()
        throws SQLException
    {
        return value;
    }

    public int getInt(ErrorFactory em)
        throws SQLException
    {
        if (isNull)
            return 0;
        return value;
    }

    public long getLong(ErrorFactory em)
        throws SQLException
    {
        if (isNull)
            return 0;
        return value;
    }

    public float getFloat(ErrorFactory em)
        throws SQLException
    {
        if (isNull)
            return 0;
        return value;
    }

    public double getDouble(ErrorFactory em)
        throws SQLException
    {
        if (isNull)
            return 0;
        return value;
    }

    public String getString(int scale, ErrorFactory em)
        throws SQLException
    {
        if (isNull)
            return null;
        // The scale is ignored.
        return String.valueOf(value);
    }

}
