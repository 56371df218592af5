/*
 * Keeps every constructor-based factory of the legacy creator but returns finalizing subclasses
 * for the database metadata, result-set and statement wrappers, while callers still receive the
 * base wrapper types. DriverSupport uses it below Java 1.6 unless ELLEFEN.includeFinalizers is
 * FALSE.
 */
package macromedia.jdbc.sybasebase;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import macromedia.jdbcx.sybasebase.DatabaseMetaDataWrapper;
import macromedia.jdbcx.sybasebase.FinalizingDatabaseMetaDataWrapper;
import macromedia.jdbcx.sybasebase.FinalizingResultSetWrapper;
import macromedia.jdbcx.sybasebase.FinalizingStatementWrapper;
import macromedia.jdbcx.sybasebase.LogicalConnection;
import macromedia.jdbcx.sybasebase.ResultSetWrapper;
import macromedia.jdbcx.sybasebase.StatementWrapper;

/**
 * Creates the wrapper classes that have finalizers.
 */

public class ClassCreatorLegacyFinalizing extends ClassCreatorLegacy {

    private static String footprint = "$Revision: #1 $";
	  
	public DatabaseMetaDataWrapper createMetaDataWrapper(DatabaseMetaData met, LogicalConnection ref) {return new FinalizingDatabaseMetaDataWrapper(met, ref);}
	   
   
	/**
	 * Both result-set overloads forward their arguments to the matching FinalizingResultSetWrapper
	 * constructor, so the with-statement and statement-less forms stay distinct.
	 */
	public ResultSetWrapper   createResultSetWrapper(StatementWrapper statement, ResultSet rs, LogicalConnection connection) throws SQLException { return new FinalizingResultSetWrapper (statement,rs, connection); }
	   
	    
	public ResultSetWrapper   createResultSetWrapper(ResultSet result, LogicalConnection connection) throws SQLException  {  return new FinalizingResultSetWrapper( result, connection); }
    
    
    
    public StatementWrapper                                   createStatementWrapper(LogicalConnection connection, Statement stmt) { return new FinalizingStatementWrapper(  connection,      stmt);       }
	    
    
}
