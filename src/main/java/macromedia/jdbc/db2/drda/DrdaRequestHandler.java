package macromedia.jdbc.db2.drda;

import java.sql.SQLException;
import java.sql.Types;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2.DB2ImplConnection;
import macromedia.jdbc.db2.DrdaResultSet;
import macromedia.jdbc.db2base.WarningCollector;

/**
 * Writes the query request for a statement, with its parameter data if any,
 * and processes the reply code points that belong to it.
 */
public class DrdaRequestHandler extends DrdaStatementRequest
{
    private static String footprint = "$Revision: #3 $";

	public boolean pending;
	int fetchSize = -1;

	public DrdaRequestHandler(DB2ImplConnection connection,
                               DrdaConnection drdaConnection, DrdaByteOrderedDataReader input,
                               DrdaPacketWriter output, DrdaConnectInfo section)
    {
        super(connection, drdaConnection, input, output, section);
        this.pending = true;
		// Overwrites the -1 default; this value is later passed to transferLob as the fetch size.
		this.fetchSize = connection.longDataCacheSize;
    }

	public void writeRequest(WarningCollector errors, boolean release, short count) throws SQLException
	{
        try
        {
			// The post-increment gives this request the number 1 and the query below 2.
			if (count == 1 && connection.wasManaged &&
					connection.connecting && connection.drdaConnection.useSingleRow)
				{
					// extra request sent ahead of the first query on a managed connection
					int syncRequest = output.beginRequest((short)1, (short)64, count++);

					int syncGroup = output.beginGroup((short)4181);
					output.writeShort(5);
					output.writeShort(4487);
					output.writeByte(9);
					output.writeShort(8);
					output.writeShort(6145);
					output.writeInt(-1);
					output.writeShort(8);
					output.writeShort(6403);
					output.writeInt(0);
					output.finishGroup(syncGroup);
					output.finishChunkedPacket(syncRequest);
				}
			// the query request is chained to the parameter data when there is any
			int startpacket;
			// Must test the same condition as the parameter block after the query, which writes
			// the request this flag announces.
			if (this.params != null && this.parameterCount != 0)
				startpacket = output.beginRequest((short)1, (short)80, count);
			else
				startpacket = output.beginRequest((short)1, (short)0, count);

			// write the statement block
			int group = output.beginGroup((short)8204);
			output.writeStatementBlock(this.statementInfo, false, false);

			// optionally extend the statement block with driver info
			if (this.includeClientInfo)
			{
				output.writeShort(5);									  // -> LL
				output.writeShort(8523);					 			  // -> CP
				output.writeByte(241);
				// Each LL counts its own 4 header bytes: 5 covers one data byte, and 12 leaves 8,
				// so clientLevel and clientVersion must be exactly 8 bytes.
				output.writeShort(12);					  				  // -> LL
				output.writeShort(8502);						 		  // -> CP
				output.writeBytes(this.clientLevel);

				output.writeShort(12);					    			  // -> LL
				output.writeShort(8503);								  // -> CP
				output.writeBytes(this.clientVersion);
			}

			output.writeShort(8);
			output.writeShort(8468);
            // older protocol levels use a fixed query block size
            if (session.protocolVersion < 7)
                output.writeInt(32767);
            else
            {
                output.writeInt(session.connection.queryBlockSize);
				// A managed connection gets this entry only with allowImplicitResultSetClose; an
				// unmanaged one always gets it.
				if (connection.wasManaged)
				{
					if (connection.allowImplicitResultSetClose)
					{
						output.writeShort(5);
						output.writeShort(8541);
						output.writeByte(0x01);
					}
				}
				else
				{
					output.writeShort(5);
					output.writeShort(8541);
					output.writeByte(0x01);
				}

            }

			output.writeShort(6);
			output.writeShort(8513);
			output.writeShort(0);

			output.finishGroup(group);
			output.finishChunkedPacket(startpacket);

			// parameter descriptors and parameter data
			if (this.params != null && this.parameterCount != 0)
			{
				int correlation = 0;
				int reqType = 3;

				if (session.useCompression)
					reqType = 4;

				// The data request reuses the query's count; with compression it is type 4 and
				// must be closed by finishEncodedPacket.
				startpacket = output.beginRequest((short)reqType, (short)correlation, count);

				int dataGroup = output.beginGroup((short)9234);
				// Groups are nested and must be finished inner first: descriptors, values, then
				// the outer data group.
				int descriptorGroup = output.beginGroup((short)16);
				writeParamDescriptor();
				output.finishGroup(descriptorGroup);

				int valueGroup = output.beginGroup((short)5242);
				writeParamData();
				output.finishGroup(valueGroup);
				output.finishGroup(dataGroup);
				if (session.useCompression)
					output.finishEncodedPacket(startpacket);
				else
					output.finishChunkedPacket(startpacket);
			}
		}
		catch (Exception t)
		{
			// if there was an exception writing to the out buffer,
			// we need to reset the outBuffer so that we don't send incomplete data
			try
			{
                // Discards the partly written request so it is never sent.
                this.output.resetBuffer();
			}
			catch (CodecException ignore)
			{
				// ignore any exceptions of reset
			}

			if (t instanceof CodecException)
                throw this.session.exceptions.fromException(t);
			else
				throw (SQLException)t;
		}
	}

    public boolean dispatchReply(int codeLength, int codePoint, WarningCollector errors) throws SQLException
    {
        try
        {
            switch (codePoint)
            {
                case 5228:
                {
					// LOB data for the first statement
					DrdaDescriptor statement = this.columns[0];
					int length = 0;
					int flag = 0;

					// When codeLength is 32776 the length is taken from correlationToken;
					// otherwise the 4 header bytes are removed, e.g. 104 gives 100.
					if (codeLength == 32776)
						length = input.correlationToken;
					else
						length = codeLength - 4;

					if (session.protocolVersion >= 7)
					{
						// This leading byte is read but not part of the LOB, so it is taken off
						// the length.
						input.readUnsignedByteAsShort();
						length--;
					}

					transferLob(statement,
								statement.codec,
								length,
								this.fetchSize,
								(connection.xmlDescribeType == Types.BLOB));
					return false;
                }

				case 8469:
				{
					input.readByte();
					return true;
				}

				case 8479:
				{
					// the result set in use is looked up by its index
					if (this.resultSets != null)
					{
						// resultSetIndex is treated as 1-based.
						DrdaResultSet resultSet = this.resultSets[this.resultSetIndex-1];
						// The byte is read on every path so the input stays aligned even when
						// there is no result set.
						if (input.readUnsignedByteAsShort() == 240)
						{
							if (resultSet != null)
								resultSet.cursor.scrollMode = 2;
						}
						else
						{
							if (resultSet != null)
								resultSet.cursor.scrollMode = 1;
						}
					}
					else
						input.readUnsignedByteAsShort();
					return true;
				}

                case 9242:
                {
					// Clearing pending makes later replies of this kind skip their body unless the
					// session is level 8.
					if (this.pending || session.isLevel8())
					{
						processDescriptor(codeLength, false);
						this.pending = false;
					}
					else
					{
						// not pending and not level 8, so skip the data
						input.skip(codeLength - 4);
					}
					return true;
                }

				default:
				{
					//  we couldn't handle this code point, so try superclass
                    return super.dispatchReply(codeLength, codePoint, errors);
				}
            }
        }
        catch (CodecException e)
        {
            throw this.session.exceptions.fromException(e);
        }
    }

}
