package macromedia.jdbc.db2base;

/**
 * One exported column as CsvWriter describes it: name, JDBC type and the writer's internal type,
 * length, precision, scale, nullability and the source and output encodings of character data.
 */
class ColumnInfo
{
    /**
     * Fields are set directly; unset ones keep Java defaults (0, false, null).
     */
    String name;
    int jdbcType;
    int type;
    int length;
    int precision;
    int scale;
    boolean nullable;
    String sourceEncoding;
    String encoding;
}
