/*
 * Builds the DRDA requests that execute a prepared statement (EXCSQLSTT with its SQLDTA parameter
 * data), an immediate statement (EXCSQLIMM) or a set statement (EXCSQLSET), and reads the replies
 * to them. Each add method writes one or more DSS requests into the shared output buffer. The
 * requests are numbered from a caller-supplied correlation ID, and when a commit is needed a
 * commit request is added to the same chain. dispatchReply then consumes the reply code points,
 * filling output parameters, batch update counts and the result sets that readResultSets builds.
 * reset clears the batch counters and flags, which otherwise carry over between executions.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.BlockFile;
import macromedia.db2util.CodecException;
import java.util.Vector;
import macromedia.jdbc.db2.DB2ImplConnection;
import macromedia.jdbc.db2.DB2ImplStatement;
import macromedia.jdbc.db2.DrdaResultSet;
import macromedia.jdbc.db2base.LimitedInputStream;
import macromedia.jdbc.db2base.ParameterValue;
import macromedia.jdbc.db2base.ParameterSet;
import macromedia.jdbc.db2base.WarningCollector;

/**
 * Extends DrdaStatementRequest. The methods here read and change its inherited state directly,
 * such as output, input, session, params, columns, rawMode and needsCommit.
 */
public class DrdaExecutableStatement extends DrdaStatementRequest
{
	private static String footprint = "$Revision: #8 $";

	/**
	 * Reference to the statement object on the user interface level
	 */
	public DB2ImplStatement statementOwner;

	/**
	 * Section name sent with the execute command in raw mode
	 */
	public String sectionName;

	/**
	 * This flag is set if the statement is being used in batch mode
	 */
	public boolean batchMode;

	/**
	 * When set, the next SQLCARD received in batch mode adds no update count.
	 */
	public boolean suppressNext;

	/**
	 * The parameter sets of a batch go in one multiple-row execute (array insert).
	 */
	public boolean paramBatch;

	/**
	 * Set to true on reset. In batch mode a statement that is no longer
	 * fresh sends its parameter data chained.
	 */
	public boolean fresh;

	/**
	 * Update counts collected for batched statements.
	 */
	public int[] updateCounts;

	/**
	 * Next position within the updateCounts array.
	 */
	public int updateIndex;

	/**
	 * Number of failed statements recorded in the updateCounts array.
	 */
	public int updateAttempts;

	/**
	 * Section written with the immediate execute and set commands.
	 */
	public DrdaConnectInfo descriptor;

	/**
	 * Constructor
	 */
	public DrdaExecutableStatement(DB2ImplConnection connection,
	                               DrdaConnection agent,
	                               DrdaByteOrderedDataReader reader,
	                               DrdaPacketWriter writer,
	                               DB2ImplStatement statementRef,
	                               DrdaConnectInfo descriptor)
	{
		super(connection, agent, reader, writer, descriptor);
		// statementOwner is given each batch row's parameter set during a multiple row execute,
		// and every result set that readResultSets creates is bound to it.
		statementOwner = statementRef;
	}

	/**
	 * Resets the execution state of this statement.
	 */
	public void reset()
	{
		// Superclass state is cleared first. updateCounts becomes null, so the batch branches of
		// dispatchReply stay inactive until a new array is assigned. fresh returns to true, so the
		// first batched request is not begun with the 0x0040 header.
		super.reset();
		batchMode = false;
		hasReturn = false;
		initialFlag = false;
		fresh = true;
		updateCounts = null;
		updateIndex = 0;
		updateAttempts = 0;
	}

