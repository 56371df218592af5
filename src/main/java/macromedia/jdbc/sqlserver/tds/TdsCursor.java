package macromedia.jdbc.sqlserver.tds;

import java.sql.ResultSet;
import java.sql.SQLException;

import macromedia.jdbc.sqlserver.TdsPacketReader;
import macromedia.jdbc.sqlserver.SQLServerStatementImpl;
import macromedia.jdbc.sqlserver.TdsPacketWriter;
import macromedia.jdbc.sqlserverbase.BaseData;
import macromedia.jdbc.sqlserverbase.ColumnInfoList;
import macromedia.jdbc.sqlserverbase.CursorOptions;
import macromedia.jdbc.sqlserverbase.WarningList;

/**
 * A query run through a server cursor (MS-TDS system procedures): sp_cursoropen, or
 * sp_cursorprepare / sp_cursorexecute / sp_cursorprepexec for prepared statements, opens it;
 * its rows come block by block through sp_cursorfetch, positioned changes go through sp_cursor
 * and sp_cursorclose ends it. The server adds a ROWSTAT column after the query's columns; it is
 * not reported as a column of the result.
 * <p>
 * Rows are numbered from 1 as the cursor counts them; position 0 stands before the first row and
 * rowCount + 1 after the last.
 */
public final class TdsCursor extends TdsRpcRequest {

	/**
	 * Not read anywhere in this class.
	 */
	private static String footprint = "$Revision: #1 $";

	/** sp_cursorfetch fetch types. */
	private static final int FETCH_NEXT = 0x02, FETCH_ABSOLUTE = 0x10, FETCH_INFO = 0x100;
	/** sp_cursor operations. */
	private static final int OP_UPDATE = 1, OP_DELETE = 2, OP_INSERT = 4;
	/** Scroll option bit telling sp_cursoropen that a parameter declaration and values follow. */
	private static final int PARAMETERIZED = 0x1000;

	/** The TDS types of the result's columns (without ROWSTAT), one per column. */
	public byte[] paramTypes = new byte[0];

	private final int resultSetType;
	private final int concurrency;
	private final int scrollOptions;
	private final int concurrencyOptions;
	/** The statement's SQL, sent when no other text was set (setCursorName). */
	private final String queryText;

	private final TdsParameter handleParam;
	private final TdsParameter rowCountParam;

	/** Server cursor handle, 0 while none is open. */
	private int handle;
	/** Rows of the cursor, -1 while unknown. */
	private int rowCount = -1;
	/** Absolute number of the current row. */
	private int current;
	/** Rows of the last fetch and the absolute number of the first of them. */
	private java.util.ArrayList block = new java.util.ArrayList();
	private int blockStart;
	/** Whether the last forward fetch brought fewer rows than asked (the end was reached). */
	private boolean lastBlock;
	private int fetchSize;
	private int maxRows;
	/** What the statement's result stepping last found while a cursor is open: 2 its rows, 1 the end. */
	private int cursorResultState;

	public TdsCursor(
			TdsConnection connection,
			TdsPacketReader reader,
			TdsPacketWriter writer) {
		this(connection, reader, writer, false, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY,
				null, false, 0, false, false);
	}

