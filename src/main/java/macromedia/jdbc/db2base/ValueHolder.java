package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * A value of any Java object (a value the driver computes itself rather than reads from the
 * wire): getObject returns the object, and the conversions of BaseData apply to it.
 */
public class ValueHolder extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    private Object value;

    /** Builds the errors of the conversions. */
    protected ErrorFactory errors;

    public ValueHolder()
    {
    }

    public ValueHolder(Object value, ErrorFactory errors)
    {
        initialize(value, errors);
    }

    public void initialize(Object value, ErrorFactory errors)
    {
        this.errors = errors;
        this.value = value;
        // A null object is a null value of type 10; otherwise typeOf picks the type from the
        // object.
        this.isNull = (value == null);
        this.dataType = (value == null) ? 10 : typeOf(value);
    }

    /** A value holding the object. */
    public static ValueHolder create(Object value)
    {
        // errors stays null for a value made this way.
        return new ValueHolder(value, null);
    }

    public Object getObject() throws SQLException
    {
        // Null whenever isNull is set, whatever value holds.
        return isNull ? null : value;
    }

    public void setObject(int type, Object value) throws SQLException
    {
        // The type is taken as given, not derived from the value; a null value sets isNull but
        // keeps that type.
        this.dataType = type;
        this.value = value;
        this.isNull = (value == null);
    }
}
