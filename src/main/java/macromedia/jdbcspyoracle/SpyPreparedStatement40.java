/*
 * Adds the JDBC 4.0 parameter setters for NClob, RowId and SQLXML to the prepared statement spy,
 * along with the wrapper interface. Each setter logs its name and arguments through the inherited
 * logger and forwards to the inherited target between beginCall and endCall. It logs OK only when
 * the forwarded call returns normally.
 */
package macromedia.jdbcspyoracle;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

import macromedia.jdbc.oraclebase.WrapperSupport;

public class SpyPreparedStatement40 extends SpyPreparedStatement {
	private static String footprint = "$Revision: #1 $";

	public SpyPreparedStatement40() {
		super();
	}

	@Override
	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		logger.println("\n" + this + ".setNClob(int parameterIndex, NClob value)");
		logger.println("parameterIndex = " + parameterIndex);
		// The value is logged through string concatenation, so null prints as null and any other
		// object shows its toString.
		logger.println("value = " + value);
		logger.beginCall();
		try {
			target.setNClob(parameterIndex, value);
		} catch (Throwable e) {
			// endCall also runs on the failure path before the throw, so every beginCall is
			// matched whichever way the call ends.
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

	@Override
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		logger.println("\n" + this + ".setRowId(int parameterIndex, RowId x)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.println("x = " + x);
		logger.beginCall();
		try {
			target.setRowId(parameterIndex, x);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

	@Override
	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		logger.println("\n" + this + ".setSQLXML(int parameterIndex, SQLXML xmlObject)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.println("xmlObject = " + xmlObject);
		logger.beginCall();
		try {
			target.setSQLXML(parameterIndex, xmlObject);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) {
		return WrapperSupport.isWrapperFor(iface, this);
	}
	
	
	@Override
	public <T> T unwrap(Class<T> iFace) throws SQLException {
	    Object result = WrapperSupport.unwrap(iFace, this);
		// A null from WrapperSupport.unwrap is reported as an SQLException naming the class
		// instead of being returned.
		if (result == null)
			throw new SQLException("Cannot unwrap object to class " + iFace.getCanonicalName());
		return (T) result;
	}
	
}
