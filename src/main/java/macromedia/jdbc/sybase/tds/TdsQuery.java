/*
 * Sends one SQL text, with optional parameter formats and values, as a single request of packet
 * type 15, then starts the reply for the caller to read. The text is encoded before the
 * usage-counter lock is taken. The header, text and parameters are written and sent while the lock
 * is held.
 */
package macromedia.jdbc.sybase.tds;

import java.sql.SQLException;

import macromedia.sybaseutil.DataReader;
import macromedia.sybaseutil.DataWriter;
import macromedia.sybaseutil.UtilException;

public class TdsQuery extends TdsRequest {
  private static String footprint = "$Revision: #1 $";

  // ///////////////////////////////////////////////////////////////////
  // State
  // ///////////////////////////////////////////////////////////////////

  String sqlText;

  // ///////////////////////////////////////////////////////////////////
  // Constructors
  // ///////////////////////////////////////////////////////////////////

  public TdsQuery(TdsConnection connection, DataReader input, DataWriter output, String query)
  {
    super(connection, input, output, 15);
    this.sqlText = query;
  }

  // ///////////////////////////////////////////////////////////////////
  // implementation
  // ///////////////////////////////////////////////////////////////////

  public void execute()
          throws SQLException {
    try {
      int[] varlen = new int[1];

      // varlen receives the number of valid bytes in the returned array, and only that many are
      // written.
      byte[] bytes = this.writer.getConverter().encodeInto(this.sqlText, varlen);
      int len = varlen[0];

      prepareRequest();
      synchronized (super.connection.usageCounter) {
        super.execute();
        super.connection.setPacketType(super.requestType);
        this.writer.writeByte(33);
        // The extra byte is the parameters flag written next; e.g. an 8-byte encoded text gives a
        // length of 9.
        this.writer.writeInt(len + 1);
        this.writer.writeByte(hasParameters() ? 1 : 0);
        this.writer.writeBytes(bytes, 0, len);
        if (hasParameters()) {
          writeParameterFormats();
          writeParameterValues();
        }
        this.writer.sendMessage();
      }

      // This runs outside the lock, and the caller processes the reply.
      this.reader.startReply();
    } catch (UtilException ex) {
      throw super.connection.errorFactory.translateException(ex);
    }
  }
}
