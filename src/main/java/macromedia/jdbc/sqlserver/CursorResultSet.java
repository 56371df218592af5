/*
 * Wraps a TDS server cursor as a result set. When the statement's cursor type is 0, positioning
 * calls go to the TdsCursor using the handle taken in setSource; otherwise each one falls through
 * to ServerCursorResult. State is shared across calls: a pending row request (rowRequested) makes
 * most moves return false without touching the cursor, rowFetched records whether the last move
 * landed on a row, and fetchedCount counts rows read under fetch type 1003. When the cursor
 * reports CONCUR_UPDATABLE, values from setColumn are buffered and sent by updateRow, deleteRow
 * and insertRow as cursor operations. setSource must run before any cursor call.
 */
package macromedia.jdbc.sqlserver;

import java.sql.SQLException;

import macromedia.jdbc.sqlserver.tds.TdsCursor;
import macromedia.jdbc.sqlserver.tds.TdsStatementRoot;
import macromedia.jdbc.sqlserverbase.BaseStatement;
import macromedia.jdbc.sqlserverbase.BaseData;

public final class CursorResultSet extends ServerCursorResult {

	private static String footprint = "$Revision: #2 $";

	/**
	 * The object passed to setSource, kept with its TdsCursor type; null after reset until
	 * setSource runs again.
	 */
	TdsCursor cursor;
	/**
	 * Whether the last move under cursor type 0 landed on a row; fetchRow requires it and
	 * hasCurrentRow reports it.
	 */
	boolean rowFetched;

	/**
	 * Buffered column values indexed by ordinal minus one, allocated lazily by setParameter and
	 * sized to the cursor's paramTypes.
	 */
	private BaseData[] parameters;
	/**
	 * Counts setParameter calls, not distinct ordinals, so setting one column twice gives 2; only
	 * zero versus non-zero is tested.
	 */
	private int parameterCount;
	/**
	 * Once set, getChunk throws for any ordinal with no buffered value instead of reading the row;
	 * clearParameters unsets it.
	 */
	private boolean sealed = false;

	/**
	 * Clears cursor state and buffered values so the object can be pushed back to the connection
	 * and reused.
	 */
	public void reset() throws SQLException {
		super.reset();
		cursor = null;
		rowFetched = false;
		clearParameters();
	}

	public void setSource(TdsCursor cursor, int columnCount) {
		super.setSource(cursor, columnCount);
		this.cursor = cursor;
		// cursorId is the handle every later TdsCursor call passes back.
		cursorId = cursor.getHandle();
	}

	public void release() throws SQLException {
		// Requests a row if none was requested before resetting and pushing the object back to the
		// connection; discard skips this step.
		if(!rowRequested)
			requestRow();

		SQLServerImplConnection con = (SQLServerImplConnection)statement.connection;
		reset();
		con.pushObject(this);
	}

	public void discard() throws SQLException {
		SQLServerImplConnection con = (SQLServerImplConnection)statement.connection;
		reset();
		con.pushObject(this);
	}

	public void sendFetch(int count) {
		cursor.fetch(statement.getCursorType(), count);
	}

	public int getRowCount() {
		// Cursor errors become -1, so callers that cannot throw still get a value.
		try {
			return cursor.getRowCount();
		} catch (SQLException re) {
			return -1;
		}
	}

	public int getFetchType() {
		try {
			return cursor.getFetchType();
		} catch (SQLException re) {
			return -1;
		}
	}

	/**
	 * After this only ordinals set again through setParameter are served from the buffer; every
	 * other ordinal makes getChunk throw 6102.
	 */
	public void seal() throws SQLException {
		clearParameters();
		sealed = true;
	}

	public BaseData getChunk(int ordinal, int length) throws SQLException {
		// A buffered value wins when one exists; ordinal is 1-based, so ordinal 3 reads
		// parameters[2], and the length check rejects ordinals past the array.
		if(parameterCount != 0 && parameters != null && ordinal <= parameters.length && parameters[ordinal - 1] != null)
			return parameters[ordinal - 1];
		else if(sealed){
			String params[] = {Integer.toString(ordinal)};
			throw context.createException(6102,params);
		}

		return super.getChunk(ordinal,length);
	}

	public boolean advance(int rows) throws SQLException {
		if(rowRequested)
			return false;

		// Fetch type 1003 uses the base class; otherwise moveTo positions the cursor at row number
		// rows.
		if(getFetchType() == 1003)
			return super.advance(rows);

		boolean success = ((TdsCursor)tdsStatement).moveTo(rows, cursorId, rowIndex);

		// When a move to the recorded last row fails, the last row is re-read from the server,
		// e.g. lastRowIndex 50 with a failed move to 50 refreshes it from getLastRow.
		if((!success) && (rows == lastRowIndex))
			lastRowIndex = cursor.getLastRow(cursorId);

		return success;
	}

	protected boolean hasCurrentRow() throws SQLException {
		// Any cursor type other than 0 is handled by the base class; each positioning method below
		// opens with the same split.
		if(statement.getCursorType() != 0)
			return super.hasCurrentRow();

		return rowFetched;
	}

