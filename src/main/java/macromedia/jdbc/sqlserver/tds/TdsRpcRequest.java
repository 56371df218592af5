package macromedia.jdbc.sqlserver.tds;

import macromedia.jdbc.sqlserver.TdsPacketReader;
import macromedia.jdbc.sqlserver.TdsPacketWriter;
import macromedia.jdbc.sqlserverbase.ParameterValue;

/**
 * A request sent as RPCs whose settings the statement gives after creating it: the parameter
 * that takes a procedure's return status, and the connection's maximum decimal precision the
 * parameters are declared with.
 */
public abstract class TdsRpcRequest extends AbstractTdsCursor {

	private static String footprint = "$Revision: #1 $";

	public TdsRpcRequest(
			TdsConnection connection,
			TdsPacketReader reader,
			TdsPacketWriter writer,
			boolean singleRow) {
		super(connection, reader, writer, singleRow);
	}

	/** The parameter whose value the procedure's return status becomes. */
	public void setReturnValue(ParameterValue param) {
		// getOutputParameters then puts the return status first, as @RETURN_VALUE.
		setReturnParam(param);
	}

	/** The maximum decimal precision of the server (parameters are made with it). */
	public void setMaxPrecision(int maxPrecision) {
		this.cursorType = maxPrecision;
	}
}
