/*
 * Implements the cursor steps for prepared statements. Each step resets, sets a status pair,
 * queues some of statusParam, commandParam and cursorParam in a fixed order, and ends with
 * closeCursor. fetch sends a status request only when a status value exists, then nulls the holder
 * so the next call sees none.
 */
package macromedia.jdbc.sqlserver.tds;

import java.sql.SQLException;

import macromedia.jdbc.sqlserver.SQLServerStatementImpl;
import macromedia.jdbc.sqlserver.TdsPacketReader;
import macromedia.jdbc.sqlserver.TdsPacketWriter;
import macromedia.jdbc.sqlserverbase.WarningList;

public final class TdsPreparedCursor extends AbstractTdsCursor {

	private static String footprint = "$Revision: #2 $";
	public TdsPreparedCursor(
			TdsConnection connection,
			TdsPacketReader reader,
			TdsPacketWriter writer,
			boolean singleRow) {
		super(connection, reader, writer, singleRow);
	}

	protected void executeWithCursor(
			SQLServerStatementImpl stmt,
			WarningList handler) throws SQLException {
		reset();
		// Unlike the other steps, this one also processes the replies itself after closing.
		setStatus(11, 0);
		sendCursorPrefix();
		closeCursor(stmt);
		processReplies(4, handler);
	}

	protected void sendFetch(WarningList handler) throws SQLException {
		// The second status value depends on whether pendingRows is set.
		if (pendingRows != null) {
			setStatus(12, 2);
		} else {
			setStatus(12, 0);
		}
		// The status buffer is queued after the status as an inactive output parameter of type
		// code 4.
		statusParam.active = false;
		statusParam.output = true;
		statusParam.typeCode = 4;
		addParam(statusParam);
		resetParams();
	}

	protected void executeFetch(
			SQLServerStatementImpl stmt,
			WarningList handler) throws SQLException {
		reset();
		setStatus(13, 0);
		sendCursorPrefix();
		fetchCount = 0;
		resetParams();
		closeCursor(stmt);
	}

	protected void sendCursorOpen(WarningList handler) throws SQLException {
		setStatus(10, 0);
		// Requires setCursorName to have been called; the name's length fills both size arguments.
		cursorParam.configure((byte) 0x63, true, false,
				cursorName2.length(),
				cursorName2.length(), 0, cursorName2);
		addParam(cursorParam);
		// commandParam is queued only when the statement has parameters.
		if (paramList.size() != 0) {
			addParam(commandParam);
			resetParams();
		}
	}

	protected void executeDirect(
			SQLServerStatementImpl stmt,
			WarningList handler) throws SQLException {
		reset();
		fetchCount = 0;
		sendFetch(handler);
		closeCursor(stmt);
	}

	protected void executeFallback(
			SQLServerStatementImpl stmt,
			WarningList handler) throws SQLException {
		fetchCount = 0;
		reset();
		sendCursorOpen(handler);
		closeCursor(stmt);
	}

	public void fetch(WarningList handler) throws SQLException {
		if (responsePending && statusParam.valueHolder.isNull()) {
			drainResponse(handler);
		}
		// After processReplies the holder is set null, so a second fetch with no new status sends
		// nothing.
		if (!statusParam.valueHolder.isNull()) {

			reset();
			setStatus(15, 0);
			statusParam.output = true;
			statusParam.active = false;
			statusParam.typeCode = 4;
			addParam(statusParam);

			closeCursor((SQLServerStatementImpl) null);
			processReplies(3, handler);
			statusParam.valueHolder.setNull();
		}
	}

	private final void sendCursorPrefix() throws SQLException {
		statusParam.configure((byte) 0x26, false, true, 4, 0, 0, null);
		addParam(statusParam);
		// With no parameters, commandParam is configured with a null value and -1; otherwise it
		// keeps the list execute built.
		if (paramList.size() == 0) {
			commandParam.configure((byte) 0x63, true, false, 0, -1, 0, null);
		}
		addParam(commandParam);
		cursorParam.configure((byte) 0x63, true, false,
				cursorName2.length(),
				cursorName2.length(), 0, cursorName2);
		addParam(cursorParam);
	}
}
