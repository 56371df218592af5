package macromedia.jdbc.sqlserver.tds;

import java.sql.SQLException;

import macromedia.jdbc.sqlserver.SQLServerStatementImpl;
import macromedia.jdbc.sqlserver.tds.TdsReader;
import macromedia.jdbc.sqlserver.TdsWriter;
import macromedia.jdbc.sqlserverbase.DataValue;
import macromedia.jdbc.sqlserverbase.ParameterRow;
import macromedia.jdbc.sqlserverbase.ResponseHandler;
import macromedia.jdbc.sqlserverbase.ValueHolder;
import macromedia.sqlserverutil.CodecException;
import macromedia.sqlserverutil.Collation;
import macromedia.sqlserverutil.ItemList;

/**
 * Contains general functionality for statements.
 */
public class TdsStatementBase extends TdsStatementRoot {

	private static String footprint = "$Revision: #2 $";
	/** Rows of parameter values sent in a batch. */
	protected ddasRowsPlaceholder rowsPlaceholder;
}
