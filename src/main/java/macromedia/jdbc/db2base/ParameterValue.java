package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * The value of one statement parameter: what the caller set (an input) or what the server
 * returned (an output of a call). sqlType is the java.sql.Types type it is sent or read as.
 */
public class ParameterValue extends ColumnValue
{
    private static String footprint = "$Revision: #1 $";

    private BaseConnection owner;

    public ParameterValue(BaseConnection connection)
    {
        super(connection);
        this.owner = connection;
    }

    /** A value of the driver value type, e.g. the bytes of a LOB sent to the server. */
    public ParameterValue(int length, int valueType, Object value, BaseConnection connection) throws SQLException
    {
        super(length, valueType, value, connection);
        this.owner = connection;
    }

    public boolean isNull()
    {
        return isNullValue();
    }

    /** The driver value code of the value (BaseData.create), 0 when none is set. */
    public int getValueType()
    {
        return getTypeCode();
    }

    /** The value as its Java object; null when none is set or it is SQL NULL. */
    public Object getValue() throws SQLException
    {
        // No value set and SQL NULL both give null, so a caller cannot tell them apart here.
        BaseData v = getInternalValue();
        return (v == null || v.isNull()) ? null : v.getObject();
    }

    /** Sets the value as a value of the driver's type code (null for SQL NULL). */
    public void setObject(int valueType, Object value) throws SQLException
    {
        setTypedValue(valueType, value);
    }

    public void setString(String value) throws SQLException
    {
        // Stored under driver code 10, the same code QueryResults.updateString uses for a String.
        setTypedValue(10, value);
    }

    public void setBigDecimal(java.math.BigDecimal value) throws SQLException
    {
        // Stored under driver code 8, the same code QueryResults.updateBigDecimal uses.
        setTypedValue(8, value);
    }

    /**
     * The value converted to the Java object of the java.sql.Types type; maxLength -1 for no
     * limit.
     */
    public Object convert(int jdbcType, int maxLength, BaseConnection connection, ErrorFactory errors)
            throws SQLException
    {
        BaseData v = getInternalValue();
        // Returns before any conversion, so the result is null whatever jdbcType asks for.
        if (v == null || v.isNull())
            return null;
        // The scale comes from the value's inherited state, not from the caller; maxLength is
        // passed on unchanged.
        return v.getObject(jdbcType, scale, maxLength, connection, errors);
    }
}
