/*
 * Builds outgoing request packets in one growable byte array and sends the whole chain in a single
 * flush. Callers open a request with beginRequest and nested groups with beginGroup, and keep the
 * offsets they return. They write data through the typed, string, padded and stream writers, then
 * close each group with finishGroup and the request with finishChunkedPacket or
 * finishEncodedPacket, which go back to those offsets and fill in the length fields. position is
 * the write cursor and length the end of the bytes flush sends; appending writers advance both,
 * while the raw writers only move position to patch bytes already there. It also reformats
 * timestamp strings before writing them as text.
 */
package macromedia.jdbc.db2.drda;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Socket;
import java.sql.SQLException;

import macromedia.db2util.BlockFile;
import macromedia.db2util.AbstractCodec;
import macromedia.db2util.CodecException;
import macromedia.db2util.ProtocolTrace;
import macromedia.db2util.UtilTempBuffer;
import macromedia.jdbc.db2base.ConnectionHolder;

public class DrdaPacketWriter {
	
	private static String footprint = "$Revision: #7 $";

   public Socket socket;
   public OutputStream outputStream;
   /**
    * Backing array for the whole unsent chain; it only grows, through ensureCapacity, and bytes 0
    * to length are what flush sends.
    */
   private byte[] buffer;
   /**
    * Next byte to write; header patching moves it back to an earlier offset and then restores it
    * to the end.
    */
   public int position;
   /**
    * End of the used bytes and the count flush writes; the checked writers add their size to it,
    * so they expect position to sit at the end.
    */
   private int length;
   /**
    * Growth step for ensureCapacity, starting at 4096 and doubling after each growth.
    */
   private int bufferSize;
   public DrdaConnection session;
   protected AbstractCodec converter;
   /**
    * Scratch array of 256 bytes shared by fillBytes and the stream copy loops, each of which
    * refills it before use.
    */
   protected byte[] tempBytes;
   /**
    * One-slot out parameter through which the codec's encode reports how many bytes of the
    * returned array are valid, which may be fewer than its length.
    */
   private int[] lengthHolder;
   /**
    * Created lazily by writeCharacters and writeCharactersRaw to hold non-Unicode encoded text
    * until its byte count is known.
    */
   private UtilTempBuffer tempBuffer;
   /**
    * Limit for the next stream from openOutputStream; the stream copies it into its own field when
    * created.
    */
   private int streamLimit;
   /** Start of the last request begun in the buffer; -1 when the buffer holds none. */
   private int lastRequest = -1;
   /**
    * Zero digits used to pad timestamp fractions; it holds 12, so new String(zeroChars, 0, n)
    * needs n of at most 12.
    */
   static char[] zeroChars = {
		'0','0','0','0','0','0','0','0','0','0','0','0'
   };
   
   /**
    * Placeholder text of 32 characters; writeFormattedTimestamp writes a prefix of it, so any
    * prefix length asked for must not exceed 32.
    */
   static String defaultTimestamp = "x" + "011" 
						   				+ "-" + "04" + "-" + "01"
						   				+ "-" + "10"
						   				+ ":" + "20"
						   				+ ":" + "30"
						   				+ "." + "000000000000";
   
   /**
    * Starts with a 4096-byte buffer and a 256-byte scratch array and takes the socket from the
    * session; any exception from getOutputStream is caught, leaving outputStream null until
    * setSocket supplies one.
    */
   public DrdaPacketWriter(DrdaConnection session , AbstractCodec converter)
   {
      // Initialize variables
      this.session = session;
      this.converter = converter;
      this.socket = session.getSocket();

      tempBytes = new byte[256];
      lengthHolder = new int[1];

      position = 0;
      length = 0;

      bufferSize = 4096;
      buffer = new byte[bufferSize];
      
      // Open the output stream
      try {
	 outputStream = socket.getOutputStream();
      }
      catch (Exception e) {}

   }

   /**
    * Sets a new socket for this writer.
    */
   public void setSocket(Socket socket) {
     // Replaces the socket and stream used by later flushes without touching buffered bytes; if
     // getOutputStream throws, outputStream keeps its previous value.
     this.socket = socket;
     try {
	outputStream = this.socket.getOutputStream();
     }
     catch (Exception e) {}
   }
   
   public void resetBuffer() throws CodecException
   {
      // Drops unsent bytes but keeps the grown array; clearing lastRequest keeps the next
      // beginRequest from flagging a discarded request.
      position = 0;
      length = 0;
      lastRequest = -1;
   }
   
   public void resetBufferAndTempBuffer() throws CodecException
   {
      position = 0;
      length = 0;
      lastRequest = -1;

      if (tempBuffer != null)
      {
	// tempBuffer itself is kept for reuse; only its read-only flag is set here.
	tempBuffer.setReadOnly(true);
      }
   }
   
   public void setConverter(AbstractCodec converter)
   {
      this.converter = converter;
   }


   ////////////////////////////////////////
   // High level abstractions

