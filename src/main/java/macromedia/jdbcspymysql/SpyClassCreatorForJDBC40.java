/*
 * Builds each wrapper reflectively. The fully qualified class name is loaded with Class.forName,
 * and an instance is created through its no-argument constructor and cast to the base Spy type.
 * The instance is then set up with the real object, the logger and, where given, the owner. Every
 * Exception is caught inside the factory method, so none propagates to the caller. If loading,
 * instantiation or the cast fails the result is null; if only the setup call fails, the created
 * object is still returned.
 */
package macromedia.jdbcspymysql;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class SpyClassCreatorForJDBC40
	  implements SpyClassCreator
{   
    /**
     * SCCS key.
     */
    private static String footprint = "$Revision: #1 $";
    
    /**
     * Names are looked up on every call, so each named class must be loadable here and have a
     * no-argument constructor accessible to this package.
     */
    static String callableStatementClassName = "macromedia.jdbcspymysql.SpyCallableStatement40";
    static String connectionClassName = "macromedia.jdbcspymysql.SpyConnection40";
    static String databaseMetaDataClassName = "macromedia.jdbcspymysql.SpyDatabaseMetaData40";
    static String pooledConnectionClassName = "macromedia.jdbcspymysql.SpyPooledConnection40";
    static String parameterMetaDataClassName = "macromedia.jdbcspymysql.SpyParameterMetaData40";
    static String preparedStatementClassName = "macromedia.jdbcspymysql.SpyPreparedStatement40";
    static String resultSetClassName = "macromedia.jdbcspymysql.SpyResultSet40";
    static String resultSetMetaDataClassName = "macromedia.jdbcspymysql.SpyResultSetMetaData40";
    static String statementClassName = "macromedia.jdbcspymysql.SpyStatement40";
    
    @Override
    public SpyCallableStatement createCallableStatement(CallableStatement callablestatement, SpyLogger logger, SpyConnection owner) {
    	SpyCallableStatement scs = null;
        try {
        	// A ClassCastException from this cast is caught below like any other Exception, and
        	// scs stays null.
        	scs = (SpyCallableStatement) Class.forName(callableStatementClassName).newInstance();
        	// Setup runs after assignment, so an exception here still leaves scs non-null.
        	scs.init(callablestatement, logger, owner);
        } catch (Exception e) {}
        return scs;
    }
    
    @Override
    public SpyConnection createConnection(Connection connection, SpyLogger logger){
		SpyConnection scs = null;
		try {
		    scs = (SpyConnection) Class.forName(connectionClassName).newInstance();
		    scs.init(connection, logger);
		} catch (Exception e) {
		    // The connection and database metadata factories print the exception message to
		    // standard output; the others stay silent.
		    System.out.println("Error: " + e.getMessage());
		}
		return scs;
	    }
    
    @Override
    public SpyDatabaseMetaData createDatabaseMetaData(DatabaseMetaData databasemetadata, SpyLogger logger, SpyConnection owner)
	  {
		SpyDatabaseMetaData scs = null;
		try {
		    scs = (SpyDatabaseMetaData) Class.forName(databaseMetaDataClassName).newInstance();
		    // Database metadata wrappers are set up through initialize rather than init.
		    scs.initialize(databasemetadata, logger, owner);
		} catch (Exception e) {
		    System.out.println(e.getMessage());
		}
	        return scs;
	  }
    
    @Override
    public SpyParameterMetaData createParameterMetaData(ParameterMetaData parameterMetaData, SpyLogger logger){
    	SpyParameterMetaData scs = null;
        try {
        	scs = (SpyParameterMetaData) Class.forName(parameterMetaDataClassName).newInstance();
        	scs.initialize(parameterMetaData, logger);
        } catch (Exception e) {}
        return scs;
    }
    
    @Override
    public SpyPreparedStatement createPreparedStatement(PreparedStatement preparedStatement, SpyLogger logger, SpyConnection owner){
    	SpyPreparedStatement scs = null;
        try {
        	scs = (SpyPreparedStatement)Class.forName(preparedStatementClassName).newInstance();
        	scs.initialize(preparedStatement, logger, owner);
        } catch (Exception e) {}
        return scs;
    }
    
    public SpyResultSet createResultSet(ResultSet resultSet, SpyLogger logger, SpyConnection owner) throws SQLException
    {
		SpyResultSet scs = null;
		try {
		    scs = (SpyResultSet) Class.forName(resultSetClassName).newInstance();
		    // Because the catch covers every Exception, including SQLException, this body never
		    // throws the SQLException its signature declares.
		    scs.attach(resultSet, logger, owner);
		} catch (Exception e) {}
		return scs;  
    }
    
    public SpyResultSet createStatementResultSet(SpyStatement statement, ResultSet resultSet, SpyLogger logger, SpyConnection owner) throws SQLException
    {
		SpyResultSet scs = null;
		try {
		    scs = (SpyResultSet) Class.forName(resultSetClassName).newInstance();
		    // attachToStatement also links the wrapper to the SpyStatement that produced the
		    // result set.
		    scs.attachToStatement(statement, resultSet, logger, owner);
		} catch (Exception e) {}
		return scs; 
	  }
    
    @Override
    public SpyResultSetMetaData createResultSetMetaData(ResultSetMetaData resultsetmetadata, SpyLogger logger){
    	SpyResultSetMetaData scs = null;
        try {
        	scs = (SpyResultSetMetaData) Class.forName(resultSetMetaDataClassName).newInstance();
        	// ResultSetMetaData and ParameterMetaData wrappers receive no owning connection.
        	scs.init(resultsetmetadata, logger);
        } catch (Exception e) {}
        return scs; 
    }
    
    @Override
    public SpyStatement createStatement(Statement statement, SpyLogger logger, SpyConnection owner){
    	SpyStatement scs = null;
        try {
        	scs = (SpyStatement)Class.forName(statementClassName).newInstance();
        	scs.init(statement, logger, owner);
        } catch (Exception e) {}
        return scs; 
    }
}
