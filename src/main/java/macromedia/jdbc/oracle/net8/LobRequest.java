/*
 * Builds a LOB call message (family 3, code 96) and reads the server's answer back into the same
 * fields. writeTo first writes a header of presence flags and lengths for each optional part, then
 * the parts themselves. The layout depends on connection.serverVersion: from 1000000000 on,
 * offset, count and useExtended move after the column types and extraLong is written last, and
 * from 1002000000 on six padding bytes follow. readFrom relies on the same field values that
 * writeTo used.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import macromedia.jdbc.oracle.OracleImplConnection;
import macromedia.oracleutil.CodecException;

public class LobRequest
  extends Net8Request
{
  private static String footprint = "$Revision: #2 $";

  public byte[] sqlData;

  public byte[] paramData;

  public long offset;

  public int count;

  public int bindCount;

  public boolean useExtended;

  public boolean hasDefaults;

  public int opcode;

  public short extraLength;

  public long extraLong;

  public int[] columnTypes;

  public short resultCode;

  private OracleImplConnection connection;

  public LobRequest(int opcode, OracleImplConnection connection) {
    this.resultCode = 0;

    this.family = 3;
    this.code = 96;
    this.sqlData = null;
    this.paramData = null;
    this.offset = 0L;
    this.count = 0;
    this.bindCount = 0;
    this.useExtended = true;
    this.hasDefaults = false;

    this.opcode = opcode;

    this.extraLength = 0;
    this.extraLong = 0L;
    this.columnTypes = null;

    // Opcode 2 starts with offset 1; every other opcode starts with 0.
    if (this.opcode == 2) this.offset = 1L;
    this.connection = connection;
  }

  public LobRequest(int opcode, byte[] sqlData, OracleImplConnection connection) {
    this(opcode, connection);
    this.sqlData = sqlData;
  }

  public void writeTo(PacketWriter writer) throws CodecException {
    // Each optional part is announced by a presence byte and its length, and an absent part by two
    // zero bytes; the part's own bytes are written later, after the header.
    if (this.sqlData != null) {
      writer.writeBoolean((this.sqlData.length > 0));
      writer.writeInt(this.sqlData.length);
    }
    else {
      writer.writeByte((byte)0);
      writer.writeByte((byte)0);
    }

    if (this.paramData != null) {
      writer.writeBoolean((this.paramData.length > 0));
      writer.writeInt(this.paramData.length);
    }
    else if (this.bindCount != 0) {
      writer.writeByte((byte)0);
      writer.writeInt(this.bindCount);
    }
    else {
      writer.writeByte((byte)0);
      writer.writeByte((byte)0);
    }

    // newer servers take offset and count further down
    if (this.connection.serverVersion >= 1000000000L) {
      writer.writeByte((byte)0);
      writer.writeByte((byte)0);
    } else {
      writer.writeLong(this.offset);
      writer.writeInt(this.count);
    }

    writer.writeBoolean((this.extraLength != 0));

    // Older servers get useExtended as this byte; newer ones get it as a boolean after offset and
    // count.
    if (this.useExtended && this.connection.serverVersion < 1000000000L) {
      writer.writeByte((byte)1);
    }
    else {
      writer.writeByte((byte)0);
    }
    writer.writeBoolean(this.hasDefaults);
    writer.writeInt(this.opcode);

    if (this.columnTypes != null) {
      writer.writeBoolean((this.columnTypes.length > 0));
      writer.writeInt(this.columnTypes.length);
    }
    else {
      writer.writeByte((byte)0);
      writer.writeByte((byte)0);
    }
    if (this.connection.serverVersion >= 1000000000L) {
      writer.writeLong(this.offset);
      writer.writeInt(this.count);
      writer.writeBoolean(this.useExtended);
      if (this.connection.serverVersion >= 1002000000L) {
        writer.writePadding(6);
      }
    }
    if (this.sqlData != null)
      writer.writeBytes(this.sqlData, 0, this.sqlData.length);
    if (this.paramData != null)
      writer.writeBytes(this.paramData, 0, this.paramData.length);
    if (this.extraLength != 0) {
      writer.writeShort(this.extraLength);
    }
    if (this.useExtended && this.connection.serverVersion < 1000000000L) {
      writer.writeLong(this.extraLong);
    }
    if (this.columnTypes != null)
    {
      for (int i = 0; i < this.columnTypes.length; i++) {
        writer.writeInt(this.columnTypes[i]);
      }
    }

    if (this.useExtended && this.connection.serverVersion >= 1000000000L) {
      writer.writeLong(this.extraLong);
    }
  }

  public void readFrom(PacketReader reader) throws CodecException, SQLException {
    if (this.sqlData != null) {
      // sqlData and paramData are overwritten in place, so their current lengths set how many
      // bytes are read.
      reader.readBytes(this.sqlData, 0, this.sqlData.length);
    }
    if (this.paramData != null) {
      reader.readBytes(this.paramData, 0, this.paramData.length);
    }
    // extraLength is read back only if it was non-zero when sent.
    if (this.extraLength != 0) {
      this.extraLength = reader.readB2();
    }
    if (this.useExtended) {
      this.extraLong = reader.readLongB8();
    }

    if (this.hasDefaults)
      this.resultCode = reader.readB2();
  }
}
