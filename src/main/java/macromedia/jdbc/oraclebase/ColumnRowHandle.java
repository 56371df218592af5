/*
 * Answers JDBC parameter metadata from the bindings of a ColumnRow. Each question looks up the
 * parameter's input binding and falls back to its output binding, then reads the type, scale or
 * type name from it. init, or the constructor taking a row, must supply the row before any call.
 * Position checks come from the row's getInput and getOutput, which throw for positions outside 1
 * to size. Precision and nullability are not recorded, so those answers are fixed after the
 * position is checked.
 */
package macromedia.jdbc.oraclebase;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The JDBC ParameterMetaData of a prepared statement, read from its parameters: the JDBC type of
 * each binding set so far, its direction (in, out or both) and its scale.
 */
public class ColumnRowHandle implements ParameterMetaData
{
    private static String footprint = "$Revision: #1 $";

    protected ColumnRow row;

    public ColumnRowHandle()
    {
    }

    public ColumnRowHandle(ColumnRow row)
    {
        init(row);
    }

    public void init(ColumnRow row)
    {
        this.row = row;
    }

    /** The binding that tells about parameter <i>param</i>: its input, else its output. */
    private BindData binding(int param) throws SQLException
    {
        // The input binding wins; the output binding is used only when no input was set, and null
        // means neither is set yet.
        BindData d = row.getInput(param);
        return d != null ? d : row.getOutput(param);
    }

    public int getParameterCount() throws SQLException
    {
        return row.size();
    }

    public int isNullable(int param) throws SQLException
    {
        // Called only so that a position outside the row throws, as it does for the other
        // questions.
        binding(param);
        return parameterNullableUnknown;
    }

    public boolean isSigned(int param) throws SQLException
    {
        switch (getParameterType(param)) {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
            case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
                return true;
            default:
                return false;
        }
    }

    public int getPrecision(int param) throws SQLException
    {
        binding(param);
        return 0;
    }

    public int getScale(int param) throws SQLException
    {
        BindData d = binding(param);
        // A negative scale, or no binding yet, is reported as 0.
        return d == null || d.scale < 0 ? 0 : d.scale;
    }

    public int getParameterType(int param) throws SQLException
    {
        BindData d = binding(param);
        return d == null ? Types.OTHER : d.sqlType;
    }

    public String getParameterTypeName(int param) throws SQLException
    {
        BindData d = binding(param);
        return d == null ? null : d.typeName;
    }

    public String getParameterClassName(int param) throws SQLException
    {
        // Wraps a one-column description holding only the JDBC type, so the class name comes from
        // LoadResultSetMetaData's mapping of that type; column 1 is that single column.
        BaseColumnInfo c = new BaseColumnInfo();
        c.reset();
        c.setJdbcType(getParameterType(param));
        ResultSetMetaDataImpl one = new ResultSetMetaDataImpl();
        one.addColumn(c);
        return new LoadResultSetMetaData(one, null).getColumnClassName(1);
    }

    public int getParameterMode(int param) throws SQLException
    {
        // The mode follows from which bindings exist: an input only gives parameterModeIn, both
        // give parameterModeInOut, and neither gives parameterModeUnknown.
        boolean in = row.getInput(param) != null;
        boolean out = row.getOutput(param) != null;
        if (in && out)
            return parameterModeInOut;
        if (out)
            return parameterModeOut;
        return in ? parameterModeIn : parameterModeUnknown;
    }

    public boolean isWrapperFor(Class<?> iface)
    {
        return WrapperSupport.isWrapperFor(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        Object o = WrapperSupport.unwrap(iface, this);
        // A null answer from WrapperSupport becomes an SQLException naming the requested class.
        if (o == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        return (T) o;
    }
}