   public final int beginRequest(short flags, short correlation, int iid)
      throws CodecException
   {
      int outlen_offset = position;

      // Everything sent in one flush is one chain: the request before this one is marked as
      // followed by another (0x40), whatever it was begun with.
      if (lastRequest >= 0 && lastRequest < outlen_offset)
         buffer[lastRequest + 3] |= 0x40;
      // Recorded so that a following beginRequest in the same chain can set the chaining bit in
      // this request's header.
      lastRequest = outlen_offset;

      if (session.protocolTraceEbcdic) 
	ProtocolTrace.traceSend(
	  session.getSocket(), outlen_offset, "Start of Packet", true);      

      // Six-byte header: two zero bytes reserved for the length written later by
      // finishChunkedPacket or finishEncodedPacket, then 0xd0, flags and correlation combined by
      // OR into one byte, and iid as a big-endian short. The byte at offset 3 is the one a later
      // request ORs with 0x40.
      fillBytes((byte)0, 2);

      writeByte(0xd0);
      writeByte(flags | correlation);
      writeShort(iid);

      return outlen_offset;
   }

   public final void writeHeaderAt(int outlen_offset, short flags, 
				    short correlation, int iid)
      throws CodecException
   {
      // Rewrites a six-byte header at an earlier offset with the beginRequest layout, then puts
      // position back, so length and the bytes after the header stay as they were.
      int old_position = position;
      position = outlen_offset;

      if (session.protocolTraceEbcdic)
	ProtocolTrace.traceSend(
	  session.getSocket(), old_position, "Start of Packet", true);

      // fillBytes goes through appendBytes, which only raises length when position passes it, so
      // this overwrite leaves length alone; the raw writes after it expect the header space to
      // exist already.
      fillBytes((byte)0, 2);

      writeRawByte(0xd0);
      writeRawByte(flags | correlation);
      writeRawShort(iid);

      position = old_position;
   }

   public final void finishChunkedPacket(int outlen_offset)
      throws CodecException
   {
      // The packet runs from outlen_offset to the current position, so its length includes the six
      // header bytes.
      int current_outlen = position;
      position = outlen_offset;

      int chunk_len = current_outlen - outlen_offset;

      // Need to chunk the output
      if (chunk_len > 32767) 
      {
         int total_len = current_outlen - outlen_offset;
         // First chunk has a special length indicating subsequent chained packets
	 writeRawShort(65535);
   
         // Loop over every other one and add our byte array size header info
         for(int offset = outlen_offset + 32767; offset < current_outlen; offset += 32767) 
         {
            // A 2-byte continuation length is inserted at each 32767-byte boundary; every segment
            // after the first is 32767 bytes counting its own length field.
            insertBytes(offset, 2);
            current_outlen += 2;
            position = offset;
            // Example: a 40000-byte packet gets 65535 at its start, then 2 bytes inserted at 32767
            // make it 40002; the tail from 32767 holds 7235 bytes including its length, which is
            // written there, and the loop stops at 65534.
            chunk_len = (current_outlen - offset);
            
            if(chunk_len > 32767-2)   //this calculation depend on the last continuation
                                      //packet NOT having a 2-byte chaining extension
                chunk_len = 65535; //flag value 
	    // A segment that still runs past the next boundary gets the 65535 marker, like the first.
	    writeRawShort(chunk_len);
         }
      } 

      // Can fit into one buffer,
      else 
      {
	 // Example: 1000 bytes from outlen_offset puts 1000 in the first two header bytes.
	 writeRawShort(chunk_len);
      }

      // Inserted continuation lengths lengthened the packet, so position moves to the new end.
      position = current_outlen;
   }

   public final void finishEncodedPacket(int outlen_offset)
      throws CodecException, SQLException
   {
      int current_outlen = position;
      position = outlen_offset;

      //6 is the size of a DSS header
      int data_offset = outlen_offset + 6;
      // Only what follows the six-byte header is encrypted; the header stays in the clear.
      int data_len = current_outlen - (outlen_offset + 6);

      // This takes care of adjusting the array size
      ensureCapacity(session.encryption.getOutputSize(data_len) + 6);
      // Encrypts in place from data_offset; the returned size can differ from data_len, and the
      // capacity check just above was sized for the encrypted output.
      int ending_outl = session.encryption.encryptInto(buffer, data_offset, 
				data_len, buffer, data_offset);
      ending_outl += 6;
      // New packet end is the header plus ciphertext; length is raised when the ciphertext is
      // longer than the plain text.
      current_outlen = outlen_offset + ending_outl;

      if (current_outlen > length) length = current_outlen;

      // Need to chunk the output
      if (ending_outl > 32767) 
      {
         int total_len = current_outlen - outlen_offset;
 	 // Ciphertext over 32767 bytes is split as in finishChunkedPacket: 65535 at the start and a
 	 // 2-byte length inserted at each 32767-byte boundary.
 	 writeRawShort(65535);
          
           // Loop over every other one and add our byte array size header info
           for(int offset = outlen_offset + 32767; offset < current_outlen; offset += 32767) 
           {
              insertBytes(offset, 2);
              current_outlen += 2;
              position = offset;
              int chunk_len = (current_outlen - offset);
		
		 // 32765 equals 32767-2, the same threshold finishChunkedPacket uses.
		 if(chunk_len>32765)
       		    chunk_len = 65535; //flag value
              writeRawShort(chunk_len);
           }
        
      } 

      // Can fit into one buffer,
      else 
      {
	 // ending_outl already includes the six header bytes.
	 writeRawShort(ending_outl);
      }
      position = current_outlen;
      // insertBytes has already raised length; this keeps it no lower than the final position.
      if (position > length) length = position;
   }