	/**
	 * Writes the EXCSQLSTT command to the server, followed by the parameter
	 * data and, if needed, a commit.
	 */
	public void addExecute(int startCorrelationID,
	                         boolean fplOn,
	                         Vector batch)
		throws SQLException
	{
		try
		{
			// nextCorrelationID is post-incremented when a request's header moves the chain to a
			// new ID. Requests that share the following request's ID are begun without
			// incrementing.
			int nextCorrelationID = startCorrelationID;
			// Parameter data is sent when FPL is on or when there are parameters.
			boolean fromAddBatch = fplOn
				|| (params != null && parameterCount > 0);

			// Only the first request of a chain (startCorrelationID 1) on a managed, connecting
			// connection with useSingleRow gets a command flags request (0x1055) in front.
			// Example: start 1, the increment makes it 2, that request is begun with 2, and
			// EXCSQLSTT then uses 3.
			if (nextCorrelationID == 1
				&& connection.wasManaged
				&& connection.connecting
				&& session.useSingleRow)
			{
				nextCorrelationID++;
				int triplet = output.beginRequest((short) 0x0001, (short) 0x0040, nextCorrelationID++);
				int commandFlagsBegin =
					output.beginGroup((short) 0x1055);
				output.writeShort(0x05);
				output.writeShort(0x1187);
				output.writeByte(0x09);
				output.writeShort(0x08);
				output.writeShort(0x1801);
				output.writeInt(0xFFFFFFFF);
				output.writeShort(0x08);
				output.writeShort(0x1903);
				output.writeInt(0);
				output.finishGroup(commandFlagsBegin);
				output.finishChunkedPacket(triplet);
			}

			int setExecuteBegin;
			// The EXCSQLSTT header depends on what follows. With parameter data it uses 0x0050 and
			// keeps the ID for the SQLDTA. With a commit to follow it uses 0x0040 and advances the
			// ID. Otherwise it uses 0x0000.
			if (fromAddBatch)
			{
				setExecuteBegin = output.beginRequest((short) 0x0001, (short) 0x0050, nextCorrelationID);
			}
			else if (needsCommit
					 && connection.connecting
					 && connection.active
					 && !rawMode)
			{
				setExecuteBegin = output.beginRequest((short) 0x0001, (short) 0x0040, nextCorrelationID++);
			}
			else
			{
				setExecuteBegin = output.beginRequest((short) 0x0001, (short) 0x0000, nextCorrelationID);
			}

			int setExecuteSqlState =  // EXCSQLSTT
				output.beginGroup((short) 0x200B);
			output.writeStatementBlock(statementInfo, rawMode, fromAddBatch);

			output.writeShort(0x05);
			output.writeShort(0x2111);
			// 0xF1 is written when an input descriptor exists, or when parameter data is sent in
			// raw mode. 0xF0 is written only when there is no input descriptor and either no
			// parameter data or no raw mode.
			if (inputDescriptor == null
				&& (!fromAddBatch || !rawMode))
			{
				output.writeByte(0xF0);
			}
			else
			{
				output.writeByte(0xF1);
			}

			// Raw mode adds the section name under 0x2138, unless the connection omits package
			// names, followed by the fixed parameters 0x2105, 0x2114, 0x2140 and 0x2142.
			if (rawMode)
			{
				if (!connection.omitPackageName)
				{
					int packageInfoBegin = output.beginGroup((short) 0x2138);
					output.writeString(sectionName);
					output.finishGroup(packageInfoBegin);
				}

				output.writeShort(0x05);
				output.writeShort(0x2105);
				output.writeByte(0xF1);

				output.writeShort(0x08);
				output.writeShort(0x2114);
				if (session.serverLevel < 7)
				{
					output.writeInt(0x7FFF);
				}
				else
				{
					output.writeInt(0x7FFF);
				}

				output.writeShort(0x06);
				output.writeShort(0x2140);
				output.writeShort(0xFFFF);

				output.writeShort(0x05);
				output.writeShort(0x2142);
				output.writeByte(0xE0);
			}

			int rowCount = 1;
			// For a multiple row execute the row count is batch.size(), so batch must not be null
			// whenever fplOn is true. 0x213A carries that count.
			if (fplOn)  // multiple row execute
			{
				rowCount = batch.size();

				output.writeShort(0x08);
				output.writeShort(0x213A);
				output.writeInt(rowCount);

				output.writeShort(0x05);
				output.writeShort(0x2159);
				output.writeByte(0x01);
			}

			output.finishGroup(setExecuteSqlState);
			output.finishChunkedPacket(setExecuteBegin);

			// Parameter data goes in a separate DSS holding SQLDTA, which contains an FDODSC
			// descriptor group and an FDODTA data group. dssType and the finish call below are
			// chosen together from useCompression.
			if (fromAddBatch)
			{
				// DSS type 4 carries encrypted data
				int dssType = 3;
				if (session.useCompression)
				{
					dssType = 4;
				}
				// Every branch below advances the correlation ID. If stream parameters follow,
				// this header is rewritten later with the decremented ID.
				int parameterDataMessageStart;
				if (needsCommit
					&& connection.connecting
					&& connection.active
					&& !rawMode)
				{
					parameterDataMessageStart =
						output.beginRequest((short) dssType,
										(short) 0x0040,
										nextCorrelationID++);
				}
				else if (batchMode
						 && !fresh)
				{
					parameterDataMessageStart =
						output.beginRequest((short) dssType,
										(short) 0x0040,
										nextCorrelationID++);
				}
				else
				{
					parameterDataMessageStart =
						output.beginRequest((short) dssType,
										(short) 0x0000,
										nextCorrelationID++);
				}
				int setSqldta = output.beginGroup((short) 0x2412); // SQLDTA
				int descriptorBegin = output.beginGroup((short) 0x0010); // FDODSC
				// The descriptor form follows the data form. Multiple row and initialFlag executes
				// use the grouped descriptor; all others use the plain one. The six fixed bytes
				// after it are written only for multiple row executes.
				if (fplOn)
				{
					// every row goes in the one descriptor: without an input describe, the first row's serves
					if (inputDescriptor == null)
						inputDescriptor = parameterDescriptors();
					writeGroupedParamDescriptor();
					byte[] rowDescriptor = {6, 113, -12, -28, 0, 0};
					output.writeBytes(rowDescriptor);
				}
				else if (initialFlag)
				{
					writeGroupedParamDescriptor();
				}
				else
				{
					writeParamDescriptor();
				}
				output.finishGroup(descriptorBegin);

				int dataBegin = output.beginGroup((short) 0x147A); // FDODTA
				// the stream values of every row of a multiple row execute, in row order
				Vector rowStreams = null;
				if (initialFlag)
				{
					writeGroupedParamData();
				}
				else if (!fplOn)
				{
					writeParamData();
				}
				else
				{
					// Each batch entry becomes statementOwner.currentParams and the statement's
					// parameters before its grouped row data is written. The stream values at its
					// paramIndexes are then collected in row order.
					rowStreams = new Vector();
					for (int i = 0; i < rowCount; i++)
					{
						statementOwner.currentParams = (ParameterSet) batch.get(i);
						setParameters((ParameterSet) batch.get(i));
						writeGroupedParamData();
						for (int k = 0; k < paramIndexCount; k++)
							rowStreams.add(params.getValue(paramIndexes[k] + 1, 1));
					}
					// After the loop paramIndexCount holds the total number of collected streams,
					// so the loop below sends every row's streams. Example: 3 rows each with 2
					// stream parameters give 6 EXTDTA objects, with row 1's two sent first.
					paramIndexCount = rowStreams.size();
				}
				output.finishGroup(dataBegin);
				output.finishGroup(setSqldta);

				// When stream objects follow, the SQLDTA header is rewritten to 0x0050 so that the
				// stream DSSs share its ID. Every branch above post-incremented, so the
				// pre-decrement gives back the ID that header was begun with.
				if (paramIndexCount != 0)
				{
					output.writeHeaderAt(parameterDataMessageStart,
									 (short) dssType,
									 (short) 0x0050,
									 --nextCorrelationID);
				}

				if (session.useCompression)
				{
					output.finishEncodedPacket(parameterDataMessageStart);
				}
				else
				{
					output.finishChunkedPacket(parameterDataMessageStart);
				}

				if (paramIndexCount != 0)
				{
					// Stream parameters are sent in their own chained DSS
					for (int i = 0; i < paramIndexCount; i++)
					{
						// Each stream value goes in its own DSS with an EXTDTA object, and all but
						// the last keep the ID with 0x0050. The last uses 0x0040 with an advanced
						// ID in the commit case, 0x0040 with the same ID when batched and not
						// fresh, and otherwise 0x0000.
						int codepoint2;
						if (needsCommit
							&& connection.connecting
							&& connection.active
							&& !rawMode)
						{
							if (i == paramIndexCount - 1)
							{
								codepoint2 =
									output.beginRequest((short) dssType,
													(short) 0x0040,
													nextCorrelationID++);
							}
							else	// not last parameter
							{
								codepoint2 =
									output.beginRequest((short) dssType,
													(short) 0x0050, nextCorrelationID);
							}
						}
						else if (i == paramIndexCount - 1)
						{  // last parameter
							if (batchMode
								&& !fresh)
							{
								codepoint2 =
									output.beginRequest((short) dssType,
													(short) 0x0040, nextCorrelationID);
							}
							else
							{
								codepoint2 =
									output.beginRequest((short) dssType,
													(short) 0x0000, nextCorrelationID);
							}
						}
						else  // not last parameter
						{
							codepoint2 =
								output.beginRequest((short) dssType,
												(short) 0x0050, nextCorrelationID);
						}

						// In a multiple row execute the value comes from the collected rows.
						// Otherwise it comes from the current params at paramIndexes[i] + 1.
						ParameterValue currentParam = rowStreams != null ? (ParameterValue) rowStreams.get(i)
							: params.getValue(paramIndexes[i] + 1, 1);
						long dataLength;
						byte[] dataBytes = null;
						int offset = 0;
						// Value type 2 is held as a byte array. Any other type is read from a
						// LimitedInputStream whose known length is used.
						if (currentParam.getValueType() == 2)
						{
							dataBytes = currentParam.getBytes();
							dataLength = dataBytes.length;
						}
						else
						{
							dataLength = ( (LimitedInputStream) currentParam.getValue()).getKnownLength();
						}

						// Uncompressed values over 32753 bytes are split into continuation
						// segments. Example at level 7 with 100000 bytes: the length field says
						// 100001 and a null byte follows, then 32752 bytes. Two 32765-byte
						// segments, each after a 0xFFFF marker, leave 1718 bytes. The last segment
						// has length prefix 1720 and holds those 1718 bytes.
						if ( (dataLength > 32753) && (!session.useCompression))
						{
							// The EXTDTA length field is written as 0x8008. The DSS length at
							// codepoint2 is patched to 0xFFFF, with the position saved and
							// restored so that writing continues after the field.
							output.writeShort(0x8008);
							int pos = output.position;
							output.position = codepoint2;
							output.writeShort(0xFFFF);
							output.position = pos;
							output.writeShort(0x146C);
							// From server level 7 a null indicator byte (0xFF for null, 0x00
							// otherwise) precedes the data. The declared length counts that byte,
							// and the first segment carries one data byte fewer to leave room for
							// it.
							if (session.serverLevel < 7)
							{
								output.writeInt( (int) dataLength);
							}
							else
							{
								output.writeInt( (int) dataLength + 1);
								if (currentParam.isNull() == true)
									output.writeByte(0xFF);
								else
									output.writeByte(0x00);
							}
							int minimumMaxExtSize = 0;
							if (session.serverLevel >= 7)
								minimumMaxExtSize = 32752;
							else
								minimumMaxExtSize = 32753;
							if (currentParam.getValueType() == 2)
							{
								output.writeBytesRange(dataBytes, 0, minimumMaxExtSize);
								offset = minimumMaxExtSize;
							}
							else
							{
								LimitedInputStream lis;
								lis = (LimitedInputStream) currentParam.getValue();
								// A stream that supports marks is marked at its start before any
								// of it is written.
								if(lis.markSupported())
								{
									lis.mark(lis.available());
								}
								output.writeFromStream(lis, minimumMaxExtSize);
							}
							output.flush();

							dataLength -= minimumMaxExtSize;
							while (dataLength > 32765)
							{
								output.writeShort(0xFFFF);

								if (currentParam.getValueType() == 2)
								{
									output.writeBytesRange(dataBytes, offset, 32765);
									offset += 32765;
								}
								else
								{
									output.writeFromStream( (LimitedInputStream) currentParam.getValue(), 32765);
								}
								dataLength -= 32765;
								output.flush();
							}
							// The final segment's length prefix counts its own two bytes, hence
							// dataLength + 2.
							output.writeShort( (int) dataLength + 2);
							if (currentParam.getValueType() == 2)
							{
								output.writeBytesRange(dataBytes, offset, (int) dataLength);
							}
							else
							{
								output.writeFromStream( (LimitedInputStream) currentParam.getValue(),
										(int) dataLength);
							}
						}
						else
						{
							// Smaller values, and values of any size when compression is on, go in
							// one EXTDTA group whose length the finish calls fill in.
							int codepoint1 = output.beginGroup( (short) 0x146C);
							if (session.serverLevel >= 7)
							{
								if (currentParam.isNull() == true)
									output.writeByte(0xFF);
								else
									output.writeByte(0x00);
							}
							if (currentParam.getValueType() == 2)
							{
								output.writeBytes(dataBytes);
							}
							else
							{
								output.writeFromStream( (LimitedInputStream) currentParam.getValue(),
										(int) dataLength);
							}
							output.finishGroup(codepoint1);
							if (session.useCompression)
							{
								output.finishEncodedPacket(codepoint2);
							}
							else
							{
								output.finishChunkedPacket(codepoint2);
							}
						}
					}  // for
				}
			}

			// The commit is written only when it is needed, the connection is connecting and
			// active, and the statement is not in raw mode. Because the preceding header advanced
			// the ID, the commit gets a new correlation ID.
			if (needsCommit
				&& connection.connecting
				&& connection.active
				&& !rawMode)
			{
				// A managed connection with useSingleRow sends a command flags request in place of
				// RDBCMM. Only the RDBCMM branch sets the transaction state to 1 and counts an
				// operation.
				if (connection.wasManaged
					&& session.useSingleRow)
				{
					int triplet =
						output.beginRequest((short) 0x0001, (short) 0x0000, nextCorrelationID);
					int commandFlagsBegin =
						output.beginGroup((short) 0x1055);
					output.writeShort(0x05);
					output.writeShort(0x1187);
					output.writeByte(0x03);
					output.writeShort(0x08);
					output.writeShort(0x1801);
					output.writeInt(0xFFFFFFFF);
					output.writeShort(0x08);
					output.writeShort(0x1903);
					output.writeInt(0x10000000);
					output.finishGroup(commandFlagsBegin);
					output.finishChunkedPacket(triplet);
				}
				else
				{
					int triplet =
						output.beginRequest((short) 0x0001, (short) 0x0000, nextCorrelationID);
					int commitBegin = // RDBCMM
						output.beginGroup((short) 0x200E);
					output.finishGroup(commitBegin);
					output.finishChunkedPacket(triplet);
					connection.setTransactionState((byte) 1);
					connection.operationCount++;
				}
			}
		}
		catch (Exception e)
		{
			// The partly written chain is dropped from the buffer, so a later request does not
			// follow half a request. A failure of that reset is ignored, so the original exception
			// is the one thrown.
			try
			{
				output.resetBuffer();
			}
			catch (CodecException ce)
			{ // Eat exceptions here
			}

			// Exceptions that are not SQLExceptions are converted through the connection's
			// exception factory.
			if (!(e instanceof SQLException))
			{
				throw connection.exceptions.fromException(e);
			}

			throw (SQLException) e; // Keep rest of exception info as is
		}
	}

