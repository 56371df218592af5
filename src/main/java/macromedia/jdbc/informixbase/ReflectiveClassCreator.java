/*
 * Creates driver objects in two steps. It loads a class by the fully qualified name held in a
 * private static field and creates it with the no-argument constructor. It then calls init,
 * initSimple or initialize with the arguments DirectClassCreator passes to a constructor. A
 * failure to load, instantiate or cast, including a NullPointerException raised while choosing the
 * class, is caught and produces null. Exceptions thrown by init are outside the try and reach the
 * caller, except in createErrorMessagesWithFlag, where initialize is inside it. Three methods pick
 * an alternate class name when the connection's implementationMode is non-zero. Some names differ
 * from the direct creator's classes: CallableStatementImpl, ExtendedDatabaseMetaData and
 * TypedErrorBuilder.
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
 * Creates driver objects by loading their classes by name.
 * Used on Java 1.6 and later when finalizers are disabled.
 */
public class ReflectiveClassCreator implements macromedia.jdbc.informixbase.BaseClassCreator
{
	private static String footprint = "$Revision: #2 $";

	//statement wrapper class
	private static String statementWrapperClass = "macromedia.jdbcx.informixbase.StatementWrapper";
	//callable statement class
	private static String callableStatementClass = "macromedia.jdbc.informixbase.CallableStatementImpl";
	//statement result class
	private static String statementResultClass = "macromedia.jdbc.informixbase.StatementResult";
	//connection wrapper class
	private static String connectionWrapperClass = "macromedia.jdbc.informixbase.ConnectionWrapper";
	//connection class
	private static String connectionClass = "macromedia.jdbc.informixbase.BaseConnection";
	//meta data class
	private static String metaDataClass = "macromedia.jdbc.informixbase.ExtendedDatabaseMetaData";
	//value source class
	private static String valueSourceClass = "macromedia.jdbc.informixbase.ValueSourceImpl";
	//prepared statement class
	private static String preparedStatementClass = "macromedia.jdbc.informixbase.PreparedStatementBase";
	//XA connection class
	private static String xaConnectionClass = "macromedia.jdbcx.informixbase.ResultRowAccessorImpl";
	//prepared statement wrapper class
	private static String preparedStatementWrapperClass = "macromedia.jdbcx.informixbase.PreparedStatementWrapper";
	//result set wrapper class
	private static String resultSetWrapperClass = "macromedia.jdbcx.informixbase.WrappedResultSet";
	//pooled connection class
	private static String pooledConnectionClass = "macromedia.jdbcx.informixbase.PooledConnection";
	//meta data wrapper class
	private static String metaDataWrapperClass = "macromedia.jdbcx.informixbase.MetaDataWrapper";
	//connection context class
	private static String connectionContextClass = "macromedia.jdbcx.informixbase.ConnectionContext";
	//callable statement wrapper class
	private static String callableStatementWrapperClass = "macromedia.jdbcx.informixbase.CallableStatementWrapper";
	//load statement class
	private static String loadStatementClass = "macromedia.jdbc.informixbase.LoadStatement";
	//result set metadata class
	private static String resultSetMetaDataClass = "macromedia.jdbc.informixbase.LoadResultSetMetaData";
	//result set impl class
	private static String extendedResultSetClass = "macromedia.jdbc.informixbase.ExtendedResultSet";
	//parameter metadata class
	private static String parameterMetaDataClass = "macromedia.jdbc.informixbase.ExtendedStatementBase";
	//error messages class
	private static String typedErrorBuilderClass = "macromedia.jdbc.informixbase.TypedErrorBuilder";
	//Alternate: load statement class
	private static String loadStatementAltClass = "macromedia.jdbc.informixbase.LoadStatementImpl";
	//Alternate: prepared statement class
	private static String preparedStatementAltClass = "macromedia.jdbc.informixbase.PreparedStatementImpl";
	//Alternate: result set class
	private static String extendedResultSetAltClass = "macromedia.jdbc.informixbase.RetryingResultSet";

