/*
 * Logs out of the server: any unread reply is set aside, the LOGOUT token goes out under the
 * connection's usage lock, and the server's reply is then read and dropped.
 */
package macromedia.jdbc.sybase.tds;

import java.sql.SQLException;

import macromedia.sybaseutil.DataReader;
import macromedia.sybaseutil.DataWriter;
import macromedia.sybaseutil.UtilException;

/**
 * Ends the session: the LOGOUT token, then the server's final DONE.
 */
public class TdsLogout extends TdsRequest {
  private static String footprint = "$Revision: #1 $";

  public TdsLogout(TdsConnection connection, DataReader input, DataWriter output) {
    super(connection, input, output, 15);
  }

  public void execute() throws SQLException {
    try {
      // Another request's unread reply is cached first, so this reply is not read into it.
      prepareRequest();
      synchronized (connection.usageCounter) {
        super.execute();
        connection.setPacketType(requestType);
        writer.writeByte(TDS_LOGOUT);
        writer.writeByte(0);
        writer.sendMessage();
      }
      reader.startReply();
      // Also undoes the usage count that execute() raised.
      release();
    } catch (UtilException ex) {
      throw connection.errorFactory.translateException(ex);
    }
  }
}
