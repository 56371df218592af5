/*
 * Reads a per-column flags reply (family 11): a sequence byte, a column count, four skipped 2-byte
 * fields, then one flag byte per column. Each flag byte is applied to the matching BindValue of
 * the given BindRowMessage, if one was given.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import macromedia.jdbc.oracle.BindValue;
import macromedia.oracleutil.CodecException;

public class ParameterInfoResponse
  extends Net8Message
{
  private static String footprint = "$Revision: #1 $";
  public int sequence;
  public int columnCount;
  private BindRowMessage metadata;

  public ParameterInfoResponse(BindRowMessage metadata) {
    this.family = 11;
    this.metadata = metadata;
  }

  public void writeTo(PacketWriter writer) throws CodecException {}

  public void readFrom(PacketReader reader) throws CodecException, SQLException {
    this.sequence = reader.readByte();

    short low = reader.readB2();
    // Count = second value shifted left 8 plus the first, e.g. first 5 and second 1 give 261.
    this.columnCount = (reader.readB2() << 8) + low;

    reader.readB2();
    reader.readB2();
    reader.readB2();
    reader.readB2();

    BindValue[] columns = null;
    // Without metadata the flag bytes are still read, so that the reader stays aligned; with
    // metadata, the column array must hold at least columnCount entries.
    if (this.metadata != null) columns = this.metadata.getColumnInfo().items;

    for (int i = 0; i < this.columnCount; i++) {
      byte flags = reader.readByte();
      if (columns != null) {
        columns[i].setFlags(flags);
      }
    }
  }
}