   public final int beginGroup(short code_point)
      throws CodecException
   {
      // Returned offset marks the 2-byte length field that finishGroup fills in.
      int obj_offset = position;

      // This takes care of adjusting the array size
      if (length+2 > buffer.length) fillBytes((byte)0, 2);

      // Otherwise just move the length
      else {
	 // When the array already has room, the two length bytes are skipped without clearing;
	 // finishGroup overwrites them either way.
	 position += 2;
	 if (position > length) length = position;
      }

      // Code point follows the length, giving a four-byte group header.
      writeShort(code_point);

      return obj_offset;
   }

   
   public final void finishGroup(int obj_offset)
      throws CodecException
   {
      // obj_len counts the four-byte header plus everything written since beginGroup, nested
      // groups included.
      int current_offset = position;
      position = obj_offset;

      int obj_len = current_offset - obj_offset;

      // Lengths over 32767 cannot fit the 2-byte field, so it gets the fixed value 0x8008 and a
      // 4-byte length is inserted right after the code point.
      if (obj_len > 32767) 
      {
	 writeRawShort(0x8008);
	 position += 2;

	 // This takes care of adjusting the array size
         insertBytes(position, 4);
	 // Example: a 40000-byte group gets 0x8008 and 4 inserted bytes holding 39996, ending 40004
	 // bytes long; the value stored is obj_len minus the original four-byte header.
	 writeRawInt(obj_len - 4);

	 // Adjust the outlen due to extension
	 current_offset += 4;
      }

      else {
	 writeRawShort(current_offset - obj_offset);
      }

      position = current_offset;
   }

   public final void writeStatementBlock(DrdaConnectInfo stmt, boolean current, boolean nonprep)
      throws CodecException, SQLException
   {
      boolean bFromCache = current;
       
      // Section 0 means none is held yet; one acquired here is stored on the descriptor, so later
      // calls reuse it.
      if (stmt.sectionNumber == 0) {      
       	 try {	 
             stmt.sectionNumber = session.sectionManager.acquireSection(bFromCache, nonprep);
	     }
	     catch (SQLException e)
	     {
	 	// Do not send packet.
	 	resetBuffer();
	 	// The partly built request is dropped before rethrowing, so a later flush does not send
	 	// it.
	 	throw e;
	     }
      }
      
      writeDescriptor(stmt);
   }

   public final void writeDescriptor(DrdaConnectInfo descriptor)
      throws CodecException
   {
      // Start the descriptor
      int outlen_offset = beginGroup((short) 8467);

      // Each name field is exactly 18 bytes, padded with 0x40 or cut, so the group is 4 + 54 + 8 +
      // 2 = 68 bytes.
      writePaddedString(descriptor.databaseName, session.defaultCodec, 18, (byte) 0x40);
      writePaddedString(descriptor.collectionId, session.defaultCodec, 18, (byte) 0x40);
      writePaddedString(descriptor.packageId, session.defaultCodec, 18, (byte) 0x40);
      // The token is encoded with the codec named "1252", not the session default.
      writePaddedString(descriptor.consistencyToken, session.charsetFactory.getCodec("1252"), 8, (byte) 0x40);
      // Written as a 2-byte value; only the low 16 bits are kept.
      writeShort(descriptor.sectionNumber);
		
      finishGroup(outlen_offset);
   }
	
	public final void writePackageDescriptor(DrdaConnectInfo command)
		throws CodecException
	{
		// Same layout as writeDescriptor minus the 2-byte section number, so the group is 66
		// bytes.
		int outlen_offset=beginGroup((short) 8466);
 
		// The package: database, collection and package id (18 bytes each) and its
		// consistency token (8 bytes), without a section number.
		writePaddedString(command.databaseName, session.defaultCodec, 18, (byte) 0x40);
		writePaddedString(command.collectionId, session.defaultCodec, 18, (byte) 0x40);
		writePaddedString(command.packageId, session.defaultCodec, 18, (byte) 0x40);
		writePaddedString(command.consistencyToken, session.charsetFactory.getCodec("1252"), 8, (byte) 0x40);
				
		finishGroup(outlen_offset);
	}

   /**
    * Checked single-byte append: grows the array when needed and adds 1 to length, so it belongs
    * at the end of the data.
    */
   public int writeByte(int n)
      throws CodecException
   {
      if ( position+1 > buffer.length ) ensureCapacity(1);

      buffer[position++] = (byte)n;
      length++;
      return 1;
   }
   
   /**
    * Unchecked overwrite with no capacity check and no change to length, for patching bytes that
    * already exist.
    */
   public int writeRawByte(int n)
      throws CodecException
   {
      buffer[position++] = (byte)n;
      return 1;
   }
   
   /**
    * Big-endian low 16 bits with no capacity check or length change, so 65535 becomes 0xFF 0xFF.
    */
   public int writeRawShort(int n)
      throws CodecException
   {
      buffer[position++] = (byte)(n >>> 8);
      buffer[position++] = (byte)n;
      return 2;
   }
   
   /**
    * Big-endian append of the low 16 bits; for example 300 becomes 0x01 0x2C.
    */
   public int writeShort(int n)
      throws CodecException
   {
      if ( position+2 > buffer.length ) ensureCapacity(2);

      buffer[position++] = (byte)(n >>> 8);
      buffer[position++] = (byte)n;
      length += 2;
      return 2;
   }
   
