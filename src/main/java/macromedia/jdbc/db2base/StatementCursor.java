package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * The output parameters of a call as one row: column i is the value the server returned for
 * parameter i (slot 2 of the statement's ParameterSet), as the callable statement reads them.
 */
public class StatementCursor extends ResultCursor
{
    private static String footprint = "$Revision: #1 $";

    private ParameterSet parameters;

    public StatementCursor(ParameterSet parameters)
    {
        this.parameters = parameters;
        // Output parameters always form exactly one row, whatever the parameter count.
        rowCount = 1;
    }

    /** The parameter set of the statement; a prepared statement's set is replaced on prepare. */
    public void setParameters(ParameterSet parameters)
    {
        this.parameters = parameters;
        // A new parameter set resets the row position so its row is read afresh.
        currentRow = 0;
    }

    public ParameterSet getParameters()
    {
        return parameters;
    }

    public BaseData getValueAt(int column, int type) throws SQLException
    {
        // The type argument is not used; column goes straight to getOutValue as the parameter
        // index.
        return parameters.getOutValue(column).getInternalValue();
    }
}