	/**
	 * @param prepared the statement is prepared (sp_cursorprepare/sp_cursorexecute)
	 * @param type, concurrency the JDBC result set type and concurrency the cursor is opened for
	 * @param queryText the statement's SQL
	 * @param serverCursor updatable results use server-side updates (useServerSideUpdatableCursors)
	 * @param lockingMode 1 locks the rows of an updatable cursor (scroll locks), 0 is optimistic
	 * @param forUpdate, forBrowse the query's FOR UPDATE / FOR BROWSE clause
	 */
	public TdsCursor(
			TdsConnection connection,
			TdsPacketReader reader,
			TdsPacketWriter writer,
			boolean prepared,
			int type,
			int concurrency,
			String queryText,
			boolean serverCursor,
			int lockingMode,
			boolean forUpdate,
			boolean forBrowse) {
		super(connection, reader, writer, prepared);
		// FOR UPDATE and FOR BROWSE ask for rows that can be changed through the cursor
		if ((forUpdate || forBrowse) && concurrency == ResultSet.CONCUR_READ_ONLY && serverCursor)
			concurrency = ResultSet.CONCUR_UPDATABLE;
		CursorOptions options = new CursorOptions(type, concurrency);
		this.resultSetType = type;
		this.concurrency = concurrency;
		this.scrollOptions = options.scrollOptions;
		// Scroll locks are asked for only when the caller wants locking and the cursor really is
		// updatable; otherwise the concurrency chosen by CursorOptions stays.
		this.concurrencyOptions = (lockingMode == 1 && concurrency == ResultSet.CONCUR_UPDATABLE)
				? CursorOptions.SCROLL_LOCKS : options.concurrencyOptions;
		this.queryText = queryText;
		// The same two parameter objects are added to every open and read back by readOpenReply,
		// so the reply's OUTPUT values land in them.
		handleParam = new TdsParameter(connection, cursorType);
		rowCountParam = new TdsParameter(connection, cursorType);
	}

	/**
	 * Rows asked for per sp_cursorfetch (0: the default block) and the most rows read (0: all).
	 */
	public void setFetchOptions(int fetchSize, int maxRows) {
		this.fetchSize = fetchSize;
		this.maxRows = maxRows;
	}

	/** The server's handle of the open cursor, 0 when none is open. */
	public int getHandle() {
		return handle;
	}

	/** Whether the server opened a cursor for the statement (a query without rows opens none). */
	public boolean isCursorOpen() {
		return handle != 0;
	}

	// ------------------------------------------------------------------ opening

	public void execute(SQLServerStatementImpl stmt, WarningList handler) throws SQLException {
		// A handle left from an earlier run is closed first; otherwise the new handle would
		// overwrite it and the server cursor would stay open.
		if (handle != 0)
			closeCursor(handle);
		super.execute(stmt, handler);
		readOpenReply(handler);
	}

	/** sp_cursorprepare: prepared handle OUT, parameter declaration, statement, options. */
	protected void executeWithCursor(SQLServerStatementImpl stmt, WarningList handler) throws SQLException {
		reset();
		// 3 is the ProcID of sp_cursorprepare in MS-TDS.
		setStatus(3, 0);
		statusParam.configure((byte) 0x26, false, true, 4, 0, 0, null);
		addParam(statusParam);
		addDeclaration();
		addParam(statementParam());
		addParam(intParam(1));
		addParam(intParam(scrollOptions));
		addParam(intParam(concurrencyOptions));
		closeCursor(stmt);
		// Mode 4 is neither 1 nor 5, so this reads the reply as it comes even while a cursor is
		// open.
		processReplies(4, handler);
	}

	/** Writes sp_cursorexecute: prepared handle, cursor OUT, options, rowcount OUT, values. */
	protected void sendFetch(WarningList handler) throws SQLException {
		setStatus(4, 0);
		// Inactive and not output: the prepared handle that the sp_cursorprepare reply put into
		// statusParam goes as a plain input value and is kept.
		statusParam.active = false;
		statusParam.output = false;
		addParam(statusParam);
		addOpenParams();
		resetParams();
	}

	/** sp_cursorprepexec: prepared handle OUT, cursor OUT, declaration, statement, options, rowcount OUT, values. */
	protected void executeFetch(SQLServerStatementImpl stmt, WarningList handler) throws SQLException {
		reset();
		setStatus(5, 0);
		statusParam.configure((byte) 0x26, false, true, 4, 0, 0, null);
		addParam(statusParam);
		handleParam.configure((byte) 0x26, true, true, 4, 0, 0, null);
		addParam(handleParam);
		addDeclaration();
		addParam(statementParam());
		addOptions();
		resetParams();
		closeCursor(stmt);
	}

