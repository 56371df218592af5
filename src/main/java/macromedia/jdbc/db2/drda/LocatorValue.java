package macromedia.jdbc.db2.drda;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2.DB2BlobImpl;
import macromedia.jdbc.db2base.ColumnValue;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.LimitedInputStream;
import macromedia.jdbc.db2base.SqlDiagnostics;

/**
 * 4-byte LOB locator column; every read queues one more locator on the reply handler.
 */
public class LocatorValue extends BaseRequest
{
    private static String footprint = "$Revision: #5 $";
    byte[] locator;

    public LocatorValue (DrdaStatement statement,
                         DrdaConnection connection, boolean longForm)
    {
        super (statement, connection, longForm);
        if (longForm)
            requestCode = 25;
        else
            requestCode = 24;
        replyCode = 960;
        hasLength = true;
        usesExtendedLength = true;
        allowsNull = false;
        multiplicity = 1;
        // Updatable is set on this object here, while readData clears the flag on the statement.
        isUpdatable = true;
    }

    public void writeData (DrdaPacketWriter output,
                           ErrorFactory errors)
            throws CodecException, java.sql.SQLException
    {
        if (connection.protocolVersion >= 8)
        {
            output.writeByte (2);
            // The int cast truncates lengths above Integer.MAX_VALUE, even in the 8-byte form.
            output.writeLong
                    ((int)(((LimitedInputStream)this.statement.cursorRef.getValue()).getLength()));
        }
        else
            output.writeInt
                    ((int)(((LimitedInputStream)this.statement.cursorRef.getValue()).getLength()));
    }

    public void readData (DrdaReplyHandler input,
                          SqlDiagnostics diagnostics)
            throws CodecException, java.sql.SQLException
    {
        if (this.nullable)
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
        if (input.buffer.limit - input.buffer.readPosition < 4)
            input.readRows (4, diagnostics);
        if (this.locator == null)
            this.locator = new byte[4];
        input.buffer.readBytes (this.locator, 0, 4);
        // The queued count tells the reply handler one locator reference is pending.
        ++input.queued;
        statement.isUpdatable = false;
    }

    public void writeLobCode (DrdaPacketWriter output,
                              ErrorFactory errors)
            throws CodecException, java.sql.SQLException
    {
        output.writeByte (this.requestCode);
        // The locator length code is always 4, whatever the protocol level.
        output.writeShort (4);
    }


    public void setRowSizes (int length, int precision,
                             int columnCount, long length2)
    {
        // Unknown size (extended code with zero precision) or a length past int range caps
        // precision and fetchSize at the maximum.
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
        else
        {
            statement.precision = (int)length2;
            // This guard checks precision, not length2, before doubling into fetchSize.
            if (precision > Integer.MAX_VALUE >> 1)
                statement.fetchSize = Integer.MAX_VALUE;
            else
                statement.fetchSize = statement.precision << 1;
        }
        statement.columnCount = length;
        statement.rowCount = 0;
        statement.scale = 0;
    }

    public void readRowCount (DrdaReplyHandler input,
                              SqlDiagnostics diagnostics)
            throws CodecException, java.sql.SQLException
    {
        statement.columnCount = input.buffer.readShort();
        if (statement.precision == 0)
        {
            // The extended length marker read back as a short means the size is unbounded.
            if ((short)statement.columnCount == -32759)
            {
                statement.precision = Integer.MAX_VALUE;
                statement.fetchSize = Integer.MAX_VALUE;
            }
            else
            {
                statement.precision = statement.columnCount;
                // Values past MAX_VALUE/2 would overflow when doubled, so fetchSize saturates
                // instead.
                if (statement.columnCount > Integer.MAX_VALUE >> 1)
                    statement.fetchSize = Integer.MAX_VALUE;
                else
                    statement.fetchSize = statement.columnCount << 1;
            }
        }
        statement.rowCount = 0;
        statement.scale = 0;
    }

    public ColumnValue getResult (int columnNumber,
                                  BlockingCursor cursor)
            throws CodecException, java.sql.SQLException
    {
        ColumnValue result = connection.valueFactory.createLocatorValue();
        if (isNull)
            result.setNull();
        else
            result.setValue
                    (new DB2BlobImpl (locator, connection.valueFactory,
                                      cursor));
        return result;
    }

    public void sendData()
            throws CodecException, java.sql.SQLException
    {
        if (isNull)
            statement.cursorRef.setType (19);
        else
            statement.cursorRef.setValue
                    (new DB2BlobImpl (locator, connection.valueFactory, null));
    }

}
