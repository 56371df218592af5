/*
 * Extends ReflectiveClassCreator and overrides the metadata, result set and statement wrapper
 * factories so they load the Impl classes named in the fields below. All other factories are
 * inherited unchanged. DriverUtils selects this creator on runtimes 1.6 or newer unless
 * ELLEFEN.includeFinalizers is FALSE.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import macromedia.jdbcx.mysqlbase.MetaDataWrapperJdbcx;
import macromedia.jdbcx.mysqlbase.ResultSetWrapper;
import macromedia.jdbcx.mysqlbase.SessionHandle;
import macromedia.jdbcx.mysqlbase.StatementWrapper;

public class FinalizingReflectiveClassCreator extends ReflectiveClassCreator 
{
  
  private static String footprint = "$Revision: #1 $";
  /**
   * These names are package-visible, unlike the private names in the parent, so code in this
   * package can read or replace them before the next lookup.
   */
  static String statementWrapperImplClassName = "macromedia.jdbcx.mysqlbase.StatementWrapperImpl";
  static String resultSetImplClassName = "macromedia.jdbcx.mysqlbase.ResultSetWrapperImpl";
  static String metaDataImplClassName = "macromedia.jdbcx.mysqlbase.MetaDataWrapperImpl";
  
  /**
   * Loading, casting and init share one try block. A load or cast failure yields null, and if init
   * throws, the created instance is returned without finishing init; nothing is reported in either
   * case.
   */
  @Override
  public MetaDataWrapperJdbcx createMetaDataWrapper(DatabaseMetaData md, SessionHandle con) {
    MetaDataWrapperJdbcx retVal = null;
    try {
      retVal = (MetaDataWrapperJdbcx) Class.forName(metaDataImplClassName).newInstance();
      retVal.init(md, con);
    } catch (Exception ignore){
    }
    return retVal;
  }
  
  @Override
  public ResultSetWrapper createResultSet(StatementWrapper creatingStatementWrapper,
      ResultSet realResultSet, SessionHandle con) throws SQLException{
    ResultSetWrapper retVal = null;
    try {
      retVal = (ResultSetWrapper) Class.forName(resultSetImplClassName).newInstance();
      retVal.init(creatingStatementWrapper, realResultSet, con);
    } catch (Exception ignore){
    }
    return retVal;
  }  
  
  @Override
  public ResultSetWrapper createResultSetSimple(ResultSet realResultSet, SessionHandle con)
      throws SQLException{
    ResultSetWrapper retVal = null;
    try {
      retVal = (ResultSetWrapper) Class.forName(resultSetImplClassName).newInstance();
      retVal.init(realResultSet, con);
    } catch (Exception ignore){
    }
    return retVal;
  }  
  
  @Override
  public StatementWrapper createStatementWrapper(SessionHandle con, Statement realStatement){
    StatementWrapper retVal = null;
    try {
      retVal = (StatementWrapper) Class.forName(statementWrapperImplClassName).newInstance();
      retVal.init(con, realStatement);
    } catch (Exception ignore){
    }
    return retVal;
  }  
}
