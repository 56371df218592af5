/*
 * Reads and writes two-byte integer values. writeFields sends the bound value as a short.
 * readFields checks the optional null indicator, makes sure two bytes are buffered and reads them
 * in the byte order chosen by context.ebcdicSql; createSection and execute pass the stored value
 * on as holder type 3. reset and readHeader fix precision at 5, scale at 0 and fetchSize at 6.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;
import macromedia.jdbc.db2base.BaseData;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.WarningCollector;

public class ShortType extends DrdaDataType 
{
  static private String footprint = "$Revision: #3 $";

  public ShortType(DrdaDescriptor cursor, DrdaConnection connection, boolean prototype)
  {
    super(cursor, connection, prototype);

    if (prototype)
    {
      drdaType = 5;
      sqlType = 501;
    }
    else
    {
      drdaType = 4;
      sqlType = 500;
    }
  }

  /**
   * value holds the last row read and is meaningful only while isNull is false.
   */
  short value;

  public void writeFields(macromedia.jdbc.db2.drda.DrdaPacketWriter writer, ErrorFactory errors) throws CodecException, SQLException
  {
    writer.writeShort(descriptor.value.getShort(context.exceptions));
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

    if (reply.input.chunkLength - reply.input.chunkPos < 2)
      reply.readRows(2, warnings);
    
    if(reply.input.chunkLength - reply.input.chunkPos < 2)
      reply.readRows(2, warnings);

    // The byte order is set on the shared input right before each read, so the result does not
    // depend on the order an earlier reader left behind.
    reply.input.bigEndian = context.ebcdicSql;
    
    value = reply.input.readShort();
  }

  public void reset(int dataType, int precision, int rowCount, long maxLength) 
  {
    descriptor.precision = 5;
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
    descriptor.precision = 5;
    descriptor.rowCount = 0;
    descriptor.scale = 0;
    descriptor.fetchSize = descriptor.precision + 1;
  }

  public macromedia.jdbc.db2base.BaseData createSection(int dataType, BlockingCursor cursor) throws CodecException, SQLException 
  {
    BaseData column = BaseData.create(3, context.connection.baseConnection);

    if (isNull)
      column.setNull();
    else
      column.setShort(value);

    return column;
  }

  public void execute() throws CodecException, SQLException
  {
    if (isNull)
      descriptor.value.setNullOfType(3);
    else
      descriptor.value.setShort(value);
  }
}
