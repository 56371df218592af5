/*
 * Handles a BLOB parameter or column passed as a 4-byte locator rather than as data. writeHeader
 * announces a fixed length of 4, while writeFields sends the bound stream's length in the 8-byte
 * or 4-byte form chosen by protocol version. readHeader or reset set precision and fetchSize, and
 * readFields reads one row's null flag and locator and counts it on the reply handler.
 * createSection and execute then wrap the locator in a DB2BlobImpl.
 */
package macromedia.jdbc.db2.drda;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.BaseData;
import macromedia.jdbc.db2.DB2BlobImpl;
import macromedia.jdbc.db2base.ColumnValue;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.LimitedInputStream;
import macromedia.jdbc.db2base.WarningCollector;

public class LocatorValue extends DrdaDataType
{
    private static String footprint = "$Revision: #5 $";
    /**
     * Four-byte locator from the last non-null row; it is allocated on first use and refilled by
     * each readFields.
     */
    byte[] locator;

    public LocatorValue (DrdaDescriptor statement,
                         DrdaConnection connection, boolean longForm)
    {
        super (statement, connection, longForm);
        if (longForm)
            drdaType = 25;
        else
            drdaType = 24;
        sqlType = 960;
        hasLength = true;
        usesExtendedLength = true;
        allowsNull = false;
        multiplicity = 1;
        isUpdatable = true;
    }

    public void writeFields (DrdaPacketWriter output,
                           ErrorFactory errors)
            throws CodecException, java.sql.SQLException
    {
        // Even in the 8-byte form the stream length is cast to int before writeLong, so the field
        // carries a value within the int range.
        if (context.protocolVersion >= 8)
        {
            output.writeByte (2);
            output.writeLong
                    ((int)(((LimitedInputStream)this.descriptor.value.getObject()).getLength()));
        }
        else
            output.writeInt
                    ((int)(((LimitedInputStream)this.descriptor.value.getObject()).getLength()));
    }

    public void readFields (DrdaReplyHandler input,
                          WarningCollector diagnostics)
            throws CodecException, java.sql.SQLException
    {
        if (this.nullable)
        {
            if (input.input.chunkLength - input.input.chunkPos < 1)
                input.readRows (1, diagnostics);
            if (input.input.readByte() != 0)
            {
                this.isNull = true;
                return;
            }
        }
        this.isNull = false;
        if (input.input.chunkLength - input.input.chunkPos < 4)
            input.readRows (4, diagnostics);
        if (this.locator == null)
            this.locator = new byte[4];
        input.input.readBytes (this.locator, 0, 4);
        // queued on the reply handler grows by one for each non-null locator read; NULL rows
        // return before this point.
        ++input.queued;
        // The descriptor is marked not updatable after each non-null locator is read.
        descriptor.isUpdatable = false;
    }

    public void writeHeader (DrdaPacketWriter output,
                              ErrorFactory errors)
            throws CodecException, java.sql.SQLException
    {
        output.writeByte (this.drdaType);
        // The header's length field is 4, the locator size, whatever length writeFields later
        // sends.
        output.writeShort (4);
    }


    /**
     * Unlike LobValue.reset, there is no separate zero-length case: a length2 of 0 gives precision
     * 0 and fetchSize 0.
     */
    public void reset (int length, int precision,
                             int columnCount, long length2)
    {
        if (precision == 0 && length == 0x8009)
        {
            descriptor.precision = Integer.MAX_VALUE;
            descriptor.fetchSize = Integer.MAX_VALUE;
        }
        else if (length2 > Integer.MAX_VALUE)
        {
            descriptor.precision = Integer.MAX_VALUE;
            descriptor.fetchSize = Integer.MAX_VALUE;
        }
        else
        {
            descriptor.precision = (int)length2;
            // This guard checks the stored length, not the precision argument, before doubling into fetchSize.
            if (descriptor.precision > Integer.MAX_VALUE >> 1)
                descriptor.fetchSize = Integer.MAX_VALUE;
            else
                descriptor.fetchSize = descriptor.precision << 1;
        }
        // The header length is kept in columnCount, as readHeader does with the value it reads.
        descriptor.columnCount = length;
        descriptor.rowCount = 0;
        descriptor.scale = 0;
    }

    public void readHeader (DrdaReplyHandler input,
                              WarningCollector diagnostics)
            throws CodecException, java.sql.SQLException
    {
        // Precision and fetchSize are derived from the header only when reset has not already set
        // a precision. The value -32759 gives MAX_VALUE for both; any other value is used as
        // precision and doubled for fetchSize.
        descriptor.columnCount = input.input.readShort();
        if (descriptor.precision == 0)
        {
            if ((short)descriptor.columnCount == -32759)
            {
                descriptor.precision = Integer.MAX_VALUE;
                descriptor.fetchSize = Integer.MAX_VALUE;
            }
            else
            {
                descriptor.precision = descriptor.columnCount;
                if (descriptor.columnCount > Integer.MAX_VALUE >> 1)
                    descriptor.fetchSize = Integer.MAX_VALUE;
                else
                    descriptor.fetchSize = descriptor.columnCount << 1;
            }
        }
        descriptor.rowCount = 0;
        descriptor.scale = 0;
    }

    public macromedia.jdbc.db2base.BaseData createSection (int columnNumber,
                                  BlockingCursor cursor)
            throws CodecException, java.sql.SQLException
    {
        // Non-null rows become a DB2BlobImpl over the locator and the given cursor; NULL rows keep
        // the type 19 result with its null set.
        BaseData result = BaseData.create(19, context.connection.baseConnection);
        if (isNull)
            result.setNull();
        else
            result.setLob(new DB2BlobImpl (locator, context.connection,
                                      cursor));
        return result;
    }

    public void execute()
            throws CodecException, java.sql.SQLException
    {
        // A null cursor is passed here, where createSection passes the cursor it is given.
        if (isNull)
            descriptor.value.setNullOfType(19);
        else
            descriptor.value.setObjectValue(new DB2BlobImpl (locator, context.connection, null));
    }

}
