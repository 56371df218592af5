/*
 * Keeps a clob in a DataBuffer as two bytes per char, high byte first, so 1-based char offset n
 * maps to byte offset (n - 1) * 2. Every method converts between these units: length halves the
 * byte length, truncate doubles the char count, and readAt rebuilds chars from byte pairs. indexOf
 * scans the bytes two at a time and turns the match position back into a char offset.
 */
package macromedia.jdbc.sybasebase;

import java.io.Reader;
import java.sql.SQLException;

import macromedia.sybaseutil.DataUtils;
import macromedia.sybaseutil.DataBuffer;
import macromedia.sybaseutil.UtilException;

/**
 * Clob stored as 2 bytes per char, most significant byte first, in an DataBuffer.
 */
public class MemoryClob extends ClobBase
{
   private static String footprint = "$Revision: #1 $";

   private DataBuffer buffer;

   public MemoryClob(ErrorFactory eg, DataBuffer buf) throws SQLException
   { 
      super(eg);
      this.buffer = buf;
   }
   
   public MemoryClob(ErrorFactory eg, Reader r) throws SQLException
   {
      super(eg);
      
      try
      {
         // Read and set the contents as the buffer contents
         buffer =  new DataBuffer(2, 16);

         final int charBufSize = 1024;
                       
         char cbuf[] = new char[charBufSize];
         // Holds two bytes per char, so this array is twice the size of the char array.
         byte bbuf[] = new byte[charBufSize<<1];
         long wrote = 0;
         int n = r.read(cbuf);
         while (n != -1)
         {
            int nbytes = 0;
            for (int i = 0; i < n; i++)
            {
               bbuf[nbytes++] = (byte)((cbuf[i] >>> 8) &  0xFF);  /* write most significant byte */
               bbuf[nbytes++] = (byte)(cbuf[i] &  0xFF);          /* write least significant byte */
            }
            
            // wrote is a byte offset, so each batch is appended after the previous one.
            buffer.write(wrote, bbuf, 0, nbytes);
            wrote += nbytes;
            n = r.read(cbuf);
         }
      }
      catch (Exception e) { throw eg.translateException(e); }
   }

   // Mark streamable clobs as streamable
   public boolean isStreamed() { return true; }

   public long indexOf(String sTest, long offset) throws SQLException
   {
      long clobLen   = this.length() * 2;
      
      // Converts a 1-based char offset to a byte position: a start offset of 3 becomes byte 4.
      long startPosA = (offset -1) * 2;

      long patternLength = sTest.length();
      
      long i = 0;
      long possiblePos = startPosA;
      long endPosA     = clobLen;

      byte[] bbuf = new byte[2];
      
      try 
      {
         // Match as much as possible until we have a complete match or a breakup
         //   possiblePos marks the position from where we start searching for the.
         //   next match if one breaks up
         while ( i < patternLength )
         {
            // Running off the end before the whole pattern has matched means there is no
            // occurrence.
            if ( startPosA == endPosA ) return -1;
            char currentTestChar = sTest.charAt(new Long(i++).intValue());
            
            buffer.read(startPosA, bbuf, 0, 2); startPosA +=2;
            // Masking with 0xff stops sign extension of negative bytes from corrupting the rebuilt
            // char.
            char currentBufferChar = (char)(((bbuf[0] & 0xff) << 8) + (bbuf[1] & 0xff));
            if ( currentTestChar != currentBufferChar )
            {
               // No match for startPosA position Character.
               i = 0;
               // On a mismatch, the pattern restarts and the scan moves on from the char after the
               // previous candidate, looking for the pattern's first char.
               currentTestChar = sTest.charAt(new Long(i++).intValue()); 

               // Possible match would be from the next position in the clob
               startPosA = possiblePos + 2;
               
               // Loop till we find a starting match
               do
               {
                  // Uses >= because byte positions advance in steps of 2.
                  if ( startPosA >= endPosA ) return -1;

                  buffer.read(startPosA, bbuf, 0, 2); startPosA += 2;
                  currentBufferChar = (char)(((bbuf[0] & 0xff) << 8) + (bbuf[1] & 0xff));
               }
               while ( currentTestChar != currentBufferChar );

               // The new candidate start is the byte position of the char just matched; i is
               // already 1, so matching resumes with the pattern's second char.
               possiblePos = startPosA - 2;
            }
         }
      }
      catch (Exception e) { throw exceptionGenerator.translateException(e); }
      
      // Turns the byte position into a 1-based char offset: byte 4 gives 3.
      return possiblePos/2 + 1;
   }
   
   
   public int readAt(char[] your_buffer, int loadOffset, long yourOffset, int numCharsToRead) throws SQLException
   {
      try                        
      {
         byte[] bbuf = new byte[numCharsToRead<<1];
         // Reads twice as many bytes as chars, starting at byte offset (yourOffset - 1) * 2.
         int nbytes = buffer.read((yourOffset - 1) * 2, bbuf, 0, numCharsToRead<<1);

         for (int i = 0; i < nbytes;)
         {
            your_buffer[loadOffset++] = (char)(((bbuf[i++] & 0xff) << 8) | (bbuf[i++] & 0xff));
         }
         
         // Reports the chars actually filled, so a short read near the end returns fewer than
         // requested.
         return nbytes/2;
      }
      catch (Exception e) { throw exceptionGenerator.translateException(e); }
   }
   
   
   public int writeAt(long yourOffset, char[] your_buffer, int sourceOffset, int numCharsToWrite)  throws SQLException
   {
      try                        
      {
         byte[] your_bbuffer = DataUtils.toBytes(your_buffer, sourceOffset, numCharsToWrite);
         // The byte count written is halved to give chars.
         return buffer.write((yourOffset - 1) * 2, your_bbuffer, 0, your_bbuffer.length)/2;
      }
      catch ( UtilException e) { throw exceptionGenerator.translateException(e); }
   }


   public void truncate(long length) throws SQLException
   {
      // length is in chars, so the byte length passed on is doubled.
      try                        { buffer.truncate(length * 2); }
      catch ( UtilException e) { throw exceptionGenerator.translateException(e); }
   }
   
   
   public long length() throws SQLException
   {
      // Two bytes per char, so a buffer of 10 bytes reports 5.
      return buffer.length()/2;
   }
   
   
   public void sync() throws SQLException
   {
      try { buffer.release(true); }
      catch ( UtilException e) { throw exceptionGenerator.translateException(e); }
   }
}
