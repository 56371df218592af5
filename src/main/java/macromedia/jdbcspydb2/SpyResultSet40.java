/*
 * Adds logged forms of the NClob, RowId and SQLXML getters and updaters, by column index and by
 * column label, plus the wrapper-interface methods, to SpyResultSet. Each method prints its call
 * and arguments, then calls enterCall, forwards the call to resultSet, and calls exitCall. It
 * prints OK after a normal return. On any throwable it calls exitCall and throws what
 * logger.sqlException returns.
 */
package macromedia.jdbcspydb2;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

import macromedia.jdbc.db2base.WrapperUtil;

public class SpyResultSet40 extends SpyResultSet {
	private static String footprint = "$Revision: #1 $";

	/**
	 * This gets the NClob
	 * @param i
	 * @return NClob
	 * @throws SQLException 
	 */
	public NClob getNClob(int i) throws SQLException {
		// The heading names the parameter columnIndex, as ResultSet does, though it is called i
		// here. The label forms below log columnLabel the same way.
		logger.println("\n" + this + ".getNClob(int columnIndex)");
		logger.println("columnIndex = " + i);
		logger.enterCall();
		// Starts as null, but the catch always throws, so only the value from resultSet.getNClob
		// is ever returned, null included.
		NClob nclob = null;
		try {
			nclob = resultSet.getNClob(i);
        } catch (Throwable ex) {
        	// exitCall runs first so that enterCall stays matched on failure. The original
        	// throwable is not rethrown itself; it is handed to logger.sqlException, whose result
        	// the caller receives.
        	logger.exitCall();
        	throw logger.sqlException(ex);
        }
		logger.exitCall();
		// The fetched NClob is not printed; only OK is logged, so the log does not show what was
		// returned.
		logger.println("OK");
		return nclob;
	}

	/**
	 * This gets the NClob
	 * @param columnName
	 * @return NClob
	 * @throws SQLException 
	 */
	public NClob getNClob(String columnName) throws SQLException {
		logger.println("\n" + this + ".getNClob(String columnLabel)");
		logger.println("columnLabel = " + columnName);
		logger.enterCall();
		NClob nclob = null;
		try {
			// columnName is passed on as given; resolving the label to a column is left to
			// resultSet.
			nclob = resultSet.getNClob(columnName);
        } catch (Throwable ex) {
        	logger.exitCall();
        	throw logger.sqlException(ex);
        }
		logger.exitCall();
		logger.println("OK");
		return nclob;
	}

	/**
	 * This gets the RowId
	 * @param i
	 * @return RowId
	 * @throws SQLException 
	 */
	public RowId getRowId(int i) throws SQLException {
		logger.println("\n" + this + ".getRowId(int columnIndex)");
		logger.println("columnIndex = " + i);
		logger.enterCall();
		RowId rowid = null;
		try {
			// Follows the same pattern as getNClob; a null RowId from resultSet is returned as it
			// is.
			rowid = resultSet.getRowId(i);
        } catch (Throwable ex) {
        	logger.exitCall();
        	throw logger.sqlException(ex);
        }
		logger.exitCall();
		logger.println("OK");
		return rowid;
	}

	/**
	 * This gets the RowId
	 * @param columnName
	 * @return RowId
	 * @throws SQLException 
	 */
	public RowId getRowId(String columnName) throws SQLException {
		logger.println("\n" + this + ".getRowId(String columnLabel)");
		logger.println("columnLabel = " + columnName);
		logger.enterCall();
		RowId rowid = null;
		try {
			rowid = resultSet.getRowId(columnName);
        } catch (Throwable ex) {
        	logger.exitCall();
        	throw logger.sqlException(ex);
        }
		logger.exitCall();
		logger.println("OK");
		return rowid;
	}

	/**
	 * This gets the SQLXML
	 * @param i
	 * @return SQLXML
	 * @throws SQLException 
	 */
	public SQLXML getSQLXML(int i) throws SQLException {
		logger.println("\n" + this + ".getSQLXML(int columnIndex)");
		logger.println("columnIndex = " + i);
		logger.enterCall();
		SQLXML xmlObject = null;
		try {
			xmlObject = resultSet.getSQLXML(i);
        } catch (Throwable ex) {
        	logger.exitCall();
        	throw logger.sqlException(ex);
        }
		logger.exitCall();
		logger.println("OK");
		return xmlObject;
	}

	/**
	 * This gets the SQLXML
	 * @param columnName
	 * @return SQLXML
	 * @throws SQLException 
	 */
	public SQLXML getSQLXML(String columnName) throws SQLException {
		logger.println("\n" + this + ".getSQLXML(String columnLabel)");
		logger.println("columnLabel = " + columnName);
		logger.enterCall();
		SQLXML xmlObject = null;
		try {
			// The SQLXML is handed back as resultSet produced it; this spy does not wrap it in a
			// logging class.
			xmlObject = resultSet.getSQLXML(columnName);
        } catch (Throwable ex) {
        	logger.exitCall();
        	throw logger.sqlException(ex);
        }
		logger.exitCall();
		logger.println("OK");
		return xmlObject;
	}

