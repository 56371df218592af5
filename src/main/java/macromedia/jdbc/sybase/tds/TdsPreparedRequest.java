package macromedia.jdbc.sybase.tds;

import java.sql.SQLException;

import macromedia.jdbc.sybase.ColumnStatus;
import macromedia.jdbc.sybase.ParamDescriptor;
import macromedia.jdbc.sybasebase.WarningCollector;
import macromedia.sybaseutil.DataReader;
import macromedia.sybaseutil.DataWriter;
import macromedia.sybaseutil.ObjectList;
import macromedia.sybaseutil.UtilException;

/**
 * A statement prepared on the server with the DYNAMIC token: prepare ("create proc <id> as
 * <sql>"), execute with PARAMFMT and PARAMS, deallocate.
 */
public class TdsPreparedRequest extends TdsRequest {
  private static String footprint = "$Revision: #1 $";

  /** DYNAMIC types and status. */
  private static final int DYN_PREPARE = 0x01;
  private static final int DYN_EXEC = 0x02;
  private static final int DYN_DEALLOC = 0x04;
  private static final int DYN_HASARGS = 0x01;

  /** Shared by all instances; names run dyn1, dyn2 ... */
  private static int nextId = 1;

  /** The parameters the server described for the statement (ParamDescriptor), or null. */
  public ObjectList paramDescriptors;

  private String sqlText;
  private String statementId;
  private boolean prepared;

  public TdsPreparedRequest(TdsConnection connection, DataReader input, DataWriter output, String sql) {
    super(connection, input, output, 15);
    this.sqlText = sql;
    // The counter is static, so locking on the class keeps ids distinct across threads and
    // connections.
    synchronized (TdsPreparedRequest.class) {
      this.statementId = "dyn" + (nextId++);
    }
  }

  private void writeDynamic(int type, int status, String text) throws UtilException {
    int idLength = writer.getEncodedLength(statementId);
    int textLength = (text == null) ? 0 : writer.getEncodedLength(text);
    writer.writeByte(TDS_DYNAMIC);
    // This is the length after this field: type, status, the id length byte, the id, the text
    // length short and the text. "dyn1" with no text gives 1+1+1+4+2 = 9.
    writer.writeShort(1 + 1 + 1 + idLength + 2 + textLength);
    writer.writeByte(type);
    writer.writeByte(status);
    writer.writeByteLengthString(statementId);
    writer.writeShort(textLength);
    if (textLength > 0)
      writer.writeString(text);
  }

  /**
   * Prepares the statement; the parameter formats of the reply become paramDescriptors.
   */
  public void prepare(WarningCollector w) throws SQLException {
    try {
      prepareRequest();
      synchronized (connection.usageCounter) {
        execute();
        connection.setPacketType(requestType);
        writeDynamic(DYN_PREPARE, 0, "create proc " + statementId + " as " + sqlText);
        writer.sendMessage();
      }
      reader.startReply();
      // Cleared first so that only a PARAMFMT of this reply becomes paramDescriptors.
      lastParamFormats = null;
      release(w);
      // Set only after the reply was read without error. Otherwise deallocate sends nothing.
      prepared = true;
      if (lastParamFormats != null) {
        paramDescriptors = new ObjectList();
        for (int i = 0; i < lastParamFormats.size(); i++)
          paramDescriptors.add(new ParamDescriptor((ColumnStatus) lastParamFormats.get(i)));
      }
    } catch (UtilException ex) {
      throw connection.errorFactory.translateException(ex);
    }
  }

  /**
   * Executes the prepared statement with the parameters set; the reply is then read like that
   * of a query.
   */
  public void executePrepared(WarningCollector w) throws SQLException {
    try {
      prepareRequest();
      synchronized (connection.usageCounter) {
        execute();
        connection.setPacketType(requestType);
        // The formats go before the values. HASARGS is set exactly when they follow.
        writeDynamic(DYN_EXEC, hasParameters() ? DYN_HASARGS : 0, null);
        if (hasParameters()) {
          writeParameterFormats();
          writeParameterValues();
        }
        writer.sendMessage();
      }
      // The reply is left pending. The caller reads it with processReply or nextResult and ends it
      // with release.
      reader.startReply();
    } catch (UtilException ex) {
      throw connection.errorFactory.translateException(ex);
    }
  }

  /**
   * Control 0 also drops the statement on the server.
   */
  public void sendControl(int control) throws SQLException {
    // The reply is dropped first, so the connection is free for the DEALLOC request.
    super.sendControl(control);
    if (control == 0)
      deallocate(null);
  }

  /**
   * Drops the statement on the server.
   */
  public void deallocate(WarningCollector w) throws SQLException {
    if (!prepared)
      return;
    try {
      prepareRequest();
      synchronized (connection.usageCounter) {
        execute();
        connection.setPacketType(requestType);
        writeDynamic(DYN_DEALLOC, 0, null);
        writer.sendMessage();
      }
      reader.startReply();
      release(w);
    } catch (UtilException ex) {
      throw connection.errorFactory.translateException(ex);
    } finally {
      // Cleared even when the request fails, so the drop is never sent twice.
      prepared = false;
    }
  }
}
