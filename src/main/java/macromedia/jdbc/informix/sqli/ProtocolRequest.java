package macromedia.jdbc.informix.sqli;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.LinkedList;

import macromedia.informixutil.DriverException;
import macromedia.informixutil.PacketInput;
import macromedia.informixutil.PacketOutput;
import macromedia.informixutil.Transcoder;
import macromedia.jdbc.informix.BindParameter;
import macromedia.jdbc.informix.ColumnInfo;
import macromedia.jdbc.informix.InformixStatement;
import macromedia.jdbc.informixbase.QueryOptions;
import macromedia.jdbc.informixbase.ResultDescriptor;

/**
 * One SQLI request of a statement (or a bare context for large-object and fast-path calls): it
 * writes the request messages and reads the replies up to SQ_EOT.
 *
 * Messages written (all values big-endian, strings [short len][bytes] padded to even):
 *   1 COMMAND / 2 PREPARE: [code][short markers][sql]; 4 ID: [4][int statement id];
 *   5 BIND: [5] then BindParameter.sendParameters; 9 NFETCH: [9][short buffer size];
 *   102 routine lookup: [102][short 0][signature]; 103 routine call: [103][int id][short n];
 *   every other code (6 OPEN, 7 EXECUTE, 10 CLOSE, 11 RELEASE, 12 EOT, 22, 43, 49, 104) alone.
 * Replies read: 8 DESCRIBE, 13 ERR [short sqlcode][short isam][int offset][message],
 *   14 TUPLE [short][int size][row], 15 DONE [short][int rows][int rowid][int serial],
 *   55 COST [int][int], 94 INSERTDONE [long][long], 99 XACTSTAT [3 shorts],
 *   102 [int routine id], 12 EOT; 97 LODATA and 105 return values [short count][short rows]
 *   stop the reading and leave their body to the caller.
 */
