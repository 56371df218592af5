package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * The parameter values of one execution of a statement, numbered from 1; a batch hands the
 * implementation statement one row per execution.
 */
public class ParameterRow
{
    private static String footprint = "$Revision: #1 $";

    /** Row kinds: 1 plain parameters, 2 the first parameter is a procedure's return status. */
    public static final int PLAIN = 1, RETURN_STATUS = 2;

    public ParameterValue[] values;
    public int kind = PLAIN;

    public ParameterRow(int count)
    {
        values = new ParameterValue[count];
        for (int i = 0; i < count; i++)
            values[i] = new ParameterValue();
    }

    public int getCount()
    {
        return values.length;
    }

    /** Parameter index (from 1); error 6032 when there is no such parameter. */
    public ParameterValue getValue(int index, ErrorFactory errors) throws SQLException
    {
        if (index < 1 || index > values.length)
            throw errors.createException(6032, new String[] {String.valueOf(index)}, "07009");
        return values[index - 1];
    }

    /** Parameter index (from 1) when it has the mode asked for (ParameterValue.OUT ...), else null. */
    public ParameterValue getValue(int index, int mode)
    {
        if (index < 1 || index > values.length)
            return null;
        ParameterValue p = values[index - 1];
        return ((p.mode & mode) != 0) ? p : null;
    }

    /** The first parameter not given a value (from 1), 0 when all have one. */
    public int firstUnset()
    {
        for (int i = 0; i < values.length; i++)
            if (!values[i].isSet && !values[i].isOutput())
                return i + 1;
        return 0;
    }

    public void clear()
    {
        for (int i = 0; i < values.length; i++)
        {
            values[i].isSet = false;
            values[i].value = null;
            values[i].mode &= ~ParameterValue.IN;
        }
    }

    public ParameterRow copy()
    {
        ParameterRow row = new ParameterRow(0);
        row.kind = kind;
        row.values = new ParameterValue[values.length];
        for (int i = 0; i < values.length; i++)
            row.values[i] = values[i].copy();
        return row;
    }
}