	/**
	 * Writes the given SQL text with an EXCSQLIMM command.
	 */
	public void addImmediate(String cursorName, int startCorrelationID)
		throws SQLException
	{
		try
		{
			// The ID starts one past startCorrelationID, so the command flags prefix is written
			// only when startCorrelationID is 0. Example: start 0 gives 1, the flags request uses
			// 1, and EXCSQLIMM uses 2.
			int nextCorrelationID = 1 + startCorrelationID;
			if (nextCorrelationID == 1
				&& connection.wasManaged
				&& connection.connecting
				&& session.useSingleRow)
			{
				int triplet = output.beginRequest((short) 0x0001, (short) 0x0040,
										   nextCorrelationID++);
				int commandFlagsBegin =
					output.beginGroup((short) 0x1055);
				output.writeShort(0x05);
				output.writeShort(0x1187);
				output.writeByte(0x09);
				output.writeShort(0x08);
				output.writeShort(0x1801);
				output.writeInt(0xFFFFFFFF);
				output.writeShort(0x08);
				output.writeShort(0x1903);
				output.writeInt(0);
				output.finishGroup(commandFlagsBegin);
				output.finishChunkedPacket(triplet);
			}
			int cursorNameTriplet;
			// EXCSQLIMM uses 0x0050 and the same ID because its SQLSTT DSS always follows. Its
			// statement block comes from descriptor, not statementInfo.
			cursorNameTriplet = output.beginRequest( (short) 0x0001, (short) 0x0050,
											nextCorrelationID);

			int cursor = // EXCSQLIMM
				output.beginGroup( (short) 0x200A);
			output.writeStatementBlock(descriptor, false, false);
			output.writeShort(0x05);
			output.writeShort(0x2105);
			output.writeByte(0xF1);
			output.finishGroup(cursor);

			output.finishChunkedPacket(cursorNameTriplet);

			int dssType = 3;
			if (session.useCompression)
			{
				dssType = 4;
			}

			int correlationParameterData;
			// Unlike in addExecute, this choice and the commit test below do not look at rawMode.
			if (needsCommit
				&& connection.connecting
				&& connection.active)
			{
				correlationParameterData =
					output.beginRequest((short) dssType, (short) 0x0040, nextCorrelationID++);
			}
			else if (batchMode
					 && !fresh)
			{
				correlationParameterData =
					output.beginRequest((short) dssType, (short) 0x0040, nextCorrelationID++);
			}
			else
			{
				correlationParameterData =
					output.beginRequest((short) dssType,
									(short) 0x0000,
									nextCorrelationID);
			}

			int parameterData = // SQLSTT
				output.beginGroup( (short) 0x2414);
			// The text in cursorName is framed by server level and encodingMode. Level 7 and above
			// writes a 0x00 byte, the text with an int length in mixedCodec, then 0xFF.
			// encodingMode 2 writes a zero short, then the text with a short length in sbcsCodec.
			// Otherwise the mixedCodec text comes first and the zero short after it.
			if (session.serverLevel >= 7)
			{
				output.writeByte(0x00);
				output.writeIntStringWithConverter(cursorName, session.mixedCodec);
				output.writeByte(0xFF);
			}
			else if (session.encodingMode == 2)
			{
				output.writeShort(0x00);
				output.writeShortStringWithConverter(cursorName, session.sbcsCodec);
			}
			else
			{
				output.writeShortStringWithConverter(cursorName, session.mixedCodec);
				output.writeShort(0x00);
			}

			output.finishGroup(parameterData);

			if (session.useCompression)
			{
				output.finishEncodedPacket(correlationParameterData);
			}
			else
			{
				output.finishChunkedPacket(correlationParameterData);
			}

			if (needsCommit
				&& connection.connecting
				&& connection.active)
			{
				if (connection.wasManaged
					&& session.useSingleRow)
				{
					int triplet = output.beginRequest((short) 0x0001, (short) 0x0000,
											   nextCorrelationID);
					int commandFlagsBegin =
						output.beginGroup((short) 0x1055);
					output.writeShort(0x05);
					output.writeShort(0x1187);
					output.writeByte(0x03);
					output.writeShort(0x08);
					output.writeShort(0x1801);
					output.writeInt(0xFFFFFFFF);
					output.writeShort(0x08);
					output.writeShort(0x1903);
					output.writeInt(0x10000000);
					output.finishGroup(commandFlagsBegin);
					output.finishChunkedPacket(triplet);
				}
				else
				{
					int triplet = output.beginRequest( (short) 0x0001, (short) 0x0000,
											  nextCorrelationID);
					int commitBegin = // RDBCMM
						output.beginGroup( (short) 0x200E);
					output.finishGroup(commitBegin);
					output.finishChunkedPacket(triplet);
					connection.setTransactionState((byte) 1);
					connection.operationCount++;
				}
			}

		}
		catch (Exception e)
		{
			try
			{
				output.resetBuffer();
			}
			catch (CodecException ce)
			{ // Eat exceptions here
			}

			// Only CodecException is converted here; any other exception is rethrown through the
			// cast as an SQLException.
			if (e instanceof CodecException)
			{
				throw connection.exceptions.fromException(e);
			}

			throw (SQLException) e; // Keep rest of exception info as is
		}
	}

