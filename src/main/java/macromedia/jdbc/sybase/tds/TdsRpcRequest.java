package macromedia.jdbc.sybase.tds;

import java.sql.SQLException;

import macromedia.sybaseutil.DataReader;
import macromedia.sybaseutil.DataWriter;
import macromedia.sybaseutil.UtilException;

/**
 * A procedure call with the DBRPC token: the procedure name, then PARAMFMT and PARAMS.
 */
public class TdsRpcRequest extends TdsRequest {
  private static String footprint = "$Revision: #1 $";

  /** DBRPC option: parameters follow. */
  private static final int RPC_PARAMS = 0x02;

  private String procedureName;

  public TdsRpcRequest(TdsConnection connection, DataReader input, DataWriter output, String procedureName) {
    super(connection, input, output, 15);
    this.procedureName = procedureName;
  }

  public void execute() throws SQLException {
    try {
      prepareRequest();
      // The lock keeps the packet type, the DBRPC token and the parameters together as one message
      // on this connection. prepareRequest runs before it is taken, and the reply is read after it
      // is released.
      synchronized (connection.usageCounter) {
        super.execute();
        connection.setPacketType(requestType);
        int nameLength = writer.getEncodedLength(procedureName);
        writer.writeByte(TDS_DBRPC);
        // This is the token's length: the name's length byte, the encoded name, and the two-byte
        // option. A name of 6 encoded bytes gives 1 + 6 + 2 = 9.
        writer.writeShort(1 + nameLength + 2);
        writer.writeByteLengthString(procedureName);
        writer.writeShort(hasParameters() ? RPC_PARAMS : 0);
        if (hasParameters()) {
          // The call's parameters go by position: their names (the @pN of the statement's text)
          // stay empty.
          for (int i = 0; i < parameterCount; i++)
            parameters[i].name = "";
          writeParameterFormats();
          writeParameterValues();
        }
        writer.sendMessage();
      }
      reader.startReply();
    } catch (UtilException ex) {
      throw connection.errorFactory.translateException(ex);
    }
  }
}
