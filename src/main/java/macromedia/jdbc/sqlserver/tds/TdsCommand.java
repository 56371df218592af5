package macromedia.jdbc.sqlserver.tds;

import java.sql.SQLException;

import macromedia.jdbc.sqlserver.TdsPacketReader;
import macromedia.jdbc.sqlserver.SQLServerStatementImpl;
import macromedia.jdbc.sqlserver.TdsPacketWriter;
import macromedia.jdbc.sqlserverbase.WarningList;
import macromedia.sqlserverutil.CodecException;

/**
 * A SQL batch request (packet type 1): the text goes to the server as UCS-2 after the
 * ALL_HEADERS block. Rows of the reply are read one by one with hasResults and getCell; execute
 * sends the batch if it is not yet out and reads the reply to its end, throwing its first error.
 */
public class TdsCommand extends TdsStatementRoot
{
    private static String footprint = "$Revision: #1 $";

    /** The statement the results belong to, null for the connection's own requests. */
    protected SQLServerStatementImpl statement;
    /** 1: the caller reads rows; 3: only the outcome counts. */
    protected int options;

    public TdsCommand(TdsConnection connection, TdsPacketReader reader, TdsPacketWriter writer)
    {
        // 1 is the SQL batch packet type.
        super(connection, reader, writer, 1);
    }

    public void setSql(String sql) throws SQLException
    {
        try
        {
            request.writeString(sql);
        }
        catch (CodecException e)
        {
            throw connection.errorFactory.createException(e);
        }
    }

    public void setStatement(SQLServerStatementImpl statement)
    {
        this.statement = statement;
    }

    /**
     * Sets how the reply is read and where its warnings go (the connection's list when null).
     */
    public void setOptions(int options, WarningList warnings)
    {
        this.options = options;
        // Null leaves the current list in place rather than clearing it.
        if (warnings != null)
            this.warnings = warnings;
    }

    /**
     * Sends the batch if needed and reads on to the next row: true when a row was read.
     */
    public boolean hasResults(WarningList warnings) throws SQLException
    {
        if (warnings != null)
            this.warnings = warnings;
        send();
        // Nothing pending means the reply was already read to its end, so further calls keep
        // returning false.
        if (!responsePending)
            return false;
        if (nextRow())
            return true;
        // Past the last row, the rest of the reply is read, and its first error is thrown here.
        finish();
        return false;
    }

    /**
     * Sends the batch if needed and reads the reply to its end.
     */
    public void execute() throws SQLException
    {
        send();
        // The reply must be read to its end before reset, since a connection carries one reply at
        // a time.
        finish();
        // the command can be given its next request
        reset();
    }
}
