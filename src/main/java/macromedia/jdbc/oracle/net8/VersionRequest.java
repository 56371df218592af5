/*
 * Sends a request of family 3 and code 59 with a fixed four-field body, then reads the reply: a
 * two-byte length, an auth text of that length and a four-byte serverFlags value. With plainText
 * the text is read directly as a string; otherwise that many bytes are read in chunks and decoded
 * by the reader's owning converter.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import macromedia.oracleutil.CharsetConverter;
import macromedia.oracleutil.CodecException;

public class VersionRequest
  extends Net8Request
{
  private static String footprint = "$Revision: #1 $";

  public String authValue;

  public int serverFlags;
  private boolean plainText;

  public VersionRequest(boolean _plainText) {
    this.plainText = _plainText;
    this.family = 3;
    this.code = 59;
  }

  public void writeTo(PacketWriter writer) throws CodecException {
    writer.writeByte((byte)1);
    writer.writeShort((short)256);
    writer.writeByte((byte)1);
    writer.writeByte((byte)1);
  }

  public void readFrom(PacketReader reader) throws CodecException, SQLException {
    short length = reader.readB2();
    if (this.plainText) {
      this.authValue = reader.readString(length);
    } else {
      CharsetConverter decoder = reader.getOwner();
      byte[] bytes = reader.readChunkedBytes(length);
      this.authValue = decoder.decode(bytes, 0, bytes.length);
    }
    this.serverFlags = reader.readB4();
  }
}
