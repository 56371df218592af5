package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2.BlobValue;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.LimitedInputStream;
import macromedia.jdbc.db2base.ValueHolder;
import macromedia.jdbc.db2base.WarningList;

/**
 * Handles CLOB locators: the row carries a 4 byte status instead of the LOB data itself.
 */
public class DrdaClobLocatorType extends DrdaDataType {

  private static String footprint = "$Revision: #5 $";
  byte statusBuffer[] = new byte[4];

  public DrdaClobLocatorType (DrdaStatement pStatement, DrdaConnection pConn,
    boolean pIsPrepared)
  {
    super (pStatement, pConn, pIsPrepared);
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

  public void writeLength (DrdaPacketWriter pWriter, ErrorFactory pFactory)
         throws CodecException, SQLException
  {
      // The zero byte comes before the length in both protocol forms.
      pWriter.writeByte(0);   
      // The length sent counts characters, so the stream's byte length is halved; for example 200
      // bytes are sent as 100.
      if (connection.protocolLevel >= 8) {
         pWriter.writeByte(2);
         // Divide by 2 so that the value goes over the protocol in character format
         pWriter.writeLong((long) (
         (int) ((LimitedInputStream) statement.cursorRef.getStream()).getLength()/2));
         
      }
      else {         
         // Divide by 2 so that the value goes over the protocol in character format
         pWriter.writeInt ((int)((LimitedInputStream) statement.cursorRef.getStream()).getLength()/2);
      }
  }


  public void readHeader (DrdaReplyHandler pReplyHandler, WarningList pWarning)
    throws CodecException, SQLException
  {
    if(hasNullIndicator) {
      if (pReplyHandler.input.limit - pReplyHandler.input.position < 1) pReplyHandler.readRows (1, pWarning);
      if(pReplyHandler.input.readIndicator() != 0)  {
        isNull = true;
        return; 
      } 
    }
    isNull = false;
    // The buffer is allocated again only if it has been cleared to null.
    if(statusBuffer==null)
    	statusBuffer = new byte[4];
    pReplyHandler.input.readFully(statusBuffer, 0, 4);
    // Counting the locator as queued tells the reply handler that it still has to be resolved.
    pReplyHandler.queued++;
    statement.isUpdatable = false;
  }
  
  public void writeParameters (DrdaPacketWriter pWriter,
    ErrorFactory pFactory)
    throws CodecException, SQLException
  {
      pWriter.writeByte(drdaType);
      // The declared length is 4, matching the 4 byte status read in readHeader.
      pWriter.writeShort(4);
  }   

  public void applyDescriptor (int pColumnCount, int pPrecision, int pScale,
                 long pTypeLength)
  {

    if (pPrecision == 0 && pColumnCount == 32777) {
        statement.precision = Integer.MAX_VALUE;
        statement.fetchSize = Integer.MAX_VALUE;
    } else {
    	 // Type lengths above the int range are capped at Integer.MAX_VALUE; unlike the CLOB
    	 // types, a zero length is kept as zero.
    	 if (pTypeLength > Integer.MAX_VALUE) {
    	     statement.precision = Integer.MAX_VALUE;
    	     statement.fetchSize = Integer.MAX_VALUE;
    	 } else {
    	     statement.precision = (int) pTypeLength;          
    	     statement.fetchSize = statement.precision;         
    	 }
    }
    statement.columnCount = pColumnCount;
    statement.rowCount = 0;
    statement.scale = 0;
  }
  public void readStatus (DrdaReplyHandler pReplyHandler, WarningList pWarning)
    throws CodecException, SQLException
  {
    statement.columnCount = pReplyHandler.input.readShort();
    if (statement.precision == 0) {
      if ((short) statement.columnCount == -32759) {
        statement.precision = Integer.MAX_VALUE;
        statement.fetchSize = Integer.MAX_VALUE;
      } else { 
        statement.precision = statement.columnCount;         
        statement.fetchSize = statement.columnCount;         
      }
    }
    statement.rowCount = 0;
    statement.scale = 0;
  }
  
  public ValueHolder extractValue(int pServerType,BlockingCursor pCursor)
  throws CodecException, SQLException {       
  
     ValueHolder lValue = connection.baseConnection.createValue();
     if (isNull) {
        lValue.setNull();
     }
     else {
       Object value = null;
       // When building the value throws, the column reads as SQL NULL and the exception is not
       // propagated.
       try{
    	   lValue.setValue(new BlobValue(statusBuffer, connection.baseConnection, pCursor, statement.statementHandle));   
       }catch(Exception e){
    	   lValue.setNull();
       }
     }
     
     return lValue;
  }

  public void writeValue() throws CodecException,
  SQLException {
      if (isNull) {
          statement.cursorRef.setNull(20);
      } else {  
        connection.baseConnection.createValue();
        try{
            // No cursor is available when writing a value, so null is passed in its place.
            BlobValue blob = new BlobValue(statusBuffer, connection.baseConnection, null, statement.statementHandle);
            statement.cursorRef.setObject(blob);
        }catch(Exception e){
            statement.cursorRef.setNull(20);
        }
      }
  }


}
