package macromedia.jdbc.db2.drda;

import macromedia.db2util.BlockFile;
import macromedia.db2util.CodecException;
import macromedia.jdbc.db2.DB2BlobImpl;
import macromedia.jdbc.db2.BlobValue;
import macromedia.jdbc.db2base.ColumnValue;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.LimitedInputStream;
import macromedia.jdbc.db2base.SqlDiagnostics;

/**
 * LOB column: with locator support only a length is read, otherwise an inline value (type 1) or an
 * 8-byte locator (type 3) follows.
 */
public class LobValue extends BaseRequest
{
    private static String footprint = "$Revision: #7 $";

    int lobType;
    byte[] data;
    byte[] locatorBytes;
    long length;
    public BlockFile dataStream;

    public LobValue (DrdaStatement statement, DrdaConnection connection,
                     boolean longForm)
    {
        super (statement, connection, longForm);
        if (longForm)
        {
            requestCode = 201;
            replyCode = 405;
        }
        else
        {
            requestCode = 200;
            replyCode = 404;
        }
        this.hasLength = true;
        this.usesExtendedLength = true;
        this.allowsNull = false;
        multiplicity = 2;
    }

    public void writeLobCode (DrdaPacketWriter output,
                              ErrorFactory errors)
            throws CodecException, java.sql.SQLException
    {
        // Protocol level 8 and above uses the extended length code, older levels the 4-byte one.
        output.writeByte (requestCode);
        if (connection.protocolVersion >= 8)
            output.writeShort (0x8009);
        else
            output.writeShort (0x8004);
    }

    public void writeData (DrdaPacketWriter output,
                           ErrorFactory errors)
            throws CodecException, java.sql.SQLException
    {
        if (connection.protocolVersion >= 8)
        {
            // At level 8 an 8-byte length goes out behind a type byte; older levels send a 4-byte
            // int, which truncates streams past Integer.MAX_VALUE.
            output.writeByte (2);
            long length;
            if (statement.cursorRef.getType() == 2)
                length = ((byte[])statement.cursorRef.getValue()).length;
            else
                length = ((LimitedInputStream)statement.cursorRef.getValue()).getLength();
            output.writeLong (length);
        }
        else
        {
            int length;
            if (statement.cursorRef.getType() == 2)
                length = ((byte[])statement.cursorRef.getValue()).length;
            else
                length = (int)((LimitedInputStream)statement.cursorRef.getValue()).getLength();
            output.writeInt (length);
        }
    }


    public void readData (DrdaReplyHandler input,
                          SqlDiagnostics diagnostics)
            throws CodecException, java.sql.SQLException
    {
        if (nullable)
        {
            if (input.buffer.limit - input.buffer.readPosition < 1)
                input.readRows (1, diagnostics);
            if (input.buffer.readByte() != 0)
            {
                this.isNull = true;
                return;
            }
        }
        this.isNull = false;
        // When the connection supports LOB locators only the 4-byte length is read here, and a
        // positive length marks the statement updatable.
        if (connection.supportsLobLocators())
        {
            length = input.buffer.readInt();
            if (length > 0)
            {
                statement.isUpdatable = true;
                statement.isForwardOnly = false;
            }
            else
            {
                statement.isUpdatable = false;
                statement.isForwardOnly = false;
            }
            return;
        }

        // The extended form carries a 1-byte LOB type and an 8-byte length, 9 bytes in all.
        if ((short)statement.columnCount == -32759)
        {
            if (input.buffer.limit - input.buffer.readPosition < 9)
                input.readRows (9, diagnostics);
            this.lobType = input.buffer.readUnsignedByte();
            length = (int)input.buffer.readLong();
        }
        else
        {
            if (input.buffer.limit - input.buffer.readPosition < 4)
                input.readRows (4, diagnostics);
            length = input.buffer.readInt();
        }

        // A zero length yields an empty array rather than null, so later conversions get no null.
        if (length == 0)
        {
            statement.isUpdatable = false;
            data = new byte[0];
            statement.isForwardOnly = true;
            return;
        }

        // type 1 carries the bytes inline, type 3 an 8-byte locator
        if (lobType == 1)
        {
            // The length must fit an int for an inline array; a negative or larger value stops the
            // read before any allocation.
            if (length < 0 || length > Integer.MAX_VALUE)
                throw new java.sql.SQLException
                        ("Invalid LOB length: " + length);
            int x = (int)length;
            if (input.buffer.limit - input.buffer.readPosition < x)
                input.readRows (x, diagnostics);

            if (this.data == null || this.data.length != x)
                this.data = new byte[x];
            input.buffer.readBytes (this.data, 0, x);
            statement.isUpdatable = false;
            statement.isForwardOnly = true;
        }
        else if (lobType == 3)
        {
            // A locator is always 8 bytes, and its array is allocated once and reused.
            if (input.buffer.limit - input.buffer.readPosition < 8)
                input.readRows (8, diagnostics);
            if (locatorBytes == null)
                locatorBytes = new byte[8];
            input.buffer.readBytes (this.locatorBytes, 0, 8);
            statement.isUpdatable = true;
            statement.isForwardOnly = false;
            statement.isClosed = false;
        }
        else
        {
            statement.isUpdatable = true;
            statement.isForwardOnly = false;
        }
    }

