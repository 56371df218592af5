/*
 * Builds the driver's connection, statement, result set, metadata, pooling wrapper and error
 * objects by calling their constructors directly, as one implementation of BaseClassCreator.
 * DriverSupport installs it as the shared classCreator when the Java version is below 1.6 and
 * ELLEFEN.includeFinalizers is set to false in any case, and it uses the subclass
 * FinalizingDirectClassCreator when that property is not false. Most methods hand their arguments
 * straight to one constructor. Prepared statements, result sets and statement bridges instead
 * choose between two classes by the connection's implementationMode. No method here returns null,
 * and constructor exceptions reach the caller unchanged.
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
import macromedia.jdbcx.db2base.BasePreparedStatementWrapper;
import macromedia.jdbcx.db2base.ResultSetWrapper;
import macromedia.jdbcx.db2base.StatementWrapper;
import macromedia.jdbcx.db2base.XAConnectionSource;

public class DirectClassCreator implements BaseClassCreator {

	private static String footprint = "$Revision: #1 $";

	/**
	 * DriverSupport.createConnectionForName takes this bare connection and then sets its holder
	 * and driverName fields.
	 */
	public BaseConnection createConnection() {
		return new BaseConnection();
	}

	public BaseXAConnection createXAConnection(XAConnectionSource theDescriptors,
			BaseConnection theConnection) throws SQLException {
		return new BaseXAConnection(
				theDescriptors, theConnection);
	}

	public QueryStatement createQueryStatement(BaseConnection aConnection,
			String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return new QueryStatement(aConnection, sql,
				resultSetType, resultSetConcurrency);
	}

	public StatementResult createStatementResult(
			QueryStatement theQueryStatement, StatementCursor theCursor) {
		return new StatementResult(theQueryStatement,
				theCursor);
	}

	public PooledConnectionHelper createPooledConnectionHelper(
			Connection connection) {
		return new PooledConnectionHelper(connection);
	}

	public BaseDatabaseMetaData createDatabaseMetaData(
			BaseConnection connection, MetaDataSource metadata) throws SQLException {
		return new BaseDatabaseMetaData(
				connection, metadata);
	}

	public ParameterDescriptor createParameterDescriptor(ParameterSource aCursor) {
		return new ParameterDescriptor(aCursor);
	}

	public PreparedStatementImpl createPreparedStatement(
			BaseConnection connection, String sql, int resultSetType,
			int resultSetConcurrency, boolean closeWithTransaction,
			PoolableHelper poolableHelper, String[] parameterTypeNames) throws SQLException {
		
		// Both branches assign this, so the method never returns null.
		PreparedStatementImpl returnValue = null;
		// A mode of 0 selects PreparedStatementImpl, and any other value, such as 1 or -1, selects
		// AlternatePreparedStatement. Because it is assigned to a PreparedStatementImpl,
		// AlternatePreparedStatement must be a subclass of it.
		if (connection.implementationMode == 0) {
			returnValue = new PreparedStatementImpl(connection, sql, resultSetType,
					resultSetConcurrency, closeWithTransaction,
					poolableHelper, parameterTypeNames);
		}
		else {
			returnValue = new AlternatePreparedStatement(connection, sql, resultSetType,
					resultSetConcurrency, closeWithTransaction,
					poolableHelper, parameterTypeNames);
		}
		
		return returnValue;
	}

	public CallableStatementImpl createCallableStatement(
			PreparedStatementImpl preparedStatement, StatementCursor aCursor) {
		return new CallableStatementImpl(preparedStatement, aCursor);
	}

	public ResultSetImpl createResultSet(StatementBridge bridge,
			PoolableHelper helper, ResultCursor aCursor) throws SQLException {
		ResultSetImpl returnValue = null;
		// The mode is read through bridge.connection, so the bridge must carry a connection. A
		// mode of 0 gives ResultSetImpl and any other value gives ResultSetAlt.
		if (bridge.connection.implementationMode == 0) {
			returnValue = new ResultSetImpl(bridge, helper, aCursor);
		}
		else {
			returnValue = new ResultSetAlt(bridge, helper, aCursor);
		}
		return returnValue;
	}

	public ValueHolder createValueHolder(Object driverClass,
			ErrorFactory errorMessage) {
		return new ValueHolder(driverClass,
				errorMessage);
	}

	public StatementBridge createBridge(BaseConnection newConnection,
			int resultSetType, int resultSetConcurrency) throws SQLException {
		StatementBridge returnValue = null;
		// This uses the same 0-versus-other test as createPreparedStatement and createResultSet. A
		// connection in mode 0 gets the three standard classes, and any other mode gets the three
		// alternates.
		if (newConnection.implementationMode == 0) {
			returnValue = new StatementBridge(newConnection, resultSetType, resultSetConcurrency);
		}
		else {
			returnValue = new AlternateStatementBridge(newConnection, resultSetType, resultSetConcurrency);
		}
		return returnValue;
	}

	/**
	 * FinalizingDirectClassCreator does not override this method or the prepared statement wrapper
	 * method, so those wrappers are the same class whether or not finalizers are included.
	 */
	public CallableStatementWrapper createCallableStatementWrapper(
			ConnectionWrapper wrapper, CallableStatement newStatement) {
		return new CallableStatementWrapper(wrapper,
				newStatement);
	}

	public ConnectionWrapper createConnectionWrapper(BasePooledConnection pooledConnection,
			ErrorFactory errorMessage) {
		return new ConnectionWrapper(pooledConnection,
				errorMessage);
	}

	public MetaDataWrapper createMetaDataWrapper(DatabaseMetaData nativeMetaData,
			ConnectionWrapper baseConnection) {
		return new MetaDataWrapper(nativeMetaData,
				baseConnection);
	}

	public BasePooledConnection createPooledConnection(BaseConnection newConnection) {
		return new BasePooledConnection(newConnection);
	}

	public BasePreparedStatementWrapper createPreparedStatementWrapper(ConnectionWrapper newConnectionWrapper,
			PreparedStatement preparedStatement) {
		return new BasePreparedStatementWrapper(
				newConnectionWrapper, preparedStatement);
	}

	/**
	 * The two result set wrapper methods differ only in whether the owning StatementWrapper is
	 * passed, and the finalizing subclass replaces both.
	 */
	public ResultSetWrapper createResultSetWrapperWithSource(StatementWrapper newWrapper,
			ResultSet rs, ConnectionWrapper aConnection) throws SQLException {
		return new ResultSetWrapper(
				newWrapper, rs, aConnection);
	}

	public ResultSetWrapper createResultSetWrapper(ResultSet newResultSet,
			ConnectionWrapper aConnection) throws SQLException {
		return new ResultSetWrapper(newResultSet,
				aConnection);
	}

	public StatementWrapper createStatementWrapperFor(ConnectionWrapper aConnection,
			Statement nativeStatement) {
		return new StatementWrapper(aConnection,
				nativeStatement);
	}

	/**
	 * The two ErrorFactory constructors take either a single message string or a BaseMessages
	 * collection, with clearErrors passed through unchanged.
	 */
	public ErrorFactory createMessage(String message) throws SQLException {
		return new ErrorFactory(message);
	}

	public ErrorFactory createMessageFromMessages(BaseMessages messages,
			boolean clearErrors) throws SQLException {
		return new ErrorFactory(messages, clearErrors);
	}

}
