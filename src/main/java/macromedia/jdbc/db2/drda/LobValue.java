/*
 * Handles a BLOB column or parameter in DRDA exchanges in three forms, chosen by the lobType byte:
 * bytes carried inline, a locator, or data delivered later through a BlockFile set with setReply.
 * writeHeader and writeFields send the parameter's length in a long or int form, depending on the
 * protocol version. readHeader or reset fill the descriptor's precision and fetchSize. readFields
 * reads one row's null flag, length, and inline bytes or locator, and sets the descriptor's update
 * and cursor flags. createSection and execute then build the JDBC value from lobType, data,
 * locatorBytes, length and dataStream.
 */
package macromedia.jdbc.db2.drda;

import macromedia.db2util.BlockFile;
import macromedia.jdbc.db2base.BaseData;
import macromedia.db2util.CodecException;
import macromedia.jdbc.db2.DB2BlobImpl;
import macromedia.jdbc.db2.BlobValue;
import macromedia.jdbc.db2base.ColumnValue;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.LimitedInputStream;
import macromedia.jdbc.db2base.WarningCollector;

public class LobValue extends DrdaDataType
{
    private static String footprint = "$Revision: #7 $";

    /**
     * Only set when the column header value is -32759. Otherwise it keeps its earlier value, 0 at
     * first, which sends createSection to its default branch and execute to its non-inline branch.
     */
    int lobType;
    byte[] data;
    byte[] locatorBytes;
    /**
     * Byte length of the value, held as a long so the 8-byte form fits; the inline path accepts
     * only values up to Integer.MAX_VALUE.
     */
    long length;
    /**
     * Source of the data for the default form, supplied through setReply before createSection or
     * execute builds a DB2BlobImpl or BlobValue over it.
     */
    public BlockFile dataStream;

    public LobValue (DrdaDescriptor statement, DrdaConnection connection,
                     boolean longForm)
    {
        super (statement, connection, longForm);
        if (longForm)
        {
            drdaType = 201;
            sqlType = 405;
        }
        else
        {
            drdaType = 200;
            sqlType = 404;
        }
        this.hasLength = true;
        this.usesExtendedLength = true;
        this.allowsNull = false;
        multiplicity = 2;
        // A BLOB column: its data follows as EXTDTA, or it is asked for as a BLOB locator.
        isLob = true;
        blocked = true;
    }

    public void writeHeader (DrdaPacketWriter output,
                              ErrorFactory errors)
            throws CodecException, java.sql.SQLException
    {
        output.writeByte (drdaType);
        // At protocol level 8 and above the header announces 0x8009, which writeFields follows
        // with a flag byte and an 8-byte length; lower levels use 0x8004 with a 4-byte int. As a
        // short, 0x8009 is -32759, the value readHeader and readFields test.
        if (context.protocolVersion >= 8)
            output.writeShort (0x8009);
        else
            output.writeShort (0x8004);
    }

    public void writeFields (DrdaPacketWriter output,
                           ErrorFactory errors)
            throws CodecException, java.sql.SQLException
    {
        if (context.protocolVersion >= 8)
        {
            output.writeByte (2);
            long length;
            // Type code 2 is read as a byte array; any other code is cast to LimitedInputStream
            // and its known length is sent.
            if (descriptor.value.getTypeCode() == 2)
                length = ((byte[])descriptor.value.getObject()).length;
            else
                length = ((LimitedInputStream)descriptor.value.getObject()).getKnownLength();
            output.writeLong (length);
        }
        else
        {
            // Older protocol levels carry the length in 4 bytes, so the stream's long known length
            // is narrowed to int here.
            int length;
            if (descriptor.value.getTypeCode() == 2)
                length = ((byte[])descriptor.value.getObject()).length;
            else
                length = (int)((LimitedInputStream)descriptor.value.getObject()).getKnownLength();
            output.writeInt (length);
        }
    }