   /**
    * Low byte first, the reverse of writeShort.
    */
   public int writeShortLittleEndian(int n)
      throws CodecException
   {
      if ( position+2 > buffer.length ) ensureCapacity(2);

      buffer[position++] = (byte)n;
      buffer[position++] = (byte)(n >>> 8);
      length += 2;
      return 2;
   }
   
   public int writeInt(int n)
      throws CodecException
   {
      if ( position+4 > buffer.length ) ensureCapacity(4);

      buffer[position++] = (byte)(n >>> 24);
      buffer[position++] = (byte)(n >>> 16);
      buffer[position++] = (byte)(n >>>  8);
      buffer[position++] = (byte)(n);
      length += 4;
      return 4;
   }
   
   /**
    * Raw big-endian overwrite, used by finishGroup for the extended length.
    */
   public int writeRawInt(int n)
      throws CodecException
   {
      buffer[position++] = (byte)(n >>> 24);
      buffer[position++] = (byte)(n >>> 16);
      buffer[position++] = (byte)(n >>>  8);
      buffer[position++] = (byte)(n);
      return 4;
   }

   public int writeIntLittleEndian(int n)
      throws CodecException
   {
      if ( position+4 > buffer.length ) ensureCapacity(4);
      buffer[position++] = (byte)n;
      buffer[position++] = (byte)(n >>>  8);
      buffer[position++] = (byte)(n >>> 16);
      buffer[position++] = (byte)(n >>> 24);

      length += 4;
      return 4;
   }

   /**
    * Sends the IEEE 754 bit pattern of n big-endian through writeInt.
    */
   public int writeFloat(float n)
      throws CodecException
   {
      writeInt(Float.floatToIntBits(n));
      return 4;
   }
   
   public int writeLong(long n)
      throws CodecException
   {
      if ( position+8 > buffer.length ) ensureCapacity(8);

      buffer[position++] = (byte)(n >>> 56);
      buffer[position++] = (byte)(n >>> 48);
      buffer[position++] = (byte)(n >>> 40);
      buffer[position++] = (byte)(n >>> 32);
      buffer[position++] = (byte)(n >>> 24);
      buffer[position++] = (byte)(n >>> 16);
      buffer[position++] = (byte)(n >>>  8);
      buffer[position++] = (byte)(n);
      length += 8;
      return 8;
   }

   public int writeLongLittleEndian(long n)
      throws CodecException
   {
      if ( position+8 > buffer.length ) ensureCapacity(8);
      buffer[position++] = (byte)n;
      buffer[position++] = (byte)(n >>>  8);
      buffer[position++] = (byte)(n >>> 16);
      buffer[position++] = (byte)(n >>> 24);
      buffer[position++] = (byte)(n >>> 32);
      buffer[position++] = (byte)(n >>> 40);
      buffer[position++] = (byte)(n >>> 48);
      buffer[position++] = (byte)(n >>> 56);
      length += 8;
      return 8;
   }   
   

   public int writeDouble(double d)
      throws CodecException
   {
      writeLong(Double.doubleToLongBits(d));
      return 8;
   }
   
   // Writes a non-null terminated string to the datastream 
   public int writeString(String s)
      throws CodecException
   {
      // A null string writes nothing and returns 0; no null marker goes out.
      if (s == null) return 0;

      // Only the first lengthHolder[0] bytes of the encoded array are valid.
      byte[] bytes = converter.encode(s, lengthHolder);
      int byte_count = lengthHolder[0];
      
      appendBytes(bytes, 0, byte_count);

      return byte_count;
   }

   public int writeSensitiveString(String s)
      throws CodecException
   {
      if (s == null) return 0;

      byte[] bytes = converter.encode(s, lengthHolder);
      // The trace records position and size but not the bytes.
      if (session.protocolTraceEbcdic)
	ProtocolTrace.traceReply(
	  session.getSocket(), position, bytes.length, "(Sensitive Info Omitted Here)");
      int byte_count = lengthHolder[0];
		
      appendBytes(bytes, 0, byte_count);

      return byte_count;
   }

   // Writes a non-null terminated array of characters to the datastream
   public int writeChars(char[] chars)
      throws CodecException
   {
      if (chars == null) return 0;

      byte[] bytes = converter.encode(chars, 0, chars.length);
      if (session.protocolTraceEbcdic)
	ProtocolTrace.traceReply(
	  session.getSocket(), position, bytes.length, "(Sensitive Info Omitted Here)");
      // Here the whole encoded array is taken as the byte count, unlike the writers that read
      // lengthHolder.
      int byte_count = bytes.length;

      appendBytes(bytes, 0, byte_count);

      return byte_count;
   }

   // Writes a string to the output stream prefixed with its short length
   public int writeShortPrefixedString(String s)
      throws CodecException
   {
      // Realize we are not null-terminated here...
      if (s == null) return 0;

      byte[] bytes = converter.encode(s, lengthHolder);
      int byte_count = lengthHolder[0];
      
      // The prefix counts bytes, not characters, and the return adds its 2 bytes; a null string
      // writes no prefix, while an empty one writes a zero prefix.
      writeShort(byte_count);
      appendBytes(bytes, 0, byte_count);

      return byte_count + 2;
   }

