package macromedia.sybaseutil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.security.PrivilegedActionException;
import java.util.HashMap;

/* 
 * Table driven codec for character sets with mixed single and double byte encodings
 *
 */
public class MultiByteCodec extends CharsetConverter {
  // implementation for
  // charsets such as chinese, japanese etc
  // which contain single and multibyte
  // encodings mixed
  //
  // The loadTable method is specific to double byte charsets
 

  private static String footprint = "$Revision: #1 $";

 
  // mappings between the unicode chars and their
  // one or two byte encodings
  private int[] unicodeToBytes, byteToUnicode;
  /**
   * Indexed by lead byte; a non-null entry maps second bytes to chars and marks that byte as a
   * lead byte.
   */
  private int[][] leadByteTables;
  protected byte[] buffer;
  private int[] lengthHolder;


  private String charsetName;
  private InputStream sourcePushingThrough;

  /**
   * Tables are parsed from a resource named after the charset once per process, then shared
   * through the static tableCache.
   */
  public MultiByteCodec (String charsetName) throws UtilException {
    this.charsetName = charsetName;
    //see if the tables have been parsed before
    //only parse a set of tables maximum once
    TableCache tc;
    synchronized (MultiByteCodec.class) {
      if (tableCache == null)
		tableCache = new HashMap();
		
      // check if we have it cached
      tc = (TableCache)tableCache.get(charsetName);
    }
    // Restoring shares the cached arrays with every other instance of the same charset; they must
    // not be modified after loading.
    if (tc != null)
       restoreTables(tc);
    else {
      //Load table from a resource
      ResourceLoader rl = null;
      InputStream in = null;
      //set up locate resource..
      rl = new ResourceLoader(new ResourceAnchor().getClass(), charsetName);

      try {
		in = rl.openStream();
      } catch (PrivilegedActionException com) {
		throw new UtilException(1005, charsetName);
      }
      if (in == null) {
        throw new UtilException(1005, charsetName);
      }
      //we use this to parse the table
      InputStreamReader ir = null;
      try {
        // The map file is read as Cp1252 text. Only ASCII fields are parsed, so any single-byte
        // reading works.
        ir = new InputStreamReader(in, "Cp1252");
      } catch (UnsupportedEncodingException e) {
        throw new UtilException(1007,
                                      "Cp1252");
      }
      BufferedReader burs = new BufferedReader(ir);
      loadTable(burs);
      // cache tables
      cacheTables(charsetName);
    }
    ensureCapacity(256);
  }

