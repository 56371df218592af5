/*
 * Adds the JDBC 4.0 PreparedStatement setters for NClob, RowId and SQLXML parameters to the spy
 * prepared statement, plus the Wrapper methods. Each setter prints the call and its arguments,
 * then brackets the call on the delegate statement with logger.enterCall and logger.exitCall. It
 * prints OK only if the delegate returned. logger and delegate come from the superclass.
 */
package macromedia.jdbcspysqlserver;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

import macromedia.jdbc.sqlserverbase.WrapperSupport;

/**
 * A JDBC 4.0 version of the SpyPreparedStatement class 
 */
public class SpyPreparedStatement40 extends SpyPreparedStatement
{

	/*
	 * (non-Javadoc)
	 * @see java.sql.PreparedStatement#setNClob(int, java.sql.NClob)
	 */
	@Override
	public void setNClob(int parameterIndex, NClob value)
	throws SQLException {
	    logger.println("\n" + toString() + ".setNClob(int parameterIndex, NClob value)");
	    logger.println("parameterIndex = " + parameterIndex);
	    logger.println("value = " + value);
	    // exitCall is reached on both the success path and the failure path, so every enterCall is
	    // matched once whatever the delegate does.
	    logger.enterCall();
	    try
	    {
	        delegate.setNClob(parameterIndex, value);
	    }
	    catch (Throwable t) {
	        logger.exitCall();
	        // Any Throwable, including runtime exceptions and errors, goes to the logger, which
	        // builds the exception that is thrown, so callers see that exception in place of the
	        // original.
	        throw logger.sqlException(t);
	    }
	    logger.exitCall();
	    logger.println("OK");
	}

	/*
	 * (non-Javadoc)
	 * @see java.sql.PreparedStatement#setRowId(int, java.sql.RowId)
	 */
	@Override
	public void setRowId(int parameterIndex, RowId x)
	throws SQLException {
	    logger.println("\n" + toString() + ".setRowId(int parameterIndex, RowId x)");
	    logger.println("parameterIndex = " + parameterIndex);
	    logger.println("x = " + x);
	    logger.enterCall();
	    try
	    {
	        delegate.setRowId(parameterIndex, x);
	    }
	    catch (Throwable t) {
	        logger.exitCall();
	        throw logger.sqlException(t);
	    }
	    logger.exitCall();
	    logger.println("OK");	}
	
	/*
	 * (non-Javadoc)
	 * @see java.sql.PreparedStatement#setSQLXML(int, java.sql.SQLXML)
	 */
	@Override
	public void setSQLXML(int parameterIndex, SQLXML xmlObject)
	throws SQLException {
	    logger.println("\n" + toString() + ".setSQLXML(int parameterIndex, SQLXML xmlObject)");
	    logger.println("parameterIndex = " + parameterIndex);
	    logger.println("xmlObject = " + xmlObject);
	    logger.enterCall();
	    try
	    {
	        delegate.setSQLXML(parameterIndex, xmlObject);
	    }
	    catch (Throwable t) {
	        logger.exitCall();
	        throw logger.sqlException(t);
	    }
	    logger.exitCall();
	    logger.println("OK");
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
	 */
	@Override
	public boolean isWrapperFor(Class<?> iface) {
	    return WrapperSupport.isWrapperFor(iface, this);
	}

	/*
	 * (non-Javadoc)
	 * @see java.sql.Wrapper#unwrap(java.lang.Class)
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		Object object = WrapperSupport.unwrap(iface, this);
		// A null from WrapperSupport means no match and becomes an SQLException naming the class
		// asked for.
		if (object == null) {
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName()); 
		}
		return (T) object;
	}


    // Static Variables

    private static String footprint = "$Revision: #1 $";
}
