/*
 * Answers parameter questions for a prepared statement in two steps: describe bounds-checks the
 * 1-based number, then reads the server's descriptor at the 0-based index. Where that descriptor
 * is null, each accessor substitutes a default, and the type accessors fall back to the value
 * bound in the same ParameterSet. The no-argument constructor leaves every field null, so init
 * must run before any other method. init takes its error builder from the statement, which
 * therefore must not be null.
 */
package macromedia.jdbc.informixbase;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The java.sql.ParameterMetaData of a prepared statement: the descriptions the server gave for
 * its parameters (ParameterSet descriptors, numbered from 0); a parameter the server did not
 * describe reports the JDBC type of the value set for it, as an IN parameter of unknown
 * nullability.
 */
public class ExtendedStatementBase implements ParameterMetaData {

    private static String footprint = "$Revision: #1 $";

    protected PreparedStatementBase statement;
    protected ParameterSet descriptions;
    protected ErrorBuilder errors;

    public ExtendedStatementBase() {
    }

    public ExtendedStatementBase(PreparedStatementBase statement, ParameterSet descriptions) {
        init(statement, descriptions);
    }

    public void init(PreparedStatementBase statement, ParameterSet descriptions) {
        this.statement = statement;
        this.descriptions = descriptions;
        this.errors = statement.exceptions;
    }

    /**
     * Throws 6008 for a number outside 1..count, so with 3 parameters both 0 and 4 fail; a valid
     * number such as 1 reads descriptor 0, which may be null.
     */
    protected ParameterDescriptor describe(int param) throws SQLException {
        if (param < 1 || param > descriptions.getCount())
            throw errors.newSqlException(6008);
        return descriptions.getDescriptor(param - 1);
    }

    public int getParameterCount() throws SQLException {
        return descriptions.getCount();
    }

    public int isNullable(int param) throws SQLException {
        ParameterDescriptor d = describe(param);
        return (d != null) ? d.nullable : parameterNullableUnknown;
    }

    public boolean isSigned(int param) throws SQLException {
        ParameterDescriptor d = describe(param);
        return (d != null) && d.signed;
    }

    public int getPrecision(int param) throws SQLException {
        ParameterDescriptor d = describe(param);
        return (d != null) ? d.precision : 0;
    }

    public int getScale(int param) throws SQLException {
        ParameterDescriptor d = describe(param);
        return (d != null) ? d.scale : 0;
    }

    public int getParameterType(int param) throws SQLException {
        ParameterDescriptor d = describe(param);
        if (d != null)
            return d.sqlType;
        // With no descriptor, the type comes from the value bound for the parameter, looked up by
        // its 1-based number, and is Types.OTHER when nothing has been set.
        ColumnValue value = descriptions.getValue(param, 1);
        return (value != null) ? value.sqlType : Types.OTHER;
    }

    public String getParameterTypeName(int param) throws SQLException {
        ParameterDescriptor d = describe(param);
        return (d != null) ? d.typeName : null;
    }

    public String getParameterClassName(int param) throws SQLException {
        // Uses the same type-to-class table as result set metadata, so an undescribed parameter
        // bound as INTEGER reports java.lang.Integer, and one with nothing bound (OTHER) reports
        // java.lang.String.
        return LoadResultSetMetaData.classNameFor(getParameterType(param));
    }

    public int getParameterMode(int param) throws SQLException {
        ParameterDescriptor d = describe(param);
        // A mode of 0 counts as not given and reads as IN.
        return (d != null && d.mode != 0) ? d.mode : parameterModeIn;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this))
            return iface.cast(this);
        throw errors.newSqlException(6137, new String[] { "ParameterMetaData.unwrap" });
    }
}