	/** Writes sp_cursoropen: cursor OUT, statement, options, rowcount OUT[, declaration, values]. */
	protected void sendCursorOpen(WarningList handler) throws SQLException {
		setStatus(2, 0);
		handleParam.configure((byte) 0x26, true, true, 4, 0, 0, null);
		addParam(handleParam);
		addParam(statementParam());
		boolean withValues = paramList.size() != 0;
		// The PARAMETERIZED bit must agree with the declaration and values that follow below; both
		// depend on the same test.
		addParam(intParam(withValues ? scrollOptions | PARAMETERIZED : scrollOptions));
		addParam(intParam(concurrencyOptions));
		rowCountParam.configure((byte) 0x26, true, true, 4, 0, 0, null);
		addParam(rowCountParam);
		if (withValues) {
			addParam(commandParam);
			resetParams();
		}
	}

	protected void executeDirect(SQLServerStatementImpl stmt, WarningList handler) throws SQLException {
		reset();
		sendFetch(handler);
		closeCursor(stmt);
	}

	protected void executeFallback(SQLServerStatementImpl stmt, WarningList handler) throws SQLException {
		reset();
		sendCursorOpen(handler);
		closeCursor(stmt);
	}

	/**
	 * The declaration goes as NTEXT; with no parameters it is sent with the null length, not as an
	 * empty text.
	 */
	private void addDeclaration() throws SQLException {
		// With no parameters the declaration goes as a null value.
		if (paramList.size() == 0)
			commandParam.configure((byte) 0x63, true, false, 0, -1, 0, null);
		addParam(commandParam);
	}

	private void addOpenParams() throws SQLException {
		handleParam.configure((byte) 0x26, true, true, 4, 0, 0, null);
		addParam(handleParam);
		addOptions();
	}

	private void addOptions() throws SQLException {
		addParam(intParam(scrollOptions));
		addParam(intParam(concurrencyOptions));
		rowCountParam.configure((byte) 0x26, true, true, 4, 0, 0, null);
		addParam(rowCountParam);
	}

	private TdsParameter statementParam() {
		// cursorName2 holds the statement text (setCursorName)
		String sql = (cursorName2 != null) ? cursorName2 : queryText;
		TdsParameter p = new TdsParameter(connection, cursorType);
		p.configure((byte) 0x63, true, false, sql.length(), sql.length(), 0, sql);
		return p;
	}

	private TdsParameter intParam(int value) {
		TdsParameter p = new TdsParameter(connection, cursorType);
		// Always a 4-byte INTN, so any int option, handle or row number fits.
		p.configure((byte) 0x26, true, false, 4, 4, 0, Integer.valueOf(value));
		return p;
	}

	/**
	 * Reads the reply of the open to its end: the columns, the cursor handle and the row count.
	 */
	private void readOpenReply(WarningList handler) throws SQLException {
		// Calls the parent directly, so the whole open reply is read whatever the cursor's state.
		super.processReplies(0, handler);
		// Reset so the first result step after the open reports rows (2).
		cursorResultState = 0;
		handle = intValue(handleParam, 0);
		// -1 marks a row count the open did not return; getRowCount asks for it later.
		rowCount = intValue(rowCountParam, -1);
		current = 0;
		block.clear();
		// An empty buffer starting at 1 makes the first select(1) fetch. For a forward cursor 1 ==
		// blockStart + 0, so its first forward fetch passes the order check.
		blockStart = 1;
		lastBlock = false;
		int n = (columns == null) ? 0 : visibleColumns();
		paramTypes = new byte[n];
		for (int i = 0; i < n; i++)
			paramTypes[i] = (byte) columns[i].tdsType;
	}

	private int intValue(TdsParameter p, int none) throws SQLException {
		if (p.valueHolder == null || p.valueHolder.isNull())
			return none;
		return p.valueHolder.getInt(connection.errorFactory);
	}

	/** The query's columns: all but the ROWSTAT column the server adds to a cursor's rows. */
	private int visibleColumns() {
		int n = columns.length;
		// Only a last column named ROWSTAT, in any case, is dropped; a query column of that name
		// elsewhere stays.
		if (n > 0 && "ROWSTAT".equalsIgnoreCase(columns[n - 1].name))
			n--;
		return n;
	}

	/** Set while the reply is read: the reply reader describes every column the server sent. */
	private boolean reading;

