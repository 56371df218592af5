package macromedia.jdbc.informixbase;

import java.sql.ResultSetMetaData;
import java.sql.Types;

import macromedia.informixutil.Transcoder;

/**
 * Describes one column of a result or one parameter: names, JDBC type, precision and scale,
 * nullability and the flags ResultSetMetaData reports. The driver-specific subclass fills it
 * from the server's description.
 */
public class ColumnInfo {

    private static String footprint = "$Revision: #1 $";

    /** The name used to find the column (for updatable result sets, the column's own name). */
    public String name;
    public String columnName;
    public String columnLabel;
    /** The label used for generated columns; reported as the column label when none is set. */
    public String label;
    /**
     * Catalog, schema and table start as empty strings rather than null until the subclass fills
     * them.
     */
    public String catalogName = "";
    public String schemaName = "";
    public String tableName = "";

    /** The database type name. */
    public String typeName;
    /** The java.sql.Types code. */
    public int sqlType = Types.VARCHAR;
    /** The BaseData type code values of the column are held in. */
    public int valueType;
    /** The BaseData type code parameter values are sent as. */
    public int inputType;

    public int precision;
    public int precisionRealized;
    public int scale;
    public int scaleRealized;
    public int lengthRealized;
    public int dataLength;
    public boolean lengthFixed = true;
    /** 0: no large object; 1: a large object the server sends by locator. */
    public int lobKind;

    /** One of the ResultSetMetaData columnNullable constants. */
    public int nullable = ResultSetMetaData.columnNullableUnknown;
    public boolean signed;
    public int radix = 10;
    public int displaySize;
    public boolean searchable = true;
    public boolean isCaseSensitive;
    public boolean isSerial;
    public boolean isMoney;
    public boolean isUpdatable = true;
    public boolean isGenerated;
    public boolean isKey;

    /** Text read with the description (e.g. a default value) and a description of the column. */
    public String stringValue;
    public String description;

    /** The transcoder of the column's character set, when it differs from the connection's. */
    public Transcoder converter;

    /**
     * Null for columns made without a connection; getEncoding tests for it.
     */
    protected BaseConnection connection;

    public ColumnInfo() {
    }

    /**
     * A column with the given name and BaseData type code.
     */
    public ColumnInfo(String name, BaseConnection connection, int type) {
        this.name = name;
        this.columnName = name;
        this.columnLabel = name;
        this.connection = connection;
        this.valueType = type;
    }

    /**
     * The column of values of the JDBC type (an array's result set, ArrayLocator): named VALUE,
     * with the type's name.
     */
    public ColumnInfo(int sqlType) {
        // No connection, so getEncoding gives null for this column.
        this("VALUE", null, 0);
        setSqlType(sqlType);
        // JDBCType.valueOf throws IllegalArgumentException for a code that is not a JDBCType.
        typeName = java.sql.JDBCType.valueOf(sqlType).getName();
    }

    /**
     * The Java encoding of the column's characters: the session's, in which the server sends all
     * text; null when the column belongs to no connection.
     */
    public String getEncoding() throws java.sql.SQLException {
        return (connection != null) ? connection.getCommunicationCharset() : null;
    }

    /**
     * Sets the JDBC type; the display size and signedness follow from it unless set before.
     */
    public void setSqlType(int sqlType) {
        this.sqlType = sqlType;
        // valueType is always recomputed, replacing any code set before; it is 0 when the type has
        // no holder.
        valueType = valueTypeFor(sqlType);
        // signed is set on every call: true only for the numeric types below, false for all
        // others, BIT included.
        switch (sqlType) {
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
        case Types.REAL:
        case Types.FLOAT:
        case Types.DOUBLE:
        case Types.NUMERIC:
        case Types.DECIMAL:
            signed = true;
            break;
        default:
            signed = false;
        }
    }

    /**
     * The BaseData type code a value of the JDBC type is held in (0: none known).
     */
    public static int valueTypeFor(int sqlType) {
        switch (sqlType) {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
        case Types.NCHAR:
        case Types.NVARCHAR:
        case Types.LONGNVARCHAR:
            return 10;
        case Types.TINYINT:
        // TINYINT has no holder of its own and shares SMALLINT's code.
        case Types.SMALLINT:
            return 3;
        case Types.INTEGER:
            return 4;
        case Types.BIGINT:
            return 5;
        case Types.REAL:
            return 6;
        case Types.FLOAT:
        // FLOAT and DOUBLE share one holder; REAL has its own.
        case Types.DOUBLE:
            return 7;
        case Types.NUMERIC:
        case Types.DECIMAL:
            return 8;
        case Types.BIT:
        case Types.BOOLEAN:
            return 9;
        case Types.DATE:
            return 11;
        case Types.TIME:
            return 12;
        case Types.TIMESTAMP:
            return 13;
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
            return 2;
        case Types.BLOB:
            return 19;
        case Types.CLOB:
            return 20;
        default:
            // Any other type, e.g. Types.ARRAY or Types.OTHER, has no known holder.
            return 0;
        }
    }

    public int getScale() {
        return scale;
    }
}
