/*
 * Builds the result set's state from a statement and its StatementCursor. The statement supplies
 * the connection and error factory, the cursor supplies the row, and the cursor's ParameterSet
 * supplies one column description per parameter.
 */
package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * The output parameters of a call as a one-row result set: column i is parameter i, described
 * by the type its output was registered with.
 */
public class StatementResult extends QueryResults
{
    private static String footprint = "$Revision: #1 $";

    public StatementResult()
    {
    }

    public StatementResult(QueryStatement statement, StatementCursor cursor)
    {
        initialize(statement, cursor);
    }

    public void initialize(QueryStatement statement, StatementCursor cursor)
    {
        this.statement = statement;
        this.connection = statement.connection;
        this.exceptions = statement.errorFactory;
        this.implementation = cursor;
        ColumnMetadata outputs = new ColumnMetadata();
        ParameterSet set = cursor.getParameters();
        // Counts from 1 through size, so parameter i becomes column i; a set of three gives
        // columns named "1", "2" and "3".
        for (int i = 1; i <= set.size(); i++)
        {
            ResultColumn c = new ResultColumn();
            try
            {
                ParameterValue v = set.getOutValue(i);
                c.sqlType = v.sqlType;
                c.scale = v.scale;
            }
            catch (SQLException e)
            {
                // A parameter whose output value cannot be read still gets a column, typed NULL,
                // so later column numbers stay matched to their parameters.
                c.sqlType = java.sql.Types.NULL;
            }
            c.typeName = SqlType.getName(c.sqlType);
            c.columnName = String.valueOf(i);
            outputs.add(c);
        }
        outputs.exceptions = exceptions;
        this.columns = outputs;
        try
        {
            this.warnings = new WarningCollector(exceptions.getMessages());
        }
        catch (SQLException e)
        {
            this.warnings = null;
        }
    }
}