	protected boolean nextRow() throws SQLException {
		// While a row is decoded, describeColumns must report every column, ROWSTAT included;
		// finally clears the flag even when the read fails.
		reading = true;
		try {
			return super.nextRow();
		} finally {
			reading = false;
		}
	}

	public ColumnInfoList describeColumns() {
		ColumnInfoList all = super.describeColumns();
		if (all == null || reading || visibleColumns() == columns.length)
			return all;
		ColumnInfoList list = new ColumnInfoList();
		// Columns are numbered from 1, so this copies every column but the trailing ROWSTAT.
		for (int i = 1; i <= visibleColumns(); i++)
			list.add(all.getColumn(i));
		return list;
	}

	/**
	 * The statement's result stepping (modes 1 and 5): an open cursor is one result with rows,
	 * the end follows it. Without a cursor the reply is read as it comes.
	 */
	public void processReplies(int mode, WarningList handler) throws SQLException {
		if (handle == 0 || (mode != 1 && mode != 5)) {
			super.processReplies(mode, handler);
			return;
		}
		// The first step after the open reports rows (2), every later step the end (1): 0 → 2 → 1
		// → 1.
		cursorResultState = (cursorResultState == 0) ? 2 : 1;
	}

	public int getResultState() {
		return (handle != 0) ? cursorResultState : super.getResultState();
	}

	// ------------------------------------------------------------------ fetching

	/**
	 * sp_cursorfetch of count rows of the given type from row (ABSOLUTE) into the fetch buffer.
	 */
	private void fetchBlock(int fetchType, int row, int count) throws SQLException {
		reset();
		// 7 is the ProcID of sp_cursorfetch.
		setStatus(7, 0);
		addParam(intParam(handle));
		addParam(intParam(fetchType));
		addParam(intParam(row));
		addParam(intParam(count));
		send();
		block.clear();
		while (responsePending && nextRow())
			block.add(rowValues);
		// The rows in block stay valid after the reply is finished.
		finish();
	}

	private int blockRows() {
		// 64 rows per fetch when no positive fetch size was set.
		return (fetchSize > 0) ? fetchSize : 64;
	}

	/**
	 * Makes row (absolute, from 1) the current row, fetching it when the buffer does not hold it:
	 * false when the cursor has no such row.
	 */
	private boolean select(int row) throws SQLException {
		// Out of range needs no fetch: below 1, past maxRows, or past a known row count.
		if (handle == 0 || row < 1 || (maxRows > 0 && row > maxRows) || (rowCount >= 0 && row > rowCount)) {
			// Position 0 stands before the first row; any other out-of-range row leaves the cursor
			// after the last.
			current = (row < 1) ? 0 : row;
			return false;
		}
		// The buffer holds rows blockStart to blockStart + size - 1; e.g. blockStart 65 with 64
		// rows holds 65 to 128.
		if (row < blockStart || row >= blockStart + block.size()) {
			if (resultSetType == ResultSet.TYPE_FORWARD_ONLY) {
				// a forward cursor only reads on, one block after the other
				if (lastBlock || row != blockStart + block.size()) {
					current = row;
					return false;
				}
				blockStart = row;
				fetchBlock(FETCH_NEXT, 0, blockRows());
				// Fewer rows than asked means the server has no more; later forward fetches are
				// then refused.
				lastBlock = block.size() < blockRows();
			} else {
				blockStart = row;
				fetchBlock(FETCH_ABSOLUTE, row, blockRows());
			}
			if (block.isEmpty()) {
				current = row;
				if (rowCount < 0)
					rowCount = (resultSetType == ResultSet.TYPE_FORWARD_ONLY) ? row - 1 : getLastRow(handle);
				return false;
			}
		}
		current = row;
		// The buffer is indexed from 0: row 70 of a block starting at 65 is entry 5.
		rowValues = (Object[]) block.get(row - blockStart);
		if (cells != null)
			for (int i = 0; i < cells.length; i++)
				cells[i] = null;
		return true;
	}

	/** Reads row rowNumber of the cursor (the forward path of ServerCursorResult). */
	public boolean ensureRow(int rowNumber, int rowIndex) throws SQLException {
		// No server cursor: the rows come in the reply and the parent reads them.
		if (handle == 0)
			return super.ensureRow(rowNumber, rowIndex);
		return select(rowNumber);
	}