	/**
	 * Writes the given SQL text with an EXCSQLSET command.
	 */
	public void addSetStatement(String schemaName,
										int startCorrelationID)
		throws SQLException
	{
		try
		{
			// As in addImmediate, the ID starts one past startCorrelationID, so the command flags
			// prefix appears only when startCorrelationID is 0.
			int nextCorrelationID = 1 + startCorrelationID;
			// Unlike addImmediate, this check does not test commandFlagsSupported.
			if (nextCorrelationID == 1
				&& connection.wasManaged
				&& connection.connecting)
			{
				int triplet = output.beginRequest((short) 0x0001, (short) 0x0040,
										   nextCorrelationID++);
				int commandFlagsBegin =
					output.beginGroup((short) 0x1055);
				output.writeShort(0x05);
				output.writeShort(0x1187);
				output.writeByte(0x09);
				output.writeShort(0x08);
				output.writeShort(0x1801);
				output.writeInt(0xFFFFFFFF);
				output.writeShort(0x08);
				output.writeShort(0x1903);
				output.writeInt(0);
				output.finishGroup(commandFlagsBegin);
				output.finishChunkedPacket(triplet);
			}

			int schemaName_triplet;
			schemaName_triplet = output.beginRequest( (short) 0x0001, (short) 0x0050,
											 nextCorrelationID);

			// EXCSQLSET carries only the statement block from descriptor. The text goes in the
			// SQLSTT DSS after it.
			int setCommand = // EXCSQLSET
				output.beginGroup( (short) 0x2014);
			output.writeStatementBlock(descriptor, false, false);
			output.finishGroup(setCommand);

			output.finishChunkedPacket(schemaName_triplet);

			int dssType = 3;
			if (session.useCompression)
			{
				dssType = 4;
			}

			int correlationParameterData;
			if (needsCommit
				&& connection.connecting
				&& connection.active)
			{
				correlationParameterData =
					output.beginRequest((short) dssType, (short) 0x0040, nextCorrelationID++);
			}
			else if (batchMode
					 && !fresh)
			{
				correlationParameterData =
					output.beginRequest((short) dssType, (short) 0x0040, nextCorrelationID++);
			}
			else
			{
				correlationParameterData =
					output.beginRequest((short) dssType,
									(short) 0x0000,
									nextCorrelationID);
			}

			int parameterData = // SQLSTT
				output.beginGroup( (short) 0x2414);
			// The text in schemaName always uses sbcsCodec. Level 7 and above frames it with a
			// 0x00 byte, an int length and a trailing 0xFF; lower levels use a leading zero short
			// and a short length.
			if (session.serverLevel >= 7)
			{
				output.writeByte(0x00);
				output.writeIntStringWithConverter(schemaName, session.sbcsCodec);
				output.writeByte(0xFF);
			}
			else
			{
				output.writeShort(0x00);
				output.writeShortStringWithConverter(schemaName, session.sbcsCodec);
			}

			output.finishGroup(parameterData);

			if (session.useCompression)
			{
				output.finishEncodedPacket(correlationParameterData);
			}
			else
			{
				output.finishChunkedPacket(correlationParameterData);
			}

			if (needsCommit
				&& connection.connecting
				&& connection.active)
			{
				// Here the command flags request is chosen by wasManaged alone, without the
				// useSingleRow test used in the other two methods.
				if (connection.wasManaged)
				{
					int triplet = output.beginRequest( (short) 0x0001, (short) 0x0000,
											  nextCorrelationID);
					int commandFlagsBegin =
						output.beginGroup( (short) 0x1055);
					output.writeShort(0x05);
					output.writeShort(0x1187);
					output.writeByte(0x03);
					output.writeShort(0x08);
					output.writeShort(0x1801);
					output.writeInt(0xFFFFFFFF);
					output.writeShort(0x08);
					output.writeShort(0x1903);
					output.writeInt(0x10000000);
					output.finishGroup(commandFlagsBegin);
					output.finishChunkedPacket(triplet);
				}
				else
				{
					int triplet = output.beginRequest( (short) 0x0001, (short) 0x0000,
											  nextCorrelationID);
					int commitBegin = // RDBCMM
						output.beginGroup( (short) 0x200E);
					output.finishGroup(commitBegin);
					output.finishChunkedPacket(triplet);
					connection.setTransactionState((byte) 1);
					connection.operationCount++;
				}
			}

		}
		catch (Exception e)
		{
			try
			{
				output.resetBuffer();
			}
			catch (CodecException ce)
			{ // Eat exceptions here
			}

			if (e instanceof CodecException)
			{
				throw connection.exceptions.fromException(e);
			}

			throw (SQLException) e; // Keep rest of exception info as is
		}
	}

