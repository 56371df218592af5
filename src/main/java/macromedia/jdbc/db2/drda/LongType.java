/*
 * Reads and writes eight-byte integer values. writeFields sends the bound value as a long.
 * readFields checks the optional null indicator, makes sure eight bytes are buffered and reads
 * them in the byte order chosen by context.ebcdicSql; createSection and execute pass the stored
 * value on as holder type 5. reset and readHeader fix precision at 19, scale at 0 and fetchSize at
 * 20.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;
import macromedia.jdbc.db2base.BaseData;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.WarningCollector;

public class LongType extends DrdaDataType 
{


  static private String footprint = "$Revision: #4 $";

  public LongType(DrdaDescriptor cursor, DrdaConnection connection, boolean prototype)
  {
    super(cursor, connection, prototype);

    if (prototype)
    {
      drdaType = 23;
      sqlType = 493;
    }
    else
    {
      drdaType = 22;
      sqlType = 492;
    }

    // defaultSize changes, to 3, only when platformCode is 8 and serverType is below 2; every
    // other connection keeps the inherited value.
    if(connection.platformCode == 8 && connection.serverType < 2)
      defaultSize = 3;
  }

  /**
   * value holds the last row read and is meaningful only while isNull is false.
   */
  long value;

  public void writeFields(macromedia.jdbc.db2.drda.DrdaPacketWriter writer, ErrorFactory errors) throws CodecException, SQLException
  {
    writer.writeLong(descriptor.value.getLong(context.exceptions));
  }

  public void readFields(DrdaReplyHandler reply, WarningCollector warnings) throws CodecException, SQLException 
  {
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

    if (reply.input.chunkLength - reply.input.chunkPos < 8)
      reply.readRows(8, warnings);
    
    // The byte order is set on the shared input right before each read, so the result does not
    // depend on the order an earlier reader left behind.
    reply.input.bigEndian = context.ebcdicSql;

    value = reply.input.readLong();
  }

  public void reset(int dataType, int precision, int rowCount, long maxLength)
  {
    descriptor.precision = 19;
    descriptor.fetchSize = descriptor.precision + 1;
    // columnCount takes the dataType argument as given; readHeader instead reads it from the reply
    // as a short.
    descriptor.columnCount = dataType;
    descriptor.rowCount = 0;
    descriptor.scale = 0;
  }

  public void readHeader(DrdaReplyHandler reply, WarningCollector warnings) throws CodecException, SQLException 
  {
    descriptor.columnCount = reply.input.readShort();
    descriptor.precision = 19;
    descriptor.rowCount = 0;
    descriptor.scale = 0;
    descriptor.fetchSize = descriptor.precision + 1;
  }

  public macromedia.jdbc.db2base.BaseData createSection(int dataType, BlockingCursor cursor) throws macromedia.db2util.CodecException, SQLException 
  {
    BaseData column = BaseData.create(5, context.connection.baseConnection);

    if (isNull)
      column.setNull();
    else
      column.setLong(value);

    return column;
  }

  public void execute() throws CodecException, SQLException
  {
    if (isNull)
      descriptor.value.setNullOfType(5);
    else
      descriptor.value.setLong(value);
  }
}
