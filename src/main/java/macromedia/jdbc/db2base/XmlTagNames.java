package macromedia.jdbc.db2base;

/**
 * Element and attribute names of the bulk load's XML description of a CSV file (CsvWriter writes
 * it beside the CSV file): a table element with the file's encoding, a row element, and one
 * column element per column (its name as text) with its type, length, precision, scale, source
 * and output encodings and nullability.
 */
final class XmlTagNames
{
    static final String ROOT = "table";
    /**
     * ENCODING and COLUMN_ENCODING are the same name, "codepage"; the table and column elements
     * keep them apart.
     */
    static final String ENCODING = "codepage";
    /**
     * The row element holds the column elements.
     */
    static final String COLUMNS = "row";
    static final String COLUMN = "column";
    static final String TYPE = "datatype";
    static final String LENGTH = "length";
    static final String PRECISION = "precision";
    static final String SCALE = "scale";
    static final String COLUMN_SOURCE_ENCODING = "sourcecodepage";
    static final String COLUMN_ENCODING = "codepage";
    static final String NULLABLE = "nullable";

    private XmlTagNames()
    {
    }
}
