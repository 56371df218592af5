/*
 * Creates each driver object by calling its constructor directly, passing the factory method's
 * arguments straight through and returning the new object. Construction exceptions are never
 * caught, so a SQLException from a constructor reaches the caller. createPreparedStatement,
 * createResultSetImpl and createStatementHandle read the connection's implementationMode and build
 * an alternate class when it is non-zero. DriverFactory's static initializer stores one instance
 * of this class or of FinalizingDirectClassCreator in its shared classCreator field.
 * FinalizingDirectClassCreator overrides four of the wrapper methods. The class keeps no instance
 * state, so that one instance serves every caller.
 */
package macromedia.jdbc.informixbase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Creates driver objects through direct constructor calls.
 * Used below Java 1.6 when finalizers are disabled.
 */

public class DirectClassCreator implements macromedia.jdbc.informixbase.BaseClassCreator
{
	private static String footprint = "$Revision: #1 $";

	public DirectClassCreator()
	{
	}

	/**
	 * The connection comes back bare. DriverFactory.connectionForName then sets its implConnection
	 * and driverName fields.
	 */
	public BaseConnection createConnection()
	{
		return new BaseConnection();
	}

	/**
	 * Builds the XA connection over an existing BaseConnection. ReflectiveClassCreator reaches the
	 * same state through a no-argument constructor followed by init.
	 */
	public macromedia.jdbcx.informixbase.ResultRowAccessorImpl createXAConnection(macromedia.jdbcx.informixbase.XADataSourceBase dataSource, BaseConnection connection) throws SQLException
	{
		return new macromedia.jdbcx.informixbase.ResultRowAccessorImpl(dataSource, connection);
	}

	/**
	 * Builds a CallableStatementBase. The reflective creator loads CallableStatementImpl here
	 * instead.
	 */
	public CallableStatementBase createStatement(BaseConnection connection, String str, int i, int j) throws SQLException
	{
		return new CallableStatementBase(connection, str, i, j);
	}

	public StatementResult createStatementResult(CallableStatementBase base, ParameterSet values)
	{
		return new StatementResult(base, values);
	}

	public ConnectionWrapper createConnectionWrapper(Connection connection)
	{
		return new ConnectionWrapper(connection);
	}

	/**
	 * Returns a BaseDatabaseMetaData itself, whereas ReflectiveClassCreator loads
	 * ExtendedDatabaseMetaData.
	 */
	public BaseDatabaseMetaData createDatabaseMetaData(BaseConnection connection, MetaDataInfo info) throws SQLException
	{
		return new BaseDatabaseMetaData(connection, info);
	}

	public ValueSourceImpl createValueSource(ValueSource source)
	{
		return new ValueSourceImpl(source);
	}
	public PreparedStatementBase createPreparedStatement(BaseConnection connection, String sql, int i, int j, boolean denseEncoding, FailoverSession options, String[] iccNames) throws SQLException
	{
	  // Mode 0 builds PreparedStatementBase. Any other value, for example 1, builds
	  // PreparedStatementImpl, which the return type requires to be a PreparedStatementBase. A
	  // null connection throws NullPointerException here.
	  if ( connection.implementationMode == 0 )
		return new PreparedStatementBase(connection, sql, i, j, denseEncoding, options, iccNames);
	  else
		return new PreparedStatementImpl(connection, sql, i, j, denseEncoding, options, iccNames);
	  
	}
	public ExtendedStatementBase createParameterMetaData(PreparedStatementBase base, ParameterSet values)
	{
		return new ExtendedStatementBase(base, values);
	}

	public ExtendedResultSet createResultSetImpl(LoadStatement stmt, FailoverSession options, BaseResultSet baseResults) throws SQLException
	{
	    
		// The mode is read through the statement's connection field, so a null stmt or a null
		// stmt.connection throws NullPointerException before anything is built. Mode 0 gives
		// ExtendedResultSet and any other value gives RetryingResultSet.
		if ( stmt.connection.implementationMode == 0 )
		    return new ExtendedResultSet(stmt, options, baseResults);
		else
		   	return new RetryingResultSet(stmt, options, baseResults);       
		 
	}
	public LoadResultSetMetaData createResultSetMetaData(Object stmtImpl, ErrorBuilder builder)
	{
		return new LoadResultSetMetaData(stmtImpl, builder);
	}

	public LoadStatement createStatementHandle(BaseConnection connection, int i, int j) throws SQLException
	{
		// Uses the same switch on implementationMode as createPreparedStatement: 0 gives
		// LoadStatement, and anything else gives LoadStatementImpl.
		if (connection.implementationMode == 0)
		    return new LoadStatement(connection, i, j);
		else
			return new LoadStatementImpl(connection, i, j);
	}

	public macromedia.jdbcx.informixbase.CallableStatementWrapper createCallableStatementWrapper(macromedia.jdbcx.informixbase.ConnectionContext context, CallableStatement statement)
	{
		return new macromedia.jdbcx.informixbase.CallableStatementWrapper(context, statement);
	}

	public macromedia.jdbcx.informixbase.ConnectionContext createConnectionContext(macromedia.jdbcx.informixbase.PooledConnection pooledConn, ErrorBuilder builder)
	{
		return new macromedia.jdbcx.informixbase.ConnectionContext(pooledConn, builder);
	}

	public macromedia.jdbcx.informixbase.MetaDataWrapper createMetaDataWrapper(DatabaseMetaData md, macromedia.jdbcx.informixbase.ConnectionContext context)
	{
		return new macromedia.jdbcx.informixbase.MetaDataWrapper(md, context);
	}

	public macromedia.jdbcx.informixbase.PooledConnection createPooledConnection(BaseConnection connection)
	{
		return new macromedia.jdbcx.informixbase.PooledConnection(connection);
	}

	public macromedia.jdbcx.informixbase.PreparedStatementWrapper createPreparedStatementWrapper(macromedia.jdbcx.informixbase.ConnectionContext context, PreparedStatement stmt)
	{
		return new macromedia.jdbcx.informixbase.PreparedStatementWrapper(context, stmt);
	}

	public macromedia.jdbcx.informixbase.WrappedResultSet createResultSetWrapper(macromedia.jdbcx.informixbase.StatementWrapper wrapper, ResultSet stmt, macromedia.jdbcx.informixbase.ConnectionContext context) throws SQLException
	{
		return new macromedia.jdbcx.informixbase.WrappedResultSet(wrapper, stmt, context);
	}

	/**
	 * Unlike createResultSetWrapper, this wrapper is not tied to a StatementWrapper.
	 */
	public macromedia.jdbcx.informixbase.WrappedResultSet createResultSetWrapperSimple(ResultSet stmt, macromedia.jdbcx.informixbase.ConnectionContext context) throws SQLException
	{
		return new macromedia.jdbcx.informixbase.WrappedResultSet(stmt, context);
	}

	public macromedia.jdbcx.informixbase.StatementWrapper createStatementWrapper(macromedia.jdbcx.informixbase.ConnectionContext context, Statement stmt)
	{
		return new macromedia.jdbcx.informixbase.StatementWrapper(context, stmt);
	}

	/**
	 * Constructs a plain ErrorBuilder, while the reflective creators load TypedErrorBuilder.
	 */
	public ErrorBuilder createErrorMessages(String defaultLocale) throws SQLException
	{
		return new ErrorBuilder(defaultLocale);
	}

	public ErrorBuilder createErrorMessagesWithFlag(BaseMessages localMessages, boolean logging) throws SQLException
	{
		return new ErrorBuilder(localMessages, logging);
	}
}
