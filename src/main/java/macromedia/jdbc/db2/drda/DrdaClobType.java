/*
 * Maps a CLOB column or parameter between JDBC values and the DRDA wire format. Outgoing values
 * are described by writeHeader and encoded by writeFields, which turns strings, readers and
 * streams into bytes through the connection's mixed converter and writes their length. Incoming
 * rows go through reset or readHeader, which fix precision and fetch size, and then readFields,
 * which reads the null flag and the length and either inline bytes into buffer or an 8 byte
 * locator into binaryBuffer. createSection and execute build the JDBC value from that state,
 * falling back to lobStream, which setReply supplies, for kinds other than 1 and 3.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.BlockFile;
import macromedia.db2util.CodecException;
import macromedia.jdbc.db2.BlobValue;
import macromedia.jdbc.db2base.ConnectionHolder;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.LimitedInputStream;
import macromedia.jdbc.db2base.TrackingReader;
import macromedia.jdbc.db2base.BaseData;
import macromedia.jdbc.db2base.WarningCollector;

/*
 * The CLOB counterpart to DrdaDbClobType.
 */
public class DrdaClobType extends DrdaDataType {

    private static String footprint = "$Revision: #11 $";
    /**
     * Chooses how createSection and execute build the value. Only the 9 byte length form in
     * readFields assigns it, so the other read paths keep the previous row's kind.
     */
    int kind;
    /**
     * Byte count of the current value. reset stores the declared type length here, and readFields
     * overwrites it for each row.
     */
    long dataLength;
    /**
     * Inline bytes of the current row, reallocated only when a row's length differs from the
     * previous one.
     */
    byte buffer[];
    /**
     * The 8 byte locator read for kind 3, exposed through getPayload and setPayload.
     */
    byte binaryBuffer[];    
    /**
     * Data for values that are not inline, stored by setReply; execute substitutes an empty
     * BlockFile when it is null.
     */
    public BlockFile lobStream;
    /**
     * Decode target for inline data, reused across rows only while charBufferReusable allows it.
     */
    char charBuffer[];
    int charCount;

    // CHECKSTYLE:OFF throws clause and javadoc

    public DrdaClobType(DrdaDescriptor pStatement, DrdaConnection pConn, boolean pIsPrepared) {
        super(pStatement, pConn, pIsPrepared);
        // Prepared and unprepared use get different DRDA and SQL type codes.
        if (pIsPrepared) {
            drdaType = 207;
            sqlType = 409;
        } else {
            drdaType = 206;
            sqlType = 408;
        }
        isLob = true;
        // a CLOB: asked for as a CLOB locator when the cursor overrides the columns
        suspended = true;
        isLong = true;
        isFixedLength = false;
        isVariableLength = true;
        lengthMode = 2;
    }

    public void writeHeader(DrdaPacketWriter pWriter, ErrorFactory pFactory)
            throws CodecException, SQLException {

        pWriter.writeByte(drdaType);
        // writeFields follows the same protocol split: a long length from level 8 and an int
        // length before it.
        if (context.protocolVersion >= 8) {
            pWriter.writeShort(32777);
        } else {
            pWriter.writeShort(32772);
        }
    }

    // CHECKSTYLE:ON
    public void writeFields(DrdaPacketWriter pWriter, ErrorFactory pFactory)
            throws CodecException, SQLException {

        if (context.protocolVersion >= 8) {
            pWriter.writeByte(2);
            BlockFile lBlockFile;
            long lPosition;

            // Types 14, 15, 17, 18 and 20 are read as a character stream and encoded into a
            // BlockFile. The value is then replaced by a type 16 LimitedInputStream over that
            // file, so the length written is the encoded byte count.
            switch (descriptor.value.getTypeCode()) {
            case 14:
            case 15:
            case 17:
            case 18:
            case 20:
                // Copy the character data into a block file and send it as a stream
                lBlockFile = new BlockFile();
                // getCharacterStream is called once to learn the character length from the
                // TrackingReader and again to feed the encoder, which reads that many characters.
                lPosition = ((TrackingReader) descriptor.value.getCharacterStream(-1,
                  context.connection.baseConnection, context.exceptions)).getLength();
                context.mixedConverter.encodeTo(descriptor.value.getCharacterStream(-1,
                  context.connection.baseConnection, context.exceptions),
                  (int) lPosition, lBlockFile.getOutputStream());
                lBlockFile.size();
                // After this replacement the value has the same form that the case 16 branch
                // handles.
                descriptor.value.setTypedValue(16,
                  new LimitedInputStream(lBlockFile.getInputStream(), lBlockFile.size(),
                    context.connection.baseConnection,
                    pFactory));
                pWriter.writeLong((long) ((int) ((LimitedInputStream) descriptor.value.getObject()).getLength()));
                break;

            // A type 16 value is already a byte stream, so only its length is written.
            case 16:
                pWriter.writeLong((long) ((int) ((LimitedInputStream) descriptor.value.getObject()).getLength()));
                break;

            // Any other type is taken as a String, encoded to bytes that replace the value, and
            // sent with their length; a 3 character string that encodes to 3 bytes, for example,
            // writes 3.
            default:
                descriptor.value.setBytes(context.mixedConverter.encode(descriptor.value.getStringAt(-1, context.exceptions)));
                pWriter.writeLong((long) descriptor.value.getBytesAt(-1, context.exceptions).length);
                break;
            }

        } else {
            // Before level 8 every value takes the string path, with a 4 byte length.
            descriptor.value.setBytes(context.mixedConverter.encode(descriptor.value.getStringAt(-1, context.exceptions)));
            pWriter.writeInt(descriptor.value.getBytesAt(-1, context.exceptions).length);
        }

    }

