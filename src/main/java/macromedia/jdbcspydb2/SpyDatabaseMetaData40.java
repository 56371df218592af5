package macromedia.jdbcspydb2;

import java.sql.RowIdLifetime;
import java.sql.SQLException;

import macromedia.jdbc.db2base.WrapperUtil;

/**
 * JDBCSpy implementation of @link java.sql.DatabaseMetaData (JDBC 4.0 version).
 * It delegates to a wrapped DatabaseMetaData instance,
 * but logs all activity to a SpyLogger instance.
 */
public class SpyDatabaseMetaData40 extends SpyDatabaseMetaData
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
     * Gets the JDBC 4.0 java.sql.RowIdLifetime.
     */
    public RowIdLifetime getRowIdLifetime() throws SQLException {
        RowIdLifetime o;

        logger.println("\n"+this+".getRowIdLifetime()");
		logger.enterCall();
		o = null;
		try {
			o = delegate.getRowIdLifetime();
		} catch(Throwable e) {
			// exitCall runs before the exception is handed to the logger so the call depth stays
			// balanced on failure.
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK ("+o+")");

        return o;
    }

	/* (non-Javadoc)
	 * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
	 */
	public boolean isWrapperFor(Class<?> raw) {
		// Delegates the check to WrapperUtil using this spy object as the starting wrapper.
		return WrapperUtil.isCastable(raw, this);
	}
	/* (non-Javadoc)
	 * @see java.sql.Wrapper#unwrap(java.lang.Class)
	 */
	public <T> T unwrap(Class<T> raw) throws SQLException {
		Object result = WrapperUtil.castOrNull(raw, this);
		// A null result means no match, which the Wrapper contract reports as a SQLException.
		if (result == null) {
			throw new SQLException("Cannot unwrap object to class " + raw.getCanonicalName());
		}
		return (T) result;
	}
}
