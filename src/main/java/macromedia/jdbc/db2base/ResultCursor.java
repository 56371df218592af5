package macromedia.jdbc.db2base;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;

/**
 * The rows of one result as the implementation layer produces them: the server cursor
 * (DrdaResultSet), rows built in memory (ColumnResultCursor, ResultMetadataCursor,
 * ObjectArrayData, EmptyResultCursor) and the caching cursors over another cursor (ResultSetBase).
 * A cursor is read forward: advance moves to the next row, getValueAt returns a column of the row
 * the cursor stands on. The caching cursors also serve rows by number (isAvailable, setIndex).
 */
public abstract class ResultCursor {

	private static String footprint = "$Revision: #1 $";

	/**
	 * The 1-based row an in-memory cursor stands on; 0 is before the first row.
	 */
	protected int currentRow;

	/**
	 * The number of rows of an in-memory cursor.
	 */
	protected int rowCount;

	/**
	 * The 1-based row chosen with setIndex, whose values getValueAt returns in the caching cursors.
	 */
	protected int position;

	/**
	 * The number of rows once the end of the rows has been reached; -1 until then.
	 */
	protected int totalRows = -1;

	/** Rows read with advance by isAvailable so far. */
	private int rowsRead;

	protected ResultListener listener;

	/** The connection the rows come from, where the cursor needs it for its errors. */
	public ConnectionHolder connectionHolder;

	/** Builds the exceptions of this cursor. */
	public ErrorFactory exceptions;

	/** Collects the warnings that arrive while rows are read. */
	protected WarningCollector requestContext;

	/** The implementation statement (a Db2StatementBase) the rows belong to; null for rows built in memory. */
	protected Object statement;

	/** Set while the connection is still being opened, so that no reply is awaited twice. */
	protected boolean connecting;

	/**
	 * Binds the cursor to the implementation statement whose rows it reads.
	 */
	public void bindStatement(Object statement) {
		this.statement = statement;
	}

	public void setWarnings(WarningCollector warnings) {
		this.requestContext = warnings;
	}

	public void setConnecting(boolean connecting) {
		this.connecting = connecting;
	}

	public void setListener(ResultListener l) {
		this.listener = l;
	}

	/**
	 * Moves to the next row and tells whether there is one. The argument is the direction or the
	 * time limit the server cursor may use; rows built in memory ignore it.
	 */
	public boolean advance(int direction) throws SQLException {
		// Past the end, currentRow stays at rowCount + 1, so each further call keeps returning
		// false. With no rows, the first call already lands there.
		if (currentRow < rowCount) {
			currentRow++;
			return true;
		}
		currentRow = rowCount + 1;
		return false;
	}

	/**
	 * The columns of the rows; empty for rows built in memory, whose result set describes them.
	 */
	public ColumnMetadata getColumnDescriptors() {
		return new ColumnMetadata();
	}

	/**
	 * The value of a column (1-based) of the current row; type is the driver type asked for.
	 */
	public abstract BaseData getValueAt(int column, int type) throws SQLException;

	/**
	 * 2 when the column values can be read in any order and at any time; the server cursor
	 * answers 1 while its values must be read in order from the open reply.
	 */
	public int getResultType() {
		return 2;
	}

	public void close() throws SQLException {
	}

	/**
	 * Goes back before the first row.
	 */
	public void reset() throws SQLException {
		// Only currentRow is reset; position, rowsRead and totalRows are cleared by flush.
		currentRow = 0;
	}

	/**
	 * Starts the reading of the rows over, after the rows underneath have been produced again.
	 */
	public void flush() throws SQLException {
		position = 0;
		rowsRead = 0;
		totalRows = -1;
	}

	/** The number of rows, once the end has been reached; -1 before. */
	public int getLength() {
		return totalRows;
	}

	public int getPosition() {
		return position;
	}

	/** The number of rows read so far. */
	public int getCapacity() {
		return rowsRead;
	}

	/**
	 * Chooses the row (1-based) whose values getValueAt returns.
	 */
	public void setIndex(int pos) {
		position = pos;
	}

