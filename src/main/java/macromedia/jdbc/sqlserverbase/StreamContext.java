package macromedia.jdbc.sqlserverbase;

/**
 * The context of an operator reading a result of a connection: the result's columns and the
 * connection, whose error factory reports the operator's failures.
 */
public class StreamContext extends ExecutionContext
{
    private static String footprint = "$Revision: #1 $";

    public ConnectionBase connection;

    /**
     * The columns are kept by ExecutionContext; the connection is stored as given in a public
     * field.
     */
    public StreamContext(ColumnInfoList columns, ConnectionBase connection)
    {
        super(columns);
        this.connection = connection;
    }
}
