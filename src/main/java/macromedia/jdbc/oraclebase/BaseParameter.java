package macromedia.jdbc.oraclebase;

/**
 * A slot of a statement that takes a value from the wire: a bind parameter or a described
 * column. The declared length is the most bytes a value may have.
 */
public class BaseParameter
{
    private static String footprint = "$Revision: #1 $";

    /** Declared maximum length of a value in bytes. */
    public int declaredLength;
}
