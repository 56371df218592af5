package macromedia.jdbc.oraclebase;

/**
 * Element and attribute names of the XML description a CSV export writes beside the CSV file
 * (the same names the other families' bulk loads use): a table element with the file's
 * encoding, a row element, and one column element per column (its name as text) with its type,
 * length, precision, scale, encodings and nullability.
 */
final class XmlTags
{
    private static String footprint = "$Revision: #1 $";

    static final String rootTag = "table";
    /**
     * The table element and each column element use the same name for their encoding.
     */
    static final String rootEncodingAttr = "codepage";
    static final String columnsTag = "row";
    static final String columnTag = "column";
    static final String typeAttr = "datatype";
    static final String lengthAttr = "length";
    static final String precisionAttr = "precision";
    static final String scaleAttr = "scale";
    /**
     * Carries a column's declared encoding beside its codepage attribute.
     */
    static final String sourceEncodingAttr = "declaredcodepage";
    static final String encodingAttr = "codepage";
    static final String nullableAttr = "nullable";

    private XmlTags()
    {
    }
}
