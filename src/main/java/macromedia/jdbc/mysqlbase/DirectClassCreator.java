/*
 * Implements BaseClassCreator by building each driver and pooling object directly with its
 * constructor, so each factory is a single new expression plus, for three of them, a mode check.
 * For query statements, row sets and scrollable row sets, the connection's implementationMode
 * picks the class: 0 gives the standard class and any other value gives the Alt class. DriverUtils
 * installs this creator on runtimes below 1.6 when ELLEFEN.includeFinalizers is FALSE. Unlike
 * ReflectiveClassCreator, nothing is caught here, so an exception from a constructor reaches the
 * caller.
 */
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

public class DirectClassCreator implements BaseClassCreator {

  private static String footprint = "$Revision: #1 $";

  public BaseConnection createConnection() {
    return new BaseConnection();
  }

  public CursorWrapper createXAConnection(XADataSourceBase xaDataSource, BaseConnection conn)
      throws SQLException {
    return new CursorWrapper(xaDataSource, conn);
  }

  /**
   * The statement is a CallableStatementImpl created with its no-argument constructor. It gets its
   * connection, SQL text, result set type and concurrency through init before it is returned.
   */
  public BaseStatement createStatement(BaseConnection conn, String sql, int resultSetType, int resultSetConcurrency)
      throws SQLException {
    BaseStatement statement = new CallableStatementImpl();
    statement.init(conn, sql, resultSetType, resultSetConcurrency);
    return statement;
  }

  public RowIterator createRowIterator(BaseStatement statement, ParamRow columns) {
    return new RowIterator(statement, columns);
  }
  
  public PooledConnectionWrapper createPooledConnection(Connection conn) {
    return new PooledConnectionWrapper(conn);
  }
  
  public BaseDatabaseMetaData createMetaData(BaseConnection conn, DatabaseMetaDataImpl impl)
      throws SQLException {
    return new BaseDatabaseMetaData(conn, impl);
  }
  
  public DataSourceHelper createDataSourceHelper(BaseStatement dsf) {
    return new DataSourceHelper(dsf);
  }

  /**
   * Mode 0 builds a plain QueryStatement. Any other implementationMode, for example 1, builds an
   * AltQueryStatement with the same seven arguments.
   */
  public QueryStatement createQueryStatement(BaseConnection conn, String sql, int resultSetType,
      int resultSetConcurrency, boolean rowIteratorFlag, ColumnMetaData metaData, String[] generateKeysParam)
      throws SQLException {
    if(conn.implementationMode == 0) {
      return new QueryStatement(conn, sql, resultSetType, resultSetConcurrency, rowIteratorFlag, metaData, 
          generateKeysParam);
    } else {
      return new AltQueryStatement(conn, sql, resultSetType, resultSetConcurrency, rowIteratorFlag, metaData, generateKeysParam);
    }
  }

  public StatementHelper createStatementHelper(QueryStatement statement, ParamRow columnsArray) {
    return new StatementHelper(statement, columnsArray);
  }
  
  /**
   * The mode is read from the connection held by the scrollable row set, not from an argument. The
   * row set class therefore follows the same implementationMode test that createScrollableRowSet
   * applies to that connection.
   */
  public ArrayResultSet createRowSet(ScrollableRowSet scrollableRowSet, ColumnMetaData metaData, BaseRowCursor rows)
      throws SQLException {
    if (scrollableRowSet.connection.implementationMode == 0) {
      return new ArrayResultSet(scrollableRowSet, metaData, rows);
    } else {
      return new RowSetAlt(scrollableRowSet, metaData, rows);
    }
  }
  
  public ObjectWrapper createObjectWrapper(Object wrappedObject, ErrorFactory receiver) {
    return new ObjectWrapper(wrappedObject, receiver);
  }

  /**
   * modeCode and serverCode pass through unchanged to the constructor. Only implementationMode
   * decides between ScrollableRowSet and AltScrollableRowSet.
   */
  public ScrollableRowSet createScrollableRowSet(BaseConnection base, int modeCode, int serverCode)
      throws SQLException {
    if (base.implementationMode == 0) {
      return new ScrollableRowSet(base, modeCode, serverCode);
    } else {
      return new AltScrollableRowSet(base, modeCode, serverCode);
    }
  }

  /**
   * The wrapper factories from here down tie a real JDBC object to a SessionHandle. They do no
   * checking and return the wrapper built from their arguments.
   */
  public CallableWrapperJdbcx createCallableStatement(
      SessionHandle session, 
      CallableStatement callableStmt){
    return new CallableWrapperJdbcx(session, callableStmt);
  }

  public SessionHandle createSession(ConnectionSupplier pooledConn, ErrorFactory receiver) {
    return new SessionHandle(pooledConn, receiver);
  }

  public MetaDataWrapperJdbcx createMetaDataWrapper(
      DatabaseMetaData md,
      SessionHandle con){
    return new MetaDataWrapperJdbcx(md, con);
  }
  
  public ConnectionSupplier createPooledConnectionImpl(BaseConnection base) {
    return new ConnectionSupplier(base);
  }  

  public PooledPreparedStatement createPreparedStatement(SessionHandle session, PreparedStatement realStatement){
    return new PooledPreparedStatement(session, realStatement);
  }
  
  public ResultSetWrapper createResultSet(StatementWrapper creatingStatementWrapper,
      ResultSet realResultSet, SessionHandle con) throws SQLException{
    return new ResultSetWrapper(creatingStatementWrapper, realResultSet, con);
  }
  
  public ResultSetWrapper createResultSetSimple(ResultSet realResultSet, SessionHandle con)
      throws SQLException{
    return new ResultSetWrapper(realResultSet, con);
  }  
  
  public StatementWrapper createStatementWrapper(SessionHandle con, Statement realStatement){
    return new StatementWrapper(con, realStatement);
  }  
  
  /**
   * Both ErrorFactory methods construct ErrorFactory itself, whereas the reflective creator loads
   * VendorSqlExceptionFactory for the same calls.
   */
  public ErrorFactory createMessagesFromString(String dataSourceName) throws SQLException{
    return new ErrorFactory(dataSourceName);
  }
  
  public ErrorFactory createMessagesWithFlag(BaseMessages messages, boolean throwException)
      throws SQLException{
    return new ErrorFactory(messages, throwException);
  }
}
