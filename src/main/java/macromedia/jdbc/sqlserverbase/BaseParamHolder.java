package macromedia.jdbc.sqlserverbase;

/**
 * The description of a result column or an RPC parameter as the server reports it, with the
 * display form the driver reports it in (display size and format).
 */
public class BaseParamHolder extends ColumnInfo
{
    /**
     * Each class holds a footprint string of this form; nothing in this class reads it.
     */
    private static String footprint = "$Revision: #1 $";

    /** Display size (ResultSetMetaData.getColumnDisplaySize). */
    public int displaySize;
    /** How the value is shown as text: 4 a date or time value, 0 as the type gives it. */
    public int format;
}