	/** The rows come from sp_cursorfetch into a fetch buffer. */
	public boolean isBuffered() {
		return handle != 0;
	}

	/**
	 * Fetches the next count rows (cursor type 0: the statement's rows come from this cursor; other
	 * types read the reply and need no fetch).
	 */
	public void fetch(int cursorType, int count) {
		if (cursorType != 0 || handle == 0)
			return;
		try {
			fetchSize = count;
			// Asks for the first row not yet in the buffer. Errors become warnings, as this method
			// cannot throw.
			select(blockStart + block.size());
		} catch (SQLException e) {
			if (warnings != null)
				warnings.addWarning(e);
		}
	}

	/** Rows of the cursor (sp_cursorfetch INFO when the open did not tell). */
	public int getRowCount() throws SQLException {
		if (rowCount < 0 && handle != 0)
			rowCount = getLastRow(handle);
		return rowCount;
	}

	/** The JDBC result set type the cursor was opened for. */
	public int getFetchType() throws SQLException {
		return resultSetType;
	}

	/** The JDBC concurrency the cursor was opened for. */
	public int getConcurrency() {
		return concurrency;
	}

	/** The current position: a row number, 0 before the first row, past the last after it. */
	public int getPosition() {
		return current;
	}

	public boolean moveTo(int row, int cursorId, int rowIndex) throws SQLException {
		return select(row);
	}

	/** The number of the cursor's last row, from sp_cursorfetch INFO (rownum, nrows OUTPUT). */
	public int getLastRow(int cursorId) throws SQLException {
		if (cursorId == 0)
			return 0;
		reset();
		setStatus(7, 0);
		addParam(intParam(cursorId));
		addParam(intParam(FETCH_INFO));
		TdsParameter rownum = new TdsParameter(connection, cursorType);
		rownum.configure((byte) 0x26, true, true, 4, 0, 0, null);
		addParam(rownum);
		TdsParameter nrows = new TdsParameter(connection, cursorType);
		nrows.configure((byte) 0x26, true, true, 4, 0, 0, null);
		addParam(nrows);
		send();
		finish();
		return intValue(nrows, 0);
	}

	public boolean moveNext(int cursorId, int rowIndex) throws SQLException {
		// Already after the last row: stays there without a fetch.
		if (rowCount >= 0 && current > rowCount)
			return false;
		return select(current + 1);
	}

	public boolean moveFirst(int cursorId, int rowIndex) throws SQLException {
		return select(1);
	}

	public boolean moveLast(int cursorId, int rowIndex) throws SQLException {
		int last = getRowCount();
		// An empty cursor leaves the position before the first row.
		if (last <= 0) {
			current = 0;
			return false;
		}
		return select(last);
	}

	/** Stands after the last row: there is no current row there, so always false. */
	public boolean moveAfterLast(int cursorId, int rowIndex) throws SQLException {
		// With rowCount 10 this stands at 11.
		current = getRowCount() + 1;
		return false;
	}

	/**
	 * Row row of the cursor read from the server again; a negative row counts from the end (-1 is
	 * the last row).
	 */
	public boolean fetchRowAt(int row, int cursorId, int rowIndex) throws SQLException {
		if (row < 0)
			row = getRowCount() + 1 + row;
		if (resultSetType != ResultSet.TYPE_FORWARD_ONLY)
			block.clear();
		return select(row);
	}

	public int getRowNumber(int cursorId) throws SQLException {
		// 0 when before the first row or after the last; with an unknown count every position from
		// 1 counts as a row.
		return (current >= 1 && (rowCount < 0 || current <= rowCount)) ? current : 0;
	}

	public boolean isAfterLast(int cursorId) throws SQLException {
		int rows = getRowCount();
		// A result without rows is never after its last row.
		return rows > 0 && current > rows;
	}

	public boolean isBeforeFirst(int cursorId) throws SQLException {
		// True also while the count is unknown (-1); false only for a cursor known to be empty.
		return current == 0 && getRowCount() != 0;
	}

