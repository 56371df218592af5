package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;
import java.sql.Struct;
import java.util.Map;

/**
 * A structured value (type code 23) as java.sql.Struct, read from its source data: one attribute
 * an element. ObjectArrayAccessor hands out the source data, ArrayData makes arrays of it.
 */
public class StructData implements Struct
{
    private static String footprint = "$Revision: #1 $";

    private String typeName;
    private AbstractArrayAccessor sourceData;

    public StructData(String typeName, AbstractArrayAccessor sourceData)
    {
        this.typeName = typeName;
        this.sourceData = sourceData;
    }

    /** Returns the unconverted source data. */
    public AbstractArrayAccessor getSourceData()
    {
        return sourceData;
    }

    public String getSQLTypeName() throws SQLException
    {
        return typeName;
    }

    /** The attributes in element order; a NULL attribute is null. */
    public Object[] getAttributes() throws SQLException
    {
        // Each call reads the elements again and builds a new array, so a caller changing the
        // returned array does not change the struct.
        Object[] elements = sourceData.getElements();
        Object[] attributes = new Object[elements.length];
        for (int i = 0; i < elements.length; i++)
        {
            // Every element must be a BaseData; any other element type fails with a
            // ClassCastException.
            BaseData element = (BaseData) elements[i];
            // isNull is checked first, so a NULL attribute always comes back as null whatever
            // getObject would return.
            attributes[i] = element.isNull() ? null : element.getObject();
        }
        return attributes;
    }

    /** The map is ignored, as ArrayData ignores it. */
    public Object[] getAttributes(Map<String, Class<?>> map) throws SQLException
    {
        return getAttributes();
    }
}
