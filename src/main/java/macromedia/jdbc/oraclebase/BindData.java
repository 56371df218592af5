package macromedia.jdbc.oraclebase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.SQLException;
import java.sql.Struct;

/**
 * One parameter of a statement: its JDBC type and the value bound to it (a {@link BaseData} of
 * the internal type), or for an array bind the values of all rows. Output parameters receive
 * their value from the implementation statement through setValue.
 */
public class BindData
{
    private static String footprint = "$Revision: #1 $";

    /** JDBC type of the parameter (-999 for a REF CURSOR output). */
    public int sqlType;
    /** The JDBC type the application gave before the implementation mapped it. */
    public int originalType;
    /** Type name of a user-defined type (STRUCT, ARRAY, REF). */
    public String typeName;
    /** Scale for DECIMAL/NUMERIC parameters, -1 when none was given. */
    public int scale = -1;
    /** Java name of the character set text of the parameter is sent in, null for the connection's. */
    public String encoding;

    private BaseData value;
    private Object[] values;
    private int valueCount;
    private final BaseConnection connection;

    public BindData(int sqlType, BaseConnection connection)
    {
        this.sqlType = sqlType;
        // originalType keeps the type given here. setNull changes only sqlType.
        this.originalType = sqlType;
        this.connection = connection;
    }

    /** A parameter of <i>sqlType</i> holding <i>data</i> as internal type <i>type</i>. */
    public BindData(int sqlType, int type, Object data, BaseConnection connection) throws SQLException
    {
        this(sqlType, connection);
        setValue(type, data);
    }

    /** The connection the parameter belongs to. */
    public BaseConnection getConnection()
    {
        return connection;
    }

    /** The value as data object (null when none was set). */
    public BaseData getRawData()
    {
        return value;
    }

    /** The internal type of the value, 0 when no value was set. */
    public int getValueType()
    {
        return value == null ? 0 : value.getType();
    }

    public boolean isNull() throws SQLException
    {
        // True both when no value was set and when the value is SQL NULL. Every getter below tests
        // this first, so value is non-null past the test.
        return value == null || value.isNull();
    }

    /** Sets SQL NULL of JDBC type <i>type</i>. */
    public void setNull(int type) throws SQLException
    {
        sqlType = type;
        int internal = BaseData.getElementTypeFor(type);
        // a null object or collection has no value class of its own: a null text stands for it
        value = BaseData.create(internal == 22 || internal == 23 ? 10 : internal, null, connection);
        // The value's own type is passed back, because a data object's setNull may reject any
        // other type.
        value.setNull(value.getType());
        // A NULL ends any array bind, so getValueCount returns 1 again.
        values = null;
    }

    /** Sets the value as data of internal type <i>type</i>. */
    public void setValue(int type, Object data) throws SQLException
    {
        // A single value and an array bind exclude each other; setting one clears the other.
        values = null;
        // an object or collection value the driver made holds its data already
        if (data instanceof OracleStruct)
            value = (BaseData) ((OracleStruct) data).getValue();
        else if (data instanceof OracleArray)
            value = ((OracleArray) data).getSource();
        else
            value = BaseData.create(type, data, connection);
    }

    /** Sets the value as data of internal type <i>type</i>. */
    public void setValue(Object data, int type) throws SQLException
    {
        setValue(type, data);
    }

    public void setValue(BaseData data)
    {
        values = null;
        value = data;
    }

    /** Sets the value; its internal type follows from the object. */
    public void setValue(Object data) throws SQLException
    {
        // A BaseData is kept as given. Any other object gets the internal type that typeOf picks
        // for it.
        if (data instanceof BaseData)
            setValue((BaseData) data);
        else
            setValue(BaseData.typeOf(data), data);
    }

    /** Sets the values of an array bind: the first <i>count</i> elements, one per row. */
    public void setValue(Object[] data, int count)
    {
        // The array is kept by reference and only its first count elements are rows. With value
        // null, isNull is true, so the single-value getters return null or 0 during an array bind.
        values = data;
        valueCount = count;
        value = null;
    }

    /** The values of an array bind (null for a single value). */
    public Object[] getValues()
    {
        return values;
    }

    public int getValueCount()
    {
        // For example, a single value counts as 1 row, and setValue(rows, 3) counts as 3 rows
        // whatever rows.length is.
        return values == null ? 1 : valueCount;
    }