public class ProtocolRequest
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Sent as the buffer size of every NFETCH and SFETCH.
	 */
	static final int FETCH_BUFFER_SIZE = 4096;

	protected ProtocolSession session;
	protected InformixStatement statement;
	public PacketOutput output;
	public PacketInput input;
	/** The input the statement reads routine output values from (the same stream as input). */
	public PacketInput reader;

	protected String sql;
	public int paramCount;
	public int describeCount;
	public int columnCount;
	/**
	 * -1 means no prepared statement, and then finish and release send nothing.
	 */
	public int statementId = -1;
	public int statementType;
	public boolean finished;
	public boolean requestPrepared;
	public boolean autoCommit = true;
	public boolean parametersSent;
	protected boolean serverFlag;

	/**
	 * parameters starts out as this same object; readDescribe replaces all three with one new
	 * descriptor.
	 */
	public ResultDescriptor resultDescription = new ResultDescriptor();
	public ResultDescriptor parameterDescription;
	/** The described columns by number (the result columns, or a routine's output values). */
	public ResultDescriptor parameters = resultDescription;

	public int messageType;
	public int rowCount;
	/**
	 * Stays -1 until a DONE reply sets it.
	 */
	public int updateCount = -1;
	public int outputCount;
	/**
	 * Both stay -1 until a 102 reply, and routineId always equals functionId.
	 */
	public int functionId = -1;
	public int routineId = -1;
	public int serialValue;

	protected BindParameter[] bindings;
	private QueryOptions options;
	private int maxRows;
	private int rowsFetched;
	private boolean fetchDone;
	private boolean fetching;
	/**
	 * Tuples (one byte[] each) that were read but not yet handed out, in server order.
	 */
	private LinkedList pendingRows = new LinkedList();
	private byte[] currentRow;
	/**
	 * False until loadRow decodes currentRow, and reset for each new row.
	 */
	private boolean rowLoaded;
	/**
	 * Only the first error of a reply is kept; it is thrown at EOT.
	 */
	private SQLException pendingError;

	public ProtocolRequest( ProtocolSession session, InformixStatement statement )
	{
		this.session = session;
		this.statement = statement;
		output = session.getOutput();
		input = session.getInput();
		reader = input;
	}

	public ProtocolSession getSession()
	{
		return session;
	}

	public void setParameterCount( int count )
	{
		paramCount = count;
	}

	public void applyOptions( QueryOptions queryOptions )
	{
		options = queryOptions;
	}

	public void setBindings( BindParameter[] params )
	{
		bindings = params;
	}

	public void setMaxRows( int max )
	{
		maxRows = max;
	}

	public int getColumnCount()
	{
		return describeCount;
	}

	/**
	 * Zero for statement types 6, 33 and 4 even when columns were described (see readDescribe).
	 */
	public int resultCount()
	{
		return describeCount;
	}

	public int getUpdateCount()
	{
		return updateCount;
	}

	/**
	 * Writes one message of the request.
	 */
	public void writePacket( int message ) throws SQLException, DriverException
	{
		// a new request: the reply to it is still to be read
		finished = false;
		switch( message )
		{
		case 1:
		case 2:
			output.writeShort(message);
			output.writeShort(paramCount);
			session.writePaddedString(sql);
			break;
		case 4:
			output.writeShort(message);
			output.writeInt(statementId);
			break;
		case 5:
			output.writeShort(message);
			BindParameter.sendParameters(bindings, session);
			parametersSent = true;
			break;
		case 9:
			output.writeShort(message);
			output.writeShort(FETCH_BUFFER_SIZE);
			break;
		case 6:
			// a cursor (re)opens: no rows are pending and none fetched yet
			output.writeShort(message);
			// Rows left over from an earlier open must not be read as this cursor's rows.
			pendingRows.clear();
			currentRow = null;
			fetchDone = false;
			rowsFetched = 0;
			break;
		default:
			output.writeShort(message);
		}
	}

	/**
	 * Looks up the id of a routine by its signature ("function name(types)"); the reply sets
	 * functionId and routineId.
	 */
	public void requestFunctionId( String signature, boolean flush ) throws SQLException, DriverException
	{
		// Writes no EOT and reads nothing. The caller ends the request and reads the 102 reply.
		output.writeShort(102);
		output.writeShort(0);
		session.writePaddedString(signature);
		if( flush ) output.flush();
	}

	public void writePrepare( String signature, boolean flush ) throws SQLException, DriverException
	{
		requestFunctionId(signature, flush);
	}

	/**
	 * Starts the call of a routine by id with count arguments; the arguments follow.
	 */
	public void beginFunctionCall( int id, int count, boolean flush ) throws SQLException, DriverException
	{
		// The arguments and the EOT are for the caller to write.
		output.writeShort(103);
		output.writeInt(id);
		output.writeShort(count);
		if( flush ) output.flush();
	}

	public void writeExecute( int id, int count, boolean flush ) throws SQLException, DriverException
	{
		beginFunctionCall(id, count, flush);
	}

	/**
	 * An XA request of the transaction branch xid (these message codes are this driver's, as the
	 * fast-path ones: 110 start, 111 end, 112 prepare, 113 commit, 114 rollback, 115 forget,
	 * 116 recover): [code][int flags][int format id][short gtrid length][short bqual length]
	 * [gtrid][bqual][pad to even], then SQ_EOT. The reply is DONE, whose row count is the XA
	 * return code, a TUPLE per branch for recover, or ERR with the XA error as SQLCODE.
	 */
	public void writeXa( int message, int flags, int formatId, byte[] gtrid, byte[] bqual ) throws SQLException, DriverException
	{
		writePacket(message);
		output.writeInt(flags);
		output.writeInt(formatId);
		output.writeShort(gtrid.length);
		output.writeShort(bqual.length);
		output.writeBytes(gtrid);
		output.writeBytes(bqual);
		// The header before gtrid is 14 bytes, so only the payload's parity needs padding. Lengths
		// 5 and 2 get one zero byte.
		if( ((gtrid.length + bqual.length) & 1) != 0 ) output.writeByte(0);
		writePacket(12);
		send();
		// Reset before reading, so a reply without DONE returns 0 and recover sees only this
		// reply's tuples.
		rowCount = 0;
		pendingRows.clear();
		readResponse();
	}

	/** The tuples of the last reply (byte[] each), taken off the request. */
	public java.util.List takeRows()
	{
		// The rows are copied and then cleared, so a second call returns an empty list.
		java.util.List rows = new java.util.ArrayList(pendingRows);
		pendingRows.clear();
		return rows;
	}

	/** Pushes the buffered request to the server. */
	public void send() throws SQLException, DriverException
	{
		output.flush();
	}

	public void flush() throws SQLException, DriverException
	{
		send();
	}

	public void endSegment() throws SQLException, DriverException
	{
		send();
	}

	public void receive() throws SQLException, DriverException
	{
		readResponse();
	}

	public void readReply() throws SQLException, DriverException
	{
		readResponse();
	}

	public void flushSegment() throws SQLException, DriverException
	{
		readResponse();
	}

	/**
	 * Reads reply messages until SQ_EOT, or until a message whose body the caller reads itself
	 * (97 large-object data, 105 return values). A server error is thrown once the reply is
	 * complete, with the server's SQLCODE as vendor code.
	 */
	public void readResponse() throws SQLException, DriverException
	{
		// Stops only at EOT (12), 97 or 105; any code not handled below ends the read with an
		// exception.
		for( ;; )
		{
			messageType = input.readShort();
			switch( messageType )
			{
			case 12:
				finished = true;
				// The error waited for EOT, so the stream is left at a message boundary for the
				// next request.
				if( pendingError != null )
				{
					SQLException ex = pendingError;
					pendingError = null;
					throw ex;
				}
				return;
			case 13:
				readError();
				break;
			case 8:
				readDescribe();
				break;
			case 14:
				// The short before the size is skipped.
				input.readShort();
				int size = input.readInt();
				pendingRows.add(session.readBytes(size));
				break;
			case 15:
				input.readShort();
				// The same count is the update count; for an XA request it is the return code.
				rowCount = input.readInt();
				updateCount = rowCount;
				input.readInt();
				serialValue = input.readInt();
				// after a fetch, DONE tells that the cursor has no more rows
				if( fetching ) fetchDone = true;
				break;
			case 55:
				input.readInt();
				input.readInt();
				break;
			case 94:
				input.readLong();
				input.readLong();
				break;
			case 99:
				input.readShort();
				input.readShort();
				input.readShort();
				break;
			case 102:
				functionId = input.readInt();
				routineId = functionId;
				break;
			case 97:
				// finished stays false, so endResponse later reads the rest of the reply.
				return;
			case 105:
				outputCount = input.readShort();
				rowCount = input.readShort();
				// The output values are then treated as columns, with describeCount and
				// columnCount both set to their count.
				describeCount = outputCount;
				columnCount = outputCount;
				return;
			default:
				// Driver error 1048 carries the unexpected code as its text.
				throw new DriverException(1048, String.valueOf(messageType));
			}
		}
	}

	/** Reads the rest of the reply, whatever it holds. */
	public void endResponse() throws SQLException, DriverException
	{
		// Calling this after EOT has been read does nothing.
		if( !finished ) readResponse();
	}

	/**
	 * Keeps reading while the last message was 97 or 105, so the reply ends at EOT.
	 */
	public void processReplies() throws SQLException, DriverException
	{
		while( messageType == 97 || messageType == 105 ) readResponse();
	}

	private void readError() throws DriverException
	{
		int sqlcode = input.readShort();
		int isamcode = input.readShort();
		input.readInt();
		String text = session.readPaddedString();
		// With no server text, sqlcode -5 and ISAM -7 give "SQLCODE -5 (ISAM -7)".
		String message = (text.length() > 0) ? text : ("SQLCODE " + sqlcode);
		if( isamcode != 0 ) message = message + " (ISAM " + isamcode + ")";
		// These three SQLCODEs get SQLSTATE 28000 and every other gets HY000. A later error in the
		// same reply is dropped.
		if( pendingError == null ) pendingError = session.errors.createException(sqlcode, message, sqlcode == -951 || sqlcode == -952 || sqlcode == -354 ? "28000" : "HY000", sqlcode);
	}

	/**
	 * The description of a prepared statement: its type and id, then one field entry per column
	 * (ColumnInfo.loadFrom) and the string table the entries point into (the column names).
	 */
	private void readDescribe() throws SQLException, DriverException
	{
		statementType = input.readShort();
		if( statement != null ) statement.setStatementType(statementType);
		// statementId is read as a short here, though the ID message writes it as an int.
		statementId = input.readShort();
		input.readInt();
		input.readShort();
		int count = input.readShort();
		int tableSize = input.readShort();
		ResultDescriptor columns = new ResultDescriptor();
		ColumnInfo[] list = new ColumnInfo[count];
		for( int i = 0; i < count; i++ )
		{
			ColumnInfo column = new ColumnInfo();
			column.loadFrom(session);
			// A type error is deferred like a server error, so the rest of the describe is still
			// consumed.
			try { column.applyTypeCode(false); }
			catch( SQLException ex ) { if( pendingError == null ) pendingError = ex; }
			list[i] = column;
			columns.addColumn(column);
		}
		// The string table follows all the entries, so the names can only be decoded after it is
		// read.
		byte[] table = session.readBytes(tableSize);
		Transcoder decoder = session.connectionInfo.getTranscoder();
		for( int i = 0; i < count; i++ )
		{
			list[i].decodeValue(decoder, table);
			// Name, label, column label and column name all get the decoded string.
			list[i].columnName = list[i].columnLabel = list[i].label = list[i].name = list[i].stringValue;
		}
		// For an insert or update (statement types 6, 33, 4, as InformixStatement and
		// BindParameter read them) the described columns are those the parameters go to, and
		// the statement returns no rows.
		resultDescription = columns;
		parameterDescription = columns;
		parameters = columns;
		// Statement type 6 with 3 columns gives describeCount 0; any other type with 3 columns
		// gives 3.
		describeCount = (statementType == 6 || statementType == 33 || statementType == 4) ? 0 : count;
		columnCount = describeCount;
	}

	/**
	 * Prepares the statement and reads its description.
	 */
	public void prepare() throws SQLException
	{
		try
		{
			// PREPARE carries paramCount as its marker count, so setParameterCount must be called
			// before this.
			writePacket(2);
			writePacket(22);
			writePacket(49);
			writePacket(12);
			send();
			readResponse();
			// Set only when the reply ended without an error.
			requestPrepared = true;
		}
		catch( DriverException dx )
		{
			throw session.errors.translateException(dx);
		}
	}

	/** Sends the contents of the smart large objects among the bound parameters. */
	public void bindParameters() throws SQLException
	{
		try
		{
			if( bindings != null ) BindParameter.writeLobs(bindings, session);
		}
		catch( DriverException dx )
		{
			throw session.errors.translateException(dx);
		}
	}

	/** Executes the prepared statement with the bound parameters. */
	public void executeStatement() throws SQLException
	{
		try
		{
			writePacket(4);
			// BIND is sent only when there are placeholders and bindings; otherwise the execute
			// carries no values.
			if( paramCount > 0 && bindings != null ) writePacket(5);
			writePacket(7);
			writePacket(12);
			send();
			readResponse();
		}
		catch( DriverException dx )
		{
			throw session.errors.translateException(dx);
		}
	}

	/** Executes the SQL text once, without preparing it. */
	public void executeImmediate() throws SQLException
	{
		try
		{
			writePacket(1);
			writePacket(49);
			writePacket(12);
			send();
			readResponse();
		}
		catch( DriverException dx )
		{
			throw session.errors.translateException(dx);
		}
	}

	/**
	 * Moves to the next row, fetching a block from the server when none is pending.
	 */
	public boolean fetchRow() throws SQLException, DriverException
	{
		// maxRows 0 means no limit. Once the limit is reached, no request is sent.
		if( maxRows > 0 && rowsFetched >= maxRows ) return false;
		if( pendingRows.isEmpty() && !fetchDone )
		{
			writePacket(4);
			writePacket(9);
			writePacket(12);
			send();
			// The flag lets DONE mark the cursor as ended. The finally block clears it even when
			// the read throws.
			fetching = true;
			try
			{
				readResponse();
			}
			finally
			{
				fetching = false;
			}
			if( pendingRows.isEmpty() ) fetchDone = true;
		}
		if( pendingRows.isEmpty() )
		{
			currentRow = null;
			return false;
		}
		currentRow = (byte[]) pendingRows.removeFirst();
		// The row is decoded later, on prepareRow.
		rowLoaded = false;
		rowsFetched++;
		return true;
	}

	/**
	 * Fetches the row at an absolute position of a scroll cursor:
	 * [4 ID][23 SFETCH short 6 (absolute), int position, short buffer size][12]; false when
	 * the reply holds no row.
	 */
	public boolean scrollFetch( int position ) throws SQLException, DriverException
	{
		// A position beyond maxRows counts as no row and sends no request; maxRows 0 means no
		// limit.
		if( maxRows > 0 && position > maxRows ) return false;
		// Rows from an earlier fetch are dropped so that the reply's first tuple is the one asked
		// for.
		pendingRows.clear();
		writePacket(4);
		output.writeShort(23);
		output.writeShort(6);
		output.writeInt(position);
		output.writeShort(FETCH_BUFFER_SIZE);
		writePacket(12);
		send();
		readResponse();
		if( pendingRows.isEmpty() )
		{
			currentRow = null;
			return false;
		}
		currentRow = (byte[]) pendingRows.removeFirst();
		// One row per position; any extra tuples are dropped.
		pendingRows.clear();
		rowLoaded = false;
		return true;
	}

	/** Decodes the current row into the columns' values, once per row. */
	public void prepareRow() throws SQLException
	{
		if( !rowLoaded ) loadRow();
	}

	public void loadRow() throws SQLException
	{
		// With no current row, the column values keep what they held.
		if( currentRow == null ) return;
		RowDecoder decoder = new RowDecoder(currentRow, session);
		// The decoder reads fields in order, so every column from 1 on must be decoded to reach
		// the next one.
		for( int i = 1; i <= describeCount; i++ )
		{
			ColumnInfo column = (ColumnInfo) resultDescription.getColumn(i);
			column.value = decoder.next(column);
		}
		rowLoaded = true;
	}

	/** The output values of a routine call have been read; the rest of the reply is drained. */
	public void flushParameters() throws SQLException
	{
		try
		{
			endResponse();
		}
		catch( DriverException dx )
		{
			throw session.errors.translateException(dx);
		}
	}

	/** Closes the statement's cursor on the server (if one is open). */
	public void finish() throws SQLException
	{
		try
		{
			// statementId is kept after the close, so the statement can be opened again.
			if( statementId < 0 || session.getOutput() == null ) return;
			writePacket(4);
			writePacket(10);
			writePacket(12);
			send();
			readResponse();
		}
		catch( DriverException dx )
		{
			throw session.errors.translateException(dx);
		}
	}

	/** Frees the prepared statement on the server. */
	public void release() throws SQLException
	{
		try
		{
			if( statementId < 0 || session.getOutput() == null ) return;
			writePacket(4);
			writePacket(11);
			writePacket(12);
			send();
			readResponse();
			// Cleared only after the reply, so a release that failed can be tried again.
			statementId = -1;
		}
		catch( DriverException dx )
		{
			throw session.errors.translateException(dx);
		}
	}

	/**
	 * Reads the values of one row (the SQLI tuple layout): char(n) n bytes, NULL when the first
	 * byte is 0; varchar [byte len][bytes]; smallint 2, integer/serial/date 4, int8/serial8 10
	 * ([short sign][int low][int high], sign 0 = NULL), float 8, smallfloat 4; decimal/money and
	 * datetime as [exponent byte][base-100 digits] (exponent 0 = NULL); byte/text a 56-byte
	 * descriptor, smart large objects [int len][locator], boolean [byte null][byte value].
	 */
	static final class RowDecoder
	{
		private final byte[] row;
		private final ProtocolSession session;
		private int pos;

		RowDecoder( byte[] row, ProtocolSession session )
		{
			this.row = row;
			this.session = session;
		}

		private int u8() { return row[pos++] & 0xff; }
		/**
		 * The cast to short sign-extends, so bytes FF FE give -2.
		 */
		private int i16() { int v = (short)((row[pos] << 8) | (row[pos+1] & 0xff)); pos += 2; return v; }
		private int i32() { int v = ((row[pos] & 0xff) << 24) | ((row[pos+1] & 0xff) << 16) | ((row[pos+2] & 0xff) << 8) | (row[pos+3] & 0xff); pos += 4; return v; }
		/**
		 * The high word comes first (big-endian).
		 */
		private long i64() { long hi = i32() & 0xffffffffL; return (hi << 32) | (i32() & 0xffffffffL); }

		private byte[] take( int n )
		{
			byte[] b = new byte[n];
			// A length that runs past the row's end makes arraycopy throw
			// IndexOutOfBoundsException.
			System.arraycopy(row, pos, b, 0, n);
			pos += n;
			return b;
		}

		private String text( byte[] b ) throws SQLException
		{
			try
			{
				return session.connectionInfo.getTranscoder().decode(b, 0, b.length);
			}
			catch( Exception e )
			{
				throw session.errors.translateException(e);
			}
		}

		Object next( ColumnInfo column ) throws SQLException
		{
			switch( column.typeCode )
			{
			case 0:
			case 15:
			{
				byte[] b = take(column.encodedLength);
				// A zero-length char value is never NULL.
				if( b.length > 0 && b[0] == 0 ) return null;
				return text(b);
			}
			case 13:
			case 16:
			{
				int n = u8();
				byte[] b = take(n);
				// A one-byte varchar holding byte 0 reads as NULL; length 0 gives the empty
				// string.
				if( n == 1 && b[0] == 0 ) return null;
				return text(b);
			}
			case 40:
			case 43:	// ColumnInfo gives an LVARCHAR (40, extended id 1) this code
			{
				int n = i32();
				if( n < 0 ) return null;
				return text(take(n));
			}
			case 1:
			{
				int v = i16();
				// Short.MIN_VALUE marks NULL, so -32768 can never be read as a value.
				return (v == Short.MIN_VALUE) ? null : Short.valueOf((short) v);
			}
			case 2:
			case 6:
			{
				int v = i32();
				// Integer.MIN_VALUE marks NULL, so it can never be read as a value.
				return (v == Integer.MIN_VALUE) ? null : Integer.valueOf(v);
			}
			case 7:
			{
				int days = i32();
				if( days == Integer.MIN_VALUE ) return null;
				// days since 1899-12-31
				java.util.Calendar cal = new java.util.GregorianCalendar(1899, 11, 31);
				// The calendar uses the default time zone.
				cal.add(java.util.Calendar.DATE, days);
				return new java.sql.Date(cal.getTimeInMillis());
			}
			case 17:
			case 18:
			{
				int sign = i16();
				long low = i32() & 0xffffffffL;
				long high = i32() & 0xffffffffL;
				if( sign == 0 ) return null;
				// Sign -1, low 5 and high 0 give -5; high 1 and low 0 give 4294967296.
				long v = (high << 32) | low;
				return Long.valueOf(sign < 0 ? -v : v);
			}
			case 3:
			{
				long bits = i64();
				// A value with all bits set is NULL.
				return (bits == -1L) ? null : Double.valueOf(Double.longBitsToDouble(bits));
			}
			case 4:
			{
				int bits = i32();
				return (bits == -1) ? null : Float.valueOf(Float.intBitsToFloat(bits));
			}
			case 5:
			case 8:
				// encodedLength holds the precision in its high byte and the scale in its low
				// byte, so 0x0502 means precision 5 and scale 2.
				return decimal((column.encodedLength >> 8) & 0xff, column.encodedLength & 0xff);
			case 10:
			{
				java.sql.Timestamp ts = datetime(column.encodedLength);
				// A column typed TIME is returned as java.sql.Time; any other stays a Timestamp.
				return (ts != null && column.sqlType == java.sql.Types.TIME) ? new java.sql.Time(ts.getTime()) : ts;
			}
			case 11:
			case 12:
				// The descriptor is returned raw for the caller to interpret.
				return take(56);
			case 45:
			{
				int isNull = u8();
				int v = u8();
				return (isNull != 0) ? null : Boolean.valueOf(v != 0);
			}
			case 41:
			case 44:
			{
				int n = i32();
				// Length 0 or less is NULL, so an empty object also reads as NULL.
				if( n <= 0 ) return null;
				byte[] b = take(n);
				// Extended type 5 is read as a boolean from its first byte.
				if( column.extType == 5 ) return Boolean.valueOf(b[0] != 0);
				return b;
			}
			default:
				throw session.errors.newSqlException(macromedia.jdbc.informix.InformixLocalMessages.UNSUPPORTED_TYPE, (String[]) null, "HY000");
			}
		}

		/**
		 * [exponent byte][digit pairs]: the exponent byte is 64 + the number of integer pairs,
		 * with bit 7 set for a positive value; a negative value has the exponent byte complemented
		 * to 127 and its pairs stored as the 100's complement.
		 */
		private BigDecimal decimal( int precision, int scale )
		{
			// Precision 5 gives (5 + 3) / 2 = 4 bytes: the exponent byte and three digit pairs.
			int size = (precision + 3) / 2;
			byte[] b = take(size);
			int exp = b[0] & 0xff;
			if( exp == 0 ) return null;
			boolean positive = (exp & 0x80) != 0;
			// Exponent byte 0x3D of a negative value: 0x3D ^ 0x7F = 66, and 66 - 64 gives exponent
			// 2.
			if( !positive ) exp = (exp ^ 0x7f) & 0x7f;
			else exp = exp & 0x7f;
			exp -= 64;
			BigDecimal value = BigDecimal.ZERO;
			BigDecimal hundred = BigDecimal.valueOf(100);
			for( int i = 1; i < size; i++ )
			{
				int pair = b[i] & 0xff;
				if( !positive ) pair = 99 - pair;
				value = value.multiply(hundred).add(BigDecimal.valueOf(pair));
			}
			// For -123.45 the pairs are stored as 98 76 55. Taking 99 minus each gives 1 23 44,
			// which is 12344, and adding 1 gives 12345.
			if( !positive ) value = value.add(BigDecimal.ONE);
			// Exponent 2 over 3 pairs leaves one pair of decimals, so 12345 becomes 123.45.
			value = value.movePointLeft(2 * (size - 1 - exp));
			// Scale 0xFF leaves the value with its own digits.
			if( scale != 0xff ) value = value.setScale(Math.max(scale, 0), java.math.RoundingMode.HALF_UP);
			return positive ? value : value.negate();
		}

		/**
		 * A datetime with qualifier (digits << 8 | start << 4 | end): [exponent byte][pairs]
		 * from the start field (0 year, 2 month, 4 day, 6 hour, 8 minute, 10 second, 11..15
		 * fraction); NULL when the exponent byte is 0.
		 */
		private java.sql.Timestamp datetime( int qualifier )
		{
			int digits = (qualifier >> 8) & 0xff;
			int start = (qualifier >> 4) & 0xf;
			int size = (digits + 3) / 2;
			byte[] b = take(size);
			if( (b[0] & 0xff) == 0 ) return null;
			// Fields the qualifier does not cover keep these defaults.
			int[] fields = { 1970, 1, 1, 0, 0, 0, 0 };
			// Start 6 (hour) maps to fields[3]; starts 11 to 15 all map to the fraction.
			int field = start == 0 ? 0 : (start <= 10 ? start / 2 : 6);
			int i = 1;
			if( field == 0 )
			{
				// The year takes two pairs: pairs a and b give a * 100 + b.
				fields[0] = (b[1] & 0xff) * 100 + (i + 1 < size ? (b[2] & 0xff) : 0);
				i = 3;
				field = 1;
			}
			int fraction = 0, fractionDigits = 0;
			for( ; i < size; i++, field++ )
			{
				int pair = b[i] & 0xff;
				if( field < 6 ) fields[field] = pair;
				else
				{
					fraction = fraction * 100 + pair;
					fractionDigits += 2;
				}
			}
			int nanos = 0;
			if( fractionDigits > 0 )
			{
				nanos = fraction;
				// Pairs 12 and 34 give 1234 over 4 digits, and 1234 * 10^5 = 123400000
				// nanoseconds.
				for( int d = fractionDigits; d < 9; d++ ) nanos *= 10;
			}
			// Calendar months count from 0. The calendar uses the default time zone.
			java.util.Calendar cal = new java.util.GregorianCalendar(fields[0], fields[1] - 1, fields[2], fields[3], fields[4], fields[5]);
			java.sql.Timestamp ts = new java.sql.Timestamp(cal.getTimeInMillis());
			ts.setNanos(nanos);
			return ts;
		}
	}
}
