package macromedia.jdbc.oraclebase;

/**
 * One row of DatabaseMetaData.getTypeInfo, as the database specific
 * metadata describes a type of the server (null where a column is null).
 */
public class TypeInfoRow
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The fields follow the getTypeInfo columns in order. Boxed types let any column other than
     * the name be null.
     */
    public String typeName;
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
    public Short minimumScale;
    public Short maximumScale;
    public Integer numPrecRadix;
}
