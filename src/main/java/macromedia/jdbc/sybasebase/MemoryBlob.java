package macromedia.jdbc.sybasebase;

import java.io.InputStream;
import java.sql.SQLException;

import macromedia.sybaseutil.DataBuffer;
import macromedia.sybaseutil.UtilException;

/**
 * Blob held in an DataBuffer. Public offsets start at 1; the buffer itself starts at 0.
 */
public class MemoryBlob extends BlobBase
{
   private static String footprint = "$Revision: #1 $";
   
   private DataBuffer buffer;

   public MemoryBlob(ErrorFactory eg, DataBuffer buf) throws SQLException
   { 
      super(eg);
      this.buffer = buf;
   }
   
   public MemoryBlob(ErrorFactory eg, InputStream input) throws SQLException
   {
      super(eg);
      
      try
      {
         // Read and set the contents as the buffer contents
         buffer =  new DataBuffer(2048);
         byte buf[] = new byte[1024];
         long wrote = 0;
         // Copies the stream to its end in 1 KB reads. Any failure is translated into an
         // SQLException.
         int n = input.read(buf);
         while (n != -1)
         {
            buffer.write(wrote, buf, 0, n);
            wrote += n;
            n = input.read(buf);
         }
      }
      catch (Exception e) { throw eg.translateException(e); }
   }

   // Mark streamable blobs as streamable.
   public boolean isStreamed() { return true; }

   /**
    * Naive search for buf starting at the 1-based offset. Returns the 1-based match position, or
    * -1.
    */
   public long indexOf(byte[] buf, long offset) throws SQLException
   {
      long blobLen   = this.length();
      
      long startPosA = offset -1;

      int patternLength = buf.length;
      
      int i = 0;
      long possiblePos = startPosA;
      long endPosA     = blobLen;
      
      try 
      {
         // Match as much as possible until we have a complete match or a breakup
         //   possiblePos marks the position from where we start searching for the.
         //   next match if one breaks up
         while ( i < patternLength )
         {
            if ( startPosA == endPosA ) return -1;
            // On a mismatch the scan restarts one past the last candidate start and first looks
            // for the first byte again.
            if ( buf[i++] != buffer.byteAt(startPosA++) )
            {
               // No match for startPosA position Character.
               i = 0;
               byte firstByte = buf[i++];

               // Possible match would be from the next position in the blob
               startPosA = possiblePos + 1;
               
               // Loop till we find a starting match
               do
               {
                  if ( startPosA == endPosA ) return -1;
               }
               while ( firstByte != buffer.byteAt(startPosA++) );

               possiblePos = startPosA - 1;
            }
         }
      }
      catch (Exception e) { throw exceptionGenerator.translateException(e); }
      
      // possiblePos is 0-based, so adding 1 gives the 1-based result. For example, a match at
      // index 4 returns 5.
      return possiblePos+1;
   }
   
   
   public int readAt(byte[] your_buffer, int loadOffset, long yourOffset, int numBytesToRead) throws SQLException
   {
      try                        { return buffer.read(yourOffset - 1, your_buffer, loadOffset, numBytesToRead); }
      catch ( UtilException e) { throw exceptionGenerator.translateException(e); }
   }
   
   
   public int writeAt(long yourOffset, byte[] your_buffer, int sourceOffset, int numBytesToWrite) throws SQLException
   {
      try                        { return buffer.write(yourOffset -1, your_buffer, sourceOffset, numBytesToWrite); }
      catch ( UtilException e) { throw exceptionGenerator.translateException(e); }
   }


   public void truncate(long length) throws SQLException
   {
      try                        { buffer.truncate(length); }
      catch ( UtilException e) { throw exceptionGenerator.translateException(e); }
   }
   
   
   public long length() throws SQLException
   {
      return buffer.length();
   }
   
   
   public void sync() throws SQLException
   {
      try { buffer.release(true); }
      catch ( UtilException e) { throw exceptionGenerator.translateException(e); }
   }
}
