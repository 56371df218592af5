package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.jdbc.db2base.BaseData;
import macromedia.jdbc.db2base.ColumnValue;
import macromedia.jdbc.db2base.ConnectionHolder;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.LimitedInputStream;
import macromedia.jdbc.db2base.WarningCollector;

/**
 * Codec of one DRDA data type, bound to the descriptor (DrdaDescriptor) of a column or parameter:
 * drdaType is the FD:OCA type (odd: nullable), sqlType the SQL type. writeHeader writes the
 * type's entry of a parameter descriptor, writeFields the descriptor's value,
 * readHeader reads the type's length entry of a row descriptor, readFields one value of a row,
 * createSection hands the value read as a BaseData, execute stores it into that value (an output
 * parameter). LOB types keep their data in a temp file (getReply), their locator (getPayload),
 * its length (getLength) and how it is read (getType).
 */
public abstract class DrdaDataType {
    // helper for tagging the class source changes
    private static String footprint = "$Revision: #6 $";

    public int drdaType;
    public int sqlType;
    public boolean sendEnabled;
    public boolean terminated;
    public boolean suspended;
    public boolean blocked;
    public boolean errorFlag;
    public boolean pendingFlag;
    public boolean closedFlag;
    public boolean cancelled;
    public boolean autoCommit;
    public boolean lastFlag;
    public int defaultSize;
    public boolean flushed;
    public boolean chained;
    public DrdaDescriptor descriptor;
    public DrdaConnection context;
    public boolean nullable;
    public boolean isNull;

    /** The type's properties, as the type classes set them. */
    public boolean isLob;
    public boolean isLong;
    public boolean isLocator;
    public boolean isDoubleByte;
    public boolean isFixedLength;
    public boolean isVariableLength;
    public boolean isStreamed;
    public boolean hasLength;
    public boolean usesExtendedLength;
    public boolean lengthPrefixed;
    public boolean dynamic;
    public boolean allowsNull;
    public boolean inputOnly;
    public boolean isInput;
    public boolean isUpdatable;
    public boolean fixed;
    public int lengthMode;
    public int multiplicity;

    /** The character buffer a LOB value was decoded into may be reused for the next one. */
    public boolean charBufferReusable;

    /** The value of a LOB column has been read for the current row. */
    public boolean valueRead;

    public DrdaDataType(DrdaDescriptor statementDescriptor, DrdaConnection connection, boolean send) {
        sendEnabled = true;
        terminated = false;
        suspended = false;
        blocked = false;
        errorFlag = false;
        pendingFlag = false;
        closedFlag = false;
        cancelled = false;
        autoCommit = true;
        lastFlag = false;
        defaultSize = 4;
        flushed = false;

        descriptor = statementDescriptor;
        context = connection;
        sendEnabled = send;
        // Nullable when sending is enabled or the descriptor is read-only; the descriptor must not
        // be null. This runs after sendEnabled takes the passed value, overriding the true set
        // above.
        nullable = sendEnabled || descriptor.isReadOnly;
        chained = false;
    }

    public abstract void writeFields(DrdaPacketWriter writer, ErrorFactory errors) throws macromedia.db2util.CodecException, SQLException;

    public abstract void readFields(DrdaReplyHandler reply, WarningCollector warnings) throws macromedia.db2util.CodecException, SQLException;

    public abstract void execute() throws macromedia.db2util.CodecException, SQLException;

    /**
     * Types without LOB data keep these defaults: no file, no locator, length 0, type 0, and the
     * setters keep nothing.
     */
    public macromedia.db2util.BlockFile getReply() {
        return null;
    }

    public void setReply(macromedia.db2util.BlockFile reply) {
    }

    public byte[] getPayload() {
        return null;
    }

    public void setPayload(byte[] payload) {
    }

    public long getLength() {
        return 0L;
    }

    public int getType() {
        return 0;
    }

    public abstract BaseData createSection(int i, BlockingCursor blockingcursor) throws macromedia.db2util.CodecException, SQLException;

