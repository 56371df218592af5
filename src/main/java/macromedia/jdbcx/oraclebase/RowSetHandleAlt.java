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

	public RowSetHandleAlt(StatementWrapper p1, ResultSet p2, ProtocolConnection p3)
	{
		super(p1, p2, p3);
	}

	public RowSetHandleAlt(ResultSet p1, ProtocolConnection p2)
	{
		super(p1, p2);
	}

	protected void finalize() throws Throwable
	{
		if (resultSet != null)
			close();
		super.finalize();
	}
}
