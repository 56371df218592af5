/*
 * Implements BaseClassCreator by loading each product class by its fully qualified name with
 * Class.forName and newInstance. It then passes the factory's arguments to an init method, or to
 * attach, initialize or initializeWith for a few types. When init sits outside the try behind a
 * null check, its SQLException reaches the caller; when init sits inside the try, any failure is
 * swallowed. In both forms, a class that cannot be loaded, instantiated or cast gives a null
 * result instead of an exception. The names are private, so subclasses change classes by
 * overriding the factory methods.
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

public class ReflectiveClassCreator implements BaseClassCreator {

  private static String footprint = "$Revision: #2 $";
  /**
   * Each name below must denote a public class with an accessible no-argument constructor that is
   * assignable to the cast in its factory. Otherwise newInstance or the cast fails and the factory
   * returns null.
   */
  private static String statementWrapperClassName = "macromedia.jdbcx.mysqlbase.StatementWrapper";
  private static String statementClassName = "macromedia.jdbc.mysqlbase.CallableStatementImpl";
  private static String rowIteratorClassName = "macromedia.jdbc.mysqlbase.RowIterator";
  private static String pooledConnectionClassName = "macromedia.jdbc.mysqlbase.PooledConnectionWrapper";
  private static String connectionClassName = "macromedia.jdbc.mysqlbase.BaseConnection";
  /**
   * Metadata objects come from RowIdUnsupportedMetaData here, while DirectClassCreator constructs
   * BaseDatabaseMetaData itself.
   */
  private static String metaDataClassName = "macromedia.jdbc.mysqlbase.RowIdUnsupportedMetaData";
  private static String dataSourceHelperClassName = "macromedia.jdbc.mysqlbase.DataSourceHelper";
  private static String queryStatementClassName = "macromedia.jdbc.mysqlbase.QueryStatement";
  /**
   * The XA connection is built from this class name, so whatever class it names must be castable
   * to CursorWrapper or createXAConnection returns null.
   */
  private static String xaConnectionClassName = "macromedia.jdbcx.mysqlbase.CursorWrapper";
  private static String preparedStatementWrapperClassName = "macromedia.jdbcx.mysqlbase.PooledPreparedStatement";
  private static String resultSetWrapperClassName = "macromedia.jdbcx.mysqlbase.ResultSetWrapper";
  private static String pooledConnectionImplClassName = "macromedia.jdbcx.mysqlbase.ConnectionSupplier";
  private static String metaDataWrapperClassName = "macromedia.jdbcx.mysqlbase.MetaDataWrapperJdbcx";
  private static String sessionClassName = "macromedia.jdbcx.mysqlbase.SessionHandle";
  private static String callableStatementWrapperClassName = "macromedia.jdbcx.mysqlbase.CallableWrapperJdbcx";
  private static String scrollableRowSetClassName = "macromedia.jdbc.mysqlbase.ScrollableRowSet";
  private static String objectWrapperClassName = "macromedia.jdbc.mysqlbase.ObjectWrapper";
  private static String rowSetClassName = "macromedia.jdbc.mysqlbase.ArrayResultSet";
  private static String statementHelperClassName = "macromedia.jdbc.mysqlbase.StatementHelper";
  private static String messagesClassName="macromedia.jdbc.mysqlbase.VendorSqlExceptionFactory";
  
  /**
   * The three Alt names are used only when the connection's implementationMode is not 0.
   */
  private static String scrollableRowSetAltClassName = "macromedia.jdbc.mysqlbase.AltScrollableRowSet";
  private static String queryStatementAltClassName = "macromedia.jdbc.mysqlbase.AltQueryStatement";
  private static String rowSetAltClassName = "macromedia.jdbc.mysqlbase.RowSetAlt";

  /**
   * createConnection has no init step, so the result is the bare no-argument instance.
   * DriverUtils.createConnectionNamed sets implConnection and driverName on it afterwards.
   */
  public BaseConnection createConnection() {
    BaseConnection retVal = null;

    try {
      retVal = (BaseConnection) Class.forName(connectionClassName).newInstance();
    } catch (Exception eIgnore) {
    }
    return retVal;
  }

  /**
   * init runs outside the try, so a load failure quietly returns null while an SQLException from
   * init propagates.
   */
  public CursorWrapper createXAConnection(XADataSourceBase xaDataSource, BaseConnection conn)
      throws SQLException {
    CursorWrapper retVal = null;

    try {
      retVal = (CursorWrapper) Class.forName(xaConnectionClassName).newInstance();
    } catch (Exception eIgnore) {
    }
    if (retVal != null) {
      retVal.init(xaDataSource, conn);
    }
    return retVal;
  }

  public BaseStatement createStatement(BaseConnection conn, String sql, int resultSetType, int resultSetConcurrency)
      throws SQLException {
    BaseStatement retVal = null;

    try {
      retVal = (BaseStatement) Class.forName(statementClassName).newInstance();
    } catch (Exception eIgnore) {
    }
    if (retVal != null) {
      retVal.init(conn, sql, resultSetType, resultSetConcurrency);
    }
    return retVal;
  }

  /**
   * Same form as createStatement: null when the class is missing, and init applied only to a real
   * instance.
   */
  public RowIterator createRowIterator(BaseStatement statement, ParamRow columns) {
    RowIterator retVal = null;

    try {
      retVal = (RowIterator) Class.forName(rowIteratorClassName).newInstance();
    } catch (Exception eIgnore) {
    }
    if (retVal != null) {
      retVal.init(statement, columns);
    }
    return retVal;
  }

  /**
   * Here init is inside the try. If init throws, the exception is discarded and the partly
   * initialised instance is still returned, so null comes back only when loading, instantiating or
   * casting fails.
   */
  public PooledConnectionWrapper createPooledConnection(Connection conn) {
    PooledConnectionWrapper retVal = null;
    try {
      retVal = (PooledConnectionWrapper) Class.forName(pooledConnectionClassName).newInstance();
      retVal.init(conn);
    } catch (Exception eIgnore) {
    }
    return retVal;
  }

  /**
   * Unlike DirectClassCreator, this declaration has no throws clause; checked exceptions from init
   * are caught below.
   */
  public BaseDatabaseMetaData createMetaData(BaseConnection conn, DatabaseMetaDataImpl impl)
      {
    BaseDatabaseMetaData retVal = null;
    try {
      retVal = (BaseDatabaseMetaData) Class.forName(metaDataClassName).newInstance();
      retVal.init(conn, impl);
    } catch (Exception eIgnore) {
    }
    return retVal;
  }

  public DataSourceHelper createDataSourceHelper(BaseStatement dsf) {
    DataSourceHelper retVal = null;
    try {
      retVal = (DataSourceHelper) Class.forName(dataSourceHelperClassName).newInstance();
      retVal.init(dsf);
    } catch (Exception eIgnore) {
    }
    return retVal;
  }

  /**
   * implementationMode 0 loads QueryStatement, and any other value, say 2, loads
   * AltQueryStatement; both then receive all seven arguments through init.
   */
  public QueryStatement createQueryStatement(BaseConnection conn, String sql, int resultSetType,
      int resultSetConcurrency, boolean rowIteratorFlag, ColumnMetaData metaData, String[] generateKeysParam)
      throws SQLException {
    QueryStatement retVal = null;
    try {
      if (conn.implementationMode == 0) {
        retVal = (QueryStatement) Class.forName(queryStatementClassName).newInstance();
      } else {
        retVal = (QueryStatement) Class.forName(queryStatementAltClassName).newInstance();
      }
    } catch (Exception eIgnore) {
    }
    if (retVal != null) {
      retVal.init(conn, sql, resultSetType, resultSetConcurrency, rowIteratorFlag, metaData,
          generateKeysParam);
    }
    return retVal;
  }

  /**
   * StatementHelper is set up through attach rather than init, inside the try, so a failure in
   * attach is swallowed.
   */
  public StatementHelper createStatementHelper(QueryStatement statement, ParamRow columnsArray) {
    StatementHelper retVal = null;
    try {
      retVal = (StatementHelper) Class.forName(statementHelperClassName).newInstance();
      retVal.attach(statement, columnsArray);
    } catch (Exception eIgnore) {
    }
    return retVal;
  }

  /**
   * The mode test reads the connection field of the scrollable row set, so the row set class
   * follows the same setting as the scrollable row set built for that connection.
   */
  public ArrayResultSet createRowSet(ScrollableRowSet scrollableRowSet, ColumnMetaData metaData, BaseRowCursor rows)
      throws SQLException {
    ArrayResultSet retVal = null;
    try {
      if (scrollableRowSet.connection.implementationMode == 0) {
        retVal = (ArrayResultSet) Class.forName(rowSetClassName).newInstance();
      } else {
        retVal = (ArrayResultSet) Class.forName(rowSetAltClassName).newInstance();
      }
    } catch (Exception eIgnore) {
    }
    if (retVal != null) {
      retVal.init(scrollableRowSet, metaData, rows);
    }
    return retVal;
  }

  public ObjectWrapper createObjectWrapper(Object wrappedObject, ErrorFactory receiver) {
    ObjectWrapper retVal = null;
    try {
      retVal = (ObjectWrapper) Class.forName(objectWrapperClassName).newInstance();
      retVal.init(wrappedObject, receiver);
    } catch (Exception eIgnore) {
    }
    return retVal;
  }

  /**
   * init receives a fourth argument, false, which the direct creator's constructor call does not
   * pass.
   */
  public ScrollableRowSet createScrollableRowSet(BaseConnection conn, int resultSetType, int resultSetConcurrency)
      throws SQLException {
    ScrollableRowSet retVal = null;
    try {
      if (conn.implementationMode == 0) {
        retVal = (ScrollableRowSet) Class.forName(scrollableRowSetClassName).newInstance();
      } else {
        retVal = (ScrollableRowSet) Class.forName(scrollableRowSetAltClassName).newInstance();
      }
    } catch (Exception eIgnore) {
    }
    if (retVal != null) {
      retVal.init(conn, resultSetType, resultSetConcurrency, false);
    }
    return retVal;
  }

  /**
   * The wrapper factories from here down keep init inside the try, so an init that throws leaves
   * the instance returned as created.
   */
  public CallableWrapperJdbcx createCallableStatement(SessionHandle session, 
      CallableStatement callableStmt) {
    CallableWrapperJdbcx retVal = null;
    try {
      retVal = (CallableWrapperJdbcx) Class.forName(callableStatementWrapperClassName).newInstance();
      retVal.init(session, callableStmt);
    } catch (Exception eIgnore){
    }
    return retVal;
  }

  public SessionHandle createSession(ConnectionSupplier pooledConn, ErrorFactory receiver) {
    SessionHandle retVal = null;
    try {
      retVal = (SessionHandle) Class.forName(sessionClassName).newInstance();
      retVal.init(pooledConn, receiver);
    } catch (Exception eIgnore){
    }
    return retVal;
  }

  public MetaDataWrapperJdbcx createMetaDataWrapper(DatabaseMetaData md, SessionHandle con) {
    MetaDataWrapperJdbcx retVal = null;
    try {
      retVal = (MetaDataWrapperJdbcx) Class.forName(metaDataWrapperClassName).newInstance();
      retVal.init(md, con);
    } catch (Exception eIgnore){
    }
    return retVal;
  }

  public ConnectionSupplier createPooledConnectionImpl(BaseConnection base) {
    ConnectionSupplier retVal = null;
    try {
      // Loads the pooled connection implementation class and casts it to ConnectionSupplier.
      retVal = (ConnectionSupplier) Class.forName(pooledConnectionImplClassName).newInstance();
      retVal.init(base);
    } catch (Exception eIgnore){
    }
    return retVal;
  }
  
  public PooledPreparedStatement createPreparedStatement(SessionHandle session, PreparedStatement realStatement){
    PooledPreparedStatement retVal = null;
    try {
      retVal = (PooledPreparedStatement) Class.forName(preparedStatementWrapperClassName).newInstance();
      retVal.init(session, realStatement);
    } catch (Exception eIgnore){
    }
    return retVal;
  }
  
  /**
   * resultSetWrapperClassName serves both this method and createResultSetSimple. Only the init
   * overload differs, and the simple form omits the creating statement wrapper.
   */
  public ResultSetWrapper createResultSet(StatementWrapper creatingStatementWrapper,
      ResultSet realResultSet, SessionHandle con) throws SQLException{
    ResultSetWrapper retVal = null;
    try {
      retVal = (ResultSetWrapper) Class.forName(resultSetWrapperClassName).newInstance();
      retVal.init(creatingStatementWrapper, realResultSet, con);
    } catch (Exception eIgnore){
    }
    return retVal;
  }
  
  public ResultSetWrapper createResultSetSimple(ResultSet realResultSet, SessionHandle con)
      throws SQLException{
    ResultSetWrapper retVal = null;
    try {
      retVal = (ResultSetWrapper) Class.forName(resultSetWrapperClassName).newInstance();
      retVal.init(realResultSet, con);
    } catch (Exception eIgnore){
    }
    return retVal;
  } 
  
  public StatementWrapper createStatementWrapper(SessionHandle con, Statement realStatement){
    StatementWrapper retVal = null;
    try {
      retVal = (StatementWrapper) Class.forName(statementWrapperClassName).newInstance();
      retVal.init(con, realStatement);
    } catch (Exception eIgnore){
    }
    return retVal;
  }  
  
  /**
   * The class loaded is VendorSqlExceptionFactory, which must be assignable to ErrorFactory.
   * initialize runs outside the try, so its SQLException reaches the caller.
   */
  public ErrorFactory createMessagesFromString(String dataSourceName) throws SQLException{
    ErrorFactory retVal = null;
    try {
      retVal = (ErrorFactory) Class.forName(messagesClassName).newInstance();
    } catch (Exception eIgnore){
    }
    if (retVal != null){
      retVal.initialize(dataSourceName);
    }
    return retVal;
  }
  
  /**
   * This variant initialises inside the try, so a failure in initializeWith is swallowed.
   */
  public ErrorFactory createMessagesWithFlag(BaseMessages messages, boolean throwException){
    ErrorFactory retVal = null;
    try {
      retVal = (ErrorFactory) Class.forName(messagesClassName).newInstance();
      retVal.initializeWith(messages, throwException);
    } catch (Exception eIgnore){
    }
    return retVal;
  }
}
