package macromedia.jdbcspymysql;

import java.sql.SQLException;

import macromedia.jdbc.mysqlbase.TypeChecks;

/**
 * <code>SpyResultSetMetaData40</code> is the JDBC 4.0 version of the
 * <code>SpyResultSetMetaData</code> class.
 */
public class SpyResultSetMetaData40 extends SpyResultSetMetaData
{
   private static String footprint = "$Revision: #1 $";

   /**
    * Answers based on this wrapper itself, as decided by TypeChecks, not by asking the target.
    */
   @Override
   public boolean isWrapperFor(Class<?> iface) {
      return TypeChecks.isInstance(iface, this);
   }

   @Override
   public <T> T unwrap(Class<T> iface) throws SQLException {
      // castOrNull gives null when this object cannot serve as iface, which is turned into the
      // SQLException the JDBC contract expects.
      T type = TypeChecks.castOrNull(iface, this);
      if (type == null) {
          throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
      } else {
        return type;
      }
   }
}
