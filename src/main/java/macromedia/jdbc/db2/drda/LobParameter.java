/*
 * Handles a LOB column or parameter sent with a deferred length. writeHeader writes a placeholder
 * length chosen by context.productMajor, and writeFields turns character input into bytes with the
 * mixed converter before writing their count. readFields reads the null indicator and then,
 * depending on context.supportsStreams and the column code, a LOB length, a variant byte, inline
 * data or an eight-byte header, setting the descriptor's updatable and forward-only flags.
 * createSection and execute then choose their output by variant: inline data becomes text, variant
 * 3 yields a BlobValue bound to the cursor, and other variants wrap the BlockFile that setReply
 * stores in buffer.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.BlockFile;
import macromedia.db2util.CodecException;
import macromedia.jdbc.db2.BlobValue;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.ConnectionHolder;
import macromedia.jdbc.db2base.LimitedInputStream;
import macromedia.jdbc.db2base.BaseData;
import macromedia.jdbc.db2base.WarningCollector;

public class LobParameter extends DrdaDataType {

    private static String footprint = "$Revision: #9 $";

    /**
     * Storage for length from reply.
     */
    long length;

    /**
     * Storage for data from reply.
     */
    byte[] data;

    /**
     * Eight bytes read by readFields when variant is 3; getPayload and setPayload expose them.
     */
    byte[] headerBytes;

    /**
     * Used to store the incoming bytes.
     */
    public BlockFile buffer;

    /**
     * Used to store the data when a character LOB is returned to the
     * client. See createResultData method.
     */
    char[] charData;

    /**
     * Form byte read from the nine-byte prefix in readFields: 1 means inline data, 3 an eight-byte
     * header, and any other value leaves the content to buffer. It keeps its old value when the
     * four-byte or stream path is taken.
     */
    int variant;
    /**
     * Number of characters decode placed in charData in createSection.
     */
    int charCount;

    public LobParameter(DrdaDescriptor statement,
                        DrdaConnection connection,
                        boolean extended) {
        super(statement, connection, extended);

        if (extended) {
            drdaType = 203;
            sqlType = 409;
        } else {
            drdaType = 202;
            sqlType = 408;
        }

        isStreamed = true;
        inputOnly = true;
        dynamic = false;
        hasLength = true;
        // A CLOB column: its data follows as EXTDTA, or it is asked for as a CLOB locator.
        isLob = true;
        suspended = true;
    }

    public void writeHeader(DrdaPacketWriter out, ErrorFactory factory) throws CodecException, SQLException {
        out.writeByte(drdaType);
        // Write field length (Deferred length)
        if (context.productMajor >= 8) {
            out.writeShort(32777);
        } else {
            out.writeShort(32770 + 2);
        }
    }

    public void writeFields(DrdaPacketWriter out, ErrorFactory factory) throws CodecException, SQLException {
        if (context.productMajor >= 8) {
            // In this form a byte of 2 precedes the length.
            out.writeByte(2);

            // Type codes 14, 15, 17, 18 and 20 are character streams that are encoded into a
            // BlockFile; code 16 already holds a LimitedInputStream; anything else is converted to
            // bytes in memory.
            switch (descriptor.value.getTypeCode()) {
            case 14:
            case 15:
            case 17:
            case 18:
            case 20: {
                // The character stream is requested twice, once for its length via TrackingReader
                // and once for encoding, and encodeTo receives that length narrowed to int.
                BlockFile blockFile = new BlockFile();

                // Obtain the length of the CLOB reader.
                long clobLength = ((macromedia.jdbc.db2base.TrackingReader)
                descriptor.value.getCharacterStream(-1, context.connection.baseConnection, context.exceptions)).getLength();

                // Encode the CLOB into the block file.
                context.mixedConverter.encodeTo(
                    descriptor.value.getCharacterStream(-1, context.connection.baseConnection, context.exceptions),
                    (int)clobLength,
                    blockFile.getOutputStream());
                blockFile.size();

                // Set the value as bytes so we can obtain the stream and the length
                descriptor.value.setTypedValue(16, new LimitedInputStream(blockFile.getInputStream(), blockFile.size(), context.connection.baseConnection, factory));

                // The length comes from the LimitedInputStream just stored on the value and is
                // narrowed to int before being written.
                out.writeLong((int)((LimitedInputStream)descriptor.value.getObject()).getLength());
                break;
            }
            // getObject must return a LimitedInputStream here; any other object makes the cast
            // throw ClassCastException.
            case 16: {
                // Write the size of the Block File obtained.
                out.writeLong((int)((LimitedInputStream)descriptor.value.getObject()).getLength());
                break;
            }
            default: {
                // Convert the stream to bytes with the connection's converter.
                descriptor.value.setObjectValue(descriptor.value.getBytesWithCharset(-1, context.mixedConverter, context.exceptions));
                // The length written is that of the converted bytes set on the line above.
                out.writeLong(descriptor.value.getBytesAt(-1, context.exceptions).length);
            }
            } // switch.

        } else {
            // Set the value as bytes so we can obtain the stream and the length
            descriptor.value.setObjectValue(descriptor.value.getBytesWithCharset(-1, context.mixedConverter, context.exceptions));
            // Before version 8 the byte count is written with writeInt, with no leading byte.
            out.writeInt(descriptor.value.getBytesAt(-1, context.exceptions).length);
        }
    }

    public void readFields(DrdaReplyHandler reply, WarningCollector warnings) throws CodecException, SQLException {
        // Unlike the fixed-size types, a NULL does not return here; the check below does.
        if (nullable) {
            if (reply.input.chunkLength - reply.input.chunkPos < 1) {
                reply.readRows(1, warnings);
            }
            if (reply.input.readByte() != 0) {
                isNull = true;
            }
            else {
                isNull = false;
            }
        } else {
            isNull = false;
        }

        if (isNull != false)
            return;

        // With stream support only the LOB length is read, and variant, data and headerBytes keep
        // their earlier values. A positive length marks the descriptor updatable, zero or less
        // does not, and both cases leave isForwardOnly false.
        if(context.supportsStreams)
        {
            length = readLobLength(reply.input);
            if(length>0)
            {
                descriptor.isUpdatable = true;
                descriptor.isForwardOnly = false;
            }
            else
            {
                descriptor.isUpdatable = false;
                descriptor.isForwardOnly = false;
            }
            return;
        }


        // columnCount is compared as a short: 32777, whether read by readShort or set by reset,
        // becomes -32759. That form carries a one-byte variant and an eight-byte length, hence 9
        // bytes; otherwise a four-byte length follows.
        if ((short)descriptor.columnCount == -32759) {
            if (reply.input.chunkLength - reply.input.chunkPos < 9) {
                reply.readRows(9, warnings);
            }
            variant = reply.input.readUnsignedByteAsShort();
            length = (int)reply.input.readLong();
        } else {
            if (reply.input.chunkLength - reply.input.chunkPos < 4) {
                reply.readRows(4, warnings);
            }
            length = reply.input.readInt();
        }

        // Variant 1 carries the data inline; a negative length is refused before any array is
        // sized.
        if(variant == 1)
        {
            if (length < 0) {
                throw new SQLException("Invalid LOB length in server reply: " + length);
            }
            if (reply.input.chunkLength - reply.input.chunkPos < ((int)length)) {
                reply.readRows((int)length, warnings);
            }

            // An output parameter needs an exact-size array because execute stores data itself.
            // Otherwise a larger array is kept and only its first length bytes belong to this row,
            // e.g. a 100-byte array holding a 40-byte value.
            if (data == null) {
                data = new byte[(int)length];
            } else if (descriptor.isOutputParam) {
                if(data.length != (int)length) {
                    data = new byte[(int)length];
                }
            } else if (data.length < (int)length) {
                data = new byte[(int)length];
            }
            reply.input.readBytes(data, 0, (int)length);

            descriptor.isUpdatable = false;
            descriptor.isForwardOnly = true;
        }
        else if(variant == 3)
        {
            // Variant 3 sends an eight-byte header instead of data, and the descriptor is marked
            // open and updatable.
            if (reply.input.chunkLength - reply.input.chunkPos < 8) {
                reply.readRows(8, warnings);
            }
            if (headerBytes == null) {
                headerBytes = new byte[8];
            }
            reply.input.readBytes(headerBytes, 0, 8);
            descriptor.isUpdatable = true;
            descriptor.isForwardOnly = false;
            descriptor.isClosed = false;
        }
        else
        {
            descriptor.isUpdatable = true;
            descriptor.isForwardOnly = false;
        }

    }


    public void reset(int n, int datatype, int digits, long len) {
        // Datatype 0 with n 32777, or any len above Integer.MAX_VALUE, caps precision and
        // fetchSize at Integer.MAX_VALUE. len 0 falls back to n, and any other len is used as is.
        // length takes len in every case.
        if (datatype == 0 && n == 32777) {
            descriptor.precision = Integer.MAX_VALUE;
            descriptor.fetchSize = Integer.MAX_VALUE;
        } else if( len > Integer.MAX_VALUE) {
            descriptor.precision = Integer.MAX_VALUE;
            descriptor.fetchSize = Integer.MAX_VALUE;
        } else if (len == 0) {
            descriptor.precision = n;
            descriptor.fetchSize = n;
        } else {
            descriptor.precision = (int)len;
            descriptor.fetchSize = descriptor.precision;
        }

        length = len;
        descriptor.columnCount = n;
        descriptor.rowCount = 0;
        descriptor.scale = 0;
    }

    public void readHeader(DrdaReplyHandler source, WarningCollector warnings) throws CodecException, SQLException {
        descriptor.columnCount = source.input.readShort();

        // Precision is derived only when it is still 0. The deferred code (-32759 as a short) maps
        // to Integer.MAX_VALUE, and any other code is used directly.
        if (descriptor.precision == 0) {
            if ((short)descriptor.columnCount == -32759) {
                descriptor.precision = Integer.MAX_VALUE;
                descriptor.fetchSize = Integer.MAX_VALUE;
            }
            else {
                descriptor.precision = descriptor.columnCount;
                descriptor.fetchSize = descriptor.columnCount;
            }
        }

        descriptor.rowCount = 0;
        descriptor.scale = 0;
    }

    public long getLength() {
        return length;
    }

    public BlockFile getReply() {
        return buffer;
    }

    public void setReply(BlockFile buffer) {
        this.buffer = buffer;
    }

    public macromedia.jdbc.db2base.BaseData createSection(int forType, BlockingCursor xrs) throws CodecException, SQLException {
        // The result starts as type 20; inline data requested for any forType other than 20
        // replaces it with a type-10 string.
        BaseData result = BaseData.create(20, context.connection.baseConnection);

        if(isNull) {
            result.setNull();
        } else {
            switch (variant)
            {
                case 1:
                    if(forType==20) {
                        //Converting to character data
                        if (charData == null || !charBufferReusable || charData.length < (int)length) {
                            charData = new char[(int)length];
                        }
                        // descriptor.codec must be set on this path; charCount may be less than
                        // length when several bytes decode to one character.
                        charCount = descriptor.codec.decode(data, 0, (int)length, charData, 0);
                        BlobValue b = new BlobValue(context.connection, charData, charCount, descriptor);
                        result.setRef(b);
                        //Assuming that charData is not valid anymore
                        charBufferReusable = false;
                    } else {
                        result = BaseData.create(10, context.connection.baseConnection);
                        result.setString(descriptor.codec.decode(data, 0, (int)length));
                    }
                    break;

                case 3:
                    // Variant 3 data is fetched later through the descriptor and the cursor xrs.
                    result.setRef(new BlobValue(context.connection, descriptor, xrs));
                    break;

                default:
                    // Any other variant wraps buffer, the BlockFile passed to setReply.
                    result.setRef(new BlobValue(context.connection, buffer));
            }
        }

        return result;
    }

    public void execute() throws CodecException, SQLException {

        // An inline output parameter keeps its raw bytes as type 2, and an inline input column is
        // decoded to a type-10 string. Every other variant leaves a type-20 null on the value.
        if(variant == 1)
        {
            if(descriptor.isOutputParam)
            {
                if (isNull) {
                    descriptor.value.setNullOfType(2);
                } else {
                    descriptor.value.setObjectValue(data);
                }
            }
            else
            {
                if (isNull) {
                    descriptor.value.setNullOfType(10);
                } else {
                    String s = descriptor.codec.decode(data, 0, (int)length);
                    descriptor.value.setObjectValue(s);
                }
            }
        }
        else
        {
            descriptor.value.setNullOfType(20);
        }


    }

    /**
     * Returns variant, the form byte from readFields, not drdaType or sqlType.
     */
    public int getType() {
         return variant;
      }

     public byte[] getPayload() {
    	 return headerBytes;
   	 }

   	 public void setPayload(byte[] headerBytes) {
    	 this.headerBytes = headerBytes;
     }

}
