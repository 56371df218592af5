package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * A statement with its SQL given once (the prepared form): the SQL is parsed when the statement
 * is made, its parameter markers give the parameter set, and every execution runs it with the
 * values set since. The connection's createStatement also hands out this class, with no SQL.
 */
public class QueryStatement extends StatementBridge
{
    private static String footprint = "$Revision: #1 $";

    public QueryStatement()
    {
    }

    public QueryStatement(BaseConnection connection, String sql, int type, int concurrency) throws SQLException
    {
        initialize(connection, sql, type, concurrency);
    }

    public void initialize(BaseConnection connection, String sql, int type, int concurrency) throws SQLException
    {
        // The base setup runs before prepare, which reads connection, errorFactory and
        // implStatement.
        initialize(connection, type, concurrency, false);
        // Null SQL is the createStatement form: nothing is parsed and no parameter set is made.
        if (sql != null)
            prepare(sql);
    }

    /**
     * Parses the SQL, sizes the parameter set to its markers and hands the SQL to the
     * implementation statement.
     */
    protected void prepare(String text) throws SQLException
    {
        // Parsing comes first, so if the SQL does not parse, sql and parameters keep their earlier
        // values.
        request = parse(text);
        sql = text;
        parameters = new ParameterSet(request.getParameterCount(), errorFactory, connection);
        implStatement.setStatement(request);
    }

    /** A prepared statement runs its parameter sets together; a plain one its SQL texts in turn. */
    public int[] executeBatch() throws SQLException
    {
        // Without SQL the batch holds SQL texts, not parameter sets.
        if (sql == null)
            return super.executeBatch();
        checkOpen();
        return executePreparedBatch();
    }
}
