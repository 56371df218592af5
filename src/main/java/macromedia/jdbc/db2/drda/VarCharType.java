/*
 * Moves variable-length character values between the connection and the driver's value holders.
 * writeFields pads the bound string to columnCount bytes using the single-byte codec and its pad
 * byte, rather than the mixed codec used for fixed-length columns. readFields buffers columnCount
 * raw bytes of one row, and createSection or execute then pass them on, as bytes for output
 * parameters or as a string decoded with the descriptor's codec for anything else.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;
import macromedia.jdbc.db2base.BaseData;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.WarningCollector;

public class VarCharType extends DrdaDataType 
{
  static private String footprint = "$Revision: #4 $";

  public VarCharType(DrdaDescriptor cursor, DrdaConnection connection, boolean prototype)
  {
    super(cursor, connection, prototype);

    if (prototype)
    {
      drdaType = 49;
      sqlType = 453;
    }
    else
    {
      drdaType = 48;
      sqlType = 452;
    }

    lastFlag = true;
    autoCommit = false;
  }

  /**
   * buffer keeps the last row's bytes and is reused while columnCount is unchanged. bytesRead is
   * the count that readBytes returned, and only that many bytes are decoded.
   */
  byte[] buffer;
  int bytesRead;

  public void writeFields(macromedia.jdbc.db2.drda.DrdaPacketWriter writer, ErrorFactory errors) throws CodecException, SQLException
  {
    writer.writePaddedString(descriptor.value.getStringAt(-1, context.exceptions), context.sbcsCodec, descriptor.columnCount, context.sbcsSpace);
  }

  public void readFields(DrdaReplyHandler reply, WarningCollector warnings) throws CodecException, SQLException 
  {
    // For nullable columns, a nonzero indicator byte marks the column null, and no data bytes
    // are read.
    if (nullable)
    {
      if (reply.input.chunkLength - reply.input.chunkPos < 1)
        reply.readRows(1, warnings);

      if (reply.input.readUnsignedByteAsShort() != 0)
      {
        isNull = true;
        return;
      }
    }
    
    isNull = false;

    // readRows is asked for more input only when the current chunk holds fewer than columnCount
    // bytes.
    if (reply.input.chunkLength - reply.input.chunkPos < descriptor.columnCount)
      reply.readRows(descriptor.columnCount, warnings);

    if (buffer == null || buffer.length != descriptor.columnCount)
      buffer = new byte[descriptor.columnCount];

    bytesRead = reply.input.readBytes(buffer, 0, descriptor.columnCount);
  }

  public macromedia.jdbc.db2base.BaseData createSection(int dataType, BlockingCursor cursor) throws CodecException, SQLException 
  {
    macromedia.jdbc.db2base.BaseData column;

    // Output parameters keep the raw bytes in a type-2 holder; every other column becomes a
    // type-10 string.
    if (descriptor.isOutputParam)
    {
      column = BaseData.create(2, context.connection.baseConnection);

      if (isNull)
        column.setNull();
      else
        column.setBytes(copyBytes(buffer));
    }
    else
    {
      column = BaseData.create(10, context.connection.baseConnection);

      if (isNull)
        column.setNull();
      else
        column.setString(descriptor.codec.decode(buffer, 0, bytesRead));
    }

    return column;
  }

  public void execute() throws CodecException, SQLException
  {
    // This mirrors createSection, but it writes into descriptor.value instead of a new holder, and
    // it passes buffer itself rather than copyBytes(buffer).
    if (descriptor.isOutputParam)
    {
      if (isNull)
        descriptor.value.setNullOfType(2);
      else
        descriptor.value.setBytes(buffer);
    }
    else
    {
      if (isNull)
        descriptor.value.setNullOfType(10);
      else
      {
        String value = descriptor.codec.decode(buffer, 0, bytesRead);
        descriptor.value.setString(value);
      }
    }
  }
}