   // Writes a string to the output stream prefixed with its int length
   public int writeIntPrefixedString(String s)
      throws CodecException
   {
      // Realize we are not null-terminated here...
      if (s == null) return 0;

      byte[] bytes = converter.encode(s, lengthHolder);
      int byte_count = lengthHolder[0];
      
      // 4-byte byte-count prefix; the return adds 4.
      writeInt(byte_count);
      appendBytes(bytes, 0, byte_count);

      return byte_count + 4;
   }

   public int writeBytes(byte[] bytes)
      throws CodecException
   {
      if (bytes == null) return 0;

      appendBytes(bytes, 0, bytes.length);

      return bytes.length;
   }

   public int writeBytesRange(byte[] bytes, int fromIndex, int length)
      throws CodecException
   {
      // Null or non-positive length writes nothing; fromIndex is not checked here, so
      // System.arraycopy throws on a bad range.
      if ((bytes == null) || (length <= 0)) return 0;

      appendBytes(bytes, fromIndex, length);

      return length;
   }

   // Returns a stream that writes at most length bytes into the buffer
   public OutputStream openOutputStream(final int length)
      throws CodecException
   {
      try {
         // Kept in a field so the anonymous stream can read it through getStreamLimit when
         // created.
         streamLimit = length;
      
         return new OutputStream() {
            private int maxBytes = getStreamLimit(DrdaPacketWriter.this);
            private int written;
            public void write(int n) throws IOException {
               // Writing past the limit throws IOException before the byte is stored.
               if (written >= maxBytes)
                  throw new IOException();

               try {
                  writeByte(n);
                  written++;
               }
               catch (CodecException ce) {
                  throw ce.toIOException();
               }
            }
            public void write(byte[] b, int off, int len) throws IOException {
               int availBytes = maxBytes - written;
               try {
                  // An oversized bulk write stores only what fits, then throws, so exactly the
                  // limit reaches the buffer; example: limit 10 with 8 written, a 5-byte write
                  // stores 2 and throws.
                  if (len > availBytes) {
                     // Write only the remaining bytes
		     writeBytesRange(b, off, availBytes);
                     written = maxBytes;
                     throw new IOException();
                  }
                  else {
		     writeBytesRange(b, off, len);
                     written += len;
                  }
               }
               catch (CodecException ce) {
                  throw ce.toIOException();
               }
            }

         };
      }
      catch (Throwable t) {
         // Anything thrown during setup is rethrown unchanged, even as an undeclared checked
         // exception.
         throw sneakyThrow(t);
      }
   }

   // number of bytes written to our buffer from stream
   public int writeFromStream(InputStream stream, final int length)
      throws CodecException
   {      
      int toBeRead = length;
      try {
	 while (toBeRead > 0) 
	 {
	   // Reads at most 256 bytes at a time through tempBytes; a short read just loops again.
	   int readLen = Math.min(toBeRead, tempBytes.length);
	   int actualLen = stream.read(tempBytes, 0, readLen);
	   
	   // End of stream before length bytes raises CodecException 1002, with the bytes read so far
	   // left in the buffer.
	   if (actualLen == -1) throw new CodecException (1002);
	   appendBytes(tempBytes, 0, actualLen);
	   toBeRead -= actualLen;
	 }
      }
      catch (IOException e) 
      {
	 throw new CodecException(1000, e.toString());
      }
      // Returns the requested length, which after the loop equals the bytes appended.
      return length;
   }
   
   // number of bytes written to our buffer from stream
   public int writeLengthPrefixedStream(InputStream stream, final int length)
      throws CodecException
   {      
      // The prefix goes out before reading, so it states the requested length even if reading then
      // fails; only the low 16 bits are kept.
      writeShort(length);
      int toBeRead = length;
      try 
      {
	 // Marks the stream with a 32767-byte read limit when supported; no reset happens in this
	 // method.
	 if (stream.markSupported())
	    stream.mark(32767);
	 
	 while (toBeRead > 0)
      	 {
	   int readLen = Math.min(toBeRead, tempBytes.length);
	   
	   int actualLen = stream.read(tempBytes, 0, readLen);
	   if (actualLen == -1) throw new CodecException (1002);
	   appendBytes(tempBytes, 0, actualLen);
	   toBeRead -= actualLen;
	 }
      }
      catch (IOException e) {
	 throw new CodecException(1000, e.toString());
      }
      // Counts the 2-byte prefix.
      return length + 2;
   }

   public int fillBytes(byte b, int length)
      throws CodecException
   {
      // Only min(length, 256) slots of tempBytes are filled, and each append below takes at most
      // that many.
      int bufflen = length;
      if ( bufflen > tempBytes.length )
	 bufflen = tempBytes.length;
      
      for (int i=0; i<bufflen; i++)
	 tempBytes[i] = b;

      // Example: length 600 appends 256, 256, then 88 filler bytes; length 0 appends nothing.
      for (int x = length; x > 0; x -= tempBytes.length) 
      {
	 int thislen = Math.min(x, tempBytes.length);
	 appendBytes(tempBytes, 0, thislen);
      }

      return length;
   }
   
