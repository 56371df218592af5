package macromedia.jdbc.sybasebase;

/**
 * The description of one result column: names, JDBC type, size and the internal type its
 * values are read as.
 */
public class ColumnInfo
{
    private static String footprint = "$Revision: #1 $";

    /** The column name and the label (alias) it is returned under. */
    public String name = "";
    public String label = "";

    /** The table the column comes from, when the server names it. */
    public String tableName = "";

    /** The JDBC type (java.sql.Types). */
    public int sqlType;

    public int precision;
    public int scale;

    /** java.sql.ResultSetMetaData nullability: 0 no nulls, 1 nullable, 2 unknown. */
    public int nullable = 2;

    /** A column the server added for its own use (e.g. a key), not one the query asked for. */
    public boolean hidden;

    /** The internal type code of the values (3 short, 4 int, 10 String ...). */
    public int dataType;

    /** The length in bytes. */
    public int length;
}
