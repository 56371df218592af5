package macromedia.jdbc.mysqlbase;

/**
 * The mapping of SQL user-defined types that ColumnValue.getSqlValue takes; no member is read (see
 * SqlValue).
 */
public class SqlTypeMap
{
    /**
     * Revision text kept as a static field; nothing in the class reads it.
     */
    private static String footprint = "$Revision: #1 $";
}
