/*
 * Builds the same driver objects as DirectClassCreator, but loads each class by its full name with
 * Class.forName and newInstance. It then configures the object through an initialize, init or
 * initWithMessages call instead of a constructor, so every loaded class needs an accessible
 * no-argument constructor. DriverSupport installs it on Java 1.6 or later when
 * ELLEFEN.includeFinalizers is false, and uses FinalizingReflectiveClassCreator otherwise.
 * Failures to find, instantiate or cast a class are caught and give null, so callers must check
 * the result. Whether the configuring call sits inside or outside the try decides if its
 * exceptions are swallowed or thrown.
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

public class ReflectiveClassCreator implements BaseClassCreator {

	/**
	 * Each name below is resolved with Class.forName on every call, and a name that does not
	 * resolve makes the matching factory method return null.
	 */
	private static String statementWrapperClassName = "macromedia.jdbcx.db2base.StatementWrapper";
	private static String queryStatementClassName = "macromedia.jdbc.db2base.QueryStatement";
	private static String resultSetClassName = "macromedia.jdbc.db2base.StatementResult";
	private static String pooledConnectionHelperClassName = "macromedia.jdbc.db2base.PooledConnectionHelper";
	private static String connectionClassName = "macromedia.jdbc.db2base.BaseConnection";
	/**
	 * createDatabaseMetaData loads this class and casts it to BaseDatabaseMetaData, so the class
	 * must extend BaseDatabaseMetaData for that method to return non-null.
	 */
	private static String metaDataClassName = "macromedia.jdbc.db2base.RowIdLifetimeMetaData";
	private static String parameterDescriptorClassName = "macromedia.jdbc.db2base.ParameterDescriptor";
	private static String preparedStatementClassName = "macromedia.jdbc.db2base.PreparedStatementImpl";
	private static String xaConnectionClassName = "macromedia.jdbcx.db2base.BaseXAConnection";
	private static String preparedStatementWrapperClassName = "macromedia.jdbcx.db2base.BasePreparedStatementWrapper";
	private static String resultSetWrapperClassName = "macromedia.jdbcx.db2base.ResultSetWrapper";
	private static String pooledConnectionClassName = "macromedia.jdbcx.db2base.BasePooledConnection";
	private static String metaDataWrapperClassName = "macromedia.jdbcx.db2base.MetaDataWrapper";
	private static String callableStatementWrapperClassName = "macromedia.jdbcx.db2base.CallableStatementWrapper";
	private static String connectionWrapperClassName = "macromedia.jdbcx.db2base.ConnectionWrapper";
	private static String bridgeClassName = "macromedia.jdbc.db2base.StatementBridge";
	private static String valueHolderClassName = "macromedia.jdbc.db2base.ValueHolder";
	private static String resultSetImplClassName = "macromedia.jdbc.db2base.ResultSetImpl";
	private static String callableStatementImplClassName = "macromedia.jdbc.db2base.CallableStatementImpl";
	private static String messageClassName = "macromedia.jdbc.db2base.ErrorFactory";

	/**
	 * These alternate classes are loaded when a connection's implementationMode is not 0, matching
	 * the constructor choices in DirectClassCreator.
	 */
	private static String bridgeAltClassName = "macromedia.jdbc.db2base.AlternateStatementBridge";
	private static String preparedStatementAltClassName = "macromedia.jdbc.db2base.AlternatePreparedStatement";
	private static String resultSetAltClassName = "macromedia.jdbc.db2base.ResultSetAlt";

	private static String footprint = "$Revision: #2 $";

	public BaseConnection createConnection() {
		BaseConnection returnValue = null;
		try {
			// Unlike DirectClassCreator, this returns null when BaseConnection cannot be loaded or
			// instantiated.
			returnValue = (BaseConnection) Class.forName(connectionClassName)
					.newInstance();
		} catch (Exception e) {
			// return null...
		}
		return returnValue;
	}

	public BaseXAConnection createXAConnection(XAConnectionSource theDescriptors,
			BaseConnection theConnection) throws SQLException {
		BaseXAConnection returnValue = null;
		try {
			returnValue = (BaseXAConnection) Class.forName(xaConnectionClassName)
					.newInstance();
		} catch (Exception e) {
			// return null...
		}
		// init runs outside the try, so its exceptions reach the caller; only load and
		// instantiation failures become null.
		if (returnValue != null) {
			returnValue.init(theDescriptors, theConnection);
		}
		return returnValue;
	}

	public QueryStatement createQueryStatement(BaseConnection aConnection,
			String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		QueryStatement returnValue = null;
		try {
			returnValue = (QueryStatement) Class.forName(queryStatementClassName)
					.newInstance();
		} catch (Exception e) {
			// return null...
		}
		// This uses the same split as createXAConnection: a loading failure gives null and an
		// initialize failure propagates.
		if (returnValue != null) {
			returnValue.initialize(aConnection, sql, resultSetType,
					resultSetConcurrency);
		}
		return returnValue;
	}

	public StatementResult createStatementResult(QueryStatement theQueryStatement,
			StatementCursor theCursor) {
		StatementResult returnValue = null;
		try {
			returnValue = (StatementResult) Class.forName(resultSetClassName)
					.newInstance();
		} catch (Exception e) {
			// return null...
		}
		if (returnValue != null) {
			returnValue.initialize(theQueryStatement, theCursor);
		}
		return returnValue;
	}

	public PooledConnectionHelper createPooledConnectionHelper(
			Connection connection) {
		PooledConnectionHelper returnValue = null;
		try {
			returnValue = (PooledConnectionHelper) Class.forName(
					pooledConnectionHelperClassName).newInstance();
			// initialize sits inside the try here, so its exceptions are swallowed and the helper
			// is still returned, even though initialize did not finish.
			returnValue.initialize(connection);
		} catch (Exception e) {
			// return null...
		}
		return returnValue;
	}

	public BaseDatabaseMetaData createDatabaseMetaData(
			BaseConnection connection, MetaDataSource metadata) {
		BaseDatabaseMetaData returnValue = null;
		try {
			returnValue = (BaseDatabaseMetaData) Class.forName(
					metaDataClassName).newInstance();
			// This follows the same inside-try pattern, so nothing checked escapes, and unlike
			// DirectClassCreator this method declares no SQLException.
			returnValue.initialize(connection, metadata);
		} catch (Exception e) {
			// return null...
		}
		return returnValue;
	}

	public ParameterDescriptor createParameterDescriptor(ParameterSource aCursor) {
		ParameterDescriptor returnValue = null;
		try {
			returnValue = (ParameterDescriptor) Class.forName(
					parameterDescriptorClassName).newInstance();
			returnValue.initialize(aCursor);
		} catch (Exception e) {
			// return null...
		}
		return returnValue;
	}

	public PreparedStatementImpl createPreparedStatement(
			BaseConnection connection, String sql, int resultSetType,
			int resultSetConcurrency, boolean closeWithTransaction,
			PoolableHelper poolableHelper, String[] parameterTypeNames) throws SQLException {
		PreparedStatementImpl returnValue = null;
		try {
			// The mode test is inside the try, so a null connection raises a NullPointerException
			// that is caught, and the method returns null. A mode of 0 loads PreparedStatementImpl
			// and any other value loads AlternatePreparedStatement, and the same seven-argument
			// initialize follows either way.
			if (connection.implementationMode == 0) {
				returnValue = (PreparedStatementImpl) Class.forName(preparedStatementClassName).newInstance();
			}
			else {
				returnValue = (PreparedStatementImpl) Class.forName(preparedStatementAltClassName).newInstance();			
			}
		} catch (Exception e) {
			// return null...
		}
		if (returnValue != null) {
			returnValue.initialize(connection, sql, resultSetType,
					resultSetConcurrency, closeWithTransaction,
					poolableHelper, parameterTypeNames);
		}
		return returnValue;
	}

	public CallableStatementImpl createCallableStatement(PreparedStatementImpl preparedStatement,
			StatementCursor aCursor) {
		CallableStatementImpl returnValue = null;
		try {
			returnValue = (CallableStatementImpl) Class.forName(
					callableStatementImplClassName).newInstance();
			// initialize is inside the try, so a failure returns the created instance rather than
			// null.
			returnValue.initialize(preparedStatement, aCursor);
		} catch (Exception e) {
			// return null...
		}
		return returnValue;
	}

	public ResultSetImpl createResultSet(StatementBridge bridge,
			PoolableHelper helper, ResultCursor aCursor) throws SQLException {
		ResultSetImpl returnValue = null;
		try {
			// bridge.connection is dereferenced inside the try, so a null bridge or bridge
			// connection ends in null rather than an exception. A mode of 0 loads ResultSetImpl
			// and any other value loads ResultSetAlt.
			if (bridge.connection.implementationMode == 0) {
				returnValue = (ResultSetImpl) Class.forName(resultSetImplClassName).newInstance();
			}
			else {
				returnValue = (ResultSetImpl) Class.forName(resultSetAltClassName).newInstance();			
			}
		} catch (Exception e) {
			// return null...
		}
		if (returnValue != null) {
			returnValue.initialize(bridge, helper, aCursor);
		}
		return returnValue;
	}

	public ValueHolder createValueHolder(Object driverClass,
			ErrorFactory errorMessage) {
		ValueHolder returnValue = null;
		try {
			returnValue = (ValueHolder) Class.forName(valueHolderClassName)
					.newInstance();
			returnValue.initialize(driverClass, errorMessage);
		} catch (Exception e) {
			// return null...
		}
		return returnValue;
	}

	public StatementBridge createBridge(BaseConnection newConnection,
			int resultSetType, int resultSetConcurrency) throws SQLException {
		StatementBridge returnValue = null;
		try {
			// A null newConnection is caught in the same way and gives null.
			if (newConnection.implementationMode == 0) {
				returnValue = (StatementBridge) Class.forName(bridgeClassName).newInstance();
			}
			else {
				returnValue = (StatementBridge) Class.forName(bridgeAltClassName).newInstance();			
			}
		} catch (Exception e) {
			// return null...
		}
		if (returnValue != null) {
			// The reflective path calls a four-argument initialize with false as the last value,
			// whereas DirectClassCreator's constructor call passes only three arguments.
			returnValue
					.initialize(newConnection, resultSetType, resultSetConcurrency, false);
		}
		return returnValue;
	}

	public CallableStatementWrapper createCallableStatementWrapper(
			ConnectionWrapper wrapper, CallableStatement newStatement) {
		CallableStatementWrapper returnValue = null;
		try {
			returnValue = (CallableStatementWrapper) Class.forName(
					callableStatementWrapperClassName).newInstance();
			// This uses the inside-try pattern, so an initialize failure still returns the loaded
			// wrapper.
			returnValue.initialize(wrapper, newStatement);
		} catch (Exception e) {
			// return null...
		}
		return returnValue;
	}

	public ConnectionWrapper createConnectionWrapper(BasePooledConnection pooledConnection,
			ErrorFactory errorMessage) {
		ConnectionWrapper returnValue = null;
		try {
			returnValue = (ConnectionWrapper) Class.forName(
					connectionWrapperClassName).newInstance();
			// This uses the same inside-try pattern as the other wrapper factories.
			returnValue.initialize(pooledConnection, errorMessage);
		} catch (Exception e) {
			// return null...
		}
		return returnValue;
	}

	/**
	 * Loads the class named by metaDataWrapperClassName; a class that does not match makes the
	 * cast fail and the method return null.
	 */
	public MetaDataWrapper createMetaDataWrapper(DatabaseMetaData nativeMetaData,
			ConnectionWrapper baseConnection) {
		MetaDataWrapper returnValue = null;
		try {
			returnValue = (MetaDataWrapper) Class.forName(metaDataWrapperClassName).newInstance();
			returnValue.initialize(nativeMetaData, baseConnection);
		} catch (Exception e1) {
			// return null...
		}
		return returnValue;
	}

	public BasePooledConnection createPooledConnection(BaseConnection newConnection) {
		BasePooledConnection returnValue = null;
		try {
			returnValue = (BasePooledConnection) Class.forName(pooledConnectionClassName).newInstance();
			// init is inside the try, so a failing init still returns the pooled connection.
			returnValue.init(newConnection);
		} catch (Exception e) {
			// return null...
		}
		return returnValue;
	}

	/**
	 * The class named by preparedStatementWrapperClassName is the one cast to BasePreparedStatementWrapper
	 * here.
	 */
	public BasePreparedStatementWrapper createPreparedStatementWrapper(ConnectionWrapper newConnectionWrapper,
			PreparedStatement preparedStatement) {
		BasePreparedStatementWrapper returnValue = null;
		try {
			returnValue = (BasePreparedStatementWrapper) Class.forName(preparedStatementWrapperClassName)
					.newInstance();
			// A failing initialize still leaves the loaded wrapper returned.
			returnValue.initialize(newConnectionWrapper, preparedStatement);
		} catch (Exception e) {
			// return null...
		}
		return returnValue;
	}

	public ResultSetWrapper createResultSetWrapperWithSource(StatementWrapper newWrapper,
			ResultSet rs, ConnectionWrapper aConnection) throws SQLException {
		ResultSetWrapper returnValue = null;
		try {
			// Both overloads load the same class and differ only in which initialize overload
			// runs.
			returnValue = (ResultSetWrapper) Class.forName(
					resultSetWrapperClassName).newInstance();
			returnValue.initialize(newWrapper, rs, aConnection);
		} catch (Exception e) {
			// return null...
		}
		return returnValue;
	}

	public ResultSetWrapper createResultSetWrapper(ResultSet newResultSet,
			ConnectionWrapper aConnection) throws SQLException {
		ResultSetWrapper returnValue = null;
		try {
			returnValue = (ResultSetWrapper) Class.forName(
					resultSetWrapperClassName).newInstance();
			returnValue.initialize(newResultSet, aConnection);
		} catch (Exception e) {
			// return null...
		}
		return returnValue;
	}

	public StatementWrapper createStatementWrapperFor(ConnectionWrapper aConnection,
			Statement nativeStatement) {
		StatementWrapper returnValue = null;
		try {
			returnValue = (StatementWrapper) Class.forName(
					statementWrapperClassName).newInstance();
			// An exception from initialize is swallowed and the wrapper is still returned.
			returnValue.initialize(aConnection, nativeStatement);
		} catch (Exception e) {
			// return null...
		}
		return returnValue;
	}

	public ErrorFactory createMessage(String message) throws SQLException {
		ErrorFactory returnValue = null;
		try {
			returnValue = (ErrorFactory) Class.forName(messageClassName)
					.newInstance();
		} catch (Exception e) {
			// return null...
		}
		// init runs outside the try, so an SQLException it throws reaches the caller.
		if (returnValue != null) {
			returnValue.init(message);
		}
		return returnValue;
	}

	public ErrorFactory createMessageFromMessages(BaseMessages messages,
			boolean clearErrors) {
		ErrorFactory returnValue = null;
		try {
			returnValue = (ErrorFactory) Class.forName(messageClassName)
					.newInstance();
			// Unlike createMessage, initWithMessages is inside the try, so its exceptions are
			// swallowed and the instance may be returned after a failed initWithMessages.
			returnValue.initWithMessages(messages, clearErrors);
		} catch (Exception e) {
			// return null...
		}
		return returnValue;
	}

}
