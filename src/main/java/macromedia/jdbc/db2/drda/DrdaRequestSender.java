package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2.DB2ImplConnection;
import macromedia.jdbc.db2base.WarningCollector;

/**
 * Sends a caller-supplied byte payload as one request object and handles the extra reply code this
 * request can produce.
 */
public class DrdaRequestSender extends DrdaPackageManager {
	
	private static String footprint = "$Revision: #2 $";

   // Constructor accepting session
   public DrdaRequestSender (DB2ImplConnection connection, DrdaConnection
			     session, DrdaByteOrderedDataReader reader,
			     DrdaPacketWriter writer)
      throws SQLException
   {
      super(connection, session, reader, writer);
   }
   
   public void sendBytes(byte[] requestBytes)
      throws SQLException
   {
      try {

        beginCommand(true);
      }
      catch (Exception e) {
	 // The buffer is cleared before rethrowing so a failed request leaves no partial bytes to
	 // flush.
	 try {
	    output.resetBuffer();
	 }
	 catch (CodecException ce) {}

	 if (e instanceof CodecException)
	    throw this.session.exceptions.fromException(e);
	 else
	    throw (SQLException)e;
      }
      sendRequest(requestBytes);
   }



   public void sendRequest(byte[] requestBytes) 
      throws SQLException {
      
      try {

	 int outlen_offset = output.beginRequest((short) 1, (short) 0, 2);

         // Start a new DDM object, write its length and code point
         int obj_offset = output.beginGroup((short) 8195);

	 // Number of bytes being sent + 4 to account for bytes of length + codepoint
	 output.writeShort(requestBytes.length+4);

	output.writeShort(8451);
	output.writeBytes(requestBytes);

	 output.finishGroup(obj_offset);
         
         //end the request(bytes already written to the packet)
         output.finishChunkedPacket(outlen_offset);
      }
      catch (Exception e) {
	 try {
	    output.resetBuffer();
	 }
	 catch (CodecException ce) {}

	 if (e instanceof CodecException)
	    throw this.session.exceptions.fromException(e);
	 else
	    throw (SQLException)e;
      }
   }
   
    public void completeRequest() throws SQLException 
    {
      try 
        { 
        acquireConnection();
        
        //write everything out including the chain.
        output.flush();
         
        //Reset the inputstream packet
        input.finishRead();
          
        }
      catch (Exception e) {
	      try {
	         output.resetBuffer();
	      }
	     catch (CodecException ce) {}

	    if (e instanceof CodecException)
	        throw this.session.exceptions.fromException(e);
	    else
	        throw (SQLException)e;
	    }
     }



   // Sets the appropriate internal reference to the object by
   // examining the codepoint
   public boolean dispatchReply(int rc, int ec, WarningCollector r) 
      throws SQLException {

      try {

	 switch (ec) {

	 // This reply becomes a warning and its body is skipped; rc includes the 4-byte header already
	 // read.
	 case 8720:
	    r.addWarningCode(7090);
	    input.skip(rc - 4);
	    return true;
	 default:
	    return super.dispatchReply(rc,ec,r);
	 }
      }
      catch (CodecException ce) {
	 throw this.session.exceptions.fromException(ce);
      }
   }

}
