package macromedia.jdbc.mysqlbase;

/**
 * Element and attribute names of the bulk load's XML description of a CSV file (CsvWriter writes
 * it beside the CSV file): a table element with the file's encoding, a row element, and one
 * column element per column (its label as text) with its type, size, precision, scale, default
 * value, encoding and nullability.
 */
final class XmlTags
{
    private static String footprint = "$Revision: #1 $";

    static final String ROOT = "table";
    static final String ENCODING = "codepage";
    /**
     * The row element is the parent of the column elements, hence the constant's name.
     */
    static final String COLUMNS = "row";
    static final String COLUMN = "column";
    static final String SQL_TYPE = "datatype";
    /**
     * The column size is written under the name "length".
     */
    static final String COLUMN_SIZE = "length";
    static final String PRECISION = "precision";
    static final String SCALE = "scale";
    static final String DEFAULT_VALUE = "default";
    static final String COLUMN_ENCODING = "columncodepage";
    static final String NULLABLE = "nullable";

    /**
     * The class holds only constants, and no instances are made.
     */
    private XmlTags()
    {
    }
}
