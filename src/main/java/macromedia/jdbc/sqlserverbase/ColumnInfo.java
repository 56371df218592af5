package macromedia.jdbc.sqlserverbase;

import macromedia.sqlserverutil.CharsetConverter;

/**
 * The description of one result column: names, JDBC type, size, the internal type its values are
 * read as, and the character set of character data. (The client-info property row that used to
 * stand under this name is ClientInfoProperty.)
 */
public class ColumnInfo
{
    private static String footprint = "$Revision: #1 $";

    /** The column name and the label (alias) it is returned under. */
    public String name;
    public String label;
    /** The server's type name, and the table the column comes from ("" when not known). */
    public String typeName;
    public String tableName = "";
    /** The JDBC type (java.sql.Types). */
    public int sqlType;
    /** The internal type code its values are read as (BaseData.create: 4 int, 10 string ...). */
    public int typeCode;
    /** The CSV exporter's own code for the column's type (CsvExporter.sqlTypeName). */
    public int internalType;
    public int precision;
    public int scale;
    /** The length in bytes. */
    public int length;
    public boolean nullable = true;
    /** The collation type of character data (BaseData.comparisonMode: bit 0 set compares by the collation). */
    public int collationType;
    /** An identity column (the server fills it in). */
    public boolean isIdentity;
    /** Whether the column is one of the key columns that find a row (client-side updates). */
    public boolean keyed;
    /** The character set of the column's character data as the source names it, and the Java
     *  encoding written for it. */
    public String charSetName;
    public String encoding;
    /** The codec of the column's character data, or null when it uses the connection's. */
    public CharsetConverter converter;

    public String getCharacterSetName()
    {
        return charSetName;
    }
}