   // Returns the number of bytes written
   public int writeStringWithConverter(String s, AbstractCodec newConverter)
      throws CodecException
   {
      if (s == null) return 0;

      // Save off original converter
      AbstractCodec originalConverter = getConverter();

      // Switch out converters
      setConverter(newConverter);

      // The swapped converter is in place for this call only; the original is put back afterwards.
      int byte_count = writeString(s);

      // Switch back
      setConverter(originalConverter);

      return byte_count;
   }
   
   // Returns the number of bytes written, counts header
   public int writeShortStringWithConverter(String s, AbstractCodec newConverter)
      throws CodecException
   {
      if (s == null) return 0;

      // Save off original converter
      AbstractCodec originalConverter = getConverter();

      // Switch out converters
      setConverter(newConverter);

      int byte_count = writeShortPrefixedString(s);

      // Switch back
      setConverter(originalConverter);

      return byte_count;
   }
   
   // Returns the number of bytes written, counts header
   public int writeCharsWithConverter(String s, AbstractCodec newConverter)
      throws CodecException
   {
      if (s == null) return 0;

      // Save off original converter
      AbstractCodec originalConverter = getConverter();

      // Switch out converters
      setConverter(newConverter);

      byte[] bytes = converter.encode(s, lengthHolder);
      int byte_count = lengthHolder[0];

      // Prefix is the byte count halved, a character count when the codec uses two bytes per
      // character; example: 3 such characters give 6 bytes, prefix 3, return 8.
      writeShort(byte_count / 2);  //num chars
      appendBytes(bytes, 0, byte_count);

      // Switch back
      setConverter(originalConverter);

      return byte_count +2;
   }

   // Returns the number of bytes written, counts header
   public int writeIntStringWithConverter(String s, AbstractCodec newConverter)
      throws CodecException
   {
      if (s == null) return 0;

      // Save off original converter
      AbstractCodec originalConverter = getConverter();

      // Switch out converters
      setConverter(newConverter);

      int byte_count = writeIntPrefixedString(s);

      // Switch back
      setConverter(originalConverter);

      return byte_count;
   }
   
   // Writes exactly length bytes, truncating or padding with the filler byte
   public void writePaddedString(String s, AbstractCodec newConverter, int length, byte filler)
      throws CodecException
   {
      // Switch out converters
      AbstractCodec originalConverter = getConverter();
      setConverter(newConverter);

      // A null string becomes length filler bytes.
      if (s == null) fillBytes(filler, length);

      else {
	 byte[] bytes = converter.encode(s, lengthHolder);
	 int byte_count = lengthHolder[0];
      
	 // Example with a one-byte codec: "ABC" in an 18-byte field gives 3 encoded bytes and 15
	 // fillers; a 20-byte encoding keeps its first 18 bytes.
	 if (byte_count < length) {
	    appendBytes(bytes, 0, byte_count);
	    fillBytes(filler, length - byte_count);
	 }
	 
	 else if (byte_count == length) {
	    appendBytes(bytes, 0, byte_count);
	 }

	 else {
	    appendBytes(bytes, 0, length);
	 }
      }

      // Switch back
      setConverter(originalConverter);
   }
   
   /**
    * Same fit-to-size rule as writePaddedString, but into the caller's array using the converter
    * parameter, which shadows the field; the packet buffer is untouched.
    */
   public void fillArrayFromString(String s, byte[] output_array, 
				   AbstractCodec converter, byte filler)
      throws CodecException
   {
      if (s == null) {
         for (int i = 0; i < output_array.length; i++) 
            output_array[i] = filler;
      }
      else {
	 byte[] bytes = converter.encode(s, lengthHolder);
	 int byte_count = lengthHolder[0];

         // unfilled trailing values should be filled with filler byte
	 if (byte_count < output_array.length) {
            System.arraycopy(bytes, 0, output_array, 0, byte_count);
            for(int i = byte_count; i < output_array.length; ++i)
               output_array[i] = filler;
	 }
	 
	 else if (byte_count == output_array.length) {
            System.arraycopy(bytes, 0, output_array, 0, byte_count);
	 }

	 else {
            System.arraycopy(bytes, 0, output_array, 0, output_array.length);
	 }
      }
   }
   

   public AbstractCodec getConverter() 
   {
      return converter;
   }

   
   /**
    * Writes length characters from reader behind a 2-byte byte-count prefix and returns bytes
    * written, prefix included.
    */
   public int writeCharacters(Reader reader, final int length)
      throws CodecException
   {
      int output_length = 0;

      // Non-Unicode encodings are encoded into a temp buffer first
      if (!converter.isUnicode()) {
         
         // With a non-Unicode codec the byte count is known only after encoding, so text goes to a
         // BlockFile first and is then copied with its measured size as prefix.
         if (tempBuffer == null)
            tempBuffer = new BlockFile();

	 // Write to BlockFile
	 converter.encodeTo(reader, length, tempBuffer.getOutputStream());
	 output_length = writeLengthPrefixedStream(tempBuffer.getInputStream(), (int)tempBuffer.size());
         tempBuffer.flush();
      }
      else {
	 // Unicode codecs give the size up front as length times bytes per character, so 10 characters
	 // at 2 bytes make a 20-byte prefix; the limited stream refuses anything past that count.
	 final int expectedBytes = length * converter.getBytesPerChar();
         writeShort(expectedBytes);  
	 
	 final OutputStream os = openOutputStream(expectedBytes);
	 converter.encodeTo(reader, length, os);
         output_length = expectedBytes+2;
      }

      return output_length;
   }

