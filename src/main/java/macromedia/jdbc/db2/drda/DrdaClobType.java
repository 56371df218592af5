package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.BlockFile;
import macromedia.db2util.CodecException;
import macromedia.jdbc.db2.BlobValue;
import macromedia.jdbc.db2base.ConnectionHolder;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.LimitedInputStream;
import macromedia.jdbc.db2base.TrackingReader;
import macromedia.jdbc.db2base.ValueHolder;
import macromedia.jdbc.db2base.WarningList;

/*
 * The CLOB counterpart to DrdaDbClobType.
 */
public class DrdaClobType extends DrdaDataType {

    /**
     * Single-byte counterpart of the double-byte type: every length here counts bytes and is
     * neither halved nor doubled.
     */
    private static String footprint = "$Revision: #11 $";
    int kind;
    long dataLength;
    byte buffer[];
    byte binaryBuffer[];    
    public BlockFile lobStream;
    char charBuffer[];
    int charCount;

    // CHECKSTYLE:OFF throws clause and javadoc

    public DrdaClobType(DrdaStatement pStatement, DrdaConnection pConn, boolean pIsPrepared) {
        super(pStatement, pConn, pIsPrepared);
        // Prepared statements use the odd type codes, unprepared ones the even codes.
        if (pIsPrepared) {
            drdaType = 207;
            sqlType = 409;
        } else {
            drdaType = 206;
            sqlType = 408;
        }
        isLob = true;
        isLong = true;
        isFixedLength = false;
        isVariableLength = true;
        // Length mode 2 always applies, whatever the connection's encoding mode.
        lengthMode = 2;
    }

    public void writeParameters(DrdaPacketWriter pWriter, ErrorFactory pFactory)
            throws CodecException, SQLException {

        pWriter.writeByte(drdaType);
        // Protocol level 8 and above declares a wider length field than older levels, and
        // writeLength must match it.
        if (connection.protocolLevel >= 8) {
            pWriter.writeShort(32777);
        } else {
            pWriter.writeShort(32772);
        }
    }

    // CHECKSTYLE:ON
    public void writeLength(DrdaPacketWriter pWriter, ErrorFactory pFactory)
            throws CodecException, SQLException {

        if (connection.protocolLevel >= 8) {
            pWriter.writeByte(2);
            BlockFile lBlockFile;
            long lPosition;

            switch (statement.cursorRef.getType()) {
            case 14:
            case 15:
            // The character stream kinds are copied into a byte stream of type 16, so a later pass
            // through this method takes the case 16 branch.
            case 17:
            case 18:
            case 20:
                // Copy the character data into a block file and send it as a stream
                lBlockFile = new BlockFile();
                // The reader's tracked length caps how many characters transcode copies into the
                // block file.
                lPosition = ((TrackingReader) statement.cursorRef.getCharacterStream(-1,
                  ((ConnectionHolder) connection.baseConnection).implConnection, connection.exceptions)).getLength();
                connection.charTranslator.transcode(statement.cursorRef.getCharacterStream(-1,
                  ((ConnectionHolder) connection.baseConnection).implConnection, connection.exceptions),
                  (int) lPosition, lBlockFile.getOutputStream());
                lBlockFile.size();
                statement.cursorRef.setStream(16,
                  new LimitedInputStream(lBlockFile.getInputStream(), lBlockFile.size(),
                    ((ConnectionHolder) connection.baseConnection).implConnection,
                    pFactory));
                // The byte length is sent unchanged, but the int cast wraps streams larger than
                // Integer.MAX_VALUE.
                pWriter.writeLong((long) ((int) ((LimitedInputStream) statement.cursorRef.getStream()).getLength()));
                break;

            case 16:
                pWriter.writeLong((long) ((int) ((LimitedInputStream) statement.cursorRef.getStream()).getLength()));
                break;

            default:
                statement.cursorRef.setBytes(ValueHolder.encode(
                    statement.cursorRef.getString(-1, connection.exceptions),
                    connection.charTranslator, connection.exceptions));
                pWriter.writeLong((long) statement.cursorRef.getBytes(-1, connection.exceptions).length);
                break;
            }

        } else {
            statement.cursorRef.setBytes(ValueHolder.encode(
                    statement.cursorRef.getString(-1, connection.exceptions),
                    connection.charTranslator, connection.exceptions));
            pWriter.writeInt(statement.cursorRef.getBytes(-1, connection.exceptions).length);
        }

    }

