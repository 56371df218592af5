/*
 * Wraps a callable statement so that each JDBC 4.0 call made on it is written to the spy logger
 * and then passed to the inherited delegate. Every method follows one pattern: print a header line
 * naming this spy and the method, print each argument, call logger.enterCall, forward to delegate,
 * then call logger.exitCall and print "OK". If the delegate throws, exitCall closes the call and
 * the exception built by logger.sqlException is thrown instead. The wrapper methods hand their
 * checks to WrapperSupport, with this spy as the wrapper.
 */
package macromedia.jdbcspysqlserver;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

import macromedia.jdbc.sqlserverbase.WrapperSupport;

/**
 * JDBC 4.0 version of SpyCallableStatement
 */
public class SpyCallableStatement40 extends SpyCallableStatement {

    private static String footprint = "$Revision: #1 $";

    /**
     * Returns the delegate's NClob as it is, not wrapped in a spy, so later calls on that NClob
     * are not logged. A null from the delegate passes through and the log still shows "OK".
     */
    @Override
    public NClob getNClob(int parameterIndex) throws SQLException {
        logger.println("\n" + this + ".getNClob(int parameterIndex)");
        logger.println("parameterIndex = " + parameterIndex);
        // enterCall and exitCall are paired on both paths, so every enterCall is matched by
        // exactly one exitCall whether the delegate returns or throws.
        logger.enterCall();
        NClob x = null;
        try {
            x = delegate.getNClob(parameterIndex);
        }
        catch (Throwable throwable) {
            // exitCall has to run before the throw, since nothing after the catch block is reached
            // on this path.
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        // Printed only after exitCall, so "OK" marks a call that returned without error.
        logger.println("OK");
        return x;
    }

    /**
     * Same as the index form, but the parameter is looked up by name; a null name is logged as
     * "parameterName = null" and forwarded as is.
     */
    @Override
    public NClob getNClob(String parameterName) throws SQLException {
        logger.println("\n" + this + ".getNClob(parameterName)");
        logger.println("parameterName = " + parameterName);
        logger.enterCall();
        NClob x = null;
        try {
            x = delegate.getNClob(parameterName);
        }
        catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
        return x;
    }

    /**
     * RowId results pass through unwrapped, in the same way as the NClob getters.
     */
    @Override
    public RowId getRowId(int parameterIndex) throws SQLException {
        logger.println("\n" + this + ".getRowId(int parameterIndex))");
        logger.println("parameterIndex = " + parameterIndex);
        logger.enterCall();
        RowId x = null;
        try {
            x = delegate.getRowId(parameterIndex);
        }
        catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
        return x;
    }

    @Override
    public RowId getRowId(String parameterName) throws SQLException {
        logger.println("\n" + this + ".getRowId(String parameterName)");
        logger.println("parameterName = " + parameterName);
        logger.enterCall();
        RowId x = null;
        try {
            x = delegate.getRowId(parameterName);
        }
        catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
        return x;
    }

    /**
     * The SQLXML comes straight from the delegate, so reading or writing its content is not
     * logged.
     */
    @Override
    public SQLXML getSQLXML(int parameterIndex) throws SQLException {
        logger.println("\n" + this + ".getSQLXML(int parameterIndex)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.enterCall();
        SQLXML x = null;
        try {
            x = delegate.getSQLXML(parameterIndex);
        }
        catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
        return x;
    }

    @Override
    public SQLXML getSQLXML(String parameterName) throws SQLException {
        logger.println("\n" + this + ".getSQLXML(String parameterName)");
        logger.println("parameterName = " + parameterName);
        logger.enterCall();
        SQLXML x = null;
        try {
            x = delegate.getSQLXML(parameterName);
        }
        catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
        return x;
    }

    /**
     * Setters log each argument through string concatenation, so a null value prints as "x = null"
     * and any other value through its toString, before the delegate sees it.
     */
    @Override
    public void setNClob(String parameterName, NClob x) throws SQLException {
        logger.println("\n" + this + ".setNClob(String parameterName, NClob x)");
        logger.println("parameterName = " + parameterName);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            delegate.setNClob(parameterName, x);
        }
        catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    @Override
    public void setRowId(String parameterName, RowId x) throws SQLException {
        logger.println("\n" + this + ".setRowId(String parameterName, RowId x)");
        logger.println("parameterName = " + parameterName);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            delegate.setRowId(parameterName, x);
        }
        catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    @Override
    public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
        logger.println("\n" + this + ".setSQLXML(String parameterName, SQLXML xmlObject)");
        logger.println("parameterName = " + parameterName);
        logger.println("xmlObject = " + xmlObject);
        logger.enterCall();
        try {
            delegate.setSQLXML(parameterName, xmlObject);
        }
        catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Index form of the SQLXML setter, with the same logging and error path as the name form
     * above.
     */
    @Override
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        logger.println("\n" + this + ".setSQLXML(int parameterIndex, SQLXML xmlObject)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("xmlObject = " + xmlObject);
        logger.enterCall();
        try {
            delegate.setSQLXML(parameterIndex, xmlObject);
        }
        catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    // JDBC 4.0 Wrapper interface support.

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        // The check is made on this spy, not on the delegate, because this is passed to
        // WrapperSupport as the object to test.
        return WrapperSupport.isWrapperFor(iface, this);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        T t = (T) WrapperSupport.unwrap(iface, this);
        // A null from WrapperSupport.unwrap means no match, and it becomes an SQLException naming
        // the requested class, so this method never returns null.
        if (t == null) {
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        }
        return t;
    }

    // The PreparedStatement setters of JDBC 4.0 that the callable spy does not get from
    // SpyPreparedStatement40.

    public void setNClob(int parameterIndex, java.sql.NClob value) throws SQLException
    {
        // Catches Throwable, not only SQLException, so runtime errors from the delegate are also
        // logged and replaced by the exception that logger.sqlException builds.
        logger.println("\n" + this + ".setNClob(int parameterIndex, NClob value)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("value = " + value);
        logger.enterCall();
        try {
            delegate.setNClob(parameterIndex, value);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Index form of setRowId; the RowId is logged through its toString and then passed on.
     */
    public void setRowId(int parameterIndex, java.sql.RowId x) throws SQLException
    {
        logger.println("\n" + this + ".setRowId(int parameterIndex, RowId x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            delegate.setRowId(parameterIndex, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }
}
