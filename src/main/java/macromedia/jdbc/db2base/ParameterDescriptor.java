/*
 * Answers the JDBC parameter-metadata questions for a prepared or callable statement by asking its
 * ParameterSource about each parameter. The server's description wins; without it, the answer
 * comes from the value set so far, then from the registered output, then from a fixed default.
 * isSigned and getParameterClassName build a throwaway ResultColumn with the derived type, so
 * parameters follow the same type rules as result columns. A descriptor made with the no-argument
 * constructor needs initialize before any query.
 */
package macromedia.jdbc.db2base;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The java.sql.ParameterMetaData of a prepared or callable statement (ParameterSource): the
 * server's description of each parameter where it gave one; otherwise the type of the value set
 * (or of the output registered), with the precision and nullability unknown.
 */
public class ParameterDescriptor implements ParameterMetaData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Set only by initialize. Every query reads through it, and its error factory also raises the
     * unwrap error.
     */
    protected ParameterSource source;

    public ParameterDescriptor()
    {
    }

    public ParameterDescriptor(ParameterSource source)
    {
        initialize(source);
    }

    public void initialize(ParameterSource source)
    {
        this.source = source;
    }

    public int getParameterCount() throws SQLException
    {
        return source.getParameterCount();
    }

    public int isNullable(int param) throws SQLException
    {
        ParameterInfo info = source.getInfo(param);
        // Without a description this reports parameterNullableUnknown.
        return (info != null) ? info.nullable : parameterNullableUnknown;
    }

    public boolean isSigned(int param) throws SQLException
    {
        ResultColumn c = new ResultColumn();
        c.sqlType = getParameterType(param);
        return c.isSigned();
    }

    public int getPrecision(int param) throws SQLException
    {
        ParameterInfo info = source.getInfo(param);
        return (info != null) ? info.precision : 0;
    }

    public int getScale(int param) throws SQLException
    {
        ParameterInfo info = source.getInfo(param);
        if (info != null)
            return info.scale;
        // Without a description the scale comes from the value set. A missing value, or a scale of
        // zero or below, reports 0.
        ParameterValue v = source.getValue(param);
        return (v != null && v.scale > 0) ? v.scale : 0;
    }

    public int getParameterType(int param) throws SQLException
    {
        ParameterInfo info = source.getInfo(param);
        if (info != null)
            return info.sqlType;
        // Type order: the described type, then the input value's type, then the registered
        // output's type, then VARCHAR. Example: a parameter only registered as an output of
        // Types.INTEGER reports INTEGER.
        ParameterValue v = source.getValue(param);
        if (v == null)
            v = source.getOutput(param);
        return (v != null) ? v.sqlType : Types.VARCHAR;
    }

    public String getParameterTypeName(int param) throws SQLException
    {
        ParameterInfo info = source.getInfo(param);
        if (info != null && info.typeName != null)
            return info.typeName;
        return SqlType.getName(getParameterType(param));
    }

    public String getParameterClassName(int param) throws SQLException
    {
        ResultColumn c = new ResultColumn();
        c.sqlType = getParameterType(param);
        return c.getClassName();
    }

    /** The described mode; without one, an output registered makes it OUT (IN OUT with a value). */
    public int getParameterMode(int param) throws SQLException
    {
        ParameterInfo info = source.getInfo(param);
        // Mode 0 in the description means the server gave no mode, so the code falls through to
        // what the statement registered.
        if (info != null && info.mode != 0)
            return info.mode;
        if (source.getOutput(param) != null)
            return (source.getValue(param) != null) ? parameterModeInOut : parameterModeOut;
        return parameterModeIn;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        if (iface.isInstance(this))
            return iface.cast(this);
        // A class this object is not an instance of gives error 6137, naming the method.
        throw source.errors.createException(6137, new String[] { "ParameterMetaData.unwrap" });
    }
}
