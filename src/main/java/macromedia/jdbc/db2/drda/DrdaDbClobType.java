/*
 * Maps a double byte CLOB column or parameter between JDBC values and the DRDA wire format, where
 * lengths count characters of two bytes. From protocol level 8, writeFields encodes outgoing
 * strings, readers and streams through the connection's double byte converter and sends half the
 * byte count. readFields reads the null flag and a character length, doubles that length into
 * dataLength, and stores either inline bytes in buffer or an 8 byte locator in binaryBuffer,
 * recording kind. reset and readHeader set precision and fetch size beforehand, and createSection
 * and execute turn the stored bytes into the JDBC value afterwards.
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

public class DrdaDbClobType extends DrdaDataType {

    private static String footprint = "$Revision: #11 $";
    /**
     * Set from the leading byte of the 9 byte length form in readFields; the stream path and the 4
     * byte path leave it unchanged.
     */
    int kind;
    /**
     * Byte count of the current value, which is twice the character count the server sends.
     */
    long dataLength;
    /**
     * Inline bytes of the current row, reallocated only when the length changes.
     */
    byte buffer[];
    /**
     * The 8 byte locator read for kind 3, exposed through getPayload and setPayload.
     */
    byte binaryBuffer[];
    public BlockFile lobStream;
    /**
     * Decode target that createSection reuses while charBufferReusable allows it.
     */
    char charBuffer[];
    int charCount;

    // CHECKSTYLE:OFF throws clause and javadoc

    public DrdaDbClobType(DrdaDescriptor pStatement, DrdaConnection pConn,
            boolean pIsPrepared) {
        super(pStatement, pConn, pIsPrepared);
        if (pIsPrepared) {
            drdaType = 205;
            sqlType = 413;
        } else {
            drdaType = 204;
            sqlType = 412;
        }
        isDoubleByte = true;
        isLob = true;
        // a CLOB: asked for as a CLOB locator when the cursor overrides the columns
        suspended = true;
        isLong = true;
        isFixedLength = false;
        isVariableLength = true;

        // lengthMode is set only in encoding mode 3; otherwise it keeps the value the base class
        // gave it.
        if (pConn.encodingMode == 3)
            lengthMode = 2;
    }

    public void writeHeader(DrdaPacketWriter pWriter,
            ErrorFactory pFactory) throws CodecException,
            SQLException {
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

            // For types 14, 15, 16, 18 and 20 the value is first replaced by its own character
            // stream, then read again for its length and encoded into a BlockFile. The result
            // becomes a type 17 stream.
            switch (descriptor.value.getTypeCode()) {
            case 14:
            case 15:
            case 16:
            case 18:
            case 20:
                // Copy the character data into a block file and send it as a stream
                descriptor.value.setObjectValue((Object) descriptor.value.getCharacterStream(-1,
                        context.connection.baseConnection, context.exceptions));
                lBlockFile = new BlockFile();
                lPosition = ((TrackingReader) descriptor.value.getCharacterStream(-1,
                        context.connection.baseConnection, context.exceptions)).getLength();
                context.dbcsConverter.encodeTo(descriptor.value.getCharacterStream(-1,
                        context.connection.baseConnection, context.exceptions),
                        (int) lPosition, lBlockFile.getOutputStream());
                lPosition =
                  lBlockFile.size() / 2;
                // After this replacement the value has the same form that the case 17 branch
                // handles.
                descriptor.value.setTypedValue(17,
                  new LimitedInputStream(lBlockFile.getInputStream(), lBlockFile.size(),
                    context.connection.baseConnection,
                    pFactory));
                // The byte length is halved to count characters, so 40 encoded bytes are sent as
                // 20.
                pWriter.writeLong((long) (
                (int) ((LimitedInputStream) descriptor.value.getObject()).getLength()/2));
                break;

            case 17:
                pWriter.writeLong((long) (
                (int) ((LimitedInputStream) descriptor.value.getObject()).getLength()/2));
                break;

            default:
                // Other types are encoded from their string form; a 5 character string that
                // encodes to 10 bytes sends a length of 5.
                descriptor.value.setBytes(context.dbcsConverter.encode(descriptor.value.getStringAt(-1, context.exceptions)));
                pWriter.writeLong((long) descriptor.value.getBytesAt(-1, context.exceptions).length / 2);
                break;
            }

        } else {
            // Before level 8 the mixed converter encodes the string, and a 4 byte length of half
            // its bytes is written.
            descriptor.value.setBytes(context.mixedConverter.encode(descriptor.value.getStringAt(-1, context.exceptions)));
            pWriter.writeInt(descriptor.value.getBytesAt(-1, context.exceptions).length / 2);
        }
    }

    public void readFields(DrdaReplyHandler pReplyHandler, WarningCollector pWarning)
            throws CodecException, SQLException {
        if (nullable) {
            // More input is requested whenever fewer bytes than needed remain in the current
            // chunk; the same check guards each fixed size read below.
            if (pReplyHandler.input.chunkLength - pReplyHandler.input.chunkPos < 1)
                pReplyHandler.readRows(1, pWarning);
            if (pReplyHandler.input.readUnsignedByteAsShort() != 0) {
                isNull = true;
                return;
            }
        }
        isNull = false;

        // With stream support only the length is read here. A positive length makes the value
        // updatable, while an empty one does not.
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
                    // The cast binds before the shift, so the character count is cut to int and
                    // then doubled; 20 characters, for example, give 40 bytes.
                    dataLength = (int) pReplyHandler.input.readLong() << 1;
                } else {
                     if (pReplyHandler.input.chunkLength - pReplyHandler.input.chunkPos < 4) {
                         pReplyHandler.readRows(4, pWarning);
                     }

                     // The 4 byte form also counts characters, so it is doubled here into bytes.
                     dataLength = pReplyHandler.input.readInt() * 2;
                }
        // kind 1: the data follows inline; kind 3: an 8 byte cached locator follows
        if (kind == 1) {
            // A doubled length outside the array range is rejected with an SQLException before any
            // allocation.
            if (dataLength < 0 || dataLength > Integer.MAX_VALUE) {
                throw new SQLException("Invalid LOB data length: " + dataLength);
            }
            int i = (int) dataLength;
            if (pReplyHandler.input.chunkLength - pReplyHandler.input.chunkPos < i) {
                pReplyHandler.readRows(i, pWarning);
            }
            // The buffer is reused when a row has the same byte length as the previous one.
            if (buffer == null || (buffer.length != i)) {
                buffer = new byte[i];
            }
            pReplyHandler.input.readBytes(buffer, 0, i);
            descriptor.isUpdatable = false;
            descriptor.isForwardOnly = true;
        } else if (kind == 3) {
                   // A locator always takes 8 bytes, read into a buffer that is allocated once.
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
                   descriptor.isClosed = false;
        } else {
            // Other kinds carry no bytes in the row; createSection builds their value from
            // lobStream.
            descriptor.isUpdatable = true;
            descriptor.isForwardOnly = false;                        
        }

    }

    public void reset(int pColumnCount, int pPrecision, int pScale,
            long pTypeLength) {
        // A type length of 0 falls back to the column count, so reset(100, 0, 0, 0) gives
        // precision 100, while 32777 with precision 0 means an unbounded length.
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
            } else {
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
        // Gives the byte count of the current row, which is twice its character length.
        return dataLength;
    }

    public BlockFile getReply() {
        return lobStream;
    }

    public void setReply(BlockFile pBlockFile) {
        this.lobStream = pBlockFile;
    }

    public macromedia.jdbc.db2base.BaseData createSection(int pServerType,
                                    BlockingCursor pCursor)
            throws CodecException, SQLException {   
        BaseData lValue = BaseData.create(20, context.connection.baseConnection);
        if (isNull) {
            lValue.setNull();
        } else {
            switch (kind) {
            case 1:
                // For server type 20 the bytes are decoded into a char array wrapped in a
                // BlobValue; any other server type gets a string value of type 10.
                if (pServerType == 20) {
                    // get character data
                    // dataLength is a byte count, two bytes per character
                    int linitialSize = ((int) dataLength / 2);
                    // Reuse also requires room for dataLength / 2 characters, so 40 bytes need 20.
                    if (charBuffer == null
                            || !charBufferReusable
                            || charBuffer.length < linitialSize) {
                        charBuffer = new char[linitialSize];
                    }
                    charCount = descriptor.codec.decode(buffer,
                            0, (int) dataLength, charBuffer, 0);
                    lValue.setRef(new BlobValue(context.connection, charBuffer,
                           charCount, descriptor));
                    // The next call allocates a fresh buffer
                    charBufferReusable = false;
                } else {
                    lValue = BaseData.create(10, context.connection.baseConnection);
                    lValue.setString(descriptor.codec.decode(buffer, 0, (int) dataLength));
                }
                break;
            case 3:
                // Kind 3 builds its BlobValue from the descriptor and cursor instead of from row
                // bytes.
                lValue.setRef(new BlobValue(context.connection, descriptor, pCursor));
                break;
            default:
                // Other kinds wrap the BlockFile that setReply last stored.
                lValue.setRef(new BlobValue(context.connection, lobStream));
            }
        }
        
        return lValue;
    }

    public void execute() throws CodecException,
            SQLException {
        // Works from buffer whatever the kind: output parameters get the raw bytes, or a NULL of
        // type 2, and other values get the decoded string, or a NULL of type 10.
        if (descriptor.isOutputParam) {
            if (isNull) {
                descriptor.value.setNullOfType(2);
            } else {
                descriptor.value.setBytes(buffer);             	
            }
        } else {
            if (isNull) {
                descriptor.value.setNullOfType(10);
            } else {
                String data = descriptor.codec.decode(
                        buffer, 0, (int) dataLength);
                descriptor.value.setString(data);
            }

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
