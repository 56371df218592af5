/*
 * Adds logged forms of the NClob, RowId and SQLXML parameter setters, plus the wrapper-interface
 * methods, to SpyPreparedStatement. Each setter prints the call and its arguments, then calls
 * logger.enterCall, forwards the call to delegate, and calls logger.exitCall. It prints OK only
 * after delegate returns normally; anything thrown leaves through logger.sqlException.
 */
package macromedia.jdbcspydb2;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

import macromedia.jdbc.db2base.WrapperUtil;

/**
 * An interceptor class that logs the calls made on a prepared statement.
 */

public class SpyPreparedStatement40 extends SpyPreparedStatement {
	private static String footprint = "$Revision: #1 $";

	/**
	 * This sets the nClob
	 * @param parameterIndex
	 * @param value
	 * @throws SQLException 
	 */
	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		// The leading newline sets each call apart in the log. Arguments print through their
		// toString, so a null value shows as null.
		logger.println("\n" + this + ".setNClob(int parameterIndex, NClob value)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.println("value = " + value);
		logger.enterCall();
		try {
			delegate.setNClob(parameterIndex, value);
        } catch (Throwable ex) {
        	// exitCall must come before the throw so that enterCall stays matched on failure. The
        	// caller receives whatever logger.sqlException returns, not the raw throwable.
        	logger.exitCall();
        	throw logger.sqlException(ex);
        }
		logger.exitCall();
		logger.println("OK");
	}

	/**
	 * This sets the rowId
	 * @param parameterIndex
	 * @param x
	 * @throws SQLException 
	 */
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		logger.println("\n" + this + ".setRowId(int parameterIndex, RowId x)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.println("x = " + x);
		logger.enterCall();
		try {
			delegate.setRowId(parameterIndex, x);
        } catch (Throwable ex) {
        	logger.exitCall();
        	throw logger.sqlException(ex);
        }
		logger.exitCall();
		logger.println("OK");
	}
	
	/**
	 * This sets the SQLXML
	 * @param parameterIndex
	 * @param xmlObject
	 * @throws SQLException 
	 */
	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		logger.println("\n" + this + ".setSQLXML(int parameterIndex, SQLXML xmlObject)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.println("xmlObject = " + xmlObject);
		logger.enterCall();
		try {
			delegate.setSQLXML(parameterIndex, xmlObject);
        } catch (Throwable ex) {
        	logger.exitCall();
        	throw logger.sqlException(ex);
        }
		logger.exitCall();
		logger.println("OK");
	}
	
	public boolean isWrapperFor(Class<?> iface)
	{
		// Checks this spy object, not delegate, against iface.
		return WrapperUtil.isCastable(iface, this);
	}

	@SuppressWarnings("unchecked")
	public <T> T unwrap(Class<T> iface) throws SQLException {
		Object castedObject = WrapperUtil.castOrNull(iface, this);
		// A null from castOrNull means this spy cannot serve as iface, so a SQLException naming
		// the class is thrown instead of returning null.
		if (castedObject == null) {
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		}
		
		return (T) castedObject;
	}
}
