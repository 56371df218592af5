/*
 * Sends a statement's request over the TDS connection by handing the inherited request to
 * connection.send and flushing the writer, turning a CodecException into an SQLException through
 * the connection's error factory.
 */
package macromedia.jdbc.sqlserver.tds;

import java.sql.SQLException;

import macromedia.jdbc.sqlserver.TdsPacketReader;
import macromedia.jdbc.sqlserver.SQLServerStatementImpl;
import macromedia.jdbc.sqlserver.TdsPacketWriter;
import macromedia.sqlserverutil.CodecException;

public final class TdsStatementContext extends TdsStatementRoot {

    private static String footprint = "$Revision: #1 $";

    public TdsStatementContext(TdsConnection tdsConnection, TdsPacketReader cInfo, TdsPacketWriter database) {
	super(tdsConnection, cInfo, database, 6);
    }

    public void sendRequest(SQLServerStatementImpl statement) throws SQLException {
	try {
	    // Send the request
	    connection.send(request);
	    writer.flush();
	    return;
	} catch (CodecException eC) {
	    throw connection.errorFactory.createException(eC);
	}
    }

}
