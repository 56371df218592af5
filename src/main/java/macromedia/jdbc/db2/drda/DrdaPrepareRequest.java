package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.jdbc.db2.DB2ImplConnection;

/**
 * The request of a query statement: prepared and described (PRPSQLSTT, SQLDARD), then opened
 * (OPNQRY with its parameter data; OPNQRYRM, QRYDSC, QRYDTA), the open chained to the prepare
 * when both go in one flow.
 */
public class DrdaPrepareRequest extends DrdaRequestHandler
{
    private static String footprint = "$Revision: #1 $";

    public DrdaPrepareRequest(DB2ImplConnection connection, DrdaConnection session,
                              DrdaByteOrderedDataReader input, DrdaPacketWriter output,
                              DrdaConnectInfo statementInfo)
    {
        super(connection, session, input, output, statementInfo);
    }

    /**
     * Writes the OPNQRY of the prepared statement; count is its correlation id (2 when it is
     * chained to the prepare). The query timeout is enforced by the statement's timeout thread.
     */
    public void openQuery(int queryTimeout, boolean release, short count) throws SQLException
    {
        // Marked before writing. count is the correlation id: 2 pairs this OPNQRY with a prepare
        // written under id 1 in the same flow.
        pending = true;
        writeRequest(connection.warnings, release, count);
    }
}
