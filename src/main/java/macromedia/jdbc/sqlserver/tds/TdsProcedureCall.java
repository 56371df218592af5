package macromedia.jdbc.sqlserver.tds;

import java.sql.SQLException;

import macromedia.jdbc.sqlserver.TdsPacketReader;
import macromedia.jdbc.sqlserver.SQLServerStatementImpl;
import macromedia.jdbc.sqlserver.TdsPacketWriter;
import macromedia.jdbc.sqlserverbase.ParameterRow;
import macromedia.jdbc.sqlserverbase.WarningList;
import macromedia.sqlserverutil.CodecException;

/**
 * A stored procedure called by its name as an RPC (MS-TDS RPCRequest with ProcName), one call per
 * parameter row, all rows in one request. With a return value ("exec ? = name ...") the first
 * parameter of each row takes the return status and is not sent.
 */
public final class TdsProcedureCall extends TdsRpcRequest {

	private static String footprint = "$Revision: #1 $";

	/** The procedure name as the statement gave it (name[.name...][;number]). */
	private final String procedureName;
	/** Whether the first parameter is the return status. */
	private final boolean hasReturnValue;

	public TdsProcedureCall(
			TdsConnection connection,
			TdsPacketReader reader,
			TdsPacketWriter writer,
			String procedureName,
			boolean hasReturnValue) {
		super(connection, reader, writer, false);
		this.procedureName = procedureName;
		this.hasReturnValue = hasReturnValue;
	}

	public void execute(
			SQLServerStatementImpl stmt,
			WarningList handler) throws SQLException {
		// A null handler keeps the warning list the request already has; a given one takes the
		// INFO messages of this execution.
		if (handler != null)
			warnings = handler;
		// A reply left from an earlier execution is read first, so replies stay matched to requests.
		if (responsePending)
			drainResponse(handler);
		// reset starts a new message and clears rpcWritten, so the first row's RPC goes without a
		// separator and each later row's RPC gets one.
		reset();
		// With no parameter rows the procedure is still called once, with the parameters paramList
		// already holds.
		if (rows == null || rows.size() == 0) {
			sendFetch(handler);
		} else {
			for (int r = 0; r < rows.size(); r++) {
				bindRow((ParameterRow) rows.get(r));
				sendFetch(handler);
			}
		}
		// Nothing goes out before this point: closeCursor sends the one message holding every
		// row's RPC.
		closeCursor(stmt);
	}

	private void bindRow(ParameterRow row) throws SQLException {
		for (int i = 1; i <= row.getCount(); i++) {
			TdsParameter param = (TdsParameter) paramList.get(i - 1);
			if (param == null)
				continue;
			// Once slot 0 is null, the null check above skips it for every later row, so the
			// status is never sent.
			if (hasReturnValue && i == 1) {
				// the return status comes in the RETURNSTATUS token, not as a parameter
				paramList.set(0, null);
				continue;
			}
			param.bindFromRow(i, row, scrollable, rowLimit, fetchMode);
			// the procedure's parameters go by position unless the value was given by name
			if (row.getValue(i).name == null)
				param.name = "";
		}
	}

	/** Writes one call of the procedure with the parameters bound last. */
	protected void sendFetch(WarningList handler) throws SQLException {
		try {
			// Packet type 3 is the RPC message. A call by name writes the name's length in
			// characters, the name, then option flags of 0.
			request.packetType = 3;
			if (rpcWritten)
				request.writeByte(connection.getTdsLevel() >= 3 ? 0xFF : 0x80);
			request.writeShort(procedureName.length());
			request.writeString(procedureName);
			request.writeShort(0);
			rpcWritten = true;
		} catch (CodecException e) {
			throw connection.errorFactory.createException(e);
		}
		// The parameters bound for this row follow the name in the same RPC.
		resetParams();
	}

	protected void sendCursorOpen(WarningList handler) throws SQLException {
		sendFetch(handler);
	}

	/**
	 * Every way of running a named call is the same single-message execute.
	 */
	protected void executeWithCursor(
			SQLServerStatementImpl stmt,
			WarningList handler) throws SQLException {
		execute(stmt, handler);
	}

	protected void executeFetch(
			SQLServerStatementImpl stmt,
			WarningList handler) throws SQLException {
		execute(stmt, handler);
	}

	protected void executeDirect(
			SQLServerStatementImpl stmt,
			WarningList handler) throws SQLException {
		execute(stmt, handler);
	}

	protected void executeFallback(
			SQLServerStatementImpl stmt,
			WarningList handler) throws SQLException {
		execute(stmt, handler);
	}
}
