/*
 * Runs the first exchange of a session. writeTo sends a fixed protocol prefix and a
 * zero-terminated client banner. readFrom takes the server's protocol version, banner, charset id,
 * flags and attribute list, then a server key block that is read and discarded. From protocol
 * version 6 on it also reads the compile-time and runtime capability arrays. Multi-byte fields
 * here are little-endian, except the key-block length, which is big-endian.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import macromedia.oracleutil.CodecException;

public class HandshakeMessage
  extends Net8Message
{
  private static String footprint = "$Revision: #3 $";
  private byte[] protocolPrefix;
  private byte[] clientBanner;
  public int protocolVersion;
  public String serverBanner;
  public int serverCharset;
  public int serverFlags;
  /** Character set flags for the data type negotiation; 2 when client and server charsets differ. */
  public int charsetFlags;
  public int attributeCount;
  byte[] compileCapabilities;
  byte[] runtimeCapabilities;

  public HandshakeMessage() {
    this.protocolPrefix = new byte[] { 6, 5, 4, 3, 2, 1, 0 };
    this.clientBanner = new byte[] { 74, 97, 118, 97, 95, 84, 84, 67, 45, 56, 46, 50, 46, 48, 0 };

    this.family = 1;
  }

  public byte[] getCompileCapabilities() {
    return this.compileCapabilities;
  }

  public void writeTo(PacketWriter writer) throws CodecException {
    writer.writeByteArray(this.protocolPrefix, 0, this.protocolPrefix.length);
    writer.writeByteArray(this.clientBanner, 0, this.clientBanner.length);
  }

  public void readFrom(PacketReader reader) throws CodecException, SQLException {
    // The byte after the protocol version is read and ignored.
    this.protocolVersion = reader.readByte();
    reader.readByte();
    this.serverBanner = readString(reader);
    this.serverCharset = reader.readShortLE();
    this.serverFlags = reader.readByte();
    this.attributeCount = reader.readShortLE();
    // Each attribute is one byte and a little-endian int, both discarded.
    for (int i = 0; i < this.attributeCount; i++) {
      reader.readByte();
      reader.readIntLE();
    }
    // Big-endian two-byte length, e.g. 0x01 0x02 gives 258.
    int serverKeysLength = (reader.readByte() & 0xFF) * 256 + (reader.readByte() & 0xFF);

    // the server key block is read and discarded
    byte[] readKey = new byte[serverKeysLength];
    reader.readBytes(readKey, 0, serverKeysLength);

    // Below version 6 neither capability array is read, so getCompileCapabilities returns null.
    if (this.protocolVersion >= 6) {
      int keyLen = reader.readByte() & 0xFF;
      this.compileCapabilities = new byte[keyLen];
      reader.readBytes(this.compileCapabilities, 0, keyLen);

      keyLen = reader.readByte() & 0xFF;
      this.runtimeCapabilities = new byte[keyLen];
      reader.readBytes(this.runtimeCapabilities, 0, keyLen);
    }
  }

  /**
   * Reads bytes up to a zero byte, turning each unsigned byte into the char of the same code (0 to
   * 255).
   */
  private final String readString(PacketReader reader) throws CodecException, SQLException {
    StringBuffer result = new StringBuffer(40);

    short b = (short)(reader.readByte() & 0xFF);
    while (b != 0) {
      result.append((char)b);
      b = (short)(reader.readByte() & 0xFF);
    }
    return result.toString();
  }
}
