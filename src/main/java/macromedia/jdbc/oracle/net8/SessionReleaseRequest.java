/*
 * Session release request (family 3, code 9) with an empty body; only the function code is sent,
 * and the reply carries nothing read here.
 */
package macromedia.jdbc.oracle.net8;

import macromedia.oracleutil.CodecException;

public class SessionReleaseRequest
  extends Net8Request
{
  private static String footprint = "$Revision: #1 $";

  public SessionReleaseRequest() {
    this.family = 3;
    this.code = 9;
  }

  public void writeTo(PacketWriter writer) throws CodecException {}

  public void readFrom(PacketReader reader) throws CodecException {}
}
