/*
 * Sends an XA start call (family 3, code 103) and keeps the payload the server returns. Mode 1
 * sends no payload. Any other mode sends the payload from an earlier readFrom, so a start in mode
 * 1 must come before them. On wire protocol 11, flags and lengths for the connection's link name
 * and user go in the header, and the strings follow the padded 128-byte xid block. The reply gives
 * a status and a new payload.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import javax.transaction.xa.Xid;

import macromedia.jdbc.oracle.OracleImplConnection;
import macromedia.oracleutil.CodecException;

public class XaStartRequest
  extends Net8Request
{
  private static String footprint = "$Revision: #2 $";

  private byte mode;

  private byte[] payload;

  private Xid xid;
  public int status = -1;
  private int timeout = 60;

  private int flags;

  OracleImplConnection connection;

  public XaStartRequest(OracleImplConnection connection) {
    this.family = 3;
    this.code = 103;
    this.connection = connection;
  }

  /**
   * Unlike XaEndRequest, no payload is passed in; it only comes from readFrom.
   */
  public void setParams(byte mode, int timeout, int flags, Xid xid) {
    this.mode = mode;
    this.timeout = timeout;
    this.flags = flags;
    this.xid = xid;
  }

  public byte[] getPayload() {
    return this.payload;
  }

  public void writeTo(PacketWriter writer) throws CodecException {
    boolean hasPayload = false;
    writer.writeShort((short)this.mode);

    // Mode 1 sends a 0 flag and length 0; any other mode needs a non-null payload, or the length
    // read fails.
    if (this.mode == 1) {
      writer.writeByte((byte)0);
      writer.writeInt(0);
    } else {
      writer.writeByte((byte)1);
      writer.writeInt(this.payload.length);
      hasPayload = true;
    }
    writer.writeInt(this.xid.getFormatId());
    byte[] gtid = this.xid.getGlobalTransactionId();
    byte[] bqa = this.xid.getBranchQualifier();
    writer.writeInt(gtid.length);
    writer.writeInt(bqa.length);
    writer.writeByte((byte)1);
    writer.writeInt(128);
    // Flags go before timeout here, the reverse of XaEndRequest.
    writer.writeInt(this.flags);
    writer.writeInt(this.timeout);
    writer.writeByte((byte)1);
    writer.writeByte((byte)1);
    writer.writeByte((byte)1);

    // On protocol 11 each of link name and user sends a present flag and its Java character count,
    // or 0 and 0 when absent.
    if (this.connection.wireProtocolVersion == 11)
    {
      if (this.connection.linkName != null) {
        writer.writeByte((byte)1);
        writer.writeInt(this.connection.linkName.length());
      } else {
        writer.writeByte((byte)0);
        writer.writeInt(0);
      }

      if (this.connection.linkUser != null) {
        writer.writeByte((byte)1);
        writer.writeInt(this.connection.linkUser.length());
      } else {
        writer.writeByte((byte)0);
        writer.writeInt(0);
      }
    }
    if (hasPayload) {
      writer.writeBytes(this.payload, 0, this.payload.length);
    }
    writer.writeBytes(gtid, 0, gtid.length);
    writer.writeBytes(bqa, 0, bqa.length);
    // the xid block is padded to 128 bytes
    int avail = 128 - (gtid.length + bqa.length);
    if (avail > 0) writer.writePadding(avail);
    writer.writeByte((byte)0);

    // The link strings follow the trailing zero byte, in the same order as their header entries.
    if (this.connection.wireProtocolVersion == 11)
    {
      if (this.connection.linkName != null)
        writer.writeString(this.connection.linkName);
      if (this.connection.linkUser != null) {
        writer.writeString(this.connection.linkUser);
      }
    }
  }

  public void readFrom(PacketReader reader) throws CodecException, SQLException {
    this.status = reader.readB4();
    // A 4-byte count, then that many payload bytes, which replace the stored payload for
    // getPayload and for later mode writes.
    int count = reader.readB4();

    this.payload = new byte[count];
    reader.readBytes(this.payload, 0, count);
  }
}
