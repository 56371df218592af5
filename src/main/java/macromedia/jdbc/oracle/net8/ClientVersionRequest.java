/*
 * Request (family 17, code 107) that sends the client's major and minor version numbers and a
 * constant 1; the reply carries nothing this class reads.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import macromedia.oracleutil.CodecException;

public class ClientVersionRequest
  extends Net8Request
{
  private static String footprint = "$Revision: #1 $";
  public int major = 0;
  public int minor = 0;

  public ClientVersionRequest(String major, String minor) {
    this.family = 17;
    this.code = 107;
    // Integer.parseInt throws NumberFormatException when either string is not a decimal integer.
    this.major = Integer.parseInt(major);
    this.minor = Integer.parseInt(minor);
  }

  public void writeTo(PacketWriter writer) throws CodecException {
    writer.writeInt(this.major);
    writer.writeInt(this.minor);
    writer.writeInt(1);
  }

  public void readFrom(PacketReader reader) throws CodecException, SQLException {}
}
