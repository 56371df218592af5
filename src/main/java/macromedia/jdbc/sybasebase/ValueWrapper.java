package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

/**
 * A value holding an application object as it was given (setObject with an object the driver
 * has no value class for): getObject returns it, and the other getters convert it through
 * BaseData's rules (numbers, text, dates).
 */
public class ValueWrapper extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    private Object value;
    private ErrorFactory errors;

    public ValueWrapper()
    {
        isNull = true;
    }

    public ValueWrapper(Object value, ErrorFactory factory)
    {
        init(value, factory);
    }

    public void init(Object value, ErrorFactory factory)
    {
        this.errors = factory;
        this.value = value;
        isNull = (value == null);
        type = (value == null) ? 10 : BaseStatement.typeOf(value);
    }

    public void setValue(int type, Object value) throws SQLException
    {
        init(value, errors);
    }

    public Object getObject() throws SQLException
    {
        return isNull ? null : value;
    }
}
