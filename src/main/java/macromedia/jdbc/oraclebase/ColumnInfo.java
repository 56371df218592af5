package macromedia.jdbc.oraclebase;

/**
 * A column of a CSV export as its XML description records it: name, JDBC type and the bulk data
 * type it is written as, size, precision, scale, nullability and the encodings of its text.
 */
class ColumnInfo
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Fields start at Java's defaults (null, false, 0) and are assigned directly; nothing here
     * checks them.
     */
    String name;
    boolean nullable;
    /** One of java.sql.Types. */
    int jdbcType;
    /** The type the column is written as (CsvExporter.mapJdbcType). */
    int dataType;
    int sqlType;
    /**
     * A precision or scale of 0 is the same whether it was set or not.
     */
    int precision;
    int scale;
    int length;
    /** The encoding the text is written in. */
    String encoding;
    /** The encoding the source declared for the column, null when none. */
    String declaredEncoding;
}