  // populates the tables
  private final void loadTable(BufferedReader burs) throws UtilException {
    try {
      // One slot per UTF-16 code unit. Unmapped chars keep '?' (0x3F), so encoding never fails, it
      // substitutes.
      unicodeToBytes = new int[65536];
      // indicate that char undefined 
	  for (int i = 0; i < 65536; i++)
  		unicodeToBytes[i] = '?';
      //
      byteToUnicode = new int[256];
      // indicate that char undefined 
      for (int i = 0; i < 256; i++)
  		byteToUnicode[i] = '?';
      //
      leadByteTables = new int[256][];
      
      // extract tables
      // skip leading empty lines
      String line = burs.readLine();
      while (line != null && line.length() == 0)
		line = burs.readLine();
      
      while (line != null) {
	//This restricts the format of the map file.  The map file
	//needs to be of the following format:
	// <U0001> \x01|0 0x0001  #COMMENT
	//the code here strips out the fields from each row
	//get the java UniCode page
	
         int javaUnicode = 0;
         // A line must begin with <Uhhhh> and exactly four hex digits, for example "<U0001> \x01|0
         // 0x0001", so chars 2–5 hold the code.
         if ((line.charAt(0) != '<') || (line.charAt(1) != 'U') || 
              (line.charAt(6) != '>'))
             throw new UtilException(1034, charsetName);

         javaUnicode =
            Integer.parseInt(line.substring(2, 6), 16);

         int tokenizeBytes =
            line.indexOf('\\', 6);
         if (
            (tokenizeBytes == -1)
               || (line.charAt(tokenizeBytes + 1) != 'x'))
            throw new UtilException(1034, charsetName);

         int firstByte =
            Integer.parseInt(
               line.substring(tokenizeBytes + 2, tokenizeBytes + 4),
               16);

         int tokenizeMbBytes = line.indexOf('\\', tokenizeBytes + 4);
         // The flag digit follows the first '|' after the last \xhh; 0 marks an entry that is also
         // used for decoding.
         int tokenizeFlags =
            line.indexOf(
               '|',
               ((tokenizeMbBytes == -1)
                  ? tokenizeBytes + 4
                  : tokenizeMbBytes + 4));
         int nDoubleByteSymbols =
            Integer.parseInt(
               line.substring(tokenizeFlags + 1, tokenizeFlags + 2));

         if (tokenizeMbBytes == -1) {
	    // Single-byte mapping; a flag other than 0 leaves the byte undecoded, so the mapping works
	    // only one way.
	    unicodeToBytes[javaUnicode] = firstByte;
            // handle single byte chars
	    if (nDoubleByteSymbols == 0)
               byteToUnicode[firstByte] = javaUnicode;
         } else {
            if (line.charAt(tokenizeMbBytes + 1) != 'x')
               throw new UtilException(
                  1034,
                  charsetName);
			    
            // The "\x" after the second backslash holds
            // the second byte of the double byte code
               
            int secondByte =
	       Integer.parseInt(
		  line.substring(
		     tokenizeMbBytes + 2,
		     tokenizeMbBytes + 4),
		  16);

            // store both bytes in one int, the first byte in the high bits
            unicodeToBytes[javaUnicode] = firstByte << 8 | secondByte;
            // indicate that this is not a single byte char
            byteToUnicode[firstByte] = -1;
            // only entries flagged with 0 go into the lead byte table
            if (nDoubleByteSymbols == 0) {
               // a table is allocated for this lead byte 
               // with all characters marked not defined default
               if (leadByteTables[firstByte] == null) {
                  // New second-byte slots start as '?', so unmapped pairs decode to '?'.
                  leadByteTables[firstByte] = new int[256];
                  for (int i = 0; i < 256; i++)
                     leadByteTables[firstByte][i] = '?';
               }
               
               leadByteTables[firstByte][secondByte] = javaUnicode;
            } 
         }

         line = burs.readLine();
         while (line != null && line.length() == 0)
            line = burs.readLine();
      }
    } catch (IOException e) {
       throw new UtilException(1008, charsetName);
    }
  }


   private class TableCache
   {
      int[] unicodeToBytes, byteToUnicode;
      int[][] leadByteTables;
   }

  /**
   * Created on first use and kept for the process; the key is the charset name.
   */
  private static HashMap tableCache;

  private final void cacheTables(Object charsetName) {
    TableCache tc = new TableCache();
    tc.unicodeToBytes = unicodeToBytes;
    tc.byteToUnicode = byteToUnicode;
    tc.leadByteTables = leadByteTables;
    synchronized (MultiByteCodec.class) {
      tableCache.put(charsetName, tc);
    }
  }

  private final void restoreTables(TableCache tc) {
    unicodeToBytes = tc.unicodeToBytes;
    byteToUnicode = tc.byteToUnicode;
    leadByteTables = tc.leadByteTables;
  }


  public boolean isStateful() {
    return false;
  }

  public int getMaxBytesPerChar() {
    return 2;
  }

  public int getMinBytesPerChar() {
    return 1;
  }

