package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * One parameter of one execution: the value an application set (held as the DataValue's holder,
 * null for SQL NULL), its java.sql.Types code, whether it is sent, returned or both, and what the
 * server reports of it.
 */
public class ParameterValue extends DataValue
{
    private static String footprint = "$Revision: #1 $";

    /** Modes: 1 input, 2 output, 3 input and output. */
    public static final int IN = 1, OUT = 2, INOUT = 3;

    /**
     * Kept so that every holder built by set and every copy gets the same connection.
     */
    private final BaseConnection connection;

    /** TDS type byte the value is sent as; 0 until the statement decides it. */
    public byte tdsType;
    /** Parameter name (@name) when known, e.g. from the procedure's description. */
    public String name;
    /** The server's type name of the parameter once it was described, else null. */
    public String typeName;
    /** Length of a stream value, -1 when unknown. */
    public long length = -1;
    public int mode;

    public ParameterValue(BaseConnection connection)
    {
        super(connection);
        this.connection = connection;
    }

    /**
     * A null value has no class to inspect, so its internal type comes from sqlType. Otherwise it
     * comes from the value itself.
     */
    public void set(int sqlType, Object value, long length) throws SQLException
    {
        set((value == null) ? BaseData.toInternalType(sqlType) : BaseData.typeCodeOf(value), sqlType, value, length);
    }

    /** The value held under the internal type code given (18 a character stream, 20 a Clob ...). */
    public void set(int code, int sqlType, Object value, long length) throws SQLException
    {
        // A new holder is built on every set and the old one is never changed. This is what lets
        // copies in earlier batch rows keep their values.
        BaseData holder = new ObjectData(code);
        holder.connection = connection;
        holder.setObject(code, value);
        setValueHolder(holder);
        this.jdbcDataType = sqlType;
        this.length = length;
        // OR keeps an earlier OUT registration, so set after registerOutput gives INOUT (3).
        this.mode |= IN;
    }

    public void registerOutput(int sqlType, int scale)
    {
        // A value already set keeps its own type code. Registration only supplies the type when
        // none was set, but the scale is always replaced.
        if (!isModified())
            this.jdbcDataType = sqlType;
        this.scale = scale;
        this.mode |= OUT;
    }

    public boolean isOutput()
    {
        return (mode & OUT) != 0;
    }

    /** Forgets the value set (an output registration stays). */
    public void clear()
    {
        // Only the IN bit is dropped: INOUT becomes OUT, and IN becomes 0.
        clearModified();
        mode &= ~IN;
    }

    /** A copy that shares the value's holder (set replaces the holder rather than changing it). */
    public ParameterValue copy() throws SQLException
    {
        ParameterValue p = new ParameterValue(connection);
        // A parameter with no value set passes no holder to its copy.
        if (isModified())
            p.setValueHolder(getValueHolder());
        p.jdbcDataType = jdbcDataType;
        p.tdsType = tdsType;
        p.name = name;
        p.length = length;
        p.mode = mode;
        p.scale = scale;
        p.typeName = typeName;
        return p;
    }
}
