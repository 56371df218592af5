package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * The rows the statement's OUTPUT clause returned for the columns asked for (generated keys):
 * read from the statement's result rows; values holds the output row bound to them.
 */
public class GeneratedKeyRow extends BaseResultRow
{
    private static String footprint = "$Revision: #1 $";

    private BaseResultRow source;
    private ParameterSet values;

    public GeneratedKeyRow(BaseConnection connection)
    {
        this.connection = connection.implConnection;
    }

    public void setValues(ParameterSet values)
    {
        this.values = values;
    }

    public ParameterSet getValues()
    {
        return values;
    }

    public void setSource(BaseResultRow source)
    {
        this.source = source;
    }

    public boolean advance(int row) throws SQLException
    {
        return source != null && source.next();
    }

    public BaseData getChunk(int col, int type) throws SQLException
    {
        return source.getChunk(col, type);
    }
}
