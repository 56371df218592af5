/*
 * Adds JDBC 4.0 parameter setters for NClob, RowId and SQLXML values to the prepared-statement
 * spy. Each setter logs the method and its arguments and brackets the delegate call with
 * logger.beginCall and endCall. Any Throwable is turned into a SQLException through
 * logger.sqlException, and OK is logged only on success. isWrapperFor and unwrap pass this spy
 * object to WrapperHelper.
 */
package macromedia.jdbcspyinformix;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

import macromedia.jdbc.informixbase.WrapperHelper;

public class SpyPreparedStatement40 extends SpyPreparedStatement {
    private static String footprint = "$Revision: #1 $";

    @Override
    public void setNClob(int parameterIndex, NClob value) throws SQLException {
        logger.println("\n" + this + ".setNClob(int parameterIndex, NClob value)");
        logger.println("parameterIndex = " + parameterIndex);
        // Values are logged through string concatenation, so a null value prints as null and any
        // other value as its toString.
        logger.println("value = " + value);

        logger.beginCall();

        try {
            delegate.setNClob(parameterIndex, value);
        } catch (Throwable throwable) {
            // endCall runs before the throw, so each beginCall is paired even when the delegate
            // fails.
            logger.endCall();
            throw logger.sqlException(throwable);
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
            delegate.setRowId(parameterIndex, x);
        } catch (Throwable throwable) {
            logger.endCall();
            throw logger.sqlException(throwable);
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
            delegate.setSQLXML(parameterIndex, xmlObject);
        } catch (Throwable throwable) {
            logger.endCall();
            throw logger.sqlException(throwable);
        }

        logger.endCall();

        logger.println("OK");
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return WrapperHelper.canCast(iface, this);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        Object o = WrapperHelper.castOrNull(iface, this);
        // A null from castOrNull is reported as a SQLException naming the requested class.
        if (null == o) {
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        }
        return (T) o;
    }
}
