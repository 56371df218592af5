/*
 * Sends a request of packet type 6, counting the use under the connection's usage-counter lock. A
 * UtilException from the write is turned into an SQLException through the connection's error
 * factory.
 */
package macromedia.jdbc.sybase.tds;

import java.sql.SQLException;

import macromedia.sybaseutil.DataReader;
import macromedia.sybaseutil.DataWriter;
import macromedia.sybaseutil.UtilException;

public class TdsCloseRequest extends TdsRequest {
  private static String footprint = "$Revision: #1 $";

  // ///////////////////////////////////////////////////////////////////
  // Constructors
  // ///////////////////////////////////////////////////////////////////

  public TdsCloseRequest(TdsConnection connection, DataReader input, DataWriter output)
  {
    super(connection, input, output, 6);
  }

  // ///////////////////////////////////////////////////////////////////
  // implementation
  // ///////////////////////////////////////////////////////////////////

  public void execute()
          throws SQLException {
    try {
      // Holding this lock keeps setting the packet type, sending and counting together as one step
      // against other requests that share the connection.
      synchronized (connection.usageCounter) {
        connection.setPacketType(requestType);
        writer.sendMessage();
        connection.usageCounter.increment();
      }
    } catch (UtilException ex) {
      throw connection.errorFactory.translateException(ex);
    }
  }
}
