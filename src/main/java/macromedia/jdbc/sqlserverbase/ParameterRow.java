package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * The parameter values of one execution of a statement, numbered from 1; a batch hands the
 * implementation statement one row per execution (and ResultSource.ofChain reads such rows).
 */
public class ParameterRow
{
    private static String footprint = "$Revision: #1 $";

    /** Row kinds: 1 plain parameters, 2 the first parameter is a procedure's return status. */
    public static final int PLAIN = 1, RETURN_STATUS = 2;

    public ParameterValue[] values;
    public int kind = PLAIN;

    /**
     * Each of the count slots gets its own ParameterValue bound to the connection, so none is ever
     * null. A count of 0 gives an empty row.
     */
    public ParameterRow(int count, BaseConnection connection)
    {
        values = new ParameterValue[count];
        for (int i = 0; i < count; i++)
            values[i] = new ParameterValue(connection);
    }

    public int getCount()
    {
        return values.length;
    }

    /** Parameter index (from 1). */
    public ParameterValue getValue(int index)
    {
        // No range check here: an index outside 1..getCount() throws
        // ArrayIndexOutOfBoundsException. Use the ErrorFactory overload when the index comes from
        // the application.
        return values[index - 1];
    }

    /** Parameter index (from 1); error 6032 when there is no such parameter. */
    public ParameterValue getValue(int index, ErrorFactory errors) throws SQLException
    {
        // The offending index is the only message argument, and the SQLState is 07009.
        if (index < 1 || index > values.length)
            throw errors.createException(6032, new String[] {String.valueOf(index)}, "07009");
        return values[index - 1];
    }

    /** The value set for parameter index (from 1), null for SQL NULL or no such parameter. */
    public Object getParameter(int index) throws SQLException
    {
        // Returns null in three cases: index below 1, index past the end, or SQL NULL. A caller
        // cannot tell them apart from the result.
        if (index < 1 || index > values.length || values[index - 1].isNull())
            return null;
        return values[index - 1].getValueHolder().getObject();
    }

    /** Parameter index (from 1) when it has the mode asked for (ParameterValue.OUT ...), else null. */
    public ParameterValue getValue(int index, int mode)
    {
        if (index < 1 || index > values.length)
            return null;
        ParameterValue p = values[index - 1];
        // mode is a bit mask, so an INOUT (3) parameter matches a query for IN or for OUT. For
        // example, 3 & OUT = 2 is not 0, so it is returned.
        return ((p.mode & mode) != 0) ? p : null;
    }

    /** The first parameter given no value (from 1) that is not an output only, 0 when there is none. */
    public int firstUnset()
    {
        // Any parameter with the OUT bit is skipped, so an output registration alone counts as
        // set.
        for (int i = 0; i < values.length; i++)
            if (!values[i].isModified() && !values[i].isOutput())
                return i + 1;
        return 0;
    }

    /**
     * Clears every value, but each parameter's OUT registration stays (see ParameterValue.clear).
     */
    public void clear()
    {
        for (int i = 0; i < values.length; i++)
            values[i].clear();
    }

    public ParameterRow copy() throws SQLException
    {
        // Built with 0 slots and no connection, then its array is replaced. Each copied
        // ParameterValue brings its own connection from the source.
        ParameterRow row = new ParameterRow(0, null);
        row.kind = kind;
        row.values = new ParameterValue[values.length];
        for (int i = 0; i < values.length; i++)
            row.values[i] = values[i].copy();
        return row;
    }
}
