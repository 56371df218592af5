package macromedia.jdbc.oraclebase;

/**
 * The description of a result column as the JDBC result set metadata reports it: label and name,
 * the database's type name and the JDBC type, precision, scale (decimal digits), display size,
 * nullability and the searchable, signed, case-sensitive and writable attributes.
 */
public class BaseColumnInfo extends BaseColumn
{
    private static String footprint = "$Revision: #1 $";

    public String label;
    /**
     * Kept apart from label, which under columnLabelMode 1 may hold the select list's alias
     * instead.
     */
    public String columnName;
    public String dbTypeName;
    /** One of java.sql.Types. */
    public int jdbcType;
    public int precision;
    public int decimalDigits;
    public int displaySize;
    /** One of ResultSetMetaData columnNoNulls (0), columnNullable (1), columnNullableUnknown (2). */
    public int nullability;
    /** One of DatabaseMetaData typePredNone (0), typePredChar (1), typePredBasic (2), typeSearchable (3). */
    public int searchable;
    public boolean signed;
    public boolean caseSensitive;
    public boolean writable;
    /** The converter of the column's text, null when the implementation gave none. */
    public macromedia.oracleutil.CharsetConverter converter;
    /** Java name of the character set the column's text is in, null when not known. */
    public String encodingName;
    /** Whether the column identifies the row (the WHERE of the changes an updatable result makes). */
    public boolean isKey;

    /**
     * Back to the defaults of an unknown column: nullability unknown, fully searchable, signed,
     * not case sensitive, writable.
     */
    public void reset()
    {
        label = columnName = dbTypeName = null;
        // Types.OTHER until the implementation sets the real type.
        jdbcType = java.sql.Types.OTHER;
        precision = decimalDigits = displaySize = 0;
        // Per the field comments above, 2 is columnNullableUnknown and 3 is typeSearchable.
        nullability = 2;
        searchable = 3;
        signed = true;
        caseSensitive = false;
        writable = true;
        converter = null;
        encodingName = null;
        isKey = false;
    }

    public void setJdbcType(int jdbcType)
    {
        this.jdbcType = jdbcType;
    }

    public void setColumnLabel(String label)
    {
        this.label = label;
    }

    /** The character set of the column's text; UTF-8 when the implementation named none. */
    public String getEncodingName()
    {
        // Callers always get a charset name, never null; UTF-8 stands in when the implementation
        // named none.
        return encodingName != null ? encodingName : "UTF-8";
    }
}
