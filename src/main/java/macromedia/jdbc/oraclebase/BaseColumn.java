package macromedia.jdbc.oraclebase;

/**
 * A column of a result or of a table: its name and its length in bytes.
 */
public class BaseColumn extends BaseParameter
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Null until assigned, as Java leaves reference fields.
     */
    public String name;
    /** Length of the column in bytes. */
    public int length;
}
