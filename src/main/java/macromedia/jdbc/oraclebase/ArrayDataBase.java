package macromedia.jdbc.oraclebase;

import java.sql.Array;
import java.sql.SQLException;

/**
 * The value of a collection type (ARRAY, internal type 22): its elements as data values, handed
 * to the application as a java.sql.Array ({@link OracleArray}). The database specific subclass
 * knows the collection's description.
 */
public abstract class ArrayDataBase extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    /** The Array made from the value, until the value changes. */
    protected Object cachedValue;

    /** The elements (a NULL array gives none). */
    public abstract Object[] getValues();

    /** Server type code of the elements (as BaseData.getTypeCode reads it). */
    public abstract int getRowCount();

    /** Drops the elements. */
    public abstract void clearValues();

    /** The value as java.sql.Array. */
    public abstract Object toBaseData() throws SQLException;

    /** Makes the value NULL; only the value's own type is accepted. */
    public abstract void setSqlType(int type) throws SQLException;

    /** Internal data type of the elements. */
    public int getElementType()
    {
        Object[] v = getValues();
        for (int i = 0; i < v.length; i++)
            if (v[i] instanceof BaseData && !((BaseData) v[i]).isNull)
                return ((BaseData) v[i]).getType();
        // Reached when no element is a non-NULL BaseData, including an empty array. The type then
        // comes from getRowCount instead of from an element.
        return BaseData.getTypeCode(null, getRowCount());
    }

    /** JDBC type of the elements. */
    public int getBaseType()
    {
        return ResultSetMetaDataImpl.jdbcTypeOf(getElementType());
    }

    public void setNull(int type) throws SQLException
    {
        setSqlType(type);
    }

    /** Takes an Array the driver made (its value becomes this one's). */
    public void setObject(int type, Object value) throws SQLException
    {
        // Only a java.sql.Array is accepted, and the type argument is not checked. With no
        // connection, cannotConvert is given null instead of the connection's error factory.
        if (!(value instanceof Array))
            throw cannotConvert(connection == null ? null : connection.exceptions);
        // The given Array itself becomes the cached value, so getObject returns that same object
        // and never calls toBaseData for it.
        cachedValue = value;
        isNull = false;
        modified = true;
    }

    public Object getObject() throws SQLException
    {
        if (isNull)
            return null;
        // The Array is built once, and later calls return the same object until cachedValue is
        // reset.
        if (cachedValue == null)
            cachedValue = toBaseData();
        return cachedValue;
    }
}
