package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.WarningCollector;

/**
 * Codec for a variable character column. It uses the single-byte codec and space when writing, and
 * reads columnCount bytes like the fixed-width type.
 */
public class VarCharType extends BaseRequest 
{
  static private String footprint = "$Revision: #4 $";

  public VarCharType(DrdaStatement cursor, DrdaConnection connection, boolean prototype)
  {
    super(cursor, connection, prototype);

    if (prototype)
    {
      length = 49;
      offset = 453;
    }
    else
    {
      length = 48;
      offset = 452;
    }

    lastFlag = true;
    autoCommit = false;
  }

  byte[] buffer;
  int bytesRead;

  public void writeFields(macromedia.jdbc.db2.drda.DrdaPacketWriter writer, ErrorFactory errors) throws CodecException, SQLException
  {
    writer.writePaddedString(session.cursorRef.getString(-1, context.exceptions), context.sbcsCodec, session.columnCount, context.sbcsSpace);
  }

  public void readFields(DrdaReplyHandler reply, WarningCollector warnings) throws CodecException, SQLException 
  {
    // For correlated columns, a nonzero indicator byte marks the column null, and no data bytes
    // are read.
    if (correlated)
    {
      if (reply.input.chunkLength - reply.input.chunkPos < 1)
        reply.readRows(1, warnings);

      if (reply.input.readUnsignedByteAsShort() != 0)
      {
        complete = true;
        return;
      }
    }
    
    complete = false;

    if (reply.input.chunkLength - reply.input.chunkPos < session.columnCount)
      reply.readRows(session.columnCount, warnings);

    // The buffer is reused across rows and reallocated only when columnCount changes.
    if (buffer == null || buffer.length != session.columnCount)
      buffer = new byte[session.columnCount];

    bytesRead = reply.input.readBytes(buffer, 0, session.columnCount);
  }

  public macromedia.jdbc.db2base.BaseData createSection(int dataType, BlockingCursor cursor) throws CodecException, SQLException 
  {
    macromedia.jdbc.db2base.BaseData column;

    // Output parameters keep the raw bytes. Other columns decode only the bytesRead bytes.
    if (session.isOutputParam)
    {
      column = this.context.connection.createBinaryValue();

      if (complete)
        column.setNull();
      else
        column.setBytes(copyBytes(buffer));
    }
    else
    {
      column = this.context.connection.createStringValue();

      if (complete)
        column.setNull();
      else
        column.setString(session.statementHandle.decode(buffer, 0, bytesRead));
    }

    return column;
  }

  public void execute() throws CodecException, SQLException
  {
    if (session.isOutputParam)
    {
      if (complete)
        session.cursorRef.setNull(2);
      else
        session.cursorRef.setBytes(buffer);
    }
    else
    {
      if (complete)
        session.cursorRef.setNull(10);
      else
      {
        String value = session.statementHandle.decode(buffer, 0, bytesRead);
        session.cursorRef.setString(value);
      }
    }
  }
}
