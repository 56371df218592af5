/*
 * Holds one nullable boolean value and converts it to numbers, BigDecimal, String and a Boolean
 * object. Values arrive through copyFrom, loadFromCache or the setters. Each of these sets isNull.
 * The setters also clear hasValues and values, and every path except setNull leaves type code 9 in
 * dataType. The numeric getters map true to 1 and false to 0. While isNull is set, every getter
 * returns false, zero or null.
 */
package macromedia.jdbc.oraclebase;

import java.math.BigDecimal;
import java.sql.SQLException;

public class BooleanBaseData extends BaseData
{

    private static String footprint = "$Revision: #1 $";

    /**
     * Only meaningful while isNull is false, which is why each getter tests isNull before reading
     * it.
     */
    private boolean value;

    /**
     * Creates a new instance of the object.
     */
    public BooleanBaseData()
    {
        // Type code 9 is assigned again at the end of copyFrom and by each setter except setNull,
        // so the object keeps it after a copy.
        super.dataType = 9;
    }

    public void copyFrom(BaseData copyData)
        throws SQLException
    {
        super.copyFrom(copyData);
        // isNull here is the value left by super.copyFrom; when it is true, value keeps whatever
        // it held before.
        if (!isNull)
        {
            // A BooleanBaseData source is copied directly; any other source converts through its
            // own getBoolean, using the connection's error factory.
            if (copyData instanceof BooleanBaseData)
                value = ((BooleanBaseData) copyData).value;
            else
                value = copyData.getBoolean(super.connection.exceptions);
        }
        super.dataType = 9;
    }

    protected void loadFromCache()
        throws SQLException
    {
        // values[0] must hold a Boolean or null, otherwise the cast throws ClassCastException.
        Boolean cachedValue = (Boolean) values[0];
        if (cachedValue == null)
        {
            isNull = true;
        } else
        {
            isNull = false;
            value = cachedValue.booleanValue();
        }
    }

    /*
     * Setters
     *
     * @param AValue The <code>boolean</code> parameter value.
     */
    public void setBoolean(boolean AValue)
        throws SQLException
    {
        // Clearing hasValues and values after storing leaves no cached entry beside the new value.
        value = AValue;
        super.dataType = 9;
        isNull = false;
        hasValues = false;
        values = null;
    }

    public void setFromString(String data)
        throws SQLException
    {
        super.dataType = 9;
        hasValues = false;
        values = null;

        // A null string makes the value SQL NULL instead of failing.
        if (data == null)
        {
            isNull = true;
            return;
        }

        // isNull is cleared before parsing, so a rejected string leaves isNull false and the
        // earlier value in place.
        isNull = false;

        // Ignore surrounding whitespace
        data = data.trim();
        super.dataType = 9;
        hasValues = false;
        values = null;

        // Unrecognized strings are rejected with a conversion error.
        if (data.equalsIgnoreCase("true") || data.equalsIgnoreCase("1"))
        {
            // For example " TRUE " trims to "TRUE" and matches here, while "2" matches neither
            // branch and throws with SQLState 22018.
            value = true;
        } else if (data.equalsIgnoreCase("false") || data.equalsIgnoreCase("0"))
        {
            value = false;
        } else
        {
            throw new SQLException("Invalid boolean value: " + data, "22018");
        }
    }

    public void setObject(int descriptorIdx, Object objData)
        throws SQLException
    {
        // A non-null argument must be a Boolean, or the cast throws ClassCastException;
        // descriptorIdx plays no part.
        if (objData == null)
        {
            isNull = true;
        } else
        {
            value = ((Boolean) objData).booleanValue();
            isNull = false;
        }
        super.dataType = 9;
        hasValues = false;
        values = null;
    }

    /**
     * Only a sqlType equal to the current dataType, normally 9, is accepted; any other code throws
     * SQLState HY000 before any state changes.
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
        {
            return null;
        }
        // A new Boolean is built on every call.
        return new Boolean(value);
    }

    public BigDecimal getBigDecimal(ErrorFactory em)
        throws SQLException
    {
        if (isNull)
        {
            return null;
        }
        // true gives BigDecimal 1 and false gives 0; both doubles convert exactly.
        if (value == true)
        {
            return new BigDecimal(1.0);
        }
        return new BigDecimal(0.0);
    }

    public boolean getBoolean(ErrorFactory em)
        throws SQLException
    {
        // SQL NULL reads as false, in line with the zero returned by the numeric getters.
        if (isNull)
        {
            return false;
        }
        return value;
    }

    public byte getByte(ErrorFactory em)
        throws SQLException
    {
        if (isNull)
        {
            return 0;
        }
        if (value == true)
        {
            return (byte) 1;
        }
        return (byte) 0;
    }

    public short getShort(ErrorFactory em)
        throws SQLException
    {
        if (isNull)
        {
            return 0;
        }
        if (value == true)
        {
            return (short) 1;
        }
        return (short) 0;
    }

    public int getInt(ErrorFactory em)
        throws SQLException
    {
        if (isNull)
        {
            return 0;
        }
        if (value == true)
        {
            return 1;
        }
        return 0;
    }

    public long getLong(ErrorFactory em)
        throws SQLException
    {
        if (isNull)
        {
            return 0;
        }
        if (value == true)
        {
            return 1L;
        }
        return 0L;
    }

    public float getFloat(ErrorFactory em)
        throws SQLException
    {
        if (isNull)
        {
            return 0.0f;
        }
        if (value == true)
        {
            return 1.0f;
        }
        return 0.0f;
    }

    public double getDouble(ErrorFactory em)
        throws SQLException
    {
        if (isNull)
        {
            return 0.0d;
        }
        if (value == true)
        {
            return 1.0d;
        }
        return 0.0d;
    }

    public String getString(int scale, ErrorFactory em)
        throws SQLException
    {
        if (isNull)
        {
            return null;
        }
        // Gives "true" or "false"; scale has no effect.
        return String.valueOf(value);
    }

}
