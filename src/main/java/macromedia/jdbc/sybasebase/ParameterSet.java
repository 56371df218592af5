package macromedia.jdbc.sybasebase;

/**
 * The parameters of one execution of a statement: for each (1-based) the input value (kind 1),
 * the output value when it is registered as an output parameter (kind 2, else null), and what the
 * server described of it.
 */
public class ParameterSet
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The kind values for getValue; any other kind is treated as INPUT.
     */
    public static final int INPUT = 1;
    public static final int OUTPUT = 2;

    private ColumnValue[] inputs;
    private ColumnValue[] outputs;
    private ParamInfo[] infos;

    public ParameterSet(int count, BaseConnection connection)
    {
        inputs = new ColumnValue[count];
        // Outputs stay null until registerOutput is called for that parameter.
        outputs = new ColumnValue[count];
        infos = new ParamInfo[count];
        for (int i = 0; i < count; i++)
            inputs[i] = new ColumnValue(connection);
    }

    /** A copy of the input values (a row of a batch); outputs are not copied. */
    public ParameterSet(ParameterSet that, BaseConnection connection) throws java.sql.SQLException
    {
        // The delegated constructor makes fresh inputs and null outputs; the inputs are then
        // replaced from that.
        this(that.getCount(), connection);
        for (int i = 0; i < inputs.length; i++)
            inputs[i] = new ColumnValue(that.inputs[i], connection);
        // The descriptions array is shared with that, so setParamInfo on either set changes both.
        infos = that.infos;
    }

    public int getCount()
    {
        return inputs.length;
    }

    public ColumnValue getValue(int index, int kind)
    {
        // index counts from 1; an output that was never registered comes back null.
        return (kind == OUTPUT) ? outputs[index - 1] : inputs[index - 1];
    }

    public ColumnValue getOutput(int index)
    {
        return outputs[index - 1];
    }

    /** Registers parameter index as an output parameter. */
    public ColumnValue registerOutput(int index, BaseConnection connection)
    {
        // Registering the same parameter again gives back the value made the first time.
        if (outputs[index - 1] == null)
            outputs[index - 1] = new ColumnValue(connection);
        return outputs[index - 1];
    }

    /** Sets the description of parameter index, counted from 0 as the prepared statement's descriptors are. */
    public void setParamInfo(int index, ParamInfo info)
    {
        // Counted from 0, while getParamInfo counts from 1: setParamInfo(0, x) is read back by
        // getParamInfo(1).
        infos[index] = info;
    }

    public ParamInfo getParamInfo(int index)
    {
        return infos[index - 1];
    }

    /** Clears the input values. */
    public void clear()
    {
        // Only the inputs are reset; outputs and descriptions stay as they are.
        for (int i = 0; i < inputs.length; i++)
            inputs[i].reset();
    }
}
