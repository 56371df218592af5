package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;
import java.sql.Struct;
import java.util.Map;

/**
 * A structured value (data code 23) as java.sql.Struct, read from its ContainerData: one
 * attribute a column. ObjectArrayCursor hands out the backing data, ArrayWrapper makes arrays of it.
 */
public class StructData implements Struct
{
    private ContainerData backingData;

    public StructData(ContainerData data)
    {
        backingData = data;
    }

    /** Returns the original backing data. */
    public ContainerData getBackingData()
    {
        // The object given to the constructor; the attributes are read from it on each call.
        return backingData;
    }

    public String getSQLTypeName() throws SQLException
    {
        return backingData.getTypeName();
    }

    /** The attributes in column order (columns 1 to n); a NULL attribute is null. */
    public Object[] getAttributes() throws SQLException
    {
        // One attribute per column; columns are 1-based while the array is 0-based.
        Object[] attributes = new Object[backingData.getColumnCount()];
        for (int i = 0; i < attributes.length; i++)
        {
            BaseData column = backingData.getColumn(i + 1);
            // A NULL column gives null, whatever getObject would return.
            attributes[i] = column.isNull() ? null : column.getObject();
        }
        return attributes;
    }

    /** The map is ignored, as ArrayWrapper ignores it. */
    public Object[] getAttributes(Map<String, Class<?>> map) throws SQLException
    {
        return getAttributes();
    }
}
