/*
 * Metadata class that rejects getRowIdLifetime with driver error 6137 naming that method. It
 * answers the JDBC wrapper calls by asking WrapperHelper whether this object can be cast to the
 * requested interface.
 */
package macromedia.jdbc.informixbase;

import java.sql.RowIdLifetime;
import java.sql.SQLException;

// DatabaseMetaData implementation adding the JDBC 4 methods.

public class ExtendedDatabaseMetaData extends  BaseDatabaseMetaData {

    // PRIVATE DATA MEMBERS
    
    private static String footprint = "$Revision: #1 $";

    // INTERFACE IMPLEMENTATION CODE

    @Override
	public RowIdLifetime getRowIdLifetime() throws SQLException {
        throw errorBuilder.newSqlException(6137, new String[] {"DatabaseMetaData.getRowIdLifetime()"});
    }
      
    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return WrapperHelper.canCast(iface, this);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // A null result means no cast is possible, and it is reported as an SQLException naming
        // the requested class.
        Object result = WrapperHelper.castOrNull(iface, this);
        if (result == null) {
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        }
        return (T) result;
    }
}