	/**
	 * This updates an NClob
	 * @param columnIndex
	 * @param aClob
	 * @throws SQLException 
	 */
	public void updateNClob(int columnIndex, NClob aClob) throws SQLException {
		// The argument is logged under the name nClob, while the parameter here is aClob.
		logger.println("\n" + this + ".updateNClob(int columnIndex, NClob nClob)");
		logger.println("columnIndex = " + columnIndex);
		// The NClob is printed through its toString, so null shows as nClob = null.
		logger.println("nClob = " + aClob);
		logger.enterCall();
		try {
			resultSet.updateNClob(columnIndex, aClob);
        } catch (Throwable ex) {
        	logger.exitCall();
        	throw logger.sqlException(ex);
        }
		logger.exitCall();
		logger.println("OK");
	}

	/**
	 * This updates an NClob
	 * @param columnLabel
	 * @param aClob
	 * @throws SQLException 
	 */
	public void updateNClob(String columnLabel, NClob aClob) throws SQLException {
		logger.println("\n" + this + ".updateNClob(String columnLabel, NClob nClob)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("nClob = " + aClob);
		logger.enterCall();
		try {
			// No column check happens here. An unknown label fails inside resultSet and surfaces
			// through logger.sqlException.
			resultSet.updateNClob(columnLabel, aClob);
        } catch (Throwable ex) {
        	logger.exitCall();
        	throw logger.sqlException(ex);
        }
		logger.exitCall();
		logger.println("OK");
	}

	/**
	 * This sets the RowId
	 * @param columnIndex
	 * @param x
	 * @throws SQLException 
	 */
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		logger.println("\n" + this + ".updateRowId(int columnIndex, RowId x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.enterCall();
		try {
			resultSet.updateRowId(columnIndex, x);
        } catch (Throwable ex) {
        	logger.exitCall();
        	throw logger.sqlException(ex);
        }
		logger.exitCall();
		logger.println("OK");
	}

	/**
	 * This sets the RowId
	 * @param columnLabel
	 * @param x
	 * @throws SQLException 
	 */
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		logger.println("\n" + this + ".updateRowId(String columnLabel, RowId x)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("x = " + x);
		logger.enterCall();
		try {
			resultSet.updateRowId(columnLabel, x);
        } catch (Throwable ex) {
        	logger.exitCall();
        	throw logger.sqlException(ex);
        }
		logger.exitCall();
		logger.println("OK");
	}

	/**
	 * This sets the SQLXML
	 * @param columnIndex
	 * @param xmlObject
	 * @throws SQLException 
	 */
	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		logger.println("\n" + this + ".updateSQLXML(int columnIndex, SQLXML xmlObject)");
		logger.println("columnIndex = " + columnIndex);
		// xmlObject is logged through its toString; its XML content is not read here.
		logger.println("xmlObject = " + xmlObject);
		logger.enterCall();
		try {
			resultSet.updateSQLXML(columnIndex, xmlObject);
        } catch (Throwable ex) {
        	logger.exitCall();
        	throw logger.sqlException(ex);
        }
		logger.exitCall();
		logger.println("OK");
	}

	/**
	 * This sets the SQLXML
	 * @param columnLabel
	 * @param xmlObject
	 * @throws SQLException 
	 */
	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		logger.println("\n" + this + ".updateSQLXML(String columnLabel, SQLXML xmlObject)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("xmlObject = " + xmlObject);
		logger.enterCall();
		try {
			// The label and the XML object are logged before forwarding, so a failing call still
			// leaves its arguments in the log.
			resultSet.updateSQLXML(columnLabel, xmlObject);
        } catch (Throwable ex) {
        	logger.exitCall();
        	throw logger.sqlException(ex);
        }
		logger.exitCall();
		logger.println("OK");
	}
	
	public boolean isWrapperFor(Class<?> iface)
	{
		// Checks this spy object, not resultSet, against iface through WrapperUtil.
		return WrapperUtil.isCastable(iface, this);
	}

	@SuppressWarnings("unchecked")
	public <T> T unwrap(Class<T> iface) throws SQLException {
		Object castedObject = WrapperUtil.castOrNull(iface, this);
		// A null from castOrNull becomes a SQLException naming iface's canonical class name, so
		// unwrap never returns null.
		if (castedObject == null) {
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		}
		
		// The cast to T is unchecked, which is why the method carries @SuppressWarnings.
		return (T) castedObject;
	}

}
