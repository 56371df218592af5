/*
 * Asks the server (family 3, code 2) to open a cursor, sending two flag bytes; the reply's 2-byte
 * value becomes cursorId.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import macromedia.oracleutil.CodecException;

public class OpenCursorRequest
  extends Net8Request
{
  private static String footprint = "$Revision: #1 $";

  public short cursorId;

  public OpenCursorRequest() {
    this.family = 3;
    this.code = 2;
    // -1 stands until a reply has been read.
    this.cursorId = -1;
  }

  public void writeTo(PacketWriter writer) throws CodecException {
    writer.writeByte((byte)1);
    writer.writeByte((byte)0);
  }

  public void readFrom(PacketReader reader) throws CodecException, SQLException {
    this.cursorId = reader.readB2();
  }
}
