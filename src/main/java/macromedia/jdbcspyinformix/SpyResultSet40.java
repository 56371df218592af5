/*
 * Adds JDBC 4.0 getters and updaters for NClob, RowId and SQLXML columns to the result-set spy,
 * each in a column-index and a column-label form. Every method logs its name and arguments and
 * brackets the call on the inherited resultSet with logger.beginCall and endCall. Any Throwable is
 * converted with logger.sqlException, and OK is logged on success. Getters return the driver's
 * object as is and do not log it; updaters log the value passed in. isWrapperFor and unwrap pass
 * this spy to WrapperHelper.
 */
package macromedia.jdbcspyinformix;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

import macromedia.jdbc.informixbase.WrapperHelper;

public class SpyResultSet40 extends SpyResultSet {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Sets no fields; the inherited logger and resultSet must be set before any method here runs.
	 */
	public SpyResultSet40() {
	}

	@Override
	public NClob getNClob(int columnIndex) throws java.sql.SQLException {
		logger.println("\n" + this + ".getNClob(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);

		logger.beginCall();

		// null is only a starting value; the catch always throws, so it is never returned for a
		// failed call.
		NClob result = null;

		try {
			// The NClob comes back unwrapped, so calls made on it are not logged.
			result = resultSet.getNClob(columnIndex);
		} catch (Throwable t) {
			// endCall runs before the throw, so the beginCall is paired on the failure path too.
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();

		// The returned value is not printed, only the OK marker.
		logger.println("OK");

		return result;
	}

	@Override
	public NClob getNClob(String columnLabel) throws java.sql.SQLException {
		logger.println("\n" + this + ".getNClob(String columnLabel)");
		logger.println("columnLabel = " + columnLabel);

		logger.beginCall();

		NClob result = null;

		try {
			// Same steps as the index form, with the label logged exactly as passed.
			result = resultSet.getNClob(columnLabel);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();

		logger.println("OK");

		return result;
	}

	@Override
	public RowId getRowId(int columnIndex) throws java.sql.SQLException {
		logger.println("\n" + this + ".getRowId(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);

		logger.beginCall();

		RowId result = null;

		try {
			// The driver's RowId is returned as is, not wrapped in a spy.
			result = resultSet.getRowId(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();

		logger.println("OK");

		return result;
	}

	@Override
	public RowId getRowId(String columnLabel) throws java.sql.SQLException {
		logger.println("\n" + this + ".getRowId(String columnLabel)");
		logger.println("columnLabel = " + columnLabel);

		logger.beginCall();

		RowId result = null;

		try {
			result = resultSet.getRowId(columnLabel);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();

		logger.println("OK");

		return result;
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws java.sql.SQLException {
		logger.println("\n" + this + ".getSQLXML(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);

		logger.beginCall();

		SQLXML result = null;

		try {
			// The SQLXML object is returned unwrapped, so reads and writes on it bypass the
			// logger.
			result = resultSet.getSQLXML(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();

		logger.println("OK");

		return result;
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws java.sql.SQLException {
		logger.println("\n" + this + ".getSQLXML(String columnLabel)");
		logger.println("columnLabel = " + columnLabel);

		logger.beginCall();

		SQLXML result = null;

		try {
			result = resultSet.getSQLXML(columnLabel);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();

		logger.println("OK");

		return result;
	}

	@Override
	public void updateNClob(int columnIndex, NClob nClob) throws java.sql.SQLException {
		logger.println("\n" + this + ".updateNClob(int columnIndex, NClob nClob)");
		logger.println("columnIndex = " + columnIndex);
		// Logged through string concatenation, so a null NClob prints as null.
		logger.println("nClob = " + nClob);

		logger.beginCall();

		try {
			// Only the column value in the current row is changed; under JDBC the row reaches the
			// database when the caller later calls updateRow or insertRow.
			resultSet.updateNClob(columnIndex, nClob);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();

		logger.println("OK");
	}

	@Override
	public void updateNClob(String columnLabel, NClob nClob) throws java.sql.SQLException {
		logger.println("\n" + this + ".updateNClob(String columnLabel, NClob nClob)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("nClob = " + nClob);

		logger.beginCall();

		try {
			resultSet.updateNClob(columnLabel, nClob);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();

		logger.println("OK");
	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws java.sql.SQLException {
		logger.println("\n" + this + ".updateRowId(int columnIndex, RowId x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);

		logger.beginCall();

		try {
			resultSet.updateRowId(columnIndex, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();

		logger.println("OK");
	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws java.sql.SQLException {
		logger.println("\n" + this + ".updateRowId(String columnLabel, RowId x)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("x = " + x);

		logger.beginCall();

		try {
			resultSet.updateRowId(columnLabel, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();

		logger.println("OK");
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws java.sql.SQLException {
		logger.println("\n" + this + ".updateSQLXML(int columnIndex, SQLXML xmlObject)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("xmlObject = " + xmlObject);

		logger.beginCall();

		try {
			resultSet.updateSQLXML(columnIndex, xmlObject);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();

		logger.println("OK");
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws java.sql.SQLException {
		logger.println("\n" + this + ".updateSQLXML(String columnLabel, SQLXML xmlObject)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("xmlObject = " + xmlObject);

		logger.beginCall();

		try {
			resultSet.updateSQLXML(columnLabel, xmlObject);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();

		logger.println("OK");
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) {
		// Only this spy object is passed to WrapperHelper; the wrapped resultSet is not consulted.
		return WrapperHelper.canCast(iface, this);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		Object o = WrapperHelper.castOrNull(iface, this);
		// A null from castOrNull is reported as a SQLException naming the requested class;
		// otherwise an unchecked cast returns it.
		if (null == o) {
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		}
		return (T) o;
	}
}
