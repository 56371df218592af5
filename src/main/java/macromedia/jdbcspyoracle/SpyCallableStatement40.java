package macromedia.jdbcspyoracle;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

import macromedia.jdbc.oraclebase.WrapperSupport;

/**
 * This class extends SpyCallableStatement as per the JDBC 4.0 spec.
 * <BR>When running on Java 1.6 or later, SpyClassCreatorForJDBC40
 * returns an object of this class; otherwise SpyClassCreatorForPreJDBC40
 * returns an object of class SpyCallableStatement.
 */

public class SpyCallableStatement40 extends SpyCallableStatement {

	/**
	 * Revision marker string; nothing in this class reads it.
	 */
	private static String footprint = "$Revision: #1 $";

	// -------------------------- JDBC 4.0 methods --------------------------

    /**
     * Retrieves the value of a JDBC NCLOB parameter as a java.sql.NClob object in the Java programming language.
     *
     * @param i the first parameter is 1, the second is 2, ...
     * @return the parameter value as a NClob object in the Java programming language. If the value was SQL NULL, the value null is returned.
     * @throws java.sql.SQLException if a database access error occurs or this method is called on a closed CallableStatement
     */
    @Override
    public NClob getNClob(int i) throws SQLException {
        // The call is logged before the delegate runs, so the trace records the attempt even when
        // the call throws. The leading newline starts a new block in the log.
        logger.println ("\n" + this + ".getNClob(int parameterIndex)");
        logger.println ("parameterIndex = " + i);
        // beginCall and endCall bracket the delegate call. Every way out of the method passes
        // through exactly one endCall.
        logger.beginCall ();
        // When the parameter holds SQL NULL, the delegate's null is returned as is.
        NClob r = null;
        try {
            r = delegate.getNClob(i);
        } catch (Throwable e) {
            // endCall must run before the rethrow so the bracket is also closed on failure.
            logger.endCall();
            // Any Throwable, including runtime exceptions and errors, leaves as the SQLException
            // built by logger.sqlException.
            throw logger.sqlException (e);
        }
        logger.endCall();
        // "OK" is logged only after a successful delegate call.
        logger.println ("OK");
        // The delegate's NClob is returned without a spy wrapper, so later calls on it are not
        // traced.
        return r;
    }

    /**
     * Retrieves the value of a JDBC NCLOB parameter as a java.sql.NClob object in the Java programming language.
     *
     * @param s the name of the parameter
     * @return the parameter value as a NClob object in the Java programming language. If the value was SQL NULL, the value null is returned.
     * @throws java.sql.SQLException if a database access error occurs or this method is called on a closed CallableStatement
     */
    @Override
    public NClob getNClob(String s) throws SQLException {
        logger.println ("\n" + this + ".getNClob(parameterName)");
        logger.println ("parameterName = " + s);
        logger.beginCall ();
        NClob r = null;
        try {
            // Same bracket as the index form. A failure is reported only after the name has been
            // logged.
            r = delegate.getNClob(s);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException (e);
        }
        logger.endCall();
        logger.println ("OK");
        return r;
    }

    /**
     * Retrieves the value of the designated parameter as a RowId object in the Java programming language.
     *
     * @param i the first parameter is 1, the second is 2, ...
     * @return A RowId object that represents the JDBC ROWID value is returned. If the value is a SQL NULL, the value returned is null.
     * @throws java.sql.SQLException if a database access error occurs or this method is called on a closed CallableStatement
     */
    @Override
    public RowId getRowId(int i) throws SQLException {
        logger.println ("\n" + this + ".getRowId(int parameterIndex))");
        logger.println ("parameterIndex = " + i);
        logger.beginCall ();
        RowId r = null;
        try {
            // The RowId from the delegate is returned unwrapped, and its own methods are not
            // traced.
            r = delegate.getRowId(i);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException (e);
        }
        logger.endCall();
        logger.println ("OK");
        return r;
    }

    /**
     * Retrieves the value of the designated parameter as a RowId object in the Java programming language.
     *
     * @param s the name of the parameter
     * @return A RowId object that represents the JDBC ROWID value is returned. If the value is a SQL NULL, the value returned is null.
     * @throws java.sql.SQLException if a database access error occurs or this method is called on a closed CallableStatement
     */
    @Override
    public RowId getRowId(String s) throws SQLException {
        logger.println ("\n" + this + ".getRowId(String parameterName)");
        logger.println ("parameterName = " + s);
        logger.beginCall ();
        RowId r = null;
        try {
             // The result may be null for SQL NULL, and it is passed on unchanged.
             r = delegate.getRowId(s);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException (e);
        }
        logger.endCall();
        logger.println ("OK");
        return r;
    }

    /**
     * Retrieves the value of the designated SQL XML parameter as a java.sql.SQLXML object in the Java programming language.
     *
     * @param i the first parameter is 1, the second is 2, ...
     * @return a SQLXML object that maps an SQL XML value
     * @throws java.sql.SQLException if a database access error occurs or this method is called on a closed CallableStatement
     */
    @Override
    public SQLXML getSQLXML(int i) throws SQLException {
        logger.println ("\n" + this + ".getSQLXML(int parameterIndex)");
        logger.println ("parameterIndex = " + i);

        logger.beginCall ();
        SQLXML r = null;
        try {
            // The SQLXML object is handed back unwrapped, so reads and writes on it bypass the
            // logger.
            r = delegate.getSQLXML(i);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException (e);
        }
        logger.endCall();
        logger.println ("OK");
        return r;
    }