   /**
    * Same two paths as writeCharacters without the 2-byte prefix, so the return has no extra 2.
    */
   public int writeCharactersRaw(Reader reader, final int length)
      throws CodecException
   {
      int output_length = 0;

      // Non-Unicode encodings are encoded into a temp buffer first
      if (!converter.isUnicode()) {
         
         if (tempBuffer == null)
	   tempBuffer = new BlockFile();

	 // Write to BlockFile
	 converter.encodeTo(reader, length, tempBuffer.getOutputStream());
	 output_length = writeFromStream(tempBuffer.getInputStream(), (int)tempBuffer.size());
         tempBuffer.flush();

      }
      else {
	 final int expectedBytes = length * converter.getBytesPerChar();
	 
	 final OutputStream os = openOutputStream(expectedBytes);
	 converter.encodeTo(reader, length, os);

         output_length = expectedBytes;
      }

      return output_length;
   }
   
   /**
    * Opens a gap of length zero bytes at offset by shifting bytes offset..this.length down,
    * copying from the end backwards so none is overwritten before it moves; position is not
    * changed, and the capacity request adds back position because ensureCapacity measures from it.
    */
   private final void insertBytes (int offset, int length)
   {
      // Ensure capacity
      if ( this.length+length > buffer.length )
	 ensureCapacity(this.length-position+length);

      // Shift everything down
      for (int i=this.length-1; i>=offset; i--)
	 buffer[i+length] = buffer[i];

      // Insert new zeros
      for (int i=0; i<length; i++)
	 buffer[offset+i] = 0;

      this.length += length;
   }

   /**
    * Grows the array so position+bytesNeeded fits, adding bytesNeeded rounded up to a multiple of
    * bufferSize and copying only bytes up to length. Example: 4096-byte array, position 4090, 10
    * needed: 4100 does not fit, so the array becomes 8192 and bufferSize 8192, making the next
    * growth step 8192.
    */
   private final void ensureCapacity (int bytesNeeded)
   {
      // Ensure capacity for this many more bytes past the current position
      int currlen = buffer == null ? 0 : buffer.length;

      // Is the buffer large enough
      if (position+bytesNeeded <= currlen)
	 return;

      // Otherwise we need to increase the size
      byte[] temp = new byte[currlen + (bytesNeeded/bufferSize)*bufferSize +
	 (bytesNeeded%bufferSize == 0 ? 0 : bufferSize)];
      
      bufferSize <<= 1;
      
      // Copy the used part over
      if (buffer != null && length != 0)
	 System.arraycopy(buffer, 0, temp, 0, length);

      buffer = temp;
   }

   /**
    * Copies at position and advances it; length rises only when position passes it, so the same
    * method both appends and overwrites.
    */
   public void appendBytes(byte[] src, int srcOffset, int length)
      throws CodecException
   {
      if (length <= 0) return;

      // See if we need to grow the buffer

      if ( position+length > buffer.length )
	 ensureCapacity(length);

      System.arraycopy(src, srcOffset, buffer, position, length);

      position += length;

      if (position > this.length) this.length = position;
   }

   // flush out the io completely
   public void flush()
      throws CodecException, SQLException
   {
      // Sends bytes 0 to length in one write, then clears the counters; if an exception is thrown
      // they stay set and the unsent chain stays in the buffer.
      try {
 	// With a command active on the connection, its timestamp is updated before the write.
 	if ( (((ConnectionHolder) session.connection).commandActive) )
      	    session.connection.updateTimestamp();
	      
	outputStream.write(buffer, 0, length);
	outputStream.flush();
      }
      catch (InterruptedIOException e) {
         // A timed-out write (SocketTimeoutException extends InterruptedIOException) surfaces as
         // an SQLException with reason SOCKETTIMEOUT.
         throw new SQLException("SOCKETTIMEOUT");
      }
      catch (IOException e) {
	 // Other I/O failures become CodecException 1018 carrying the original message.
	 throw new CodecException(1018, e.getMessage());
      }

      // Reset the counters
      position = 0;
      length = 0;
      // Cleared so the next chain does not flag the request just sent.
      lastRequest = -1;
   }
   
   /**
    * Writes the first fixedLength characters of defaultTimestamp, or the first length when
    * fixedLength is -1; used whenever a value cannot be reformatted.
    */
   final void writeFormattedTimestamp(int oType, int length, int fixedLength)
		throws CodecException
	{
		String s = null;
		if (fixedLength != -1)
			s = defaultTimestamp.substring(0, fixedLength);
		else
			s = defaultTimestamp.substring(0, length);
		writeText(oType, s);
	}
	
