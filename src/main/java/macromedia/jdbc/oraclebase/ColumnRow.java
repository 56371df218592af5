package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * The parameters of one execution of a statement: per parameter position (from 1) the input
 * binding the application set and the output binding the server fills. A batch holds one row per
 * parameter set; a row of an in-memory result (ListResultSet) is read through getColumn.
 */
public class ColumnRow
{
    private static String footprint = "$Revision: #1 $";

    /** Kind of a binding: the value sent. */
    public static final int INPUT = 1;
    /** Kind of a binding: the value received. */
    public static final int OUTPUT = 2;

    /**
     * inputs and outputs always have the same length; resize grows both together.
     */
    public BindData[] inputs;
    public BindData[] outputs;
    private final ErrorFactory errorFactory;
    private final BaseConnection connection;

    public ColumnRow(int size, ErrorFactory errorFactory, BaseConnection connection)
    {
        inputs = new BindData[size];
        outputs = new BindData[size];
        this.errorFactory = errorFactory;
        this.connection = connection;
    }

    /** Number of parameter positions. */
    public int size()
    {
        return inputs.length;
    }

    public int getColumnCount()
    {
        return inputs.length;
    }

    /** The input binding of position <i>index</i> (from 1), which a row of values reads. */
    public BindData getColumn(int index) throws SQLException
    {
        return getInput(index);
    }

    public BindData getInput(int index) throws SQLException
    {
        checkIndex(index);
        return inputs[index - 1];
    }

    public BindData getOutput(int index) throws SQLException
    {
        checkIndex(index);
        return outputs[index - 1];
    }

    /** The binding of <i>kind</i> ({@link #INPUT} or {@link #OUTPUT}) at <i>index</i>. */
    public BindData getBinding(int index, int kind) throws SQLException
    {
        return kind == OUTPUT ? getOutput(index) : getInput(index);
    }

    /** Sets the binding of <i>kind</i> at <i>index</i>; positions past the end extend the row. */
    public void setBinding(int index, int kind, BindData data) throws SQLException
    {
        if (index < 1)
            throw errorFactory.createException(6069, new String[] {"setBinding"});
        // The row grows to exactly index: setting position 5 on a row of 3 gives 5 positions, with
        // position 4 left null.
        if (index > inputs.length)
            resize(index);
        if (kind == OUTPUT)
            outputs[index - 1] = data;
        else
            inputs[index - 1] = data;
    }

    /**
     * A new input binding at <i>index</i>, made for <i>sqlType</i>; the one there before stays
     * with the rows that share it (copy, the batch rows of addBatch).
     */
    public BindData bind(int index, int sqlType) throws SQLException
    {
        if (index < 1)
            throw errorFactory.createException(6069, new String[] {"setParameter"});
        if (index > inputs.length)
            resize(index);
        // A new object rather than the old one changed in place, because copy() shares BindData
        // objects between rows.
        BindData d = new BindData(sqlType, connection);
        inputs[index - 1] = d;
        // Both type fields start as sqlType.
        d.sqlType = sqlType;
        d.originalType = sqlType;
        return d;
    }

    /** A copy of the row whose bindings can be changed without touching this one's. */
    public ColumnRow copy()
    {
        ColumnRow r = new ColumnRow(inputs.length, errorFactory, connection);
        // Only the arrays are new; the BindData objects are shared. Replacing a binding in the
        // copy leaves this row alone, but changing a shared BindData shows in both.
        System.arraycopy(inputs, 0, r.inputs, 0, inputs.length);
        System.arraycopy(outputs, 0, r.outputs, 0, outputs.length);
        return r;
    }

    /** Drops the input values (clearParameters). */
    public void clear()
    {
        // Only the inputs are dropped; the output bindings stay.
        for (int i = 0; i < inputs.length; i++)
            inputs[i] = null;
    }

    private void resize(int size)
    {
        // Called only with a size above the current one, so the row only grows here.
        BindData[] in = new BindData[size];
        BindData[] out = new BindData[size];
        System.arraycopy(inputs, 0, in, 0, inputs.length);
        System.arraycopy(outputs, 0, out, 0, outputs.length);
        inputs = in;
        outputs = out;
    }

    private void checkIndex(int index) throws SQLException
    {
        // Valid positions are 1 to size(); setBinding and bind grow the row instead of failing.
        if (index < 1 || index > inputs.length)
            throw errorFactory.createException(6069, new String[] {"parameter " + index});
    }
}
