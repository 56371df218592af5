package macromedia.jdbc.sybase.tds;

import java.sql.SQLException;

import macromedia.jdbc.sybasebase.WarningCollector;
import macromedia.sybaseutil.DataReader;
import macromedia.sybaseutil.DataWriter;
import macromedia.sybaseutil.UtilException;

/**
 * Sets session options with OPTIONCMD requests (command 1, set).
 */
public class TdsOptions extends TdsRequest {
  private static String footprint = "$Revision: #1 $";

  public TdsOptions(TdsConnection connection, DataReader input, DataWriter output) {
    super(connection, input, output, 15);
  }

  /**
   * Sets the server option to the value and reads the reply; errors are thrown, messages go
   * to w.
   */
  public void setOption(byte option, Boolean value, WarningCollector w) throws SQLException {
    try {
      prepareRequest();
      synchronized (connection.usageCounter) {
        execute();
        connection.setPacketType(requestType);
        // The OPTIONCMD length is 4, one byte for each of the command (1, set), the option, the
        // argument length and the argument.
        writer.writeByte(TDS_OPTIONCMD);
        // command, option, argument length, argument
        writer.writeShort(4);
        writer.writeByte(1);
        writer.writeByte(option);
        writer.writeByte(1);
        // value must not be null. true goes as 1 and false as 0.
        writer.writeByte(value.booleanValue() ? 1 : 0);
        writer.sendMessage();
      }
      reader.startReply();
      processReply(w);
      release(w);
    } catch (UtilException ex) {
      throw connection.errorFactory.translateException(ex);
    }
  }
}