    public void readFields(DrdaReplyHandler pReplyHandler, WarningCollector pWarning)
            throws CodecException, SQLException {
        if (nullable) {
            // More input is requested whenever fewer bytes than needed remain in the current
            // chunk; the same check comes before each fixed size read below.
            if (pReplyHandler.input.chunkLength - pReplyHandler.input.chunkPos < 1)
                pReplyHandler.readRows(1, pWarning);
            if (pReplyHandler.input.readUnsignedByteAsShort() != 0) {
                isNull = true;
                return;
            }
        }
        isNull = false;

        // With stream support only the length is read here, and kind and buffer keep their earlier
        // contents. A positive length makes the value updatable, while an empty one does not.
        if (context.supportsStreams) {
            dataLength = readLobLength(pReplyHandler.input);
            if (dataLength > 0) {
                descriptor.isUpdatable = true;
                descriptor.isForwardOnly = false;
            } else {
                descriptor.isUpdatable = false;
                descriptor.isForwardOnly = false;
            }
            return;
        } else if ((short) descriptor.columnCount == -32759) {
                    if (pReplyHandler.input.chunkLength - pReplyHandler.input.chunkPos < 9) {
                        pReplyHandler.readRows(9, pWarning);
                    }

                    kind = pReplyHandler.input.readUnsignedByteAsShort();
                    dataLength = (int) pReplyHandler.input.readLong();
                } else {
                    if (pReplyHandler.input.chunkLength - pReplyHandler.input.chunkPos < 4) {
                        pReplyHandler.readRows(4, pWarning);
                    }

                    dataLength = pReplyHandler.input.readInt();
                }
        // kind 1: the data follows inline; kind 3: an 8 byte cached locator follows
        if (kind == 1) {
            // Lengths that cannot size a Java array are rejected with an SQLException before any
            // allocation.
            if (dataLength < 0 || dataLength > Integer.MAX_VALUE) {
                throw new SQLException("Invalid LOB data length: " + dataLength);
            }
            int i = (int) dataLength;
            if (pReplyHandler.input.chunkLength - pReplyHandler.input.chunkPos < i) {
                pReplyHandler.readRows(i, pWarning);
            }
            if (buffer == null || (buffer.length != i)) {
                buffer = new byte[i];
            }
            pReplyHandler.input.readBytes(buffer, 0, i);
            descriptor.isUpdatable = false;
            descriptor.isForwardOnly = true;
        } else if (kind == 3) {
            // A locator always takes 8 bytes; binaryBuffer is allocated once and then refilled.
            int i = 8;
            if (pReplyHandler.input.chunkLength - pReplyHandler.input.chunkPos < i) {
                pReplyHandler.readRows(i, pWarning);
            }
            if (binaryBuffer == null) {                
                binaryBuffer = new byte[i];
            }                                   
            pReplyHandler.input.readBytes(binaryBuffer, 0, i);
            descriptor.isUpdatable = true;
            descriptor.isForwardOnly = false;
            // Marks the descriptor open, updatable and scrollable for access through the locator.
            descriptor.isClosed = false;
        } else {
            // Other kinds carry no bytes in the row; their value is built later from lobStream.
            descriptor.isUpdatable = true;
            descriptor.isForwardOnly = false;                                    
        }

    }

