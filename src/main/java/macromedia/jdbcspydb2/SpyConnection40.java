package macromedia.jdbcspydb2;

import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.Properties;

import macromedia.jdbc.db2base.WrapperUtil;

/**
 * JDBCSpy implementation of @link java.sql.Connection (JDBC 4.0 version).
 * It delegates to a wrapped Connection instance,
 * but logs all activity to a SpyLogger instance.
 */
public class SpyConnection40 extends SpyConnection
{
  // ////////////////////////////////////
  //
  // Fields
  //
  // ////////////////////////////////////

  private static String footprint = "$Revision: #1 $";

	// //////////////////////////////////////////////////////////////
	// 
	// JDBC 4.0 (J2SE 1.6) methods
	//
	// //////////////////////////////////////////////////////////////

	/**
	 * Sets the client info properties; any SQLException is reported
	 * as a java.sql.SQLClientInfoException.
	 * 
     * @param p
	 * @throws java.sql.SQLClientInfoException
     * 
	 */
	public void setClientInfo(Properties p) throws SQLClientInfoException {
		try {
			// Only SQLException is converted; runtime exceptions and errors from the wrapped call
			// pass through unchanged.
			super.setClientInfo(p);
		} catch (SQLException e) {
			// The new exception carries no message, SQLState or cause, so the original failure
			// details are dropped here.
			throw new SQLClientInfoException();
		}
	}

	/**
	 * Sets the value of the client info property specified by name to the
	 * value specified by value; any SQLException is reported as a
	 * java.sql.SQLClientInfoException.
	 *
     * @param name
     * @param value
	 * @throws java.sql.SQLClientInfoException
     *
	 */
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		try {
			// Same conversion as the Properties overload: any SQLException becomes a bare
			// SQLClientInfoException.
			super.setClientInfo(name, value);
		} catch (SQLException e) {
			throw new SQLClientInfoException();
		}
	}
	
    /**
     * Construct a NClob object using the connection.
     *
     * @return An java.sql.NClob object
     * @throws java.sql.SQLException
     * 
     */
	public NClob createNClob() throws SQLException {
		NClob o;

        logger.println("\n"+this+".createNClob()");
 		logger.enterCall();
		o = null;
		try {
			o = connection.createNClob();
		} catch(Throwable e) {
			logger.exitCall();
			// sqlException rethrows runtime exceptions and errors itself; only checked failures
			// come back as a SQLException to throw.
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK ("+o+")");

		return o;
	}

	/**
	 * Construct a SQLXML object using the connection.
	 * 
	 * @return A java.sql.SQLXML object
	 * @throws java.sql.SQLException
	 * 
	 */
	public SQLXML createSQLXML() throws SQLException {
		SQLXML o;
	
		logger.println("\n" + this + ".createSQLXML()");
		logger.enterCall();
		o = null;
		try {
			o = connection.createSQLXML();
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + o + ")");
	
		return o;
	}

	/* (non-Javadoc)
	 * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
	 */
	public boolean isWrapperFor(Class<?> raw) {
		return WrapperUtil.isCastable(raw, this);
	}
	/* (non-Javadoc)
	 * @see java.sql.Wrapper#unwrap(java.lang.Class)
	 */
	public <T> T unwrap(Class<T> raw) throws SQLException {
		Object result = WrapperUtil.castOrNull(raw, this);
		// WrapperUtil returns null when neither this object nor what it wraps matches, which is
		// turned into a SQLException here.
		if (result == null) {
			throw new SQLException("Cannot unwrap object to class " + raw.getCanonicalName());
		}
		// Unchecked cast; raw was already matched by WrapperUtil, so the cast holds for the
		// returned object.
		return (T) result;
	}
}
