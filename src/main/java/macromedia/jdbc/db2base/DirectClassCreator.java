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

/**
 * Creates the same objects as ReflectiveClassCreator with direct constructor calls, so a failure
 * is thrown to the caller instead of turning into null. This variant is chosen when the Java
 * version is below 1.6.
 */
public class DirectClassCreator implements BaseClassCreator {

	private static String footprint = "$Revision: #1 $";

	public BaseConnection createConnection() {
		BaseConnection returnValue = new BaseConnection();
		return returnValue;
	}

	public BaseXAConnection createXAConnection(XAConnectionSource theDescriptors,
			BaseConnection theConnection) throws SQLException {
		BaseXAConnection returnValue = new BaseXAConnection(
				theDescriptors, theConnection);
		return returnValue;
	}

	public QueryStatement createQueryStatement(BaseConnection aConnection,
			String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		QueryStatement returnValue = new QueryStatement(aConnection, sql,
				resultSetType, resultSetConcurrency);
		return returnValue;
	}

	public StatementResult createStatementResult(
			QueryStatement theQueryStatement, StatementCursor theCursor) {
		StatementResult returnValue = new StatementResult(theQueryStatement,
				theCursor);
		return returnValue;
	}

	public PooledConnectionHelper createPooledConnectionHelper(
			Connection connection) {
		PooledConnectionHelper returnValue = new PooledConnectionHelper(connection);
		return returnValue;
	}

	public BaseDatabaseMetaData createDatabaseMetaData(
			BaseConnection connection, MetaDataSource metadata) throws SQLException {
		BaseDatabaseMetaData returnValue = new BaseDatabaseMetaData(
				connection, metadata);
		return returnValue;
	}

	public ParameterDescriptor createParameterDescriptor(ParameterSource aCursor) {
		ParameterDescriptor returnValue = new ParameterDescriptor(aCursor);
		return returnValue;
	}

	/**
	 * The implementationMode test must match the one in createResultSet and createBridge, so that
	 * standard and alternate objects are never mixed.
	 */
	public PreparedStatementImpl createPreparedStatement(
			BaseConnection connection, String sql, int resultSetType,
			int resultSetConcurrency, boolean closeWithTransaction,
			PoolableHelper poolableHelper, String[] parameterTypeNames) throws SQLException {
		
		PreparedStatementImpl returnValue = null;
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
		CallableStatementImpl returnValue = new CallableStatementImpl(preparedStatement, aCursor);
		return returnValue;
	}

	public ResultSetImpl createResultSet(StatementBridge bridge,
			PoolableHelper helper, ResultCursor aCursor) throws SQLException {
		ResultSetImpl returnValue = null;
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
		ValueHolder returnValue = new ValueHolder(driverClass,
				errorMessage);
		return returnValue;
	}

	/**
	 * A connection with any nonzero mode gets AlternateStatementBridge. A null connection throws a
	 * NullPointerException, unlike the reflective creator, which returns null.
	 */
	public StatementBridge createBridge(BaseConnection newConnection,
			int resultSetType, int resultSetConcurrency) throws SQLException {
		StatementBridge returnValue = null;
		if (newConnection.implementationMode == 0) {
			returnValue = new StatementBridge(newConnection, resultSetType, resultSetConcurrency);
		}
		else {
			returnValue = new AlternateStatementBridge(newConnection, resultSetType, resultSetConcurrency);
		}
		return returnValue;
	}

	public CallableStatementWrapper createCallableStatementWrapper(
			ConnectionWrapper wrapper, CallableStatement newStatement) {
		CallableStatementWrapper returnValue = new CallableStatementWrapper(wrapper,
				newStatement);
		return returnValue;
	}

	public ConnectionWrapper createConnectionWrapper(BasePooledConnection pooledConnection,
			ErrorFactory errorMessage) {
		ConnectionWrapper returnValue = new ConnectionWrapper(pooledConnection,
				errorMessage);
		return returnValue;
	}

	public MetaDataWrapper createMetaDataWrapper(DatabaseMetaData nativeMetaData,
			ConnectionWrapper baseConnection) {
		MetaDataWrapper returnValue = new MetaDataWrapper(nativeMetaData,
				baseConnection);
		return returnValue;
	}

	public BasePooledConnection createPooledConnection(BaseConnection newConnection) {
		BasePooledConnection returnValue = new BasePooledConnection(newConnection);
		return returnValue;
	}

	public BasePreparedStatementWrapper createPreparedStatementWrapper(ConnectionWrapper newConnectionWrapper,
			PreparedStatement preparedStatement) {
		BasePreparedStatementWrapper returnValue = new BasePreparedStatementWrapper(
				newConnectionWrapper, preparedStatement);
		return returnValue;
	}

	public ResultSetWrapper createResultSetWrapperWithSource(StatementWrapper newWrapper,
			ResultSet rs, ConnectionWrapper aConnection) throws SQLException {
		ResultSetWrapper returnValue = new ResultSetWrapper(
				newWrapper, rs, aConnection);
		return returnValue;
	}

	public ResultSetWrapper createResultSetWrapper(ResultSet newResultSet,
			ConnectionWrapper aConnection) throws SQLException {
		ResultSetWrapper returnValue = new ResultSetWrapper(newResultSet,
				aConnection);
		return returnValue;
	}

	public StatementWrapper createStatementWrapperFor(ConnectionWrapper aConnection,
			Statement nativeStatement) {
		StatementWrapper returnValue = new StatementWrapper(aConnection,
				nativeStatement);
		return returnValue;
	}

	public ErrorFactory createMessage(String message) throws SQLException {
		return new ErrorFactory(message);
	}

	/**
	 * Declares SQLException, while the reflective version does not and returns null instead.
	 */
	public ErrorFactory createMessageFromMessages(BaseMessages messages,
			boolean clearErrors) throws SQLException {
		return new ErrorFactory(messages, clearErrors);
	}

}
