package macromedia.jdbc.mysqlbase;

import java.io.Reader;
import java.sql.SQLException;

import macromedia.mysqlutil.ErrorCodeException;
import macromedia.mysqlutil.PagedTempBuffer;
import macromedia.mysqlutil.StreamHelper;

/**
 * Clob that stores its characters in a PagedTempBuffer, two big-endian bytes per character.
 */
public class UnicodeClob extends AbstractClob
{
  /** Every class has a footprint */
  private static String footprint = "$Revision: #1 $";
  
  /**
   * The storage for the Unicode characters
   */
  private PagedTempBuffer store;
  
  /**
   * Initialize a new Clob on an existing buffer.
   * @param backingBuffer the buffer to use for this Clob.  It is assumed that the data in
   *             this buffer is two bytes per character.
   */
  public UnicodeClob
    (ErrorFactory exceptionGenerator, PagedTempBuffer backingBuffer) throws SQLException
  {
  	super(exceptionGenerator);
    
    this.store = backingBuffer;
  }
  
  /**
   * Initialize a new Clob from a Reader.
   * @param reader the input Reader
   */
  public UnicodeClob(ErrorFactory exceptionGenerator, Reader reader)
    throws SQLException
  {
  	super(exceptionGenerator);
    
    try
    {
      // Storage holds two bytes per char, big-endian; the Reader is drained fully at construction.
      this.store = new PagedTempBuffer(2, 16);
      
      // Create the buffers used to read in and convert the data
      final int cacheSize = 1024;
      char[] charBuffer = new char[cacheSize];
      // The byte buffer is twice the char buffer, so every char read fits in one write.
      byte[] byteBuffer = new byte[cacheSize << 1];
      int charsRead = reader.read(charBuffer);
      long offset = 0;
      while (charsRead != -1)
      {
        // Convert the characters to bytes to store
        int numToWrite = 0;
        for (int i = 0; i < charsRead; i++)
        {
          // Big-endian, two bytes per character
          byteBuffer[numToWrite++] = (byte)((charBuffer[i] >>> 0x08) & 0xFF);
          // Low byte last: 'A' (0x0041) is stored as 0x00, 0x41.
          byteBuffer[numToWrite++] = (byte)(charBuffer[i] & 0xFF);
        }
        
        // Write the data out to the buffer
        this.store.writeBytes
          (offset, byteBuffer, 0, numToWrite);
        
        // Update your position and grab the next set of data
        offset += numToWrite;
        charsRead = reader.read(charBuffer);
      }
    }
    catch (Exception e)
    {
      // Any failure while reading or storing, including IOException, is reported as an
      // SQLException.
      throw this.exceptionFactory.translateException(e);
    }
  }
  
  /**
   * This is a lazy Clob.
   * @return true
   */
  public boolean isLazy()
  {
	// This is the storage that actually holds the data, and it reports itself as lazy.
	return true;
  }
  