	// returns the number of bytes written to the sink
  private final int encodeChars(char[] chars, int start, int length, 
                  byte sink[], int sinkOffset) throws UtilException {
    int j = 0;
    
    for (int i = 0; i < length; i++) {
      char sechar = chars[start + i];
      
      // sechar is an unsigned char (0–65535), so it always indexes inside the 65536-entry table.
      int val = unicodeToBytes[sechar];
      
      if (val > 0xff) {
	sink[sinkOffset + j++] =
	  (byte) ((val >> 8) & 0xff);

	sink[sinkOffset + j++] =
	  (byte) ((val) & 0xff);
      } else
	sink[sinkOffset + j++] = (byte) (val);
    }
    return j;
  }


  public byte[] encode(String s) throws UtilException {
    byte[] bytes;
	
    if (lengthHolder == null) 
	  lengthHolder =  new int[1];
	
	// first step is to encode the String into a shared byte array
	bytes = encodeInto(s, lengthHolder);
	
	// from there, truncate this to only the length needed
	int length = lengthHolder[0];
	byte[] result = new byte[length];
	System.arraycopy(bytes, 0, result, 0, length);
	
	return result;
  }
	
  public byte[] encodeChars(char[] chars, int offset, int count) throws UtilException {
    int maxBytesPerChar = getMaxBytesPerChar();
    // At most 2 bytes per char, so count*2 bytes can hold any result. The shared byteBuffer is
    // used only when it is large enough.
    int length = count * maxBytesPerChar;
    byte[] bytes;
	
    // create a buffer that is sufficiently large enough to get
    // all of the possible bytes out
    if (byteBuffer.length >= length)
        bytes = byteBuffer;
    else
        bytes = new byte[length];

    // encode each character into this buffer and track how many bytes were written
    int actualLength = encodeChars(chars, offset, count, bytes, 0);
	
    // truncate and return the final buffer
    byte[] result = new byte[actualLength];
    System.arraycopy(bytes, 0, result, 0, actualLength);
    return result;
  }

  
 
  public byte[] encodeInto(String s, int[] lengthHolder) throws UtilException {
	// length of the string
	int currlen = s.length();
	
	// how many bytes will be needed for the buffer?
	int length = currlen * getMaxBytesPerChar(); // maximum needed size
    byte bytes[];
    if (byteBuffer.length >= length)
      bytes = byteBuffer;
    else
      bytes= new byte[length];

	// For efficiency we construct an intermediate 
    // char[] array from s and hope that there will 
    // never be a need for a very large array
    char[] chars;
    // The shared charBuffer is reused when it fits, otherwise a temporary array of currlen chars
    // is made.
    if (charBuffer.length >= currlen)
      chars = charBuffer;
    else
      chars = new char[currlen];
    //fill up the char array so we can process
    s.getChars(0, currlen,chars, 0);

    // The returned array may be the shared byteBuffer, so it is valid only until the next encode
    // on this codec.
    int resultLength = encodeChars(chars, 0, currlen, bytes, 0);

    // after the encoding, set the length that was placed in the buffer
    lengthHolder[0] = resultLength;	
    // now return the filled buffer back to the caller
    return bytes;
  }

