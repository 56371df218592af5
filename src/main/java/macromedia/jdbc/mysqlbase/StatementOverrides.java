package macromedia.jdbc.mysqlbase;

/**
 * Overrides of the statement settings the connection applies to the statements it creates next
 * (BaseConnection.statementOverrides; UpdatableRowCache switches them off around its own
 * prepare). No member is read yet: the type only marks the setting.
 */
public class StatementOverrides
{
    /**
     * Revision text kept as a static field; nothing in the class reads it.
     */
    private static String footprint = "$Revision: #1 $";
}
