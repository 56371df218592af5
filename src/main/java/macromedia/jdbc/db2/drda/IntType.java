/*
 * Reads and writes four-byte integer values. writeFields sends the bound value as an int.
 * readFields checks the optional null indicator, makes sure four bytes are buffered and reads them
 * in the byte order chosen by context.ebcdicSql; createSection or execute then hand the stored
 * value on. reset and readHeader fix precision at 10, scale at 0 and fetchSize at 11.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;
import macromedia.jdbc.db2base.BaseData;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.WarningCollector;

public class IntType extends DrdaDataType 
{
  static private String footprint = "$Revision: #3 $";

  public IntType(DrdaDescriptor cursor, DrdaConnection connection, boolean prototype)
  {
    super(cursor, connection, prototype);

    if (prototype)
    {
      drdaType = 3;
      sqlType = 497;
    }
    else
    {
      drdaType = 2;
      sqlType = 496;
    }
  }

  /**
   * value holds the last row read and is meaningful only while isNull is false.
   */
  int value;

  public void writeFields(macromedia.jdbc.db2.drda.DrdaPacketWriter writer, ErrorFactory errors) throws CodecException, SQLException
  {
    writer.writeInt(descriptor.value.getInt(context.exceptions));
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

    if (reply.input.chunkLength - reply.input.chunkPos < 4)
      reply.readRows(4, warnings);

    // The byte order is set on the shared input right before each read, so the result does not
    // depend on the order an earlier reader of the same stream left behind.
    reply.input.bigEndian = context.ebcdicSql;
    
    value = reply.input.readInt();
  }

  public void reset(int dataType, int precision, int rowCount, long maxLength)
  {
    descriptor.precision = 10;
    descriptor.fetchSize = descriptor.precision + 1;
    // columnCount takes the dataType argument as given, whereas readHeader reads it from the reply
    // as a short.
    descriptor.columnCount = dataType;
    descriptor.rowCount = 0;
    descriptor.scale = 0;
  }

  public void readHeader(DrdaReplyHandler reply, WarningCollector warnings) throws CodecException, SQLException 
  {
    descriptor.columnCount = reply.input.readShort();
    descriptor.precision = 10;
    descriptor.rowCount = 0;
    descriptor.scale = 0;
    descriptor.fetchSize = descriptor.precision + 1;
  }

  public macromedia.jdbc.db2base.BaseData createSection(int dataType, BlockingCursor cursor) throws macromedia.db2util.CodecException, SQLException 
  {
    // The column uses holder type 4, the same type execute gives to a null value.
    BaseData column = BaseData.create(4, context.connection.baseConnection);

    if (isNull)
      column.setNull();
    else
      column.setInt(value);

    return column;
  }

  public void execute() throws CodecException, SQLException    
  {
    if (isNull)
      descriptor.value.setNullOfType(4);
    else
      descriptor.value.setInt(value);
  }
}
