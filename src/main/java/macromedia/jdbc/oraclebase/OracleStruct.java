package macromedia.jdbc.oraclebase;

import java.sql.SQLException;
import java.sql.Struct;
import java.util.Map;

/**
 * A value of an object type as java.sql.Struct: its type name and its attributes, read from the
 * struct value (StructDataBase) it was made from.
 */
public class OracleStruct implements Struct
{
    private static String footprint = "$Revision: #1 $";

    private final BaseConnection connection;
    private final StructDataBase data;

    /**
     * Holds the given struct value by reference, so later changes to it show in the attributes.
     */
    public OracleStruct(BaseConnection connection, StructDataBase data)
    {
        this.connection = connection;
        this.data = data;
    }

    /** The struct value the attributes come from. */
    public StructDataBase getValue()
    {
        return data;
    }

    /**
     * Returns the same object as getValue.
     */
    public StructDataBase getData()
    {
        return data;
    }

    public String getSQLTypeName() throws SQLException
    {
        return data.getName();
    }

    public Object[] getAttributes() throws SQLException
    {
        Object[] attributes = new Object[data.size()];
        for (int i = 0; i < attributes.length; i++) {
            BaseData a = data.getChild(i);
            // The array has data.size() entries. A missing child and an SQL NULL attribute both
            // give null.
            attributes[i] = a == null || a.isNull() ? null : a.getObject();
        }
        return attributes;
    }

    public Object[] getAttributes(Map<String, Class<?>> map) throws SQLException
    {
        // The type map is not used, so the result equals that of getAttributes().
        return getAttributes();
    }
}
