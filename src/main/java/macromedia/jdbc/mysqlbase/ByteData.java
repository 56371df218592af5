package macromedia.jdbc.mysqlbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/** Class for data values of type byte. */
public class ByteData
    extends BaseData
{
    private static String footprint = "$Revision: #2 $";

    /** The value of the data element when initialized. */
    private byte value;

    /** Constructs a new BaseData element for a byte value. */
    public ByteData()
    {
        typeCode = 1;
    }

    /**
     * Copies the value of another data element into this one.
     * */
    public void copyFrom(BaseData other) throws java.sql.SQLException
    {
        super.copyFrom(other);

        if (!nullFlag)
        {
            if (other instanceof ByteData)
            {
                value = ((ByteData) other).value;
            }
            else
            {
                // Values of other types are converted through the source's getByte, using the
                // error factory of this element's connection.
                value = other.getByte(super.connection.errorFactory);
            }
        }

        typeCode = 1;
    }

    protected void loadFromRow() throws SQLException
    {
        // The first value of the row holds a Byte, where null marks SQL NULL.
        Byte loadedValue = (Byte) values[0];
        if (loadedValue == null)
        {
            nullFlag = true;
        }
        else
        {
            nullFlag = false;
            value = loadedValue.byteValue();
        }
    }

    public void setByte(byte newValue) throws java.sql.SQLException
    {
        value = newValue;
        typeCode = 1;
        nullFlag = false;
        loaded = false;
        values = null;
    }

    public void setObject(int getTypeCode, Object object)
            throws java.sql.SQLException
    {
        if (object == null)
        {
            nullFlag = true;
        }
        else
        {
            value = ((Byte) object).byteValue();
            nullFlag = false;
        }
        typeCode = 1;
        loaded = false;
        values = null;
    }

    public void setNull(int sqlType) throws java.sql.SQLException
    {
        // Only this element's own type code is accepted, so setNull cannot change the type.
        if (typeCode != sqlType)
        {
            // the specified type is incorrect for this data
            throw new java.sql.SQLException(
                    "It is a development-time error to specify this type " +
                    "to 'setNull' on this BaseData object.", "HY000"); //$NON-NLS-1$
        }
        // mark as null; the stored value is left in place
        nullFlag = true;
        typeCode = sqlType;
        loaded = false;
        values = null;
    }

    public Object getObject() throws java.sql.SQLException
    {
        return nullFlag ? null : new Byte(value);
    }

    public BigDecimal getBigDecimal(ErrorFactory exceptions)
            throws SQLException
    {
        if (nullFlag)
        {
            return null;
        }

        try
        {
            // This goes through a double, which holds every byte value exactly.
            return new BigDecimal((double) value);
        }
        catch (Exception exception)
        {
            if (exception instanceof SQLException)
                throw (SQLException) exception;

            throw exceptions.createException(6024);
        }
    }

    public boolean getBoolean(ErrorFactory exceptions) throws SQLException
    {
        if (nullFlag)
        {
            return false;
        }

        // Any nonzero value counts as true, including negative ones.
        return value != (byte) 0;
    }

    public byte getByte(ErrorFactory exceptions) throws SQLException
    {
        if (nullFlag)
        {
            return 0;
        }

        return value;
    }

    public short getShort(ErrorFactory exceptions) throws SQLException
    {
        if (nullFlag)
        {
            return 0;
        }

        return (short) value;
    }

    public int getInt(ErrorFactory exceptions) throws java.sql.SQLException
    {
        if (nullFlag)
        {
            return 0;
        }

        return value;
    }

    public long getLong(ErrorFactory exceptions) throws java.sql.SQLException
    {
        if (nullFlag)
        {
            return 0;
        }

        return value;
    }

    public float getFloat(ErrorFactory exceptions) throws java.sql.SQLException
    {
        if (nullFlag)
        {
            return 0;
        }

        return value;
    }

    public double getDouble(ErrorFactory exceptions)
            throws java.sql.SQLException
    {
        if (nullFlag)
        {
            return 0;
        }

        return value;
    }

    /**
     * Return this data value as a string.
     */
    public String getString(int column, ErrorFactory exceptions)
            throws java.sql.SQLException
    {
        // Handle null values
        if (nullFlag)
        {
            return null;
        }

        // Return a string representation of this data
        else
        {
            return String.valueOf(value);
        }
    }
}
