/*
 * Adds the JDBC 4.0 column accessors for NClob, RowId and SQLXML, by index and by label, to the
 * result set spy, along with the wrapper interface. Every accessor logs its name and arguments,
 * then forwards to the inherited resultSet between logger.beginCall and logger.endCall, and logs
 * OK on success. A Throwable from the real result set ends the call and is rethrown as whatever
 * logger.sqlException builds, so each beginCall is matched by one endCall on either path.
 */
package macromedia.jdbcspyoracle;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

import macromedia.jdbc.oraclebase.WrapperSupport;

public class SpyResultSet40 extends SpyResultSet {
	private static String footprint = "$Revision: #1 $";

	public SpyResultSet40() {
		super();
	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getNClob(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		// The null start value is never returned, because the return is reached only after the
		// assignment and the catch always throws. The getters log OK without printing the returned
		// object.
		NClob result = null;
		try {
			result = resultSet.getNClob(columnIndex);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
		return result;
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		logger.println("\n" + this + ".getNClob(String columnLabel)");
		// The label is logged as given; a null label prints as null and is still passed on to the
		// real result set.
		logger.println("columnLabel = " + columnLabel);
		logger.beginCall();
		NClob result = null;
		try {
			result = resultSet.getNClob(columnLabel);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
		return result;
	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getRowId(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		RowId result = null;
		try {
			// The RowId comes back exactly as the real result set made it, with no spy wrapper,
			// unlike the connections the pooled connection spy hands out.
			result = resultSet.getRowId(columnIndex);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
		return result;
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		logger.println("\n" + this + ".getRowId(String columnLabel)");
		logger.println("columnLabel = " + columnLabel);
		logger.beginCall();
		RowId result = null;
		try {
			result = resultSet.getRowId(columnLabel);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
		return result;
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getSQLXML(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		SQLXML result = null;
		try {
			// The SQLXML object is returned unwrapped, so calls made on it later are not logged.
			result = resultSet.getSQLXML(columnIndex);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
		return result;
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		logger.println("\n" + this + ".getSQLXML(String columnLabel)");
		logger.println("columnLabel = " + columnLabel);
		logger.beginCall();
		SQLXML result = null;
		try {
			result = resultSet.getSQLXML(columnLabel);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
		return result;
	}

	@Override
	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		logger.println("\n" + this + ".updateNClob(int columnIndex, NClob nClob)");
		logger.println("columnIndex = " + columnIndex);
		// The value is printed through its toString before the call, so the log shows what was
		// passed even if the update then fails.
		logger.println("nClob = " + nClob);
		logger.beginCall();
		try {
			resultSet.updateNClob(columnIndex, nClob);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

	@Override
	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		logger.println("\n" + this + ".updateNClob(String columnLabel, NClob nClob)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("nClob = " + nClob);
		logger.beginCall();
		try {
			resultSet.updateNClob(columnLabel, nClob);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		logger.println("\n" + this + ".updateRowId(int columnIndex, RowId x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.beginCall();
		try {
			// columnIndex is passed on unchecked; any range check is left to the real result set,
			// and its failure comes back through logger.sqlException.
			resultSet.updateRowId(columnIndex, x);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		logger.println("\n" + this + ".updateRowId(String columnLabel, RowId x)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("x = " + x);
		logger.beginCall();
		try {
			// Updates by label take the same path as updates by index; only the logged argument
			// name differs.
			resultSet.updateRowId(columnLabel, x);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		logger.println("\n" + this + ".updateSQLXML(int columnIndex, SQLXML xmlObject)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("xmlObject = " + xmlObject);
		logger.beginCall();
		try {
			// A failure here is rethrown after endCall rather than swallowed, so the caller sees
			// it.
			resultSet.updateSQLXML(columnIndex, xmlObject);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		logger.println("\n" + this + ".updateSQLXML(String columnLabel, SQLXML xmlObject)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("xmlObject = " + xmlObject);
		logger.beginCall();
		try {
			resultSet.updateSQLXML(columnLabel, xmlObject);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) {
		// Delegates to WrapperSupport, passing this spy as the object to test.
		return WrapperSupport.isWrapperFor(iface, this);
	}

	@Override
	public <T> T unwrap(Class<T> iFace) throws SQLException {
	    Object result = WrapperSupport.unwrap(iFace, this);
		// A null from WrapperSupport.unwrap becomes an SQLException naming the requested class;
		// otherwise the result is cast to T without a check.
		if (result == null)
			throw new SQLException("Cannot unwrap object to class " + iFace.getCanonicalName());
		return (T) result;
	}
	
}
