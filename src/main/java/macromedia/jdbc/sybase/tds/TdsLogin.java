package macromedia.jdbc.sybase.tds;

import java.sql.SQLException;

import macromedia.jdbc.sybasebase.ConnectionProperties;
import macromedia.jdbc.sybasebase.ErrorFactory;
import macromedia.jdbc.sybasebase.WarningCollector;
import macromedia.sybaseutil.DataReader;
import macromedia.sybaseutil.DataWriter;
import macromedia.sybaseutil.UtilException;

/**
 * The TDS 5.0 login: the login record (packet type 2) with the client's capabilities, and the
 * reply with LOGINACK (server version), CAPABILITY and ENVCHANGE (database, charset, packet
 * size). The record declares big-endian integers, IEEE big-endian floats and ASCII.
 */
public class TdsLogin extends TdsRequest {
  private static String footprint = "$Revision: #1 $";

  /** LOGINACK status values. */
  private static final int LOG_SUCCEED = 5;

  /** Capabilities the driver asks for (request) and the data it does not want (response). */
  private static final int[] REQUEST_CAPABILITIES = {
      1, 2, 4, 6, 7, 9,                       // language, RPC, multi statements, cursors, dynamic, params
      10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32,
      33, 34, 35, 36, 37,                     // cursor positioning
      42, 47, 49, 50, 51,                     // text, dynamic, FLTN, BITN, INT8
      59, 66, 71, 72, 80                      // wide tables, ..., date, time, unitext
  };

  private static final int CAPABILITY_MASK_LENGTH = 14;

  public int majorVersion;
  public int minorVersion;

  private ConnectionProperties properties;
  private String password;
  private String authenticationMethod;
  private String servicePrincipalName;
  private ErrorFactory exceptions;

  /**
   * Stays -1 until a LOGINACK is read, so a reply without one is also treated as a refused login.
   */
  private int loginStatus = -1;
  /**
   * Empty until a CAPABILITY token arrives, so hasCapability is false for every bit before then.
   */
  private byte[] serverRequestCapabilities = new byte[0];
  private byte[] serverResponseCapabilities = new byte[0];

  public TdsLogin(TdsConnection connection, DataReader input, DataWriter output,
                  ConnectionProperties properties, String password, String authenticationMethod,
                  String servicePrincipalName, ErrorFactory exceptions) {
    super(connection, input, output, 2);
    this.properties = properties;
    this.password = password;
    this.authenticationMethod = authenticationMethod;
    this.servicePrincipalName = servicePrincipalName;
    this.exceptions = exceptions;
  }

  private String property(String name, String defaultValue) {
    String value = properties.getProperty(name);
    return (value == null) ? defaultValue : value;
  }

  /**
   * Sends the login record.
   */
  public void execute() throws SQLException {
    try {
      // The record is written while holding usageCounter. processReply decrements the counter in
      // its finally block, even when reading the reply fails.
      synchronized (connection.usageCounter) {
        super.execute();
        connection.setPacketType(requestType);
        // clientHostName is used when set, then workStationID, then an empty name.
        String host = property("clientHostName", property("workStationID", ""));
        writeField(host, 30);
        char[] user = properties.getUser();
        writeField(user == null ? "" : new String(user), 30);
        writeField(password == null ? "" : password, 30);
        writeField(property("programID", ""), 30);
        // int2, int4, char, float, date byte orders and usedb
        writer.writeByte(2);
        writer.writeByte(0);
        writer.writeByte(6);
        writer.writeByte(4);
        writer.writeByte(8);
        writer.writeByte(1);
        // bulk copy off, 2 spare bytes, 4 byte spare, 3 spare bytes
        writer.writeByte(0);
        zeros(2);
        writer.writeInt(0);
        zeros(3);
        writeField(property("applicationName", ""), 30);
        writeField(property("serverName", ""), 30);
        // remote password block: 0, length, password, padding to 253, length + 2
        byte[] pw = encode(password == null ? "" : password);
        // A password over 253 bytes does not fit the block and is sent with length 0 rather than
        // cut.
        int pwLength = pw.length > 253 ? 0 : pw.length;
        writer.writeByte(0);
        writer.writeByte(pwLength);
        writer.writeBytes(pw, 0, pwLength);
        zeros(253 - pwLength);
        // The trailing byte is the password length plus 2: a 5-byte password gives 7.
        writer.writeByte(pwLength + 2);
        // protocol version 5.0.0.0, library name, library version
        writer.writeByte(5);
        writer.writeByte(0);
        writer.writeByte(0);
        writer.writeByte(0);
        writeField("Java", 10);
        writer.writeByte(5);
        writer.writeByte(0);
        writer.writeByte(0);
        writer.writeByte(0);
        // no short types, float4 IEEE big-endian, date4 big-endian
        writer.writeByte(0);
        writer.writeByte(12);
        writer.writeByte(16);
        // language (server default), do not set language
        writeField("", 30);
        writer.writeByte(0);
        // old secure info, security login, security spare
        zeros(2);
        writer.writeByte(0);
        zeros(10);
        // charset empty: the server's default charset is used (loadCharset reads its name)
        writeField("", 30);
        writer.writeByte(1);
        // The packet size is sent as text in a 6-byte field, "512" by default.
        writeField(property("packetSize", "512"), 6);
        zeros(4);
        writeCapabilities();
        writer.sendMessage();
      }
      // The reply is awaited outside the lock. Its tokens are read in processReply.
      reader.startReply();
    } catch (UtilException ex) {
      // Failures while sending are reported with SQLState 08001.
      throw connection.errorFactory.translateException(ex, "08001");
    }
  }

