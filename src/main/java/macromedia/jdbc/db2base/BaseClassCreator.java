/*
 * Declares one factory method per driver object, so BaseConnection and the wrapper classes build
 * statements, metadata and wrappers through DriverSupport.classCreator. The core objects take a
 * BaseConnection or another driver object, while the pooled-connection wrappers take a
 * ConnectionWrapper or BasePooledConnection.
 */
package macromedia.jdbc.db2base;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import macromedia.jdbcx.db2base.BasePooledConnection;
import macromedia.jdbcx.db2base.BaseXAConnection;
import macromedia.jdbcx.db2base.CallableStatementWrapper;
import macromedia.jdbcx.db2base.ConnectionWrapper;
import macromedia.jdbcx.db2base.MetaDataWrapper;
import macromedia.jdbcx.db2base.ResultSetWrapper;
import macromedia.jdbcx.db2base.StatementWrapper;
import macromedia.jdbcx.db2base.BasePreparedStatementWrapper;
import macromedia.jdbcx.db2base.XAConnectionSource;

/**
 * Creates the objects of the driver. DriverSupport picks one creator for the Java version:
 * DirectClassCreator calls the constructors, ReflectiveClassCreator loads the classes by name;
 * the Finalizing variants create wrappers that clean up when they are collected.
 */
public interface BaseClassCreator {

	public BaseConnection createConnection();

	public BaseXAConnection createXAConnection(XAConnectionSource theDescriptors,
			BaseConnection theConnection) throws SQLException;

	/**
	 * BaseConnection.createStatement calls this with null as sql and the caller's type and
	 * concurrency, after checking that the connection is open.
	 */
	public QueryStatement createQueryStatement(BaseConnection aConnection,
			String sql, int resultSetType, int resultSetConcurrency) throws SQLException;

	public StatementResult createStatementResult(
			QueryStatement theQueryStatement, StatementCursor theCursor);

	/**
	 * BaseConnection.getStatementPoolMonitor passes itself as the connection and hands out the
	 * result as its ExtStatementPoolMonitor.
	 */
	public PooledConnectionHelper createPooledConnectionHelper(
			Connection connection);

	/**
	 * BaseConnection.getMetaData calls this only once, after MetaDataSource.initialize has run,
	 * and keeps the result for later calls.
	 */
	public BaseDatabaseMetaData createDatabaseMetaData(
			BaseConnection connection, MetaDataSource metadata) throws SQLException;

	public ParameterDescriptor createParameterDescriptor(ParameterSource aCursor);

	/**
	 * BaseConnection passes a null poolableHelper unless it keeps a statement pool. With a pool,
	 * the helper carries the pool and a key made of sql, type and concurrency joined by NUL
	 * characters. parameterTypeNames is null except for generated-key requests, where it holds the
	 * key column names or an empty array.
	 */
	public PreparedStatementImpl createPreparedStatement(
			BaseConnection connection, String sql, int resultSetType,
			int resultSetConcurrency, boolean closeWithTransaction,
			PoolableHelper poolableHelper, String[] parameterTypeNames) throws SQLException;

	/**
	 * BaseConnection.prepareCall passes a statement just prepared from the call's SQL, together
	 * with a StatementCursor built over that statement's parameters.
	 */
	public CallableStatementImpl createCallableStatement(
			PreparedStatementImpl preparedStatement, StatementCursor aCursor);

	public ResultSetImpl createResultSet(StatementBridge bridge,
			PoolableHelper helper, ResultCursor aCursor) throws SQLException;

	public ValueHolder createValueHolder(Object driverClass,
			ErrorFactory errorMessage);

	public StatementBridge createBridge(BaseConnection newConnection,
			int resultSetType, int resultSetConcurrency) throws SQLException;

	public CallableStatementWrapper createCallableStatementWrapper(
			ConnectionWrapper wrapper, CallableStatement newStatement);

	public ConnectionWrapper createConnectionWrapper(BasePooledConnection pooledConnection,
			ErrorFactory errorMessage);

	public MetaDataWrapper createMetaDataWrapper(DatabaseMetaData nativeMetaData,
			ConnectionWrapper baseConnection);

	public BasePooledConnection createPooledConnection(BaseConnection newConnection);

	public BasePreparedStatementWrapper createPreparedStatementWrapper(ConnectionWrapper newConnectionWrapper,
			PreparedStatement preparedStatement);

	public ResultSetWrapper createResultSetWrapperWithSource(StatementWrapper newWrapper,
			ResultSet rs, ConnectionWrapper aConnection) throws SQLException;

	public ResultSetWrapper createResultSetWrapper(ResultSet newResultSet,
			ConnectionWrapper aConnection) throws SQLException;

	public StatementWrapper createStatementWrapperFor(ConnectionWrapper aConnection,
			Statement nativeStatement);

	public ErrorFactory createMessage(String message) throws SQLException;

	public ErrorFactory createMessageFromMessages(BaseMessages messages,
			boolean clearErrors) throws SQLException;
}
