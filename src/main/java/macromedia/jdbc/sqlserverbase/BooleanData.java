/*
 * Holds a BIT value as a primitive boolean plus the base null flag, filled from raw Boolean
 * values, another data object or setters. The getters turn it into 1 or 0 for the numeric types
 * and "true" or "false" for text. Each setter clears the pending raw values. For a null value the
 * numeric getters return zero, getBoolean returns false, and getObject, getBigDecimal and
 * getString return null.
 */
package macromedia.jdbc.sqlserverbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Implements methods for handling BIT datatypes.
 */

public class BooleanData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    private boolean value;

    /**
     * Creates a new uninitialized BooleanData with type code 9.
     */

    public BooleanData()
    {
        // setNull() compares its argument with this code, so on a new object only setNull(9)
        // passes.
        super.jdbcType = 9;
    }

    /**
     * Copy another data object into this. The type code of this stays 9.
     */

    public void populate(BaseData src)
        throws SQLException
    {
        super.populate(src);

        if (!isNull)
        {
            if (src instanceof BooleanData)
            {
                value = ((BooleanData) src).value;
            }
            else
            {
                // Sources of other types are converted through their own getBoolean().
                value = src.getBoolean(connection.errorFactory);
            }
        }

        super.jdbcType = 9;
    }

    protected void extractValue()
        throws SQLException
    {
        // rawValues[0] must be a Boolean or null, or the cast fails.
        Boolean ba = (Boolean) rawValues[0];

        if (ba == null)
        {
            isNull = true;
            return;
        }

        isNull = false;

        value = ba.booleanValue();
    }

    /**
     * Set the boolean.
     */

    public void setBoolean(boolean value)
        throws SQLException
    {
        this.value = value;

        jdbcType = 9;
        isNull = false;
        extractPending = false;
        rawValues = null;
    }
    /**
     * Set the string. Only "true", "1", "false" and "0" change the value.
     */

    public void setString(String value)
        throws SQLException
    {
        jdbcType = 9;
        extractPending = false;
        rawValues = null;

        // On null only the flag changes; the stored boolean keeps its earlier value.
        if (value == null)
        {
            isNull = true;
            return;
        }

        isNull = false;
        value = value.trim();

        jdbcType = 9;
        extractPending = false;
        rawValues = null;

        // Matching ignores case after trimming, so " TRUE " gives true and "0" gives false; any
        // other text leaves the earlier boolean but still marks the value non-null.
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1"))
        {
            this.value = true;
        }
        else if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("0"))
        {
            this.value = false;
        }
    }



    public void setObject(int jdbcType, Object value)
        throws SQLException
    {
        if (value == null)
        {
            // A null value only sets the flag and keeps the old boolean.
            isNull = true;
        }
        else
        {
            // The jdbcType argument is ignored; a non-null value must be a Boolean or the cast
            // throws ClassCastException.
            this.value = ((Boolean) value).booleanValue();
            isNull = false;
        }

        this.jdbcType = 9;
        extractPending = false;
        rawValues = null;
    }

    public void setNull(int jdbcType)
        throws SQLException
    {
        if (this.jdbcType != jdbcType)
        {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }

        isNull = true;
        this.jdbcType = jdbcType;
        extractPending = false;
        rawValues = null;
    }

    public Object getObject()
        throws SQLException
    {
        if (isNull)
        {
            return null;
        }

        return new Boolean(value);
    }

    public BigDecimal getBigDecimal(ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
        {
            return null;
        }

        // new BigDecimal(1.0) holds exactly 1 and new BigDecimal(0.0) exactly 0, both with scale
        // 0.
        return value ? new BigDecimal(1.0) : new BigDecimal(0.0);
    }


    public boolean getBoolean(ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
        {
            return false;
        }

        return value;
    }

    public byte getByte(ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
        {
            return 0;
        }

        return (byte) (value ? 1 : 0);
    }

    public short getShort(ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
        {
            return 0;
        }

        return (short) (value ? 1 : 0);
    }
    
    public boolean getBooleanValue()
        throws SQLException
    {
        // Skips the null check and returns the stored boolean, which is false if nothing was ever
        // set.
        return value;
    }

    public int getInt(ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
        {
            return 0;
        }

        return (value ? 1 : 0);
    }

    public long getLong(ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
        {
            return 0;
        }

        return (value ? 1 : 0);
    }

    public float getFloat(ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
        {
            return (float) 0.0;
        }

        return (value ? (float) 1.0 : (float) 0.0);
    }

    public double getDouble(ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
        {
            return 0.0;
        }

        return (value ? 1.0 : 0.0);
    }

    public String getString(int maxLength, ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
        {
            return null;
        }

        // maxLength is not used; the result is always "true" or "false".
        return String.valueOf(value);
    }
}