  private byte[] encode(String value) throws UtilException {
    int[] holder = new int[1];
    // Only the first holder[0] bytes of the returned buffer are the encoded value. The copy trims
    // off the rest.
    byte[] bytes = writer.getConverter().encodeInto(value, holder);
    byte[] result = new byte[holder[0]];
    System.arraycopy(bytes, 0, result, 0, holder[0]);
    return result;
  }

  /**
   * A fixed field: the value cut to size bytes, padded with zeros, then its length.
   */
  private void writeField(String value, int size) throws UtilException {
    byte[] bytes = encode(value);
    // Each field is size bytes followed by a length byte: "sa" in a 30-byte field is 2 bytes, 28
    // zeros, then 2. A longer value is cut to size bytes, and its length byte is then size.
    int length = Math.min(bytes.length, size);
    writer.writeBytes(bytes, 0, length);
    zeros(size - length);
    writer.writeByte(length);
  }

  private void zeros(int count) throws UtilException {
    for (int i = 0; i < count; i++)
      writer.writeByte(0);
  }

  /**
   * CAPABILITY token: request mask then response mask. Bit n is counted from the last byte.
   */
  private void writeCapabilities() throws UtilException {
    byte[] request = new byte[CAPABILITY_MASK_LENGTH];
    for (int i = 0; i < REQUEST_CAPABILITIES.length; i++)
      setBit(request, REQUEST_CAPABILITIES[i]);
    // No response capability bits are set.
    byte[] response = new byte[CAPABILITY_MASK_LENGTH];
    writer.writeByte(TDS_CAPABILITY);
    // The token length covers both masks with their kind and length bytes: 2 * (2 + 14) = 32.
    writer.writeShort(2 * (2 + CAPABILITY_MASK_LENGTH));
    writer.writeByte(1);
    writer.writeByte(CAPABILITY_MASK_LENGTH);
    writer.writeBytes(request, 0, CAPABILITY_MASK_LENGTH);
    writer.writeByte(2);
    writer.writeByte(CAPABILITY_MASK_LENGTH);
    writer.writeBytes(response, 0, CAPABILITY_MASK_LENGTH);
  }

  private static void setBit(byte[] mask, int bit) {
    // Bit n is in byte length - 1 - n / 8, position n % 8. With 14 bytes, bit 59 is byte 6,
    // position 3. Bits from 112 up are dropped.
    int index = mask.length - 1 - bit / 8;
    if (index >= 0)
      mask[index] |= (byte) (1 << (bit % 8));
  }

  /**
   * Whether the server granted capability bit in its request mask (request true) or its
   * response mask.
   */
  public boolean hasCapability(int bit, boolean request) {
    byte[] mask = request ? serverRequestCapabilities : serverResponseCapabilities;
    int index = mask.length - 1 - bit / 8;
    // Uses the same layout as setBit. A bit beyond the server's mask counts as not granted.
    return index >= 0 && (mask[index] & (1 << (bit % 8))) != 0;
  }

  /**
   * The database the session is in after login.
   */
  public String getDatabaseName() {
    return connection.resultState.databaseName;
  }

  /**
   * Reads the whole login reply. A refused login throws the server's errors, or 6001.
   */
  public void processReply(WarningCollector w) throws SQLException {
    setMode(2);
    try {
      super.processReply(w);
      skipResults();
    } finally {
      // The counter is released in finally, so a failed reply does not leave the connection
      // counted as in use.
      connection.usageCounter.decrement();
    }
    // A refused login, or one with no LOGINACK (status -1), raises 6001 with SQLState 08004.
    if (loginStatus != LOG_SUCCEED) {
      throw exceptions.createException(6001, new String[] {"login refused (status " + loginStatus + ")"}, "08004");
    }
    // Extended formats are used only when the server granted request bit 59.
    connection.useExtendedFormat = hasCapability(59, true);
    // The read timeout set for the login (loginTimeout) does not apply to the session.
    try {
      // Clearing the timeout lets session reads wait without limit. If this fails, the login's
      // timeout stays in force.
      connection.getSocket().setSoTimeout(0);
    } catch (java.net.SocketException e) {
      // The socket keeps the login's timeout.
    }
  }

  public boolean handleToken(byte token, WarningCollector w) throws SQLException {
    try {
      switch (token & 0xFF) {
        case TDS_LOGINACK: {
          int length = reader.readUnsignedShort();
          loginStatus = reader.readUnsignedByte();
          reader.skip(4);
          int nameLength = reader.readUnsignedByte();
          reader.skip(nameLength);
          majorVersion = reader.readUnsignedByte();
          minorVersion = reader.readUnsignedByte();
          // The token length counts the status byte, 4 bytes, the name length byte, the name and 2
          // version bytes. The rest is skipped: for length 20 and a 10-byte name, 20 - 1 - 4 - 1 -
          // 10 - 2 = 2 bytes.
          reader.skip(length - 1 - 4 - 1 - nameLength - 2);
          return true;
        }
        case TDS_CAPABILITY: {
          int length = reader.readUnsignedShort();
          while (length > 0) {
            int kind = reader.readUnsignedByte();
            int maskLength = reader.readUnsignedByte();
            byte[] mask = reader.readBytes(maskLength);
            // Kind 1 is the request mask. Any other kind is kept as the response mask.
            if (kind == 1)
              serverRequestCapabilities = mask;
            else
              serverResponseCapabilities = mask;
            // Each mask costs its kind and length bytes plus the mask itself. The loop ends once
            // the token length is used up.
            length -= 2 + maskLength;
          }
          return true;
        }
        default:
          return super.handleToken(token, w);
      }
    } catch (UtilException ex) {
      throw connection.errorFactory.translateException(ex, "08001");
    }
  }
}
