/*
 * Answers parameter questions from the ParameterRow and ErrorFactory that init takes from a
 * CallbackSource. init must run first, directly or through the one-argument constructor, or the
 * null parameters field raises a NullPointerException. Each per-parameter method goes through
 * parameter, which passes the index and the error factory to ParameterRow.getValue. The sign,
 * type-name and class-name answers all come from getParameterType, so a parameter that is neither
 * set nor registered as output reads as a VARCHAR string.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The java.sql.ParameterMetaData of a prepared statement (the class creators'
 * createCallbackHandler): what the statement knows of each parameter, the type it was set or
 * registered with and whether it is an input, an output or both.
 */
public class CallbackHandler implements ParameterMetaData
{
    private static String footprint = "$Revision: #1 $";

    private ParameterRow parameters;
    private ErrorFactory exceptions;

    public CallbackHandler()
    {
    }

    public CallbackHandler(CallbackSource source)
    {
        init(source);
    }

    public void init(CallbackSource source)
    {
        this.parameters = source.getParameterRow();
        this.exceptions = source.getErrorFactory();
    }

    private ParameterValue parameter(int param) throws SQLException
    {
        return parameters.getValue(param, exceptions);
    }

    public int getParameterCount() throws SQLException
    {
        return parameters.getCount();
    }

    public int isNullable(int param) throws SQLException
    {
        // The lookup runs so the index is handled the same way as in the other methods; its result
        // is not used, and the answer is always unknown.
        parameter(param);
        return parameterNullableUnknown;
    }

    public boolean isSigned(int param) throws SQLException
    {
        // Only these numeric types count as signed; TINYINT and any unset parameter, which reports
        // as VARCHAR, give false.
        switch (getParameterType(param))
        {
            case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.REAL: case Types.FLOAT:
            case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
                return true;
            default:
                return false;
        }
    }

    /** Not known before the server describes the statement. */
    public int getPrecision(int param) throws SQLException
    {
        parameter(param);
        return 0;
    }

    public int getScale(int param) throws SQLException
    {
        int scale = parameter(param).scale;
        // A negative stored scale is reported as 0; for example, scale -1 gives 0 and scale 2
        // gives 2.
        return (scale < 0) ? 0 : scale;
    }

    /** The type the value was set or registered with; VARCHAR for a parameter not set yet. */
    public int getParameterType(int param) throws SQLException
    {
        ParameterValue p = parameter(param);
        // A parameter registered as output reports its registered type even before a value is set.
        return (p.isModified() || p.isOutput()) ? p.jdbcDataType : Types.VARCHAR;
    }

    public String getParameterTypeName(int param) throws SQLException
    {
        return typeName(getParameterType(param));
    }

    private static String typeName(int type)
    {
        try
        {
            // JDBCType.valueOf throws IllegalArgumentException for a code with no JDBCType
            // constant, such as a vendor-specific code, and the name is then null.
            return java.sql.JDBCType.valueOf(type).getName();
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }

    public String getParameterClassName(int param) throws SQLException
    {
        switch (getParameterType(param))
        {
            case Types.BIT: case Types.BOOLEAN: return "java.lang.Boolean";
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: return "java.lang.Integer";
            case Types.BIGINT: return "java.lang.Long";
            case Types.REAL: return "java.lang.Float";
            case Types.FLOAT: case Types.DOUBLE: return "java.lang.Double";
            case Types.NUMERIC: case Types.DECIMAL: return "java.math.BigDecimal";
            case Types.DATE: return "java.sql.Date";
            case Types.TIME: return "java.sql.Time";
            case Types.TIMESTAMP: return "java.sql.Timestamp";
            // "[B" is the class name Java gives byte[].
            case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: return "[B";
            case Types.BLOB: return "java.sql.Blob";
            case Types.CLOB: return "java.sql.Clob";
            case Types.NCLOB: return "java.sql.NClob";
            case Types.SQLXML: return "java.sql.SQLXML";
            // Every other type, including VARCHAR for an unset parameter, maps to String.
            default: return "java.lang.String";
        }
    }

    public int getParameterMode(int param) throws SQLException
    {
        switch (parameter(param).mode)
        {
            case ParameterValue.IN: return parameterModeIn;
            case ParameterValue.OUT: return parameterModeOut;
            case ParameterValue.INOUT: return parameterModeInOut;
            // Any mode value other than the three ParameterValue constants is reported as unknown.
            default: return parameterModeUnknown;
        }
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        if (iface.isInstance(this))
            return iface.cast(this);
        // The error factory builds the exception from message number 6069, with the method name as
        // its argument.
        throw exceptions.createException(6069, new String[] {"unwrap"});
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this);
    }
}
