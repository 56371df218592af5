/*
 * Database metadata that refuses getRowIdLifetime and answers the JDBC wrapper methods through
 * WrapperUtil.
 */
package macromedia.jdbc.db2base;

import java.sql.RowIdLifetime;
import java.sql.SQLException;

public class RowIdLifetimeMetaData extends BaseDatabaseMetaData {
   private static String footprint = "$Revision: #1 $";

   /**
    * Always throws error 6137, with the method name as its single argument.
    */
   @Override
   public RowIdLifetime getRowIdLifetime() throws SQLException {
      String[] array = new String[]{"DatabaseMetaData.getRowIdLifetime()"};
      throw super.errorFactory.createException(6137, array);
   }

   @Override
   public boolean isWrapperFor(Class<?> iface) {
      return WrapperUtil.isCastable(iface, this);
   }

   @Override
   public <T> T unwrap(Class<T> iface) throws SQLException {
      Object intfObj = WrapperUtil.castOrNull(iface, this);
      // A null from castOrNull means this object cannot be viewed as iface, which is reported with
      // that class's canonical name.
      if (intfObj == null) {
         throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
      } else {
         return (T)intfObj;
      }
   }
}
