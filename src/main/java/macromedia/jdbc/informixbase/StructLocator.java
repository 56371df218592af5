package macromedia.jdbc.informixbase;

import java.sql.SQLException;
import java.util.Map;

/**
 * java.sql.Struct over the attribute values of a row value, in their order; the element class of
 * an array of rows (ArrayLocator) and the value ObjectArrayData hands out for type code 23.
 */
public class StructLocator implements java.sql.Struct
{
    private static String footprint = "$Revision: #1 $";

    private final String typeName;
    private final Object[] attributes;
    private final BaseConnection connection;

    public StructLocator(String typeName, Object[] attributes, BaseConnection connection)
    {
	this.typeName = typeName;
	// The array is kept as given, and both getAttributes methods return that same array, so a
	// caller's changes show through.
	this.attributes = attributes;
	this.connection = connection;
    }

    public String getSQLTypeName() throws SQLException
    {
	return typeName;
    }

    public Object[] getAttributes() throws SQLException
    {
	return attributes;
    }

    /** The type map is ignored. */
    public Object[] getAttributes(Map map) throws SQLException
    {
	return attributes;
    }

    /** The row as a value holder (type code 23). */
    BaseData getData() throws SQLException
    {
	// A new holder is built on each call, over this Struct and the stored connection.
	return BaseData.create(23, this, connection);
    }
}