    public void reset(int pColumnCount, int pPrecision, int pScale,
            long pTypeLength) {
        // Works as in the locator type, except that a type length of 0 falls back to the column
        // count: reset(200, 0, 0, 0) gives precision 200. dataLength keeps the raw type length,
        // even above Integer.MAX_VALUE.
        if (pPrecision == 0 && pColumnCount == 32777) {
            descriptor.precision = Integer.MAX_VALUE;
            descriptor.fetchSize = Integer.MAX_VALUE;
        } else {
            if (pTypeLength > Integer.MAX_VALUE) {
                descriptor.precision = Integer.MAX_VALUE;
                descriptor.fetchSize = Integer.MAX_VALUE;
            } else if (pTypeLength == 0){
                descriptor.precision = pColumnCount;
                descriptor.fetchSize = pColumnCount;
            }
            else {
                descriptor.precision = (int) pTypeLength;          
                descriptor.fetchSize = descriptor.precision;         
            }
        }
        dataLength = pTypeLength;
        descriptor.columnCount = pColumnCount;
        descriptor.rowCount = 0;
        descriptor.scale = 0;
    }

    public void readHeader(DrdaReplyHandler pReplyHandler, WarningCollector pWarning)
            throws CodecException, SQLException {
        // The count arrives as a signed short; precision comes from it only when reset left
        // precision at 0.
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

    public long getLength() {
        // Gives the byte length of the current row, or the type length stored by reset if no row
        // has been read yet.
        return dataLength;
    }

    public BlockFile getReply() {
        return lobStream;
    }

    public void setReply(BlockFile pLobStream) {
        lobStream = pLobStream;
    }

    /*
     * Builds the value of the current row from the data read by readHeader.
     */
    public macromedia.jdbc.db2base.BaseData createSection(int pServerType,
                                    BlockingCursor pCursor)
            throws CodecException, SQLException {
        BaseData lValue = BaseData.create(20, context.connection.baseConnection);
        if (isNull) {
            lValue.setNull();
        } else {
          switch (kind) {
	        case 1:
	          // For server type 20 the bytes are decoded into a char array wrapped in a BlobValue;
	          // any other server type gets a plain string value of type 10.
	          if (pServerType == 20) {  	            	      	    
		            int lcharWidth = descriptor.codec.getBytesPerChar();   
		            // Sizes the array at dataLength times bytes per char; 10 bytes with 2 bytes
		            // per char, for example, gives 20 chars.
		            int linitialSize = ((int) dataLength * lcharWidth);       

		            // The old array is kept only when reuse is allowed and it is at least that
		            // large.
		            if (charBuffer == null || !charBufferReusable || charBuffer.length < linitialSize) {
		                charBuffer = new char[linitialSize];
		            }
		            charCount = descriptor.codec.decode(buffer, 0,
		                    (int) dataLength, charBuffer, 0);
		            lValue.setRef(new BlobValue(context.connection, charBuffer,
		                    charCount, descriptor));
		            
		            // Cleared after charBuffer is handed to the BlobValue, so the next call
		            // allocates a new array instead of overwriting this one.
		            charBufferReusable = false;
	       }
	       else {	    
		 		lValue = BaseData.create(10, context.connection.baseConnection);
		 		lValue.setString(descriptor.codec.decode(buffer, 0,
		                    (int) dataLength));		 		
	     	}
	     	break;		   
	     case 3:
	     	// Kind 3 builds its BlobValue from the descriptor and cursor instead of from row
	     	// bytes.
	     	lValue.setRef(new BlobValue(context.connection, descriptor, pCursor));
	        break;
	     default:  
	     	 // Other kinds wrap whatever lobStream setReply last stored.
	     	 lValue.setRef(new BlobValue(context.connection, lobStream));     	
	     }
        	
        }
        return lValue;
    }

    
    public void execute() throws CodecException,
            SQLException {

        // Inline data, kind 1, is written as it is; other data once EXTDTA has filled lobStream.
        if (kind == 1) {
      	  // Output parameters keep the raw bytes as type 2, while other values are decoded to a
      	  // string with the column codec.
      	  if (descriptor.isOutputParam) {
	          if (isNull) {
	              descriptor.value.setNullOfType(2);
	          } else {
	              descriptor.value.setBytes(buffer);
	          }
	        } 
	        else {
	          if (isNull) {
	              descriptor.value.setNullOfType(10);
	          } else {  
	              String data = descriptor.codec.decode(
	                      buffer, 0, (int) dataLength);
	              descriptor.value.setString(data);
	          }
	        }	      
        } else if (isNull) {
            // Values that are not inline become either a NULL of type 20 or a BlobValue over
            // lobStream.
            descriptor.value.setNullOfType(20);
        } else {
            // EXTDTA fills lobStream; an empty value comes without one
            descriptor.value.setRef(new BlobValue(context.connection, lobStream != null ? lobStream : new BlockFile()));
        }
    }
    
    public int getType() {
        // Returns the kind byte from the last 9 byte length form read.
        return kind;
    }
    
    public byte[] getPayload() {
        // Exposes the 8 byte locator read for kind 3.
        return binaryBuffer;
    }
    
    public void setPayload(byte[] pBinaryBuffer) {
        binaryBuffer = pBinaryBuffer;
    }
}
