/*
 * Sends an XA end call (family 3, code 104) for the transaction given to setParams, which must run
 * before writeTo because a null xid fails. The header sends the mode, payload flag and length, xid
 * format id and part lengths, then timeout and flags. After it come the payload, an extra zero on
 * newer servers, and the xid bytes padded to a 128-byte block. The reply is a single 4-byte
 * status.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import javax.transaction.xa.Xid;

import macromedia.jdbc.oracle.OracleImplConnection;
import macromedia.oracleutil.CodecException;

public class XaEndRequest
  extends Net8Request
{
  private static String footprint = "$Revision: #2 $";

  private byte mode;

  private byte[] payload;

  private Xid xid;
  public int status = -1;
  private int timeout = 60;

  private int flags;
  private OracleImplConnection connection;

  public XaEndRequest(OracleImplConnection connection) {
    this.family = 3;
    this.code = 104;
    this.connection = connection;
  }

  public void setParams(byte mode, int timeout, int flags, byte[] payload, Xid xid) {
    this.mode = mode;
    this.timeout = timeout;
    this.flags = flags;
    this.payload = payload;
    this.xid = xid;
  }

  public void writeTo(PacketWriter writer) throws CodecException {
    // Mode 5 sends a 0 flag and length 0, and never the payload; other modes send a 1 flag, with
    // the length only if a payload exists.
    writer.writeShort((short)this.mode);

    if (this.mode == 5) {
      writer.writeByte((byte)0);
    }
    else {
      writer.writeByte((byte)1);
    }
    if (this.mode != 5 && this.payload != null) {
      writer.writeInt(this.payload.length);
    }
    else {
      writer.writeInt(0);
    }
    writer.writeInt(this.xid.getFormatId());
    byte[] gtid = this.xid.getGlobalTransactionId();
    byte[] bqa = this.xid.getBranchQualifier();
    writer.writeInt(gtid.length);
    writer.writeInt(bqa.length);
    writer.writeByte((byte)1);
    // 128 is the fixed size of the xid block written at the end.
    writer.writeInt(128);
    // Timeout goes before flags here, the reverse of XaStartRequest.
    writer.writeInt(this.timeout);
    writer.writeInt(this.flags);
    writer.writeByte((byte)1);

    if (this.mode != 5 && this.payload != null)
      writer.writeBytes(this.payload, 0, this.payload.length);
    // Servers at 1002000000 or above expect an extra 4-byte zero before the xid bytes.
    if (this.connection.serverVersion >= 1002000000L)
      writer.writeInt(0);
    writer.writeBytes(gtid, 0, gtid.length);
    writer.writeBytes(bqa, 0, bqa.length);
    // the xid block is padded to 128 bytes
    int avail = 128 - (gtid.length + bqa.length);
    if (avail > 0) writer.writePadding(avail);
  }

  public void readFrom(PacketReader reader) throws CodecException, SQLException {
    this.status = reader.readB4();
  }
}