	public boolean isFirst(int cursorId) throws SQLException {
		return current == 1 && getRowCount() > 0;
	}

	public boolean isLast(int cursorId) throws SQLException {
		return current >= 1 && current == getRowCount();
	}

	/** sp_cursorclose: the server drops the cursor. */
	public void closeCursor(int cursorId) throws SQLException {
		if (cursorId == 0)
			return;
		reset();
		// 9 is the ProcID of sp_cursorclose.
		setStatus(9, 0);
		addParam(intParam(cursorId));
		send();
		finish();
		// Only closing this cursor's own handle clears its state; another handle leaves it as it
		// is.
		if (cursorId == handle) {
			handle = 0;
			block.clear();
		}
	}

	/** Stops reading the cursor's rows: the cursor is closed on the server. */
	public void cancel(int cursorId) throws SQLException {
		closeCursor(cursorId);
	}

	/** Whether the statement's rows come in its reply (no cursor was opened). */
	public boolean hasResults() {
		return handle == 0;
	}

	/** Whether the reply has more to read. */
	public boolean nextResultReady() {
		return responsePending;
	}

	/** The column (from 1) of the server's ROWSTAT value of a fetched row. */
	public int getColumnIndex() {
		return (columns == null) ? 0 : columns.length;
	}

	/**
	 * sp_cursor: op 1 updates, 2 deletes the current row, 4 inserts a row; values (one per
	 * column, null for a column not set) go as parameters named after their columns.
	 */
	public void sendOp(int op, BaseData[] values, int cursorId, int rowIndex) throws SQLException {
		if (cursorId == 0)
			throw connection.errorFactory.createError(6024);
		reset();
		// 1 is the ProcID of sp_cursor.
		setStatus(1, 0);
		addParam(intParam(cursorId));
		addParam(intParam(op));
		// the row's number in the fetch buffer; an insert names none
		addParam(intParam(op == OP_INSERT ? 0 : current - blockStart + 1));
		// no table name: the server changes the cursor's (first) table
		TdsParameter table = new TdsParameter(connection, cursorType);
		table.configure((byte) 0xE7, true, false, 0, 0, 0, "");
		addParam(table);
		if (values != null)
			for (int i = 0; i < values.length && i < visibleColumns(); i++) {
				if (values[i] == null)
					continue;
				Object v = values[i].isNull() ? null : values[i].getObject();
				TdsParameter p = new TdsParameter(connection, cursorType);
				// Named after the column, so the order of the changed values does not matter to
				// the server.
				p.name = "@" + columns[i].name;
				p.configure(typeOf(v, columns[i].tdsType), true, false, 0, -1, columns[i].scale, v);
				addParam(p);
			}
		send();
		finish();
		// a forward cursor can't fetch its rows again: it reads on in the buffer it has
		if (resultSetType == ResultSet.TYPE_FORWARD_ONLY)
			return;
		if (op == OP_INSERT) {
			// the rows changed: the next move fetches again and the count is asked again
			block.clear();
			blockStart = 1;
			rowCount = -1;
		} else if (rowCount >= 0) {
			// the row is read again: changed, or a hole the server reports missing (deleted)
			int row = current;
			block.clear();
			// Fetches the changed row so the buffer shows the server's values.
			select(row);
		}
	}

	/** The TDS type a value goes as; a null goes as the column's own kind where that is known. */
	private static byte typeOf(Object v, int columnType) {
		if (v instanceof Integer || v instanceof Short || v instanceof Byte || v instanceof Long)
			return 0x26;
		if (v instanceof Boolean)
			return 0x68;
		if (v instanceof Double || v instanceof Float)
			return 0x6D;
		if (v instanceof java.math.BigDecimal)
			return 0x6A;
		if (v instanceof byte[])
			return (byte) 0xA5;
		// A null keeps the column's type only where write has an encoding of its own for it; any
		// other null goes as NVARCHAR.
		if (v == null && (columnType == 0x26 || columnType == 0x68 || columnType == 0x6D || columnType == 0x6A || columnType == 0xA5))
			return (byte) columnType;
		return (byte) 0xE7;
	}
}
