/*
 * Builds each spy by loading a fixed, fully qualified class name with Class.forName, creating an
 * instance through its no-argument constructor via newInstance, casting it to the spy base type,
 * and then calling that type's init or initialize method with the wrapped object, the logger and,
 * where needed, the connection spy. Failures never propagate: every method catches Exception and
 * returns whatever ret holds, which is null if loading, construction or the cast failed. Because
 * the names are strings, renaming or moving a spy class still compiles but makes its factory
 * return null at run time.
 */
package macromedia.jdbcspysybase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class SpyClassCreatorForJDBC40 implements SpyClassCreator {
    private static String footprint = "$Revision: #1 $";
    
    /**
     * Each name must denote a subclass of the spy type that its factory casts to and must have an
     * accessible no-argument constructor; otherwise newInstance or the cast fails and the factory
     * returns null.
     */
    static String callableStatementClassName   =  "macromedia.jdbcspysybase.SpyCallableStatement40";
    static String connectionClassName          =  "macromedia.jdbcspysybase.SpyConnection40";
    static String databaseMetaDataClassName    =  "macromedia.jdbcspysybase.SpyDatabaseMetaData40";
    static String pooledConnectionClassName    =  "macromedia.jdbcspysybase.SpyPooledConnection40";  
    static String parameterMetaDataClassName   =  "macromedia.jdbcspysybase.SpyParameterMetaData40";// Spylog for JDBC 40
    static String preparedStatementClassName   =  "macromedia.jdbcspysybase.SpyPreparedStatement40";
    static String resultSetClassName           =  "macromedia.jdbcspysybase.SpyResultSet40";
    static String resultSetMetaDataClassName   =  "macromedia.jdbcspysybase.SpyResultSetMetaData40";
    static String statementClassName           =  "macromedia.jdbcspysybase.SpyStatement40";
    
	/**
	 * Only this method and createDatabaseMetaData report failures, by printing the exception
	 * message to standard output; the other factories drop the exception without any output.
	 */
	public SpyConnection createConnection ( Connection connection,
    							SpyLogger logger )
	{
        SpyConnection connret = null;
        
        try{
            connret =(SpyConnection) 
                Class.forName(connectionClassName).newInstance();
            // init runs after ret is assigned, so if init throws, the catch keeps the created but
            // partly initialised spy, and that spy is returned instead of null.
            connret.init(connection, logger);
            
        }
        catch(Exception e){
        	System.out.println("Error: " + e.getMessage());
        }
        
        return connret;
    }
	
	@Override
	public SpyCallableStatement createCallableStatement(
			CallableStatement callableStatement, SpyLogger spyLogger,
			SpyConnection spyConnection) {
	      SpyCallableStatement ret = null; 
	      
	        try{
	        	ret =(SpyCallableStatement) 
	                Class.forName(callableStatementClassName).newInstance();
	        	// The callable, prepared and plain statement spies and the parameter-metadata spy
	        	// are set up with initialize, while the connection, database-metadata, result-set
	        	// and result-set-metadata spies use init.
	        	ret.initialize(callableStatement, spyLogger, spyConnection);
	            
	        }
	        catch(Exception e){}
	        
	        return ret;
	}

	@Override
	public SpyDatabaseMetaData createDatabaseMetaData(
			DatabaseMetaData databaseMetaData, SpyLogger spyLogger,
			SpyConnection spyConnection) {
       SpyDatabaseMetaData ret = null;
        
        try{
            ret =(SpyDatabaseMetaData) 
                Class.forName(databaseMetaDataClassName).newInstance();
           ret.init(databaseMetaData, spyLogger, spyConnection);
            
        }
        catch(Exception e){
        	System.out.println(e.getMessage());        }
        
        return ret;
    }

	@Override
	public SpyParameterMetaData createParameterMetaData(
			ParameterMetaData parameterMetaData,SpyLogger spyLogger) {
		  SpyParameterMetaData ret = null;
	        
	        try{
	            ret =(SpyParameterMetaData) 
	                Class.forName(parameterMetaDataClassName).newInstance();
	            ret.initialize(parameterMetaData, spyLogger);  
	        }
	        catch(Exception e){}
	        
	        return ret;
	    }
	

	@Override
	public SpyPreparedStatement createPreparedStatement(
			PreparedStatement preparedStatement, SpyLogger spyLogger,
			SpyConnection spyConnection) {
	      SpyPreparedStatement ret = null; 
	      
	        try{
	        	ret =(SpyPreparedStatement) 
	                Class.forName(preparedStatementClassName).newInstance();
	        	ret.initialize(preparedStatement, spyLogger, spyConnection);
	            
	        }
	        catch(Exception e){}
	        
	        return ret;
	}


	@Override
	public SpyResultSet createResultSet(ResultSet resultSet, SpyLogger spyLogger,
			SpyConnection spyConnection) throws SQLException{
		  SpyResultSet ret = null; 
	      
	        try{
	        	ret =(SpyResultSet) 
	                Class.forName(resultSetClassName).newInstance();
	        	ret.init(resultSet, spyLogger, spyConnection);
	            
	        }
	        catch(Exception e){}
	        
	        return ret;
	}

	public SpyResultSet createResultSet(SpyStatement spyStatement,
			ResultSet resultSet, SpyLogger spyLogger,
			SpyConnection spyConnection) throws SQLException {
		  SpyResultSet ret = null; 
	      
	        try{
	        	ret =(SpyResultSet) 
	                Class.forName(resultSetClassName).newInstance();
	        	// Uses the same class as the other result-set factory, but initForStatement
	        	// additionally receives spyStatement.
	        	ret.initForStatement(spyStatement, resultSet, spyLogger, spyConnection);            
	        }
	        catch(Exception e){}
	        
	        return ret;
	}

	@Override
	public SpyResultSetMetaData createResultSetMetaData(
			ResultSetMetaData resultSetMetaData, SpyLogger spyLogger) {
		 SpyResultSetMetaData ret = null; 
	      
	        try{
	        	ret =(SpyResultSetMetaData) 
	                Class.forName(resultSetMetaDataClassName).newInstance();
	        	ret.init(resultSetMetaData, spyLogger);            
	        }
	        catch(Exception e){}
	        
	        return ret;
	}

	@Override
	public SpyStatement createStatement(Statement statement,
			SpyLogger spyLogger, SpyConnection spyConnection) {
	      SpyStatement ret = null; 
	      
	        try{
	        	ret =(SpyStatement) 
	                Class.forName(statementClassName).newInstance();
	        	ret.initialize(statement, spyLogger, spyConnection);
	            
	        }
	        catch(Exception e){}
	        
	        return ret;
	}
	
	

}
