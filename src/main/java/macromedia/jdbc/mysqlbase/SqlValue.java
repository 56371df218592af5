package macromedia.jdbc.mysqlbase;

/**
 * A value as an SQL user-defined type (ColumnValue.getSqlValue, mapped by a SqlTypeMap). MySQL has
 * no such types, so every value refuses the conversion (BaseData.getSqlValue) and no member is read.
 */
public class SqlValue
{
    /**
     * Revision text kept as a static field; nothing in the class reads it.
     */
    private static String footprint = "$Revision: #1 $";
}