    public void setRowSizes (int length, int precision,
                             int columnCount, long length2)
    {
        // The extended length code with zero precision means the size is unknown, so both limits
        // go to the maximum.
        if (precision == 0 && length == 0x8009)
        {
            statement.precision = Integer.MAX_VALUE;
            statement.fetchSize = Integer.MAX_VALUE;
        }
        else if (length2 > Integer.MAX_VALUE)
        {
            statement.precision = Integer.MAX_VALUE;
            statement.fetchSize = Integer.MAX_VALUE;
        }
        else if (length2 == 0)
        {
            if (this.data == null || this.data.length != length2)
                this.data = new byte[(int)length2];
            statement.precision = length;
            statement.fetchSize = length << 1;
        }
        else
        {
            statement.precision = (int)length2;
            // This guard stops the doubling from overflowing, since past MAX_VALUE/2 the shift
            // would go negative. It tests precision, not length2.
            if (precision > Integer.MAX_VALUE >> 1)
                statement.fetchSize = Integer.MAX_VALUE;
            else
                statement.fetchSize = statement.precision << 1;
        }
        this.length = length2;
        statement.columnCount = length;
        statement.rowCount = 0;
        statement.scale = 0;
    }

    public void readRowCount (DrdaReplyHandler input,
                              SqlDiagnostics diagnostics)
            throws CodecException, java.sql.SQLException
    {
        statement.columnCount = input.buffer.readShort();
        // Sizes are derived only when setRowSizes left precision at zero.
        if (statement.precision == 0)
        {
            if ((short)statement.columnCount == -32759)
            {
                statement.precision = Integer.MAX_VALUE;
                statement.fetchSize = Integer.MAX_VALUE;
            }
            else
            {
                statement.precision = statement.columnCount;
                // Halving the maximum keeps columnCount << 1 from overflowing.
                if (statement.columnCount > Integer.MAX_VALUE >> 1)
                    statement.fetchSize = Integer.MAX_VALUE;
                else
                    statement.fetchSize = statement.columnCount << 1;
            }
        }
        statement.rowCount = 0;
        statement.scale = 0;
    }

    public long getLength()
    {
        return length;
    }

    public BlockFile getDataStream()
    {
        return dataStream;
    }

    public void setDataStream(BlockFile dataStream)
    {
        this.dataStream = dataStream;
    }

    public ColumnValue getResult (int columnNumber,
                                  BlockingCursor cursor)
            throws CodecException, java.sql.SQLException
    {
        // Inline type 1 replaces the locator value with a binary value, while other types keep the
        // locator value and wrap a blob.
        ColumnValue result = connection.valueFactory.createLocatorValue();
        if (isNull)
            result.setNull();
        else
        {
            switch (lobType)
            {
                case 1:
                    result = connection.valueFactory.createBinaryValue();
                    result.setValue (convertBytes (data));
                    break;
                case 3:
                    result.setValue
                            (new DB2BlobImpl (connection.valueFactory,
                                              statement, cursor));
                    break;
                default:
                    result.setValue(new DB2BlobImpl(
                            length, connection.valueFactory, dataStream));
                    break;
            }
        }
        return result;
    }

    public void sendData()
            throws CodecException, java.sql.SQLException
    {
        if (lobType == 1)
        {
            if (statement.isOutputParam)
            {
                if (isNull)
                    statement.cursorRef.setType (2);
                else
                    statement.cursorRef.setValue (data);
            }
            else
            {
                if (isNull)
                    statement.cursorRef.setType (10);
                else
                {
                    // Casting length to int is safe here because type 1 was bounded to
                    // Integer.MAX_VALUE when read.
                    String string = this.statement.statementHandle
                            .decodeString (data, 0, (int)length);
                    statement.cursorRef.setValue (string);
                }
            }
        }
        else
        {
            // Non-inline LOBs are sent from dataStream, which must be set beforehand through
            // setDataStream.
            if (statement.isOutputParam)
            {
                statement.cursorRef.setValue(new DB2BlobImpl(
                        length, connection.valueFactory, dataStream));
            }
            else
            {
                statement.cursorRef.setValue
                        (new BlobValue(
                                connection.valueFactory, this.dataStream));
            }
        }
    }

    public int getLobType()
    {
        return lobType;
    }

    public byte[] getLocatorBytes()
    {
        return locatorBytes;
    }

    public void setLocatorBytes(byte[] locatorBytes)
    {
        this.locatorBytes = locatorBytes;
    }
}
