/*
 * Reports column facts for a result from one ResultDescriptor chosen in init, either the one a
 * statement owner hands out or a descriptor passed in directly. Every per-column accessor except
 * isDefinitelyWritable goes through column, which bounds-checks the 1-based number against the
 * descriptor's count and throws 6102 naming the number, then reads one field of the ColumnInfo.
 * The static classNameFor table is shared with parameter metadata, so both report the same Java
 * class for a given JDBC type. The no-argument constructor leaves columns and errors null until
 * init runs.
 */
package macromedia.jdbc.informixbase;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The java.sql.ResultSetMetaData of a result: read from the column descriptions (numbered from
 * 1) of the statement that produced it.
 */
public class LoadResultSetMetaData implements ResultSetMetaData {

    private static String footprint = "$Revision: #1 $";

    protected ResultDescriptor columns;
    protected ErrorBuilder errors;

    public LoadResultSetMetaData() {
    }

    public LoadResultSetMetaData(Object source, ErrorBuilder errors) {
        init(source, errors);
    }

    /**
     * Takes the column descriptions from a statement implementation or a column list (the
     * reflective class creator calls this after the no-argument constructor).
     */
    public void init(Object source, ErrorBuilder errors) {
        // Any other kind of source leaves columns unchanged; on a fresh object that is null, so
        // getColumnCount gives 0 and every checked accessor throws.
        if (source instanceof StatementOwner)
            columns = ((StatementOwner) source).getResultDescriptor();
        else if (source instanceof ResultDescriptor)
            columns = (ResultDescriptor) source;
        this.errors = errors;
    }

    protected ColumnInfo column(int column) throws SQLException {
        // With a null descriptor, or with 4 columns, column 0 or 5 throws with the text of the
        // number; a valid number is passed on to getColumn still 1-based.
        if (columns == null || column < 1 || column > columns.getColumnCount(0))
            throw errors.newSqlException(6102, new String[] { String.valueOf(column) });
        return columns.getColumn(column);
    }

    public int getColumnCount() throws SQLException {
        return (columns == null) ? 0 : columns.getColumnCount(0);
    }

    public boolean isAutoIncrement(int column) throws SQLException {
        return column(column).isSerial;
    }

    public boolean isCaseSensitive(int column) throws SQLException {
        return column(column).isCaseSensitive;
    }

    public boolean isSearchable(int column) throws SQLException {
        return column(column).searchable;
    }

    public boolean isCurrency(int column) throws SQLException {
        return column(column).isMoney;
    }

    public int isNullable(int column) throws SQLException {
        return column(column).nullable;
    }

    public boolean isSigned(int column) throws SQLException {
        return column(column).signed;
    }

    public int getColumnDisplaySize(int column) throws SQLException {
        return column(column).displaySize;
    }

    public String getColumnLabel(int column) throws SQLException {
        ColumnInfo c = column(column);
        // A column without a label reports its name as the label.
        return (c.columnLabel != null) ? c.columnLabel : c.columnName;
    }

    public String getColumnName(int column) throws SQLException {
        return column(column).columnName;
    }

    public String getSchemaName(int column) throws SQLException {
        return column(column).schemaName;
    }

    public int getPrecision(int column) throws SQLException {
        return column(column).precision;
    }

    public int getScale(int column) throws SQLException {
        // Scale comes from a method of ColumnInfo rather than a field.
        return column(column).getScale();
    }

    public String getTableName(int column) throws SQLException {
        return column(column).tableName;
    }

    public String getCatalogName(int column) throws SQLException {
        return column(column).catalogName;
    }

    public int getColumnType(int column) throws SQLException {
        return column(column).sqlType;
    }

    public String getColumnTypeName(int column) throws SQLException {
        return column(column).typeName;
    }

    public boolean isReadOnly(int column) throws SQLException {
        // isReadOnly and isWritable are exact opposites, both derived from isUpdatable.
        return !column(column).isUpdatable;
    }

    public boolean isWritable(int column) throws SQLException {
        return column(column).isUpdatable;
    }

    public boolean isDefinitelyWritable(int column) throws SQLException {
        // Answers false for any number without checking it, so an out-of-range column does not
        // throw here.
        return false;
    }

    public String getColumnClassName(int column) throws SQLException {
        return classNameFor(column(column).sqlType);
    }

    /** The Java class a value of the JDBC type is handed out as. */
    static String classNameFor(int sqlType) {
        // TINYINT and SMALLINT widen to Integer, and JDBC FLOAT maps to Double as DOUBLE does,
        // while REAL alone maps to Float. Any type not listed, such as CHAR, VARCHAR or OTHER,
        // reads as java.lang.String.
        switch (sqlType) {
        case java.sql.Types.BIT:
        case java.sql.Types.BOOLEAN:
            return "java.lang.Boolean";
        case java.sql.Types.TINYINT:
        case java.sql.Types.SMALLINT:
        case java.sql.Types.INTEGER:
            return "java.lang.Integer";
        case java.sql.Types.BIGINT:
            return "java.lang.Long";
        case java.sql.Types.REAL:
            return "java.lang.Float";
        case java.sql.Types.FLOAT:
        case java.sql.Types.DOUBLE:
            return "java.lang.Double";
        case java.sql.Types.NUMERIC:
        case java.sql.Types.DECIMAL:
            return "java.math.BigDecimal";
        case java.sql.Types.DATE:
            return "java.sql.Date";
        case java.sql.Types.TIME:
            return "java.sql.Time";
        case java.sql.Types.TIMESTAMP:
            return "java.sql.Timestamp";
        case java.sql.Types.BINARY:
        case java.sql.Types.VARBINARY:
        case java.sql.Types.LONGVARBINARY:
            // [B is the JVM name of the byte[] class.
            return "[B";
        case java.sql.Types.BLOB:
            return "java.sql.Blob";
        case java.sql.Types.CLOB:
            return "java.sql.Clob";
        default:
            return "java.lang.String";
        }
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    /**
     * Unwrap succeeds only for a class or interface this object already is; otherwise it throws
     * 6137 naming the method.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this))
            return iface.cast(this);
        throw errors.newSqlException(6137, new String[] { "ResultSetMetaData.unwrap" });
    }
}
