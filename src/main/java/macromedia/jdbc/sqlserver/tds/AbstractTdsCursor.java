/*
 * Runs a parameterized statement through a server-side cursor, and subclasses supply the actual
 * send and execute steps. initialize stores the parameter rows and adds one TdsParameter per
 * column of the first row. execute then binds each row into those parameters and builds a
 * comma-separated declaration string into commandParam. It picks a path from whether the
 * statusParam holder is null and whether any parameter changed. responsePending and statusParam
 * persist across calls, so a flagged response with no status value is drained before the next
 * execute.
 */
package macromedia.jdbc.sqlserver.tds;

import java.sql.SQLException;

import macromedia.jdbc.sqlserver.SQLServerStatementImpl;
import macromedia.jdbc.sqlserver.TdsPacketReader;
import macromedia.jdbc.sqlserver.TdsPacketWriter;
import macromedia.jdbc.sqlserverbase.ParameterRow;
import macromedia.jdbc.sqlserverbase.WarningList;
import macromedia.jdbc.sqlserverbase.BaseData;
import macromedia.sqlserverutil.ObjectList;

public abstract class AbstractTdsCursor extends TdsStatementBase {

	private static String footprint = "$Revision: #2 $";

	/** Name sent in the cursor parameter. */
	protected String cursorName2;
	/**
	 * Carries the declaration string from buildParamList; execute configures it before every
	 * dispatch, fallback or cursor open.
	 */
	protected TdsParameter commandParam;
	protected TdsParameter cursorParam;
	/**
	 * When false and there is at most one row, execute skips binding and goes straight to
	 * executeFallback.
	 */
	protected boolean singleRow;

	public AbstractTdsCursor(
			TdsConnection connection,
			TdsPacketReader reader,
			TdsPacketWriter writer,
			boolean singleRow) {
		super(connection, reader, writer);
		this.singleRow = singleRow;
		// Starts cleared so the first execute does not try to drain a reply.
		this.responsePending = false;
		cursorName2 = null;
		// Runs before initialize assigns cursorType, so the three buffers use the cursorType in
		// effect at construction.
		createBuffers();
	}

	public void initialize(
			ObjectList rows,
			int cursorType,
			boolean scrollable,
			int rowLimit,
			int fetchMode) {
		this.rows = rows;
		this.cursorType = cursorType;
		this.scrollable = scrollable;
		this.rowLimit = rowLimit;
		this.fetchMode = fetchMode;
		// With null rows no parameters are added, and execute treats the call as the single-row
		// case.
		if (rows == null)
			return;
		// Parameter count comes from the first row only; positions are 1-based, matching
		// sendRowParams, which reads paramList at i - 1.
		int columnCount = ((ParameterRow) rows.get(0)).getCount();
		for (int i = 1; i <= columnCount; ++i) {
			addParamAt(
					new TdsParameter(connection, cursorType),
					i);
		}
	}

	/** Save the server-side cursor name to use. */
	public final void setCursorName(String name) {
		this.cursorName2 = name;
	}

	protected void createBuffers() {
		cursorParam = new TdsParameter(connection, cursorType);
		statusParam = new TdsParameter(connection, cursorType);
		// execute and fetch test this holder with isNull to choose their path, so it must exist
		// before the first call.
		statusParam.valueHolder = new macromedia.jdbc.sqlserverbase.ObjectData(4);
		commandParam = new TdsParameter(connection, cursorType);
	}

	public void reset() {
		super.reset();
		// Clears the pending flag so the next execute or fetch does not drain a reply.
		responsePending = false;
	}

	protected void dispatch(
			SQLServerStatementImpl stmt,
			WarningList cp) throws SQLException {
		// At TDS level 1, executeWithCursor and executeDirect run back to back; other levels use
		// executeFetch alone.
		if (connection.getTdsLevel() == 1) {
			executeWithCursor(stmt, cp);
			executeDirect(stmt, cp);
		} else {
			executeFetch(stmt, cp);
		}
	}

	protected abstract void sendFetch(WarningList handler) throws SQLException;

	protected abstract void sendCursorOpen(WarningList handler) throws SQLException;

	protected abstract void executeWithCursor(
			SQLServerStatementImpl stmt,
			WarningList handler) throws SQLException;

	protected abstract void executeFetch(
			SQLServerStatementImpl stmt,
			WarningList handler) throws SQLException;

	protected abstract void executeDirect(
			SQLServerStatementImpl stmt,
			WarningList handler) throws SQLException;

	protected abstract void executeFallback(
			SQLServerStatementImpl stmt,
			WarningList handler) throws SQLException;