    public Object getObject() throws SQLException
    {
        return isNull() ? null : value.getObject();
    }

    /** The value as the Java object of internal type <i>type</i>, cut to maxLength. */
    public Object getObject(int type, int maxLength, BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        return isNull() ? null : value.convertTo(type, maxLength, -9999, conn, ef);
    }

    public String getString(int maxLength, ErrorFactory ef) throws SQLException
    {
        return isNull() ? null : value.getString(maxLength, ef);
    }

    public byte[] getBytes(int maxLength, ErrorFactory ef) throws SQLException
    {
        return isNull() ? null : value.getBytes(maxLength, ef);
    }

    public boolean getBoolean(ErrorFactory ef) throws SQLException
    {
        // SQL NULL reads as false. The numeric getters below read it as 0, so only isNull tells
        // NULL from zero.
        return !isNull() && value.getBoolean(ef);
    }

    public short getShort(ErrorFactory ef) throws SQLException
    {
        return isNull() ? 0 : value.getShort(ef);
    }

    public int getIntValue() throws SQLException
    {
        // Errors are built by the connection's own factory, since no factory is passed in.
        return isNull() ? 0 : value.getInt(connection.exceptions);
    }

    public long getLong(ErrorFactory ef) throws SQLException
    {
        return isNull() ? 0 : value.getLong(ef);
    }

    public float getFloat(ErrorFactory ef) throws SQLException
    {
        return isNull() ? 0 : value.getFloat(ef);
    }

    public double getDouble(ErrorFactory ef) throws SQLException
    {
        return isNull() ? 0 : value.getDouble(ef);
    }

    public BigDecimal getBigDecimal(ErrorFactory ef) throws SQLException
    {
        return isNull() ? null : value.getBigDecimal(ef);
    }

    public SqlDateTime getDateTime(ErrorFactory ef) throws SQLException
    {
        return isNull() ? null : value.getTimestamp(-1, ef);
    }

    public byte getByte(ErrorFactory ef) throws SQLException
    {
        return isNull() ? 0 : value.getByte(ef);
    }

    public int getInt(ErrorFactory ef) throws SQLException
    {
        return isNull() ? 0 : value.getInt(ef);
    }

    public SqlDateTime getTimestamp(ErrorFactory ef) throws SQLException
    {
        return getDateTime(ef);
    }

    public Reader getCharacterStream(int maxLength, BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        // A null conn falls back to the parameter's own connection.
        return isNull() ? null : value.getCharacterStream(maxLength, conn == null ? connection : conn, ef);
    }

    public Struct getStruct(ErrorFactory ef) throws SQLException
    {
        if (isNull())
            return null;
        Object o = value.getObject();
        // A value whose object is not a Struct is refused with error 6024, and the same holds for
        // Array below.
        if (!(o instanceof Struct))
            throw ef.createException(6024);
        return (Struct) o;
    }

    public Array getArray(ErrorFactory ef) throws SQLException
    {
        if (isNull())
            return null;
        Object o = value.getObject();
        if (!(o instanceof Array))
            throw ef.createException(6024);
        return (Array) o;
    }

    public InputStream getBinaryStream(int maxLength, BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        return isNull() ? null : value.getBinaryStream(maxLength, conn, ef);
    }

    public java.sql.Blob getBlob(BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        return isNull() ? null : value.getBlob(conn, ef);
    }

    public java.sql.Clob getClob(BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        return isNull() ? null : value.getClob(conn, ef);
    }

    public InputStream getBinaryStream() throws SQLException
    {
        // -1 asks for the whole value with no length limit.
        return isNull() ? null : value.getBinaryStream(-1, connection, connection.exceptions);
    }

    public InputStream getUnicodeStream() throws SQLException
    {
        return isNull() ? null : value.getAsciiStream(-1, connection, connection.exceptions);
    }

    /** The value as a stream of the text's bytes. */
    public InputStream getTextStream() throws SQLException
    {
        return isNull() ? null : value.getAsciiStream(-1, connection, connection.exceptions);
    }

    public Reader getReader() throws SQLException
    {
        return isNull() ? null : value.getCharacterStream(-1, connection, connection.exceptions);
    }
}
