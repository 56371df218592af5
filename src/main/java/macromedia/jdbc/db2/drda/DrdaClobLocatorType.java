/*
 * Describes a CLOB column or parameter that travels as a 4 byte locator instead of as data. The
 * constructor fixes its DRDA and SQL type codes and flags, reset and readHeader set precision and
 * fetch size from the column description, and writeHeader and writeFields describe an outgoing
 * value. For incoming rows, readFields copies each row's locator bytes into statusBuffer, and
 * createSection and execute then wrap those bytes in a BlobValue tied to the connection.
 * readFields must therefore run before either of them for the same row; a null flag it reads makes
 * both produce a SQL NULL instead.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2.BlobValue;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.LimitedInputStream;
import macromedia.jdbc.db2base.BaseData;
import macromedia.jdbc.db2base.WarningCollector;

public class DrdaClobLocatorType extends DrdaDataType {

  private static String footprint = "$Revision: #5 $";
  /**
   * Receives the 4 locator bytes that readFields copies from the reply; the same array is refilled
   * for each row and handed to BlobValue by createSection and execute.
   */
  byte statusBuffer[] = new byte[4];

  public DrdaClobLocatorType (DrdaDescriptor pStatement, DrdaConnection pConn,
    boolean pIsPrepared)
  {
    super (pStatement, pConn, pIsPrepared);
    // The DRDA type differs between prepared and unprepared use; the SQL type set below does not.
    if (pIsPrepared) drdaType = 27;
    else drdaType =  26;
    sqlType = 964;
    isLob = true;
    isLong = true;
    isFixedLength = false;
    isVariableLength = true;
    lengthMode = 1;
    isLocator = true;
  }

  public void writeFields (DrdaPacketWriter pWriter, ErrorFactory pFactory)
         throws CodecException, SQLException
  {
      pWriter.writeByte(0);   
      // From protocol level 8 a tag byte 2 and a long length are written, and before that a 4 byte
      // int. Both forms halve the stream's byte length, so a stream of 200 bytes is sent as 100.
      if (context.protocolVersion >= 8) {
         pWriter.writeByte(2);
         // Divide by 2 so that the value goes over the protocol in character format
         pWriter.writeLong((long) (
         (int) ((LimitedInputStream) descriptor.value.getObject()).getLength()/2));
         
      }
      else {         
         // Divide by 2 so that the value goes over the protocol in character format
         pWriter.writeInt ((int)((LimitedInputStream) descriptor.value.getObject()).getLength()/2);
      }
  }


  public void readFields (DrdaReplyHandler pReplyHandler, WarningCollector pWarning)
    throws CodecException, SQLException
  {
    if(nullable) {
      // Ensures one byte is buffered before the null indicator is read; readRows pulls more of the
      // reply when the current chunk runs short.
      if (pReplyHandler.input.chunkLength - pReplyHandler.input.chunkPos < 1) pReplyHandler.readRows (1, pWarning);
      // Any nonzero indicator marks the row as SQL NULL, and the method returns without reading
      // locator bytes.
      if(pReplyHandler.input.readUnsignedByteAsShort() != 0)  {
        isNull = true;
        return; 
      } 
    }
    isNull = false;
    // Recreates the 4 byte target if it is null, because readBytes below fills exactly 4 bytes
    // into it.
    if(statusBuffer==null)
    	statusBuffer = new byte[4];
    if (pReplyHandler.input.chunkLength - pReplyHandler.input.chunkPos < 4) pReplyHandler.readRows (4, pWarning);
    pReplyHandler.input.readBytes(statusBuffer, 0, 4);
    pReplyHandler.queued++;
    // Values read through a locator are marked not updatable.
    descriptor.isUpdatable = false;
  }
  
  public void writeHeader (DrdaPacketWriter pWriter,
    ErrorFactory pFactory)
    throws CodecException, SQLException
  {
      pWriter.writeByte(drdaType);
      // The header always declares a 4 byte field, which matches the size that readFields reads.
      pWriter.writeShort(4);
  }   

  public void reset (int pColumnCount, int pPrecision, int pScale,
                 long pTypeLength)
  {

    // Precision 0 with column count 32777 means an unbounded length, so precision and fetch size
    // become Integer.MAX_VALUE. Otherwise the type length is clamped to Integer.MAX_VALUE; a type
    // length of 5000, for example, gives 5000 for both.
    if (pPrecision == 0 && pColumnCount == 32777) {
        descriptor.precision = Integer.MAX_VALUE;
        descriptor.fetchSize = Integer.MAX_VALUE;
    } else {
    	 if (pTypeLength > Integer.MAX_VALUE) {
    	     descriptor.precision = Integer.MAX_VALUE;
    	     descriptor.fetchSize = Integer.MAX_VALUE;
    	 } else {
    	     descriptor.precision = (int) pTypeLength;          
    	     descriptor.fetchSize = descriptor.precision;         
    	 }
    }
    descriptor.columnCount = pColumnCount;
    descriptor.rowCount = 0;
    descriptor.scale = 0;
  }
  public void readHeader (DrdaReplyHandler pReplyHandler, WarningCollector pWarning)
    throws CodecException, SQLException
  {
    // The count arrives as a signed short, and 32777 read this way is -32759; precision is derived
    // from it only when reset left it at 0.
    descriptor.columnCount = pReplyHandler.input.readShort();
    if (descriptor.precision == 0) {
      if ((short) descriptor.columnCount == -32759) {
        descriptor.precision = Integer.MAX_VALUE;
        descriptor.fetchSize = Integer.MAX_VALUE;
      } else { 
        descriptor.precision = descriptor.columnCount;         
        descriptor.fetchSize = descriptor.columnCount;         
      }
    }
    descriptor.rowCount = 0;
    descriptor.scale = 0;
  }
  
  /**
   * Any exception while building the BlobValue is caught, and the value becomes SQL NULL instead.
   */
  public macromedia.jdbc.db2base.BaseData createSection(int pServerType,BlockingCursor pCursor)
  throws CodecException, SQLException {       
  
     BaseData lValue = BaseData.create(20, context.connection.baseConnection);
     if (isNull) {
        lValue.setNull();
     }
     else {
       Object value = null;
       try{
    	   lValue.setRef(new BlobValue(statusBuffer, context.connection, pCursor, descriptor.codec));   
       }catch(Exception e){
    	   lValue.setNull();
       }
     }
     
     return lValue;
  }

  public void execute() throws CodecException,
  SQLException {
      // Unlike createSection, this passes no cursor; a failed BlobValue still leaves a typed NULL
      // of type 20.
      if (isNull) {
          descriptor.value.setNullOfType(20);
      } else {  
        BaseData.create(20, context.connection.baseConnection);
        try{
            BlobValue blob = new BlobValue(statusBuffer, context.connection, null, descriptor.codec);
            descriptor.value.setObjectValue(blob);
        }catch(Exception e){
            descriptor.value.setNullOfType(20);
        }
      }
  }


}
