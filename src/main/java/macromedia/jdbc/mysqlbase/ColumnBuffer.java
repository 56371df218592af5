package macromedia.jdbc.mysqlbase;

/**
 * The description of one column of a bulk load's CSV data (CsvWriter builds one per column of the
 * source and writes them to the XML description; BlockList keeps them for a parser). The field
 * names are those the callers use: rowCount holds the internal type code, scale the precision
 * written out, index the scale written out, precision the column size.
 */
final class ColumnBuffer
{
    private static String footprint = "$Revision: #1 $";

    /** Whether the column takes NULL. */
    boolean wasNull;
    int sqlType;
    String label;
    int scale;
    int rowCount;
    int index;
    int precision;
    int width;
    String defaultValue;
    String encodingName;
    String charset;

    /** The file name base of the column's large values, the connection and the data kind. */
    final String lob;
    final BaseConnection connection;
    final int type;

    ColumnBuffer(String lob, BaseConnection connection, int type)
    {
        this.lob = lob;
        this.connection = connection;
        this.type = type;
    }
}
