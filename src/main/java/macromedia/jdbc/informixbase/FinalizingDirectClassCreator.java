package macromedia.jdbc.informixbase;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Variant of DirectClassCreator that creates finalizing wrapper objects.
 * Used below Java 1.6 when finalizers are enabled.
 */

public class FinalizingDirectClassCreator extends DirectClassCreator
{
	private static String footprint = "$Revision: #1 $";

	public FinalizingDirectClassCreator()
	{
	}

	/**
	 * Creates a finalizing meta data object.
	 */
	public macromedia.jdbcx.informixbase.MetaDataWrapper createMetaDataWrapper(DatabaseMetaData metaData, macromedia.jdbcx.informixbase.ConnectionContext context)
	{
		return (new macromedia.jdbcx.informixbase.FinalizingMetaDataWrapper(metaData, context));
	}


	/**
	 * Creates a finalizing result set object.
	 */

	public macromedia.jdbcx.informixbase.WrappedResultSet createResultSetWrapperSimple(ResultSet finalRs, macromedia.jdbcx.informixbase.ConnectionContext context) throws SQLException
	{
		return (new macromedia.jdbcx.informixbase.FinalizingResultSetWrapper(finalRs, context));
	}


	/**
	 * Creates a finalizing statement object.
	 */

	public macromedia.jdbcx.informixbase.StatementWrapper createStatementWrapper(macromedia.jdbcx.informixbase.ConnectionContext context, Statement stmt)
	{
		return (new macromedia.jdbcx.informixbase.FinalizingStatementWrapper(context, stmt));
	}


	/**
	 * Creates a finalizing result set object bound to its statement wrapper.
	 */

	public macromedia.jdbcx.informixbase.WrappedResultSet createResultSetWrapper(macromedia.jdbcx.informixbase.StatementWrapper stmtWrapper, ResultSet finalRs, macromedia.jdbcx.informixbase.ConnectionContext context) throws SQLException
	{
		return (new macromedia.jdbcx.informixbase.FinalizingResultSetWrapper(stmtWrapper, finalRs, context));
	}

}
