package macromedia.jdbcx.oraclebase;

import java.sql.ResultSet;

/**
 * A ResultSetWrapper that closes the driver's result set when it is collected without having
 * been closed (the finalizing class creators hand it out).
 */
public class RowSetHandleAlt extends ResultSetWrapper
{
	private static String footprint = "$Revision: #1 $";

	public RowSetHandleAlt()
	{
	}

	public RowSetHandleAlt(StatementWrapper statementHandle, ResultSet jdbc1ResultSet, ProtocolConnection protocolConnection)
	{
		super(statementHandle, jdbc1ResultSet, protocolConnection);
	}

	public RowSetHandleAlt(ResultSet jdbc1ResultSet, ProtocolConnection protocolConnection)
	{
		super(jdbc1ResultSet, protocolConnection);
	}

	protected void finalize() throws Throwable
	{
		// A handle with a null result set is skipped; an unclosed one is closed before the
		// superclass finalizer runs.
		if (resultSet != null)
			close();
		super.finalize();
	}
}
