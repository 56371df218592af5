package macromedia.jdbc.sqlserverbase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import macromedia.jdbcx.sqlserverbase.ExtendedCallableStatement;
import macromedia.jdbcx.sqlserverbase.ProtocolConnection;
import macromedia.jdbcx.sqlserverbase.JdbcxDatabaseMetaData;
import macromedia.jdbcx.sqlserverbase.BasePooledConnection;
import macromedia.jdbcx.sqlserverbase.PreparedStatementWrapper;
import macromedia.jdbcx.sqlserverbase.ExtendedResultSet;
import macromedia.jdbcx.sqlserverbase.PooledStatementWrapper;
import macromedia.jdbcx.sqlserverbase.XAConnectionBase;
import macromedia.jdbcx.sqlserverbase.XAConnectionSource;

/**
 * Builds the driver's JDBC objects. DriverFactory holds the implementation chosen for the VM:
 * DirectClassCreator constructs them with new, ReflectiveClassCreator loads the JDBC 4 classes by name.
 */
public interface BaseClassCreator
{
    BaseConnection createConnection();

    XAConnectionBase createXAConnection(XAConnectionSource db, BaseConnection conn) throws SQLException;

    CallableStatementBase createCallableStatement(BaseConnection conn, String sql, int resultSetType, int resultSetConcurrency) throws SQLException;

    ResultHandler createResultHandler(CallableStatementBase stmt, StatementPool cb);

    BasePooledConnection createSqlWrapper(Connection conn);

    BaseDatabaseMetaData createMetaData(BaseConnection conn, ImplDatabaseMetaData properties) throws SQLException;

    CallbackHandler createCallbackHandler(CallbackSource cco);

    BaseStatement2 createPreparedStatement(BaseConnection conn, String sql, int resultSetType, int resultSetConcurrency, boolean sqlWarnOnCursorFallback, RowReader resultSource, String[] columnNames) throws SQLException;

    StatementWrapper createRowSetHandler(BaseStatement2 stmt, StatementPool cb);

    ArrayResultSet createResultSet(DriverStatement cursor, RowReader rowSource, BaseResultRow row) throws SQLException;

    BaseResultSetMetaData createResultSetMetaData(Object databaseSpiValue, ErrorFactory messages);

    DriverStatement createStatement(BaseConnection conn, int resultSetType, int resultSetConcurrency) throws SQLException;

    ExtendedCallableStatement createCallableWrapper(ProtocolConnection parent, CallableStatement callableStatement);

    ProtocolConnection createStatementHelper(BasePooledConnection stmt, ErrorFactory messages);

    JdbcxDatabaseMetaData createMetaDataHelper(DatabaseMetaData m, ProtocolConnection parent);

    BasePooledConnection createConnectionHelper(BaseConnection conn);

    PreparedStatementWrapper createPreparedWrapper(ProtocolConnection parent, PreparedStatement preparedStatement);

    ExtendedResultSet createResultSetWrapper(PooledStatementWrapper stmtWrapper, ResultSet rs, ProtocolConnection parent) throws SQLException;

    ExtendedResultSet createResultSetWrapperSimple(ResultSet rs, ProtocolConnection parent) throws SQLException;

    PooledStatementWrapper createStatementWrapper(ProtocolConnection parent, Statement statement);

    ErrorFactory createMessages(String m) throws SQLException;

    ErrorFactory createMessagesWithFlag(BaseMessages m, boolean allowPrivateClasses) throws SQLException;
}