    public void decodeStream(InputStream source,
                             int sourceSize,
                             OutputStream sink)
                throws UtilException {

       int       decodePerLoop = 256;

       byte      temp      = 0;
       int       nSource   = 0;
       int       nSink     = 0;

       // make sure the source byte array will be large enough to contain the data
       // which is read in during each loop
       if (byteBuffer.length < decodePerLoop)
          byteBuffer = new byte[decodePerLoop];

       // make sure the sink byte array will be large enough
       if ((this.buffer == null) ||
           (this.buffer.length < decodePerLoop))
       {
          // A double byte takes twice the space to be stored.
          this.buffer =
             new byte[decodePerLoop*getMaxBytesPerChar()];
       }
       
       try {
          // repeat until there is nothing left to decode
          while (sourceSize > 0) {
             // Reads at most 256 bytes per pass. A source that ends before sourceSize bytes throws
             // 1002.
             int toDecode = Math.min(sourceSize, decodePerLoop);

             // read input bytes
             nSource = source.read(byteBuffer, 0, toDecode);
             if (nSource == -1) {
                  // EOF is unexpected.
                  throw new UtilException(1002);
             }

             // decode bytes
             nSink = 0;
             for (int i = 0; i < nSource; i++) {
                 temp = byteBuffer[i];
                 int lowByte = (int)temp & 0xFF;
                 int unicodeChar = this.unicodeToBytes[lowByte];

                 if (unicodeChar > 0xFF) {
                     // Double byte Chars.
                     this.buffer[nSink++] =
                         (byte)(unicodeChar >> 8 & 0xFF);
                     this.buffer[nSink++] =
                         (byte)(unicodeChar & 0xFF);
                 }
                 else {
                    // Single byte Char.
                    this.buffer[nSink++] = (byte)unicodeChar;
                 }
             }
             
             // write out the decoded bytes
             sink.write(this.buffer, 0, nSink);

             // decrement read length
             sourceSize -= nSource;
          }
          sink.flush();
       }
       catch (IOException e) {
          throw(UtilException.fromMessage(e.getMessage()));
       }
    }


    public void encodeStream(Reader source, int sourceSize, OutputStream sink)
    	throws UtilException

    {
        // encodeChars writes up to 2 bytes per char, so 256 chars need up to 512 bytes of
        // byteBuffer.
        int   encodePerLoop = 256;
        int   nSource       = 0;

        // make sure the buffers can hold the data of one loop
        if (byteBuffer.length < encodePerLoop)
            byteBuffer = new byte[encodePerLoop];
        if (charBuffer.length < encodePerLoop)
            charBuffer = new char[encodePerLoop];

        try {
            // repeat until there is nothing left to encode
            while (sourceSize > 0) {
                int toEncode = Math.min(sourceSize, encodePerLoop);

                // read the source characters
                nSource = source.read(charBuffer, 0, toEncode);
                if (nSource == -1) {
                    // EOF is unexpected.
                    throw new UtilException(1002);
                }

                // encode and write out the bytes
                int nSink = encodeChars(charBuffer, 0, nSource, byteBuffer, 0);
                sink.write(byteBuffer, 0, nSink);

                // decrement read length
                sourceSize -= nSource;
            }
        }
        catch (IOException e) {
            throw(UtilException.fromMessage(e.getMessage()));
        }
    }


	// decodes byte array into a char array and returns the result
    private final int decodeChars(byte[] chars, int start, int length, 
                  char sink[], int sinkOffset) throws UtilException {
		int tmp;
		int j = 0;
		int i = 0;
    
    
		while (i < length) {
			tmp = chars[i + start] & 0xFF;
			i ++;
    		
			// A byte with a lead table consumes the next byte too. A lead byte as the last byte of
			// the input throws instead of reading past length.
			if (leadByteTables[tmp] != null) {

				// the second byte must be inside the data
				if (i >= length)
					throw UtilException.fromMessage("invalid encoded data");

				// get the next byte from the array
				int index = ((int) (chars[i + start]) & 0xFF);

				// now get the character from the new lead byte table
				sink[sinkOffset + j++] = (char) (leadByteTables[tmp][index]);

				// skip the second byte
				i ++;
			} else
				sink[sinkOffset + j++] = (char) byteToUnicode[tmp];
		}
		
		return j;
    }

	public String decode(byte[] source, int start, int length) throws UtilException {
		// at most one char per byte
		int charLength = length * 1; 
		char[] chars;

		// make sure there is enough space
		if (charBuffer.length >= charLength)
			chars = charBuffer;
		else
			chars = new char[charLength];
			
		// from there, decode and return the result
		int result = decodeChars(source, start, length, chars, 0);
		return new String(chars, 0, result);
	}


