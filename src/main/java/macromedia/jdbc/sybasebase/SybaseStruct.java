package macromedia.jdbc.sybasebase;

import java.sql.SQLException;
import java.sql.Struct;
import java.util.Map;

/**
 * A structured value (type 23): its attribute values in order, read as a java.sql.Struct and, as
 * an element of an array, as a value of its own (getData).
 */
public class SybaseStruct extends ValueArrayData implements Struct
{
    private static String footprint = "$Revision: #1 $";

    private String typeName;
    private Object[] attributes;

    public SybaseStruct()
    {
        type = 23;
        isNull = true;
    }

    public SybaseStruct(String typeName, Object[] attributes)
    {
        this();
        this.typeName = typeName;
        this.attributes = attributes;
        isNull = (attributes == null);
    }

    /** The struct as the value of an array element. */
    public BaseData getData()
    {
        return this;
    }

    public void setValue(int type, Object value) throws SQLException
    {
        if (value instanceof Struct)
        {
            typeName = ((Struct) value).getSQLTypeName();
            attributes = ((Struct) value).getAttributes();
        }
        else
        {
            attributes = (Object[]) value;
        }
        isNull = (attributes == null);
    }

    public Object getObject() throws SQLException
    {
        return isNull ? null : this;
    }

    public Object[] getValues()
    {
        return attributes;
    }

    /** Attributes may be of any type: reported as JAVA_OBJECT, with that type's internal code. */
    public int getTypeCode()
    {
        return BaseData.getObjectType(getBaseType());
    }

    public int getBaseType()
    {
        return java.sql.Types.JAVA_OBJECT;
    }

    public void reset()
    {
        attributes = null;
        isNull = true;
    }

    public String getSQLTypeName() throws SQLException
    {
        return typeName;
    }

    public Object[] getAttributes() throws SQLException
    {
        return (attributes == null) ? null : attributes.clone();
    }

    /** The driver maps no user-defined types, so the map does not change the attributes. */
    public Object[] getAttributes(Map<String, Class<?>> map) throws SQLException
    {
        return getAttributes();
    }
}
