/*
 * Extends DirectClassCreator and constructs the Impl variants of the metadata, result set and
 * statement wrappers directly. All other factories are inherited. It is the constructor-based
 * counterpart of FinalizingReflectiveClassCreator, with no reflection and no caught exceptions.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import macromedia.jdbcx.mysqlbase.MetaDataWrapperImpl;
import macromedia.jdbcx.mysqlbase.MetaDataWrapperJdbcx;
import macromedia.jdbcx.mysqlbase.ResultSetWrapper;
import macromedia.jdbcx.mysqlbase.ResultSetWrapperImpl;
import macromedia.jdbcx.mysqlbase.SessionHandle;
import macromedia.jdbcx.mysqlbase.StatementWrapper;
import macromedia.jdbcx.mysqlbase.StatementWrapperImpl;

/**
 * Direct class creator used on runtimes older than 1.6 when finalizers are included.
 */
public class LegacyDirectClassCreator extends DirectClassCreator {
  
  private static String footprint = "$Revision: #1 $";
  
  public MetaDataWrapperJdbcx createMetaDataWrapper(DatabaseMetaData md, SessionHandle con){
    return new MetaDataWrapperImpl(md, con);
  }
  
  public ResultSetWrapper createResultSet(StatementWrapper creatingStatementWrapper,
      ResultSet realResultSet, SessionHandle con) throws SQLException{
    return new ResultSetWrapperImpl(creatingStatementWrapper, realResultSet, con);
  }
  
  /**
   * Both result set factories return ResultSetWrapperImpl; this two-argument form omits the
   * creating statement wrapper.
   */
  public ResultSetWrapper createResultSetSimple(ResultSet realResultSet, SessionHandle con)
      throws SQLException{
    return new ResultSetWrapperImpl(realResultSet, con);
  }  
  
  public StatementWrapper createStatementWrapper(SessionHandle con, Statement realStatement){
    return new StatementWrapperImpl(con, realStatement);
  } 
}
