/*
 * Holds a signed byte value plus the base null flag, filled from raw Byte values, another data
 * object or setters, and widens it to the other numeric types, BigDecimal, boolean and text. Each
 * setter clears the pending raw values. For a null value the numeric getters return zero,
 * getBoolean returns false, and getObject, getBigDecimal and getString return null.
 */
package macromedia.jdbc.sqlserverbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Implements methods for handling BYTE-length datatypes.
 */

public class ByteData extends BaseData
{
    private static String footprint = "$Revision: #2 $";

    private byte value;

    /**
     * Creates a new uninitialized ByteData with type code 1.
     */

    public ByteData()
    {
        // setNull() compares its argument with this code, so on a new object only setNull(1)
        // passes.
        super.jdbcType = 1;
    }

    /**
     * Copy another data object into this. The type code of this stays 1.
     */

    public void populate(BaseData src)
        throws SQLException
    {
        super.populate(src);

        if (!isNull)
        {
            if (src instanceof ByteData)
            {
                value = ((ByteData) src).value;
            }
            else
            {
                // Sources of other types are narrowed through their own getByte().
                value = src.getByte(connection.errorFactory);
            }
        }

        super.jdbcType = 1;
    }

    protected void extractValue()
        throws SQLException
    {
        // rawValues[0] must be a Byte or null, or the cast fails.
        Byte ba = (Byte) rawValues[0];

        if (ba == null)
        {
            isNull = true;
            return;
        }

        isNull = false;
        value = ba.byteValue();
    }

    /**
     * Set the byte.
     */

    public void setByte(byte value)
        throws SQLException
    {
        this.value = value;

        jdbcType = 1;
        isNull = false;
        extractPending = false;
        rawValues = null;
    }

    public void setObject(int jdbcType, Object value)
        throws SQLException
    {
        if (value == null)
        {
            // A null value only sets the flag and keeps the old byte.
            isNull = true;
        }
        else
        {
            // The jdbcType argument is ignored; a non-null value must be a Byte or the cast throws
            // ClassCastException.
            this.value = ((Byte) value).byteValue();
            isNull = false;
        }

        this.jdbcType = 1;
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

        return new Byte(value);
    }

    public BigDecimal getBigDecimal(ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
        {
            return null;
        }

        else
            try
            {
                // The byte is widened to double first, which is exact for every byte, so -3 gives
                // a BigDecimal of exactly -3.
                return new BigDecimal((double) value);
            }
            catch (Exception e)
            {
                if (e instanceof SQLException)
                {
                    throw ((SQLException) e);
                }
                else
                {
                    throw ef.createError(6024);
                }
            }
    }


    public boolean getBoolean(ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
        {
            return false;
        }

        // Any nonzero value is true; for example, -1 gives true.
        return (value != (byte) 0);
    }

    public byte getByte(ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
        {
            return (byte) 0;
        }

        return value;
    }

    public short getShort(ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
        {
            return 0;
        }

        // Widening keeps the sign, so a stored -1 stays -1 rather than becoming 255.
        return (short) value;
    }
    
    public int getIntValue()
        throws SQLException
    {
        // Skips the null check and returns the stored byte, which is 0 if nothing was ever set.
        return value;
    }

    public int getInt(ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
        {
            return 0;
        }

        return (int) value;
    }

    public long getLong(ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
        {
            return (long) 0;
        }

        return (long) value;
    }

    public float getFloat(ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
        {
            return (float) 0.0;
        }

        return (float) value;
    }

    public double getDouble(ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
        {
            return 0.0;
        }

        return (double) value;
    }

    public String getString(int maxLength, ErrorFactory ef)
        throws SQLException
    {
        if (isNull)
        {
            return null;
        }

        // maxLength is not used; the result is the signed decimal text, for example "-128".
        return String.valueOf(value);
    }
}
