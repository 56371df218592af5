package macromedia.jdbc.sybasebase;

/**
 * Stores the attributes of a column for the internal JDBC driver
 * metadata implementation.  Public fields are used for minimum code.
 */
public class TypeInfoRow
{
    private static String footprint = "$Revision: #1 $";       

    /**
     * Null wrapper values give null column values in MetaRowCursor.
     */
    public String typeName;
    /**
     * Fields follow the getTypeInfo result columns in order, starting with TYPE_NAME.
     */
    public Short dataType;
    public Integer precision; 
    public String literalPrefix;
    public String literalSuffix;
    public String createParams;
    public Short nullable;
    public Boolean caseSensitive;
    public Short searchable;
    public Boolean unsignedAttribute;
    public Boolean fixedPrecScale;
    public Boolean autoIncrement;
    public String localTypeName;
    public Short minScale;
    public Short maxScale;
    public Integer numPrecRadix;
}
