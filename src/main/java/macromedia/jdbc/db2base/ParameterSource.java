package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * The parameters of a prepared statement as its ParameterMetaData reads them: the description
 * the server gave (ParameterInfo) where there is one, else what the values set so far say.
 */
public class ParameterSource
{
    private static String footprint = "$Revision: #1 $";

    private final ParameterSet parameters;
    public final ErrorFactory errors;

    public ParameterSource(ParameterSet parameters, ErrorFactory errors)
    {
        this.parameters = parameters;
        this.errors = errors;
    }

    public int getParameterCount()
    {
        return parameters.size();
    }

    /** The description of parameter index (1-based); null when the server described none. */
    public ParameterInfo getInfo(int index) throws SQLException
    {
        check(index);
        ParameterInfo info = parameters.getInfo(index - 1);
        // A description not yet defined counts as none, so the caller falls back to the values
        // set.
        return (info != null && info.defined) ? info : null;
    }

    /** The value set for parameter index (1-based); null when none was set. */
    public ParameterValue getValue(int index) throws SQLException
    {
        check(index);
        // isSet is tested first because ParameterSet.getValue would create and return an empty
        // value for an unset parameter.
        return parameters.isSet(index) ? parameters.getValue(index, 1) : null;
    }

    /** The output registered for parameter index; null when it is no output. */
    public ParameterValue getOutput(int index) throws SQLException
    {
        check(index);
        // getOutValue creates an empty output when none exists, so only parameters marked as
        // output reach it.
        return parameters.isOutput(index) ? parameters.getOutValue(index) : null;
    }

    private void check(int index) throws SQLException
    {
        // Indexes outside 1..size fail here, before ParameterSet's unchecked 0-based getInfo is
        // reached.
        if (index < 1 || index > parameters.size())
            throw errors.createException(6008);
    }
}
