/*
 * Adds the JDBC 4.0 connection methods to the logging connection wrapper. createNClob and
 * createSQLXML log the call, bracket the inherited connection's call with logger.enterCall and
 * exitCall, and log the result. A failure goes through logger.sqlException and is rethrown, while
 * wrapper queries are answered by WrapperSupport.
 */
package macromedia.jdbcspysybase;

import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.Properties;

import macromedia.jdbc.sybasebase.WrapperSupport;

public class SpyConnection40 extends SpyConnection {

    private static String footprint = "$Revision: #1 $";

    public SpyConnection40() {
    }

    /**
     * The declared signature allows only SQLClientInfoException, so any SQLException from the
     * superclass is replaced by a new one.
     */
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        try {
            super.setClientInfo(properties);
        } catch (SQLException e) {
            throw new SQLClientInfoException();
        }
    }

    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        try {
            super.setClientInfo(name, value);
        } catch (SQLException e) {
            throw new SQLClientInfoException();
        }
    }

    public NClob createNClob() throws SQLException {
        logger.println("\n" + this + ".createNClob()");
        logger.enterCall();
        Object result = null;
        try {
            result = connection.createNClob();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return (NClob) result;
    }

    public SQLXML createSQLXML() throws SQLException {
        logger.println("\n" + this + ".createSQLXML()");
        logger.enterCall();
        Object result = null;
        try {
            result = connection.createSQLXML();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return (SQLXML) result;
    }

    public boolean isWrapperFor(Class<?> iface) {
        return WrapperSupport.isWrapperFor(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        Object result = WrapperSupport.unwrap(iface, this);
        // A null from WrapperSupport means the object can't be unwrapped to iface, reported as an
        // SQLException naming the class.
        if (result == null) {
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        } else {
            return (T) result;
        }
    }
}