    public void readHeader(DrdaReplyHandler pReplyHandler, WarningList pWarning)
            throws CodecException, SQLException {
        if (hasNullIndicator) {
            if (pReplyHandler.input.limit - pReplyHandler.input.position < 1)
                pReplyHandler.readRows(1, pWarning);
            if (pReplyHandler.input.readIndicator() != 0) {
                isNull = true;
                return;
            }
        }
        isNull = false;

        if (connection.isProgressiveStreaming()) {
            dataLength = pReplyHandler.input.readInt();
            if (dataLength > 0) {
                statement.isUpdatable = true;
                statement.isForwardOnly = false;
            } else {
                statement.isUpdatable = false;
                statement.isForwardOnly = false;
            }
            return;
        } else if ((short) statement.columnCount == -32759) {
                    if (pReplyHandler.input.limit - pReplyHandler.input.position < 9) {
                        pReplyHandler.readRows(9, pWarning);
                    }

                    kind = pReplyHandler.input.readUnsignedByte();
                    // The int cast wraps lengths beyond the int range, and the range check further
                    // down then sees the wrapped value.
                    dataLength = (int) pReplyHandler.input.readLong();
                } else {
                    if (pReplyHandler.input.limit - pReplyHandler.input.position < 4) {
                        pReplyHandler.readRows(4, pWarning);
                    }

                    // The 4 byte form has no kind byte, so kind keeps its previous value.
                    dataLength = pReplyHandler.input.readInt();
                }
        // kind 1: the data follows inline; kind 3: an 8 byte cached locator follows
        if (kind == 1) {
            if (dataLength < 0 || dataLength > Integer.MAX_VALUE) {
                throw new SQLException("Invalid LOB data length: " + dataLength);
            }
            int i = (int) dataLength;
            if (pReplyHandler.input.limit - pReplyHandler.input.position < i) {
                pReplyHandler.readRows(i, pWarning);
            }
            // The buffer is reallocated unless its length equals the incoming length exactly,
            // because readFully fills the whole array length.
            if (buffer == null || (buffer.length != i)) {
                buffer = new byte[i];
            }
            pReplyHandler.input.readFully(buffer, 0, i);
            statement.isUpdatable = false;
            statement.isForwardOnly = true;
        } else if (kind == 3) {
            int i = 8;
            if (pReplyHandler.input.limit - pReplyHandler.input.position < i) {
                pReplyHandler.readRows(i, pWarning);
            }
            // The locator buffer is allocated once and stays 8 bytes long.
            if (binaryBuffer == null) {                
                binaryBuffer = new byte[i];
            }                                   
            pReplyHandler.input.readFully(binaryBuffer, 0, i);
            statement.isUpdatable = true;
            statement.isForwardOnly = false;
            statement.isClosed = false;
        } else {
            statement.isUpdatable = true;
            statement.isForwardOnly = false;                                    
        }

    }

    public void applyDescriptor(int pColumnCount, int pPrecision, int pScale,
            long pTypeLength) {
        if (pPrecision == 0 && pColumnCount == 32777) {
            statement.precision = Integer.MAX_VALUE;
            statement.fetchSize = Integer.MAX_VALUE;
        } else {
            if (pTypeLength > Integer.MAX_VALUE) {
                statement.precision = Integer.MAX_VALUE;
                statement.fetchSize = Integer.MAX_VALUE;
            } else if (pTypeLength == 0){
                statement.precision = pColumnCount;
                statement.fetchSize = pColumnCount;
            }
            else {
                statement.precision = (int) pTypeLength;          
                statement.fetchSize = statement.precision;         
            }
        }
        dataLength = pTypeLength;
        statement.columnCount = pColumnCount;
        statement.rowCount = 0;
        statement.scale = 0;
    }

    public void readStatus(DrdaReplyHandler pReplyHandler, WarningList pWarning)
            throws CodecException, SQLException {
        statement.columnCount = pReplyHandler.input.readShort();
        // Precision is overwritten only while it is still zero.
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

    public long getDataLength() {
        return dataLength;
    }

    public BlockFile getLobStream() {
        return lobStream;
    }

    public void setLobStream(BlockFile pLobStream) {
        lobStream = pLobStream;
    }

    /*
     * Builds the value of the current row from the data read by readHeader.
     */
    public ValueHolder extractValue(int pServerType,
                                    BlockingCursor pCursor)
            throws CodecException, SQLException {
        ValueHolder lValue = connection.baseConnection.createValue();
        if (isNull) {
            lValue.setNull();
        } else {
          switch (kind) {
	        case 1:
	          if (pServerType == 20) {  	            	      	    
		            // The buffer is sized as bytes times the maximum character size; for example
		            // 100 bytes with a width of 3 give 300 chars.
		            int lcharWidth = statement.statementHandle.getMaxCharSize();   
		            int linitialSize = ((int) dataLength * lcharWidth);       

		            if (charBuffer == null || !charBufferReusable || charBuffer.length < linitialSize) {
		                charBuffer = new char[linitialSize];
		            }
		            charCount = (int) statement.statementHandle.decode(buffer, 0,
		                    (int) dataLength, charBuffer, 0);
		            lValue.setValue(new BlobValue(connection.baseConnection, charBuffer,
		                    (int) charCount, statement));
		            
		            // The value keeps a reference to charBuffer, so the next row must allocate a
		            // new one instead of overwriting it.
		            charBufferReusable = false;
	       }
	       else {	    
		 		lValue = connection.baseConnection.createStringValue();
		 		lValue.setValue(statement.statementHandle.decodeString(buffer, 0,
		                    (int) dataLength));		 		
	     	}
	     	break;		   
	     case 3:
	     	lValue.setValue(new BlobValue(connection.baseConnection, statement, pCursor));
	        break;
	     default:  
	     	 lValue.setValue(new BlobValue(connection.baseConnection, lobStream));     	
	     }
        	
        }
        return lValue;
    }

    
    public void writeValue() throws CodecException,
            SQLException {

        // Only inline data, kind 1, is written; any other kind writes SQL NULL.
        if (kind == 1) {
      	  if (statement.isOutputParam) {
	          if (isNull) {
	              statement.cursorRef.setNull(2);
	          } else {
	              statement.cursorRef.setBytes(buffer);
	          }
	        } 
	        else {
	          if (isNull) {
	              statement.cursorRef.setNull(10);
	          } else {  
	              String data = statement.statementHandle.decodeString(
	                      buffer, 0, (int) dataLength);
	              statement.cursorRef.setString(data);
	          }
	        }	      
        } else {
            statement.cursorRef.setNull(20);
        }
    }
    
    public int getKind() {
        return kind;
    }
    
    public byte[] getBinaryBuffer() {
        return binaryBuffer;
    }
    
    public void setBinaryBuffer(byte[] pBinaryBuffer) {
        binaryBuffer = pBinaryBuffer;
    }
}