    /**
    * Creates the request that handles the given data stream type.
    * @param session The statement requesting this operation
    * @param context The connection which executed the work
    * @param drdaType The data stream type of the data to be operated on; odd types enable sending
    * @return DrdaDataType The object which will handle the data
    */
    public static DrdaDataType create(DrdaDescriptor session, DrdaConnection context, int drdaType) {

        // Odd codes enable sending; for a negative odd code % gives -1, so sending stays off.
        boolean sendEnabled = ((drdaType % 2) == 1);
        // Each even/odd pair builds the same class; any unlisted code gets a ByteArrayParameter.
        switch (drdaType) {
            case 2:
            case 3:
                return new IntType(session, context, sendEnabled);
            case 4:
            case 5:
                return new ShortType(session, context, sendEnabled);
            case 10:
            case 11:
                return new DoubleDataType(session, context, sendEnabled);
            case 12:
            case 13:
                return new FloatDataType(session, context, sendEnabled);
            case 14:
            case 15:
                return new PackedDecimalType(session, context, sendEnabled);
            case 16:
            case 17:
                return new DecimalType(session, context, sendEnabled);
            case 22:
            case 23:
                return new LongType(session, context, sendEnabled);
            case 24:
            case 25:
                return new LocatorValue(session, context, sendEnabled);
            case 26:
            case 27:
                return new DrdaClobLocatorType(session, context, sendEnabled);
            case 30:
            case 31:
                return new RawBytesParameter(session, context, sendEnabled);
            case 32:
            case 33:
                return new DateDataType(session, context, sendEnabled);
            case 34:
            case 35:
                return new TimeParameter(session, context, sendEnabled);
            case 36:
            case 37:
                return new StringParameter(session, context, sendEnabled);
            case 38:
            case 39:
                return new ByteArrayDataType(session, context, sendEnabled);
            case 40:
            case 41:
                return new ByteArrayParameter(session, context, sendEnabled);
            case 42:
            case 43:
                return new StringValue(session, context, sendEnabled);
            case 48:
            case 49:
                return new VarCharType(session, context, sendEnabled);
            case 50:
            case 51:
                return new VarBytesAltParameter(session, context, sendEnabled);
            case 52:
            case 53:
                return new LocatorCharacterStreamValue(session, context, sendEnabled);
            case 54:
            case 55:
                return new VarBinaryDataType(session, context, sendEnabled);
            case 56:
            case 57:
                return new VarCharParameter(session, context, sendEnabled);
            case 58:
            case 59:
                return new BinaryValue(session, context, sendEnabled);
            case 60:
            case 61:
                return new FixedCharType(session, context, sendEnabled);
            case 62:
            case 63:
                return new VarBytesParameter(session, context, sendEnabled);
            case 64:
            case 65:
                return new CharacterStreamValue(session, context, sendEnabled);
            case 182:
            case 183:
                return new DateTimeParameter(session, context, sendEnabled);
            case 186:
            case 187:
                return new DecFloatType(session, context, sendEnabled);
            case 192:
            case 193:
                return new BitDataType(session, context, sendEnabled);
            case 194:
            case 195:
                return new BinaryParameter(session, context, sendEnabled);
            case 196:
            case 197:
                return new LongVarDataAltParameter(session, context, sendEnabled);
            case 198:
            case 199:
                return new LongVarDataParameter(session, context, sendEnabled);
            case 200:
            case 201:
                return new LobValue(session, context, sendEnabled);
            case 202:
            case 203:
                return new LobParameter(session, context, sendEnabled);
            case 204:
            case 205:
                return new DrdaDbClobType(session, context, sendEnabled);
            case 206:
            case 207:
                return new DrdaClobType(session, context, sendEnabled);
            default:
                return new ByteArrayParameter(session, context, sendEnabled);
        }
    }


