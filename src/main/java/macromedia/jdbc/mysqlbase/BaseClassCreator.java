package macromedia.jdbc.mysqlbase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import macromedia.jdbcx.mysqlbase.CallableWrapperJdbcx;
import macromedia.jdbcx.mysqlbase.XADataSourceBase;
import macromedia.jdbcx.mysqlbase.ConnectionSupplier;
import macromedia.jdbcx.mysqlbase.CursorWrapper;
import macromedia.jdbcx.mysqlbase.MetaDataWrapperJdbcx;
import macromedia.jdbcx.mysqlbase.PooledPreparedStatement;
import macromedia.jdbcx.mysqlbase.ResultSetWrapper;
import macromedia.jdbcx.mysqlbase.SessionHandle;
import macromedia.jdbcx.mysqlbase.StatementWrapper;

/**
 * Creates the driver's objects. DriverUtils picks the implementation (direct or reflective, with
 * or without finalizers) once per class loader.
 */
public interface BaseClassCreator {

  /**
   * A new connection without its implementation; DriverUtils.createConnectionNamed sets
   * implConnection and driverName before initialize runs.
   */
  public abstract BaseConnection createConnection();

  public abstract CursorWrapper createXAConnection(XADataSourceBase xaDataSource, BaseConnection conn) throws SQLException;

  /**
   * prepareCall casts the result to CallableStatement, so every implementation has to return one.
   */
  public abstract BaseStatement createStatement(BaseConnection conn, String sql, int resultSetType, int resultSetConcurrency) throws SQLException;

  public abstract RowIterator createRowIterator(BaseStatement statement, ParamRow columns);

  public abstract PooledConnectionWrapper createPooledConnection(Connection conn);

  public abstract BaseDatabaseMetaData createMetaData(BaseConnection conn, DatabaseMetaDataImpl impl) throws SQLException;

  public abstract DataSourceHelper createDataSourceHelper(BaseStatement dsf);

  /**
   * A null generateKeysParam asks for no generated keys and an empty array for the insert id.
   * Column names are passed as given. prepareStatement always passes rowIteratorFlag false and
   * null metadata.
   */
  public abstract QueryStatement createQueryStatement(BaseConnection conn, String sql, int resultSetType, int resultSetConcurrency, boolean rowIteratorFlag, ColumnMetaData metaData, String[] generateKeysParam) throws SQLException;

  public abstract StatementHelper createStatementHelper(QueryStatement statement, ParamRow columnsArray);

  public abstract ArrayResultSet createRowSet(ScrollableRowSet scrollableRowSet, ColumnMetaData metaData, BaseRowCursor rows) throws SQLException;

  /** A result set over rows of no statement (ArrayWrapper: the elements of an array). */
  public default ArrayResultSet create(BaseConnection conn, ColumnMetaData columns, BaseRowCursor rows) throws SQLException {
    // The result set is initialized before it is returned, so callers never get one without its
    // connection, columns and rows.
    ArrayResultSet resultSet = new ArrayResultSet();
    resultSet.initialize(conn, columns, rows);
    return resultSet;
  }

  public abstract ObjectWrapper createObjectWrapper(Object wrappedObject, ErrorFactory receiver);

  /**
   * Serves Connection.createStatement, so the row set returned has to be a Statement.
   */
  public abstract ScrollableRowSet createScrollableRowSet(BaseConnection conn, int resultSetType, int resultSetConcurrency) throws SQLException;

  public abstract CallableWrapperJdbcx createCallableStatement(SessionHandle session, CallableStatement callableStmt);

  public abstract SessionHandle createSession(ConnectionSupplier pooledConn, ErrorFactory receiver);

  public abstract MetaDataWrapperJdbcx createMetaDataWrapper(DatabaseMetaData md, SessionHandle con);

  public abstract ConnectionSupplier createPooledConnectionImpl(BaseConnection base);

  public abstract PooledPreparedStatement createPreparedStatement(SessionHandle session, PreparedStatement realStatement);

  public abstract ResultSetWrapper createResultSet(StatementWrapper creatingStatementWrapper, ResultSet realResultSet, SessionHandle con) throws SQLException;

  public abstract ResultSetWrapper createResultSetSimple(ResultSet realResultSet, SessionHandle con) throws SQLException;

  public abstract StatementWrapper createStatementWrapper(SessionHandle con, Statement realStatement);

  public abstract ErrorFactory createMessagesFromString(String dataSourceName) throws SQLException;

  public abstract ErrorFactory createMessagesWithFlag(BaseMessages messages, boolean throwException) throws SQLException;

}