	/**
	 * Tells whether row index (1-based) exists, reading forward to it. This cursor reads forward
	 * only, so a row already passed is no longer available; the caching cursors keep their rows.
	 */
	public boolean isAvailable(int index) throws SQLException {
		// Rows already passed cannot be read again. Asking for the row last read (index equal to
		// rowsRead) answers true without reading.
		if (index <= 0 || index < rowsRead)
			return false;
		while (rowsRead < index) {
			// Once the end has been seen, advance is not called again.
			if (totalRows != -1 || !advance(0)) {
				// The count is learnt here: with 3 rows, isAvailable(5) reads 3 rows, sets
				// totalRows to 3 and fails.
				totalRows = rowsRead;
				return false;
			}
			rowsRead++;
		}
		// position moves only when the row exists.
		position = index;
		return true;
	}

	/** Whether the end of the rows has been reached. */
	public boolean isExhausted() throws SQLException {
		return totalRows != -1;
	}

	/**
	 * Whether the number of rows is known; the caching cursors read all rows first.
	 */
	protected boolean checkFlag(int flag) throws SQLException {
		return totalRows != -1;
	}

	/*
	 * The moves a result set asks of its rows, over the row primitives above: a row is read with
	 * isAvailable and chosen with setIndex; 0 is before the first row, totalRows + 1 after the
	 * last (the count each cursor learns as it reads). The caching cursors (ResultSetBase) inherit
	 * them, so each one over another sees every move.
	 */

	/** The JDBC type of these rows: forward only; the caching cursors name theirs. */
	public int getType() {
		// 1003 is ResultSet.TYPE_FORWARD_ONLY.
		return 1003;
	}

	protected boolean next() throws SQLException {
		return absolute(position + 1);
	}

	protected boolean previous() throws SQLException {
		// Before the first row, previous asks for row 0, which always fails and stays before the
		// first row.
		return absolute(Math.max(position - 1, 0));
	}

	protected boolean relative(int rows) throws SQLException {
		return absolute(Math.max(position + rows, 0));
	}

	protected boolean first() throws SQLException {
		return absolute(1);
	}

	protected boolean last() throws SQLException {
		return absolute(-1);
	}

	protected void beforeFirst() throws SQLException {
		setIndex(0);
	}

	protected void afterLast() throws SQLException {
		// Reads every remaining row, then stands after the last: with 3 rows, position becomes 4.
		absolute(Integer.MAX_VALUE);
	}

	/**
	 * Moves to row (1-based); a negative row counts from the end, which reads all rows first.
	 * Tells whether the cursor stands on a row; if not, it stands before the first or after the
	 * last row.
	 */
	public boolean absolute(int row) throws SQLException {
		if (row < 0) {
			// Reads forward until the count is known.
			for (int n = 1; totalRows == -1 && isAvailable(n); n++)
				;
			// The count is known now: with 5 rows, -1 gives 5, -2 gives 4, and -7 gives 0, which
			// is before the first row.
			row = Math.max(totalRows + 1 + row, 0);
		}
		// A row past a known count fails without reading.
		if (row > 0 && (totalRows == -1 || row <= totalRows) && isAvailable(row)) {
			setIndex(row);
			return true;
		}
		// A failed move lands before the first row when the count is still unknown, and after the
		// last row otherwise.
		setIndex((row == 0 || totalRows == -1) ? 0 : totalRows + 1);
		return false;
	}

	protected boolean isBeforeFirst() throws SQLException {
		// With no rows, the cursor is never before the first row, and (below) never after the
		// last.
		return position == 0 && totalRows != 0;
	}

	protected boolean isAfterLast() throws SQLException {
		return totalRows > 0 && position > totalRows;
	}

	protected boolean isFirst() throws SQLException {
		return position == 1 && totalRows != 0;
	}

	protected boolean isLast() throws SQLException {
		if (position < 1 || totalRows == 0 || (totalRows != -1 && position > totalRows))
			return false;
		// Reads one row ahead to learn whether more rows follow, then goes back, because a
		// successful isAvailable moves position.
		if (totalRows == -1) {
			int row = position;
			isAvailable(row + 1);
			setIndex(row);
		}
		return position == totalRows;
	}