	public long indexOfString(String matchString, long initialStart) throws SQLException
	{
		// Bounds are byte offsets: a 1-based char start of 3 becomes byte 4.
		final long maxBytesToCheck = this.length() * 2;
    long currentIndex = (initialStart - 1) * 2;
    
		// An empty match string skips the loop and returns initialStart.
		final long maxCharsToCheck = matchString.length();
    long currentCharInString = 0;
    
    // Create a buffer for holding the current bytes that will be used to compare
    // to the characters in the match string
    byte[] currentBytes = new byte[2];
    
    // Keep track of the start of the current run of bytes for comparing
    long currentStart = currentIndex;
		
    try
    {
      while (currentCharInString < maxCharsToCheck)
      {
        // If the index reaches the number of bytes to check, stop the search
        if (currentIndex == maxBytesToCheck)
        {
          // Running out of data partway through a match means there is no match.
          return -1;
        }
        
        // Compare the next 2 bytes to the next character in the search string
        // First, get the bytes
        char matchChar = matchString.charAt((int)currentCharInString++);
        this.store.readBytes(currentIndex, currentBytes, 0, 2);
        currentIndex += 2;
        
        char currentChar = (char)(((currentBytes[0] & 0xFF) << 8) + (currentBytes[1] & 0xFF));
        
        // Next, test them to see if they match
        if (matchChar != currentChar)
        {
          // Restart the match with the first character of the search string
          currentCharInString = 0;
          // After a mismatch, the search restarts one char past the previous candidate start and
          // scans for the first pattern char.
          matchChar = matchString.charAt((int)currentCharInString++);
          
          // Move the start of the current bytes ahead by one character
          currentStart += 2;
          
          // Keep looking until matchChar == current char
          currentIndex = currentStart;
          
          boolean isFound = false;
          while (!isFound && currentIndex < maxBytesToCheck)
          {
            this.store.readBytes(currentIndex, currentBytes, 0, 2);
            
            currentChar = (char)(((currentBytes[0] & 0xFF) << 8) + (currentBytes[1] & 0xFF));
            currentIndex += 2;
            
            if (matchChar == currentChar)
            {
              isFound = true;
            }
          }
          
          // If the loop detects it has ran off the end of the available data, 
          // return -1, no match found
          if (!isFound)
          {
            return -1;
          }
          // currentStart is moved back to the byte offset of the char that just matched the first
          // pattern char.
          currentStart = currentIndex - 2;
        }
      }
    }
    catch (Exception e)
    {
      throw this.exceptionFactory.translateException(e);
    }
		
		// Converts the byte offset back to a 1-based char index: byte 4 gives 3.
		return (currentStart / 2) + 1;
	}

  /**
   * Read characters out of the Clob into the given array.
   * @param charsToAdd the array that receives the characters
   * @param targetOffset the index within <code>charsToAdd</code> of the first character read
   * @param blobIndex the 1-based position within the Clob to start reading at
   * @param requestedLength the maximum number of characters to read
   * @return the number of characters actually read
   */
  public int writeChars(char[] charsToAdd, int targetOffset, long blobIndex, int requestedLength) 
    throws SQLException
  {
    try
    {
      // Read the bytes from the underlying store
      final byte[] bytesToAdd = new byte[requestedLength << 1];
      
      // In case the request wants to read off the end of the underlying storage, get the number
      // of bytes that were actually read
      int numRead = this.store.readBytes
        (((blobIndex - 1) * 2), bytesToAdd, 0, requestedLength << 1);
        
      // Convert the bytes into Unicode chars for use
      for (int i = 0; i < numRead; i += 2)
      {
        // Unicode char's are always two-bytes, big-endian
        charsToAdd[targetOffset++] = 
          (char)(((bytesToAdd[i] & 0xFF) << 8) | ((bytesToAdd[i + 1] & 0xFF)));
      }
      
      // Byte count halved gives chars read; an odd trailing byte would be dropped.
      return numRead / 2;
    }
    catch (Exception e)
		{
      throw super.exceptionFactory.translateException(e);
		}
  }
  
	public int readChars(long startPos, char[] chars, int offset, int length)
		throws SQLException
	{
		try
		{
			// Encode the character array into bytes to be passed to the underlying store
			byte[] bytes = StreamHelper.charsToBytes(chars, offset, length);
			
			// Return the number of characters written, 2 bytes to a unicode character
			return this.store.writeBytes
        (((startPos - 1) * 2), bytes, 0, bytes.length) / 2;
		}
    catch (ErrorCodeException pe)
    {
      throw super.exceptionFactory.translateException(pe);
    }
	}
  
	public void truncate(long newLen) throws SQLException
	{
		try
		{
      // The length is given in chars, so it is doubled to bytes.
      this.store.setLength(newLen * 2);
		}
		catch (ErrorCodeException pe)
		{
			throw super.exceptionFactory.translateException(pe);
		}
	}
  
	public long length()
							throws SQLException
	{
    // Divide by 2 because each character is stored as two bytes
		return this.store.getLength() / 2;
	}
    
  /**
   * Clean up after this Clob
   */
  public void free()
              throws SQLException
  {
    try
    {
      // Release the backing buffer
      this.store.destroy(true);
    }
    catch (ErrorCodeException pe)
    {
      throw super.exceptionFactory.translateException(pe);
    }
  }
}