    /**
     * Retrieves the value of the designated SQL XML parameter as a java.sql.SQLXML object in the Java programming language.
     *
     * @param s the name of the parameter
     * @return a SQLXML object that maps an SQL XML value
     * @throws java.sql.SQLException if a database access error occurs or this method is called on a closed CallableStatement
     */
    @Override
    public SQLXML getSQLXML(String s) throws SQLException {
        logger.println ("\n" + this + ".getSQLXML(String parameterName)");
        logger.println ("parameterName = " + s);

        logger.beginCall ();
        SQLXML r = null;
        try {
            r = delegate.getSQLXML(s);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException (e);
        }
        logger.endCall();
        logger.println ("OK");
        return r;
    }

    /**
     * Sets the designated parameter to the given java.sql.NClob object. The driver converts this to an SQL NCLOB value when it sends it to the database.
     *
     * @param s the name of the parameter
     * @param nclob the parameter value
     * @throws java.sql.SQLException if a database access error occurs or this method is called on a closed CallableStatement
     */
    @Override
    public void setNClob(String s, NClob nclob) throws SQLException {
        logger.println ("\n" + this + ".setNClob(String parameterName, NClob x)");
        logger.println ("parameterName = " + s);
        // The value is logged through string concatenation, so a null argument appears as "null"
        // and is still passed to the delegate.
        logger.println ("x = " + nclob);
        logger.beginCall ();
        try {
            delegate.setNClob(s, nclob);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException (e);
        }
        logger.endCall();
        logger.println ("OK");
    }

    /**
     * Sets the designated parameter to the given java.sql.RowId object. The driver converts this to a SQL ROWID value when it sends it to the database
     *
     * @param s the name of the parameter
     * @param rowId the parameter value
     * @throws java.sql.SQLException if a database access error occurs or this method is called on a closed CallableStatement
     */
    @Override
    public void setRowId(String s, RowId rowId) throws SQLException {
        logger.println ("\n" + this + ".setRowId(String parameterName, RowId x)");
        logger.println ("parameterName = " + s);
        // The RowId is logged through its toString before the delegate sees it.
        logger.println ("x = " + rowId);
        logger.beginCall ();
        try {
            delegate.setRowId(s, rowId);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException (e);
        }
        logger.endCall();
        logger.println ("OK");
    }

    /**
     * Sets the designated parameter to the given java.sql.SQLXML object. The driver converts this to an SQL XML value when it sends it to the database.
     *
     * @param s the name of the parameter
     * @param sqlxml the parameter value
     * @throws java.sql.SQLException if a database access error occurs or this method is called on a closed CallableStatement
     */
    @Override
    public void setSQLXML(String s, SQLXML sqlxml) throws SQLException {
        logger.println ("\n" + this + ".setSQLXML(String parameterName, SQLXML xmlObject)");
        logger.println ("parameterName = " + s);
        // Only the SQLXML object's string form is logged, not its XML content.
        logger.println ("xmlObject = " + sqlxml);

        logger.beginCall ();
        try {
            delegate.setSQLXML(s, sqlxml);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException (e);
        }
        logger.endCall();
        logger.println ("OK");
    }

    /**
     * Sets the designated parameter to the given java.sql.SQLXML object. The driver converts this to an SQL XML value when it sends it to the database.
     *
     * @param i the first parameter is 1, the second is 2, ...
     * @param sqlxml the parameter value
     * @throws java.sql.SQLException if a database access error occurs or this method is called on a closed CallableStatement
     */
    @Override
    public void setSQLXML(int i, SQLXML sqlxml) throws SQLException {
        logger.println ("\n" + this + ".setSQLXML(int parameterIndex, SQLXML xmlObject)");
        logger.println ("parameterIndex = " + i);
        logger.println ("xmlObject = " + sqlxml);

        logger.beginCall ();
        try {
            // The same bracket as the other setters: the parameters are logged, then beginCall,
            // then the delegate call, then endCall on both paths.
            delegate.setSQLXML(i, sqlxml);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException (e);
        }
        logger.endCall();
        logger.println ("OK");
    }

	/********************   wrapper spymethods as required by jdbc 4.0 specifications *********/

	@Override
	public boolean isWrapperFor(Class<?> iface)
	{
		// The check is made by WrapperSupport against this spy object, not against the delegate.
		return WrapperSupport.isWrapperFor (iface, this);
	}

	@Override
	@SuppressWarnings("unchecked")
	public  <T> T unwrap(Class <T> iface )
			throws SQLException
	{
		// The cast to T is unchecked. If the wrong type comes back, the ClassCastException
		// surfaces at the caller's assignment.
		T o = (T) WrapperSupport.unwrap(iface, this);

		// A null from WrapperSupport means nothing matched. The method throws rather than
		// returning null.
		if (o == null)
		{
			// getCanonicalName may be null for some classes, and the message then reads "null".
			throw new SQLException ("Cannot unwrap object to class " + iface.getCanonicalName ());
		}

		return o;
	}

	/********************   end of wrapper spymethods as required by jdbc 4.0 specifications **/

    @Override
    public void setNClob(int parameterIndex, NClob nclob) throws SQLException {
        logger.println ("\n" + this + ".setNClob(int parameterIndex, NClob x)");
        logger.println ("parameterIndex = " + parameterIndex);
        logger.println ("x = " + nclob);
        logger.beginCall ();
        try {
            delegate.setNClob(parameterIndex, nclob);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException (e);
        }
        logger.endCall();
        logger.println ("OK");
    }

    @Override
    public void setRowId(int parameterIndex, RowId rowId) throws SQLException {
        logger.println ("\n" + this + ".setRowId(int parameterIndex, RowId x)");
        logger.println ("parameterIndex = " + parameterIndex);
        logger.println ("x = " + rowId);
        logger.beginCall ();
        try {
            delegate.setRowId(parameterIndex, rowId);
        } catch (Throwable e) {
            logger.endCall();
            throw logger.sqlException (e);
        }
        logger.endCall();
        logger.println ("OK");
    }
}
