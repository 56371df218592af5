/*
 * Adds the JDBC 4 metadata methods to the spying metadata wrapper: getRowIdLifetime forwards to
 * the wrapped delegate and logs the call and its result between beginCall and endCall, while the
 * Wrapper methods defer to WrapperSupport.
 */
package macromedia.jdbcspyoracle;

import java.sql.RowIdLifetime;
import java.sql.SQLException;

import macromedia.jdbc.oraclebase.WrapperSupport;

public class SpyDatabaseMetaData40 extends SpyDatabaseMetaData 
{
        /* ----------- Java 6 methods */
        
        private static String footprint = "$Revision: #1 $";

        /* (non-Javadoc)
         * @see java.sql.DatabaseMetaData#getRowIdLifetime()
         */
        @Override
        public java.sql.RowIdLifetime getRowIdLifetime() throws SQLException 
        {
            logger.println("\n" + this + ".getRowIdLifetime()");
            logger.beginCall();
            
            
            java.sql.RowIdLifetime rowIdLifetime = null;
            try
            {
                rowIdLifetime = delegate.getRowIdLifetime();
            }
            catch (Throwable t)
            {
                // endCall runs before the rethrow so every beginCall is matched even on failure;
                // sqlException turns any Throwable from the delegate into the SQLException that is
                // thrown.
                logger.endCall();
                throw logger.sqlException(t);
            }
            logger.endCall();
            
            logger.println("OK (" + rowIdLifetime + ")");
            return rowIdLifetime;
        }

        /* (non-Javadoc)
         * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
         */
        @Override
        public boolean isWrapperFor(Class<?> iface) 
        {
            return WrapperSupport.isWrapperFor(iface, this);
        }

        /* (non-Javadoc)
         * @see java.sql.Wrapper#unwrap(java.lang.Class)
         */
        @Override
        public <T> T unwrap(Class<T> iface) throws SQLException 
        {
            Object ret = WrapperSupport.unwrap(iface, this);
            // A null from WrapperSupport means this object cannot be unwrapped to iface, which is
            // reported as an SQLException naming the requested class.
            if (ret == null)
                throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
            else
                return (T) ret;
        }
}
