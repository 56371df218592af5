/*
 * Adds the JDBC 4.0 NClob, RowId and SQLXML parameter accessors and the Wrapper methods to the
 * logging spy for callable statements. Each accessor runs the same sequence: it prints the call
 * and its arguments through the inherited logger, marks the call entered, forwards it to the
 * inherited statement, marks it exited, and then prints OK. A Throwable from the delegate is
 * passed to logger.sqlException and the result is thrown after exitCall has run, so the enter and
 * exit pairing holds on both paths. Getters log only OK, not the returned value, while setters log
 * the passed value through its toString.
 */
package macromedia.jdbcspysybase;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

import macromedia.jdbc.sybasebase.WrapperSupport;

public class SpyCallableStatement40 extends SpyCallableStatement {
   private static String footprint = "$Revision: #1 $";
   
  /* (non-Javadoc)
	 * @see java.sql.CallableStatement#getNClob(int)
	 */
	public NClob getNClob(int parameterIndex) throws SQLException {
		NClob nclob = null;

	        // The leading newline starts a fresh record in the log, and concatenating this uses
	        // the spy's toString, so each record begins with the spy's own label.
	        logger.println("\n" + this + ".getNClob(int parameterIndex)");
	        logger.println("parameterIndex = " + parameterIndex);
		
	        // exitCall is called once in the catch and once after the try, so exactly one of them
	        // runs per call; any new early return inside the try would need its own exitCall to
	        // keep the logger's nesting balanced.
	        logger.enterCall();
	      try {
	      	nclob = statement.getNClob(parameterIndex);
	      } catch (Throwable e) {
	        logger.exitCall();
	        // Catching Throwable means runtime errors and errors from the driver also go through
	        // logger.sqlException, and the caller receives whatever that builds from it.
	        throw logger.sqlException(e);
	      }
	        logger.exitCall();
	 
	      // Reached only when the delegate returned normally; the NClob itself is not printed.
	      logger.println("OK");
		
		return nclob;
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getNClob(java.lang.String)
	 */
	public NClob getNClob(String parameterName) throws SQLException {
		// Same sequence as the index form; the name goes to the delegate unchanged, so a null or
		// unknown name is reported by the driver through the catch path.
		NClob nclob = null;

        logger.println("\n" + this + ".getNClob(" +"parameterName)");
        logger.println("parameterName = " + parameterName);
	
        logger.enterCall();
      try {
      	nclob = statement.getNClob(parameterName);
      } catch (Throwable e) {
        logger.exitCall();
        throw logger.sqlException(e);
      }
        logger.exitCall();
 
      logger.println("OK");
	
	return nclob;
	}
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getRowId(int)
	 */
	public RowId getRowId(int parameterIndex) throws SQLException {
		RowId rowid = null;

	        logger.println("\n" + this + ".getRowId(" +"int parameterIndex))");
	        logger.println("parameterIndex = " + parameterIndex);
		
	        logger.enterCall();
	      try {
	      	rowid = statement.getRowId(parameterIndex);
	      } catch (Throwable e) {
	        logger.exitCall();
	        throw logger.sqlException(e);
	      }
	        logger.exitCall();
	 
	      logger.println("OK");
		
		return rowid;
	}

	public RowId getRowId(String parameterName) throws SQLException {
		RowId rowid = null;

        logger.println("\n" + this + ".getRowId(String " +"parameterName)");
        logger.println("parameterName = " + parameterName);
	
        logger.enterCall();
      try {
      	rowid = statement.getRowId(parameterName);
      } catch (Throwable e) {
        logger.exitCall();
        throw logger.sqlException(e);
      }
        logger.exitCall();
 
      logger.println("OK");
	
	return rowid;
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getSQLXML(int)
	 */
	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		SQLXML sqlxml = null;

        logger.println("\n" + this + ".getSQLXML(" +"int parameterIndex)");
        logger.println("parameterIndex = " + parameterIndex);
	
        logger.enterCall();
      try {
      	sqlxml = statement.getSQLXML(parameterIndex);
      } catch (Throwable e) {
        logger.exitCall();
        throw logger.sqlException(e);
      }
        logger.exitCall();
 
      logger.println("OK");
	
	return sqlxml;
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getSQLXML(java.lang.String)
	 */
	public SQLXML getSQLXML(String parameterName) throws SQLException {
		SQLXML sqlxml = null;

        logger.println("\n" + this + ".getSQLXML(String " +"parameterName)");
        logger.println("parameterName = " + parameterName);
	
        logger.enterCall();
      try {
      	sqlxml = statement.getSQLXML(parameterName);
      } catch (Throwable e) {
        logger.exitCall();
        throw logger.sqlException(e);
      }
        logger.exitCall();
 
      logger.println("OK");
	
	return sqlxml;
	}

	
	public void setNClob(String parameterName, NClob clob) throws SQLException {
		 logger.println("\n" + this + ".setNClob(String parameterName, NClob x)");
	        logger.println("parameterName = " + parameterName);
		    // Concatenation calls the clob's toString, so a null clob prints as "x = null" and is
		    // still forwarded to the delegate.
		    logger.println("x = " + clob);
	        logger.enterCall();
	      try {
	      	statement.setNClob(parameterName,clob);
	      } catch (Throwable e) {
	        logger.exitCall();
	        throw logger.sqlException(e);
	      }
	        logger.exitCall();
	 
	      logger.println("OK");
		
	}
	public void setNClob(int parameterIndex, NClob clob) throws SQLException {
		 logger.println("\n" + this + ".setNClob(int parameterIndex, NClob x)");
	        logger.println("parameterIndex = " + parameterIndex);
		    logger.println("x = " + clob);
	        logger.enterCall();
	      try {
	      	statement.setNClob(parameterIndex,clob);
	      } catch (Throwable e) {
	        logger.exitCall();
	        throw logger.sqlException(e);
	      }
	        logger.exitCall();
	 
	      logger.println("OK");
	}

	public void setRowId(int parameterIndex, RowId rowid)
			throws SQLException {
		 logger.println("\n" + this + ".setRowId(int parameterIndex, RowId x)");
	        logger.println("parameterIndex = " + parameterIndex);
		    logger.println("x = " + rowid);
	        logger.enterCall();
	      try {
	      	statement.setRowId(parameterIndex,rowid);
	      } catch (Throwable e) {
	        logger.exitCall();
	        throw logger.sqlException(e);
	      }
	        logger.exitCall();
	 
	      logger.println("OK");
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setRowId(java.lang.String, java.sql.RowId)
	 */
	public void setRowId(String parameterName, RowId rowid)
			throws SQLException {
		 logger.println("\n" + this + ".setRowId(String parameterName, RowId x)");
	        logger.println("parameterName = " + parameterName);
		    logger.println("x = " + rowid);
	        logger.enterCall();
	      try {
	      	statement.setRowId(parameterName,rowid);
	      } catch (Throwable e) {
	        logger.exitCall();
	        throw logger.sqlException(e);
	      }
	        logger.exitCall();
	 
	      logger.println("OK");
	}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setSQLXML(java.lang.String, java.sql.SQLXML)
	 */
	public void setSQLXML(String parameterName, SQLXML xmlObject)
			throws SQLException {
		 logger.println("\n" + this + ".setSQLXML(String parameterName, SQLXML xmlObject)");
	        logger.println("parameterName = " + parameterName);
		    logger.println("xmlObject = " + xmlObject);
	        logger.enterCall();
	      try {
	      	statement.setSQLXML(parameterName,xmlObject);
	      } catch (Throwable e) {
	        logger.exitCall();
	        throw logger.sqlException(e);
	      }
	        logger.exitCall();
	 
	      logger.println("OK");

	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setSQLXML(int, java.sql.SQLXML)
	 */
	public void setSQLXML(int parameterIndex, SQLXML xmlObject)
			throws SQLException {
		 logger.println("\n" + this + ".setSQLXML(int parameterIndex, SQLXML xmlObject)");
	        logger.println("parameterIndex = " + parameterIndex);
		    logger.println("xmlObject = " + xmlObject);
	        logger.enterCall();
	      try {
	      	statement.setSQLXML(parameterIndex,xmlObject);
	      } catch (Throwable e) {
	        logger.exitCall();
	        throw logger.sqlException(e);
	      }
	        logger.exitCall();
	 
	      logger.println("OK");

	}

	/*
	 * The following methods are for the Wrapper interface
	 * (non-Javadoc)
	 * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
	 * Simply defer to the unwrapping support class.
	 */
	public boolean isWrapperFor(Class<?> iface) {
		return WrapperSupport.isWrapperFor(iface,this);
	}

	/* (non-Javadoc)
	 * @see java.sql.Wrapper#unwrap(java.lang.Class)
	 * Simply defer to the unwrapping support class.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// WrapperSupport decides from iface and this spy, and a null answer is treated as "cannot
		// unwrap".
		Object result = WrapperSupport.unwrap(iface, this);
		
		if (result != null) {
			// The cast to T is unchecked, so it relies on WrapperSupport having returned an
			// instance of iface.
			return (T) result;
		} else {
			// For example, asking for java.sql.Connection when none is available gives "Cannot
			// unwrap object to class java.sql.Connection".
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		}
	}	

}
