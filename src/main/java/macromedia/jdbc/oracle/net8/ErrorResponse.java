/*
 * Decodes a server error and status record; nothing is ever written. readFrom takes an optional
 * leading 4-byte field, then a fixed run of cursor, error code, counter and position fields. It
 * skips several variable blocks and, when the code is non-zero, reads the error text. The decoded
 * code drives getSqlState, isPlsqlErr and isShiftJis, and four of the position fields feed
 * formatTimestamp. The object is meant to be reused: errorText survives between reads so that a
 * 1403 record can take the earlier text when reuseText is set.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import macromedia.jdbc.oracle.OracleImplConnection;
import macromedia.oracleutil.CodecException;

public class ErrorResponse
  extends Net8Message
{
  private static String footprint = "$Revision: #4 $";
  public int cursorId = 0;
  public int errorCode = 0;
  public short warningFlags = 0;
  public short paramCount = 0;
  public short columnNumber = 0;
  public short fetchFlags = 0;
  public byte typeCode = 0;
  public byte charsetForm = 0;
  public short rowCount = 0;
  public short rowSize = 0;
  public byte precision = 0;
  public byte dataType = 0;
  public long year = 0L;
  public long month = 0L;
  public long flagsLong = 0L;
  public long day = 0L;
  public long hour = 0L;
  public int rowsProcessed = 0;
  public byte scale = 0;
  public byte charset = 0;
  public short columnFlags = 0;
  public int extraSize = 0;
  /**
   * errorText is kept across reads for the 1403 case; errorMessage holds the text of the latest
   * read that carried one.
   */
  public String errorMessage; String errorText = null;
  private OracleImplConnection connection;
  public boolean reuseText = false;

  public boolean isLobColumn;

  public ErrorResponse(OracleImplConnection connection) {
    this.family = 4;
    this.connection = connection;
  }

  /**
   * The narrowing cast keeps only the low 16 bits, so an id above 32767 comes back negative.
   */
  public short getCursorId() {
    return (short) this.cursorId;
  }

  public short getColumnNumber() {
    return this.columnNumber;
  }

  public void writeTo(PacketWriter writer) throws CodecException {}

  public void readFrom(PacketReader reader) throws CodecException, SQLException {
    // Servers at 1000000000 or above put an extra 4-byte field first, which is read and dropped.
    if (this.connection.serverVersion >= 1000000000L) {
      reader.readB4();
    }

    this.cursorId = reader.readB4();
    this.errorCode = reader.readB4();
    this.warningFlags = reader.readB2();
    this.paramCount = reader.readB2();
    this.columnNumber = reader.readB2();
    this.fetchFlags = reader.readB2();
    this.typeCode = reader.readByte();
    this.charsetForm = reader.readByte();
    this.rowCount = reader.readB2();
    this.rowSize = reader.readB2();
    this.precision = reader.readByte();
    this.dataType = reader.readByte();
    this.year = reader.readLongB4();
    this.month = reader.readUB2();
    this.flagsLong = reader.readByte();
    this.day = reader.readLongB4();
    this.hour = reader.readUB2();
    this.rowsProcessed = reader.readB4();
    this.scale = reader.readByte();
    this.charset = reader.readByte();
    this.columnFlags = reader.readB2();
    this.extraSize = reader.readB4();

    // Reset on each read so the flag never carries over from an earlier record.
    this.isLobColumn = false;

    // Only data type 33 combined with type code 24, 91, 94 or 97 marks the column as a LOB.
    if (this.dataType == 33) {
      switch (this.typeCode) {
        case 24:
        case 91:
        case 94:
        case 97:
          this.isLobColumn = true;
          break;
      }
    }
    // A non-zero 4-byte flag announces a chunked block, which is skipped.
    if (reader.readB4() != 0) {
      reader.skipChunked();
    }

    // A 2-byte count of 2-byte entries follows; they are all skipped.
    short count = reader.readB2();
    for (int i = 0; i < count; i++)
      reader.skipB2();
    // A non-zero flag byte is followed by four signed 4-byte values, all skipped.
    if (reader.readByte() != 0) {
      for (int j = 0; j < 4; j++) {
        reader.skipSB4();
      }
    }
    reader.skipB2();
    // With error code 0 no text is read, and errorMessage is left as it was.
    if (this.errorCode != 0) {
      // 1403 may reuse the previously read message text
      if (this.errorCode == 1403) {
        // Only when text is already cached and reuseText is set is the new chunked text skipped;
        // otherwise it is decoded and cached.
        if (this.errorText != null && this.reuseText) {
          reader.skipChunked();
        } else {
          byte[] strdata = reader.readChunkedBytes(1024);
          this.errorText = reader.getOwner().decode(strdata, 0, strdata.length);
        }
        this.errorMessage = this.errorText;
        return;
      }
      // The text is decoded with the reader owner's decode method.
      byte[] textdata = reader.readChunkedBytes(1024);
      this.errorMessage = reader.getOwner().decode(textdata, 0, textdata.length);
    }
  }

  /**
   * Packs year, month, day and hour through BindRowMessage.encodeRowId into an 18-byte buffer,
   * then turns the written bytes into a string with the platform default charset.
   */
  public String formatTimestamp() {
    byte[] buffer = new byte[18];
    int length = BindRowMessage.encodeRowId(this.year, this.month, this.day, this.hour, buffer, 0);
    return new String(buffer, 0, length);
  }

  /**
   * True for the errors of the PL/SQL engine (ORA-06500 to ORA-06599).
   */
  public boolean isPlsqlErr() {
    return this.errorCode >= 6500 && this.errorCode <= 6599;
  }

  /**
   * Returns true only for error codes 932 and 942.
   */
  public boolean isShiftJis() {
    if (this.errorCode == 932 || this.errorCode == 942)
      return true;
    return false;
  }

  /**
   * Maps the error code to a SQLSTATE, e.g. 1017 gives "28000" and 942 gives "42S02"; any code not
   * listed gives "HY000".
   */
  public String getSqlState() {
    String result;
    switch (this.errorCode) {
      case 1:
      case 1400:
      case 2291:
        result = "23000";
        break;
      case 256:
        result = "HYC00";
        break;
      case 604:
      case 1013:
        result = "HY008";
        break;
      case 900:
      case 903:
      case 911:
        result = "42000";
        break;
      case 904:
        result = "42S22";
        break;
      case 913:
      case 947:
        result = "21S01";
        break;
      case 942:
        result = "42S02";
        break;
      case 955:
        result = "42S01";
        break;
      case 1002:
        result = "HY010";
        break;
      case 1008:
        result = "07S01";
        break;
      case 1017:
        result = "28000";
        break;
      case 1033:
      case 1034:
      case 1035:
      case 1089:
      case 1090:
      case 2048:
        result = "08001";
        break;
      case 1418:
        result = "42S12";
        break;
      case 1438:
      case 1426:
        result = "22003";
        break;
      case 1430:
        result = "42S21";
        break;
      case 1465:
      case 1722:
        result = "22018";
        break;
      case 1476:
        result = "22012";
        break;
      case 1730:
        result = "21S02";
        break;
      default:
        result = "HY000";
        break;
    }
    return result;
  }
}