    public void readFields (DrdaReplyHandler input,
                          WarningCollector diagnostics)
            throws CodecException, java.sql.SQLException
    {
        if (nullable)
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
        // With progressive streaming only the 4-byte length is read here, and a
        // positive length marks the statement updatable.
        if (context.supportsStreams)
        {
            // readLobLength consumes only the length. No inline bytes or locator are read on this
            // path, so data and locatorBytes are left as they were.
            length = readLobLength(input.input);
            if (length > 0)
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

        // columnCount holds the 2-byte header value stored by readHeader or reset. When it equals
        // -32759, the row carries 9 bytes: one form byte and an 8-byte length.
        if ((short)descriptor.columnCount == -32759)
        {
            if (input.input.chunkLength - input.input.chunkPos < 9)
                input.readRows (9, diagnostics);
            this.lobType = input.input.readUnsignedByteAsShort();
            length = (int)input.input.readLong();
        }
        else
        {
            if (input.input.chunkLength - input.input.chunkPos < 4)
                input.readRows (4, diagnostics);
            length = input.input.readInt();
        }

        // An empty value gets a fresh zero-length array and returns without looking at lobType.
        if (length == 0)
        {
            descriptor.isUpdatable = false;
            data = new byte[0];
            descriptor.isForwardOnly = true;
            return;
        }

        // type 1 carries the bytes inline, type 3 an 8-byte locator
        if (lobType == 1)
        {
            // The range check runs before the narrowing cast, so a negative or oversized length
            // raises an SQLException instead of producing a bad array size.
            if (length < 0 || length > Integer.MAX_VALUE)
                throw new java.sql.SQLException
                        ("Invalid LOB length: " + length);
            int x = (int)length;
            if (input.input.chunkLength - input.input.chunkPos < x)
                input.readRows (x, diagnostics);

            // The array is replaced whenever its size differs, so data.length equals length and
            // createSection can copy the whole array.
            if (this.data == null || this.data.length != x)
                this.data = new byte[x];
            input.input.readBytes (this.data, 0, x);
            descriptor.isUpdatable = false;
            descriptor.isForwardOnly = true;
        }
        else if (lobType == 3)
        {
            if (input.input.chunkLength - input.input.chunkPos < 8)
                input.readRows (8, diagnostics);
            // The 8-byte locator buffer is allocated once and overwritten for each row.
            if (locatorBytes == null)
                locatorBytes = new byte[8];
            input.input.readBytes (this.locatorBytes, 0, 8);
            descriptor.isUpdatable = true;
            descriptor.isForwardOnly = false;
            descriptor.isClosed = false;
        }
        else
        {
            // Any other form reads nothing more here; createSection and execute then build the
            // value from dataStream and length.
            descriptor.isUpdatable = true;
            descriptor.isForwardOnly = false;
        }
    }

    /**
     * If length is 0x8009 with zero precision, or length2 exceeds Integer.MAX_VALUE, both
     * precision and fetchSize become MAX_VALUE. A length2 of 0 takes precision from length
     * instead. Otherwise precision is length2 and fetchSize is twice that, so a length2 of 1000
     * gives precision 1000 and fetchSize 2000.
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
        else if (length2 == 0)
        {
            // With a zero length2, data is left as an empty array and the header length supplies
            // precision and a doubled fetchSize.
            if (this.data == null || this.data.length != length2)
                this.data = new byte[(int)length2];
            descriptor.precision = length;
            descriptor.fetchSize = length << 1;
        }
        else
        {
            descriptor.precision = (int)length2;
            // This guard stops the doubling from overflowing, since past MAX_VALUE/2 the shift
            // would go negative. It tests length2.
            if (length2 > Integer.MAX_VALUE >> 1)
                descriptor.fetchSize = Integer.MAX_VALUE;
            else
                descriptor.fetchSize = descriptor.precision << 1;
        }
        this.length = length2;
        // The header length is stored in columnCount, so readFields can tell the -32759 form from
        // the 4-byte form.
        descriptor.columnCount = length;
        descriptor.rowCount = 0;
        descriptor.scale = 0;
    }

    public void readHeader (DrdaReplyHandler input,
                              WarningCollector diagnostics)
            throws CodecException, java.sql.SQLException
    {
        // Reads the 2-byte header value into columnCount. Precision and fetchSize are derived only
        // when reset has not already set a precision.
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
                // The header value doubled gives fetchSize, capped at Integer.MAX_VALUE once the
                // value passes half of it.
                if (descriptor.columnCount > Integer.MAX_VALUE >> 1)
                    descriptor.fetchSize = Integer.MAX_VALUE;
                else
                    descriptor.fetchSize = descriptor.columnCount << 1;
            }
        }
        descriptor.rowCount = 0;
        descriptor.scale = 0;
    }

    public long getLength()
    {
        return length;
    }

    public BlockFile getReply()
    {
        return dataStream;
    }

    public void setReply(BlockFile dataStream)
    {
        this.dataStream = dataStream;
    }

    public macromedia.jdbc.db2base.BaseData createSection (int columnNumber,
                                  BlockingCursor cursor)
            throws CodecException, java.sql.SQLException
    {
        // The result starts with type 19, which covers nulls and the locator and stream forms.
        // Only the inline form replaces it with a type 2 container holding a copy of data.
        BaseData result = BaseData.create(19, context.connection.baseConnection);
        if (isNull)
            result.setNull();
        else
        {
            switch (lobType)
            {
                case 1:
                    result = BaseData.create(2, context.connection.baseConnection);
                    result.setBytes(copyBytes(data));
                    break;
                case 3:
                    // Locator form: the blob is built from the descriptor and cursor, not from
                    // locatorBytes directly.
                    result.setLob(new DB2BlobImpl (context.connection,
                                              descriptor, cursor));
                    break;
                default:
                    result.setLob(new DB2BlobImpl(
                            length, context.connection, dataStream));
                    break;
            }
        }
        return result;
    }

    public void execute()
            throws CodecException, java.sql.SQLException
    {
        // Inline values become bytes for output parameters and a string decoded with the
        // descriptor's codec otherwise. Every other form becomes a DB2BlobImpl over dataStream for
        // output parameters, or a BlobValue otherwise.
        if (lobType == 1)
        {
            if (descriptor.isOutputParam)
            {
                if (isNull)
                    descriptor.value.setNullOfType(2);
                else
                    descriptor.value.setObjectValue(data);
            }
            else
            {
                if (isNull)
                    descriptor.value.setNullOfType(10);
                else
                {
                    // length is cast to int here; readFields rejects inline lengths outside the
                    // int range before they reach this point.
                    String string = this.descriptor.codec.decode (data, 0, (int)length);
                    descriptor.value.setObjectValue(string);
                }
            }
        }
        else
        {
            if (isNull)
                descriptor.value.setNullOfType(19);
            else if (descriptor.isOutputParam)
            {
                descriptor.value.setObjectValue(new DB2BlobImpl(
                        length, context.connection, dataStream));
            }
            else
            {
                descriptor.value.setObjectValue(new BlobValue(
                                context.connection, this.dataStream));
            }
        }
    }

    public int getType()
    {
        return lobType;
    }

    /**
     * getPayload and setPayload expose the 8-byte locator buffer that readFields fills for the
     * locator form.
     */
    public byte[] getPayload()
    {
        return locatorBytes;
    }

    public void setPayload(byte[] locatorBytes)
    {
        this.locatorBytes = locatorBytes;
    }
}