	public void execute(
			SQLServerStatementImpl stmt,
			WarningList handler) throws SQLException {
		SQLException e = null;
		// Drains only when a reply was flagged pending and no status value has arrived yet.
		if (responsePending && statusParam.valueHolder.isNull()) {
			drainResponse(handler);
		}
		// Zero or one row takes the single-row path; larger batches loop under the connection
		// lock.
		if (rows == null || rows.size() <= 1) {
			if (singleRow) {
				if (rows != null)
					sendRowParams(
						(ParameterRow) rows.get(0));
				// A status value already exists: the list is rebuilt in mode 1, which keeps
				// modified flags, only if parameters are pending; otherwise executeDirect reuses
				// the current commandParam.
				if (statusParam.valueHolder != null && !statusParam.valueHolder.isNull()) {
					if (hasPendingParams()) {
						String paramList = buildParamList(1);
						commandParam.configure((byte) 0x63, true, false, paramList.length(),
								   paramList.length(), 0 , paramList);
						executeFallback(stmt, handler);
					} else {
						executeDirect(stmt, handler);
					}
				} else {
					// Mode 0 clears every modified flag, so a later hasPendingParams only sees
					// changes made after this point.
					String paramList = buildParamList(0);
					commandParam.configure((byte) 0x63, true, false,
							paramList.length(), paramList.length(), 0, paramList);
					dispatch(stmt, handler);
					// Set after dispatch so the next execute or fetch drains this reply first.
					responsePending = true;
				}
			} else {
				executeFallback(stmt, handler);
			}
		} else {
			// Holding the connection lock keeps the whole batch, including the final closeCursor,
			// as one sequence on the connection.
			synchronized (connection) {
				int rowCount = rows.size();
				int rowsSent = 0;
				while (rowsSent < rowCount) {
					ParameterRow nextRow = (ParameterRow) rows.get(rowsSent);
					try {
						// A bind failure is saved and ends the loop. The cursor is still closed if
						// any row went out, and the exception is rethrown after the lock is
						// released.
						sendRowParams(nextRow);
					} catch (SQLException ex) {
						e = ex;
						break;
					}
					// Each row makes the same three-way choice: a null status opens with the full
					// list, modified parameters reopen the cursor, and otherwise only a fetch is
					// sent.
					if (statusParam.valueHolder != null && statusParam.valueHolder.isNull()) {
						String paramList = buildParamList(0);
						commandParam.configure((byte) 0x63, true, false,
								paramList.length(), paramList.length(), 0, paramList);
						executeWithCursor(stmt, handler);
						reset();
						sendFetch(handler);
					} else if (hasPendingParams()) {
						String paramList = buildParamList(1);
						commandParam.configure((byte) 0x63, true, false,
								paramList.length(), paramList.length(), 0, paramList);
						sendCursorOpen(handler);
					} else {
						sendFetch(handler);
					}
					// writeParams receives true only for the first row.
					writeParams(rowsSent == 0);
					++rowsSent;
				}
				// Example: binding fails on row 3 of 5, so rowsSent is 2; closeCursor runs and
				// then the saved exception is thrown.
				if (rowsSent > 0)
					closeCursor(stmt);
			}
			if (e != null)
				throw e;
		}
	}

	/**
	 * Binds column i of the row into paramList entry i - 1, so paramList needs at least as many
	 * entries as the row has columns.
	 */
	private final void sendRowParams(ParameterRow row) throws SQLException {
		if (row == null) {
			return;
		}
		int columnCount = row.getCount();
		for (int i = 1; i <= columnCount; ++i) {
			TdsParameter param = (TdsParameter) paramList.get(i - 1);
			param.bindFromRow(i, row, scrollable, rowLimit, fetchMode); 
		}
	}

	private final boolean hasPendingParams() {
		// A null status counts as pending even if no parameter was modified.
		if (statusParam.valueHolder.isNull()) {
			return true;
		}
		int length = paramList.size();
		for (int i = 1; i <= length; ++i)
			if (((TdsParameter) paramList.get(i - 1)).isModified()) {
				return true;
		}
		return false;
	}

	private final String buildParamList(int mode) {
		int length = paramList.size();
		TdsParameter param;
		StringBuffer paramDecl = new StringBuffer();
		for (int i = 1; i <= length; ++i) {
			param = (TdsParameter) paramList.get(i - 1);
			if (mode == 0) {
				param.clearModified();
			}
			if (i != 1) {
				paramDecl.append(",");
			}
			paramDecl.append(param.name);
			paramDecl.append(" ");
			paramDecl.append(param.declaration);
		}
		return paramDecl.toString();
	}
}
