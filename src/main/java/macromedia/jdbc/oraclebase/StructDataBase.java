package macromedia.jdbc.oraclebase;

import java.sql.SQLException;
import java.sql.Struct;

/**
 * The value of an object type (STRUCT, internal type 23): its attributes as data values, handed
 * to the application as a java.sql.Struct ({@link OracleStruct}). The database specific subclass
 * knows the type's description.
 */
public abstract class StructDataBase extends BaseData
{
    /**
     * Revision marker only; nothing in this class reads it.
     */
    private static String footprint = "$Revision: #1 $";

    /** The Struct made from the value, until the value changes. */
    protected Object cachedValue;

    protected void setConnection(BaseConnection connection)
    {
        // The same connection is also kept as the context, so both are set together.
        this.connection = connection;
        this.context = connection;
    }

    /** Number of attributes (0 for NULL). */
    public abstract int size();

    /** Attribute <i>index</i> (from 0). */
    public abstract BaseData getChild(int index) throws SQLException;

    /** The qualified name of the object type. */
    public abstract String getName();

    /** The value as java.sql.Struct. */
    public abstract Object toStruct() throws SQLException;

    /** Makes the value NULL; only the value's own type is accepted. */
    public abstract void setSqlType(int type) throws SQLException;

    /** A struct value has one column per attribute. */
    public int getColumnCount()
    {
        return size();
    }

    public void setNull(int type) throws SQLException
    {
        // NULL is set only through setSqlType, so the same type rule applies.
        setSqlType(type);
    }

    /** Takes a Struct the driver made (its value becomes this one's). */
    public void setObject(int type, Object value) throws SQLException
    {
        // Only a Struct is taken. Without a connection, the conversion error is made with no error
        // factory.
        if (!(value instanceof Struct))
            throw cannotConvert(connection == null ? null : connection.exceptions);
        // The given Struct is handed back by getObject as it is, and toStruct is not called for
        // it.
        cachedValue = value;
        isNull = false;
        modified = true;
    }

    public Object getObject() throws SQLException
    {
        if (isNull)
            return null;
        // The Struct is built once and kept until setObject replaces it.
        if (cachedValue == null)
            cachedValue = toStruct();
        return cachedValue;
    }
}