    public synchronized Reader openReader(InputStream source) throws UtilException {
        // Passed through a field so the anonymous reader can pick it up; synchronized so
        // concurrent opens do not swap sources.
        sourcePushingThrough = source;

        return new Reader() {

           private InputStream source = sourcePushingThrough;
           private byte[]      byteBuffer;

           public int read() throws IOException {
               int c = source.read();
               if (c == -1) {
                   return c;
               }
			  c = c & 0xff;
              	if (leadByteTables[c] != null)
              	{
	               // A lead byte followed by end of stream gives -1 & 0xff = 255 as the second
	               // byte.
	               int tmp2 = source.read() & 0xff;

    	           return leadByteTables[c][tmp2];
              	}
              	else
              		return byteToUnicode[c];
       		}

           public int read(char[] chars, int off, int len) throws IOException {
		      if (byteBuffer == null || byteBuffer.length < len + 1)
                 byteBuffer = new byte[len + 1];
			  // Reads up to len bytes. Decoding gives no more chars than bytes, so the output fits
			  // in chars from off.
			  int retVal = source.read(byteBuffer, 0, len);
			  if (retVal <= 0) {
              			return retVal;
			  }
			  // A read that ends between a lead byte and its trail byte gets the trail byte too.
			  int scan = 0;
			  while (scan < retVal)
			      scan += (leadByteTables[byteBuffer[scan] & 0xff] != null) ? 2 : 1;
			  if (scan > retVal) {
			      int trail = source.read();
			      if (trail != -1)
			          byteBuffer[retVal++] = (byte) trail;
			  }
			  int charLength = 0;
	           try {
       			// the bytes start at 0, the chars go to off
       			charLength = decodeChars(byteBuffer, 0, retVal, 
                            		chars, off);
        	} catch (UtilException ase) {
			// Invalid encoding, such as a lead byte at the end of the stream
			throw new IOException(ase.getMessage());
    	      }
			  return charLength;
		}
           public void close() throws IOException {
               source.close();
           }
       };
    }


    public synchronized InputStream openDecodingStream(InputStream source, int bufferSize) throws UtilException {
        sourcePushingThrough = source;

        return new InputStream() {

            private InputStream source = sourcePushingThrough;


            private final int readChars(byte buffer[], int offset, int length) throws IOException {
                char  targetByte = ' ';
                int   count      = 0;

                while (count < length)
                {
                    // read 1st byte of current text byte
                    //  --- OR a reference to the lead byte
                    int  tmp        = source.read();
                    if (tmp == -1){
                    	if(count == 0 )
			                return -1;
                        else
                        	return count;
                    }
                    tmp = tmp & 0xFF;

                   if (leadByteTables[tmp] != null)
                   {
                      // yes it is a double byte char

                      // read in 2nd byte
                      //  -- OR a reference to the targetByte in table

                      int nextByte = source.read();
                      if (nextByte == -1)
                         throw new IOException();
                                              
                      // get target byte from table 
                      // index corresponding to 2nd byte of source byte
                      targetByte = (char)leadByteTables[tmp][nextByte];
                   } else {
                      // no, it is a single byte char
                      targetByte = (char)byteToUnicode[tmp];
                   }
						// Every char is written as two big-endian bytes. len is even and count
						// grows by 2, so count never passes len.
						count += 2;

                   buffer[offset++] = (byte)(targetByte >> 8);
                   buffer[offset++] = (byte)targetByte;
                  
                }
                return count;
            }

            public int read() throws IOException {
                throw new IOException("Single byte reads are not supported by this InputStream derivative");
            }

            public int read(byte b[], int off, int len) throws IOException {
                // Clears bit 0 so only whole 2-byte units are requested; a len of 1 becomes 0 and
                // returns 0.
                len &= 0xFFFFFFFE;   // make len even
                if (len == 0)
                	return 0;
                return readChars(b, off, len);
            }

            public void close() throws IOException {
                source.close();
            }
        };
    }
		
	
}
