/*
 * Answers JDBC parameter-metadata queries for a prepared statement from the per-parameter
 * descriptions in the statement's parameter set. When a parameter has no description, it builds a
 * VARCHAR one instead. init must run, either directly or through the one-argument constructor,
 * before any query, because it captures the parameter set and the error factory. Every
 * per-parameter getter goes through info, which checks the 1-based index first.
 */
package macromedia.jdbc.sybasebase;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

/**
 * The java.sql.ParameterMetaData of a prepared statement (the class creators' createParameterMetaData): what the
 * server described of each parameter of the statement.
 */
public class DataHolder implements ParameterMetaData
{
    private static String footprint = "$Revision: #1 $";

    private ParameterSet parameters;
    private ErrorFactory exceptions;

    public DataHolder()
    {
    }

    public DataHolder(BaseStatement statement)
    {
        init(statement);
    }

    public void init(BaseStatement statement)
    {
        // This holds the same ParameterSet object the statement has, not a snapshot of it.
        this.parameters = statement.parameters;
        this.exceptions = statement.exceptionFactory;
    }

    private ParamInfo info(int param) throws SQLException
    {
        // Parameter indexes are 1-based. With 3 parameters, both 0 and 4 throw with SQLState
        // "07009".
        if (param < 1 || param > parameters.getCount())
            throw exceptions.createException(6032, new String[] {String.valueOf(param)}, "07009");
        ParamInfo info = parameters.getParamInfo(param);
        if (info == null)
        {
            // The default is a new object on each call and is not stored back into the parameter
            // set.
            info = new ParamInfo();
            // A parameter that has an output registered reports in/out; any other reports in.
            info.mode = (parameters.getOutput(param) != null) ? parameterModeInOut : parameterModeIn;
            info.nullable = parameterNullableUnknown;
            info.sqlType = java.sql.Types.VARCHAR;
            info.typeName = "varchar";
            info.className = "java.lang.String";
        }
        return info;
    }

    public int getParameterCount() throws SQLException { return parameters.getCount(); }
    public int isNullable(int param) throws SQLException { return info(param).nullable; }
    /**
     * Signedness is derived from whether the SQL type is numeric, not read from a stored flag.
     */
    public boolean isSigned(int param) throws SQLException { return BaseData.isNumeric(info(param).sqlType); }
    public int getPrecision(int param) throws SQLException { return info(param).precision; }
    public int getScale(int param) throws SQLException { return info(param).scale; }
    public int getParameterType(int param) throws SQLException { return info(param).sqlType; }
    public String getParameterTypeName(int param) throws SQLException { return info(param).typeName; }
    public String getParameterClassName(int param) throws SQLException { return info(param).className; }
    public int getParameterMode(int param) throws SQLException { return info(param).mode; }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        Object o = WrapperSupport.unwrap(iface, this);
        // When WrapperSupport finds nothing for iface, this throws instead of returning null.
        if (o == null)
            throw exceptions.createException(6069, new String[] {"unwrap"});
        return iface.cast(o);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return WrapperSupport.isWrapperFor(iface, this);
    }
}
