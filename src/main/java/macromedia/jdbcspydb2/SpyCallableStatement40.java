/*
 * Adds logging to the JDBC 4.0 callable statement methods for NClob, RowId and SQLXML parameters,
 * by index or by name, on top of SpyCallableStatement, whose logger and delegate fields the
 * logging methods use. Each logging method prints a header line naming this object and the call,
 * prints each argument, brackets the delegate call with logger.enterCall and logger.exitCall, and
 * prints OK once the delegate returns. isWrapperFor and unwrap answer through WrapperUtil using
 * this spy object itself. Instances are built empty by the no-arg constructor and given their
 * delegate and logger afterwards.
 */
package macromedia.jdbcspydb2;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

import macromedia.jdbc.db2base.WrapperUtil;

/**
 * Logs activity against a Callable Statement object.
 */

public class SpyCallableStatement40 extends SpyCallableStatement {
    /**
     * Revision marker string; nothing in this class reads it.
     */
    private static String footprint = "$Revision: #1 $";

    /**
     * A public no-arg constructor is needed because SpyClassCreatorForJDBC40 creates this class
     * with Class.forName(...).newInstance(); the delegate, logger and connection are supplied
     * afterwards by initialize.
     */
    public SpyCallableStatement40() {
    }

    public NClob getNClob(int parameterIndex)
            throws SQLException {
        // The leading newline separates this call from the previous one in the log, and the header
        // is printed before the delegate runs, so a failing call still shows what was asked.
        logger.println("\n"+ this + ".getNClob(" + "int parameterIndex" + ")");
        logger.println("parameterIndex = " + parameterIndex);

        // Every enterCall is matched by exactly one exitCall: on the success path below, or in the
        // catch block before rethrowing.
        logger.enterCall();
        NClob rc = null;
        try {
            rc = delegate.getNClob(parameterIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        // Only OK is logged on success; unlike SpyClob, the returned object is not printed.
        logger.println("OK");
        // The NClob is returned as the delegate gave it, with no spy wrapper around it.
        return rc;
    }

    public  NClob getNClob(String parameterName)
            throws SQLException {
        // Same pattern as the index form; the header here shows the literal text parameterName,
        // and the actual name follows on the next log line.
        logger.println("\n" + this + ".getNClob(parameterName)");
        logger.println("parameterName = " + parameterName);

        logger.enterCall();
        NClob rc = null;
        try {
            rc = delegate.getNClob(parameterName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        return rc;
    }

    public  RowId getRowId(int parameterIndex)
            throws SQLException {
        logger.println("\n" + this + ".getRowId(int parameterIndex))");
        logger.println("parameterIndex = " + parameterIndex);

        logger.enterCall();
        RowId rc = null;
        try {
            rc = delegate.getRowId(parameterIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        return rc;
    }

    public RowId getRowId(String parameterName)
            throws SQLException {
        logger.println("\n" + this + ".getRowId(String parameterName)");
        logger.println("parameterName = " + parameterName);

        logger.enterCall();
        RowId rc = null;
        try {
            // A null parameterName is printed as null and passed on unchanged; whether it is
            // rejected is up to the delegate.
            rc = delegate.getRowId(parameterName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        return rc;
    }

    public  SQLXML getSQLXML(int parameterIndex)
            throws SQLException {
        logger.println("\n" + this + ".getSQLXML(int parameterIndex)");
        logger.println("parameterIndex = " + parameterIndex);

        logger.enterCall();
        SQLXML rc = null;
        try {
            rc = delegate.getSQLXML(parameterIndex);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        return rc;
    }

    public SQLXML getSQLXML(String parameterName)
            throws SQLException {
        logger.println("\n" + this + ".getSQLXML(String parameterName)");
        logger.println("parameterName = " + parameterName);

        logger.enterCall();
        SQLXML rc = null;
        try {
            rc = delegate.getSQLXML(parameterName);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        return rc;
    }

    public void setNClob(String parameterName, NClob x)
            throws SQLException {
        logger.println("\n" + this + ".setNClob(String parameterName, NClob x)");
        logger.println("parameterName = " + parameterName);
        // String concatenation prints x through its toString, or the word null when no value is
        // given, so the logged text depends on the NClob implementation.
        logger.println("x = " + x);

        logger.enterCall();
        try {
            delegate.setNClob(parameterName, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void setRowId(String parameterName, RowId x)
            throws SQLException {
        logger.println("\n" + this + ".setRowId(String parameterName, RowId x)");
        logger.println("parameterName = " + parameterName);
        logger.println("x = " + x);

        logger.enterCall();
        try {
            delegate.setRowId(parameterName, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public  void setSQLXML(String parameterName, SQLXML xmlObject)
            throws SQLException {
        logger.println("\n" + this + ".setSQLXML(String parameterName, SQLXML xmlObject)");
        logger.println("parameterName = " + parameterName);
        logger.println("xmlObject = " + xmlObject);

        logger.enterCall();
        try {
            delegate.setSQLXML(parameterName, xmlObject);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void setSQLXML(int parameterIndex, SQLXML xmlObject)
            throws SQLException {
        logger.println("\n" + this + ".setSQLXML(int parameterIndex, SQLXML xmlObject)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("xmlObject = " + xmlObject);

        logger.enterCall();
        try {
            delegate.setSQLXML(parameterIndex, xmlObject);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }
    /**
     * Passes this spy object, not the delegate, to WrapperUtil.isCastable, so the answer concerns
     * the wrapper's own type.
     */
    public boolean isWrapperFor(Class<? extends Object> iface) {
        return WrapperUtil.isCastable (iface, this);
    }

    @SuppressWarnings("unchecked")
    public <T> T unwrap(Class<T> iface) throws SQLException {
        Object result = WrapperUtil.castOrNull (iface, this);
        // A null from castOrNull is taken as not castable; if it returns null for String.class,
        // the call fails with the message Cannot unwrap object to class java.lang.String.
        if (result == null) {
            throw new SQLException ("Cannot unwrap object to class "+ iface.getCanonicalName()) ;
        }
        // The cast to T is not checked at runtime, which is why the method suppresses the
        // unchecked warning; castOrNull is relied on to return an instance of iface.
        return (T) result;
    }

    public void setNClob(int parameterIndex, NClob x)
            throws SQLException {
        logger.println("\n" + this + ".setNClob(int parameterIndex, NClob x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);

        logger.enterCall();
        try {
            delegate.setNClob(parameterIndex, x);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public void setRowId(int parameterIndex, RowId x)
            throws SQLException {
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
