/*
 * Keeps every factory of ReflectiveClassCreator except four wrapper methods, which load the
 * finalizing classes named in the three static fields. Each override creates the object through
 * its no-argument constructor and then calls init or initSimple with the arguments that
 * FinalizingDirectClassCreator passes to a constructor. Any failure to load, instantiate or cast
 * is caught and leaves the result null. Init runs only on a non-null object, so callers receive
 * null rather than an exception when loading fails.
 */
package macromedia.jdbc.informixbase;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Variant of ReflectiveClassCreator that loads finalizing wrapper classes.
 * Used on Java 1.6 and later when finalizers are enabled.
 */
public class FinalizingReflectiveClassCreator extends ReflectiveClassCreator
{
	private static String footprint = "$Revision: #1 $";

	//statement wrapper class
	static String finalizingStatementClass = "macromedia.jdbcx.informixbase.FinalizingStatementWrapper";
	//result set wrapper class
	static String finalizingResultSetClass = "macromedia.jdbcx.informixbase.FinalizingResultSetWrapper";
	//meta data wrapper class
	static String finalizingMetaDataClass = "macromedia.jdbcx.informixbase.FinalizingMetaDataWrapper";
	public FinalizingReflectiveClassCreator()
	{
	}

	public macromedia.jdbcx.informixbase.MetaDataWrapper createMetaDataWrapper(DatabaseMetaData md, macromedia.jdbcx.informixbase.ConnectionContext context)
	{
		macromedia.jdbcx.informixbase.MetaDataWrapper wrapper = null;
		try
		{
			// Class.forName followed by newInstance needs an accessible no-argument constructor.
			// The cast sits inside the try, so a ClassCastException also ends in null.
			wrapper = (macromedia.jdbcx.informixbase.MetaDataWrapper)Class.forName(finalizingMetaDataClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (wrapper != null)
		{
			wrapper.init(md, context);
		}
		return wrapper;
	}
	public macromedia.jdbcx.informixbase.WrappedResultSet createResultSetWrapper(macromedia.jdbcx.informixbase.StatementWrapper wrapper, ResultSet set, macromedia.jdbcx.informixbase.ConnectionContext context) throws SQLException
	{
		macromedia.jdbcx.informixbase.WrappedResultSet results = null;
		try
		{
			results = (macromedia.jdbcx.informixbase.WrappedResultSet)Class.forName(finalizingResultSetClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (results != null)
		{
			// The result set wrapper is bound to its statement wrapper through init, matching the
			// three-argument constructor.
			results.init(wrapper, set, context);
		}
		return results;
	}

	public macromedia.jdbcx.informixbase.WrappedResultSet createResultSetWrapperSimple(ResultSet localResults, macromedia.jdbcx.informixbase.ConnectionContext context) throws SQLException
	{
		macromedia.jdbcx.informixbase.WrappedResultSet results = null;
		try
		{
			results = (macromedia.jdbcx.informixbase.WrappedResultSet)Class.forName(finalizingResultSetClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (results != null)
		{
			// initSimple is used because no statement wrapper exists on this path.
			results.initSimple(localResults, context);
		}
		return results;
	}
	public macromedia.jdbcx.informixbase.StatementWrapper createStatementWrapper(macromedia.jdbcx.informixbase.ConnectionContext context, Statement stmt)
	{
		macromedia.jdbcx.informixbase.StatementWrapper wrapper = null;
		try
		{
			wrapper = (macromedia.jdbcx.informixbase.StatementWrapper)Class.forName(finalizingStatementClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (wrapper != null)
		{
			// An exception thrown by init is not caught and reaches the caller.
			wrapper.init(context, stmt);
		}
		return wrapper;

	}
}