	/**
	 * Process the reply data for the specified DDM code point. Code points
	 * not handled here are passed to the superclass.
	 *
	 * @param length Length of the reply data to read.
	 * @param codePoint Reply DDM codepoint value.
	 * @param warnings Collects SQL warnings.
	 * @return false when result sets were read, true otherwise unless the
	 *         superclass decides.
	 */
	public boolean dispatchReply(int length, int codePoint, WarningCollector warnings)
		throws SQLException
	{
		try
		{
			boolean result;
			switch (codePoint)
			{
				// FDODSC: the parameter descriptor is read by processDescriptor.
				case 0x0010:
					processDescriptor(length, true);
					return true;

				case 0x147A:
				{
					readReplyHeader(warnings);
					updateStatus();
					int size = columns.length;
					for (int i = 0; i < size; i++)
					{
						DrdaDescriptor statement = columns[i];
						if (statement.value != null)
						{
							// a LOB whose data follows as EXTDTA takes a new temp file there
							statement.type.setReply(null);
							finishStatement(statement, false);
						}
						else
						{
							// a value no output parameter takes is read past
							finishStatement(statement, true);
						}
					}
					return true;
				}

				case 0x146C: // EXTDTA: the data of the next output LOB that the row left open
					// The first column that has an output value, is a LOB, is not null, is
					// updatable, is not type 3 and has no reply yet receives this EXTDTA. If no
					// column matches, the superclass handles the object.
					for (int i = 0; i < columns.length; i++)
					{
						DrdaDescriptor statement = columns[i];
						DrdaDataType state = statement.type;
						if (statement.value != null && state.isLob && !state.isNull && statement.isUpdatable
							&& state.getType() != 3 && state.getReply() == null)
						{
							// When length is exactly 32776, the byte count is taken from
							// input.correlationToken; otherwise the 4-byte header is subtracted.
							// Example: length 1004 gives 1000 bytes.
							int n = length == 32776 ? input.correlationToken : length - 4;
							// a nullable value starts with its null indicator
							if (state.nullable && session.protocolVersion >= 7 && n-- > 0
								&& input.readUnsignedByteAsShort() == 255)
								return true;
							transferLob(statement, statement.codec, n, 0, connection.xmlDescribeType == 2004);
							state.execute();
							return true;
						}
					}
					return super.dispatchReply(length, codePoint, warnings);

				// Reply objects 0x2115, RDBUPDRM and SQLRSLRD are skipped by their length minus
				// the 4-byte header.
				case 0x2115:
				{
					input.skip(length - 4);
					return true;
				}

				case 0x211F:
				{
					// One byte sets the scroll mode of the most recently created result set: 0xF0
					// gives 2 and any other value gives 1. A null slot is left unchanged.
					DrdaResultSet lastResultSet = resultSets[resultSetCount - 1];
					if (input.readUnsignedByteAsShort() == 0xF0)
					{
						if (lastResultSet != null)
						{
							lastResultSet.cursor.scrollMode = 2;
						}
						return true;
					}
					if (lastResultSet != null)
					{
						lastResultSet.cursor.scrollMode = 1;
					}
					return true;
				}

				case 0x2139: // PKGSNLST
					// each entry holds three 18 byte names, an 8 byte token and a section number
					resultSetCount = (length - 4) / 68;
					resultSetSections = new DrdaConnectInfo[resultSetCount];
					for (int i = 0; i < resultSetCount; i++)
					{
						input.skip(4);
						String databaseName = input.readStringWithConverter(18, session.defaultCodec);
						String collectionName = input.readStringWithConverter(18, session.defaultCodec);
						String packageName = input.readStringWithConverter(18, session.defaultCodec);
						String consistencyToken = input.readStringWithConverter(8, session.charsetFactory.getCodec("1252"));
						short sectionNumber = input.readShort();
						resultSetSections[i] = new DrdaConnectInfo(databaseName, collectionName, packageName, sectionNumber, consistencyToken);
					}
					return true;

				case 0x2205: // OPNQRYRM
					// When PKGSNLST has announced result sets, resultSets is sized to that count
					// and all of them are read here. The statement then enters raw mode with a
					// query open and a fetch pending, and returning false tells the caller that
					// result sets were read.
					if (resultSetCount >= 1)
					{
						resultSets = new DrdaResultSet[resultSetCount];
						readResultSets(warnings);
					}
					openQuery = true;
					fetchPending = true;
					executeState = 2;
					rawMode = true;
					resultSetsReturned = true;
					if (resultSetCount >= 1)
					{
						return false;
					}
					return true;

				case 0x2218: // RDBUPDRM
					input.skip(length - 4);
					return true;

				case 0x2219: // RSLSETRM
				case 0x2413: // SQLDTARD
					return true;

				case 0x220C: // ENDUOWRM: the SQLCARD after it is the chained commit's, no row's
					// While slots remain, the SQLCARD that follows ENDUOWRM is read without taking
					// an update count slot.
					if (batchMode && updateCounts != null && updateIndex < updateCounts.length)
						suppressNext = true;
					return super.dispatchReply(length, codePoint, warnings);

				case 0x2408: // SQLCARD
					// Each batch SQLCARD fills the next updateCounts slot until the array is full.
					// After that, or outside batch mode, the superclass handles it.
					if (batchMode && updateCounts != null && updateIndex < updateCounts.length)
					{
						// a null SQLCA (success) leaves sqlCode alone, so it starts at 0 for each row
						sqlCode = 0;
						readReplyHeader(warnings);
						if (suppressNext)
						{
							suppressNext = false;
							return true;
						}
						// A failed statement (negative SQLCODE in its own SQLCARD; the rows after it
						// keep their counts) is recorded as -3 until the error limit is reached.
						// Once the limit is reached the count is taken from the SQLCARD as usual.
						if (sqlCode < 0 && pendingError != null && (updateAttempts == 0 || updateAttempts < errorLimit))
						{
							updateAttempts++;
							updateCounts[updateIndex++] = -3;
							return true;
						}
						// SQLCODE 100 (no row found) records a count of 0.
						if (sqlCode == 100)
						{
							updateCounts[updateIndex++] = 0;
							return true;
						}
						// With nonZeroBatchCounts and non-empty params, a count of 0 is reported
						// as 1; other counts pass through unchanged.
						if (connection.nonZeroBatchCounts && params != null && params.size() != 0)
						{
							updateCounts[updateIndex++] = returnCode == 0 ? 1 : returnCode;
							return true;
						}
						updateCounts[updateIndex++] = returnCode;
						return true;
					}
					return super.dispatchReply(length, codePoint, warnings);

				case 0x240E: // SQLRSLRD
					input.skip(length - 4);
					return true;

				default:
					result = super.dispatchReply(length, codePoint, warnings);
					break;
			}
			return result;
		}
		catch (CodecException e)
		{
			throw connection.exceptions.fromException(e);
		}
	}

