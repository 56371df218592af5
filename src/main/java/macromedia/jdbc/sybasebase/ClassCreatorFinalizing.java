/*
 * Extends the reflective creator so that database metadata, result-set and statement wrappers are
 * loaded from the finalizing class names in the three fields below. Every other product is
 * inherited unchanged. Each override loads its class with Class.forName, creates it through the
 * no-argument constructor, casts it to the base wrapper type and then calls init with the
 * arguments it received. DriverSupport installs this creator on Java 1.6 or later unless the
 * ELLEFEN.includeFinalizers property is FALSE.
 */
package macromedia.jdbc.sybasebase;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import macromedia.jdbcx.sybasebase.DatabaseMetaDataWrapper;
import macromedia.jdbcx.sybasebase.LogicalConnection;
import macromedia.jdbcx.sybasebase.ResultSetWrapper;
import macromedia.jdbcx.sybasebase.StatementWrapper;

public class ClassCreatorFinalizing extends ClassCreatorPlain {

    private static String footprint = "$Revision: #1 $";
    /**
     * Each name must resolve to a class with an accessible no-argument constructor that is
     * assignable to the matching wrapper type; otherwise the load, instantiation or cast fails and
     * the method returns null.
     */
    static String finalizingStatementClass	= "macromedia.jdbcx.sybasebase.FinalizingStatementWrapper";
    static String finalizingResultSetClass	= "macromedia.jdbcx.sybasebase.FinalizingResultSetWrapper";
    static String finalizingMetaDataClass	= "macromedia.jdbcx.sybasebase.FinalizingDatabaseMetaDataWrapper";

	
	  
	public DatabaseMetaDataWrapper                createMetaDataWrapper(DatabaseMetaData met, LogicalConnection ref) {
		
		DatabaseMetaDataWrapper result =null;
       
        try {
        	result  = (DatabaseMetaDataWrapper)    Class.forName(finalizingMetaDataClass).newInstance();   
        	result.init(met, ref);
        }     catch (Exception e) {
        	
        };
       
        return result;
    }
	   
	   
	/**
	 * Both result-set overloads declare SQLException, but each catches every exception, including
	 * one from init, so nothing is thrown to the caller.
	 */
	public ResultSetWrapper                                   createResultSetWrapper(StatementWrapper statement, ResultSet rs, LogicalConnection connection) throws SQLException {
		
		ResultSetWrapper result =null;
		
        try {
        	result  = (ResultSetWrapper)    Class.forName(finalizingResultSetClass).newInstance();   
        	result.init(statement,rs, connection);
        }     catch (Exception e) {
        	
        };
       
        return result;
    }
	   
	    
	public ResultSetWrapper   createResultSetWrapper(ResultSet result, LogicalConnection connection) throws SQLException  {
		 
		 ResultSetWrapper res=null;
	        try {
	        	res  = (ResultSetWrapper)    Class.forName(finalizingResultSetClass).newInstance();   
	        	res.init(result, connection);
	        }     catch (Exception e) {
	        	
	        };
	      
	        return res;
     }
    
    
  
    
	public StatementWrapper                                   createStatementWrapper(LogicalConnection connection, Statement stmt) {
		
		StatementWrapper result =null;
		
        try {
        	result  = (StatementWrapper)    Class.forName(finalizingStatementClass).newInstance();   
        	result.init(connection, stmt);
        }     catch (Exception e) {
        	
        };
       
        return result;
    }
	    
    
    
}
