package macromedia.jdbc.sqlserverbase;

/**
 * Element and attribute names of the XML description a CSV export writes beside the CSV file
 * (the same names the other families' bulk loads use): a table element with the file's
 * encoding, a row element, and one column element per column (its name as text) with its type,
 * length, precision, scale, character set, encoding and nullability.
 */
final class XmlTags
{
    private static String footprint = "$Revision: #1 $";

    static final String ROOT = "table";
    /**
     * ROOT_ENCODING and COLUMN_ENCODING are both "codepage". They differ only by the element they
     * are set on: the table or a column.
     */
    static final String ROOT_ENCODING = "codepage";
    static final String COLUMNS = "row";
    static final String COLUMN = "column";
    static final String DATA_TYPE = "datatype";
    static final String LENGTH = "length";
    static final String PRECISION = "precision";
    static final String SCALE = "scale";
    static final String CHARACTER_SET = "declaredcodepage";
    static final String COLUMN_ENCODING = "codepage";
    static final String NULLABLE = "nullable";

    /**
     * Constants only, so no instances are made.
     */
    private XmlTags()
    {
    }
}
