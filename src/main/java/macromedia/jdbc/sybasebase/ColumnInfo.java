package macromedia.jdbc.sybasebase;

import java.util.Properties;

import macromedia.sybaseutil.CharsetConverter;
import macromedia.sybaseutil.UtilException;

/**
 * The description of one result column: names, JDBC type, size, the internal type its values
 * are read as, and the character set of character data.
 */
public class ColumnInfo
{
    private static String footprint = "$Revision: #1 $";

    /** The column name and the label (alias) it is returned under. */
    public String name = "";
    /**
     * Names default to the empty string, not null, so callers can use them without a null check.
     */
    public String label = "";

    /** The table the column comes from, when the server names it. */
    public String tableName = "";

    /** The JDBC type (java.sql.Types). */
    public int sqlType;

    public int precision;
    public int scale;

    /** The length in bytes. */
    public int length;

    /** Whether the column may hold NULL. */
    public boolean nullable = true;

    /** Whether the column is part of the key the server reports for the rows. */
    public boolean keyColumn;

    /** A column the server added for its own use (e.g. a key), not one the query asked for. */
    public boolean hidden;

    /** How values of the column compare (BaseData.toCompareMode); 0 when the server says nothing. */
    public int compareFlags;

    /** The JDBC type values of the column are sent as when they are written back; 0: their own. */
    public int typeOverride;

    public int getTypeOverride()
    {
        return typeOverride;
    }

    /** The internal type code of the values (3 short, 4 int, 10 String ...). */
    public int dataType;

    /** The character set of character data (null: the connection's), and the declared one. */
    public String encoding;
    public String declaredEncoding;

    /**
     * The codec of the column's character data, or null when it uses the connection's.
     */
    public CharsetConverter getConverter(Properties options)
    {
        // A null encoding means the column uses the connection's codec.
        if (encoding == null)
            return null;
        try
        {
            return CharsetConverter.getInstance(encoding, options);
        }
        catch (UtilException e)
        {
            return null;
        }
    }
}
