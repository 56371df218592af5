/*
 * Sits between TdsStatementRoot and the cursor classes. It adds one protected ObjectList field and
 * a constructor that passes the connection, reader and writer unchanged to TdsStatementRoot.
 */
package macromedia.jdbc.sqlserver.tds;

import java.sql.SQLException;

import macromedia.jdbc.sqlserver.SQLServerStatementImpl;
import macromedia.jdbc.sqlserver.TdsPacketReader;
import macromedia.jdbc.sqlserver.TdsPacketWriter;
import macromedia.jdbc.sqlserverbase.DataValue;
import macromedia.jdbc.sqlserverbase.ParameterRow;
import macromedia.jdbc.sqlserverbase.WarningList;
import macromedia.jdbc.sqlserverbase.BaseData;
import macromedia.sqlserverutil.CodecException;
import macromedia.sqlserverutil.ObjectList;

/**
 * Contains general functionality for statements.
 */
public class TdsStatementBase extends TdsStatementRoot {

	private static String footprint = "$Revision: #2 $";
	/** Rows of parameter values sent in a batch. */
	protected ObjectList rowsPlaceholder;

	/**
	 * Does no work of its own; AbstractTdsCursor reaches TdsStatementRoot's constructor through
	 * it.
	 */
	public TdsStatementBase(TdsConnection connection, TdsPacketReader reader, TdsPacketWriter writer) {
		super(connection, reader, writer);
	}
}
