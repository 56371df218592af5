package macromedia.jdbc.sybasebase;

/**
 * Element and attribute names of the bulk load configuration file (written by the export, read
 * by the load).
 */
public class XmlSchemaNames
{
    private static String footprint = "$Revision: #1 $";

    public static final String ROOT_ELEMENT = "table";
    public static final String ROOT_ENCODING_ATTR = "codepage";
    public static final String DATA_FILE_ELEMENT = "row";
    public static final String COLUMN_ELEMENT = "column";
    public static final String TYPE_ATTR = "datatype";
    public static final String LENGTH_ATTR = "length";
    public static final String PRECISION_ATTR = "precision";
    public static final String SCALE_ATTR = "scale";
    /**
     * Same value as ROOT_ENCODING_ATTR. Changing only one of the two makes the root and column
     * attribute names differ.
     */
    public static final String ENCODING_ATTR = "codepage";
    public static final String DECLARED_ENCODING_ATTR = "declaredcodepage";
    public static final String NULLABLE_ATTR = "nullable";
}
