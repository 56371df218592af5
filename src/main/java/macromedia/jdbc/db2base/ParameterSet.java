package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * The parameters of one execution of a statement, 1-based: per parameter the value the caller
 * set (slot 1, the input; slot 4, the input of an INOUT parameter), the value the server
 * returned (slot 2, the output) and the description (ParameterInfo, 0-based as the describe
 * fills it).
 */
public class ParameterSet
{
    private static String footprint = "$Revision: #1 $";

    private ParameterValue[] inputs;
    private ParameterValue[] outputs;
    private ParameterInfo[] infos;
    /** The slots set per parameter (1 input, 2 output); what registerOutParameter adds. */
    private int[] modes;
    private ErrorFactory errors;
    private BaseConnection connection;

    /**
     * A count may be 0; then check rejects every index.
     */
    public ParameterSet(int count, ErrorFactory errors, BaseConnection connection)
    {
        inputs = new ParameterValue[count];
        outputs = new ParameterValue[count];
        infos = new ParameterInfo[count];
        modes = new int[count];
        this.errors = errors;
        this.connection = connection;
    }

    public int size()
    {
        return inputs.length;
    }

    private void check(int index) throws SQLException
    {
        // Indexes are 1-based here; getInfo and setInfo take 0-based indexes and do no check of
        // their own.
        if (index < 1 || index > inputs.length)
            throw errors.createException(6008);
    }

    /**
     * The value of parameter index in a slot (1 or 4 the input, 2 the output); created empty
     * when none was set yet.
     */
    public ParameterValue getValue(int index, int slot) throws SQLException
    {
        check(index);
        // Slot 2 reads the output; every other slot, 4 included, reads the same input array.
        if (slot == 2)
            return getOutValue(index);
        // Reading creates an empty value but leaves the mode bit alone, so isSet stays false until
        // setValue.
        if (inputs[index - 1] == null)
            inputs[index - 1] = new ParameterValue(connection);
        return inputs[index - 1];
    }

    public void setValue(int index, int slot, ParameterValue value) throws SQLException
    {
        check(index);
        if (slot == 2)
            outputs[index - 1] = value;
        else
            inputs[index - 1] = value;
        // The bits accumulate: a parameter given both an input and an output has 3, which isSet
        // and isOutput both see.
        modes[index - 1] |= (slot == 2) ? 2 : 1;
    }

    /** The output value of parameter index, created empty when the server has sent none. */
    public ParameterValue getOutValue(int index) throws SQLException
    {
        check(index);
        if (outputs[index - 1] == null)
            outputs[index - 1] = new ParameterValue(connection);
        return outputs[index - 1];
    }

    /** Whether a value was set for the input of parameter index. */
    public boolean isSet(int index)
    {
        // Precondition: index must be in 1..size(); unlike getValue there is no check, so a wrong
        // index throws ArrayIndexOutOfBoundsException.
        return (modes[index - 1] & 1) != 0;
    }

    /** Marks parameter index as an output of the given java.sql.Types type and scale. */
    public void registerOutput(int index, int sqlType, int scale) throws SQLException
    {
        ParameterValue out = getOutValue(index);
        out.sqlType = sqlType;
        out.scale = scale;
        // Only the output bit is added, so an INOUT parameter keeps its input value and its set
        // bit.
        modes[index - 1] |= 2;
    }

    /** Whether parameter index is an output (registered or described as OUT/INOUT). */
    public boolean isOutput(int index)
    {
        return (modes[index - 1] & 2) != 0;
    }

    public ParameterInfo getInfo(int i)
    {
        return infos[i];
    }

    public void setInfo(int i, ParameterInfo info)
    {
        infos[i] = info;
    }

    /** Forgets the input values (clearParameters); outputs and descriptions stay. */
    public void clear()
    {
        for (int i = 0; i < inputs.length; i++)
        {
            inputs[i] = null;
            // Only the input bit is cleared, so a registered output stays registered.
            modes[i] &= ~1;
        }
    }

    /** A copy of the input values, for a batch: the values the caller sets next go elsewhere. */
    public ParameterSet copy() throws SQLException
    {
        ParameterSet c = new ParameterSet(inputs.length, errors, connection);
        for (int i = 0; i < inputs.length; i++)
        {
            if (inputs[i] != null)
            {
                // Type, scale and length are set explicitly after copyFrom, so the copy carries
                // them whatever copyFrom takes over.
                ParameterValue v = new ParameterValue(connection);
                v.copyFrom(inputs[i], connection);
                v.sqlType = inputs[i].sqlType;
                v.scale = inputs[i].scale;
                v.length = inputs[i].length;
                c.inputs[i] = v;
            }
            // Outputs and descriptions are shared with the original, not copied; only the inputs
            // are new objects.
            c.outputs[i] = outputs[i];
            c.infos[i] = infos[i];
            c.modes[i] = modes[i];
        }
        return c;
    }
}