    public void writeRowValue(ColumnValue value, DrdaPacketWriter writer,ErrorFactory errors) throws macromedia.db2util.CodecException, SQLException {

        switch(value.getTypeCode())
        {

        case 15:
            {
                // The stream must be a LimitedInputStream or the cast throws ClassCastException;
                // its known length is cast to int, so it must fit in an int.
                writer.writeFromStream(value.getBinary(-1, context.connection.baseConnection, context.exceptions),(int)((LimitedInputStream)value.getBinary(-1, context.connection.baseConnection, context.exceptions)).getKnownLength());
            }
            break;

        case 16:
            {
                writer.writeFromStream(value.getBinaryStreamAt(-1, context.connection.baseConnection, context.exceptions),(int)((LimitedInputStream)value.getBinaryStreamAt(-1, context.connection.baseConnection, context.exceptions)).getKnownLength());
            }
            break;

        case 17:
             {
                writer.writeFromStream(value.getAsciiStreamAt(-1, context.connection.baseConnection, context.exceptions), (int) ((LimitedInputStream) (value.getAsciiStreamAt(-1, context.connection.baseConnection, context.exceptions))).getKnownLength());
            }

             break;
          case 18:
               {
                // The reader must be a TrackingReader, and its length is cast to int the same way.
                writer.writeCharactersRaw(value.getCharacterStream(-1, context.connection.baseConnection, context.exceptions), (int) ((macromedia.jdbc.db2base.TrackingReader) value.getCharacterStream(-1, context.connection.baseConnection, context.exceptions)).getLength());

            }
               break;
            
        default:

            // Every other type code is sent as the value's raw bytes.
            byte[] bytes = value.getBytesAt(-1, context.exceptions);
                 writer.writeBytes(bytes);

            break;
        }
        
 
    }

    /**
     * Writes the request length byte and the column count.
     * @param writer the writer to which the header is written
     * @param errors the error factory
     * @throws SQLException 
     * @throws macromedia.db2util.CodecException 
     */
    public void writeHeader(DrdaPacketWriter writer, ErrorFactory errors) throws macromedia.db2util.CodecException, SQLException {

        // One byte of type code, then two bytes of column count, in that order.
        writer.writeByte(this.drdaType);
        writer.writeShort(descriptor.columnCount);
    }

    public void readHeader(DrdaReplyHandler input, WarningCollector warnings) throws macromedia.db2util.CodecException, SQLException
    {
     // The count read here also becomes precision and fetchSize; an output parameter doubles it,
     // so 3 gives a fetchSize of 6. rowCount and scale go back to 0.
     descriptor.columnCount=input.input.readShort();

     descriptor.precision=descriptor.columnCount;
     descriptor.rowCount=0;
     descriptor.scale=0;

     if(descriptor.isOutputParam){
         descriptor.fetchSize=descriptor.columnCount<<1;
     } else {
         
         descriptor.fetchSize = descriptor.columnCount;
     }

         }

    public void reset(int precision, int scale, int fetchSize, long rowCount) {
        // precision fills columnCount, precision and fetchSize alike; rowCount and scale go back
        // to 0 whatever is passed.
        descriptor.columnCount=precision;
        descriptor.precision = precision;
        descriptor.rowCount = 0;
        descriptor.scale = 0;
        descriptor.fetchSize = precision;

    }

    /**
     * The length of a LOB value in a row (its data follows as EXTDTA): 8 bytes when the column's
     * FD:OCA length (columnCount) is 0x8008, else 4.
     */
    protected long readLobLength(DrdaByteOrderedDataReader input) throws macromedia.db2util.CodecException, SQLException {
        // Only the low 15 bits count: 0x8008 & 0x7FFF is 8, read as a long; 0x8004, or any other
        // value, reads an int.
        if ((descriptor.columnCount & 0x7FFF) == 8)
            return input.readLong();
        return input.readInt();
    }

    protected byte[] copyBytes(byte[] src) {
        // A null src throws NullPointerException; the returned array shares no storage with src.
        byte dst[] = new byte[src.length];
        System.arraycopy(src, 0, dst, 0, src.length);
        return dst;
    }
}