	/** The row the cursor stands on; 0 when it stands on none. */
	protected int getRow() throws SQLException {
		return (position > 0 && (totalRows == -1 || position <= totalRows)) ? position : 0;
	}

	/** Whether the row was changed through these rows; rows read from the server were not. */
	protected boolean rowUpdated() throws SQLException {
		return false;
	}

	/** The cursor's name on the server; these rows have none. */
	public String getCursorName() throws SQLException {
		throw exceptions.createException(6003, new String[] { "ResultSet.getCursorName" });
	}

	/**
	 * The column (1-based) that holds a checksum of its row, -1 for none; a caching cursor hands
	 * it down to the rows it reads (ChecksumResultSet).
	 */
	protected int checksumColumn = -1;

	public void setChecksumColumn(int column) {
		checksumColumn = column;
	}

	protected void clearWarnings() throws SQLException {
		if (requestContext != null)
			requestContext.clearWarnings();
	}

	/*
	 * Changes to the rows: these rows are read only; UpdatableResultSet writes them back.
	 */

	public void updateColumnValue(int column, BaseData value) throws SQLException {
		// These rows are read only: every change always fails with 6076.
		throw exceptions.createException(6076);
	}

	public void updateRow() throws SQLException {
		throw exceptions.createException(6076);
	}

	public void insertRow() throws SQLException {
		throw exceptions.createException(6076);
	}

	public void deleteRow() throws SQLException {
		throw exceptions.createException(6076);
	}

	public void cancelRowUpdates() throws SQLException {
		throw exceptions.createException(6076);
	}

	public void moveToInsertRow() throws SQLException {
		throw exceptions.createException(6076);
	}

	public void moveToCurrentRow() throws SQLException {
		throw exceptions.createException(6076);
	}

	/**
	 * Saves a binary LOB value of this cursor into the file at its current offset: the length,
	 * then the bytes.
	 */
	public void writeLob(RandomAccessFile file, BlobSource source) throws SQLException, IOException {
		long size = source.getSize();
		file.writeLong(size);
		byte[] buffer = new byte[4096];
		long offset = 1;
		while (offset <= size) {
			// Offsets are 1-based. The copy goes in chunks of at most 4096 bytes: a size of 10000
			// is read as 4096, 4096 and 1808.
			int count = source.readAt(buffer, 0, offset, (int) Math.min(buffer.length, size - offset + 1));
			// A source that yields nothing stops the copy.
			if (count <= 0)
				break;
			file.write(buffer, 0, count);
			offset += count;
		}
	}

	/**
	 * Reads back a binary LOB value saved by writeLob.
	 */
	public BlobSource readLob(RandomAccessFile file) throws SQLException, IOException {
		long size = file.readLong();
		// The whole value is read back into memory.
		byte[] data = new byte[(int) size];
		file.readFully(data);
		return new InMemoryBlob(exceptions, new java.io.ByteArrayInputStream(data));
	}

	/**
	 * Saves a character LOB value of this cursor into the file at its current offset: the length
	 * in characters, then the characters.
	 */
	public void writeRef(RandomAccessFile file, ClobSource source) throws SQLException, IOException {
		long size = source.length();
		file.writeLong(size);
		char[] buffer = new char[2048];
		long offset = 1;
		while (offset <= size) {
			// Copies in chunks of at most 2048 characters from offset 1.
			int count = source.getChars(buffer, 0, offset, (int) Math.min(buffer.length, size - offset + 1));
			if (count <= 0)
				break;
			for (int i = 0; i < count; i++)
				file.writeChar(buffer[i]);
			offset += count;
		}
	}

	/**
	 * Reads back a character LOB value saved by writeRef.
	 */
	public ClobSource readRef(RandomAccessFile file) throws SQLException, IOException {
		long size = file.readLong();
		char[] data = new char[(int) size];
		for (int i = 0; i < data.length; i++)
			data[i] = file.readChar();
		return new ReaderClobSource(exceptions, new java.io.CharArrayReader(data));
	}
}