	/**
	 * This is the only factory without an init step. The caller fills in the connection's fields
	 * afterwards, as DriverFactory.connectionForName does.
	 */
	public BaseConnection createConnection()
	{
		BaseConnection connection = null;
		try
		{
			// Because the cast is inside the try, a loaded class that is not a BaseConnection
			// yields null instead of an exception.
			connection = (BaseConnection)Class.forName(connectionClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		return connection;
	}

	/**
	 * Returns null when the class cannot be loaded. Only a successfully created XA connection is passed
	 * to init, and a SQLException from init reaches the caller.
	 */
	public macromedia.jdbcx.informixbase.ResultRowAccessorImpl createXAConnection(macromedia.jdbcx.informixbase.XADataSourceBase dataSource, BaseConnection connection) throws SQLException
	{
		macromedia.jdbcx.informixbase.ResultRowAccessorImpl xaConnection = null;
		try
		{
			xaConnection = (macromedia.jdbcx.informixbase.ResultRowAccessorImpl)Class.forName(xaConnectionClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (xaConnection != null)
		{
			xaConnection.init(dataSource, connection);
		}
		return xaConnection;
	}

	/**
	 * callableStatementClass names CallableStatementImpl, so this returns that class wherever it
	 * can be cast to CallableStatementBase.
	 */
	public CallableStatementBase createStatement(BaseConnection connection, String str, int i, int j) throws SQLException
	{
		CallableStatementBase statement = null;
		try
		{
			statement = (CallableStatementBase)Class.forName(callableStatementClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (statement != null)
		{
			// init takes a fifth argument, false, that the direct four-argument constructor does
			// not take. createStatementHandle passes false the same way.
			statement.init(connection, str, i, j, false);
		}
		return statement;
	}

	public StatementResult createStatementResult(CallableStatementBase statement, ParameterSet parameters)
	{
		StatementResult result = null;
		try
		{
			result = (StatementResult)Class.forName(statementResultClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (result != null)
		{
			// init takes the same statement and parameter set that the direct creator passes to
			// the StatementResult constructor.
			result.init(statement, parameters);
		}
		return result;
	}

	/**
	 * Same pattern as createStatement: only loading failures give null, and an exception from
	 * init reaches the caller.
	 */
	public macromedia.jdbcx.informixbase.ConnectionContext createConnectionContext(macromedia.jdbcx.informixbase.PooledConnection pooledConnection, ErrorBuilder builder)
	{
		macromedia.jdbcx.informixbase.ConnectionContext context = null;
		try
		{
			context = (macromedia.jdbcx.informixbase.ConnectionContext)Class.forName(connectionContextClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (context != null)
		{
			context.init(pooledConnection, builder);
		}
		return context;
	}

	/**
	 * Same pattern as createStatement: only loading failures give null, and an exception from
	 * init reaches the caller.
	 */
	public macromedia.jdbcx.informixbase.CallableStatementWrapper createCallableStatementWrapper(macromedia.jdbcx.informixbase.ConnectionContext context, CallableStatement statement) {
		macromedia.jdbcx.informixbase.CallableStatementWrapper wrapper = null;
		try
		{
			wrapper = (macromedia.jdbcx.informixbase.CallableStatementWrapper)Class.forName(callableStatementWrapperClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (wrapper != null)
		{
			wrapper.init(context, statement);
		}
		return wrapper;
	}

	public ConnectionWrapper createConnectionWrapper(Connection connection)
	{
		ConnectionWrapper wrapper = null;
		try
		{
			wrapper = (ConnectionWrapper)Class.forName(connectionWrapperClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (wrapper != null)
		{
			// The wrapper receives the connection only through init, so an object whose load
			// failed is never initialized.
			wrapper.init(connection);
		}
		return wrapper;
	}

	/**
	 * As in DirectClassCreator, an exception thrown by init reaches the caller.
	 */
	public BaseDatabaseMetaData createDatabaseMetaData(BaseConnection connection, MetaDataInfo info)
	{
		BaseDatabaseMetaData data = null;
		try
		{
			// metaDataClass names ExtendedDatabaseMetaData. If it cannot be cast to
			// BaseDatabaseMetaData, null is returned.
			data = (BaseDatabaseMetaData)Class.forName(metaDataClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (data != null)
		{
			data.init(connection, info);
		}
		return data;
	}

	public ValueSourceImpl createValueSource(ValueSource source)
	{
		ValueSourceImpl impl = null;
		try
		{
			impl = (ValueSourceImpl)Class.forName(valueSourceClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (impl != null)
		{
			// init takes the ValueSource exactly as passed, with no checks here.
			impl.init(source);
		}
		return impl;
	}
	public PreparedStatementBase createPreparedStatement(BaseConnection connection, String sql, int i, int j, boolean denseEncoding, FailoverSession options, String[] iccNames) throws SQLException
	{
		PreparedStatementBase base = null;
		try
		{
		    // The mode is read inside the try. A null connection therefore makes this method
		    // return null, where DirectClassCreator would throw. Mode 0 loads
		    // PreparedStatementBase, and any other value, for example 2, loads
		    // PreparedStatementImpl.
		    if(connection.implementationMode == 0) 
		    	base = (PreparedStatementBase)Class.forName(preparedStatementClass).newInstance();
		    else
		    	base = (PreparedStatementBase)Class.forName(preparedStatementAltClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (base != null)
		{
			// All seven arguments are passed on unchanged, including denseEncoding and iccNames.
			base.init(connection, sql, i, j, denseEncoding, options, iccNames);
		}	
		return base;
	}
	public macromedia.jdbcx.informixbase.PreparedStatementWrapper createPreparedStatementWrapper(macromedia.jdbcx.informixbase.ConnectionContext context, PreparedStatement statement)
	{
		macromedia.jdbcx.informixbase.PreparedStatementWrapper wrapper = null;
		try
		{
			wrapper = (macromedia.jdbcx.informixbase.PreparedStatementWrapper)Class.forName(preparedStatementWrapperClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (wrapper != null)
		{
			// Wraps a statement the caller already created, sharing the given connection context.
			wrapper.init(context, statement);
		}
		return wrapper;
	}

	public macromedia.jdbcx.informixbase.WrappedResultSet createResultSetWrapper(macromedia.jdbcx.informixbase.StatementWrapper wrapper, ResultSet set, macromedia.jdbcx.informixbase.ConnectionContext context) throws SQLException
	{
		macromedia.jdbcx.informixbase.WrappedResultSet results = null;
		try
		{
			results = (macromedia.jdbcx.informixbase.WrappedResultSet)Class.forName(resultSetWrapperClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (results != null)
		{
			// Binds the result set wrapper to its statement wrapper and context, while
			// createResultSetWrapperSimple omits the statement wrapper.
			results.init(wrapper, set, context);
		}
		return results;
	}

	public ExtendedStatementBase createParameterMetaData(PreparedStatementBase statement, ParameterSet values)
	{
		ExtendedStatementBase base = null;
		try
		{
			base = (ExtendedStatementBase)Class.forName(parameterMetaDataClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (base != null)
		{
			// The parameter metadata object is tied to the prepared statement and its parameter
			// set through init.
			base.init(statement, values);
		}
		return base;
	}
	public ExtendedResultSet createResultSetImpl(LoadStatement statement, FailoverSession options, BaseResultSet baseResults) throws SQLException
	{
		ExtendedResultSet results = null;
		try
		{
		    // This reads statement.connection inside the try, so a null statement or a null
		    // connection returns null. Mode 0 loads ExtendedResultSet, and any other value loads
		    // RetryingResultSet.
		    if(statement.connection.implementationMode == 0) 
		    	results = (ExtendedResultSet)Class.forName(extendedResultSetClass).newInstance();
		    else
		    	results = (ExtendedResultSet)Class.forName(extendedResultSetAltClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (results != null)
		{
			results.init(statement, options, baseResults);
		}
		return results;
	}

	public LoadResultSetMetaData createResultSetMetaData(Object stmtImpl, ErrorBuilder builder)
	{
		LoadResultSetMetaData metaData = null;
		try
		{
			metaData = (LoadResultSetMetaData)Class.forName(resultSetMetaDataClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (metaData != null)
		{
			// stmtImpl is typed Object and is handed to init without being checked.
			metaData.init(stmtImpl, builder);
		}
		return metaData;
	}

	public LoadStatement createStatementHandle(BaseConnection connection, int i, int j) throws SQLException
	{
		LoadStatement stmt = null;
		try
		{
		    // The same mode switch applies as in createPreparedStatement: 0 loads LoadStatement
		    // and anything else loads LoadStatementImpl. A null connection leads to a null return.
		    if(connection.implementationMode == 0) 
		    	stmt = (LoadStatement)Class.forName(loadStatementClass).newInstance();
		    else
		    	stmt = (LoadStatement)Class.forName(loadStatementAltClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (stmt != null)
		{
			// As in createStatement, init receives false as its extra last argument.
			stmt.init(connection, i, j, false);
		}
		return stmt;
	}

	public macromedia.jdbcx.informixbase.PooledConnection createPooledConnection(BaseConnection connection)
	{
		macromedia.jdbcx.informixbase.PooledConnection pconn = null;
		try
		{
			pconn = (macromedia.jdbcx.informixbase.PooledConnection)Class.forName(pooledConnectionClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (pconn != null)
		{
			// The pooled connection takes over the given BaseConnection through init.
			pconn.init(connection);
		}
		return pconn;
	}

	public macromedia.jdbcx.informixbase.MetaDataWrapper createMetaDataWrapper(DatabaseMetaData metaData, macromedia.jdbcx.informixbase.ConnectionContext context)
	{
		macromedia.jdbcx.informixbase.MetaDataWrapper wrapper = null;
		try
		{
			wrapper = (macromedia.jdbcx.informixbase.MetaDataWrapper)Class.forName(metaDataWrapperClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (wrapper != null)
		{
			// FinalizingReflectiveClassCreator overrides this method to load
			// FinalizingMetaDataWrapper instead.
			wrapper.init(metaData, context);
		}
		return wrapper;
	}

	public macromedia.jdbcx.informixbase.StatementWrapper createStatementWrapper(macromedia.jdbcx.informixbase.ConnectionContext context, Statement stmt)
	{
		macromedia.jdbcx.informixbase.StatementWrapper wrapper = null;
		try
		{
			wrapper = (macromedia.jdbcx.informixbase.StatementWrapper)Class.forName(statementWrapperClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (wrapper != null)
		{
			// FinalizingReflectiveClassCreator overrides this method to load
			// FinalizingStatementWrapper.
			wrapper.init(context, stmt);
		}
		return wrapper;

	}
	public macromedia.jdbcx.informixbase.WrappedResultSet createResultSetWrapperSimple(ResultSet localResults, macromedia.jdbcx.informixbase.ConnectionContext context) throws SQLException
	{
		macromedia.jdbcx.informixbase.WrappedResultSet results = null;
		try
		{
			results = (macromedia.jdbcx.informixbase.WrappedResultSet)Class.forName(resultSetWrapperClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (results != null)
		{
			// initSimple sets up a wrapper that has no statement wrapper.
			results.initSimple(localResults, context);
		}
		return results;
	}
	public ErrorBuilder createErrorMessages(String defaultLocale) throws SQLException
	{
		ErrorBuilder builder = null;
		try
		{
			// Loads TypedErrorBuilder, which must be castable to ErrorBuilder. initialize then
			// runs outside the try, so its SQLException reaches the caller.
			builder = (ErrorBuilder)Class.forName(typedErrorBuilderClass).newInstance();
		}
		catch (Exception ex)
		{
		}
		if (builder != null)
		{
			builder.initialize(defaultLocale);
		}
		return builder;
	}

	public ErrorBuilder createErrorMessagesWithFlag(BaseMessages localMessages, boolean logging)
	{
		ErrorBuilder builder = null;
		try
		{
			builder = (ErrorBuilder)Class.forName(typedErrorBuilderClass).newInstance();
			// Unlike every other method here, initialize runs inside the try. Because builder is
			// already assigned, an exception from initialize is swallowed and the builder is
			// returned as it stands, not null.
			builder.initialize(localMessages, logging);
		}
		catch (Exception ex)
		{
		}
		return builder;
	}
}
