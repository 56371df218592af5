/*
 * Adds the JDBC 4.0 ResultSet methods for NClob, RowId and SQLXML columns, by index and by label,
 * to the spy result set, plus the Wrapper methods. Every getter and updater prints the call and
 * its arguments, calls logger.enterCall and forwards to the delegate result set. It then calls
 * logger.exitCall on both the success path and the failure path, and prints OK on success.
 * Failures of any kind are handed to logger.sqlException, and the exception it builds is thrown.
 * logger and delegate are inherited from the superclass.
 */
package macromedia.jdbcspysqlserver;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

import macromedia.jdbc.sqlserverbase.WrapperSupport;

/**
 * A JDBC 4.0 version of the SpyResultSet class 
 */
public class SpyResultSet40 extends SpyResultSet
{

	/*
	 * (non-Javadoc)
	 * @see java.sql.ResultSet#getNClob(int)
	 */
	@Override
	public NClob getNClob(int columnIndex)
	throws SQLException {
	    logger.println("\n" + toString() + ".getNClob(int columnIndex)");
	    logger.println("columnIndex = " + columnIndex);
	    logger.enterCall();
	    // Starts as null but is returned only after the delegate call succeeds, so a null return
	    // means the delegate itself returned null, as JDBC getters do for an SQL NULL value.
	    NClob result = null;
	    try
	    {
	        result = delegate.getNClob(columnIndex);
	    }
	    catch (Throwable t) {
	        logger.exitCall();
	        // exitCall must run before the throw so that the enterCall above is balanced even on
	        // failure; the caller gets the logger's exception, not the original Throwable.
	        throw logger.sqlException(t);
	    }
	    logger.exitCall();
	    // Unlike SpyReader, the OK line omits the returned value, so the log shows that getNClob
	    // succeeded but not which NClob came back.
	    logger.println("OK");
	    return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.sql.ResultSet#getNClob(java.lang.String)
	 */
	@Override
	public NClob getNClob(String columnLabel)
	throws SQLException {
	    logger.println("\n" + toString() + ".getNClob(String columnLabel)");
	    // The label is logged as given, so a null label prints as null and is still passed on to
	    // the delegate.
	    logger.println("columnLabel = " + columnLabel);
	    logger.enterCall();
	    NClob result = null;
	    try
	    {
	        result = delegate.getNClob(columnLabel);
	    }
	    catch (Throwable t) {
	        logger.exitCall();
	        throw logger.sqlException(t);
	    }
	    logger.exitCall();
	    logger.println("OK");
	    return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.sql.ResultSet#getRowId(int)
	 */
	@Override
	public RowId getRowId(int columnIndex)
	throws SQLException {
	    logger.println("\n" + toString() + ".getRowId(int columnIndex)");
	    // Column indexes are forwarded unchecked; an index of 0 or out of range is left to the
	    // delegate to reject.
	    logger.println("columnIndex = " + columnIndex);
	    logger.enterCall();
	    RowId result = null;
	    try
	    {
	        result = delegate.getRowId(columnIndex);
	    }
	    catch (Throwable t) {
	        logger.exitCall();
	        throw logger.sqlException(t);
	    }
	    logger.exitCall();
	    logger.println("OK");
	    return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.sql.ResultSet#getRowId(java.lang.String)
	 */
	@Override
	public RowId getRowId(String columnLabel)
	throws SQLException {
	    logger.println("\n" + toString() + ".getRowId(String columnLabel)");
	    logger.println("columnLabel = " + columnLabel);
	    logger.enterCall();
	    RowId result = null;
	    try
	    {
	        result = delegate.getRowId(columnLabel);
	    }
	    catch (Throwable t) {
	        logger.exitCall();
	        throw logger.sqlException(t);
	    }
	    logger.exitCall();
	    logger.println("OK");
	    return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.sql.ResultSet#getSQLXML(int)
	 */
	@Override
	public SQLXML getSQLXML(int columnIndex)
	throws SQLException {
	    logger.println("\n" + toString() + ".getSQLXML(int columnIndex)");
	    logger.println("columnIndex = " + columnIndex);
	    logger.enterCall();
	    SQLXML result = null;
	    try
	    {
	        result = delegate.getSQLXML(columnIndex);
	    }
	    catch (Throwable t) {
	        logger.exitCall();
	        throw logger.sqlException(t);
	    }
	    logger.exitCall();
	    logger.println("OK");
	    return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.sql.ResultSet#getSQLXML(java.lang.String)
	 */
	@Override
	public SQLXML getSQLXML(String columnLabel)
	throws SQLException {
	    logger.println("\n" + toString() + ".getSQLXML(String columnLabel)");
	    logger.println("columnLabel = " + columnLabel);
	    logger.enterCall();
	    SQLXML result = null;
	    try
	    {
	        result = delegate.getSQLXML(columnLabel);
	    }
	    catch (Throwable t) {
	        logger.exitCall();
	        throw logger.sqlException(t);
	    }
	    logger.exitCall();
	    logger.println("OK");
	    return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.sql.ResultSet#updateNClob(int, java.sql.NClob)
	 */
	@Override
	public void updateNClob(int columnIndex, NClob nClob)
	throws SQLException {
	    logger.println("\n" + toString() + ".updateNClob(int columnIndex, NClob nClob)");
	    logger.println("columnIndex = " + columnIndex);
	    // The argument is logged through string concatenation, which calls its toString or prints
	    // null, before the delegate sees it.
	    logger.println("nClob = " + nClob);
	    logger.enterCall();
	    try
	    {
	        delegate.updateNClob(columnIndex, nClob);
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
	 * @see java.sql.ResultSet#updateNClob(java.lang.String, java.sql.NClob)
	 */
	@Override
	public void updateNClob(String columnLabel, NClob nClob)
	throws SQLException {
	    logger.println("\n" + toString() + ".updateNClob(String columnLabel, NClob nClob)");
	    logger.println("columnLabel = " + columnLabel);
	    logger.println("nClob = " + nClob);
	    logger.enterCall();
	    try
	    {
	        delegate.updateNClob(columnLabel, nClob);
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
	 * @see java.sql.ResultSet#updateRowId(int, java.sql.RowId)
	 */
	@Override
	public void updateRowId(int columnIndex, RowId x)
	throws SQLException {
	    logger.println("\n" + toString() + ".updateRowId(int columnIndex, RowId x)");
	    logger.println("columnIndex = " + columnIndex);
	    logger.println("x = " + x);
	    logger.enterCall();
	    try
	    {
	        delegate.updateRowId(columnIndex, x);
	    }
	    catch (Throwable t) {
	        logger.exitCall();
	        throw logger.sqlException(t);
	    }
	    logger.exitCall();
	    logger.println("OK");	}

	
	/*
	 * (non-Javadoc)
	 * @see java.sql.ResultSet#updateRowId(java.lang.String, java.sql.RowId)
	 */
	@Override
	public void updateRowId(String columnLabel, RowId x)
	throws SQLException {
	    logger.println("\n" + toString() + ".updateRowId(String columnLabel, RowId x)");
	    logger.println("columnLabel = " + columnLabel);
	    logger.println("x = " + x);
	    logger.enterCall();
	    try
	    {
	        delegate.updateRowId(columnLabel, x);
	    }
	    catch (Throwable t) {
	        logger.exitCall();
	        throw logger.sqlException(t);
	    }
	    logger.exitCall();
	    logger.println("OK");	}
	
	/*
	 * (non-Javadoc)
	 * @see java.sql.ResultSet#updateSQLXML(int, java.sql.SQLXML)
	 */
	@Override
	public void updateSQLXML(int columnIndex, SQLXML xmlObject)
	throws SQLException {
	    logger.println("\n" + toString() + ".updateSQLXML(int columnIndex, SQLXML xmlObject)");
	    logger.println("columnIndex = " + columnIndex);
	    logger.println("xmlObject = " + xmlObject);
	    logger.enterCall();
	    try
	    {
	        delegate.updateSQLXML(columnIndex, xmlObject);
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
	 * @see java.sql.ResultSet#updateSQLXML(String, java.sql.SQLXML)
	 */
	@Override
	public void updateSQLXML(String columnLabel, SQLXML xmlObject)
	throws SQLException {
	    logger.println("\n" + toString() + ".updateSQLXML(String columnLabel, SQLXML xmlObject)");
	    logger.println("columnLabel = " + columnLabel);
	    logger.println("xmlObject = " + xmlObject);
	    logger.enterCall();
	    try
	    {
	        // Updates by label follow the same path as updates by index; only the column name in
	        // the log differs.
	        delegate.updateSQLXML(columnLabel, xmlObject);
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
	    // This result set itself, not the delegate, is passed to WrapperSupport as the object
	    // being asked.
	    return WrapperSupport.isWrapperFor(iface, this);
	}

	/*
	 * (non-Javadoc)
	 * @see java.sql.Wrapper#unwrap(java.lang.Class)
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		Object object = WrapperSupport.unwrap(iface, this);
		if (object == null) {
			// A null result from WrapperSupport means no match and is reported as an SQLException
			// naming the requested class.
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName()); 
		}
		return (T) object;
	}


    // Static Variables

    private static String footprint = "$Revision: #1 $";
}