	protected boolean moveNext() throws SQLException {
		if(statement.getCursorType() != 0)
			return super.moveNext();

		if(rowRequested)
			return false;

		if (cursor.moveNext(cursorId, rowIndex   ))
		{
			rowFetched = true;
			// fetchedCount feeds getRowNumber, isBeforeFirst and isAfterLast under fetch type
			// 1003.
			if (getFetchType() == 1003)
				fetchedCount++;
			return true;
		}
		else
		{
			if (getFetchType() == 1003)
			{
				// At the end of the rows under fetch type 1003, requestRow is called; other fetch
				// types only clear rowFetched.
				requestRow();
			}
			rowFetched = false;
			return false;
		}
	}

	protected boolean moveFirst() throws SQLException {
		if(statement.getCursorType() != 0)
			return super.moveFirst();

		if(rowRequested)
			return false;
		if (cursor.moveFirst(cursorId, rowIndex   ))
		{
			rowFetched = true;
			return true;
		}
		else
		{
			rowFetched = false;
			return false;
		}
	}

	protected boolean moveLast() throws SQLException {
		if(statement.getCursorType() != 0)
			return super.moveLast();

		if(rowRequested)
			return false;

		if (cursor.moveLast(cursorId, rowIndex   ))
		{
			rowFetched = true;
			return true;
		}
		else
		{
			rowFetched = false;
			return false;
		}
	}

	protected void moveAfterLast() throws SQLException {
		if(statement.getCursorType() != 0) {
			super.moveAfterLast();
			return;
		}

		if(rowRequested)
			return;

		// rowFetched mirrors the cursor's boolean result for this move.
		if (cursor.moveAfterLast(cursorId, rowIndex))
		{
			rowFetched = true;
		}
		else
		{
			rowFetched = false;
		}
	}

	protected void closeCursor() throws SQLException {
		if(statement.getCursorType() != 0) {
			super.closeCursor();
		} else {
			// With a row request pending, the server cursor is left open and rowFetched keeps its
			// value.
			if(rowRequested)
				return;

			cursor.closeCursor(cursorId);
			rowFetched = false;
		}
	}

	protected void cancel() throws SQLException {
		if(statement.getCursorType() != 0) {
			super.cancel();
		} else {
			if(rowRequested)
				return;

			cursor.cancel(cursorId);
			rowFetched = false;
		}
	}

	protected boolean fetchRelative(int rows) throws SQLException {
		if(statement.getCursorType() != 0)
			return super.fetchRelative(rows);

		if(rowRequested)
			return false;

		// moveTo takes the row's number: the move is counted from the current position
		if (cursor.moveTo(cursor.getPosition() + rows, cursorId, rowIndex   ))
		{
			rowFetched = true;
			return true;
		}
		else
		{
			rowFetched = false;
			return false;
		}
	}

	protected boolean fetchRow(int row) throws SQLException {
		if(statement.getCursorType() != 0)
			return super.fetchRow(row);

		if(rowRequested)
			return false;

		// Re-reading at a row needs a current row; without one this fails with 6042 and state
		// "HY109".
		if (!rowFetched)
			throw context.createException(6042, "HY109");

		if (cursor.fetchRowAt(row, cursorId, rowIndex   ))
		{
			rowFetched = true;
			return true;
		}
		else
		{
			rowFetched = false;
			return false;
		}
	}

	protected int getRowNumber() throws SQLException {
		if(statement.getCursorType() != 0)
			return super.getRowNumber();

		// 0 while a row request is pending; under fetch type 1003 it is the number of rows read,
		// e.g. 3 after three successful moveNext calls.
		if(rowRequested)
			return 0;

		if(getFetchType() == 1003)
			return fetchedCount;

		return cursor.getRowNumber(cursorId);
	}

	protected boolean isAfterLast() throws SQLException {
		if(statement.getCursorType() != 0)
			return super.isAfterLast();

		if(getFetchType() == 1003){
			// After-last holds once at least one row was read and the last moveNext found none; an
			// empty result with fetchedCount 0 gives false.
			if (fetchedCount != 0 && !rowFetched)
				return true;
			return false;
		}

		if(rowRequested)
			return false;

		return cursor.isAfterLast(cursorId);
	}

	protected boolean isBeforeFirst() throws SQLException {
		if(statement.getCursorType() != 0)
			return super.isBeforeFirst();

		if(getFetchType() == 1003) {
			// Before-first holds exactly while no row has been read.
			if (fetchedCount == 0)
			{
				return true;
			}
			return false;
		}

		if(rowRequested)
			return false;

		return cursor.isBeforeFirst(cursorId);
	}

	protected boolean isFirst() throws SQLException {
		// Fetch type 1003 also defers to the base class here, unlike isLast.
		if (statement.getCursorType() != 0 ||
			getFetchType() == 1003)
				return super.isFirst();

		if(rowRequested)
			return false;

		return cursor.isFirst(cursorId);
	}

	protected boolean isLast() throws SQLException {
		if(statement.getCursorType() != 0)
			return super.isLast();

		if(rowRequested)
			return false;

		return cursor.isLast(cursorId);
	}