	/**
	 * Turns yyyy-mm-dd hh:mm:ss[.fraction][zone] into yyyy-mm-dd-hh.mm.ss[.fraction][zone], sizing
	 * the fraction to fixedLength; any shape it does not recognise makes it write the placeholder
	 * instead.
	 */
	public void formatTimestamp(String s, int pType, int fixedLength) throws CodecException, SQLException
	{
		String timestampPrefix = null;
		String timestampFraction = null;
		String timestampSuffix  = null;
		// Two colons are required; secondIndex+3 is the position just past the two seconds digits.
		int firstIndex = s.indexOf(':');
        if (firstIndex == -1)
		{
			writeFormattedTimestamp(pType, s.length(), fixedLength);
			return;
		}
		int secondIndex = s.indexOf(':', firstIndex + 1);
        if (secondIndex == -1)
		{
			writeFormattedTimestamp(pType, s.length(), fixedLength);
			return;
		}
		
		// Nothing follows the seconds, so the whole string is the prefix.
		if ((secondIndex+3) >= s.length())
			timestampPrefix = s;
		else
		{
			char currentChar = s.charAt(secondIndex+3);
			if (currentChar == '.')
			{
				timestampPrefix = s.substring(0, secondIndex+3);
				// A third colon means a zone with a colon follows; the fraction stops 3 characters
				// before it, so ...ss.123+05:30 gives fraction 123 and suffix +05:30.
				int thirdIndex = s.indexOf(':', secondIndex+3) ;
				if (thirdIndex == -1)
				{
					timestampFraction = s.substring(secondIndex+4);
					try
					{
						// A fraction with no zone must parse as a long, or the placeholder is
						// written.
						Long.parseLong(timestampFraction);
					}
					catch (Exception ex)
					{
						writeFormattedTimestamp(pType, s.length(), fixedLength);
						return;
					}
				}
				else
				{
					timestampFraction = s.substring(secondIndex+4, thirdIndex-3);
					timestampSuffix = s.substring(thirdIndex-3);
				}
				
				
			}
			else if (currentChar == '+' || currentChar == '-')
			{
				// A sign right after the seconds starts a zone with no fraction.
				timestampPrefix = s.substring(0, secondIndex+3);
				timestampSuffix = s.substring(secondIndex+3);
			}
			else
			{
				writeFormattedTimestamp(pType, s.length(), fixedLength);
				return;
			}
		}

		int fractionLength = (timestampFraction == null ? 0 : timestampFraction.length());

		int fractionLeft = 0;
		// Fraction digits the width allows: for pType 37, width 19 leaves none and any other width
		// leaves width minus 20; for other types, 25 leaves none and others width minus 26; -1
		// keeps the given fraction.
		if (fixedLength == -1)
			fractionLeft = fractionLength;
		else if (pType == 37)
			fractionLeft = fixedLength == 19 ? 0 : fixedLength - 20;
		else
			fractionLeft = fixedLength == 25 ? 0 : fixedLength - 26;

		StringBuffer sb = new StringBuffer(timestampPrefix);

		// The fraction is made exactly fractionLeft digits, by zeros, cutting or right zero
		// padding; example: a type other than 37 with fixedLength 32 gives fractionLeft 6, so 123
		// becomes 123000.
		if (fractionLeft > 0)
		{
			if (fractionLength == 0)
				timestampFraction = new String(zeroChars, 0, fractionLeft);
			else if (fractionLength > fractionLeft)
				timestampFraction = timestampFraction.substring(0, fractionLeft);
			else
			{
				int rightPad = fractionLeft - fractionLength;
				if (rightPad > 0)
				timestampFraction += new String(zeroChars, 0, rightPad);
			}
			if (timestampFraction != null)
			{
				sb.append('.');
				sb.append(timestampFraction);
			}
		}

		// Positions 10, 13 and 16 must hold the space and the two colons, which become '-', '.'
		// and '.'; example: yyyy-mm-dd hh:mm:ss.123 with fixedLength -1 becomes
		// yyyy-mm-dd-hh.mm.ss.123.
		if (sb.length() > 16 && sb.charAt(10) == ' ')
			sb.setCharAt(10, '-');
		else
		{
			writeFormattedTimestamp(pType, s.length(), fixedLength);
			return;
		}
		if (sb.charAt(13) == ':')
			sb.setCharAt(13, '.');
		else
		{
			writeFormattedTimestamp(pType, s.length(), fixedLength);
			return;
		}
		if (sb.charAt(16) == ':')
			sb.setCharAt(16, '.');
		else
		{
			writeFormattedTimestamp(pType, s.length(), fixedLength);
			return;
		}
		if (timestampSuffix != null)
			sb.append(timestampSuffix);
		String retVal = sb.toString();
		// A result wider than fixedLength falls back to the placeholder.
		if (fixedLength != -1 && retVal.length() > fixedLength)
		{
			writeFormattedTimestamp(pType, s.length(), fixedLength);
			return;
		}
		
		writeText(pType, retVal);
	}
	
	/**
	 * Encodes with the session's sbcsConverter; oType 183 gets a 2-byte length prefix, every other
	 * type none.
	 */
	final void writeText(int oType, String s)
		throws CodecException
	{
		if (oType == 183)
			writeShortStringWithConverter(s, session.sbcsConverter);
		else
			writeStringWithConverter(s, session.sbcsConverter);		
	}	

   /**
    * Lets the anonymous stream in openOutputStream read streamLimit when it is created.
    */
   static int getStreamLimit(DrdaPacketWriter instance)
   {
      return instance.streamLimit;
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
   {
      // The cast to T is unchecked and erased, so a checked Throwable passes compile-time checks;
      // the method never returns normally, and callers write throw sneakyThrow(t) to satisfy flow
      // analysis.
      throw (T) thrown;
   }

}
