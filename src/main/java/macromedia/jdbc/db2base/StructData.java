package macromedia.jdbc.db2base;

import java.sql.SQLException;
import java.sql.Struct;
import java.util.Map;

/**
 * A structured value (data code 23) as java.sql.Struct, read from its composite data: one
 * attribute an element. ObjectArrayData hands out the backing data, ArrayAdapter makes arrays of it.
 */
public class StructData implements Struct
{
    private AbstractCompositeData backingData;

    public StructData(AbstractCompositeData data)
    {
        backingData = data;
    }

    /** Returns the original backing data. */
    public AbstractCompositeData getBackingData()
    {
        return backingData;
    }

    public String getSQLTypeName() throws SQLException
    {
        return backingData.getTypeName();
    }

    /** The attributes in element order; a NULL attribute is null. */
    public Object[] getAttributes() throws SQLException
    {
        // One attribute per column of the backing data, read by element index from 0.
        Object[] attributes = new Object[backingData.getColumnCount()];
        for (int i = 0; i < attributes.length; i++)
        {
            BaseData element = backingData.getElement(i);
            // NULL is checked first, so getObject is never asked for a NULL element.
            attributes[i] = element.isNull() ? null : element.getObject();
        }
        return attributes;
    }

    /** The map is ignored, as ArrayAdapter ignores it. */
    public Object[] getAttributes(Map<String, Class<?>> map) throws SQLException
    {
        return getAttributes();
    }
}
