package macromedia.jdbc.oraclebase;

import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Oracle implementation of the <code>DatabaseMetaData</code> interface.
 */
public class OracleDatabaseMetaData extends BaseDatabaseMetaData {

    private static String footprint = "$Revision: #1 $";

    /**
     * Not supported; always throws an exception.
     */
    @Override
    public RowIdLifetime getRowIdLifetime() throws SQLException {
        // The method name is passed as the argument of message 6137.
        String[] args = {"DatabaseMetaData.getRowIdLifetime()"};
        throw errorFactory.createErrorCode(6137, args);
    }

    /**
     * For using the wrapper pattern.
     *
     * @param iface A Class defining an interface.
     * @return <code>true</code> if this implements the interface
     * or directly or indirectly wraps an object that does.
     */
    @Override
    public boolean isWrapperFor(final Class<?> iface) {
        return WrapperSupport.isWrapperFor(iface, this);
    }

    /**
     * Returns an object that implements the given interface to allow access to non-standard methods,
     * or standard methods not exposed by the proxy.
     *
     * @param iface A Class defining an interface that the result must implement.
     * @return An object that implements the interface.
     * @throws java.sql.SQLException If no object if found that implements the interface
     */
    @Override
    public <T> T unwrap(final Class<T> iface) throws java.sql.SQLException {
        // WrapperSupport decides what this object can be unwrapped to. A null result means no
        // match.
        final Object target = WrapperSupport.unwrap(iface, this);
        if (target != null) {
            return (T) target;
        }
        // Reached only when no wrapped object implements the requested interface.
        throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());

    }
}