	/**
	 * Reads the data of each returned result set into its own block and
	 * creates the result set objects.
	 */
	private final void readResultSets(WarningCollector warnings)
		throws CodecException, SQLException
	{
		// The first object copied into the first block is the one whose header the input has just
		// read.
		int codePoint = input.commandCode;
		int objectLength = input.objectType;
		// Each block collects DSS objects until the next OPNQRYRM or the end of the chain. The
		// OPNQRYRM that ends one block stays in codePoint and objectLength and becomes the first
		// object of the next block.
		for (int index = 0; index < resultSetCount; index++)
		{
			BlockFile block = new BlockFile();
			int lastObjectStart = 0;
			int end = input.writeDss(0, objectLength, codePoint, block);
			int reading = 1;
			boolean closed = false;
			while (reading != 0 && !input.isChunkEnd())
			{
				codePoint = input.readHeader();
				objectLength = input.objectType;
				switch (codePoint)
				{
					// closed is set only when another OPNQRYRM follows. The last result set ends
					// at the chunk end with closed false.
					case 0x2205: // next OPNQRYRM starts the next result set
						reading = 0;
						closed = true;
						continue;
					default:
						lastObjectStart = end;
						end = input.writeDss(end, objectLength, codePoint, block);
						reading = 1;
						continue;
				}
			}
			if (block.size() > 0L)
			{
				block.writeByte((long) (lastObjectStart + 3), (byte) 0);
			}
			// Result set index pairs with resultSetSections[index], so PKGSNLST must have been
			// read before OPNQRYRM for its section to exist.
			resultSets[index] = new DrdaResultSet(this, session);
			resultSets[index].reopen(block, end, this.params, resultSetSections[index], closed);
			resultSets[index].bindStatement(this.statementOwner);
		}
	}
}
