package macromedia.jdbc.sqlserver.tds;

import java.sql.SQLException;

import macromedia.jdbc.sqlserver.TdsPacketReader;
import macromedia.jdbc.sqlserver.TdsPacketWriter;
import macromedia.jdbc.sqlserverbase.BulkLoadErrorHandler;

/**
 * The INSERT BULK statement that opens a bulk load (a SQL batch): once the server accepted it,
 * the rows follow as a bulk load message (TdsReader). The request is reused for every batch of
 * rows; errors of the reply go to the load's error handler before they are thrown.
 */
public class TdsBulkRequest extends TdsCommand
{
    private static String footprint = "$Revision: #1 $";

    private BulkLoadErrorHandler errorHandler;

    public TdsBulkRequest(TdsConnection connection, TdsPacketReader reader, TdsPacketWriter writer)
    {
        super(connection, reader, writer);
    }

    /**
     * Starts the request anew with the INSERT BULK statement.
     */
    public void setQuery(String query) throws SQLException
    {
        // Clears what the previous batch left, so the request carries only this INSERT BULK text.
        reset();
        setSql(query);
    }

    /**
     * Sets how the reply is read (TdsCommand.setOptions) and who is told of its errors.
     */
    public void configure(int options, BulkLoadErrorHandler handler)
    {
        // A null list keeps whatever warnings list the request already had.
        setOptions(options, null);
        errorHandler = handler;
    }

    public void execute() throws SQLException
    {
        try
        {
            super.execute();
        }
        catch (SQLException e)
        {
            // The handler is told only when one was configured; the error is thrown either way, so
            // callers still see it.
            if (errorHandler != null)
                errorHandler.handleError(e);
            throw e;
        }
    }
}
