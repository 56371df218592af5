package macromedia.jdbc.sybasebase;

/**
 * A column value as the protocol layer reads it (for Sybase jdbc.sybase.ColumnValue): the
 * internal type its value is read as, and, for text and image columns, whether the server sent
 * a text pointer (the value can be updated in place).
 */
public abstract class BaseColumnValue
{
    private static String footprint = "$Revision: #1 $";

    /** The internal type of the value (BaseData types; 19 blob, 20 clob). */
    public int type;

    public boolean textPointerValid;

    /** Whether the value is a large object (text, unitext or image). */
    public boolean isLob()
    {
        return type == 19 || type == 20;
    }
}
