package macromedia.jdbc.sybasebase;

/**
 * Stores the attributes of a column for the internal JDBC driver
 * metadata implementation.  Public fields are used for minimum code.
 */
public class ColumnMetadata
{
    private static String footprint = "$Revision: #1 $";       

    /**
     * Null wrapper values give null column values in MetaRowCursor.
     */
    public String tableName;
    public Short dataType;
    public Integer length; 
    public String owner;
    public String catalog;
    public String schema;
    public Short scale;
    public Boolean nullable;
    public Short radix;
    public Boolean caseSensitive;
    public Boolean searchable;
    public Boolean unsigned;
    public String remarks;
    public Short minScale;
    public Short maxScale;
    public Integer bufferLength;
}
