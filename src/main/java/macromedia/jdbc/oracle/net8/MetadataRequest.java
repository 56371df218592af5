/*
 * Sends a metadata request (family 3, code 67) with a fixed body of ints and flag bytes. The reply
 * is a 2-byte count followed by that many 4-byte values.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import macromedia.oracleutil.CodecException;

public class MetadataRequest
  extends Net8Request
{
  private static String footprint = "$Revision: #1 $";

  public MetadataRequest() {
    this.family = 3;
    this.code = 67;
  }

  public void writeTo(PacketWriter writer) throws CodecException {
    writer.writeInt(0);
    writer.writeInt(3);
    writer.writeByte((byte)1);
    writer.writeInt(3);
    writer.writeByte((byte)0);
    writer.writeInt(0);
    writer.writeByte((byte)0);
    writer.writeInt(0);
    writer.writeByte((byte)1);
    writer.writeInt(3);
    writer.writeByte((byte)1);
    writer.writeByte((byte)0);
    writer.writeInt(0);
    writer.writeByte((byte)0);
    writer.writeByte((byte)0);
    writer.writeInt(0);
    writer.writeByte((byte)0);
    writer.writeInt(7);
    writer.writeInt(0);
    writer.writeInt(0);
  }

  public void readFrom(PacketReader reader) throws CodecException, SQLException {
    // The values are read only to move the reader past the reply, so that the next message starts
    // at its own first byte.
    short count = reader.readB2();
    for (int i = 0; i < count; i++)
      reader.readB4();
  }
}