	protected void moveBeforeFirst() throws SQLException {
		if(statement.getCursorType() != 0){
			super.moveBeforeFirst();
		} else {
			// a move, not a re-read of the current row (fetchRow), so it needs no current row
			if(!moveAbsolute(0)) {
			}
		}
	}

	/** A row of a scroll-sensitive server cursor that the server reports missing (a hole). */
	public boolean isRowDeleted() throws SQLException {
		// True when the cursor holds no results but hasNextResult finds the status column equal to
		// 2.
		return !cursor.hasResults() && hasNextResult();
	}

	public boolean hasNextResult() throws SQLException {
		// With results buffered, the cursor's nextResultReady decides; otherwise only fetch type
		// 1005 reads the status column.
		if(cursor.hasResults())
			return cursor.nextResultReady();
		else
			if(getFetchType() != 1005)
				return false;

		// Read through getChunk, so a buffered value for that ordinal is returned before the row's
		// own value.
		if(getChunk(cursor.getColumnIndex(),java.sql.Types.INTEGER).getInt(context) == 2)
			return true;
		else
			return false;
	}

	public void clearParameters() {
		// Entries are nulled rather than the array dropped, so its size is kept for the next
		// setParameter.
		if(parameters != null)
			for(int i = 0; i < parameters.length; i++)
				parameters[i] = null;

		parameterCount = 0;
		sealed = false;
	}

	public void setParameter(int ordinal, BaseData value) throws SQLException {
		// The array is sized to cursor.paramTypes.length; an ordinal above the current length
		// regrows it to that size, copying earlier values.
		if(parameters == null)
			parameters = new BaseData[cursor.paramTypes.length];
		else if(ordinal > parameters.length){
			BaseData tempParameters[] = new BaseData[cursor.paramTypes.length];
			for(int i = 0; i < parameters.length; i++)
				tempParameters[i] = parameters[i];

			parameters = tempParameters;
		}

		parameters[ordinal - 1] = value;
		parameterCount++;
	}

	public void prepare() throws SQLException {
		// With nothing buffered, no update is sent.
		if(parameterCount > 0)
			cursor.sendOp(1, parameters, cursorId, rowIndex);
	}

	public void closeStatement() throws SQLException {
		cursor.sendOp(2, null, cursorId, rowIndex);
	}

	public void executeStatement() throws SQLException {
		// The insert is sent even with nothing buffered, passing null values.
		if(parameterCount > 0)
			cursor.sendOp(4, parameters, cursorId, rowIndex);
		else
			cursor.sendOp(4, null, cursorId, rowIndex);
	}

	// A server cursor serves the result set type and concurrency it was opened for; the changes of
	// an updatable one go to the server as the row operations above (update 1, delete 2, insert 4).

	protected boolean moveAbsolute(int row) throws SQLException {
		if(statement.getCursorType() != 0)
			return super.moveAbsolute(row);

		if(rowRequested)
			return false;

		// rowFetched takes the outcome, so a failed absolute move leaves no current row.
		rowFetched = cursor.fetchRowAt(row, cursorId, rowIndex);
		return rowFetched;
	}

	public int getLimit() {
		// Under cursor type 0 the fetch type is reported in place of the base class's limit.
		if(statement.getCursorType() == 0)
			return getFetchType();
		return super.getLimit();
	}

	public int getConcurrency() {
		// An open cursor's concurrency takes precedence; a null or closed cursor falls back to the
		// base class, which also decides whether values are buffered.
		if(cursor != null && cursor.isCursorOpen())
			return cursor.getConcurrency();
		return super.getConcurrency();
	}

	private boolean updatable() {
		return getConcurrency() == java.sql.ResultSet.CONCUR_UPDATABLE;
	}

	public void setColumn(int col, BaseData value) throws SQLException {
		// Updatable cursors buffer the value by column ordinal; the rest defer to the base class.
		if(!updatable())
			super.setColumn(col, value);
		else
			setParameter(col, value);
	}

	public void updateRow() throws SQLException {
		// prepare and clearParameters follow the base class call as well; prepare sends nothing
		// when no value was buffered.
		if(!updatable())
			super.updateRow();
		prepare();
		clearParameters();
	}

	public void deleteRow() throws SQLException {
		if(!updatable())
			super.deleteRow();
		// The delete goes to the server with no values, and the deleted row stops being current.
		closeStatement();
		rowFetched = false;
	}

	public void insertRow() throws SQLException {
		if(!updatable())
			super.insertRow();
		executeStatement();
		clearParameters();
	}

	public void cancelRowUpdates() throws SQLException {
		if(!updatable())
			super.cancelRowUpdates();
		clearParameters();
	}

	public void moveToInsertRow() throws SQLException {
		if(!updatable())
			super.moveToInsertRow();
		clearParameters();
	}

	public void moveToCurrentRow() throws SQLException {
		if(!updatable())
			super.moveToCurrentRow();
		clearParameters();
	}

	protected int currentRowNumber() throws SQLException {

			// Under cursor type 0 this follows the server cursor or fetchedCount.
			return getRowNumber();

	}
}
