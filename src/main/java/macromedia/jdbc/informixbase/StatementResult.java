package macromedia.jdbc.informixbase;

import java.sql.SQLException;

/**
 * The java.sql.ParameterMetaData of a callable statement: as for a prepared statement, and a
 * parameter the server did not describe takes its mode and type from the OUT registration
 * (slot 2 of the ParameterSet): OUT, or IN OUT when a value is set too.
 */
public class StatementResult extends ExtendedStatementBase {

    private static String footprint = "$Revision: #1 $";

    public StatementResult() {
    }

    public StatementResult(CallableStatementBase statement, ParameterSet descriptions) {
        init(statement, descriptions);
    }

    public void init(CallableStatementBase statement, ParameterSet descriptions) {
        super.init(statement, descriptions);
    }

    public int getParameterType(int param) throws SQLException {
        // Slot 2 holds the OUT registration; its type is used only when the server described
        // nothing for this parameter.
        ColumnValue out = descriptions.getValue(param, 2);
        if (describe(param) == null && out != null)
            return out.sqlType;
        return super.getParameterType(param);
    }

    public int getParameterMode(int param) throws SQLException {
        ParameterDescriptor d = describe(param);
        // A described parameter with mode 0 counts as undescribed; a value in slot 1 as well makes
        // it IN OUT.
        if ((d == null || d.mode == 0) && descriptions.getValue(param, 2) != null)
            return (descriptions.getValue(param, 1) != null) ? parameterModeInOut : parameterModeOut;
        return super.getParameterMode(param);
    }
}
