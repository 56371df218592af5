/*
 * Holds one byte value with a null flag and converts it on demand to wider numbers, boolean,
 * BigDecimal, a boxed Byte or decimal text. The value arrives by copying another data element in
 * populate, from the first boxed parameter in fromParameters, or through setByte and setObject,
 * and each setter drops any held parameters. While null, the numeric getters return 0, getBoolean
 * returns false, and the object, BigDecimal and string getters return null.
 */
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
        this.type = 1;
    }

    /**
     * Copies the value of another data element into this one.
     * */
    public void populate(BaseData other) throws java.sql.SQLException
    {
        super.populate(other);

        // isNull was just set by super.populate, so the byte is copied only from a non-null
        // source; otherwise the old byte stays but is hidden by the null flag.
        if (!this.isNull)
        {
            if (other instanceof ByteData)
            {
                value = ((ByteData) other).value;
            }
            else
            {
                // Elements of other types convert through their own getByte, using the error
                // factory of this element's connection.
                value = other.getByte(super.connection.errorFactory);
            }
        }

        // The type is set back to 1 whatever the source element's type was.
        this.type = 1;
    }

    protected void fromParameters() throws SQLException
    {
        // The first parameter must be a Byte or null; any other class fails the cast with a
        // ClassCastException.
        Byte loadedValue = (Byte) this.parameters[0];
        if (loadedValue == null)
        {
            this.isNull = true;
        }
        else
        {
            this.isNull = false;
            value = loadedValue.byteValue();
        }
    }

    public void setByte(byte newValue) throws java.sql.SQLException
    {
        value = newValue;
        this.type = 1;
        this.isNull = false;
        this.hasParameters = false;
        this.parameters = null;
    }

    public void setObject(int getTypeCode, Object object)
            throws java.sql.SQLException
    {
        if (object == null)
        {
            this.isNull = true;
        }
        else
        {
            // getTypeCode is not consulted; a non-null object must be a Byte or the cast fails.
            value = ((Byte) object).byteValue();
            this.isNull = false;
        }
        this.type = 1;
        this.hasParameters = false;
        this.parameters = null;
    }

    public void setNull(int sqlType) throws java.sql.SQLException
    {
        // Only the element's own type code is accepted, so setNull(1) succeeds and any other code
        // throws with SQL state HY000.
        if (this.type != sqlType)
        {
            // the specified type is incorrect for this data
            throw new java.sql.SQLException(
                    "It is a development-time error to specify this type " +
                    "to 'setNull' on this BaseData object.", "HY000"); //$NON-NLS-1$
        }
        // mark as null; the stored value is left in place
        this.isNull = true;
        this.type = sqlType;
        this.hasParameters = false;
        this.parameters = null;
    }

    public Object getObject() throws java.sql.SQLException
    {
        return this.isNull ? null : new Byte(value);
    }

    public BigDecimal getBigDecimal(ErrorFactory exceptions)
            throws SQLException
    {
        if (this.isNull)
        {
            return null;
        }

        try
        {
            // Every byte converts exactly through double, so -5 yields a BigDecimal of -5.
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
        if (this.isNull)
        {
            return false;
        }

        // Any non-zero byte, negatives such as -1 included, reads as true.
        return value != (byte) 0;
    }

    public byte getByte(ErrorFactory exceptions) throws SQLException
    {
        if (this.isNull)
        {
            return 0;
        }

        return value;
    }

    public short getShort(ErrorFactory exceptions) throws SQLException
    {
        if (this.isNull)
        {
            return 0;
        }

        return (short) value;
    }

    public int getInt(ErrorFactory exceptions) throws java.sql.SQLException
    {
        if (this.isNull)
        {
            return 0;
        }

        // Widening keeps the sign, so a stored -1 reads as -1 here and in the long, float and
        // double getters.
        return value;
    }

    public long getLong(ErrorFactory exceptions) throws java.sql.SQLException
    {
        if (this.isNull)
        {
            return 0;
        }

        return value;
    }

    public float getFloat(ErrorFactory exceptions) throws java.sql.SQLException
    {
        if (this.isNull)
        {
            return 0;
        }

        return value;
    }

    public double getDouble(ErrorFactory exceptions)
            throws java.sql.SQLException
    {
        if (this.isNull)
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
        if (this.isNull)
        {
            return null;
        }

        // Return a string representation of this data
        else
        {
            // Signed decimal text, so a stored -12 gives "-12".
            return String.valueOf(value);
        }
    }
}
