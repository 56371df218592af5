package macromedia.jdbc.informixbase;

import java.sql.SQLException;

/**
 * A BaseData implementation class for the values the driver keeps as objects: an array
 * (ArrayLocator, type code 22) or a row (StructLocator, type code 23), as ObjectArrayData hands
 * them out.
 */
public class ObjectData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    private Object value;

    public ObjectData(int type)
    {
	super();
	this.type = type;
    }

    public void setObject(int type, Object newValue) throws SQLException
    {
	this.type = type;
	paramsPending = false;
	params = null;
	value = newValue;
	isNull = (newValue == null);
    }

    public Object getObject() throws SQLException
    {
	return isNull ? null : value;
    }

    public java.sql.Array getArray(int type, LoadStatement statement) throws SQLException
    {
	if (value instanceof java.sql.Array)
	    return (java.sql.Array) value;
	return super.getArray(type, statement);
    }
}
